package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

/**
 * The BulletAlignment class contains alignment values for list bullets.
 */
final class BulletAlignment extends Enums {
	public static final int CODE_0 = 0;
	public static final int CODE_1 = 1;
	public static final int CODE_2 = 2;
	public static final int CODE_3 = 3;
	public static final int CODE_4 = 4;
	public static final int CODE_5 = 5;
	private static final String[] labels;

	static {
		int offset2 = -1;
		String[] strings = new String[6];
		int length = "".length();
		char partLength = '\f';
		int offset = -1;
		int index = 0;
		int next = index;
		while (length > 0) {
			int start = offset + 1;
			String s = decode(200, toChars("".substring(start, start + partLength)));
			next = index + 1;
			strings[index] = s;
			offset = partLength + start;
			if (offset >= length) {
				break;
			}
			partLength = "".charAt(offset);
			index = next;
		}
		int length2 = "".length();
		char partLength2 = '\u0006';
		while (length2 > 0) {
			offset2++;
			String s = decode(154, toChars("".substring(offset2, offset2 + partLength2)));
			int following = next + 1;
			strings[next] = s;
			offset2 += partLength2;
			if (offset2 >= length2) {
				break;
			}
			partLength2 = "".charAt(offset2);
			next = following;
		}
		labels = strings;
	}

	public static final BulletAlignment ALIGN_0 = new BulletAlignment(0);
	public static final BulletAlignment ALIGN_1 = new BulletAlignment(1);
	public static final BulletAlignment ALIGN_2 = new BulletAlignment(2);
	public static final BulletAlignment ALIGN_3 = new BulletAlignment(3);
	public static final BulletAlignment ALIGN_4 = new BulletAlignment(4);
	public static final BulletAlignment ALIGN_5 = new BulletAlignment(5);

	private BulletAlignment(int i1) {
		super(i1);
	}

	private static String decode(int key, char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int mask;
			switch (i % 7) {
			case 0:
				mask = 70;
				break;
			case 1:
				mask = 115;
				break;
			case 2:
				mask = 203;
				break;
			case 3:
				mask = 94;
				break;
			case 4:
				mask = 112;
				break;
			case 5:
				mask = 180;
				break;
			default:
				mask = 215;
				break;
			}
			chars[i] = (char) (mask ^ key ^ c);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0xd7;
		}
		return chars;
	}

	public boolean equals(Object obj) {
		return ((obj instanceof BulletAlignment) && ((BulletAlignment) obj).getValue() == getValue());
	}

	public String getName() {
		String name;
		switch (getValue()) {

		case CODE_0: {
			name = labels[5];
			break;
		}

		case CODE_1: {
			name = labels[1];
			break;
		}
		case CODE_2: {
			name = labels[3];
			break;
		}
		case CODE_3: {
			name = labels[0];
			break;
		}
		case CODE_4: {
			name = labels[4];
			break;
		}
		case CODE_5: {
			name = labels[2];
			break;
		}
		default: {
			name = String.valueOf(getValue());
			break;
		}
		}
		return name;
	}

	public String toString() {
		return getName();
	}
}
