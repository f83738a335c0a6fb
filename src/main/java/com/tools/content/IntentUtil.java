package com.tools.content;

import android.content.Intent;
import android.net.Uri;

public class IntentUtil {

	/**
	 * A dial intent for number, startable from any context; null for an empty number.
	 */
	public static Intent createTel(String number) {
		if (number == null || number.trim().length() <= 0) {
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.trim()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
