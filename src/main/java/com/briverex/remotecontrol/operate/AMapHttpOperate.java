/*
 * Static helpers that inspect JSON response text. isJSON checks that the text parses to an object,
 * and isResultSuccessed checks for an info value of OK. getErrorMsg turns a response into an
 * ErrorMsgBean. It calls isJSON first and, on text that is not JSON, shows an error Prompt when it
 * has a context. No state is kept besides the log tag.
 */
package com.briverex.remotecontrol.operate;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;

public class AMapHttpOperate {
	private static final String TAG = AMapHttpOperate.class.getSimpleName();
	
	protected static boolean isEmptyString(String src) {
		boolean isEmpty = false;
		if(null == src) {
			isEmpty = true;
		}
		else if(src.length() <= 0) {
			isEmpty = true;
		}
		return isEmpty;
	}

	public static boolean isJSON(String result) {
		boolean isJSON = false;
		JSONObject o = null;
		// Null or empty text skips parsing and stays false; a parse exception is printed and also
		// leaves the result false.
		if(false == isEmptyString(result)) {
			try {
				o = JSON.parseObject(result);
				isJSON = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(null == o){
			isJSON = false;
		}
		Log.e(TAG, "isJSON():" + isJSON);
		return isJSON;
	}
	
	/**
	 * Text that fails to parse returns false without logging; success needs a non-empty object
	 * whose info value is exactly the string OK.
	 */
	public static boolean isResultSuccessed(String text) {
		boolean isResultSuccessed = false;
		JSONObject json = null;
		try {
			json = JSON.parseObject(text);
		} catch(Exception e) {
			return isResultSuccessed;
		}
		if(null != json && !json.isEmpty()) {
			if(json.containsKey("info")) {
				String value = json.getString("info");
				if("OK".equals(value)) {
					isResultSuccessed = true;
				}
			}
		}
		Log.e(TAG, "isResultSuccessed:" + isResultSuccessed);
		return isResultSuccessed;
	}
	
	public static ErrorMsgBean getErrorMsg(FragmentActivity ui, String text) {
		return getErrorMsg(ui.getApplicationContext(), text);
	}
	
	public static ErrorMsgBean getErrorMsg(Context context, String text) {
		ErrorMsgBean errorMsgBean = new ErrorMsgBean();
		// Only non-empty text that fails isJSON reaches this branch; null or empty text falls
		// through to the parse below.
		if(false == isEmptyString(text) && false == isJSON(text)) {
			if(null != context) {
				Prompt prompt = new Prompt(context);
				prompt.setBackgroundResource(R.drawable.tools_prompt);
				prompt.setIcon(R.drawable.tools_prompt_error);
				prompt.setText("服务器返回非标准JSON格式");
				prompt.show();
			}
			errorMsgBean = null;
		}
		else {
			JSONObject o;
			try {
				o = JSON.parseObject(text);
			} catch (Exception e) {
				return null;
			}
			if(null == o || o.isEmpty()) {
				errorMsgBean = null;
			} else {
				errorMsgBean.setErr(o.getInteger(ErrorMsgBean.KEY_Err));
				errorMsgBean.setMsg(o.getString(ErrorMsgBean.KEY_Msg));
			}
		}
		return errorMsgBean;
	}

}
