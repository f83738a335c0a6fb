/*
 * Shows MainFgm under a TitleBar in the shared title-bar and body layout. initControl creates both
 * fragments. initMember then adds them to the R.id.titleBar and R.id.body containers, so it needs
 * initControl to have run first. onAttachedToWindow sets the title and a back button that closes
 * the screen. Nothing is loaded in the background.
 */
package com.briverex.remotecontrol.ui;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;

import com.tools.app.AbsUI;
import com.tools.app.TitleBar;
import com.briverex.remotecontrol.R;

/**
 * Host screen holding a title bar and MainFgm (my car, navigation, diagnosis, violations, alarms,
 * news), opened by the "control" item of CarControlFgm.
 */
public class MainFgmUI extends AbsUI {
	protected TitleBar titleBar;
	protected MainFgm mainFgm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate; it holds the two containers that initMember
		// fills.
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
		mainFgm = new MainFgm();
	}

	@Override
	protected void initControlEvent() {
	}

	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar, titleBar);
		super.addFgm(R.id.body, mainFgm);
	}

	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("车辆服务");
		super.setViewVisibility(titleBar.getLeftView(1), true);
		titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back_selector);
		// The back button only finishes this screen; no result is set for a caller.
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainFgmUI.this.finish();
			}
		});
		super.onAttachedToWindow();
	}
}
