/*
 * Reads and updates the video settings stored as VideoSetInfo rows in SQLiteSingle. get opens the
 * database if needed and returns the first row. Each setter changes one field on the object it is
 * given, then writes just that column back, printing the table before and after the write.
 */
package com.briverex.remotecontrol.operate;

import android.util.Log;

import com.tools.sqlite.SQLiteSingle;
import com.briverex.remotecontrol.sqlite.bean.VideoSetInfo;

import java.util.List;

public class VideoSetInfoOperate {

    public static final boolean DEBUG = true;
    private static final String TAG = VideoSetInfoOperate.class.getSimpleName();

    /**
     * 获取视频设置信息（第一条记录）
     * @return 没有记录时返回null
     */
    public static VideoSetInfo get() {
        // Opening here lets get work even when nothing else has opened the shared database yet;
        // the setters have no such check.
        if (!SQLiteSingle.getInstance().isOpen())
        {
            SQLiteSingle.getInstance().open();
        }
        // All rows are read but only the first is used; an empty or null list gives null, so a
        // caller must handle the case of no saved settings before calling the setters.
        List<VideoSetInfo> list = SQLiteSingle.getInstance().queryAll(VideoSetInfo.class);
        Log.i(TAG,"list--->"+list);
        VideoSetInfo info = null;
        if (list != null && list.size() != 0)
        {
            Log.i(TAG,"list.size()--->"+list.size());
            info = list.get(0);
        }

        return info;
    }

    /**
     * Each setter expects a non-null VideoSetInfo, such as the one get returns; a null one throws
     * on the setter call. The object is changed in memory first so update sees the new value, and
     * the third argument names the one column written, here recordAudio.
     */
    public static void setRecordAudio(VideoSetInfo videoSetInfo, boolean isChecked)
    {
        // printTable runs before and after the update so the log shows the row change.
        SQLiteSingle.getInstance().printTable(VideoSetInfo.class);
        videoSetInfo.setRecordAudio(isChecked);
        SQLiteSingle.getInstance().update(videoSetInfo, "", "recordAudio");
        SQLiteSingle.getInstance().printTable(VideoSetInfo.class);
    }

    public static void setRecordTimeIndex(VideoSetInfo videoSetInfo, int recordTimeIndex)
    {
        SQLiteSingle.getInstance().printTable(VideoSetInfo.class);
        videoSetInfo.setRecordTimeIndex(recordTimeIndex);
        SQLiteSingle.getInstance().update(videoSetInfo, "", "recordTimeIndex");
        SQLiteSingle.getInstance().printTable(VideoSetInfo.class);
    }

    public static void setStopRecordForLowBattery(VideoSetInfo videoSetInfo, boolean stopRecordForLowBattery)
    {
        SQLiteSingle.getInstance().printTable(VideoSetInfo.class);
        videoSetInfo.setStopRecordForLowBattery(stopRecordForLowBattery);
        SQLiteSingle.getInstance().update(videoSetInfo, "", "stopRecordForLowBattery");
        SQLiteSingle.getInstance().printTable(VideoSetInfo.class);
    }

    public static void setTempeatureHighStop(VideoSetInfo videoSetInfo, boolean isTempeatureHighStop)
    {
        SQLiteSingle.getInstance().printTable(VideoSetInfo.class);
        videoSetInfo.setTempeatureHighStop(isTempeatureHighStop);
        // The column name passed here carries the is prefix, unlike the setter name, and is used
        // exactly as written.
        SQLiteSingle.getInstance().update(videoSetInfo, "", "isTempeatureHighStop");
        SQLiteSingle.getInstance().printTable(VideoSetInfo.class);
    }

    public static void setSpaceLowStop(VideoSetInfo videoSetInfo, boolean isSpaceLowStop)
    {
        SQLiteSingle.getInstance().printTable(VideoSetInfo.class);
        videoSetInfo.setSpaceLowStop(isSpaceLowStop);
        SQLiteSingle.getInstance().update(videoSetInfo, "", "isSpaceLowStop");
        SQLiteSingle.getInstance().printTable(VideoSetInfo.class);
    }

    public static void setRecordNavigationing(VideoSetInfo videoSetInfo, boolean recordNavigationing)
    {
        SQLiteSingle.getInstance().printTable(VideoSetInfo.class);
        videoSetInfo.setRecordNavigationing(recordNavigationing);
        SQLiteSingle.getInstance().update(videoSetInfo, "", "recordNavigationing");
        SQLiteSingle.getInstance().printTable(VideoSetInfo.class);
    }
    public static void setDurableStatusBar(VideoSetInfo videoSetInfo, boolean durableStatusBar)
    {
        SQLiteSingle.getInstance().printTable(VideoSetInfo.class);
        videoSetInfo.setDurableStatusBar(durableStatusBar);
        SQLiteSingle.getInstance().update(videoSetInfo, "", "durableStatusBar");
        SQLiteSingle.getInstance().printTable(VideoSetInfo.class);
    }

    public static void setProfile(VideoSetInfo videoSetInfo, int profile) {
        SQLiteSingle.getInstance().printTable(VideoSetInfo.class);
        videoSetInfo.setProfile(profile);
        SQLiteSingle.getInstance().update(videoSetInfo, "", "profile");
        SQLiteSingle.getInstance().printTable(VideoSetInfo.class);
    }
}
