package com.dravomex.dynamicpdf;

/**
 * The <code>ArtifactType</code> class defines the types of Artifacts.
 * 
 */
public final class ArtifactType extends Enums {
	public final static int VAR_PAGINATION = 0;
	public final static int VAR_LAYOUT = 1;
	public final static int VAR_PAGE = 2;
	public final static int VAR_BACKGROUND = 3;
	public final static int VAR_NONE = 4;
	private final static String[] names;

	/**
	 * Specifies a pagination artifact.
	 */
	public final static ArtifactType PAGINATION = new ArtifactType(VAR_PAGINATION);
	/**
	 * Specifies a layout artifact.
	 */
	public final static ArtifactType LAYOUT = new ArtifactType(VAR_LAYOUT);
	/**
	 * Specifies a page artifact.
	 */
	public final static ArtifactType PAGE = new ArtifactType(VAR_PAGE);
	/**
	 * Specifies a background artifact.
	 */
	public final static ArtifactType BACKGROUND = new ArtifactType(VAR_BACKGROUND);
	/**
	 * Specifies that no artifact type is written.
	 */
	public final static ArtifactType NONE = new ArtifactType(VAR_NONE);

	/**
	 * Creates an instance of the <code>ArtifactType</code> class with the specified
	 * value.
	 * 
	 * @param value
	 *            The value of this <code>ArtifactType</code>.
	 */
	private ArtifactType(int value) {
		super(value);
	}

	/**
	 * Gets the string representation of this class.
	 * 
	 * @return The string representation of this <code>ArtifactType</code> object.
	 */

	public String getName() {
		String s;

		switch (this.getValue()) {
		case VAR_PAGINATION:
			s = names[3];
			break;
		case VAR_LAYOUT:
			s = names[1];
			break;
		case VAR_PAGE:
			s = names[2];
			break;
		case VAR_BACKGROUND:
			s = names[4];
			break;
		case VAR_NONE:
			s = names[0];
			break;
		default:
			s = String.valueOf(this.getValue());
		}

		return s;
	}

	/**
	 * Gets the string representation of this class.
	 * 
	 * @return The string representation of this <code>ArtifactType</code> object.
	 */
	public String toString() {
		return this.getName();
	}

	public boolean equals(Object o) {

		if (o instanceof ArtifactType && ((ArtifactType) o).getValue() == this.getValue()) {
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
				offsetValue = 3;
				break;
			case 1:
				offsetValue = 31;
				break;
			case 2:
				offsetValue = '\u00b0';
				break;
			case 3:
				offsetValue = '\u00bc';
				break;
			case 4:
				offsetValue = '\u00b0';
				break;
			case 5:
				offsetValue = '.';
				break;
			default:
				offsetValue = '-';
			}
			buffer[index] = (char) (offset ^ buffer[index] ^ offsetValue);
		}
		return new String(buffer).intern();
	}

	private static char[] toCharBuffer(String s) {
		char[] buf = s.toCharArray();

		if (buf.length < 2) {
			buf[0] ^= 45;
		}
		return buf;
	}
	static {

		// Initialize names array
		int sequencePos = -1;
		names = new String[5];
		int limit = "".length();
		char blockSize = '\004';
		int counter = 0;
		int start = -1;
		while (limit > 0) {
			String value = decodeString(86, toCharBuffer("".substring(start + 1, start + 1 + blockSize)));
			names[counter++] = value;

			start += blockSize + 1;
			if (start >= limit) {
				break;
			}
			
			blockSize = "".charAt(start);

		}

		// Initialize the rest of the names array
		limit = "".length();
		blockSize = '\n';
		while (limit > 0) {
			sequencePos++;
			String value = decodeString(131, toCharBuffer("".substring(sequencePos, sequencePos + blockSize)));
			names[counter++] = value;

			sequencePos += blockSize;
			if (sequencePos >= limit) {
				break;
			}
			
			blockSize = "".charAt(sequencePos);

		}
	}
}
