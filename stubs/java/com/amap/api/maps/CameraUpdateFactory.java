// Stand-in for the AMap map SDK's CameraUpdateFactory. Zoom levels follow 256-pixel web-mercator
// tiles, from 3 to 19.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	static float clampZoom(double zoom) {
		return (float) Math.max(3, Math.min(19, zoom));
	}

	public static CameraUpdate zoomIn() {
		return zoomBy(1);
	}

	public static CameraUpdate zoomOut() {
		return zoomBy(-1);
	}

	private static CameraUpdate zoomBy(final float delta) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition c, int w, int h) {
				return new CameraPosition(c.target, clampZoom(c.zoom + delta), c.tilt, c.bearing);
			}
		};
	}

	public static CameraUpdate zoomTo(final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition c, int w, int h) {
				return new CameraPosition(c.target, clampZoom(zoom), c.tilt, c.bearing);
			}
		};
	}

	public static CameraUpdate changeBearing(final float bearing) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition c, int w, int h) {
				return new CameraPosition(c.target, c.zoom, c.tilt, bearing);
			}
		};
	}

	public static CameraUpdate changeLatLng(final LatLng target) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition c, int w, int h) {
				return new CameraPosition(target, c.zoom, c.tilt, c.bearing);
			}
		};
	}

	public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition c, int w, int h) {
				return new CameraPosition(target, clampZoom(zoom), c.tilt, c.bearing);
			}
		};
	}

	public static CameraUpdate newCameraPosition(final CameraPosition position) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition c, int w, int h) {
				return position;
			}
		};
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return newLatLngBounds(bounds, padding, padding, padding);
	}

	/** Fits the bounds into the view, keeping left/right and top/bottom margins. */
	public static CameraUpdate newLatLngBounds(final LatLngBounds b, final int left, final int right, final int top) {
		// The library's newLatLngBounds overload of this shape takes a width, a height and a
		// padding and fits the bounds into that box; in this stub the three ints are left, right
		// and top margins inside the view, and the bottom margin is the top one.
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition c, int w, int h) {
				LatLng sw = b.southwest, ne = b.northeast;
				LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
				double lngSpan = Math.abs(ne.longitude - sw.longitude);
				double ySpan = Math.abs(mercatorY(ne.latitude) - mercatorY(sw.latitude));
				double zx = lngSpan == 0 ? 19 : log2(Math.max(1, w - left - right) * 360 / (256 * lngSpan));
				double zy = ySpan == 0 ? 19 : log2(Math.max(1, h - 2 * top) * 2 * Math.PI / (256 * ySpan));
				return new CameraPosition(centre, clampZoom(Math.min(zx, zy)), c.tilt, c.bearing);
			}
		};
	}

	private static double mercatorY(double lat) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
	}

	private static double log2(double v) {
		return Math.log(v) / Math.log(2);
	}
}
