package com.tools.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's database, one for the process: init once, then open. */
public class SQLiteSingle extends SQLiteManager {

	private static SQLiteSingle instance = null;

	public static synchronized SQLiteSingle getInstance() {
		if (instance == null) {
			instance = new SQLiteSingle();
		}
		return instance;
	}

	public void init(Context context, SQLiteInfo info, SQLiteOpenHelper helper) {
		this.helper = helper;
	}
}
