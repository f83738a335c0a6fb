/*
 * An IntentService that runs background commands, each sent as an int extra on an intent whose
 * action is this class's canonical name. IntentService passes queued intents one at a time to
 * onHandleIntent on its worker thread. The static start, stop and sendTask helpers build those
 * intents. Auto-login reads the stored account and password and runs a login task synchronously on
 * that thread.
 */
package com.briverex.remotecontrol.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.tools.util.Log;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.task.LoginTask;

/**
 * 异步任务服务
 */
public class AsyncQueueService extends IntentService {

	private final static String TAG = AsyncQueueService.class.getSimpleName();
	
	/**
	 * Serves both as the intent action that start, stop and sendTask use and as the worker
	 * thread's name passed to super.
	 */
	public final static String Action = AsyncQueueService.class.getCanonicalName(); // 动作
	public static String Key_Command = "key_command"; // 命令key	
	public static int Command_Auto_Login = 1; // 自动登录
	public static int Command_Get_Main_ADV = 2;
	
	public AsyncQueueService() {
		// 没有name返回线程就没有名字
		super(Action);
	}
	
	/**
	 * 判断是否空字符串
	 * @param src
	 * @return
	 */
	protected static boolean isEmptyString(String src) {
		return src == null || src.length() <= 0;
	}
	
	/**
	 * Service对象创建
	 */
	@Override
	public void onCreate() {
		Log.e(TAG, "onCreate");
		
		super.onCreate();
	}

	/**
	 * 每次通过startService()方法启动Service时都会被回调。
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(TAG, "onStartCommand");
		// The super call must stay, because IntentService queues the intent for onHandleIntent
		// from here; without it no command would run.
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		Log.e(TAG, "onStart");
		// IntentService's onStartCommand routes through onStart, so this super call is also needed
		// for delivery.
		super.onStart(intent, startId);
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			Log.e(TAG, "onHandleIntent:intent == null");
			return;
		}
		
		// A missing extra yields -1, and the negative check below drops it, as happens for intents
		// sent by start.
		final int command = intent.getIntExtra(Key_Command, -1);		
		Log.e(TAG, "onHandleIntent:command:" + command);

		if (command < 0) {
			return;
		}
		
		// 自动登录
		if (command == Command_Auto_Login) {
			Log.e(TAG, "onHandleIntent:command找到Command_Auto_Login");
			// Runs on the worker thread, so blocking work here does not touch the main thread.
			autoLogin();
		}
		
		if (command == Command_Get_Main_ADV) {
			Log.e(TAG, "onHandleIntent:command找到Command_Login222");
		}
		
		Log.e(TAG, "onHandleIntent()结束");
	}

	/**
	 * 自动登录
	 */
	private void autoLogin() {		
		String account = LoginOperate.getCurrentAccount();
		Log.e(TAG, "account:" + account);

		// No saved account means no auto-login, and the method returns silently.
		if (isEmptyString(account)) {
			return;
		}
		
		String password = UserOperate.getCurrentUserInfo().getPassword();
		
		// An empty stored password also ends auto-login before any task is created.
		if (isEmptyString(password)) {
			return;
		}
		
		LoginTask task = new LoginTask(getApplicationContext(), 0, account, password);
		if (task != null) {
			
			// Both flags mark the login as an automatic one before it runs.
			task.setAutoLogin(true);
			task.setCheckedAutoLogin(true);
			// Blocks the worker thread until the login finishes, so commands queued after it wait
			// their turn.
			task.executeSync();
	
		}
	}
		
	/*
	 * 低内存的时候（调用其他对象或者gc发现概貌无法满足新的空间申请，一般会调用全部应用程序对象的onLowMemory来释放掉一些内存，
	 * 但是并不一定能够释放拿不够，而后才会销毁对象本身）会被回调。
	 * 说明：如果当服务占用内存较大，在这个方法里要释放一些不必要的资源。
	 */
	@Override
	public void onLowMemory() {
		Log.e(TAG, "onLowMemory()");
		
		super.onLowMemory();
	}
	
	/**
	 * 销毁服务
	 */
	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy()");

		super.onDestroy();		
	}
	
	@Override
	protected void finalize() throws Throwable {
		Log.e(TAG, "finalize()");
		
		super.finalize();	
	}
	

	/**
	 * 启动Service
	 */
	public static void start(Context context) {
		// Restricting the intent to this app's package lets the action-only intent resolve to this
		// service; Android refuses implicit service intents.
		Intent intent =  new Intent(Action);
    	context.startService(intent.setPackage(context.getPackageName()));
	}
	
	/**
	 * 停止Service
	 */
	public static void stop(Context context) {
		Intent intent =  new Intent(Action);
    	context.stopService(intent.setPackage(context.getPackageName()));
	}
	
	/**
	 * 发送异步任务
	 */
	public static void sendTask(Context context, int command) {
		Log.e(TAG, "sendTask:command:" + command);
		// Unlike start, this puts the command extra on the intent, so onHandleIntent acts on it.
		Intent intent =  new Intent(Action);
    	intent.putExtra(Key_Command, command);
    	context.startService(intent.setPackage(context.getPackageName()));
    }	
}
