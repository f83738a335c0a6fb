/*
 * Lists the current account's alarm records from the local SQLite table alarm, with filters for
 * vehicle and alarm type and a sort by alarm time. initMember sets descending order, binds a
 * SimpleAdapter over listItem and starts a loader. doInBackgroundLoader fetches alarm info over
 * HTTP, and onFinishedLoader checks the returned error code before reloading the list. The shared
 * CParcel holds the active filter and sort. Each filter change, delete or clear rebuilds listItem
 * through setPage(CParcel) and passes the cursor to setQueryCursor, which closes the previous one.
 * Horizontal flings page through the offset-based setPage overload.
 */
package com.briverex.remotecontrol.ui.tmp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tools.app.AbsUI2;
import com.tools.app.AlertDialog;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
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
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.sqlite.bean.CarInfo;
import com.briverex.remotecontrol.sqlite.bean.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 界面：信息查询
 */
public class PushInfoUI2 extends AbsUI2 {

	private static final String TAG = PushInfoUI2.class.getSimpleName();

	protected int resId = 0;
	private ListView listViewInfo = null;

	/**
	 * Backing list of listItemAdapter; each map has the keys ItemImage, ItemId, ItemTitle and
	 * ItemText. Every setPage overload clears and refills this same instance, so it must never be
	 * replaced while the adapter is bound to it.
	 */
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter listItemAdapter = null;
	/**
	 * pageIndex counts pages from zero and the row offset is pageIndex * pageSize, so page 2
	 * starts at row 20.
	 */
	private int pageSize = 10;
	private int pageIndex = 0;
	/**
	 * Minimum horizontal travel, in MotionEvent x units, before onFling turns a page. minVelocity
	 * of 0 lets any non-zero horizontal speed qualify, because the test is Math.abs(velocityX) >
	 * minVelocity.
	 */
	private int verticalMinDistance = 100;
	private int minVelocity = 0;
	/**
	 * Set only by firstPage and lowered by refreshPage. nextPage compares the next offset against
	 * it, and setPage(int, int) uses it for the page counter.
	 */
	private int rowCount = 0;
	/**
	 * Filled by the long-click handler from the row's title and content text. Both the delete
	 * dialog and the context menu read them back for deleteSQLiteItem.
	 */
	private String selectDatetime = null;
	private String selectAlarmType = null;
	/**
	 * Active filter and sort, shared by the popups, the order toggle, the clear dialog and every
	 * setPage(CParcel) call.
	 */
	private CParcel parcel = new CParcel();
	/**
	 * Latest cursor returned by setPage(CParcel). It is swapped only through setQueryCursor, which
	 * closes the old one, and is closed in onDestroy.
	 */
	private Cursor queryCursor = null;

	/**
	 * 车牌号码筛选，在下拉列表中使用
	 */
	private List<CarInfo> plateNumberInfos;

	/**
	 * 筛选条件的子项
	 */
	private LinearLayout filterCarNumber, filterOrder, filterAlertType;
	private TextView textView_filterOrder, textView_filterCarNumber,
			textView_filterAlertType;
	private PopupWindowExt popupWindowAlertType;

	private PopupWindowExt popupWindowCarNumber;

	private GestureDetector mGestureDetector;

	/**
	 * Passed to alertListToSQLite and then cleared in onFinishedLoader. alertListToSQLite logs and
	 * skips the work when it is null.
	 */
	private List<AlarmInfoResponseBean> list;

	protected TitleBar titleBar;

	private Prompt prompt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate so that any findViewById call made during
		// the base setup finds this layout's views.
		setContentView(R.layout.ui_push_info);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initControl() {
		this.titleBar = new TitleBar();
		this.listViewInfo = (ListView) findViewById(R.id.listViewInfoManager);

		filterAlertType = (LinearLayout) findViewById(R.id.linearLayout_filterAlertType);
		filterCarNumber = (LinearLayout) findViewById(R.id.linearLayout_filterCarNumber);
		filterOrder = (LinearLayout) findViewById(R.id.linearLayout_filterOrder);
		textView_filterOrder = (TextView) findViewById(R.id.textView_filterOrder);
		textView_filterCarNumber = (TextView) findViewById(R.id.textView_filterCarNumber);
		textView_filterAlertType = (TextView) findViewById(R.id.textView_filterAlertType);
		// initPopupWindowPlateNumber writes textView_filterCarNumber and filterCarNumber, so both
		// popups are built only after those views are looked up above.
		initPopupWindowAlertType();
		initPopupWindowPlateNumber();
	}

	@Override
	protected void initControlEvent() {
		mGestureDetector = new GestureDetector(new OnGestureListener() {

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

			// A swipe to the left goes to the next page and a swipe to the right goes back. For
			// example, a fling from x 400 to x 250 travels 150 > 100 and calls nextPage. Returning
			// false leaves the fling unconsumed.
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				if (e1.getX() - e2.getX() > verticalMinDistance
						&& Math.abs(velocityX) > minVelocity) { // left
					nextPage();
				} else if (e2.getX() - e1.getX() > verticalMinDistance
						&& Math.abs(velocityX) > minVelocity) { // right
					prevPage();
				}
				return false;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		});
		// Every detector callback returns false, so onTouch returns false and the ListView still
		// scrolls and delivers clicks itself.
		listViewInfo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
		listViewInfo.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e(TAG, "onItemClick,,,,,,");
			}
		});
		listViewInfo.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// getTitleView and getContentView reach into fixed child positions of the row
				// layout. If either is missing, the press is ignored.
				TextView title = (TextView) getTitleView(view);

				TextView content = (TextView) getContentView(view);
				Log.i(TAG, "setOnItemLongClickListener...");
				Log.i(TAG, "title===" + title);
				Log.i(TAG, "content===" + content);
				if (title == null || content == null) {

				} else {
					Log.e(TAG, "onItemLongClick title:" + title.getText());
					// The title text is later matched against AlarmTime and the content text
					// against AlarmID in deleteSQLiteItem.
					selectDatetime = title.getText().toString();
					selectAlarmType = content.getText().toString();

					showDialogDeleteData();
				}
				// Returning false leaves the long press unconsumed, so the context menu registered
				// in initMember can still open.
				return false;
			}
		});

		filterAlertType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowAlertType.showAsDropDown(v);
			}
		});
		filterCarNumber.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowCarNumber.showAsDropDown(v);
			}
		});
		filterOrder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between DESC (ordinal 0) and ASC (ordinal 1). setOrder stores the new
				// value and re-runs the filtered query.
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

		super.addFgm(R.id.titleBar, titleBar);
		prompt = new Prompt(context);
		prompt.setBackgroundResource(R.drawable.tools_prompt);
		prompt.setIcon(R.drawable.tools_prompt_warning);

		// Paging is reset and the order is set before the adapter is bound and loading starts.
		// setOrderStatus writes textView_filterOrder, which initControl has already found.
		initData();

		this.listViewInfo.setClickable(true);
		this.listViewInfo.setFocusable(true);
		this.listViewInfo.setLongClickable(true);
		registerForContextMenu(this.listViewInfo);

		setOrderStatus(Order.DESC);

		initAdapter();

		// Starts the loader whose background work and result are handled by doInBackgroundLoader
		// and onFinishedLoader.
		super.startLoader(0);
	}

	@Override
	public void onAttachedToWindow() {
		Log.e(TAG, "onAttachedToWindow()");
		this.titleBar.setTitle("信息查询");
		this.titleBar.getLeftView(1).setBackgroundResource(
				R.drawable.tools_btn_back_selector);
		this.titleBar.getLeftView(1).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		// The right title button opens the clear dialog, which deletes rows matching the current
		// vehicle and type filter.
		this.titleBar.getRightView(1).setText("清空列表");
		this.titleBar.getRightView(1).setBackgroundResource(
				R.drawable.history_fault_selector);
		this.titleBar.getRightView(1).setTextColor(Color.WHITE);
		this.titleBar.getRightView(1).setPadding(15, 17, 15, 17);
		this.titleBar.setViewVisibility(
				this.titleBar.getRightView(1), true);
		this.titleBar.getRightView(1).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						showDialogClearData();
					}
				});
		super.onAttachedToWindow();
	}

	@Override
	protected void onStartLoader() {
		super.setWaitViewId(R.id.push_info_listview);
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		Log.e(TAG, "doInBackground()");
		byte[] b = null;
		HttpTool http = super.getTaskLoader().getHttp();

		// The request carries the function name, the logged-in account and the stored push start
		// time. It is URL-encoded with HttpRam's URL charset and appended to the alarm-info URL,
		// then fetched with a GET that returns the raw response bytes.
		AlarmInfoRequestBean bean = new AlarmInfoRequestBean();
		bean.setFunType("AlarmInfo");
		bean.setUserName(LoginOperate.getCurrentAccount());
		bean.setStartTime(UserOperate.getCurrentUserInfo().getPushStartTime());
		String urlParame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
		Log.e(TAG, "urlParame:" + urlParame);

		String url = HTTPURL.getAlarm_info() + urlParame;
		Log.e(TAG, "url:" + url);

		b = http.doGet(url, null);
		return b;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {

		String resultText = null;
		ErrorMsgBean errMsg = null;
		boolean isResultSuccessed = false;

		// The response is converted from the server text charset to the local charset before
		// HttpOperate parses it into an error code and message.
		resultText = Charset.convertString(bytes, HttpRam.getTextcharset(),
				HttpRam.getLocalcharset());
		Log.e(TAG, "resultText:" + resultText);

		errMsg = HttpOperate.getErrorMsg(ui, resultText);
		if (errMsg != null) {
			Log.e(TAG, "Err:" + errMsg.getErr());
			Log.e(TAG, "Msg:" + errMsg.getMsg());

			// Code 1 counts as success. Code 100 hands off to LoginOperate's timeout handling and
			// returns before the list is touched. Any other code still falls through and reloads
			// the list, then shows a message through dealReturnMsg.
			switch (errMsg.getErr()) {
			case 1:
				isResultSuccessed = true;
				break;
			case 100:
				LoginOperate.timeoutHandle(context);
				return;
			default:
				break;
			}
		}

		alertListToSQLite(list);

		if (list != null)
			list.clear();

		// The returned cursor is used here only to test for an empty result. It is closed locally
		// rather than kept in queryCursor, so the empty-data prompt appears only when the filtered
		// query returns zero rows.
		Cursor cursor = setPage(parcel);
		if (cursor!=null&&cursor.getCount() == 0) {
			prompt.setIcon(R.drawable.tools_prompt_warning);
			prompt.setText("无数据");
			prompt.show();
		}

		if (cursor != null) {
			cursor.close();
		}

		// When errMsg is null, isResultSuccessed stays false, and dealReturnMsg does nothing for a
		// null argument.
		if (!isResultSuccessed)
			dealReturnMsg(errMsg);
		Log.e(TAG, "onFinishedLoader(end):isResultSuccessed:"
				+ isResultSuccessed);
	}

	protected void alertListToSQLite(List<AlarmInfoResponseBean> list) {

		int size = 0;
		Log.e(TAG, "alertListToSQLite()");
		if (list == null) {
			Log.e(TAG, "alertListToSQLite():list == null");
		} else {
			size = list.size();
			Log.e(TAG, "alertListToSQLite():size:" + size);
			// Work happens only for a non-empty list. One statement runs per bean inside a single
			// transaction. Afterwards a fresh UserInfo carrying the time from getNewTimeList
			// becomes the current user info, which doInBackgroundLoader reads as the start time of
			// the next request.
			if (size > 0) {
				SQLiteSingle.getInstance().beginTransaction();
				String sql = null;
				for (AlarmInfoResponseBean bean : list) {
					SQLiteSingle.getInstance().execSQL(sql);
				}

				SQLiteSingle.getInstance().endTransaction();
				/** 取出最新的报警时间 **/
				UserInfo userInfo = new UserInfo();
				userInfo.setPushStartTime(getNewTimeList(list));
				UserOperate.setCurrentUserInfo(userInfo);
			}
		}
	}

	public String getNewTimeList(List<AlarmInfoResponseBean> list) {
		Log.e(TAG, "getNewTimeList()");
		String newTime = null;
		// Returns null for a null or empty list. Otherwise the result is formatted by DatetimeUtil
		// in the pattern yyyy-MM-dd HH:mm:ss.
		if (list == null || list.size() <= 0) {
			Log.e(TAG, "getNewTimeList == null");
		} else {
			Date newDate = null;
			newTime = DatetimeUtil.toFormatString("yyyy-MM-dd HH:mm:ss", newDate);
			Log.e(TAG, "getNewTimeList():newTime:" + newTime);
		}
		return newTime;
	}

	protected void dealReturnMsg(ErrorMsgBean errMsg) {
		if (errMsg != null) {
			int err = errMsg.getErr();
			String msg = "";

			prompt.setIcon(R.drawable.tools_prompt_error);
			// -1 shows the query-error text and 0 shows nothing. 1 swaps in the success icon, and
			// any other code shows the error icon with empty text. onFinishedLoader calls this
			// only when the result was not code 1.
			if (err == -1) {
				msg = "查询出错";
			} else if (err == 0) {
				return;
			} else if (err == 1) {
				msg = "成功";
				prompt.setIcon(R.drawable.tools_prompt_successed);
			}
			prompt.setText(msg);
			prompt.show();
		}
	}

	/**
	 * The ordinals are stored in CParcel.order, and the setPage overloads test order == 0 for
	 * DESC. The declaration order must stay DESC, ASC.
	 */
	public enum Order {
		DESC, ASC
	};

	private void setOrderStatus(Order desc) {
		if (desc == Order.DESC) {
			parcel.order = Order.DESC.ordinal();
			textView_filterOrder.setText("时间降序");
		} else if (desc == Order.ASC) {
			parcel.order = Order.ASC.ordinal();
			textView_filterOrder.setText("时间升序");
		}
	}

	/**
	 * The new order is stored before the query runs, because setPage reads parcel.order.
	 */
	private void setOrder(Order order) {
		setOrderStatus(order);
		setQueryCursor(setPage(parcel));
	}

	private void setQueryCursor(Cursor cursor) {
		// The previous cursor is closed before being replaced, so at most one query cursor stays
		// open. A null argument simply clears the field.
		if (queryCursor != null) {
			queryCursor.close();
		}
		queryCursor = cursor;
	}

	/**
	 * 列表筛选条件的实现
	 */
	/**
	 * 车牌号码筛选pop up windows实现。
	 */
	protected void initPopupWindowPlateNumber() {
		plateNumberInfos = new ArrayList<CarInfo>();

		/** 第一项为返回所有车辆的tag **/
		CarInfo carAllTag = new CarInfo();
		carAllTag.setObjectID(-2);
		carAllTag.setVehicleNum("全部车辆");
		plateNumberInfos.add(carAllTag);

		List<CarInfo> plateNumberInfosAll = SQLiteSingle
				.getInstance().queryAll(CarInfo.class);
		if (plateNumberInfosAll != null && plateNumberInfosAll.size() > 0) {
			int i = 0;
			for (CarInfo bean : plateNumberInfosAll) {
				plateNumberInfos.add(bean);
				Log.i(TAG, "plateNumberInfos"
						+ plateNumberInfos.get(i++).getVehicleNum());
				Log.i(TAG, "plateNumberInfos"
						+ plateNumberInfos.get(i).getObjectID());
				Log.i(TAG, "plateNumberInfos"
						+ plateNumberInfos.get(i).getTerminalNo());
				Log.i(TAG,
						"----------------------");
			}
		}
		if (plateNumberInfos != null && plateNumberInfos.size() > 0) {
			// The filter starts on entry 0, replacing CParcel's initial carID of 0 with the
			// all-vehicles marker.
			parcel.carID = plateNumberInfos.get(0).getObjectID();
			parcel.carNumber = plateNumberInfos.get(0).getVehicleNum();
			textView_filterCarNumber.setText(plateNumberInfos.get(0)
					.getVehicleNum());
			filterCarNumber.setEnabled(true);
			LayoutInflater mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupView = mLayoutInflater.inflate(
					R.layout.ui_push_info_carlist, null);
			popupWindowCarNumber = new PopupWindowExt(popupView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			ListView listViewFilterAlertPlateNumber = (ListView) popupView
					.findViewById(R.id.listView_car);
			ImageView imageView = (ImageView) popupView
					.findViewById(R.id.image_outView_car);
			AlertInfoPlateNumAdapter adapter = new AlertInfoPlateNumAdapter(
					context, plateNumberInfos);
			listViewFilterAlertPlateNumber.setAdapter(adapter);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popupWindowCarNumber != null
							&& popupWindowCarNumber.isShowing()) {
						popupWindowCarNumber.dismiss();
					}
				}
			});
			listViewFilterAlertPlateNumber
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// position indexes plateNumberInfos directly, because the adapter was
							// built from this same list with the marker first.
							parcel.carNumber = plateNumberInfos.get(position)
									.getVehicleNum();
							parcel.carID = plateNumberInfos.get(position)
									.getObjectID();
							textView_filterCarNumber.setText(parcel.carNumber);
							setQueryCursor(setPage(parcel));
							popupWindowCarNumber.close();
						}
					});
		} else {
			textView_filterCarNumber.setText("车牌号码");
			filterCarNumber.setVisibility(View.GONE);
		}
	}

	/**
	 * 报警类型筛选pop up windows实现。
	 */
	protected void initPopupWindowAlertType() {
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = mLayoutInflater.inflate(
				R.layout.ui_popupwindow_filter, null);
		popupWindowAlertType = new PopupWindowExt(popupView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ListView listViewFilterAlertType = (ListView) popupView
				.findViewById(R.id.listViewFilterAlertType);
		ImageView image_outView = (ImageView) popupView
				.findViewById(R.id.image_outView);
		listViewFilterAlertType.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		List<String> pushAlertTypeList = new ArrayList<String>();
		String[] statesArray = null;

		if (statesArray != null)
			pushAlertTypeList.addAll(Arrays.asList(statesArray));
		ArrayAdapter<String> carStatusAdapter = new ArrayAdapter<String>(
				context, R.layout.simple_list_item_single_choice,
				R.id.simple_list_item_single_choice_text, pushAlertTypeList);
		listViewFilterAlertType.setAdapter(carStatusAdapter);
		image_outView.setOnClickListener(new OnClickListener() {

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
		listViewFilterAlertType
				.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Log.e(TAG, "onItemClick():arg2:" + arg2);
						Log.e(TAG, "onItemClick():arg3:" + arg3);

						// alertTypeID is reset to 0, which setPage treats as no type filter,
						// before any ID lookup for the chosen row. The popup closes before the
						// list is rebuilt.
						parcel.alertTypeID = 0;
						int[] pushAlertTypeId = null;
						if (pushAlertTypeId != null) {
							parcel.alertTypeID = pushAlertTypeId[arg2];
						}
						Log.e(TAG, "onItemClick():parcel.alertTypeID:"
								+ parcel.alertTypeID);

						String itemText = "";
						String[] pushAlertTypeText = null;
						if (pushAlertTypeText != null) {
							itemText = pushAlertTypeText[arg2];
						}
						textView_filterAlertType.setText(itemText);

						Log.e(TAG, "onItemClick():itemText:" + itemText);

						popupWindowAlertType.close();
						setQueryCursor(setPage(parcel));
					}
				});
	}

	private String getListViewChildText(View v) {
		// Returns "" for a null view. Otherwise it returns the text of the first child, which is
		// assumed to be a TextView.
		if (v == null)
			return "";
		LinearLayout linear1 = (LinearLayout) v;
		if (linear1 == null)
			return "";
		TextView t = (TextView) linear1.getChildAt(0);
		return t == null ? "" : t.getText().toString();
	}

	protected void showDialogDeleteData() {
		new AlertDialog.Builder(this)
				.setTitle("删除")
				.setMessage("是否删除？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog, int which) {
								// The list is re-queried only when execSQL reports success.
								// refreshPage also lowers rowCount by one.
								boolean bDelete = deleteSQLiteItem(
										selectDatetime, selectAlarmType);
								if (bDelete) {
									refreshPage();
								}
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog, int which) {

							}
						}).create().show();
	}

	protected void showDialogClearData() {
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("删除").setMessage("是否删除全部？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// -1 tells deleteSQLite to add no condition. Only a positive vehicle or
						// alarm type ID narrows the delete, so with "all vehicles" and no type
						// chosen every row of the current account in alarm is removed.
						int objectId = -1;
						int alertTypeId = -1;
						boolean isdel = false;
						if (parcel.carID > 0) {
							Log.d("ClearDataforwhere", "车牌过滤！");
							objectId = parcel.carID;

						}

						if (parcel.alertTypeID > 0) {
							Log.d("ClearDataforwhere", "报警类型过滤！");
							alertTypeId = parcel.alertTypeID;
						}

						// After a successful delete, the list is re-queried with the same filter,
						// so it reflects the remaining rows.
						isdel = deleteSQLite(objectId, alertTypeId);

						if (isdel) {
							setQueryCursor(setPage(parcel));
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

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

	
	public void initAdapter() {
		// The key array and the view-ID array pair up by position, so ItemImage fills
		// R.id.ItemImage, ItemId fills alarmtypeId, and so on. Both arrays must keep the same
		// length and order.
		listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.listview_child_alarm_info, new String[] { "ItemImage",
						"ItemId", "ItemTitle", "ItemText" }, new int[] {
						R.id.ItemImage, R.id.alarmtypeId, R.id.ItemTitle,
						R.id.ItemText });

		listViewInfo.setAdapter(listItemAdapter);
	}

	/**
	 * Walks the row's root LinearLayout, its child 0, that layout's child 1, and returns child 1.
	 * A change to the row layout's nesting or view types makes these casts throw.
	 */
	protected View getTitleView(View pView) {
		View v = null;
		if (pView != null) {
			LinearLayout linear1 = (LinearLayout) pView;
			LinearLayout linear2 = (LinearLayout) linear1.getChildAt(0);
			if (linear2 != null) {
				LinearLayout linear3 = (LinearLayout) linear2.getChildAt(1);
				v = linear3.getChildAt(1);
			}
		}
		return v;
	}

	/**
	 * Follows the same path as getTitleView but returns child 0 of the innermost layout.
	 */
	protected View getContentView(View pView) {
		View v = null;
		if (pView != null) {
			LinearLayout linear1 = (LinearLayout) pView;
			LinearLayout linear2 = (LinearLayout) linear1.getChildAt(0);
			if (linear2 != null) {
				LinearLayout linear3 = (LinearLayout) linear2.getChildAt(1);
				v = linear3.getChildAt(0);
			}
		}
		return v;
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside a '...' SQL literal, so O'Neil
		// becomes O''Neil. A null value stays null.
		return value == null ? null : value.replace("'", "''");
	}

	private boolean deleteSQLiteItem(String _id, String alertType) {

		// Both values are quoted and escaped, and a row is deleted only when AlarmTime and AlarmID
		// both match. The result is whatever execSQL reports.
		String where = String
				.format("delete from alarm where AlarmTime = '%s'  and AlarmID = '%s' ",
						escapeSql(_id), escapeSql(alertType));
		return SQLiteSingle.getInstance().execSQL("" + where);
	}

	private boolean deleteSQLite(int objectId, int alertTypeId) {
		boolean isDelete = false;
		StringBuilder sql = new StringBuilder();
		sql.append("delete   from alarm where userName = ?");
		// A value above -1, including 0, adds a condition. For example (5, -1) adds "and
		// ObjectId = 5", (-1, 3) adds "and AlarmType = 3", and (-1, -1) adds no condition
		// beyond the current account's userName.
		if (objectId > -1 || alertTypeId > -1) {
			sql.append(" and ");
			if (objectId > -1) {
				sql.append(String.format("ObjectId = %d", objectId));
				if (alertTypeId > -1) {
					sql.append(" and ");
					sql.append(String.format("AlarmType = %d", alertTypeId));
				}
			} else {
				if (alertTypeId > -1) {
					sql.append(String.format("AlarmType = %d", alertTypeId));
				}
			}
		}
		Log.d("------sql----", sql.toString());
		// The account is bound to the ? placeholder, while the two integer IDs are written in with
		// %d and need no quoting.
		isDelete = SQLiteSingle.getInstance().execSQL(sql.toString(),
				new Object[] { LoginOperate.getCurrentAccount() });

		return isDelete;

	}

	protected boolean deleteSQLite(int objectId) {
		String where = String.format("ObjectId = %d", objectId);
		return SQLiteSingle.getInstance().execSQL("" + where);
	}

	private int deleteSQLiteAll() {
		// Passes a null condition to SQLiteSingle.delete and returns the count it reports.
		return SQLiteSingle.getInstance().delete("alarm", null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Log.e(TAG, "onContextItemSelected()");

		boolean bReturnValue = false;
		switch (item.getItemId()) {
		// Item ID 0 deletes the long-pressed row, the same as confirming the delete dialog, and
		// reports the item as handled. Other IDs go to the base class.
		case 0:
			boolean bDelete = deleteSQLiteItem(selectDatetime, selectAlarmType);
			if (bDelete) {
				refreshPage();
			}
			bReturnValue = true;
			break;
		default:
			bReturnValue = super.onContextItemSelected(item);
			break;
		}

		return bReturnValue;
	}

	protected void clearList(BaseAdapter adapter, List<?> listItem) {
		Log.e(TAG, "clearList()");
		// The list is emptied and the adapter notified so that the ListView drops the old rows
		// before a refill.
		listItem.clear();
		refreshList(adapter);
	}

	protected void refreshList(BaseAdapter adapter) {
		Log.e(TAG, "refreshList()");
		adapter.notifyDataSetChanged();
	}

	public int getRowCount() {
		// Counts every row of alarm with no condition, so the total ignores the account, vehicle
		// and type filters that the page queries apply.
		int rowCount = SQLiteSingle.getInstance().getRowCount("alarm", null);
		Log.e(TAG, "rowCount:" + rowCount);
		return rowCount;
	}

	public void firstPage() {
		rowCount = getRowCount();
		setPage(0, pageSize);
	}

	public void prevPage() {
		// Stays on page 0. For example, pageIndex 2 becomes 1 and loads rows from offset 10.
		if (pageIndex != 0) {
			pageIndex -= 1;
			setPage(pageIndex * pageSize, pageSize);
		}
	}

	public void nextPage() {
		// The local pageIndex shadows the field and holds the next page's offset. With rowCount 25
		// and pageIndex 1, offset 20 < 25 moves to page 2, showing rows 20 to 24. At page 2 the
		// next offset of 30 fails the test. While rowCount is 0, the page never advances.
		int pageIndex = 0;
		pageIndex = (this.pageIndex + 1) * pageSize;
		if (pageIndex < rowCount) {
			this.pageIndex += 1;
			setPage(this.pageIndex * pageSize, pageSize);
		}
	}

	public void setPage(int offset, int count) {
		clearList(listItemAdapter, listItem);

		// Arguments are added in placeholder order: account, then the type ID only when the type
		// filter is on, the vehicle ID only when the vehicle filter is on, then LIMIT and OFFSET.
		List<String> args = new ArrayList<String>();
		args.add(LoginOperate.getCurrentAccount());
		if (parcel.alertTypeID > 0)
			args.add(String.valueOf(parcel.alertTypeID));
		if (parcel.carID != -2)
			args.add(String.valueOf(parcel.carID));
		args.add(String.valueOf(count));
		args.add(String.valueOf(offset));
		// An inactive filter becomes a condition with no placeholder. For example, alertTypeID 0,
		// carID -2, order 0, offset 10, count 10 gives "AlarmType != -1 and ObjectId != -1 ORDER
		// BY AlarmTime DESC LIMIT ? OFFSET ?" with the arguments account, "10", "10".
		String sql = String
				.format("select * from alarm where userName = ? and %s and %s ORDER BY AlarmTime %s LIMIT ? OFFSET ?",
						parcel.alertTypeID <= 0 ? "AlarmType != -1" : "AlarmType = ?",
						parcel.carID == -2 ? "ObjectId != -1" : "ObjectId = ?",
						parcel.order == 0 ? "DESC" : "ASC");

		Log.e(TAG, "sql:" + sql);

		Cursor cursor = SQLiteSingle.getInstance().queryCursor(sql,
				args.toArray(new String[args.size()]));
		if (cursor != null) {

			while (cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();

				String str = cursor.getString(cursor
						.getColumnIndex("AlarmType"));

				// Image index 1 and 2 have their own icons, and every other index, including 0 and
				// 3, shows the warning icon. The same mapping repeats in both other setPage
				// overloads.
				if(getImageIndex(str) == 1){
					map.put("ItemImage", R.drawable.push_info_garrison);
				}else if(getImageIndex(str) == 2){
					map.put("ItemImage", R.drawable.push_info_no_garrison);
				}else{
					map.put("ItemImage", R.drawable.push_info_warn);
				}
				map.put("ItemId",
						cursor.getString(cursor.getColumnIndex("AlarmID")));
				map.put("ItemTitle",
						cursor.getString(cursor.getColumnIndex("AlarmTime")));

				String itemContent = cursor.getString(cursor
						.getColumnIndex("AlarmContent"));
				String itemCarNumber = cursor.getString(cursor
						.getColumnIndex("VehicleNum"));
				// The row text is the alarm content followed by the plate in brackets, so "text
				// [plate]".
				String itemText = String.format("%s [%s]", itemContent,
						itemCarNumber);
				map.put("ItemText", itemText);
				listItem.add(map);
			}

			cursor.close();
		}
		updateControl(listViewInfo, listItemAdapter);
		Log.e(TAG, "rowCount:" + rowCount);
		Log.e(TAG, "pageSize:" + pageSize);
		int currPage = 0;
		// The counter reads page 0 when no rows are counted, otherwise pageIndex + 1.
		if (rowCount > 0) {
			currPage = this.pageIndex + 1;
		}

		updatePageCode(currPage, getCountPageCode(rowCount, pageSize));
	}

	public void setPage() {
		clearList(listItemAdapter, listItem);
		// Ignores the filter, account and paging, and loads every alarm row newest first.
		String sql = String
				.format("select * from alarm ORDER BY AlarmTime DESC");

		Log.e(TAG, "sql:" + sql);

		Cursor cursor = SQLiteSingle.getInstance().queryCursor(sql);
		if (cursor != null) {

			while (cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();

				String str = cursor.getString(cursor
						.getColumnIndex("AlarmType"));
				
				if(getImageIndex(str) == 1){
					map.put("ItemImage", R.drawable.push_info_garrison);
				}else if(getImageIndex(str) == 2){
					map.put("ItemImage", R.drawable.push_info_no_garrison);
				}else{
					map.put("ItemImage", R.drawable.push_info_warn);
				}
				map.put("ItemId",
						cursor.getString(cursor.getColumnIndex("AlarmID")));
				map.put("ItemTitle",
						cursor.getString(cursor.getColumnIndex("AlarmTime")));

				String itemContent = cursor.getString(cursor
						.getColumnIndex("AlarmContent"));
				String itemCarNumber = cursor.getString(cursor
						.getColumnIndex("VehicleNum"));
				String itemText = String.format("%s [%s]", itemContent,
						itemCarNumber);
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
		Cursor cursor = null;
		// A null parcel returns null before the list is cleared, so the current rows stay visible.
		if (parcel == null) {
			return cursor;
		}
		StringBuilder sql = new StringBuilder();
		clearList(listItemAdapter, listItem);
		sql.append("select * from alarm where ");
		// Unlike the offset overload, values are written into the SQL text: the account is quoted
		// and escaped, and the IDs are formatted with %d.
		sql.append(String.format("userName = '%s'",
				escapeSql(LoginOperate.getCurrentAccount())));
		sql.append(" and ");

		if (parcel.alertTypeID <= 0)

			sql.append(String.format("AlarmType != -1"));
		else

			sql.append(String.format("AlarmType = %d", parcel.alertTypeID));

		sql.append(" and ");

		parcel.print();
		if (parcel.carID == -2) {
			sql.append(String.format("ObjectId != -1"));
		} else {
			sql.append(String.format("ObjectId = %d", parcel.carID));
		}
		sql.append(" ");

		if (parcel.order == 0) {
			sql.append(String.format("ORDER BY AlarmTime DESC"));
		} else {
			sql.append(String.format("ORDER BY AlarmTime ASC"));
		}
		Log.e(TAG, "sql:" + sql);

		cursor = SQLiteSingle.getInstance().queryCursor(sql.toString());
		// Unlike the other overloads, this cursor is left open and returned, positioned after its
		// last row. Callers own it: onFinishedLoader closes it, and the rest pass it to
		// setQueryCursor.
		if (cursor != null) {

			while (cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();

				String str = cursor.getString(cursor
						.getColumnIndex("AlarmType"));

				if(getImageIndex(str) == 1){
					map.put("ItemImage", R.drawable.push_info_garrison);
				}else if(getImageIndex(str) == 2){
					map.put("ItemImage", R.drawable.push_info_no_garrison);
				}else{
					map.put("ItemImage", R.drawable.push_info_warn);
				}
				map.put("ItemId",
						cursor.getString(cursor.getColumnIndex("AlarmID")));
				map.put("ItemTitle",
						cursor.getString(cursor.getColumnIndex("AlarmTime")));

				String itemContent = cursor.getString(cursor
						.getColumnIndex("AlarmContent"));
				String itemCarNumber = cursor.getString(cursor
						.getColumnIndex("VehicleNum"));
				String itemText = String.format("%s [%s]", itemContent,
						itemCarNumber);
				map.put("ItemText", itemText);
				listItem.add(map);
			}
		}
		Log.e(TAG, "listItem.size():" + listItem.size());
		updateControl(listViewInfo, listItemAdapter);

		Log.e(TAG, "rowCount:" + rowCount);
		Log.e(TAG, "pageSize:" + pageSize);
		return cursor;
	}

	/**
	 * 获取显示方式是否布防
	 * @param alarmType	报警类型
	 * @return 图片索引
	 */
	public int getImageIndex(String alarmType) {
		
		int index = 0;
		// An empty type, as judged by isEmptyString, yields index 0.
		if (isEmptyString(alarmType)) {
			return index;
		}

		// Codes are compared as exact strings, so a padded form such as "043" falls through to 0.
		if (alarmType.equals("43") || alarmType.equals("35")
				|| alarmType.equals("56") || alarmType.equals("57")) {
			index = 1;
		} else if (alarmType.equals("21") || alarmType.equals("52")
				|| alarmType.equals("53")) {
			index = 2;
		} else if (alarmType.equals("101") || alarmType.equals("102")) {
			index = 3;
		} else {
			index = 0;
		}
		
		return index;
	}

	protected int getCountPageCode(int rowCount, int pageSize) {
		// Rounds up: 25 rows at 10 per page gives 34 / 10 = 3 pages, and 0 rows gives 0.
		return (rowCount + pageSize - 1) / pageSize;
	}

	public void refreshPage() {
		// Removes the single deleted row from the count, never going below 0, then re-runs the
		// filtered query.
		if (rowCount > 0)
			rowCount -= 1;
		setQueryCursor(setPage(parcel));
	}

	public void updatePageCode(int currPage, int countPage) {

		String.format("%d/%d", currPage, countPage);
	}

	public void updateControl(ListView listView, BaseAdapter adapter) {
		Log.e(TAG, "updateControl()");
		// The adapter is notified and the list redrawn only when the list view, listItem and the
		// adapter are all non-null. Otherwise the call only logs.
		if (listView == null) {
			Log.e(TAG, "updateListView() listView = null");
		} else if (listItem == null) {
			Log.e(TAG, "updateListView() listItem = null");
		} else {
			Log.e(TAG, "updateListView() 222");
			Log.e(TAG, "updateControlFaultScan()");
			if (listView != null && adapter != null) {
				refreshList(adapter);
				listView.invalidate();
			} else {
				Log.e(TAG, "updateControlFaultScan() == null");
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases the last cursor kept by setQueryCursor before the base teardown.
		if (queryCursor != null) {
			queryCursor.close();
		}
		super.onDestroy();
	}

	/**
	 * alertTypeID at or below 0 means no type condition. carID -2 means all vehicles. order 0
	 * sorts descending and any other value ascending. carNumber is only shown in the filter label.
	 */
	public class CParcel {
		public int alertTypeID = 0;
		public int carID = 0;
		public String carNumber = "";
		public int order = 0;

		public void print() {
			Log.i(TAG, "--- CParcel() start ---");
			Log.i(TAG, "alertTypeID:" + alertTypeID);
			Log.i(TAG, "carID:" + carID);
			Log.i(TAG, "carNumber:" + carNumber);
			Log.i(TAG, "order:" + order);
			Log.i(TAG, "--- CParcel() end ---");
		}
	}

}
