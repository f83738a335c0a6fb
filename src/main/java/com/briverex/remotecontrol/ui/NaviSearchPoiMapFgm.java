/*
 * Draws one ten-item page of poiList on the map as markers numbered 1 to 10 and centers the map on
 * the first of them. The page is rebuilt by unPack when the map is created and each time the
 * fragment is shown again. It can also be rebuilt by showPage from a list the caller passes in.
 * Tapping a marker opens the go-now dialog for that place when the current location is known.
 */
package com.briverex.remotecontrol.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.search.core.LatLonPoint;
import com.tools.amap.AbsAMapFgm;
import com.tools.map.Poi;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.operate.NavigationOperate;

import java.util.ArrayList;
import java.util.List;

public class NaviSearchPoiMapFgm extends AbsAMapFgm implements
        AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener {

    private static final String TAG = NaviSearchPoiMapFgm.class.getSimpleName();

    public static final String Extra_Key = "poiList";
    public static final String PageNumber_Key = "pageNumber";

    /**
     * Read by unPack; it starts empty and nothing shown here fills it.
     */
    protected ArrayList<Poi> poiList = new ArrayList<>();
    protected ArrayList<Poi> pagePoiList = new ArrayList<>();
    /**
     * The markers now on the map, replaced on every redraw.
     */
    protected List<Marker> listMarker = new ArrayList<>();

    private int maxPageNum;
    /**
     * Zero-based page index used by unPack.
     */
    public int pageNumber = 0;

	/*************************************************************
	 * abstract methods (override abstract base class method)
	 **************************************************************/

    @Override
    protected void initControl() {
        Log.e(TAG, TAG + " initControl  ");
    }

    @Override
    protected void initControlEvent() {
        Log.e(TAG, TAG + " initControlEvent  ");
    }

    @Override
    protected void initMember() {
        Log.e(TAG, "initMember()");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e(TAG, TAG + " onCreateView  ");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.e(TAG, TAG + " onViewCreated  ");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        Log.e(TAG, TAG + " onResume  ");
        super.onResume();
    }

    @Override
    public void onDetach() {
        Log.e(TAG, TAG + " onDetach  ");
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.e(TAG, TAG + " onHiddenChanged  " + hidden);
        super.onHiddenChanged(hidden);
        if (!hidden) {
            unPack();
        }
    }

    @Override
    public void onStart() {
        Log.e(TAG, TAG + " onStart  ");
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.e(TAG, TAG + " onStop  ");
        super.onStop();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Log.e(TAG, TAG + " onViewStateRestored  ");
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    protected void onAMapCreated(AMap aMap) {
        Log.e(TAG, TAG + " onAMapCreated  ");
        // Configures the inherited aMap field rather than the parameter; marker and info window
        // clicks are routed to this fragment.
        if (null != this.aMap) {
            this.aMap.setOnMarkerClickListener(this);
            this.aMap.setOnInfoWindowClickListener(this);
            UiSettings settings = this.aMap.getUiSettings();
            //隐藏定位按钮 默认显示
            settings.setMyLocationButtonEnabled(false);

            //显示比例尺 默认不显示
            if (!settings.isScaleControlsEnabled())
                settings.setScaleControlsEnabled(true);

            settings.setZoomControlsEnabled(false);
        }

        // Draws the current page as soon as the map exists.
        unPack();
    }

    protected void unPack() {
        // Old markers go first, so an empty poiList leaves the map without markers.
        clearMarker();

        Log.e(TAG, "解包()");
        Log.e(TAG, TAG + " pageNumber " + pageNumber);
        if (poiList != null) {
            if (poiList != null && poiList.size() > 0) {
                // Ceiling of size / 10: 23 results give (23 + 9) / 10 = 3 pages.
                maxPageNum = (poiList.size() + 9) / 10;
                NavigationOperate.getPagePoi(poiList, pageNumber, pagePoiList, 10);
                Log.e(TAG, TAG + " pagePoiList size " + pagePoiList.size());
                updateMarkerList(pagePoiList);
            }
        } else {
            Log.e(TAG, "解包():poi list == null");
        }
    }

    protected void setPoint(Poi point) {
        Log.e(TAG, TAG + " setPoint  ");
        if (point != null) {
            super.setMapPoint(point.getPoint());
        }
    }

    /**
     * A null or empty list changes nothing.
     */
    protected void updateMarkerList(List<Poi> listPoi) {
        if (listPoi != null && listPoi.size() >= 1) {
            showPois(aMap, listPoi, listMarker);
            Poi point = listPoi.get(0);
            if (point != null) {
                //为了方便，把搜索到的第一个点放在居中显示
                super.setMapPoint(point.getPoint());
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        // Listeners are removed and overlays cleared before the lists are dropped.
        if (aMap != null) {
            aMap.setOnMarkerClickListener(null);
            aMap.setOnInfoWindowClickListener(null);
            aMap.clear();
        }

        clearData();
        super.onDestroy();
    }

    private void clearData() {
        if (poiList != null) {
            poiList.clear();
            poiList = null;
        }
        if (pagePoiList != null) {
            pagePoiList.clear();
            pagePoiList = null;
        }
        if (listMarker != null) {
            listMarker.clear();
            listMarker = null;
        }
    }


    @Override
    public boolean onMarkerClick(Marker arg0) {
        Log.e(TAG, TAG + " onMarkerClick " + "," + arg0.getTitle() + "," + arg0.getPosition().toString());
        showNaviGoDialog(arg0);

        // Returning false lets the map still apply its default marker-click handling after the
        // dialog is opened.
        return false;
    }

    private void showNaviGoDialog(Marker marker) {
        if (null != marker) {
            // Rebuilds a Poi from the marker's position, title and snippet, since the marker holds
            // no link to its Poi.
            LatLonPoint latLngPoint = new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude);
            Poi poi = new Poi("", latLngPoint, marker.getTitle(), marker.getSnippet());

            // Without a known current location no dialog is shown.
            if (NavigationFgm.myPoint != null) {
                NaviGoNowDialogFgm dialogFragment = NaviGoNowDialogFgm.newInstance(NavigationFgm.myPoint, poi);
                dialogFragment.show(ui.getSupportFragmentManager(), "NaviGoNowDialogFUI");
            }
        }
    }

    @Override
    public void onInfoWindowClick(Marker arg0) {
    }


    /**
     * Unlike unPack, this does not change poiList or maxPageNum; it only redraws page pagenum of
     * the given list.
     */
    public void showPage(List<Poi> searchPoiList,int pagenum) {
        Log.e(TAG, TAG + " pagenum  " + pagenum);
        if(searchPoiList == null || searchPoiList.size() <1) return;
        NavigationOperate.getPagePoi(searchPoiList, pagenum, pagePoiList, 10);
        clearMarker();
        updateMarkerList(pagePoiList);
    }

    private void showPois(AMap aMap, List<Poi> listBean, List<Marker> listMarker) {
        if (aMap == null || listBean == null)
            return;
        if (listMarker == null) {
            listMarker = new ArrayList<>();
        }
        // Clears every overlay on the map, not only the markers added here.
        aMap.clear();
        listMarker.clear();

        LatLng temp = null;
        int size = listBean.size();
        for (int i = 0; i < size; i++) {
            temp = new LatLng(listBean.get(i).getPoint().getLatitude(), listBean.get(i).getPoint().getLongitude());

            MarkerOptions markerOptions = new MarkerOptions()
                    .position(temp).title(listBean.get(i).getTitle())
                    .snippet(listBean.get(i).getAddress())
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                            getOrderMarker(i))));
            Marker marker = aMap.addMarker(markerOptions);
            listMarker.add(marker);
        }
    }

    /**
     * Maps index 0 to 9 to the icons numbered 1 to 10; any other index gets the first icon.
     */
    private int getOrderMarker(int i) {
        int id = R.drawable.default_generalsearch_poi_1_normal2x;

        if (i == 0) {
            id = R.drawable.default_generalsearch_poi_1_normal2x;

        } else if (i == 1) {
            id = R.drawable.default_generalsearch_poi_2_normal2x;

        } else if (i == 2) {
            id = R.drawable.default_generalsearch_poi_3_normal2x;

        } else if (i == 3) {
            id = R.drawable.default_generalsearch_poi_4_normal2x;

        } else if (i == 4) {
            id = R.drawable.default_generalsearch_poi_5_normal2x;

        } else if (i == 5) {
            id = R.drawable.default_generalsearch_poi_6_normal2x;

        } else if (i == 6) {
            id = R.drawable.default_generalsearch_poi_7_normal2x;

        } else if (i == 7) {
            id = R.drawable.default_generalsearch_poi_8_normal2x;

        } else if (i == 8) {
            id = R.drawable.default_generalsearch_poi_9_normal2x;

        } else if (i == 9) {
            id = R.drawable.default_generalsearch_poi_10_normal2x;

        }
        return id;
    }


}
