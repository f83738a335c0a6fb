/*
 * Static handlers that turn HTTP outcomes into user prompts and session resets. Transport failures
 * from HttpTool and server err codes are shown through Prompt toasts, with an err of 1 treated as
 * success. The timeout path is where the flows meet: handleErrorCode sends code 100 to
 * handleTimeout. handleTimeout clears the login flag in LoginOperate and then either closes all
 * screens or starts an automatic login, depending on the configured project type. Several
 * deprecated wrappers only forward to these methods.
 */
package com.briverex.remotecontrol.operate;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tools.app.Config;
import com.tools.app.UIManager;
import com.tools.json.GJson;
import com.tools.net.http.HttpTool;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.ui.LoginUI;

public class HttpOperate {
	private static final String TAG = HttpOperate.class.getSimpleName();
	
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

	/**
	 * Success means the parsed object has an err key whose value is 1; unparsable text or a
	 * missing key gives false.
	 */
	@Deprecated
	public static boolean isResultSuccessed(String text) {
		boolean isResultSuccessed = false;
		JSONObject json = null;
		try {
			json = JSON.parseObject(text);
		} catch(Exception e) {
			return isResultSuccessed;
		}
		if(null != json && !json.isEmpty()) {
			if(json.containsKey(ErrorMsgBean.KEY_Err)) {
				int value = json.getInteger(ErrorMsgBean.KEY_Err).intValue();
				if(1 == value) {
					isResultSuccessed = true;
				}
			}
		}
		Log.e(TAG, "isResultSuccessed:" + isResultSuccessed);
		return isResultSuccessed;
	}
	
	@Deprecated
	public static ErrorMsgBean getErrorMsg(FragmentActivity ui, String text) {
		return getErrorMsg(ui.getApplicationContext(), text);
	}
	
	/**
	 * Same flow as the AMapHttpOperate version, but the JSON check is GJson.isJson and the prompt
	 * says data loading failed. It returns null for text that is not JSON, cannot be parsed, or is
	 * an empty object.
	 */
	@Deprecated
	public static ErrorMsgBean getErrorMsg(Context context, String text) {
		ErrorMsgBean errorMsgBean = new ErrorMsgBean();
		if(!isEmptyString(text) && !GJson.isJson(text)) {
			if(null != context) {
				Prompt prompt = new Prompt(context);
				prompt.setBackgroundResource(R.drawable.tools_prompt);
				prompt.setIcon(R.drawable.tools_prompt_error);
				prompt.setText("获取数据失败！");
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
	
	@Deprecated
	public static void handleHttpFailed(Context context, HttpTool.Error error, Exception exception, int responseCode) {
		Log.e(TAG, "handleHttpFailed():error:" + error + ",responseCode:" + responseCode);
		// A prompt appears only with a context, a real error and a response code other than 200;
		// for example ConnectException with code 0 shows the connection-error text.
		if(null != context && HttpTool.Error.None != error && 200 != responseCode) {
			Prompt prompt = new Prompt(context);
			prompt.setBackgroundResource(R.drawable.tools_prompt);
			String stringError;
			if(error == HttpTool.Error.ResponseCodeError) {
				prompt.setIcon(R.drawable.tools_prompt_error);
				stringError = String.format("服务器响应码不正确，请重试。");
				prompt.setText(stringError);
			}
			else if(error == HttpTool.Error.NotNetwork) {
				prompt.setIcon(R.drawable.tools_prompt_error);
				stringError = String.format("请检查网络");
				prompt.setText(stringError);
			}
			else if(error == HttpTool.Error.ConnectException) {
				prompt.setIcon(R.drawable.tools_prompt_error);
				stringError = String.format("连接异常，请重试。");
				prompt.setText(stringError);
			}
			else if(error == HttpTool.Error.IOException) {
				prompt.setIcon(R.drawable.tools_prompt_error);
				stringError = String.format("读取IO异常，请重试。");
				prompt.setText(stringError);
			}
			else if(error == HttpTool.Error.SocketException) {
				prompt.setIcon(R.drawable.tools_prompt_warning);
				stringError = String.format("连接关闭，请重试。");
				prompt.setText(stringError);
			}
			else if(error == HttpTool.Error.SocketTimeoutException) {
				prompt.setIcon(R.drawable.tools_prompt_warning);
				stringError = String.format("请求超时，请重试。");
				prompt.setText(stringError);
			}
			else if(error == HttpTool.Error.InterruptedIOException) {
				prompt.setIcon(R.drawable.tools_prompt_error);
				stringError = String.format("请求中断，请重试。");
				prompt.setText(stringError);
			}
			else if(error == HttpTool.Error.ConnectTimeoutException) {
				prompt.setIcon(R.drawable.tools_prompt_warning);
				stringError = String.format("连接超时，请重试。");
				prompt.setText(stringError);
			}
			else if(error == HttpTool.Error.OtherException) {
				prompt.setIcon(R.drawable.tools_prompt_warning);
				stringError = String.format("其它异常，请重试。");
				prompt.setText(stringError);
			}
			// An error value not listed above still shows the prompt, with only its background
			// set.
			prompt.show();
		}
	}
	
	/**
	 * Maps -1 to a load-failure message and 0 to a no-data message with the success icon; any
	 * other value shows nothing.
	 */
	@Deprecated
	public static void handleResultHttpError(FragmentActivity ui, int err) {
		switch (err) {
		case -1:
			Prompt.getInstance(ui).show(R.drawable.tools_prompt_error, ui.getResources().getString(R.string.get_data_fail));
			break;
		case 0: {
			Prompt.getInstance(ui).show(R.drawable.tools_prompt_successed, ui.getResources().getString(R.string.get_data_none));
			break;
		}
		default:
			break;
		}
	}
	
	@Deprecated
	public static void handleResultHttpError(FragmentActivity ui, ErrorMsgBean errorMsg) {
		handleResultHttpError(ui.getApplicationContext(), errorMsg);
	}
	
	@Deprecated
	public static void handleResultHttpError(Context context, ErrorMsgBean errorMsg) {
		if(null != context && null != errorMsg) {
			int err = errorMsg.getErr();
			String msg = errorMsg.getMsg();
			// Any err other than 1 shows msg; a null msg is shown as the text null because of the
			// string concatenation.
			if(1 != err) {
				Prompt prompt = new Prompt(context);
				prompt.setBackgroundResource(R.drawable.tools_prompt);
				prompt.setIcon(R.drawable.tools_prompt_error);
				prompt.setText("" + msg);
				prompt.show();
			}
		}
	}
	
	/**
	 * Forwards through handleHttpErrorCode to handleErrorCode.
	 */
	@Deprecated
	public static void handleHttpError(FragmentActivity ui, int errorCode, String errorText) {
		handleHttpErrorCode(ui, errorCode, errorText);
	}
	
	@Deprecated
	public static void handleHttpErrorCode(FragmentActivity ui, int errorCode, String errorText) {
		handleErrorCode(ui, errorCode, errorText);
	}
	
	@Deprecated
	public static void handleHttpTimeout(FragmentActivity ui) {
		handleTimeout(ui);
	}
	
	@Deprecated
	public static void handleHttpTimeout(Context context) {
		handleTimeout(context);
	}
	
	public static void handleErrorCode(FragmentActivity ui, int errorCode, String errorMessage) {
		Log.d(TAG, "handleError():errorCode:" + errorCode);
		// 仅错误码100按超时处理
		if(1 != errorCode && 100 == errorCode) {
			handleTimeout(ui);
		}
	}
	
	public static void handleTimeout(FragmentActivity ui) {
		Context context = ui.getApplicationContext();
		handleTimeout(context);
	}
	
	/**
	 * A null context does nothing. For the ChinaPnr project type, every managed screen is closed
	 * and the login flag cleared, with no relogin. Otherwise the flag is cleared before
	 * LoginUI.autoLogin is started with this context.
	 */
	public static void handleTimeout(Context context) {
		if(null != context) {
			if(Config.getProjectType() == Config.ProjectType.ChinaPnr) {
				UIManager.getInstance().finishAll();
				LoginOperate.setLoginSuccesssed(false);
			}
			else {
				LoginOperate.setLoginSuccesssed(false);
				if(null != context) {
					LoginUI.autoLogin(context);
				}
			}
		}
	}

}
