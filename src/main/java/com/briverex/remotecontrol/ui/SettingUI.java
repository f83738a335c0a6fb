/*
 * Shows the settings screen through the AbsUI hooks: onCreate sets a layout with a title-bar slot
 * and a body slot, initControl builds the title bar and the settings fragment, and initMember
 * places them into those slots. It loads no data, so the loader hooks do nothing. Once attached to
 * the window, the title is set and the left button closes the screen.
 */
package com.briverex.remotecontrol.ui;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;

import com.tools.app.AbsUI;
import com.tools.app.TitleBar;
import com.briverex.remotecontrol.R;

/**
 * Host screen holding a title bar and SettingFgm, opened by the "more" button of CarControlFgm.
 */
public class SettingUI extends AbsUI {
	protected TitleBar titleBar;
	protected SettingFgm settingFUI;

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
		// Nothing is loaded in the background, so there are no bytes to pass on.
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		settingFUI = new SettingFgm();
	}

	@Override
	protected void initControlEvent() {
	}

	@Override
	protected void initMember() {
		// Adds the objects made in initControl, so initControl must run first.
		super.addFgm(R.id.titleBar, titleBar);
		super.addFgm(R.id.body, settingFUI);
	}

	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("设  置");
		// Shows the left view and turns it into a back button that closes this screen.
		super.setViewVisibility(titleBar.getLeftView(1), true);
		titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back_selector);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingUI.this.finish();
			}
		});
		super.onAttachedToWindow();
	}
}
