/*
 * Shows a driving-history screen where the user picks a start and end date and time, queries a
 * server for trip figures over that range, and lists them together with alarm counts. At start-up,
 * initMember launches a loader that fetches the alarm item definitions. onFinishedLoader stores
 * them in alarmList and runs the first history query. initTheHistory checks the date order, builds
 * an encoded request URL and runs HistoryTaskManager, whose onPostExecute fills the summary text
 * views and rebuilds beanList for AlarmAdapter. The date and time pickers share the static flag,
 * which onClick sets just before showing a dialog so that updateDisplay knows which text view to
 * write.
 */
package com.briverex.remotecontrol.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tools.app.AbsUI;
import com.tools.app.Config;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.bean.PushAlarmListBean;
import com.briverex.remotecontrol.bean.VehicleHistoryContentBean;
import com.briverex.remotecontrol.common.Utils;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.http.bean.PushAlarm1Bean;
import com.briverex.remotecontrol.http.bean.PushAlarm2Bean;
import com.briverex.remotecontrol.http.bean.TirpInfo1Bean;
import com.briverex.remotecontrol.http.bean.VehicleHistory2Bean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.ram.LoaderID;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 功能描述：行车状况
 *
 */
public class VehicleHistoryUI extends AbsUI implements View.OnClickListener {
	public static final String TAG = VehicleHistoryUI.class.getSimpleName();

	private ListView listview_alarm;
	/**
	 * Rows shown by AlarmAdapter. Each history reply replaces this with a new list: five summary
	 * rows first, then one row per alarm item whose ItemID matches a data entry.
	 */
	private List<PushAlarmListBean> beanList;
	/**
	 * Alarm item definitions from the loader, used to look up row names by ItemID. While this is
	 * null or empty, onPostExecute fills only the summary text views and builds no list rows.
	 */
	private List<PushAlarm2Bean.PushItem> alarmList;
	private AlarmAdapter adapter;
	
	private TextView tv_surplus_oil;

	private int objectId; // 车辆Id
	private String startTime = ""; // 开始日期
	private String endTime = ""; // 结束日期
	/**
	 * Request URL of the most recent history query, rebuilt on each call to initTheHistory.
	 */
	private String url = ""; // 接口地址
	int controlType = 5;
	boolean notice = false;

	// 历史查询任务管理器
	HistoryTaskManager mHistoryTaskManager = null;

	// 开始时间日期控件
	private View startDateView;
	// 结束时间日期控件
	private View endDateView;
	// 开始时间控件
	private View startTimeView;
	// 结束时间时间控件
	private View endTimeView;

	// 1:开始日期 2:结束日期 3:开始时间 4:结束时间
	public static int flag = 0;
	public static final int STARTTIME = 0;
	public static final int ENDTIME = 1;

	// 开始日期、结束日期、开始时间、结束时间、搜索按钮
	private TextView startDateTextView, endDateTextView, mStartTimeTextView,
			mEndTimeTextView;
	private Button mSearchButton;

	/**
	 * Seed values for the picker dialogs, parsed in onClick from the current text views. mMonth is
	 * zero-based because DatePickerDialog expects that.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int hour;
	private int minute;

	// 剩余油量
	private TextView mTheMonthResidualoldTextView;
	// 消耗燃油
	private TextView mTheMonthUseOilnTextView;
	// 平均油耗
	private TextView mTheMonthAverageFuelTextView;
	// 行驶里程(公里)
	private TextView mTheMonthMileageTextView;
	// 行驶时长
	private TextView mTheMonthTravleTimeTextView;
	// 急加速(次数)
	private TextView mTheMonthSpeedUpTextView;
	// 急减速(次数)
	private TextView mTheMonthSlowDownTextView;
	// 急转弯(次数)
	private TextView mTheMonthQuickTurnTextView;
	// 电瓶欠压
	private TextView mTheMonthUnderVoltageTextView;
	// 高温预警
	private TextView mTheMonthHighTemperatureTextView;
	// 震动(未插电时)
	private TextView mTheMonthVibrationTextView;
	// 车门(未插电时)
	private TextView mTheMonthIsopenDoorTextView;
	// 后背箱(未插电时)
	private TextView mTheMonthIsopenTrunkTextView;
	// 车窗(未插电时)
	private TextView mTheMonthIsopenWindowTextView;
	// 超时停车
	private TextView mTheMonthStipulatedTimeTextView;

	/**
	 * Inflated query-and-result layout placed inside mContentFrameLayout. All pickers, the search
	 * button and the summary views are looked up in it.
	 */
	private View mTheMonthView;

	private TextView textView_timeoutA_content;
	private TextView textView_inrange_content;
	private TextView textView_outrange_content;
	private TextView textView_limitspeed_content; // 超出速度limitspeedTextview

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before instanceView, because findViewById only works once it is
		// in place.
		setContentView(R.layout.draving_condition_view);
		instanceView();
		// Runs after instanceView because it styles mSearchButton, which instanceView looks up.
		changeView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The ChinaPnr project type uses an image-only search button with empty text. Every other type
	 * shows the text label on a selector background.
	 */
	private void changeView() {
		if (Config.getProjectType() == Config.ProjectType.ChinaPnr) {
			mSearchButton.setText("");
			mSearchButton.setBackgroundResource(R.drawable.cpnr_btn_history_search);
		} else {
			mSearchButton.setText("查询");
			mSearchButton.setBackgroundResource(R.drawable.search_btn_selector);
		}
	}

	// 页面实例化
	private void instanceView() {
		mContentFrameLayout = (FrameLayout) findViewById(R.id.history_dravingstates_content);

		mTheMonthView = LayoutInflater.from(this).inflate(
				R.layout.draving_the_history_content_view, null);
		mContentFrameLayout.addView(mTheMonthView);

		// These two views belong to the activity layout itself, not to mTheMonthView.
		tv_surplus_oil = (TextView) findViewById(R.id.tv_surplus_oil);
		listview_alarm = (ListView) findViewById(R.id.listview_alarm);

		// 本月
		mContentView = findViewById(R.id.linearLayout_the_month_content);
		startDateView = mTheMonthView
				.findViewById(R.id.ll_searches_startdate);
		endDateView = mTheMonthView.findViewById(R.id.ll_searches_enddate);
		startTimeView = mTheMonthView
				.findViewById(R.id.ll_searches_starttime);
		endTimeView = mTheMonthView.findViewById(R.id.ll_searches_endtime);

		startDateTextView = (TextView) mTheMonthView
				.findViewById(R.id.txt_searches_startDate);
		endDateTextView = (TextView) mTheMonthView
				.findViewById(R.id.txt_searches_endDate);
		mStartTimeTextView = (TextView) mTheMonthView
				.findViewById(R.id.txt_searches_startTime);
		mEndTimeTextView = (TextView) mTheMonthView
				.findViewById(R.id.txt_searches_endtime);

		mSearchButton = (Button) mTheMonthView
				.findViewById(R.id.btn_searches_search);

		mTheMonthResidualoldTextView = (TextView) mTheMonthView
				.findViewById(R.id.textView_turn_content);
		mTheMonthUseOilnTextView = (TextView) mTheMonthView
				.findViewById(R.id.textView_use_oil_content);
		mTheMonthAverageFuelTextView = (TextView) mTheMonthView
				.findViewById(R.id.textViewaverage_fuel_content);
		mTheMonthMileageTextView = (TextView) mTheMonthView
				.findViewById(R.id.textView_mileage_content);
		mTheMonthTravleTimeTextView = (TextView) mTheMonthView
				.findViewById(R.id.textView_travle_time_content);
		mTheMonthSpeedUpTextView = (TextView) mTheMonthView
				.findViewById(R.id.textView_speed_up_content);
		mTheMonthSlowDownTextView = (TextView) mTheMonthView
				.findViewById(R.id.textView_slow_down_content);
		mTheMonthQuickTurnTextView = (TextView) mTheMonthView
				.findViewById(R.id.textView_quick_turn_content);
		mTheMonthUnderVoltageTextView = (TextView) mTheMonthView
				.findViewById(R.id.textView_under_voltage_content);
		mTheMonthHighTemperatureTextView = (TextView) mTheMonthView
				.findViewById(R.id.textView_high_temperature_content);
		mTheMonthVibrationTextView = (TextView) mTheMonthView
				.findViewById(R.id.textView_vibration_content);
		mTheMonthIsopenDoorTextView = (TextView) mTheMonthView
				.findViewById(R.id.textView_isopen_door_content);
		mTheMonthIsopenTrunkTextView = (TextView) mTheMonthView
				.findViewById(R.id.textView_isopen_trunk_content);
		mTheMonthIsopenWindowTextView = (TextView) mTheMonthView
				.findViewById(R.id.textView_isopen_window_content);
		mTheMonthStipulatedTimeTextView = (TextView) mTheMonthView
				.findViewById(R.id.textView_stipulated_time_content);

		textView_timeoutA_content = (TextView) mTheMonthView
				.findViewById(R.id.textView_timeoutA_content);

		textView_inrange_content = (TextView) mTheMonthView
				.findViewById(R.id.textView_inrange_content);

		textView_outrange_content = (TextView) mTheMonthView
				.findViewById(R.id.textView_outrange_content);

		textView_limitspeed_content = (TextView) mTheMonthView
				.findViewById(R.id.textView_limitspeed_content);

		// The date text must stay in yyyy-MM-dd form, because initTheHistory parses it with that
		// pattern and onClick splits it by position and by '-'.
		startDateTextView.setText(Utils.getCurrentTime1());
		endDateTextView.setText(Utils.getCurrentTime1());
		// Start time defaults to midnight and end time to the current time, so the first automatic
		// query covers the current day up to now. The text must contain ':' because onClick splits
		// on it.
		mStartTimeTextView.setText("00:00");
		mEndTimeTextView.setText(Utils.getCurrentTimes());

		// 本月事件监听
		startDateView.setOnClickListener(this);
		endDateView.setOnClickListener(this);
		startTimeView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);
		mSearchButton.setOnClickListener(this);

	}

	// 历史查询
	private void initTheHistory() {
		// Only the date parts are compared here; the time fields play no part in this check.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		Date mStart = null;
		Date mEnd = null;

		try {
			mStart = sdf.parse(startDateTextView.getText().toString());

			mEnd = sdf.parse(endDateTextView.getText().toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Equal dates pass, since before() is strict. An end date earlier than the start date
		// shows a warning prompt and sends no request.
		if (mEnd.before(mStart)) {

			Prompt prompt = new Prompt(context);
			prompt.setBackgroundResource(R.drawable.tools_prompt);
			prompt.setIcon(R.drawable.tools_prompt_warning);
			prompt.setText("开始时间不能晚于结束时间");
			prompt.show();

		} else {

			// The vehicle id and account are read again on every search, so they always reflect
			// the current login and selection.
			objectId = UserOperate.getCurrentObjectId();
			String UserName = LoginOperate.getCurrentAccount();

			// Each bound is the date text, a space, then the time text, for example date plus
			// "00:00".
			startTime = String.format("%s %s", startDateTextView.getText()
					.toString(), mStartTimeTextView.getText().toString());
			endTime = String.format("%s %s", endDateTextView.getText()
					.toString(), mEndTimeTextView.getText().toString());

			// 行车状态查询
			TirpInfo1Bean bean = new TirpInfo1Bean();
			bean.setFunType("GetTirpInfoNew");
			bean.setObjectId(objectId);
			bean.setStartTime(startTime);
			bean.setEndTime(endTime);
			bean.setUserName(UserName);

			// The bean's fields are URL-encoded with the configured charset and appended to the
			// history endpoint.
			String url_parame = BeanTool.toURLEncoder(bean,
					HttpRam.getUrlcharset());
			url = HTTPURL.getHistorydraving() + url_parame;

			Log.e(TAG, TAG + " " + "url :" + url);

			// A new task is created for each search; the field only holds the latest one.
			mHistoryTaskManager = new HistoryTaskManager(ui);
			mHistoryTaskManager.execute(url);
		}
	}

	/**
	 * doInBackground performs the GET and converts the reply from the server text charset to the
	 * local charset. onPostExecute turns the reply into summary text and list rows.
	 */
	class HistoryTaskManager extends AbsTaskHttpWait<String, String, String> {

		public HistoryTaskManager(FragmentActivity activity) {
			super(activity);
		}

		@Override
		protected String doInBackground(String... params) {
			Log.i("HistoryTaskManager", params[0]);
			String result = Charset.convertString(http.doGet(params[0]),
					HttpRam.getTextcharset(), HttpRam.getLocalcharset());
			return result;
		}

		@Override
		protected void onHttpFailed(HttpTool.Error err, Exception ex, int status,
				byte[] data) {
			// Network-level failures are passed to HttpOperate, together with the status code.
			HttpOperate.handleHttpFailed(ui, err, ex, status);
		}

		@Override
		protected void onPostExecute(String result) {

			Log.e(TAG, "onPostExecute:" + "result:" + result);

			// The reply's error code decides the path: 1 is success, 100 is a login timeout, and
			// any other code goes to handleResultHttpError. A null result skips all parsing and
			// only refreshes the adapter.
			ErrorMsgBean msgBean = HttpOperate.getErrorMsg(ui, result);
			// Reset before parsing, so rows from an earlier query never mix with the new ones.
			beanList = new ArrayList<PushAlarmListBean>();

			if (msgBean != null) {

				Log.e(TAG, "Err:" + msgBean.getErr());
				Log.e(TAG, "Msg:" + msgBean.getMsg());
				int err = msgBean.getErr();
				if (err == 1) { // 成功

					VehicleHistory2Bean mVehicleHistory2Bean = GJson.parseObject(
									result, VehicleHistory2Bean.class);

					if (mVehicleHistory2Bean == null) {

						Log.e(TAG, "bean == null");
						return;
					}

					new GJson(mVehicleHistory2Bean);

					List<VehicleHistoryContentBean> dataList = mVehicleHistory2Bean
							.getDataList();

					// With no data entries, the existing adapter is notified so that the list
					// redraws from the now-empty beanList.
					if (dataList == null || dataList.size() == 0) {
						Log.e(TAG, "dataList == null || dataList.size() == 0");
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						return;
					}
					int list_size = dataList.size();

					// All summary figures come from the first data entry only.
					mTheMonthAverageFuelTextView.setText(dataList.get(0)
							.getAvgecon() + "");

					mTheMonthMileageTextView.setText(dataList.get(0).getMileage()
							+ "公里");

					tv_surplus_oil.setText(dataList.get(0).getSurplusOi() + "");

					mTheMonthTravleTimeTextView.setText(dataList.get(0).getTime()
							+ "");

					mTheMonthUseOilnTextView.setText(dataList.get(0).getUseOil()
							+ "");

					// Without alarm definitions, the method stops here with only the summary text
					// views updated.
					if (alarmList == null || alarmList.size() == 0) {

						return;
					}
					int listsize = alarmList.size();
					String sigeText = "";

					// The five summary rows always lead the list, in this order: mileage, driving
					// time, average fuel use, fuel used, fuel remaining.
					if (dataList.get(0) != null) {

						PushAlarmListBean tatalBean = new PushAlarmListBean();
						tatalBean.setItemName("行驶里程");
						tatalBean.setAlarmNum(dataList.get(0).getMileage() + sigeText);
						beanList.add(tatalBean);

						PushAlarmListBean formatTime = new PushAlarmListBean();
						// Driving time arrives in minutes. For 1575: day = 1575/1440 = 1, hour =
						// (1575%1440)/60 = 135/60 = 2, minter = 1575 − (1440 + 120) = 15, which
						// gives 1天2小时15分. This local hour shadows the field of the same name.
						int frontTime = dataList.get(0).getTime();

						// 以分钟计的时长拆分为天、小时、分钟
						int day = frontTime / (24 * 60);
						int hour = (frontTime % 1440) / 60;
						int minter = frontTime - (day * 24 * 60 + hour * 60);

						formatTime.setItemName("行驶时长");
						formatTime.setAlarmNum(day + "天" + hour + "小时" + minter
								+ "分" + sigeText);
						beanList.add(formatTime);

						PushAlarmListBean fuelBean = new PushAlarmListBean();
						fuelBean.setItemName("平均油耗");
						fuelBean.setAlarmNum(dataList.get(0).getAvgecon() + sigeText);
						beanList.add(fuelBean);

						PushAlarmListBean useOilBean = new PushAlarmListBean();
						useOilBean.setItemName("消耗燃油");
						useOilBean.setAlarmNum(dataList.get(0).getUseOil() + sigeText);
						beanList.add(useOilBean);

						PushAlarmListBean oilMassBean = new PushAlarmListBean();
						oilMassBean.setItemName("剩余燃油量");
						oilMassBean.setAlarmNum(dataList.get(0).getSurplusOi()	+ sigeText);
						beanList.add(oilMassBean);
					}

					// Each data entry is compared with each alarm item by ItemID. A match adds a
					// row with the alarm item's name and the data entry's count. Entries with no
					// matching item add nothing, and an ItemID repeated in alarmList adds one row
					// per copy.
					for (int i = 0; i < list_size; i++) {
						int typeId_list = dataList.get(i).getItemID();
						for (int j = 0; j < listsize; j++) {
							if (alarmList.get(j) != null) {
								int typeId_alarm = alarmList.get(j).getItemID();
								if (typeId_list == typeId_alarm) {
									PushAlarmListBean listBen = new PushAlarmListBean();
									listBen.setItemName(alarmList.get(j)
											.getItemName());
									listBen.setAlarmNum(dataList.get(i)
											.getAlarmNum() + sigeText);

									beanList.add(listBen);
								}
							}
						}
					}

					Log.i(TAG, "beanList==" + beanList.toString());

					// A fresh adapter is bound on every successful reply; it reads beanList
					// directly rather than a copy.
					adapter = new AlarmAdapter();
					listview_alarm.setAdapter(adapter);
					adapter.notifyDataSetChanged();

				} else if (err == 100) { // 超时
					// A login timeout is handled by LoginOperate, and the method returns without
					// refreshing the adapter or calling the base post-execute.
					LoginOperate.timeoutHandle(context);
					return;
				} else {
					HttpOperate.handleResultHttpError(ui, err);
				}
			}
			
			if (adapter != null){
				adapter.notifyDataSetChanged();
			}

			// Lets the base task class finish its own post-execute handling after the UI has been
			// updated.
			super.onPostExecute(result);
		}
	}

	private Double stringToDouble(String stringDouble) {
		return Double.valueOf(stringDouble);
	}

	private String getValidationValues(String values) {
		if (stringToDouble(values) < 0) {
			return "-";
		} else {
			return values;
		}
	}

	// 当改变日期设置和更新主页面日期文本框
	private void updateDisplay(int year, int month, int day) {
		// The picker gives a zero-based month, so 1 is added; picking the first month writes
		// formatTime(1). flag 1 writes the start date and flag 2 the end date; any other flag
		// value changes nothing.
		String mTime = "";
		if (flag == 1) {
			mTime = year + "-" + Utils.formatTime(month + 1) + "-"
					+ Utils.formatTime(day);
			startDateTextView.setText(mTime);
		} else if (flag == 2) {
			mTime = year + "-" + Utils.formatTime(month + 1) + "-"
					+ Utils.formatTime(day);
			endDateTextView.setText(mTime);
		}
	}

	// 当改变时间和更新主页面时间文本框
	private void updateDisplay(int hour, int minute) {
		// flag 3 writes the start time and flag 4 the end time, as hour and minute joined by ':'.
		String times = "";
		if (flag == 3) {
			times = Utils.formatTime(hour) + ":" + Utils.formatTime(minute);
			mStartTimeTextView.setText(times);
		} else if (flag == 4) {
			times = Utils.formatTime(hour) + ":" + Utils.formatTime(minute);
			mEndTimeTextView.setText(times);
		}
	}

	/**
	 * Both date rows share this listener; which text view it updates depends only on flag at the
	 * moment the date is set.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			updateDisplay(year, monthOfYear, dayOfMonth);
		}
	};

	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			updateDisplay(hourOfDay, minute);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_searches_startdate:

			String startTime = startDateTextView.getText().toString();

			// Characters 0–3 give the year. The text between the first and last '-' gives the
			// month, minus one for the zero-based picker. The text after the last '-' gives the
			// day.
			mYear = Integer.parseInt(startTime.substring(0, 4));
			mMonth = Integer.parseInt(startTime.substring(
					startTime.indexOf('-') + 1,
					startTime.lastIndexOf('-'))) - 1;
			mDay = Integer.parseInt(startTime.substring(
					startTime.lastIndexOf('-') + 1, startTime.length()));

			// flag must be set before the dialog opens so that the shared listener writes into the
			// start date view.
			flag = 1;

			Log.i("startTime-----------------", mYear + "-" + mMonth + "-"
					+ mDay);

			new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay)
					.show();
			break;
		case R.id.ll_searches_starttime:
			String times = mStartTimeTextView.getText().toString();
			// The text is split at ':', so "08:30" gives hour 8 and minute 30.
			hour = Integer.parseInt(times.substring(0, times.indexOf(':')));
			minute = Integer.parseInt(times.substring(times.indexOf(':') + 1,
					times.length()));

			flag = 3;

			Log.i("startTime-----------------", hour + ":" + minute);

			// The last argument opens the picker in 24-hour mode, which matches the HH:mm text it
			// fills.
			new TimePickerDialog(this, mTimeSetListener, hour, minute, true)
					.show();
			break;
		case R.id.ll_searches_enddate:

			String endDate = endDateTextView.getText().toString();
			mYear = Integer.parseInt(endDate.substring(0, 4));
			mMonth = Integer.parseInt(endDate.substring(endDate.indexOf('-') + 1,
					endDate.lastIndexOf('-'))) - 1;
			mDay = Integer.parseInt(endDate.substring(endDate.lastIndexOf('-') + 1,
					endDate.length()));

			Log.i("endDate-----------------", (mYear + mMonth + mDay) + "");

			flag = 2;

			new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay)
					.show();
			break;
		case R.id.ll_searches_endtime:

			String time = mEndTimeTextView.getText().toString();
			hour = Integer.parseInt(time.substring(0, time.indexOf(':')));
			minute = Integer.parseInt(time.substring(time.indexOf(':') + 1,
					time.length()));

			flag = 4;

			Log.i("endtime-----------------", hour + ":" + minute);

			new TimePickerDialog(this, mTimeSetListener, hour, minute, true)
					.show();
			break;
		case R.id.btn_searches_search:
			// The search button runs the same query that the loader triggers on start-up, using
			// the current text views.
			initTheHistory();
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	/**
	 * 功能描述：行驶查询提示报警适配器
	 */
	public class AlarmAdapter extends BaseAdapter {

		/**
		 * A null beanList counts as zero rows, so the list can be bound before any reply arrives.
		 */
		@Override
		public int getCount() {

			return beanList == null ? 0 : beanList.size();
		}

		@Override
		public Object getItem(int position) {
			return beanList == null ? null : beanList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			// Row views are recycled. A new row is inflated and tagged with a holder only when
			// none is supplied; otherwise the holder is read back from the tag.
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = LayoutInflater.from(ui).inflate(
						R.layout.alarm_item, null);
				viewholder.tv_alarm_name = (TextView) convertView
						.findViewById(R.id.tv_alarm_name);
				viewholder.tv_alarm_value = (TextView) convertView
						.findViewById(R.id.tv_alarm_value);

				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			// Guards against an empty list; the count normally prevents getView from being called
			// in that case.
			if (beanList != null && beanList.size() != 0) {

				viewholder.tv_alarm_name.setText(beanList.get(position)
						.getItemName());
				viewholder.tv_alarm_value.setText(beanList.get(position)
						.getAlarmNum() + "");

			}
			return convertView;
		}

	}

	/**
	 * 功能描述：ViewHolder类
	 */
	public class ViewHolder {
		/**
		 * Caches a row's name and value views so that recycled rows skip findViewById.
		 */
		TextView tv_alarm_name;
		TextView tv_alarm_value;
	}

	/**
	 * Scratch holder shared by all getView calls. It is reassigned on every call and is not used
	 * outside getView.
	 */
	private ViewHolder viewholder = null;

	@Override
	protected void initControl() {

		// The title bar must exist before initMember adds it as a fragment and onAttachedToWindow
		// styles it.
		titleBar = new TitleBar();

	}

	@Override
	protected void initControlEvent() {

	}

	@Override
	protected void initMember() {

		super.addFgm(R.id.titleBar, titleBar);
		
		Log.i(TAG, "initMember()");
		
		// Starts the alarm-definition load. Its reply is handled in onFinishedLoader, which then
		// runs the first history query.
		startLoader(PushAlarm_Loader_ID);
	}

	@Override
	public void onAttachedToWindow() {

		// Chooses the title bar background by project type, in the same way changeView styles the
		// search button.
		if (Config.getProjectType() == Config.ProjectType.ChinaPnr) {
			titleBar.setBackground(R.drawable.cpnr_main_titlebar);
		} else {
			titleBar.setBackground(R.drawable.tools_titlebar);
		}

		titleBar.setTitle("历史查询");

		// Left view 1 acts as the back button and closes this screen.
		super.setViewVisibility(titleBar.getLeftView(1), true);
		titleBar.getLeftView(1).setBackgroundResource(
				R.drawable.tools_btn_back);
		titleBar.getLeftView(1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						finish();
					}
				});

		super.onAttachedToWindow();
	}

	private FrameLayout mContentFrameLayout;
	private View mContentView;
	
	/**
	 * Loader id used for the alarm-definition request in initMember.
	 */
	private int PushAlarm_Loader_ID = LoaderID.Get_Push_Swtich_Loader_ID;

	protected TitleBar titleBar;
	View menuView;

	@Override
	protected void onStartLoader() {

	}

	@Override
	protected byte[] doInBackgroundLoader() {

		// Attaches the login session id, so the request runs under the current session.
		HttpTool http = super.getTaskLoader().getHttp();
		http.setSessionId(HttpRam.getSessionId());
		String account = LoginOperate.getCurrentAccount();

		PushAlarm1Bean alarm1Bean = new PushAlarm1Bean();

		// The request carries only the function name and the account; the server returns that
		// account's alarm items.
		alarm1Bean.setFunType("PushAlarmList");

		alarm1Bean.setUserName(account);
		String urlParame = BeanTool.toURLEncoder(alarm1Bean,
				HttpRam.getUrlcharset());
		String url = HTTPURL.getPushAlarm() + urlParame;

		Log.i(TAG, "url==" + url);
		// Returns raw bytes; charset conversion happens in onFinishedLoader.
		byte[] bytes = http.doGet(url);

		return bytes;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {

		// The loader is torn down as soon as its result arrives, so each loader run serves a
		// single load.
		destroyLoader();
		String resultText = Charset.convertString(bytes,
				HttpRam.getTextcharset(), HttpRam.getLocalcharset());
		// A null reply is only logged, and no history query runs until the user presses search.
		if (resultText == null) {
			Log.i(TAG, "resultText==null");
		} else {
			Log.i(TAG, "resultText==" + resultText);
			PushAlarm2Bean alarm2Bean = GJson.parseObject(resultText, PushAlarm2Bean.class);

			if (alarm2Bean == null) {
				Log.i(TAG, "bean == null");
				return;
			} else {
				if (alarm2Bean.getPageData() == null) {
					Log.i(TAG, "bean.getList() == null");
					return;
				} else {
					// The page array is copied into a new ArrayList that becomes alarmList.
					alarmList = new ArrayList<PushAlarm2Bean.PushItem>(Arrays
							.asList(alarm2Bean.getPageData()));

					if (alarmList == null || alarmList.size() == 0) {
						Log.i(TAG, "list == null || list.size() == 0");
					}

					// The first history query runs only after alarmList is set, so that its rows
					// can be given names. If pageData is null, no query runs automatically.
					initTheHistory();
				}
			}
		}

	}
}
