/*
 * Checks that BeanTool turns a bean's instance fields into a URL query in declaration order. The
 * static KEY and the null ObjectID are left out, subclass fields follow the inherited ones, and
 * TRIM strips spaces before encoding.
 */
package com.tools.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BeanToolTest {

	static class Request {
		static final String KEY = "not a field of the query";
		private String FunType = "38";
		private String ObjectID;
		private String OrderBy = " GPSTime desc ";
		private String VehicleNum = "粤A&1";
	}

	static class TimedRequest extends Request {
		private String StartTime = "2015-03-09";
	}

	@Test
	public void fieldsBecomeAnEncodedQueryWithoutNulls() {
		// In UTF-8 the spaces around OrderBy become '+', 粤 becomes three percent-escaped bytes and
		// '&' becomes %26; under GBK the same character takes two bytes.
		assertEquals("FunType=38&OrderBy=+GPSTime+desc+&VehicleNum=%E7%B2%A4A%261",
				BeanTool.toURLEncoder(new Request(), "UTF-8"));
		assertEquals("FunType=38&OrderBy=GPSTime+desc&VehicleNum=%D4%C1A%261",
				BeanTool.toURLEncoder(new Request(), "GBK", BeanTool.Mode.TRIM));
		assertEquals("FunType=38&OrderBy=+GPSTime+desc+&VehicleNum=%E7%B2%A4A%261&StartTime=2015-03-09",
				BeanTool.toURLEncoder(new TimedRequest(), "UTF-8"));
	}
}
