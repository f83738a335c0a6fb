/*
 * Shows a static, cached popup that lists the user's cars and lets one be picked as the current
 * car. init must run first with a FragmentActivity; it drops the cached window when the context
 * changes and sets the width to half the screen. Each getInstance call rebuilds the row data from
 * CarOperate and the CarInfo table, marks the row matching UserOperate's current car and object
 * IDs, and binds a new adapter. Picking a row stores that car in UserOperate, notifies the
 * listener through both EventListener methods, and dismisses the window.
 */
package com.briverex.remotecontrol.operate;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.tools.sqlite.SQLiteSingle;
import com.tools.util.Log;
import com.tools.widget.PopupWindowExt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.sqlite.bean.CarInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupSingle {
	public static final String TAG = PopupSingle.class.getSimpleName();
	
	private static final String KEY_IMAGE = "key_image";
	private static final String KEY_CARNUM = "key_carnum";
	private static final String KEY_CAR_ID = "key_car_id";
	private static final String KEY_OBJECT_ID = "key_obj_id";
	
	private static List<String> carNumList = null;  
	/**
	 * Row data for the adapter: each map holds an image resource, a plate number, a car ID and an
	 * object ID, and the whole list is replaced on every getInstance call.
	 */
	private static List<Map<String, Object>> popupList; 
	private static Map<String, Object> popupMap; 
	private static String currentCarNum = "";
	
	private static PopupWindowExt instance = null;

	private static Context context;
	private static EventListener onEventListener = null;
	private static int popupHeight;
	private static int popupWidth = 240;
	
	public static View popupView;
	
	/**事件监听函数*/
	public static void setOnEventListener(EventListener listener) {
		onEventListener= listener;
	}
	
	/**
	 * 初始化设置
	 * @param activity
	 */
	public static synchronized void init(Context activity,int windowHeight,int windowWidth) {
		// A new context invalidates the window and view inflated from the old one.
		if (context != activity) {
			instance = null;
			popupView = null;
		}
		context = activity;
		
		DisplayMetrics dm = new DisplayMetrics();  
		((FragmentActivity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The width is half the screen. It takes effect when the window is next created for this
		// context, because the instance is cached afterwards.
		popupWidth = dm.widthPixels/2;
	} 
	
	public void getWidth(){
		
	}
	
	/**获取对象*/
	public static synchronized  PopupWindowExt getInstance() {
		
		if (instance == null) {
			// 实例化
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popupView = inflater.inflate(R.layout.ui_popupwindow_platenum, null);
			popupView.setBackgroundResource(R.drawable.popup_bg);
			// -2 is WRAP_CONTENT, so the height follows the list while the width is the value set
			// by init.
			instance = new PopupWindowExt(popupView, popupWidth,-2);
		}
		// Order matters: popupList must be rebuilt before initPopupWindow hands it to the adapter.
		getCarNum();
		initPopupWindow(context);
		
		return instance;
	}
	private static void getCarNum() {
		boolean b =CarOperate.isHaveCar();
		System.out.println("isHaveCar:"+b);
		popupList = new ArrayList<Map<String, Object>>();
		popupList.clear();
		carNumList = CarOperate.getCarNumberList();
		
		// With no plate numbers, or when isHaveCar is false, popupList stays empty and the popup
		// shows no rows.
		if(carNumList.size() == 0 || !CarOperate.isHaveCar()){
			return;
		}
		
		int currentCarId = UserOperate.getCurrentCarID();
		int currentObjectId = UserOperate.getCurrentObjectID();
        List<CarInfo> infos =  SQLiteSingle.getInstance().queryAll(CarInfo.class);
        
		Log.i(TAG, "currentCarId==="+currentCarId);
		Log.i(TAG, "currentObjectId==="+currentObjectId);
		if(infos == null || infos.size() == 0) return;
		for(int i = 0;i < infos.size();i++) {
			int carId = infos.get(i).getCarID();
			int objId = infos.get(i).getObjectID();
			
			Log.i(TAG, "carId==="+carId);
			Log.i(TAG, "objId==="+objId);
			popupMap = new HashMap<String, Object>();
			// A row is marked as chosen only when both its car ID and its object ID equal the
			// current ones.
			if(currentCarId == carId && currentObjectId == objId) {
				popupMap.put(KEY_IMAGE, R.drawable.popup_choose);
			}else
				popupMap.put(KEY_IMAGE, R.drawable.popup_no_choose);
			// Plate numbers are paired with CarInfo rows by index, so carNumList must hold at
			// least as many entries as infos, or get(i) throws IndexOutOfBoundsException.
			popupMap.put(KEY_CARNUM, carNumList.get(i));
			popupMap.put(KEY_CAR_ID, carId);
			popupMap.put(KEY_OBJECT_ID, objId);
		    popupList.add(popupMap);
		}
	}
	/**
	 * 初始化PopupWindow
	 */
	private static void initPopupWindow(Context context) {
		ListView lv = (ListView) popupView.findViewById(R.id.listViewFilterPlateNumber);
		// Only the image and plate number are displayed; the two IDs stay in each map for the
		// click handler.
		SimpleAdapter sa = new SimpleAdapter(context, popupList,
				R.layout.ui_popup_item, new String[] { KEY_IMAGE, KEY_CARNUM },
				new int[] { R.id.popup_image_choose, R.id.popup_tv_phone });
		
		lv.setAdapter(sa); 
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				CarInfo car = new CarInfo();
				// The IDs are read back from the clicked row's map, and the CarInfo built here
				// carries only these two IDs.
				int carID = Integer.valueOf(popupList.get(position).get(KEY_CAR_ID).toString());
				int objectID = Integer.valueOf(popupList.get(position).get(KEY_OBJECT_ID).toString());
				car.setCarID(carID);
				car.setObjectID(objectID);
				UserOperate.setCurrentCarInfo(car);
				if (onEventListener != null) {
					onEventListener.onEvent(car);
					// The second callback reads the IDs back from UserOperate after
					// setCurrentCarInfo has stored the picked car.
					onEventListener.onEvent(UserOperate.getCurrentObjectID(), UserOperate.getCurrentCarID());
				}
				
				if(instance!=null && instance.isShowing()){
					instance.dismiss();
				}
			}
		});
	}
	
	// ---------------------------------------------------------------------
	/**
	 * 事件监听接口
	 *
	 */
	public interface EventListener {
		/**
		 * Called with the picked object ID and car ID after the current car has been updated.
		 */
		public void onEvent(int objId, int carId);
		public void onEvent(CarInfo car);
	}
}
