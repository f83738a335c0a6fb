/*
 * Drives login through the app's screens against the test backend: a remembered login and the
 * automatic login on the next start, the visitor path with the demo account, a new login after the
 * server drops the session, and the prompts for refused attempts. setUp adds one account with a
 * phone number to a fresh backend.
 */
package com.briverex.remotecontrol.task;

import static com.briverex.remotecontrol.Jobs.*;
import static org.junit.Assert.*;

import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.ui.LauncherUI;
import com.briverex.remotecontrol.ui.LoginUI;
import com.briverex.remotecontrol.ui.MainUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

	private Backend b;

	@Before
	public void setUp() throws Exception {
		b = startBackend();
		Backend.Account a = new Backend.Account();
		a.name = "alice";
		a.password = "secret";
		a.phone = "13900000001";
		b.accounts.put(a.name, a);
	}

	@Test
	public void loginRemembersTheAccountAndTheNextStartLogsInByItself() throws Exception {
		login("alice", "secret");
		assertTrue(UserOperate.isCurrentAutoLogin());
		assertEquals("secret", UserOperate.getCurrentUserInfo().getPassword());

		// With the login remembered, the launcher goes on to MainUI by itself.
		open(LauncherUI.class);
		awaitStarted(MainUI.class);
	}

	@Test
	public void visitorLogsInWithTheDemoAccountWithoutBeingRemembered() throws Exception {
		tap(open(LoginUI.class), R.id.imageView_login_visitor);
		awaitStarted(MainUI.class);
		assertTrue(LoginOperate.isCurrentAccountDemo());
		assertFalse(UserOperate.isCurrentAutoLogin());
		// The visitor is placed on the demo account's first car.
		assertEquals(b.account("demo").cars.get(0).objectId, UserOperate.getCurrentObjectID());
	}

	@Test
	public void anExpiredSessionLogsInAgain() throws Exception {
		login("alice", "secret");
		String key = HttpRam.getSessionId();
		// The stub drops the session on the server, so the key saved above no longer works.
		stub("expire", "UserName", "alice");

		open(MainUI.class); // its first request finds the session gone
		// MainUI sends the user to LoginUI, which logs in again and returns to MainUI.
		open(LoginUI.class, awaitStarted(LoginUI.class));
		awaitStarted(MainUI.class);
		assertEquals("已重新连接", prompt());
		assertNotEquals(key, HttpRam.getSessionId());
		// The new key is the one the backend now holds for the account.
		assertEquals(b.account("alice").loginKey, HttpRam.getSessionId());
	}

	@Test
	public void refusedLoginsShowTheirMessages() throws Exception {
		LoginUI ui = open(LoginUI.class);
		tap(ui, R.id.imageView_loginbtn);
		// Empty fields are refused before any request, so the prompt is there at once; the
		// server's refusals below come later and are waited for.
		assertEquals("请填写账号", prompt());
		type(ui, R.id.editText_userName, "alice");
		tap(ui, R.id.imageView_loginbtn);
		assertEquals("请填写密码", prompt());

		type(ui, R.id.editText_pwd, "wrong1");
		tap(ui, R.id.imageView_loginbtn);
		await(() -> "密码错误".equals(prompt()));
		type(ui, R.id.editText_userName, "nobody");
		tap(ui, R.id.imageView_loginbtn);
		await(() -> "账号不存在".equals(prompt()));
		b.account("alice").terminalNo = "860000000000099"; // bound to another phone
		type(ui, R.id.editText_userName, "alice");
		type(ui, R.id.editText_pwd, "secret");
		tap(ui, R.id.imageView_loginbtn);
		await(() -> "非合法授权终端".equals(prompt()));
		// A refused login leaves the login screen open.
		assertFalse(ui.isFinishing());
	}
}
