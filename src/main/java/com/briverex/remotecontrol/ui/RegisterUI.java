/*
 * Registration screen that checks a form and sends it to the server as a GET request, after the
 * user gets an SMS code. The code button disables itself, runs a 60-second countdown through the
 * Handler and starts a loader that asks the server to send a code; the loader stores the server's
 * resultMsg in the shared field msg. Submitting is blocked until msg is non-empty, and that value
 * is sent as the request's vid. The submit task reads the member fields that the click handler
 * filled, so those fields must be set before the task runs.
 */
package com.briverex.remotecontrol.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tools.app.AbsUI;
import com.tools.app.Config;
import com.tools.app.Config.ProjectType;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.Log;
import com.tools.util.VerifyUtil;
import com.tools.widget.EditTextDeleteView;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.http.bean.Register1Bean;
import com.briverex.remotecontrol.http.bean.RegisterCode1Bean;
import com.briverex.remotecontrol.http.bean.RegisterCode2Bean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.ram.LoaderID;

/**
 * 注册
 */
public class RegisterUI extends AbsUI {
	/**
	 * Log tag used by every Log call in this class.
	 */
	private static final String TAG = RegisterUI.class.getSimpleName();
	/** 标题栏 */
	protected TitleBar titleBar;

	/** 帐号输入框 */
	EditTextDeleteView mEditTextUserName;
	private LinearLayout linear_userName;
	private EditText mEditTextPassWord, mEditTextRepeatPassWord, editText_mobilePhoneNum,
			editText_email;
	private Button btn_submit, btn_get_mobile, btn_getSecurityCode;
	private CheckBox cb_reg_protocol;
	private TextView tv_reg_protocol;
	/** 加载注册信息异步任务 */
	protected AbsTaskHttpWait<String, String, String> task;
	/**
	 * These fields are filled from the widgets on each submit click and read later by the task's
	 * doInBackground.
	 */
	private String username = null;
	private String password = null;
	private String confirmPassword = null;
	private String mobilePhoneNumber = null;
	private String SecurityCode = null;
	private String Email = "";

	/**
	 * Created in initMember and shared by every click handler, so its icon stays as the last
	 * caller set it.
	 */
	Prompt prompt = null;
	private EditText editText_securityCode;

	private LinearLayout linear_invite_code;
	private EditText editText_invite_code;

	/** 邀请码 */
	private String inviteCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ui_register);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		linear_userName = (LinearLayout) findViewById(R.id.linear_userName);
		// The account field is built in code and added to the linear_userName container rather
		// than taken from the layout.
		mEditTextUserName = new EditTextDeleteView(context, "帐        号");
		mEditTextUserName.setHintText("4-13位字符");
		linear_userName.addView(mEditTextUserName);
		mEditTextPassWord = (EditText) findViewById(R.id.editText_pwd);
		mEditTextRepeatPassWord = (EditText) findViewById(R.id.editText_repeatPwd);
		editText_mobilePhoneNum = (EditText) findViewById(R.id.editText_phone_num);
		editText_email = (EditText) findViewById(R.id.editText_reg_email);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		
		btn_get_mobile = (Button) findViewById(R.id.btn_get_phone);
		editText_securityCode = (EditText) findViewById(R.id.edt_code);
		btn_getSecurityCode = (Button) findViewById(R.id.btn_get_code);
		tv_reg_protocol = (TextView) findViewById(R.id.tv_reg_protocol);
		cb_reg_protocol = (CheckBox) findViewById(R.id.cb_reg_protocol);

		linear_invite_code = (LinearLayout) findViewById(R.id.linear_invite_code);
		editText_invite_code = (EditText) findViewById(R.id.editText_invite_code);
		// 显示邀请码
		if (Config.getProjectType()==ProjectType.New) {
			linear_invite_code.setVisibility(View.VISIBLE);
		}
		else
			linear_invite_code.setVisibility(View.GONE);

	}

	@Override
	protected void initControlEvent() {
		// 注册协议
		tv_reg_protocol.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 注册使用协议
				HelpDocumentUI.isLoadRegProtocol = true;
				startUI(context, HelpDocumentUI.class);
			}
		});

		// 提交注册
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The values are read again on every click, so the request uses what the form held
				// when submit was pressed.
				username = mEditTextUserName.getText().toString();
				password = mEditTextPassWord.getText().toString();
				confirmPassword = mEditTextRepeatPassWord.getText().toString();
				mobilePhoneNumber = editText_mobilePhoneNum.getText().toString();
				SecurityCode = editText_securityCode.getText().toString();
				inviteCode = editText_invite_code.getText().toString();
				Email = editText_email.getText().toString();

				// Only the first failing check shows a message; for example, an empty username
				// together with mismatched passwords reports only the username.
				if (isEmptyString(username)) {
					prompt.setText("请输入用户名");
					prompt.show();
				} else if (!VerifyUtil.isAccountStandard2(username)) {
					prompt.setText("账号输入不合法");
					prompt.show();
				} else if (isEmptyString(password)) {
					prompt.setText("请输入密码");
					prompt.show();
				} else if (!VerifyUtil.isPasswordStandard(password)) {
					prompt.setText("密码输入不合法");
					prompt.show();
				} else if (isEmptyString(confirmPassword)) {
					prompt.setText("请输入确认密码");
					prompt.show();
				} else if (!password.equals(confirmPassword)) {
					prompt.setText("确认密码与密码不一致");
					prompt.show();
				} else if (!isEmptyString(Email) && !VerifyUtil.isEmail2(Email)) {
					Prompt.showError(ui, "邮箱地址不合法");
				} else if (isEmptyString(mobilePhoneNumber)) {
					Prompt.showError(ui, "请输入手机号码");

				} else if (!VerifyUtil.isMobilePhoneNumber(mobilePhoneNumber)) {
					prompt.setText("手机号码输入错误");
					prompt.show();
				} else if (isEmptyString(SecurityCode)) {
					Prompt.showError(ui, "请输入验证码");
				} else if (!VerifyUtil.is4Number(SecurityCode)) {
					Prompt.showError(ui, "验证码不合法");
				}
				// 尚未获取验证码
				else if (isEmptyString(msg)) {
					Prompt.showError(ui, "验证码错误！请先获取验证码");
				}
				else if(Config.getProjectType()==ProjectType.New && isEmptyString(inviteCode)){
					Prompt.showError(ui, "请输入邀请码");
				}
				else if (!cb_reg_protocol.isChecked()) {
					Prompt.showError(ui, "请勾选已阅读并同意使用协议");
				}
				// 访问网络
				else {
					// The connection is checked first, and a new task is created for each accepted
					// submission.
					NetworkState networkState = new NetworkState(ui);
					boolean isConnected = networkState.isConnected();
					if (!isConnected) {
						Prompt.showError(ui, "请检查网络");
					} else {
						createTask();
						if (task != null) {
							task.execute();
						}
					}

				}

			}
		});

		btn_get_mobile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the line number comes back empty, the user is asked to type it in.
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String tel = tm.getLine1Number();
				if (isEmptyString(tel)) {
					prompt.setIcon(R.drawable.tools_prompt_warning);
					prompt.setText("获取失败，请输入");
					prompt.show();
				} else {
					System.out.println("tel==" + tel);
					editText_mobilePhoneNum.setText(tel);
				}
			}
		});

		// 获取验证码
		btn_getSecurityCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// isCanGetCode stays false while the countdown runs, so repeated taps do nothing
				// until it ends.
				if (isCanGetCode) {
					mobilePhoneNumber = editText_mobilePhoneNum.getText().toString();
					if (isEmptyString(mobilePhoneNumber)) {
						Prompt.showError(ui, "请输入手机号码");
					} else if (!VerifyUtil.isMobilePhoneNumber(mobilePhoneNumber)) {
						prompt.setText("手机号码输入错误");
						prompt.show();
					} else {
						NetworkState networkState = new NetworkState(ui);
						boolean isConnected = networkState.isConnected();

						if (!isConnected) {
							Prompt.showError(ui, "请检查网络");
						} else {
							// The button is disabled and the countdown starts before the loader
							// runs, so the user cannot press it again while the request is in
							// flight.
							setCodeClick(true);
							handler.sendEmptyMessage(MSG_COUNT_DOWN);
							startLoader(loader_code_id);
						}

					}
				}

			}
		});

	}

	@Override
	protected void initMember() {
		// The prompt defaults to the error icon, which most validation messages rely on.
		super.addFgm(R.id.titleBar_register, titleBar);
		prompt = new Prompt(context);
		prompt.setBackgroundResource(R.drawable.tools_prompt);
		prompt.setIcon(R.drawable.tools_prompt_error);
	}

	/**
	 * 获取验证码loader_id
	 */
	private int loader_code_id = LoaderID.Register_Code_Loader_ID;
	private int webCode = 0;
	/**
	 * Countdown length in seconds. The handler decrements it on each tick and resets it to 60 when
	 * it reaches zero.
	 */
	private int time = 60;
	private boolean isCanGetCode = true;// 是否能获取验证码

	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("注  册");
		super.onAttachedToWindow();
		// 标题栏返回
		titleBar.getLeftView(1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(RegisterUI.this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				finish();
			}
		});
	}

	/**
	 * 创建注册任务
	 */
	protected void createTask() {
		task = new AbsTaskHttpWait<String, String, String>(ui, "正在注册...") {

			@Override
			protected String doInBackground(String... params) {
				Log.e(TAG, "doInBackground()");
				// 获取地址
				Register1Bean bean = new Register1Bean();
				bean.setType("register");
				bean.setUsername(username);
				bean.setPwd(password);
				bean.setPhone(mobilePhoneNumber);
				bean.setCode(SecurityCode);
				// vid carries the value the code loader stored in msg. The empty fallback applies
				// only if msg is null.
				bean.setVid(msg == null ? "" : msg);
				// Email is added only when one was entered. Email is never null here because the
				// click handler sets it from the widget.
				if (Email.length() > 0) {
					bean.setEmail(Email);
				}
				// 显示邀请码
				if(Config.getProjectType()==ProjectType.New){
					bean.setInviteCode(inviteCode);
				}
				// The bean's fields are URL-encoded with the URL charset and appended to the
				// register address.
				String url_parame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
				String url = HTTPURL.getRegister() + url_parame;
				// 参数中含密码，不写入日志
				Log.e(TAG, "url:" + HTTPURL.getRegister());
				// The response bytes are converted from the server text charset to the local
				// charset before parsing.
				String resultRegister = Charset.convertString(http.doGet(url), HttpRam.getTextcharset(),
						HttpRam.getLocalcharset());
				Log.e(TAG, "resultRegister:" + resultRegister);
				return resultRegister;
			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] out) {
				Log.e(TAG, "onHttpFailed():error:" + error + ",responseCode:" + responseCode);
				HttpOperate.handleHttpFailed(ui, error, exception, responseCode);
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e(TAG, "onPostExecute():result:" + result);
				boolean isResultSuccessed = false;
				// The result is parsed into an ErrorMsgBean, which may be null. A null bean falls
				// through to the failure branch, where dealReturnMsg shows nothing.
				ErrorMsgBean errorMsg = HttpOperate.getErrorMsg(ui, result);
				if (errorMsg != null) {
					int err = errorMsg.getErr();
					String msg = errorMsg.getMsg();
					Log.e(TAG, "Err:" + err);
					Log.e(TAG, "Msg:" + msg);
					// 注册成功
					if (err == 1) {
						isResultSuccessed = true;
						dealReturnMsg(errorMsg);
						// 关闭界面
						stopUI(ui);
					}
					// 是否超时
					else if (err == 100) {
						HttpOperate.handleTimeout(context);
						return;
					}
				}

				// 注册失败
				if (!isResultSuccessed) {
					dealReturnMsg(errorMsg);
				}
				Log.e(TAG, "onPostExecute(end):isResultSuccessed:" + isResultSuccessed);
				super.onPostExecute(result);
			}
		};
		// With this set, the user cannot close the wait dialog while registration is in progress.
		task.setDialogCloseable(false);
	}

	private static final int FAILURE = 0;
	/**
	 * Server err code for a phone number that is already registered, used in dealReturnMsg.
	 */
	private static final int PHONE_EXIST = 6;
	private static final int delayMillis = 1000;
	private static final int MSG_COUNT_DOWN = 1;// 倒计时

	/**
	 * 处理注册返回结果
	 */
	protected void dealReturnMsg(ErrorMsgBean errorMsg) {
		// Maps err codes to fixed texts: 1 success, 3 account exists, 4 code expired, 5 wrong
		// code, 6 phone exists. Any other code shows the server msg, or a generic retry text when
		// that msg is empty.
		if (errorMsg != null) {
			int err = errorMsg.getErr();
			String str = "";
			// The icon is reset to error first, so a success icon left from an earlier call does
			// not carry over.
			prompt.setIcon(R.drawable.tools_prompt_error);
			// 注册成功
			if (err == 1) {
				str = "注册成功";
				prompt.setIcon(R.drawable.tools_prompt_successed);
			}
			// 用户名已存在
			else if (err == 3) {
				str = "账号已存在";
			}
			// 验证码已过期
			else if (err == 4) {
				str = "验证码过期";
			}
			// 验证码不正确
			else if (err == 5) {
				str = "验证码不正确";
			}
			// 手机号已存在
			else if (err == PHONE_EXIST) {
				str = "手机号已存在";
			} else {
				str = errorMsg.getMsg();
				if (TextUtils.isEmpty(str)) {
					str = "失败！请重试";// 注册失败
				}
			}

			prompt.setText(str);
			prompt.show();

		}
	}

	/**
	 * 取消任务
	 */
	protected void cancelTask() {
		// Cancels with interrupt; this is called from onDestroy so the task does not outlive the
		// screen.
		if (task != null) {
			task.cancel(true);
		}
	}

	@Override
	protected void onDestroy() {
		cancelTask();
		// Drops pending countdown ticks so the handler does not update the button after the screen
		// is destroyed.
		handler.removeMessages(MSG_COUNT_DOWN);
		super.onDestroy();
	}

	@Override
	protected void onStartLoader() {
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		// 获取地址
		HttpTool http = super.getTaskLoader().getHttp();
		// The loader's HttpTool gets the stored session id before the request.
		http.setSessionId(HttpRam.getSessionId());
		RegisterCode1Bean bean = new RegisterCode1Bean();
		bean.setFunType("getRegisterCode");
		String phoneNum = null;
		// 获取控件手机号码
		if (editText_mobilePhoneNum != null) {
			phoneNum = editText_mobilePhoneNum.getText().toString();
			if (phoneNum != null) {
				phoneNum = phoneNum.trim();
			}
		}
		if (phoneNum == null) {
			phoneNum = "";
		}
		bean.setMobile(phoneNum);
		String urlParame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
		String url = HTTPURL.getSecurityCode() + urlParame;
		Log.i(TAG, "url==" + url);
		byte[] bytes = http.doGet(url);
		return bytes;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {
		destroyLoader();
		String resultText = Charset.convertString(bytes, HttpRam.getTextcharset(),
				HttpRam.getLocalcharset());
		if (resultText != null) {
			Log.i(TAG, "resultText==" + resultText);
			// The JSON text is parsed into RegisterCode2Bean. A null bean leaves msg and the
			// countdown unchanged.
			RegisterCode2Bean bean = GJson.parseObject(resultText, RegisterCode2Bean.class);
			
			if (bean != null) {
				int result = bean.getResult();
				// The server's resultMsg is stored in msg. Result 1 keeps it for later use as vid,
				// while 0 and -1 show it as an error and clear it. Any other result value leaves
				// it set.
				msg = bean.getResultMsg();
				if (result == 1) {
					Log.i(TAG, "result msg==" + msg);
				}
				else if (result == 0) {
					if (isEmptyString(msg)) {
						msg = "返回失败";
					}
					Prompt.showError(ui, msg);
					msg = null;
					// Setting time to 0 makes the next countdown tick end the countdown early and
					// enable the code button again.
					time = 0;
				}
				else if (result == -1) {
					if (isEmptyString(msg)) {
						msg = "返回失败";
					}
					Prompt.showError(ui, msg);
					msg = null;
				}
			}
		}
	}

	/**
	 * 接口编码
	 */
	private String msg;

	/**
	 * 发送倒计时消息
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_COUNT_DOWN:
					Log.i(TAG, "time==" + time);
					// Example: with time 60, the tick sets arg1 to 60, time to 59 and the text to
					// "59秒后重新获取". After ticks for 60 down to 1 (about 60 seconds), time is 0 and
					// the button is reset.
					if (time > 0) {
						isCanGetCode = false;
						Message countMsg = Message.obtain();
						// arg1 holds the value before the decrement, and nothing here reads it.
						countMsg.arg1 = time--;
						countMsg.what = MSG_COUNT_DOWN;
						btn_getSecurityCode.setText(time + "秒后重新获取");
						handler.sendMessageDelayed(countMsg, delayMillis);

					} else {
						time = 60;
						isCanGetCode = true;// 可以获取验证码
						btn_getSecurityCode.setText("获取验证码");
						setCodeClick(false);
					}

					break;

			}
		}
	};

	/**
	 * true marks the code button selected, makes it unclickable and switches to the pressed
	 * drawable; false restores the normal state and selector drawable.
	 */
	private void setCodeClick(boolean click) {
		if (click) {
			btn_getSecurityCode.setSelected(true);
			btn_getSecurityCode.setClickable(false);
			btn_getSecurityCode.setBackgroundResource(R.drawable.btn_get_phone_onclick);
		} else {
			btn_getSecurityCode.setSelected(false);
			btn_getSecurityCode.setClickable(true);
			btn_getSecurityCode.setBackgroundResource(R.drawable.btn_get_phone_selector);
		}
	}
}
