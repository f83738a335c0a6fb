package com.briverex.remotecontrol.ram;

import com.briverex.remotecontrol.operate.UserOperate;

public class HttpRam
{
	/**
	 * Query values are encoded in this charset, and server text is read in it.
	 */
	private static final String urlCharset = "UTF-8";

	private static final String textCharset = "UTF-8";

	private static final String localCharset = "UTF-8";

	private static final int connectTimeout = 10000;

	private static final int readTimeout = 30000;

	public static String getUrlcharset()
	{
		return urlCharset;
	}

	public static String getTextcharset()
	{
		return textCharset;
	}

	public static String getLocalcharset()
	{
		return localCharset;
	}

	public static int getConnectTimeout()
	{
		return connectTimeout;
	}

	public static int getReadTimeout()
	{
		return readTimeout;
	}

	/**
	 * The login key the server gave the current account (kept in UserInfo.reserve1), or null
	 * when nobody has logged in.
	 */
	public static String getSessionId()
	{
		return UserOperate.getCurrentHttpLoginKey();
	}
}
