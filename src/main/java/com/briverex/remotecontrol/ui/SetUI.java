/*
 * Main settings menu. One click handler sends each row to its screen through AbsUI.startUI; the
 * exceptions are the version row, which checks the network and starts an APK upgrade, and the
 * logout button, which runs LogoutTask. initControl finds the views through ui, and
 * initControlEvent registers this class as their listener. initMember then attaches the title bar,
 * marks the version-check label when Config reports an internal network, and shows the app
 * version.
 */
package com.briverex.remotecontrol.ui;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tools.app.AbsUI;
import com.tools.app.AppInfo;
import com.tools.app.Config;
import com.tools.app.TitleBar;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.common.Utils;
import com.briverex.remotecontrol.common.db.CallDBManager;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.task.LogoutTask;
import com.briverex.remotecontrol.task.UpgradeAPK;

/**
 * 系统设置界面
 */
public class SetUI extends AbsUI implements View.OnClickListener {
	private static WindowManager.LayoutParams params;
	protected TitleBar titleBar;
	RelativeLayout coupon_manage, vehicleManager ,mUpdatePwd, mUpdateVersion, mAboutSoftware, relative_push_swtich
			, relative_recorder, relative_recorder_set, offline_map, relative_media_manager;
	Button btn_logout;
	TextView tv_version;
	LinearLayout linearLayout;
	CallDBManager mDbManager;
	String carID;
	private TextView set_check_version;

	@Override
	protected void onCreate(Bundle arg0) {
		this.setContentView(R.layout.ui_set);
		super.onCreate(arg0);
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		vehicleManager = (RelativeLayout) ui.findViewById(R.id.relative_vehicle_manager);
		coupon_manage = (RelativeLayout) ui.findViewById(R.id.relative_coupon_manage);
		mUpdatePwd = (RelativeLayout) ui.findViewById(R.id.relative_update_pwd);
		relative_push_swtich = (RelativeLayout) ui.findViewById(R.id.relative_push_swtich);
		mUpdateVersion = (RelativeLayout) ui.findViewById(R.id.relative_update_version);
		mAboutSoftware = (RelativeLayout) ui.findViewById(R.id.relative_wisdom_life);
		this.relative_recorder = (RelativeLayout) this.ui.findViewById(R.id.relative_recorder);
		this.relative_recorder_set = (RelativeLayout) this.ui.findViewById(R.id.relative_recorder_set);
		relative_media_manager = (RelativeLayout) this.ui.findViewById(R.id.relative_media_manager);
		btn_logout = (Button) ui.findViewById(R.id.button_logout);
		offline_map = (RelativeLayout) ui.findViewById(R.id.relative_offline_map);
		tv_version = (TextView) ui.findViewById(R.id.tv_version);
		set_check_version = (TextView) this.ui.findViewById(R.id.set_check_version);
		// The current car ID is read once during setup and kept as text.
		carID = String.valueOf(UserOperate.getCurrentCarID());
	}

	@Override
	protected void initControlEvent() {
		mUpdatePwd.setOnClickListener(this);
		coupon_manage.setOnClickListener(this);
		mUpdateVersion.setOnClickListener(this);
		mAboutSoftware.setOnClickListener(this);
		vehicleManager.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		relative_recorder.setOnClickListener(this);
		relative_recorder_set.setOnClickListener(this);
		relative_media_manager.setOnClickListener(this);
		relative_push_swtich.setOnClickListener(this);
		offline_map.setOnClickListener(this);
	}

	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar, this.titleBar);
		// The suffix is appended to the label's current text, so it is added again each time
		// initMember runs.
		if(!Config.isOuterNet()){
			set_check_version.setText(set_check_version.getText()+"(内网)");
		}
		setVersion();
	}

	protected void setVersion(){
		AppInfo appInfo=new AppInfo(context);
		String version=appInfo.getVersion();
		// A null version leaves the label with its layout text.
		if(version!=null)
			tv_version.setText(version);
	}

	@Override
	public void onClick(View view) {
		// Dispatches by view id; ids not listed fall to default and do nothing.
		switch(view.getId()){
		case R.id.relative_vehicle_manager:
			AbsUI.startUI(ui, CarManageUI.class);//车辆管理
			break;
		case R.id.relative_coupon_manage:
			AbsUI.startUI(ui, CouponsManageUI.class);//优惠券管理
			break;
		case R.id.relative_update_pwd:
			AbsUI.startUI(ui, UpdatePasswordUI.class);//修改密码
			break;
		case R.id.relative_push_swtich:
			AbsUI.startUI(ui, PushSwitchUI.class);//推送开关
			break;
		case R.id.relative_offline_map:
			AbsUI.startUI(ui, OfflineMapUI.class);//离线地图
			break;
		case R.id.relative_recorder:
			AbsUI.startUI(ui, MediaRecorderUI.class);
			break;
		case R.id.relative_recorder_set:
			AbsUI.startUI(ui, SetDriveRecordUI.class);
			break;
		case R.id.relative_media_manager:
			AbsUI.startUI(ui, MediaManagerUI.class);
			break;
		case R.id.relative_update_version:
			// Without a network, a warning prompt is shown and the method returns before any
			// UpgradeAPK is created.
			if(false == Utils.isNetworkAvailable(ui)){
				Prompt.getInstance(ui).show(R.drawable.tools_prompt_warning, "无网络");	
				return;
			}
			UpgradeAPK upgradeAPK=new UpgradeAPK(ui);
			upgradeAPK.upgrade(1);
			break;
		case R.id.relative_wisdom_life:
			AbsUI.startUI(ui, AboutUI.class);//关于智慧生活
			break;
		case R.id.button_logout:
			// When Config reports monkey mode the button does nothing; otherwise LogoutTask runs
			// with the logout loading string.
			if(!Config.isMonkeyEnabled()){
				LogoutTask logoutTask = new LogoutTask(ui, R.string.logout_loading);
				logoutTask.execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 界面定义
	 * */
	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("设  置");
		// The back view is made visible, styled and wired to finish this screen, all before
		// super.onAttachedToWindow runs.
		super.setViewVisibility(titleBar.getLeftView(1), true);
		titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back_selector);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		super.onAttachedToWindow();
	}

	@Override
	protected void onStartLoader() {
		
	}

	/**
	 * The loader is not used here: it returns null, and the start and finish hooks are empty.
	 */
	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> arg0, byte[] arg1) {
		
	}
}
