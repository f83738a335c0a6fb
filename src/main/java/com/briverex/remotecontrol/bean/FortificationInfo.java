/*
 * Parses the first element of a JSON array into a new FortificationInfo, setting objectId from
 * ObjectID and states from IllegalFortify.
 */
package com.briverex.remotecontrol.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FortificationInfo
{
    private int id;
    private int objectId;
    private int states;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public int getStates() {
        return states;
    }

    public void setStates(int states) {
        this.states = states;
    }

    /**
     * Returns a new object, never this one; returns null for an empty string, an empty array or
     * text that fails to parse. id is never set here and stays 0, and strVehicles must not be
     * null.
     */
    public FortificationInfo getFortificationInfoToString(String strVehicles)
    {
        FortificationInfo fortificationInfo = null;
        if(!strVehicles.equals(""))
        {
            JSONArray jSONArray = null;
            try {
                jSONArray = new JSONArray(strVehicles);
                // opt returns null for a missing index instead of throwing, which the next line
                // turns into a null result.
                JSONObject jsonObject = (JSONObject) jSONArray.opt(0);
                if (jsonObject == null) return null;
                fortificationInfo=new FortificationInfo();
                fortificationInfo.setObjectId(jsonObject.optInt("ObjectID"));
                fortificationInfo.setStates(jsonObject.optInt("IllegalFortify"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return fortificationInfo;
    }

}
