/*
 * Write-only holder of the day's driving query: the strings stay null and ObjectID stays 0 until
 * they are set.
 */
package com.briverex.remotecontrol.http.bean;

/**
 * The day's driving query; the key here is ObjectID, not ObjectId.
 */
public class TripDaliyInfo1Bean {

	private String FunType;
	private int ObjectID;
	/**
	 * StartTime and EndTime are taken as given; this class neither orders nor formats them.
	 */
	private String StartTime;
	private String EndTime;
	private String UserName;

	public void setFunType(String funType) {
		FunType = funType;
	}

	public void setObjectID(int objectID) {
		ObjectID = objectID;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}
}
