/*
 * Holds two public String fields, Type and FunType, with plain getters and setters.
 */
package com.briverex.remotecontrol.http.bean;

public class CouponList1Bean {
    /**
     * Type : 1
     * FunType : null
     */
    public String Type;
    /**
     * FunType is set to null explicitly, which is the same as the default for a String field.
     */
    public String FunType = null;

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getFunType() {
        return FunType;
    }

    public void setFunType(String FunType) {
        this.FunType = FunType;
    }
}
