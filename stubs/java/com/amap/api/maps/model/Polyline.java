// Stand-in for the AMap map SDK's Polyline: a line the map keeps in its list until it is removed.
// Colour, width, visibility and z-index have no effect, as nothing is drawn.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

	private final List<Polyline> owner;
	private final List<LatLng> points;

	/** Made by AMap.addPolyline, which passes its line list. */
	public Polyline(List<Polyline> owner, PolylineOptions options) {
		this.owner = owner;
		points = new ArrayList<LatLng>(options.points);
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public void setColor(int color) {
	}

	public void setWidth(float width) {
	}

	public void setVisible(boolean visible) {
	}

	public void setZIndex(float zIndex) {
	}

	public void remove() {
		synchronized (owner) {
			owner.remove(this);
		}
	}
}
