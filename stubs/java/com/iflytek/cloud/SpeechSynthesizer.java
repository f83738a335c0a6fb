// Stand-in for the iFlytek speech SDK's SpeechSynthesizer: hands text on to Android's TextToSpeech
// and reports to the listeners. Parameters kept: "speed" and "pitch" (0-100, 50 normal); "params"
// with null clears them.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

	private final Map<String, String> params = new HashMap<String, String>();
	private final TextToSpeech speaker;
	private SynthesizerListener listener;
	private int utterance;

	private SpeechSynthesizer(Context context, final InitListener initListener) {
		speaker = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (initListener != null) {
					initListener.onInit(status == TextToSpeech.SUCCESS ? 0 : 20999);
				}
			}
		});
		speaker.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String id) {
				if (listener != null) {
					listener.onSpeakBegin();
				}
			}

			@Override
			public void onDone(String id) {
				if (listener != null) {
					// Progress is reported only once, as 100 when the utterance ends, unlike the
					// iFlytek SDK, which reports it as speaking goes on.
					listener.onSpeakProgress(100, 0, 0);
					listener.onCompleted(null);
				}
			}

			@Override
			public void onError(String id) {
				if (listener != null) {
					listener.onCompleted(new SpeechError(20999, "speech failed"));
				}
			}
		});
	}

	/**
	 * A new synthesizer with its own TextToSpeech is built on each call, unlike the SDK, which
	 * keeps one shared instance.
	 */
	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		return new SpeechSynthesizer(context, listener);
	}

	public boolean setParameter(String key, String value) {
		if ("params".equals(key) && value == null) {
			params.clear();
		} else {
			params.put(key, value);
		}
		return true;
	}

	public boolean isSpeaking() {
		return speaker.isSpeaking();
	}

	public int startSpeaking(String text, SynthesizerListener listener) {
		this.listener = listener;
		speaker.setSpeechRate(scale("speed"));
		speaker.setPitch(scale("pitch"));
		Bundle args = new Bundle();
		return speaker.speak(text, TextToSpeech.QUEUE_FLUSH, args, "utterance" + (++utterance)) == TextToSpeech.SUCCESS ? 0 : 20999;
	}

	private float scale(String key) {
		try {
			return Integer.parseInt(params.get(key)) / 50f;
		} catch (RuntimeException e) {
			return 1f;
		}
	}

	public void stopSpeaking() {
		speaker.stop();
	}

	public boolean destroy() {
		speaker.shutdown();
		return true;
	}
}
