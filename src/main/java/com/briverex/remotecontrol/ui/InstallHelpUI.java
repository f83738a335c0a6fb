/*
 * Shows a swipeable gallery of installation images fetched from a server for the type chosen on
 * the previous screen, with a row of dots marking the current image. initMember sets up the image
 * loader and calls execute, which runs an AbsTaskHttpWait GET built from intent extras. handleData
 * parses the JSON reply, fills filePathList, posts MSG_1 so the handler attaches a GalleryAdapter,
 * and then builds the dots. When the reply does not parse, loaderImage polls connectivity every
 * two seconds and posts MSG_2 to retry. Timer tasks run off the UI thread, so they reach views and
 * the request only through the handler.
 */
package com.briverex.remotecontrol.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.util.Log;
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tools.app.AbsUI;
import com.tools.app.Config;
import com.tools.app.MyGallery;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.VerifyUtil;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.InstallHelp1Bean;
import com.briverex.remotecontrol.http.bean.InstallHelp2Bean;
import com.briverex.remotecontrol.http.bean.NewsList2Bean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpDomain;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.util.MyImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class InstallHelpUI extends AbsUI implements ViewSwitcher.ViewFactory {
	public final static String TAG = InstallHelpUI.class.getSimpleName();
	public final static int REQUEST_MODELS = 5;

	protected TitleBar titleBar;
	NetworkState networkState;
	protected ViewHolder viewTag;
	private String models;
	private int modelsId;
	MyGallery gallery_main;
	float one_point;
	float two_point;
	float three_point;
	float point_width;
	float offset_point;
	List<String> filePathList;
	ArrayList<View> viewList = new ArrayList<View>();
	LinearLayout linear_point;
	/**
	 * oldItem is static, so its value is shared by all instances and outlives this activity;
	 * initBottomPoint resets it to 0 whenever dots are rebuilt.
	 */
	public static int oldItem = 0;
	int bitmapWidth;
	int offset;
	int nowItem = 0;

	Timer timer;
	Timer timer2;
	TimerTask task2;

	protected boolean dialogShowable = false;
	protected boolean dialogCloseable = false;
	protected AbsTaskHttpWait<String, String, String> task;
	TimerTask imageTask;

	String types;
	int typesId;

	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;
	ImageLoader imageLoader;
	/**
	 * Built with the default constructor while the activity is created, so messages run on that
	 * thread. MSG_1 attaches the adapter, MSG_2 retries the request, and MSG_3 selects the
	 * position in arg1.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_1) {
				if (filePathList != null && filePathList.size() != 0) {
					GalleryAdapter ada = new GalleryAdapter(filePathList);
					gallery_main.setAdapter(ada);
				}
			}
			if (msg.what == MSG_2) {
				execute();
			}
			if (msg.what == MSG_3) {
				gallery_main.setSelection(msg.arg1);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ui_install_help);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		gallery_main = (MyGallery) ui.findViewById(R.id.gallery_main);
		linear_point = (LinearLayout) ui.findViewById(R.id.linear_point);

	}

	@Override
	protected void initControlEvent() {
		gallery_main.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The current position is recorded so the auto-advance task steps forward from
				// wherever the user swiped to.
				nowItem = position;

				setImageIcon(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	public void initImageLoad() {

		ImageLoaderConfiguration config = MyImageLoader.initImageLoader(ui);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);

	}

	protected void setImageIcon(int position) {
		// Both the new position and oldItem must be valid indices into viewList and the dot row;
		// otherwise, for example before any dots exist, nothing changes and oldItem keeps its
		// value.
		if (position >= 0 && viewList != null && viewList.size() > position
				&& viewList.size() > oldItem && linear_point != null
				&& linear_point.getChildCount() > position
				&& linear_point.getChildCount() > oldItem) {
			ImageView oldIcon = (ImageView) linear_point.getChildAt(oldItem);
			ImageView nowIcon = (ImageView) linear_point.getChildAt(position);
			oldIcon.setBackgroundResource(R.drawable.point2);
			nowIcon.setBackgroundResource(R.drawable.point1);
			oldIcon.invalidate();
			nowIcon.invalidate();
			oldItem = position;
		}
	}

	/**
	 * linear_point and viewList are cleared before refilling. The first dot starts active.
	 */
	private void initBottomPoint(int size) {
		// A size of zero or less leaves any existing dots and viewList untouched.
		if (size > 0) {
			if (linear_point != null) {
				linear_point.removeAllViews();
			}
			viewList.clear();
			oldItem = 0;
			for (int i = 0; i < size; i++) {
				ImageView img = new ImageView(ui);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				img.setLayoutParams(params);
				if (i == 0) {
					img.setBackgroundResource(R.drawable.point1);
				} else {
					img.setBackgroundResource(R.drawable.point2);
				}
				viewList.add(img);
				if (linear_point != null) {
					linear_point.addView(img);
				}
			}
		}

	}

	public void setImageSwitcher() {
		// A cancelled Timer cannot take new tasks, and cancleImageSwitcher nulls timer2, so a
		// fresh Timer is always created below and only one auto-advance task runs.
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
				if (filePathList != null && filePathList.size() != 0) {
					// The next index wraps around: with 4 images and nowItem 3, arg1 becomes 0.
					// With no images, arg1 stays at nowItem.
					msg.arg1 = (nowItem + 1) % filePathList.size();
				}
				handler.sendMessage(msg);
			}
		};
		// The first advance comes after 5 seconds, then every 5 seconds.
		timer2.schedule(task2, 5 * 1000, 5 * 1000);

	}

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

	protected void loaderImage() {
		if (timer == null) {
			timer = new Timer();
		}
		if (networkState == null) {
			networkState = new NetworkState(ui);
		}
		imageTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread. Once a connection is seen, it posts MSG_2, stops
				// polling and nulls networkState, which makes execute skip its connectivity check
				// and send the request.
				if (networkState != null && networkState.isConnected()) {
					handler.sendEmptyMessage(MSG_2);
					cancleThread();
					networkState = null;
				}
			}
		};
		// The first check runs after 10 ms, then every 2 seconds until cancleThread or onDestroy
		// stops it.
		timer.schedule(imageTask, 10, 2 * 1000);
	}

	public void execute() {
		// When networkState is null, the connectivity check is skipped and the request is sent
		// anyway.
		if (networkState != null && !networkState.isConnected()) {
			Prompt.showError(context, "无网络");
		} else {
			createTask();
			if (task != null) {
				task.execute("");
			}
		}
	}

	protected void createTask() {
		task = new AbsTaskHttpWait<String, String, String>(ui) {

			@Override
			protected String doInBackground(String... params) {

				// The extras are read on the background thread on every run; a missing int key
				// gives 0 and a missing string key gives null.
				typesId = getIntent().getExtras().getInt("typeNameid");
				types = getIntent().getExtras().getString("typeName");
				Log.e(TAG, "typesId == " + typesId);

				modelsId = getIntent().getExtras().getInt("modlesNameid");
				models = getIntent().getExtras().getString("modlesName");
				Log.e(TAG, "modelsId == " + modelsId);

				InstallHelp1Bean bean = new InstallHelp1Bean();
				bean.setFuntype("GetInstallView");
				// 型号ID
				bean.setModels(typesId + "");
				// The item id comes from the app-wide project type code rather than from the
				// intent.
				bean.setItemID(Config.getProjectTypeCode());
				// 用户账号
				bean.setUserName(LoginOperate.getCurrentAccount().toString());
				String data = BeanTool.toURLEncoder(bean,
						HttpRam.getUrlcharset());
				String url = HTTPURL.getInstallHelp() + data;

				Log.i(TAG, "url: " + url);

				// http is the task's own HttpTool; its raw bytes are re-decoded into the local
				// charset before JSON parsing.
				String resultStr = Charset.convertString(http.doGet(url, null),
						HttpRam.getTextcharset(), HttpRam.getLocalcharset());
				Log.i(TAG, resultStr);
				return resultStr;
			}

			@Override
			protected void onHttpFailed(HttpTool.Error err, Exception e,
					int responseCode, byte[] out) {
				HttpOperate.handleHttpFailed(ui, err, e, responseCode);
			}

			@Override
			protected void onPostExecute(String result) {
				// The reply is handled before the base class's post-execute step runs.
				handleData(result);
				super.onPostExecute(result);
			}
		};

		// Both flags default to false, so no wait dialog is shown unless a subclass overrides the
		// getters.
		task.setDialogShowable(isDialogShowable());
		task.setDialogCloseable(isDialogCloseable());
	}

	protected boolean isDialogShowable() {
		return dialogShowable;
	}

	protected boolean isDialogCloseable() {
		return dialogCloseable;
	}

	protected void handleData(String result) {
		InstallHelp2Bean bean = GJson.parseObject(result,
				InstallHelp2Bean.class);
		// A null bean, meaning the reply did not parse, starts the connectivity poll in
		// loaderImage instead of reporting an error.
		if (bean != null) {
			int err = bean.getResult();
			String msg = bean.getResultMsg();
			if (err == 1) {
				// A null or empty PageData returns early, which skips cancleThread, cancelTask and
				// the dot rebuild below.
				if (bean.getPageData() == null) {
					Log.e(TAG, "PageData null. ");
					return;
				}
				if (bean.getPageData().length == 0) {
					Prompt.showWarning(context, "暂无安装图示");
					return;
				}
				filePathList = new ArrayList<String>();
				for (int i = 0; i < bean.getPageData().length; i++) {
					filePathList.add(bean.getPageData()[i].getFilePath());
				}

				// The adapter is attached through the handler rather than directly.
				handler.sendEmptyMessage(MSG_1);
			} else if (err == 100) {
				Log.e(TAG, "err == HttpErrorCode.NOT_LOGIN");
				HttpOperate.handleTimeout(context);
			} else {
				Prompt.showError(context, msg);
			}

			// Any reply that parses stops a pending retry poll.
			cancleThread();

		} else {
			loaderImage();
		}
		cancelTask();
		// filePathList keeps the last successful list, so after an error reply the dots are
		// rebuilt from earlier data if any exists.
		if (filePathList != null && filePathList.size() != 0) {
			initBottomPoint(filePathList.size());
		}
	}

	protected void cancelTask() {
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	@Override
	public View makeView() {
		ImageView imageView = new ImageView(ui);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		return imageView;
	}

	public class GalleryAdapter extends BaseAdapter {

		List<String> list;

		public GalleryAdapter(List<String> filePathList) {
			list = filePathList;
		}

		@Override
		public int getCount() {
			// A null list gives a count of zero, so the gallery shows nothing.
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

			if (convertView == null) {
				// The ViewHolder is stored in the row's tag so that recycled rows skip
				// findViewById; viewTag is a field and is overwritten on every call.
				viewTag = new ViewHolder();
				convertView = LayoutInflater.from(ui).inflate(
						R.layout.ui_main_gallery, null);
				viewTag.image = (ImageView) convertView
						.findViewById(R.id.image_gallery);
				convertView.setTag(viewTag);
			} else {
				viewTag = (ViewHolder) convertView.getTag();
			}
			if (list != null && list.size() != 0) {
				String imgPath = list.get(position);
				// relative paths are resolved against the image domain
				if (!VerifyUtil.isHttpURL(imgPath)
						&& !VerifyUtil.isHttpsURL(imgPath)) {
					imgPath = HttpDomain.getUrl2() + imgPath;
				}
				// imageLoader is initialised in initMember before execute, so it is set by the
				// time the adapter exists.
				imageLoader.displayImage(imgPath, viewTag.image);

			}
			if (convertView != null) {
				// -1 is MATCH_PARENT for both dimensions, so each image fills the gallery.
				convertView.setLayoutParams(new Gallery.LayoutParams(-1, -1));
			}
			return convertView;
		}

	}

	protected void cancleThread() {
		if (imageTask != null) {
			imageTask.cancel();
			imageTask = null;
		}
	}

	/**
	 * Only the image field is filled in by this screen.
	 */
	public static class ViewHolder {
		public TextView title;
		public TextView content;
		public ImageView image;
		public NewsList2Bean newsList2Bean;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Auto-advance stops when the screen pauses; onResume does not restart it.
		cancleImageSwitcher();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer stops the connectivity poll, and removing MSG_2 drops a queued
		// retry so execute cannot run after destroy.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		handler.removeMessages(MSG_2);
		super.onDestroy();
	}

	@Override
	protected void initMember() {
		super.setSlideFinishEnabled(false);
		super.addFgm(R.id.titleBar, titleBar);
		// The image loader must be ready before execute, because the adapter calls displayImage on
		// it.
		initImageLoad();
		// A fresh NetworkState makes the first execute check connectivity before sending the
		// request.
		networkState = new NetworkState(ui);

		execute();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		super.setViewVisibility(titleBar.getLeftView(1), true);
		titleBar.setTitle("安装图示");
		titleBar.getLeftView(1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();

					}
				});
	}

	@Override
	protected void onStartLoader() {
	}

	/**
	 * This screen fetches its data through AbsTaskHttpWait, so the base loader hooks do nothing.
	 */
	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {
	}

}
