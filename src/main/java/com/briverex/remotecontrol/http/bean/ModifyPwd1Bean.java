/*
 * Holds three strings, read and written directly with no hashing, trimming or validation.
 */
package com.briverex.remotecontrol.http.bean;

public class ModifyPwd1Bean {
    private String FunType;
    private String UserOrMobile;
    /**
     * Kept as the string passed in; the getter returns that same reference.
     */
    private String Password;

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

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }
}
