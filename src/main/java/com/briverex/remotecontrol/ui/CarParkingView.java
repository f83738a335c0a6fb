/*
 * Shows a map with the phone's position and a car's last reported position, and can draw a route
 * from the phone to the car. Car fixes come from a polling chain: startCarLocationPoll posts
 * MSG_START_POLL, the poll handler schedules MSG_POII after Utils.vparkingdelayMillis, MSG_POII
 * runs requestCarLocation, and each response calls startCarLocationPoll again until
 * stopCarLocationPoll sets isStop or the server reports an expired session. Each fix passes
 * through updateControlCarLocation, which converts WGS-84 to GCJ-02 coordinates, moves the car
 * marker with a two-step camera animation and starts a reverse geocode whose callback finishes the
 * shared info text. Phone fixes come from the AMap location manager; the find-car button sets
 * route flags so the next fix calculates a route on a worker thread and hands it to routeHandler.
 * onResume, onStop and onDestroy are plain public methods that a host calls to start and stop this
 * work.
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
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.amap.api.maps.MapView;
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
 * Registers itself for map click, info window, camera change and map load callbacks in
 * registerMapListener, and for reverse-geocode results in the constructor.
 */
public class CarParkingView extends LinearLayout implements LocationSource, AMap.OnCameraChangeListener,
        AMapLocationListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener,
        AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, AMap.OnMapLoadedListener,
        GeocodeSearch.OnGeocodeSearchListener {

    private static final String TAG = CarParkingView.class.getSimpleName();
    /**
     * Static, so the flag is shared by every instance; restartLocation only unregisters updates
     * while it is true, and startLocation and stopLocation keep it in step.
     */
    public static boolean isLocating = false;
    private Context context;
    private FragmentActivity ui;
    private FragmentManager fm;
    private View buttonHistoryRoute, buttonFindCar;
    private TextView textViewInfo;
    private ImageButton location_car,location_my,zoom_in,zoom_out;

    private GeocodeSearch geocoderSearch;
    /**
     * 当前车辆的位置信息
     */
    private Marker carMarker, myMarker;
    /**
     * Overwritten with the id read from UserOperate on each MSG_POII, so a value given through
     * setCarID lasts only until the next poll.
     */
    private String carID = null;
    /**
     * Car position, where (0,0) means unknown because isCarPoint treats a zero latitude or
     * longitude as missing; after a fix at a new position it holds converted GCJ-02 coordinates.
     */
    private LatLonPoint carPoint = new LatLonPoint(0, 0);
    /**
     * Phone position, seeded in initMember and updated by onLocationChanged; a zero in either
     * coordinate makes isMyPoint report it as unknown.
     */
    private LatLonPoint myPoint = new LatLonPoint(0, 0);
    private boolean isSetCenter = false;
    /**
     * Set by stopCarLocationPoll and cleared before each poll start; a MSG_POII handled while it
     * is true sends no request.
     */
    private boolean isStop = false;
    /**
     * Created in setGpsListener and unregistered in onDestroy through removeGpsListener.
     */
    SQLiteObserver sqliteObserver = null;
    SQLiteObserver.IObserverListener gpsListener = null;
    /**
     * Zoom reused when centering; it is refreshed from the live camera only in setCarCenterPoint,
     * so the zoom buttons change the camera without changing this value.
     */
    private float zoomLevel = 17.0f;
    protected AMap aMap = null;
    /**
     * True while the second camera animation in setCarCenterPoint runs; onCameraChange then drags
     * the car marker along with the camera target.
     */
    private boolean isMoving = false;
    /**
     * isRoute keeps the view in route mode across resumes; isRouteTask is a one-shot request that
     * onLocationChanged consumes by calling startDrawRouteTask, which clears it.
     */
    private boolean isRoute = false, isRouteTask = false;
    /**
     * Built fresh in updateControlCarLocation and finished in onRegeocodeSearched, which appends
     * the address, shows the text and sets this to null.
     */
    private StringBuilder infoText = null;
    private  List<Route> routeResult;
    /**
     * Last reverse-geocoded address, appended directly when a fix does not trigger a new lookup.
     */
    private String addr = null;


    /**
     * 初始化地图的消息
     */
    private static final int MSG_START = 1;

    /**
     * 请求车位置信息的消息
     */
    public static final int MSG_POII = 2;

    /**
     * Bound to the looper of the thread that creates the view, so initAMap runs in a later message
     * rather than inside the constructor.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START:
                    Log.e(TAG, "handleMessage == MSG_START");
                    initAMap();
                    break;
            }
        }
    };
    /**
     * 以一定的时间间隔向平台请求车位置信息的消息
     */
    public static final int MSG_START_POLL = 1;


    /**
     * 停止车位置信息消息
     */
    public static final int MSG_STOP_POLL = 3;

    /**
     * 请求码
     */
    public static final int requestCode_Nearby = 1;


    /**
     * Drives the poll loop: MSG_START_POLL only schedules MSG_POII after
     * Utils.vparkingdelayMillis, and MSG_POII sends one request and raises the delay to 5000 ms.
     * The first request after initCarLocTask or onResume therefore goes out at once, and later
     * ones follow 5 s after the previous response.
     */
    protected Handler carLocationPollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                Log.e(TAG, "msg.what:" + msg.what);
                if (msg.what == MSG_START_POLL) {
                    carLocationPollHandler.sendEmptyMessageDelayed(MSG_POII,
                            Utils.vparkingdelayMillis);

                } else if (msg.what == MSG_POII) {
                    if (!isStop) {
                        // The car id is read again on every poll, so a change of the current
                        // object in UserOperate is picked up by the next request.
                        carID = String.valueOf(UserOperate.getCurrentObjectId());
                        requestCarLocation(carID);
                        Utils.vparkingdelayMillis = 5000;
                    }

                } else if (msg.what == MSG_STOP_POLL) {
                }
            }
        }

    };
    protected String startTime;
    protected String endTime;

    protected LocationManagerProxy mAMapLocationManager;
    protected LocationSource.OnLocationChangedListener mListener;

    private Route route;
    /**
     * Overlay of the route drawn last; showTask and routeHandler remove it before anything
     * replaces it.
     */
    private RouteOverlay routeOverlay;
    /**
     * Most recent poll request; stopCarLocationPoll and onDestroy cancel it.
     */
    public AbsTaskHttp<String, String, String> taskCarLocation;
    /**
     * 2002 draws the first route in routeResult, 2004 shows an error prompt, and 2000 and 2001 are
     * accepted and ignored.
     */
    protected Handler routeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 2002: 路径查询结果, 2004: 路径查询出错
            if (msg.what == 2000
                    || msg.what == 2001) {
            } else if (msg.what == 2002) {
                Log.e(TAG, "msg.what == Constants.ROUTE_SEARCH_RESULT");
                // routeResult is written by the worker thread before it posts the message; an
                // empty list draws nothing and leaves any old overlay in place.
                if (routeResult == null || routeResult.size() <= 0) {
                    return;
                }
                Log.e(TAG, "routeResult size:" + routeResult.size());
                // The previous overlay is removed before the new one is built, so only one route
                // is shown.
                if (routeOverlay != null) {
                    routeOverlay.removeRoute();
                }
                route = routeResult.get(0);
                if (route != null) {
                    routeOverlay = new RouteOverlay(context, aMap, route);
                    // The new overlay is cleared before its markers and line are drawn, then the
                    // camera moves to the route's target position at zoom 17.
                    routeOverlay.removeRoute();
                    routeOverlay.addMarkerLine();
                    AMapTool.setCenterPoint(aMap, route.getTargetPos(), 17f);
                }
            } else if (msg.what == 2004) {
                // Shows a fixed text; the error message attached to the message is not used.
                Prompt.getInstance(ui)
                        .show(R.drawable.tools_prompt_error, "获取路径失败！请重试");
            }

        }
    };
    Prompt prompt;
    private UiSettings uiset;
    private MapView mapView;
    public LinearLayout mapLayout;
    /**
     * oldLat and oldLng hold the converted coordinates stored at the last address lookup;
     * updateControlCarLocation compares the next fix with them to decide whether to look the
     * address up again.
     */
    private double oldLat;
    private double oldLng;

    /**
     * Uses both the Context and a FragmentActivity: the activity backs the prompts, geocoder and
     * HTTP task, and the context backs the location manager and route calculation. The constructor
     * ends by calling initMember, which queues map setup.
     */
    public CarParkingView(Context context, AttributeSet attrs, FragmentActivity ui,
                          FragmentManager fm) {
        super(context, attrs);
        this.context = context;
        this.ui = ui;
        this.fm = fm;
        View view = inflate(context, R.layout.ui_car, null);
        this.addView(view, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        // 主窗口布局
        mapLayout = (LinearLayout) view.findViewById(R.id.car_map_fgm);
        mapView = (MapView) view.findViewById(R.id.map);
        // The MapView gets no saved state here; onDestroy later calls mapView.onDestroy.
        mapView.onCreate(null);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        buttonHistoryRoute = view.findViewById(R.id.buttonHistoryTrack);
        buttonFindCar = view.findViewById(R.id.buttonFindCar);
        location_car = (ImageButton) view.findViewById(R.id.parking_location_car);
        location_my = (ImageButton) view.findViewById(R.id.parking_location_my);
        zoom_in = (ImageButton) view.findViewById(R.id.zoom_in);
        zoom_out = (ImageButton) view.findViewById(R.id.zoom_out);
        textViewInfo = (TextView) view.findViewById(R.id.tv_car_info);
        geocoderSearch = new GeocodeSearch(ui);
        geocoderSearch.setOnGeocodeSearchListener(this);
        initControlEvent();
        initMember();
    }

    /**
     * Wires the six buttons; find car and my location act only when the stored points are
     * non-zero.
     */
    protected void initControlEvent() {
        buttonFindCar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!isMyPoint()) {
                    Prompt.getInstance(ui).show(R.drawable.tools_prompt_error, "还没有获取到当前位置!");
                } else if (!isCarPoint()) {
                    Prompt.getInstance(ui).show(R.drawable.tools_prompt_error, "还没有获取到车辆位置!");
                } else {
                    // Sets the route flags instead of calculating directly: restarting location
                    // makes onLocationChanged fire with a fresh phone fix, which then calls
                    // startDrawRouteTask with it.
                    isRoute = true;
                    isRouteTask = true;
                    restartLocation();
                    isSetCenter = false;
                }
            }
        });
        buttonHistoryRoute.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Polling stops while the history screen is open; onResume starts it again.
                AbsUI.startUI(ui, DravingRecordUI.class);
                isSetCenter = false;
                stopCarLocationPoll();
            }
        });
        location_car.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCarPoint()) {
                    AMapTool.setCenterPoint(aMap, carPoint, zoomLevel);
                }
            }
        });
        location_my.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMyPoint()) {
                    AMapTool.setCenterPoint(aMap, myPoint, zoomLevel);
                    if (myMarker != null) {
                        // Moves the phone marker to the last known point at once; restartLocation
                        // then asks for a fresh fix.
                        myMarker.setPosition(new LatLng(myPoint.getLatitude(), myPoint
                                .getLongitude()));
                    }
                    restartLocation();
                }
            }
        });

        zoom_in.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "zoomlevel:" + zoomLevel);
                // Zoom is changed on the camera directly; the logged value is the stored
                // zoomLevel, not the camera's.
                aMap.moveCamera(CameraUpdateFactory.zoomIn());
            }
        });
        zoom_out.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "zoomlevel:" + zoomLevel);
                aMap.moveCamera(CameraUpdateFactory.zoomOut());
            }
        });
    }

    protected void initMember() {
        // Starts myPoint from a cached location, or from the saved preference strings when there
        // is none; a missing key parses from "0" and leaves the point unknown. onStop writes the
        // car's coordinates under these same keys.
        AMapLocation aLocation = AMapLocationExt.getLocation();

        if (aLocation != null) {
            this.myPoint.setLatitude(aLocation.getLatitude());
            this.myPoint.setLongitude(aLocation.getLongitude());
        } else {
            this.myPoint.setLatitude(Double.parseDouble(SharePresSingle.getInstance().getString(
                    SharePresSet.keyGpsLat(), "0")));
            this.myPoint.setLongitude(Double.parseDouble(SharePresSingle.getInstance().getString(
                    SharePresSet.keyGpsLng(), "0")));
        }
        prompt = new Prompt(context);
        prompt.setBackgroundResource(R.drawable.tools_prompt);
        prompt.setIcon(R.drawable.tools_prompt_warning);
        changeView();
        setGpsListener();
        // Map setup runs through the handler after the constructor returns, via MSG_START and
        // initAMap.
        handler.sendEmptyMessage(MSG_START);
    }

    private void changeView() {
        // Only the icons of the two locate buttons depend on the project type.
        if (Config.getProjectType() == Config.ProjectType.ChinaPnr) {
            location_car.setBackgroundResource(R.drawable.cpnr_location_car);
            location_my.setBackgroundResource(R.drawable.cpnr_location_my);
        } else {
            location_car.setBackgroundResource(R.drawable.location_car_selector);
            location_my.setBackgroundResource(R.drawable.location_my_selector);
        }
    }

    /**
     * In route mode the route flags are kept, location restarts and the poll fires at once;
     * otherwise showTask rebuilds the map, which also leaves route mode through initCarLocTask.
     */
    public void onResume() {
        Log.e(TAG, "onResume()");
        if (isRoute) {
            restartLocation();
            Utils.vparkingdelayMillis = 0;
            isStop = false;
            isSetCenter = true;
            startCarLocationPoll();
        } else {
            showTask();
        }
        if (aMap == null) {
            if (mapView != null) {
                aMap = mapView.getMap();
            }
        }
        if (aMap != null) {
            // Adds a phone marker if none exists, whichever branch ran above.
            if (myMarker == null) {
                myMarker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.location_marker)));
            }
        }
    }

    /**
     * Resets the poll to fire at once and clears route mode; called from showTask and onMapLoaded.
     */
    private void initCarLocTask() {
        Log.e(TAG, "initCarLocTask");
        Utils.vparkingdelayMillis = 0;
        isStop = false;
        isSetCenter = true;
        isRoute = false;
        startCarLocationPoll();
    }

    /**
     * Removes the route, the car marker and everything else on the map, then adds a fresh phone
     * marker at zoom 17 and restarts location and polling, so the next fix recreates the car
     * marker in updateControlCarLocation. Without a map it fetches one and queues MSG_START again.
     */
    public void showTask() {
        removeRoute();
        if (carMarker != null) {
            carMarker.destroy();
            carMarker = null;
        }
        if (aMap != null) {
            // aMap.clear removes all overlays, so carMarker was destroyed and nulled first; the
            // next fix then creates a new one.
            aMap.clear();
            if (myMarker != null) {
                myMarker.remove();
                myMarker.destroy();
            }
            myMarker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.location_marker)));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(17f));
            restartLocation();
            initCarLocTask();
        } else {
            if (mapView.getMap() == null) {
                Log.e(TAG, "map.getMap() == null");
            } else {
                aMap = mapView.getMap();
                handler.sendEmptyMessage(MSG_START);
                Log.e(TAG, "map.getMap() != null");
            }
        }
    }

    public String getCarID() {
        return carID;
    }

    public void setCarID(String carID) {
        this.carID = carID;
    }

    /**
     * Makes this view the map's location source and hides the built-in compass, my-location button
     * and zoom controls, leaving the layout's own buttons.
     */
    protected void initAMap() {
        Log.e(TAG, "initAMap()");
        if (aMap != null) {
            registerMapListener();
            // With this set the map calls activate and deactivate, and only after activate does
            // onLocationChanged copy fixes into myPoint.
            aMap.setLocationSource(this);// 设置定位监听
            aMap.setMyLocationEnabled(true);
            uiset = aMap.getUiSettings();
            if (uiset.isCompassEnabled()) {
                uiset.setCompassEnabled(false);
            }
            uiset.setMyLocationButtonEnabled(false);
            if (uiset.isScaleControlsEnabled()) {
                uiset.setScaleControlsEnabled(true);
            }
            uiset.setZoomControlsEnabled(false);
        }
    }

    /**
     * A point on the equator or the prime meridian also reads as unknown, because a zero in either
     * coordinate means no fix yet.
     */
    private boolean isMyPoint() {
        return (myPoint.getLatitude() != 0) && (myPoint.getLongitude() != 0);
    }

    /**
     * If carPoint was null it is replaced with (0,0) and the result is false.
     */
    private boolean isCarPoint() {
        boolean b = false;
        if (carPoint == null) {
            carPoint = new LatLonPoint(0, 0);
        } else
            b = (carPoint.getLatitude() != 0) && (carPoint.getLongitude() != 0);

        return b;
    }


    private void enableZoomWiget() {
        if(zoom_in!=null && zoom_out != null){
            zoom_in.setEnabled(true);
            zoom_out.setEnabled(true);
        }
    }

    private void disableZoomWiget() {
        if(zoom_in!=null && zoom_out != null){
            zoom_in.setEnabled(false);
            zoom_out.setEnabled(false);
        }
    }

    /**
     * Animates in two steps: 800 ms to the marker's current position at the current zoom, then
     * 1500 ms to carPoint while onCameraChange slides the marker along. The zoom buttons stay
     * disabled until the sequence finishes or is cancelled, and a direction of 90 leaves the
     * marker at angle 270.
     */
    private void setCarCenterPoint(final Marker marker , final int direction) {
        if (marker == null || aMap == null) {
            return;
        }
        disableZoomWiget();
        // Keeps the zoom the user has set rather than resetting it.
        zoomLevel = aMap.getCameraPosition().zoom;
        Log.e(TAG, "setCarCenterPoint zoomLevel:" + zoomLevel);
        LatLonPoint point = new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude);
        AMapTool.setCenterPointAnim(aMap, point, zoomLevel, 800, new AMap.CancelableCallback() {

            @Override
            public void onFinish() {
                if (isCarPoint()) {
                    Log.e(TAG, "isSet car");
                    // isMoving is raised only here, so the marker stays still during the first
                    // animation.
                    isMoving = true;
                    AMapTool.setCenterPointAnim(aMap, carPoint, zoomLevel, 1500,
                            new AMap.CancelableCallback() {

                                @Override
                                public void onFinish() {
                                    isMoving = false;
                                    if (marker != null) {
                                        Log.e(TAG, "rotateAngle:" + (360 - direction));
                                        marker.setRotateAngle(360 - direction);
                                    }
                                    enableZoomWiget();
                                    Log.e(TAG, "moveCamera onFinish");
                                }

                                @Override
                                public void onCancel() {
                                    // On cancel the camera jumps to the car and the marker is
                                    // placed there directly, ending in the same state as a
                                    // finished animation.
                                    AMapTool.setCenterPoint(aMap, carPoint);
                                    if (marker != null) {
                                        marker.setRotateAngle(360 - direction);
                                    }
                                    isMoving = false;
                                    marker.setPosition(new LatLng(carPoint.getLatitude(),
                                            carPoint.getLongitude()));
                                    enableZoomWiget();
                                    Log.e(TAG, "moveCamera onCancel");
                                }

                            });
                } else {
                    // Without a car point the second step is skipped, but the zoom buttons still
                    // have to be enabled again.
                    enableZoomWiget();
                }
            }

            @Override
            public void onCancel() {
                // Same recovery as the inner cancel: jump to carPoint, set angle and position,
                // enable zoom.
                AMapTool.setCenterPoint(aMap, carPoint);
                if (marker != null) {
                    marker.setRotateAngle(360 - direction);
                }
                isMoving = false;
                marker.setPosition(new LatLng(carPoint.getLatitude(), carPoint
                        .getLongitude()));
                enableZoomWiget();
                Log.e(TAG, "moveCamera onCancel");
            }

        });

    }

    private void removeRoute() {
        if (routeOverlay != null) {
            routeOverlay.removeRoute();
        }
    }

    protected void setUpMap() {
        // Only obtains the manager; startLocation does the same on demand when it is still null.
        mAMapLocationManager = LocationManagerProxy.getInstance(context);
    }

    protected void startLocation() {
        Log.e(TAG, "startLocation()");
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(context);
        }
        // Requests fixes from the "lbs" provider with a minimum of 5000 ms or 10 m between them,
        // delivered to onLocationChanged(AMapLocation).
        mAMapLocationManager.requestLocationUpdates(
                "lbs", 5000, 10, this);
        isLocating = true;
    }

    protected void restartLocation() {
        Log.e(TAG, "restartLocation()");
        if (mAMapLocationManager != null) {
            // The old registration is removed first so the listener is not left registered twice.
            if (isLocating) {
                mAMapLocationManager.removeUpdates(this);
            }
        }
        startLocation();
    }

    protected void stopLocation() {
        Log.e(TAG, "stopLocation()");
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
        }
        isLocating = false;
    }

    /**
     * Watches the secure setting that lists allowed location providers; any non-null change
     * restarts location updates.
     */
    private void setGpsListener() {
        sqliteObserver = new SQLiteObserver(context);
        gpsListener = new SQLiteObserver.IObserverListener() {

            @Override
            public void onChange(Object value) {
                if (value == null) {
                    Log.e(TAG, " onChange null");
                    return;
                } else {
                    Log.e(TAG, "onChange():" + "value:" + value);
                    restartLocation();
                }
            }
        };
        sqliteObserver.registerSystem(Settings.Secure.LOCATION_PROVIDERS_ALLOWED, gpsListener);
    }

    private void removeGpsListener() {
        if (sqliteObserver != null && gpsListener != null) {
            sqliteObserver.unregister(gpsListener);
        }
    }

    /**
     * After destroy the manager is nulled, so a later startLocation obtains a fresh instance.
     */
    protected void destoryLocation() {
        Log.e(TAG, "destoryLocation()");
        stopLocation();
        if (mAMapLocationManager != null) {
            mAMapLocationManager.destory();
            mAMapLocationManager = null;
        }
    }

    /**
     * 注册地图监听
     */
    private void registerMapListener() {
        // Registers four listeners; releaseMapListener also clears the marker-click and
        // info-window-click listeners.
        if (aMap != null) {
            aMap.setOnMapClickListener(this);
            aMap.setInfoWindowAdapter(this);
            aMap.setOnCameraChangeListener(this);
            aMap.setOnMapLoadedListener(this);
        }
    }

    /**
     * 解除地图监听
     */
    public void releaseMapListener() {
        if (aMap != null) {
            aMap.setOnMapClickListener(null);
            aMap.setOnMarkerClickListener(null);
            aMap.setOnInfoWindowClickListener(null);
            aMap.setInfoWindowAdapter(null);
            aMap.setOnCameraChangeListener(null);
            aMap.setOnMapLoadedListener(null);
        }
    }

    /**
     * drawRouteTask
     */
    public void startDrawRouteTask(final LatLonPoint start, final LatLonPoint end, final int mode) {
        // Cleared before the thread starts, so further fixes in route mode start no new
        // calculation until the find-car button sets it again.
        isRouteTask = false;
        Log.e(TAG, "startDrawRouteTask()：" + start + ",to:" + end + ",mode:" + mode);
        final Route.FromAndTo fromAndTo = new Route.FromAndTo(start, end);
        // The calculation runs on its own thread and reports back through routeHandler; a null or
        // empty result posts nothing.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    routeResult = Route.calculateRoute(context,
                            fromAndTo, mode);
                    if (routeResult != null && routeResult.size() > 0) {
                        routeHandler.sendMessage(Message.obtain(routeHandler, 2002));

                    }
                } catch (AMapException e) {
                    Message msg = new Message();
                    msg.what = 2004;
                    msg.obj = e.getErrorMessage();
                    routeHandler.sendMessage(msg);
                }
            }
        });
        t.start();
    }

    /**
     * Only requests that return extras are inspected, and the Nearby request code is matched
     * without any action.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult():requestCode:" + requestCode);
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                switch (requestCode) {
                    case requestCode_Nearby:
                        break;
                }
            }
        }
    }

    /**
     * 以一定的时间间隔向平台请求车位置信息
     */
    protected void startCarLocationPoll() {
        // Pending poll messages are dropped first, so repeated calls do not stack several
        // schedules.
        Log.e(TAG, "startCarLocationPoll()");
        if (carLocationPollHandler != null) {
            carLocationPollHandler.removeMessages(MSG_POII);
            carLocationPollHandler.removeMessages(MSG_START_POLL);
            carLocationPollHandler.sendEmptyMessage(MSG_START_POLL);
        }
    }

    /**
     * 停止以一定的时间间隔向平台请求车位置信息
     */
    protected void stopCarLocationPoll() {
        Log.e(TAG, "stopCarLocationPoll()");
        // isStop makes any MSG_POII that still gets handled send nothing, and cancelling the task
        // covers a request already in flight.
        isStop = true;
        if (carLocationPollHandler != null) {
            carLocationPollHandler.removeMessages(MSG_POII);
            carLocationPollHandler.removeMessages(MSG_START_POLL);
            // removeCallbacksAndMessages(null) clears every message and runnable queued on this
            // handler.
            carLocationPollHandler.removeCallbacksAndMessages(null);
            if (taskCarLocation != null) {
                taskCarLocation.cancel(true);
            }

        }
    }

    private void requestCarLocation(final String carID) {
        Log.e(TAG, "requestCarLocationt:carID:" + carID);
        if (carID != null) {
            taskCarLocation = new AbsTaskHttp<String, String, String>(ui) {
                // Set by onHttpFailed on a no-network error; once set it keeps onPostExecute from
                // replacing the network message with the not-found message.
                private boolean isNotNetwork = false;

                protected String doInBackground(String... params) {
                    Log.e(TAG, "doInBackground");
                    String gpstime = "GPSTime desc";
                    // Lists this object's tracks ordered by GPS time descending with a page size
                    // of one, so the response holds the newest fix.
                    CarActiveTracks1Bean bean = new CarActiveTracks1Bean();
                    bean.setFunType("list");
                    bean.setObjectID(carID);
                    bean.setOrderBy(gpstime);
                    bean.setPageSize(1);
                    bean.setMapType(1);
                    String url_parame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
                    String url = HTTPURL.getPosition() + url_parame;
                    Log.e(TAG, "url:" + url);
                    // The response is re-encoded from the server's text charset to the local
                    // charset before parsing.
                    return Charset.convertString(http.doGet(url), HttpRam.getTextcharset(),
                            HttpRam.getLocalcharset());
                }

                @Override
                protected void onPostExecute(String result) {
                    Log.e(TAG, "onPostExecute:" + "result:" + result);
                    // A null result shows the not-found message unless a no-network failure was
                    // recorded.
                    if (result == null && (!isNotNetwork)) {
                        setCarInfo("未查询到车位信息！");
                    }
                    if (!AbsUI.isEmptyString(result)) {
                        JSONObject json = JSON.parseObject(result);
                        if (json == null) {
                        } else {
                            // Result 1 carries PageData, 100 means the session expired, and any
                            // other value shows the failure text through updateControlCarLocation
                            // with a null bean.
                            int nResult = json.getIntValue("Result");
                            Log.e(TAG, "nResult:" + nResult);
                            if (nResult == 1) {
                                JSONArray jsonArray = json.getJSONArray("PageData");
                                Log.e(TAG, "jsonArray text:" + jsonArray.toJSONString());
                                List<CarLocationResponseBean> list = JSON.parseArray(
                                        jsonArray.toJSONString(), CarLocationResponseBean.class);
                                if (list != null && (!list.isEmpty())) {
                                    // Only the first non-null entry is used.
                                    for (CarLocationResponseBean bean : list) {
                                        if (bean != null) {
                                            Log.e(TAG, "lat:" + bean.getLat());
                                            Log.e(TAG, "lon:" + bean.getLon());
                                            updateControlCarLocation(aMap, bean);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                if (nResult == 100) {// session过期，需要重新登录
                                    LoginOperate.timeoutHandle(this.context);
                                    // Returning here skips startCarLocationPoll, so polling stays
                                    // stopped until something calls it again, such as onResume
                                    // through showTask.
                                    return;
                                } else {
                                    updateControlCarLocation(aMap, null);
                                }
                            }
                        }
                    }
                    // Re-arms the poll after every handled response other than an expired session,
                    // including empty ones and failure codes; the next request waits
                    // Utils.vparkingdelayMillis, which MSG_POII has set to 5000 ms.
                    startCarLocationPoll();
                    super.onPostExecute(result);
                }

                @Override
                protected void onHttpFailed(HttpTool.Error error, Exception e, int code,
                                            byte[] errorResponse) {
                    if (error == HttpTool.Error.NotNetwork) {
                        setCarInfo("网络异常，请检查网络！");
                        isNotNetwork = true;
                    }
                }
            };
            taskCarLocation.execute("");
        }
    }

    private void setCarInfo(String info) {
        textViewInfo.setText(info);
    }

    /**
     * 描述:更新车辆的位置
     *
     * @return void
     */
    private void updateControlCarLocation(AMap map, CarLocationResponseBean currPointBean) {
        // A new builder per fix; the reverse-geocode callback appends to whichever builder is
        // current when it arrives.
        infoText = new StringBuilder();
        Log.e(TAG, "updateControlCarLocation()");
        if (map != null && currPointBean != null) {
            Log.e(TAG, "Direct:" + currPointBean.getDirect());
            carPoint.setLatitude(currPointBean.getLat());
            carPoint.setLongitude(currPointBean.getLon());
            // A missing vehicle number becomes an empty title.
            String vin = currPointBean.getVehicleNum() != null ? currPointBean.getVehicleNum() : "";
            // Speeds from 0 to 900 inclusive are shown as reported; values outside, such as 950 or
            // -1, are shown as 0 km/h.
            String speed = !(currPointBean.getObdSpeed() > 900)
                    && !(currPointBean.getObdSpeed() < 0) ?
                    "车速:" + String.valueOf(currPointBean.getObdSpeed()) + "km/h" : "车速: 0km/h";
            infoText.append(vin);
            infoText.append(" ");
            infoText.append(speed);
            infoText.append("\n");
            String time = "";
            Log.i(TAG, "bean.getGPSTime()---" + currPointBean.getGPSTime());
            if (currPointBean.getGPSTime() != null) {
                time = currPointBean.getGPSTime();

            }
            time = String.format(time);
            infoText.append(time);
            infoText.append("\n");
            Log.i(TAG, "bean.getLon()==" + currPointBean.getLon() + "bean.getLon()==" + currPointBean.getLon());
            // Both coordinates must differ from oldLat and oldLng to convert and look up a new
            // address; if either matches, the cached addr is appended and the text shown at once,
            // so a fix that changes only in longitude reuses the old address.
            if (oldLat != currPointBean.getLat() && oldLng != currPointBean.getLon()) {
                // The converter returns {longitude, latitude}, hence index 1 for latitude and
                // index 0 for longitude below.
                double[] latlngs = getRealLatLng(currPointBean.getLon(), currPointBean.getLat());
                if (latlngs != null) {
                    Log.i(TAG, "bean lon==" + latlngs[0] + "lat==" + latlngs[1]);
                    // The text is not shown here; onRegeocodeSearched appends the address and
                    // displays it when the lookup returns.
                    getAddress(new com.amap.api.services.core.LatLonPoint(latlngs[1], latlngs[0]));
                    oldLat = latlngs[1];
                    oldLng = latlngs[0];
                    // Only this branch replaces the raw coordinates written above with the
                    // converted ones.
                    carPoint.setLatitude(latlngs[1]);
                    carPoint.setLongitude(latlngs[0]);
                }
            } else {
                infoText.append(addr);
                if (infoText != null) {
                    setCarInfo(infoText.toString());
                }
            }
            // The first fix creates the marker and moves the camera to it; later fixes animate
            // through setCarCenterPoint. On the lookup path the snippet holds the text without the
            // address.
            if (carMarker == null) {
                Bitmap carBitmap = createCarBitmap(context, R.drawable.map_car_location);
                carMarker = createCarMarker(carPoint, carBitmap, vin, infoText.toString());
                AMapTool.setCenterPointMove(aMap, carMarker.getPosition(), zoomLevel);
                // Rotation is 360 minus the reported direction, so a direction of 45 gives 315.
                carMarker.setRotateAngle(360 - currPointBean.getDirect());
            } else {
                carMarker.setTitle(vin);
                carMarker.setSnippet(infoText.toString());
                AMapTool.updateMarkerInfo(carMarker);
                setCarCenterPoint(carMarker, currPointBean.getDirect());
            }
        } else {
            // Reached for a null bean from a non-1 result code, or when no map exists.
            infoText.append(ui.getResources().getString(R.string.get_data_fail));
            setCarInfo(infoText.toString());
            Log.e(TAG, "updateControlCarLocation() == null");
        }
    }

    /**
     * 描述：国内GPS纠正过的坐标 lon lat
     *
     * @param lng
     * @param lat
     * @return
     */
    protected double[] getRealLatLng(double lng, double lat) {
        double[] lnglat = ConvertGps.fromWgs84ToGcj02(lng, lat);
        return lnglat;
    }

    /**
     * 响应地理编码
     */
    private void getAddress(final com.amap.api.services.core.LatLonPoint latLonPoint) {
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        // The result arrives in onRegeocodeSearched through the listener set in the constructor.
        if (geocoderSearch != null) {
            geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
        }
    }

    /**
     * Returns null instead of throwing when decoding runs out of memory.
     */
    public static Bitmap createCarBitmap(Context context, int resId) {
        Bitmap b = null;
        try {
            b = BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (OutOfMemoryError ex) {

        }
        return b;
    }

    /**
     * Returns a rotated, filtered copy, or the input bitmap itself when creating the copy runs out
     * of memory.
     */
    public static Bitmap rotateCarBitmap(Bitmap bmp, int rotateAngle) {
        Bitmap b = bmp;
        Matrix matrix = new Matrix();
        matrix.setRotate(rotateAngle);
        try {
            b = Bitmap.createBitmap(bmp, 0, 0,
                    bmp.getWidth(), bmp.getHeight(), matrix, true);
        } catch (OutOfMemoryError ex) {

        }
        return b;
    }

    /**
     * Returns null for a null point; the marker is draggable and carries the title and snippet for
     * its info window.
     */
    private MarkerOptions createMarkerOptions(LatLonPoint llp, String title, String snippet) {
        if (llp == null)
            return null;
        LatLng ll = new LatLng(llp.getLatitude(), llp.getLongitude());
        MarkerOptions options = new MarkerOptions();
        options.position(ll);
        options.title(title);
        options.snippet(snippet);
        options.draggable(true);
        return options;
    }

    /**
     * Returns null when no map exists; otherwise the marker is added with the given bitmap as its
     * icon.
     */
    private Marker createCarMarker(LatLonPoint llp, Bitmap bitmap, String title, String snippet) {
        if (aMap == null)
            return null;
        MarkerOptions options = createMarkerOptions(llp, title, snippet);
        options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        return aMap.addMarker(options);
    }

    /**
     * 描述:
     *
     * @see #onLocationChanged(AMapLocation)
     */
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

    /**
     * @param aLocation
     * @see #deactivate()
     * @see #startLocation()
     * @see #stopLocation()
     * @see #restartLocation()
     * <p/>
     * 描述:更新地图定位
     */
    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // myPoint moves only after the map has called activate; the route check below runs either
        // way with whatever myPoint holds.
        if (mListener != null && aLocation != null) {
            Log.e(TAG, "onLocationChanged(AMapLocation)->location:" + aLocation.getLatitude());
            Log.e(TAG, "onLocationChanged(AMapLocation)->location:" + aLocation.getLongitude());
            myPoint.setLatitude(aLocation.getLatitude());
            myPoint.setLongitude(aLocation.getLongitude());
            Log.e(TAG, "-----城市" + aLocation.getProvince() + aLocation.getCity() + ",type:"
                    + aLocation.getProvider());
        }
        if (isRoute) {
            if (isRouteTask) {
                // Runs once per find-car press, since startDrawRouteTask clears isRouteTask before
                // starting its thread.
                startDrawRouteTask(myPoint, carPoint, 23);
            }
        }
    }

    /**
     * * 激活定位
     *
     * @param listener
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        Log.e(TAG, "activate()");
        // The stored listener is what lets onLocationChanged update myPoint.
        mListener = listener;
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        Log.e(TAG, "deactivate()");
        // Stops location updates but keeps the manager, so a later restartLocation can resume
        // them.
        stopLocation();
    }

    @Override
    public View getInfoContents(Marker marker) {

        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onMapClick(LatLng point) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * Stops location and polling, then saves carPoint under the GPS preference keys that
     * initMember reads as the phone's fallback position.
     */
    public void onStop() {
        stopLocation();
        stopCarLocationPoll();
        // 保存经纬度
        if (carPoint != null) {
            SharePresSingle.getInstance().putString(SharePresSet.keyGpsLat(),
                    Double.toString(carPoint.getLatitude()));
            SharePresSingle.getInstance().putString(SharePresSet.keyGpsLng(),
                    Double.toString(carPoint.getLongitude()));
        }

    }

    /**
     * Releases location, map listeners, polling, the settings observer, the car marker and the
     * request before the MapView itself is destroyed.
     */
    public void onDestroy() {
        Log.e(TAG, "onDestroy()");
        destoryLocation();
        releaseMapListener();// 停止监听
        stopCarLocationPoll();
        removeGpsListener();
        AMapTool.clearMarker(carMarker);
        if (taskCarLocation != null) {
            taskCarLocation.cancel(true);
        }
        if (mapView != null) {
            mapView.onDestroy();
        }

    }

    /* 以下为地图监听接口 */

    /**
     * 地图事件监听
     */
    @Override
    public void onCameraChange(CameraPosition arg0) {
        // Only during the second animation of setCarCenterPoint does the car marker follow the
        // camera target, so it appears to travel to its new position.
        Log.e(TAG, "onCameraChange:" + arg0.target);
        if (isMoving && carMarker != null) {
            if (arg0.target != null) {
                carMarker.setPosition(arg0.target);
            }
        }
    }

    /**
     * 地图事件监听
     */
    @Override
    public void onCameraChangeFinish(CameraPosition arg0) {

    }

    /**
     * 地图加载完成
     */
    @Override
    public void onMapLoaded() {
        // The first location request and poll start once the map has loaded.
        Log.e(TAG, "onMapLoaded");
        startLocation();
        initCarLocTask();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        Log.i(TAG, "rCode==" + rCode);
        // rCode 0 is treated as success; other codes skip the address but still show the text
        // built so far.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                RegeocodeAddress address = result.getRegeocodeAddress();
                if (address != null) {
                    Log.i(TAG, "address != null");
                    // Joins province, city, district and township, a line break, then
                    // neighbourhood, street and building.
                    addr = address.getProvince() + address.getCity() + address.getDistrict() + address.getTownship() + "\n" + address.getNeighborhood() + address.getStreetNumber().getStreet() + address.getBuilding();
                    // infoText is null when this callback already ran for the current fix, so the
                    // address is appended once per builder.
                    if (infoText != null) {
                        infoText.append(addr);
                    }

                }
                Log.i(TAG, "addressName==" + address.getCity());
            }
        }
        if (infoText != null) {
            setCarInfo(infoText.toString());
            // Clearing the builder keeps a late or repeated callback from showing the text twice.
            infoText = null;
        }

    }

}
