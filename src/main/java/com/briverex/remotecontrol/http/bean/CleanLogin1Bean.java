/*
 * Holds the request values from the class comment, FunType, UserName, ClearTokenNo and loginkey,
 * each a String behind a plain getter and setter.
 */
package com.briverex.remotecontrol.http.bean;

public class CleanLogin1Bean {

    /**
     * FunType : PhoneLoginOut
     * UserName
     * ClearTokenNo : false
     * loginkey
     */

    private String FunType;
    private String UserName;
    /**
     * ClearTokenNo is a String, so the sample false is sent as text, and an unset field stays null
     * rather than false.
     */
    private String ClearTokenNo;
    /**
     * loginkey keeps the lower-case spelling of the key in the class comment, unlike the
     * capitalised UserName.
     */
    private String loginkey;

    public String getFunType() {
        return FunType;
    }

    public void setFunType(String FunType) {
        this.FunType = FunType;
    }

    public String getLoginkey() {
        return loginkey;
    }

    public void setLoginkey(String loginkey) {
        this.loginkey = loginkey;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getClearTokenNo() {
        return ClearTokenNo;
    }

    public void setClearTokenNo(String ClearTokenNo) {
        this.ClearTokenNo = ClearTokenNo;
    }
}
