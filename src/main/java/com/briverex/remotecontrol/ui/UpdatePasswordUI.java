/*
 * Implements the change-password screen for the logged-in account. A button click checks the typed
 * old, new and repeated passwords against the locally stored user record, then builds a GET URL
 * into the shared url field and restarts loader 0. The loader's background task fetches that URL
 * and converts the reply between charsets. The main-thread callback acts on the parsed err code:
 * on success it clears the stored password, stops the push service and returns to LoginUI; on a
 * token timeout it hands off to the login timeout handling.
 */
package com.briverex.remotecontrol.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tools.app.AbsUI;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.sqlite.SQLiteSingle;
import com.tools.task.AbsTaskHttpWait;
import com.tools.task.AbsTaskLoaderHttpWait;
import com.tools.util.Log;
import com.tools.util.VerifyUtil;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.http.bean.UpdatePwd1Bean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.PushServiceOperate;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.sqlite.bean.UserInfo;

public class UpdatePasswordUI extends AbsUI {
	
	public static final String TAG = UpdatePasswordUI.class.getSimpleName();
	
	TitleBar titleBar;
	Prompt prompt;
	private Button mUpdatePwdBtn;
	private TextView mTvUserName;
	private EditText mOldPwdEdit;
	private EditText mPwdEdit;
	private EditText mRepeatPwdEdit;
	
	/**
	 * 存放URL
	 */
	private String url = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base onCreate runs, so any view lookups made during that
		// call can find these views.
		setContentView(R.layout.update_password_view);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		mUpdatePwdBtn = (Button)ui.findViewById(R.id.button_updatepwd);
		mTvUserName = (TextView)ui.findViewById(R.id.textView_userName);
		mOldPwdEdit = (EditText)ui.findViewById(R.id.editText_old_password);
		mPwdEdit = (EditText)ui.findViewById(R.id.editText_new_password);
		mRepeatPwdEdit = (EditText)ui.findViewById(R.id.editText_repeat_password);
	}

	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar_update_pwd, titleBar);
		String UserName = LoginOperate.getCurrentAccount();
		if(!isEmptyString(UserName)){
			
			mTvUserName.setText(UserName);
		
		}
		// The prompt starts with the warning icon, which the demo-account message uses until
		// initValidateDate or a load result changes it.
		prompt = new Prompt(context);
		prompt.setBackgroundResource(R.drawable.tools_prompt);
		prompt.setIcon(R.drawable.tools_prompt_warning);
		
		// This only builds the callbacks; no request starts until execute() is called.
		initLoader();
	}

	@Override
	protected void onStartLoader() {
		
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] result) {
		
	}

	@Override
	protected void initControlEvent() {
		mUpdatePwdBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initValidateDate();
			}
		});
	}

	/**
	 * Checks run in a fixed order and stop at the first failure. An empty stored account or
	 * password only logs. Each input check shows one prompt. For example, typing the stored
	 * "abc123" as both old and new password passes every earlier check and is rejected only by the
	 * last one.
	 */
	private void initValidateDate() {
		if(LoginOperate.isCurrentAccountDemo()){
			prompt.setText("演示账号不能修改密码");
			prompt.show();;
			
		}else{
			
			UserInfo userInfo = UserOperate.getCurrentUserInfo();
			
			String UserName = userInfo.getAccount();
			String UserPass =  userInfo.getPassword();
			
			// Set on every non-demo click and never reset, so later prompts, including the demo
			// one, keep the error icon until a successful result replaces it.
			prompt.setIcon(R.drawable.tools_prompt_error);
			String oldEditPwd	= mOldPwdEdit.getText().toString().trim();
			// Despite its name, newUserName holds the trimmed new password, and newRepeatUserName
			// holds its confirmation.
			String newUserName	= mPwdEdit.getText().toString().trim();
			String newRepeatUserName	= mRepeatPwdEdit.getText().toString().trim();
			
			if (isEmptyString(UserName)) {
				Log.i(TAG, "获取账号为空！UserName == " + UserName);
				return;
			}
			if (isEmptyString(UserPass)) {
				Log.i(TAG, "获取密码为空！UserPass == " + UserPass);
				return;
			}
			
			if(isEmptyString(oldEditPwd)){
				prompt.setText("请输入旧密码！");
				prompt.show();;
				return;
			}
			
			if(!oldEditPwd.equals(UserPass)){
				prompt.setText("旧密码不正确！");
				prompt.show();;
				return;
			}
			
			if(isEmptyString(newUserName)){
				prompt.setText("请输入新密码！");
				prompt.show();;
				return;
			}
			
			if(!VerifyUtil.isPasswordStandard(newUserName)){
				prompt.setText("新密码输入不合法！");
				prompt.show();;
				return;
			}
			
			if(isEmptyString(newRepeatUserName)){
				prompt.setText("请输入确认密码！");
				prompt.show();;
				return;
			}
			if(!newRepeatUserName.equals(newUserName)){
				prompt.setText("两次密码不一致！");
				prompt.show();;
				return;
			}
			
			if(UserPass.equals(newUserName)){
				
				prompt.setText("新旧密码不能一致！");
				prompt.show();;
				return ;
				
			}
						
				
				UpdatePwd1Bean bean = new UpdatePwd1Bean();
				bean.setFunType("UpdatePass");
				bean.setUserName(UserName);
				bean.setUserPass(newUserName);
				// The bean's fields are URL-encoded into a query string using the configured URL
				// charset and appended to the update base URL.
				String path = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
				url = HTTPURL.getUppwd() + path;
				// the query carries the new password, so only the base URL is logged
				Log.i("UpdatePasswordActivity---url", HTTPURL.getUppwd());
				execute();
				
		}	
			
	}
	
	AbsTaskHttpWait<String, String, String> task = null;
	
	private LoaderManager.LoaderCallbacks<String> loader_List;	

	private int loaderID_List = 0;

	/**
	 * Creates the callbacks only once, so repeated calls reuse the same instance for loader 0.
	 */
	public void initLoader() {
		if (loader_List == null) {
			loader_List = new LoaderManager.LoaderCallbacks<String>() {

				@Override
				public Loader<String> onCreateLoader(int id, Bundle args) {
					AbsTaskLoaderHttpWait<String> loaderCarList = new AbsTaskLoaderHttpWait<String>(ui) {
						@Override
						public String loadInBackground() {
							Log.i(TAG, "url==============" + HTTPURL.getUppwd());
							// Runs off the main thread. The response bytes are converted from the
							// server text charset to the local charset before parsing.
							String result = Charset.convertString(http.doGet(UpdatePasswordUI.this.url), HttpRam.getTextcharset(), HttpRam.getLocalcharset());
							return result;
						}

						@Override
						protected void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] out) {
							Log.e(TAG, "onHttpFailed():error:" + error + ",responseCode:" + responseCode);
							HttpOperate.handleHttpFailed(ui, error, exception, responseCode);
						}
					};
					return loaderCarList;
				}

				@Override
				public void onLoadFinished(Loader<String> loader, String data) {
					// Stopping the loader keeps it from delivering the same result again if it is
					// restarted or the screen comes back.
					if (loader != null){
						loader.stopLoading();
					}
					Log.i(TAG, "onLoadFinished result===" + data);
					boolean isResultSuccessed = false;
					// A null result skips both branches below and falls through to the failure
					// prompt.
					ErrorMsgBean errorMsg = HttpOperate.getErrorMsg(ui, data);
					
					if (errorMsg != null){
						int err = errorMsg.getErr();
						errorMsg.getMsg();
						Log.i(TAG, "err===" + err);
						
						// An err value of 1 is success, and 100 means the token has expired. Any
						// other value is treated as a failure.
						if (err == 1) {
							isResultSuccessed = true;
							prompt.setIcon(R.drawable.tools_prompt_successed);
							prompt.setText("密码修改成功");
							prompt.show();
							
							//修改数据库数据
							UserInfo userInfo = UserOperate.getCurrentUserInfo();
							
							String UserName = userInfo.getAccount();
							// Single quotes in the account are doubled for the SQL literal; for
							// example, O'Neil becomes account = 'O''Neil'.
							String where = String.format("account = '%s'", UserName == null ? null : UserName.replace("'", "''"));
							UserInfo info = new UserInfo();
							info.setAccount(UserName);
							info.setPassword("");
							// Auto-login goes off with the password, so the next start shows LoginUI.
							SQLiteSingle.getInstance().update(info, where, "password", "isAutoLogin");
							
							//重新登陆
							PushServiceOperate.stop(context);
							AbsUI.startClearTopUI(ui, LoginUI.class);
						}

						// 处理token过期
						else if (err == 100) {
							LoginOperate.timeoutHandle(context);
							// Returns early so the generic failure prompt below is not shown on
							// top of the timeout handling.
							return;

						}
						
					}
					if (!isResultSuccessed) {
						prompt.setText("密码修改失败！请重试");
						prompt.show();
						HttpOperate.handleResultHttpError(ui, errorMsg);
					}
				}

				@Override
				public void onLoaderReset(Loader<String> loader) {
					Log.e(TAG, "onLoaderReset()");
				}
			};
		}
	}

	public void execute() {
		// restartLoader drops any running load with this ID and creates a new loader through
		// onCreateLoader, so a repeated click starts a fresh request.
		this.getSupportLoaderManager().restartLoader(loaderID_List, null, loader_List);
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy(end)");
		// Destroying the loader before the base teardown stops a pending reply from reaching the
		// callbacks of a finished screen.
		this.getSupportLoaderManager().destroyLoader(loaderID_List);
		super.onDestroy();
	}

	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("修改密码");
		super.onAttachedToWindow();
		// The title bar's left view at index 1 closes this screen.
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
