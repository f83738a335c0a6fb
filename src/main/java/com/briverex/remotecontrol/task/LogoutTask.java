/*
 * Sends a logout request for the current account and device, and on success clears local login
 * state and returns to LoginUI. execute() first checks network connectivity, then runs an
 * AbsTaskHttpWait whose background step sends the request and whose completion step parses a
 * Logout2Bean. Result 1 calls the static ending(), which can also be called on its own to reset
 * login, remember-me, car and push state. Result 100 goes to the timeout handler, and other codes
 * go to HttpOperate.handleErrorCode.
 */
package com.briverex.remotecontrol.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;
import com.tools.app.UIManager;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.service.DurableService;
import com.tools.sqlite.SQLiteSingle;
import com.tools.task.AbsTaskHttpWait;
import com.tools.telephony.TelephonyInfo;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.http.bean.Logout1Bean;
import com.briverex.remotecontrol.http.bean.Logout2Bean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.service.PushService;
import com.briverex.remotecontrol.sqlite.bean.CarInfo;
import com.briverex.remotecontrol.sqlite.bean.UserInfo;
import com.briverex.remotecontrol.ui.LoginUI;

/**
 * 注销辅助类
 *
 */
public class LogoutTask {

	private static final String TAG = LogoutTask.class.getSimpleName();

	/**
	 * 用户界面
	 */
	protected FragmentActivity ui = null;
	/**
	 * 字符串资源ID
	 */
	protected int resId = 0;
	/**
	 * 参数
	 */
	protected Object[] params = null;
	/**
	 * 后台任务
	 */
	protected AbsTaskHttpWait<String, String, String> task;

	/**
	 * 设计对话框是否能显示
	 */
	protected boolean dialogShowable = true;
	/**
	 * 对话框是否可关闭
	 */
	protected boolean dialogCloseable = true;

	public LogoutTask(FragmentActivity ui, int resId, Object... params) {
		init(ui, resId, params);
	}

	/**
	 * The params are stored but not read by any method below.
	 */
	private void init(FragmentActivity ui, int resId, Object... params) {
		this.ui = ui;
		this.resId = resId;
		this.params = params;
	}

	protected boolean isEmptyString(String src) {
		return src == null || src.length() <= 0;
	}

	public void setDialogCloseable(boolean enable) {
		dialogCloseable = enable;
		Log.e(TAG, "dialogCloseable:" + dialogCloseable);
	}

	protected boolean isDialogCloseable() {
		return dialogCloseable;
	}

	public void setDialogShowable(boolean enable) {
		dialogShowable = enable;
		Log.e(TAG, "dialogShowable:" + dialogShowable);
	}

	protected boolean isDialogShowable() {
		return dialogShowable;
	}

	/**
	 * Builds a new task on each call and copies the dialog flags at that moment. `context` inside
	 * the anonymous class comes from the task base class, since LogoutTask has no context field.
	 */
	protected void createTask() {
		task = new AbsTaskHttpWait<String, String, String>(ui, resId) {
			@Override
			protected String doInBackground(String... params) {
				Log.e(TAG, "doInBackground()");
				// 1.Http

				TelephonyInfo telephonyInfo = new TelephonyInfo(context);
				String imei = telephonyInfo.getIMEI();
				UserOperate.getCurrentHttpLoginKey();
				String account = LoginOperate.getCurrentAccount();
				Logout1Bean bean = new Logout1Bean();
				// The request asks the server to clear the equipment number tied to this IMEI and
				// the current account.
				bean.setFunType("ClearEquipmentNo");
				bean.setEquipmentNo(imei);
				bean.setUsername(account);

				String urlParame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
				String url = HTTPURL.getLogout() + urlParame;
				Log.e(TAG, "url:" + url);
				byte[] res = http.doGet(url);
				String resultLogin = Charset.convertString(res, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
				Log.e(TAG, "resultLogin:" + resultLogin);

				return resultLogin;
			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] out) {
				Log.e(TAG, "onHttpFailed():error:" + error + ",responseCode:" + responseCode);
				HttpOperate.handleHttpFailed(ui, error, exception, responseCode);
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e(TAG, "onPostExecute():result:" + result);
				// Closes the wait dialog before any prompt or screen change. The early returns
				// below skip super.onPostExecute.
				closeDialog();
				boolean isResultSuccessed = false;

				Logout2Bean bean = GJson.parseObject(result, Logout2Bean.class);
				// A result that does not parse as a Logout2Bean, including a null result after an
				// HTTP failure, is reported as a logout failure.
				if (bean == null) {
					Prompt.showError(ui, "注销失败");
					return;
				}

				Log.e(TAG, "Err:" + bean.getResult());
				Log.e(TAG, "Msg:" + bean.getResultMsg());

				int err = bean.getResult();

				ErrorMsgBean errorMsg = new ErrorMsgBean();
				errorMsg.setErr(err);
				errorMsg.setMsg(bean.getResultMsg());

				// On success ending() resets state and opens LoginUI, and then the calling screen
				// is closed.
				if (err == 1) {
					// 注销成功，清理数据，并进入登录页面
					ending(ui);
					AbsUI.stopUI(ui);
					return;
				} else if (err == 100) {
					HttpOperate.handleTimeout(context);
					return;
				}

				// 错误信息处理
				if (!isResultSuccessed) {
					// 提示错误信息，关闭等待框
					HttpOperate.handleErrorCode(ui, err, bean.getResultMsg());
				}

				Log.e(TAG, "onPostExecute(end)");

				super.onPostExecute(result);
			}
		};

		task.setDialogShowable(isDialogShowable());
		task.setDialogCloseable(isDialogCloseable());
	}

	// 注销
	public void execute() {
		boolean isConnected = false;
		NetworkState networkState = new NetworkState(ui);
		isConnected = networkState.isConnected();

		if (!isConnected) {
			Prompt.showError(ui, "请检查网络");
			return;
		}

		createTask();
		if (task != null) {
			task.execute("");
		}
	}

	// 终止登录，清空数据
	public static void ending(FragmentActivity ui) {
		Log.e(TAG, "ending()");
		Context context = ui.getApplicationContext();
		// 设置未经登录
		LoginOperate.setLoginSuccesssed(false);

		// 请记住我,取消
		UserInfo userInfo = new UserInfo();
		userInfo.setAutoLogin(false);
		UserOperate.setCurrentUserInfo(userInfo, "isAutoLogin");

		SQLiteSingle.getInstance().deleteTable(CarInfo.class);

		// 停止推送
		if (!LoginOperate.isCurrentAccountDemo()) {
			// 停止Durable
			DurableService durableService = new DurableService(context);
			Intent intent = new Intent(context, PushService.class);
			durableService.cancel(intent);
		}
		PushService.stop(context);

		// 进入登录页面
		AbsUI2.startClearTopUI(context, LoginUI.class);
		// 关闭掉其他的页面
		UIManager.getInstance().finishAll(LoginUI.class);
	}

}
