/*
 * Holds one record of ObjectID, TerminalNo, VehicleNum, UserID and LoginKey with plain getters and
 * setters.
 */
package com.briverex.remotecontrol.http.bean;

public class ChinaPnr2Bean {

    /**
     * KEY is the static string "PageData", the same name ControlState2Bean and CostsPirce2Bean use
     * for their record arrays; being static, it is not part of an instance.
     */
    public static final String KEY = "PageData";

    private int ObjectID;
    private String TerminalNo;
    private String VehicleNum;
    /**
     * ObjectID and UserID are ints, so they read 0 until set.
     */
    private int UserID;
    private String LoginKey;

    public int getObjectID() {
        return ObjectID;
    }

    public void setObjectID(int ObjectID) {
        this.ObjectID = ObjectID;
    }

    public String getTerminalNo() {
        return TerminalNo;
    }

    public void setTerminalNo(String TerminalNo) {
        this.TerminalNo = TerminalNo;
    }

    public String getVehicleNum() {
        return VehicleNum;
    }

    public void setVehicleNum(String VehicleNum) {
        this.VehicleNum = VehicleNum;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int UserID) {
        this.UserID = UserID;
    }

    public String getLoginKey() {
        return LoginKey;
    }

    public void setLoginKey(String LoginKey) {
        this.LoginKey = LoginKey;
    }
}
