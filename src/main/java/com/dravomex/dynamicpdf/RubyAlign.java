package com.dravomex.dynamicpdf;

/**
 *	Determines how the content in a ruby is aligned in relation to the base text. 
 *
 *	<family group="Ruby" />
 */
public class RubyAlign extends Enums{
	
private static final String labels[];
static {
	int offset2 = -1;
	String[] ss = new String[5];
	int length = "".length();
	char chunkLength = '\u0006';
	int offset = -1;
	int index = 0;
	int nextIndex = 0;
	while (length > 0) {
		int start = offset + 1;
		String label = xorDecode(76,
			toCharArray(""
			.substring(start, start + chunkLength)));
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
	char chunkLength2 = '\u0003';
	while (length2 > 0) {
		offset2++;
		String label = xorDecode(46, toCharArray("".substring(offset2, offset2 + chunkLength2)));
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


	public static final int VAR_START = 0;

	/**
	 * <summary>
	 * Specifies that ruby content is aligned with the start of its base text.
	 * </summary>
	 */
	public static final RubyAlign START = new RubyAlign(VAR_START);
	public static final int VAR_CENTER = 1;

	/**
	 * <summary>
	 * Specifies that ruby content is centered over base text. Default.
	 * </summary>
	 */
	public static final RubyAlign CENTER = new RubyAlign(VAR_CENTER);
	public static final int VAR_END = 2;

	/**
	 * <summary>
	 * Specifies that ruby content is aligned with the end of its base text. 
	 * </summary>
	 */
	public static final RubyAlign END = new RubyAlign(VAR_END);
	public static final int VAR_JUSTIFY = 3;

	/**
	 * <summary>
	 * Specifies that ruby content content is centered over base text. If the ruby content is wider than the base text, ruby content is centered and expanded to the left and right to match the base text. Equivalent to the Ruby Align “Center” option in Microsoft Word.
	 * </summary>
	 */
	public static final RubyAlign JUSTIFY = new RubyAlign(VAR_JUSTIFY);
	public static final int VAR_DISTRIBUTE = 4;

	/**
	 * <summary>
	 * Specifies that ruby content is evenly distributed over the base text. If the ruby content is shorter than the base text, the first and last ruby content are aligned to the edges of the base text and the middle characters are evenly spaced between them. Equivalent to the Ruby Align “Distributed” option in Microsoft Word.
	 * </summary>
	 */
	public static final RubyAlign DISTRIBUTE = new RubyAlign(VAR_DISTRIBUTE);

	private RubyAlign(int value) {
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
intKey = 90;
break;
case 1:
intKey = 140;
break;
case 2:
intKey = 4;
break;
case 3:
intKey = 101;
break;
case 4:
intKey = 140;
break;
case 5:
intKey = 126;
break;
default:
intKey = Integer.valueOf(52).intValue();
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
charArray[0] = (char) (charArray[0] ^ 0x34);
}
return(charArray);
}
public boolean equals(Object o) {
		return (o instanceof RubyAlign) &&
			(((RubyAlign)o).getValue() == getValue());
	}

	/**
	 * Gets the name of the enumeration value.
	 */
	public String getName() {
		String name;
		switch (getValue()) {
			case VAR_START:
				name = labels[4];
				break;
			case VAR_CENTER:
				name = labels[0];
				break;
			case VAR_END:
				name = labels[3];
				break;
			case VAR_JUSTIFY:
				name = labels[1];
				break;
			case VAR_DISTRIBUTE:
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
