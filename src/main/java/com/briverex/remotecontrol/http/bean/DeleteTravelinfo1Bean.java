/*
 * Holds four string values that plain setters store and getters return unchanged, with no
 * validation, defaults or derived state.
 */
package com.briverex.remotecontrol.http.bean;

public class DeleteTravelinfo1Bean {

    /**
     * Each field stays null until its setter runs, and nothing here rejects empty or missing
     * values.
     */
    private String FunType;
    private String ObjectID;
    private String StartTime;
    private String RecID;

    public String getFunType() {
        return FunType;
    }

    public void setFunType(String funType) {
        FunType = funType;
    }

    public String getObjectID() {
        return ObjectID;
    }

    public void setObjectID(String objectID) {
        ObjectID = objectID;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getRecID() {
        return RecID;
    }

    public void setRecID(String recID) {
        RecID = recID;
    }
}
