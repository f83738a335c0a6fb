package com.briverex.remotecontrol.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tools.app.AppInfo;
import com.tools.net.NetworkState;
import com.tools.util.DatetimeUtil;
import com.tools.util.Log;
import com.briverex.remotecontrol.ram.HttpRam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class Utils {
	private static final String TAG = Utils.class.getSimpleName();

	/** 车辆列表中最后点选的行 */
	public static int position;

	/** 车辆状态轮询的延时(毫秒) */
	public static long vehicleStatesdelayMillis;

	/** 车辆位置轮询的延时(毫秒) */
	public static long vparkingdelayMillis;

	/** For example, 5 gives "05" and 12 gives "12". */
	public static String formatTime(int value) {
		return String.format(Locale.US, "%02d", value);
	}

	/** 今天, "yyyy-MM-dd" */
	public static String getCurrentTime1() {
		return DatetimeUtil.getCurrent("yyyy-MM-dd");
	}

	/** 现在, "HH:mm" */
	public static String getCurrentTimes() {
		return DatetimeUtil.getCurrent("HH:mm");
	}

	/**
	 * Brings a server time to "yyyy-MM-dd HH:mm:ss", so stored times sort as text: "/" or "-"
	 * may part the date, a space or "T" the time, and a fraction of a second is dropped.
	 * "2015/3/2 8:05:09" gives "2015-03-02 08:05:09". Text that is no date comes back unchanged.
	 */
	public static String formatDateForString(String date) {
		return formatDate(date, "%d-%02d-%02d %02d:%02d:%02d");
	}

	/** Like formatDateForString, without the seconds: "yyyy-MM-dd HH:mm". */
	public static String formatDateTimeForString(String date) {
		return formatDate(date, "%d-%02d-%02d %02d:%02d");
	}

	private static String formatDate(String date, String format) {
		if (date == null) {
			return null;
		}
		String[] part = date.trim().split("[-/ T:.]+");
		if (part.length < 3) {
			return date;
		}
		Integer[] value = {0, 0, 0, 0, 0, 0};
		try {
			for (int i = 0; i < value.length && i < part.length; i++) {
				value[i] = Integer.parseInt(part[i]);
			}
		} catch (NumberFormatException e) {
			return date;
		}
		return String.format(Locale.US, format, (Object[]) value);
	}

	/** A duration in minutes as days, hours and minutes: "1500" gives "1天1小时0分". */
	public static String formatDateTimeWithMinute(String minutes) {
		try {
			int m = Integer.parseInt(minutes.trim());
			return (m / 1440) + "天" + (m % 1440 / 60) + "小时" + (m % 60) + "分";
		} catch (Exception e) {
			return minutes;
		}
	}

	/** A duration in minutes as hours and minutes: "125" gives "2小时5分". */
	public static String formatTimeWithMinute(String minutes) {
		try {
			int m = Integer.parseInt(minutes.trim());
			return (m / 60) + "小时" + (m % 60) + "分";
		} catch (Exception e) {
			return minutes;
		}
	}

	/** Two decimals: 3.14159 gives "3.14". */
	public static String formatData(float value) {
		return String.format(Locale.US, "%.2f", value);
	}

	/**
	 * Blocking GET; returns the body as text, or null when the request fails. A timeout of 0
	 * takes the one from HttpRam.
	 */
	public static String getDateforUrl(String url, int connectTimeout, int readTimeout) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(connectTimeout > 0 ? connectTimeout : HttpRam.getConnectTimeout());
			conn.setReadTimeout(readTimeout > 0 ? readTimeout : HttpRam.getReadTimeout());
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "getDateforUrl():responseCode:" + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), HttpRam.getTextcharset());
		} catch (Exception e) {
			Log.exception(TAG, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		return new NetworkState(context).isConnected();
	}

	public static String getVersionName(Context context) {
		return new AppInfo(context).getVersion();
	}

	/** Decodes the picture in RGB_565, which takes half the memory of the default. */
	public static Drawable getBackground(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream in = context.getResources().openRawResource(resId);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(in, null, opt);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				Log.exception(TAG, e);
			}
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
