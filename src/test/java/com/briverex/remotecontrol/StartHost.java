package com.briverex.remotecontrol;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, with Robolectric as the host (not a test; surefire doesn't run it): launches the
 * manifest's launcher activity, lets each screen's timers run, follows each activity it starts,
 * prints its class and visible texts and saves its PNG under target/screens. The property
 * start.taps (view id names, comma separated) taps those views where a screen shows them, as a
 * user would, and saves the screen again after a tap that leaves it there; start.intent (an
 * intent URI) starts there instead of the launcher, as another app would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StartHost.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		List<String> taps = new ArrayList<>(Arrays.asList(System.getProperty("start.taps", "").split(",")));
		String entry = System.getProperty("start.intent");
		Intent intent = entry != null ? Intent.parseUri(entry, 0) : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		new File("target/screens").mkdirs();
		for (int n = 1; intent != null && n <= 10; n++) {
			if (intent.getComponent() == null) {
				System.out.println("== handed to another app: " + intent.toUri(0));
				break;
			}
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity ui = Robolectric.buildActivity(cls, intent).setup().get();
			intent = run(app);
			View root = ui.getWindow().getDecorView();
			System.out.println("== screen " + n + ": " + cls.getName());
			printTexts(root);
			File png = new File("target/screens/" + n + "-" + cls.getSimpleName() + ".png");
			save(root, png);
			for (int i = 0; intent == null && i < taps.size(); i++) {
				int id = app.getResources().getIdentifier(taps.get(i), "id", app.getPackageName());
				Dialog d = ShadowDialog.getLatestDialog();
				View v = id == 0 ? null : d != null && d.isShowing() ? d.findViewById(id) : root.findViewById(id);
				if (v != null) {
					System.out.println("   tap " + taps.remove(i));
					i = -1;
					// A tap on a view that takes none lands on the row or panel around it.
					while (!v.isClickable() && v.getParent() instanceof View) {
						v = (View) v.getParent();
					}
					v.performClick();
					intent = run(app);
					if (intent == null) {
						printTexts(root);
						save(root, png);
					}
				}
			}
		}
	}

	/** Runs the screen's timers and its server calls (real time) until it starts another, 5 s at most. */
	private static Intent run(Application app) throws InterruptedException {
		Intent next = null;
		for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			next = shadowOf(app).getNextStartedActivity();
		}
		return next;
	}

	private static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("   " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	private static void save(View root, File file) throws Exception {
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   saved " + file);
	}
}
