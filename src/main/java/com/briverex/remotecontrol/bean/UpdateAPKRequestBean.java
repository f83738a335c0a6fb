/*
 * Holds three strings for an app update request, phone type, version type and function type, each
 * with a plain getter and setter and no checks.
 */
package com.briverex.remotecontrol.bean;

public class UpdateAPKRequestBean {
    private String PhoneType;
    private String VersionType;
    private String FunType;

    public String getPhoneType() {
        return PhoneType;
    }

    public String getVersionType() {
        return VersionType;
    }


    public void setVersionType(String versionType) {
        VersionType = versionType;
    }

    public void setPhoneType(String phoneType) {
        this.PhoneType = phoneType;
    }


    public String getFunType() {
        return FunType;
    }

    public void setFunType(String funType) {
        FunType = funType;
    }

}
