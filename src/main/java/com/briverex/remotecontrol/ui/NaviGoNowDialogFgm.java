/*
 * Shows a dialog that takes a start point and a destination Poi, has the shared navigation engine
 * (NavigationFgm.m_stTBT and m_stFrame) compute a route between them, and then shows the address,
 * time, distance and up to ten road names along the route. onCreateView wires the buttons, sets up
 * the engine if it is missing and runs a task whose background step only starts the route request.
 * The engine's listener sends the status code through PostText to the handler, which calls
 * handleRouteInfo. After the task finishes, CheckRequestStatus is posted for 10 seconds later and
 * warns if no status has come back by then. onDestroy cancels the task, removes pending callbacks
 * and detaches the listener.
 */
package com.briverex.remotecontrol.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.search.core.LatLonPoint;
import com.autonavi.tbt.navi.FrameForTBT;
import com.tools.app.AbsDialogFgm;
import com.tools.map.Poi;
import com.tools.map.RouteBean;
import com.tools.net.http.HttpTool;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.NavigationOperate;

/**
 * 类型：加载对话框 
 * 点击搜索出来的条目后
 * 1：请求路线信息 成功后显示路径，剩余时间，途经点
 * 2：关闭
 * 3：其他路线
 * 4：导航去
 */

public class NaviGoNowDialogFgm extends AbsDialogFgm{
	
	/**
	 * Used as the log tag and also put at the start of most log messages.
	 */
	public static final String TAG = NaviGoNowDialogFgm.class.getSimpleName();

	
	private LinearLayout goNow_root = null;
	private Button buttonClose = null;
	private Button buttonOtherRoute = null;
	private Button buttonGo = null;
	private TextView tx_navi_go_address;
	private TextView tx_navi_go_distance;
	private TextView tx_navi_go_time;
	private TextView tx_navi_go_pass;
	
	/**
	 * Both this and startPoint come from the arguments in onCreate and may be null, so every
	 * method that uses them checks first.
	 */
	private Poi poiBean;
	private LatLonPoint startPoint;
	/**
	 * handleRouteInfo only acts on a status while this is non-null, and it cancels the task after
	 * handling one status.
	 */
	protected AbsTaskHttpWait<String, String, String> task;
	/**
	 * Created on first use by getRouteInfo and read by setUI.
	 */
	protected RouteBean routeBean = null;
	
	/**
	 * Message what code shared by PostText, the handler and onDestroy, which removes pending
	 * messages with it.
	 */
	public static final int requestRouteInfo = 69905;
	
	/**
	 * Set to true when a status reaches the handler; CheckRequestStatus reads it and then sets it
	 * back to false.
	 */
	private boolean requestRouteStatus = false;
	
	
	/**
	 * onCreate reads the same two keys, so a key must be renamed in both places.
	 */
	public static NaviGoNowDialogFgm newInstance(LatLonPoint point,Poi bean){
		NaviGoNowDialogFgm f = new NaviGoNowDialogFgm();
		Bundle args = new Bundle();
		args.putParcelable("startPoint", point);
		args.putParcelable("poiBean", bean);
		f.setArguments(args);
		return f;
	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "onCreate");
		
		// Relies on the arguments bundle that newInstance sets.
		poiBean = getArguments().getParcelable("poiBean");
		startPoint = getArguments().getParcelable("startPoint");
		
		if (poiBean != null) {
			Log.e(TAG,  TAG + " onCreate poiBean " + poiBean.getAddress()
					+ "," + poiBean.getTitle());

			LatLonPoint lp = poiBean.getPoint();
			if (lp != null) {
				Log.e(TAG,  TAG + " onCreate LatLonPoint: "
						+ lp.getLatitude() + "," + lp.getLongitude());
			}
		}
		
		super.onCreate(savedInstanceState);
	}
	/**
	 * 处理禁止点击事件
	 * 
	 * @param btn
	 * @param b
	 */
	private void setButtonEnable(Button btn, boolean b) {
		if (btn != null) {
			btn.setEnabled(b);
		}
	}
		
	
	@Override
	protected void initMember() {
		
	}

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
	
	/**
	 * 获取路径剩余距离、剩余时间、途经点称
	 */
	private void getRouteInfo() {
		// The placeholder has distance 0 and time 0. If the engine reports no route IDs it is
		// never filled in, so setUI shows zeros and the buttons stay disabled.
		if (routeBean == null) {
			routeBean = new RouteBean("", "", 0, 0, null);
		}

		int[] routeIDS = NavigationFgm.m_stTBT.getAllRouteID();
		if (routeIDS != null) {
			int routeNum = routeIDS.length;
			Log.e(TAG,  TAG + " routenumbers" + routeNum);
			if (routeIDS != null && routeNum > 0) {
				// Selects the first route; the length, time, segment and road name calls after
				// this read that selected route.
				NavigationFgm.m_stTBT.selectRoute(routeIDS[0]);
				
				int RouteLength = NavigationFgm.m_stTBT.getRouteLength();
				int RouteTime = NavigationFgm.m_stTBT.getRouteTime();
				StringBuffer passPointStrBuf = new StringBuffer();
				int segNum = NavigationFgm.m_stTBT.getSegNum();
				Log.e(TAG,  TAG + " segNum " + segNum);

				// At most 10 segments are read; with 25 segments only the names for indexes 0 to 9
				// are gathered.
				if (segNum > 10) {
					segNum = 10;
				}

				String LinkRoadName;
				for (int i = 0; i < segNum; i++) {
					LinkRoadName = NavigationFgm.m_stTBT.getLinkRoadName(i, 1);
					if (LinkRoadName != null) {
						Log.e(TAG,  TAG + " roadName " + LinkRoadName);
						// Skips a name when it appears anywhere in the text gathered so far. With
						// "Ring Road," already in the buffer, "Ring" is skipped, and the result
						// always ends with a comma.
						if (!passPointStrBuf.toString().contains(LinkRoadName)) {
							passPointStrBuf.append(LinkRoadName + ",");
						}
					}
				}

				routeBean.setPassPointName(passPointStrBuf.toString());
				routeBean.setDistance(RouteLength);
				routeBean.setTime(RouteTime);

			}
		}
	}
	
	
	/**
	 * 显示地址、剩余时间、剩余距离和途经点
	 * 
	 * @param bean
	 */
	private void setUI(Poi bean) {
		if (bean != null) {

			String address = bean.getAddress();
			// A null or empty address is shown as a fixed "unknown address" text.
			if(address == null || address.equals("")){
				address = "未知地址";
			}
			tx_navi_go_address.setText("" + address);

			if (routeBean != null) {
				tx_navi_go_time.setText(""
						+ NavigationOperate
								.calcRestTimeString(routeBean.getTime()));
				
				tx_navi_go_distance.setText(""
						+ NavigationOperate
								.calcRestDistanceString(routeBean.getDistance()));
				
				tx_navi_go_pass.setText("途经点: "+ routeBean.getPassPointName());
				// initWidget disables Go and Other Route; they are enabled again only when a route
				// with a positive distance was read.
				if (routeBean.getDistance() > 0) {
					setButtonEnable(buttonGo, true);
					setButtonEnable(buttonOtherRoute, true);
				}

			}

		}
	}

	@Override
	protected void initControl() {

	}

	@Override
	protected void initControlEvent() {

	}
	
	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	private void initWidget(View view) {
		goNow_root = (LinearLayout) view.findViewById(R.id.goNow_root);
		buttonClose = (Button) view.findViewById(R.id.buttonClose);
		buttonOtherRoute = (Button) view.findViewById(R.id.buttonOtherRoute);
		buttonGo = (Button) view.findViewById(R.id.buttonGo);

		tx_navi_go_address = (TextView) view
				.findViewById(R.id.tx_navi_go_address);
		tx_navi_go_distance = (TextView) view
				.findViewById(R.id.tx_navi_go_distance);
		tx_navi_go_time = (TextView) view.findViewById(R.id.tx_navi_go_time);
		tx_navi_go_pass = (TextView) view.findViewById(R.id.tx_navi_go_pass);

		// Stays visible until a route status "1" leads to setUI.
		tx_navi_go_address.setText("正在获取信息...");

		setButtonEnable(buttonOtherRoute, false);
		setButtonEnable(buttonGo, false);

	}

	/**
	 * 搜索其他路线
	 * 
	 * @param bean
	 */
	private void searchOtherRoute(Poi bean, LatLonPoint startPoint) {
		// Does nothing unless both the destination and the start point are present.
		if (bean != null && startPoint != null) {
			dismiss();
			NaviOtherRouteUI.openUI(ui, bean, startPoint);
		}

	}

	/**
	 * 开始导航
	 * 
	 * @param bean
	 */
	private void startNavi(Poi bean) {

		if (bean != null) {

			// 选择点到点
			if(NavigationFgm.naviHandler == null){
				dismiss();
				NavigationUI.openUI(ui, bean, true);
			}else{
				
				//点到点
				Message message = new Message();
				message.what = NavigationFgm.naviDirect;
				// Latitude comes first: latitude 39.9 and longitude 116.4 give "39.9,116.4".
				message.obj = bean.getPoint().getLatitude() + "," + bean.getPoint().getLongitude();
				NavigationFgm.naviHandler.sendMessage(message);
				dismiss();
				NavigationUI.clearUIList();
			}

		}

	}
	
	/**
	 * 执行任务
	 */
	protected void executeTask() {
		// Builds a new task on each call, replacing the previous reference.
		createTask();
		if (task != null) {
			task.execute();
		}
	}
	
	protected void createTask() {
		task = new AbsTaskHttpWait<String, String, String>(ui) {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				Log.e(TAG, "doInBackground()");

				// 开始路径计算
				if (startPoint != null && poiBean != null) {
					LatLonPoint endPoint = new LatLonPoint(poiBean.getPoint()
							.getLatitude(), poiBean.getPoint().getLongitude());
					requestRoute(startPoint, endPoint);
				} else {
					Log.e(TAG,  TAG + " startPoint or poiBean null");
				}

				return null;
			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception e,
					int responseCode, byte[] data) {
				Log.e(TAG, "onHttpFailed():error:" + error + ",responseCode:"
						+ responseCode);

				HttpOperate.handleHttpFailed(ui, error, e, responseCode);

			}

			@Override
			protected void onPostExecute(String result) {
				Log.e(TAG, "onPostExecute():result:" + result);

				// Timeout check: 10 * 1000 = 10000 ms after the task finishes.
				if (handler != null && CheckRequestStatus != null) {
					handler.postDelayed(CheckRequestStatus, 10 * 1000);
				}
			}
		};
	}

	  /**
	   * Created with the no-arg constructor, so it uses the looper of the thread that builds this
	   * fragment. It moves engine status callbacks onto that thread.
	   */
	  private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 请求回调
				case requestRouteInfo:
				{
					Log.e(TAG, TAG + " handler requestRouteInfo");
					// Set before handling so that a later CheckRequestStatus run sees that a reply
					// arrived.
					NaviGoNowDialogFgm.this.requestRouteStatus = true;
					String routeStatus = (String) msg.obj;
					handleRouteInfo(routeStatus);
					break;
				}

				}
			}

		};
		
	/**
	 * Copies the field into a local variable, so once onDestroy has set the handler to null, late
	 * statuses are dropped.
	 */
	public void PostText(String routeStatus, int whatParam) {
		Message message = new Message();
		message.what = whatParam;
		message.obj = routeStatus;

		Handler h = handler;
		if (h != null) {
			h.sendMessage(message);
		}
	}
		
		
		
		/**
		 * If no status arrived in the 10 seconds, shows a timeout warning; otherwise clears the
		 * flag for the next request.
		 */
		Runnable CheckRequestStatus = new Runnable() {
			public void run() {
				if (!requestRouteStatus && this != null) {
					showWarnToast("路径请求超时，请重试");
				} else {
					// reset
					requestRouteStatus = false;
				}
				
			}
		};
	

	/**
	 * 请求路径计算
	 */
	private void requestRoute(LatLonPoint startPoint, LatLonPoint endPoint) {
		Log.e(TAG, TAG + " requestRoute ");
		// If the engine objects are missing, no request is made and no status arrives, so the
		// timeout check shows its warning.
		if (NavigationFgm.m_stTBT != null && NavigationFgm.m_stFrame != null) {
			// The engine arrays hold longitude before latitude, the reverse of the string in
			// startNavi: latitude 39.9 and longitude 116.4 become {116.4, 39.9}.
			double[] startPoint_1 = new double[] {
					startPoint.getLongitude(), startPoint.getLatitude() };
			double[] endPoint_1 = new double[] {
					endPoint.getLongitude(), endPoint.getLatitude() };
			NavigationFgm.m_stFrame
					.setOnRouteListener(new FrameForTBT.ReqRouteListener() {

						@Override
						public void onRouteStatusListener(int requestState) {
							PostText("" + requestState, requestRouteInfo);
						}
					});
			NavigationFgm.m_stTBT.requestRouteWithStart(7, 4,
					1, startPoint_1,
					1, endPoint_1, 0, null);

		}
	}
	
	
	/**
	 * 处理路线信息
	 * @param routeStatus
	 */
	private void handleRouteInfo(String routeStatus) {
		if (task != null) {
			// routeStatus is built from an int with "" + requestState, so it is never null. Only
			// "1" means success; codes not listed here get the generic route error text.
			if (routeStatus.equals("1")) {
				// 路线计算成功
				getRouteInfo();
				setUI(poiBean);
			} else if (routeStatus.equals("2")) {
				showWarnToast("网络超时");
			} else if (routeStatus.equals("3")) {
				showWarnToast("起点错误");
			} else if (routeStatus.equals("4")) {
				showWarnToast("请求协议非法");
			} else if (routeStatus.equals("6")) {
				showWarnToast("终点错误");
			} else if (routeStatus.equals("10")) {
				showWarnToast("起点找不到道路");
			} else if (routeStatus.equals("11")) {
				showWarnToast("终点找不到道路");
			} else if (routeStatus.equals("12")) {
				showWarnToast("途经点找不到道路");
			} else {
				showWarnToast("路线计算错误");
			}

			// Cancels the task after any status, success or failure.
			task.cancel();
		}

	}
	
	
	/**
	 * 显示警告
	 * 
	 * @param text
	 */
	private void showWarnToast(String text) {
		if (text != null) {
			// Uses the context field inherited from the base dialog class.
			Prompt prompt = new Prompt(context);
			prompt.setBackgroundResource(R.drawable.tools_prompt);
			prompt.setIcon(R.drawable.tools_prompt_warning);
			prompt.setText(text);
			prompt.show();
		}

	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e(TAG, "onCreateView");

		View view = inflater.inflate(R.layout.ui_navigation_go_now, container, false);
		initWidget(view);

		// 设置监听器
		buttonClose.setOnClickListener(new WidgetClick());
		buttonOtherRoute.setOnClickListener(new WidgetClick());
		buttonGo.setOnClickListener(new WidgetClick());

		// The engine has to exist before executeTask, because requestRoute skips the request
		// without it.
		if (NavigationFgm.m_stTBT == null || NavigationFgm.m_stFrame == null) {
			Log.e(TAG,  TAG + " NavigationFUI.initTBT()");
			NavigationFgm.initTBT(ui);	
		}

		// A new route request starts each time the view is created.
		executeTask();

		return view;
	}
	
	/**
	 * 按钮监听事件
	 * 
	 */
	class WidgetClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.buttonClose:
				Log.e(TAG,  TAG + " close");
				dismiss();
				break;
			case R.id.buttonOtherRoute:
				Log.e(TAG,  TAG + " OtherRoute");
				// The dialog is dismissed first and then the alternative route screen is opened.
				dismiss();
				searchOtherRoute(poiBean, startPoint);
				break;
			case R.id.buttonGo:
				Log.e(TAG,  TAG + " go ");
				// The destination is saved to history before navigation starts.
				NavigationOperate.saveNaviHistory(poiBean);
				startNavi(poiBean);
				break;
			}

		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		// Teardown cancels the task first, then removes the pending timeout check and queued
		// status messages, so neither runs after the fragment is gone.
		if (task != null) {
			task.cancel();
		}

		if (handler != null && CheckRequestStatus != null) {
			handler.removeCallbacks(CheckRequestStatus);
			handler.removeMessages(requestRouteInfo);
			// Setting these to null makes later PostText calls do nothing.
			handler = null;
			CheckRequestStatus = null;
		}

		// Detaches this fragment's listener from the shared frame, so later route statuses no
		// longer reach it.
		NavigationFgm.m_stFrame.setOnRouteListener(null);
		super.onDestroy();

		// Releases the drawables under the root layout after super.onDestroy and drops the
		// reference to the root.
		NavigationOperate.unbindDrawables(goNow_root);
		goNow_root = null;
	}
	
	
	

}
