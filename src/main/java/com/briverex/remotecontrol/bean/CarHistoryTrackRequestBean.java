package com.briverex.remotecontrol.bean;

/**
 * A location query over a time range: the fields of CarLocationRequestBean plus the start and end
 * time.
 */
public class CarHistoryTrackRequestBean extends CarLocationRequestBean {

	private String StartTime;
	private String EndTime;

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
}
