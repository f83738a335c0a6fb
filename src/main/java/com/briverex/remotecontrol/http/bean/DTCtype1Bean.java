/*
 * Holds a single FunType String, the only key in the class comment, with a plain getter and
 * setter.
 */
package com.briverex.remotecontrol.http.bean;

public class DTCtype1Bean {

    /**
     * FunType : GetDTCType
     */

    private String FunType;

    public String getFunType() {
        return FunType;
    }

    public void setFunType(String FunType) {
        this.FunType = FunType;
    }
}
