/*
 * Holds the four String values of a fault scan request behind plain getters and setters; nothing
 * here validates them, and any value never set stays null.
 */
package com.briverex.remotecontrol.bean;

/**
 * 故障信息扫描请求
 */
public class FaultScanRequestBean {

    private String controlType;
    private String typeId;
    /**
     * Only this field starts with a capital letter; its accessors are still getFunType and
     * setFunType.
     */
    private String FunType;
    private String objectID;


    public String getControlType() {
        return controlType;
    }

    public void setControlType(String controlType) {
        this.controlType = controlType;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getFunType() {
        return FunType;
    }

    public void setFunType(String funType) {
        FunType = funType;
    }

    public String getObjectID() {
        return objectID;
    }

    public void setObjectID(String objectID) {
        this.objectID = objectID;
    }
}
