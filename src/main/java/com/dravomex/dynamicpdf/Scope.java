package com.dravomex.dynamicpdf;

 /**
 *	Defines which content is excluded by a SortField.
 *
 *	<family group="Groups" />
 */
public class Scope extends Enums{
	
private static final String labels[];
static {
	String[] ss = new String[3];
	int length = "".length();
	int offset = -1;
	char chunkLength = '\u0003';
	int index = 0;
	while (length > 0) {
		int start = offset + 1;
		String label = xorDecode(63,
			toCharArray("".substring(start, start + chunkLength)));
		int nextIndex = index + 1;
		ss[index] = label;
		offset = chunkLength + start;
		if (offset >= length) {
			break;
		}
		chunkLength = "".charAt(offset);
		index = nextIndex;
	}
	labels = ss;
}


	public static final int VAR_ROW = 0;

	/**
	 * <summary>
	 * Excludes any row whose preceding row has the same contents for the field indicated by index.
	 * </summary>
	 */
	public static final Scope ROW = new Scope(VAR_ROW);
	public static final int VAR_COLUMN = 1;

	/**
	 * <summary>
	 * Excludes any column whose preceding column has the same contents for the field indicated by index.
	 * </summary>
	 */
	public static final Scope COLUMN = new Scope(VAR_COLUMN);
	public static final int VAR_BOTH = 2;

	/**
	 * <summary>
	 * Excludes any side-by-side cell whose upper preceding cell has the same contents for the field indicated by index and the left side-by-side cell's contents also match.
	 * </summary>
	 */
	public static final Scope BOTH = new Scope(VAR_BOTH);

	private Scope(int value) {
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
intKey = 233;
break;
case 1:
intKey = 48;
break;
case 2:
intKey = 80;
break;
case 3:
intKey = 204;
break;
case 4:
intKey = 125;
break;
case 5:
intKey = 144;
break;
default:
intKey = Integer.valueOf(129).intValue();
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
charArray[0] = (char) (charArray[0] ^ 0x81);
}
return(charArray);
}
public boolean equals(Object o) {
		return (o instanceof Scope) &&
			(((Scope)o).getValue() == getValue());
	}

	/**
	 * Gets the name of the enumeration value.
	 */
	public String getName() {
		String name;
		switch (getValue()) {
			case VAR_ROW:
				name = labels[0];
				break;
			case VAR_COLUMN:
				name = labels[2];
				break;
			case VAR_BOTH:
				name = labels[1];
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
