/*
 * Holds an alarm-list response: a result code and message, two counts, and an array of PageData
 * alarm records. It only has plain getters and setters, with no parsing or checks. The ints
 * default to 0 and the String and array fields to null until set.
 */
package com.briverex.remotecontrol.bean;

public class AlarmInfoResponseBean {
	private int Result;
	private String ResultMsg;
	private int RowsCount;
	private int Total;
	/**
	 * The field and the nested type share the name PageData, so the accessor signatures spell the
	 * type out as AlarmInfoResponseBean.PageData.
	 */
	private PageData[] PageData;

	public int getResult() {
		return Result;
	}

	public void setResult(int result) {
		Result = result;
	}

	public String getResultMsg() {
		return ResultMsg;
	}

	public void setResultMsg(String resultMsg) {
		ResultMsg = resultMsg;
	}

	public int getRowsCount() {
		return RowsCount;
	}

	public void setRowsCount(int rowsCount) {
		RowsCount = rowsCount;
	}

	public int getTotal() {
		return Total;
	}

	public void setTotal(int total) {
		Total = total;
	}

	public AlarmInfoResponseBean.PageData[] getPageData() {
		// Returns the stored array itself, so a caller that changes its elements changes this
		// bean.
		return PageData;
	}

	public void setPageData(AlarmInfoResponseBean.PageData[] pageData) {
		PageData = pageData;
	}

	/**
	 * A static nested class, so records can be created without an outer instance. Every value is
	 * kept as a String, including the speed and the times, and none is parsed here.
	 */
	public static class PageData {
		private String AlarmType;
		private String AlarmID;
		private String ObjectId;
		private String AlarmTime;
		private String AlarmContent;
		private String Speed;
		private String VehicleNum;
		private String userName;

		public String getAlarmType() {
			return AlarmType;
		}

		public void setAlarmType(String alarmType) {
			AlarmType = alarmType;
		}

		public String getAlarmID() {
			return AlarmID;
		}

		public void setAlarmID(String alarmID) {
			AlarmID = alarmID;
		}

		public String getObjectId() {
			return ObjectId;
		}

		public void setObjectId(String objectId) {
			ObjectId = objectId;
		}

		public String getAlarmTime() {
			return AlarmTime;
		}

		public void setAlarmTime(String alarmTime) {
			AlarmTime = alarmTime;
		}

		public String getAlarmContent() {
			return AlarmContent;
		}

		public void setAlarmContent(String alarmContent) {
			AlarmContent = alarmContent;
		}

		public String getSpeed() {
			return Speed;
		}

		public void setSpeed(String speed) {
			Speed = speed;
		}

		public String getVehicleNum() {
			return VehicleNum;
		}

		public void setVehicleNum(String vehicleNum) {
			VehicleNum = vehicleNum;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

	}
}
