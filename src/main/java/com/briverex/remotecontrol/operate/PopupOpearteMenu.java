/*
 * Keeps one static popup menu with seven vehicle actions for the current context. init must be
 * called first with a FragmentActivity: it records the context and screen width, and it drops the
 * cached window when the context changes. getInstance inflates the layout on first use, then
 * rebinds every menu row to the shared click listener on each call. A click reports a numeric
 * action id to the registered EventListener and then dismisses the window.
 */
package com.briverex.remotecontrol.operate;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tools.widget.PopupWindowExt;
import com.briverex.remotecontrol.R;

public class PopupOpearteMenu {
	public static final String TAG = PopupOpearteMenu.class.getSimpleName();
	
	private static PopupWindowExt instance = null;

	private static Context context;
	/**
	 * Only one listener is kept, and setting a new one replaces the old; with none set, clicks
	 * still dismiss the popup.
	 */
	private static EventListener onEventListener = null;
	private static int screenWidth = 240;
	
    private static LinearLayout linear_menu_start;
    private static LinearLayout linear_menu_stop;
    private static LinearLayout linear_menu_lock;
    private static LinearLayout linear_menu_unlock;
    private static LinearLayout linear_menu_wx;
    private static LinearLayout linear_menu_find;
    private static LinearLayout linear_menu_update;
	
	public static View popupView;
	
	/**
	 * 普通的点击事件
	 */
	private static View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Rows are matched by identity against the fields set in initPopupWindow; a view that
			// matches none sends no event but still dismisses the window.
			if (onEventListener != null) {
				// 启动发动机
				if (v == linear_menu_start) {
					onEventListener.onEvent(0);
				}
				// 熄火
				else if(v == linear_menu_stop){
					onEventListener.onEvent(1);
				}
				// 锁车门
				else if(v == linear_menu_lock){
					onEventListener.onEvent(2);
				}
				// 开锁车门
				else if(v == linear_menu_unlock){
					onEventListener.onEvent(3);
				}
				// 微信控制
				else if(v == linear_menu_wx){
					onEventListener.onEvent(4);
				}
				// 查找
				else if(v == linear_menu_find){
					onEventListener.onEvent(5);
				}
				// 升级
				else if(v == linear_menu_update){
					onEventListener.onEvent(6);
				}
			}
			
			if(instance!=null && instance.isShowing()){
				instance.dismiss();
			}
		}
	};
	/**事件监听函数*/
	public static void setOnEventListener(EventListener listener) {
		onEventListener= listener;
	}
	
	/**
	 * 初始化设置
	 * @param activity
	 */
	public static synchronized void init(Context activity) {
		// A different context invalidates the cached window and view, since they were inflated
		// from the old context.
		if (context != activity) {
			instance = null;
			popupView = null;
		}
		context = activity;
		
		DisplayMetrics dm = new DisplayMetrics();  
		((FragmentActivity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
	} 
	
	public void getWidth(){
		
	}
	
	/**获取对象*/
	public static synchronized  PopupWindowExt getInstance() {
		
		// Inflated once per context set by init. Later calls return the same window and view.
		if (instance == null) {
			// 实例化
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popupView = inflater.inflate(R.layout.ui_popup_opearte_menu, null);
			// -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout values, so the menu spans the
			// full width and wraps its content height.
			instance = new PopupWindowExt(popupView, -1,-2);
		}
		
		// Runs on every call so the static row fields always refer to views inside the current
		// popupView.
		initPopupWindow(context);
		
		return instance;
	}
	
	/**
	 * 初始化PopupWindow
	 */
	private static void initPopupWindow(Context context) {
		
		linear_menu_start = (LinearLayout) popupView.findViewById(R.id.linear_menu_start);
		linear_menu_start.setOnClickListener(clickListener);
		
		linear_menu_stop = (LinearLayout) popupView.findViewById(R.id.linear_menu_stop);
		linear_menu_stop.setOnClickListener(clickListener);
		
		linear_menu_lock = (LinearLayout) popupView.findViewById(R.id.linear_menu_lock);
		linear_menu_lock.setOnClickListener(clickListener);
		
		linear_menu_unlock = (LinearLayout) popupView.findViewById(R.id.linear_menu_unlock);
		linear_menu_unlock.setOnClickListener(clickListener);
		
		linear_menu_wx = (LinearLayout) popupView.findViewById(R.id.linear_menu_wx);
		linear_menu_wx.setOnClickListener(clickListener);
		
		linear_menu_find = (LinearLayout) popupView.findViewById(R.id.linear_menu_find);
		linear_menu_find.setOnClickListener(clickListener);
		
		linear_menu_update = (LinearLayout) popupView.findViewById(R.id.linear_menu_update);
		linear_menu_update.setOnClickListener(clickListener);
	}

	// ---------------------------------------------------------------------
	/**
	 * 事件监听接口
	 *
	 */
	public interface EventListener {
		/**
		 * Receives an action id from 0 to 6, one per menu row.
		 */
		public void onEvent(int id);
	}
}
