package com.dravomex.dynamicpdf;

/**
 * 
 *         Specifies the mode of non full-screen mode.
 */
public class NonFullScreenPageMode extends com.dravomex.dynamicpdf.Enums {

	public static final int VAR_SHOW_NONE = 0;
	public static final int VAR_SHOW_OUTLINES = 1;
	public static final int VAR_SHOW_THUMBNAILS = 2;
	public static final int VAR_SHOW_OPTIONALCONTENT = 3;

	/**
	 * Do not display the tabs (Bookmarks or Thumbnails) after exiting full
	 * screen mode.
	 */
	public static final NonFullScreenPageMode SHOW_NONE = new NonFullScreenPageMode(
			VAR_SHOW_NONE);
	/**
	 * Display the bookmark panel after exiting full screen mode.
	 */
	public static final NonFullScreenPageMode SHOW_OUTLINES = new NonFullScreenPageMode(
			VAR_SHOW_OUTLINES);
	/**
	 * Display the thumbnails panel after exiting full screen mode.
	 */
	public static final NonFullScreenPageMode SHOW_THUMBNAILS = new NonFullScreenPageMode(
			VAR_SHOW_THUMBNAILS);
	/**
	 * Display the optional content panel after exiting full screen mode.
	 */
	public static final NonFullScreenPageMode SHOW_OPTIONALCONTENT = new NonFullScreenPageMode(
			VAR_SHOW_OPTIONALCONTENT);

	private static final String[] labels;

	// Labels are stored in packed blocks; each chunk is preceded by its length.
	static {
		String[] decoded = new String[4];
		int packedLength = ""
				.length();
		char chunkLength = '\b';
		int pos = -1;
		int count = 0;
		int next = 0;
		while (packedLength > 0) {
			int start = pos + 1;
			String s = decode(47,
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
		int packedLength2 = ""
				.length();
		char chunkLength2 = '\u0013';
		int pos2 = -1;
		while (packedLength2 > 0) {
			pos2++;
			String s = decode(241,
					toChars(""
					.substring(pos2, pos2 + chunkLength2)));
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

	private NonFullScreenPageMode(final int value) {
		super(value);
	}

	/**
	 * Compares two NonFullScreenPageMode objects for equality.
	 * 
	 * @param obj
	 *            Another NonFullScreenPageMode object.
	 * @return <code>true</code> if the two objects are equal,
	 *         <code>false</code> otherwise.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof NonFullScreenPageMode
				&& (((NonFullScreenPageMode) obj).getValue() == this.getValue()))
			return true;
		return false;
	}

	public java.lang.String getName() {
		String retVal = null;
		switch (this.getValue()) {
		case 0:
			retVal = labels[0];
			break;
		case 1:
			retVal = labels[3];
			break;
		case 2:
			retVal = labels[1];
			break;
		case 3:
			retVal = labels[2];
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
				key = 247;
				break;
			case 1:
				key = 42;
				break;
			case 2:
				key = 193;
				break;
			case 3:
				key = 220;
				break;
			case 4:
				key = 80;
				break;
			case 5:
				key = 173;
				break;
			default:
				key = 251;
				break;
			}
			a[i] = (char) (key ^ x ^ a[i]);
		}
		return new String(a).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 251;
		}
		return chars;
	}

};
