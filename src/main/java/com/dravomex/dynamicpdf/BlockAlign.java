package com.dravomex.dynamicpdf;

/**
  <b>BlockAlign</b> is an enumeration that defines the block alignment options.
 */
public class BlockAlign extends Enums {

	public static final int VAR_BEFORE = 0x0;

	public static final int VAR_MIDDLE = 0x1;

	public static final int VAR_AFTER = 0x2;

	public static final int VAR_JUSTIFY = 0x3;
	//private
	private static final java.lang.String[] names;

	public static final BlockAlign BEFORE;

	public static final BlockAlign MIDDLE;

	public static final BlockAlign AFTER;

	public static final BlockAlign JUSTIFY;

	static {
		
		names = __xordecode();

		BEFORE = new BlockAlign(0x0);
		MIDDLE = new BlockAlign(0x1);
		AFTER = new BlockAlign(0x2);
		JUSTIFY = new BlockAlign(0x3);
	}

	private BlockAlign(int value) {
		super(value);
	}
	
	private static java.lang.String __xordecode(int xorkey, char[] data) {
		int count = data.length;

		for(int x=0; count>x; x++) {
			final char temp = data[x];

			final int key;
			switch(x % 7) {
				case 0: key =  0x02; break;
				case 1: key =  0x03; break;
				case 2: key =  0x1b; break;
				case 3: key =  0xd8; break;
				case 4: key =  0xa6; break;
				case 5: key =  0xac; break;
				default: key = 0x2f; break;
			}

			data[x] = (char)((int)(temp) ^ xorkey ^ key);
		}

		return new java.lang.String(data).intern();
	}

	private static char[] __tochars(java.lang.String s) {
		char[] data = s.toCharArray();
		if (data.length < 2) {
			data[0] ^= 0x2f;
		}
		return data;
	}
	
	// Decodes the name table from length-prefixed chunks.
	private static java.lang.String[] __xordecode() {
		final java.lang.String FIXED = "";

		java.lang.String[] temp = new java.lang.String[0x4];
		int current = -1;

		int length = FIXED.length();

		int index = 0;
		char chunksize = '\u0006';
		int position = -1;
		int next = 0;
		while (length > 0) {
			final int begin = position + 1;
			final java.lang.String decoded = __xordecode(0x14, __tochars(FIXED.substring(begin, begin + chunksize)));
			next = index + 1;
			temp[index] = decoded;
			position = chunksize + begin;

			if(position >= length) break;
			chunksize = FIXED.charAt(position);
			index = next;
		}


		length = FIXED.length();

		chunksize = '\u0007';
		while (length > 0) {
			current++;
			final java.lang.String decoded = __xordecode(0x4c, __tochars(FIXED.substring(current, current + chunksize)));
			final int after = next + 1;
			temp[next] = decoded;
			current += chunksize;

			if(current >= length) break;
			chunksize = FIXED.charAt(current);
			next = after;
		}

		return temp;
	}

	@Override
	public boolean equals(Object obj) {
		return (obj instanceof BlockAlign && ((BlockAlign)obj).getValue() == getValue());
	}

	@Override
	public java.lang.String getName() {
		switch (getValue()) {
		case 0x0:
			return names[0x1];
		case 0x1:
			return names[0x0];
		case 0x2:
			return names[0x3];
		case 0x3:
			return names[0x2];
		}
		return java.lang.String.valueOf(getValue());
	}

	@Override
	public java.lang.String toString() {
		return getName();
	}

}
