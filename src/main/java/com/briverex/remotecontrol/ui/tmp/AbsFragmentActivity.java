/*
 * Base FragmentActivity with shared helpers for its subclasses. init runs three abstract setup
 * hooks in a fixed order and can store a Context in a static field shared by every subclass. The
 * class also offers view visibility helpers, screen orientation settings, a status bar height
 * lookup, toasts, process exit and static helpers that start or finish activities. The lifecycle
 * overrides only log and then pass the call on.
 */
package com.briverex.remotecontrol.ui.tmp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.tools.util.Log;

import java.lang.reflect.Field;

@Deprecated
public abstract class AbsFragmentActivity extends FragmentActivity {
	
	private static final String TAG = AbsFragmentActivity.class.getSimpleName();
	private static final boolean DEBUG = true;
	
	/**
	 * Static, so one value is shared by all subclasses and instances; it changes only when init is
	 * given a non-null Context, and otherwise keeps its earlier value, which may still be null.
	 */
	protected static Context context = null;

	// 子类必须重载以下函数
	protected abstract void initControl();
	protected abstract void initControlEvent();
	protected abstract void initMember();
	
	// TODO init
	public AbsFragmentActivity() {
		
	}
	
	protected void setNoTitle(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	protected void init(){
		init(null);
	}
	
	/**
	 * Order matters: initControlEvent wires listeners onto the views that initControl found, and
	 * initMember runs last.
	 */
	protected void init(Context _context){
		if(_context != null){
			context = _context;
		}
		initControl();
		initControlEvent();
		initMember();
	}
	
	/**
	 * Returns true for null or a zero-length string; a string of only spaces, such as " ", gives
	 * false.
	 */
	protected static boolean isEmptyString(String string) {
		boolean ret = false;
		if (string == null || string.length() <= 0) {
			ret = true;
		}
		return ret;
	}
	
	// TODO setting up
	protected void setViewVisibility(View view, boolean visibility){
		setViewVisibilityIN(view, visibility);
	}
	
	protected void setViewVisibilityIN(View view, boolean visibility){
		// A null view is not thrown; the stack trace is printed and the call returns with nothing
		// changed.
		if(view == null){
			new NullPointerException("view == null").printStackTrace();
		}else{
			if(visibility == true){
				view.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE hides the view but keeps its space in the layout, unlike
				// setViewVisibilityGONE below.
				view.setVisibility(View.INVISIBLE);
			}
			view.invalidate();
		}
	}
	
	protected void setViewVisibilityGONE(View view, boolean visibility){
		if(view == null){
			new NullPointerException("view == null").printStackTrace();
		}else{
			if(visibility == true){
				view.setVisibility(View.VISIBLE);
			}else{
				// GONE also removes the view's space, so the neighbouring views move into it.
				view.setVisibility(View.GONE);
			}
			view.invalidate();
		}
	}
	
	// activity 屏幕方向 跟随重力感应变化
	public void setOrientationUnspecified() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	// activity 屏幕方向 横屏
	public void setOrientationLandscape() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	// activity 屏幕方向 竖屏
	public void setOrientationPortrait() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	/**
	 * 获取状态栏高度
	 */
	protected int getWindowStatusBarHeight() {
		int result = 0;
		try {
			// Reads the platform's internal dimension resource by reflection; any failure along
			// the way is caught, and the method then returns 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			
			if(c != null){
				Object obj = c.newInstance();
				if(obj != null){
					Field field = c.getField("status_bar_height");
					if(field != null){
						// The field holds a resource id, not a size; getDimensionPixelSize turns
						// it into pixels for the current screen density.
						int sbar = Integer.parseInt(field.get(obj).toString());
						result = getResources().getDimensionPixelSize(sbar);
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e(TAG, "getWindowsStatusBarHeight:" + result);
		return result;
	}
	
	// TODO toast
	protected void showToast(int toast) {
		Toast.makeText(AbsFragmentActivity.this, toast, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(String toast) {
		Toast.makeText(AbsFragmentActivity.this, toast, Toast.LENGTH_SHORT).show();
	}
	
	// TODO exit
	protected void exit() {
		Log.e(TAG, "exit()");
		// Ends the whole process, not just this activity, without passing through the normal
		// finish path.
		System.exit(0);
	}
	
	// TODO test
	@Override
	protected void finalize() throws Throwable {
		if(DEBUG) Log.e(TAG, "finalize()");
		super.finalize();
	}

	@Override
	public void onLowMemory() {
		if(DEBUG) Log.e(TAG, "onLowMemory()");
		super.onLowMemory();
	}
	
	@Override
	protected void onDestroy() {
		if(DEBUG) Log.e(TAG, "onDestroy()");
		super.onDestroy();
	}
	
	// TODO jump
	public static void startActivity(Context context, Class<?> cls) {
		if(context != null){
			Intent intent = new Intent( context, cls);
			// setFlags replaces any existing flags with NEW_TASK, which lets a non-activity
			// Context start the activity; a null context is ignored silently.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	public static void startActivity(Context context, Intent intent) {
		if(context != null && intent != null){
			// The intent is started unchanged, with no flags added, so a non-activity Context may
			// need NEW_TASK already set.
			context.startActivity(intent);
		}
	}
	
	public static void stopActivity(Activity activity) {
		if(activity != null){
			Log.i(TAG, "stopActivity:" + activity.getLocalClassName());
		}
		// finish is skipped when the activity is already finishing, so calling this twice is
		// harmless; a null activity does nothing.
		if(activity != null && !activity.isFinishing()){
			Log.i(TAG, "stopActivity:" + activity.getLocalClassName() + " -> finish()");
			activity.finish();
		}
	}
	
}
