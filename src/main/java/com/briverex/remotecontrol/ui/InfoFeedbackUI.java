/*
 * Collects free-text feedback, counts its characters as the user types, and submits it as a GET
 * request through the base class's loader. A click on the commit button checks for empty text, the
 * 500-character limit and a network connection before calling startLoader. doInBackgroundLoader
 * then builds the URL-encoded request from the current text and session id, and onFinishedLoader
 * acts on the error code in the reply. The unsent draft lives in shared preferences under one key:
 * saveInfo writes it on back press and on state save, initData restores it into the edit box, and
 * a successful submit clears it.
 */
package com.briverex.remotecontrol.ui;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tools.app.AbsUI2;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.share.SharePresSingle;
import com.tools.task.LoaderConfig;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.http.bean.InfoFeedback1Bean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.ram.LoaderID;
import com.briverex.remotecontrol.ram.SharePresSet;

public class InfoFeedbackUI extends AbsUI2{
	public final static String TAG = InfoFeedbackUI.class.getSimpleName();
	
	TitleBar titleBar = null;
	int loader_id = LoaderID.info_feedback_Loader_ID;
	Prompt prompt = null;
	
	EditText edit_feedback_content;
	TextView tv_feedback_num;
	Button btn_feedback_commit;
	int word_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is inflated before super.onCreate, so any findViewById call made during
		// base-class setup already finds these views.
		setContentView(R.layout.ui_info_feedback);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		
		edit_feedback_content = (EditText) findViewById(R.id.edit_feedback_content);
		tv_feedback_num = (TextView) findViewById(R.id.tv_feedback_num);
		btn_feedback_commit = (Button) findViewById(R.id.btn_feedback_commit);
	}

	@Override
	protected void initControlEvent() {
		btn_feedback_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The warning icon is the default for both validation messages; only the
				// no-network branch switches to the error icon.
				prompt.setIcon(R.drawable.tools_prompt_warning);
				
				if (isEmptyString(edit_feedback_content.getText().toString())) {
					prompt.setText("请输入反馈信息");
					prompt.show();
				}else if(word_num > 500){
					prompt.setText("输入范围不能大于500");
					prompt.show();
				}else{
			
					NetworkState networkState = new NetworkState(ui);
					boolean isConnected = networkState.isConnected();
					if (!isConnected) {
						prompt.setIcon(R.drawable.tools_prompt_error);
						prompt.setText("无网络连接");
						prompt.show();
					}else{
						// Only the loader is started here; the request itself is built later in
						// doInBackgroundLoader from whatever text is in the box at that moment.
						startLoader(loader_id);
					}
				}
				
			}
		});
		
		edit_feedback_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				if (edit_feedback_content!=null&&edit_feedback_content
						.getText().toString()!=null) {
					
					// word_num is the length of the whole text in UTF-16 units, not a word count:
					// typing "你好" gives 2 and the label shows "2/500".
					word_num = edit_feedback_content.getText().toString().length();
				}
				
				if (tv_feedback_num!=null) {
					tv_feedback_num.setText(word_num + "/" + 500);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
			
		});
		
	}

	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar, titleBar);
		
		initData();
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.i(TAG, "onSaveInstanceState");
		
		saveInfo();
		
		super.onSaveInstanceState(outState);
	}
	
	private void initData(){
		prompt = new Prompt(ui);
		prompt.setBackgroundResource(R.drawable.tools_prompt);
		
		// A null value means no draft was ever saved; after a successful submit the stored value
		// is "", which restores an empty box.
		String index = SharePresSingle.getInstance().getString(SharePresSet.keyFeedbackIndex(), null);
		if(index != null){
			if (edit_feedback_content !=null) {
				edit_feedback_content.setText(index);
				// Puts the cursor after the restored text so typing continues at the end.
				edit_feedback_content.setSelection(edit_feedback_content.getText().toString().length());
			}
		}
		
		LoaderConfig loaderConfig = new LoaderConfig();
		// The wait dialog is shown while the request runs and the user cannot dismiss it.
		loaderConfig.setDialogCloseable(false);
		loaderConfig.setDialogShowable(true);
		super.setLoaderConfig(loaderConfig);
	}
	
	private void saveInfo(){
		if (edit_feedback_content!=null&&isEmptyString(edit_feedback_content
				.getText().toString())) {
			SharePresSingle.getInstance().putString(SharePresSet.keyFeedbackIndex(), "");
		} else {
			SharePresSingle.getInstance().putString(SharePresSet.keyFeedbackIndex(), edit_feedback_content
					.getText().toString());
		}
	}

	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("意见反馈");
		super.setViewVisibility(titleBar.getLeftView(1), true);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		super.onAttachedToWindow();
	}
	
	@Override
	public void onBackPressed() {
		// The draft is saved before super.onBackPressed so it survives leaving the screen; the
		// title bar's back button also routes here.
		saveInfo();
		super.onBackPressed();
	}

	@Override
	protected void onStartLoader() {
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		HttpTool http = super.getTaskLoader().getHttp();
		// The stored session id ties the request to the logged-in account on the server.
		http.setSessionId(HttpRam.getSessionId());
		Log.i(TAG, "setSessionId--->"+HttpRam.getSessionId());
		
		InfoFeedback1Bean bean = new InfoFeedback1Bean();
		bean.setUserName(LoginOperate.getCurrentAccount().toString());
		bean.setFunType("add");
		if (edit_feedback_content!=null&&edit_feedback_content.getText().toString()!=null) {
			bean.setDescription(edit_feedback_content.getText().toString());
		}
		
		// The bean's fields become a URL-encoded query string in the URL charset, which is
		// appended directly to the feedback endpoint.
		String data = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
		String url = HTTPURL.getFeedBack() + data;
		Log.i(TAG, "url: " + url);
		
		byte[] out = http.doGet(url);
		return out;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {
		super.destroyLoader();
		
		// Reply bytes are re-decoded from the server's text charset into the local charset before
		// JSON parsing.
		String result = Charset.convertString(data, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
		Log.i(TAG, "show result===" + result);
		
		// Error code 1 means success, 0 shows the server message, and 100 triggers timeout
		// handling; a null bean or any other code does nothing.
		ErrorMsgBean errorBean = HttpOperate.getErrorMsg(ui, result);
		if(errorBean != null){
			int err = errorBean.getErr();
			String errMsg = errorBean.getMsg();
			
			if(err==1){
				Prompt.showSuccessful(context, errMsg);
				
				if (edit_feedback_content!=null) {
					edit_feedback_content.setText("");
				}
				// The stored draft is cleared as well, so a later visit does not restore text that
				// has already been sent.
				SharePresSingle.getInstance().putString(SharePresSet.keyFeedbackIndex(), "");
				
				finish();
				
			}else if(err==0){
				Prompt.showError(context, errMsg);
				
			}else if(err==100){
				HttpOperate.handleTimeout(context);
			} 
		}
	}
	
	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.destroyLoader();
		super.onDestroy();
	}
	
}
