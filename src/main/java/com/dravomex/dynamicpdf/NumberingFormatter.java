package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.pageelements.NumberingType;

/**
 * Provides methods to create numbering text as digits, roman numerals or
 * letters.
 */
public class NumberingFormatter {
	private static final String[] symbolTable;
	private int counter;
	private NumberingStyle style;
	private NumberingType type;

	static {
		String[] table = new String[51];
		int slot = 0;
		// Each encoded entry is followed by the length of the next one; the first entry has length 2.
		int len = "".length();
		char entryLength = '\u0002';
		int i = -1;
		while (len > 0) {
			int start = i + 1;
			table[slot++] = decode(10, toChars("".substring(start, start + entryLength)));
			i = entryLength + start;
			if (i >= len) {
				break;
			}
			entryLength = "".charAt(i);
		}
		len = "".length();
		entryLength = '\u0002';
		i = -1;
		while (len > 0) {
			i++;
			table[slot++] = decode(26, toChars("".substring(i, i + entryLength)));
			i += entryLength;
			if (i >= len) {
				break;
			}
			entryLength = "".charAt(i);
		}
		symbolTable = table;
	}

	/**
	 * Creates a NumberingFormatter instance.
	 * 
	 * 
	 * @param style
	 *            NumberingStyle. Represents the numbering style.
	 * 
	 */
	public NumberingFormatter(NumberingStyle style) {
		this.style = style;
		this.counter = 0;
	}

	/**
	 * Creates a NumberingFormatter instance.
	 * 
	 * 
	 * @param type
	 *            NumberingType. Represents the numbering type.
	 * 
	 */
	public NumberingFormatter(NumberingType type) {
		this.type = type;
		this.counter = 0;
	}

	private static String decode(int key, char[] chars) {
		int           counter = 0;
		int            end = chars.length;
		int        number_len = end;

		for ( ; number_len > counter; ++counter) {
			char step = chars[counter];
			int offset = 0;


			switch (counter % 7) {
			case 0: 
				offset = 0x65;
				break;
			case 1: 
				offset = 0xa3;
				break;
			case 2: 
				offset = 0x8b;
				break;
			case 3: 
				offset = 0xbb;
				break;
			case 5: 
				offset = 0xa5;
				break;
			case 4: 
				offset = 0x5e;
				break;
			default: 
				offset = 0x34;
			}

			chars[counter] = (char)(step ^ key ^ offset);
		} 

		return new String(chars).intern();
	}

	private char[] toDigitChars(int number) {return new StringBuffer().append("").append(number).toString().toCharArray();
	}
	private static char[] toChars(String text) {
		char[] result = text.toCharArray();
		result[0] = (result.length < 2) ? (char)(result[0]^0x34) : result[0];
		return result;
	}
	private static  NullPointerException rethrow(NullPointerException exception) {return exception;
	}
	private char[] toUpperRoman(int number) {

		return (number == 0) ? new char[0] :  (number > 3999) ?
				(symbolTable[5] == null ? new char[0] : symbolTable[5].toCharArray()) : new StringBuffer().append(upperRomanThousands(number / 1000)).append(
						upperRomanHundreds((number % 1000) / 100)).append(upperRomanTens((number % 100) / 10)).append(
								upperRomanOnes(number % 10)).toString().toCharArray();
	}
	private String upperRomanThousands(int number) 
	{
		String result = new String();
		
		switch (number) 
		{
		case 0:
			break;
		case 1:
			result = "M";
			break;
		case 2:
			
			result = "MM";
			break;
		case 3:
			result = "MMM";
			break;
		default:
			break;
		}
		return result;
	}

	private String upperRomanHundreds(int number) 
	{
		String result = "";
		switch (number) 
		{
		case 0:
			break;
		case 1:
			result = "C";
			break;
		case 2:
			
			result = "CC";
			break;
		case 3:
			result = "CCC";
			break;
		case 4:
			result = "CD";
			break;
		case 5:
			result = "D";
			break;
		case 6:
			result = "DC";
			break;
		case 7:
			result = "DCC";
			break;
		case 8:
			result = "DCCC";
			break;
		case 9:
			result = "CM";
			break;
		default:
			break;
		}
		return result;
	}

	private String upperRomanTens(int number) 
	{
		String result = "";
		switch (number) 
		{
		case 0:
			break;
		case 1:
			result = "X";
			break;
		case 2:
			
			result = "XX";
			break;
		case 3:
			result = "XXX";
			break;
		case 4:
			result = "XL";
			break;
		case 5:
			result = "L";
			break;
		case 6:
			result = "LX";
			break;
		case 7:
			result = "LXX";
			break;
		case 8:
			result = "LXXX";
			break;
		case 9:
			result = "XC";
			break;
		default:
			break;
		}
		return result;
	}

	private String upperRomanOnes(int number) 
	{
		String result = "";
		switch (number) 
		{
		case 0:
			break;
		case 1:
			result = "I";
			break;
		case 2:
			
			result = "II";
			break;
		case 3:
			result = "III";
			break;
		case 4:
			result = "IV";
			break;
		case 5:
			result = "V";
			break;
		case 6:
			result = "VI";
			break;
		case 7:
			result = "VII";
			break;
		case 8:
			result = "VIII";
			break;
		case 9:
			result = "IX";
			break;
		default:
			break;
		}
		return result;
	}

	private char[] toLowerRoman(int number) {

		return (number == 0) ? new char[0] :  (number > 3999) ?
				(symbolTable[5] == null ? new char[0] : symbolTable[5].toCharArray()) : new StringBuffer().append(
						lowerRomanThousands(number / 1000)).append(lowerRomanHundreds((number % 1000) / 100)).append(
								lowerRomanTens((number % 100) / 10)).append(lowerRomanOnes(number % 10)).toString().toCharArray();
	}
	private String lowerRomanThousands(int number) 
	{
		String result = "";
		switch (number) 
		{
		case 0:
			break;
		case 1:
			result = "m";
			break;
		case 2:
			
			result = "mm";
			break;
		case 3:
			result = "mmm";
			break;
		default:
			break;
		}
		return result;
	}

	private String lowerRomanHundreds(int number) 
	{
		String result = "";
		switch (number) 
		{
		case 0:
			break;
		case 1:
			result = "c";
			break;
		case 2:
			
			result = "cc";
			break;
		case 3:
			result = "ccc";
			break;
		case 4:
			result = "cd";
			break;
		case 5:
			result = "d";
			break;
		case 6:
			result = "dc";
			break;
		case 7:
			result = "dcc";
			break;
		case 8:
			result = "dccc";
			break;
		case 9:
			result = "cm";
			break;
		default:
			break;
		}
		return result;
	}

	private String lowerRomanTens(int number) 
	{
		String result = "";
		switch (number) 
		{
		case 0:
			break;
		case 1:
			result = "x";
			break;
		case 2:
			
			result = "xx";
			break;
		case 3:
			result = "xxx";
			break;
		case 4:
			result = "xl";
			break;
		case 5:
			result = "l";
			break;
		case 6:
			result = "lx";
			break;
		case 7:
			result = "lxx";
			break;
		case 8:
			result = "lxxx";
			break;
		case 9:
			result = "xc";
			break;
		default:
			break;
		}
		return result;
	}

	private String lowerRomanOnes(int number) 
	{
		String result = "";
		switch (number) 
		{
		case 0:
			break;
		case 1:
			result = "i";
			break;
		case 2:
			
			result = "ii";
			break;
		case 3:
			result = "iii";
			break;
		case 4:
			result = "iv";
			break;
		case 5:
			result = "v";
			break;
		case 6:
			result = "vi";
			break;
		case 7:
			result = "vii";
			break;
		case 8:
			result = "viii";
			break;
		case 9:
			result = "ix";
			break;
		default:
			break;
		}
		return result;
	}

	private char[] toUpperRepeatedLetters(int number) {
		char[]         alphabet_bitmap;
		char           char_map = 65;
		int        counter = 0;
		String      WITHDRAWN;

		WITHDRAWN = TagHolder.getTag();

		if (number > 260) {
			return (symbolTable[36] == null ? new char[0] : symbolTable[36].toCharArray());
		}

		if (number != 0) {
			alphabet_bitmap = new char[(number = -1 + number)/26 + 1];
			char_map += number%0x1a;
		} else {
			return new char[0];
		}

		while (counter < alphabet_bitmap.length) {
			alphabet_bitmap[counter++] = char_map;
			if (WITHDRAWN != null) {
				break;
			}
		}

		return alphabet_bitmap;
	}

	private char[] toLowerRepeatedLetters(int number) 
	{
		int decrement = 1;
		char[]         alphabet_bitmap;
		char char_map = 97;        
		int counter = 0;
		String WITHDRAWN;
		WITHDRAWN = TagHolder.getTag();

		if (number > 260) {
			return (symbolTable[10] == null ? new char[0] : symbolTable[10].toCharArray());
		}

		if (number != 0) 
		{
			alphabet_bitmap = new char[(number = (number - decrement))/26 + 1];
		}
		else {
			return new char[0];
		}

		char_map += number%0x1a;

		while (counter < alphabet_bitmap.length) {
			alphabet_bitmap[counter] = char_map;
			counter++;
			if (WITHDRAWN != null) 
			{ 
				break;
			}
		}

		return alphabet_bitmap;
	}

	private char[] toUpperBijectiveLetters(int number) 
	{
		char[]         result;
		int decrement = 1; 
		char char_map = 65;        
		String WITHDRAWN;

		WITHDRAWN = TagHolder.getTag();

		if (number != 0) 
		{
			if (number <= 26) {
				result = new char[1];
			}
			else if (number <= 702)
			{
				result = new char[2];
			}
			else if (number > 18278)
			{
				return (symbolTable[18] == null ? new char[0] : symbolTable[18].toCharArray());
			}

			else 
			{
				result = new char[3];
			}
		}
		else {
			return new char[0];
		}

		for (int counter = result.length - 1; counter >= 0; counter--) 
		{
			result[counter] = ((char)(char_map - decrement + number%0x1a));

			if (result[counter] == char_map - decrement) 
			{
				result[counter] = (char)(char_map+25);
			}

			number = (number - decrement)/0x1a;
			if(WITHDRAWN != null) 
			{
				break;
			}
		}

		return result;
	}

	private char[] toLowerBijectiveLetters(int number) 
	{
		char[]         alphabet_bitmap;
		int decrement = 1;
		char char_map = 97;        
		String WITHDRAWN;

		WITHDRAWN = TagHolder.getTag();

		if (number != 0) {
			if (number <= 26) 
			{
				alphabet_bitmap = new char[1];
			}
			else 
				if (number <= 702) {
					alphabet_bitmap = new char[2];
				}
				else 
				{
					if (number > 18278) 
					{
						return (symbolTable[43] == null ? new char[0] : symbolTable[43].toCharArray());
					}
					alphabet_bitmap = new char[3];         
				}
		} 
		else {
			return new char[0];
		}

		for (int counter = alphabet_bitmap.length - 1; counter >= 0; counter--) {
			alphabet_bitmap[counter] = (char)(char_map - decrement + number%0x1a);

			if (alphabet_bitmap[counter] == (char_map - decrement)) 
			{
				alphabet_bitmap[counter] = (char)(char_map+25);
			}

			number = (number - decrement)/0x1a;
			if(WITHDRAWN != null) 
			{
				break;
			}
		}

		return alphabet_bitmap;
	}

	/**
	 * Property Accessor - Returns char array of next number
	 *
	 */  
	public char[] getNextNumber() throws NullPointerException
	{
		char[]        tempdata;
		counter = counter + 1;

		switch (style.getValue()) 
		{
		case 0:
			tempdata = toDigitChars(counter);
			break;   
		case 1:
			tempdata = toLowerRepeatedLetters(counter);
			break;
		case 2:
			tempdata = toUpperRepeatedLetters(counter);
			break;
		case 3:
			tempdata = toLowerRoman(counter);
			break;
		case 4:      
			tempdata = toUpperRoman(counter);
			break;      
		default:
			tempdata = new char[0];
		}

		return tempdata;
	}

	/**
	 * Property Accessor - Returns char array of the given number
	 * 
	 * @param number
	 *            int. Represents the number to format. 
	 *            
	 */
	public char[] getNumber(int number) throws NullPointerException
	{
		char[]        tempdata;
		counter = number;

		switch (type.getValue()) 
		{
		case 0:
			tempdata = toDigitChars(counter);
			break;   
		case 1:
			tempdata = toLowerRepeatedLetters(counter);
			break;
		case 2:
			tempdata = toUpperRepeatedLetters(counter);
			break;
		case 3:
			tempdata = toLowerBijectiveLetters(counter);
			break;
		case 4:      
			tempdata = toUpperBijectiveLetters(counter);
			break;      
		case 5:
			tempdata = toUpperRoman(counter);
			break;
		case 6:
			tempdata = toLowerRoman(counter);
			break;
		default:
			tempdata = new char[0];
		}

		return tempdata;
	}

	/**
	 * Property Accessor - Any value can be set as the starting number
	 * 
	 * @param start
	 *            int. Represents any value set as the starting value.
	 * 
	 */

	public void setStart(int start) 
	{
		counter = start;
	}

}
