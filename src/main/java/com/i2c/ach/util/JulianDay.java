package com.i2c.ach.util;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A calendar in UTC that tells the Julian day number of its instant.
 */
public class JulianDay extends GregorianCalendar {

	/** Julian day number of the Unix epoch, 1970-01-01 00:00 UTC. */
	private static final double EPOCH_JDN = 2440587.5;

	private static final double MILLIS_PER_DAY = 86400000.0;

	private SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.DATE_TIME_FORMAT);

	public JulianDay() {
		super(TimeZone.getTimeZone("UTC"));
		dateFormat.setTimeZone(getTimeZone());
	}

	/**
	 * @param month counted from 0, as Calendar counts it
	 */
	public JulianDay(int year, int month, int day, int hour, int minute) {
		this();
		clear();
		set(year, month, day, hour, minute);
	}

	public double getJDN() {
		return EPOCH_JDN + getTimeInMillis() / MILLIS_PER_DAY;
	}

	public void setDateFormat(String pattern) {
		dateFormat.applyPattern(pattern);
	}

	public String getDateTimeStr() {
		return dateFormat.format(getTime());
	}
}
