/*
 * Holds one coupon record, CouponsID, Title, ImgPath, Contents, DateTime, IsReceive, ContacterTel,
 * HoldName and code, with plain getters and setters. It implements Parcelable, so a bean can be
 * flattened into a Parcel, as Intents and Bundles use, and rebuilt from it by CREATOR. KEY holds
 * the static string "PageData".
 */
package com.briverex.remotecontrol.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponDetails2Bean implements Parcelable {

    /**
     * CouponsID : 23
     * Title
     * ImgPath :
     * Contents
     * DateTime
     * IsReceive : -1
     * ContacterTel :
     */
    public static final String KEY = "PageData";

    /**
     * CREATOR's anonymous class is nested in this class, so it assigns these fields directly
     * rather than through the setters.
     */
    protected int CouponsID;
    protected String Title;
    protected String ImgPath;
    protected String Contents;
    protected String DateTime;
    /**
     * IsReceive is a String, so the sample value -1 is carried as text, not as a number.
     */
    protected String IsReceive; //已领取   未领取
    protected String ContacterTel;
    /**
     * HoldName and code are not in the sample key list above but are still written to and read
     * from the parcel, after ContacterTel.
     */
    protected String HoldName;
    protected String code;


    public String getHoldName() {
        return HoldName;
    }

    public void setHoldName(String holdName) {
        HoldName = holdName;
    }

    public int getCouponsID() {
        return CouponsID;
    }

    public void setCouponsID(int CouponsID) {
        this.CouponsID = CouponsID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getImgPath() {
        return ImgPath;
    }

    public void setImgPath(String ImgPath) {
        this.ImgPath = ImgPath;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String DateTime) {
        this.DateTime = DateTime;
    }

    public String getContents() {
        return Contents;
    }

    public void setContents(String Contents) {
        this.Contents = Contents;
    }

    public String getIsReceive() {
        return IsReceive;
    }

    public void setIsReceive(String IsReceive) {
        this.IsReceive = IsReceive;
    }

    public String getContacterTel() {
        return ContacterTel;
    }

    public void setContacterTel(String ContacterTel) {
        this.ContacterTel = ContacterTel;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Reads values in the order writeToParcel writes them: CouponsID, Title, ImgPath, DateTime,
     * Contents, IsReceive, ContacterTel, HoldName and code.
     */
    public static final Parcelable.Creator<CouponDetails2Bean> CREATOR = new Parcelable.Creator<CouponDetails2Bean>() {
        public CouponDetails2Bean createFromParcel(Parcel in) {
            // A fresh bean is made with the no-argument constructor and each field is filled
            // straight from the parcel without validation, so a string written as null reads back
            // as null.
            CouponDetails2Bean mReadBean = new CouponDetails2Bean();
            mReadBean.CouponsID = in.readInt();
            mReadBean.Title = in.readString();
            mReadBean.ImgPath = in.readString();
            // DateTime is read before Contents, matching writeToParcel rather than the field
            // declaration order; reordering only one side would swap these two values.
            mReadBean.DateTime = in.readString();
            mReadBean.Contents = in.readString();
            mReadBean.IsReceive = in.readString();
            mReadBean.ContacterTel = in.readString();
            mReadBean.HoldName = in.readString();
            mReadBean.code = in.readString();
            return mReadBean;
        }

        // Returns an array of the requested size with every slot null, for the framework to fill
        // when reading typed arrays.
        public CouponDetails2Bean[] newArray(int size) {
            return new CouponDetails2Bean[size];
        }
    };

    /**
     * Returns 0 because the parcel holds only an int and strings, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field. A field added here must be read at the same position in CREATOR, or
     * every later value shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CouponsID goes first as an int, so createFromParcel must begin with readInt; the eight
        // Strings follow it.
        dest.writeInt(CouponsID);
        dest.writeString(Title);
        dest.writeString(ImgPath);
        dest.writeString(DateTime);
        dest.writeString(Contents);
        dest.writeString(IsReceive);
        dest.writeString(ContacterTel);
        dest.writeString(HoldName);
        dest.writeString(code);
    }
}
