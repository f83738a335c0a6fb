/*
 * Holds two public strings, reachable directly or through the getters and setters.
 */
package com.briverex.remotecontrol.http.bean;

public class NewsList1Bean {

    public String Type;
    /**
     * The explicit null matches the default for a String field, so it changes nothing.
     */
    public String FunType = null;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getFunType() {
        return FunType;
    }

    public void setFunType(String funType) {
        FunType = funType;
    }

}
