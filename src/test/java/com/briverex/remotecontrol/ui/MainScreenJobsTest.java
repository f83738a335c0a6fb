/*
 * Robolectric tests drive the car's main screens against a backend that setUp starts fresh for
 * each test. Each test logs in, taps through the screens, waits for their asynchronous updates,
 * and then reads views, drawables, dialogs and the backend's car properties and control log. Later
 * screens are opened from the intents that the previous screen started, so a test can only reach
 * them after login. The car's props map is seeded before login and checked after commands. The
 * order seed, login, act, assert therefore matters.
 */
package com.briverex.remotecontrol.ui;

import static com.briverex.remotecontrol.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.operate.PopupOpearteMenu;
import com.briverex.remotecontrol.operate.PopupSingle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import backend.Backend;
import backend.Control;

@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

	private Backend b;
	private Backend.Car car;

	@Before
	public void setUp() throws Exception {
		b = startBackend();
		// Every test in this class seeds or checks this one car, so it is looked up once here
		// after the backend starts.
		car = b.car("1001");
	}

	private static String text(Activity ui, int id) {
		return ((TextView) ui.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the resource id that the view's drawable was created from, as Robolectric's shadow
	 * records it, so a test can compare it with R.drawable constants.
	 */
	private static int image(Activity ui, int id) {
		return shadowOf(((ImageView) ui.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void statusShowsDoorsLockAndEngineOnEachScreen() throws Exception {
		// With doors set to 1, the main screen shows car_door_left and hides car_door_right, and
		// the status screen reads the left front door as "开" and the right front door as "关".
		car.props.put("doors", 1);
		car.props.put("locked", false);
		car.props.put("engine", true);
		car.props.put("engineStart", System.currentTimeMillis());
		MainUI main = login("demo", "123456");
		// The status arrives after login, so the test waits on the first view before asserting the
		// others directly.
		await(() -> main.findViewById(R.id.car_door_left).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.car_door_right).getVisibility());
		assertEquals(R.drawable.car_unlock_bg, image(main, R.id.img_car_lock_stauts));
		await(() -> image(main, R.id.img_car_remote_start) == R.drawable.remote_stop_an);
		// No voltage is put in props here, so this value and the 800 turn speed below come from
		// the backend's own car data.
		assertEquals("14.2V", text(main, R.id.tv_car_voltage));

		// The older route: MyLoveCarUI → CarStatusUI (gauges) → VehicleStatesUI (each reading).
		tap(open(MyLoveCarUI.class), R.id.btn_car_condition);
		// Passing the started intent to open builds CarStatusUI exactly as the tap requested it.
		CarStatusUI gauges = open(CarStatusUI.class, awaitStarted(CarStatusUI.class));
		await(() -> text(gauges, R.id.textView_voltage).equals("14.2V"));
		VehicleStatesUI states = open(VehicleStatesUI.class);
		await(() -> text(states, R.id.textView_left_front_door_content).equals("开"));
		assertEquals("关", text(states, R.id.textView_right_front_door_content));
		assertEquals("800", text(states, R.id.textView_turn_speed_content));
		// The label is checked through the value view's parent, whose first child is expected to
		// hold the row's title with its unit.
		ViewGroup row = (ViewGroup) states.findViewById(R.id.textView_turn_speed_content).getParent();
		assertEquals("转速 (r/min)", ((TextView) row.getChildAt(0)).getText().toString());
		// Tapping the row's info icon opens an alert whose message explains the reading.
		tap(states, R.id.imageView5);
		assertEquals("发动机每分钟的转数。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void armThenDisarmUntilTheStatusMatches() throws Exception {
		login("demo", "123456");
		MyLoveCarUI love = open(MyLoveCarUI.class);
		// The label shows the action the button will take, so "启动设防" means the car is not yet
		// armed.
		await(() -> text(love, R.id.textView_fortified_states).equals("启动设防"));
		tap(love, R.id.btn_garrison_cancle);
		CarFortifiedUI arm = open(CarFortifiedUI.class, awaitStarted(CarFortifiedUI.class));
		await(arm::isFinishing);
		assertEquals(true, car.props.get("armed"));
		// The arming screen hands the next action back as the "fortified" result extra, which the
		// car screen then shows as its label.
		assertEquals("取消设防", shadowOf(arm).getResultIntent().getStringExtra("fortified"));

		// Disarming is started with the extra set to "取消设防", the same value the arming screen
		// returned.
		CarFortifiedUI disarm = open(CarFortifiedUI.class,
				new Intent(love, CarFortifiedUI.class).putExtra("fortified", "取消设防"));
		await(disarm::isFinishing);
		assertEquals(false, car.props.get("armed"));
		// The control log records one fortify command per screen, in order: arm, then disarm.
		assertEquals(Arrays.asList("fortify 1", "fortify 2"), Control.log(car));
	}

	/** Pausing and resuming the arming screen sends the arm command only once. */
	@Test
	public void aPauseAndResumeSendsTheCommandOnce() throws Exception {
		MainUI main = login("demo", "123456");
		ActivityController<CarFortifiedUI> arm = Robolectric.buildActivity(CarFortifiedUI.class,
				new Intent(main, CarFortifiedUI.class).putExtra("fortified", "启动设防")).setup();
		// A pause and resume before the screen finishes must not trigger a second command, so the
		// log holds a single entry.
		arm.pause().resume();
		await(arm.get()::isFinishing);
		assertEquals(Arrays.asList("fortify 1"), Control.log(car));
	}

	/** After one arm, a later return to the car screen asks for the fortify status again. */
	@Test
	public void aReturnAfterArmingShowsTheCurrentFortifyStatus() throws Exception {
		login("demo", "123456");
		ActivityController<MyLoveCarUI> c = Robolectric.buildActivity(MyLoveCarUI.class).setup();
		MyLoveCarUI love = c.get();
		await(() -> text(love, R.id.textView_fortified_states).equals("启动设防"));
		tap(love, R.id.btn_garrison_cancle);
		// The car screen is paused by hand while the arming screen runs, and later resumed, as if
		// the user had left and come back.
		c.pause();
		Intent started = awaitStarted(CarFortifiedUI.class);
		CarFortifiedUI arm = open(CarFortifiedUI.class, started);
		await(arm::isFinishing);
		// Robolectric does not deliver activity results by itself, so the arming screen's result
		// code and intent are passed to the car screen here.
		shadowOf(love).receiveResult(started, shadowOf(arm).getResultCode(), shadowOf(arm).getResultIntent());
		c.resume();
		assertEquals("取消设防", text(love, R.id.textView_fortified_states));

		// The backend changes state without any command from the app. Only a fresh query on the
		// next resume can bring the label back to "启动设防".
		car.props.put("armed", false);
		c.pause().resume();
		await(() -> text(love, R.id.textView_fortified_states).equals("启动设防"));
	}

	@Test
	public void titleMenuSendsSmsAndCarSwitchReloadsTheOtherCar() throws Exception {
		Backend.Car other = new Backend.Car();
		other.objectId = b.newId();
		other.carId = b.newId();
		other.info.put("VehicleNum", "粤A00002");
		// An end date far ahead keeps the second car's service valid, so its status loads after
		// the switch.
		other.info.put("ServerEndTime", "2099-12-31");
		other.props.put("doors", 8);
		b.account("demo").cars.add(other);
		MainUI main = login("demo", "123456");
		await(() -> main.findViewById(R.id.tv_car_voltage).getVisibility() == View.VISIBLE);
		// The seeded car has no engine prop, so the rotating start image stays hidden.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.img_car_start_rote).getVisibility()); // engine off

		// Left title view 1 opens the operate menu, and its unlock item sends the command by SMS.
		MainUI.titleBar.getLeftView(1).performClick();
		PopupOpearteMenu.popupView.findViewById(R.id.linear_menu_unlock).performClick();
		await(() -> prompted("短信下发成功"));
		// The log holds exactly these two entries for the car, and the unlock also clears the
		// car's locked flag.
		assertEquals(Arrays.asList("8", "sms *0000*08#"), Control.log(car));
		assertEquals(false, car.props.get("locked"));

		// Right title view 2 opens the car picker, and item position 1 is the second car added
		// above.
		MainUI.titleBar.getRightView(2).performClick();
		ListView cars = (ListView) PopupSingle.popupView.findViewById(R.id.listViewFilterPlateNumber);
		cars.performItemClick(null, 1, 1);
		// The plate switches to the second car, and its doors value of 8 shows car_door_right2,
		// which proves its status was reloaded.
		await(() -> text(main, R.id.tv_car_number).equals("粤A00002")
				&& main.findViewById(R.id.car_door_right2).getVisibility() == View.VISIBLE);
	}

	@Test
	public void moreOpensTheSettingsHub() throws Exception {
		MainUI main = login("demo", "123456");
		tap(main, R.id.linear_car_more);
		// The more button starts SettingUI, and its vehicle manager row must start CarManageUI.
		SettingUI settings = open(SettingUI.class, awaitStarted(SettingUI.class));
		tap(settings, R.id.relative_vehicle_manager);
		awaitStarted(CarManageUI.class);
	}

	@Test
	public void controlOpensTheCarServices() throws Exception {
		MainUI main = login("demo", "123456");
		tap(main, R.id.linear_car_control);
		// The control button starts MainFgmUI, and its diagnose button must start CarDiagnoseUI.
		MainFgmUI services = open(MainFgmUI.class, awaitStarted(MainFgmUI.class));
		tap(services, R.id.buttonCarDiagnose);
		awaitStarted(CarDiagnoseUI.class);
	}
}
