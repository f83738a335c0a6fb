/*
 * Holds three protected strings, so subclasses and classes in this package can reach the fields
 * directly as well as through the accessors.
 */
package com.briverex.remotecontrol.http.bean;

public class NewsDetails1Bean {

    protected String NewsID;
    protected String FunType;
    protected String Type;


    public String getNewsID() {
        return NewsID;
    }

    public void setNewsID(String newsID) {
        NewsID = newsID;
    }

    public String getFunType() {
        return FunType;
    }

    public void setFunType(String funType) {
        FunType = funType;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

}
