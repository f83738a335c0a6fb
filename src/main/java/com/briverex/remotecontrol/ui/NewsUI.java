/*
 * Shows a two-tab screen: a ViewPager with a news list page and a coupon list page, two buttons
 * that select a page, and an underline image that slides between the left and right halves of the
 * screen. initMember adds the title bar, starts a timer that polls until the underline view has a
 * nonzero width, and attaches the pager adapter. Once the width is known, initImageView computes
 * the underline's centering offset and the step distance `one`. Button clicks and page changes
 * then animate the underline from `start` to `end`, using beforeItem to remember which tab it was
 * last under.
 */
package com.briverex.remotecontrol.ui;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.tools.app.AbsListFgm;
import com.tools.app.AbsUI;
import com.tools.app.TitleBar;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;

import java.util.Timer;
import java.util.TimerTask;

public class NewsUI extends AbsUI
{

    private static final String TAG = NewsUI.class.getSimpleName();

    protected Button buttonNews, buttonCoupon;
    protected ViewPager viewPager;
    protected ImageView imageview_line;;
    protected TitleBar titleBar;
    protected ItemFUI itemFUI = ItemFUI.News;
    protected AbsListFgm listFUI = null;
    /**
     * Index of the tab the underline was last animated to (0 news, 1 coupon); the next animation's
     * start position is chosen from it.
     */
    int beforeItem = 0;
    //图片的偏移量
    int offset, bitmapWidth, one;
    /**
     * Translation X values for the next animation; when beforeItem matches no case they keep the
     * values from the last switch.
     */
    int start = 0;
    int end;

    public enum ItemFUI
    {
        News, Coupon
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.ui_news);
        super.onCreate(savedInstanceState);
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
        titleBar = new TitleBar();
        viewPager = (ViewPager) findViewById(R.id.viewpager_news);
        buttonNews = (Button) findViewById(R.id.buttonNews);
        buttonCoupon = (Button) findViewById(R.id.buttonCoupon);
        imageview_line = (ImageView) findViewById(R.id.imageview_line);


    }

    @Override
    protected void initControlEvent()
    {
        buttonNews.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // When another page is showing, only the page is switched; onPageSelected then
                // runs the animation, and returning here keeps it from running twice.
                if (viewPager.getCurrentItem() != 0)
                {
                    // The page listener slides the line when the page changes.
                    viewPager.setCurrentItem(0);
                    return;
                }
                // Already on page 0, the animation is replayed so that it ends at 0; from
                // beforeItem 1 it slides from `one` to 0, and from beforeItem 0 it is a
                // zero-length move that keeps the line in place.
                switch (beforeItem)
                {
                    case 0:
                        start = 0;
                        end = 0;
                        break;
                    case 1:
                        start = one;
                        end = 0;
                        break;
                    default:
                        break;
                }
                beforeItem = 0;
                startAnimation(start, end);

            }
        });

        buttonCoupon.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (viewPager.getCurrentItem() != 1)
                {
                    // The page listener slides the line when the page changes.
                    viewPager.setCurrentItem(1);
                    return;
                }
                // Same as the news button but ending at `one`; for example, from beforeItem 0 with
                // one = 540 the line slides 0 → 540.
                switch (beforeItem)
                {
                    case 0:
                        start = 0;
                        end = one;
                        break;
                    case 1:
                        start = one;
                        end = one;
                        break;
                    default:
                        break;
                }
                beforeItem = 1;
                startAnimation(start, end);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // The start is taken from the previous tab and the end from the newly selected
                // position; beforeItem is updated only after both are chosen.
                if (position == 0)
                {
                    switch (beforeItem)
                    {
                        case 0:
                            start = 0;
                            end = 0;
                            break;
                        case 1:
                            start = one;
                            end = 0;
                            break;
                        default:
                            break;
                    }
                }
                else if (position == 1)
                {
                    switch (beforeItem)
                    {
                        case 0:
                            start = 0;
                            end = one;
                            break;
                        case 1:
                            start = one;
                            end = one;
                            break;
                        default:
                            break;
                    }
                }
                beforeItem = position;
                startAnimation(start, end);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {
            }
        });
    }

    @Override
    protected void initMember()
    {
        super.setSlideFinishEnabled(false);
        Log.e(TAG, "initMember()");
        super.addFgm(R.id.titleBar, titleBar);
        getViewWidth();
        // The adapter uses the activity's support fragment manager, so the pager's fragments live
        // in that manager.
        FragmentPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager());
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(adapter);
    }

    /**
     * TranslateAnimation moves only the drawing, not the view's real position, and offsets are
     * relative to that unmoved position. Each call therefore has to start from the old tab's
     * absolute position, not from where the last animation left off. fillAfter keeps the final
     * frame visible afterwards.
     */
    public void startAnimation(float start, float end)
    {
        Animation animation = new TranslateAnimation(start, end, 0, 0);
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(200);
        imageview_line.startAnimation(animation);
    }

    public class MyViewPagerAdapter extends FragmentPagerAdapter
    {

        public MyViewPagerAdapter(FragmentManager cm)
        {
            super(cm);
        }

        @Override
        public Fragment getItem(int index)
        {
            // FragmentPagerAdapter calls getItem only when no fragment for that position is
            // already in the manager, so each index normally creates its fragment once; other
            // indexes return null.
            Fragment ft = null;
            Log.e(TAG, "getItem===" + index);
            switch (index)
            {
                case 0:
                    ft = new NewsListFgm();
                    break;
                case 1:
                    ft = new CouponListFgm();
                    break;
                default:
                    break;
            }

            return ft;

        }

        @Override
        public int getCount()
        {
            // Two pages, matching the two buttons and the 0/1 cases in the listeners.
            return 2;
        }
    }

    @Override
    public void onAttachedToWindow()
    {
        Log.e(TAG, "onAttachedToWindow()");
        // Sets the title, then shows the title bar's left view as a back button that finishes this
        // activity.
        titleBar.setTitle("最新资讯");
        super.setViewVisibility(titleBar.getLeftView(1), true);
        titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back_selector);
        titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        super.onAttachedToWindow();
    }

    @Override
    protected void onDestroy()
    {
        // The timer may still be running if the underline never got a width. Cancelling it and
        // removing queued WHAT_1 messages stops ticks from reaching the handler after the activity
        // is destroyed.
        if (timer != null)
        {
            timer.cancel();
        }
        handler.removeMessages(WHAT_1);
        super.onDestroy();
    }

    private static final int WHAT_1 = 0x01;
    Timer timer;
    TimerTask task;

    // 轮询直到imageview_line已有宽度，再初始化下划线位置
    Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case WHAT_1:

                    // Ticks that arrive before layout see a width of 0 and are ignored. The first
                    // nonzero width stops the timer and task, then positions the underline.
                    if (imageview_line.getWidth() != 0)
                    {
                        System.out.println("linear_point.getWidth()不等于0");
                        System.out.println("linear_point.getWidth()==" + imageview_line.getWidth());
                        if (timer != null)
                        {
                            timer.cancel();
                        }
                        if (task != null)
                        {
                            task.cancel();
                        }
                        initImageView();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void getViewWidth()
    {
        // TimerTask runs on the Timer's background thread, so each tick only posts a message. The
        // handler, built in a field initializer without a Looper argument, handles it on the
        // thread that created the activity, where views may be touched.
        timer = new Timer();
        task = new TimerTask()
        {
            @Override
            public void run()
            {
                Message msg = Message.obtain();
                msg.what = WHAT_1;
                handler.sendMessage(msg);
            }
        };
        // First tick after 10 ms, then one every 100 ms until cancelled.
        timer.schedule(task, 10, 100);
    }

    public void initImageView()
    {
        bitmapWidth = BitmapFactory.decodeResource(getResources(), R.drawable.line_news).getWidth();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screeWidth = dm.widthPixels;

        // Centers the underline within the left half of the screen. Example: screen 1080, bitmap
        // 200 → (540 − 200) / 2 = 170. screeWidth / 2 is integer division before the float cast,
        // so an odd width of 1081 also gives 540.
        offset = (int) ((float) (screeWidth / 2 - bitmapWidth) / 2);

        Matrix ma = new Matrix();
        ma.postTranslate(offset, 0);
        // 将偏移应用在imageview_line图片上
        imageview_line.setImageMatrix(ma);

        // With the example numbers, one = 170·2 + 200 = 540, which is half the screen up to
        // rounding, so translating by `one` puts the line at the same spot under the right tab.
        one = offset * 2 + bitmapWidth;

    }
}
