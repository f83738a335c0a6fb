package com.briverex.remotecontrol.http.bean;

/**
 * Lifting the login limit: GetMobileCode sends UserName and Mobile, ClearTokenNo sends
 * UserName, the Vid that GetMobileCode answered and the Code from the SMS.
 */
public class ClearToken1Bean {

	private String FunType;
	private String UserName;
	private String Mobile;
	private String Vid;
	private String Code;

	public void setFunType(String funType) {
		FunType = funType;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public void setVid(String vid) {
		Vid = vid;
	}

	public void setCode(String code) {
		Code = code;
	}
}
