/*
 * Turns a login response JSON string into a populated result object. getDateToString reads Result
 * and, only when it equals 1, fills the user details from ResultMsg, the vehicle list from the
 * PageData array and RowsCount; for any other Result only the result code is set. Each parse works
 * on a fresh instance from getLoginResultInfo, which is also kept in the loginResultInfo field
 * until the next call.
 */
package com.briverex.remotecontrol.bean;

import com.tools.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 ：登录成功返回的信息
 */

public class LoginResultInfo {

    /**
     * Stays null when the response has no PageData array or Result is not 1; an empty array gives
     * an empty list.
     */
    private List<CarsInfo> pageDate;
    private int result;
    private UserInfo resultMsg;
    private int rowsCount;

    public List<CarsInfo> getPageDate() {
        return pageDate;
    }

    public void setPageDate(List<CarsInfo> pageDate) {
        this.pageDate = pageDate;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public UserInfo getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(UserInfo resultMsg) {
        this.resultMsg = resultMsg;
    }

    public int getRowsCount() {
        return rowsCount;
    }

    public void setRowsCount(int rowsCount) {
        this.rowsCount = rowsCount;
    }

    private LoginResultInfo loginResultInfo;

    /**
     * Returns a new, empty instance on every call, not the stored field; getDateToString uses it
     * as its factory.
     */
    public LoginResultInfo getLoginResultInfo() {
        return new LoginResultInfo();
    }

    public void setLoginResultInfo(LoginResultInfo loginResultInfo) {
        this.loginResultInfo = loginResultInfo;
    }

    public LoginResultInfo getDateToString(String date) {
        // The fresh instance is stored on the receiver, so each call replaces whatever an earlier
        // call or setLoginResultInfo put there.
        loginResultInfo = getLoginResultInfo();
        try {
            JSONObject jsonObject = new JSONObject(date);
            // optInt yields 0 when Result is missing or not numeric, which sends the response down
            // the non-success path with only the result code set.
            loginResultInfo.setResult(jsonObject.optInt("Result"));
            if (loginResultInfo.getResult() == 1) {
                Log.i("loginResult-------------------", jsonObject + "");
                UserInfo userInfo = new UserInfo().getUserInfos(jsonObject.optString("ResultMsg"));
                loginResultInfo.setResultMsg(userInfo);
                JSONArray jsonArray = jsonObject.optJSONArray("PageData");
                Log.d("LoginResultInfo---------------", jsonArray + "" + (jsonArray != null ? jsonArray.length() : 0));
                List<CarsInfo> pageDate = null;
                if (jsonArray!= null&&jsonObject.optInt("Result") == 1) {
                    Log.i("jsonArrays", jsonArray + "");
                    pageDate = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Elements must be JSON objects: the cast throws ClassCastException
                        // otherwise, and that exception is not caught by the JSONException handler
                        // below.
                        JSONObject data = (JSONObject) jsonArray.opt(i);
                        CarsInfo plateNumber = new CarsInfo();
                        plateNumber.setVehicleNum(data.optString("VehicleNum"));
                        plateNumber.setObjectId(data.optInt("ObjectID"));
                        plateNumber.setVin(data.optString("VIN"));
                        plateNumber.setEngine(data.optString("Engine"));
                        plateNumber.setCarInfo(data.optString("CarInfo"));
                        plateNumber.setTerminalNo(data.optString("TerminalNo"));
                        plateNumber.setBrandId(data.optInt("BrandId"));
                        plateNumber.setBrand(data.optString("Brand"));
                        pageDate.add(plateNumber);
                    }
                }


                loginResultInfo.setPageDate(pageDate);
                loginResultInfo.setRowsCount(jsonObject.optInt("RowsCount"));

            }


        } catch (JSONException e) {
            // A malformed string is only logged; the instance is still returned with whatever
            // fields were set before the failure, for example Result 0 when the JSONObject
            // constructor itself threw.
            e.printStackTrace();
        }
        return loginResultInfo;
    }
}
