/*
 * Holds four strings, type, VehicleNum, CarCode and DriveCode, with getters and setters that
 * assign and return them unchanged.
 */
package com.briverex.remotecontrol.http.bean;

public class ViolationQuery1Bean {
	/*
		VehicleNum:"车牌号码" CarCode:"发动机号" DriveCode:"车架号"
	 */
	private String type;
	private String VehicleNum;
	private String CarCode;
	private String DriveCode;
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getVehicleNum() {
		return VehicleNum;
	}
	public void setVehicleNum(String vehicleNum) {
		VehicleNum = vehicleNum;
	}
	public String getCarCode() {
		return CarCode;
	}
	public void setCarCode(String carCode) {
		CarCode = carCode;
	}
	public String getDriveCode() {
		return DriveCode;
	}
	public void setDriveCode(String driveCode) {
		DriveCode = driveCode;
	}


	

}
