/*
 * Logs network traffic counters from Android's TrafficStats: received and sent kilobytes for this
 * app's UID, plus device-wide mobile and all-network byte and packet counts. One lazily created
 * instance shares a static UID, which init fills from the package manager. Call init with a
 * non-null Context before printAppFlow, or the UID stays 0. Each method acts only on API level 8
 * or higher.
 */
package com.tools.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Build;

import com.tools.util.Log;

public class NetFlow {
    private static final String	TAG 	= NetFlow.class.getSimpleName();
    /**
     * Created on the first getInstance call, and later calls return this same object.
     */
    private static NetFlow netFlow 		= null;
    /**
     * Static, so every caller sees the value set by the last init; it stays 0 until then.
     */
    private static int UID;

    public static NetFlow getInstance(){
        if (netFlow == null){
            netFlow = new NetFlow();
        }
        return netFlow;
    }

    public void init(Context context){
        if (context != null) {
            if (android.os.Build.VERSION.SDK_INT >= 8)
                UID = getUID(context);
        }
    }

    /**
     * code in android 2.2
     */
    public void printAppFlow(){
        if (android.os.Build.VERSION.SDK_INT >= 8) {
            // Byte counts are cast to float before dividing by 1024, so 2048 bytes logs as 2.0KB
            // and not a truncated integer.
            Log.e(TAG, TAG + " 对应的应程序用通过所有网络方式接收的字节流量总数 " + UID + "," + (float) TrafficStats.getUidRxBytes(UID) / 1024 + "KB");
            Log.e(TAG, TAG + " 对应的应用程序通过所有网络方式发送的字节流量总数 " + UID + "," + (float) TrafficStats.getUidTxBytes(UID) / 1024 + "KB");
        }
    }
    /**
     * code in android 2.2
     */
    public void printNetStat(){
        if (android.os.Build.VERSION.SDK_INT >= 8) {
            Log.e(TAG, TAG + " 通过 2G/3G 接收的字节流量总数 " + (float) TrafficStats.getMobileRxBytes() / 1024 + "KB");
            Log.e(TAG, TAG + " 通过 2G/3G 接收的数据包总数 " + TrafficStats.getMobileRxPackets());
            Log.e(TAG, TAG + " 通过 2G/3G 发出的字节流量总数 " + (float) TrafficStats.getMobileTxBytes() / 1024 + "KB");
            Log.e(TAG, TAG + " 通过 2G/3G 发出的数据包总数 " + TrafficStats.getMobileTxPackets());
            Log.e(TAG, TAG + " 通过所有网络方式接收的字节流量总数 " + (float) TrafficStats.getTotalRxBytes() / 1024 + "KB");
            Log.e(TAG, TAG + " 通过所有网络方式接收的数据包总数 " + TrafficStats.getTotalRxPackets());
            Log.e(TAG, TAG + " 通过所有网络方式发送的字节流量总数 " + (float) TrafficStats.getTotalTxBytes() / 1024 + "KB");
            Log.e(TAG, TAG + " 通过所有网络方式发送的数据包总数 " + TrafficStats.getTotalTxPackets());
        }
    }

    private int getUID(Context context){
        int uid;
        if (context == null)
            uid = -1;
        else {
            // Starting at 0 means a failed package lookup returns 0, which differs from the -1
            // returned for a null context.
            uid = 0;
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                uid = ai.uid;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return uid;
    }
}
