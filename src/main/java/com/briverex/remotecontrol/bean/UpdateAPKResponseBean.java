/*
 * Holds the phone version and file name from an app update reply, with plain accessors.
 */
package com.briverex.remotecontrol.bean;

public class UpdateAPKResponseBean {
    /**
     * key
     */
    public static final String KEY = "PageData";

    /**
     * 手机版本
     */
    private String PhoneVersion;
    /**
     * 文件名称
     */
    private String FilesName;
    public String getPhoneVersion() {
        return PhoneVersion;
    }

    public void setPhoneVersion(String phoneVersion) {
        PhoneVersion = phoneVersion;
    }

    public String getFilesName() {
        return FilesName;
    }

    public void setFilesName(String filesName) {
        FilesName = filesName;
    }


}
