/*
 * A settings screen hosted as an AbsFgm fragment. onCreateView chooses one of several layouts from
 * Config's project type and flags. initControl looks up rows through ui.findViewById, so it
 * searches the host's view tree rather than the view returned here. initControlEvent attaches this
 * fragment as the click listener. initMember shows or hides the new-version badge. onClick
 * dispatches by view id: it opens other screens, starts the APK upgrade when online, runs logout
 * unless monkey mode is on, or launches an external video-monitoring activity by explicit class
 * name. The loader hooks do nothing, and doInBackgroundLoader returns null.
 */
package com.briverex.remotecontrol.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class SettingFgm extends AbsFgm implements View.OnClickListener {
	private static final String TAG = SetView.class.getSimpleName();
	CallDBManager mDbManager;
	LinearLayout linear_setting_content;
	RelativeLayout relative_call,relative_vehicle_query,vehicleManager,coupon_manage,mUpdatePwd,relative_push_swtich, mUpdateVersion, mAboutSoftware,relative_recorder,relative_recorder_set,
			relative_media_manager,logout;
	TextView tv_version;
	ImageView img_update_hasnew;
	RelativeLayout offline_map,relative_shake_set, relative_skin_set, relative_look, relative_install_help, relative_safe_set, relative_alipay;
	private TextView set_check_version;
	int carID;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle arg2) {

		// v stays null if inflation throws InflateException, and that null is what the method
		// returns.
		View v = null;
		try {
			// Project type is checked before ISCAR_ALICEN, so the aliance layout is used only when
			// the type is none of HongFang, Default, Auto or New; e.g. a HongFang build with
			// ISCAR_ALICEN true still gets ui_setting_hf.
			if (Config.getProjectType() == Config.ProjectType.HongFang) {
				v = inflater.inflate(R.layout.ui_setting_hf, container, false);
			} else if (Config.getProjectType() == Config.ProjectType.Default) {
				// Within the Default type, only RoadWizardOrOther equal to 3 picks the smartcloud
				// layout; any other value, such as 0, falls to ui_setting_e.
				if (Config.RoadWizardOrOther == 3) {
					v = inflater.inflate(R.layout.ui_setting_smartcloud, container, false);
				}else {
					v = inflater.inflate(R.layout.ui_setting_e, container, false);
				}
			} else if (Config.getProjectType() == Config.ProjectType.Auto) {
				v = inflater.inflate(R.layout.ui_setting_auto, container, false);
			} else if (Config.getProjectType() == Config.ProjectType.New) {
				v = inflater.inflate(R.layout.ui_setting_yb, container, false);
			} else if (Config.ISCAR_ALICEN) {
				v = inflater.inflate(R.layout.ui_setting_aliance, container, false);
			} else 
			    v = inflater.inflate(R.layout.ui_setting, container, false);
		} catch (InflateException e) {
			e.printStackTrace();
		}
		return v;
	}

	@Override
	protected void initControl() {
		// 控件初始化
        linear_setting_content = (LinearLayout) ui.findViewById(R.id.linear_setting_content); 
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
		// The version text is hidden here; this screen signals updates through img_update_hasnew
		// instead.
		tv_version.setVisibility(View.GONE);
		set_check_version = (TextView) ui.findViewById(R.id.set_check_version);
		img_update_hasnew = (ImageView)ui.findViewById(R.id.img_update_hasnew);
		relative_skin_set = (RelativeLayout) ui.findViewById(R.id.relative_skin_set);
		relative_safe_set = (RelativeLayout) ui.findViewById(R.id.relative_safe_set);
		relative_shake_set = (RelativeLayout) ui.findViewById(R.id.relative_shake_set);
		relative_look = (RelativeLayout) ui.findViewById(R.id.relative_look);
		relative_install_help = (RelativeLayout) ui.findViewById(R.id.relative_install_help);

		// The install-help row is shown only for the New project type; otherwise it is made
		// INVISIBLE, which still reserves its space in the layout.
		if (relative_install_help != null)
			if (Config.getProjectType() == Config.ProjectType.New) {
				relative_install_help.setVisibility(View.VISIBLE);
			} else {
				relative_install_help.setVisibility(View.INVISIBLE);
			}
		relative_alipay = (RelativeLayout) ui.findViewById(R.id.relative_alipay);
		logout = (RelativeLayout) ui.findViewById(R.id.relative_cancle);
		// The car id is read once at this point, so a later change of current car is not seen by
		// this fragment.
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
	    if (relative_look != null)
	       relative_look.setOnClickListener(this);
	    if (relative_install_help != null)
	       relative_install_help.setOnClickListener(this);
	    relative_alipay.setOnClickListener(this);
	    logout.setOnClickListener(this);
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
		// The badge reflects the static UpgradeAPK.hasNewVersion as it stands when initMember
		// runs; nothing here updates it when that flag changes later.
		if(UpgradeAPK.hasNewVersion){
			img_update_hasnew.setVisibility(View.VISIBLE);
		}else {
			img_update_hasnew.setVisibility(View.GONE);
		}
			
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_call:
			// In HongFang builds the call row opens NewsUI; every other project type opens CallUI.
			if (Config.getProjectType() == Config.ProjectType.HongFang){
				AbsUI.startUI(context, NewsUI.class);
			}else {
			   AbsUI.startUI(context, CallUI.class);
			}
			break;
		case R.id.relative_vehicle_query:
			AbsUI.startUI(context, PushInfosUI.class);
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
			// With no network, a warning prompt appears and the break skips the upgrade; otherwise
			// UpgradeAPK is built on the host activity and upgrade(1) is called.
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
			// relative_cancle is the logout row; in monkey mode the tap does nothing.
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
			// The static flag is set before the launch so it is already true when CarBrandsUI
			// starts.
			CarBrandsUI.hasNextStep = true;
			AbsUI.startUI(context, CarBrandsUI.class);
			break;
		case R.id.relative_skin_set:
			AbsUI.startUI(context, SkinManagerUI.class);
			break;
		case R.id.relative_look:
			// The intent names an external package and activity explicitly. If that app is not
			// installed, startActivity throws ActivityNotFoundException and a "not installed"
			// error prompt appears; any other failure shows a separate generic error prompt.
			Intent in = new Intent();
			in.setClassName("iMVR.com", "iMVR.com.iMVR");
			try {
				startActivity(in);
			} catch (ActivityNotFoundException e) {
				Prompt.showError(context, "未安装视频监控应用软件");
			} catch (Exception e) {
				Prompt.showError(context, "打开视频监控失败");
			}
			
			break;
		default:
			break;
		}
	}
}
