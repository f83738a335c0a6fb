/*
 * Bean for one location sample of a video, with no logic and no @Column key, unlike its sibling
 * beans. Every value, coordinates and speed included, is a String, so units and parsing fall to
 * the caller.
 */
package com.briverex.remotecontrol.sqlite.bean;

/**
 * Where the car was at a point (playProgress) of the video fileName.
 */
public class VideoRecordLocationInfo {

	/**
	 * Write-only in this class: it has a setter but no getter.
	 */
	private String fileName;

	/**
	 * Longitude comes before latitude in the field order; the setters name them, so the order does
	 * not matter.
	 */
	private String longitude;

	private String latitude;

	private String speed;

	private String time;

	/**
	 * The point in the video that this sample belongs to, kept as text.
	 */
	private String playProgress;

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPlayProgress() {
		return playProgress;
	}

	public void setPlayProgress(String playProgress) {
		this.playProgress = playProgress;
	}
}
