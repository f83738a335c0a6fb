/*
 * Wraps a PushSocket built from a config that it owns. The constructor fixes the host and port,
 * and the setters write the remaining settings into the same config. setEventListener turns the
 * socket's byte-array callbacks into ByteBuffer callbacks, reading the byte order from the config
 * for each received chunk, so setByteOrder applies to data received after it. Socket errors and
 * closing are only logged, other error codes are ignored, and none of them reach the listener.
 */
package com.tools.push;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import android.content.Context;

import com.tools.util.Log;

/**
 * PushSocket的另一种用法：地址在构造时给出，收到的数据以ByteBuffer（设定的字节序）回调。
 * 读超时只是轮询间隔。
 */
public class PushSocketChannel {

	private static final String TAG = PushSocketChannel.class.getSimpleName();

	public interface IEventListener {
		void onConnected();

		void onReceived(int count, ByteBuffer buffer);

		void onHeartbeat();
	}

	private final PushSocketConfig config = new PushSocketConfig();
	private final PushSocket pushSocket;
	private volatile boolean closed;

	public PushSocketChannel(Context context, String host, int port) {
		config.setHost(host);
		config.setPort(port);
		pushSocket = new PushSocket(context, config);
	}

	public void setReadTimeout(int readTimeout) {
		config.setReadTimeout(readTimeout);
	}

	public void setReconnectTime(int reconnectTime) {
		config.setReconnectTime(reconnectTime);
	}

	public void setHeartbeatTime(int heartbeatTime) {
		config.setHeartbeatTime(heartbeatTime);
	}

	public void setByteOrder(ByteOrder byteOrder) {
		config.setByteOrder(byteOrder);
	}

	public ByteOrder getByteOrder() {
		return config.getByteOrder();
	}

	public void setEventListener(final IEventListener listener) {
		pushSocket.setEventListener(new PushSocket.IEventListener() {
			@Override
			public void onConnected() {
				listener.onConnected();
			}

			@Override
			public void onReceived(int count, byte[] bytes) {
				// The buffer wraps the received array, so its limit is the array's length; count
				// is passed on unchanged beside it.
				listener.onReceived(count, ByteBuffer.wrap(bytes).order(config.getByteOrder()));
			}

			@Override
			public void onHeartbeat() {
				listener.onHeartbeat();
			}

			@Override
			public void onError(int error) {
				if (error == PushSocket.Error_Socket_Error) {
					Log.e(TAG, "onError():Error_Socket_Error");
				}
			}

			@Override
			public void onClosed() {
				Log.e(TAG, "onClosed()");
			}
		});
	}

	public void start() {
		// Cleared before starting, so isClosed reports false again after a close followed by a
		// restart.
		closed = false;
		pushSocket.start();
	}

	public void close() {
		closed = true;
		pushSocket.close();
	}

	/**
	 * close()之后为true
	 */
	public boolean isClosed() {
		return closed;
	}

	public int send(ByteBuffer buffer) {
		return pushSocket.send(buffer);
	}

	public static String bytes2HexString(byte[] bytes) {
		return PushSocket.bytes2HexString(bytes);
	}
}
