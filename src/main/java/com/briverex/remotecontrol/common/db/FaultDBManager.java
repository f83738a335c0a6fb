/*
 * Keeps per-fault-type counters in the fault_scanningInfo table, each row holding a typeId,
 * typeName and num. A writable handle opened once in the constructor is shared by every method
 * until closeDB. Rows are inserted singly or in one batch transaction, their num is changed per
 * typeId or reset to 0 for all rows at once, and they are read back as FaultScanningInfo lists for
 * one typeId or for the whole table. deleteAll empties the table and then resets its autoincrement
 * counter, so ids restart from 1.
 */
package com.briverex.remotecontrol.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tools.util.Log;
import com.briverex.remotecontrol.bean.FaultScanningInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 故障扫描本地数据库
 * 
 */
@Deprecated
public class FaultDBManager {

    private SQLiteDatabase db;

    private DBHelper helper;

    private String TAG = FaultDBManager.class.getSimpleName();

    public FaultDBManager(Context context) {

        helper = new DBHelper(context);

        db = helper.getWritableDatabase();
    }

    /**
     * Add a fault scanning record to the database.
     */
    public void add(FaultScanningInfo faultScanningInfo) {

        db.beginTransaction();

        try {

            // Positional VALUES: typeId, typeName and num must follow the table's column order
            // after the first column, which gets null.
            db.execSQL("INSERT INTO fault_scanningInfo VALUES(null,?, ?, ?)", new Object[] { faultScanningInfo.getTypeId(), faultScanningInfo.getTypeName(),
                    faultScanningInfo.getNum() });

            db.setTransactionSuccessful();

        } finally {

            db.endTransaction();
        }
    }

    /**
     * Add fault scanning records to the database in one transaction.
     */
    public void adds(List<FaultScanningInfo> faultScanningInfos) {
        db.beginTransaction();
        try {

            // All inserts share one transaction; an exception skips setTransactionSuccessful, so
            // endTransaction rolls back the whole batch.
            for (FaultScanningInfo faultScanningInfo : faultScanningInfos) {

                db.execSQL("INSERT INTO fault_scanningInfo VALUES(null,?, ?, ?)", new Object[] { faultScanningInfo.getTypeId(), faultScanningInfo.getTypeName(),
                        faultScanningInfo.getNum() });

            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Update the count of a fault type by typeId.
     */
    public void update(FaultScanningInfo faultScanningInfo) {

        ContentValues cv = new ContentValues();

        // Only num changes, and the match is on typeId rather than id, so every row sharing that
        // typeId gets the new count; result is the number of rows changed, 0 when none match.
        cv.put("num", faultScanningInfo.getNum());

        Log.e("DBManager", String.valueOf(faultScanningInfo.getTypeId()));

        int result = db.update("fault_scanningInfo", cv, "typeId = ?", new String[] { faultScanningInfo.getTypeId() });

        Log.e(TAG, "update result:" + result);
    }

    /**
     * 将所有记录的数量重置为0
     */
    public void update() {

        ContentValues cv = new ContentValues();

        cv.put("num", 0);

        // A null where clause touches every row; result is how many were reset, e.g. 5 for a table
        // of 5 rows.
        int result = db.update("fault_scanningInfo", cv, null, null);

        Log.e(TAG, "update result:" + result);

    }

    /***
     * 删除本条数据
     * 
     */
    public void delete(FaultScanningInfo faultScanningInfo) {

        // Matches on the row id, not typeId, so the bean needs the id that query fills in.
        db.delete("fault_scanningInfo", "id = ?", new String[] { Integer.toString(faultScanningInfo.getId()) });
    }

    /**
     * 清空表
     */
    public void deleteAll() {

        clearFeedTable();
    }

    /**
     * 清空一个表
     * 
     */
    public void clearFeedTable() {

        // revertSeq runs only after every row is gone, so restarting ids at 1 cannot clash with a
        // remaining row.
        String sql = "DELETE FROM fault_scanningInfo";
        db.execSQL(sql);

        revertSeq();
    }

    /**
     * 当删除所有的数据时，SQLITE中自增长的ID仍会从删除前的ID开始计数，接下来的操作可以让SQLITE自增长的ID重新从1开始计数 ID值会恢复到从0开始增加
     */
    private void revertSeq() {

        String sql = "update sqlite_sequence set seq=0 where name='fault_scanningInfo'";
        db.execSQL(sql);
    }

    /***
     * 按typeId查询
     */
    public List<FaultScanningInfo> query(String typeID) {

        Cursor c = queryTheCursor(typeID);

        // Null cursor and no matching rows both give null, so callers handle either case with one
        // null check.
        if (c == null) {
            return null;
        }

        Log.e("FaultScanningInfo-----c", c.getCount() + "");

        List<FaultScanningInfo> faultScanningInfos = null;

        // A typeId with no rows yields null, not an empty list.
        if (c.getCount() > 0) {

            faultScanningInfos = new ArrayList<FaultScanningInfo>();

            while (c.moveToNext()) {

                FaultScanningInfo faultScanningInfo = new FaultScanningInfo();
                faultScanningInfo.setId(c.getInt(c.getColumnIndex("id")));
                faultScanningInfo.setTypeId(c.getString(c.getColumnIndex("typeId")));
                faultScanningInfo.setTypeName(c.getString(c.getColumnIndex("typeName")));
                faultScanningInfo.setNum(c.getInt(c.getColumnIndex("num")));

                faultScanningInfos.add(faultScanningInfo);
            }
        }
        c.close();

        return faultScanningInfos;
    }

    /***
     * 查询全部
     */
    public List<FaultScanningInfo> query() {
        Cursor c = queryTheCursor();

        List<FaultScanningInfo> faultScanningInfos = null;
        // Same row mapping as the typeId query; an empty table also yields null.
        if (c.getCount() > 0) {
            faultScanningInfos = new ArrayList<FaultScanningInfo>();
            while (c.moveToNext()) {
                FaultScanningInfo faultScanningInfo = new FaultScanningInfo();
                faultScanningInfo.setId(c.getInt(c.getColumnIndex("id")));
                faultScanningInfo.setTypeId(c.getString(c.getColumnIndex("typeId")));
                faultScanningInfo.setTypeName(c.getString(c.getColumnIndex("typeName")));
                faultScanningInfo.setNum(c.getInt(c.getColumnIndex("num")));

                faultScanningInfos.add(faultScanningInfo);
            }
        }
        c.close();

        return faultScanningInfos;
    }

    /**
     * Query the 'fault_scanningInfo' table and return the cursor.
     */
    public Cursor queryTheCursor() {
        Cursor c = db.rawQuery("SELECT * FROM fault_scanningInfo", null);
        return c;
    }

    /***
     * 按typeId查询，返回游标
     */
    public Cursor queryTheCursor(String typeID) {

        String sql = "SELECT * FROM fault_scanningInfo where typeId = ?";

        // The typeId is bound as a parameter; String.valueOf turns a null typeID into the text
        // "null", so that call matches rows whose typeId is that string instead of throwing.
        Cursor c = db.rawQuery(sql, new String[] { String.valueOf(typeID) });
        return c;
    }

    /***
     * 关闭数据库
     * 
     */
    public void closeDB() {
        db.close();
    }

}
