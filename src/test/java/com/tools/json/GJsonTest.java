/*
 * Parses server JSON into beans through GJson in three ways: a whole envelope onto a bean whose
 * field names match the keys, a list from a named array key, and one object from a named key. Keys
 * with no matching field, such as Err and RowsCount, are expected to be ignored. Input that is not
 * JSON is expected to give null rather than throw.
 */
package com.tools.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GJsonTest {

	/**
	 * The fields carry the server's capitalised key names, so they match the JSON keys as written.
	 */
	public static class Envelope {
		private int Result;
		private String ResultMsg;
		public int getResult() { return Result; }
		public void setResult(int result) { Result = result; }
		public String getResultMsg() { return ResultMsg; }
		public void setResultMsg(String resultMsg) { ResultMsg = resultMsg; }
	}

	public static class Car {
		private int ObjectID;
		private String VehicleNum;
		public int getObjectID() { return ObjectID; }
		public void setObjectID(int objectID) { ObjectID = objectID; }
		public String getVehicleNum() { return VehicleNum; }
		public void setVehicleNum(String vehicleNum) { VehicleNum = vehicleNum; }
	}

	/**
	 * Public fields with no accessors, which parseObject is expected to fill directly.
	 */
	public static class Push {
		public int type;
		public int id;
		public String title;
	}

	/**
	 * The first VehicleNum has spaces around it so that TRIM mode has something to strip.
	 */
	private static final String ENVELOPE = "{\"Result\":1,\"ResultMsg\":\"ok\",\"Err\":1,\"Msg\":\"ok\",\"RowsCount\":2,"
			+ "\"PageData\":[{\"ObjectID\":7,\"VehicleNum\":\" 粤A123 \"},{\"ObjectID\":8,\"VehicleNum\":\"粤B9\"}]}";

	@Test
	public void envelopeGivesBeanAndTrimmedList() {
		Envelope envelope = GJson.parseObject(ENVELOPE, Envelope.class);
		assertEquals(1, envelope.getResult());
		assertEquals("ok", envelope.getResultMsg());

		// TRIM is expected to turn " 粤A123 " into "粤A123" while parsing the PageData array.
		List<Car> cars = GJson.parseList(ENVELOPE, "PageData", Car.class, GJson.Mode.TRIM);
		assertEquals(2, cars.size());
		assertEquals(7, cars.get(0).getObjectID());
		assertEquals("粤A123", cars.get(0).getVehicleNum());

		assertNull(GJson.parseObject("<html>error</html>", Envelope.class));
		assertFalse(GJson.isJson("<html>error</html>"));
	}

	@Test
	public void pushBodyGivesTheObjectUnderItsKey() {
		String body = "{\"aps\":{\"alert\":\"兰博基尼\",\"Sound\":\"21.wav\",\"badge\":73},"
				+ "\"push\":{\"type\":2,\"id\":0,\"title\":\"违章\"}}";
		Push push = GJson.parseObject(body, "push", Push.class);
		assertEquals(2, push.type);
		assertEquals("违章", push.title);
		// A body without the requested key yields null, not an empty object.
		assertNull(GJson.parseObject("{\"aps\":{}}", "push", Push.class));
	}
}
