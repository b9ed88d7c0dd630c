package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

public class YAxisAnchorType extends Enums {
	public static final int VAR_LEFT = 0;
	public static final int VAR_RIGHT = 1;
	public static final int VAR_FLOATING = 2;
	private static final String[] labels;

	private static String decrypt(int key, char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char ch = chars[i];
			int mask;
			switch (i % 7) {
			case 0:
				mask = 114;
				break;
			case 1:
				mask = 187;
				break;
			case 2:
				mask = 18;
				break;
			case 3:
				mask = 63;
				break;
			case 4:
				mask = 45;
				break;
			case 5:
				mask = 104;
				break;
			default:
				mask = 68;
				break;
			}
			chars[i] = (char) (mask ^ key ^ ch);
		}
		return new String(chars).intern();
	}

	private static char[] xorChars(String s) {
		char[] chars;
		if ((chars = s.toCharArray()).length == 1) {
			chars[0] ^= 68;
		}
		return chars;
	}

	static {
		String[] c = new String[3];
		int length = "".length();
		int start = -1;
		char size = '\u0004';
		int count = 0;
		// the length of each following chunk is stored in front of it
		while (length > 0) {
			int from = start + 1;
			String s = decrypt(110, xorChars("".substring(from, from + size)));
			int next = count + 1;
			c[count] = s;
			start = size + from;
			if (start >= length) {
				break;
			}
			size = "".charAt(start);
			count = next;
		}
		labels = c;
	}

	public static final YAxisAnchorType LEFT = new YAxisAnchorType(VAR_LEFT);

	public static final YAxisAnchorType RIGHT = new YAxisAnchorType(VAR_RIGHT);

	public static final YAxisAnchorType FLOATING = new YAxisAnchorType(
			VAR_FLOATING);

	private YAxisAnchorType(int value) {
		super(value);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof YAxisAnchorType
				&& ((YAxisAnchorType) obj).getValue() == getValue();
	}

	@Override
	public String getName() {
		String n = null;
		switch (getValue()) {
		case VAR_LEFT:
			n = labels[VAR_LEFT];
			break;
		case VAR_RIGHT:
			n = labels[VAR_RIGHT];
			break;
		case VAR_FLOATING:
			n = labels[VAR_FLOATING];
			break;
		default:
			n = String.valueOf(getValue());
		}
		return n;
	}

	@Override
	public String toString() {
		return getName();
	}
}
