/*
 * Holds one package-visible string behind a getter and a setter.
 */
package com.briverex.remotecontrol.http.bean;

public class POIIcon1Bean {

    String FunType;

    public String getFunType() {
        return FunType;
    }

    public void setFunType(String funType) {
        FunType = funType;
    }
}
