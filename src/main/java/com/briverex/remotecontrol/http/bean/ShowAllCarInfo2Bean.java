/*
 * Holds ten values behind plain getters and setters: ObjectID, Speed and Direct as ints, Lon and
 * Lat as doubles, and the rest as strings. The numeric fields read 0 and the strings null until
 * they are set, and no setter checks a range, so a Lat of 200 is stored as given.
 */
package com.briverex.remotecontrol.http.bean;

public class ShowAllCarInfo2Bean {

    /**
     * KEY is a compile-time constant, so code that reads it gets the literal copied in when that
     * code is compiled, and changing it needs those callers rebuilt.
     */
    public static final String KEY = "PageData";

    private int ObjectID;
    private String SIM;
    private String MDTStatus;
    /**
     * RcvTime and GPSTime are kept as raw strings; nothing here parses or compares them, so their
     * format is whatever the setter was given.
     */
    private String RcvTime;
    private int Speed;
    private String GPSTime;
    private double Lon;
    private double Lat;
    private String VehicleNum;
    private int Direct;

    public int getObjectID() {
        return ObjectID;
    }

    public void setObjectID(int objectID) {
        ObjectID = objectID;
    }

    public String getSIM() {
        return SIM;
    }

    public void setSIM(String sIM) {
        SIM = sIM;
    }

    public String getMDTStatus() {
        return MDTStatus;
    }

    public void setMDTStatus(String mDTStatus) {
        MDTStatus = mDTStatus;
    }

    public String getRcvTime() {
        return RcvTime;
    }

    public void setRcvTime(String rcvTime) {
        RcvTime = rcvTime;
    }

    public int getSpeed() {
        return Speed;
    }

    public void setSpeed(int speed) {
        Speed = speed;
    }

    public String getGPSTime() {
        return GPSTime;
    }

    public void setGPSTime(String gPSTime) {
        GPSTime = gPSTime;
    }

    public double getLon() {
        return Lon;
    }

    public void setLon(double lon) {
        Lon = lon;
    }

    public double getLat() {
        return Lat;
    }

    public void setLat(double lat) {
        Lat = lat;
    }

    public String getVehicleNum() {
        return VehicleNum;
    }

    public void setVehicleNum(String vehicleNum) {
        VehicleNum = vehicleNum;
    }

    public int getDirect() {
        return Direct;
    }

    public void setDirect(int direct) {
        Direct = direct;
    }




}
