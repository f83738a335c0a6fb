/*
 * Holds a result code, a message, three counts and an array of entries that each carry one file
 * path, all behind plain getters and setters.
 */
package com.briverex.remotecontrol.http.bean;

public class InstallHelp2Bean {

    /**
     * The field and its element type share the name PageData; Java keeps types and fields in
     * separate namespaces, so inside setPageData the bare name means the field.
     */
    private PageData[] PageData;
    private int Result;
    private String ResultMsg;
    private int RowsCount;
    private int Rows;
    private int Total;

    public PageData[] getPageData() {
        return PageData;
    }

    public void setPageData(PageData[] pageData) {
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

    public int getRows() {
        return Rows;
    }

    public void setRows(int rows) {
        Rows = rows;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }

    /**
     * An inner, not static, class, so each instance needs an enclosing InstallHelp2Bean and is
     * created as outer.new PageData().
     */
    public class PageData {
        private String FilePath;
        public String getFilePath() {
            return FilePath;
        }
        public void setFilePath(String filePath) {
            FilePath = filePath;
        }
    }


}
