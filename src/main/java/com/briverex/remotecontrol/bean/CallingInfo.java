/*
 * Plain holder of one contact row: an int id and three strings, each reached only through its own
 * getter and setter, with no checks on the values.
 */
package com.briverex.remotecontrol.bean;

/**
 * A row of the old calling(id, nickName, telePhone, url) table.
 */
public class CallingInfo {

	private int id;
	private String nickName;
	private String telePhone;
	/**
	 * Held as text; nothing here parses or checks it as an address.
	 */
	private String url;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getTelePhone() {
		return telePhone;
	}

	public void setTelePhone(String telePhone) {
		this.telePhone = telePhone;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
