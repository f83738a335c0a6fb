/*
 * Converts the route's search-side LatLonPoint list into map LatLng values. It adds a blue
 * polyline 10 wide and two markers, at the first point and the last point. It keeps the handles so
 * that removeRoute can take them off again. The Context argument is not kept.
 */
package com.tools.amap;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.route.Route;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one route on the map: a start marker, an end marker and the line between them through the
 * route's points. removeRoute takes all three off again.
 */
public class RouteOverlay {

	private final AMap aMap;
	private final Route route;
	private Marker startMarker;
	private Marker endMarker;
	private Polyline line;

	public RouteOverlay(Context context, AMap aMap, Route route) {
		this.aMap = aMap;
		this.route = route;
	}

	public void addMarkerLine() {
		// Clearing first means a second call replaces the earlier overlay instead of stacking a
		// duplicate.
		removeRoute();
		List<LatLng> points = new ArrayList<LatLng>();
		for (LatLonPoint p : route.getPoints()) {
			points.add(new LatLng(p.getLatitude(), p.getLongitude()));
		}
		line = aMap.addPolyline(new PolylineOptions().addAll(points).color(Color.BLUE).width(10));
		// An empty point list makes get(0) throw IndexOutOfBoundsException. The hue 120 is green,
		// and the end marker's 0 is red.
		startMarker = aMap.addMarker(new MarkerOptions().position(points.get(0)).title("起点")
				.icon(BitmapDescriptorFactory.defaultMarker(120f)));
		endMarker = aMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).title("终点")
				.icon(BitmapDescriptorFactory.defaultMarker(0f)));
	}

	public void removeRoute() {
		if (line != null) {
			line.remove();
			line = null;
		}
		AMapTool.clearMarker(startMarker);
		AMapTool.clearMarker(endMarker);
		// The marker fields are nulled so that a later removeRoute does not act on markers that
		// were already removed.
		startMarker = null;
		endMarker = null;
	}
}
