/*
 * A started and bound service that can keep an ongoing status-bar notification for the recorder
 * screen, driven by stored video settings. onCreate opens the shared SQLite database if it is
 * closed and registers a receiver for a custom action. That receiver hides or shows the
 * notification and switches its icon between recording and paused. onDestroy unregisters the
 * receiver and closes the database. Static members such as the command constants, the current icon
 * and controlTime are shared across the process. Binding returns a stub with two simple methods.
 */
package com.briverex.remotecontrol.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.SurfaceHolder;

import com.tools.app.NotificationUtil;
import com.tools.sqlite.SQLiteSingle;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.app.MainApplication;
import com.briverex.remotecontrol.operate.VideoServiceOperate;
import com.briverex.remotecontrol.operate.VideoSetInfoOperate;
import com.briverex.remotecontrol.sqlite.bean.VideoSetInfo;
import com.briverex.remotecontrol.ui.MediaRecorderUI;
import com.briverex.remotecontrol.video.MediaControl;

public class VideoService extends Service {
	private final static String TAG = VideoService.class.getSimpleName();
	private static final boolean DEBUG = true;
	SurfaceHolder holder = null;

	/**
	 * Application context set in onCreate and used to build the notification helper and the
	 * activity intent.
	 */
	protected Context context; // 当前上下文
	protected NotificationUtil notification = null;	// 通知工具类
	/**
	 * The same ID is used when posting in showNotification and when cancelling in the receiver, so
	 * both refer to one notification.
	 */
	protected int notifID = 0x0101;	// 定义通知ID

	public VideoService() {
		
	}
	@Override
	public IBinder onBind(Intent arg0) {
		if (DEBUG) {
			Log.e(TAG, "onBind()");
		}
		// Each bind creates a new stub instance.
		return new MyServiceImpl();
	}

	@Override
	public void onCreate() {
		if(DEBUG) {
			Log.e(TAG, "onCreate()");
		}
		
		context = VideoService.this.getApplicationContext();
		
		Log.e(TAG,
				"onCreate():SQLiteSingle.getInstance().isOpen():"
						+ SQLiteSingle.getInstance().isOpen());
		// 当前的数据库的打开状态
		if (!SQLiteSingle.getInstance().isOpen()) {
			SQLiteSingle.getInstance().open();
		}
		Log.e(TAG,
				"onCreate():SQLiteSingle.getInstance().isOpen():"
						+ SQLiteSingle.getInstance().isOpen());

		notification = new NotificationUtil(context);
		
		// 注册广播
		addBroadcast();
		
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (DEBUG) {
			Log.e(TAG, "onStartCommand():flags:" + flags + ",startId:" + startId);
		}

		// A START_STICKY service can be recreated with a null intent; in that case it keeps
		// running and does nothing.
		if (intent == null) {
			return START_STICKY;
		}
		
		// A missing extra gives -1, which matches no command; only Command_Start does any work
		// below.
		final int command = intent.getIntExtra(Key_Command, -1);		
		if (DEBUG) {
			Log.e(TAG, "onStartCommand():cmd:" + command);
		}

		/*得到视频设置信息*/
		if (command == Command_Start) {
			VideoSetInfo info = VideoSetInfoOperate.get();
			if (DEBUG) {
				Log.e(TAG, "info:" + info);
			}
			// The notification is posted only when settings exist and the durable status bar
			// option is on.
			if(info != null){
				if (info.isDurableStatusBar()) {
					if (DEBUG) {			
						Log.e(TAG, "info.isDurableStatusBar()--->" + info.isDurableStatusBar());
					}
					
					// 录制应用程序顶端状态显示
					recorderNotification();
				}				
			}
		}

		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}
	
	/**
	 * 判断是否空字符串
	 * 
	 * @param src
	 * @return
	 */
	protected static boolean isEmptyString(String src) {
		return src == null || src.length() <= 0;
	}

	
	/**
	 * 设置行车记录顶端状态显示
	 */
	protected void recorderNotification() {
		Log.e(TAG, "startPush()");
		
		// 点击启动行车记录的界面
		Intent intent = new Intent(context, MediaRecorderUI.class);
		// SINGLE_TOP reuses MediaRecorderUI when it is already at the top instead of stacking a
		// second instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		showNotification("行车记录仪", MainApplication.appName, "行车记录仪", intent);
	}

	/**
	 * 停止推送服务
	 */
	protected void stopPush() {
		Log.e(TAG, "stopPush()");

	}

	/**
	 * 显示通知
	 * 
	 * @param tickerText
	 * @param contentTitle
	 * @param contentText
	 * @param intent
	 */
	protected void showNotification(String tickerText, String contentTitle,
			String contentText, Intent intent) {
		// A null text becomes "", so the notification helper never receives null; an empty string
		// stays as "".
		if (isEmptyString(tickerText)) {
			tickerText = "";
		}

		if (isEmptyString(contentTitle)) {
			contentTitle = "";
		}

		if (isEmptyString(contentText)) {
			contentText = "";
		}

		Log.e(TAG, "showNotification():tickerText:" + tickerText);
		Log.e(TAG, "showNotification():contentTitle:" + contentTitle);
		Log.e(TAG, "showNotification():contentText:" + contentText);

		/** 5.是否开启声音 */
		notification.setUseSound(false);
		
		/*1.得到视频设置信息*/
		VideoSetInfo setInfo = VideoSetInfoOperate.get();

		/** 6.是否为持久拖载状态栏 */
		boolean b = setInfo.isDurableStatusBar();
		
		notification.setDurableStatusBar(b);		
		
		// Uses the static icon, which the receiver switches, so a repost after a state change
		// shows the new icon.
		notification.sendOngoing(notifID, icon, tickerText, contentTitle,
				contentText, intent);
	}
	
	/** MyServiceImpl继承自IMyService.Stub,要实现他的max抽象方法和getValue抽象方法 */
	public class MyServiceImpl extends IMyService.Stub {
		@Override
		public String getValue() throws RemoteException {
			return "AndroidServiceImpl...";
		}

		@Override
		public int max(int a, int b) throws RemoteException {
			// Returns the larger value, or a when they are equal; for example max(3, 7) gives 7.
			return a < b ? b : a;
		}
	}

	public static final String Action = VideoService.class.getCanonicalName();	// 动作
	public static final String Key_Command = "Command"; 	// 命令key
	public static final int Command_Start = 1;	// 启动
	/**
	 * While this is null, start and stop do nothing.
	 */
	public static MediaControl controlTime = null; // 计时线程
	/**
	 * Static and shared, so an icon chosen by the receiver persists for later notifications.
	 */
	public static int icon = R.drawable.record_pause; // 图标
	static Context ui;
	public static final int Command_video = 2;
	public static void start(){
			if (controlTime != null) {	
				controlTime.start();			
		}
	
	}
	/**
	 * 在服务停止的时候。停止记录
	 */
	public static void stop(Context context){
			if(controlTime != null){			
				controlTime.stop();
		}
	}
	
	/**
	 * 发送命令启动服务
	 */
	public static void sendCommand(Context c, int command) {
		// Keeps the most recent caller's context in a static field.
		ui = c;
		Log.i(TAG, "sendCommand  ui--->" + ui);
		Log.e(TAG, "sendCommand:" + command);
		Intent intent = new Intent(Action);
		intent.putExtra(Key_Command, command);
		// The package restriction makes the action-only intent resolve to this app's service.
		c.startService(intent.setPackage(c.getPackageName()));

	}

	@Override
	public void onStart(Intent intent, int startId) {
		if(DEBUG) {
			Log.e(TAG, "onStart()");
		}
		
		super.onStart(intent, startId);
	}
	
	@Override
	public void onRebind(Intent intent) {
		if(DEBUG) {
			Log.e(TAG, "onRebind()");
		}
		
		super.onRebind(intent);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		if(DEBUG) {
			Log.e(TAG, "onUnbind()");
		}
		
		return super.onUnbind(intent);		
	}

	@Override
	public void onDestroy() {
		if(DEBUG) {
			Log.e(TAG, "onDestroy()");
		}
	
		stopPush();
		// Pairs with the registration made in addBroadcast during onCreate.
		unregisterReceiver(mybroadcast);

		/*关闭数据库*/
		SQLiteSingle.getInstance().close();
	
		super.onDestroy();
	}

	@Override
	protected void finalize() throws Throwable {
		if(DEBUG) {
			Log.e(TAG, "finalize()");
		}
		
		super.finalize();
	}

	NotificationBroadcast mybroadcast;
	/**
	 * 添加自定义的广播
	 */
	public void addBroadcast(){
		mybroadcast = new NotificationBroadcast();
		IntentFilter cfilter = new IntentFilter();
		// The filter matches this custom action string, which receiver senders must use.
		cfilter.addAction("com.briverex.remotecontrol.ui.SetDriveRecordUI");
		registerReceiver(mybroadcast, cfilter);
	}
	/**
	 * 自定义广播
	 *
	 */
	
	public class NotificationBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "NotificationBroadcast onReceive----");
			// A missing index defaults to 0, which matches neither INDEX constant, so the
			// broadcast is ignored.
			int index = intent.getIntExtra("index", 0);
			Log.i(TAG, "index----" + index);

			/** 动作：1.显示通知或取消通知 */
			if (index == INDEX_STATUSBAR) {
				// Without the extra the default is true, so the notification is shown.
				boolean isStatusBar = intent.getBooleanExtra("isStatusBar",
						true);
				Log.i(TAG, "isStatusBar--->" + isStatusBar);
				/** 显示通知 */
				if (isStatusBar) {
					VideoServiceOperate.startNotification(context);
				} else {
					/** 取消通知 */
					if (notification != null) {
						// Cancels by the same notifID that showNotification posts under.
						notification.cancel(notifID);
					}
				}
			}
			/** 动作：2.改变通知图标 */
			if (index == INDEX_CHANGE_ICON) {
				/** 1.得到状态 */
				boolean isRecord = intent.getBooleanExtra("record", false);
				// Only the stored icon changes here; it is not shown until the notification is
				// posted again.
				if (isRecord) {
					/** 改变通知图标 */
					icon = R.drawable.record_playing;
				} else {
					/** 改变通知图标 */
					icon = R.drawable.record_pause;
				}
				/** 2.得到视频设置信息 */
				VideoSetInfo info = VideoSetInfoOperate.get();
				Log.i(TAG, "info--->" + info);
				// The notification is reposted only when the durable option is on; otherwise the
				// new icon waits for the next post.
				if (info != null) {
					/** 2.判断是否状态栏显示图标 */
					if (info.isDurableStatusBar()) {
						Log.i(TAG, "info.isDurableStatusBar()--->"
								+ info.isDurableStatusBar());
						VideoServiceOperate.startNotification(context);
					} 
				}
			}
		}
		
	}
	/** 导航广播---状态栏和更改图标 */
	public static final int INDEX_STATUSBAR = 1;
	public static final int INDEX_CHANGE_ICON = 2;
}
