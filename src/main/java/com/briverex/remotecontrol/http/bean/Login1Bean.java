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

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getLoginName() {
		return LoginName;
	}

	public void setLoginName(String loginName) {
		LoginName = loginName;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getTerminalNo() {
		return TerminalNo;
	}

	public void setTerminalNo(String terminalNo) {
		TerminalNo = terminalNo;
	}

	public String getCerFileName() {
		return CerFileName;
	}

	public void setCerFileName(String cerFileName) {
		CerFileName = cerFileName;
	}
}
