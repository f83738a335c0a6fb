/*
 * Renders city download entries, each row showing the city name, file size with an M suffix, a
 * status name coloured by the numeric status, and a start or pause button image. Rows are recycled
 * through a ListChildData holder kept as the view's tag, so every status branch in getView sets
 * the colour and button visibility afresh.
 */
package com.briverex.remotecontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.sqlite.bean.CityInfo;

import java.util.List;

public class OfflineDownLoadingListAdapter extends BaseAdapter {
    private static final String TAG = OfflineDownLoadingListAdapter.class.getSimpleName();

    private static final boolean DEBUG = false;
    private Context context;
    private int size = 0;
    private LayoutInflater inflater;
    private List<CityInfo> list;

    public OfflineDownLoadingListAdapter(Context context, List<CityInfo> list) {
        init(context, list);
    }

    /**
     * Stores the caller's list object; the count follows it each time getCount is called.
     */
    private void init(Context context, List<CityInfo> list) {
        this.context = context;
        this.list = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ListChildData holder = null;

        if (convertView == null) {
            holder = new ListChildData();
            convertView = inflater.inflate(R.layout.offlined_downloading_item, null);
            holder.mCityName = (TextView) convertView.findViewById(R.id.txt_cityName);
            holder.mfileSize = (TextView) convertView.findViewById(R.id.txt_file_size);
            holder.mStatusName = (TextView) convertView.findViewById(R.id.txt_status_name);
            holder.mImageViewBtn = (ImageView) convertView.findViewById(R.id.txt_imageView_btn);
            convertView.setTag(holder);
        } else {
            holder = (ListChildData) convertView.getTag();
        }
        CityInfo cityInfo = list.get(position);
        if (cityInfo != null) {
            holder.mCityName.setText(cityInfo.getCityName());
            // The file size is concatenated with M as it stands, so a size of 12 shows as 12M.
            holder.mfileSize.setText(cityInfo.getFilesize() + "M");
            int status = cityInfo.getStatus();
            // Statuses 3 and 5 get red text and the start image; status 1 gets green text with the
            // button hidden; any other value gets green text and the pause image.
            if (status == 3 || status == 5) {
                holder.mStatusName.setTextColor(context.getResources().getColor(R.color.red));
                holder.mImageViewBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_offline_start));
                holder.mImageViewBtn.setVisibility(View.VISIBLE);

            } else if (status == 1) {
                holder.mStatusName.setTextColor(context.getResources().getColor(R.color.green));
                // INVISIBLE keeps the button's space, so the row layout does not shift between
                // statuses.
                holder.mImageViewBtn.setVisibility(View.INVISIBLE);

            } else {
                holder.mStatusName.setTextColor(context.getResources().getColor(R.color.green));
                holder.mImageViewBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_offline_pause));
                holder.mImageViewBtn.setVisibility(View.VISIBLE);

            }
            // Concatenating an empty string turns whatever getStatusName returns into a String for
            // setText.
            holder.mStatusName.setText(cityInfo.getStatusName() + "");
        }
        return convertView;
    }

    public final class ListChildData {
        TextView mCityName;
        TextView mfileSize;
        TextView mStatusName;
        ImageView mImageViewBtn;
    }
}
