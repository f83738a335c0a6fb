// Stand-in for the AMap search SDK's PoiItem: one place of a POI search, with its distance from the
// search centre in metres (-1 without a centre).
package com.amap.api.search.poisearch;

import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.core.PlaceList;

public class PoiItem {

	private final PlaceList.Place place;
	private final int distance;

	PoiItem(PlaceList.Place place, int distance) {
		this.place = place;
		this.distance = distance;
	}

	public String getPoiId() {
		return place.id;
	}

	public String getTitle() {
		return place.name;
	}

	/** The address. */
	public String getSnippet() {
		return place.city + place.district + place.address;
	}

	public LatLonPoint getPoint() {
		return new LatLonPoint(place.lat, place.lng);
	}

	public int getDistance() {
		return distance;
	}

	public String getTel() {
		return place.tel;
	}

	public String getAdCode() {
		return place.adCode;
	}

	public String getCityCode() {
		return place.cityCode;
	}

	/** The place as one XML element. */
	public String getXmlNode() {
		return "<poi id=\"" + place.id + "\" name=\"" + place.name + "\" type=\"" + place.type + "\" x=\""
				+ place.lng + "\" y=\"" + place.lat + "\"/>";
	}

	@Override
	public String toString() {
		return place.name;
	}
}
