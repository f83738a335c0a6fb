/*
 * Holds the request values from the class comment plus userName, which that comment doesn't list,
 * with plain getters and setters.
 */
package com.briverex.remotecontrol.http.bean;

public class CarDoneMaintenance1Bean {

    /**
     * FunType : FinishControlTask
     * ObjectID : 22222
     * FinishDate
     * Elaborate
     * Mileage : 3456.3
     */
    private String FunType;
    /**
     * ObjectID is an int, so it reads 0 until setObjectID is called.
     */
    private int ObjectID;
    private String FinishDate;
    private String Elaborate;
    /**
     * Mileage is a String even though the sample 3456.3 is a decimal, so the value travels as text
     * and keeps whatever digits the caller gives.
     */
    private String Mileage;
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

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

    public String getFinishDate() {
        return FinishDate;
    }

    public void setFinishDate(String FinishDate) {
        this.FinishDate = FinishDate;
    }

    public String getElaborate() {
        return Elaborate;
    }

    public void setElaborate(String Elaborate) {
        this.Elaborate = Elaborate;
    }

    public String getMileage() {
        return Mileage;
    }

    public void setMileage(String Mileage) {
        this.Mileage = Mileage;
    }
}
