// Part of the AMap stand-ins (no SDK class): the small place list (com/amap/api/places.txt) from
// which the search, geocoding, route, location and offline-map stand-ins compute their answers.
package com.amap.api.search.core;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlaceList {

	private static final String RESOURCE = "com/amap/api/places.txt";
	private static List<Place> places;

	public static final class Place {
		public final String id, name, type, province, city, cityCode, district, adCode, address, tel;
		public final double lat, lng;

		Place(String id, String[] f) {
			this.id = id;
			name = f[0];
			type = f[1];
			province = f[2];
			city = f[3];
			cityCode = f[4];
			district = f[5];
			adCode = f[6];
			address = f[7];
			tel = f[8];
			lat = Double.parseDouble(f[9]);
			lng = Double.parseDouble(f[10]);
		}

		public float distanceTo(double lat, double lng) {
			return distance(this.lat, this.lng, lat, lng);
		}
	}

	/** The places in file order; loaded from the class path, or from stubs/java when run from the project root. */
	public static synchronized List<Place> all() {
		if (places == null) {
			List<Place> list = new ArrayList<Place>();
			try {
				InputStream in = PlaceList.class.getClassLoader().getResourceAsStream(RESOURCE);
				if (in == null) {
					in = new FileInputStream(new File("stubs/java", RESOURCE));
				}
				BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				for (String line; (line = r.readLine()) != null; ) {
					if (!line.startsWith("#") && line.trim().length() > 0) {
						list.add(new Place("P" + (list.size() + 1), line.split("\\|", -1)));
					}
				}
				r.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			places = Collections.unmodifiableList(list);
		}
		return places;
	}

	/** The place closest to the point, or null when the list is empty. */
	public static Place nearest(double lat, double lng) {
		Place best = null;
		for (Place p : all()) {
			if (best == null || p.distanceTo(lat, lng) < best.distanceTo(lat, lng)) {
				best = p;
			}
		}
		return best;
	}

	public static float distance(double lat1, double lng1, double lat2, double lng2) {
		return AMapUtils.calculateLineDistance(new LatLng(lat1, lng1), new LatLng(lat2, lng2));
	}
}
