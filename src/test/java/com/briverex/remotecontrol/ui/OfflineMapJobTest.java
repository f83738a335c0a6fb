/*
 * Exercises the offline map screen reached from the settings row. The tests pick a city from a
 * province list of three groups, download it, pause and resume it, list the finished maps, delete
 * one and offer an update. Progress is read from each CityInfo's status name, and a finished
 * download from OfflineMapUI's static cityDownloadingMap becoming empty. After a delete, pause or
 * update, the tests check the downloaded city list of amapManager.
 */
package com.briverex.remotecontrol.ui;

import static com.briverex.remotecontrol.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.amap.api.maps.MapsInitializer;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.sqlite.bean.CityInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The offline maps job: from the settings row, a city of the place list downloaded, listed, deleted. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapJobTest {

	OfflineMapUI ui;
	ExpandableListView provinces;

	@Before
	public void setUp() throws Exception {
		startBackend();
		// Both maps are static on OfflineMapUI and outlive a test, so without this clearing an
		// earlier test's cities would appear in this test's lists.
		OfflineMapUI.cityDownloadingMap.clear();
		OfflineMapUI.cityListMap.clear();
		login("demo", "123456");
		tap(open(SettingUI.class), R.id.relative_offline_map);
		ui = open(OfflineMapUI.class, awaitStarted(OfflineMapUI.class));
		provinces = (ExpandableListView) ui.findViewById(R.id.province_city_list);
		// The province list loads asynchronously, and pick relies on all three groups being
		// present.
		await(() -> provinces.getExpandableListAdapter().getGroupCount() == 3);
	}

	/** Opens the province group and taps its first city. */
	CityInfo pick(int group) {
		// Clicks use flat positions: the first click expands the group at position group, and the
		// second click hits group + 1, its first child, which holds only while the groups above it
		// are collapsed. For example, pick(2) expands position 2 and then clicks position 3.
		provinces.performItemClick(null, group, group);
		provinces.performItemClick(null, group + 1, 0);
		return (CityInfo) provinces.getExpandableListAdapter().getChild(group, 0);
	}

	static String status(ListView list, int row) {
		return ((CityInfo) list.getAdapter().getItem(row)).getStatusName();
	}

	@Test
	public void downloadCityThenDelete() throws Exception {
		CityInfo city = pick(2);
		assertEquals("广州市", city.getCityName());
		assertEquals(2, city.getStatus());
		tap(ui, R.id.button_Downloading);
		ListView downloading = (ListView) ui.findViewById(R.id.downloading_list);
		await(() -> downloading.getAdapter().getCount() == 1 && status(downloading, 0).startsWith("正在下载..."));
		// A finished download leaves cityDownloadingMap empty, and only then is the completion
		// toast with the city name checked.
		await(() -> OfflineMapUI.cityDownloadingMap.isEmpty());
		assertTrue(prompted("广州市 下载完成"));

		tap(ui, R.id.button_Download_finish);
		ListView done = (ListView) ui.findViewById(R.id.download_finish_list);
		await(() -> done.getAdapter().getCount() == 1);
		assertEquals("广州市", ((CityInfo) done.getAdapter().getItem(0)).getCityName());
		// The long-click listener is called directly with a null view; the positive button of the
		// dialog it opens confirms the delete.
		done.getOnItemLongClickListener().onItemLongClick(done, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> done.getAdapter().getCount() == 0);
		assertTrue(OfflineMapUI.amapManager.getDownloadOfflineMapCityList().isEmpty());
	}

	/** A tap on the running download pauses it at its percent; a second tap goes on to done. */
	@Test
	public void pauseAndGoOn() throws Exception {
		pick(0);
		tap(ui, R.id.button_Downloading);
		ListView downloading = (ListView) ui.findViewById(R.id.downloading_list);
		// The pattern [1-9]\d* rules out 0%, so the pause below comes only after the download has
		// made progress.
		await(() -> downloading.getAdapter().getCount() == 1 && status(downloading, 0).matches("正在下载...[1-9]\\d*%"));
		downloading.performItemClick(null, 0, 0);
		assertTrue(status(downloading, 0).startsWith("暂停下载..."));
		String paused = status(downloading, 0);
		// With the download paused, advancing the main looper by one second must leave the status
		// text unchanged.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(paused, status(downloading, 0));
		assertTrue(OfflineMapUI.amapManager.getDownloadOfflineMapCityList().isEmpty());
		Thread.sleep(600); // the list takes one tap in 500 ms (wall clock)
		downloading.performItemClick(null, 0, 0);
		await(() -> OfflineMapUI.cityDownloadingMap.isEmpty());
		// After resuming, the download runs to completion and the manager then lists the city.
		assertEquals("北京市", OfflineMapUI.amapManager.getDownloadOfflineMapCityList().get(0).getCity());
	}

	/** A downloaded map that the manager reports as outdated is offered for update on a tap; confirming keeps it. */
	@Test
	public void anOutdatedMapIsOfferedForUpdateNotDeleted() throws Exception {
		pick(2);
		tap(ui, R.id.button_Downloading);
		await(() -> OfflineMapUI.cityDownloadingMap.isEmpty() && !OfflineMapUI.amapManager.getDownloadOfflineMapCityList().isEmpty());
		String code = OfflineMapUI.amapManager.getDownloadOfflineMapCityList().get(0).getCode();
		// The map file is taken from MapsInitializer.sdcardDir when that is set, and otherwise
		// from an offlinemap folder under the app's files dir.
		File dir = MapsInitializer.sdcardDir != null ? new File(MapsInitializer.sdcardDir)
				: new File(ui.getFilesDir(), "offlinemap");
		// The true flag appends, so the downloaded content gains an extra line, and the test then
		// waits for the row to be marked as needing an update.
		FileOutputStream out = new FileOutputStream(new File(dir, code + ".map"), true);
		out.write("old\n".getBytes());
		out.close();
		tap(ui, R.id.button_Download_finish);
		ListView done = (ListView) ui.findViewById(R.id.download_finish_list);
		await(() -> done.getAdapter().getCount() == 1);
		await(() -> ((CityInfo) done.getAdapter().getItem(0)).isUpdate());
		done.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the update dialog must leave the city in the manager's downloaded list.
		assertFalse(OfflineMapUI.amapManager.getDownloadOfflineMapCityList().isEmpty());
	}
}
