/*
 * Performs HTTP GETs and turns every failure into one onFailed call that subclasses can override.
 * The class also URL-encodes values for BeanTool. Each doGet checks connectivity, applies the
 * HttpConfig timeouts and headers plus the session cookie, and returns the body only for a 200
 * response. The connection is always closed before doGet returns.
 */
package com.tools.net.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

import android.content.Context;

import com.tools.net.NetworkState;
import com.tools.util.Log;

/**
 * HTTP GET（HttpURLConnection）。失败时调用onFailed，doGet返回null。
 */
public class HttpTool {

	private static final String TAG = HttpTool.class.getSimpleName();

	public enum Error {
		None, NotNetwork, ResponseCodeError, ConnectException, IOException, SocketException,
		SocketTimeoutException, InterruptedIOException, ConnectTimeoutException, OtherException
	}

	private Context context;
	/**
	 * Replacing the config with null makes doGet fail at the timeout calls and report
	 * OtherException.
	 */
	private HttpConfig config = new HttpConfig();
	private String sessionId;

	public HttpTool(Context context) {
		this.context = context;
	}

	public void setConfig(HttpConfig config) {
		this.config = config;
	}

	/**
	 * 以Cookie JSESSIONID发送
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public byte[] doGet(String url) {
		return doGet(url, null);
	}

	/**
	 * @param header 本次请求另加的请求头，null时只用HttpConfig的
	 * @return 响应码200时的响应内容，否则null
	 */
	public byte[] doGet(String url, HttpConfig.Header header) {
		// With a null context, doGet skips the connectivity check and simply tries the request.
		if (context != null && !new NetworkState(context).isConnected()) {
			onFailed(Error.NotNetwork, null, -1, null);
			return null;
		}
		HttpURLConnection conn = null;
		boolean connected = false;
		// Stays -1 when no response code was read, as after a connect failure.
		int responseCode = -1;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(config.getConnectTimeout());
			conn.setReadTimeout(config.getReadTimeout());
			// The per-request header is applied after the configured one, so its charset replaces
			// the configured Accept-Charset.
			setHeader(conn, config.getHeader());
			setHeader(conn, header);
			if (sessionId != null && sessionId.length() > 0) {
				conn.setRequestProperty("Cookie", "JSESSIONID=" + sessionId);
			}
			conn.connect();
			// This flag is what tells a connect timeout apart from a read timeout in the
			// SocketTimeoutException handler.
			connected = true;
			responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				return read(conn.getInputStream());
			}
			// For a non-200 code, the error body is passed along. If the server sent none,
			// getErrorStream gives null and read returns null.
			onFailed(Error.ResponseCodeError, null, responseCode, read(conn.getErrorStream()));
		} catch (SocketTimeoutException e) {
			onFailed(connected ? Error.SocketTimeoutException : Error.ConnectTimeoutException, e, responseCode, null);
		} catch (ConnectException e) {
			onFailed(Error.ConnectException, e, responseCode, null);
		} catch (SocketException e) {
			onFailed(Error.SocketException, e, responseCode, null);
		} catch (InterruptedIOException e) {
			onFailed(Error.InterruptedIOException, e, responseCode, null);
		} catch (IOException e) {
			onFailed(Error.IOException, e, responseCode, null);
		} catch (Exception e) {
			onFailed(Error.OtherException, e, responseCode, null);
		} finally {
			// The finally block runs after the return on the 200 path too. The body has already
			// been read completely by then, so disconnecting loses nothing.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * 请求失败；任务类覆盖它以转给onHttpFailed
	 */
	protected void onFailed(Error error, Exception exception, int responseCode, byte[] out) {
		Log.e(TAG, "onFailed():error:" + error + ",responseCode:" + responseCode + ",exception:" + exception);
	}

	private static void setHeader(HttpURLConnection conn, HttpConfig.Header header) {
		if (header != null && header.getCharset() != null) {
			conn.setRequestProperty("Accept-Charset", header.getCharset());
		}
	}

	/**
	 * Reads the stream to its end in 4 KB chunks and always closes it. A null stream gives null.
	 */
	private static byte[] read(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * URL编码
	 */
	public static String encode(String value, String charset) {
		try {
			return URLEncoder.encode(value, charset);
		} catch (UnsupportedEncodingException e) {
			Log.exception(TAG, e);
			// For an unsupported charset the raw value is returned without encoding.
			return value;
		}
	}
}
