package com.briverex.remotecontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.briverex.remotecontrol.ui.LoginUI;
import com.briverex.remotecontrol.ui.MainUI;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** What the job tests share: the backend stand-in on 127.0.0.1, and driving screens as a person. */
public class Jobs {

	public static Backend backend;

	/** A fresh backend for each test, on a free port that HTTPURL then names. */
	public static Backend startBackend() throws Exception {
		if (backend != null) {
			backend.stop();
		}
		backend = new Backend(0).start();
		System.setProperty("http.port", String.valueOf(backend.getPort()));
		return backend;
	}

	/** Runs the main looper (its clock 100 ms a step, and so the timers and the tasks' results) until done holds, for at most 20 s. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private static Intent next;

	/** Waits for the screen that the app starts next and returns its intent. */
	public static Intent awaitStarted(Class<? extends Activity> cls) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		next = null;
		await(() -> {
			Intent i = shadowOf(app).getNextStartedActivity();
			while (i != null && !i.getComponent().getClassName().equals(cls.getName())) {
				i = shadowOf(app).getNextStartedActivity();
			}
			next = i;
			return i != null;
		});
		return next;
	}

	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	public static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Logs in through LoginUI as a person would and returns the main screen it opens. */
	public static MainUI login(String account, String password) throws InterruptedException {
		LoginUI ui = open(LoginUI.class);
		type(ui, R.id.editText_userName, account);
		type(ui, R.id.editText_pwd, password);
		tap(ui, R.id.imageView_loginbtn);
		return open(MainUI.class, awaitStarted(MainUI.class));
	}

	/** Calls the backend's operation "stub/name" with the query pairs (name, value, ...) and returns its answer. */
	public static String stub(String name, String... pairs) throws Exception {
		StringBuilder url = new StringBuilder("http://127.0.0.1:" + backend.getPort() + "/stub/" + name + "?");
		for (int i = 0; i < pairs.length; i += 2) {
			url.append(pairs[i]).append('=').append(java.net.URLEncoder.encode(pairs[i + 1], "UTF-8")).append('&');
		}
		try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url.toString()).openStream(), "UTF-8")) {
			return in.useDelimiter("\\A").next();
		}
	}

	/** The text of the last Prompt (a toast holding an icon and a text) or plain toast. */
	public static String prompt() {
		Toast toast = ShadowToast.getLatestToast();
		View v = toast == null ? null : toast.getView();
		return v instanceof ViewGroup ? String.valueOf(((TextView) ((ViewGroup) v).getChildAt(1)).getText())
				: ShadowToast.getTextOfLatestToast();
	}

	/** Whether a toast or Prompt showing text has been shown in this test. */
	public static boolean prompted(String text) {
		for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			if (t.getView() != null && hasText(t.getView(), text)) {
				return true;
			}
		}
		return ShadowToast.showedToast(text);
	}

	private static boolean hasText(View v, String text) {
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (hasText(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return v instanceof TextView && text.contentEquals(((TextView) v).getText());
	}

	public static void type(Activity ui, int id, String text) {
		((TextView) ui.findViewById(id)).setText(text);
	}

	public static void tap(Activity ui, int id) {
		View v = ui.findViewById(id);
		v.performClick();
	}
}
