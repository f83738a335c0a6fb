/*
 * Maps the vehicle table to CarsInfo objects, each holding objectId, plate number, vin, engine,
 * car info, terminal number, and brand id and name. It opens one writable SQLiteDatabase in the
 * constructor, keeps it for all calls and releases it in closeDB. Inserts are positional inside
 * transactions, and updates and single deletes match objectId. Clearing the table also resets its
 * key counter. Both query forms return null when no row matches.
 */
package com.briverex.remotecontrol.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briverex.remotecontrol.bean.CarsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance creates its own DBHelper and keeps its own handle.
 */
@Deprecated
public class VehicleDBManager {

    private DBHelper helper;
    private SQLiteDatabase db;

    public VehicleDBManager(Context context) {
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
    }

    /**
     * add model
     *
     */
    public void add(CarsInfo plateNumberInfo) {
        // Commits the one insert only if execSQL succeeds; otherwise endTransaction rolls it back.
        db.beginTransaction();
        try {
            // Nine columns by position: a null key first, then the eight bean values in the
            // table's column order; the trailing comma in the array is legal Java and adds no
            // element.
            db.execSQL("INSERT INTO vehicle VALUES(null,?, ?, ?, ?, ?, ?,?,?)", new Object[]{
                    plateNumberInfo.getObjectId(),
                    plateNumberInfo.getVehicleNum(),
                    plateNumberInfo.getVin(),
                    plateNumberInfo.getEngine(),
                    plateNumberInfo.getCarInfo(),
                    plateNumberInfo.getTerminalNo(),
                    plateNumberInfo.getBrandId(),
                    plateNumberInfo.getBrand(),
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
    public void adds(List<CarsInfo> plateNumberInfos) {
        // The whole list is stored in one transaction, all or nothing.
        db.beginTransaction();
        try {
            for (CarsInfo plateNumberInfo : plateNumberInfos) {
                db.execSQL("INSERT INTO vehicle VALUES(null,?, ?, ?, ?, ?, ?,?,?)", new Object[]{
                        plateNumberInfo.getObjectId(),
                        plateNumberInfo.getVehicleNum(),
                        plateNumberInfo.getVin(),
                        plateNumberInfo.getEngine(),
                        plateNumberInfo.getCarInfo(),
                        plateNumberInfo.getTerminalNo(),
                        plateNumberInfo.getBrandId(),
                        plateNumberInfo.getBrand()
                });
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * delete model
     *
     */
    public void delete(CarsInfo plateNumberInfo) {
        // Deletes every row carrying this objectId.
        db.delete("vehicle", "objectId = ?", new String[]{Integer.toString(plateNumberInfo.getObjectId())});
    }

    public void deleteAll() {
        clearFeedTable();
    }

    /**
     * Empties the table, then resets its counter so new ids start again from 1 when the table has
     * a sqlite_sequence entry.
     */
    public void clearFeedTable() {
        String sql = "DELETE FROM " + "vehicle";
        db.execSQL(sql);
        revertSeq();
    }

    private void revertSeq() {
        String sql = "update sqlite_sequence set seq=0 where name='" + "vehicle" + "'";
        db.execSQL(sql);
    }

    /**
     * update model
     *
     */
    public void updates(CarsInfo plateNumberInfo) {
        // Rewrites every column except id and objectId, and all rows with this objectId receive
        // the values.
        ContentValues cv = new ContentValues();
        cv.put("engine", plateNumberInfo.getEngine());
        cv.put("vin", plateNumberInfo.getVin());
        cv.put("carInfo", plateNumberInfo.getCarInfo());
        cv.put("vehicleNum", plateNumberInfo.getVehicleNum());
        cv.put("terminalNo", plateNumberInfo.getTerminalNo());
        cv.put("brandId", plateNumberInfo.getBrandId());
        cv.put("brand", plateNumberInfo.getBrand());

        db.update("vehicle", cv, "objectId = ?", new String[]{Integer.toString(plateNumberInfo.getObjectId())});
    }

    /**
     * query target model
     *
     */
    public CarsInfo query(int objectId) {
        CarsInfo plateNumberInfo = null;
        Cursor c = queryTheCursor(objectId);
        // Reads only the first matching row; null is returned when there is none.
        c.moveToFirst();
        if (c.getCount() > 0) {
            plateNumberInfo = new CarsInfo();
            plateNumberInfo.setId(c.getInt(c.getColumnIndex("id")));
            plateNumberInfo.setObjectId(c.getInt(c.getColumnIndex("objectId")));
            plateNumberInfo.setVehicleNum(c.getString(c.getColumnIndex("vehicleNum")));
            plateNumberInfo.setVin(c.getString(c.getColumnIndex("vin")));
            plateNumberInfo.setEngine(c.getString(c.getColumnIndex("engine")));
            plateNumberInfo.setCarInfo(c.getString(c.getColumnIndex("carInfo")));
            plateNumberInfo.setTerminalNo(c.getString(c.getColumnIndex("terminalNo")));
            plateNumberInfo.setBrandId(c.getInt(c.getColumnIndex("brandId")));
            plateNumberInfo.setBrand(c.getString(c.getColumnIndex("brand")));
        }
        c.close();
        return plateNumberInfo;
    }

    /**
     * query all model
     *
     */
    public List<CarsInfo> query() {
        List<CarsInfo> plateNumberInfos = null;
        Cursor c = queryTheCursor();
        // Returns null, not an empty list, for an empty table.
        if (c.getCount() > 0) {
            plateNumberInfos = new ArrayList<CarsInfo>();

            while (c.moveToNext()) {
                CarsInfo plateNumberInfo = new CarsInfo();
                plateNumberInfo.setId(c.getInt(c.getColumnIndex("id")));
                plateNumberInfo.setObjectId(c.getInt(c.getColumnIndex("objectId")));
                plateNumberInfo.setVehicleNum(c.getString(c.getColumnIndex("vehicleNum")));
                plateNumberInfo.setVin(c.getString(c.getColumnIndex("vin")));
                plateNumberInfo.setEngine(c.getString(c.getColumnIndex("engine")));
                plateNumberInfo.setCarInfo(c.getString(c.getColumnIndex("carInfo")));
                plateNumberInfo.setTerminalNo(c.getString(c.getColumnIndex("terminalNo")));
                plateNumberInfo.setBrandId(c.getInt(c.getColumnIndex("brandId")));
                plateNumberInfo.setBrand(c.getString(c.getColumnIndex("brand")));
                plateNumberInfos.add(plateNumberInfo);
            }
        }
        c.close();
        return plateNumberInfos;
    }

    public Cursor queryTheCursor(int objectId) {
        // rawQuery takes String arguments only, so objectId is bound as its decimal text.
        Cursor c = db.rawQuery("SELECT * FROM vehicle where objectId=?", new String[]{
                Integer.toString(objectId)
        });
        return c;
    }

    /**
     * query all model
     *
     */
    public Cursor queryTheCursor() {
        Cursor c = db.rawQuery("SELECT * FROM vehicle", null);
        return c;
    }

    /**
     * close database
     *
     */
    public void closeDB() {
        // Closes the shared handle; the manager cannot be used afterwards.
        db.close();
    }
}
