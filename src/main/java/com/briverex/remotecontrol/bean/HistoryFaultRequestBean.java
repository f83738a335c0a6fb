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

	public void setFunType(String funType) {
		FunType = funType;
	}

	public void setObjectID(String objectID) {
		ObjectID = objectID;
	}

	public void setTypeId(String typeId) {
		TypeId = typeId;
	}

	public void setPageIndex(int pageIndex) {
		PageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}
}
