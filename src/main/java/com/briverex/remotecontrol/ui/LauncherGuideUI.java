/*
 * Decides where a launch should land, based on login state. initMember posts MSG_1 to the handler,
 * and the handler runs after initMember returns. The handler reads the optional cls and id extras,
 * which it only logs. It then asks LoginOperate whether login has succeeded: if not, it finishes
 * screens through UIManager and starts LauncherUI; if so, it does the same with MainUI. In both
 * cases it forwards the incoming intent. The back key is kept from the superclass while this
 * screen is shown.
 */
package com.briverex.remotecontrol.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.view.KeyEvent;

import com.tools.app.AbsUI2;
import com.tools.app.UIManager;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.operate.LoginOperate;

public class LauncherGuideUI extends AbsUI2 {

	// ======== Constants ========
	private static final boolean D = false;
	private static final boolean S = false;
	private static final String TAG = LauncherGuideUI.class.getSimpleName();

	/**
	 * The only message code the handler acts on; any other code goes straight to the superclass
	 * handler.
	 */
	private static final int MSG_1 = 1;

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
	}

	@Override
	protected void initControlEvent() {
		Log.i(TAG, "initControlEvent()");
	}

	@Override
	protected void initMember() {
		Log.i(TAG, "initMember()");
		super.setSlideFinishEnabled(false);
		super.setBackAnimationEnabled(false);

		Log.i(TAG, "initMember():isLoginSuccesssed:" + LoginOperate.isLoginSuccesssed());
		// Routing through the handler instead of calling it here lets the current setup call
		// finish before screens are finished and started.
		handler.sendEmptyMessage(MSG_1);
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

	// ======== Handler ========

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_1) {
				Log.i(TAG, "handleMessage(11):isLoginSuccesssed:" + LoginOperate.isLoginSuccesssed());
				String cls = null;
				// -1 marks an intent with no extras. If extras exist but lack "id", Bundle.getInt
				// returns 0, so id is 0 in that case, not -1.
				int id = -1;
				Intent intent = getIntent();
				if (intent != null) {
					Bundle b = intent.getExtras();
					if (b != null) {
						cls = b.getString(Extra_CLS);
						id = b.getInt(Extra_ID);
					}
				}
				Log.i(TAG, "cls:" + cls);
				Log.i(TAG, "id:" + id);

				// Close all other screens and open the target screen with the same intent
				if ( !isLoginSuccesssed()) {
					UIManager.getInstance().finishAll(LauncherUI.class);
					// Passing the received intent on lets its extras, including cls and id, reach
					// the next screen unchanged.
					LauncherGuideUI.this.startUI(context, LauncherUI.class, intent);
					Log.i(TAG, "应用没有启动no. NO no NO");
				} else {
					Log.i(TAG, "应用已启动ok. OK  OK  OK  OK ");
					UIManager.getInstance().finishAll(MainUI.class);
					LauncherGuideUI.this.startUI(context, MainUI.class, intent);
				}
				Log.i(TAG, "handleMessage(22):isLoginSuccesssed:" + LoginOperate.isLoginSuccesssed());
			}
			// Every message reaches the superclass, including MSG_1 after it has been routed.
			super.handleMessage(msg);
		}

	};

	// ======== others ========
	private boolean isLoginSuccesssed() {
		return LoginOperate.isLoginSuccesssed();
	}

	// ======== Override ========
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retCode = false;
		// A back press returns false without calling super.onKeyDown, so the superclass back
		// handling never starts here; other keys go on as usual.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Log.e(TAG, "禁用返回键");
			retCode = false;
		} else {
			retCode = super.onKeyDown(keyCode, event);
		}
		return retCode;
	}

	// ======== public static member variable ========
	public static final String Extra_CLS = "cls";
	/**
	 * Extra keys the handler reads: cls as a string, id as an int.
	 */
	public static final String Extra_ID = "id";
}
