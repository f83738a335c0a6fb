/*
 * Lists the stored cars by plate number and opens ViolationQueryDetailsUI for the one tapped.
 * initMember fetches the CarInfo list from CarOperate, getList turns each non-null entry into a
 * map with three keys, and setAdapter binds the plate-number column to the rows. Because
 * carInfoList backs the adapter, a tapped position indexes the same map, whose values are passed
 * on as the extras "aaa", "bbb" and "ccc". The loader hooks do nothing.
 */
package com.briverex.remotecontrol.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.tools.app.AbsFgm;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.operate.CarOperate;
import com.briverex.remotecontrol.sqlite.bean.CarInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViolationQueryFgm extends AbsFgm {

	private static final String TAG = ViolationQueryFgm.class.getSimpleName();
	
	 /**
	  * Map keys for each row; only KEY_VEHICLE_NUM is shown in the list.
	  */
	 public static final String KEY_ENGINE_NUM = "key_engine_num";
	 public static final String KEY_VEHICLE_NUM = "key_vehicle_num";
	 public static final String KEY_VIN_NUM = "key_vin_num";

	private ListView listView_violation_query;
	
	private List<CarInfo> pNumberInfos;
	/**
	 * Rows in the same order as the ListView, so a click position indexes this list directly.
	 */
	public List<Map<String, Object>> carInfoList; 
    /**
     * Reassigned for every car in getList, so after loading it refers to the last row's map.
     */
    public Map<String, Object> map;
	
	@Override
	protected void initControl() {
		// Looked up through the host activity, so the view must already be in the activity's view
		// hierarchy.
		listView_violation_query = (ListView)ui.findViewById(R.id.listView_violation_query);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ui_violation_query, container,
				false);
		return view;
	}

	@Override
	protected void initControlEvent() {
		listView_violation_query.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(ui,ViolationQueryDetailsUI.class);
			
				Bundle bundle = new Bundle();
				if (carInfoList != null && carInfoList.get(position) != null) {
					// The VIN goes under "bbb", read there as CarCode, and the engine number under
					// "ccc", read as DriveCode.
					bundle.putString("aaa",(String) carInfoList.get(position).get(KEY_VEHICLE_NUM));
					bundle.putString("bbb",(String) carInfoList.get(position).get(KEY_VIN_NUM));
					bundle.putString("ccc",(String) carInfoList.get(position).get(KEY_ENGINE_NUM));
					
					intent.putExtras(bundle);
					// The new screen is started with FLAG_ACTIVITY_NEW_TASK.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}

			}

		});
	}
   

	@Override
	protected void initMember() {
		// Created before getList fills it and setAdapter binds it; that order keeps rows and click
		// positions aligned.
		carInfoList = new ArrayList<Map<String, Object>>();
		
		pNumberInfos = CarOperate.getCarInfoList();
		getList();//获取车牌号和车架号
		setAdapter();//将车牌号和车架号装载到ListView
	}

	protected void getList() {
		 System.out.println("getList.............");
	        if(pNumberInfos != null) {
	            System.out.println("pNumberInfos != null: size="+pNumberInfos.size());
	            for(CarInfo info : pNumberInfos) {
	              // Null entries are skipped, so there is one row per non-null car.
	              if (info!= null) {
	            	 System.out.println("info != null: vehiclenum--->" + info.getVehicleNum()+",vin-->"+info.getVIN()+",engine--->"+info.getEngine());
	                // 取出一个对象
	                map = new HashMap<String, Object>();  
                    map.put(KEY_VEHICLE_NUM,info.getVehicleNum());// 车牌号（键值对）
                    map.put(KEY_VIN_NUM,info.getVIN());// 车架号（键值对）
                    map.put(KEY_ENGINE_NUM,info.getEngine());// 车发动机号（键值对）
                    carInfoList.add(map);
	              }
	          }
	        }
	}

	/** 使用SimpleAdapter显示车牌号
	 * */
	protected void setAdapter() {
		// Each row shows only the vehicle number, in tv_for_violation_query.
		SimpleAdapter adapter = new SimpleAdapter(ui, 
				carInfoList,
				R.layout.ui_listview_violation_query,
				new String[] {KEY_VEHICLE_NUM},
				new int[] {R.id.tv_for_violation_query}
		);
		listView_violation_query.setAdapter(adapter);
	}

	@Override
	protected void onStartLoader() {

	}

	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> arg0, byte[] arg1) {

	}

}
