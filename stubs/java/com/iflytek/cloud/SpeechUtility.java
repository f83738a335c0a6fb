// Stand-in for the iFlytek speech SDK's SpeechUtility: holds the SDK parameters given at app start
// (e.g. "appid=..."); no account is checked.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility(params);
	}

	@Override
	public String toString() {
		return params;
	}
}
