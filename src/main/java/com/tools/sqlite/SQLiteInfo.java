/*
 * Immutable pair of a database file name and its schema version; the context argument is not
 * stored.
 */
package com.tools.sqlite;

import android.content.Context;

/** Name and version of a database file. */
public class SQLiteInfo {

	private final String dbName;
	private final int version;

	public SQLiteInfo(Context context, String dbName, int version) {
		this.dbName = dbName;
		this.version = version;
	}

	public String getDBName() {
		return dbName;
	}

	public int getVersion() {
		return version;
	}
}
