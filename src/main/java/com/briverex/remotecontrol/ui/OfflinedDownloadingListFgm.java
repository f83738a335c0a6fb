/*
 * Shows the offline-map cities that are queued or downloading, and drives their downloads through
 * shared static state in OfflineMapUI. cityDownloadingMap is the master record, downloadingList is
 * rebuilt from it and backs the list adapter, downloadCityInfo marks the item in flight, and
 * amapManager starts or stops the download. Both lists hold the same CityInfo objects, so a status
 * change made through one shows in the other. Taps and confirmed long presses go through
 * clickDownload, deleteCity, DownloadTaskManager and downloadMap, and downNext starts the next
 * waiting item when one ends. A connectivity receiver registered in onCreate and unregistered in
 * onDestroy stops downloads when the network drops and restarts them when it returns or changes
 * type.
 */
package com.briverex.remotecontrol.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMapException;
import com.tools.app.AbsFgm;
import com.tools.app.AlertDialog;
import com.tools.util.DatetimeUtil;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.adapter.OfflineDownLoadingListAdapter;
import com.briverex.remotecontrol.listener.IListViewListener;
import com.briverex.remotecontrol.sqlite.bean.CityInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OfflinedDownloadingListFgm extends AbsFgm implements IListViewListener {
    private static final String TAG = OfflinedDownloadingListFgm.class.getSimpleName();

    private ListView listView;
    private TextView textView;
    private BaseAdapter listAdapter;
    /**
     * Last active network, refreshed in setUserVisibleHint and on every connectivity broadcast;
     * null when no network is active.
     */
    private NetworkInfo networkInfo;

    /**
     * Rows shown by the adapter; cleared and refilled from cityDownloadingMap rather than
     * replaced, so the adapter keeps working on the same list instance.
     */
    private List<CityInfo> downloadingList = new ArrayList<CityInfo>();
    /**
     * Time of the last accepted tap, used to ignore taps within 500 ms of it.
     */
    private long lastClickTime = 0;
    /**
     * True between onStop and onResume; while set, updateListData rebuilds the list but does not
     * touch the adapter or views.
     */
    private boolean isStop = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.e(TAG, "onSaveInstanceState()");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // mReceiver is built by its field initializer before onCreate runs. It is registered on
        // the hosting activity, so onDestroy must unregister it from that same object.
        if (mReceiver != null) {
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            ui.registerReceiver(mReceiver, mFilter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Log.e(TAG, "savedInstanceState != null");
            // Restores the list only when no item is marked as in flight, which avoids starting a
            // second download on top of a running one.
            if (!OfflineMapUI.cityDownloadingMap.isEmpty() && null == OfflineMapUI.downloadCityInfo) {
                for (Map.Entry<String, CityInfo> entry : OfflineMapUI.cityDownloadingMap.entrySet()) {
                    String cityname = entry.getKey();
                    Log.e(TAG, "onCreateView downloadingList.add cityName:" + cityname);
                    CityInfo offlineMapCity = entry.getValue();
                    if (offlineMapCity != null) {
                        int status = offlineMapCity.getStatus();
                        // Restarts items whose status is 0, 10 or 11, the statuses that
                        // isExistDownloading treats as active. Items with other statuses are
                        // listed without being restarted.
                        if ((status == 0) || (status == 10) || (status == 11)) {
                            downloadMap(cityname, offlineMapCity);
                        }
                        downloadingList.add(offlineMapCity);
                    }
                }
            }
        }
        return inflater.inflate(R.layout.offlined_downloading_view, container, false);
    }

    @Override
    protected void initControl() {
        listView = (ListView) ui.findViewById(R.id.downloading_list);
        textView = (TextView) ui.findViewById(R.id.downloading_default_info);
    }

    @Override
    protected void initControlEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: a tap accepted at 1000 ms sets lastClickTime to 1000; a tap at 1300 ms
                // (300 ≤ 500) is only logged; one at 1600 ms is accepted. Rejected taps do not
                // move lastClickTime.
                if ((DatetimeUtil.getCurrentMilliseconds() - lastClickTime) > 500) {
                    lastClickTime = DatetimeUtil.getCurrentMilliseconds();
                    // With no network the tap does nothing visible, even though it has already
                    // reset the debounce time.
                    if (OfflineMapUI.isNetAvailable(context)) {
                        if ((downloadingList == null) || (downloadingList.size() <= position)) {
                            return;
                        }
                        CityInfo cityItem = downloadingList.get(position);
                        clickDownload(cityItem);
                        // clickDownload may change status labels or remove the item, so the rows
                        // are redrawn after it.
                        listAdapter.notifyDataSetChanged();
                    }
                } else {
                    Log.e(TAG, "lastClickTime:" + lastClickTime + "  currTime:" + DatetimeUtil.getCurrentMilliseconds());
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (OfflineMapUI.isNetAvailable(context)) {
                    // The list can be cleared and refilled between drawing and long-pressing, so
                    // the position may no longer exist.
                    if ((downloadingList == null) || (downloadingList.size() <= position)) {
                        return true;
                    }
                    final CityInfo cityInfo = downloadingList.get(position);
                    Log.e(TAG, "OnItemLongClick OfflineMapStatus-->" + cityInfo.getStatus());

                    // Returning false leaves the long press unconsumed, so a status-1 item gets no
                    // delete dialog.
                    if (cityInfo.getStatus() == 1) {
                        return false;
                    }
                    final String cityName = cityInfo.getCityName();
                    AlertDialog.Builder builder = new AlertDialog.Builder(ui);
                    builder.setTitle("提示");
                    builder.setMessage("你确定删除此项吗？");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    int status = cityInfo.getStatus();
                                    // Items with status 2, 10 or 11 are only dropped from the list
                                    // and the map, and the manager keeps running. Any other status
                                    // goes through deleteCity, which stops the manager and starts
                                    // another item.
                                    if (status == 2
                                            || status == 10
                                            || cityInfo.getStatus() == 11) {
                                        downloadingList.remove(cityInfo);
                                        OfflineMapUI.cityDownloadingMap.remove(cityName);
                                        listAdapter.notifyDataSetChanged();
                                        Prompt.getInstance(context).show(R.drawable.tools_prompt_warning, "删除下载任务  " + cityName);

                                    } else {
                                        deleteCity(cityInfo);
                                    }


                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                            .create().show();
                }
                // The press is consumed even when the network is unavailable and no dialog was
                // shown.
                return true;
            }
        });
    }

    @Override
    protected void initMember() {
        // initAdapter writes to textView and listView, so initControl must have run before this.
        initAdapter(listView, downloadingList);
    }

    @Override
    protected void onStartLoader() {

    }

    @Override
    protected byte[] doInBackgroundLoader() {
        return null;
    }

    @Override
    protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {

    }

    @Override
    public void onResume() {
        Log.e(TAG, "onResume");
        isStop = false;
        // isHomeBack acts as a one-shot flag: the list is refreshed once and the flag is cleared.
        if (OfflineMapUI.isHomeBack) {
            updateListData();
            OfflineMapUI.isHomeBack = false;
        }

        super.onResume();
    }

    @Override
    public void onStop() {
        Log.e(TAG, "onStop");
        isStop = true;
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.e(TAG, "setUserVisibleHint");
        super.setUserVisibleHint(isVisibleToUser);
        // Rebuilds the rows from the map each time the page becomes visible; clearing first keeps
        // entries from being duplicated. Unlike updateListData, this path restarts nothing and
        // does not lock the map.
        if (isVisibleToUser) {
            ConnectivityManager connectMgr = (ConnectivityManager) ui.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectMgr.getActiveNetworkInfo();
            if (null != downloadingList) {
                downloadingList.clear();
            }
            if (!OfflineMapUI.cityDownloadingMap.isEmpty()) {
                for (Map.Entry<String, CityInfo> entry : OfflineMapUI.cityDownloadingMap.entrySet()) {
                    CityInfo offlineMapCity = entry.getValue();
                    downloadingList.add(offlineMapCity);
                }
            }
            listAdapter.notifyDataSetChanged();
            if ((downloadingList == null) || (downloadingList.size() == 0)) {
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Applies a tap according to the item's status. Statuses 2, 3 and 5 start the download, or
     * queue it if another is active. Statuses 10 and 11 are finished off if the manager reports
     * them complete. Status 1 is ignored, and every other status is handed to DownloadTaskManager.
     */
    private void clickDownload(CityInfo cityItem) {
        if (cityItem != null) {
            // The tapped item's status is 2, 3 or 5 in the first branch, so isExistDownloading
            // never counts the item itself there.
            boolean isexistDown = isExistDownloading();
            int currentStatus = cityItem.getStatus();
            switch (currentStatus) {

                case 5://暂停下载
                case 3:
                case 2:
                    // Keeps one active download at a time: a second item is set to status 2 with a
                    // waiting label, which downNext later picks up.
                    if (isexistDown) {
                        cityItem.setStatusName("等待中...");
                        cityItem.setStatus(2);
                    } else {
                        downloadMap(cityItem.getCityName(), cityItem);//开始下载
                    }

                    break;
                case 10:
                case 11:
                    // A complete item leaves both the map and the list, and the first waiting item
                    // starts. Otherwise the user is told the task is still starting.
                    if (OfflineMapUI.checkDownComplete(OfflineMapUI.amapManager, cityItem)) {
                        if (OfflineMapUI.cityDownloadingMap.containsKey(cityItem.getCityName())) {
                            OfflineMapUI.cityDownloadingMap.remove(cityItem.getCityName());
                        }
                        if (downloadingList != null && downloadingList.contains(cityItem)) {
                            downloadingList.remove(cityItem);
                        }
                        downNext(downloadingList);
                    } else {
                        Prompt.getInstance(context).show(R.drawable.tools_prompt_warning, "下载任务启动中  " + cityItem.getCityName());
                    }
                    break;
                case 1:
                    break;
                default:
                    // Reached by status 0 and by any status not listed above.
                    DownloadTaskManager(cityItem);
                    Log.e(TAG, "---- " + cityItem.getCityName() + "currentStatus:" + currentStatus);
                    break;
            }
        }
    }

    /**
     * Removes a city's task, stops the manager and starts another item. The caller must redraw
     * nothing itself, because the adapter is notified here.
     */
    public void deleteCity(CityInfo cityInfo) {

        String city = cityInfo.getCityName();
        // An empty name only shows a prompt; nothing is removed or stopped.
        if (!"".equals(city)) {
            OfflineMapUI.downloadCityInfo = null;
            // This stops whatever the manager is downloading, not only this city's task, which is
            // why another item is restarted below.
            OfflineMapUI.amapManager.stop();

            if (downloadingList.contains(cityInfo)) {
                downloadingList.remove(cityInfo);
            }

            if (OfflineMapUI.cityDownloadingMap.containsKey(city)) {
                OfflineMapUI.cityDownloadingMap.remove(city);
            }

            Prompt.getInstance(context).show(R.drawable.tools_prompt_warning, "删除下载任务  " + city);
            boolean hasDownLoad = false;
            // A status-0 item is preferred because the stop above halted it. Example: after a
            // deletion leaving [C:2, D:0], D is restarted; with [C:2, E:5], no status-0 item
            // exists, so downNext starts C.
            for (CityInfo cityItem : downloadingList) {
                if (cityItem.getStatus() == 0) {
                    hasDownLoad = true;
                    downloadMap(cityItem.getCityName(), cityItem);
                    break;
                }
            }
            if (!hasDownLoad) {
                downNext(downloadingList);
            }
            listAdapter.notifyDataSetChanged();
        } else {
            Prompt.getInstance(context).show(R.drawable.tools_prompt_warning, "城市名为空");

        }
    }

    //下载管理器判断下一条开始下载
    private void downNext(List<CityInfo> list) {

        // Scans in list order and starts only the first item with status 2, or none if the list is
        // null or has no such item.
        if (list != null) {
            for (CityInfo cityitem : list) {
                if (cityitem.getStatus() == 2) {
                    downloadMap(cityitem.getCityName(), cityitem);
                    break;
                }
            }
        }
    }

    /**
     * Starts the manager's download of a city by name, labelling and marking info first when it is
     * given. With no network, only a prompt is shown and info is left untouched.
     */
    public void downloadMap(String cityCode, CityInfo info) {
        if (null == cityCode) {
            return;
        }
        if (!OfflineMapUI.isNetAvailable(context)) {
            Prompt.getInstance(context).show(R.drawable.tools_prompt_warning, "网络未连通，请检查网络！");
        } else {
            if (info != null) {
                int c = info.getCompleteCode();
                // A stored completion of 100 is shown as 0%. Example: 100 gives a label ending in
                // "0%", while 42 gives "42%".
                if (c == 100) {
                    c = 0;
                }
                info.setStatusName("正在下载..." + c + "%");
                // Status 11 and downloadCityInfo are set before the call, so they stay in place if
                // the call throws.
                info.setStatus(11);
                OfflineMapUI.downloadCityInfo = info;
            }
            Log.e(TAG, "downloadMap " + cityCode);
            try {
                boolean result = OfflineMapUI.amapManager.downloadByCityName(cityCode);
                if (result) {
                    Log.e(TAG, " amapManager.downloadByCityName OK " + cityCode);
                    if (null != info) {
                        // Status 0 marks an accepted request. When info is null, as from
                        // DownloadTaskManager and the receiver, the item's status is left as the
                        // caller set it.
                        info.setStatus(0);
                    }
                } else {
                    //暂停下载操作
                    Log.e(TAG, " amapManager.downloadByCityName fail " + cityCode);
                    // On refusal, a placeholder with the name and status 11 is made when no info
                    // was passed, so downloadCityInfo is non-null after any refusal; then the
                    // manager is stopped.
                    if (null == info) {
                        info = new CityInfo();
                        info.setCityName(cityCode);
                        info.setStatus(11);
                    }
                    OfflineMapUI.downloadCityInfo = info;
                    OfflineMapUI.amapManager.stop();
                }
            } catch (AMapException e) {
                e.printStackTrace();
                // After the exception is reported, info keeps the status 11 set above.
                OfflineMapUI.promtAMapException(context, e);
            }
        }
    }


    /**
     * Shows the empty-state text for a null or empty list but never hides it; setUserVisibleHint
     * and updateListData do the hiding.
     */
    protected void initAdapter(final ListView listView, List<CityInfo> list) {
        listAdapter = new OfflineDownLoadingListAdapter(context, list);
        listView.setAdapter(listAdapter);
        if ((list == null) || (list.size() == 0)) {
            textView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns true as soon as any row has status 11, 10 or 0; an empty list gives false.
     */
    public boolean isExistDownloading() {
        boolean isexist = false;
        int n = downloadingList.size();
        for (int i = 0; i < n; i++) {
            CityInfo cityitem = downloadingList.get(i);
            if (cityitem.getStatus() == 11 ||
                    cityitem.getStatus() == 10 ||
                    cityitem.getStatus() == 0) {
                isexist = true;
                break;
            }
        }
        return isexist;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            ui.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    /**
     * For a status-0 item, this pauses it: the first waiting item (status 2) is relabelled, set to
     * 11 and made downloadCityInfo, then the manager is stopped and the item is set to 5. For
     * status 5, 2 or 3 it marks the item 11 and calls downloadMap with null info, so that call
     * does not change the item's status afterwards.
     */
    public void DownloadTaskManager(CityInfo cityInfo) {
        if (cityInfo != null) {
            // Cleared first; it is set again only on the status-0 branch, and only when a waiting
            // item exists.
            OfflineMapUI.downloadCityInfo = null;//将下载的城市置为null
            int type = cityInfo.getStatus();
            String name = cityInfo.getCityName();
            if (type == 0) {
                for (CityInfo c : downloadingList) {
                    if (c.getStatus() == 2) {
                        int c1 = c.getCompleteCode();
                        if (c1 == 100) {
                            c1 = 0;
                        }
                        c.setStatusName("正在下载..." + c1 + "%");
                        c.setStatus(11);
                        OfflineMapUI.downloadCityInfo = c;
                        break;
                    }
                }
                OfflineMapUI.amapManager.stop();
                cityInfo.setStatusName("暂停下载..." + cityInfo.getCompleteCode() + "%");
                cityInfo.setStatus(5);
            } else if (type == 5
                    || type == 2
                    || type == 3) {//开始下载
                cityInfo.setStatusName("正在下载..." + cityInfo.getCompleteCode() + "%");
                cityInfo.setStatus(11);
                listAdapter.notifyDataSetChanged();
                downloadMap(name, null);
            }

        }
    }


    @Override
    public void updateListData() {
        Log.e(TAG, " updateListData");
        if (null != downloadingList) {
            downloadingList.clear();
        }
        // Holds the map's lock while iterating, including during the downloadMap calls made inside
        // the loop.
        synchronized (OfflineMapUI.cityDownloadingMap) {
            if (!OfflineMapUI.cityDownloadingMap.isEmpty()) {
                for (Map.Entry<String, CityInfo> entry : OfflineMapUI.cityDownloadingMap.entrySet()) {
                    CityInfo offlineMapCity = entry.getValue();
                    String cityname = offlineMapCity.getCityName();
                    // Only status 10 is restarted here, whereas onCreateView restarts 0, 10 and
                    // 11.
                    if (offlineMapCity.getStatus() == 10) {
                        Log.e(TAG, "start to download " + cityname);
                        offlineMapCity.setStatusName("正在下载..." + offlineMapCity.getCompleteCode() + "%");
                        downloadMap(cityname, offlineMapCity);
                    }
                    downloadingList.add(offlineMapCity);
                }
            }
        }
        // While stopped, the list is still rebuilt but the adapter is not notified; onResume
        // refreshes again only if isHomeBack is set.
        if (!isStop) {
            Log.e(TAG, "" + TAG + "updateListData listAdapter.notifyDataSetChanged ");
            listAdapter.notifyDataSetChanged();
            if ((downloadingList == null) || (downloadingList.size() == 0)) {
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }

        }
    }

    /*
     * 连接网络改变
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Name of the city paused by a network drop; it is resumed and cleared on the next
        // connected broadcast.
        private String stopCityName = null;
        // Starts at -1, so the first connected broadcast always counts as a type change.
        private int lastNetworkType = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String cityName = "";

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) ui.getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo = connectivityManager.getActiveNetworkInfo();
                // On loss of network, the manager is stopped and the first status-0 row is
                // remembered for resuming. That row keeps status 0; only its label changes.
                if (networkInfo == null || !networkInfo.isAvailable()) {
                    // 检查网络连接，注意网络权限

                    if (!OfflineMapUI.isHomeBack) {

                        Prompt.getInstance(context).show(R.drawable.tools_prompt_warning, "网络未连通，请检查网络！");
                    }

                    OfflineMapUI.amapManager.stop();
                    // Both returns skip the lastNetworkType update, so only connected broadcasts
                    // record a type.
                    for (CityInfo cityitem : downloadingList) {
                        if (cityitem.getStatus() == 0) {
                            Log.e(TAG, " 网络断开 暂停下载" + cityitem.getCityName());
                            stopCityName = cityitem.getCityName();
                            cityitem.setStatusName("未连通");
                            return;
                        }
                    }

                    return;
                }

                Log.e(TAG, "当前网络名称：" + networkInfo.getTypeName()
                        + " type:" + networkInfo.getType());
                // Resuming passes null info, so downloadMap does not refresh this row's label or
                // status, and the type-change check is skipped on this broadcast.
                if (stopCityName != null) {
                    Log.e(TAG, "网络重新连接 继续下载：" + stopCityName);
                    downloadMap(stopCityName, null);
                    stopCityName = null;
                    Prompt.getInstance(context).show(R.drawable.tools_prompt_warning, "网络已连通，恢复下载！");
                } else {
                    // Example: a switch from Wi-Fi to mobile with nothing paused restarts the
                    // first status-0 row; a broadcast with the same type restarts nothing.
                    if (lastNetworkType != networkInfo.getType()) {
                        Log.e(TAG, " 网络状态变化 ");
                        for (CityInfo cityitem : downloadingList) {
                            if (cityitem.getStatus() == 0) {
                                Log.e(TAG, " 网络切换 重新下载" + cityitem.getCityName());
                                cityName = cityitem.getCityName();
                                downloadMap(cityName, null);
                                break;
                            }
                        }
                    }
                }
                lastNetworkType = networkInfo.getType();

            }
        }
    };
}
