package com.briverex.remotecontrol.http.bean;

/**
 * Vid is the answer of the security code request; Email and InviteCode stay null unless set.
 */
public class Register1Bean {

	private String Type;
	private String Username;
	private String Pwd;
	private String Phone;
	private String Code;
	private String Vid;
	private String Email;
	private String InviteCode;

	public void setType(String type) {
		Type = type;
	}

	public void setUsername(String username) {
		Username = username;
	}

	public void setPwd(String pwd) {
		Pwd = pwd;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public void setCode(String code) {
		Code = code;
	}

	public void setVid(String vid) {
		Vid = vid;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public void setInviteCode(String inviteCode) {
		InviteCode = inviteCode;
	}
}
