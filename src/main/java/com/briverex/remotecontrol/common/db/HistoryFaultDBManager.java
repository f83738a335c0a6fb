/*
 * Stores fault scan records in the history_fault_errorInfo table and reads them back as
 * FaultScanResponseBean objects. One SQLiteDatabase, opened writable in the constructor, serves
 * every method until closeDB closes it, so an instance must not be used after that call. Writes go
 * through positional INSERTs inside transactions, or through keyed updates and deletes. Reads go
 * through the queryTheCursor methods, whose cursors the list methods walk, copy into beans and
 * close. The list queries return null, not an empty list, when no row matches.
 */
package com.briverex.remotecontrol.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tools.util.Log;
import com.briverex.remotecontrol.bean.FaultScanResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance builds its own DBHelper and keeps its own database handle.
 */
@Deprecated
public class HistoryFaultDBManager {

    private DBHelper helper;
    /**
     * Shared handle for every query and write; it is closed only by closeDB, after which calls on
     * it fail.
     */
    private SQLiteDatabase db;

    public HistoryFaultDBManager(Context context) {
        helper = new DBHelper(context);
        // The database is opened once here and reused, rather than opened per call.
        db = helper.getWritableDatabase();
    }

    /**
     * add 记录
     *
     */
    public void add(FaultScanResponseBean faultScanResponseBean) {
        // The transaction commits the single insert only if execSQL returns normally;
        // endTransaction in finally rolls back when setTransactionSuccessful was not reached.
        db.beginTransaction();
        try {
            // Values are positional, so after the leading key the table's columns must run typeId,
            // errorCode, errorinfo, RcvTime; the null lets SQLite assign the key.
            db.execSQL("INSERT INTO history_fault_errorInfo VALUES(null,?, ?, ?, ?)", new Object[]{faultScanResponseBean.getTypeId(), faultScanResponseBean.getErrorCode(), faultScanResponseBean.getContent(), faultScanResponseBean.getRcvTime()});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * add model
     *
     */
    public void adds(List<FaultScanResponseBean> faultScanResponseBeans) {
        // One transaction covers the whole list: either every bean is stored or, if any insert
        // throws, none are; an empty list commits nothing.
        db.beginTransaction();
        try {
            for (FaultScanResponseBean faultScanResponseBean : faultScanResponseBeans) {
                db.execSQL("INSERT INTO history_fault_errorInfo VALUES(null,?, ?, ?, ?)", new Object[]{faultScanResponseBean.getTypeId(), faultScanResponseBean.getErrorCode(), faultScanResponseBean.getContent(), faultScanResponseBean.getRcvTime()});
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
    public void update(FaultScanResponseBean faultScanResponseBean) {
        // Only errorCode, errorinfo and RcvTime are rewritten; typeId is the match key, so every
        // row with that typeId gets the same three values, not just the row with the bean's id.
        ContentValues cv = new ContentValues();
        cv.put("errorCode", faultScanResponseBean.getErrorCode());
        cv.put("errorinfo", faultScanResponseBean.getContent());
        cv.put("RcvTime", faultScanResponseBean.getRcvTime());
        Log.d("DBManager", String.valueOf(faultScanResponseBean.getTypeId()));
        db.update("history_fault_errorInfo", cv, "typeId = ?", new String[]{faultScanResponseBean.getTypeId()});
    }

    /**
     * delete model
     *
     */
    public void delete(FaultScanResponseBean faultScanResponseBean) {
        // Deletes by the id column, so the bean must come from a query that filled id; a bean
        // whose id matches no row removes nothing.
        db.delete("history_fault_errorInfo", "id = ?", new String[]{Integer.toString(faultScanResponseBean.getId())});
    }

    public void deleteAll() {
        clearFeedTable();
    }

    /**
     * Removes every row, then resets the key counter, so the next inserted row starts again from
     * id 1 if the table has a sqlite_sequence entry.
     */
    public void clearFeedTable() {
        String sql = "DELETE FROM " + "history_fault_errorInfo";
        db.execSQL(sql);
        revertSeq();
    }

    private void revertSeq() {
        // sqlite_sequence holds rows only for AUTOINCREMENT tables; if there is no entry for this
        // table, the update changes nothing.
        String sql = "update sqlite_sequence set seq=0 where name='" + "history_fault_errorInfo" + "'";
        db.execSQL(sql);
    }

    /**
     * query target model
     *
     */
    public List<FaultScanResponseBean> query(String typeId) {
        // Stays null when the cursor is empty, so callers must check for null rather than for an
        // empty list.
        List<FaultScanResponseBean> faultScanResponseBeans = null;
        Cursor c = queryTheCursor(typeId);
        Log.i("FaultScanResponseBean-----c", c.getCount() + "");
        if (c.getCount() > 0) {
            faultScanResponseBeans = new ArrayList<FaultScanResponseBean>();

            // Each row becomes a new bean; columns are looked up by name, and getColumnIndex
            // returns -1 for a name the table lacks, which makes the following get call fail.
            while (c.moveToNext()) {
                FaultScanResponseBean faultScanResponseBean = new FaultScanResponseBean();
                faultScanResponseBean.setId(c.getInt(c.getColumnIndex("id")));
                faultScanResponseBean.setTypeId(c.getString(c.getColumnIndex("typeId")));
                faultScanResponseBean.setErrorCode(c.getString(c.getColumnIndex("errorCode")));
                faultScanResponseBean.setContent(c.getString(c.getColumnIndex("errorinfo")));
                faultScanResponseBean.setRcvTime(c.getString(c.getColumnIndex("RcvTime")));
                faultScanResponseBeans.add(faultScanResponseBean);
            }
        }
        // The cursor is closed whether or not rows were found.
        c.close();
        return faultScanResponseBeans;
    }

    /**
     * query target model
     *
     */
    public List<FaultScanResponseBean> queryFotRvgTime(String rvgTime) {
        List<FaultScanResponseBean> faultScanResponseBeans = null;
        // Matches RcvTime exactly, so the argument must be the same string that was stored.
        Cursor c = queryTheCursorForRcvTime(rvgTime);
        Log.i("queryFotRvgTime-----c", c.getCount() + "");
        if (c.getCount() > 0) {
            faultScanResponseBeans = new ArrayList<FaultScanResponseBean>();

            while (c.moveToNext()) {
                FaultScanResponseBean faultScanResponseBean = new FaultScanResponseBean();
                faultScanResponseBean.setId(c.getInt(c.getColumnIndex("id")));
                faultScanResponseBean.setTypeId(c.getString(c.getColumnIndex("typeId")));
                faultScanResponseBean.setErrorCode(c.getString(c.getColumnIndex("errorCode")));
                faultScanResponseBean.setContent(c.getString(c.getColumnIndex("errorinfo")));
                faultScanResponseBean.setRcvTime(c.getString(c.getColumnIndex("RcvTime")));
                faultScanResponseBeans.add(faultScanResponseBean);
            }
        }
        c.close();
        return faultScanResponseBeans;
    }

    /**
     * query all model
     *
     */
    public List<FaultScanResponseBean> query() {
        List<FaultScanResponseBean> faultScanResponseBeans = null;
        Cursor c = queryTheCursor();
        Log.i("FaultScanResponseBean-----c", c.getCount() + "");
        if (c.getCount() > 0) {
            faultScanResponseBeans = new ArrayList<FaultScanResponseBean>();

            while (c.moveToNext()) {
                FaultScanResponseBean faultScanResponseBean = new FaultScanResponseBean();
                faultScanResponseBean.setId(c.getInt(c.getColumnIndex("id")));
                faultScanResponseBean.setTypeId(c.getString(c.getColumnIndex("typeId")));
                faultScanResponseBean.setErrorCode(c.getString(c.getColumnIndex("errorCode")));
                faultScanResponseBean.setContent(c.getString(c.getColumnIndex("errorinfo")));
                faultScanResponseBean.setRcvTime(c.getString(c.getColumnIndex("RcvTime")));
                faultScanResponseBeans.add(faultScanResponseBean);
            }
        }
        c.close();
        return faultScanResponseBeans;
    }

    /**
     * count records for typeId
     *
     */
    public int queryCount(String typeId) {

        // Counts by loading the same cursor that query(typeId) uses, so a null typeId counts rows
        // whose typeId IS NULL.
        Cursor c = queryTheCursor(typeId);
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * query all model
     *
     */
    public Cursor queryTheCursor() {
        // GROUP BY RcvTime keeps one row per distinct receive time, and SQLite picks which row of
        // each group supplies the other columns; for RcvTime values A, A, B the cursor has two
        // rows, ordered by RcvTime descending.
        Cursor c = db.rawQuery("SELECT * FROM history_fault_errorInfo group by RcvTime   order by RcvTime  desc    ",
                null);
        return c;

    }

    /**
     * query by typeId
     *
     */
    public Cursor queryTheCursor(String typeId) {
        // A null typeId needs IS NULL because typeId = ? never matches a NULL column in SQL.
        if (typeId == null) {
            return db.rawQuery("SELECT * FROM history_fault_errorInfo  where typeId IS NULL", null);
        }
        Cursor c = db.rawQuery("SELECT * FROM history_fault_errorInfo  where typeId=?",
                new String[]{typeId});
        return c;
    }

    /**
     * query by RcvTime
     *
     */
    public Cursor queryTheCursorForRcvTime(String rvgTime) {
        // rvgTime must not be null, since toString is called on it before binding.
        Cursor c = db.rawQuery("SELECT * FROM history_fault_errorInfo  where RcvTime= ?", new String[]{rvgTime.toString()});
        return c;
    }

    /**
     * close database
     *
     */
    public void closeDB() {
        // Closes the shared handle; the manager cannot be reused afterwards.
        db.close();
    }
}
