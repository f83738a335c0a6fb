/*
 * Records, in order, the thread on which each AbsUI loader callback runs. The expected order is
 * start on the main thread, load on a worker thread, then finish on the main thread, and a
 * finished loader should be reused until it is destroyed. LoaderUI starts loader 7 from initMember
 * during setup, and the test thread polls the main looper until enough steps are recorded.
 */
package com.tools.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.Loader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AbsUILoaderTest {

	public static class LoaderUI extends AbsUI {
		/**
		 * The background callback appends from a worker thread while the test thread reads, hence
		 * a copy-on-write list.
		 */
		final List<String> steps = new CopyOnWriteArrayList<String>();

		@Override
		protected void initControl() {
		}

		@Override
		protected void initControlEvent() {
		}

		@Override
		protected void initMember() {
			startLoader(7);
		}

		@Override
		protected void onStartLoader() {
			steps.add("start " + thread());
		}

		@Override
		protected byte[] doInBackgroundLoader() {
			steps.add("background " + thread());
			// The payload encodes the list size after the background step: on the first run, start
			// and background give size 2, so the payload is "data2".
			return ("data" + steps.size()).getBytes();
		}

		@Override
		protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {
			steps.add("finish " + thread() + " " + loader.getId() + " " + new String(data));
		}

		/**
		 * A worker thread has no looper of its own or a different one, so anything other than the
		 * main looper counts as "worker".
		 */
		private static String thread() {
			return Looper.myLooper() == Looper.getMainLooper() ? "main" : "worker";
		}
	}

	/**
	 * Each round idles the main looper and sleeps 10 ms, for up to 500 rounds (about five
	 * seconds); on timeout it returns quietly and the assertions fail instead.
	 */
	private static void waitForSteps(LoaderUI ui, int count) throws InterruptedException {
		for (int i = 0; i < 500 && ui.steps.size() < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void startRunsOnMainThenBackgroundThenFinishesOnMain() throws Exception {
		LoaderUI ui = Robolectric.buildActivity(LoaderUI.class).setup().get();
		waitForSteps(ui, 3);
		assertEquals(Arrays.asList("start main", "background worker", "finish main 7 data2"), ui.steps);
	}

	@Test
	public void onlyADestroyedLoaderLoadsAgain() throws Exception {
		LoaderUI ui = Robolectric.buildActivity(LoaderUI.class).setup().get();
		waitForSteps(ui, 3);
		// The finished loader hands back its result without a new request.
		ui.startLoader(7);
		waitForSteps(ui, 5);
		// Five steps, with the fifth being a finish that still carries data2, show that the
		// earlier result is handed back without a new background load.
		assertEquals("finish main 7 data2", ui.steps.get(4));

		ui.destroyLoader();
		ui.startLoader(7);
		waitForSteps(ui, 8);
		// After destroyLoader a full cycle runs again: five earlier steps, plus start, plus the
		// background step itself make size 7, so the payload is "data7".
		assertEquals(Arrays.asList("start main", "background worker", "finish main 7 data7"), ui.steps.subList(5, 8));
	}
}
