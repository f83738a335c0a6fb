// Stand-in for the AMap search SDK's Route: a route from the start to the target through the places
// of the place list that lie on the way (at most 10 % longer than the straight line), in straight
// segments. The mode is not told apart: one route per request.
package com.amap.api.search.route;

import android.content.Context;

import com.amap.api.search.core.AMapException;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.core.PlaceList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Route {

	private final List<LatLonPoint> points;

	private Route(List<LatLonPoint> points) {
		this.points = points;
	}

	public LatLonPoint getTargetPos() {
		return points.get(points.size() - 1);
	}

	/** The corners of the route, start and target included. */
	public List<LatLonPoint> getPoints() {
		return points;
	}

	public static List<Route> calculateRoute(Context context, FromAndTo fromAndTo, int mode) throws AMapException {
		if (fromAndTo == null || fromAndTo.from == null || fromAndTo.to == null) {
			throw new AMapException("无效的参数 - IllegalArgumentException");
		}
		final LatLonPoint from = fromAndTo.from, to = fromAndTo.to;
		float direct = PlaceList.distance(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude());
		List<PlaceList.Place> via = new ArrayList<PlaceList.Place>();
		for (PlaceList.Place p : PlaceList.all()) {
			if (p.distanceTo(from.getLatitude(), from.getLongitude()) + p.distanceTo(to.getLatitude(), to.getLongitude()) <= direct * 1.1f) {
				via.add(p);
			}
		}
		Collections.sort(via, new Comparator<PlaceList.Place>() {
			@Override
			public int compare(PlaceList.Place a, PlaceList.Place b) {
				return Float.compare(a.distanceTo(from.getLatitude(), from.getLongitude()), b.distanceTo(from.getLatitude(), from.getLongitude()));
			}
		});
		List<LatLonPoint> points = new ArrayList<LatLonPoint>();
		points.add(from);
		for (PlaceList.Place p : via) {
			points.add(new LatLonPoint(p.lat, p.lng));
		}
		points.add(to);
		List<Route> routes = new ArrayList<Route>();
		routes.add(new Route(points));
		return routes;
	}

	public static class FromAndTo {
		final LatLonPoint from, to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}
}
