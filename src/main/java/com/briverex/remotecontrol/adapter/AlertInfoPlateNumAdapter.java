/*
 * Adapts a list of CarInfo records to a ListView for the alert screen. Each row shows only the
 * vehicle plate number in a single TextView.
 */
package com.briverex.remotecontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.sqlite.bean.CarInfo;

import java.util.List;

/**
 * 报警信息车牌列表listview适配器
 */
public class AlertInfoPlateNumAdapter extends BaseAdapter {

	/**
	 * 下拉列表数据
	 */
	List<CarInfo> plateNumberInfos = null;
	/**
	 * 上下文对象
	 */
	Context mContext;
	/**
	 * 布局填充器
	 */
	private LayoutInflater layoutInflater;

	/**
	 * 构造方法
	 * 
	 * @param mContext
	 */
	public AlertInfoPlateNumAdapter(Context mContext) {
		// With this constructor the list stays null. getCount and getView dereference it, so a
		// list must be assigned before the adapter is attached to a ListView.
		this.mContext = mContext;
		layoutInflater = LayoutInflater.from(mContext);
	}

	public AlertInfoPlateNumAdapter(Context mContext, List<CarInfo> plateNumberInfos) {
		this.mContext = mContext;
		this.plateNumberInfos = plateNumberInfos;
		layoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return plateNumberInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return plateNumberInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so ids are not stable across changes to the
		// list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled row is offered. Because no parent is passed, the
			// layout_ attributes on the item's root view are not applied.
			convertView = layoutInflater.inflate(R.layout.alert_platenum_list_item, null);
		}
		// No holder is kept, so the TextView is looked up again each time a row is bound.
		TextView content = (TextView) convertView.findViewById(R.id.textView_content);
		content.setText(plateNumberInfos.get(position).getVehicleNum());
		return convertView;
	}

}
