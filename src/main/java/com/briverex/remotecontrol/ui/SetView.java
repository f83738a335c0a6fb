/*
 * A settings panel built as a LinearLayout: the constructor inflates the ui_set layout, looks up
 * each row, then wires listeners and fills in the version label. Each wired row reports its taps
 * to the single onClick, which switches on the view id. Most rows open another screen through
 * AbsUI.startUI. The version row starts an APK upgrade only when the network is available. The
 * logout button runs a LogoutTask unless Config reports monkey mode. The FragmentActivity passed
 * in is what those two tasks receive, while the Context is used for screen launches, prompts and
 * AppInfo.
 */
package com.briverex.remotecontrol.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tools.app.AbsUI;
import com.tools.app.AppInfo;
import com.tools.app.Config;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.common.Utils;
import com.briverex.remotecontrol.common.db.CallDBManager;
import com.briverex.remotecontrol.task.LogoutTask;
import com.briverex.remotecontrol.task.UpgradeAPK;

public class SetView extends LinearLayout implements View.OnClickListener {
	
	private static final String TAG = SetView.class.getSimpleName();
	private static WindowManager.LayoutParams params;
	CallDBManager mDbManager;
	private Context context;
	private FragmentActivity ui;
	LinearLayout linearLayout;
	RelativeLayout vehicleManager,coupon_manage,mUpdatePwd,relative_push_swtich, mUpdateVersion, mAboutSoftware,relative_recorder,relative_recorder_set,
			relative_media_manager;
	Button btn_logout;
	RelativeLayout offline_map;
	TextView tv_version;
	private TextView set_check_version;

	/**
	 * The attrs go only to the superclass; ui is kept so the upgrade and logout tasks can be built
	 * from the host activity later.
	 */
	public SetView(Context context, AttributeSet attrs, final FragmentActivity ui) {
		super(context, attrs);
		this.context = context;
		this.ui = ui;
		View view = View.inflate(context, R.layout.ui_set, null);
		// The inflate above uses a null root, so layout params must be supplied here; -1 is
		// MATCH_PARENT, so the inflated tree fills this layout in both directions, and index 0
		// puts it first among the children.
		addView(view, 0, new LinearLayout.LayoutParams(-1, -1));
		vehicleManager = (RelativeLayout) view.findViewById(R.id.relative_vehicle_manager);
		coupon_manage = (RelativeLayout) view.findViewById(R.id.relative_coupon_manage);
		mUpdatePwd = (RelativeLayout) view.findViewById(R.id.relative_update_pwd);
		relative_push_swtich = (RelativeLayout) view.findViewById(R.id.relative_push_swtich);
		mUpdateVersion = (RelativeLayout) view.findViewById(R.id.relative_update_version);
		mAboutSoftware = (RelativeLayout) view.findViewById(R.id.relative_wisdom_life);
		relative_recorder = (RelativeLayout) view.findViewById(R.id.relative_recorder);
		relative_recorder_set = (RelativeLayout) view.findViewById(R.id.relative_recorder_set);
		relative_media_manager = (RelativeLayout) view.findViewById(R.id.relative_media_manager);
		btn_logout = (Button) view.findViewById(R.id.button_logout);
		offline_map = (RelativeLayout) view.findViewById(R.id.relative_offline_map);
		tv_version = (TextView) view.findViewById(R.id.tv_version);
		set_check_version = (TextView) view.findViewById(R.id.set_check_version);
		// These two calls come after every lookup because both dereference the fields found above;
		// an id missing from ui_set leaves its field null and fails here with a
		// NullPointerException.
		initControlEvent();
		initMember();
	}

	/**
	 * Every row registers this same instance, so all taps arrive in onClick and are told apart
	 * only by view id.
	 */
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

	protected void initMember() {
		// When Config.isOuterNet() is false, the marker is appended to whatever label the layout
		// supplied, e.g. a label "X" becomes "X(内网)"; a freshly constructed view starts again from
		// the layout text, so the marker is not doubled.
		if (!Config.isOuterNet()) {
			set_check_version.setText(set_check_version.getText() + "(内网)");
		}
		setVersion();
	}

	protected void setVersion() {
		// If AppInfo returns a null version, tv_version keeps the text it had in the layout.
		AppInfo appInfo = new AppInfo(context);
		String version = appInfo.getVersion();
		if (version != null)
			tv_version.setText(version);
	}

	@Override
	public void onClick(View v) {
		// Ids with no matching case, and the push switch, recorder and other rows alike, all go
		// through this one dispatch; unmatched ids fall to default and do nothing.
		switch (v.getId()) {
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
			// The network check runs first, so with no connection a warning prompt appears and the
			// break skips creating UpgradeAPK.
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
		case R.id.button_logout:
			// When Config.isMonkeyEnabled() is true, the tap does nothing; otherwise a LogoutTask
			// is built on the host activity with the logout_loading string and executed.
			if (!Config.isMonkeyEnabled()) {
				LogoutTask logoutTask = new LogoutTask(ui, R.string.logout_loading);
				logoutTask.execute();
			}
			break;
		
		default:
			break;
		}
	}
}
