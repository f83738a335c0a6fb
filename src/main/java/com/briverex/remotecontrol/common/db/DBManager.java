package com.briverex.remotecontrol.common.db;

import android.database.Cursor;

import com.briverex.remotecontrol.bean.CallingInfo;

import java.util.List;

/**
 * DBManager
 */
@Deprecated
public interface DBManager {

	/**
	 * add a record to the database
	 */
	public void add(Object object);

	/**
	 * add records to the database
	 */
	public void adds(List<CallingInfo> callingInfos);

	/**
	 * update calling information
	 */
	public void update(CallingInfo calling);

	/**
	 * delete calling information
	 */
	public void delete(CallingInfo calling);

	/**
	 * query all
	 */
	public List<Object> query();

	/**
	 * query the 'calling' list, returning the cursor.
	 */
	public Cursor queryTheCursor();
}
