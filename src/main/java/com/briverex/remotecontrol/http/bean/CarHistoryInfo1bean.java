package com.briverex.remotecontrol.http.bean;

/**
 * One page of trips between StartTime and EndTime ("yyyy-MM-dd HH:mm").
 */
public class CarHistoryInfo1bean {

	private String FunType;
	private int ObjectID;
	private String StartTime;
	private String EndTime;
	private int PageIndex;
	private int PageSize;
	private String OrderBy;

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

	public int getPageIndex() {
		return PageIndex;
	}

	public void setPageIndex(int pageIndex) {
		PageIndex = pageIndex;
	}

	public int getPageSize() {
		return PageSize;
	}

	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}

	public String getOrderBy() {
		return OrderBy;
	}

	public void setOrderBy(String orderBy) {
		OrderBy = orderBy;
	}
}
