/*
 * Drives the launcher screen through its three-second splash and checks which activity it starts
 * next: the guide on a first run, and login once the guide's enter button has been pressed. Both
 * launcher runs share one Robolectric application inside the test, so the second splash() call
 * sees the state left by the first run and by the button.
 */
package com.briverex.remotecontrol.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.briverex.remotecontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Sets up a LauncherUI, advances the main looper by three seconds so its delayed posts run,
	 * then returns the class name of the next started activity; if nothing was started,
	 * getNextStartedActivity returns null and the dereference fails the test.
	 */
	private static String splash() {
		Robolectric.buildActivity(LauncherUI.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next.getComponent().getClassName();
	}

	@Test
	public void firstRunShowsTheGuideThenLoginAndLaterRunsGoStraightToLogin() {
		assertEquals(GuideUI.class.getName(), splash());
		GuideUI guide = Robolectric.buildActivity(GuideUI.class).setup().get();
		guide.findViewById(R.id.btn_guide_in).performClick();
		assertEquals(LoginUI.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// The order matters: only after the guide's button has run is a fresh launcher expected to
		// skip the guide.
		assertEquals(LoginUI.class.getName(), splash());
	}
}
