/*
 * Parses a registration response JSON string into a result code, message, page data and row count.
 * getDateToString fills a new instance from getRegisterResultInfo and returns it, keeping PageData
 * as raw text rather than parsing it.
 */
package com.briverex.remotecontrol.bean;

import com.tools.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 ：注册之后返回的结果
 */

public class RegisterResultInfo {
    private int result;
    private String pageDate;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getPageDate() {
        return pageDate;
    }

    public void setPageDate(String pageDate) {
        this.pageDate = pageDate;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public int getRowsCount() {
        return rowsCount;
    }

    public void setRowsCount(int rowsCount) {
        this.rowsCount = rowsCount;
    }

    private String resultMsg;
    private int rowsCount;

    RegisterResultInfo registerInfo;

    public RegisterResultInfo getRegisterResultInfo() {
        return new RegisterResultInfo();
    }

    public void setRegisterResultInfo(RegisterResultInfo registerInfo) {
        this.registerInfo = registerInfo;
    }

    public RegisterResultInfo getDateToString(String date) {
        // This local shadows the registerInfo field, which the method leaves unchanged.
        RegisterResultInfo registerInfo = getRegisterResultInfo();
        try {
            JSONObject jsonObject = new JSONObject(date);
            Log.i("register-------------------------", jsonObject + "");
            registerInfo.setResultMsg(jsonObject.optString("ResultMsg"));
            // optString returns an empty string for a missing key and the JSON text for an array
            // or object value, so pageDate always holds unparsed text.
            registerInfo.setPageDate(jsonObject.optString("PageData"));
            registerInfo.setResult(jsonObject.optInt("Result"));
            registerInfo.setRowsCount(jsonObject.optInt("RowsCount"));
        } catch (JSONException e) {
            // On a malformed string the new instance comes back empty, with result 0, rowsCount 0
            // and null strings.
            e.printStackTrace();
        }
        return registerInfo;
    }

}
