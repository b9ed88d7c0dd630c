/*
 * A fixed set of four page-content roles with values 0 to 3, each a singleton created in a static
 * block. getName maps a value to a display name decoded at class load, and toString returns it.
 */
package com.dravomex.dynamicpdf;

public final class SubType extends Enums {
	public static final int VAR_FOOTER = 1;
	public static final int VAR_HEADER = 0;
	public static final int VAR_NONE = 3;
	public static final int VAR_WATERMARK = 2;
	/**
	 * Filled before the constants are created, because static initializers run in source order;
	 * getName indexes it.
	 */
	private static final String[] names;
	static {
		// Two packed strings are split into segments and decoded with different keys. The first
		// loop starts with a 6-char segment and the second with a 4-char one, and each later
		// length is the char after the previous segment. Results are appended in order.
		int i=0;
		String[] values=new String[4];
		int k=-1;
		char c=6;
		while ("".length() > 0) {
			int p=k+1;
			String s1=decodeString(104,prepareChars("".substring(p, p + c)));
			values[i++]=s1;
			k=p+c;
			if (k>="".length()) break;
			c="".charAt(k);
		}
		k=-1;
		c=4;
		while ("".length() > 0) {
			int p=k+1;
			String s=decodeString(188,prepareChars("".substring(p, p + c)));
			values[i++]=s;
			k=p+c;
			if (k>="".length()) break;
			c="".charAt(k);
		}
		names=values;
	}
	public static final SubType HEADER;
	public static final SubType FOOTER;
	public static final SubType WATERMARK;
	public static final SubType NONE;
	
  private static String decodeString(int k,char[] b)
  {     
    int bl=b.length;
    for (int i=0;bl>i;i++)
    {
      char c=b[i];
      int k2;

      switch(i%7)
      {
      case 0:k2=53;break;
      case 1:k2=243;break;
      case 2:k2=53;break;
      case 3:k2=111;break;
      case 4:k2=179;break;
      case 5:k2=198;break;
      default : k2=7;
      }
      b[i] = (char)(k2^k^c);
    }
    return new String(b).intern();
  }

  private static char[] prepareChars(String s)
  {
    char[] b=s.toCharArray();
    if (b.length<2) b[0]^=7;
    return b;
  }

	static {
		HEADER=new SubType(0);
		FOOTER=new SubType(1);
		WATERMARK=new SubType(2);
		NONE=new SubType(3);
	}
	private SubType(int value) {
		super(value);
	}
	public boolean equals(Object obj) {
		return obj instanceof SubType&&((SubType) obj).getValue()==getValue();
	}
	/**
	 * Index order differs from value order: 0 maps to names[0], 2 to names[1], 3 to names[2] and 1
	 * to names[3]. Any other value returns its decimal text.
	 */
	@Override
	public String getName() {
		String out=null;
		switch (getValue()) {
		case 1:
			out=names[3];
			break;
		case 3:
			out=names[2];
			break;
		case 0:
			out=names[0];
			break;
		case 2:
			out=names[1];
			break;
		default:
			out=String.valueOf(getValue());
			break;
		}
		return out;
	}
	public String toString() {
		return getName();
	}
}
