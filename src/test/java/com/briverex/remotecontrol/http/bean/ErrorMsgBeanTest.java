/*
 * Checks that ErrorMsgBean takes the server's reply envelope in both shapes: Err with Msg, read
 * through HttpOperate.getErrorMsg, and Result with ResultMsg, read straight by GJson. Both shapes
 * end up behind getErr and getMsg.
 */
package com.briverex.remotecontrol.http.bean;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tools.json.GJson;
import com.briverex.remotecontrol.operate.HttpOperate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ErrorMsgBeanTest {

	@Test
	public void errMsgEnvelopeThroughHttpOperate() {
		Context context = RuntimeEnvironment.getApplication();
		// Msg carries a JSON array as an escaped string, and getMsg must give it back unescaped
		// but still as plain text.
		ErrorMsgBean ok = HttpOperate.getErrorMsg(context,
				"{\"Err\":1,\"Msg\":\"[{\\\"loginkey\\\":\\\"k1\\\"}]\",\"PageData\":[]}");
		assertEquals(1, ok.getErr());
		assertEquals("[{\"loginkey\":\"k1\"}]", ok.getMsg());

		ErrorMsgBean timeout = HttpOperate.getErrorMsg(context, "{\"Err\":100,\"Msg\":\"session timeout\"}");
		assertEquals(100, timeout.getErr());
	}

	@Test
	public void resultEnvelopeFillsTheSameBean() {
		ErrorMsgBean bean = GJson.parseObject("{\"Result\":-1,\"ResultMsg\":\"query error\",\"PageData\":[]}",
				ErrorMsgBean.class);
		assertEquals(-1, bean.getErr());
		assertEquals("query error", bean.getMsg());
	}
}
