package com.briverex.remotecontrol.http.bean;

/**
 * Looking up a user name: Eop is "Email" or "Mobile" and says what EmailOrMobile holds.
 */
public class GetUserName1Bean {

	private String Type;
	private String Eop;
	private String EmailOrMobile;

	public void setType(String type) {
		Type = type;
	}

	public void setEop(String eop) {
		Eop = eop;
	}

	public void setEmailOrMobile(String emailOrMobile) {
		EmailOrMobile = emailOrMobile;
	}
}
