/*
 * Holds an ObjectID and a state, both Strings, with plain getters and setters.
 */
package com.briverex.remotecontrol.http.bean;

public class CarGpsSwtich2Bean {

    /**
     * ObjectID : 5000030
     * state : false
     */

    private String ObjectID;
    /**
     * state is a String, so the sample false is text, not a boolean.
     */
    private String state;

    public String getObjectID() {
        return ObjectID;
    }

    public void setObjectID(String ObjectID) {
        this.ObjectID = ObjectID;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
