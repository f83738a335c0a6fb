package com.tools.telephony;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class TelephonyInfo {

	protected Context context;

	public TelephonyInfo(Context context) {
		this.context = context;
	}

	/**
	 * The phone's unique id: its IMEI, or where the system withholds it, the Android id.
	 */
	public String getIMEI() {
		String imei = null;
		try {
			imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			// from Android 10 only privileged apps may read it
		}
		return imei != null && imei.length() > 0 ? imei
				: Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
