package com.tools.amap;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.search.core.AMapException;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.poisearch.PoiItem;
import com.amap.api.search.poisearch.PoiPagedResult;
import com.amap.api.search.poisearch.PoiSearch;
import com.tools.util.Log;

/**
 * Static map helpers: camera, markers and POI search. The screen-side counterparts are the
 * instance helpers of AbsAMapUI.
 */
public class AMapTool {

	private static final String TAG = AMapTool.class.getSimpleName();

	public static final float defaultZoom = AbsAMapUI.defaultZoom;
	private static final int ANIM_MS = 300;
	private static final int PAGE_SIZE = 50;

	private static LatLng toLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}

	/** Pans to the point, keeping the zoom. */
	public static void setCenterPoint(AMap aMap, LatLng point) {
		aMap.animateCamera(CameraUpdateFactory.changeLatLng(point));
	}

	public static void setCenterPoint(AMap aMap, LatLonPoint point) {
		setCenterPoint(aMap, toLatLng(point));
	}

	public static void setCenterPoint(AMap aMap, LatLonPoint point, float zoom) {
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(toLatLng(point), zoom));
	}

	/** Moves at once, without animation. */
	public static void setCenterPointMove(AMap aMap, LatLng point, float zoom) {
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, zoom));
	}

	public static void setCenterPointAnim(AMap aMap, LatLonPoint point, AMap.CancelableCallback callback) {
		aMap.animateCamera(CameraUpdateFactory.changeLatLng(toLatLng(point)), ANIM_MS, callback);
	}

	public static void setCenterPointAnim(AMap aMap, LatLonPoint point, float zoom, int durationMs,
			AMap.CancelableCallback callback) {
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(toLatLng(point), zoom), durationMs, callback);
	}

	/** Shows both points with a margin of 80 pixels. */
	public static void setBounds(AMap aMap, LatLonPoint p0, LatLonPoint p1) {
		LatLngBounds bounds = new LatLngBounds.Builder().include(toLatLng(p0)).include(toLatLng(p1)).build();
		aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 80));
	}

	public static Marker addMarker(AMap aMap, LatLonPoint point, float hue, String title, String text) {
		return aMap.addMarker(new MarkerOptions().position(toLatLng(point)).title(title).snippet(text)
				.icon(BitmapDescriptorFactory.defaultMarker(hue)));
	}

	/** Hides the info window and takes the marker off the map; null is ignored. */
	public static void clearMarker(Marker marker) {
		if (marker != null) {
			marker.hideInfoWindow();
			marker.remove();
			marker.destroy();
		}
	}

	/** An open info window is shown again, so it shows the marker's new title and snippet. */
	public static void updateMarkerInfo(Marker marker) {
		if (marker != null && marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
			marker.showInfoWindow();
		}
	}

	/** Blocking search everywhere; null for an empty keyword or a failed search. */
	public static PoiPagedResult searchPOI(Context context, String keyword) {
		return search(context, keyword, null);
	}

	/** Blocking search within radiusMeters of the centre, nearest first; null for an empty keyword or a failed search. */
	public static PoiPagedResult searchNearbyPOI(Context context, String keyword, LatLonPoint center, int radiusMeters) {
		return search(context, keyword, new PoiSearch.SearchBound(center, radiusMeters));
	}

	private static PoiPagedResult search(Context context, String keyword, PoiSearch.SearchBound bound) {
		if (keyword == null || keyword.trim().length() == 0) {
			return null;
		}
		PoiSearch poiSearch = new PoiSearch(context, new PoiSearch.Query(keyword, ""));
		poiSearch.setPageSize(PAGE_SIZE);
		if (bound != null) {
			poiSearch.setBound(bound);
		}
		try {
			PoiPagedResult result = poiSearch.searchPOI();
			Log.e(TAG, "searchPOI " + keyword + " pages:" + result.getPageCount());
			return result;
		} catch (AMapException e) {
			Log.e(TAG, "searchPOI " + keyword + " failed:" + e.getErrorMessage());
			return null;
		}
	}

	/** Chooses which search result to show; the item as found. */
	public static PoiItem sortPoiItem(PoiItem poiItem) {
		return poiItem;
	}

	public static void toStringAMapLocation(AMapLocation location) {
		AbsAMapUI.toStringAMapLocation(location);
	}
}
