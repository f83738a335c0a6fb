/*
 * Holds mileage, terminal number, car ID and type as public String fields, so callers may use the
 * fields directly or the getters and setters, which add no checks.
 */
package com.briverex.remotecontrol.http.bean;

public class CarBindsSecond1Bean {
    public String mileage; // 公里数
    public String terminalNo; // 终端序列号
    public String CarID; // 车辆编号
    public String type; // 0：新车 1：旧车


    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public String getCarID() {
        return CarID;
    }

    /**
     * The unqualified assignment reaches the field because the parameter carID differs from CarID
     * in case.
     */
    public void setCarID(String carID) {
        CarID = carID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
