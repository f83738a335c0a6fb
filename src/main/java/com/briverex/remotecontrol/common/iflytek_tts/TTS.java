/*
 * Drives one shared iFlytek SpeechSynthesizer held in static fields. init creates it, opens the
 * settings preferences and applies engine, voice, speed, pitch, volume and stream parameters. play
 * then speaks text through a listener that records buffering and playing percentages, and stop
 * halts speech and destroys the synthesizer. init must run before play or stop. getResourcePath
 * builds a semicolon-joined pair of asset paths for local synthesis.
 */
package com.briverex.remotecontrol.common.iflytek_tts;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;

public class TTS {

    private static String TAG = "TTS";
    static Context appContext;
    private static SpeechSynthesizer mTts;
    public static final String PREFER_NAME = "com.iflytek.setting";
    private static SharedPreferences mSharedPreferences;
    private RadioGroup mRadioGroup;
    private Toast mToast;
    public static String voicerCloud = "xiaoyan";// 云端发音人
    public static String voicerLocal = "xiaoyan";// 本地发音人
    private static int mPercentForBuffering = 0;// 缓冲进度
    private static int mPercentForPlaying = 0;// 播放进度
    private static String mEngineType = "cloud";// 引擎类型
    private static int selectedNumCloud = 0;// 云端发音人列表中已选择的发音人索引
    private static int selectedNumLocal = 0;// 本地发音人列表中已选择的发音人索引

    public static void init(Context context) {
        // setParam runs right after creation, without waiting for the init listener, which only
        // logs the result code.
        mTts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);
        appContext = context;
        // Preferences must be opened before setParam, which reads speed, pitch, volume and stream
        // type from them.
        mSharedPreferences = context.getSharedPreferences(PREFER_NAME,
                Context.MODE_PRIVATE);
        setParam(context);
        // This is assigned after setParam, so setParam sees the value the field held before; with
        // the initial value that is also "cloud".
        mEngineType = "cloud";
    }

    /**
     * 播放
     */
    public static void play(String text) {
        // Text that arrives while speech is still playing is dropped, not queued.
        if (!mTts.isSpeaking()) {
            mTts.startSpeaking(text, mTtsListener);
        }
        // 睡眠后再发下一条语音消息
        try {
            // The 1000 ms sleep blocks the caller on every call, started or dropped, which spaces
            // out consecutive messages.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止播放
     */
    public static void stop() {
        // After destroy, mTts still refers to the destroyed synthesizer until init assigns a new
        // one.
        mTts.stopSpeaking();
        // 退出时释放连接
        mTts.destroy();
    }

    /**
     * 合成回调监听。
     */
    private static SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
            mPercentForBuffering = percent;
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
            mPercentForPlaying = percent;
        }

        @Override
        public void onCompleted(SpeechError error) {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };


    /**
     * 初始化监听器。
     */
    private static InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);
        }
    };

    /**
     * 参数设置
     *
     * @param context
     */
    private static void setParam(Context context) {
        // 清空参数
        mTts.setParameter("params", null);

        // 根据合成引擎设置相应参数
        if (mEngineType.equals("cloud")) {
            // The engine type and voice are set only for the cloud engine; otherwise they stay
            // unset after the clear above. Speed, pitch and volume below default to "50" and
            // stream type to "3" when a preference key is absent.
            mTts.setParameter("engine_type", "cloud");
            // 设置在线合成发音人
            mTts.setParameter("voice_name", voicerCloud);
        }
        //设置合成语速
        mTts.setParameter("speed", mSharedPreferences.getString("speed_preference", "50"));
        //设置合成音调
        mTts.setParameter("pitch", mSharedPreferences.getString("pitch_preference", "50"));
        //设置合成音量
        mTts.setParameter("volume", mSharedPreferences.getString("volume_preference", "50"));
        //设置播放器音频流类型
        mTts.setParameter("stream_type", mSharedPreferences.getString("stream_preference", "3"));
    }

    //获取发音人资源路径
    private String getResourcePath(Context context) {
        // Joins the common tts/common.jet resource and the voice file named by voicerLocal with
        // ";". With "xiaoyan", the second part points at tts/xiaoyan.jet.
        StringBuffer tempBuffer = new StringBuffer();
        //合成通用资源
        tempBuffer.append(ResourceUtil.generateResourcePath(context, ResourceUtil.RESOURCE_TYPE.assets, "tts/common.jet"));
        tempBuffer.append(";");
        //发音人资源
        tempBuffer.append(ResourceUtil.generateResourcePath(context, ResourceUtil.RESOURCE_TYPE.assets, "tts/" + TTS.voicerLocal + ".jet"));
        return tempBuffer.toString();
    }
}
