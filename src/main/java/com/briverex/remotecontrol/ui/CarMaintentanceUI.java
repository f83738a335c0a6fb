/*
 * Shows the maintenance reminder for one car and links to booking and rebooking screens. Each
 * onResume resolves the car's object id, then starts two HTTP tasks: one fetches a service phone
 * number into telephoneNumber, and the other shows a wait message while it fetches maintenance
 * records. Those records fill the text views and decide whether the bottom buttons are shown. The
 * click handlers read telephoneNumber and remindMaintenanceInfos, which the tasks set in
 * onPostExecute on the UI thread. The title bar's right button opens the shared PopupSingle car
 * picker, and choosing a car reloads the screen.
 */
package com.briverex.remotecontrol.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.tools.app.AbsUI;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttp;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.bean.RemindMaintenanceInfo;
import com.briverex.remotecontrol.bean.ResultInfo;
import com.briverex.remotecontrol.common.Utils;
import com.briverex.remotecontrol.http.bean.Call1Bean;
import com.briverex.remotecontrol.http.bean.Call2Bean;
import com.briverex.remotecontrol.http.bean.CarMaintenance1Bean;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.operate.CarOperate;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.PopupSingle;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.sqlite.bean.CarInfo;

import java.util.List;

public class CarMaintentanceUI extends AbsUI implements View.OnClickListener {
    public static final String Extra_ID = "id";
    private static final String TAG = CarMaintentanceUI.class.getSimpleName();
    public static final int STARTTIME = 0;
    public static final int ENDTIME = 1;
    public static int flag = 0;

    protected static AbsUI carMaintentanceUI = null;

    private FrameLayout mContentFrameLayout;
    private View mRemindView;
    private TextView mRemindNowFuelTextView;
    private TextView mRemindViewLastMileageTextView;
    private TextView mRemindViewLastTimeTextView;
    private TextView mRemindViewNextFuelTextView;
    private TextView mRemindViewFuelTextView;
    private TextView mRemindViewProjectTextView;//保养项目
    private String telephoneNumber = "";
    protected TitleBar titleBar;
    private String url = "";

    /**
     * -1 means no car has been resolved yet; initData overwrites it on every resume before either
     * task reads it.
     */
    private int objectId = -1;
    String procItemIds = "";
    int controlType = 5;
    boolean notice = false;

    /**
     * Holds the latest reminder request; each initRemind replaces it with a new task rather than
     * reusing it.
     */
    RemindTaskManager mrRemindTaskManager = null;

    View telephone_bookingView;
    View maintanView;
    View rightMenu;

    /**
     * Reminder records from the last successful reminder response. Mileage figures come from the
     * last element and Isalready from the first; it stays null until a response with err 1
     * arrives.
     */
    List<RemindMaintenanceInfo> remindMaintenanceInfos = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base class onCreate runs.
        setContentView(R.layout.ui_car_maintentance);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initControl() {
        titleBar = new TitleBar();
        mContentFrameLayout = (FrameLayout) findViewById(R.id.frameLayout_dravingstates_content);

        // The reminder view is inflated without a parent and then added to the frame, so its own
        // layout params are not applied against the frame.
        mRemindView = LayoutInflater.from(context).inflate(R.layout.draving_maintenance_remind_view, null);
        mContentFrameLayout.addView(mRemindView);
        mRemindNowFuelTextView = (TextView) mRemindView.findViewById(R.id.textView_now_fuel_content);
        mRemindViewLastMileageTextView = (TextView) mRemindView.findViewById(R.id.textView_last_mileage_content);
        mRemindViewLastTimeTextView = (TextView) mRemindView.findViewById(R.id.textView_last_time_content);
        mRemindViewNextFuelTextView = (TextView) mRemindView.findViewById(R.id.textView_next_fuel_content);
        mRemindViewFuelTextView = (TextView) mRemindView.findViewById(R.id.textView_remaining_fuel_content);
        mRemindViewProjectTextView = (TextView) mRemindView.findViewById(R.id.textView_remaining_project_content);//保养项目

        telephone_bookingView = mRemindView.findViewById(R.id.button_telephone_booking);
        maintanView = mRemindView.findViewById(R.id.button_have_to_maintan);
    }

    @Override
    protected void initControlEvent() {
        telephone_bookingView.setOnClickListener(this);

        maintanView.setOnClickListener(this);
    }

    @Override
    protected void initMember() {
        // Places the TitleBar fragment into the R.id.titleBar container; the title bar is
        // configured later in onAttachedToWindow.
        super.addFgm(R.id.titleBar, titleBar);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the data after returning from the booking or
        // rebooking screen, or after a car is picked.
        initData();
    }

    public void initData() {
        // 车的id
        objectId = ui.getIntent().getIntExtra(Extra_ID, UserOperate.getCurrentObjectId());

        //获取电话
        getPhoneNum();

        // Both requests run concurrently, so telephoneNumber may still be empty when the reminder
        // data is already shown.
        initRemind();
    }

    private void showBottom() {
        // Guards against calls made before initControl has looked the buttons up.
        if (null != telephone_bookingView && null != maintanView) {
            telephone_bookingView.setVisibility(View.VISIBLE);

            maintanView.setVisibility(View.VISIBLE);
        }
    }

    private void hideBottom() {
        if (null != telephone_bookingView && null != maintanView) {
            // INVISIBLE rather than GONE keeps the buttons' space in the layout.
            telephone_bookingView.setVisibility(View.INVISIBLE);

            maintanView.setVisibility(View.INVISIBLE);
        }
    }

    private void initRemind() {
        Log.e(TAG, "initRemind");
        // Re-reads the intent with -1 as the default, so objectId from initData is replaced only
        // when an explicit id was passed.
        int objId = ui.getIntent().getIntExtra(Extra_ID, -1);
        Log.e(TAG, "objId" + String.valueOf(objId));

        if (objId != -1) {
            objectId = objId;
        }

        Log.e(TAG, "objectId" + objectId);

        String UserName = LoginOperate.getCurrentAccount();

        CarMaintenance1Bean bean = new CarMaintenance1Bean();

        bean.setFunType("maintenance");
        bean.setUserName(UserName);
        bean.setObjectID(objectId);

        // The bean's fields become URL-encoded query parameters in the server's URL charset, and
        // these are appended to the rescue base URL.
        String urlParame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());

        Log.e(TAG, "urlParame:" + urlParame);

        url = HTTPURL.getRescue() + urlParame;

        Log.e(TAG, "url:" + url);

        mrRemindTaskManager = new RemindTaskManager(ui, R.string.load);
        mrRemindTaskManager.execute(url);

    }

    private void getPhoneNum() {
        // Cleared first so a booking started before the new response arrives does not carry the
        // previous car's number.
        telephoneNumber = "";
        new GetPhoneNumTask(ui).execute("");
    }

    private Double stringToDouble(String str) {
        // Null or empty input becomes 0. Any other non-numeric text makes Double.valueOf throw
        // NumberFormatException.
        return Double.valueOf((null == str || str.length() < 1) ? "0" : str);
    }

    private String getValidationValues(String str) {
        // Replaces negative numbers with "-". For example, "-1" gives "-", "1200" stays "1200",
        // and "" stays "" because it parses as 0, which is not negative.
        return (stringToDouble(str) < 0) ? "-" : str;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_telephone_booking:
                Intent intent = new Intent();
                intent.setClass(ui, CarMainteBookUI.class);
                // Passes whatever number the phone task has found so far, which is "" if it has
                // not finished or found no entry.
                intent.putExtra("telephoneNumber", telephoneNumber);

                Log.e(TAG, "putExtra telephoneNumber:" + telephoneNumber);

                startActivity(intent);
                break;
            case R.id.button_have_to_maintan:
                maintanView.setEnabled(true);
                
                Intent rebookIntent = new Intent();
                // totalMileage is added only when reminder records exist; otherwise the rebook
                // screen starts without it.
                if(null !=remindMaintenanceInfos && remindMaintenanceInfos.size() >0){
                    // Uses the last record's mileage, the same value shown in
                    // mRemindNowFuelTextView.
                    String value = getValidationValues(remindMaintenanceInfos.get(remindMaintenanceInfos.size() - 1).getMileage());
                    rebookIntent.putExtra("totalMileage", value);
                }
                rebookIntent.setClass(context, CarMainteRebookUI.class);
                startActivity(rebookIntent);

                break;
            default:
                break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        Log.e(TAG, "onAttachedToWindow()");

        // The left view becomes a back button that finishes this screen, and the right view
        // becomes the car picker.
        titleBar.setTitle("车辆保养");
        setViewVisibility(titleBar.getLeftView(1), true);
        titleBar.getLeftView(1).setBackgroundResource(
                R.drawable.tools_btn_back_selector);
        titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.getRightView(1).setVisibility(View.VISIBLE);
        titleBar.getRightView(1).setBackgroundResource(R.drawable.main_choose_car_selector);
        titleBar.getRightView(1).setText("选车");
        titleBar.getRightView(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without any car, only a warning prompt is shown and the picker is not opened.
                if (!CarOperate.isHaveCar()) {
                    Prompt prompt = new Prompt(context);
                    prompt.setBackgroundResource(R.drawable.tools_prompt);
                    prompt.setIcon(R.drawable.tools_prompt_warning);
                    prompt.setText("还没添加车辆");
                    prompt.show();
                } else {
                    // PopupSingle is static and shared, so this screen configures it, replaces its
                    // listener and restyles its background each time the button is tapped.
                    PopupSingle.init(CarMaintentanceUI.this, 300, 150);
                    PopupSingle.setOnEventListener(new PopupSingle.EventListener() {
                        @Override
                        public void onEvent(int ObjectID, int carID) {
                            // Removing the extra makes initData fall back to UserOperate's current
                            // object id instead of the id this screen was started with.
                            ui.getIntent().removeExtra(Extra_ID);
                            initData();
                        }

                        @Override
                        public void onEvent(CarInfo carInfo) {

                        }
                    });
                    PopupSingle.getInstance().showAsDropDown(view, -80, 0);
                    PopupSingle.popupView.setBackgroundResource(R.drawable.remind_pop_bg);
                }
            }
        });
        super.onAttachedToWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the default background because the shared popup was switched to remind_pop_bg
        // by this screen.
        if(PopupSingle.popupView!=null) {
            PopupSingle.popupView.setBackgroundResource( R.drawable.popup_bg);
        }
        PopupSingle.getInstance().close();
    }

    /**
     * The loader hooks do nothing; this screen gets its data through the HTTP tasks started from
     * initData.
     */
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

    /**
     * Fetches the call list for objectId and stores one phone number in the enclosing screen's
     * telephoneNumber.
     */
    class GetPhoneNumTask extends AbsTaskHttp<String, String, String> {
        private Context context;

        public GetPhoneNumTask(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void onHttpFailed(HttpTool.Error error, Exception e, int responseCode, byte[] out) {
            Log.e(TAG, "onHttpFailed():error:" + error + ",responseCode:" + responseCode);
            HttpOperate.handleHttpFailed(ui, error, e, responseCode);
        }

        @Override
        protected String doInBackground(String... params) {
            Log.e(TAG, "doInBackground()");

            String result = "";
            Call1Bean bean = new Call1Bean();

            bean.setFunType("GetDataList");
            bean.setTelType("1");
            // objectId is read when the background work runs, so it reflects the value set by
            // initData before execute.
            bean.setObjectId(String.valueOf(objectId));
            // The stored session id is attached to the request before it is sent.
            http.setSessionId(HttpRam.getSessionId());
            // 2.把bean对象转换成url参数
            String url_parame = BeanTool.toURLEncoder(bean,
                    HttpRam.getUrlcharset());

            // 3.拼装成最终的url，即服务器的访问地址+参数
            String url = HTTPURL.getOnekeycall() + url_parame;
            Log.e(TAG, "url:" + url);

            // 4.HttpTool方式
            byte[] b = http.doGet(url);
            // Converts the response bytes from the server's text charset to the local charset
            // before parsing.
            result = Charset.convertString(b, HttpRam.getTextcharset(),
                    HttpRam.getLocalcharset());

            Log.e(TAG, "result:" + result);

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            ErrorMsgBean errorMsg = HttpOperate.getErrorMsg(ui, result);
            if (null != errorMsg) {
                Log.e(TAG, "Err:" + errorMsg.getErr());
                Log.e(TAG, "Msg:" + errorMsg.getMsg());

                int err = errorMsg.getErr();
                // err 1 means success; only then is the PageData array read.
                if (err == 1) {
                    JSONArray jsonArray = JSON.parseObject(result).getJSONArray(
                            "PageData");

                    if (null != jsonArray) {
                        Log.e(TAG, "jsonArray size:" + jsonArray.size());

                        List<Call2Bean> list = JSON.parseArray(jsonArray.toJSONString(), Call2Bean.class);
                        if (null != list) {
                            // With several entries, the first whose HoldID is not 1 wins. For
                            // example, HoldIDs [1, 2, 3] pick the second entry's number. If every
                            // HoldID is 1, the number stays "".
                            if (list.size() > 1) {
                                for (int i = 0; i < list.size(); i++) {
                                    if (1 != list.get(i).getHoldID()) {
                                        telephoneNumber = list.get(i).getCallTel();
                                        break;
                                    }
                                }
                            } else if (list.size() == 1){
                                // A single entry is used whatever its HoldID is.
                                telephoneNumber = list.get(0).getCallTel();
                            }
                        }
                    }
                } else if (err == 100) {
                    // err 100 triggers timeout handling, and the return skips the base
                    // onPostExecute.
                    LoginOperate.timeoutHandle(context);
                    return;
                }
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Fetches the maintenance records through the URL built in initRemind while showing the
     * R.string.load wait message, then fills the reminder view.
     */
    class RemindTaskManager extends AbsTaskHttpWait<String, String, String> {
        public RemindTaskManager(FragmentActivity activityContext, int msgWait) {
            super(activityContext, msgWait);
        }

        @Override
        protected void onHttpFailed(HttpTool.Error error, Exception ex, int statusCode,
                                    byte[] data) {
            HttpOperate.handleHttpFailed(ui, error, ex, statusCode);
        }

        @Override
        protected String doInBackground(String... Url) {
            String result = "";
            Log.e("url", Url[0]);

            // Url[0] is the full request URL passed to execute; the response is converted from the
            // server's text charset to the local charset.
            result = Charset.convertString(http.doGet(Url[0]),
                    HttpRam.getTextcharset(), HttpRam.getLocalcharset());

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            ErrorMsgBean errorMsg = HttpOperate.getErrorMsg(ui, result);
            if (null != errorMsg) {
                Log.e(TAG, "Err:" + errorMsg.getErr());
                Log.e(TAG, "Msg:" + errorMsg.getMsg());

                int err = errorMsg.getErr();

                // 服务器返回正常
                if (err == 1) {
                    ResultInfo resultInfo = new ResultInfo();
                    resultInfo = resultInfo.getRemindMaintenanceDatesToString(result);

                    remindMaintenanceInfos = resultInfo.getRemindMaintenanceInfos();

                    // Item ids are joined with commas in record order. For example, ids 7, 8 and 9
                    // give "7,8,9".
                    procItemIds = remindMaintenanceInfos.get(0).getProcItemID();

                    String procItemName = "";
                    // A first item with an empty name is left out of the text, but numbering still
                    // continues from 2. Items A, B and C give "1、A\n2、B\n3、C", and "", B, C give
                    // "2、B\n3、C".
                    if(!("").equals(remindMaintenanceInfos.get(0).getProcItemNam())){
                        procItemName = "1、" + remindMaintenanceInfos.get(0).getProcItemNam() + "\n";
                    }

                    Log.e(TAG,"procItemName " + procItemName);

                    for (int i = 1; i < remindMaintenanceInfos.size(); i++) {
                        int temp = i + 1;
                        procItemIds += ("," + remindMaintenanceInfos.get(i).getProcItemID());
                        // The last item gets no trailing newline.
                        if(temp >= remindMaintenanceInfos.size()){
                            procItemName +=(temp + "、" + remindMaintenanceInfos.get(i).getProcItemNam());
                        }else{
                            procItemName +=(temp + "、" + remindMaintenanceInfos.get(i).getProcItemNam() + "\n");
                        }

                    }

                    remindMaintenanceInfos.get(0).getProcNum();

                    // All mileage and date fields come from the last record, and the current
                    // mileage is shown as "-" when negative.
                    mRemindNowFuelTextView.setText(getValidationValues(remindMaintenanceInfos.get(remindMaintenanceInfos.size()-1).getMileage())
                            + "公里");
                    mRemindViewLastMileageTextView.setText(remindMaintenanceInfos.get(remindMaintenanceInfos.size()-1).getLastMainTenMileage() + "公里");
                    mRemindViewLastTimeTextView.setText(Utils.formatDateTimeForString(remindMaintenanceInfos.get(remindMaintenanceInfos.size()-1).getLastMainTenTime()));
                    mRemindViewNextFuelTextView.setText(remindMaintenanceInfos.get(remindMaintenanceInfos.size()-1).getNextMainTenMileage() + "公里");
                    mRemindViewFuelTextView.setText(remindMaintenanceInfos.get(remindMaintenanceInfos.size()-1).getRemainMileage() + "公里");
                    mRemindViewProjectTextView.setText(procItemName);

                    Log.e("Isalready",remindMaintenanceInfos.get(remindMaintenanceInfos.size()-1).getIsalready()+"");

                    // The buttons are shown only when the first record's Isalready is 1; otherwise
                    // their visibility is left as it was.
                    if(remindMaintenanceInfos.get(0).getIsalready() == 1){
                        showBottom();
                    }


                } else if (err == 100) {
                    LoginOperate.timeoutHandle(context);
                    return;
                } else {
                    // For any other error code the buttons are hidden and every field is reset to
                    // "-".
                    hideBottom();

                    // 无数据时给默认值
                    mRemindNowFuelTextView.setText("-");
                    mRemindViewLastMileageTextView.setText("-");
                    mRemindViewLastTimeTextView.setText("-");
                    mRemindViewNextFuelTextView.setText("-");
                    mRemindViewFuelTextView.setText("-");
                    mRemindViewProjectTextView.setText("-");

                    HttpOperate.handleResultHttpError(ui, err);
                }
            }

            // Reached on every path except the timeout, including when no error bean could be
            // read.
            maintanView.setEnabled(true);

            super.onPostExecute(result);
        }

    }

    /**
     * Sends a request to the URL given to execute and reports the outcome with a prompt. On
     * success it reloads the reminder; on failure it re-enables the maintained button.
     */
    class SureMaintenanceTask extends AbsTaskHttp<String, String, String> {

        public SureMaintenanceTask(FragmentActivity activityContext) {
            super(activityContext);

        }

        @Override
        protected void onPostExecute(String result) {
            Prompt prompt = new Prompt(context);
            ErrorMsgBean errorMsg = HttpOperate.getErrorMsg(ui, result);
            if (null != errorMsg) {
                Log.e(TAG, "Err:" + errorMsg.getErr());
                Log.e(TAG, "Msg:" + errorMsg.getMsg());

                int err = errorMsg.getErr();

                // 服务器返回正常
                if (err == 1) {
                    prompt.setBackgroundResource(R.drawable.tools_prompt);
                    prompt.setIcon(R.drawable.tools_prompt_successed);
                    prompt.setText("信息提交成功！");
                    prompt.show();
                    
                    // Reloading the reminder refreshes the fields and button visibility after the
                    // submission succeeds.
                    initRemind();
                } else if (err == 100) {
                    LoginOperate.timeoutHandle(context);
                    return;
                } else {
                    prompt.setBackgroundResource(R.drawable.tools_prompt);
                    prompt.setIcon(R.drawable.tools_prompt_error);
                    prompt.setText("信息提交失败！请重试");
                    prompt.show();

                    // Re-enables the button so the user can submit again after a failure.
                    maintanView.setEnabled(true);
                }
            }


        }

        @Override
        protected void onHttpFailed(HttpTool.Error error, Exception ex, int statusCode,
                                    byte[] data) {
            HttpOperate.handleHttpFailed(ui, error, ex, statusCode);
        }

        @Override
        protected String doInBackground(String... Url) {
            String result = "";

            // Like RemindTaskManager, the full URL arrives as Url[0] and the response is converted
            // from the server's text charset to the local charset.
            result = Charset.convertString(http.doGet(Url[0]),
                    HttpRam.getTextcharset(), HttpRam.getLocalcharset());

            return result;
        }
    }

}
