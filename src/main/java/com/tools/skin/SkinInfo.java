/*
 * Data record for one skin whose fields are mapped to SQLite columns by @Column annotations.
 * SkinTool reads and writes these records through SQLiteSingle by class, keyed by skinID. The
 * getters, setters and no-argument constructor are its only behaviour.
 */
package com.tools.skin;

import com.tools.sqlite.annotation.Column;

public class SkinInfo {
    /**
     * The key column, declared not null with nocase and lower options; SkinTool.setSkinInfo
     * overwrites it with its skinID argument before saving.
     */
    @Column(key = true, notNull = true, nocase = true, lower = true)
    protected String skinID;
    /**
     * The remaining columns are numbered 1 to 4 through the index attribute.
     */
    @Column(index = 1)
    protected String pkgName;
    @Column(index = 2)
    protected String skinName;
    /**
     * Kept as a String, not a parsed time.
     */
    @Column(index = 3)
    protected String uploadTime;
    @Column(index = 4)
    protected String imgURL;

    public SkinInfo() {
    }

    public String getSkinID() {
        return skinID;
    }

    public void setSkinID(String skinID) {
        this.skinID = skinID;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getSkinName() {
        return skinName;
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }
}
