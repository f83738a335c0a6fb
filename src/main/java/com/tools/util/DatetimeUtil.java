/*
 * Formats and parses dates with three fixed patterns and gives the current time as milliseconds or
 * text. Each pattern-based format or parse builds its own SimpleDateFormat in the default locale,
 * so calls share no formatter state. All current-time helpers go through getCurrent and
 * toFormatString.
 */
package com.tools.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text: date "yyyy-MM-dd", time "HH:mm:ss", datetime "yyyy-MM-dd HH:mm:ss".
 */
public class DatetimeUtil {
	private static final String TAG = DatetimeUtil.class.getSimpleName();

	private static final String DATE = "yyyy-MM-dd";
	private static final String TIME = "HH:mm:ss";
	/**
	 * Joins the two with a space, giving text such as "2015-03-09 08:05:01".
	 */
	private static final String DATETIME = DATE + " " + TIME;

	public static long getCurrentMilliseconds() {
		return System.currentTimeMillis();
	}

	public static String getCurrent(String pattern) {
		return toFormatString(pattern, new Date());
	}

	public static String getCurrentDate() {
		return getCurrent(DATE);
	}

	public static String getCurrentTime() {
		return getCurrent(TIME);
	}

	public static String getCurrentDatetime() {
		return getCurrent(DATETIME);
	}

	public static String toFormatString(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	public static String toDateString(Date date) {
		return toFormatString(DATE, date);
	}

	public static String toDatetimeString(Date date) {
		return toFormatString(DATETIME, date);
	}

	/** Returns null when text is null or does not match pattern. */
	public static Date parseFormatDate(String pattern, String text) {
		try {
			// SimpleDateFormat is lenient by default, so a month of 13 rolls into the next year.
			// Characters after a matched prefix are ignored.
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
		} catch (ParseException | NullPointerException e) {
			Log.e(TAG, "parseFormatDate():" + pattern + "," + text);
			return null;
		}
	}

	public static Date parseDate(String text) {
		return parseFormatDate(DATE, text);
	}

	public static Date parseDatetime(String text) {
		return parseFormatDate(DATETIME, text);
	}

	/** True when date lies before now. */
	public static boolean isPassDate(Date date) {
		// The date must not be null. The comparison is in epoch milliseconds, so time zones do not
		// matter.
		return date.getTime() < getCurrentMilliseconds();
	}

	/** Seconds as minutes:seconds, 300 gives "5:00". */
	public static String Seconds2MMString(long seconds) {
		// Minutes are not wrapped into hours: 3725 gives "62:05".
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}
}
