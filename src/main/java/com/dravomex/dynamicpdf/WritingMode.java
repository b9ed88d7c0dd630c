package com.dravomex.dynamicpdf;

public class WritingMode extends Enums {

	// WritingMode enumeration

	public static final WritingMode LRTB  = new WritingMode(0);
	public static final WritingMode RLTB = new WritingMode(1);
	public static final WritingMode TBRL = new WritingMode(2);
	
	public static final int VAR_LRTB = 0;
	public static final int VAR_RLTB = 1;
	public static final int VAR_TBRL = 2;

	private static final String[] names;
	// decodes the name table
	static {
		String[] decoded = new String[3];
		int length = "".length();
		int start = -1;
		char count = '\u0004';
		int index = 0;
		while (length > 0) {
			int from = start + 1;
			String name = decode(212, toChars("".substring(from, from + count)));
			int next = index + 1;
			decoded[index] = name;
			start = count + from;
			if (start >= length) {
				break;
			}
			count = "".charAt(start);
			index = next;
		}
		names = decoded;
	}
	
	
	private WritingMode(int value) {
		super(value);
	}

	private static String decode(int salt, char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char ch = chars[i];
			int key;
			switch (i % 7) {
				case 0:
					key = 100;
					break;
				case 1:
					key = 195;
					break;
				case 2:
					key = 134;
					break;
				case 3:
					key = 195;
					break;
				case 4:
					key = 219;
					break;
				case 5:
					key = 226;
					break;
				default:
					key = 122;
					break;
			}
			chars[i] = (char) (key ^ salt ^ ch);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x7a;
		}
		return chars;
	}

	public boolean equals(Object val) {
		return val instanceof WritingMode && ((WritingMode) val).getValue() == getValue();
	}
	
	public String getName() {
		
		String name = "";
		
		switch (getValue()){
			case VAR_LRTB:
				name = names[2];
				break;
			case VAR_RLTB:
				name = names[1];
				break;
			case VAR_TBRL:
				name = names[0];
				break;
			default:
				name = String.valueOf(getValue());
				break;
		}
		return name;
	}
	
	public String toString() {
		return getName();
	}

}
