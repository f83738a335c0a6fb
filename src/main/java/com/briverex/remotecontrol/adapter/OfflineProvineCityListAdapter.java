/*
 * Feeds a ListView with CityInfo rows, showing each city's name and then either a status label or
 * its file size. getView reuses recycled rows by keeping the two TextViews of each row in a
 * ListChildData holder stored as the view's tag, so findViewById runs only when a row is first
 * inflated.
 */
package com.briverex.remotecontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.sqlite.bean.CityInfo;

import java.util.List;

public class OfflineProvineCityListAdapter extends BaseAdapter {
	
	private final static String TAG = OfflineProvineCityListAdapter.class.getSimpleName();
	private final static boolean DEBUG = false;
	
	private int size = 0;
	private LayoutInflater inflater;
	private Context context = null;
	
	/**
	 * The caller's list is stored by reference, so changes the caller makes to it show up the next
	 * time the list view asks for a count or a row.
	 */
	private List<CityInfo> list = null;

	@SuppressWarnings("unused")
	public OfflineProvineCityListAdapter(Context context, List<CityInfo> list) {
		this.init(context, list);
	}
	
	private void init(Context context, List<CityInfo> list) {
		this.context = context;
		this.list = list;
		
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// size is refreshed on every call but is only read here.
		size = list.size();
		return size;
	}

	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}
	
	@Override
	public View getView(int psotion, View convertView, ViewGroup parent) {
		View v = convertView;
		ListChildData lcd;
		
		// A null convertView means there is no recycled row, so a new one is inflated and its
		// children are cached in a holder; otherwise the holder from the tag is reused.
		if (v == null) {
			lcd = new ListChildData();
			
			// 获取自定义样式布局
			v = inflater.inflate(R.layout.offline_listview_child_select_item, null);
			
			// 返回数据赋值到自定义样式布局里
			lcd.mCityName = (TextView) v.findViewById(R.id.txt_cityName);
			lcd.mfileSize = (TextView) v.findViewById(R.id.txt_file_size);
			v.setTag(lcd);
		}
		else {
			lcd = (ListChildData) v.getTag();
		}

		CityInfo info = list.get(psotion);
		
		if (info != null) {
			lcd.mCityName.setText(info.getCityName());
			
			// Status 2 shows a fixed in-progress label and status 4 a fixed downloaded label. Any
			// other status shows the size with "M" appended, so a file size of 12 is shown as
			// "12M".
			if (info.getStatus() == 2) {
				lcd.mfileSize.setText("任务中");
			}
			else if (info.getStatus() == 4) {
				lcd.mfileSize.setText("已下载");
			}
			else {
				lcd.mfileSize.setText(info.getFilesize() + "M");
			}
		}

		return v;
	}
	
	
	/**
	 * Row holder that is attached to each inflated view through setTag.
	 */
	public final class ListChildData {
		/** 城市名称 */
		TextView mCityName;
		
		/** 文件大小 */
		TextView mfileSize;
	}
}
