/*
 * Checks DateUtil's NACHA header formats, pattern conversion, day arithmetic and comparison with
 * today, plus one Julian day number from JulianDay.
 */
package com.i2c.ach.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class DateUtilTest {

	@Test
	public void nachaHeadersGetYYMMDDAndHHMMFromDatabaseValues() throws Exception {
		assertEquals("261210", DateUtil.formatDate("2026-12-10"));
		assertEquals("0705", DateUtil.formatTime("07:05:59"));
		// Seconds are dropped, and a time given without seconds is accepted too.
		assertEquals("0705", DateUtil.formatTime("07:05"));
	}

	@Test
	public void threeArgumentFormatsTakeOutputThenInputPattern() throws Exception {
		assertEquals("2026-12-10", DateUtil.formatDate("261210", "yyyy-MM-dd", "yyMMdd"));
		assertEquals("261210", DateUtil.formatDate("12/10/2026", "yyMMdd", "M/d/yyyy"));
		assertEquals("13:45:00", DateUtil.formatTime("1345", "HH:mm:ss", "HHmm"));
	}

	@Test
	public void dayArithmeticCrossesMonthAndYear() throws Exception {
		assertEquals("2027-01-01", DateUtil.getDateAfter1Day("2026-12-31"));
		assertEquals(2, DateUtil.getPartFromDate("2024-02-29", "month"));
		assertEquals(29, DateUtil.getPartFromDate("2024-02-29", "day"));
	}

	@Test
	public void todayCountsAsBeforeOrEqualButTomorrowDoesNot() throws Exception {
		String today = DateUtil.getCurrentDate();
		assertTrue(DateUtil.isBeforeOrEqualCurrentDate(today));
		assertTrue(DateUtil.isBeforeOrEqualCurrentDate("2000-01-01"));
		assertFalse(DateUtil.isBeforeOrEqualCurrentDate(DateUtil.getDateAfter1Day(today)));
	}

	@Test
	public void julianDayOfSputnikLaunch() {
		// The month argument 9 comes out as 10 below, so months count from zero, as in Calendar.
		JulianDay sputnik = new JulianDay(1957, 9, 4, 19, 26);
		// A tolerance of 0.005 day is about 7 minutes.
		assertEquals(2436116.31, sputnik.getJDN(), 0.005);
		assertEquals(Calendar.FRIDAY, sputnik.get(Calendar.DAY_OF_WEEK));
		sputnik.setDateFormat("yyyy-MM-dd HH:mm");
		assertEquals("1957-10-04 19:26", sputnik.getDateTimeStr());
	}
}
