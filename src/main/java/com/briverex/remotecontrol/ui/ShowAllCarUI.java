/*
 * Shows every car of the current account as a rotated icon on an AMap map. Loading is chained:
 * when the map reports it has loaded, a message to loadHandler builds the loader callbacks and
 * starts one HTTP GET for the object list. The parsed list has its coordinates converted from
 * WGS-84 to GCJ-02 and is drawn as markers kept in listMap, and a second message then fits the
 * camera around them. Tapping a marker starts an asynchronous reverse geocode whose address
 * replaces that marker's placeholder snippet. The layout's own zoom buttons move the camera one
 * level at a time, and the built-in zoom controls are hidden on each resume.
 */
package com.briverex.remotecontrol.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tools.amap.AMapTool;
import com.tools.app.AbsUI;
import com.tools.app.Config;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.location.ConvertGps;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskLoaderHttpWait;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.http.bean.ShowAllCarInfo1Bean;
import com.briverex.remotecontrol.http.bean.ShowAllCarInfo2Bean;
import com.briverex.remotecontrol.operate.CarOperate;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.sqlite.bean.CarInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own location source, map listener, info-window adapter and geocode listener; several
 * of these callbacks are left empty.
 */
public class ShowAllCarUI extends AbsUI implements LocationSource,
        GeocodeSearch.OnGeocodeSearchListener, AMapLocationListener, AMap.OnMarkerClickListener,
        AMap.OnMapClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter,
        AMap.OnMapLoadedListener {

    private static final String TAG = ShowAllCarUI.class.getSimpleName();
    private static final boolean DEBUG = true;

    /**
     * Message codes for loadHandler: LOADED_MAP starts the data request, and LOADED_INFO fits the
     * camera once the markers are drawn.
     */
    private static final int LOADED_MAP = 1;
    private static final int LOADED_INFO = 2;

    protected TitleBar titleBar;
    private SupportMapFragment map;

    LinearLayout show_allcar_map;
    int activateNum = 0;
    protected AMap aMap = null;
    protected LocationManagerProxy mAMapLocationManager;
    /**
     * Markers currently on the map. displayMap clears and refills it, and moveInZoom reads it to
     * build the camera bounds. It is not index-aligned with showAllList, because skipped cars get
     * no marker.
     */
    private List<Marker> listMap = new ArrayList<Marker>();
    public static LatLonPoint myPoint;
    ImageButton btn_zoom_big;
    ImageButton btn_zoom_small;

    /**
     * Cars from the last successful response, with their positions rewritten in place by
     * getRealList.
     */
    List<ShowAllCarInfo2Bean> showAllList = new ArrayList<ShowAllCarInfo2Bean>();

    private LoaderManager.LoaderCallbacks<String> loader_List;

    /**
     * The same ID is used to start the loader in execute and to destroy it in onLoadFinished and
     * onDestroy.
     */
    private int loaderID_List = 0x00;

    /**
     * 延时加载地图
     */
    Handler loadHandler = new Handler() {

        // Posting through the handler defers the work to a later turn of the main loop instead of
        // running it inside the map callback.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case LOADED_MAP:
                    // initLoad must run first: execute hands loader_List to the loader manager,
                    // and it stays null until initLoad builds it.
                    initLoad();
                    execute();
                    break;
                case LOADED_INFO:
                    moveInZoom();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ui_show_all_car);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initControl() {
        titleBar = new TitleBar();
        map = SupportMapFragment.newInstance();
        show_allcar_map = (LinearLayout) ui.findViewById(R.id.show_allcar_map);
        btn_zoom_big = (ImageButton) ui.findViewById(R.id.btn_zoom_big);
        btn_zoom_small = (ImageButton) ui.findViewById(R.id.btn_zoom_small);
    }

    @Override
    protected void initControlEvent() {

        btn_zoom_big.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //地图放大
                ShowAllCarUI.this.zoomInAmap();
            }
        });

        btn_zoom_small.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //地图缩小
                ShowAllCarUI.this.zoomOutAmap();
            }
        });
    }

    @Override
    protected void initMember() {
        super.setSlideFinishEnabled(false);
        super.addFgm(R.id.titleBar, this.titleBar);
        if (DEBUG) Log.i(TAG, "---initMember---");
        super.addFgm(R.id.show_allcar_map, this.map);
        // Counts locally stored cars with a positive object ID; see getObjNum.
        activateNum = getObjNum();

        // initaMap sets aMap only if the fragment already holds a map, and the calls below use
        // that field directly.
        initaMap();
        // Registration includes the map-loaded listener, and that listener is what eventually
        // starts the data request.
        registerMapListener();

        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 设置地图可以定位
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DEBUG) Log.i(TAG, "--- onResume()---");
        hiddenZoomControls();
    }

    /**
     * Maps a status code to an icon resource. Codes 2 and 4 share one icon, and any code outside 1
     * to 5 gives 0, which decodes to no bitmap, so displayMap skips that car. Example: "5" gives
     * show_map_car_5.
     */
    private int getBitmapByStatus(String status) {
        int bitmapRid = R.drawable.show_map_car_2;
        if (status.equals("1")) {
            bitmapRid = R.drawable.show_map_car_1;
        } else if (status.equals("2")) {
            bitmapRid = R.drawable.show_map_car_2;
        } else if (status.equals("3")) {
            bitmapRid = R.drawable.show_map_car_3;
        } else if (status.equals("4")) {// 怠速
            bitmapRid = R.drawable.show_map_car_2;
        } else if (status.equals("5")) {// 熄火
            bitmapRid = R.drawable.show_map_car_5;
        } else {
            bitmapRid = 0;
        }
        return bitmapRid;
    }

    /**
     * Label shown in the marker title; an unrecognised code gives an empty string.
     */
    private String getStatusName(String status) {
        String statusName = "";
        if (status.equals("1")) {
            statusName = "离线";
        } else if (status.equals("2")) {
            statusName = "行驶";
        } else if (status.equals("3")) {
            statusName = "报警";
        } else if (status.equals("4")) {// 怠速
            statusName = "怠速";
        } else if (status.equals("5")) {// 熄火
            statusName = "熄火";
        }
        return statusName;
    }

    /**
     * Does nothing once aMap is set. MapsInitializer runs before the map is read from the
     * fragment; if the fragment has no map yet, aMap stays null.
     */
    public void initaMap() {
        if (aMap == null) {
            try {
                // 需要在地图渲染前调用
                MapsInitializer.initialize(context); 
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (this.map.getMap() != null) {
                if (DEBUG) Log.i(TAG, "map.getMap() != null");
                aMap = this.map.getMap();
            }
        }
    }

    /**
     * 隐藏放大缩小按钮
     */
    private void hiddenZoomControls() {
        //设置隐藏放大缩小按钮
        UiSettings uiset = aMap.getUiSettings();
        if (DEBUG) Log.i(TAG, "uiset.isCompassEnabled()-->" + uiset
                .isCompassEnabled());
        if (uiset.isCompassEnabled()) {
            uiset.setCompassEnabled(true);
        }
        // The built-in zoom controls are turned off, because the layout's two image buttons move
        // the camera instead; the scale bar stays visible.
        uiset.setZoomControlsEnabled(false);
        uiset.setScaleControlsEnabled(true);
    }

    /**
     * 缩小高德地图
     */
    private void zoomOutAmap() {
        if (aMap != null) {
            // zoomOut and zoomIn change the zoom by one level, and moveCamera applies the change
            // without animation.
            CameraUpdate update = CameraUpdateFactory.zoomOut();
            aMap.moveCamera(update);
        }
    }

    /**
     * 放大高德地图
     */
    private void zoomInAmap() {
        if (aMap != null) {
            CameraUpdate update = CameraUpdateFactory.zoomIn();
            aMap.moveCamera(update);
        }
    }

    /**
     * 注册监听
     */
    private void registerMapListener() {
        // Without a map there is nothing to attach to, so no listener is set and onMapLoaded never
        // fires.
        if (aMap != null) {
            aMap.setOnMapClickListener(this);
            aMap.setOnMarkerClickListener(this);
            aMap.setOnInfoWindowClickListener(this);
            aMap.setInfoWindowAdapter(this);
            aMap.setOnMapLoadedListener(this);
        }
    }

    /**
     * Replaces all car markers with one marker per usable entry in list, then centres the map on
     * the first marker added and keeps the current zoom. An entry is skipped when its status has
     * no icon, its object ID is -1, both coordinates are exactly 0.0, or rotation yields no
     * bitmap.
     */
    public void displayMap(AMap aMap, List<ShowAllCarInfo2Bean> list) {
        if (DEBUG) Log.i(TAG, "---displayMap---");
        if (DEBUG) Log.i(TAG, "size---" + list.size());
        if (DEBUG) Log.i(TAG, "---aMap---" + aMap);

        // A null or empty list returns early and leaves any existing markers on the map.
        if (aMap == null || list == null || list.isEmpty()) {
            return;
        }
        // Old markers are removed from the map before the list is emptied, so repeated calls do
        // not stack duplicate icons.
        if (listMap == null || listMap.isEmpty()) {

        } else {
            for (Marker marker : listMap) {
                Log.e(TAG, "删除图标");
                AMapTool.clearMarker(marker);
            }
            listMap.clear();
        }

        if (listMap == null) {
            listMap = new ArrayList<Marker>();
        }
        listMap.clear();

        int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            String status = list.get(i).getMDTStatus();
            Log.i(TAG, "status: " + status);

            // A fresh bitmap is decoded for each entry, so each car has its own copy to rotate and
            // then release.
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
                    getBitmapByStatus(status));
            if (DEBUG) Log.i(TAG, "---for---");
            if (bitmap != null) {

                if (list.get(i).getObjectID() == -1) {
                    Log.e(TAG, list.get(i).getVehicleNum() + "  车辆无效");
                    continue;
                }
                // (0.0, 0.0) means no position; getRealList also writes it when coordinate
                // conversion fails.
                if (list.get(i).getLat() == 0.0 && list.get(i).getLon() == 0.0) {
                    Log.d(TAG, list.get(i).getVehicleNum() + "  经纬度坐标为0");
                    continue;
                }
                // The direction is used as degrees of rotation. For example, 90 turns the icon a
                // quarter-turn clockwise on screen.
                int dir = list.get(i).getDirect();
                Log.i(TAG, "carRotate --> dir: " + dir);
                Bitmap carRotate = rotateCarBitmap(bitmap, dir);
                if (carRotate == null) {
                    if (DEBUG) Log.i(TAG, "carRotate-->" + carRotate);
                    continue;
                }
                String gpsTime = String.format(list.get(i).getGPSTime());
                // The title holds plate, speed, status label and GPS time on two lines. The
                // snippet is a placeholder until onRegeocodeSearched replaces it with an address.
                Marker marker = aMap.addMarker(new MarkerOptions().position(
                        new LatLng(list.get(i).getLat(),
                                list.get(i).getLon())).title(
                        list.get(i).getVehicleNum() + "  " + list.get(i)
                                .getSpeed() + "km/h   (" +
                                getStatusName(status) + ") \n" + gpsTime).snippet(
                        "正在查询详细地址").icon((BitmapDescriptorFactory.fromBitmap
                        (carRotate))));
                if (marker != null) {
                    // The tag is the entry's index in list, not in listMap. If entry 1 is skipped,
                    // entry 3 is still tagged "3".
                    marker.setObject(String.valueOf(i));
                    listMap.add(marker);
                }
                // The decoded source is released once the rotated copy has been turned into the
                // marker icon, unless the source is itself the icon. Each loop pass decodes its own copy.
                if (bitmap != null && bitmap != carRotate && !bitmap.isRecycled()) {
                    bitmap.recycle(); // 回收图片
                }
            }

        }
        Log.i(TAG, "---listMap.size()---" + listMap.size());
        // Only the first marker with a position sets the centre, which moveInZoom later refines to
        // fit all of them.
        if (listMap.isEmpty()) {

        } else {
            // 以第一个有效标记为地图中心
            for (Marker marker : listMap) {
                if (marker != null && marker.getPosition() != null) {
                    Log.i(TAG, "---latitude, longitude---" + marker
                            .getPosition().latitude

                            + "," + marker.getPosition().longitude);
                    AMapTool.setCenterPoint(aMap, new LatLonPoint(marker
                            .getPosition().latitude, marker.getPosition().longitude), aMap.getCameraPosition().zoom);
                    break;
                }
            }
        }
        System.gc();
    }

    /**
     * 旋转车辆图标
     */
    public static Bitmap rotateCarBitmap(Bitmap bitmap, int dir) {
        if (bitmap == null) {
            return null;
        }
        Bitmap newBitmap = null;

        Matrix matrix = new Matrix();
        matrix.setRotate(dir);

        try {
            // The output is sized to the rotated bounds, so a 40x20 icon at 90 degrees comes back
            // as 20x40.
            newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            return bitmap;
        }
        return newBitmap;
    }

    /**
     * Counts stored cars whose object ID is above zero; a null or empty list gives 0. For example,
     * IDs 5, 0, -1 and 7 give 2.
     */
    public int getObjNum() {
        int num = 0;
        List<CarInfo> carInfos = CarOperate.getCarInfoList();
        if (carInfos == null || carInfos.size() == 0) {
            Log.i(TAG, "num--->" + num);
            return num;
        }
        int carInfosSize = carInfos.size();
        for (int i = 0; i < carInfosSize; i++) {
            int obj = carInfos.get(i).getObjectID();
            if (obj > 0) {
                num++;
            }
        }
        Log.i(TAG, "num--->" + num);
        return num;
    }

    /**
     * Builds the loader callbacks once, and later calls keep the existing instance. It only
     * creates the callbacks; execute starts the request.
     */
    public void initLoad() {
        if (loader_List == null) {
            loader_List = new LoaderManager.LoaderCallbacks<String>() {

                @Override
                public Loader<String> onCreateLoader(int arg0, Bundle arg1) {
                    AbsTaskLoaderHttpWait<String> loaderCarList = new AbsTaskLoaderHttpWait<String>(ui) {

                        @Override
                        public String loadInBackground() {
                            Log.i(TAG, "=========loadInBackground()===============");
                            ShowAllCarInfo1Bean bean = new ShowAllCarInfo1Bean();
                            // The request asks for the object list with ObjectID "0", sent under
                            // the current account's user name.
                            bean.setFunType("GetObjectList");
                            bean.setObjectID(String.valueOf(0));
                            bean.setUserName(LoginOperate.getCurrentAccount());

                            // The bean's fields are URL-encoded in the configured URL charset and
                            // appended directly to the base URL.
                            String params = BeanTool.toURLEncoder(bean,
                                    HttpRam.getUrlcharset());
                            String url =
                                    HTTPURL.getCar_history_track()
                                            +
                                            params;
                            Log.e(TAG, "url==============" + url);
                            byte[] data = http.doGet(url);

                            // Converts the raw response bytes from the server's text charset to
                            // the local charset before they are parsed as JSON.
                            String result = Charset.convertString(data,
                                    HttpRam.getTextcharset(),
                                    HttpRam.getLocalcharset());
                            return result;
                        }

                        @Override
                        protected void onHttpFailed(HttpTool.Error error, Exception e,
                                                    int responseCodeHTTP, byte[] responseData) {
                            Log.e(TAG, "onHttpFailed():error:" + error + ",responseCode:"
                                    + responseCodeHTTP);
                            // HTTP-level failures go to the shared handler; onLoadFinished still
                            // handles whatever result the loader delivers.
                            HttpOperate.handleHttpFailed(ui, error, e, responseCodeHTTP);
                        }
                    };
                    return loaderCarList;
                }

                @Override
                public void onLoadFinished(Loader<String> loader,
                                           String result) {
                    // The loader is stopped and destroyed after each result, so a later initLoader
                    // with the same ID creates a new request instead of redelivering the cached
                    // string.
                    if (loader != null) {
                        loader.stopLoading();
                        getSupportLoaderManager().destroyLoader(
                                loader.getId());
                    }
                    Log.i(TAG, "ShowAllCarFUI result===" + result);
                    boolean isResultSuccessed = false;
                    // getErrorMsg reads the status envelope from the raw JSON. A null bean skips
                    // the switch and is passed on to the error handler.
                    ErrorMsgBean errMsgBean = HttpOperate.getErrorMsg(ui,
                            result);
                    if (errMsgBean != null) {
                        int err = errMsgBean.getErr();
                        String errMsg = errMsgBean.getMsg();
                        Log.i(TAG, "err===" + err);
                        Log.i(TAG, "errMsg===" + errMsg);
                        switch (err) {
                            // Code 1 is success, and PageData is mapped to the car beans. A
                            // missing PageData still counts as success, so neither markers nor an
                            // error message appear.
                            case 1:
                                isResultSuccessed = true;
                                JSONObject obj = JSON.parseObject(result);
                                JSONArray Jarr = obj
                                        .getJSONArray("PageData");
                                if (Jarr != null) {
                                    showAllList = JSON.parseArray(
                                            Jarr.toJSONString(),
                                            ShowAllCarInfo2Bean.class);
                                } else {
                                    break;
                                }
                                Log.i(TAG, "showAllList===" + showAllList.toString());
                                Log.i(TAG, "showAllList===" + showAllList.size());

                                // Coordinates must be converted before drawing; otherwise the
                                // markers land offset from the roads on the map.
                                getRealList(showAllList);
                                ShowAllCarUI.this.displayMap(aMap, showAllList);
                                //发送信息
                                Message msg = new Message();
                                // LOADED_INFO is posted only after displayMap has filled listMap,
                                // so moveInZoom sees the new markers.
                                msg.what = LOADED_INFO;
                                loadHandler.sendMessage(msg);
                                break;
                            case 100:
                                // Code 100 triggers timeout handling, and the return skips the
                                // generic error path.
                                LoginOperate.timeoutHandle(context);
                                return;
                            default:
                                break;
                        }
                    }
                    // Any code other than 1 or 100, or an unreadable envelope, ends up here.
                    if (!isResultSuccessed) {
                        HttpOperate.handleResultHttpError(ui, errMsgBean);
                    }
                }

                @Override
                public void onLoaderReset(Loader<String> arg0) {
                    Log.e(TAG, "onLoaderReset()");
                }
            };
        }
    }

    /**
     * 获取的车辆经纬度需要转换之后才能显示在地图上
     */
    private void getRealList(List<ShowAllCarInfo2Bean> mList) {
        int j = 0;
        if (mList != null && mList.size() != 0) {
            int listSize = mList.size();
            for (int i = 0; i < listSize; i++) {
                double[] lnglat = ConvertGps.fromWgs84ToGcj02(mList.get(i).getLon(),
                        mList.get(i).getLat());
                if (lnglat == null) {
                    Log.i(TAG, "list.getVehicleNum" + mList.get(i).getVehicleNum());
                    Log.i(TAG, "lnglat == null" + (++j));
                    mList.get(i).setLon(0.0);
                    mList.get(i).setLat(0.0);
                } else {
                    mList.get(i).setLon(lnglat[0]);
                    mList.get(i).setLat(lnglat[1]);
                }
            }
        }
    }

    //初始化地图信息
    public void execute() {
        // If a loader with this ID already exists, LoaderManager reuses it instead of creating
        // another.
        getSupportLoaderManager().initLoader(loaderID_List, null, loader_List);
    }

    /**
     * Platform location callbacks required by the listener interface; this screen ignores them.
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

    @Override
    public void onMapClick(LatLng arg0) {

    }

    /**
     * A tap on a marker whose window is open closes it and consumes the event. Otherwise the
     * marker is remembered, and an asynchronous reverse geocode of its position is started.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (DEBUG) Log.i(TAG, "--onMarkerClick--");
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
            return true;
        } else {
            currOpenMarker = marker;
            // 构造 GeocodeSearch 对象
            GeocodeSearch geocoderSearch = new GeocodeSearch(ui);
            // 设置查询回调监听
            geocoderSearch.setOnGeocodeSearchListener(this);
            // 位置查询接口 RegeocodeQuery 反地理编码(坐标转换成地址)

            RegeocodeQuery query = new RegeocodeQuery(
                    new com.amap.api.services.core.LatLonPoint(
                            marker.getPosition().latitude, marker
                            .getPosition().longitude), 200,
                    "autonavi");
            // 异步查询接口
            geocoderSearch.getFromLocationAsyn(query);
        }
        // Returning false leaves the map's default click handling in place, which shows the window
        // with the placeholder snippet until the address arrives.
        return false;
    }

    @Override
    public void onLocationChanged(AMapLocation arg0) {
    }

    /**
     * Left empty, so the map's own location layer receives no fixes from this screen.
     */
    @Override
    public void activate(OnLocationChangedListener LocationListener) {

    }

    /**
     * Deactivation only stops the location manager that startLocation created.
     */
    @Override
    public void deactivate() {
        stopLocation();
    }

    /**
     * Returning null here and in getInfoWindow makes the map draw its default window from the
     * title and snippet.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        if (DEBUG) Log.i(TAG, "--getInfoWindow--");
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        if (DEBUG) Log.i(TAG, "--onInfoWindowClick--");
    }


    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy(end)");
        // The loader is destroyed before the base teardown, so a pending result is not delivered
        // to a finished screen.
        getSupportLoaderManager().destroyLoader(loaderID_List);
        super.onDestroy();
    }

    /**
     * 开启定位
     */
    protected void startLocation() {
        // Creates the proxy on first use and then asks the "lbs" provider for updates every 1000
        // ms or every 1 metre moved, with this screen as the listener.
        Log.e(TAG, "startLocation()");
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(context);
        }
        mAMapLocationManager.requestLocationUpdates(
                "lbs", 1000, 1, this);

    }

    /**
     * 关闭定位
     */
    protected void stopLocation() {
        // The field is nulled after destroy, so the next startLocation gets a fresh proxy instead
        // of reusing a destroyed one.
        Log.e(TAG, "stopLocation()");
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destory();
        }
        mAMapLocationManager = null;

    }

    /**
     * 输出最大区域
     */
    private void moveInZoom() {
        // Fits the camera to the box around every marker with 10 pixels of padding, then zooms out
        // one more level to leave a margin around the outermost cars. With no markers there are no
        // bounds to build, so it returns early.
        if (listMap == null || listMap.size() == 0) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (int i = 0; i < listMap.size(); i++) {
            builder.include(listMap.get(i).getPosition());
        }
        LatLngBounds bounds = builder.build();
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));//调整缩放
        zoomOutAmap();// 缩小
    }

    /**
     * 地图加载完成回调，主要是延迟加载
     */
    @Override
    public void onMapLoaded() {
        // Runs once the map has rendered and starts the LOADED_MAP chain that fetches and draws
        // the cars.
        Log.i(TAG, "onMapLoaded()");
        Message msg = new Message();
        msg.what = LOADED_MAP;
        loadHandler.sendMessage(msg);
    }


    /**
     * Forward geocoding is never requested, so this callback stays empty.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    /**
     * The most recently tapped marker whose window was closed; the next reverse-geocode result is
     * written to it, whichever query produced that result.
     */
    private Marker currOpenMarker = null;

    /**
     * 地址解析绑定到mark
     * 逆地理编码回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // rCode 0 is treated as success; any other code is only logged.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                RegeocodeAddress addr = result.getRegeocodeAddress();
                // The address is built as province, city, district and township on the first line,
                // then neighbourhood, building and street on the second.
                String addressName = addr.getProvince() +
                        addr.getCity() + addr.getDistrict() +
                        addr.getTownship() + "\n" +
                        addr.getNeighborhood() + addr.getBuilding() + addr.getStreetNumber().getStreet();
                Log.e(TAG, "search result addressName: " + addressName);
                if (currOpenMarker != null) {
                    currOpenMarker.setSnippet(addressName);
                    try {
                        // Showing the window again makes it redraw with the new snippet in place
                        // of the placeholder.
                        currOpenMarker.showInfoWindow();
                    } catch (NullPointerException e) {
                        Log.e(TAG, "open marker null.");
                    }
                } else {
                    Log.e(TAG, "currOpenMarker is null");
                }
            } else {
                Log.e(TAG, "search result is null");
            }
        } else {
            Log.e(TAG, "search rCode: " + rCode);
        }

    }

    @Override
    public void onAttachedToWindow() {
        // The title-bar background depends on the configured project type.
        if (Config.getProjectType() == Config.ProjectType.ChinaPnr) {
            this.titleBar.setBackground(R.drawable.cpnr_main_titlebar);
        } else {
            this.titleBar.setBackground(R.drawable.tools_titlebar);
        }
        this.titleBar.setTitle("所有车辆");

        // Left view 1 becomes the back button and closes this screen.
        this.titleBar.getLeftView(1).setBackgroundResource(
                R.drawable.tools_btn_back_selector);
        this.titleBar.getLeftView(1).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowAllCarUI.this.finish();
                    }
                });
        super.onAttachedToWindow();
    }


    /**
     * These base-class loader hooks are left empty, and doInBackgroundLoader returns null. This
     * screen loads its data through loader_List instead.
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
}
