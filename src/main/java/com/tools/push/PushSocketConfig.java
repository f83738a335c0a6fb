/*
 * Holds the settings a PushSocket connects with and has no logic beyond getters and setters.
 * Values that are never set keep the defaults below: a 10 s connect timeout, a read timeout of 0,
 * a 10 s reconnect interval, a 2 min heartbeat interval and big-endian byte order.
 */
package com.tools.push;

import java.nio.ByteOrder;

/**
 * PushSocket的设置：地址、超时和间隔（毫秒）、字节序
 */
public class PushSocketConfig {

	/**
	 * Null until setHost is called; PushSocketChannel sets it in its constructor.
	 */
	private String host;
	private int port;
	private int connectTimeout = 10000;
	/**
	 * Left at 0, which the getter's comment reads as no timeout.
	 */
	private int readTimeout;
	private long reconnectTime = 10000L;
	private long heartbeatTime = 120000L;
	private ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	/**
	 * 0: 不超时
	 */
	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public long getReconnectTime() {
		return reconnectTime;
	}

	public void setReconnectTime(long reconnectTime) {
		this.reconnectTime = reconnectTime;
	}

	public long getHeartbeatTime() {
		return heartbeatTime;
	}

	public void setHeartbeatTime(long heartbeatTime) {
		this.heartbeatTime = heartbeatTime;
	}

	public ByteOrder getByteOrder() {
		return byteOrder;
	}

	public void setByteOrder(ByteOrder byteOrder) {
		this.byteOrder = byteOrder;
	}
}
