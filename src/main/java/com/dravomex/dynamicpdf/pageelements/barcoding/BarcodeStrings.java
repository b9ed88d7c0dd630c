package com.dravomex.dynamicpdf.pageelements.barcoding;

class BarcodeStrings {
	private static final String[] strings;
	static final int[] intTableA;
	static final int[] intTableB;
	static final int[] intTableC;

	static String getFirstString() {
		return strings[0];
	}

	// Picks one of the three tables by (column - 1) % 3 and returns the entry at index as text
	static String lookupValue(int index, int column) {
		String str = null;
		switch ((column - 1) % 3 * 3) {
		case 0:
			str = String.valueOf(intTableA[index]);
			break;
		case 3:
			str = String.valueOf(intTableB[index]);
			break;
		case 6:
			str = String.valueOf(intTableC[index]);
		}
		return str;
	}

	// XORs each char with the key and a position-dependent value, in place
	private static String decrypt(int key, char[] chars) {
		int i = chars.length;
		for (int j = 0; i > j; j++) {
			char c = chars[j];
			int k;
			switch (j % 7) {
			case 0:
				k = 33;
				break;
			case 1:
				k = 39;
				break;
			case 2:
				k = 233;
				break;
			case 3:
				k = 232;
				break;
			case 4:
				k = '#';
				break;
			case 5:
				k = 1;
				break;
			case 6:
			default:
				k = 16;
			}
			chars[j] = (char) (k ^ key ^ c);
		}
		return new String(chars).intern();
	}

	private static char[] prepareChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2)
			chars[0] = (char) (chars[0] ^ 0x10);
		return chars;
	}

	static String getSecondString() {
		return strings[1];
	}

	static String getEmptyString() {
		return "";
	}

	static {
		String[] decoded = new String[2];
		int i = 0;
		int j = "".length();
		int m = -1;
		int k = 8;
		// Each chunk is preceded by a char holding the length of the next chunk
		while (true) {
			m = m + 1;
			String str = decrypt(109, prepareChars("".substring(m, (m + k))));
			decoded[i++] = str;
			m = m + k;
			if (m >= j)
				break;
			k = "".charAt(m);
		}
		strings = decoded;
		intTableA = new int[] {};
		intTableB = new int[] {};
		intTableC = new int[] {};
	}

	static int getCode900() {
		return 900;
	}

	static int getCode901() {
		return 901;
	}

	static int getCode924() {
		return 924;
	}

	static int getCode902() {
		return 902;
	}

	static int getCode913() {
		return 913;
	}
}
