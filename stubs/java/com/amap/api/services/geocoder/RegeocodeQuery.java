// Stand-in for the AMap services SDK's RegeocodeQuery: the point to name. The search radius in
// metres and the coordinate type are not used (GeocodeSearch takes the nearest known place).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

	final LatLonPoint point;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
	}
}
