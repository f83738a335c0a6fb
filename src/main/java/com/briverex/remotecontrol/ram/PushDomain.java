package com.briverex.remotecontrol.ram;

import android.content.Context;

import com.tools.app.AppInfo;

/**
 * The push socket talks to the same host as HttpDomain, on the port in the system property
 * "push.port" (default 8081).
 */
public class PushDomain
{
	private static final String keyPort = "push.port";

	private static final int defPort = 8081;

	public static String getHost()
	{
		return HttpDomain.getHost();
	}

	public static int getPort()
	{
		return Integer.getInteger(keyPort, defPort);
	}

	/**
	 * The version name sent in the push login packet.
	 */
	public static String getAppVersion(Context context)
	{
		return new AppInfo(context).getVersion();
	}
}
