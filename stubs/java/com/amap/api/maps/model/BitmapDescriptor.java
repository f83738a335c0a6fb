// Stand-in for the AMap map SDK's BitmapDescriptor: a marker icon; it keeps where the image comes
// from (a Bitmap, a resource id, an asset name or a default-marker hue).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

	final Object source;

	BitmapDescriptor(Object source) {
		this.source = source;
	}

	public void recycle() {
		if (source instanceof Bitmap && !((Bitmap) source).isRecycled()) {
			((Bitmap) source).recycle();
		}
	}
}
