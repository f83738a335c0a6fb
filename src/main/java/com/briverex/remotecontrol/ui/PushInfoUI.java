/*
 * Shows the current account's alarm push records: it downloads alarm types and new alarms over
 * HTTP, stores the alarms in the SQLite table alarm, and lists them with filters for alarm type,
 * vehicle and time order. initControl looks up the views, and initControlEvent and initMember need
 * it to have run first. initMember attaches the title bar and starts the loader. Its background
 * step makes two GET requests, and onFinishedLoader parses both, builds the two filter popups,
 * inserts the alarms and queries the table. The shared CParcel instance parcel holds the active
 * filter: every filter change, order toggle or delete updates it and calls setPage(parcel), which
 * refills listItem behind the SimpleAdapter and keeps the newest Cursor in queryCursor.
 */
package com.briverex.remotecontrol.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tools.app.AbsUI2;
import com.tools.app.AlertDialog;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.sqlite.SQLiteSingle;
import com.tools.util.DatetimeUtil;
import com.tools.util.Log;
import com.tools.widget.PopupWindowExt;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.adapter.AlertInfoPlateNumAdapter;
import com.briverex.remotecontrol.bean.AlarmInfoRequestBean;
import com.briverex.remotecontrol.bean.AlarmInfoResponseBean;
import com.briverex.remotecontrol.common.Utils;
import com.briverex.remotecontrol.http.bean.PushAlarm1Bean;
import com.briverex.remotecontrol.http.bean.PushAlarm2Bean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.sqlite.bean.CarInfo;
import com.briverex.remotecontrol.sqlite.bean.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PushInfoUI extends AbsUI2 {
    private static final String TAG = PushInfoUI.class.getSimpleName();

    protected int resId = 0;

    private ListView listViewInfo = null;
    /**
     * Backing list of listItemAdapter; each map carries the keys ItemImage, ItemId, ItemTitle and
     * ItemText. The setPage variants clear and refill this same list in place, so the adapter
     * never needs a new list reference.
     */
    private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    private SimpleAdapter listItemAdapter = null; // ListItem的适配器

    // 页面展示条目
    private int pageSize = 10;
    /**
     * Zero-based page number for the offset-paged view; the offset is pageIndex * pageSize, so
     * page index 2 reads rows 20 to 29.
     */
    private int pageIndex = 0;
    // 手势拖动
    private int verticalMinDistance = 100;
    /**
     * verticalMinDistance is compared against horizontal (x) travel in onFling, and with
     * minVelocity at 0 any nonzero horizontal speed passes the velocity test.
     */
    private int minVelocity = 0;
    private GestureDetector mGestureDetector;
    // 所有纪录
    private int rowCount = 0;
    // 选中的纪录
    private String selectDatetime = null;
    /**
     * Both are filled from the row's text views on a long press, and later read by the delete
     * dialog and the context-menu delete.
     */
    private String selectAlarmType = null;
    // 信息活动栏标题栏左右按钮
    protected TitleBar titleBar;

    // 车牌过滤
    private LinearLayout filterCarNumber;
    private TextView textView_filterCarNumber;
    private PopupWindowExt popupWindowCarNumber;
    /**
     * Index 0 is always the "全部车辆" entry with the objectId sentinel, so a popup list position can
     * be used directly as an index here.
     */
    private List<CarInfo> plateNumberInfos;

    // 报警类型过滤
    private LinearLayout filterAlertType;
    /**
     * First entry of pushAlertTypeNameList; choosing position 0 in the type popup clears the type
     * filter.
     */
    private static final String string_all_tpye = "全部类型";
    private TextView textView_filterAlertType;
    private PopupWindowExt popupWindowAlertType;

    // 排序
    private LinearLayout filterOrder;
    private TextView textView_filterOrder;
    // 过滤报警类型的所有参数
    private CParcel parcel = new CParcel();
    /**
     * Last cursor returned by setPage(CParcel); setPage closes the previous one when it replaces
     * it, and onDestroy closes the final one.
     */
    private Cursor queryCursor = null;

    // 报警类型
    private List<PushAlarm2Bean.PushItem> pushAlertTypeList = new ArrayList<PushAlarm2Bean.PushItem>();
    /**
     * Names shown in the type popup: entry 0 is string_all_tpye and entry i matches
     * pushAlertTypeList.get(i - 1), an offset both click handlers depend on.
     */
    private List<String> pushAlertTypeNameList = new ArrayList<String>();

    /**
     * Raw body of the type-list request, kept in a field because onFinishedLoader receives only
     * the second response as its argument.
     */
    private byte[] pushAlertTypeListFromHttp = null;

    private List<AlarmInfoResponseBean.PageData> pushAlertDatalist = new ArrayList<AlarmInfoResponseBean.PageData>();
    /**
     * Raw body of the alarm-data request; doInBackgroundLoader also returns it as the loader
     * result.
     */
    private byte[] pushAlertDataFromHttp = null;

    /**
     * Stored in parcel.order by ordinal, so DESC is 0 and ASC is 1; reordering the constants would
     * swap the meaning of stored values.
     */
    public enum Order {
        DESC, ASC;
    }

    /**
     * Filter values for the alarm query. alertTypeID 0 (or any value up to 0) means no type filter
     * in setPage, objectId_default_value (-2) means all vehicles, and alertTypeId_default_value
     * (-1) is the "no type" value passed to deleteSQLite.
     */
    public class CParcel {
        public static final int alertTypeId_default_value = -1;
        public static final int objectId_default_value = -2;
        public int alertTypeID = 0;
        public int objectId = objectId_default_value;
        public String carNumber = "";
        public int order = 0; // 默认是降序

        /**
         * Logs every filter field; setPage(CParcel) calls it on each query.
         */
        public void print() {
            Log.i(TAG, "--- CParcel() start ---");
            Log.i(TAG, "alertTypeID:" + alertTypeID);
            Log.i(TAG, "objectId:" + objectId);
            Log.i(TAG, "carNumber:" + carNumber);
            Log.i(TAG, "order:" + order);
            Log.i(TAG, "--- CParcel() end ---");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place for anything the
        // superclass does during creation that looks up views.
        setContentView(R.layout.ui_push_info);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initControl() {
        // The title bar is only created here; initMember attaches it to the R.id.titleBar
        // container, and onAttachedToWindow configures its buttons.
        titleBar = new TitleBar();

        // 获取控件实体
        listViewInfo = (ListView) findViewById(R.id.listViewInfoManager);

        // 过滤控件
        filterAlertType = (LinearLayout) findViewById(R.id.linearLayout_filterAlertType);
        filterCarNumber = (LinearLayout) findViewById(R.id.linearLayout_filterCarNumber);
        filterOrder = (LinearLayout) findViewById(R.id.linearLayout_filterOrder);

        textView_filterOrder = (TextView) findViewById(R.id.textView_filterOrder);
        textView_filterCarNumber = (TextView) findViewById(R.id.textView_filterCarNumber);
        textView_filterAlertType = (TextView) findViewById(R.id.textView_filterAlertType);
    }

    @Override
    protected void initControlEvent() {
        // 手势
        mGestureDetector = new GestureDetector(
                new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                            float velocityX, float velocityY) {
                        // A swipe to the left, where the finger ends more than 100 px left of
                        // where it started, shows the next page, and a swipe to the right shows
                        // the previous one. For example, x from 400 to 250 gives 150 > 100, so
                        // nextPage runs. Returning false leaves the fling unconsumed.
                        if ((e1.getX() - e2.getX()) > verticalMinDistance
                                && Math.abs(velocityX) > minVelocity) {
                            nextPage();
                        } else if ((e2.getX() - e1.getX()) > verticalMinDistance
                                && Math.abs(velocityX) > minVelocity) {
                            prevPage();
                        }
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return false;
                    }
                });

        listViewInfo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The list receives the touch itself whenever the detector reports it unhandled,
                // so scrolling and item clicks keep working alongside swipe paging.
                return mGestureDetector.onTouchEvent(event);
            }
        });

        // ListView条目响应事件
        listViewInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                Log.e(TAG, "onItemClick,,,,,,");
            }
        });

        // 长按事件
        listViewInfo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                    int arg2, long arg3) {
                // The time and content texts are reached by walking the row's view tree (see
                // getTitleView/getContentView); if the row layout differs and either comes back
                // null, nothing is selected and no dialog opens.
                TextView title = (TextView) getTitleView(arg1);
                TextView content = (TextView) getContentView(arg1);
                Log.i(TAG, "setOnItemLongClickListener...");
                Log.i(TAG, "title===" + title);
                Log.i(TAG, "content===" + content);
                if (title == null || content == null) {
                    return false;
                }
                Log.e(TAG, "onItemLongClick title:" + title.getText());
                selectDatetime = title.getText().toString();
                selectAlarmType = content.getText().toString();
                showDialogDeleteData();
                // Returning false leaves the long press unconsumed, so the list also goes on to
                // its context-menu handling for the registered menu.
                return false;
            }
        });

        // 报警类型
        filterAlertType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup exists only after a successful type-list load, so clicks before that
                // do nothing.
                if (popupWindowAlertType != null) {
                    popupWindowAlertType.showAsDropDown(v);
                }
            }
        });

        // 车牌
        filterCarNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindowAlertType != null) {
                    popupWindowCarNumber.showAsDropDown(v);
                }
            }
        });

        // 升序和降序
        filterOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the two orders; setOrder updates the label and parcel and
                // requeries immediately.
                if (parcel.order == Order.DESC.ordinal()) {
                    setOrder(Order.ASC);
                } else if (parcel.order == Order.ASC.ordinal()) {
                    setOrder(Order.DESC);
                }
            }
        });
    }

    @Override
    protected void initMember() {
        // Order matters here: the title bar is attached first, then paging counters are reset,
        // setOrderStatus writes the initial DESC into parcel and the label, and initAdapter
        // creates the adapter that every setPage call refreshes, all before the loader can deliver
        // results.
        super.addFgm(R.id.titleBar, titleBar);

        initData();

        listViewInfo.setClickable(true);
        listViewInfo.setFocusable(true);
        listViewInfo.setLongClickable(true);
        // 注册隐形菜单
        this.registerForContextMenu(listViewInfo);

        // 初始化状态时间排序
        setOrderStatus(Order.DESC);
        // 初始化Adapter数据
        initAdapter();

        super.startLoader(333333);
    }

    @Override
    public void onAttachedToWindow() {
        Log.e(TAG, "onAttachedToWindow()");
        // Left button closes the screen; the right "清空列表" button opens the clear dialog, which
        // deletes rows matching the current filter.
        titleBar.setTitle("信息查询");
        titleBar.getLeftView(1).setBackgroundResource(
                R.drawable.tools_btn_back_selector);
        titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.getRightView(1).setText("清空列表");
        titleBar.getRightView(1).setBackgroundResource(
                R.drawable.history_fault_selector);
        titleBar.getRightView(1).setTextColor(Color.WHITE);
        titleBar.getRightView(1).setPadding(15, 17, 15, 17);
        titleBar.setViewVisibility(titleBar.getRightView(1), true);/*
                                                                    * 显示右边按钮
                                                                    */

        titleBar.getRightView(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogClearData();
            }
        });
        super.onAttachedToWindow();
    }

    /**
     * Resets the buffers from any earlier load. Without the clears, a second load would, for
     * example, list "全部类型" twice and shift every type index by one.
     */
    private void initHttpQuery() {
        // http初始化
        pushAlertTypeListFromHttp = null;
        pushAlertDataFromHttp = null;
        // 报警类型清空
        if (pushAlertTypeList != null) {
            pushAlertTypeList.clear();
        }
        if (pushAlertTypeNameList != null) {
            pushAlertTypeNameList.clear();
        }
        // 报警数据清空
        if (pushAlertDatalist != null) {
            pushAlertDatalist.clear();
        }
    }

    @Override
    protected void onStartLoader() {
        // Runs before the background request, so the lists are empty when onFinishedLoader refills
        // them.
        initHttpQuery();
        super.setWaitViewId(R.id.push_info_listview);
    }

    @Override
    protected byte[] doInBackgroundLoader() {
        // Both requests share one HttpTool carrying the stored session id.
        HttpTool http = super.getTaskLoader().getHttp();
        http.setSessionId(HttpRam.getSessionId());

        // 获取报警类型
        PushAlarm1Bean bean = new PushAlarm1Bean();
        bean.setFunType("PushAlarmList");
        bean.setUserName(LoginOperate.getCurrentAccount());
        String urlParame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
        String url = HTTPURL.getPushAlarm() + urlParame;
        pushAlertTypeListFromHttp = http.doGet(url);
        // If the type list cannot be fetched, the alarm request is skipped and the loader returns
        // null.
        if (pushAlertTypeListFromHttp == null) {
            return null;
        }

        // 获取报警信息
        AlarmInfoRequestBean infoBean = new AlarmInfoRequestBean();
        infoBean.setFunType("AlarmInfo");
        infoBean.setUserName(LoginOperate.getCurrentAccount());
        // Sends the stored push start time, which alertListToSQLite moves forward to the newest
        // alarm time it saved.
        infoBean.setStartTime(UserOperate.getCurrentUserInfo()
                .getPushStartTime());
        urlParame = BeanTool.toURLEncoder(infoBean, HttpRam.getUrlcharset());
        Log.d(TAG, "urlParame:" + urlParame);
        url = HTTPURL.getAlarm_info() + urlParame;
        Log.d(TAG, "url:" + url);
        pushAlertDataFromHttp = http.doGet(url);
        return pushAlertDataFromHttp;
    }

    @Override
    protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {
        // Both bodies are converted from the server text charset to the local charset before JSON
        // parsing. If the type response does not parse, the method returns without changing the
        // wait text.
        String resultPushAlertTypeList = Charset.convertString(
                pushAlertTypeListFromHttp, HttpRam.getTextcharset(),
                HttpRam.getLocalcharset());
        Log.e(TAG, "resultPushAlertTypeList:" + resultPushAlertTypeList);
        PushAlarm2Bean beanPushAlertType = GJson.parseObject(
                resultPushAlertTypeList, PushAlarm2Bean.class);
        if (beanPushAlertType == null) {
            return;
        }
        int errorCode = beanPushAlertType.getResult();
        String errorMsg = beanPushAlertType.getResultMsg();
        // Result 1 is success, 0 is treated as no data, and any other code shows the server
        // message with a retry hint.
        if (errorCode == 1) {
            // 获取报警类型成功
            pushAlertTypeNameList.add(string_all_tpye);
            // Type names are appended after the "all" entry, which keeps name index i aligned with
            // pushAlertTypeList index i - 1.
            for (PushAlarm2Bean.PushItem item : beanPushAlertType.getPageData()) {
                pushAlertTypeList.add(item);
                pushAlertTypeNameList.add(item.getItemName());
            }
            // The popups are rebuilt on every successful load; the vehicle popup also resets
            // parcel's vehicle filter to "all vehicles".
            initPopupWindowAlertType();
            initPopupWindowPlateNumber();

            // 获取报警数据
            String resultPushAlertData = Charset.convertString(
                    pushAlertDataFromHttp, HttpRam.getTextcharset(),
                    HttpRam.getLocalcharset());
            Log.e(TAG, "resultPushAlertData:" + resultPushAlertData);
            AlarmInfoResponseBean beanPushAlertData = GJson.parseObject(
                    resultPushAlertData, AlarmInfoResponseBean.class);
            if (beanPushAlertData == null) {
                return;
            }
            int errorCode2 = beanPushAlertData.getResult();
            String errorMsg2 = beanPushAlertData.getResultMsg();
            if (errorCode2 == 1) {
                for (AlarmInfoResponseBean.PageData page : beanPushAlertData.getPageData()) {
                    pushAlertDatalist.add(page);
                }
                // New alarms are saved first and the buffer is cleared, so the list is always read
                // back from SQLite, not from the HTTP result.
                alertListToSQLite(pushAlertDatalist);
                // 清理http缓冲数据
                if (pushAlertDatalist != null) {
                    pushAlertDatalist.clear();
                }
                // 从数据库中获取数据并显示
                Cursor cursor = setPage(parcel);
                // The cursor has already been read to its end by setPage, but getCount still
                // reports the number of rows, so an empty result shows the warning.
                if (cursor != null && cursor.getCount() == 0) {
                    Prompt.showWarning(context, "无数据");
                    super.setWaitText("无数据" + "\n点击重试");
                }
            } else if (errorCode2 == 0) {
                // 没有查询到数据
                setPage(parcel);
            }
            // The alarm result code is handled here, and the type result code is handled again at
            // the end, so a fully successful load calls handleErrorCode twice.
            HttpOperate.handleErrorCode(ui, errorCode2, errorMsg2);
        } else if (errorCode == 0) {
            // 没有报警类型
            super.setWaitText("无类型数据" + "\n点击重试");
        } else {
            super.setWaitText(errorMsg + "\n点击重试");
        }
        HttpOperate.handleErrorCode(ui, errorCode, errorMsg);
    }

    // 转义SQL字符串中的单引号
    private static String escapeSql(Object value) {
        // Doubles each single quote so the value can sit inside a quoted SQL literal, for example
        // a'b becomes a''b. null stays null, and String.format then writes the text null into the
        // literal.
        return value == null ? null : String.valueOf(value).replace("'", "''");
    }

    // 保存数据到SQLite中
    protected void alertListToSQLite(List<AlarmInfoResponseBean.PageData> list) {
        // Inserts one row per alarm inside a single transaction. Each row is tagged with the
        // current account, which is the column every list query filters on.
        Log.e(TAG, "alertListToSQLite()");
        if (list == null) {
            Log.e(TAG, "alertListToSQLite():list == null");
            return;
        }
        int size = list.size();
        Log.e(TAG, "alertListToSQLite():size:" + size);
        if (size <= 0) {
            return;
        }
        SQLiteSingle.getInstance().beginTransaction();
        for (AlarmInfoResponseBean.PageData bean : list) {
            String sql = String
                    .format("insert into alarm (AlarmType,AlarmID,ObjectId,AlarmTime,AlarmContent,Speed,VehicleNum,userName) values('%s','%s','%s','%s','%s','%s','%s','%s');",
                            escapeSql(bean.getAlarmType()),
                            escapeSql(bean.getAlarmID()),
                            escapeSql(bean.getObjectId()),
                            escapeSql(Utils.formatDateForString(bean.getAlarmTime())),
                            escapeSql(bean.getAlarmContent()),
                            escapeSql(bean.getSpeed()),
                            escapeSql(bean.getVehicleNum()),
                            escapeSql(LoginOperate.getCurrentAccount()));
            SQLiteSingle.getInstance().execSQL(sql);
        }
        SQLiteSingle.getInstance().endTransaction();

        // 重新设置startTime
        UserInfo userInfo = new UserInfo();
        userInfo.setPushStartTime(getNewTimeList(list));
        UserOperate.setCurrentUserInfo(userInfo);
    }

    // 获取更新的时间
    public String getNewTimeList(List<AlarmInfoResponseBean.PageData> list) {
        // Returns the latest alarm time in the list. Input is parsed as "yyyy/MM/dd HH:mm:ss" and
        // output is written as "yyyy-MM-dd HH:mm:ss"; a null or empty list returns null.
        Log.e(TAG, "getNewTimeList()");
        if (list != null && list.size() > 0) {
            Date newDate = null;
            for (AlarmInfoResponseBean.PageData alarmBean : list) {
                if (newDate == null) {
                    newDate = DatetimeUtil.parseFormatDate(
                            "yyyy/MM/dd HH:mm:ss", alarmBean.getAlarmTime());
                } else {
                    Date nextDate = DatetimeUtil.parseFormatDate(
                            "yyyy/MM/dd HH:mm:ss", alarmBean.getAlarmTime());
                    if (newDate.compareTo(nextDate) < 0) {
                        // nextDate在newDate之后
                        newDate = nextDate;
                    }
                }
            }
            String newTime = DatetimeUtil.toFormatString(
                    "yyyy-MM-dd HH:mm:ss", newDate);
            Log.e(TAG, "getNewTimeList():newTime:" + newTime);
            return newTime;
        } else {
            Log.e(TAG, "getNewTimeList == null");
            return null;
        }
    }

    /**
     * 设置排序状态
     */
    private void setOrderStatus(Order order) {
        // Keeps parcel.order and the visible label in step; it does not requery, so callers that
        // need a refreshed list use setOrder.
        if (order == Order.DESC) {
            parcel.order = Order.DESC.ordinal();
            textView_filterOrder.setText("时间降序");
        } else if (order == Order.ASC) {
            parcel.order = Order.ASC.ordinal();
            textView_filterOrder.setText("时间升序");
        }
    }

    /**
     * 排序
     */
    private void setOrder(Order order) {
        // Applies the new order and rebuilds the list under the current filters.
        setOrderStatus(order);
        queryCursor = setPage(parcel);
    }

    protected void initPopupWindowPlateNumber() {
        // The "all vehicles" entry carries objectId -2, which setPage turns into "ObjectId != -2"
        // so that no vehicle filter applies. The remaining entries are every CarInfo row in
        // SQLite.
        plateNumberInfos = new ArrayList<CarInfo>();
        CarInfo carAllTag = new CarInfo();
        carAllTag.setObjectID(CParcel.objectId_default_value);
        carAllTag.setVehicleNum("全部车辆");
        plateNumberInfos.add(carAllTag);
        List<CarInfo> plateNumberInfosAll = SQLiteSingle.getInstance()
                .queryAll(CarInfo.class);
        if (plateNumberInfosAll != null && plateNumberInfosAll.size() > 0) {
            int i = 0;
            for (CarInfo bean : plateNumberInfosAll) {
                plateNumberInfos.add(bean);
                Log.i(TAG, "plateNumberInfos" + plateNumberInfos.get(i++).getVehicleNum());
                Log.i(TAG, "plateNumberInfos" + plateNumberInfos.get(i).getObjectID());
                Log.i(TAG, "plateNumberInfos" + plateNumberInfos.get(i).getTerminalNo());
                Log.i(TAG, "----------------------");
            }
        }
        if (plateNumberInfos == null || plateNumberInfos.size() <= 0) {
            textView_filterCarNumber.setText("车牌号码");
            filterCarNumber.setVisibility(View.GONE);
            return;
        }
        // Each rebuild resets the vehicle filter to entry 0, "all vehicles".
        parcel.objectId = plateNumberInfos.get(0).getObjectID();
        parcel.carNumber = plateNumberInfos.get(0).getVehicleNum();
        textView_filterCarNumber.setText(plateNumberInfos.get(0)
                .getVehicleNum());
        filterCarNumber.setEnabled(true);
        // 初始化车牌选择窗口
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 加载PopupWindow的布局文件
        View popupView = layoutInflater.inflate(
                R.layout.ui_push_info_carlist, null);
        // 初始化PopupWindow的对象
        popupWindowCarNumber = new PopupWindowExt(popupView,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ListView listViewFilterAlertPlateNumber = (ListView) popupView
                .findViewById(R.id.listView_car);
        ImageView imageView = (ImageView) popupView
                .findViewById(R.id.image_outView_car);
        // 设置适配器
        AlertInfoPlateNumAdapter adapter = new AlertInfoPlateNumAdapter(
                context, plateNumberInfos);
        listViewFilterAlertPlateNumber.setAdapter(adapter);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindowCarNumber != null
                        && popupWindowCarNumber.isShowing()) {
                    popupWindowCarNumber.dismiss();
                }
            }
        });
        listViewFilterAlertPlateNumber
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                            int arg2, long arg3) {
                        // The clicked position indexes plateNumberInfos directly, since the
                        // adapter was built over that same list.
                        parcel.carNumber = plateNumberInfos.get(arg2)
                                .getVehicleNum();
                        parcel.objectId = plateNumberInfos.get(arg2)
                                .getObjectID();
                        textView_filterCarNumber.setText(parcel.carNumber);
                        queryCursor = setPage(parcel);
                        popupWindowCarNumber.close();
                    }
                });
    }

    /**
     * 初始化报警类型PopupWindow
     */
    protected void initPopupWindowAlertType() {
        // Builds the type popup over pushAlertTypeNameList, the same list onFinishedLoader fills,
        // so names must be loaded before this runs.
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 加载PopupWindow的布局文件
        View popupView = layoutInflater.inflate(R.layout.ui_popupwindow_filter,
                null);
        // 初始化PopupWindow的对象
        popupWindowAlertType = new PopupWindowExt(popupView,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ListView listViewFilterAlertType = (ListView) popupView
                .findViewById(R.id.listViewFilterAlertType);
        ImageView image_outView = (ImageView) popupView
                .findViewById(R.id.image_outView);
        listViewFilterAlertType.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // 构建data
        ArrayAdapter<String> carStatusAdapter = new ArrayAdapter<String>(
                context, R.layout.simple_list_item_single_choice,
                R.id.simple_list_item_single_choice_text, pushAlertTypeNameList);

        listViewFilterAlertType.setAdapter(carStatusAdapter);

        image_outView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "image_outView-----------");
                if (popupWindowAlertType != null
                        && popupWindowAlertType.isShowing()) {
                    popupWindowAlertType.dismiss();
                }
            }
        });
        listViewFilterAlertType.setClickable(true);
        listViewFilterAlertType.setFocusable(true);
        listViewFilterAlertType
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                            int arg2, long arg3) {
                        Log.e(TAG, "onItemClick():arg2:" + arg2);
                        Log.e(TAG, "onItemClick():arg3:" + arg3);
                        // Position 0 clears the filter with ID 0. Any other position n reads
                        // pushAlertTypeList.get(n - 1); for example, position 2 uses the second
                        // loaded type's ID.
                        parcel.alertTypeID = 0;
                        if (arg2 == 0) {
                            parcel.alertTypeID = 0;
                        } else {
                            parcel.alertTypeID = pushAlertTypeList.get(arg2 - 1)
                                    .getItemID();
                        }
                        Log.e(TAG,
                                "onItemClick():parcel.alertTypeID:"
                                        + parcel.alertTypeID);
                        String itemText;
                        if (arg2 == 0) {
                            itemText = string_all_tpye;
                        } else {
                            itemText = pushAlertTypeList.get(arg2 - 1)
                                    .getItemName();
                        }
                        textView_filterAlertType.setText(itemText);
                        Log.e(TAG, "onItemClick():itemText:" + itemText);
                        // The popup closes before the requery, and the new label and alertTypeID
                        // are already in place when setPage reads parcel.
                        popupWindowAlertType.close();
                        queryCursor = setPage(parcel);
                    }
                });
    }

    /**
     * Returns the text of the row's first child view, or "" when the row is null or has no first
     * child.
     */
    private String getListViewChildText(View arg1) {
        if (arg1 == null) {
            return "";
        }
        LinearLayout view = (LinearLayout) arg1;
        TextView textView = (TextView) view.getChildAt(0);
        if (textView == null) {
            return "";
        } else {
            return textView.getText().toString();
        }
    }

    // 显示删除数据对话框
    protected void showDialogDeleteData() {
        // On confirm, deletes the row picked by the last long press and reloads the filtered list
        // through refreshPage.
        new AlertDialog.Builder(ui).setTitle("删除").setMessage("是否删除？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean bDelete = deleteSQLiteItem(selectDatetime,
                                selectAlarmType);
                        if (bDelete) {
                            refreshPage();
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
    }

    // 显示清空数据对话框
    protected void showDialogClearData() {
        // After a successful delete, the list is requeried with the unchanged filter.
        Dialog alertDialog = new AlertDialog.Builder(ui).setTitle("删除")
                .setMessage("是否删除全部？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only positive filter values narrow the delete. Otherwise the sentinels
                        // are passed, and deleteSQLite removes every row in alarm that belongs to
                        // the current account.
                        int objectId = CParcel.objectId_default_value;
                        int alertTypeId = CParcel.alertTypeId_default_value;
                        if (parcel.objectId > 0) {
                            Log.d("ClearDataforwhere", "车牌过滤！");
                            objectId = parcel.objectId;
                        }
                        if (parcel.alertTypeID > 0) {
                            Log.d("ClearDataforwhere", "报警类型过滤！");
                            alertTypeId = parcel.alertTypeID;
                        }
                        boolean isdel = deleteSQLite(objectId, alertTypeId);
                        if (isdel) {
                            queryCursor = setPage(parcel);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        alertDialog.show();
    }

    /**
     * Resets the page position and cached row count used by the offset paging methods.
     */
    private void initData() {
        pageIndex = 0;
        rowCount = 0;
    }

    /**
     * 初始化SimpleAdapter数据
     */
    public void initAdapter() {
        // Binds each map key to the view of the same position in listview_child_alarm_info: image,
        // alarm ID, time and text.
        listItemAdapter = new SimpleAdapter(context, listItem,
                R.layout.listview_child_alarm_info, new String[] { "ItemImage",
                        "ItemId", "ItemTitle", "ItemText" }, new int[] {
                        R.id.ItemImage, R.id.alarmtypeId, R.id.ItemTitle,
                        R.id.ItemText });
        listViewInfo.setAdapter(listItemAdapter);
    }

    /**
     * Walks row -> first child LinearLayout -> its second child LinearLayout -> that layout's
     * second child. Returns null when the row or first child is missing; the casts depend on the
     * exact row layout structure.
     */
    protected View getTitleView(View arg1) {
        View view = null;
        if (arg1 != null) {
            LinearLayout linear2 = (LinearLayout) ((LinearLayout) arg1)
                    .getChildAt(0);
            if (linear2 != null) {
                LinearLayout linear3 = (LinearLayout) linear2.getChildAt(1);
                view = linear3.getChildAt(1);

            }
        }
        return view;
    }

    /**
     * Same walk as getTitleView but ends at the inner layout's first child, the view whose text
     * becomes selectAlarmType.
     */
    protected View getContentView(View arg1) {
        View view = null;
        if (arg1 != null) {
            LinearLayout linear = (LinearLayout) arg1;
            LinearLayout linear2 = (LinearLayout) linear.getChildAt(0);
            if (linear2 != null) {
                LinearLayout linear3 = (LinearLayout) linear2.getChildAt(1);
                view = linear3.getChildAt(0);
            }
        }
        return view;
    }

    private boolean deleteSQLiteItem(String _id, String alertType) {
        // Matches rows by AlarmTime and AlarmID against the two passed texts. The returned flag
        // from SQLiteSingle.execSQL decides whether callers refresh.
        String sql = String.format(
                "delete from alarm where AlarmTime = '%s'  and AlarmID = '%s' ",
                escapeSql(_id), escapeSql(alertType));
        return SQLiteSingle.getInstance().execSQL("" + sql);
    }

    private boolean deleteSQLite(int objectId, int alertTypeId) {
        StringBuilder sql = new StringBuilder();
        // The account is bound as a ? argument, and the numeric filters are written in with %d.
        sql.append("delete from alarm where userName = ?");

        // Always limited to the current account; further conditions come only from values above
        // the sentinels. For example, objectId 7 and alertTypeId 3 give "delete from alarm where
        // userName = ? and ObjectId = 7 and AlarmType = 3".
        if (objectId > CParcel.objectId_default_value
                || alertTypeId > CParcel.alertTypeId_default_value) {
            sql.append(" and ");

            if (objectId > CParcel.objectId_default_value) {
                sql.append(String.format("ObjectId = %d", objectId));
                if (alertTypeId > CParcel.alertTypeId_default_value) {
                    sql.append(" and ");
                    sql.append(String.format("AlarmType = %d", alertTypeId));
                }
            } else if (alertTypeId > CParcel.alertTypeId_default_value) {
                // With the vehicle at its sentinel -2 but type 3, this branch gives "delete from
                // alarm where userName = ? and AlarmType = 3".
                sql.append(String.format("AlarmType = %d", alertTypeId));
            }
        }
        Log.d("------sql----", sql.toString());
        return SQLiteSingle.getInstance().execSQL(sql.toString(),
                new Object[] { LoginOperate.getCurrentAccount() });
    }

    protected boolean deleteSQLite(int objectId) {
        // Deletes every alarm row with the given ObjectId.
        String sql = String.format("delete from alarm where ObjectId = %d", objectId);
        return SQLiteSingle.getInstance().execSQL("" + sql);
    }

    private int deleteSQLiteAll() {
        // A null where clause makes this delete all rows in alarm; the result is SQLiteSingle's
        // returned count.
        return SQLiteSingle.getInstance().delete("alarm", null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Log.e(TAG, "onContextItemSelected()");
        boolean returnValue = false;
        // Item ID 0 repeats the long-press delete with selectDatetime and selectAlarmType; other
        // IDs go to the superclass.
        switch (item.getItemId()) {
        case 0:
            boolean bDelete = deleteSQLiteItem(selectDatetime, selectAlarmType);
            if (bDelete) {
                refreshPage();
            }
            returnValue = true;
            break;
        default:
            returnValue = super.onContextItemSelected(item);
        }
        return returnValue;
    }

    /**
     * 清空List
     */
    protected void clearList(BaseAdapter adapter, List<?> listItem) {
        Log.e(TAG, "clearList()");
        // Empties the backing list in place and notifies the adapter, so the view never shows
        // stale rows during a requery.
        listItem.clear();
        refreshList(adapter);
    }

    /**
     * 刷新List
     */
    protected void refreshList(BaseAdapter adapter) {
        Log.e(TAG, "refreshList()");
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取所有纪录
     */
    public int getRowCount() {
        // Counts every row in alarm, with no account or filter condition.
        int rowCount = SQLiteSingle.getInstance().getRowCount("alarm", null);
        Log.e(TAG, "rowCount:" + rowCount);
        return rowCount;
    }

    /**
     * 第一页信息
     */
    public void firstPage() {
        // Refreshes rowCount before showing rows 0 to pageSize - 1; it does not reset pageIndex.
        rowCount = getRowCount();
        setPage(0, pageSize);
    }

    /**
     * 上一页信息
     */
    public void prevPage() {
        // On the first page this does nothing; otherwise it steps back and reloads that page's
        // offset.
        if (pageIndex != 0) {
            pageIndex--;
            setPage(pageIndex * pageSize, pageSize);
        }
    }

    /**
     * 下一页信息
     */
    public void nextPage() {
        // Advances only while a row exists past the current page. With rowCount 25 and pageSize
        // 10, index 1 moves to index 2 (offset 20) because 20 < 25, but index 2 stays put because
        // 30 is not below 25.
        if ((pageIndex + 1) * pageSize < rowCount) {
            pageIndex++;
            setPage(pageIndex * pageSize, pageSize);
        }
    }

    /**
     * 分页显示信息
     */
    public void setPage(int offset, int Rows) {
        // Offset-paged view of the current account's rows, newest first. The account, limit and
        // offset are bound as query arguments, and the filters in parcel are not applied. The
        // cursor is closed once the rows are copied.
        clearList(listItemAdapter, listItem);
        String sql;
        sql = String
                .format("select * from alarm where userName = ? ORDER BY AlarmTime DESC LIMIT ? OFFSET ?");

        Log.e(TAG, "sql:" + sql);
        Cursor c = SQLiteSingle.getInstance().queryCursor(sql, new String[] { LoginOperate.getCurrentAccount(),
                String.valueOf(Rows), String.valueOf(offset) });
        if (c != null) {
            while (c.moveToNext()) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                String alarm_type = c.getString(c.getColumnIndex("AlarmType"));
                map.put("ItemImage", R.drawable.push_info_warn);
                map.put("ItemId",
                        c.getString(c.getColumnIndex("AlarmID")));

                map.put("ItemTitle",
                        c.getString(c.getColumnIndex("AlarmTime")));

                String context = c.getString(c.getColumnIndex("AlarmContent"));
                String carNumber = c.getString(c.getColumnIndex("VehicleNum"));
                String text = String.format("%s [%s]", context, carNumber);
                map.put("ItemText", text);
                listItem.add(map);
            }
            c.close();
        }

        updateControl(listViewInfo, listItemAdapter);
        // 更新数据页码
        Log.e(TAG, "rowCount:" + rowCount);
        Log.e(TAG, "pageSize:" + pageSize);
        // The current page shows as 0 when there are no rows, and the total comes from
        // getCountPageCode.
        updatePageCode((rowCount > 0 ? (pageIndex + 1) : 0),
                getCountPageCode(rowCount, pageSize));
    }

    /**
     * 显示全部信息
     */
    public void setPage() {
        // Loads every row in alarm for all accounts, newest first, with no paging or filters.
        clearList(listItemAdapter, listItem);
        String sql;
        sql = String.format("select * from alarm ORDER BY AlarmTime DESC");
        Log.e(TAG, "sql:" + sql);
        Cursor c = SQLiteSingle.getInstance().queryCursor(sql);
        if (c != null) {
            while (c.moveToNext()) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                String alarm_type = c.getString(c.getColumnIndex("AlarmType"));
                map.put("ItemImage", R.drawable.push_info_warn);
                map.put("ItemId",
                        c.getString(c.getColumnIndex("AlarmID")));

                map.put("ItemTitle",
                        c.getString(c.getColumnIndex("AlarmTime")));

                String context = c.getString(c.getColumnIndex("AlarmContent"));
                String carNumber = c.getString(c.getColumnIndex("VehicleNum"));
                String text = String.format("%s [%s]", context, carNumber);
                map.put("ItemText", text);
                listItem.add(map);
            }
            c.close();
        }
        Log.e(TAG, "listItem.size():" + listItem.size());
        updateControl(listViewInfo, listItemAdapter);
        Log.e(TAG, "rowCount:" + rowCount);
        Log.e(TAG, "pageSize:" + pageSize);

    }

    public Cursor setPage(CParcel parcel) {
        // Builds and runs the filtered query, refills listItem, and returns the cursor. A null
        // parcel returns null and leaves the list as it was.
        if (parcel == null) {
            return null;
        }
        StringBuilder sql = new StringBuilder();

        clearList(listItemAdapter, listItem);
        sql.append("select * from alarm where ");
        sql.append(String.format("userName = '%s'",
                escapeSql(LoginOperate.getCurrentAccount())));
        sql.append(" and ");
        Log.i(TAG, "setPage parcel.alertTypeID = " + parcel.alertTypeID);
        
        // The "!= -1" and "!= -2" conditions keep a term on each side of every " and ", so the SQL
        // stays valid when a filter is off. For example, type 3, vehicle 7 and DESC give "...
        // where userName = '<account>' and AlarmType = 3 and ObjectId = 7 ORDER BY AlarmTime
        // DESC".
        if (parcel.alertTypeID <= 0) {
            // 不按报警类型过滤
            sql.append(String.format("AlarmType != -1"));
        } else {
            sql.append(String.format("AlarmType = %d", parcel.alertTypeID));
        }
        sql.append(" and ");
        parcel.print();
        if (parcel.objectId == CParcel.objectId_default_value) {
            sql.append(String.format("ObjectId != %d", CParcel.objectId_default_value));
        } else {
            sql.append(String.format("ObjectId = %d", parcel.objectId));
        }
        sql.append(" ");
        if (parcel.order == Order.DESC.ordinal()) {
            sql.append(String.format("ORDER BY AlarmTime DESC"));
        } else {
            sql.append(String.format("ORDER BY AlarmTime ASC"));
        }
        Log.e(TAG, "setPage sql:" + sql);
        Cursor c = SQLiteSingle.getInstance().queryCursor(sql.toString());
        // The cursor is not closed here because it is returned and kept in queryCursor. The
        // previous one is closed only if it is a different object, which avoids closing the cursor
        // about to be read.
        if (queryCursor != null && queryCursor != c) {
            queryCursor.close();
        }
        queryCursor = c;
        if (c != null) {
            while (c.moveToNext()) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                String alarm_type = c.getString(c.getColumnIndex("AlarmType"));
                map.put("ItemImage", R.drawable.push_info_warn);
                map.put("ItemId",
                        c.getString(c.getColumnIndex("AlarmID")));

                map.put("ItemTitle",
                        c.getString(c.getColumnIndex("AlarmTime")));

                String context = c.getString(c.getColumnIndex("AlarmContent"));
                String carNumber = c.getString(c.getColumnIndex("VehicleNum"));
                String text = String.format("%s [%s]", context, carNumber);
                map.put("ItemText", text);
                listItem.add(map);
            }
        }
        Log.e(TAG, "listItem.size():" + listItem.size());
        updateControl(listViewInfo, listItemAdapter);
        Log.e(TAG, "rowCount:" + rowCount);
        Log.e(TAG, "pageSize:" + pageSize);

        return c;
    }

    /**
     * 根据报警类型获取显示的图片
     * 
     * @param index
     * @return
     */
    public int getImageIndex(String index) {
        // Returns 0 for null or empty input and for any code outside the three listed groups; each
        // group maps to 1, 2 or 3.
        int indexImage = 0;
        if (isEmptyString(index)) {
            return indexImage;
        }
        if (index.equals("43") || index.equals("35") || index.equals("56")
                || index.equals("57")) {
            indexImage = 1;
        } else if (index.equals("21") || index.equals("52")
                || index.equals("53")) {
            indexImage = 2;
        } else if (index.equals("101") || index.equals("102")) {
            indexImage = 3;
        } else {
            indexImage = 0;
        }
        return indexImage;
    }

    /**
     * 获取页码
     */
    protected int getCountPageCode(int rowCount, int pageSize) {
        // Ceiling division: 25 rows at 10 per page gives 34 / 10 = 3 pages, 20 rows gives 29 / 10
        // = 2, and 0 rows gives 0. A pageSize of 0 would throw ArithmeticException.
        return ((rowCount + pageSize - 1) / pageSize); // 页码
    }

    /**
     * 刷新页面
     */
    public void refreshPage() {
        // Assumes one row was just deleted, never letting the count go below 0, then requeries
        // with the current filter.
        if (rowCount > 0) {
            rowCount--;
        }
        setPage(parcel);
    }

    public void updatePageCode(int currPage, int countPage) {
        String.format("%d/%d", currPage, countPage);
    }

    public void updateControl(ListView listView, BaseAdapter adapterList) {
        Log.e(TAG, "updateControl()");
        // Returns early if the list view, backing list or adapter is missing; otherwise it
        // notifies the adapter and redraws the list.
        if (listView == null) {
            Log.e(TAG, "updateListView() listView = null");
            return;
        }
        if (listItem == null) {
            Log.e(TAG, "updateListView() listItem = null");
            return;
        }
        Log.e(TAG, "updateListView() 222");
        Log.e(TAG, "updateControlFaultScan()");
        if (listView == null || adapterList == null) {
            Log.e(TAG, "updateControlFaultScan() == null");
            return;
        }
        refreshList(adapterList);
        listView.invalidate();
    }

    @Override
    protected void onDestroy() {
        // Closes the last cursor kept by setPage(CParcel) before the activity is torn down.
        if (queryCursor != null) {
            queryCursor.close();
        }
        super.onDestroy();
    }

}
