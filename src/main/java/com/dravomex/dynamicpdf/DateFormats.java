package com.dravomex.dynamicpdf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**	Provides formatting of date objects with a shared formatter.
*/
public class DateFormats {

private static final String[] formats;

private static SimpleDateFormat
formatter;

static {
	String[] values = new String[3];
	int count = 0;
	int length = ""
			.length();
	int end = -1;
	char partLength = '\u0003';
	// Every part after the first is preceded by a character holding its length.
	while (length > 0) {
		int start = end + 1;
		values[count++] = unscramble(235,
				toScrambledChars(""
				.substring(start, start + partLength)));
		end = partLength + start;
		if (end >= length) {
			break;
		}
		partLength = ""
				.charAt(end);
	}
	formats = values;
	formatter = new SimpleDateFormat();
}

private static String unscramble (int k, char[] c) {
	int i = 0;
	for(int l = c.length; l > i; i += 1){
		int p;
		switch(i % 7){
			case 0: p = 60;break;
			case 1: p = 118;break;
			case 2: p = 22;break;
			case 3: p = 157;break;
			case 4: p = 238;break;
			case 5: p = 54;break;
			default:  p = 241;break;
		}
		c[i] = (char)(c[i] ^ p ^ k);
	}
	return new String(c).intern();
}
private static char[] toScrambledChars (String s) {
	char[] c = s.toCharArray();
	if(2 > c.length){
		c[0] ^= 241;
	}
	return c;
}

/**	Formats the current date with the given pattern.
@param	format	the pattern to apply.
@return	the formatted date.
*/
public static synchronized String utcDate(String format) {
	formatter.applyPattern(format);
	TimeZone tz = TimeZone.getTimeZone("UTC");
	formatter.setTimeZone(tz);
	return	formatter.format(new Date());
}
/**	Formats the given date with the given pattern.
@param	format	the pattern to apply.
@param	dateInfo	the date to format.
@return	the formatted date.
*/
public static synchronized String utcDate(String format, Date dateInfo) {
	formatter.applyPattern(format);
	TimeZone tz = TimeZone.getTimeZone("UTC");
	formatter.setTimeZone(tz);
	return	formatter.format(dateInfo);
}
/**	Formats the date and inserts a colon before its last two characters.
@param	date	the date to format.
@return	the formatted date.
*/
public static synchronized String w3cDate(Date date) {
	formatter.applyPattern("yyyy-MM-dd'T'HH:mm:ssZ");
	TagHolder.getTag();
	StringBuffer tmp = new StringBuffer(formatter.format(date));
	tmp.insert(tmp.length() - 2, ':');
	String w = tmp.toString();
	if(null == Enums.getSharedState()) TagHolder.setTag(formats[2]);
	return w;
}

}
