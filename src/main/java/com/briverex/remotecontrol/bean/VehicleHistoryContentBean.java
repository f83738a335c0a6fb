/*
 * Holds one vehicle history entry: mileage, average fuel use, alarm count, fuel used, time, item
 * id and a remaining amount. Every field is an int except UseOil, which is a double. The fields
 * are package-private, so code in this package can read or write them without the accessors.
 */
package com.briverex.remotecontrol.bean;

public class VehicleHistoryContentBean {
	/**
	 * 行驶里程
	 */
	 int Mileage;
	 /**
	 * 单次平均油耗
	 */
	 int Avgecon;
	 /**
	 * 报警次数
	 */
	 int AlarmNum;
	 /**
	 * 实际耗油量
	 */
	 double UseOil;
	 /**
	 * 用时
	 */
	 int Time;
	 /**
	 * 主键
	 */
	 int ItemID;
	 /**
	 * 剩余量
	 */
	 int SurplusOi;
	 
	public int getSurplusOi() {
		return SurplusOi;
	}
	public void setSurplusOi(int surplusOi) {
		SurplusOi = surplusOi;
	}
	public int getMileage() {
		return Mileage;
	}
	public void setMileage(int mileage) {
		Mileage = mileage;
	}
	public int getAlarmNum() {
		return AlarmNum;
	}
	public void setAlarmNum(int alarmNum) {
		AlarmNum = alarmNum;
	}
	public int getAvgecon() {
		return Avgecon;
	}
	public void setAvgecon(int avgecon) {
		Avgecon = avgecon;
	}
	public int getTime() {
		return Time;
	}
	public void setTime(int time) {
		Time = time;
	}
	public double getUseOil() {
		return UseOil;
	}
	public void setUseOil(double useOil) {
		UseOil = useOil;
	}
	public int getItemID() {
		return ItemID;
	}
	public void setItemID(int itemID) {
		ItemID = itemID;
	}
	 
	
	 
}
