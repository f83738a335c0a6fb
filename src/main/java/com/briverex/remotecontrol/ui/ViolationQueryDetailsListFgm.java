/*
 * Shows the details of one traffic violation as a fixed nine-row list. initMember reads a
 * ViolationQuery2Bean.PageData from the fragment arguments under "key_listbean_1" and passes it to
 * updateControlList. updateControlList builds the rows with createListData and binds them through
 * a SimpleAdapter that maps each row's "ItemText" value to the R.id.ItemText view. It then shows
 * the list.
 */
package com.briverex.remotecontrol.ui;

import android.os.Bundle;
import android.widget.SimpleAdapter;

import com.tools.app.AbsListFgm;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.ViolationQuery2Bean;

import java.util.ArrayList;
import java.util.HashMap;

public class ViolationQueryDetailsListFgm extends AbsListFgm {
    private static final String TAG = ViolationQueryDetailsListFgm.class.getSimpleName();

    int index;

    @Override
    protected void initControl() {


    }

    @Override
    protected void initControlEvent() {

    }

    /**
     * The arguments bundle must be set when this fragment is created; the record is read from it
     * here.
     */
    @Override
    protected void initMember() {

        //获取列表数据
        Bundle bundle = getArguments();

        ViolationQuery2Bean.PageData listBean =
                (ViolationQuery2Bean.PageData) bundle.getParcelable("key_listbean_1");
        Log.i(TAG,"listBean---" + listBean);


        //更新控件
        updateControlList(listBean);
    }


    /*
       更新列表
        */
    private void updateControlList(ViolationQuery2Bean.PageData bean) {
        Log.e(TAG, "updateControlList()");

        // With a null record only a log line is written; no adapter is set and the list is not
        // shown.
        if (bean == null) {
            Log.e(TAG, "updateControlList() == null");
        } else {
            if (bean != null) {
                Log.e(TAG, "getVioLocation:" + bean.getVioFine());
                Log.e(TAG, "getVioArchive:" + bean.getVioTime());
                Log.e(TAG, "getVioLocation:" + bean.getVioLocation());

                SimpleAdapter listItemAdapter = new SimpleAdapter(ui ,
                        createListData(bean),
                        R.layout.listview_child_query_violation_view,//复用控件，显示信息
                        new String[] {"ItemText"},
                        new int[] {R.id.ItemText});                 //一个显示控件


                Log.e(TAG, "set listview adapter....");

                getListView().setAdapter(listItemAdapter);

                // Switches the list from its loading state to the filled list.
                setListShown(true);
            }
        }
    }


    /**
     * 生成listview的项目名称与数据集合信息
     */
    private ArrayList<HashMap<String, Object>> createListData(ViolationQuery2Bean.PageData bean)
    {

        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

        // Rows always appear in this order: fine, location, reason, document number, code, owning
        // area, status, points and time.
        for (int i = 0; i < 9; i++) {

            HashMap<String, Object> map = new HashMap<String, Object>();

            switch (i) {
                case 0:
                    map.put("ItemText", "罚款金额：￥" + bean.getVioFine()+"元");
                    break;
                case 1:
                    map.put("ItemText", "违章地点：" + bean.getVioLocation());
                    break;

                case 2:
                    map.put("ItemText", "违章原因：" + bean.getVioReason());
                    break;

                case 3:
                    map.put("ItemText", "文书编号：" + bean.getVioArchive());
                    break;

                case 4:
                    map.put("ItemText", "违章代码：" + bean.getVioCode());
                    break;

                case 5:
                    map.put("ItemText", "违章归属：" + bean.getLocationName());
                    break;

                case 6:
                    boolean b = false;

                    String _status = bean.getVioStatus();


                    // Only a status of "1" counts as processed; null, empty or any other value
                    // shows 未处理. The emptiness check comes first, so equals is never called on
                    // null.
                    if (!isEmptyString(_status) && _status.equals("1")) {
                        b = true;
                    }

                    map.put("ItemText", "处理状态：" + (b ? "已处理" : "未处理"));
                    break;

                case 7:
                    map.put("ItemText", "违章扣分：" + bean.getVioDegree());
                    break;

                case 8:
                    map.put("ItemText", "违章时间：" + bean.getVioTime());
                    break;
            }

            Log.i (TAG, "i == " + i);
            listItem.add(map);
        }


        return listItem;
    }

}
