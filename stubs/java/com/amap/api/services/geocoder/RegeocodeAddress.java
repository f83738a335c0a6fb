// Stand-in for the AMap services SDK's RegeocodeAddress: the address of a point, from the place list.
package com.amap.api.services.geocoder;

import com.amap.api.search.core.PlaceList;

public class RegeocodeAddress {

	private final PlaceList.Place place;

	RegeocodeAddress(PlaceList.Place place) {
		this.place = place;
	}

	public String getFormatAddress() {
		return place.province + place.city + place.district + place.address + place.name + "附近";
	}

	public String getProvince() {
		return place.province;
	}

	public String getCity() {
		return place.city;
	}

	public String getDistrict() {
		return place.district;
	}

	public String getTownship() {
		return "";
	}

	public String getNeighborhood() {
		return "";
	}

	public String getBuilding() {
		return place.name;
	}

	public StreetNumber getStreetNumber() {
		return new StreetNumber(place.address);
	}
}
