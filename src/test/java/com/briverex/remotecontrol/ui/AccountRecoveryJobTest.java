/*
 * Walks the screens reached from the login screen's find-password menu against the test backend:
 * finding the user name by email or by phone, also after the screen is recreated, resetting the
 * password over three screens with a picture code and an SMS code, and clearing a device's login
 * limit. setUp registers one account with password, phone and email; menu opens a screen from that
 * menu, and each test ends on a prompt, the backend's account or a real login.
 */
package com.briverex.remotecontrol.ui;

import static com.briverex.remotecontrol.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.briverex.remotecontrol.R;
import com.tools.widget.CheckCodeEditText;
import com.tools.widget.EditTextDeleteView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Accounts;
import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AccountRecoveryJobTest {

	private Backend.Account alice;

	@Before
	public void setUp() throws Exception {
		Backend b = startBackend();
		alice = new Backend.Account();
		alice.name = "alice";
		alice.password = "secret";
		alice.phone = "13900000001";
		alice.email = "alice@example.com";
		b.accounts.put(alice.name, alice);
	}

	/** Opens item of the login screen's "find password" menu and returns the screen it starts. */
	private static <T extends Activity> T menu(int item, Class<T> cls) throws InterruptedException {
		// The menu is a dialog, so its item is found in the latest dialog rather than in the
		// activity.
		tap(open(LoginUI.class), R.id.tv_find_pwd);
		ShadowDialog.getLatestDialog().findViewById(item).performClick();
		return open(cls, awaitStarted(cls));
	}

	@Test
	public void findTheUserNameByEmailAndByPhone() throws Exception {
		FindUserNameUI ui = menu(R.id.linear_menu_find_name, FindUserNameUI.class);
		// The field is not there right after the screen opens, so the test waits for it before
		// typing.
		await(() -> ui.findViewById(R.id.et_find_by) != null);
		type(ui, R.id.et_find_by, "alice@example.com");
		tap(ui, R.id.btn_find_submit);
		await(ui::isFinishing);
		// The screen finishes and shows the found name as a prompt.
		assertEquals("您的用户名是：alice", prompt());

		FindUserNameUI byPhone = open(FindUserNameUI.class);
		await(() -> byPhone.findViewById(R.id.et_find_byp) != null);
		// The phone tab brings up the phone form; an unknown number gets a not-found prompt and
		// leaves the screen open.
		tap(byPhone, R.id.linear_find_phone);
		type(byPhone, R.id.et_find_byp, "13900000009");
		tap(byPhone, R.id.btn_find_byp_submit);
		await(() -> "没有找到此用户".equals(prompt()));
		type(byPhone, R.id.et_find_byp, "13900000001");
		tap(byPhone, R.id.btn_find_byp_submit);
		await(byPhone::isFinishing);
		assertEquals("您的用户名是：alice", prompt());
	}

	/** The screen is made anew, as after a turn of the device, and its page still sends. */
	@Test
	public void findTheUserNameAfterTheScreenIsRecreated() throws Exception {
		// setup runs create, start and resume; recreate then replaces the instance, and typing
		// goes into the new one.
		ActivityController<FindUserNameUI> c = Robolectric.buildActivity(FindUserNameUI.class).setup();
		await(() -> c.get().findViewById(R.id.et_find_by) != null);
		FindUserNameUI ui = c.recreate().get();
		await(() -> ui.findViewById(R.id.et_find_by) != null);
		type(ui, R.id.et_find_by, "alice@example.com");
		tap(ui, R.id.btn_find_submit);
		await(ui::isFinishing);
		assertEquals("您的用户名是：alice", prompt());
	}

	@Test
	public void resetThePasswordInThreeSteps() throws Exception {
		FindPasswordUI ui = menu(R.id.linear_menu_find_pwd, FindPasswordUI.class);
		((EditTextDeleteView) ((ViewGroup) ui.findViewById(R.id.linear_edit_input)).getChildAt(0)).setText("alice");
		// The picture code is read back from the widget and appended, so the check passes without
		// reading the image.
		CheckCodeEditText picture = (CheckCodeEditText) ((ViewGroup) ui.findViewById(R.id.linear_check_code_input)).getChildAt(0);
		picture.getText().append(picture.getRandomCode());
		tap(ui, R.id.btn_find_pwd_next);

		FindPassword2UI two = open(FindPassword2UI.class, awaitStarted(FindPassword2UI.class));
		// Accounts.lastCode gives the last code the backend sent to that phone.
		type(two, R.id.et_get_phone_input, Accounts.lastCode("13900000001"));
		tap(two, R.id.btn_find_pwd_next);

		FindPassword3UI three = open(FindPassword3UI.class, awaitStarted(FindPassword3UI.class));
		type(three, R.id.et_new_password, "secret2");
		type(three, R.id.et_new_password2, "secret2");
		shadowOf(three).setCurrentFocus(three.findViewById(R.id.et_new_password2)); // typed there
		tap(three, R.id.btn_find_pwd_commit);
		awaitStarted(LoginUI.class);
		// The backend's account object is changed in place, and the login after it confirms the
		// new password.
		assertEquals("secret2", alice.password);
		login("alice", "secret2");
	}

	@Test
	public void clearTheLoginLimitOfADevice() throws Exception {
		alice.terminalNo = "860000000000099"; // bound to another phone
		// The bound terminal number would refuse a login from this device until the limit is
		// cleared.
		ClearLoginLimitUI ui = menu(R.id.linear_menu_clear_login, ClearLoginLimitUI.class);
		type(ui, R.id.et_clear_name_input, "alice");
		type(ui, R.id.et_clear_phone_input, "13900000001");
		tap(ui, R.id.btn_clear_get_phone);
		// Sending the code is confirmed by a prompt before the code field is filled.
		await(() -> "验证码已发送到您的手机".equals(prompt()));
		type(ui, R.id.et_clear_code_input, Accounts.lastCode("13900000001"));
		tap(ui, R.id.btn_clear_submit);
		await(ui::isFinishing);
		assertEquals("清除登录限制成功", prompt());
		// Logging in now works, which shows the limit is gone.
		login("alice", "secret");
	}
}
