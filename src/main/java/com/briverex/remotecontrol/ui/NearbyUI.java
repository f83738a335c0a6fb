/*
 * Hosts a title bar and a NearbyFgm body whose title-bar button switches the body between map and
 * list views. The switch reads the static NearbyFgm.isMap flag to choose the other view. openUI
 * starts the activity as a new task, so any Context can call it. On saving state, the static POI
 * type list and the static isFirst flag are written into the bundle.
 */
package com.briverex.remotecontrol.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;

import com.tools.app.AbsUI;
import com.tools.app.TitleBar;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;

public class NearbyUI extends AbsUI {
	private static final String TAG = NearbyUI.class.getSimpleName();

	protected TitleBar titleBar;
	
	protected NearbyFgm nearbyFUI = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		Log.i(TAG, "NearbyFgm.poiTypelist==="+NearbyFgm.poiTypelist);
		setContentView(R.layout.tools_ui_titlebar_body);
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		// The fragment gets the same title bar that initMember places, so both act on one
		// instance.
		nearbyFUI = new NearbyFgm(titleBar);
	}

	@Override
	protected void initControlEvent() {

	}

	@Override
	protected void initMember() {
		super.setSlideFinishEnabled(false);
		super.addFgm(R.id.titleBar, titleBar);
		super.addFgm(R.id.body, nearbyFUI);
	}

	@Override
	public void onAttachedToWindow() {
		// Sets the back button, then the right-hand "list" button, before the base class attaches.
		titleBar.setTitle("周边信息");
		titleBar.getLeftView(1).setBackgroundResource(
				R.drawable.tools_btn_back_selector);
		titleBar.getLeftView(1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NearbyUI.this.finish();
					}
				});
		
		titleBar.getRightView(1).setBackgroundResource(R.drawable.nearby_list_icon_selector);
		titleBar.getRightView(1).setText("列表");
		titleBar.getRightView(1).setTextColor(Color.WHITE);
		titleBar.getRightView(1).setPadding(15, 0, 15, 0);
		titleBar.setViewVisibility(titleBar.getRightView(1),true);
		
		// 在地图与列表之间切换
		titleBar.getRightView(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The choice rests on NearbyFgm's static flag, not on state held here.
				if(NearbyFgm.isMap){
					nearbyFUI.displayList();
				}else{
					nearbyFUI.displayMap();
				}	
			}
		});
		super.onAttachedToWindow();
	}

	public static void openUI(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, NearbyUI.class);
		// FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context start this activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
	protected void finalize() throws Throwable {
		Log.e(TAG, "nearbyUI finalize().");
		super.finalize();
	}
	
	/**
	 * Static, so its value is shared by all instances and outlives any one activity. It is saved
	 * under KEY_IS_FIRST.
	 */
	public static boolean isFirst = true;
	public static final String KEY_IS_FIRST = "key_is_first";
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// putParcelableArrayList needs an ArrayList of Parcelable items, so poiTypelist must have
		// that type.
		outState.putParcelableArrayList("poi_type_list", NearbyFgm.poiTypelist);
		outState.putBoolean(KEY_IS_FIRST, isFirst);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onResume() {
		Log.i(TAG, "onResume isFirst="+isFirst);
		Log.i(TAG, "onResume NearbyFgm.poiTypelist == ="+NearbyFgm.poiTypelist);
		
		super.onResume();
	
	}
}
