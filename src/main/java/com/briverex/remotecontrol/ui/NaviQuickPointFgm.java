/*
 * Lets the user pick a navigation point from three lists that share one ListView: saved
 * destination history, saved search keywords, and live input tips fetched as the user types. The
 * field titleStatus records which list is showing, and the click handlers use it to decide what a
 * tapped row or the clear-history bar means. Data comes from SQLite tables read through
 * SQLiteSingle and from input-tip callbacks of AssistedSearch. A choice is passed back to the host
 * activity as an Intent result, either directly or after a POI search activity returns. The views
 * must be bound in initControl before initControlEvent and initMember use them.
 */
package com.briverex.remotecontrol.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.geocoder.Geocoder;
import com.tools.amap.AssistedSearch;
import com.tools.amap.Constants;
import com.tools.amap.http.bean.InputTips2Bean;
import com.tools.app.AbsFgm;
import com.tools.app.AbsListFgm;
import com.tools.app.TitleBar;
import com.tools.map.Poi;
import com.tools.share.SharePresSingle;
import com.tools.sqlite.SQLiteSingle;
import com.tools.sqlite.SQLiteTable;
import com.tools.util.DatetimeUtil;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.bean.POICommonBean;
import com.briverex.remotecontrol.operate.AMapHttpOperate;
import com.briverex.remotecontrol.operate.NavigationOperate;
import com.briverex.remotecontrol.ram.NavigationRam;
import com.briverex.remotecontrol.ram.SharePresSet;
import com.briverex.remotecontrol.sqlite.bean.NaviHistoryInfo;
import com.briverex.remotecontrol.sqlite.bean.SearchKeyWdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NaviQuickPointFgm extends AbsFgm{
	private static final String TAG = NaviQuickPointFgm.class.getSimpleName();
	private TitleBar titleBar = null;
	/**
	 * Timing marks for the elapsed-time log lines; startTime is overwritten by onCreateView and by
	 * both table-reading methods.
	 */
	long startTime;
	long endTime;
	long startTime2;
	long endTime2;
	/**
	 * Search origin packed into each Poi sent to the search screen; initMember replaces this
	 * placeholder before any search can start.
	 */
	private LatLonPoint myPoint = new LatLonPoint(0,0);
	
	/**
	 * Destination history rows, newest first, each a map with the string keys "title", "lat" and
	 * "lng" that addHistoryPoint later joins into its result.
	 */
	List<Map<String,String>> historyPointList = new ArrayList<Map<String,String>>();
	List<String> keyWordList = new ArrayList<String>();
	/**
	 * Tip names in server order; the same list object backs inputTipsListViewAdapter, so it is
	 * cleared and refilled in place rather than replaced.
	 */
	private List<String> inputTipsList = new ArrayList<String>();
	private EditText et_search_addpoint_input;
	private Button btn_add_current;
    private ImageView iv_search_addpoint_voice;
    private ImageView iv_search_addpoint_search_clear;
    private Button btn_search_addpoint;
    private ListView listview_search_addpoint_result;
    private LinearLayout clear_history_point;
    
    private InputTipsListViewAdapter inputTipsListViewAdapter = null;
    private List<InputTips2Bean> listInputTipsSearchResult = null;
    
    private HistoryListViewAdapter historyListViewAdapter = null;
    private KeyWordListViewAdapter keyWordAdapter = null;
    
    /**
     * Which list the shared ListView shows; ListItemOnClick, WidgetOnClick and TitleRightClick all
     * branch on it.
     */
    private TitleStatus titleStatus = TitleStatus.Main;
    
    /**
     * Static flag set true at the end of initMember and false in onDestroy, so it reflects whether
     * an instance is live between those two points.
     */
    public static boolean isActivate = false;
    
    /**
     * The three modes of the shared list: Main shows history, ShowKeyWord shows saved keywords,
     * ShowInputTips shows server tips.
     */
    public enum TitleStatus {
    	Main,
    	ShowKeyWord,
    	ShowInputTips
    }
	
    protected AssistedSearch assistedSearch = null;
    Geocoder geoCoder;
    private String mInitParams;
    private SharedPreferences mSharedPreferences;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Starts the timer that initMember logs once setup is done.
		startTime = DatetimeUtil.getCurrentMilliseconds();
		return inflater.inflate(R.layout.ui_navi_quickpoint, container, false);
	}
	
	@Override
	protected void initControl() {
		et_search_addpoint_input = (EditText) ui.findViewById(R.id.et_search_quick_input);
		iv_search_addpoint_voice = (ImageView) ui.findViewById(R.id.iv_search_quickpoint_voice);
		iv_search_addpoint_search_clear = (ImageView) ui.findViewById(R.id.iv_search_quickpoint_search_clear);
		btn_search_addpoint = (Button) ui.findViewById(R.id.btn_search_quickpoint);
		listview_search_addpoint_result = (ListView) ui.findViewById(R.id.listview_search_quickpoint_result);
		clear_history_point = (LinearLayout)ui.findViewById(R.id.navi_addpoint_ll_bottom);
		btn_add_current = (Button) ui.findViewById(R.id.btn_add_current);
		
		// Built here, before initControlEvent attaches its tip listener to it.
		assistedSearch = new AssistedSearch(ui);
	}
	
	@Override
	protected void initControlEvent() {
		WidgetOnClick widgetClick = new WidgetOnClick();
		btn_add_current.setOnClickListener(widgetClick);
		// Each tip response replaces the shown list: it is parsed, its "tips" array is turned into
		// beans, their names refill inputTipsList, the mode switches to ShowInputTips, the clear
		// bar is hidden and the tips adapter is set on the list. A response that fails the success
		// check or lacks "tips" leaves the screen unchanged.
		assistedSearch.setOnInputTipsListener(new AssistedSearch.InputTipsListener() {
			@Override
			public void onCompletedListener(String result) {
				if (AMapHttpOperate.isResultSuccessed(result)) {
					JSONObject jSONObject = JSON.parseObject(result);
					JSONArray jsonArray = jSONObject.getJSONArray("tips");
					if (jsonArray != null) {
						Log.e(TAG,"jsonArray size:"+jsonArray.size());
						listInputTipsSearchResult = JSON.parseArray(jsonArray.toJSONString(), InputTips2Bean.class);
						if (listInputTipsSearchResult != null) {
							Log.e(TAG,"listInputTipsSearchResult.size():"+listInputTipsSearchResult.size());
							inputTipsList.clear();
							for(InputTips2Bean tip : listInputTipsSearchResult){
								inputTipsList.add(tip.getName());
							}
							setCurrentStatus(TitleStatus.ShowInputTips);
							hideClearHistoryView();
							initInputTipsListView();
							setViewVisibility(listview_search_addpoint_result, true);
							AbsListFgm.refreshListView(inputTipsListViewAdapter);
						}
					}
				}
			}
		});
		// Every edit, including the empty text written by hideSearchManul, goes to
		// searchInputTips, which ignores empty input.
		et_search_addpoint_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void	afterTextChanged(Editable s) {
				if (s != null){
					Log.e(TAG, "afterTextChanged():"+s.toString());
					searchInputTips(s.toString());
				}				  
			}
		});
		clear_history_point.setOnClickListener(widgetClick);
		et_search_addpoint_input.setOnClickListener(widgetClick);
		// Touching an empty input switches to keyword mode; returning false lets the EditText
		// still handle the touch, so it gets focus and the cursor.
		et_search_addpoint_input.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(et_search_addpoint_input.getText().length()<1){
					showSearchManul();
				}

				return false;
			}
		});
		iv_search_addpoint_voice.setOnClickListener(widgetClick);
		btn_search_addpoint.setOnClickListener(widgetClick);
		listview_search_addpoint_result.setOnItemClickListener(new ListItemOnClick());
		iv_search_addpoint_search_clear.setOnClickListener(widgetClick);
	}
	
	@Override
	protected void initMember () {
		// Takes the origin from NavigationFgm; when that is null, falls back to the GPS values
		// saved in preferences, and each missing key defaults to the Beijing constant formatted as
		// a string and parsed back.
		myPoint = NavigationFgm.myPoint;
		if(myPoint==null){
			myPoint = new LatLonPoint(Constants.BEIJING.latitude, Constants.BEIJING.longitude);
			myPoint.setLatitude(Double.parseDouble(SharePresSingle.getInstance().
					getString(SharePresSet.keyGpsLat(), Constants.BEIJING.latitude+"")));
			myPoint.setLongitude(Double.parseDouble(SharePresSingle.getInstance().
					getString(SharePresSet.keyGpsLng(), Constants.BEIJING.longitude+"")));
		}
		// The history adapter must exist before showInitListView, which binds it and decides
		// whether the list and clear bar are visible.
		initHistoryListViewAdapter();
		showInitListView();
		initInputTipsListViewAdapter();
		geoCoder = new Geocoder(context);
		mInitParams = "appid=" + getString(R.string.app_id);
		// Read by showIatDialog for the engine and search-area preferences.
		mSharedPreferences = ui.getSharedPreferences(ui.getPackageName(), Activity.MODE_PRIVATE);
		isActivate = true;
		Log.e(TAG, TAG+" over time "+(DatetimeUtil.getCurrentMilliseconds()-startTime));
	}
	
	private void destroyMSC(){
		if (mSharedPreferences != null) {
			mSharedPreferences = null;
		}
	}
	
	/**
	 * Requests tips for non-empty text only, and only when a current location exists. A fix whose
	 * provider is not "network" is treated as GPS and searched by its coordinates. A network fix
	 * is searched by its city name instead. Results arrive later through the listener set in
	 * initControlEvent.
	 */
	protected void searchInputTips(String keywords) {
		Log.e(TAG,"searchInputTips():keywords:"+keywords);
		if (!isEmptyString(keywords)) {
			
			AMapLocation aMapLocation = NavigationOperate.getCurrentLocation();
			String cityName = null;
			if(aMapLocation==null){
				Log.e(TAG,"aMapLocation == null");
			}else{
				boolean isGpsLocation = false;
				if(!aMapLocation.getProvider().equals("network")){
					isGpsLocation = true;
					Log.e(TAG,"searchInputTips():不是网络定位，是gps定位");
				}
				if(isGpsLocation){
					assistedSearch.inputTips(aMapLocation.getLatitude(), aMapLocation.getLongitude(),keywords);
				}else {
					cityName = aMapLocation.getCity();
					assistedSearch.inputTips(cityName,keywords);
				}
				
			}
		}
	}
	
	/**
	 * Shows history in the list and sets the clear bar's visibility from whether any history
	 * exists.
	 */
	private void showInitListView(){
        initHistoryListView();
        initClearHistoryView(historyPointList);
	}
	
	/**
	 * Reads destination history newest first (ORDER BY _id DESC), passing the count from
	 * NavigationRam.getMaxCountHistory() to the query. Coordinates become strings through
	 * Double.toString, e.g. 39.9 becomes "39.9". Rows are appended without clearing the list
	 * first, and the adapter is created even when no rows were found.
	 */
	protected void initHistoryListViewAdapter() {
		Log.e(TAG, "initHistoryListViewAdapter()");
		startTime = DatetimeUtil.getCurrentMilliseconds();
		String sql = String.format("SELECT * FROM %s ORDER BY _id DESC;", SQLiteTable.getTableName(NaviHistoryInfo.class));
		List<NaviHistoryInfo> list = SQLiteSingle.getInstance().query(sql, NavigationRam.getMaxCountHistory(), NaviHistoryInfo.class);
		Log.e(TAG, TAG+" NaviHistoryInfo DB read time "+(DatetimeUtil.getCurrentMilliseconds()-startTime));
		if (list != null && list.size() > 0) {
			Log.e(TAG, "initHistoryListViewAdapter() list size:" + list.size());
			 for(NaviHistoryInfo bean : list){
				 Map<String,String> map = new HashMap<String, String>();
				 map.put("title",bean.getPointName());
				 map.put("lat", Double.toString(bean.getLat()));
				 map.put("lng",Double.toString(bean.getLon()));
				 historyPointList.add(map);
				 Log.e(TAG, "initHistoryListViewAdapter() list app mapl.....");
			 }
		}
		historyListViewAdapter = new HistoryListViewAdapter(context,historyPointList);
	}

	protected void initInputTipsListViewAdapter(){
		Log.e(TAG, "initInputTipsListViewAdapter()");
		inputTipsListViewAdapter = new InputTipsListViewAdapter(context, inputTipsList);		
	}
	
	/**
	 * Puts the tip adapter on the shared ListView; the tip callback calls this each time,
	 * replacing whichever adapter was showing.
	 */
	protected void initInputTipsListView() {
		if (inputTipsList != null) {
			listview_search_addpoint_result.setAdapter(inputTipsListViewAdapter);
		} 
	}   

	 /**
	  * Reloads saved keywords newest first each time keyword mode opens. The list is refilled and
	  * a new adapter is built only when the query returns rows; on an empty result both keep their
	  * earlier state, which may be a null adapter.
	  */
	 protected void initKeyWordAdapter() {
	        Log.e(TAG, "initKeyWordAdapter()");
	        String sql = String.format("SELECT * FROM %s ORDER BY _id DESC;",SQLiteTable.getTableName(SearchKeyWdInfo.class));
	        startTime = DatetimeUtil.getCurrentMilliseconds();
	        List<SearchKeyWdInfo> list = SQLiteSingle.getInstance().query(sql,NavigationRam.getMaxCountHistory(), SearchKeyWdInfo.class);
	        Log.e(TAG, TAG+" query table SearchKeyWdInfo time  "+(DatetimeUtil.getCurrentMilliseconds()-startTime));
	        if (list != null && list.size() > 0) {
	            Log.e(TAG, "initKeyWordAdapter() list size:" + list.size());
	            if (keyWordList == null) {
	            	keyWordList = new ArrayList<String>();
	            }
	            keyWordList.clear();
	            for (SearchKeyWdInfo bean : list) {
	            	keyWordList.add(bean.getKeyWord());
	                Log.e(TAG, TAG+" keyword "+bean.getKeyWord());
	            }
	            keyWordAdapter = new KeyWordListViewAdapter(context, keyWordList);
	        }
	    }
	    
	    /**
	     * Binds history to the shared ListView when there is any and shows it; with no history the
	     * list view is hidden instead.
	     */
	    protected void initHistoryListView() {
	        if (historyPointList != null && historyPointList.size() > 0) {
	            historyListViewAdapter.notifyDataSetInvalidated();
	            listview_search_addpoint_result.setAdapter(historyListViewAdapter);
	            setViewVisibility(listview_search_addpoint_result, true);
	        } else {
	            setViewVisibilityGONE(listview_search_addpoint_result);
	        }
	    }

	    /**
	     * Same as initHistoryListView but for keywords; callers make sure keyWordAdapter is
	     * non-null before the list has entries.
	     */
	    protected void initKeyWordListView() {
	        if (keyWordList != null && keyWordList.size() > 0) {
	            keyWordAdapter.notifyDataSetInvalidated();
	            listview_search_addpoint_result.setAdapter(keyWordAdapter);
	            setViewVisibility(listview_search_addpoint_result, true);
	        } else {
	            setViewVisibilityGONE(listview_search_addpoint_result);
	        }
	    }   
	/**
	 * Relabels the text inside the clear bar so one bar serves both the destination and keyword
	 * clear actions.
	 */
	private void setClearBtnTitle(String text){
		if(clear_history_point != null){
		  	TextView tx = (TextView)clear_history_point.findViewById(R.id.tx_delete);
		  	tx.setText(text);
	  	}
	}
	    
	/**
	 * Shows the clear bar only for a non-empty list; takes List<?> so it can be used for both
	 * history maps and keyword strings.
	 */
	protected void initClearHistoryView(List<?> list) {
		Log.i(TAG, "initClearHistoryView == ");
	    if (list != null && list.size() > 0) {
	        Log.i(TAG, "list.size()"+ list.size());
	        setViewVisibility(clear_history_point, true);
	    } else {
	        setViewVisibilityGONE(clear_history_point);
	    }
	}

	/**
	 * Deletes the stored table first, then empties the in-memory list. The rebind and the
	 * visibility check that follow then see an empty list and hide both the list view and the
	 * clear bar.
	 */
	protected void clearHistoryPoint() {
		SQLiteSingle.getInstance().deleteTable(NaviHistoryInfo.class);
	    clearListView(historyListViewAdapter, historyPointList);
	    initHistoryListView();
	    initClearHistoryView(historyPointList);
	}

	/**
	 * Keyword counterpart of clearHistoryPoint, run when the clear bar is pressed in ShowKeyWord
	 * mode.
	 */
	protected void clearKeyWordHistory() {
		SQLiteSingle.getInstance().deleteTable(SearchKeyWdInfo.class);
	    clearListView(keyWordAdapter, keyWordList);
	    initKeyWordListView();
	    initClearHistoryView(keyWordList);
	}

    /**
     * Ignores null and empty text and appends the rest to the keyword table through
     * NavigationOperate; called from searchInputPoi before each search.
     */
    protected void saveKeyWord(String keyword){
    	if(keyword!=null && !keyword.equals("")){
    		SearchKeyWdInfo keywordInfo = new SearchKeyWdInfo();
	    	keywordInfo.setKeyWord(keyword);
	    	NavigationOperate.appendKeyWordTable(keywordInfo);
    	}
    }
    
	/**
	 * Empties the list in place so the adapter, which holds the same list object, sees the change
	 * when notified.
	 */
	protected void clearListView(BaseAdapter adapter, List<?> list) {
		Log.e(TAG, "clearListView()");
	    if (list != null) {
	        list.clear();
	    }
	    refreshListView(adapter);
	}
	
	protected void refreshListView(BaseAdapter adapter) {
		Log.e(TAG, "refreshListView()");
	    if (adapter != null) {
	        adapter.notifyDataSetChanged();
	     }
	}  
	
	/**
	 * The same row position means different things depending on titleStatus. In keyword mode the
	 * keyword opens the POI search screen with no new save. In Main the tapped history entry is
	 * returned to the caller at once. In tip mode the tip text is read from the row's ViewTag and
	 * passed to searchInputPoi, which saves it as a keyword.
	 */
	class ListItemOnClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			Log.e(TAG,TAG+" position "+position);
			if( getCurrentStatus() == TitleStatus.ShowKeyWord){//处于关键字搜索
				if(keyWordList!=null && keyWordList.size()>0){
					String keyword = keyWordList.get(position).toString();
					if(keyword.length()>0){
						Log.e(TAG,TAG+"  search start");
						// The search screen receives the current origin and the keyword; its
						// result comes back through onActivityResult under REQUEST_SEARCH.
						Poi poi = new Poi(null,myPoint,keyword,null);
						Intent intent = new Intent();
						intent.setClass(context, NaviSearchPoiUI.class);
						intent.putExtra("poi", poi);
						startActivityForResult(intent,REQUEST_SEARCH);
					}
				}
			}else if (getCurrentStatus() == TitleStatus.Main) {
				if(historyPointList!=null && historyPointList.size()>0){
					addHistoryPoint(historyPointList.get(position));
				}
			}else if(getCurrentStatus() == TitleStatus.ShowInputTips){
				InputTipsListViewAdapter.ViewTag tag = (InputTipsListViewAdapter.ViewTag) view.getTag();
				searchInputPoi(tag.name.getText().toString());
			}
		}
		
	}
	
	class SearchResultListAdapter extends BaseAdapter {
	    private LayoutInflater inflater;

	    private List<POICommonBean> list;

	    private int listSize;

	    /**
	     * Records the list's size at construction; getCount returns that recorded number.
	     */
	    public SearchResultListAdapter(Context context, List<POICommonBean> listItems) {
	        inflater = LayoutInflater.from(context);
	        list = listItems;
	        listSize = listItems.size();
	    }

	    public int getCount() {
	        return listSize;
	    }

	    public Object getItem(int position) {
	        return list.get(position);
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	        if (convertView == null) {
	            convertView = inflater.inflate(R.layout.view_search_resutlt_listview_item, null);
	            holder = new ViewHolder();
	            holder.icon = (TextView) convertView.findViewById(R.id.imageview_searchresult_listview_item_icon);
	            holder.name = (TextView) convertView.findViewById(R.id.textview_searchresult_listview_item_name);
	            holder.address = (TextView) convertView.findViewById(R.id.textview_searchresult_listview_item_address);
	            holder.distance = (TextView) convertView.findViewById(R.id.textview_searchresult_listview_item_distance);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	    	if (list != null && list.size() > 0) {
	    		holder.icon.setBackgroundResource(R.drawable.bg_mark);
	            // Rows are numbered from one, so position 0 shows "1".
	            holder.icon.setText("" + (position + 1));
	            holder.name.setText(list.get(position).getPointName());
	            holder.address.setText(list.get(position).getRemark());
	            // Distance is shown followed by a unit suffix, so a distance of 350 shows as
	            // "350米".
	            holder.distance.setText(list.get(position).getDistance()+"米");
	        }
	        return convertView;
	    }

	    private class ViewHolder {
	        TextView icon;
	        TextView name;
	        TextView address;
	        TextView distance;
	    }

	}

	class KeyWordListViewAdapter extends BaseAdapter {
	    private LayoutInflater inflater;

	    private List<String> list;

	    private int listSize;

	    /**
	     * Like the other adapters, stores the passed list by reference and records its size once,
	     * here.
	     */
	    public KeyWordListViewAdapter(Context context, List<String> listItems) {
	        inflater = LayoutInflater.from(context);
	        list = listItems;
	        listSize = listItems.size();
	    }

	    public int getCount() {
	        return listSize;
	    }

	    public Object getItem(int position) {
	        return list.get(position);
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	        if (convertView == null) {
	            convertView = inflater.inflate(R.layout.view_search_init_item, null);
	            holder = new ViewHolder();
	            holder.icon = (ImageView) convertView.findViewById(R.id.imageview_searchinit_listview_item_icon);
	            holder.name = (TextView) convertView.findViewById(R.id.textview_searchinit_listview_item_name);
	            holder.btnChange = (Button) convertView.findViewById(R.id.imageview_searchinit_item_button_map);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        if (list != null && list.size() > 0) {
	            if (holder != null) {
	                if (holder.name != null) {
	                    holder.name.setText("" + list.get(position).toString());
	                }
	                if (holder.icon != null) {
	                    holder.icon.setBackgroundResource(R.drawable.icon_history);
	                }
	                if (holder.btnChange != null) {
	                    // Keyword rows hide the side button that history rows show.
	                    holder.btnChange.setVisibility(View.GONE);
	                }
	            }
	        }
	        return convertView;
	    }

	    private class ViewHolder {
	        public ImageView icon;
	        public TextView name;
	        public Button btnChange;
	    }

	}

	class HistoryListViewAdapter extends BaseAdapter {
	    private LayoutInflater inflater;

	    private List<Map<String,String>> list;

	    private int listSize;

	    /**
	     * Holds the same list object as historyPointList, so clearing that list in place also
	     * empties this adapter's data.
	     */
	    public HistoryListViewAdapter(Context context, List<Map<String,String>> listItems) {
	        inflater = LayoutInflater.from(context);
	        list = listItems;
	        listSize = listItems.size();
	    }

	    public int getCount() {
	        return listSize;
	    }

	    public Object getItem(int position) {
	        return list.get(position);
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	        if (convertView == null) {
	            convertView = inflater.inflate(R.layout.view_search_init_item, null);
	            holder = new ViewHolder();
	            holder.icon = (ImageView) convertView.findViewById(R.id.imageview_searchinit_listview_item_icon);
	            holder.name = (TextView) convertView.findViewById(R.id.textview_searchinit_listview_item_name);
	            holder.btnChange = (Button) convertView.findViewById(R.id.imageview_searchinit_item_button_map);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	       // Only the "title" value is displayed; "lat" and "lng" are used only when the row is
	       // chosen.
	       holder.name.setText(""  +list.get(position).get("title"));
	       holder.icon.setBackgroundResource(R.drawable.icon_history);
	       holder.btnChange.setVisibility(View.VISIBLE);
	        return convertView;
	    }

	    private class ViewHolder {
	        ImageView icon;
	        TextView name;
	        Button btnChange;
	    }
	    
	}
	
	class InputTipsListViewAdapter extends BaseAdapter {
		
		private LayoutInflater inflater;

		private List<String> listData;

		/**
		 * Keeps the caller's list by reference; unlike the other adapters, getCount reads its
		 * current size, so refilling inputTipsList followed by a notify is enough to update the
		 * rows.
		 */
		public InputTipsListViewAdapter(Context context, List<String> listData) {
			inflater = LayoutInflater.from(context);
			this.listData = listData;
		}

		@Override
		public int getCount() {
			return listData == null ? 0 : listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData == null ? null : listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.e(TAG,"InputTipsListViewAdapter().getView()");
			ViewTag tag;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.listview_navi_search_poi_inputtips, null);
				tag = new ViewTag();
				tag.name = (TextView) convertView.findViewById(R.id.textviewInputTips);
				convertView.setTag(tag);
			} else {
				tag = (ViewTag) convertView.getTag();
			}
			// ListItemOnClick reads this TextView back through ViewTag to get the tapped tip's
			// text.
			tag.name.setText(listData.get(position));
			return convertView;
		}
		public class ViewTag {
			TextView name;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.e(TAG, "onActivityCreated()");
		super.onActivityCreated(savedInstanceState);
	}

	public static final String ENGINE_POI = "poi";

	public void showIatDialog() {
		Log.e(TAG,TAG+" showIatDialog ");
		// Reads the recognition engine choice from the preferences opened in initMember; called
		// only from the voice icon's click.
		String engine = mSharedPreferences.getString(getString(R.string.preference_key_iat_engine), getString(R.string.preference_default_iat_engine));
		String url = null;

		// 设置搜索区域
		if (ENGINE_POI.equals(engine)) {
			String strDefaultProvince = getString(R.string.preference_default_poi_province);
			String strProvince = mSharedPreferences.getString(getString(R.string.preference_key_poi_province), strDefaultProvince);
			String strDefaultCity = getString(R.string.preference_default_poi_city);
			String strCity = mSharedPreferences.getString(getString(R.string.preference_key_poi_city), strDefaultCity);
			if (!strDefaultProvince.equals(strProvince)) {
				url = "search_area=" + strProvince;
				url = !strDefaultCity.equals(strCity) ? url + strCity : url;
			}
		}

		if (!TextUtils.isEmpty(url)) {
			url += ",";
		}
		
	}
	   
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] datas) {
	
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}
	
	@Override
	protected void onStartLoader() {
	
	}
	
	/**
	 * Request code shared by both startActivityForResult calls and checked in onActivityResult.
	 */
	public static final int REQUEST_SEARCH = 0x00102;
	
	/**
	 * 用于返回搜索页面的回复值（添加当前位置）
	 */
	private void addCurrentPoint() {
		Intent intent = new Intent();
		intent.putExtra("addCurrent", 1);
		ui.setResult(Activity.RESULT_OK, intent);
		ui.finish();
	}
	/**
	 * 用于返回搜索页面的回复值（添加搜索历史点）
	 */
	private void addHistoryPoint(Map<String,String> history) {
		if(history!=null){
			Intent intent = new Intent();
			intent.putExtra("historyPoint", history.get("title")+","+history.get("lat")+","+history.get("lng"));
			ui.setResult(Activity.RESULT_OK, intent);
			ui.finish();
		}
	}
	
	/**
	 * Text of length zero is ignored. Otherwise the keyword is saved first so it appears in
	 * keyword mode next time, and the search screen is then opened with the current origin.
	 */
	protected void searchInputPoi(String keyword) {
		if (keyword.length() > 0) {
			Log.e(TAG,TAG+"  search start");
			saveKeyWord(keyword);
			Poi poi = new Poi(null, myPoint,keyword,null);
			Intent intent = new Intent();
			intent.setClass(ui, NaviSearchPoiUI.class);
			intent.putExtra("poi", poi);
			startActivityForResult(intent, REQUEST_SEARCH);
		}
 	}
	
	/**
	 * The search button's GONE state marks that keyword mode is not yet active, so only the first
	 * touch on an empty input switches modes. The mode is set to ShowKeyWord before
	 * updateTitleView, which makes the clear bar take the keyword label and list.
	 */
	private void showSearchManul(){
		if(btn_search_addpoint.getVisibility() == View.GONE){
			btn_search_addpoint.setVisibility(View.VISIBLE);
			iv_search_addpoint_search_clear.setVisibility(View.VISIBLE);
			iv_search_addpoint_voice.setVisibility(View.GONE);
			showKeyWordList();
			setCurrentStatus(TitleStatus.ShowKeyWord);
			updateTitleView(getCurrentStatus());
		}
	}
	
	/**
	 * Resets the input and the three controls to their initial visibility; clearing the text also
	 * triggers afterTextChanged, which does nothing for empty text.
	 */
	private void hideSearchManul(){
		et_search_addpoint_input.setText("");
		btn_search_addpoint.setVisibility(View.GONE);
		iv_search_addpoint_search_clear.setVisibility(View.GONE);
		iv_search_addpoint_voice.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Reloads keywords from the database each time; the null check covers a keyword table that has
	 * never had rows.
	 */
	private void showKeyWordList(){
		Log.e(TAG,TAG+" showKeyWordList");
		initKeyWordAdapter();
		if(keyWordAdapter!=null){
			initKeyWordListView();
		}
	}
	
	private void hideClearHistoryView(){
		setViewVisibilityGONE(clear_history_point);
	}
	
	/**
	 * Picks the clear bar's label and list from the current mode: keyword mode uses keywords, and
	 * any other mode uses destination history.
	 */
	private void showClearHistoryView(){
		if(clear_history_point != null){
			if(getCurrentStatus() == TitleStatus.ShowKeyWord){
				setClearBtnTitle("清理历史关键字");
				initKeyWordListView();
				initClearHistoryView(keyWordList);
			}else{
				setClearBtnTitle("清理历史目的地");
				initHistoryListView();
				initClearHistoryView(historyPointList);
			}
		}
	}
	
	/**
	 * Does nothing until setTitleBar has supplied a bar. Main hides the right title button;
	 * ShowKeyWord shows it as a close button wired to TitleRightClick. ShowInputTips leaves the
	 * title bar as it is.
	 */
	private void updateTitleView(TitleStatus status){
		if(titleBar!=null){
			if(status == TitleStatus.Main){
				titleBar.setTitle("导航");
				super.setViewVisibility(titleBar.getRightView(1), false);
				showClearHistoryView();
			}else if (status == TitleStatus.ShowKeyWord) {
				titleBar.setTitle("导航");
				super.setViewVisibility(titleBar.getRightView(1), true);
				titleBar.getRightView(1).setBackgroundResource(R.drawable.close_selector);
				titleBar.getRightView(1).setText("关闭");
				titleBar.getRightView(1).setOnClickListener(new TitleRightClick());
				showClearHistoryView();
			}
		}
	}
	
	/**
	 * A null argument is ignored, so an existing bar is kept.
	 */
	public void setTitleBar(TitleBar bar){
		if(bar!=null){
			titleBar = bar;
		}
	}
	
	public void setCurrentStatus(TitleStatus item){
		titleStatus = item;
	}
	
	public TitleStatus getCurrentStatus(){
		return titleStatus;
	}
	
	/**
	 * The close button finishes the host activity only while keyword mode is active.
	 */
	class TitleRightClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(getCurrentStatus() == TitleStatus.ShowKeyWord){
				ui.finish();
			}
			
		}
	}
	class WidgetOnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// What the clear bar deletes depends on the mode: history in Main, keywords in
			// ShowKeyWord, and nothing while tips are shown.
			case R.id.navi_addpoint_ll_bottom:
				Log.e(TAG,"delete history  ");
				if(getCurrentStatus() == TitleStatus.Main){
					clearHistoryPoint();
				}else if (getCurrentStatus() == TitleStatus.ShowKeyWord) {
					clearKeyWordHistory();
				}
				break;
			case R.id.iv_search_quickpoint_voice:{
				showIatDialog();
			}
				break;
			// Leaves search mode. The input and controls are reset, history is shown again, and
			// the mode returns to Main before the title is updated, so the clear bar is relabelled
			// for destinations.
			case R.id.iv_search_quickpoint_search_clear:{
				hideSearchManul();
				showInitListView();
				setCurrentStatus(TitleStatus.Main);
				updateTitleView(getCurrentStatus());
			}
				break;
			// Searches whatever is typed; searchInputPoi ignores empty text.
			case R.id.btn_search_quickpoint:{
				String keyword = et_search_addpoint_input.getText().toString();
				searchInputPoi(keyword);
			}
				break;
			case R.id.btn_add_current:
				addCurrentPoint();
				break;
			default:
				break;
			}
		}
	}

	 @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        Log.e(TAG, TAG + " onActivityResult " + requestCode + "," + resultCode);
	        // A RESULT_OK from the search screen with data is passed unchanged to this activity's
	        // caller, and the activity finishes; a cancel leaves the picker open.
	        if (REQUEST_SEARCH == requestCode) {
	        	if(Activity.RESULT_OK == resultCode && data!=null) {
	        		ui.setResult(Activity.RESULT_OK,data);
	        		ui.finish();
	        	}
	        }
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	 
	 /**
	  * Clears the static flag first, then drops lists, adapters and views before the superclass
	  * teardown.
	  */
	 @Override
		public void onDestroy() {
			isActivate = false;
			clearData();
			destroyMSC();
			super.onDestroy();
		}
	 /**
	  * Each list is cleared and its adapter notified before both references are nulled. The tip
	  * listener is detached from assistedSearch here, so that listener, which refills
	  * inputTipsList, is no longer registered once inputTipsList is set to null.
	  */
	 private void clearData(){
		if(historyPointList!=null){
			historyPointList.clear();
			if (historyListViewAdapter != null) {
				historyListViewAdapter.notifyDataSetChanged();
				historyListViewAdapter = null;
			}
			historyPointList=null;
		}
		if(keyWordList!=null){
			keyWordList.clear();
			if (keyWordAdapter != null) {
				keyWordAdapter.notifyDataSetChanged();
				keyWordAdapter = null;
			}
			keyWordList=null;
		}
		if(inputTipsList!=null){
			inputTipsList.clear();
			if(inputTipsListViewAdapter!=null){
				inputTipsListViewAdapter.notifyDataSetChanged();
				inputTipsListViewAdapter = null;
			}
			inputTipsList = null;
		}
		if(listInputTipsSearchResult!=null){
			listInputTipsSearchResult.clear();
			listInputTipsSearchResult=null;
		}
		if (titleBar != null) {
			titleBar = null;
		}
		if (assistedSearch != null) {
			assistedSearch.setOnInputTipsListener(null);
			assistedSearch = null;
		}
		if (et_search_addpoint_input != null) {
			et_search_addpoint_input.clearFocus();
			et_search_addpoint_input = null;
		}
	 }
}
