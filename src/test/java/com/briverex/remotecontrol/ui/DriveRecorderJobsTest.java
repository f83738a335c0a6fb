/*
 * Robolectric tests of the drive recorder reached from the settings screen: recording, the media
 * list, playback, battery stops and recorder settings. setUp fakes the device, with mounted
 * storage and its block counts, a camera with two camcorder profiles and GPS enabled, then logs in
 * as demo and opens SettingUI. Robolectric records service starts and stops without running them,
 * so runServices builds, starts and destroys the services from the intents the app sent. pass
 * advances the main looper and the real clock together while feeding one GPS fix each second.
 * Results are read back as SQLiteSingle rows of VideoRecordInfo and VideoRecordLocationInfo.
 */
package com.briverex.remotecontrol.ui;

import static com.briverex.remotecontrol.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.BatteryManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.autonavi.cvc.lib.tts.TTS;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.operate.VideoSetInfoOperate;
import com.briverex.remotecontrol.service.VideoService;
import com.briverex.remotecontrol.sqlite.bean.VideoRecordInfo;
import com.briverex.remotecontrol.sqlite.bean.VideoRecordLocationInfo;
import com.briverex.remotecontrol.video.MediaControl;
import com.tools.service.TTSService;
import com.tools.sqlite.SQLiteSingle;
import com.tools.video.VideoRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The drive recorder from the settings screen: record, its settings, the media list, playback. */
@RunWith(RobolectricTestRunner.class)
public class DriveRecorderJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Live service controllers keyed by intent action; runServices treats the action as the
	 * service's class name.
	 */
	private final Map<String, ServiceController<?>> services = new HashMap<>();
	private SettingUI settings;

	/** The device: a mounted card with 2 GB free, a back camera with 720p and 480p, GPS on. */
	@Before
	public void setUp() throws Exception {
		startBackend();
		File card = Environment.getExternalStorageDirectory();
		ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_MOUNTED);
		// ShadowStatFs counts 4096-byte blocks, so 1 << 19 available blocks give 2 GiB free out of
		// 4 GiB.
		ShadowStatFs.registerStats(card, 1 << 20, 1 << 19, 1 << 19);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		for (int q : new int[] {CamcorderProfile.QUALITY_720P, CamcorderProfile.QUALITY_480P}) {
			// Both profiles use the same figures and differ only in the q passed last and in the
			// quality key they are added under.
			ShadowCamcorderProfile.addProfile(0, q, ShadowCamcorderProfile.createProfile(30, 2, 2, 2000000, 30, 1280, 720, 3, 96000, 1, 44100, q));
		}
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// login returns the main screen, and linear_car_more on it leads to SettingUI.
		tap(login("demo", "123456"), R.id.linear_car_more);
		settings = open(SettingUI.class, awaitStarted(SettingUI.class));
	}

	/** Opens the screen a row of the settings screen leads to. */
	private <T extends Activity> T row(int id, Class<T> cls) throws Exception {
		tap(settings, id);
		// Each screen is made visible before the test uses it.
		return shown(open(cls, awaitStarted(cls)));
	}

	/** Under Robolectric an activity's window stays hidden (and its Chronometer stopped) until told. */
	private static <T extends Activity> T shown(T ui) {
		// dispatchAppVisibility is hidden, so it is called through reflection.
		ReflectionHelpers.callInstanceMethod(ui.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
				ReflectionHelpers.ClassParameter.from(boolean.class, true));
		return ui;
	}

	/** Runs the services the app started or stopped since the last call, as the system would. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private void runServices() throws Exception {
		// Stops are handled first, so a service that was stopped and then started again ends up
		// with a new controller.
		for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
			ServiceController<?> c = services.remove(i.getAction());
			if (c != null) {
				c.destroy();
			}
		}
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			ServiceController c = services.get(i.getAction());
			if (c == null) {
				// The first start of an action builds and creates the service from its intent;
				// later starts reuse that controller and only deliver the new intent.
				services.put(i.getAction(), c = Robolectric.buildService((Class<? extends Service>) Class.forName(i.getAction()), i).create());
			}
			c.withIntent(i).startCommand(0, 1);
		}
	}

	/** Lets seconds pass on both clocks, the GPS giving a fix at 10 m/s each second. */
	private void pass(int seconds) throws InterruptedException {
		for (int i = 0; i < seconds; i++) {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(22.54);
			fix.setLongitude(114.05);
			// 10 m/s is 36 km/h, which is the "36.0" speed the tests expect.
			fix.setSpeed(10);
			fix.setTime(System.currentTimeMillis());
			shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
			// The looper moves one second of fake time and the thread sleeps one real second, so
			// code reading either clock sees the second pass.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(1000);
		}
	}

	private static String text(Activity ui, int id) {
		return text(ui.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void tapIn(View v, int id) {
		v.findViewById(id).performClick();
	}

	/** Taps an item of the single-choice dialog on screen. */
	private static void choose(int item) {
		// A single-choice dialog's view is its ListView of items.
		ListView list = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		list.performItemClick(null, item, item);
	}

	/** Records as record does, then stops and goes back to the settings screen. */
	private String recorded(int seconds, int bytes) throws Exception {
		MediaRecorderUI ui = record(seconds, bytes);
		// Read before stopping, from the static controlTime, because stopping may move it to the
		// next segment.
		String name = MediaRecorderUI.controlTime.getFileName();
		await(() -> ui.findViewById(R.id.btn_begin_stop).isEnabled());
		tap(ui, R.id.btn_begin_stop);
		// For 3 seconds this is "00:03"; the wait ends once the location row for the last second
		// exists.
		String end = String.format("00:%02d", seconds);
		await(() -> at(end) != null);
		// Runs the service starts and stops that stopping the recording set off.
		runServices();
		ui.finish();
		return name;
	}

	/** Records for some seconds at 10 m/s; the device's recorder writes bytes into the file. */
	private MediaRecorderUI record(int seconds, int bytes) throws Exception {
		MediaRecorderUI ui = row(R.id.relative_recorder, MediaRecorderUI.class);
		tap(ui, R.id.btn_begin_stop);
		await(() -> VideoRecorder.isRecording);
		runServices();
		pass(seconds);
		// Sets the file's length so the stored size equals bytes; for example, 3 << 20 gives
		// 3,145,728 bytes.
		try (RandomAccessFile f = new RandomAccessFile(new File(MediaControl.getSavePath(), MediaRecorderUI.controlTime.getFileName()), "rw")) {
			f.setLength(bytes);
		}
		return ui;
	}

	private static <T> List<T> rows(Class<T> cls) {
		// The database may have been closed by the app, so it is opened again before the query.
		if (!SQLiteSingle.getInstance().isOpen()) {
			SQLiteSingle.getInstance().open();
		}
		return SQLiteSingle.getInstance().queryAll(cls);
	}

	/** The place kept for a second of the recording. */
	private static VideoRecordLocationInfo at(String progress) {
		for (VideoRecordLocationInfo l : rows(VideoRecordLocationInfo.class)) {
			if (progress.equals(l.getPlayProgress())) {
				return l;
			}
		}
		return null;
	}

	@Test
	public void recordKeepsTheFileAndEachSecondsPlaceAndSpeed() throws Exception {
		String name = recorded(3, 3 << 20);
		assertFalse(VideoRecorder.isRecording);
		// The speech service must not be left running after a normal stop.
		assertFalse(services.containsKey(TTSService.Action));

		List<VideoRecordInfo> videos = rows(VideoRecordInfo.class);
		assertEquals(1, videos.size());
		assertEquals(name, videos.get(0).getFileName());
		assertEquals(3 << 20, videos.get(0).getSize());
		assertEquals("3", videos.get(0).getDuration());
		VideoRecordLocationInfo last = at("00:03");
		assertEquals("36.0", last.getSpeed());
		assertEquals("22.54", last.getLatitude());
	}

	@Test
	public void theMediaListShowsSizesAndTotalsAndDeletes() throws Exception {
		// 3 << 19 bytes is 1.5 MiB, shown as "1.5" in the total and in the row, with a duration of
		// 0:02.
		String name = recorded(2, 3 << 19);
		File file = new File(MediaControl.getSavePath(), name);
		MediaManagerUI ui = row(R.id.relative_media_manager, MediaManagerUI.class);
		await(() -> "1".equals(text(ui, R.id.tv_video_count)));
		assertEquals("1.5", text(ui, R.id.tv_video_total_memory));
		ListView list = ui.findViewById(R.id.listview_video);
		View item = list.getAdapter().getView(0, null, list);
		assertEquals(" 大小:1.5MB ", text(item, R.id.textView_record_file));
		assertEquals("时长:0:02", text(item, R.id.textView_record_time));

		tapIn(item, R.id.button_recover);
		// The recover button asks for confirmation; confirming deletes both the file and its row.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "0".equals(text(ui, R.id.tv_video_count)));
		assertFalse(file.exists());
		assertTrue(rows(VideoRecordInfo.class).isEmpty());
	}

	@Test
	public void playbackShowsTheDatePlaceAndSpeedOfEachSecond() throws Exception {
		String name = recorded(4, 1 << 20);
		MediaManagerUI list = row(R.id.relative_media_manager, MediaManagerUI.class);
		await(() -> "1".equals(text(list, R.id.tv_video_count)));
		ListView lv = list.findViewById(R.id.listview_video);
		tapIn(lv.getAdapter().getView(0, null, lv), R.id.image_video_thumbnail);
		VideoPlayerUI ui = shown(open(VideoPlayerUI.class, awaitStarted(VideoPlayerUI.class)));
		VideoView video = ui.findViewById(R.id.videoview);
		assertEquals(new File(MediaControl.getSavePath(), name).getPath(), shadowOf(video).getVideoPath());
		// the device's player has read the file
		shadowOf(video).setDuration(4000);
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		// controlView is a private field and is read through reflection.
		View controls = ReflectionHelpers.getField(ui, "controlView");
		// Stepping forward and passing a second brings playback to the place kept for "00:04".
		tapIn(controls, R.id.btn_stepforward);
		pass(1);
		assertEquals("速度:36.0km/h", text(ui, R.id.tv_speed));
		// The GPS label gives longitude first, then latitude.
		assertEquals("gps:114.05,22.54", text(ui, R.id.tv_gps));
		assertEquals(at("00:04").getTime(), text(ui, R.id.tv_date));
	}

	/**
	 * The battery reports its state while recording; the recording stops, kept, with the warning shown and spoken,
	 * and the screen does not wait for the speech.
	 */
	private void stopsWith(Intent battery, String warning) throws Exception {
		MediaRecorderUI ui = record(2, 1 << 20);
		// With a scale of 100 the level reads as a percent. Android gives the temperature in
		// tenths of a degree Celsius, so 300 is 30.0 °C and 520 is 52.0 °C.
		app.sendBroadcast(battery.setAction(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_SCALE, 100));
		long start = System.currentTimeMillis();
		await(ui::isFinishing);
		// The screen must finish within 5 seconds instead of waiting for the speech to end.
		assertTrue(System.currentTimeMillis() - start < 5000);
		assertFalse(VideoRecorder.isRecording);
		assertEquals(1, rows(VideoRecordInfo.class).size());
		assertTrue(prompted(warning));
		TextToSpeech speaker = ReflectionHelpers.getStaticField(TTS.class, "speaker");
		await(() -> warning.equals(shadowOf(speaker).getLastSpokenText()));
		// For up to 20 seconds, runs services every 100 ms until the speech service has stopped.
		for (long end = start + 20000; services.containsKey(TTSService.Action) && System.currentTimeMillis() < end; Thread.sleep(100)) {
			runServices();
		}
		assertFalse(services.containsKey(TTSService.Action));
	}

	@Test
	public void lowBatteryStopsTheRecordingWithASpokenWarning() throws Exception {
		// 8% charge at a normal 30.0 °C triggers the low-battery stop.
		stopsWith(new Intent().putExtra(BatteryManager.EXTRA_LEVEL, 8).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300), "电池电量不足，停止录制。");
	}

	@Test
	public void heatStopsTheRecordingWithASpokenWarning() throws Exception {
		// 80% charge at 52.0 °C triggers the heat stop.
		stopsWith(new Intent().putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_TEMPERATURE, 520), "电池过热，为了安全起见，停止录制。");
	}

	@Test
	public void settingsAreKeptAndTheStatusBarShowsTheRecorder() throws Exception {
		SetDriveRecordUI ui = row(R.id.relative_recorder_set, SetDriveRecordUI.class);
		tap(ui, R.id.checkBox_isRecordSound);
		tap(ui, R.id.checkBox_power);
		tap(ui, R.id.relative_isStatusBar);
		tap(ui, R.id.relative_record_time);
		// Record-time item 2 is shown afterwards as "1.5小时".
		choose(2);
		tap(ui, R.id.relative_record_profile);
		// Profile item 1 is the 480p entry.
		choose(1);
		runServices();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Turning on the status-bar option started VideoService, whose notification carries the
		// recorder's ticker text.
		assertEquals("行车记录仪", shadowOf(nm).getAllNotifications().get(0).tickerText);
		services.remove(VideoService.Action).destroy();
		// Once VideoService is destroyed, no receiver for the SetDriveRecordUI action is left
		// registered.
		assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(r -> r.intentFilter.hasAction(SetDriveRecordUI.class.getName())));

		ui.finish();
		// The reopened screen must show the settings that were kept.
		SetDriveRecordUI again = row(R.id.relative_recorder_set, SetDriveRecordUI.class);
		assertFalse(((CheckBox) again.findViewById(R.id.checkBox_isRecordSound)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.checkBox_power)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.checkBox_isStatusBar)).isChecked());
		assertEquals("1.5小时", text(again, R.id.tv_record_time));
		assertEquals("标清480p(720x480)", text(again, R.id.tv_record_profile));
		assertEquals(CamcorderProfile.QUALITY_480P, VideoSetInfoOperate.get().getProfile());
	}

	/** On a camera that lists no profile the stored one is unlisted; the settings still open and keep a change. */
	@Test
	public void theSettingsOpenWhenTheStoredProfileIsNotListed() throws Exception {
		// Removes the two profiles added in setUp, so the stored profile is no longer listed.
		ShadowCamcorderProfile.reset();
		SetDriveRecordUI ui = row(R.id.relative_recorder_set, SetDriveRecordUI.class);
		tap(ui, R.id.relative_record_time);
		choose(2);
		assertEquals("1.5小时", text(ui, R.id.tv_record_time));
		// The chosen index 2 is kept even though no profile is listed.
		assertEquals(2, VideoSetInfoOperate.get().getRecordTimeIndex());
	}

	/** A segment whose stop fails is neither listed nor left on the card. */
	@Test
	@Config(shadows = FailingStopRecorder.class)
	public void aSegmentThatFailsToStopIsNotKept() throws Exception {
		String name = recorded(2, 1 << 20);
		assertTrue(rows(VideoRecordInfo.class).isEmpty());
		// The failed segment's file is removed from the card.
		assertFalse(new File(MediaControl.getSavePath(), name).exists());
	}

	/** The device's recorder failing to stop, as it does on a segment without data. */
	@Implements(MediaRecorder.class)
	public static class FailingStopRecorder extends ShadowMediaRecorder {
		@Implementation
		protected void stop() {
			throw new RuntimeException("stop failed");
		}
	}
}
