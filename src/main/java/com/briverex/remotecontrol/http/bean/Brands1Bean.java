package com.briverex.remotecontrol.http.bean;

/**
 * The brand query narrowed to one car series (TypeID).
 */
public class Brands1Bean extends CarBrands1Bean {

	private String TypeID;

	public void setTypeID(String typeID) {
		TypeID = typeID;
	}
}
