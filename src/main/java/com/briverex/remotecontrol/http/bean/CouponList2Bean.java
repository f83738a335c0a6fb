/*
 * Adds Parcelable support to NewsList2Bean, writing the inherited NewsID, Title, ImgPath and
 * DateTime and reading them back in the same order through CREATOR. KEY holds the static string
 * "PageData".
 */
package com.briverex.remotecontrol.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponList2Bean extends NewsList2Bean implements Parcelable {
    public static final String KEY = "PageData";

    public static final Parcelable.Creator<CouponList2Bean> CREATOR = new Parcelable.Creator<CouponList2Bean>() {
        public CouponList2Bean createFromParcel(Parcel in) {
            // The inherited fields are assigned directly, so they must be visible to this class;
            // the int NewsID is read first, then three strings.
            CouponList2Bean mReadBean = new CouponList2Bean();
            mReadBean.NewsID = in.readInt();
            mReadBean.Title = in.readString();
            mReadBean.ImgPath = in.readString();
            mReadBean.DateTime = in.readString();
            return mReadBean;
        }

        public CouponList2Bean[] newArray(int size) {
            return new CouponList2Bean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these four values go into the parcel, so any other state the bean holds is not
        // carried across and a rebuilt bean keeps its defaults for it.
        dest.writeInt(NewsID);
        dest.writeString(Title);
        dest.writeString(ImgPath);
        dest.writeString(DateTime);
    }
}
