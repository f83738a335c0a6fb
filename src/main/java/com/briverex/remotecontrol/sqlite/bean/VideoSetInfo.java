/*
 * Holds recording settings as boolean flags, two ints and three reserve strings, each exposed
 * through a getter and setter that store values as given. Unlike the other beans in this package,
 * it has no Column annotations and no KEY constant. A fresh instance has every flag false, both
 * ints 0 and every reserve null.
 */
package com.briverex.remotecontrol.sqlite.bean;

public class VideoSetInfo {

	private boolean recordNavigationing;

	private boolean recordAudio;

	/**
	 * Kept as an int index with no bounds check; setRecordTimeIndex accepts any value, including
	 * negatives.
	 */
	private int recordTimeIndex;

	private boolean stopRecordForLowBattery;

	private boolean durableStatusBar;

	/**
	 * A plain int with no range enforced by this class.
	 */
	private int profile;

	/**
	 * Because the field name itself starts with "is", its accessors are named isTempeatureHighStop
	 * and setTempeatureHighStop, with no second "is" prefix.
	 */
	private boolean isTempeatureHighStop;

	private boolean isSpaceLowStop;

	/**
	 * The reserve strings have no role in this class and stay null until set.
	 */
	private String reserve1;

	private String reserve2;

	private String reserve3;

	public boolean isRecordNavigationing() {
		return recordNavigationing;
	}

	public void setRecordNavigationing(boolean recordNavigationing) {
		this.recordNavigationing = recordNavigationing;
	}

	public int getRecordTimeIndex() {
		return recordTimeIndex;
	}

	public void setRecordTimeIndex(int recordTimeIndex) {
		this.recordTimeIndex = recordTimeIndex;
	}

	public boolean isRecordAudio() {
		return recordAudio;
	}

	public void setRecordAudio(boolean recordAudio) {
		this.recordAudio = recordAudio;
	}

	public boolean isStopRecordForLowBattery() {
		return stopRecordForLowBattery;
	}

	public void setStopRecordForLowBattery(boolean stopRecordForLowBattery) {
		this.stopRecordForLowBattery = stopRecordForLowBattery;
	}

	public boolean isDurableStatusBar() {
		return durableStatusBar;
	}

	public void setDurableStatusBar(boolean durableStatusBar) {
		this.durableStatusBar = durableStatusBar;
	}

	public int getProfile() {
		return profile;
	}

	public void setProfile(int profile) {
		this.profile = profile;
	}

	public boolean isTempeatureHighStop() {
		return isTempeatureHighStop;
	}

	public void setTempeatureHighStop(boolean isTempeatureHighStop) {
		this.isTempeatureHighStop = isTempeatureHighStop;
	}

	public boolean isSpaceLowStop() {
		return isSpaceLowStop;
	}

	public void setSpaceLowStop(boolean isSpaceLowStop) {
		this.isSpaceLowStop = isSpaceLowStop;
	}

	public String getReserve1() {
		return reserve1;
	}

	public void setReserve1(String reserve1) {
		this.reserve1 = reserve1;
	}

	public String getReserve2() {
		return reserve2;
	}

	public void setReserve2(String reserve2) {
		this.reserve2 = reserve2;
	}

	public String getReserve3() {
		return reserve3;
	}

	public void setReserve3(String reserve3) {
		this.reserve3 = reserve3;
	}

}
