/*
 * Runs an account-name recovery screen with two input methods: a two-page ViewPager holds an email
 * form and a phone form. Two header rows and an underline image track which page is showing.
 * Header clicks and page swipes both record the page in beforeItem, recolor the headers and slide
 * the underline between x = 0 and x = one. A Timer polls through the Handler until the underline
 * has been laid out, then sizes it to half the screen. Each form checks its input and calls
 * sendGetUserName on the host activity, which sends an HTTP GET through a loader and shows a
 * prompt based on the returned error code; code 1 closes the screen one second later.
 */
package com.briverex.remotecontrol.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tools.app.AbsFgm;
import com.tools.app.AbsListFgm;
import com.tools.app.AbsUI;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttp;
import com.tools.task.AbsTaskLoaderHttpWait;
import com.tools.util.Log;
import com.tools.util.VerifyUtil;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.http.bean.GetUserName1Bean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.ram.LoaderID;

import java.util.Timer;
import java.util.TimerTask;

public class FindUserNameUI extends AbsUI {
    private static final String TAG = FindUserNameUI.class.getSimpleName();
    protected TitleBar  titleBar;
    protected TextView txt_find_email, txt_find_phone;
    protected ImageView img_find_phone,img_find_email;
    protected ViewPager viewPager;
    protected LinearLayout linear_find_email, linear_find_phone;
    protected ItemFUI itemFUI = ItemFUI.News;
    protected AbsListFgm listFUI = null;
    protected ImageView imageview_line;
    /**
     * offset and one both hold half the screen width in pixels once initImageView has run; until
     * then they are 0, so the underline cannot move. beforeItem is the page last shown (0 or 1),
     * and start/end are shared scratch values for the next underline animation.
     */
    int offset, one, bitmapWidth, beforeItem = 0, start, end;

    /**
     * WHAT_1 is posted by the polling timer to ask the handler to check the underline width;
     * SEND_SUCCESS is posted after a successful request so the handler can finish the activity.
     */
    private static final int WHAT_1 = 1;
    private final int SEND_SUCCESS = 2;
    /**
     * Created in getViewWidth and cancelled by the handler once the underline has a non-zero
     * width.
     */
    Timer timer;
    TimerTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ui_find_user_name);
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void initControl() {
        // The title bar fragment is only created here; initMember attaches it to R.id.titleBar and
        // onAttachedToWindow fills it in.
        titleBar = new TitleBar();
        viewPager = (ViewPager) findViewById(R.id.viewpager_find_username);
        linear_find_email = (LinearLayout) findViewById(R.id.linear_find_email);
        linear_find_phone = (LinearLayout) findViewById(R.id.linear_find_phone);
        txt_find_email = (TextView) findViewById(R.id.txt_find_email);
        txt_find_phone = (TextView) findViewById(R.id.txt_find_phone);
        img_find_email = (ImageView) findViewById(R.id.img_find_email);
        img_find_phone = (ImageView) findViewById(R.id.img_find_phone);
        imageview_line = (ImageView) this.findViewById(R.id.img_finduser_line);

    }

    @Override
    protected void initControlEvent() {
        // The email header shows page 0 and moves the underline from wherever beforeItem says it
        // was to x = 0. For example, on a 1080-px screen with beforeItem 1, one is 540, so the
        // line slides from 540 to 0.
        linear_find_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
                changeSelectFgm(0);
                // The previous page picks start (0 or one) and the target page fixes end. A value
                // other than 0 or 1 keeps the old start/end, so the last animation is replayed.
                switch (beforeItem){
                    case 0:
                        start = 0;
                        end=0;
                        break;
                    case 1:
                        start = one;
                        end=0;
                        break;
                    default:
                        break;
                }
                beforeItem = 0;
                startAnimation(start, end);
            }
        });
        // Same as the email header but aimed at page 1, so end is always one. From page 0 on a
        // 1080-px screen the line slides from 0 to 540.
        linear_find_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                changeSelectFgm(1);
                switch (beforeItem){
                    case 0:
                        start = 0;
                        end=one;
                        break;
                    case 1:
                        start = one;
                        end=one;
                        break;
                    default:
                        break;
                }
                beforeItem = 1;
                startAnimation(start, end);
            }
        });
        // Swipes arrive here instead of through the header clicks, with the same mapping: position
        // sets end and the old beforeItem sets start.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    switch (beforeItem){
                        case 0:
                            start = 0;
                            end=0;
                            break;
                        case 1:
                            start = one;
                            end=0;
                            break;
                        default:
                            break;
                    }
                } else if (position == 1) {
                    switch (beforeItem){
                        case 0:
                            start = 0;
                            end=one;
                            break;
                        case 1:
                            start = one;
                            end=one;
                            break;
                        default:
                            break;
                    }
                }
                // beforeItem must be updated before changeSelectFgm so the header colors follow
                // the new page, and only after the switch so start still reflects the old page.
                beforeItem = position;
                startAnimation(start, end);
                changeSelectFgm(beforeItem);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Index 0 gives the email header its alternate icon and gold text and resets the phone header
     * to its plain icon and white text; index 1 does the reverse. Any other index changes nothing.
     */
    private void changeSelectFgm(int index){
        switch (index){
            case 0:
                img_find_email.setImageResource(R.drawable.icon_find_email1);
                img_find_phone.setImageResource(R.drawable.icon_find_phone);
                txt_find_email.setTextColor(getResources().getColor(R.color.gold));
                txt_find_phone.setTextColor(Color.WHITE);
                break;
            case 1:
                img_find_email.setImageResource(R.drawable.icon_find_email);
                img_find_phone.setImageResource(R.drawable.icon_find_phone1);
                txt_find_email.setTextColor(Color.WHITE);
                txt_find_phone.setTextColor(getResources().getColor(R.color.gold));
                break;
            default:
                break;
        }
    }

    @Override
    protected void initMember() {
        super.setSlideFinishEnabled(false);
        Log.e(TAG, "initMember()");
        super.addFgm(R.id.titleBar, titleBar);
        // Only starts polling; the underline width is applied later on the handler's thread, after
        // layout has produced a width.
        getViewWidth();
        // The adapter is built on the support FragmentManager and always supplies exactly two
        // pages.
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager());
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(adapter);
    }

    //里面的数字是偏移量.
    public void startAnimation(float start, float end) {
        // The translation is along x only, in pixels relative to the view's laid-out position.
        // setFillAfter keeps the line at end after the 200 ms run, and each new animation starts
        // from an explicit start value, so no current offset needs to be stored.
        Animation animation = new TranslateAnimation(start, end, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(200);
        imageview_line.startAnimation(animation);
    }

    @Override
    public void onAttachedToWindow() {
        Log.e(TAG, "onAttachedToWindow()");
        // Makes left view 1 of the title bar visible and has it close the screen. The base class's
        // onAttachedToWindow is called only after this setup.
        titleBar.setTitle("找回账号");
        super.setViewVisibility(titleBar.getLeftView(1), true);
        titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        super.onAttachedToWindow();
    }

    public class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment for position 0 or 1 and returns null for anything else;
            // getCount of 2 keeps the pager from asking for other positions. FragmentPagerAdapter
            // calls this only when it holds no fragment for that position.
            Fragment ft = null;
            Log.e(TAG, "getItem===" + position);
            switch (position) {
                case 0:
                    ft = new FindByEmailFgm();
                    break;
                case 1:
                    ft = new FindByPhoneFgm();
                    break;
                default:
                    break;

            }
            return ft;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    public enum ItemFUI {
        News, Coupon
    }

    /**
     * These loader hooks do nothing; this screen's only network work goes through sendGetUserName.
     */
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void getViewWidth(){
        // The task first runs after 10 ms and then every 100 ms on the Timer's own thread, so it
        // only posts WHAT_1 and leaves all view access to the handler.
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                Message msg= Message.obtain();
                msg.what = WHAT_1;
                handler.sendMessage(msg);
            }
        };
        timer.schedule(task,10,100);
    }
    /**
     * Built without an explicit Looper, so it is bound to the thread that creates the activity,
     * and handleMessage can touch views there.
     */
    Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what== WHAT_1){
                // A width of 0 means the underline has not been laid out yet, so polling
                // continues. The first non-zero width stops both timer and task, so initImageView
                // runs once per getViewWidth call.
                if(imageview_line.getWidth()!=0){
                    System.out.println("linear_point.getWidth()不等于0");
                    System.out.println("linear_point.getWidth()=="+imageview_line.getWidth());
                    if(timer!=null){
                        timer.cancel();
                    }
                    if(task!=null){
                        task.cancel();
                    }
                    initImageView();

                }
            }else if(msg.what == SEND_SUCCESS){
                // Reached about one second after a successful recovery response, once the success
                // prompt has been shown.
                finish();
            }
        }
    };

    /**
     * Half the screen width sets both the underline width and the travel distance to page 1; for
     * example, 1080 px gives offset = one = 540. The layout width is changed only when the
     * half-width is positive.
     */
    public void initImageView() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screeWidth = displayMetrics.widthPixels;
        offset = screeWidth / 2;
        one = offset;
        if (offset > 0) {
            ViewGroup.LayoutParams para;
            para = imageview_line.getLayoutParams();
            para.width = offset;
            imageview_line.setLayoutParams(para);
        }
    }

    /**
     * 发送找回帐号的请求
     */
    private void sendGetUserName(final String Eop, final String Value){
        // With no connection, no loader is created and only an error prompt is shown.
        NetworkState nState = new NetworkState(context);
        if(nState.isConnected()) {
            Log.i(TAG, "sendRemoteControl Eop: " + Eop + " Value:" + Value);
            LoaderManager.LoaderCallbacks<String> changeLoader = new LoaderManager.LoaderCallbacks<String>() {
                @Override
                public Loader<String> onCreateLoader(int id, Bundle args) {
                    // Runs loadInBackground off the UI thread: it fills a bean with type, the
                    // "Email"/"Mobile" selector and the entered value, URL-encodes it in HttpRam's
                    // URL charset, and appends it to HTTPURL.getRegister(). The response bytes are
                    // then converted from the text charset to the local charset.
                    AbsTaskLoaderHttpWait<String> sendLoader = new AbsTaskLoaderHttpWait<String>(ui) {
                        @Override
                        protected void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] out) {
                            Log.e(TAG, "onHttpFailed():error:" + error + ",responseCode:" + responseCode);
                        }
                        @Override
                        public String loadInBackground() {
                            GetUserName1Bean bean = new GetUserName1Bean();
                            bean.setType("getUserName");
                            bean.setEop(Eop);
                            bean.setEmailOrMobile(Value);
                            String urlParame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
                            String url = HTTPURL.getRegister() + urlParame;
                            Log.i(TAG, "url:" + url);
                            String result = Charset.convertString(http.doGet(url), HttpRam.getTextcharset(),
                                    HttpRam.getLocalcharset());
                            return result;
                        }

                    };
                    return sendLoader;
                }
                @Override
                public void onLoadFinished(Loader<String> loader, String result) {
                    // The loader is stopped and destroyed after its first result, so a later
                    // submit does not receive this cached answer.
                    if (loader != null) {
                        loader.stopLoading();
                        ui.getSupportLoaderManager().destroyLoader(loader.getId());
                    }
                    Log.i(TAG, "onLoadFinished result===" + result);
                    // err 1 shows the server message as success and posts SEND_SUCCESS for 1000 ms
                    // later. err 0 and -1 show it as a warning, and err 100 is handed to
                    // handleTimeout. Any other code, or a null errorMsg, shows nothing.
                    ErrorMsgBean errorMsg = HttpOperate.getErrorMsg(ui, result);
                    if (errorMsg != null) {
                        int err = errorMsg.getErr();
                        String errMsg = errorMsg.getMsg();
                        if (err == 1) {
                            Prompt.showSuccessful(context, errMsg);
                            handler.sendEmptyMessageDelayed(SEND_SUCCESS, 1000);
                        } else if (err == 0) {
                            Prompt.showWarning(context, errMsg);
                        } else if (err == -1) {
                            Prompt.showWarning(context, errMsg);
                        } else if (err == 100) {
                            HttpOperate.handleTimeout(context);
                        }
                    }
                }
                @Override
                public void onLoaderReset(Loader<String> loader) {
                    if (loader != null) {
                        loader.stopLoading();
                        ui.getSupportLoaderManager().destroyLoader(loader.getId());
                    }

                }
            };
            // Pre-incrementing the shared ID gives every submit a fresh loader ID. initLoader with
            // an ID that already exists would reuse that loader and its last result instead of
            // sending a new request.
            ui.getSupportLoaderManager().initLoader(++LoaderID.Send_RemoteControl_Loader_ID, null, changeLoader);
        }else{
            Log.d(TAG, "NetworkState isConnected(): "+nState.isConnected());
            Prompt.showError(context,"请检查网络");
        }
    }

    /**
     * Static so the framework can recreate it without the outer instance. It reaches the host
     * through ui, and the host must be a FindUserNameUI for the submit cast to work.
     */
    public static class FindByEmailFgm extends AbsFgm{

        private Button btn_find_submit;
        private TextView tv_find_from;
        private EditText et_find_by;
        protected AbsTaskHttp<String, String, String> task;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.ui_find_user_by, container, false);
        }

        @Override
        protected void initControl() {
            // The views are looked up on the host activity rather than on this fragment's inflated
            // view, so the IDs are found anywhere in the activity's hierarchy.
            tv_find_from = (TextView) ui.findViewById(R.id.tv_find_from);
            et_find_by = (EditText) ui.findViewById(R.id.et_find_by);
            btn_find_submit = (Button) ui.findViewById(R.id.btn_find_submit);

            tv_find_from.setText("请输入您常用的邮箱地址，以方便您找回帐号：");
            et_find_by.setHint("请输入邮箱地址");
        }

        @Override
        protected void initControlEvent() {
            btn_find_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty input is rejected first, then anything that fails VerifyUtil.isEmail2.
                    // Only input that passes both reaches sendGetUserName with the "Email"
                    // selector.
                    String Email = et_find_by.getText().toString();
                    if (isEmptyString(Email)) {
                        Prompt.showError(ui, "邮箱地址不能为空");
                    } else if (!VerifyUtil.isEmail2(Email)) {
                        Prompt.showError(ui, "邮箱地址不合法");
                    }else{
                        ((FindUserNameUI) ui).sendGetUserName("Email",Email);
                    }
                }
            });
        }

        @Override
        protected void initMember() {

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
    }
    /**
     * Same flow as the email form, using its own layout and IDs and the "Mobile" selector. It sets
     * no prompt text or hint in code.
     */
    public static class FindByPhoneFgm extends AbsFgm{

        private Button btn_find_byp_submit;
        private EditText et_find_byp;
        protected AbsTaskHttp<String, String, String> task;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.ui_find_user_byp, container, false);
        }

        @Override
        protected void initControl() {
            et_find_byp = (EditText) ui.findViewById(R.id.et_find_byp);
            btn_find_byp_submit = (Button) ui.findViewById(R.id.btn_find_byp_submit);
        }

        @Override
        protected void initControlEvent() {
            btn_find_byp_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Empty input is rejected first, then a failed VerifyUtil.isMobilePhoneNumber
                    // check. Only a number that passes both is sent, and the cast requires the
                    // host to be a FindUserNameUI.
                    String pNumber = et_find_byp.getText().toString();
                    if (isEmptyString(pNumber)) {
                        Prompt.showError(ui, "手机号码不能为空");
                    } else if (!VerifyUtil.isMobilePhoneNumber(pNumber)) {
                        Prompt.showError(ui, "手机号码不合法");
                    }else{
                        ((FindUserNameUI) ui).sendGetUserName("Mobile",pNumber);
                    }

                }
            });
        }

        @Override
        protected void initMember() {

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

    }
}
