/*
 * Runs the app's SQLite layer with no server: the local user record kept through UserOperate and
 * LoginOperate, and the PushSeqNo table read as a queue. open runs init and opens the database
 * before each test, and close shuts it after.
 */
package com.briverex.remotecontrol.sqlite.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tools.sqlite.SQLiteInfo;
import com.tools.sqlite.SQLiteSingle;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.ram.SQLiteRam;
import com.briverex.remotecontrol.sqlite.SQLiteHelper;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

	/**
	 * Taken from getInstance when the test object is made; init and open in open must run before
	 * any call on it.
	 */
	private final SQLiteSingle db = SQLiteSingle.getInstance();

	@Before
	public void open() {
		Context context = RuntimeEnvironment.getApplication();
		SQLiteInfo info = new SQLiteInfo(context, SQLiteRam.getName(), SQLiteRam.getVersion());
		db.init(context, info, new SQLiteHelper(context, info.getDBName(), info.getVersion()));
		assertTrue(db.open());
	}

	@After
	public void close() {
		db.close();
	}

	@Test
	public void partialUpdatesKeepTheOtherColumns() {
		LoginOperate.setCurrentAccount("Alice");
		UserOperate.setAccountAndPassword("Alice", "pw1");
		UserInfo login = new UserInfo();
		login.setReserve1("key1");
		login.setAutoLogin(true);
		UserOperate.setCurrentUserInfo(login);
		// as LogoutTask clears "remember me"
		UserInfo logout = new UserInfo();
		logout.setAutoLogin(false);
		// Naming the column limits the write to isAutoLogin, so the password and key from the
		// earlier write stay, as the asserts show.
		UserOperate.setCurrentUserInfo(logout, "isAutoLogin");

		UserInfo user = UserOperate.getCurrentUserInfo();
		assertEquals("pw1", user.getPassword());
		assertFalse(user.isAutoLogin());
		// Reserve1 is what HttpRam returns as the session id.
		assertEquals("key1", HttpRam.getSessionId());
		assertTrue(UserOperate.isAccountExists("Alice"));
	}

	@Test
	public void pushAcksLeaveOldestFirst() {
		for (int seqNo : new int[] {54, 255}) {
			PushSeqNo entity = new PushSeqNo();
			entity.setSeqNo(seqNo);
			db.insert(new PushSeqNo[] {entity});
		}
		// A query with a limit of 1 returns the row inserted first, 54 before 255.
		List<PushSeqNo> first = db.query(PushSeqNo.class, 1);
		assertEquals(54, first.get(0).getSeqNo());
		// With 54 deleted, 255 is at the head.
		db.delete(PushSeqNo.class, String.format("SeqNo = %d", 54));
		assertEquals(255, db.query(PushSeqNo.class, 1).get(0).getSeqNo());
	}
}
