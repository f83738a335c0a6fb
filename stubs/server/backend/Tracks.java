// Part of the backend stand-in (see Backend): each car's positions, trips and track points (data a run gives it), the current position, records and statistics.
// A run gives a car's data with GET /stub/tracks?ObjectID=1001&json={"points":[...],"trips":[...]} (added to what the car
// has): a point is {GPSTime, Lat, Lon (WGS-84), Speed, Direct, AlarmType (an alarm item's ItemID, when the report is an
// alarm), Status (MDTStatus, else taken from AlarmType and Speed)}; a trip is {BeginGPSTime, EndGPSTime, Mileage (km),
// Fuel (l), SurplusOil (l left), BeginLocation, EndLocation} and gets its RecID here.
package backend;

import backend.Backend.Account;
import backend.Backend.Car;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Tracks {

	private static final String POINTS = "track.points", TRIPS = "track.trips";

	static void register(final Backend b) {
		b.on("stub/tracks", "", q -> {
			Car c = b.car(q.get("ObjectID"));
			if (c == null) {
				return Backend.answer(0, "车辆不存在");
			}
			load(b, c, q.get("json"));
			return Backend.answer(1, "ok");
		});
		b.on("position", "list", q -> {
			Car c = b.car(q.get("ObjectID"));
			String refused = refuse(c);
			if (refused != null) {
				return refused;
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject p : order(list(c, POINTS), q.get("OrderBy"))) {
				JSONObject row = position(c, p);
				String s = status(p);
				row.put("IconStatus", "1".equals(s) ? "0" : "3".equals(s) ? "1" : "5".equals(s) ? "2" : "3");
				row.put("ObdSpeed", p.getFloatValue("Speed"));
				rows.add(row);
			}
			return page(rows, q.get("PageIndex"), q.get("PageSize"), "未查询到车位信息");
		});
		b.on("car_history_track", "GetObjectList", q -> {
			Account a = b.account(q.get("UserName"));
			if (a == null) {
				return Backend.answer(0, "账号不存在");
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Car c : a.cars) {
				if ("0".equals(q.get("ObjectID")) || String.valueOf(c.objectId).equals(q.get("ObjectID"))) {
					List<JSONObject> points = list(c, POINTS);
					JSONObject p = points.isEmpty() ? new JSONObject() : points.get(points.size() - 1);
					JSONObject row = position(c, p);
					row.put("MDTStatus", points.isEmpty() ? "1" : status(p));
					row.put("SIM", c.info.get("TerminalNo"));
					rows.add(row);
				}
			}
			return rows.isEmpty() ? Backend.answer(0, "没有车辆") : Backend.answer(1, "", rows);
		});
		b.on("car_history_track", "GetObjectTrack", q -> {
			Car c = b.car(Backend.first(q, "objectID", "ObjectID"));
			String refused = refuse(c);
			long[] range = range(q.get("StartTime"), q.get("EndTime"));
			if (refused != null || range == null) {
				return refused != null ? refused : Backend.answer(-1, "时间格式不正确");
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject p : within(list(c, POINTS), "GPSTime", range)) {
				rows.add(position(c, p));
			}
			return rows.isEmpty() ? Backend.answer(0, "没有轨迹数据") : Backend.answer(1, "", rows);
		});
		b.on("record", "CarHistoryInfo", q -> {
			Car c = b.car(q.get("ObjectID"));
			String refused = refuse(c);
			long[] range = range(q.get("StartTime"), q.get("EndTime"));
			if (refused != null || range == null) {
				return refused != null ? refused : Backend.answer(-1, "时间格式不正确");
			}
			List<JSONObject> trips = within(list(c, TRIPS), "BeginGPSTime", range);
			double mileage = sum(trips, "Mileage"), fuel = sum(trips, "Fuel");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject t : order(trips, q.get("OrderBy"))) {
				JSONObject row = new JSONObject(true);
				row.put("RecID", t.get("RecID"));
				row.put("Mileage", t.get("Mileage"));
				row.put("TotalMileage", round(mileage));
				row.put("AVGECON", round(mileage > 0 ? fuel / mileage * 100 : 0));
				for (String key : new String[] { "BeginGPSTime", "EndGPSTime" }) {
					row.put(key, t.get(key));
					row.put(key + "A", t.get(key));
				}
				row.put("BeginLocation", t.get("BeginLocation"));
				row.put("EndLocation", t.get("EndLocation"));
				rows.add(row);
			}
			return page(rows, q.get("PageIndex"), q.get("PageSize"), "没有行车记录");
		});
		b.on("fault_scan", "DeleteTravelinfo", q -> {
			Car c = b.car(q.get("ObjectID"));
			if (c == null || !list(c, TRIPS).removeIf(t -> t.getString("RecID").equals(q.get("RecID")))) {
				return Backend.answer(0, "记录不存在");
			}
			return Backend.answer(1, "删除成功");
		});
		b.on("draving", "GetTripDaliyInfo", q -> {
			Car c = b.car(q.get("ObjectID"));
			String refused = refuse(c);
			long[] day = range(q.get("StartTime"), isEmpty(q.get("EndTime")) ? q.get("StartTime") : q.get("EndTime"));
			if (refused != null || day == null) {
				return refused != null ? refused : Backend.answer(-1, "时间格式不正确");
			}
			List<JSONObject> trips = within(list(c, TRIPS), "BeginGPSTime", day);
			List<JSONObject> all = within(list(c, TRIPS), "BeginGPSTime", new long[] { 0, day[1] });
			JSONObject last = trips.isEmpty() ? new JSONObject() : trips.get(trips.size() - 1);
			JSONObject row = new JSONObject(true);
			row.put("TripTimes", trips.size());
			row.put("AlarmTimes", alarms(within(list(c, POINTS), "GPSTime", day)).size());
			row.put("Mileage", round(last.getDoubleValue("Mileage")));
			row.put("AVGECON", round(last.getDoubleValue("Fuel")));
			row.put("TripLong", trips.isEmpty() ? 0 : minutes(Collections.singletonList(last)));
			row.put("TripMileage", round(sum(trips, "Mileage")));
			row.put("TripAVGECON", round(sum(trips, "Fuel")));
			row.put("TripDaliyLong", minutes(trips));
			row.put("TotalMileage", round(sum(all, "Mileage")));
			row.put("TotalAVGECON", round(sum(all, "Fuel")));
			row.put("TotalTripLong", minutes(all));
			return Backend.answer(1, "", Collections.singletonList(row));
		});
		b.on("historydraving", "GetTirpInfoNew", q -> {
			Car c = b.car(Backend.first(q, "ObjectId", "ObjectID"));
			String refused = refuse(c);
			long[] range = range(q.get("StartTime"), q.get("EndTime"));
			if (refused != null || range == null) {
				return refused != null ? refused : Backend.answer(-1, "时间格式不正确");
			}
			List<JSONObject> trips = within(list(c, TRIPS), "BeginGPSTime", range);
			Map<Integer, Integer> alarms = alarms(within(list(c, POINTS), "GPSTime", range));
			if (trips.isEmpty() && alarms.isEmpty()) {
				return Backend.answer(0, "没有数据");
			}
			double mileage = sum(trips, "Mileage"), fuel = sum(trips, "Fuel");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			JSONObject row = new JSONObject(true);
			row.put("Mileage", Math.round(mileage));
			row.put("Avgecon", Math.round(mileage > 0 ? fuel / mileage * 100 : 0));
			row.put("UseOil", round(fuel));
			row.put("Time", minutes(trips));
			row.put("SurplusOi", trips.isEmpty() ? 0 : Math.round(trips.get(trips.size() - 1).getDoubleValue("SurplusOil")));
			rows.add(row);
			for (Map.Entry<Integer, Integer> e : alarms.entrySet()) {
				JSONObject alarm = new JSONObject(true);
				alarm.put("ItemID", e.getKey());
				alarm.put("AlarmNum", e.getValue());
				rows.add(alarm);
			}
			return Backend.answer(1, "", rows);
		});
	}

	/** Adds the points and trips of json to the car's data; the points stay in time order. */
	public static void load(Backend b, Car c, String json) {
		JSONObject data = JSON.parseObject(json);
		for (String key : new String[] { POINTS, TRIPS }) {
			JSONArray given = data.getJSONArray(key.equals(POINTS) ? "points" : "trips");
			for (int i = 0; given != null && i < given.size(); i++) {
				JSONObject o = given.getJSONObject(i);
				for (String time : new String[] { "GPSTime", "BeginGPSTime", "EndGPSTime" }) {
					if (o.containsKey(time)) {
						o.put(time, FORMAT.get().format(time(o.getString(time))));
					}
				}
				if (key.equals(TRIPS)) {
					o.put("RecID", String.valueOf(b.newId()));
				}
				list(c, key).add(o);
			}
			final String by = key.equals(POINTS) ? "GPSTime" : "BeginGPSTime";
			Collections.sort(list(c, key), (x, y) -> x.getString(by).compareTo(y.getString(by)));
		}
	}

	@SuppressWarnings("unchecked")
	private static List<JSONObject> list(Car c, String key) {
		return (List<JSONObject>) c.props.computeIfAbsent(key, k -> new ArrayList<JSONObject>());
	}

	/** Unknown and expired cars are refused; null when the car may be answered. */
	private static String refuse(Car c) {
		if (c == null) {
			return Backend.answer(0, "车辆不存在");
		}
		return "1".equals(Accounts.row(c).get("IsExpired")) ? Backend.answer(0, "车辆服务已过期，请及时续费") : null;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static JSONObject position(Car c, JSONObject p) {
		JSONObject row = new JSONObject(true);
		row.put("ObjectID", c.objectId);
		row.put("VehicleNum", c.info.get("VehicleNum"));
		row.put("GPSTime", p.getString("GPSTime") == null ? "" : p.getString("GPSTime"));
		row.put("RcvTime", row.get("GPSTime"));
		row.put("Lat", p.getDoubleValue("Lat"));
		row.put("Lon", p.getDoubleValue("Lon"));
		row.put("Speed", p.getIntValue("Speed"));
		row.put("Direct", p.getIntValue("Direct"));
		return row;
	}

	/** MDTStatus of a report: 1 offline, 2 driving, 3 alarm, 4 idling, 5 engine off. */
	private static String status(JSONObject p) {
		if (p.getString("Status") != null) {
			return p.getString("Status");
		}
		return p.containsKey("AlarmType") ? "3" : p.getIntValue("Speed") > 0 ? "2" : "5";
	}

	/** Alarm reports counted by alarm item, in item order. */
	private static Map<Integer, Integer> alarms(List<JSONObject> points) {
		Map<Integer, Integer> count = new TreeMap<Integer, Integer>();
		for (JSONObject p : points) {
			if (p.containsKey("AlarmType")) {
				count.merge(p.getInteger("AlarmType"), 1, Integer::sum);
			}
		}
		return count;
	}

	/** The rows whose time field lies in [range[0], range[1]). */
	private static List<JSONObject> within(List<JSONObject> rows, String field, long[] range) {
		List<JSONObject> in = new ArrayList<JSONObject>();
		for (JSONObject o : rows) {
			long t = time(o.getString(field));
			if (t >= range[0] && t < range[1]) {
				in.add(o);
			}
		}
		return in;
	}

	/** OrderBy "Field" or "Field desc": the rows sorted by that field; the given order without one. */
	private static List<JSONObject> order(List<JSONObject> rows, String orderBy) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(rows);
		if (!isEmpty(orderBy)) {
			final String[] by = orderBy.trim().split("\\s+");
			Collections.sort(sorted, (x, y) -> String.valueOf(x.get(by[0])).compareTo(String.valueOf(y.get(by[0]))));
			if (by.length > 1 && by[1].equalsIgnoreCase("desc")) {
				Collections.reverse(sorted);
			}
		}
		return sorted;
	}

	/** Page index (1-based; 0 is the first page too) of size rows; an empty page is "no data" (0). */
	private static String page(List<JSONObject> rows, String index, String size, String none) {
		int n = isEmpty(size) ? rows.size() : Math.max(1, Integer.parseInt(size));
		int from = (Math.max(1, isEmpty(index) ? 1 : Integer.parseInt(index)) - 1) * n;
		if (from >= rows.size()) {
			return Backend.answer(0, none);
		}
		return Backend.answer(1, "", rows.subList(from, Math.min(rows.size(), from + n)));
	}

	/**
	 * The range from start to end, the end taken to the last moment its text names: "2015-03-02" reaches to the day's
	 * end, "2015-03-02 08:05" to the minute's. Null when a time can't be read.
	 */
	private static long[] range(String start, String end) {
		long from = time(start), to = time(end);
		if (from < 0 || to < 0) {
			return null;
		}
		int parts = end.trim().split("[-/ T:.]+").length;
		return new long[] { from, to + (parts <= 3 ? 86400000L : parts == 4 ? 3600000L : parts == 5 ? 60000L : 1000L) };
	}

	private static final ThreadLocal<SimpleDateFormat> FORMAT = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

	/** "2015/3/2 8:05", "2015-03-02 08:05:09", "2015-03-02" ... in ms; -1 when it is no time. */
	private static long time(String text) {
		if (isEmpty(text)) {
			return -1;
		}
		String[] part = text.trim().split("[-/ T:.]+");
		int[] v = new int[6];
		try {
			for (int i = 0; i < 6 && i < part.length; i++) {
				v[i] = Integer.parseInt(part[i]);
			}
			return part.length < 3 ? -1 : FORMAT.get().parse(String.format("%d-%d-%d %d:%d:%d", v[0], v[1], v[2], v[3], v[4], v[5])).getTime();
		} catch (NumberFormatException | ParseException e) {
			return -1;
		}
	}

	private static double sum(List<JSONObject> rows, String field) {
		double sum = 0;
		for (JSONObject o : rows) {
			sum += o.getDoubleValue(field);
		}
		return sum;
	}

	/** Driving time of the trips in whole minutes. */
	private static long minutes(List<JSONObject> trips) {
		long ms = 0;
		for (JSONObject t : trips) {
			ms += time(t.getString("EndGPSTime")) - time(t.getString("BeginGPSTime"));
		}
		return ms / 60000;
	}

	private static double round(double value) {
		return Math.round(value * 100) / 100.0;
	}
}
