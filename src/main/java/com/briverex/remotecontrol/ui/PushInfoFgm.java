/*
 * Shows pushed alarm records for the logged-in account. A background loader makes two HTTP GET
 * calls: one for the list of alarm types and, only if that returns bytes, one for alarms since the
 * user's stored push start time. onFinishedLoader decodes both JSON replies, builds the alarm-type
 * and vehicle filter popups, inserts the new alarms into the local SQLite table alarm, moves the
 * stored start time forward to the newest alarm, and then fills the list from that table. Filter
 * state lives in the shared field parcel, which the popups, the order toggle, the delete dialogs
 * and setPage(CParcel) all read or write. Long-press captures a row's text for single-row
 * deletion, and horizontal flings call the paging methods.
 */
package com.briverex.remotecontrol.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tools.app.AbsFgm;
import com.tools.app.AlertDialog;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.sqlite.SQLiteSingle;
import com.tools.util.DatetimeUtil;
import com.tools.util.Log;
import com.tools.widget.PopupWindowExt;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.adapter.AlertInfoPlateNumAdapter;
import com.briverex.remotecontrol.bean.AlarmInfoRequestBean;
import com.briverex.remotecontrol.bean.AlarmInfoResponseBean;
import com.briverex.remotecontrol.common.Utils;
import com.briverex.remotecontrol.http.bean.PushAlarm1Bean;
import com.briverex.remotecontrol.http.bean.PushAlarm2Bean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.ram.LoaderID;
import com.briverex.remotecontrol.sqlite.bean.CarInfo;
import com.briverex.remotecontrol.sqlite.bean.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 推送信息
 * 
 */
public class PushInfoFgm extends AbsFgm {
	private static final String TAG = PushInfoUI.class.getSimpleName();
	protected int resId = 0;
	private LinearLayout filterAlertType, filterOrder, filterCarNumber;
	private TextView textView_filterOrder, textView_filterCarNumber,
			textView_filterAlertType;
	private ListView listViewInfo = null;
	/**
	 * Backing data of listItemAdapter; each map uses the keys ItemImage, ItemId, ItemTitle and
	 * ItemText named in initAdapter. The setPage methods clear and refill this same list object,
	 * so the adapter never has to be rebuilt.
	 */
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter listItemAdapter = null;
	/**
	 * pageIndex is zero-based and pageSize rows make one page, so the row offset is pageIndex *
	 * pageSize; for example, index 2 gives offset 20.
	 */
	private int pageSize = 10, pageIndex = 0;
	private GestureDetector mGestureDetector;
	/**
	 * Fling thresholds: the horizontal travel between the down and up events must exceed 100
	 * pixels, and with minVelocity at 0 any non-zero horizontal speed passes.
	 */
	private int verticalMinDistance = 100;
	private int minVelocity = 0;
	private static final String string_all_tpye="全部类型";
	
	/**
	 * Total row count used by nextPage and the page indicator; only firstPage reloads it from the
	 * table, refreshPage lowers it by one, and initData resets it, so until firstPage runs it
	 * stays 0 and nextPage returns at once.
	 */
	private int rowCount = 0;
	/**
	 * Filled from a long-pressed row's title and content text; deleteSQLiteItem later matches them
	 * against the AlarmTime and AlarmID columns.
	 */
	private String selectDatetime = null;
	private String selectAlarmType = null;
	/* popup window car list */
	private PopupWindowExt popupWindowCarNumber;
	/**
	 * Index 0 is the synthetic all-vehicles entry, followed by the stored CarInfo rows in query
	 * order.
	 */
	private List<CarInfo> plateNumberInfos = null;

	/* popup window alert type */
	private PopupWindowExt popupWindowAlertType;

	// 查询过滤参数
	private CParcel parcel = new CParcel();
	// query cursor
	private Cursor queryCursor = null;

	// HTTP PushAlert return type
	private List<PushAlarm2Bean.PushItem> pushAlertTypeList = new ArrayList<PushAlarm2Bean.PushItem>();
	/**
	 * Parallel to pushAlertTypeList but shifted by one: index 0 holds the all-types label, so name
	 * index n matches type index n - 1.
	 */
	private List<String> pushAlertTypeNameList = new ArrayList<String>();
	/**
	 * Raw reply of the type-list request, written in doInBackgroundLoader and decoded in
	 * onFinishedLoader, which reads this field rather than the loader result.
	 */
	private byte[] pushAlertTypeListFromHttp = null;

	// HTTP PushAlert return data
	private List<AlarmInfoResponseBean.PageData> pushAlertDatalist = new ArrayList<AlarmInfoResponseBean.PageData>();
	/**
	 * Raw reply of the alarm-data request; it is also what doInBackgroundLoader returns as the
	 * loader result.
	 */
	private byte[] pushAlertDataFromHttp = null;	
	
	/**
	 * Set to true by stopFgmLoader and back to false by startFgmLoader.
	 */
	public boolean isStopFgm=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching to the container; the child views are looked up afterwards in
		// initControl.
		return inflater.inflate(R.layout.ui_push_info, container, false);
	}

	@Override
	protected void initControl() {
		// Caches the list, the three filter bars and their labels; initControlEvent and initMember
		// dereference these fields, so this must run first.
		listViewInfo = (ListView) ui.findViewById(R.id.listViewInfoManager);
		filterAlertType = (LinearLayout) ui
				.findViewById(R.id.linearLayout_filterAlertType);
		filterCarNumber = (LinearLayout) ui
				.findViewById(R.id.linearLayout_filterCarNumber);
		filterOrder = (LinearLayout) ui.findViewById(R.id.linearLayout_filterOrder);
		textView_filterOrder = (TextView) ui.findViewById(R.id.textView_filterOrder);
		textView_filterCarNumber = (TextView) ui.findViewById(R.id.textView_filterCarNumber);
		textView_filterAlertType = (TextView) ui.findViewById(R.id.textView_filterAlertType);
	}

	@Override
	protected void initControlEvent() {
		// Only horizontal flings matter here; every other callback returns false so taps, presses
		// and scrolls are not claimed by the detector.
		mGestureDetector = new GestureDetector(
				new GestureDetector.OnGestureListener() {
					
					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return false;
					}
					
					@Override
					public void onShowPress(MotionEvent e) {						
					}
					
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						return false;
					}
					
					@Override
					public void onLongPress(MotionEvent e) {						
					}
					
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// A right-to-left swipe moves to the next page and a left-to-right swipe
						// to the previous one; for example, down at x = 400 and up at x = 250
						// gives 150 > 100, so nextPage runs.
						if (e1.getX() - e2.getX() > verticalMinDistance
								&& Math.abs(velocityX) > minVelocity) // 当手指从右往左滑动时
							nextPage();
						else if (e2.getX() - e1.getX() > verticalMinDistance
								&& Math.abs(velocityX) > minVelocity) // 当手指从左往右滑动时
							prevPage();
						// Returning false leaves the fling unconsumed so the ListView still
						// handles it.
						return false;
					}
					
					@Override
					public boolean onDown(MotionEvent e) {
						return false;
					}
				});
		
		// 导航view滑动事件
		listViewInfo.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The detector's callbacks return false, so this listener normally does not
				// consume the touch and the ListView keeps its own scrolling, clicks and
				// long-clicks.
				return mGestureDetector.onTouchEvent(event);
			}
		});
		
		listViewInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Log.e(TAG, "onItemClick,,,,,,");
			}

		});

		listViewInfo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
				Log.e(TAG, "onItemLongClick arg2:" + position);
				// Title and content are found by their position in the row's view tree, not by id,
				// through getTitleView and getContentView.
				TextView title = (TextView)getTitleView(view);
				TextView content = (TextView)getContentView(view);
				Log.i(TAG, "setOnItemLongClickListener...");
				Log.i(TAG, "title===" + title);
				Log.i(TAG, "content===" + content);
				// Both views must be found before anything is stored or the dialog is shown;
				// otherwise the long press only logs.
				if (title != null && content != null) {
					Log.e(TAG, "onItemLongClick title:" + title.getText());
					selectDatetime = title.getText().toString();
					selectAlarmType = content.getText().toString();
					showDialogDeleteData();
				}
				// Returning false leaves the long click unconsumed, so the context menu registered
				// in initMember can also be offered for the row.
				return false;
			}

		});

		filterAlertType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup exists only after a successful type-list load; before that the tap
				// does nothing.
				if (popupWindowAlertType != null) {
					popupWindowAlertType.showAsDropDown(v);
				}
			}
		});
		
		filterCarNumber.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both popups are created together in onFinishedLoader, and the vehicle list
				// always holds at least the all-vehicles entry, so once the type popup exists the
				// vehicle popup does too.
				if (popupWindowAlertType != null) {
					popupWindowCarNumber.showAsDropDown(v);
				}
			}
		});

		filterOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles between DESC and ASC by comparing stored ordinals; any other stored
				// value leaves the order unchanged.
				if (parcel.order == Order.DESC.ordinal()) {
					setOrder(Order.ASC);
				} else if (parcel.order == Order.ASC.ordinal()) {
					setOrder(Order.DESC);
				}
			}
		});

	}

	@Override
	protected void initMember() {
		// Resets paging, enables item and long clicks, and hooks the list to the context menu. The
		// order label needs textView_filterOrder from initControl, and the adapter must exist
		// before the loader starts so that the results have somewhere to go.
		initData();// 初始化数据
		listViewInfo.setClickable(true);
		listViewInfo.setFocusable(true);
		listViewInfo.setLongClickable(true);
		registerForContextMenu(listViewInfo);
		setOrderStatus(Order.DESC);
		initAdapter();
		// restartLoader in startFgmLoader uses the same ID to rerun this load.
		super.startLoader(LoaderID.Get_Push_Info_Loader_ID);
	}

	/**
	 * 初始化HTTP数据
	 */
	private void initHttpQuery() {
		// Clears everything left by a previous run. Without this, a reload would append duplicate
		// types and a second all-types label to the name list.
		pushAlertTypeListFromHttp = null;
		pushAlertDataFromHttp = null;
		if (pushAlertTypeList != null)
			pushAlertTypeList.clear();
		if (pushAlertTypeNameList != null)
			pushAlertTypeNameList.clear();
		if (pushAlertDatalist != null)
			pushAlertDatalist.clear();
	}
	public void stopFgmLoader() {
		isStopFgm = true;
	}
	/**
	 * Reruns the load only when ui and its loader manager are available; otherwise just the flag
	 * changes.
	 */
	public void startFgmLoader() {
		isStopFgm=false;
		if(ui!=null&&ui.getSupportLoaderManager()!=null)
			super.restartLoader(LoaderID.Get_Push_Info_Loader_ID);
	}
	@Override
	protected void onStartLoader() {
		// Resets the HTTP buffers before each run and points the wait view at the push info list.
		initHttpQuery();	
		super.setWaitViewId(R.id.push_info_listview);
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		
		byte[] result;
		// Both requests share one HttpTool carrying the current session id.
		HttpTool http = super.getTaskLoader().getHttp();
		http.setSessionId(HttpRam.getSessionId());
		PushAlarm1Bean pushAlarmBean=new PushAlarm1Bean();
    	pushAlarmBean.setFunType("PushAlarmList");
    	pushAlarmBean.setUserName(LoginOperate.getCurrentAccount());

    	// The query string comes from the bean's fields, URL-encoded with the configured charset,
    	// and is appended directly to the base URL.
    	String urlParame=BeanTool.toURLEncoder(pushAlarmBean, HttpRam.getUrlcharset());
    	String url=HTTPURL.getPushAlarm()+urlParame;
		pushAlertTypeListFromHttp= http.doGet(url);

		// If the type list fails, the alarm request is skipped and the loader result is null.
		if (pushAlertTypeListFromHttp == null) {
		result=null;
		} else {
			AlarmInfoRequestBean alarmInfoBean=new AlarmInfoRequestBean();
			alarmInfoBean.setFunType("AlarmInfo");
			alarmInfoBean.setUserName(LoginOperate.getCurrentAccount());
			// The user's stored push start time is the lower bound of the request;
			// alertListToSQLite advances it after each import, so each load asks only for alarms
			// from the newest time already stored.
			alarmInfoBean.setStartTime(UserOperate.getCurrentUserInfo().getPushStartTime());
	    	String alarmUrlParame=BeanTool.toURLEncoder(alarmInfoBean, HttpRam.getUrlcharset());
	    	Log.d(TAG, "urlParame:"+alarmUrlParame);
	    	String alarmUrl=HTTPURL.getAlarm_info()+alarmUrlParame;
	    	Log.d(TAG, "url:"+alarmUrl);
				pushAlertDataFromHttp = http.doGet(alarmUrl);				
				// The alarm bytes are both stored in the field and returned; onFinishedLoader
				// reads the field.
				result=pushAlertDataFromHttp;
		}
		return result;

	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {
		// Decodes the type-list bytes from the text charset to the local charset and parses the
		// JSON. A result of 1 means success; 0 shows a no-type-data retry text; any other code
		// shows the server message. If parsing yields null, the method returns without setting any
		// text.
		int errorCode;
		String errorMsg;
		PushAlarm2Bean beanPushAlertType;	
		AlarmInfoResponseBean beanPushAlertData;
		String resultPushAlertTypeList = null;
		resultPushAlertTypeList = Charset.convertString(
				pushAlertTypeListFromHttp, HttpRam.getTextcharset(),
				HttpRam.getLocalcharset());
		Log.e(TAG, "resultPushAlertTypeList:" + resultPushAlertTypeList);
		// 转为JavaBean
		beanPushAlertType = GJson.parseObject(resultPushAlertTypeList,
				PushAlarm2Bean.class);
		
		if(beanPushAlertType==null)
		{
			
			return;
		}
		 errorCode = beanPushAlertType.getResult();
		 errorMsg = beanPushAlertType.getResultMsg();

		// On success the name list gets the all-types label first, then each server item in order,
		// keeping the index offset that the type popup relies on.
		if (errorCode ==1) {

			pushAlertTypeNameList.add(string_all_tpye);

			for (PushAlarm2Bean.PushItem item : beanPushAlertType
					.getPageData()) {
				pushAlertTypeList.add(item);
				pushAlertTypeNameList.add(item.getItemName());
			}

			// Both filter popups are rebuilt on every successful load, which also resets the
			// vehicle filter to all vehicles.
			initPopupWindowAlertType();
			initPopupWindowPlateNumber();

			String resultPushAlertData = null;
			resultPushAlertData = Charset.convertString(
					pushAlertDataFromHttp, HttpRam.getTextcharset(),
					HttpRam.getLocalcharset());
			Log.e(TAG, "resultPushAlertData:" + resultPushAlertData);

			// 转为JavaBean
			beanPushAlertData = GJson.parseObject(resultPushAlertData,
					AlarmInfoResponseBean.class);
			
			// A null parse of the alarm data shows an error and returns before either
			// handleErrorCode call.
			if(beanPushAlertData==null)
			{
				Prompt.showError(context, "解析失败");
				return;
			}
			
			int alarmErrorCode = beanPushAlertData.getResult();
			String alarmErrorMsg = beanPushAlertData.getResultMsg();

			// With code 1 the alarms go into SQLite and the in-memory copy is then cleared,
			// because the list is always rebuilt from the table through setPage(CParcel).
			if (alarmErrorCode == 1) {

				for (AlarmInfoResponseBean.PageData item : beanPushAlertData.getPageData()) {
					pushAlertDatalist.add(item);
				}
				
				alertListToSQLite(pushAlertDatalist);
				
				if (pushAlertDatalist != null)
				pushAlertDatalist.clear();

				Cursor cursor = setPage(parcel);
				// An empty filtered result shows a warning and sets the retry text; a null cursor
				// skips both.
				if(cursor!=null)
				if (cursor.getCount() == 0) {
				Prompt.showWarning(context, "无数据");
				super.setWaitText("无数据\n点击重试");
				}

			}else if (alarmErrorCode ==0) 
			{
				
				// With code 0 no new alarms arrive, so only the rows already stored are shown.
				setPage(parcel);
			}

			// On the success branch handleErrorCode runs twice: here for the alarm reply and again
			// below for the type reply.
			HttpOperate.handleErrorCode(ui, alarmErrorCode,
					alarmErrorMsg);

		} else if (errorCode ==0) {
									
			super.setWaitText("无类型数据\n点击重试");

		} else {
			
			super.setWaitText(errorMsg+"\n点击重试");
		}

		HttpOperate.handleErrorCode(ui, errorCode, errorMsg);
	
	}
	

	// 写入数据到数据库
	protected void alertListToSQLite(List<AlarmInfoResponseBean.PageData> list) {
		// Writes one row per alarm inside a single transaction and then stores the newest alarm
		// time as the next push start time. Every string value goes through escapeSql, and
		// AlarmTime is reformatted by Utils.formatDateForString. An empty list writes nothing and
		// leaves the start time as it was.
		Log.e(TAG, "alertListToSQLite()");
		if(list == null)
		{
			Log.e(TAG, "alertListToSQLite():list == null");
			return;
		}
		int size = list.size();
		Log.e(TAG, "alertListToSQLite():size:"+size);
		if(size > 0) {
			SQLiteSingle.getInstance().beginTransaction();
			String sql;
			for(AlarmInfoResponseBean.PageData item:list) {
				
				// Each value is quoted as a string literal; a null field becomes the text null
				// inside the quotes, because escapeSql returns null and %s prints it that way.
				sql = String.format(
						"insert into alarm (AlarmType,AlarmID,ObjectId,AlarmTime,AlarmContent,"+
						"Speed,VehicleNum,userName) values('%s','%s','%s','%s','%s','%s','%s','%s');",
						escapeSql(item.getAlarmType()),escapeSql(item.getAlarmID()),escapeSql(item.getObjectId()),
						escapeSql(Utils.formatDateForString(item.getAlarmTime())),
						escapeSql(item.getAlarmContent()),escapeSql(item.getSpeed()),escapeSql(item.getVehicleNum()),
						escapeSql(LoginOperate.getCurrentAccount()));

				SQLiteSingle.getInstance().execSQL(sql);
			}
			SQLiteSingle.getInstance().endTransaction();
			
			//保存新的时间戳
			UserInfo userInfo=new UserInfo();
			// The newest AlarmTime from this batch becomes the StartTime of the next request in
			// doInBackgroundLoader.
			userInfo.setPushStartTime(getNewTimeList(list));
			UserOperate.setCurrentUserInfo(userInfo);
		}
	}

	// 转义SQL字符串常量中的单引号
	private static String escapeSql(Object value) {
		// Doubles each single quote so that the value stays inside its SQL string literal; for
		// example, O'Neil becomes O''Neil. A null value stays null.
		return value == null ? null : String.valueOf(value).replace("'", "''");
	}

	/**
     * 获取最新时间戳
     * 
     * @param list
     * @return 时间戳
     */
	public String getNewTimeList(List<AlarmInfoResponseBean.PageData> list) {

		// Parses each AlarmTime with the slash-separated pattern, keeps the latest by compareTo,
		// and returns it in the dash-separated pattern; a null or empty list returns null.
		Log.e(TAG, "getNewTimeList()");

		if(list == null||list.size()<=0)
		{
        Log.e(TAG, "getNewTimeList == null");
        return null;
		}
        Date newDate = null;
        for (AlarmInfoResponseBean.PageData alarmBean : list) {
            if (null == newDate) {
                newDate = DatetimeUtil.parseFormatDate(
                        "yyyy/MM/dd HH:mm:ss", alarmBean.getAlarmTime());
            } else {
                Date nextDate = DatetimeUtil.parseFormatDate(
                        "yyyy/MM/dd HH:mm:ss", alarmBean.getAlarmTime());
                if (newDate.compareTo(nextDate) < 0) {
                    newDate = nextDate;
                }
            }
        }
        String newTime = DatetimeUtil.toFormatString(
                "yyyy-MM-dd HH:mm:ss", newDate);
        Log.e(TAG, "getNewTimeList():newTime:" + newTime);
        return newTime;
    }

	private void setOrderStatus(Order order) {
		// Stores the ordinal, DESC as 0 and ASC as 1, together with its label; setPage(CParcel)
		// treats 0 as descending and anything else as ascending, so the enum's declaration order
		// matters.
		if (order == Order.DESC) {
			parcel.order = Order.DESC.ordinal();
			textView_filterOrder.setText("时间降序");
		} else if (order == Order.ASC) {
			parcel.order = Order.ASC.ordinal();
			textView_filterOrder.setText("时间升序");
		}
	}

	private void setOrder(Order order) {
		// Changing the order reruns the filtered query right away, keeping the new cursor in
		// queryCursor.
		setOrderStatus(order);
		queryCursor = setPage(parcel);
	}


	protected void initPopupWindowPlateNumber() {
		/**
		 * 初始化车辆选择过滤的popup window
		 */
		plateNumberInfos = new ArrayList<CarInfo>();
		// The synthetic first entry carries objectId_default_value, which setPage(CParcel) reads
		// as no vehicle filter.
		CarInfo carAllTag = new CarInfo();
		carAllTag.setObjectID(CParcel.objectId_default_value);
		carAllTag.setVehicleNum("全部车辆");
		plateNumberInfos.add(carAllTag);
		// Every CarInfo row in the local database is appended after the synthetic entry, in query
		// order.
		List<CarInfo> plateNumberInfosAll = SQLiteSingle.getInstance().queryAll(
				CarInfo.class);
		if (plateNumberInfosAll != null) {
			if (plateNumberInfosAll.size() > 0) {

				for (int i = 0; i < plateNumberInfosAll.size(); i++) {
					CarInfo carinfo = plateNumberInfosAll.get(i);
					plateNumberInfos.add(carinfo);
					Log.i(TAG, "plateNumberInfos" + plateNumberInfos.get(i).getVehicleNum());
					Log.i(TAG, "plateNumberInfos" + plateNumberInfos.get(i+1).getObjectID());
					Log.i(TAG, "plateNumberInfos" + plateNumberInfos.get(i+1).getTerminalNo());
					Log.i(TAG, "----------------------");
				}
			}
		}


		
		if (plateNumberInfos!=null&&plateNumberInfos.size()>0) {
			
		// Each load resets the vehicle filter to the first entry, the all-vehicles choice.
		parcel.objectId=plateNumberInfos.get(0).getObjectID();
		parcel.carNumber=plateNumberInfos.get(0).getVehicleNum();
		textView_filterCarNumber.setText(plateNumberInfos.get(0).getVehicleNum());
		filterCarNumber.setEnabled(true);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View popupView = layoutInflater.inflate(R.layout.ui_push_info_carlist,
				null);

		popupWindowCarNumber = new PopupWindowExt(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		ListView listViewFilterAlertPlateNumber = (ListView) popupView
				.findViewById(R.id.listView_car);
		ImageView OutView = (ImageView) popupView
				.findViewById(R.id.image_outView_car);

		// The adapter receives plateNumberInfos itself, and the click handler below indexes the
		// same list by position.
		AlertInfoPlateNumAdapter adapter = new AlertInfoPlateNumAdapter(
				context, plateNumberInfos);
		
		listViewFilterAlertPlateNumber.setAdapter(adapter);

		// Tapping the outer image closes the popup if it is showing.
		OutView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (popupWindowCarNumber != null
						&& popupWindowCarNumber.isShowing()) {
					popupWindowCarNumber.dismiss();
				}
			}
		});

		listViewFilterAlertPlateNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped position indexes plateNumberInfos directly; position 0 restores
				// objectId -2, meaning all vehicles, and the list is then requeried.
				parcel.carNumber = plateNumberInfos.get(arg2)
						.getVehicleNum();
				parcel.objectId = plateNumberInfos.get(arg2)
						.getObjectID();
				textView_filterCarNumber.setText(parcel.carNumber);
				queryCursor = setPage(parcel);
				popupWindowCarNumber.close();
			}

		});
		}
		else {
			textView_filterCarNumber.setText("车牌号码");
			filterCarNumber.setVisibility(View.GONE);

		}

	}

	// 初始化报警类型的popup window
	protected void initPopupWindowAlertType() {
		// Builds a single-choice list over pushAlertTypeNameList, so its positions follow that
		// list's layout: all types at 0, then server items.
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.ui_popupwindow_filter,
				null);
		popupWindowAlertType = new PopupWindowExt(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ListView listViewFilterAlertType = (ListView) popupView
				.findViewById(R.id.listViewFilterAlertType);
		ImageView image_outView = (ImageView) popupView
				.findViewById(R.id.image_outView);

		listViewFilterAlertType.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		ArrayAdapter<String> carStatusAdapter = new ArrayAdapter<String>(context,
				R.layout.simple_list_item_single_choice,
				R.id.simple_list_item_single_choice_text, pushAlertTypeNameList);

		listViewFilterAlertType.setAdapter(carStatusAdapter);
		image_outView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG, "image_outView-----------");

				if (popupWindowAlertType != null
						&& popupWindowAlertType.isShowing()) {
					popupWindowAlertType.dismiss();
				}
			}
		});
		listViewFilterAlertType.setClickable(true);
		listViewFilterAlertType.setFocusable(true);
		listViewFilterAlertType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Log.e(TAG, "onItemClick():arg2:" + arg2);
				Log.e(TAG, "onItemClick():arg3:" + arg3);

				// Position 0 sets alertTypeID to 0, which setPage(CParcel) treats as no type
				// filter; any other position reads pushAlertTypeList at position - 1, so position
				// 3 picks the item at index 2.
				parcel.alertTypeID = 0;
				if (arg2 == 0) {
					parcel.alertTypeID = 0;//全部类型
				} else {
					parcel.alertTypeID = pushAlertTypeList.get(arg2-1)
							.getItemID();
				}
				Log.e(TAG, "onItemClick():parcel.alertTypeID:" + parcel.alertTypeID);

				String itemText = null;
				if (arg2 == 0) {
					itemText = string_all_tpye;
				} else {
					itemText = pushAlertTypeList.get(arg2-1)
							.getItemName();
				}

				// The label shows the chosen name, the popup closes, and the list is requeried
				// with the new type.
				textView_filterAlertType.setText(itemText);
				Log.e(TAG, "onItemClick():itemText:" + itemText);
				popupWindowAlertType.close();
				queryCursor = setPage(parcel); // 刷新查询
			}

		});

	}
	private String getListViewChildText(View arg1) {
		String strText = null;
		// Returns the text of the row's first child; a null row or a null child gives an empty
		// string, and a row that is not a LinearLayout throws ClassCastException.
		if (arg1 == null)
			strText = "";
		else {
			LinearLayout liner_arg1 = (LinearLayout) arg1;
			TextView text = (TextView) liner_arg1.getChildAt(0);
			if (text == null) {
				strText = "";
			} else
				strText = text.getText().toString();
		}
		return strText;
	}



	protected void showDialogDeleteData() {
		// Confirming deletes the row captured on long-press and, if execSQL reports success,
		// refreshes the filtered list.
		new AlertDialog.Builder(ui).setTitle("删除")
				.setMessage("是否删除？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						boolean bDelete = deleteSQLiteItem(
								selectDatetime, selectAlarmType);
						if (bDelete) {
							refreshPage();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create().show();

	}


	protected void showDialogClearData() {
		// Turns the current filters into delete criteria: only positive vehicle and type ids are
		// used; others fall back to the defaults -2 and -1, which deleteSQLite reads as no filter.
		// For example, all vehicles with type 5 deletes only type-5 rows of the current account.
		Dialog alertDialog = new AlertDialog.Builder(ui).setTitle("删除")
				.setMessage("是否删除全部？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						int objectId = CParcel.objectId_default_value;
						int alertTypeId = CParcel.alertTypeId_default_value;
						if (parcel.objectId > 0) {
							Log.d("ClearDataforwhere", "车牌过滤！");
							objectId = parcel.objectId;
						}
						if (parcel.alertTypeID > 0) {
							Log.d("ClearDataforwhere", "报警类型过滤！");
							alertTypeId = parcel.alertTypeID;
						}
						boolean isdel = deleteSQLite(objectId, alertTypeId);
						if (isdel) {

							queryCursor = setPage(parcel); // 刷新查询
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		alertDialog.show();

	}

	/**
	 * Ordinals are stored in CParcel.order, DESC as 0 and ASC as 1, so reordering these constants
	 * would invert the sort.
	 */
	public enum Order {
		DESC, ASC
	}

	/**
	 * 设置查询参数
	 * 
	 */
	public class CParcel {
		public static final int alertTypeId_default_value = -1;
		public static final int objectId_default_value = -2;
		public int alertTypeID = 0;
		public int objectId = objectId_default_value;
		public String carNumber = "";
		public int order = 0;

		/* 仅用于调试 */
		public void print() {
			Log.i(TAG, "--- CParcel() start ---");
			Log.i(TAG, "alertTypeID:" + alertTypeID);
			Log.i(TAG, "objectId:" + objectId);
			Log.i(TAG, "carNumber:" + carNumber);
			Log.i(TAG, "order:" + order);
			Log.i(TAG, "--- CParcel() end ---");
		}
	}

	private void initData() {
		// Paging restarts at the first page with no known rows.
		pageIndex = 0;
		rowCount = 0;
	}

	public void initAdapter() {
		// The key array and the view-id array pair up by position; for example, ItemTitle, which
		// holds AlarmTime, is shown in R.id.ItemTitle, and ItemText in R.id.ItemText.
		listItemAdapter = new SimpleAdapter(
				context,
				listItem,// 数据源
				R.layout.listview_child_alarm_info,// ListItem的XML实现// 动态数组与ImageItem对应的子项
				new String[] { "ItemImage", "ItemId", "ItemTitle", "ItemText" },
				new int[] { R.id.ItemImage, R.id.alarmtypeId, R.id.ItemTitle,
						R.id.ItemText });
		listViewInfo.setAdapter(listItemAdapter);
	}

	
	/**
	 * Walks a fixed path in the row layout: the row LinearLayout, its child 0, that child's child
	 * 1, and finally child 1. getContentView takes child 0 at the last step, so title and content
	 * are siblings. A change in the row layout changes what is returned, and a non-LinearLayout on
	 * the path throws ClassCastException.
	 */
	protected View getTitleView(View view) {
		View vTitle = null;
		LinearLayout relative = null;
		LinearLayout linerItem = null;
		if (view != null) {
			 relative = (LinearLayout) view;
			if (relative != null) {
				 linerItem = (LinearLayout) (relative.getChildAt(0));
				if (linerItem != null) {
					LinearLayout linerTitle = (LinearLayout) (linerItem.getChildAt(1));
					vTitle = linerTitle.getChildAt(1);
				}
			}
		}
		return vTitle;
	}

	protected View getContentView(View view) {
		View vContent = null;
		LinearLayout relative = null;
		LinearLayout linerItem = null;
		if (view != null) {
			relative = (LinearLayout) view;
			if (relative != null) {
				linerItem = (LinearLayout) (relative.getChildAt(0));
				if (linerItem != null) {
					LinearLayout linerContent=(LinearLayout) (linerItem.getChildAt(1));
					 vContent = linerContent.getChildAt(0);
						}
			}
		}
		return vContent;
	}

	private boolean deleteSQLiteItem(String _id, String alertType) {

		boolean bresult = false;
		// Matches on AlarmTime and AlarmID only, with both values escaped, and returns whatever
		// SQLiteSingle.execSQL reports.
		String sql = String.format(
				"delete from alarm where AlarmTime = '%s'  and AlarmID = '%s' ",
				escapeSql(_id), escapeSql(alertType));
		bresult = SQLiteSingle.getInstance().execSQL("" + sql);
		return bresult;
	}

	/**
	 * 删除SQLite数据库的全部或者筛选数据
	 * @param objectId
	 * @param alertTypeID
	 * @return
	 */
	private boolean deleteSQLite(int objectId, int alertTypeID) {

		// The account name is bound as a parameter while the integer filters are written with %d,
		// so they need no quoting. A value counts as a filter when it is above its default, so -1
		// or 0 for the vehicle id still adds a condition.
		boolean bresult = false;
		StringBuilder sql = new StringBuilder();

		// Example: car 7 and type -1 give "delete from alarm where userName = ? and ObjectId = 7".
		// With both at their defaults every row of the current account is deleted.
		sql.append("delete from alarm where userName = ?");
		if (objectId > CParcel.objectId_default_value //车牌号码过滤条件
				|| alertTypeID > CParcel.alertTypeId_default_value) { //报警类型过滤条件
			sql.append(" and ");
			if (objectId > CParcel.objectId_default_value) {
				sql.append(String.format("ObjectId = %d", objectId));
				if (alertTypeID > CParcel.alertTypeId_default_value) {
					sql.append(" and ");
					sql.append(String.format("AlarmType = %d", alertTypeID));
				}
			} else if (alertTypeID > CParcel.alertTypeId_default_value) {
				sql.append(String.format("AlarmType = %d", alertTypeID));
			}
		}
		Log.d("------sql----", sql.toString());
		bresult = SQLiteSingle.getInstance().execSQL(sql.toString(), new Object[] { LoginOperate.getCurrentAccount() });
		return bresult;
	}

	/**
	 * 根据车辆ID删除SQLite数据库的数据
	 * 
	 * @param objectId
	 * 
	 * @return
	 */
	protected boolean deleteSQLite(int objectId) {
		boolean bresult = false;
		// Removes every row with this ObjectId for all accounts, since userName is not part of the
		// condition.
		String sql = String.format("delete from alarm where ObjectId = %d", objectId);
		bresult = SQLiteSingle.getInstance().execSQL("" + sql);
		return bresult;
	}

	/**
	 * 删除SQLite数据库的全部数据
	 * 
	 * @return
	 */
	private int deleteSQLiteAll() {
		// Removes every row of the alarm table regardless of account and returns what
		// SQLiteSingle.delete reports.
		return SQLiteSingle.getInstance().delete("alarm", null);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Log.e(TAG, "onContextItemSelected()");
		boolean handled = true;
		switch (item.getItemId()) {
		
		case 0:
			
			boolean bDelete = deleteSQLiteItem(selectDatetime, selectAlarmType);
			if(bDelete) {
				refreshPage();
			}

			break;

		default:

			handled = super.onContextItemSelected(item);

			break;
		}
		return handled;
	}

	// 清空数据列表
	protected void clearList(BaseAdapter adapter, List<?> list) {
		Log.e(TAG, "clearList()");
		// The list is cleared in place so that the adapter keeps its reference, and the adapter is
		// then notified.
		list.clear();

		refreshList(adapter);
	}

	// 刷新数据视图
	protected void refreshList(BaseAdapter adapter) {
		Log.e(TAG, "refreshList()");
		adapter.notifyDataSetChanged();
	}

	/**
	 * @return 数据库中数据总条数
	 */
	public int getRowCount() {
		// Counts every row in alarm, regardless of account or filters.
		int rowCount = SQLiteSingle.getInstance().getRowCount("alarm", null);
		Log.e(TAG, "rowCount:" + rowCount);
		return rowCount;
	}

	/**
	 * 首页 设置分页参数
	 */
	public void firstPage() {
		// Refreshes rowCount from the table and loads the first pageSize rows.
		rowCount = getRowCount();
		setPage(0, pageSize);
	}

	/**
	 * 上一页 设置分页参数
	 */
	public void prevPage() {
		// Already on the first page, so there is nothing earlier to show.
		if (0 == pageIndex) {
			return;
		}
		pageIndex--;
		setPage(pageIndex * pageSize, pageSize);
	}

	/**
	 * 下一页 设置分页参数
	 */
	public void nextPage() {
		// Stops when the next page would start at or past rowCount. For example, with 25 rows and
		// pageSize 10, indices 0, 1 and 2 are reachable, and at index 2, 30 >= 25 stops.
		if ((pageIndex + 1) * pageSize >= rowCount) {
			return;
		}
		pageIndex++;
		setPage(pageIndex * pageSize, pageSize);
	}

	/**
	 * 设置分页参数
	 * 
	 * @param offset
	 *            记录的偏移量
	 * @param length
	 *            记录的条数
	 */
	public void setPage(int offset, int length) {
		// Lists only the current account's rows, newest first, with LIMIT and OFFSET bound as
		// string arguments; the parcel filters and sort order are not applied. The page indicator
		// shows a one-based page number, or 0 when rowCount is 0.
		clearList(listItemAdapter, listItem);

		String sql = "select * from alarm where userName = ? ORDER BY AlarmTime DESC LIMIT ? OFFSET ?";

		Log.e(TAG, "sql:" + sql);
		Cursor cursor = SQLiteSingle.getInstance().queryCursor(sql, new String[] { LoginOperate.getCurrentAccount(),
				String.valueOf(length), String.valueOf(offset) });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();				
				String alertTypeId = cursor.getString(cursor
						.getColumnIndex("AlarmType"));
				map.put("ItemImage", R.drawable.push_info_warn);
				map.put("ItemId", cursor.getString(cursor
						.getColumnIndex("AlarmID")));
				map.put("ItemTitle", cursor.getString(cursor
						.getColumnIndex("AlarmTime")));
				String alertContext = cursor.getString(cursor
						.getColumnIndex("AlarmContent"));
				String plateNumber = cursor.getString(cursor
						.getColumnIndex("VehicleNum"));
				String itemText = String.format("%s [%s]", alertContext,
						plateNumber);
				map.put("ItemText", itemText);
				listItem.add(map);
			}
			cursor.close();
		}
		updateControl(listViewInfo, listItemAdapter);

		Log.e(TAG, "rowCount:" + rowCount);
		Log.e(TAG, "pageSize:" + pageSize);
		updatePageCode(rowCount > 0 ? pageIndex + 1 : 0,
				getCountPageCode(rowCount, pageSize));
	}

	public void setPage() {
		// Lists every row of every account, newest first, with no paging and no filters.
		clearList(listItemAdapter, listItem);

		String sql = String.format("select * from alarm ORDER BY AlarmTime DESC");

		Log.e(TAG, "sql:" + sql);
		Cursor cursor = SQLiteSingle.getInstance().queryCursor(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				String alertTypeId = cursor.getString(cursor
						.getColumnIndex("AlarmType"));
				map.put("ItemImage", R.drawable.push_info_warn);
				map.put("ItemId", cursor.getString(cursor
						.getColumnIndex("AlarmID")));
				map.put("ItemTitle", cursor.getString(cursor
						.getColumnIndex("AlarmTime")));
				String alertContext = cursor.getString(cursor
						.getColumnIndex("AlarmContent"));
				String plateNumber = cursor.getString(cursor
						.getColumnIndex("VehicleNum"));
				String itemText = String.format("%s [%s]", alertContext,
						plateNumber);
				map.put("ItemText", itemText);
				listItem.add(map);
			}
			cursor.close();
		}
		Log.e(TAG, "listItem.size():" + listItem.size());
		updateControl(listViewInfo, listItemAdapter);

		Log.e(TAG, "rowCount:" + rowCount);
		Log.e(TAG, "pageSize:" + pageSize);
	}

	public Cursor setPage(CParcel parcel) {
		// A null parcel returns null and leaves the list untouched.
		if (parcel == null) {
			return null;
		}

		
		StringBuilder sql = new StringBuilder();
		clearList(listItemAdapter, listItem);

		sql.append("select * from alarm where ");
		// The account name is escaped into a string literal. A type id of 0 or less becomes
		// AlarmType != -1 and the vehicle default becomes ObjectId != -2. For example, type 5,
		// vehicle 7 and order 1 give AlarmType = 5 and ObjectId = 7 ORDER BY AlarmTime ASC.
		sql.append(String.format("userName = '%s'", escapeSql(LoginOperate.getCurrentAccount())));
		sql.append(" and ");
		Log.i(TAG, "setPage parcel.alertTypeID = " + parcel.alertTypeID);
		if(parcel.alertTypeID <= 0) {
		sql.append(String.format("AlarmType != -1"));
		} else {
		sql.append(String.format("AlarmType = %d", parcel.alertTypeID));
		}
		sql.append(" and ");
		parcel.print();
		if (parcel.objectId == CParcel.objectId_default_value) {
		sql.append(String.format("ObjectId != %d", CParcel.objectId_default_value));
		} else {
		sql.append(String.format("ObjectId = %d", parcel.objectId));
		}
		sql.append(" ");
		if (parcel.order == 0) {
		sql.append(String.format("ORDER BY AlarmTime DESC"));
		} else {
		sql.append(String.format("ORDER BY AlarmTime ASC"));
		}

		String sqlStr = sql.toString();
		Log.e(TAG, "setPage sql:" + sqlStr);
		// The previous cursor is closed before the new query replaces it, so only one cursor is
		// held at a time.
		if (queryCursor != null)
			queryCursor.close();
		Cursor cursor = SQLiteSingle.getInstance().queryCursor(sqlStr);
		queryCursor = cursor;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();			
				String alertTypeId = cursor.getString(cursor
						.getColumnIndex("AlarmType"));
				map.put("ItemImage", R.drawable.push_info_warn);
				map.put("ItemId", cursor.getString(cursor
						.getColumnIndex("AlarmID")));
				map.put("ItemTitle", cursor.getString(cursor
						.getColumnIndex("AlarmTime")));
				String alertContext = cursor.getString(cursor
						.getColumnIndex("AlarmContent"));
				String plateNumber = cursor.getString(cursor
						.getColumnIndex("VehicleNum"));
				String itemText = String.format("%s [%s]", alertContext,
						plateNumber);
				map.put("ItemText", itemText);
				listItem.add(map);
			}
		}
		Log.e(TAG, "listItem.size():" + listItem.size());
		updateControl(listViewInfo, listItemAdapter);

		Log.e(TAG, "rowCount:" + rowCount);
		Log.e(TAG, "pageSize:" + pageSize);

		// The cursor comes back already moved past its last row, so callers should only use
		// getCount(). It is kept in queryCursor, closed by the next query or by onDestroy.
		return cursor;
	}
	public int getImageIndex(String alertTypeStr) {
		int iImageIndex = 0;
		// Maps the listed type codes to image index 1, 2 or 3 by exact string comparison; any
		// other code, including null or empty, gives 0.
		if (!isEmptyString(alertTypeStr)) {

			if ( alertTypeStr.equals("43")
					|| alertTypeStr.equals("35")
					|| alertTypeStr.equals("56")
					|| alertTypeStr.equals("57")) {
				iImageIndex = 1;
			} 
			else if (alertTypeStr.equals("21")
					|| alertTypeStr.equals("52")
					|| alertTypeStr.equals("53")) {
				iImageIndex = 2;
			}
			else if (alertTypeStr.equals("101")
					|| alertTypeStr.equals("102")) {
				iImageIndex = 3;
			}
		}
		return iImageIndex;
	}
	protected int getCountPageCode(int allCount, int eachCount) {
		// Ceiling division: 25 rows at 10 per page gives (25 + 9) / 10 = 3, 20 gives 2, and 0
		// gives 0; an eachCount of 0 throws ArithmeticException.
		return (allCount + eachCount - 1) / eachCount;
	}

	public void refreshPage() {
		// Called after a single-row delete; rowCount drops by one but never below zero, and the
		// filtered list is queried again.
		if(rowCount>0)
		rowCount--;
		setPage(parcel);
	}

	public void updatePageCode(int currentPageCode, int countPageCode) {

		String pageCount = String.format("%d/%d", currentPageCode, countPageCode);
	}

	
	public void updateControl(ListView listView,
			BaseAdapter adapter) {
		Log.e(TAG, "updateControl()");
		// Returns early if the list view, listItem or the adapter is missing; otherwise the
		// adapter is notified and the list view redrawn.
		if (listView == null) {
			Log.e(TAG, "updateListView() listView = null");
			return;
		}
		if (listItem == null) {
			Log.e(TAG, "updateListView() listItem = null");
			return;
		}
		Log.e(TAG, "updateListView() 222");

		// 刷新报警段号/类型/级别
		Log.e(TAG, "updateControlFaultScan()");
		if (listView == null || adapter == null) {
			Log.e(TAG, "updateControlFaultScan() == null");
			return;
		}

		// 刷新data list
		refreshList(adapter);

		listView.invalidate();
	}

	@Override
	public void onDestroy() {
		// Only the cursor from the last filtered query is held here.
		if (queryCursor != null)
			queryCursor.close();
		super.onDestroy();
	}

}
