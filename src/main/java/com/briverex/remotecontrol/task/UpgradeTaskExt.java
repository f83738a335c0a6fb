/*
 * Stores an activity and its application context for subclasses, along with a helper that treats
 * null or zero-length strings as empty.
 */
package com.briverex.remotecontrol.task;

import android.app.Activity;
import android.content.Context;

import com.tools.util.Log;

public class UpgradeTaskExt {
	private static final String TAG = UpgradeTaskExt.class.getSimpleName();

	protected Activity ui = null;
	protected Context context = null;

	public UpgradeTaskExt(Activity ui) {
		init(ui);
	}

	private void init(Activity ui) {
		if (ui == null) {
			Log.exception(TAG, new NullPointerException("ui == null"));
		}

		this.ui = ui;
		context = ui.getApplicationContext();
	}

	protected static boolean isEmptyString(String src) {
		if (src == null || (src.length() <= 0))
			return true;
		else
			return false;
	}

	public void check() {

	}

}
