package com.tools.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tools.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * A database opened through its SQLiteOpenHelper, read and written as beans (see SQLiteTable)
 * or as SQL. Failures are logged: queries then give null, execSQL false and counts 0.
 */
public class SQLiteManager {
	private static final String TAG = SQLiteManager.class.getSimpleName();

	protected SQLiteOpenHelper helper = null;
	protected SQLiteDatabase db = null;

	protected SQLiteManager() {
	}

	public SQLiteManager(Context context, SQLiteInfo info, SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	public boolean open() {
		try {
			db = helper.getWritableDatabase();
			return true;
		} catch (RuntimeException e) {
			Log.exception(TAG, e);
			return false;
		}
	}

	public boolean isOpen() {
		return db != null && db.isOpen();
	}

	public void close() {
		if (helper != null) {
			helper.close();
		}
		db = null;
	}

	public void beginTransaction() {
		db.beginTransaction();
	}

	/** Commits the transaction begun by beginTransaction. */
	public void endTransaction() {
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public boolean execSQL(String sql) {
		try {
			db.execSQL(sql);
			return true;
		} catch (RuntimeException e) {
			Log.exception(TAG, e);
			return false;
		}
	}

	public Cursor queryCursor(String sql) {
		try {
			return db.rawQuery(sql, null);
		} catch (RuntimeException e) {
			Log.exception(TAG, e);
			return null;
		}
	}

	/** As execSQL(String), with bindArgs for the ? in sql. */
	public boolean execSQL(String sql, Object[] bindArgs) {
		try {
			db.execSQL(sql, bindArgs);
			return true;
		} catch (RuntimeException e) {
			Log.exception(TAG, e);
			return false;
		}
	}

	/** As queryCursor(String), with selectionArgs for the ? in sql. */
	public Cursor queryCursor(String sql, String[] selectionArgs) {
		try {
			return db.rawQuery(sql, selectionArgs);
		} catch (RuntimeException e) {
			Log.exception(TAG, e);
			return null;
		}
	}

	/** At most maxRows beans (all for maxRows <= 0) from the rows sql selects. */
	public <T> List<T> query(String sql, int maxRows, Class<T> clazz) {
		Cursor c = queryCursor(sql);
		if (c == null) {
			return null;
		}
		List<T> list = new ArrayList<T>();
		try {
			while ((maxRows <= 0 || list.size() < maxRows) && c.moveToNext()) {
				list.add(SQLiteTable.toBean(c, clazz));
			}
		} finally {
			c.close();
		}
		return list;
	}

	public <T> List<T> query(Class<T> clazz, int maxRows) {
		return query("SELECT * FROM " + SQLiteTable.getTableName(clazz), maxRows, clazz);
	}

	public <T> List<T> query(Class<T> clazz, String where) {
		return query("SELECT * FROM " + SQLiteTable.getTableName(clazz) + " WHERE " + where, 0, clazz);
	}

	public <T> List<T> queryAll(Class<T> clazz) {
		return query(clazz, 0);
	}

	/** The value of column in the first row sql selects, as Long, Double, String or byte[]; or null. */
	public Object queryRow(String sql, String column) {
		Cursor c = queryCursor(sql);
		if (c == null) {
			return null;
		}
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			int i = c.getColumnIndexOrThrow(column);
			switch (c.getType(i)) {
			case Cursor.FIELD_TYPE_INTEGER:
				return c.getLong(i);
			case Cursor.FIELD_TYPE_FLOAT:
				return c.getDouble(i);
			case Cursor.FIELD_TYPE_BLOB:
				return c.getBlob(i);
			default:
				return c.getString(i);
			}
		} finally {
			c.close();
		}
	}

	/** The column's value in the table's first row, 0 when there is none. */
	public long queryRowLong(String table, String column) {
		Object o = queryRow("SELECT " + column + " FROM " + table + " LIMIT 1", column);
		return o instanceof Number ? ((Number) o).longValue() : 0;
	}

	public String queryRowString(String table, String column) {
		Object o = queryRow("SELECT " + column + " FROM " + table + " LIMIT 1", column);
		return o == null ? null : o.toString();
	}

	/** The column's value in every row, as text. */
	public List<String> queryColumnString(String table, String column) {
		Cursor c = queryCursor("SELECT " + column + " FROM " + table);
		if (c == null) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		try {
			while (c.moveToNext()) {
				list.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** Rows matching where (all when where is null or empty). */
	public int getRowCount(String table, String where) {
		try {
			return (int) DatabaseUtils.queryNumEntries(db, table, where);
		} catch (RuntimeException e) {
			Log.exception(TAG, e);
			return 0;
		}
	}

	public int getRowCount(Class<?> clazz) {
		return getRowCount(SQLiteTable.getTableName(clazz), null);
	}

	public boolean isEmpty(Class<?> clazz, String where) {
		return getRowCount(SQLiteTable.getTableName(clazz), where) == 0;
	}

	public boolean isEmptyTable(Class<?> clazz) {
		return getRowCount(clazz) == 0;
	}

	public boolean isExistsTable(Class<?> clazz) {
		return DatabaseUtils.queryNumEntries(db, "sqlite_master", "type = 'table' AND name = ?",
				new String[] { SQLiteTable.getTableName(clazz) }) > 0;
	}

	public void createTable(Class<?> clazz) {
		SQLiteTable.create(db, clazz);
	}

	public void dropTable(Class<?> clazz) {
		SQLiteTable.drop(db, clazz);
	}

	/** Stores each bean (an array of beans counts as the beans) as a row of its class's table. */
	public void insert(Object... beans) {
		for (Object bean : beans) {
			SQLiteTable.insert(db, bean);
		}
	}

	public void insert(List<?> beans) {
		insert(beans.toArray());
	}

	/**
	 * Writes into the rows matching where (all when null or empty) the bean's fields that hold a
	 * value, and the forceColumns whatever they hold.
	 */
	public void update(Object bean, String where, String... forceColumns) {
		ContentValues values = SQLiteTable.toValues(bean, forceColumns);
		if (values.size() > 0) {
			db.update(SQLiteTable.getTableName(bean.getClass()), values, where == null || where.length() == 0 ? null : where, null);
		}
	}

	/** Number of rows deleted. */
	public int delete(String table, String where) {
		return db.delete(table, where == null || where.length() == 0 ? null : where, null);
	}

	public int delete(Class<?> clazz, String where) {
		return delete(SQLiteTable.getTableName(clazz), where);
	}

	/** Deletes every row. */
	public void deleteTable(Class<?> clazz) {
		delete(clazz, null);
	}

	public void printTable(Class<?> clazz) {
		printTable(SQLiteTable.getTableName(clazz));
	}

	/** Logs every row of the table. */
	public void printTable(String table) {
		Cursor c = queryCursor("SELECT * FROM " + table);
		if (c != null) {
			Log.d(TAG, table + ":\n" + DatabaseUtils.dumpCursorToString(c));
			c.close();
		}
	}
}
