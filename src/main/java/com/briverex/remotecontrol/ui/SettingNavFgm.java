/*
 * A navigation-style settings fragment that always inflates ui_setting_nav. It follows the same
 * AbsFgm steps as the other settings screens: initControl finds rows through the host activity's
 * view tree, initControlEvent makes this fragment their listener, and initMember sets the update
 * badge. onClick switches on the view id to open screens, start the APK upgrade when online, or
 * run logout unless monkey mode is on. Here the call row always opens CallUI, the vehicle-query
 * row opens ViolationQueryUI, and the update badge is always hidden. The loader hooks do nothing,
 * and doInBackgroundLoader returns null.
 */
package com.briverex.remotecontrol.ui;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tools.app.AbsFgm;
import com.tools.app.AbsUI;
import com.tools.app.Config;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.common.Utils;
import com.briverex.remotecontrol.common.db.CallDBManager;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.task.LogoutTask;
import com.briverex.remotecontrol.task.UpgradeAPK;

public class SettingNavFgm extends AbsFgm implements View.OnClickListener {
	private static final String TAG = SetView.class.getSimpleName();
	CallDBManager mDbManager;
	RelativeLayout relative_call,relative_vehicle_query,vehicleManager,coupon_manage,mUpdatePwd,relative_push_swtich, mUpdateVersion, mAboutSoftware,relative_recorder,relative_recorder_set,
			relative_media_manager,logout;
	TextView tv_version;
	ImageView img_update_hasnew;
	RelativeLayout offline_map,relative_shake_set, relative_skin_set, relative_install_help, relative_safe_set, relative_alipay;
	private TextView set_check_version;
	int carID;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle arg2) {

		// This method has no try/catch, so an InflateException propagates to the caller instead of
		// yielding a null view.
		return inflater.inflate(R.layout.ui_setting_nav, container, false);
	}

	@Override
	protected void initControl() {
		// 控件初始化
		relative_call = (RelativeLayout) ui.findViewById(R.id.relative_call);
		relative_vehicle_query = (RelativeLayout) ui.findViewById(R.id.relative_vehicle_query);
		vehicleManager = (RelativeLayout) ui.findViewById(R.id.relative_vehicle_manager);
		coupon_manage = (RelativeLayout) ui.findViewById(R.id.relative_coupon_manage);
		mUpdatePwd = (RelativeLayout) ui.findViewById(R.id.relative_update_pwd);
		relative_push_swtich = (RelativeLayout) ui.findViewById(R.id.relative_push_swtich);
		mUpdateVersion = (RelativeLayout) ui.findViewById(R.id.relative_update_version);
		mAboutSoftware =  (RelativeLayout) ui.findViewById(R.id.relative_wisdom_life);
		relative_recorder = (RelativeLayout) ui.findViewById(R.id.relative_recorder);
		relative_recorder_set = (RelativeLayout) ui.findViewById(R.id.relative_recorder_set);
		relative_media_manager = (RelativeLayout) ui.findViewById(R.id.relative_media_manager);
		offline_map = (RelativeLayout) ui.findViewById(R.id.relative_offline_map);
		tv_version = (TextView) ui.findViewById(R.id.tv_version);
		// The version text is always hidden in this screen.
		tv_version.setVisibility(View.GONE);
		set_check_version = (TextView) ui.findViewById(R.id.set_check_version);
		img_update_hasnew = (ImageView)ui.findViewById(R.id.img_update_hasnew);
		relative_skin_set = (RelativeLayout) ui.findViewById(R.id.relative_skin_set);
		relative_safe_set = (RelativeLayout) ui.findViewById(R.id.relative_safe_set);
		relative_shake_set = (RelativeLayout) ui.findViewById(R.id.relative_shake_set);
		relative_install_help = (RelativeLayout) ui.findViewById(R.id.relative_install_help);
		relative_alipay = (RelativeLayout) ui.findViewById(R.id.relative_alipay);
		logout = (RelativeLayout) ui.findViewById(R.id.relative_cancle);
		// The car id is captured once at initialization and is not refreshed afterwards.
		carID = UserOperate.getCurrentCarID();
	}

	@Override
	protected void initControlEvent() {
		// 添加监听事件
	    relative_call.setOnClickListener(this);
	    relative_vehicle_query.setOnClickListener(this);
		mUpdatePwd.setOnClickListener(this);
		coupon_manage.setOnClickListener(this);
		mUpdateVersion.setOnClickListener(this);
		mAboutSoftware.setOnClickListener(this);
		vehicleManager.setOnClickListener(this);
		relative_recorder.setOnClickListener(this);
		relative_recorder_set.setOnClickListener(this);
		relative_media_manager.setOnClickListener(this);
		relative_push_swtich.setOnClickListener(this);
	    offline_map.setOnClickListener(this);
	    relative_skin_set.setOnClickListener(this);
	    relative_shake_set.setOnClickListener(this);
	    relative_safe_set.setOnClickListener(this);
	    logout.setOnClickListener(this);
	    if (relative_install_help != null)
	       relative_install_help.setOnClickListener(this);
	    relative_alipay.setOnClickListener(this);
	}

	@Override
	protected void initMember() {
		setVersion();
	}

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
	

	protected void setVersion() {
		// The badge is hidden regardless of UpgradeAPK.hasNewVersion, so this screen never signals
		// a pending update.
		img_update_hasnew.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Each case maps one row id to its action; ids without a case fall to default and do
		// nothing.
		switch (v.getId()) {
		case R.id.relative_call:
			// Unlike the project-type check in the other settings fragment, this row always opens
			// CallUI.
			AbsUI.startUI(context, CallUI.class);
			break;
		case R.id.relative_vehicle_query:
			// Here the vehicle-query row opens ViolationQueryUI.
			AbsUI.startUI(context, ViolationQueryUI.class);
			break;
		case R.id.relative_vehicle_manager:
			AbsUI.startUI(context, CarManageUI.class);
			break;
		case R.id.relative_coupon_manage:
			AbsUI.startUI(context, CouponsManageUI.class);
			break;
		case R.id.relative_update_pwd:
			AbsUI.startUI(context, UpdatePasswordUI.class);
			break;
		case R.id.relative_push_swtich:
			AbsUI.startUI(context, PushSwitchUI.class);
			break;
		case R.id.relative_offline_map:
			AbsUI.startUI(context, OfflineMapUI.class);
			break;
		case R.id.relative_recorder:
			AbsUI.startUI(context, MediaRecorderUI.class);
			break;
		case R.id.relative_recorder_set:
			AbsUI.startUI(context, SetDriveRecordUI.class);
			break;
		case R.id.relative_media_manager:
			AbsUI.startUI(context, MediaManagerUI.class);
			break;
		case R.id.relative_update_version:
			// Without a network, only a warning prompt is shown and the upgrade is skipped;
			// otherwise upgrade(1) runs on an UpgradeAPK built from the host activity.
			if (!Utils.isNetworkAvailable(context)) {
				Prompt.getInstance(context).show(R.drawable.tools_prompt_warning, "无网络");
				break;
			}
			UpgradeAPK uga = new UpgradeAPK(ui);
			uga.upgrade(1);
			break;
		case R.id.relative_wisdom_life:
			AbsUI.startUI(context, AboutUI.class);
			break;
		case R.id.relative_cancle:
			// Logout is skipped entirely while Config.isMonkeyEnabled() is true; otherwise a
			// LogoutTask with the logout_loading string is executed.
			if (!Config.isMonkeyEnabled()) {
				LogoutTask logoutTask = new LogoutTask(ui, R.string.logout_loading);
				logoutTask.execute();
			}
			break;
		case R.id.relative_safe_set:
			AbsUI.startUI(context, SafeSetUI.class);
			break;	
		case R.id.relative_shake_set:
			AbsUI.startUI(context, ShakeSetUI.class);
			break;	
		case R.id.relative_alipay:
			AbsUI.startUI(context, AliPayUI.class);
			break;
		case R.id.relative_install_help:
			// The static flag is set before startUI so it is already true when CarBrandsUI starts.
			CarBrandsUI.hasNextStep = true;
			AbsUI.startUI(context, CarBrandsUI.class);
			break;
		case R.id.relative_skin_set:
			AbsUI.startUI(context, SkinManagerUI.class);
			break;
		default:
			break;
		}
	}
}
