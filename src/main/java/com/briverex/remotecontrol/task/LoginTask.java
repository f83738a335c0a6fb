/*
 * Runs a login against the HTTP login endpoint and applies the result to local state and
 * navigation. execute() checks that account and password are non-empty, then builds an
 * AbsTaskHttpWait whose background step calls getData and whose completion step calls handleData;
 * executeSync() calls the same pair directly on the calling thread. On success handleData stores
 * the credentials, the login key and the car list, starts push for non-demo accounts and opens
 * MainUI. On failure it shows a coded message and, during auto-login, falls back to LoginUI. The
 * setters must be called before execute(), because createTask copies the dialog flags when it
 * builds the task.
 */
package com.briverex.remotecontrol.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;
import com.tools.app.Config;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.net.http.HttpConfig;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.skin.SkinTool;
import com.tools.sqlite.SQLiteSingle;
import com.tools.task.AbsTaskHttpWait;
import com.tools.telephony.TelephonyInfo;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.http.bean.Login1Bean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.PushServiceOperate;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.sqlite.bean.CarInfo;
import com.briverex.remotecontrol.sqlite.bean.LoginInfo;
import com.briverex.remotecontrol.sqlite.bean.UserInfo;
import com.briverex.remotecontrol.ui.LoginUI;
import com.briverex.remotecontrol.ui.MainUI;

import java.util.List;

/**
 * 登陆辅助类
 *
 */
public class LoginTask {

	private static final String TAG = LoginTask.class.getSimpleName();

	/**
	 * 用户界面
	 */
	protected FragmentActivity ui = null;
	/**
	 * 上下文
	 */
	protected Context context = null;
	/**
	 * 字符串资源ID
	 */
	protected int resId = 0;
	/**
	 * 参数
	 */
	protected Object[] params = null;
	/**
	 * 帐号
	 */
	protected String account;
	/**
	 * 密码
	 */
	protected String password;
	/**
	 * 手机IMEI
	 */
	protected String imei;
	/**
	 * 提示框
	 */
	protected Prompt prompt;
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

	/**
	 * Remember-me choice: when true, a successful login also stores a UserInfo with autoLogin set.
	 */
	protected boolean checkedAutoLogin = false;

	/**
	 * When true, the success prompt is skipped and a failed login opens LoginUI and closes the
	 * current screen.
	 */
	protected boolean isAutoLogin = false;
	//重新连接，处理登录接口返回值提示消息
	protected boolean isReLogin = false;

	/**
	 * Passed to MainUI.openUI after a successful login unless isReLogin is set.
	 */
	protected Intent intent = null;

	/**
	 * Leaves ui null, so there is no activity for the wait task or for the HTTP failure handling.
	 */
	public LoginTask(Context context, int resId, Object... params) {
		init(null, context, resId, params);
	}

	/**
	 * The context is taken from ui.getApplicationContext() in init.
	 */
	public LoginTask(FragmentActivity ui, int resId, Object... params) {
		init(ui, null, resId, params);
	}

	/**
	 * Precondition: params needs at least two elements, with params[0] as the account and
	 * params[1] as the password; a null element leaves that field null, and execute() then does
	 * nothing.
	 */
	private void init(FragmentActivity ui, Context context, int resId, Object... params) {
		this.ui = ui;
		if (context == null && ui != null) {
			this.context = ui.getApplicationContext();
		} else {
			this.context = context;
		}
		this.resId = resId;
		this.params = params;

		if (this.params[0] != null) {
			account = this.params[0].toString();
		}
		if (this.params[1] != null) {
			password = this.params[1].toString();
		}
	}

	protected boolean isEmptyString(String src) {
		return src == null || src.length() <= 0;
	}

	public void setAutoLogin(boolean enable) {
		isAutoLogin = enable;
		Log.e(TAG, "setAutoLogin():isAutoLogin:" + isAutoLogin);
	}

	public boolean isAutoLogin() {
		return isAutoLogin;
	}

	public void setIsReLogin(boolean isReLogin){
	    this.isReLogin = isReLogin;
    }

    public boolean isReLogin(){
	    return isReLogin;
    }

	public void setCheckedAutoLogin(boolean enable) {
		checkedAutoLogin = enable;
		Log.e(TAG, "setCheckedAutoLogin():checkedAutoLogin:" + checkedAutoLogin);
	}

	public boolean isCheckedAutoLogin() {
		return checkedAutoLogin;
	}

	public void setDialogCloseable(boolean enable) {
		dialogCloseable = enable;
		Log.e(TAG, "dialogCloseable:" + dialogCloseable);
	}

	public boolean isDialogCloseable() {
		return dialogCloseable;
	}

	public void setDialogShowable(boolean enable) {
		dialogShowable = enable;
		Log.e(TAG, "dialogShowable:" + dialogShowable);
	}

	public boolean isDialogShowable() {
		return dialogShowable;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent;
	}

	/**
	 * Creates a new task on each call. doInBackground uses the task's own http object, and
	 * onPostExecute runs handleData before the base class completes. The dialog flags are copied
	 * here, so changing them later does not affect a task that already exists.
	 */
	protected void createTask() {
		task = new AbsTaskHttpWait<String, String, String>(ui, resId) {
			@Override
			protected String doInBackground(String... params) {
				Log.e(TAG, "doInBackground()");
				String result = getData(http);
				return result;
			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] out) {
				Log.e(TAG, "onHttpFailed():error:" + error + ",responseCode:" + responseCode);
				HttpOperate.handleHttpFailed(ui, error, exception, responseCode);
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e(TAG, "onPostExecute()");
				handleData(result);

				super.onPostExecute(result);
			}
		};

		task.setDialogShowable(isDialogShowable());
		task.setDialogCloseable(isDialogCloseable());
	}

	/**
	 * Builds a login query from Login1Bean: type "login", the account, the password, the device
	 * IMEI as the terminal number and Config.getProjectTypeCode() as the certificate file name. It
	 * sends the query as a GET with HttpRam timeouts and charset. When http is null, as in
	 * executeSync, a new HttpTool is created from the context. The response bytes are converted
	 * from the text charset to the local charset.
	 */
	protected String getData(HttpTool http) {
		// 1.Http
		Login1Bean bean = new Login1Bean();
		bean.setType("login");
		bean.setLoginName(account);
		bean.setPassword(password);
		// 手机唯一标识
		TelephonyInfo telephonyInfo = new TelephonyInfo(context);
		String imei = telephonyInfo.getIMEI();
		bean.setTerminalNo(imei);
		// 证书文件名
		bean.setCerFileName(Config.getProjectTypeCode());

		HttpConfig.Header headerConfig = new HttpConfig.Header();
		headerConfig.setCharset(HttpRam.getTextcharset());

		HttpConfig httpConfig = new HttpConfig();
		httpConfig.setConnectTimeout(HttpRam.getConnectTimeout());
		httpConfig.setReadTimeout(HttpRam.getReadTimeout());
		httpConfig.setHeader(headerConfig);

		if (http == null) {
			http = new HttpTool(context);
		}
		http.setConfig(httpConfig);
		String urlParame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
		String url = HTTPURL.getLogin() + urlParame;
		// 参数中含有密码，只输出地址
		Log.e(TAG, "url:" + HTTPURL.getLogin());
		byte[] res = http.doGet(url, null);
		String resultLogin = Charset.convertString(res, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
		Log.e(TAG, "resultLogin received:" + (resultLogin != null));
		return resultLogin;
	}

	/**
	 * Only err 1 counts as success, and err 100 is passed to HttpOperate.handleTimeout and returns
	 * without any prompt or redirect. Every other code, and an unparseable result where errorMsg
	 * is null, takes the failure branch. dealReturnMsg shows nothing for null, but auto-login
	 * still falls back to LoginUI.
	 */
	protected void handleData(String result) {
		// 2.解析登录信息
		boolean isResultSuccessed = false;

		// [{"Err":1,"Msg":"登录成功"}]
		ErrorMsgBean errorMsg = HttpOperate.getErrorMsg(context, result);
		if (errorMsg != null) {

			Log.e(TAG, "Err:" + errorMsg.getErr());
			Log.e(TAG, "Msg:" + errorMsg.getMsg());

			int err = errorMsg.getErr();

			// 3.成功，进入主界面
			if (err == 1) {
				isResultSuccessed = true;

				// 3.1.保存帐号、密码
				// 设置已经登录
				LoginOperate.setLoginSuccesssed(true);
				LoginOperate.setCurrentAccount(account);
				UserOperate.setAccountAndPassword(account, password);

				// 3.2.保存登录key
				// [{"Err":0,"Msg":[{"loginkey":"<loginkey>"}]}]
				Log.i(TAG, "result received");
				String key = getLoginKey(result);
				Log.i(TAG, "key empty:" + isEmptyString(key));
				// A missing key is stored as an empty string rather than null.
				if (isEmptyString(key)) {
					key = "";
				}
				UserInfo userInfoHttpKey = new UserInfo();
				userInfoHttpKey.setReserve1(key);
				UserOperate.setCurrentUserInfo(userInfoHttpKey);

				// 3.2.1 设置当前皮肤
				String skinID = UserOperate.getCurrentUserInfo().getReserve2();
				// The skin ID is read back from the stored user info after the key has been
				// written.
				SkinTool.setCurrSkinConfig(skinID);

				// 只有主动登录才处理显示登录信息
				if (!isAutoLogin()) {
					dealReturnMsg(errorMsg);
				}

				// 请记住我
				if (isCheckedAutoLogin()) {
					UserInfo userInfo = new UserInfo();
					userInfo.setAutoLogin(true);
					UserOperate.setCurrentUserInfo(userInfo);
				}

				// 3.3.保存GPS车辆列表
				CarInfoListToSQLite(result);

				// 3.4.默认使用的车辆
				UserOperate.choiceCurrentDefaultCar();

				// 3.5.启动推送
				Log.i(TAG, "isCurrentAccountDemo: " + LoginOperate.isCurrentAccountDemo());
				if (!LoginOperate.isCurrentAccountDemo()) {
					PushServiceOperate.start(context);
				}

				// 4.输出所有表内容
				SQLiteSingle.getInstance().printTable(LoginInfo.class);
				SQLiteSingle.getInstance().printTable(UserInfo.class);
				SQLiteSingle.getInstance().printTable(CarInfo.class);

				Log.e(TAG, "getCurrentCarID():" + UserOperate.getCurrentCarID());
				Log.e(TAG, "getCurrentObjectID():" + UserOperate.getCurrentObjectID());
				// 5.启动主程序界面
				Log.i(TAG,"isReLogin()--->"+isReLogin());
				// On a re-login, MainUI is started by clearing the task. Otherwise MainUI.openUI
				// receives the caller's intent. In both cases the calling screen is closed
				// afterwards.
				if (isReLogin()){
					//已重新连接，清空所有已开启的页面,重新加载主页面
					AbsUI2.startClearTaskUI(context, MainUI.class);
				}else {
					MainUI.openUI(context, intent);
				}
				AbsUI.stopUI(ui);
			} else if (err == 100) {
				HttpOperate.handleTimeout(context);
				return;
			}
		}

		// 错误信息处理
		if (!isResultSuccessed) {
			// 6.其他，提示错误信息，关闭等待框
			dealReturnMsg(errorMsg);

			// 自动登录失败，直接打开登录----
			if (isAutoLogin()) {
				AbsUI.startUI(context, LoginUI.class);
				AbsUI.stopUI(ui);
			}
		}

		Log.e(TAG, "onPostExecute(end):isResultSuccessed:" + isResultSuccessed);
	}

	// 从返回结果中取出登录key
	private String getLoginKey(String jsonString) {
		String s = null;
		JSONObject json;
		try {
			json = JSON.parseObject(jsonString);
		} catch (Exception e) {
			return s;
		}
		String resultMsg = json.getString(ErrorMsgBean.KEY_Msg);
		if (!isEmptyString(resultMsg)) {
			Log.e(TAG, "getLoginKey()");

			JSONArray sss = JSON.parseArray(resultMsg);
			if (sss != null) {
				JSONObject c = sss.getJSONObject(0);
				if (c != null) {
					s = c.getString("loginkey");
				}
			}
		}
		return s;
	}

	// 得到MyCarInfo保存到SQLite
	private void CarInfoListToSQLite(String jsonText) {
		// 清空车辆列表
		SQLiteSingle.getInstance().dropTable(CarInfo.class);
		SQLiteSingle.getInstance().createTable(CarInfo.class);

		List<CarInfo> listEntity = GJson.parseList(jsonText, "PageData", CarInfo.class, GJson.Mode.TRIM);
		if (listEntity != null) {
			Log.e(TAG, "listEntity list.size():" + listEntity.size());
			SQLiteSingle.getInstance().insert(listEntity);
		}
	}

	/**
	 * Maps err 0 and 2 to 9 to error texts and err 1 to a success text with a success icon. The
	 * success text depends on isReLogin. Any other code shows an empty text with the error icon. A
	 * null errorMsg shows nothing.
	 */
	protected void dealReturnMsg(ErrorMsgBean errorMsg) {
		String text = "";
		if (errorMsg != null) {
			prompt = new Prompt(context);
			prompt.setBackgroundResource(R.drawable.tools_prompt);
			prompt.setIcon(R.drawable.tools_prompt_error);
			int err = errorMsg.getErr();
			if (err == 0) {
				text = "失败";
			} else if (err == 1) {
				if (isReLogin()){
					text = "已重新连接";
				}else {
					text = "登录成功";
				}
				prompt.setIcon(R.drawable.tools_prompt_successed);
			} else if (err == 2) {
				text = "密码错误";
			} else if (err == 3) {
				text = "账号已删除";
			} else if (err == 4) {
				text = "账号过期";
			} else if (err == 5) {
				text = "账号不存在";
			} else if (err == 6) {
				text = "未分配权限";
			} else if (err == 7) {
				text = "所属用户过期";
			} else if (err == 8) {
				text = "非合法授权终端";
			} else if (err == 9) {
				text = "账号未到使用日期";
			}
			prompt.setText(text);
			prompt.show();
		}
	}

	// 登录
	public void execute() {
		Log.e(TAG, "execute()");

		if (!isEmptyString(account) && !isEmptyString(password)) {
			Log.e(TAG, "execute():account:" + account);

			Log.e(TAG, "------登录之前------");
			printShare();

			{
				TelephonyInfo telephonyInfo = new TelephonyInfo(context);
				imei = telephonyInfo.getIMEI();
			}

			createTask();
			if (task != null) {
				task.execute("");
			}
		}
	}

	// 直接登录
	public void executeSync() {
		Log.e(TAG, "executeSync()");
		Log.e(TAG, "executeSync():account:" + account);

		String result = getData(null);
		handleData(result);
	}

	// 输出当前帐号和密码长度
	public void printShare() {
		Log.e(TAG, "---- printShare() start ------");
		Log.e(TAG, "accounts:" + account);
		if (account != null) {
			Log.e(TAG, "accounts len:" + account.length());
		}

		if (password != null) {
			Log.e(TAG, "password len:" + password.length());
		}

		Log.e(TAG, "---- printShare() end ------");
	}

}
