// Stand-in for the offline speech engine of the turn-by-turn package: hands text on to Android's
// TextToSpeech. The resource files are not needed; init() answers true once the speaker exists.
package com.autonavi.cvc.lib.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;

public class TTS {

	private static Context context;
	private static TextToSpeech speaker;
	private static volatile int status = TextToSpeech.SUCCESS;

	public static void initIsResV4(Context ctx, String resIn, String resOut) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	public static synchronized boolean init() {
		if (speaker == null && context != null) {
			speaker = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int result) {
					status = result;
				}
			});
		}
		return speaker != null;
	}

	/** Makes sure the speaker exists, as the engine needs before play. */
	public static void start() {
		init();
	}

	/** Speaks the text after what is already queued; the second argument selects nothing here. */
	public static synchronized int play(String text, int param) {
		return speaker == null || status != TextToSpeech.SUCCESS ? TextToSpeech.ERROR : speaker.speak(text, TextToSpeech.QUEUE_ADD, null);
	}

	public static synchronized void stop() {
		if (speaker != null) {
			speaker.stop();
		}
	}
}
