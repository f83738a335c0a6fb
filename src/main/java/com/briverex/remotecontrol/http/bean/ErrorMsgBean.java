package com.briverex.remotecontrol.http.bean;

/**
 * The status part of every answer: Err 1 = ok, 0 or -1 = failed (Msg says why), 100 = the session
 * has timed out. Msg may carry data instead of text (a new id, an order number, the login key
 * array). HttpOperate reads it under KEY_Err/KEY_Msg; the response beans call the same pair
 * Result/ResultMsg, and a bean parser fills Err/Msg from either form.
 */
public class ErrorMsgBean {

	public static final String KEY_Err = "Err";

	public static final String KEY_Msg = "Msg";

	private int Err;

	private String Msg;

	public int getErr() {
		return Err;
	}

	public void setErr(int err) {
		Err = err;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	/** Result is the response beans' name for Err. */
	public void setResult(int result) {
		Err = result;
	}

	/** ResultMsg is the response beans' name for Msg. */
	public void setResultMsg(String resultMsg) {
		Msg = resultMsg;
	}
}
