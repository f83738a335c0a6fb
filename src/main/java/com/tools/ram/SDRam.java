/*
 * Builds relative directory paths by joining constant segments that each begin with "/". The
 * company segment is the root and the app path nests under it. Crash, log, upgrade, image cache
 * and video record paths nest under the app path. The three log kinds nest under the log path, and
 * news nests under the image cache. The apk name and system download path stand alone. No storage
 * root is included, so callers prepend one, as TTSService does for the video record path.
 */
package com.tools.ram;

@SuppressWarnings("unused")
public class SDRam
{
	private static final String apkName = "/RemoteControl.apk";
	
	private static final String company = "/hst";
    
	private static final String app = "/remoteControl";

	private static final String crash = "/crash";
	
	private static final String log = "/log";
	
	private static final String flowLog = "/flowlog";
	
	private static final String pushLog = "/pushlog";
	
	private static final String statusLog = "/statuslog";
	
	private static final String upgrade = "/upgrade";
	
	private static final String systemDownload = "/Download";
	
	private static final String imageCache = "/imageCache";
	
	private static final String news = "/news";
	
	private static final String videoRecord = "/videoRecord";
	
	public static String getApkname()
	{
		return apkName;
	}

	public static String getCompanyPath()
	{
		return company;
	}

	public static String getAppPath()
	{
		// Example: "/hst" + "/remoteControl" gives "/hst/remoteControl".
		return getCompanyPath() + app;
	}

	public static String getCrashPath()
	{
		return getAppPath() + crash;
	}

	public static String getLogPath()
	{
		return getAppPath() + log;
	}
	
	public static String getFlowLogPath()
	{
		// Two levels of nesting, giving "/hst/remoteControl/log/flowlog".
		return getLogPath() + flowLog;
	}
	
	public static String getPushLogPath()
	{
		return getLogPath() + pushLog;
	}
	
	public static String getStatusLogPath()
	{
		return getLogPath() + statusLog;
	}
	
	public static String getUpgradePath()
	{
		return getAppPath() + upgrade;
	}

	public static String getSystemDownloadPath()
	{
		// Not nested under the company root; returns just "/Download".
		return systemDownload;
	}

	public static String getImageCacheDir()
	{
		return getAppPath() + imageCache;
	}

	public static String getImageCacheForNews()
	{
		// Example result: "/hst/remoteControl/imageCache/news".
		return getImageCacheDir() + news;
	}
	
	public static String getVdeoRecordPath(){
		return getAppPath() + videoRecord;
	}
}
