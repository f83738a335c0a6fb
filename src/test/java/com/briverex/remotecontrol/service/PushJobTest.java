/*
 * Runs the alarm push path end to end against the backend package's servers. A login starts
 * PushService, which comes online at a PushServer on a free port; a stubbed alarm then shows up as
 * a notification, is acknowledged and is listed in PushInfoUI. The tests also switch one alarm
 * type off in PushSwitchUI and clear the list for one account only. setUp gives each test a fresh
 * backend, push server and running service, and tearDown destroys the service before stopping the
 * server.
 */
package com.briverex.remotecontrol.service;

import static com.briverex.remotecontrol.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.ui.LauncherGuideUI;
import com.briverex.remotecontrol.ui.PushInfoUI;
import com.briverex.remotecontrol.ui.PushSwitchUI;
import com.tools.sqlite.SQLiteSingle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.List;

import backend.Backend;
import backend.Messages;
import backend.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

	private PushServer push;
	private Backend.Car car;
	private ServiceController<PushService> service;

	@Before
	public void setUp() throws Exception {
		Backend b = startBackend();
		// Port 0 lets the server take a free port, and push.port is set to it before login so the
		// service started next connects there.
		push = new PushServer(0).start();
		System.setProperty("push.port", String.valueOf(push.getPort()));
		Backend.Account a = new Backend.Account();
		a.name = "bob";
		a.password = "secret";
		car = new Backend.Car();
		car.objectId = b.newId();
		car.carId = b.newId();
		car.info.put("VehicleNum", "粤B12345");
		a.cars.add(car);
		b.accounts.put(a.name, a);

		login("bob", "secret");
		// Under Robolectric the login only records the service start, so the intent is taken from
		// the app's started services and run by hand with create and startCommand.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PushService.Action, started.getAction());
		service = Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
		await(() -> push.online().containsKey("bob"));
	}

	@After
	public void tearDown() throws Exception {
		service.destroy();
		push.stop();
	}

	/**
	 * Every notification posted so far, read through the shadow of the system NotificationManager.
	 */
	private List<Notification> notifications() {
		NotificationManager m = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(m).getAllNotifications();
	}

	@Test
	public void anAlarmIsPushedAckedShownAndListed() throws Exception {
		stub("alarm", "ObjectID", String.valueOf(car.objectId), "AlarmType", "23", "AlarmContent", "震动", "AlarmTime", "2099/01/01 07:00:00");
		// The notification title is the alarm content followed by a fixed word, as the type 21
		// case below shows too.
		await(() -> notifications().size() == 1);
		Notification n = notifications().get(0);
		assertEquals("震动报警", shadowOf(n).getContentTitle().toString());
		// A tap on the notification opens LauncherGuideUI, with the screen to go on to passed in
		// the extra cls.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(LauncherGuideUI.class.getName(), tap.getComponent().getClassName());
		assertEquals(PushInfoUI.class.getCanonicalName(), tap.getStringExtra("cls"));
		// An empty unacked collection on the server shows the phone acknowledged the alarm.
		await(() -> push.unacked.isEmpty());

		PushInfoUI ui = open(PushInfoUI.class);
		ListView list = (ListView) ui.findViewById(R.id.listViewInfoManager);
		await(() -> list.getAdapter().getCount() == 1);
		// The row shows the content with the car's plate in brackets, the plate set in setUp.
		assertTrue(list.getAdapter().getItem(0).toString().contains("震动 [粤B12345]"));

		// A long press on the row asks to delete it.
		await(() -> list.getChildCount() == 1);
		// The listener is called directly with the first visible row, so that row must be laid out
		// first, hence the wait on getChildCount.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> list.getAdapter().getCount() == 0);

		// Opened again, it fetches only what came after the newest alarm it had: the deleted one stays gone.
		stub("alarm", "ObjectID", String.valueOf(car.objectId), "AlarmType", "21", "AlarmContent", "欠压", "AlarmTime", "2099/01/01 08:00:00");
		ListView again = (ListView) open(PushInfoUI.class).findViewById(R.id.listViewInfoManager);
		// The adapter can still be null right after the screen opens, so the wait checks it before
		// counting.
		await(() -> again.getAdapter() != null && again.getAdapter().getCount() > 0);
		assertEquals(1, again.getAdapter().getCount());
		assertTrue(again.getAdapter().getItem(0).toString().contains("欠压"));
	}

	@Test
	public void anAlarmWhosePushIsSwitchedOffIsNotPushed() throws Exception {
		PushSwitchUI ui = open(PushSwitchUI.class);
		ListView list = (ListView) ui.findViewById(R.id.listview_push_switch);
		// At least two rows must be laid out, because the box clicked next sits in row 1; that
		// click turns type 23 off on the server, as the next wait checks.
		await(() -> list.getChildCount() > 1);
		((CheckBox) list.getChildAt(1).findViewById(R.id.cb_push_switch_value)).performClick();
		await(() -> Boolean.FALSE.equals(Messages.switches(backend.account("bob")).get(23)));

		// The reply to this stub says the push is off, and no notification is made for it.
		assertTrue(stub("alarm", "ObjectID", String.valueOf(car.objectId), "AlarmType", "23", "AlarmContent", "震动").contains("推送已关闭"));
		stub("alarm", "ObjectID", String.valueOf(car.objectId), "AlarmType", "21", "AlarmContent", "欠压");
		// The type 21 alarm still goes out, and being the only notification shows the type 23 one
		// never did.
		await(() -> notifications().size() == 1);
		assertEquals("欠压报警", shadowOf(notifications().get(0)).getContentTitle().toString());
	}

	/** Clearing the list removes the signed-in account's alarms only. */
	@Test
	public void clearingTheListKeepsOtherAccountsAlarms() throws Exception {
		// A row for another account, put straight into the local alarm table; it must outlast the
		// clear below.
		SQLiteSingle.getInstance().execSQL("insert into alarm (AlarmType,AlarmID,ObjectId,AlarmTime,AlarmContent,Speed,VehicleNum,userName) values('23','9','9','2099-01-01 06:00:00','x','0','粤B00000','alice')");
		stub("alarm", "ObjectID", String.valueOf(car.objectId), "AlarmType", "23", "AlarmContent", "震动", "AlarmTime", "2099/01/01 07:00:00");
		await(() -> push.unacked.isEmpty());
		PushInfoUI ui = open(PushInfoUI.class);
		ListView list = (ListView) ui.findViewById(R.id.listViewInfoManager);
		await(() -> list.getAdapter().getCount() == 1);
		// showDialogClearData is reached by reflection, with access checks turned off, instead of
		// through the screen's menu.
		Method m = PushInfoUI.class.getDeclaredMethod("showDialogClearData");
		m.setAccessible(true);
		m.invoke(ui);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> list.getAdapter().getCount() == 0);
		// Only the other account's row is left, counted with a where clause on userName.
		assertEquals(1, SQLiteSingle.getInstance().getRowCount("alarm", "userName = 'alice'"));
	}
}
