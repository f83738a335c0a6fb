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

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getUsername() {
		return Username;
	}

	public void setUsername(String username) {
		Username = username;
	}

	public String getPwd() {
		return Pwd;
	}

	public void setPwd(String pwd) {
		Pwd = pwd;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getVid() {
		return Vid;
	}

	public void setVid(String vid) {
		Vid = vid;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getInviteCode() {
		return InviteCode;
	}

	public void setInviteCode(String inviteCode) {
		InviteCode = inviteCode;
	}
}
