/*
 * Holds one vehicle's alarm counters or flags and builds one from a JSON array string.
 * getNoticesInfoToString reads only the first element of the array and copies ten integer fields
 * from server keys into the matching setters; violate, maintenance, id and the two time strings
 * are left at their defaults and change only through their setters. The receiver is used purely as
 * a factory: its own fields are untouched and a new object is returned.
 */
package com.briverex.remotecontrol.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 ：车辆消息
 */

public class NoticesInfo {


    /**
     * Not filled by the JSON parser; only setId changes it.
     */
    private int id;
    /**
     * Copied from the ObjectID key; 0 when that key is missing.
     */
    private int objectID;
    /**
     * 非法启动
     */
    private int illegal_boot;
    /**
     * 水温过高
     */
    private int high_temperature;
    /**
     * 急加速急减速
     */
    private int accelerate_decelerate;
    /**
     * 车速未匹配
     */
    private int speed_matching;
    /**
     * 电压过低
     */
    private int under_voltage;
    /**
     * 碰撞震动
     */
    private int vibration;
    /**
     * 车门开
     */
    private int isopen_door;
    /**
     * 后备箱开
     */
    private int isopen_trunk;
    /**
     * 窗户开
     */
    private int isopen_window;
    /**
     * 超时行驶
     */
    private int stipulated_time;
    /**
     * 超速预警
     */
    private int violate;
    /**
     * 故障提醒
     */
    private int maintenance;

    /**
     * startTime and endTime are plain strings with no format enforced here, and the parser never
     * sets them.
     */
    private String startTime;

    private String endTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getObjectID() {
        return objectID;
    }

    public void setObjectID(int objectID) {
        this.objectID = objectID;
    }

    public int getIllegal_boot() {
        return illegal_boot;
    }

    public void setIllegal_boot(int illegal_boot) {
        this.illegal_boot = illegal_boot;
    }

    public int getHigh_temperature() {
        return high_temperature;
    }

    public void setHigh_temperature(int high_temperature) {
        this.high_temperature = high_temperature;
    }

    public int getAccelerate_decelerate() {
        return accelerate_decelerate;
    }

    public void setAccelerate_decelerate(int accelerate_decelerate) {
        this.accelerate_decelerate = accelerate_decelerate;
    }

    public int getSpeed_matching() {
        return speed_matching;
    }

    public void setSpeed_matching(int speed_matching) {
        this.speed_matching = speed_matching;
    }

    public int getUnder_voltage() {
        return under_voltage;
    }

    public void setUnder_voltage(int under_voltage) {
        this.under_voltage = under_voltage;
    }

    public int getVibration() {
        return vibration;
    }

    public void setVibration(int vibration) {
        this.vibration = vibration;
    }

    public int getIsopen_door() {
        return isopen_door;
    }

    public void setIsopen_door(int isopen_door) {
        this.isopen_door = isopen_door;
    }

    public int getIsopen_trunk() {
        return isopen_trunk;
    }

    public void setIsopen_trunk(int isopen_trunk) {
        this.isopen_trunk = isopen_trunk;
    }

    public int getIsopen_window() {
        return isopen_window;
    }

    public void setIsopen_window(int isopen_window) {
        this.isopen_window = isopen_window;
    }

    public int getStipulated_time() {
        return stipulated_time;
    }

    public void setStipulated_time(int stipulated_time) {
        this.stipulated_time = stipulated_time;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getViolate() {
        return violate;
    }

    public void setViolate(int violate) {
        this.violate = violate;
    }

    public int getMaintenance() {
        return maintenance;
    }

    public void setMaintenance(int maintenance) {
        this.maintenance = maintenance;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Returns null for an empty input string, for an empty array (opt(0) gives null) and when the
     * array text cannot be parsed; a null argument throws NullPointerException from the equals
     * call.
     */
    public NoticesInfo getNoticesInfoToString(String string) {
        NoticesInfo noticesInfo = null;
        if (!string.equals("")) {
            try {
                JSONArray jsonArray = new JSONArray(string);
                // Only index 0 is read and later elements are ignored; for
                // [{"ObjectID":5,"IllegalCollide":2}] the result has objectID 5, vibration 2 and 0
                // in every other parsed field.
                JSONObject jsonObject = (JSONObject) jsonArray.opt(0);
                if (jsonObject == null) return null;
                noticesInfo = new NoticesInfo();
                // Each optInt returns 0 for a missing or non-numeric key, so absent alarms read as
                // 0 rather than failing the parse. Server key names differ from field names, for
                // instance IllegalCollide feeds vibration and IllegalTrunSpeed feeds
                // speed_matching.
                noticesInfo.setObjectID(jsonObject.optInt("ObjectID"));
                noticesInfo.setIllegal_boot(jsonObject.optInt("IllegalSart"));
                noticesInfo.setHigh_temperature(jsonObject.optInt("IllegalWaterTemp"));
                noticesInfo.setAccelerate_decelerate(jsonObject.optInt("IllegalUrgentSpeed"));
                noticesInfo.setSpeed_matching(jsonObject.optInt("IllegalTrunSpeed"));
                noticesInfo.setUnder_voltage(jsonObject.optInt("IllegalVoltage"));
                noticesInfo.setVibration(jsonObject.optInt("IllegalCollide"));
                noticesInfo.setIsopen_door(jsonObject.optInt("IllegalOpenDoor"));
                noticesInfo.setIsopen_trunk(jsonObject.optInt("IllegalOpentrunk"));
                noticesInfo.setIsopen_window(jsonObject.optInt("IllegalOpenWindow"));
                noticesInfo.setStipulated_time(jsonObject.optInt("IllegalTimeDrive"));
            } catch (JSONException e) {
                // The exception is only printed; noticesInfo is assigned only after the array
                // parses, so a parse failure leaves it null and null is returned.
                e.printStackTrace();
            }

        }
        return noticesInfo;
    }

}
