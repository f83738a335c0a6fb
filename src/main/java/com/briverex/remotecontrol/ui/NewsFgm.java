/*
 * Hosts a two-page ViewPager, with the news list on page 0 and the coupon list on page 1. Two tab
 * buttons switch pages, and an indicator line image slides under the selected tab. initMember
 * starts a Timer that polls through the Handler until the line image has been laid out;
 * initImageView then measures the line bitmap and the screen width to place the line and compute
 * one, the pixel distance between the two tab positions. Button clicks and page swipes both read
 * beforeItem to choose the slide's start and end, then record the new page in it. onDestroy stops
 * the timer and drops pending messages.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.tools.app.AbsFgm;
import com.tools.app.AbsListFgm;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;

import java.util.Timer;
import java.util.TimerTask;

public class NewsFgm extends AbsFgm {
	private static final int MSG_INIT_IMAGE_VIEW = 1;
	private static final String TAG = NewsUI.class.getSimpleName();
	
	public static enum ItemFUI{
		News, Coupon }
	protected ItemFUI itemFUI = ItemFUI.News;
	protected AbsListFgm listFUI = null;
	
	protected Button buttonNews, buttonCoupon;
	protected ImageView imageview_line;
	protected ViewPager viewPager;
	
	/**
	 * Index of the page the indicator currently sits under (0 or 1); every switch below compares
	 * against it to decide where the slide starts.
	 */
	int beforeItem = 0;
	int bitmapWidth;
	int offset;
	/**
	 * Pixel distance from the news tab position to the coupon tab position; it stays 0 until
	 * initImageView runs, so any slide before that moves nothing.
	 */
	int one;
	int start, end;
	TimerTask task;
	Timer timer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				View view = inflater.inflate(R.layout.ui_news, container, false);
				return view;
	}
	@Override
	protected void initControl() {
		viewPager = (ViewPager) ui.findViewById(R.id.viewpager_news);
		buttonNews = (Button) ui.findViewById(R.id.buttonNews);
		buttonCoupon = (Button) ui.findViewById(R.id.buttonCoupon);
		imageview_line = (ImageView) ui.findViewById(R.id.imageview_line);
	}
	@Override
	protected void initControlEvent() {
		buttonNews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setCurrentItem notifies the page-change listener when the page actually changes,
				// and that listener may already animate and set beforeItem to 0; start then equals
				// end here and the guard skips a second slide.
				viewPager.setCurrentItem(0);
				switch (beforeItem) {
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
				if (start != end) startAnimation(start, end);
			}
		});
		buttonCoupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
				default:
					break;
				}
				beforeItem = 1;
				if (start != end) startAnimation(start, end);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int position) {
				// Example: swiping from coupons back to news with one = 540 gives start 540 and
				// end 0, sliding the line left by one tab width; unlike the buttons, this path
				// animates even when start equals end.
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
					default:
						break;
					}
				}
				beforeItem = position;
				startAnimation(start, end);
			}

		});
	}
	@Override
	protected void initMember() {
		getViewWidth();
		MyViewPagerAdapter adapter = new MyViewPagerAdapter(ui.getSupportFragmentManager());
		viewPager.setCurrentItem(0);
		viewPager.setAdapter(adapter);
	}
	
	/**
	 * Slides the indicator along x from start to end pixels, relative to its matrix-offset
	 * position, over 200 ms; fillAfter keeps it at end instead of snapping back.
	 */
	public void startAnimation(float start, float end) {
		Animation animation = new TranslateAnimation(start, end, 0, 0);
		animation.setFillAfter(true);// 图片停在动画结束位置
		animation.setDuration(200);
		imageview_line.startAnimation(animation);
	}
	
	// 定时检查指示线是否已完成布局，完成后再初始化其位置
	public void getViewWidth() {
		// Fires every 100 ms after a 10 ms delay; the timer thread only posts a message, so the
		// view is read in handler on the handler's own thread.
		this.timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = MSG_INIT_IMAGE_VIEW;
				handler.sendMessage(msg);
			}
		};
		timer.schedule(task, 10, 100);
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		// Drops any queued poll messages so the handler does not touch the indicator after
		// teardown.
		handler.removeMessages(MSG_INIT_IMAGE_VIEW);
		super.onDestroy();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_INIT_IMAGE_VIEW) {
				// A width of 0 means the indicator is not laid out yet, so the message is ignored
				// and the next tick tries again; a nonzero width stops the timer and task before
				// positioning the line.
				if (imageview_line.getWidth() != 0) {
					System.out.println("linear_point.getWidth()不等于0");
					System.out.println("linear_point.getWidth()=="+ imageview_line.getWidth());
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
	
	public void initImageView() {
		// The drawable is decoded only to read its pixel width.
		bitmapWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.line_news).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		ui.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centers the line within half the screen: with screenW 1080 and bitmapWidth 200, offset =
		// (540 - 200) / 2 = 170 and one = 170 * 2 + 200 = 540, one tab width.
		offset = (screenW / 2 - bitmapWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageview_line.setImageMatrix(matrix);
		one = offset * 2 + bitmapWidth;
	}
	
	
	/**
	 * getItem builds page 0 as a NewsListFgm and page 1 as a CouponListFgm; getCount fixes the
	 * page count at 2 to match the two tabs.
	 */
	public class MyViewPagerAdapter extends FragmentPagerAdapter {

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment ft = null;
			Log.e(TAG, "getItem===" + position);
			switch (position) {
			case 0:
				ft = new NewsListFgm();
				break;
			case 1:
				ft = new CouponListFgm();
				break;
			}
			return ft;

		}

		@Override
		public int getCount() {
			return 2;
		}
	}
	/**
	 * The loader hooks do nothing here; data is loaded by the page fragments.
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
}
