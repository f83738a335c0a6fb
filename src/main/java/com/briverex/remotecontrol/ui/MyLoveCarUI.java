package com.briverex.remotecontrol.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tools.app.AbsUI;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttp;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.bean.CarStatusScanRequestBean;
import com.briverex.remotecontrol.bean.CarStatusScanResponseBean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.ObdStatusInfo;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.task.CarStatesTask;

import java.util.List;

public class MyLoveCarUI extends AbsUI {
	public static final String TAG = MyLoveCarUI.class.getSimpleName();
	
	//自定义标题布局
	TitleBar titleBar;
	//车辆状况布局
	LinearLayout btn_car_condition;
	//行驶统计布局
	LinearLayout btn_drive_statistics;
	//车辆保养布局
	LinearLayout btn_car_maintain;
	//设防取消布局
	LinearLayout btn_garrison_cancle;	
	//远程控制布局
	LinearLayout btn_remote_control;
	
	//设防取消文本显示
	TextView fortifiedTextView;
	//请求车辆设防状态 圆形进度条
    ProgressBar mProgressBar;
    //设防取消 图标
    ImageView fortifiedImageView;
	
	//处理：车辆接口 网络请求Task
	CarStatesTask task = null;
	
	//默认不处于后台，界面刷新时，情况数据
	boolean istoback = false;
	
	/**
	 * Android requires requestWindowFeature to run before setContentView, so the title-less window
	 * is requested first and the layout is attached before super.onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//添加并绑定布局
		setContentView(R.layout.ui_my_love_car);
		// super.onCreate().
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		//自定义标题栏子节点布局(左按钮、中间titleTextView、右按钮)
		titleBar= new TitleBar();
		//车辆状况布局
		btn_car_condition = (LinearLayout) this.findViewById(R.id.btn_car_condition);
		//行驶统计布局
		btn_drive_statistics = (LinearLayout) this
				.findViewById(R.id.btn_drive_statistics);
		//车辆保养布局
		btn_car_maintain = (LinearLayout) this.findViewById(R.id.btn_car_maintain);
		//设防取消布局
		btn_garrison_cancle = (LinearLayout) this
				.findViewById(R.id.btn_garrison_cancle);
		//远程控制布局
		btn_remote_control = (LinearLayout) findViewById(R.id.btn_remote_control);
		
		//设防取消文本显示
		fortifiedTextView = (TextView) this.findViewById(R.id.textView_fortified_states);
		//请求车辆设防状态 圆形进度条
	    mProgressBar=(ProgressBar)findViewById(R.id.progressBar_fortified_states);
	    //设防 取消 图标
	    fortifiedImageView = (ImageView) this.findViewById(R.id.imageView_fortified_states);
	}

	@Override
	protected void initControlEvent() {
		//远程控制
		btn_remote_control.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				AbsUI.startUI(MyLoveCarUI.this,CarRemoteControlUI.class);
				finish();
			}
		});
		
		//车辆状况
		this.btn_car_condition.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				AbsUI.startUI(MyLoveCarUI.this,CarStatusUI.class);				
				finish();
			}
		});
		//行驶统计
		btn_drive_statistics.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbsUI.startUI(MyLoveCarUI.this, CarTravelUI.class);
				finish();
			}
		}); 
		//车辆保养
		btn_car_maintain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				AbsUI.startUI(MyLoveCarUI.this,CarMaintentanceUI.class);
				finish();
			}
		});
		//设防撤防 
		btn_garrison_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The text view's label is the only record of the arm state on this screen, so the
				// tap handler decides what to do by comparing that text.
				String fortified =fortifiedTextView.getText().toString();				
				// Both this label and the loading label mean no usable state is shown yet, so a
				// tap asks the server again instead of opening the arm screen.
				if(fortified.equals("设防撤防"))
				{
					//如果返回的车辆设防状况为null，则重新进行请求
					refreshData();
				}
				else if(fortified.equals("获取设防状态"))
				{
					//如果返回的车辆设防状况为null，则重新进行请求
					refreshData();
				}
				else
				{
					// The current label goes to CarFortifiedUI under "fortified", and request code
					// 0 is the value onActivityResult checks when that screen returns.
					Intent intent = new Intent(MyLoveCarUI.this,CarFortifiedUI.class);
					intent.putExtra("fortified", fortified);
					startActivityForResult(intent,0);
					
					// Setting this flag makes the onResume that follows the return skip
					// refreshData, so the label written by onActivityResult is not replaced by a
					// new loading state.
					istoback = true;
				}

			}
		});
		
	}

	@Override
	protected void initMember() {
		super.setSlideFinishEnabled(false);
		super.addFgm(R.id.titleBar_loveCar, titleBar);
		// The shared CarStatesTask instance is kept so the close button and onBackPressed can call
		// destoryTask on it when the screen is left.
		task = CarStatesTask.getInstance(ui); 
	}


	//重写，触摸屏后
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flg = true;
		int evt = event.getAction();
		// A press that lands outside the window closes the screen; any other event goes to the
		// default handler, whose return value is passed on.
		if (evt == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
			btn_car_condition.setFocusable(true);
			btn_car_condition.setFocusableInTouchMode(true);
			//把当前的activity销毁
			finish();
		} else {
			flg = super.onTouchEvent(event);
		}
		return flg;

	}
	
	/**
	 * 判断当前触屏范围(是不是在本Activity内)
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		// The touch coordinates are relative to this window, so negative values or values past the
		// decor view's size mean the press is outside it.
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context)
				.getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		// The slop widens the bounds on every side. For example, with a slop of 16 and a width of
		// 720, x = 740 is outside because 740 > 736, while x = 730 still counts as inside.
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));

	}

	/**
	 * Data for this screen comes from requestCarStatus, so the loader hooks produce no bytes and
	 * do nothing.
	 */
	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	
	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {

	}

	@Override
	protected void onStartLoader() {

	}
	
	 @Override
	public void onAttachedToWindow() {
		// The title text is set before the base call. After the base call the left title button is
		// hidden, and the right one becomes the close button.
		titleBar.setTitle("我的爱车");
		super.onAttachedToWindow();
		
		titleBar.getLeftView(1).setVisibility(View.GONE);
		titleBar.getRightView(1).setVisibility(View.VISIBLE);
		titleBar.getRightView(1).setBackgroundResource(R.drawable.close_selector);
		titleBar.getRightView(1).setText("关闭");
		titleBar.getRightView(1).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Closing from the title bar also stops the shared car-status task, the same as
				// the back key does.
				finish();	
				task.destoryTask();
			}
		});
	}
	 
	
	@Override
	protected void onResume() {
		// Every resume requests the arm state again unless the screen is coming back from
		// CarFortifiedUI. The flag is cleared afterward so that later resumes refresh as usual.
		super.onResume();	
		//刷新界面
		refreshData();
		istoback = false;
	}
	 
	/**
	 * 刷新界面
	 */
	public void refreshData()
	{
		//如果不处于后台，请求车辆设防状况
		if(istoback==false)
		{	
			//根据objectID去请求服务器
			requestCarStatus(UserOperate.getCurrentObjectId());
		}//if(istoback==false)
	}
	 
	//设置车辆设防状况为 圆形进度条或UI显示
	private void setCarFortifiedStates(CarStatusScanResponseBean bean){
		
		Log.i(TAG + "~~bean", bean + "");
		// A null bean stands for "state unknown" and shows the spinner with the loading label; a
		// bean replaces the spinner with the icon.
		if(bean!=null){
			//隐藏进度条，显示图标显示
			mProgressBar.setVisibility(View.GONE);
			fortifiedImageView.setVisibility(View.VISIBLE);
			
			// The raw OBD status string is wrapped in ObdStatusInfo, and index 0 of the parsed
			// status is turned into an int of flag bits by CarStatusFgm.takeObdStatus.
			String ObdStatus = bean.getObdStatus();
			ObdStatusInfo info = new ObdStatusInfo(ObdStatus);
			String StateType = info.getObdStatus();
			Log.e(TAG, "ObdStatus:" + StateType);
		
			int idx = 0;
			int bits = CarStatusFgm.takeObdStatus(StateType, idx);
			
			//---------------------- 车辆设防状况：bit3数据----------------
			boolean oc = isBitSet(bits);
			// When the arm bit is set, the car is armed, so the label offers disarming and the
			// armed icon is shown; otherwise the label offers arming.
			if (oc) {
				//车已经设防，则显示 取消设防 文字文本,还有取消设防的图标
				fortifiedTextView.setText("取消设防");
				//使用设防图标
				fortifiedImageView.setImageResource(R.drawable.fortified_ok);
			} else {
				//车已经撤防，则显示 启动设防 文字文本，还有启动设防的图标
				fortifiedTextView.setText("启动设防");
				//使用撤防图标
				fortifiedImageView.setImageResource(R.drawable.fortified_failure);	
			}
			
		}
		else{
			//设置进度条可见
			mProgressBar.setVisibility(View.VISIBLE);
			//设置图标不可见
			fortifiedImageView.setVisibility(View.GONE);
			//设置文本显示“获取设防状态”
			fortifiedTextView.setText("获取设防状态");
		}
	
	
	}

	//检查设防状态位（bit3）
	private static boolean isBitSet(int bits) {
		// The arm flag is bit 3 of the value CarStatusFgm.takeObdStatus returns, and
		// CarStatusFgm.isBit tests it.
		return CarStatusFgm.isBit(bits, 3);
	}
	
	//通过网络请求车辆设防状态
	public void requestCarStatus(final int carID){		
		Log.e(TAG, "requestCarStatus:carID:" + carID);		
		// Before the reply arrives, the view is put in the loading state, so a tap in the meantime
		// triggers another request.
		if (!"".equals(carID)) {
			//刚进去时，由于未请求，需要弄成默认值
			mProgressBar.setVisibility(View.VISIBLE);
			fortifiedTextView.setText("获取设防状态");
			fortifiedImageView.setVisibility(View.GONE);
			
			new AbsTaskHttp<String, String, String>(context) {

				@Override
				protected String doInBackground(String... params) {
					Log.e(TAG, "doInBackground()");

					// /----------- 请求参数
					CarStatusScanRequestBean carBean = new CarStatusScanRequestBean();
					// The request asks for the "list" function for the given object id, and the
					// bean is URL-encoded with the HTTP charset to form the query appended to the
					// scan URL.
					carBean.setFunType("list");
					carBean.setObjectID(String.valueOf(carID));

					String url_parame = BeanTool.toURLEncoder(carBean,
							HttpRam.getUrlcharset());

					String url = HTTPURL.getCar_status_scan() + url_parame;
					Log.e(TAG, "url:" + url);
					
					// /--------------http请求
					byte[] res = http.doGet(url);
					// The response bytes are decoded from the server text charset and re-encoded
					// to the local charset before JSON parsing.
					return Charset.convertString(res, HttpRam.getTextcharset(),
							HttpRam.getLocalcharset());

				}

				@Override
				protected void onPostExecute(String result) {
					Log.e(TAG, "onPostExecute:result:" + result);

					// /-------JSON解析---------
					JSONObject json = GJson.parseObject(result, JSONObject.class);
					if (json != null) {
						// Result 1 means data was read, 0 means no data (the spinner stays), and
						// 100 means the login session timed out; any other value shows the unknown
						// state. If the JSON fails to parse, the view keeps its loading state.
						int nResult = json.getIntValue("Result");
						Log.e(TAG, "nResult:" + nResult);
						//读取数据成功
						if (nResult == 1) {
							// 解析附加数据包
							JSONArray jsonArray = json.getJSONArray("PageData");
							if (jsonArray != null) {
			
								// Only the first entry of PageData is used. An empty list leaves
								// the loading state in place.
								List<CarStatusScanResponseBean> carBeanList = JSON.parseArray(jsonArray.toJSONString(),
										CarStatusScanResponseBean.class);
								
								if(null!=carBeanList&&carBeanList.size()>0){								
									CarStatusScanResponseBean carBean = carBeanList.get(0);
									//设置车辆设防状态
									setCarFortifiedStates(carBean);
								}
							
							} else {
								//设置车辆设防状态 = null
								setCarFortifiedStates(null);
								Log.e(TAG, "jsonArray text == null.");
							}
						}
						//读取数据为空
						else if(nResult == 0){
							//设置进度条可见
							mProgressBar.setVisibility(View.VISIBLE);
							//设置图标不可见
							fortifiedImageView.setVisibility(View.GONE);
						}
						else if (nResult == 100) {
							// The timeout case returns early, before super.onPostExecute runs, and
							// leaves the handling to LoginOperate.timeoutHandle.
							LoginOperate.timeoutHandle(context);
							return;
						}
						else{
							//设置车辆设防状态 = null
							setCarFortifiedStates(null);
						}
					}

					super.onPostExecute(result);
				}

				@Override
				protected void onHttpFailed(HttpTool.Error error, Exception e,
						int responseCode, byte[] content) {				
					//返回错误处理
					HttpOperate.handleHttpFailed(ui, error, e, responseCode);
					//设置车辆设防状态 = null
					setCarFortifiedStates(null);
				}

			}.execute("");

		}//if(!"".equals(carID))
		
	}
	
	//返回键监听
	@Override
	public void onBackPressed() {
		// Leaving by the back key also stops the shared car-status task.
		super.onBackPressed();
		task.destoryTask();
	}
	
	//二级页面返回监听
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful return from the screen started with request code 0 updates the view.
		// The returned label is shown as-is, and the icon follows it: the disarm label gets the
		// armed icon, and the arm label gets the disarmed icon.
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				Log.i(TAG, "----fortified---" + extras.getString("fortified"));
				fortifiedTextView.setText(extras.getString("fortified"));
				
				if (extras.getString("fortified").equals("取消设防")) {
					fortifiedImageView
							.setImageResource(R.drawable.fortified_ok);
				} else if (extras.getString("fortified").equals("启动设防")) {
					fortifiedImageView
							.setImageResource(R.drawable.fortified_failure);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
