// Stand-in for the AMap map SDK's UiSettings: the map's on-screen controls and gestures. The compass
// and scale flags are kept; the other settings have no effect, as nothing is drawn.
package com.amap.api.maps;

public final class UiSettings {

	private boolean compass, scaleControls;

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
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}
}
