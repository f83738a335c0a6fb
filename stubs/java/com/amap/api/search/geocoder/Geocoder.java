// Stand-in for the AMap search SDK's Geocoder: reverse geocoding from the place list. The places
// within 50 km of the point, nearest first, become Addresses with the lines province, city and
// district, street address near the place.
package com.amap.api.search.geocoder;

import android.content.Context;
import android.location.Address;

import com.amap.api.search.core.AMapException;
import com.amap.api.search.core.PlaceList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class Geocoder {

	public Geocoder(Context context) {
	}

	public List<Address> getFromLocation(final double lat, final double lng, int maxResults) throws AMapException {
		if (Math.abs(lat) > 90 || Math.abs(lng) > 180 || maxResults < 1) {
			throw new AMapException("无效的参数 - IllegalArgumentException");
		}
		List<PlaceList.Place> near = new ArrayList<PlaceList.Place>();
		for (PlaceList.Place p : PlaceList.all()) {
			if (p.distanceTo(lat, lng) < 50000) {
				near.add(p);
			}
		}
		Collections.sort(near, new Comparator<PlaceList.Place>() {
			@Override
			public int compare(PlaceList.Place a, PlaceList.Place b) {
				return Float.compare(a.distanceTo(lat, lng), b.distanceTo(lat, lng));
			}
		});
		List<Address> list = new ArrayList<Address>();
		for (PlaceList.Place p : near.subList(0, Math.min(maxResults, near.size()))) {
			Address a = new Address(Locale.CHINA);
			a.setAddressLine(0, p.province);
			a.setAddressLine(1, p.city + p.district);
			a.setAddressLine(2, p.address + p.name + "附近");
			a.setAdminArea(p.province);
			a.setLocality(p.city);
			a.setSubLocality(p.district);
			a.setFeatureName(p.name);
			a.setLatitude(lat);
			a.setLongitude(lng);
			list.add(a);
		}
		return list;
	}
}
