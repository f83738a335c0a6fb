/*
 * Lists contact numbers fetched from the server for the current object. initMember builds an HTTP
 * task with createTask and runs it. The list is hidden while the background step sends a GET
 * request carrying the session id. onPostExecute then checks the Err code, parses PageData into
 * list and hands it to a CallingAdapter through getDataView. Failures show a retry message and go
 * to HttpOperate, while an Err of 100 goes to the timeout handler instead; the task is kept in a
 * field so onDestroyView can cancel it.
 */
package com.briverex.remotecontrol.ui;

import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tools.app.AbsListFgm;
import com.tools.app.Config;
import com.tools.bean.BeanTool;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttp;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.adapter.CallingAdapter;
import com.briverex.remotecontrol.http.bean.Call1Bean;
import com.briverex.remotecontrol.http.bean.Call2Bean;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;

import java.util.ArrayList;
import java.util.List;

public class CallListFgm extends AbsListFgm {
    public final static String TAG = CallListFgm.class.getSimpleName();

    protected AbsTaskHttp<String, String, String> task;
    protected List<Call2Bean> listBean = new ArrayList<Call2Bean>();
    private CallingAdapter callingAdapter;

    /**
     * Filled from PageData on success and read by getDataView; it starts empty, so no adapter is
     * set until a response arrives.
     */
    protected List<Call2Bean> list = new ArrayList<Call2Bean>();

    @Override
    protected void initControl() {

        // A background resource of 0 and a transparent cache colour keep the list from drawing its
        // own background behind the rows.
        super.getListView().setBackgroundResource(0);
        super.getListView().setCacheColorHint(getResources().getColor(R.color.transparent));
        super.getListView().setDivider(getResources().getDrawable(
                R.drawable.login_line));
        super.getListView().setFocusable(false);//没有焦点！获取焦点的话会显示被点击的焦点的背景图！
    }

    @Override
    protected void initControlEvent() {

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
            }
        });
    }

    @Override
    protected void initMember() {

        createTask(); // 创建任务 并执行任务
        // createTask only builds the task; it is run here once per initMember.
        if (task != null) {
            task.execute();
        }
    }

    /**
     * 把list中的数据放到adapter中
     */
    private void getDataView() {
        // A null or empty list sets no adapter, so callingAdapter stays null when a first load
        // brings no data.
        if (list != null && list.size() > 0) {
            callingAdapter = new CallingAdapter(getActivity(), list);
            super.setListAdapter(callingAdapter);
        }
    }

    /**
     * 创建一个task，处理网络连接逻辑
     */
    protected void createTask() {

        task = new AbsTaskHttp<String, String, String>(context) { // 使用context即可
            @Override
            protected void onPreExecute() {
                // The list stays hidden while the request runs and is shown again in
                // onPostExecute.
                CallListFgm.this.setListShown(false);
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... param) {
                Log.e(TAG, "doInBackground()");

                Call1Bean call1Bean = new Call1Bean();
                call1Bean.setFunType("getContactNumberByItemID");
                // The current object id from UserOperate selects whose numbers are requested;
                // TelType and ItemID are fixed request values.
                int currentObjectId = UserOperate.getCurrentObjectId();
                Log.i(TAG, "currentObjectId---" + currentObjectId);
                call1Bean.setObjectId(String.valueOf(currentObjectId));
                call1Bean.setTelType("3");
                call1Bean.setItemID(Config.getProjectTypeCode());
                // The stored session id is attached so the request runs within the current
                // session.
                http.setSessionId(HttpRam.getSessionId());
                String call_parame = BeanTool.toURLEncoder(call1Bean,
                        HttpRam.getUrlcharset());
                String url = HTTPURL.getOnekeycall()
                        + call_parame;
                Log.e(TAG, ("url:" + url));

                byte[] data = http.doGet(url);
                // Bytes are converted from the server text charset to the local charset.
                String newData = Charset
                        .convertString(data, HttpRam.getTextcharset(), HttpRam.getLocalcharset());

                Log.e(TAG, ("result:" + newData));

                return newData;
            }

            @Override
            protected void onHttpFailed(HttpTool.Error error, Exception e, int responeCode,
                                        byte[] out) {
                Log.e(TAG, ("onHttpFailed():error:" + error + ",responseCode:" + responeCode));
                // Network and HTTP errors are handed to HttpOperate.
                HttpOperate.handleHttpFailed(ui, error, e, responeCode);
            }

            @Override
            protected void onPostExecute(final String result) {
                Log.e(TAG, ("onPostExecute():result:" + result));

                boolean isResultSuccessed = false;
                // The list is shown again before any branch, including the timeout return.
                CallListFgm.this.setListShown(true);

                // HttpOperate reads the Err and Msg fields; a null result skips parsing and is
                // treated as a failure below.
                final ErrorMsgBean msgBean = HttpOperate.getErrorMsg(ui, result); // 处理返回的Err和Msg

                if (msgBean != null) {
                    Log.e(TAG, ("Err:" + msgBean.getErr()));
                    Log.e(TAG, ("Msg:" + msgBean.getMsg()));

                    int n = msgBean.getErr();
                    /*when 1  resove json*/
                    if (n == 1) {
                        // Err 1 counts as success even when PageData is absent; in that case list
                        // keeps its earlier contents and no failure text appears.
                        isResultSuccessed = true;

                        JSONObject object = JSON.parseObject(result);
                        JSONArray array = object.getJSONArray("PageData");
                        if (array != null) {
                            int length = array.size();
                            Log.e(TAG, ("jsonArray size:" + length));
                            list = JSON.parseArray(array.toJSONString(), Call2Bean.class);

                        }
                    } else if (n == 100) {
                        //超时处理
                        HttpOperate.handleTimeout(context);
                        // The timeout return skips adapter setup, the failure text and the base
                        // onPostExecute.
                        return;
                    }
                }

                getDataView();
                // refreshListView receives the adapter built in getDataView, an earlier one, or
                // null if none was ever built.
                refreshListView(callingAdapter);

                // 加载失败时显示提示
                if (!isResultSuccessed) {
                    // Any Err other than 1, or a missing msgBean, sets the retry text and passes
                    // msgBean, possibly null, to HttpOperate.
                    setEmptyText("获取失败，请重试。");
                    HttpOperate.handleResultHttpError(ui, msgBean);
                }

                Log.e(TAG, ("onPostExecute(end):isResultSuccessed:" + isResultSuccessed));
                super.onPostExecute(result);
            }

        };
    }

    @Override
    public void onDestroyView() {
        // The running request is cancelled before the view is torn down, since onPostExecute
        // touches the list view and its adapter.
        if (task != null) {
            task.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
