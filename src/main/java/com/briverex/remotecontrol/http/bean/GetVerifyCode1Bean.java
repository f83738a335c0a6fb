/*
 * Holds two strings and an int, each read and written directly through one getter and one setter.
 */
package com.briverex.remotecontrol.http.bean;

public class GetVerifyCode1Bean {

    private String FunType;
    /**
     * An int, so it reads 0 until setVid runs.
     */
    private int Vid;
    private String Code;

    public String getFunType() {
        return FunType;
    }

    public void setFunType(String funType) {
        FunType = funType;
    }

    public int getVid() {
        return Vid;
    }

    public void setVid(int vid) {
        Vid = vid;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }
}
