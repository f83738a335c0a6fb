/*
 * Hosts the first step of adding a car: a title bar above a CarBindFgm body. In ChinaPnr builds
 * both the system back key and the title back button close every UI, quit the application and
 * clear the login flag. In other builds the title button only finishes this screen. The string
 * constants are key names for the car type, brand and model names and IDs.
 */
package com.briverex.remotecontrol.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.View;

import com.tools.app.AbsUI;
import com.tools.app.Config;
import com.tools.app.TitleBar;
import com.tools.app.UIManager;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.app.MainApplication;
import com.briverex.remotecontrol.operate.LoginOperate;

/**
 * 实现车辆绑定
 */
public class CarBindUI extends AbsUI {

	public static final String TAG = CarBindUI.class.getSimpleName();

	TitleBar titleBar;

	// 车辆的属性
	Fragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.tools_ui_titlebar_body);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initControl() {
		// Both fragments are created here and attached to their containers in initMember.
		titleBar = new TitleBar();
		// 实例化车辆的各个属性
		fragment = new CarBindFgm();

	}

	@Override
	protected void initControlEvent() {

	}

	@Override
	protected void initMember() {

		super.addFgm(R.id.titleBar, titleBar);
		super.addFgm(R.id.body, fragment);

	}

	@Override
	public void onBackPressed() {

		// Non-ChinaPnr builds get only the default back behaviour.
		if (Config.getProjectType() == Config.ProjectType.ChinaPnr) {
			UIManager.getInstance().finishAll();
			MainApplication.quit(ui);
			LoginOperate.setLoginSuccesssed(false);
		}

		super.onBackPressed();
	}

	@Override
	public void onAttachedToWindow() {

		// Only ChinaPnr builds change the title bar background; the others keep the default one.
		if (Config.getProjectType() == Config.ProjectType.ChinaPnr) {
			titleBar.setBackground(R.drawable.cpnr_main_titlebar);
		}

		titleBar.setTitle("添加车辆");
		super.onAttachedToWindow();

		// The title back button mirrors onBackPressed, including clearing the login flag in
		// ChinaPnr builds.
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (Config.getProjectType() == Config.ProjectType.ChinaPnr) {
					UIManager.getInstance().finishAll();
					MainApplication.quit(ui);
					LoginOperate.setLoginSuccesssed(false);
				} else {
					// Outside ChinaPnr, the title back button closes only this screen.
					finish();
				}

			}
		});

	}

	/**
	 * 添加车辆用到的常量
	 */
	public static final String TYPEID = "typeNameid";
	public static final String TYPENAME = "typeName";
	public static final String BRANDNAME = "brandName";
	public static final String BRANDID = "brandid";
	public static final String MODLESNAME = "modlesName";
	public static final String MODLESID = "modlesNameid";

	@Override
	protected void onStartLoader() {

	}

	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {

	}

}
