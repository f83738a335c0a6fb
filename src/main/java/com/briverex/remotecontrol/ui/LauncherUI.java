/*
 * Splash screen. It picks a background from Config's project type and variant fields, then after
 * SPLASH_DISPLAY_LENGHT milliseconds (2000) moves on. For the ChinaPnr project type it opens an
 * external activity when that package is installed, then stops itself. Every other type goes
 * through defaultTransit, which either runs a LoginTask with the stored credentials for
 * auto-login, or opens LoginUI or GuideUI and stops. initMember uses ll_bg, so initControl must
 * have found that view first.
 */
package com.briverex.remotecontrol.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.tools.app.AbsUI;
import com.tools.app.Config;
import com.tools.app.Config.ProjectType;
import com.tools.share.SharePresSingle;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.app.MainApplication;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.SharePresSet;
import com.briverex.remotecontrol.sqlite.bean.UserInfo;
import com.briverex.remotecontrol.task.LoginTask;
import com.briverex.remotecontrol.ui.chinapnr.TransitUI;

import java.util.List;

public class LauncherUI extends AbsUI {

	// ======== Constants ========
	private static final boolean D = false;
	private static final boolean S = false;
	private static final String TAG = LauncherUI.class.getSimpleName();

	// ======== Function ========
	private static int SPLASH_DISPLAY_LENGHT = 2000; // 延时2秒

	/**
	 * Null until initControl looks it up; most initMember branches call it, so they need that
	 * lookup first.
	 */
	private LinearLayout ll_bg;

	// ======== LifeCircle ========
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate()");
		setContentView(R.layout.ui_launcher);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		Log.i(TAG, "initControl()");
		Log.i(TAG, "initControl():isLoginSuccesssed:" + LoginOperate.isLoginSuccesssed());

		ll_bg = (LinearLayout) this.findViewById(R.id.launcher_bg);
	}

	@Override
	protected void initControlEvent() {
		Log.i(TAG, "initControlEvent()");
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume()");
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause()");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy()");
		super.onDestroy();
	}

	@Override
	protected void finalize() throws Throwable {
		Log.i(TAG, "finalize()");
		super.finalize();
	}

	@Override
	protected void initMember() {
		Log.i(TAG, "initMember()");
		
		// Any branch that sets nothing keeps the layout's own background. Examples: ChinaPnr; Auto
		// with AUTO_OR_SMART_TYPE 3; RoadWizardOrOther 0, 5, 7 or an unlisted value. CarBoss with
		// ISCAR_ALICEN true shows launcher_car_aliance.
		if (Config.getProjectType() == ProjectType.ChinaPnr) {
			// do noting
		} else if (Config.getProjectType() == ProjectType.New) {
			ll_bg.setBackgroundResource(R.drawable.launcher_handcontrol);
		} else if (Config.getProjectType() == ProjectType.CarBoss) {
			if (Config.ISCAR_ALICEN) {
				ll_bg.setBackgroundResource(R.drawable.launcher_car_aliance);
			} else {
				ll_bg.setBackgroundResource(R.drawable.launcher_carboss);
			}
		} else if (Config.getProjectType() == ProjectType.CarBossY) {
			 ll_bg.setBackgroundResource(R.drawable.launcher_carboss_y);
		} else if(Config.getProjectType() == ProjectType.Navigater) {
			ll_bg.setBackgroundResource(R.drawable.launcher_nav);
		} else if (Config.getProjectType() == ProjectType.HongFang) {
			if (Config.ISWULING_OR_HF) {
				ll_bg.setBackgroundResource(R.drawable.launcher_wuling);
			} else {
				ll_bg.setBackgroundResource(R.drawable.launcher_hf);
			}
		} else if (Config.getProjectType() == ProjectType.Auto) {
			if (Config.AUTO_OR_SMART_TYPE == 1) {
				ll_bg.setBackgroundResource(R.drawable.launcher_auto);
			} else if (Config.AUTO_OR_SMART_TYPE == 2) {
				ll_bg.setBackgroundResource(R.drawable.launcher_smart);
			}
		} else if (Config.getProjectType() == ProjectType.One) {
			// Only this branch sets the static Config.isGranville, so the One type also changes
			// shared configuration, not just the background.
			Config.isGranville = true;
			ll_bg.setBackgroundResource(R.drawable.launcher_granville);
		} else if (Config.getProjectType() == ProjectType.CarXW) {
			ll_bg.setBackgroundResource(R.drawable.launcher_carxw);
		} else {
			switch (Config.RoadWizardOrOther) {
			case 0 :
				break;
			case 1 :
				ll_bg.setBackgroundResource(R.drawable.launcher);
				break;
			case 2 :
				ll_bg.setBackgroundResource(R.drawable.launcher_nanoworld);
				break;
			case 3 :
				ll_bg.setBackgroundResource(R.drawable.launcher_smartcloud);
				break;
			case 4 :
				ll_bg.setBackgroundResource(R.drawable.launcher_eric);
				break;
			case 5 :
				break;
			case 6 :
				ll_bg.setBackgroundResource(R.drawable.launcher_an);
				break;
			case 7 :
				break;
			default :
				break;
			}
		}
		
		super.setSlideFinishEnabled(false);
		super.setBackAnimationEnabled(false);
		super.setFullScreen();

		MainApplication.launch(ui);

		// 延时之后跳转到下一个界面
		new Handler().postDelayed(new Runnable() {

			// Runs on the thread that called initMember, 2000 ms after posting, through the
			// Handler's default looper.
			@Override
			public void run() {
				if (Config.getProjectType() == ProjectType.ChinaPnr) {
					if (checkPackage(TransitUI.CHINAPNR_PACKAGE)) {
						chinaPnrTransit();
					}
					// The screen stops whether or not the package was found, so without it nothing
					// new is started.
					LauncherUI.stopUI(ui);
				} else {
					// defaultTransit calls stopUI only on its non-auto-login path.
					defaultTransit();
				}

			}

		}, SPLASH_DISPLAY_LENGHT);

	}

	/**
	 * Returns false for a null name. Otherwise it scans every installed package for an exact name
	 * match and stops at the first one.
	 */
	private boolean checkPackage(String packageName) {
		boolean isExist = false;
		if (packageName != null) {
			List<PackageInfo> pinfo = getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
			for (PackageInfo info : pinfo) {
				if (info.packageName.equals(packageName)) {
					isExist = true;
					break;
				}
			}
			if (isExist == true) {
				isExist = true;
			} else {
				isExist = false;
			}
		} else {
			isExist = false;
		}
		return isExist;
	}
	
	private void chinaPnrTransit() {
		Intent intent = new Intent();
		// An explicit component with FLAG_ACTIVITY_NEW_TASK starts the external activity in its
		// own task. startActivity throws ActivityNotFoundException if the class is absent.
		ComponentName componentName = new ComponentName(TransitUI.CHINAPNR_PACKAGE, TransitUI.CHINAPNR_CLASS);
		// intent与组件相关联
		intent.setComponent(componentName);
		// 设置标志
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 主Action
		intent.setAction("android.intent.action.MAIN");
		startActivity(intent);
	}
	
	private void defaultTransit() {
		boolean retAutoLogin = UserOperate.isCurrentAutoLogin();
		if (retAutoLogin) {
			Log.i(TAG, "isCurrentAutoLogin() = true");
			// When auto-login is reported, this assumes a current user is stored; a null here
			// would fail on getAccount.
			UserInfo user = UserOperate.getCurrentUserInfo();
			String userName = user.getAccount();
			String userPsd = user.getPassword();
			// The account and password are passed in that order as the task's arguments.
			LoginTask loginTask = new LoginTask(ui, R.string.login_load, new Object[]{userName, userPsd});
			if (loginTask != null) {
				loginTask.setAutoLogin(true);
				loginTask.setCheckedAutoLogin(false);
				loginTask.setDialogCloseable(false);
				loginTask.setDialogShowable(false);
				// Forwards this screen's launch intent so the task can carry its extras on after
				// login.
				loginTask.setIntent(ui.getIntent());
				loginTask.execute();
			}
		} else {
			Log.i(TAG, "isCurrentAutoLogin() = false");
			// The first-login preference defaults to false when unset, so a missing value leads to
			// LoginUI. If it is true, CarBoss, CarBossY, HongFang and RoadWizardOrOther 3 go to
			// LoginUI, and everything else goes to GuideUI.
			boolean isFirstLogin = SharePresSingle.getInstance().getBoolean(SharePresSet.keyIsFirstLogin(), false);
			if (isFirstLogin == true) {
				if(Config.getProjectType() == ProjectType.CarBoss || Config.getProjectType() == ProjectType.CarBossY || Config.getProjectType() == ProjectType.HongFang) {
					LauncherUI.this.startUI(context, LoginUI.class);
				} else if (Config.RoadWizardOrOther == 3) {
					
					LauncherUI.this.startUI(context, LoginUI.class);
				} else {
					LauncherUI.this.startUI(context, GuideUI.class);
				}
				
			} else {
				LauncherUI.this.startUI(context, LoginUI.class);
			}
			// Stops the splash only after the next screen has been started.
			LauncherUI.stopUI(ui);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retCode = false;
		// Back is kept from the superclass, so a press can't leave the splash before the delayed
		// step runs.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Log.e(TAG, "禁用返回键");
			retCode = false;
		} else {
			retCode = super.onKeyDown(keyCode, event);
		}
		return retCode;
	}

	// ======== Thread start ========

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

	// ======== Thread end ========

}
