package com.tools.util;

import android.net.Uri;

/**
 * The project's log: a thin layer over android.util.Log. A null message is logged as "null".
 */
public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	/** Logs the exception with its stack trace; nothing is thrown. */
	public static void exception(String tag, Throwable t) {
		android.util.Log.e(tag, String.valueOf(t), t);
	}

	/** Logs a uri and each of its query parameters. */
	public static void printUri(String tag, Uri uri) {
		i(tag, "uri:" + uri);
		for (String name : uri.getQueryParameterNames()) {
			i(tag, name + "=" + uri.getQueryParameter(name));
		}
	}
}
