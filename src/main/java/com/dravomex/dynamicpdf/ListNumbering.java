package com.dravomex.dynamicpdf;

/**
 * Specifies the numbering system a List will use
 */
public class ListNumbering extends com.dravomex.dynamicpdf.Enums {

	public static final int VAR_NONE = 0;
	public static final int VAR_DISC = 1;
	public static final int VAR_CIRCLE = 2;
	public static final int VAR_SQUARE = 3;
	public static final int VAR_DECIMAL = 4;
	public static final int VAR_UPPERROMAN = 5;
	public static final int VAR_LOWERROMAN = 6;
	public static final int VAR_UPPERALPHA = 7;
	public static final int VAR_LOWERALPHA = 8;

	/**
	 * No numbering
	 */
	public static final ListNumbering NONE = new ListNumbering(VAR_NONE);
	/**
	 * · DISC
	 */
	public static final ListNumbering DISC = new ListNumbering(VAR_DISC);
	/**
	 * o CIRCLE
	 */
	public static final ListNumbering CIRCLE = new ListNumbering(VAR_CIRCLE);
	/**
	 * ¤ SQUARE
	 */
	public static final ListNumbering SQUARE = new ListNumbering(VAR_SQUARE);
	/**
	 * 1,2,3
	 */
	public static final ListNumbering DECIMAL = new ListNumbering(VAR_DECIMAL);
	/**
	 * I, II, III, IV
	 */
	public static final ListNumbering UPPERROMAN = new ListNumbering(
			VAR_UPPERROMAN);
	/**
	 * i, ii, iii, iv
	 */
	public static final ListNumbering LOWERROMAN = new ListNumbering(
			VAR_LOWERROMAN);
	/**
	 * A, B, C, D
	 */
	public static final ListNumbering UPPERALPHA = new ListNumbering(
			VAR_UPPERALPHA);
	/**
	 * a, b, c, d
	 */
	public static final ListNumbering LOWERALPHA = new ListNumbering(
			VAR_LOWERALPHA);

	private static final String[] labels;

	// Labels are stored in packed blocks; each chunk is preceded by its length.
	static {
		String[] decoded = new String[9];
		int packedLength = ""
				.length();
		int count = 0;
		char chunkLength = '\u0004';
		int pos = -1;
		int next = 0;
		while (packedLength > 0) {
			int start = pos + 1;
			String s = decode(111,
					toChars(""
					.substring(start, start + chunkLength)));
			next = count + 1;
			decoded[count] = s;
			pos = chunkLength + start;
			if (pos >= packedLength) {
				break;
			}
			chunkLength = ""
					.charAt(pos);
			count = next;
		}
		int packedLength2 = "".length();
		char chunkLength2 = '\u0007';
		int pos2 = -1;
		while (packedLength2 > 0) {
			pos2++;
			String s = decode(157,
					toChars("".substring(pos2, pos2 + chunkLength2)));
			int following = next + 1;
			decoded[next] = s;
			pos2 += chunkLength2;
			if (pos2 >= packedLength2) {
				break;
			}
			chunkLength2 = "".charAt(pos2);
			next = following;
		}
		labels = decoded;
	}

	private ListNumbering(final int value) {
		super(value);
	}

	/**
	 * Compares two ListNumbering objects for equality.
	 * 
	 * @param obj
	 *            Another ListNumbering object.
	 * @return <code>true</code> if the two objects are equal,
	 *         <code>false</code> otherwise.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ListNumbering
				&& (((ListNumbering) obj).getValue() == this.getValue())) {
			return true;
		}
		return false;
	}

	public java.lang.String getName() {
		String retVal = null;
		switch (this.getValue()) {

		case 0:
			retVal = labels[0];
			break;
		case 1:
			retVal = labels[4];
			break;
		case 2:
			retVal = labels[5];
			break;
		case 3:
			retVal = labels[1];
			break;
		case 4:
			retVal = labels[7];
			break;
		case 5:
			retVal = labels[6];
			break;
		case 6:
			retVal = labels[8];
			break;
		case 7:
			retVal = labels[2];
			break;
		case 8:
			retVal = labels[3];
			break;
		default:
			retVal = String.valueOf(this.getValue());
			break;
		}
		return retVal;
	}

	public java.lang.String toString() {
		return getName();
	}

	private static String decode(int x, char[] a) {
		for (int i = 0, n = a.length; n > i; i++) {
			int key;
			switch (i % 7) {
			case 0:
				key = 167;
				break;
			case 1:
				key = 118;
				break;
			case 2:
				key = 198;
				break;
			case 3:
				key = 92;
				break;
			case 4:
				key = 144;
				break;
			case 5:
				key = 214;
				break;
			default:
				key = 9;
				break;
			}
			a[i] = (char) (key ^ x ^ a[i]);
		}
		return new String(a).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 9;
		}
		return chars;
	}
};
