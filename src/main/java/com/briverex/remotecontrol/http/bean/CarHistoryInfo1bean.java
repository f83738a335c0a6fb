/*
 * Holds the trip page query, write only: each field has a setter and no getter, and nothing is
 * checked or defaulted, so unset strings stay null and unset ints stay 0.
 */
package com.briverex.remotecontrol.http.bean;

/**
 * One page of trips between StartTime and EndTime ("yyyy-MM-dd HH:mm").
 */
public class CarHistoryInfo1bean {

	private String FunType;
	private int ObjectID;
	private String StartTime;
	private String EndTime;
	/**
	 * PageIndex and PageSize pick the page; their base and bounds are not checked here.
	 */
	private int PageIndex;
	private int PageSize;
	private String OrderBy;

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

	public void setPageIndex(int pageIndex) {
		PageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}

	public void setOrderBy(String orderBy) {
		OrderBy = orderBy;
	}
}
