/*
 * Same shape as GetPassword2Bean: a result code, a message, two counts and one string payload
 * behind plain accessors.
 */
package com.briverex.remotecontrol.http.bean;

public class GetVerifyCode2Bean {
    /**
     * A plain string here, not an array of entries, so the bean exposes it without interpreting
     * it.
     */
    private String PageData;
    /**
     * Result, RowsCount and Total default to 0 when never set, which looks the same as a 0 stored
     * on purpose.
     */
    private int Result;
    private String ResultMsg;
    private int RowsCount;
    private int Total;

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

    public String getPageData() {
        return PageData;
    }

    public void setPageData(String pageData) {
        PageData = pageData;
    }
}
