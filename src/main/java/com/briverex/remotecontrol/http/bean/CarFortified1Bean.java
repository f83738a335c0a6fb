/*
 * Holds FunType, an int ObjectID and an int controlType for the request in the class comment, each
 * behind a plain getter and setter.
 */
package com.briverex.remotecontrol.http.bean;

public class CarFortified1Bean {

    /**
     * FunType : ControlFortified
     * ObjectID : 5000004
     * controlType : 1 锁车
     */

    private String FunType;
    private int ObjectID;
    /**
     * The class comment describes controlType value 1 only; the field accepts any int and reads 0
     * if never set.
     */
    private int controlType;


    public String getFunType() {
        return FunType;
    }

    public void setFunType(String FunType) {
        this.FunType = FunType;
    }

    public int getObjectID() {
        return ObjectID;
    }

    public void setObjectID(int ObjectID) {
        this.ObjectID = ObjectID;
    }

    public int getControlType() {
        return controlType;
    }

    public void setControlType(int controlType) {
        this.controlType = controlType;
    }
}
