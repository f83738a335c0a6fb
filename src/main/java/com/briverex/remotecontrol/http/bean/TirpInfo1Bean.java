/*
 * Write-only holder of the trip summary query; the times are plain strings, and no format is
 * checked here.
 */
package com.briverex.remotecontrol.http.bean;

/**
 * The trip summary query; the key here is ObjectId, not ObjectID.
 */
public class TirpInfo1Bean {

	private String FunType;
	/**
	 * An int, so it stays 0 when setObjectId is never called.
	 */
	private int ObjectId;
	private String StartTime;
	private String EndTime;
	private String UserName;

	public void setFunType(String funType) {
		FunType = funType;
	}

	public void setObjectId(int objectId) {
		ObjectId = objectId;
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
