/*
 * Holds the selected skin as process-wide static state: setCurrSkinInfo keeps the stored SkinInfo
 * and its package name in step, and SkinTool reads that package name to reach the skin's
 * resources.
 */
package com.tools.skin;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SkinConfig {
    private static final String TAG = SkinConfig.class.getSimpleName();

    /**
     * Public and writable directly, so it matches currSkinInfo only when set through
     * setCurrSkinInfo.
     */
    public static String currSkinPkgName;
    public static List<SkinInfo> skinList = new ArrayList<>();
    public static List<SkinInfo> skinOnlineList = new ArrayList<>();
    private static SkinInfo currSkinInfo;

    public static SkinInfo getCurrSkinInfo() {
        return currSkinInfo;
    }

    /**
     * Null clears both fields; otherwise the package name is copied from the info before the info
     * is stored.
     */
    public static void setCurrSkinInfo(SkinInfo skinInfo) {
        if (skinInfo == null) {
            currSkinPkgName = null;
            currSkinInfo = null;
        } else {
            currSkinPkgName = skinInfo.getPkgName();
            Log.i(TAG, "currSkinPkgName  " + currSkinPkgName);
            currSkinInfo = skinInfo;
        }
    }
}
