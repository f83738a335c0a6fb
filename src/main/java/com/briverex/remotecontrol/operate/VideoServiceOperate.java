/*
 * Static helpers around VideoService: startNotification sends it command 1, start only writes a
 * log line, and isServiceRunning checks through ActivityManager whether a service with a given
 * class name is running.
 */
package com.briverex.remotecontrol.operate;

import android.app.ActivityManager;
import android.content.Context;

import com.tools.util.Log;
import com.briverex.remotecontrol.service.VideoService;

import java.util.List;

public class VideoServiceOperate {

    private static final String TAG = VideoServiceOperate.class.getSimpleName();

    /**
     * 启动 video 服务通知
     * @param ui
     */
    public static void startNotification(Context ui) {

        Log.e(TAG,"startNotification()");
        VideoService.sendCommand(ui, 1);

    }

    /**
     * 仅记录日志，不发送命令
     * @param ui
     */
    public static void start(Context ui) {
        Log.i(TAG,"start()-->sendCommand()启动video服务。");
    }

    public static void stop(Context context) {
    }

    public static boolean isServiceRunning(Context mContext, String className) {
        Log.e(TAG,"isServiceRunning?:"+className);
        boolean isRunning = false;
        // A null or blank class name returns false without querying the system.
        if(className == null || className.trim().length() < 1)
        {
            return isRunning;
        }

        ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 30 running services are returned, so a match beyond them is reported as not
        // running.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
        if (serviceList == null || serviceList.isEmpty()) {
            return isRunning;
        }
        int listSize = serviceList.size();
        for (int i = 0; i < listSize; i++) {
            String runServiceClassName = serviceList.get(i).service.getClassName();
            Log.e(TAG,"running:"+runServiceClassName);
            // The match is exact and case-sensitive on the fully qualified class name, e.g.
            // VideoService.class.getName().
            if (className.equals(runServiceClassName))
            {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

}
