// Part of the backend stand-in (see Backend): accounts, SMS codes, login keys, the device an
// account is bound to, registration, password recovery and change, logout.
package backend;

import backend.Backend.Account;
import backend.Backend.Car;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Accounts {

	/** An SMS code "sent" to a phone, known by its id (Vid). */
	static class Code {
		String phone, code, account;
		long sent;
		boolean verified;
	}

	static final long CODE_LIFE = 5 * 60 * 1000;
	static final Map<Integer, Code> codes = new HashMap<Integer, Code>();
	static final Random random = new Random();

	static void register(final Backend b) {
		Account demo = new Account();
		demo.name = "demo";
		demo.password = "123456";
		demo.phone = "13800000000";
		demo.demo = true;
		b.accounts.put(demo.name, demo);
		Car car = new Car();
		car.objectId = b.newId();
		car.carId = b.newId();
		car.info.put("VehicleNum", "粤A00001");
		car.info.put("IsActivation", "1");
		car.info.put("TerminalNo", "860000000000001");
		car.info.put("ServerEndTime", "2099-12-31");
		demo.cars.add(car);

		b.on("login", "login", q -> {
			Account a = b.account(q.get("LoginName"));
			if (a == null) {
				return Backend.answer(5, "账号不存在");
			}
			if (!a.password.equals(q.get("Password"))) {
				return Backend.answer(2, "密码错误");
			}
			String terminal = q.get("TerminalNo") == null ? "" : q.get("TerminalNo");
			if (!a.demo && a.terminalNo != null && !a.terminalNo.equals(terminal)) {
				return Backend.answer(8, "非合法授权终端");
			}
			if (!a.demo) {
				a.terminalNo = terminal;
			}
			if (a.loginKey == null) {
				a.loginKey = UUID.randomUUID().toString();
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Car c : a.cars) {
				rows.add(row(c));
			}
			Map<String, String> key = new HashMap<String, String>();
			key.put("loginkey", a.loginKey);
			List<Object> msg = new ArrayList<Object>();
			msg.add(key);
			return Backend.answer(1, Backend.json(msg), rows);
		});
		b.on("logout", "ClearEquipmentNo", q -> clearDevice(b, q.get("Username")));
		b.on("fault_scan", "ClearEquipmentNo", q -> clearDevice(b, q.get("UserName")));

		b.on("securityCode", "getRegisterCode", q -> {
			String phone = q.get("Mobile");
			if (phone == null || !phone.matches("1\\d{10}")) {
				return Backend.answer(0, "手机号码不正确");
			}
			return Backend.answer(1, String.valueOf(send(phone, null)));
		});
		b.on("register", "register", q -> {
			if (b.account(q.get("Username")) != null) {
				return Backend.answer(3, "账号已存在");
			}
			for (Account a : b.accounts.values()) {
				if (a.phone != null && a.phone.equals(q.get("Phone"))) {
					return Backend.answer(6, "手机号已存在");
				}
			}
			int check = check(q.get("Vid"), q.get("Code"), q.get("Phone"));
			if (check != 1) {
				return Backend.answer(check, check == 4 ? "验证码过期" : "验证码不正确");
			}
			Account a = new Account();
			a.name = q.get("Username");
			a.password = q.get("Pwd");
			a.phone = q.get("Phone");
			a.email = q.get("Email");
			b.accounts.put(a.name, a);
			return Backend.answer(1, "注册成功");
		});
		b.on("register", "getUserName", q -> {
			String value = q.get("EmailOrMobile");
			for (Account a : b.accounts.values()) {
				if (value != null && value.equalsIgnoreCase("Email".equals(q.get("Eop")) ? a.email : a.phone)) {
					return Backend.answer(1, "您的用户名是：" + a.name);
				}
			}
			return Backend.answer(0, "没有找到此用户");
		});
		b.on("register", "GetMobileCode", q -> {
			Account a = b.account(q.get("UserName"));
			if (a == null || a.phone == null || !a.phone.equals(q.get("Mobile"))) {
				return Backend.answer(0, "账户或手机号码不匹配");
			}
			return Backend.answer(1, String.valueOf(send(a.phone, a.name)));
		});
		b.on("register", "ClearTokenNo", q -> {
			Account a = b.account(q.get("UserName"));
			Code code = codes.get(parse(q.get("Vid")));
			if (a == null || code == null || !a.name.equals(code.account)
					|| check(q.get("Vid"), q.get("Code"), a.phone) != 1) {
				return Backend.answer(0, "账户或手机号码不匹配");
			}
			a.terminalNo = null;
			return Backend.answer(1, "清除登录限制成功");
		});

		b.on("resetPassword", "getPassWord", q -> {
			Account a = byNameOrPhone(b, q.get("UserOrMobile"));
			if (a == null || a.phone == null) {
				return Backend.answer(0, "没有找到此用户");
			}
			int vid = send(a.phone, a.name);
			return Backend.answer(1, a.phone.substring(0, 3) + "****" + a.phone.substring(7) + "|Vid=" + vid);
		});
		b.on("resetPassword", "VerifyCode", q -> {
			Code code = codes.get(parse(q.get("Vid")));
			int check = check(q.get("Vid"), q.get("Code"), code == null ? null : code.phone);
			if (check != 1) {
				return Backend.answer(check == 4 ? 2 : 0, check == 4 ? "验证码过期" : "验证码不正确");
			}
			code.verified = true;
			return Backend.answer(1, "验证成功");
		});
		b.on("resetPassword", "ModifyPass", q -> {
			Account a = byNameOrPhone(b, q.get("UserOrMobile"));
			boolean verified = false;
			for (Code c : codes.values()) {
				verified |= a != null && a.name.equals(c.account) && c.verified;
			}
			if (!verified || q.get("Password") == null) {
				return Backend.answer(0, "请先验证手机");
			}
			a.password = q.get("Password");
			codes.values().removeIf(c -> a.name.equals(c.account));
			return Backend.answer(1, "密码修改成功");
		});
		b.on("uppwd", "UpdatePass", q -> {
			Account a = b.account(q.get("UserName"));
			if (a == null || a.demo || q.get("UserPass") == null) {
				return Backend.answer(0, "体验账号不能修改密码");
			}
			a.password = q.get("UserPass");
			return Backend.answer(1, "密码修改成功");
		});
		b.on("reg_protocol", "", q -> "<html><body><h3>用户注册协议</h3><p>版本 " + q.get("code") + "</p></body></html>");
		b.on("stub/expire", "", q -> {
			Account a = b.account(q.get("UserName"));
			a.loginKey = null;
			return Backend.answer(1, "expired");
		});
	}

	/** The row of a car as the login and car lists send it (CarInfo's fields). */
	static Map<String, Object> row(Car c) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(c.info);
		row.put("ObjectID", c.objectId);
		row.put("CarID", c.carId);
		String end = (String) c.info.get("ServerEndTime");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		row.put("IsExpired", end != null && end.compareTo(today) < 0 ? "1" : "0");
		return row;
	}

	private static String clearDevice(Backend b, String name) {
		Account a = b.account(name);
		if (a == null) {
			return Backend.answer(0, "操作失败");
		}
		a.terminalNo = null;
		return Backend.answer(1, "操作成功");
	}

	private static Account byNameOrPhone(Backend b, String value) {
		for (Account a : b.accounts.values()) {
			if (a.name.equalsIgnoreCase(value == null ? "" : value) || (a.phone != null && a.phone.equals(value))) {
				return a;
			}
		}
		return null;
	}

	/**
	 * No SMS leaves this stub. The code goes only into the codes map and onto the console, where
	 * lastCode can read it back, whereas the app's real backend sends it to the phone.
	 */
	private static int send(String phone, String account) {
		int vid = 1 + random.nextInt(999999);
		Code c = new Code();
		c.phone = phone;
		c.account = account;
		c.code = String.format("%04d", random.nextInt(10000)); // RegisterUI takes 4 digits
		c.sent = System.currentTimeMillis();
		codes.put(vid, c);
		System.out.println("SMS to " + phone + ": code " + c.code + " (Vid " + vid + ")");
		return vid;
	}

	/** 1 when the code of Vid was sent to phone and matches, 4 when it expired, 5 when wrong. */
	private static int check(String vid, String code, String phone) {
		Code c = codes.get(parse(vid));
		if (c == null || code == null || !code.equals(c.code) || (phone != null && !phone.equals(c.phone))) {
			return 5;
		}
		return System.currentTimeMillis() - c.sent > CODE_LIFE ? 4 : 1;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return -1;
		}
	}

	/** The code last sent to phone, as a person would read it from the console. */
	public static String lastCode(String phone) {
		String code = null;
		long time = 0;
		for (Code c : codes.values()) {
			if (c.phone.equals(phone) && c.sent >= time) {
				code = c.code;
				time = c.sent;
			}
		}
		return code;
	}
}
