package com.tools.os;

import com.tools.util.Log;

import java.io.UnsupportedEncodingException;

public class Charset {
	private static final String TAG = Charset.class.getSimpleName();

	/**
	 * Decodes data in fromCharset and passes the text through toCharset, so characters that
	 * toCharset cannot hold become '?'. Null data or an unknown charset gives null.
	 */
	public static String convertString(byte[] data, String fromCharset, String toCharset) {
		if (data == null) {
			return null;
		}
		try {
			return new String(new String(data, fromCharset).getBytes(toCharset), toCharset);
		} catch (UnsupportedEncodingException e) {
			Log.exception(TAG, e);
			return null;
		}
	}
}
