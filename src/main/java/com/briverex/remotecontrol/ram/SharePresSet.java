package com.briverex.remotecontrol.ram;

/**
 * The preferences file name and the keys stored in it.
 */
public class SharePresSet
{
	private static final String name = "remoteControl";

	/** boolean: the guide has not been shown yet */
	private static final String isFirstLogin = "isFirstLogin";

	/** String holding a double: the last known position */
	private static final String gpsLat = "gpsLat";

	private static final String gpsLng = "gpsLng";

	/** String "remark,lat,lng", or "" when the slot is empty */
	private static final String homePoint = "homePoint";

	private static final String companyPoint = "companyPoint";

	private static final String quickPoint = "quickPoint";

	/** String: the feedback text not sent yet */
	private static final String feedbackIndex = "feedbackIndex";

	/** int: the id of the last notification shown */
	private static final String notifedID = "notifedID";

	public static String getName()
	{
		return name;
	}

	public static String keyIsFirstLogin()
	{
		return isFirstLogin;
	}

	public static String keyGpsLat()
	{
		return gpsLat;
	}

	public static String keyGpsLng()
	{
		return gpsLng;
	}

	public static String keyHomePoint()
	{
		return homePoint;
	}

	public static String keyCompanyPoint()
	{
		return companyPoint;
	}

	public static String keyQuickPoint()
	{
		return quickPoint;
	}

	public static String keyFeedbackIndex()
	{
		return feedbackIndex;
	}

	public static String keyNotifedID()
	{
		return notifedID;
	}
}
