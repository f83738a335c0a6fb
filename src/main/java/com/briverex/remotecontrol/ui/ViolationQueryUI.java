/*
 * Hosts a title bar and ViolationQueryFgm in a generic title/body layout. onAttachedToWindow sets
 * up the title bar: for the ChinaPnr project type it uses its own background and hides the right
 * button, otherwise the right button is shown and opens CarBindUI with "key_ID" set to VALUE_ID.
 * The back button closes the screen, and the loader hooks are empty.
 */
package com.briverex.remotecontrol.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;

import com.tools.app.AbsUI;
import com.tools.app.Config;
import com.tools.app.TitleBar;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;

public class ViolationQueryUI extends AbsUI {

	private static final String TAG = ViolationQueryUI.class.getSimpleName();
	
    /**
     * Sent as "key_ID" to CarBindUI.
     */
    public static final int VALUE_ID=9;
	protected TitleBar titleBar;
	private ViolationQueryFgm fragment;
	
	/**
	 * The same literal keys that ViolationQueryFgm puts into the intent and
	 * ViolationQueryDetailsUI reads back.
	 */
	public static final String Intent_Key_VehicleNum = "aaa";
	public static final String Intent_Key_CarCode = "bbb";
	public static final String Intent_Key_DriveCode = "ccc";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.tools_ui_titlebar_body);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		fragment = new ViolationQueryFgm();
	}

	@Override
	protected void initControlEvent() {
	}

	@Override
	protected void initMember() {
		// Both fragments are added in initMember, so the title bar is placed before
		// onAttachedToWindow configures it.
		super.addFgm(R.id.titleBar, titleBar);
		super.addFgm(R.id.body, fragment);
	}
	
	@Override
	public void onAttachedToWindow() {
		Log.e(TAG, "onAttachedToWindow()");

		if (Config.getProjectType() == Config.ProjectType.ChinaPnr) {
			titleBar.setBackground(R.drawable.cpnr_main_titlebar);
			// For ChinaPnr the right view is hidden, so the add-car listener set below cannot be
			// tapped.
			titleBar.getRightView(1).setVisibility(View.GONE);
			
		} else {
			titleBar.getRightView(1).setVisibility(View.VISIBLE);
		}
		
		titleBar.setTitle("违章查询");
	    super.onAttachedToWindow();
	    
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		/** 标题栏右侧的添加车辆按钮，跳转到车辆绑定页面
		 * */
		titleBar.getRightView(1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ViolationQueryUI.this, CarBindUI.class);
				// CarBindUI receives the value 9 under "key_ID".
				intent.putExtra("key_ID", VALUE_ID);	
				startActivity(intent);
			}
			
		});
	}

	@Override
	protected void onStartLoader() {

	}

	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> arg0, byte[] arg1) {

	}

}
