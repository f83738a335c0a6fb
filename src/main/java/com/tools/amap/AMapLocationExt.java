package com.tools.amap;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.tools.util.Log;

/**
 * The app-wide locator. Once started, every fix becomes getLocation() and is passed on to the
 * screen given to init (when it is an AMapLocationListener) and to the ReqLocationListener.
 */
public class AMapLocationExt implements AMapLocationListener {

	private static final String TAG = AMapLocationExt.class.getSimpleName();
	private static final long MIN_TIME_MS = 5000;
	private static final float MIN_DISTANCE_M = 10;

	private static AMapLocationExt instance;
	private static volatile AMapLocation location;

	private FragmentActivity ui;
	private LocationManagerProxy locationManager;
	private ReqLocationListener reqLocListener;

	public interface ReqLocationListener {
		void onLocationListener(AMapLocation location);
	}

	public static synchronized AMapLocationExt getIntance() {
		if (instance == null) {
			instance = new AMapLocationExt();
		}
		return instance;
	}

	/** The last fix, or null before the first one. */
	public static AMapLocation getLocation() {
		return location;
	}

	public void init(FragmentActivity ui) {
		this.ui = ui;
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(ui.getApplicationContext());
		}
	}

	/** Starts location updates; init must have run. */
	public void start() {
		Log.e(TAG, "start()");
		locationManager.requestLocationUpdates("lbs", MIN_TIME_MS, MIN_DISTANCE_M, this);
	}

	public void stop() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	/** Stops and lets go of the screen; init must run again before start. */
	public void destory() {
		stop();
		if (locationManager != null) {
			locationManager.destory();
			locationManager = null;
		}
		ui = null;
	}

	public void setReqLocListener(ReqLocationListener listener) {
		reqLocListener = listener;
	}

	private AMapLocationListener screen() {
		return ui instanceof AMapLocationListener ? (AMapLocationListener) ui : null;
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (aLocation == null) {
			return;
		}
		location = aLocation;
		if (screen() != null) {
			screen().onLocationChanged(aLocation);
		}
		if (reqLocListener != null) {
			reqLocListener.onLocationListener(aLocation);
		}
	}

	@Override
	public void onLocationChanged(Location aLocation) {
		if (aLocation != null) {
			onLocationChanged(new AMapLocation(aLocation));
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		if (screen() != null) {
			screen().onStatusChanged(provider, status, extras);
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		if (screen() != null) {
			screen().onProviderEnabled(provider);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		if (screen() != null) {
			screen().onProviderDisabled(provider);
		}
	}
}
