package com.briverex.remotecontrol.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tools.util.Log;
import com.briverex.remotecontrol.common.iflytek_tts.TTS;

/**
 * Speaks the extra "text" of each start command through the iFlytek wrapper TTS. MyTTSService
 * starts and stops it.
 */
public class TestServer extends Service {
	private static final String TAG = TestServer.class.getSimpleName();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		TTS.init(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String text = intent == null ? null : intent.getStringExtra("text");
		Log.i(TAG, "onStartCommand():text:" + text);
		if (text != null && text.length() > 0) {
			// TTS.play waits a second after each text, so it runs off the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					TTS.play(text);
				}
			}).start();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		TTS.stop();
		super.onDestroy();
	}
}
