/*
 * Holds four strings with direct getters and setters; the fields are declared between and after
 * the accessors, which Java allows.
 */
package com.briverex.remotecontrol.http.bean;

public class InstallHelp1Bean {

    /**
     * Spelled with a lower-case t, so its accessors are getFuntype and setFuntype rather than the
     * FunType spelling the other beans use.
     */
    private String Funtype;

    public String getItemID() {
        return ItemID;
    }

    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    private String ItemID;
    private String UserName;

    public String getFuntype() {
        return Funtype;
    }

    public void setFuntype(String funtype) {
        Funtype = funtype;
    }

    public String getModels() {
        return Models;
    }

    public void setModels(String models) {
        Models = models;
    }

    private String Models;
}
