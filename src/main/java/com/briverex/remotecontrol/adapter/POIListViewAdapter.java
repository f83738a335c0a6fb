/*
 * Backs a ListView with map POI search results, showing each item's title, distance, phone number
 * and an address label, plus two buttons per row. Rows are recycled through a ListChildData holder
 * kept in the view tag. The call button takes the first number from the item's semicolon-separated
 * phone string, builds an intent with IntentUtil and starts it with the context passed to the
 * constructor.
 */
package com.briverex.remotecontrol.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.search.poisearch.PoiItem;
import com.tools.content.IntentUtil;
import com.briverex.remotecontrol.R;

import java.util.List;

public class POIListViewAdapter extends BaseAdapter {
	
	private final static String TAG = POIListViewAdapter.class.getSimpleName();
	private final static boolean DEBUG = false;
	
	private int size = 0;
	private Context context = null;
	private LayoutInflater inflater;
	
	private List<PoiItem> list;
	
	public POIListViewAdapter(Context _cotetxt, List<PoiItem> _list) {
		init(_cotetxt, _list);
	}
	
	private void init(Context _cotetxt, List<PoiItem> _list) {
		context = _cotetxt;
		list = _list;
		
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// pos is a final copy of the position, captured by both click listeners so that each press
		// acts on the row being bound now.
		final int pos = position;
		ListChildData lcd = null;
		
		if (v == null) {
			lcd = new ListChildData();
			v = inflater.inflate(R.layout.listview_child_poi, null);
			// If inflation yields no view, getView returns null for this position.
			if (v == null) {
				return null;
			}
			lcd.ItemName = (TextView)v.findViewById(R.id.ItemName);
			lcd.ItemDistance = (TextView)v.findViewById(R.id.ItemDistance);
			lcd.ItemTel = (TextView)v.findViewById(R.id.ItemTel);
			lcd.ItemAddress = (TextView)v.findViewById(R.id.ItemAddress);
			lcd.buttonMap = (Button)v.findViewById(R.id.btn_poi_listitem_map);
			lcd.buttonCallTel = (Button)v.findViewById(R.id.btn_poi_listitem_call);
			
			v.setTag(lcd);
		}
		else {
			lcd = (ListChildData)v.getTag();
		}
		
		// The listeners are set again on every bind, not only when the row is inflated. A recycled
		// row must act on its new position, and each new listener replaces the one left from the
		// previous bind.
		lcd.buttonMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PoiItem poi = list.get(pos);
			}
		});
		
		lcd.buttonCallTel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PoiItem poi = list.get(pos);
				if (poi != null) {
					// Only the first entry of a semicolon-separated phone string is dialled. For
					// example, "111;222" starts a call intent for "111".
					String[] tel = poi.getTel().split(";");
					if (tel != null && tel.length > 0) {
						Intent intent = IntentUtil.createTel(tel[0]);
						if (intent != null) {
							// No intent is started if IntentUtil returns null.
							context.startActivity(intent);
						}
					}
				}
			}
		});
		
		PoiItem pi = list.get(position);
		if (pi != null) {
			lcd.ItemName.setText(pi.getTitle());
			// The distance is shown after a tab, wrapped in a fixed prefix and a metre suffix
			// around String.valueOf of the raw value.
			lcd.ItemDistance.setText("\t距离：" + String.valueOf(pi.getDistance()) + "米");
			lcd.ItemTel.setText("电话：" + pi.getTel());
			lcd.ItemAddress.setText("\t地址：");
		}
		
		return v;
	}
	
	/**
	 * Holder for one row's views; all fields are public so getView can fill them directly.
	 */
	public final class ListChildData {
		public TextView ItemName;
		public TextView ItemDistance;
		public TextView ItemTel;
		public TextView ItemAddress;
		public Button buttonMap;
		public Button buttonCallTel;
		public boolean set;
	}
}
