/*
 * Request holder for a car status query, with function type and object id Strings. Both are null
 * until set, and neither is checked.
 */
package com.briverex.remotecontrol.bean;

public class CarStatusScanRequestBean {

	/*
	 * {"FunType":"38","ObjectID":"34578"}
	 */
	private String FunType;
	private String ObjectID;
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
	
}
