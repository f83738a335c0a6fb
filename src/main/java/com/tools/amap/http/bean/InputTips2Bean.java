package com.tools.amap.http.bean;

/**
 * One input tip of an AssistedSearch result ("tips" array); only the name is read.
 */
public class InputTips2Bean {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
