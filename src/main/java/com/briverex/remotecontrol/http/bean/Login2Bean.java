/*
 * Holds an array of CarInfo records with a result code, a message and two counts, and print writes
 * each value to the log between start and end marker lines.
 */
package com.briverex.remotecontrol.http.bean;

import com.tools.util.Log;
import com.briverex.remotecontrol.sqlite.bean.CarInfo;

public class Login2Bean {
    /**
     * Evaluates to "Login2Bean", the simple class name, and tags every line print writes.
     */
    private static final String TAG = Login2Bean.class.getSimpleName();
    private CarInfo[] PageData;
    private int Result;
    private String ResultMsg;
    private int RowsCount;
    private int Total;

    public CarInfo[] getPageData() {
        return PageData;
    }

    public void setPageData(CarInfo[] pageData) {
        PageData = pageData;
    }

    public int getResult() {
        return Result;
    }

    public void setResult(int result) {
        Result = result;
    }

    public String getResultMsg() {
        return ResultMsg;
    }

    public void setResultMsg(String resultMsg) {
        ResultMsg = resultMsg;
    }

    public int getRowsCount() {
        return RowsCount;
    }

    public void setRowsCount(int rowsCount) {
        RowsCount = rowsCount;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }

    /**
     * Only reads state; the array is joined as an object, so the log shows its type and identity
     * hash rather than the CarInfo contents, or "null" when unset.
     */
    public void print() {
        Log.i(TAG, "--- Login2Bean() start ---");

        Log.i(TAG, "getPageData():" + getPageData());
        Log.i(TAG, "getResult():" + getResult());
        Log.i(TAG, "getResultMsg():" + getResultMsg());
        Log.i(TAG, "getRowsCount():" + getRowsCount());
        Log.i(TAG, "getTotal():" + getTotal());

        Log.i(TAG, "--- Login2Bean() end ---");
    }
}
