/*
 * Checks DatetimeUtil's fixed yyyy-MM-dd and yyyy-MM-dd HH:mm:ss formats, custom patterns in both
 * directions, null for null or mismatched input, minute-and-second text for a count of seconds,
 * and whether a date lies in the past.
 */
package com.tools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatetimeUtilTest {

	@Test
	public void formatsAndParses() {
		// GregorianCalendar months count from zero, so 2 is March and the date is 2015-03-09
		// 08:05:01 in local time.
		Date date = new GregorianCalendar(2015, 2, 9, 8, 5, 1).getTime();
		assertEquals("2015-03-09", DatetimeUtil.toDateString(date));
		assertEquals("2015-03-09 08:05:01", DatetimeUtil.toDatetimeString(date));
		assertEquals("2015/03/09 08:05", DatetimeUtil.toFormatString("yyyy/MM/dd HH:mm", date));
		assertEquals(date, DatetimeUtil.parseDatetime("2015-03-09 08:05:01"));
		assertEquals(date, DatetimeUtil.parseFormatDate("yyyy/MM/dd HH:mm:ss", "2015/03/09 08:05:01"));
		assertEquals(new GregorianCalendar(2015, 2, 9).getTime(), DatetimeUtil.parseDate("2015-03-09"));
		assertNull(DatetimeUtil.parseDatetime(null));
		assertNull(DatetimeUtil.parseDate("09.03.2015"));
		assertTrue(DatetimeUtil.getCurrentDatetime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// 300 seconds is 5 minutes and 0 seconds: the minutes have no leading zero, while the
		// seconds are padded to two digits.
		assertEquals("5:00", DatetimeUtil.Seconds2MMString(300));
		assertTrue(DatetimeUtil.isPassDate(date));
		// A moment one minute ahead does not count as passed.
		assertFalse(DatetimeUtil.isPassDate(new Date(System.currentTimeMillis() + 60000)));
	}
}
