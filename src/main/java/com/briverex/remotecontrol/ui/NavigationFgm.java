/*
 * Runs a map screen that plans and guides a drive with the shared static TBT engine, and drives a
 * hidden camera recorder while it does. The start point comes from the last AMap fix, or from
 * coordinates saved in shared preferences, and is pushed into the engine. The map itself is set up
 * once onResume finds its AMap ready. A destination comes from a POI in the launching intent, from
 * naviHandler messages or from the marker's info-window button; it becomes start and end markers,
 * a TBT route request, and then a background task that picks a route, draws it and starts GPS
 * guidance. PostText posts status codes to the private handler, which refreshes panels, speaks
 * prompts, reroutes, stops on arrival and starts recording.
 */
package com.briverex.remotecontrol.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.search.core.LatLonPoint;
import com.autonavi.cvc.lib.tts.TTS;
import com.autonavi.tbt.DGNaviInfo;
import com.autonavi.tbt.TBT;
import com.autonavi.tbt.navi.FrameForTBT;
import com.autonavi.tbt.navi.SetGPSInfor;
import com.tools.amap.AMapLocationExt;
import com.tools.amap.AMapTool;
import com.tools.amap.Constants;
import com.tools.app.AbsFgm;
import com.tools.app.AlertDialog;
import com.tools.map.Poi;
import com.tools.net.http.HttpTool;
import com.tools.share.SharePresSingle;
import com.tools.sqlite.SQLiteObserver;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.DatetimeUtil;
import com.tools.util.Log;
import com.tools.video.VideoRecorder;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.operate.NavigationOperate;
import com.briverex.remotecontrol.operate.VideoServiceOperate;
import com.briverex.remotecontrol.operate.VideoSetInfoOperate;
import com.briverex.remotecontrol.ram.SharePresSet;
import com.briverex.remotecontrol.ram.TTSRam;
import com.briverex.remotecontrol.service.VideoService;
import com.briverex.remotecontrol.sqlite.bean.VideoSetInfo;
import com.briverex.remotecontrol.video.MediaControl;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class NavigationFgm extends AbsFgm implements LocationSource,
		AMap.OnMapLoadedListener, AMap.OnCameraChangeListener, AMapLocationListener,
		AMap.OnMarkerClickListener, AMap.OnMapClickListener,
		AMap.OnMyLocationChangeListener, AMap.OnInfoWindowClickListener,
		AMap.InfoWindowAdapter, AMap.OnMapLongClickListener, SurfaceHolder.Callback {
	private static final String TAG = NavigationFgm.class.getSimpleName();
	public static final boolean DEBUG = true;

	/** 地图 **/
	private SupportMapFragment map;
	/**
	 * Re-read from the camera before each follow animation, so the user's manual zoom is kept
	 * while the map tracks the car.
	 */
	private float zoomLevel = AMapTool.defaultZoom;
	/**
	 * Last camera bearing, captured in onCameraChange only while isMoving; rotateCarLabel adds it
	 * to the heading it is given so the car icon stays lined up on a map that has been turned.
	 */
	private float bearing = 0;
	private boolean trafficEnable = false;// 路况状态是否打开标志
	/** 定位相关的成员 **/
	private Marker carMarker;// 当前车辆Marker
	/**
	 * Set true in the route task's onPreExecute (only when taskLoading) and cleared by
	 * stopNavigation; it gates voice prompts, the startNavi message, new route requests and the
	 * follow-camera mode of the locate button.
	 */
	public boolean isWorking = false;// 导航模式开启标志
	/**
	 * True until the first AMap fix arrives; while true the search box refuses to open, and that
	 * first fix recentres the map. startLocation sets it back to true, so each location restart
	 * recentres again on its next fix.
	 */
	public boolean isLocating = true;// 首次定位标志
	/**
	 * Set once the first fix reports the GPS provider; no code in this class sets it back to
	 * false. The turn icon and road name are refreshed only while it is true.
	 */
	private boolean isGPSReady = false;// 收到GPS信号标志
	/**
	 * True means heading-up mode: the camera bearing follows the car direction and rotate gestures
	 * are switched off; false means north-up with a rotating car icon.
	 */
	private boolean isMapRotate = false;// 地图是否旋转标志
	protected LocationManagerProxy mAMapLocationManager;
	protected LocationSource.OnLocationChangedListener mListener;
	/** 和地图相关的成员变量 **/
	protected AMap aMap = null;
	public static final int REQUEST_POI = 0x1001;
	public static final String Extra_Key_Poi = "key_poi";
	public Poi currentPoi;
	/**
	 * Static so other classes can read the last known position; updated on every fix and written
	 * to shared preferences in onDestroy for the next cold start.
	 */
	public static LatLonPoint myPoint;// 我的地图坐标点
	/** 导航界面定位图标 **/
	private ImageButton btn_navi_locate;
	/** 导航GPS信息布局 **/
	private RelativeLayout guide_turn_info_top;
	/** 导航布局 **/
	private RelativeLayout guide_turn_info_bottom;
	/** 转弯方向图标 **/
	private ImageView img_guide_turn;
	/** 该段剩余距离 **/
	private TextView txt_seg_rest_dist;
	/** 当前道路名称 **/
	private TextView txt_current_road_name;
	/** 剩余时间 **/
	private TextView txt_rest_time;
	/** 剩余距离 **/
	private TextView txt_rest_dist;
	/** 路况按钮 **/
	private ImageButton btn_navi_route_info;
	/** 放大和缩小地图按钮 **/
	private ImageButton btn_zoom_out, btn_zoom_in;
	/**
	 * Latest guidance snapshot read by refreshNaviPanel, moveCamera and onCameraChange; while it
	 * is null the panel, camera follow and car label are left as they are.
	 */
	public DGNaviInfo dgNaviInfo;
	private static final int REQUEST_OPEN_GPS = 0x1002;
	SQLiteObserver sqliteObserver = null;
	SQLiteObserver.IObserverListener gpsListener = null;
	private EditText et_navi_search_addpoint_input;
	private LinearLayout ll_parents;
	private LinearLayout navi_root;
	private Button titleBtn;
	private TextView titleInfo;

	/**
	 * True only during the second stage of a follow animation; onCameraChange then drags the car
	 * marker along with the camera target.
	 */
	private boolean isMoving = false;
	SurfaceHolder holder = null;
	/** 其它消息接收 */
	private static final int MSG_START = 0x0101;
	/**
	 * Message codes for the private handler, passed as the status argument of PostText; naviDirect
	 * and setRouteOrder are the two handled by naviHandler instead.
	 */
	public static final int updateCarInfo = 0x10100;
	public static final int updateNaviInfo = 0x10101;
	/** 语音消息接收 */
	public static final int playNaviInfo = 0x10110;
	public static final int arriveWayInfo = 0x10111;

	/** 请求路线消息接收 **/
	public static final int reRouteNavi = 0x11118;
	public static final int requestRouteInfo = 0x11111;
	public static final int startNavi = 0x11114;
	public static final int pauseNavi = 0x11115;
	public static final int stopNavi = 0x11116;
	public static final int resumeNavi = 0x11117;
	public static final int naviDirect = 0x11112;
	public static final int setRouteOrder = 0x11113;
	public static final int showOpenGPS = 0x11119;
	public static final int showWeakGPS = 0x1111A;
	public static final int recordStart = 0x1111B;
	/**
	 * Static flag meaning the engine already holds computed routes and a choice was sent via
	 * setRouteOrder, so only route selection runs instead of a new request.
	 */
	public static boolean isRouteReady = false;

	/**
	 * Static flag set by a naviDirect message or a POI start without ready routes; onResume then
	 * issues a full route request to endPoint.
	 */
	private static boolean isDirectNavi = false;
	/**
	 * Index into getAllRouteID; setRoute falls back to 0 when it is out of range, and it is reset
	 * to 0 after each route is drawn or accepted.
	 */
	public static int routeOrder = 0;
	/**
	 * True from the end of initMember until onDestroy; route timeout and route result toasts are
	 * shown only while it is true.
	 */
	public static boolean isActivate = false;
	/**
	 * Static so callers outside the fragment can pass a destination before or while it is shown;
	 * created in initNaviHandler and set to null in clearData.
	 */
	public static Handler naviHandler = null;
	private Marker startMarker, endMarker;

	// 画路径线
	private List<LatLng> pointList;// 针对每一段的线路坐标存放
	/**
	 * Flat coordinate array of one route segment as returned by the engine, longitude and latitude
	 * alternating.
	 */
	private double[] segCoor;
	private Polyline mPolyline;
	/**
	 * Static destination shared by the handler messages, the POI path and the info-window button;
	 * initNavi replaces it with a new object each time.
	 */
	private static LatLonPoint endPoint;

	/** 语音合成判断位 **/
	private boolean TTSLoaded = false;
	public boolean TTStatus = false;
	/** 路线请求判断位 **/
	private boolean requestRouteStatus = false;
	private SetGPSInfor setGPS;
	/** 路线相关成员 **/
	protected AbsTaskHttpWait<String, String, String> setRouteTask;
	public boolean taskLoading = false;
	
	/**
	 * Engine and its frame are static and built once by initTBT, so every instance of this
	 * fragment reuses the same routing state.
	 */
	public static FrameForTBT m_stFrame;
	public static TBT m_stTBT;

	/**
	 * Road cameras along the selected route, filled by setRoute and drawn by showCameras.
	 */
	private com.autonavi.tbt.Camera[] cameras;
	// 定义广播对象
	TTSBroadcast mybroadcast;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Start of the timing shown in the init log lines and in onMapLoaded.
		startTime = DatetimeUtil.getCurrentMilliseconds();
		return inflater.inflate(R.layout.ui_navigation, container, false);
	}

	@Override
	protected void initControl() {
		// The map fragment is created here and added to the layout in initMember; its AMap is not
		// available until onResume finds it non-null.
		map = SupportMapFragment.newInstance();

		// 以下为自定义布局控件,手动添加
		navi_root = (LinearLayout) ui.findViewById(R.id.navi_root);
		btn_navi_locate = (ImageButton) ui.findViewById(R.id.btn_navi_locate);
		guide_turn_info_top = (RelativeLayout) ui
				.findViewById(R.id.guide_turn_info_top);
		guide_turn_info_bottom = (RelativeLayout) ui
				.findViewById(R.id.guide_turn_info_bottom);
		img_guide_turn = (ImageView) ui.findViewById(R.id.img_guide_turn);
		txt_seg_rest_dist = (TextView) ui.findViewById(R.id.txt_seg_rest_dist);
		txt_current_road_name = (TextView) ui
				.findViewById(R.id.txt_current_road_name);
		txt_rest_time = (TextView) ui.findViewById(R.id.txt_rest_time);
		txt_rest_dist = (TextView) ui.findViewById(R.id.txt_rest_dist);
		et_navi_search_addpoint_input = (EditText) ui
				.findViewById(R.id.et_navi_search_addpoint_input);
		btn_navi_route_info = (ImageButton) ui
				.findViewById(R.id.btn_navi_route_info);
		btn_zoom_out = (ImageButton) ui.findViewById(R.id.btn_zoom_out);
		btn_zoom_in = (ImageButton) ui.findViewById(R.id.btn_zoom_in);
		ll_navi_search_top_view = (LinearLayout) ui
				.findViewById(R.id.ll_navi_search_top_view);

	}

	@Override
	protected void initControlEvent() {
		// One listener serves all the buttons and dispatches on the view id.
		WidgetOnClick widgetClick = new WidgetOnClick();
		btn_navi_locate.setOnClickListener(widgetClick);
		guide_turn_info_top.setOnClickListener(widgetClick);
		et_navi_search_addpoint_input.setOnClickListener(widgetClick);
		btn_navi_route_info.setOnClickListener(widgetClick);
		btn_zoom_out.setOnClickListener(widgetClick);
		btn_zoom_in.setOnClickListener(widgetClick);

		Log.e(TAG,TAG+ " navi initControlEvent over time " + (DatetimeUtil.getCurrentMilliseconds() - startTime));
	}

	@Override
	protected void initMember() {
		// A POI handed over in the launching intent makes initAMap hide the search bar and
		// onMapLoaded start navigation to it.
		Intent intent = ui.getIntent();
		if (intent != null) {
			Bundle bundie = intent.getExtras();
			if (bundie != null) {
				currentPoi = (Poi) bundie.getParcelable(Extra_Key_Poi);
			}
		}
		final FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();
		fragmentTransaction.add(R.id.navi_map, map);
		fragmentTransaction.commit();

		Log.e(TAG,TAG+ " navi \tfragmentTransaction.add(R.id.navi_map, map) over time " + (DatetimeUtil.getCurrentMilliseconds() - startTime));

		// Reset to 0,0 first, then filled from the live fix or the cached coordinates below.
		myPoint = new LatLonPoint(0, 0);
		AMapLocation aLocation = AMapLocationExt.getLocation();
		if (aLocation != null) {
			myPoint.setLatitude(aLocation.getLatitude());
			myPoint.setLongitude(aLocation.getLongitude());
		} else {
			// 定位服务为空,读取缓存地址，避免定位服务为空时为0,0
			myPoint.setLatitude(Double.parseDouble(SharePresSingle.getInstance()
					.getString(SharePresSet.keyGpsLat(), "" + Constants.BEIJING.latitude)));
			myPoint.setLongitude(Double.parseDouble(SharePresSingle.getInstance()
					.getString(SharePresSet.keyGpsLng(), "" + Constants.BEIJING.longitude)));
		}

		// 初始化TBT服务
		if (m_stTBT == null ||m_stFrame == null) {
			// Runs only in the first instance of the process, because the engine and frame are
			// static.
			initTBT(ui);
		}

		// Registers this fragment with the engine frame; clearData detaches it again with
		// setNaviFui(null).
		m_stFrame.setNaviFui(this);
		// 设置车辆当前位置
		m_stTBT.setCarLocation(1, myPoint.getLongitude(), myPoint.getLatitude());

		Log.e(TAG,TAG+ " navi TBT init over time " +  (DatetimeUtil.getCurrentMilliseconds() - startTime)  );
		// 初始化GPS信息设置
		setGPS = new SetGPSInfor(m_stTBT);

		// 初始化语音播放服务
		TTS.initIsResV4(ui, TTSRam.getResInName(), TTSRam.getResOutName());
		// The init result goes into both flags: TTSLoaded remembers it and TTStatus is the switch
		// that playInfo checks.
		TTSLoaded = TTStatus = TTS.init();
		Log.e(TAG,TAG+ " navi TTS init over time " +  (DatetimeUtil.getCurrentMilliseconds() - startTime)  + " TTStatus " + TTStatus );

		initWidgetDisplay();

		Log.e(TAG,TAG+ " navi initWidgetDisplay over time " +  (DatetimeUtil.getCurrentMilliseconds() - startTime)  );

		// Must be set before routing starts so route results and timeouts produce their toasts.
		isActivate = true;
		showGPSDialog();
		// 设置导航
		initNaviHandler();
		// From here, changes to the system's allowed location providers call handleGpsResult until
		// onDestroy removes the observer.
		setGpsListener();

		Log.e(TAG,TAG+ " navi init over time " +  (DatetimeUtil.getCurrentMilliseconds() - startTime)  );

	}
	/**
	 * Overlay views and window manager built by prepareRecorder and removed in onStop.
	 */
	Chronometer chronometer;
	LinearLayout linearLayout;
	long startTime;
	WindowManager manager ;
	/**
	 * Called through the recordStart message after a route is drawn. It acts only when the video
	 * settings ask for recording during navigation and nothing is recording yet; it then warns if
	 * there is no camera hardware, starts recording if the camera is still held, or warns and
	 * releases it if VideoRecorder reports it released.
	 */
	public void showRecorderDialog(){
		VideoSetInfo setInfo = VideoSetInfoOperate.get();
		boolean isRecord = setInfo.isRecordNavigationing();
		if (isRecord && !VideoRecorder.isRecording) {
			if (!controlTime.checkCameraHardware(this.ui)) {
				Prompt prompt = new Prompt(context);
				prompt.setBackgroundResource(R.drawable.tools_prompt);
				prompt.setIcon(R.drawable.tools_prompt_warning);
				prompt.setText("摄像头不可用！");
				prompt.show();
			} else if (!VideoRecorder.isRelease()) {
				// The icon broadcast goes out only when startRecorder reports a real start.
				if (startRecorder()) {
					sendBroadChangeIcon(ui, true);
				}
			} else {
				Prompt prompt = new Prompt(context);
				prompt.setBackgroundResource(R.drawable.tools_prompt);
				prompt.setIcon(R.drawable.tools_prompt_warning);
				prompt.setText("摄像头关闭，请稍后重新录制");
				prompt.show();

				releaseCamera();
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.e(TAG, "record onStart()");
		prepareRecorder(ui);
		addBroadcast();
	}

	/**
	 * Set in onStop and cleared in onResume; showCameras adds no markers while it is true.
	 */
	private boolean isStop = false;
	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "record onResume()");
		isStop = false;
		// The AMap is fetched lazily and stays null until the fragment's map is ready, in which
		// case the next resume tries again; initAMap is posted through MSG_START rather than
		// called directly.
		if (aMap == null) {
			if (map.getMap() == null) {
				Log.e(TAG, "map.getMap() == null");
			} else {
				aMap = map.getMap();
				// 初始化地图
				handler.sendEmptyMessage(MSG_START);
				Log.e(TAG, "map.getMap() != null");
			}
		}
		// Location updates are stopped in onStop, so they are re-registered on every resume.
		restartLocation();
		if (DEBUG) {
			Log.e(TAG, TAG + " onResume");
		}
		// 其它模块调用导航,最优时间和路径
		if (!isWorking && aMap != null) {
			if (isDirectNavi) {
				if (DEBUG) {
					Log.e(TAG, TAG + " onResume isDirectNavi");
				}
				hideView(ll_navi_search_top_view);
				if (endPoint != null) {
					taskLoading = true;
					initNaviRequest(new LatLng(endPoint.getLatitude(),
							endPoint.getLongitude()));
				}
			}
			// Routes are already computed, so markers are drawn and the task only selects
			// routeOrder; a non-null currentPoi is left to onMapLoaded instead.
			if (isRouteReady) {
				if (DEBUG) {
					Log.e(TAG, TAG + " onResume isRouteReady");
				}
				hideView(ll_navi_search_top_view);
				if (currentPoi == null && endPoint != null) {
					taskLoading = true;
					initNavi(new LatLng(endPoint.getLatitude(), endPoint
							.getLongitude()));

					executeTask(routeOrder);
				}
			}
		}
		// Restores speech muted by stopTTS in onStop, if TTS loaded at init.
		TTStatus = TTSLoaded;
	}

	/** 地图自身旋转控制 **/
	private void changeRotateStyle() {
		if (isMapRotate) {
			isMapRotate = false;
			if (aMap != null) {
				aMap.moveCamera(CameraUpdateFactory.changeBearing(0));
			}
		} else {
			isMapRotate = true;
			if (carMarker != null) {
				carMarker.setRotateAngle(0);
			}
		}
		rotateSetting(aMap, !isMapRotate);
	}

	/** 地图旋转手势屏蔽 **/
	private void rotateSetting(AMap aMap, boolean enable) {
		if (aMap != null) {
			aMap.getUiSettings().setRotateGesturesEnabled(enable);
		}
	}

	/**
	 * 初始化地图
	 */
	@SuppressWarnings("deprecation")
	protected void initAMap() {
		if (DEBUG) {
			Log.e(TAG, "initAMap()");
		}
		AMapTool.setCenterPoint(aMap, myPoint, AMapTool.defaultZoom);
		registerMapListener();
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);// 设置地图模式
		UiSettings uiset = aMap.getUiSettings();

		if (!uiset.isCompassEnabled()) {
			uiset.setCompassEnabled(true);
		}
		uiset.setMyLocationButtonEnabled(false);// 不显示定位按钮
		if (!uiset.isScaleControlsEnabled()) {
			uiset.setScaleControlsEnabled(true);// 显示地图中的标尺
		}
		uiset.setZoomControlsEnabled(false);

		// Search bar visibility depends on whether a POI came with the intent.
		showNaviInput(currentPoi);

	}

	/** 搜索输入框布局 **/
	private LinearLayout ll_navi_search_top_view;

	/** 判断输入框是否显示 **/
	private void showNaviInput(Poi poi) {
		if (poi != null) {
			hideView(ll_navi_search_top_view);
		} else {
			showView(ll_navi_search_top_view);
		}
	}

	/** 导航到指定的poi **/
	private void naviNeabyPoi(Poi poi) {
		if (poi != null) {
			taskLoading = true;
			if (endPoint == null) {
				endPoint = new LatLonPoint(0, 0);
			}
			endPoint.setLatitude(poi.getPoint().getLatitude());
			endPoint.setLongitude(poi.getPoint().getLongitude());
			if (isRouteReady) {
				if (poi.getId() != null && !poi.getId().equals("")) {
					if (DEBUG) {
						Log.e(TAG, TAG + " route order " + poi.getId());
					}
					// A non-numeric id would throw NumberFormatException here.
					routeOrder = Integer.parseInt(poi.getId());
				}
				initNavi(new LatLng(endPoint.getLatitude(), endPoint
						.getLongitude()));
				executeTask(routeOrder);
			} else {
				isDirectNavi = true;
				if (DEBUG) {
					Log.e(TAG, TAG + " Nearby poi  isDirectNavi " + "");
				}
				initNaviRequest(new LatLng(endPoint.getLatitude(), endPoint
						.getLongitude()));
			}
		}
	}

	private void showView(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	private void hideView(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	private void showWarnToast(String text) {
		if (text != null) {
			Prompt prompt = new Prompt(context);
			prompt.setBackgroundResource(R.drawable.tools_prompt);
			prompt.setIcon(R.drawable.tools_prompt_warning);
			prompt.setText(text);
			prompt.show();
		}
	}

	/**
	 * 导航初始化默认显示状态
	 */
	private void initWidgetDisplay() {
		showGPSInfo(false, "", "");
		showBottomPanel(false);
		showTMCOpen(false);
	}

	/**
	 * 路况初始化
	 * 
	 * @param open
	 */
	private void showTMCOpen(boolean open) {
		btn_navi_route_info.setVisibility(View.VISIBLE);
		if (open) {
			btn_navi_route_info.setBackgroundResource(R.drawable.btn_tmcopen_selector);
		} else {
			btn_navi_route_info.setBackgroundResource(R.drawable.btn_tmclose_selector);
		}
	}

	/**
	 * 实时交通是否打开,true表示打开
	 */
	private void showTrafficInfo(boolean show) {
		if (DEBUG) {
			Log.e(TAG, TAG + " showTrafficInfo");
		}
		aMap.setTrafficEnabled(show);
		showTMCOpen(show);
	}

	/**
	 * 缩小地图
	 */
	private void zoomOutAmap() {
		if (aMap != null) {
			CameraUpdate update = CameraUpdateFactory.zoomOut();
			aMap.animateCamera(update);
		}
	}

	/**
	 * 放大地图
	 */
	private void zoomInAmap() {
		if (aMap != null) {
			CameraUpdate update = CameraUpdateFactory.zoomIn();
			aMap.animateCamera(update);
		}
	}

	/**
	 * 注册地图监听
	 */
	private void registerMapListener() {
		if (aMap != null) {
			aMap.setOnMapClickListener(this);
			aMap.setOnMarkerClickListener(this);
			aMap.setOnInfoWindowClickListener(this);
			aMap.setInfoWindowAdapter(this);
			aMap.setOnMapLongClickListener(this);
			aMap.setOnMyLocationChangeListener(this);
			aMap.setOnMapLoadedListener(this);
			aMap.setOnCameraChangeListener(this);
		}
	}

	/** 去掉amap地图监听 **/
	private void releaseMapListener() {
		if (aMap != null) {
			aMap.setOnMapClickListener(null);
			aMap.setOnMarkerClickListener(null);
			aMap.setOnInfoWindowClickListener(null);
			aMap.setInfoWindowAdapter(null);
			aMap.setOnMapLongClickListener(null);
			aMap.setOnMyLocationChangeListener(null);
			aMap.setOnMapLoadedListener(null);
			aMap.setOnCameraChangeListener(null);
		}
	}

	/**
	 * 开启定位
	 */
	protected void startLocation() {
		if (DEBUG) {
			Log.e(TAG, "startLocation()");
		}
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy
					.getInstance(context);
		}
		mAMapLocationManager.requestLocationUpdates("lbs", 1000, 1, this);
		isLocating = true;
	}

	/**
	 * 重启定位
	 */
	protected void restartLocation() {
		if (DEBUG) {
			Log.e(TAG, "restartLocation()");
		}
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
		}
		startLocation();
	}


	/**
	 * 停止定位
	 */
	protected void stopLocation() {
		if (DEBUG) {
			Log.e(TAG, "stopLocation()");
		}
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);// 移除定位请求
		}
	}

	/**
	 * 销毁定位
	 */
	protected void destoryLocation() {
		if (DEBUG) {
			Log.e(TAG, "destoryLocation()");
		}
		stopLocation();
		if (mAMapLocationManager != null) {
			mAMapLocationManager.destory();// 销毁定位
			mAMapLocationManager = null;
		}
	}

	/** 控件点击事件 **/
	class WidgetOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.et_navi_search_addpoint_input:// 搜索框
				// isLocating is false only after a fix, so the search screen always gets a real
				// myPoint.
				if (!isLocating) {
					NaviAddPointUI.openUI(ui,myPoint);
				} else {
					showWarnToast("无定位信息");
				}
				break;
			case R.id.guide_turn_info_top:// 导航界面顶部栏
				// The top banner doubles as a shortcut to the location settings when GPS is off.
				if (!isGPSOpen()) {
					openGPSSettings();
				}
				break;
			case R.id.btn_zoom_in:// 放大地图
				zoomInAmap();
				break;
			case R.id.btn_zoom_out:// 缩小地图
				zoomOutAmap();
				break;
			case R.id.btn_navi_route_info:// 高德实时路况开启
				if (aMap == null) {
					break;
				}
				if (trafficEnable) {
					trafficEnable = false;
				} else {
					trafficEnable = true;
				}
				showTrafficInfo(trafficEnable);
				break;
			case R.id.btn_navi_locate:// 地图是否可以旋转
				// While navigating the button switches rotation mode and redraws at once;
				// otherwise it just recentres on the car.
				if (isWorking) {
					changeRotateStyle();
					refreshNaviPanel(aMap, dgNaviInfo);
				} else {
					if (myPoint != null && aMap != null) {
						AMapTool.setCenterPoint(aMap, new LatLng(myPoint.getLatitude(), myPoint.getLongitude()));
					}
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Handles destination messages on the main thread; each obj is a comma-separated string and
	 * only state is set, with the request issued later in onResume. naviDirect expects "lat,lng":
	 * "39.9,116.4" sets endPoint to 39.9, 116.4 and isDirectNavi. setRouteOrder expects
	 * "index,lat,lng": "1,39.9,116.4" sets routeOrder 1, the same endPoint and isRouteReady.
	 */
	private void initNaviHandler() {
		// 指令
		naviHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 导航终点坐标
				case NavigationFgm.naviDirect:
					String[] strs = msg.obj.toString().split(",");
					if (strs != null) {
						if (DEBUG) {
							Log.e(TAG, TAG + " naviHandler " + strs[0] + ","
									+ strs[1]);
						}
						if (endPoint == null) {
							endPoint = new LatLonPoint(0, 0);
						}
						endPoint.setLatitude(Double
								.parseDouble(strs[0]));
						endPoint.setLongitude(Double
								.parseDouble(strs[1]));
						isDirectNavi = true;
					}
					break;
				case NavigationFgm.setRouteOrder:
					String[] msgs = msg.obj.toString().split(",");
					if (msgs != null && msgs.length > 0) {
						String routeIndex = msgs[0];
						if (routeIndex != null && !routeIndex.equals("")) {
							routeOrder = Integer.parseInt(routeIndex);
							if (DEBUG) {
								Log.e(TAG, TAG + " get route choice order " + routeOrder);
							}
							if (endPoint == null) {
								endPoint = new LatLonPoint(0, 0);
							}
							endPoint.setLatitude(Double.parseDouble(msgs[1]));
							endPoint.setLongitude(Double.parseDouble(msgs[2]));
							isRouteReady = true;
						}
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/** 添加车标并隐藏默认定位图标 **/
	private void setUpCarLabel() {
		if (carMarker == null && myPoint != null && aMap != null) {
			carMarker = aMap.addMarker(new MarkerOptions()
					.position(new LatLng(myPoint.getLatitude(), myPoint.getLongitude()))
					.icon(BitmapDescriptorFactory.fromAsset("my_car.png")));
			MyLocationStyle myLocationStyle = new MyLocationStyle();
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.bg_transparent));
			myLocationStyle.radiusFillColor(0);
			myLocationStyle.strokeColor(0);
			aMap.setMyLocationStyle(myLocationStyle);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			Log.e(TAG, "onLocationChanged(Location)->location:" + location.getLatitude());
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.e(TAG, TAG + " onProviderDisabled " + provider);
	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.e(TAG, TAG + " onProviderEnabled " + provider);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.e(TAG, TAG + " onStatusChanged " + provider);
	}

	/**
	 * 定位结果回调
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (DEBUG) {
			Log.i(TAG, "---aLocation--->>>" + location);
		}
		if (mListener != null && location != null) {
			// 保存当前位置
			NavigationOperate.setCurrentLocation(location);
			// Fixes from non-GPS providers still update the position but never mark GPS as ready.
			if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
				if (!isGPSReady) {
					isGPSReady = true;
					showGPSInfo(false, "", "");
					displayNaviPanel(isWorking);
				}
			}
			// 设置GPS信息
			setGPSInfo(location);
			// 输出当前位置详细信息
			if (DEBUG) {
				Log.e(TAG,
						"onLocationChanged(AMapLocation)->location:纬度"
								+ location.getLatitude() + ",经度"
								+ location.getLongitude() + "精度"
								+ location.getAccuracy() + ",方向"
								+ location.getBearing() + "服务提供者"
								+ location.getProvider() + ",速度"
								+ location.getSpeed() + "时间"
								+ location.getTime() + ",城市"
								+ location.getCity() + ",District"
								+ location.getDistrict() + ",海拔"
								+ location.getAltitude() + ",extras "
								+ location.getExtras().describeContents());
			}
			if (myPoint != null) {
				myPoint.setLatitude(location.getLatitude());
				myPoint.setLongitude(location.getLongitude());
			}
			// 首次定位时将地图移到当前位置
			if (isLocating) {
				isLocating = false;
				if (myPoint != null) {
					AMapTool.setCenterPoint(aMap, new LatLng(
							myPoint.getLatitude(), myPoint.getLongitude()));
				}
			}
			
			Log.i(TAG, "VideoRecorder.isRecording--->>>"+VideoRecorder.isRecording);
			if(!VideoRecorder.isRecording){
				return;
			}
		}
		controlTime.setMapLocation(location);
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		if (DEBUG) {
			Log.e(TAG, "activate()");
		}
		mListener = listener;
	}

	@Override
	public void deactivate() {
		if (DEBUG) {
			Log.e(TAG, "deactivate()");
		}
		stopLocation();
	}

	/**
	 * 自定义信息窗口内容
	 */
	@Override
	public View getInfoContents(Marker marker) {
		Log.e(TAG, TAG + " getInfoContents " + marker.getTitle());
		Log.e(TAG, TAG + " getInfoContents " + marker.getPosition().toString());
		return getInfoView(ui, marker.getTitle());
	}

	@Override
	public View getInfoWindow(Marker marker) {
		Log.e(TAG, TAG + " getInfoWindow " + marker.getTitle());
		Log.e(TAG, TAG + " getInfoWindow " + marker.getPosition().toString());
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		Log.e(TAG, TAG + " onInfoWindowClick " + marker.getTitle());
		if (marker.equals(endMarker)) {
			Log.e(TAG, TAG + " onInfoWindowClick " + marker.getTitle()
					+ " marker is endMarker");
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Log.e(TAG, TAG + " onMarkerClick " + marker.getTitle());
		return true;
	}

	@Override
	public void onPause() {
		Log.e(TAG, "record onPause");

		if (VideoRecorder.isRecording) {
			sendBroadChangeIcon(ui, false);
			if (stopRecorder()) {
				releaseCamera();
			}
		} else {
			releaseCamera();
		}

		super.onPause();
	}

	@Override
	public void onStop() {
		Log.e(TAG, "record onStop");
		isStop = true;
		stopTTS();
		stopLocation();
		Log.i(TAG, "onStop manager-->"+ manager +" linearLayout-->"+linearLayout);
		if (manager != null && linearLayout != null) {
			manager.removeView(linearLayout);
			linearLayout.removeAllViews();
			linearLayout = null ;
			manager = null ;
		}

		ui.unregisterReceiver(mybroadcast);
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		Log.e(TAG, "record onDestroyView()");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, TAG + "record onDestroy");
		// Local timer for the destroy log; the division by 1000 is integer, so 1500 ms logs as 1.
		long startTime = DatetimeUtil.getCurrentMilliseconds();
		if (setRouteTask != null) {
			setRouteTask.cancel();
		}
		removeGpsListener();
		stopNavigation();
		stopTTS();
		if (myPoint != null) {
			SharePresSingle.getInstance().putString(SharePresSet.keyGpsLat(), Double.toString(myPoint.getLatitude()));
			SharePresSingle.getInstance().putString(SharePresSet.keyGpsLng(), Double.toString(myPoint.getLongitude()));
		}
		// 清理数据
		clearData();
		isActivate = false;
		stopLocation();
		releaseMapListener();
		clearOverlay();
		super.onDestroy();
		
		NavigationOperate.unbindDrawables(navi_root);
		navi_root = null;
		
		long endTime = DatetimeUtil.getCurrentMilliseconds();
		Log.e(TAG, TAG + " destroy time " + (endTime - startTime) / 1000);

	}

	private void stopTTS() {
		TTS.stop();
		TTStatus = false;
	}

	/**
	 * Recreates the engine GPS adapter if needed and hands it each fix.
	 */
	private void setGPSInfo(Location aLocation) {
		if (setGPS == null) {
			setGPS = new SetGPSInfor(m_stTBT);
		}
		setGPS.setGPSWork(aLocation);
	}

	/**
	 * Handler and timeout runnable are dropped together, so no further messages can be posted
	 * through PostText after this; the static naviHandler is cleared as well.
	 */
	private void clearData() {
		if (pointList != null) {
			pointList.clear();
			pointList = null;
		}

		if (NavigationUI.uiList != null) {
			NavigationUI.uiList.clear();
		}

		if (handler != null && CheckRequestStatus != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
			CheckRequestStatus = null;
		}

		if (naviHandler != null) {
			naviHandler.removeCallbacksAndMessages(null);
			naviHandler = null;
		}

		if (cameras != null) {
			cameras = null;
		}

		if (segCoor != null) {
			segCoor = null;
		}
		
		// Detaches this fragment from the shared frame so the engine stops referring to it.
		if(m_stFrame != null){
			m_stFrame.setNaviFui(null);
		}
		
		if (et_navi_search_addpoint_input != null) {
			et_navi_search_addpoint_input.clearFocus();
		}
	}

	/**
	 * Both arrays are ordered longitude then latitude, as the engine expects. The result comes
	 * back later as a requestRouteInfo message, and a 10 s timeout check is scheduled.
	 */
	protected void requestRoute(Marker start, Marker end) {
		if (m_stFrame == null || m_stTBT == null || start == null
				|| end == null) {
			return;
		}
		m_stFrame.setOnRouteListener(null);
		double[] startList = new double[] { start.getPosition().longitude,
				start.getPosition().latitude };
		double[] endList = new double[] { end.getPosition().longitude,
				end.getPosition().latitude };
		// tbt 算路
		m_stTBT.requestRouteWithStart(7, 4, 1, startList, 1, endList, 0, null);
		if (handler != null) {
			handler.postDelayed(CheckRequestStatus, 10000);
		}
	}

	/** 请求超时提醒 **/
	Runnable CheckRequestStatus = new Runnable() {
		@Override
		public void run() {
			if (!requestRouteStatus && isActivate) {
				showWarnToast("路径请求超时，请重试");
			} else {
				requestRouteStatus = false;
			}
		}
	};

	/** 导航消息反馈 **/
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START:
				initAMap();
				break;
			// 实时自定义界面以及车标刷新
			case updateCarInfo:
				Log.e(TAG, TAG + " handler updateCarInfo");
				break;
			// 导航界面数据刷新
			case updateNaviInfo:
				Log.e(TAG, TAG + " handler updateNaviInfo");
				if (dgNaviInfo != null) {
					refreshNaviPanel(aMap, dgNaviInfo);
				}
				break;
			// 播放导航语音
			case NavigationFgm.playNaviInfo:
				Log.e(TAG, TAG + " handler playNaviInfo");
				if (isWorking) {
					String naviInfoText = (String) msg.obj;
					if (naviInfoText != null && !naviInfoText.trim().equals("")) {
						playNaviInfo(naviInfoText);
					}
				}
				break;
			case NavigationFgm.arriveWayInfo:
				String arriveWayInfo = (String) msg.obj;
				if (arriveWayInfo != null && !arriveWayInfo.equals("")) {
					// Arrival code 0 ends guidance; a non-numeric string would throw
					// NumberFormatException.
					int arriveCode = Integer.parseInt(arriveWayInfo);
					Log.e(TAG, TAG + " handler arriveWayInfo " + arriveCode);
					if (arriveCode == 0) {
						if (m_stTBT != null) {
							stopNavigation();
						}
					}
				}
				break;
			// 算路结果反馈
			case NavigationFgm.requestRouteInfo:
				Log.e(TAG, TAG + " handler requestRouteInfo");
				// Marks the request as answered before CheckRequestStatus checks it.
				requestRouteStatus = true;
				String routeStatus = (String) msg.obj;
				handleRouteInfo(routeStatus);
				break;
			// 开始导航
			case NavigationFgm.startNavi:
				Log.e(TAG, TAG + " handler startNavi");
				// Guidance starts only after the route task has set isWorking; the car marker is
				// added first so follow animations have something to move.
				if (isWorking && m_stTBT != null) {
					setUpCarLabel();
					m_stTBT.startGPSNavi();
				}
				break;
			// 暂停导航
			case NavigationFgm.pauseNavi:
				Log.e(TAG, TAG + " handler pauseNavi");
				if (m_stTBT != null) {
					m_stTBT.pauseNavi();
				}
				break;
			case NavigationFgm.stopNavi:
				Log.e(TAG, TAG + " handler stopNavi");
				stopNavigation();
				break;
			// 恢复导航
			case NavigationFgm.resumeNavi:
				Log.e(TAG, TAG + " handler resumeNavi");
				if (m_stTBT != null) {
					m_stTBT.resumeNavi();
				}
				break;
			// Pauses guidance, announces the replan, and asks the engine for a new route; the new
			// route arrives again as requestRouteInfo.
			case NavigationFgm.reRouteNavi:
				Log.e(TAG, TAG + " handler reRouteNavi");
				if (m_stTBT != null) {
					m_stTBT.pauseNavi();
				}
				// 偏航,语音播放提示正在重新规划路线...
				playNaviInfo(getResources().getString(R.string.request_reRoute));
				reRoute();
				break;
			case NavigationFgm.showOpenGPS:
				Log.e(TAG, TAG + " handler showOpenGPS");
				showGPSInfo(isWorking, " GPS没打开 ", " 请点击这里打开...");
				break;
			case NavigationFgm.showWeakGPS:
				Log.e(TAG, TAG + " handler showWeakGPS");
				showGPSInfo(isWorking, " GPS信号弱 ", " 正在获取信号中...");
				break;
			case NavigationFgm.recordStart:
				showRecorderDialog();
				break;
			default:
				String text = (String) msg.obj;
				Log.e(TAG, TAG + " handler " + text + " status code "
						+ msg.what);
				break;
			}
		}

	};

	/** 发送消息 **/
	public void PostText(String text, int status) {
		Message message = new Message();
		message.what = status;
		message.obj = text;
		handler.sendMessage(message);
	}

	/** GPS未打开提示框 **/
	private void showGPSDialog() {
		if (!isGPSOpen()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ui);
			builder.setTitle("GPS状态");
			builder.setMessage("GPS没打开,请打开");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent gpsIntent = new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivityForResult(gpsIntent, REQUEST_OPEN_GPS);
					dialog.dismiss();
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.create().show();
		}
	}

	/** 打开GPS设置 **/
	private void openGPSSettings() {
		if (!isGPSOpen()) {
			showToast("请开启GPS");

			Intent gpsIntent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivityForResult(gpsIntent, REQUEST_OPEN_GPS);
		}
	}


	/**
	 * 判断GPS是否开启
	 * 
	 */
	private boolean isGPSOpen() {
		LocationManager locationManager = ((LocationManager) ui
				.getSystemService(Context.LOCATION_SERVICE));
		return locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	@Override
	public void onMapLongClick(LatLng latLanPoint) {
		Log.e(TAG, TAG + " onMapLongClick " + latLanPoint.latitude + ","
				+ latLanPoint.longitude);
	}

	/** 导航请求入口 **/
	public void initNaviRequest(LatLng latLanPoint) {
		if (!isWorking) {
			initNavi(latLanPoint);
			requestRoute(startMarker, endMarker);
		}
	}

	/** 设置起点和终点标记 **/
	public void initNavi(LatLng latLanPoint) {
		if (latLanPoint != null) {
			clearOverlay();
			endPoint = new LatLonPoint(latLanPoint.latitude, latLanPoint.longitude);
			startMarker = aMap.addMarker(new MarkerOptions()
					.position(
							new LatLng(myPoint.getLatitude(), myPoint
									.getLongitude())).title("起点")
					.icon(BitmapDescriptorFactory
							.fromBitmap(BitmapFactory.decodeResource(	getResources(), R.drawable.icon_starting))));
			endMarker = aMap.addMarker(new MarkerOptions()
					.position(
							new LatLng(endPoint.getLatitude(), endPoint
									.getLongitude())).title("终点")
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
							.decodeResource(getResources(),	R.drawable.nav_route_result_end_point))));
		}
	}

	/** 清除标记 **/
	private void clearOverlay() {
		if (carMarker != null) {
			carMarker.destroy();
			carMarker = null;
		}
		if (startMarker != null) {
			startMarker.destroy();
			startMarker = null;
		}
		if (endMarker != null) {
			endMarker.destroy();
			endMarker = null;
		}
		if (mPolyline != null) {
			mPolyline.remove();
			mPolyline = null;
		}
		if (aMap != null) {
			aMap.clear();
		}
	}

	@Override
	public void onMapClick(LatLng latLanPoint) {
		Log.e(TAG, TAG + " onMapClick " + latLanPoint.toString());
	}

	/** 自定义信息窗口布局 **/
	@SuppressWarnings({ "deprecation" })
	public View getInfoView(Context context, String text) {
		// 纵向布局
		ll_parents = new LinearLayout(context);
		ll_parents.setOrientation(LinearLayout.VERTICAL);
		// 自定义窗口背景样式
		ll_parents.setBackgroundResource(R.drawable.tools_custom_info_bubble);
		// 横向布局
		LinearLayout ll_child1 = new LinearLayout(context);
		ll_child1.setOrientation(LinearLayout.HORIZONTAL);
		ll_child1.setGravity(2);
		titleInfo = new TextView(context);
		titleInfo.setTextColor(Color.BLACK);
		titleInfo.setPadding(3, 0, 3, 3);
		titleInfo.setText(text);
		ll_child1.addView(titleInfo, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		ImageView iv = new ImageView(context);
		iv.setBackgroundResource(R.drawable.bg_map_travel_info_line_vertical);
		ll_child1.addView(iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		titleBtn = new Button(context);
		titleBtn.setPadding(3, 0, 0, 3);
		titleBtn.setBackgroundResource(R.drawable.icon_addressdetails_arrow_right);
		titleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isRouteReady) {
					isRouteReady = false;
					startNavigation();
					ll_parents.removeAllViews();
					ll_parents.destroyDrawingCache();
					endMarker.hideInfoWindow();
				} else {
					if (endPoint != null) {
						initNaviRequest(new LatLng(endPoint.getLatitude(),
								endPoint.getLongitude()));
					}
				}
			}
		});

		ll_child1.addView(titleBtn, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		ll_parents.addView(ll_child1, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return ll_parents;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, TAG + " onActivityResult ");
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** gps设置变化后处理 **/
	private void handleGpsResult() {
		showGPSInfo(false, "", "");
		if (isGPSOpen()) {
			Log.e(TAG, TAG + " onActivityResult  gpsOpen");
			// 重启定位
			restartLocation();
			if (isWorking) {
				if (isGPSReady) {
					displayNaviPanel(isWorking);
				} else {
					// 搜索GPS信号
					PostText("", NavigationFgm.showWeakGPS);
				}
			}
		} else {
			if (isWorking) {
				// GPS没打开
				PostText("", NavigationFgm.showOpenGPS);
			}
		}
	}

	/** 导航服务初始化 **/
	public static void initTBT(Context context) {
		if (DEBUG) {
			Log.e(TAG, TAG + " initTABT");
		}
		if (m_stTBT == null) {
			m_stTBT = new TBT();
		}
		if(m_stFrame == null){
			m_stFrame = new FrameForTBT(m_stTBT);
		}
		TelephonyManager teleMgr=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE );
		int iRet = m_stTBT.init(m_stFrame, Environment.getExternalStorageDirectory().getPath() + "/config", "YOUR_TBT_USER_ID", "0", teleMgr.getDeviceId());
		if (0 == iRet) {
			System.out.println("TBT初始化失败");
		} else {
			System.out.println("TBT初始化成功");
			m_stTBT.setParam("userid", "YOUR_TBT_USER_ID");
			m_stTBT.setParam("userpwd", "YOUR_TBT_PASSWORD");
		}
	}

	/**
	 * Builds a new task for each run instead of reusing the old one.
	 */
	protected void executeTask(int choice) {
		createTask(choice);
		if (setRouteTask != null) {
			setRouteTask.execute();
		}
	}

	/**
	 * The route index is fixed when the task is built; resetting routeOrder afterwards does not
	 * change it.
	 */
	protected void createTask(final int choice) {
		setRouteTask = new AbsTaskHttpWait<String, String, String>(ui) {
			@Override
			protected void onPreExecute() {
				// The wait dialog and isWorking are set only when a caller set taskLoading; the
				// text tells a replan apart from a first route.
				if (taskLoading) {
					dialogCloseable = false;
					if (isWorking) {
						showText = ui.getResources().getString(R.string.reRoute_loading);
					} else {
						showText = ui.getResources().getString(R.string.navi_loading);
					}
					isWorking = true;
					super.onPreExecute();
				}
			}

			/**
			 * 后台选择路线并取得路线坐标
			 */
			@Override
			protected String doInBackground(String... params) {
				// Runs setRoute off the main thread, filling pointList and cameras for
				// onPostExecute.
				if (m_stTBT != null) {
					setRoute(choice);
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// Removes the previous route line so a replan does not leave it behind.
				if (mPolyline != null) {
					mPolyline.remove();
				}
				// With no points nothing is drawn and guidance is not started, though taskLoading
				// is still reset below.
				if (pointList != null && pointList.size() > 0) {
					// 显示路线上的摄像头
					showCameras(cameras);
					// Moves the start marker onto the first route point, which may differ from the
					// raw fix.
					if (pointList.get(0) != null && startMarker != null) {
						startMarker.setPosition(new LatLng(pointList.get(0).latitude, pointList.get(0).longitude));
					}
					// Recording is started through the handler once the route is known.
					Message msg = Message.obtain();
					msg.what = recordStart ;
					NavigationFgm.this.handler.sendMessage(msg);
					
					// 设置路径初始化判断位
					routeOrder = 0;
					Log.e(TAG, TAG + " get points " + pointList.size());
					// Route line is green, 12 wide, with z-index 30.
					mPolyline = aMap.addPolyline(new PolylineOptions().addAll(pointList).color(Color.GREEN).width(12));
					mPolyline.setZIndex(30);
					// 释放资源
					pointList.clear();
					pointList = null;

					startNavigation();
				}
				super.onPostExecute(result);
				taskLoading = false;

			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception exception, int reasonCode, byte[] errorData) {
			}
		};
	}

	/** 偏航状态下重新规划路线 **/
	protected void reRoute() {
		if (m_stTBT != null) {
			m_stTBT.reroute(-1);
		}
	}

	/** 开始导航 **/
	protected void startNavigation() {
		PostText("", NavigationFgm.startNavi);
		displayNaviPanel(isWorking);				
		if (!isGPSOpen()) {
			PostText("", NavigationFgm.showOpenGPS);
		} else {
			if (!isGPSReady) {
				PostText("", NavigationFgm.showWeakGPS);
			}
		}
	}

	/** gps信息显示 **/
	private void showGPSInfo(boolean show, String titile, String text) {
		if (guide_turn_info_top != null) {
			if (show) {
				if (guide_turn_info_top.getVisibility() == View.GONE) {
					guide_turn_info_top.setVisibility(View.VISIBLE);
				}
				img_guide_turn.setBackgroundResource(R.drawable.icon_navi_gps);
				txt_seg_rest_dist.setText("" + titile);
				txt_current_road_name.setText("" + text);
			} else {
				img_guide_turn.setBackgroundResource(R.drawable.icon_100001);
				txt_seg_rest_dist.setText("" + titile);
				txt_current_road_name.setText("" + text);
				guide_turn_info_top.setVisibility(View.GONE);
			}
		}
	}

	/** 底部界面显示 **/
	private void showBottomPanel(boolean show) {
		if (guide_turn_info_bottom != null) {
			if (show) {
				guide_turn_info_bottom.setVisibility(View.VISIBLE);
			} else {
				guide_turn_info_bottom.setVisibility(View.GONE);
			}
		}
	}

	/** 显示或隐藏导航面板 **/
	private void displayNaviPanel(boolean show) {
		if (show) {
			showView(guide_turn_info_top);
			showView(guide_turn_info_bottom);
			refreshNaviPanel(aMap, dgNaviInfo);
		} else {
			hideView(guide_turn_info_top);
			hideView(guide_turn_info_bottom);
		}
	}

	/** 导航布局信息刷新 **/
	private void refreshNaviPanel(AMap aMap, DGNaviInfo dgNaviInfo) {
		if (aMap != null && dgNaviInfo != null) {
			LatLng latLng = new LatLng(dgNaviInfo.m_Latitude, dgNaviInfo.m_Longitude);
			if (isMapRotate) {
				rotateCamera(aMap, latLng, dgNaviInfo.m_CarDirection);
			} else {
				moveCamera(aMap, latLng);
			}

			if (isGPSOpen()) {
				if (isGPSReady) {
					img_guide_turn.setBackgroundResource(getNaviDirectIcon(dgNaviInfo.m_Icon));
					txt_seg_rest_dist.setText("" + NavigationOperate.calcRestDistanceString(dgNaviInfo.m_SegRemainDis));
					txt_current_road_name.setText(dgNaviInfo.m_CurRoadName);
				}
			}
			txt_rest_time.setText("" + NavigationOperate.calcRestTimeString(dgNaviInfo.m_RouteRemainTime));
			txt_rest_dist.setText("" + NavigationOperate.calcRestDistanceString(dgNaviInfo.m_RouteRemainDis));
		}
		
	}

	/** 更新车标 **/
	private void moveCarLabel(Marker carMarker, LatLng latLng) {
		if (carMarker != null && latLng != null) {
			carMarker.setPosition(latLng);
		}
	}

	/** 旋转车标 **/
	private void rotateCarLabel(Marker carMarker, float angle) {
		if (carMarker != null) {
			carMarker.setRotateAngle(bearing + angle);
		}
	}

	/** 转弯方向指引 **/
	private int getNaviDirectIcon(int num) {
		if (DEBUG) {
			Log.e(TAG, TAG + " 方向图标 " + num);
		}
		int icon = R.drawable.icon_100000;
		switch (num) {
		case 1:
			icon = R.drawable.icon_100001;
			break;
		case 2:
			icon = R.drawable.icon_100002;
			break;
		case 3:
			icon = R.drawable.icon_100003;
			break;
		case 4:
			icon = R.drawable.icon_100004;
			break;
		case 5:
			icon = R.drawable.icon_100005;
			break;
		case 6:
			icon = R.drawable.icon_100006;
			break;
		case 7:
			icon = R.drawable.icon_100007;
			break;
		case 8:
			icon = R.drawable.icon_100008;
			break;
		case 9:
			icon = R.drawable.icon_100009;
			break;
		case 10:
			icon = R.drawable.icon_100010;
			break;
		case 11:
			icon = R.drawable.icon_100011;
			break;
		case 12:
			icon = R.drawable.icon_100012;
			break;
		case 13:
			icon = R.drawable.icon_100013;
			break;
		case 14:
			icon = R.drawable.icon_100014;
			break;
		case 15:
			icon = R.drawable.icon_100015;
			break;
		case 16:
			icon = R.drawable.icon_100016;
			break;
		default:
			break;
		}
		return icon;
	}

	/** 播放语音提示 **/
	protected void playInfo(String info) {
		if (TTStatus) {
			TTS.start();
			TTS.play(info, TTSRam.getPlay2Parame());
		}
	}

	/** 播放语音 **/
	private void playNaviInfo(final String rerouteStr) {
		if (isWorking) {// 导航过程中
			if (rerouteStr != null) {
				Log.e(TAG, TAG + " handler " + rerouteStr);
				if (m_stFrame != null) {
					if (m_stFrame.getPlayState() == 0) {
						// 空闲状态
						Log.e(TAG, TAG + " 播报空闲状态 ");

						new Thread() {
							@Override
							public void run() {
								playInfo(rerouteStr);
							}
						}.start();
					} else if (m_stFrame.getPlayState() == 1) {
						Log.e(TAG, TAG + " 处于播报状态 ");
					}
				}
			}
		}
	}

	/** 停止导航 **/
	protected void stopNavigation() {
		isWorking = false;
		isDirectNavi = false;
		isRouteReady = false;
		taskLoading = false;
		currentPoi = null;
		
		displayNaviPanel(isWorking);
		
		if (m_stTBT != null) {
			m_stTBT.stopNavi();
		}		
		Log.e(TAG, TAG + " stopNavigation");
	}

	/** 路线请求反馈，不同结果提醒 **/
	private void handleRouteInfo(String routeStatus) {
		if (isActivate) {
			if (routeStatus.equals("1")) {// 路线计算成功
				playNaviInfo(getResources().getString(R.string.reRoute_success));
				executeTask(routeOrder);
				routeOrder = 0;
			} else {
				// 路线计算失败提醒
				playNaviInfo(getResources().getString(R.string.reRoute_fail));
				if (routeStatus.equals("2")) {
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
			}
		}
	}

	/** 设置路径 **/
	private void setRoute(int choice) {
		Log.e(TAG, "setRoute: choice->" + choice);
		long start = DatetimeUtil.getCurrentMilliseconds();
		if (pointList == null) {
			pointList = new ArrayList<LatLng>();
		}
		pointList.clear();
		int[] routeIDS = m_stTBT.getAllRouteID();
		if (routeIDS != null && routeIDS.length > 0) {
			if (choice >= routeIDS.length) {
				choice = 0;
			}
			m_stTBT.selectRoute(routeIDS[choice]);
			int segNum = m_stTBT.getSegNum();
			for (int segIndex = 0; segIndex < segNum; segIndex++) {
				segCoor = m_stTBT.getSegCoor(segIndex);
				if (segCoor != null && segCoor.length > 0) {
					int segCoorLeth = segCoor.length / 2;
					// 坐标按经度、纬度交替存放
					for (int pointIndex = 0; pointIndex < segCoorLeth; pointIndex++) {
						double lng = segCoor[2 * pointIndex];
						double lat = segCoor[2 * pointIndex + 1];
						pointList.add(new LatLng(lat, lng));
					}
				}
				segCoor = null;
			}
			cameras = m_stTBT.getAllCamera();
		}
		Log.e(TAG, TAG + " setRoute time " + (DatetimeUtil.getCurrentMilliseconds() - start));
	}

	/**
	 * Type 0 gets the speed-camera icon, type 1 the other icon, and other types are skipped;
	 * nothing is added once the fragment is stopped. Both descriptors are recycled after the loop.
	 */
	private void showCameras(com.autonavi.tbt.Camera[] cameras) {
		if (cameras != null) {
			BitmapDescriptor velDescriptor = BitmapDescriptorFactory
					.fromAsset("icon_velocimetry_camera.png");
			BitmapDescriptor otherDescriptor = BitmapDescriptorFactory
					.fromAsset("icon_other_camera.png");
			for (com.autonavi.tbt.Camera camera : cameras) {
				if (!isStop) {
					if (camera.m_CameraType == 0) {
						aMap.addMarker(new MarkerOptions().position(
								new LatLng(camera.m_Latitude, camera.m_Longitude))
								.title("限速 " + camera.m_CameraSpeed).icon(velDescriptor));
					} else if (camera.m_CameraType == 1) {
						aMap.addMarker(new MarkerOptions().position(
								new LatLng(camera.m_Latitude, camera.m_Longitude))
								.title("限速 " + camera.m_CameraSpeed).icon(otherDescriptor));
					}
				}
			}
			if (velDescriptor != null) {
				velDescriptor.recycle();
			}
			if (otherDescriptor != null) {
				otherDescriptor.recycle();
			}
		}
	}

	/**
	 * Removes each marker whose reference has not been cleared, then empties the list.
	 */
	private void clearCameras(List<SoftReference<Marker>> cameraList) {
		if (cameraList != null && !cameraList.isEmpty()) {
			for (SoftReference<Marker> cam : cameraList) {
				if (cam.get() != null) {
					cam.get().remove();
					cam.get().destroy();
				}
			}
			cameraList.clear();
		}
	}

	@Override
	public void onMyLocationChange(Location location) {
		if (DEBUG) {
			Log.e(TAG, TAG + " onMyLocationChange location");
		}
	}

	/** 导航界面调整角度旋转地图 **/
	private void rotateCamera(AMap aMap, LatLng point, float bearing) {
		if (aMap != null && point != null && carMarker != null) {
			zoomLevel = aMap.getCameraPosition().zoom;
			final LatLonPoint pre_point = new LatLonPoint(carMarker.getPosition().latitude, carMarker.getPosition().longitude);
			final CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(point, zoomLevel, aMap.getCameraPosition().tilt, bearing));
			if (carMarker != null) {
				carMarker.setRotateAngle(0);
			}
			AMapTool.setCenterPointAnim(aMap, pre_point, new AMap.CancelableCallback() {
				@Override
				public void onFinish() {
					Log.e(TAG, "onFinish");
					isMoving = true;
					aMap.animateCamera(update, 300, new AMap.CancelableCallback() {
						@Override
						public void onFinish() {
							isMoving = false;
						}

						@Override
						public void onCancel() {
							isMoving = false;
							if (carMarker != null) {
								carMarker.setPosition(point);
								aMap.moveCamera(update);
							}
						}
					});
				}

				@Override
				public void onCancel() {
					isMoving = false;
					if (carMarker != null) {
						carMarker.setPosition(point);
						aMap.moveCamera(update);
					}
					Log.e(TAG, "moveCamera onCancel");
				}
			});
		}
	}

	/* 设置放大和缩小地图功能按钮可用 */
	private void enableZoomWiget() {
		if (btn_zoom_in != null && btn_zoom_out != null) {
			btn_zoom_in.setEnabled(true);
			btn_zoom_out.setEnabled(true);
		}
	}

	/* 设置放大和缩小地图功能按钮不可用 */
	@SuppressWarnings("unused")
	private void disableZoomWiget() {
		if (btn_zoom_in != null && btn_zoom_out != null) {
			btn_zoom_in.setEnabled(false);
			btn_zoom_out.setEnabled(false);
		}
	}

	/** 地图不自身旋转时移动界面 **/
	private void moveCamera(AMap aMap, LatLng point) {
		if (aMap != null && point != null && carMarker != null) {
			zoomLevel = aMap.getCameraPosition().zoom;
			final LatLonPoint pre_point = new LatLonPoint(carMarker.getPosition().latitude, carMarker.getPosition().longitude);
			final CameraUpdate update = CameraUpdateFactory.changeLatLng(point);
			AMapTool.setCenterPointAnim(aMap, pre_point, zoomLevel, 300, new AMap.CancelableCallback() {
				@Override
				public void onFinish() {
					Log.e(TAG, "onFinish");
					isMoving = true;
					aMap.animateCamera(update, 800, new AMap.CancelableCallback() {
						@Override
						public void onFinish() {
							isMoving = false;
							Log.e(TAG, "moveCamera onFinish");
						}

						@Override
						public void onCancel() {
							isMoving = false;
							Log.e(TAG, "moveCamera onCancel");
							if (carMarker != null) {
								carMarker.setPosition(point);
								if (dgNaviInfo != null) {
									rotateCarLabel(carMarker, 360 - dgNaviInfo.m_CarDirection);
								}
							}
							AMapTool.setCenterPoint(aMap, point);
						}
					});
				}

				@Override
				public void onCancel() {
					isMoving = false;
					if (carMarker != null) {
						carMarker.setPosition(point);
						if (dgNaviInfo != null) {
							rotateCarLabel(carMarker, 360 - dgNaviInfo.m_CarDirection);
						}
					}
					AMapTool.setCenterPoint(aMap, point);
					Log.e(TAG, "moveCamera onCancel");
				}
			});
		}
	}

	/**
	 * Loader hooks required by the base class; this screen loads nothing through them.
	 */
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

	@Override
	public void onMapLoaded() {
		Log.e(TAG, TAG + " onMapLoaded time " + (DatetimeUtil.getCurrentMilliseconds() - startTime));
		AMapTool.setCenterPoint(aMap, myPoint, 17);
		naviNeabyPoi(currentPoi);
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		if (position != null) {
			Log.e(TAG, TAG + " onCameraChange " + position.toString());
			if (isMoving) {
				bearing = position.bearing;
				if (dgNaviInfo != null) {
					if (isMapRotate) {
						moveCarLabel(carMarker, position.target);
					} else {
						rotateCarLabel(carMarker, 360 - dgNaviInfo.m_CarDirection);
						moveCarLabel(carMarker, position.target);
					}
				}
			}

		}
	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
		Log.e(TAG, TAG + " onCameraChangeFinish ");
	}

	/**
	 * Watches the system setting for allowed location providers and re-checks GPS on every
	 * non-null change.
	 */
	private void setGpsListener() {
		sqliteObserver = new SQLiteObserver(context);
		gpsListener = new SQLiteObserver.IObserverListener() {
			@Override
			public void onChange(Object value) {
				if (value == null) {
					Log.e(TAG, " onChange null");
				} else {
					Log.e(TAG, "onChange():value:" + value);
					handleGpsResult();
				}
			}
		};
		sqliteObserver.registerSystem(Settings.System.LOCATION_PROVIDERS_ALLOWED,
				gpsListener);
	}

	private void removeGpsListener() {
		if ((sqliteObserver != null) && (gpsListener != null)) {
			sqliteObserver.unregister(gpsListener);
		}
	}
    /**
     * Static recorder and camera shared by the static start, stop and release helpers.
     */
    static MediaControl controlTime;
    private static Camera mCamera;
	
	/**
	 * Starts the recording notification service if it is not running, then broadcasts the
	 * recording state with index 2 to the listening screen.
	 */
	public static void sendBroadChangeIcon(Context context, boolean isRecord) {
		if (!VideoServiceOperate.isServiceRunning(context, VideoService.Action)) { // 运行录像服务后正常显示录像图片
            VideoService.icon = R.drawable.record_pause;
            VideoServiceOperate.startNotification(context);
        }
		
		Intent intent = new Intent();// 创建Intent对象
		intent.setAction("com.briverex.remotecontrol.ui.SetDriveRecordUI");// 跟其他对象通讯的action
		intent.putExtra("index", 2);
		intent.putExtra("record", isRecord);
		context.sendBroadcast(intent);// 发送 一个无序广播
	}
	
	/**
	 * Adds a 1x1 window that cannot be touched or focused, holding a SurfaceView and Chronometer
	 * for the recorder; this fragment receives the surface callbacks. The camera is opened here
	 * and marked unreleased, and controlTime is rebuilt around it.
	 */
	public void prepareRecorder(Context ui){
		Log.i(TAG, "prepare ui -------->>>>"+ui);
		
		linearLayout = new LinearLayout(ui);		
        WindowManager.LayoutParams params_linear = new WindowManager.LayoutParams();
        params_linear.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params_linear.height = WindowManager.LayoutParams.WRAP_CONTENT;

        SurfaceView surfaceView = new SurfaceView(ui);

        chronometer = new Chronometer(ui);
		
		linearLayout.setLayoutParams(params_linear);
		linearLayout.addView(surfaceView);
		linearLayout.addView(chronometer);
		
		manager = (WindowManager) ui.getSystemService(Context.WINDOW_SERVICE);
		
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					 | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE      
					 | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL ;  
		params.width = 1;
		params.height = 1;
		holder = surfaceView.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		manager.addView(linearLayout, params);
		
		mCamera = getCameraInstance();
        VideoRecorder.setRelease(false);
        controlTime = new MediaControl(ui, holder, chronometer, mCamera);
	}
	
	/**
	 * Camera.open throws if the camera is busy or missing; that is caught and null returned.
	 */
	public Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c; // returns null if camera is unavailable
    }
	
	/**
	 * Needs both a camera and a recorder; the checks short-circuit, so controlTime.start runs only
	 * when both exist.
	 */
	public static boolean startRecorder() {
		Log.i(TAG, "mCamera-->"+mCamera);
		return mCamera != null && controlTime != null && controlTime.start();
	}
	
	/**
	 * True means stop was called on an existing recorder; callers then release the camera.
	 */
	public static boolean stopRecorder( ) {
		if (controlTime != null) {
			controlTime.stop();
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.i(TAG, "record surfaceChanged");
		this.holder=holder;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i(TAG, "record surfaceCreated");
		this.holder=holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i(TAG, "record surfaceDestroyed");
		releaseCamera();
	}
	
	/**
	 * Safe to call repeatedly; only the first call after opening releases the camera and sets the
	 * released flag that showRecorderDialog checks.
	 */
	public static void releaseCamera() {
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
			VideoRecorder.setRelease(true);
			Log.i(TAG, "---releaseCamera---");
		}
	}
	
	 /**
	  * Registered in onStart and unregistered in onStop; each start makes a new receiver.
	  */
	 public void addBroadcast() {
	        // 创建广播
	        mybroadcast = new TTSBroadcast();
	        IntentFilter filter = new IntentFilter();
	        filter.addAction("com.briverex.remotecontrol.ui.MediaRecorderUI");
	        ui.registerReceiver(mybroadcast, filter);
	    }
	 
	 /**
	  * Extra value 1 stops an active recording and shows the sent prompt text; value 2 deletes the
	  * oldest video; a missing extra reads as 0 and is ignored.
	  */
	 public class TTSBroadcast extends BroadcastReceiver {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            Log.i(TAG, "TTSBroadcast onReceive--");
	            // 获取Intent中的MediaRecorderUI的键对应的值
	            int receive = intent.getIntExtra("MediaRecorderUI", 0);
	            String showPrompt = intent.getStringExtra("showPrompt");
	            if (receive == 1) {
	            	Log.i(TAG, "TTSBroadcast onReceive--  receive == 1");
	                if (VideoRecorder.isRecording) {
	                	//正在录入
	                    sendBroadChangeIcon(ui, false);
					    Prompt prompt ;
	                    prompt=new Prompt(context);
                        prompt.setBackgroundResource(R.drawable.tools_prompt);
                        prompt.setIcon(R.drawable.tools_prompt_warning);
                        prompt.setText(showPrompt);
                        prompt.show();

	                    if (stopRecorder()) {
							releaseCamera();
						}
	                }
	            } else if (receive == 2) {
	            	controlTime.deleteFirstVideo();
	            }
	        }
	    }
}
