/*
 * Shows driving records as rows with start and end GPS times, start and end locations, and the
 * mileage. New pages of records can be appended to the backing list, which is also exposed to
 * callers directly, so the adapter and its callers share one mutable list.
 */
package com.briverex.remotecontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.bean.DravingRecordInfo;

import java.util.List;

/**
 * 驾驶记录信息adapter
 * 
 */
public class DravingRecordAdapter extends BaseAdapter {

	/**
	 * Created once in the constructor from the given context and reused for every row.
	 */
	LayoutInflater inflater = null;

	Context context;
	List<DravingRecordInfo> dravingRecordInfos;

	public DravingRecordAdapter(Context context,
			List<DravingRecordInfo> dravingRecordInfos) {
		this.context = context;
		this.dravingRecordInfos = dravingRecordInfos;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dravingRecordInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return dravingRecordInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addDravingRecordInfosItem(List<DravingRecordInfo> list) {
		// Appending does not notify the ListView. The caller must call notifyDataSetChanged
		// afterwards to show the new rows.
		dravingRecordInfos.addAll(list);
	}

	public List<DravingRecordInfo> getDravingRecordInfos() {
		// Returns the adapter's own list rather than a copy, so edits by the caller change what
		// the adapter shows.
		return dravingRecordInfos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.draving_record_view_item,
					null);
		}

		// All five TextViews are looked up on each bind because no holder is cached on the row.
		TextView startTimeText = (TextView) convertView
				.findViewById(R.id.textView_start_time);
		TextView startAddressText = (TextView) convertView
				.findViewById(R.id.textView_start_address);
		TextView endTimeText = (TextView) convertView
				.findViewById(R.id.textView_end_time);
		TextView endAddressText = (TextView) convertView
				.findViewById(R.id.textView_end_address);
		TextView mileageText = (TextView) convertView
				.findViewById(R.id.textView_current_mileage);
		if (dravingRecordInfos != null) {
			String startTime = dravingRecordInfos.get(position)
					.getBeginGPSTime();
			String endTime = dravingRecordInfos.get(position).getEndGPSTime();
			startTimeText
					.setText(startTime);
			// The start location is trimmed and every space is removed, so " Main St 5 " shows as
			// "MainSt5". The end location below is shown unchanged.
			startAddressText.setText(dravingRecordInfos.get(position)
					.getBeginLocation().trim().replaceAll(" ", ""));

			endTimeText
					.setText(endTime);
			endAddressText.setText(dravingRecordInfos.get(position)
					.getEndLocation());

			// The mileage value is concatenated with a "km" suffix, so 12.5 displays as "12.5km".
			mileageText.setText(dravingRecordInfos.get(position).getMileage()
					+ "km");
		}
		return convertView;
	}
}
