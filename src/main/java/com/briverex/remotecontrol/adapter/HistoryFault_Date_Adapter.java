/*
 * Adapts a list of fault beans into rows that each show the fault's error code and its content
 * text, rebinding both TextViews on every getView call.
 */
package com.briverex.remotecontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.bean.FaultScanResponseBean;

import java.util.List;

public class HistoryFault_Date_Adapter extends BaseAdapter {
	List<String> list;
	LayoutInflater inflater = null;
	Context context;
	List<FaultScanResponseBean>  faultScanResponseBeans;

	/**
	 * Leaves the bean list unset, so getCount, getItem and addAll need a list from the
	 * two-argument constructor first.
	 */
	public HistoryFault_Date_Adapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	public HistoryFault_Date_Adapter(Context context,List<FaultScanResponseBean> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Keeps the caller's list object itself; later changes to it, including addAll, show after
		// notifyDataSetChanged.
		this.faultScanResponseBeans=list;
	}
	@Override
	public int getCount() {
		return faultScanResponseBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return faultScanResponseBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public void addAll(List<FaultScanResponseBean> faultScanResponseBeanList){
		faultScanResponseBeans.addAll(faultScanResponseBeanList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.history_fault_date_view,
					null);
		}
		// Views are looked up on each call rather than cached in a holder, so a recycled row finds
		// them again in its own layout.
		TextView errorcode=(TextView)convertView.findViewById(R.id.textView_error_code);
		TextView codeinfo=(TextView)convertView.findViewById(R.id.textView_code_info);
		errorcode.setText(faultScanResponseBeans.get(position).getErrorCode());
		codeinfo.setText(faultScanResponseBeans.get(position).getContent());
		return convertView;
	}
}
