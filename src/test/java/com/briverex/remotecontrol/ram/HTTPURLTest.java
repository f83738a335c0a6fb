package com.briverex.remotecontrol.ram;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.junit.After;
import org.junit.Test;

public class HTTPURLTest {

	/**
	 * A copy of all properties taken before the test, put back in restore so settings made here do
	 * not reach later tests in the same JVM.
	 */
	private final Properties saved = (Properties) System.getProperties().clone();

	@After
	public void restore() {
		System.setProperties(saved);
	}

	@Test
	public void addressesFollowTheSetting() {
		System.setProperty("http.domain", "backend.test");
		System.setProperty("http.port", "9090");
		System.setProperty("push.port", "9191");

		assertEquals("http://backend.test:9090/login?", HTTPURL.getLogin());
		assertEquals("http://backend.test:9090/car_status_scan?", HTTPURL.getCar_status_scan());
		assertEquals("http://backend.test:9090", HttpDomain.getUrl2());
		assertEquals("backend.test", PushDomain.getHost());
		assertEquals(9191, PushDomain.getPort());

		System.clearProperty("http.domain");
		System.clearProperty("http.port");
		System.clearProperty("push.port");
		assertEquals("http://127.0.0.1:8080/login?", HTTPURL.getLogin());
		assertEquals(8081, PushDomain.getPort());
	}
}
