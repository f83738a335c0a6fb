/*
 * Starts a JDK HttpServer on a free port at the host named by the http.domain system property,
 * sends one GET through HttpTool and records what the server received. The test checks that the
 * body comes back byte for byte, that the session id travels as a JSESSIONID cookie, and that the
 * query arrives still percent-encoded.
 */
package com.tools.net.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class HttpToolTest {

	@Test
	public void getReturnsTheBodyAndSendsSessionAndCharset() throws Exception {
		final byte[] body = "{\"Err\":1,\"Msg\":\"登录成功\"}".getBytes("UTF-8");
		// Index 0 holds the Cookie header and index 1 holds the raw query; an array lets the
		// anonymous handler store them from the server thread.
		final String[] seen = new String[2];
		HttpServer server = HttpServer.create(new InetSocketAddress(System.getProperty("http.domain"), 0), 0);
		server.createContext("/login", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				seen[0] = exchange.getRequestHeaders().getFirst("Cookie");
				seen[1] = exchange.getRequestURI().getRawQuery();
				// The length is the UTF-8 byte count, which is larger than the character count
				// because the body holds Chinese text.
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		try {
			HttpTool http = new HttpTool(RuntimeEnvironment.getApplication());
			http.setSessionId("s1");
			byte[] out = http.doGet("http://" + System.getProperty("http.domain") + ":" + server.getAddress().getPort()
					+ "/login?Type=login&Name=" + HttpTool.encode("粤A", "UTF-8"));
			assertArrayEquals(body, out);
			assertEquals("JSESSIONID=s1", seen[0]);
			assertEquals("Type=login&Name=%E7%B2%A4A", seen[1]);
		} finally {
			// Stopping with no delay in finally frees the port even when an assertion has failed.
			server.stop(0);
		}
	}
}
