// Stand-in for the AMap map SDK's Polyline: a line the map keeps in its list until it is removed.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

	private final List<Polyline> owner;
	private final List<LatLng> points;
	private int color;
	private float width;
	private float zIndex;
	private boolean visible = true;

	/** Made by AMap.addPolyline, which passes its line list. */
	public Polyline(List<Polyline> owner, PolylineOptions options) {
		this.owner = owner;
		points = new ArrayList<LatLng>(options.points);
		color = options.color;
		width = options.width;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setZIndex(float zIndex) {
		this.zIndex = zIndex;
	}

	public void remove() {
		synchronized (owner) {
			owner.remove(this);
		}
	}
}
