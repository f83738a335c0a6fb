/*
 * Runs a started Android service that watches battery level, battery temperature and free space on
 * external storage, and turns a crossed limit into a spoken and broadcast prompt. A start command
 * carrying Command_Start initializes the TTS engine and registers the receivers through monitor().
 * Listener callbacks call sendMsg, which posts a delayed message to a handler on a background
 * HandlerThread. That handler broadcasts to the recorder UI action, speaks the text, waits, and
 * then asks the service to stop. The static firstReceiver flag limits the storage prompt to one
 * per start command, and onDestroy undoes the receivers, the thread and the database opened in
 * onCreate.
 */
package com.tools.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.autonavi.cvc.lib.tts.TTS;
import com.tools.os.BatteryObserver;
import com.tools.os.storage.StorageObserver;
import com.tools.os.storage.StorageTool;
import com.tools.ram.SDRam;
import com.tools.sqlite.SQLiteSingle;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.operate.VideoSetInfoOperate;
import com.briverex.remotecontrol.ram.TTSRam;
import com.briverex.remotecontrol.sqlite.bean.VideoRecordInfo;
import com.briverex.remotecontrol.sqlite.bean.VideoSetInfo;
import com.briverex.remotecontrol.video.MediaControl;

import java.util.List;

@SuppressWarnings("unused")
public class TTSService extends Service {

	private static final String TAG = TTSService.class.getSimpleName();
	
	private static final boolean DEBUG = true;
	
	/**
	 * Used as the intent action by start, stop and sendCommand, each also restricted to the app's
	 * own package.
	 */
	public static final String Action = TTSService.class.getCanonicalName();

	public static final String Key_Command = "Command";

	/**
	 * The only Key_Command value onStartCommand acts on; other values and a missing extra (read as
	 * -1) are ignored.
	 */
	public static final int Command_Start = 0x1230;

	/**
	 * Static, so it is shared across service instances; onStartCommand sets it to true and
	 * onMemoryLimit clears it after sending the storage prompt.
	 */
	public static boolean firstReceiver = true;
	protected Context context;
	public static final String TTS_TEXT = "text";
	Prompt prompt = null;
	/**
	 * Also serves as a key: the handler compares the prompt text against this exact string to
	 * choose the storage-full branch.
	 */
	public final static String SDCardname = "存储卡剩余空间不足，停止录制。";
	/**
	 * 电池温度监视广播接收器
	 */
	BroadcastReceiver temperatureReceiver = null;
	/**
	 * 电池电量监视广播接收器
	 */
	BroadcastReceiver batteryLevelReceiver = null;
	/**
	 * 电池监视器
	 */
	BatteryObserver batteryObserver;

	/**
	 * Registered at most once in monitor() and unregistered in onDestroy, like the two battery
	 * receivers.
	 */
	BroadcastReceiver SDCardReceiver = null;
	/**
	 * The prompts wait for their speech, so they are handled on this thread and not on the main one.
	 */
	final HandlerThread promptThread = startThread(TAG);
	Handler handler = new Handler(promptThread.getLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Case 1 is the only message code sendMsg posts.
				String text = msg.getData().getString(TTS_TEXT);
				
				if (DEBUG)Log.i(TAG, "text--->" + text);
				// 定义Intent 访问广播
				Intent intent = new Intent();
				intent.setAction("com.briverex.remotecontrol.ui.MediaRecorderUI");
				// Storage-full case: with two or more VideoRecordInfo rows (e.g. 3), only extra 2
				// is broadcast and the method returns, so nothing is spoken and the service is not
				// stopped. With a null list or 0–1 rows it falls through to the normal prompt.
				if (text.equals(SDCardname)) {
					List<VideoRecordInfo> videoList = SQLiteSingle.getInstance()
							.queryAll(VideoRecordInfo.class);
					int size = 0;
					if (videoList != null) {
						size = videoList.size();
					}
					if (DEBUG)Log.i(TAG, "size--->" + size);
					if (size >= 2) {
						intent.putExtra("MediaRecorderUI",2);
						sendBroadcast(intent);
						return;
					}
				}
				if (DEBUG)Log.i(TAG, "text--->" + text);
				// Normal path: extra 1 plus the text, so the UI can show the prompt while it is
				// spoken.
				intent.putExtra("MediaRecorderUI",1);
				intent.putExtra("showPrompt",text);
				sendBroadcast(intent);
				// The sleeps block the prompt thread for about six seconds in total. Any other
				// message waits until they finish.
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				TTS.play(text, TTSRam.getPlay2Parame());
				// 文本朗读耗时较长，等待朗读完毕
				try {
					Thread.sleep(5000);
				} catch (Exception e) {
				}
				TTS.stop();
				// Asks the service to stop, which ends monitoring once the service is destroyed.
				TTSService.stop(context);
				break;
			}
		}
	};

	private static HandlerThread startThread(String name) {
		HandlerThread thread = new HandlerThread(name);
		thread.start();
		return thread;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		if (DEBUG)Log.e(TAG, "onBind()");
		// A fresh binder is returned for each bind.
		return new MyServiceImpl();
	}

	@Override
	public void onCreate() {
		if (DEBUG)Log.e(TAG, "onCreate()");
		this.context = this.getApplicationContext();
		if (DEBUG)Log.e(TAG, "onCreate():SQLiteSingle.getInstance().isOpen():"
				+ SQLiteSingle.getInstance().isOpen());
		// The shared database is opened here if needed and closed in onDestroy.
		if (!SQLiteSingle.getInstance().isOpen()) {
			SQLiteSingle.getInstance().open();
		}
		if (DEBUG)Log.e(TAG, "onCreate():SQLiteSingle.getInstance().isOpen():"
				+ SQLiteSingle.getInstance().isOpen());
		prompt = new Prompt(context);
		prompt.setBackgroundResource(R.drawable.tools_prompt);
		prompt.setIcon(R.drawable.tools_prompt_warning);
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (DEBUG)Log.e(TAG, "onStart()");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (DEBUG)Log.e(TAG, "firstReceiver onStartCommand():flags:" + flags
				+ ",startId:" + startId);
		// Reset on every start command, even one without Command_Start, which re-arms the one-time
		// storage prompt.
		firstReceiver = true;
		if (DEBUG)Log.e(TAG, "onStartCommand():firstReceiver:" + firstReceiver);
		if (intent != null) {
			int cmd = intent.getIntExtra(Key_Command, -1);
			if (DEBUG)Log.e(TAG, "onStartCommand():cmd:" + cmd);
			// Repeating the command re-initializes TTS, but monitor() only registers receivers
			// whose fields are still null.
			if (cmd == Command_Start) {
				startTTsService();
				monitor();
			}
		}
		// START_STICKY lets the system restart the service with a null intent; that case
		// initializes nothing.
		return START_STICKY;
	}

	@Override
	public void onRebind(Intent intent) {
		if (DEBUG)Log.e(TAG, "onRebind()");
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (DEBUG)Log.e(TAG, "onUnbind()");

		return super.onUnbind(intent);
	}

	/**
	 * 判断字符串是否为空
	 */
	protected static boolean isEmptyString(String src) {
		// True for null or zero-length input.
		return src == null || src.length() <= 0;
	}

	protected void startTTsService() {
		TTS.initIsResV4(context, TTSRam.getResInName(), TTSRam.getResOutName());
		TTS.init();
		TTS.start();
	}

	/**
	 * 监听
	 */
	public void monitor() {
		// Captured for the listeners; their settings flags are read from this object when each
		// event fires.
		final VideoSetInfo info = VideoSetInfoOperate.get();
		batteryObserver = new BatteryObserver(this);
		// SD Card Tool
		final StorageTool tool = new StorageTool(context);
		String storage = tool.getExternalStoragePath();
		Log.i(TAG, "---monitor---monitor");
		// Nothing is watched unless the external storage path is mounted.
		if (tool.isMounted(storage)) {
			if (batteryLevelReceiver == null) {
				batteryLevelReceiver = batteryObserver
						.registerBatteryReceiver(
								new BatteryObserver.ILevelListener() {

									public void onLevelChangeLess(int level) {
										Log.i(TAG, "onLevelChangeLess...");
										// 关闭视频录制功能
										if (info.isStopRecordForLowBattery()) {
											Log.i(TAG,
													"info.isStopRecordForLowBattery()...");
											String name = "电池电量不足，停止录制。";
											sendMsg(name);
										}
									}

									public void onLevelChange(int level) {
										Log.i(TAG, "onLevelChange...");
									}

									public void onLevelChangeMore(int level) {
										Log.i(TAG, "onLevelChangeMore...");
									}
								}, 10);
			}
			if (temperatureReceiver == null) {
				temperatureReceiver = batteryObserver
						.registerBatteryReceiver(
								new BatteryObserver.ITemperatureListener() {

									// Overheat is not acted on; only onTemperatureChangeMore can
									// trigger a prompt.
									public void onTemperatureOverHeat(
											double temperature) {
									}

									public void onTemperatureChangeLess(
											double temperature) {
										Log.i(TAG, "onTemperatureChangeLess...");
									}

									public void onTemperatureChange(
											double temperature) {
										Log.i(TAG, "onTemperatureChange...");
									}

									public void onTemperatureChangeMore(
											double temperature) {
										Log.i(TAG,
												"onTemperatureChangeMore...");
										// 关闭视频录制功能
										if (info.isTempeatureHighStop()) {
											Log.i(TAG,
													"isTempeatureHighStop...");
											String name = "电池过热，为了安全起见，停止录制。";
											sendMsg(name);
										}
									}

								}, 49D);
			}

			// 内存监听
			StorageObserver storageObserver = new StorageObserver(this);
			// The storage observer watches the video save path under the same storage root checked
			// above.
			if (SDCardReceiver == null) {
				SDCardReceiver = storageObserver
						.registerSDCardReceiver(
								new StorageObserver.IObserverListener() {

									@Override
									public void onStateChange(String state) {
										Log.i(TAG, "onMemoryStateChange...");
									}

									@Override
									public void onMemoryLimit() {
										Log.i(TAG, "onMemoryLimit...");
										Log.i(TAG, "onMemoryLimit firstReceiver--->"
												+ firstReceiver);
										// The first limit event after a start command sends the
										// prompt, and later events are ignored until the flag is
										// reset.
										if (firstReceiver) {
											String msg = SDCardname;
											sendMsg(msg);
											firstReceiver = false;
										}
									}

								}, getSavePath(), storage);
			}

			Log.i(TAG, "storage--->" + storage);
			Log.i(TAG, "MediaControl.getSavePath()-->"
					+ MediaControl.getSavePath());

		}
	}

	private void sendMsg(String text) {
		Message msg = Message.obtain();
		msg.what = 1;
		Bundle bundle = new Bundle();
		bundle.putString(TTS_TEXT, text);
		msg.setData(bundle);
		// The one-second post delay, plus the handler's own one-second sleep, separates the event
		// from the UI broadcast and speech.
		handler.sendMessageDelayed(msg, 1000);
	}

	public String getSavePath() {
		StorageTool tool = new StorageTool(context);
		String storage = tool.getExternalStoragePath();
		// For a storage root R this gives R + "/hst/remoteControl/videoRecord".
		return storage + SDRam.getVdeoRecordPath();
	}
	
	public static void start(Context context) {
		if (DEBUG)Log.e(TAG, "firstReceiver start()");
		Intent intent = new Intent(TTSService.Action);
		// start() sends no command extra, so onStartCommand only resets firstReceiver.
		context.startService(intent.setPackage(context.getPackageName()));
	}

	public static void stop(Context context) {
		if (DEBUG)Log.e(TAG, "firstReceiver stop()");
		Intent intent = new Intent(TTSService.Action);
		context.stopService(intent.setPackage(context.getPackageName()));
	}

	public static void sendCommand(Context context, int command) {
		if (DEBUG)Log.e(TAG, "firstReceiver sendCommand:" + command);
		if (DEBUG)Log.e(TAG, "firstReceiver context--->" + context);
		Intent intent = new Intent(TTSService.Action);
		intent.putExtra(TTSService.Key_Command, command);
		// Same intent as start() with the command extra added; Command_Start triggers TTS setup
		// and monitoring.
		context.startService(intent.setPackage(context.getPackageName()));
	}

	@Override
	public void onDestroy() {
		if (DEBUG)Log.e(TAG, "firstReceiver onDestroy()");
		// Unregisters only the receivers actually created, and nulls each field so none is
		// unregistered twice.
		TTS.stop();
		if (temperatureReceiver != null) {
			unregisterReceiver(temperatureReceiver);
			temperatureReceiver = null;
		}
		if (batteryLevelReceiver != null) {
			unregisterReceiver(batteryLevelReceiver);
			batteryLevelReceiver = null;
		}
		if (SDCardReceiver != null) {
			unregisterReceiver(SDCardReceiver);
			SDCardReceiver = null;
		}
		// Quitting the looper drops any prompt messages still queued.
		promptThread.quit();
		// 关闭数据库
		SQLiteSingle.getInstance().close();
		super.onDestroy();
	}

	@Override
	protected void finalize() throws Throwable {
		if (DEBUG)Log.e(TAG, "finalize()");
		super.finalize();
	}

	/**
	 * Binder for bound clients: getValue returns a constant string, and max returns a when the two
	 * arguments are equal.
	 */
	public class MyServiceImpl extends IMyService.Stub {
		@Override
		public String getValue() throws RemoteException {
			return "AndroidServiceImpl...";
		}

		@Override
		public int max(int a, int b) throws RemoteException {
			return (a >= b) ? a : b;
		}
	}
}
