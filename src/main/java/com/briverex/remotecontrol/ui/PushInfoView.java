/*
 * Shows alarm push messages for the signed-in account in a list, backed by a local SQLite table
 * named alarm. A loader drives each refresh. onStartLoader clears the previous responses.
 * doInBackgroundLoader makes two HTTP GETs: first the alarm type list, then the alarm data since
 * the saved push start time. onFinishedLoader parses both, builds the two filter popups, stores
 * the alarms in SQLite and redraws. The list is rebuilt from SQLite by setPage(CParcel), which
 * reads the filter and sort state held in parcel; filter picks, sort toggles and deletes all go
 * through it. listItem is the SimpleAdapter's backing list, so each setPage variant clears and
 * refills it in place before notifying the adapter.
 */
package com.briverex.remotecontrol.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.Loader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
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

import com.tools.app.AlertDialog;
import com.tools.app.TitleBar;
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
import com.briverex.remotecontrol.sqlite.bean.CarInfo;
import com.briverex.remotecontrol.sqlite.bean.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 消息推送类
 */
public class PushInfoView extends LinearLayout {

	/**
	 * The tag is taken from PushInfoUI's simple name, so log lines from this view appear under
	 * that tag.
	 */
	private final static String TAG = PushInfoUI.class.getSimpleName();
	/**
	 * This label is always the first entry of the type popup, so popup position 0 means no alarm
	 * type filter.
	 */
	private final static String string_all_tpye = "全部类型";

	private Context 					context;
	private FragmentActivity			ui;
	private FragmentManager				fm;
	protected TitleBar					titleBar;
	protected int 						resId=0;

	private ListView listViewInfo = null;
	private LinearLayout filterAlertType;
	private LinearLayout filterCarNumber;
	private LinearLayout filterOrder;

	private TextView textView_filterOrder;
	private TextView textView_filterAlertType;
	private TextView textView_filterCarNumber;

	/**
	 * Holds the latest cursor returned by setPage(CParcel) through replaceQueryCursor; it is
	 * closed when replaced or in onDestroy.
	 */
	private Cursor queryCursor = null; // 查询后的游标

	private List<CarInfo> plateNumberInfos;
	private GestureDetector mGestureDetector;

	/**
	 * The keys put into each map must match the from-keys given to the SimpleAdapter in
	 * initAdapter, or the column is left blank.
	 */
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter listItemAdapter = null;

	/** 每页10条 */
	private int pageSize = 10;
	/** 当前页 */
	private int pageIndex = 0;
	/**
	 * A fling must move more than 100 pixels horizontally to turn the page; with minVelocity 0,
	 * any nonzero horizontal velocity qualifies.
	 */
	private int verticalMinDistance = 100; // 设置滑屏的距离
	private int minVelocity = 0; // 设置滑屏时的速度

	/** 总记录数 */
	private int rowCount = 0;

	/**
	 * Captured from the long-pressed row's title and content views, then used by deleteSQLiteItem
	 * once the delete is confirmed.
	 */
	private String selectDatetime = null;
	private String selectAlarmType = null;

	private PopupWindowExt popupWindowAlertType;
	private PopupWindowExt popupWindowCarNumber;

	/**
	 * Current filter and sort state, read by setPage(CParcel) and by the delete-all dialog.
	 */
	private CParcel parcel = new CParcel();

	/**
	 * Compared by ordinal against parcel.order, so DESC is 0 and ASC is 1; reordering the
	 * constants changes what a stored order means.
	 */
	public enum Order {
		DESC, ASC
	}

	/**
	 * Views are looked up before initControlEvent and initMember run, because both attach
	 * listeners to those views or write to them.
	 */
	public PushInfoView(Context context,AttributeSet attrs,FragmentActivity ui,FragmentManager fm)
	{
		super(context,attrs);
		this.context=context;
		this.ui=ui;
		this.fm=fm;

		//绑定自定义控件
		View view=View.inflate(context, R.layout.ui_push_info, null);
		this.addView(view,0,new LayoutParams
				(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		listViewInfo = (ListView) view.findViewById(R.id.listViewInfoManager);
		filterAlertType = (LinearLayout) view.findViewById(R.id.linearLayout_filterAlertType);
		filterCarNumber = (LinearLayout) view.findViewById(R.id.linearLayout_filterCarNumber);
		filterOrder = (LinearLayout) view.findViewById(R.id.linearLayout_filterOrder);
		textView_filterOrder = (TextView) view.findViewById(R.id.textView_filterOrder);
		textView_filterCarNumber = (TextView) view.findViewById(R.id.textView_filterCarNumber);
		textView_filterAlertType = (TextView) view.findViewById(R.id.textView_filterAlertType);

		initControlEvent();
		initMember();
	}

	/**
	 * 初始化控件事件
	 */
	protected void initControlEvent() {
		// A fling from right to left turns to the next page and one from left to right to the
		// previous page. Example: the touch starts at x 400 and ends at x 250; 400 - 250 = 150 >
		// 100, so nextPage runs.
		mGestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
								   float velocityX, float velocityY) {
				if (e1.getX() - e2.getX() > verticalMinDistance
						&& Math.abs(velocityX) > minVelocity) {
					nextPage();
				} else if (e2.getX() - e1.getX() > verticalMinDistance
						&& Math.abs(velocityX) > minVelocity) {
					prevPage();
				}
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
									float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
		});

		listViewInfo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every callback of this listener returns false, so the list's own scrolling and
				// click handling still receive the touch.
				return mGestureDetector.onTouchEvent(event);
			}
		});

		listViewInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Log.e(TAG, "onItemClick,,,,,,");
			}
		});

		listViewInfo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				// Both views are found by fixed child positions in the row layout; both must be
				// found before the dialog opens.
				TextView title = (TextView) getTitleView(view);
				TextView content = (TextView) getContentView(view);

				Log.i(TAG, "setOnItemLongClickListener...");
				Log.i(TAG, "title===" + title);
				Log.i(TAG, "content===" + content);

				if (title != null && content != null) {
					Log.e(TAG, "onItemLongClick title:" + title.getText());
					selectDatetime = title.getText().toString();
					selectAlarmType = content.getText().toString();
					showDialogDeleteData();
				}

				// Returning false reports the long press as not consumed.
				return false;
			}
		});

		filterAlertType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup exists only after a successful load has built it; before that, tapping
				// the filter does nothing.
				if (popupWindowAlertType != null) {
					popupWindowAlertType.showAsDropDown(v);
				}
			}
		});

		filterCarNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindowAlertType != null) {
					popupWindowCarNumber.showAsDropDown(v);
				}
			}
		});

		filterOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between the two orders; setOrder also reloads the list.
				if (parcel.order == Order.DESC.ordinal()) {
					setOrder(Order.ASC);
				} else if (parcel.order == Order.ASC.ordinal()) {
					setOrder(Order.DESC);
				}
			}
		});
	}

	/**
	 * Resets the paging counters, enables clicks and long clicks on the list, and sets the
	 * descending label without querying. It then attaches the adapter, which stays empty until a
	 * load finishes.
	 */
	protected void initMember() {
		initData();

		listViewInfo.setClickable(true);
		listViewInfo.setFocusable(true);
		listViewInfo.setLongClickable(true);

		setOrderStatus(Order.DESC);

		initAdapter();
	}

	/**
	 * Clears the previous raw responses and lists, so a reload does not append the type names a
	 * second time to the popup's list.
	 */
	private void initHttpQuery(){
		pushAlertTypeListFromHttp=null;
		pushAlertDataFromHttp=null;
		if(pushAlertTypeList!=null){
			pushAlertTypeList.clear();
		}
		if(pushAlertTypeNameList!=null){
			pushAlertTypeNameList.clear();
		}
		if(pushAlertDatalist!=null){
			pushAlertDatalist.clear();
		}
	}

	//-------------------开始----------------http刷新数据部分-------------------------------------

	private byte[] pushAlertTypeListFromHttp = null;					// http主机返回报警类型列表
	/**
	 * Type items in server order; the item at index i here is shown at popup position i + 1, after
	 * the all-types label.
	 */
	private List<PushAlarm2Bean.PushItem> pushAlertTypeList = new ArrayList<PushAlarm2Bean.PushItem>();

	private List<String> pushAlertTypeNameList = new ArrayList<String>();

	private byte[] pushAlertDataFromHttp = null;						// http主机返回报警数据列表
	private List<AlarmInfoResponseBean.PageData> pushAlertDatalist = new ArrayList<AlarmInfoResponseBean.PageData>();

	/**
	 * Resets the HTTP state and returns the loader ID this view uses.
	 */
	public int onStartLoader() {
		initHttpQuery();
		return R.id.push_info_listview;
	}

	/**
	 * Runs on the loader's background thread with the current session ID. It returns null as soon
	 * as either GET fails, otherwise the second response. Both raw responses are also kept in
	 * fields, and onFinishedLoader reads the fields, not its data argument.
	 */
	public byte[] doInBackgroundLoader(HttpTool httpTool) {
		HttpTool okHttp = httpTool;

		//sessionId
		String sessionId = HttpRam.getSessionId();
		okHttp.setSessionId(sessionId);

		// step1:获取报警类型列表
		PushAlarm1Bean pushAlarm1Bean = new PushAlarm1Bean();
		pushAlarm1Bean.setFunType("PushAlarmList");
		pushAlarm1Bean.setUserName(LoginOperate.getCurrentAccount());
		// The bean's fields are URL-encoded with the configured URL charset and appended to the
		// push-alarm address.
		String urlParame = BeanTool.toURLEncoder(pushAlarm1Bean, HttpRam.getUrlcharset());
		String pushAlarm1 = HTTPURL.getPushAlarm() + urlParame;
		pushAlertTypeListFromHttp = okHttp.doGet(pushAlarm1);
		if (pushAlertTypeListFromHttp == null) {
			return null;
		}

		// step2:获取报警数据列表
		AlarmInfoRequestBean alarmInfoRequestBean=new AlarmInfoRequestBean();
		alarmInfoRequestBean.setFunType("AlarmInfo");
		alarmInfoRequestBean.setUserName(LoginOperate.getCurrentAccount());
		// The start time is the one alertListToSQLite saved after the previous load, so each
		// request carries the newest alarm time already stored.
		alarmInfoRequestBean.setStartTime(UserOperate.getCurrentUserInfo().getPushStartTime());
		String urlParame2 = BeanTool.toURLEncoder(alarmInfoRequestBean, HttpRam.getUrlcharset());
		Log.d(TAG,"urlParame:"+urlParame2);
		String pushAlarmInfo = HTTPURL.getAlarm_info() + urlParame2;
		Log.d(TAG,"url:"+pushAlarmInfo);
		pushAlertDataFromHttp = okHttp.doGet(pushAlarmInfo);
		if(pushAlertDataFromHttp == null) {
			return null;
		}

		return pushAlertDataFromHttp;
	}

	/**
	 * Returns null on success, or after errors are passed to HttpOperate; otherwise it returns a
	 * message ending in a retry hint for the caller to show.
	 */
	public String onFinishedLoader(Loader<byte[]> loader, byte[] data) {
		String resultPushAlertTypeList = Charset.convertString(pushAlertTypeListFromHttp, HttpRam.getTextcharset(),HttpRam.getLocalcharset());
		Log.e(TAG, "resultPushAlertTypeList:" + resultPushAlertTypeList);

		//解析报警类型对象
		PushAlarm2Bean beanPushAlertType = GJson.parseObject(resultPushAlertTypeList,PushAlarm2Bean.class);
		if (beanPushAlertType == null) {
			return null;
		}
		int errorCode = beanPushAlertType.getResult();	//返回值为1.查询成功，0.无类型数据，其他.查询失败
		String errorMsg = beanPushAlertType.getResultMsg();	//错误信息
		// Only result 1 goes on to parse the data; any other code takes the else branch below.
		if (errorCode == 1) {
			// The label is added before the server types so that popup positions line up with
			// pushAlertTypeList.
			pushAlertTypeNameList.add(string_all_tpye);
			//获取到报警类别列表
			for (PushAlarm2Bean.PushItem bean : beanPushAlertType.getPageData()) {
				pushAlertTypeList.add(bean);
				pushAlertTypeNameList.add(bean.getItemName());
			}

			//赛选报警类型
			initPopupWindowAlertType();

			//筛选车牌号码
			initPopupWindowPlateNumber();

			// The data response is converted and parsed only after the type list succeeded.
			String resultPushAlertData = Charset.convertString(pushAlertDataFromHttp, HttpRam.getTextcharset(),HttpRam.getLocalcharset());
			Log.e(TAG, "resultPushAlertData:" + resultPushAlertData);

			// 解析报警数据对象
			AlarmInfoResponseBean beanPushAlertData = GJson.parseObject(resultPushAlertData,AlarmInfoResponseBean.class);
			if (beanPushAlertData == null) {
				return null;
			}
			int errorCode2 = beanPushAlertData.getResult();
			String errorMsg2 = beanPushAlertData.getResultMsg();
			if (errorCode2 == 1) {
				//获取到推送列表数据
				for (AlarmInfoResponseBean.PageData bean : beanPushAlertData.getPageData()) {
					pushAlertDatalist.add(bean);
				}

				// 列表数据存入到sqlite中，并更新刷新时间
				alertListToSQLite(pushAlertDatalist);
				// The parsed alarms are dropped once they are saved, since the list is rebuilt
				// from SQLite from here on.
				if (pushAlertDatalist != null) {
					pushAlertDatalist.clear();
				}

				// 更新列表(显示所有推送消息)
				Cursor cursor = setPage(parcel);
				// shownCount is -1 when no cursor came back, so only a successful query that
				// matches no rows shows the no-data message. The cursor is closed here because
				// only its count is needed; listItem is already filled.
				int shownCount = cursor != null ? cursor.getCount() : -1;
				if (cursor != null) {
					cursor.close();
				}
				if (shownCount == 0) {
					Prompt.showWarning(context, "无数据");
					return "无数据\n点击重试";
				}

			}
			// Reached when the data result is not 1 or when rows were shown; the data result and
			// message are passed on first, then the type result.
			HttpOperate.handleErrorCode(ui,errorCode2,errorMsg2);
			HttpOperate.handleErrorCode(ui,errorCode,errorMsg);
			return null;

		} else {
			// Example: errorCode 0 gives the no-type-data text; errorCode 3 with message m gives m
			// followed by the retry hint.
			return errorCode==0 ? "无类型数据\n点击重试" : errorMsg + "\n点击重试";
		}
	}

	/**
	 * 添加推送数据到SQLite数据库
	 *
	 * @param list
	 */
	protected void alertListToSQLite(List<AlarmInfoResponseBean.PageData> list) {
		// Inserts each alarm as a row tagged with the current account inside one transaction, then
		// saves the newest alarm time as the next push start time. A null or empty list returns
		// before the database or the start time is touched.
		Log.e(TAG, "alertListToSQLite()");

		if (list == null) {
			Log.e(TAG, "alertListToSQLite():list == null");
			return;
		}

		int size = list.size();
		Log.e(TAG, "alertListToSQLite():size:" + size);
		if (size <= 0) {
			return;
		}

		// 开启事务
		SQLiteSingle.getInstance().beginTransaction();

		for (AlarmInfoResponseBean.PageData bean : list) {
			// Each value is quoted after escapeSql doubles its single quotes, and the alarm time
			// is reformatted by Utils.formatDateForString before it is stored. Example: content
			// it's is written as 'it''s'.
			String sql = String
					.format("insert into alarm "
									+ "(AlarmType,AlarmID,ObjectId,AlarmTime,AlarmContent,Speed,VehicleNum,userName) "
									+ "values('%s','%s','%s','%s','%s','%s','%s','%s');",
							escapeSql(bean.getAlarmType()), escapeSql(bean.getAlarmID()), escapeSql(bean.getObjectId()),
							escapeSql(Utils.formatDateForString(bean.getAlarmTime())), escapeSql(bean.getAlarmContent()), escapeSql(bean.getSpeed()),
							escapeSql(bean.getVehicleNum()), escapeSql(LoginOperate.getCurrentAccount()));
			SQLiteSingle.getInstance().execSQL(sql);
		}

		// 关闭事务
		SQLiteSingle.getInstance().endTransaction();


		//存入到比较新的推送刷新时间
		UserInfo userInfo = new UserInfo();
		userInfo.setPushStartTime(getNewTimeList(list));
		UserOperate.setCurrentUserInfo(userInfo);

	}

	/**
	 * 获取报警信息中，最新的时间
	 */
	public String getNewTimeList(List<AlarmInfoResponseBean.PageData> list){
		// Parses each alarm time with the slash pattern, keeps the latest one, and formats it with
		// the dash pattern for the next request. A null or empty list returns null.
		Log.e(TAG,"getNewTimeList()");
		String newTime = null;	//返回最新的时间
		Date newDate = null;	//这个时间，用于比较
		Date nextDate = null;	//这个时间，用于比较

		if(list!=null && list.size() > 0){
			for (AlarmInfoResponseBean.PageData alarmBean : list) {
				if(newDate == null) {
					newDate = DatetimeUtil.parseFormatDate("yyyy/MM/dd HH:mm:ss",alarmBean.getAlarmTime());
				} else {
					nextDate = DatetimeUtil.parseFormatDate("yyyy/MM/dd HH:mm:ss",alarmBean.getAlarmTime());
					//如果nextDate获取到的时间更新，则将这个更新的时间赋值给newDate
					if(newDate.compareTo(nextDate)<0) newDate = nextDate;
				}
			}
			newTime = DatetimeUtil.toFormatString("yyyy-MM-dd HH:mm:ss",newDate);
			Log.e(TAG,"getNewTimeList():newTime:" + newTime);
			return newTime;
		}else {
			Log.e(TAG,"getNewTimeList == null");
			return null;
		}
	}


	/**
	 * Updates only the parcel state and the label; no query runs here.
	 */
	private void setOrderStatus(Order order) {
		if (order == Order.DESC) {
			parcel.order = Order.DESC.ordinal();
			textView_filterOrder.setText("时间降序");
		} else if (order == Order.ASC) {
			parcel.order = Order.ASC.ordinal();
			textView_filterOrder.setText("时间升序");
		}
	}

	private void setOrder(Order order) {
		setOrderStatus(order);
		// The new cursor replaces the held one, and the old one is closed.
		replaceQueryCursor(setPage(parcel));
	}

	/**
	 * Closing before reassigning keeps at most one cursor held by this field.
	 */
	private void replaceQueryCursor(Cursor c) {
		if (queryCursor != null) {
			queryCursor.close();
		}
		queryCursor = c;
	}

	/**
	 * 初始车牌号码筛选
	 */
	protected void initPopupWindowPlateNumber() {
		//车牌选项
		plateNumberInfos = new ArrayList<CarInfo>();

		// Picking this entry selects all vehicles in setPage.
		CarInfo carAllTag = new CarInfo();
		// objectId_default_value marks the all-vehicles entry; setPage(CParcel) turns it into
		// ObjectId != -2, which adds no vehicle condition for other IDs.
		carAllTag.setObjectID(CParcel.objectId_default_value);
		carAllTag.setVehicleNum("全部车辆");
		plateNumberInfos.add(carAllTag);

		// Stored vehicles follow the all-vehicles entry, so adapter positions map straight into
		// plateNumberInfos.
		List<CarInfo> carList = SQLiteSingle.getInstance().queryAll(CarInfo.class);
		if (carList != null && carList.size() > 0) {
			int i=0;
			for (CarInfo bean : carList) {
				plateNumberInfos.add(bean);
				Log.i(TAG,"plateNumberInfos"+plateNumberInfos.get(i).getVehicleNum());
				i++;
				Log.i(TAG,"plateNumberInfos"+plateNumberInfos.get(i).getObjectID());
				Log.i(TAG,"plateNumberInfos"+plateNumberInfos.get(i).getTerminalNo());
				Log.i(TAG,"----------------------");
			}
		}

		//默认选中第一项
		if (plateNumberInfos != null && plateNumberInfos.size() > 0) {
			// The first entry is the all-vehicles tag, so the starting filter covers every
			// vehicle.
			parcel.objectId = plateNumberInfos.get(0).getObjectID();
			parcel.carNumber = plateNumberInfos.get(0).getVehicleNum();
			textView_filterCarNumber.setText(plateNumberInfos.get(0).getVehicleNum());
		} else {
			textView_filterCarNumber.setText("车牌号码");
			filterCarNumber.setVisibility(View.GONE);

			return;
		}

		//筛选色标使能
		filterCarNumber.setEnabled(true);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View popupView = inflater.inflate(R.layout.ui_push_info_carlist, null);
		// The popup is built to fill the screen; the outside image closes it.
		popupWindowCarNumber = new PopupWindowExt(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		//筛选车牌列表
		ListView listViewFilterAlertPlateNumber = (ListView) popupView.findViewById(R.id.listView_car);
		//筛选车牌外围关闭
		ImageView imageView = (ImageView) popupView.findViewById(R.id.image_outView_car);

		AlertInfoPlateNumAdapter adapter = new AlertInfoPlateNumAdapter(context, plateNumberInfos);
		listViewFilterAlertPlateNumber.setAdapter(adapter);

		//车牌筛选外围按钮
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindowCarNumber != null && popupWindowCarNumber.isShowing()) {
					popupWindowCarNumber.dismiss();
				}
			}
		});

		//车牌筛选Item
		listViewFilterAlertPlateNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes plateNumberInfos directly, since the adapter was given that
				// same list.
				parcel.carNumber = plateNumberInfos.get(position).getVehicleNum();
				parcel.objectId = plateNumberInfos.get(position).getObjectID();
				textView_filterCarNumber.setText(parcel.carNumber);

				replaceQueryCursor(setPage(parcel));

				popupWindowCarNumber.close();
			}
		});
	}

	/**
	 * 初始化筛选
	 */
	protected void initPopupWindowAlertType() {
		// Builds the type popup from pushAlertTypeNameList; it is rebuilt on each successful load.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View popupView = inflater.inflate(R.layout.ui_popupwindow_filter, null);
		popupWindowAlertType = new PopupWindowExt(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		//筛选报警类型
		ListView listViewFilterAlertType = (ListView) popupView.findViewById(R.id.listViewFilterAlertType);
		//筛选关闭按钮
		ImageView image_outView = (ImageView) popupView.findViewById(R.id.image_outView);

		// Single choice, so one type is chosen at a time.
		listViewFilterAlertType.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// The adapter is given pushAlertTypeNameList, so it shows the names loaded in
		// onFinishedLoader.
		ArrayAdapter<String> carStatusAdapter = new ArrayAdapter<String>(context, R.layout.simple_list_item_single_choice,
				R.id.simple_list_item_single_choice_text, pushAlertTypeNameList);
		listViewFilterAlertType.setAdapter(carStatusAdapter);

		//筛选外围关闭
		image_outView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG,"image_outView-----------");
				if (popupWindowAlertType != null && popupWindowAlertType.isShowing()) {
					popupWindowAlertType.dismiss();
				}
			}
		});

		//筛选列表事件
		listViewFilterAlertType.setClickable(true);
		listViewFilterAlertType.setFocusable(true);
		listViewFilterAlertType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.e(TAG, "onItemClick():arg2:" + position);
				Log.e(TAG, "onItemClick():arg3:" + id);

				// Position 0 gives alertTypeID 0, which setPage(CParcel) treats as all types; any
				// other position reads item position - 1. Example: position 3 selects
				// pushAlertTypeList index 2.
				parcel.alertTypeID = 0;
				if (position == 0) {
					parcel.alertTypeID = 0;
				} else {
					parcel.alertTypeID = pushAlertTypeList.get(position - 1).getItemID();
				}

				Log.e(TAG, "onItemClick():parcel.alertTypeID:" + parcel.alertTypeID);
				String itemText = null;
				if (position == 0) {
					itemText = string_all_tpye;
				} else {
					itemText = pushAlertTypeList.get(position - 1).getItemName();
				}
				textView_filterAlertType.setText(itemText);
				Log.e(TAG, "onItemClick():itemText:" + itemText);
				popupWindowAlertType.close();
				// The list reloads with the new type after the popup closes.
				replaceQueryCursor(setPage(parcel));
			}
		});
	}

	/**
	 * Returns the text of the row's first child, or an empty string when the row or that child is
	 * null.
	 */
	private String getListViewChildText(View itemView) {
		if (itemView == null) {
			return "";
		}

		LinearLayout linear = (LinearLayout) itemView;
		TextView textView = (TextView) linear.getChildAt(0);
		if (textView == null) {
			return "";
		}
		String text = textView.getText().toString();
		return text;
	}

	/**
	 * 消息确认
	 */
	protected void showDialogDeleteData() {
		// On confirm, deletes the row matching the captured time and ID text, and reloads through
		// refreshPage only if execSQL reported success.
		new AlertDialog.Builder(ui)
				.setTitle("删除")
				.setMessage("是否删除？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								boolean bDelete = deleteSQLiteItem(selectDatetime,selectAlarmType);
								if (bDelete) {
									refreshPage();
								}
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create().show();
	}

	/**
	 * On confirm, turns the current filter into delete arguments, deletes the matching rows of the
	 * current account, and reloads with the same filter.
	 */
	public void showDialogClearData() {
		Dialog alertDialog = new AlertDialog.Builder(ui)
				.setTitle("删除")
				.setMessage("是否删除全部？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								int objectId = CParcel.objectId_default_value;
								int alertTypeId = CParcel.alertTypeId_default_value;
								// Only a positive vehicle ID is used; the all-vehicles value -2
								// stays at the default, so deleteSQLite adds no vehicle condition.
								if (parcel.objectId > 0) {
									Log.d("ClearDataforwhere","车牌过滤！");
									objectId = parcel.objectId;
								}

								// alertTypeID 0, meaning all types, stays at the default -1, so no
								// type condition is added.
								if (parcel.alertTypeID > 0) {
									Log.d("ClearDataforwhere","报警类型过滤！");
									alertTypeId = parcel.alertTypeID;
								}

								boolean isdel = deleteSQLite(objectId,alertTypeId);
								if (isdel) {
									replaceQueryCursor(setPage(parcel));
								}
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create();
		alertDialog.show();
	}

	private void initData() {
		pageIndex = 0;
		rowCount = 0;
	}

	/**
	 * 修改ListView的适配器
	  */
	public void initAdapter() {
		// The four keys bind in order to the four view IDs of each row: icon, alarm ID, time and
		// text.
		listItemAdapter = new SimpleAdapter(context, listItem,
				R.layout.listview_child_alarm_info, new String[] { "ItemImage",
				"ItemId", "ItemTitle", "ItemText" }, new int[] {
				R.id.ItemImage, R.id.alarmtypeId, R.id.ItemTitle, R.id.ItemText });
		listViewInfo.setAdapter(listItemAdapter);
	}

	/**
	 * Follows row, then its child 0, then that view's child 1, then its child 1. Changing the
	 * nesting of listview_child_alarm_info breaks these casts or returns another view.
	 */
	protected View getTitleView(View itemView) {
		if (itemView == null ) {
			return null;
		}

		LinearLayout linear = (LinearLayout) itemView;
		LinearLayout linear2 = (LinearLayout) linear.getChildAt(0);
		if (linear2 == null) {
			return null;
		}
		LinearLayout linear3 = (LinearLayout) linear2.getChildAt(1);
		View v = linear3.getChildAt(1);
		return v;
	}

	/**
	 * Same path as getTitleView, but takes child 0 at the last level.
	 */
	protected View getContentView(View itemView) {
		if (itemView == null ) {
			return null;
		}
		LinearLayout linear = (LinearLayout) itemView;
		LinearLayout linear2 = (LinearLayout) linear.getChildAt(0);
		if (linear2 == null) {
			return null;
		}
		LinearLayout linear3 = (LinearLayout) linear2.getChildAt(1);
		View v = linear3.getChildAt(0);
		return v;
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(Object value) {
		// String.valueOf writes a null value as the text null; single quotes are doubled for SQL
		// literals. Example: O'Neil becomes O''Neil.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 删除当前选中信息
	 * @param alarmTime
	 * @param alertType
	 */
	private boolean deleteSQLiteItem(String alarmTime,String alertType) {
		// Matches AlarmTime against the row's title text and AlarmID against its content text,
		// with both escaped.
		String s = String.format("delete from alarm where AlarmTime = '%s'  and AlarmID = '%s' ", escapeSql(alarmTime), escapeSql(alertType));
		s = "" + s;
		return SQLiteSingle.getInstance().execSQL(s);
	}
	
	/**
	 * 删除过滤后信息
	 * @param objectId
	 * @param alertTypeId
	 */
	private boolean deleteSQLite(int objectId,int alertTypeId) {
		StringBuilder sql = new StringBuilder();
		sql.append("delete from alarm where userName = ?");
		// Rows are limited to the signed-in account. With both IDs at their defaults no further
		// condition is added, and every row of that account is deleted. Example: objectId 5 and
		// alertTypeId -1 add " and ObjectId = 5".
		if (objectId > CParcel.objectId_default_value || alertTypeId > CParcel.alertTypeId_default_value) {
			sql.append(" and ");

			if (objectId > CParcel.objectId_default_value) {
				sql.append(String.format("ObjectId = %d", objectId));

				if (alertTypeId > CParcel.alertTypeId_default_value) {
					sql.append(" and ");
					sql.append(String.format("AlarmType = %d", alertTypeId));
				}
			} else if (alertTypeId > CParcel.alertTypeId_default_value) {
				sql.append(String.format("AlarmType = %d", alertTypeId));
			}
		}

		Log.d("------sql----",sql.toString());
		// The account is bound as a parameter; the ID conditions are formatted integers, so they
		// need no quoting.
		return SQLiteSingle.getInstance().execSQL(sql.toString(), new Object[] { LoginOperate.getCurrentAccount() });
	}

	/**
	 * 删除指定项目信息
	 * @param objectId
	 */
	protected boolean deleteSQLite(int objectId) {
		// Deletes every row of that vehicle, with no account condition.
		String s = String.format("delete from alarm where ObjectId = %d", objectId);
		s = "" + s;
		return SQLiteSingle.getInstance().execSQL(s);
	}

	private int deleteSQLiteAll() {
		// A null where clause deletes every row of every account.
		return SQLiteSingle.getInstance().delete("alarm", null);
	}

	/**
	 * Clears the list in place so the adapter, which holds the same list, is notified of the empty
	 * state.
	 */
	protected void clearList(BaseAdapter adapter, List<?> items) {
		Log.e(TAG, "clearList()");
		items.clear();
		refreshList(adapter);
	}

	protected void refreshList(BaseAdapter adapter) {
		Log.e(TAG, "refreshList()");
		adapter.notifyDataSetChanged();
	}

	public int getRowCount() {
		// Counts every row in the table with no account condition.
		int rowCount = SQLiteSingle.getInstance().getRowCount("alarm", null);
		Log.e(TAG, "rowCount:" + rowCount);
		return rowCount;
	}

	public void firstPage() {
		rowCount = getRowCount();
		setPage(0, pageSize);
	}

	/**
	 * 上一页
	 */
	public void prevPage() {
		if (pageIndex == 0) {
			return ;
		}
		pageIndex --;
		setPage(pageIndex * pageSize, pageSize);
	}

	/**
	 * 下一页
	 */
	public void nextPage() {
		// Example: rowCount 25 and pageSize 10. At pageIndex 1, (1 + 1) * 10 = 20 < 25, so page 2
		// loads; at pageIndex 2, 30 >= 25, so it stops.
		if ((pageIndex + 1) * pageSize >= rowCount) {
			return ;
		}
		pageIndex ++;
		setPage(pageIndex * pageSize, pageSize);
	}

	/**
	 * 分页查询
	 *
	 * @param index
	 * @param count
	 */
	public void setPage(int index, int count) {
		// Loads one page of the current account's rows, newest first, always with the warning
		// icon. Example: index 20 and count 10 skip 20 rows and show the next 10.
		clearList(listItemAdapter, listItem);

		String sql = String.format("select * from alarm where userName = ? ORDER BY AlarmTime DESC LIMIT ? OFFSET ?");
		Log.e(TAG, "sql:" + sql);
		Cursor c = SQLiteSingle.getInstance().queryCursor(sql, new String[] { LoginOperate.getCurrentAccount(),
				String.valueOf(count), String.valueOf(index) });
		if (c != null) {
			while (c.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				String id = c.getString(c.getColumnIndex("AlarmType"));
				map.put("ItemImage", R.drawable.push_info_warn);
				map.put("ItemId", c.getString(c.getColumnIndex("AlarmID")));
				map.put("ItemTitle", c.getString(c.getColumnIndex("AlarmTime")));
				//添加车牌号码
				String context = c.getString(c.getColumnIndex("AlarmContent"));
				String carNumber = c.getString(c.getColumnIndex("VehicleNum"));
				String text = String.format("%s [%s]", context, carNumber);
				map.put("ItemText", text);
				listItem.add(map);
			}
			c.close();
		}
		updateControl(listViewInfo, listItemAdapter);

		Log.e(TAG, "rowCount:" + rowCount);
		Log.e(TAG, "pageSize:" + pageSize);
		// The current page is 1-based and becomes 0 when there are no rows.
		updatePageCode(rowCount > 0 ? pageIndex + 1 : 0, getCountPageCode(rowCount, pageSize));
	}

	/**
	 * 分页查询
	 */
	public void setPage() {
		// Loads every row of every account, newest first, with an icon chosen by getImageIndex.
		clearList(listItemAdapter, listItem);

		String sql = String.format("select * from alarm ORDER BY AlarmTime DESC");
		Log.e(TAG, "sql:" + sql);
		Cursor c = SQLiteSingle.getInstance().queryCursor(sql);
		if (c != null) {
			while (c.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				String id = c.getString(c.getColumnIndex("AlarmType"));
				if(getImageIndex(id)==1){
					map.put("ItemImage", R.drawable.push_info_garrison);
				}else if(getImageIndex(id)==2){
					map.put("ItemImage", R.drawable.push_info_no_garrison);
				}else {
					map.put("ItemImage", R.drawable.push_info_warn);
				}
				map.put("ItemId", c.getString(c.getColumnIndex("AlarmID")));
				map.put("ItemTitle", c.getString(c.getColumnIndex("AlarmTime")));
				String context = c.getString(c.getColumnIndex("AlarmContent"));
				String carNumber = c.getString(c.getColumnIndex("VehicleNum"));
				String text = String.format("%s [%s]", context, carNumber);
				map.put("ItemText", text);
				listItem.add(map);
			}
			c.close();
		}

		Log.e(TAG, "listItem.size():" + listItem.size());
		updateControl(listViewInfo, listItemAdapter);
		Log.e(TAG, "rowCount:" + rowCount);
		Log.e(TAG, "pageSize:" + pageSize);
	}



	/**
	 * Builds the query from parcel and refills listItem. It returns the cursor after reading it to
	 * the end, and the caller must close it: onFinishedLoader and refreshPage close it, and the
	 * filter paths hand it to replaceQueryCursor. A null parcel returns null and leaves the list
	 * untouched.
	 */
	public Cursor setPage(CParcel parcel) {
		Cursor c = null;

		if (parcel == null) {
			return  null;
		}

		StringBuilder sql = new StringBuilder();
		clearList(listItemAdapter, listItem);

		sql.append("select * from alarm where ");

		// The account is inlined as a quoted, escaped literal, not bound as a parameter.
		sql.append(String.format("userName = '%s'", escapeSql(LoginOperate.getCurrentAccount())));
		sql.append(" and ");

		// A type ID of 0 or below becomes AlarmType != -1, so each part can still be joined with
		// and. Example: ID 7 gives AlarmType = 7.
		if (parcel.alertTypeID <= 0) {
			sql.append(String.format("AlarmType != -1"));
		} else {
			sql.append(String.format("AlarmType = %d", parcel.alertTypeID));
		}

		sql.append(" and ");

		parcel.print();
		// Example result with the defaults: select * from alarm where userName = 'u' and AlarmType
		// != -1 and ObjectId != -2 ORDER BY AlarmTime DESC.
		if (parcel.objectId == CParcel.objectId_default_value) {
			sql.append(String.format("ObjectId != %d", CParcel.objectId_default_value));
		} else {
			sql.append(String.format("ObjectId = %d", parcel.objectId));
		}
		sql.append(" ");

		if (parcel.order == Order.DESC.ordinal()) {			//等于0时，降序
			sql.append(String.format("ORDER BY AlarmTime DESC"));
		} else {
			sql.append(String.format("ORDER BY AlarmTime ASC"));
		}

		Log.e(TAG, "sql:" + sql);
		c = SQLiteSingle.getInstance().queryCursor(sql.toString());
		if (c != null) {
			while (c.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				String id = c.getString(c.getColumnIndex("AlarmType"));
				if(getImageIndex(id)==1){
					map.put("ItemImage", R.drawable.push_info_garrison);
				}else if(getImageIndex(id)==2){
					map.put("ItemImage", R.drawable.push_info_no_garrison);
				}else {
					map.put("ItemImage", R.drawable.push_info_warn);
				}
				map.put("ItemId", c.getString(c.getColumnIndex("AlarmID")));
				map.put("ItemTitle", c.getString(c.getColumnIndex("AlarmTime")));
				String context = c.getString(c.getColumnIndex("AlarmContent"));
				String carNumber = c.getString(c.getColumnIndex("VehicleNum"));
				String text = String.format("%s [%s]", context, carNumber);
				map.put("ItemText", text);
				listItem.add(map);
			}
		}

		Log.e(TAG, "listItem.size():" + listItem.size());
		updateControl(listViewInfo, listItemAdapter);
		Log.e(TAG, "rowCount:" + rowCount);
		Log.e(TAG, "pageSize:" + pageSize);

		// The returned cursor is already past its last row.
		return c;
	}


	/**
	 * 根据报警类型，显示不同的icon
	 * @param id
	 * @return
	 */
	public int getImageIndex(String id){
		// Results 1 and 2 pick the two garrison drawables in the setPage variants; 3, 0 and a null
		// ID all fall back to the warning icon.
		int ImageIndex = 0;
		if(id!=null){
			if(id.equals("43")|| id.equals("35") || id.equals("56") || id.equals("57")){
				ImageIndex=1;
			}else if(id.equals("21")||id.equals("52")||id.equals("53")){
				ImageIndex=2;
			}else if(id.equals("101")||id.equals("102")){
				ImageIndex=3;
			}
		}
		return ImageIndex;
	}

	/**
	 * 计算可分的页数(Page Count)
	 *
	 * @param rowCount 总共有多少行
	 * @param pageSize 每页显示多少行
	 * @return
	 */
	protected int getCountPageCode(int rowCount, int pageSize) {
		// Ceiling division, so pageSize must be positive. Example: 25 rows of 10 give (25 + 9) /
		// 10 = 3 pages; 0 rows give 0.
		return (rowCount + pageSize - 1) / pageSize;
	}

	/**
	 * Used after a single delete: rowCount drops by one but never below 0, then the list reloads
	 * with the current filter and the cursor is closed.
	 */
	public void refreshPage() {
		if (rowCount > 0) {
			rowCount -- ;
		}
		Cursor cursor = setPage(parcel);
		if (cursor != null) {
			cursor.close();
		}
	}

	public void updatePageCode(int currPage, int countPage) {
		String pageCode = String.format("%d/%d", currPage, countPage);
	}

	/**
	 * Returns early when the list view or listItem is null; otherwise it notifies the adapter and
	 * redraws the list.
	 */
	public void updateControl(ListView listView, BaseAdapter adapter) {
		Log.e(TAG, "updateControl()");
		// 判断控件
		if (listView == null) {
			Log.e(TAG, "updateListView() listView = null");
			return;
		}

		// 判断数据
		if (listItem == null) {
			Log.e(TAG, "updateListView() listItem = null");
			return;
		}

		Log.e(TAG, "updateListView() 222");
		Log.e(TAG, "updateControlFaultScan()");
		if (listView != null && adapter != null) {
			refreshList(adapter);
			listView.invalidate();
		} else {
			Log.e(TAG, "updateControlFaultScan() == null");
		}
	}

	/**
	 * Closes the cursor held from the last filter or sort reload.
	 */
	protected void onDestroy() {
		if (queryCursor != null) {
			queryCursor.close();
		}
	}

	/**
	 * Mutable filter state shared by the popups, the sort toggle, setPage(CParcel) and the
	 * delete-all dialog.
	 */
	public class CParcel {
		/** 车牌默认值 */
		public static final int objectId_default_value = -2;
		/** 报警类型ID默认值 */
		public static final int alertTypeId_default_value = -1;

		/** 报警类型ID，0表示全部类型 */
		public int alertTypeID = 0;

		/** 车牌号默认值 */
		public int objectId = objectId_default_value;
		/** 车牌号码 */
		public String carNumber= "";

		/**
		 * Holds an Order ordinal; 0, the default, is descending.
		 */
		public int order = 0;

		/**
		 * Logs every field, between start and end marker lines.
		 */
		public void print() {
			Log.i(TAG,"--- CParcel() start ---");
			Log.i(TAG,"alertTypeID:" + alertTypeID);
			Log.i(TAG,"objectId:" + objectId);
			Log.i(TAG,"carNumber:" + carNumber);
			Log.i(TAG,"order:" + order);
			Log.i(TAG,"--- CParcel() end ---");
		}
	}
}
