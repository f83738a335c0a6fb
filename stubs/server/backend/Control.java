// Part of the backend stand-in (see Backend): the cars' state: doors, windows, lock, engine, trunk, lights, voltage, temperature, GPS, arming, service expiry, capabilities; the control commands and the status the app reads.
package backend;

import backend.Backend.Car;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Control {

	/** The state a car starts with, kept in its props: bit masks (doors, windows: LF, RF, LR, RR) and flags. */
	static final Object[] DEFAULTS = { "doors", 0, "windows", 0, "locked", true, "trunk", false, "armed", false,
			"engine", false, "engineStart", 0L, "runMinutes", 10, "lightsUntil", 0L, "voltage", 12.6f, "ambientT", 22,
			"online", true, "gps", true, "canStart", true, "mileage", 12800f, "oil", 38f };

	/** The remote commands by controlType and the SMS codes that give the same ones. */
	static final List<String> COMMANDS = Arrays.asList("8", "9", "10", "11", "12", "13", "16");
	static final String[][] SMS = { { "*0000*0b#", "11" }, { "*0000*0c#", "12" }, { "*0000*09#", "9" },
			{ "*0000*08#", "8" }, { "*0000*0d#", "13" }, { "*0000*0a#", "10" }, { "*0000*99#", "99" } };

	static void register(final Backend b) {
		for (final String type : COMMANDS) {
			b.on("fault_scan", "control/" + type, q -> {
				Car c = b.car(objectId(q));
				String refused = refused(c);
				if (refused != null) {
					return Backend.answer(refused.equals("车辆服务已过期，请及时续费") ? 3 : 0, refused);
				}
				if ((type.equals("11") || type.equals("16")) && !(Boolean) get(c, "canStart")) {
					return Backend.answer(2, "终端不支持此命令");
				}
				command(c, type, q.get("State"));
				return Backend.answer(1, "命令已下发");
			});
		}
		b.on("fortification", "control", q -> {
			Car c = b.car(objectId(q));
			String refused = refused(c);
			if (refused != null || !String.valueOf(q.get("controlType")).matches("[12]")) {
				return Backend.answer(0, refused == null ? "命令不正确" : refused);
			}
			c.props.put("armed", q.get("controlType").equals("1"));
			log(c, "fortify " + q.get("controlType"));
			return Backend.answer(1, "命令已下发");
		});
		b.on("controlMsg", "SendSMS", q -> {
			Car c = b.car(objectId(q));
			String type = null;
			for (String[] sms : SMS) {
				type = sms[0].equals(q.get("SendText")) ? sms[1] : type;
			}
			if (c == null || type == null || expired(c) || b.account(q.get("UserName")) == null
					|| !b.account(q.get("UserName")).cars.contains(c)) {
				return Backend.answer(0, "短信下发失败");
			}
			// An SMS reaches the terminal without the data link, so an offline car takes it too.
			if (!type.equals("99")) {
				command(c, type, null);
			}
			log(c, "sms " + q.get("SendText"));
			return Backend.answer(1, "短信下发成功");
		});
		b.on("car_status_scan", "list", q -> {
			Car c = b.car(objectId(q));
			if (c == null || expired(c)) {
				return Backend.answer(0, c == null ? "车辆不存在" : "车辆服务已过期，请及时续费");
			}
			return Backend.answer(1, "", Arrays.asList(status(c)));
		});
		// A run sets a car's state: /stub/car?ObjectID=1001&doors=1&locked=false&ServerEndTime=2001-01-01 ...
		b.on("stub/car", "", q -> {
			Car c = b.car(objectId(q));
			for (int i = 0; i < DEFAULTS.length; i += 2) {
				String v = q.get(DEFAULTS[i]);
				Object d = DEFAULTS[i + 1];
				if (v != null) {
					c.props.put((String) DEFAULTS[i], d instanceof Boolean ? (Object) Boolean.valueOf(v)
							: d instanceof Integer ? (Object) Integer.valueOf(v) : d instanceof Long ? (Object) Long.valueOf(v) : Float.valueOf(v));
				}
			}
			if (q.get("ServerEndTime") != null) {
				c.info.put("ServerEndTime", q.get("ServerEndTime"));
			}
			return Backend.answer(1, "", Arrays.asList(status(c)));
		});
	}

	static String objectId(Map<String, String> q) {
		return Backend.first(q, "ObjectID", "objectID", "ObjectId");
	}

	/** Why a car takes no command now, or null. */
	static String refused(Car c) {
		if (c == null) {
			return "车辆不存在";
		}
		if (expired(c)) {
			return "车辆服务已过期，请及时续费";
		}
		return (Boolean) get(c, "online") ? null : "车辆不在线";
	}

	/** A car whose service end date has passed. */
	static boolean expired(Car c) {
		String end = (String) c.info.get("ServerEndTime");
		return end != null && end.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0;
	}

	static Object get(Car c, String key) {
		for (int i = 0; i < DEFAULTS.length; i += 2) {
			c.props.putIfAbsent((String) DEFAULTS[i], DEFAULTS[i + 1]);
		}
		return c.props.get(key);
	}

	/** The engine runs from its start for the chosen minutes, or until stopped. */
	static boolean running(Car c) {
		long start = (Long) get(c, "engineStart");
		if ((Boolean) get(c, "engine") && System.currentTimeMillis() > start + (Integer) get(c, "runMinutes") * 60000L) {
			c.props.put("engine", false);
		}
		return (Boolean) get(c, "engine");
	}

	/** Carries out a command on the car's state: 16 sets the run time (5-40 min), 11 starts, 12 stops. */
	static void command(Car c, String type, String state) {
		switch (type) {
		case "8":
			c.props.put("locked", false);
			break;
		case "9":
			c.props.put("locked", true);
			break;
		case "10":
			c.props.put("lightsUntil", System.currentTimeMillis() + 5000);
			break;
		case "16":
			int minutes = state == null || !state.matches("\\d+") ? 10 : Integer.parseInt(state);
			c.props.put("runMinutes", Math.max(5, Math.min(40, minutes)));
			break;
		case "11":
			if (!running(c)) {
				c.props.put("engine", true);
				c.props.put("engineStart", System.currentTimeMillis());
			}
			break;
		case "12":
			c.props.put("engine", false);
			break;
		case "13":
			c.props.put("trunk", true);
			break;
		}
		log(c, type + (state == null ? "" : ":" + state));
	}

	/** The commands a car got, oldest first ("16:20", "11", "fortify 1", "sms *0000*09#"). */
	@SuppressWarnings("unchecked")
	public static List<String> log(Car c) {
		return (List<String>) c.props.computeIfAbsent("commands", k -> new ArrayList<String>());
	}

	private static void log(Car c, String entry) {
		log(c).add(entry);
	}

	/**
	 * The status row (CarStatusScanResponseBean). ObdStatus holds 11 characters, each '0' plus its
	 * bit flags: 0 trunk (bit 1), armed (bit 3); 1 doors; 2 windows; 6 trunk (bit 1), locked (bit 5);
	 * 7 doors; 8 lights (bit 0), engine (bit 3); 10 windows, start not supported (bit 5).
	 */
	static Map<String, Object> status(Car c) {
		boolean engine = running(c);
		boolean trunk = (Boolean) get(c, "trunk");
		int doors = (Integer) get(c, "doors"), windows = (Integer) get(c, "windows");
		int[] flags = new int[11];
		flags[0] = (trunk ? 2 : 0) | ((Boolean) get(c, "armed") ? 8 : 0);
		flags[1] = flags[7] = doors;
		flags[2] = windows;
		flags[6] = (trunk ? 2 : 0) | ((Boolean) get(c, "locked") ? 32 : 0);
		flags[8] = (System.currentTimeMillis() < (Long) get(c, "lightsUntil") ? 1 : 0) | (engine ? 8 : 0);
		flags[10] = windows | ((Boolean) get(c, "canStart") ? 0 : 32);
		StringBuilder obd = new StringBuilder();
		for (int f : flags) {
			obd.append((char) ('0' + f));
		}
		int ambient = (Integer) get(c, "ambientT");
		long minutes = engine ? (System.currentTimeMillis() - (Long) get(c, "engineStart")) / 60000 : 0;
		boolean online = (Boolean) get(c, "online");
		boolean gps = (Boolean) get(c, "gps") && !"0".equals(c.props.get("setting17"));
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("ObdStatus", obd.toString());
		row.put("GPSTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		row.put("GearPos", "0");
		row.put("TurnSpeed", engine ? 800 : 0);
		row.put("OilNum", get(c, "oil"));
		row.put("Mileage", get(c, "mileage"));
		row.put("WaterT", engine ? Math.min(90, ambient + 20 + 10 * minutes) : ambient);
		row.put("ObdSpeed", 0);
		row.put("Voltage", engine ? 14.2f : get(c, "voltage"));
		row.put("AmbientT", ambient);
		row.put("TempOil", engine ? Math.min(95, ambient + 15 + 10 * minutes) : ambient);
		row.put("WheelAngle", 0);
		row.put("isOnline", online ? 1 : 0);
		row.put("LoadValue", engine ? 20 : 0);
		row.put("ThrottlePos", engine ? 15 : 0);
		row.put("OxygenPos", engine ? 45 : 0);
		row.put("ShortOilRevise", 0);
		row.put("LangOilRevise", 0);
		row.put("InTakeKpa", engine ? 35 : 100);
		row.put("CylinderAngle", engine ? 10 : 0);
		row.put("AirFlow", engine ? 3 : 0);
		row.put("InTakeT", ambient);
		row.put("FrontWin1", (windows & 1) != 0 ? 1 : 0);
		row.put("FrontWin2", (windows & 2) != 0 ? 1 : 0);
		row.put("BackWin1", (windows & 4) != 0 ? 1 : 0);
		row.put("BackWin2", (windows & 8) != 0 ? 1 : 0);
		row.put("AmbientTT", String.valueOf(ambient));
		row.put("GPSFlag", gps ? 301 : 302);
		return row;
	}
}
