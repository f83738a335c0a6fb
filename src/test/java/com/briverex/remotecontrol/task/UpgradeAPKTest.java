package com.briverex.remotecontrol.task;

import static org.junit.Assert.*;

import com.briverex.remotecontrol.ui.AboutUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The update's version comparison: the server's version (a prefix letter before it) against the app's. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeAPKTest {

	@Test
	public void onlyAHigherVersionIsAnUpdateMissingPartsCountingAsZero() {
		UpgradeAPK up = new UpgradeAPK(Robolectric.buildActivity(AboutUI.class).get());
		assertTrue(up.isUpgrade("1.0", "V1.1"));
		assertTrue(up.isUpgrade("1.9", "V2.0"));
		assertFalse(up.isUpgrade("1.0", "V1.0"));
		assertFalse(up.isUpgrade("1.2", "V1.1"));
		assertTrue(up.isUpgrade("1.0", "V1.0.1"));
		// Missing parts count as zero, and a two-digit major version is read whole.
		assertFalse(up.isUpgrade("1.0", "V1.0.0"));
		assertFalse(up.isUpgrade("1.0.1", "V1.0"));
		assertTrue(up.isUpgrade("9.0", "V10.0"));
	}
}
