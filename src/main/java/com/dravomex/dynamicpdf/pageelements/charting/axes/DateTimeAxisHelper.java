package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;

import java.util.Calendar;

public class DateTimeAxisHelper {
	
	private static DateTimeAxisHelper instance = null;
	private static final String[] decodedStrings;
	
	static {
		String[] result = new String[2];
		int index = 0;
		String encodedString = "";
		int len = encodedString.length();
		int offset = -1;
		char key = '\u0002';
		
		// entries are stored one after another, each following its length character
		while (len > 0) {
			int start = offset + 1;
			result[index++] = decodeString(86, toCharArrayPadded(encodedString.substring(start, start + key)));
			offset = key + start;
			if (offset >= len) {
				break;
			}
			key = encodedString.charAt(offset);
		}
		decodedStrings = result;
	}
	
    public static DateTimeAxisHelper getInstance() {
        if (instance == null) {
            instance = new DateTimeAxisHelper();
        }
        return instance;
    }
	
	private static String decodeString(int keyCode, char[] encodedString)
	{
		int len = encodedString.length;
		int keyMask, index = 0;
		
		while (len > index)
		{
			char c = encodedString[index];
			
			switch (index % 7) {
				case 0:
					keyMask = 0x6E;
					break;
				case 1:
					keyMask = 0xB3;
					break;
				case 2:
					keyMask = 0x66;
					break;
				case 3:
					keyMask = 0x0B;
					break;
				case 4:
					keyMask = 0x45;
					break;
				case 5:
					keyMask = 0x0A;
					break;
				default:
					keyMask = 0x40;
					break;
			}
			
			encodedString[index] = (char)(keyMask ^ keyCode ^ c);
			index++;
		}
		
		String decodedString = new String(encodedString).intern();
		return decodedString;
	}
	
	private static char[] toCharArrayPadded(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x40;
		}
		return chars;
	}

	public double getElapsedUnits(Calendar maxDate, Calendar minDate, DateTimeType type) {
		int[] flags = XAxis.getFlags();
		double elapsedUnits = 0;
		
		if (type != DateTimeType.UNDEFINED) {
			// without flags a case goes on through the cases below it
			switch (type.getValue()) {
				case 0: { // year
					double factor = 1000.0 * 60.0 * 60.0 * 24.0 * 365.0;
					elapsedUnits = ((maxDate.getTimeInMillis() - minDate.getTimeInMillis()) / factor);
					if (flags != null) {
						return elapsedUnits;
					}
				}
				case 1: { // month
					// calendar months, as the axis adds them for its labels, and the days past the last one
					elapsedUnits = (maxDate.get(Calendar.YEAR) - minDate.get(Calendar.YEAR)) * 12 + maxDate.get(Calendar.MONTH)
							- minDate.get(Calendar.MONTH) + (maxDate.get(Calendar.DAY_OF_MONTH) - minDate.get(Calendar.DAY_OF_MONTH)) / 30.0;
					if (flags != null) {
						return elapsedUnits;
					}
				}
				case 2: { // day
					double factor = 1000.0 * 60.0 * 60.0 * 24.0;
					elapsedUnits = ((maxDate.getTimeInMillis() - minDate.getTimeInMillis()) / factor);
					if (flags != null) {
						return elapsedUnits;
					}
				}
				case 3: { // hour
					double factor = 1000.0 * 60.0 * 60.0;
					elapsedUnits = ((maxDate.getTimeInMillis() - minDate.getTimeInMillis()) / factor);
					if (flags != null) {
						return elapsedUnits;
					}
				}
				case 4: { // minute
					double factor = 1000.0 * 60.0;
					elapsedUnits = ((maxDate.getTimeInMillis() - minDate.getTimeInMillis()) / factor);
					if (flags != null) {
						return elapsedUnits;
					}
				}
				case 5: { // second
					double factor = 1000.0;
					elapsedUnits = ((maxDate.getTimeInMillis() - minDate.getTimeInMillis()) / factor);
					break;
				}
				default:
					break;
			}
		}
		return elapsedUnits;
	}

	public float getNiceStep(float step) {
        int[] flags = XAxis.getFlags();
        int size = 0;
        float scaledStep;
        
        if (step > 0 && step < 1) {
        	String stringStep = String.valueOf(step);
        	int decimalIndex = stringStep.indexOf('.');
        	stringStep = stringStep.substring(decimalIndex+1);
            int factor = (int) Math.pow(10, stringStep.length());
            scaledStep = factor * step;
        }
        else {
        	scaledStep = step;
        }
        
        if (scaledStep > 0) {
        	String stepString = String.valueOf(Math.round(scaledStep));
        	size = stepString.length();
        }
        
        float factor1 = (float) Math.pow(10, size - 1);
        float factor5 = 5*(float) Math.pow(10, size - 2);
        float factor2 = (float) Math.pow(10, size - 2)*2;
        
        float delta1 = Math.abs((scaledStep / factor1) - 10);
        float delta5 = Math.abs((scaledStep / factor5) - 10);
        float delta2 = Math.abs((scaledStep / factor2) - 10);
        
        float delta = Math.min(Math.min(delta1, delta5), delta2);
        
        float niceStep = factor2;
        select: {
        	if (delta == delta1) {
        		if (flags != null) {
        			niceStep = factor1;
        			break select;
        		}
        	}
        	else {
        		factor1 = 0;
        	}
        	
        	if (delta == delta5) {
        		if (flags != null) {
        			niceStep = factor5;
        			break select;
        		}
        		factor1 = factor5;
        	}
        	
        	if (delta != delta2) {
        		niceStep = factor1;
        	}
        }
        
        if (step > 0 && step < 1) {
        	String stringStep = String.valueOf(step);
        	int decimalIndex = stringStep.indexOf('.');
        	stringStep = stringStep.substring(decimalIndex+1);
            niceStep /= (float) Math.pow(10, stringStep.length());
        }
        
        if (Resource.getNames() == null) {
        	XAxis.setFlags(new int[1]);
        }
        return niceStep;
	}
	
	public int getStepSize(DateTimeType type) {
		int stepSize = 1;
		
		if (type != DateTimeType.UNDEFINED) {
			switch (type.getValue()) {
				case 1: // month
					stepSize = 2;
					break;
				case 2: // day
					stepSize = 5;
					break;
				case 3: // hour
					stepSize = 10;
					break;
				case 4: // minute
					stepSize = 12;
					break;
				case 5: // second
					stepSize = 13;
					break;
				default:
					break;
			}
		}
		return stepSize;
	}
	
	public int getFormatField(DateTimeType type, String dateTimeFormat) {
		int[] flags = XAxis.getFlags();
		int field = 0;
		
		if (type != null) {
			// without flags a case goes on through the cases below it
			switch (type.getValue()) {
				case 0: // year
					field = -1;
					if (flags != null) {
						return field;
					}
				case 1: // month
					field = Calendar.YEAR;
					if (flags != null) {
						return field;
					}
				case 2: // day
					field = Calendar.MONTH;
					if (flags != null) {
						return field;
					}
				case 3: // hour
					field = Calendar.DATE;
					if (flags != null) {
						return field;
					}
				case 4: // minute
					field = getFieldOffset(dateTimeFormat);
					if (flags != null) {
						return field;
					}
				case 5: // second
					field = Calendar.MINUTE;
					break;
				default:
					break;
			}
		}
		return field;
	}
	
	public int getCalendarField(DateTimeType type, Calendar calendar, String dateTimeFormat) {
		int[] flags = XAxis.getFlags();
		int calendarField = 0;
		
		if (type != DateTimeType.UNDEFINED) {
			// without flags a case goes on through the cases below it
			switch (type.getValue()) {
				case 0: // year
					calendarField = calendar.get(Calendar.YEAR);
					if (flags != null) {
						return calendarField;
					}
				case 1: // month
					calendarField = calendar.get(Calendar.MONTH);
					if (flags != null) {
						return calendarField;
					}
				case 2: // day
					calendarField = calendar.get(Calendar.DATE);
					if (flags != null) {
						return calendarField;
					}
				case 3: // hour
					calendarField = calendar.get(getFieldOffset(dateTimeFormat));
					if (flags != null) {
						return calendarField;
					}
				case 4: // minute
					calendarField = calendar.get(Calendar.MINUTE);
					if (flags != null) {
						return calendarField;
					}
				case 5: // second
					calendarField = calendar.get(Calendar.SECOND);
					break;
				default:
					break;
			}
		}
		return calendarField;
	}
	
	int getFieldFromPattern(String formatPattern) {
		int formatSpecifier = Calendar.DAY_OF_MONTH;
		int[] flags = XAxis.getFlags();
		
		if (formatPattern != null) {
			char c = formatPattern.charAt(0);
			switch (c) {
				case 'D':
					formatSpecifier = Calendar.DAY_OF_YEAR;
					break;
				case 'F':
					formatSpecifier = Calendar.DAY_OF_WEEK_IN_MONTH;
					break;
				case 'E':
					formatSpecifier = Calendar.DAY_OF_WEEK;
					break;
				case 'w':
					formatSpecifier = Calendar.WEEK_OF_YEAR;
					break;
				case 'W':
					formatSpecifier = Calendar.WEEK_OF_MONTH;
					break;
				case 'd':
				default:
					formatSpecifier = Calendar.DAY_OF_MONTH;
					break;
			}
		} else {
			String dateTimeFormat = decodedStrings[1];
		}
		return formatSpecifier;
	}
	
	DateTimeType getTypeFromChar(char dateTimePattern) {
		DateTimeType type = null;
		
		switch (dateTimePattern) {
			case 's':
				type = DateTimeType.SECOND;
				break;
			case 'm':
				type = DateTimeType.MINUTE;
				break;
			case 'K':
			case 'h': // 12 hour format
			case 'k': // 24 hour format
			case 'H': // 24 hour format
				type = DateTimeType.HOUR;
				break;
			case 'd':
			case 'E': // day name in week
			case 'w': // week in year
			case 'W': // week in month
			case 'D':
			case 'F': // day of week in month
				type = DateTimeType.DAY;
				break;
			case 'M':
				type = DateTimeType.MONTH;
				break;
			case 'y':
				type = DateTimeType.YEAR;
				break;
			default:
				break;
		}
		return type;
	}
	
	public DateTimeType getTypeForRange(Calendar maxDate, Calendar minDate) {
		DateTimeType type = DateTimeType.UNDEFINED;
		int[] flags = XAxis.getFlags();
		
		long elapsed = maxDate.getTimeInMillis() - minDate.getTimeInMillis();
		
		if (elapsed >= (1000L * 60 * 60 * 24 * 365)) {
			type = DateTimeType.YEAR;
			if (flags != null) {
				return type;
			}
		}
		if (elapsed >= (1000L * 60 * 60 * 24 * 30)) {
			type = DateTimeType.MONTH;
			if (flags != null) {
				return type;			
			}
		}
		if (elapsed >= (1000L * 60 * 60 * 24)) {
			type = DateTimeType.DAY;
			if (flags != null) {
				return type;			
			}
		}
		if (elapsed >= (1000L * 60 * 60)) {
			type = DateTimeType.HOUR;
			if (flags != null) {
				return type;			
			}
		}
		if (elapsed >= (1000L * 60)) {
			type = DateTimeType.MINUTE;
			if (flags != null) {
				return type;			
			}
		}
		if (elapsed >= (1000L)) {
			type = DateTimeType.SECOND;
		}
		return type;
	}
	
	int getFieldOffset(String text) {
		int offset = 11;
		if (text != null) {
			if (!text.startsWith("") && !text.startsWith("") && 
					(text.startsWith("") || text.startsWith(""))) {
				offset = 10;
			}
		} else {
			String s = decodedStrings[0];
		}
		return offset;
	}
}
