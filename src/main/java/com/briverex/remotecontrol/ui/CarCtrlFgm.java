/*
 * A remote-control screen for the current user's car. After setup, it asks the car status service
 * every two seconds for the car's state and turns the returned OBD status string into lock, light,
 * engine, door, window, trunk, online and GPS indicators. Its buttons send lock, unlock, find,
 * trunk, start and stop commands through sendRemoteControl, which builds a new loader for each
 * request; the reply decides which prompt, sound, speech or light blinking follows. myHandler runs
 * the polling ticks, the command timers and the brand logo loading on one looper. Flags such as
 * isStopFgm, isRuningCmd, isSendingControl and isStartControl are shared between the polling, the
 * buttons and the handler.
 */
package com.briverex.remotecontrol.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.autonavi.cvc.lib.tts.TTS;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tools.app.AbsFgm;
import com.tools.app.AlertDialog;
import com.tools.app.Config;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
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
import com.briverex.remotecontrol.ram.TTSRam;

import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarCtrlFgm extends AbsFgm {
	private static final String TAG =CarControlFgm.class.getSimpleName();
	ImageView car2_logo2;
	private LinearLayout myLayout;
	ImageView img_car_remote_start,img_car_lock_stauts,img_car_start_rote,img_car_op_menu,car_wx_open,img_car_online,img_car_gps;
	TextView tv_car_online,tv_car_gps,tv_car_temp,tv_car_ch2o,tv_car_pm;
	TextView tv_car_number,tv_car_voltage;
	LinearLayout linear_remote_content,linear_car_remote_unlock,linear_car_remote_find,linear_car_remote_lock,linear_car_remote_start,linear_car_remote_wx,linear_car_operate;
	List<ShowAllCarInfo2Bean> showAllList=new ArrayList<ShowAllCarInfo2Bean>();
	/**
	 * Loader built by the latest sendRemoteControl call; onCreateLoader replaces it each time, so
	 * it only ever refers to the newest command.
	 */
	private AbsTaskLoaderHttpWait<String> remoteControlLoader;
	/**
	 * isStartControl is set by the START_CONTROL or END_CONTROL message after each status read:
	 * true makes the start button open the duration dialog, false makes it offer the stop command
	 * "12". isOpenOpearte tracks whether the operate panel is expanded.
	 */
	private boolean isStartControl=true,isOpenOpearte=false;
	/**
	 * Result of TTS.init(); playInfo speaks only while this is true, and stopTTS clears it.
	 */
	public boolean TTStatus = false;
	private SoundPool startSoundPool,ringSoundPool;
	/**
	 * isSendingControl is set just before a command loader starts and cleared on HTTP failure or
	 * when the result arrives; loadInBackground sends nothing while it is false. isRuningCmd is
	 * set when the request is built and cleared by RUNING_CMD_END; the lock, unlock and find
	 * buttons refuse to send while it is set.
	 */
	private boolean isSendingControl=false,isRuningCmd = false;

	/**
	 * Throttle window in milliseconds: RUNING_CMD_END fires 8000 ms after each send, whatever the
	 * outcome.
	 */
	private long cmdRuningTime = 8*1000;
	private SeekBar sbar;
	/**
	 * Seek bar progress read when the start dialog is confirmed; it is sent as the State parameter
	 * only with control type "16".
	 */
	private int sendState = 0;
    private String vehicleNum;
    /**
     * Start-duration dialog, built on first use and reused afterwards, so the seek bar keeps its
     * last position between openings.
     */
    private AlertDialog dialog=null;
    /**
     * Cleared when bit 5 of status digit 10 is set; the start button then shows a warning instead
     * of a dialog.
     */
    private boolean canStartCtrl = true;
    /**
     * Brand list from the brand loader; it stays null until onFinishedLoader succeeds, and until
     * then LOAD_CAR_BRAND_IMG cannot match a logo.
     */
    private List<CarDateInfo> carDateInfos;
	/**
	 * Assigned from outside this class; it must be set before the find button is tapped in the New
	 * project type, which posts message 4 to it.
	 */
	public Handler changeSelectFgmHandler=null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.ui_car_remote_ctrl, container,false);
		return rootView;
	}
	
	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.gc();
	}
	
	@Override
    public void onLowMemory() {
		Log.i(TAG, "onLowMemory");
		super.onLowMemory();
		
	}
	
	/**
	 * Recycles the bitmap behind a BitmapDrawable and then detaches it from the view, so a
	 * recycled bitmap is never drawn again; the callback is cleared so the drawable no longer
	 * refers back to the view.
	 */
	private void clearImageView(ImageView v) {
		if(v!=null){
			Drawable d = v.getDrawable();
			if (d != null && d instanceof BitmapDrawable) {
				Bitmap bmp = ((BitmapDrawable) d).getBitmap();
				if (bmp != null) {
					Log.i(TAG, "clearImageView bmp:"+bmp.toString());
					bmp.recycle();  
				}
			}  
	        v.setImageBitmap(null);
	        if(d!=null){
				d.setCallback(null); 
	        }
		}
	}
	
	/**
	 * Only raises the flag: the next RELOAD_CAR_STATUS tick sees it and does not reschedule, so
	 * polling ends after at most one pending tick.
	 */
	public void stopFgmLoader() {
		Log.i(TAG, "stopFgmLoader");
		isStopFgm = true;
	}
	
	/**
	 * Re-reads the current car id, because the selected car may have changed while polling was
	 * stopped. Pending reloads are removed before posting a new one, so only one polling chain
	 * runs.
	 */
	public void startFgmLoader() {
		Log.i(TAG, "startFgmLoader");
		isStopFgm = false;
		carID = UserOperate.getCurrentObjectID()+"";
		myHandler.removeMessages(RELOAD_CAR_STATUS);
		myHandler.sendEmptyMessageDelayed(RELOAD_CAR_STATUS, reloadDelayMillis);
	}
	
	@Override
	public void onDestroy() {
		// Stops speech and polling, then releases both sound pools. They are set to null so that a
		// command result arriving later skips playback instead of using a released pool.
		stopTTS();
		isStopFgm = true;
		myHandler.removeMessages(RELOAD_CAR_STATUS);
		if(startSoundPool!=null){
			startSoundPool.release();
			startSoundPool=null;
		}
		if(ringSoundPool!=null){
			ringSoundPool.release();
			ringSoundPool=null;
		}
		for (int i = 0; i < bitmapMap.size(); i++) {
			bitmapMap.keySet();
		}
		super.onDestroy();
	}
	
	/**
	 * 常量
	 */
	private final int START_CONTROL = 0;
	/**
	 * Message codes for myHandler, together with START_CONTROL above; handleMessage switches on
	 * them, so each value must stay distinct.
	 */
	private final int END_CONTROL = 1;
	private final int RELOAD_CAR_STATUS = 2;
	private final int RUNING_CMD_END = 7;
	private final int SHOW_CAR_S_LIGHT = 8;
	private final int SHOW_CAR_W_LIGHT = 9;
	private final int SHOW_LIGHT_CLOSE = 10;
	private final int LOAD_CAR_BRAND_IMG = 11;
	private final int SEND_CMD_SUCCESS = 12;
	private final int SHOW_INDEX_DATA = 13;
	private final int SEND_START_TIMES=14;
	/**
	 * Object id of the current car as a string; the values "-1" and "0" make requestCarStatus show
	 * the offline state without a request.
	 */
	private String carID;
	/**
	 * Polling interval in milliseconds between status requests.
	 */
	private final int reloadDelayMillis = 2*1000;
	/**
	 * When true, RELOAD_CAR_STATUS ticks stop rescheduling; requestCarStatus also sets it when no
	 * car is bound.
	 */
	public boolean isStopFgm = false;
	
	@Override
	protected void initControl() {
		// Views are looked up in ui, the hosting activity, rather than in the fragment's own root
		// view.
		img_car_start_rote = (ImageView) ui.findViewById(R.id.img_car_start_rote3);
		img_car_lock_stauts = (ImageView) ui.findViewById(R.id.img_car_lock_stauts3);
		car_wx_open = (ImageView) ui.findViewById(R.id.car_wx_open3);
		car_slight = (ImageView) ui.findViewById(R.id.img_car_slight3);
		car_wlight_0 = (ImageView) ui.findViewById(R.id.car_wlight_03);
		
		car_door_bg_1 = (ImageView) ui.findViewById(R.id.car_door_bg_13);
		car_door_bg_2 = (ImageView) ui.findViewById(R.id.car_door_bg_23);
		car_door_bg_3 = (ImageView) ui.findViewById(R.id.car_door_bg_33);
		car_door_bg_4 = (ImageView) ui.findViewById(R.id.car_door_bg_43);
		
		car_window_1 = (ImageView) ui.findViewById(R.id.car_window_13);
		
		linear_remote_content=(LinearLayout) ui.findViewById(R.id.linear_remote_content3);
		img_car_remote_start=(ImageView) ui.findViewById(R.id.img_car_remote_start3);
	
		linear_car_remote_start=(LinearLayout) ui.findViewById(R.id.linear_car_remote_start3);
		linear_car_remote_lock=(LinearLayout) ui.findViewById(R.id.linear_car_remote_lock3);
		linear_car_remote_unlock=(LinearLayout) ui.findViewById(R.id.linear_car_remote_unlock3);
		linear_car_remote_wx=(LinearLayout) ui.findViewById(R.id.linear_car_remote_wx3);
		linear_car_remote_find=(LinearLayout) ui.findViewById(R.id.linear_car_remote_find3);
		linear_car_operate=(LinearLayout) ui.findViewById(R.id.linear_car_operate3);
		
		img_car_op_menu=(ImageView) ui.findViewById(R.id.img_car_op_menu3);
		tv_car_number=(TextView) ui.findViewById(R.id.tv_car_number3);
		
		car2_logo2=(ImageView) ui.findViewById(R.id.car2_logo3);
		tv_car_voltage=(TextView) ui.findViewById(R.id.tv_car_voltage3);
		// Hidden until createCarStatusList receives a non-null bean, which makes it visible.
		tv_car_voltage.setVisibility(View.INVISIBLE);

		tv_car_online=(TextView) ui.findViewById(R.id.tv_car_online3);
		img_car_online=(ImageView) ui.findViewById(R.id.img_car_online3);
		tv_car_gps=(TextView) ui.findViewById(R.id.tv_car_gps3);
		img_car_gps=(ImageView) ui.findViewById(R.id.img_car_gps3);
		
		tv_car_pm=(TextView) ui.findViewById(R.id.tv_car_pm3);
		tv_car_temp = (TextView) ui.findViewById(R.id.tv_car_temp3);
		tv_car_ch2o = (TextView) ui.findViewById(R.id.tv_car_ch2o3);
	}
	//图片缓存到内存,主键为图片id
	private Map<String,Bitmap> bitmapMap=new HashMap<String, Bitmap>();
	
	/**
	 * Caches decoded raw resources keyed by the resource id as a string, decoding at full size on
	 * first use. If decoding yields null, null is stored and the next call decodes again; errors
	 * on closing the stream are ignored.
	 */
	private Bitmap getDecodeImage(int resId) {
        Bitmap bitmap = bitmapMap.get(""+resId);
        if( bitmap == null ){
            InputStream is = getResources().openRawResource(resId);
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            bfo.inJustDecodeBounds = false;
            bfo.inSampleSize = 1;
            bitmap = BitmapFactory.decodeStream(is, null, bfo);
            try {
                is.close();
            } catch (java.io.IOException e) {
            }
            bitmapMap.put(""+resId, bitmap);  
        	Log.i(TAG, "resId:"+resId+"   bitmap:"+bitmap);
        }
        return bitmap;
    }
	private ImageView car_door_left,car_door_right,car_door_left2,car_door_right2,car_slight,car_wlight_0,car_wlight_1,car_light_yellow,car_wheel_1,car_wheel_2,car_wheel_3,car_wheel_4; 
	private ImageView car_redwheel_1,car_redwheel_2,car_redwheel_3,car_redwheel_4,car_window_1,car_window_2,car_window_3,car_window_4;
	private ImageView car_door_bg_1,car_door_bg_2,car_door_bg_3,car_door_bg_4;
	/**
	 * Grows the view from 10% to full size about its centre over 600 ms. The view is made visible
	 * right away so the growth can be seen.
	 */
	private void popupView(View v) {
		   AnimationSet animationSet = new AnimationSet(true);
           ScaleAnimation scaleAnimation = null;
           // 参数1：x轴的初始值
           // 参数2：x轴的结束值
           // 参数3：y轴的初始值
           // 参数4：y轴的结束值
           // 参数5：确定x轴坐标的类型，有ABSOLUTE绝对坐标、RELATIVE_TO_SELF相对于自身坐标、RELATIVE_TO_PARENT相对于父控件的坐标
           // 参数6：x轴的值，0.5f表明是以自身这个控件的一半长度为x轴
           // 参数7：y轴的值，0.5f表明是以自身这个控件的一半长度为y轴
           scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f,
                           Animation.RELATIVE_TO_SELF, 0.5f,
                           Animation.RELATIVE_TO_SELF, 0.5f);
           scaleAnimation.setDuration(600);
           v.startAnimation(scaleAnimation);
           v.setVisibility(View.VISIBLE);
    }
    
	/**
	 * Shrinks the view to 10% about its centre over 600 ms. It is set INVISIBLE at once, but
	 * Android still draws a view while its animation runs, so the shrink plays before the view
	 * disappears.
	 */
	private void hideView(final View v) {
		   AnimationSet animationSet = new AnimationSet(true);
           ScaleAnimation scaleAnimation = null;
           // 参数1：x轴的初始值
           // 参数2：x轴的结束值
           // 参数3：y轴的初始值
           // 参数4：y轴的结束值
           // 参数5：确定x轴坐标的类型，有ABSOLUTE绝对坐标、RELATIVE_TO_SELF相对于自身坐标、RELATIVE_TO_PARENT相对于父控件的坐标
           // 参数6：x轴的值，0.5f表明是以自身这个控件的一半长度为x轴
           // 参数7：y轴的值，0.5f表明是以自身这个控件的一半长度为y轴
           scaleAnimation = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f,
                           Animation.RELATIVE_TO_SELF, 0.5f,
                           Animation.RELATIVE_TO_SELF, 0.5f);
           scaleAnimation.setDuration(600);
           v.startAnimation(scaleAnimation);
           v.setVisibility(View.INVISIBLE);
    }
	
	
	@Override
	protected void initControlEvent() {
		// Toggles the operate panel and swaps the menu icon to match; isOpenOpearte holds the
		// current state for the next tap and for SEND_CMD_SUCCESS.
		img_car_op_menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				if(isOpenOpearte){
					hideView(linear_car_operate);
					img_car_op_menu.setImageResource(R.drawable.car2_operate);
					isOpenOpearte=false;
				}else{
					popupView(linear_car_operate);
					img_car_op_menu.setImageResource(R.drawable.car2_operate_onclick);
					isOpenOpearte=true;
				}
			}
		});
		
		// Start and stop share this button: isStartControl, set from the engine bit on each status
		// read, decides which dialog opens.
		linear_car_remote_start.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Log.i(TAG, "linear_car_remote_start onClick");
				if(!canStartCtrl){
					Prompt.showWarning(context, "终端不支持启动,如需升级终端,请咨询经销商!");
					return;
				}
			      AlertDialog.Builder builder = new AlertDialog.Builder(ui);
			      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			      if(isStartControl){//遥控启动
		    	  // The dialog is created only once, so the listeners below hold the first seek
		    	  // bar; later taps just show it again.
		    	  if (dialog == null) { 
                      myLayout=(LinearLayout) inflater.inflate(R.layout.ui_car_control_dialog, null);
                      sbar=(SeekBar) myLayout.findViewById(R.id.seekbar_send_time);
                      builder.setView(myLayout);
                      builder.setMessage("请选择启动时间：5-40分钟");
                      dialog=builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int whichButton) {
                        	  // Starting takes two commands: "16" carries the chosen duration now,
                        	  // and SEND_START_TIMES sends "11" three seconds later. The delayed
                        	  // step is skipped for an expired service, where sendRemoteControl
                        	  // would only warn again.
                        	  sendState=sbar.getProgress();
                        	  sendRemoteControl("16");
                        	  if(!UserOperate.isCurrCarIsExpired()){
                        		  myHandler.sendEmptyMessageDelayed(SEND_START_TIMES, 3*1000);
                        	  }
                          }
                      }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface dialog, int whichButton) {
                             dialog.dismiss();
                             }
                      }).create();
                      dialog.show();      
		    	  }else{
		    		  
		    		  dialog.show();
		    	  }
			      }else{//遥控熄火
			    	  // Stopping needs only a confirmation and sends command "12".
			    	  builder.setMessage("您确定熄火吗？");
				      builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {     
				          public void onClick(DialogInterface dialog, int which) {
				        	  sendRemoteControl("12");
				          }
				      }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                      public void onClick(DialogInterface dialog, int whichButton) {
	                      dialog.dismiss();
	                      }
	                  }).create().show(); 
			      }
			}
		});
		linear_car_remote_lock.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Log.i(TAG, "linear_car_remote_lock onClick");
				// Rejects taps while an earlier command is still inside its 8-second window.
				if(isRuningCmd){
        			Prompt.showWarning(context, "操作过于频繁.");
        			return;
        		}
				// Lock command.
				sendRemoteControl("9");
				
			}
		});
		
		linear_car_remote_unlock.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Log.i(TAG, "linear_car_remote_unlock onClick");
				if(isRuningCmd){
        			Prompt.showWarning(context, "操作过于频繁.");
        			return;
        		}
				// Unlock command.
				sendRemoteControl("8");
				
			}
		});
		
		linear_car_remote_wx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Log.i(TAG, "linear_car_remote_wx onClick");

				 // The trunk command asks for confirmation but has no isRuningCmd check.
				 AlertDialog.Builder builder = new AlertDialog.Builder(ui);
                 builder.setTitle("操作提示");
                 builder.setMessage("您确定打开尾箱吗？");
			      builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {     
			          public void onClick(DialogInterface dialog, int which) {
			        	  sendRemoteControl("13");
			          }
			      }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int whichButton) {
                      dialog.dismiss();
                      }
                  }).create().show();
	
			}
		});
		
		linear_car_remote_find.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Log.i(TAG, "linear_car_remote_find onClick");
				if(isRuningCmd){
        			Prompt.showWarning(context, "操作过于频繁.");
        			return;
        		}else if(Config.getProjectType() == Config.ProjectType.New){
        			changeSelectFgmHandler.sendEmptyMessage(4);
        		}else{
        			sendRemoteControl("10");
        		}
				
			}
		});
		
	}
	@Override
	protected void initMember() {
		// When offline, only an error is shown: the brand loader, speech, sound pools and polling
		// are all left unstarted.
		carID=UserOperate.getCurrentObjectID()+"";
		
		NetworkState nState = new NetworkState(context);
		if (!nState.isConnected()){
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
			Prompt.showError(context, "请检查网络");
		}else{
			this.startLoader(LoaderID.Get_RomoteControlState_Loader_ID);//获取品牌列表
			
			//初始化文字播报
			TTS.initIsResV4(ui, TTSRam.getResInName(),TTSRam.getResOutName());
			TTStatus=TTS.init();
			// Each pool loads a single sample, which the command result handler later plays as
			// sound id 1.
			startSoundPool=new SoundPool(10,AudioManager.STREAM_MUSIC,5);
			startSoundPool.load(context, R.raw.start, 1);
			ringSoundPool=new SoundPool(10,AudioManager.STREAM_MUSIC,5);
			ringSoundPool.load(context, R.raw.ring, 1);
			
			// Hidden here; createCarStatusList only updates their text and does not show them
			// again.
			tv_car_pm.setVisibility(View.GONE);
			tv_car_temp.setVisibility(View.GONE);
			tv_car_ch2o.setVisibility(View.GONE);
			
			Log.i(TAG, "carID = "+carID);
			// One immediate status read, then the first delayed tick that starts the two-second
			// polling chain.
			requestCarStatus(carID);
			myHandler.sendEmptyMessageDelayed(RELOAD_CAR_STATUS, reloadDelayMillis);
		}
		
		
	}

	/**
	 * 查询当前车辆的状态
	 */
    public void requestCarStatus(final String carID){
    	Log.e(TAG, "requestCarStatus:carID:"+carID);
    	if(UserOperate.getCurrentCarInfo()==null){
    		Prompt.showWarning(context, "未绑定车辆.");
    		isStopFgm = true;
    	}else{
    		vehicleNum = UserOperate.getCurrentCarInfo().getVehicleNum();
    		tv_car_number.setText(vehicleNum);
    		 myHandler.sendEmptyMessage(LOAD_CAR_BRAND_IMG);
        	if(UserOperate.isCurrCarIsExpired()||carID.equals("-1")||carID.equals("0")){
        		createCarStatusList(null);
        	}else{
        		// Stored so that later RELOAD_CAR_STATUS ticks query the same car.
        		this.carID=carID;
		   AbsTaskHttp<String, String, String> absTaskHttp = new AbsTaskHttp<String, String, String>(context) {
   		
	   			@Override
	   			protected void onHttpFailed(HttpTool.Error error,Exception exception, int responseCode, byte[] out) {
	   			}
	
	   			@Override
	   			protected String doInBackground(String... arg0) {
	   				Log.e(TAG, "doInBackground()");
	   				CarStatusScanRequestBean carBean = new CarStatusScanRequestBean();
	   				carBean.setFunType("list");
	   				carBean.setObjectID(carID);
	   				// The request bean is encoded into URL parameters with the URL charset, and
	   				// the response bytes are converted from the server text charset to the local
	   				// one.
	   				String url_parame = BeanTool.toURLEncoder(carBean,HttpRam.getUrlcharset());
	   				String url = HTTPURL.getCar_status_scan()+url_parame;
					Log.e(TAG, "url:"+url);
	   				byte[] out = http.doGet(url);
						return Charset.convertString(out, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
					}
	   				
	   				@Override
				protected void onPostExecute(String result) {
	   					Log.e(TAG, "onPostExecute:result:"+result);
	   					// Result 1 uses only the first element of PageData. Result 100 is a
	   					// session timeout, so LoginOperate.timeoutHandle runs and
	   					// super.onPostExecute is skipped. Any other result shows the offline
	   					// state. Unparsable JSON changes nothing.
	   					JSONObject json = GJson.parseObject(result, JSONObject.class);
	   					if(json!=null){
	   						int nResult =json.getIntValue("Result");
	   						Log.e(TAG, "nResult:"+nResult);
	   						if(nResult==1){
	   							JSONArray jsonArray=json.getJSONArray("PageData");
	   							if(jsonArray!=null){
		   							List<CarStatusScanResponseBean> carBeanList=JSON.parseArray(jsonArray.toJSONString(), CarStatusScanResponseBean.class);
		   							if(carBeanList!=null&&carBeanList.size()>0){
		   								createCarStatusList(carBeanList.get(0));
		   							}
	   							}else{
	   								Log.e(TAG, "jsonArray text == null.");
	   							}
	   						}
	   						else{
	   							//当code是100时,表示session过期,重新登陆
	   	   						if(nResult==100){
	   	   							LoginOperate.timeoutHandle(context);
	   	   							return;
	   	   						}else{
		   							createCarStatusList(null);
	   	   						}
	   						}
	   					}
	   					super.onPostExecute(result);
	   				}
	   		  };
	   		absTaskHttp.execute("");
	   	  }
    	}
    }
    
    /**
     * 装配车辆信息在view中显示
     */
    public void createCarStatusList(CarStatusScanResponseBean bean){
    	// A null bean means no usable status: online, GPS, lock and voltage drop to their offline
    	// look, and the other indicators keep their last state.
    	if(bean != null){
    		float Voltage = bean.getVoltage();
    		Log.i(TAG, "Voltage: "+ Voltage);
    		String AmbientTT =bean.getAmbientTT();
	   		String PM25 = bean.getPM25();
	   		String CH20 = bean.getCH20();
	   		
	   		// Temperature, PM2.5 and formaldehyde text is filled only in the New project type.
	   		if(Config.ProjectType.New == Config.getProjectType()){
		   		tv_car_pm.setText(PM25);
		   		tv_car_temp.setText(AmbientTT+"℃");
		   		tv_car_ch2o.setText(CH20);
	   		}
    		
    		int isOnline = bean.getIsOnline();
    		if(isOnline == 1){
    			tv_car_online.setTextColor(Color.GREEN);
        		img_car_online.setImageResource(R.drawable.point_on);
    		}else{
    			tv_car_online.setTextColor(Color.GRAY);
        		img_car_online.setImageResource(R.drawable.point_off);
    		}
    		
    		int gpsFlag = bean.getGPSFlag();
    		// Because Java's remainder keeps the sign, this holds exactly when gpsFlag is odd: 301
    		// gives 0 (on), 302 gives 1 (off), and 299 gives -2 % 2 = 0 (on).
    		if((gpsFlag-301)%2==0){
    			tv_car_gps.setTextColor(Color.GREEN);
        		img_car_gps.setImageResource(R.drawable.point_on);
    		}else{
    			tv_car_gps.setTextColor(Color.GRAY);
        		img_car_gps.setImageResource(R.drawable.point_off);
    		}
	   		
    		// ObdStatusInfo turns the raw value into the digit string that takeObdStatus reads by
    		// position below.
    		String ObdStatus = new ObdStatusInfo(bean.getObdStatus()).getObdStatus();
    		Log.e(TAG, "ObdStatus:"+ObdStatus);
    		
    		tv_car_voltage.setVisibility(View.VISIBLE);
	   		// Readings outside 0 to 17 show "-"; for example, 12.6 is shown as "12.6V".
	   		if(Voltage<0||Voltage>17){
	   			tv_car_voltage.setText("-");
	   		}else{
	   			tv_car_voltage.setText(Voltage+"V");
	   		}
	   		
	   		// Locked is bit 5 of the digit at position 6.
	   		boolean lockStatus = isBit(takeObdStatus(ObdStatus, 6),5);
	   		Log.i(TAG, "lockStatus: "+ lockStatus);
	   		if(lockStatus){
	   			img_car_lock_stauts.setImageResource(R.drawable.car2_lock_bg);
	   		}else{
	   			img_car_lock_stauts.setImageResource(R.drawable.car2_unlock_bg);
	   		}
	   		
	   		// Side light is bit 0 of the digit at position 8.
	   		boolean sLightStatus = isBit(takeObdStatus(ObdStatus, 8),0);
			Log.i(TAG, "sLightStatus: "+ sLightStatus);
	   		if(sLightStatus){
	   			car_slight.setVisibility(View.VISIBLE);
	   		}else{
	   			car_slight.setVisibility(View.INVISIBLE);
	   		}
	   		
	   		// Engine running is bit 3 of the digit at position 8. It spins the start icon and
	   		// posts END_CONTROL so the button offers stop; otherwise START_CONTROL makes it offer
	   		// start.
	   		boolean enStatus = isBit(takeObdStatus(ObdStatus, 8),3);
			Log.i(TAG, "enStatus: "+ enStatus);
	   		if(enStatus){
	   			img_car_start_rote.setVisibility(View.VISIBLE);
	   			Animation startedAnim = AnimationUtils.loadAnimation(context, R.anim.tools_loading);
			    startedAnim.setDuration(500); 
			    img_car_start_rote.startAnimation(startedAnim);
			    myHandler.sendEmptyMessage(END_CONTROL);
	   		}else{
	   			if(img_car_start_rote.isShown())
	   				img_car_start_rote.clearAnimation();
	   			myHandler.sendEmptyMessage(START_CONTROL);
	   		}
	   		
	   		if(ObdStatus!=null){
		   		List<Drawable> windowImgList = new ArrayList<Drawable>();
		   		//车门关闭时才显示对应车窗
		   		if(isBit(takeObdStatus(ObdStatus, 7),0)){
		   			car_door_bg_1.setImageResource(R.drawable.car2_door_left);
		   		}else{
		   			car_door_bg_1.setImageResource(R.drawable.car2_door_bg_1);
		   			if(isBit(takeObdStatus(ObdStatus, 10),0)){
		   				windowImgList.add(getResources().getDrawable(R.drawable.car2_window_1));
		   			}
		   		}
		   		
		   		if(isBit(takeObdStatus(ObdStatus, 7),1)){
		   			car_door_bg_2.setImageResource(R.drawable.car2_door_right);
		   		}else{
		   			car_door_bg_2.setImageResource(R.drawable.car2_door_bg_2);
		   			if(isBit(takeObdStatus(ObdStatus, 10),1)){
		   				windowImgList.add(getResources().getDrawable(R.drawable.car2_window_2));
		   			}
		   		}
		   		
		   		if(isBit(takeObdStatus(ObdStatus, 7),2)){
		   			car_door_bg_3.setImageResource(R.drawable.car2_door_left2);
		   		}else{
		   			car_door_bg_3.setImageResource(R.drawable.car2_door_bg_3);
		   			if(isBit(takeObdStatus(ObdStatus, 10),2)){
		   				windowImgList.add(getResources().getDrawable(R.drawable.car2_window_3));
		   			}
		   		}
		   		
		   		if(isBit(takeObdStatus(ObdStatus, 7),3)){
		   			car_door_bg_4.setImageResource(R.drawable.car2_door_right2);
		   		}else{
		   			car_door_bg_4.setImageResource(R.drawable.car2_door_bg_4);
		   			if(isBit(takeObdStatus(ObdStatus, 10),3)){
		   				windowImgList.add(getResources().getDrawable(R.drawable.car2_window_4));
		   			}
		   		}
		   		
		   		// All collected window images are stacked in one LayerDrawable on car_window_1.
		   		// For example, closed doors 1 and 3 with window bits 0 and 2 set give two layers;
		   		// an empty list hides the view.
		   		if(windowImgList.size()>0){
			   		car_window_1.setVisibility(View.VISIBLE);
		   			Drawable[] windowImg = new Drawable[windowImgList.size()];
		   			for(int i=0;i<windowImgList.size();i++){
		   				windowImg[i] = windowImgList.get(i);
		   			}
		   			LayerDrawable layer = new LayerDrawable(windowImg);
			   		car_window_1.setImageDrawable(layer);
		   		}else{
		   			car_window_1.setVisibility(View.INVISIBLE);
		   		}
		   		
		   		// Bit 5 of digit 10 marks a terminal that cannot start the car; the start button
		   		// checks this.
		   		if(isBit(takeObdStatus(ObdStatus, 10),5)){
		   			canStartCtrl = false;
		   		}else{
		   			canStartCtrl = true;
		   		}
		   		
		   		// Trunk open is bit 1 of the digit at position 6.
		   		if(isBit(takeObdStatus(ObdStatus, 6),1)){
		   			car_wx_open.setImageResource(R.drawable.car2_wx_open);
		   		}else{
		   			car_wx_open.setImageResource(R.drawable.car2_states);
		   		}
	   		}else{
	   			car_door_left.setVisibility(View.INVISIBLE);
	   			car_door_left2.setVisibility(View.INVISIBLE);
	   			car_door_right.setVisibility(View.INVISIBLE);
	   			car_door_right2.setVisibility(View.INVISIBLE);
	   			car_slight.setVisibility(View.INVISIBLE);
	   		}
    	}else{
    		// Offline look: grey online and GPS markers, locked icon, and "-" for the voltage.
    		tv_car_online.setTextColor(Color.GRAY);
    		img_car_online.setImageResource(R.drawable.point_off);
			
			tv_car_gps.setTextColor(Color.GRAY);
    		img_car_gps.setImageResource(R.drawable.point_off);
    		
    		img_car_lock_stauts.setImageResource(R.drawable.car2_lock_bg);
			
			tv_car_voltage.setText("-");
	   		
    	}
    }
    
	/**
	 * 取出obd状态字符串中指定位置的数字;长度不足时取index-6处
	 * @param ObdStatus
	 * @param index
	 * @return
	 */
	public static byte takeObdStatus(String ObdStatus,int index){
		// Each character is taken as an ASCII byte minus 48 ('0'). With "0123456789" and index 7,
		// '7' (55) gives 7. If the string has at most index characters, position index-6 is read
		// instead: with "0123456" and index 7 this gives 1. A string of index-6 characters or
		// fewer throws ArrayIndexOutOfBoundsException. A non-digit gives another value, for
		// example 'A' gives 17.
		byte[] buffer = ObdStatus.getBytes();

		byte b = 0;
		if(buffer.length<=index){
			b = buffer[index-6];
		}else{
			b = buffer[index];
		}
		return (byte)(b-48);
	}
	
	/**
	 * Maps true to the Chinese "on" label and false to "off".
	 */
	public static String formatOnOff(boolean value ) {
		return value ? "开" : "关";
	}
	
	/**
	 * Tests a bit through BigInteger: for 5 (binary 101), offset 0 is true and offset 1 is false.
	 * Negative numbers use two's complement, so -1 reports every bit set.
	 */
	public static boolean isBit(int num,int offset){
		String value = String.valueOf(num);
		BigInteger b = new BigInteger(value);
		return b.testBit(offset);
	}
	
	/**
	 * Speaks only when TTS initialised successfully; otherwise the message is silently dropped.
	 */
	private void playInfo(String info){
		if(TTStatus==true){
			TTS.start();
			TTS.play(info, TTSRam.getPlay2Parame());
		}
	}
	private void stopTTS(){
		TTS.stop();
		TTStatus=false;
	}
	
	/**
	 * Refuses when the service has expired or there is no network. Otherwise it marks a send in
	 * progress, arms the 8-second throttle, and starts a loader whose result picks the user
	 * feedback for the given control type.
	 */
	private void sendRemoteControl(final String controlType){
		if(UserOperate.isCurrCarIsExpired()){
			Prompt.showWarning(context, "车辆服务已过期，请及时续费");
			return;
		}
		NetworkState nState = new NetworkState(context);
		if (!nState.isConnected()){
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
			Prompt.showError(context, "请检查网络");
			return;
		}else{
			isSendingControl=true;
			Log.i(TAG, "sendRemoteControl controlType: "+ controlType);
			// RUNING_CMD_END clears isRuningCmd after 8 s whether or not the request succeeds.
			myHandler.sendEmptyMessageDelayed(RUNING_CMD_END, cmdRuningTime);
			
			final String cType = controlType;
			
			LoaderManager.LoaderCallbacks<String> changeLoader = new LoaderManager.LoaderCallbacks<String>() {
				@Override
				public Loader<String> onCreateLoader(int id, Bundle args) {
					remoteControlLoader = new AbsTaskLoaderHttpWait<String>(ui) {
						@Override
						protected void onHttpFailed(HttpTool.Error error,Exception exception, int responseCode,byte[] out) {
							Log.e(TAG, "onHttpFailed():error:"+error+",responseCode:"+responseCode);
							isSendingControl=false;
						}

						@Override
						public String loadInBackground() {
							// Skips the request when the send flag was already cleared, for
							// example by an earlier HTTP failure.
							if(!isSendingControl){
								return null;
							}else{
								isRuningCmd=true;
								RemoteCtrl1Bean bean = new RemoteCtrl1Bean();
				                bean.setFunType("control");
				                bean.setObjectID(carID);
				                bean.setControlType(cType);
				                // Only "16" carries the start duration chosen on the seek bar.
				                if(cType.equals("16")){
				                	 bean.setState(sendState+"");
				                }
				                String urlParame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
				                String url = HTTPURL.getFault_scan() + urlParame;
				                Log.i(TAG, "url:" + url);
				                byte[] out = http.doGet(url);
				                return Charset.convertString(out, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
							}
						}
					};
					// The follow-up "11", fired three seconds after "16", is the only command that
					// calls setDialogShowable(false).
					if(controlType.equals("11")){
						remoteControlLoader.setDialogShowable(false);
					}
					return remoteControlLoader;
				}

				@Override
				public void onLoaderReset(Loader<String> arg0) {
					// Stops and destroys the loader so its id leaves the support loader manager.
					if (arg0 != null) {
						arg0.stopLoading();
						ui.getSupportLoaderManager().destroyLoader(arg0.getId());
					}
				}

				@Override
				public void onLoadFinished(Loader<String> arg0, String arg1) {
					// The loader is destroyed before the result is handled, so each command loader
					// delivers at most once.
					if (arg0 != null) {
						arg0.stopLoading();
						ui.getSupportLoaderManager().destroyLoader(arg0.getId());
					}
					Log.i(TAG, "onLoadFinished result===" + arg1);
					// err 1 means the command was sent, 0 means it failed, 2 means the terminal
					// does not support it (silent for "16"), 3 shows the server's message, and 100
					// is a session timeout.
					ErrorMsgBean errorMsg = HttpOperate.getErrorMsg(ui, arg1);
					if(errorMsg!=null){
						int err = errorMsg.getErr();
						String errMsg = errorMsg.getMsg();
						Log.i(TAG, "err = "+ err+" controlType="+controlType);
						if (err == 1) {
							// Any successful command collapses the operate panel through
							// SEND_CMD_SUCCESS.
							myHandler.sendEmptyMessage(SEND_CMD_SUCCESS);
							if(controlType.equals("8")){
								Prompt.showSuccessful(context, "解锁命令已下发");
								playInfo("结锁命令已下发");
							}else if(controlType.equals("9")){
								Prompt.showSuccessful(context, "上锁命令已下发");
								playInfo("上锁命令已下发");
							}else if(controlType.equals("10")){
								// Find alternates side and warning lights every 400 ms, four
								// flashes each, and SHOW_LIGHT_CLOSE hides both at 3200 ms while
								// the ring sound plays.
								myHandler.sendEmptyMessageDelayed(SHOW_CAR_S_LIGHT, 10);
			        			myHandler.sendEmptyMessageDelayed(SHOW_CAR_W_LIGHT, 400);
			        			myHandler.sendEmptyMessageDelayed(SHOW_CAR_S_LIGHT, 800);
			        			myHandler.sendEmptyMessageDelayed(SHOW_CAR_W_LIGHT, 1200);
			        			myHandler.sendEmptyMessageDelayed(SHOW_CAR_S_LIGHT, 1600);
			        			myHandler.sendEmptyMessageDelayed(SHOW_CAR_W_LIGHT, 2000);
			        			myHandler.sendEmptyMessageDelayed(SHOW_CAR_S_LIGHT, 2400);
			        			myHandler.sendEmptyMessageDelayed(SHOW_CAR_W_LIGHT, 2800);
			        			myHandler.sendEmptyMessageDelayed(SHOW_LIGHT_CLOSE, 3200);
			        			if(ringSoundPool!=null){
			        				ringSoundPool.play(1, 1, 1, 0, 0, 1);
			        			}
			        			Log.i(TAG, "ringSoundPool.play");
							}else if(controlType.equals("11")){
								if(startSoundPool!=null){
									startSoundPool.play(1, 1, 1, 0, 0, 1);
								}
								Log.i(TAG, "startSoundPool.play");
								Prompt.showSuccessful(context, "启动命令已下发");
							}else if(controlType.equals("12")){
								playInfo("熄火命令已下发");
								Prompt.showSuccessful(context, "熄火命令已下发");
							}else if(controlType.equals("13")){
								Prompt.showSuccessful(context, "尾箱开启命令已下发");
								playInfo("尾箱开启命令已下发");
							}
						}else if(err == 0){
							Prompt.showError(context, "命令发送失败");
							if(controlType.equals("8")){
								Prompt.showError(context, "解锁失败");
								playInfo("结锁失败");
							}else if(controlType.equals("9")){
								Prompt.showError(context, "上锁失败");
								playInfo("上锁失败");
							}else if(controlType.equals("11")){
								Prompt.showError(context, "启动失败");
								playInfo("启动失败");
							}else if(controlType.equals("12")){
								Prompt.showError(context, "熄火失败");
								playInfo("熄火失败");
							}else if(controlType.equals("13")){
								Prompt.showError(context, "尾箱开启失败");
								playInfo("尾箱开启失败");
							}
						}else if(err == 2){
							//终端不支持该命令
							if(!controlType.equals("16"))
								Prompt.showWarning(context, "终端不支持此命令");
						}else if(err == 3){
							Prompt.showWarning(context, errMsg.toString());
						}else if(err == 100){
							HttpOperate.handleTimeout(context);
						}
					}
					// Cleared for every outcome, including a null error bean, so that sending is
					// no longer marked in progress.
					isSendingControl=false;
				}
			};
			// Pre-incrementing the shared id gives every command a new loader id. initLoader would
			// otherwise reuse an existing loader and its old callbacks.
			ui.getSupportLoaderManager().initLoader(++LoaderID.Send_RemoteControl_Loader_ID, null, changeLoader);
		}
	}
	
	/**
	 * Brand id whose logo is on screen; it starts at 0 and stops LOAD_CAR_BRAND_IMG from reloading
	 * the same logo on every poll.
	 */
	private int loadedCarBrandID = 0;
	
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * all its cases touch views there.
     */
    private Handler myHandler = new Handler() {
    	@Override
        public void handleMessage(Message msg) {
    		switch (msg.what) {
			case START_CONTROL:
				isStartControl=true;
				img_car_remote_start.setImageResource(R.drawable.remote_start);
				break;
			case END_CONTROL:
				isStartControl=false;
				img_car_remote_start.setImageResource(R.drawable.remote_end);
				break;
    		// Does nothing once polling is stopped. Otherwise it reads the status, removes any
    		// queued duplicates and posts the next tick, so exactly one chain continues.
    		case RELOAD_CAR_STATUS:
    			if(!isStopFgm){
    				requestCarStatus(carID);
    				myHandler.removeMessages(RELOAD_CAR_STATUS);
        			myHandler.sendEmptyMessageDelayed(RELOAD_CAR_STATUS, reloadDelayMillis);
    			}
    			break;
    		case RUNING_CMD_END:
    			isRuningCmd=false;
    			break;
    		// Shows the side light with a 400 ms linear fade-out; the next flash message or
    		// SHOW_LIGHT_CLOSE replaces or hides it.
    		case SHOW_CAR_S_LIGHT:
    			car_slight.setVisibility(View.VISIBLE);
				Animation animation = new AlphaAnimation(1, 0);
    			animation.setDuration(400);
    			animation.setInterpolator(new LinearInterpolator());
    			animation.setRepeatMode(Animation.REVERSE);
    			car_slight.setAnimation(animation);
    			break;
    		case SHOW_CAR_W_LIGHT:
    			car_wlight_0.setVisibility(View.VISIBLE);
				animation = new AlphaAnimation(1, 0);
    			animation.setDuration(400);
    			animation.setInterpolator(new LinearInterpolator());
    			animation.setRepeatMode(Animation.REVERSE);
    			car_wlight_0.setAnimation(animation);
    			break;
    		case SHOW_LIGHT_CLOSE:
    			car_slight.setVisibility(View.INVISIBLE);
    			car_wlight_0.setVisibility(View.INVISIBLE);
    			break;
    		// Finds the current car's brand in carDateInfos and loads its logo through
    		// ImageLoader. A relative URL is prefixed with HttpDomain.getUrl2() and "/". Nothing
    		// loads until the brand list has arrived, and onFinishedLoader posts this message
    		// again at that point.
    		case LOAD_CAR_BRAND_IMG:
    			if(UserOperate.getCurrentCarInfo() == null){
    				Log.e(TAG, "UserOperate.getCurrentCarInfo == null");
    				break;
    			}
    			int currCarBrandID = UserOperate.getCurrentCarInfo().getBrandId();
    			Log.i(TAG, "curr brand id: "+ currCarBrandID);
    			if(currCarBrandID == loadedCarBrandID){
    				Log.i(TAG, "curr brand img is loaded");
    				break;
    			}
    			if(carDateInfos!=null){
	    			for (CarDateInfo info : carDateInfos) {
						if(currCarBrandID == info.getCarBrandId()){
							String url = info.getUrlBrand();
							Log.e(TAG, "url:" + url);
							if(!VerifyUtil.isHttpURL(url)
									&&!VerifyUtil.isHttpsURL(url)){
								url = HttpDomain.getUrl2()  +"/"+url;
							}
							Log.e(TAG, "url:" + url);
							ImageLoader.getInstance().displayImage(url, car2_logo2);
							loadedCarBrandID = currCarBrandID;
						}
					}
    			}
    			break;
    		// Collapses the operate panel after a successful command and resets the menu icon and
    		// flag.
    		case SEND_CMD_SUCCESS:
    			hideView(linear_car_operate);
				img_car_op_menu.setImageResource(R.drawable.car2_operate);
				isOpenOpearte=false;
    			break;
	       // Second step of a remote start: sends "11" three seconds after "16".
	       case SEND_START_TIMES:
			   sendRemoteControl("11");
	       break;
    		default:
				break;
    		}
    		super.handleMessage(msg);
    	}
   };

    
   @Override
	protected void onStartLoader() {

	}

	@Override
	protected byte[] doInBackgroundLoader() {
		// Fetches the brand list (type GetBrand, brand id "0") with the stored session id
		// attached, so the server accepts the request for this login.
		HttpTool http = super.getTaskLoader().getHttp();
		http.setSessionId(HttpRam.getSessionId());
		Log.i(TAG, "setSessionId--->" + HttpRam.getSessionId());
        CarBrands1Bean bean = new CarBrands1Bean();
        bean.setType("GetBrand");
        bean.setBrandID("0");
        String path = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
        String url = HTTPURL.getBind() + path;
        Log.e(TAG, "url:" + url);
        return http.doGet(url);
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> arg0, byte[] data) {
		// The loader is destroyed first so it will not deliver again. err 1 parses the brand list
		// and retries the logo, err 0 shows the server message, and err 100 runs the timeout
		// handling.
		super.destroyLoader();
		String result = Charset.convertString(data, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
		Log.i(TAG, "show result===" + result);

			ErrorMsgBean errorMsg = HttpOperate.getErrorMsg(ui, result);
			if(errorMsg!=null){
				int err = errorMsg.getErr();
				String errMsg = errorMsg.getMsg();
				if (err == 1) {
					ResultInfo resultInfo = new ResultInfo();
					resultInfo = resultInfo.getCarDateToString(result);
					this.carDateInfos = resultInfo.getCarDateInfos();
					myHandler.sendEmptyMessage(LOAD_CAR_BRAND_IMG);
				}else if(err == 0){
					Prompt.showError(context, errMsg);
				}else if(err == 100){
					HttpOperate.handleTimeout(context);
				}
			}
	}
}
