/*
 * Login screen: it reads an account and password from two text fields, or takes the first entry of
 * AccountDemoRam.getAccountDemoList() for the visitor button, and hands the pair to a LoginTask
 * that shows a loading dialog. The fields accounts and password are shared by every login path and
 * hold whatever credentials were used last. initMember fills the fields from the saved user before
 * it checks the auto-login extra, so that login() reads the restored values. autoLogin(Context)
 * starts this screen with that extra, and a bottom-anchored popup menu links to the account
 * recovery screens.
 */
package com.briverex.remotecontrol.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;
import com.tools.app.AlertDialog;
import com.tools.app.Config;
import com.tools.app.TitleBar;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.AccountDemoRam;
import com.briverex.remotecontrol.sqlite.bean.UserInfo;
import com.briverex.remotecontrol.task.LoginTask;

import java.util.Iterator;
import java.util.Map;

/**
 * 登入界面
 */
public class LoginUI extends AbsUI
{

	private static final String TAG = LoginUI.class.getSimpleName();

	/** 自动登录 */
	private static String IS_AUTO_LOGIN = "isautoLogin";

	/** 获得输入的用户名和密码 */
	protected String accounts = "";
	protected String password = "";

	protected TitleBar titleBar;

	private EditText mUserNameEditText;

	private EditText mPwdEditText;

	private Button mLoginImageView; // 登入

	protected LoginTask loginTask;

	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.ui_login);
		super.onCreate(savedInstanceState);
	}

	private TextView tv_find_pwd, tv_registerbtn;

	private Button login_visitor;

	protected void initControl()
	{
		titleBar = new TitleBar();

		tv_find_pwd = (TextView) findViewById(R.id.tv_find_pwd); // 找回密码
		tv_registerbtn = (TextView) findViewById(R.id.tv_registerbtn); // 注册
		mLoginImageView = (Button) findViewById(R.id.imageView_loginbtn);
		login_visitor = (Button) findViewById(R.id.imageView_login_visitor); // 游客登录

		mUserNameEditText = (EditText) findViewById(R.id.editText_userName);
		mPwdEditText = (EditText) findViewById(R.id.editText_pwd);

	}

	/**
	 * Created on the first tap of the find-password link and reused after that, so its window
	 * settings are applied only once.
	 */
	private SelectPopupDialog dialog = null;

	@Override
	protected void initControlEvent()
	{
		mLoginImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				accounts = mUserNameEditText.getText().toString();
				password = mPwdEditText.getText().toString();

				// The account is checked before the password, so when both are empty only the
				// account prompt appears.
				if (isEmptyString(accounts))
				{
					Prompt prompt = new Prompt(context);
					prompt.setBackgroundResource(R.drawable.tools_prompt);
					prompt.setIcon(R.drawable.tools_prompt_error);
					prompt.setText("请填写账号");
					prompt.show();
				} else if (isEmptyString(password))
				{
					Prompt prompt = new Prompt(context);
					prompt.setBackgroundResource(R.drawable.tools_prompt);
					prompt.setIcon(R.drawable.tools_prompt_error);
					prompt.setText("请填写密码");
					prompt.show();
				} else
				{
					loginTask = new LoginTask(ui, R.string.login_load,
							new Object[] { accounts, password }); // 账号、密码
					if (loginTask != null)
					{
						loginTask.setAutoLogin(false);
						// Manual login asks the task to remember the credentials; the visitor path
						// below passes false here.
						loginTask.setCheckedAutoLogin(true);
						loginTask.setDialogCloseable(false);
						loginTask.setDialogShowable(true);
						loginTask.execute();
					}
				}

			}
		});

		login_visitor.setOnClickListener(new View.OnClickListener() // 游客登录
				{
					@Override
					public void onClick(View v)
					{
						Map<String, String> map = AccountDemoRam
								.getAccountDemoList();
						// A null map does nothing; an empty map returns at the iterator check, so
						// no task starts without credentials.
						if (map != null)
						{
							Iterator<Map.Entry<String, String>> it = map
									.entrySet().iterator();
							if (it == null || !it.hasNext())
							{
								return;
							}
							Map.Entry<String, String> entry = null;
							if (it.hasNext())
							{
								// Only the first entry the map's iterator returns is used; which
								// one that is depends on the map implementation.
								entry = it.next();
								Log.i(TAG, "key= " + entry.getKey());

								accounts = entry.getKey();
								password = entry.getValue();
							}

							Log.i(TAG, "accounts:" + accounts);

							loginTask = new LoginTask(ui, R.string.login_load,
									new Object[] { accounts, password }); // 账号、密码
							if (loginTask != null)
							{
								loginTask.setAutoLogin(false);
								loginTask.setCheckedAutoLogin(false); // 游客登入不记录密码
								loginTask.setDialogCloseable(false);
								loginTask.setDialogShowable(true);
								loginTask.execute();
							}

						}
					}
				});

		tv_registerbtn.setOnClickListener(new View.OnClickListener() // 注册
				{
					@Override
					public void onClick(View v)
					{
						startUI(context, RegisterUI.class);
					}
				});

		tv_find_pwd.setOnClickListener(new View.OnClickListener() // 找回密码
				{
					@Override
					public void onClick(View v)
					{
						if (dialog == null)
						{
							dialog = new SelectPopupDialog(ui,
									R.style.book_dialog);
							Window window = dialog.getWindow();
							Display d = getWindowManager().getDefaultDisplay();
							WindowManager.LayoutParams p = window
									.getAttributes();
							// Stretches the dialog to the full display width; together with bottom
							// gravity it opens as a sheet along the bottom edge.
							p.width = d.getWidth();
							window.setAttributes(p);
							window.setGravity(Gravity.BOTTOM);
							window.setWindowAnimations(R.style.window_slip_animation);
						}

						// Guards against a second show() while the popup is already open.
						if (!dialog.isShowing())
						{
							dialog.show();
						}

					}
				});

	}

	protected void initMember()
	{
		super.setSlideFinishEnabled(false);
		super.addFgm(R.id.titleBar, titleBar);

		// 记住密码，保存了信息
		if (UserOperate.isCurrentAutoLogin()
				&& !LoginOperate.isCurrentAccountDemo()) // 不是游客登入
		{
			UserInfo userInfo = UserOperate.getCurrentUserInfo();
			if (userInfo != null)
			{
				// These locals shadow the fields; the fields change only when login() copies the
				// text back out.
				String accounts = userInfo.getAccount();
				String password = userInfo.getPassword();
				mUserNameEditText.setText(accounts);
				mPwdEditText.setText(password);
			}
		}

		Log.i(TAG, "自动登录");
		Bundle bundle = getExtras();
		if (bundle != null)
		{
			// Only present when the screen was opened through autoLogin(Context).
			boolean isAutoLogin = bundle.getBoolean(IS_AUTO_LOGIN, false);
			if (isAutoLogin && (mLoginImageView != null))
			{
				Log.i(TAG, "自动登录 mLoginImageView != null");
				login();
			}
		}
	}

	/**
	 * 登陆
	 */
	private void login()
	{
		// A demo session logs in again with the first demo entry; any other session uses the text
		// fields, which may hold the restored credentials.
		if (LoginOperate.isCurrentAccountDemo())
		{
			Map<String, String> map = AccountDemoRam.getAccountDemoList();
			if (map == null)
			{
				return;
			}
			Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
			if (it == null)
			{
				return;
			}
			Map.Entry<String, String> entry = null;
			// With an empty map the fields keep their earlier values, which may be empty strings,
			// and the check below then skips the task.
			if (it.hasNext())
			{
				entry = it.next();
				Log.i(TAG, "key= " + entry.getKey());

				accounts = entry.getKey();
				password = entry.getValue();
			}
		} else
		{
			accounts = mUserNameEditText.getText().toString();
			password = mPwdEditText.getText().toString();
		}

		Log.i(TAG, "accounts==" + accounts);

		// Auto-login fails silently: with no account, no password or no ui, no prompt is shown and
		// no task runs.
		if (!isEmptyString(accounts) && !isEmptyString(password) && (ui != null))
		{
			loginTask = new LoginTask(ui, R.string.login_load,
					new Object[] { accounts, password });
			if (loginTask != null)
			{
				loginTask.setAutoLogin(false);
				loginTask.setCheckedAutoLogin(true);
				loginTask.setDialogCloseable(false);
				loginTask.setDialogShowable(true);
				// Only this auto-login path marks the task as a re-login; the button handlers
				// never set it.
				loginTask.setIsReLogin(true);
				loginTask.execute();
			}
		}
	}

	protected void onResume()
	{
		Log.i(TAG, "onResume()");
		super.onResume();
	}

	protected void onPause()
	{
		Log.i(TAG, "onPause()");
		super.onPause();
	}

	protected void onDestroy()
	{
		Log.i(TAG, "onDestroy()");
		super.onDestroy();
	}

	protected void finalize() throws Throwable
	{
		Log.i(TAG, "finalize()");
		super.finalize();
	}

	public void onAttachedToWindow()
	{
		titleBar.setTitle("登  录");
		super.onAttachedToWindow();

		// 左侧按钮
		titleBar.getLeftView(1).setVisibility(View.GONE);
		titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	/**
	 * 选择网络
	 */
	protected void showDialogFromSelectNetwork()
	{
		// The chooser appears only in the Alphal and Beta development modes; otherwise nothing
		// happens.
		boolean isShow = false;
		if (Config.getVersionDevelop() == Config.VersionDevelop.Alphal
				|| Config.getVersionDevelop() == Config.VersionDevelop.Beta)
		{
			isShow = true;
		}
		if (isShow)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择网络");
			builder.setMessage("请选择外网或者内网");
			builder.setPositiveButton("内网(默认)",
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// The positive button selects Alphal and the negative one Beta;
							// Config.execute(context) then applies the chosen mode.
							Config.setVersionDevelop(Config.VersionDevelop.Alphal);
							Config.execute(context);
							dialog.dismiss();
						}
					}).setNegativeButton("外网",
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							Config.setVersionDevelop(Config.VersionDevelop.Beta);
							Config.execute(context);
							dialog.dismiss();
						}
					}).create().show();
		}
	}

	public static void openUI(Context context)
	{
		// Opens the login screen through the clear-top helper without the auto-login extra, so
		// initMember only restores the saved fields.
		startClearTopUI(context, LoginUI.class);
	}

	/**
	 * 自动登录
	 * @param context
	 */
	public static void autoLogin(Context context)
	{
		// A null context is ignored and nothing is started.
		if (context != null)
		{
			Intent intent = new Intent();
			intent.putExtra(IS_AUTO_LOGIN, true);
			AbsUI2.startClearTopUI(context, LoginUI.class, intent);
		}
	}

	protected void onStartLoader()
	{

	}

	protected byte[] doInBackgroundLoader()
	{
		return null;
	}

	protected void onFinishedLoader(Loader<byte[]> loader, byte[] data)
	{

	}

	// 弹出窗的Class
	class SelectPopupDialog extends Dialog
	{
		private View mMenuView;

		private LinearLayout linear_menu_find_name;
		private LinearLayout linear_menu_find_pwd;
		private LinearLayout linear_menu_clear_login;
		private LinearLayout linear_menu_close;

		public SelectPopupDialog(final Context context, int theme)
		{
			super(context, theme);

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null parent, since setContentView attaches the view to the dialog's
			// own window later.
			mMenuView = inflater
					.inflate(R.layout.ui_reg_popup_window, null);

			linear_menu_find_name = (LinearLayout) mMenuView
					.findViewById(R.id.linear_menu_find_name); // 找回用户名
			linear_menu_find_name.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dismiss();
					// Uses the constructor's context, which is the LoginUI instance passed from
					// the click handler.
					startUI(context, FindUserNameUI.class);
				}
			});

			linear_menu_find_pwd = (LinearLayout) mMenuView
					.findViewById(R.id.linear_menu_find_pwd); // 重置密码
			linear_menu_find_pwd.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dismiss();
					startUI(context, FindPasswordUI.class);
				}
			});

			linear_menu_clear_login = (LinearLayout) mMenuView
					.findViewById(R.id.linear_menu_clear_login); // 清楚登录限制
			linear_menu_clear_login.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dismiss();
					startUI(context, ClearLoginLimitUI.class);
				}
			});

			linear_menu_close = (LinearLayout) mMenuView
					.findViewById(R.id.linear_menu_close); // 关闭
			linear_menu_close.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dismiss();
				}
			});

			setContentView(mMenuView);

			// The back key or a touch outside the menu also closes it, like the close entry.
			setCancelable(true);
			setCanceledOnTouchOutside(true);

		}

	}
}
