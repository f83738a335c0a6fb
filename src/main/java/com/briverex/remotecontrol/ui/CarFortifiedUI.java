/*
 * Sends a fortify or unfortify command for the current car, then polls the car's status until the
 * change shows, the miss count runs out or a request fails. initData starts the command on a plain
 * thread and queues the first poll. The handler then alternates MSG_SEND_POLL and MSG_POII, making
 * one status request per round: the first at once, later ones every five seconds. Each status
 * reply goes through getFortifiedStates, which reads bit 3 of the OBD status against controlType
 * and either returns the opposite action as the result, counts a miss or reports failure. A
 * login-expired reply from either request closes the screen.
 */
package com.briverex.remotecontrol.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tools.app.Config;
import com.tools.app.UIManager;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttp;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.bean.CarStatusScanRequestBean;
import com.briverex.remotecontrol.bean.CarStatusScanResponseBean;
import com.briverex.remotecontrol.common.Utils;
import com.briverex.remotecontrol.http.bean.CarFortified1Bean;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.ObdStatusInfo;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.task.CarStatesTask;

import java.util.List;

public class CarFortifiedUI extends Activity {
	private static final String TAG = CarFortifiedUI.class.getSimpleName();

	private TextView text;
	/**
	 * Read once in onCreate and used only for the command URL; each status poll rereads the
	 * current object ID.
	 */
	private int carId;
	

	private String urlFortification;

	// send car states poll request
	public static final int MSG_SEND_POLL = 1;

	// poll car states
	public static final int MSG_POII = 2;
	
	/**
	 * Posted by the command thread when Result is neither 1 nor 100.
	 */
	public static final int MSG_FAIL = 3;

	/**
	 * Posted by the command thread when Result is 100; the handler then logs the user out.
	 */
	public static final int MSG_NOTLOGIN = 4;

	/**
	 * Checked by the MSG_POII branch; once true, no further status request is sent.
	 */
	private boolean isinterrupt = false;
	
	private CarStatesTask task = null;
	// CarStatesDate listener
	AbsTaskHttp<String, String, String> catStatesTask;
	boolean isFortificationStates = false;
	
	boolean currentFortificationStates = false;
	/**
	 * Counts polls whose status bit did not yet show the requested state; it is reset to 0 when
	 * the command is sent. Once it reaches 2, the next poll is decided by isCommandOK alone.
	 */
	int numFortification = 0;

	/**
	 * 1 for fortify, 2 for unfortify; chosen from the intent extra and read by getFortifiedStates
	 * and handleFail.
	 */
	int controlType;
	/**
	 * Set by the command thread only when the server returns Result 1; stays false if the reply is
	 * null or not JSON.
	 */
	private boolean isCommandOK = false;
	
	Prompt prompt = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_fortified_view);

		text = (TextView) findViewById(R.id.textView_load_content);

		carId = UserOperate.getCurrentObjectId();
		task = CarStatesTask.getInstance(CarFortifiedUI.this);
		prompt = new Prompt(this);
		// initData runs once here, so the command is sent only when the screen is created.
		initData();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initData() {
		// A zero delay makes the first MSG_POII run right away; the MSG_POII branch raises it to
		// 5000 ms for later rounds.
		Utils.vehicleStatesdelayMillis = 0l;
        startwithstopFortified();
        // The poll is queued without waiting for the command thread, so early status reads may
        // come before the command takes effect; the miss counter allows for that.
        putCarStatePoll();
	}

	/**
	 * 启动设防或者取消设防 start or stop Fortified
	 */
	private void startwithstopFortified() {
		Log.e(TAG, "startwithstopFortified()");
		int messageID = 0;
		// The launching intent must carry a "fortified" string extra; any value other than the
		// start value selects unfortify.
		if (getIntent().getStringExtra("fortified").equals("启动设防")) {
			controlType = 1;
			messageID = R.string.start_load;
			currentFortificationStates = false;
		} else {
			controlType = 2;
			messageID = R.string.cancel_load;
			currentFortificationStates = true;
		}
	
		numFortification = 0;
		CarFortified1Bean bean = new CarFortified1Bean();
		bean.setFunType("control");
		bean.setObjectID(carId);
		bean.setControlType(controlType);
	
		// The request fields are URL-encoded from the bean with the configured charset and
		// appended to the fortification endpoint.
		String url_parame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
		urlFortification = HTTPURL.getFortification() + url_parame;
		
		Log.e(TAG, "urlFortification:" + urlFortification);

		text.setText(messageID);

		// The network call runs off the main thread; its outcome reaches the UI only through
		// carStatusHandler, except isCommandOK, which is written directly.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = Utils.getDateforUrl(urlFortification, 0, 0);
				// A null reply or unparsable JSON sends no message, so the polls alone decide the
				// outcome with isCommandOK still false.
				if (result != null) {
					Log.e(TAG, "urlFortification result:" + result);
					JSONObject json = GJson.parseObject(result, JSONObject.class);
					if (json != null) {
						int nResult = json.getIntValue("Result");
						
						Log.e(TAG, "nResult:" + nResult);
						if (nResult == 1) {
							
							isCommandOK = true;
						} else if (nResult == 100){// 登录过期
							isCommandOK = false;
							carStatusHandler.sendEmptyMessage(MSG_NOTLOGIN);
						} else {
							isCommandOK = false;
							carStatusHandler.sendEmptyMessage(MSG_FAIL);
						}
					}
				}
			}
		}).start();

	}

	/**
	 * handler to deala date.
	 */
	protected Handler carStatusHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				Log.e(TAG, "msg.what:"+msg.what);
				if (msg.what == MSG_SEND_POLL) {// 延迟putCarStateMessage
					// MSG_SEND_POLL only schedules MSG_POII after the current delay, so each round
					// is two messages: 0 ms before the first poll, 5000 ms before each later one.
					carStatusHandler.sendEmptyMessageDelayed(MSG_POII, Utils.vehicleStatesdelayMillis);
				} else if (msg.what == MSG_POII) {
					if (!isinterrupt) {
						instanceCarStatesDate();// send car states request
						Utils.vehicleStatesdelayMillis = 5000L;
						// Re-arming here keeps the loop going until stopCarStatePoll removes both
						// message types.
						putCarStatePoll(); // 再次putCarStateMessage
					}
				} 
				else if(msg.what == MSG_FAIL ){
					handleFail();
				}else if(msg.what == MSG_NOTLOGIN){
					stopCarStatePoll();
					finish();
					// Both branches log out and close all screens; only non-ChinaPnr projects then
					// open the login screen with a timeout prompt.
					if (Config.getProjectType() == Config.ProjectType.ChinaPnr) {
						UIManager.getInstance().finishAll();
						LoginOperate.setLoginSuccesssed(false);
					} else {
						UIManager.getInstance().finishAll();
						LoginOperate.setLoginSuccesssed(false);
						LoginUI.openUI(CarFortifiedUI.this);
						Prompt.getInstance(CarFortifiedUI.this).show(
								R.drawable.tools_prompt_warning,
								CarFortifiedUI.this.getResources().getString(R.string.login_timeout));
					}
				}
			}
		}
	};

	private void instanceCarStatesDate() {
		requestCarStatus(UserOperate.getCurrentObjectId());
	}

	/**
	 * Example for a fortify request whose status bit stays clear: the poll at 0 s makes the count
	 * 1, the poll at 5 s makes it 2, and the poll at 10 s skips the bit and succeeds or fails on
	 * isCommandOK alone. A set bit on either earlier poll succeeds at once. Unfortify mirrors
	 * this, with a clear bit as success.
	 */
	private void getFortifiedStates(CarStatusScanResponseBean bean) {
		if (null == bean) {
			handleFail();
		} else {
			ObdStatusInfo statusInfo = new ObdStatusInfo(bean.getObdStatus());
			String ObdStatus = statusInfo.getObdStatus();
	
			Log.e(TAG, "ObdStatus:" + ObdStatus);

			if (controlType ==1) {//设防
				Log.i("$numFortification$","------- numFortification" + numFortification);
				if (numFortification >= 2) {
					if (!isCommandOK) {
						prompt.setIcon(R.drawable.tools_prompt_error);
						prompt.setTextColor(Color.WHITE);
						prompt.setText("设防失败！请重试");
						prompt.show();
						
						stopCarStatePoll();
						finish();
					} else {
						stopCarStatePoll();
						String action = "取消设防";
						forResult(action);
						
						prompt.setIcon(R.drawable.tools_prompt_successed);
						prompt.setTextColor(Color.WHITE);
						prompt.setText("设防成功！");
						prompt.show();
					}
				} else {
						// Bit 3 of field 0 of the OBD status set means armed. Success returns the
						// opposite action, so the caller can offer cancel next.
						if (CarStatusFgm.isBit(CarStatusFgm.takeObdStatus(ObdStatus, 0), 3)){// 已设防
							stopCarStatePoll();
							String action = "取消设防";
							forResult(action);
							
							prompt.setIcon(R.drawable.tools_prompt_successed);
							prompt.setTextColor(Color.WHITE);
							prompt.setText("设防成功！");
							prompt.show();
						} else {
							numFortification++;
						}
				}
			}else{
				Log.i("$numFortification$",numFortification +"");
				if (numFortification >= 2) {
					if (!isCommandOK) {
						prompt.setIcon(R.drawable.tools_prompt_error);
						prompt.setTextColor(Color.WHITE);
						prompt.setText("撤防失败！请重试");
						prompt.show();
						
						stopCarStatePoll();
						finish();
					} else {
							stopCarStatePoll();
							String action = "启动设防";
							forResult(action);
							
							prompt.setIcon(R.drawable.tools_prompt_successed);
							prompt.setTextColor(Color.WHITE);
							prompt.setText("撤防成功！");
							prompt.show();
					}
				} else {
						// Here a clear bit means the unfortify took effect.
						if (!CarStatusFgm.isBit(CarStatusFgm.takeObdStatus(ObdStatus, 0), 3)){// 撤防
							stopCarStatePoll();
							String action = "启动设防";
							forResult(action);
							
							prompt.setIcon(R.drawable.tools_prompt_successed);
							prompt.setTextColor(Color.WHITE);
							prompt.setText("撤防成功！");
							prompt.show();
						} else {
							numFortification++;
						}
				}
			
			}
		}
	}

	/**
	 * Shared end for a null status, a failed HTTP call, a status Result other than 1 or 100, and
	 * MSG_FAIL from the command thread; only the message text depends on controlType.
	 */
	private void handleFail(){
		if (controlType ==1) {//设防
			prompt.setIcon(R.drawable.tools_prompt_error);
			prompt.setTextColor(Color.WHITE);
			prompt.setText("设防失败！请重试");
			prompt.show();
			
			stopCarStatePoll();
			finish();
		}else{
			prompt.setIcon(R.drawable.tools_prompt_error);
			prompt.setTextColor(Color.WHITE);
			prompt.setText("撤防失败！请重试");
			prompt.show();
			
			stopCarStatePoll();
			finish();
		}
	}
	
	/**
	 * 获得设防、撤防回传的状态
	 * @param carID
	 */
	public void requestCarStatus(final int carID) {
		Log.e(TAG, "requestCarStatus:carID:" + carID);
		if ("".equals(carID)) {
			return;
		}
		// The task is kept in catStatesTask so onDestroy can cancel the latest one; each poll
		// replaces it.
		catStatesTask = new AbsTaskHttp<String, String, String>(this) {
			@Override
			protected String doInBackground(String... params) {
				Log.e(TAG, "doInBackground()");
				CarStatusScanRequestBean carBean = new CarStatusScanRequestBean();
				carBean.setFunType("list");
				carBean.setObjectID(String.valueOf(carID));
				String url_parame = BeanTool.toURLEncoder(carBean,
						HttpRam.getUrlcharset());
				String url = HTTPURL.getCar_status_scan() + url_parame;
				Log.e(TAG, "url:" + url);
				// The body is converted from the server text charset to the local charset before
				// parsing.
				return Charset.convertString(http.doGet(url),
						HttpRam.getTextcharset(), HttpRam.getLocalcharset());
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e(TAG, "onPostExecute:result:" + result);

				JSONObject json = GJson.parseObject(result, JSONObject.class);
				if (json != null) {
					int nResult = json.getIntValue("Result");
					Log.e(TAG, "nResult:" + nResult);
					if (nResult == 1) {
						JSONArray jsonArray = json
								.getJSONArray("PageData");
						if (jsonArray != null) {
							List<CarStatusScanResponseBean> carBeanList = JSON
									.parseArray(jsonArray.toJSONString(),
											CarStatusScanResponseBean.class);
							// An empty PageData array leaves the count unchanged and ends the
							// round without a decision; the next scheduled poll tries again.
							if (carBeanList != null && carBeanList.size() > 0) {
								getFortifiedStates(carBeanList.get(0));
							}
						} else {
							Log.e(TAG, "jsonArray text == null.");
						}
					} else {
						// On login expiry the poll is ended and the screen closed, and the method
						// returns before super.onPostExecute.
						if (nResult == 100) {// 登录过期
							stopCarStatePoll();
							finish();
							LoginOperate.timeoutHandle(context);
							return;
						}
						// Any other Result counts as failure and ends the screen through
						// handleFail.
						getFortifiedStates(null);
					}
				}
				super.onPostExecute(result);
			}



			@Override
			protected void onHttpFailed(HttpTool.Error error,
					Exception exception, int responseCode, byte[] out) {
				// Transport failures end the screen the same way as a bad status reply.
				getFortifiedStates(null);
			}

		};

		catStatesTask.execute("");
	}

	/** 返回新的设防操作状态并关闭界面 **/
	private void forResult(String action) {
		Bundle bundle = new Bundle();
		bundle.putString("fortified", action);
		// The extras are added onto the launching intent, so the caller gets its own extras back
		// with "fortified" replaced by the next action.
		Intent intent = this.getIntent().putExtras(bundle);
		this.setResult(Activity.RESULT_OK, intent);
		this.finish();
		// The shared status task is destroyed after finish; onDestroy calls destoryTask again.
		task.destoryTask();
	}

	
	private void putCarStatePoll() {
		Log.e(TAG, "putCarStatePoll()");
		if (carStatusHandler != null) {
			carStatusHandler.sendEmptyMessage(MSG_SEND_POLL);// send car states poll request
		}
	}

	/**
	 * Both message types are removed so no further poll is queued. isinterrupt is never cleared in
	 * this class, so after a stop any later MSG_POII does nothing.
	 */
	public void stopCarStatePoll() {

		Log.e(TAG, "stopCarStatePoll()");
		if (carStatusHandler != null) {
			carStatusHandler.removeMessages(MSG_POII);
			carStatusHandler.removeMessages(MSG_SEND_POLL);// 停止状态轮询 
		}
		isinterrupt = true;

	}

	@Override
	protected void onDestroy() {
		Log.d(TAG,"onDestroy----------------------------------------------------------");
			// When the screen goes away, the in-flight status request is cancelled and queued poll
			// messages are removed.
			if (catStatesTask  != null) {
				catStatesTask.cancel(true);
			}
			task.destoryTask();
			stopCarStatePoll();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The activity is finished first, and the key is still passed to super, whose result
			// is returned.
			finish();
			Log.d(TAG,"onKeyDown----------------------------------------------------------");
		}
		return super.onKeyDown(keyCode, event);
	}

}
