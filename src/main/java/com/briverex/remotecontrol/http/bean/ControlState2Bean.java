/*
 * Holds a response of a Result code, ResultMsg, three counts and an array of PageData records,
 * each carrying ObjectID, AlarmType and State as Strings, matching the sample in the class
 * comment. The outer accessors hand out and store the array itself, and each element is read
 * through its own getters.
 */
package com.briverex.remotecontrol.http.bean;

public class ControlState2Bean {

    /**
     * PageData : [{"ObjectID":"22","AlarmType":"health-4","State":"0"},{"ObjectID":"22","AlarmType":"ALM-5","State":"0"},{"ObjectID":"22","AlarmType":"health-5","State":"0"},{"ObjectID":"22","AlarmType":"safety-3","State":"0"},{"ObjectID":"22","AlarmType":"safety-5","State":"0"},{"ObjectID":"5000004","AlarmType":"ALM-5","State":"0"}]
     * Result : 0
     * ResultMsg :
     * RowsCount : 0
     * Rows : 0
     * Total : 0
     */

    private int Result;
    private String ResultMsg;
    /**
     * Result, RowsCount, Rows and Total are ints that read 0 until set; the sample shows 0 for
     * each, so a 0 alone doesn't show whether a value was set.
     */
    private int RowsCount;
    private int Rows;
    private int Total;
    /**
     * ObjectID : 22
     * AlarmType : health-4
     * State : 0
     */

    private PageData[] PageData;

    /**
     * getPageData returns the stored array itself and setPageData keeps the caller's array, so
     * edits through either reference change what the bean holds; it is null until set.
     */
    public PageData[] getPageData() {
        return PageData;
    }

    public void setPageData(PageData[] PageData) {
        this.PageData = PageData;
    }

    public int getResult() {
        return Result;
    }

    public void setResult(int Result) {
        this.Result = Result;
    }

    public String getResultMsg() {
        return ResultMsg;
    }

    public void setResultMsg(String ResultMsg) {
        this.ResultMsg = ResultMsg;
    }

    public int getRowsCount() {
        return RowsCount;
    }

    public void setRowsCount(int RowsCount) {
        this.RowsCount = RowsCount;
    }

    public int getRows() {
        return Rows;
    }

    public void setRows(int Rows) {
        this.Rows = Rows;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    /**
     * PageData is a non-static inner class, so each instance needs an enclosing ControlState2Bean
     * and outside code creates one with outer.new PageData(). Sharing its name with the field is
     * allowed because Java keeps type and field names apart.
     */
    public class PageData {
        private String ObjectID;
        private String AlarmType;
        /**
         * State is a String, so the sample value 0 must be compared as text, not as a number.
         */
        private String State;

        public String getObjectID() {
            return ObjectID;
        }

        public void setObjectID(String ObjectID) {
            this.ObjectID = ObjectID;
        }

        public String getAlarmType() {
            return AlarmType;
        }

        public void setAlarmType(String AlarmType) {
            this.AlarmType = AlarmType;
        }

        public String getState() {
            return State;
        }

        public void setState(String State) {
            this.State = State;
        }
    }
}
