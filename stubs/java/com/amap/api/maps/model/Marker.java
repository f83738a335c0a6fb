// Stand-in for the AMap map SDK's Marker: a marker the map keeps in its list until it is removed.
// At most one marker of a map shows its info window. Icon, anchor, rotation and attached object
// have no effect, as nothing is drawn.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {

	private final List<Marker> owner;
	private LatLng position;
	private String title;
	private String snippet;
	private boolean infoWindowShown;

	/** Made by AMap.addMarker, which passes its marker list. */
	public Marker(List<Marker> owner, MarkerOptions options) {
		this.owner = owner;
		position = options.position;
		title = options.title;
		snippet = options.snippet;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public void setIcon(BitmapDescriptor icon) {
	}

	public void setAnchor(float u, float v) {
	}

	public void setRotateAngle(float angle) {
	}

	public void setObject(Object object) {
	}

	public void showInfoWindow() {
		synchronized (owner) {
			for (Marker m : owner) {
				m.infoWindowShown = false;
			}
		}
		infoWindowShown = owner.contains(this);
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void remove() {
		infoWindowShown = false;
		synchronized (owner) {
			owner.remove(this);
		}
	}

	public void destroy() {
		remove();
	}
}
