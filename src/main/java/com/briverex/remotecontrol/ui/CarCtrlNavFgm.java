/*
 * Shows a remote-control screen for the current vehicle, keeps its status fresh from a server and
 * sends remote commands: lock, unlock, find, open trunk, start and stop. initMember starts a
 * loader for the brand list, which supplies the logo URL, and calls requestCarStatus; myHandler
 * then repeats that call every reloadDelayMillis until isStopFgm is set. Each status reply goes to
 * createCarStatusList, which turns single digits of an OBD status string into bit flags. Those
 * flags drive view visibility and images, and also set isStartControl and canStartCtrl, which the
 * start button reads. Button taps end in sendRemoteControl, which runs each command in a new
 * support Loader and reports the result by prompt, speech or sound. Config's project type picks
 * layouts and drawables throughout.
 */
package com.briverex.remotecontrol.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.autonavi.cvc.lib.tts.TTS;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tools.app.AbsFgm;
import com.tools.app.AlertDialog;
import com.tools.app.Config;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttp;
import com.tools.task.AbsTaskLoaderHttpWait;
import com.tools.util.VerifyUtil;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.bean.CarDateInfo;
import com.briverex.remotecontrol.bean.CarStatusScanRequestBean;
import com.briverex.remotecontrol.bean.CarStatusScanResponseBean;
import com.briverex.remotecontrol.bean.ResultInfo;
import com.briverex.remotecontrol.http.bean.CarBrands1Bean;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.http.bean.RemoteCtrl1Bean;
import com.briverex.remotecontrol.http.bean.ShowAllCarInfo2Bean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.ObdStatusInfo;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpDomain;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.ram.LoaderID;
import com.briverex.remotecontrol.ram.TTSRam;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * 车辆操作界面 纯色
 */
public class CarCtrlNavFgm extends AbsFgm {
    private static final String TAG = CarCtrlNavFgm.class.getSimpleName();
    ImageView car2_logo;
    /**
     * Brand entries filled by onFinishedLoader after a successful brand-list reply. Until then it
     * is null, so LOAD_CAR_BRAND_IMG finds no match and shows no logo; a later poll tries again.
     */
    private List<CarDateInfo> carDateInfos;
    /**
     * Current object id as a string, read from UserOperate in initMember and startFgmLoader.
     * requestCarStatus treats "0", "-1" and "" as no car, and sendRemoteControl puts it into every
     * command request.
     */
    private String carID;

    public CarCtrlNavFgm() {
    }


    /**
     * Picks one of four layouts. The HongFang project uses the wuling layout when
     * Config.ISWULING_OR_HF is true and the hf layout otherwise, project One has its own, and any
     * other project uses the nav layout. initControl finds views by id, so a view absent from the
     * chosen layout leaves its field null.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        if (Config.getProjectType() == Config.ProjectType.HongFang){
            if (Config.ISWULING_OR_HF){
                return inflater.inflate(R.layout.ui_car_remote_control_wuling, container, false);
            }else {
                return inflater.inflate(R.layout.ui_car_remote_control_hf, container, false);
            }

        }else if(Config.getProjectType() == Config.ProjectType.One){
            return inflater.inflate(R.layout.ui_car_remote_control_one, container, false);
        }else {
            return inflater.inflate(R.layout.ui_car_remote_control_nav, container, false);
        }
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        Log.i(TAG, "onLowMemory");
        super.onLowMemory();
    }

    /**
     * Recycles the bitmap behind a BitmapDrawable, clears the image and detaches the drawable's
     * callback. A recycled bitmap can no longer be drawn, so this may only run on images that will
     * not be shown again. Drawables of other types are only cleared, and a null view is ignored.
     */
    private void clearImageView(ImageView v) {
        if (v != null) {
            Drawable d = v.getDrawable();
            if (d != null && d instanceof BitmapDrawable) {
                Bitmap bmp = ((BitmapDrawable) d).getBitmap();
                if (bmp != null) {
                    Log.i(TAG, "clearImageView bmp:" + bmp.toString());
                    bmp.recycle();
                }
            }
            v.setImageBitmap(null);
            if (d != null) {
                d.setCallback(null);
            }
        }
    }

    /**
     * Only sets the flag. A RELOAD_CAR_STATUS message that is already queued still arrives, but
     * the handler then neither requests nor reschedules, so polling ends after at most one more
     * tick.
     */
    public void stopFgmLoader() {
        Log.i(TAG, "stopFgmLoader");
        isStopFgm = true;
    }

    public void startFgmLoader() {
        Log.i(TAG, "startFgmLoader");
        isStopFgm = false;
        // carID is re-read here, so a car chosen while polling was stopped is the one polled next.
        // With no current car the method only warns and polling stays stopped.
        carID = String.valueOf(UserOperate.getCurrentObjectID());
        if(UserOperate.getCurrentCarInfo()== null)
        {
            Prompt.showWarning(context, "未绑定车辆.");
        }else
        {
            if (Config.getProjectType() == Config.ProjectType.HongFang){
                vehicleNum = UserOperate.getCurrentCarInfo().getVehicleNum();
                tv_car_number.setText(vehicleNum);
            }
            // Removing first keeps a single polling chain. Without it, a tick already queued plus
            // this one would give two chains, each requesting every 2000 ms.
            myHandler.removeMessages(RELOAD_CAR_STATUS);
            myHandler.sendEmptyMessageDelayed(RELOAD_CAR_STATUS, reloadDelayMillis);
        }
    }

    /**
     * Clearing all handler messages stops any delayed reload, light blink or start message from
     * running after destruction. The pools are released and then nulled, and the null checks
     * before play in onLoadFinished depend on that.
     */
    @Override
    public void onDestroy() {
        stopTTS();
        myHandler.removeCallbacksAndMessages(null);
        if (startSoundPool != null) {
            startSoundPool.release();
            startSoundPool = null;
        }
        if (ringSoundPool != null) {
            ringSoundPool.release();
            ringSoundPool = null;
        }
        super.onDestroy();
    }

    ImageView img_car_start_stauts;
    ImageView img_car_start_rote;
    ImageView img_car_lock_stauts;
    ImageView car_wx_open;
    ImageView car_slight;
    ImageView car_light_yellow;
    ImageView car_wlight_0;
    ImageView car_wlight_1;
    ImageView car_door_left;
    ImageView car_door_left2;
    ImageView car_door_right;
    ImageView car_door_right2;
    ImageView car_door_bg_1;
    ImageView car_door_bg_2;
    ImageView car_door_bg_3;
    ImageView car_door_bg_4;
    private ImageView car_redwheel_1, car_redwheel_2, car_redwheel_3, car_redwheel_4;
    private ImageView car_wheel_1, car_wheel_2, car_wheel_3, car_wheel_4;
    private ImageView car_window_1, car_window_2, car_window_3, car_window_4;
    private LinearLayout myLayout;
    LinearLayout linear_remote_content;
    ImageView img_car_remote_start;
    LinearLayout linear_car_remote_start;
    LinearLayout linear_car_remote_lock;
    LinearLayout linear_car_remote_unlock;
    LinearLayout linear_car_remote_wx;
    LinearLayout linear_car_remote_find;
    LinearLayout linear_car_operate;

    // ------------------------------- Car Brand and Number ------

    TextView tv_car_number;

    TextView tv_car_voltage;
    ImageView img_car_voltage;

    TextView tv_car_online;
    ImageView img_car_online;

    TextView tv_car_gps;
    ImageView img_car_gps;

    TextView tv_car_temp;

    /**
     * Plate text shown in the HongFang layout; it is refreshed by startFgmLoader and by every
     * status poll.
     */
    private String vehicleNum = "";
    List<ShowAllCarInfo2Bean> showAllList = new ArrayList<ShowAllCarInfo2Bean>();

    /**
     * True when the last status showed the running flag off (START_CONTROL). The start button uses
     * it to choose between the start-time dialog and the stop confirmation. It starts true, so a
     * tap before the first status offers start.
     */
    private boolean isStartControl = true;
    private boolean isOpenOpearte = false;
    public boolean TTStatus = false;

    /**
     * Set just before a command loader is started. loadInBackground skips the request and returns
     * null while it is false. It is cleared on HTTP failure and at the end of onLoadFinished.
     */
    private boolean isSendingControl = false;
    /**
     * Throttle for lock, unlock and find, which refuse while it is true. It is set when a command
     * request runs and cleared by RUNING_CMD_END cmdRuningTime (8000 ms) after sendRemoteControl
     * was called. Start and trunk do not check it.
     */
    private boolean isRuningCmd = false;
    private long cmdRuningTime = 8000;
    /**
     * SeekBar progress taken from the start dialog. It is sent as the state parameter, and only
     * with control type "16".
     */
    private int sendState = 0;
    private SeekBar sbar;

    /**
     * msg.what codes for myHandler. handleMessage switches on them, so each must stay distinct.
     */
    private final int START_CONTROL = 0;
    private final int END_CONTROL = 1;
    private final int RELOAD_CAR_STATUS = 2;
    private final int RUNING_CMD_END = 7;
    private final int SHOW_CAR_S_LIGHT = 8;
    private final int SHOW_CAR_W_LIGHT = 9;
    private final int SHOW_LIGHT_CLOSE = 10;
    private final int LOAD_CAR_BRAND_IMG = 11;
    private final int SEND_CMD_SUCCESS = 12;
    private final int SHOW_INDEX_DATA = 13;
    private final int SEND_START_TIMES = 14;

    /**
     * Start-time dialog, built on the first start tap and reused afterwards.
     */
    private AlertDialog dialog = null;

    /**
     * Cleared when bit 5 of status digit 10 is set. While false, the start button shows only a
     * warning and sends nothing.
     */
    private boolean canStartCtrl = true;

    public boolean isStopFgm = false;
    private final int reloadDelayMillis = 2000;
    private SoundPool startSoundPool;
    private SoundPool ringSoundPool;

    /**
     * The handler serializes all view updates that come from polling, from command results and
     * from timed light blinking. The fragment builds it, so its messages run on that thread, which
     * lets them touch views.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // START_CONTROL and END_CONTROL store the running state in isStartControl and swap
                // the button between its start and end images. HongFang uses the "4" drawables and
                // other projects the "2" ones.
                case START_CONTROL:
                    isStartControl = true;
                    if (Config.getProjectType() == Config.ProjectType.HongFang) {
                        img_car_remote_start.setImageResource(R.drawable.remote_start4);
                    } else {
                        img_car_remote_start.setImageResource(R.drawable.remote_start2);
                    }
                    break;
                case END_CONTROL:
                    isStartControl = false;
                    if (Config.getProjectType() == Config.ProjectType.HongFang) {
                        img_car_remote_start.setImageResource(R.drawable.remote_end4);
                    } else {
                        img_car_remote_start.setImageResource(R.drawable.remote_end2);
                    }
                    break;
                // Requests the status and then re-posts itself, which forms the polling loop. When
                // isStopFgm is true the chain ends here because nothing is rescheduled.
                case RELOAD_CAR_STATUS:
                    // 定时刷新车辆状态
                    if (!isStopFgm) {
                        requestCarStatus(carID);
                        myHandler.removeMessages(RELOAD_CAR_STATUS);
                        myHandler.sendEmptyMessageDelayed(RELOAD_CAR_STATUS, reloadDelayMillis);
                    }
                    break;
                case RUNING_CMD_END:
                    isRuningCmd = false;
                    break;
                // Shows the yellow light and attaches a 400 ms linear fade from full to zero
                // alpha. After a successful find, this is posted alternately with SHOW_CAR_W_LIGHT
                // every 400 ms, so the two light groups appear to blink in turn.
                case SHOW_CAR_S_LIGHT:
                    car_light_yellow.setVisibility(View.VISIBLE);
                    Animation animation = new AlphaAnimation(1.0f, 0.0f);
                    animation.setDuration(400);// 设置动画显示时间
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setRepeatMode(Animation.REVERSE);
                    car_light_yellow.setAnimation(animation);
                    // 形成动画闪烁效果
                    break;
                case SHOW_CAR_W_LIGHT:
                    car_wlight_1.setVisibility(View.VISIBLE);
                    car_wlight_0.setVisibility(View.VISIBLE);
                    Animation animation2 = new AlphaAnimation(1.0f, 0.0f);
                    animation2.setDuration(400);// 设置动画显示时间
                    animation2.setInterpolator(new LinearInterpolator());
                    animation2.setRepeatMode(Animation.REVERSE);
                    car_wlight_1.setAnimation(animation2);
                    car_wlight_0.setAnimation(animation2);
                    // 形成动画闪烁效果
                    break;
                // Ends the find blink sequence by hiding all three light views; it is posted at
                // 3200 ms.
                case SHOW_LIGHT_CLOSE:
                    car_light_yellow.setVisibility(View.INVISIBLE);
                    car_wlight_1.setVisibility(View.INVISIBLE);
                    car_wlight_0.setVisibility(View.INVISIBLE);
                    break;
                case LOAD_CAR_BRAND_IMG:
                    if (UserOperate.getCurrentCarInfo() == null) {
                        Log.e(TAG, "UserOperate.getCurrentCarInfo == null");
                    } else {
                        int currCarBrandID = UserOperate.getCurrentCarInfo().getBrandId();
                        Log.i(TAG, "curr brand id: " + currCarBrandID);

                        // loadedCarBrandID holds the last brand shown. For HongFang this message
                        // is posted on every poll, so without the check the logo would reload
                        // every 2000 ms. A brand id of 0 equals the field's start value and so
                        // counts as already loaded.
                        if (currCarBrandID == loadedCarBrandID) {
                            // 如果已经加载过了相同的品牌图片，则不在加载
                            Log.i(TAG, "curr brand img is loaded");
                        } else {
                            if (carDateInfos != null) {
                                // The loop does not stop at the first match. Every entry with this
                                // brand id is displayed in turn, and the last one stays.
                                for (CarDateInfo info : carDateInfos) {
                                    if (currCarBrandID == info.getCarBrandId()) {
                                        String url = info.getUrlBrand();
                                        Log.e(TAG, "url:" + url);
                                        // Relative paths get the server base prepended. For url
                                        // "a/b.png" the image loads from HttpDomain.getUrl2() +
                                        // "/a/b.png", while a full http or https URL is kept as it
                                        // is.
                                        if (!VerifyUtil.isHttpURL(url) && !VerifyUtil.isHttpsURL(url)) {
                                            url = HttpDomain.getUrl2() + "/" + url;
                                        }
                                        Log.e(TAG, "url:" + url);
                                        ImageLoader.getInstance().displayImage(url, car2_logo);
                                        loadedCarBrandID = currCarBrandID;
                                    }
                                }
                            }
                        }
                    }
                    break;
                case SEND_CMD_SUCCESS:
                    hideView(linear_car_operate);
                    isOpenOpearte = false;
                    break;
                // Posted 3000 ms after the start-time command "16", so the start command "11"
                // follows it.
                case SEND_START_TIMES:
                    sendRemoteControl("11");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Binds every field to its view in ui. The voltage text starts hidden until
     * createCarStatusList receives a non-null status and makes it visible.
     */
    @Override
    protected void initControl() {
        img_car_start_stauts = (ImageView) ui.findViewById(R.id.car_states);
        img_car_start_rote = (ImageView) ui.findViewById(R.id.img_car_start_rote);
        img_car_lock_stauts = (ImageView) ui.findViewById(R.id.img_car_lock_stauts);
        car_wx_open = (ImageView) ui.findViewById(R.id.car_wx_open);
        car_slight = (ImageView) ui.findViewById(R.id.car_slight);
        car_light_yellow = (ImageView) ui.findViewById(R.id.car_light_yellow);
        car_wlight_0 = (ImageView) ui.findViewById(R.id.car_wlight_0);
        car_wlight_1 = (ImageView) ui.findViewById(R.id.car_wlight_1);
        car_door_left = (ImageView) ui.findViewById(R.id.car_door_left);
        car_door_left2 = (ImageView) ui.findViewById(R.id.car_door_left2);
        car_door_right = (ImageView) ui.findViewById(R.id.car_door_right);
        car_door_right2 = (ImageView) ui.findViewById(R.id.car_door_right2);
        car_door_bg_1 = (ImageView) ui.findViewById(R.id.car_door_bg_1);
        car_door_bg_2 = (ImageView) ui.findViewById(R.id.car_door_bg_2);
        car_door_bg_3 = (ImageView) ui.findViewById(R.id.car_door_bg_3);
        car_door_bg_4 = (ImageView) ui.findViewById(R.id.car_door_bg_4);
        //
        car_window_1 = (ImageView) ui.findViewById(R.id.car_window_1);
        car_window_2 = (ImageView) ui.findViewById(R.id.car_window_2);
        car_window_3 = (ImageView) ui.findViewById(R.id.car_window_3);
        car_window_4 = (ImageView) ui.findViewById(R.id.car_window_4);
        //

        linear_remote_content = (LinearLayout) ui.findViewById(R.id.linear_remote_content);

        img_car_remote_start = (ImageView) ui.findViewById(R.id.img_car_remote_start);
        linear_car_remote_start = (LinearLayout) ui.findViewById(R.id.linear_car_remote_start);
        linear_car_remote_lock = (LinearLayout) ui.findViewById(R.id.linear_car_remote_lock);
        linear_car_remote_unlock = (LinearLayout) ui.findViewById(R.id.linear_car_remote_unlock);
        linear_car_remote_wx = (LinearLayout) ui.findViewById(R.id.linear_car_remote_wx);
        linear_car_remote_find = (LinearLayout) ui.findViewById(R.id.linear_car_remote_find);

        tv_car_number = (TextView) ui.findViewById(R.id.tv_car_number);
        car2_logo = (ImageView) ui.findViewById(R.id.car2_logo);

        tv_car_voltage = (TextView) ui.findViewById(R.id.tv_car_voltage);
        img_car_voltage = (ImageView) ui.findViewById(R.id.img_car_voltage);
        tv_car_voltage.setVisibility(View.INVISIBLE);

        tv_car_online = (TextView) ui.findViewById(R.id.tv_car_online);
        img_car_online = (ImageView) ui.findViewById(R.id.img_car_online);

        tv_car_gps = (TextView) ui.findViewById(R.id.tv_car_gps);
        img_car_gps = (ImageView) ui.findViewById(R.id.img_car_gps);
        tv_car_temp = (TextView) ui.findViewById(R.id.tv_car_temp);
    }

    /**
     * Grows the view from 10% to full size around its centre over 600 ms. Visibility is set at
     * once, so the view shows while it grows.
     */
    private void popupView(View v) {
        AnimationSet mAnimationSet = new AnimationSet(true);
        // 第1个参数，true表示要使用Interpolator，false则表示使用自己的
        ScaleAnimation mScaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setDuration(600);
        v.startAnimation(mScaleAnimation);
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Shrinks the view from full size to 10% around its centre over 600 ms. The view becomes
     * INVISIBLE at once, but the shrink still plays because a parent keeps drawing a child whose
     * animation is running.
     */
    private void hideView(View v) {
        AnimationSet mAnimationSet = new AnimationSet(true);
        // 第1个参数，true表示要使用Interpolator，false则表示使用自己的
        ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setDuration(600);
        v.startAnimation(mScaleAnimation);
        v.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initControlEvent() {
        // With canStartCtrl false the tap only warns. Otherwise isStartControl from the last poll
        // decides whether the start-time dialog or the stop confirmation appears.
        linear_car_remote_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "linear_car_remote_start onClick");
                if(!canStartCtrl)
                {
                    Prompt.showWarning(context,"终端不支持启动,如需升级终端,请咨询经销商!");
                }else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ui);

                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    if (isStartControl) {
                        // The dialog is built once and then reused, so later taps keep the same
                        // SeekBar and its last position.
                        if (dialog == null) {
                            myLayout = (LinearLayout) inflater.inflate(R.layout.ui_car_control_dialog, null);
                            sbar = (SeekBar) myLayout.findViewById(R.id.seekbar_send_time);
                            builder.setView(myLayout);
                            builder.setMessage("请选择启动时间：5-40分钟");
                            dialog = builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // OK sends "16" with the SeekBar progress as state. If the
                                    // car's service is not expired, it also posts
                                    // SEND_START_TIMES, so "11" is sent 3000 ms later. For an
                                    // expired car, sendRemoteControl also rejects "16", so neither
                                    // command goes out.
                                    sendState = sbar.getProgress();
                                    sendRemoteControl("16");
                                    if (!UserOperate.isCurrCarIsExpired()) {
                                        // 车辆服务有效期内
                                        myHandler.sendEmptyMessageDelayed(SEND_START_TIMES, 3000);
                                    }
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                            dialog.show();
                        } else {
                            dialog.show();
                        }
                    } else {
                        // The last poll showed the car running. A new confirmation dialog is built
                        // on each tap, and OK sends the stop command "12".
                        builder.setMessage("您确定熄火吗？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendRemoteControl("12");
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    }
                }
            }
        });

        linear_car_remote_lock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "linear_car_remote_lock onClick");
                // Refused while the 8000 ms window opened by the previous command is still
                // running.
                if (isRuningCmd) {
                    // 操作过于频繁
                    Prompt.showWarning(context, "操作过于频繁.");
                } else {
                    sendRemoteControl("9");
                }
            }
        });

        linear_car_remote_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "linear_car_remote_unlock onClick");
                if (isRuningCmd) {
                    // 操作过于频繁
                    Prompt.showWarning(context, "操作过于频繁.");
                } else {
                    sendRemoteControl("8");
                }
            }
        });

        linear_car_remote_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "linear_car_remote_wx onClick");

                // Opening the trunk always asks for confirmation first and does not check
                // isRuningCmd.
                AlertDialog.Builder builder = new AlertDialog.Builder(ui);
                builder.setTitle("操作提示");
                builder.setMessage("您确定打开尾箱吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendRemoteControl("13");
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();

            }
        });

        linear_car_remote_find.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "linear_car_remote_find onClick");
                if (isRuningCmd) {
                    // 操作过于频繁
                    Prompt.showWarning(context, "操作过于频繁.");
                } else {
                    sendRemoteControl("10");
                }
            }
        });
    }

    /**
     * Without a network only an error is shown. Then no brand loader, TTS, sound pools or polling
     * are set up, and onDestroy's pool releases are skipped by their null checks. When connected,
     * the steps run in this order: brand loader, TTS, two sound pools, an immediate status
     * request, then the first delayed reload.
     */
    @Override
    protected void initMember() {
        carID = String.valueOf(UserOperate.getCurrentObjectID());
        NetworkState nState = new NetworkState(context);
        if (!nState.isConnected()) {
            Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
            Prompt.showError(context, "请检查网络");
        } else {
            // 加载品牌列表，初始化语音和提示音，请求车辆状态并定时刷新
            startLoader(LoaderID.Get_RomoteControlState_Loader_ID);
            TTS.initIsResV4(ui, TTSRam.getResInName(), TTSRam.getResOutName());
            // TTStatus keeps the result of TTS.init; playInfo speaks only while it is true.
            TTStatus = TTS.init();
            // Each pool loads a single sample, with up to 10 streams on the music stream. The play
            // calls in onLoadFinished use sound id 1, the id of that single sample.
            startSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
            startSoundPool.load(context, R.raw.start, 1);

            ringSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
            ringSoundPool.load(context, R.raw.ring, 1);
            Log.i(TAG, "carID = " + carID);
            requestCarStatus(carID);
            myHandler.sendEmptyMessageDelayed(RELOAD_CAR_STATUS, reloadDelayMillis);
        }
    }

    // -----------------Sart Request Car Status Info --------------
    public void requestCarStatus(String carID) {
        // Validates the car, refreshes the HongFang plate and logo, then fetches the status on a
        // background task and passes the first result to createCarStatusList. Callers are
        // initMember and the RELOAD_CAR_STATUS tick.
        Log.e(TAG, "requestCarStatus:carID:" + carID);
        // An expired service, or a car id of "0", "-1" or "", clears the display through
        // createCarStatusList(null) and sends no request.
        if (UserOperate.isCurrCarIsExpired() || "0".equals(carID) ||
                carID.equals("-1") || "".equals(carID)) {
            createCarStatusList(null);
        } else {
            this.carID = carID;
            // With no current car info it warns and sets isStopFgm. The next reload tick then ends
            // polling until startFgmLoader clears the flag.
            if(UserOperate.getCurrentCarInfo()==null)
            {
                Prompt.showWarning(context, "未绑定车辆.");
                isStopFgm=true;
            }else {
                // HongFang refreshes the plate and posts LOAD_CAR_BRAND_IMG on every poll; the
                // brand cache in the handler prevents repeated logo loads.
                if (Config.getProjectType() == Config.ProjectType.HongFang) {
                    vehicleNum = UserOperate.getCurrentCarInfo().getVehicleNum();
                    tv_car_number.setText(vehicleNum);
                    myHandler.sendEmptyMessage(LOAD_CAR_BRAND_IMG);
                }
                // onHttpFailed is empty, so a failed request leaves the last status on screen
                // unchanged. The next tick simply tries again.
                new AbsTaskHttp<String, String, String>(context) {

                    @Override
                    protected void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] out) {
                    }

                    @Override
                    protected String doInBackground(String... params) {
                        Log.e(TAG, "doInBackground()");
                        CarStatusScanRequestBean carBean = new CarStatusScanRequestBean();
                        carBean.setFunType("list");
                        carBean.setObjectID(carID);
                        // The bean, holding funType "list" and the object id, is URL-encoded and
                        // appended to the status-scan URL. The reply bytes are converted from the
                        // server's text charset to the local one.
                        String url_parame = BeanTool.toURLEncoder(carBean, HttpRam.getUrlcharset());
                        String url = HTTPURL.getCar_status_scan() + url_parame;
                        Log.e(TAG, "url:" + url);
                        return Charset.convertString(http.doGet(url), HttpRam.getTextcharset(), HttpRam.getLocalcharset());
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        Log.e(TAG, "onPostExecute:result:" + result);
                        // Result 1 uses only the first PageData entry; an empty or missing array
                        // changes nothing. Result 100 goes to LoginOperate.timeoutHandle and
                        // returns before super.onPostExecute. Any other result clears the display,
                        // and unparsable JSON leaves it unchanged.
                        JSONObject json = GJson.parseObject(result, JSONObject.class);
                        if (json != null) {
                            int err = json.getIntValue("Result");
                            Log.e(TAG, "nResult:" + err);
                            if (err == 1) {
                                JSONArray jsonArray = json.getJSONArray("PageData");
                                if (jsonArray != null) {
                                    List<CarStatusScanResponseBean> carBeanList = JSON.parseArray(jsonArray.toJSONString(), CarStatusScanResponseBean.class);
                                    if (carBeanList != null && carBeanList.size() > 0) {
                                        CarStatusScanResponseBean carBean = carBeanList.get(0);
                                        createCarStatusList(carBean);
                                    }
                                } else {
                                    Log.e(TAG, "jsonArray text == null.");
                                }
                            } else {
                                if (err == 100) {
                                    LoginOperate.timeoutHandle(context);
                                    return;
                                } else {
                                    createCarStatusList(null);
                                }
                            }
                        }
                        super.onPostExecute(result);
                    }
                }.execute("");
            }
        }
    }

    /**
     * A null bean goes to cleanCarStatus. Otherwise each flag is one digit of ObdStatus, read by
     * takeObdStatus and tested by isBit. Digit 6 gives bit 5 lock and bit 1 trunk. Digit 7 gives
     * bits 0 to 3 for the doors. Digit 8 gives bit 0 side light and bit 3 running. Digit 10 gives
     * bit 5 start blocked and bits 0 to 3 for the windows.
     */
    public void createCarStatusList(CarStatusScanResponseBean bean) {
        if (bean != null) {
            float Voltage = bean.getVoltage();
            String AmbientTT = bean.getAmbientTT();
            if (Config.getProjectType() == Config.ProjectType.HongFang){
                tv_car_temp.setText(AmbientTT+"℃");
                if (bean.getIsOnline() == 1){
                    tv_car_online.setTextColor(Color.WHITE);
                    img_car_online.setImageResource(R.drawable.point_on);
                }else {
                    tv_car_online.setTextColor(Color.GRAY);
                    img_car_online.setImageResource(R.drawable.point_off);
                }
                int gpsFlag = bean.getGPSFlag();
                // An odd distance from 301 means off. gpsFlag 301 gives 0 and shows on, 302 gives
                // 1 and shows off, 303 shows on. Below 301, 300 gives -1 and shows off, while 299
                // gives -2 and shows on.
                if ((gpsFlag-301) % 2 == 0){
                    tv_car_gps.setTextColor(Color.WHITE);
                    img_car_gps.setImageResource(R.drawable.point_on);
                }else {
                    tv_car_gps.setTextColor(Color.GRAY);
                    img_car_gps.setImageResource(R.drawable.point_off);
                }
            }else {
                if (bean.getIsOnline() == 1){
                    tv_car_online.setTextColor(Color.WHITE);
                    img_car_online.setImageResource(R.drawable.point_on2);
                }else {
                    tv_car_online.setTextColor(Color.GRAY);
                    img_car_online.setImageResource(R.drawable.point_off2);
                }
                int gpsFlag = bean.getGPSFlag();
                if ((gpsFlag-301) % 2 == 0){
                    tv_car_gps.setTextColor(Color.WHITE);
                    img_car_gps.setImageResource(R.drawable.gps_on);
                }else {
                    tv_car_gps.setTextColor(Color.GRAY);
                    img_car_gps.setImageResource(R.drawable.gps_off);
                }
            }
            String ObdStatus = new ObdStatusInfo(bean.getObdStatus()).getObdStatus();
            Log.e(TAG, "ObdStatus:" + ObdStatus);
            tv_car_voltage.setVisibility(View.VISIBLE);
            // Voltage outside 0 to 17 shows "-". A value of 12.6 shows "12.6V", and exactly 0 or
            // 17 still counts as in range.
            if (Voltage < 0 || Voltage > 17) {
                //异常
                tv_car_voltage.setText("-");
                if (Config.getProjectType() == Config.ProjectType.HongFang){
                    img_car_voltage.setImageResource(R.drawable.car_voltage_hf);
                }else {
                    img_car_voltage.setImageResource(R.drawable.car_voltage0);
                }
            } else {
                if (Config.getProjectType() == Config.ProjectType.HongFang) {
                    img_car_voltage.setImageResource(R.drawable.car_voltage_hf);
                }else {
                    img_car_voltage.setImageResource(R.drawable.car_voltage5);
                }
                tv_car_voltage.setText(String.valueOf(Voltage) + "V");
            }

            // Bit 5 of digit 6 chooses the locked or unlocked car image, and the project type and
            // flag pick which drawable set is used.
            boolean lockStatus = isBit(takeObdStatus(ObdStatus, 6), 5);
            Log.i(TAG, "lockStatus: " + lockStatus);
            if (lockStatus) {
                if (Config.getProjectType() == Config.ProjectType.HongFang) {
                    if (Config.ISWULING_OR_HF){
                        img_car_lock_stauts.setImageResource(R.drawable.car_lock_bg_wuling);
                    }else {
                        img_car_lock_stauts.setImageResource(R.drawable.car_lock_bg444);
                    }
                } else if (Config.getProjectType() == Config.ProjectType.One) {
                    img_car_lock_stauts.setImageResource(R.drawable.car_lock_bg_one);
                } else {
                    img_car_lock_stauts.setImageResource(R.drawable.car_lock_bg2);
                }

            } else {
                if (Config.getProjectType() == Config.ProjectType.HongFang) {
                    if (Config.ISWULING_OR_HF){
                        img_car_lock_stauts.setImageResource(R.drawable.car_unlock_bg_wuling);
                    }else {
                        img_car_lock_stauts.setImageResource(R.drawable.car_unlock_bg444);
                    }
                } else if (Config.getProjectType() == Config.ProjectType.One) {
                    img_car_lock_stauts.setImageResource(R.drawable.car_unlock_bg_one);
                } else {
                    img_car_lock_stauts.setImageResource(R.drawable.car_unlock_bg2);
                }
            }
            boolean sLightStatus = isBit(takeObdStatus(ObdStatus, 8), 0);
            Log.i(TAG, "sLightStatus: " + sLightStatus);
            if (sLightStatus) {
                car_slight.setVisibility(View.VISIBLE);
            } else {
                car_slight.setVisibility(View.INVISIBLE);
            }
            // Bit 5 of digit 10 clears canStartCtrl, which the start button reads when tapped.
            if(isBit(takeObdStatus(ObdStatus, 10), 5)){
                //禁止点火 true
                canStartCtrl = false;
            }else {
                canStartCtrl = true;
            }
            Log.e(TAG, "canStartCtrl:" + canStartCtrl);

            boolean enStatus = isBit(takeObdStatus(ObdStatus, 8), 3);
            Log.i(TAG, "enStatus: " + enStatus);
            // With the running bit set, the rotating image shows a tools_loading animation set to
            // 500 ms, and END_CONTROL switches the button to stop. Otherwise the animation is
            // cleared (only if the view is shown) and START_CONTROL switches the button to start.
            // Sending through the handler places these changes after any message already queued.
            if (enStatus) {
                if (img_car_start_rote != null) {
                    img_car_start_rote.setVisibility(View.VISIBLE);
                    Animation startedAnim = AnimationUtils.loadAnimation(context, R.anim.tools_loading);
                    startedAnim.setDuration(500);// 设置动画显示时间
                    img_car_start_rote.startAnimation(startedAnim);
                }
                myHandler.sendEmptyMessage(END_CONTROL);
            } else {
                if (img_car_start_rote != null) {
                    if (img_car_start_rote.isShown()) {
                        img_car_start_rote.clearAnimation();
                    }
                }
                myHandler.sendEmptyMessage(START_CONTROL);
            }
            // ---------------尾箱状态

            if (ObdStatus != null) {
                boolean wx_open = isBit(takeObdStatus(ObdStatus, 6), 1);
                if (wx_open) {
                    car_wx_open.setVisibility(View.VISIBLE);
                } else {
                    car_wx_open.setVisibility(View.INVISIBLE);
                }
            }

            // --------------Door Status Flag
            if (Config.getProjectType() == Config.ProjectType.HongFang) {
                if (ObdStatus != null) {
                    boolean door_status_flag_put = isBit(takeObdStatus(ObdStatus, 7), 0);// 左前门。F
                    boolean door_status_flag_pass = isBit(takeObdStatus(ObdStatus, 7), 1);// 右前门
                    boolean door_status_flag_driver = isBit(takeObdStatus(ObdStatus, 7), 2);// 左后门
                    boolean door_status_flag_copilot = isBit(takeObdStatus(ObdStatus, 7), 3);// 右后门

                    if (door_status_flag_put) {
                        car_door_left.setVisibility(View.VISIBLE);
                    } else {
                        car_door_left.setVisibility(View.INVISIBLE);
                    }
                    if (door_status_flag_pass) {
                        car_door_right.setVisibility(View.VISIBLE);
                    } else {
                        car_door_right.setVisibility(View.INVISIBLE);
                    }
                    if (door_status_flag_driver) {
                        car_door_left2.setVisibility(View.VISIBLE);
                    } else {
                        car_door_left2.setVisibility(View.INVISIBLE);
                    }
                    if (door_status_flag_copilot) {
                        car_door_right2.setVisibility(View.VISIBLE);
                    } else {
                        car_door_right2.setVisibility(View.INVISIBLE);
                    }


                } else {
                    car_door_left.setVisibility(View.INVISIBLE);
                    car_door_left2.setVisibility(View.INVISIBLE);
                    car_door_right.setVisibility(View.INVISIBLE);
                    car_door_right2.setVisibility(View.INVISIBLE);
                    car_slight.setVisibility(View.INVISIBLE);
                }
            }else {
                if (ObdStatus != null) {
                    // --------------Door Status Flag
                    boolean door_status_flag_put = isBit(takeObdStatus(ObdStatus, 7), 0);// 左前门。F
                    boolean door_status_flag_pass = isBit(takeObdStatus(ObdStatus, 7), 1);// 右前门
                    boolean door_status_flag_driver = isBit(takeObdStatus(ObdStatus, 7), 2);// 左后门
                    boolean door_status_flag_copilot = isBit(takeObdStatus(ObdStatus, 7), 3);// 右后门

                    boolean window_status_flag_put = isBit(takeObdStatus(ObdStatus, 10), 0);// 左前窗
                    boolean window_status_flag_pass = isBit(takeObdStatus(ObdStatus, 10), 1);// 右前窗
                    boolean window_status_flag_driver = isBit(takeObdStatus(ObdStatus, 10), 2);// 左后窗
                    boolean window_status_flag_copilot = isBit(takeObdStatus(ObdStatus, 10), 3);// 右后窗

                    // For example, digit 7 read as 5 (binary 0101) sets bits 0 and 2.
                    // car_door_left and car_door_left2 then show while car_door_bg_1 and
                    // car_door_bg_3 hide, and the right side is the reverse.
                    if (door_status_flag_put) {
                        car_door_left.setVisibility(View.VISIBLE);
                        car_door_bg_1.setVisibility(View.INVISIBLE);
                    } else {
                        car_door_left.setVisibility(View.INVISIBLE);
                        car_door_bg_1.setVisibility(View.VISIBLE);
                    }

                    if (door_status_flag_pass) {
                        car_door_right.setVisibility(View.VISIBLE);
                        car_door_bg_2.setVisibility(View.INVISIBLE);
                    } else {
                        car_door_right.setVisibility(View.INVISIBLE);
                        car_door_bg_2.setVisibility(View.VISIBLE);
                    }

                    if (door_status_flag_driver) {
                        car_door_left2.setVisibility(View.VISIBLE);
                        car_door_bg_3.setVisibility(View.INVISIBLE);
                    } else {
                        car_door_left2.setVisibility(View.INVISIBLE);
                        car_door_bg_3.setVisibility(View.VISIBLE);
                    }
                    if (door_status_flag_copilot) {
                        car_door_right2.setVisibility(View.VISIBLE);
                        car_door_bg_4.setVisibility(View.INVISIBLE);
                    } else {
                        car_door_right2.setVisibility(View.INVISIBLE);
                        car_door_bg_4.setVisibility(View.VISIBLE);
                    }
                    //------------car window status flag
                    if (window_status_flag_put) {
                        car_window_1.setVisibility(View.VISIBLE);
                    } else {
                        car_window_1.setVisibility(View.INVISIBLE);
                    }
                    if (window_status_flag_pass) {
                        car_window_2.setVisibility(View.VISIBLE);
                    } else {
                        car_window_2.setVisibility(View.INVISIBLE);
                    }
                    if (window_status_flag_driver) {
                        car_window_3.setVisibility(View.VISIBLE);
                    } else {
                        car_window_3.setVisibility(View.INVISIBLE);
                    }
                    if (window_status_flag_copilot) {
                        car_window_4.setVisibility(View.VISIBLE);
                    } else {
                        car_window_4.setVisibility(View.INVISIBLE);
                    }
                } else {
                    car_door_left.setVisibility(View.INVISIBLE);
                    car_door_left2.setVisibility(View.INVISIBLE);
                    car_door_right.setVisibility(View.INVISIBLE);
                    car_door_right2.setVisibility(View.INVISIBLE);
                    car_slight.setVisibility(View.INVISIBLE);
                    //
                    car_wx_open.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            cleanCarStatus();
        }
    }

    /**
     * Resets the voltage text to " V" and greys the online and GPS indicators using the project's
     * off drawables. Lock, door, window and light images keep whatever they last showed.
     */
    public void cleanCarStatus() {
        tv_car_voltage.setText(" V");
        if (Config.getProjectType() == Config.ProjectType.HongFang){
            if (tv_car_online != null){
                tv_car_online.setTextColor(Color.GRAY);
                img_car_online.setImageResource(R.drawable.point_off);
            }
            if (tv_car_gps != null){
                tv_car_gps.setTextColor(Color.GRAY);
                img_car_gps.setImageResource(R.drawable.point_off);
            }
        }else {
            if (tv_car_online != null){
                tv_car_online.setTextColor(Color.GRAY);
                img_car_online.setImageResource(R.drawable.point_off2);
            }
            if (tv_car_gps != null){
                tv_car_gps.setTextColor(Color.GRAY);
                img_car_gps.setImageResource(R.drawable.gps_off);
            }
        }
    }

    /**
     * Returns the character at index minus 48, the code of '0', so '7' gives 7. When the string is
     * too short (length not above index) it reads index - 6 instead. For a 6-character string,
     * index 8 reads position 2 and index 6 reads position 0.
     */
    public static byte takeObdStatus(String ObdStatus, int index) {
        byte[] b = ObdStatus.getBytes();
        // 状态串不够长时向前偏移 6 位
        int recordIndex = b.length <= index ? index - 6 : index;
        // 字符 '0' 的值为 48
        return (byte) (b[recordIndex] - 48);
    }

    /**
     * Maps true to "开" (on) and false to "关" (off).
     */
    public static String formatOnOff(boolean status) {
        String str = "关";
        if (status) {
            str = "开";
        }
        return str;
    }

    /**
     * Tests bit i of the value's binary form, going through BigInteger. With value 5 (binary 101):
     * bit 0 is true, bit 1 is false and bit 2 is true.
     */
    public static boolean isBit(int index, int i) {
        BigInteger b = new BigInteger(String.valueOf(index));
        return b.testBit(i);
    }

    /**
     * Speaks only while TTStatus holds, meaning init succeeded and stopTTS has not run since.
     * TTS.start is called before each play.
     */
    private void playInfo(String startInfo) {
        if (TTStatus) {
            TTS.start();
            TTS.play(startInfo, TTSRam.getPlay2Parame());
        }
    }

    /**
     * Clearing TTStatus makes every later playInfo call stay silent.
     */
    private void stopTTS() {
        TTS.stop();
        TTStatus = false;
    }

    /**
     * Checks network, then service expiry, then starts a loader that sends the command and handles
     * its reply. RUNING_CMD_END is posted here, yet isRuningCmd is set only once the loader's
     * background work runs, so the 8000 ms are counted from this call.
     */
    private void sendRemoteControl(final String controlType) {
        NetworkState nState = new NetworkState(context);
        if (!nState.isConnected()) {
            Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
            Prompt.showError(context, "请检查网络");
        } else {
            if (UserOperate.isCurrCarIsExpired()) {
                // 车辆服务已过期
                Prompt.showWarning(context, "车辆服务已过期，请及时续费");
            } else {
                isSendingControl = true;
                Log.i(TAG, "sendRemoteControl controlType: " + controlType);
                myHandler.sendEmptyMessageDelayed(RUNING_CMD_END, cmdRuningTime);
                // initLoader hands back the existing loader when an id is already in use, so the
                // id is incremented before each call. With a reused id, a second command would get
                // the old loader and callbacks and would send nothing new.
                LoaderManager.LoaderCallbacks<String> changeLoader = new LoaderManager.LoaderCallbacks<String>() {

                    @Override
                    public Loader<String> onCreateLoader(int id, Bundle args) {

                        AbsTaskLoaderHttpWait<String> sendLoader = new AbsTaskLoaderHttpWait<String>(ui) {


                            @Override
                            protected void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] out) {
                                Log.e(TAG, "onHttpFailed():error:" + error + ",responseCode:" + responseCode);
                                isSendingControl = false;
                            }

                            @Override
                            public String loadInBackground() {

                                // Runs on a loader thread. If isSendingControl was cleared first,
                                // it returns null without a request, and onLoadFinished then
                                // handles null.
                                if (!isSendingControl) {
                                    return null;
                                }
                                isRuningCmd = true;

                                RemoteCtrl1Bean bean = new RemoteCtrl1Bean();
                                bean.setFunType("control");
                                bean.setObjectID(carID);
                                bean.setControlType(controlType);
                                // Only the start-time command "16" carries the state value taken
                                // from the SeekBar.
                                if (controlType.equals("16")) {
                                    bean.setState("" + sendState);
                                }
                                String urlParame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
                                // The control bean (funType "control", object id, control type) is
                                // URL-encoded onto the fault-scan URL, and the reply is decoded to
                                // the local charset.
                                String url = HTTPURL.getFault_scan() + urlParame;
                                Log.i(TAG, "url:" + url);
                                return Charset.convertString(http.doGet(url), HttpRam.getTextcharset(), HttpRam.getLocalcharset());
                            }
                        };
                        // "11" is sent by the delayed SEND_START_TIMES message, not by a direct
                        // tap.
                        if (controlType.equals("11")) {
                            // 启动命令不显示等待对话框
                            sendLoader.setDialogShowable(false);
                        }
                        return sendLoader;
                    }

                    @Override
                    public void onLoadFinished(Loader<String> loader, String result) {
                        // 关闭当前消息的请求功能
                        if (loader != null) {
                            // Each loader is stopped and destroyed once its result is handled, so
                            // its id does not stay registered with the LoaderManager.
                            loader.stopLoading();
                            ui.getSupportLoaderManager().destroyLoader(loader.getId());
                        }

                        // 对消息的结果进行解析处理
                        Log.i(TAG, "onLoadFinished result===" + result);
                        // err 1 gives a per-type success prompt, speech or sound. err 0 gives the
                        // general failure plus a per-type message. 2 means the terminal does not
                        // support the command, 3 shows the server message, and 100 goes to timeout
                        // handling. Other codes and unparsable replies change nothing apart from
                        // resetting isSendingControl.
                        ErrorMsgBean errorMsg = HttpOperate.getErrorMsg(ui, result);
                        if (errorMsg != null) {
                            int err = errorMsg.getErr();
                            String errMsg = errorMsg.getMsg();
                            Log.i(TAG, "err = " + err + " controlType=" + controlType);
                            if (err == 1) {
                                if (controlType.equals("8")) {
                                    Prompt.showSuccessful(context, "解锁命令已下发");
                                    playInfo("结锁命令已下发");
                                } else if (controlType.equals("9")) {
                                    Prompt.showSuccessful(context, "上锁命令已下发");
                                    playInfo("上锁命令已下发");
                                } else if (controlType.equals("10")) {
                                    // Find success blinks the lights by alternating S and W
                                    // messages every 400 ms from 10 ms to 2800 ms.
                                    // SHOW_LIGHT_CLOSE at 3200 ms hides them, and the ring sample
                                    // plays once.
                                    myHandler.sendEmptyMessageDelayed(SHOW_CAR_S_LIGHT, 10);
                                    myHandler.sendEmptyMessageDelayed(SHOW_CAR_W_LIGHT, 400);
                                    myHandler.sendEmptyMessageDelayed(SHOW_CAR_S_LIGHT, 800);
                                    myHandler.sendEmptyMessageDelayed(SHOW_CAR_W_LIGHT, 1200);
                                    myHandler.sendEmptyMessageDelayed(SHOW_CAR_S_LIGHT, 1600);
                                    myHandler.sendEmptyMessageDelayed(SHOW_CAR_W_LIGHT, 2000);
                                    myHandler.sendEmptyMessageDelayed(SHOW_CAR_S_LIGHT, 2400);
                                    myHandler.sendEmptyMessageDelayed(SHOW_CAR_W_LIGHT, 2800);
                                    myHandler.sendEmptyMessageDelayed(SHOW_LIGHT_CLOSE, 3200);
                                    if (ringSoundPool != null) {
                                        ringSoundPool.play(1, 1, 1, 0, 0, 1);
                                    }
                                    Log.i(TAG, "ringSoundPool.play");
                                } else if (controlType.equals("11")) {
                                    if (startSoundPool != null) {
                                        startSoundPool.play(1, 1, 1, 0, 0, 1);
                                    }
                                    Log.i(TAG, "startSoundPool.play");
                                    Prompt.showSuccessful(context, "启动命令已下发");
                                } else if (controlType.equals("12")) {
                                    playInfo("熄火命令已下发");
                                    Prompt.showSuccessful(context, "熄火命令已下发");
                                } else if (controlType.equals("13")) {
                                    Prompt.showSuccessful(context, "尾箱开启命令已下发");
                                    playInfo("尾箱开启命令已下发");
                                }
                            } else if (err == 0) {
                                // 命令发送失败
                                Prompt.showError(context, "命令发送失败");
                                // For "10" and "16" only the general failure prompt appears; "8"
                                // adds speech but no extra prompt.
                                if (controlType.equals("8")) {
                                    playInfo("结锁失败");
                                } else if (controlType.equals("9")) {
                                    Prompt.showError(context, "上锁失败");
                                    playInfo("上锁失败");
                                } else if (controlType.equals("11")) {
                                    Prompt.showError(context, "启动失败");
                                    playInfo("启动失败");
                                } else if (controlType.equals("12")) {
                                    Prompt.showError(context, "熄火失败");
                                    playInfo("熄火失败");
                                } else if (controlType.equals("13")) {
                                    Prompt.showError(context, "尾箱开启失败");
                                    playInfo("尾箱开启失败");
                                }
                            } else if (err == 2) {
                                Prompt.showWarning(context, "终端不支持此命令");
                            } else if (err == 3) {
                                Prompt.showWarning(context, errMsg.toString());
                            } else if (err == 100) {
                                // 超时注销
                                HttpOperate.handleTimeout(context);
                            }
                        }
                        // Reset for every result, null included, so a later command's
                        // loadInBackground is not skipped.
                        isSendingControl = false;
                    }

                    @Override
                    public void onLoaderReset(Loader<String> loader) {
                        // 关闭当前消息的请求功能
                        if (loader != null) {
                            loader.stopLoading();
                            ui.getSupportLoaderManager().destroyLoader(loader.getId());
                        }
                    }
                };
                // 每次发送使用新的 Loader ID
                ui.getSupportLoaderManager().initLoader(++LoaderID.Send_RemoteControl_Loader_ID, null, changeLoader);

            }

        }
    }

    // ----------------------Get Car Brand ImageView
    private int loadedCarBrandID = 0;

    /**
     * On the first call with no container it only looks the container up. The wait view id is set
     * only when the container was already known.
     */
    @Override
    protected void onStartLoader() {
        if (linear_remote_content == null) {
            linear_remote_content = (LinearLayout) ui.findViewById(R.id.linear_remote_content);
        } else {
            setWaitViewId(linear_remote_content.getId());
        }
    }

    /**
     * Runs in the background. It copies the session id onto the loader's HttpTool before the GET
     * so the request runs in the current login session. It asks the bind endpoint for type
     * "GetBrand" with brand id "0" and returns the raw bytes for onFinishedLoader to decode.
     */
    @Override
    protected byte[] doInBackgroundLoader() {
        HttpTool http = super.getTaskLoader().getHttp();
        http.setSessionId(HttpRam.getSessionId());
        Log.i(TAG, "setSessionId");
        CarBrands1Bean bean = new CarBrands1Bean();
        bean.setType("GetBrand");
        bean.setBrandID("0");
        String path = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
        String url = HTTPURL.getBind() + path;
        Log.e(TAG, "url:" + url);
        return http.doGet(url);
    }

    /**
     * Destroys the loader first, then decodes the reply. err 1 parses the brand list into
     * carDateInfos, and HongFang posts LOAD_CAR_BRAND_IMG because the logo lookup needs that list.
     * err 0 shows the server message, 100 goes to timeout handling, and other codes are ignored.
     */
    @Override
    protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {
        super.destroyLoader();
        String resultText = Charset.convertString(bytes, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
        Log.i(TAG, "show result===" + resultText);
        ErrorMsgBean errorMsg = HttpOperate.getErrorMsg(ui, resultText);
        if (errorMsg != null) {
            int err = errorMsg.getErr();
            String errMsg = errorMsg.getMsg();
            if (err == 1) {
                ResultInfo resultInfo = new ResultInfo().getCarDateToString(resultText);
                carDateInfos= resultInfo.getCarDateInfos();
                if (Config.getProjectType() == Config.ProjectType.HongFang) {
                    myHandler.sendEmptyMessage(LOAD_CAR_BRAND_IMG);
                }
            } else {
                if (err == 0) {
                    Prompt.showError(context, errMsg);
                } else if (err == 100) {
                    HttpOperate.handleTimeout(context);
                }
            }
        }
    }

}
