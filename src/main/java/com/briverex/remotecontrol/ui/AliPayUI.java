/*
 * Runs the service-renewal payment screen for the user's current vehicle and hands the charge to
 * the Alipay SDK. On start, initMember sends two background HTTP requests through support-library
 * loaders. One fetches the plate, service end date and four period prices, and the other fetches
 * the payment configuration: partner ID, seller account, notify URL, signing key and logo. Their
 * replies are stored in fields that the click handlers and pay() read later. So the configuration
 * reply must arrive before the user pays, or the order string is built from whatever those fields
 * held. The pay button validates the choice, then getPayDetail asks the server to record the
 * payment and return an order number. pay() turns that number into a signed order string, runs the
 * SDK call on a worker thread and gets the outcome back through mHandler on the main thread.
 */
package com.briverex.remotecontrol.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tools.alipay.PayResult;
import com.tools.alipay.SignUtils;
import com.tools.app.AbsUI;
import com.tools.app.AlertDialog;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskLoaderHttpWait;
import com.tools.util.Log;
import com.tools.util.VerifyUtil;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.AddPayDetail1Bean;
import com.briverex.remotecontrol.http.bean.CostsPirce2Bean;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.http.bean.ModifyOrder1Bean;
import com.briverex.remotecontrol.http.bean.PayType2Bean;
import com.briverex.remotecontrol.http.bean.RemoteCtrl1Bean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpDomain;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.ram.LoaderID;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 在线支付UI
 */
public class AliPayUI extends AbsUI {

    /**
     * Title bar fragment: created in initControl, attached to R.id.titleBar in initMember, and
     * given its text and back action in onAttachedToWindow.
     */
    protected TitleBar titleBar;
    private static final String TAG = AliPayUI.class.getSimpleName();
    /**
     * Values for Message.what that mHandler switches on. 1 carries the pay result string from the
     * pay thread, and 2 carries the Boolean from the account-check thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * When mHandler receives this code, it closes the screen.
     */
    private static final int PAY_SUCCESS = 3;

    // 商户PID
    public static String PARTNER = "";
    // 商户收款账号
    public static String SELLER = "";
    public static final String RSA_PUBLIC = "";

    /**
     * Filled by showCosts once the price reply arrives; until then they keep the layout's text.
     */
    private TextView textView_verNum;    //车牌
    private TextView textView_finish_data;    //结束日期
    private TextView textView_three_year_pay;    //三年价格
    private TextView textView_one_year_pay;    //一年价格
    private TextView textView_three_month_pay;    //三月价格
    private TextView textView_six_month_pay;    //六月价格

    /**
     * The four rows act as one radio group: changeSelectTime resets all four backgrounds and
     * highlights only the clicked one.
     */
    private LinearLayout linear_pay_one_year;
    private LinearLayout linear_pay_six_month;
    private LinearLayout linear_pay_three_month;
    private LinearLayout linear_pay_three_year;

    private ImageView img_pay_type;    //支付类型
    private Button btn_payfor;    // 付款

    /**
     * Current vehicle ID in text form, sent as objectID in the price, configuration and
     * payment-record requests; the text "-1" stops all requests in initMember.
     */
    private String carID;

    /**
     * Prices are kept as the server's strings, never parsed. They are shown with " 元" and sent
     * unchanged as payCosts and as total_fee in the order string.
     */
    private String ThreeYearsCosts;        // 三年费用
    private String OneYearsCosts;            // 一年费用
    /**
     * Copied from one of the four price fields at click time. A row clicked before the price reply
     * has landed copies null, and the pay button then refuses with the undefined-price prompt.
     */
    private String currSelectCosts;        // 当前选择费用
    private String ThreeMonthsCosts;    // 三月费用
    private String SixMonthsCosts;        // 六月费用
    private String VehicleNum;            // 车牌
    private String ServiceEndDate;        // 服务结束日期
    /**
     * The addPayDetail reply's msg field; used as out_trade_no in the order string and as orderID
     * in the ModifyOrder request.
     */
    private String orderNo;                // 订单号
    /**
     * Holds PayResult.getResult() from the last SDK pay callback.
     */
    private String orderID;                // 订单号
    private int orderState;                // 订单状态

    // 支付方式编码
    private int recID;
    /**
     * Used as the subject and body of the order string, in that order.
     */
    private String payName;
    private String description;

    // 付款有效期选择 1:3年 2:1 年 3:半年 4：3月
    private int cycle = 0;

    /**
     * From the payment configuration reply; sent as notify_url in the order string.
     */
    private String notifyUrl = "";
    /**
     * Signing key text from the payment configuration reply; sign() uses it whenever it is
     * non-empty.
     */
    private String PKCS8 = "";

    private AlertDialog dialog = null;

    /**
     * The base class is not shown, so whatever it sets up in its own onCreate runs after this
     * layout is already in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the layout before super.onCreate so the views are in place before the base class
        // runs its own setup.
        setContentView(R.layout.ui_alipay);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initControl() {
        // Created here rather than in initMember because initMember adds this instance as a
        // fragment.
        titleBar = new TitleBar();

        textView_verNum = (TextView) findViewById(R.id.textView_verNum);
        textView_finish_data = (TextView) findViewById(R.id.textView_finish_data);
        textView_three_year_pay = (TextView) findViewById(R.id.textView_three_year_pay);
        textView_one_year_pay = (TextView) findViewById(R.id.textView_one_year_pay);
        textView_three_month_pay = (TextView) findViewById(R.id.textView_three_month_pay);
        textView_six_month_pay = (TextView) findViewById(R.id.textView_six_month_pay);

        linear_pay_one_year = (LinearLayout) findViewById(R.id.linear_pay_one_year);    //一年服务有效期
        linear_pay_six_month = (LinearLayout) findViewById(R.id.linear_pay_six_month);    //六月服务有效期
        linear_pay_three_month = (LinearLayout) findViewById(R.id.linear_pay_three_month);    //三月服务有效期
        linear_pay_three_year = (LinearLayout) findViewById(R.id.linear_pay_three_year);    //三年服务有效期

        img_pay_type = (ImageView) findViewById(R.id.img_pay_type);    // 支付类型
        btn_payfor = (Button) findViewById(R.id.btn_payfor);            // 付款

    }

    /**
     * Each row click does three things in the same order: highlight the row, copy its price into
     * currSelectCosts, and set the cycle code the server receives.
     */
    @Override
    protected void initControlEvent() {
        //三年服务有效期
        linear_pay_three_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSelectTime(v);
                currSelectCosts = ThreeYearsCosts;
                // Cycle codes sent to addPayDetail: 1 for three years, 2 for one year, 3 for six
                // months, 4 for three months. 0 means nothing is chosen yet.
                cycle = 1;
            }
        });

        //一年服务有效期
        linear_pay_one_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSelectTime(v);
                currSelectCosts = OneYearsCosts;
                cycle = 2;
            }
        });

        //六月服务有效期
        linear_pay_six_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSelectTime(v);
                currSelectCosts = SixMonthsCosts;
                cycle = 3;
            }
        });

        //三月服务有效期
        linear_pay_three_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSelectTime(v);
                currSelectCosts = ThreeMonthsCosts;
                cycle = 4;
            }
        });

        // Checks run in a fixed order, and only the first failing one is shown. A missing plate
        // means the price reply has not arrived or was empty. After that come the unchosen period,
        // the missing price and the inactive vehicle. Only if all pass does getPayDetail start the
        // server call.
        btn_payfor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(VehicleNum)){
                    Prompt.showError(context, " 获取车辆信息失败！");
                }else if (cycle == 0){
                    Prompt.showError(context, "请选择服务周期！");
                }else if (TextUtils.isEmpty(currSelectCosts)){
                    Prompt.showError(context, "终端价格未定义，不能支付!");
                }else {
                    // The activation check is done here, at click time, so a vehicle's status is
                    // read when the user pays rather than when the screen opened.
                    if (UserOperate.isCurrentCarActivate()){    // 车是否激活使用
                        getPayDetail();
                    }else {
                        Prompt.showError(context, "车辆未激活，不能支付!");
                    }
                }
            }
        });
    }

    // 显示价格
    private void showCosts() {
        textView_verNum.setText(VehicleNum);
        textView_finish_data.setText(ServiceEndDate);
        textView_three_year_pay.setText(ThreeYearsCosts + " 元");
        textView_one_year_pay.setText(OneYearsCosts + " 元");
        textView_three_month_pay.setText(ThreeMonthsCosts + " 元");
        textView_six_month_pay.setText(SixMonthsCosts + " 元");
    }

    //改变所选的时间
    private void changeSelectTime(View v) {
        // All four rows are reset first, so exactly one stays highlighted even when the same row
        // is clicked twice.
        linear_pay_three_year.setBackgroundResource(R.drawable.alipay_radio);
        linear_pay_one_year.setBackgroundResource(R.drawable.alipay_radio);
        linear_pay_six_month.setBackgroundResource(R.drawable.alipay_radio);
        linear_pay_three_month.setBackgroundResource(R.drawable.alipay_radio);

        v.setBackgroundResource(R.drawable.pay_selected);
    }

    /**
     * Runs the member setup. Slide-to-close is turned off, the title bar fragment is attached, and
     * the price, configuration and SDK-version steps are started, but only when a vehicle ID is
     * available.
     */
    @Override
    protected void initMember() {
        // 标题栏
        super.setSlideFinishEnabled(false);
        super.addFgm(R.id.titleBar, titleBar);

        // 车辆信息
        carID = String.valueOf(UserOperate.getCurrentObjectID());
        // getCurrentObjectID's result is turned into text, so a value of -1 becomes "-1" and is
        // treated as having no vehicle; the screen then stays without prices and pay stops at the
        // plate check.
        if (TextUtils.equals(carID, "-1")){
            Prompt.showError(context, " 获取车辆信息失败！");
        }else {
            // The price and configuration requests are started back to back under different loader
            // IDs. They run at the same time, and either reply may land first.
            getPayPrice();    // 获取终端价格

            getPayType();    // 获取支付配置信息

            getSDKVersion();    // 支付宝SDK版本
        }
    }

    @Override
    public void onAttachedToWindow() {
        // The title is set and the first left view is shown; that view's click simply closes the
        // screen.
        titleBar.setTitle("在线支付");
        super.setViewVisibility(titleBar.getLeftView(1), true);
        titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        super.onAttachedToWindow();
    }

    // 加载支付图片
    private void loadPayTypeImg(String logoFile) {
        // -- 显示内部图片
        if (!VerifyUtil.isHttpURL(logoFile) &&
                !VerifyUtil.isHttpsURL(logoFile)) {
            // A logo path that is neither http nor https is treated as relative to the second
            // domain. For example, "img/logo.png" becomes getUrl2() + "/img/logo.png".
            logoFile = HttpDomain.getUrl2() +"/" + logoFile;
        }
        Log.e(TAG, "url:" + logoFile);
        // Universal Image Loader fetches and sets the image asynchronously, so this returns before
        // the logo appears.
        ImageLoader.getInstance().displayImage(logoFile, img_pay_type);
    }

    // 获取单位时间终端计费价格
    private void getPayPrice(){
        // With no connection the request is never made: an error is shown, and the price fields
        // stay unset.
        NetworkState nState = new NetworkState(context);
        if (!nState.isConnected()) {
            Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
            Prompt.showError(context, "请检查网络");
            return;
        }

        LoaderManager.LoaderCallbacks<String> changeLoader = new LoaderManager.LoaderCallbacks<String>() {
            @Override
            public Loader<String> onCreateLoader(int id, Bundle args) {
                // The loader runs loadInBackground off the main thread. A transport failure only
                // logs, and onLoadFinished then gets whatever result the base loader delivers.
                final AbsTaskLoaderHttpWait<String> sendLoader = new AbsTaskLoaderHttpWait<String>(ui) {
                    @Override
                    protected void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] out) {
                        Log.e(TAG, "onHttpFailed():error:"+error+",responseCode:"+responseCode);
                    }
                    @Override
                    public String loadInBackground() {
                        RemoteCtrl1Bean bean = new RemoteCtrl1Bean();
                        bean.setFunType("getCostsPirce");
                        bean.setObjectID(carID);
                        // The bean's fields are URL-encoded into a query string. funType picks the
                        // server operation, and each of the four requests in this class goes to
                        // the same base URL from HTTPURL.getCostsPrice().
                        String urlParame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
                        String url = HTTPURL.getCostsPrice() + urlParame;
                        Log.i(TAG, "url:" + url);

                        final byte[] jsonIn = http.doGet(url);
                        // The raw response bytes are decoded from the server's text charset into
                        // the local charset before the string is treated as JSON.
                        String result = Charset.convertString(jsonIn, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
                        return result;
                    }
                };
                return sendLoader;
            }

            @Override
            public void onLoaderReset(Loader<String> loader) {
                // new Loader has data reset
            }

            @Override
            public void onLoadFinished(Loader<String> loader, String result) {
                // The loader is stopped and destroyed once its result is in. Otherwise the
                // LoaderManager would keep it and could hand the same result back again, for
                // example after a configuration change.
                if (loader != null) {
                    loader.stopLoading();
                    ui.getSupportLoaderManager().destroyLoader(loader.getId());
                }

                Log.i(TAG, "onLoadFinished result===" + result);

                // Reply codes: err 1 is success and parses the body, err 0 shows the server
                // message, and err 100 goes to the timeout handler. A null error bean or any other
                // code is silently ignored.
                ErrorMsgBean errorMsgBean = HttpOperate.getErrorMsg(ui, result);
                if (null != errorMsgBean) {
                    int err = errorMsgBean.getErr();
                    String errMsg = errorMsgBean.getMsg();
                    if (err == 1) {
                        CostsPirce2Bean bean = GJson.parseObject(result, CostsPirce2Bean.class);
                        if (null != bean) {
                            // Only the first pageData entry is read; a null array is logged and an
                            // empty one is skipped without notice.
                            if (bean.getPageData() == null) {
                                Log.e(TAG, "PageData null. ");
                            } else if (bean.getPageData().length > 0) {
                                VehicleNum = bean.getPageData()[0].getVehicleNum();    // 车牌
                                ThreeYearsCosts = bean.getPageData()[0].getThreeYearsCosts();    // 三年价格
                                OneYearsCosts = bean.getPageData()[0].getOneYearsCosts();    // 一年价格
                                ThreeMonthsCosts = bean.getPageData()[0].getThreeMonthsCosts();    // 三月价格
                                SixMonthsCosts = bean.getPageData()[0].getSixMonthsCosts();    // 六月价格
                                ServiceEndDate = bean.getPageData()[0].getServiceEndDate();    // 结束日期

                                showCosts();
                            }
                        }
                    } else if (err == 0) {
                        if (TextUtils.isEmpty(errMsg)) {
                            Prompt.showError(context, "获取数据失败！");
                        } else {
                            Prompt.showError(context, errMsg);
                        }
                    } else if (err == 100) {
                        HttpOperate.handleTimeout(context);
                    }
                }
            }
        };

        // The shared static counter is pre-incremented so each call gets a new loader ID.
        // initLoader with an ID that already exists would reuse that loader and its old data
        // instead of making a new request.
        ui.getSupportLoaderManager().initLoader((++LoaderID.Get_Costs_Price_Loader_ID), null, changeLoader);
    }

    // 获取支付配置信息
    private void getPayType(){
        NetworkState nState = new NetworkState(context);
        if (!nState.isConnected()) {
            Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
            Prompt.showError(context, "请检查网络");
            return;
        }

        LoaderManager.LoaderCallbacks<String> changeLoader = new LoaderManager.LoaderCallbacks<String>() {
            @Override
            public Loader<String> onCreateLoader(int id, Bundle args) {
                final AbsTaskLoaderHttpWait<String> sendLoader = new AbsTaskLoaderHttpWait<String>(ui) {
                    @Override
                    protected void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] out) {
                        Log.e(TAG, "onHttpFailed():error:"+error+",responseCode:"+responseCode);
                    }
                    @Override
                    public String loadInBackground() {
                        RemoteCtrl1Bean bean = new RemoteCtrl1Bean();
                        bean.setFunType("getPayTypeByObjectID");
                        bean.setObjectID(carID);
                        String urlParame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
                        String url = HTTPURL.getCostsPrice() + urlParame;
                        Log.i(TAG, "url:" + url);

                        final byte[] jsonIn = http.doGet(url);
                        String result = Charset.convertString(jsonIn, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
                        return result;
                    }
                };
                // Turns off the loader's wait dialog for this request; the price request above
                // keeps the loader's default.
                sendLoader.setDialogShowable(false);
                return sendLoader;
            }

            @Override
            public void onLoaderReset(Loader<String> loader) {
                // new Loader has data reset
            }

            @Override
            public void onLoadFinished(Loader<String> loader, String result) {
                if (loader != null) {
                    loader.stopLoading();
                    ui.getSupportLoaderManager().destroyLoader(loader.getId());
                }

                Log.i(TAG, "onLoadFinished result===" + result);

                ErrorMsgBean errorMsgBean = HttpOperate.getErrorMsg(ui, result);
                if (null != errorMsgBean) {
                    int err = errorMsgBean.getErr();
                    String errMsg = errorMsgBean.getMsg();
                    if (err == 1) {
                        PayType2Bean bean = GJson.parseObject(result, PayType2Bean.class);
                        if (null != bean) {
                            if (bean.getPageData() == null) {
                                Log.e(TAG, "PageData null. ");
                            } else if (bean.getPageData().length > 0) {
                                // The logo load is started before the fields are copied, and its
                                // image arrives later on its own.
                                loadPayTypeImg(bean.getPageData()[0].getLogoFile());

                                // recID becomes payCode in addPayDetail. PARTNER and SELLER are
                                // static, so each reply overwrites them for every instance of this
                                // class, and they go into the order string.
                                recID = bean.getPageData()[0].getRecID();
                                payName = bean.getPageData()[0].getPayName();
                                description = bean.getPageData()[0].getDescription();
                                notifyUrl = bean.getPageData()[0].getNotifyUrl();
                                PARTNER = bean.getPageData()[0].getCooperationID();
                                SELLER = bean.getPageData()[0].getPayAccount();
                                PKCS8 = bean.getPageData()[0].getPKCS8();
                            }
                        }
                    } else if (err == 0) {
                        // Unlike the price request, an err 0 reply here passes the message
                        // straight to the prompt even when it is empty.
                        Prompt.showError(context, errMsg);
                    } else if (err == 100) {
                        HttpOperate.handleTimeout(context);
                    }
                }
            }
        };

        ui.getSupportLoaderManager().initLoader((++LoaderID.Get_Costs_Price_Loader_ID), null, changeLoader);
    }

    // 添加支付记录 并返回订单号
    private void getPayDetail(){
        NetworkState nState = new NetworkState(context);
        if (!nState.isConnected()) {
            Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
            Prompt.showError(context, "请检查网络");
            return;
        }

        LoaderManager.LoaderCallbacks<String> changeLoader = new LoaderManager.LoaderCallbacks<String>() {
            @Override
            public Loader<String> onCreateLoader(int id, Bundle args) {
                final AbsTaskLoaderHttpWait<String> sendLoader = new AbsTaskLoaderHttpWait<String>(ui) {
                    @Override
                    protected void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] out) {
                        Log.e(TAG, "onHttpFailed():error:"+error+",responseCode:"+responseCode);
                    }
                    @Override
                    public String loadInBackground() {
                        // The record carries the vehicle, the chosen price string, the payment
                        // method code from the configuration reply, the seller account and the
                        // cycle code. All of them are read from fields when the background task
                        // runs.
                        AddPayDetail1Bean bean = new AddPayDetail1Bean();
                        bean.setFunType("addPayDetail");
                        bean.setObjectID(carID);
                        bean.setPayCosts(currSelectCosts);
                        bean.setPayCode(recID);
                        bean.setPayAccount(SELLER);
                        bean.setCycle(cycle);
                        String urlParame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
                        String url = HTTPURL.getCostsPrice() + urlParame;
                        Log.i(TAG, "url:" + url);

                        final byte[] jsonIn = http.doGet(url);
                        String result = Charset.convertString(jsonIn, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
                        return result;
                    }
                };
                sendLoader.setDialogShowable(false);
                return sendLoader;
            }

            @Override
            public void onLoaderReset(Loader<String> loader) {
                // new Loader has data reset
            }

            @Override
            public void onLoadFinished(Loader<String> loader, String result) {
                if (loader != null) {
                    loader.stopLoading();
                    ui.getSupportLoaderManager().destroyLoader(loader.getId());
                }

                Log.i(TAG, "onLoadFinished result===" + result);

                ErrorMsgBean errorMsgBean = HttpOperate.getErrorMsg(ui, result);
                if (null != errorMsgBean) {
                    int err = errorMsgBean.getErr();
                    String errMsg = errorMsgBean.getMsg();
                    if (err == 1) {
                        // With err 1, msg holds the order number, not a message.
                        orderNo = errMsg;
                        Log.i(TAG, "orderNo:"+orderNo);
                        pay(orderNo);
                    } else if (err == 0) {
                        if (TextUtils.isEmpty(errMsg)) {
                            Prompt.showError(context, "获取数据失败！");
                        } else {
                            Prompt.showError(context, errMsg);
                        }
                    } else if (err == 100) {
                        HttpOperate.handleTimeout(context);
                    }
                }
            }
        };

        // Uses its own counter, separate from the one the price, configuration and modify-order
        // requests share.
        ui.getSupportLoaderManager().initLoader((++LoaderID.Get_Costs_Detail_Loader_ID), null, changeLoader);
    }

    // 修改保存支付状态
    private void sendModifyOrder() {
        LoaderManager.LoaderCallbacks<String> changeLoader = new LoaderManager.LoaderCallbacks<String>() {
            @Override
            public Loader<String> onCreateLoader(int id, Bundle args) {
                final AbsTaskLoaderHttpWait<String> sendLoader = new AbsTaskLoaderHttpWait<String>(ui) {
                    @Override
                    protected void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] out) {
                        Log.e(TAG, "onHttpFailed():error:"+error+",responseCode:"+responseCode);
                    }
                    @Override
                    public String loadInBackground() {
                        ModifyOrder1Bean bean = new ModifyOrder1Bean();
                        bean.setFunType("ModifyOrder");
                        bean.setOrderID(orderNo);
                        bean.setOrderState(orderState);
                        String urlParame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
                        String url = HTTPURL.getCostsPrice() + urlParame;
                        Log.i(TAG, "url:" + url);

                        final byte[] jsonIn = http.doGet(url);
                        String result = Charset.convertString(jsonIn, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
                        return result;
                    }
                };
                sendLoader.setDialogShowable(false);
                return sendLoader;
            }

            @Override
            public void onLoaderReset(Loader<String> loader) {
                // new Loader has data reset
            }

            @Override
            public void onLoadFinished(Loader<String> loader, String result) {
                if (loader != null) {
                    loader.stopLoading();
                    ui.getSupportLoaderManager().destroyLoader(loader.getId());
                }

                Log.i(TAG, "onLoadFinished result===" + result);

                ErrorMsgBean errorMsgBean = HttpOperate.getErrorMsg(ui, result);
                if (null != errorMsgBean) {
                    int err = errorMsgBean.getErr();
                    String errMsg = errorMsgBean.getMsg();
                    // A success reply is accepted without any further action.
                    if (err == 1) {

                    } else if (err == 0) {
                        Prompt.showError(context, errMsg);
                    } else if (err == 100) {
                        HttpOperate.handleTimeout(context);
                    }
                }
            }
        };

        ui.getSupportLoaderManager().initLoader((++LoaderID.Get_Costs_Price_Loader_ID), null, changeLoader);
    }

    /**
     * The base class's single-loader hooks are left empty and doInBackgroundLoader returns null;
     * every request here uses its own LoaderCallbacks instead.
     */
    @Override
    protected void onStartLoader() {

    }

    @Override
    protected byte[] doInBackgroundLoader() {
        return null;
    }

    @Override
    protected void onFinishedLoader(android.support.v4.content.Loader<byte[]> loader, byte[] bytes) {

    }

    /**
     * 获取到服务器的orderNo之后，开始支付(RSA签名)流程
     *
     * @param orderNo 服务器返回的订单号
     */
    public void pay(String orderNo) {
        // The order string is built from the configuration fields and the chosen price, and that
        // exact string is what gets signed.
        String orderInfo = getOrderInfo(orderNo, payName, description, currSelectCosts);

        // Only the signature is URL-encoded, because it is the only value that can hold '+', '/'
        // or '=' that would break the query. The order string itself is sent as built.
        String sign = sign(orderInfo);
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8, so this branch is not reached in practice; if it were, the
            // signature would stay unencoded.
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + getSignType();

        Log.d(TAG, "payInfo: " + payInfo);

        // PayTask.pay returns only when the payment flow ends, so it runs on a new thread. The
        // result string reaches the main thread through mHandler under SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(AliPayUI.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                // mHandler was made with the no-argument constructor while the activity was being
                // built, so handleMessage runs on the main thread and may touch views.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 检查账户是否存在
     */
    public void check() {
        // Same thread-and-handler pattern as pay(), but the Boolean from checkAccountIfExist is
        // posted under SDK_CHECK_FLAG.
        Runnable checkRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask(AliPayUI.this);
                // 调用查询接口，获取查询结果
                boolean isExist = payTask.checkAccountIfExist();
                Message msg = new Message();
                msg.what = SDK_CHECK_FLAG;
                msg.obj = isExist;
                mHandler.sendMessage(msg);
            }
        };

        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();
    }

    /**
     * 获取SDK版本号
     */
    public void getSDKVersion() {
        // Runs on the calling thread, and its only effect is to log the SDK version.
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Log.d(TAG, "Alipay SDK version" + version);
    }

    /**
     * 创建订单信息
     *
     * @param orderNo       商户网站唯一订单号
     * @param subject    商品名称
     * @param body       商品详情
     * @param price 商品金额
     * @return 订单信息
     */
    public String getOrderInfo(String orderNo, String subject, String body, String price) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller=" + "\"" + SELLER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + orderNo + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";

        // 接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间：30分钟
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Each value is wrapped in double quotes and the pairs are joined with '&', with no
        // escaping. For example, orderNo "A1", subject "S", body "B" and price "10" give
        // partner="…"&seller="…"&out_trade_no="A1"&subject="S"&body="B"&total_fee="10"&notify_url="…",
        // followed by the fixed service, payment_type, charset, 30-minute timeout and return_url
        // pairs.
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 生成商户订单号
     */
    public String getOutTradeNo() {
        // Builds a 15-character number from ten digits of month, day, hour, minute and second,
        // followed by the leading characters of a random int's text. With random 987654321, the
        // suffix is "98765"; a negative int adds a '-' to that suffix.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key += r.nextInt();
        return key.substring(0, 15);
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    public String sign(String content) {
        // The key from the configuration reply is used whenever it is non-empty; otherwise the
        // constant string below is passed to SignUtils.sign.
        if (!TextUtils.isEmpty(PKCS8)){
            return SignUtils.sign(content, PKCS8);
        }
        return SignUtils.sign(content, "YOUR_PKCS8_PRIVATE_KEY");
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        // Appended after the signature in pay(), so it is not part of the signed content.
        return "sign_type=\"RSA\"";
    }

    /**
     * 支付宝回调
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handles messages from the worker threads on the main thread, and any unknown what
            // value is ignored.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the SDK's result string into status, result and memo.
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 同步返回需要验证的信息
                    String resultInfo = payResult.getResult();

                    // 记录订单号
                    orderID = resultInfo;

                    Log.i(TAG, "orderID: "+orderID+"Memo:"+payResult.getMemo());

                    // As the code comments have it, "9000" counts as success and is only logged,
                    // leaving the screen open. "8000" and "6002" get toasts, "6001" (cancelled) is
                    // logged, and any other status is logged as a failure.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Log.i(AliPayUI.class.getName() + "---PayResult", "支付成功");
                    } else {
                        // "8000"代表支付结果确认中，
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Prompt.showToast(context, "支付结果确认中");
                        } else if (TextUtils.equals(resultStatus, "6002")) {    //网络问题
                            Prompt.showToast(context, " 网络连接出错");
                        } else if (TextUtils.equals(resultStatus, "6001")) {    //取消支付
                            Log.i(AliPayUI.class.getName() + "---PayResult", "取消支付");
                        } else { // 其他值就可以判断为支付失败
                            Log.i(AliPayUI.class.getName() + "---PayResult", "支付失败");
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // msg.obj is the Boolean from check(), so the toast shows "true" or "false"
                    // after the prefix.
                    Prompt.showToast(context, "检查结果为：" + msg.obj);
                    break;
                }
                case PAY_SUCCESS:
                    // Closes the screen; this is the only handler case that finishes the activity.
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
