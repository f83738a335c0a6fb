/*
 * Hosts a two-page ViewPager under a title bar, with two tab buttons and an underline cursor image
 * that slides between tabs. beforeItem records the tab the cursor last settled under, and one is
 * the pixel distance between tab positions; each page change, by button or swipe, turns these into
 * start and end X offsets for a 200 ms TranslateAnimation. The distance is only known once the
 * cursor view has been laid out, so initMember starts a Timer that polls through the Handler until
 * the view has a width and then calls initImageView. beforeItem and one are saved across
 * recreation so the cursor can be slid back under the selected tab.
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
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.tools.app.AbsUI;
import com.tools.app.TitleBar;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SkinManagerUI extends AbsUI {
    protected TitleBar titleBar;
    protected ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private static final String TAG = SkinManagerUI.class.getSimpleName();
    private MyViewPagerAdapter adapter;
    int bitmapWidth;
    int offset;
    Timer timer;
    protected Button button_skin_manager;
    protected Button button_skin_online;
    protected ImageView imageview_line;
    /**
     * Page index the cursor currently sits under; it must change in step with every animation,
     * because each animation starts from the previous end.
     */
    int beforeItem = 0;
    TimerTask task;
    /**
     * one is the gap in pixels between the cursor's rest positions for neighbouring tabs; start
     * and end are the X translations of the latest animation.
     */
    int one, start, end;

    private static final int WHAT_1 = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        setContentView(R.layout.ui_skin);
        super.onCreate(savedInstanceState);

        // On recreation the cursor is drawn again at its matrix offset, so it is slid from 0 to
        // the saved page's position, for example page 1 with one = 540 animates from 0 to 540.
        if (savedInstanceState != null) {
            Log.e(TAG, "get savedInstanceState");
            beforeItem = savedInstanceState.getInt("beforeItem");
            // one is read back because the animation below uses it straight away.
            one = savedInstanceState.getInt("one");
            Log.e(TAG, "savedInstanceState ViewPager beforeItem:" + beforeItem + " one:" + one);
            switch (beforeItem) {
                case 1:
                    start = 0;
                    end = one;
                    break;
                case 2:
                    start = 0;
                    end = one * 2;
                    break;
                default:
                    break;
            }
            Log.e(TAG,"start:"+start+"  end:"+end);//恢复界面时加载游标
            startAnimation(start, end);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.e(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Only the selected tab and the tab distance are kept; start and end are derived from them
        // again on restore.
        outState.putInt("beforeItem", beforeItem);
        outState.putInt("one", one);
    }

    @Override
    protected void initControl() {
        titleBar = new TitleBar();
        viewPager = (ViewPager) findViewById(R.id.viewpager_skin);
        button_skin_manager = (Button) findViewById(R.id.button_skin_manager);
        button_skin_online = (Button) findViewById(R.id.button_skin_online);
        imageview_line = (ImageView) findViewById(R.id.imageview_line);
    }

    @Override
    protected void initControlEvent() {
        button_skin_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the page changes, setCurrentItem has already run onPageSelected, which set
                // beforeItem to 0 and animated. This switch then sees 0, so no second animation runs.
                viewPager.setCurrentItem(0);
                // start is the translation of the tab the cursor was under; end is 0, the first
                // tab's position.
                switch (beforeItem) {
                    case 0:
                        start = 0;
                        end = 0;
                        break;
                    case 1:
                        start = one;
                        end = 0;
                        break;
                    case 2:
                        start = one * 2;
                        end = 0;
                        break;
                    default:
                        break;
                }
                beforeItem = 0;
                // Nothing animates when the cursor is already under the first tab, for example
                // when the shown tab is tapped again.
                if (start != end) {
                    startAnimation(start, end);
                }
            }
        });

        button_skin_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the page changes, onPageSelected has already run and set beforeItem to 1, so
                // start equals end here and no second animation runs.
                viewPager.setCurrentItem(1);

                switch (beforeItem) {
                    case 0:
                        start = 0;
                        end = one;
                        break;
                    case 1:
                        start = one;
                        end = one;
                        break;
                    case 2:
                        start = one * 2;
                        end = one;
                        break;
                    default:
                        break;
                }
                // Set before the check so later changes start from page 1's offset of one.
                beforeItem = 1;
                if (start != end) {
                    startAnimation(start, end);
                }
            }
        });

        //ViewPage Item改变时才加载游标动画效果
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }


            @Override
            public void onPageSelected(int position) {
                // Each branch maps the previous page to start and the new page to end in multiples
                // of one: page n rests n * one to the right of the cursor's base offset.
                if (position == 0) {
                    switch (beforeItem) {
                        case 0:
                            start = 0;
                            end = 0;
                            break;
                        case 1:
                            start = one;
                            end = 0;
                            break;
                        case 2:
                            start = one * 2;
                            end = 0;
                            break;
                        default:
                            break;
                    }
                } else if (position == 1) {
                    switch (beforeItem) {
                        case 0:
                            start = 0;
                            end = one;
                            break;
                        case 1:
                            start = one;
                            end = one;
                            break;
                        case 2:
                            start = one * 2;
                            end = one;
                            break;
                        default:
                            break;
                    }
                } else if (position == 2) {
                    switch (beforeItem) {
                        case 0:
                            start = 0;
                            end = one * 2;
                            break;
                        case 1:
                            start = one;
                            end = one * 2;
                            break;
                        case 2:
                            start = one * 2;
                            end = one * 2;
                            break;
                        default:
                            break;
                    }
                }
                // Recorded before animating so the next change starts from this page's offset.
                beforeItem = position;
                // Because getItemPosition returns POSITION_NONE, this makes the ViewPager drop and
                // re-instantiate its pages on every selection.
                adapter.notifyDataSetChanged();
                // Runs even when start equals end, leaving the cursor where it is.
                startAnimation(start, end);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initMember() {
        super.setSlideFinishEnabled(false);
        Log.i(TAG, "initMember()");
        // Title bar fragment goes into the R.id.titleBar container; onAttachedToWindow sets its
        // text and back button later.
        super.addFgm(R.id.titleBar, titleBar);
        // Starts the measurement polling; offset and one stay 0 until the cursor view has a width.
        getViewWidth();
        fragments = new ArrayList<Fragment>();
        Fragment ft1 = new SkinFgm();
        Fragment ft2 = new SkinOnlineFgm();
        fragments.add(ft1);
        fragments.add(ft2);
        // List order fixes the page indexes: 0 is SkinFgm and 1 is SkinOnlineFgm, matching the two
        // tab buttons.
        adapter = new MyViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(adapter);
    }

    /**
     * 取得ViewWidth
     */
    public void getViewWidth() {
        // The TimerTask runs on the Timer's own thread, so it only posts WHAT_1 to the Handler,
        // whose handleMessage runs on the main thread where the view may be read and changed; the
        // first post comes after 10 ms, then every 100 ms until cancelled.
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = WHAT_1;
                handler.sendMessage(msg);
            }
        };
        timer.schedule(task, 10, 100);
    }

    /**
     * 初始化游标
     */
    public void initImageView() {
        // Width in pixels of the decoded cursor image, used to centre it under a tab.
        bitmapWidth = BitmapFactory.decodeResource(getResources(),
                R.drawable.line_news).getWidth();// 获取图片宽度

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screeWidth = displayMetrics.widthPixels;
        // Centres the cursor inside the left half of the screen, one half per tab; with width 1080
        // and image width 100, offset is (540 - 100) / 2 = 220.
        offset = ((screeWidth / 2) - bitmapWidth) / 2;

        Matrix ma = new Matrix();
        ma.postTranslate(offset, 0);
        // The matrix shifts only the drawn image to offset; later TranslateAnimations move the
        // whole view relative to that.
        imageview_line.setImageMatrix(ma);
        // Distance from one centred cursor position to the next: 220 * 2 + 100 = 540 in the
        // example above, half the screen.
        one = offset * 2 + bitmapWidth;
    }

    /**
     * 游标动画
     *
     * @param start
     * @param end
     */
    public void startAnimation(float start, float end) {
        // X moves from start to end pixels relative to the view's laid-out position; Y stays 0.
        Animation animation = new TranslateAnimation(start, end, 0, 0);
        // fillAfter keeps the cursor drawn at end after the run, since the view's layout never
        // moves; the next animation must therefore begin from this end, which is what beforeItem
        // tracks.
        animation.setFillAfter(true);
        animation.setDuration(200);
        imageview_line.startAnimation(animation);

    }

    @Override
    public void onAttachedToWindow() {
        Log.i(TAG, "onAttachedToWindow()");
        // 设置标题文本
        titleBar.setTitle("皮肤管理");
        // 设置返回按钮
        super.setViewVisibility(titleBar.getLeftView(1), true);
        // The back button in left view slot 1 closes this screen.
        titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        super.onAttachedToWindow();
    }

    /**
     * Loader hooks do no work here; doInBackgroundLoader returns null, so nothing is loaded in the
     * background.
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

    /**
     * Built with the activity's field initialisers, so the no-argument Handler uses the Looper of
     * the thread constructing the activity, the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_1) {
                // A width of 0 means the cursor view is not laid out yet, so polling goes on until
                // it is.
                if (imageview_line.getWidth() != 0) {
                    System.out.println("linear_point.getWidth()不等于0");
                    System.out.println("linear_point.getWidth()==" + imageview_line.getWidth());
                    // Both timer and task are cancelled so no further WHAT_1 messages are posted;
                    // initImageView then sets offset and one.
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (task != null) {
                        task.cancel();
                    }
                    initImageView();
                }
            }
        }
    };

    /**
     * Pager adapter over a caller-supplied fragment list; getItem and getCount read the list
     * directly, so page positions are list indexes.
     */
    public class MyViewPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments;
        private FragmentManager fm;

        public MyViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fm = fm;
            this.fragments = fragments;
        }

        /**
         * Removes every old fragment from the FragmentManager and runs that transaction at once,
         * before the list is swapped, so the pager cannot pick up the old instances when
         * notifyDataSetChanged makes it rebuild.
         */
        public void setFragments(ArrayList<Fragment> fragments) {
            if (this.fragments != null) {
                FragmentTransaction ft = fm.beginTransaction();
                for (Fragment f : this.fragments) {
                    ft.remove(f);
                }
                ft.commit();
                fm.executePendingTransactions();

            }
            this.fragments = fragments;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragments.get(arg0);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE reports every page as gone whenever notifyDataSetChanged is called, so
            // the ViewPager rebuilds all of its pages.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // The position passed to getItem must stay below this size.
            return fragments.size();
        }

    }
}
