/*
 * Shows a vehicle's driving history on an AMap map for the time range passed in the launching
 * intent. Once the map reports it has loaded, an AsyncTask fetches the track for the current
 * object ID, the points are converted in place from WGS-84 to GCJ-02, and updateControl draws
 * start and end markers, fits the camera and adds one red polyline. A separate replay path steps
 * through the track: sendMsg posts MSG_START, MSG_LINE and MSG_END messages to handler, and
 * handling each message posts the next. delayMillis is read as each message is sent. carPoint,
 * carMarker and indexListBean are shared by both paths.
 */
package com.briverex.remotecontrol.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.search.core.LatLonPoint;
import com.tools.amap.AMapTool;
import com.tools.app.AbsUI;
import com.tools.app.TitleBar;
import com.tools.app.WaitRotateDialog;
import com.tools.bean.BeanTool;
import com.tools.location.ConvertGps;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.bean.CarHistoryTrackRequestBean;
import com.briverex.remotecontrol.bean.CarHistoryTrackResponseBean;
import com.briverex.remotecontrol.bean.ResultInfo;
import com.briverex.remotecontrol.common.Utils;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DravingRecordMapUI extends AbsUI {
	private static final String TAG = DravingRecordMapUI.class.getSimpleName();
	public static final int requestCode_HistoryRoute = 1;// 请求码
	AMap aMap;
	SupportMapFragment map;
	WaitRotateDialog waitRotateDialog = null;
	MarketTaskManager marketTaskManager;
	private boolean interrupt = false;
	private static final int MSG_START = 1;
	private static final int MSG_LINE = 2;
	private static final int MSG_END = 3;
	/**
	 * Replay step delay in milliseconds. delayMillis starts at 1000, and the buttons move it by
	 * stepDelayMillis between minDelayMillis and maxDelayMillis. Because 1000 is a whole number of
	 * 200 steps from both bounds, the equality checks in setCarBack and setCarSpeed land exactly
	 * on 200 and 2000.
	 */
	private long maxDelayMillis = 2000, minDelayMillis = 200,
			delayMillis = 1000, stepDelayMillis = 200;
	private String carID = null;
	private String startTime;
	private String endTime;
	private ImageButton button_car_back, button_car_speed;
	/**
	 * zoomDefault is used when replay starts. zoomLevel holds the user's latest zoom from the
	 * camera listener and is used for every later replay step.
	 */
	private float zoomDefault = 13, zoomLevel = 15;
	/**
	 * Track list that handler indexes with msg.arg1 during replay; it must hold at least
	 * sizeListBean entries once replay starts.
	 */
	private List<CarHistoryTrackResponseBean> listBean = null;
	/**
	 * sizeListBean is the number of fetched track points. indexListBean is the next index sendMsg
	 * will schedule, and it is reset to 0 after each successful fetch.
	 */
	private int sizeListBean = 0, indexListBean = 0;
	/**
	 * Reused mutable points: carPoint holds the current or end position and startPoint the first
	 * track point, so updateControl can compare them once both are set.
	 */
	private LatLonPoint carPoint = new LatLonPoint(0, 0);
	private LatLonPoint startPoint = new LatLonPoint(0, 0);
	/**
	 * Single marker reused across steps; it is created only when null, so later steps update it
	 * instead of adding markers.
	 */
	private Marker carMarker;
	/**
	 * Gates initDate so the track is fetched only until a result arrives. It is set true in init
	 * and false in onPostExecute on any non-null result.
	 */
	private boolean isrefresh = false;
	LatLng a = null;
	LatLng b = null;

	protected TitleBar titleBar;
	private TextView mTitleTextView;
	private ImageView mBackImageView;
	private ImageView mFunctionImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_history_route);
		init();
		initEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Reads the time range from the intent extras and adds a new map fragment;
	 * commitAllowingStateLoss lets the add go through even after state has been saved. Both replay
	 * buttons start hidden.
	 */
	private void init() {
		isrefresh = true;
		startTime = getIntent().getStringExtra("starttime");
		endTime = getIntent().getStringExtra("endtime");
		map = SupportMapFragment.newInstance();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.add(R.id.frameLayout_mapcontent, map);
		fragmentTransaction.commitAllowingStateLoss();
		button_car_back = (ImageButton) findViewById(R.id.button_car_back);
		button_car_speed = (ImageButton) findViewById(R.id.button_car_speed);
		button_car_back.setVisibility(View.GONE);
		button_car_speed.setVisibility(View.GONE);
	}

	private void initEvent() {
		// Creates the map once. A RemoteException from initialize is only printed, so getMap still
		// runs.
		if (aMap == null) {
			try {
				MapsInitializer.initialize(context);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			aMap = map.getMap();
		}
		{
			// Records each zoom change so replay steps keep the zoom the user chose instead of
			// snapping back.
			aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
				@Override
				public void onCameraChangeFinish(CameraPosition arg0) {
				}

				@Override
				public void onCameraChange(CameraPosition position) {
					if (position != null) {
						zoomLevel = position.zoom;
						Log.e(TAG, "zoomLevel:" + zoomLevel);
					}
				}
			});
		}
		// The loading dialog stays up until the map has loaded, and only then is the track
		// requested, because drawing needs a ready map.
		showProgressDg();
		aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
			@Override
			public void onMapLoaded() {
				cancelProgressDg();
				initDate();
			}
		});
		Log.e("aMap", "aMap:" + aMap);
		// The back button lengthens the step delay, which slows replay; the speed button shortens
		// it.
		button_car_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCarBack();
			}
		});
		button_car_speed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCarSpeed();
			}
		});

	}

	/**
	 * Lazily creates one dialog instance that is reused for every load; does nothing once the
	 * activity is finishing.
	 */
	private void showProgressDg() {
		if (isFinishing()) {
			return;
		}
		if (waitRotateDialog == null) {
			waitRotateDialog = new WaitRotateDialog(DravingRecordMapUI.this,
					R.style.WaitProgressDialog);
		}
		waitRotateDialog.setCanceledOnTouchOutside(false);
		waitRotateDialog.show(R.string.load);
	}

	/**
	 * Acts only on a dialog that exists and is showing, and not while finishing, so a second call
	 * has no further effect.
	 */
	private void cancelProgressDg() {
		if (null == waitRotateDialog || !waitRotateDialog.isShowing()
				|| isFinishing()) {
			return;
		}
		waitRotateDialog.cancel();
	}

	/**
	 * Uses the current object ID from UserOperate as the car ID; skipped once a response has
	 * arrived.
	 */
	private void initDate() {
		if (isrefresh) {
			carID = String.valueOf(UserOperate.getCurrentObjectId());
			request(carID);
		}
	}

	/**
	 * Slows replay by 200 ms, up to 2000. Example: from 1800 the delay becomes 2000 and the back
	 * button is hidden. At 200 the speed button is shown first, because the delay is about to
	 * leave the minimum.
	 */
	private void setCarBack() {
		if (delayMillis == minDelayMillis) {
			setViewVisibilityIN(button_car_speed, true);
		}
		if (delayMillis < maxDelayMillis) {
			delayMillis = delayMillis + stepDelayMillis;
		}
		Log.e(TAG, "delayMillis:" + delayMillis);
		if (delayMillis == maxDelayMillis) {
			setViewVisibilityIN(button_car_back, false);
		}
	}

	/**
	 * Mirror of setCarBack. From 400 the delay becomes 200 and the speed button is hidden. At 2000
	 * the back button is shown again before the delay steps down.
	 */
	private void setCarSpeed() {
		if (delayMillis == maxDelayMillis) {
			setViewVisibilityIN(button_car_back, true);
		}
		if (delayMillis > minDelayMillis) {
			delayMillis = delayMillis - stepDelayMillis;
		}
		Log.e(TAG, "delayMillis:" + delayMillis);
		if (delayMillis == minDelayMillis) {
			setViewVisibilityIN(button_car_speed, false);
		}
	}

	/**
	 * Hides with INVISIBLE rather than GONE, so the button keeps its place in the layout. A null
	 * view is reported with a printed stack trace instead of being thrown.
	 */
	protected void setViewVisibilityIN(View view, boolean iN) {
		if (view == null) {
			new NullPointerException("view == null").printStackTrace();
		} else {
			if (iN) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.INVISIBLE);
			}
			view.invalidate();
		}
	}

	/**
	 * Starts the fetch only for a non-empty ID. The task reads carID, startTime and endTime from
	 * the activity, so doInBackground ignores the execute argument.
	 */
	protected void request(String carID) {
		Log.e(TAG, "request:carID:" + carID);
		if (!isEmptyString(carID)) {
			showProgressDg();
			marketTaskManager = new MarketTaskManager();
			marketTaskManager.execute("");
		}
	}

	/**
	 * Draws one two-point line per consecutive pair: n points give n-1 segments, and a list of 0
	 * or 1 point draws nothing. flag marks that the first point has already been taken.
	 */
	public void drawRouteLine(Iterable<LatLng> list, int color) {
		if (list != null) {
			LatLng point1 = null;
			boolean flag = false;
			Iterator<LatLng> iter = list.iterator();
			while (iter.hasNext()) {
				if (!flag) {
					flag = true;
					point1 = iter.next();
					continue;
				}
				LatLng point2 = iter.next();
				// 两点连线
				drawLine(point1, point2, color);
				point1 = point2;
			}
		}
	}

	/**
	 * Each call adds a separate 8-pixel polyline to aMap, so aMap must be set before calling.
	 */
	public void drawLine(LatLng aLatLng, LatLng bLatLng, int color) {
		PolylineOptions ployLine = new PolylineOptions();
		ployLine.add(aLatLng, bLatLng);
		ployLine.color(color);
		ployLine.width(8);
		aMap.addPolyline(ployLine);
	}

	/**
	 * Redraws the whole track: clears the map, adds start and end markers, sets the camera and
	 * draws the line. A null map or a null or empty list leaves the map untouched.
	 */
	protected void updateControl(AMap aMap, List<LatLng> pointList) {
		Log.e(TAG, "updateControl()");
		if (aMap == null || pointList == null || pointList.isEmpty()) {
			return;
		}

		// Removes all earlier markers and lines before redrawing.
		aMap.clear();
		LatLng startCarBean = pointList.get(0);
		if (startCarBean != null) {
			carPoint.setLatitude(startCarBean.latitude);
			carPoint.setLongitude(startCarBean.longitude);
			startPoint.setLatitude(startCarBean.latitude);
			startPoint.setLongitude(startCarBean.longitude);
			Bitmap bitmap = CarParkingFgm.createCarBitmap(
					getApplicationContext(), R.drawable.carhistory_starting);
			// The start marker is added only when no car marker exists yet.
			if (carMarker == null) {
				carMarker = addMarker(carPoint, bitmap, "", "");
				carMarker.setAnchor(0.5f, 0.5f);
			}
		}
		// carPoint is overwritten with the last point, so from here startPoint and carPoint hold
		// the first and last positions. The end marker becomes carMarker.
		LatLng endCarBean = pointList.get(pointList.size() - 1);
		if (endCarBean != null) {
			carPoint.setLatitude(endCarBean.latitude);
			carPoint.setLongitude(endCarBean.longitude);
			Bitmap bitmap = CarParkingFgm.createCarBitmap(
					getApplicationContext(), R.drawable.carhistory_end);
			carMarker = addMarker(carPoint, bitmap, "", "");
			carMarker.setAnchor(0.5f, 0.5f);
		}
		// 设置地图的显示范围
		if (isSamePoint(startPoint, carPoint)) {
			// A track that starts and ends at one point has no area to fit, so the map is centered
			// there at the default zoom; otherwise both points are fitted into view.
			AMapTool.setCenterPoint(aMap, startPoint,
					AMapTool.defaultZoom);
		} else {
			AMapTool.setBounds(aMap, startPoint, carPoint);
		}
		// 绘制轨迹
		makeLine(aMap, pointList);
	}

	/**
	 * Returns false when either point is null; otherwise LatLonPoint.equals decides.
	 */
	private boolean isSamePoint(LatLonPoint startPoint, LatLonPoint carPoint) {
		boolean isSame = false;
		if (startPoint != null && carPoint != null) {
			if (startPoint.equals(carPoint)) {
				isSame = true;
			}
		}
		return isSame;
	}

	// 在地图上绘制轨迹
	private void makeLine(AMap aMap, List<LatLng> pointList) {
		// Adds the whole track as one red 12-pixel line at z-index 30, then empties the caller's
		// list, so pointList cannot be reused after this call.
		if (aMap != null && pointList != null) {
			// 在地图上添加线路图层
			aMap.addPolyline(new PolylineOptions().addAll(pointList).color(
					Color.RED).width(12)).setZIndex(30);
			pointList.clear();
		}
	}

	/**
	 * Converts each bean in place from WGS-84 to GCJ-02, the system AMap displays. The converter
	 * takes and returns longitude first. A point that fails conversion is set to 0,0, and j counts
	 * such points only for the log.
	 */
	private void getRealList(List<CarHistoryTrackResponseBean> list) {
		// 数据转换,list转换成真实的经纬度
		if (list != null && list.size() != 0) {
			int size = list.size();
			for (int i = 0, j = 0; i < size; i++) {
				double[] lnglat = null;
				lnglat = ConvertGps.fromWgs84ToGcj02(list.get(i).getLon(), list
						.get(i).getLat());
				if (lnglat == null) {
					Log.i(TAG, "lnglat == null" + ++j);
					list.get(i).setLon(0);
					list.get(i).setLat(0);
				} else {
					list.get(i).setLon(lnglat[0]);
					list.get(i).setLat(lnglat[1]);
				}
			}
		}
	}

	// 获取历史轨迹
	class MarketTaskManager extends
			AsyncTask<String, Integer, ResultInfo> {
		/**
		 * Builds a GetObjectTrack request for carID over the intent's time range, URL-encodes it
		 * with the app charset, appends it to the track base URL and parses the response text.
		 * Runs off the UI thread, so it must not touch views.
		 */
		@Override
		protected ResultInfo doInBackground(String... params) {
			CarHistoryTrackRequestBean historyBean = new CarHistoryTrackRequestBean();
			historyBean.setFunType("GetObjectTrack");
			historyBean.setMaptype("1");
			historyBean.setObjectID(carID);
			historyBean.setStartTime(startTime);
			historyBean.setEndTime(endTime);
			String urlPath = BeanTool.toURLEncoder(historyBean,
					HttpRam.getUrlcharset());
			String url = HTTPURL.getCar_history_track() + urlPath;
			Log.e(TAG, "url :" + url);
			Log.i(TAG,
					"CarHistoryTrackResponseBean date-------------------------");
			String date = Utils.getDateforUrl(url, 120000, 30000);
			Log.i(TAG,
					"CarHistoryTrackResponseBean date-------------------------"
							+ date);
			return new ResultInfo().getCarHistoryTrackResponseBeanToString(date);
		}

		@Override
		protected void onPostExecute(ResultInfo info) {
			if (info != null) {
				isrefresh = false;
				cancelProgressDg();
				switch (info.getResult()) {
				case 1:
					// Reuses the dialog with a new message while points are converted and drawn.
					// It was created in request, so it is not null here.
					if (!waitRotateDialog.isShowing() && !isFinishing()) {
						waitRotateDialog.show("正在绘制轨迹，请耐心等待...");
					}
					List<CarHistoryTrackResponseBean> list = info
							.getCarHistoryTrackResponseBeans();
					getRealList(list);
					// Points are built after conversion, so the line sits on the GCJ-02 positions.
					List<LatLng> pointList = info.getLinePoints(list);
					// 轨迹播放
					sizeListBean = list.size();
					Log.e(TAG, "listBean size:" + sizeListBean);
					// Replay restarts from the first point after each fetch.
					indexListBean = 0;
					updateControl(aMap, pointList);
					cancelProgressDg();
					break;
				case 100:
					cancelProgressDg();
					LoginOperate.timeoutHandle(context);
					return;
				default:
					cancelProgressDg();
					break;
				}

			} else {
				cancelProgressDg();
			}
			super.onPostExecute(info);
		}
	}

	/**
	 * Starts replay from the current indexListBean. A null map or list, or an empty list, is
	 * logged and nothing is scheduled.
	 */
	protected void startAnimationRoute(AMap aMap,
			List<CarHistoryTrackResponseBean> listBean) {
		Log.d(TAG, "startAnimationRoute()");
		if (aMap == null || listBean == null) {
			Log.exception(TAG, new NullPointerException("map == null || listBean == null"));
			return;
		}
		final int size = listBean.size();
		Log.e(TAG, "size:" + size);
		if (size <= 0) {
			Log.exception(TAG, new Exception("size <= 0"));
		} else {
			sendMsg();
		}
	}

	/**
	 * Drops all pending replay messages on handler, which ends the chain because each step
	 * schedules the next.
	 */
	protected void stopAnimationRoute() {
		handler.removeMessages(MSG_START);
		handler.removeMessages(MSG_LINE);
		handler.removeMessages(MSG_END);
	}

	/**
	 * Returns null for a null list; otherwise one LatLng per bean in list order, latitude first.
	 */
	protected Iterable<LatLng> createRouteLineList(
			List<CarHistoryTrackResponseBean> listBean) {
		List<LatLng> points = null;
		if (listBean != null) {
			final int size = listBean.size();
			points = new ArrayList<LatLng>(size);

			for (final CarHistoryTrackResponseBean childBean : listBean) {
				LatLng point = new LatLng(childBean.getLat(),
						childBean.getLon());
				points.add(point);
			}
		}
		return points;
	}

	private Marker createCarMarker(LatLonPoint carPoint, String assetName,
			String title, String info) {
		return addMarker(carPoint, assetName, title, info);
	}
	
	/**
	 * Marker whose icon is loaded by name from the app assets; like the bitmap variant, it is
	 * draggable.
	 */
	public Marker addMarker(LatLonPoint point, String assetName,
			String title, String info) {
		LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());

		MarkerOptions markerOption = new MarkerOptions();// 初始化markers
		markerOption.position(latLng);// 设置图标位置
		markerOption.title(title);
		markerOption.snippet(info);
		markerOption.draggable(true);// 设置物品可拖动
		markerOption.icon(BitmapDescriptorFactory.fromAsset(assetName));

		Marker marker = aMap.addMarker(markerOption);
		return marker;
	}

	/**
	 * Returns null when the point or bitmap is null, so callers that set an anchor on the result
	 * need a non-null bitmap.
	 */
	public Marker addMarker(LatLonPoint point, Bitmap bitmap, String title,
			String info) {
		Marker marker = null;
		if (point == null || bitmap == null)
			return marker;

		MarkerOptions markerOption = createMarkerOptions(point, title, info);

		markerOption.icon(BitmapDescriptorFactory.fromBitmap(bitmap));

		marker = aMap.addMarker(markerOption);
		return marker;
	}
	
	/**
	 * Shared base options for bitmap markers; a null point gives null options.
	 */
	private MarkerOptions createMarkerOptions(LatLonPoint point, String title,
			String info) {
		MarkerOptions markerOption = null;

		if (point == null)
			return markerOption;

		LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());

		markerOption = new MarkerOptions();// 初始化markers
		markerOption.position(latLng);// 设置图标位置
		markerOption.title(title);
		markerOption.snippet(info);
		markerOption.draggable(true);// 设置物品可拖动

		return markerOption;
	}

	/**
	 * Moves and re-skins an existing marker. An open info window is hidden and shown again so it
	 * shows the new title and snippet. Any exception from the marker is swallowed.
	 */
	public void updateMarker(Marker marker, LatLonPoint point, Bitmap bitmap,
			String title, String info) {
		if (marker != null && point != null && bitmap != null) {
			try {
				marker.setTitle(title);
				marker.setSnippet(info);
				marker.setPosition(convertToLatLng(point));
				marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
				if (marker.isInfoWindowShown()) {
					marker.hideInfoWindow();
					marker.showInfoWindow();
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Same as updateMarker, but keeps the current icon.
	 */
	private void updateCarMarker(Marker carMarker, LatLonPoint point,
			String title, String info) {
		if (carMarker != null && point != null) {
			carMarker.setTitle(title);
			carMarker.setSnippet(info);
			carMarker.setPosition(convertToLatLng(point));
			if (carMarker.isInfoWindowShown()) {
				carMarker.hideInfoWindow();
				carMarker.showInfoWindow();
			}
		}
	}

	public LatLng convertToLatLng(LatLonPoint point) {
		LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
		return latLng;

	}
	
	/**
	 * Schedules the step at indexListBean and then advances it, so each call moves replay forward
	 * by one point.
	 */
	protected void sendMsg() {
		Log.e(TAG, "sendMsg()--->sizeListBean:" + sizeListBean
				+ ",indexListBean:" + indexListBean);
		sendMsg(sizeListBean, indexListBean++);
		Log.e(TAG, "sendMsg()--->sizeListBean:" + sizeListBean
				+ ",indexListBean:" + indexListBean);
	}

	/**
	 * Chooses the message for one step. With count 3: index 0 posts MSG_START at once; index 1
	 * posts MSG_LINE after delayMillis; index 2 posts MSG_LINE, and MSG_END 10 ms later so the end
	 * follows the last segment; index 3 returns, ending the chain. With count 1, start and end are
	 * both posted at once.
	 */
	protected void sendMsg(final int count, final int index) {
		if (count <= 0 || index < 0) {
			return;
		}
		if (index >= count) {
			Log.e(TAG, "index > count");
			return;
		}

		Log.e(TAG, "sendMsg:count:" + count + ",index:" + index);
		if (count > 1) {
			if (index == 0) {
				handler.sendMessage(Message.obtain(handler, MSG_START, index, 0));
			} else if (index + 1 < count) {
				handler.sendMessageDelayed(
						Message.obtain(handler, MSG_LINE, index, 0),
						delayMillis);
			} else if (index + 1 >= count) {
				handler.sendMessageDelayed(
						Message.obtain(handler, MSG_LINE, index, 0),
						delayMillis);
				handler.sendMessageDelayed(
						Message.obtain(handler, MSG_END, index, 0),
						delayMillis + 10);
			}
		} else {
			handler.sendMessage(Message.obtain(handler, MSG_START, index,
					0));
			handler.sendMessage(Message.obtain(handler, MSG_END, index, 0));
		}

	}

	/**
	 * On message 1000, cancels the wait dialog before normal dispatch.
	 */
	Handler drawLineHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				waitRotateDialog.cancel();
				break;
			default:
				break;
			}
			super.dispatchMessage(msg);
		};
	};

	/**
	 * Each handled step calls sendMsg again, so the messages form a chain that runs until
	 * indexListBean reaches sizeListBean.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_START) {
				Log.e(TAG, "MSG_START");
				// Places the car marker at the first point, rotated by its direction, and centers
				// the map at zoomDefault.
				CarHistoryTrackResponseBean carBean = listBean.get(msg.arg1);
				if (carBean != null) {
					carPoint.setLatitude(carBean.getLat());
					carPoint.setLongitude(carBean.getLon());
					Bitmap bitmap = CarParkingFgm.createCarBitmap(
							getApplicationContext(), R.drawable.map_car_location);
					// 对图片进行矩阵变换
					Bitmap rotateBitmap = CarParkingFgm.rotateCarBitmap(bitmap, carBean
							.getDirect());// 旋转carbitmap
					if (carMarker == null) {
						carMarker = addMarker(carPoint, rotateBitmap, "",
								"");
						carMarker.setAnchor(0.5f, 0.5f);
					}
					setMapPoint(carPoint, zoomDefault);
				}
				sendMsg();
			} else if (msg.what == MSG_LINE) {
				Log.e(TAG, "MSG_LINE");
				// msg.arg1 is at least 1 for MSG_LINE, so the previous point at arg1 - 1 exists.
				// The segment between the two points is drawn, then the marker moves and the
				// camera follows at the user's zoom.
				CarHistoryTrackResponseBean carBean = listBean.get(msg.arg1);
				if (carBean != null) {
					CarHistoryTrackResponseBean carOldBean = listBean
							.get(msg.arg1 - 1);
					LatLng a = new LatLng(carOldBean.getLat(), carOldBean
							.getLon());
					LatLng b = new LatLng(carBean.getLat(), carBean.getLon());
					drawLine(a, b, Color.RED);
					carPoint.setLatitude(carBean.getLat());
					carPoint.setLongitude(carBean.getLon());
					Bitmap bitmap = CarParkingFgm.createCarBitmap(
							getApplicationContext(), R.drawable.map_car_location);
					// 对图片进行矩阵变换
					Bitmap rotateBitmap = CarParkingFgm.rotateCarBitmap(bitmap, carBean
							.getDirect());// 旋转carbitmap
					updateMarker(carMarker, carPoint, rotateBitmap, "", "");
					setMapPoint(carPoint, zoomLevel);
				}
				sendMsg();
			} else if (msg.what == MSG_END) {
				Log.e(TAG, "MSG_END");
				showToast("结束。");
			}

		}
	};

	/**
	 * Animates the camera to the point; a null point does nothing.
	 */
	public void setMapPoint(LatLonPoint carPoint, float zoomLevel) {
		if (carPoint != null) {
			Log.e(TAG, "setMapPoint()");
			LatLng latLng = new LatLng(carPoint.getLatitude(),
					carPoint.getLongitude());
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,
					zoomLevel));
		}
	}

	/**
	 * True for null or empty strings.
	 */
	protected boolean isEmptyToString(String str) {
		return str == null || str.length() <= 0;
	}

	/**
	 * Cancels a running fetch, interrupting its thread, as the screen is left.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (null != marketTaskManager) {
			marketTaskManager.cancel(true);
		}
		interrupt = true;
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

	/**
	 * Cancels the fetch, clears and releases the map, and dismisses the dialog before the activity
	 * is torn down.
	 */
	@Override
	protected void onDestroy() {
		if (null != marketTaskManager) {
			marketTaskManager.cancel(true);
			interrupt = true;
		}
		if (aMap != null) {
			aMap.clear();
			aMap = null;
		}
		if (null != waitRotateDialog) {
			waitRotateDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * titleBar is created here, added as a fragment in initMember and configured in
	 * onAttachedToWindow, so both rely on this having run first.
	 */
	@Override
	protected void initControl() {
		titleBar = new TitleBar();
	}

	@Override
	protected void initControlEvent() {

	}

	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar, titleBar);
		super.setSlideFinishEnabled(false);
	}

	/**
	 * Sets the title and shows the left view at index 1 as a button that closes the screen.
	 */
	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("行车轨迹");
		super.setViewVisibility(titleBar.getLeftView(1), true);
		titleBar.getLeftView(1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		super.onAttachedToWindow();
	}

}
