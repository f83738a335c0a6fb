/*
 * Screen that manages offline map downloads across three tabs (a province and city list, the
 * in-progress list and the finished list) shown in a ViewPager with a sliding underline. It
 * creates an OfflineMapManager with itself as the download listener. The manager's onDownload
 * callbacks update the static map of queued cities, pick the next city to start and ask the
 * downloading tab to refresh through IListViewListener. Download state lives in static fields so
 * it outlives one instance: it is saved into the instance Bundle, restored in onCreate, written to
 * SharedPreferences in onDestroy and then cleared. The underline's spacing depends on a width
 * known only after layout, so a timer polls until the image has a size.
 */
package com.briverex.remotecontrol.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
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

import com.amap.api.maps.AMapException;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.tools.app.AbsUI;
import com.tools.app.TitleBar;
import com.tools.os.storage.StorageTool;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.listener.IListViewListener;
import com.briverex.remotecontrol.sqlite.bean.CityInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class OfflineMapUI extends AbsUI implements OfflineMapManager.OfflineMapDownloadListener {
	private static final String TAG = OfflineMapUI.class.getSimpleName();
	/**
	 * Status put on a queued city to mark it as next to start; onDownload sets it after a
	 * completion, and downloadMap sets it when a start finds the city already downloaded.
	 */
	public static final int START_DOWNLOAD = 10;
	public static final int READY_DOWNLOAD = 11;
	public static final int HAVE_DOWNLOAD = 12;
	public static final int IS_NEW = 13;
	// 是否按home键返回
	public static boolean isHomeBack = false;

	Context context = OfflineMapUI.this;

	/**
	 * Created in init on each onCreate and nulled in clearData; being static lets the static
	 * promtAMapException stop it.
	 */
	public static OfflineMapManager amapManager = null;

	// 保存正在下载的城市
	public static Map<String, CityInfo> cityDownloadingMap = new LinkedHashMap<String, CityInfo>();
	public static Map<String, OfflineMapCity> cityListMap = new HashMap<String, OfflineMapCity>();
	private static final int WHAT_1 = 1;
	/**
	 * Posted from onDownload status 5 so that downloadMap runs through the handler rather than
	 * inside the manager callback.
	 */
	private static final int MSG_DOWNLOAD = 272;
	// 当前正在下载的城市名称
	public static String onDowningCityName = "";
	// 正下载的省市自治区city
	public static CityInfo downloadCityInfo = null;

	protected TitleBar titleBar;
	protected ViewPager viewPager;
	protected Button button_Province;
	protected Button button_Downloading;
	protected Button button_Download_finish;

	protected NewsUI.ItemFUI itemFUI = NewsUI.ItemFUI.News;

	private MyViewPagerAdapter adapter;
	private ArrayList<Fragment> fragments;

	protected ImageView imageview_line;

	int bitmapWidth;
	int offset; // 图片到屏幕边缘的距离
	/**
	 * Tab shown before the current change, 0 to 2; saved and restored so the underline can be put
	 * back in place.
	 */
	int beforeItem = 0;
	/**
	 * Pixel distance between neighbouring underline positions, set by initImageView; tab i sits at
	 * i * one.
	 */
	int one;
	/**
	 * start and end hold the last underline translation, recomputed from beforeItem and the target
	 * tab before each startAnimation.
	 */
	int start;
	int end;
	private String[] saveCityKey;

	/**
	 * Set in onAttachFragment to the downloading-list fragment; it stays null until that fragment
	 * attaches, so every refresh checks it.
	 */
	private IListViewListener mListViewListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Log.e(TAG, "onCreate");
		setContentView(R.layout.ui_offline_map);
		// getSdCacheDir returns null when external storage is not mounted, and that null is then
		// used as the directory.
		MapsInitializer.sdcardDir = getSdCacheDir(OfflineMapUI.this); //设置离线地图存储目录，在下载离线地图或初始化地图设置;
		// The manager is created here so the restore below can query its downloaded-city list.
		init();
		super.onCreate(savedInstanceState);
		// Restores only when the static queue is empty, so a queue still held in memory by the
		// process is kept instead of being overwritten from the Bundle.
		if (null != savedInstanceState && cityDownloadingMap.isEmpty()) {
			Log.e(TAG, "get savedInstanceState");
			
			if (null != savedInstanceState.get("saveCityKey")) {
				saveCityKey = (String[]) savedInstanceState.get("saveCityKey");
				if (saveCityKey != null && saveCityKey.length > 0) {
					// Cities the manager already reports as downloaded are dropped from the
					// restored queue; the rest are put back under their saved keys.
					List<OfflineMapCity> offmapList = amapManager.getDownloadOfflineMapCityList();
					List<String> strList = new ArrayList<String>();
					if (offmapList != null) {
						for (OfflineMapCity city : offmapList) {
							strList.add(city.getCity());
						}
					}
					for (String key : saveCityKey) {
						Log.e(TAG, "key:" + key);
						// Each key is a city name, because onSaveInstanceState stores every
						// CityInfo under its name.
						CityInfo cityInfo = (CityInfo) savedInstanceState.getSerializable(key);
						String cityName = cityInfo.getCityName();
						if (strList.contains(cityName)) {
							Log.e(TAG, " 恢复下载列表移除已完成城市 " + cityName);
							if (cityDownloadingMap.containsKey(cityName)) {
								cityDownloadingMap.remove(cityName);
							}
						} else {
							cityDownloadingMap.put(key, cityInfo);
						}

					}
				}
			}
			// one is restored too, since the width poll may not have run yet. The underline then
			// slides from 0 to the saved tab, e.g. to 2 * one for tab 2; for tab 0, start and end
			// keep their defaults of 0.
			beforeItem = savedInstanceState.getInt("beforeItem");
			one = savedInstanceState.getInt("one");
			Log.e(TAG, "savedInstanceState ViewPager beforeItem:" + beforeItem
					+ " one:" + one);
			// 设置动画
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

			Log.e(TAG, "start:" + start + "  end:" + end);
			startAnimation(start, end);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.e(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
		// Each CityInfo goes in under its city name, and the names are collected into saveCityKey
		// in queue order so onCreate can read them back.
		if ((null != cityDownloadingMap) && (cityDownloadingMap.size() > 0)) {
			int index = 0;
			saveCityKey = new String[cityDownloadingMap.size()];
			for (Map.Entry<String, CityInfo> item : cityDownloadingMap
					.entrySet()) {
				CityInfo cityInfo = item.getValue();
				outState.putSerializable(cityInfo.getCityName(), cityInfo);
				saveCityKey[index] = cityInfo.getCityName();
				index++;
			}
			outState.putStringArray("saveCityKey", saveCityKey);
		}
		outState.putInt("beforeItem", beforeItem);
		outState.putInt("one", one);
	}

	/**
	 * 控件实例化
	 */
	protected void initControl() {
		// Only looks up views; the title bar fragment is added later, in initMember.
		titleBar = new TitleBar();
		viewPager = (ViewPager) findViewById(R.id.viewpager_news);
		button_Province = (Button) findViewById(R.id.button_Province);
		button_Downloading = (Button) findViewById(R.id.button_Downloading);
		button_Download_finish = (Button) findViewById(R.id.button_Download_finish);
		imageview_line = (ImageView) findViewById(R.id.imageview_line);
	}

	@Override
	protected void initControlEvent() {
		// Buttons and the page listener share one rule: slide the underline from beforeItem * one
		// to target * one, then make the target the new beforeItem. With one = 360, going from tab
		// 2 to tab 0 animates 720 to 0.
		button_Province.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
				// 设置动画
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
				startAnimation(start, end);
			}
		});
		button_Downloading.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
				// 设置动画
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
				beforeItem = 1;
				startAnimation(start, end);
			}
		});
		button_Download_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);

				// 设置动画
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
				beforeItem = 2;
				startAnimation(start, end);

			}
		});

		// Handles swipes as well as taps. notifyDataSetChanged here, together with getItemPosition
		// returning POSITION_NONE, makes the pager rebuild its pages on every selection.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageSelected(int arg0) {
				if (arg0 == 0) {
					// 设置动画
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

				} else if (arg0 == 1) {
					// 设置动画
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
				} else if (arg0 == 2) {
					// 设置动画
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
				beforeItem = arg0;
				adapter.notifyDataSetChanged();
				startAnimation(start, end);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});

	}

	/**
	 * 变量实例化
	 */
	protected void initMember() {
		super.setSlideFinishEnabled(false);
		Log.e(TAG, "initMember()");

		// titleBar must already have been built by initControl.
		super.addFgm(R.id.titleBar, titleBar);
		// The underline image has width 0 until layout, so measuring it is deferred to a polling
		// timer.
		getViewWidth();

		fragments = new ArrayList<Fragment>();
		Fragment f1 = new OfflineProvineCityListFgm();
		Fragment f2 = new OfflinedDownloadingListFgm();
		Fragment f3 = new OfflineDownloadFinishFgm();
		fragments.add(f1);
		fragments.add(f2);
		fragments.add(f3);
		adapter = new MyViewPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setCurrentItem(0);
		viewPager.setAdapter(adapter);
		// Registered here and unregistered in onDestroy; the receiver only flags Home presses.
		IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(homePressReceiver, homeFilter);
	}

	@Override
	protected void onResume() {
		Log.e(TAG, "onResume");
		super.onResume();
	}

	/**
	 * This screen loads nothing through the loader hooks.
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

	private void init() {
		
		// Passing this as the listener routes every download callback to onDownload.
		amapManager = new OfflineMapManager(this, this);
		
	}

	// android.support.v4.view.ViewPager 的页卡适配器
	public class MyViewPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragments;
		private FragmentManager fm;

		public MyViewPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			this.fm = fm;
			this.fragments = fragments;
		}

		/**
		 * Removes the old fragments in one transaction and runs it at once with
		 * executePendingTransactions, so the removal is done before the adapter is told about the
		 * new list.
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
			return fragments.get(arg0);// 每个Fragment对应一个Page
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE marks every page as stale, so each notifyDataSetChanged rebuilds all
			// pages instead of keeping them.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	/**
	 * Values are x offsets in pixels from the image's laid-out place. Fill-after leaves the
	 * underline at end, so the next animation has to start where this one ended, which is why
	 * callers track beforeItem.
	 */
	public void startAnimation(float start, float end) {
		// 平移动画
		Animation animation = new TranslateAnimation(start, end, 0, 0);
		// 动画停止时停留在结束位置
		animation.setFillAfter(true);
		// 动画时间
		animation.setDuration(200);

		imageview_line.startAnimation(animation);
	}

	
	@Override
	public void onAttachedToWindow() {
		Log.e(TAG, "onAttachedToWindow()");
		titleBar.setTitle("地图下载");
		super.setViewVisibility(titleBar.getLeftView(1), true);

		// Left title-bar view closes the screen, which leads to onDestroy saving the queue.
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		super.onAttachedToWindow();
	}

	@Override
	protected void onDestroy() {
		Log.e(TAG, "OfflineMapUI界面的onDestroy");
		if (null != amapManager) {
			downloadCityInfo = null;
			amapManager.stop();
			// Preferences are cleared first, so only cities still queued at this moment are
			// written, one string per city name.
			SharedPreferences preCityPrefs = getSharedPreferences("preCityPrefs", Context.MODE_PRIVATE);
			preCityPrefs.edit().clear().commit();
			if (cityDownloadingMap != null) {
				
				for (Map.Entry<String, CityInfo> item : cityDownloadingMap.entrySet()) {
					CityInfo cityInfo = item.getValue();
					String cityName = cityInfo.getCityName();
					String statusName = "";
					// 状态 2: 等待中
					if (cityInfo.getStatus() != 2 && null != cityInfo.getStatusName() && !cityInfo.getStatusName().equals("")) {
						statusName = "暂停下载..." + cityInfo.getCompleteCode() + "%";
						// E.g. a city at 40 percent becomes "5,暂停下载...40%,<cityCode>,40".
						statusName = 5 + "," + statusName + "," + cityInfo.getCityCode() + "," + cityInfo.getCompleteCode();
						// 状态 1: 正在解压
						if (cityInfo.getStatus() == 1) {
							// Unzipping cities are saved as waiting with 0 percent instead of
							// paused.
							statusName = 2 + "," + "等待中..." + "," + cityInfo.getCityCode() + "," + 0;
						}
					} else {
						statusName = "等待中...";
						statusName = 2 + "," + statusName + "," + cityInfo.getCityCode() + "," + 0;
					}
					preCityPrefs.edit().putString(cityName, statusName).commit();
				}
			}
		}
		if (null != homePressReceiver) {
			try {
				unregisterReceiver(homePressReceiver);
			} catch (Exception e) {
				Log.e(TAG, "unregisterReceiver homePressReceiver failure :" + e.getCause());
			}
		}
		// clearData runs after saving because it empties the queue just written.
		clearData();
		super.onDestroy();
	}

	private void clearData() {
		// Static state is reset so the next instance starts empty; onCreate then rebuilds the
		// queue from a Bundle if one is given.
		if (cityDownloadingMap != null) {
			cityDownloadingMap.clear();
		}
		if (cityListMap != null) {
			cityListMap.clear();
		}

		if (fragments != null) {
			fragments.clear();
		}
		if (amapManager != null) {
			amapManager = null;
		}
		isHomeBack = false;
	}

	// 解决宽度为0的问题

	Timer timer;
	TimerTask task;

	public void getViewWidth() {

		// The task runs on the Timer's own thread, so it only posts WHAT_1 and the view is read in
		// the handler. First check after 10 ms, then every 100 ms until the width is non-zero.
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
	 * Built as a field, so it is bound to the thread that constructs this activity.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == WHAT_1) {
				// Polling stops at the first non-zero width; both timer and task are cancelled
				// before the offsets are computed.
				if (imageview_line.getWidth() != 0) {
					System.out.println("linear_point.getWidth()不等于0");
					System.out.println("linear_point.getWidth()=="
							+ imageview_line.getWidth());
					if (null != timer) {
						timer.cancel();
					}
					if (null != task) {
						task.cancel();
					}
					initImageView(); // 初始换图片滚动信息
				}
			}
			if (msg.what == MSG_DOWNLOAD) {
				// Starts whatever downloadCityInfo holds, then refreshes the downloading list.
				downloadMap(downloadCityInfo);
				if (null != mListViewListener) {
					mListViewListener.updateListData();
				}
			}
		}
	};

	public void initImageView() {

		bitmapWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.line_news).getWidth();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screeW = dm.widthPixels;

		// Splits one third of the screen into the bitmap plus three equal gaps. Example: 1080 px
		// wide and a 120 px bitmap give (360 - 120) / 3 = 80.
		offset = ((screeW / 3) - bitmapWidth) / 3;
		Matrix ma = new Matrix();
		ma.postTranslate(offset, 0);
		imageview_line.setImageMatrix(ma);

		// With the example above, one = 80 * 3 + 120 = 360, one third of the screen, less any
		// rounding from the integer divisions.
		one = offset * 3 + bitmapWidth;

	}

	private String getSdCacheDir(Context context) {
	      // Builds "<mounted path>/wisdomgps/mapdata/", creating each level if absent; returns
	      // null when external storage is not mounted.
	      if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			
			StorageTool sTool = new StorageTool(context);
			File fExternalStorageDirectory = new File(sTool.getMountedPath());
						
	          File autonaviDir = new File(fExternalStorageDirectory, "wisdomgps");//wisdomgps
	          if (!autonaviDir.exists()) {
	            autonaviDir.mkdir();
	          }
	          
	          File minimapDir = new File(autonaviDir, "mapdata");//wisdomgps/mapdata
	          if (!minimapDir.exists()) {
	            minimapDir.mkdir();
	          }
	          // The trailing slash is kept in the returned path.
	          return minimapDir.toString() + "/";
	        }
	        return null;
	      }

	/**
	 * Status codes handled: -1 error, 0 progress, 1 unzipping, 2 waiting, 3 paused, 4 finished, 5
	 * stop others and start the current city. Every case that reaches the end asks the downloading
	 * list to refresh.
	 */
	@Override
	public void onDownload(int status, int completeCode, String cityName) {
		Log.e(TAG, TAG + " ondownload cityName" + cityName + "  status  " + status + " completeCode " + completeCode);
		String stateName = "";
		CityInfo cityInfo = null;
		switch (status) {
		case -1:
			stateName = "下载错误";
			break;
		case 0:
			// 下载正在进行
			if (null == downloadCityInfo) {
				return;
			}
			if (!downloadCityInfo.getCityName().equals(cityName)) {
				return;
			}
			// First progress after the city changes only records its name; e.g. switching from
			// city A to B drops B's first report.
			if (!onDowningCityName.equals(cityName)) {
				Log.e(TAG, " onDowningCityName is change");
				onDowningCityName = cityName;
				return;
			}
			// 100 percent means the archive is being unpacked, so the label switches to unzipping.
			if (completeCode == 100) {
				stateName = "正在解压...";
			} else {
				onDowningCityName = cityName;
				stateName = "正在下载..." + completeCode + "%";
			}
			if (null != cityDownloadingMap) {
				cityInfo = cityDownloadingMap.get(cityName);
				if (null != cityInfo) {
					// Repeated reports of the same percent return early, so the list is refreshed
					// only when the value changes.
					if (cityInfo.getCompleteCode() == completeCode) {
						return;
					}
					cityInfo.setCompleteCode(completeCode);
					cityInfo.setStatusName(stateName);
					cityInfo.setStatus(status);
				}
			}
			// Progress refreshes the list only while the downloading tab (index 1) is shown.
			if (null != viewPager && viewPager.getCurrentItem() != 1) {
				return;
			}

			break;
		case 1:
			// 解压
			stateName = "正在解压...";
			if (null != cityDownloadingMap) {
				cityInfo = cityDownloadingMap.get(cityName);
				if (null != cityInfo) {
					cityInfo.setCompleteCode(completeCode);
					cityInfo.setStatusName(stateName);
					cityInfo.setStatus(status);
				}
			}
			break;
		case 2:
			stateName = "正在等待..";
			break;
		case 3:
			// 暂停
			Log.e(TAG, TAG + " pause");
			break;
		case 4:
			stateName = "下载成功";
			if (null != cityDownloadingMap) {
				cityDownloadingMap.remove(cityName);
			}
			// A completion prompt appears only on the downloading tab and when Home was not
			// pressed.
			if (viewPager != null && viewPager.getCurrentItem() == 1) {
				if (!isHomeBack) {
					if (null != amapManager) {
						Prompt.getInstance(context).show(
								R.drawable.tools_prompt_warning,
								new StringBuilder().append(cityName + " 下载完成")
										.toString());
					}
				}
			}
			// 找到下一个未暂停的城市，准备开始下载
			if (null != cityDownloadingMap && (!cityDownloadingMap.isEmpty())) {
				for (Map.Entry<String, CityInfo> item1 : cityDownloadingMap
						.entrySet()) {
					cityInfo = item1.getValue();
					if (null != cityInfo
							&& !(cityInfo.getStatusName()
									.contains("暂停下载"))) {
						stateName = "正在等待下载";
						cityInfo.setStatusName(stateName);
						cityInfo.setStatus(START_DOWNLOAD);

						cityName = cityInfo.getCityName();
						Log.e(TAG, TAG + " cityInfo.getCityName:" + cityName);
						break;
					}
				}
			}
			break;
		case 5:
			// 除当前下载城市外，其余非等待中的城市置为暂停
			if (null != cityDownloadingMap && !(cityDownloadingMap.isEmpty())) {
				for (Map.Entry<String, CityInfo> item : cityDownloadingMap
						.entrySet()) {
					cityInfo = item.getValue();
					if (null != cityInfo) {
						if (cityInfo.getStatus() != 2) {
							if (null == downloadCityInfo) {
								cityInfo.setStatusName("暂停下载..."
										+ cityInfo.getCompleteCode() + "%");
								cityInfo.setStatus(status);
								continue;
							}
							if (OfflineMapUI.downloadCityInfo.getCityName()
									.equals(cityInfo.getCityName()))
								continue;

							cityInfo.setStatusName("暂停下载..."
									+ cityInfo.getCompleteCode() + "%");
							cityInfo.setStatus(status);
						}
					}
				}
			}
			// Starting the current city goes through MSG_DOWNLOAD and the handler.
			if (null != cityDownloadingMap && downloadCityInfo != null) {
				handler.sendEmptyMessage(MSG_DOWNLOAD);
			}
			break;

		default:
			break;
		}

		Log.e(TAG, "ondownload cityName" + cityName + "  statusName  "
				+ stateName);

		if (null != mListViewListener) {
			mListViewListener.updateListData();
		}

	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		Log.e(TAG, "onAttachFragment:" + fragment.getClass());
		// Only the downloading-list fragment is kept as the list listener; the class check is
		// exact, so subclasses are not matched.
		if (OfflinedDownloadingListFgm.class.equals(fragment.getClass())) {
			try {
				Log.e(TAG, "onAttachFragment: OK "
						+ OfflinedDownloadingListFgm.class);
				mListViewListener = (IListViewListener) fragment;
			} catch (Exception e) {
				Log.e(TAG, "exception：" + e.getMessage());
			}
		}
		super.onAttachFragment(fragment);
	}

	/**
	 * 点击下载 按钮，更新数据
	 * @param info
	 */
	public void downloadMap(CityInfo info) {
		if (info != null) {

			// Without a network, the city is marked as not connected (only when Home was not
			// pressed) and nothing is started.
			if (!isNetAvailable(context)) {
				if (!isHomeBack) {
					Prompt.getInstance(context).show(R.drawable.tools_prompt_warning, "网络未连通，请检查网络！");
					info.setStatusName("未连通");
				}
				return;
			}

			try {
				int status = info.getStatus();
				Log.e(TAG, "start to download " + info.getCityName() + " status:" + status);

				// 状态 0: 正在下载
				if (status != 0) {
					// 第一次处于初始化状态
					String cityName = info.getCityName();

					// A false result is treated as a sign the city may already be fully
					// downloaded, which the list below checks.
					boolean isDownloadOk = amapManager.downloadByCityName(cityName);
					if (!isDownloadOk) {
						// 下载已停止说明该次下载已完成
						Log.e(TAG, "下载任务启动失败");
						List<OfflineMapCity> offCityList = amapManager.getDownloadOfflineMapCityList();
						for (OfflineMapCity offline : offCityList) {
							if (offline.getCity().equals(cityName)) {

								if (cityDownloadingMap.containsKey(cityName)) {
									cityDownloadingMap.remove(cityName);
								}

								if (!isHomeBack) {
									Prompt.getInstance(context).show(R.drawable.tools_prompt_warning, cityName + " 下载完成");
								}
								downloadCityInfo = null;
								// After a completed city is removed, the first waiting city
								// (status 2) is promoted to START_DOWNLOAD and the method returns.
								for (Map.Entry<String, CityInfo> item : cityDownloadingMap.entrySet()) {
									CityInfo cityInfo = item.getValue();
									if (cityInfo.getStatus() == 2) {
										cityInfo.setStatus(START_DOWNLOAD);
										return;
									}
								}
								return;

							}
						}
						return;
					} else {
						Log.e(TAG, "下载任务启动成功");
						// Marks the city as downloading so a second call does not restart it.
						info.setStatus(0);
					}
				}
			} catch (AMapException e) {
				e.printStackTrace();
				// Map errors are reported through promtAMapException, which also stops the
				// manager.
				promtAMapException(context, e);
			}

		}

	}

	// 展示amap出错信息。
	public static void promtAMapException(Context context, AMapException e) {
		if (e != null) {

			String error = e.getErrorMessage();
			// Empty or missing messages are ignored without a prompt or a stop.
			if (error == null || error.equals("")) {
				return;
			}
			if ("http连接失败 - ConnectionException".equals(error)) {
			} else if ("key鉴权失败".equals(error)) {

			} else if ("无效的参数 - IllegalArgumentException".equals(error)) {

			} else if ("IO 操作异常 - IOException".equals(error)) {
				// IO errors are shown as a storage error text instead of the library message.
				error = "存储出错";

			} else if ("空指针异常 - NullPointException".equals(error)) {

			} else if ("协议解析错误 - ProtocolException".equals(error)) {

			} else if ("socket 连接超时 - SocketTimeoutException".equals(error)) {
				// Socket timeouts return silently and leave the manager running.
				return;

			} else if (("socket 连接异常 - SocketException".equals(error))
					|| "未知主机 - UnKnowHostException".equals(error)) {

			} else if ("服务器连接失败 - UnknownServiceException".equals(error)) {

			} else if ("url异常 - MalformedURLException".equals(error)) {

			} else if ("未知的错误".equals(error)) {

			}
			Prompt.getInstance(context).show(R.drawable.tools_prompt_warning,
					error);

			// Any shown error also clears downloadCityInfo and stops all downloads.
			if (null != amapManager) {
				downloadCityInfo = null;
				amapManager.stop();
			}

		}

	}

	/**
	 * True only when an active network exists and reports itself available.
	 */
	public static boolean isNetAvailable(Context context) {
		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isAvailable();

	}

	public static boolean checkDownComplete(OfflineMapManager amanager,
			CityInfo cityInfo) {
		String cityName = "";
		boolean flag = false;
		// Returns false when either argument is null; otherwise true if the city name matches one
		// the manager lists as downloaded.
		if (null != amanager && null != cityInfo) {
			List<OfflineMapCity> offCityList = amanager
					.getDownloadOfflineMapCityList();
			cityName = cityInfo.getCityName();
			for (OfflineMapCity offline : offCityList) {
				Log.e(TAG, "已下载 " + offline.getCity());
				if (cityName.equals(offline.getCity())) {
					// 之前已下载过
					flag = true;
					break;
				}

			}
		}
		return flag;
	}

	/**
	 * 监听主页按键
	 */
	private final BroadcastReceiver homePressReceiver = new BroadcastReceiver() {

		// Extra key and value the system puts on ACTION_CLOSE_SYSTEM_DIALOGS when Home is pressed.
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (reason != null && reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
					// 按了HOME键
					Log.e(TAG, TAG + " home key down ");
					// Only set here; clearData resets it on destroy.
					isHomeBack = true;
				}
			}
		}
	};

}
