package com.briverex.remotecontrol.http.bean;

/**
 * The coupon detail query: the news detail fields plus the user it is for.
 */
public class CouponDetails1Bean extends NewsDetails1Bean {

	private String UserName;

	public void setUserName(String userName) {
		UserName = userName;
	}
}
