package com.briverex.remotecontrol.http.bean;

/**
 * The trip summary query; the key here is ObjectId, not ObjectID.
 */
public class TirpInfo1Bean {

	private String FunType;
	private int ObjectId;
	private String StartTime;
	private String EndTime;
	private String UserName;

	public String getFunType() {
		return FunType;
	}

	public void setFunType(String funType) {
		FunType = funType;
	}

	public int getObjectId() {
		return ObjectId;
	}

	public void setObjectId(int objectId) {
		ObjectId = objectId;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}
}
