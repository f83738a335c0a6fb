/*
 * Walks a new user through registration, starting from the login screen. The test opens the
 * protocol page, fills the form, uses the SMS code that the backend's Accounts issued for the
 * phone number, ticks the protocol box and submits. It then logs in with the new credentials, and
 * checks that the protocol page URL is the HTTPURL protocol address with the project type code
 * appended.
 */
package com.briverex.remotecontrol.ui;

import static com.briverex.remotecontrol.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.briverex.remotecontrol.R;
import com.tools.app.Config;
import com.tools.widget.EditTextDeleteView;
import com.briverex.remotecontrol.ram.HTTPURL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Accounts;

@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

	@Before
	public void setUp() throws Exception {
		startBackend();
	}

	@Test
	public void registerWithAnSmsCodeThenLogIn() throws Exception {
		tap(open(LoginUI.class), R.id.tv_registerbtn);
		RegisterUI ui = open(RegisterUI.class, awaitStarted(RegisterUI.class));
		tap(ui, R.id.tv_reg_protocol);
		HelpDocumentUI help = open(HelpDocumentUI.class, awaitStarted(HelpDocumentUI.class));
		assertEquals(HTTPURL.getReg_protocol() + Config.getProjectTypeCode(),
				shadowOf((WebView) help.findViewById(R.id.webview_help_doc)).getLastLoadedUrl());

		((EditTextDeleteView) ((ViewGroup) ui.findViewById(R.id.linear_userName)).getChildAt(0)).setText("bob1");
		type(ui, R.id.editText_pwd, "secret1");
		type(ui, R.id.editText_repeatPwd, "secret1");
		type(ui, R.id.editText_phone_num, "13900000002");
		tap(ui, R.id.btn_get_code);
		// Once the loaders finish, the code request has been answered, so Accounts.lastCode has a
		// code for this number.
		await(() -> !ui.getSupportLoaderManager().hasRunningLoaders());
		type(ui, R.id.edt_code, Accounts.lastCode("13900000002"));
		tap(ui, R.id.cb_reg_protocol);
		tap(ui, R.id.btn_submit);
		await(ui::isFinishing);
		assertEquals("注册成功", prompt());

		login("bob1", "secret1");
	}
}
