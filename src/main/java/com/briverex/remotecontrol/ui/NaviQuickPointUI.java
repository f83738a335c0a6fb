/*
 * Shows NaviQuickPointFgm under a TitleBar in the shared title-bar and body layout. initControl
 * creates both and hands the title bar to the fragment. initMember adds them to the R.id.titleBar
 * and R.id.body containers. onAttachedToWindow sets the title and a back button. The background
 * loader hooks do nothing.
 */
package com.briverex.remotecontrol.ui;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;

import com.tools.app.AbsUI;
import com.tools.app.TitleBar;
import com.briverex.remotecontrol.R;

/**
 * Host screen holding a title bar and NaviQuickPointFgm, which picks a home, company or quick
 * point for NaviAddPointFgm. The fragment sets the result and finishes this screen itself.
 */
public class NaviQuickPointUI extends AbsUI {
	protected TitleBar titleBar;
	protected NaviQuickPointFgm quickPointFUI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, since initMember adds fragments into the containers of this
		// layout.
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
		quickPointFUI = new NaviQuickPointFgm();
		// Runs right after the TitleBar is made, so the fragment gets the same instance that
		// initMember adds to the screen.
		quickPointFUI.setTitleBar(titleBar);
	}

	@Override
	protected void initControlEvent() {
	}

	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar, titleBar);
		super.addFgm(R.id.body, quickPointFUI);
	}

	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("导航");
		super.setViewVisibility(titleBar.getLeftView(1), true);
		titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back_selector);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing from the back button sets no result.
				NaviQuickPointUI.this.finish();
			}
		});
		super.onAttachedToWindow();
	}
}
