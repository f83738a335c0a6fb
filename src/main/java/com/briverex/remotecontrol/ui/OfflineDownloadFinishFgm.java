/*
 * Lists the offline map cities that the shared AMap offline manager on OfflineMapUI reports as
 * downloaded. A tap on a city with an available update asks to update it, and a long press asks to
 * delete it. Each resume clears downloadList in place and rebuilds it from the manager, asking the
 * manager per city about updates, then refreshes the adapter and the empty-list text. Updates and
 * deletions coordinate through OfflineMapUI's static cityDownloadingMap and downloadCityInfo: a
 * city is either set as downloadCityInfo with the manager stopped, or queued in the map with a
 * waiting status.
 */
package com.briverex.remotecontrol.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.tools.app.AbsFgm;
import com.tools.app.AlertDialog;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.adapter.OfflineDownloadFinishAdapter;
import com.briverex.remotecontrol.sqlite.bean.CityInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineDownloadFinishFgm extends AbsFgm
{

    private static final String TAG = OfflineDownloadFinishFgm.class.getSimpleName();

    /**
     * The adapter is built on this same list instance, so updateUI and deleteCity change it in
     * place; assigning a new list would leave the adapter showing the old one.
     */
    private List<CityInfo> downloadList = new ArrayList<CityInfo>();

    private ListView listView;
    private TextView textView;
    private BaseAdapter listAdapter;

    /**
     * Holds the last result of updateOfflineCityByName; it is only read inside updateCity's loop.
     */
    private boolean update = false;

    /**
     * City names whose manager check returned true; updateCity clears and refills it on each
     * rebuild.
     */
    public Map<String, Boolean> updateMap = new HashMap<String, Boolean>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.e(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        return inflater.inflate(R.layout.offlined_download_finish_view, container, false);
    }

    @Override
    protected void onStartLoader()
    {
    }

    @Override
    protected byte[] doInBackgroundLoader()
    {
        return null;
    }

    @Override
    protected void onFinishedLoader(Loader<byte[]> loader, byte[] data)
    {
    }

    @Override
    protected void initControl()
    {
        listView = (ListView) ui.findViewById(R.id.download_finish_list);
        textView = (TextView) ui.findViewById(R.id.download_finish_default_info);
    }

    @Override
    protected void initControlEvent()
    {
        // 点击更新
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {
                // The position indexes downloadList directly. Only cities flagged for update open
                // a dialog; taps on other rows do nothing.
                CityInfo cityInfo = downloadList.get(position);
                if (cityInfo == null)
                {
                    Log.e(TAG, "error. downloadList.get(" + position + ")  cityInfo==null");
                    return;
                }
                if (cityInfo.isUpdate())
                {
                    if (cityInfo.getCityName() == null)
                    {
                        Log.e(TAG, "error. downloadList.get(" + position + ")  cityInfo.getCityName()==null");
                        return;
                    }
                    showDialog(ui, cityInfo, 0);
                    // The dialog does not block, so this refresh runs right after it appears,
                    // before the user chooses.
                    listAdapter.notifyDataSetChanged();

                }

            }

        });

        // 长点击删除
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                CityInfo cityInfo = downloadList.get(position);
                // Any row can be deleted; returning true consumes the long press so the click
                // listener does not also fire.
                showDialog(ui, cityInfo, 1);
                return true;
            }
        });
    }

    @Override
    protected void initMember()
    {
        // The adapter is bound to the shared downloadList; its contents are filled in by updateUI.
        initAdapter(listView, downloadList);
        if (downloadList != null)
        {
            Log.i(TAG, "test downloadList-->" + downloadList.size());
        }

    }

    @Override
    public void onResume()
    {
        Log.e(TAG, "onResume");
        super.onResume();
        // The list is rebuilt on every resume, so downloads or removals made elsewhere show up
        // when the page returns.
        updateUI();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        Log.e(TAG, "setUserVisibleHint");
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 显示对话框
     * 
     * @param ui
     * @param cityInfo
     * @param type
     *            0表示更新 ，1 表示删除
     */
    private void showDialog(Context ui, CityInfo cityInfo, int type)
    {
        // type 0 asks to update and any other value asks to delete. The values are copied into
        // final locals because the button listener is an anonymous class.
        if (cityInfo == null || ui == null)
        {
            return;
        }
        final CityInfo cInfo = cityInfo;
        final int dialogType = type;
        String cityName = cityInfo.getCityName();
        String title = "";
        if (type == 0)
        {
            title = "你确定要更新" + cityName + "的离线地图吗？";
        }
        else
        {
            title = "你确定要删除" + cityName + "的离线地图吗？";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(ui);
        builder.setTitle("提示");
        builder.setMessage(title);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (dialogType == 0)
                {
                    downloadMap(cInfo);
                }
                else
                {
                    deleteCity(cInfo);
                }
                // After either action the empty-list text is toggled; an update leaves the list
                // unchanged, while a delete may have emptied it.
                if (downloadList == null || downloadList.isEmpty())
                {
                    textView.setVisibility(View.VISIBLE);
                }
                else
                {
                    textView.setVisibility(View.GONE);
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        }).create().show();
    }

    private void updateUI()
    {
        if (downloadList == null)
        {
            downloadList = new ArrayList<CityInfo>();
        }
        // Cleared before refilling so entries from the previous resume do not pile up; each city's
        // list index becomes its id.
        downloadList.clear();
        // Each entry is rebuilt from the manager's downloaded-city list. Its update flag is first
        // copied from updateMap by city name, then refreshed by updateCity below.
        List<OfflineMapCity> list = OfflineMapUI.amapManager.getDownloadOfflineMapCityList();
        int listSize = list.size();
        Log.e(TAG, " listSize " + listSize);
        OfflineMapCity obj;
        for (int i = 0; i < listSize; i++)
        {
            obj = list.get(i);
            CityInfo cityInfo = new CityInfo(i, obj.getCity(), obj.getCode(), "");
            if (updateMap.containsKey(cityInfo.getCityName()))
            {
                cityInfo.setUpdate(updateMap.get(cityInfo.getCityName()));
            }
            downloadList.add(cityInfo);
        }
        updateCity();

        if (listAdapter != null)
        {
            Log.e(TAG, "listAdapter.notifyDataSetChanged");
            listAdapter.notifyDataSetChanged();
        }

        // downloadList cannot be null here because it was created above if needed.
        if (downloadList == null || downloadList.size() == 0)
        {
            textView.setVisibility(View.VISIBLE);
        }
        else
        {
            textView.setVisibility(View.GONE);
        }
    }

    public void downloadMap(CityInfo cityInfo)
    {
        if (cityInfo != null)
        {
            // An empty cityDownloadingMap means nothing is queued: the city gets status 11 with
            // its percent label, becomes OfflineMapUI.downloadCityInfo, and the manager is
            // stopped. Otherwise the user is told the city is waiting and it is queued with type
            // 2.
            int num = OfflineMapUI.cityDownloadingMap.size();
            if (num == 0)
            {
                cityInfo.setStatusName("正在下载..." + cityInfo.getCompleteCode() + "%");
                cityInfo.setStatus(11);
                OfflineMapUI.downloadCityInfo = cityInfo;
                OfflineMapUI.amapManager.stop();
            }
            else
            {
                Prompt.getInstance(context).show(R.drawable.tools_prompt_warning, cityInfo.getCityName() + "  正在等待更新");
                addDownloadingList(cityInfo.getCityName(), 2);
            }
        }
    }

    public void addDownloadingList(String cityName, int type)
    {
        Log.d(TAG, "addDownloadingList cityName:" + cityName);
        // Searches the manager's full city list, not just downloaded cities, for an exact match on
        // getCity; a missing match only shows a warning.
        List<OfflineMapCity> list = OfflineMapUI.amapManager.getOfflineMapCityList();
        OfflineMapCity info = null;
        for (OfflineMapCity city : list)
        {
            if (city.getCity().equals(cityName))
            {
                info = city;
                break;
            }
        }

        if (info == null)
        {
            Prompt.getInstance(context).show(R.drawable.tools_prompt_warning, "获取城市信息失败!");
        }
        else
        {
            // Converts bytes to megabytes and formats with two decimals and at least one integer
            // digit; for example, 1,572,864 bytes → 1.5 → "1.50".
            float scale = (float) info.getSize() / 1024 / 1024;
            DecimalFormat fnum = new DecimalFormat("##0.00");
            String filesize = fnum.format(scale);
            CityInfo item = new CityInfo();
            item.setCityName(info.getCity().trim());
            item.setCompleteCode(info.getcompleteCode());
            item.setCityCode(info.getCode());
            item.setFilesize(filesize);
            // type 1 queues the city with status 0 and a "downloading" label; any other type uses
            // status 2 and a "waiting" label.
            if (type == 1)
            {
                item.setStatusName("正在下载...");
                item.setStatus(0);
            }
            else
            {
                item.setStatusName("等待中...");
                item.setStatus(2);
            }
            // Keyed by the untrimmed cityName while the item stores the trimmed name; an existing
            // entry with the same key is replaced.
            OfflineMapUI.cityDownloadingMap.put(cityName, item);
        }
    }

    public void updateCity()
    {
        try
        {
            // updateMap is rebuilt from scratch so cities that no longer qualify drop out.
            if (updateMap != null)
            {
                updateMap.clear();
            }
            if (downloadList != null && downloadList.size() > 0)
            {
                int downlistSize = downloadList.size();
                for (int i = 0; i < downlistSize; i++)
                {
                    CityInfo cityInfo = downloadList.get(i);
                    String city = cityInfo.getCityName();
                    // Each city's flag is overwritten with the manager's result, replacing the
                    // value updateUI copied from updateMap. If an exception stops the loop, it is
                    // only printed, and the remaining cities keep their copied flags.
                    update = OfflineMapUI.amapManager.updateOfflineCityByName(city);
                    Log.e(TAG, "city can update-->" + update);
                    cityInfo.setUpdate(update);
                    if (update)
                    {
                        updateMap.put(city, update);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void deleteCity(CityInfo cityInfo)
    {
        if (cityInfo == null)
            return;
        String city = cityInfo.getCityName();
        if (!"".equals(city))
        {
            // Removes the city from the manager first, then from the local list; contains and
            // remove use CityInfo's equality.
            OfflineMapUI.amapManager.remove(city);
            if (downloadList.contains(cityInfo))
            {
                downloadList.remove(cityInfo);
            }
            Prompt.getInstance(context).show(R.drawable.tools_prompt_warning, "删除离线地图 " + cityInfo.getCityName());
            // After a delete, the first queued entry with status 0 becomes downloadCityInfo with
            // status 11, and the manager is stopped; break limits this to one entry. HashMap
            // iteration order is unspecified, so when several entries have status 0 the one picked
            // is arbitrary.
            for (Map.Entry<String, CityInfo> entry : OfflineMapUI.cityDownloadingMap.entrySet())
            {
                final String cityN = entry.getKey();
                final CityInfo downloadingInfo = entry.getValue();
                Log.e(TAG, "cityN" + cityN + "  getStatus:" + downloadingInfo.getStatus());
                if (downloadingInfo.getStatus() == 0)
                {
                    downloadingInfo.setStatusName("正在下载..." + downloadingInfo.getCompleteCode() + "%");
                    downloadingInfo.setStatus(11);
                    OfflineMapUI.downloadCityInfo = downloadingInfo;
                    OfflineMapUI.amapManager.stop();
                    break;
                }
            }

            // listAdapter is used without a null check, so initAdapter must have run before any
            // delete.
            listAdapter.notifyDataSetChanged();
            if (downloadList == null || downloadList.size() == 0)
            {
                textView.setVisibility(View.VISIBLE);
            } else
            {
                textView.setVisibility(View.GONE);
            }
        }
        else
        {
            Prompt.getInstance(context).show(R.drawable.tools_prompt_warning, "城市名为空");
        }
    }




    /**
     * The parameters shadow the fields of the same names; the adapter receives the list passed in,
     * which initMember makes the shared downloadList.
     */
    protected void initAdapter(ListView listView, List<CityInfo> downloadList)
    {
        listAdapter = new OfflineDownloadFinishAdapter(context, downloadList);
        listView.setAdapter(listAdapter);
        if (downloadList == null || downloadList.size() == 0)
        {
            textView.setVisibility(View.VISIBLE);
        }
        else
        {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop()
    {
        Log.e(TAG, "onStop");
        super.onStop();
    }

}
