/*
 * Parses a history driving summary from the first object of a JSON array into a fresh
 * HistoryDravingInfo, along the same path as DravingInfo plus five extra int fields.
 * getHistoryDravingInfoToString skips input equal to a single space, takes a blank instance from
 * getHistoryDravingInfo, fills it through the setters, stores it in historyDravingInfo and returns
 * that field. A parse that fails before the field is replaced returns the earlier result, or null
 * if none was stored. Absent keys give empty strings or 0.
 */
package com.briverex.remotecontrol.bean;

import com.briverex.remotecontrol.common.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryDravingInfo
{
    /**
     * String fields are filled from keys Mileage, Time, UseOil, QuickenTime, ReduceSpeed, AVGECON
     * and SurplusOil; only Time is altered, through Utils.formatTimeWithMinute.
     */
    private String totleMileage;//总里程
    private String totleTime;//时间
    private String useOil;//耗油量
    private String sPeedUp;//急加速
    private String speedDown;//急减速
    /**
     * These eight ints come from TurnOFF, LowVoltage, Temperature, ShakeTime, NonOpenDoor,
     * NonOpenCase, NonOpenWindow and NonTrip, in field order.
     */
    private int quick_turn;
    private int under_voltage;
    private int high_temperature;
    private int vibration;
    private int isopen_door;
    private int isopen_trunk;
    private int isopen_window;
    private int stipulated_time;

    /**
     * These five ints exist only in this class; each is read with optInt from the key spelled like
     * the field with a capital first letter, for example illegalStart from IllegalStart.
     */
    private int illegalStart;
    private int timeoutA;
    private int InRange;
    private int OutRange;
    private int  LimitSpeed;

    private String avOil;//平均油耗
    private String  residual_old;//剩余油量
    /**
     * Last parse result and the parser's return value; null until a parse succeeds or the setter
     * assigns it.
     */
    private HistoryDravingInfo historyDravingInfo;


    public String getAvOil() {
        return avOil;
    }

    public void setAvOil(String avOil) {
        this.avOil = avOil;
    }



    public String getUseOil() {
        return useOil;
    }

    public void setUseOil(String useOil) {
        this.useOil = useOil;
    }

    public String getResidual_old() {
        return residual_old;
    }

    public void setResidual_old(String residual_old) {
        this.residual_old = residual_old;
    }

    public String getTotleMileage() {
        return totleMileage;
    }

    public void setTotleMileage(String totleMileage) {
        this.totleMileage = totleMileage;
    }

    public String getTotleTime() {
        return totleTime;
    }

    public void setTotleTime(String totleTime) {
        this.totleTime = totleTime;
    }

    public String getsPeedUp() {
        return sPeedUp;
    }

    public void setsPeedUp(String sPeedUp) {
        this.sPeedUp = sPeedUp;
    }

    public String getSpeedDown() {
        return speedDown;
    }

    public void setSpeedDown(String speedDown) {
        this.speedDown = speedDown;
    }



    public int getQuick_turn() {
        return quick_turn;
    }

    public void setQuick_turn(int quick_turn) {
        this.quick_turn = quick_turn;
    }

    public int getUnder_voltage() {
        return under_voltage;
    }

    public void setUnder_voltage(int under_voltage) {
        this.under_voltage = under_voltage;
    }

    public int getHigh_temperature() {
        return high_temperature;
    }

    public void setHigh_temperature(int high_temperature) {
        this.high_temperature = high_temperature;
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

    public int getIllegalStart() {
        return illegalStart;
    }

    public void setIllegalStart(int illegalStart) {
        this.illegalStart = illegalStart;
    }

    public int getTimeoutA() {
        return timeoutA;
    }

    public void setTimeoutA(int timeoutA) {
        this.timeoutA = timeoutA;
    }

    public int getInRange() {
        return InRange;
    }

    public void setInRange(int inRange) {
        InRange = inRange;
    }

    public int getOutRange() {
        return OutRange;
    }

    public void setOutRange(int outRange) {
        OutRange = outRange;
    }

    public int getLimitSpeed() {
        return LimitSpeed;
    }

    public void setLimitSpeed(int limitSpeed) {
        LimitSpeed = limitSpeed;
    }

    /**
     * Returns a new blank instance on each call, never the field, so every parse starts from
     * default values and objects returned before are not touched.
     */
    public HistoryDravingInfo getHistoryDravingInfo() {
        return new HistoryDravingInfo();
    }

    /**
     * Sets the value the parser returns for single-space input or a failed parse.
     */
    public void setHistoryDravingInfo(HistoryDravingInfo historyDravingInfo) {
        this.historyDravingInfo = historyDravingInfo;
    }

    /**
     * str must not be null, since equals is called on it first; a single space skips parsing and
     * returns the stored field.
     */
    public HistoryDravingInfo getHistoryDravingInfoToString(String str)
    {
        if(!str.equals(" "))
        {
            try {
                // Text that is not a JSON array throws JSONException here, before the field
                // changes.
                JSONArray jSONArray = new JSONArray(str);
                // Only the first element is read. An empty array throws JSONException here, which
                // the catch covers, so the previous result is kept.
                JSONObject jsonObject = jSONArray.getJSONObject(0);
                // The field is replaced before the setters run, so a caller holding an earlier
                // return value keeps that older object unchanged.
                historyDravingInfo = (getHistoryDravingInfo());

                historyDravingInfo.setResidual_old(jsonObject.optString("SurplusOil"));
                historyDravingInfo.setTotleMileage(jsonObject.optString("Mileage"));
                historyDravingInfo.setTotleTime(Utils.formatTimeWithMinute(jsonObject.optString("Time")));
                historyDravingInfo.setAvOil(jsonObject.optString("AVGECON"));
                historyDravingInfo.setUseOil(jsonObject.optString("UseOil"));
                historyDravingInfo.setsPeedUp(jsonObject.optString("QuickenTime"));
                historyDravingInfo.setSpeedDown(jsonObject.optString("ReduceSpeed"));

                // optInt gives 0 for a missing or non-numeric key, so a 0 here cannot tell absent
                // data from a real zero.
                historyDravingInfo.setQuick_turn(jsonObject.optInt("TurnOFF"));
                historyDravingInfo.setUnder_voltage(jsonObject.optInt("LowVoltage"));
                historyDravingInfo.setVibration(jsonObject.optInt("ShakeTime"));
                historyDravingInfo.setHigh_temperature(jsonObject.optInt("Temperature"));

                historyDravingInfo.setStipulated_time(jsonObject.optInt("NonTrip"));
                historyDravingInfo.setIsopen_door(jsonObject.optInt("NonOpenDoor"));
                historyDravingInfo.setIsopen_window(jsonObject.optInt("NonOpenWindow"));
                historyDravingInfo.setIsopen_trunk(jsonObject.optInt("NonOpenCase"));

                historyDravingInfo.setIllegalStart(jsonObject.optInt("IllegalStart"));//非法启动
                historyDravingInfo.setTimeoutA(jsonObject.optInt("TimeoutA"));
                historyDravingInfo.setInRange(jsonObject.optInt("InRange"));
                historyDravingInfo.setOutRange(jsonObject.optInt("OutRange"));
                historyDravingInfo.setLimitSpeed(jsonObject.optInt("LimitSpeed"));

            } catch (JSONException e) {
                // Only printed; the caller sees no signal besides getting the earlier result back.
                e.printStackTrace();
            }
        }
        // Returns null if no parse has succeeded and setHistoryDravingInfo was never called.
        return historyDravingInfo;
    }
}
