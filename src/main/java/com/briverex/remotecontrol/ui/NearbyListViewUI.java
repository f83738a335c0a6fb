/*
 * Shows a pull-to-refresh list of points of interest that match a name passed in the intent and
 * lie near the device's current position. On start, and on each pull, a location fix is requested.
 * The first fix stops the locator, saves the coordinates and starts a background search. The
 * results are built into a list owned by the task. On the UI thread that list is copied into the
 * adapter's list, and a handler message redraws the list and ends the refresh. When the activity
 * is destroyed, the locator is released.
 */
package com.briverex.remotecontrol.ui;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.BaseAdapter;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.search.core.AMapException;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.poisearch.PoiItem;
import com.amap.api.search.poisearch.PoiPagedResult;
import com.tools.amap.AMapLocationExt;
import com.tools.amap.AMapTool;
import com.tools.app.AbsUI;
import com.tools.app.TitleBar;
import com.tools.net.http.HttpTool;
import com.tools.task.AbsTaskHttp;
import com.tools.util.Log;
import com.tools.widget.RTPullListView;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.adapter.POIListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class NearbyListViewUI extends AbsUI implements AMapLocationListener{
	private static final String TAG = NearbyListViewUI.class.getSimpleName();
	/**
	 * Intent extra key for the name to search for. initMember reads it into poiName.
	 */
	public final static String Extra_Key_Name = "1";
	
	TitleBar titleBar;
	private RTPullListView pullListView;
	private POIListViewAdapter pullListAdapter;
	/**
	 * Backing list that the adapter reads. It is only changed on the UI thread: cleared on a pull,
	 * or replaced in onPostExecute.
	 */
	private List<PoiItem> listItem = new ArrayList<PoiItem>();

	private AbsTaskHttp<String, String, Integer> task;

	/**
	 * Message codes for myHandler. LOAD_MORE_SUCCESS also scrolls to the footer, while
	 * LOAD_NEW_INFO ends the pull-to-refresh state.
	 */
	private final static int LOAD_MORE_SUCCESS = 3;
	private final static int LOAD_NEW_INFO = 5;
	
	private String poiName = null;
	/**
	 * Both start at 0.0 and are overwritten by each AMap fix before request runs, so a search
	 * always centres on the latest fix.
	 */
	private double lat = 0.0;
    private double lon = 0.0;
    /**
     * Search radius given to searchNearbyPOI, 5000 metres (5 km).
     */
    private int radiusInMeter = 5000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setNoTitle();
		setContentView(R.layout.ui_nearby_listview);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		
		pullListView = (RTPullListView)findViewById(R.id.pullListView);		
	}

	@Override
	protected void initControlEvent() {
		// A pull empties the list at once, then asks for a new fix. The fix callback runs the
		// search again.
		pullListView.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			public void onRefresh() {
				clearPullList(pullListAdapter,listItem);				
				startLocation();
			}
		});
	}
	
	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar_nearBy, titleBar);
		
		Bundle extras = getIntent().getExtras();
    	// Without extras poiName stays null, and request then returns without searching.
    	if (extras != null){
    		this.poiName = extras.getString(Extra_Key_Name);
    		Log.e(TAG, "extras poiName:"+this.poiName);
    	}
		
		initPullListAdapter(pullListView,listItem);		
		pullListView.clickToRefresh();	
		startLocation();
	}	

	protected void initPullListAdapter(RTPullListView pullList, List<PoiItem> listItem){
    	pullListAdapter = new POIListViewAdapter(
    			getApplicationContext(), 
    			listItem);   	
    	pullList.setAdapter(pullListAdapter);
    }
    
    /**
     * Clears the list before notifying, so the adapter never reports rows that no longer exist.
     */
    protected void clearPullList(BaseAdapter adapter, List<PoiItem> listItem){
    	listItem.clear();
    	refreshPullList(adapter);
    }
    
    protected void refreshPullList(BaseAdapter adapter){
    	adapter.notifyDataSetChanged();
    }
    
    /**
     * Empties the target list, then adds the sortPoiItem form of every non-null POI from pages 1
     * to pageCount. A page that throws AMapException is skipped and the rest are still read.
     * Returns the list size, or 0 when either argument is null. Example: two pages of 10 and 3
     * items, one of them null, give 12.
     */
    protected int createPullListData(List<PoiItem> listItem, PoiPagedResult entity){
    	int ret = 0;
    	if(listItem != null && entity != null){
    		listItem.clear();
    	
    		int pageCount = entity.getPageCount();
    		Log.e(TAG, "PoiPagedResult page count:" + pageCount);
    		
    		// 页码从 1 开始
    		for(int n=1; n<=pageCount;n++){
    			Log.e(TAG, "n:" + n);
    			try {
    				// getPage can throw for one page. The catch is inside the loop, so the other
    				// pages are still read.
    				List<PoiItem> item = entity.getPage(n);
    				if(item != null){
    		    		int itemCount = item.size();
    		    		Log.e(TAG, "PoiPagedResult item count:" + itemCount);
    		    		for(int i=0; i<itemCount; i++){
    		    			Log.e(TAG, "i:" + i);
    		    			PoiItem poi = item.get(i);
    		    			if(poi != null){
    		    				PoiItem info = AMapTool.sortPoiItem(poi);
    		    				listItem.add(info);    				
    				        }	
    		    		}								
    				}else{
    					Log.e(TAG, "item == null____n:" + n);
    				}
    			} catch (AMapException e) {
    				e.printStackTrace();
    			}    			
    		}
    		ret = listItem.size();
    	}
    	return ret;
    }
    
   
    protected void startLocation(){
    	aMapLocationExt = AMapLocationExt.getIntance();
    	// The locator is initialised and started on every call, whether or not a location is
    	// cached, so each call leads to a new fix and search.
    	aMapLocationExt.init(ui);
    	aMapLocationExt.start();
    	Log.e(TAG, "startLocation()");
    	showToast("开始定位...");
    }
    
    protected void stopLocation(){
    	// Null when startLocation has never run. stop keeps the instance, while destory in
    	// destoryLocation releases it.
    	if(aMapLocationExt != null){
    		aMapLocationExt.stop();
    	}
    	Log.e(TAG, "stopLocation()");
    	showToast("停止定位...");
    }
    
    protected void destoryLocation(){
    	if(aMapLocationExt != null){
    		aMapLocationExt.destory();
    	}
    	Log.e(TAG, "destoryLocation()");
    	showToast("结束定位...");
    }
    
    /**
	 * AMapLocationListener
	 */
	@Override
	public void onLocationChanged(Location location) {
		// The platform Location callback only logs. The search is driven by the AMapLocation
		// overload below.
		if((location == null)){
			return;
		}
		Log.e(TAG, "onLocationChanged(a)->location:"+location.getLatitude());
		Log.e(TAG, "onLocationChanged(a)->location:"+location.getLongitude());		
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.e(TAG, "onProviderDisabled()->provider:"+provider);
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.e(TAG, "onProviderEnabled()->provider:"+provider);
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.e(TAG, "onStatusChanged()->provider:"+provider+",status:"+status);
		
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if((location == null)){
			return;
		}
		Log.e(TAG, "onLocationChanged(b)->location:"+location.getLatitude());
		Log.e(TAG, "onLocationChanged(b)->location:"+location.getLongitude());	
		// The locator stops on the first AMap fix, so each startLocation leads to a single search.
		stopLocation();
		showToast("得到定位数据。");
		
		AMapTool.toStringAMapLocation(location);
		lat = location.getLatitude();
        lon = location.getLongitude();
        request(this.poiName);
	}
	
	 private AMapLocationExt aMapLocationExt;
	
	@Override
	public void onAttachedToWindow() {
		if(this.poiName != null){
			titleBar.setTitle(poiName);
		}
		super.onAttachedToWindow();
		titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back_selector);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NearbyListViewUI.this.finish();
			}
		});
	}
	

	@Override
	protected void onStartLoader() {
	}

	protected void request(String poiName){
		Log.e(TAG,"request:poiName:"+poiName);
		// A null or empty name starts no task.
		if(isEmptyString(poiName)){
			return;
		}		
		this.task = new AbsTaskHttp<String, String, Integer>(this.context) {
			// Results go into this task-local list on the background thread, so listItem is never
			// touched off the UI thread.
			private final List<PoiItem> found = new ArrayList<PoiItem>();
			private boolean searched = false;

			protected Integer doInBackground(String... params) {	
				Log.e(TAG, "doInBackground");				
				PoiPagedResult entity =	AMapTool.searchNearbyPOI(
						context, 
						poiName,
						new LatLonPoint(lat, lon),
			            radiusInMeter);

				// Tells a null result apart from an empty one. On null the old rows are kept,
				// while a non-null result with no items empties the list.
				searched = entity != null;
				int ret = createPullListData(found, entity);
				Log.e(TAG, "createPullListData count:" + ret);
				return ret;
			};

			protected void onPostExecute(Integer result) {	
				if(searched){
					listItem.clear();
					listItem.addAll(found);
					refreshPullList(pullListAdapter);
				}
				// Sent whether or not the search succeeded, so the refresh state always ends after
				// a task runs.
				myHandler.sendEmptyMessage(LOAD_NEW_INFO);
				
				super.onPostExecute(result);
			};

			@Override
			protected void onHttpFailed(HttpTool.Error e1, Exception e2, int code,
					byte[] bytes) {
			}
		};
		task.execute("");
	}
	
	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}


	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {
	}


	/**
	 * Built while the activity is constructed, so messages run on that thread's looper, where the
	 * views may be touched.
	 */
	private Handler myHandler = new Handler(){
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
			case LOAD_MORE_SUCCESS:
				refreshPullList(pullListAdapter);
				pullListView.setSelectionfoot();
				break;
			case LOAD_NEW_INFO:
				Log.e(TAG, "msg == LOAD_NEW_INFO");
				refreshPullList(pullListAdapter);				
				pullListView.onRefreshComplete();
				break;
			default:
				break;
    		}
    	}
    };
    
    @Override
    protected void onDestroy() {
    	// Releases the locator before the base class tears the activity down.
    	destoryLocation();
    	super.onDestroy();
    }

}
