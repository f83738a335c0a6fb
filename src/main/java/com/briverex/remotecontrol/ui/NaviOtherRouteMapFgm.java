/*
 * Draws each route that NavigationFgm.m_stTBT holds between a start point and a destination, and
 * lets the user pick one of the first three. initMember reads both points from the host activity's
 * intent and attaches a map fragment. onResume gets the AMap and posts MSG_START, so initAMap
 * configures the map, adds start and end markers and starts the route task. In that task,
 * showRoutes copies each route's length, time, road names and coordinates into routeBeanList and
 * lineOptionsList, then onPostExecute turns the options into polylines, fills the panels and
 * selects route 0; the go button passes the chosen index on.
 */
package com.briverex.remotecontrol.ui;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.search.core.LatLonPoint;
import com.tools.amap.AMapTool;
import com.tools.app.AbsFgm;
import com.tools.map.Poi;
import com.tools.map.RouteBean;
import com.tools.net.http.HttpTool;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.DatetimeUtil;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.operate.NavigationOperate;

import java.util.ArrayList;
import java.util.List;

public class NaviOtherRouteMapFgm extends AbsFgm implements AMap.OnMapLoadedListener {
	private static final String TAG = NaviOtherRouteMapFgm.class.getSimpleName();

	/**
	 * Child map fragment, created in initControl and attached in initMember; its map is read in
	 * onResume.
	 */
	private SupportMapFragment map;
	/**
	 * Null until onResume finds the child map ready, and set back to null in onDestroy; initAMap
	 * and the task's onPostExecute both draw on it.
	 */
	protected AMap aMap = null;
	private Poi poiBean;

	// 显示路径	
	private List<LatLng> pointList = new ArrayList<LatLng>();
	/**
	 * One options entry per route ID, built in showRoutes and consumed and nulled in
	 * onPostExecute.
	 */
	private List<PolylineOptions> lineOptionsList = new ArrayList<PolylineOptions>();
	/**
	 * Polylines on the map, in the same order as routeBeanList, so index i in both lists means the
	 * same route ID.
	 */
	private List<Polyline> polylineList;
	private List<RouteBean> routeBeanList;
	/**
	 * Holds only the current segment's coordinates while showRoutes runs.
	 */
	private double[] segCoor;

	// 显示路径的控件
	private LinearLayout other_map_root; // fragement 根布局
	RelativeLayout route_one;
	RelativeLayout route_two;
	RelativeLayout route_three;
	TextView route_one_distance;
	TextView route_one_time;
	TextView route_two_distance;
	TextView route_two_time;
	TextView route_three_distance;
	TextView route_three_time;
	Button go;
	TextView route_detail;
	/**
	 * Selected route index, 0 to 2; it stays 0 until a panel is tapped, so go uses the first route
	 * by default.
	 */
	int choice;

	/**
	 * Stays (0, 0) unless the intent carries startPoint; the end point likewise stays (0, 0)
	 * without poiBean.
	 */
	private LatLonPoint myPoint = new LatLonPoint(0, 0); // 起点
	private LatLonPoint endPoint = new LatLonPoint(0, 0); // 终点
	private static final int MSG_START = 0x101;

	/**
	 * True from executeTask until onPostExecute finishes or endTask runs; onPreExecute shows the
	 * wait dialog only while it is set.
	 */
	public boolean taskLoading = false;
	protected AbsTaskHttpWait<String, String, String> setRouteTask;

	/**
	 * Set in onCreateView and used only to log elapsed times.
	 */
	long startTime; // 时间度量

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		startTime = DatetimeUtil.getCurrentMilliseconds(); // 时间度量
		return inflater.inflate(R.layout.ui_navi_other_route, container, false);
	}

	@Override
	protected void initControl() {
		// Only created here; it is attached to R.id.other_route_map in initMember.
		map = SupportMapFragment.newInstance();

		other_map_root = (LinearLayout) ui.findViewById(R.id.other_map_root);
		route_one = (RelativeLayout) ui.findViewById(R.id.route_one);
		route_two = (RelativeLayout) ui.findViewById(R.id.route_two);
		route_three = (RelativeLayout) ui.findViewById(R.id.route_three);

		route_one_distance = (TextView) ui.findViewById(R.id.route_one_tx_distance);
		route_one_time = (TextView) ui.findViewById(R.id.route_one_tx_time);
		route_two_distance = (TextView) ui.findViewById(R.id.route_two_tx_distance);
		route_two_time = (TextView) ui.findViewById(R.id.route_two_tx_time);
		route_three_distance = (TextView) ui.findViewById(R.id.route_three_tx_distance);
		route_three_time = (TextView) ui.findViewById(R.id.route_three_tx_time);
		go = (Button) ui.findViewById(R.id.route_go);
		route_detail = (TextView) ui.findViewById(R.id.route_detail);
	}

	@Override
	protected void initControlEvent() {
		go.setOnClickListener(new WidgetClick());
		route_one.setOnClickListener(new WidgetClick());
		route_two.setOnClickListener(new WidgetClick());
		route_three.setOnClickListener(new WidgetClick());
	}

	@Override
	protected void initMember() {
		Log.e(TAG, "initMember()");
		// Both extras are optional; a missing one leaves the matching point at (0, 0).
		if (ui.getIntent().getExtras() != null) {
			poiBean = ui.getIntent().getExtras().getParcelable("poiBean");
			if (poiBean != null) {
				Log.e(TAG, TAG + " poiBean " + poiBean.getPoint().toString());
				endPoint.setLatitude(poiBean.getPoint().getLatitude());
				endPoint.setLongitude(poiBean.getPoint().getLongitude());
			}
			if (ui.getIntent().getExtras().getParcelable("startPoint") != null) {
				myPoint = ui.getIntent().getExtras().getParcelable("startPoint");
				Log.e(TAG, TAG + " myPoint  " + myPoint.toString());
			}
		}

		// The child's map is not read here; onResume picks it up once the fragment is attached.
		FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.other_route_map, map);
		fragmentTransaction.commit();

		Log.e(TAG, TAG + " initMember over time " + (DatetimeUtil.getCurrentMilliseconds() - startTime));
	}

	// 根据当前路径数设置Panel面板数
	private void initRoutePanel(List<RouteBean> routeBeanList) {
		// Panels are only made visible here, never hidden; a size of three or more shows exactly
		// three, so routes past the third get no panel. Panel i shows the time and distance of
		// routeBeanList.get(i), formatted by NavigationOperate.
		if (routeBeanList != null && !routeBeanList.isEmpty()) {
			int num = routeBeanList.size();
			switch (num) {
			case 1: // 一条路径
				route_one_time.setText("" + NavigationOperate.calcRestTimeString(routeBeanList.get(0).getTime()));
				route_one_distance
						.setText("" + NavigationOperate.calcRestDistanceString(routeBeanList.get(0).getDistance()));
				route_one.setVisibility(View.VISIBLE);
				break;

			case 2: // 两条路径
				route_one_time.setText("" + NavigationOperate.calcRestTimeString(routeBeanList.get(0).getTime()));
				route_one_distance
						.setText("" + NavigationOperate.calcRestDistanceString(routeBeanList.get(0).getDistance()));
				route_two_time.setText("" + NavigationOperate.calcRestTimeString(routeBeanList.get(1).getTime()));
				route_two_distance
						.setText("" + NavigationOperate.calcRestDistanceString(routeBeanList.get(1).getDistance()));

				route_one.setVisibility(View.VISIBLE);
				route_two.setVisibility(View.VISIBLE);
				break;

			default: // 三条及以上路径
				route_one_time.setText("" + NavigationOperate.calcRestTimeString(routeBeanList.get(0).getTime()));
				route_one_distance
						.setText("" + NavigationOperate.calcRestDistanceString(routeBeanList.get(0).getDistance()));
				route_two_time.setText("" + NavigationOperate.calcRestTimeString(routeBeanList.get(1).getTime()));
				route_two_distance
						.setText("" + NavigationOperate.calcRestDistanceString(routeBeanList.get(1).getDistance()));
				route_three_time.setText("" + NavigationOperate.calcRestTimeString(routeBeanList.get(2).getTime()));
				route_three_distance
						.setText("" + NavigationOperate.calcRestDistanceString(routeBeanList.get(2).getDistance()));

				route_one.setVisibility(View.VISIBLE);
				route_two.setVisibility(View.VISIBLE);
				route_three.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	// set widget background set RouteBean passPoint
	private void setRoutePanelBg(int choice) {
		// The detail text changes only when choice is inside the list and the route has a
		// pass-point string; the highlight below treats every value other than 0 and 1 as the
		// third panel.
		if (routeBeanList != null && !routeBeanList.isEmpty()) {
			if (choice < routeBeanList.size()) {
				// set  route detail  description
				String text = routeBeanList.get(choice).getPassPointName();
				if (text != null) {
					route_detail.setText(text);
				}
			}

			// Polylines are recolored before the panel backgrounds change.
			this.setRoutePathColor(choice);

			if (choice == 0) {
				// set route_one selected
				route_one.setBackgroundResource(R.drawable.route_selected);
				route_two.setBackgroundDrawable(null);
				route_three.setBackgroundDrawable(null);
			} else if (choice == 1) {
				// set route_two selected
				route_one.setBackgroundDrawable(null);
				route_two.setBackgroundResource(R.drawable.route_selected);
				route_three.setBackgroundDrawable(null);
			} else {
				// set route_three selected
				route_one.setBackgroundDrawable(null);
				route_two.setBackgroundDrawable(null);
				route_three.setBackgroundResource(R.drawable.route_selected);
			}
		}
	}

	// 设置路径选中颜色
	private void setRoutePathColor(int choice) {
		// Only the first three polylines are recolored, matching the three panels. Example: with
		// two polylines and choice 1, polyline 0 gets off_route_color and polyline 1 turns green;
		// with choice 2, nothing turns green because 2 is not below 2.
		if (polylineList != null && !polylineList.isEmpty()) {
			int routeNum = polylineList.size();
			Log.e(TAG, TAG + " polylineList size " + routeNum);
			if (routeNum > 3) {
				routeNum = 3;
			}
			for (int i = 0; i < routeNum; i++) {
				if (i != choice) {
					polylineList.get(i).setColor(getResources().getColor(R.color.off_route_color));
					Log.e(TAG, TAG + " route Blue have points" + polylineList.get(i).getPoints().size());
				}
			}

			if (choice < routeNum) {
				polylineList.get(choice).setColor(Color.GREEN);
				polylineList.get(choice).setVisible(true);
				Log.e(TAG, TAG + " route  Green have points " + polylineList.get(choice).getPoints().size());
			}
		}

	}
	
	/**
	 * Runs from the MSG_START message after onResume has set aMap. The markers are added before
	 * the task starts, and the task later draws its polylines on the same map.
	 */
	protected void initAMap() {
		Log.e(TAG, "initAMap()");
		// onMapLoaded then fits both points into view once the map has loaded.
		registerMapListener();
		
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		UiSettings uiset = aMap.getUiSettings();
		if (uiset.isCompassEnabled()) {
			uiset.setCompassEnabled(true);
		}
		uiset.setMyLocationButtonEnabled(false);

		if (uiset.isScaleControlsEnabled()) {
			uiset.setScaleControlsEnabled(true);
		}

		// 隐藏地图缩放级别按钮
		uiset.setZoomControlsEnabled(false);

		// Keeps the current zoom and only moves the center to the start point.
		AMapTool.setCenterPoint(aMap, myPoint, aMap.getCameraPosition().zoom);
		setUpMarker(aMap, myPoint, endPoint);
		
		executeTask();
	}

	private void registerMapListener() {
		if (aMap != null){
			aMap.setOnMapLoadedListener(this);
		}
	}

	/**
	 * Called from onDestroy; it detaches the load listener and clears what was drawn before
	 * dropping the map reference.
	 */
	private void releaseMapListener() {
		if (aMap != null){
			aMap.setOnMapLoadedListener(null);
			aMap.clear();
			aMap = null;
		}
	}

	// 设置Marker起终点图标
	private void setUpMarker(AMap aMap, LatLonPoint myPoint, LatLonPoint endPoint) {
		// Either point may be null and is then skipped; each marker uses a fixed icon from the
		// app's drawables.
		if (aMap != null) {
			// 起点
			if (myPoint != null) {
				aMap.addMarker(new MarkerOptions()
						.position(new LatLng(myPoint.getLatitude(), myPoint.getLongitude())).title("起点")
						.icon(BitmapDescriptorFactory.fromBitmap(
								BitmapFactory.decodeResource(NaviOtherRouteMapFgm.this.getResources(), R.drawable.icon_starting))));
			}

			// 终点
			if (endPoint != null) {
				aMap.addMarker(new MarkerOptions()
						.position(new LatLng(endPoint.getLatitude(), endPoint.getLongitude())).title("终点")
						.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
								.decodeResource(NaviOtherRouteMapFgm.this.getResources(), R.drawable.nav_route_result_end_point))));
			}
		}
	}
	
	/**
	 * The getters called after selectRoute take no route ID, so each route's length, time, names
	 * and coordinates are read right after its own selectRoute call.
	 */
	private void showRoutes() {
		Log.e(TAG, TAG + "showRoutes");

		if (polylineList == null) {
			polylineList = new ArrayList<Polyline>();
		}

		if (routeBeanList == null) {
			routeBeanList = new ArrayList<RouteBean>();
		}

		if (lineOptionsList == null) {
			lineOptionsList = new ArrayList<PolylineOptions>();
		}

		// The lists are emptied so a new run starts from zero routes.
		lineOptionsList.clear();
		routeBeanList.clear();
		polylineList.clear();

		int[] routeIDS = NavigationFgm.m_stTBT.getAllRouteID();
		if (routeIDS != null && routeIDS.length > 0) {
			int routeNum = routeIDS.length;
			for (int l = 0; l < routeNum; l++) {
				if (pointList == null) {
					pointList = new ArrayList<LatLng>();
				}
				pointList.clear();

				NavigationFgm.m_stTBT.selectRoute(routeIDS[l]);

				RouteBean routeBean = new RouteBean("", "", 0, 0, null);
				int RouteLength = NavigationFgm.m_stTBT.getRouteLength();
				int RouteTime = NavigationFgm.m_stTBT.getRouteTime();
				routeBean.setDistance(RouteLength);
				routeBean.setTime(RouteTime);

				StringBuffer passPointStrBuf = new StringBuffer();

				int segNum = NavigationFgm.m_stTBT.getSegNum();

				// Road names come from the first five segments only, but coordinates come from
				// every segment.
				for (int i = 0; i < segNum; i++) {
					if (i < 5) {
						String LinkRoadName = NavigationFgm.m_stTBT.getLinkRoadName(i, 1);
						if (LinkRoadName != null) {

							// 字段中尚不包含该道路名时才会加入passPointStrBuf成员
							if (!passPointStrBuf.toString().contains(LinkRoadName)) {
								passPointStrBuf.append(LinkRoadName + ",");
							}

						}
					}

					segCoor = NavigationFgm.m_stTBT.getSegCoor(i);
					this.appendPointList(segCoor, pointList);
					segCoor = null;
				}

				routeBean.setPassPointName(passPointStrBuf.toString());
				routeBeanList.add(routeBean);

				PolylineOptions polylineOption = new PolylineOptions();
				polylineOption.addAll(pointList);
				lineOptionsList.add(polylineOption);
			}
		}

		// The buffer is dropped after the last route is read.
		if (pointList != null) {
			pointList.clear();
			pointList = null;
		}
	}

	/**
	 * Coordinates arrive as interleaved pairs, longitude first: [lng0, lat0, lng1, lat1, ...]. A
	 * length of 5 gives 5 / 2 = 2 points and the last value is ignored; a null array adds nothing.
	 */
	private void appendPointList(double[] segCoor, List<LatLng> pointList) {
		if (pointList != null && segCoor != null) {
			int segCoorLeth = segCoor.length / 2;
			for (int n = 0; n < segCoorLeth; n++) {
				double Lng = segCoor[n * 2];
				double Lat = segCoor[n * 2 + 1];
				pointList.add(new LatLng(Lat, Lng));
			}
		}
	}

	@Override
	public void onResume() {
		Log.e(TAG, "onResume()");
		// A set aMap skips this, so setup runs once; when getMap() is still null nothing starts,
		// and a later onResume tries again.
		if (aMap == null) {
			if (map.getMap() == null) {
				Log.e(TAG, "map.getMap() == null");
			} else {
				aMap = map.getMap();
				// Posting defers initAMap to the handler instead of running it inside onResume.
				handler.sendEmptyMessage(MSG_START);
				Log.e(TAG, "map.getMap() != null");
			}
		}
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		long startTime = DatetimeUtil.getCurrentMilliseconds(); // 时间度量
		// The task is cancelled before clearData nulls the lists that its callbacks read.
		releaseMapListener();
		endTask();
		clearData();
		super.onDestroy();
		NavigationOperate.unbindDrawables(other_map_root); // 释放图片对象
		other_map_root = null;
		Log.e(TAG, TAG + " onDestroy time " + (DatetimeUtil.getCurrentMilliseconds() - startTime));
	}

	private void clearData() {
		if (pointList != null) {
			pointList.clear();
			pointList = null;
		}

		if (lineOptionsList != null) {
			lineOptionsList.clear();
			lineOptionsList = null;
		}

		if (polylineList != null) {
			polylineList.clear();
			polylineList = null;
		}

		if (routeBeanList != null) {
			routeBeanList.clear();
			routeBeanList = null;
		}
	}

	protected void endTask() {
		// Resets taskLoading even when no task was ever created.
		taskLoading = false;
		if (null != this.setRouteTask)
			this.setRouteTask.cancel();
	}
	
	protected void executeTask() {
		// A fresh task is built on every call; taskLoading is set first so onPreExecute shows the
		// dialog.
		taskLoading = true;
		this.createTask();
		if (null != this.setRouteTask)
			this.setRouteTask.execute();
	}
	
	protected void createTask() {
		this.setRouteTask = new AbsTaskHttpWait<String, String, String>(ui, R.string.route_loading) {
			@Override
			protected void onPreExecute() {
				if (NaviOtherRouteMapFgm.this.taskLoading) {
					// dialogCloseable is cleared before the base onPreExecute runs, so the wait
					// dialog is set up as not closeable.
					this.dialogCloseable = false;
					super.onPreExecute();
				}
			}
			
			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode,
					byte[] out) {
			}
			
			@Override
			protected String doInBackground(String... params) {
				// Only lists are built here; no polyline is added to the map. With
				// NavigationFgm.m_stTBT null, nothing is built and onPostExecute finds no routes.
				if (null != NavigationFgm.m_stTBT) {
					NaviOtherRouteMapFgm.this.showRoutes();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// The polylines must exist before initRoutePanel and setRoutePanelBg(0) below,
				// because setRoutePathColor colors entries of polylineList.
				if (null != NaviOtherRouteMapFgm.this.lineOptionsList && !NaviOtherRouteMapFgm.this.lineOptionsList.isEmpty()) {
					Log.e(TAG, TAG + " lineOptionsList " + NaviOtherRouteMapFgm.this.lineOptionsList.size());
					if (NaviOtherRouteMapFgm.this.polylineList != null) {
						Polyline mPolyline;
						for (PolylineOptions option : NaviOtherRouteMapFgm.this.lineOptionsList) {
							mPolyline = NaviOtherRouteMapFgm.this.aMap.addPolyline(option);
							mPolyline.setVisible(true);
							// Every route starts in off_route_color at width 12 and z-index 20;
							// the selected one is turned green afterwards.
							mPolyline.setColor(ui.getResources().getColor(R.color.off_route_color));
							mPolyline.setWidth(12);
							mPolyline.setZIndex(20);
							NaviOtherRouteMapFgm.this.polylineList.add(mPolyline);
						}
					}

					// The options are dropped once drawn; showRoutes recreates the list on the
					// next run.
					NaviOtherRouteMapFgm.this.lineOptionsList.clear();
					NaviOtherRouteMapFgm.this.lineOptionsList = null;
				}

				if (NaviOtherRouteMapFgm.this.polylineList != null && !NaviOtherRouteMapFgm.this.polylineList.isEmpty()) {
					int routeNum = NaviOtherRouteMapFgm.this.polylineList.size();
					Log.e(TAG, TAG + " polylineList " + routeNum);
					if (routeNum > 0) {
						// route panel init and selected route_one
						initRoutePanel(NaviOtherRouteMapFgm.this.routeBeanList);
						// Route 0 is highlighted and colored first, matching choice's default of
						// 0.
						setRoutePanelBg(0);
					}
				}

				Log.e(TAG, TAG + " getRoutes task over time " + (DatetimeUtil.getCurrentMilliseconds() - NaviOtherRouteMapFgm.this.startTime));

				super.onPostExecute(result);
				NaviOtherRouteMapFgm.this.taskLoading = false;
			}
		};
	}

	/**
	 * MSG_START is the only message handled; any other is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START:
				initAMap();
				break;
			}
		};
	};
	
	/**
	 * Panel taps store the index in choice and redraw the selection; go hands that index on and
	 * finishes the activity.
	 */
	class WidgetClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.route_one:
				choice = 0;
				setRoutePanelBg(choice);
				break;

			case R.id.route_two:
				choice = 1;
				setRoutePanelBg(choice);
				break;

			case R.id.route_three:
				choice = 2;
				setRoutePanelBg(choice);
				break;

			case R.id.route_go:
				// With a navigation handler present, the choice goes to it as the text
				// "choice,lat,lng"; choice 1 to a destination at 31.2, 121.5 gives "1,31.2,121.5".
				// poiBean must be non-null here.
				if (NavigationFgm.naviHandler != null) {
					Message message = new Message();
					message.what = NavigationFgm.setRouteOrder;
					String msg = choice + "," + poiBean.getPoint().getLatitude()
							+ "," + poiBean.getPoint().getLongitude();
					Log.e(TAG, TAG + " 路线选择 " + msg);
					message.obj = msg;
					NavigationOperate.saveNaviHistory(poiBean);
					NavigationFgm.naviHandler.sendMessage(message);
					ui.finish();
					if (NavigationUI.uiList != null) {
						NavigationUI.clearUIList();
					}
				}
				// 没有导航Handler时，启动NavigationUI界面
				else {
					// Without the handler, the index travels as poiBean's id string, so choice 2
					// gives "2", and NavigationUI is opened for the destination.
					poiBean.setId("" + choice);
					NavigationUI.openUI(ui, poiBean, true);
					ui.finish();
					if (NavigationUI.uiList != null) {
						NavigationUI.clearUIList();
					}
				}
				break;

			default:
				break;
			}

		}

	}

	@Override
	public void onMapLoaded() {
		// Fires after registerMapListener; fits the start and end points into the visible area,
		// using whatever points the intent supplied.
		Log.e(TAG, TAG + " onMapLoaded ");
		// 设置所有maker显示在当前可视区域地图中
		AMapTool.setBounds(aMap, myPoint, endPoint);
	}

	@Override
	protected void onStartLoader() {
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {
	}
	
}
