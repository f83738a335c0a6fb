// Stand-in for the iFlytek speech SDK's SpeechUtility: made at app start with the SDK parameters
// (e.g. "appid=..."), which it ignores; no account is checked.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
