/*
 * Holds a Result code, a RowsCount and a list of VehicleHistoryContentBean entries, each reached
 * through getters and setters that pass values straight through.
 */
package com.briverex.remotecontrol.http.bean;

import com.briverex.remotecontrol.bean.VehicleHistoryContentBean;

import java.util.List;

public class VehicleHistory2Bean {

    int Result;
    int RowsCount;
    List<VehicleHistoryContentBean> PageData;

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

    /**
     * The list accessors are named DataList although the field is PageData. The getter returns the
     * stored list itself, so a caller's edits change this bean, and it returns null until the
     * setter runs.
     */
    public List<VehicleHistoryContentBean> getDataList() {
        return PageData;
    }

    public void setDataList(List<VehicleHistoryContentBean> dataList) {
        PageData = dataList;
    }
}
