/*
 * Pairs two strings, each read and written directly through one getter and one setter.
 */
package com.briverex.remotecontrol.http.bean;

public class GetPassword1Bean {
    private String FunType;
    /**
     * Stored exactly as given, with no format check, so any string, null included, passes through.
     */
    private String UserOrMobile;

    public String getFunType() {
        return FunType;
    }

    public void setFunType(String funType) {
        FunType = funType;
    }

    public String getUserOrMobile() {
        return UserOrMobile;
    }

    public void setUserOrMobile(String userOrMobile) {
        UserOrMobile = userOrMobile;
    }
}
