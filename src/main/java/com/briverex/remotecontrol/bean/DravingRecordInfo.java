/*
 * Parses a JSON array of trip records into DravingRecordInfo objects, one per element, held in the
 * dravingRecordInfos field. getDravingRecordInfosToString creates that list on first use through
 * getDravingRecordInfos, clears it, refills it and returns the same list object. Because clearing
 * comes first, a single-space input or text that fails to parse returns an empty list.
 */
package com.briverex.remotecontrol.bean;

import com.briverex.remotecontrol.common.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DravingRecordInfo
{
    private String RecID;
    private String totalMileage;
    private String avgecon;
    private String mileage;
    private String beginGPSTime;
    private String endGPSTime;
    private String beginLocation;
    private String endLocation;
    private String beginGPSTimeA;
    private String endGPSTimeA;
    /**
     * Reused across parse calls and returned as is, so a list obtained from an earlier call is
     * emptied and refilled by the next one.
     */
    List<DravingRecordInfo> dravingRecordInfos;

    public String getRecID() {
        return RecID;
    }

    public void setRecID(String recID) {
        RecID = recID;
    }

    public String getTotalMileage() {
        return totalMileage;
    }

    public String getBeginGPSTimeA() {
        return beginGPSTimeA;
    }

    public void setBeginGPSTimeA(String beginGPSTimeA) {
        this.beginGPSTimeA = beginGPSTimeA;
    }

    public String getEndGPSTimeA() {
        return endGPSTimeA;
    }

    public void setEndGPSTimeA(String endGPSTimeA) {
        this.endGPSTimeA = endGPSTimeA;
    }

    public void setTotalMileage(String totalMileage) {
        this.totalMileage = totalMileage;
    }

    public String getAvgecon() {
        return avgecon;
    }

    public void setAvgecon(String avgecon) {
        this.avgecon = avgecon;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getBeginGPSTime() {
        return beginGPSTime;
    }

    public void setBeginGPSTime(String beginGPSTime) {
        this.beginGPSTime = beginGPSTime;
    }

    public String getEndGPSTime() {
        return endGPSTime;
    }

    public void setEndGPSTime(String endGPSTime) {
        this.endGPSTime = endGPSTime;
    }

    public String getBeginLocation() {
        return beginLocation;
    }

    public void setBeginLocation(String beginLocation) {
        this.beginLocation = beginLocation;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }

    /**
     * Returns a new empty ArrayList on each call, never the field; the parser uses it only when
     * the field is still null.
     */
    public List<DravingRecordInfo> getDravingRecordInfos() {
        return new ArrayList<>();
    }

    /**
     * A list assigned here is cleared and refilled by the next parse, so it must support clear and
     * add.
     */
    public void setDravingRecordInfos(List<DravingRecordInfo> dravingRecordInfos) {
        this.dravingRecordInfos = dravingRecordInfos;
    }

    /**
     * mst must not be null; the clear runs before mst is checked, so even a call that parses
     * nothing empties the list.
     */
    public List<DravingRecordInfo> getDravingRecordInfosToString(String mst)
    {
        if(dravingRecordInfos==null)
        {
            dravingRecordInfos=getDravingRecordInfos();
        }
        dravingRecordInfos.clear();

            if(!mst.equals(" "))
            {
                JSONObject jsonObject;

                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray(mst);
                    // Elements are added in array order, so a three-element array yields entries
                    // at indexes 0, 1 and 2 in input order.
                    for (int i= 0 ;i<jsonArray.length();i++)
                    {
                        // Each element must be a JSON object for this cast to succeed.
                        jsonObject=(JSONObject) jsonArray.opt(i);
                        DravingRecordInfo dravingRecordInfo = new DravingRecordInfo();
                        dravingRecordInfo.setTotalMileage(jsonObject.optString("TotalMileage"));
                        dravingRecordInfo.setAvgecon(jsonObject.optString("AVGECON"));
                        dravingRecordInfo.setMileage(jsonObject.optString("Mileage"));
                        // All four GPS time fields, the A-suffixed ones included, pass through
                        // Utils.formatDateForString; the other fields are copied as read, with
                        // absent keys giving empty strings.
                        dravingRecordInfo.setBeginGPSTime(Utils.formatDateForString(jsonObject.optString("BeginGPSTime")));
                        dravingRecordInfo.setEndGPSTime(Utils.formatDateForString(jsonObject.optString("EndGPSTime")));
                        dravingRecordInfo.setBeginGPSTimeA(Utils.formatDateForString(jsonObject.optString("BeginGPSTimeA")));
                        dravingRecordInfo.setEndGPSTimeA(Utils.formatDateForString(jsonObject.optString("EndGPSTimeA")));
                        dravingRecordInfo.setBeginLocation(jsonObject.optString("BeginLocation"));
                        dravingRecordInfo.setEndLocation(jsonObject.optString("EndLocation"));
                        dravingRecordInfo.setRecID(jsonObject.optString("RecID"));
                        dravingRecordInfos.add(dravingRecordInfo);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        return dravingRecordInfos;
    }
}
