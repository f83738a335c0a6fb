package com.briverex.remotecontrol.bean;

/**
 * One page of stored fault codes. Unlike FaultScanRequestBean, the keys here are ObjectID and
 * TypeId.
 */
public class HistoryFaultRequestBean {

	private String FunType;
	private String ObjectID;
	private String TypeId;
	private int PageIndex;
	private int PageSize;

	public String getFunType() {
		return FunType;
	}

	public void setFunType(String funType) {
		FunType = funType;
	}

	public String getObjectID() {
		return ObjectID;
	}

	public void setObjectID(String objectID) {
		ObjectID = objectID;
	}

	public String getTypeId() {
		return TypeId;
	}

	public void setTypeId(String typeId) {
		TypeId = typeId;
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
}
