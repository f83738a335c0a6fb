/*
 * Shows a gesture pad that either checks the user's stored gesture code or records a new one, with
 * the code kept in the current user's reserve3 field. onCreate loads the user and chooses the
 * mode. With no stored code, or when MainUI.isCheckedGestureCode is already true, the view gets no
 * code and isSetNewPassword is set; otherwise it gets the stored code. The view's callbacks drive
 * the rest: a correct gesture sets the shared static flag and closes the screen, and five wrong
 * ones clear the code and log out. A new code must be drawn twice the same; it is then saved
 * through myHandler. onAttachedToWindow picks the title and shows the back arrow only once
 * verified.
 */
package com.briverex.remotecontrol.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tools.app.AbsUI;
import com.tools.app.TitleBar;
import com.tools.widget.Prompt;
import com.tools.widget.gesture.Drawline;
import com.tools.widget.gesture.GestureUnlockView;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.sqlite.bean.UserInfo;
import com.briverex.remotecontrol.task.LogoutTask;

public class GestureUnlockUI extends AbsUI {

	public static final String TAG = HelpDocumentUI.class.getSimpleName();

	protected TitleBar titleBar;
	private GestureUnlockView content;
	private FrameLayout body_layout;

	private TextView tv_gestrue_opearte;
	private TextView tv_gestrue_manage;
	private TextView tv_gestrue_other;
	private UserInfo userInfo;

	/**
	 * Only onCreate sets this; setSuccess ignores drawings while it is false.
	 */
	private boolean isSetNewPassword = false;  // 设置新密码,判断原手势密码是否存在
	/**
	 * Holds the first of the two drawings; null means the next setSuccess is the first drawing.
	 * myHandler saves it once confirmed.
	 */
	private String newLockCode;  // 设置新密码

	/**
	 * With 5, the fourth failure reports 1 try left and the fifth clears the code and logs out.
	 */
	private int maxCheckTimes = 5;  // 最大验证次数
	private int checkFailTimes = 0;  // 失败次数

	@Override
	protected void onCreate(Bundle bundle) {
		setContentView(R.layout.ui_gesture_unlock);

		body_layout = (FrameLayout) findViewById(R.id.body_layout);
		tv_gestrue_opearte = (TextView) findViewById(R.id.tv_gestrue_opearte);
		tv_gestrue_manage = (TextView) findViewById(R.id.tv_gestrue_manage);
		tv_gestrue_other = (TextView) findViewById(R.id.tv_gestrue_other);

		// 获取用户信息
		userInfo = UserOperate.getCurrentUserInfo();
		// Without a user no pad is built, content stays null and the body stays empty.
		if(userInfo == null){
			Prompt.showError(GestureUnlockUI.this.context, "获取用户信息失败.");
		}else{
			String lockCode = userInfo.getReserve3();
			if(lockCode == null || lockCode.length() == 0){
				isSetNewPassword = true;    // 无密码,只能设置新密码
			}else{
				// The static flag is shared with MainUI; once verified, the stored code is dropped
				// so the pad records a new one instead of checking the old.
				if(MainUI.isCheckedGestureCode){    // 已经验证,可以修改密码
					lockCode = null;
					this.newLockCode = null;
					isSetNewPassword = true;
				}
			}
			content = new GestureUnlockView(context, lockCode, new Drawline.GestureCallBack(){
				@Override
				public void checkedSuccess() {
					MainUI.isCheckedGestureCode = true;
					tv_gestrue_opearte.setText("验证成功.");
					tv_gestrue_opearte.setTextColor(Color.GREEN);
					finish();
				}

				@Override
				public void checkedFail() {
					MainUI.isCheckedGestureCode = false;
					checkFailTimes ++;
					// Uses equality, so only the failure that reaches the limit triggers logout;
					// the count lives only as long as this screen instance.
					if(checkFailTimes == maxCheckTimes){    // 输入错误超出次数

						// cleanLockCode also sets the verified flag to true, so the cleared
						// account is not asked to verify again.
						cleanLockCode();  // 清除密码
						// 直接注销清除用户信息
						LogoutTask logoutTask = new LogoutTask(ui, R.string.logout_loading);
						logoutTask.execute();

					}else{
						// Example: after 2 failures hasTimes is 5 - 2 = 3.
						int hasTimes = maxCheckTimes - checkFailTimes;
						if(hasTimes >= 0){
							tv_gestrue_opearte.setText("密码错了, 还可以输入 " + hasTimes + " 次");
							tv_gestrue_opearte.setTextColor(Color.RED);
						}
					}

				}

				@Override
				public void setSuccess(String newPassword) {  // 设置新密码
					if(isSetNewPassword){    // 可以设置新密码
						// The first drawing is only stored; the second is compared against it.
						if(newLockCode == null){
							newLockCode = newPassword;
							tv_gestrue_opearte.setText("设置成功. 请再次绘制手势密码");

						}else{
							// On a mismatch newLockCode keeps the first drawing, so every later
							// drawing is compared with that same first one.
							if(newLockCode.equals(newPassword)){
								// The flag is true when changing an existing code and false when
								// setting the first one, which picks the message.
								if(MainUI.isCheckedGestureCode){
									Prompt.showSuccessful(context, "修改成功.");
								}else{
									Prompt.showSuccessful(context, "设置成功.");
								}
								MainUI.isCheckedGestureCode = true;  // 当前验证状态
								// Saving and finish run from the handler on a later pass of the
								// main message loop, after this callback has returned.
								myHandler.sendEmptyMessage(SET_NEW_PASSCODE_SUCCESS);
							}else{
								if(MainUI.isCheckedGestureCode){
									tv_gestrue_opearte.setText("修改失败. 两次手势密码不同");
								}else{
									tv_gestrue_opearte.setText("设置失败. 两次手势密码不同");
								}
								tv_gestrue_opearte.setTextColor(Color.RED);
							}
						}
					}
				}

				@Override
				public void setFail() {
					Prompt.showToast(context, "设置失败.");
				}
			});
		}

		if(content != null){
			content.setParentView(body_layout);
		}

		super.onCreate(bundle);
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

	/**
	 * Only message code myHandler handles; other codes fall through to super.
	 */
	final private int SET_NEW_PASSCODE_SUCCESS = 0;

	final private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case SET_NEW_PASSCODE_SUCCESS :
					// 更新userInfo
					userInfo.setReserve3(newLockCode);
					// 更新SP
					UserOperate.setCurrentUserInfo(userInfo);
					finish();
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void initControl() {
		// Created here and attached to R.id.titleBar in initMember.
		titleBar = new TitleBar();

	}

	@Override
	protected void initControlEvent() {
		tv_gestrue_manage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// 手势管理
				startUI(context, SafeSetUI.class);
			}
		});

		tv_gestrue_other.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// 切换其它账户
				LogoutTask logoutTask = new LogoutTask(ui, R.string.logout_loading);
				logoutTask.execute();
			}
		});

	}

	@Override
	protected void initMember() {
		// Swiping cannot close the screen, matching onBackPressed, which also refuses to leave.
		super.setSlideFinishEnabled(false);

		super.addFgm(R.id.titleBar, titleBar);
	}

	/**
	 * 清除密码
	 */
	private void cleanLockCode(){
		if(userInfo != null)
		{
			// Stores an empty string; onCreate and onAttachedToWindow treat empty and null alike
			// as no code.
			userInfo.setReserve3("");
			UserOperate.setCurrentUserInfo(userInfo, "reserve3");
			Log.i(TAG, "lockCode clean");
			MainUI.isCheckedGestureCode = true;    // 关闭验证
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the back key only shows a hint and the screen stays.
		Prompt.showToast(context, "请输入手势密码.");
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		titleBar.setTitle("手势解锁");

		// Unverified: the left title view is hidden, so a gesture or logout is the only way out.
		if(!MainUI.isCheckedGestureCode){  // 未验证
			super.setViewVisibility(titleBar.getLeftView(1), false);
		}else{
			if(userInfo == null){
				Prompt.showError(GestureUnlockUI.this.context, "获取用户信息失败.");
			}else{
				String lockCode = userInfo.getReserve3();
				if(lockCode == null || lockCode.length() == 0){
					titleBar.setTitle("设置手势密码");
				}else{   // 修改密码
					titleBar.setTitle("修改手势密码");
				}
			}

			// Verified: the left title view is shown and closes the screen.
			super.setViewVisibility(titleBar.getLeftView(1), true);
			titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

	}
	
}
