/*
 * Holds two strings, an int and a boolean behind plain accessors.
 */
package com.briverex.remotecontrol.http.bean;

public class PushChange1Bean {

    private String FunType;
    private int ItemID;
    /**
     * Its getter follows the is-prefix form for booleans, which gives isIsopen; the field reads
     * false, and ItemID reads 0, until set.
     */
    private boolean Isopen;
    private String UserName;

    public String getFunType() {
        return FunType;
    }

    public void setFunType(String funType) {
        FunType = funType;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public int getItemID() {
        return ItemID;
    }

    public void setItemID(int itemID) {
        ItemID = itemID;
    }

    public boolean isIsopen() {
        return Isopen;
    }

    public void setIsopen(boolean isopen) {
        Isopen = isopen;
    }
}
