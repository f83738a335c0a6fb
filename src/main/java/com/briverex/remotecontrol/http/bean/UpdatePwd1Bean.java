/*
 * Write-only holder of the password change request: FunType, user name and new password, each null
 * until set.
 */
package com.briverex.remotecontrol.http.bean;

/**
 * UserPass is the new password.
 */
public class UpdatePwd1Bean {

	private String FunType;
	private String UserName;
	private String UserPass;

	public void setFunType(String funType) {
		FunType = funType;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public void setUserPass(String userPass) {
		UserPass = userPass;
	}
}
