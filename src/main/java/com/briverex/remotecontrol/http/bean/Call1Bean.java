/*
 * Carries the four request values named in the class comment, FunType, ObjectId, TelType and
 * ItemID, each a package-private String read and written through a plain getter and setter.
 */
package com.briverex.remotecontrol.http.bean;

public class Call1Bean {


    /**
     * FunType : AddTelCall
     * ObjectId
     * TelType : 2
     * ItemID
     */

    String FunType;
    String ObjectId;
    /**
     * TelType is a String, so the sample value 2 is sent as text, not as a number.
     */
    String TelType;
    String ItemID;

    public String getFunType() {
        return FunType;
    }

    public void setFunType(String FunType) {
        this.FunType = FunType;
    }

    public String getObjectId() {
        return ObjectId;
    }

    public void setObjectId(String ObjectId) {
        this.ObjectId = ObjectId;
    }

    public String getTelType() {
        return TelType;
    }

    public void setTelType(String TelType) {
        this.TelType = TelType;
    }

    public String getItemID() {
        return ItemID;
    }

    public void setItemID(String ItemID) {
        this.ItemID = ItemID;
    }
}
