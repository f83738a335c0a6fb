// Stand-in for the AMap map SDK's UiSettings: the map's on-screen controls and gestures, kept as flags.
package com.amap.api.maps;

public final class UiSettings {

	private boolean compass, scaleControls, zoomControls = true, myLocationButton, rotateGestures = true;

	public boolean isCompassEnabled() {
		return compass;
	}

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
	}

	public boolean isScaleControlsEnabled() {
		return scaleControls;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControls = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGestures = enabled;
	}
}
