/*
 * Shows two swipeable pages, one for sharing a trip and one for sending a position, under a title
 * bar, with two tab buttons and a sliding underline image. Button clicks and page swipes both
 * update beforeItem and slide the underline between x offsets 0 and one using a short translate
 * animation. Those offsets depend on the underline view having been laid out, so initMember starts
 * a timer that polls through a main-thread handler until the view has a width, and then
 * initImageView computes them. It also registers with the WeChat API and receives its request and
 * response callbacks.
 */
package com.briverex.remotecontrol.ui;

import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tools.app.AbsUI;
import com.tools.app.TitleBar;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;

import java.util.Timer;
import java.util.TimerTask;

public class SendPositionUI extends AbsUI implements IWXAPIEventHandler{

	private final static String TAG = SendPositionUI.class.getSimpleName();
	/**
	 * Component Information
	 */
	protected TitleBar titleBar;
	protected Fragment fui = null;
	protected ViewPager viewPager;
	protected Button btn_share_travel;
	protected Button btn_send_position;
	protected ImageView imageview_line;
	
	/**
	 * Created in initControl, and initMember calls registerApp on it, so it relies on initControl
	 * having run first.
	 */
	private IWXAPI api;
	public static final String wechat_ID = "YOUR_WECHAT_APP_ID";
	public static final String QQ_ID = "222222";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ui_send_position);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		viewPager = (ViewPager) findViewById(R.id.viewpager_news);
		btn_share_travel = (Button) findViewById(R.id.btn_share_travel);
		btn_send_position = (Button) findViewById(R.id.btn_send_position);
		imageview_line = (ImageView) findViewById(R.id.imageview_line);
		 api = WXAPIFactory.createWXAPI(this, wechat_ID, false);
	}

	@Override
	protected void initControlEvent() {
		btn_share_travel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
				}
				beforeItem = 0;
				// Once the selection callback has updated beforeItem, start equals end here, so
				// this guard stops a second, zero-length animation from replacing the slide
				// already under way.
				if (start != end) startAnimation(start, end);

			}
		});
		btn_send_position.setOnClickListener(new View.OnClickListener() {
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
				}
				beforeItem = 1;
				if (start != end) startAnimation(start, end);
			}
		});

		// Swipes go through the same mapping as button clicks. setCurrentItem from a button fires
		// onPageSelected at once, before the button's own switch, so that slide is the one kept.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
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
					}
				} 
				beforeItem = position;
				// Unlike the button handlers, this always animates, even when start equals end; a
				// 0-to-0 or one-to-one translate just holds the underline where it is.
				startAnimation(start, end);
			}

		});
	}

	@Override
	protected void initMember() {
		super.setSlideFinishEnabled(false);
		Log.e(TAG, "initMember()");
		super.addFgm(R.id.titleBar, titleBar);
		getViewWidth();
		MyViewPagerAdapter adapter = new MyViewPagerAdapter(
				getSupportFragmentManager());
		viewPager.setCurrentItem(0);
		viewPager.setAdapter(adapter);
		api.registerApp(wechat_ID);
	}

	/**
	 * this is the loader operation function;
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

	@Override
	public void onAttachedToWindow() {
		super.setViewVisibility(titleBar.getLeftView(1), true);
		titleBar.setTitle("位置发送");
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		super.onAttachedToWindow();
	}

	/**
	 * Index of the page the underline currently sits under, 0 or 1. Each handler reads it to
	 * choose the slide's start before overwriting it.
	 */
	int beforeItem = 0;
	/**
	 * one is the x distance between the underline's two rest positions, and offset is its left
	 * margin inside a half-screen tab. Both are set in initImageView and stay 0 until it runs, so
	 * earlier slides go from 0 to 0.
	 */
	int one, offset;
	int bitmapWidth;
	int start, end;

	public void startAnimation(float start, float end) {
		// TranslateAnimation offsets are relative to the view's laid-out position, and
		// setFillAfter keeps the view at end after the 200 ms run. The next slide must therefore
		// start where this one ended, and beforeItem tracks that.
		Animation animation = new TranslateAnimation(start, end, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(200);
		imageview_line.startAnimation(animation);
	}

	public static void openUI(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, SendPositionUI.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			Log.e(TAG, TAG + " 发送成功");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Log.e(TAG, TAG + " 发送取消");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Log.e(TAG, TAG + " 发送拒绝");
			break;
		default:
			Log.e(TAG, TAG + " 发送返回");
			break;
		}
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}

	/**
	 * Polls until imageview_line has been laid out, then positions the indicator.
	 */
	public void getViewWidth() {
		// The TimerTask runs on the timer's own thread, so it only posts message 1 to handler,
		// which does the view work on the thread the activity was created on.
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		};
		timer.schedule(task, 10, 100);
	}

	public void initImageView() {
		bitmapWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.line_news).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screeWidth = dm.widthPixels;
		// Centers the underline bitmap within the left half of the screen. For example, a width of
		// 1080 px and a bitmap of 200 px give offset (540 - 200) / 2 = 170.
		offset = (screeWidth / 2 - bitmapWidth) / 2;
		Matrix ma = new Matrix();
		ma.postTranslate(offset, 0);
		imageview_line.setImageMatrix(ma);
		// Distance from the left tab's underline to the right tab's. With the numbers above it is
		// 170 * 2 + 200 = 540, which is half the screen.
		one = offset * 2 + bitmapWidth;
	}

	TimerTask task;
	Timer timer;
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {
				// A width of 0 means layout has not happened yet, so polling continues. Messages
				// already queued when the timer is cancelled can run initImageView again, which
				// just recomputes the same values.
				if (imageview_line.getWidth() != 0) {
					System.out.println("linear_point.getWidth()不等于0");
					System.out.println("linear_point.getWidth()=="
							+ imageview_line.getWidth());
					if (timer != null)
						timer.cancel();
					if (task != null)
						task.cancel();
					initImageView();
				}
			}
		};
	};

	public class MyViewPagerAdapter extends FragmentPagerAdapter {

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment ft = null;
			Log.i(TAG, "getItem===" + position);
			// FragmentPagerAdapter keeps created fragments in the fragment manager and calls
			// getItem only for positions it does not yet hold.
			switch (position) {
			case 0:
				ft = new ShareTravelFgm();
				break;
			case 1:
				ft = new SendPositionFgm();
				break;
			}
			return ft;
		}
	}
}
