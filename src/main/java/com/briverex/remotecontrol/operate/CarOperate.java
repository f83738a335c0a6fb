/*
 * Static access layer for the CarInfo table through the shared SQLiteSingle database, plus one
 * static ChinaPnr2Bean holder. Lookup, the existence check and deletion all key a car by the pair
 * ObjectID and CarID, and the existence check is built on getCarInfo.
 */
package com.briverex.remotecontrol.operate;

import com.tools.sqlite.SQLiteSingle;
import com.briverex.remotecontrol.http.bean.ChinaPnr2Bean;
import com.briverex.remotecontrol.sqlite.bean.CarInfo;

import java.util.List;

public class CarOperate {
	private static final String TAG = CarOperate.class.getSimpleName();
	/**
	 * Held in memory only; null until setChinaPnrInfo is called.
	 */
	private static ChinaPnr2Bean chinaPnrInfo;
	
	protected static boolean isEmptyString(String src) {
		boolean isEmpty = false;
		if(null == src) {
			isEmpty = true;
		}
		else if(src.length() <= 0) {
			isEmpty = true;
		}
		return isEmpty;
	}
	
	public static boolean isHaveCar() {
		return !SQLiteSingle.getInstance().isEmptyTable(CarInfo.class);
	}
	
	/**
	 * True when a stored row matches this car's ObjectID and CarID; other fields are not compared.
	 */
	public static boolean isCar(CarInfo carInfo) {
		CarInfo info = getCarInfo(carInfo.getObjectID(), carInfo.getCarID());
		return (null != info);
	}
	
	/** 获取车辆牌号数据 */
	public static List<String> getCarNumberList() {
		return SQLiteSingle.getInstance().queryColumnString(CarInfo.class.getSimpleName(), "VehicleNum");
	}
	
	public static List<CarInfo> getCarInfoList() {
		return SQLiteSingle.getInstance().queryAll(CarInfo.class);
	}
	
	/**
	 * Asks for at most one row; for example IDs 5 and 12 give where ObjectID = 5 and CarID = 12,
	 * and no match yields null.
	 */
	public static CarInfo getCarInfo(int ObjectID, int CarID) {
		String sql = String.format("select * from CarInfo where ObjectID = %d and CarID = %d;", ObjectID, CarID);
		List<CarInfo> carInfo = SQLiteSingle.getInstance().query(sql, 1, CarInfo.class);
		if(null == carInfo || 0 >= carInfo.size()) {
			return null;
		}
		return carInfo.get(0);
	}
	
	public static boolean deleteCarInfo(CarInfo carInfo) {
		boolean b = false;
		String where = String.format("ObjectID = %d and CarID = %d;", carInfo.getObjectID(), carInfo.getCarID());
		int n = SQLiteSingle.getInstance().delete(CarInfo.class, where);
		// True only when at least one row was removed.
		if(n > 0) {
			b = true;
		}
		return b;
	}

	public static ChinaPnr2Bean getChinaPnrInfo() {
		return chinaPnrInfo;
	}

	public static void setChinaPnrInfo(ChinaPnr2Bean chinaPnrInfo) {
		CarOperate.chinaPnrInfo = chinaPnrInfo;
	}
}
