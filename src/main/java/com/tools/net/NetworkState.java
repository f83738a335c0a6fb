/*
 * Reports whether the active network is connected, and its type name.
 */
package com.tools.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络状态（ConnectivityManager的活动网络）
 */
public class NetworkState {

	private ConnectivityManager connectivityManager;

	public NetworkState(Context context) {
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private NetworkInfo getActiveInfo() {
		// A missing ConnectivityManager counts the same as having no active network.
		return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
	}

	/**
	 * 是否已连接网络
	 */
	public boolean isConnected() {
		NetworkInfo info = getActiveInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 网络类型名称：WIFI、MOBILE...，未连接时为NONE
	 */
	public String getTypeString() {
		NetworkInfo info = getActiveInfo();
		// An active network that is still connecting also gives "NONE".
		return info != null && info.isConnected() ? info.getTypeName() : "NONE";
	}
}
