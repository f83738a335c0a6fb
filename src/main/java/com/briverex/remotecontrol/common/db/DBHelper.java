package com.briverex.remotecontrol.common.db;

import android.content.Context;

import com.briverex.remotecontrol.sqlite.SQLiteHelper;

/**
 * The implementation of {@link  SQLiteHelper} for this application.
 */
@Deprecated
public class DBHelper extends SQLiteHelper {

	public DBHelper(Context context) {
		// Every manager in this package opens this same database file and version through the
		// helper.
		super(context, "databases.db", 61);
	}

}
