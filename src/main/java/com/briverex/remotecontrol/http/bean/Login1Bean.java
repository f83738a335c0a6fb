/*
 * Write-only holder of the five login fields: each string has only a setter, none is checked or
 * changed, and any field not set before the request stays null.
 */
package com.briverex.remotecontrol.http.bean;

/**
 * TerminalNo is the phone's IMEI and CerFileName the project type code.
 */
public class Login1Bean {

	private String Type;
	private String LoginName;
	private String Password;
	private String TerminalNo;
	private String CerFileName;

	public void setType(String type) {
		Type = type;
	}

	public void setLoginName(String loginName) {
		LoginName = loginName;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public void setTerminalNo(String terminalNo) {
		TerminalNo = terminalNo;
	}

	public void setCerFileName(String cerFileName) {
		CerFileName = cerFileName;
	}
}
