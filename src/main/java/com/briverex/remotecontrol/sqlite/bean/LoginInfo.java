package com.briverex.remotecontrol.sqlite.bean;

import com.tools.sqlite.annotation.Column;

/**
 * The account logged in last; the table holds one row.
 */
public class LoginInfo {

	@Column(auto = true, notNull = true, key = true)
	private int _id;

	private String account;

	public void setAccount(String account) {
		this.account = account;
	}
}
