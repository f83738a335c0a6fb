/*
 * Holds FunType, an int ObjectID and UserName for the request in the class comment, each through a
 * plain getter and setter.
 */
package com.briverex.remotecontrol.http.bean;

public class CarMaintenance1Bean {

    /**
     * FunType : GetControlTask
     * ObjectID : 22222
     * UserName
     */

    private String FunType;
    /**
     * ObjectID is an int here and reads 0 until its setter runs.
     */
    private int ObjectID;
    private String UserName;

    public String getFunType() {
        return FunType;
    }

    public void setFunType(String FunType) {
        this.FunType = FunType;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public int getObjectID() {
        return ObjectID;
    }

    public void setObjectID(int ObjectID) {
        this.ObjectID = ObjectID;
    }
}
