package com.tools.app;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tools.util.Log;

/**
 * The installed app's package information.
 */
public class AppInfo {

	private static final String TAG = AppInfo.class.getSimpleName();

	private final Context context;

	public AppInfo(Context context) {
		this.context = context;
	}

	/**
	 * The versionName, such as "3.0.6"; null when the package can't be read.
	 */
	public String getVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.exception(TAG, e);
			return null;
		}
	}
}
