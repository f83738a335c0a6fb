/*
 * Main screen that hosts a title-bar fragment above a car-control fragment and runs the menu, news
 * ticker and gesture-lock flow around them. Once the window is attached it fetches a news list in
 * the background, and a main-thread Handler then rotates each item's abstract through the title
 * bar every few seconds. The title-bar menu sends fixed command strings through a one-shot Loader,
 * guarded by a run lock that a delayed Handler message releases. A home-key broadcast receiver,
 * the onStop reset and onResume work together to decide when the gesture unlock screen must be
 * shown again.
 */
package com.briverex.remotecontrol.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;
import com.tools.app.AlertDialog;
import com.tools.app.Config;
import com.tools.app.TitleBar;
import com.tools.app.UIManager;
import com.tools.bean.BeanTool;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.sqlite.SQLiteSingle;
import com.tools.task.AbsTaskHttpWait;
import com.tools.task.AbsTaskLoaderHttpWait;
import com.tools.util.Log;
import com.tools.util.LogcatHelper;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.app.MainApplication;
import com.briverex.remotecontrol.bean.CarStatusScanRequestBean;
import com.briverex.remotecontrol.common.Utils;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.http.bean.NewsList2Bean;
import com.briverex.remotecontrol.http.bean.SendControlMsg1Bean;
import com.briverex.remotecontrol.operate.CarOperate;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.PopupOpearteMenu;
import com.briverex.remotecontrol.operate.PopupSingle;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.ram.LoaderID;
import com.briverex.remotecontrol.sqlite.bean.CarInfo;
import com.briverex.remotecontrol.sqlite.bean.UserInfo;
import com.briverex.remotecontrol.task.UpgradeAPK;

import java.util.List;

/**
 * Launch extras naming another screen are forwarded by skipUI, both on creation and when a running
 * instance receives a new intent.
 */
public class MainUI extends AbsUI2 {
    private static final String TAG = MainUI.class.getSimpleName();
    public static boolean isFirst = true;
    /**
     * Static, so the Handler and the click listeners reach the title bar created by the most
     * recent initControl call.
     */
    public static TitleBar titleBar;
    LinearLayout main_bgLayout;
    /**
     * Null until the first successful index fetch. It is assigned on the background thread of
     * getIndexData and read on the main thread by the Handler and the title click listener.
     */
    List<NewsList2Bean> homePageList;
    private AbsTaskLoaderHttpWait<String> remoteControlLoader;
    Prompt prompt = null;
    /**
     * Starts at -1 so the first SHOW_INDEX_DATA message increments it to 0 and shows the first
     * item.
     */
    private int showIndex = -1;
    /**
     * Delay in milliseconds between two ticker steps.
     */
    private int newsShowTime = 8000;

    /**
     * Whether the gesture code has been verified
     */
    public static boolean isCheckedGestureCode = false;
    /**
     * Limits the auto-login gesture check in onResume to the first resume of this instance.
     */
    private boolean isFirstCheck = true;

    /**
     * Set by mHomeKeyEventReceiver and consumed, then cleared, by the next onResume.
     */
    private boolean isHomeKey = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate()");
        setContentView(R.layout.ui_main_fgm_an);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.i(TAG, "onSaveInstanceState()");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initControl() {
        // Both fragments are created here and attached in initMember, so this method must run
        // first or addFgm would receive null.
        titleBar = new TitleBar();
        carControlFgm = new CarControlFgm();
        main_bgLayout = (LinearLayout) findViewById(R.id.main_bg);
        main_bgLayout.setBackgroundDrawable(Utils.getBackground(ui, R.drawable.main_bg));
    }

    @Override
    protected void initControlEvent() {

    }

    @Override
    protected void initMember() {
        Log.i(TAG, "initMember()");
        super.setSlideFinishEnabled(false);
        super.addFgm(R.id.titleBar, titleBar);
        super.addFgm(R.id.body, carControlFgm);

        prompt = new Prompt(context);
        prompt.setBackgroundResource(R.drawable.tools_prompt);
        prompt.setIcon(R.drawable.tools_prompt_warning);

        // Both popups are singletons bound to this activity. The title-bar listeners later reach
        // them through getInstance, and onDestroy closes PopupSingle.
        PopupSingle.init(this, 300, 240);
        PopupOpearteMenu.init(this);

        UpgradeAPK uga = new UpgradeAPK(ui);
        uga.upgrade(0);

        LogcatHelper.getInstance().setFilter(LogcatHelper.getRunningAppProcessInfo(ui));

        // Handles the launch intent. Later intents reach skipUI through onNewIntent.
        skipUI(this.getIntent());
    }

    /**
     * Builds a GetIndexData query and performs a GET. The response is converted from the text
     * charset to the local one. On success, its PageData array becomes homePageList and the ticker
     * is started by posting SHOW_INDEX_DATA.
     */
    protected void getIndexData() {
        AbsTaskHttpWait<String, String, String> task = new AbsTaskHttpWait<String, String, String>(ui) {

            @Override
            protected String doInBackground(String... params) {
                CarStatusScanRequestBean bean = new CarStatusScanRequestBean();
                bean.setFunType("GetIndexData");
                String url_parame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
                String url = HTTPURL.getNewDetails() + url_parame;
                Log.i(TAG, "url: " + url);
                byte[] out = http.doGet(url, null);
                String result = Charset.convertString(out, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
                Log.i(TAG, "index data result: " + result);
                // On a failed result or a missing PageData array, homePageList keeps its previous
                // value and no ticker message is posted.
                if (HttpOperate.isResultSuccessed(result)) {
                    com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(result);
                    JSONArray jsonArray = json.getJSONArray("PageData");
                    if (jsonArray != null) {
                        homePageList = com.alibaba.fastjson.JSON.parseArray(jsonArray.toJSONString(), NewsList2Bean.class);
                        // myHandler belongs to the main thread, so the title bar is only touched
                        // there even though this code runs in the background.
                        myHandler.sendEmptyMessage(SHOW_INDEX_DATA);
                    }
                }
                return result;
            }

            @Override
            protected void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] out) {
                // Transport errors are handed to the shared HTTP error handler, which receives the
                // UI, error, exception and response code.
                HttpOperate.handleHttpFailed(ui, error, exception, responseCode);
            }

            @Override
            protected void onPostExecute(String result) {

                // Error code 100 is routed to HttpOperate.handleTimeout and returns before the
                // base onPostExecute runs. Any other result falls through to the base class.
                ErrorMsgBean errorMsg = HttpOperate.getErrorMsg(context, result);
                if (errorMsg != null) {
                    int err = errorMsg.getErr();
                    if (err == 100) {
                        HttpOperate.handleTimeout(context);
                        return;
                    }
                }
                super.onPostExecute(result);
            }
        };
        // Runs without the wait dialog so the ticker loads quietly behind the main screen.
        task.setDialogShowable(false);
        // The parameter is ignored by doInBackground.
        task.execute("");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent()");
        // Lets a running main screen forward a newly delivered "cls" extra, just as onCreate does
        // for the launch intent.
        skipUI(intent);
        super.onNewIntent(intent);
    }

    /**
     * skip to other ui
     *
     * @param intent
     */
    protected void skipUI(Intent intent) {
        Log.i(TAG, "------ skipUI() start ------");
        // Reads the "cls" and "id" extras. getInt returns 0 when "id" is absent.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String cls = bundle.getString("cls");
                int id = bundle.getInt("id");
                Log.i(TAG, "cls:" + cls);
                Log.i(TAG, "id:" + id);

                if (!AbsUI2.isEmptyString(cls)) {
                    // CarParkingUI and PushInfoUI are excluded from forwarding. For them, and for
                    // an empty cls, the intent is only logged.
                    if (!cls.equals(CarParkingUI.class.getCanonicalName()) && !cls.equals(PushInfoUI.class.getCanonicalName())) {
                        // The received intent itself is retargeted, so every extra, including
                        // "id", travels on to the named screen.
                        intent.setClassName(context, cls);
                        // setFlags replaces any flags the intent already carried with
                        // FLAG_ACTIVITY_NEW_TASK alone.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                    Log.i(TAG, "------ skipUI() end ------");
                }

            }
        }
    }

    /**
     * Refreshed on every onResume. sendControlMsg reads the account name from it.
     */
    private UserInfo userInfo;

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
        userInfo = UserOperate.getCurrentUserInfo();
        if (userInfo == null) {
            // Without user info, none of the gesture checks below run.
            Prompt.showError(context, "获取用户信息失败.");
        } else {
            String lockCode = userInfo.getReserve3();
            Log.i(TAG, "lockCode:" + lockCode);
            // A null or empty reserve3 lock code means the user has no gesture, so the check
            // counts as passed and no unlock screen is scheduled.
            if (lockCode == null || lockCode.length() == 0) {
                isCheckedGestureCode = true;
            }

            // On the first resume of an auto-login user, the unlock screen opens after 300 ms
            // unless the check has already passed.
            if (isFirstCheck && userInfo.isAutoLogin()) {
                isFirstCheck = false;
                if (!isCheckedGestureCode) {
                    myHandler.sendEmptyMessageDelayed(CHECK_GESTURE_CODE, 300);
                }
            }
            //处理home键
            if (isHomeKey) {
                // After the home key or recent-apps key, onStop has cleared the static flag, so
                // the unlock screen is shown again after 100 ms unless no lock code exists.
                if (!isCheckedGestureCode) {
                    myHandler.sendEmptyMessageDelayed(CHECK_GESTURE_CODE, 100);
                }
                isHomeKey = false;
                Log.i(TAG, "isHomeKey: " + isHomeKey);
            }
        }


    }


    @Override
    public void onLowMemory() {
        Log.i(TAG, "onLowMemory()");
        // Requests a collection before the base class handles the low-memory callback.
        System.gc();
        super.onLowMemory();
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop()");
        // Resets the static flag so that the next gesture prompt chosen by onResume is actually
        // shown. For users without a lock code, onResume sets it back to true.
        isCheckedGestureCode = false;
        super.onStop();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause()");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy()");
        PopupSingle.getInstance().close();
        // SHOW_INDEX_DATA reschedules itself, so removing it stops the ticker loop from running
        // after the screen is gone.
        myHandler.removeMessages(SHOW_INDEX_DATA);
        // Mirrors the registration in onAttachedToWindow on the application context, with the same
        // null guards.
        if (mHomeKeyEventReceiver != null && context != null && context.getApplicationContext() != null) {
            context.getApplicationContext().unregisterReceiver(mHomeKeyEventReceiver);
        }
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void finalize() throws Throwable {
        Log.i(TAG, "finalize()");
        super.finalize();
    }

    @Override
    public void onAttachedToWindow() {
        // Starts the news fetch before the title bar is wired. The list only drives the ticker
        // once the response arrives.
        getIndexData();
        titleBar.getTitleSmallView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the details screen for the item currently shown in the ticker, passing its
                // news ID as the "id" extra.
                if (homePageList != null) {
                    Intent intent = new Intent(context, NewsDetailsUI.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", homePageList.get(showIndex).getNewsID());
                    context.startActivity(intent);
                }
            }
        });
        titleBar.getTitleView().setText("安酷拉");
        super.setViewVisibility(titleBar.getLeftView(1), true);
        titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is replaced on every click before the menu is shown, so the popup
                // always calls back into this instance.
                PopupOpearteMenu.setOnEventListener(new PopupOpearteMenu.EventListener() {

                    @Override
                    public void onEvent(int index) {
                        Log.e(TAG, "PopupOpearteMenu index:" + index);
                        // isRuningCmd is set when a send starts and cleared by RUNING_CMD_END,
                        // cmdRuningTime ms after the send. Until then, further picks only show a
                        // warning.
                        if (isRuningCmd) {
                            Prompt.showWarning(context, "操作过于频繁.");
                            return;
                        }
                        // Each menu index maps to one fixed command string. Indexes outside 0 to 6
                        // send nothing.
                        switch (index) {
                            case 0:
                                sendControlMsg("*0000*0b#");
                                break;
                            case 1:
                                sendControlMsg("*0000*0c#");
                                break;
                            case 2:
                                sendControlMsg("*0000*09#");
                                break;
                            case 3:
                                sendControlMsg("*0000*08#");
                                break;
                            case 4:
                                sendControlMsg("*0000*0d#");
                                break;
                            case 5:
                                sendControlMsg("*0000*0a#");
                                break;
                            case 6:
                                sendControlMsg("*0000*99#");
                                break;
                            default:
                                break;
                        }
                    }
                });
                PopupOpearteMenu.getInstance().showAsDropDown(v, -10, 0);
            }
        });
        // Right slot 1 is hidden and narrowed to 60, while right slot 2 serves as the car chooser.
        super.setViewVisibility(titleBar.getRightView(1), false);
        titleBar.getRightView(1).setWidth(60);
        titleBar.getRightView(2).setVisibility(View.VISIBLE);

        // Three drawable sets are chosen here. An Auto project type wins over the
        // RoadWizardOrOther check.
        if (Config.getProjectType() == Config.ProjectType.Auto) {
            titleBar.getLeftView(1).setBackgroundResource(R.drawable.operate_ex5);
            titleBar.getRightView(2).setBackgroundResource(R.drawable.main_choose_car5);
        } else if (Config.RoadWizardOrOther == 3) {
            titleBar.getLeftView(1).setBackgroundResource(R.drawable.operate_ex_smartcloud);
            titleBar.getRightView(2).setBackgroundResource(R.drawable.main_choose_car_smartcloud_selector);
        } else {
            titleBar.getLeftView(1).setBackgroundResource(R.drawable.operate_ex);
            titleBar.getRightView(2).setBackgroundResource(R.drawable.main_choose_car_selector);
        }
        titleBar.getLeftView(1).setText("菜单");

        titleBar.getRightView(2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no car stored, a prompt is shown instead of the chooser popup.
                if (!CarOperate.isHaveCar()) {
                    prompt.setText("还没添加车辆");
                    prompt.show();
                    return;
                }
                PopupSingle.setOnEventListener(new PopupSingle.EventListener() {

                    @Override
                    public void onEvent(int objectID, int carID) {
                        Log.e(TAG, "objectID:" + objectID + ",carID:" + carID);
                        SQLiteSingle.getInstance().printTable(CarInfo.class);
                        if (carControlFgm != null) {
                            carControlFgm.startFgmLoader();
                        }
                    }

                    @Override
                    public void onEvent(CarInfo carInfo) {

                    }
                });
                PopupSingle.getInstance().showAsDropDown(v, -10, 0);
            }
        });
        if (context != null && context.getApplicationContext() != null) {
            // Registered on the application context so it can be unregistered in onDestroy. It
            // feeds isHomeKey for the next onResume.
            context.getApplicationContext().registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
        super.onAttachedToWindow();
    }

    public static void openUI(Context context) {
        // Opens the main screen with clear-top semantics.
        AbsUI2.startClearTopUI(context, MainUI.class);
    }

    public static void openUI(Context context, Intent intent) {
        // Opens the main screen with the caller's intent, so extras such as "cls" and "id" can
        // reach skipUI.
        AbsUI2.startUI(context, MainUI.class, intent);
    }


    public static final int SELECT_CAR_PACKING_FGM = 4;
    /**
     * Message codes handled by myHandler.
     */
    private final int SHOW_INDEX_DATA = 1;
    private final int CHECK_GESTURE_CODE = 2;
    private final int RUNING_CMD_END = 3;
    private CarControlFgm carControlFgm;
    /**
     * A Handler built without a Looper binds to the thread that creates it. This is the main
     * thread, which constructs the activity, so every case here may touch views.
     */
    public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_INDEX_DATA:
                    // Advances the ticker with wrap-around. With three items, showIndex goes -1,
                    // 0, 1, 2, then 3, which wraps to 0. An empty list or a null entry ends the
                    // loop, because nothing is rescheduled.
                    if (homePageList != null && !homePageList.isEmpty()) {
                        ++showIndex;
                        if (showIndex >= homePageList.size()) {
                            showIndex = 0;
                        }
                        NewsList2Bean entity = homePageList.get(showIndex);
                        if (entity != null) {
                            titleBar.getTitleView().setVisibility(View.GONE);
                            String title = entity.getAbstract();
                            titleBar.setTitleSmall(title);
                            Log.i(TAG, "setTitleSmall showIndex:" + showIndex + "  " + title);
                            //显示时间后继续
                            myHandler.removeMessages(SHOW_INDEX_DATA);
                            myHandler.sendEmptyMessageDelayed(SHOW_INDEX_DATA, newsShowTime);
                        }
                    }
                    break;
                case CHECK_GESTURE_CODE:
                    // Opens the gesture unlock screen that onResume scheduled.
                    AbsUI.startUI(context, GestureUnlockUI.class);
                    break;
                case RUNING_CMD_END:
                    // Releases the run lock so the menu accepts a new command.
                    isRuningCmd = false;

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    @Override
    public void onBackPressed() {
        // Back shows a confirmation dialog instead of closing the main screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("退出提示");
        builder.setMessage("您确定退出吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With monkey mode enabled, confirming does nothing, so automated runs cannot shut
                // the app down.
                if (!Config.isMonkeyEnabled()) {
                    UIManager.getInstance().finishAll();
                    MainApplication.quit(ui);
                }

            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }


    /**
     * True from sendControlMsg until the load finishes or the HTTP call fails. The loader only
     * sends while it is true.
     */
    private boolean isSendingControl = false;
    private boolean isRuningCmd = false;
    /**
     * Length of the run lock in milliseconds, counted from the moment a command is sent.
     */
    private long cmdRuningTime = 8000;

    private void sendControlMsg(final String msg) {
        // Each precondition shows its own prompt and returns before any flag is set or any lock
        // message is posted. The conditions are: a car is bound, its service has not expired, and
        // the network is connected.
        if (UserOperate.getCurrentCarInfo() == null) {
            Prompt.showWarning(context, "未绑定车辆.");
            return;
        }
        if (UserOperate.isCurrCarIsExpired()) {
            Prompt.showWarning(context, "车辆服务已过期，请及时续费");
            return;
        }
        NetworkState nState = new NetworkState(context);
        if (!nState.isConnected()) {
            Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
            Prompt.showError(context, "请检查网络");
            return;
        }
        isSendingControl = true;
        Log.i(TAG, "sendControlMsg msg: " + msg);
        // The lock release is scheduled before the request even starts, so it fires cmdRuningTime
        // ms later whether or not the request succeeds.
        myHandler.sendEmptyMessageDelayed(RUNING_CMD_END, cmdRuningTime);
        LoaderManager.LoaderCallbacks<String> changeLoader = new LoaderManager.LoaderCallbacks<String>() {
            @Override
            public Loader<String> onCreateLoader(final int id, final Bundle args) {
                AbsTaskLoaderHttpWait<String> sendLoader = new AbsTaskLoaderHttpWait<String>(ui) {
                    @Override
                    public String loadInBackground() {
                        String result = null;
                        if (isSendingControl) {
                            // Sets the run lock on the loader thread. The Handler clears it later.
                            isRuningCmd = true;
                            SendControlMsg1Bean bean = new SendControlMsg1Bean();
                            bean.setFunType("SendSMS");
                            // Appending an empty string turns the object ID into text for the URL
                            // parameter.
                            bean.setObjectID(UserOperate.getCurrentObjectID() + "");
                            bean.setSendText(msg);
                            // Uses the userInfo read in the last onResume. sendControlMsg does not
                            // refresh it.
                            bean.setUserName(userInfo.getAccount());
                            String url_parame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
                            String url = HTTPURL.getControlMsg() + url_parame;
                            Log.e(TAG, "url:" + url);
                            // The raw response bytes are converted from the server text charset to
                            // the local one before they are checked.
                            result = Charset.convertString(http.doGet(url), HttpRam.getTextcharset(), HttpRam.getLocalcharset());
                        }
                        return result;
                    }

                    @Override
                    protected void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] out) {
                        Log.e(TAG, "onHttpFailed():error:" + error + ",responseCode:" + responseCode);
                        // A transport failure only logs the error and clears the sending flag. The
                        // run lock still waits for RUNING_CMD_END.
                        isSendingControl = false;
                    }
                };
                return sendLoader;
            }

            @Override
            public void onLoadFinished(Loader<String> loader, String result) {
                if (loader != null) {
                    // Each loader is stopped and destroyed once it delivers, so a finished loader
                    // is never kept around.
                    loader.stopLoading();
                    ui.getSupportLoaderManager().destroyLoader(loader.getId());
                }
                Log.i(TAG, "onLoadFinished result===" + result);

                ErrorMsgBean errorMsg = HttpOperate.getErrorMsg(ui, result);
                if (errorMsg != null) {
                    int err = errorMsg.getErr();
                    errorMsg.getMsg();
                    // Error code 1 shows a success prompt, 0 shows a failure warning and 100
                    // triggers the timeout handling. Any other code shows nothing.
                    if (err == 1) {
                        prompt.showSuccessful("短信下发成功");
                    } else if (err == 0) {
                        prompt.showWarning("短信下发失败");
                    } else if (err == 100) {
                        HttpOperate.handleTimeout(context);
                    }
                }
                isSendingControl = false;
            }

            @Override
            public void onLoaderReset(Loader<String> loader) {
                if (loader != null) {
                    loader.stopLoading();
                    ui.getSupportLoaderManager().destroyLoader(loader.getId());
                }
            }
        };
        // LoaderManager.initLoader returns an existing loader when the ID is already in use.
        // Pre-incrementing the shared static ID therefore gives each send a new loader and a new
        // request.
        ui.getSupportLoaderManager().initLoader(++LoaderID.Send_Control_Msg_Loader_ID, null, changeLoader);
    }

    /**
     * Listens for the system-dialog close broadcast and checks its "reason" extra.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // Both the home key ("homekey") and the recent-apps key ("recentapps") set
                // isHomeKey. Any other reason is ignored.
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    isHomeKey = true;
                    Log.i(TAG, "isHomeKey: " + isHomeKey);
                    //表示按了home键,程序直接进入到后台

                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    //表示长按home键,显示最近使用的程序列表
                    isHomeKey = true;
                    Log.i(TAG, "isHomeKey: " + isHomeKey);
                }

            }
        }
    };

    @Override
    protected void onStartLoader() {

    }

    @Override
    protected byte[] doInBackgroundLoader() {
        // Returns no data, so onFinishedLoader has nothing to process.
        return null;
    }

    @Override
    protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {

    }
}
