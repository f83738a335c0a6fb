/*
 * Supplies fault code strings for an animated display: the fixed errorCodes table is turned into a
 * list, handed to MathUtils.getRandomList with 2000, and each resulting string is drawn in one
 * TextView at 18 sp.
 */
package com.briverex.remotecontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tools.util.MathUtils;
import com.briverex.remotecontrol.R;

import java.util.Arrays;
import java.util.List;

public class LoadAnimationDateAdapter extends BaseAdapter {
	List<String> list;
	LayoutInflater inflater = null;
	Context context;

	public LoadAnimationDateAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// errorCodes is a field initializer, which Java runs before the constructor body, so the
		// array is already filled when it is wrapped here.
		list = Arrays.asList(errorCodes); 
		list=MathUtils.getRandomList(list, 2000);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Appends one more copy of the whole code table to the current list; the view updates after
	 * notifyDataSetChanged.
	 */
	public void add(){
		list.addAll(Arrays.asList(errorCodes));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.animation_date_view,
					null);
		}
		TextView errorcode=(TextView)convertView.findViewById(R.id.textView_error_code);
		errorcode.setText(list.get(position));
		errorcode.setTextSize(18);
		return convertView;
	}
	
	/**
	 * Each entry is a fault code and its description, separated by a full-width semicolon.
	 */
	String [] errorCodes={
		"P0100；空气流量计线路不良",
		"P0101；空气流量计线路不良",
		"P0102；空气流量计线路输入电压太低",
		"P0103；空气流量计线路输入电压太高",
		"P0104；空气流量计线路间歇故障",
		"P0105；进气压力感知器线路不良",
		"P0106；进气压力感知器线路不良",
		"P0107；进气压力感知器输入电压太低",
		"P0108；进气压力感知器输入电压太高",
		"P0109；进气温度感知器线路不良或进气压力感知器线路间歇不良",
		"P0110；进气温度感知器线路间歇性不良",
		"P0111；进气温度感知器线路不良",
		"P0112；进气温度感知器线路电压太低",
		"P0113；进气温度感知器线路输入电压太高",
		"P0114；进气温度感知器线路间歇故障",
		"P0115；引擎水温感知器线路不良",
		"P0116；引擎水温感器不良",
		"P0117；引擎水温感知器电压太低",
		"P0118；引擎水温感知器电压太高",
		"P0119；引擎水温感知器线路间歇故障",
		"P0120；节气门位置感知器线路不良",
		"P0121；节气门位置感知器不良",
		"P0122；节气门位置感知器信号电压太低",
		"P0123；节气门位置感知器信号电压太高",
		"P0124；节气门位置感知器线路间歇故障",
		"P0125；水温感知器感测进入闭环回路控制时间太长",
		"P0126；引擎水温感知器电压值不稳定"	
		};
}
