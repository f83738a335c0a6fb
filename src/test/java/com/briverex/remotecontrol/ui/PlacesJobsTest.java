/*
 * Tests the nearby-places list and the flow that sends a position. setUp starts the backend,
 * clears NavigationFgm.isActivate and places the device with here; individual tests move it again.
 * sendPosition reaches the send screen through the main screen's go-where dialog, sendBySms passes
 * through the send-type screen and returns the SMS body, and link builds the body the test
 * expects. The SMS tests cover a point picked on a map, the device's own position and the car's
 * last track point after conversion from WGS-84 to GCJ-02.
 */
package com.briverex.remotecontrol.ui;

import static com.briverex.remotecontrol.Jobs.*;
import static com.briverex.remotecontrol.ui.NavigationJobTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.briverex.remotecontrol.R;
import com.tools.amap.AMapLocationExt;
import com.tools.location.ConvertGps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import backend.Tracks;

@RunWith(RobolectricTestRunner.class)
public class PlacesJobsTest {

	@Before
	public void setUp() throws Exception {
		startBackend();
		// The flag is static, so it is reset here so that no earlier test's navigation state
		// carries into this one.
		NavigationFgm.isActivate = false;
		here(39.908722, 116.397499);
	}

	/** The locator is app-wide; the next test's app needs its own LocationManager. */
	@After
	public void tearDown() {
		AMapLocationExt.getIntance().destory();
	}

	@Test
	public void nearbyPetrolStationsAreListedAndOneStartsNavigation() throws Exception {
		here(39.92, 116.45);
		NearbyUI nearby = open(NearbyUI.class);
		await(() -> nearby.findViewById(R.id.linear_poi_2) != null);
		tap(nearby, R.id.linear_poi_2);
		ListView list = (ListView) nearby.findViewById(R.id.nearby_list);
		await(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		// The distance in the row follows from the position set by here at the start of the test;
		// a different position changes the expected text.
		assertEquals("三里屯加油站\t距离：1.57公里", text(row, R.id.ItemName));
		row.findViewById(R.id.btn_poi_listitem_map).performClick();
		Intent toNavi = awaitStarted(NavigationUI.class);
		assertEquals("三里屯加油站", ((com.tools.map.Poi) toNavi.getParcelableExtra(NavigationFgm.Extra_Key_Poi)).getTitle());
	}

	/** Logs in and opens the send-position screen from the main screen's "go where" dialog. */
	private static SendPositionUI sendPosition() throws Exception {
		MainUI main = login("demo", "123456");
		GoWhereDialogFgm d = new GoWhereDialogFgm();
		d.show(main.getSupportFragmentManager(), "GoWhereDialogF");
		await(() -> d.getView() != null);
		d.getView().findViewById(R.id.btn_new_info).performClick();
		SendPositionUI send = open(SendPositionUI.class, awaitStarted(SendPositionUI.class));
		await(() -> send.findViewById(R.id.btn_choicePosition) != null);
		return send;
	}

	/** Sends the chosen position by SMS and returns the text handed to the SMS composer. */
	private static String sendBySms(SendPositionUI send) throws Exception {
		tap(send, R.id.send_request);
		SendTypeUI type = open(SendTypeUI.class, awaitStarted(SendTypeUI.class));
		tap(type, R.id.btn_sms_send);
		await(() -> {
			// peek leaves the intent queued, so the getNextStartedActivity call below returns that
			// same SMS intent.
			Intent sms = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return sms != null && Intent.ACTION_SENDTO.equals(sms.getAction());
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("sms_body");
	}

	private static String link(double lat, double lng) {
		return "http://127.0.0.1:" + backend.getPort() + "/position/" + lat + "," + lng;
	}

	@Test
	public void aPickedPointMyPositionAndTheCarsAreSentBySms() throws Exception {
		here(39.95, 116.35);
		// Car 1001 gets a single track point in WGS-84, which becomes the car's position sent
		// further down.
		Tracks.load(backend, backend.car("1001"), "{points:[{GPSTime:'2024-05-01 08:30:00',Lat:39.93,Lon:116.43}]}");
		SendPositionUI send = sendPosition();
		tap(send, R.id.btn_choicePosition);
		Intent toPick = awaitStarted(NaviPickPointUI.class);
		NaviPickPointUI pick = open(NaviPickPointUI.class, toPick);
		pick.onMapLongClick(new LatLng(39.916345, 116.397026));
		// The marker field of the pick screen is read by reflection, so the test can wait for its
		// info window and build that window's contents.
		Field f = NaviPickPointUI.class.getDeclaredField("marker");
		f.setAccessible(true);
		Marker marker = (Marker) f.get(pick);
		await(marker::isInfoWindowShown);
		ViewGroup info = (ViewGroup) ((ViewGroup) pick.getInfoContents(marker)).getChildAt(0);
		// The third child of the info window's first group chooses the point, so this line depends
		// on the layout of the info window.
		info.getChildAt(2).performClick();
		// The pick screen's result code and intent are handed back to the send screen by hand
		// through receiveResult.
		shadowOf(send).receiveResult(toPick, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		assertEquals(link(39.916345, 116.397026), sendBySms(send));

		tap(send, R.id.btn_myPosition);
		assertEquals(link(39.95, 116.35), sendBySms(send));
		tap(send, R.id.btn_carPosition);
		await(() -> send.findViewById(R.id.icon_carPosition).getVisibility() == View.VISIBLE);
		// The call takes longitude first and returns {longitude, latitude}, which is why link
		// receives car[1] and then car[0].
		double[] car = ConvertGps.fromWgs84ToGcj02(116.43, 39.93);
		assertEquals(link(car[1], car[0]), sendBySms(send));
	}

	/** A pick left without a point shows no choice and sends nothing. */
	@Test
	public void aCancelledPickSendsNoStalePosition() throws Exception {
		SendPositionUI send = sendPosition();
		tap(send, R.id.btn_myPosition);
		assertEquals(View.VISIBLE, send.findViewById(R.id.icon_myPosion).getVisibility());
		tap(send, R.id.btn_choicePosition);
		Intent toPick = awaitStarted(NaviPickPointUI.class);
		// A cancelled pick with no data must also clear the earlier my-position choice.
		shadowOf(send).receiveResult(toPick, Activity.RESULT_CANCELED, null);
		tap(send, R.id.send_request);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		// Either no activity starts or the one that starts is not SendTypeUI; in both cases no
		// position goes out.
		assertTrue(next == null || !SendTypeUI.class.getName().equals(next.getComponent().getClassName()));
	}

	/** A double tap on SMS sends the position once. */
	@Test
	public void aDoubleTapOnSmsSendsThePositionOnce() throws Exception {
		SendPositionUI send = sendPosition();
		tap(send, R.id.btn_myPosition);
		tap(send, R.id.send_request);
		SendTypeUI type = open(SendTypeUI.class, awaitStarted(SendTypeUI.class));
		tap(type, R.id.btn_sms_send);
		tap(type, R.id.btn_sms_send);
		await(type::isFinishing);
		int sms = 0;
		// Drains every started activity and counts only the SENDTO intents, so a second SMS
		// composer would show up as a count of 2.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			sms += Intent.ACTION_SENDTO.equals(i.getAction()) ? 1 : 0;
		}
		assertEquals(1, sms);
	}
}
