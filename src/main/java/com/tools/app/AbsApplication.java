package com.tools.app;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.tools.net.NetFlow;
import com.tools.util.Log;

/**
 * Base of the application: keeps the application context and the settings kept by Config.
 */
public abstract class AbsApplication extends Application {

	private static final String TAG = AbsApplication.class.getSimpleName();

	protected static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		Config.restore(context);
	}

	/**
	 * Called once the app has started; with the flow log on, the traffic so far is logged.
	 */
	protected static void onLaunched(FragmentActivity ui) {
		Log.i(TAG, "onLaunched()");
		if (Config.isFlowLogEnable()) {
			NetFlow.getInstance().init(ui);
			NetFlow.getInstance().printNetStat();
			NetFlow.getInstance().printAppFlow();
		}
	}

	protected static void onQuit(FragmentActivity ui) {
		Log.i(TAG, "onQuit()");
		if (Config.isFlowLogEnable()) {
			NetFlow.getInstance().printAppFlow();
		}
	}

	/**
	 * Ends the whole process.
	 */
	protected static void exit() {
		Log.e(TAG, "exit()");
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
