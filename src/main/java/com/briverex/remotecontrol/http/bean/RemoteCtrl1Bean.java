/*
 * Groups five strings, FunType, ObjectID, typeId, controlType and State, behind getters and
 * setters that pass the reference in or out with no validation, so each stays null until it is
 * set.
 */
package com.briverex.remotecontrol.http.bean;

public class RemoteCtrl1Bean {

	/*
	 *	FunType:功能名称
	 *  State:车子当前的状态
	 */
	private String FunType;
	/**
	 * ObjectID is a String here, while ShowAllCarInfo2Bean holds its ObjectID as an int, so a
	 * value moving between the two needs conversion.
	 */
	private String ObjectID;
	private String typeId;
	private String controlType;
	private String State;

	public String getFunType() {
		return FunType;
	}

	public void setFunType(String funType) {
		this.FunType = funType;
	}

	public String getObjectID() {
		return ObjectID;
	}

	public void setObjectID(String objectID) {
		this.ObjectID = objectID;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getControlType() {
		return controlType;
	}

	public void setControlType(String controlType) {
		this.controlType = controlType;
	}


	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

}
