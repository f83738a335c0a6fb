// Part of the backend stand-in (see Backend): terminal settings, feedback, install help, the newest app version, service prices, pay types, orders, the partner login.
package backend;

import backend.Backend.Account;
import backend.Backend.Car;

import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class Settings {

	/** The service periods by cycle (1 = 3 years, 2 = 1 year, 3 = 6 months, 4 = 3 months) and their prices. */
	static final String[] CYCLE_KEYS = { "ThreeYearsCosts", "OneYearsCosts", "SixMonthsCosts", "ThreeMonthsCosts" };
	static final int PAY_CODE = 1;

	/** What a run keeps: service numbers, feedback, install-help pages, the newest version, prices, orders (states.get(backend)). */
	public static class State {
		public final List<Map<String, Object>> calls = new ArrayList<Map<String, Object>>();
		public final List<String[]> feedback = new ArrayList<String[]>();
		public final Map<String, List<String>> installPages = new LinkedHashMap<String, List<String>>();
		public String version, file;
		public final String[] prices = { "1080", "400", "220", "120" };
		public final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
		String payKey;
	}

	public static final Map<Backend, State> states = new WeakHashMap<Backend, State>();

	static void register(final Backend b) {
		final State s = new State();
		states.put(b, s);
		s.calls.add(call(1, "1", "紧急救援", "4008000001"));
		s.calls.add(call(2, "1", "客服热线", "4008000002"));
		newest(b, s, "V1.0", "/files/app.apk");

		// Terminal settings, kept in the car's props: 14 shake sensitivity (0 high .. 3 off), 15 shake alarm, 17 GPS.
		b.on("fault_scan", "GetAlarmState", q -> {
			Car c = b.car(q.get("ObjectID"));
			if (c == null) {
				return Backend.answer(0, "车辆不存在");
			}
			return Backend.answer(1, "", Arrays.asList(alarm(c, "14", "1"), alarm(c, "15", "1")));
		});
		b.on("fault_scan", "GetGPSSwitch", q -> {
			Car c = b.car(q.get("ObjectID"));
			if (c == null) {
				return Backend.answer(0, "车辆不存在");
			}
			return Backend.answer(1, "", Arrays.asList(alarm(c, "17", "1")));
		});
		for (final String type : new String[] { "14", "15", "17" }) {
			b.on("fault_scan", "control/" + type, q -> {
				Car c = b.car(q.get("ObjectID"));
				String state = q.get("State");
				if (c == null || state == null || !state.matches(type.equals("14") ? "[0-3]" : "[01]")) {
					return Backend.answer(0, "设置失败");
				}
				c.props.put("setting" + type, state);
				return Backend.answer(1, "设置成功");
			});
		}

		b.on("onekeycall", "getContactNumberByItemID", q -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> call : s.calls) {
				if (call.get("ItemID").equals(q.get("ItemID"))) {
					rows.add(call);
				}
			}
			return Backend.answer(rows.isEmpty() ? 0 : 1, rows.isEmpty() ? "暂无服务电话" : "", rows);
		});

		b.on("feedBack", "add", q -> {
			String text = q.get("Description");
			if (b.account(q.get("UserName")) == null || text == null || text.trim().isEmpty()) {
				return Backend.answer(0, "反馈失败");
			}
			s.feedback.add(new String[] { q.get("UserName"), text });
			return Backend.answer(1, "感谢您的反馈");
		});

		// The feature introduction, one page per project type code.
		for (int i = 1; i <= 10; i++) {
			final int code = i;
			b.on("view/Personal/help" + code + ".htm", "", q -> "<html><body><h3>功能介绍</h3><p>版本类型 " + code + "</p></body></html>");
		}

		// Install-help pages per car series (Models); a run gives them: /stub/installHelp?Models=..&FilePath=..
		b.on("installHelp", "GetInstallView", q -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (String path : s.installPages.getOrDefault(q.get("Models"), new ArrayList<String>())) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("FilePath", path);
				rows.add(row);
			}
			return Backend.answer(1, "", rows);
		});
		b.on("stub/installHelp", "", q -> {
			s.installPages.computeIfAbsent(q.get("Models"), k -> new ArrayList<String>()).add(q.get("FilePath"));
			return Backend.answer(1, "ok");
		});

		// The newest app version and its file, served under FilesName: /stub/version?PhoneVersion=V1.1&FilesName=/files/app.apk
		b.on("update_control_apk", "Version", q -> {
			if (!"1".equals(q.get("PhoneType"))) {
				return Backend.answer(0, "暂无版本信息");
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("PhoneVersion", s.version);
			row.put("FilesName", s.file);
			return Backend.answer(1, "", Arrays.asList(row));
		});
		b.on("stub/version", "", q -> {
			newest(b, s, q.get("PhoneVersion"), q.get("FilesName"));
			return Backend.answer(1, "ok");
		});

		// Prices and the service end date; the one pay type, whose merchant key the app signs orders with.
		b.on("costsPrice", "getCostsPirce", q -> {
			Car c = b.car(q.get("ObjectID"));
			if (c == null) {
				return Backend.answer(0, "车辆不存在");
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("VehicleNum", c.info.getOrDefault("VehicleNum", "无车牌"));
			for (int i = 0; i < CYCLE_KEYS.length; i++) {
				row.put(CYCLE_KEYS[i], s.prices[i]);
			}
			row.put("ServiceEndDate", c.info.getOrDefault("ServerEndTime", "无服务期限"));
			return Backend.answer(1, "", Arrays.asList(row));
		});
		b.on("costsPrice", "getPayTypeByObjectID", q -> {
			if (b.car(q.get("ObjectID")) == null) {
				return Backend.answer(0, "车辆不存在");
			}
			if (s.payKey == null) {
				KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
				gen.initialize(1024);
				s.payKey = Base64.getEncoder().encodeToString(gen.generateKeyPair().getPrivate().getEncoded());
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("RecID", PAY_CODE);
			row.put("payName", "车辆服务续费");
			row.put("Description", "车辆远程服务");
			row.put("PayAccount", "seller");
			row.put("CooperationID", "partner");
			row.put("NotifyUrl", "/costsPrice/notify");
			row.put("LogoFile", "images/pay_logo.png");
			row.put("PKCS8", s.payKey);
			return Backend.answer(1, "", Arrays.asList(row));
		});
		// An order is recorded unpaid; nothing here extends the service.
		b.on("costsPrice", "addPayDetail", q -> {
			Car c = b.car(q.get("ObjectID"));
			int cycle = parse(q.get("cycle"));
			if (c == null || cycle < 1 || cycle > 4 || parse(q.get("payCode")) != PAY_CODE
					|| !s.prices[cycle - 1].equals(q.get("payCosts"))) {
				return Backend.answer(0, "订单信息有误");
			}
			Map<String, Object> order = new LinkedHashMap<String, Object>();
			order.put("OrderNo", String.valueOf(System.currentTimeMillis()) + b.newId());
			order.put("ObjectID", c.objectId);
			order.put("cycle", cycle);
			order.put("payCosts", q.get("payCosts"));
			order.put("State", "unpaid");
			s.orders.add(order);
			return Backend.answer(1, order.get("OrderNo"));
		});

		// The partner's login: the account and the terminal of one of its cars; 2 when no car has that terminal.
		b.on("chinaPnr", "Login", q -> {
			Account a = b.account(q.get("LoginName"));
			if (a == null || q.get("TerminalNo") == null) {
				return Backend.answer(0, "参数不完整");
			}
			for (Car c : a.cars) {
				if (q.get("TerminalNo").equals(c.info.get("TerminalNo"))) {
					if (a.loginKey == null) {
						a.loginKey = UUID.randomUUID().toString();
					}
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("ObjectID", c.objectId);
					row.put("TerminalNo", c.info.get("TerminalNo"));
					row.put("VehicleNum", c.info.get("VehicleNum"));
					row.put("UserID", new ArrayList<Account>(b.accounts.values()).indexOf(a) + 1);
					row.put("LoginKey", a.loginKey);
					return Backend.answer(1, "[{\"status\":\"1\",\"loginkey\":\"" + a.loginKey + "\"}]", Arrays.asList(row));
				}
			}
			return Backend.answer(2, "终端未绑定");
		});
	}

	private static void newest(Backend b, State s, String version, String file) {
		s.version = version;
		s.file = file;
		b.on(file.substring(1), "", f -> "package " + s.version);
	}

	private static Map<String, Object> call(int id, String itemId, String name, String tel) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("CallID", id);
		row.put("ItemID", itemId);
		row.put("CallName", name);
		row.put("CallTel", tel);
		return row;
	}

	private static Map<String, Object> alarm(Car c, String type, String initial) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("ObjectID", String.valueOf(c.objectId));
		row.put("AlarmType", type);
		row.put("State", c.props.getOrDefault("setting" + type, initial));
		return row;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return -1;
		}
	}
}
