// Part of the backend stand-in (see Backend): fault categories and codes (data a run gives it), scans and clearing, maintenance, service phone numbers, violations.
package backend;

import backend.Backend.Car;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Diagnosis {

	/** Kilometres between two services, and the margin at which a service is due. */
	static final int INTERVAL = 5000, DUE = 500;
	static final String[][] ITEMS = { { "1", "更换机油" }, { "2", "更换机油滤清器" }, { "3", "检查空气滤清器" } };

	static void register(final Backend b) {
		final List<Map<String, Object>> types = new ArrayList<Map<String, Object>>();
		String[] names = { "发动机系统", "变速箱系统", "ABS制动系统", "安全气囊系统", "车身系统" };
		for (int i = 0; i < names.length; i++) {
			types.add(row("TypeId", String.valueOf(i + 1), "TypeName", names[i]));
		}
		final List<Map<String, Object>> phones = new ArrayList<Map<String, Object>>();
		phones.add(row("CallID", 1, "TelType", "1", "CallName", "保养预约", "CallTel", "4008000001", "HoldID", 1));
		phones.add(row("CallID", 2, "TelType", "2", "CallName", "故障咨询", "CallTel", "4008000002", "HoldID", 1));
		final List<Map<String, Object>> violations = new ArrayList<Map<String, Object>>();

		// Faults: the terminal reports codes as they arise (stub/fault); a scan reads the codes not
		// cleared up to its time, clearing marks them cleared; the history keeps every code.
		b.on("stub/fault", "", q -> {
			Car car = b.car(Backend.first(q, "ObjectID"));
			String type = q.get("TypeId");
			if (car == null || type == null || q.get("ErrorCode") == null) {
				return Backend.answer(0, "ObjectID, TypeId and ErrorCode are needed");
			}
			if (q.get("TypeName") != null) {
				types.removeIf(t -> type.equals(t.get("TypeId")));
				types.add(row("TypeId", type, "TypeName", q.get("TypeName")));
			}
			List<Map<String, Object>> codes = list(car, "codes");
			codes.add(row("id", codes.size() + 1, "TypeId", type, "ErrorCode", q.get("ErrorCode"), "Content",
					q.get("Content"), "RcvTime", q.get("RcvTime") != null ? q.get("RcvTime") : now(), "cleared", false));
			return Backend.answer(1, codes.size());
		});
		b.on("faultInfo", "GetDTCtype", q -> Backend.answer(types.isEmpty() ? 0 : 1, "", types));
		b.on("fault_scan", "control/3", q -> {
			Car car = b.car(Backend.first(q, "objectID", "ObjectID"));
			String refused = refused(car);
			if (refused != null) {
				return Backend.answer(0, refused);
			}
			car.props.put("scanned", now());
			return Backend.answer(1, "扫描命令已下发");
		});
		b.on("fault_scan", "control/4", q -> {
			Car car = b.car(Backend.first(q, "objectID", "ObjectID"));
			String refused = refused(car);
			if (refused != null) {
				return Backend.answer(0, refused);
			}
			for (Map<String, Object> code : list(car, "codes")) {
				code.put("cleared", true);
			}
			return Backend.answer(1, "清码成功");
		});
		b.on("fault_scan", "DTCInfo", q -> {
			Car car = b.car(Backend.first(q, "objectID", "ObjectID"));
			String refused = refused(car);
			String scanned = car == null ? null : (String) car.props.get("scanned");
			if (refused != null || scanned == null) {
				return Backend.answer(refused != null ? -1 : 0, refused != null ? refused : "未扫描");
			}
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> code : list(car, "codes")) {
				if (!(Boolean) code.get("cleared") && ((String) code.get("RcvTime")).compareTo(scanned) <= 0) {
					found.add(fault(code));
				}
			}
			return Backend.answer(found.isEmpty() ? 0 : 1, found.isEmpty() ? "无故障信息" : "", found);
		});
		b.on("fault_scan", "GetDTCCode", q -> {
			Car car = b.car(q.get("ObjectID"));
			if (car == null) {
				return Backend.answer(-1, "车辆不存在");
			}
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> code : list(car, "codes")) {
				all.add(fault(code));
			}
			all.sort((x, y) -> ((String) y.get("RcvTime")).compareTo((String) x.get("RcvTime")));
			int size = Math.max(1, number(q.get("PageSize"), 10).intValue());
			int from = Math.min(all.size(), (Math.max(1, number(q.get("PageIndex"), 1).intValue()) - 1) * size);
			List<Map<String, Object>> page = all.subList(from, Math.min(all.size(), from + size));
			JSONObject o = JSON.parseObject(Backend.answer(all.isEmpty() ? 0 : 1, all.isEmpty() ? "无历史故障" : "", page));
			o.put("RowsCount", all.size());
			o.put("Total", all.size());
			return o.toJSONString();
		});

		b.on("onekeycall", "GetDataList", q -> {
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : phones) {
				if (p.get("TelType").equals(q.get("TelType"))) {
					found.add(p);
				}
			}
			return Backend.answer(found.isEmpty() ? 0 : 1, found.isEmpty() ? "无号码" : "", found);
		});
		b.on("stub/phone", "", q -> {
			phones.removeIf(p -> p.get("TelType").equals(q.get("TelType")) && p.get("HoldID").equals(number(q.get("HoldID"), 1).intValue()));
			if (q.get("CallTel") != null) {
				phones.add(row("CallID", phones.size() + 1, "TelType", q.get("TelType"), "CallName", q.get("CallName"),
						"CallTel", q.get("CallTel"), "HoldID", number(q.get("HoldID"), 1).intValue()));
			}
			return Backend.answer(1, phones.size());
		});

		// Maintenance: the odometer (kept with the car's status) and the last service come from the run
		// (stub/maintenance) and from the services the owner records; the next one is due INTERVAL km
		// or six months later.
		b.on("stub/maintenance", "", q -> {
			Car car = b.car(q.get("ObjectID"));
			if (car == null) {
				return Backend.answer(0, "车辆不存在");
			}
			if (q.get("Mileage") != null) {
				car.props.put("mileage", number(q.get("Mileage"), 0).floatValue());
			}
			if (q.get("LastProtectionMileage") != null) {
				car.props.put("LastProtectionMileage", number(q.get("LastProtectionMileage"), 0));
			}
			if (q.get("LastProtectionTime") != null) {
				car.props.put("LastProtectionTime", q.get("LastProtectionTime"));
			}
			return Backend.answer(1, "");
		});
		b.on("rescue", "maintenance", q -> {
			Car car = b.car(q.get("ObjectID"));
			if (car == null || odometer(car) == null) {
				return Backend.answer(0, "暂无保养信息");
			}
			double mileage = odometer(car);
			double last = car.props.get("LastProtectionMileage") == null ? 0 : (Double) car.props.get("LastProtectionMileage");
			String lastTime = (String) car.props.get("LastProtectionTime");
			Calendar due = Calendar.getInstance();
			due.add(Calendar.MONTH, -6);
			boolean dateDue = lastTime != null && lastTime.compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(due.getTime())) <= 0;
			long remain = Math.round(last + INTERVAL - mileage);
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (String[] item : ITEMS) {
				rows.add(row("ObjectId", car.objectId, "VehicleNum", car.info.get("VehicleNum"), "Mileage", Math.round(mileage),
						"LastProtectionTime", lastTime == null ? "" : lastTime, "LastProtectionMileage", Math.round(last),
						"NextProtectionMileage", Math.round(last + INTERVAL), "RemainMileage", remain, "ProcNum", ITEMS.length,
						"ProcItemID", item[0], "ProcItemName", item[1], "Isalready", remain <= DUE || dateDue ? "1" : "0"));
			}
			return Backend.answer(1, "", rows);
		});
		b.on("rescue", "addmaintenance", q -> {
			Car car = b.car(q.get("ObjectID"));
			Date date = date(q.get("OrderDate"));
			if (car == null || date == null || !date.after(new Date())) {
				return Backend.answer(0, "预约时间无效");
			}
			list(car, "bookings").add(row("OrderDate", q.get("OrderDate"), "Elaborate", q.get("Elaborate"), "UserName", q.get("userName")));
			return Backend.answer(1, "预约成功");
		});
		b.on("rescue", "donemaintenance", q -> {
			Car car = b.car(q.get("ObjectID"));
			Date date = date(q.get("FinishDate"));
			Double done = number(q.get("Mileage"), -1);
			Object last = car == null ? null : car.props.get("LastProtectionMileage");
			if (car == null || date == null || date.after(new Date()) || done < 0 || (last != null && done < (Double) last)) {
				return Backend.answer(0, "保养信息无效");
			}
			car.props.put("LastProtectionTime", q.get("FinishDate"));
			car.props.put("LastProtectionMileage", done);
			car.props.put("mileage", (float) Math.max(done, odometer(car) == null ? 0 : odometer(car)));
			return Backend.answer(1, "提交成功");
		});

		// Violations: records a run gives for a plate (and, where given, its VIN and engine number).
		b.on("stub/violation", "", q -> {
			if (q.get("VehicleNum") == null) {
				return Backend.answer(0, "VehicleNum is needed");
			}
			violations.add(new LinkedHashMap<String, Object>(q));
			return Backend.answer(1, violations.size());
		});
		b.on("query_violation", "query", q -> {
			String plate = q.get("VehicleNum");
			if (plate == null || plate.trim().isEmpty()) {
				return Backend.answer(-1, "车牌号不能为空");
			}
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> v : violations) {
				if (plate.trim().equalsIgnoreCase((String) v.get("VehicleNum")) && same(v.get("CarCode"), q.get("CarCode"))
						&& same(v.get("DriveCode"), q.get("DriveCode"))) {
					found.add(v);
				}
			}
			return Backend.answer(found.isEmpty() ? 0 : 1, found.isEmpty() ? "无违章记录" : "", found);
		});
	}

	/** The car's odometer: the one its status shows, else the mileage given when it was activated. */
	private static Double odometer(Car car) {
		Object m = car.props.get("mileage") != null ? car.props.get("mileage") : car.props.get("Mileage");
		return m == null ? null : ((Number) m).doubleValue();
	}

	/** Why a car can't take a diagnosis command, or null. */
	private static String refused(Car car) {
		return car == null ? "车辆不存在" : !"1".equals(car.info.get("IsActivation")) ? "车辆未激活" : null;
	}

	/** A stored code as FaultScanResponseBean reads it. */
	private static Map<String, Object> fault(Map<String, Object> code) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(code);
		row.remove("cleared");
		return row;
	}

	/** A record's VIN or engine number matches when the record has none or the query gives the same. */
	private static boolean same(Object stored, String asked) {
		return stored == null || ((String) stored).equalsIgnoreCase(asked == null ? "" : asked.trim());
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Car car, String key) {
		if (car.props.get(key) == null) {
			car.props.put(key, new ArrayList<Map<String, Object>>());
		}
		return (List<Map<String, Object>>) car.props.get(key);
	}

	private static Map<String, Object> row(Object... pairs) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			row.put((String) pairs[i], pairs[i + 1]);
		}
		return row;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A date as the app sends it ("yyyy-MM-dd HH:mm"), or null. */
	private static Date date(String text) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		format.setLenient(false);
		try {
			return text == null ? null : format.parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	private static Double number(String text, double otherwise) {
		try {
			return Double.valueOf(text.trim());
		} catch (Exception e) {
			return otherwise;
		}
	}
}
