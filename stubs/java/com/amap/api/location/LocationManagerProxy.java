// Stand-in for the AMap location SDK's LocationManagerProxy: hands requests on to Android's
// LocationManager. The "lbs" provider means every GPS and network provider the device has; fixes
// reach the listener on the main thread as AMapLocation, the last known one first.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {

	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, LocationListener> forwarders = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	private List<String> providers(String provider) {
		List<String> list = new ArrayList<String>();
		for (String p : manager.getAllProviders()) {
			if ("lbs".equals(provider) ? LocationManager.GPS_PROVIDER.equals(p) || LocationManager.NETWORK_PROVIDER.equals(p)
					: p.equals(provider)) {
				list.add(p);
			}
		}
		return list;
	}

	public void requestLocationUpdates(String provider, long minTimeMs, float minDistanceM, final AMapLocationListener listener) {
		removeUpdates(listener);
		LocationListener forwarder = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}

			@Override
			public void onStatusChanged(String p, int status, Bundle extras) {
				listener.onStatusChanged(p, status, extras);
			}

			@Override
			public void onProviderEnabled(String p) {
				listener.onProviderEnabled(p);
			}

			@Override
			public void onProviderDisabled(String p) {
				listener.onProviderDisabled(p);
			}
		};
		forwarders.put(listener, forwarder);
		Location last = null;
		for (String p : providers(provider)) {
			manager.requestLocationUpdates(p, minTimeMs, minDistanceM, forwarder, Looper.getMainLooper());
			Location l = manager.getLastKnownLocation(p);
			if (l != null && (last == null || l.getTime() > last.getTime())) {
				last = l;
			}
		}
		if (last != null) {
			final Location first = last;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (forwarders.containsKey(listener)) {
						listener.onLocationChanged(new AMapLocation(first));
					}
				}
			});
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forwarder = forwarders.remove(listener);
		if (forwarder != null) {
			manager.removeUpdates(forwarder);
		}
	}

	public void destory() {
		for (LocationListener forwarder : forwarders.values()) {
			manager.removeUpdates(forwarder);
		}
		forwarders.clear();
	}
}
