/*
 * Stores error records from fault scans in the fault_scan_errorInfo table, each with a typeId,
 * errorCode, content and receive time. A writable handle opened once in the constructor is reused
 * until closeDB. Records are inserted singly or in one transaction, overwritten per typeId,
 * deleted by id or all at once, and read back as FaultScanResponseBean lists or counted per
 * typeId. The bean's content field maps to the errorinfo column both when written and when read.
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
 * 
 * 故障扫描错误本地数据库
 * 
 */
@Deprecated
public class FaultErrorInfoDBManager {

	private SQLiteDatabase db;

	private DBHelper helper;

	public FaultErrorInfoDBManager(Context context) {
		helper = new DBHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * 
	 * add error to the database
	 * 
	 */
	public void add(FaultScanResponseBean faultScanResponseBean) {
		db.beginTransaction();
		try {
			// Positional VALUES: typeId, errorCode, content and RcvTime must follow the table's
			// column order after the first column, which gets null.
			db.execSQL("INSERT INTO fault_scan_errorInfo VALUES(null,?, ?, ?, ?)",
					new Object[] { faultScanResponseBean.getTypeId(), faultScanResponseBean.getErrorCode(), faultScanResponseBean.getContent(),
							faultScanResponseBean.getRcvTime() });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void adds(List<FaultScanResponseBean> faultScanResponseBeans) {
		db.beginTransaction();
		try {
			// One transaction for the whole list: a failed insert rolls back every row inserted
			// before it.
			for (FaultScanResponseBean faultScanResponseBean : faultScanResponseBeans) {
				db.execSQL("INSERT INTO fault_scan_errorInfo VALUES(null,?, ?, ?, ?)",
						new Object[] { faultScanResponseBean.getTypeId(), faultScanResponseBean.getErrorCode(), faultScanResponseBean.getContent(),
								faultScanResponseBean.getRcvTime() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * update ERROR information by typeId
	 */
	public void update(FaultScanResponseBean faultScanResponseBean) {
		ContentValues cv = new ContentValues();
		cv.put("errorCode", faultScanResponseBean.getErrorCode());
		cv.put("errorinfo", faultScanResponseBean.getContent());
		cv.put("RcvTime", faultScanResponseBean.getRcvTime());
		Log.d("DBManager", String.valueOf(faultScanResponseBean.getTypeId()));
		// Overwrites errorCode, errorinfo and RcvTime on every row with this typeId, so several
		// errors of one type all end up with the same values.
		db.update("fault_scan_errorInfo", cv, "typeId = ?", new String[] { faultScanResponseBean.getTypeId() });

	}

	/**
	 * 
	 * delete one ERROR INFO
	 * 
	 * */
	public void delete(FaultScanResponseBean faultScanResponseBean) {
		// Matches the id assigned at insert, so the bean must come from query, which fills it in.
		db.delete("fault_scan_errorInfo", "id = ?", new String[] { Integer.toString(faultScanResponseBean.getId()) });
	}

	public void deleteAll() {
		clearFeedTable();
	}

	public void clearFeedTable() {
		String sql = "DELETE FROM fault_scan_errorInfo";
		// revertSeq runs after the delete, so restarting the id count cannot collide with
		// surviving rows.
		db.execSQL(sql);
		revertSeq();
	}

	// 重置自增长ID的计数
	private void revertSeq() {
		// Sets this table's sqlite_sequence entry to 0, so the next autoincrement id is 1.
		String sql = "update sqlite_sequence set seq=0 where name='fault_scan_errorInfo'";
		db.execSQL(sql);
	}

	public List<FaultScanResponseBean> query(String typeID) {
		Cursor c = queryTheCursor(typeID);
		Log.i("FaultScanResponseBean-----c", c.getCount() + "");

		List<FaultScanResponseBean> faultScanResponseBeans = null;
		// A typeId with no rows gives null, not an empty list.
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

	public List<FaultScanResponseBean> query() {
		Cursor c = queryTheCursor();
		Log.i("FaultScanResponseBean-----c", c.getCount() + "");

		List<FaultScanResponseBean> faultScanResponseBeans = null;
		// An empty table likewise yields null.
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

	/***
	 * 获取该typeId的条数
	 */
	public int queryCount(String typeID) {

		// Counts by loading the matching rows into a cursor and reading its size before closing
		// it, e.g. 3 stored errors of one type give 3.
		Cursor c = queryTheCursor(typeID);

		int count = c.getCount();
		c.close();
		return count;
	}

	public Cursor queryTheCursor() {
		Cursor c = db.rawQuery("SELECT * FROM fault_scan_errorInfo", null);
		return c;
	}

	/***
	 * 按typeId查询，返回游标
	 */
	public Cursor queryTheCursor(String typeID) {

		String sql = "SELECT * FROM fault_scan_errorInfo where typeId = ?";

		// Bound as a parameter; String.valueOf turns a null typeID into the text "null", so such a
		// call looks up rows with that literal typeId.
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(typeID) });
		return c;
	}

	public void closeDB() {
		db.close();
	}

}
