/*
 * Plain bean for one account's settings: private fields with matching getters and setters and no
 * logic, so each value is whatever was last set. Only _id and account carry @Column attributes;
 * the other fields have none. Object fields start as null and the int and boolean fields as 0 and
 * false until a setter runs.
 */
package com.briverex.remotecontrol.sqlite.bean;

import com.tools.sqlite.annotation.Column;

/**
 * The settings of one account. reserve1 holds the http login key, reserve2 the skin id and
 * reserve3 the gesture lock code; pushStartTime ("yyyy-MM-dd HH:mm:ss") is where the alarm list
 * starts.
 */
public class UserInfo {

	/**
	 * _id has neither a getter nor a setter in this class, so no code here reads or assigns it.
	 */
	@Column(auto = true, notNull = true, key = true)
	private int _id;

	/**
	 * account is the only field marked with an index and nocase.
	 */
	@Column(index = 1, nocase = true)
	private String account;

	private String password;

	/**
	 * Both ids are 0 until set, so a 0 cannot be told apart from an id that was never stored.
	 */
	private int currentObjectID;

	private int currentCarID;

	/**
	 * The setter drops the leading "is" (setAutoLogin), while the getter keeps the field's name.
	 */
	private boolean isAutoLogin;

	/**
	 * Null until set; the alarm list then has no start time to read.
	 */
	private String pushStartTime;

	/**
	 * All three reserve fields are free-form Strings, so callers must keep to the meanings given
	 * above.
	 */
	private String reserve1;

	private String reserve2;

	private String reserve3;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getCurrentObjectID() {
		return currentObjectID;
	}

	public void setCurrentObjectID(int currentObjectID) {
		this.currentObjectID = currentObjectID;
	}

	public int getCurrentCarID() {
		return currentCarID;
	}

	public void setCurrentCarID(int currentCarID) {
		this.currentCarID = currentCarID;
	}

	public boolean isAutoLogin() {
		return isAutoLogin;
	}

	public void setAutoLogin(boolean isAutoLogin) {
		this.isAutoLogin = isAutoLogin;
	}

	public String getPushStartTime() {
		return pushStartTime;
	}

	public void setPushStartTime(String pushStartTime) {
		this.pushStartTime = pushStartTime;
	}

	public String getReserve1() {
		return reserve1;
	}

	public void setReserve1(String reserve1) {
		this.reserve1 = reserve1;
	}

	public String getReserve2() {
		return reserve2;
	}

	public void setReserve2(String reserve2) {
		this.reserve2 = reserve2;
	}

	public String getReserve3() {
		return reserve3;
	}

	public void setReserve3(String reserve3) {
		this.reserve3 = reserve3;
	}
}
