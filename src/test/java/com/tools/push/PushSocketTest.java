/*
 * Runs PushSocket against a local ServerSocket and reads the frames it sends on the test thread.
 * Each frame has a 10-byte little-endian header (a 4-byte total length, a 2-byte command and a
 * 4-byte sequence), followed by the body. The listener sends a login frame on connect and a
 * heartbeat frame when PushSocket asks for one. It also queues connect, receive, error and close
 * events, which the test polls with a five-second limit. Closing the server's end is expected to
 * give an error, then a close, then a reconnect that logs in again.
 */
package com.tools.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushSocketTest {

	/** Reads one frame: 10-byte little-endian header (length incl. header, command, seq) and body. */
	private static ByteBuffer readFrame(DataInputStream in) throws Exception {
		byte[] header = new byte[10];
		in.readFully(header);
		// The first int counts the whole frame including its header, so length - 10 body bytes
		// follow; the header is copied into the frame so the returned buffer reads from position 0
		// exactly as the bytes came over the wire.
		int length = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getInt();
		byte[] frame = new byte[length];
		System.arraycopy(header, 0, frame, 0, 10);
		in.readFully(frame, 10, length - 10);
		return ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN);
	}

	@Test
	public void framesGoBothWaysWithHeartbeatAndReconnect() throws Exception {
		ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName(System.getProperty("http.domain")));
		PushSocketConfig config = new PushSocketConfig();
		config.setHost(System.getProperty("http.domain"));
		config.setPort(server.getLocalPort());
		// Small reconnect and heartbeat times, so that both the heartbeat and the reconnect arrive
		// well within the polls below.
		config.setReconnectTime(100L);
		config.setHeartbeatTime(200L);
		// This must match readFrame's little-endian reading; the listener builds its frames with
		// this same order.
		config.setByteOrder(ByteOrder.LITTLE_ENDIAN);
		final PushSocket pushSocket = new PushSocket(RuntimeEnvironment.getApplication(), config);
		final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		pushSocket.setEventListener(new PushSocket.IEventListener() {
			@Override
			public void onConnected() {
				byte[] body = "{\"username\":\"pabc\"}".getBytes();
				ByteBuffer buffer = ByteBuffer.allocate(10 + body.length).order(pushSocket.getPushSocketConfig().getByteOrder());
				// The body is 19 bytes, so the length field is 29, followed by command 0x0001 and
				// sequence 0; flip resets the position so that send reads from the start.
				buffer.putInt(10 + body.length).putShort((short) 0x0001).putInt(0).put(body).flip();
				// The event carries send's return value, which is expected to be the 29 bytes
				// written.
				events.add("connected:" + pushSocket.send(buffer));
			}

			@Override
			public void onReceived(int count, byte[] bytes) {
				events.add("received:" + PushSocket.bytes2HexString(bytes));
			}

			@Override
			public void onHeartbeat() {
				ByteBuffer buffer = ByteBuffer.allocate(10).order(pushSocket.getPushSocketConfig().getByteOrder());
				// A heartbeat is a header-only frame: length 10 with command 0x1002.
				buffer.putInt(10).putShort((short) 0x1002).putInt(0).flip();
				pushSocket.send(buffer);
			}

			@Override
			public void onError(int error) {
				events.add("error:" + error);
			}

			@Override
			public void onClosed() {
				events.add("closed");
			}
		});
		pushSocket.start();
		try {
			Socket client = server.accept();
			DataInputStream in = new DataInputStream(client.getInputStream());
			ByteBuffer login = readFrame(in);
			assertEquals(29, login.getInt());
			assertEquals(0x0001, login.getShort());
			assertEquals(0, login.getInt());
			// The body starts right after the 10-byte header and runs for its 19 bytes.
			assertEquals("{\"username\":\"pabc\"}", new String(login.array(), 10, 19));
			assertEquals("connected:29", events.poll(5, TimeUnit.SECONDS));

			ByteBuffer heartbeat = readFrame(in);
			assertEquals(10, heartbeat.getInt());
			assertEquals(0x1002, heartbeat.getShort());

			// A header-only frame written raw; the listener should report the same bytes back as a
			// hex string.
			client.getOutputStream().write(PushSocket.hexString2Bytes("0A000000018000000000"));
			assertEquals("received:0A000000018000000000", events.poll(5, TimeUnit.SECONDS));
			// After traffic in both directions the socket is expected to report itself as
			// connected.
			assertTrue(pushSocket.isInline());

			client.close();
			// Closing the server's end is expected to surface as error code 1, followed by closed.
			assertEquals("error:1", events.poll(5, TimeUnit.SECONDS));
			assertEquals("closed", events.poll(5, TimeUnit.SECONDS));
			// The reconnect arrives as a new connection on the same server socket and sends the
			// 29-byte login frame again.
			Socket again = server.accept();
			assertEquals(29, readFrame(new DataInputStream(again.getInputStream())).getInt());
			assertEquals("connected:29", events.poll(5, TimeUnit.SECONDS));
		} finally {
			pushSocket.close();
			server.close();
		}
	}
}
