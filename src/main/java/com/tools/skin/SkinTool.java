/*
 * Draws skin resources from another installed package and keeps skin records in a SQLite table
 * through SQLiteSingle. A skin is made current by looking its record up by skinID and passing it
 * to SkinConfig; its package name is then turned into a cached package Context whose resources
 * give drawables by name. A skin must therefore be selected before getSkinDrawable can return
 * anything, and setSkinInfo inserts or updates the record that selection later reads.
 */
package com.tools.skin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.tools.sqlite.SQLiteSingle;

import java.util.List;

public class SkinTool {
    private static final String TAG = SkinTool.class.getSimpleName();

    /**
     * Cached context, valid only while its package equals SkinConfig.currSkinPkgName.
     */
    private static Context skinContext;

    /**
     * Created from currSkinPkgName on the first successful call and then cached. It is created
     * again when currSkinPkgName no longer matches the cached package. If the package is not found,
     * it stays null and the next call tries again.
     */
    public static Context getSkinContext(Context context) {
        // A changed or cleared selection drops the cache: moving from package A to package B gives
        // false here, so B's context is built below.
        if (skinContext != null && !skinContext.getPackageName().equals(SkinConfig.currSkinPkgName)) {
            skinContext = null;
        }
        if (skinContext == null) {
            try {
                // The flags ask for the package's code to be loaded and for security checks to be
                // relaxed.
                skinContext = context.createPackageContext(SkinConfig.currSkinPkgName,
                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                // The failure is only printed; the null context is returned and the next call
                // tries again.
                e.printStackTrace();
            }
        }
        return skinContext;
    }

    public static Drawable getSkinDrawable(Context context, String imgName) {
        Drawable drawable = null;
        if (getSkinContext(context) != null) {
            // getIdentifier returns 0 when no drawable has that name, and getDrawable(0) then
            // throws NotFoundException, caught below so the method returns null.
            int drawableId = getSkinContext(context).getResources().getIdentifier(imgName, "drawable", SkinConfig.currSkinPkgName);
            Log.i(TAG, "drawableId: " + drawableId);
            try {
                drawable = getSkinContext(context).getResources().getDrawable(drawableId);
            } catch (Resources.NotFoundException e) {
            }
        }
        return drawable;
    }


    /**
     * An unknown or empty skinID yields null, which clears the current selection.
     */
    public static void setCurrSkinConfig(String skinID) {
        SkinInfo skinInfo = getSkinInfo(skinID);
        SkinConfig.setCurrSkinInfo(skinInfo);
    }

    /**
     * True only for a non-null, non-empty package name.
     */
    public static boolean hasSelectedSkin() {
        return (SkinConfig.currSkinPkgName != null && SkinConfig.currSkinPkgName.length() > 0);
    }

    public static List<SkinInfo> getAllSkinInfo() {
        List<SkinInfo> list = SQLiteSingle.getInstance().queryAll(SkinInfo.class);
        if (list != null) {
            // An empty result is turned into null, so callers test only for null.
            if (list.size() <= 0) {
                list = null;
            }
        }
        return list;
    }

    public static SkinInfo getSkinInfo(String skinID) {
        SkinInfo result = null;
        if (!isEmptyString(skinID)) {
            // Single quotes are doubled to keep the value inside the SQL literal, e.g. a'b becomes
            // 'a''b'; the first returned row is used.
            String sql = String.format("select * from SkinInfo where skinID = '%s';", skinID.replace("'", "''"));
            List<SkinInfo> managerFace = SQLiteSingle.getInstance().query(sql, 1, SkinInfo.class);
            if (managerFace != null) {
                int size = managerFace.size();
                if (size > 0) {
                    result = managerFace.get(0);
                }
            }
        }
        return result;
    }

    /**
     * Does nothing for an empty skinID or null info; otherwise it writes skinID into the caller's
     * object, inserts when no row matches and otherwise updates, passing columnForceUpdate only to
     * the update.
     */
    public static void setSkinInfo(String skinID, SkinInfo skinInfo, String... columnForceUpdate) {
        if (!isEmptyString(skinID) && skinInfo != null) {
            skinInfo.setSkinID(skinID);
            // 如果表不存在，创建表
            if (!SQLiteSingle.getInstance().isExistsTable(SkinInfo.class)) {
                SQLiteSingle.getInstance().createTable(SkinInfo.class);
            }
            String where = String.format("%s = '%s'", "skinID", skinID.replace("'", "''"));
            boolean isEmpty = SQLiteSingle.getInstance().isEmpty(SkinInfo.class, where);
            if (isEmpty) {
                SQLiteSingle.getInstance().insert(new SkinInfo[]{skinInfo});
            } else {
                SQLiteSingle.getInstance().update(skinInfo, where, columnForceUpdate);
            }
        }
    }

    /**
     * True for null or a zero-length string.
     */
    protected static boolean isEmptyString(String src) {
        return !(src != null && src.length() > 0);
    }
}
