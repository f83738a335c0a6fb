/*
 * Shows a live dashboard for the currently selected car: text readouts, four rotating gauge
 * needles and a door/trunk diagram. A main-thread Handler drives a polling loop, and each cycle
 * sends an HTTP request for the car's status. The JSON reply is passed to createCarStatusList,
 * which checks each field against a range before showing it. Needle angles are computed from the
 * change since the previous reading, so the last* fields hold state between polls. Polling starts
 * in onResume and is cancelled in onStop, onDestroyView and onDestroy.
 */
package com.briverex.remotecontrol.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tools.app.AbsFgm;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttp;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.bean.CarStatusScanRequestBean;
import com.briverex.remotecontrol.bean.CarStatusScanResponseBean;
import com.briverex.remotecontrol.common.Animation.CarSpeedRotateAnimation;
import com.briverex.remotecontrol.common.Animation.Turn_speedRotateAnimation;
import com.briverex.remotecontrol.common.Animation.VolateRotateAnimation;
import com.briverex.remotecontrol.common.Animation.WaterRotateAnimation;
import com.briverex.remotecontrol.common.Utils;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.ObdStatusInfo;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.widget.CarStates;
import com.briverex.remotecontrol.widget.FontUtils;

import java.math.BigInteger;
import java.util.List;

public class CarStatusFgm extends AbsFgm {

	private static final String TAG = CarStatusFgm.class.getSimpleName();

	String urlFortification;
	/**
	 * Runs a two-step loop on the main thread: MSG_SEND_POLL only schedules MSG_POII after
	 * Utils.vehicleStatesdelayMillis, and MSG_POII fetches status and then posts MSG_SEND_POLL
	 * again, so the loop keeps running until stopCarStatePoll removes both messages.
	 */
	protected Handler carStatusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				Log.e(TAG, "msg.what:" + msg.what);
				if (msg.what == MSG_SEND_POLL) {
					carStatusHandler.sendEmptyMessageDelayed(MSG_POII, Utils.vehicleStatesdelayMillis);
				} else if (msg.what == MSG_POII) {
					initDate();
					// The delay is raised to 5000 only after the first fetch, so a resume polls at
					// once and every later cycle waits 5000 ms.
					Utils.vehicleStatesdelayMillis = 5000;
					putCarStatePoll();
				}
			}
		}
	};
	protected AbsTaskHttpWait<String, String, String> fortificationAbsTaskHttpWait;
	
	String url;

	private TextView residual_oilTextView, avg_oilTextView, draver_mileageTextView,
			textViewTime, textView_car_speed,turn_speedTextView,waterT,voltageTextView;
	CarStates carStates;
	Fragment queryParkingSpaceFragment;
	
	
	/**
	 * Last clamped value sent to each needle; each new angle is computed from the difference to
	 * this value, so it must be updated after every animation and reset to 0 whenever the
	 * animations are rebuilt.
	 */
	private float lastobdspeed = 0f,lastvolate = 0f,lastwater = 0f,lastturnspeed = 0f;

	private ImageView im_speed_indicator;
	private ImageView im_voltage_point;
	private ImageView im_turn_speed;
	private ImageView im_temperature_point;
	
	CarSpeedRotateAnimation carSpeedRotateAnimation;
	VolateRotateAnimation volateRotateAnimation;
	Turn_speedRotateAnimation turn_speedRotateAnimation;
	WaterRotateAnimation waterRotateAnimation;
	
	int controlType = 1;
	private int carID;

	int carSpeedAngle = 0;

	boolean isFortificationStates = false;
	boolean currentFortificationStates = false;
	int numFortification = 0;

	/**
	 * Message codes for the two steps of the polling loop in carStatusHandler.
	 */
	public final static int MSG_SEND_POLL = 1;
	public final static int MSG_POII = 2;

	@Override
	protected void onStartLoader() {
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.car_states_view, container, false);
		instanceView(view);
		
		return view;
	}

	@Override
	protected void initControl() {
		Log.i(TAG, "initControl");
	}

	@Override
	protected void initControlEvent() {
		Log.i(TAG, "initControlEvent");
	}

	
	@Override
	protected void initMember() {
		Log.i(TAG, "initMember");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	@Override
	public void onResume() {
		// A delay of 0 makes the first MSG_POII run right after MSG_SEND_POLL, so the screen fills
		// without waiting 5 s.
		Utils.vehicleStatesdelayMillis=0;
		putCarStatePoll();
		super.onResume();
	}

	private void initDate() {
		// The car id is read again on every poll, so a car chosen in the meantime is used from the
		// next cycle on.
		carID = UserOperate.getCurrentObjectId();
		Log.i(TAG, "carID----------------------------------------------");
		requestCarStatus(carID);
	}
	
	
	private void instanceView(View view){
		residual_oilTextView = (TextView) view
				.findViewById(R.id.textView_residual_oil_content);
		avg_oilTextView = (TextView) view
				.findViewById(R.id.textView_avg_oil_content);
		draver_mileageTextView = (TextView) view
				.findViewById(R.id.textView_draver_mileage_content);
		textView_car_speed = (TextView) view
				.findViewById(R.id.textView_car_speed);
		voltageTextView = (TextView) view
				.findViewById(R.id.textView_voltage);
		turn_speedTextView = (TextView) view
				.findViewById(R.id.textView_turn_speed);
		waterT = (TextView) view
				.findViewById(R.id.textView_water_temprature);
		
		// Must come after the findViewById calls above, because it styles the fields they assign.
		setTextFont(view);
		
		carStates = (CarStates) view.findViewById(R.id.carStates);
		
		im_speed_indicator = (ImageView) view.findViewById(R.id.im_speed_indicator);
		
		im_voltage_point = (ImageView) view.findViewById(R.id.im_voltage_point);
		
		im_turn_speed = (ImageView) view.findViewById(R.id.im_turn_speed);
		
		im_temperature_point = (ImageView) view.findViewById(R.id.im_temperature_point);
		
		// Runs last because it needs the image views found above and resets the text views through
		// initTextContent.
		initRotateAnimation();
	}
	
	private void setTextFont(View view){
		 FontUtils.getIntance(ui).setFont(residual_oilTextView);
		 FontUtils.getIntance(ui).setFont(avg_oilTextView);
		 FontUtils.getIntance(ui).setFont(draver_mileageTextView);
		 FontUtils.getIntance(ui).setFont(turn_speedTextView);
		 FontUtils.getIntance(ui).setFont(waterT);
		 FontUtils.getIntance(ui).setFont(voltageTextView);

	}
	
	/**
	 * Rebuilds all four needle animations and sets the stored readings to 0, so the next deltas
	 * are measured from the needles' starting position.
	 */
	public void initRotateAnimation(){
		lastobdspeed = 0f;
		lastvolate = 0f;
		lastwater = 0f;
		lastturnspeed = 0f;
		initTextContent();
		
		carSpeedRotateAnimation = new CarSpeedRotateAnimation(im_speed_indicator);
		carSpeedRotateAnimation.initAnimation();
		
		volateRotateAnimation = new VolateRotateAnimation(im_voltage_point);
		volateRotateAnimation.initAnimation();
		
		turn_speedRotateAnimation = new Turn_speedRotateAnimation(im_turn_speed);
		turn_speedRotateAnimation.initAnimation();
		
		waterRotateAnimation = new WaterRotateAnimation(im_temperature_point);
		waterRotateAnimation.initAnimation();
	}

	

	/**
	 * 发送轮询车辆状态
	 */
	private void putCarStatePoll() {
		Log.e(TAG, "putCarStatePoll()");
		if (carStatusHandler != null) {
			// Starts one cycle of the loop; the next cycles are posted by the handler itself, not
			// by the HTTP reply.
			carStatusHandler.sendEmptyMessage(MSG_SEND_POLL);
		}
	}

	/**
	 * 发送停止轮询车辆状态
	 */
	public void stopCarStatePoll() {
		Log.e(TAG, "stopCarStatePoll()");
		if (carStatusHandler != null) {
			// Both codes are removed so that neither a pending delay nor a pending fetch can
			// restart the loop; a request already in flight still updates the screen once, but
			// does not repost.
			carStatusHandler.removeMessages(MSG_POII);
			carStatusHandler.removeMessages(MSG_SEND_POLL);
		}
	}

	/**
	 * With a bean, shows each reading or "-" when it is out of range, then moves the needles and
	 * door flags; with null, clears the text and returns the needles and doors to their zero or
	 * closed state.
	 */
	public void createCarStatusList(CarStatusScanResponseBean bean) {
		if (bean != null) {
			float OilNum = bean.getOilNum();
			float Mileage = bean.getMileage();
			int WaterT = bean.getWaterT();
			
			float ObdSpeed = bean.getObdSpeed();
			float Voltage = bean.getVoltage();
			int TurnSpeed = bean.getTurnSpeed();
			int TempOil = bean.getTempOil();
			
			String ObdStatus = new ObdStatusInfo(bean.getObdStatus())
					.getObdStatus();
			Log.e(TAG, "ObdStatus:" + ObdStatus);

			// Each readout has its own valid range, and a value outside it shows "-" instead of a
			// number.
			if (OilNum < 0.0f || OilNum > 6550f) {
				residual_oilTextView.setText("-");
			}else {
				residual_oilTextView.setText(OilNum + "L");
			}
			
			// Negative values and exactly 255 show "-".
			if(TempOil < 0 || TempOil == 255){
				avg_oilTextView.setText("-");
			}else {
				avg_oilTextView.setText(String.valueOf(bean.getTempOil()) + "L");
			}
			
			if (Mileage < 0.0f || Mileage > 9000000f) {
				draver_mileageTextView.setText("-");
			}else {
				draver_mileageTextView.setText(String.valueOf(bean.getMileage()) + "KM");
			}
			
			// The text accepts 0..255, while the needle below uses its own clamp; for example 300
			// shows "-" but still pins the needle at 230.
			if (ObdSpeed < 0.0f || ObdSpeed > 255f) {
				textView_car_speed.setText("-");
			}else {
				textView_car_speed.setText(String.valueOf(ObdSpeed));//汽车速度
			}
			
			if (Voltage < 0.0f || Voltage > 17f) {
				voltageTextView.setText("-");
			}else {
				voltageTextView.setText(String.valueOf(Voltage) + "V");
			}
			
			if (TurnSpeed < 0 || TurnSpeed > 6000) {//汽车发动机转速rpm/min			
				turn_speedTextView.setText("-");
			}else {
				turn_speedTextView.setText(String.valueOf(TurnSpeed) + "rpm/min");
			}
			
			if(WaterT < 0 || WaterT > 200){
				waterT.setText(String.valueOf("-"));
			}else {
				waterT.setText(String.valueOf(WaterT + "℃"));
			}
			
			// Needle clamp: 0..900 is capped at 230, and anything else drops to 0.
			if (ObdSpeed >= 0 && ObdSpeed <= 900) {
				if(ObdSpeed > 230)
					ObdSpeed = 230;
			}else {
				ObdSpeed = 0;
			}
			
			// Full scale of 230 maps to 218 degrees of rotation; for example, going from a stored
			// 0 to 115 gives 115/230*218 = 109 degrees, and going back down gives a negative
			// angle.
			float obdspeeddegree = (ObdSpeed - lastobdspeed)/230f*218f;
			Log.d(TAG, "ObdSpeed" + ObdSpeed);
			Log.d(TAG, "obdspeeddegree" + obdspeeddegree);
			carSpeedRotateAnimation.setDegrees(obdspeeddegree);
			carSpeedRotateAnimation.startAnimation();
			// Stores the clamped value, not the raw one, so the next delta starts from where the
			// needle actually is.
			lastobdspeed = ObdSpeed;
			
			
			// Voltage needle is capped at 15; values above 6550 or below 0 send it to 0.
			if (Voltage >= 0 && Voltage <= 6550) {
				if(Voltage > 15)
					Voltage = 15;
			}else {
				Voltage = 0;
			}
			// 7 degrees per unit of voltage: for example, 12 from a stored 0 gives 84 degrees.
			float voltagedegree = Float.valueOf(7f) * (Voltage - lastvolate);
			Log.d(TAG, "Voltage" + Voltage);
			Log.d(TAG, "voltagedegree" + voltagedegree);
			volateRotateAnimation.setDegrees(voltagedegree);
			volateRotateAnimation.startAnimation();
			lastvolate = Voltage;
			
			
			if (TurnSpeed < 0 || TurnSpeed > 6000) {
				TurnSpeed = 0;
			}
			// 244/2/5000 gives 0.0244 degrees per rpm: for example, 3000 from a stored 0 gives
			// 73.2 degrees.
			float turn_speeddegree = Float.valueOf(244f) / Float.valueOf(2) / Float.valueOf(5000f) * Float.valueOf(TurnSpeed - lastturnspeed);
			Log.d(TAG, "TurnSpeed" + TurnSpeed);
			Log.d(TAG, "turn_speeddegree" + turn_speeddegree);
			turn_speedRotateAnimation.setDegrees(turn_speeddegree);
			turn_speedRotateAnimation.startAnimation();
			lastturnspeed = TurnSpeed;
			
			// Values outside 0..200 send the needle to 0, and 141..200 are capped at 140.
			if (WaterT < 0 || WaterT > 200) {
				WaterT = 0;
			}else {
				if(WaterT > 140)
					WaterT = 140;
				if(WaterT < 0)
					WaterT = 0;
			}
			// 116 degrees over 140 units: for example, 70 from a stored 0 gives 58 degrees.
			float waterdegree = Float.valueOf(116f) / Float.valueOf(140f) * Float.valueOf(WaterT - lastwater);
			Log.d(TAG, "waterdegree" + waterdegree);
			waterRotateAnimation.setDegrees(waterdegree);
			waterRotateAnimation.startAnimation();
			lastwater = WaterT;

			Log.i("OilNum +Mileage + ObdSpeed ", OilNum + "-----" + Mileage+ "-" + ObdSpeed);
			// Character 1 of the status string carries the four door bits (0..3) and character 0
			// carries the trunk in bit 1; for example, '3' at index 1 marks both front doors open.
			if (ObdStatus != null) {
				
				carStates.setIsopen_theLeft(isBit(takeObdStatus(ObdStatus, 1), 0));//左前车门
				carStates.setIsopen_rightFront(isBit(takeObdStatus(ObdStatus, 1), 1));//右前车门
				carStates.setIsopen_leftRear(isBit(takeObdStatus(ObdStatus, 1), 2));//左后车门
				carStates.setIsopen_rightRear(isBit(takeObdStatus(ObdStatus, 1), 3));//右后车门
				carStates.setIsopen_trunk(isBit(takeObdStatus(ObdStatus, 0), 1));//后备箱
				carStates.invalidate();
			}

		} else {
			// Reset path, used when the server reports a result other than 1 or 100.
			initTextContent();
			
			// Rotating by minus each stored value brings each needle back to its start, after
			// which the stored value is set to 0.
			float obdspeeddegree = (0 - lastobdspeed)/230f*218f;
			Log.d(TAG, "ObdSpeed" + 0);
			Log.d(TAG, "obdspeeddegree" + obdspeeddegree);
			carSpeedRotateAnimation.setDegrees(obdspeeddegree);
			carSpeedRotateAnimation.startAnimation();
			lastobdspeed = 0;
			
			float voltagedegree = Float.valueOf(7f) * (0 - lastvolate);
			Log.d(TAG, "voltagedegree" + voltagedegree);
			volateRotateAnimation.setDegrees(voltagedegree);
			volateRotateAnimation.startAnimation();
			lastvolate = 0;
			
			float turn_speeddegree = Float.valueOf(244f) / Float.valueOf(2) / Float.valueOf(5000f) * Float.valueOf(0 - lastturnspeed);
			Log.d(TAG, "TurnSpeed" + 0);
			Log.d(TAG, "turn_speeddegree" + turn_speeddegree);
			turn_speedRotateAnimation.setDegrees(turn_speeddegree);
			turn_speedRotateAnimation.startAnimation();
			lastturnspeed = 0;
			
			float waterdegree = Float.valueOf(116f) / Float.valueOf(140f) * Float.valueOf(0 - lastwater);
			Log.d(TAG, "waterdegree" + waterdegree);
			waterRotateAnimation.setDegrees(waterdegree);
			waterRotateAnimation.startAnimation();
			lastwater = 0;
			
			carStates.setIsopen_theLeft(false);//左前车门
			carStates.setIsopen_rightFront(false);//右前车门
			carStates.setIsopen_leftRear(false);//左后车门
			carStates.setIsopen_rightRear(false);//右后车门
			
			carStates.setIsopen_trunk(false);//后备箱
			carStates.invalidate();
		}

	}

	/**
	 * "-" is the shared placeholder for no data in every readout.
	 */
	private void initTextContent() {
		residual_oilTextView.setText("-");
		avg_oilTextView.setText("-");
		draver_mileageTextView.setText("-");
		textView_car_speed.setText("-");
		voltageTextView.setText("-");
		turn_speedTextView.setText("-");
		waterT.setText("-");
	}

	public void updateControlCarStatus(ListView listView,
			BaseAdapter controlListAdapter, CarStatusScanResponseBean bean) {
		Log.e(TAG, "updateControl()");

		// Returns without touching the views when either the list or the bean is missing.
		if (listView == null || bean == null) {
			Log.e(TAG, "updateControl() == null");
			return;
		}

		String time = bean.getGPSTime();
		// The time is written only when a time view has been assigned.
		if (time != null && textViewTime != null) {
			textViewTime.setText("" + time);
		}
		refreshList(controlListAdapter);
		listView.invalidate();
	}

	protected void refreshList(BaseAdapter controlListAdapter) {
		Log.e(TAG, "refreshList()");

		controlListAdapter.notifyDataSetChanged();
	}

	/**
	 * 车辆状态信息获取
	 */
	public void requestCarStatus(final int carID) {
		Log.e(TAG, "requestCarStatus:carID:" + carID);
		if ("".equals(carID)) {
			return;
		}

		// Runs the request in doInBackground and handles the reply in onPostExecute; onHttpFailed
		// does nothing, so a failed request leaves the last shown values in place.
		new AbsTaskHttp<String, String, String>(context) {
			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception exception,
					int responseCode, byte[] out) {
			}

			@Override
			protected String doInBackground(String... params) {
			Log.e(TAG, "doInBackground()");

			// The query has FunType "list" and the car id, is URL-encoded in the configured URL
			// charset and is appended to the status-scan base URL.
			CarStatusScanRequestBean carBean = new CarStatusScanRequestBean();
			carBean.setFunType("list");
			carBean.setObjectID(String.valueOf(carID));
			
			String url_parame = BeanTool.toURLEncoder(carBean,
					HttpRam.getUrlcharset());

			String url = HTTPURL.getCar_status_scan() + url_parame;
			Log.e(TAG, "url:" + url);

			// Converts the response from the server's text charset to the local charset before it
			// is parsed.
			String text = Charset.convertString(http.doGet(url),
					HttpRam.getTextcharset(), HttpRam.getLocalcharset());
			return text;
			}

			@Override
			protected void onPostExecute(String result) {
			Log.e(TAG, "onPostExecute:result:" + result);

			JSONObject json = GJson.parseObject(result, JSONObject.class);
			if (json != null) {
				// 查询结果:
				int nResult = json.getIntValue("Result");
				Log.e(TAG, "nResult:" + nResult);
				// Result 1 carries data in PageData, and 100 triggers the login timeout handling;
				// any other code resets the dashboard.
				if (nResult == 1) {
					JSONArray jsonArray = json.getJSONArray("PageData");
					

					if (jsonArray != null) {
						List<CarStatusScanResponseBean> carBeanList = JSON
								.parseArray(jsonArray.toJSONString(),
										CarStatusScanResponseBean.class);

						// Only the first record is shown; an empty or missing array leaves the
						// current display unchanged.
						if(carBeanList != null && carBeanList.size()>0){
							//只取一条该车辆当前状态即得
							createCarStatusList(carBeanList.get(0));
						}
						

					} else {
						Log.e(TAG, "jsonArray text == null.");
					}
				} else if (nResult == 100) {
					LoginOperate.timeoutHandle(context);
					// Returns before super.onPostExecute, so the base-class post-processing is
					// skipped only in the timeout case.
					return;
				} else {
					createCarStatusList(null);
				}
			}
			// Reached for every reply except the timeout, including one that did not parse into a
			// JSON object.
			super.onPostExecute(result);
			}

		}.execute("");
	}


		// 取状态字符串中第index个字符的数值(字符减去'0')
		// index为1: 位0~3为四个车门; index为0: 位1为后备箱
		public static byte takeObdStatus(String ObdStatus, int index){
			// Uses the platform default charset; a string shorter than index+1 throws
			// ArrayIndexOutOfBoundsException.
			byte[] buffer = ObdStatus.getBytes();
			Log.e(TAG, "buffer:" + buffer );
			byte raw = buffer[index];
			Log.e(TAG, "index:" + index + ",byte A:" + Byte.toString(raw));
			
			// Turns a digit character into its number, for example '5' into 5; a non-digit
			// character gives whatever the byte difference is.
			byte b= (byte)(raw-'0');//int类型减去'0'
			Log.e(TAG, "index:" + index + ",byte B:" + Byte.toString(b));
			return b;
		}
		
		//将1,0取成 开,关
		public static String formatOnOff(boolean value){
		    return value ? "开" : "关";
		  }
		
		//取字节某位的值
		public static boolean isBit(int value,int pos) { 
			// Tests bit pos of value: for example, 5 (binary 101) is true at bit positions 0 and 2
			// and false at bit position 1.
			BigInteger big = new BigInteger(String.valueOf(value));  
		    return big.testBit(pos);
		} 

	
	@Override
	public void onStop() {
		super.onStop();
		// Stopping only removes pending messages, so calling it again from onDestroyView and
		// onDestroy is harmless.
		stopCarStatePoll();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopCarStatePoll();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		stopCarStatePoll();
	}

}
