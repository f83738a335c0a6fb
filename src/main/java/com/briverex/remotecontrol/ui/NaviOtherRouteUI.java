/*
 * Hosts a title bar and a NaviOtherRouteMapFgm as one screen. openUI puts the destination and
 * start point into the intent under the keys poiBean and startPoint, which the map fragment reads
 * back through its activity. The activity registers itself with NavigationUI.saveUI in initMember
 * and removes itself with NavigationUI.deleteUI in onDestroy.
 */
package com.briverex.remotecontrol.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.View;

import com.amap.api.search.core.LatLonPoint;
import com.tools.app.AbsUI;
import com.tools.app.TitleBar;
import com.tools.map.Poi;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;

public class NaviOtherRouteUI extends AbsUI {
	private static final String TAG = NaviOtherRouteUI.class.getSimpleName();
	
	protected Fragment listFUI = null; 
	protected Fragment mapFUI = null;
	protected TitleBar titleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.tools_ui_titlebar_body);
		super.onCreate(savedInstanceState);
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
	protected void initControl() {
		// Both fragments are only constructed here and attached in initMember.
		titleBar = new TitleBar();
		mapFUI = new NaviOtherRouteMapFgm();
	}
	
	@Override
	protected void initControlEvent() {
	}
	
	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar, titleBar);
		super.addFgm(R.id.body, mapFUI);
		super.setSlideFinishEnabled(false);
		
		NavigationUI.saveUI(this);
	}
	
	@Override
	public void onAttachedToWindow() {
		Log.e(TAG, "onAttachedToWindow()");
		// The title and back button are set up once the window is attached; the back button
		// finishes this activity.
		titleBar.setTitle("导航路线选择");
		super.setViewVisibility(titleBar.getLeftView(1), true);
		titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back_selector);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NaviOtherRouteUI.this.finish();
			}
		});
		super.onAttachedToWindow();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		NavigationUI.deleteUI(this);
	}

	public static void openUI(Context context, Poi poiBean, LatLonPoint startPoint) {
		// Does nothing unless both arguments are non-null. FLAG_ACTIVITY_NEW_TASK lets the
		// activity start from a context that is not an activity.
		if (poiBean != null && startPoint != null) {
			Intent intent = new Intent();
			intent.setClass(context, NaviOtherRouteUI.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("poiBean", poiBean);
			intent.putExtra("startPoint", startPoint);
			Log.e(TAG, TAG + " openUI startPoint " + startPoint.getLatitude() + ", " + startPoint.getLongitude());
			context.startActivity(intent);
		}
	}
	
}
