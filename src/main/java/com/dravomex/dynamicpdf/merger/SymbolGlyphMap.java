package com.dravomex.dynamicpdf.merger;

import java.util.Hashtable;

class SymbolGlyphMap {
	private static final String[] strings;
	private Hashtable codeTable;

	// Builds the string table from two length-prefixed encoded blocks.
	static {
		String[] table = new String[248];
		int count = 0;
		int length = "".length();
		char chunkLength = '\u0002';
		int index = -1;
		while (length > 0) {
			int start = index + 1;
			String value = decryptChars(148,
					toXorChars("".substring(start, start + chunkLength)));
			table[count++] = value;
			index = chunkLength + start;
			if (index >= length) {
				break;
			}
			chunkLength = "".charAt(index);
		}
		int secondLength = "".length();
		chunkLength = '\u0003';
		index = -1;
		while (secondLength > 0) {
			index++;
			String value = decryptChars(2,
					toXorChars("".substring(index, index + chunkLength)));
			table[count++] = value;
			index += chunkLength;
			if (index >= secondLength) {
				break;
			}
			chunkLength = "".charAt(index);
		}
		strings = table;
	}

	private static String decryptChars(int xorChar, char[] charArray) {
		for (int i = 0, n = charArray.length; i < n; i++) {
			char c = charArray[i];

			int key;
			switch (i % 7) {
				case 2:
					key = 0x51;
					break;

				case 3:
					key = 0x3;
					break;

				case 0:
					key = 0x61;
					break;

				case 1:
					key = 0xef;
					break;

				case 5:
					key = 0x10;
					break;

				case 4:
					key = 0x57;
					break;

				case 6:
					key = 0x61;
					break;

				default:
					key = 0x61;
					break;

			}

			c ^= key;

			c ^= xorChar;
			charArray[i] = c;
		}
		return new String(charArray).intern();
	}

	private static char[] toXorChars(String value) {
		char[] charArray = value.toCharArray();
		if (charArray.length == 1) {
			charArray[0] ^= 0x61;
		}

		return charArray;
	}

	SymbolGlyphMap(String fontName) {
		String key = PdfDocument.getPassword();

		if (fontName.equals(strings[0x7])) {
			loadSymbolMap();
			if (key == null) {
				return;
			}
		}
		if (fontName.startsWith(strings[0xda])
				|| fontName.startsWith(strings[0x39])) {
			loadZapfDingbatMap();
			if (key == null) {
				return;
			}
		}

		loadSupplementMap();
	}

	private void loadSymbolMap() {
		codeTable = new Hashtable();

		codeTable.put(strings[0xf2], new Integer(0x20));
		codeTable.put(strings[0x94], new Integer(0x21));
		codeTable.put(strings[0xd2], new Integer(0x2200));
		codeTable.put(strings[0xd5], new Integer(0x23));
		codeTable.put(strings[0xdd], new Integer(0x2203));
		codeTable.put(strings[0x99], new Integer(0x25));
		codeTable.put(strings[0x7e], new Integer(0x26));
		codeTable.put(strings[0x1e], new Integer(0x220d));
		codeTable.put(strings[0x3a], new Integer(0x28));
		codeTable.put(strings[0x0], new Integer(0x29));
		codeTable.put(strings[0x96], new Integer(0x2217));
		codeTable.put(strings[0x6e], new Integer(0x2b));
		codeTable.put(strings[0x16], new Integer(0x2c));
		codeTable.put(strings[0x89], new Integer(0x2212));
		codeTable.put(strings[0x66], new Integer(0x2e));
		codeTable.put(strings[0xd4], new Integer(0x2f));
		codeTable.put(strings[0xa8], new Integer(0x30));
		codeTable.put(strings[0x7b], new Integer(0x31));
		codeTable.put(strings[0x3], new Integer(0x32));
		codeTable.put(strings[0x34], new Integer(0x33));
		codeTable.put(strings[0x12], new Integer(0x34));
		codeTable.put(strings[0xd9], new Integer(0x35));
		codeTable.put(strings[0xb4], new Integer(0x36));
		codeTable.put(strings[0xad], new Integer(0x37));
		codeTable.put(strings[0xeb], new Integer(0x38));
		codeTable.put(strings[0x8a], new Integer(0x39));
		codeTable.put(strings[0xd3], new Integer(0x3a));
		codeTable.put(strings[0xdc], new Integer(0x3b));
		codeTable.put(strings[0x29], new Integer(0x3c));
		codeTable.put(strings[0x3d], new Integer(0x3d));
		codeTable.put(strings[0x8f], new Integer(0x3e));
		codeTable.put(strings[0x74], new Integer(0x3f));
		codeTable.put(strings[0x13], new Integer(0x2245));
		codeTable.put(strings[0x85], new Integer(0x391));
		codeTable.put(strings[0x9f], new Integer(0x392));
		codeTable.put(strings[0xbc], new Integer(0x3a7));
		codeTable.put(strings[0x5], new Integer(0x394));
		codeTable.put(strings[0xe8], new Integer(0x395));
		codeTable.put(strings[0xc8], new Integer(0x3a6));
		codeTable.put(strings[0xb6], new Integer(0x393));
		codeTable.put(strings[0x27], new Integer(0x397));
		codeTable.put(strings[0x87], new Integer(0x399));
		codeTable.put(strings[0x83], new Integer(0x3d1));
		codeTable.put(strings[0xe9], new Integer(0x39a));
		codeTable.put(strings[0x3b], new Integer(0x39b));
		codeTable.put(strings[0xf5], new Integer(0x39c));
		codeTable.put(strings[0x52], new Integer(0x39d));
		codeTable.put(strings[0x73], new Integer(0x39f));
		codeTable.put(strings[0xcf], new Integer(0x3a0));
		codeTable.put(strings[0x17], new Integer(0x398));
		codeTable.put(strings[0x26], new Integer(0x3a1));
		codeTable.put(strings[0x98], new Integer(0x3a3));
		codeTable.put(strings[0x50], new Integer(0x3a4));
		codeTable.put(strings[0x63], new Integer(0x3a5));
		codeTable.put(strings[0x42], new Integer(0x3c2));
		codeTable.put(strings[0xcd], new Integer(0x3a9));
		codeTable.put(strings[0x58], new Integer(0x39e));
		codeTable.put(strings[0x9d], new Integer(0x3a8));
		codeTable.put(strings[0x43], new Integer(0x396));
		codeTable.put(strings[0x23], new Integer(0x5b));
		codeTable.put(strings[0x8], new Integer(0x2234));
		codeTable.put(strings[0x70], new Integer(0x5d));
		codeTable.put(strings[0xb], new Integer(0x22a5));
		codeTable.put(strings[0xa7], new Integer(0x5f));
		codeTable.put(strings[0x7a], new Integer(0xf8e5));
		codeTable.put(strings[0xe4], new Integer(0x3b1));
		codeTable.put(strings[0x41], new Integer(0x3b2));
		codeTable.put(strings[0xb2], new Integer(0x3b3));
		codeTable.put(strings[0xa9], new Integer(0x3b4));
		codeTable.put(strings[0xac], new Integer(0x3b5));
		codeTable.put(strings[0xec], new Integer(0x3c6));
		codeTable.put(strings[0xb1], new Integer(0x3b3));
		codeTable.put(strings[0xa0], new Integer(0x3b7));
		codeTable.put(strings[0x25], new Integer(0x3b9));
		codeTable.put(strings[0x6], new Integer(0x3d5));
		codeTable.put(strings[0x24], new Integer(0x3ba));
		codeTable.put(strings[0x49], new Integer(0x3bb));
		codeTable.put(strings[0xe], new Integer(0x3bc));
		codeTable.put(strings[0x1c], new Integer(0x3bd));
		codeTable.put(strings[0xc6], new Integer(0x3bf));
		codeTable.put(strings[0xe7], new Integer(0x3c0));
		codeTable.put(strings[0xd7], new Integer(0x3b8));
		codeTable.put(strings[0xbd], new Integer(0x3c1));
		codeTable.put(strings[0xf0], new Integer(0x3c3));
		codeTable.put(strings[0x2b], new Integer(0x3c4));
		codeTable.put(strings[0x97], new Integer(0x3c5));
		codeTable.put(strings[0xd0], new Integer(0x3d6));
		codeTable.put(strings[0x21], new Integer(0x3c9));
		codeTable.put(strings[0x33], new Integer(0x3be));
		codeTable.put(strings[0xcc], new Integer(0x3c8));
		codeTable.put(strings[0xea], new Integer(0x3b6));
		codeTable.put(strings[0x7f], new Integer(0x7b));
		codeTable.put(strings[0x9b], new Integer(0x7c));
		codeTable.put(strings[0x8c], new Integer(0x7d));
		codeTable.put(strings[0xe6], new Integer(0x223c));
		codeTable.put(strings[0x8b], new Integer(0x20ac));
		codeTable.put(strings[0xf4], new Integer(0x3d2));
		codeTable.put(strings[0x56], new Integer(0x2032));
		codeTable.put(strings[0x15], new Integer(0x2264));
		codeTable.put(strings[0xaf], new Integer(0x2044));
		codeTable.put(strings[0x6c], new Integer(0x221e));
		codeTable.put(strings[0x57], new Integer(0x192));
		codeTable.put(strings[0x47], new Integer(0x2663));
		codeTable.put(strings[0x2f], new Integer(0x2666));
		codeTable.put(strings[0x81], new Integer(0x2665));
		codeTable.put(strings[0x93], new Integer(0x2660));
		codeTable.put(strings[0x11], new Integer(0x2194));
		codeTable.put(strings[0x4], new Integer(0x2190));
		codeTable.put(strings[0x1b], new Integer(0x2191));
		codeTable.put(strings[0x1a], new Integer(0x2192));
		codeTable.put(strings[0xa1], new Integer(0x2193));
		codeTable.put(strings[0x92], new Integer(0x00b0));
		codeTable.put(strings[0x18], new Integer(0x00b1));
		codeTable.put(strings[0x2d], new Integer(0x2033));
		codeTable.put(strings[0xe3], new Integer(0x2265));
		codeTable.put(strings[0xc], new Integer(0x00d7));
		codeTable.put(strings[0x5b], new Integer(0x221d));
		codeTable.put(strings[0x75], new Integer(0x2202));
		codeTable.put(strings[0x8e], new Integer(0x2022));
		codeTable.put(strings[0x68], new Integer(0x00f7));
		codeTable.put(strings[0x7c], new Integer(0x2260));
		codeTable.put(strings[0x6a], new Integer(0x2261));
		codeTable.put(strings[0x6b], new Integer(0x2248));
		codeTable.put(strings[0xc3], new Integer(0x2026));
		codeTable.put(strings[0x3e], new Integer(0xf8e6));
		codeTable.put(strings[0xf7], new Integer(0xf8e7));
		codeTable.put(strings[0x88], new Integer(0x21b5));
		codeTable.put(strings[0x4d], new Integer(0x2135));
		codeTable.put(strings[0xc0], new Integer(0x2111));
		codeTable.put(strings[0xb9], new Integer(0x211c));
		codeTable.put(strings[0x61], new Integer(0x2118));
		codeTable.put(strings[0x76], new Integer(0x2297));
		codeTable.put(strings[0xf6], new Integer(0x2295));
		codeTable.put(strings[0x36], new Integer(0x2205));
		codeTable.put(strings[0x51], new Integer(0x2229));
		codeTable.put(strings[0xde], new Integer(0x222a));
		codeTable.put(strings[0xc2], new Integer(0x2283));
		codeTable.put(strings[0xf], new Integer(0x2287));
		codeTable.put(strings[0x5d], new Integer(0x2284));
		codeTable.put(strings[0x71], new Integer(0x2282));
		codeTable.put(strings[0x4f], new Integer(0x2286));
		codeTable.put(strings[0x69], new Integer(0x2208));
		codeTable.put(strings[0x59], new Integer(0x2209));
		codeTable.put(strings[0xe5], new Integer(0x2220));
		codeTable.put(strings[0xcb], new Integer(0x2207));
		codeTable.put(strings[0x53], new Integer(0xae));
		codeTable.put(strings[0xe2], new Integer(0xa9));
		codeTable.put(strings[0x19], new Integer(0x2122));
		codeTable.put(strings[0x95], new Integer(0x220f));
		codeTable.put(strings[0x3c], new Integer(0x221a));
		codeTable.put(strings[0xd8], new Integer(0x22c5));
		codeTable.put(strings[0x54], new Integer(0xac));
		codeTable.put(strings[0xbf], new Integer(0x2227));
		codeTable.put(strings[0x32], new Integer(0x2228));
		codeTable.put(strings[0xa3], new Integer(0x21d4));
		codeTable.put(strings[0xc4], new Integer(0x21d0));
		codeTable.put(strings[0x4a], new Integer(0x21d1));
		codeTable.put(strings[0xba], new Integer(0x21d2));
		codeTable.put(strings[0x46], new Integer(0x21d3));
		codeTable.put(strings[0xed], new Integer(0x22c4));
		codeTable.put(strings[0xc1], new Integer(0x3008));
		codeTable.put(strings[0xd], new Integer(0xae));
		codeTable.put(strings[0x8d], new Integer(0xa9));
		codeTable.put(strings[0x62], new Integer(0x2122));
		codeTable.put(strings[0x77], new Integer(0x2211));
		codeTable.put(strings[0x9e], new Integer(0x250c));
		codeTable.put(strings[0x35], new Integer(0x2502));
		codeTable.put(strings[0x86], new Integer(0x2514));
		codeTable.put(strings[0xf1], new Integer(0xf8eb));
		codeTable.put(strings[0x9a], new Integer(0xf8ec));
		codeTable.put(strings[0x2a], new Integer(0xf8ed));
		codeTable.put(strings[0xa5], new Integer(0xf8f4));
		codeTable.put(strings[0xca], new Integer(0xf8ff));
		codeTable.put(strings[0x4c], new Integer(0x3009));
		codeTable.put(strings[0xa4], new Integer(0x222b));
		codeTable.put(strings[0x40], new Integer(0x2320));
		codeTable.put(strings[0x90], new Integer(0x11970));
		codeTable.put(strings[0x48], new Integer(0x2321));
		codeTable.put(strings[0x14], new Integer(0xf899));
		codeTable.put(strings[0x84], new Integer(0xf89a));
		codeTable.put(strings[0x6f], new Integer(0xf89b));
		codeTable.put(strings[0x64], new Integer(0x2510));
		codeTable.put(strings[0x2e], new Integer(0x2502));
		codeTable.put(strings[0x9c], new Integer(0x2518));
		codeTable.put(strings[0xdf], new Integer(0x0028));
		codeTable.put(strings[0x72], new Integer(0x007c));
		codeTable.put(strings[0xa2], new Integer(0x0029));
	}

	private void loadSupplementMap() {
		codeTable = new Hashtable();

		codeTable.put(strings[0x4], new Integer(0x2460));
		codeTable.put(strings[0x1b], new Integer(0x2461));
		codeTable.put(strings[0x1a], new Integer(0x2462));
		codeTable.put(strings[0xa1], new Integer(0x2463));
		codeTable.put(strings[0x92], new Integer(0x2464));
		codeTable.put(strings[0x18], new Integer(0x2465));
		codeTable.put(strings[0x2d], new Integer(0x2466));
		codeTable.put(strings[0xe3], new Integer(0x2467));
		codeTable.put(strings[0xc], new Integer(0x2468));
		codeTable.put(strings[0x5b], new Integer(0x2469));
		codeTable.put(strings[0x1c], new Integer(0x25a0));
		codeTable.put(strings[0xf0], new Integer(0x25b2));
		codeTable.put(strings[0x2b], new Integer(0x25bc));
		codeTable.put(strings[0x97], new Integer(0x25c6));
		codeTable.put(strings[0x49], new Integer(0x25cf));
		codeTable.put(strings[0x21], new Integer(0x25d7));
		codeTable.put(strings[0x27], new Integer(0x2605));
		codeTable.put(strings[0x99], new Integer(0x260e));
		codeTable.put(strings[0x96], new Integer(0x261b));
		codeTable.put(strings[0x6e], new Integer(0x261e));
		codeTable.put(strings[0x11], new Integer(0x2660));
		codeTable.put(strings[0x2f], new Integer(0x2663));
		codeTable.put(strings[0x93], new Integer(0x2665));
		codeTable.put(strings[0x81], new Integer(0x2666));
		codeTable.put(strings[0x94], new Integer(0x2701));
		codeTable.put(strings[0xd2], new Integer(0x2702));
		codeTable.put(strings[0xd5], new Integer(0x2703));
		codeTable.put(strings[0xdd], new Integer(0x2704));
		codeTable.put(strings[0x7e], new Integer(0x2706));
		codeTable.put(strings[0x1e], new Integer(0x2707));
		codeTable.put(strings[0x3a], new Integer(0x2708));
		codeTable.put(strings[0x0], new Integer(0x2709));
		codeTable.put(strings[0x16], new Integer(0x270c));
		codeTable.put(strings[0x89], new Integer(0x270d));
		codeTable.put(strings[0x66], new Integer(0x270e));
		codeTable.put(strings[0xd4], new Integer(0x270f));
		codeTable.put(strings[0xa8], new Integer(0x2710));
		codeTable.put(strings[0x7b], new Integer(0x2711));
		codeTable.put(strings[0x3], new Integer(0x2712));
		codeTable.put(strings[0x34], new Integer(0x2713));
		codeTable.put(strings[0x12], new Integer(0x2714));
		codeTable.put(strings[0xd9], new Integer(0x2715));
		codeTable.put(strings[0xb4], new Integer(0x2716));
		codeTable.put(strings[0xad], new Integer(0x2717));
		codeTable.put(strings[0xeb], new Integer(0x2718));
		codeTable.put(strings[0x8a], new Integer(0x2719));
		codeTable.put(strings[0xd3], new Integer(0x271a));
		codeTable.put(strings[0xdc], new Integer(0x271b));
		codeTable.put(strings[0x29], new Integer(0x271c));
		codeTable.put(strings[0x3d], new Integer(0x271d));
		codeTable.put(strings[0x8f], new Integer(0x271e));
		codeTable.put(strings[0x74], new Integer(0x271f));
		codeTable.put(strings[0x13], new Integer(0x2720));
		codeTable.put(strings[0x85], new Integer(0x2721));
		codeTable.put(strings[0x9f], new Integer(0x2722));
		codeTable.put(strings[0xbc], new Integer(0x2723));
		codeTable.put(strings[0x5], new Integer(0x2724));
		codeTable.put(strings[0xe8], new Integer(0x2725));
		codeTable.put(strings[0xc8], new Integer(0x2726));
		codeTable.put(strings[0xb6], new Integer(0x2727));
		codeTable.put(strings[0x87], new Integer(0x2729));
		codeTable.put(strings[0x83], new Integer(0x272a));
		codeTable.put(strings[0xe9], new Integer(0x272b));
		codeTable.put(strings[0x3b], new Integer(0x272c));
		codeTable.put(strings[0xf5], new Integer(0x272d));
		codeTable.put(strings[0x52], new Integer(0x272e));
		codeTable.put(strings[0x73], new Integer(0x272f));
		codeTable.put(strings[0xcf], new Integer(0x2730));
		codeTable.put(strings[0x17], new Integer(0x2731));
		codeTable.put(strings[0x26], new Integer(0x2732));
		codeTable.put(strings[0x98], new Integer(0x2733));
		codeTable.put(strings[0x50], new Integer(0x2734));
		codeTable.put(strings[0x63], new Integer(0x2735));
		codeTable.put(strings[0x42], new Integer(0x2736));
		codeTable.put(strings[0xcd], new Integer(0x2737));
		codeTable.put(strings[0x58], new Integer(0x2738));
		codeTable.put(strings[0x9d], new Integer(0x2739));
		codeTable.put(strings[0x43], new Integer(0x273a));
		codeTable.put(strings[0x23], new Integer(0x273b));
		codeTable.put(strings[0x8], new Integer(0x273c));
		codeTable.put(strings[0x70], new Integer(0x273d));
		codeTable.put(strings[0xb], new Integer(0x273e));
		codeTable.put(strings[0xa7], new Integer(0x273f));
		codeTable.put(strings[0x7a], new Integer(0x2740));
		codeTable.put(strings[0xe4], new Integer(0x2741));
		codeTable.put(strings[0x41], new Integer(0x2742));
		codeTable.put(strings[0xb2], new Integer(0x2743));
		codeTable.put(strings[0xa9], new Integer(0x2744));
		codeTable.put(strings[0xac], new Integer(0x2745));
		codeTable.put(strings[0xec], new Integer(0x2746));
		codeTable.put(strings[0xb1], new Integer(0x2747));
		codeTable.put(strings[0xa0], new Integer(0x2748));
		codeTable.put(strings[0x25], new Integer(0x2749));
		codeTable.put(strings[0x6], new Integer(0x274a));
		codeTable.put(strings[0x24], new Integer(0x274b));
		codeTable.put(strings[0xe], new Integer(0x274d));
		codeTable.put(strings[0xc6], new Integer(0x274f));
		codeTable.put(strings[0xe7], new Integer(0x2750));
		codeTable.put(strings[0xd7], new Integer(0x2751));
		codeTable.put(strings[0xbd], new Integer(0x2752));
		codeTable.put(strings[0xd0], new Integer(0x2756));
		codeTable.put(strings[0x33], new Integer(0x2758));
		codeTable.put(strings[0xcc], new Integer(0x2759));
		codeTable.put(strings[0xea], new Integer(0x275a));
		codeTable.put(strings[0x7f], new Integer(0x275b));
		codeTable.put(strings[0x9b], new Integer(0x275c));
		codeTable.put(strings[0x8c], new Integer(0x275d));
		codeTable.put(strings[0xe6], new Integer(0x275e));
		codeTable.put(strings[0xf4], new Integer(0x2761));
		codeTable.put(strings[0x56], new Integer(0x2762));
		codeTable.put(strings[0x15], new Integer(0x2763));
		codeTable.put(strings[0xaf], new Integer(0x2764));
		codeTable.put(strings[0x6c], new Integer(0x2765));
		codeTable.put(strings[0x57], new Integer(0x2766));
		codeTable.put(strings[0x47], new Integer(0x2767));
		codeTable.put(strings[0x75], new Integer(0x2776));
		codeTable.put(strings[0x8e], new Integer(0x2777));
		codeTable.put(strings[0x68], new Integer(0x2778));
		codeTable.put(strings[0x7c], new Integer(0x2779));
		codeTable.put(strings[0x6a], new Integer(0x277a));
		codeTable.put(strings[0x6b], new Integer(0x277b));
		codeTable.put(strings[0xc3], new Integer(0x277c));
		codeTable.put(strings[0x3e], new Integer(0x277d));
		codeTable.put(strings[0xf7], new Integer(0x277e));
		codeTable.put(strings[0x88], new Integer(0x277f));
		codeTable.put(strings[0x4d], new Integer(0x2780));
		codeTable.put(strings[0xc0], new Integer(0x2781));
		codeTable.put(strings[0xb9], new Integer(0x2782));
		codeTable.put(strings[0x61], new Integer(0x2783));
		codeTable.put(strings[0x76], new Integer(0x2784));
		codeTable.put(strings[0xf6], new Integer(0x2785));
		codeTable.put(strings[0x36], new Integer(0x2786));
		codeTable.put(strings[0x51], new Integer(0x2787));
		codeTable.put(strings[0xde], new Integer(0x2788));
		codeTable.put(strings[0xc2], new Integer(0x2789));
		codeTable.put(strings[0xf], new Integer(0x278a));
		codeTable.put(strings[0x5d], new Integer(0x278b));
		codeTable.put(strings[0x71], new Integer(0x278c));
		codeTable.put(strings[0x4f], new Integer(0x278d));
		codeTable.put(strings[0x69], new Integer(0x278e));
		codeTable.put(strings[0x59], new Integer(0x278f));
		codeTable.put(strings[0xe5], new Integer(0x2790));
		codeTable.put(strings[0xcb], new Integer(0x2791));
		codeTable.put(strings[0x53], new Integer(0x2792));
		codeTable.put(strings[0xe2], new Integer(0x2793));
		codeTable.put(strings[0x19], new Integer(0x2794));
		codeTable.put(strings[0x54], new Integer(0x2798));
		codeTable.put(strings[0xbf], new Integer(0x2799));
		codeTable.put(strings[0x32], new Integer(0x279a));
		codeTable.put(strings[0xa3], new Integer(0x279b));
		codeTable.put(strings[0xc4], new Integer(0x279c));
		codeTable.put(strings[0x4a], new Integer(0x279d));
		codeTable.put(strings[0xba], new Integer(0x279e));
		codeTable.put(strings[0x46], new Integer(0x279f));
		codeTable.put(strings[0xed], new Integer(0x27a0));
		codeTable.put(strings[0xc1], new Integer(0x27a1));
		codeTable.put(strings[0xd], new Integer(0x27a2));
		codeTable.put(strings[0x8d], new Integer(0x27a3));
		codeTable.put(strings[0x62], new Integer(0x27a4));
		codeTable.put(strings[0x77], new Integer(0x27a5));
		codeTable.put(strings[0xdf], new Integer(0x27a6));
		codeTable.put(strings[0x72], new Integer(0x27a7));
		codeTable.put(strings[0xa2], new Integer(0x27a8));
		codeTable.put(strings[0x9e], new Integer(0x27a9));
		codeTable.put(strings[0x35], new Integer(0x27aa));
		codeTable.put(strings[0x86], new Integer(0x27ab));
		codeTable.put(strings[0xf1], new Integer(0x27ac));
		codeTable.put(strings[0x9a], new Integer(0x27ad));
		codeTable.put(strings[0x2a], new Integer(0x27ae));
		codeTable.put(strings[0xa5], new Integer(0x27af));
		codeTable.put(strings[0x4c], new Integer(0x27b1));
		codeTable.put(strings[0xa4], new Integer(0x27b2));
		codeTable.put(strings[0x40], new Integer(0x27b3));
		codeTable.put(strings[0x90], new Integer(0x27b4));
		codeTable.put(strings[0x48], new Integer(0x27b5));
		codeTable.put(strings[0x14], new Integer(0x27b6));
		codeTable.put(strings[0x84], new Integer(0x27b7));
		codeTable.put(strings[0x6f], new Integer(0x27b8));
		codeTable.put(strings[0x64], new Integer(0x27b9));
		codeTable.put(strings[0x2e], new Integer(0x27ba));
		codeTable.put(strings[0x9c], new Integer(0x27bb));
		codeTable.put(strings[0xef], new Integer(0x27bc));
		codeTable.put(strings[0xe0], new Integer(0x27bd));
		codeTable.put(strings[0x78], new Integer(0x27be));
	}

	private void loadZapfDingbatMap() {
		codeTable = new Hashtable();

		codeTable.put("", new Integer(0x2701));
		codeTable.put("", new Integer(0x2702));
		codeTable.put(strings[0xf], new Integer(0x2703));
		codeTable.put("", new Integer(0x2704));
		codeTable.put("", new Integer(0x260e));
		codeTable.put("", new Integer(0x2706));
		codeTable.put(strings[0x21], new Integer(0x2707));
		codeTable.put(strings[0xd0], new Integer(0x2708));
		codeTable.put(strings[0x97], new Integer(0x2709));
		codeTable.put(strings[0xbe], new Integer(0x261b));
		codeTable.put(strings[0x80], new Integer(0x261e));
		codeTable.put(strings[0xe1], new Integer(0x270c));
		codeTable.put(strings[0x65], new Integer(0x270d));
		codeTable.put(strings[0x2c], new Integer(0x270e));
		codeTable.put(strings[0x91], new Integer(0x270f));
		codeTable.put(strings[0x25], new Integer(0x2710));
		codeTable.put(strings[0xae], new Integer(0x2711));
		codeTable.put(strings[0x4b], new Integer(0x2712));
		codeTable.put(strings[0xc5], new Integer(0x2713));
		codeTable.put(strings[0xb7], new Integer(0x2714));
		codeTable.put(strings[0x55], new Integer(0x2715));
		codeTable.put(strings[0xab], new Integer(0x2716));
		codeTable.put(strings[0x38], new Integer(0x2717));
		codeTable.put(strings[0x4e], new Integer(0x2718));
		codeTable.put(strings[0xb0], new Integer(0x2719));
		codeTable.put(strings[0xdb], new Integer(0x271a));
		codeTable.put(strings[0x79], new Integer(0x271b));
		codeTable.put(strings[0x3f], new Integer(0x271c));
		codeTable.put("", new Integer(0x271d));
		codeTable.put("", new Integer(0x271e));
		codeTable.put("", new Integer(0x271f));
		codeTable.put("", new Integer(0x2720));
		codeTable.put(strings[0x37], new Integer(0x2721));
		codeTable.put(strings[0x9], new Integer(0x2722));
		codeTable.put(strings[0x30], new Integer(0x2723));
		codeTable.put(strings[0x7d], new Integer(0x2724));
		codeTable.put(strings[0xf2], new Integer(0x2725));
		codeTable.put(strings[0x94], new Integer(0x2726));
		codeTable.put(strings[0xd2], new Integer(0x2727));
		codeTable.put(strings[0xd5], new Integer(0x2605));
		codeTable.put(strings[0xdd], new Integer(0x2729));
		codeTable.put(strings[0x99], new Integer(0x272a));
		codeTable.put(strings[0x7e], new Integer(0x272b));
		codeTable.put(strings[0x1e], new Integer(0x272c));
		codeTable.put(strings[0x3a], new Integer(0x272d));
		codeTable.put(strings[0x0], new Integer(0x272e));
		codeTable.put(strings[0x96], new Integer(0x272f));
		codeTable.put(strings[0x6e], new Integer(0x2730));
		codeTable.put(strings[0x16], new Integer(0x2731));
		codeTable.put(strings[0x89], new Integer(0x2732));
		codeTable.put(strings[0x66], new Integer(0x2733));
		codeTable.put(strings[0xd4], new Integer(0x2734));
		codeTable.put(strings[0xa8], new Integer(0x2735));
		codeTable.put(strings[0x7b], new Integer(0x2736));
		codeTable.put(strings[0x3], new Integer(0x2737));
		codeTable.put(strings[0x34], new Integer(0x2738));
		codeTable.put(strings[0x12], new Integer(0x2739));
		codeTable.put(strings[0xd9], new Integer(0x273a));
		codeTable.put(strings[0xb4], new Integer(0x273b));
		codeTable.put(strings[0xad], new Integer(0x273c));
		codeTable.put(strings[0xeb], new Integer(0x273d));
		codeTable.put(strings[0x8a], new Integer(0x273e));
		codeTable.put(strings[0xd3], new Integer(0x273f));
		codeTable.put(strings[0xdc], new Integer(0x2740));
		codeTable.put(strings[0x29], new Integer(0x2741));
		codeTable.put(strings[0x3d], new Integer(0x2742));
		codeTable.put(strings[0x8f], new Integer(0x2743));
		codeTable.put(strings[0x74], new Integer(0x2744));
		codeTable.put(strings[0x13], new Integer(0x2745));
		codeTable.put(strings[0x85], new Integer(0x2746));
		codeTable.put(strings[0x9f], new Integer(0x2747));
		codeTable.put(strings[0xbc], new Integer(0x2748));
		codeTable.put(strings[0x5], new Integer(0x2749));
		codeTable.put(strings[0xe8], new Integer(0x274a));
		codeTable.put(strings[0xc8], new Integer(0x274b));
		codeTable.put(strings[0xb6], new Integer(0x25cf));
		codeTable.put(strings[0x27], new Integer(0x274d));
		codeTable.put(strings[0x87], new Integer(0x25a0));
		codeTable.put(strings[0x83], new Integer(0x274f));
		codeTable.put(strings[0x5d], new Integer(0x2750));
		codeTable.put(strings[0xe9], new Integer(0x2751));
		codeTable.put(strings[0x71], new Integer(0x2752));
		codeTable.put(strings[0x3b], new Integer(0x25b2));
		codeTable.put(strings[0xf5], new Integer(0x25bc));
		codeTable.put(strings[0x52], new Integer(0x25c6));
		codeTable.put(strings[0x73], new Integer(0x2756));
		codeTable.put(strings[0x17], new Integer(0x25d7));
		codeTable.put(strings[0x26], new Integer(0x2758));
		codeTable.put(strings[0x98], new Integer(0x2759));
		codeTable.put(strings[0x50], new Integer(0x275a));
		codeTable.put(strings[0xe4], new Integer(0x275b));
		codeTable.put(strings[0x41], new Integer(0x275c));
		codeTable.put(strings[0xb2], new Integer(0x275d));
		codeTable.put(strings[0xa9], new Integer(0x275e));
		codeTable.put(strings[0x9d], new Integer(0xf8d7));
		codeTable.put(strings[0x43], new Integer(0xf8d8));
		codeTable.put(strings[0x70], new Integer(0xf8d9));
		codeTable.put(strings[0xb], new Integer(0xf8da));
		codeTable.put(strings[0x23], new Integer(0xf8db));
		codeTable.put(strings[0x8], new Integer(0xf8dc));
		codeTable.put(strings[0x4f], new Integer(0xf8dd));
		codeTable.put(strings[0x63], new Integer(0xf8de));
		codeTable.put(strings[0x69], new Integer(0xf8df));
		codeTable.put(strings[0x42], new Integer(0xf8e0));
		codeTable.put(strings[0xcd], new Integer(0xf8e1));
		codeTable.put(strings[0x58], new Integer(0xf8e2));
		codeTable.put(strings[0xa7], new Integer(0xf8e3));
		codeTable.put(strings[0x7a], new Integer(0xf8e4));
		codeTable.put(strings[0xac], new Integer(0x2761));
		codeTable.put(strings[0xec], new Integer(0x2762));
		codeTable.put(strings[0xb1], new Integer(0x2763));
		codeTable.put(strings[0xa0], new Integer(0x2764));
		codeTable.put(strings[0x6], new Integer(0x2765));
		codeTable.put(strings[0x24], new Integer(0x2766));
		codeTable.put(strings[0x49], new Integer(0x2767));
		codeTable.put(strings[0xe7], new Integer(0x2663));
		codeTable.put(strings[0xc6], new Integer(0x2666));
		codeTable.put(strings[0x1c], new Integer(0x2665));
		codeTable.put(strings[0xe], new Integer(0x2660));
		codeTable.put(strings[0x33], new Integer(0x2460));
		codeTable.put(strings[0xcc], new Integer(0x2461));
		codeTable.put(strings[0xea], new Integer(0x2462));
		codeTable.put(strings[0x7f], new Integer(0x2463));
		codeTable.put(strings[0x9b], new Integer(0x2464));
		codeTable.put(strings[0x8c], new Integer(0x2465));
		codeTable.put(strings[0xe6], new Integer(0x2466));
		codeTable.put(strings[0x10], new Integer(0x2467));
		codeTable.put(strings[0x5e], new Integer(0x2468));
		codeTable.put(strings[0x28], new Integer(0x2469));
		codeTable.put(strings[0x1f], new Integer(0x2776));
		codeTable.put(strings[0x45], new Integer(0x2777));
		codeTable.put(strings[0xaa], new Integer(0x2778));
		codeTable.put(strings[0x22], new Integer(0x2779));
		codeTable.put(strings[0x5a], new Integer(0x277a));
		codeTable.put(strings[0xc7], new Integer(0x277b));
		codeTable.put(strings[0x60], new Integer(0x277c));
		codeTable.put(strings[0x2], new Integer(0x277d));
		codeTable.put(strings[0xd6], new Integer(0x277e));
		codeTable.put(strings[0x1], new Integer(0x277f));
		codeTable.put(strings[0xf3], new Integer(0x2780));
		codeTable.put(strings[0x1d], new Integer(0x2781));
		codeTable.put(strings[0x5f], new Integer(0x2782));
		codeTable.put(strings[0xce], new Integer(0x2783));
		codeTable.put(strings[0xbb], new Integer(0x2784));
		codeTable.put(strings[0x31], new Integer(0x2785));
		codeTable.put(strings[0xd1], new Integer(0x2786));
		codeTable.put(strings[0xa], new Integer(0x2787));
		codeTable.put(strings[0x67], new Integer(0x2788));
		codeTable.put(strings[0xee], new Integer(0x2789));
		codeTable.put(strings[0xc9], new Integer(0x278a));
		codeTable.put(strings[0xb5], new Integer(0x278b));
		codeTable.put(strings[0x20], new Integer(0x278c));
		codeTable.put(strings[0x5c], new Integer(0x278d));
		codeTable.put(strings[0xb8], new Integer(0x278e));
		codeTable.put(strings[0x44], new Integer(0x278f));
		codeTable.put(strings[0x82], new Integer(0x2790));
		codeTable.put(strings[0x6d], new Integer(0x2791));
		codeTable.put(strings[0xb3], new Integer(0x2792));
		codeTable.put(strings[0xa6], new Integer(0x2793));
		codeTable.put(strings[0x8b], new Integer(0x2794));
		codeTable.put(strings[0xf4], new Integer(0x2192));
		codeTable.put(strings[0x15], new Integer(0x2194));
		codeTable.put(strings[0xaf], new Integer(0x2195));
		codeTable.put(strings[0x76], new Integer(0x2798));
		codeTable.put(strings[0x6c], new Integer(0x2799));
		codeTable.put(strings[0x4d], new Integer(0x279a));
		codeTable.put(strings[0x57], new Integer(0x279b));
		codeTable.put(strings[0x47], new Integer(0x279c));
		codeTable.put(strings[0x2f], new Integer(0x279d));
		codeTable.put(strings[0x81], new Integer(0x279e));
		codeTable.put(strings[0x93], new Integer(0x279f));
		codeTable.put(strings[0x11], new Integer(0x27a0));
		codeTable.put(strings[0x4], new Integer(0x27a1));
		codeTable.put(strings[0x1b], new Integer(0x27a2));
		codeTable.put(strings[0x56], new Integer(0x27a3));
		codeTable.put(strings[0x1a], new Integer(0x27a4));
		codeTable.put(strings[0xa1], new Integer(0x27a5));
		codeTable.put(strings[0x92], new Integer(0x27a6));
		codeTable.put(strings[0x18], new Integer(0x27a7));
		codeTable.put(strings[0x2d], new Integer(0x27a8));
		codeTable.put(strings[0xe3], new Integer(0x27a9));
		codeTable.put(strings[0xc0], new Integer(0x27aa));
		codeTable.put(strings[0xc], new Integer(0x27ab));
		codeTable.put(strings[0x51], new Integer(0x27ac));
		codeTable.put(strings[0x5b], new Integer(0x27ad));
		codeTable.put(strings[0xde], new Integer(0x27ae));
		codeTable.put(strings[0x75], new Integer(0x27af));
		codeTable.put(strings[0xc2], new Integer(0x27b1));
		codeTable.put(strings[0x8e], new Integer(0x27b2));
		codeTable.put(strings[0x68], new Integer(0x27b3));
		codeTable.put(strings[0xf6], new Integer(0x27b4));
		codeTable.put(strings[0x7c], new Integer(0x27b5));
		codeTable.put(strings[0xb9], new Integer(0x27b6));
		codeTable.put(strings[0x36], new Integer(0x27b7));
		codeTable.put(strings[0x6a], new Integer(0x27b8));
		codeTable.put(strings[0x61], new Integer(0x27b9));
		codeTable.put(strings[0x6b], new Integer(0x27ba));
		codeTable.put(strings[0xc3], new Integer(0x27bb));
		codeTable.put(strings[0x3e], new Integer(0x27bc));
		codeTable.put(strings[0xf7], new Integer(0x27bd));
		codeTable.put(strings[0x88], new Integer(0x27be));
	}

	String decodeBytes(byte[] bytes) {
		StringBuffer buffer = new StringBuffer();
		String key = PdfDocument.getPassword();
		int i = 0;
		while (i < bytes.length) {
			if (codeTable.containsKey(new Integer(bytes[i]))) {
				buffer.append((char) Integer
						.parseInt((String) codeTable
								.get(new Integer(
										bytes[i]))));
			}

			i++;
			if (!(key == null)) {
				break;
			}
		}
		return buffer.toString();
	}
}
