/*
 * Keeps login state for the app: an in-memory success flag and the current account, stored in the
 * LoginInfo table of the shared SQLiteSingle database. HttpOperate.handleTimeout clears the flag,
 * and the demo check reads the stored account.
 */
package com.briverex.remotecontrol.operate;

import android.content.Context;

import com.tools.sqlite.SQLiteSingle;
import com.tools.util.Log;
import com.briverex.remotecontrol.sqlite.bean.LoginInfo;

public class LoginOperate {
	private static final String TAG = LoginOperate.class.getSimpleName();
	/**
	 * Static and not persisted, so it starts false in each new process.
	 */
	private static boolean isLoginSuccesssed = false;
	
	protected static boolean isEmptyString(String src) {
		boolean isEmpty = false;
		if(null == src) {
			isEmpty = true;
		}
		else if(src.length() <= 0) {
			isEmpty = true;
		}
		return isEmpty;
	}

	public static boolean isLoginSuccesssed() {
		Log.e(TAG, "isLoginSuccesssed():" + isLoginSuccesssed);
		return isLoginSuccesssed;
	}

	public static void setLoginSuccesssed(boolean isLoginSuccesssed) {
		Log.e(TAG, "setLoginSuccesssed():" + isLoginSuccesssed);
		LoginOperate.isLoginSuccesssed = isLoginSuccesssed;
	}
	
	/** 获取当前帐号 */
	public static String getCurrentAccount() {
		String account = SQLiteSingle.getInstance().queryRowString(LoginInfo.class.getSimpleName(), "account");
		Log.e(TAG, "getCurrentAccount():" + account);
		return account;
	}
	
	/** 设置当前帐号 */
	public static void setCurrentAccount(String account) {
		Log.e(TAG, "setCurrentAccount():" + account);
		// Null or empty input is ignored; otherwise the trimmed account is inserted when the table
		// is empty, else written by update with a null condition.
		if(false == isEmptyString(account)) {
			LoginInfo login = new LoginInfo();
			login.setAccount(account.trim());
			boolean isEmpty = SQLiteSingle.getInstance().isEmptyTable(LoginInfo.class);
			if(isEmpty) {
				SQLiteSingle.getInstance().insert(new LoginInfo[]{login});
			}
			else {
				SQLiteSingle.getInstance().update(login, null);
			}
			Log.e(TAG, "setCurrentAccount()--- end...");
		}
	}
	
	/** 是否当前帐号是Demo帐号 */
	public static boolean isCurrentAccountDemo() {
		return UserOperate.isAccountDemo(getCurrentAccount());
	}
	
	/**
	 * Ignores a null context, then runs the same timeout handling as HttpOperate.
	 */
	@Deprecated
	public static void timeoutHandle(Context context) {
		if(null != context) {
			HttpOperate.handleTimeout(context);
		}
	}

}
