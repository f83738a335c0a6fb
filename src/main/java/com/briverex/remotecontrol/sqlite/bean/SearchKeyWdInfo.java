package com.briverex.remotecontrol.sqlite.bean;

import com.tools.sqlite.annotation.Column;

/**
 * A navigation search keyword; _id orders them by age.
 */
public class SearchKeyWdInfo {

	@Column(auto = true, notNull = true, key = true)
	private int _id;

	private String KeyWord;

	public String getKeyWord() {
		return KeyWord;
	}

	public void setKeyWord(String KeyWord) {
		this.KeyWord = KeyWord;
	}
}
