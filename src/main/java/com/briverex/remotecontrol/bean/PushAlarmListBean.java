package com.briverex.remotecontrol.bean;

/**
 * One row of the trip summary list: a label and its value text.
 */
public class PushAlarmListBean {

	private String itemName;
	private String alarmNum;

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getAlarmNum() {
		return alarmNum;
	}

	public void setAlarmNum(String alarmNum) {
		this.alarmNum = alarmNum;
	}
}
