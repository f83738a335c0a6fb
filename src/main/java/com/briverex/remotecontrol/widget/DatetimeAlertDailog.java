/*
 * Alert dialog builder whose content is a layout holding a date picker and a time picker.
 * Construction inflates the layout, sets 24-hour mode and sets the time picker to the current
 * hour. After showing the dialog, callers read getDatetime, which formats both pickers as a
 * zero-padded "year-month-day hour:minute" string.
 */
package com.briverex.remotecontrol.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.briverex.remotecontrol.R;

import java.util.Calendar;
import java.util.TimeZone;

public class DatetimeAlertDailog extends AlertDialog.Builder {

	private static final String TAG = DatetimeAlertDailog.class.getSimpleName();
	protected boolean is24Hour = true;
	protected DatePicker datePicker = null;
	protected TimePicker timePicker = null;
	protected String datetime = null;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文参数
	 */
	public DatetimeAlertDailog(Context context) {
		super(context);
		init(context);
	}

	/***
	 * 加载日期时间选择视图
	 * 
	 * @param context
	 *            上下文参数
	 */
	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_datetime, null);
		datePicker = (DatePicker) view.findViewById(R.id.datePicker);
		timePicker = (TimePicker) view.findViewById(R.id.timePicker);
		// Uses the field default of true; setIs24HourView can change this later.
		timePicker.setIs24HourView(is24Hour);
		// Only the hour is taken from the current time in the default time zone. The minute stays
		// at the picker's own initial value.
		Calendar now = Calendar.getInstance(TimeZone.getDefault());
		int current_hour = now.get(Calendar.HOUR_OF_DAY);
		timePicker.setCurrentHour(current_hour);
		this.setView(view);
		this.setCancelable(true);
	}

	@Override
	public AlertDialog create() {
		return super.create();
	}

	/**
	 * DatePicker months are 0-based, so month index below 9 means a displayed month below 10 that
	 * needs a leading zero. For example, month index 2 and day 5 choose "%d-0%d-0%d" and produce
	 * "-03-05" after the year.
	 */
	public String getDatePicker(DatePicker dp) {
		String time = "%d-%d-%d";
		if (dp.getMonth() < 9 && dp.getDayOfMonth() < 10) {
			time = "%d-0%d-0%d";
		} else if (dp.getMonth() >= 9 && dp.getDayOfMonth() < 10) {
			time = "%d-%d-0%d";
		} else if (dp.getMonth() < 9 && dp.getDayOfMonth() > 9) {
			time = "%d-0%d-%d";
		}

		time = String.format(time, dp.getYear(), dp.getMonth() + 1,
				dp.getDayOfMonth());
		return time;
	}

	/**
	 * Reads hour and minute from the dialog's own time picker and pads each value below 10 with a
	 * zero; for example, 9 and 5 give "09:05". getCurrentHour returns 0–23, so the text is 24-hour
	 * even in 12-hour view.
	 */
	public String getTimePicker(TimePicker tp) {
		String time = "%d:%d";
		if (timePicker.getCurrentHour() < 10
				&& timePicker.getCurrentMinute() < 10) {
			time = "0%d:0%d";
		} else if (timePicker.getCurrentHour() < 10) {
			time = "0%d:%d";
		} else if (timePicker.getCurrentMinute() < 10) {
			time = "%d:0%d";
		}

		time = String.format(time, timePicker.getCurrentHour(),
				timePicker.getCurrentMinute());
		return time;
	}

	@Override
	public AlertDialog show() {
		return super.show();
	}

	/**
	 * Updates the field and the already inflated picker immediately.
	 */
	public void setIs24HourView(boolean is24hour) {
		is24Hour = is24hour;
		timePicker.setIs24HourView(is24Hour);
	}

	/**
	 * Stores the result in the datetime field and returns the date and time joined by one space.
	 */
	public String getDatetime() {
		datetime = String.format("%s %s", getDatePicker(datePicker),
				getTimePicker(timePicker));
		return datetime;
	}

}
