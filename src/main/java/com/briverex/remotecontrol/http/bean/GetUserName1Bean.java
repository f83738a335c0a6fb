package com.briverex.remotecontrol.http.bean;

/**
 * Looking up a user name: Eop is "Email" or "Mobile" and says what EmailOrMobile holds.
 */
public class GetUserName1Bean {

	private String Type;
	private String Eop;
	private String EmailOrMobile;

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getEop() {
		return Eop;
	}

	public void setEop(String eop) {
		Eop = eop;
	}

	public String getEmailOrMobile() {
		return EmailOrMobile;
	}

	public void setEmailOrMobile(String emailOrMobile) {
		EmailOrMobile = emailOrMobile;
	}
}
