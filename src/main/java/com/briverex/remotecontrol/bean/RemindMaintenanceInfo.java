/*
 * Describes one maintenance reminder for a vehicle, with mileages, last service time, item
 * identifiers and a prompt flag, and builds such reminders from a JSON array string.
 * getMaintenanceInfosToString turns every array element into a new instance and returns them as a
 * list; getMaintenanceInfoToString runs the same field mapping but keeps only the last element.
 * Both use getMaintenanceInfo and getRemindMaintenanceInfos as factories, so parsing never changes
 * the receiver's own fields.
 */
package com.briverex.remotecontrol.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 ：提醒维护
 */

public class RemindMaintenanceInfo {
    /**
     * Mileage values stay as the server's strings; no numeric conversion or unit handling happens
     * here.
     */
    private String mileage;//当前里程数
    private String lastMainTenTime;//上次保养时间
    private String lastMainTenMileage;//上次保养里程
    private String nextMainTenMileage;//下次保养里程
    private String remainMileage;//保养剩余里程
    private String ObjectId;
    private String ProcItemID;//类型
    private String VehicleNum;//车牌
    private String ProcNum;//保养项编号
    private String ProcItemNam;//保养项名称

    public int getIsalready() {
        return isalready;
    }

    public void setIsalready(int isalready) {
        this.isalready = isalready;
    }

    /**
     * The only integer data field; the parsers fill it through Integer.parseInt, unlike the string
     * fields.
     */
    private int isalready;//是否提示
    /**
     * Set only through their setters; neither parser reads or writes these two fields.
     */
    private RemindMaintenanceInfo maintenanceInfo = null;
    private List<RemindMaintenanceInfo> remindMaintenanceInfos;

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getLastMainTenTime() {
        return lastMainTenTime;
    }

    public void setLastMainTenTime(String lastMainTenTime) {
        this.lastMainTenTime = lastMainTenTime;
    }

    public String getLastMainTenMileage() {
        return lastMainTenMileage;
    }

    public void setLastMainTenMileage(String lastMainTenMileage) {
        this.lastMainTenMileage = lastMainTenMileage;
    }

    public String getNextMainTenMileage() {
        return nextMainTenMileage;
    }

    public void setNextMainTenMileage(String nextMainTenMileage) {
        this.nextMainTenMileage = nextMainTenMileage;
    }

    public String getRemainMileage() {
        return remainMileage;
    }

    public void setRemainMileage(String remainMileage) {
        this.remainMileage = remainMileage;
    }

    public String getObjectId() {
        return ObjectId;
    }

    public void setObjectId(String objectId) {
        ObjectId = objectId;
    }

    public String getProcNum() {
        return ProcNum;
    }

    public void setProcNum(String procNum) {
        ProcNum = procNum;
    }

    public String getProcItemID() {
        return ProcItemID;
    }

    public void setProcItemID(String procItemID) {
        ProcItemID = procItemID;
    }

    public String getVehicleNum() {
        return VehicleNum;
    }

    public void setVehicleNum(String vehicleNum) {
        VehicleNum = vehicleNum;
    }

    public String getProcItemNam() {
        return ProcItemNam;
    }

    public void setProcItemNam(String procItemNam) {
        ProcItemNam = procItemNam;
    }


    /**
     * Returns a new empty instance on every call rather than the stored field; both parsers use it
     * as a factory.
     */
    public RemindMaintenanceInfo getMaintenanceInfo() {
        return new RemindMaintenanceInfo();
    }

    public void setMaintenanceInfo(RemindMaintenanceInfo maintenanceInfo) {
        this.maintenanceInfo = maintenanceInfo;
    }

    /**
     * Likewise returns a new empty ArrayList each time, so the list passed to
     * setRemindMaintenanceInfos is never handed back here.
     */
    public List<RemindMaintenanceInfo> getRemindMaintenanceInfos() {
        return new ArrayList<>();
    }

    public void setRemindMaintenanceInfos(List<RemindMaintenanceInfo> remindMaintenanceInfos) {
        this.remindMaintenanceInfos = remindMaintenanceInfos;
    }

    /**
     * Returns null when the input is a single space or the array is empty, and otherwise the
     * instance built from the last element: for an array of three reminders, the first two are
     * built and then discarded.
     */
    public RemindMaintenanceInfo getMaintenanceInfoToString(String string) {
        RemindMaintenanceInfo maintenanceInfo = null;
        // Only an exact single space skips parsing; an empty string reaches the JSONArray
        // constructor, throws JSONException and leads to null, while a null argument throws
        // NullPointerException here.
        if (!string.equals(" ")) {
            try {
                JSONArray jsonArray = new JSONArray(string);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                    maintenanceInfo = getMaintenanceInfo();
                    maintenanceInfo.setMileage(jsonObject.optString("Mileage"));
                    maintenanceInfo.setLastMainTenTime(jsonObject.optString("LastProtectionTime"));
                    maintenanceInfo.setNextMainTenMileage(jsonObject.optString("NextProtectionMileage"));
                    maintenanceInfo.setLastMainTenMileage(jsonObject.optString("LastProtectionMileage"));
                    maintenanceInfo.setRemainMileage(jsonObject.optString("RemainMileage"));
                    maintenanceInfo.setObjectId(jsonObject.optString("ObjectId"));
                    maintenanceInfo.setProcNum(jsonObject.optString("ProcNum"));
                    maintenanceInfo.setProcItemID(jsonObject.optString("ProcItemID"));
                    maintenanceInfo.setVehicleNum(jsonObject.optString("VehicleNum"));
                    maintenanceInfo.setProcItemNam(jsonObject.optString("ProcItemName"));
                    // Isalready must hold an integer string; a missing key gives an empty string,
                    // and parseInt then throws NumberFormatException, which the JSONException
                    // catch does not intercept, so the call ends with that exception.
                    maintenanceInfo.setIsalready(Integer.parseInt(jsonObject.optString("Isalready")));
                }
                return maintenanceInfo;
            } catch (JSONException e) {
                // Only the JSONArray constructor throws JSONException in this block, so this path
                // always returns null.
                e.printStackTrace();
            }
        }
        return maintenanceInfo;
    }

    /**
     * Returns the reminders in array order, for example a two-element array gives a two-item list,
     * and an empty list for a single-space or malformed input rather than null.
     */
    public List<RemindMaintenanceInfo>  getMaintenanceInfosToString(String string) {
        List<RemindMaintenanceInfo> maInfos = getRemindMaintenanceInfos();
        try {
            if (!string.equals(" ")) {
                JSONArray jsonArray = new JSONArray(string);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                    RemindMaintenanceInfo  maintenanceInfo = getMaintenanceInfo();
                    maintenanceInfo.setMileage(jsonObject.optString("Mileage"));
                    maintenanceInfo.setLastMainTenTime(jsonObject.optString("LastProtectionTime"));
                    maintenanceInfo.setNextMainTenMileage(jsonObject.optString("NextProtectionMileage"));
                    maintenanceInfo.setLastMainTenMileage(jsonObject.optString("LastProtectionMileage"));
                    maintenanceInfo.setRemainMileage(jsonObject.optString("RemainMileage"));
                    maintenanceInfo.setObjectId(jsonObject.optString("ObjectId"));
                    maintenanceInfo.setProcNum(jsonObject.optString("ProcNum"));
                    maintenanceInfo.setProcItemID(jsonObject.optString("ProcItemID"));
                    maintenanceInfo.setVehicleNum(jsonObject.optString("VehicleNum"));
                    maintenanceInfo.setProcItemNam(jsonObject.optString("ProcItemName"));
                    maintenanceInfo.setIsalready(Integer.parseInt(jsonObject.optString("Isalready")));
                    // Each element gets its own instance from getMaintenanceInfo, so list entries
                    // share no state.
                    maInfos.add(maintenanceInfo);
                }
                return maInfos;
            }
        } catch (JSONException e) {
            // Only the JSONArray constructor throws JSONException here, so a malformed string
            // yields the still-empty list.
            e.printStackTrace();
        }
        return maInfos;
    }
}
