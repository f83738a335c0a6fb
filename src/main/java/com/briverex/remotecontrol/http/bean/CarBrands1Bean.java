package com.briverex.remotecontrol.http.bean;

/**
 * The brand query (Type "GetBrand"); BrandID "0" asks for every brand.
 */
public class CarBrands1Bean {

	private String Type;
	private String BrandID;

	public void setType(String type) {
		Type = type;
	}

	public void setBrandID(String brandID) {
		BrandID = brandID;
	}
}
