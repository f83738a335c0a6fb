/*
 * Sends remote commands from MainUI to car 1001 of the demo account on the test backend and checks
 * what reaches the car: the command log kept by Control, the car's props and the prompts. A sent
 * command is shown and also handed to TestServer, which speaks it; shownAndSpoken follows that
 * path to the spoken text. The tests cover start with a run time and stop, unlock, lock, find and
 * trunk, the refusals without network, start support or service, and the older CarRemoteControlUI
 * screen.
 */
package com.briverex.remotecontrol.ui;

import static com.briverex.remotecontrol.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.service.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.Control;

@RunWith(RobolectricTestRunner.class)
public class CarControlJobTest {

	private Backend.Car car;
	private MainUI main;

	@Before
	public void setUp() throws Exception {
		car = startBackend().car("1001");
	}

	/** Logs in and waits for the first status of the car. */
	private void openMain() throws Exception {
		main = login("demo", "123456");
		// The voltage field turning visible is taken as the sign that the first status has
		// arrived.
		await(() -> main.findViewById(R.id.tv_car_voltage).getVisibility() == View.VISIBLE);
	}

	private List<String> commands() {
		return Control.log(car);
	}

	/** Waits for the prompt, and for the same words handed to TestServer, which speaks them through TTS. */
	private void shownAndSpoken(String text) throws Exception {
		await(() -> prompted(text));
		Intent speak;
		// Started services are taken in order, and those carrying other text are passed over.
		do {
			speak = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!text.equals(speak.getStringExtra("text")));
		assertEquals(TestServer.class.getName(), speak.getComponent().getClassName());
		// Robolectric only records the start, so the service is created and run by hand.
		Robolectric.buildService(TestServer.class, speak).create().startCommand(0, 1);
		await(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null
				&& text.equals(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText()));
	}

	private void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void startWithADurationThenTheFollowUpStopsOnConfirmation() throws Exception {
		openMain();
		tap(main, R.id.img_car_remote_start);
		((SeekBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.seekbar_send_time)).setProgress(20);
		confirm();
		// The progress of 20 shows up after the colon of the first command; 11 then follows with
		// no further tap.
		await(() -> commands().size() == 1);
		assertEquals("16:20", commands().get(0));
		await(() -> commands().size() == 2);
		assertEquals("11", commands().get(1));
		await(() -> prompted("启动命令已下发"));
		// The poll shows the running engine: the button now stops it, after a confirmation.
		await(() -> shadowOf(((ImageView) main.findViewById(R.id.img_car_remote_start)).getDrawable()).getCreatedFromResId() == R.drawable.remote_stop_an);
		// The same button now stops the engine, and 12 goes out only after the confirmation.
		tap(main, R.id.img_car_remote_start);
		confirm();
		shownAndSpoken("熄火命令已下发");
		assertEquals(Arrays.asList("16:20", "11", "12"), commands());
	}

	@Test
	public void unlockLockFindAndTrunkChangeTheCar() throws Exception {
		openMain();
		tap(main, R.id.linear_car_remote_unlock);
		shownAndSpoken("解锁命令已下发");
		assertEquals(false, car.props.get("locked"));
		// A command still running refuses the next for 8 s.
		tap(main, R.id.linear_car_remote_lock);
		// The refusal is shown at once, and the log still holds only the unlock.
		assertTrue(prompted("操作过于频繁."));
		assertEquals(Arrays.asList("8"), commands());
		// The tap is repeated inside the wait until the block ends and lock, 9, is logged.
		await(() -> { tap(main, R.id.linear_car_remote_lock); return commands().contains("9"); });
		shownAndSpoken("上锁命令已下发");
		assertEquals(true, car.props.get("locked"));
		await(() -> { tap(main, R.id.linear_car_remote_find); return commands().contains("10"); });
		// Find makes car_slight visible.
		await(() -> main.findViewById(R.id.car_slight).getVisibility() == View.VISIBLE);
		tap(main, R.id.linear_car_remote_wx);
		// The trunk needs a confirmation, and nothing is sent before it.
		assertFalse(commands().contains("13"));
		confirm();
		shownAndSpoken("尾箱开启命令已下发");
		await(() -> main.findViewById(R.id.car_wx_open).getVisibility() == View.VISIBLE);
	}

	@Test
	public void theAppRefusesWithoutNetworkOrServiceOrStartSupport() throws Exception {
		// With canStart false the start button refuses without opening a dialog, which assertSame
		// checks.
		car.props.put("canStart", false);
		openMain();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		tap(main, R.id.img_car_remote_start);
		assertTrue(prompted("终端不支持启动,如需升级终端,请咨询经销商!"));
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo on = cm.getActiveNetworkInfo();
		// A null active network reads as offline; the earlier value is put back afterwards.
		shadowOf(cm).setActiveNetworkInfo(null);
		tap(main, R.id.linear_car_remote_lock);
		assertTrue(prompted("请检查网络"));
		shadowOf(cm).setActiveNetworkInfo(on);

		// The service ends after login: the car answers as expired, and the app shows it.
		car.info.put("ServerEndTime", "2001-01-01");
		// The expiry is found on this request, not at login, and no command reaches the car.
		tap(main, R.id.linear_car_remote_lock);
		await(() -> prompted("车辆服务已过期，请及时续费"));
		assertTrue(commands().isEmpty());
	}

	@Test
	public void theOlderRemoteScreenSendsTheSameCommands() throws Exception {
		login("demo", "123456");
		// MyLoveCarUI opens the older remote screen, whose unlock shows its own success prompt.
		tap(open(MyLoveCarUI.class), R.id.btn_remote_control);
		CarRemoteControlUI remote = open(CarRemoteControlUI.class, awaitStarted(CarRemoteControlUI.class));
		tap(remote, R.id.linear_car_remote_unlock);
		await(() -> prompted("解锁成功"));
		assertEquals(false, car.props.get("locked"));
	}
}
