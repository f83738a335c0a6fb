// Stand-in for the AMap map SDK's LocationSource: the app feeds the map its own position. The map
// calls activate once my-location is enabled and deactivate when it is turned off.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
