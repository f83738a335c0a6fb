/*
 * Holds a result code, a message, two counts and a page payload kept as one string, with no logic
 * between the fields and their accessors.
 */
package com.briverex.remotecontrol.http.bean;

public class GetPassword2Bean  {
    /**
     * Unlike beans that type this field as an array, here it is a single string, so any structure
     * inside it is parsed elsewhere.
     */
    private String PageData;
    /**
     * The int fields read 0 until set, so a 0 cannot be told apart from a value never assigned.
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
