/*
 * Shows driving statistics for the currently selected vehicle: trip counts, alarm counts, mileage,
 * fuel use and driving time. After the twelve value views are found and given a font, initMember
 * attaches the title bar and calls initTheDay. initTheDay blanks the views to "-", builds a
 * GetTripDaliyInfo query for the current object id and account, and runs it through
 * DravingTaskManager. When the task reports err 1, the parsed TheDravingInfo is passed to
 * setDravingInfoUI to fill the views. The title bar set up in onAttachedToWindow opens the history
 * screen or a car picker, and a car choice from the picker runs initTheDay again.
 */
package com.briverex.remotecontrol.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.TextView;

import com.tools.app.AbsUI;
import com.tools.app.Config;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttp;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.bean.ResultInfo;
import com.briverex.remotecontrol.bean.TheDravingInfo;
import com.briverex.remotecontrol.common.Utils;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.http.bean.TripDaliyInfo1Bean;
import com.briverex.remotecontrol.operate.CarOperate;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.PopupSingle;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.sqlite.bean.CarInfo;
import com.briverex.remotecontrol.widget.FontUtils;

public class CarTravelUI extends AbsUI {
	private static final String TAG = CarTravelUI.class.getSimpleName();

	public static final int STARTTIME = 0;
	public static final int ENDTIME = 1;

	protected TitleBar titleBar;

	// 行驶次数
	private TextView textView_the_draving_numTextView;
	// 报警次数
	private TextView textView_alarm_numTextView;
	// 本次里程
	private TextView the_mileageTextView;
	// 今日里程
	private TextView day_mileageTextView;
	// 累计里程
	private TextView total_mileageTextView;
	// 本次油耗
	private TextView the_resule_oilTextView;
	// 今日油耗
	private TextView day_resule_oilTextView;
	// 累计油耗
	private TextView sum_oilTextView;
	// 平局油耗
	private TextView avg_oilTextView;
	// 本次时间
	private TextView the_timeTextView;
	// 今日时间
	private TextView day_draving_timeTextView;
	// 累计时间
	private TextView total_draving_timeTextView;

	View menuView;
	View linear_draving_numView;

	/**
	 * startTime is refreshed on every request; endTime keeps its initial value in this class, so
	 * every request sends that value.
	 */
	private String startTime = "";
	private String endTime = "";
	private int objectId;
	private String url = "";

	public static int flag = 0;
	/**
	 * The latest request task; initTheDay replaces it on every call and onDestroy cancels it.
	 */
	private DravingTaskManager mDravingTaskManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before the base onCreate because the findViewById lookups in
		// initControl depend on this layout.
		setContentView(R.layout.fragment_driving_statistic_view);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		// Only created here; initMember attaches it with addFgm and onAttachedToWindow configures
		// its buttons.
		titleBar = new TitleBar();
		textView_the_draving_numTextView = (TextView) findViewById(R.id.textView_the_draving_num);
		textView_alarm_numTextView = (TextView) findViewById(R.id.textView_alarm_num);
		the_mileageTextView = (TextView) findViewById(R.id.textView_the_mileage);
		day_mileageTextView = (TextView) findViewById(R.id.textView_day_mileage);
		total_mileageTextView = (TextView) findViewById(R.id.textView_total_mileage);
		the_resule_oilTextView = (TextView) findViewById(R.id.textView_the_resule_oil);
		day_resule_oilTextView = (TextView) findViewById(R.id.textView_day_resule_oil);
		sum_oilTextView = (TextView) findViewById(R.id.textView_sum_oil);
		avg_oilTextView = (TextView) findViewById(R.id.textView_avg_oil);
		the_timeTextView = (TextView) findViewById(R.id.textView_the_time);
		day_draving_timeTextView = (TextView) findViewById(R.id.textView_day_draving_time);
		total_draving_timeTextView = (TextView) findViewById(R.id.textView_total_draving_time);

		// Runs after every lookup above, because setTextFont reads each of these fields.
		setTextFont();

		linear_draving_numView = findViewById(R.id.linear_draving_num);
		// Tapping the trip-count row opens the list of individual driving records.
		linear_draving_numView
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AbsUI.startUI(ui, DravingRecordUI.class);
					}
				});
	}

	@Override
	protected void initControlEvent() {

	}

	@Override
	protected void initMember() {
		// The title bar is attached before the first request so it is in place while the data
		// loads.
		super.addFgm(R.id.titleBar, titleBar);
		initTheDay();

	}

	// 设置文本的字体
	private void setTextFont() {
		// Each of the twelve value views gets the same FontUtils font at size 16.
		FontUtils.getIntance(this)
				.setFont(textView_the_draving_numTextView, 16);
		FontUtils.getIntance(this).setFont(textView_alarm_numTextView, 16);
		FontUtils.getIntance(this).setFont(the_mileageTextView, 16);
		FontUtils.getIntance(this).setFont(day_mileageTextView, 16);
		FontUtils.getIntance(this).setFont(total_mileageTextView, 16);
		FontUtils.getIntance(this).setFont(the_resule_oilTextView, 16);
		FontUtils.getIntance(this).setFont(day_resule_oilTextView, 16);
		FontUtils.getIntance(this).setFont(sum_oilTextView, 16);
		FontUtils.getIntance(this).setFont(avg_oilTextView, 16);
		FontUtils.getIntance(this).setFont(the_timeTextView, 16);
		FontUtils.getIntance(this).setFont(day_draving_timeTextView, 16);
		FontUtils.getIntance(this).setFont(total_draving_timeTextView, 16);

	}

	/*
	 * 当前开始结时间
	 */
	public void initTheDay() {

		// Clears every view to "-" first, so figures from a previous car are not shown while the
		// new request is pending or if it fails.
		setDravingInfoUI(null);
		// The object id and account are read on each call, so the query always targets whichever
		// car is current at that moment.
		objectId = UserOperate.getCurrentObjectId();
		String UserName = LoginOperate.getCurrentAccount();
		startTime = Utils.getCurrentTime1();
		TripDaliyInfo1Bean bean = new TripDaliyInfo1Bean();
		bean.setFunType("GetTripDaliyInfo");
		bean.setObjectID(objectId);
		bean.setStartTime(startTime);
		bean.setEndTime(endTime);
		bean.setUserName(UserName);
		// The bean's fields are URL-encoded in the configured URL charset and appended to the
		// driving-statistics endpoint.
		String url_parame = BeanTool
				.toURLEncoder(bean, HttpRam.getUrlcharset());
		url = HTTPURL.getDraving() + url_parame;
		Log.e(TAG, "initTheDay url " + url);
		// A task still running for the previous car is cancelled before the new one starts, so its
		// result cannot overwrite this one; onDestroy cancels the latest.
		if (mDravingTaskManager != null && !mDravingTaskManager.isCancelled()) {
			mDravingTaskManager.cancel();
		}
		mDravingTaskManager = new DravingTaskManager(ui);
		mDravingTaskManager.execute(url);
	}

	/**
	 * A null argument sets all twelve views to "-". Otherwise each view is filled from the
	 * matching field, and negative or empty values are shown as "-".
	 */
	private void setDravingInfoUI(TheDravingInfo theDravingInfo) {
		if (theDravingInfo == null) {
			textView_the_draving_numTextView.setText("-");
			textView_alarm_numTextView.setText("-");
			the_mileageTextView.setText("-");
			day_mileageTextView.setText("-");
			total_mileageTextView.setText("-");
			the_resule_oilTextView.setText("-");
			day_resule_oilTextView.setText("-");
			sum_oilTextView.setText("-");
			avg_oilTextView.setText("-");
			the_timeTextView.setText("-");
			day_draving_timeTextView.setText("-");
			total_draving_timeTextView.setText("-");
		} else {
			// Negative counts are shown as "-"; any other count gets the "次" suffix, so 3 becomes
			// "3次".
			if (theDravingInfo.getThe_draving_num() < 0) {
				textView_the_draving_numTextView.setText("-");
			} else {
				String the_draving_num = String.valueOf(theDravingInfo
						.getThe_draving_num());
				textView_the_draving_numTextView.setText(String
						.valueOf(the_draving_num) + "次") ;
			}
			if (theDravingInfo.getAlarm_num() < 0) {
				textView_alarm_numTextView.setText("-");
			} else {
				String alarm_num = String.valueOf(theDravingInfo.getAlarm_num());
				textView_alarm_numTextView.setText(String
						.valueOf(alarm_num) + "次") ;

			}
			the_mileageTextView.setText(getValidationValues(theDravingInfo
					.getThe_mileage()));

			day_mileageTextView.setText(getValidationValues(theDravingInfo
					.getDay_mileage()));
			total_mileageTextView.setText(getValidationValues(theDravingInfo
					.getTotal_mileage()));

			the_resule_oilTextView.setText(getValidationValues(theDravingInfo
					.getThe_resule_oil()));
			day_resule_oilTextView.setText(getValidationValues(theDravingInfo
					.getDay_resule_oil()));
			// The cumulative-fuel view is filled from getAvg_oil, the same value the block below
			// divides by total mileage.
			sum_oilTextView.setText(getValidationValues(theDravingInfo
					.getAvg_oil()));

			// If either string is null, the average view keeps whatever it showed before, normally
			// the "-" from initTheDay.
			if (theDravingInfo.getTotal_mileage() != null
					&& theDravingInfo.getAvg_oil() != null) {
				// 当累计里程小于等于0、无法计算百公里油耗
				if (Float.parseFloat(theDravingInfo.getTotal_mileage()) <= 0) {
					// Total mileage of 0 or less gives "0", so the division below never runs with
					// a zero divisor.
					avg_oilTextView.setText(String.valueOf(0));
				} else {
					// Fuel per 100 units of distance: with avg_oil "8" and total_mileage "200", 8
					// / 200 * 100 = 4.0 is passed to Utils.formatData.
					String str = Utils
							.formatData(Float
									.parseFloat(theDravingInfo.getAvg_oil())
									/ Float.parseFloat(theDravingInfo
											.getTotal_mileage()) * 100);
					avg_oilTextView.setText(str);
				}
			}
			// Each of the three durations is formatted to minute precision by
			// Utils.formatDateTimeWithMinute.
			the_timeTextView.setText(Utils.formatDateTimeWithMinute(theDravingInfo.getThe_time()));
			day_draving_timeTextView.setText(Utils
					.formatDateTimeWithMinute(theDravingInfo.getDay_draving_time()));
			total_draving_timeTextView
					.setText(Utils.formatDateTimeWithMinute(theDravingInfo
							.getTotal_draving_time()));

		}
	}

	private Double stringToDouble(String tempNum) {
		return Double.valueOf(tempNum);
	}

	// 验证结果后是否为空 则做相应的处理
	private String getValidationValues(String values) {
		if (null == values || values.equals("")) {
			values = "-";
		} else if (stringToDouble(values) < 0) {
			values = "-";
		}
		return values;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the latest request if it is still live, so its result is not applied after the
		// screen is torn down.
		if (mDravingTaskManager != null) {
			if (!mDravingTaskManager.isCancelled()) {
				mDravingTaskManager.cancel();
			}
		}
		// PopupSingle is a shared instance, so its car-picker dropdown is closed here as well.
		PopupSingle.getInstance().close();
	}

	@Override
	public void onAttachedToWindow() {
		Log.e(TAG, "onAttachedToWindow()");
		// In the ChinaPnr variant the title bar and history icon use that variant's drawables, and
		// the car-picker button further down is hidden.
		if (Config.getProjectType() == Config.ProjectType.ChinaPnr) {
			titleBar.setBackground(R.drawable.cpnr_main_titlebar);
			titleBar.getRightView(1).setBackgroundResource(
					R.drawable.cpnr_history_fault_selector);
		} else {
			titleBar.getRightView(1).setBackgroundResource(
					R.drawable.history_fault_selector);
		}
		titleBar.setTitle("行驶统计");
		// 左侧返回
		super.setViewVisibility(titleBar.getLeftView(1), true);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Right button 1 becomes a white "历史" text button that opens VehicleHistoryUI.
		titleBar.getRightView(1).setText("历史");
		titleBar.getRightView(1).setTextColor(Color.WHITE);
		titleBar.getRightView(1).setPadding(20, 0, 20, 0);
		super.setViewVisibility(titleBar.getRightView(1), true);
		titleBar.getRightView(1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AbsUI.startUI(ui, VehicleHistoryUI.class);
					}
				});

		if (Config.getProjectType() == Config.ProjectType.ChinaPnr) {
			titleBar.getRightView(2).setVisibility(View.GONE);
		} else {
			titleBar.getRightView(2).setVisibility(View.VISIBLE);
			titleBar.getRightView(2).setBackgroundResource(
					R.drawable.main_choose_car_selector);
			titleBar.getRightView(2).setOnClickListener(
					new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 无车时提示先添加车辆
							if (!CarOperate.isHaveCar()) {
								Prompt prompt = new Prompt(context);
								prompt.setBackgroundResource(R.drawable.tools_prompt);
								prompt.setIcon(R.drawable.tools_prompt_warning);
								prompt.setText("还没添加车辆");
								prompt.show();
							} else {
								PopupSingle.init(CarTravelUI.this, 300, 220);
								PopupSingle
										.setOnEventListener(new PopupSingle.EventListener() {

											@Override
											public void onEvent(int ObjectID,
													int carID) {
											}

											// Choosing a car reloads the statistics; the id-based
											// overload above is left empty.
											@Override
											public void onEvent(
													CarInfo currentCarInfo) {
												initTheDay();
											}
										});
								PopupSingle.getInstance().showAsDropDown(v,
										-80, 0);
							}
						}
					});
		}

		// The base call comes after the title bar views are configured.
		super.onAttachedToWindow();
	}

	/**
	 * Takes the URL as its parameter and delivers the response body as a string.
	 */
	class DravingTaskManager extends AbsTaskHttp<String, String, String> {

		public DravingTaskManager(Context context) {
			super(context);
		}

		@Override
		protected void onHttpFailed(HttpTool.Error error, Exception exception,
				int responseCode, byte[] out) {
			// Transport-level failures go to HttpOperate with this activity; onPostExecute handles
			// errors reported inside the response.
			HttpOperate.handleHttpFailed(ui, error, exception, responseCode);
		}

		@Override
		protected String doInBackground(String... params) {
			Log.i("DravingTaskManager", params[0]);
			String url = params[0];
			byte[] buff = this.http.doGet(url);
			// The raw bytes are converted from the server's text charset to the local charset
			// before parsing.
			String result = Charset.convertString(buff,
					HttpRam.getTextcharset(), HttpRam.getLocalcharset());

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i(TAG, "result===" + result);
			// A null error bean skips all view updates, but super.onPostExecute still runs.
			ErrorMsgBean errorMsg = HttpOperate.getErrorMsg(ui, result);
			if (errorMsg != null) {
				Log.e(TAG, "Err:" + errorMsg.getErr());
				Log.e(TAG, "Msg:" + errorMsg.getMsg());
				int err = errorMsg.getErr();
				// err 1 parses and shows the data, err 100 runs the session-timeout handling and
				// returns without calling super.onPostExecute, and any other code is handed to
				// handleResultHttpError.
				if (err == 1) { // 请求成功
					TheDravingInfo theDravingInfo = new ResultInfo()
							.getheDravingDateToString(result).getTheDravingInfo();
					// If parsing yields no info, the "-" placeholders set by initTheDay stay in
					// place.
					if (theDravingInfo != null) {
						setDravingInfoUI(theDravingInfo);
					}
				} else if (err == 100) {
					LoginOperate.timeoutHandle(context);
					return;
				} else {
					HttpOperate.handleResultHttpError(ui, err);
				}
			}

			super.onPostExecute(result);

		}
	}

	/**
	 * The loader hooks do nothing; data arrives only through DravingTaskManager.
	 */
	@Override
	protected void onStartLoader() {
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] result) {
	}
}
