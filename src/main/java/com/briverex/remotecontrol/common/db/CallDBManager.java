/*
 * Stores, edits, removes and lists CallingInfo rows in the calling table of the database opened
 * through DBHelper. The constructor opens one writable handle, and every method reuses it until
 * closeDB, after which no other method may be called. Inserts run inside transactions, update and
 * delete match rows by id, and query copies the whole table into a list.
 */
package com.briverex.remotecontrol.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tools.util.Log;
import com.briverex.remotecontrol.bean.CallingInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Data storage layer for "calling info", backed by a SQLite {@link DBHelper}.
 */
@Deprecated
public class CallDBManager {

	private SQLiteDatabase db;
	private DBHelper helper;

	public CallDBManager(Context context) {
		helper = new DBHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * Add a calling record to the database.
	 */
	public void add(CallingInfo callingInfo) {
		db.beginTransaction();
		try {
			// Positional VALUES: nickName, telephone and url must follow the table's column order,
			// with null bound to the first column.
			db.execSQL("INSERT INTO calling VALUES(null,?, ?, ?)",
					new Object[] { callingInfo.getNickName(), callingInfo.getTelePhone(), callingInfo.getUrl() });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Add calling records to the database in one transaction.
	 */
	public void adds(List<CallingInfo> callingInfos) {
		// One transaction for all rows: if any insert throws, setTransactionSuccessful is skipped
		// and endTransaction rolls back every row of the batch.
		db.beginTransaction();
		try {
			for (CallingInfo calling : callingInfos) {
				db.execSQL("INSERT INTO calling VALUES(null, ?, ?, ?)",
						new Object[] { calling.getNickName(), calling.getTelePhone(), calling.getUrl() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Update calling information by id.
	 */
	public void update(CallingInfo calling) {
		ContentValues cv = new ContentValues();
		cv.put("nickName", calling.getNickName());
		cv.put("telephone", calling.getTelePhone());
		Log.d("DBManager", String.valueOf(calling.getId()));
		// Only nickName and telephone are written, so the url column keeps its value; an id with
		// no matching row changes nothing.
		db.update("calling", cv, "id = ?", new String[] { Integer.toString(calling.getId()) });
	}

	public void delete(CallingInfo calling) {

		db.delete("calling", "id = ?", new String[] { Integer.toString(calling.getId()) });
	}

	public List<CallingInfo> query() {
		Cursor c = queryTheCursor();
		Log.i("CallingInfo-----c", c.getCount() + "");

		List<CallingInfo> callings = null;
		// Returns null rather than an empty list when the table has no rows, so callers must check
		// for null.
		if (c.getCount() > 0) {
			callings = new ArrayList<CallingInfo>();
			while (c.moveToNext()) {
				CallingInfo calling = new CallingInfo();
				calling.setId(c.getInt(c.getColumnIndex("id")));
				calling.setNickName(c.getString(c.getColumnIndex("nickName")));
				calling.setTelePhone(c.getString(c.getColumnIndex("telePhone")));
				calling.setUrl(c.getString(c.getColumnIndex("url")));

				callings.add(calling);
			}
		}
		c.close();

		return callings;
	}

	/**
	 * Query the 'calling' table and return the cursor.
	 */
	public Cursor queryTheCursor() {
		Cursor c = db.rawQuery("SELECT * FROM calling", null);
		return c;
	}

	public void closeDB() {
		db.close();
	}
}
