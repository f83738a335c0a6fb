/*
 * Holds a response shaped like ControlState2Bean's: a Result code, ResultMsg, three int counts and
 * a PageData array whose records give a vehicle number, four cost amounts and a service end date,
 * all as Strings. Getters return and setters store values and the array without copies or checks.
 */
package com.briverex.remotecontrol.http.bean;

public class CostsPirce2Bean {

    /**
     * PageData : [{"VehicleNum":"无车牌","ThreeYearsCosts":"0","OneYearsCosts":"0","SixMonthsCosts":"0","ThreeMonthsCosts":"0","ServiceEndDate":"无服务期限"}]
     * Result : 0
     * ResultMsg :
     * RowsCount : 0
     * Rows : 0
     * Total : 0
     */

    private int Result;
    private String ResultMsg;
    private int RowsCount;
    private int Rows;
    /**
     * The int fields read 0 until set, the same 0 the sample shows for each, so a 0 doesn't show
     * whether a value was set.
     */
    private int Total;
    /**
     * VehicleNum : 无车牌
     * ThreeYearsCosts : 0
     * OneYearsCosts : 0
     * SixMonthsCosts : 0
     * ThreeMonthsCosts : 0
     * ServiceEndDate : 无服务期限
     */

    private PageData[] PageData;

    /**
     * The getter returns the very array the setter stored, so changes through either reference
     * reach the bean; the field is null until set.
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
     * This PageData is a separate non-static inner class from ControlState2Bean.PageData, sharing
     * only the simple name; each instance needs an enclosing CostsPirce2Bean and is created with
     * outer.new PageData().
     */
    public class PageData {
        private String VehicleNum;
        /**
         * The four cost fields are Strings, so the sample 0 amounts arrive as text and must be
         * parsed before any arithmetic.
         */
        private String ThreeYearsCosts;
        private String OneYearsCosts;
        private String SixMonthsCosts;
        private String ThreeMonthsCosts;
        /**
         * The sample puts non-date text in ServiceEndDate, so the field can't be assumed to parse
         * as a date.
         */
        private String ServiceEndDate;

        public String getVehicleNum() {
            return VehicleNum;
        }

        public void setVehicleNum(String VehicleNum) {
            this.VehicleNum = VehicleNum;
        }

        public String getThreeYearsCosts() {
            return ThreeYearsCosts;
        }

        public void setThreeYearsCosts(String ThreeYearsCosts) {
            this.ThreeYearsCosts = ThreeYearsCosts;
        }

        public String getOneYearsCosts() {
            return OneYearsCosts;
        }

        public void setOneYearsCosts(String OneYearsCosts) {
            this.OneYearsCosts = OneYearsCosts;
        }

        public String getSixMonthsCosts() {
            return SixMonthsCosts;
        }

        public void setSixMonthsCosts(String SixMonthsCosts) {
            this.SixMonthsCosts = SixMonthsCosts;
        }

        public String getThreeMonthsCosts() {
            return ThreeMonthsCosts;
        }

        public void setThreeMonthsCosts(String ThreeMonthsCosts) {
            this.ThreeMonthsCosts = ThreeMonthsCosts;
        }

        public String getServiceEndDate() {
            return ServiceEndDate;
        }

        public void setServiceEndDate(String ServiceEndDate) {
            this.ServiceEndDate = ServiceEndDate;
        }
    }
}
