/*
 * Robolectric tests of the diagnosis, maintenance and violation screens, all logged in as demo.
 * stub seeds the backend over HTTP with fault, maintenance and violation records, and the app
 * screens then load them. confirm and pickDate work the AlertDialogs through ShadowAlertDialog.
 * faults and FaultDBManager read the app's local fault tables to see what a scan stored. The tests
 * cover scanning and clearing codes, the paged fault history, the maintenance reminder, bookings
 * and done-service records, and violation pages for each plate.
 */
package com.briverex.remotecontrol.ui;

import static com.briverex.remotecontrol.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.bean.FaultScanResponseBean;
import com.briverex.remotecontrol.common.db.FaultDBManager;
import com.briverex.remotecontrol.common.db.FaultErrorInfoDBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class DiagnosisJobsTest {

	/**
	 * Backend for each test; tests seed it through stub and read demo's car from it to see what
	 * the app sent.
	 */
	private Backend b;

	@Before
	public void setUp() throws Exception {
		b = startBackend();
	}

	/** Calls the backend's run operation stub/name with the given key, value pairs. */
	private void stub(String name, String... pairs) throws Exception {
		StringBuilder url = new StringBuilder("http://127.0.0.1:" + b.getPort() + "/stub/" + name + "?");
		for (int i = 0; i < pairs.length; i += 2) {
			url.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8")).append('&');
		}
		try (InputStream in = new URL(url.toString()).openStream()) {
			// Reading one byte makes the call return only after the backend has answered, so the
			// seed is in place before the test goes on.
			in.read();
		}
	}

	private static void confirm() throws InterruptedException {
		// Waits until a dialog exists and is showing, since the dialog may open from work done
		// after the tap.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Resetting keeps the next confirm from finding this same dialog again; idling the main
		// looper runs the work the click posted.
		ShadowAlertDialog.reset();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a date in the shown DatetimeAlertDailog, years from now, and confirms it. */
	private static void pickDate(int years) throws InterruptedException {
		// This only needs the dialog to exist, since confirm then waits for it to show.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		Calendar c = Calendar.getInstance();
		((DatePicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.datePicker))
				.updateDate(c.get(Calendar.YEAR) + years, 0, 5);
		confirm();
	}

	private static String text(Activity ui, int id) {
		return ((TextView) ui.findViewById(id)).getText().toString();
	}

	private int faults(String typeId) {
		// Opens a manager for each count and closes it after, so no connection stays open between
		// assertions.
		FaultErrorInfoDBManager db = new FaultErrorInfoDBManager(RuntimeEnvironment.getApplication());
		int n = db.queryCount(typeId);
		db.closeDB();
		return n;
	}

	private CarDiagnoseUI diagnose() throws Exception {
		login("demo", "123456");
		CarDiagnoseUI ui = open(CarDiagnoseUI.class);
		ListView list = (ListView) ui.findViewById(R.id.listViewFaultScanOK);
		// The screen is ready once its list shows five category rows.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		return ui;
	}

	@Test
	public void faultScanListsTheCodesByCategoryShowsTheirDetailsClearsThemAndCallsTheConsultNumber() throws Exception {
		// One fault of type 1 is seeded for ObjectID 1001 before login, so the scan has something
		// to find.
		stub("fault", "ObjectID", "1001", "TypeId", "1", "ErrorCode", "P0300", "Content", "发动机缺火", "RcvTime", "2024-05-01 08:00:00");
		CarDiagnoseUI ui = diagnose();

		tap(ui, R.id.imageView_vehicle_scanning);
		// The scan asks for confirmation before it runs.
		confirm();
		await(() -> text(ui, R.id.textView_vehicle_states).equals("已扫描到OBD故障码"));
		assertEquals(1, faults("1"));
		FaultDBManager db = new FaultDBManager(ui);
		// The single seeded code shows up as a count of 1 in category "1".
		assertEquals(1, db.query("1").get(0).getNum());
		db.closeDB();
		ListView list = (ListView) ui.findViewById(R.id.listViewFaultScanOK);
		// Tapping category row 0 opens its details, which list the one code.
		list.performItemClick(null, 0, 0);
		ErrorInfoFaultUI info = open(ErrorInfoFaultUI.class, awaitStarted(ErrorInfoFaultUI.class));
		assertEquals(1, ((ListView) info.findViewById(R.id.listView_scan_history)).getAdapter().getCount());

		tap(ui, R.id.button_clean_code);
		await(() -> text(ui, R.id.textView_vehicle_states).equals("清码成功"));
		assertEquals("清码成功！", prompt());

		tap(ui, R.id.button_history_fault);
		// The history button here asks for confirmation, then starts an ACTION_CALL to the consult
		// number.
		confirm();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008000002", call.getDataString());
	}

	@Test
	public void aClearedCodeIsGoneFromTheNextScanWhileANewOneShows() throws Exception {
		// The code is cleared before the next scan, so that scan must find nothing.
		stub("fault", "ObjectID", "1001", "TypeId", "1", "ErrorCode", "P0300", "RcvTime", "2024-05-01 08:00:00");
		CarDiagnoseUI ui = diagnose();
		tap(ui, R.id.button_clean_code);
		await(() -> text(ui, R.id.textView_vehicle_states).equals("清码成功"));

		tap(ui, R.id.imageView_vehicle_scanning);
		confirm();
		await(() -> text(ui, R.id.textView_vehicle_states).equals("未扫描到OBD故障码"));
		assertEquals("无故障信息！", prompt());

		// A new code of type 2, added after the clear, must show up on the following scan.
		stub("fault", "ObjectID", "1001", "TypeId", "2", "ErrorCode", "P0700", "RcvTime", "2024-05-02 08:00:00");
		tap(ui, R.id.imageView_vehicle_scanning);
		confirm();
		await(() -> text(ui, R.id.textView_vehicle_states).equals("已扫描到OBD故障码"));
		// Category 1 stays empty after the clear, while category 2 holds the new code.
		assertEquals(0, faults("1"));
		assertEquals(1, faults("2"));
	}

	@Test
	public void aCarNotActivatedIsRefusedScanAndClear() throws Exception {
		// Marks demo's first car as not activated on the backend before login.
		b.account("demo").cars.get(0).info.put("IsActivation", "0");
		CarDiagnoseUI ui = diagnose();
		tap(ui, R.id.imageView_vehicle_scanning);
		confirm();
		assertEquals("请激活车辆！", prompt());
		tap(ui, R.id.button_clean_code);
		assertEquals("请激活车辆！", prompt());
		// The backend's car never gets a "scanned" property, which the test takes as no scan
		// having reached it.
		assertNull(b.account("demo").cars.get(0).props.get("scanned"));
	}

	@Test
	public void historyFaultsPageByDateNewestFirst() throws Exception {
		// This seeds codes P0311 to P0322 on 1 to 12 March: for day 1, "P03" + 11 gives P0311, and
		// day 12 gives P0322.
		for (int day = 1; day <= 12; day++) {
			stub("fault", "ObjectID", "1001", "TypeId", "1", "ErrorCode", "P03" + (10 + day), "RcvTime", String.format("2024-03-%02d 09:30:00", day));
		}
		// A second code of the 3rd, which comes first on the second page.
		stub("fault", "ObjectID", "1001", "TypeId", "1", "ErrorCode", "B0017", "RcvTime", "2024-03-03 09:30:00");
		CarDiagnoseUI diagnose = diagnose();
		// Right view 1 of the title bar opens the history screen.
		diagnose.titleBar.getRightView(1).performClick();
		HistoryFaultUI ui = open(HistoryFaultUI.class, awaitStarted(HistoryFaultUI.class));
		await(() -> ui.adapter != null);
		// The first page holds ten records, newest first: the 12th down to the 3rd's P0313. Times
		// are shown without seconds.
		assertEquals(10, ui.adapter.getCount());
		assertEquals("2024-03-12 09:30", ((FaultScanResponseBean) ui.adapter.getItem(0)).getRcvTime());
		// Position 10, one past the ten rows, is the load-more footer.
		View more = ((ListView) ui.findViewById(R.id.listView_scan_history)).getAdapter().getView(10, null, null);
		assertEquals(View.VISIBLE, more.getVisibility());

		more.performClick();
		await(() -> ui.adapter.getCount() >= 12);
		// The second page adds the 3rd's B0017 together with the 2nd and the 1st. The rows are
		// grouped by date, so 13 records give 12 rows.
		assertEquals(12, ui.adapter.getCount());
		assertEquals("2024-03-01 09:30", ((FaultScanResponseBean) ui.adapter.getItem(11)).getRcvTime());
		// The footer hides once no records are left to load.
		assertEquals(View.GONE, more.getVisibility());
		// Each row still shows its own codes: the 12th its one, the 3rd both.
		assertEquals(1, codes(ui, 0).getCount());
		assertEquals("P0322", ((FaultScanResponseBean) codes(ui, 0).getItem(0)).getErrorCode());
		// Row 9 is the 3rd; it merges P0313 from page one and B0017 from page two, giving 2 codes.
		assertEquals(2, codes(ui, 9).getCount());
	}

	/** The codes that row position of the history shows. */
	private static android.widget.ListAdapter codes(HistoryFaultUI ui, int position) {
		ListView list = (ListView) ui.findViewById(R.id.listView_scan_history);
		// Each history row holds a nested ListView of that date's codes.
		return ((ListView) ui.adapter.getView(position, null, list).findViewById(R.id.listView_content)).getAdapter();
	}

	private CarMaintentanceUI maintenance() throws Exception {
		// The asserted figures fit a 5000 km interval: 10000 + 5000 − 14800 leaves 200 km, and
		// after a service recorded at 14800 the remaining distance is 5000 km.
		stub("maintenance", "ObjectID", "1001", "Mileage", "14800", "LastProtectionMileage", "10000", "LastProtectionTime", "2024-01-01 10:00");
		login("demo", "123456");
		CarMaintentanceUI ui = open(CarMaintentanceUI.class);
		await(() -> text(ui, R.id.textView_remaining_fuel_content).equals("200公里"));
		return ui;
	}

	/** The booking form (group 1) of CarMainteBookUI, opened from the reminder. */
	private CarMainteBookUI book(CarMaintentanceUI reminder) throws Exception {
		tap(reminder, R.id.button_telephone_booking);
		CarMainteBookUI ui = open(CarMainteBookUI.class, awaitStarted(CarMainteBookUI.class));
		ExpandableListView list = (ExpandableListView) ui.findViewById(R.id.elistview_mainte_book);
		// Group 1 holds the booking form; its commit button only exists once the expanded child
		// view has been built, hence the wait.
		list.expandGroup(1);
		await(() -> ui.findViewById(R.id.exlistview_book_commit) != null);
		return ui;
	}

	@Test
	public void maintenanceShowsTheReminderBooksADateRecordsADoneServiceAndCalls() throws Exception {
		CarMaintentanceUI reminder = maintenance();
		assertEquals("14800公里", text(reminder, R.id.textView_now_fuel_content));
		assertEquals(View.VISIBLE, reminder.findViewById(R.id.button_have_to_maintan).getVisibility());

		CarMainteBookUI book = book(reminder);
		tap(book, R.id.exlistview_item_edit_0);
		pickDate(1);
		tap(book, R.id.exlistview_book_commit);
		// The booking screen finishes once the booking is saved, and the backend's car then holds
		// one booking.
		await(book::isFinishing);
		assertEquals(1, ((List<?>) b.account("demo").cars.get(0).props.get("bookings")).size());

		tap(reminder, R.id.button_have_to_maintan);
		CarMainteRebookUI done = open(CarMainteRebookUI.class, awaitStarted(CarMainteRebookUI.class));
		type(done, R.id.edit_rebook_mileage, "14800");
		tap(done, R.id.edit_rebook_time);
		// The done service gets a past date.
		pickDate(-1);
		tap(done, R.id.btn_rebook_commit);
		await(done::isFinishing);
		// The reminder screen is not created again, so initData reloads it; the remaining distance
		// is then 14800 + 5000 − 14800 = 5000.
		reminder.initData();
		await(() -> text(reminder, R.id.textView_remaining_fuel_content).equals("5000公里"));

		ExpandableListView list = (ExpandableListView) book.findViewById(R.id.elistview_mainte_book);
		// Group 0's header on the booking screen, still held from before, asks for confirmation
		// and then calls the booking number.
		list.getExpandableListAdapter().getGroupView(0, false, null, list).performClick();
		confirm();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008000001", call.getDataString());
	}

	@Test
	public void aBookingNeedsAFutureDate() throws Exception {
		CarMainteBookUI book = book(maintenance());
		// A commit with no date is refused first, then one with a past date; neither stores a
		// booking.
		tap(book, R.id.exlistview_book_commit);
		assertEquals("时间不能为空", prompt());
		tap(book, R.id.exlistview_item_edit_0);
		pickDate(-1);
		tap(book, R.id.exlistview_book_commit);
		assertEquals("请选择未来的一个时间", prompt());
		assertNull(b.account("demo").cars.get(0).props.get("bookings"));
	}

	private ViolationQueryDetailsUI violations() throws Exception {
		// login returns the main screen, and linear_infopush on it opens the violation query with
		// one car.
		MainUI main = login("demo", "123456");
		tap(main, R.id.linear_infopush);
		ViolationQueryUI ui = open(ViolationQueryUI.class, awaitStarted(ViolationQueryUI.class));
		ListView cars = (ListView) ui.findViewById(R.id.listView_violation_query);
		assertEquals(1, cars.getAdapter().getCount());
		cars.performItemClick(null, 0, 0);
		return open(ViolationQueryDetailsUI.class, awaitStarted(ViolationQueryDetailsUI.class));
	}

	@Test
	public void violationsShowOnePagePerRecordOfThePlate() throws Exception {
		// Two records carry the listed car's plate and one carries another plate; only the first
		// two must show.
		stub("violation", "VehicleNum", "粤A00001", "VioTime", "2024-04-01 10:00", "VioFine", "200", "VioReason", "闯红灯");
		stub("violation", "VehicleNum", "粤A00001", "VioTime", "2024-04-02 11:00", "VioFine", "100", "VioReason", "超速");
		stub("violation", "VehicleNum", "粤B00002", "VioTime", "2024-04-03 12:00", "VioFine", "50");
		ViolationQueryDetailsUI ui = violations();
		ViewPager pager = (ViewPager) ui.findViewById(R.id.viewpager_violation);
		await(() -> pager.getAdapter() != null);
		assertEquals(2, pager.getAdapter().getCount());
		// The count label shows the number of records for the plate, here 2.
		assertEquals("2", text(ui, R.id.textViewViolationTimes));
	}

	@Test
	public void aCarWithoutRecordsShowsNoViolations() throws Exception {
		stub("violation", "VehicleNum", "粤B00002", "VioTime", "2024-04-03 12:00", "VioFine", "50");
		ViolationQueryDetailsUI ui = violations();
		// The empty-state text has no id to look it up by, so the test scans the children of the
		// wait view's parent for it.
		ViewGroup parent = (ViewGroup) ui.findViewById(R.id.waitid_ViolationQueryDetailsUI).getParent();
		await(() -> {
			for (int i = 0; i < parent.getChildCount(); i++) {
				View v = parent.getChildAt(i);
				if (v instanceof TextView && ((TextView) v).getText().toString().equals("无违章记录\n点击重试")) {
					return true;
				}
			}
			return false;
		});
	}
}
