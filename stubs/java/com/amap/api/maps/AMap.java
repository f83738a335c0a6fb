// Stand-in for the AMap map SDK's AMap, the map controller. It draws nothing: it keeps its markers,
// lines, camera and UI settings, and fires its callbacks on the main thread: onMapLoaded once after
// the listener is set, the camera callbacks after each move (animations end after their duration,
// or are cancelled by the next move), and LocationSource.activate when my-location is enabled.
// With nothing drawn and no touches, the map type, traffic layer, location style and the click,
// info window and my-location-change listeners have no effect.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AMap {

	public static final int MAP_TYPE_NORMAL = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = Collections.synchronizedList(new ArrayList<Marker>());
	private final List<Polyline> polylines = Collections.synchronizedList(new ArrayList<Polyline>());
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(39.908722, 116.397499), 10, 0, 0);
	View view;
	private boolean loadedFired;
	private boolean myLocationEnabled;
	private LocationSource locationSource;
	private boolean sourceActive;
	private Runnable pendingAnimation;
	private CancelableCallback pendingCallback;

	private OnMapLoadedListener onMapLoadedListener;
	private OnCameraChangeListener onCameraChangeListener;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(markers, options == null ? new MarkerOptions() : options);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline line = new Polyline(polylines, options);
		polylines.add(line);
		return line;
	}

	/** Removes every marker and line. */
	public void clear() {
		markers.clear();
		polylines.clear();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void moveCamera(CameraUpdate update) {
		cancelAnimation();
		setCamera(update);
		postCameraChanged();
	}

	public void animateCamera(CameraUpdate update) {
		animateCamera(update, 250, null);
	}

	/** The camera is at its end position at once; the callback's onFinish comes after durationMs. */
	public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
		cancelAnimation();
		setCamera(update);
		pendingCallback = callback;
		pendingAnimation = new Runnable() {
			@Override
			public void run() {
				pendingAnimation = null;
				pendingCallback = null;
				if (onCameraChangeListener != null) {
					onCameraChangeListener.onCameraChangeFinish(camera);
				}
				if (callback != null) {
					callback.onFinish();
				}
			}
		};
		handler.postDelayed(pendingAnimation, Math.max(0, durationMs));
	}

	private void cancelAnimation() {
		if (pendingAnimation != null) {
			handler.removeCallbacks(pendingAnimation);
			pendingAnimation = null;
			CancelableCallback cb = pendingCallback;
			pendingCallback = null;
			if (cb != null) {
				cb.onCancel();
			}
		}
	}

	private void setCamera(CameraUpdate update) {
		int w = view != null && view.getWidth() > 0 ? view.getWidth() : 480;
		int h = view != null && view.getHeight() > 0 ? view.getHeight() : 800;
		camera = update.apply(camera, w, h);
		if (onCameraChangeListener != null) {
			onCameraChangeListener.onCameraChange(camera);
		}
	}

	private void postCameraChanged() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (onCameraChangeListener != null) {
					onCameraChangeListener.onCameraChangeFinish(camera);
				}
			}
		});
	}

	public void setMapType(int mapType) {
	}

	public void setTrafficEnabled(boolean enabled) {
	}

	public void setMyLocationStyle(MyLocationStyle style) {
	}

	public void setLocationSource(LocationSource source) {
		if (sourceActive && locationSource != null) {
			locationSource.deactivate();
			sourceActive = false;
		}
		locationSource = source;
		updateLocationSource();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		updateLocationSource();
	}

	private void updateLocationSource() {
		if (locationSource == null) {
			return;
		}
		if (myLocationEnabled && !sourceActive) {
			sourceActive = true;
			// The listener handed to activate here has no methods in this stub, so positions the
			// app gives it reach nothing; in the SDK its onLocationChanged(Location) moves the
			// my-location marker on the map.
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
			});
		} else if (!myLocationEnabled && sourceActive) {
			sourceActive = false;
			locationSource.deactivate();
		}
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		onMapLoadedListener = listener;
		if (listener != null && !loadedFired) {
			loadedFired = true;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (onMapLoadedListener != null) {
						onMapLoadedListener.onMapLoaded();
					}
				}
			});
		}
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}
}
