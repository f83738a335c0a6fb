/*
 * Covers changing the password, logging out and exiting, each after a login through the main and
 * settings screens. setUp registers alice, and the tests read and change her Backend.Account
 * directly to see or steer what the server holds. changePassword submits the form with secret2 as
 * the new password and returns the screen, so a test can tap submit again.
 */
package com.briverex.remotecontrol.ui;

import static com.briverex.remotecontrol.Jobs.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.os.Process;

import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.operate.UserOperate;
import com.tools.sqlite.SQLiteSingle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import backend.Backend;

/** Change the password, log out and exit, each from the main screen after login. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobTest {

	/**
	 * The backend's map holds this same object, so its fields show what the server stored and
	 * changes to them steer its answers.
	 */
	private Backend.Account alice;

	@Before
	public void setUp() throws Exception {
		Backend b = startBackend();
		alice = new Backend.Account();
		alice.name = "alice";
		alice.password = "secret";
		alice.phone = "13900000001";
		b.accounts.put(alice.name, alice);
	}

	private static SettingUI settings(MainUI main) throws InterruptedException {
		tap(main, R.id.linear_car_more);
		return open(SettingUI.class, awaitStarted(SettingUI.class));
	}

	private static UpdatePasswordUI changePassword(String account, String password) throws Exception {
		tap(settings(login(account, password)), R.id.relative_update_pwd);
		UpdatePasswordUI ui = open(UpdatePasswordUI.class, awaitStarted(UpdatePasswordUI.class));
		type(ui, R.id.editText_old_password, password);
		type(ui, R.id.editText_new_password, "secret2");
		type(ui, R.id.editText_repeat_password, "secret2");
		tap(ui, R.id.button_updatepwd);
		return ui;
	}

	@Test
	public void changeThePasswordThenLogInWithIt() throws Exception {
		changePassword("alice", "secret");
		awaitStarted(LoginUI.class);
		assertEquals("secret2", alice.password);
		// After the change the locally saved password is empty, so the next start cannot log in
		// with the old password.
		assertEquals("", UserOperate.getCurrentUserInfo().getPassword());
		// The next start (the guide first, as nothing here has passed it) asks for the new password
		// instead of logging in with none.
		open(LauncherUI.class);
		tap(open(GuideUI.class, awaitStarted(GuideUI.class)), R.id.btn_guide_in);
		awaitStarted(LoginUI.class);
		login("alice", "secret2");
	}

	@Test
	public void theDemoAccountMayNotChangeItsPassword() throws Exception {
		changePassword("demo", "123456");
		assertEquals("演示账号不能修改密码", prompt());
	}

	/** A change the server refused can be tried again, and the retry changes the password. */
	@Test
	public void aRefusedPasswordChangeCanBeTriedAgain() throws Exception {
		// While demo is set, the change fails with the retry prompt; clearing the flag lets the
		// unchanged form succeed on the second tap.
		alice.demo = true;
		UpdatePasswordUI ui = changePassword("alice", "secret");
		await(() -> prompted("密码修改失败！请重试"));
		alice.demo = false;
		tap(ui, R.id.button_updatepwd);
		awaitStarted(LoginUI.class);
		assertEquals("secret2", alice.password);
	}

	@Test
	public void logOutBackToTheLoginScreenWithAutoLoginCleared() throws Exception {
		tap(settings(login("alice", "secret")), R.id.relative_cancle);
		awaitStarted(LoginUI.class);
		// Logging out turns auto-login off but keeps the stored password.
		assertFalse(UserOperate.isCurrentAutoLogin());
		assertEquals("secret", UserOperate.getCurrentUserInfo().getPassword());
	}

	@Test
	public void exitFromTheMainScreen() throws Exception {
		MainUI main = login("alice", "secret");
		main.onBackPressed();
		// Confirming the exit dialog must close the shared SQLite instance and kill the process,
		// which ShadowProcess records instead of ending the test run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(main::isFinishing);
		assertFalse(SQLiteSingle.getInstance().isOpen());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
