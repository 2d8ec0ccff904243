package com.lorlevik.ddl.util;

import java.text.NumberFormat;
import java.util.GregorianCalendar;

/**
 * Provides helper methods for creating European Datecodes
 *
 */
public final class DatecodeHelper {
	
	public static final String INVALID_DATECODE = "0000000";
	private static final int NRML_YEAR	= 0;
	private static final int LEAP_YEAR	= 1;
	// Indexed by 1-based month; index 0 is unused padding.
	private static final int[][] DAYS_BEFORE_MONTH = {{0, 0, 31, 59, 90,  120, 151, 181, 212, 243, 273, 304, 334, 365},
													  {0, 0, 31, 60, 91,  121, 152, 182, 213, 244, 274, 305, 335, 366}};
	/**
	 * Used only for isLeapYear, which follows Julian rules before the Gregorian cutover.
	 */
	private static GregorianCalendar gregorianCalendar = new GregorianCalendar();
	private static int getDaysBeforeMonth(int year, int month)
	{
		// getDatecode already limits month to 1..12, so these clamps never fire from there.
		if (month < 0)
		{
			month = 0;
		}
		if (month > 12)
		{
			month = 12;
		}
		return gregorianCalendar.isLeapYear(year) ? DAYS_BEFORE_MONTH[LEAP_YEAR][month] :
												    DAYS_BEFORE_MONTH[NRML_YEAR][month];
	}
	private static int getDayInYear(int year, int month, int day)
	{
	    // In a non-leap year, month 3 day 1 gives 59 + 1 = 60.
	    return getDaysBeforeMonth(year, month) + day;
	}
	
	/**
	 * Constructs an European datecode from the given year, month and day
	 * of month. The month and day arguments are expected to be 1 based.
	 * The date code is the 4 digit year followed by the 3 digit day of year.
	 * @param year 4 digits
	 * @param monthOfYear
	 * @param dayOfMonth
	 * @return the datecode, or INVALID_DATECODE if an argument is out of range
	 */
	public static String getDatecode(int year, int monthOfYear, int dayOfMonth )
	{
		// dayOfMonth is bounded by 31 for every month, so month 2 day 30 gives day of year 61.
		if ((year<= 0) || (monthOfYear<=0) || (monthOfYear>12) ||(dayOfMonth<= 0) || (dayOfMonth>31))
		{
			return INVALID_DATECODE;
		}
		
		String  fourDigitYear = null;
		NumberFormat formatter = NumberFormat.getInstance();
		formatter.setGroupingUsed(false);
		// Exactly four digits: the minimum pads (7 gives "0007") and the maximum keeps the low
		// digits (12345 gives "2345").
		formatter.setMinimumIntegerDigits(4);
		formatter.setMaximumIntegerDigits(4);
		fourDigitYear = (formatter.format(year));
		int dayOfYear = getDayInYear(year, monthOfYear, dayOfMonth);
		formatter.setMinimumIntegerDigits(3);
		formatter.setMaximumIntegerDigits(3);
		// A dayOfYear of 60 gives "060", making the result seven characters.
		String threeDigitsDay = formatter.format(dayOfYear);
		return (fourDigitYear + threeDigitsDay);
		
	}
	
}
