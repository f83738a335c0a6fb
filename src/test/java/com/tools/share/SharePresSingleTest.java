/*
 * Checks SharePresSingle, a singleton that needs a context from init and a file from open before
 * use. Values put through it are read back by key, a missing key returns the given default, and
 * the stored string is found in the Android SharedPreferences file of the same name.
 */
package com.tools.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharePresSingleTest {

	@Test
	public void valuesLiveInTheOpenedFile() {
		Context context = RuntimeEnvironment.getApplication();
		SharePresSingle share = SharePresSingle.getInstance();
		share.init(context);
		assertTrue(share.open("settings", 0));
		assertFalse(share.isKeyExists("first"));
		share.putBoolean("first", true);
		share.putInteger("notify", 3);
		share.putString("home", "remark,22.5,114.1");
		assertTrue(share.isKeyExists("first"));
		assertTrue(share.getBoolean("first", false));
		assertEquals(3, share.getInteger("notify", 0));
		assertNull(share.getString("draft", null));
		// Reading the file straight from the context shows that the writes reached the "settings"
		// preferences file.
		assertEquals("remark,22.5,114.1", context.getSharedPreferences("settings", 0).getString("home", null));
	}
}
