/*
 * Shows the security settings screen: one row asks the server to clear the login bound to this
 * device, and a checkbox turns a gesture lock on or off. The lock counts as set when the current
 * user's reserve3 value is non-empty. onResume reloads the user each time the screen comes back
 * and syncs the checkbox and the two gesture rows from that value. Unchecking the box empties
 * reserve3 and saves it at once, while checking it only reveals a row that opens the gesture
 * screen. Clearing the login runs as a one-shot loader, and the server's answer becomes a prompt.
 */
package com.briverex.remotecontrol.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.tools.app.AbsUI;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskLoaderHttpWait;
import com.tools.telephony.TelephonyInfo;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.CleanLogin1Bean;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.ram.LoaderID;
import com.briverex.remotecontrol.sqlite.bean.UserInfo;

public class SafeSetUI extends AbsUI {
    private final static String TAG = SafeSetUI.class.getSimpleName();
    private LinearLayout linear_clean_login;
    private LinearLayout linear_gesture_swtich;
    private LinearLayout linear_gesture_lock;
    private LinearLayout linear_gesture_change;
    private CheckBox cb_safe_set;
    /**
     * Gesture code copied from reserve3 by the last changeGestureCode call; null or empty means no
     * lock is set.
     */
    private String lockCode;
    /**
     * User read by changeGestureCode; stays null when that lookup fails, and then unchecking the
     * box saves nothing.
     */
    private UserInfo userInfo;
    protected TitleBar titleBar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        setContentView(R.layout.ui_safe_set);
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than only at creation picks up a code set or changed on the
        // gesture screen once this screen is back in front.
        changeGestureCode();
    }
    /**
     * Mirrors the stored code into the UI. A non-empty code checks the box and shows only the
     * change row; a null or empty code unchecks it and hides both rows. The lock row stays hidden
     * in both cases and only appears when the user checks the box.
     */
    private void changeGestureCode() {
        userInfo = UserOperate.getCurrentUserInfo();
        if (userInfo == null) {
            Prompt.showError(context, "获取用户信息失败.");
        } else {
            lockCode = userInfo.getReserve3();
            Log.i(TAG, "lockCode:"+lockCode);
            if (lockCode != null && lockCode.length() != 0) {
                // setChecked fires the listener from initControlEvent only when the state actually
                // changes; with a non-empty lockCode its checked branch sets the same row
                // visibility as the lines below.
                cb_safe_set.setChecked(true);
                linear_gesture_lock.setVisibility(View.GONE);
                linear_gesture_change.setVisibility(View.VISIBLE);
            } else {
                // If the box was checked before, this runs the listener's unchecked branch, which
                // saves an empty reserve3 again for the current user.
                cb_safe_set.setChecked(false);
                linear_gesture_lock.setVisibility(View.GONE);
                linear_gesture_change.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void initControl() {
        // Created here and added to the R.id.titleBar container in initMember; onAttachedToWindow
        // then sets its title and back button.
        titleBar = new TitleBar();
        linear_clean_login = (LinearLayout) findViewById (R.id.linear_clean_login);
        linear_gesture_swtich = (LinearLayout) findViewById (R.id.linear_gesture_swtich);
        linear_gesture_lock = (LinearLayout) findViewById (R.id.linear_gesture_lock);
        linear_gesture_change = (LinearLayout) findViewById (R.id.linear_gesture_change);
        cb_safe_set = (CheckBox) findViewById (R.id.cb_safe_set);
    }

    @Override
    protected void initControlEvent() {
        linear_clean_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sendClearLogin();
            }
        });
        cb_safe_set.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                Log.i(TAG, "cb_safe_set checked="+isChecked);
                if (isChecked) {    //Open gesture lock
                    // lockCode is the value read in the last changeGestureCode call, or empty once
                    // the lock has been cleared by unchecking. It is not reloaded here.
                    if (lockCode != null && lockCode.length() != 0) {
                        linear_gesture_lock.setVisibility(View.GONE);
                        linear_gesture_change.setVisibility(View.VISIBLE);
                    } else {
                        // No code is stored yet, so only the row that leads to setting one is
                        // offered.
                        linear_gesture_lock.setVisibility(View.VISIBLE);
                        linear_gesture_change.setVisibility(View.GONE);
                    }
                } else {
                    // Turning the lock off hides both rows and persists an empty reserve3 right
                    // away, with no confirmation step.
                    linear_gesture_lock.setVisibility(View.GONE);
                    linear_gesture_change.setVisibility(View.GONE);
                    if (userInfo != null) {
                        userInfo.setReserve3("");
                        UserOperate.setCurrentUserInfo(userInfo,"reserve3");
                        // Emptying the cached copy as well makes a later re-check show the set row
                        // instead of the change row.
                        lockCode = "";

                        Log.i(TAG, "lockCode clean");
                        // The same MainUI flag is raised before opening the gesture screen from
                        // the change row.
                        MainUI.isCheckedGestureCode = true;
                        // Re-read only so the log shows the value that was actually saved.
                        userInfo = UserOperate.getCurrentUserInfo();
                        Log.i(TAG, "lockCode: "+userInfo.getReserve3());
                    }
                }
            }
        });
        linear_gesture_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The set row opens the gesture screen without touching
                // MainUI.isCheckedGestureCode, unlike the change row below.
                startUI(context, GestureUnlockUI.class);
            }
        });
        linear_gesture_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MainUI.isCheckedGestureCode = true;
                startUI(context, GestureUnlockUI.class);
            }
        });
    }

    @Override
    protected void initMember() {
        super.setSlideFinishEnabled(false);
        Log.i(TAG, "initMember()");
        super.addFgm(R.id.titleBar, titleBar);
    }

    @Override
    public void onAttachedToWindow() {
        Log.i(TAG, "onAttachedToWindow()");
        titleBar.setTitle("安全");
        // Left view 1 of the title bar is made visible and finishes this screen when tapped.
        super.setViewVisibility(titleBar.getLeftView(1), true);
        titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        super.onAttachedToWindow();
    }

    /**
     * Makes no request without a connection, only an error prompt. Otherwise it starts a loader
     * that sends a ClearEquipmentNo request carrying the device IMEI and the current account. The
     * fields are URL-encoded in HttpRam's URL charset and appended to the fault-scan base URL. The
     * reply is fetched with GET and converted from the text charset to the local one.
     */
    private void sendClearLogin(){
        NetworkState nState = new NetworkState(context);
        if (!nState.isConnected()) {   //无网络
            Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
            Prompt.showError(context, "请检查网络");
        } else {
            final LoaderManager.LoaderCallbacks<String> changeLoader = new LoaderManager.LoaderCallbacks<String>() {
                @Override
                public Loader<String> onCreateLoader(final int arg0, final Bundle arg1) {
                    final AbsTaskLoaderHttpWait<String> sendLoader = new AbsTaskLoaderHttpWait<String>(ui) {
                        @Override
                        public String loadInBackground() {
                            TelephonyInfo telephonyInfo = new TelephonyInfo(context);
                            String imei = telephonyInfo.getIMEI();
                            String account = LoginOperate.getCurrentAccount();

                            CleanLogin1Bean bean = new CleanLogin1Bean();
                            bean.setFunType("ClearEquipmentNo");
                            bean.setClearTokenNo(imei);
                            bean.setUserName(account);

                            final String urlParame = BeanTool
                                    .toURLEncoder(bean, HttpRam.getUrlcharset());

                            final String url = new StringBuilder(String.valueOf(HTTPURL.getFault_scan()))
                                    .append(urlParame)
                                    .toString();
                            Log.i(TAG, "url:" + url);
                            final String result = Charset.convertString(http.doGet(url), HttpRam.getTextcharset(), HttpRam.getLocalcharset());

                            return result;
                        }

                        @Override
                        protected void onHttpFailed(
                                final HttpTool.Error error,
                                final Exception exception,
                                final int responseCode,
                                final byte[] out) {
                            // An HTTP failure is only logged; the user sees no prompt for it.
                            Log.e(TAG, "onHttpFailed():" + "error:" + error + ",responseCode:" + responseCode);
                        }
                    };

                    return sendLoader;
                }

                @Override
                public void onLoadFinished(final Loader<String> arg0, final String arg1) {
                    // The loader is stopped and removed as soon as it delivers, so its result is
                    // handled only once.
                    if (arg0 != null) {
                        arg0.stopLoading();
                        ui.getSupportLoaderManager().destroyLoader(arg0.getId());
                    }
                    Log.i(TAG, "onLoadFinished result===" + arg1);

                    // HttpOperate.getErrorMsg turns the raw reply into an error bean; a null bean
                    // shows nothing.
                    final ErrorMsgBean errorMsg = HttpOperate.getErrorMsg(ui, arg1);
                    if (errorMsg != null) {
                        final int err = errorMsg.getErr();
                        errorMsg.getMsg();
                        // Result mapping: 1 shows success, -1 and 0 show the same failure prompt,
                        // 100 goes to HttpOperate.handleTimeout, and any other value is ignored.
                        if (err == 1) {
                            Prompt.showSuccessful(context, "操作成功");
                        } else if (err == -1) {
                            Prompt.showError(context, "操作失败");
                        } else if (err == 0) {
                            Prompt.showError(context, "操作失败");
                        } else if (err == 100) {
                            HttpOperate.handleTimeout(context);
                        }
                    }
                }

                @Override
                public void onLoaderReset(final Loader<String> arg0) {
                }
            };
            // Pre-incrementing the shared static ID gives each tap a fresh loader ID. initLoader
            // would otherwise reuse a loader that already has that ID instead of sending a new
            // request.
            ui.getSupportLoaderManager().initLoader(++LoaderID.Get_Clear_Login_Loader_ID, null, changeLoader);
        }
    }
    @Override
    protected void onStartLoader() {
    }

    @Override
    protected byte[] doInBackgroundLoader() {
        return null;
    }

    @Override
    protected void onFinishedLoader(final Loader<byte[]> loader,
                                    final byte[] bytes) {

    }

}
