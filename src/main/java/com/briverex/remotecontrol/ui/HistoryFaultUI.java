/*
 * Shows the current vehicle's historical fault codes as a paged list with a "load more" footer.
 * initDate starts requestFaultScan, whose async task sends a GetDTCCode query for the current
 * pageIndex and pageSize. On success the page is written to the local history-fault table, the
 * whole table is read back, and updateControlList fills or extends the adapter. The footer's
 * listener advances pageIndex and sets ismore, which moves the busy indicator from a modal dialog
 * to the footer's progress bar and makes the error paths roll pageIndex back. rowCount comes from
 * the response's RowsCount and decides whether the footer stays visible.
 */
package com.briverex.remotecontrol.ui;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tools.app.AbsUI;
import com.tools.app.Config;
import com.tools.app.TitleBar;
import com.tools.app.UIManager;
import com.tools.app.WaitRotateDialog;
import com.tools.bean.BeanTool;
import com.tools.net.http.HttpConfig;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttp;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.adapter.FaultScanAdapter;
import com.briverex.remotecontrol.bean.FaultScanResponseBean;
import com.briverex.remotecontrol.bean.HistoryFaultRequestBean;
import com.briverex.remotecontrol.common.Utils;
import com.briverex.remotecontrol.common.db.HistoryFaultDBManager;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;

import java.util.List;

public class HistoryFaultUI extends AbsUI {

   private static final String TAG = HistoryFaultUI.class.getSimpleName();
   protected TitleBar titleBar;   //标题栏
   /**
    * Holds the most recent request task; each call to requestFaultScan with a non-empty car id
    * replaces it.
    */
   private AbsTaskHttp<String, String, String> taskFaultScan;

   // 车辆编号
   private String carId;
   private ListView listViewScanHistory;

   //页码
   private int pageIndex = 1;

   //页尺寸
   private int pageSize = 10;
   /**
    * Once the footer listener sets it, it stays true, so later requests use the footer instead of
    * the dialog and failures undo the page increment.
    */
   private boolean ismore; // 是否加载更多
   private View loadMoreView;
   private ProgressBar loadMoreProgressBar;
   private TextView loadMoreTextView;
   /**
    * Index the list scrolls to after a page is appended; it grows by pageSize for each extra page.
    */
   private int position = 0;
   private boolean isrefresh = false;
   WaitRotateDialog waitRotateDialog;
   FaultScanAdapter adapter = null;
   /**
    * Total number of rows the server reports for the query, refreshed on every successful
    * response.
    */
   private int rowCount;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      setContentView(R.layout.history_fault_view);
      super.onCreate(savedInstanceState);
   }

   @Override
   protected void initControl() {
      // Makes initMember run the first load.
      isrefresh = true;
      titleBar = new TitleBar();
   }

   @Override
   protected void initControlEvent() {
      instanceView();
   }

   @Override
   protected void initMember() {
      super.addFgm(R.id.titleBar, titleBar);
      if (isrefresh) {
         initDate();
      }

   }

   @Override
   public void onAttachedToWindow() {
      // One project type uses its own title-bar background.
      if (Config.getProjectType() == Config.ProjectType.ChinaPnr) {
         titleBar.setBackground(R.drawable.cpnr_main_titlebar);
      }
      //设置标题
      titleBar.setTitle("历史故障");

      //设置导航按钮可见
      super.setViewVisibility(titleBar.getLeftView(1), true);

      //设置左按钮
      titleBar.getLeftView(1).setOnClickListener(
            new View.OnClickListener() {

               @Override
               public void onClick(View v) {
                  finish();

               }
            });

      super.onAttachedToWindow();
   }

   protected void onResume() {
      Log.i(TAG, "test onResume");
      Log.i(TAG, "test isrefresh-->" + isrefresh);
      super.onResume();
   }

   /**
    * Method: instanceView 
    * @Description: 实例化界面
    */
   private void instanceView() {
      // initDate sends the carId read here, so this must run before the first request.
      carId = String.valueOf(UserOperate.getCurrentObjectId());
      loadMoreView = LayoutInflater.from(this).inflate(
            R.layout.load_more_view, null);
      loadMoreTextView = (TextView) loadMoreView
            .findViewById(R.id.textView_load_more);
      loadMoreProgressBar = (ProgressBar) loadMoreView
            .findViewById(R.id.pgb_loadmore_loading);
      listViewScanHistory = (ListView) findViewById(R.id.listView_scan_history);
      // The footer is added before any adapter is set, which older Android versions require for
      // addFooterView to take effect.
      listViewScanHistory.addFooterView(loadMoreView);
      loadMoreView.setOnClickListener(new LoadMoreListener());
   }

   private void initDate() {
      // The modal dialog is shown only for the first load; load-more requests show their progress
      // in the footer instead.
      if (!ismore) {
         waitRotateDialog = new WaitRotateDialog(ui, R.style.WaitProgressDialog);
         waitRotateDialog.setCanceledOnTouchOutside(false);
         waitRotateDialog.show("正在加载...");
      }

      requestFaultScan(carId, false, false, true, null, null);

   }

   public void requestFaultScan(String carID, boolean isScan,
         final boolean isClearCode, final boolean isScanHistory, String startTime,
         String endTime) {
      Log.e(TAG, "requestFaultScan:carID:" + carID);
      Log.e(TAG, "requestFaultScan:isScanHistory:" + isScanHistory);
      Log.e(TAG, "requestFaultScan:startTime:" + startTime);
      Log.e(TAG, "requestFaultScan:endTime:" + endTime);
      // With an empty car id no task is created.
      if (!("").equals(carID)) {

         taskFaultScan = new AbsTaskHttp<String, String, String>(ui) {

            @Override
            protected String doInBackground(String... params) {
               String readStr = null;
               // Only the history query is built; with isScanHistory false no request is sent and
               // the result is null.
               if (isScanHistory) {
                  HistoryFaultRequestBean dtcBean = new HistoryFaultRequestBean();
                  dtcBean.setFunType("GetDTCCode");
                  dtcBean.setObjectID(carID);
                  dtcBean.setTypeId("2");
                  dtcBean.setPageIndex(pageIndex);
                  dtcBean.setPageSize(pageSize);
                  String dtc_path = BeanTool.toURLEncoder(
                        dtcBean, HttpRam.getUrlcharset());
                  Log.e(TAG, "dtc_path:" + dtc_path);
                  String dtc_url = HTTPURL.getFault_scan() + dtc_path;
                  Log.e(TAG, "dtc_url:" + dtc_url);

                  // A fresh config for each request gives a 10 s connect timeout and a 20 s read
                  // timeout.
                  HttpConfig httpConfig = new HttpConfig();
                  httpConfig.setConnectTimeout(10000);
                  httpConfig.setReadTimeout(20000);
                  http.setConfig(httpConfig);
                  byte[] state = http.doGet(dtc_url);
                  // The response bytes are converted from the server text charset to the local
                  // charset before JSON parsing.
                  readStr = Charset.convertString(
                        state, HttpRam.getTextcharset(),
                        HttpRam.getLocalcharset());
               }
               return readStr;
            }

            @Override
            protected void onPostExecute(String result) {
               Log.e(TAG, "onPostExecute:result:" + result);
               // Whichever indicator this request showed is cleared before the result is examined,
               // on every path including the timeout return below.
               if (!ismore) {
                  waitRotateDialog.cancel();
               } else {
                  loadMoreTextView.setText("加载更多.");
                  loadMoreProgressBar.setVisibility(View.GONE);
               }
               ErrorMsgBean errorMsgBean = HttpOperate.getErrorMsg(ui, result);
               if (errorMsgBean != null) {
                  Log.e(TAG, "Err:" + errorMsgBean.getErr());
                  Log.e(TAG, "Msg:" + errorMsgBean.getMsg());

                  switch (errorMsgBean.getErr()) {
                  case 1:// 成功

                     // On success the total row count and the PageData array are both read from
                     // the same JSON text.
                     rowCount = getCountCode(result);
                     JSONObject jsonObject = JSON.parseObject(result);
                     JSONArray jsonArray = jsonObject.getJSONArray("PageData");
                     if (isScanHistory) {
                        // 显示历史故障列表
                        // 更新适配器
                        List<FaultScanResponseBean> history = getHistoryList(jsonArray);
                        if (history != null) {
                           updateControlList(history);
                        } else {
                           // 没有取到故障数据
                           Prompt.getInstance(ui).show(
                                 R.drawable.tools_prompt_error,
                                 ui.getResources()
                                       .getString(
                                             R.string.get_data_fail));
                           loadMoreView.setVisibility(View.GONE);
                        }
                     }

                     break;
                  // Code 100 means the session check timed out. One project type closes every UI
                  // and marks the user logged out, and the others hand off to
                  // LoginOperate.timeoutHandle; the return skips super.onPostExecute.
                  case 100:
                     // 超时验证码校验超时
                     if (Config.getProjectType() == Config.ProjectType.ChinaPnr) {
                        UIManager.getInstance().finishAll();
                        LoginOperate.setLoginSuccesssed(false);
                     } else {
                        LoginOperate.timeoutHandle(context);
                     }
                     return;// 退出
                  default:
                     HttpOperate.handleResultHttpError(ui, errorMsgBean.getErr());
                     // Rolling pageIndex back means the next footer tap requests the same page
                     // again.
                     if (ismore) {
                        pageIndex = pageIndex - 1;
                     }
                     break;
                  }
               }
               super.onPostExecute(result);
            }

            @Override
            protected void onHttpFailed(HttpTool.Error cause, Exception e, int responseCode,
                  byte[] data) {
               HttpOperate.handleHttpFailed(ui, cause, e, responseCode);
               if (!ismore) {
                  waitRotateDialog.cancel();
               } else {
                  // As with server errors, a failed load-more request undoes the page increment so
                  // the page can be retried.
                  pageIndex = pageIndex - 1;
                  loadMoreTextView.setText("加载更多.");
                  loadMoreProgressBar.setVisibility(View.GONE);
               }

            }
         };
         taskFaultScan.execute("");
      }

   }

   /**
    * Method：updateControlList 
    * @Description: 更新适配器
    * @param list
    */
   public void updateControlList(List<FaultScanResponseBean> list) {

      // The first page creates the adapter. Later pages append the receive times that the table
      // holds beyond those shown, since addHistoryFault keeps the earlier pages' rows.
      if (adapter == null) {
         adapter = new FaultScanAdapter(this, list);
         listViewScanHistory.setAdapter(adapter);
      } else {
         // Example: with 10 rows shown and 20 now in the table, subList(10, 20) appends the second
         // page's rows.
         adapter.AddAll(list.subList(adapter.getCount(), list.size()));
         adapter.notifyDataSetChanged();
      }

      // After page 2, position is 10, so the list jumps to the first row of the page just added.
      if (ismore) {
         position = position + pageSize;
         listViewScanHistory.setSelection(position);
      }

      // 还有未加载的记录时显示"加载更多"
      if ((rowCount - (pageIndex * pageSize)) > 0) {
         loadMoreView.setVisibility(View.VISIBLE);
      } else {
         loadMoreView.setVisibility(View.GONE);
      }

   }

   /**
    * Method:getHistoryList 
    * @Description: 获取历史故障列表
    * @param jsonArray
    * @return
    */
   public List<FaultScanResponseBean> getHistoryList(JSONArray jsonArray) {
      List<FaultScanResponseBean> list = null;
      // A missing or empty PageData array returns null; the caller then reports a data failure and
      // hides the footer.
      if (jsonArray != null && jsonArray.size() > 0) {
         list = JSON.parseArray(jsonArray.toJSONString(), FaultScanResponseBean.class);
         addHistoryFault(list);
         // The returned list is the whole table after the insert, not just this page, so the
         // adapter can take the rows past its own count.
         list = queryHistoryFault();
      }
      return list;
   }

   /**
    * Method: deleteHistoryFaultAll 
    * @Description: 删除数据库表的所有故障
    */
   private void deleteHistoryFaultAll() {
      HistoryFaultDBManager hdb = new HistoryFaultDBManager(ui);
      hdb.deleteAll();
      hdb.closeDB();
   }

   /**
    * Method: addHistoryFault 
    * @Description: 将最新故障添加到数据库
    * @param lists
    */
   private void addHistoryFault(List<FaultScanResponseBean> lists) {
      // 添加数据库
      HistoryFaultDBManager hdb = new HistoryFaultDBManager(ui);
      // The first page clears the table; later pages add to it.
      if (pageIndex == 1) {
         hdb.deleteAll();
      }
      for (int i = 0; i < lists.size(); i++) {
         // Each stored row keeps only the type, error code and content, with the receive time
         // reformatted by Utils before storage.
         FaultScanResponseBean bean = new FaultScanResponseBean();
         bean.setTypeId(lists.get(i).getTypeId());
         bean.setErrorCode(lists.get(i).getErrorCode());
         bean.setContent(lists.get(i).getContent());
         bean.setRcvTime(Utils.formatDateTimeForString(lists.get(i).getRcvTime()));
         hdb.add(bean);
      }
      hdb.closeDB();
   }

   /**
    * Method: queryHistoryFault 
    * @Description: 查询数据库最新故障
    * @return
    */
   private List<FaultScanResponseBean> queryHistoryFault() {
      // Opens a manager for each call and closes it after reading all rows.
      HistoryFaultDBManager hdb = new HistoryFaultDBManager(ui);
      List<FaultScanResponseBean> list = hdb.query();
      hdb.closeDB();
      return list;
   }

   public int getCountCode(String result) {
      int count = 0;
      // An empty response counts as zero rows; otherwise RowsCount is read from the top-level
      // object.
      if (("").equals(result)) {
      } else {
         JSONObject jsonObject = JSON.parseObject(result);
         if (jsonObject != null)
            count = jsonObject.getIntValue("RowsCount");
         Log.e("HistoryFaultActivity", "getCountCode:" + count);
      }
      return count;
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
   }

   @Override
   protected void onStartLoader() {
   }

   @Override
   protected byte[] doInBackgroundLoader() {
      return null;
   }

   @Override
   protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {
   }

   /**
    *<pre>
    *功能说明：加载更多.
    *</pre>
    */
   class LoadMoreListener implements View.OnClickListener {

      @Override
      public void onClick(View v) {
         Log.i(TAG, "test LoadMoreListener...");
         // A visible footer progress bar marks a request in flight, so repeated taps cannot
         // advance pageIndex twice.
         if (loadMoreProgressBar.getVisibility() == View.VISIBLE) {
            return;
         }
         loadMoreTextView.setText("正在加载中...");
         loadMoreProgressBar.setVisibility(View.VISIBLE);
         // pageIndex is raised before the request, and the error and failure handlers lower it
         // again.
         pageIndex = pageIndex + 1;
         ismore = true;
         initDate();
      }
   }

}
