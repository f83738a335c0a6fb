/*
 * Checks that Charset.convertString decodes bytes from their source charset into the target one:
 * the GBK and UTF-8 encodings of the same Chinese text both give back the original string, and
 * null bytes give null.
 */
package com.tools.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CharsetTest {

	@Test
	public void decodesServerBytesInTheTextCharset() throws Exception {
		String text = "{\"Err\":1,\"Msg\":\"车辆已激活\"}";
		assertEquals(text, Charset.convertString(text.getBytes("GBK"), "GBK", "UTF-8"));
		assertEquals(text, Charset.convertString(text.getBytes("UTF-8"), "UTF-8", "UTF-8"));
		assertNull(Charset.convertString(null, "GBK", "UTF-8"));
	}
}
