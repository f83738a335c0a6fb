/*
 * Shows the places found by a text search for the point passed in the fragment arguments, as a
 * ten-per-page list. initMember unpacks that point, binds an adapter to pagePoiList and starts a
 * task that fetches every result page into poiList, which also sets maxPageNum. When the task
 * ends, showPage copies the current page out of poiList into pagePoiList, fills in distances from
 * the searched point and refreshes the list. Tapping a row either returns the place to the calling
 * activity or opens the go-now dialog, depending on NaviQuickPointFgm.isActivate.
 */
package com.briverex.remotecontrol.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.search.core.AMapException;
import com.amap.api.search.poisearch.PoiItem;
import com.amap.api.search.poisearch.PoiPagedResult;
import com.tools.amap.AMapTool;
import com.tools.app.AbsListFgm;
import com.tools.map.Poi;
import com.tools.net.http.HttpTool;
import com.tools.task.AbsTaskHttp;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.NavigationOperate;

import java.util.ArrayList;
import java.util.List;

public class NaviSearchPoiListFgm extends AbsListFgm {

    private static final String TAG = NaviSearchPoiListFgm.class.getSimpleName();
    /**
     * Bound once in initListAdapter to pagePoiList, so it only ever shows the current page.
     */
    protected BaseAdapter listAdapter = null;

    protected AbsTaskHttp<String,String,String> task;

    /**
     * Kept from the last search until onDestroy drops it.
     */
    public PoiPagedResult poiPagedResult;
    /**
     * All collected results; onPreExecute resets it and createPoiList fills it.
     */
    public ArrayList<Poi> poiList = new ArrayList<>();
    /**
     * The one page on screen; showPage refills it from poiList and the adapter reads it by
     * reference.
     */
    public ArrayList<Poi> pagePoiList = new ArrayList<>();
    /**
     * Page count, ten results a page, set by createPoiList; if that returns early the previous
     * value is kept.
     */
    public int maxPageNum;
    /**
     * Zero-based page index that showPage and the page label use; stays 0 unless changed from
     * outside.
     */
    public int pageNumber;

    /**
     * The searched point; its title is the search text and it is the base for computed distances.
     */
    protected Poi poi;

    private RelativeLayout ll_nextpage_container;
    private TextView tx_pageNumber;
    private Button next;

    /*************************************************************
     * abstract methods (override abstract base class method)
     **************************************************************/

    @Override
    protected void initMember() {
        Log.e(TAG,"initMember()");
        Log.e(TAG,"解包()");
        // Arguments may be missing, in which case poi stays null and the task finds nothing.
        Bundle bundle = getArguments();
        if (bundle != null) {
            poi = bundle.getParcelable("poi");
            if (poi != null) {
                Log.e(TAG, "解包():" + poi.getTitle());
                Log.e(TAG, "解包():" + poi.getPoint().toString());
            }
        }

        // The adapter must exist before the task runs, since onPostExecute refreshes it.
        initListAdapter();
        executeTask();
    }

    @Override
    protected void initControl() {
    }

    @Override
    protected void initControlEvent() {
        super.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                Log.i(TAG, " onItemClick: "+position);
                // Position indexes the current page only, not the whole poiList.
                if(pagePoiList !=null && pagePoiList.size()>0 ) {

                    if (position < pagePoiList.size() && pagePoiList.get(position) != null) {
                        // In quick-point mode the place goes back to the caller as
                        // "title,latitude,longitude" under "historyPoint" and the host activity
                        // finishes.
                        if (NaviQuickPointFgm.isActivate){
                            Intent intent = new Intent();
                            intent.putExtra("historyPoint", pagePoiList.get(position).getTitle() + "," + pagePoiList.get(position).getPoint().getLatitude() + ","
                                    + pagePoiList.get(position).getPoint().getLongitude());
                            ui.setResult(Activity.RESULT_OK, intent);
                            ui.finish();
                        }else {
                            // Otherwise the go-now dialog opens with NavigationFgm.myPoint as the
                            // start point.
                            NaviGoNowDialogFgm dialogFragment = NaviGoNowDialogFgm.newInstance(NavigationFgm.myPoint, pagePoiList.get(position));
                            dialogFragment.show(ui.getSupportFragmentManager(), "NaviGoNowDialogFUI");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Log.e(TAG,"onListItemClick()");
        super.onListItemClick(l, v, position, id);
    }


    protected void initListAdapter() {
        listAdapter = new ListAdapter(context, pagePoiList);
        super.setListAdapter(listAdapter);
    }

    protected class ListAdapter extends BaseAdapter {
        private Context context;
        private List<Poi> list;
        private LayoutInflater layoutInflater;

        public ListAdapter(Context context, List<Poi> _list) {
            this.context = context;
            this.list = _list;
            layoutInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return list == null ? 0 : list.size();
        }

        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ViewTag viewTag = null;
            Log.e(TAG,"getView()");

            // Inflates and caches the four text views only for new rows; recycled rows reuse the
            // cached ViewTag.
            if (convertView == null) {

                Log.e(TAG, "convertView == null");
                viewTag = new ViewTag();

                convertView = layoutInflater.inflate(R.layout.navi_search_poi_listfui, null);
                if(convertView == null) {
                    Log.e(TAG,"convertView == null >> return");
                    return null;
                }
                viewTag.poi_item = (TextView) convertView.findViewById(R.id.poi_item);
                viewTag.poi_name = (TextView) convertView.findViewById(R.id.poi_name);
                viewTag.poi_address = (TextView) convertView.findViewById(R.id.poi_address);
                viewTag.poi_distance = (TextView) convertView.findViewById(R.id.poi_distance);
                convertView.setTag(viewTag);
            }else {
                Log.e(TAG,"convertView != null position:"+position);
                viewTag = (ViewTag)convertView.getTag();
            }
            // Row numbers restart at 1 on each page, matching the numbered map markers.
            viewTag.poi_item.setText(""+(position+1));
            viewTag.poi_name.setText(list.get(position).getTitle());
            viewTag.poi_address.setText(list.get(position).getAddress());
            viewTag.poi_distance.setText(""+NavigationOperate.calcRestDistanceString(list.get(position).getDistance()));

            return convertView;
        }
    }

    protected final class ViewTag {
        public Poi poi;
        public TextView poi_item;
        public TextView poi_name;
        public TextView poi_address;
        public TextView poi_distance;
    }

    /**
     * A null view is ignored, so an earlier one is kept; the same holds for the two setters below.
     */
    public void setPageNumTx(TextView view){
        if(view != null){
            this.tx_pageNumber = view;
        }
    }

    public void setBottomContainer(RelativeLayout view){
        if(view != null){
            ll_nextpage_container = view;
        }
    }
    public void setNextBtn(Button view){
        if(view != null){
            this.next = view;
        }
    }

    /**
     * A new task is built for each run, so executeTask can be called again.
     */
    protected void createTask() {
        task = new AbsTaskHttp<String,String,String>(context) {

            @Override
            protected void onPreExecute() {
                NaviSearchPoiListFgm.this.setListShown(false);

                // poiList may have been set to null by clearData.
                if(poiList == null)
                    poiList = new ArrayList<>();
                poiList.clear();

                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                // With no searched point nothing is fetched, and onPostExecute then shows the
                // no-result prompt.
                if(poi != null){
                    poiPagedResult = AMapTool.searchPOI(context,poi.getTitle());
                    if(poiPagedResult != null) {
                        Log.e(TAG, TAG + "poiPagedResult.getPageCount():" + poiPagedResult.getPageCount());
                    }

                    // Fills poiList and maxPageNum, which onPostExecute reads next.
                    int size = createPoiList(poiList, poiPagedResult);
                    Log.e(TAG, "createPullListData count:" + size);
                }
                return null;
            }

            @Override
            protected void onHttpFailed(HttpTool.Error error, Exception e,
                                        int responseCode, byte[] httpResult) {
                Log.e(TAG, "onHttpFailed():error:" + error+",responseCode:"+responseCode);
                HttpOperate.handleHttpFailed(ui, error, e, responseCode);
            }

            @Override
            protected void onPostExecute(String result) {
                NaviSearchPoiListFgm.this.setListShown(true);

                showPage(pageNumber);

                // The label is one-based. With pageNumber 0 and 30 results it reads "1/3", with
                // 19 results "1/2".
                if (tx_pageNumber != null && maxPageNum > 0) {
                    tx_pageNumber.setText(String.format("%d/%d", pageNumber + 1, maxPageNum));
                    if(next !=null) {
                        next.setEnabled(true);
                        next.setBackgroundResource(R.drawable.btn_map_next_selector);
                    }
                }else if((poiList == null || poiList.size() < 1) && ll_nextpage_container != null){
                    ll_nextpage_container.setVisibility(View.GONE);
                }
                super.onPostExecute(result);
            }
        };
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
        // Redraws the current page each time the fragment is shown again.
        if (!hidden) {
            Log.e(TAG, TAG + " pageNumber " + pageNumber);
            showPage(pageNumber);
        }
    }

    protected void executeTask() {
        createTask();
        if(task != null)
            task.execute();
    }

    /**
     * Called from onDestroyView so the task's callbacks do not run against a view that is gone.
     */
    protected void cancelTask() {
        if(task != null)
            task.cancel();
    }

    public void showPage(int pagenum) {
        Log.e(TAG, TAG + " pagenum  " + pagenum);
        // An empty or cleared result shows a prompt and leaves the list as it was.
        if (poiList == null || poiList.isEmpty()) {
            showToast("没搜索到结果，请重试");
            return;
        } else {
            // Copies page pagenum out of poiList into pagePoiList, ten per page, for the adapter
            // to show.
            NavigationOperate.getPagePoi(poiList, pagenum, pagePoiList, 10);

            NavigationOperate.calcDistance(poi, pagePoiList);

            refreshListView(listAdapter);
        }
    }

    private void showToast(String msg) {
        Prompt p = new Prompt(context);
        p.setBackgroundResource(R.drawable.tools_prompt);
        p.setIcon(R.drawable.tools_prompt_warning);
        p.setText(msg);
        p.show();
    }

    /**
     * Walks the result pages from 1 and converts each item to a Poi. A failing page is logged and
     * skipped, and later pages are still read. Checking the limit only before each page means a
     * whole page is added. With 20 items a page, it stops after page 5 at 100 items. maxPageNum is
     * ceiling(size / 10): 95 items give (95 + 9) / 10 = 10 pages. Returns 0 and leaves the list
     * and maxPageNum as they were when either argument is null.
     */
    protected int createPoiList(List<Poi> poiLists, PoiPagedResult poiPagedResult){
        if(poiLists == null || poiPagedResult == null)
            return 0;
        poiLists.clear();

        int page_count = poiPagedResult.getPageCount();
        Log.e(TAG, " PoiPagedResult page count: " + page_count);
        // collect at most about 100 results across pages
        for (int page_num = 1; page_num <= page_count && poiLists.size() < 100; page_num++) {
            try {
                List<PoiItem> tips = poiPagedResult.getPage(page_num);
                if(tips != null){
                    int tips_size = tips.size();
                    for (int j = 0; j < tips_size; j++) {
                        PoiItem tip = tips.get(j);
                        if(tip != null) {
                            Poi poi = PoiTtem2Poi(tip);
                            if(poi != null){
                                poiLists.add(poi);
                            }
                        }
                    }
                }else {
                    Log.e(TAG, "item == null____");
                }
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }
        int size = poiLists.size();
        maxPageNum = (size + 9) / 10;
        Log.e(TAG, " poi items " + size+" ,最大页码 "+maxPageNum);
        Log.e(TAG, TAG+" all " + poiLists.toString());
        return size;
    }

    private Poi PoiTtem2Poi(PoiItem item) {
        if (item == null) {
            return null;
        }
        Poi poi = new Poi(null,null,null,null);
        poi.setTitle(item.getTitle());
        poi.setPoint(item.getPoint());
        // The item's snippet is used as the address shown in the list.
        poi.setAddress(item.getSnippet());
        poi.setDistance(item.getDistance());
        return poi;
    }

    @Override
    public void onDestroyView() {

        cancelTask();

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        clearData();
        super.onDestroy();
    }

    /**
     * Sets the lists to null; later showPage calls then show the prompt, and onPreExecute makes a
     * fresh poiList.
     */
    private void clearData() {
        if (poiList != null) {
            poiList.clear();
            poiList = null;
        }
        if(pagePoiList != null){
            pagePoiList.clear();
            pagePoiList = null;
        }
        if (poiPagedResult != null) {
            poiPagedResult = null;
        }
    }
}
