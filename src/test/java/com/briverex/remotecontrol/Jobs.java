package com.briverex.remotecontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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

	/** Runs the main looper (its clock 100 ms a step, and so the timers and the tasks' results) until done holds, for at most 10 s. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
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

	public static void type(Activity ui, int id, String text) {
		((TextView) ui.findViewById(id)).setText(text);
	}

	public static void tap(Activity ui, int id) {
		View v = ui.findViewById(id);
		v.performClick();
	}
}
