/*
 * Holds one fault record as plain fields with getters and setters and no parsing of its own;
 * String fields never set stay null and id stays 0.
 */
package com.briverex.remotecontrol.bean;

/**
 * 故障信息返回
 */
public class FaultScanResponseBean {

    /**
     * Same value as CarStatusScanResponseBean.KEY; nothing in this class reads it.
     */
    public static final String KEY = "PageData";

    private String TypeId;      //故障的案例主键标识
    private String Content;     //故障内容
    /**
     * Kept as raw text with no time format applied.
     */
    private String RcvTime;     //时间
    private int id;         //ID
    private String ErrorCode;//故障码

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTypeId() {
        return TypeId;
    }

    public void setTypeId(String typeId) {
        TypeId = typeId;
    }

    public String getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(String errorCode) {
        ErrorCode = errorCode;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getRcvTime() {
        return RcvTime;
    }

    public void setRcvTime(String rcvTime) {
        RcvTime = rcvTime;
    }
}
