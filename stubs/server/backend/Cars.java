// Part of the backend stand-in (see Backend): brands, series and models and the known terminals
// (the small list cars.txt beside this file), the brands' logos as PNGs under /logo/, binding a car
// to an account, activating its terminal, a car's details and their update, deleting a car.
package backend;

import backend.Backend.Account;
import backend.Backend.Car;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class Cars {

	/** The data file, from the project's root (the working directory of the tests and start.sh). */
	static final String DATA = "stubs/server/backend/cars.txt";

	/** Its lines: kind|id|parent|name|logo colour, or terminal|number. */
	static final List<String[]> data = new ArrayList<String[]>();

	static void register(final Backend b) throws IOException {
		if (data.isEmpty()) {
			for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
				if (!line.startsWith("#") && !line.trim().isEmpty()) {
					data.add(line.split("\\|"));
				}
			}
		}

		b.serve("/logo/", ex -> {
			String[] brand = find("brand", ex.getRequestURI().getPath().replaceAll("^/logo/|\\.png$", ""));
			byte[] png = brand == null ? null : png(Integer.parseInt(brand[4], 16));
			ex.getResponseHeaders().set("Content-Type", "image/png");
			ex.sendResponseHeaders(png == null ? 404 : 200, png == null ? -1 : png.length);
			try (OutputStream out = ex.getResponseBody()) {
				if (png != null) {
					out.write(png);
				}
			}
		});
		// BrandID 0 lists the brands, another BrandID that brand's series, TypeID that series' models.
		b.on("bind", "GetBrand", q -> {
			String kind = q.get("TypeID") != null ? "model" : "0".equals(q.get("BrandID")) ? "brand" : "series";
			String parent = "model".equals(kind) ? q.get("TypeID") : q.get("BrandID");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (String[] d : data) {
				if (d[0].equals(kind) && d[2].equals(parent)) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("BrandId", d[1]);
					row.put("BrandName", d[3]);
					row.put("BrandLogo", "brand".equals(kind) ? "logo/" + d[1] + ".png" : "");
					rows.add(row);
				}
			}
			return Backend.answer(1, "", rows);
		});
		b.on("bind", "BindObject", q -> {
			Account a = b.account(q.get("UserName"));
			if (a == null) {
				return Backend.answer(-2, "用户不存在");
			}
			String plate = q.get("Vehicle");
			Car c = new Car();
			if (a.demo || !details(c, q)) {
				return Backend.answer(0, "绑定失败");
			}
			if (!"无车牌".equals(plate) && plate(b, plate) != null) {
				return Backend.answer(-6, "车牌已存在");
			}
			c.carId = b.newId();
			c.info.put("VehicleNum", plate);
			c.info.put("IsActivation", "0");
			a.cars.add(c);
			return Backend.answer(1, String.valueOf(c.carId));
		});
		b.on("bind", "ActivationObject", q -> {
			Car c = car(b, null, q.get("CarID"));
			String terminal = q.get("terminalNo");
			if (c == null) {
				return Backend.answer(-1, "查询出错");
			}
			if (terminal == null || !terminal.matches("\\d+")) {
				return Backend.answer(0, "终端号错误");
			}
			if (find("terminal", terminal) == null) {
				return Backend.answer(-3, "终端号不存在");
			}
			if ("1".equals(c.info.get("IsActivation"))) {
				return Backend.answer(-5, "车辆已经激活");
			}
			if (car(b, terminal, null) != null) {
				return Backend.answer(-7, "终端已激活");
			}
			c.objectId = b.newId();
			c.info.put("TerminalNo", terminal);
			c.info.put("IsActivation", "1");
			c.info.put("ServerEndTime", LocalDate.now().plusYears(1).toString());
			c.props.put("Mileage", number(q.get("mileage")));
			return Backend.answer(1, String.valueOf(c.objectId));
		});
		b.on("bind", "ObjectInfo", q -> {
			Car c = car(b, q.get("terminalNo"), q.get("CarID"));
			if (c == null) {
				return Backend.answer(0, "车辆编号错误");
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("CarID", c.carId);
			row.put("Vehicle", c.info.get("VehicleNum"));
			row.put("Bid", number((String) c.info.get("BrandId")));
			row.put("BrandName", c.info.get("Brand"));
			row.put("CarSeriesID", number((String) c.props.get("SeriesId")));
			row.put("CarSeriesName", c.props.get("SeriesName"));
			row.put("ModeID", number((String) c.info.get("ModelID")));
			row.put("ModeName", c.props.get("ModelName"));
			row.put("VINCode", c.info.get("VIN"));
			row.put("EngineCode", c.info.get("Engine"));
			row.put("Phone", c.info.get("Tel"));
			row.put("TerminalNo", c.info.get("TerminalNo"));
			row.put("Mileage", c.props.get("Mileage"));
			row.put("serverEndTime", c.info.get("ServerEndTime"));
			// The edit screen reads the purchase date as "yyyy/MM/dd HH:mm:ss", the others as "yyyy-MM-dd HH:mm:ss".
			row.put("BuyingTime", time((String) c.info.get("BuyingTime")).replace('-', '/'));
			row.put("ExminedTime", time((String) c.props.get("ExminedTime")));
			row.put("SafetyDate", time((String) c.props.get("SafetyDate")));
			return Backend.answer(1, "", Collections.singletonList(row));
		});
		b.on("bind", "UpdateObjectInfo", q -> {
			Account a = b.account(q.get("UserName"));
			Car c = car(b, q.get("TerminalNo"), q.get("CarID"));
			if (c == null) {
				return Backend.answer(0, "终端号错误");
			}
			Car other = plate(b, q.get("Vehicle"));
			if (a == null || a.demo || !a.cars.contains(c) || (other != null && other != c) || !details(c, q)) {
				return Backend.answer(-1, "查询出错");
			}
			c.info.put("VehicleNum", q.get("Vehicle"));
			return Backend.answer(1, "成功");
		});
		b.on("liftbind", "DeleteObject", q -> {
			Account a = b.account(q.get("userName"));
			if (a == null) {
				return Backend.answer(0, "用户不存在");
			}
			Car c = car(b, q.get("TerminalNo"), q.get("CarID"));
			if (c == null || !a.cars.contains(c)) {
				return Backend.answer(1, "车辆不存在");
			}
			if (a.demo) {
				return Backend.answer(3, "删除失败");
			}
			a.cars.remove(c);
			return Backend.answer(2, "删除成功");
		});
	}

	/** Puts the form's fields into c; false when the brand, series and model don't belong together or a field is missing. */
	static boolean details(Car c, Map<String, String> q) {
		String[] brand = find("brand", q.get("BrandId"));
		String[] series = find("series", q.get("TypeID"));
		String[] model = find("model", q.get("ModeID"));
		if (brand == null || series == null || model == null || !series[2].equals(brand[1]) || !model[2].equals(series[1])) {
			return false;
		}
		for (String key : new String[] {"Vehicle", "VIN", "EngineCode", "Phone", "buyingTime"}) {
			if (q.get(key) == null || q.get(key).trim().isEmpty()) {
				return false;
			}
		}
		c.info.put("VIN", q.get("VIN"));
		c.info.put("Engine", q.get("EngineCode"));
		c.info.put("Tel", q.get("Phone"));
		c.info.put("BrandId", brand[1]);
		c.info.put("Brand", brand[3]);
		c.info.put("ModelID", model[1]);
		c.info.put("BuyingTime", day(q.get("buyingTime")));
		c.props.put("SeriesId", series[1]);
		c.props.put("SeriesName", series[3]);
		c.props.put("ModelName", model[3]);
		c.props.put("ExminedTime", day(q.get("ExminedTime")));
		c.props.put("SafetyDate", day(q.get("SafetyDate")));
		if (q.get("Mileage") != null && !q.get("Mileage").isEmpty()) {
			c.props.put("Mileage", number(q.get("Mileage")));
		}
		return true;
	}

	/** The car with terminal (when given) or else with the car id. */
	static Car car(Backend b, String terminal, String carId) {
		for (Account a : b.accounts.values()) {
			for (Car c : a.cars) {
				if (terminal != null && !terminal.isEmpty() ? terminal.equals(c.info.get("TerminalNo")) : String.valueOf(c.carId).equals(carId)) {
					return c;
				}
			}
		}
		return null;
	}

	static Car plate(Backend b, String plate) {
		for (Account a : b.accounts.values()) {
			for (Car c : a.cars) {
				if (plate != null && plate.equalsIgnoreCase((String) c.info.get("VehicleNum"))) {
					return c;
				}
			}
		}
		return null;
	}

	static String[] find(String kind, String id) {
		for (String[] d : data) {
			if (d[0].equals(kind) && d[1].equals(id)) {
				return d;
			}
		}
		return null;
	}

	/** A date as "yyyy-MM-dd", from any of the forms the app sends. */
	static String day(String text) {
		return text == null || text.length() < 10 ? "" : text.substring(0, 10).replace('/', '-');
	}

	static String time(String day) {
		return day == null || day.isEmpty() ? "" : day + " 00:00:00";
	}

	static int number(String text) {
		return text != null && text.matches("\\d+") ? Integer.parseInt(text) : 0;
	}

	/** A 64x64 PNG of one colour. */
	static byte[] png(int rgb) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
