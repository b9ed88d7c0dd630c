package com.dravomex.dynamicpdf;

/**
 * Defines what a ruby will be positioned relative to its base text.
 *
 * <family group="Ruby" />
 */
public class RubyPosition extends Enums {
	
private static final String labels[];
static {
	char chunkLength2 = '\u0006';
	int offset2 = -1;
	String[] ss = new String[4];
	int length = "".length();
	int index = 0;
	char chunkLength = '\u0006';
	int offset = -1;
	int nextIndex = 0;
	while (length > 0) {
		int start = offset + 1;
		String label = xorDecode(165, toCharArray("".substring(start, start + chunkLength)));
		nextIndex = index + 1;
		ss[index] = label;
		offset = chunkLength + start;
		if (offset >= length) {
			break;
		}
		chunkLength = "".charAt(offset);
		index = nextIndex;
	}
	int length2 = "".length();
	while (length2 > 0) {
		offset2++;
		String label = xorDecode(166, toCharArray("".substring(offset2, offset2 + chunkLength2)));
		int next = nextIndex + 1;
		ss[nextIndex] = label;
		offset2 += chunkLength2;
		if (offset2 >= length2) {
			break;
		}
		chunkLength2 = "".charAt(offset2);
		nextIndex = next;
	}
	labels = ss;
}


	public static final int VAR_BEFORE = 0;

	/**
	 * Specifies that ruby is placed above the base text. Default.
	 */
	public static final RubyPosition BEFORE = new RubyPosition(VAR_BEFORE);
	public static final int VAR_AFTER = 1;

	/**
	 * Specifies that ruby is placed below the base text. Supported only with Unicode properties.
	 */
	public static final RubyPosition AFTER = new RubyPosition(VAR_AFTER);
	public static final int VAR_WARICHU = 2;

	/**
	 * Specifies the ruby is formatted as two lines of text below the base characters, with each line size approximately half the size of the base text.
	 */
	public static final RubyPosition WARICHU = new RubyPosition(VAR_WARICHU);
	public static final int VAR_INLINE = 3;

	/**
	 * Specifies that ruby text is aligned with the last base text character.
	 */
	public static final RubyPosition INLINE = new RubyPosition(VAR_INLINE);

	private RubyPosition(int value) {
		super(value);
	}
	
private static String xorDecode(int intValue, char[] strArray)
{
int intKey = intValue;
int intStringLength = strArray.length;
for(int i = 0; i < intStringLength; i++)
{
int j = i % 7;
switch(j)
{
case 0:
intKey = 175;
break;
case 1:
intKey = 205;
break;
case 2:
intKey = 45;
break;
case 3:
intKey = 94;
break;
case 4:
intKey = 154;
break;
case 5:
intKey = 205;
break;
default:
intKey = Integer.valueOf(73).intValue();
} // End switch
strArray[i] = (char)(intKey ^ strArray[i] ^ intValue);
} // End for loop
return new String(strArray).intern();
}
private static char[] toCharArray(String str)
{
char[] charArray = str.toCharArray();
if (charArray.length < 2)
{
charArray[0] = (char) (charArray[0] ^ 0x49);
}
return(charArray);
}
public boolean equals(Object o) {
		return (o instanceof RubyPosition) &&
			(((RubyPosition)o).getValue() == getValue());
	}

	/**
	 * Gets the name of the enumeration value.
	 */
	public String getName() {
		String name;
		switch (getValue()) {
			case VAR_BEFORE:
				name = labels[0];
				break;
			case VAR_AFTER:
				name = labels[3];
				break;
			case VAR_WARICHU:
				name = labels[1];
				break;
			case VAR_INLINE:
				name = labels[2];
				break;
			default:
				name = String.valueOf(getValue());
				break;
		}
		return name;
	}

	/**
	 * Gets the string representation of this object.
	 */
	public String toString() {
		return getName();
	}
}
