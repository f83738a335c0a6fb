/*
 * Second step of password recovery, where the user enters the SMS verification code for the server
 * to check. The account name or phone, the code id and the phone text arrive as intent extras.
 * initMember shows the phone and starts a 60-second countdown, driven by delayed Handler messages,
 * that keeps the resend button unclickable. Resending asks for a new code through a separate
 * String loader, whose reply updates PhoneStr and checkCodeID. The next button runs the base-class
 * byte loader, which sends the code id and typed code and opens FindPassword3UI on success;
 * onResume closes this screen when FindPasswordUI.isBackOperate is set.
 */
package com.briverex.remotecontrol.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskLoaderHttpWait;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.GetPassword1Bean;
import com.briverex.remotecontrol.http.bean.GetPassword2Bean;
import com.briverex.remotecontrol.http.bean.GetVerifyCode1Bean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.ram.LoaderID;

/**
 * 找回密码2，填写验证码页面
 *
 */
public class FindPassword2UI extends AbsUI2 {
	public static final String TAG = FindPasswordUI.class.getSimpleName();
	private TitleBar titleBar;//标题栏
	
	private String phoneNumber;//手机号码
	private EditText et_get_phone_input;//输入框
	private Button btn_find_pwd_get_phone;//获取手机验证码按钮
	private Button btn_find_pwd_next;//下一步按钮
	private TextView tv_find_phone_number;//所输入的手机号码
	
	private String userOrMobile;//用户名/手机号码
	private String checkCodeID;//请求验证码的ID
	private String PhoneStr;//手机号码
	
	/**
	 * Seconds left on the resend countdown; it is reset to 60 when the countdown ends or a resend
	 * is clicked.
	 */
	private int codeOutTimeNum=60;//验证码按钮的倒计时时间
	/**
	 * Created on the first resend; later resends restart the same callbacks instead of building
	 * them again.
	 */
	LoaderManager.LoaderCallbacks<String> myLoader=null;    //初始化myLoader

	private final int CODE_OUT_TIME=0x00;
	/**
	 * Each CODE_OUT_TIME message lowers the counter once and, while time remains, schedules the
	 * next message one second later. Starting from 60, the button reads 59 down to 1 and becomes
	 * clickable again on the sixtieth tick, about 60 seconds in.
	 */
	private Handler myHandler=new Handler(){
		public void handleMessage(android.os.Message msg){
			super.handleMessage(msg);
			switch(msg.what){
				case CODE_OUT_TIME:
					codeOutTimeNum--;
					if(codeOutTimeNum<=0){//60S计时结束
						btn_find_pwd_get_phone.setClickable(true);
						btn_find_pwd_get_phone.setText("重新获取");
						// Reset here so the next countdown starts from the full value.
						codeOutTimeNum=60;
					}else{
						btn_find_pwd_get_phone.setClickable(false);
						btn_find_pwd_get_phone.setText(	String.valueOf(codeOutTimeNum) + "秒后重新获取");
						Message myMsg=new Message();
						myMsg.what=CODE_OUT_TIME;
						myHandler.sendMessageDelayed(myMsg, 1000);
					}
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ui_find_password2);
		//跟前个UI的通信：获取手机的验证码ID
	    Intent intent=getIntent();
	    // These extras must be set before initMember runs, since showPhoneNumber reads PhoneStr.
	    userOrMobile = intent.getStringExtra("userOrMobile");
		checkCodeID = intent.getStringExtra("CheckCodeID");
		PhoneStr = intent.getStringExtra("PhoneStr");
		// A missing or empty id only shows an error; the screen stays open and the next button
		// refuses to send until a resend supplies an id.
		if(checkCodeID==null || checkCodeID.length()==0){
			Prompt.showError(context, "获取验证码失败.");
		}else{
			Log.i(TAG, "get CheckCodeID: " + checkCodeID);
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// isBackOperate is a static flag set by FindPassword3UI's back button, so backing out of
		// step three also closes this screen when it resumes.
		if(FindPasswordUI.isBackOperate){
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Drops pending countdown messages so the handler stops updating the button after the
		// activity is destroyed.
		myHandler.removeMessages(CODE_OUT_TIME);
		super.onDestroy();
	}
	
	@Override
	protected void initControl() {
		titleBar=new TitleBar();
		tv_find_phone_number = (TextView) findViewById(R.id.tv_find_phone_number);
		et_get_phone_input=(EditText)findViewById(R.id.et_get_phone_input);
		btn_find_pwd_get_phone = (Button)findViewById(R.id.btn_find_pwd_get_phone);
		btn_find_pwd_next = (Button)findViewById(R.id.btn_find_pwd_next);
	}

	@Override
	protected void initControlEvent() {
		
		//重新获取手机验证码
		btn_find_pwd_get_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clickable flag works as the countdown lock: it stays false while the timer
				// runs, so repeated taps cannot start a second chain of messages.
				if(v.isClickable()){
					v.setClickable(false);
					// The old code is cleared and the countdown restarted before the request, so
					// the timer runs whether or not the request succeeds.
					et_get_phone_input.setText("");
					//发送验证码
					codeOutTimeNum=60;
					Message myMsg=new Message();
					myMsg.what=CODE_OUT_TIME;
					myHandler.sendMessageDelayed(myMsg, 1000);//发送Message
					getCheckCode();
				}
			}
		});
		
		//下一步按钮
		btn_find_pwd_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String checkCodeStr = et_get_phone_input.getText().toString().trim();//获取输入框中的验证码
				if(checkCodeStr.length()==0){
					Prompt.showWarning(context, "验证码不能为空.");
				}else if(checkCodeID==null || checkCodeID.length()==0){
					Prompt.showError(context, "获取验证码失败.");
				}else{
					startLoader(LoaderID.Check_InputCheckCode_Loader_ID);
				}
			}
		});
		}

	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar, titleBar);
		showPhoneNumber();
		// Locks resend for 60 seconds as soon as the screen is set up.
		setCodeOutTime();
	}
	/**
	 * 显示手机号码
	 */
	private void showPhoneNumber(){
		tv_find_phone_number.setText(PhoneStr);
	}
	
	/**
	 * 重新获取手机验证码
	 */
	private void getCheckCode(){
		if(myLoader == null)
		{
			myLoader=new LoaderManager.LoaderCallbacks<String>() {
				@Override
				public Loader<String> onCreateLoader(int id, Bundle args) {
					// The request runs in loadInBackground off the main thread, and the converted
					// text is delivered to onLoadFinished.
					AbsTaskLoaderHttpWait<String> loader = new AbsTaskLoaderHttpWait<String>(ui){
						@Override
						public String loadInBackground() {//后台运行
							//----------------------------------------------------------向服务器提交数据
							http.setSessionId(HttpRam.getSessionId());//设置session
							Log.i(TAG, "setSessionId");
							GetPassword1Bean bean=new GetPassword1Bean();//创建查询参数POJO
							bean.setFunType("getPassWord");
							bean.setUserOrMobile(userOrMobile);
							// The bean's fields become URL query parameters in the server's URL
							// charset and are appended to the reset-password endpoint.
							String urlParame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());//将POJO转换成URL参数
							String url=HTTPURL.getResetPassword() + urlParame;//拼接URL
							Log.i(TAG, "url=" + url);//最终的URL
							// The raw bytes are converted from the server text charset to the
							// local charset before JSON parsing.
							String result = Charset.convertString(http.doGet(url),	HttpRam.getTextcharset(), HttpRam.getLocalcharset());//从服务器获得回应	
							return result;
						}
						@Override
						protected void onHttpFailed(HttpTool.Error error, Exception e,int httpStatusCode, byte[] bytes) {
							Log.e(TAG, "onHttpFailed():error:" + error + ",responseCode:" + httpStatusCode);
						}
					};
					loader.setDialogShowable(false);
					return loader;
				}

				@Override
				public void onLoadFinished(Loader<String> loader, String string) {
					destroyLoader();
					Log.i(TAG, "show result===" + string);
					GetPassword2Bean bean = GJson.parseObject(string, GetPassword2Bean.class);// 获得自服务器的回应
					if (bean == null) {
						Log.e(TAG, "GetPassword2Bean bean == null");
					} else {
						int errorCode = bean.getResult();// 获取服务器返回的错误码
						String errorText = bean.getResultMsg();// 获取服务器返回的错误信息
						if (errorCode == 1) {
							// On success, resultMsg carries the phone and the code id joined by
							// '='. For example, "abc|Vid=42" splits into "abc|Vid" and "42",
							// giving PhoneStr "abc" and checkCodeID "42".
							String[] Vid = errorText.split("=");
							// Fewer than two pieces means the message has no '=', so no code id
							// can be taken from it.
							if(Vid.length<2){
								Prompt.showError(context, "获取验证码失败");
							}else{
								Log.d(TAG, "Vid[0]:" + Vid[0] + "Vid[1]:" + Vid[1]);
								PhoneStr = Vid[0].replace("|Vid", "");
								if(PhoneStr==null){
									Prompt.showError(context, "获取手机号失败");
								}else{
									Log.d(TAG, "PhoneStr:" + PhoneStr);
									// The new id replaces the one from the intent, so the next
									// button checks against the latest code.
									checkCodeID = Vid[1];
									Log.i(TAG, "checkCodeID: " + checkCodeID);
								}			
							}
						} else if (errorCode == 0) {
							if (errorText != null) {
								Prompt.showWarning(context, errorText);
							}
						} else if (errorCode == 100) {
							HttpOperate.handleTimeout(context);// 更新登录状态
						} else {
							Prompt.showError(context, "数据异常");
						}
					}
				}

				@Override
				public void onLoaderReset(Loader<String> arg0) {
					
				}

			}	;
			// The first request uses initLoader; later ones use restartLoader, which replaces any
			// loader with id 1 and sends the request again.
			getSupportLoaderManager().initLoader(1, null, myLoader);
		}else{
			getSupportLoaderManager().restartLoader(1, null, myLoader);
		}

	}

	/**
	 * 设置验证码按钮的计时
	 */
	private void setCodeOutTime(){
		btn_find_pwd_get_phone.setClickable(false);
		Message myMsg=new Message();
		myMsg.what=CODE_OUT_TIME;
		myHandler.sendMessageDelayed(myMsg, 1000);//发送Message
	}
	
	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("找回密码");//1、设置TitleBar
		super.onAttachedToWindow();
		// This back view only finishes this screen and, unlike step three, does not set
		// FindPasswordUI.isBackOperate.
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FindPassword2UI.this.finish();
			}
	    });
	}
	
	@Override
	protected void onStartLoader() {
	}

	@Override
	protected byte[] doInBackgroundLoader() {//在后台运行
		//----------------------------------------------------------向服务器提交数据
		HttpTool http = super.getTaskLoader().getHttp();
		http.setSessionId(HttpRam.getSessionId());//设置session
		Log.i(TAG, "setSessionId");
		GetVerifyCode1Bean bean=new GetVerifyCode1Bean();//创建查询参数POJO
		bean.setFunType("VerifyCode");
		// checkCodeID must be decimal digits here; the next button only screens out null and empty
		// ids.
		int vID = Integer.parseInt(checkCodeID);
		bean.setVid(vID);
		String code = et_get_phone_input.getText().toString().trim();
		bean.setCode(code);
		String urlParame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());//将POJO转换成URL参数
		String url=HTTPURL.getResetPassword() + urlParame;//拼接URL
		Log.i(TAG, "url=" + HTTPURL.getResetPassword());//不记录含验证码的参数
		byte[] bytes = http.doGet(url);//从服务器获得回应		
		return bytes;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {
		super.destroyLoader();
		Log.i(TAG, "show bytes-->" + bytes);
		// The reply is decoded with the same charset pair as the resend request before it is
		// parsed.
		String resultText = Charset.convertString(bytes, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
		Log.i(TAG, "show result===" + resultText);
		GetPassword2Bean bean=GJson.parseObject(resultText, GetPassword2Bean.class);//获得自服务器的回应
		if(bean==null){
			Log.e(TAG, "GetPassword2Bean bean == null");
		}else{
			int errorCode = bean.getResult();//获取服务器返回的错误码
			String errorText = bean.getResultMsg();//获取服务器返回的错误信息
			// Only result 1 moves on. FindPassword3UI is started without extras and takes the
			// account from FindPasswordUI.userOrMobile.
			if(errorCode==1){//验证码正确
				AbsUI.startUI(context, FindPassword3UI.class);
			}else{
				// Results 0 and 2 show the server message only when one is sent; unlike the resend
				// reply, 100 falls into the generic error here.
				if(errorCode==0){//服务器端错误
					if(errorText!=null){
						Prompt.showError(context, errorText);
					}
				}else if(errorCode==2){//验证码错误
					if(errorText!=null){
						Prompt.showError(context, errorText);
					}
				}else{
					Prompt.showError(context, "数据异常");
				}
			}			
		}
	}
	
}
