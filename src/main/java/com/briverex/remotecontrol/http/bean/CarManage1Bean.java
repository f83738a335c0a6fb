/*
 * Holds six package-private Strings, CarID, TerminalNo, userName, DriveCode, type and vehicleNum,
 * with one getter and setter each and no checks; all start null. It declares no FunType field.
 */
package com.briverex.remotecontrol.http.bean;

public class CarManage1Bean {

    /**
     * Because the fields are package-private, other classes in this package can read or write them
     * directly, bypassing the setters.
     */
    String CarID;
    String TerminalNo;
    String userName;
    String DriveCode;
    String type;
    String vehicleNum;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVehicleNum() {
        return vehicleNum;
    }

    public void setVehicleNum(String vehicleNum) {
        this.vehicleNum = vehicleNum;
    }

    public String getDriveCode() {
        return DriveCode;
    }

    public void setDriveCode(String driveCode) {
        DriveCode = driveCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTerminalNo() {
        return TerminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        TerminalNo = terminalNo;
    }

    public String getCarID() {
        return CarID;
    }

    public void setCarID(String carID) {
        CarID = carID;
    }

}
