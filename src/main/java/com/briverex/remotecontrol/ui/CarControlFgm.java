/*
 * Shows the remote-control screen for the user's current car and sends control commands to it. Car
 * status is fetched over HTTP every two seconds and decoded from a string of digit positions into
 * lock, door, window, trunk, ignition, GPS and online indicators. One Handler carries all timed
 * work: the polling loop, switching the start button between start and stop, the find-car light
 * flashes, the brand logo lookup and the delayed second start command. The isStopFgm flag gates
 * polling and is set or cleared by the lifecycle callbacks and the navigation buttons. Each
 * command runs in a new Loader, and two flags throttle repeated taps.
 */
package com.briverex.remotecontrol.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tools.app.AbsFgm;
import com.tools.app.AbsUI;
import com.tools.app.AlertDialog;
import com.tools.app.Config;
import com.tools.bean.BeanTool;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttp;
import com.tools.task.AbsTaskLoaderHttpWait;
import com.tools.util.VerifyUtil;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.bean.CarDateInfo;
import com.briverex.remotecontrol.bean.CarStatusScanRequestBean;
import com.briverex.remotecontrol.bean.CarStatusScanResponseBean;
import com.briverex.remotecontrol.bean.ResultInfo;
import com.briverex.remotecontrol.common.iflytek_tts.MyTTSService;
import com.briverex.remotecontrol.http.bean.CarBrands1Bean;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.http.bean.RemoteCtrl1Bean;
import com.briverex.remotecontrol.http.bean.ShowAllCarInfo2Bean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.ObdStatusInfo;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpDomain;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.ram.LoaderID;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class CarControlFgm extends AbsFgm  {
	private static final String TAG = CarControlFgm.class.getSimpleName();

	private LinearLayout myLayout;
	private SeekBar sbar;
	/**
	 * Plate number of the current car, reread from UserOperate on every status request.
	 */
	private String vehicleNum;
	/**
	 * Object ID sent in both the status and the control requests; "0", "-1" or "" skip the status
	 * request.
	 */
	private String carID;
	private SoundPool startSoundPool;
	private SoundPool ringSoundPool;
	
	ImageView car_states;
	List<ShowAllCarInfo2Bean> showAllList = new ArrayList<ShowAllCarInfo2Bean>();

	LinearLayout linear_remote_content;
	ImageView img_car_start_rote;
	ImageView img_car_remote_start;
	private ImageView car_wx_open;
	ImageView car_logo;
	ImageView img_car_lock_stauts;
	private ImageView car_wlight_0;
	private ImageView car_light_yellow;
	private ImageView car_wlight_1;
	private ImageView car_slight;

	private ImageView car_window_1;
	private ImageView car_window_2;
	private ImageView car_window_3;
	private ImageView car_window_4;
	
	private ImageView car_door_bg_1;
	private ImageView car_door_bg_2;
	private ImageView car_door_bg_3;
	private ImageView car_door_bg_4;

	private ImageView car_door_left;
	private ImageView car_door_left2;
	private ImageView car_door_right;
	private ImageView car_door_right2;
	
	private LinearLayout linear_car_control;
	private LinearLayout linear_car_loc;
	private LinearLayout linear_infopush;
	private LinearLayout linear_news;
	private LinearLayout linear_one_call;
	private LinearLayout linear_car_more;
	
	TextView tv_car_number;
	TextView tv_car_voltage;
	TextView tv_car_gps;
	ImageView img_car_gps;
	TextView tv_car_online;
	ImageView img_car_online;


	LinearLayout linear_car_operate;

	LinearLayout linear_car_remote_start;
	LinearLayout linear_car_remote_lock;
	LinearLayout linear_car_remote_unlock;
	LinearLayout linear_car_remote_wx;
	LinearLayout linear_car_remote_find;

	/**
	 * True while the start button shows the start image. A tap then opens the start-time dialog;
	 * when false it asks to stop with code "12". Set by START_CONTROL and END_CONTROL.
	 */
	private boolean isStartControl = true;
	private AbsTaskLoaderHttpWait<String> remoteControlLoader;
	/**
	 * Brand records from the brand-list loader; stays null until that loader succeeds, so no logo
	 * is looked up before then.
	 */
	private List<CarDateInfo> carDateInfos;

	private boolean TTSLoaded = false;
	public boolean TTStatus = false;

	// --------------------
	private boolean isSendingControl = false; // 正在发送车控
	/**
	 * Set inside the command loader and cleared only by RUNING_CMD_END, cmdRuningTime after the
	 * send. The lock, unlock and find taps are refused while it is true.
	 */
	private boolean isRuningCmd = false; // 正在执行命令
	private long cmdRuningTime = 8 * 1000; // 发送车控、执行命令完毕时间约为8S
	/**
	 * Seek bar progress taken from the start dialog and sent as the State parameter with code
	 * "16".
	 */
	private int sendState = 0;
	/**
	 * Start dialog, built on the first tap and then shown again on later taps, so the seek bar
	 * keeps its last position.
	 */
	private AlertDialog dialog = null;
	
	private PagerAdapter mAdapter;

	/**
	 * Cleared when bit 5 of status position 10 is set; the start button then shows a warning
	 * instead of a dialog.
	 */
	private boolean canStartCtrl = true;

	private LayoutInflater mInflater;

	/**
	 * The two ViewPager pages, page 0 with the control buttons and page 1 with the navigation
	 * buttons; the adapter serves them by index.
	 */
	private List<View> mViews;

	ViewPager mViewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = null;
		view = inflater.inflate(R.layout.ui_car_remote_control_an, container, false);
		return view;
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		// Polling was halted by onStop or stopFgmLoader, so it is restarted here, and the car ID
		// is read again in case the current car changed.
		if (isStopFgm) {
			startFgmLoader();
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		Log.i(TAG, "onStop()");
		// The next RELOAD_CAR_STATUS message will neither request nor reschedule, so polling ends
		// while the fragment is not visible.
		isStopFgm = true;
		
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * 停止此ui的loader
	 */
	public void stopFgmLoader() {
		Log.i(TAG, "stopFgmLoader");
		// Any RELOAD_CAR_STATUS message already queued still arrives, but it sees the flag and
		// does not reschedule itself.
		isStopFgm = true;// 停止 myHandler 发送消息
		System.gc();
	}

	/**
	 * 开始此ui的loader <br> 设置为继续 myHandler 发送消息
	 */
	public void startFgmLoader() {
		Log.i(TAG, "startFgmLoader");
		isStopFgm = false;
		carID = UserOperate.getCurrentObjectID() + "";
		// Removing a queued reload first keeps a single polling chain; without it a resume while a
		// message is pending would start a second two-second loop.
		myHandler.removeMessages(RELOAD_CAR_STATUS);
		myHandler.sendEmptyMessageDelayed(RELOAD_CAR_STATUS, reloadDelayMillis);
	}
	

	@Override
	public void onDestroy() {
		// 释放语音转写资源
		stopTTS();
		// The pools are created only when initMember found a network, so they may be null here.
		if (startSoundPool != null) {
			startSoundPool.release();
		}
		if (ringSoundPool != null) {
			ringSoundPool.release();
		}
		super.onDestroy();
	}

	@Override
	protected void initControl() {
		mInflater = LayoutInflater.from(ui);
		car_states = (ImageView) ui.findViewById(R.id.car_states);
		img_car_start_rote = (ImageView) ui.findViewById(R.id.img_car_start_rote);
		img_car_lock_stauts = (ImageView) ui.findViewById(R.id.img_car_lock_stauts);
		car_logo = (ImageView) ui.findViewById(R.id.car_logo);
		car_wx_open = (ImageView) ui.findViewById(R.id.car_wx_open);
		car_slight = (ImageView) ui.findViewById(R.id.car_slight);
		car_light_yellow = (ImageView) ui.findViewById(R.id.car_light_yellow);
		car_wlight_0 = (ImageView) ui.findViewById(R.id.car_wlight_0);
		car_wlight_1 = (ImageView) ui.findViewById(R.id.car_wlight_1);
		car_door_left = (ImageView) ui.findViewById(R.id.car_door_left);
		car_door_left2 = (ImageView) ui.findViewById(R.id.car_door_left2);
		car_door_right = (ImageView) ui.findViewById(R.id.car_door_right);
		car_door_right2 = (ImageView) ui.findViewById(R.id.car_door_right2);
		car_door_bg_1 = (ImageView) ui.findViewById(R.id.car_door_bg_1);
		car_door_bg_2 = (ImageView) ui.findViewById(R.id.car_door_bg_2);
		car_door_bg_3 = (ImageView) ui.findViewById(R.id.car_door_bg_3);
		car_door_bg_4 = (ImageView) ui.findViewById(R.id.car_door_bg_4);
		car_window_1 = (ImageView) ui.findViewById(R.id.car_window_1);
		car_window_2 = (ImageView) ui.findViewById(R.id.car_window_2);
		car_window_3 = (ImageView) ui.findViewById(R.id.car_window_3);
		car_window_4 = (ImageView) ui.findViewById(R.id.car_window_4);
		mViewPager = (ViewPager) ui.findViewById(R.id.viewpager);
		mViews = new ArrayList<View>();
		// Both pages are inflated here and their buttons are found on them, not on the activity,
		// because the pages are added to the ViewPager only later by the adapter.
		View fisrt = mInflater.inflate(R.layout.ui_car_remote_control_an_item_1, null);
		View second = mInflater.inflate(R.layout.ui_car_remote_control_an_item_2, null);
		mViews.add(fisrt);
		mViews.add(second);
		
        linear_remote_content = (LinearLayout) fisrt.findViewById(R.id.linear_remote_content);
		img_car_remote_start = (ImageView) fisrt.findViewById(R.id.img_car_remote_start);
		linear_car_remote_start = (LinearLayout) fisrt.findViewById(R.id.linear_car_remote_start);
		linear_car_remote_lock = (LinearLayout) fisrt.findViewById(R.id.linear_car_remote_lock);
		linear_car_remote_unlock = (LinearLayout) fisrt.findViewById(R.id.linear_car_remote_unlock);
		linear_car_remote_wx = (LinearLayout) fisrt.findViewById(R.id.linear_car_remote_wx);
		linear_car_remote_find = (LinearLayout) fisrt.findViewById(R.id.linear_car_remote_find);
		linear_car_operate = (LinearLayout) fisrt.findViewById(R.id.linear_car_operate);
		linear_car_control = (LinearLayout) second.findViewById(R.id.linear_car_control);
		linear_car_loc = (LinearLayout) second.findViewById(R.id.linear_car_loc);
		linear_infopush = (LinearLayout) second.findViewById(R.id.linear_infopush);
		linear_news = (LinearLayout) second.findViewById(R.id.linear_news);
		linear_car_more = (LinearLayout) second.findViewById(R.id.linear_car_more);
		// 初始电压不显示
		tv_car_voltage = (TextView) ui.findViewById(R.id.tv_car_voltage);
		// Hidden until the first decoded status sets a value, so no stale text is shown.
		tv_car_voltage.setVisibility(View.INVISIBLE);
		tv_car_number = (TextView) ui.findViewById(R.id.tv_car_number);
		tv_car_online = (TextView) ui.findViewById(R.id.tv_car_online);
		img_car_online = (ImageView) ui.findViewById(R.id.img_car_online);
		tv_car_gps = (TextView) ui.findViewById(R.id.tv_car_gps);
		img_car_gps = (ImageView) ui.findViewById(R.id.img_car_gps);
	}

	@Override
	protected void initControlEvent() {
		img_car_remote_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "linear_car_remote_start onClick");
				// In the CarBossY project type the start button does nothing.
				if (Config.getProjectType() == Config.ProjectType.CarBossY) {
					return;
				}
				if (!canStartCtrl) {
					Prompt.showWarning(context, "终端不支持启动,如需升级终端,请咨询经销商!");
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(ui);
				LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// isStartControl follows the ignition bit from the last status poll: off gives the
				// start dialog, on gives the stop confirmation.
				if (isStartControl) {
					if (CarControlFgm.this.dialog == null) {
						myLayout = (LinearLayout) factory.inflate(R.layout.ui_car_control_dialog, null);
						sbar = (SeekBar) myLayout.findViewById(R.id.seekbar_send_time);
						builder.setView(myLayout);
						builder.setMessage("请选择启动时间：5-40分钟"); // 设置内容
						CarControlFgm.this.dialog = builder.setPositiveButton("确定", new DialogInterface.OnClickListener() { // 添加确定按钮
							@Override
							public void onClick(DialogInterface dialog, int which) {// 确定按钮的响应事件
								// The progress is read when OK is pressed, not when the dialog is
								// built, so the latest slider position is the one sent.
								sendState = sbar.getProgress();
								sendRemoteControl("16");
								if(!UserOperate.isCurrCarIsExpired()){
									// Code "11" goes out three seconds after "16" through
									// SEND_START_TIMES; it is skipped when the car's service has
									// expired, because sendRemoteControl would refuse it anyway.
									myHandler.sendEmptyMessageDelayed(SEND_START_TIMES, 3000);
								}
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {// 添加返回按钮
							public void onClick(DialogInterface dialog, int whichButton) {// 响应事件
								dialog.dismiss();
							}
						}).create();// 创建

						CarControlFgm.this.dialog.show();
					} else {
						CarControlFgm.this.dialog.show();
					}
				} else {
					builder.setMessage("您确定熄火吗？"); // 设置内容
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() { // 添加确定按钮
						@Override
						public void onClick(DialogInterface dialog, int which) {// 确定按钮的响应事件
							sendRemoteControl("12");
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {// 添加返回按钮
						public void onClick(DialogInterface dialog, int whichButton) {// 响应事件
							dialog.dismiss();
						}
					}).create().show();// 创建并显示
				}
			}
		});
		linear_car_remote_lock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "linear_car_remote_lock onClick");
				// Only lock, unlock and find check this flag; the start, stop and trunk commands
				// go through their confirmation dialogs instead.
				if (isRuningCmd) {
					Prompt.showWarning(context, "操作过于频繁.");
					return;
				}
				sendRemoteControl("9");// 远程上锁
			}
		});
		linear_car_remote_unlock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "linear_car_remote_unlock onClick");
				if (isRuningCmd) {
					Prompt.showWarning(context, "操作过于频繁.");
					return;
				}
				sendRemoteControl("8");// 远程解锁
			}
		});
		linear_car_remote_wx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "linear_car_remote_wx onClick");
				AlertDialog.Builder builder = new AlertDialog.Builder(ui);
				builder.setTitle("操作提示");
				builder.setMessage("您确定打开尾箱吗？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendRemoteControl("13");// 远程开尾箱
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();

			}
		});
		linear_car_remote_find.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "linear_car_remote_find onClick");
				if (isRuningCmd){
					Prompt.showWarning(context, "操作过于频繁.");
					return;
				}
				sendRemoteControl("10");// 远程寻车
			}
		});
		
		linear_car_control.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each navigation button halts polling before opening another screen; onResume
				// restarts it when the user comes back.
				stopFgmLoader();
				AbsUI.startUI(ui, MainFgmUI.class);
			}
		});
		linear_car_loc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopFgmLoader();
				AbsUI.startUI(ui, CarParkingUI.class);
			}
		});
		linear_infopush.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopFgmLoader();
				AbsUI.startUI(ui, ViolationQueryUI.class);
			}
		});
		linear_car_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopFgmLoader();
				AbsUI.startUI(ui, SettingUI.class);
			}
		});
		linear_news.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopFgmLoader();
				AbsUI.startUI(ui, NewsUI.class);
			}
		});
	}

	@Override
	protected void initMember() {
		carID = UserOperate.getCurrentObjectID() + "";
		NetworkState nState = new NetworkState(context);
		// With no network only the error prompt is shown: no brand loader, sound pools, status
		// polling or pager adapter are set up on this path.
		if (!nState.isConnected()) {
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
			Prompt.showError(context, "请检查网络");
		} else {
			// 获取车辆品牌资料信息
			startLoader(LoaderID.Get_RomoteControlState_Loader_ID);
			// Each pool allows up to ten streams and loads a single sample: the start sound here
			// and the ring sound below.
			startSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
			startSoundPool.load(context, R.raw.start, 1);
			ringSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
			ringSoundPool.load(context, R.raw.ring, 1);
			Log.i(TAG, "carID = " + carID);
			// 请求终端状态
			requestCarStatus(carID);

			myHandler.sendEmptyMessageDelayed(RELOAD_CAR_STATUS, reloadDelayMillis);

			mAdapter = new PagerAdapter() {

				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {

					// Pages are the same View objects each time, so destroying only detaches a
					// page and instantiating attaches it again.
					container.removeView(mViews.get(position));
				}

				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					View view = mViews.get(position);
					container.addView(view);
					return view;
				}

				@Override
				public boolean isViewFromObject(View view, Object object) {
					// instantiateItem returns the page view itself as the key, so identity is the
					// match.
					return view == object;
				}

				@Override
				public int getCount() {
					return mViews.size();
				}
			};
			mViewPager.setAdapter(mAdapter);
		}
	}

	public void requestCarStatus(final String carID) {
		// With no current car polling is halted here; startFgmLoader or onResume must clear the
		// flag again.
		if(UserOperate.getCurrentCarInfo() == null){
			Prompt.showWarning(context, "未绑定车辆.");
			isStopFgm = true;
			return;
		}
			vehicleNum = UserOperate.getCurrentCarInfo().getVehicleNum();
			tv_car_number.setText(vehicleNum);
		this.carID = carID;
		// The logo check runs on every poll; the handler skips it when the brand is already shown.
		myHandler.sendEmptyMessage(LOAD_CAR_BRAND_IMG);
		// Expired service or a placeholder car ID clears the indicators instead of asking the
		// server.
		if(UserOperate.isCurrCarIsExpired() || "0".equals(carID) || carID.equals("-1") || "".equals(carID)){
			// 服务过期,未绑定车辆,或者carID == "0"或"-1"
			createCarStatusList(null);
			return;
		}
			AbsTaskHttp<String, String, String> requestCarStatusTask = new AbsTaskHttp<String, String, String>(context) {
			@Override
			protected String doInBackground(String... strings) {
				Log.e(TAG, "doInBackground()");
				CarStatusScanRequestBean carBean = new CarStatusScanRequestBean();
				carBean.setFunType("list");
				 carBean.setObjectID(carID);
				String url_parame = BeanTool.toURLEncoder(carBean, HttpRam.getUrlcharset());
				String url = HTTPURL.getCar_status_scan() + url_parame;
				Log.e(TAG, "url:" + url);
				// Runs off the main thread; the response bytes are converted from the server text
				// charset to the local one before parsing.
				return Charset.convertString(http.doGet(url), HttpRam.getTextcharset(), HttpRam.getLocalcharset());
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e(TAG, "onPostExecute:result:" + result);
				try {
					JSONObject json = JSON.parseObject(result);
					if (json != null) {
						int nResult = json.getIntValue("Result");
						Log.e(TAG, "nResult:" + nResult);
						// Result 1 uses only the first PageData entry; an empty or missing array
						// leaves the screen as it was.
						if (nResult == 1) {
							JSONArray jsonArray = json.getJSONArray("PageData");
							if (jsonArray != null) {
								List<CarStatusScanResponseBean> carBeanList = JSON.parseArray(jsonArray.toJSONString(), CarStatusScanResponseBean.class);
								if(carBeanList != null && carBeanList.size() > 0){
									createCarStatusList(carBeanList.get(0));
								}
							}
							else {
								Log.e(TAG, "jsonArray text == null.");
							}
						} else {
							// Result 100 hands off to login timeout handling and returns before
							// the base onPostExecute is called.
							if (nResult == 100) {
								LoginOperate.timeoutHandle(context);
								return;
							}
							// Any other result blanks the indicators.
							createCarStatusList(null);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception e, int i, byte[] bytes) {

			}
		};
		requestCarStatusTask.execute("");
	}
	
	// 无当前车辆或服务过期时，应显示空值
	public void cleanCarStatus(){
	    // The voltage keeps only the unit; the online and GPS labels turn white for the Auto
	    // project type and gray otherwise, and both dots show the off image.
	    tv_car_voltage.setText(" V");
	    if (tv_car_online != null) {
	        if(Config.getProjectType()==Config.ProjectType.Auto){
				tv_car_online.setTextColor(Color.WHITE);
	        }else{
				tv_car_online.setTextColor(Color.GRAY);
	        }
	        img_car_online.setImageResource(R.drawable.point_off);
	    }
	    if (tv_car_gps != null) {
	    	if (Config.getProjectType() == Config.ProjectType.Auto) {
				tv_car_gps.setTextColor(Color.WHITE);
			} else {
				tv_car_gps.setTextColor(Color.GRAY);
			}
	        img_car_gps.setImageResource(R.drawable.point_off);
	    }
	}

	/**
	 * 用来显示车辆状态
	 * @param bean 
	 */
	public void createCarStatusList(CarStatusScanResponseBean bean) {
		// A null bean, from an expired car, a bad car ID or a failed result, falls through to
		// cleanCarStatus.
		if(bean != null){
			bean.getOilNum();
			bean.getMileage();
			bean.getWaterT();
			bean.getObdSpeed();
			float Voltage = bean.getVoltage();
			Log.i(TAG, "Voltage: " + Voltage);
			bean.getTurnSpeed();//转速
			bean.getTempOil();
			if(bean.getIsOnline() == 1){
				tv_car_online.setTextColor(Color.GREEN);
				img_car_online.setImageResource(R.drawable.point_on);
			}else{
				tv_car_online.setTextColor(Color.GRAY);
				img_car_online.setImageResource(R.drawable.point_off);
			}
			int gpsfalg = bean.getGPSFlag();
			// The difference from 0x12d is even exactly when the flag is odd: 301 gives 0 and
			// green, 302 gives 1 and gray.
			if ((gpsfalg - 0x12d) % 2 == 0) {
				tv_car_gps.setTextColor(Color.GREEN);
				img_car_gps.setImageResource(R.drawable.point_on);
			} else{
				tv_car_gps.setTextColor(Color.GRAY);
				img_car_gps.setImageResource(R.drawable.point_off);
			}
			// 解析obdStatus
			String ObdStatus = new ObdStatusInfo(bean.getObdStatus()).getObdStatus();
			Log.e(TAG,"ObdStatus:" + ObdStatus);
			tv_car_voltage.setVisibility(View.VISIBLE);
			// Readings outside 0 to 17 are shown as "-": 12.6 shows "12.6V", 18.2 shows "-".
			if(Voltage < 0 || Voltage > 17){//解决电压有时异常，显示出错，本地修正。
				tv_car_voltage.setText("-");
			}else {
				tv_car_voltage.setText(String.valueOf(Voltage)+"V");
			}
			// 车锁状态
			boolean lockStatus = isBit(takeObdStatus(ObdStatus, 6), 5);
			Log.i(TAG, "lockStatus: "+lockStatus);
			if (lockStatus) {
				if(Config.getProjectType() == Config.ProjectType.Auto){
					img_car_lock_stauts.setImageResource(R.drawable.car_lock_bg_auto);
				}else {
					img_car_lock_stauts.setImageResource(R.drawable.car_lock_bg);
				}
			} else{
				if(Config.getProjectType() == Config.ProjectType.Auto){
					img_car_lock_stauts.setImageResource(R.drawable.car_lock_bg7_auto);
				}else {
					img_car_lock_stauts.setImageResource(R.drawable.car_unlock_bg);
				}
			}
			// 危机告警
			boolean sLightStatus=isBit(takeObdStatus(ObdStatus,8),0);
			Log.i(TAG, "sLightStatus: "+sLightStatus);
			if (sLightStatus) {
				car_slight.setVisibility(View.VISIBLE);
			} else{
				car_slight.setVisibility(View.INVISIBLE);
			}
			//点火状态
			boolean enStatus=isBit(takeObdStatus(ObdStatus,8),3);
			Log.i(TAG, "enStatus: "+enStatus);
			if (enStatus) {
				img_car_start_rote.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(context, R.anim.tools_loading);
				animation.setDuration(500);
				img_car_start_rote.startAnimation(animation);
				myHandler.sendEmptyMessage(END_CONTROL);
			} else {
				if(img_car_start_rote.isShown()){
					img_car_start_rote.clearAnimation();
				}
				myHandler.sendEmptyMessage(START_CONTROL);
			}

			// 车门车窗
			if(ObdStatus != null){
				// 车门 车窗
				if(isBit(takeObdStatus(ObdStatus, 7),0)){
					car_door_left.setVisibility(View.VISIBLE);
					car_door_bg_1.setVisibility(View.INVISIBLE);
				}else{
					car_door_left.setVisibility(View.INVISIBLE);
					car_door_bg_1.setVisibility(View.VISIBLE);
				}
				if(isBit(takeObdStatus(ObdStatus, 7),1)){
					car_door_right.setVisibility(View.VISIBLE);
					car_door_bg_2.setVisibility(View.INVISIBLE);
				}else{
					car_door_right.setVisibility(View.INVISIBLE);
					car_door_bg_2.setVisibility(View.VISIBLE);
				}
				if(isBit(takeObdStatus(ObdStatus, 7),2)){
					car_door_left2.setVisibility(View.VISIBLE);
					car_door_bg_3.setVisibility(View.INVISIBLE);
				}else{
					car_door_left2.setVisibility(View.INVISIBLE);
					car_door_bg_3.setVisibility(View.VISIBLE);
				}
				if(isBit(takeObdStatus(ObdStatus, 7),3)){
					car_door_right2.setVisibility(View.VISIBLE);
					car_door_bg_4.setVisibility(View.INVISIBLE);
				}else{
					car_door_right2.setVisibility(View.INVISIBLE);
					car_door_bg_4.setVisibility(View.VISIBLE);
				}
				if(isBit(takeObdStatus(ObdStatus, 10),0)){
					car_window_1.setVisibility(View.VISIBLE);
				}else{
					car_window_1.setVisibility(View.INVISIBLE);
				}
				if(isBit(takeObdStatus(ObdStatus, 10),1)){
					car_window_2.setVisibility(View.VISIBLE);
				}else{
					car_window_2.setVisibility(View.INVISIBLE);
				}
				if(isBit(takeObdStatus(ObdStatus, 10),2)){
					car_window_3.setVisibility(View.VISIBLE);
				}else{
					car_window_3.setVisibility(View.INVISIBLE);
				}
				if(isBit(takeObdStatus(ObdStatus, 10),3)){
					car_window_4.setVisibility(View.VISIBLE);
				}else{
					car_window_4.setVisibility(View.INVISIBLE);
				}
				// 终端是否支持启动
				if(isBit(takeObdStatus(ObdStatus, 10),5)){
					canStartCtrl = false;
				}else{
					canStartCtrl = true;
				}
				// 6个开关byte0：bit1 尾门位状 bit5：0锁止/1解锁

				// 尾门位状 打开为真
				boolean wmwz = isBit(takeObdStatus(ObdStatus, 6), 1);
				if(wmwz){
					car_wx_open.setVisibility(View.VISIBLE);
				}else{
					car_wx_open.setVisibility(View.INVISIBLE);
				}

			}else {
				car_door_left.setVisibility(View.INVISIBLE);
				car_door_left2.setVisibility(View.INVISIBLE);
				car_door_right.setVisibility(View.INVISIBLE);
				car_door_right2.setVisibility(View.INVISIBLE);
				car_slight.setVisibility(View.INVISIBLE);
				car_wx_open.setVisibility(View.INVISIBLE);
			}
		}else{
			cleanCarStatus();
		}
	}

	/**
	 * 得到指定项的状态
	 * @param ObdStatus
	 * @param i
	 * @return byte
	 */
	public static byte takeObdStatus(String ObdStatus, int i ) {
		// Reads the character at index i as a digit offset from '0', so '5' gives 5. When the
		// string is not longer than i, the index is moved back by 6 once: i = 10 on an 8-character
		// string reads index 4.
		byte obdByte;
		byte[] status = ObdStatus.getBytes();
		if (status.length <= i) {
			i -= 6;
		}
		obdByte = status[i];
		return (byte)(obdByte-'0');
	}
	/**
	 * 将开关状态格式化为文字
	 * @param value
	 * @return String true-->"开" false-->"关"
	 */
	public static String formatOnOff(boolean value){
		String str = "关";
		if(value) str = "开";
		return str;
	}

	/**
	 * 第i位二进制是否为1
	 * @param key
	 * @param i
	 * @return boolean
	 */
	public static boolean isBit(int key, int i) {
		// Tests bit i of key through BigInteger.testBit. For example key 10 (binary 1010) gives
		// true for i = 1 and i = 3 and false for i = 0.
		BigInteger keyBg = new BigInteger(String.valueOf(key));
		return keyBg.testBit(i);
	}

	private void playInfo(String info) {
			// Speaks the text through the shared TTS service, using the application context so the
			// call does not hold on to the activity.
			MyTTSService.getInstance(ui.getApplicationContext())
					.startServiceTTS(info);
	}



	@Override
	protected void onStartLoader() {

	}

	@Override
	protected byte[] doInBackgroundLoader() {
		// Runs on the loader's worker thread; the session ID is set first so the server can
		// recognise the logged-in user.
		HttpTool http =  super.getTaskLoader().getHttp();
		http.setSessionId(HttpRam.getSessionId());
					Log.i(TAG, "setSessionId--->"+HttpRam.getSessionId());
		CarBrands1Bean bean = new CarBrands1Bean();
		bean.setType("GetBrand");
		bean.setBrandID("0");
		String path = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
		String url = HTTPURL.getBind() + path;
		Log.e(TAG, "url:"+url);
		return http.doGet(url);
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] result) {
		// The loader is destroyed first so it does not deliver this result again.
		super.destroyLoader();
		String shows = Charset.convertString(result, HttpRam.getTextcharset(),
				HttpRam.getLocalcharset());
					Log.i(TAG, "show result===" + shows);
		ErrorMsgBean errObj = HttpOperate.getErrorMsg(ui, shows);
		if (errObj != null) {
			int err = errObj.getErr();
			String msg = errObj.getMsg();
			// err 1 stores the brand records and asks the handler to resolve the logo now that the
			// list exists.
			if (err == 1) {
				ResultInfo resultInfo = new ResultInfo().getCarDateToString(shows);
				carDateInfos =  resultInfo.getCarDateInfos();
				myHandler.sendEmptyMessage(LOAD_CAR_BRAND_IMG);
			}else if (err == 0) {
				Prompt.showError(context, msg);
			}else if (err == 100) {
				HttpOperate.handleTimeout(context);
			}
		}
	}

	private void stopTTS() {
		MyTTSService.getInstance(ui.getApplicationContext()).stopServiceTTS();
		TTStatus = false;
	}
	/**
	 * 发送车控命令
	 * @param controlType
	 */
	private void sendRemoteControl(final String controlType) {
		NetworkState nState = new NetworkState(context);
		// The network and expiry checks come before any flag is set, so a refused command leaves
		// the throttle untouched.
		if (!nState.isConnected()) {
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
			Prompt.showError(context, "请检查网络");
			return;
		}
		// 车辆服务是否过期
		if(UserOperate.isCurrCarIsExpired()){
			Prompt.showWarning(context, "车辆服务已过期，请及时续费");
			return;
		}
		isSendingControl = true;
		Log.i(TAG, "sendRemoteControl controlType: "+controlType);
		// Clears isRuningCmd after cmdRuningTime (8 s) whether or not the request has finished.
		myHandler.sendEmptyMessageDelayed(RUNING_CMD_END, cmdRuningTime);
		LoaderManager.LoaderCallbacks<String> lfb = new LoaderManager.LoaderCallbacks<String>() {
			@Override
			public Loader<String> onCreateLoader(int loaderId, Bundle bundle) {
				AbsTaskLoaderHttpWait<String> loader = new AbsTaskLoaderHttpWait<String>(ui) {
					@Override
					public String loadInBackground() {
						// Returns null when isSendingControl has already been cleared, for example
						// by an earlier HTTP failure.
						if(!isSendingControl){
							return null;
						}
						isRuningCmd = true;
						RemoteCtrl1Bean remoteBean = new RemoteCtrl1Bean();
						remoteBean.setFunType("control");
						remoteBean.setObjectID(carID);
						remoteBean.setControlType(controlType);
						if (controlType.equals("16")) {// "16"远程启动，带启动时间
							remoteBean.setState(String.valueOf(sendState));
						}
						String urlParame = BeanTool.toURLEncoder(remoteBean, HttpRam.getUrlcharset());
						String url = HTTPURL.getFault_scan() + urlParame;
						Log.i(TAG, "url:"+url);
						return Charset.convertString(http.doGet(url), HttpRam.getTextcharset(), HttpRam.getLocalcharset());
					}

					@Override
					protected void onHttpFailed(HttpTool.Error error, Exception e, int responseCode, byte[] out) {
						Log.e(TAG, "onHttpFailed():"+ "error:"+error+",responseCode:"+responseCode);
						isSendingControl = false;
					}
				};
				// The delayed code "11" runs without the wait dialog, since it starts on its own
				// three seconds after "16".
				if(controlType.equals("11"))// 延时自动发送的启动命令不显示等待框
				{
					loader.setDialogShowable(false);
				}
				return loader;
			}

			@Override
			public void onLoadFinished(Loader<String> loader, String result) {
				if(loader != null)
				{
					loader.stopLoading();
					// Destroying the finished loader stops LoaderManager from delivering the same
					// result again.
					ui.getSupportLoaderManager().destroyLoader(loader.getId());
				}
				Log.i(TAG, "onLoadFinished result===" + result);
				ErrorMsgBean errObj = HttpOperate.getErrorMsg(ui, result);
				if (errObj != null) {
					int err = errObj.getErr();
					String msg = errObj.getMsg();
					Log.i(TAG, "err = " + err + " controlType=" + controlType);
				if (err == 1) {
					if (controlType.equals("8")) {
						Prompt.showSuccessful(context, "解锁命令已下发");
						playInfo("解锁命令已下发");
					}else
						if (controlType.equals("9")) {
						Prompt.showSuccessful(context, "上锁命令已下发");
						playInfo("上锁命令已下发");
					}else
						if (controlType.equals("10")) {
						// The find command alternates the two light images every 400 ms from 10 ms
						// to 2800 ms and hides both at 3200 ms, while the ring sound plays.
						myHandler.sendEmptyMessageDelayed(SHOW_CAR_S_LIGHT, 10);
						myHandler.sendEmptyMessageDelayed(SHOW_CAR_W_LIGHT, 400);
						myHandler.sendEmptyMessageDelayed(SHOW_CAR_S_LIGHT, 800);
						myHandler.sendEmptyMessageDelayed(SHOW_CAR_W_LIGHT, 1200);
						myHandler.sendEmptyMessageDelayed(SHOW_CAR_S_LIGHT, 1600);
						myHandler.sendEmptyMessageDelayed(SHOW_CAR_W_LIGHT, 2000);
						myHandler.sendEmptyMessageDelayed(SHOW_CAR_S_LIGHT, 2400);
						myHandler.sendEmptyMessageDelayed(SHOW_CAR_W_LIGHT, 2800);
						myHandler.sendEmptyMessageDelayed(SHOW_LIGHT_CLOSE, 3200);
						// Plays the single sample loaded into ringSoundPool in initMember, at full
						// volume in both channels, once, at normal rate.
						ringSoundPool.play(1, 1, 1, 0, 0, 1);
						Log.i(TAG, "ringSoundPool.play");
					}
						else if (controlType.equals("11")) {// 启动引擎
						startSoundPool.play(1, 1, 1, 0, 0, 1);
						Log.i(TAG, "startSoundPool.play");
						Prompt.showSuccessful(context, "启动命令已下发");
						}else if (controlType.equals("12")) {// 远程熄火
						playInfo("熄火命令已下发");
						Prompt.showSuccessful(context, "熄火命令已下发");
					}else if (controlType.equals("13")) {// 远程开尾箱
						Prompt.showSuccessful(context, "尾箱开启命令已下发");
						playInfo("尾箱开启命令已下发");
					}
				} else if (err == 0) {
					Prompt.showError(context, "命令发送失败");
					if (controlType.equals("8")) {
						Prompt.showError(context, "解锁失败");
						playInfo("解锁失败");
					}else if (controlType.equals("9")) {
						playInfo("上锁失败");
					}
					else if (controlType.equals("11")) {
						playInfo("启动失败");
					}
					else if (controlType.equals("12")) {
						Prompt.showError(context, "熄火失败");
						playInfo("熄火失败");
					}else if (controlType.equals("13")) {
						Prompt.showError(context, "尾箱开启失败");
						playInfo("尾箱开启失败");
					}
				
				} else if (err == 2) {
					Prompt.showWarning(context, "终端不支持此命令");
				}
				else if (err == 3) {
					Prompt.showWarning(context, msg.toString());
				}
				else if (err == 100) {
					HttpOperate.handleTimeout(context);
				}
				}
				// Cleared on every finish, including a null result or a missing error object.
				isSendingControl = false;
			}

			@Override
			public void onLoaderReset(Loader<String> loader) {
				{
					if(loader != null)
					{
						loader.stopLoading();
						ui.getSupportLoaderManager().destroyLoader(loader.getId());
					}
				}

			}
		};
		// The ID is raised on every send, so initLoader always creates a new loader instead of
		// handing back an earlier one with its old result.
		ui.getSupportLoaderManager().initLoader(++LoaderID.Send_RemoteControl_Loader_ID, null, lfb);
	}
	
	private final int START_CONTROL = 0;
	private final int END_CONTROL = 1;
	private final int RELOAD_CAR_STATUS = 2;
	private final int RUNING_CMD_END = 7;
	private final int SHOW_CAR_S_LIGHT = 8;
	private final int SHOW_CAR_W_LIGHT = 9;
	private final int SHOW_LIGHT_CLOSE = 10;
	private final int LOAD_CAR_BRAND_IMG = 11;
	private final int SEND_CMD_SUCCESS = 12;
	private final int SHOW_INDEX_DATA = 13;
	private final int SEND_START_TIMES = 14; // 延时发送启动命令
	public boolean isStopFgm = false; // 停止 myHandler 发送消息
	
	/**
	 * Interval in milliseconds between status polls; also the first delay after start.
	 */
	private final int reloadDelayMillis = 2000;
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case START_CONTROL:
				isStartControl  = true;
				img_car_remote_start.setImageResource(R.drawable.remote_start_an);
				break;
			case END_CONTROL:
				isStartControl  = false;
				img_car_remote_start.setImageResource(R.drawable.remote_stop_an);
				break;
			case RELOAD_CAR_STATUS:
				// Each tick requests status and schedules the next one; when isStopFgm is set the
				// chain ends here.
				if(!isStopFgm){
					requestCarStatus(carID);
					myHandler.removeMessages(RELOAD_CAR_STATUS);
					myHandler.sendEmptyMessageDelayed(RELOAD_CAR_STATUS, reloadDelayMillis);
				}
				break;
			case RUNING_CMD_END:
					isRuningCmd = false;
				break;
			case SHOW_CAR_S_LIGHT:
				car_slight.setVisibility(View.VISIBLE);
				// Fades from full to zero opacity over 400 ms; the handler messages sent 400 ms
				// apart restart the fade for the flashing effect.
				AlphaAnimation animation = new AlphaAnimation(1, 0);
				animation.setDuration(400);// 设置动画显示时间
				animation.setInterpolator(new LinearInterpolator());
				animation.setRepeatMode(Animation.REVERSE);// 设置反方向执行
				car_slight.setAnimation(animation);
				break;
			case SHOW_CAR_W_LIGHT:
				car_wlight_1.setVisibility(View.VISIBLE);
				car_slight.setVisibility(View.VISIBLE);
				AlphaAnimation animation2 = new AlphaAnimation(1, 0);
				animation2.setDuration(400);// 设置动画显示时间
				animation2.setInterpolator(new LinearInterpolator());
				animation2.setRepeatMode(Animation.REVERSE);// 设置反方向执行
				car_wlight_1.setAnimation(animation2);
				// The same animation object is set on both views, so they fade in step.
				car_slight.setAnimation(animation2);
				break;
			case SHOW_LIGHT_CLOSE:
				car_wlight_1.setVisibility(View.INVISIBLE);
				car_slight.setVisibility(View.INVISIBLE);
				break;
			case LOAD_CAR_BRAND_IMG:
				if(UserOperate.getCurrentCarInfo() == null){
					Log.e(TAG, "UserOperate.getCurrentCarInfo == null");
					break;
				}
				int currCarBrandID = UserOperate.getCurrentCarInfo().getBrandId();
				Log.i(TAG, "curr brand id: "+  currCarBrandID);
				// Skips the search when the same brand is already shown, since this message
				// arrives on every poll.
				if(currCarBrandID == loadedCarBrandID){//图片已加载，不重复读
					Log.i(TAG, "curr brand img is loaded");
					break;
				}
				if(carDateInfos != null){
					for (CarDateInfo info : carDateInfos) {
						if(currCarBrandID == info.getCarBrandId()){
							String url = info.getUrlBrand();
							Log.e(TAG, "url:"+url);
							// Relative logo paths from the server are joined to
							// HttpDomain.getUrl2() with a "/".
							if(!VerifyUtil.isHttpURL(url) && !VerifyUtil.isHttpsURL(url)){
								url = HttpDomain.getUrl2() + "/" + url;
							}
							Log.e(TAG, "url:"+url);
							ImageLoader.getInstance().displayImage(url, car_logo);
							// Recorded only after a display call, so a brand not found in
							// carDateInfos is searched again on the next poll.
							loadedCarBrandID = currCarBrandID;
						}
					}
				}
				break;
			case SEND_START_TIMES:
				// The delayed start command code "11", posted three seconds after "16" is
				// confirmed.
				sendRemoteControl("11");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Brand ID of the logo currently displayed; 0 until a logo has been loaded.
	 */
	private int loadedCarBrandID = 0;

}
