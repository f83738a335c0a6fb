/*
 * Maps the Row bean to a table through SQLiteSingle and SQLiteTable, with @Column deciding which
 * fields are stored and how. Each test reopens the singleton on a helper whose null name gives an
 * in-memory database, so onCreate builds an empty Row table every time. The tests cover an insert
 * and query round trip, partial updates and a transaction.
 */
package com.tools.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tools.sqlite.annotation.Column;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLiteSingleTest {

	static class Row {
		static final String KEY = "PageData";
		/**
		 * no = true is expected to keep note out of the table, so it comes back null.
		 */
		@Column(no = true)
		private String note;
		/**
		 * The auto-incrementing key numbers the rows 1 and 2 in insertion order.
		 */
		@Column(key = true, auto = true, notNull = true)
		private int _id;
		/**
		 * lower = true stores the value lower-cased, so "AbC" is read back as "abc".
		 */
		@Column(index = 1, lower = true)
		private String name;
		private boolean flag;
		private double lat;
		private long time;
	}

	private final SQLiteSingle db = SQLiteSingle.getInstance();

	@Before
	public void open() {
		Context context = RuntimeEnvironment.getApplication();
		db.close(); // the application opened the app's database
		// A null database name makes SQLiteOpenHelper use an in-memory database, so nothing
		// survives from one test to the next.
		db.init(context, new SQLiteInfo(context, null, 1), new SQLiteOpenHelper(context, null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase d) {
				SQLiteTable.create(d, Row.class);
			}

			@Override
			public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
			}
		});
		assertTrue(db.open());
	}

	@After
	public void close() {
		db.close();
	}

	private static Row row(String name, boolean flag, double lat) {
		Row r = new Row();
		r.name = name;
		r.flag = flag;
		r.lat = lat;
		return r;
	}

	@Test
	public void beanMapsToItsTableAndBack() {
		Row r = row("AbC", true, 22.5);
		// 1L << 40 is beyond the int range, which checks that time is kept as a 64-bit value.
		r.time = 1L << 40;
		r.note = "not stored";
		db.insert(r);
		db.insert(new Row[] { row("b", false, 0) });
		List<Row> rows = db.query("SELECT * FROM Row ORDER BY _id", 0, Row.class);
		assertEquals(2, rows.size());
		Row back = rows.get(0);
		assertEquals(1, back._id);
		assertEquals("abc", back.name);
		assertTrue(back.flag);
		assertEquals(22.5, back.lat, 0);
		assertEquals(1L << 40, back.time);
		assertNull(back.note);
		assertEquals(2, rows.get(1)._id);
		assertEquals("abc", db.queryRowString(SQLiteTable.getTableName(Row.class), "name"));
		// The string is a WHERE clause; the boolean flag is expected to be stored as 1 or 0.
		assertEquals(1, db.query(Row.class, "flag = 1").size());
	}

	@Test
	public void updateWritesFieldsHoldingAValueAndForcedColumns() {
		db.insert(row("a", true, 1));
		// The null name and false flag are expected to be skipped as holding no value, so only lat
		// changes, to 2, on the single row present.
		db.update(row(null, false, 2), null);
		Row r = db.queryAll(Row.class).get(0);
		assertEquals("a", r.name);
		assertTrue(r.flag);
		assertEquals(2, r.lat, 0);
		// Naming "flag" and "name" forces those columns to be written even though they hold false
		// and empty; lat 0 is not forced, so it stays 2.
		db.update(row("", false, 0), "", "flag", "name");
		r = db.queryAll(Row.class).get(0);
		assertFalse(r.flag);
		assertEquals("", r.name);
		assertEquals(2, r.lat, 0);
	}

	@Test
	public void endTransactionCommits() {
		db.beginTransaction();
		// Both rows are written inside one transaction, which endTransaction is expected to commit
		// rather than roll back.
		db.insert(row("a", true, 1), row("b", true, 1));
		db.endTransaction();
		assertEquals(2, db.getRowCount(Row.class));
	}
}
