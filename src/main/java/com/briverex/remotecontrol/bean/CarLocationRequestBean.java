/*
 * Request holder for a car location query, with three String fields: function type, object id and
 * map type. It only has getters and setters; each field is null until set, and nothing is checked.
 */
package com.briverex.remotecontrol.bean;

public class CarLocationRequestBean {
	
	private String FunType;
	private String objectID;
	private String maptype;
	public String getMaptype() {
		return maptype;
	}
	public void setMaptype(String maptype) {
		this.maptype = maptype;
	}
	public String getFunType() {
		return FunType;
	}
	public void setFunType(String funType) {
		FunType = funType;
	}
	public String getObjectID() {
		return objectID;
	}
	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}

}
