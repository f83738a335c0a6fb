/*
 * Records a vehicle's previous maintenance on a dialog-styled screen and sends it to the server.
 * The launching intent supplies a total mileage. The user picks a date and time in a dialog, and
 * types a mileage and an optional remark. The commit button checks the input and copies it into
 * the mileage, time and remark fields, which commit() then reads to build a GET URL.
 * CommitTaskHttpWait runs that request in the background and reacts to the server's error code.
 * titleBar is created in initControl and then used by initMember and onAttachedToWindow, so
 * initControl must run first.
 */
package com.briverex.remotecontrol.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.DatetimeUtil;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.CarDoneMaintenance1Bean;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.widget.DatetimeAlertDailog;

import java.util.Date;

/**
 * @Description:上次保养弹出界面
 */
public class CarMainteRebookUI extends AbsUI {

	public static final String TAG = CarMainteRebookUI.class.getSimpleName();
	// UI
	protected TitleBar titleBar;
	private TextView tvTime =null;
	private EditText editRemark = null;
	private EditText editMileage =null;
	private Button btnCommit = null;

	private String totalMileage = "";
	private double totalVallue = 0.0;
	private String mileage = "";
	private String time = "";
	private String remark = "";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry a "totalMileage" extra; its toString() value is kept as
		// text and also parsed as a number.
		totalMileage = getIntent().getExtras().get("totalMileage").toString();
		Log.i(TAG, "totalMileage: " + totalMileage);
		try {
			totalVallue = Double.parseDouble(totalMileage);
		}catch(NumberFormatException e) {
			// If the text is not numeric, totalVallue stays 0.0 and the screen still opens.
			Log.e(TAG, "totalMileage NumberFormatException");
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void initControl() {

		titleBar = new TitleBar();
		setContentView(R.layout.ui_car_mainte_rebook_dialog);
		tvTime = (TextView) findViewById(R.id.edit_rebook_time);
		// Tapping the time field opens a 24-hour date-time picker instead of allowing typed input.
		tvTime.setOnClickListener(new View.OnClickListener() {


			public void onClick(View v) {
				final DatetimeAlertDailog datetimeDialog = new DatetimeAlertDailog(ui);
				datetimeDialog.setIs24HourView(true);
				datetimeDialog.setTitle("选择上次预约时间");
				datetimeDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String time = datetimeDialog.getDatetime();
						Log.e(TAG, "select time:" + time);
						// The picked value is only shown in tvTime; the commit handler reads it
						// back from there.
						tvTime.setText(time);
					}
				});
				//日期选择点击取消
				datetimeDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick( DialogInterface dialog,int which){
						
					}
				});
				datetimeDialog.create().show();
			}
		});
		editRemark = (EditText) findViewById(R.id.edit_rebook_remark);
		editMileage = (EditText)findViewById(R.id.edit_rebook_mileage);
		btnCommit = (Button) findViewById(R.id.btn_rebook_commit);
		btnCommit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// These fields are the values commit() puts into the request, so they must be set
				// before commit() is called.
				remark = editRemark.getText().toString().trim();
				mileage = editMileage.getText().toString().trim();
				time = tvTime.getText().toString().trim();
				//判断时间
				Date date = DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm", time);
				Prompt p = new Prompt(context);
				p.setIcon(R.drawable.tools_prompt_error);
				
				// 空格教验
				if (mileage.length() == 0) {
					p.setText("上次保养里程不能为空");
					p.show();
					return;
				}
				
			
				if (time.length() == 0) {
					p.setText("上次保养时间不能为空");
					p.show();
					return;
				}
				
				//时间是否大于当前时间
				if(!DatetimeUtil.isPassDate(date)) {
					p.setText("上次保养时间不能大于当前时间");
					p.show();
					return;
				}
				commit();
			}
		});
	}
	
	public void commit() {
		
		CarDoneMaintenance1Bean bean = new CarDoneMaintenance1Bean();
		bean.setFunType("donemaintenance");
		// The request fields come from the current user, the object at index 0 and the values
		// taken from the form.
		bean.setObjectID(UserOperate.getCurrentObjectID(0));
		bean.setElaborate(remark);
		bean.setMileage(mileage);
		bean.setFinishDate(time);
		bean.setUserName(LoginOperate.getCurrentAccount());
		// The bean's properties are URL-encoded in the HTTP URL charset and appended to the base
		// URL from HTTPURL.getRescue().
		String url_parame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
		String url = HTTPURL.getRescue()+url_parame;
		Log.e(TAG, "url:" + url);
		CommitTaskHttpWait commitTask = new CommitTaskHttpWait(ui);
		// The full URL becomes params[0] in doInBackground.
		commitTask.execute(url);
	
	}
	@Override
	protected void initControlEvent() {

	}

	protected void initMember() {
		super.addFgm(R.id.titleBar, titleBar);
	}



	public void onAttachedToWindow() {
		Log.e(TAG, "onAttachedToWindow()");
		titleBar.setTitle("已保养");
		super.setViewVisibility(titleBar.getLeftView(1),true);
		titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back_selector);
		// The left title-bar button closes this screen without submitting.
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		super.onAttachedToWindow();
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onStartLoader() {

	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {
		
	}

	/**
	 * Sends the GET request off the UI thread. The wait behaviour comes from AbsTaskHttpWait, and
	 * HTTP failures go to HttpOperate.
	 */
	class CommitTaskHttpWait extends AbsTaskHttpWait<String, String, String> {

		public CommitTaskHttpWait(FragmentActivity ui) {
			super(ui);
		}

		@Override
		protected void onHttpFailed(HttpTool.Error error, Exception e, int responseCode, byte[] out) {
			HttpOperate.handleHttpFailed(ui, error, e, responseCode);
		}

		@Override
		protected String doInBackground(String... params) {
			Log.d(TAG, params[0]);
			// The response bytes are converted from the server text charset to the local charset
			// before parsing.
			String result = Charset.convertString(http.doGet(params[0]), 
					HttpRam.getTextcharset(), HttpRam.getLocalcharset());
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.e(TAG, "result: " + result);
			// If no error message can be parsed, nothing is shown and only the base handling runs.
			ErrorMsgBean errorMsg = HttpOperate.getErrorMsg(ui, result);
			if (errorMsg != null) {
				Log.e(TAG, "Err:" + errorMsg.getErr());
				Log.e(TAG, "Msg:" + errorMsg.getMsg());
				int err = errorMsg.getErr();
				Prompt prompt = new Prompt(ui);
				prompt.setBackgroundResource(R.drawable.tools_prompt);
				// An err of 1 means success: a prompt is shown and the screen closes. An err of
				// 100 is handed to the login timeout handling and returns before
				// super.onPostExecute. Any other value shows a failure prompt and leaves the form
				// open for another try.
				if (err == 1) {
					prompt.setIcon(R.drawable.tools_prompt_successed);
					prompt.setText("提交成功.");
					prompt.show();
					finish();
				} else if(err == 100) {
					LoginOperate.timeoutHandle(context);
					return;
				} else {
					prompt.setIcon(R.drawable.tools_prompt_error);
					prompt.setText("提交失败！请重试");
					prompt.show();
				}
			}
			
			super.onPostExecute(result);
		}
		
	}
	
}
