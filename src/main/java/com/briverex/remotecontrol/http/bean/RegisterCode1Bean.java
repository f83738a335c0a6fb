/*
 * Holds two strings, FunType and Mobile, each reached through a getter and setter that store or
 * return the value unchanged and with no checks.
 */
package com.briverex.remotecontrol.http.bean;

public class RegisterCode1Bean {
	/*
	 				FunType:功能名称
					Mobile:电话号码
	*/
	String FunType;
	String Mobile;

	public String getFunType() {
		return FunType;
	}

	public void setFunType(String funType) {
		this.FunType = funType;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		this.Mobile = mobile;
	}

}
