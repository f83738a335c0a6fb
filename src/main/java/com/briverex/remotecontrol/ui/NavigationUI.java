/*
 * An Activity that hosts a title bar and a NavigationFgm body and keeps the screen on while
 * visible. It also owns a static list of screens that others register with saveUI and that
 * clearUIList finishes all at once. Back presses and leaving the app check NavigationFgm's loading
 * and working flags and VideoRecorder.isRecording, and stop recording and release the camera
 * through NavigationFgm's static methods. openUI with a Poi puts it in the extras under "key_poi"
 * and sets NavigationFgm.isRouteReady before starting.
 */
package com.briverex.remotecontrol.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.WindowManager;

import com.tools.app.AbsUI;
import com.tools.app.AlertDialog;
import com.tools.app.TitleBar;
import com.tools.map.Poi;
import com.tools.util.Log;
import com.tools.video.VideoRecorder;
import com.briverex.remotecontrol.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航页面
 */
public class NavigationUI extends AbsUI {
	private static final String TAG = NavigationUI.class.getSimpleName();

	protected TitleBar titleBar;
	protected NavigationFgm navigationFUI;
	/**
	 * Static and shared by every screen; it keeps references to registered screens until deleteUI
	 * or clearUIList removes them.
	 */
	public static List<AbsUI> uiList = new ArrayList<AbsUI>();
	
	public NavigationUI() {
		navigationFUI = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tools_ui_titlebar_body);
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		navigationFUI = new NavigationFgm();
	}

	@Override
	protected void initControlEvent() {

	}

	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar, titleBar);
		// The fragment created in initControl fills the body container; onBackPressed later reads
		// its taskLoading and isWorking flags.
		super.addFgm(R.id.body, navigationFUI);
		super.setSlideFinishEnabled(false);
		// 屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("导航");

		super.setViewVisibility(titleBar.getLeftView(1), true);
		titleBar.getLeftView(1).setBackgroundColor(R.drawable.btn_title_left);
		titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back_selector);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		super.onAttachedToWindow();
	}

	public static void openUI(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, NavigationUI.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * isRouteReady is a static field set before the start, so it applies to whichever
	 * NavigationFgm reads it next, not only to this intent.
	 */
	public static void openUI(Context context,Poi item,boolean isRouteReady) {
		Intent intent = new Intent();
		intent.setClass(context, NavigationUI.class);
		
		Bundle data=new Bundle();
		data.putParcelable("key_poi", item);
		intent.putExtras(data);
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		NavigationFgm.isRouteReady = isRouteReady;
		context.startActivity(intent);
	}

	@Override
	protected void onStartLoader() {

	}

	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, TAG+" onActivityResult ");
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onNewIntent(Intent intent) 
	{
		// Only logs; the new intent is neither passed to setIntent nor to the fragment.
		Log.e(TAG, TAG+" onNewIntent ");
	}
	
	@Override
	protected void onResume() {
		Log.e(TAG, TAG+" onResume ");
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		Log.e(TAG, TAG+"record onStop ");
		// When stopped while recording, the icon broadcast goes out with false and the recorder is
		// stopped; the camera is not released on this path.
		if (VideoRecorder.isRecording) {
			NavigationFgm.sendBroadChangeIcon(ui,false);
			NavigationFgm.stopRecorder();
		}
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		Log.e(TAG, TAG+" onDestroy ");
		super.onDestroy();
	}
	
	@Override
	protected void onRestart() {
		Log.e(TAG, TAG+" onRestart ");
		super.onRestart();
	}

	
	@Override
	public void onBackPressed() {
		// Loading or working leads to the navigation exit dialog; otherwise an active recording
		// leads to the recording dialog; otherwise the screen finishes at once. A null fragment
		// falls through to the recording check.
		if (navigationFUI != null && navigationFUI.taskLoading) 
		{
			showExitDlg();
		}
		else if (navigationFUI != null && navigationFUI.isWorking){
			showExitDlg();
		}
		else {
			if (VideoRecorder.isRecording) {
				showExitRecorderDlg();
			}
			else {
				this.finish();
			}
		}
	}
	
	public static void saveUI(AbsUI ui)
	{
		if (uiList != null && ui != null) {
			uiList.add(ui);
		}
	}
	public static void deleteUI(AbsUI ui)
	{
		// remove(Object) drops only the first match, so a screen saved twice stays listed once.
		if (uiList != null && ui != null && uiList.contains(ui)) {
			uiList.remove(ui);
		}
	}
	public static void clearUIList()
	{
		if (uiList != null) {
			// Every registered screen is finished, then the list is cleared in one step; removing
			// entries inside this for-each loop would throw ConcurrentModificationException.
			for (AbsUI ui : uiList) {
				if (ui != null) {
					ui.finish();
				}
			}
			uiList.clear();
		}
	}
	
	private void showExitDlg()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("退出导航提示");
		builder.setMessage("正在导航中，您确定退出吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// While recording, the screen finishes only if stopRecorder returns true, after
				// the camera is released; if it returns false the screen stays open.
				if (VideoRecorder.isRecording) {
					NavigationFgm.sendBroadChangeIcon(ui,false);
					if(NavigationFgm.stopRecorder())
					{
						// 释放照相机
						NavigationFgm.releaseCamera();
						NavigationUI.this.finish();
					}
				}
				else {
					NavigationUI.this.finish();
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}
	
	private void showExitRecorderDlg()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("退出录像提示");
		builder.setMessage("正在录像中，您确定退出吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only finishes; stopping the recording is left to onStop, which runs as the
				// finished activity stops.
				NavigationUI.this.finish();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
		
	}
	@Override
	protected void onUserLeaveHint() {
		Log.e(TAG, "record onUserLeaveHint");
		// When the user leaves while recording, the icon broadcast is sent, the calling thread
		// sleeps 1200 ms, and then the recorder is stopped; the camera is released only if the
		// stop succeeds.
		if (VideoRecorder.isRecording) {
			NavigationFgm.sendBroadChangeIcon(ui,false);
			try {
				Thread.sleep(1200);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(NavigationFgm.stopRecorder())
			{
				// 释放照相机
				NavigationFgm.releaseCamera();
			}
		}
		super.onUserLeaveHint();
	}
}
