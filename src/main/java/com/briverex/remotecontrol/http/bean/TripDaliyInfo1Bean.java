package com.briverex.remotecontrol.http.bean;

/**
 * The day's driving query; the key here is ObjectID, not ObjectId.
 */
public class TripDaliyInfo1Bean {

	private String FunType;
	private int ObjectID;
	private String StartTime;
	private String EndTime;
	private String UserName;

	public String getFunType() {
		return FunType;
	}

	public void setFunType(String funType) {
		FunType = funType;
	}

	public int getObjectID() {
		return ObjectID;
	}

	public void setObjectID(int objectID) {
		ObjectID = objectID;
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
