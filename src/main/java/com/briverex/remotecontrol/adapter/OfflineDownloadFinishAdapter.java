/*
 * Lists cities whose offline data is downloaded, showing each city's name and, when its isUpdate
 * flag is set, an update notice in a second TextView.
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

public class OfflineDownloadFinishAdapter extends BaseAdapter {
    private static final String TAG = OfflineDownloadFinishAdapter.class.getSimpleName();

    private static final boolean DEBUG = false;
    private Context context;
    private int size = 0;
    private LayoutInflater inflater;
    private List<CityInfo> list;

    public OfflineDownloadFinishAdapter(Context context, List<CityInfo> list) {
        init(context, list);
    }

    private void init(Context context, List<CityInfo> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count is read from the list on every call, so changes to the caller's list show
        // after notifyDataSetChanged.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ListChildData holder = null;

        // The holder caches the two TextViews found by id on first inflation and is stored as the
        // view's tag for recycled rows.
        if (convertView == null) {
            holder = new ListChildData();
            convertView = inflater.inflate(R.layout.offlined_download_finish_item, null);
            // Guards the findViewById calls below against a null inflation result.
            if (convertView == null)
                return null;
            holder.mCityName = (TextView) convertView.findViewById(R.id.textView1);
            holder.mUpdateName = (TextView) convertView.findViewById(R.id.textView2);
            convertView.setTag(holder);
        } else {
            holder = (ListChildData) convertView.getTag();
        }
        CityInfo cityInfo = list.get(position);
        if (cityInfo != null) {
            holder.mCityName.setText(cityInfo.getCityName());
            // With no update the notice is set to an empty string, because a recycled view would
            // otherwise keep the previous city's notice.
            if (cityInfo.isUpdate()) {
                holder.mUpdateName.setText("有更新包!");
            } else {
                holder.mUpdateName.setText("");
            }
        }
        return convertView;
    }

    public final class ListChildData {
        TextView mCityName;
        TextView mUpdateName;
    }
}
