// Stand-in for the AMap map SDK's MyLocationStyle: how the own position is marked on the map. The
// chained settings have no effect, as nothing is drawn.
package com.amap.api.maps.model;

public final class MyLocationStyle {

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		return this;
	}
}
