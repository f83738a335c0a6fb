/*
 * Checks that PayResult splits a raw payment reply into status, memo and result, taking each value
 * from between its braces even when the value contains ';', '&' or quotes.
 */
package com.tools.alipay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PayResultTest {

	@Test
	public void splitsStatusResultAndMemo() {
		PayResult payResult = new PayResult(
				"resultStatus={6001};memo={用户取消;未支付};result={out_trade_no=\"0101120000123\"&success=\"false\"}");
		assertEquals("6001", payResult.getResultStatus());
		assertEquals("用户取消;未支付", payResult.getMemo());
		assertEquals("out_trade_no=\"0101120000123\"&success=\"false\"", payResult.getResult());
	}
}
