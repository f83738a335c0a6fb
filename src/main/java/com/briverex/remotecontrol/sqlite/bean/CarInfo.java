/*
 * Holds one vehicle's record as plain fields with getter and setter pairs; the first five fields
 * carry Column annotations and the rest carry none. print() writes a short summary of four of
 * those fields to the log under the class's simple name. Setters store values unchanged and check
 * nothing, so int fields stay 0 and String fields stay null until set.
 */
package com.briverex.remotecontrol.sqlite.bean;

import com.tools.sqlite.annotation.Column;
import com.tools.util.Log;

public class CarInfo {
	
	/**
	 * The same "PageData" value appears in each Column-annotated bean in this package; it is
	 * marked no=true like TAG, and both are static rather than per-record values.
	 */
	@Column(no=true)
	public static final String KEY = "PageData";
	
	/**
	 * Resolves to "CarInfo" when the class loads; print() uses it as the log tag.
	 */
	@Column(no = true)
	private static final String TAG = CarInfo.class.getSimpleName();

	/**
	 * Marked auto, notNull and key, unlike the indexed fields below; set_id overwrites it without
	 * any check.
	 */
	@Column(auto = true, notNull = true, key = true)
	private int _id;

	/**
	 * ObjectID, CarID, VehicleNum and IsActivation take Column indexes 1 to 4 in declaration
	 * order; the fields from VIN onward carry no annotation.
	 */
	@Column(index = 1)
	private int ObjectID;

	@Column(index = 2)
	private int CarID;

	@Column(index = 3)
	private String VehicleNum;

	/**
	 * Activation and expiry (IsExpired) are kept as Strings, not booleans, so callers compare the
	 * text themselves.
	 */
	@Column(index = 4)
	private String IsActivation;

	private String VIN;

	private String Engine;

	private String Tel;

	private String TerminalNo;

	private int BrandId;

	private String Brand;

	private int ModelID;

	private String BuyingTime;

	private String ServerEndTime;
	
	private String reserve1;

	private String reserve2;

	private String reserve3;
	
	private String Addr;

	private String IsExpired;

	private String HoldName;

	public String getIsExpired() {
		return IsExpired;
	}

	public void setIsExpired(String isExpired) {
		IsExpired = isExpired;
	}

	public String getHoldName() {
		return HoldName;
	}

	public void setHoldName(String holdName) {
		HoldName = holdName;
	}

	public String getAddr() {
		return Addr;
	}

	public void setAddr(String addr) {
		Addr = addr;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getCarID() {
		return CarID;
	}

	public void setCarID(int carID) {
		CarID = carID;
	}

	public int getObjectID() {
		return ObjectID;
	}

	public void setObjectID(int objectID) {
		ObjectID = objectID;
	}

	public String getVehicleNum() {
		return VehicleNum;
	}

	public void setVehicleNum(String vehicleNum) {
		VehicleNum = vehicleNum;
	}

	public String getVIN() {
		return VIN;
	}

	public void setVIN(String vIN) {
		VIN = vIN;
	}

	public String getEngine() {
		return Engine;
	}

	public void setEngine(String engine) {
		Engine = engine;
	}

	public String getTel() {
		return Tel;
	}

	public void setTel(String tel) {
		Tel = tel;
	}

	public String getTerminalNo() {
		return TerminalNo;
	}

	public void setTerminalNo(String terminalNo) {
		TerminalNo = terminalNo;
	}

	public int getBrandId() {
		return BrandId;
	}

	public void setBrandId(int brandId) {
		BrandId = brandId;
	}

	public String getBrand() {
		return Brand;
	}

	public void setBrand(String brand) {
		Brand = brand;
	}

	public int getModelID() {
		return ModelID;
	}

	public void setModelID(int modelID) {
		ModelID = modelID;
	}

	public String getBuyingTime() {
		return BuyingTime;
	}

	public void setBuyingTime(String buyingTime) {
		BuyingTime = buyingTime;
	}

	public String getServerEndTime() {
		return ServerEndTime;
	}

	public void setServerEndTime(String serverEndTime) {
		ServerEndTime = serverEndTime;
	}

	public String getIsActivation() {
		return IsActivation;
	}

	public void setIsActivation(String isActivation) {
		IsActivation = isActivation;
	}

	public String getReserve1() {
		return reserve1;
	}

	public void setReserve1(String reserve1) {
		this.reserve1 = reserve1;
	}

	public String getReserve2() {
		return reserve2;
	}

	public void setReserve2(String reserve2) {
		this.reserve2 = reserve2;
	}

	public String getReserve3() {
		return reserve3;
	}

	public void setReserve3(String reserve3) {
		this.reserve3 = reserve3;
	}

	/**
	 * Logs only ObjectID, VehicleNum, VIN and Brand between start and end markers; a null String
	 * field prints as "null" through string concatenation, e.g. "getVIN()():null".
	 */
	public void print() {
		Log.i(TAG, "--- CarInfo() start ---");
		Log.i(TAG, "getObjectID()():" + getObjectID());
		Log.i(TAG, "getVehicleNum():" + getVehicleNum());
		Log.i(TAG, "getVIN()():" + getVIN());
		Log.i(TAG, "getBrand():" + getBrand());
		Log.i(TAG, "--- CarInfo() end ---");
	}

}
