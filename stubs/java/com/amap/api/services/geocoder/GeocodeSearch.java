// Stand-in for the AMap services SDK's GeocodeSearch: asynchronous reverse geocoding from the place
// list. The answer comes on the main thread: code 0 with the nearest place's address when one lies
// within 50 km, else code 32 ("no address") and no result. The query's radius is not used.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.search.core.PlaceList;

public class GeocodeSearch {

	public static final String AMAP = "autonavi";
	private static final int NO_ADDRESS = 32;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		new Thread() {
			@Override
			public void run() {
				double lat = query.point.getLatitude(), lng = query.point.getLongitude();
				PlaceList.Place p = PlaceList.nearest(lat, lng);
				final boolean found = p != null && p.distanceTo(lat, lng) < 50000;
				final RegeocodeResult result = found ? new RegeocodeResult(new RegeocodeAddress(p)) : null;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onRegeocodeSearched(result, found ? 0 : NO_ADDRESS);
						}
					}
				});
			}
		}.start();
	}

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}
}
