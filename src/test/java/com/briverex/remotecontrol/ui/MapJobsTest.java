/*
 * Robolectric tests cover the map features: the car's position and a route to it, all cars on one
 * map, driving records with search, paging and delete, a replayed history route, and day and
 * period driving statistics. Every asserted total is a sum over the fixes and trips loaded in
 * setUp. Private state such as adapters, map objects, markers and polylines is read through the
 * reflective field helper. Each assertion waits with await first, because the screens load their
 * data asynchronously.
 */
package com.briverex.remotecontrol.ui;

import static com.briverex.remotecontrol.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.adapter.DravingRecordAdapter;
import com.briverex.remotecontrol.operate.PopupSingle;
import com.tools.location.ConvertGps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.Backend;
import backend.Tracks;

@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

	private Backend b;
	private Backend.Car car;

	/** The demo car 1001: four fixes and twelve trips on 2024-05-01, two trips today; a second car in Shanghai. */
	@Before
	public void setUp() throws Exception {
		b = startBackend();
		// The location permissions are granted so that the parking screen can read the simulated
		// GPS position used to find the route.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		car = b.car("1001");
		// Today's date, in the same pattern as the fixed trips, places two trips on the current
		// day for the day statistics.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		StringBuilder trips = new StringBuilder("{points:[{GPSTime:'2024-05-01 08:00:00',Lat:39.90,Lon:116.40,Speed:30,Direct:90},"
				+ "{GPSTime:'2024-05-01 08:10:00',Lat:39.91,Lon:116.41,Speed:40,AlarmType:3},"
				+ "{GPSTime:'2024-05-01 08:20:00',Lat:39.92,Lon:116.42,Speed:20},{GPSTime:'2024-05-01 08:30:00',Lat:39.93,Lon:116.43,Speed:0}],"
				+ "trips:[{BeginGPSTime:'" + today + " 00:10:00',EndGPSTime:'" + today + " 00:40:00',Mileage:12.5,Fuel:1.0},"
				+ "{BeginGPSTime:'" + today + " 00:50:00',EndGPSTime:'" + today + " 01:20:00',Mileage:7.5,Fuel:0.5}");
		// The loop adds twelve trips, one per hour from 8 to 19. Each one covers 10 km, uses 0.8
		// L, lasts 30 minutes and ends with 40 minus the hour of oil left, which runs from 32 down
		// to 21.
		for (int h = 8; h < 20; h++) {
			trips.append(String.format(",{BeginGPSTime:'2024-05-01 %02d:00:00',EndGPSTime:'2024-05-01 %02d:30:00',Mileage:10,Fuel:0.8,"
					+ "SurplusOil:%d,BeginLocation:'天安门',EndLocation:'国贸'}", h, h, 40 - h));
		}
		// Appending the closing brackets ends both the trips array and the JSON object.
		Tracks.load(b, car, trips + "]}");
		Backend.Car other = new Backend.Car();
		other.objectId = b.newId();
		other.carId = b.newId();
		other.info.put("VehicleNum", "沪B00002");
		// An end date far ahead lets the second car pass the service-expiry check, which the
		// expired-service test below shows failing.
		other.info.put("ServerEndTime", "2099-12-31");
		b.account("demo").cars.add(other);
		Tracks.load(b, other, "{points:[{GPSTime:'2024-05-02 09:00:00',Lat:31.24,Lon:121.49,Speed:50,Direct:10}]}");
	}

	/**
	 * Walks from the object's class up through its superclasses and returns the first field with
	 * that name, private or not. The cast to T is unchecked, so a wrong type only fails where the
	 * caller uses the value.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException | IllegalAccessException e) {
				// declared further up
			}
		}
		// Reached only when no class in the chain declares the field, so a renamed field fails the
		// test with its name.
		throw new AssertionError("no field " + name);
	}

	private static String text(Context ui, int id) {
		return ((TextView) ((android.app.Activity) ui).findViewById(id)).getText().toString();
	}

	/** The text of the latest Prompt (a toast with its own view). */
	private static String prompt() {
		// Returns null when no toast has been shown yet. The test relies on this after a refused
		// search, for example.
		View v = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
		// The prompt's custom view is descended through its last child at each level until a
		// TextView is reached.
		while (v instanceof ViewGroup && !(v instanceof TextView)) {
			ViewGroup g = (ViewGroup) v;
			v = g.getChildAt(g.getChildCount() - 1);
		}
		return v == null ? null : ((TextView) v).getText().toString();
	}

	/**
	 * The converter takes longitude first and returns longitude first, so the pair is swapped back
	 * into a LatLng. Expected map positions use this helper because the screens draw GPS fixes
	 * converted this way.
	 */
	private static LatLng gcj(double lat, double lon) {
		double[] lnglat = ConvertGps.fromWgs84ToGcj02(lon, lat);
		return new LatLng(lnglat[1], lnglat[0]);
	}

	/**
	 * CarParkingUI is reached from the main screen's location button, which is the route a user
	 * takes.
	 */
	private CarParkingUI carParking() throws Exception {
		MainUI main = login("demo", "123456");
		tap(main, R.id.linear_car_loc);
		return open(CarParkingUI.class, awaitStarted(CarParkingUI.class));
	}

	/**
	 * Waits for the loading view to be gone, then splits each "yyyy-MM-dd HH:mm" value at its
	 * space into the date field and the time field before searching.
	 */
	private DravingRecordUI search(DravingRecordUI ui, String from, String to) throws InterruptedException {
		await(() -> ui.findViewById(R.id.include_loadView).getVisibility() == View.GONE);
		type(ui, R.id.txt_searches_startDate, from.substring(0, 10));
		type(ui, R.id.txt_searches_startTime, from.substring(11));
		type(ui, R.id.txt_searches_endDate, to.substring(0, 10));
		type(ui, R.id.txt_searches_endtime, to.substring(11));
		tap(ui, R.id.btn_searches_search);
		return ui;
	}

	private static int rows(DravingRecordUI ui) {
		DravingRecordAdapter adapter = field(ui, "adapter");
		// Before the first result arrives the adapter is null, which counts as zero rows.
		return adapter == null ? 0 : adapter.getCount();
	}

	@Test
	public void carParkingShowsThePositionWithItsAddressFindsTheRouteAndSwitchesTheCar() throws Exception {
		CarParkingUI ui = carParking();
		// The address is filled in asynchronously from the car's last fix. In Beijing it contains
		// that city's name.
		await(() -> text(ui, R.id.tv_car_address).contains("北京市"));
		assertEquals("粤A00001", text(ui, R.id.tv_car_num));
		// The info line shows the time of the latest of the four fixes.
		assertEquals("2024-05-01 08:30:00", text(ui, R.id.tv_car_info));
		AMap map = field(ui.fragment, "aMap");

		tap(ui, R.id.zoom_in);
		// One zoom-in tap leaves the camera at zoom level 18.
		assertEquals(18, map.getCameraPosition().zoom, 0.01);
		tap(ui, R.id.parking_location_car);
		// The locate button centers the camera on the car's converted position.
		assertEquals(gcj(39.93, 116.43).latitude, map.getCameraPosition().target.latitude, 1e-6);

		Location me = new Location(LocationManager.GPS_PROVIDER);
		me.setLatitude(39.99);
		me.setLongitude(116.31);
		me.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) ui.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(me);
		// Idling the main looper delivers the simulated fix before the find-car tap reads it.
		shadowOf(Looper.getMainLooper()).idle();
		tap(ui, R.id.buttonFindCar);
		List<Polyline> lines = field(map, "polylines");
		await(() -> !lines.isEmpty());
		List<LatLng> route = lines.get(0).getPoints();
		// The route starts at the simulated position as given and ends at the car's converted
		// position.
		assertEquals(39.99, route.get(0).latitude, 1e-9);
		assertEquals(gcj(39.93, 116.43).latitude, route.get(route.size() - 1).latitude, 1e-9);

		// Right title view 2 opens the car picker, and position 1 is the second car, whose
		// Shanghai fix must show a new plate and address.
		ui.titleBar.getRightView(2).performClick();
		ListView cars = PopupSingle.popupView.findViewById(R.id.listViewFilterPlateNumber);
		cars.performItemClick(null, 1, 1);
		await(() -> text(ui, R.id.tv_car_num).equals("沪B00002") && text(ui, R.id.tv_car_address).contains("上海市"));
	}

	@Test
	public void showAllCarsMarksEachCarWithItsStatus() throws Exception {
		CarParkingUI parking = carParking();
		parking.titleBar.getRightView(1).performClick();
		ShowAllCarUI ui = open(ShowAllCarUI.class, awaitStarted(ShowAllCarUI.class));
		await(() -> field(ui, "listMap") != null && ((List<?>) field(ui, "listMap")).size() == 2);
		List<Marker> markers = field(ui, "listMap");
		// The first car's last fix has speed 0 and shows the engine-off status. The second car's
		// fix at 50 km/h shows as driving.
		assertTrue(markers.get(0).getTitle(), markers.get(0).getTitle().startsWith("粤A00001  0km/h   (熄火)"));
		assertTrue(markers.get(1).getTitle(), markers.get(1).getTitle().startsWith("沪B00002  50km/h   (行驶)"));
	}

	@Test
	public void drivingRecordsFindTripsShowATrackAndDeleteATrip() throws Exception {
		tap(carParking(), R.id.buttonHistoryTrack);
		// The range from 08:00 to 09:59 matches only the trips that begin at 08:00 and 09:00.
		DravingRecordUI ui = search(open(DravingRecordUI.class, awaitStarted(DravingRecordUI.class)), "2024-05-01 08:00", "2024-05-01 09:59");
		await(() -> rows(ui) == 2);
		assertEquals("20km", text(ui, R.id.textView_total_meleage_content));
		// Two trips use 1.6 L over 20 km, and 1.6 / 20 × 100 gives the 8 L average.
		assertEquals("8L", text(ui, R.id.textView_avgecon_content));

		ListView list = ui.findViewById(R.id.listView_draving_record);
		list.performItemClick(null, 0, 0);
		Intent track = awaitStarted(DravingRecordMapUI.class);
		// Tapping the first row starts the track screen with that trip's begin time as
		// "starttime".
		assertEquals("2024-05-01 08:00:00", track.getStringExtra("starttime"));
		DravingRecordMapUI map = open(DravingRecordMapUI.class, track);
		List<Polyline> lines = field(field(map, "aMap"), "polylines");
		await(() -> !lines.isEmpty());
		// The trip runs from 08:00 to 08:30, so all four fixes fall inside it and are drawn as
		// converted points in their time order.
		assertEquals(java.util.Arrays.asList(gcj(39.90, 116.40), gcj(39.91, 116.41), gcj(39.92, 116.42), gcj(39.93, 116.43)),
				lines.get(0).getPoints());

		// The long-click listener is called directly, and the confirm button of the dialog it
		// shows is then pressed.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> rows(ui) == 1);
		// The backend's trip list falls from fourteen to thirteen, so the delete reached the
		// server as well as the list.
		assertEquals(13, ((List<?>) car.props.get("track.trips")).size());
	}

	@Test
	public void historyRouteMovesTheCarAlongTheTrackInOrder() throws Exception {
		login("demo", "123456");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HistoryRouteUI.class);
		i.putExtra("starttime", "2024-05-01 08:00:00");
		// The range from 08:00 to 08:20 covers three fixes. The replay ends with the "结束。" toast.
		i.putExtra("endtime", "2024-05-01 08:20:00");
		HistoryRouteUI ui = open(HistoryRouteUI.class, i);
		await(() -> "结束。".equals(ShadowToast.getTextOfLatestToast()));
		Marker car = field(ui, "carMarker");
		assertEquals(gcj(39.92, 116.42), car.getPosition());
		List<Polyline> lines = field(field(ui, "aMap"), "polylines");
		// The car marker stops on the third fix, and the newest polyline starts at the second fix,
		// so the segments are drawn in time order.
		assertEquals(gcj(39.91, 116.41), lines.get(lines.size() - 1).getPoints().get(0));
	}

	@Test
	public void drivingStatisticsShowTheDayFigures() throws Exception {
		login("demo", "123456");
		CarTravelUI ui = open(CarTravelUI.class);
		// Only today's two trips count for the day figures.
		await(() -> text(ui, R.id.textView_the_draving_num).equals("2次"));
		assertEquals("20", text(ui, R.id.textView_day_mileage));
		// The day mileage is 12.5 + 7.5 = 20. The total mileage is 12 × 10 + 20 = 140 over all
		// fourteen trips.
		assertEquals("140", text(ui, R.id.textView_total_mileage));
		assertEquals("0.5", text(ui, R.id.textView_the_resule_oil));
		// Today's two trips last 30 minutes each, which adds up to one hour.
		assertEquals("0天1小时0分", text(ui, R.id.textView_day_draving_time));
		// All fuel is 1.0 + 0.5 + 12 × 0.8 = 11.1 L, and 11.1 / 140 × 100 ≈ 7.93 L per 100 km.
		assertEquals("7.93", text(ui, R.id.textView_avg_oil));
		ui.titleBar.getRightView(1).performClick();
		awaitStarted(VehicleHistoryUI.class);
	}

	@Test
	public void drivingStatisticsShowThePeriodFigures() throws Exception {
		login("demo", "123456");
		VehicleHistoryUI history = open(VehicleHistoryUI.class);
		// The screen's initial query must finish before the fields are typed, so the search is the
		// next task to run.
		await(() -> history.mHistoryTaskManager != null && history.mHistoryTaskManager.getStatus() == AsyncTask.Status.FINISHED);
		type(history, R.id.txt_searches_startDate, "2024-05-01");
		type(history, R.id.txt_searches_startTime, "00:00");
		type(history, R.id.txt_searches_endDate, "2024-05-01");
		type(history, R.id.txt_searches_endtime, "12:00");
		tap(history, R.id.btn_searches_search);
		// Trips beginning at 8, 9, 10, 11 and 12 match, because a trip beginning exactly at the
		// 12:00 end is included. That gives 5 × 10 = 50 km, 5 × 0.8 = 4.0 L and 5 × 30 = 150
		// minutes.
		await(() -> text(history, R.id.textView_mileage_content).equals("50公里"));
		assertEquals("4.0", text(history, R.id.textView_use_oil_content));
		assertEquals("150", text(history, R.id.textView_travle_time_content));
		// The oil left is read from the last matched trip, the one at 12:00, which ends with 40 −
		// 12 = 28.
		assertEquals("28", text(history, R.id.tv_surplus_oil));
	}

	/** A period the server answers without data, after one with data, empties the list. */
	@Test
	public void aPeriodWithoutDataAfterOneWithDataEmptiesTheList() throws Exception {
		login("demo", "123456");
		VehicleHistoryUI history = open(VehicleHistoryUI.class);
		ListView list = history.findViewById(R.id.listview_alarm);
		await(() -> list.getCount() > 0);
		// From here on the backend answers this query with result 1 and an empty list.
		b.on("historydraving", "GetTirpInfoNew", q -> Backend.answer(1, "", new ArrayList<Object>()));
		tap(history, R.id.btn_searches_search);
		await(() -> history.mHistoryTaskManager.getStatus() == AsyncTask.Status.FINISHED);
		// The list is updated on the main thread after the task finishes, so the looper is idled
		// before the count is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getCount());
	}

	@Test
	public void recordsComeInPagesOfTenAndALaterPageRowCanBeDeleted() throws Exception {
		login("demo", "123456");
		DravingRecordUI ui = search(open(DravingRecordUI.class), "2024-05-01 00:00", "2024-05-01 23:59");
		// Twelve trips fall on that day. The first page shows ten of them and leaves the load-more
		// view visible.
		await(() -> rows(ui) == 10);
		View more = field(ui, "loadMoreView");
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		await(() -> rows(ui) == 12);
		// Once all twelve rows are loaded, the load-more view is hidden.
		assertEquals(View.GONE, more.getVisibility());

		ListView list = ui.findViewById(R.id.listView_draving_record);
		// Position 11 came in with the second page, which shows that rows loaded later can also be
		// deleted.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 11, 11);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> rows(ui) == 11);
	}

	/** More rows keep the searched range though the dates were edited since; a long press only asks to delete. */
	@Test
	public void moreRowsKeepTheSearchedRangeAndALongPressOnlyAsksToDelete() throws Exception {
		login("demo", "123456");
		DravingRecordUI ui = search(open(DravingRecordUI.class), "2024-05-01 00:00", "2024-05-01 23:59");
		await(() -> rows(ui) == 10);
		// Moving the end date to today would add today's two trips if it were used, giving
		// fourteen rows. The next page must still use the range that was searched.
		type(ui, R.id.txt_searches_endDate, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		((View) field(ui, "loadMoreView")).performClick();
		await(() -> rows(ui) > 10);
		assertEquals(12, rows(ui));
		DravingRecordAdapter adapter = field(ui, "adapter");
		// Row 11 is the 19:00 trip, the last trip on the searched day.
		assertEquals("2024-05-01 19:00:00", adapter.getDravingRecordInfos().get(11).getBeginGPSTime());

		ListView list = ui.findViewById(R.id.listView_draving_record);
		// The listener returns true, which consumes the long press, and it only raises the confirm
		// dialog without deleting anything.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 11, 11));
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theDateRangeIsCheckedAndFiltersTheTrips() throws Exception {
		login("demo", "123456");
		DravingRecordUI ui = search(open(DravingRecordUI.class), "2024-05-02 00:00", "2024-05-01 23:59");
		// The start is a day after the end, so the search is refused with a prompt.
		assertEquals("开始时间不能晚于结束时间", prompt());
		search(ui, "2024-05-01 10:00", "2024-05-01 12:00");
		await(() -> rows(ui) == 3);
		DravingRecordAdapter adapter = field(ui, "adapter");
		// The range from 10:00 to 12:00 matches the trips at 10, 11 and 12. The third begins
		// exactly at the end time, so the end bound is inclusive.
		assertEquals("2024-05-01 12:00:00", adapter.getDravingRecordInfos().get(2).getBeginGPSTime());
	}

	@Test
	public void anExpiredServiceRefusesTheLocationAndTheRecords() throws Exception {
		// An end date in the past marks the car's service as expired before the screens load.
		car.info.put("ServerEndTime", "2000-01-01");
		CarParkingUI ui = carParking();
		String fail = ui.getString(R.string.get_data_fail);
		await(() -> text(ui, R.id.tv_car_address).equals(fail));
		assertEquals("", text(ui, R.id.tv_car_num));

		tap(ui, R.id.buttonHistoryTrack);
		DravingRecordUI records = open(DravingRecordUI.class, awaitStarted(DravingRecordUI.class));
		assertEquals("车辆服务已过期，请及时续费", prompt());
		// The records screen prompts about the expired service and hides its content.
		assertEquals(View.GONE, records.findViewById(R.id.relativeLayout_content).getVisibility());
	}
}
