/*
 * Binds a car to an account through CarBindUI, the brand, series and model pickers, the scanner
 * and CarBindSecondUI, then checks the backend's car, the local CarInfo list and the plate list in
 * the shared popup. The static helpers act for the user: pick opens a picker, taps a row and hands
 * the result back, scan answers a scan request, and form fills the first page up to the VIN. One
 * test activates with a scanned terminal number; the other checks the form's prompts and a
 * duplicate plate, then skips activation.
 */
package com.briverex.remotecontrol.ui;

import static com.briverex.remotecontrol.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.operate.CarOperate;
import com.briverex.remotecontrol.operate.PopupSingle;
import com.briverex.remotecontrol.sqlite.bean.CarInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class CarBindJobTest {

	/**
	 * A fresh backend for each test, holding one account with a phone number.
	 */
	Backend b;

	@Before
	public void setUp() throws Exception {
		b = startBackend();
		Backend.Account a = new Backend.Account();
		a.name = "bob";
		a.password = "secret";
		a.phone = "13900000002";
		b.accounts.put(a.name, a);
	}

	/** Opens the picker the app started, taps its row and hands the pick back to ui. */
	static Activity pick(Activity ui, Class<? extends Activity> picker, int row) throws Exception {
		// The app's own start intent is reused, so the picker sees the extras the app sent and the
		// result goes back against that request.
		Intent started = awaitStarted(picker);
		Activity p = open(picker, started);
		ListView list = (ListView) p.findViewById(R.id.listView_car_list);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
		// getView builds a row just for the click, so the list need not be laid out; the click
		// sets the picker's result.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// Robolectric does not route a finished activity's result back, so it is handed to ui by
		// hand with the request intent.
		shadowOf(ui).receiveResult(started, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		return p;
	}

	/** Answers the scan the app started with text, as CaptureActivity does. */
	static void scan(Activity ui, String text) throws Exception {
		// The app's request to CaptureActivity is answered with RESULT_OK and the text under
		// activationnum.
		shadowOf(ui).receiveResult(awaitStarted(CaptureActivity.class), Activity.RESULT_OK, new Intent().putExtra("activationnum", text));
	}

	/** Fills the bind form up to the VIN: plate, brand 1 (its logo loaded), its first series and its second model. */
	static CarBindUI form(int key) throws Exception {
		// The tests pass key_ID 8 and 9, and end at CarManageUI and ViolationQueryUI respectively.
		CarBindUI ui = open(CarBindUI.class, new Intent(RuntimeEnvironment.getApplication(), CarBindUI.class).putExtra("key_ID", key));
		type(ui, R.id.editText_car_number, "粤B12345");
		tap(ui, R.id.btn_car_brands);
		Activity brands = pick(ui, CarBrandsUI.class, 0);
		ListView list = (ListView) brands.findViewById(R.id.listView_car_list);
		// A fresh row view is built to see that the first brand's logo replaced the placeholder.
		ImageView logo = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.imageView_pic);
		// The stand-in's logos are 64x64 PNGs (the placeholder is 48x48).
		await(() -> logo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 64);
		tap(ui, R.id.btn_car_type);
		pick(ui, CarTypesUI.class, 0);
		tap(ui, R.id.btn_car_models);
		// Row 1 picks the second model, whose name is checked after the bind.
		pick(ui, CarModelsUI.class, 1);
		return ui;
	}

	@Test
	public void addCarScansTheVinAndTheTerminalAndActivates() throws Exception {
		login("bob", "secret");
		CarBindUI ui = form(8);
		// The VIN is filled by a scan here instead of by typing.
		tap(ui, R.id.button_vin_scanning);
		scan(ui, "LSVAB4187C2184847");
		type(ui, R.id.editText_car_bind_engine_number, "E123456");
		type(ui, R.id.edit_car_bind_phone_num, "13900000002");
		tap(ui, R.id.btn_car_bind_next);

		CarBindSecondUI second = open(CarBindSecondUI.class, awaitStarted(CarBindSecondUI.class));
		type(second, R.id.edit_car_bind_melieage, "1200");
		tap(second, R.id.btn_scanning_activationnum);
		// The scanned number becomes the car's terminal number, and finishing marks the car
		// activated.
		scan(second, "860000000000002");
		tap(second, R.id.btn_carbind_finish);
		awaitStarted(CarManageUI.class);

		Backend.Car car = b.account("bob").cars.get(0);
		assertEquals("LSVAB4187C2184847", car.info.get("VIN"));
		// The model name on the backend shows the second model was the one picked.
		assertEquals("1.6L 自动豪华版", car.props.get("ModelName"));
		CarInfo info = CarOperate.getCarInfoList().get(0);
		assertEquals("粤B12345", info.getVehicleNum());
		assertEquals("860000000000002", info.getTerminalNo());
		assertEquals("1", info.getIsActivation());
		assertEquals(car.objectId, info.getObjectID());
		// getInstance is called before the static popupView is read.
		PopupSingle.getInstance();
		ListView cars = (ListView) PopupSingle.popupView.findViewById(R.id.listViewFilterPlateNumber);
		assertTrue(((Map<?, ?>) cars.getAdapter().getItem(0)).containsValue("粤B12345"));
	}

	@Test
	public void bindChecksTheFormAndThePlateAndSkipsActivationBackToViolations() throws Exception {
		login("bob", "secret");
		CarBindUI ui = open(CarBindUI.class, new Intent(RuntimeEnvironment.getApplication(), CarBindUI.class).putExtra("key_ID", 9));
		// An empty form is refused before any request.
		tap(ui, R.id.btn_car_bind_next);
		assertEquals("请输入车牌号码！", prompt());
		ui = form(9);
		type(ui, R.id.editText_car_bind_vin, "LSVAB4187C2184847");
		tap(ui, R.id.btn_car_bind_next);
		assertEquals("请输入发动机号！", prompt());
		type(ui, R.id.editText_car_bind_engine_number, "E123456");
		// A phone number with dashes is refused by the local check.
		type(ui, R.id.edit_car_bind_phone_num, "139-0000-0002");
		tap(ui, R.id.btn_car_bind_next);
		assertEquals("手机号码输入错误", prompt());

		type(ui, R.id.edit_car_bind_phone_num, "13900000002");
		Backend.Car other = new Backend.Car();
		other.info.put("VehicleNum", "粤B12345");
		// The same plate on another account makes the server refuse the bind; once that car is
		// removed, the same tap goes through.
		b.account("demo").cars.add(other);
		tap(ui, R.id.btn_car_bind_next);
		await(() -> "车牌已存在".equals(prompt()));
		b.account("demo").cars.remove(other);
		tap(ui, R.id.btn_car_bind_next);
		CarBindSecondUI second = open(CarBindSecondUI.class, awaitStarted(CarBindSecondUI.class));
		// Skipping activation goes to ViolationQueryUI and leaves the car with IsActivation 0.
		tap(second, R.id.btn_carbind_jump);
		awaitStarted(ViolationQueryUI.class);
		assertEquals("0", b.account("bob").cars.get(0).info.get("IsActivation"));
		// The local list holds the car id the backend assigned.
		assertEquals(b.account("bob").cars.get(0).carId, CarOperate.getCarInfoList().get(0).getCarID());
	}
}
