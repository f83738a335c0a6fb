/*
 * Holds a result code, a message, counts, an untyped Rows value and a list of PoiPageData entries;
 * the nested entry type implements Parcelable and carries all four of its fields across a Parcel.
 */
package com.briverex.remotecontrol.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The outer class is not Parcelable itself; only the PoiPageData entries in its list can be
 * written to a parcel.
 */
public class POIIcon2Bean {

    /**
     * Fields are package-private, so other classes in this package can read and write them without
     * the accessors.
     */
    int Result;
    String ResultMsg;
    int RowsCount;
    Object Rows;
    int Total;
    /**
     * setPageData stores the list it is given, not a copy, so later changes the caller makes to
     * that list show up here.
     */
    ArrayList<PoiPageData> PageData;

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

    public ArrayList<PoiPageData> getPageData() {
        return PageData;
    }

    public void setPageData(ArrayList<PoiPageData> pageData) {
        PageData = pageData;
    }

    /**
     * Static, unlike the PageData classes in sibling beans, so it can be created without an
     * enclosing POIIcon2Bean, which createFromParcel relies on.
     */
    public static class PoiPageData implements Parcelable {

        /**
         * Declared before the fields it fills; that order is fine in Java because the creator only
         * runs after the class is loaded.
         */
        public static final Creator<PoiPageData> CREATOR = new Creator<PoiPageData>() {
            @Override
            public PoiPageData createFromParcel(Parcel source) {
                PoiPageData bean = new PoiPageData();

                // Reads int, string, string, int, matching writeToParcel exactly, so every field
                // survives a round trip.
                bean.TypeID = source.readInt();
                bean.TypeName = source.readString();
                bean.PhoneImagePath = source.readString();
                bean.POISource = source.readInt();

                return bean;
            }

            @Override
            public PoiPageData[] newArray(int size) {
                return new PoiPageData[size];
            }
        };
        private int TypeID;
        private String TypeName;
        private String PhoneImagePath;
        /**
         * The setter's parameter is pOISource, which keeps the name apart from the field it
         * assigns.
         */
        private int POISource;

        public int getTypeID() {
            return TypeID;
        }

        public void setTypeID(int typeID) {
            TypeID = typeID;
        }

        public String getTypeName() {
            return TypeName;
        }

        public void setTypeName(String typeName) {
            TypeName = typeName;
        }

        public String getPhoneImagePath() {
            return PhoneImagePath;
        }

        public void setPhoneImagePath(String phoneImagePath) {
            PhoneImagePath = phoneImagePath;
        }

        public int getPOISource() {
            return POISource;
        }

        public void setPOISource(int pOISource) {
            POISource = pOISource;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(TypeID);
            dest.writeString(TypeName);
            dest.writeString(PhoneImagePath);
            dest.writeInt(POISource);
        }

    }

}
