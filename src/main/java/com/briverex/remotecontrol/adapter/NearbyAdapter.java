/*
 * Shows nearby points of interest as numbered rows with name, distance, phone and address, and
 * wires two buttons per row. The map button builds a Poi from the row's coordinates, name and
 * remark and opens NavigationUI, but only while NavigationFgm.isActivate is false. The call button
 * dials the first of the row's semicolon-separated numbers, or shows a warning prompt when there
 * is none.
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

import com.amap.api.search.core.LatLonPoint;
import com.tools.content.IntentUtil;
import com.tools.map.Poi;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.bean.POICommonBean;
import com.briverex.remotecontrol.common.Utils;
import com.briverex.remotecontrol.ui.NavigationFgm;
import com.briverex.remotecontrol.ui.NavigationUI;
import com.briverex.remotecontrol.ui.NearbyFgm;

import java.util.List;

public class NearbyAdapter extends BaseAdapter {
    private static final String TAG = NearbyAdapter.class.getSimpleName();

    private static final boolean DEBUG = false;
    private Context context;
    private int size = 0;
    private LayoutInflater inflater;
    private List<POICommonBean> list;
    private NearbyFgm nearby;

    public NearbyAdapter(Context context, NearbyFgm nearby, List<POICommonBean> list) {
        init(context, nearby, list);
    }

    private void init(Context context, NearbyFgm nearby, List<POICommonBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.nearby = nearby;
    }

    @Override
    public int getCount() {
        // getCount also records the list size in the size field each time it is called.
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
        // Copied into a final local because the anonymous click listeners below capture it.
        final int pos = position;
        ListChildData holder = null;

        if (convertView == null) {
            holder = new ListChildData();
            convertView = inflater.inflate(R.layout.listview_child_poi, null);
            if (convertView == null)
                return null;
            holder.ItemName = (TextView) convertView.findViewById(R.id.ItemName);
            holder.ItemDistance = (TextView) convertView.findViewById(R.id.ItemDistance);
            holder.ItemTel = (TextView) convertView.findViewById(R.id.ItemTel);
            holder.ItemAddress = (TextView) convertView.findViewById(R.id.ItemAddress);
            holder.buttonMap = (Button) convertView.findViewById(R.id.btn_poi_listitem_map);
            holder.buttonCallTel = (Button) convertView.findViewById(R.id.btn_poi_listitem_call);
            holder.ItemIndex = (TextView) convertView.findViewById(R.id.Item_index);
            convertView.setTag(holder);
        } else {
            holder = (ListChildData) convertView.getTag();
        }

        // Listeners are set again on every call, so a recycled row's buttons act on the position
        // it now shows rather than the one it was created for.
        holder.buttonMap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NavigationFgm.isActivate) {
                    // A null or empty list ends the click before list.get(pos) is reached.
                    if (list == null || list.size() <= 0) {
                        return;
                    }
                    String title = list.get(pos).getPointName();
                    String address = list.get(pos).getRemark();
                    LatLonPoint point = new LatLonPoint(list.get(pos).getLat(), list.get(pos).getLon());
                    Poi poi = new Poi("", point, title, address);
                    NavigationUI.openUI(context, poi, false);
                }
            }
        });

        holder.buttonCallTel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                POICommonBean bean = list.get(pos);
                String phoneNumbers = null;
                if (bean != null) {
                    phoneNumbers = bean.getContactTel();
                    if (phoneNumbers != null && !phoneNumbers.equals("")) {
                        // Only the first number is dialled: "123;456" splits into two entries and
                        // IntentUtil.createTel gets "123"; when it returns null, nothing is
                        // started.
                        String[] phoneNumberArray = phoneNumbers.split(";");
                        if (phoneNumberArray != null && phoneNumberArray.length > 0) {
                            Intent intent = IntentUtil.createTel(phoneNumberArray[0]);
                            if (intent != null) {
                                context.startActivity(intent);
                            }
                        }
                    } else {
                        // A null or empty phone string shows this warning prompt instead of
                        // dialling.
                        Prompt prompt = new Prompt(context);
                        prompt.setBackgroundResource(R.drawable.tools_prompt);
                        prompt.setIcon(R.drawable.tools_prompt_warning);
                        prompt.setText("电话号码为空！");
                        prompt.show();
                    }
                }
            }
        });

        POICommonBean bean = list.get(position);
        if (bean != null) {

            // Row numbers are 1-based, so position 0 shows 1.
            holder.ItemIndex.setText(String.valueOf(position + 1));
            String distance = null;
            // Distances of 1000 and above are divided by 1000 before Utils.formatData and get the
            // kilometre suffix; smaller ones keep their value with the metre suffix. So 2500 is
            // formatted as 2500 / 1000 in kilometres and 850 as 850 in metres.
            if (bean.getDistance() >= 1000)
                distance = String.valueOf(Utils.formatData(bean.getDistance() / 1000)) + "公里";
            else
                distance = String.valueOf(Utils.formatData(bean.getDistance())) + "米";
            // Name and distance share one TextView, joined by a tab and the distance label.
            holder.ItemName.setText(bean.getPointName() + "\t距离：" + distance);
            // A null phone or address still writes the bare label, so a recycled row never keeps
            // the previous row's text.
            if (bean.getContactTel() == null) {
                holder.ItemTel.setText("电话：");
            } else {
                holder.ItemTel.setText("电话：" + bean.getContactTel());
            }
            if (bean.getRemark() == null) {
                holder.ItemAddress.setText("地址：");
            } else {
                holder.ItemAddress.setText("地址：" + bean.getRemark());
            }
        }
        return convertView;
    }

    /**
     * Holds the row's views after the first inflation; it is stored as the view's tag so recycled
     * rows skip findViewById.
     */
    public final class ListChildData {
        public TextView ItemAddress;
        public TextView ItemTel;
        public TextView ItemName;
        public TextView ItemDistance;
        public TextView ItemIndex;
        public boolean set;
        public Button buttonMap;
        public Button buttonCallTel;

    }
}
