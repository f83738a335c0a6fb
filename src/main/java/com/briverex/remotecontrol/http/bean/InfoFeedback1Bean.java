/*
 * Write-only holder for a feedback text, its sender's user name and FunType; unset fields stay
 * null.
 */
package com.briverex.remotecontrol.http.bean;

public class InfoFeedback1Bean {

	private String UserName;
	private String FunType;
	private String Description;

	public void setUserName(String userName) {
		UserName = userName;
	}

	public void setFunType(String funType) {
		FunType = funType;
	}

	public void setDescription(String description) {
		Description = description;
	}
}
