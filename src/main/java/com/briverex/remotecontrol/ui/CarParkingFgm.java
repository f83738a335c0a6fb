/*
 * Shows the current car's parked position on an AMap map next to the user's own location, and can
 * draw a route from the user to the car. After the map loads, a handler loop polls the server for
 * the newest fix of the car every five seconds. Each fix is converted to map coordinates,
 * reverse-geocoded into an address and drawn as a rotated car marker whose camera move is
 * animated. Location updates, polling and listeners are started from onResume, startFgmLoader or
 * onMapLoaded and stopped in onStop, stopFgmLoader and onDestroy.
 */
package com.briverex.remotecontrol.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.search.core.AMapException;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.route.Route;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tools.amap.AMapLocationExt;
import com.tools.amap.AMapTool;
import com.tools.amap.RouteOverlay;
import com.tools.app.AbsFgm;
import com.tools.app.AbsUI;
import com.tools.app.Config;
import com.tools.bean.BeanTool;
import com.tools.location.ConvertGps;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.share.SharePresSingle;
import com.tools.sqlite.SQLiteObserver;
import com.tools.task.AbsTaskHttp;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.bean.CarLocationResponseBean;
import com.briverex.remotecontrol.common.Utils;
import com.briverex.remotecontrol.http.bean.CarActiveTracks1Bean;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.ram.SharePresSet;

import java.util.List;

/**
 *          车辆停放位置
 */
public class CarParkingFgm extends AbsFgm implements LocationSource,
		AMap.OnCameraChangeListener, AMapLocationListener, AMap.OnMarkerClickListener,
		AMap.OnMapClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter,AMap.OnMapLoadedListener,GeocodeSearch.OnGeocodeSearchListener {
	private static final String TAG = CarParkingFgm.class.getSimpleName();
	/**
	 * The AbsFgm loader hooks do nothing here; car data arrives through carLocationPollHandler and
	 * AbsTaskHttp instead.
	 */
	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> arg0, byte[] arg1) {

	}

	@Override
	protected void onStartLoader() {

	}

	private SupportMapFragment map;// 服务于fragment的地图集合类
	private String carID = null;// 车辆ID

	/**
	 * The point (0,0) means "not known yet"; isCarPoint and isMyPoint test for it before any
	 * centring or routing.
	 */
	private LatLonPoint carPoint = new LatLonPoint(0, 0);
	private LatLonPoint myPoint = new LatLonPoint(0, 0);
	private boolean isSetCenter = false;// 是否设置了中心点
	/**
	 * Equal in value to MSG_START_POLL, but the two go to different handlers, so they never clash.
	 */
	private static final int MSG_START = 1;
	public static final int MSG_START_POLL = 1;
	public static final int MSG_STOP_POLL = 3;
	/**
	 * Starts as an empty string, so the first status the server sends always counts as a change of
	 * icon.
	 */
	private String currentIconStatus = "";
	/**
	 * Read by the MSG_POII branch; a poll that is already queued does nothing once
	 * stopCarLocationPoll has set this, until a start path clears it again.
	 */
	private boolean isStop = false;

	SQLiteObserver sqliteObserver = null;// 对字段是否可用进行监听
	SQLiteObserver.IObserverListener gpsListener = null;
	private ImageButton location_car;
	private ImageButton location_my;
	private ImageButton zoom_out;
	private ImageButton zoom_in;
	/**
	 * Static, so every instance of this fragment shares it; restartLocation relies on it to decide
	 * whether updates must be removed first.
	 */
	public static boolean isLocating = false;
	public static final int requestCode_Nearby = 1;
	protected AMap aMap = null;
	/**
	 * True only during the second camera animation in setCarCenterPoint; while it is set,
	 * onCameraChange drags the car marker along with the map centre.
	 */
	private boolean isMoving=false;
	/**
	 * isRoute keeps route mode on across resumes; isRouteTask asks the next location fix to start
	 * one route search, and startDrawRouteTask clears it.
	 */
	private boolean isRoute = false;// 是否需要显示路径
	private boolean isRouteTask = false;// 是否需要开启路径绘制任务
	private TextView tv_car_loc,tv_car_num,tv_car_info;
	private ImageView img_car_address;
	private Marker carMarker;
	private MarkerOptions myMarkerOptions;
	private Marker myMarker;// 定位位置
	private RouteOverlay routeOverlay;
	private Route route;// 车辆道路
	private List<Route> routeResult;// 车辆路线
	protected LocationManagerProxy mAMapLocationManager;// 对地图进行定位的管理类
	protected LocationSource.OnLocationChangedListener mListener;
	protected String startTime, endTime;
	private UiSettings uiset;
	private View buttonHistoryRoute,buttonFindCar;
	private GeocodeSearch geocoderSearch;
	/**
	 * Last converted car latitude and longitude, used to skip repeated reverse-geocoding when the
	 * car has not moved.
	 */
	private double oldLat,oldLng;
	Prompt prompt;
	/**
	 * Starts at 17 and is refreshed from the camera in setCarCenterPoint, so user zooming is kept
	 * across car updates.
	 */
	private float zoomLevel=17;
	/**
	 * Set by stopFgmLoader and cleared by startFgmLoader; while it is set, onResume skips all
	 * restart work.
	 */
	public boolean isStopFgm = false;
	
	public static final int MSG_POII = 2;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the fragment; it only
	 * runs initAMap on MSG_START, outside the call stack of showTask.
	 */
	protected Handler handler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_START:
				Log.e(TAG, "handleMessage == MSG_START");
				initAMap();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * fragment 创建 页面加载完成
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		try{
		// If inflation fails the exception is swallowed and null is returned, so the fragment has
		// no view.
		view = inflater.inflate(R.layout.ui_car, container, false);
		} catch (InflateException e) {
		}
		return view;

	}

	@Override
	protected void initControl() {
		try {
			// The map SDK is initialised before SupportMapFragment.newInstance is called.
			MapsInitializer.initialize(super.context);
		} catch (RemoteException e) {

			e.printStackTrace();
		}
		// The map fragment is only created here; initMember adds it to the layout in a
		// transaction.
		map = SupportMapFragment.newInstance();
		tv_car_num =(TextView)ui.findViewById(R.id.tv_car_num);
		tv_car_info=(TextView)ui.findViewById(R.id.tv_car_info);
		tv_car_loc=(TextView)ui.findViewById(R.id.tv_car_address);
		img_car_address =(ImageView)ui.findViewById(R.id.img_car_address);
		buttonHistoryRoute = ui.findViewById(R.id.buttonHistoryTrack);
		buttonFindCar= ui.findViewById(R.id.buttonFindCar);
		// Find-car is hidden, so its route click handler can only fire if something shows the
		// button again.
		buttonFindCar.setVisibility(View.GONE);
		location_car = (ImageButton) ui.findViewById(R.id.parking_location_car);
		location_my = (ImageButton) ui.findViewById(R.id.parking_location_my);
		zoom_in = (ImageButton) ui.findViewById(R.id.zoom_in);
		zoom_out = (ImageButton) ui.findViewById(R.id.zoom_out);
		
		// Reverse-geocode results come back asynchronously to onRegeocodeSearched on this
		// fragment.
		geocoderSearch = new GeocodeSearch(ui);
		geocoderSearch.setOnGeocodeSearchListener(this);

	}

	@Override
	protected void initControlEvent() {
		buttonFindCar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A route needs both ends; if either point is still (0,0), a prompt is shown and
				// nothing changes.
				if (!isMyPoint()) {
					Prompt.getInstance(ui).show(R.drawable.tools_prompt_error, "还没有获取到当前位置!");
					return;
				} else if (!isCarPoint()) {
					Prompt.getInstance(ui).show(R.drawable.tools_prompt_error, "还没有获取到车辆位置!");
					return;
				} else {
					isRoute = true;
					isRouteTask = true;
					// Restarting location triggers a fresh fix, and onLocationChanged then starts
					// the route search because both route flags are set.
					restartLocation();
					isSetCenter = false;
				}

			}
		});
		buttonHistoryRoute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbsUI.startUI(ui, DravingRecordUI.class);
				isSetCenter = false;
				// Polling stops while the history screen is open; a resume path must restart it.
				stopCarLocationPoll();
			}
		});
		
		location_car.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isCarPoint()){
					// Centres on the car only when a real fix exists, keeping the current
					// zoomLevel.
					AMapTool.setCenterPoint(aMap, carPoint,zoomLevel);
				}
			}
		});
		
		location_my.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isMyPoint()){
					AMapTool.setCenterPoint(aMap, myPoint,zoomLevel);
					if (myMarker != null){	
						myMarker.setPosition(new LatLng(myPoint.getLatitude(),myPoint.getLongitude()));
						}
					// Location is restarted after centring so a fresh fix replaces the possibly
					// stale point that was just shown.
					restartLocation();
				}
			}
		});
		
		zoom_in.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e(TAG, "zoomlevel:"+zoomLevel);
				// Zooms the camera directly; zoomLevel is not changed here, and setCarCenterPoint
				// reads the new zoom back from the camera on the next update.
				aMap.moveCamera(CameraUpdateFactory.zoomIn());
			}
		});
		
		zoom_out.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e(TAG, "zoomlevel:"+zoomLevel);
				aMap.moveCamera(CameraUpdateFactory.zoomOut());
			}
		});
	}

	@Override
	protected void initMember() {
		// commitAllowingStateLoss lets the map fragment be added even if the host state has
		// already been saved.
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();// 开始一个fragment事务
		fragmentTransaction.add(R.id.car_map_fgm, map);// 将map加入到事务中
		fragmentTransaction.commitAllowingStateLoss();
		// myPoint is seeded from the last known location, or else from stored preferences with "0"
		// as default, which parses to 0.0 and so leaves the point "unknown". onStop and
		// stopFgmLoader write carPoint under these same keys, so the seed can be the car's last
		// position.
		AMapLocation aLocation = AMapLocationExt.getLocation();
		if (aLocation != null) {
			myPoint.setLatitude(aLocation.getLatitude());
			myPoint.setLongitude(aLocation.getLongitude());
		} else {
			myPoint.setLatitude(Double.parseDouble(SharePresSingle.getInstance().getString(SharePresSet.keyGpsLat(), "0")));
			myPoint.setLongitude(Double.parseDouble(SharePresSingle.getInstance().getString(SharePresSet.keyGpsLng(), "0")));
		}
		prompt = new Prompt(super.context);
		prompt.setBackgroundResource(R.drawable.tools_prompt);
		prompt.setIcon(R.drawable.tools_prompt_warning);
		changeView();
		// Watches the system setting for allowed location providers so that location updates are
		// restarted when they change.
		setGpsListener();// 注册监听
	}
	
	private void changeView() {
		if(Config.getProjectType()== Config.ProjectType.ChinaPnr){
			location_car.setBackgroundResource(R.drawable.cpnr_location_car);//背景
			location_my.setBackgroundResource(R.drawable.cpnr_location_my);//背景
		}else{
			location_car.setBackgroundResource(R.drawable.location_car_selector);//背景
			location_my.setBackgroundResource(R.drawable.location_my_selector);//背景
		}
	}

	/**
	 * fragment 切换
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "onResume()");
		
		if(!isStopFgm){//未切换
			isStopFgm = false;
			// In route mode the map and route are kept, and only location and polling restart with
			// an immediate first poll; otherwise showTask rebuilds the map state.
			if (isRoute) {
				restartLocation();
				Utils.vparkingdelayMillis = 0;
				isStop = false;
				isSetCenter = true;
				startCarLocationPoll();
			} else {
				showTask();
			}
			// aMap can still be null on the first resume if the map fragment has not created its
			// map yet.
			if (aMap == null) {
				aMap = map.getMap();
			}
			if (aMap != null && myMarker == null && myMarkerOptions != null) {
				myMarker = aMap.addMarker(myMarkerOptions);
			}
		}
	}

	/**
	 * Resets the poll delay to 0 and clears isStop before starting, so the first request goes out
	 * at once; it also leaves route mode.
	 */
	private void initCarLocTask(){
		Log.e(TAG, "initCarLocTask");
		Utils.vparkingdelayMillis = 0;
		isStop = false;
		isSetCenter = true;
		isRoute=false;
		startCarLocationPoll();
	}
	
	/**
	 * fragment 点击 首次启动
	 */
	public void showTask() {
		// With a ready map, showTask wipes route, car marker and overlays, re-adds the user
		// marker, zooms to 17 and restarts location and polling. Without one, it fetches the map
		// and defers setup to initAMap through the handler; polling then starts from onMapLoaded.
		removeRoute();
		if (carMarker != null) {
			carMarker.destroy();
			carMarker = null;
		}
		if (aMap != null) {
			aMap.clear();
			if (myMarker != null) {
				myMarker.remove();
				myMarker.destroy();
			}
			// aMap.clear removed every overlay, so the user marker must be added again from its
			// options.
			myMarker = aMap.addMarker(myMarkerOptions);
			aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
			restartLocation();
			initCarLocTask();
		} else {
			try {
				if (map != null) {
					if (map.getMap() == null) {
						Log.e(TAG, "map.getMap() == null");
					} else {
						aMap = map.getMap();
						// Setup is posted rather than called directly; initAMap registers
						// onMapLoaded, which starts location and polling.
						handler.sendEmptyMessage(MSG_START);
						Log.e(TAG, "map.getMap() != null");
					}
				}
			} catch (OutOfMemoryError e) {
				Log.e(TAG, "OutOfMemoryError");
			}
		}
	}
	
	public String getCarID() {
		return carID;
	}

	public void setCarID(String carID) {
		this.carID = carID;
	}

	protected void initAMap() {
		Log.e(TAG, "initAMap()");
		if (aMap != null) {
			// Runs once the map exists: it creates the user marker and sets this fragment as the
			// map's location source. The built-in location button and zoom controls are turned off
			// because the layout has its own buttons for these.
			myMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
			if (myMarker == null) {
				myMarker = aMap.addMarker(myMarkerOptions);
			}
			// The listeners include onMapLoaded, which starts location and the car poll, so this
			// must run before the map finishes loading.
			registerMapListener();
			aMap.setLocationSource(this);// 设置定位监听
			aMap.setMyLocationEnabled(true);
			uiset = aMap.getUiSettings();
			if (uiset.isCompassEnabled()) {
				uiset.setCompassEnabled(true);
			}
			uiset.setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
			if (uiset.isScaleControlsEnabled()) {
				uiset.setScaleControlsEnabled(true);// 设置默认比例尺控件是否显示
			}
			uiset.setZoomControlsEnabled(false);
		}

	}

	private boolean isMyPoint() {
		// Both coordinates must be non-zero: (31.2, 121.4) counts as known, while (0, 121.4) or
		// (0,0) counts as unknown.
		return (myPoint.getLatitude() == 0 ? false : true) && (myPoint.getLongitude() == 0 ? false : true);
	}

	private boolean isCarPoint() {
		boolean bln = false;
		// A null carPoint is replaced with (0,0) and reported as unknown, so later calls can use
		// carPoint without a null check.
		if (carPoint == null) {
			carPoint = new LatLonPoint(0, 0);
		} else {
			bln = (carPoint.getLatitude() == 0 ? false : true) && (carPoint.getLongitude() == 0 ? false : true);
		}
		return bln;
	}

	private void enableZoomWiget() {
		if (zoom_in == null || zoom_out == null)
			return;
		zoom_in.setEnabled(true);
		zoom_out.setEnabled(true);
	}

	private void disableZoomWiget() {
		if (zoom_in == null || zoom_out == null)
			return;
		zoom_in.setEnabled(false);
		zoom_out.setEnabled(false);
	}

	/**
	 *  设置跟车同中心
	 */
	private void setCarCenterPoint(final Marker marker, final int direction) {
		// Moves the camera in two steps: 800 ms to the marker's old position, then 1500 ms to the
		// new carPoint, with isMoving set so the marker follows the centre. Zoom buttons are
		// disabled during the move; either cancel path jumps straight to carPoint and places the
		// marker there.
		if (marker == null || aMap == null){return;}
		disableZoomWiget();
		// The current camera zoom is kept so the animation does not undo the user's zoom.
		zoomLevel = aMap.getCameraPosition().zoom;
		Log.e(TAG, "setCarCenterPoint zoomLevel:" + zoomLevel);
		LatLonPoint po = new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude);
		AMapTool.setCenterPointAnim(aMap, po, zoomLevel, 800, new AMap.CancelableCallback() {

			@Override
			public void onCancel() {
				AMapTool.setCenterPoint(aMap, carPoint);
				if(marker!=null){marker.setRotateAngle(360 - direction);}
				isMoving=false;
				marker.setPosition(new LatLng(carPoint.getLatitude(), carPoint.getLongitude()));
				enableZoomWiget();
				Log.e(TAG, "moveCamera onCancel");
			}

			@Override
			public void onFinish() {
				if (isCarPoint()) {
					 Log.e(TAG, "isSet car");
					 isMoving=true;
					AMapTool.setCenterPointAnim(aMap, carPoint, zoomLevel, 1500, new AMap.CancelableCallback() {

						@Override
						public void onCancel() {
							AMapTool.setCenterPoint(aMap, carPoint);
							if (marker != null) {
								marker.setRotateAngle(360 - direction);
							}
							isMoving=false;
							marker.setPosition(new LatLng(carPoint.getLatitude(), carPoint.getLongitude()));
							enableZoomWiget();
							Log.e(TAG, "moveCamera onCancel");
						}

						@Override
						public void onFinish() {
							isMoving=false;
							if (marker != null) {
								Log.e(TAG, "rotateAngle:" + (360 - direction));
								// The marker angle is 360 minus the reported direction, e.g. a
								// direction of 90 gives a marker rotation of 270.
								marker.setRotateAngle(360 - direction);
							}
							enableZoomWiget();
							Log.e(TAG, "moveCamera onFinish");
						}
					});
			
				}
			}
			
		});
	}

	/**
	 * 移除导航线
	 */
	private void removeRoute() {
		if (routeOverlay != null) {
			routeOverlay.removeRoute();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	protected void setUpMap() {
		mAMapLocationManager = LocationManagerProxy.getInstance(super.context);
	}

	/**
	 * 开启定位
	 */
	protected void startLocation() {
		Log.e(TAG, "startLocation()");
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(super.context);
		}
		// Asks the "lbs" provider for updates at most every 5000 ms and 10 m, delivered to
		// onLocationChanged.
		mAMapLocationManager.requestLocationUpdates("lbs", 5000, 10, this);// 開啟定位，開啟服務
		isLocating = true;
	}

	/**
	 * 重新启动定位
	 */
	protected void restartLocation() {
		Log.e(TAG, "restartLocation()");
		// Updates are removed first so this listener is not registered twice.
		if (mAMapLocationManager != null && isLocating) {
			mAMapLocationManager.removeUpdates(this);
		}
		startLocation();
	}

	/**
	 * 停止定位
	 */
	protected void stopLocation() {
		Log.e(TAG, "stopLocation()");
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
		}
		isLocating = false;
	}


	/**
	 * 注册gps监听
	 */
	private void setGpsListener() {
		// The observer calls back with the new setting value; a null value is only logged and does
		// not restart location.
		sqliteObserver = new SQLiteObserver(super.context);
		gpsListener = new SQLiteObserver.IObserverListener() {
			@Override
			public void onChange(Object arg0) {
				if (arg0 == null) {
					Log.e(TAG, " onChange null");
				} else {
					Log.e(TAG, "onChange():value:" + arg0);
					restartLocation();
				}
			}
		};
		sqliteObserver.registerSystem(Settings.Secure.LOCATION_PROVIDERS_ALLOWED, gpsListener);
	}

	/**
	 * 去除gps监听
	 */
	private void removeGpsListener() {
		if (sqliteObserver == null || gpsListener == null) {return;}
		sqliteObserver.unregister(gpsListener);
	}

	/**
	 * After the proxy is destroyed the field is nulled, so startLocation will create a new one.
	 */
	protected void destoryLocation() {
		Log.e(TAG, "destoryLocation()");
		stopLocation();
		if (mAMapLocationManager != null) {
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}
	

	/**
	 * 注册地图事件监听
	 */
	private void registerMapListener() {
		if (aMap != null) {
			aMap.setOnMapClickListener(this);
			aMap.setInfoWindowAdapter(this);
			aMap.setOnCameraChangeListener(this);
			aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		}
	}
	
	/**
	 * Clears every listener this fragment can set on the map, including marker and info-window
	 * ones that registerMapListener does not set.
	 */
	public void releaseMapListener() {
		if (aMap != null) {
			aMap.setOnMapClickListener(null);
			aMap.setOnMarkerClickListener(null);
			aMap.setOnInfoWindowClickListener(null);
			aMap.setInfoWindowAdapter(null);
			aMap.setOnCameraChangeListener(null);
			aMap.setOnMapLoadedListener(null);// 移除amap加载成功事件监听器
		}
	}

	@Override
	public void onDestroyView() {
		Log.e(TAG, "onDestroyView()");
		super.onDestroyView();
	}

	/**
	 * fragment loader
	 */
	public void stopFgmLoader() {
		// Same shutdown as onStop, but it also sets isStopFgm so the next onResume does nothing
		// until startFgmLoader runs.
		stopLocation();
		stopCarLocationPoll();
		if (carPoint != null) {
			// Stored as strings under the GPS keys that initMember later reads back to seed
			// myPoint.
			SharePresSingle.getInstance().putString(SharePresSet.keyGpsLat(), Double.toString(carPoint.getLatitude()));
			SharePresSingle.getInstance().putString(SharePresSet.keyGpsLng(), Double.toString(carPoint.getLongitude()));
		}
		isStopFgm = true;
	}
	
	/**
	 * fragmnet go in
	 */
	public void startFgmLoader(){
		// Resume path for a fragment switched back in; it also recreates the map fragment object
		// if it was lost.
		isStopFgm = false;
		if (isRoute) {
			restartLocation();
			Utils.vparkingdelayMillis = 0;
			isStop = false;
			isSetCenter = true;
			startCarLocationPoll();
		} else {
				showTask();
		}
		if(map==null){
			map = SupportMapFragment.newInstance();
		}
	
		if (aMap == null) {
			aMap = map.getMap();
		}
		if (aMap != null && myMarker == null && myMarkerOptions != null) {
			myMarker = aMap.addMarker(myMarkerOptions);
		}
		
	}

	@Override
	public void onStop() {
		// Location and polling stop before saving, so no poll can change carPoint after it is
		// written.
		stopLocation();
		stopCarLocationPoll();
		if (carPoint != null) {
			SharePresSingle.getInstance().putString(SharePresSet.keyGpsLat(), Double.toString(carPoint.getLatitude()));
			SharePresSingle.getInstance().putString(SharePresSet.keyGpsLng(), Double.toString(carPoint.getLongitude()));
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy()");
		// Teardown order: location and its proxy first, then map listeners, polling, the settings
		// observer, the car marker and any running request.
		destoryLocation();
		releaseMapListener();
		stopCarLocationPoll();
		removeGpsListener();
		AMapTool.clearMarker(carMarker);
		if (taskCarLocation != null) {taskCarLocation.cancel(true);}
		
		super.onDestroy();
	}

	// ---------------------------------------------------------------------------------------------

	/**
	 * 开启车辆位置轮询任务
	 */
	protected void startCarLocationPoll() {
		Log.e(TAG, "startCarLocationPoll()");
		// Only queues MSG_START_POLL; whether a request is sent depends on isStop, which callers
		// must clear beforehand.
		if (carLocationPollHandler != null) {
			carLocationPollHandler.sendEmptyMessage(MSG_START_POLL);
		}
	}

	/**
	 * 停止车辆位置轮询任务
	 */
	protected void stopCarLocationPoll() {
		Log.e(TAG, "stopCarLocationPoll()");
		isStop = true;
		if (carLocationPollHandler != null) {
			carLocationPollHandler.removeMessages(MSG_POII);
			carLocationPollHandler.removeMessages(MSG_START_POLL);
			// removeCallbacksAndMessages(null) drops every queued message, which covers both
			// removeMessages calls above; the in-flight request is cancelled too.
			carLocationPollHandler.removeCallbacksAndMessages(null);
			if (taskCarLocation != null) {
				taskCarLocation.cancel(true);
			}
		}
	}

	/**
	 * Poll loop: MSG_START_POLL schedules MSG_POII after Utils.vparkingdelayMillis; MSG_POII sends
	 * one request, and the request's onPostExecute calls startCarLocationPoll again. The first
	 * delay is 0 and later ones are 5000 ms, so one poll runs every five seconds plus request
	 * time.
	 */
	protected Handler carLocationPollHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg == null)
				return;
			Log.e(TAG, "msg.what:" + msg.what);
			if (msg.what == MSG_START_POLL) {
				carLocationPollHandler.sendEmptyMessageDelayed(MSG_POII, Utils.vparkingdelayMillis);
			} else if (msg.what == MSG_POII) {
				// The car ID is re-read on each poll, so a change of current car takes effect on
				// the next request.
				if (!isStop){
					carID = String.valueOf(UserOperate.getCurrentObjectId());
					requestCarLocation(carID);
						Utils.vparkingdelayMillis = 5000L;
				}
			} else if (msg.what == MSG_STOP_POLL) {
			}
		};
	};

	// ----------------------------------------------------------------------------------------------------------

	protected Handler routeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Receives results from the route thread; only 2002 (result) and 2004 (failure) are
			// acted on.
			if (msg.what == 2000) {// 开始搜索路径，不处理
			} else if (msg.what == 2001) {// 结束搜索路径，不处理
			} else if (msg.what == 2002) {// 路径搜索结果
				Log.e(TAG, "msg.what == Constants.ROUTE_SEARCH_RESULT");
				if (routeResult == null || routeResult.size() <= 0) {
				} else {
					Log.e(TAG, "routeResult size:" + routeResult.size());
					if (routeOverlay != null) {routeOverlay.removeRoute();}
					// Only the first calculated route is drawn; the old overlay is removed before
					// the new one is made, and the camera centres on the route target at zoom 17.
					route = routeResult.get(0);
					if (route != null) {
						routeOverlay = new RouteOverlay(context, aMap, route);
						routeOverlay.removeRoute();
						routeOverlay.addMarkerLine();
						AMapTool.setCenterPoint(aMap, route.getTargetPos(), 17f);
					}
				}
			} else if (msg.what == 2004) {// 路径搜索失败
				Prompt.getInstance(ui).show(R.drawable.tools_prompt_error, "获取路径失败！请重试");
			}
		};
	};
	private String addr="";
	public AbsTaskHttp<String, String, String> taskCarLocation;
	/**
	 * 开始画路径
	 */
	public void startDrawRouteTask(LatLonPoint startPoint, LatLonPoint endPoint, final int mode) {
		// Cleared first so that later location fixes do not start another search until something
		// sets the flag again.
		isRouteTask = false;
		Log.e(TAG, "startDrawRouteTask()：" + startPoint + ",to:" + endPoint + ",mode:" + mode);
		final Route.FromAndTo fromAndTo = new Route.FromAndTo(startPoint, endPoint);
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The route is calculated off the main thread; the result is passed to
					// routeHandler through the routeResult field.
					routeResult = Route.calculateRoute(context, fromAndTo, mode);
					if (routeResult != null && routeResult.size() > 0) {routeHandler.sendMessage(Message.obtain(routeHandler,2002));}
				} catch (AMapException e) {
					// The error text is attached as msg.obj, but the 2004 branch shows a fixed
					// prompt instead.
					Message msg = new Message();
					msg.what = 2004;
					msg.obj = e.getErrorMessage();
					routeHandler.sendMessage(msg);
				}
			}
		});
		t.start();
	} // ----------------------------------------------------------------------------------------

	/**
	 * 请求车辆位置
	 * 
	 * @param carID
	 *            车ID
	 */
	private void requestCarLocation(final String carID) {
		Log.e(TAG, "requestCarLocationt:carID:" + carID);
		// For an expired car the failure text is shown and no request is sent; because
		// startCarLocationPoll is not called, polling ends here. An empty carID also ends polling.
		if(UserOperate.isCurrCarIsExpired()){
			// 契约过期，不请求。
			updateControlCarLocation(aMap, null);
			return;
		}else if (!isEmptyString(carID)) {
			taskCarLocation = new AbsTaskHttp<String, String, String>(ui) {
				// Set by onHttpFailed on a network error so that onPostExecute does not overwrite
				// the network message with the "not found" text.
				private boolean isNotNetwork = false;
				@Override
				protected String doInBackground(String... params) {
					Log.e(TAG, "doInBackground");
					String url = getPositionUrl(carID);
					Log.e(TAG, "url:" + url);
					// The response is re-encoded from the server text charset to the local charset
					// before JSON parsing.
					return Charset.convertString(http.doGet(url), HttpRam.getTextcharset(), HttpRam.getLocalcharset());
				}

				@Override
				protected void onPostExecute(String result) {
					Log.e(TAG, "onPostExecute:result:" + result);
					// A null result shows "not found" only when no network error was flagged.
					if (result == null&&!isNotNetwork) {
						setCarInfo("未查询到车位信息！");
					}
					
					if (!isEmptyString(result)) {
						JSONObject json1 = JSON.parseObject(result);
						if (json1 != null) {
							// Result 1 carries PageData; 100 means the session expired and hands
							// off to the login timeout without rescheduling; any other value shows
							// the failure state.
							int nResult = json1.getIntValue("Result");
							Log.e(TAG, "nResult:" + nResult);
							if (nResult == 1) {
								JSONArray jsonArray = json1.getJSONArray("PageData");
								Log.e(TAG, "jsonArray text:" + jsonArray.toJSONString());

								// PageData is re-serialised and parsed as a bean list; only the
								// first non-null bean is drawn.
								List<CarLocationResponseBean> carLocList = JSON.parseArray(jsonArray.toJSONString(),CarLocationResponseBean.class);

								if (carLocList != null && !carLocList.isEmpty()) {
									// 只处理第一条有效的位置数据
									for (CarLocationResponseBean bean : carLocList) {
										if (bean != null) {
											Log.e(TAG, "lat:" + bean.getLat());
											Log.e(TAG, "lon:" + bean.getLon());
											updateControlCarLocation(aMap, bean);
											break;
										}
									}
								}
							} else {
								if (nResult == 100) {//需要登录
									LoginOperate.timeoutHandle(context);
									return;
								} else {
									updateControlCarLocation(aMap, null);
								}
							}
						}
					} 
					// Reached for any outcome except Result 100, which keeps the five-second poll
					// loop running.
					startCarLocationPoll();// 轮询
					super.onPostExecute(result);
				}

				@Override
				protected void onHttpFailed(HttpTool.Error error,Exception e, final int responseCode, byte[] bytes) {
					// Only a missing network is reported to the user; other HTTP failures show
					// nothing here.
					if(error==HttpTool.Error.NotNetwork){
						setCarInfo("网络异常，请检查网络！");
						isNotNetwork = true;
					}
					
					
				}

			};
			taskCarLocation.execute("");
		}
	}
	
	
	/**
	 * The request for a car's newest fix; SendPositionFgm asks it too.
	 */
	static String getPositionUrl(String carID) {
		String gpstime = "GPSTime desc";

		CarActiveTracks1Bean bean = new CarActiveTracks1Bean();
		bean.setFunType("list");
		bean.setObjectID(carID);
		bean.setOrderBy(gpstime);
		// Ordered by GPSTime descending with page size 1, the request returns only the newest fix
		// of this car.
		bean.setPageSize(1);
		bean.setMapType(1);
		String url_parame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
		return HTTPURL.getPosition() + url_parame;
	}

	private void setCarInfo(String info) {
		// Empty text is ignored, so the previous message stays; any shown text also makes the
		// address icon visible.
		if (!AbsFgm.isEmptyString(info)) {
			tv_car_loc.setText(info);
			img_car_address.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shared between updateControlCarLocation, which starts it, and onRegeocodeSearched, which
	 * appends the address, shows it and sets it to null.
	 */
	private StringBuilder infoText=null;
	
	/**
	 *  更新车辆数据
	 */
	private void updateControlCarLocation(AMap markers, CarLocationResponseBean bean) {
		infoText = new StringBuilder();
		Log.e(TAG, "updateControlCarLocation()");
		// A null map or bean shows the failure text and clears the plate and time; the icon is
		// hidden after setCarInfo because setCarInfo makes it visible.
		if (markers == null||bean == null) {
			String remark = ui.getResources().getString(R.string.get_data_fail);
			infoText.append(remark);
			tv_car_num.setText("");
			tv_car_info.setText("");
			setCarInfo(infoText.toString());
			img_car_address.setVisibility(View.GONE);
			Log.e(TAG, "updateControlCarLocation() == null");
			return;
		}
		Log.e(TAG, "Direct:" + bean.getDirect());
		// carPoint gets the raw coordinates first; the conversion below overwrites them when the
		// car has moved.
		carPoint.setLatitude(bean.getLat());
		carPoint.setLongitude(bean.getLon());
		
		String alarm=bean.getVehicleNum() != null ? bean.getVehicleNum() : "";
		tv_car_num.setText(alarm);
		Log.i(TAG, "bean.getGPSTime()---" + bean.getGPSTime());
		String time = String.format(bean.getGPSTime() == null ?"":bean.getGPSTime());
		
		tv_car_info.setText(time);
		Log.i(TAG, "bean.getLon()==" + bean.getLon() + "bean.getLon()==" + bean.getLon());
		// Conversion and reverse geocoding run only when both latitude and longitude differ from
		// oldLat/oldLng; otherwise the address from the last lookup is appended and shown at once.
		if (oldLat != bean.getLat() && oldLng != bean.getLon()) {
			// The returned array is [longitude, latitude], hence latlng[1] for latitude.
			double[] latlng = getRealLatLng(bean.getLon(),bean.getLat());
			if(latlng!=null){
				Log.i(TAG, "bean lon==" + latlng[0] + "lat==" + latlng[1]);
				com.amap.api.services.core.LatLonPoint point =new com.amap.api.services.core.LatLonPoint(latlng[1], latlng[0]);
				getAddress(point);
				oldLat = latlng[1];
				oldLng = latlng[0];
				carPoint.setLatitude(latlng[1]);
				carPoint.setLongitude(latlng[0]);
			}
			
		}else{
			infoText.append(addr);
			if(infoText!=null)setCarInfo(infoText.toString());
		}
		String status = bean.getIconStatus();// 获取当前车辆的位置图标标志
		// A new icon status needs a new marker bitmap: the map is cleared, the user marker
		// re-added, and carMarker dropped so it is rebuilt below. In route mode isRouteTask is set
		// because clearing also removed the route line, so the next fix draws it again.
		if(!TextUtils.equals(currentIconStatus, status)){
			currentIconStatus = status;
			if(carMarker != null){
				if (aMap != null) {
					aMap.clear();
					if (myMarker != null && myMarkerOptions != null) {
						myMarker = aMap.addMarker(myMarkerOptions);
						if (isMyPoint()) {
							myMarker.setPosition(new LatLng(myPoint.getLatitude(), myPoint.getLongitude()));
						}
					}
					if (isRoute) {
						isRouteTask = true;
					}
				}
				carMarker = null;
			}
		}
		Log.i("status-------carMarker--------------", status + "------" + carMarker);

		// A new marker jumps the camera to the car; an existing one is updated and moved with the
		// two-step animation.
		if (carMarker == null) {
			Log.i("-----------------------------------------", "current" + currentIconStatus);
			Bitmap b = getBitmapByStatus(status);
			carMarker = createCarMarker(carPoint, b, alarm,infoText.toString());
			AMapTool.setCenterPointMove(aMap, carMarker.getPosition(),zoomLevel);
			carMarker.setRotateAngle(360 - bean.getDirect());
		} else {
			carMarker.setTitle(alarm);
			carMarker.setSnippet(infoText.toString());
			AMapTool.updateMarkerInfo(carMarker);
			// The direction is passed on so the marker is rotated after the animation ends.
			setCarCenterPoint(carMarker, bean.getDirect());
		}

	}
	

	private Bitmap bitmap_red=null;
	private Bitmap bitmap_green=null;
	private Bitmap bitmap_gray=null;
	private Bitmap bitmap_blue=null;
	private Bitmap bitmap_yellow=null;
	
	/**
	 * Each known status "0" to "3" (after trimming, so "2 " works like "2") has its own cached
	 * bitmap, decoded again only if missing or recycled. Any other status, or running out of
	 * memory, gives null.
	 */
	private Bitmap getBitmapByStatus(String status) {
		Log.d(TAG, "status:---------------------- " + status);
		try{
			if (TextUtils.equals(status.trim(), "0")) {
				Log.d(TAG, "bitmap_gray: " + bitmap_gray);
				if(bitmap_gray==null||bitmap_gray.isRecycled()){
					bitmap_gray = BitmapFactory.decodeResource(super.context.getResources(), R.drawable.show_map_car_1);
				}
				return bitmap_gray;
			}else if(TextUtils.equals(status.trim(), "1")){
				if(bitmap_red==null||bitmap_red.isRecycled()){
					bitmap_red = BitmapFactory.decodeResource(super.context.getResources(), R.drawable.show_map_car_3);
				}
				return bitmap_red;
			}else if (TextUtils.equals(status.trim(), "2")) {
				if (bitmap_blue == null||bitmap_blue.isRecycled()) {
					bitmap_blue = BitmapFactory.decodeResource(super.context.getResources(), R.drawable.show_map_car_5);
				}
				return bitmap_blue;
			}else if (TextUtils.equals(status.trim(), "3")) {
				if (bitmap_green == null||bitmap_green.isRecycled()) {
					bitmap_green = BitmapFactory.decodeResource(super.context.getResources(), R.drawable.show_map_car_2);
				}
				return bitmap_green;
			}
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		
		return null;
	}
	 /**
	  * Converts WGS-84 coordinates to GCJ-02, the system the AMap map draws in.
	  */
	 protected double[] getRealLatLng(double lngX, double latY) {
	        //坐标转换
		 	double[] latlng =ConvertGps.fromWgs84ToGcj02(lngX, latY);
	        return latlng;
	 }
		
		private void getAddress(final com.amap.api.services.core.LatLonPoint latLonPoint) {
			// Searches within 200 m of the point; the answer arrives later in onRegeocodeSearched.
			RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
					"autonavi");
			if(geocoderSearch!=null){
				geocoderSearch.getFromLocationAsyn(query);// 发起异步逆地理编码请求
			}
		}

		/**
		 * 创建车辆图标
		 */
		private Marker createCarMarker(LatLonPoint point, Bitmap bitmap,
				String title, String content) {
			// Returns null when the map is not ready; otherwise the marker gets the given bitmap
			// as its icon.
			if (aMap == null)
				return null;
			MarkerOptions options = createMarkerOptions(point, title, content);
			options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
			return aMap.addMarker(options);
		}

		private MarkerOptions createMarkerOptions(LatLonPoint point,
				String title, String content) {
			MarkerOptions options = null;
			// A null point gives null options.
			if (point == null) {
				return options;
			}
			LatLng latlng = new LatLng(point.getLatitude(), point.getLongitude());

			options = new MarkerOptions();
			options.position(latlng);
			options.title(title);
			options.snippet(content);
			options.draggable(true);
			return options;
		}
		
		/**
		 * Returns null instead of throwing when decoding runs out of memory.
		 */
		public static Bitmap createCarBitmap(Context context, int iconRes) {
			Bitmap b = null;
			try {
				b = BitmapFactory.decodeResource(context.getResources(), iconRes);
			} catch (OutOfMemoryError e) {
				return null;
			}
			return b;
		}

		/**
		 * Rotates by direction degrees around the bitmap; if memory runs out, the unrotated input
		 * is returned.
		 */
		public static Bitmap rotateCarBitmap(Bitmap b, int direction) {
			Matrix m = new Matrix();
			m.setRotate(direction);
			try {
				b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m,true);
			} catch (OutOfMemoryError e) {
				// 内存不足时返回原图
			}
			return b;
		}

		// --------------------------------------------------------------------------------------------

		/**
		 * 返回从startActivityForResult方法跳转的数据
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			Log.e(TAG, "onActivityResult():requestCode:" + requestCode);
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					switch (requestCode) {
					default:
						break;
					}
				}
			}
		}

		// -----------------------------------------------Location
		// 定位监听------------------------------------------------------------------------

		@Override
		public void onLocationChanged(AMapLocation location) {
			// myPoint only changes after the map has called activate, which sets mListener.
			if (mListener != null && location != null) {
				Log.e(TAG, "onLocationChanged(AMapLocation)->location:" + location.getLatitude());
				Log.e(TAG, "onLocationChanged(AMapLocation)->location:" + location.getLongitude());
				myPoint.setLatitude(location.getLatitude());
				myPoint.setLongitude(location.getLongitude());
				Log.e(TAG, "-----城市" + location.getProvince() + location.getCity() + ",type:" + location.getProvider());
				if (myMarker != null) {
					myMarker.setPosition(new LatLng(myPoint.getLatitude(), myPoint.getLongitude()));
				}
			}
			// Runs even when the fix is null, so a pending route request still starts with the
			// last known myPoint.
			if (isRoute && isRouteTask) {
				startDrawRouteTask(myPoint, carPoint, 23);
			}

		}

		@Override
		public void activate(LocationSource.OnLocationChangedListener listener) {
			Log.e(TAG, "activate()");
			mListener = listener;
		}

		@Override
		public void deactivate() {
			Log.e(TAG, "deactivate()");
			// Deactivation by the map stops updates but keeps the proxy for a later start.
			stopLocation();
		}

		@Override
		public void onLocationChanged(Location arg0) {
		}

		@Override
		public void onProviderDisabled(String arg0) {
		}

		@Override
		public void onProviderEnabled(String arg0) {
		}

		@Override
		public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		}

		@Override
		public View getInfoContents(Marker arg0) {
			return null;
		}

		@Override
		public View getInfoWindow(Marker arg0) {
			return null;
		}

		@Override
		public void onInfoWindowClick(Marker arg0) {
		}

		@Override
		public void onMapClick(LatLng arg0) {
		}

		@Override
		public boolean onMarkerClick(Marker arg0) {
			return false;
		}

		@Override
		public void onCameraChange(CameraPosition arg0) {
			Log.e(TAG, "onCameraChange:"+arg0.target);
			// Makes the car marker slide with the camera during the second animation of
			// setCarCenterPoint.
			if(isMoving&&carMarker!=null&&arg0.target!=null){
				carMarker.setPosition(arg0.target);// 移动过程中车辆图标跟随地图中心
			}
		}

		@Override
		public void onCameraChangeFinish(CameraPosition arg0) {

		}

		@Override
		public void onMapLoaded() {
			Log.e(TAG, "onMapLoaded");
			// First start of location and the car poll once the map has loaded.
			startLocation();
			initCarLocTask();
			
		}

		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			Log.i(TAG,"rCode=="+rCode);
			// Only rCode 0 is treated as success; the address is built from province, city,
			// district, township, neighbourhood, street and building and kept in addr for
			// unchanged positions.
			if (rCode == 0) {
				if (result != null && result.getRegeocodeAddress() != null
						&& result.getRegeocodeAddress().getFormatAddress() != null) {
					RegeocodeAddress address = result.getRegeocodeAddress();
					if(address!=null){
						Log.i(TAG,"address != null");
						addr = address.getProvince()+address.getCity()+address.getDistrict()
								+address.getTownship()+address.getNeighborhood()+address.getStreetNumber()
								.getStreet()+address.getBuilding();
						if(infoText!=null){infoText.append(addr);}
					}
					Log.i(TAG,"addressName==" + address.getCity());
				}
			} 
			// The address is shown once per update, then infoText is cleared so later callbacks
			// show nothing until the next update creates it again.
			if(infoText!=null){
				setCarInfo(addr.toString());
				infoText = null;
			}
		}

		@Override
		public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
			
		}


}
