/*
 * Times several ways of reading the alarm_type table, and the navigation history, through
 * SQLiteSingle. Each method reads the millisecond clock around one query and logs the elapsed time
 * and the result size at error level. print runs all six methods in sequence, and each one opens
 * its own query.
 */
package com.briverex.remotecontrol.sqlite;

import com.tools.sqlite.SQLiteSingle;
import com.tools.sqlite.SQLiteTable;
import com.tools.util.DatetimeUtil;
import com.tools.util.Log;
import com.briverex.remotecontrol.ram.NavigationRam;
import com.briverex.remotecontrol.sqlite.bean.NaviHistoryInfo;
import com.briverex.remotecontrol.sqlite.bean.alarm_type;

import java.util.List;

/**
 * 数据库时间测试程序
 */
public class SQLiteTest {
	private static final String TAG = SQLiteTest.class.getSimpleName();

	public void timeQueryAll() {
		long start = DatetimeUtil.getCurrentMilliseconds();
		// Reads the whole table without any limit or condition, as the baseline for the other
		// timings.
		List<alarm_type> list = SQLiteSingle.getInstance().queryAll(alarm_type.class);
		long end = DatetimeUtil.getCurrentMilliseconds();
		long useTime = end - start;
		Log.e(TAG, "use time:" + useTime + ",LIST SIZE:" + list.size());
	}

	public void timeQueryMaxRows() {
		long start = DatetimeUtil.getCurrentMilliseconds();
		// 59 equals the number of alarm_type rows that SQLiteHelper.onCreate seeds.
		List<alarm_type> list = SQLiteSingle.getInstance().query(alarm_type.class, 59);
		long end = DatetimeUtil.getCurrentMilliseconds();
		long useTime = end - start;
		Log.e(TAG, "use time:" + useTime + ",LIST SIZE:" + list.size());
	}

	public void timeQueryWhere() {
		long start = DatetimeUtil.getCurrentMilliseconds();
		// The condition matches every seeded row, because their ids are all positive.
		List<alarm_type> list = SQLiteSingle.getInstance().query(alarm_type.class, "id != -1");
		long end = DatetimeUtil.getCurrentMilliseconds();
		long useTime = end - start;
		Log.e(TAG, "use time:" + useTime + ",LIST SIZE:" + list.size());
	}

	public void timeRawSelect() {
		long start = DatetimeUtil.getCurrentMilliseconds();
		String sql = String.format("select * from alarm_type;");
		// Same full-table read as timeQueryAll, but issued as raw SQL to compare the raw-query overload with
		// queryAll.
		List<alarm_type> list = SQLiteSingle.getInstance().query(sql, 59, alarm_type.class);
		long end = DatetimeUtil.getCurrentMilliseconds();
		long useTime = end - start;
		Log.e(TAG, "use time:" + useTime + ",LIST SIZE:" + list.size());
	}

	public void timeRawCondition() {
		long start = DatetimeUtil.getCurrentMilliseconds();
		// Formatting with no arguments returns the literal unchanged, so this passes the bare
		// condition text.
		String sql = String.format("id != -1");
		// Passes a bare condition rather than a full SELECT to the same overload that timeRawSelect uses.
		List<alarm_type> list = SQLiteSingle.getInstance().query(sql, 59, alarm_type.class);
		long end = DatetimeUtil.getCurrentMilliseconds();
		long useTime = end - start;
		Log.e(TAG, "use time:" + useTime + ",LIST SIZE:" + list.size());
	}
	
	public void timeNaviHistory(){
		// The SQL string is built before the clock starts, so formatting and the table-name lookup
		// are left out of the logged time.
		String sql = String.format("SELECT * FROM %s ORDER BY _id DESC;", SQLiteTable.getTableName(NaviHistoryInfo.class));
		long start = DatetimeUtil.getCurrentMilliseconds();
		// The history read is bounded by NavigationRam.getMaxCountHistory, and rows come back in
		// descending _id order.
		List<NaviHistoryInfo> list = SQLiteSingle.getInstance().query(sql, NavigationRam.getMaxCountHistory(), NaviHistoryInfo.class);
		long end = DatetimeUtil.getCurrentMilliseconds();
		long useTime = end - start;
		Log.e(TAG, "read table NaviHistoryInfo use time:" + useTime + ",LIST SIZE:" + list.size());
	}

	public void print() {
		timeQueryAll();
		timeQueryMaxRows();
		timeQueryWhere();
		timeRawSelect();
		timeRawCondition();
		timeNaviHistory();
	}
}
