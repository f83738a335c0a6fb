/*
 * Bean for one recorded video with private fields and plain accessors and no logic. Times and
 * duration are Strings, so any parsing falls to the caller.
 */
package com.briverex.remotecontrol.sqlite.bean;

import com.tools.sqlite.annotation.Column;

/**
 * A recorded video: path is relative to the storage root, duration in seconds, size in bytes.
 */
public class VideoRecordInfo {

	/**
	 * Only a getter exists for _id, so nothing in this class sets it.
	 */
	@Column(auto = true, notNull = true, key = true)
	private int _id;

	private String startRecordTime;

	/**
	 * endRecordTime has a setter but no getter here.
	 */
	private String endRecordTime;

	/**
	 * Seconds are kept as a String, not a number.
	 */
	private String duration;

	private String fileName;

	private String path;

	/**
	 * size is an int, so it holds at most 2147483647 bytes, just under 2 GiB.
	 */
	private int size;

	public int get_id() {
		return _id;
	}

	public String getStartRecordTime() {
		return startRecordTime;
	}

	public void setStartRecordTime(String startRecordTime) {
		this.startRecordTime = startRecordTime;
	}

	public void setEndRecordTime(String endRecordTime) {
		this.endRecordTime = endRecordTime;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
