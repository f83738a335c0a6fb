package com.briverex.remotecontrol.sqlite.bean;

import com.tools.sqlite.annotation.Column;

/**
 * A row of alarm_type(id INTEGER PRIMARY KEY, name TEXT), which SQLiteHelper creates and seeds by
 * hand; the class name is the table name.
 */
public class alarm_type {

	@Column(key = true)
	private int id;

	private String name;
}
