/*
 * Previews a destination on a map before navigation starts. openUI encodes the point as latitude
 * and longitude query parameters of the intent's data Uri; getData parses them into naviPoint, and
 * initMember then starts a reverse-geocode on a background thread. The geocode reply arrives as
 * MSG_GET_ADDRESS and fills the name and address text views. MSG_START, posted from onResume once
 * the fragment's map exists, centres the map on naviPoint and adds a marker. The submit button
 * builds a Poi from naviPoint and the displayed texts and opens NavigationUI, unless
 * NavigationFgm.isActivate is set.
 */
package com.briverex.remotecontrol.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.search.core.AMapException;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.geocoder.Geocoder;
import com.tools.amap.AMapTool;
import com.tools.app.AbsUI;
import com.tools.app.TitleBar;
import com.tools.map.Poi;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;

import java.util.List;

public class NaviPreviewUI extends AbsUI implements View.OnClickListener {
	private static final String TAG = NaviPreviewUI.class.getSimpleName();
	
    private static final int MSG_START = 0x101;
    private static final int MSG_GET_ADDRESS = MSG_START + 1;
	
    protected TitleBar titleBar;
    protected AMap aMap = null;
    
    private SupportMapFragment map;
    private TextView navi_pre_name, navi_pre_address;
    private Button navi_pre_submit;
    
    private Geocoder geoCoder;
    
    /**
     * The destination parsed from the intent in getData. It stays null when the intent has no data
     * Uri, and then no geocode is started.
     */
    private LatLonPoint naviPoint;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {	
    	setContentView(R.layout.ui_navi_preview);
    	super.onCreate(savedInstanceState);
    }
    
    @Override 
    protected void onResume() {
    	Log.e(TAG, "onResume()");
    	if(aMap == null) {
    		// aMap is set only once the fragment's map exists, and MSG_START is posted just that
    		// once. If getMap() is still null, a later onResume retries.
    		if(map.getMap() == null) {
    			Log.e(TAG, "map.getMap() == null");
    		} else {
    			aMap = map.getMap();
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
    	
        navi_pre_submit = (Button)findViewById(R.id.navi_pre_submit);
        navi_pre_name = (TextView)findViewById(R.id.navi_pre_name);
        navi_pre_address = (TextView)findViewById(R.id.navi_pre_address);
    }
	
	@Override
    protected void initControlEvent() {
    	navi_pre_submit.setOnClickListener(this);
    }  
	
	@Override
    protected void initMember() {
    	super.addFgm(R.id.titleBar, titleBar);
    	super.setSlideFinishEnabled(false);
    	FragmentTransaction transaction = fragmentManager.beginTransaction();
    	transaction.add(R.id.navi_pre_map, map);
    	transaction.commit();
    	
    	// getData must run before getPointNameThread so that naviPoint is filled. geoCoder must
    	// also exist before the thread starts, because the thread reads it.
    	getData();
    	
    	geoCoder = new Geocoder(context);
    	getPointNameThread(handler, naviPoint);
    }
	
	@Override
    public void onAttachedToWindow() {
		Log.e(TAG, "onAttachedToWindow()");
		titleBar.setTitle("导航预览");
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
	
	private void getData() {
		Intent intent = getIntent();
		if(intent != null) {
			Uri den = intent.getData();
			if(den != null) {
				Log.printUri(TAG, den);
				String latitude = den.getQueryParameter("latitude");
				String longitude = den.getQueryParameter("longitude");
				String name = den.getQueryParameter("name");
				String address = den.getQueryParameter("address");
				// A missing point is created at (0, 0). Empty strings also map to 0, so
				// "latitude=&longitude=" yields (0, 0), and a point given with only one coordinate
				// stays at (0, 0). Name and address are read only for logging.
				if(naviPoint == null) naviPoint = new LatLonPoint(0, 0);
				if(latitude != null && longitude != null) {
					naviPoint.setLatitude(latitude.equals("") ? 0 : Double.parseDouble(latitude));
					naviPoint.setLongitude(longitude.equals("") ? 0 : Double.parseDouble(longitude));
				}
				
				Log.e(TAG, "uri get point latitude "+latitude+"  longitude "+longitude);
				Log.e(TAG, "uri get point name "+name+"  address "+address);
			} else {
				Log.e(TAG, "uri == null");
			}
		} else {
			Log.e(TAG, "intent == null");
		}
	}

	private void setAddressUI(String name, String detail) {
		setAddressName(name);
		setAddressDetail(detail);
	}
	
	private void setAddressName(String name) {
		if(navi_pre_name != null) {
			navi_pre_name.setText(name);
		}
	}
	
	private String getAddressName() {
		// Returns "" when the view is absent, so the Poi built in onClick never gets a null name
		// from here.
		return navi_pre_name == null ? "" : navi_pre_name.getText().toString();
	}
	
	private void setAddressDetail(String address) {
		if(navi_pre_address != null) {
			navi_pre_address.setText(address);
		}
	}
	
	private String getAddressDetail() {
		return navi_pre_address == null ? "" : navi_pre_address.getText().toString();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START: { initAMap(); break; }
			case MSG_GET_ADDRESS: {
				String address = (String)msg.obj;
				if(address != null && !"".equals(address)) {
					// The address arrives as "line1,line2". detail[0] goes to the address view and
					// detail[1] to the name view, e.g. "Street 5,Park Gate" shows name "Park Gate"
					// and detail "Street 5". With fewer than two parts the views keep their text.
					String []detail = address.split(",");
					if(detail != null && detail.length > 1) {
						setAddressUI(detail[1], detail[0]);
					}
				}
				setAddressUI(getAddressName(), getAddressDetail());
				break; 
			}
			}
			
		}
	};
	
	/**
	 * 初始化AMap对象
	 */
	protected void initAMap() {
		Log.e(TAG, "initAMap()");
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		
		UiSettings uiset = aMap.getUiSettings();
		if(uiset.isCompassEnabled()) {
			uiset.setCompassEnabled(true);
		}
		uiset.setMyLocationButtonEnabled(false);
		if(uiset.isScaleControlsEnabled()) {
			uiset.setScaleControlsEnabled(true);
		}
		uiset.setZoomControlsEnabled(false);
		
		// Centres on the destination at the current zoom level, then adds a marker whose title and
		// snippet are the fixed texts "title" and "content".
		AMapTool.setCenterPoint(aMap, naviPoint, aMap.getCameraPosition().zoom);
		AMapTool.addMarker(aMap, naviPoint, -65536.0F, "title", "content");
	}
	
	private void getPointNameThread(final Handler handler, final LatLonPoint point) {
		if(handler == null || point == null) return;
		new Thread(new Runnable() { 
		    public void run() {  
		    	// 设置反向地理编码信息
				List<Address> addressList = null;
				try {
					addressList = geoCoder.getFromLocation(point.getLatitude(), point.getLongitude(), 5);
				} catch (AMapException e)  {e.printStackTrace();} 
				String address = null;
				if(addressList != null && addressList.size() > 0) {
					address = addressList.get(0).getAddressLine(1) + "," + addressList.get(0).getAddressLine(2);
					Log.e(TAG, " address detail"+addressList.toString());
					addressList.clear();
					address = address.replace("null", "未知");
					Log.e(TAG, " address "+address);
					Message message = new Message();
					message.what = MSG_GET_ADDRESS;
					message.obj = address;
					handler.sendMessage(message);
				} 
		    }
		}).start();
	}
	
	public static void openUI(Context context, LatLonPoint point) {
		Intent intent = new Intent();
		intent.setClass(context, NaviPreviewUI.class);
		// Without a point no data Uri is set, so getData leaves naviPoint null in the opened
		// screen.
		if(point != null) {
			intent.setData(new Uri.Builder()
					.appendQueryParameter("latitude", String.valueOf(point.getLatitude()))
					.appendQueryParameter("longitude", String.valueOf(point.getLongitude()))
					.build());
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navi_pre_submit: {
			// Submitting does nothing while NavigationFgm.isActivate is true or no point is known.
			boolean navi = NavigationFgm.isActivate;
			if(!navi && naviPoint != null) {
				// The Poi takes an empty first argument, the destination, and whatever name and
				// address the views currently show.
				Poi poi = new Poi("", naviPoint, getAddressName(), getAddressDetail());
				NavigationUI.openUI(context, poi, false);
				closeUI();
			}
			break;
		}
		}
	}
	
	/**
	 * 返回前一个界面
	 */
	private void closeUI() {
		finish();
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
