/*
 * Holds the request values from the class comment plus FunType and userName, which that comment
 * doesn't list. Getters and setters copy values with no checks.
 */
package com.briverex.remotecontrol.http.bean;

public class CarAddMaintenance1Bean {

    /**
     * ObjectID : 22222
     * OrderDate
     * AppType : 1
     * Elaborate
     * State : 1
     */
    private String FunType;
    /**
     * ObjectID, AppType and State are ints that read 0 until their setters run, so an unset field
     * can't be told from an explicit 0.
     */
    private int ObjectID;
    private String OrderDate;
    private String Elaborate;
    private int AppType;
    private int State;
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

    /**
     * setFunType and setOrderDate assign without this because the lower-case parameter is a
     * different variable than the capitalised field.
     */
    public void setFunType(String funType) {
        FunType = funType;
    }

    public String getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(String orderDate) {
        OrderDate = orderDate;
    }

    public String getElaborate() {
        return Elaborate;
    }

    public void setElaborate(String Elaborate) {
        this.Elaborate = Elaborate;
    }

    public int getObjectID() {
        return ObjectID;
    }

    public void setObjectID(int ObjectID) {
        this.ObjectID = ObjectID;
    }

    public int getAppType() {
        return AppType;
    }

    public void setAppType(int AppType) {
        this.AppType = AppType;
    }

    public int getState() {
        return State;
    }


    public void setState(int State) {
        this.State = State;
    }
}
