/*
 * Numbers each push category from 1 (alert) to 7 (annual verification) with no gaps. The values
 * are private constants that can only be read through the static getters, so nothing outside can
 * change them.
 */
package com.briverex.remotecontrol.ram;

/**
 * The "type" numbers of a push message.
 */
public class PushTypeRam
{
	/**
	 * No two categories share a number, so a received type matches at most one getter.
	 */
	private static final int alert = 1;

	private static final int violation = 2;

	private static final int maintenance = 3;

	private static final int news = 4;

	private static final int coupon = 5;

	private static final int insurance = 6;

	private static final int annualVerification = 7;

	public static int getAlert()
	{
		return alert;
	}

	public static int getViolation()
	{
		return violation;
	}

	public static int getMaintenance()
	{
		return maintenance;
	}

	public static int getNews()
	{
		return news;
	}

	public static int getCoupon()
	{
		return coupon;
	}

	public static int getInsurance()
	{
		return insurance;
	}

	public static int getAnnualVerification()
	{
		return annualVerification;
	}
}
