/*
 * Drives the news and coupon screens through Robolectric against a fresh backend, with the account
 * carol added in setUp and logged in. Each test first records data through stub, then opens a
 * screen, waits with await for it to load asynchronously, and checks the rendered views or the
 * activity that started next. The coupon helper turns stub's reply into the integer extra that
 * CouponDetailsUI reads, so the coupon tests open that screen directly.
 */
package com.briverex.remotecontrol.ui;

import static com.briverex.remotecontrol.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.briverex.remotecontrol.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

	@Before
	public void setUp() throws Exception {
		// The account goes into the backend's map under its own name before login is called, so
		// the login below can find it.
		Backend b = startBackend();
		Backend.Account a = new Backend.Account();
		a.name = "carol";
		a.password = "secret";
		b.accounts.put(a.name, a);
		login("carol", "secret");
	}

	/**
	 * The stub reply must carry the new id as "Msg":"<digits>", and the regex keeps only those
	 * digits, so a reply with "Msg":"12" yields 12. If the pattern is absent, replaceAll returns
	 * the reply unchanged and Integer.parseInt throws.
	 */
	private static Intent coupon(String lastDay) throws Exception {
		String id = stub("news", "Type", "1", "Title", "保养八折", "Contents", "<p>八折</p>", "DateTime", lastDay, "HoldName", "4S店");
		return new Intent(RuntimeEnvironment.getApplication(), CouponDetailsUI.class)
				.putExtra(CouponDetailsUI.Extra_ID, Integer.parseInt(id.replaceAll(".*\"Msg\":\"(\\d+)\".*", "$1")));
	}

	@Test
	public void aNewsItemOpensItsDetails() throws Exception {
		stub("news", "Type", "0", "Title", "新车上市", "Abstract", "摘要", "Contents", "<p>正文</p>", "ImgPath", "img/1.png");
		NewsUI ui = open(NewsUI.class);
		ListView list = (ListView) ui.findViewById(android.R.id.list);
		// The list fills asynchronously, so the click waits until the one stubbed item has a
		// laid-out child row.
		await(() -> list.getChildCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);

		NewsDetailsUI details = open(NewsDetailsUI.class, awaitStarted(NewsDetailsUI.class));
		WebView web = (WebView) details.findViewById(R.id.web_news_details);
		await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("正文"));
	}

	@Test
	public void theHeadlineIsANewsItemAndOpensIt() throws Exception {
		stub("news", "Type", "0", "Title", "新车上市", "Abstract", "摘要", "Contents", "<p>正文</p>");
		// A coupon is stubbed alongside the news item, so the assertions below show that the small
		// title takes the news Abstract and not the coupon.
		coupon("2099-12-31");
		open(MainUI.class);
		await(() -> MainUI.titleBar.getTitleSmallView().isShown());
		assertEquals("摘要", MainUI.titleBar.getTitleSmallView().getText().toString());
		MainUI.titleBar.getTitleSmallView().performClick();
		NewsDetailsUI details = open(NewsDetailsUI.class, awaitStarted(NewsDetailsUI.class));
		WebView web = (WebView) details.findViewById(R.id.web_news_details);
		await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("正文"));
	}

	@Test
	public void aClaimedCouponIsListedInMyCoupons() throws Exception {
		CouponDetailsUI ui = open(CouponDetailsUI.class, coupon("2099-12-31"));
		Button get = (Button) ui.findViewById(R.id.buttonGet);
		// The button label reaching this text marks that the coupon has loaded; a click before
		// that would act on an empty screen.
		await(() -> get.getText().toString().equals("点击领取"));
		// The fields that nothing sets show no placeholder words.
		assertEquals("", ((TextView) ui.findViewById(R.id.datetime)).getText().toString() + ((TextView) ui.findViewById(R.id.content)).getText());
		get.performClick();
		await(() -> prompted("领取优惠券成功"));
		assertEquals("已领取", get.getText().toString());

		CouponsManageUI mine = open(CouponsManageUI.class);
		ListView list = (ListView) mine.findViewById(R.id.listView_coupons_manage);
		// The adapter stays null until the list loads, so it is checked before the count, which
		// must be the one claimed coupon.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
	}

	@Test
	public void anExpiredCouponIsRefused() throws Exception {
		CouponDetailsUI ui = open(CouponDetailsUI.class, coupon("2000-01-01"));
		Button get = (Button) ui.findViewById(R.id.buttonGet);
		await(() -> get.getText().toString().equals("点击领取"));
		get.performClick();
		// The coupon's DateTime of 2000-01-01 is in the past, so the claim ends with this prompt.
		await(() -> prompted("日期过期"));
	}
}
