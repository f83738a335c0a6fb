// Stand-in for the app's backend, a server that commands cars (it can't be had): a small HTTP
// server on 127.0.0.1 answering the GET requests the app sends. Each request's path is the
// HTTPURL getter's name and its FunType/Funtype/Type/type picks the operation; the answer is the
// envelope the app reads, with both spellings ({"Err","Msg"} and {"Result","ResultMsg"}). State
// is kept in memory and every answer is computed from it. The areas (Accounts, Cars, ...)
// register their operations; paths under /stub/ are the run's own operations (load data, expire
// a session, ...). Run: java -cp <test classes and deps> backend.Backend [port]
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {

	/** One operation: the decoded query in, the answer's text out. */
	public interface Op {
		String answer(Map<String, String> q) throws Exception;
	}

	/** An account of the backend, with its cars. */
	public static class Account {
		public String name, password, phone, email, terminalNo, loginKey;
		public boolean demo;
		public final List<Car> cars = new ArrayList<Car>();
		public final Map<String, Object> props = new HashMap<String, Object>();
	}

	/** A car with its terminal; each area keeps what it needs of the car in props. */
	public static class Car {
		public int objectId, carId;
		public final Map<String, Object> info = new LinkedHashMap<String, Object>();
		public final Map<String, Object> props = new HashMap<String, Object>();
	}

	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, Op> ops = new HashMap<String, Op>();
	private final HttpServer server;
	private int nextId = 1000;

	public Backend(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		Accounts.register(this);
		Control.register(this);
		Cars.register(this);
		Tracks.register(this);
		Diagnosis.register(this);
		Messages.register(this);
		Settings.register(this);
	}

	public static void main(String[] args) throws IOException {
		Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		backend.start();
		System.out.println("backend on 127.0.0.1:" + backend.getPort());
	}

	public Backend start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public synchronized int newId() {
		return ++nextId;
	}

	/** Serves the files under path (e.g. "/logo/") with handler, beside the operations. */
	public void serve(String path, HttpHandler handler) {
		server.createContext(path, handler);
	}

	/** Registers op for path (without "/") and selector ("" when the path has none; "control/14" for one controlType). */
	public void on(String path, String selector, Op op) {
		ops.put("/" + path + "|" + selector, op);
	}

	public Account account(String name) {
		for (Account a : accounts.values()) {
			if (a.name.equalsIgnoreCase(name == null ? "" : name)) {
				return a;
			}
		}
		return null;
	}

	public Account accountByKey(String loginKey) {
		for (Account a : accounts.values()) {
			if (a.loginKey != null && a.loginKey.equals(loginKey)) {
				return a;
			}
		}
		return null;
	}

	public Car car(String objectId) {
		for (Account a : accounts.values()) {
			for (Car c : a.cars) {
				if (String.valueOf(c.objectId).equals(objectId) || String.valueOf(c.carId).equals(objectId)) {
					return c;
				}
			}
		}
		return null;
	}

	/** The envelope: code and message in both spellings, with the page of rows when there is one. */
	public static String answer(int code, Object msg, Collection<?> page) {
		JSONObject o = new JSONObject(true);
		o.put("Result", code);
		o.put("ResultMsg", msg == null ? "" : msg);
		o.put("Err", code);
		o.put("Msg", msg == null ? "" : msg);
		int rows = page == null ? 0 : page.size();
		o.put("RowsCount", rows);
		o.put("Rows", rows);
		o.put("Total", rows);
		o.put("PageData", page == null ? new ArrayList<Object>() : page);
		return o.toJSONString();
	}

	public static String answer(int code, Object msg) {
		return answer(code, msg, null);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = new LinkedHashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		String selector = first(q, "FunType", "Funtype", "funType", "Type", "type");
		Op op = ops.get(path + "|" + selector + "/" + q.get("controlType"));
		op = op != null ? op : ops.get(path + "|" + (selector == null ? "" : selector));
		if (op == null) {
			op = ops.get(path + "|");
		}
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		String text;
		int status = 200;
		try {
			if (!path.startsWith("/stub/") && cookie != null && cookie.startsWith("JSESSIONID=")
					&& cookie.length() > 11 && accountByKey(cookie.substring(11)) == null) {
				text = answer(100, "session timed out");
			}
			else if (op == null) {
				status = 404;
				text = answer(-1, "no such operation: " + path + " " + selector);
			}
			else {
				synchronized (this) {
					text = op.answer(q);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			text = answer(-1, String.valueOf(e));
		}
		System.out.println(path + " " + q + " -> " + (text.length() > 300 ? text.substring(0, 300) + "..." : text));
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static String first(Map<String, String> q, String... keys) {
		for (String k : keys) {
			if (q.get(k) != null) {
				return q.get(k);
			}
		}
		return null;
	}

	public static String json(Object o) {
		return JSON.toJSONString(o);
	}
}
