// Stand-in for the AMap map SDK's MyLocationStyle: how the own position is marked on the map.
package com.amap.api.maps.model;

public final class MyLocationStyle {

	BitmapDescriptor icon;
	int radiusFillColor;
	int strokeColor;

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		radiusFillColor = color;
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		strokeColor = color;
		return this;
	}
}
