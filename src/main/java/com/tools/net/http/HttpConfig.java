/*
 * Holds the timeouts and default request header that HttpTool.doGet applies to every request.
 */
package com.tools.net.http;

/**
 * HttpTool的连接参数：超时（毫秒）和请求头
 */
public class HttpConfig {

	/**
	 * Defaults are 10 seconds to connect and 30 seconds between reads.
	 */
	private int connectTimeout = 10000;
	private int readTimeout = 30000;
	/**
	 * A null header means no Accept-Charset is sent unless a per-request header supplies one.
	 */
	private Header header;

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

	/**
	 * 请求头：charset作为Accept-Charset发送
	 */
	public static class Header {

		private String charset;

		public String getCharset() {
			return charset;
		}

		public void setCharset(String charset) {
			this.charset = charset;
		}
	}
}
