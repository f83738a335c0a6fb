package com.briverex.remotecontrol.bean;

import com.briverex.remotecontrol.sqlite.bean.CarInfo;

/**
 * A car of the old vehicle table: the CarInfo record under the old accessor names, plus the
 * carInfo text that CarInfo lacks.
 */
public class CarsInfo extends CarInfo {

	private String carInfo;

	public void setId(int id) {
		set_id(id);
	}

	public int getObjectId() {
		return getObjectID();
	}

	public void setObjectId(int objectId) {
		setObjectID(objectId);
	}

	public String getVin() {
		return getVIN();
	}

	public void setVin(String vin) {
		setVIN(vin);
	}

	public String getCarInfo() {
		return carInfo;
	}

	public void setCarInfo(String carInfo) {
		this.carInfo = carInfo;
	}
}
