package com.briverex.remotecontrol.bean;

/**
 * The car's latest position: a track point plus the icon flag and the OBD speed (km/h).
 */
public class CarLocationResponseBean extends CarHistoryTrackResponseBean {

	private String IconStatus;
	private float ObdSpeed;

	public String getIconStatus() {
		return IconStatus;
	}

	public void setIconStatus(String iconStatus) {
		IconStatus = iconStatus;
	}

	public float getObdSpeed() {
		return ObdSpeed;
	}

	public void setObdSpeed(float obdSpeed) {
		ObdSpeed = obdSpeed;
	}
}
