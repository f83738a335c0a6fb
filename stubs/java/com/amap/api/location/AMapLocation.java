// Stand-in for the AMap location SDK's AMapLocation: an Android Location with the administrative
// area around it, taken from the nearest place of the place list (within 50 km), and with extras
// that are never null.
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.search.core.PlaceList;

public class AMapLocation extends Location {

	private String province, city, district, cityCode, adCode;

	public AMapLocation(Location location) {
		super(location);
		if (getExtras() == null) {
			setExtras(new Bundle());
		}
		PlaceList.Place p = PlaceList.nearest(getLatitude(), getLongitude());
		if (p != null && p.distanceTo(getLatitude(), getLongitude()) < 50000) {
			province = p.province;
			city = p.city;
			district = p.district;
			cityCode = p.cityCode;
			adCode = p.adCode;
			getExtras().putString("citycode", cityCode);
			getExtras().putString("desc", province + " " + city + " " + district);
		}
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAdCode() {
		return adCode;
	}
}
