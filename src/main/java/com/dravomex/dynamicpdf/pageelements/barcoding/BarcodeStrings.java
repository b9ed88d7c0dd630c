package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.google.zxing.pdf417.PDF417Common;

class BarcodeStrings {
	private static final String[] strings;
	static final int[] intTableA;
	static final int[] intTableB;
	static final int[] intTableC;

	// The PDF417 start pattern
	static String getFirstString() {
		return "81111113";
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

	// The PDF417 stop pattern
	static String getSecondString() {
		return "711311121";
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
		while (m + k < j) {
			m = m + 1;
			String str = decrypt(109, prepareChars("".substring(m, (m + k))));
			decoded[i++] = str;
			m = m + k;
			if (m >= j)
				break;
			k = "".charAt(m);
		}
		strings = decoded;
		int[][] clusters = buildClusters();
		intTableA = clusters[0];
		intTableB = clusters[1];
		intTableC = clusters[2];
	}

	// Sorts the PDF417 bar/space patterns into the clusters 0, 3 and 6, each indexed by codeword:
	// an entry holds the eight element widths (bar first) as decimal digits
	private static int[][] buildClusters() {
		int[][] clusters = new int[3][PDF417Common.NUMBER_OF_CODEWORDS];
		for (int i = 0; i < PDF417Common.SYMBOL_TABLE.length; i++) {
			int symbol = PDF417Common.SYMBOL_TABLE[i];
			int[] widths = new int[8];
			int element = 0;
			// 17 modules, the highest bit first; a set bit is a bar module
			for (int bit = 16; bit >= 0; bit--) {
				if (bit < 16 && ((symbol >> bit) & 1) != ((symbol >> (bit + 1)) & 1)) {
					element++;
				}
				widths[element]++;
			}
			int cluster = (widths[0] - widths[2] + widths[4] - widths[6] + 9) % 9;
			int pattern = 0;
			for (int j = 0; j < 8; j++) {
				pattern = pattern * 10 + widths[j];
			}
			clusters[cluster / 3][PDF417Common.getCodeword(symbol)] = pattern;
		}
		return clusters;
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
