// Stand-in for the payment SDK's PayTask, a billing stand-in: no payment is ever made, every pay()
// answers unpaid ("resultStatus={6001}", cancelled). Only test code may change that, through the
// private field below (by reflection).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		String status = resultStatus;
		return "resultStatus={" + status + "};result={" + ("9000".equals(status) ? orderInfo : "")
				+ "};memo={" + ("9000".equals(status) ? "" : "支付未完成") + "}";
	}

	/** No payment account exists on the device. */
	public boolean checkAccountIfExist() {
		return false;
	}

	public String getVersion() {
		return "stand-in";
	}
}
