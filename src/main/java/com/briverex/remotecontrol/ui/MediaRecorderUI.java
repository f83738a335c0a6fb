/*
 * Full-screen landscape driving-recorder screen that shows a camera preview and starts and stops
 * video recording through a shared MediaControl. It also overlays the date, coordinates and speed
 * from location fixes. setSurfaceView opens the camera and releaseCamera frees it; the preview
 * field and the static VideoRecorder release flag record that state, and the surface callbacks,
 * onPause and onResume read it. Location callbacks convert speed to km/h, hand the text to
 * locationHandler for the UI thread, and pass the fix to controlTime while recording. Broadcasts
 * to TTSBroadcast can stop recording and close the screen, or call controlTime.deleteFirstVideo().
 * Start and stop clicks lock the button until a delayed MSG_CAN_CLICK message unlocks it.
 */
package com.briverex.remotecontrol.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.DigitalClock;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.tools.amap.AMapLocationExt;
import com.tools.app.AbsUI;
import com.tools.app.AlertDialog;
import com.tools.sqlite.SQLiteSingle;
import com.tools.util.DatetimeUtil;
import com.tools.util.LogcatHelper;
import com.tools.video.VideoRecorder;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.operate.VideoServiceOperate;
import com.briverex.remotecontrol.service.VideoService;
import com.briverex.remotecontrol.sqlite.bean.VideoRecordLocationInfo;
import com.briverex.remotecontrol.video.MediaControl;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

public class MediaRecorderUI extends AbsUI implements SurfaceHolder.Callback,
        AMapLocationListener {
    public final static boolean DEBUG = true;
    private final static String TAG = MediaRecorderUI.class.getSimpleName();
    private SurfaceView surfaceView;
    private Button btn_begin_stop, btn_drive_record_set, btn_record_play,
            btn_record_back;
    private Chronometer chronometer;

    VideoRecorder mediaRecorder;

    Prompt prompt = null;
    private SurfaceHolder surfaceHolder;
    private TextView tv_date, tv_gps, tv_speed;
    private DigitalClock digitalClock1;

    static SurfaceHolder holder = null;

    TTSBroadcast mybroadcast;

    /**
     * Static, so it outlives this instance. Each setSurfaceView call that finds the views replaces
     * it with a MediaControl built from the current holder, chronometer and camera, and onDestroy
     * sets it back to null. startRecorder and stopRecorder test for that null.
     */
    static MediaControl controlTime;

    private static boolean isFocus = false;// 标记光标是否对焦过

    /**
     * Filled only by getLocationInfo; onStop stops and destroys it when it is non-null.
     */
    AMapLocationExt aMapLocationExt = null;

    /**
     * 语音小助手更新状态UI
     */
    public class TTSBroadcast extends BroadcastReceiver {
        /**
         * The int extra "MediaRecorderUI" defaults to 0. A value of 1 acts only while recording:
         * it posts the "showPrompt" text as MSG_PROMPT, stops recording, releases the camera and
         * finishes. A value of 2 calls controlTime.deleteFirstVideo(). Any other value does
         * nothing.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "TTSBroadcast onReceive--");
            int receive = intent.getIntExtra("MediaRecorderUI", 0);
            String showPrompt = intent.getStringExtra(
                    "showPrompt");
            if (receive == 1) {
                Log.i(TAG, "TTSBroadcast onReceive--  receive == 1");
                Log.i(TAG, "TTSBroadcast onReceive--  showPrompt--> "
                        + showPrompt);
                // When nothing is recording, a value of 1 is ignored entirely, so the prompt text
                // is not shown either.
                if (VideoRecorder.isRecording) {
                    Message msg = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putString("showPrompt", showPrompt);
                    msg.setData(bundle);
                    msg.what = MSG_PROMPT;
                    locationHandler.sendMessage(msg);
                    // The screen closes only when stopRecorder reports that it issued the stop,
                    // which needs both controlTime and the button to be non-null; otherwise the
                    // activity stays open with its camera.
                    if (stopRecorder()) {
                        releaseCamera();
                        MediaRecorderUI.this.finish();
                    }
                }
            } else if (receive == 2) {
                Log.i(TAG, "receive == 2");
                controlTime.deleteFirstVideo();// 删除最早的录像
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);// 透明
        setContentView(R.layout.ui_drive_record);
        super.onCreate(savedInstanceState);
        Log.d(TAG, " onCreate");

    }

    @Override
    protected void initControl() {
        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);

        btn_begin_stop = (Button) findViewById(R.id.btn_begin_stop);
        chronometer = (Chronometer) findViewById(R.id.chronometer1);
        btn_drive_record_set = (Button) findViewById(R.id.btn_drive_record_set);
        digitalClock1 = (DigitalClock) findViewById(R.id.digitalClock1);

        btn_record_play = (Button) findViewById(R.id.btn_drive_record_play);
        btn_record_back = (Button) findViewById(R.id.btn_drive_record_back);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_gps = (TextView) findViewById(R.id.tv_gps);
        tv_speed = (TextView) findViewById(R.id.tv_speed);

    }

    @Override
    protected void initControlEvent() {
        // The button toggles recording on the static VideoRecorder.isRecording flag. If the flag
        // is off but the camera is marked released, it shows a prompt and closes the screen
        // instead of starting.
        btn_begin_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "btn_begin_stop.......................");
                if (!VideoRecorder.isRecording) {
                    // isRelease() is true between releaseCamera and the next setSurfaceView call,
                    // so recording cannot start against a freed camera.
                    if (!VideoRecorder.isRelease()) {
                        startRecorder();
                    } else {
                        prompt.setText("摄像头关闭，请稍后重启行车记录仪");
                        prompt.show();
                        finish();
                    }
                } else if (VideoRecorder.isRecording) {
                    stopRecorder();
                }

            }
        });

        btn_drive_record_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startUI(ui, SetDriveRecordUI.class);

            }
        });

        btn_record_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUI(ui, MediaManagerUI.class);
            }
        });

        btn_record_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the same confirmation dialog as the hardware back key.
                onBackPressed();
            }
        });

    }

    @Override
    protected void initMember() {
        Log.i(TAG, "test initMember");
        super.setSlideFinishEnabled(false);// 设置手势不操作返回
        prompt = new Prompt(context);
        prompt.setBackgroundResource(R.drawable.tools_prompt);
        prompt.setIcon(R.drawable.tools_prompt_warning);
        if (!SQLiteSingle.getInstance().isOpen()) {
            SQLiteSingle.getInstance().open();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕长亮
        setSurfaceView();

        tv_date.setText(DatetimeUtil.getCurrentDate());

        addBroadcast();

        // controlTime here is the one just built by setSurfaceView.
        if (!controlTime.checkCameraHardware(ui)) {
            prompt.setText("摄像头不可用！");
            prompt.show();
            // finish() does not return from this method, so the GPS dialog and logcat setup below
            // still run.
            finish();
        }
        showGPSDialog();
        LogcatHelper.getInstance().setFilter(
                LogcatHelper.getRunningAppProcessInfo(ui));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG, "test onRestart");

    }

    @Override
    protected void onResume() {
        Log.i(TAG, "test onResume");
        super.onResume();

        restartLocation();// 设置定位

        if (VideoRecorder.isRelease()) {
            setSurfaceView();

        }

    }

    /**
     * True from startPreview until stopPreview. This stops preview from being started twice and
     * lets releaseCamera call stopPreview only while preview is running.
     */
    private boolean preview = false;
    private Camera mCamera;

    /**
     * Opens the camera, which may give null, and attaches this activity as the surface callback.
     * It starts preview at once if the camera opened and preview is not running, then rebuilds
     * controlTime.
     */
    public void setSurfaceView() {
        mCamera = getCameraInstance();
        // The release flag is cleared even when Camera.open failed and mCamera is null.
        VideoRecorder.setRelease(false);
        Log.i(TAG, "---mCamera---" + mCamera);
        if (surfaceView != null && chronometer != null) {
            Log.i(TAG, "surfaceView != null && chronometer != null");
            surfaceHolder = surfaceView.getHolder();
            // This surface type is deprecated on newer API levels, where the platform sets it
            // automatically.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceHolder.addCallback(this);
            if (!preview && mCamera != null) {
                try {
                    // An IOException is only logged, and startPreview below still runs.
                    mCamera.setPreviewDisplay(surfaceHolder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mCamera.startPreview();
                preview = true;
            }
            initMediaControl();

        }

    }

    /**
     * Replaces any earlier MediaControl, so recording state kept in the old instance is no longer
     * reachable from here.
     */
    public void initMediaControl() {
        controlTime = new MediaControl(ui, surfaceHolder, chronometer, mCamera);

    }

    /**
     * 安全的获取摄像头
     *
     * @return 摄像头，打开失败时为null
     */
    public Camera getCameraInstance() {
        Camera c = null;
        try {
            // Camera.open() with no argument opens the first back-facing camera. It throws when
            // the camera is busy or unavailable, and the catch turns that into a null return.
            c = Camera.open();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * 修改通知icon,通知主界面
     *
     * @param isRecord true 录像状态 false 暂停
     */
    public void sendBroadChangeIcon(boolean isRecord) {
        // If the notification service is not running, it is started first. The static icon is set
        // beforehand, so it always begins with the pause icon whatever isRecord is.
        if (!VideoServiceOperate.isServiceRunning(context,
                VideoService.Action)) {
            VideoService.icon = R.drawable.record_pause;
            VideoServiceOperate.startNotification(context);
        }

        Intent intent = new Intent();
        // Other screens listening for this action receive index 2 and the recording state.
        intent.setAction("com.briverex.remotecontrol.ui.SetDriveRecordUI");
        intent.putExtra("index", 2);
        intent.putExtra("record", isRecord);
        sendBroadcast(intent);
    }

    /**
     * The three message codes only need to differ from each other; locationHandler switches on
     * them.
     */
    public static final int MSG_LOCATION = 0x1201;// 地图定位的回调
    public static final int MSG_CAN_CLICK = 0x1202;// 防止抖动，恢复可点击
    public static final int MSG_PROMPT = 0x1203;
    /**
     * Delay in milliseconds before the start/stop button accepts clicks again.
     */
    public static final int DELAY_CLICK_TIME = 2000;

    /**
     * Built during field initialisation on the main thread, so this Handler uses the main looper.
     * Location and broadcast code therefore touch the views only through these messages.
     */
    Handler locationHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOCATION:// gps
                    Bundle bundle = msg.getData();
                    String gps = bundle.getString("tv_gps");
                    String speed = bundle.getString("tv_speed");
                    // The date label is refreshed on every fix, so it moves to the next day while
                    // the screen stays open.
                    tv_date.setText(DatetimeUtil.getCurrentDate());
                    tv_gps.setText("gps:" + gps);
                    tv_speed.setText("速度：" + speed + "km/h");
                    tv_gps.invalidate();
                    tv_speed.invalidate();

                    break;

                case MSG_CAN_CLICK:// 防止抖动
                    canClick();
                    break;

                case MSG_PROMPT://语音唤醒提示
                    Bundle bundles = msg.getData();
                    String showPrompt = bundles
                            .getString("showPrompt");
                    // A fresh Prompt replaces the field each time, so later uses of prompt show
                    // the last voice message's prompt object.
                    prompt = new Prompt(context);
                    prompt.setBackgroundResource(R.drawable.tools_prompt);
                    prompt.setIcon(R.drawable.tools_prompt_warning);
                    prompt.setText(showPrompt);
                    prompt.show();
                    break;

                default:
                    break;
            }

        }

    };
    /**
     * Created lazily in startLocation. stopLocation removes this listener, and destoryLocation
     * destroys the proxy and sets it to null so a later startLocation builds a new one.
     */
    protected LocationManagerProxy mAMapLocationManager;
    Thread locationThread = null;

    /**
     * Removing the listener first keeps repeated resumes from registering it more than once.
     */
    protected void restartLocation() {
        Log.e(TAG, "restartLocation()");
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
        }
        startLocation();
    }

    protected void stopLocation() {
        Log.e(TAG, "stopLocation()");
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
        }

    }

    protected void destoryLocation() {
        Log.e(TAG, "destoryLocation()");
        stopLocation();
        if (mAMapLocationManager != null) {
            mAMapLocationManager.destory();
            mAMapLocationManager = null;
        }

    }

    /**
     * The proxy is obtained once and reused. Updates come from the "lbs" provider, with 1000 and 1
     * given as the time and distance limits between fixes.
     */
    protected void startLocation() {
        Log.e(TAG, "startLocation()");
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(context);
        }
        // 每隔固定时间发起一次定位请求
        mAMapLocationManager.requestLocationUpdates(
                "lbs", 1000, 1, this);

    }

    /**
     * Fetches the AMapLocationExt singleton and starts it only if it has no location yet. It then
     * installs a listener that formats the fix exactly like onLocationChanged(AMapLocation).
     */
    public void getLocationInfo() {

        aMapLocationExt = AMapLocationExt.getIntance();

        if (AMapLocationExt.getLocation() == null) {
            aMapLocationExt.init(ui);
            aMapLocationExt.start();
        }

        Log.i(TAG, "aMapLocationExt-->" + aMapLocationExt);

        aMapLocationExt.setReqLocListener(new AMapLocationExt.ReqLocationListener() {

            @Override
            public void onLocationListener(AMapLocation aLocation) {

                Log.i(TAG, "aLocation------");
                String longitude = "";
                String latitude = "";
                String speed = "";
                String gps = "";
                String time = "";
                longitude = String.valueOf(aLocation.getLongitude());
                latitude = String.valueOf(aLocation.getLatitude());
                gps = longitude + "," + latitude;
                // getSpeed() is in metres per second, and String.valueOf of a float never yields
                // null.
                speed = String.valueOf(aLocation.getSpeed());// m/s
                time = DatetimeUtil.getCurrentDatetime();
                Log.i(TAG, "speed--->" + speed);
                speed = (speed == null) ? "" : speed;
                if (!isEmptyString(speed.trim())) {
                    double vDouble = 0;
                    try {
                        // An unparsable speed leaves vDouble at 0, which ends up as "0.0".
                        vDouble = Double.valueOf(speed.trim());
                    } catch (Exception e) {
                    }
                    // Converts m/s to km/h and rounds half-up to one decimal, for example 7.3 m/s
                    // × 3.6 = 26.28, shown as "26.3".
                    speed = String.valueOf(vDouble * 3.6);
                    speed = new BigDecimal(speed).setScale(1,
                            BigDecimal.ROUND_HALF_UP).toString();
                }

                longitude = (longitude == null) ? "" : longitude;
                latitude = (latitude == null) ? "" : latitude;
                speed = (speed == null) ? "" : speed;

                Message msg = Message.obtain();
                Bundle bundle = new Bundle();

                bundle.putString("tv_gps", gps);
                bundle.putString("tv_speed", speed);
                msg.setData(bundle);
                msg.what = MSG_LOCATION;
                // The text views are updated by locationHandler on the main looper, not in this
                // callback.
                locationHandler.sendMessage(msg);

                StringBuilder sb = new StringBuilder();
                sb.append("aMapLocationExt 回调:");
                sb.append("纬度").append(latitude);
                sb.append(",经度").append(longitude);
                sb.append("精度").append(aLocation.getAccuracy());
                sb.append(",方向").append(aLocation.getBearing());
                sb.append("服务提供者").append(aLocation.getProvider());
                sb.append(",速度").append(speed);

                sb.append("时间").append(aLocation.getTime());
                sb.append(",城市").append(aLocation.getCity());
                sb.append(",District").append(aLocation.getDistrict());
                sb.append(",海拔").append(aLocation.getAltitude());
                sb.append(",extras ").append(
                        aLocation.getExtras().describeContents());

                Log.e(TAG, sb.toString());

                Log.i(TAG, "VideoRecorder.isRecording----"
                        + VideoRecorder.isRecording);

                // A fix reaches controlTime only while recording.
                if (VideoRecorder.isRecording) {
                    Log.i(TAG, "----!VideoRecorder.isRecording----");

                    Log.i(TAG, "----chronometer----" + chronometer);
                    controlTime.setMapLocation(aLocation);

                }

            }
        });

    }

    // 相关按钮点击事件

    /**
     * 开始录像
     *
     * @return 是否成功开始
     */
    public boolean startRecorder() {
        // Reports false when controlTime is null or its start() fails; in that case the button and
        // the notification are left unchanged. On success it swaps the button image, locks the
        // button for DELAY_CLICK_TIME and broadcasts the recording state.
        boolean flag = true;
        // 开始录像
        if (controlTime != null && controlTime.start()) {
            btn_begin_stop.setBackgroundResource(R.drawable.record_start_selector);
            isNotCanClick();
            sendBroadChangeIcon(true);
        } else {
            flag = false;
        }

        return flag;
    }

    /**
     * 停止录像
     *
     * @return 是否执行了停止
     */
    public boolean stopRecorder() {
        // True means the stop was issued, which needs controlTime and the button to be non-null.
        // It does not mean controlTime.stop() succeeded. The button image, click lock and
        // broadcast are all done before the stop call. Callers release the camera only on true.
        Log.i(TAG, "Media---stopRecorder()---");
        boolean flag = false;
        // 停止录像
        if (controlTime != null && btn_begin_stop != null) {
            Log.i(TAG, "controlTime.stop();");
            btn_begin_stop.setBackgroundResource(R.drawable.record_stop_selector);
            isNotCanClick();
            sendBroadChangeIcon(false);
            controlTime.stop();
            flag = true;
        }
        return flag;
    }

    /**
     * 不可点击
     */
    private void isNotCanClick() {
        // Each call queues its own MSG_CAN_CLICK, so a second call within two seconds leaves an
        // earlier message that unlocks the button before the later delay ends.
        if (btn_begin_stop != null) {
            btn_begin_stop.setClickable(false);
            btn_begin_stop.setEnabled(false);
            Message msg = Message.obtain();
            msg.what = MSG_CAN_CLICK;
            locationHandler.sendMessageDelayed(msg, DELAY_CLICK_TIME);
        }
    }

    /**
     * 可点击
     */
    private void canClick() {
        // Only reached through MSG_CAN_CLICK, which is queued only after btn_begin_stop was found
        // to be non-null.
        btn_begin_stop.setClickable(true);
        btn_begin_stop.setEnabled(true);

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Log.e(TAG, "test surfaceChanged");
        surfaceHolder = holder;

        Log.i(TAG, "test format-->" + format);
        Log.i(TAG, "test width-->" + width);
        Log.i(TAG, "test height-->" + height);
        if (holder.getSurface() == null){
            Log.i(TAG, " holder.getSurface() == null");
            // preview surface does not exist
            return;
        }else if(mCamera == null){
            Log.i(TAG, "mCamera == null");
            return;
        }

        try {
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {// 连续对焦
                // The SDK string is parsed as an integer. When continuous-video focus is supported
                // but the value is 8 or lower, neither focus mode is set, because the auto branch
                // is an else.
                int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
                Log.e(TAG, "sdkVersion:" + sdkVersion);
                if (sdkVersion > 8) {
                    parameters
                            .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    mCamera.setParameters(parameters);
                }

            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                mCamera.setParameters(parameters);
            }
            // start preview with new settings

            mCamera.setPreviewDisplay(surfaceHolder);

            if (!preview) {
                mCamera.startPreview();
                preview = true;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e(TAG, "test surfaceCreated");
        if (mCamera == null) {
            Log.i(TAG, "mCamera == null");
            mCamera = getCameraInstance();
            if (mCamera == null) {
                return;
            }
        }
        try {
            mCamera.setPreviewDisplay(holder);

        } catch (IOException exception) {
            exception.printStackTrace();
            mCamera.release();
            mCamera = null;
        }
    }

    Camera.Size size;


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e(TAG, "test surfaceDestroyed");
        releaseCamera();

    }

    /**
     * 是否预览
     *
     * @return 当前机型能否预览
     */
    private boolean isCanPreView() {

        boolean flag = true;
        String sdk = android.os.Build.VERSION.SDK;
        String model = android.os.Build.MODEL;
        String release = android.os.Build.VERSION.RELEASE;
        Log.i(TAG, "test model-->" + model);
        Log.i(TAG, "test sdk-->" + sdk);
        Log.i(TAG, "test release-->" + release);

        if (model.equals("GT-I9228")) {
            prompt.setText("当前手机不能预览");
            prompt.show();
            flag = false;
        }

        return flag;
    }

    /**
     * 判断GPS是否开启
     *
     * @return true 表示开启
     */
    private boolean isGPSOpen() {
        LocationManager alm = (LocationManager) ui
                .getSystemService(Context.LOCATION_SERVICE);
        if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            return true;
        }

        return false;
    }

    /**
     * 显示GPS弹出窗
     */
    private void showGPSDialog() {
        if (!isGPSOpen()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ui);
            builder.setTitle("GPS状态");
            builder.setMessage("打开GPS可以详细记录位置信息");
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();

        }
    }

    /**
     * 提示SD卡内存不足对话框
     */
    public void showEnoughSDDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ui);
        builder.setTitle("SD卡容量不足提示");
        builder.setMessage("当前SD卡不足以录制完预定时间\n可以去设置界面设置降低视频质量或是减少保留视频时长\n是：去设置界面\n否：继续录制\n取消：不录制");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(ui, SetDriveRecordUI.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startRecorder();
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("退出录像提示");
        builder.setMessage("您确定退出录像界面吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (VideoRecorder.isRecording) {
                    Log.i(TAG, "-------builder.setPositiveButton-------");
                    if (stopRecorder()) {
                        releaseCamera();
                        MediaRecorderUI.this.finish();
                    }
                } else {
                    MediaRecorderUI.this.finish();
                }

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Static, with the chronometer and controller passed in, so it needs no activity instance.
     * Null strings are stored as "". The chronometer text becomes the play progress and
     * controlTime supplies the file name. The shared database is reopened if closed before the
     * insert.
     */
    public static void saveLocationInfo(String longitude, String latitude,
                                        String speed, String time, Chronometer chronometer,
                                        MediaControl controlTime) {

        VideoRecordLocationInfo info = new VideoRecordLocationInfo();
        info.setLongitude(longitude == null ? "" : longitude);
        info.setLatitude(latitude == null ? "" : latitude);
        info.setSpeed(speed == null ? "" : speed);
        info.setTime(time == null ? "" : time);
        if (chronometer != null) {
            info.setPlayProgress(chronometer.getText().toString());
        }
        if (controlTime != null) {
            info.setFileName(controlTime.getFileName());
        }

        if (!SQLiteSingle.getInstance().isOpen()) {
            SQLiteSingle.getInstance().open();
            Log.e(TAG, "!SQLiteSingle.getInstance().isOpen()");
        }
        Log.i(TAG, "SQLiteSingle.getInstance().insert(info);");

        SQLiteSingle.getInstance().insert(info);

    }

    /**
     * 添加广播
     */
    public void addBroadcast() {
        // registerReceiver without a Handler delivers onReceive on the main thread, even though
        // registration happens on this short-lived worker thread. mybroadcast is assigned on that
        // worker thread.
        Thread broadcast_thread = new Thread() {
            @Override
            public void run() {
                super.run();

                mybroadcast = new TTSBroadcast();
                IntentFilter mFilter = new IntentFilter();
                mFilter.addAction("com.briverex.remotecontrol.ui.MediaRecorderUI");
                registerReceiver(mybroadcast, mFilter);
            }

        };

        broadcast_thread.start();

    }

    @Override
    protected void onPause() {
        Log.i(TAG, "test onPause()");
        if (VideoRecorder.isRecording) {
            if (stopRecorder()) {
                releaseCamera();
            }
        } else {
            releaseCamera();
        }
        stopLocation();
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "test onStop()");
        if (aMapLocationExt != null) {
            aMapLocationExt.stop();
            aMapLocationExt.destory();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "test onDestroy()");
        if (mybroadcast != null) {
            unregisterReceiver(mybroadcast);
        }
        stopLocation();
        destoryLocation();

        controlTime = null;
        super.onDestroy();
    }

    /**
     * Does nothing when no camera is open. Preview is stopped only if running, the preview
     * callback is cleared, and the camera is released. Setting the release flag is what onResume
     * and the start button test.
     */
    private void releaseCamera() {
        if (mCamera != null) {

            if (preview) {
                mCamera.stopPreview();
                preview = false;
            }
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
            VideoRecorder.setRelease(true);
            Log.i(TAG, "---releaseCamera---");

        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.i(TAG, "test --- onUserLeaveHint---");
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
        }

    }

    /**
     * These platform LocationListener callbacks stay empty; fixes are handled in
     * onLocationChanged(AMapLocation).
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        Log.i(TAG, "aLocation------");
        if (null != aLocation) {
            String longitude = String.valueOf(aLocation.getLongitude());
            String latitude = String.valueOf(aLocation.getLatitude());
            String gps = longitude + "," + latitude;
            String speed = String.valueOf(aLocation.getSpeed());// m/s
            String time = DatetimeUtil.getCurrentDatetime();
            Log.i(TAG, "speed--->" + speed);
            speed = (speed == null) ? "" : speed;
            if (!isEmptyString(speed.trim())) {
                double vDouble = 0;
                try {
                    vDouble = Double.valueOf(speed.trim());
                } catch (Exception e) {
                }
                speed = String.valueOf(vDouble * 3.6);
                speed = new BigDecimal(speed).setScale(1,
                        BigDecimal.ROUND_HALF_UP).toString();
            }

            longitude = (longitude == null) ? "" : longitude;
            latitude = (latitude == null) ? "" : latitude;
            speed = (speed == null) ? "" : speed;

            Message msg = Message.obtain();
            Bundle bundle = new Bundle();

            bundle.putString("tv_gps", gps);
            bundle.putString("tv_speed", speed);
            msg.setData(bundle);
            msg.what = MSG_LOCATION;
            locationHandler.sendMessage(msg);

            StringBuilder sb = new StringBuilder();
            sb.append("aMapLocationExt 回调:");
            sb.append("纬度").append(latitude);
            sb.append(",经度").append(longitude);
            sb.append("精度").append(aLocation.getAccuracy());
            sb.append(",方向").append(aLocation.getBearing());
            sb.append("服务提供者").append(aLocation.getProvider());
            sb.append(",速度").append(speed);

            sb.append("时间").append(aLocation.getTime());
            sb.append(",城市").append(aLocation.getCity());
            sb.append(",District").append(aLocation.getDistrict());
            sb.append(",海拔").append(aLocation.getAltitude());
            sb.append(",extras ").append(
                    aLocation.getExtras().describeContents());

            Log.e(TAG, sb.toString());

            Log.i(TAG, "VideoRecorder.isRecording----"
                    + VideoRecorder.isRecording);

            if (VideoRecorder.isRecording) {
                Log.i(TAG, "----!VideoRecorder.isRecording----");

                Log.i(TAG, "----chronometer----" + chronometer);
                controlTime.setMapLocation(aLocation);

            }
        }
    }

    /**
     * This screen loads nothing through the base class's loader hooks, so all three are empty and
     * doInBackgroundLoader returns null.
     */
    @Override
    protected void onStartLoader() {

    }

    @Override
    protected byte[] doInBackgroundLoader() {
        return null;
    }

    @Override
    protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {

    }
}
