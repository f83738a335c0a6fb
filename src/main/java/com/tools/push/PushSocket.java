/*
 * Keeps one TCP connection alive on a single background thread. connectLoop connects, publishes
 * the socket, starts a heartbeat timer and reads until the socket fails or closes; then it waits
 * reconnectTime and tries again. send writes on the caller's thread through the published socket.
 * Each start() begins a new thread, and close() marks the loop as stopped and closes the socket to
 * break the blocking read.
 */
package com.tools.push;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import android.content.Context;

import com.tools.util.Log;

/**
 * 推送长连接（TCP）：在后台线程连接、读取，连接期间按heartbeatTime触发心跳事件，
 * 断开后隔reconnectTime重连，直到close()。事件都在后台线程回调。
 */
public class PushSocket {

	private static final String TAG = PushSocket.class.getSimpleName();

	public static final int Error_Socket_Error = 1;
	public static final int Error_Socket_Read_Timeout = 2;

	/**
	 * The hex digit alphabet, indexed by a 4-bit value.
	 */
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public interface IEventListener {
		void onConnected();

		void onReceived(int count, byte[] bytes);

		void onHeartbeat();

		void onError(int error);

		void onClosed();
	}

	private final PushSocketConfig config;
	/**
	 * The volatile fields are written by callers and read by the loop, timer and sender threads,
	 * so each thread sees the latest value.
	 */
	private volatile IEventListener listener;
	private volatile Socket socket;
	private volatile boolean closed;
	private volatile Thread thread;

	public PushSocket(Context context, PushSocketConfig config) {
		this.config = config;
	}

	public PushSocketConfig getPushSocketConfig() {
		return config;
	}

	public void setEventListener(IEventListener listener) {
		this.listener = listener;
	}

	/**
	 * Starting again replaces the thread field, so a loop already running sees stopped() become
	 * true and ends after its current step.
	 */
	public synchronized void start() {
		closed = false;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				connectLoop();
			}
		}, TAG);
		thread.start();
	}

	public synchronized void close() {
		closed = true;
		// Closing the socket makes the blocked read throw, and the interrupt cuts short the
		// reconnect sleep.
		close(socket);
		if (thread != null) {
			thread.interrupt();
		}
	}

	/**
	 * 是否在线（已连接）
	 */
	public boolean isInline() {
		Socket s = socket;
		return s != null && s.isConnected() && !s.isClosed();
	}

	/**
	 * @return 发送的字节数，未连接或失败时-1（失败时断开，随后重连）
	 */
	public int send(byte[] bytes) {
		Socket s = socket;
		if (s == null) {
			return -1;
		}
		try {
			// Locking on the socket keeps writes from different threads from interleaving their
			// bytes.
			synchronized (s) {
				OutputStream out = s.getOutputStream();
				out.write(bytes);
				out.flush();
			}
			return bytes.length;
		} catch (IOException e) {
			Log.exception(TAG, e);
			// Closing the socket after a failed write makes the reading thread fail as well, which
			// sends the loop into its reconnect path.
			close(s);
			return -1;
		}
	}

	/**
	 * 发送position到limit之间的数据
	 */
	public int send(ByteBuffer buffer) {
		// get() moves the buffer's position up to its limit, so the buffer reads as consumed
		// afterwards.
		byte[] bytes = new byte[buffer.remaining()];
		buffer.get(bytes);
		return send(bytes);
	}

	private boolean stopped() {
		// Also true for a loop thread that a later start() has replaced.
		return closed || thread != Thread.currentThread();
	}

	private void connectLoop() {
		while (!stopped()) {
			Socket s = new Socket();
			Timer heartbeat = null;
			boolean connected = false;
			try {
				s.connect(new InetSocketAddress(config.getHost(), config.getPort()), config.getConnectTimeout());
				s.setSoTimeout(config.getReadTimeout());
				// Checking and publishing under the same lock as close() means one of two things
				// happens. Either close() sees this socket and closes it, or the loop sees the
				// stop and breaks, and finally still closes s.
				synchronized (this) {
					if (stopped()) {
						break;
					}
					socket = s;
				}
				connected = true;
				// A daemon timer does not keep the process alive, and it is cancelled each time
				// the connection ends.
				heartbeat = new Timer(TAG, true);
				heartbeat.schedule(new TimerTask() {
					@Override
					public void run() {
						IEventListener l = listener;
						if (l != null) {
							l.onHeartbeat();
						}
					}
				}, config.getHeartbeatTime(), config.getHeartbeatTime());
				IEventListener l = listener;
				if (l != null) {
					l.onConnected();
				}
				read(s.getInputStream());
			} catch (IOException e) {
				// Exceptions caused by close() itself are not reported as errors.
				if (!stopped()) {
					Log.e(TAG, "connectLoop():" + e);
					fireError(Error_Socket_Error);
				}
			} finally {
				if (heartbeat != null) {
					heartbeat.cancel();
				}
				synchronized (this) {
					// The field is cleared only if it still holds this socket, so a socket
					// published by a newer loop stays in place.
					if (socket == s) {
						socket = null;
					}
				}
				close(s);
				IEventListener l = listener;
				// onClosed pairs with onConnected; a failed connect reports only onError.
				if (connected && l != null) {
					l.onClosed();
				}
			}
			try {
				if (!stopped()) {
					Thread.sleep(config.getReconnectTime());
				}
			} catch (InterruptedException e) {
				// After an interrupt the while test runs again, so a close() ends the loop and a
				// spurious wake reconnects at once.
				Log.i(TAG, "connectLoop():interrupted");
			}
		}
	}

	private void read(InputStream in) throws IOException {
		byte[] buffer = new byte[5120];
		while (!stopped()) {
			int count;
			try {
				count = in.read(buffer);
			} catch (SocketTimeoutException e) {
				// A read timeout is reported, but the connection is kept and reading goes on.
				fireError(Error_Socket_Read_Timeout);
				continue;
			}
			if (count < 0) {
				// End of stream means the peer closed the connection. Throwing sends it down the
				// same error-and-reconnect path as any I/O failure.
				throw new EOFException("closed by peer");
			}
			IEventListener l = listener;
			if (l != null) {
				// The buffer is reused on the next read, so listeners get a copy of just the count
				// bytes received.
				l.onReceived(count, Arrays.copyOf(buffer, count));
			}
		}
	}

	private void fireError(int error) {
		IEventListener l = listener;
		if (l != null) {
			l.onError(error);
		}
	}

	private static void close(Socket s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				Log.exception(TAG, e);
			}
		}
	}

	public static byte[] hexString2Bytes(String hex) {
		// An odd-length string drops its last digit: "0A1" gives the single byte 0x0A. Non-hex
		// digits throw NumberFormatException.
		byte[] bytes = new byte[hex.length() / 2];
		for (int n = 0; n < bytes.length; n++) {
			bytes[n] = (byte) Integer.parseInt(hex.substring(2 * n, 2 * n + 2), 16);
		}
		return bytes;
	}

	public static String bytes2HexString(byte[] bytes) {
		StringBuilder hex = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking with 0x0F undoes the sign extension of negative bytes, so -1 becomes "FF"
			// and not an out-of-range index.
			hex.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
		}
		return hex.toString();
	}

	/**
	 * 缓冲区0到limit的内容，不改变position
	 */
	public static byte[] byteBuffer2Bytes(ByteBuffer buffer) {
		// This needs a buffer with an accessible backing array; a direct buffer makes array()
		// throw.
		return Arrays.copyOf(buffer.array(), buffer.limit());
	}

	public static String byteBuffer2HexString(ByteBuffer buffer) {
		return bytes2HexString(byteBuffer2Bytes(buffer));
	}
}
