/*
 * Starts and stops the TestServer service, passing the text to speak in the "text" extra.
 * getInstance must run first, since both methods use the static context it stores.
 */
package com.briverex.remotecontrol.common.iflytek_tts;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.briverex.remotecontrol.service.TestServer;

public class MyTTSService {

    private static Context context;
    public static MyTTSService getInstance(Context context){
        // Each call overwrites the shared context, so every instance uses the most recent one.
        MyTTSService.context = context;
        return new MyTTSService();
    }

    public void startServiceTTS(String ttsResult){
        Log.i("startService","startService()");
        Intent intent = new Intent(context, TestServer.class);
        intent.putExtra("text", ttsResult);
        context.startService(intent);
    }

    public void stopServiceTTS(){
        Log.i("stopService","stopService()");
        Intent intent = new Intent(context, TestServer.class);
        context.stopService(intent);
    }
}
