package com.gp.webcharts3D.util;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class DateNumberFormat
extends NumberFormat
{
	/**
	 * The low nibble holds the date style: values 1 to 4 map to DateFormat constants in
	 * getDateStyle, and 0 means no date part.
	 */
	public static final int SHORTDATE		= 0x0003;
	public static final int MEDIUMDATE		= 0x0002;
	public static final int LONGDATE		= 0x0001;
	public static final int FULLDATE		= 0x0004;
	public static final int NONEDATE		= 0x0000;

	/**
	 * The second nibble holds the time style, which getTimeStyle reads through the mask 0x00F0.
	 */
	public static final int SHORTTIME		= 0x0030;
	public static final int MEDIUMTIME		= 0x0020;
	public static final int LONGTIME		= 0x0010;
	public static final int FULLTIME		= 0x0040;
	public static final int NONETIME		= 0x0000;

	/**
	 * Combined styles OR a date nibble with a time nibble, so 0x0033 yields a SHORT date and a
	 * SHORT time.
	 */
	public static final int SHORTDATETIME	= 0x0033;
	public static final int MEDIUMDATETIME	= 0x0022; 

	/**
	 * Shares the value 0 with NONEDATE and NONETIME, so a style of zero leaves both parts unset
	 * and the constructor falls back to the pattern.
	 */
	public static final int PATTERN			= 0x0000;

	/**
	 * Kept in step with ifmts by index: the name at position i maps to the style at the same
	 * position.
	 */
	static private final String[] sfmts =
	{
		"SHORTDATE", "MEDIUMDATE", "LONGDATE", "FULLDATE",
		"SHORTTIME", "MEDIUMTIME", "LONGTIME", "FULLTIME",
		"SHORTDATETIME", "MEDIUMDATETIME", "PATTERN",
	};

	static private final int[] ifmts =
	{
		SHORTDATE, MEDIUMDATE, LONGDATE, FULLDATE,
		SHORTTIME, MEDIUMTIME, LONGTIME, FULLTIME,
		SHORTDATETIME, MEDIUMDATETIME, PATTERN,
	};

	/**
	 * Each holds a DateFormat style constant, or -1 when the style int had no date or time part.
	 */
	private int dstyle;
	private int tstyle;

    /**
     * Masks off the time nibble: 0x0022 gives 0x0020, which maps to DateFormat.MEDIUM, and any
     * other nibble value gives -1.
     */
    private int getTimeStyle(int style)
    {
		switch(style & 0x00F0){
			case FULLTIME:
				return DateFormat.FULL;

			case LONGTIME:
				return DateFormat.LONG;

			case MEDIUMTIME:
				return DateFormat.MEDIUM;

			case SHORTTIME:
				return DateFormat.SHORT;
				
			default:
				return -1;
		}
    }

	DateFormat anInst;

	/**
	 * On a failed parse the wrapped DateFormat returns null, and that null is still wrapped, so
	 * getDate on the result returns null.
	 */
	public Number parse(String text, ParsePosition pos)
	{
		Date date = anInst.parse(text, pos);
		return new ExDateNumber(date);
	}

	/**
	 * The cast to long drops any fraction of a millisecond.
	 */
	public StringBuffer format(double number, StringBuffer result, FieldPosition fpos)
	{
		return anInst.format(new Date((long)number), result, fpos);
	}

	public StringBuffer format(long number, StringBuffer result, FieldPosition fpos)
	{
		return anInst.format(new Date(number), result, fpos);
	}


	/**
	 * Chooses a date-time, date-only or time-only instance for the locale, and reads pattern only
	 * when both nibbles are absent.
	 */
	DateNumberFormat(int style, String pattern, Locale loc)
	{
		dstyle = getDateStyle(style);
		tstyle = getTimeStyle(style);

		if(dstyle != -1){
			if(tstyle != -1){
				anInst = DateFormat.getDateTimeInstance(dstyle, tstyle, loc);
			} else {
				anInst = DateFormat.getDateInstance(dstyle, loc);
			}
		} else {
			if(tstyle != -1){
				anInst = DateFormat.getTimeInstance(tstyle, loc);
			} else {
				anInst = new SimpleDateFormat(pattern, loc);
			}
		}
	}
	
	public boolean isDateOnly()
	{
		if(dstyle != -1 && tstyle == -1){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Uses the same selection as the locale constructor, but with the default locale.
	 */
	DateNumberFormat(int style, String pattern)
	{
		dstyle = getDateStyle(style);
		tstyle = getTimeStyle(style);
		
		if(dstyle != -1){
			if(tstyle != -1){
				anInst = DateFormat.getDateTimeInstance(dstyle, tstyle);
			} else {
				anInst = DateFormat.getDateInstance(dstyle);
			}
		} else {
			if(tstyle != -1){
				anInst = DateFormat.getTimeInstance(tstyle);
			} else {
				anInst = new SimpleDateFormat(pattern);
			}
		}
	}

	/**
	 * Returns an empty string when the wrapped formatter is not a SimpleDateFormat.
	 */
	public String toPattern()
	{
		if(anInst instanceof SimpleDateFormat){
			return ((SimpleDateFormat)anInst).toPattern();
		}

		return new String();
	}
	
	public boolean isTimeOnly()
	{
		if(dstyle == -1 && tstyle != -1){
			return true;
		}
		
		return false;
	}

	private int getDateStyle(int style)
	{
		switch(style & 0x000F){
			case FULLDATE:
				return DateFormat.FULL;

			case LONGDATE:
				return DateFormat.LONG;

			case MEDIUMDATE:
				return DateFormat.MEDIUM;

			case SHORTDATE:
				return DateFormat.SHORT;
		}
		return -1;
	}
	
	/**
	 * Matches names regardless of case, then tries the text as a decimal style int; anything else,
	 * such as an unknown name, falls back to SHORTDATE.
	 */
	static public int getDateFormatStyle(String s)
	{
		for (int i = 0; i < sfmts.length; i++){
			if(sfmts[i].equalsIgnoreCase(s)){
				return ifmts[i];
			}
		}
		
		try{
			return Integer.parseInt(s);
		} catch (NumberFormatException e){
			return SHORTDATE;
		}
	}
	
	/**
	 * Reverse lookup in which 0 yields "PATTERN", and a value with no name, such as 0x0011, comes
	 * back as the text "17".
	 */
	static public String getDateFormatStyle(int i)
	{
		for (int j = 0; j < sfmts.length; j++){
			if(ifmts[j] == i){
				return sfmts[j];
			}
		}
		return Integer.toString(i);
	}

}
