/*
 * Shows the cities available for offline map download, grouped by province, and starts or queues a
 * download when a city is tapped. Province names and city codes come from a SQLite file that is
 * copied from assets and opened through dbf. Each city code is matched against
 * OfflineMapUI.cityListMap, and each match is tagged with a status from
 * OfflineMapUI.cityDownloadingMap and the map manager's downloaded list. onCreateView must run
 * copyDataBase before any query. initMember then builds mData, which is shared with ExpandAdapter,
 * and a pause makes the list rebuild through mHandler the next time the page becomes visible.
 */
package com.briverex.remotecontrol.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.tools.app.AbsFgm;
import com.tools.ram.SDRam;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.adapter.OfflineProvineCityListAdapter;
import com.briverex.remotecontrol.sqlite.bean.CityInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @description 离线地图省份列表界面
 * 
 */
public class OfflineProvineCityListFgm extends AbsFgm implements ExpandableListView.OnChildClickListener,View.OnClickListener{
	private final static String TAG = OfflineProvineCityListFgm.class.getSimpleName();
	private ExpandableListView mProvineCityListView;
	private EditText et_search_addpoint_input;
	private ImageView iv_search_addpoint_search_clear;
	private LinearLayout default_show_list;
	private ListView city_list;
	private BaseAdapter listAdapter;
	private ExpandAdapter mAdapter = null;
	/**
	 * One inner list per province row from getProSet, in cursor order; inner list i holds the
	 * matched cities whose province_id is i+1.
	 */
	private List<List<CityInfo>> mData= new ArrayList<List<CityInfo>>();
	private String[] mProvinceStrings = null;
	int gPosition = 0;
	/**
	 * Group position that the group click handler last expanded, or -1 when none is open.
	 */
	private int sign = -1;
	/**
	 * proset, citset and searchCitset are reused buffers that each query clears first; getCitSet
	 * returns citset itself, so a caller must finish reading it before the next call.
	 */
	private List<String> proset = new ArrayList<String>();
	private List<String> citset = new ArrayList<String>();
	private List<String> searchCitset = new ArrayList<String>();
	/**
	 * Search results; after initAdapter this is the same list object the ListView adapter holds,
	 * so clearing it empties the visible results.
	 */
	private List<CityInfo> citylist= new ArrayList<CityInfo>();
	private static String DB_NAME = "db_offmap.db"; // 数据库名称
	private static String ASSETS_NAME = "db_weather.db";//assets文件夹下的数据库
	/**
	 * Set in onCreateView and read by copyDataBase to build dbf.
	 */
	public static String DB_PATH = ""; // 在手机里存放数据库的位置
	/**
	 * Assigned in copyDataBase; the province and city queries open this file, so they need
	 * copyDataBase to have run first.
	 */
	public File dbf;
	/**
	 * Set in onPause and cleared after a reload, so a rebuild happens only after the page has been
	 * paused.
	 */
	private boolean hasReloadCityList=false;
	private final int RELOAD_CITY_LIST  = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e(TAG,"onCreate");
		initData();
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Files dir plus the app path plus "/weather/"; must be set before copyDataBase, which
		// builds both the folder and dbf from it.
		DB_PATH = ui.getFilesDir().getAbsolutePath()+ SDRam.getAppPath() + "/weather/";
		copyDataBase();
		return inflater.inflate(R.layout.offline_province_city_view, container, false);
	}
	@Override
	protected void initControl() {
		mProvineCityListView = (ExpandableListView)ui.findViewById(R.id.province_city_list);
		et_search_addpoint_input = (EditText)ui.findViewById(R.id.et_search_addpoint_input);
		iv_search_addpoint_search_clear = (ImageView)ui.findViewById(R.id.iv_search_addpoint_search_clear);
		default_show_list = (LinearLayout) ui.findViewById(R.id.default_show_list);
		city_list = (ListView)ui.findViewById(R.id.city_list);
	}
	@Override
	protected void initControlEvent() {
		// Keeps at most one group open. From sign -1, tapping group 3 expands it and sets sign to
		// 3. Tapping 3 again collapses it and resets sign to -1. Tapping 5 while 3 is open
		// collapses 3, expands 5 and sets sign to 5.
		mProvineCityListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// 展开被选的group
				if (sign==-1) {
					// 展开被选的group
					mProvineCityListView.expandGroup(groupPosition);
					// 设置被选中的group置于顶端
					mProvineCityListView.setSelectedGroup(groupPosition);
					sign = groupPosition;
				} else if (sign==groupPosition) {
					mProvineCityListView.collapseGroup(sign);
					sign = -1;
				} else {
					mProvineCityListView.collapseGroup(sign);
					// 展开被选的group
					mProvineCityListView.expandGroup(groupPosition);
					// 设置被选中的group置于顶端
					mProvineCityListView.setSelectedGroup(groupPosition);
					sign = groupPosition;
				}
				// Returning true consumes the click, so the view's own expand and collapse toggle
				// does not also run.
				return true;
			}
		});
		
		//输入框搜索
		et_search_addpoint_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs a search on every edit, including the setText("") done by the clear button,
				// which empties the results.
				if(s!=null){
					Log.e(TAG,"afterTextChanged():"+s.toString());
					searchInputTips(s.toString());
				}
			}
		});
		
		et_search_addpoint_input.setOnClickListener(this);
		// Touching the field re-shows the result list when text remains; returning false lets the
		// EditText still take focus and place the cursor.
		et_search_addpoint_input.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.e(TAG,"onTouch:进入onTouch");
				if(et_search_addpoint_input.getText().length()>0){
					iv_search_addpoint_search_clear.setVisibility(View.VISIBLE);
					default_show_list.setVisibility(View.GONE);
					city_list.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});
		iv_search_addpoint_search_clear.setOnClickListener(this);
		city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows with status 2 (in a task) or 4 (downloaded) ignore taps.
				if(citylist!=null&&citylist.size()>position){
					CityInfo info = citylist.get(position);
					if(info.getStatus()==2||info.getStatus()==4){
						return;
					}
					String cityName =  info.getCityName();
					// cityDownloadingMap is keyed by city name, so a city already queued or
					// downloading is skipped.
					if (OfflineMapUI.cityDownloadingMap
							.containsKey(cityName)) {
						return;
					}else{
						
						downloadMap(info);
							// downloadMap has set the tapped item's status, so the row redraws
							// with its new label.
							listAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	@Override
	protected void initMember() {
		// Rebuilds only when empty, so a recreated view reuses the rows already built.
		if(mData==null||mData.isEmpty()){
			getCurProCityList();
		}
		// The adapter receives the same mData object, so getCurProCityList refilling it in place
		// is enough for notifyDataSetChanged to show the new rows.
		mAdapter = new ExpandAdapter(ui, mData);
		//去掉分组指示器
		mProvineCityListView.setGroupIndicator(null);
		//设置数据
		mProvineCityListView.setAdapter(mAdapter);
		mProvineCityListView.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
		mProvineCityListView.setOnChildClickListener(this);
	}
	
	@Override
	protected void onStartLoader() {
	}
	
	@Override
	protected byte[] doInBackgroundLoader(){
		return null;
	}
	
	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] result){
	}
	@Override
	public void onResume() {
		Log.e(TAG,"onResume");
		super.onResume();
	}
	private void printUserVisible(boolean isVisibleToUser){
		Log.e(TAG,"setUserVisibleHint "+isVisibleToUser+" this.isVisible: "+this.isVisible()+" isInLayout:"+this.isInLayout()+" isAdded:"+this.isAdded()+"isDetached:"+this.isDetached()+" isHidden;"+this.isHidden()+"isResumed;"+this.isResumed());		
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RELOAD_CITY_LIST:
				if (OfflineMapUI.amapManager == null) {
					return;
				}
				getCurProCityList();
				if(mAdapter != null){
					mAdapter.notifyDataSetChanged();
					// The flag is cleared only when an adapter existed to refresh.
					hasReloadCityList =false;
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    printUserVisible(isVisibleToUser);
	    // Reloads only on becoming visible after a pause, so status changes made while away, such
	    // as finished downloads, show up.
	    if (isVisibleToUser&&hasReloadCityList) {
	    	Log.e(TAG, "reloadCityList");
			Message msg = new Message();
			msg.what = RELOAD_CITY_LIST;
			mHandler.sendMessage(msg);
	    }
		super.setUserVisibleHint(isVisibleToUser);
	}
	@Override
	public void onPause() {
		Log.e(TAG,"暂停");
		InputMethodManager imm = (InputMethodManager) ui
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard if one is showing for the focused view.
		if (imm.isActive() && ui.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(ui.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		hasReloadCityList=true;
		super.onPause();
	}
	/**
	 * Runs only when no city is downloading or waiting. It rebuilds cityListMap from the map
	 * manager, keyed by trimmed city code, then restores unfinished downloads from preferences
	 * into cityDownloadingMap.
	 */
	public void initData() {
		//如果没有正在下载或者等待下载的城市，则更新离线地图的城市列表
		if(OfflineMapUI.cityDownloadingMap.isEmpty()){
			if (OfflineMapUI.amapManager == null) {
				return;
			}
			ArrayList<OfflineMapCity> list = OfflineMapUI.amapManager.getOfflineMapCityList();
			if (list == null) {
				return;
			}
			if(OfflineMapUI.cityListMap!=null){
				OfflineMapUI.cityListMap.clear();
			}
			int listSize = list.size();
			for (int i = 0; i < listSize; i++) {
				OfflineMapCity offCity = list.get(i);
				OfflineMapUI.cityListMap.put(offCity.getCode().trim(), offCity);
			}
			getDownloadingList();
		}
	}
	/**
	 * 当前省的城市列表
	 */
	public void getCurProCityList() {
		// Fills cityListMap from the map manager when it is empty, then rebuilds mData from the
		// database. City codes with no match in cityListMap are skipped, so a province group can
		// be empty.
		if(OfflineMapUI.cityListMap.isEmpty()){
			Log.e(TAG,"cityListMap==null 重新加载");
			ArrayList<OfflineMapCity> cityList = OfflineMapUI.amapManager.getOfflineMapCityList();
			if(cityList==null){
				return ;
			}
			int cityListSize = cityList.size();
			for (int t = 0; t < cityListSize; t++) {
				OfflineMapCity city = cityList.get(t);
				OfflineMapUI.cityListMap.put(city.getCode().trim(), city);
				Log.e(TAG," 城市 "+city.getCity()+" 代码 "+city.getCode());
			}
		}
		mData.clear();
		mProvinceStrings = getProSet();
		// Names of cities already downloaded, used below to mark status 4.
		List<OfflineMapCity> offCityList = OfflineMapUI.amapManager.getDownloadOfflineMapCityList();
		List<String> offCityNameList = new ArrayList<String>();
		for(OfflineMapCity city: offCityList){
			Log.e(TAG, "已下载 "+city.getCity());
			offCityNameList.add(city.getCity());
		}
		for (int i = 0; i < mProvinceStrings.length; i++) {
			List<CityInfo> list = new ArrayList<CityInfo>();
			List<String> childs = getCitSet(i+1);
			int childsSize = childs.size();
			for (int j = 0; j < childsSize; j++) {
				if(OfflineMapUI.cityListMap!=null&&!OfflineMapUI.cityListMap.isEmpty()&&OfflineMapUI.cityListMap.containsKey(childs.get(j))){
					OfflineMapCity info =OfflineMapUI.cityListMap.get(childs.get(j)); 
					// Size in bytes to megabytes. For example, 15728640 bytes gives 15.0, shown as
					// "15.00", and 524288 gives "0.50", since the pattern keeps at least one
					// integer digit and two decimals.
					float scale =  info.getSize()/1024f/1024f;
					DecimalFormat fnum  =   new  DecimalFormat("##0.00");
					String filesize  =  fnum.format(scale);
					String cityName = info.getCity();
					String cityCode = info.getCode();
					CityInfo item = new CityInfo(i,cityName,cityCode,filesize);
					//任务中为2，未下载为0，已下载为4
					if (OfflineMapUI.cityDownloadingMap.containsKey(cityName)) {
						item.setStatus(2);
					} else {
						if(offCityNameList.contains(cityName)){
							item.setStatus(4);
						}else{
							item.setStatus(0);
						}
					}
					list.add(item);
				}
			}
			mData.add(list);
		}
		Log.e(TAG,"mData.size: "+mData.size());
		}
	
	/**
	 * 获取偏好中保存的地图列表-未下载完成的
	 */
	public void getDownloadingList() {
		// Each preference value is a comma-separated record of status, status name, city code and
		// completion code. For example, "2,name,code,40" restores status 2 and completion 40 for
		// the city found by that code. Values with another field count, or whose code is not in
		// cityListMap, are skipped. A non-numeric first or fourth field throws
		// NumberFormatException out of this method.
		SharedPreferences preCityPrefs = getActivity()
				.getSharedPreferences("preCityPrefs", Context.MODE_PRIVATE);
		Map<String, ?> cityPreMap = preCityPrefs.getAll();
		Map<String, String> recordCityMap = new HashMap<String, String>();
		recordCityMap.clear();
		if(cityPreMap!=null){
			for (Map.Entry<String, ?> entry : cityPreMap.entrySet()) {
				String name = (String) entry.getValue();
				if(!recordCityMap.containsKey(name)){
					String statusInfo = (String) entry.getValue();
					String[] statusInfos = statusInfo.split(",");
					OfflineMapCity info = null;
					if(statusInfos.length==4){
						String cityCode = statusInfos[2];
						info = OfflineMapUI.cityListMap.get(cityCode);
					} else {
						continue;
					}
					if(info!=null&&!info.equals("")){
						float scale =  info.getSize()/1024f/1024f;
						DecimalFormat fnum  =  new  DecimalFormat("##0.00");
						String filesize  =  fnum.format(scale);
						CityInfo item = new CityInfo(0,info.getCity(),info.getCode(),filesize);
						item.setStatus(Integer.parseInt(statusInfos[0]));
						item.setStatusName(statusInfos[1]);
						item.setCompleteCode(Integer.parseInt(statusInfos[3]));
						// Stored under the trimmed city name, the key every lookup in this class
						// uses.
						OfflineMapUI.cityDownloadingMap.put(info.getCity().trim(), item);
					}
				}
			}
		}
	}
	/**
	 * 新增正在下载列表
	 * @param cityInfo
	 * @param type 1:新下载；2：等待；3：下载失败
	 */
	public void addDownloadingList(CityInfo cityInfo, int type){
		// Builds a new entry from the cityListMap record for the city's code and stores it under
		// the trimmed city name, replacing any earlier entry. Type 1 sets status 0 and makes it
		// the current download. Type 2 sets status 2 (waiting). Type 3 sets status 11, makes it
		// current and stops the manager. Any other type leaves the status unset.
		if(cityInfo!=null){
			String cityCode = cityInfo.getCityCode();
			OfflineMapCity info = OfflineMapUI.cityListMap.get(cityCode);
			float scale =  info.getSize()/1024f/1024f;
			DecimalFormat fnum  =  new  DecimalFormat("##0.00");
			String filesize  =  fnum.format(scale);
			CityInfo item = new CityInfo();
			item.setCityName(info.getCity().trim());
			item.setCityCode(info.getCode());
			item.setCompleteCode(info.getcompleteCode());
			item.setFilesize(filesize);
			if(type == 1){
				item.setStatusName("正在下载...0%");
				item.setStatus(0);
				OfflineMapUI.downloadCityInfo = item;
			} else if(type == 2){
				item.setStatusName("等待中...");
				item.setStatus(2);
			} else if (type == 3) {
				item.setStatusName("正在下载...0%");
				item.setStatus(11);
				OfflineMapUI.downloadCityInfo = item;
				OfflineMapUI.amapManager.stop();
			}
			OfflineMapUI.cityDownloadingMap.put(info.getCity().trim(), item);
		}
	}
	/**
	 * 省份列表
	 * @return
	 */
	public String[] getProSet() {
		// Reads the name column of every provinces_off row. It returns a new array, or null when
		// there are no rows or the query throws; the exception is printed and swallowed, and the
		// cursor and database are closed either way.
		proset.clear();
		SQLiteDatabase db1 = null;
		Cursor cursor = null;
		String[] strings = null;
		try {
			db1 = SQLiteDatabase.openOrCreateDatabase(dbf, null);
			if (db1 == null) {
				return null;
			}
			cursor = db1.query("provinces_off", null, null, null, null, null, null);
			if (cursor == null) {
				return null;
			}
			while (cursor.moveToNext()) {
				String pro = cursor.getString(cursor
						.getColumnIndexOrThrow("name"));
				proset.add(pro);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db1 != null)
				db1.close();
		}
		
		if (proset.size()>0) {
			strings = new String[proset.size()];
			proset.toArray(strings);
		}
		return strings;
	}
	/**
	 * 城市列表
	 * @param pro_id
	 * @return
	 */
	public List<String> getCitSet(int pro_id) {
		// Returns the city codes for one province id in table order, using the shared citset list.
		citset.clear();
		SQLiteDatabase db1 = SQLiteDatabase.openOrCreateDatabase(dbf, null);
		Cursor cursor = db1.query("citys_off", null, "province_id=" + pro_id,
				null, null, null, null);
		while (cursor.moveToNext()) {
			String pro = cursor.getString(cursor
					.getColumnIndexOrThrow("city_code"));
			citset.add(pro);
		}

		cursor.close();
		db1.close();
		return citset;
	}
	/**
	 * 城市列表
	 * @param cityName
	 * @return
	 */
	public List<CityInfo> getCityInfoListByName(String cityName) {
		// Finds city codes whose name contains the keyword, using a bound LIKE argument wrapped in
		// %. Returns null when no row matched. Otherwise it returns a list, which can still be
		// empty when no code is in cityListMap. Status is decided as in getCurProCityList, with
		// group index 0.
		searchCitset.clear();
		SQLiteDatabase db1 = SQLiteDatabase.openOrCreateDatabase(dbf, null);
		Cursor cursor = db1.query("citys_off", null, "city_name like ?",
				new String[] { "%" + cityName + "%" }, null, null, null);
		List<CityInfo> list = null;
		while (cursor.moveToNext()) {
			String pro = cursor.getString(cursor
					.getColumnIndexOrThrow("city_code"));
			searchCitset.add(pro);
		}
		cursor.close();
		db1.close();
		//已下载的城市名称
		List<OfflineMapCity> offCityList = OfflineMapUI.amapManager.getDownloadOfflineMapCityList();
		List<String> offCityNameList = new ArrayList<String>();
		for(OfflineMapCity city: offCityList){
			Log.e(TAG, " getOfflineMapCity："+city.getCity());
			offCityNameList.add(city.getCity());
		}
		if(searchCitset != null && searchCitset.size() > 0){
			list = new ArrayList<CityInfo>();
			int childSize = searchCitset.size();
			if(OfflineMapUI.cityListMap!=null&&!OfflineMapUI.cityListMap.isEmpty()){
				for (int j = 0; j < childSize; j++) {
					if(OfflineMapUI.cityListMap.containsKey(searchCitset.get(j))){
						OfflineMapCity info =OfflineMapUI.cityListMap.get(searchCitset.get(j)); 
						float scale =  info.getSize()/1024f/1024f;
						DecimalFormat fnum  =   new  DecimalFormat("##0.00");
						String filesize  =  fnum.format(scale);
						CityInfo item = new CityInfo(0, info.getCity(), info.getCode(), filesize);
						if (OfflineMapUI.cityDownloadingMap.containsKey(item
								.getCityName())) {
							item.setStatus(2);
						} else {
							if(offCityNameList.contains(item.getCityName())){
								item.setStatus(4);
							}else{
								item.setStatus(0);
							}
						}
						list.add(item);
					}
				}
			}
		}
		return list;
	}
	protected void searchInputTips(String keywords) {
		Log.e(TAG,"searchInputTips():keywords:"+keywords);
		// Clearing first matters: after an earlier search citylist is the adapter's own list, so
		// an empty or rejected keyword just refreshes it to show nothing.
		citylist.clear();
		// Keywords containing an apostrophe are rejected before any query.
		if (isEmptyString(keywords)||keywords.indexOf("'")!=-1) {
			if (!(listAdapter == null)) {
				listAdapter.notifyDataSetChanged();
			}
			return;
		}
		if(et_search_addpoint_input.getText().length()>0){
			iv_search_addpoint_search_clear.setVisibility(View.VISIBLE);
			default_show_list.setVisibility(View.GONE);
			city_list.setVisibility(View.VISIBLE);
		}
		List<CityInfo> list = getCityInfoListByName(keywords);
		if (list != null&&list.size()>0) {
			Log.e(TAG,"List<CityInfo>列表数据:"+list.size());
			// A non-empty result replaces the list. When there are no results, citylist stays the
			// cleared list and the view shows no rows.
			citylist = list;
		}else{
			Log.e(TAG,"List<CityInfo>列表数据为空");
		}
		// A new adapter is bound on every search, to whatever list citylist now holds.
		initAdapter(city_list, citylist);
		listAdapter.notifyDataSetChanged();
	}
	/**
	 * 下载地图
	 * 
	 * @param info
	 */
	private void downloadMap(CityInfo info) {
		// Cities already in the downloaded list get a prompt and status 4. Otherwise the city is
		// queued as waiting when any entry in cityDownloadingMap has status 0, 10 or 11, or
		// started at once when none does.
		if (info == null) {
			return;
		}
		String cityName = info.getCityName();
		
		boolean isExist = false;
		
		List<OfflineMapCity> list = OfflineMapUI.amapManager.getDownloadOfflineMapCityList();
		int listSize = list.size();
		for( int i = 0; i < listSize; i++){
			OfflineMapCity obj = list.get(i);
			Log.e(TAG, "Downloaded"+" cityname:"+cityName+"  have download "+obj.getCity());
			if(cityName.equals(obj.getCity())){
				isExist = true;
				break;
			}
		}
		if (isExist) {
			Prompt.getInstance(context).show(R.drawable.tools_prompt_warning, info.getCityName()+" 已下载完成");
			info.setStatus(4);
			return;
		}
		boolean isDownloading =false;
		for (Map.Entry<String, CityInfo> entry : OfflineMapUI.cityDownloadingMap.entrySet()) {
			String cityN = entry.getKey();
			CityInfo cityInfo = entry.getValue();
			Log.e(TAG, "cityN"+cityN+"  getStatus:"+cityInfo.getStatus());
			int status = cityInfo.getStatus();
			if (status == 0||status == 11||status == 10) {
				isDownloading = true;
				break;
			}
		}
		if(isDownloading){
			addDownloadingList(info,2);//城市列表等待下载
		}else{
			try {
				// A false return is recorded as a failed start (type 3); an AMapException only
				// shows a prompt and adds no entry.
				if(OfflineMapUI.amapManager.downloadByCityName(cityName)){
					addDownloadingList(info,1);//正在下载
				}else{
					Log.e(TAG, "下载失败 cityName:"+cityName);
					addDownloadingList(info,3);//正在下载，下载失败
				}
			} catch (AMapException e) {
				e.printStackTrace();
				OfflineMapUI.promtAMapException(context, e);
			}
		}
		// Every path past the downloaded check, the exception path included, marks the caller's
		// row as 2 so it shows as in a task.
		info.setStatus(2);
	}
	/**
	 * 复制数据库到手机指定文件夹下
	 */
	private void copyDataBase() {
		// Copies the asset database into DB_PATH/DB_NAME only when that file does not exist yet,
		// so an existing copy is never overwritten by a newer asset. dbf is assigned only if the
		// asset opens; otherwise the IOException is printed and dbf stays as it was.
		try {
			InputStream myInput = ui.getAssets().open(ASSETS_NAME);
			try {

			File dir = new File(DB_PATH);
			if (!dir.exists())// 判断文件夹是否存在,不存在就新建一个
			{
				dir.mkdirs();
			}
			dbf = new File(DB_PATH+DB_NAME);
			if (!dbf.exists()) // 判断数据库文件是否存在，若不存在则执行复制
			{
			// 输出流
			OutputStream myOutput = new FileOutputStream(dbf,false);
			try {

			// 文件内容
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop; both streams are closed in
			// the finally blocks.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			// 关闭文件流
			myOutput.flush();
			} finally {
				myOutput.close();
			}
			}
			} finally {
				myInput.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	protected void initAdapter(ListView listView, List<CityInfo> citylist) {
		listAdapter = new OfflineProvineCityListAdapter(context, citylist);
		listView.setAdapter(listAdapter);
	}
	@Override
	public boolean onChildClick(ExpandableListView parent, View view,
			int groupPosition, int childPosition, long id) {
		if (mData != null) {
			// Status 2 or 4 rows ignore taps, and a missing network connection only shows a
			// prompt; every path returns true to consume the click.
			CityInfo info = mData.get(groupPosition).get(childPosition);
			if (info.getStatus() == 2||info.getStatus() == 4) {
				return true;
			}
			if(!OfflineMapUI.isNetAvailable(context)){
				Prompt.getInstance(context).show(R.drawable.tools_prompt_warning, "网络未连通，请检查网络！");
				return true;
			}else {
				String cityName = mData.get(groupPosition).get(childPosition).getCityName();
				String cityCode = mData.get(groupPosition).get(childPosition).getCityCode();
				Log.e(TAG,"onChildClick cityName:"+cityName+" cityCode:"+cityCode);
				if (OfflineMapUI.cityDownloadingMap.containsKey(cityName)) {
					Prompt.getInstance(context).show(R.drawable.tools_prompt_warning, "地图下载中");
					return true;
				}else{
					downloadMap(info);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
		return true;
	}
	/*
	 * GroupViewHolder
	 */
	private class GroupViewHolder {
		TextView mPrivinceName;
		ImageView imageView_btn;
	}
	/*
	 * ChildViewHolder
	 */
	private class ChildViewHolder {
		TextView mCityName;
		TextView mfileSize;
	}
	/**
	 * Uses the fragment's mData list for rows and its own getProSet result for group titles; both
	 * come from provinces_off in the same order, so group i lines up with title i.
	 */
	public class ExpandAdapter extends BaseExpandableListAdapter {
		private LayoutInflater mInflater = null;
		private String[] mGroupStrings = null;
		private List<List<CityInfo>> mData = null;
		private Context mContext;
		public ExpandAdapter(Context ctx, List<List<CityInfo>> list) {
			super();
			mContext = ctx;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mGroupStrings = OfflineProvineCityListFgm.this.getProSet();
			mData = list;
		}
		public void setData(List<List<CityInfo>> list) {
			mData = list;
		}
		@Override
		public int getGroupCount() {
		 // The group count comes from mData, not the title array.
		 return mData.size();
		}
		@Override
		public int getChildrenCount(int groupPosition) {
		 return mData.get(groupPosition).size();
		}
		@Override
		public List<CityInfo> getGroup(int groupPosition) {
		 return mData.get(groupPosition);
		}
		@Override
		public CityInfo getChild(int groupPosition, int childPosition) {
		 return mData.get(groupPosition).get(childPosition);
		}
		@Override
		public long getGroupId(int groupPosition) {
		 // IDs are positions and hasStableIds is false, so IDs are not kept across data changes.
		 return groupPosition;
		}
		@Override
		public long getChildId(int groupPosition, int childPosition) {
		 return childPosition;
		}
		@Override
		public boolean hasStableIds() {
		 return false;
		}
		@SuppressLint("InflateParams")
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.offline_listview_child_select, null);
			}

			GroupViewHolder holder;
			// The holder is built once per row view and kept in its tag, so later binds skip the
			// findViewById calls.
			if (convertView.getTag() == null) {

				holder = new GroupViewHolder();
				holder.mPrivinceName = (TextView) convertView
						.findViewById(R.id.txt_privince_name);
				holder.imageView_btn = (ImageView) convertView
						.findViewById(R.id.imageView_btn);
				convertView.setTag(holder);

			} else {

				holder = (GroupViewHolder) convertView.getTag();

			}
			Log.e(TAG,"getGroupView "+groupPosition);
			holder.mPrivinceName.setText(mGroupStrings[groupPosition]);
			// The arrow image follows the expanded state on every bind, because recycled views
			// carry the last state.
			if (isExpanded) {
				holder.imageView_btn
						.setImageResource(R.drawable.btn_offline_privince_up_seletor);
			} else {
				holder.imageView_btn
						.setImageResource(R.drawable.btn_offline_privince_down_seletor);
			}
			return convertView;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.offline_listview_child_select_item, null);
			}

			ChildViewHolder holder;
			// For child rows the tag is set only after binding a non-null item, so a view is
			// looked up again until then.
			if (convertView.getTag() == null) {

				holder = new ChildViewHolder();

				holder.mCityName = (TextView) convertView
						.findViewById(R.id.txt_cityName);
				holder.mfileSize = (TextView) convertView
						.findViewById(R.id.txt_file_size);

			} else {

				holder = (ChildViewHolder) convertView.getTag();

			}
			CityInfo info = getChild(groupPosition, childPosition);
			if(info != null){
				holder.mCityName.setText(info.getCityName());
				// Status 2 shows "任务中", 4 shows "已下载", and any other status shows the size with
				// "M", for example "15.00M".
				if(info.getStatus() == 2){
					holder.mfileSize.setText("任务中");
				}else if(info.getStatus() == 4){
					holder.mfileSize.setText("已下载");
				}else {
					holder.mfileSize.setText(info.getFilesize()+"M");
				}
				convertView.setTag(holder);
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
		 return true;
		}
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		// Resets to the province list. The setText("") also triggers afterTextChanged, which
		// clears the search results.
		case R.id.iv_search_addpoint_search_clear:
			city_list.setVisibility(View.GONE);
			default_show_list.setVisibility(View.VISIBLE);
			iv_search_addpoint_search_clear.setVisibility(View.GONE);
			et_search_addpoint_input.setText("");
			et_search_addpoint_input.setHint("请输入城市");
			break;
		default:
				break;
		}
	}
}
