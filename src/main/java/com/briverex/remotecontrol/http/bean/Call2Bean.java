/*
 * Holds one record with the keys shown in the class comment plus ImageUrl, using plain getters and
 * setters with no checks. The static KEY constant holds "PageData" and belongs to the class, not
 * to any instance's data.
 */
package com.briverex.remotecontrol.http.bean;

import com.tools.sqlite.annotation.Column;

public class Call2Bean {

    /**
     * CallID : 1
     * CallName : 紧急救援
     * CallTel
     * HoldID : 0
     * CreateTime
     */
    @Column(no=true)
    public static final String  KEY  = "PageData";

    int CallID;
    String CallName;
    String CallTel;
    int HoldID;
    String CreateTime;
    /**
     * ImageUrl is not in the sample key list above and stays null until setImageUrl is called.
     */
    String ImageUrl;

    public int getCallID() {
        return CallID;
    }

    public void setCallID(int CallID) {
        this.CallID = CallID;
    }

    public String getCallName() {
        return CallName;
    }

    public void setCallName(String CallName) {
        this.CallName = CallName;
    }

    public String getCallTel() {
        return CallTel;
    }

    public void setCallTel(String CallTel) {
        this.CallTel = CallTel;
    }

    public int getHoldID() {
        return HoldID;
    }

    public void setHoldID(int HoldID) {
        this.HoldID = HoldID;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }


    public String getImageUrl() {
        return ImageUrl;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so the
     * unqualified assignment writes the field.
     */
    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }
}
