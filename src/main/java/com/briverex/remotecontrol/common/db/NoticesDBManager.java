/*
 * Keeps one notices row per objectID, holding a set of integer alert settings plus a start and end
 * time, and converts those rows to and from NoticesInfo. A single writable SQLiteDatabase, opened
 * in the constructor, is used by all methods until closeDB. Inserts are positional and run inside
 * transactions. Updates and deletes match on objectID and can rewrite one setting chosen by a flag
 * or ten settings at once. Reading one record yields null when nothing matches, while reading all
 * yields an empty list.
 */
package com.briverex.remotecontrol.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tools.util.Log;
import com.briverex.remotecontrol.bean.NoticesInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance creates its own DBHelper and database handle.
 */
@Deprecated
public class NoticesDBManager {

    private DBHelper helper;
    /**
     * Shared by every method; closeDB ends its use.
     */
    private SQLiteDatabase db;

    public NoticesDBManager(Context context) {
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
    }

    /**
     * add model
     *
     */
    public void add(NoticesInfo noticesInfo) {
        // The insert commits only if execSQL returns normally; otherwise endTransaction rolls it
        // back.
        db.beginTransaction();
        try {
            // Sixteen columns by position: the null leading key, objectID, twelve settings in the
            // order listed, then startTime and endTime; changing the table's column order breaks
            // this insert.
            db.execSQL("INSERT INTO notices VALUES(null,?, ?, ?, ?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{
                    noticesInfo.getObjectID(),
                    noticesInfo.getIllegal_boot(),
                    noticesInfo.getHigh_temperature(),
                    noticesInfo.getAccelerate_decelerate(),
                    noticesInfo.getSpeed_matching(),
                    noticesInfo.getUnder_voltage(),
                    noticesInfo.getVibration(),
                    noticesInfo.getIsopen_door(),
                    noticesInfo.getIsopen_trunk(),
                    noticesInfo.getIsopen_window(),
                    noticesInfo.getStipulated_time(),
                    noticesInfo.getViolate(),
                    noticesInfo.getMaintenance(),
                    noticesInfo.getStartTime(),
                    noticesInfo.getEndTime()
            });
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * add model
     *
     */
    public void adds(List<NoticesInfo> noticesInfos) {
        // All inserts share one transaction, so a failure partway through leaves none of the list
        // stored.
        db.beginTransaction();
        try {
            // Nothing here prevents a second row with an existing objectID; query(int) would then
            // return only the first row the cursor yields.
            for (NoticesInfo noticesInfo : noticesInfos) {
                db.execSQL("INSERT INTO notices VALUES(null,?, ?, ?, ?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{
                        noticesInfo.getObjectID(),
                        noticesInfo.getIllegal_boot(),
                        noticesInfo.getHigh_temperature(),
                        noticesInfo.getAccelerate_decelerate(),
                        noticesInfo.getSpeed_matching(),
                        noticesInfo.getUnder_voltage(),
                        noticesInfo.getVibration(),
                        noticesInfo.getIsopen_door(),
                        noticesInfo.getIsopen_trunk(),
                        noticesInfo.getIsopen_window(),
                        noticesInfo.getStipulated_time(),
                        noticesInfo.getViolate(),
                        noticesInfo.getMaintenance(),
                        noticesInfo.getStartTime(),
                        noticesInfo.getEndTime()
                });
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * update model
     *
     */
    public void update(NoticesInfo noticesInfo, int flag) {
        // flag picks the single column to write: 0 to 9 map to the ten settings in insert order,
        // from illegal_boot to stipulated_time, and 10 writes startTime and endTime together; for
        // example, flag 4 updates only under_voltage. Any other flag leaves cv empty, and
        // SQLiteDatabase.update throws IllegalArgumentException for empty values.
        ContentValues cv = new ContentValues();
        if (flag == 0) {
            cv.put("illegal_boot", noticesInfo.getIllegal_boot());
        } else if (flag == 1) {
            cv.put("high_temperature", noticesInfo.getHigh_temperature());
        } else if (flag == 2) {
            cv.put("accelerate_decelerate", noticesInfo.getAccelerate_decelerate());
        } else if (flag == 3) {
            cv.put("speed_matching", noticesInfo.getSpeed_matching());
        } else if (flag == 4) {
            cv.put("under_voltage", noticesInfo.getUnder_voltage());
        } else if (flag == 5) {
            cv.put("vibration", noticesInfo.getVibration());
        } else if (flag == 6) {
            cv.put("isopen_door", noticesInfo.getIsopen_door());
        } else if (flag == 7) {
            cv.put("isopen_trunk", noticesInfo.getIsopen_trunk());
        } else if (flag == 8) {
            cv.put("isopen_window", noticesInfo.getIsopen_window());
        } else if (flag == 9) {
            cv.put("stipulated_time", noticesInfo.getStipulated_time());
        } else if (flag == 10) {
            cv.put("startTime", noticesInfo.getStartTime());
            cv.put("endTime", noticesInfo.getEndTime());
        }

        // Every row with the bean's objectID is updated; the bean's other fields are ignored.
        db.update("notices", cv, "objectID = ?", new String[]{Integer.toString(noticesInfo.getObjectID())});
    }

    /**
     * update model
     *
     */
    public void updates(NoticesInfo noticesInfo) {
        // Writes the ten settings covered by flags 0 to 9 in one statement; violate, maintenance,
        // startTime and endTime keep their stored values.
        ContentValues cv = new ContentValues();
        cv.put("illegal_boot", noticesInfo.getIllegal_boot());
        cv.put("high_temperature", noticesInfo.getHigh_temperature());
        cv.put("accelerate_decelerate", noticesInfo.getAccelerate_decelerate());
        cv.put("speed_matching", noticesInfo.getSpeed_matching());
        cv.put("under_voltage", noticesInfo.getUnder_voltage());
        cv.put("vibration", noticesInfo.getVibration());
        cv.put("isopen_door", noticesInfo.getIsopen_door());
        cv.put("isopen_trunk", noticesInfo.getIsopen_trunk());
        cv.put("isopen_window", noticesInfo.getIsopen_window());
        cv.put("stipulated_time", noticesInfo.getStipulated_time());

        db.update("notices", cv, "objectID = ?", new String[]{Integer.toString(noticesInfo.getObjectID())});
    }

    /**
     * delete model
     *
     */
    public void delete(NoticesInfo noticesInfo) {
        // Removes all rows for this objectID, not only the one with the bean's id.
        db.delete("notices", "objectID = ?", new String[]{Integer.toString(noticesInfo.getObjectID())});
    }

    /**
     * query target model
     *
     */
    public NoticesInfo query(int objectId) {
        NoticesInfo noticesInfo = null;
        Cursor c = queryTheCursor(objectId);
        // moveToFirst positions on the first row before reading, so if several rows share the
        // objectID only that first one is returned.
        c.moveToFirst();
        // With no match, noticesInfo stays null and null is returned.
        if (c.getCount() > 0) {
            noticesInfo = new NoticesInfo();
            noticesInfo.setId(c.getInt(c.getColumnIndex("id")));
            noticesInfo.setObjectID(c.getInt(c.getColumnIndex("objectID")));
            noticesInfo.setIllegal_boot(c.getInt(c.getColumnIndex("illegal_boot")));
            noticesInfo.setHigh_temperature(c.getInt(c.getColumnIndex("high_temperature")));
            noticesInfo.setAccelerate_decelerate(c.getInt(c.getColumnIndex("accelerate_decelerate")));
            noticesInfo.setSpeed_matching(c.getInt(c.getColumnIndex("speed_matching")));
            noticesInfo.setUnder_voltage(c.getInt(c.getColumnIndex("under_voltage")));
            noticesInfo.setVibration(c.getInt(c.getColumnIndex("vibration")));
            noticesInfo.setIsopen_door(c.getInt(c.getColumnIndex("isopen_door")));
            noticesInfo.setIsopen_trunk(c.getInt(c.getColumnIndex("isopen_trunk")));
            noticesInfo.setIsopen_window(c.getInt(c.getColumnIndex("isopen_window")));
            noticesInfo.setStipulated_time(c.getInt(c.getColumnIndex("stipulated_time")));
            noticesInfo.setViolate(c.getInt(c.getColumnIndex("violate")));
            noticesInfo.setMaintenance(c.getInt(c.getColumnIndex("maintenance")));
            noticesInfo.setStartTime(c.getString(c.getColumnIndex("startTime")));
            noticesInfo.setEndTime(c.getString(c.getColumnIndex("endTime")));
            Log.i("NoticeDBManager", c.getString(c.getColumnIndex("startTime")));
        }
        c.close();
        return noticesInfo;
    }

    /**
     * query all model
     *
     */
    public List<NoticesInfo> querys() {
        // Unlike query(int), this returns an empty list, never null, when the table has no rows.
        Cursor c = queryTheCursor();
        List<NoticesInfo> noticesInfos = new ArrayList<NoticesInfo>();
        // moveToNext from the initial position before the first row visits each row once.
        while (c.moveToNext()) {
            NoticesInfo noticesInfo = new NoticesInfo();
            noticesInfo.setId(c.getInt(c.getColumnIndex("id")));
            noticesInfo.setObjectID(c.getInt(c.getColumnIndex("objectID")));
            noticesInfo.setIllegal_boot(c.getInt(c.getColumnIndex("illegal_boot")));
            noticesInfo.setHigh_temperature(c.getInt(c.getColumnIndex("high_temperature")));
            noticesInfo.setAccelerate_decelerate(c.getInt(c.getColumnIndex("accelerate_decelerate")));
            noticesInfo.setSpeed_matching(c.getInt(c.getColumnIndex("speed_matching")));
            noticesInfo.setUnder_voltage(c.getInt(c.getColumnIndex("under_voltage")));
            noticesInfo.setVibration(c.getInt(c.getColumnIndex("vibration")));
            noticesInfo.setIsopen_door(c.getInt(c.getColumnIndex("isopen_door")));
            noticesInfo.setIsopen_trunk(c.getInt(c.getColumnIndex("isopen_trunk")));
            noticesInfo.setIsopen_window(c.getInt(c.getColumnIndex("isopen_window")));
            noticesInfo.setStipulated_time(c.getInt(c.getColumnIndex("stipulated_time")));
            noticesInfo.setViolate(c.getInt(c.getColumnIndex("violate")));
            noticesInfo.setMaintenance(c.getInt(c.getColumnIndex("maintenance")));
            noticesInfo.setStartTime(c.getString(c.getColumnIndex("startTime")));
            noticesInfo.setEndTime(c.getString(c.getColumnIndex("endTime")));
            noticesInfos.add(noticesInfo);
        }
        c.close();
        return noticesInfos;
    }

    public Cursor queryTheCursor(int objectId) {
        // rawQuery takes String arguments only, so objectId is bound as its decimal text.
        Cursor c = db.rawQuery("SELECT * FROM notices where objectID=?", new String[]{Integer.toString(objectId)});
        return c;
    }

    /**
     * query all model
     *
     */
    public Cursor queryTheCursor() {
        // There is no ORDER BY, so rows come in whatever order SQLite yields; the caller must
        // close the cursor.
        Cursor c = db.rawQuery("SELECT * FROM notices", null);
        return c;
    }

    /**
     * close database
     *
     */
    public void closeDB() {
        // Closes the shared handle; later calls on this manager fail.
        db.close();
    }
}
