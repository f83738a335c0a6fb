/*
 * Holds two strings, each set and read through a direct setter and getter.
 */
package com.briverex.remotecontrol.http.bean;

public class PushAlarm1Bean {

    private String FunType;
    /**
     * Null until set; nothing checks for an empty name.
     */
    private String UserName;

    public String getFunType() {
        return FunType;
    }

    public void setFunType(String funType) {
        FunType = funType;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
