/*
 * Home screen: a looping image gallery of home-page news and coupon items loaded over HTTP, a row
 * of dot indicators, and feature buttons that open other screens. initMember sets up the image
 * loader, prompt and network monitor, then calls execute; the background task fetches and parses
 * the item list into homePageList, and handleData then posts MSG_1 so the handler binds the
 * adapter on the main thread, and rebuilds the dots. If no error bean can be read from the reply,
 * loaderImage polls the network and posts MSG_2 to fetch again once connected. Each gallery
 * selection restarts a 5 s timer that posts MSG_3 with the next index, while onResume starts and
 * onPause stops that timer.
 */
package com.briverex.remotecontrol.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tools.app.AbsFgm;
import com.tools.app.AbsUI;
import com.tools.app.MyGallery;
import com.tools.bean.BeanTool;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.Log;
import com.tools.util.VerifyUtil;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.http.bean.HomePageMsg1Bean;
import com.briverex.remotecontrol.http.bean.NewsList2Bean;
import com.briverex.remotecontrol.operate.CarOperate;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpDomain;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.util.MyImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also acts as a ViewSwitcher.ViewFactory through makeView.
 */
public class MainFgm extends AbsFgm implements ViewSwitcher.ViewFactory {
	/**
	 * Handler message codes: MSG_1 binds the gallery adapter, MSG_2 fetches again, MSG_3 selects
	 * gallery position arg1.
	 */
	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;
	/**
	 * Static, so shared by every instance: the index of the currently highlighted dot, reset to 0
	 * whenever the dots are rebuilt.
	 */
	public static int oldItem = 0;
	private static final String TAG = MainFgm.class.getSimpleName();
	private LinearLayout buttonCarDiagnose;
	private LinearLayout buttonMyCar;
	private LinearLayout buttonNavigation;
	private LinearLayout buttonNewInfo;
	private LinearLayout buttonPushInfoQuery;
	private LinearLayout buttonViolationQuery;

	/**
	 * Gates every debug log call in this class.
	 */
	public boolean DEBUG = true;
	/**
	 * Holder of whichever view getView handled last; each getView call overwrites it.
	 */
	protected ViewHolder viewTag;
	/**
	 * Mirrors the dot ImageViews in linear_point; setImageIcon uses its size as a bound.
	 */
	ArrayList<View> viewList = new ArrayList<>();
	/**
	 * Last selected gallery position; read on the timer thread to compute the next auto-advance
	 * index.
	 */
	int nowItem = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ui_main, container, false);
	}

	int bitmapWidth;

	@Override
	protected void initControl() {
		gallery_main = (MyGallery) ui.findViewById(R.id.gallery_main);
		buttonMyCar = (LinearLayout) ui.findViewById(R.id.buttonMyCar);
		buttonNavigation = (LinearLayout) ui.findViewById(R.id.buttonNavigation);
		buttonCarDiagnose = (LinearLayout) ui.findViewById(R.id.buttonCarDiagnose);
		buttonViolationQuery = (LinearLayout) ui.findViewById(R.id.buttonViolationQuery);
		buttonPushInfoQuery = (LinearLayout) ui.findViewById(R.id.buttonPushInfoQuery);
		buttonNewInfo = (LinearLayout) ui.findViewById(R.id.buttonNewInfo);

		linear_point = (LinearLayout) ui.findViewById(R.id.linear_point);
	}

	@Override
	protected void initControlEvent() {

		buttonMyCar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The car screen opens in every case; the prompt is then shown if there is no car,
				// or if the current car is not activated.
				AbsUI.startUI(context, MyLoveCarUI.class);
				if (!CarOperate.isHaveCar()) { // 没有车
					prompt.setText("请添加车辆！");
					prompt.show();
				} else {
					if (!UserOperate.isCurrentCarActivate()) { // 有车但未激活
						prompt.setText("请激活车辆！");
						prompt.show();
					}
				}
			}
		});

		buttonNavigation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (DEBUG)
					Log.i(TAG, "uttonNavigation.setOnClickListener.....");

				// The dialog fragment is created once and reused; isAdded stops it from being
				// shown twice, and isFinishing skips showing it on a closing activity.
				if (dialog == null) {
					dialog = new GoWhereDialogFgm();
				}

				if (!dialog.isAdded() && !ui.isFinishing()) {
					dialog.show(ui.getSupportFragmentManager(),
							"GoWhereDialogF");
				}

			}
		});

		buttonCarDiagnose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same car checks as the My car button, but here the warning comes before the
				// diagnose screen starts, and the screen still starts either way.
				if (!CarOperate.isHaveCar()) { // 没有车
					prompt.setText("请添加车辆！");
					prompt.show();
				} else {
					if (!UserOperate.isCurrentCarActivate()) { // 有车但未激活
						prompt.setText("请激活车辆！");
						prompt.show();
					}
				}
				AbsUI.startUI(context, CarDiagnoseUI.class);
			}
		});

		buttonViolationQuery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AbsUI.startUI(context, ViolationQueryUI.class);
			}
		});

		buttonPushInfoQuery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AbsUI.startUI(context, PushInfoUI.class);
			}
		});

		buttonNewInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// start NewsUI ;
				AbsUI.startUI(context, NewsUI.class);
			}
		});

		gallery_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Gallery positions are mapped onto list indices by modulo, e.g. position 7 with 3
				// items gives index 1; an adapter is only set for a non-empty list.
				int i = position % homePageList.size();

				ViewHolder temp = (ViewHolder) view.getTag();

				if (temp != null) {

					// The type is read from homePageList, while the id comes from the bean stored
					// in the view's holder; "0" opens news details, "1" opens coupon details, and
					// any other value does nothing.
					String type = homePageList.get(i).getNewsType();// 进入内容
																	// 0：新闻，1:优惠卷
					if (!isEmptyString(type) && type.equals("0")) {
						// 启动 NewsDetailsUI

						Intent intent = new Intent(context,
								NewsDetailsUI.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("id", temp.newsList2Bean.getNewsID());
						context.startActivity(intent);

					} else if (!isEmptyString(type) && type.equals("1")) {
						// 启动 CouponDetailsUI
						if (DEBUG)
							Log.i(TAG, "onItemClick:getNewsID:"
									+ temp.newsList2Bean.getNewsID());
						if (DEBUG)
							Log.i(TAG, "onItemClick:getIsReceive:"
									+ temp.newsList2Bean.getIsReceive());

						Intent intent = new Intent(context,
								CouponDetailsUI.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("id", temp.newsList2Bean.getNewsID());
						context.startActivity(intent);
					}
				}

			}
		});
		gallery_main.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (DEBUG)
					Log.i(TAG, "arg2===" + position);
				// Every selection, by touch or through MSG_3, restarts the 5 s auto-advance
				// countdown and moves the dot highlight.
				nowItem = position;
				setImageSwitcher(); // 自动轮询
				setImageIcon(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	@Override
	protected void initMember() {
		if (DEBUG)
			Log.i(TAG, "-------FileTool.makeDirs-------");
		// The image loader must be ready before execute, because the adapter's getView draws
		// through imageLoader.
		initImageLoad();
		prompt = new Prompt(context);
		prompt.setBackgroundResource(R.drawable.tools_prompt);
		prompt.setIcon(R.drawable.tools_prompt_warning);

		networkState = new NetworkState(ui);
		execute();
	}

	public void initImageLoad() {

		// ImageLoader is a process-wide singleton, configured here with the app's settings.
		ImageLoaderConfiguration config = MyImageLoader.initImageLoader(ui); // imageLoader初始化配置

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	/**
	 * Moves the highlight from dot oldItem to dot item, e.g. oldItem 0 and item 2 on three dots:
	 * dot 0 gets point2, dot 2 gets point1, oldItem becomes 2. Out-of-range indices return early
	 * and leave oldItem unchanged.
	 */
	protected void setImageIcon(int item) {
		if (DEBUG)
			Log.i(TAG, "setImageIcon");

		if (item < 0)
			return;
		if (DEBUG)
			Log.i(TAG, "setImageIcon" + " item===" + item + " oldItem---"
					+ oldItem + " viewList.size===" + viewList.size());
		if (viewList == null || viewList.size() <= item
				|| viewList.size() <= oldItem)
			return;
		if (DEBUG)
			Log.i(TAG, "viewList.size===" + viewList.size());

		if (linear_point == null || linear_point.getChildCount() <= item
				|| linear_point.getChildCount() <= oldItem)
			return;

		ImageView oldImage = (ImageView) linear_point.getChildAt(oldItem);
		ImageView imageView = (ImageView) linear_point.getChildAt(item);

		oldImage.setBackgroundResource(R.drawable.point2);
		imageView.setBackgroundResource(R.drawable.point1);
		oldImage.invalidate();
		imageView.invalidate();
		oldItem = item;
	}

	/**
	 * Size 0 leaves the existing dots in place; otherwise it builds size dots, highlights the
	 * first one and resets oldItem to 0 to match.
	 */
	private void initBottomPoint(int size) {// 按新闻条数生成底部的点
		if (size > 0) {
			linear_point.removeAllViews();// 清空linear_point布局内的图标
			viewList.clear();
			oldItem = 0;
			for (int i = 0; i < size; i++) {
				// 设置滚动图片下的点
				ImageView image = new ImageView(ui);
				image.setLayoutParams(new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

				if (i == 0) {
					image.setBackgroundResource(R.drawable.point1);
				} else {
					image.setBackgroundResource(R.drawable.point2);
				}
				viewList.add(image);
				if (linear_point != null) {
					linear_point.addView(image);
				}
			}
		}
	}

	/**
	 * Adapter over the fetched items; getCount treats a null list as empty, but getItem has no
	 * such guard.
	 */
	public class GalleryAdapter extends BaseAdapter {

		List<NewsList2Bean> list;

		public GalleryAdapter(List<NewsList2Bean> homePageList) {
			this.list = homePageList;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder and its bean are set only when a view is first inflated; a recycled view
			// keeps the bean from its first binding.
			if (convertView == null) {
				viewTag = new ViewHolder();
				convertView = LayoutInflater.from(ui).inflate(
						R.layout.ui_main_gallery, null);

				viewTag.image = (ImageView) convertView
						.findViewById(R.id.image_gallery);
				viewTag.newsList2Bean = list.get(position);

				convertView.setTag(viewTag);

			} else {
				viewTag = (ViewHolder) convertView.getTag();
			}
			if (list != null && list.size() != 0) {
				String url = list.get(position % list.size()).getImgPath();
				// Relative image paths are prefixed with HttpDomain.getUrl2(), e.g. "img/a.jpg"
				// becomes getUrl2() + "img/a.jpg"; absolute http or https URLs are used as they
				// are.
				if (!VerifyUtil.isHttpURL(url) && !VerifyUtil.isHttpsURL(url))
					url = HttpDomain.getUrl2() + url;
				if (DEBUG)
					Log.i(TAG, "url:" + url);
				imageLoader.displayImage(url, viewTag.image);
			}
			if (convertView != null) {
				// Each item fills the whole gallery cell.
				convertView.setLayoutParams(new Gallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
			return convertView;
		}

	}

	public static class ViewHolder {
		public NewsList2Bean newsList2Bean;
		public ImageView image;
		public TextView title;
		public TextView content;
	}

	/**
	 * Because cancleImageSwitcher nulls timer2, a fresh Timer is created on every call. The task
	 * first runs after 5 s and then every 5 s, posting the next index with wrap-around, e.g.
	 * nowItem 2 of 3 gives 0. With an empty list it posts nowItem itself.
	 */
	public void setImageSwitcher() {
		cancleImageSwitcher();
		if (timer2 == null) {
			timer2 = new Timer();
		}
		task2 = new TimerTask() {

			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = MSG_3;
				msg.arg1 = nowItem;

				if (homePageList != null && homePageList.size() != 0)
					msg.arg1 = (nowItem + 1) % homePageList.size();
				handler.sendMessage(msg);
			}
		};
		int time = 1000 * 5;
		timer2.schedule(task2, time, time);
	}

	/**
	 * A cancelled java.util.Timer cannot schedule again, hence the nulling so that the next start
	 * builds a new one.
	 */
	protected void cancleImageSwitcher() {
		if (timer2 != null) {
			timer2.cancel();
			timer2 = null;

		}
		if (task2 != null) {
			task2.cancel();
			task2 = null;
		}
	}

	Prompt prompt;
	/**
	 * Written on the task's background thread in doInBackground and read on the main thread.
	 */
	List<NewsList2Bean> homePageList;
	MyGallery gallery_main;

	ImageLoader imageLoader;
	LinearLayout linear_point;
	NetworkState networkState;

	int offset;
	float offset_point;
	float one_point;
	float two_point;
	float three_point;
	float point_width;

	/**
	 * The first check runs after 10 ms and then every 2 s. When connected it posts MSG_2 to fetch
	 * again, then cancels itself and drops networkState; the next poll makes a new one.
	 */
	protected void loaderImage() {
		if (timer == null) {
			timer = new Timer();
		}
		// networkState is nulled after a successful poll, so it is rebuilt here for the next poll.
		if (networkState == null) {
			networkState = new NetworkState(ui);
		}
		imageTask = new TimerTask() {

			@Override
			public void run() {
				if (networkState != null && networkState.isConnected()) {
					if (DEBUG)
						Log.i(TAG, "networkState.isConnected()...");

					// The handler runs the refetch on the main thread.
					handler.sendEmptyMessage(MSG_2);

					// Only the poll task is cancelled; timer is kept for later polls and is
					// cancelled in onDestroy.
					cancleThread();
					networkState = null;
				}
			}
		};
		// 每隔2秒检查网络，连接后通知Handler重新请求数据
		timer.schedule(imageTask, 10, 2000);
	}

	TimerTask imageTask;
	TimerTask task2;
	Timer timer;
	Timer timer2;
	/**
	 * Bound to the thread that constructs the fragment, so messages from Timer threads are handled
	 * there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == MSG_1) {
				if (homePageList != null && homePageList.size() != 0) {
					// A new adapter is set on every MSG_1 so the gallery shows the latest
					// homePageList.
					GalleryAdapter adapter = new GalleryAdapter(homePageList);
					gallery_main.setAdapter(adapter);
				}
			}

			if (msg.what == MSG_2) {
				execute();
			}

			if (msg.what == MSG_3) {
				gallery_main.setSelection(msg.arg1);
			}
		};
	};
	/**
	 * The current request; createTask replaces it and cancelTask clears it.
	 */
	protected AbsTaskHttpWait<String, String, String> task;
	/**是否允许显示对话框*/
	protected boolean dialogShowable = false;
	/**是否允许关闭对话框*/
	protected boolean dialogCloseable = false;
	GoWhereDialogFgm dialog;

	/**
	 * A new task is built on every call; the empty parameter is not read by doInBackground.
	 */
	public void execute() {
		createTask();
		if (task != null)
			task.execute("");
	}

	protected void createTask() {
		task = new AbsTaskHttpWait<String, String, String>(ui) {
			/**后台运行*/
			@Override
			protected String doInBackground(String... param) {
				HomePageMsg1Bean reserveBean = new HomePageMsg1Bean();
				// The request is a GET of HTTPURL.getNewDetails() with the bean's fields
				// URL-encoded in the request's charset.
				reserveBean.setFunType("GetIndexData");

				String url_parame = BeanTool.toURLEncoder(reserveBean,
						HttpRam.getUrlcharset());
				String url = HTTPURL.getNewDetails() + url_parame;
				if (DEBUG)
					Log.e(TAG, "url:" + url);
				byte[] data = http.doGet(url, null);
				// Response bytes are converted from the server text charset to the local charset
				// before parsing.
				String resultText = Charset.convertString(data,
						HttpRam.getTextcharset(), HttpRam.getLocalcharset());
				if (DEBUG)
					Log.e(TAG, "resultText:" + resultText);
				// 判断是否操作成功

				if (HttpOperate.isResultSuccessed(resultText)) {
					// 获取 PageData 节点 对应的 首页数据
					JSONObject jsonObject = JSON.parseObject(resultText);
					// The PageData array is reserialized and parsed into NewsList2Bean items; if
					// the reply fails or has no PageData, the previous homePageList is kept.
					JSONArray jsonArray = jsonObject.getJSONArray("PageData");
					if (jsonArray != null) {
						homePageList = JSON.parseArray(jsonArray.toJSONString(),
								NewsList2Bean.class);
					}
				}

				// The raw text is returned so that handleData can read the error code from it.
				return resultText;
			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception e,
					int responseCode, byte[] out) {
				if (DEBUG)
					Log.e(TAG, "onHttpFailed():error:" + error
							+ ",responseCode:" + responseCode);
				// Failure reporting is left to HttpOperate.handleHttpFailed.
				HttpOperate.handleHttpFailed(ui, error, e, responseCode);
			}

			/** 在主线程中处理运行结果 */
			@Override
			protected void onPostExecute(String result) {
				if (DEBUG)
					Log.e(TAG, "onPostExecute():result:" + result);
				handleData(result);
				super.onPostExecute(result);
			}
		};

		// Both flags are false unless a subclass overrides the getters.
		task.setDialogShowable(isDialogShowable());
		task.setDialogCloseable(isDialogCloseable());

	}

	protected boolean isDialogShowable() {
		return dialogShowable;
	}

	protected boolean isDialogCloseable() {
		return dialogCloseable;
	}

	/**
	 * A readable error bean stops network polling: err 1 binds the gallery, 100 is handled as an
	 * expired token, and other codes do neither. An unreadable reply starts polling, which fetches
	 * again once connected. In every case the task is cleared and, if items exist, the dots are
	 * rebuilt.
	 */
	protected void handleData(String result) {
		int err;
		boolean isResultSuccessed = false;
		if (DEBUG)
			Log.e(TAG, "onPostExecute(end):result:" + result);
		ErrorMsgBean errorMsgBean = HttpOperate.getErrorMsg(context, result);
		if (errorMsgBean != null) {
			if (DEBUG)
				Log.e(TAG, "Err:" + errorMsgBean.getErr());
			if (DEBUG)
				Log.e(TAG, "Msg:" + errorMsgBean.getMsg());
			err = errorMsgBean.getErr();

			Log.e(TAG, "isFirst:" + MainUI.isFirst);
			if (err == 1) // 数据获取 成功
			{
				isResultSuccessed = true;
				handler.sendEmptyMessage(MSG_1);

			} else if (err == 100) // token失效
			{
				Log.i(TAG, "err == HttpErrorCode.NOT_LOGIN");
				HttpOperate.handleTimeout(context);
			}

			cancleThread();
		}

		else {
			loaderImage();
		}

		cancelTask();

		if (homePageList != null && homePageList.size() != 0){
		if(DEBUG)Log.i(TAG, "homePageList.size()=="+homePageList.size());
			initBottomPoint(homePageList.size());
		}

		if (DEBUG)
			Log.e(TAG, "onPostExecute(end):isResultSuccessed:"
					+ isResultSuccessed);
	}

	/**
	 * The loader hooks here do no work; doInBackgroundLoader returns null.
	 */
	@Override
	protected byte[] doInBackgroundLoader() {

		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] result) {

	}

	/**
	 * Supplies image views that stretch to fill the switcher (FIT_XY).
	 */
	@Override
	public View makeView() {
		ImageView image = new ImageView(ui);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		return image;
	}

	@Override
	protected void onStartLoader() {
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops auto-advance while the fragment is not visible; onResume starts it again.
		if (DEBUG)
			Log.i("", "onPause()");
		cancleImageSwitcher();

	}

	@Override
	public void onResume() {
		// The auto-advance timer starts before super.onResume runs.
		setImageSwitcher();
		super.onResume();
	}

	protected void cancelTask() {
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	/**
	 * Cancels only the network-poll task, not its Timer.
	 */
	protected void cancleThread() {
		if (imageTask != null) {
			imageTask.cancel();
			imageTask = null;
		}

	}

	@Override
	public void onDestroyView() {
		// Cancels any request still running once the view is gone.
		cancelTask();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Stops polling and its timer and drops any pending MSG_2, so no fetch starts after
		// destruction.
		cancleThread();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		handler.removeMessages(MSG_2);
		super.onDestroy();
	}

}
