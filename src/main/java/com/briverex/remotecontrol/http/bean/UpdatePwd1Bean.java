package com.briverex.remotecontrol.http.bean;

/**
 * UserPass is the new password.
 */
public class UpdatePwd1Bean {

	private String FunType;
	private String UserName;
	private String UserPass;

	public String getFunType() {
		return FunType;
	}

	public void setFunType(String funType) {
		FunType = funType;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserPass() {
		return UserPass;
	}

	public void setUserPass(String userPass) {
		UserPass = userPass;
	}
}
