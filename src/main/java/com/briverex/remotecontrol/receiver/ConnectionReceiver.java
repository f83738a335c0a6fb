/*
 * Starts or stops the push service whenever a connectivity-change broadcast arrives, depending on
 * whether that broadcast reports lost connectivity.
 */
package com.briverex.remotecontrol.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.tools.util.Log;
import com.briverex.remotecontrol.operate.PushServiceOperate;

public class ConnectionReceiver extends BroadcastReceiver {
	private final static String TAG = ConnectionReceiver.class.getSimpleName();
	
	/**
	 * Static, so it counts calls to onReceive across all receiver instances in this process; it is
	 * only logged.
	 */
	private static int times = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		times++;
		Log.i(TAG, "ConnectionReceiver():onReceive()->count:" + times);

        // 判断是否是网络连接状态变化
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
        	Log.i(TAG, "ConnectionReceiver()onReceive()");
        	boolean isNetworkConnected = isNetworkConnected(intent);
			// A connected state starts the push service through tryStart, and a disconnected state
			// stops it.
			if (isNetworkConnected) {
				// 是网络连接状态
				PushServiceOperate.tryStart(context);
			} else {
				// 不是网络连接状态
				PushServiceOperate.stop(context);
			}
		}
	}
	
	/**
	 * A null intent counts as disconnected.
	 */
	protected boolean isNetworkConnected(Intent intent) {
		boolean result = false;
		
		if (intent == null) {			
			return result;
		}
		
		// If the extra is absent it defaults to false, so the network is treated as connected.
		boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		Log.e(TAG, "isNetworkConnected():noConnectivity:" + noConnectivity);

		if (!noConnectivity) {
			result = true;
		} 
		
		Log.e(TAG, "isNetworkConnected():isNetworkConnected:" + result);
		
		return result;
	}
	
}
