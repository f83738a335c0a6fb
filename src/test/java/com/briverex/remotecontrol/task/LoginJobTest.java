package com.briverex.remotecontrol.task;

import static com.briverex.remotecontrol.Jobs.*;
import static org.junit.Assert.*;

import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ui.LauncherUI;
import com.briverex.remotecontrol.ui.MainUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

	@Before
	public void setUp() throws Exception {
		Backend b = startBackend();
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

		open(LauncherUI.class);
		awaitStarted(MainUI.class);
	}
}
