/*
 * Compares timestamps with date strings by formatting and parsing through SimpleDateFormat, and
 * the three-argument overloads default the pattern to month/day/year. A null timestamp makes every
 * comparison true. Comparisons work at the precision of the pattern: a timestamp whose formatted
 * text equals the given string counts as on that date, which after and before reject and between
 * accepts, so between includes both ends.
 */
package com.lorlevik.ddl.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A basic utility class for manipulating Date objects.
 */
public class DateUtil
{

	public static Timestamp makeTimestamp(String dateString ,String dateFormat ) throws ParseException
	{
		SimpleDateFormat    formatter  = new SimpleDateFormat(dateFormat );
		// parse throws ParseException when the text does not fit the pattern, and the Timestamp
		// keeps the parsed millisecond instant.
		Date                utilDate   = formatter.parse( dateString );
		Timestamp           timestamp  = new Timestamp(utilDate.getTime());
		return timestamp;
	}
	
	public static boolean after( Timestamp timestamp, String dateString ) throws ParseException
	{
		return after(timestamp, dateString, "MM/dd/yyyy" );
	}
	
	public static boolean before( Timestamp timestamp, String dateString ) throws ParseException
	{
		return before(timestamp, dateString, "MM/dd/yyyy" );
	}
	
	public static boolean between( Timestamp timestamp, String beginDateString, String endDateString ) throws ParseException
	{
		return between(timestamp, beginDateString, endDateString, "MM/dd/yyyy" );
	}

	public static boolean after( Timestamp timestamp, String dateString, String dateFormat ) throws ParseException
	{
		boolean result  = timestamp == null;
		if( !result )
		{
			SimpleDateFormat    formatter  = new SimpleDateFormat(dateFormat );
			String              stringDate = formatter.format( timestamp );
		
			// Matching text means the same date at the pattern's precision, so a later time on
			// that day still gives false; otherwise, with the default pattern, the string parses
			// to the start of its day and the instants are compared.
			result = !stringDate.equals(dateString);
			if( result )
			{
				Timestamp timestampString   = makeTimestamp(dateString,dateFormat );
				result  = timestamp.after( timestampString );
			}
		}
		return result;
	}
	
	public static boolean before( Timestamp timestamp, String dateString, String dateFormat ) throws ParseException
	{
		boolean result  = timestamp == null;
		if( !result )
		{
			SimpleDateFormat    formatter  = new SimpleDateFormat(dateFormat );
			String              stringDate = formatter.format( timestamp );
		
			result = !stringDate.equals(dateString);
			if( result )
			{
				Timestamp timestampString   = makeTimestamp(dateString,dateFormat );
				result  = timestamp.before( timestampString );
			}
		}
		return result;
	}
	
	public static boolean between( Timestamp timestamp, String beginDateString, String endDateString, String dateFormat ) throws ParseException
	{
		// Both boundaries are parsed before the null check, so a malformed boundary throws even
		// when the timestamp is null.
		Timestamp timestampString1  = makeTimestamp(beginDateString,dateFormat );
		Timestamp timestampString2  = makeTimestamp(endDateString,dateFormat );
		boolean result = timestamp == null;
		if( !result )
		{
			SimpleDateFormat    formatter  = new SimpleDateFormat(dateFormat );
			String              stringDate = formatter.format( timestamp );
		
			result = stringDate.equals(beginDateString) || stringDate.equals(endDateString);
			if( !result )
			{
				result  = timestamp.after( timestampString1 );
				if( result )
				{
					result  = timestamp.before( timestampString2 );
				}
			}
		}
		return result;
	}

}
