/*
 * Holds one package-visible string, read and written through a getter and a setter.
 */
package com.briverex.remotecontrol.http.bean;

public class HomePageMsg1Bean {
    String FunType;

    public String getFunType() {
        return FunType;
    }

    public void setFunType(String funType) {
        FunType = funType;
    }
}
