/*
 * Holds a paged request with the keys from the class comment: FunType, a page index and size, an
 * order string, mapType and ObjectID, each behind a plain getter and setter.
 */
package com.briverex.remotecontrol.http.bean;

public class CarActiveTracks1Bean {
    /**
     * FunType : GetdFluorinePathList
     * PageIndex : 0
     * OrderBy : text
     * PageSize : 200
     * mapType : 1
     * ObjectID : 123
     */

    private String FunType;
    /**
     * PageIndex and PageSize are ints that read 0 until set, so a bean built without setPageSize
     * carries a size of 0 rather than the sample 200.
     */
    private int PageIndex;
    private String OrderBy;
    private int PageSize;
    private int mapType;
    /**
     * ObjectID is a String here, so the sample 123 is carried as text.
     */
    private String ObjectID;

    public String getFunType() {
        return FunType;
    }

    public void setFunType(String FunType) {
        this.FunType = FunType;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int PageIndex) {
        this.PageIndex = PageIndex;
    }

    public String getOrderBy() {
        return OrderBy;
    }

    public void setOrderBy(String OrderBy) {
        this.OrderBy = OrderBy;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int PageSize) {
        this.PageSize = PageSize;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public String getObjectID() {
        return ObjectID;
    }

    public void setObjectID(String ObjectID) {
        this.ObjectID = ObjectID;
    }
}
