/*
 * Shows the current vehicle's driving records for a chosen date and time range as a paged list
 * with a load-more footer. It also shows average fuel use and mileage, opens a map screen when a
 * row is tapped, and deletes a record on long press. The flow is onCreate, instanceView,
 * changeView, initDate: initDate builds the query URL, DravingRecordTaskManager fetches it in the
 * background, and onPostExecute fills the summary fields and the adapter. PageIndex, ismore,
 * startTime/endTime and adapter are shared between the search button, the load-more footer and the
 * task callbacks, and they decide whether a response replaces the list or extends it. Deletion
 * runs through a LoaderManager loader whose ID is raised on each request.
 */
package com.briverex.remotecontrol.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tools.app.AbsUI;
import com.tools.app.AlertDialog;
import com.tools.app.Config;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpConfig;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttp;
import com.tools.task.AbsTaskLoaderHttpWait;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.adapter.DravingRecordAdapter;
import com.briverex.remotecontrol.bean.DravingRecordInfo;
import com.briverex.remotecontrol.bean.ResultInfo;
import com.briverex.remotecontrol.common.Utils;
import com.briverex.remotecontrol.http.bean.CarHistoryInfo1bean;
import com.briverex.remotecontrol.http.bean.DeleteTravelinfo1Bean;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.ram.LoaderID;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 行车记录
 */
public class DravingRecordUI extends AbsUI implements View.OnClickListener {
	private static final String TAG = DravingRecordUI.class.getSimpleName();

	private View loadView;
	private View contentView;

	private TextView avgecon_contentTextView;
	private TextView total_mileageTextView;

	private TextView startDateTextView;
	private TextView endDateTextView;
	private TextView startTimeTextView;
	private TextView endTimeTextView;

	private View startDateView;
	private View endDateView;
	private View startTimeView;
	private View endTimeView;

	private Button searchButton;

	/**
	 * Starting values for the pickers, parsed from the text fields in onClick; mMonth is
	 * zero-based because DatePickerDialog counts months 0 to 11.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int hour;
	private int minute;
	/**
	 * The query range in "date time" form; rebuilt from the four fields only when ismore is false,
	 * so load-more pages reuse the range of the first page.
	 */
	private String startTime;
	private String endTime;
	private int objectId;
	/**
	 * Page number sent to the server, starting at 1; LoadMoreListener raises it, a new search
	 * resets it, and onHttpFailed lowers it again for a failed load-more.
	 */
	private int PageIndex = 1;
	/**
	 * Sent as the page size and also used in onPostExecute: a page with fewer rows than this hides
	 * the load-more footer.
	 */
	private int PageSize = 10;
	/**
	 * updateDisplay checks this flag, so a picker result is written only into the field whose row
	 * was tapped last.
	 */
	private int flag = 0;// 标志：1开始日期，2结束日期，3开始时间，4结束时间

	private ListView mListView;
	private DravingRecordAdapter adapter;
	private View loadMoreView;// 加载更多页面
	private TextView loadMoreTextView;// 加载文本字样
	private ProgressBar loadMoreProgressBar;// 进度条
	/**
	 * True after a load-more tap and false after a search; it decides whether onPostExecute
	 * appends to the adapter and whether initDate keeps the previous range.
	 */
	private boolean ismore = false;
	/**
	 * The list from the most recent response; a successful delete also removes the deleted item
	 * from it.
	 */
	private List<DravingRecordInfo> dravingRecordInfos = null;
	protected TitleBar titleBar;
	/**
	 * Set by a long press and read later by both the delete loader and its success handler, so it
	 * must stay unchanged until the delete finishes.
	 */
	private DravingRecordInfo deleteRecordInfo;

	// 日期选择回调
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The picker's month is still zero-based here; updateDisplay adds one when it formats
			// the text.
			updateDisplay(year, monthOfYear, dayOfMonth);
		}
	};
	// 时间选择回调
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			updateDisplay(hourOfDay, minute);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: instanceView assigns searchButton, which changeView uses, and sets the
		// field texts that initDate reads to build the first query.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draving_record_view);
		instanceView();
		changeView();
		initDate();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 更改组件
	private void changeView() {
		// The search button text is cleared so the drawable alone labels it; the ChinaPnr project
		// type gets its own image.
		if (Config.getProjectType() == Config.ProjectType.ChinaPnr) {
			searchButton.setText("");
			searchButton.setBackgroundResource(R.drawable.cpnr_btn_history_search);
		} else {
			searchButton.setText("");
			searchButton.setBackgroundResource(R.drawable.car_recode_search);
		}
	}

	// 实例布局上组件
	private void instanceView() {
		loadView = findViewById(R.id.include_loadView);
		contentView = findViewById(R.id.relativeLayout_content);
		// The loading view stays visible and the content stays hidden until the first response
		// arrives.
		loadView.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);

		avgecon_contentTextView = (TextView) findViewById(R.id.textView_avgecon_content);// 平均油耗

		total_mileageTextView = (TextView) findViewById(R.id.textView_total_meleage_content);// 行驶里程

		startDateTextView = (TextView) findViewById(R.id.txt_searches_startDate);// 开始日期
		endDateTextView = (TextView) findViewById(R.id.txt_searches_endDate);// 结束日期
		startTimeTextView = (TextView) findViewById(R.id.txt_searches_startTime);// 开始时间
		endTimeTextView = (TextView) findViewById(R.id.txt_searches_endtime);// 结束时间

		// These defaults have to follow the yyyy-MM-dd and HH:mm shapes, because onClick parses
		// the texts by position and separator when a picker is opened.
		startDateTextView.setText(Utils.getCurrentTime1());
		endDateTextView.setText(Utils.getCurrentTime1());
		startTimeTextView.setText("00:00");
		endTimeTextView.setText(Utils.getCurrentTimes());

		startDateView = this.findViewById(R.id.ll_searches_startdate);// 开始日期
		endDateView = this.findViewById(R.id.ll_searches_enddate);// 结束日期
		startTimeView = this.findViewById(R.id.ll_searches_starttime);// 开始时间
		endTimeView = this.findViewById(R.id.ll_searches_endtime);// 结束时间

		startDateView.setOnClickListener(this);
		endDateView.setOnClickListener(this);
		startTimeView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);

		searchButton = (Button) findViewById(R.id.btn_searches_search);
		searchButton.setOnClickListener(this);

		// The footer is inflated without a parent and added before onPostExecute calls setAdapter
		// for the first time.
		loadMoreView = LayoutInflater.from(this).inflate(R.layout.load_more_view, null);
		loadMoreTextView = (TextView) loadMoreView.findViewById(R.id.textView_load_more);
		loadMoreProgressBar = (ProgressBar) loadMoreView.findViewById(R.id.pgb_loadmore_loading);
		mListView = (ListView) findViewById(R.id.listView_draving_record);
		mListView.addFooterView(loadMoreView);

		loadMoreView.setOnClickListener(new LoadMoreListener());
	}

	// 数据业务后台处理
	private void initDate() {
		// The vehicle ID is read again on every request, so each page and each new search uses the
		// current vehicle.
		objectId = UserOperate.getCurrentObjectId();
		// For an expired vehicle only a warning is shown and the loading view is hidden; no
		// request is sent and the content stays hidden.
		if (UserOperate.isCurrCarIsExpired()) {
			Prompt.showWarning(context, "车辆服务已过期，请及时续费");
			loadView.setVisibility(View.GONE);
			return;
		} else {
			// The range is built as "date time" from the four fields on a new search and is kept
			// for load-more, so later pages query the same range as the first one.
			if (!ismore) {
				// A date field in yyyy-MM-dd form and a time of 00:00 give "yyyy-MM-dd 00:00".
				startTime = String.format("%s %s", startDateTextView.getText().toString(), startTimeTextView.getText().toString());
				endTime = String.format("%s %s", endDateTextView.getText().toString(), endTimeTextView.getText().toString());
			}
			
			CarHistoryInfo1bean historyInfo1bean = new CarHistoryInfo1bean();
			historyInfo1bean.setFunType("CarHistoryInfo");
			historyInfo1bean.setObjectID(objectId);
			historyInfo1bean.setStartTime(startTime);
			historyInfo1bean.setEndTime(endTime);
			historyInfo1bean.setPageIndex(PageIndex);
			historyInfo1bean.setPageSize(PageSize);
			historyInfo1bean.setOrderBy("BeginGPSTime");
			// The encoded parameters are appended directly to the base URL; no separator is added
			// here.
			String params = BeanTool.toURLEncoder(historyInfo1bean, HttpRam.getUrlcharset());
			
			String baseUrl = HTTPURL.getRecord();
			String url = baseUrl + params;
			
			Log.e(TAG, "DravingRecordTaskManager--url:" + url);
			// The URL travels as params[0] to doInBackground.
			new DravingRecordTaskManager(ui).execute(new String[] { url });
		}
	}

	// 更改选择日期
	private void updateDisplay(int year, int month, int day) {
		// Flags 3 and 4 belong to the time overload, so any value other than 1 or 2 leaves both
		// date fields as they are.
		if (flag == 1) {
			// month + 1 turns the picker's zero-based month back into the calendar month, so 0
			// becomes 1.
			String startDate = year + "-" + Utils.formatTime(month + 1) + "-" + Utils.formatTime(day);
			startDateTextView.setText(startDate);
		} else if (flag == 2) {
			String endDate = year + "-" + Utils.formatTime(month + 1) + "-" + Utils.formatTime(day);
			endDateTextView.setText(endDate);
		}
	}

	// 更改选择时间
	private void updateDisplay(int hour, int minute) {
		// Only flags 3 and 4 are handled; the local startTime and endTime here hide the fields of
		// the same names, which keep their values.
		if (flag == 3) {
			String startTime = Utils.formatTime(hour) + ":" + Utils.formatTime(minute);
			startTimeTextView.setText(startTime);
		} else if (flag == 4) {
			String endTime = Utils.formatTime(hour) + ":" + Utils.formatTime(minute);
			endTimeTextView.setText(endTime);
		}

	}

	// 各组件的点击事件接口实现
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_searches_startdate:
			String startTime = startDateTextView.getText().toString();
			// Takes the first four characters as the year, the part between the first and last '-'
			// as the month, and the part after the last '-' as the day; text ending in "-03-07"
			// gives mMonth 2 and mDay 7.
			mYear = Integer.parseInt(startTime.substring(0, 4));
			mMonth = Integer.parseInt(startTime.substring(startTime.indexOf('-') + 1, startTime.lastIndexOf('-'))) - 1;
			mDay = Integer.parseInt(startTime.substring(startTime.lastIndexOf('-') + 1, startTime.length()));
			flag = 1;
			Log.i("startTime-----------------", mYear + "-" + mMonth + "-" + mDay);
			new DatePickerDialog(DravingRecordUI.this, mDateSetListener, mYear, mMonth, mDay).show();
			break;
		case R.id.ll_searches_starttime:
			String times = startTimeTextView.getText().toString();
			// Splits at ':', so "08:30" gives hour 8 and minute 30; Integer.parseInt accepts the
			// leading zero.
			hour = Integer.parseInt(times.substring(0, times.indexOf(':')));
			minute = Integer.parseInt(times.substring(times.indexOf(':') + 1, times.length()));
			flag = 3;
			Log.i("startTime-----------------", mYear + "-" + mMonth + "-" + mDay);
			new TimePickerDialog(DravingRecordUI.this, mTimeSetListener, hour, minute, true).show();
			break;
		case R.id.ll_searches_enddate:
			String endDate = endDateTextView.getText().toString();
			mYear = Integer.parseInt(endDate.substring(0, 4));
			mMonth = Integer.parseInt(endDate.substring(endDate.indexOf('-') + 1, endDate.lastIndexOf('-'))) - 1;
			mDay = Integer.parseInt(endDate.substring(endDate.lastIndexOf('-') + 1, endDate.length()));
			Log.i("endDate-----------------", mYear + mMonth + mDay + "");
			flag = 2;
			new DatePickerDialog(DravingRecordUI.this, mDateSetListener, mYear, mMonth, mDay).show();
			break;
		case R.id.ll_searches_endtime:
			String time = endTimeTextView.getText().toString();
			hour = Integer.parseInt(time.substring(0, time.indexOf(':')));
			minute = Integer.parseInt(time.substring(time.indexOf(':') + 1, time.length()));
			Log.i("endTime-----------------", mYear + mMonth + mDay + "");
			flag = 4;
			new TimePickerDialog(DravingRecordUI.this, mTimeSetListener, hour, minute, true).show();
			break;
		case R.id.btn_searches_search:
			// Only the two date fields are compared; the time fields play no part in this check.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date mStart = null, mEnd = null;
			try {
				mStart = sdf.parse(startDateTextView.getText().toString());
				mEnd = sdf.parse(endDateTextView.getText().toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (mEnd.before(mStart)) {
				Prompt prompt = new Prompt(context);
				prompt.setBackgroundResource(R.drawable.tools_prompt);
				prompt.setIcon(R.drawable.tools_prompt_warning);
				prompt.setText("开始时间不能晚于结束时间");
				prompt.show();
			} else {
				// A null adapter and ismore false make the next response build a new adapter, and
				// make initDate rebuild the range from the fields, starting again at page 1.
				adapter = null;
				PageIndex = 1;
				ismore = false;
				loadView.setVisibility(View.VISIBLE);
				contentView.setVisibility(View.GONE);
				initDate();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Click handler for the list footer; it asks for the next page with the same range.
	 */
	class LoadMoreListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			loadMoreTextView.setText("正在加载中...");
			loadMoreProgressBar.setVisibility(View.VISIBLE);
			// The page number is raised before the request; onHttpFailed lowers it again if the
			// request fails, so a retry asks for the same page.
			PageIndex++;
			ismore = true;
			initDate();
		}
	}

	/**
	 * Opens the map screen for the tapped row, using the row position as an index into the
	 * adapter's list.
	 */
	class DravingRecordListener implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			DravingRecordInfo dravingRecordInfo = adapter.getDravingRecordInfos().get(arg2);

			Intent i = new Intent(DravingRecordUI.this, DravingRecordMapUI.class);
			Log.i(TAG, "dravingRecordInfos starttime-->" + dravingRecordInfo.getBeginGPSTime());
			Log.i(TAG, "dravingRecordInfos starttimeA-->" + dravingRecordInfo.getBeginGPSTimeA());
			Log.i(TAG, "dravingRecordInfos endtime-->" + dravingRecordInfo.getEndGPSTime());
			Log.i(TAG, "dravingRecordInfos endtimeA-->" + dravingRecordInfo.getEndGPSTimeA());

			// The "A" variants of the begin and end GPS times are passed under the extra keys
			// "starttime" and "endtime".
			i.putExtra("starttime", dravingRecordInfo.getBeginGPSTimeA());
			i.putExtra("endtime", dravingRecordInfo.getEndGPSTimeA());
			startActivity(i);
		}

	}

	/**
	 * Background GET of the record URL; doInBackground runs off the UI thread and onPostExecute
	 * updates the views with the converted response text.
	 */
	class DravingRecordTaskManager extends AbsTaskHttp<String, String, String> {

		public DravingRecordTaskManager(FragmentActivity ui) {
			super(ui);
		}

		@Override
		protected String doInBackground(String... params) {
			// 120000 ms, that is 120 seconds, is applied separately to connecting and to reading,
			// and the config is set on the inherited http object for each request.
			HttpConfig httpConfig = new HttpConfig();
			httpConfig.setConnectTimeout(120000); // 连接和读取超时
			httpConfig.setReadTimeout(120000);
			http.setConfig(httpConfig);
			Log.i(TAG, "DravingRecordTaskManager--url:" + params[0]);
			// The response is converted from the server's text charset to the local charset before
			// it is parsed.
			String result = Charset.convertString(http.doGet(params[0]), HttpRam.getTextcharset(), HttpRam.getLocalcharset());
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The loading view is hidden whatever the result, including when no error bean is
			// returned.
			loadView.setVisibility(View.GONE);
			Log.i(TAG, "result:" + result);
			ErrorMsgBean errorMsg = HttpOperate.getErrorMsg(DravingRecordUI.this.ui, result);

			ResultInfo resultInfo;
			if (errorMsg != null) {
				Log.e(TAG, "Err:" + errorMsg.getErr());
				Log.e(TAG, "Msg:" + errorMsg.getMsg());
				int err = errorMsg.getErr();
				// Err 1 is the success code; the record list is then parsed from the same response
				// text.
				if (err == 1) {
					resultInfo = new ResultInfo().getDravingRecordInfosToString(result);
					if (resultInfo.getDravingRecordInfos() != null) {

						loadMoreTextView.setText("加载更多.");// 加载更多文字
						loadMoreProgressBar.setVisibility(View.GONE);// 加载更多进度条
						contentView.setVisibility(View.VISIBLE);
						// Both summary figures are read from element 0 of the list just received,
						// so each load-more replaces them with the values of the new page's first
						// record.
						avgecon_contentTextView.setText(resultInfo.getDravingRecordInfos().get(0).getAvgecon() + "L");// 平均油耗
						total_mileageTextView.setText(resultInfo.getDravingRecordInfos().get(0).getTotalMileage() + "km");// 行驶里程
						dravingRecordInfos = resultInfo.getDravingRecordInfos();
						// A load-more with an existing adapter appends to it; every other case,
						// including a new search after adapter was set to null, creates a new
						// adapter.
						if (adapter != null && ismore) {
							adapter.addDravingRecordInfosItem(dravingRecordInfos);
							adapter.notifyDataSetChanged();
						} else {
							adapter = new DravingRecordAdapter(DravingRecordUI.this, dravingRecordInfos);
							mListView.setAdapter(adapter);
						}

						// Both listeners are set again on every successful response, and the
						// long-press one replaces the previous instance.
						mListView.setOnItemClickListener(new DravingRecordListener());
						
						// 长按删除行车记录
						mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

							@Override
							public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
								deleteRecordInfo = adapter.getDravingRecordInfos().get(arg2);
								showDialogDeleteData();
								// Returning true consumes the long press.
								return true;
							}
						});

						// With PageSize 10, a page of 7 rows hides the footer and shows the done
						// prompt; a page of exactly 10 keeps the footer visible, even when the
						// server has no further rows.
						if (resultInfo.getDravingRecordInfos().size() < PageSize) {// 不足一页时隐藏加载更多
							loadMoreView.setVisibility(View.GONE);
							Prompt.getInstance(DravingRecordUI.this.ui).show(R.drawable.tools_prompt_successed,
									DravingRecordUI.this.ui.getResources().getString(R.string.get_data_done));
						} else {
							loadMoreView.setVisibility(View.VISIBLE);
						}
					} else {
						// A successful response without a record list is treated as the end of the
						// data.
						loadMoreView.setVisibility(View.GONE);
						Prompt.getInstance(DravingRecordUI.this.ui).show(R.drawable.tools_prompt_successed,
								DravingRecordUI.this.ui.getResources().getString(R.string.get_data_done));
					}
				} else {
					// Err 100 goes to the login timeout handling and returns before
					// super.onPostExecute.
					if (err == 100) {
						LoginOperate.timeoutHandle(context);
						return;
					}
					// Errors on the first page go to the general error handler; on later pages
					// they are shown as the end of the data, and PageIndex is not lowered.
					if (PageIndex == 1) {
						HttpOperate.handleResultHttpError(DravingRecordUI.this.ui, err);
					} else {
						loadMoreView.setVisibility(View.GONE);
						Prompt.getInstance(DravingRecordUI.this.ui).show(R.drawable.tools_prompt_successed,
								DravingRecordUI.this.ui.getResources().getString(R.string.get_data_done));
					}
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] out) {
			// Undoes the page increment for a failed load-more and resets the footer, so the next
			// tap asks for the same page again.
			HttpOperate.handleHttpFailed(DravingRecordUI.this.ui, error, exception, responseCode);
			if (ismore) {
				PageIndex--;
				loadMoreTextView.setText("加载更多.");
				loadMoreProgressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Left empty; this screen loads its records through DravingRecordTaskManager rather than
	 * through these loader hooks.
	 */
	@Override
	protected void onStartLoader() {

	}

	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {

	}

	@Override
	protected void initControl() {
		// initMember adds the TitleBar fragment created here, so this must run before initMember.
		this.titleBar = new TitleBar();
	}

	@Override
	protected void initControlEvent() {

	}

	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar, titleBar);
	}

	@Override
	public void onAttachedToWindow() {
		// The title bar is set up here; left view 1 is made visible and closes the screen.
		if (Config.getProjectType() == Config.ProjectType.ChinaPnr) {
			this.titleBar.setBackground(R.drawable.cpnr_main_titlebar);
		}
		this.titleBar.setTitle("行车记录");
		super.setViewVisibility(this.titleBar.getLeftView(1), true);
		this.titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		super.onAttachedToWindow();
	}

	/** 是否删除记录 **/
	protected void showDialogDeleteData() {
		// Only the positive button starts the delete; the negative button just closes the dialog.
		new AlertDialog.Builder(ui).setTitle("删除").setMessage("是否删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				sendDeleteTravelinfo();
			}

		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
	}
	
	/**
	 * 删除行车信息
	 */
	private void sendDeleteTravelinfo() {
		
		// Without a network connection an error is shown and no loader is created.
		NetworkState nState = new NetworkState(context);
		if (!nState.isConnected()) {
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
			Prompt.showError(context, "请检查网络");
			return;
		}
		
		 LoaderManager.LoaderCallbacks<String> changeLoader=new LoaderManager.LoaderCallbacks<String>() {
			
			@Override
			public void onLoaderReset(Loader<String> arg0) {
			}
			
			@Override
			public void onLoadFinished(Loader<String> arg0, String arg1) {
				// The loader is stopped and destroyed once it has delivered, so its result is
				// handled only once.
				if (arg0 != null) {
					arg0.stopLoading();
					ui.getSupportLoaderManager().destroyLoader(arg0.getId());
				}
				Log.i(TAG, "onLoadFinished result===" + arg1);
				ErrorMsgBean errorMsg = HttpOperate.getErrorMsg(ui, arg1);
				if (errorMsg != null) {
					int err = errorMsg.getErr();
					String errMsg = errorMsg.getMsg();
					if (err == 1) {
						//移除已删除的数据，刷新页面
						Iterator<DravingRecordInfo> it=adapter.getDravingRecordInfos().iterator();
						while(it.hasNext()){
							DravingRecordInfo info=it.next();
							if(deleteRecordInfo.equals(info)){
								it.remove();
								dravingRecordInfos.remove(info);
							}
						}
						
						adapter.notifyDataSetChanged();
					} else if (err == 0) {
						Prompt.showError(context, errMsg);
					} else if (err == 100) {
						HttpOperate.handleTimeout(context);
					}else{
						Prompt.showError(context, errMsg);
					}
				}
			}
			
			@Override
			public Loader<String> onCreateLoader(int arg0, Bundle arg1) {
				AbsTaskLoaderHttpWait<String> sendLoader=new AbsTaskLoaderHttpWait<String>(ui) {

					@Override
					public String loadInBackground() {
						// Runs on the loader's background thread and reads deleteRecordInfo, which
						// was set by the long press.
						final String carID = String.valueOf(UserOperate
								.getCurrentObjectID());
						
						DeleteTravelinfo1Bean deleteTravelinfo1Bean = new DeleteTravelinfo1Bean();
						deleteTravelinfo1Bean.setFunType("DeleteTravelinfo");
						deleteTravelinfo1Bean.setObjectID(carID);
						Log.e(TAG, "url recID:  " + deleteRecordInfo.getRecID());
						deleteTravelinfo1Bean.setRecID(deleteRecordInfo.getRecID());
						deleteTravelinfo1Bean.setStartTime(deleteRecordInfo.getEndGPSTime());
						String params = BeanTool.toURLEncoder(deleteTravelinfo1Bean, HttpRam.getUrlcharset());
						
						String baseUrl = HTTPURL.getFault_scan();
						String url = baseUrl + params;
						
						Log.i(TAG, "url:" + url);
						String result = Charset.convertString(http.doGet(url),HttpRam.getTextcharset(), HttpRam.getLocalcharset());
						return result;
					}

					@Override
					protected void onHttpFailed(
							HttpTool.Error error,
							Exception exception, int responseCode, byte[] out) {
						// A failed delete is only logged.
						Log.e(TAG, "onHttpFailed():" + "error:"+ error + ",responseCode:"+ responseCode);
					}
				};
				return sendLoader;
			}
		};
		// Each delete gets a new ID, because initLoader reuses an existing loader with the same ID
		// and would not call onCreateLoader again.
		++LoaderID.Delete_Travelinfo_Loader_ID;
		ui.getSupportLoaderManager().initLoader(LoaderID.Delete_Travelinfo_Loader_ID, null, changeLoader);
	}

}
