/*
 * Holds six values behind accessors and implements Parcelable, so a bean can be written to an
 * Android Parcel and rebuilt through CREATOR; only four of the six fields are carried.
 */
package com.briverex.remotecontrol.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsDetails2Bean implements Parcelable {

    /**
     * Holds the same string as the KEY constant in NewsList2Bean.
     */
    public static final String KEY = "PageData";

    protected String HoldName;
    protected int NewsID;
    protected String Title;

    protected String Contents;
    protected String ImgPath;
    protected String DateTime;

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

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes NewsID, Title, ImgPath and DateTime in this order; HoldName and Contents are not
        // written, so a bean rebuilt from the parcel has them null.
        dest.writeInt(NewsID);
        dest.writeString(Title);
        dest.writeString(ImgPath);
        dest.writeString(DateTime);
    }

    public static final Parcelable.Creator<NewsDetails2Bean> CREATOR
            = new Parcelable.Creator<NewsDetails2Bean>() {
        public NewsDetails2Bean createFromParcel(Parcel in) {
            NewsDetails2Bean bean = new NewsDetails2Bean();
            // Reads must follow the exact order and types of writeToParcel; swapping two string
            // reads would silently put one field's value into another.
            bean.NewsID = in.readInt();
            bean.Title = in.readString();
            bean.ImgPath = in.readString();
            bean.DateTime = in.readString();
            return bean;
        }

        // Returns an array of the given size whose slots are all null.
        public NewsDetails2Bean[] newArray(int size) {
            return new NewsDetails2Bean[size];
        }
    };
}
