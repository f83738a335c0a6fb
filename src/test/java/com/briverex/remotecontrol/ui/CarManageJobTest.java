/*
 * Robolectric tests of the car list and its edit, delete and activate screens, run against a
 * backend started for each test that holds one account, bob, with two cars: active, which has a
 * terminal, and fresh, which has none. Each test logs in, clicks the button row of a car's group
 * in CarManageUI, then checks both the backend's Car objects and the app's current-car state in
 * UserOperate and CarOperate. setUp must start the backend before calling car, because car draws
 * its ids from b. The last test logs in as demo and expects each of edit, delete, activate and add
 * to be refused with a prompt.
 */
package com.briverex.remotecontrol.ui;

import static com.briverex.remotecontrol.Jobs.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.operate.CarOperate;
import com.briverex.remotecontrol.operate.PopupSingle;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.sqlite.bean.CarInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class CarManageJobTest {

	/**
	 * Backend for the test; setUp puts bob's account into its accounts map, and tests read cars
	 * back from it to see what the app sent.
	 */
	Backend b;
	/**
	 * These are the same objects held in bob's account, so changes the backend makes to them can
	 * be asserted here directly.
	 */
	Backend.Car active, fresh;

	@Before
	public void setUp() throws Exception {
		b = startBackend();
		Backend.Account a = new Backend.Account();
		a.name = "bob";
		a.password = "secret";
		// active is added first, so it becomes group 0 in the list and is the car that is current
		// right after login.
		a.cars.add(active = car("粤B11111", "860000000000003"));
		a.cars.add(fresh = car("粤B22222", null));
		b.accounts.put(a.name, a);
	}

	/** A car of brand 1, series 101, model 10101, activated with terminal unless it is null. */
	Backend.Car car(String plate, String terminal) {
		Backend.Car c = new Backend.Car();
		c.carId = b.newId();
		// An unactivated car keeps objectId 0 and IsActivation "0"; an activated one gets a second
		// id from the backend counter.
		c.objectId = terminal == null ? 0 : b.newId();
		// Flat key, value pairs; for fresh the TerminalNo value is null and is put as-is.
		String[] info = {"VehicleNum", plate, "IsActivation", terminal == null ? "0" : "1", "TerminalNo", terminal,
				"VIN", "LSVAB4187C2184847", "Engine", "E1", "Tel", "13900000002", "BrandId", "1", "Brand", "大众",
				"ModelID", "10101", "BuyingTime", "2024-05-01", "ServerEndTime", "2099-12-31"};
		// Steps by two, so info[i] is a key and info[i + 1] its value; the array must have an even
		// length.
		for (int i = 0; i < info.length; i += 2) {
			c.info.put(info[i], info[i + 1]);
		}
		// SafetyDate is read back after an edit to show that a field the form did not change
		// survives the save.
		String[] props = {"SeriesId", "101", "SeriesName", "朗逸", "ModelName", "1.6L 手动舒适版", "ExminedTime", "2025-05-01", "SafetyDate", "2025-05-01"};
		for (int i = 0; i < props.length; i += 2) {
			c.props.put(props[i], props[i + 1]);
		}
		return c;
	}

	/** Opens the car's group in the list and answers the row of its buttons (choose, edit, delete, activate). */
	static View row(CarManageUI ui, int group) {
		ExpandableListView list = (ExpandableListView) ui.findViewById(R.id.listView_cat_list);
		// Expanding first gives the group its child; child 0 is the button row, built anew because
		// convertView is null.
		list.expandGroup(group);
		return list.getExpandableListAdapter().getChildView(group, 0, true, null, list);
	}

	@Test
	public void switchTheCurrentCarOnTheMainScreenAndInTheList() throws Exception {
		login("bob", "secret");
		ListView cars = (ListView) PopupSingle.getInstance().getContentView().findViewById(R.id.listViewFilterPlateNumber);
		// After login the plate popup is showing; clicking position 1 picks fresh as the current
		// car.
		cars.performItemClick(cars.getAdapter().getView(1, null, cars), 1, 1);
		assertEquals(fresh.carId, UserOperate.getCurrentCarID());

		// linear0 is the choose button; clicking it on group 0 switches back to active, objectId
		// included.
		row(open(CarManageUI.class), 0).findViewById(R.id.linear0).performClick();
		assertEquals(active.objectId, UserOperate.getCurrentObjectID());
		assertEquals(active.carId, UserOperate.getCurrentCarID());
	}

	@Test
	public void theListMakesTheFirstCarCurrentWhenNoneIsStored() throws Exception {
		login("bob", "secret");
		// Storing an empty CarInfo clears the current car, so opening the list has to pick the
		// first car, active.
		UserOperate.setCurrentCarInfo(new CarInfo());
		open(CarManageUI.class);
		assertEquals(active.carId, UserOperate.getCurrentCarID());
	}

	/** Logs in as bob and opens the edit screen of his second car, once its record has come. */
	private static UpdateCarInfoUI editSecondCar() throws Exception {
		login("bob", "secret");
		// linear1 is the edit button, here on group 1, which is fresh.
		row(open(CarManageUI.class), 1).findViewById(R.id.linear1).performClick();
		UpdateCarInfoUI ui = open(UpdateCarInfoUI.class, awaitStarted(UpdateCarInfoUI.class));
		TextView engine = (TextView) ui.findViewById(R.id.editText_car_bind_engine_number);
		// The engine field is filled only when the car's record arrives; waiting for "E1" keeps
		// that late fill from overwriting what the test types next.
		await(() -> "E1".equals(engine.getText().toString()));
		return ui;
	}

	@Test
	public void editACarThenGoOnToActivateIt() throws Exception {
		UpdateCarInfoUI ui = editSecondCar();
		type(ui, R.id.editText_car_number, "粤B33333");
		type(ui, R.id.editText_car_bind_engine_number, "E2");
		// Next saves the car and moves on to CarBindSecondUI; the assertions then check the
		// backend record and the local list at index 1.
		tap(ui, R.id.btn_car_bind_next);
		awaitStarted(CarBindSecondUI.class);
		assertEquals("粤B33333", fresh.info.get("VehicleNum"));
		assertEquals("E2", fresh.info.get("Engine"));
		assertEquals("2025-05-01", fresh.props.get("SafetyDate"));
		assertEquals("粤B33333", CarOperate.getCarInfoList().get(1).getVehicleNum());
	}

	/** The plate of another car is refused as taken; the car's own plate is saved again. */
	@Test
	public void anotherCarsPlateIsRefusedAndTheCarsOwnIsSaved() throws Exception {
		UpdateCarInfoUI ui = editSecondCar();
		// This is active's plate, so the save must be refused.
		type(ui, R.id.editText_car_number, "粤B11111");
		tap(ui, R.id.btn_car_bind_next);
		await(() -> prompted("车牌号已存在！"));
		// After the refusal the backend record of fresh still has its old plate.
		assertEquals("粤B22222", fresh.info.get("VehicleNum"));
		// The car's own plate must not count as taken.
		type(ui, R.id.editText_car_number, "粤B22222");
		tap(ui, R.id.btn_car_bind_next);
		awaitStarted(CarBindSecondUI.class);
	}

	@Test
	public void deletingTheCurrentCarMakesTheOtherOneCurrent() throws Exception {
		login("bob", "secret");
		assertEquals(active.objectId, UserOperate.getCurrentObjectID());
		// linear2 is the delete button; group 0 is the current car, so deleting it has to move the
		// current car to fresh.
		row(open(CarManageUI.class), 0).findViewById(R.id.linear2).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for the local list to shrink before checking the prompt and the new current car.
		await(() -> CarOperate.getCarInfoList().size() == 1);
		assertEquals("删除成功", prompt());
		assertEquals(1, b.account("bob").cars.size());
		assertEquals(fresh.carId, UserOperate.getCurrentCarID());

		// Emptying the backend's list makes the remaining car unknown there, so its delete must
		// fail and the local list must keep it.
		b.account("bob").cars.clear();
		row(open(CarManageUI.class), 0).findViewById(R.id.linear2).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "车辆不存在".equals(prompt()));
		assertEquals(1, CarOperate.getCarInfoList().size());
	}

	@Test
	public void activationRefusesTakenAndUnknownTerminals() throws Exception {
		login("bob", "secret");
		// linear3 is the activate button of fresh, which has no terminal yet.
		row(open(CarManageUI.class), 1).findViewById(R.id.linear3).performClick();
		CarBindSecondUI ui = open(CarBindSecondUI.class, awaitStarted(CarBindSecondUI.class));
		tap(ui, R.id.btn_carbind_finish);
		// With no terminal typed, the refusal prompt is asserted at once, with no wait.
		assertEquals("请输入终端号！", prompt());
		type(ui, R.id.edit_car_bind_melieage, "800");
		// active's terminal is already taken.
		type(ui, R.id.edit_car_bind_TerminalNo, "860000000000003");
		tap(ui, R.id.btn_carbind_finish);
		await(() -> "终端已激活".equals(prompt()));
		type(ui, R.id.edit_car_bind_TerminalNo, "860000000000099");
		tap(ui, R.id.btn_carbind_finish);
		await(() -> "终端号不存在".equals(prompt()));
		// A terminal that is neither taken nor unknown is accepted; the app returns to the list,
		// and the new objectId from the backend reaches the local list.
		type(ui, R.id.edit_car_bind_TerminalNo, "860000000000004");
		tap(ui, R.id.btn_carbind_finish);
		awaitStarted(CarManageUI.class);
		assertEquals("1", fresh.info.get("IsActivation"));
		assertEquals(fresh.objectId, CarOperate.getCarInfoList().get(1).getObjectID());
	}

	@Test
	public void theDemoAccountIsRefusedEachChange() throws Exception {
		// demo's cars come from the backend itself, since setUp registers only bob.
		login("demo", "123456");
		CarManageUI ui = open(CarManageUI.class);
		row(ui, 0).findViewById(R.id.linear1).performClick();
		assertEquals("演示账号不能编辑", prompt());
		row(ui, 0).findViewById(R.id.linear2).performClick();
		assertEquals("演示账号不能删除", prompt());
		row(ui, 0).findViewById(R.id.linear3).performClick();
		assertEquals("演示账号不能激活", prompt());
		CarBindUI bind = open(CarBindUI.class);
		tap(bind, R.id.btn_car_bind_next);
		assertEquals("演示账号不能添加车辆", prompt());
	}
}
