package com.tools.amap;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text helpers for AMap values.
 */
public class AMapUtil {

	/** Epoch milliseconds as local "yyyy-MM-dd HH:mm:ss". */
	public static String convertToTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
	}
}
