/*
 * Shows remote controls for the current vehicle. During setup it loads the vehicle's terminal
 * status once and sets the start/stop button to match. After that, each button tap sends one
 * control command over HTTP through its own loader. Both the status load and the command replies
 * end by posting START_CONTROL or END_CONTROL to myHandler, which is where isStartControl and the
 * start icon change. carID is filled in initMember and is put into the query string of both
 * requests. Replies are read through HttpOperate.getErrorMsg, where err 1 is success, 0 is failure
 * and 100 is a timeout.
 */
package com.briverex.remotecontrol.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.tools.app.AbsUI;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskLoaderHttpWait;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.bean.FaultScanRequestBean;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.http.bean.ShowAllCarInfo1Bean;
import com.briverex.remotecontrol.http.bean.ShowAllCarInfo2Bean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.ram.LoaderID;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：远程控制
 * 
 */

public class CarRemoteControlUI extends AbsUI {
	private static final String TAG = CarRemoteControlUI.class.getSimpleName();
	
	protected TitleBar titleBar;
	/**
	 * Id for the next command loader. It is used and then incremented on every command sent, so
	 * the loaders get ids 0, 1, 2 and so on, and each tap gets a new loader instead of replacing
	 * the previous one.
	 */
	private int loader_id = 0;

	private String carID; // 当前车辆ID

	LinearLayout linear_remote_content; // remote content布局
	ImageView img_car_remote_start; //开关车图标
	LinearLayout linear_car_remote_start; // 开关车布局
	LinearLayout linear_car_remote_lock; //上锁布局
	LinearLayout linear_car_remote_unlock; // 解锁布局
	LinearLayout linear_car_remote_wx; // 尾箱布局
	LinearLayout linear_car_remote_find; // 寻车布局

	/**
	 * Holds the vehicle entries from the PageData array of the status reply. It stays empty when
	 * the reply has no such array, and then the start icon keeps its layout default.
	 */
	List<ShowAllCarInfo2Bean> showAllList = new ArrayList<ShowAllCarInfo2Bean>();

	/**
	 * When true, the next tap on the start button sends command "11"; when false it sends "12".
	 * After creation only myHandler changes it.
	 */
	private boolean isStartControl = true; // 是否是开车控制
	private final int START_CONTROL = 0; // 发送开车控制消息
	private final int END_CONTROL = 1; // 发送关车控制消息
	
	

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ui_car_remote_control);
		super.onCreate(savedInstanceState);
	}

	protected void initControl() {
		titleBar = new TitleBar();
		linear_remote_content = (LinearLayout) findViewById(R.id.linear_remote_content);
		img_car_remote_start = (ImageView) findViewById(R.id.img_car_remote_start);
		linear_car_remote_start = (LinearLayout) findViewById(R.id.linear_car_remote_start);
		linear_car_remote_lock = (LinearLayout) findViewById(R.id.linear_car_remote_lock);
		linear_car_remote_unlock = (LinearLayout) findViewById(R.id.linear_car_remote_unlock);
		linear_car_remote_wx = (LinearLayout) findViewById(R.id.linear_car_remote_wx);
		linear_car_remote_find = (LinearLayout) findViewById(R.id.linear_car_remote_find);
	}

	/**
	 * Binds each button to one fixed command code. The start button chooses "11" or "12" from
	 * isStartControl at tap time, so it follows the last message myHandler handled.
	 */
	protected void initControlEvent() {
		linear_car_remote_start
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						Log.i(TAG, "linear_car_remote_start onClick");
						if (isStartControl) {
							sendRemoteControl("11"); // 开车
						} else {
							sendRemoteControl("12"); // 熄火
						}
					}
				});

		linear_car_remote_lock.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Log.i(TAG, "linear_car_remote_lock onClick");
				sendRemoteControl("9"); // 上锁
			}
		});

		linear_car_remote_unlock.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Log.i(TAG, "linear_car_remote_unlock onClick");
				sendRemoteControl("8"); // 解锁
			}
		});

		linear_car_remote_wx.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Log.i(TAG, "linear_car_remote_wx onClick");
				sendRemoteControl("13"); // 尾箱开启
			}
		});

		linear_car_remote_find.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Log.i(TAG, "linear_car_remote_find onClick");
				sendRemoteControl("10"); // 寻车
			}
		});

	}

	protected void initMember() {

		addFgm(R.id.titleBar, titleBar);
		// The numeric object id becomes a string because both request beans take the car ID as
		// text. It must be set before startLoader, since doInBackgroundLoader reads it.
		carID = String.valueOf(UserOperate.getCurrentObjectID());
		startLoader(LoaderID.Get_RomoteControlState_Loader_ID);

	}

	/**
	 * Sends one control command when the device reports a connection; otherwise it only shows an
	 * error prompt. The reply's err code chooses the prompt, and success on "11" or "12" flips the
	 * start button. Example: with isStartControl true, a tap sends "11", err 1 comes back,
	 * END_CONTROL is posted, and the next tap sends "12".
	 */
	private void sendRemoteControl(final String controlType) {
		
		NetworkState nState = new NetworkState(context);
		if (!nState.isConnected()) {
			Log.d(TAG, "sendRemoteControl nState.isConnected(): " + nState.isConnected());
			Prompt.showError(context, "请检查网络");
		} else {
			
			// 提交远程控制命令
			LoaderManager.LoaderCallbacks<String> changeLoader = new LoaderManager.LoaderCallbacks<String>() {

				public Loader<String> onCreateLoader(int id, Bundle args) {

					AbsTaskLoaderHttpWait<String> changePushLoader = new AbsTaskLoaderHttpWait<String>(ui) {

						@Override
						public String loadInBackground() {

							// The command request carries funType "control", the car ID and the
							// command code. It is URL-encoded in the configured URL charset and
							// appended to the fault-scan URL.
							FaultScanRequestBean bean = new FaultScanRequestBean();
							bean.setFunType("control");
							bean.setObjectID(carID);
							bean.setControlType(controlType);

							String urlParame = BeanTool.toURLEncoder(bean,
									HttpRam.getUrlcharset());
							String url = HTTPURL.getFault_scan() + urlParame;

							// The raw reply bytes are decoded as the server text charset and
							// re-encoded to the local charset before parsing.
							String result = Charset.convertString(
									http.doGet(url), HttpRam.getTextcharset(),
									HttpRam.getLocalcharset());
							return result;
						}

						// HTTP failures are only logged, so the user sees no prompt for them from
						// this loader.
						@Override
						protected void onHttpFailed(HttpTool.Error error,
								Exception exception, int responseCode, byte[] out) {
							
							Log.e(TAG, "onHttpFailed():error:" + error + ",responseCode:" + responseCode);

						}

					};
					return changePushLoader;
				}

				@SuppressWarnings("deprecation")
				public void onLoadFinished(Loader<String> loader,
						String result) {

					if (null != loader) {
						loader.stopLoading();
					}
					Log.i(TAG, "onLoadFinished result===" + result);
					// A null result from getErrorMsg shows nothing. An err other than 0, 1, 2 or
					// 100 is ignored as well.
					ErrorMsgBean errorMsg = HttpOperate.getErrorMsg(ui, result);
					if (errorMsg != null) {

						int err = errorMsg.getErr();
						errorMsg.getMsg();
						
						Log.i(TAG, "err = " + err + " controlType=" + controlType);
						
						if (err == 1) {
							if (controlType.equals("8")){
								Prompt.showSuccessful(context, "解锁成功");
							} else if (controlType.equals("9")){
								Prompt.showSuccessful(context, "上锁成功");
							} else if (controlType.equals("10")){
								Prompt.showSuccessful(context, "寻车成功");
							} else if (controlType.equals("11")){
								// Start and stop have no success prompt. Success on "11" posts
								// END_CONTROL so the button now offers stopping, and success on
								// "12" posts START_CONTROL.
								myHandler.sendEmptyMessage(END_CONTROL);
							} else if (controlType.equals("12")){
								myHandler.sendEmptyMessage(START_CONTROL);
							} else if (controlType.equals("13")){
								Prompt.showSuccessful(context, "尾箱开启成功");
							}
							
						} else if (err == 0) {
							if (controlType.equals("8")){
								Prompt.showError(context, "解锁失败");
							} else if (controlType.equals("9")){
								Prompt.showError(context, "上锁失败");
							} else if (controlType.equals("10")){
								Prompt.showError(context, "寻车失败");
							} else if (controlType.equals("11")){
								Prompt.showError(context, "启动失败");
							} else if (controlType.equals("12")){
								Prompt.showError(context, "熄火失败");
							} else if (controlType.equals("13")){
								Prompt.showError(context, "尾箱开启失败");
							}
							
						} else if (err == 2) {

							Prompt.showWarning(context, "终端不支持此命令");

						} else if (err == 100) {

							HttpOperate.handleTimeout(context);

						}

					}

				}

				public void onLoaderReset(Loader<String> loader) {
				}

			};
			// Each call uses a new id, so each command gets its own loader and an earlier command
			// is not restarted. The id is incremented only after it has been used.
			getSupportLoaderManager().restartLoader(loader_id,
					null, changeLoader);
			loader_id++;
		}
	}

	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		titleBar.setTitle("远程控制");
		titleBar.getLeftView(1).setBackgroundResource(
				R.drawable.tools_btn_back_selector);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						finish();
					}
				});

	}

	protected void onStartLoader() {
		
		setWaitViewId(linear_remote_content.getId());
	}

	protected byte[] doInBackgroundLoader() {
		
		// The status request uses the base task loader's HttpTool, with the stored session id set
		// on it first.
		HttpTool http = super.getTaskLoader().getHttp();
		http.setSessionId(HttpRam.getSessionId());
		Log.i(TAG, "setSessionId--->" + HttpRam.getSessionId());

		// Asks for GetObjectList with the car ID and the current account name, sent to the
		// history-track URL. The raw bytes go on to onFinishedLoader.
		ShowAllCarInfo1Bean bean = new ShowAllCarInfo1Bean();
		bean.setFunType("GetObjectList");
		bean.setObjectID(carID);
		bean.setUserName(LoginOperate.getCurrentAccount());

		String path = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
		String url = HTTPURL.getCar_history_track() + path;

		Log.e(TAG, "url = " + url);

		return http.doGet(url);
	}

	protected void onFinishedLoader(Loader<byte[]> loader,
			byte[] bytes) {
		super.destroyLoader();
		String resultText = Charset.convertString(bytes,
				HttpRam.getTextcharset(), HttpRam.getLocalcharset());

		Log.i(TAG, "show result===" + resultText);

		ErrorMsgBean errorMsg = HttpOperate.getErrorMsg(ui, resultText);

		if (errorMsg != null) {

			int err = errorMsg.getErr();
			String errMsg = errorMsg.getMsg();

			if (err == 1) {

				JSONArray jsonArray = JSON.parseObject(resultText)
						.getJSONArray("PageData");

				if (jsonArray != null) {

					showAllList = JSON.parseArray(jsonArray.toJSONString(),
							ShowAllCarInfo2Bean.class);

					Log.i(TAG, "showAllList = " + showAllList.toString());
					Log.i(TAG, "showAllList.size = " + showAllList.size());

				}

				// Each entry posts one message. MDTStatus "1" or "5" selects the start state and
				// any other value selects the stop state, so with several entries the last one
				// processed sets the icon. Status "1" also warns that the vehicle is offline.
				for (ShowAllCarInfo2Bean j : showAllList) {
					String str = j.getMDTStatus();
					
					if (str.equals("1") || str.equals("5")) {
						myHandler.sendEmptyMessage(START_CONTROL);
						if (str.equals("1")){
							Prompt.showWarning(context, "车辆不在线");
						}
						
					} else {
						myHandler.sendEmptyMessage(END_CONTROL);
					}
				}

			} else if (err == 0) {

				/** 失败，显示错误信息 */

				Prompt.showError(context, errMsg);

			} else if (err == 100) {

				HttpOperate.handleTimeout(context);

			}

		}

	}

	/**
	 * Created with the no-argument constructor while the activity is built, so it uses that
	 * thread's looper. Both the status result and the command results post here, which keeps
	 * isStartControl and the icon in step.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 开车
			case START_CONTROL:
				isStartControl = true;
				img_car_remote_start.setImageDrawable(getResources()
						.getDrawable(R.drawable.remote_start));
				break;
			case END_CONTROL:
				isStartControl = false;
				img_car_remote_start.setImageDrawable(getResources()
						.getDrawable(R.drawable.remote_end));
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};
}
