package com.briverex.remotecontrol.bean;

/**
 * The brand, series and model picked while binding a car, shared through CarBindsInfoSingle.
 */
public class CarBindsInfo {

	private int brandId;
	private int carsId;
	private int carsTypeId;

	public int getBrandId() {
		return brandId;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	public int getCarsId() {
		return carsId;
	}

	public void setCarsId(int carsId) {
		this.carsId = carsId;
	}

	public void setCarsTypeId(int carsTypeId) {
		this.carsTypeId = carsTypeId;
	}
}
