/*
 * Parses and formats dates with a caller-chosen SimpleDateFormat; the shared one uses
 * month/day/year, and parsing text of another shape throws ParseException.
 */
package com.quarara.android.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {

	public static final SimpleDateFormat AMERICAN_DATE_FORMAT_SHORT = new SimpleDateFormat("MM/dd/yyyy");

	public static Date getDate(String text, SimpleDateFormat format) throws ParseException {
		return format.parse(text);
	}

	public static String getStringDate(Date date, SimpleDateFormat format) {
		return format.format(date);
	}
}
