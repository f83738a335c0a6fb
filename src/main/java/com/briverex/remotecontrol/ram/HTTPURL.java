/*
 * Builds each address on demand from HttpDomain.getUrl2() and caches nothing, so a change of
 * domain there shows in every later call. Every getter except getUrl2 passes one fixed path
 * through url, and getReg_protocol also appends a key for its value.
 */
package com.briverex.remotecontrol.ram;

/**
 * Request addresses on the server that HttpDomain names. Each path is the getter's name, and each
 * address ends with "?" so that the BeanTool.toURLEncoder output ("k=v&k=v") follows directly,
 * for example getLogin() gives "http://127.0.0.1:8080/login?".
 */
public class HTTPURL
{
	private static String url(String path)
	{
		return HttpDomain.getUrl2() + "/" + path + "?";
	}

	/**
	 * The site root, the same as HttpDomain.getUrl2().
	 */
	public static String getUrl2()
	{
		// No path and no "?" are added, so query fields appended here would follow the bare root.
		return HttpDomain.getUrl2();
	}

	/**
	 * Ends with the key of the project type code that the caller appends.
	 */
	public static String getReg_protocol()
	{
		return url("reg_protocol") + "code=";
	}

	public static String getLogin()
	{
		return url("login");
	}

	public static String getLogout()
	{
		return url("logout");
	}

	public static String getChinaPnr()
	{
		return url("chinaPnr");
	}

	public static String getRegister()
	{
		return url("register");
	}

	public static String getSecurityCode()
	{
		return url("securityCode");
	}

	public static String getResetPassword()
	{
		return url("resetPassword");
	}

	public static String getUppwd()
	{
		return url("uppwd");
	}

	public static String getFeedBack()
	{
		return url("feedBack");
	}

	public static String getUpdate_control_apk()
	{
		return url("update_control_apk");
	}

	public static String getInstallHelp()
	{
		return url("installHelp");
	}

	public static String getPhoneHelp()
	{
		return url("phoneHelp");
	}

	public static String getBind()
	{
		return url("bind");
	}

	public static String getLiftbind()
	{
		return url("liftbind");
	}

	public static String getCar_status_scan()
	{
		return url("car_status_scan");
	}

	public static String getFault_scan()
	{
		return url("fault_scan");
	}

	public static String getFortification()
	{
		return url("fortification");
	}

	public static String getFaultInfo()
	{
		return url("faultInfo");
	}

	public static String getOnekeycall()
	{
		return url("onekeycall");
	}

	public static String getRescue()
	{
		return url("rescue");
	}

	public static String getPosition()
	{
		return url("position");
	}

	public static String getCar_history_track()
	{
		return url("car_history_track");
	}

	public static String getRecord()
	{
		return url("record");
	}

	public static String getDraving()
	{
		return url("draving");
	}

	public static String getHistorydraving()
	{
		// historydraving and draving are separate paths; each text is used exactly as written, so
		// its spelling has to match the server's.
		return url("historydraving");
	}

	public static String getPushAlarm()
	{
		return url("pushAlarm");
	}

	public static String getAlarm_info()
	{
		return url("alarm_info");
	}

	public static String getNewsList()
	{
		return url("newsList");
	}

	public static String getCouponList()
	{
		return url("couponList");
	}

	public static String getNewDetails()
	{
		return url("newDetails");
	}

	public static String getCouponDetails()
	{
		return url("couponDetails");
	}

	public static String getGetCoupons()
	{
		return url("getCoupons");
	}

	public static String getCouponsList()
	{
		return url("couponsList");
	}

	public static String getCostsPrice()
	{
		return url("costsPrice");
	}

	public static String getControlMsg()
	{
		return url("controlMsg");
	}

	public static String getQuery_violation()
	{
		// The last of the fixed-path getters. A new endpoint follows the same pattern: a getter
		// named after its path that returns url of that path.
		return url("query_violation");
	}
}
