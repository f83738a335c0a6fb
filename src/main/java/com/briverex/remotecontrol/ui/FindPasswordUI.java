/*
 * First step of password recovery. The user types an account and retypes a generated image code,
 * and the code is compared on the device before any request is sent. When it matches, the account
 * is stored in the static userOrMobile and a loader is started. The loader sends a getPassWord GET
 * request and parses the reply. On success it opens FindPassword2UI with the account, the masked
 * phone and the check code id.
 */
package com.briverex.remotecontrol.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.util.Log;
import com.tools.widget.CheckCodeEditText;
import com.tools.widget.EditTextDeleteView;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.GetPassword1Bean;
import com.briverex.remotecontrol.http.bean.GetPassword2Bean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.ram.LoaderID;

public class FindPasswordUI extends AbsUI2{

	public static final String TAG=FindPasswordUI.class.getSimpleName();
	
	/**
	 * Set back to false on every resume.
	 */
	public static boolean isBackOperate=false;
	
	/**
	 * Static so the background loader can read the account that the click handler saved just
	 * before it started the loader.
	 */
	public static  String userOrMobile;
	
	
	    private	TitleBar titleBar; 
	
		private LinearLayout linear_edit_input;
		private EditTextDeleteView editText;
		
		private LinearLayout linear_check_code_input;
		private CheckCodeEditText checkCodeEditText;
		
		private Button btn_find_pwd_next;
	    
	    protected void onCreate(Bundle savedInstanceState) {
			super.setContentView(R.layout.ui_find_password);
			super.onCreate(savedInstanceState);
		}
	    
		@Override
		protected void onResume() {
			super.onResume();
			
			isBackOperate=false;
			
			Log.i(TAG, "isBackOperate:" + isBackOperate);
			
			if(checkCodeEditText!=null){
				// Draws a new image code each time the screen returns to the front, so a code seen
				// earlier no longer matches.
				checkCodeEditText.createNewBitmap();
			}
		}
		
		@Override
		protected void initControl() {
			titleBar=new TitleBar();
			
			linear_edit_input=(LinearLayout)super.findViewById(R.id.linear_edit_input);
			
			editText = new EditTextDeleteView(context,"帐    号");
			editText.setHintText("请输入帐号");
			linear_edit_input.addView(editText);
			
			
			linear_check_code_input=(LinearLayout)super.findViewById(R.id.linear_check_code_input);
			
			checkCodeEditText = new CheckCodeEditText(context);
			linear_check_code_input.addView(checkCodeEditText);
		
			btn_find_pwd_next=(Button)findViewById(R.id.btn_find_pwd_next);
		}	
				
		@Override
		protected void initControlEvent() {
			btn_find_pwd_next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// Checks run in order: account present, then code present, then code matches;
					// only the last leads to a request.
					String inputStr=editText.getText().toString().trim();
					if(inputStr.length()==0){
						Prompt.showWarning(context, "请输入账号");
					}else{
						String codeInputStr=checkCodeEditText.getText().toString().trim();
						if(codeInputStr.length()==0){
							Prompt.showWarning(context,"请输入验证码");
						}else{
							// Both sides are lowercased, so typing "ab3k" matches a displayed
							// "AB3K".
							if(codeInputStr.toLowerCase().equals(
									checkCodeEditText.getRandomCode().toLowerCase())){

								userOrMobile=editText.getText().toString().trim();
								
								//send http request to get the phone check code
								getPhoneCheckCode();
								}else{
									Prompt.showWarning(context,"验证码错误");
								}
						}
					
					}
				}
			});
		}
		
		private void getPhoneCheckCode(){
			// The started loader runs doInBackgroundLoader off the main thread and hands its bytes
			// to onFinishedLoader.
			super.startLoader(LoaderID.Get_PhoneCheckCode_Loader_ID);
		}

		@Override
		protected void initMember() {
			super.addFgm(R.id.titleBar,titleBar);
		}

		@Override
		public void onAttachedToWindow() {
			
			titleBar.setTitle("找回密码");
			
			super.onAttachedToWindow();
			
			titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					 //隐藏软键盘
		    		InputMethodManager inputMethodManager =
		    	            (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						
		    		inputMethodManager.hideSoftInputFromWindow(FindPasswordUI.this.getCurrentFocus().getWindowToken(),
		    	            InputMethodManager.HIDE_NOT_ALWAYS);
		    		
		    		FindPasswordUI.this.finish();					
				}
			});
		}

		@Override
		protected void onStartLoader() {
		}

		@Override
		protected byte[] doInBackgroundLoader() {
			HttpTool http =super.getTaskLoader().getHttp();
			// The stored session id is attached so the server can tie this request to the current
			// session.
			http.setSessionId(HttpRam.getSessionId());
			Log.i(TAG, "setSessionId");
			
			GetPassword1Bean bean=new GetPassword1Bean();
			bean.setFunType("getPassWord");
			bean.setUserOrMobile(userOrMobile);
			// The bean's fields are URL-encoded in the configured URL charset and appended to the
			// reset-password base URL.
			String urlParame = BeanTool.toURLEncoder(bean,HttpRam.getUrlcharset());

			String url = HTTPURL.getResetPassword() + urlParame;
			Log.i(TAG, "url=" + url);
			
			byte[] bytes = http.doGet(url);
			return bytes;
		}

		@Override
		protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {
			// The loader is destroyed before the result is handled.
			super.destroyLoader();
			
			Log.i(TAG, "show bytes-->" + bytes);
			// The reply is decoded from the server's text charset into the local charset before
			// JSON parsing.
			String resultText=Charset.convertString(bytes,HttpRam.getTextcharset(),HttpRam.getLocalcharset());
			Log.i(TAG, "show result===" + resultText);
			
			GetPassword2Bean bean=GJson.parseObject(resultText,GetPassword2Bean.class);
			
			if(bean==null){
				Log.e(TAG, "GetPassword2Bean bean == null");
			}else{
				
				// Result 1 is success, 0 shows the server's message, 100 goes to timeout handling,
				// and any other value shows a generic error.
				int errorCode=bean.getResult();
				String errorText=bean.getResultMsg();
				
				//success
				if(errorCode==1){	
					//resultMsg holds the phone and the check code id, separated by "|Vid="
					String[] Vid=errorText.split("=");
					
					// Fewer than two parts means the message had no "=", so there is no check code
					// id.
					if(Vid.length<2){
						Prompt.showError(context, "获取验证码失败");
					}else{
						Log.d(TAG, "Vid[0]:" + Vid[0] + "Vid[1]:" + Vid[1]);
						
						String PhoneStr=Vid[0].replace("|Vid","");
						
						if(PhoneStr==null){
							Prompt.showError(context, "获取手机号失败");
						}else{
							Log.d(TAG,"PhoneStr:"+ PhoneStr);
							
							Intent intent=new Intent();
							// These three extras carry the account, the check code id and the
							// phone into FindPassword2UI.
							intent.putExtra("userOrMobile", userOrMobile);
							intent.putExtra("CheckCodeID",Vid[1]);
							intent.putExtra("PhoneStr", PhoneStr);
	
							AbsUI.startUI(context, FindPassword2UI.class, intent);		
						}
					}	
				}else if(errorCode==0){
					// A null message shows nothing at all.
					if(errorText!=null)	Prompt.showWarning(context, errorText);
				}else if(errorCode==100){
					HttpOperate.handleTimeout(context);
				}else {
					Prompt.showError(context, "数据异常");
				}
			}
		}
	}
