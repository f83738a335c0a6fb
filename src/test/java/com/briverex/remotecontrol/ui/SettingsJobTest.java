/*
 * Tests each settings row after logging in as demo: terminal settings, the gesture lock, releasing
 * the device login, skins, service calls, about, help, feedback, install help, version update and
 * payment. setUp keeps the demo account's first car and the backend's Settings.State, so tests can
 * check what each request changed on the server side. The helpers open the screen a row starts,
 * read a TextView, draw a gesture and search a view tree for a WebView.
 */
package com.briverex.remotecontrol.ui;

import static com.briverex.remotecontrol.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.operate.UserOperate;
import com.tools.skin.SkinTool;
import com.tools.widget.gesture.GestureUnlockView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Scanner;

import backend.Backend;
import backend.Settings;

/** The settings jobs, each from login through SettingUI's rows against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

	Backend b;
	Backend.Car car;
	/**
	 * Holds the feedback entries and payment orders recorded by this backend, which the assertions
	 * below read.
	 */
	Settings.State s;
	SettingUI settings;

	@Before
	public void setUp() throws Exception {
		b = startBackend();
		car = b.account("demo").cars.get(0);
		s = Settings.states.get(b);
		login("demo", "123456");
		settings = open(SettingUI.class);
	}

	/** Taps the row id of ui and opens the screen it starts. */
	static <T extends Activity> T row(Activity ui, int id, Class<T> cls) throws Exception {
		tap(ui, id);
		return open(cls, awaitStarted(cls));
	}

	static String text(Activity ui, int id) {
		return ((TextView) ui.findViewById(id)).getText().toString();
	}

	/** Draws the gesture code (nodes 1..9) on GestureUnlockUI's lock as a finger would. */
	static void draw(GestureUnlockUI ui, String code) {
		ViewGroup body = (ViewGroup) ui.findViewById(R.id.body_layout);
		ViewGroup lock = null;
		// Keeps the last GestureUnlockView among the children of body.
		for (int i = 0; i < body.getChildCount(); i++) {
			lock = body.getChildAt(i) instanceof GestureUnlockView ? (ViewGroup) body.getChildAt(i) : lock;
		}
		// Touches go to the sibling right after the lock, the layer above it that takes finger
		// events.
		View layer = body.getChildAt(body.indexOfChild(lock) + 1);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < code.length(); i++) {
			// Digits 1..9 map to lock children 0..8, so "1235" touches children 0, 1, 2 and 4.
			View node = lock.getChildAt(code.charAt(i) - '1');
			// Each touch lands at the centre of its node; a node spanning 0 to 100 horizontally
			// gives x = 50.
			float x = (node.getLeft() + node.getRight()) / 2f, y = (node.getTop() + node.getBottom()) / 2f;
			layer.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// The first node gets ACTION_DOWN and the rest ACTION_MOVE; this ACTION_UP ends the
		// stroke, so its position does not matter.
		layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void terminalSettingsReadAndChangeTheShakeAlarmAndGps() throws Exception {
		ShakeSetUI ui = row(settings, R.id.relative_shake_set, ShakeSetUI.class);
		CheckBox gps = (CheckBox) ui.findViewById(R.id.cb_gps_switch);
		await(() -> gps.isChecked());
		tap(ui, R.id.btn_inten_h);
		// Each control writes its own property key on the car, and each await here waits for that
		// key to become "0".
		await(() -> "0".equals(car.props.get("setting14")));
		tap(ui, R.id.cb_shake_open);
		await(() -> "0".equals(car.props.get("setting15")));
		tap(ui, R.id.cb_gps_switch);
		await(() -> "0".equals(car.props.get("setting17")));
	}

	/** Switches the lock on in the security settings and draws the gesture 1235 twice. */
	private void setGesture() throws Exception {
		SafeSetUI safe = row(settings, R.id.relative_safe_set, SafeSetUI.class);
		tap(safe, R.id.cb_safe_set);
		GestureUnlockUI set = row(safe, R.id.linear_gesture_lock, GestureUnlockUI.class);
		draw(set, "1235");
		draw(set, "1235");
		// The first draw sets the code and the second confirms it; the code counts as saved once
		// it appears as the current user's Reserve3.
		await(() -> "1235".equals(UserOperate.getCurrentUserInfo().getReserve3()));
	}

	@Test
	public void aGestureSetInSecurityIsAskedForAtTheNextLoginAndFiveWrongTriesLogOut() throws Exception {
		setGesture();

		// The static flag is reset so that the next login asks for the gesture again.
		MainUI.isCheckedGestureCode = false; // a new start of the app
		login("demo", "123456");
		GestureUnlockUI check = open(GestureUnlockUI.class, awaitStarted(GestureUnlockUI.class));
		// The loop runs for i = 1 to 4, four wrong tries, which leaves one try; the fifth wrong
		// draw then logs out and clears Reserve3.
		for (int i = 1; i < 5; i++) {
			draw(check, "9876");
		}
		assertEquals("1235", UserOperate.getCurrentUserInfo().getReserve3());
		assertEquals("密码错了, 还可以输入 1 次", text(check, R.id.tv_gestrue_opearte));
		draw(check, "9876");
		awaitStarted(LoginUI.class);
		assertEquals("", UserOperate.getCurrentUserInfo().getReserve3());
	}

	@Test
	public void clearingThisDevicesLoginReleasesTheAccount() throws Exception {
		// Another terminal number makes the account look bound elsewhere, and clearing the login
		// must set it to null.
		b.account("demo").terminalNo = "other";
		SafeSetUI safe = row(settings, R.id.relative_safe_set, SafeSetUI.class);
		tap(safe, R.id.linear_clean_login);
		await(() -> b.account("demo").terminalNo == null);
	}

	@Test
	public void theChosenSkinIsKept() throws Exception {
		SkinManagerUI ui = row(settings, R.id.relative_skin_set, SkinManagerUI.class);
		tap(ui, R.id.relative_2);
		// Tapping relative_2 stores "1" in Reserve2 and marks a skin as selected.
		assertEquals("1", UserOperate.getCurrentUserInfo().getReserve2());
		assertTrue(SkinTool.hasSelectedSkin());
	}

	@Test
	public void theCallListShowsTheServiceNumbersAndDialsOne() throws Exception {
		CallUI ui = row(settings, R.id.relative_call, CallUI.class);
		ListView list = (ListView) ui.findViewById(android.R.id.list);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Row 1 is the second of the two numbers, and its click starts an intent with that tel:
		// URI.
		list.getAdapter().getView(1, null, list).performClick();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Uri.parse("tel:4008000002"), call.getData());
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheHelpPage() throws Exception {
		AboutUI about = row(settings, R.id.relative_wisdom_life, AboutUI.class);
		assertEquals("1.0", text(about, R.id.textView_version));
		HelpDocumentUI help = row(about, R.id.linear_operate, HelpDocumentUI.class);
		WebView page = findWebView(help.getWindow().getDecorView());
		String url = shadowOf(page).getLastLoadedUrl();
		// The page is fetched from its URL; the \A delimiter matches only at the start of the
		// input, so next() returns the whole body.
		try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
			assertTrue(in.useDelimiter("\\A").next().contains("功能介绍"));
		}
	}

	/**
	 * Searches the view tree depth-first and returns the first WebView found, or null if there is
	 * none.
	 */
	static WebView findWebView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = findWebView(((ViewGroup) v).getChildAt(i));
			if (w != null) {
				return w;
			}
		}
		return null;
	}

	@Test
	public void feedbackKeepsItsDraftAndIsSent() throws Exception {
		AboutUI about = row(settings, R.id.relative_wisdom_life, AboutUI.class);
		InfoFeedbackUI ui = row(about, R.id.linear_help, InfoFeedbackUI.class);
		type(ui, R.id.edit_feedback_content, "车门状态不准");
		// Leaving with back and opening the screen again must bring back the same draft text.
		ui.onBackPressed();
		ui = row(about, R.id.linear_help, InfoFeedbackUI.class);
		assertEquals("车门状态不准", text(ui, R.id.edit_feedback_content));
		tap(ui, R.id.btn_feedback_commit);
		await(() -> s.feedback.size() == 1);
		// Each feedback entry is an array that holds the content at index 1.
		assertEquals("车门状态不准", s.feedback.get(0)[1]);
	}

	@Test
	public void installHelpShowsThePagesOfTheChosenModel() throws Exception {
		AboutUI about = row(settings, R.id.relative_wisdom_life, AboutUI.class);
		CarBrandsUI brands = row(about, R.id.linear_install_help, CarBrandsUI.class);
		ListView list = (ListView) brands.findViewById(R.id.listView_car_list);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		CarTypesUI types = open(CarTypesUI.class, awaitStarted(CarTypesUI.class));
		ListView typeList = (ListView) types.findViewById(R.id.listView_car_list);
		await(() -> typeList.getAdapter() != null && typeList.getAdapter().getCount() > 0);
		typeList.performItemClick(typeList.getAdapter().getView(0, null, typeList), 0, 0);
		Intent i = awaitStarted(InstallHelpUI.class);
		// The pages are stubbed after the intent is seen but before the screen opens, keyed by the
		// intent's typeNameid (0 if absent), so the screen finds one page when it loads.
		stub("installHelp", "Models", String.valueOf(i.getIntExtra("typeNameid", 0)), "FilePath", "/help/1.png");
		InstallHelpUI help = open(InstallHelpUI.class, i);
		android.widget.AdapterView<?> gallery = (android.widget.AdapterView<?>) help.findViewById(R.id.gallery_main);
		await(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 1);
	}

	@Test
	public void aNewerVersionIsOfferedAndItsFileFetched() throws Exception {
		AboutUI about = row(settings, R.id.relative_wisdom_life, AboutUI.class);
		tap(about, R.id.linear_version_check);
		await(() -> prompted("当前已是最新版本."));
		// Before this stub the check reports that no update exists; once V1.1 is stubbed, the next
		// check offers it in a dialog.
		stub("version", "PhoneVersion", "V1.1", "FilesName", "/files/app.apk");
		tap(about, R.id.linear_version_check);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("发现新版本：V1.1"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A one-element array lets the lambda store the intent, because a lambda can only capture
		// effectively final locals.
		Intent[] install = new Intent[1];
		await(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// The started intent's data path points to the downloaded file, and its first line
		// identifies the version.
		try (Scanner in = new Scanner(new java.io.File(install[0].getData().getPath()))) {
			assertEquals("package V1.1", in.nextLine());
		}
	}

	@Test
	public void paymentRecordsAnOrderButStaysUnpaid() throws Exception {
		// An end date in the past makes the car expired, which shows after the next login.
		car.info.put("ServerEndTime", "2020-01-01");
		login("demo", "123456");
		assertTrue(UserOperate.isCurrCarIsExpired());
		AliPayUI ui = row(open(SettingUI.class), R.id.relative_alipay, AliPayUI.class);
		await(() -> "2020-01-01".equals(text(ui, R.id.textView_finish_data)));
		// The screen runs loaders for the end date and for the pay type, and paying before both
		// finish would act on partial data.
		await(() -> !ui.getSupportLoaderManager().hasRunningLoaders()); // the pay type too
		tap(ui, R.id.linear_pay_one_year);
		tap(ui, R.id.btn_payfor);
		await(() -> s.orders.size() == 1);
		assertEquals("unpaid", s.orders.get(0).get("State"));
		assertEquals("2020-01-01", car.info.get("ServerEndTime"));
		login("demo", "123456");
		assertTrue(UserOperate.isCurrCarIsExpired());
	}

	@Test
	public void payRefusesWithoutAPeriodAndAPendingAnswerExtendsNothing() throws Exception {
		AliPayUI ui = row(settings, R.id.relative_alipay, AliPayUI.class);
		await(() -> "400 元".equals(text(ui, R.id.textView_one_year_pay)));
		await(() -> !ui.getSupportLoaderManager().hasRunningLoaders()); // the pay type too
		tap(ui, R.id.btn_payfor);
		assertEquals("请选择服务周期！", prompt());
		// PayTask.resultStatus is a static field set by reflection, so the pay call returns
		// "8000", the pending case checked below. The finally block puts "6001" back even if the
		// wait fails.
		Field status = com.alipay.sdk.app.PayTask.class.getDeclaredField("resultStatus");
		status.setAccessible(true);
		status.set(null, "8000");
		try {
			tap(ui, R.id.linear_pay_three_month);
			tap(ui, R.id.btn_payfor);
			await(() -> prompted("支付结果确认中"));
		} finally {
			status.set(null, "6001");
		}
		// The pending answer leaves the order unpaid and the end date unchanged.
		assertEquals("unpaid", s.orders.get(0).get("State"));
		assertEquals("2099-12-31", car.info.get("ServerEndTime"));
	}

	/** A lock switched off and on again asks for a new gesture, not for a change of the old one. */
	@Test
	public void aLockSwitchedOffAndOnAgainIsSetAnew() throws Exception {
		setGesture();
		SafeSetUI again = row(settings, R.id.relative_safe_set, SafeSetUI.class);
		// The first tap turns the lock off and the second turns it on again.
		tap(again, R.id.cb_safe_set);
		tap(again, R.id.cb_safe_set);
		assertEquals(View.VISIBLE, again.findViewById(R.id.linear_gesture_lock).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.linear_gesture_change).getVisibility());
	}
}
