/*
 * Holds FunType and UserName as package-private Strings with plain getters and setters, matching
 * the keys in the class comment.
 */
package com.briverex.remotecontrol.http.bean;

public class CouponsManage1Bean {

    /**
     * FunType : GetUserBonusList
     * UserName
     */

    String FunType;
    String UserName;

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
}
