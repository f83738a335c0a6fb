package com.tools.app;

import android.content.Context;
import android.content.Intent;

/**
 * The screen base of the start, login and push screens: AbsUI with the jumps that clear the
 * screens already open.
 */
public abstract class AbsUI2 extends AbsUI {

	public static void startClearTopUI(Context context, Class<?> cls, Intent intent) {
		startUI(context, cls, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	/**
	 * Clears the whole task, so cls is left as the only screen.
	 */
	public static void startClearTaskUI(Context context, Class<?> cls) {
		startUI(context, cls, new Intent().addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
