/*
 * Holds nine values for one entry behind accessors and implements Parcelable; five of them are
 * written to and read back from a Parcel, and the other four come back null.
 */
package com.briverex.remotecontrol.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsList2Bean implements Parcelable {

    /**
     * The same string as NewsDetails2Bean.KEY.
     */
    public static final String KEY = "PageData";

    protected String HoldName;
    protected int NewsID;
    protected String Title;
    /**
     * Kept as a string, not a boolean, and it is one of the five fields carried across a parcel.
     */
    protected String IsReceive;
    protected String ImgPath;
    protected String DateTime;
    protected String Contents;
    /**
     * Capitalized Abstract is a legal identifier while lower-case abstract is a reserved word,
     * which is why the setter's parameter is named anAbstract.
     */
    protected String Abstract;
    protected String NewsType;

    public String getHoldName() {
        return HoldName;
    }

    public void setHoldName(String holdName) {
        HoldName = holdName;
    }

    public int getNewsID() {
        return NewsID;
    }

    public void setNewsID(int newsID) {
        NewsID = newsID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getImgPath() {
        return ImgPath;
    }

    public void setImgPath(String imgPath) {
        ImgPath = imgPath;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public String getContents() {
        return Contents;
    }

    public void setContents(String contents) {
        Contents = contents;
    }

    public String getIsReceive() {
        return IsReceive;
    }

    public void setIsReceive(String isReceive) {
        IsReceive = isReceive;
    }

    public String getAbstract() {
        return Abstract;
    }

    public void setAbstract(String anAbstract) {
        Abstract = anAbstract;
    }

    public String getNewsType() {
        return NewsType;
    }

    public void setNewsType(String newsType) {
        NewsType = newsType;
    }


    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written order is NewsID, Title, ImgPath, DateTime, IsReceive; HoldName, Contents,
        // Abstract and NewsType are skipped and come back null after a round trip.
        dest.writeInt(NewsID);
        dest.writeString(Title);
        dest.writeString(ImgPath);
        dest.writeString(DateTime);
        dest.writeString(IsReceive);
    }

    public static final Parcelable.Creator<NewsList2Bean> CREATOR
            = new Parcelable.Creator<NewsList2Bean>() {
        public NewsList2Bean createFromParcel(Parcel in) {
            NewsList2Bean bean = new NewsList2Bean();
            // One read per write, in the same order; adding a field means adding it at the same
            // position on both sides, or later reads shift onto the wrong fields.
            bean.NewsID = in.readInt();
            bean.Title = in.readString();
            bean.ImgPath = in.readString();
            bean.DateTime = in.readString();
            bean.IsReceive = in.readString();
            return bean;
        }

        public NewsList2Bean[] newArray(int size) {
            return new NewsList2Bean[size];
        }
    };
}
