package com.briverex.remotecontrol.sqlite.bean;

import java.io.Serializable;

/**
 * An offline map city and its download state; kept in memory and in preferences, not a table.
 * status: 0 none, 1 unzipping, 2 waiting or loading, 3 and 5 paused, 4 done, 11 to restart.
 * filesize is in MB ("0.00").
 */
public class CityInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cityName;

	private String cityCode;

	private int status;

	private String statusName;

	private int completeCode;

	private String filesize;

	private boolean update;

	public CityInfo() {
	}

	/**
	 * idx is the caller's list index and is not kept.
	 */
	public CityInfo(int idx, String cityName, String cityCode, String filesize) {
		this.cityName = cityName;
		this.cityCode = cityCode;
		this.filesize = filesize;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public int getCompleteCode() {
		return completeCode;
	}

	public void setCompleteCode(int completeCode) {
		this.completeCode = completeCode;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}
}
