/*
 * Re-exposes SQLiteHelper's database name and version and holds no values of its own.
 */
package com.briverex.remotecontrol.ram;

import com.briverex.remotecontrol.sqlite.SQLiteHelper;

public class SQLiteRam
{
	public static String getName()
	{
		return SQLiteHelper.DB_NAME;
	}

	public static int getVersion()
	{
		return SQLiteHelper.DB_VERSION;
	}
}
