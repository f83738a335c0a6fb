/*
 * Stores package-private String fields such as BrandId, TypeID, ModeID, Vehicle, VIN, EngineCode,
 * Mileage and TerminalNo, plus the public carInfo, each with one getter and setter. Every value,
 * including numbers such as mileage and the rate, is kept as text and stored without checks.
 * Same-package code can also read or write the package-private fields directly, bypassing the
 * accessors.
 */
package com.briverex.remotecontrol.http.bean;

public class CarBindsFirst1Bean {

    String BrandId;// 字符，品牌ID
    String TypeID;// 字符，车系ID
    String ModeID;// 字符，车型ID
    String buyingTime;// 购买时间
    String Vehicle;// 车牌号码，当碰见新车或是其他车但是还未上牌照的时候，传入‘无车牌’
    String VIN;// 字符，车架号
    String EngineCode;// 字符，发动机号
    /**
     * DTCcodeRate and Phone start as empty strings while all other fields start null, so a bean
     * never given these two values still returns "" from their getters.
     */
    String DTCcodeRate = "";// 安检费率如（1.5）
    String UserName;// 业务员员工账号
    String TerminalNo;// 终端序列号
    String type; // 0：新车 1：旧车
    String Phone = "";// 车主电话
    String ExminedTime;// 上次安检时间
    /**
     * SafetyDate and CarID carry no inline comment; like the rest, they are plain Strings with no
     * format check.
     */
    String SafetyDate;
    String CarID;

    /**
     * carInfo is public while the other fields are package-private, so code in any package can set
     * it without setCarInfo.
     */
    public String carInfo; // 当新车或则有效期没有车辆时，该字段为文字信息用以区分版本信息

    public String getBrandId() {
        return BrandId;
    }

    public void setBrandId(String brandId) {
        BrandId = brandId;
    }

    public String getTypeID() {
        return TypeID;
    }

    public void setTypeID(String typeID) {
        TypeID = typeID;
    }

    public String getModeID() {
        return ModeID;
    }

    public void setModeID(String modeID) {
        ModeID = modeID;
    }

    public String getBuyingTime() {
        return buyingTime;
    }

    public void setBuyingTime(String buyingTime) {
        this.buyingTime = buyingTime;
    }

    public String getVehicle() {
        return Vehicle;
    }

    public void setVehicle(String vehicle) {
        Vehicle = vehicle;
    }

    public String getVIN() {
        return VIN;
    }

    /**
     * Setter parameters such as vIN and dTCcodeRate differ from their fields in case, which is
     * what lets the unqualified assignments reach the fields.
     */
    public void setVIN(String vIN) {
        VIN = vIN;
    }

    public String getEngineCode() {
        return EngineCode;
    }

    public void setEngineCode(String engineCode) {
        EngineCode = engineCode;
    }

    public String getDTCcodeRate() {
        return DTCcodeRate;
    }

    public void setDTCcodeRate(String dTCcodeRate) {
        DTCcodeRate = dTCcodeRate;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(String carInfo) {
        this.carInfo = carInfo;
    }

    public String getMileage() {
        return Mileage;
    }

    public void setMileage(String mileage) {
        Mileage = mileage;
    }

    public String getTerminalNo() {
        return TerminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        TerminalNo = terminalNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getCarID() {
        return CarID;
    }

    public void setCarID(String carID) {
        CarID = carID;
    }

    /**
     * Mileage is declared after the methods that use it; Java allows fields anywhere in the class
     * body, so this position changes nothing.
     */
    String Mileage;// 车头公里

    public String getExminedTime() {
        return ExminedTime;
    }

    public void setExminedTime(String exminedTime) {
        ExminedTime = exminedTime;
    }

    public String getSafetyDate() {
        return SafetyDate;
    }

    public void setSafetyDate(String safetyDate) {
        SafetyDate = safetyDate;
    }
}
