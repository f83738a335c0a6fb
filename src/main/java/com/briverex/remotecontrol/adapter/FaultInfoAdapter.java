/*
 * Lists fault scan results, showing for each FaultScanResponseBean its fault code and its
 * description under fixed Chinese labels. Rows are inflated with the application context and reuse
 * a ListChildData holder kept in the view tag.
 */
package com.briverex.remotecontrol.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.bean.FaultScanResponseBean;

import java.util.List;

/**
 * 故障列表信息显示
 * 
 */
public class FaultInfoAdapter extends BaseAdapter {

	private static final boolean DEBUG = false;

	private static final String TAG = FaultInfoAdapter.class.getSimpleName();

	/** 模块用到的上下文 */
	private Context context;

	private Activity app;

	private LayoutInflater inflater;
	private List<FaultScanResponseBean> list;
	private int size = 0;

	public FaultInfoAdapter(Activity app, List<FaultScanResponseBean> list) {
		init(app, list);
	}

	private void init(Activity app, List<FaultScanResponseBean> list) {
		this.app = app;
		// Inflation uses the application context rather than the Activity, while the Activity
		// itself is kept in app.
		this.context = app.getApplicationContext();
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Each call records the current list size in the size field before returning it.
		size = list.size();
		return size;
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
	 * Holder for one row's two TextViews. It is stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	public final class ListChildData {
		public TextView ItemText;
		public TextView infoText;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View v = null;
		ListChildData childData;
		if (convertView == null) {
			childData = new ListChildData();
			convertView = inflater.inflate(R.layout.listview_child_faultinfo_scan, null);
			// If inflation yields null, getView returns null instead of a row.
			if (convertView == null) {
				return v;
			}
			childData.ItemText = (TextView) convertView.findViewById(R.id.ItemText);
			childData.infoText = (TextView) convertView.findViewById(R.id.infoText);

			convertView.setTag(childData);
		} else {
			childData = (ListChildData) convertView.getTag();
		}
		FaultScanResponseBean faultScanResponseBean = list.get(pos);
		// A null entry leaves the row unbound, so a recycled row keeps the text it last showed.
		if (faultScanResponseBean != null) {
			// The code is shown after the "故障码：" label and the content after the "故障信息：" label, so
			// code E01 displays as "故障码：E01".
			childData.ItemText.setText("故障码："
					+ faultScanResponseBean.getErrorCode());
			childData.infoText.setText("故障信息：" + faultScanResponseBean.getContent());
		}
		v = convertView;
		return v;
	}

}
