package com.dravomex.dynamicpdf;

public final class VAlign extends Enums {
	private static final String[] names;
	public static final int VAR_TOP    = 1;
	public static final int VAR_CENTER = 2;
	public static final int VAR_BOTTOM = 3;
	public static final VAlign TOP    = new VAlign(VAR_TOP);
	public static final VAlign CENTER = new VAlign(VAR_CENTER);
	public static final VAlign BOTTOM = new VAlign(VAR_BOTTOM);
	static {
		// the packed source holds length-prefixed encoded parts
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int length = packed.length();
		int end = -1;
		char partLength = '\u0006';
		while (length > 0) {
			int start = end + 1;
			String part = decodeString(24, toDecodeChars(packed.substring(start, start + partLength)));
			decoded[count++] = part;
			end = partLength + start;
			if (end >= length) {
				break;
			}
			partLength = packed.charAt(end);
		}
		names = decoded;
	}
	private static char[] toDecodeChars(String keyString) {
		char[] encryptChars = keyString.toCharArray();
		if (encryptChars.length < 2) {
			encryptChars[0] ^= 0x81;
		}
		return encryptChars;
	}
	// Base decryption method
	private static String decodeString(int DELTA, char[] strChars) {
		int len = strChars.length;
		int i, modulo;
		char cur;
		for (i = 0; len > i; i++) {
			cur = strChars[i];
			modulo = i % 7;
			if (modulo == 0) {
				strChars[i] = (char) (0x97 ^ DELTA ^ cur);
			}
			else if (modulo == 1) {
				strChars[i] = (char) (0x57 ^ DELTA ^ cur);
			}
			else if (modulo == 2) {
				strChars[i] = (char) (0x1C ^ DELTA ^ cur);
			}
			else if (modulo == 3) {
				strChars[i] = (char) (0xD8 ^ DELTA ^ cur);
			}
			else if (modulo == 4) {
				strChars[i] = (char) (0x62 ^ DELTA ^ cur);
			}
			else if (modulo == 5) {
				strChars[i] = (char) (0xD4 ^ DELTA ^ cur);
			}
			else {
				strChars[i] = (char) (0x81 ^ DELTA ^ cur);
			}
		}
		return new String(strChars).intern();
	}
	private VAlign(int value) {
		super(value);
	}
	@Override
	public boolean equals(Object obj) {
		return (obj instanceof VAlign) && ((VAlign) obj).getValue() == getValue();
	}
	@Override
	public String getName() {
		String result = null;
		switch (getValue()) {
			case VAR_TOP: {
				result = names[1];
				break;
			}
			case VAR_CENTER: {
				result = names[0];
				break;
			}
			case VAR_BOTTOM: {
				result = names[2];
				break;
			}
			default: {
				result = String.valueOf(getValue());
			}
		}
		return result;
	}
	@Override
	public String toString() {
		return getName();
	}
}
