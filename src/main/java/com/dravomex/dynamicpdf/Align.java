package com.dravomex.dynamicpdf;

/**
 * The <code>Align</code> class defines horizontal alignment values.
 * 
 * 
 */
public final class Align extends Enums {

	/**
	 * Specifies elements will be aligned to the left.
	 */
	public final static Align LEFT = new Align(0);
	/**
	 * Specifies elements will be aligned at their center point.
	 */
	public final static Align CENTER = new Align(1);
	/**
	 * Specifies elements will be aligned to the right.
	 */
	public final static Align RIGHT = new Align(2);

	public final static int VAR_LEFT = 0;
	public final static int VAR_CENTER = 1;
	public final static int VAR_RIGHT = 2;
	private final static String[] names;

	private Align(int value) {
		super(value);
	}

	/**
	 * Gets the string representation of this class.
	 * 
	 * @return The name of this <code>Align</code>.
	 */
	public String getName() {
		String s;

		switch (this.getValue()) {
		case VAR_LEFT:
			s = names[2];
			break;
		case VAR_CENTER:
			s = names[0];
			break;
		case VAR_RIGHT:
			s = names[1];
			break;
		default:
			s = String.valueOf(this.getValue());
		}

		return s;
	}

	/**
	 * Gets the string representation of this class.
	 * 
	 */
	public String toString() {
		return this.getName();
	}

	public boolean equals(Object o) {

		if (o instanceof Align && ((Align) o).getValue() == this.getValue()) {
			return true;
		} else {
			return false;
		}
	}

	private static String decodeString(int offset, char[] buffer) {
		int offsetValue;

		for (int index = 0, length = buffer.length; length > index; index++) {
			switch (index % 7) {

			case 0:
				offsetValue = ',';
				break;
			case 1:
				offsetValue = '\u00b2';
				break;
			case 2:
				offsetValue = '\u00ab';
				break;
			case 3:
				offsetValue = '9';
				break;
			case 4:
				offsetValue = '\u000f';
				break;
			case 5:
				offsetValue = '7';
				break;
			default:
				offsetValue = '|';
			}
			buffer[index] = (char) (offset ^ buffer[index] ^ offsetValue);
		}
		return new String(buffer).intern();
	}

	private static char[] toCharBuffer(String s) {
		char[] buf = s.toCharArray();

		if (buf.length < 2) {
			buf[0] ^= 124;
		}
		return buf;
	}
	static {

		// Initialize names array
		names = new String[3];
		int limit = "".length();
		char blockSize = '\006';
		int counter = 0;
		int start = -1;
		while (limit > 0) {
			String value = decodeString(108,
					toCharBuffer("".substring(start + 1, start + 1 + blockSize)));
			names[counter++] = value;

			start += blockSize + 1;
			if (start >= limit) {
				break;
			}
			
			blockSize = "".charAt(start);

		}
	}
}
