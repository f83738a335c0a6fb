/*
 * Holds nineteen values, twelve strings and seven ints, behind getters and setters that only
 * assign or return. CarID, Userid, ModeID, Bid, Mileage, CarSeriesID and dtcRate are the ints.
 * Nothing links one field to another, so setting CarSeriesID does not change CarSeriesName, and
 * ModeID does not change ModeName.
 */
package com.briverex.remotecontrol.http.bean;

public class UpdateCarInfo2Bean {
    /**
     * The fields have no access modifier, so any class in this package can read or write them
     * directly and skip the accessors. The time-named values here and below are plain strings that
     * are never parsed, so they can only be compared once the caller converts them.
     */
    String ExminedTime;
    String SafetyDate;
    String Vehicle;
    /**
     * The int fields default to 0 when never set, so a CarID or Mileage of 0 cannot be told apart
     * from a value that was never filled in.
     */
    int CarID;
    int Userid;
    int ModeID;
    String ModeName;
    String BuyingTime;
    /**
     * serverEndTime and dtcRate are the only fields that begin with a lower-case letter. Their
     * accessors still use the same getX and setX form as the rest.
     */
    String serverEndTime;
    String TerminalNo;
    String EngineCode;
    String VINCode;
    String Phone;
    int Bid;
    String BrandName;
    /**
     * Mileage and dtcRate take any int, including negatives, because their setters check no range.
     */
    int Mileage;
    int CarSeriesID;
    String CarSeriesName;
    int dtcRate;

    public String getExminedTime() {
        return ExminedTime;
    }

    public void setExminedTime(String exminedTime) {
        this.ExminedTime = exminedTime;
    }

    public String getSafetyDate() {
        return SafetyDate;
    }

    public void setSafetyDate(String safetyDate) {
        this.SafetyDate = safetyDate;
    }

    public String getVehicle() {
        return Vehicle;
    }

    public void setVehicle(String vehicle) {
        this.Vehicle = vehicle;
    }

    public int getCarID() {
        return CarID;
    }

    public void setCarID(int carID) {
        this.CarID = carID;
    }

    public int getUserid() {
        return Userid;
    }

    public void setUserid(int userid) {
        this.Userid = userid;
    }

    public int getModeID() {
        return ModeID;
    }

    public void setModeID(int modeID) {
        this.ModeID = modeID;
    }

    public String getModeName() {
        return ModeName;
    }

    public void setModeName(String modeName) {
        this.ModeName = modeName;
    }

    public String getBuyingTime() {
        return BuyingTime;
    }

    public void setBuyingTime(String buyingTime) {
        this.BuyingTime = buyingTime;
    }

    public String getServerEndTime() {
        return serverEndTime;
    }

    public void setServerEndTime(String serverEndTime) {
        this.serverEndTime = serverEndTime;
    }

    public String getTerminalNo() {
        return TerminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.TerminalNo = terminalNo;
    }

    public String getEngineCode() {
        return EngineCode;
    }

    public void setEngineCode(String engineCode) {
        this.EngineCode = engineCode;
    }

    public String getVINCode() {
        return VINCode;
    }

    public void setVINCode(String vINCode) {
        this.VINCode = vINCode;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        this.Phone = phone;
    }

    public int getBid() {
        return Bid;
    }

    public void setBid(int bid) {
        this.Bid = bid;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        this.BrandName = brandName;
    }

    public int getMileage() {
        return Mileage;
    }

    public void setMileage(int mileage) {
        this.Mileage = mileage;
    }

    public int getCarSeriesID() {
        return CarSeriesID;
    }

    public void setCarSeriesID(int carSeriesID) {
        this.CarSeriesID = carSeriesID;
    }

    public String getCarSeriesName() {
        return CarSeriesName;
    }

    public void setCarSeriesName(String carSeriesName) {
        this.CarSeriesName = carSeriesName;
    }

    public int getDtcRate() {
        return dtcRate;
    }

    public void setDtcRate(int dtcRate) {
        this.dtcRate = dtcRate;
    }


}
