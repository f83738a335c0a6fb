/*
 * Robolectric tests walk the navigation flow: place search, route choice, spoken turn-by-turn
 * guidance to arrival, and the next trip afterwards. They also check the history and keyword
 * tables, the paging of place results, the stored home point, a preview link and rest-time
 * formatting. Navigation state is kept in static fields, so setUp clears it and places a starting
 * GPS fix before each test. Positions are fed in through here. Results that pass along a chain of
 * screens are handed back with receiveResult. When NavigationUI waits in the background, it is
 * paused and stopped, then restarted and resumed to pick up the chosen route.
 */
package com.briverex.remotecontrol.ui;

import static com.briverex.remotecontrol.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.search.core.LatLonPoint;
import com.autonavi.tbt.TBT;
import com.autonavi.tbt.navi.FrameForTBT;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.operate.NavigationOperate;
import com.briverex.remotecontrol.ram.SharePresSet;
import com.briverex.remotecontrol.sqlite.bean.NaviHistoryInfo;
import com.briverex.remotecontrol.sqlite.bean.SearchKeyWdInfo;
import com.tools.map.Poi;
import com.tools.share.SharePresSingle;
import com.tools.sqlite.SQLiteSingle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NavigationJobTest {

	/** 北京站 in the place list. */
	private static final Poi STATION = new Poi("", new LatLonPoint(39.902842, 116.427050), "北京站", "毛家湾胡同甲13号");

	@Before
	public void setUp() throws Exception {
		startBackend();
		// These static fields of the navigation fragments would otherwise carry the previous
		// test's engine, handler and flags into this one.
		NavigationFgm.naviHandler = null;
		NavigationFgm.isActivate = false;
		NavigationFgm.isRouteReady = false;
		NavigationFgm.m_stTBT = null;
		NavigationFgm.m_stFrame = null;
		NaviQuickPointFgm.isActivate = false;
		// isDirectNavi is not accessible from the test, so it is reset through reflection.
		java.lang.reflect.Field direct = NavigationFgm.class.getDeclaredField("isDirectNavi");
		direct.setAccessible(true);
		direct.set(null, false);
		// The TTS class keeps its speaker in a static field. Clearing it makes the next one be
		// built for this test's TextToSpeech shadow, which spoken reads.
		java.lang.reflect.Field speaker = com.autonavi.cvc.lib.tts.TTS.class.getDeclaredField("speaker");
		speaker.setAccessible(true);
		speaker.set(null, null);
		// Every test starts from this same position.
		here(39.908722, 116.397499);
	}

	/** My position, as the GPS gives it. */
	static void here(double lat, double lng) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// Idling for two seconds moves the clock forward, so each fix carries a later time and
		// elapsed realtime than the one before it.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The fix is set as the last known location and also delivered to listeners, so both code
		// that polls and code that listens see it.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		shadowOf(lm).simulateLocation(l);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity ui, int id) {
		// Searching from the decor view also finds views inside fragments and dialogs shown in the
		// window.
		return text(ui.getWindow().getDecorView(), id);
	}

	static String spoken() {
		// This reads the text most recently spoken by the newest TextToSpeech instance.
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
	}

	/** NavigationUI opened from the shortcut dialog of the main screen. */
	static ActivityController<NavigationUI> navigation() throws Exception {
		MainUI main = login("demo", "123456");
		GoWhereDialogFgm d = new GoWhereDialogFgm();
		d.show(main.getSupportFragmentManager(), "GoWhereDialogF");
		await(() -> d.getView() != null);
		// The dialog's navigation button starts NavigationUI. The test builds it from the started
		// intent and idles so its setup work runs.
		d.getView().findViewById(R.id.btn_navigation).performClick();
		ActivityController<NavigationUI> c = Robolectric.buildActivity(NavigationUI.class, awaitStarted(NavigationUI.class)).setup();
		idle();
		return c;
	}

	static NaviGoNowDialogFgm goDialog(android.support.v4.app.FragmentActivity ui) throws Exception {
		// The dialog is found by its tag. The Go button is pressed only once it is enabled.
		await(() -> ui.getSupportFragmentManager().findFragmentByTag("NaviGoNowDialogFUI") != null);
		NaviGoNowDialogFgm go = (NaviGoNowDialogFgm) ui.getSupportFragmentManager().findFragmentByTag("NaviGoNowDialogFUI");
		await(() -> go.getView() != null && go.getView().findViewById(R.id.buttonGo).isEnabled());
		return go;
	}

	@Test
	public void searchAPlaceTakeTheRouteAndFollowTheGuidanceToTheEnd() throws Exception {
		ActivityController<NavigationUI> navc = navigation();
		NavigationUI nav = navc.get();
		tap(nav, R.id.et_navi_search_addpoint_input);
		NaviAddPointUI add = open(NaviAddPointUI.class, awaitStarted(NaviAddPointUI.class));
		// NavigationUI is paused and stopped, as it would be behind the search screens, and it is
		// brought back after the choice is made.
		navc.pause().stop();
		type(add, R.id.et_search_addpoint_input, "北京");
		ListView tips = (ListView) add.findViewById(R.id.listview_search_addpoint_result);
		// The keyword yields three tips. Tapping the first one opens the place search, which
		// returns a single result.
		await(() -> tips.getAdapter() != null && tips.getAdapter().getCount() == 3);
		tips.performItemClick(tips.getAdapter().getView(0, null, tips), 0, 0);
		NaviSearchPoiUI search = open(NaviSearchPoiUI.class, awaitStarted(NaviSearchPoiUI.class));
		ListView list = (ListView) search.findViewById(android.R.id.list);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		NaviGoNowDialogFgm go = goDialog(search);
		// The distance from the starting fix to the station is shown rounded to 2.6 km.
		assertEquals("2.6公里", text(go.getView(), R.id.tx_navi_go_distance));
		go.getView().findViewById(R.id.buttonGo).performClick();
		// Tapping Go closes both search screens, which returns the user to navigation.
		assertTrue(search.isFinishing() && add.isFinishing());
		idle();
		navc.restart().resume();
		await(() -> nav.findViewById(R.id.guide_turn_info_bottom).isShown() && text(nav, R.id.txt_rest_dist).length() > 0);
		assertEquals("2.6公里", text(nav, R.id.txt_rest_dist));
		// The spoken remaining distance must be between 2600 and 2699 meters.
		await(() -> String.valueOf(spoken()).matches("前方26\\d\\d米到达目的地"));

		here(39.9030, 116.4200);
		// A fix part way along the route leaves 587.0 meters to go.
		await(() -> text(nav, R.id.txt_rest_dist).equals("587.0米"));
		here(39.902842, 116.427050);
		await(() -> !nav.findViewById(R.id.guide_turn_info_bottom).isShown());
		// Reaching the station hides the guidance, announces the end of the trip, and stores one
		// history row and one keyword row.
		assertEquals("到达目的地，本次导航结束", spoken());
		assertEquals(1, SQLiteSingle.getInstance().getRowCount(NaviHistoryInfo.class));
		assertEquals(1, SQLiteSingle.getInstance().getRowCount(SearchKeyWdInfo.class));

		// Arrived, the same screen navigates to the next place.
		NaviGoNowDialogFgm.newInstance(NavigationFgm.myPoint, new Poi("", new LatLonPoint(39.916345, 116.397026), "故宫博物院", "景山前街4号"))
				.show(nav.getSupportFragmentManager(), "NaviGoNowDialogFUI");
		// After arrival the same NavigationUI accepts a new destination. The pause and resume make
		// it show guidance again.
		goDialog(nav).getView().findViewById(R.id.buttonGo).performClick();
		idle();
		navc.pause().resume();
		await(() -> nav.findViewById(R.id.guide_turn_info_bottom).isShown());
	}

	@Test
	public void otherRoutesOfferThreeAndGoTakesTheChosenOne() throws Exception {
		ActivityController<NavigationUI> navc = navigation();
		NavigationUI nav = navc.get();
		NaviGoNowDialogFgm.newInstance(NavigationFgm.myPoint, STATION).show(nav.getSupportFragmentManager(), "NaviGoNowDialogFUI");
		// The other-route button opens NaviOtherRouteUI, while the navigation screen is sent to
		// the background.
		goDialog(nav).getView().findViewById(R.id.buttonOtherRoute).performClick();
		NaviOtherRouteUI other = open(NaviOtherRouteUI.class, awaitStarted(NaviOtherRouteUI.class));
		navc.pause().stop();
		await(() -> other.findViewById(R.id.route_three).isShown());
		assertEquals("2.6公里", text(other, R.id.route_one_tx_distance));
		// Three routes are offered. The first is 2.6 km and the third is 2.9 km.
		assertEquals("2.9公里", text(other, R.id.route_three_tx_distance));
		tap(other, R.id.route_three);
		tap(other, R.id.route_go);
		assertTrue(other.isFinishing());
		idle();
		navc.restart().resume();
		await(() -> text(nav, R.id.txt_rest_dist).length() > 0);
		// Choosing the third route and going makes navigation use it, so the remaining distance
		// reads 2.9 km.
		assertEquals("2.9公里", text(nav, R.id.txt_rest_dist));
	}

	@Test
	public void aRouteTheEngineRefusesOrNeverAnswersIsReported() throws Exception {
		NavigationUI nav = navigation().get();
		Poi nowhere = new Poi("", new LatLonPoint(0, 0), "无", "无");
		NaviGoNowDialogFgm.newInstance(NavigationFgm.myPoint, nowhere).show(nav.getSupportFragmentManager(), "NaviGoNowDialogFUI");
		// The destination at latitude 0 and longitude 0 is rejected with the "终点错误" prompt.
		await(() -> prompted("终点错误"));

		TBT silent = new TBT();
		// This frame ignores setRouteRequestState, so the engine never reports that a route is
		// ready, and the request runs into the timeout prompt instead.
		NavigationFgm.m_stFrame = new FrameForTBT(silent) {
			@Override
			public void setRouteRequestState(int state) {
			}
		};
		silent.init(NavigationFgm.m_stFrame, "", "", "", "");
		NavigationFgm.m_stTBT = silent;
		NaviGoNowDialogFgm.newInstance(NavigationFgm.myPoint, STATION).show(nav.getSupportFragmentManager(), "late");
		await(() -> prompted("路径请求超时，请重试"));
	}

	@Test
	public void historyAndKeywordsKeepTheNewestTenWithoutRepeats() {
		// Twelve distinct keywords and twelve distinct places are stored, and then "点12" is stored
		// again.
		for (int i = 1; i <= 12; i++) {
			SearchKeyWdInfo k = new SearchKeyWdInfo();
			k.setKeyWord("词" + i);
			NavigationOperate.appendKeyWordTable(k);
			NavigationOperate.saveNaviHistory(new Poi("", new LatLonPoint(39.9, 116.4), "点" + i, "址" + i));
		}
		NavigationOperate.saveNaviHistory(new Poi("", new LatLonPoint(39.9, 116.4), "点12", "址12"));
		// Both tables stop at ten rows, so the two oldest entries are dropped and "词2" is gone.
		assertEquals(10, SQLiteSingle.getInstance().getRowCount(SearchKeyWdInfo.class));
		assertEquals(10, SQLiteSingle.getInstance().getRowCount(NaviHistoryInfo.class));
		assertTrue(SQLiteSingle.getInstance().isEmpty(SearchKeyWdInfo.class, "KeyWord = '词2'"));
		// "址3" surviving shows that the repeated place added no row. A new row would have pushed
		// it out as the eleventh entry.
		assertFalse(SQLiteSingle.getInstance().isEmpty(NaviHistoryInfo.class, "Remark = '址3'"));
	}

	@Test
	public void resultsComeTenAPage() throws Exception {
		// The "路" keyword at this point returns nineteen results in the test data, split into a
		// page of ten and a page of nine.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NaviSearchPoiUI.class)
				.putExtra(NaviSearchPoiUI.Extra_Key, new Poi(null, new LatLonPoint(39.9, 116.4), "路", null));
		NaviSearchPoiUI search = open(NaviSearchPoiUI.class, i);
		ListView list = (ListView) search.findViewById(android.R.id.list);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		assertEquals("1/2", text(search, R.id.tx_pagenumber));
		tap(search, R.id.imageview_next);
		assertEquals(9, list.getAdapter().getCount());
		// The page label follows the page shown, from "1/2" to "2/2".
		assertEquals("2/2", text(search, R.id.tx_pagenumber));
	}

	@Test
	public void homeIsPickedBySearchAndKeptInThePreferences() throws Exception {
		NaviAddPointUI add = open(NaviAddPointUI.class);
		// Tapping the home entry starts NaviQuickPointUI, whose search starts NaviSearchPoiUI. The
		// picked result is passed back along this chain by hand, in reverse order.
		tap(add, R.id.tx_topview_home);
		Intent toQuick = awaitStarted(NaviQuickPointUI.class);
		NaviQuickPointUI quick = open(NaviQuickPointUI.class, toQuick);
		type(quick, R.id.et_search_quick_input, "故宫");
		tap(quick, R.id.btn_search_quickpoint);
		Intent toSearch = awaitStarted(NaviSearchPoiUI.class);
		NaviSearchPoiUI search = open(NaviSearchPoiUI.class, toSearch);
		ListView list = (ListView) search.findViewById(android.R.id.list);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		shadowOf(quick).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		shadowOf(add).receiveResult(toQuick, shadowOf(quick).getResultCode(), shadowOf(quick).getResultIntent());
		// The home point is stored in the preferences as name, latitude and longitude separated by
		// commas, and the add screen shows its name.
		assertEquals("故宫博物院,39.916345,116.397026", SharePresSingle.getInstance().getString(SharePresSet.keyHomePoint(), ""));
		assertEquals("故宫博物院", text(add, R.id.tx_topview_home));
	}

	/** A keyword without tips takes the history rows off the list, so no tap reads one as a tip. */
	@Test
	public void aKeywordWithoutTipsLeavesNoHistoryRowToTap() throws Exception {
		// One history row and a current location give each screen exactly one row before any
		// keyword is typed.
		NavigationOperate.saveNaviHistory(STATION);
		NavigationOperate.setCurrentLocation(new AMapLocation(new Location(LocationManager.GPS_PROVIDER)));
		Activity[] uis = {open(NaviAddPointUI.class), open(NaviQuickPointUI.class)};
		int[][] ids = {{R.id.et_search_addpoint_input, R.id.listview_search_addpoint_result},
				{R.id.et_search_quick_input, R.id.listview_search_quickpoint_result}};
		for (int s = 0; s < uis.length; s++) {
			Activity ui = uis[s];
			ListView list = (ListView) ui.findViewById(ids[s][1]);
			await(() -> list.getCount() == 1);
			type(ui, ids[s][0], "无此地");
			// A keyword with no tips hides the bottom area of the screen.
			await(() -> ui.findViewById(R.id.navi_addpoint_ll_bottom).getVisibility() == View.GONE);
			for (int i = 0; i < list.getCount(); i++) {
				// Tapping every row that remains would reach a stale history row, but the list
				// must already be empty.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
			assertEquals(0, list.getCount());
		}
	}

	@Test
	public void aPreviewLinkLeadsToNavigation() throws Exception {
		// The preview link carries the destination's latitude, longitude and name in its query
		// parameters.
		Intent link = new Intent(RuntimeEnvironment.getApplication(), NaviPreviewUI.class)
				.setData(Uri.parse("navi://preview?latitude=39.902842&longitude=116.427050&name=北京站"));
		NaviPreviewUI preview = open(NaviPreviewUI.class, link);
		await(() -> text(preview, R.id.navi_pre_name).contains("北京"));
		tap(preview, R.id.navi_pre_submit);
		NavigationUI nav = open(NavigationUI.class, awaitStarted(NavigationUI.class));
		await(() -> text(nav, R.id.txt_rest_dist).length() > 0);
		// Submitting the preview starts navigation to the station, the same 2.6 km away as in the
		// search test.
		assertEquals("2.6公里", text(nav, R.id.txt_rest_dist));
	}

	/** A route's rest time shows also where the locale writes a decimal comma. */
	@Test
	public void restTimeShowsInADecimalCommaLocale() {
		Locale old = Locale.getDefault();
		// The German locale writes a decimal comma. It is restored in finally so that later tests
		// run in the default locale again.
		Locale.setDefault(Locale.GERMANY);
		try {
			// 150 seconds is 2.5 minutes and is written with the locale's comma, while 3600
			// seconds is shown as whole hours.
			assertEquals("2,5分钟", NavigationOperate.calcRestTimeString(150));
			assertEquals("1小时", NavigationOperate.calcRestTimeString(3600));
		} finally {
			Locale.setDefault(old);
		}
	}
}
