/*
 * Backs a list view with a list of FaultScanningInfo: getCount and getItem read the list directly,
 * and getView fills one two-line platform row for each entry.
 */
package com.briverex.remotecontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briverex.remotecontrol.bean.FaultScanningInfo;

import java.util.List;

/**
 * One row per fault type: its name, and "正常" or the number of faults stored for it.
 */
public class FaultScanInfoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Kept by reference, not copied, so edits to the caller's list show once notifyDataSetChanged
	 * is called.
	 */
	private List<FaultScanningInfo> list;

	public FaultScanInfoAdapter(Context context, List<FaultScanningInfo> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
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
		// The id is the row index itself, so it shifts when entries are added or removed before
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused and only a missing one is inflated; both texts are set on
			// every call, so no old values remain.
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		FaultScanningInfo info = list.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(info.getTypeName());
		((TextView) convertView.findViewById(android.R.id.text2))
				.setText(info.getNum() > 0 ? info.getNum() + "个故障" : "正常");
		return convertView;
	}
}
