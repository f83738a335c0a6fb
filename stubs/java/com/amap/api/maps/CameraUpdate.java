// Stand-in for the AMap map SDK's CameraUpdate: a change of the camera, applied by AMap to its
// current position and view size.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {

	abstract CameraPosition apply(CameraPosition from, int width, int height);
}
