/*
 * Drives a navigation destination screen built from one search field, one shared ListView and
 * three saved shortcut slots. titleStatus decides what the ListView shows: past destinations from
 * SQLite in Main, past keywords in ShowKeyWord, or input tips in ShowInputTips, which
 * AssistedSearch returns asynchronously after each edit. Slots are kept as "name,lat,lng" strings
 * in shared preferences and shown with a "lat,lng" view tag. Tapping a filled slot or a history
 * row opens a go-now dialog. An empty slot launches NaviQuickPointUI, whose result comes back
 * through onActivityResult to fill that slot.
 */
package com.briverex.remotecontrol.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.bean.POICommonBean;
import com.briverex.remotecontrol.operate.AMapHttpOperate;
import com.briverex.remotecontrol.operate.NavigationOperate;
import com.briverex.remotecontrol.ram.NavigationRam;
import com.briverex.remotecontrol.ram.SharePresSet;
import com.briverex.remotecontrol.sqlite.bean.CompanyPointInfo;
import com.briverex.remotecontrol.sqlite.bean.HomePointInfo;
import com.briverex.remotecontrol.sqlite.bean.NaviHistoryInfo;
import com.briverex.remotecontrol.sqlite.bean.QuickPointInfo;
import com.briverex.remotecontrol.sqlite.bean.SearchKeyWdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NaviAddPointFgm extends AbsFgm {

	/**
	 * Row adapter for past destinations. Each item is a map whose "title" entry is shown next to a
	 * history icon, and the row's map button is made visible.
	 */
	class HistoryListViewAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Map<String, String>> list;
		private int listSize;

		public HistoryListViewAdapter(Context context, List<Map<String, String>> listItems) {
			inflater = LayoutInflater.from(context);
			list = listItems;
			listSize = listItems.size();
		}

		@Override
		public int getCount() {
			return listSize;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when the ListView offers no recycled view. A recycled row
			// carries its ViewHolder in its tag, so findViewById runs once per row view rather
			// than once per bind.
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
			// Appending "" turns a missing "title" entry into the text "null" instead of passing
			// null to setText.
			holder.name.setText(list.get(position).get("title") + "");
			holder.icon.setBackgroundResource(R.drawable.icon_history);
			holder.btnChange.setVisibility(View.VISIBLE);
			return convertView;

		}

		private class ViewHolder {
			Button btnChange;
			ImageView icon;
			TextView name;
		}

	}

	/**
	 * Adapter for input-tip names. getCount and getItem tolerate a null list, reporting zero rows.
	 */
	class InputTipsListViewAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<String> list;

		/**
		 * Keeps a reference to the caller's list, so rows added to that list later appear after a
		 * notify.
		 */
		public InputTipsListViewAdapter(Context context, List<String> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.e(TAG, "InputTipsListViewAdapter().getView()");
			ViewTag tag;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listview_navi_search_poi_inputtips, null);
				tag = new ViewTag();
				tag.name = (TextView) convertView.findViewById(R.id.textviewInputTips);
				convertView.setTag(tag);
			} else {
				tag = (ViewTag) convertView.getTag();
			}
			tag.name.setText(list.get(position));
			return convertView;
		}

		/**
		 * Public so that ListItemOnClick can read the tapped row's text from the view tag while in
		 * ShowInputTips.
		 */
		public class ViewTag {
			TextView name;
		}

	}

	/**
	 * Lists past search keywords using the same row layout as history, but hides the row's map
	 * button.
	 */
	class KeyWordListViewAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<String> list;
		private int listSize;

		public KeyWordListViewAdapter(Context context, List<String> listItems) {
			inflater = LayoutInflater.from(context);
			list = listItems;
			listSize = listItems.size();
		}

		@Override
		public int getCount() {
			return listSize;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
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
			// Each view is null-checked before use. With an empty list, a recycled row keeps
			// whatever content it had before.
			if (list != null && list.size() > 0 && holder != null) {
				if (holder.name != null) {
					holder.name.setText("" + list.get(position).toString());
				}
				if (holder.icon != null) {
					holder.icon.setBackgroundResource(R.drawable.icon_history);
				}
				if (holder.btnChange != null) {
					holder.btnChange.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		private class ViewHolder {
			public Button btnChange;
			public ImageView icon;
			public TextView name;
		}
	}

	/**
	 * Numbered search-result rows. The badge shows position + 1, and the distance is followed by
	 * the "米" suffix.
	 */
	class SearchResultListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<POICommonBean> list;
		private int listSize;

		public SearchResultListAdapter(Context context, List<POICommonBean> listItems) {
			inflater = LayoutInflater.from(context);
			list = listItems;
			listSize = listItems.size();
		}

		@Override
		public int getCount() {
			return listSize;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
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
				// The expression evaluates left to right, so position 0 becomes (0 + 1) + "" =
				// "1", not "01".
				holder.icon.setText(position + 1 + "");
				holder.name.setText(list.get(position).getPointName());
				holder.address.setText(list.get(position).getRemark());
				holder.distance.setText(list.get(position).getDistance() + "米");

			}
			return convertView;

		}

		private class ViewHolder {
			TextView address;
			TextView distance;
			TextView icon;
			TextView name;
		}
	}

	private static final String TAG = NaviAddPointFgm.class.getSimpleName();
	private Button btn_search_addpoint;
	private EditText et_search_addpoint_input;// 输入框
	private ImageView iv_search_addpoint_search_clear;// 清除
	private ImageView iv_search_addpoint_voice;// voice
	private ListView listview_search_addpoint_result;// 历史,搜索结果list
	private TitleBar titleBar = null;
	private HistoryListViewAdapter historyListViewAdapter = null;
	private KeyWordListViewAdapter keyWordAdapter = null;
	private InputTipsListViewAdapter inputTipsListViewAdapter = null;
	private LinearLayout clear_history_point;
	// 快点目的地控件
	private LinearLayout search_top_view;
	private TextView tx_topview_home;
	private TextView tx_topview_company;
	private TextView tx_topview_quick;
	private Button btn_topview_home_add;
	private Button btn_topview_company_add;
	private Button btn_topview_quick_add;

	/**
	 * Text address of myPoint, written by the worker thread in getPointNameThread. It stays ""
	 * until a lookup succeeds, and addCurrentQuick treats that as not yet available.
	 */
	private String myPointAddress = "";
	/**
	 * One map per history row, with keys "title", "lat", "lng" and "address", newest first. It is
	 * filled by initHistoryListViewAdapter and read by ListItemOnClick.
	 */
	List<Map<String, String>> historyPointList = new ArrayList<Map<String, String>>();// 历史记录
	/**
	 * Keywords loaded from SearchKeyWdInfo by initKeyWordAdapter and refilled each time the
	 * keyword list is shown.
	 */
	List<String> keyWordList = new ArrayList<String>();
	/**
	 * Each of these three lists holds at most one entry, parsed from shared preferences by
	 * getQuickPoints.
	 */
	List<HomePointInfo> homePointList;
	List<CompanyPointInfo> companyPointList;
	List<QuickPointInfo> quickPointList;
	/**
	 * Names from the latest input-tips response. The list is cleared and refilled in place, so
	 * inputTipsListViewAdapter, which wraps this same list, sees the new rows.
	 */
	private List<String> inputTipsList = new ArrayList<String>();

	/**
	 * Engine value that makes showIatDialog build a search area from the stored province and city.
	 */
	public static final String ENGINE_POI = "poi";
	/**
	 * Intent extra key under which the caller may pass a LatLonPoint to use as the starting point.
	 */
	public static final String EXTRA_POINT = "extra_point";
	/**
	 * Starting point for searches and for the go-now dialog. Most handlers refresh it from
	 * NavigationFgm.myPoint, when that is non-null, just before using it.
	 */
	private LatLonPoint myPoint;

	/**
	 * Parsed tips from the last successful response, kept alongside the name list that is shown.
	 */
	private List<InputTips2Bean> listInputTipsSearchResult = null;

	/**
	 * Selects the content of the shared ListView. It also decides how ListItemOnClick, the
	 * clear-history button and the title bar react.
	 */
	public enum TitleStatus {
		Main, // 主页
		ShowKeyWord, // 搜索关键字
		ShowInputTips
	}

	private TitleStatus titleStatus = TitleStatus.Main;

	/**
	 * Binds every view used later. It must run before initMember and initControlEvent, which
	 * dereference these fields.
	 */
	@Override
	protected void initControl() {
		et_search_addpoint_input = (EditText) ui.findViewById(R.id.et_search_addpoint_input);
		iv_search_addpoint_voice = (ImageView) ui.findViewById(R.id.iv_search_addpoint_voice);

		iv_search_addpoint_search_clear = (ImageView) ui.findViewById(R.id.iv_search_addpoint_search_clear);
		btn_search_addpoint = (Button) ui.findViewById(R.id.btn_search_addpoint);
		listview_search_addpoint_result = (ListView) ui.findViewById(R.id.listview_search_addpoint_result);
		clear_history_point = (LinearLayout) ui.findViewById(R.id.navi_addpoint_ll_bottom);

		// 点目的地
		search_top_view = (LinearLayout) ui.findViewById(R.id.search_top_view);
		tx_topview_home = (TextView) ui.findViewById(R.id.tx_topview_home);
		tx_topview_company = (TextView) ui.findViewById(R.id.tx_topview_company);
		tx_topview_quick = (TextView) ui.findViewById(R.id.tx_topview_quick);
		// 删除
		btn_topview_home_add = (Button) ui.findViewById(R.id.btn_topview_home_add);
		btn_topview_company_add = (Button) ui.findViewById(R.id.btn_topview_company_add);
		btn_topview_quick_add = (Button) ui.findViewById(R.id.btn_topview_quick_add);
		// AssistedSearch performs the input-tips queries. Its listener is attached in
		// initControlEvent.
		assistedSearch = new AssistedSearch(ui);

	}

	/**
	 * Timing fields shared across methods. initHistoryListViewAdapter and initKeyWordAdapter reset
	 * startTime, so the later elapsed-time logs in initMember measure from the history query
	 * onward.
	 */
	long startTime;
	long endTime;
	long startTime2;
	long endTime2;
	Geocoder geoCoder;

	/**
	 * Resolves the starting point, loads the shortcut slots and history, shows the initial list,
	 * then starts reverse geocoding of the current point.
	 */
	@Override
	protected void initMember() {
		Intent intent;
		Log.e(TAG, "解包()");
		intent = ui.getIntent();

		// Starting point precedence is the EXTRA_POINT extra first, then NavigationFgm.myPoint,
		// then the Shenzhen coordinates from Constants.
		if (intent != null && intent.getExtras() != null) {
			if (intent.getExtras().getParcelable(EXTRA_POINT) != null) {
				myPoint = intent.getExtras().getParcelable(EXTRA_POINT);
			}

		}
		if (myPoint == null) {
			if (NavigationFgm.myPoint != null) {
				myPoint = NavigationFgm.myPoint;
			} else {
				myPoint = new LatLonPoint(Constants.SHENZHEN.latitude, Constants.SHENZHEN.longitude);
			}
		} else {
			Log.e(TAG, TAG + " myPoint  " + myPoint.toString());
		}
		startTime2 = DatetimeUtil.getCurrentMilliseconds();
		// getQuickPoints must fill the three slot lists before initQuickPointListView reads them
		// below.
		getQuickPoints();
		endTime2 = DatetimeUtil.getCurrentMilliseconds();
		Log.e(TAG, TAG + " read quickPoint DB time " + (endTime2 - startTime2));
		startTime = DatetimeUtil.getCurrentMilliseconds();
		// The history adapter is built here because showInitListView, through initHistoryListView,
		// sets it on the ListView.
		initHistoryListViewAdapter();

		Log.e(TAG, TAG + " initHistoryListViewAdapter time " + (DatetimeUtil.getCurrentMilliseconds() - startTime));
		initQuickPointListView(homePointList, companyPointList, quickPointList);
		Log.e(TAG, TAG + " initHistoryListViewAdapter time " + (DatetimeUtil.getCurrentMilliseconds() - startTime));
		showInitListView();

		Log.e(TAG, TAG + " showInitListView time " + (DatetimeUtil.getCurrentMilliseconds() - startTime));
		initInputTipsListViewAdapter();
		Log.e(TAG, TAG + " initInputTipsListViewAdapter time " + (DatetimeUtil.getCurrentMilliseconds() - startTime));
		// 获取点的地址
		geoCoder = new Geocoder(context);
		// A non-null NavigationFgm.myPoint overrides even an EXTRA_POINT value for the address
		// lookup.
		if (NavigationFgm.myPoint != null) {
			myPoint = NavigationFgm.myPoint;
		}
		getPointNameThread(myPoint);
		// 语音听写参数
		mInitParams = "appid=" + getString(R.string.app_id);
		// Preferences stored under the package name. showIatDialog reads the dictation engine,
		// province and city from them.
		mSharedPreferences = ui.getSharedPreferences(ui.getPackageName(), Activity.MODE_PRIVATE);
		Log.e(TAG, TAG + " sound recognizer time " + (DatetimeUtil.getCurrentMilliseconds() - startTime));
		endTime = DatetimeUtil.getCurrentMilliseconds();
		Log.e(TAG, TAG + " naviAddPoint start time " + (endTime - startTime));

		return;
	}

	private String mInitParams;

	private SharedPreferences mSharedPreferences;

	/**
	 * Drops the preferences reference when the fragment is destroyed; it is called from onDestroy.
	 */
	private void destroyMSC() {

		if (mSharedPreferences != null) {
			mSharedPreferences = null;
		}
	}

	/**
	 * Each slot is stored in shared preferences as "name,lat,lng". For example,
	 * "Home,22.54,113.95" splits into the remark "Home" and the coordinates 22.54 and 113.95. An
	 * empty string means the slot is unset, and its list is left untouched.
	 */
	protected void getQuickPoints() {
		HomePointInfo homeInfo;
		CompanyPointInfo companyInfo;
		QuickPointInfo quickInfo;
		String str_home_point = SharePresSingle.getInstance().getString(SharePresSet.keyHomePoint(), "");

		if (!str_home_point.equals("")) {
			String[] homeStrs = str_home_point.split(",");
			homeInfo = new HomePointInfo();
			homeInfo.setRemark(homeStrs[0]);
			homeInfo.setLat(Double.parseDouble(homeStrs[1]));
			homeInfo.setLon(Double.parseDouble(homeStrs[2]));
			if (homePointList == null) {
				homePointList = new ArrayList<HomePointInfo>();
			}
			// Clearing first keeps at most one entry, so repeated calls do not grow the list.
			homePointList.clear();
			homePointList.add(homeInfo);

		}
		String str_company_point = SharePresSingle.getInstance().getString(SharePresSet.keyCompanyPoint(), "");
		if (!str_company_point.equals("")) {
			String[] companyStrs = str_company_point.split(",");
			companyInfo = new CompanyPointInfo();
			companyInfo.setRemark(companyStrs[0]);
			companyInfo.setLat(Double.parseDouble(companyStrs[1]));
			companyInfo.setLon(Double.parseDouble(companyStrs[2]));
			if (companyPointList == null) {
				companyPointList = new ArrayList<CompanyPointInfo>();
			}
			companyPointList.clear();
			companyPointList.add(companyInfo);

		}
		// 其他点
		String str_quick_point = SharePresSingle.getInstance().getString(SharePresSet.keyQuickPoint(), "");

		if (!str_quick_point.equals("")) {

			String[] quickStrs = str_quick_point.split(",");
			quickInfo = new QuickPointInfo();
			quickInfo.setRemark(quickStrs[0]);
			quickInfo.setLat(Double.parseDouble(quickStrs[1]));
			quickInfo.setLon(Double.parseDouble(quickStrs[2]));

			if (quickPointList == null) {
				quickPointList = new ArrayList<QuickPointInfo>();
			}
			quickPointList.clear();
			quickPointList.add(quickInfo);

		}

	}

	/**
	 * Wires the text-to-tips pipeline and every click handler. A text change calls
	 * searchInputTips; AssistedSearch answers later through onCompletedListener, and that callback
	 * switches the list to ShowInputTips.
	 */
	@Override
	protected void initControlEvent() {
		assistedSearch.setOnInputTipsListener(new AssistedSearch.InputTipsListener() {

			@Override
			public void onCompletedListener(String result) {

				// Only a successful response is parsed. Its "tips" array is mapped to
				// InputTips2Bean and the names are copied into inputTipsList. A failed or tip-less
				// response leaves the current list as it is.
				if (AMapHttpOperate.isResultSuccessed(result)) {
					JSONObject obj = JSON.parseObject(result);
					JSONArray jsonArray = obj.getJSONArray("tips");
					if (jsonArray != null) {
						Log.e(TAG, "jsonArray size:" + jsonArray.size());
						listInputTipsSearchResult = JSON.parseArray(jsonArray.toJSONString(), InputTips2Bean.class);
						if (listInputTipsSearchResult != null) {
							Log.e(TAG, "listInputTipsSearchResult.size():" + listInputTipsSearchResult.size());
							inputTipsList.clear();
							for (InputTips2Bean item : listInputTipsSearchResult) {
								inputTipsList.add(item.getName());
							}
							// 设置view状态
							setCurrentStatus(TitleStatus.ShowInputTips);
							// 设置按钮
							hideClearHistoryView();
							// 设置显示
							initInputTipsListView();
							// The ListView may have been hidden while history was empty, so it is
							// made visible again before the refresh.
							setViewVisibility(listview_search_addpoint_result, true);
							// 刷新适配器
							AbsListFgm.refreshListView(inputTipsListViewAdapter);
						}

					}
				}

			}
		});

		// Every edit goes through searchInputTips, including the clear done by hideSearchManul.
		et_search_addpoint_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					Log.e(TAG, "afterTextChanged():" + s.toString());
					String newText = s.toString();
					searchInputTips(newText);
				}
			}
		});

		WidgetOnClick widgetClick = new WidgetOnClick();
		clear_history_point.setOnClickListener(widgetClick);
		et_search_addpoint_input.setOnClickListener(widgetClick);
		// Touching an empty field switches to the keyword view. Returning false leaves the touch
		// to the EditText, so it still gains focus and shows the cursor.
		et_search_addpoint_input.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (et_search_addpoint_input.getText().length() < 1) {
					showSearchManul();
				}
				return false;
			}
		});

		iv_search_addpoint_voice.setOnClickListener(widgetClick);
		btn_search_addpoint.setOnClickListener(widgetClick);
		// One item listener serves every adapter and branches on titleStatus.
		listview_search_addpoint_result.setOnItemClickListener(new ListItemOnClick());
		iv_search_addpoint_search_clear.setOnClickListener(widgetClick);

		// 目的地
		tx_topview_home.setOnClickListener(widgetClick);
		tx_topview_company.setOnClickListener(widgetClick);
		tx_topview_quick.setOnClickListener(widgetClick);
		// 删除
		btn_topview_home_add.setOnClickListener(widgetClick);
		btn_topview_company_add.setOnClickListener(widgetClick);
		btn_topview_quick_add.setOnClickListener(widgetClick);
	}

	/**
	 * Starts an input-tips query only for text that passes the isEmptyString check. A missing
	 * current location is only logged, and the query still runs.
	 */
	protected void searchInputTips(String keywords) {
		Log.e(TAG, "searchInputTips():keywords:" + keywords);
		if (!isEmptyString(keywords)) {
			if (NavigationOperate.getCurrentLocation() == null) {
				Log.e(TAG, "aMapLocation == null");
			}
			assistedSearch.inputTips(keywords);
		}
	}

	/**
	 * Lays out the Main view: the shortcut row, the history list, and a clear button that is shown
	 * only when history has rows.
	 */
	private void showInitListView() {
		// 快点
		showQuickPointView();
		initHistoryListView();
		initClearHistoryView(historyPointList);// 历史或者keyword的清除按钮状态

	}

	/**
	 * Fills each slot's label from the last list entry and stores "lat,lng" as the view tag, built
	 * from the doubles, for example "22.54,113.95". The click handlers split that tag back into a
	 * point. Unset slots get the add-prompt text, which the click handler checks for.
	 */
	private void initQuickPointListView(List<HomePointInfo> homePoint, List<CompanyPointInfo> companyPoint,
			List<QuickPointInfo> quickPoint) {
		HomePointInfo homePointInfo;
		CompanyPointInfo companyPointInfo;
		QuickPointInfo quickPointInfo;
		if (homePoint != null && homePoint.size() > 0) {
			int homeSize = homePoint.size();
			homePointInfo = homePoint.get(homeSize - 1);
			String address = homePointInfo.getRemark();
			String locationPoint = String.valueOf(homePointInfo.getLat()) + "," + homePointInfo.getLon();
			Log.e(TAG, TAG + " HomePointInfo address " + address);
			tx_topview_home.setText(address);
			tx_topview_home.setTag(locationPoint);
			// The delete button appears only for a filled slot.
			btn_topview_home_add.setVisibility(View.VISIBLE);
		} else {
			// 设置默认
			tx_topview_home.setText("(回家)点击添加");

		}
		if (companyPoint != null && companyPoint.size() > 0) {
			int companySize = companyPoint.size();
			companyPointInfo = companyPoint.get(companySize - 1);
			String address = companyPointInfo.getRemark();
			String locationPoint = String.valueOf(companyPointInfo.getLat()) + "," + companyPointInfo.getLon();
			Log.e(TAG, TAG + " CompanyPointInfo  address " + address);
			tx_topview_company.setText(address);
			tx_topview_company.setTag(locationPoint);
			btn_topview_company_add.setVisibility(View.VISIBLE);
		} else {
			tx_topview_company.setText("(公司)点击添加");
		}

		if (quickPoint != null && quickPoint.size() > 0) {
			int quickSize = quickPoint.size();
			quickPointInfo = quickPoint.get(quickSize - 1);
			String address = quickPointInfo.getRemark();
			String locationPoint = String.valueOf(quickPointInfo.getLat()) + "," + quickPointInfo.getLon();
			Log.e(TAG, TAG + " QuickPointInfo  address " + address);
			tx_topview_quick.setText(address);
			tx_topview_quick.setTag(locationPoint);
			btn_topview_quick_add.setVisibility(View.VISIBLE);
		} else {
			tx_topview_quick.setText("(其他)点击添加");
		}

	}

	private void showQuickPointView() {
		search_top_view.setVisibility(View.VISIBLE);
	}

	private void hideQuickPointView() {
		search_top_view.setVisibility(View.GONE);

	}

	/**
	 * Loads history rows newest first (ORDER BY _id DESC), passing
	 * NavigationRam.getMaxCountHistory() to the query. Each row becomes a map appended to
	 * historyPointList. The adapter is created even when nothing is found, so it is never null
	 * after this call.
	 */
	@SuppressWarnings("unchecked")
	protected void initHistoryListViewAdapter() {
		Log.e(TAG, "initHistoryListViewAdapter()");
		String sql = String.format("SELECT * FROM %s ORDER BY _id DESC;",
				SQLiteTable.getTableName(NaviHistoryInfo.class));
		startTime = DatetimeUtil.getCurrentMilliseconds();
		List<NaviHistoryInfo> list = SQLiteSingle.getInstance().query(sql,
				NavigationRam.getMaxCountHistory(), NaviHistoryInfo.class);
		Log.e(TAG, TAG + " NaviHistoryInfo DB just query time "
				+ (DatetimeUtil.getCurrentMilliseconds() - startTime));
		if (list != null && list.size() > 0) {
			Log.e(TAG, "initHistoryListViewAdapter() list size:" + list.size());
			for (NaviHistoryInfo bean : list) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("title", bean.getPointName());
				map.put("lat", Double.toString(bean.getLat()));
				map.put("lng", Double.toString(bean.getLon()));
				map.put("address", bean.getRemark());
				historyPointList.add(map);
				Log.e(TAG, "initHistoryListViewAdapter() list app mapl.....");
			}
		}
		historyListViewAdapter = new HistoryListViewAdapter(context, historyPointList);
	}

	/**
	 * Wraps inputTipsList itself, so in-place updates to that list show after a refresh.
	 */
	protected void initInputTipsListViewAdapter() {
		Log.e(TAG, "initInputTipsListViewAdapter()");
		inputTipsListViewAdapter = new InputTipsListViewAdapter(context, inputTipsList);
	}

	protected void initInputTipsListView() {
		if (inputTipsList != null) {
			listview_search_addpoint_result.setAdapter(inputTipsListViewAdapter);
		}
	}

	/**
	 * Works like the history loader but for search keywords. It replaces keyWordList's contents
	 * and creates a new adapter only when rows exist, so with no rows keyWordAdapter keeps its
	 * previous value, which is null on first use.
	 */
	@SuppressWarnings("unchecked")
	protected void initKeyWordAdapter() {
		Log.e(TAG, "initKeyWordAdapter()");
		String sql = String.format("SELECT * FROM %s ORDER BY _id DESC;",
				SQLiteTable.getTableName(SearchKeyWdInfo.class));
		startTime = DatetimeUtil.getCurrentMilliseconds();
		List<SearchKeyWdInfo> list = SQLiteSingle.getInstance().query(sql,
				NavigationRam.getMaxCountHistory(), SearchKeyWdInfo.class);

		Log.e(TAG, TAG + " initKeyWord time "
				+ (DatetimeUtil.getCurrentMilliseconds() - startTime));
		if (list != null && list.size() > 0) {
			Log.e(TAG, "initKeyWordAdapter() list size:" + list.size());
			if (keyWordList == null) {
				keyWordList = new ArrayList<String>();
			}
			keyWordList.clear();
			for (SearchKeyWdInfo bean : list) {
				keyWordList.add(bean.getKeyWord());
				Log.e(TAG, TAG + " keyword " + bean.getKeyWord());
			}
			keyWordAdapter = new KeyWordListViewAdapter(context, keyWordList);

		}
	}

	/**
	 * Shows the history adapter when there are rows and hides the ListView otherwise, so an empty
	 * history leaves no blank list on screen.
	 */
	protected void initHistoryListView() {
		if (historyPointList != null && historyPointList.size() > 0) {
			historyListViewAdapter.notifyDataSetInvalidated();
			listview_search_addpoint_result.setAdapter(historyListViewAdapter);
			super.setViewVisibility(listview_search_addpoint_result, true);

		} else {
			super.setViewVisibilityGONE(listview_search_addpoint_result);
		}
	}

	/**
	 * Keyword counterpart of initHistoryListView, with the same rule of hiding the ListView when
	 * there are no rows.
	 */
	protected void initKeyWordListView() {
		if (keyWordList != null && keyWordList.size() > 0) {
			keyWordAdapter.notifyDataSetInvalidated();
			listview_search_addpoint_result.setAdapter(keyWordAdapter);
			super.setViewVisibility(listview_search_addpoint_result, true);
		} else {
			super.setViewVisibilityGONE(listview_search_addpoint_result);
		}
	}

	/**
	 * The clear button's label is the tx_delete TextView inside the bottom layout.
	 */
	private void setClearBtnTitle(String title) {
		if (clear_history_point != null) {
			TextView tx = (TextView) clear_history_point.findViewById(R.id.tx_delete);
			tx.setText(title);
		}
	}

	/**
	 * Shows the clear button only for a non-empty list. Both null and empty lists hide it.
	 */
	protected void initClearHistoryView(List<?> list) {
		Log.i(TAG, "initClearHistoryView == ");
		if (list != null && list.size() > 0) {
			Log.i(TAG, "list.size()" + list.size());
			super.setViewVisibility(clear_history_point, true);
		} else {
			super.setViewVisibilityGONE(clear_history_point);
		}
	}

	/**
	 * Deletes the whole NaviHistoryInfo table and empties the in-memory list. The ListView and the
	 * clear button are then hidden, because both checks now see zero rows.
	 */
	protected void clearHistoryPoint() {
		// 从数据库删除
		SQLiteSingle.getInstance().deleteTable(NaviHistoryInfo.class);
		// 清除列表
		clearListView(historyListViewAdapter, historyPointList);
		initHistoryListView();
		initClearHistoryView(historyPointList);
	}

	/**
	 * Same steps for keywords. clearListView tolerates a null adapter, which happens when no
	 * keyword was ever loaded.
	 */
	protected void clearKeyWordHistory() {
		// 从数据库删除
		SQLiteSingle.getInstance().deleteTable(SearchKeyWdInfo.class);
		// 清除列表
		clearListView(keyWordAdapter, keyWordList);
		initKeyWordListView();// 更新界面
		initClearHistoryView(keyWordList);// 更新清除按钮的状态
	}

	/**
	 * Stores a non-empty keyword through NavigationOperate.appendKeyWordTable. Null and "" are
	 * ignored.
	 */
	protected void saveKeyWord(String keyword) {
		if (keyword != null && !keyword.equals("")) {
			SearchKeyWdInfo keywordInfo = new SearchKeyWdInfo();
			keywordInfo.setKeyWord(keyword);
			NavigationOperate.appendKeyWordTable(keywordInfo);

		}
		return;
	}

	/**
	 * Clears the list in place and notifies the adapter. The adapter must wrap that same list for
	 * the change to show.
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
	 * Any non-empty text, even spaces only, is saved as a keyword and opens NaviSearchPoiUI with a
	 * Poi made from myPoint and the text.
	 */
	protected void searchInputPoi(String str) {
		if (str.length() > 0) {
			Log.e(TAG, TAG + "  search start");
			saveKeyWord(str);
			Poi poi = new Poi(null, myPoint, str, null);
			NaviSearchPoiUI.openUI(context, poi);

		}
	}

	/**
	 * The tapped position indexes the list that matches titleStatus. Keywords start a POI search,
	 * history rows open the go-now dialog at their stored coordinates, and input tips read their
	 * name from the row's ViewTag.
	 */
	class ListItemOnClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Poi poi = null;
			Log.e(TAG, TAG + " position " + position);
			if (getCurrentStatus() == TitleStatus.ShowKeyWord) {
				if (keyWordList != null && keyWordList.size() > 0) {
					String str = keyWordList.get(position).toString();
					if (str.length() > 0) {
						Log.e(TAG, TAG + "  search start");
						if (NavigationFgm.myPoint != null) {
							myPoint = NavigationFgm.myPoint;
						}
						poi = new Poi(null, myPoint, str, null);
						NaviSearchPoiUI.openUI(context, poi);
					}
				}
			} else if (getCurrentStatus() == TitleStatus.Main) {

				if (historyPointList != null && historyPointList.size() > 0) {
					String lat = historyPointList.get(position).get("lat");
					String lng = historyPointList.get(position).get("lng");

					// History rows that lack either coordinate are ignored, since the dialog needs
					// a point.
					if (lat != null && lng != null && !lat.equals("") && !lng.equals("")) {
						LatLonPoint point = new LatLonPoint(Double.parseDouble(lat), Double.parseDouble(lng));
						poi = new Poi("", point, historyPointList.get(position).get("title"), historyPointList.get(
								position).get("address"));
						if (NavigationFgm.myPoint != null) {
							myPoint = NavigationFgm.myPoint;
						}
						showNaviGoDlg(myPoint, poi);
					}
				}
			} else if (getCurrentStatus() == TitleStatus.ShowInputTips) {
				// The name is read from the tapped row view rather than from inputTipsList, so it
				// is the text that row displays.
				InputTipsListViewAdapter.ViewTag tag = (InputTipsListViewAdapter.ViewTag) view.getTag();
				searchInputPoi(tag.name.getText().toString());

			}
		}
	}

	/**
	 * Runs only while the search button is hidden, so repeated touches on an empty field switch to
	 * keyword mode once. It swaps the voice icon for the clear icon and the search button.
	 */
	private void showSearchManul() {
		if (btn_search_addpoint.getVisibility() == View.GONE) {
			btn_search_addpoint.setVisibility(View.VISIBLE);
			iv_search_addpoint_search_clear.setVisibility(View.VISIBLE);
			iv_search_addpoint_voice.setVisibility(View.GONE);
			// 快点目的地选择view 隐藏
			hideQuickPointView();
			// 关键字
			showKeyWordList();
			setCurrentStatus(TitleStatus.ShowKeyWord);
			updateTitleView(getCurrentStatus());
		}

	}

	/**
	 * Reverse of showSearchManul. Setting "" fires afterTextChanged, which hands the empty text to
	 * searchInputTips.
	 */
	private void hideSearchManul() {
		et_search_addpoint_input.setText("");
		btn_search_addpoint.setVisibility(View.GONE);
		iv_search_addpoint_search_clear.setVisibility(View.GONE);
		iv_search_addpoint_voice.setVisibility(View.VISIBLE);
		hideInputMethod();
	}

	/**
	 * Hides the soft keyboard that belongs to the search field's window.
	 */
	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) ui.getApplicationContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_search_addpoint_input.getWindowToken(), 0);
	}

	/**
	 * Dispatches every button and label click by view id.
	 */
	class WidgetOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String str;
			switch (v.getId()) {
			case R.id.iv_search_addpoint_voice:
				showIatDialog();
				break;
			// Returns to the Main view: clears the input, restores the shortcut row and history,
			// then updates the title, which also resets the clear-button label.
			case R.id.iv_search_addpoint_search_clear:
				hideSearchManul();
				showInitListView();
				setCurrentStatus(TitleStatus.Main);
				updateTitleView(getCurrentStatus());
				break;
			case R.id.btn_search_addpoint:
				str = et_search_addpoint_input.getText().toString();
				searchInputPoi(str);
				break;
			// The bottom button clears whichever history is showing. In ShowInputTips it does
			// nothing.
			case R.id.navi_addpoint_ll_bottom:
				Log.e(TAG, "delete history  ");
				if (getCurrentStatus() == TitleStatus.Main) {
					clearHistoryPoint();
				} else if (getCurrentStatus() == TitleStatus.ShowKeyWord) {
					clearKeyWordHistory();
				}
				break;
			// 删除
			case R.id.btn_topview_home_add:
				// Deleting only empties the preference string and restores the add prompt.
				deleteWhichQuick(homePointFlag);
				break;
			// A label still showing the add prompt opens NaviQuickPointUI with homePointFlag.
			// Otherwise the "lat,lng" tag becomes the destination, and the label serves as both
			// its name and its address.
			case R.id.tx_topview_home:
				// 设置
				if (tx_topview_home.getText().toString().contains("点击添加")) {
					// 添加
					showPositionChange(homePointFlag);
					break;
				}
				// 点击去 回家
				String str_home_tag = tx_topview_home.getTag().toString();
				// An empty tag means there are no coordinates, so nothing is opened.
				if (str_home_tag == null || str_home_tag.equals("")) {
					break;
				}
				String[] str_homesTags = str_home_tag.split(",");
				LatLonPoint point = new LatLonPoint(Double.parseDouble(str_homesTags[0]), Double
						.parseDouble(str_homesTags[1]));
				Poi poi = new Poi("", point, tx_topview_home.getText().toString(), tx_topview_home.getText().toString());
				if (NavigationFgm.myPoint != null) {
					myPoint = NavigationFgm.myPoint;
				}
				showNaviGoDlg(myPoint, poi);
				break;
			case R.id.btn_topview_company_add:
				deleteWhichQuick(companyPointFlag);
				break;
			case R.id.tx_topview_company:
				// 设置
				if (tx_topview_company.getText().toString().contains("点击添加")) {
					// 添加
					showPositionChange(companyPointFlag);
					break;
				}

				String str_home_tags = tx_topview_company.getTag().toString();
				if (str_home_tags == null || str_home_tags.equals("")) {
					break;
				}
				String[] str_home_tag_s = str_home_tags.split(",");
				LatLonPoint point1 = new LatLonPoint(Double.parseDouble(str_home_tag_s[0]), Double
						.parseDouble(str_home_tag_s[1]));
				Poi poi1 = new Poi("", point1, tx_topview_company.getText().toString(), tx_topview_company.getText()
						.toString());
				if (NavigationFgm.myPoint != null) {
					myPoint = NavigationFgm.myPoint;
				}
				showNaviGoDlg(myPoint, poi1);
				break;
			case R.id.btn_topview_quick_add:
				deleteWhichQuick(quickPointFlag);
				break;
			// Besides the add prompt, a label containing the no-address marker also reopens the
			// picker for this slot.
			case R.id.tx_topview_quick:
				String str_shortcut = tx_topview_quick.getText().toString();
				if (str_shortcut.contains("点击添加") || str_shortcut.contains("无地址信息")) {
					// 添加
					showPositionChange(quickPointFlag);
					break;
				}
				// 快点
				String str_home_tags_quick = tx_topview_quick.getTag().toString();
				if (str_home_tags_quick == null || str_home_tags_quick.equals("")) {
					break;
				}

				String[] str_home_tag_s_quick = str_home_tags_quick.split(",");
				LatLonPoint point_quick = new LatLonPoint(Double.parseDouble(str_home_tag_s_quick[0]), Double
						.parseDouble(str_home_tag_s_quick[1]));
				Poi poi_quick = new Poi("", point_quick, tx_topview_quick.getText().toString(), tx_topview_quick
						.getText().toString());
				if (NavigationFgm.myPoint != null) {
					myPoint = NavigationFgm.myPoint;
				}
				showNaviGoDlg(myPoint, poi_quick);

			default:
				break;
			}

		}
	}

	private void getPointNameThread(final LatLonPoint myPoint) {
		if (myPoint != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						List<Address> addressList = geoCoder.getFromLocation(myPoint.getLatitude(),
								myPoint.getLongitude(), 5);
						if (addressList != null && addressList.size() > 0) {
							myPointAddress = addressList.get(0).getAddressLine(1) + addressList.get(0).getAddressLine(2);
							myPointAddress = myPointAddress.replace("null", "无地址信息");
							Log.e(TAG, " myPoint address " + myPointAddress);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

		}
	}

	/**
	 * Reloads keywords from the database each time. It shows them only when the loader has
	 * produced an adapter.
	 */
	private void showKeyWordList() {
		Log.e(TAG, TAG + " showKeyWordList");
		initKeyWordAdapter();// 关键字
		if (keyWordAdapter != null) {
			initKeyWordListView();
		}
	}

	private void hideClearHistoryView() {
		super.setViewVisibilityGONE(clear_history_point);
	}

	/**
	 * Relabels the bottom button and shows the list again for the current mode. Every mode except
	 * ShowKeyWord uses history.
	 */
	private void showClearHistoryView() {
		if (clear_history_point != null) {
			if (getCurrentStatus() == TitleStatus.ShowKeyWord) {
				setClearBtnTitle("清理历史关键字");
				initKeyWordListView();
				initClearHistoryView(keyWordList);
			} else {
				setClearBtnTitle("清理历史目的地");
				initHistoryListView();
				initClearHistoryView(historyPointList);
			}
		}
	}

	/**
	 * Title-bar close action. It finishes the host only in ShowKeyWord.
	 */
	class TitleRightClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (getCurrentStatus() == TitleStatus.ShowKeyWord) {
				ui.finish();
			}
		}
	}

	/**
	 * Does nothing until setTitleBar supplies a bar. Main hides right view 1, and ShowKeyWord
	 * shows it as a close button. Other statuses leave the title unchanged.
	 */
	private void updateTitleView(TitleStatus status) {
		if (titleBar != null) {
			if (status == TitleStatus.Main) {
				titleBar.setTitle("导航");
				super.setViewVisibility(titleBar.getRightView(1), false);
				showClearHistoryView();
			} else if (status == TitleStatus.ShowKeyWord) {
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
	 * A null bar is ignored, so an existing one is kept.
	 */
	public void setTitleBar(TitleBar bar) {
		if (bar != null) {
			titleBar = bar;
		}
	}

	/**
	 * Only stores the status. Callers update the title and the lists themselves.
	 */
	public void setCurrentStatus(TitleStatus item) {
		titleStatus = item;
	}

	public TitleStatus getCurrentStatus() {
		return titleStatus;
	}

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

	/**
	 * attachToRoot is false because the fragment system adds the returned view to the container
	 * itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ui_navi_addpoint, container, false);
	}

	/**
	 * Request codes for NaviQuickPointUI. onActivityResult passes them on as which, and any value
	 * other than the home or company flag is treated as the other slot.
	 */
	public static final int homePointFlag = 4353;
	public static final int companyPointFlag = 4354;
	public static final int quickPointFlag = 4355;

	/**
	 * The flag is the request code, so the chosen slot comes back as requestCode in
	 * onActivityResult.
	 */
	private void showPositionChange(final int flag) {
		Intent intent = new Intent();
		intent.setClass(ui, NaviQuickPointUI.class);
		startActivityForResult(intent, flag);

	}

	/**
	 * Inserts an SQLite row and overwrites the preference string that getQuickPoints reads. Commas
	 * in the address become spaces so that the split gives three fields: "A, B" at 22.5, 113.9 is
	 * stored as "A  B,22.5,113.9".
	 */
	private void saveQuickPointDB(String address, double lat, double lng) {
		if (address != null) {
			QuickPointInfo pointInfo = new QuickPointInfo();
			pointInfo.setRemark(address);
			pointInfo.setLat(lat);
			pointInfo.setLon(lng);
			SQLiteSingle.getInstance().insert(pointInfo);
			String content = address.replace(",", " ") + "," + lat + "," + lng;
			SharePresSingle.getInstance().putString(SharePresSet.keyQuickPoint(), content);
		}
	}

	/**
	 * Home-slot variant of saveQuickPointDB, using the same format and the home preference key.
	 */
	private void saveHomePointDB(String address, double lat, double lng) {
		if (address != null) {
			HomePointInfo pointInfo = new HomePointInfo();
			pointInfo.setRemark(address);
			pointInfo.setLat(lat);
			pointInfo.setLon(lng);
			SQLiteSingle.getInstance().insert(pointInfo);
			String content = address.replace(",", " ") + "," + lat + "," + lng;
			SharePresSingle.getInstance().putString(SharePresSet.keyHomePoint(), content);
		}
	}

	/**
	 * Company-slot variant of saveQuickPointDB, using the same format and the company preference
	 * key.
	 */
	private void saveCompanyPointDB(String address, double lat, double lng) {
		if (address != null) {
			CompanyPointInfo pointInfo = new CompanyPointInfo();
			pointInfo.setRemark(address);
			pointInfo.setLat(lat);
			pointInfo.setLon(lng);
			SQLiteSingle.getInstance().insert(pointInfo);
			String content = address.replace(",", " ") + "," + lat + "," + lng;
			SharePresSingle.getInstance().putString(SharePresSet.keyCompanyPoint(), content);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.e(TAG, "onActivityCreated()");
		super.onActivityCreated(savedInstanceState);
	}

	// 语音识别
	public void showIatDialog() {
		Log.e(TAG, TAG + " showIatDialog ");
		// searchArea is set only with the POI engine and a stored province that differs from the
		// default. The city is appended only in that case, and only if it also differs, giving
		// "search_area=" + province + city; a comma then follows.
		String searchArea = null;
		String engine = mSharedPreferences.getString(getString(R.string.preference_key_iat_engine),
				getString(R.string.preference_default_iat_engine));
		if (ENGINE_POI.equals(engine)) {
			String prov = getString(R.string.preference_default_poi_province);
			String provinceStr = mSharedPreferences.getString(getString(R.string.preference_key_poi_province), prov);
			String city = getString(R.string.preference_default_poi_city);
			String cityStr = mSharedPreferences.getString(getString(R.string.preference_key_poi_city), city);
			if (!prov.equals(provinceStr)) {
				searchArea = "search_area=" + provinceStr;
				if (!city.equals(cityStr)) {
					searchArea = searchArea + cityStr;
				}
			}
		}
		if (!TextUtils.isEmpty(searchArea)) {
			searchArea += ",";
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, TAG + " onActivityResult " + requestCode + ", " + requestCode);
		// Only RESULT_OK results change a slot. requestCode carries the slot flag set by
		// showPositionChange.
		if (resultCode == Activity.RESULT_OK) {
			addQuickPoint(requestCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The result names its source by key. "addCurrent" uses the geocoded current position, and
	 * "historyPoint" carries a "name,lat,lng" string. Missing extras leave the slot unchanged.
	 */
	private void addQuickPoint(int which, Intent data) {
		String str;
		if (data != null && data.getExtras() != null) {
			if (data.getExtras().containsKey("addCurrent")) {
				// 添加当前位置
				addCurrentQuick(which);
			} else if (data.getExtras().containsKey("historyPoint")) {
				str = data.getExtras().getString("historyPoint");
				if (str != null) {
					addWhichQuick(which, str);
				}

			}
		}
	}

	/**
	 * Splits "name,lat,lng" into positions 0 to 2, so the name must contain no comma. The slot is
	 * saved, its label set to the name and its tag set to "lat,lng".
	 */
	private void addWhichQuick(int which, String info) {
		String[] strs = info.split(",");

		if (which == homePointFlag) {

			saveHomePointDB(strs[0], Double.parseDouble(strs[1]), Double.parseDouble(strs[2]));
			tx_topview_home.setText(strs[0]);
			tx_topview_home.setTag(strs[1] + "," + strs[2]);
			btn_topview_home_add.setVisibility(View.VISIBLE);
		} else if (which == companyPointFlag) {

			saveCompanyPointDB(strs[0], Double.parseDouble(strs[1]), Double.parseDouble(strs[2]));
			tx_topview_company.setText(strs[0]);
			tx_topview_company.setTag(strs[1] + "," + strs[2]);
			btn_topview_company_add.setVisibility(View.VISIBLE);
		} else {
			saveQuickPointDB(strs[0], Double.parseDouble(strs[1]), Double.parseDouble(strs[2]));
			tx_topview_quick.setText(strs[0]);
			tx_topview_quick.setTag(strs[1] + "," + strs[2]);
			btn_topview_quick_add.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clearing the preference to "" makes getQuickPoints skip the slot on the next load. The label
	 * gets the add prompt that the click handler looks for.
	 */
	private void deleteWhichQuick(int which) {
		// 删除
		if (which == homePointFlag) {
			SharePresSingle.getInstance().putString(SharePresSet.keyHomePoint(), "");
			tx_topview_home.setText("(回家)点击添加");
			btn_topview_home_add.setVisibility(View.GONE);
		} else if (which == companyPointFlag) {
			SharePresSingle.getInstance().putString(SharePresSet.keyCompanyPoint(), "");
			tx_topview_company.setText("(公司)点击添加");
			btn_topview_company_add.setVisibility(View.GONE);
		} else {

			SharePresSingle.getInstance().putString(SharePresSet.keyQuickPoint(), "");
			tx_topview_quick.setText("(其他)点击添加");
			btn_topview_quick_add.setVisibility(View.GONE);
		}

	}

	/**
	 * Uses the geocoded address only once it is non-empty and free of the no-address marker.
	 * Otherwise it warns and restarts geocoding from the latest point, so a later attempt can
	 * succeed after the lookup finishes.
	 */
	private void addCurrentQuick(int which) {
		// 添加当前位置
		if (myPointAddress.equals("") || myPointAddress.contains("无地址信息")) {
			showWarnToast("无地址信息,请重试");
			// 重新获取一次
			if (NavigationFgm.myPoint != null) {
				myPoint = NavigationFgm.myPoint;
			}
			getPointNameThread(myPoint);
		} else {
			if (which == homePointFlag) {
				// 设置回家，保存到数据库
				saveHomePointDB(myPointAddress, myPoint.getLatitude(), myPoint.getLongitude());
				tx_topview_home.setText(myPointAddress);
				tx_topview_home.setTag(myPoint.getLatitude() + "," + myPoint.getLongitude());
				btn_topview_home_add.setVisibility(View.VISIBLE);
			} else if (which == companyPointFlag) {

				// 设置公司，保存到数据库
				saveCompanyPointDB(myPointAddress, myPoint.getLatitude(), myPoint.getLongitude());
				tx_topview_company.setText(myPointAddress);
				tx_topview_company.setTag(myPoint.getLatitude() + "," + myPoint.getLongitude());
				btn_topview_company_add.setVisibility(View.VISIBLE);
			} else {
				saveQuickPointDB(myPointAddress, myPoint.getLatitude(), myPoint.getLongitude());
				tx_topview_quick.setText(myPointAddress);
				tx_topview_quick.setTag(myPoint.getLatitude() + "," + myPoint.getLongitude());
				btn_topview_quick_add.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Shows a warning Prompt. Null content shows nothing.
	 */
	private void showWarnToast(String content) {

		if (content != null) {
			Prompt prompt = new Prompt(context);
			prompt.setBackgroundResource(R.drawable.tools_prompt);
			prompt.setIcon(R.drawable.tools_prompt_warning);
			prompt.setText(content);
			prompt.show();
		}

	}

	/**
	 * 显示确定导航对话框
	 * 
	 * @param myPoint
	 * @param poi
	 */
	private void showNaviGoDlg(LatLonPoint myPoint, Poi poi) {
		// The dialog opens when either point is non-null.
		if (myPoint != null || poi != null) {
			NaviGoNowDialogFgm newDialogFragment = NaviGoNowDialogFgm.newInstance(myPoint, poi);
			newDialogFragment.show(ui.getSupportFragmentManager(), "NaviGoNowDialogFUI");
		}

	}

	/**
	 * Created in initControl; its listener is detached and the reference dropped in clearData.
	 */
	protected AssistedSearch assistedSearch = null;

	/**
	 * Releases lists, adapters and listeners before the base class teardown. The timing measures
	 * only super.onDestroy.
	 */
	@Override
	public void onDestroy() {
		clearData();
		destroyMSC();

		startTime = DatetimeUtil.getCurrentMilliseconds();
		super.onDestroy();
		endTime = DatetimeUtil.getCurrentMilliseconds();
		Log.e(TAG, TAG + " onDestroy time " + (endTime - startTime));

	}

	/**
	 * Each list is emptied and its adapter notified before both references are dropped, so an
	 * attached ListView sees zero rows. The input-tips listener is detached by setting it to null.
	 */
	private void clearData() {
		if (historyPointList != null) {
			historyPointList.clear();
			if (historyListViewAdapter != null) {
				historyListViewAdapter.notifyDataSetChanged();
				historyListViewAdapter = null;
			}
			historyPointList = null;
		}

		if (keyWordList != null) {
			keyWordList.clear();
			if (keyWordAdapter != null) {
				keyWordAdapter.notifyDataSetChanged();
				keyWordAdapter = null;
			}
			keyWordList = null;
		}

		if (inputTipsList != null) {
			inputTipsList.clear();
			if (inputTipsListViewAdapter != null) {
				inputTipsListViewAdapter.notifyDataSetChanged();
				inputTipsListViewAdapter = null;
			}
			inputTipsList = null;
		}

		if (listInputTipsSearchResult != null) {
			listInputTipsSearchResult.clear();
			listInputTipsSearchResult = null;
		}

		if (homePointList != null) {
			homePointList.clear();
			homePointList = null;
		}
		if (companyPointList != null) {
			companyPointList.clear();
			companyPointList = null;
		}

		if (quickPointList != null) {
			quickPointList.clear();
			quickPointList = null;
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
