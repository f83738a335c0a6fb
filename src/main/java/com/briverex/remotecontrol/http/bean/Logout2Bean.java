/*
 * Holds a result code, a message, two counts, a Rows value typed as Object and a reference to an
 * empty inner class, all behind plain accessors.
 */
package com.briverex.remotecontrol.http.bean;

public class Logout2Bean {
    private int Result;
    private String ResultMsg;
    private int RowsCount;
    private int Total;
    /**
     * PageData declares no members, so this reference holds either null or an empty instance tied
     * to an enclosing Logout2Bean.
     */
    private PageData data;
    /**
     * Typed as Object, so a caller must check and cast whatever is stored here before using it.
     */
    private Object Rows;

    public int getResult() {
        return Result;
    }

    public void setResult(int result) {
        Result = result;
    }

    public int getRowsCount() {
        return RowsCount;
    }

    public void setRowsCount(int rowsCount) {
        RowsCount = rowsCount;
    }

    public String getResultMsg() {
        return ResultMsg;
    }

    public void setResultMsg(String resultMsg) {
        ResultMsg = resultMsg;
    }

    public PageData getData() {
        return data;
    }

    public void setData(PageData data) {
        this.data = data;
    }


    public Object getRows() {
        return Rows;
    }

    public void setRows(Object rows) {
        Rows = rows;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }

    public class PageData{

    }
}
