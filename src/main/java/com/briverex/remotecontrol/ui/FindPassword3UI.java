/*
 * Final password-recovery step, where the user types a new password twice. After local checks, the
 * base-class loader sends it, with the account from FindPasswordUI.userOrMobile, to the reset
 * endpoint. Result 1 hides the keyboard and opens LoginUI through startClearTaskUI; other results
 * show a message or pass a session timeout to HttpOperate. The title-bar back button sets
 * FindPasswordUI.isBackOperate before finishing, which makes step two close itself when it
 * resumes.
 */
package com.briverex.remotecontrol.ui;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.tools.app.AbsUI2;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.util.VerifyUtil;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.GetPassword2Bean;
import com.briverex.remotecontrol.http.bean.ModifyPwd1Bean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.ram.LoaderID;

/**
 * 找回密码3，设置新密码页面
 *
 */
public class FindPassword3UI extends AbsUI2 {
	public static final String TAG = FindPasswordUI.class.getSimpleName();
	private TitleBar titleBar;//标题栏
	private EditText et_new_password;//密码输入框
	private EditText et_new_password2;//确定密码输入框
	private Button btn_find_pwd_commit;//完成按钮
	
	/**
	 * Written on each tap of the commit button and read by doInBackgroundLoader when the request
	 * is built.
	 */
	private String newPwd;//新密码
	private String newPwd2;//确定新密码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ui_find_password3);
		super.onCreate(savedInstanceState);		
	}

	@Override
	protected void initControl() {
		titleBar=new TitleBar();
		et_new_password=(EditText) findViewById(R.id.et_new_password);
		et_new_password2=(EditText) findViewById(R.id.et_new_password2);
		btn_find_pwd_commit=(Button) findViewById(R.id.btn_find_pwd_commit);
		}

	@Override
	protected void initControlEvent() {
		btn_find_pwd_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Checks run in order: empty new password, empty confirmation, the VerifyUtil
				// rule, then equality, and only the first failure is shown. The text is not
				// trimmed, so spaces count as characters.
				newPwd = et_new_password.getText().toString();
				if(newPwd.length()==0){
					Prompt.showWarning(context, "请输入新密码");
				}else{
					newPwd2 = et_new_password2.getText().toString();
					if(newPwd2.length()==0){
						Prompt.showWarning(context, "请输入确认密码");
					}else{
						if(!VerifyUtil.isPasswordStandard(newPwd)){
							Prompt.showWarning(context, "密码输入不合法");
						}else{
							if(!newPwd.equals(newPwd2)){
								Prompt.showWarning(context, "新密码与确认密码不一致");
							}else{
								startLoader(LoaderID.Reset_Password_Loader_ID);
							}
						}
					}
				}
			}
		});
	}

	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar, titleBar);
	}
	
	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("找回密码");//1、设置TitleBar
		super.onAttachedToWindow();
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FindPasswordUI.isBackOperate = true;
				FindPassword3UI.this.finish();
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
		ModifyPwd1Bean bean=new ModifyPwd1Bean();//创建查询参数POJO
		bean.setFunType("ModifyPass");
		// The account comes from FindPasswordUI's static field rather than the intent, since step
		// two starts this screen with no extras.
		bean.setUserOrMobile(FindPasswordUI.userOrMobile);
		bean.setPassword(newPwd);
		
		String urlParame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());//将POJO转换成URL参数
		String url=HTTPURL.getResetPassword() + urlParame;//拼接URL
		Log.i(TAG, "url=" + HTTPURL.getResetPassword());//不记录含密码的参数
		byte[] bytes = http.doGet(url);//从服务器获得回应		
		return bytes;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {
		super.destroyLoader();
		Log.i(TAG, "show bytes-->" + bytes);
		// Decoded with the same charset pair as step two's verification reply before JSON parsing.
		String resultText = Charset.convertString(bytes, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
		Log.i(TAG, "show result===" + resultText);
		GetPassword2Bean bean=GJson.parseObject(resultText, GetPassword2Bean.class);//获得自服务器的回应
		if(bean==null){
			Log.e(TAG, "GetPassword2Bean bean == null");
		}else{
			int errorCode = bean.getResult();//获取服务器返回的错误码
			String errorText = bean.getResultMsg();//获取服务器返回的错误信息
			if(errorCode==1){//修改密码成功
				Prompt.showSuccessful(context, "密码修改成功");
				// The soft keyboard is hidden using the window token of the focused view before
				// LoginUI is opened.
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
				startClearTaskUI(context, LoginUI.class);
			}else{
				if(errorCode==0){//服务器端错误
					if(errorText!=null){
						Prompt.showError(context, errorText);
					}
				}else if(errorCode==2){
					if(errorText!=null){
						Prompt.showError(context, errorText);
					}
				}else if(errorCode==100){//Session timeout
					HttpOperate.handleTimeout(context);//更新登录状态		
				}else{
					Prompt.showError(context, "数据异常");
				}
			}			
		}
	}
	
}
