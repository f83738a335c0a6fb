/*
 * An Android screen that lifts a login limit on an account through two HTTP GET requests, each run
 * on a support-library loader. "Get code" first checks the account name and phone number, then
 * requests an SMS code under loader id 1. If the server accepts, the id it returns is kept in Vid,
 * and a Handler counts the button down for 60 seconds before a new code can be requested. "Submit"
 * sends the account name, Vid and the typed code under loader id 2. After a successful reply, the
 * same Handler closes the screen one second later.
 */
package com.briverex.remotecontrol.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tools.app.AbsUI2;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskLoaderHttpWait;
import com.tools.util.Log;
import com.tools.util.VerifyUtil;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.ClearToken1Bean;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;

/**
 * 清除登录限制
 */
public class ClearLoginLimitUI extends AbsUI2{
	public static final String TAG = ClearLoginLimitUI.class.getSimpleName();
	private TitleBar titleBar;
	private EditText et_clear_name_input;
	private EditText et_clear_phone_input;
	private EditText et_clear_code_input;
	private Button btn_clear_get_phone;
	private Button btn_clear_submit;
	private TextView tv_find_phone_number;
	/**
	 * Seconds left before the code button works again. It is reset to 60 each time a countdown
	 * ends.
	 */
	private int codeOutTimeNum =60;
	private String uName;
	private String phoneNumber;
	private String PhoneStr;
	/**
	 * Set from the message of a successful code request and sent back with the submit request. It
	 * stays null until a code request succeeds.
	 */
	private String Vid;
	private String checkCodeStr;
	
	LoaderManager.LoaderCallbacks<String> myLoader = null;
	/**
	 * Message codes for myHandler: one countdown tick, and closing the screen after a successful
	 * clear.
	 */
	private final int CODE_OUT_TIME = 0X00;
	private final int CLEAN_SUCCESS = 0X01;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ui_clear_login_limit);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Drops any pending countdown tick and delayed close, so none of them runs against a
		// destroyed activity.
		myHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	protected void onStartLoader() {
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> arg0, byte[] data) {
		
	}

	
	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		et_clear_name_input = (EditText) findViewById(R.id.et_clear_name_input);
		et_clear_phone_input = (EditText) findViewById(R.id.et_clear_phone_input);
		et_clear_code_input = (EditText) findViewById(R.id.et_clear_code_input);
		btn_clear_get_phone = (Button) findViewById(R.id.btn_clear_get_phone);
		btn_clear_submit = (Button) findViewById(R.id.btn_clear_submit);
	}

	@Override
	protected void initControlEvent() {
		btn_clear_get_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the countdown runs, setCodeOutTime and the handler make the button
				// unclickable, so no new code request starts.
				if(v.isClickable()){
					uName = et_clear_name_input.getText().toString();
					phoneNumber = et_clear_phone_input.getText().toString();
					// Checks run in order and stop at the first failure: empty account, then empty
					// phone, then a phone number that fails VerifyUtil.
					if(uName.length() == 0){
						Prompt.showError(context, "请输入账号");
					}else if(phoneNumber.length() == 0) {
						Prompt.showError(context, "请输入您的手机号码");
					}else if(!VerifyUtil.isMobilePhoneNumber(phoneNumber)) {
						Prompt.showError(ui, "手机号码不合法");
					}else {
						getCheckCode();
						// Clears any old code so it is not submitted together with the Vid of the
						// new request.
						et_clear_code_input.setText("");
					}
				}
			}
		});
		
		btn_clear_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				uName = et_clear_name_input.getText().toString();
				phoneNumber = et_clear_phone_input.getText().toString();
				// Only the code is trimmed. An account or phone made only of spaces still passes
				// the empty checks.
				checkCodeStr = et_clear_code_input.getText().toString().trim();
				if(uName.length() == 0){
					Prompt.showError(context, "账号不能为空");
				}else if(phoneNumber.length() == 0){
					Prompt.showError(context, "手机号码不能为空！");
				}else if(checkCodeStr.length() == 0){
					Prompt.showWarning(context, "验证码不能为空.");
				}else{
					sendClearTokenNo();
				}
			}
		});
	}
	
	@Override
	protected void initMember() {
		// Puts the TitleBar fragment into the R.id.titleBar container.
		super.addFgm(R.id.titleBar, titleBar);
	}
	
	private void showPhoneNumber(){
		tv_find_phone_number.setText(PhoneStr);
	}
	
	/**
	 * 获取验证码
	 */
	private void getCheckCode(){
		// The first call builds the callbacks and starts loader 1. Later calls restart loader 1
		// with the same callbacks. The background task reads uName and phoneNumber when it runs,
		// so it uses the values set just before the call.
		if(myLoader == null){//使用传统的LoaderManager.LoaderCallbacks<D>方式
			myLoader=new LoaderManager.LoaderCallbacks<String>() {
				
				@Override
				public Loader<String> onCreateLoader(int arg0, Bundle arg1) {
					AbsTaskLoaderHttpWait<String> loader =  new AbsTaskLoaderHttpWait<String>(ui) {
						
						@Override
						public String loadInBackground() {
							// Copies the stored session id onto the HTTP client before each
							// request.
							http.setSessionId(HttpRam.getSessionId());
							Log.i(TAG, "setSessionId--->"+HttpRam.getSessionId());
							ClearToken1Bean bean =new ClearToken1Bean();
							bean.setFunType("GetMobileCode");
							bean.setUserName(uName);
							bean.setMobile(phoneNumber);
							// The bean fields are URL-encoded in the URL charset and appended to
							// the register URL. The reply is converted from the text charset to
							// the local charset.
							String urlParame=BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
							String url=HTTPURL.getRegister()+urlParame;
							Log.i(TAG, "url="+url);
							String result = Charset.convertString(http.doGet(url),
									HttpRam.getTextcharset(), HttpRam.getLocalcharset());
							return result ;
						}
						
						@Override
						protected void onHttpFailed(HttpTool.Error error, Exception e,
								int responseCode, byte[] data) {
							Log.e(TAG, "onHttpFailed():error:" + error
									+ ",responseCode:"+responseCode);
							Prompt.showWarning(context, "请检查网络连接");
						}
					};
					loader.setDialogShowable(false);
					return loader;
				}

				@Override
				public void onLoadFinished(Loader<String> loader, String result) {
					// Destroying the finished loader frees id 1, so the next request creates a new
					// loader instead of handing back this result again.
					if(loader!=null){
						loader.stopLoading();
						ui.getSupportLoaderManager().destroyLoader(loader.getId());
					}
					Log.i(TAG, "onLoadFinished result==="+result);
					ErrorMsgBean errorMsg = HttpOperate.getErrorMsg(ui, result);
					if(errorMsg != null){
						int err = errorMsg.getErr();
						String errMsg = errorMsg.getMsg();
						// err 1 means the code was sent, and its message is the Vid for the submit
						// step. 0 and -1 show the server's message. 100 is passed to the
						// session-timeout handling. Any other value gives no feedback.
						if(err == 1){
							Vid = errMsg;
							Prompt.showSuccessful(context, "验证码已发送到您的手机");
							setCodeOutTime();
						}else if(err == 0){
							Prompt.showWarning(context, errMsg);
						}else if(err == -1){
							Prompt.showWarning(context, errMsg);
						}else if(err == 100){
							 HttpOperate.handleTimeout(context);
						}
					}
				}

				@Override
				public void onLoaderReset(Loader<String> arg0) {
					
				}
			};
			getSupportLoaderManager().initLoader(1,null, myLoader);
		}else{
			getSupportLoaderManager().restartLoader(1,null, myLoader);
		}
	}
	
	/**
	 * 发送清除登录限制的请求
	 */
	private void sendClearTokenNo(){
		// New callbacks are made on every submit. onLoadFinished destroys loader 2, so each
		// initLoader(2) starts a new request. If loader 2 still exists, initLoader reuses it
		// instead of starting a new one.
		LoaderManager.LoaderCallbacks<String> loader = new LoaderManager.LoaderCallbacks<String>() {
			
			@Override
			public Loader<String> onCreateLoader(int arg0, Bundle arg1) {
				AbsTaskLoaderHttpWait<String> loader =  new AbsTaskLoaderHttpWait<String>(ui) {
					
					@Override
					public String loadInBackground() {
						http.setSessionId(HttpRam.getSessionId());
						Log.i(TAG, "setSessionId--->"+HttpRam.getSessionId());
						ClearToken1Bean bean =new ClearToken1Bean();
						bean.setFunType("ClearTokenNo");
						bean.setUserName(uName);
						// Sends the Vid from the last successful code request, not the phone
						// number.
						bean.setVid(Vid);
						bean.setCode(checkCodeStr);
						String urlParame=BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
						String url=HTTPURL.getRegister()+urlParame;
						Log.i(TAG, "url="+url);
						String result = Charset.convertString(http.doGet(url),
								HttpRam.getTextcharset(), HttpRam.getLocalcharset());
						return result ;
					}
					
					@Override
					protected void onHttpFailed(HttpTool.Error error, Exception e,
							int responseCode, byte[] data) {
						Log.e(TAG, "onHttpFailed():error:" + error
								+ ",responseCode:"+responseCode);
						Prompt.showWarning(context, "请检查网络连接");
					}
				};
				loader.setDialogShowable(false);
				return loader;
			}
			
			@Override
			public void onLoadFinished(Loader<String> loader, String result) {
				// Frees loader id 2 so the next sendClearTokenNo starts a new request.
				if(loader!=null){
					loader.stopLoading();
					ui.getSupportLoaderManager().destroyLoader(loader.getId());
				}
				Log.i(TAG, "onLoadFinished result==="+result);
				ErrorMsgBean errorMsg = HttpOperate.getErrorMsg(ui, result);
				if(errorMsg != null){
					int err = errorMsg.getErr();
					String msg = errorMsg.getMsg();
					String errMsg = errorMsg.getMsg();
					if(err == 1){
						Prompt.showSuccessful(context, "清除登录限制成功");
						// The screen closes one second after the success prompt, through
						// CLEAN_SUCCESS.
						myHandler.sendEmptyMessageDelayed(CLEAN_SUCCESS, 1000);
					}else if(err == 100){
						 HttpOperate.handleTimeout(context);
					}else{
						// If a failure reply has no message, a generic "account or phone does not
						// match" text is shown instead.
						if(TextUtils.isEmpty(msg)){
							Prompt.showWarning(context, "账户或手机号码不匹配");
						}else{
							Prompt.showWarning(context, errMsg);
						}
					}
				}
			}
			
			@Override
			public void onLoaderReset(Loader<String> arg0) {
				
			}
		};
		getSupportLoaderManager().initLoader(2,null, loader);
	}
	
	/**
	 * Disables the code button and schedules the first countdown tick one second later. Each tick
	 * schedules the next one.
	 */
	private void setCodeOutTime(){
		btn_clear_get_phone.setClickable(false);
		Message msg = new Message();
		msg.what = CODE_OUT_TIME;
		myHandler.sendMessageDelayed(msg, 1000);
	}
	
	/**
	 * Runs on the main thread. Each CODE_OUT_TIME message lowers the counter by one and updates
	 * the button text. Example: from 60, the first tick shows "59秒后重新获取". After 60 ticks, about 60
	 * seconds, the counter hits 0, the button is enabled again with "重新获取", and the counter goes
	 * back to 60 for the next round.
	 */
	private Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CODE_OUT_TIME:
				codeOutTimeNum--;
				if(codeOutTimeNum <= 0){
					btn_clear_get_phone.setClickable(true);
					btn_clear_get_phone.setText("重新获取");
					codeOutTimeNum = 60;
				}else{
					btn_clear_get_phone.setClickable(false);
					btn_clear_get_phone.setText(codeOutTimeNum + "秒后重新获取");
					Message msg2 = new Message();
					msg2.what = CODE_OUT_TIME;
					myHandler.sendMessageDelayed(msg2, 1000);
				}
				break;
			case CLEAN_SUCCESS:
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onAttachedToWindow() {
		// The title is set before super.onAttachedToWindow. Then the title bar's left view is made
		// to close the screen.
		titleBar.setTitle("清除登录限制");
		super.onAttachedToWindow();
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClearLoginLimitUI.this.finish();
			}
		});
	}
}
