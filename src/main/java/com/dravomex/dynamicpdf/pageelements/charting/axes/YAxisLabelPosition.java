package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

public class YAxisLabelPosition extends Enums {
	public static final int VAR_LEFT_OF_PLOTAREA = 0;
	public static final int VAR_RIGHT_OF_PLOTAREA = 1;
	public static final int VAR_LEFT_OF_YAXIS = 2;
	public static final int VAR_RIGHT_OF_YAXIS = 3;
	public static final int VAR_AUTOMATIC = 4;
	private static final String[] labels;

	private static String decrypt(int key, char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char ch = chars[i];
			int mask;
			switch (i % 7) {
			case 0:
				mask = 161;
				break;
			case 1:
				mask = 186;
				break;
			case 2:
				mask = 104;
				break;
			case 3:
				mask = 51;
				break;
			case 4:
				mask = 184;
				break;
			case 5:
				mask = 204;
				break;
			default:
				mask = 250;
				break;
			}
			chars[i] = (char) (mask ^ key ^ ch);
		}
		return new String(chars).intern();
	}

	private static char[] xorChars(String s) {
		char[] chars;
		if ((chars = s.toCharArray()).length == 1) {
			chars[0] ^= 250;
		}
		return chars;
	}

	static {
		int pos = -1;
		String[] c = new String[5];
		int length = "".length();
		char size = '\u000f';
		int start = -1;
		int count = 0;
		int next = 0;
		// the length of each following chunk is stored in front of it
		while (length > 0) {
			int from = start + 1;
			String s = decrypt(126, xorChars("".substring(from, from + size)));
			next = count + 1;
			c[count] = s;
			start = size + from;
			if (start >= length) {
				break;
			}
			size = "".charAt(start);
			count = next;
		}
		int length2 = "".length();
		char size2 = '\f';
		while (length2 > 0) {
			pos++;
			String s = decrypt(218, xorChars("".substring(pos, pos + size2)));
			int after = next + 1;
			c[next] = s;
			pos += size2;
			if (pos >= length2) {
				break;
			}
			size2 = "".charAt(pos);
			next = after;
		}
		labels = c;
	}

	public static final YAxisLabelPosition LEFT_OF_PLOTAREA = new YAxisLabelPosition(
			VAR_LEFT_OF_PLOTAREA);
	public static final YAxisLabelPosition RIGHT_OF_PLOTAREA = new YAxisLabelPosition(
			VAR_RIGHT_OF_PLOTAREA);
	public static final YAxisLabelPosition LEFT_OF_YAXIS = new YAxisLabelPosition(
			VAR_LEFT_OF_YAXIS);
	public static final YAxisLabelPosition RIGHT_OF_YAXIS = new YAxisLabelPosition(
			VAR_RIGHT_OF_YAXIS);
	public static final YAxisLabelPosition AUTOMATIC = new YAxisLabelPosition(
			VAR_AUTOMATIC);

	private YAxisLabelPosition(int value) {
		super(value);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof YAxisLabelPosition
				&& ((YAxisLabelPosition) obj).getValue() == getValue();
	}

	@Override
	public String getName() {
		String n = null;
		switch (getValue()) {
		case VAR_LEFT_OF_PLOTAREA:
			n = labels[VAR_LEFT_OF_YAXIS];
			break;
		case VAR_RIGHT_OF_PLOTAREA:
			n = labels[VAR_LEFT_OF_PLOTAREA];
			break;
		case VAR_LEFT_OF_YAXIS:
			n = labels[VAR_AUTOMATIC];
			break;
		case VAR_RIGHT_OF_YAXIS:
			n = labels[VAR_RIGHT_OF_YAXIS];
			break;
		case VAR_AUTOMATIC:
			n = labels[VAR_RIGHT_OF_PLOTAREA];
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
