package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;

import java.util.Hashtable;

/**
 * <P> Defines the Courier-Oblique standard font.</P> 
 * 
 */
public class CourierOblique extends CoreLatinFont {

	private static final String decodedNames[];

	private static Hashtable uidCache;

	static {
		// Each part of the packed data is preceded by its length
		String names[] = new String[2];
		int index = 0;
		int length = "".length();
		int end = -1;
		char partLength = '\u000f';
		while (length > 0) {
			int start = end + 1;
			String name = decodeString(204, prepareChars("".substring(start, start + partLength)));
			int nextIndex = index + 1;
			names[index] = name;
			end = partLength + start;
			if(end >= length)
				break;
			partLength = "".charAt(end);
			index = nextIndex;
		}
		decodedNames = names;
		uidCache = new Hashtable();
	}
	
	/**
	 * Constructor for creating Core Font.
	 */
	public CourierOblique(SingleByteEncoder enc) {
		super(600, enc, getUid(enc), "Courier-Oblique", (short)833, (short)-300, (short)17);
	}

	private static long getUid(SingleByteEncoder enc) {
		long result = 0;
		if(uidCache.containsKey(enc)) {
			result = ((Long)uidCache.get(enc)).longValue();
		} else {
			result = Resource.newUid();
			uidCache.put(enc, new Long(result));
		}
		return result;
	}

	private static String decodeString(int ver, char chars[]) {
		int length = chars.length;
		for(int i = 0; length > i; i++)
		chars[i] = (char)((i % 7 != 0 ? (i % 7 != 1 ? (i % 7 != 2 ? (i % 7 != 3 ? (i % 7 != 4 ? (i % 7 != 5 ? 177 : 44) : 144) : 172) : 131) : 200) : 178) ^ ver ^ chars[i]);
		return (new String(chars)).intern();
	}

	private static char[] prepareChars(String data) {
		char chars[] = data.toCharArray();
		if(chars.length < 2)
		chars[0] ^= '\261';
		return chars;
	}

	public String getFormFontName() {
		return decodedNames[1] != null ? decodedNames[1] : super.getFormFontName();
	}
	
	@Override
	public short getUnderlinePosition() {
		return (short)-197;
	}
	
	@Override
	public short getUnderlineThickness() {
		return (short)52;
	}	
}
