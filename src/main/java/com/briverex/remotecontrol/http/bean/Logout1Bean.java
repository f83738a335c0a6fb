/*
 * Holds four strings behind direct getters and setters, with no checks.
 */
package com.briverex.remotecontrol.http.bean;

public class Logout1Bean {

    private String FunType;
    /**
     * Unlike its neighbours this field starts lower case, so setLoginkey must write this.loginkey:
     * the parameter has the same name, and without this the assignment would go to the parameter
     * and leave the field null.
     */
    private String loginkey;
    private String Username;
    private String EquipmentNo;

    public String getFunType() {
        return FunType;
    }

    public void setFunType(String funType) {
        FunType = funType;
    }

    public String getLoginkey() {
        return loginkey;
    }

    public void setLoginkey(String loginkey) {
        this.loginkey = loginkey;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getEquipmentNo() {
        return EquipmentNo;
    }

    public void setEquipmentNo(String equipmentNo) {
        EquipmentNo = equipmentNo;
    }
}
