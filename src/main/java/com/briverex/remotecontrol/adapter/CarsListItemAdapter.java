/*
 * Shows each CarDateInfo as a one-line row containing only its name, using the same bind-type item
 * layout as CarsListAdapter.
 */
package com.briverex.remotecontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.bean.CarDateInfo;

import java.util.List;

/**
 * 车辆种类列表listview适配器
 */
public class CarsListItemAdapter extends BaseAdapter {

	/**
	 * 车辆信息数据
	 */
	private List<CarDateInfo> carDateInfos;
	/**
	 * 上下文对象
	 */
	Context mContext;
	/**
	 * 布局填充器
	 */
	private LayoutInflater layoutInflater;
	/**
	 * 车辆类型"品牌","型号","车系"
	 */
	private String carType;

	/**
	 * 构造方法
	 * 
	 * @param mContext
	 */
	public CarsListItemAdapter(Context mContext) {
		this.mContext = mContext;
		layoutInflater = LayoutInflater.from(mContext);
	}

	public CarsListItemAdapter(Context mContext, List<CarDateInfo> carDateInfos,
			String carType) {
		// This is the only constructor that sets the list. Without it, carDateInfos stays null and
		// getCount fails on first use.
		this.mContext = mContext;
		this.carDateInfos = carDateInfos;
		this.carType = carType;
		layoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return carDateInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return carDateInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Using the position as the id means an id names a slot, not a particular entry.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new row is inflated only when convertView is null. Otherwise the recycled row is
			// rebound in place.
			convertView = layoutInflater.inflate(
					R.layout.car_bind_type_item_view, null);
		}
		// The lookup is repeated per bind because no ViewHolder is attached to the row.
		TextView title = (TextView) convertView
				.findViewById(R.id.textView_content);
		title.setText(carDateInfos.get(position).getCarDateName());
		return convertView;
	}
}
