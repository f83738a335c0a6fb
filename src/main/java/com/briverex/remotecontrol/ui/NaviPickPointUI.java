/*
 * Lets the user pick a map point by long-pressing it. initMember adds the map fragment. onResume
 * takes its AMap once it exists and posts MSG_START, so initAMap registers the listeners and
 * centres on the current or saved location. Each long press replaces the single marker, stores the
 * point in naviPoint and starts a background reverse-geocode; the reply comes back on the UI
 * thread as MSG_GET_ADDRESS and becomes the marker title. The info window offers a confirm button
 * whose listener returns a Poi to the caller, and onDestroy detaches the listeners and clears the
 * map.
 */
package com.briverex.remotecontrol.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.search.core.AMapException;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.geocoder.Geocoder;
import com.tools.amap.AMapLocationExt;
import com.tools.amap.AMapTool;
import com.tools.amap.Constants;
import com.tools.app.AbsUI;
import com.tools.app.TitleBar;
import com.tools.map.Poi;
import com.tools.share.SharePresSingle;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.operate.NavigationOperate;
import com.briverex.remotecontrol.ram.SharePresSet;

import java.util.List;

public class NaviPickPointUI extends AbsUI implements AMap.OnMarkerClickListener, AMap.OnMapLongClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter {
	private static final String TAG = NaviPickPointUI.class.getSimpleName();
	
    /**
     * Handler message codes private to this screen: MSG_START is 0x101 (257) and MSG_GET_ADDRESS
     * is 258.
     */
    private static final int MSG_START = 0x101;
    private static final int MSG_GET_ADDRESS = MSG_START + 1;
	
    protected TitleBar titleBar;
    protected AMap aMap = null;
    private SupportMapFragment map;
    private Geocoder geoCoder;
    
    /**
     * The most recently picked point. Each long press stores a new object here, so the handler can
     * match geocode replies by reference.
     */
    private LatLonPoint naviPoint;
    
    /**
     * The single pick marker. It is null until the first long press and is destroyed and recreated
     * on each later one.
     */
    private Marker marker;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {	
    	setContentView(R.layout.ui_navi_pickpoint);
    	super.onCreate(savedInstanceState);
    }
    
    @Override 
    protected void onResume() {
    	Log.e(TAG, "onResume()");
    	// aMap stays null until the fragment's map is ready. If getMap() still returns null,
    	// nothing is set up and a later onResume tries again. Once aMap is set, this check keeps
    	// MSG_START from being posted on later resumes.
    	if(aMap == null) {
    		if(map.getMap() == null) {
    			Log.e(TAG, "map.getMap() == null");
    		} else {
    			aMap = map.getMap();
    			// initAMap runs through the handler's queue, so it happens after this onResume
    			// returns rather than inside it.
    			handler.sendEmptyMessage(MSG_START);
    			Log.e(TAG, "map.getMap() != null");
    		}
    	}
    	super.onResume();
    }
    
	@Override
    protected void initControl() {
    	titleBar = new TitleBar();
    	map = SupportMapFragment.newInstance();
    }
	
	@Override
    protected void initControlEvent() {
		
    } 
	
	@Override
    protected void initMember() {
    	super.addFgm(R.id.titleBar, titleBar);
    	super.setSlideFinishEnabled(false);
    	// The map fragment goes into the layout container here; onResume reads its map later.
    	FragmentTransaction transaction = fragmentManager.beginTransaction();
    	transaction.add(R.id.navi_pick_map, map);
    	transaction.commit();
    	
    	// The geocoder is created once here and used from the background threads started in
    	// getPointNameThread.
    	geoCoder = new Geocoder(context);
    }
	
	@Override
    public void onAttachedToWindow() {
		Log.e(TAG, "onAttachedToWindow()");
		titleBar.setTitle("选择位置");
		super.setViewVisibility(titleBar.getLeftView(1), true);
		titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back_selector);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	    super.onAttachedToWindow();
    }
	
	/** 按返回键 **/
	@Override
	public void onBackPressed() {
		closeUI();
	}
	
	

	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START: { initAMap(); break; }
			case MSG_GET_ADDRESS: {
				// The payload is the {point, address} array built in getPointNameThread.
				Object[] data = (Object[])msg.obj;
				// A result for an earlier long-press is dropped once a newer point was picked.
				if(data[0] != naviPoint) break;
				String address = (String)data[1];
				// An empty or null address leaves the marker without a title and its info window
				// hidden.
				if(address != null && !"".equals(address)) {
					marker.setTitle(address);
					// Showing the info window calls back into getInfoContents through the adapter
					// set in registerMapListener.
					marker.showInfoWindow();
				}
				break; 
			}
			}
			
		}
	};
	
	/**
	 * 当前定位位置，无定位时取保存的坐标（默认北京）
	 */
	private LatLonPoint getCurrentPoint() {
		// Starts at (0, 0) and is always overwritten, either from a live fix or from the saved
		// coordinates.
		LatLonPoint point = new LatLonPoint(0, 0);
		AMapLocation aLocation = AMapLocationExt.getLocation();
		if(aLocation != null) {
			point.setLatitude(aLocation.getLatitude());
			point.setLongitude(aLocation.getLongitude());
		} else {
			// Without a fix, the coordinates saved under the GPS keys are parsed, with Beijing's
			// coordinates as the string default. A stored value that is not a number makes
			// parseDouble throw NumberFormatException.
			point.setLatitude(Double.parseDouble(SharePresSingle.getInstance().getString(SharePresSet.keyGpsLat(), Constants.BEIJING.latitude+"")));
			point.setLongitude(Double.parseDouble(SharePresSingle.getInstance().getString(SharePresSet.keyGpsLng(), Constants.BEIJING.longitude+"")));
		}
	    return point;
	}
	
	/**
	 * 设置页面监听。
	 */
	private void registerMapListener() {
		if(aMap != null) {		
			aMap.setOnMarkerClickListener(this);
			aMap.setOnInfoWindowClickListener(this);
			aMap.setOnMapLongClickListener(this);
			aMap.setInfoWindowAdapter(this);
		}
	}
	
	/**
	 * 取消页面监听。界面销毁时必须调用该方法
	 */
	private void releaseMapListener() {
		// Guarded because aMap stays null when the map never became ready in onResume.
		if(aMap != null) {
			aMap.setOnMarkerClickListener(null);
			aMap.setOnInfoWindowClickListener(null);
			aMap.setOnMapLongClickListener(null);
			aMap.setInfoWindowAdapter(null);
			
			aMap.clear();
		}
	}
	
	/**
	 * 初始化AMap对象
	 */
	protected void initAMap() {
		Log.e(TAG, "initAMap()");
		registerMapListener();
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		
		UiSettings uiset = aMap.getUiSettings();
		// Compass and scale bar are switched on only if they are off, while the my-location button
		// and zoom controls are always switched off.
		if(!uiset.isCompassEnabled()) {
			uiset.setCompassEnabled(true);
		}
		uiset.setMyLocationButtonEnabled(false);
		if(!uiset.isScaleControlsEnabled()) {
			uiset.setScaleControlsEnabled(true);
		}
		uiset.setZoomControlsEnabled(false);
		
		LatLonPoint myPoint = getCurrentPoint();
		// Keeps the map's current zoom level and moves only the centre.
		AMapTool.setCenterPoint(aMap, myPoint, aMap.getCameraPosition().zoom);
	}
	
	private void getPointNameThread(final Handler handler, final LatLonPoint point) {
		// Returns without starting a thread when either argument is null.
		if(handler == null || point == null) return;
		new Thread(new Runnable() { 
		    public void run() {  
		    	// 设置反向地理编码信息
				List<Address> addressList = null;
				try {
					// Up to 5 results are requested but only the first is used. An AMapException
					// leaves addressList null, so no message is sent and the marker keeps its
					// empty title.
					addressList = geoCoder.getFromLocation(point.getLatitude(), point.getLongitude(), 5);
				} catch (AMapException e)  {e.printStackTrace();} 
				String address = null;
				if(addressList != null && addressList.size() > 0) {
					address = addressList.get(0).getAddressLine(1) + addressList.get(0).getAddressLine(2);
					Log.e(TAG, " address detail"+addressList.toString());
					addressList.clear();
					address = address.replace("null", "");
					Log.e(TAG, " address "+address);
					Message message = new Message();
					message.what = MSG_GET_ADDRESS;
					// The point travels with the address so the handler can drop replies for
					// points that are no longer current.
					message.obj = new Object[]{point, address};
					handler.sendMessage(message);
				} 
		    }
		}).start();
	}
	
	public static void openUI(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, NaviPickPointUI.class);
		// FLAG_ACTIVITY_NEW_TASK lets the screen start from a Context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	@Override
	public void onDestroy() {	
		releaseMapListener();
		
		super.onDestroy();
	}
	
	private void closeUI() {
		finish();
	}
	
	/**********************************************************************************************************************************
	 * 各种监听事件
	 ***********************************************************************************************************************************/
	@Override
	public void onInfoWindowClick(Marker marker) {
		
	}

	@Override
    public void onMapLongClick(LatLng latlngPoint) {
		// Removing the old marker keeps at most one pick marker on the map.
		if(marker != null) {
			marker.destroy();
		}
		
		LatLonPoint latlonPont = new LatLonPoint(latlngPoint.latitude, latlngPoint.longitude); ;
		naviPoint = latlonPont;
		// The marker starts with an empty title and snippet; the geocode reply fills in the title
		// later.
		marker = AMapTool.addMarker(aMap, latlonPont, -65536.0F, "", "");
		
		AMapTool.setCenterPoint(aMap, latlngPoint);
		Log.e(TAG, " onMapLongClick "+latlngPoint.latitude+", "+latlngPoint.longitude);
		getPointNameThread(handler, latlonPont);
    }
	
    @Override
    public boolean onMarkerClick(Marker marker) {
    	
    	return false;
	}
    
    @Override
	public View getInfoContents(Marker marker) {
    	// title, snippet, latitude, longitude
		String info = marker.getTitle()+","+marker.getSnippet()+","+marker.getPosition().latitude+","+marker.getPosition().longitude;
		Log.e(TAG, TAG+" getInfoContents " +info);
		// The returned view becomes the contents of the marker's info window. Its confirm button
		// is labelled 确定 and handled by NaviBtnListener.
		return NavigationOperate.getInfoView(ui, info, new NaviBtnListener(), "确定");
	}
	
	/** 导航监听器 **/
	class NaviBtnListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(v != null) {
				// Only a clicked view tagged with a Poi ends the screen; that Poi is returned
				// under "key_point" with RESULT_OK.
				Poi poi = (Poi)v.getTag();
				if(poi != null) {
					Intent result = new Intent();
					result.putExtra("key_point", poi);
					setResult(RESULT_OK, result);
					finish();
				}
			}
		}
	}
	
	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null here leaves the window frame to the map and uses getInfoContents only for
		// its contents.
		return null;
	}

	/**
	 * The loader callbacks from AbsUI are left empty; this screen loads no data through them.
	 */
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

}
