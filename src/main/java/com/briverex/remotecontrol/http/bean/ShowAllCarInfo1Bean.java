/*
 * Write-only holder of a car query: FunType, ObjectID as text and UserName, each null until its
 * setter runs.
 */
package com.briverex.remotecontrol.http.bean;

public class ShowAllCarInfo1Bean {

	private String FunType;
	private String ObjectID;
	private String UserName;

	public void setFunType(String funType) {
		FunType = funType;
	}

	public void setObjectID(String objectID) {
		ObjectID = objectID;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}
}
