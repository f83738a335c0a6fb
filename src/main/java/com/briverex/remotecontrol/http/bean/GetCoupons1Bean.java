/*
 * Carries three string values through matching getters and setters; nothing is computed or
 * checked.
 */
package com.briverex.remotecontrol.http.bean;

public class GetCoupons1Bean {
    /**
     * Each field stays null until set, and the setters accept null and empty strings alike.
     */
    private String FunType;
    private String CouponsID;
    private String UserName;

    public String getFunType() {
        return FunType;
    }

    public void setFunType(String funType) {
        FunType = funType;
    }

    public String getCouponsID() {
        return CouponsID;
    }

    public void setCouponsID(String couponsID) {
        CouponsID = couponsID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
