package com.i2c.ach.util;

import com.i2c.ach.database.TransDAO;

import java.sql.Connection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date and time helpers: database dates are yyyy-MM-dd (Constants.DATE_FORMAT), times HH:mm:ss
 * (Constants.TIME_FORMAT); NACHA headers carry dates as YYMMDD and times as HHMM.
 */
public class DateUtil {

	/**
	 * The pattern comes from Constants.DATE_FORMAT, the same pattern toCalendar parses, so the
	 * result of this method can be passed back into the other methods here.
	 */
	public static String getCurrentDate() {
		return getCurrentDate(Constants.DATE_FORMAT);
	}

	public static String getCurrentDate(String pattern) {
		// A new formatter is made on every call because SimpleDateFormat is not thread-safe and
		// must not be shared between threads.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	public static String getCurrentTime() {
		return getCurrentTime(Constants.TIME_FORMAT);
	}

	public static String getCurrentTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * Turns a database date into the NACHA date YYMMDD.
	 */
	public static String formatDate(String date) throws ParseException {
		return formatDate(date, "yyMMdd", Constants.DATE_FORMAT);
	}

	/**
	 * Turns a database time into the NACHA time HHMM.
	 */
	public static String formatTime(String time) throws ParseException {
		return formatTime(time, "HHmm", Constants.EOD_TIME_FORMAT);
	}

	public static String formatDate(String date, String outputPattern, String inputPattern) throws ParseException {
		// The input is trimmed first, because database CHAR columns may carry trailing blanks.
		return new SimpleDateFormat(outputPattern).format(new SimpleDateFormat(inputPattern).parse(date.trim()));
	}

	public static String formatTime(String time, String outputPattern, String inputPattern) throws ParseException {
		return formatDate(time, outputPattern, inputPattern);
	}

	public static String getDateAfter1Day(String date) throws ParseException {
		Calendar cal = toCalendar(date);
		// Calendar.add carries into the month and year, so the last day of a month moves to the
		// first day of the next month.
		cal.add(Calendar.DATE, 1);
		return new SimpleDateFormat(Constants.DATE_FORMAT).format(cal.getTime());
	}

	/**
	 * True when the date (yyyy-MM-dd) is today or before it.
	 */
	public static boolean isBeforeOrEqualCurrentDate(String date) throws ParseException {
		// Both sides are parsed from yyyy-MM-dd, so both sit at midnight and the time of day plays
		// no part; today itself gives true.
		return !toCalendar(date).getTime().after(toCalendar(getCurrentDate()).getTime());
	}

	/**
	 * The month (1-12) or the day of month of the date (yyyy-MM-dd).
	 */
	public static int getPartFromDate(String date, String part) throws ParseException {
		Calendar cal = toCalendar(date);
		if ("month".equalsIgnoreCase(part))
			return cal.get(Calendar.MONTH) + 1;
		// Any part other than "month" gives the day of month.
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * The date (yyyy-MM-dd) that lies the given number of business days before today, skipping
	 * weekends and the weekday holidays of calendar_holidays.
	 */
	public static String getLimitDate(Connection con, int businessDays) throws Exception {
		SimpleDateFormat formatter = new SimpleDateFormat(Constants.DATE_FORMAT);
		Calendar cal = toCalendar(getCurrentDate());
		int counted = 0;
		// Counting starts from yesterday, so today never counts as a business day. When
		// businessDays is 0 or less, the result is today.
		while (counted < businessDays) {
			cal.add(Calendar.DATE, -1);
			int weekDay = cal.get(Calendar.DAY_OF_WEEK);
			if (weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY)
				continue;
			String day = formatter.format(cal.getTime());
			String year = String.valueOf(cal.get(Calendar.YEAR));
			// The same day and year are given as both the start and the end of the holiday range,
			// and the day counts only when no holiday row matches.
			if (TransDAO.getInstance().checkForHoliday(con, day, year, day, year) == 0)
				counted++;
		}
		return formatter.format(cal.getTime());
	}

	private static Calendar toCalendar(String date) throws ParseException {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new SimpleDateFormat(Constants.DATE_FORMAT).parse(date.trim()));
		return cal;
	}
}
