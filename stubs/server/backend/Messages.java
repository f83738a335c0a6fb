// Part of the backend stand-in (see Backend): alarm types and each account's alarms, the push
// switches per alarm type, news and coupons (data a run gives it), claiming a coupon and the list
// of those claimed. Recording an alarm whose switch is on asks the push server stand-in
// (PushServer, on the port of the system property push.port) to push it to the account.
package backend;

import backend.Backend.Account;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Messages {

	static final SimpleDateFormat ALARM_TIME = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	static final SimpleDateFormat START_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	static void register(final Backend b) {
		// The alarm types: ItemID -> ItemName
		final Map<Integer, String> types = new LinkedHashMap<Integer, String>();
		String[] names = { "21", "欠压报警", "23", "震动报警", "35", "非法开门", "43", "非法启动", "53", "高温报警",
				"55", "超速报警", "57", "车窗未关", "59", "保养提醒" };
		for (int n = 0; n < names.length; n += 2) {
			types.put(Integer.valueOf(names[n]), names[n + 1]);
		}
		// news (Type 0) and coupons (Type 1) by NewsID; the coupons each account claimed
		final Map<Integer, JSONObject> items = new LinkedHashMap<Integer, JSONObject>();

		b.on("pushAlarm", "PushAlarmList", q -> {
			Account a = b.account(q.get("UserName"));
			if (a == null) {
				return Backend.answer(-1, "账号不存在");
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Map.Entry<Integer, String> t : types.entrySet()) {
				JSONObject row = new JSONObject(true);
				row.put("ItemID", t.getKey());
				row.put("ItemName", t.getValue());
				row.put("IsOpen", !switches(a).containsKey(t.getKey()) || switches(a).get(t.getKey()));
				rows.add(row);
			}
			return Backend.answer(1, "", rows);
		});
		b.on("pushAlarm", "PushAlarmAdd", q -> {
			Account a = b.account(q.get("UserName"));
			Integer item = Integer.valueOf(q.get("ItemID"));
			if (a == null || !types.containsKey(item)) {
				return Backend.answer(0, "设置失败");
			}
			switches(a).put(item, Boolean.parseBoolean(q.get("Isopen")));
			return Backend.answer(1, "设置成功");
		});
		b.on("alarm_info", "AlarmInfo", q -> {
			Account a = b.account(q.get("UserName"));
			String start = q.get("StartTime");
			Date since = start == null || start.isEmpty() || start.equals("null") ? new Date(0) : START_TIME.parse(start);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject alarm : a == null ? new ArrayList<JSONObject>() : alarms(a)) {
				if (ALARM_TIME.parse(alarm.getString("AlarmTime")).after(since)) {
					rows.add(alarm);
				}
			}
			return rows.isEmpty() ? Backend.answer(0, "无新报警") : Backend.answer(1, "", rows);
		});
		// An alarm of a car: ObjectID, AlarmType, AlarmContent, Speed, and AlarmTime (yyyy/MM/dd HH:mm:ss, default now)
		b.on("stub/alarm", "", q -> {
			Backend.Car car = b.car(q.get("ObjectID"));
			Integer type = Integer.valueOf(q.get("AlarmType"));
			Account a = null;
			for (Account x : b.accounts.values()) {
				a = x.cars.contains(car) ? x : a;
			}
			if (a == null || !types.containsKey(type)) {
				return Backend.answer(0, "无此车辆或报警类型");
			}
			JSONObject alarm = new JSONObject(true);
			alarm.put("AlarmType", String.valueOf(type));
			alarm.put("AlarmID", String.valueOf(b.newId()));
			alarm.put("ObjectId", String.valueOf(car.objectId));
			alarm.put("AlarmTime", q.containsKey("AlarmTime") ? q.get("AlarmTime") : ALARM_TIME.format(new Date()));
			alarm.put("AlarmContent", q.get("AlarmContent"));
			alarm.put("Speed", q.containsKey("Speed") ? q.get("Speed") : "0");
			alarm.put("VehicleNum", car.info.get("VehicleNum"));
			alarm.put("userName", a.name);
			alarms(a).add(alarm);
			if (switches(a).containsKey(type) && !switches(a).get(type)) {
				return Backend.answer(1, "已记录，推送已关闭");
			}
			PushServer.ask(Integer.getInteger("push.port", 8081), a.name, 1, alarm.getIntValue("AlarmID"), types.get(type),
					car.info.get("VehicleNum") + " " + q.get("AlarmContent"));
			return Backend.answer(1, "已记录并推送");
		});

		// A news item (Type 0) or a coupon (Type 1): Title, Abstract, Contents, ImgPath, HoldName,
		// DateTime (a coupon's last valid day, yyyy-MM-dd), ContacterTel, Count (coupons to hand out)
		b.on("stub/news", "", q -> {
			JSONObject item = new JSONObject(true);
			int id = b.newId();
			item.put("NewsID", id);
			item.put("NewsType", q.containsKey("Type") ? q.get("Type") : "0");
			for (String key : new String[] { "Title", "Abstract", "Contents", "ImgPath", "HoldName", "DateTime", "ContacterTel" }) {
				item.put(key, q.containsKey(key) ? q.get(key) : "");
			}
			item.put("Count", Integer.valueOf(q.containsKey("Count") ? q.get("Count") : "100"));
			item.put("claimed", new HashMap<String, String>());
			items.put(id, item);
			return Backend.answer(1, String.valueOf(id));
		});
		Backend.Op list = q -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject item : items.values()) {
				if (item.getString("NewsType").equals(q.get("Type"))) {
					rows.add(row(item, null));
				}
			}
			return rows.isEmpty() ? Backend.answer(0, "无数据") : Backend.answer(1, "", rows);
		};
		b.on("newsList", "GetNewsData", list);
		b.on("couponList", "GetNewsData", list);
		b.on("newDetails", "GetIndexData", q -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject item : items.values()) {
				if (item.getString("NewsType").equals("0")) { // the headlines are news
					rows.add(0, row(item, null));
				}
			}
			return rows.isEmpty() ? Backend.answer(0, "无数据") : Backend.answer(1, "", rows);
		});
		Backend.Op details = q -> {
			JSONObject item = items.get(Integer.valueOf(q.get("NewsID")));
			if (item == null || !item.getString("NewsType").equals(q.get("Type"))) {
				return Backend.answer(0, "无此信息");
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			rows.add(row(item, q.get("UserName")));
			return Backend.answer(1, "", rows);
		};
		b.on("newDetails", "GetContentsData", details);
		b.on("couponDetails", "GetContentsData", details);
		b.on("getCoupons", "GetCoupons", q -> {
			JSONObject item = items.get(Integer.valueOf(q.get("CouponsID")));
			Account a = b.account(q.get("UserName"));
			if (item == null || a == null || !item.getString("NewsType").equals("1")) {
				return Backend.answer(-1, "查询失败");
			}
			Map<String, String> claimed = claimed(item);
			if (claimed.containsKey(a.name)) {
				return Backend.answer(3, "已领取");
			}
			if (item.getString("DateTime").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0) {
				return Backend.answer(0, "日期过期");
			}
			if (claimed.size() >= item.getIntValue("Count")) {
				return Backend.answer(2, "已领取完");
			}
			claimed.put(a.name, item.getIntValue("NewsID") + "-" + (claimed.size() + 1));
			return Backend.answer(1, "1");
		});
		b.on("couponsList", "GetCouponsList", q -> {
			Account a = b.account(q.get("UserName"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject item : items.values()) {
				if (a != null && claimed(item).containsKey(a.name)) {
					rows.add(row(item, a.name));
				}
			}
			return rows.isEmpty() ? Backend.answer(0, "无数据") : Backend.answer(1, "", rows);
		});
	}

	/** An item as the app reads it; for a user, whether and with which code they claimed it. */
	static JSONObject row(JSONObject item, String user) {
		JSONObject row = new JSONObject(true);
		for (String key : new String[] { "NewsID", "NewsType", "Title", "Abstract", "Contents", "ImgPath", "HoldName", "DateTime", "ContacterTel" }) {
			row.put(key, item.get(key));
		}
		String code = user == null ? null : claimed(item).get(user);
		row.put("CouponsID", item.get("NewsID"));
		row.put("IsReceive", code != null ? "1" : "0");
		row.put("code", code == null ? "" : code);
		return row;
	}

	@SuppressWarnings("unchecked")
	static Map<String, String> claimed(JSONObject item) {
		return (Map<String, String>) item.get("claimed");
	}

	@SuppressWarnings("unchecked")
	public static Map<Integer, Boolean> switches(Account a) {
		return (Map<Integer, Boolean>) a.props.computeIfAbsent("switches", k -> new HashMap<Integer, Boolean>());
	}

	@SuppressWarnings("unchecked")
	static List<JSONObject> alarms(Account a) {
		return (List<JSONObject>) a.props.computeIfAbsent("alarms", k -> new ArrayList<JSONObject>());
	}
}
