// Stand-in for the app's push server (it can't be had): a TCP server on 127.0.0.1 speaking the
// app's frame, a 10-byte little-endian header (CmdLen = whole frame, CmdID, SeqNo) and a JSON
// body. It takes the login (0x0001, answered with 0x8001) and heartbeats (0x1002), sends pushes
// (0x1031, each with its own SeqNo) and takes their acks (0x8031 {"respSeqNo"}); a push not acked
// is sent again when the account logs in next. On the same port it answers one HTTP operation:
// GET /push?username=&type=&id=&title=&content=&soundDetail= sends a push (the backend stand-in
// calls it when it records an alarm). Run: java -cp <test classes and deps> backend.PushServer [port]
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PushServer {

	public static final short LOGIN = 0x0001, LOGIN_ACK = (short) 0x8001, HEARTBEAT = 0x1002, PUSH = 0x1031, ACK = (short) 0x8031;

	/** An app logged in over one connection. */
	static class Client {
		final Socket socket;
		String username;
		int heartbeats;

		Client(Socket socket) {
			this.socket = socket;
		}
	}

	private final ServerSocket server;
	private final List<Client> clients = new ArrayList<Client>();
	/** Pushes sent and not yet acked, by SeqNo: the account and the body. */
	public final Map<Integer, String[]> unacked = new LinkedHashMap<Integer, String[]>();
	private int nextSeq;

	public PushServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public static void main(String[] args) throws IOException {
		PushServer push = new PushServer(args.length > 0 ? Integer.parseInt(args[0]) : 8081).start();
		System.out.println("push server on 127.0.0.1:" + push.getPort());
	}

	public PushServer start() {
		thread(() -> {
			while (!server.isClosed()) {
				Socket s = server.accept();
				thread(() -> serve(s));
			}
		});
		return this;
	}

	public void stop() throws IOException {
		server.close();
		synchronized (this) {
			for (Client c : clients) {
				c.socket.close();
			}
		}
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** The accounts logged in now, with their heartbeats. */
	public synchronized Map<String, Integer> online() {
		Map<String, Integer> online = new LinkedHashMap<String, Integer>();
		for (Client c : clients) {
			if (c.username != null) {
				online.put(c.username, c.heartbeats);
			}
		}
		return online;
	}

	/** Sends {"aps":..,"push":push} to the account's apps, kept until acked; returns the SeqNo. */
	public synchronized int push(String username, JSONObject push) {
		JSONObject aps = new JSONObject(true);
		aps.put("alert", push.getString("content"));
		aps.put("Sound", "0");
		aps.put("badge", unacked.size() + 1);
		JSONObject body = new JSONObject(true);
		body.put("aps", aps);
		body.put("push", push);
		int seq = ++nextSeq;
		unacked.put(seq, new String[] { username, body.toJSONString() });
		for (Client c : clients) {
			if (username.equalsIgnoreCase(c.username)) {
				send(c, PUSH, seq, body.toJSONString());
			}
		}
		return seq;
	}

	/** What the backend stand-in calls: the push operation of the server on 127.0.0.1:port. */
	public static void ask(int port, String username, int type, int id, String title, String content) throws IOException {
		String q = "username=" + URLEncoder.encode(username, "UTF-8") + "&type=" + type + "&id=" + id + "&title="
				+ URLEncoder.encode(title, "UTF-8") + "&content=" + URLEncoder.encode(content, "UTF-8")
				+ "&soundDetail=" + URLEncoder.encode(title + content, "UTF-8");
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/push?" + q).openConnection();
		c.getInputStream().close();
	}

	private void serve(Socket s) throws IOException {
		DataInputStream in = new DataInputStream(s.getInputStream());
		byte[] head = new byte[10];
		in.readFully(head, 0, 4);
		if (new String(head, 0, 4, StandardCharsets.ISO_8859_1).equals("GET ")) {
			operation(s);
			return;
		}
		Client c = new Client(s);
		synchronized (this) {
			clients.add(c);
		}
		try {
			while (true) {
				in.readFully(head, 4, 6);
				ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
				int len = h.getInt(0);
				short cmd = h.getShort(4);
				byte[] body = new byte[len - 10];
				in.readFully(body);
				frame(c, cmd, body.length == 0 ? new JSONObject() : JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
				in.readFully(head, 0, 4);
			}
		} finally {
			synchronized (this) {
				clients.remove(c);
			}
			s.close();
		}
	}

	private synchronized void frame(Client c, short cmd, JSONObject body) {
		System.out.println("push <- " + Integer.toHexString(cmd & 0xFFFF) + " " + body);
		if (cmd == LOGIN) {
			c.username = body.getString("username");
			send(c, LOGIN_ACK, 0, "");
			for (Map.Entry<Integer, String[]> e : unacked.entrySet()) {
				if (e.getValue()[0].equalsIgnoreCase(c.username)) {
					send(c, PUSH, e.getKey(), e.getValue()[1]);
				}
			}
		}
		else if (cmd == HEARTBEAT) {
			c.heartbeats++;
		}
		else if (cmd == ACK) {
			unacked.remove(body.getInteger("respSeqNo"));
		}
	}

	private void send(Client c, short cmd, int seq, String body) {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ByteBuffer f = ByteBuffer.allocate(10 + b.length).order(ByteOrder.LITTLE_ENDIAN);
		f.putInt(10 + b.length).putShort(cmd).putInt(seq).put(b);
		try {
			OutputStream out = c.socket.getOutputStream();
			out.write(f.array());
			out.flush();
		} catch (IOException e) {
			System.out.println("push: " + e);
		}
	}

	private void operation(Socket s) throws IOException {
		String line = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
		String target = line.split(" ")[0];
		JSONObject push = new JSONObject(true);
		String username = null;
		int query = target.indexOf('?');
		for (String pair : query < 0 ? new String[0] : target.substring(query + 1).split("&")) {
			String[] kv = pair.split("=", 2);
			String v = URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8");
			if (kv[0].equals("username")) {
				username = v;
			}
			else {
				push.put(kv[0], kv[0].equals("type") || kv[0].equals("id") ? (Object) Integer.valueOf(v) : v);
			}
		}
		String answer = target.startsWith("/push?") && username != null ? "{\"SeqNo\":" + push(username, push) + "}" : "{\"SeqNo\":0}";
		byte[] b = answer.getBytes(StandardCharsets.UTF_8);
		OutputStream out = s.getOutputStream();
		out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + b.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(b);
		s.close();
	}

	private static void thread(IoRunnable r) {
		new Thread(() -> {
			try {
				r.run();
			} catch (IOException e) {
				// the peer or the server closed
			}
		}, "push").start();
	}

	interface IoRunnable {
		void run() throws IOException;
	}
}
