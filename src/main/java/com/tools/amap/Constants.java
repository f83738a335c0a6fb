package com.tools.amap;

import com.amap.api.maps.model.LatLng;

/**
 * Default map positions, used while there is no location fix.
 */
public class Constants {

	/** Tian'anmen, Beijing. */
	public static final LatLng BEIJING = new LatLng(39.908722, 116.397499);
	/** Civic Center, Shenzhen. */
	public static final LatLng SHENZHEN = new LatLng(22.543600, 114.059500);
}
