// Stand-in for the turn-by-turn engine. A route is the straight segments between the given points
// (start, via points, end); without via points two other routes bend round a point a fifth of the
// way off the middle, to the left and to the right. The result reaches the frame's
// setRouteRequestState on the main thread at once. While navigating, each GPS fix is matched to the
// selected route and gives the guidance info, a spoken prompt at each new segment, offRoute beyond
// 200 m from the route and arriveWay(0) within 30 m of the end. Turn icons: 2 left, 3 right,
// 9 straight on, 15 destination. The engine knows no roads, names or cameras. Average speed without
// a moving fix: 40 km/h. Engine parameters (setParam) are ignored.
package com.autonavi.tbt;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TBT {

	private static final int ICON_LEFT = 2, ICON_RIGHT = 3, ICON_STRAIGHT = 9, ICON_DESTINATION = 15;
	private static final double DEFAULT_SPEED = 40 / 3.6;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private IFrameForTBT frame;
	private double[] car;
	private double speed;
	private double[] route;
	private final Map<Integer, double[]> routes = new HashMap<Integer, double[]>();
	private int routeId;
	private boolean navigating, paused, offRoute;
	private int spokenSeg;

	public int init(IFrameForTBT frame, String workDir, String userId, String password, String deviceId) {
		this.frame = frame;
		return frame == null ? 0 : 1;
	}

	public void setParam(String key, String value) {
	}

	public int setCarLocation(int type, double lon, double lat) {
		car = new double[] { lon, lat };
		return 1;
	}

	/** Points are lon,lat pairs; the counts say how many pairs each array holds. */
	public int requestRouteWithStart(int type, int flag, int startCount, double[] start, int endCount, double[] end,
			int viaCount, double[] via) {
		int state = 1;
		if (!valid(start, startCount)) {
			state = 3;
		} else if (!valid(end, endCount)) {
			state = 6;
		} else if (viaCount > 0 && !valid(via, viaCount)) {
			state = 12;
		} else {
			double[] r = new double[2 * (2 + viaCount)];
			System.arraycopy(start, 0, r, 0, 2);
			if (viaCount > 0) {
				System.arraycopy(via, 0, r, 2, 2 * viaCount);
			}
			System.arraycopy(end, 2 * endCount - 2, r, r.length - 2, 2);
			route = r;
			routes.clear();
			routes.put(++routeId, r);
			for (int side = -1; viaCount == 0 && side <= 1; side += 2) {
				double dx = r[2] - r[0], dy = r[3] - r[1];
				routes.put(++routeId, new double[] { r[0], r[1], (r[0] + r[2]) / 2 - side * dy / 5, (r[1] + r[3]) / 2 + side * dx / 5, r[2], r[3] });
			}
			offRoute = false;
			spokenSeg = -1;
		}
		report(state);
		return state == 1 ? 1 : 0;
	}

	private static boolean valid(double[] p, int count) {
		if (p == null || count < 1 || p.length < 2 * count) {
			return false;
		}
		for (int i = 0; i < 2 * count; i += 2) {
			if (Math.abs(p[i]) > 180 || Math.abs(p[i + 1]) > 90 || (p[i] == 0 && p[i + 1] == 0)) {
				return false;
			}
		}
		return true;
	}

	private void report(final int state) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (frame != null) {
					frame.setRouteRequestState(state);
				}
			}
		});
	}

	/** A new route from the car to the end of the current one. */
	public int reroute(int type) {
		if (route == null || car == null) {
			report(3);
			return 0;
		}
		double[] end = { route[route.length - 2], route[route.length - 1] };
		return requestRouteWithStart(7, 4, 1, car.clone(), 1, end, 0, null);
	}

	public int[] getAllRouteID() {
		int[] ids = new int[routes.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = routeId - ids.length + 1 + i;
		}
		return ids;
	}

	public int selectRoute(int id) {
		if (!routes.containsKey(id)) {
			return 0;
		}
		route = routes.get(id);
		return 1;
	}

	public int getSegNum() {
		return route == null ? 0 : route.length / 2 - 1;
	}

	public double[] getSegCoor(int seg) {
		if (seg < 0 || seg >= getSegNum()) {
			return null;
		}
		double[] c = new double[4];
		System.arraycopy(route, 2 * seg, c, 0, 4);
		return c;
	}

	public String getLinkRoadName(int seg, int link) {
		return null;
	}

	public int getRouteLength() {
		return (int) Math.round(remaining(0, 0));
	}

	public int getRouteTime() {
		return (int) Math.round(remaining(0, 0) / DEFAULT_SPEED);
	}

	/** The number of guidance items: one per segment. */
	public int getNaviGuideList() {
		return getSegNum();
	}

	public Camera[] getAllCamera() {
		return new Camera[0];
	}

	public int startGPSNavi() {
		if (route == null || frame == null) {
			return 0;
		}
		navigating = true;
		paused = false;
		spokenSeg = -1;
		frame.playNaviSound(1, "开始导航，全程" + Math.round(remaining(0, 0)) + "米");
		guide(car != null ? car : new double[] { route[0], route[1] });
		return 1;
	}

	public void pauseNavi() {
		paused = true;
	}

	public void resumeNavi() {
		paused = false;
	}

	public void stopNavi() {
		navigating = false;
	}

	public void setGPSInfo(int offsetFlag, double lon, double lat, double speedKmh, double track, int year, int month,
			int day, int hour, int minute, int second) {
		car = new double[] { lon, lat };
		speed = speedKmh / 3.6;
		if (frame == null) {
			return;
		}
		CarLocation location = new CarLocation();
		location.m_Longitude = lon;
		location.m_Latitude = lat;
		frame.carLocationChange(location);
		if (navigating && !paused && route != null) {
			guide(car);
		}
	}

	/** Metres from the fraction t of segment seg to the end of the route. */
	private double remaining(int seg, double t) {
		double d = 0;
		for (int i = seg; i < getSegNum(); i++) {
			d += length(i) * (i == seg ? 1 - t : 1);
		}
		return d;
	}

	private double length(int seg) {
		double[] a = local(route[2 * seg], route[2 * seg + 1], 2 * seg + 2);
		return Math.hypot(a[0], a[1]);
	}

	/** Metres east and north of route point index i (lon,lat array index). */
	private double[] local(double lon, double lat, int i) {
		double lat0 = route[i + 1];
		return new double[] { (lon - route[i]) * 111320 * Math.cos(Math.toRadians(lat0)), (lat - lat0) * 110540 };
	}

	private double bearing(int seg) {
		double[] v = local(route[2 * seg + 2], route[2 * seg + 3], 2 * seg);
		return (Math.toDegrees(Math.atan2(v[0], v[1])) + 360) % 360;
	}

	private void guide(double[] pos) {
		int best = 0;
		double bestT = 0, bestDist = Double.MAX_VALUE;
		for (int seg = 0; seg < getSegNum(); seg++) {
			double[] b = local(route[2 * seg + 2], route[2 * seg + 3], 2 * seg);
			double[] p = local(pos[0], pos[1], 2 * seg);
			double len2 = b[0] * b[0] + b[1] * b[1];
			double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, (p[0] * b[0] + p[1] * b[1]) / len2));
			double dist = Math.hypot(p[0] - t * b[0], p[1] - t * b[1]);
			if (dist < bestDist) {
				best = seg;
				bestT = t;
				bestDist = dist;
			}
		}
		if (bestDist > 200) {
			if (!offRoute) {
				offRoute = true;
				frame.offRoute();
			}
			return;
		}
		offRoute = false;
		double routeRemain = remaining(best, bestT);
		DGNaviInfo info = new DGNaviInfo();
		info.m_Longitude = route[2 * best] + bestT * (route[2 * best + 2] - route[2 * best]);
		info.m_Latitude = route[2 * best + 1] + bestT * (route[2 * best + 3] - route[2 * best + 1]);
		info.m_CarDirection = (int) Math.round(bearing(best));
		info.m_Icon = turnIcon(best);
		info.m_SegRemainDis = (int) Math.round(length(best) * (1 - bestT));
		info.m_RouteRemainDis = (int) Math.round(routeRemain);
		info.m_RouteRemainTime = (int) Math.round(routeRemain / (speed > 1 ? speed : DEFAULT_SPEED));
		frame.updateNaviInfo(info);
		if (routeRemain < 30) {
			navigating = false;
			frame.playNaviSound(1, "到达目的地，本次导航结束");
			frame.arriveWay(0);
		} else if (best != spokenSeg) {
			spokenSeg = best;
			String[] turns = { "左转", "右转", "直行", "到达目的地" };
			int icon = info.m_Icon;
			frame.playNaviSound(1, "前方" + info.m_SegRemainDis + "米"
					+ turns[icon == ICON_LEFT ? 0 : icon == ICON_RIGHT ? 1 : icon == ICON_STRAIGHT ? 2 : 3]);
		}
	}

	private int turnIcon(int seg) {
		if (seg == getSegNum() - 1) {
			return ICON_DESTINATION;
		}
		double turn = (bearing(seg + 1) - bearing(seg) + 540) % 360 - 180;
		return Math.abs(turn) < 30 ? ICON_STRAIGHT : turn < 0 ? ICON_LEFT : ICON_RIGHT;
	}
}
