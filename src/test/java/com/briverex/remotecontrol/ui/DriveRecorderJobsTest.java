package com.briverex.remotecontrol.ui;

import static com.briverex.remotecontrol.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.sqlite.bean.VideoRecordInfo;
import com.briverex.remotecontrol.sqlite.bean.VideoRecordLocationInfo;
import com.briverex.remotecontrol.video.MediaControl;
import com.tools.sqlite.SQLiteSingle;
import com.tools.video.VideoRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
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
	private final Map<String, ServiceController<?>> services = new HashMap<>();
	private SettingUI settings;

	/** The device: a mounted card with 2 GB free, a back camera with 720p and 480p, GPS on. */
	@Before
	public void setUp() throws Exception {
		startBackend();
		File card = Environment.getExternalStorageDirectory();
		ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(card, 1 << 20, 1 << 19, 1 << 19);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		for (int q : new int[] {CamcorderProfile.QUALITY_720P, CamcorderProfile.QUALITY_480P}) {
			ShadowCamcorderProfile.addProfile(0, q, ShadowCamcorderProfile.createProfile(30, 2, 2, 2000000, 30, 1280, 720, 3, 96000, 1, 44100, q));
		}
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		tap(login("demo", "123456"), R.id.linear_car_more);
		settings = open(SettingUI.class, awaitStarted(SettingUI.class));
	}

	/** Opens the screen a row of the settings screen leads to, its window shown as the device's window manager does. */
	private <T extends Activity> T row(int id, Class<T> cls) throws Exception {
		tap(settings, id);
		T ui = open(cls, awaitStarted(cls));
		ReflectionHelpers.callInstanceMethod(ui.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
				ReflectionHelpers.ClassParameter.from(boolean.class, true));
		return ui;
	}

	/** Runs the services the app started or stopped since the last call, as the system would. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private void runServices() throws Exception {
		for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
			ServiceController<?> c = services.remove(i.getAction());
			if (c != null) {
				c.destroy();
			}
		}
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			ServiceController c = services.get(i.getAction());
			if (c == null) {
				services.put(i.getAction(), c = Robolectric.buildService((Class<? extends Service>) Class.forName(i.getAction()), i).create());
			}
			c.withIntent(i).startCommand(0, 1);
		}
	}

	private static void pass(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static String text(Activity ui, int id) {
		return ((TextView) ui.findViewById(id)).getText().toString();
	}

	/** Records for some seconds at 10 m/s; the device's recorder writes bytes into the file. */
	private MediaRecorderUI record(int seconds, int bytes) throws Exception {
		MediaRecorderUI ui = row(R.id.relative_recorder, MediaRecorderUI.class);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.54);
		fix.setLongitude(114.05);
		fix.setSpeed(10);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		tap(ui, R.id.btn_begin_stop);
		await(() -> VideoRecorder.isRecording);
		runServices();
		pass(seconds);
		try (RandomAccessFile f = new RandomAccessFile(new File(MediaControl.getSavePath(), MediaRecorderUI.controlTime.getFileName()), "rw")) {
			f.setLength(bytes);
		}
		return ui;
	}

	private static <T> List<T> rows(Class<T> cls) {
		if (!SQLiteSingle.getInstance().isOpen()) {
			SQLiteSingle.getInstance().open();
		}
		return SQLiteSingle.getInstance().queryAll(cls);
	}

	@Test
	public void recordKeepsTheFileAndEachSecondsPlaceAndSpeed() throws Exception {
		MediaRecorderUI ui = record(3, 3 << 20);
		String name = MediaRecorderUI.controlTime.getFileName();
		await(() -> ui.findViewById(R.id.btn_begin_stop).isEnabled());
		tap(ui, R.id.btn_begin_stop);
		assertFalse(VideoRecorder.isRecording);
		await(() -> rows(VideoRecordLocationInfo.class).size() >= 4);
		runServices();
		assertFalse(services.containsKey("com.tools.service.TTSService"));

		List<VideoRecordInfo> videos = rows(VideoRecordInfo.class);
		assertEquals(1, videos.size());
		assertEquals(name, videos.get(0).getFileName());
		assertEquals(3 << 20, videos.get(0).getSize());
		assertEquals("3", videos.get(0).getDuration());
		VideoRecordLocationInfo second = rows(VideoRecordLocationInfo.class).get(2);
		assertEquals("00:02", second.getPlayProgress());
		assertEquals("36.0", second.getSpeed());
		assertEquals("22.54", second.getLatitude());
	}

	@Test
	public void settingsAreKeptAndTheStatusBarShowsTheRecorder() throws Exception {
		SetDriveRecordUI ui = row(R.id.relative_recorder_set, SetDriveRecordUI.class);
		tap(ui, R.id.checkBox_power);
		tap(ui, R.id.relative_isStatusBar);
		tap(ui, R.id.relative_record_time);
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		runServices();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());

		SetDriveRecordUI again = row(R.id.relative_recorder_set, SetDriveRecordUI.class);
		assertFalse(((android.widget.CheckBox) again.findViewById(R.id.checkBox_power)).isChecked());
		assertTrue(((android.widget.CheckBox) again.findViewById(R.id.checkBox_isStatusBar)).isChecked());
	}
}
