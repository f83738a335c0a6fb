// Stand-in for the AMap map SDK's LocationSource: the app's source of its own position. The map
// calls activate once my-location is enabled and deactivate when it is turned off; the listener it
// passes is only kept by the app.
package com.amap.api.maps;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
	}
}
