/*
 * Carries one point of interest, with name, contact, coordinates, distance and province and city
 * identifiers, and lets Android pass it between components as a Parcelable. writeToParcel flattens
 * the fields in a fixed order and CREATOR.createFromParcel reads them back in exactly that order
 * into a new instance. Both sequences must change together, since the parcel carries no field
 * names and a mismatch shifts every later value onto the wrong field.
 */
package com.briverex.remotecontrol.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class POICommonBean implements Parcelable {
    /**
     * A public constant naming the PageData key; nothing inside this class reads it.
     */
    public static final String KEY = "PageData";
    /**
     * Starts at 0, so an instance built without setPointID reports point ID 0.
     */
    private int PointID = 0;
    private String Brand, PointName, Remark, ContactTel, Contacter;
    private double Lon, Lat;
    /**
     * Set only through setDistance; it travels through the parcel and appears in toString.
     */
    private float distance;
    private int ProvinceID;
    private String ProvinceName;
    private int CityID;
    private String CityName;

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getPointName() {
        return PointName;
    }

    public void setPointName(String pointName) {
        PointName = pointName;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getContactTel() {
        return ContactTel;
    }

    public void setContactTel(String contactTel) {
        ContactTel = contactTel;
    }

    public String getContacter() {
        return Contacter;
    }

    public void setContacter(String contacter) {
        Contacter = contacter;
    }

    public double getLon() {
        return Lon;
    }

    public void setLon(double lon) {
        Lon = lon;
    }

    public double getLat() {
        return Lat;
    }

    public void setLat(double lat) {
        Lat = lat;
    }

    public int getPointID() {
        return PointID;
    }

    public void setPointID(int pointID) {
        PointID = pointID;
    }

    public int getProvinceID() {
        return ProvinceID;
    }

    public void setProvinceID(int provinceID) {
        ProvinceID = provinceID;
    }

    public String getProvinceName() {
        return ProvinceName;
    }

    public void setProvinceName(String provinceName) {
        ProvinceName = provinceName;
    }

    public int getCityID() {
        return CityID;
    }

    public void setCityID(int cityID) {
        CityID = cityID;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    @Override
    public String toString() {
        // Debug text only; ProvinceName follows PointID with no separator, so point ID 12 and a
        // province name X print together as 12X.
        return "车牌ID " + Brand + " 兴趣点名 " + PointName + " 地址 " + Remark + "  电话  " + ContactTel + "  经度  " + Lon + "  纬度  " + Lat + "  联系人 " + Contacter + "  距离  " + distance+" pointid  "+PointID+ProvinceName+" "+CityName;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.PointID);
        dest.writeString(this.Brand);
        dest.writeString(this.PointName);
        dest.writeString(this.Remark);
        dest.writeString(this.ContactTel);
        dest.writeString(this.Contacter);
        // Lat is written before Lon, the reverse of their declaration order; createFromParcel
        // reads them in the same Lat-then-Lon order.
        dest.writeDouble(this.Lat);
        dest.writeDouble(this.Lon);
        dest.writeFloat(this.distance);
        dest.writeInt(this.ProvinceID);
        dest.writeString(this.ProvinceName);
        dest.writeInt(this.CityID);
        dest.writeString(this.CityName);
    }


    public static final Creator<POICommonBean> CREATOR = new Creator<POICommonBean>() {
        @Override
        public POICommonBean createFromParcel(Parcel in) {
            // Fields are assigned directly, bypassing the setters, in the same order writeToParcel
            // wrote them.
            POICommonBean p = new POICommonBean();
            p.PointID = in.readInt();
            p.Brand = in.readString();
            p.PointName = in.readString();
            p.Remark = in.readString();
            p.ContactTel = in.readString();
            p.Contacter = in.readString();
            p.Lat = in.readDouble();
            p.Lon = in.readDouble();
            p.distance = in.readFloat();
            p.ProvinceID = in.readInt();
            p.ProvinceName = in.readString();
            p.CityID = in.readInt();
            p.CityName = in.readString();
            return p;
        }

        @Override
        public POICommonBean[] newArray(int size) {
            // Required by the Parcelable contract for rebuilding arrays; every entry starts as
            // null.
            return new POICommonBean[size];
        }
    };
}
