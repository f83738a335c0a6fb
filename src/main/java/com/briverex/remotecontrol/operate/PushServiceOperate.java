/*
 * Thin static front for PushService. tryStart decides from login, auto-login, demo-account and
 * network state whether the push service should run. The other methods forward numbered commands,
 * optionally with an Intent carrying extras, to PushService.sendCommand, or call PushService.stop.
 */
package com.briverex.remotecontrol.operate;

import android.content.Context;
import android.content.Intent;

import com.tools.net.NetworkState;
import com.tools.util.Log;
import com.briverex.remotecontrol.service.PushService;

public class PushServiceOperate
{
    private static final String TAG = PushServiceOperate.class.getSimpleName();

    public static void tryStart(Context context)
    {
        Log.e(TAG,"tryStart()");
        boolean isLoginSuccesssed = LoginOperate.isLoginSuccesssed();
        Log.e(TAG,"tryStart():isLoginSuccesssed:"+isLoginSuccesssed);

        boolean isAutoLogin = UserOperate.isCurrentAutoLogin();
        Log.e(TAG,"tryStart():isAutoLogin:"+isAutoLogin);
        boolean isAccountDemo = LoginOperate.isCurrentAccountDemo();
        Log.e(TAG,"tryStart():isAccountDemo:"+isAccountDemo);

        boolean isNetworkConnected = false;
        NetworkState state = new NetworkState(context);
        if(state != null)
        {
            isNetworkConnected = state.isConnected();
        }

        Log.e(TAG,"tryStart():isNetworkConnected:"+isNetworkConnected);

        // Starts only when the user is logged in or set to auto-login, the account is not a demo,
        // and the network is up; for example, not logged in but with auto-login on, non-demo and
        // connected gives true.
        boolean isStartService =
                ((!isLoginSuccesssed && !isAutoLogin) || isAccountDemo || !isNetworkConnected)
                        ? false
                        : true;

        Log.e(TAG,"tryStart():isStartService:"+isStartService);
        if(isStartService)
        {
            PushServiceOperate.start(context);
        }
        else
        {
            Log.i(TAG,"tryStart()-->不启动");
        }

    }

    public static void start(Context context)
    {
        Log.i(TAG, "start()-->开始");
        PushService.sendCommand(context,2);
    }

    /***
     * 发送
     */
    public static void send(Context context, byte[] bytes)
    {
        Log.i(TAG, "send()--->发送");
        Intent intent = new Intent();
        // The raw bytes travel under the extra key "send" on the Intent handed to PushService with
        // command 3.
        intent.putExtra("send",bytes);
        PushService.sendCommand(context,3,intent);
    }

    /***
     * 测试是否在线
     */
    public static void isInline(Context context)
    {
        Log.i(TAG, "isInline()--->测试");
        // Only queues command 4 and returns nothing, so any online result has to come from
        // whatever PushService does with it.
        PushService.sendCommand(context,4);
    }

    /***
     * 发送命令
     */
    public static void sendCommand(Context context,int command)
    {
        PushService.sendCommand(context,command);
    }

    /***
     * 发送命令
     */
    public static void sendCommand(Context context,int command,Intent intent)
    {
        PushService.sendCommand(context,command,intent);
    }

    /***
     * 停止推送服务
     */
    public static void stop(Context context)
    {
        Log.i(TAG, "stop()--->停止");
        PushService.stop(context);

    }
}
