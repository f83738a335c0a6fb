/*
 * Backs a list whose rows each show a receive time above a nested ListView of the faults stored
 * for that time. For each row getView reads the bean's time, queries matching fault beans through
 * HistoryFaultDBManager, wraps them in a HistoryFault_Date_Adapter and then sets the nested list's
 * height from its measured rows, so all of the nested list shows inside the outer row.
 */
package com.briverex.remotecontrol.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.bean.FaultScanResponseBean;
import com.briverex.remotecontrol.common.db.HistoryFaultDBManager;

import java.util.List;

public class FaultScanAdapter extends BaseAdapter {
	private static final String TAG = FaultScanAdapter.class.getSimpleName();

	private static final boolean DEBUG = false;
	private Context context;
	private int size = 0;
	private LayoutInflater inflater;
	private List<FaultScanResponseBean> list;
	private Activity app;
	public FaultScanAdapter(Activity app, List<FaultScanResponseBean> list) {
		 init(app, list);
	}

	private void init(Activity app ,List<FaultScanResponseBean> list) {
		this.app=app;
		this.context = app.getApplicationContext();
		this.list = list;
		inflater = LayoutInflater.from(context);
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
	 * Appends to the caller's list object held here; the view refreshes only after
	 * notifyDataSetChanged is called.
	 */
	public void AddAll(List<FaultScanResponseBean> faultScanResponseBeans){
		list.addAll(faultScanResponseBeans);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListChildData holder = null;

		if (convertView == null) {
			holder = new ListChildData();
			convertView = inflater.inflate(R.layout.listview_child_fault_scan,
					null);
			if (convertView == null)
				return null;
			holder.ItemText = (TextView) convertView.findViewById(R.id.ItemText);
			holder.list=(ListView)convertView.findViewById(R.id.listView_content);
			convertView.setTag(holder);
		} else {
			holder = (ListChildData) convertView.getTag();
		}
		FaultScanResponseBean bean=list.get(position);
		if(bean!=null){
			holder.ItemText.setText(bean.getRcvTime());
			// The lookup key is the receive time's string form trimmed of whitespace, and the
			// query runs on every getView call, recycled rows included.
			List<FaultScanResponseBean> faultScanResponseBeans=queryHistoryFault(bean.getRcvTime().toString().trim());
			if(faultScanResponseBeans !=null){
				holder.list.setAdapter(new HistoryFault_Date_Adapter(context,faultScanResponseBeans));
				setListViewHeight(holder.list);
			}
		}
		return convertView;
	}

	public final class ListChildData {
		public TextView ItemText;
		public ListView list;
	}
	/**
	 * Sums the rows' natural heights plus one divider between each pair: three 40 px rows with a 2
	 * px divider give 120 + 2 × 2 = 124 px. It must be called after setAdapter, since a list with
	 * no adapter is left unchanged.
	 */
	public  void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			// measure(0, 0) passes an unspecified spec, so each freshly built row reports its
			// natural height.
			for (int i = 0; i < listAdapter.getCount(); i++) {
				// listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				// 计算子项View 的宽高
				listItem.measure(0, 0);
				// 统计所有子项的总高度
				totalHeight += listItem.getMeasuredHeight();
			}
			android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Math.max keeps an empty adapter at zero dividers instead of minus one.
			params.height = totalHeight
					+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
			listView.setLayoutParams(params);

		} else {

			return;
		}
	}
	/**
	 * Closes the manager before returning the result, so each lookup opens its own.
	 */
	public   List<FaultScanResponseBean> queryHistoryFault(String rvgTime){
		HistoryFaultDBManager hdb=new HistoryFaultDBManager(context);
		List<FaultScanResponseBean> faultScanResponseBeans=hdb.queryFotRvgTime(rvgTime);
		hdb.closeDB();
		return faultScanResponseBeans;
	}
}
