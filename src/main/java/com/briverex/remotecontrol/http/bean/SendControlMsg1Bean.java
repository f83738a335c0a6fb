/*
 * Holds four strings, FunType, ObjectID, SendText and UserName, each with a getter and a setter
 * that assign straight to the field with no checks.
 */
package com.briverex.remotecontrol.http.bean;

public class SendControlMsg1Bean {
	/*
	 * FunType:功能名称
	 * SendText:发送的短信内容
	 *  UserName:登陆用户名
	 */
	private String FunType;
	/**
	 * ObjectID is a String, like RemoteCtrl1Bean's ObjectID and unlike the int one in
	 * ShowAllCarInfo2Bean.
	 */
	private String ObjectID;
	private String SendText;
	private String UserName;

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

	public String getSendText() {
		return SendText;
	}

	public void setSendText(String sendText) {
		SendText = sendText;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

}
