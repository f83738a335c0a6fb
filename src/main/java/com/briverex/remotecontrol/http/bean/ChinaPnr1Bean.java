/*
 * Holds a request with FunType, LoginName, TerminalNo and VehicleNum as Strings, each behind a
 * plain getter and setter.
 */
package com.briverex.remotecontrol.http.bean;

public class ChinaPnr1Bean {
    /**
     * FunType starts as "Login", so a bean used without setFunType still carries that value; the
     * fields are protected, so subclasses and same-package classes can reach them directly.
     */
    protected String FunType = "Login";
    protected String LoginName;
    protected String TerminalNo;
    protected String VehicleNum;

    public String getFunType() {
        return FunType;
    }

    public void setFunType(String funType) {
        FunType = funType;
    }

    public String getLoginName() {
        return LoginName;
    }

    public void setLoginName(String loginName) {
        LoginName = loginName;
    }

    public String getTerminalNo() {
        return TerminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        TerminalNo = terminalNo;
    }

    public String getVehicleNum() {
        return VehicleNum;
    }

    public void setVehicleNum(String vehicleNum) {
        VehicleNum = vehicleNum;
    }
}
