/*
 * Console demo that prints Julian day numbers for now, for a week earlier and for a fixed 1957
 * date, then that date's weekday and the current time in a set pattern.
 */
package com.i2c.ach.util;

import java.util.Calendar;

/**
 * This class tests the functionality of <CODE>JulianDay</CODE>.
 */

public final class JulianDateTest {

  public static void main(String[] args) {
    JulianDay day = new JulianDay();
    System.out.println("Current jdn is "+day.getJDN());
    // step back seven days
    day.add(Calendar.DATE,-7);
    System.out.println("JulianDay one week ago was "+day.getJDN());

    // Calendar.OCTOBER is 9, since Calendar months start at 0.
    JulianDay sputnik = new JulianDay(1957,Calendar.OCTOBER,4,19,26);
    System.out.println("Sputnik-1 was launched at JD "+sputnik.getJDN());
    System.out.println("Day of week was "+ sputnik.get(Calendar.DAY_OF_WEEK));

    day.setDateFormat("yyyy-MM-dd HH:mm:ss");
    System.out.println("Today is "+day.getDateTimeStr()+" UTC");

  }
}
