package com.briverex.remotecontrol.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;

import com.amap.api.search.core.LatLonPoint;
import com.tools.app.AbsUI;
import com.tools.app.TitleBar;
import com.briverex.remotecontrol.R;

/**
 * Host screen holding a title bar and NaviAddPointFgm, the destination search of the navigation.
 */
public class NaviAddPointUI extends AbsUI {
	protected TitleBar titleBar;
	protected NaviAddPointFgm addPointFUI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout supplies R.id.titleBar and R.id.body, which initMember fills.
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
		titleBar = new TitleBar();
		addPointFUI = new NaviAddPointFgm();
		// The fragment switches the title and its right button by its search state.
		addPointFUI.setTitleBar(titleBar);
	}

	@Override
	protected void initControlEvent() {
	}

	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar, titleBar);
		super.addFgm(R.id.body, addPointFUI);
		// Registered here and removed in onDestroy, so starting a route closes this screen too.
		NavigationUI.saveUI(this);
	}

	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("导航");
		super.setViewVisibility(titleBar.getLeftView(1), true);
		titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back_selector);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NaviAddPointUI.this.finish();
			}
		});
		super.onAttachedToWindow();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		NavigationUI.deleteUI(this);
	}

	/**
	 * The point goes under NaviAddPointFgm.EXTRA_POINT, where the fragment reads it as the centre
	 * of its searches.
	 */
	public static void openUI(Context context, LatLonPoint point) {
		Intent intent = new Intent(context, NaviAddPointUI.class);
		intent.putExtra(NaviAddPointFgm.EXTRA_POINT, point);
		context.startActivity(intent);
	}
}
