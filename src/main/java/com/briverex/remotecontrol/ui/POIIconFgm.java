/*
 * Shows one page of up to eight POI-type icons from a list passed in the fragment arguments, and
 * reports the tapped icon's type through a static listener. initMember reads the list and paging
 * values from the bundle, gathers the eight slot widgets into parallel lists and fills the current
 * page. It uses the widget fields, so initControl must have run on the inflated layout before it.
 * onClick turns a slot into an index from 0 to 7, and getPoiType offsets that index by
 * current_page * MAX_ICON_POINTS into list before calling requestPoiListener. Province and city
 * names are static and are overwritten through a listener registered on NearbyFgm.
 */
package com.briverex.remotecontrol.ui;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tools.app.AbsFgm2;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.POIIcon2Bean;
import com.briverex.remotecontrol.ram.LoaderID;

import java.util.ArrayList;
import java.util.List;

/** poi圖標界面 */
public class POIIconFgm extends AbsFgm2 implements View.OnClickListener {
	
	private final static String TAG = POIIconFgm.class.getSimpleName();	

	/**
	 * Matches the eight icon slots in the layout; it is also the page size by which showCurrentIcon
	 * and getPoiType offset into list.
	 */
	private static final int MAX_ICON_POINTS = 8;
	
	/**
	 * Icons for every page, not just this one; slots are located by current_page * MAX_ICON_POINTS.
	 */
	private ArrayList<POIIcon2Bean.PoiPageData> list;
	/**
	 * Total number of pages, read from "key_page_num"; showIcon compares it with current_page + 1
	 * to detect the last page.
	 */
	int page;
	/**
	 * Zero-based index of the page this fragment shows.
	 */
	int current_page;
	/**
	 * Number of icons on the final page, which may be fewer than MAX_ICON_POINTS.
	 */
	int last_page_iconNum;
	

	/**
	 * The eight clickable slot containers; onClick identifies a slot by its view ID.
	 */
	private LinearLayout linear_poi_1, linear_poi_2, linear_poi_3, linear_poi_4,
			linear_poi_5, linear_poi_6, linear_poi_7, linear_poi_8;
	private ImageView img_poi_1, img_poi_2, img_poi_3, img_poi_4, img_poi_5,
			img_poi_6, img_poi_7, img_poi_8;
	
	private TextView tv_poi_1, tv_poi_2, tv_poi_3, tv_poi_4, tv_poi_5,
			tv_poi_6, tv_poi_7, tv_poi_8;
	
	/**
	 * Static, so it is shared by all instances: initControl calls findViewById on whichever layout
	 * onCreateView inflated most recently.
	 */
	static View view;
	
	/**
	 * Parallel lists in slot order, so index i in each list belongs to slot i + 1; addWidgetToList
	 * fills them.
	 */
	List<LinearLayout> linearList;
	List<ImageView> imgList;
	List<TextView> tvList;
	ImageLoader imageLoader;
	
	/**
	 * Static, so every instance and every page share the same province and city; the NearbyFgm
	 * listener overwrites them.
	 */
	public static String provinceName = "北京";
	public static String cityName = "北京";
	/**
	 * Type ID of the most recently tapped icon, set in getPoiType.
	 */
	private int pointTypeID;
	public static final int GET_LIST_BY_POITYPE_ID = LoaderID.GET_LIST_BY_POITYPE_ID;
	/**
	 * A single static listener serves every instance; getPoiType calls it on each valid tap.
	 */
	static RequestPoiListener requestPoiListener;
	
	public interface RequestPoiListener {
		void getPoiInfo(String poiName,int poiID,int poiSourceId);
	};
	
	/**
	 * Replaces any listener set earlier.
	 */
	public static void setRequestPoiListener(RequestPoiListener l) {
		requestPoiListener = l;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView...");
		// Kept in the static view so that initControl can look up the slot widgets.
		view = inflater.inflate(R.layout.ui_poi_icon, container, false);
		return view;
	}

	@Override
	protected void initControl() {
		linear_poi_1 = (LinearLayout) view.findViewById(R.id.linear_poi_1);
		linear_poi_2 = (LinearLayout) view.findViewById(R.id.linear_poi_2);
		linear_poi_3 = (LinearLayout) view.findViewById(R.id.linear_poi_3);
		linear_poi_4 = (LinearLayout) view.findViewById(R.id.linear_poi_4);
		linear_poi_5 = (LinearLayout) view.findViewById(R.id.linear_poi_5);
		linear_poi_6 = (LinearLayout) view.findViewById(R.id.linear_poi_6);
		linear_poi_7 = (LinearLayout) view.findViewById(R.id.linear_poi_7);
		linear_poi_8 = (LinearLayout) view.findViewById(R.id.linear_poi_8);
		img_poi_1 = (ImageView) view.findViewById(R.id.img_poi_1);
		img_poi_2 = (ImageView) view.findViewById(R.id.img_poi_2);
		img_poi_3 = (ImageView) view.findViewById(R.id.img_poi_3);
		img_poi_4 = (ImageView) view.findViewById(R.id.img_poi_4);
		img_poi_5 = (ImageView) view.findViewById(R.id.img_poi_5);
		img_poi_6 = (ImageView) view.findViewById(R.id.img_poi_6);
		img_poi_7 = (ImageView) view.findViewById(R.id.img_poi_7);
		img_poi_8 = (ImageView) view.findViewById(R.id.img_poi_8);
		
		tv_poi_1 = (TextView) view.findViewById(R.id.tv_poi_1);
		tv_poi_2 = (TextView) view.findViewById(R.id.tv_poi_2);
		tv_poi_3 = (TextView) view.findViewById(R.id.tv_poi_3);
		tv_poi_4 = (TextView) view.findViewById(R.id.tv_poi_4);
		tv_poi_5 = (TextView) view.findViewById(R.id.tv_poi_5);
		tv_poi_6 = (TextView) view.findViewById(R.id.tv_poi_6);
		tv_poi_7 = (TextView) view.findViewById(R.id.tv_poi_7);
		tv_poi_8 = (TextView) view.findViewById(R.id.tv_poi_8);
		
	}

	@Override
	protected void initControlEvent() {
		linear_poi_1.setOnClickListener(this);
		linear_poi_2.setOnClickListener(this);
		linear_poi_3.setOnClickListener(this);
		linear_poi_4.setOnClickListener(this);
		linear_poi_5.setOnClickListener(this);
		linear_poi_6.setOnClickListener(this);
		linear_poi_7.setOnClickListener(this);
		linear_poi_8.setOnClickListener(this);
		
		// A new city name also starts the GET_LIST_BY_POITYPE_ID loader, whose loader callbacks in
		// this class are empty.
		NearbyFgm.setPOIInterestListener(new NearbyFgm.POIInterestListener() {
			@Override
			public void getProvince(String name) {
				provinceName = name;
			}
			
			@Override
			public void getCity(String name) {
				cityName = name;
				startLoader(GET_LIST_BY_POITYPE_ID);
			}
		});
	};

	@Override
	protected void initMember() {
		// getInt returns 0 for a missing key, so absent paging values read as page 0 with no
		// icons.
		Bundle bundle = getArguments();
		list = bundle.getParcelableArrayList("key_list");
		page = bundle.getInt("key_page_num");
		current_page = bundle.getInt("key_current_page");
		last_page_iconNum = bundle.getInt("key_last_page_icon_num");
		// With no list, the widget lists stay null and no icon is shown.
		if(list != null){
			Log.i(TAG, "bundle list.size = "+ list.size());
			Log.i(TAG, "bundle page = "+ page);
			Log.i(TAG, "bundle current_page = "+ current_page);
			Log.i(TAG, "bundle last_page_iconNum = "+ last_page_iconNum);
			Log.i(TAG, "bundle provinceName = "+ provinceName);
			Log.i(TAG, "bundle cityName = "+ cityName);
			addWidgetToList();
			initImageLoad();
			showIcon();
		}
	}
	/**显示*/
	private void showIcon(){
		// Example: page = 3 and current_page = 2 is the last page, so last_page_iconNum icons are
		// shown; current_page = 0 shows all 8. With a single page, the count always comes from
		// last_page_iconNum.
		if(page == 1 || (current_page+1) == page){
			showCurrentIcon(last_page_iconNum, current_page);
		}else{
			showCurrentIcon(MAX_ICON_POINTS, current_page);
		}
	}
	/**
	 * 
	 * @param iconNum  图标数量
	 * @param currentPage  当前页
	 */
	private void showCurrentIcon(int iconNum, int currentPage){
		if(list == null || list.size() == 0){
			Log.i(TAG, "showCurrentIcon list == null ||list.size() == 0");
			return;
		}
		if(iconNum > MAX_ICON_POINTS){
			Log.i(TAG, "num > MAX_ICON_POINTS");
			return;
		}
		
		// Example: currentPage 1 and iconNum 5 give start 8 and end 13, so list must hold at least
		// 13 entries; otherwise the slots are left as they were.
		int start = currentPage*MAX_ICON_POINTS;
		int end = start+iconNum;
		int index =0;
		if(list.size() >= end){
		for (int i = start; i < end; i++) {
			String pictopath = list.get(i).getPhoneImagePath();
			String name = list.get(i).getTypeName();
			Log.i(TAG,"name=====" +name);
			tvList.get(index).setText(name);
			imageLoader.displayImage(pictopath, imgList.get(index));
			linearList.get(index).setVisibility(View.VISIBLE);
			index++;
		}
		
		// Unused slots become INVISIBLE rather than GONE, so they keep their space and the grid
		// keeps its shape.
		for (int i = index; i < MAX_ICON_POINTS; i++) {
			linearList.get(i).setVisibility(View.INVISIBLE);
		}
		}else{
			Log.i(TAG, "list.size() < end  list.size="+ list.size()+"end=="+end);
		}
	}
	
	private void initImageLoad() {
		imageLoader = ImageLoader.getInstance();
	}
	
	private void addWidgetToList(){
		linearList = new ArrayList<LinearLayout>();
		imgList = new ArrayList<ImageView>();
		tvList = new ArrayList<TextView>();
		linearList.add(linear_poi_1);
		linearList.add(linear_poi_2);
		linearList.add(linear_poi_3);
		linearList.add(linear_poi_4);
		linearList.add(linear_poi_5);
		linearList.add(linear_poi_6);
		linearList.add(linear_poi_7);
		linearList.add(linear_poi_8);
		imgList.add(img_poi_1);
		imgList.add(img_poi_2);
		imgList.add(img_poi_3);
		imgList.add(img_poi_4);
		imgList.add(img_poi_5);
		imgList.add(img_poi_6);
		imgList.add(img_poi_7);
		imgList.add(img_poi_8);
		tvList.add(tv_poi_1);
		tvList.add(tv_poi_2);
		tvList.add(tv_poi_3);
		tvList.add(tv_poi_4);
		tvList.add(tv_poi_5);
		tvList.add(tv_poi_6);
		tvList.add(tv_poi_7);
		tvList.add(tv_poi_8);
	}

	/**
	 * The loader hooks are empty, so the loader started on a city change loads and shows nothing
	 * here.
	 */
	@Override
	protected void onStartLoader() {

	}

	@Override
	protected byte[] doInBackgroundLoader() {

		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] result) {
	
	}

	@Override
	public void onClick(View v) {
		Log.i(TAG, "onClick");
		if (list == null || list.size() == 0) {
			return;
		}		
		// An unrecognised view leaves index at -1, and getPoiType then returns without doing
		// anything.
		int index = -1;
		switch (v.getId()) {
		case R.id.linear_poi_1:
			index = 0;
			break;
		case R.id.linear_poi_2:
			index = 1;
			break;
		case R.id.linear_poi_3:
			index = 2;
			break;
		case R.id.linear_poi_4:
			index = 3;
			break;
		case R.id.linear_poi_5:
			index = 4;
			break;
		case R.id.linear_poi_6:
			index = 5;
			break;
		case R.id.linear_poi_7:
			index = 6;
			break;
		case R.id.linear_poi_8:
			index = 7;
			break;

		default:
			break;
		}
		Log.i(TAG, "index ==" + index);
		getPoiType(index);

	}

	private void getPoiType(int index) {
		if (index < 0) {
			Log.i(TAG, "index < 0");
			return;
		} else if (list == null || list.size() == 0) {
			Log.i(TAG, "list == null || list.size() == 0");
			return;
		} else if (list.size() <= index) {
			Log.i(TAG, "list.size() <= index");
			return;
		}

		// Example: current_page 1 and the third slot (index 2) give newIndex 10, which needs at
		// least 11 entries in list.
		int newIndex = index + current_page*MAX_ICON_POINTS;
		Log.i(TAG, "getPoiType index==" + newIndex);
		if (list.size() <= newIndex) {
			Log.i(TAG, "  list.size() <= index");
			return;
		}

		pointTypeID = list.get(newIndex).getTypeID();
		int poiSourceId = list.get(newIndex).getPOISource();
		String poiName = list.get(newIndex).getTypeName();
		// Passes the type name, type ID and POI source of the tapped icon to the registered
		// listener.
		requestPoiListener.getPoiInfo(poiName, pointTypeID,poiSourceId);
		Log.i(TAG, "getPoiType pointTypeID ==" + pointTypeID);
		Log.i(TAG, "getPoiType poiSourceId ==" + poiSourceId);
		Log.i(TAG, "getPoiType poiName ==" + poiName);

	}
	
}
