package com.dravomex.dynamicpdf;

/** 
  <b>AttributeOwner</b> is an enumeration that specifies the element to which
 a given attribute applies.
 */
public class AttributeOwner extends Enums {

	/**
		The attribute applies to a Layout element.
    */
	public static final int VAR_LAYOUT = 0x0;

	/** 
		The attribute applies to a List element.
    */
	public static final int VAR_LIST = 0x1;

	/**
		The attribute applies to a PrintField element.
    */
	public static final int VAR_PRINTFIELD = 0x2;

	/** 
		The attribute applies to a Table element.
    */
	public static final int VAR_TABLE = 0x3;

	/**
		The attribute applies to an XML element.
    */
	public static final int VAR_XML_1_00 = 0x4;

	/**
    The attribute applies to an HTML 3.2 element.
    */
	public static final int VAR_HTML_3_20 = 0x5;

	/**
		The attribute applies to an HTML 4.01 element.
    */
	public static final int VAR_HTML_4_01 = 0x6;

	/**
		The attribute applies to an OEB element.
    */
	public static final int VAR_OEB_1_00 = 0x7;

	/** 
		The attribute applies to an RTF element.
    */
	public static final int VAR_RTF_1_05 = 0x8;

	/**
    The attribute applies to a CSS 1.00 element.
    */
	public static final int VAR_CSS_1_00 = 0x9;

	/**
		The attribute applies to a CSS 2.00 element.
    */
	public static final int VAR_CSS_2_00 = 0xA;

	/**
    The attribute applies to a User Properties element
    */
	public static final int VAR_USERPROPERTIES = 0xB;
	//private
	private static final java.lang.String[] names;

	/**
		A Layout element.
    */
	public static final AttributeOwner LAYOUT;

	/**
    A List element.
    */
	public static final AttributeOwner LIST;

	/**
    A PrintField element.
    */
	public static final AttributeOwner PRINTFIELD;

	/** 
		A Table element.
    */
	public static final AttributeOwner TABLE;

	/** 
		An XML element
    */
	public static final AttributeOwner XML_1_00;

	/**
    An HTML 3.2 element.
    */
	public static final AttributeOwner HTML_3_20;

	/**
		An HTML 4.01 element.
    */
	public static final AttributeOwner HTML_4_01;

	/**
    An OEB element.
    */
	public static final AttributeOwner OEB_1_00;

	/**
    RTF element.
    */
	public static final AttributeOwner RTF_1_05;

	/**
    A CSS 1.00 element.
    */
	public static final AttributeOwner CSS_1_00;

	/**
    A CSS 2.00 element.
    */
	public static final AttributeOwner CSS_2_00;

	/**
    A User Properties element.
    */
	public static final AttributeOwner USERPROPERTIES;

	static {
		
		names = __xordecode();

		LAYOUT = new AttributeOwner(0x0);
		LIST = new AttributeOwner(0x1);
		PRINTFIELD = new AttributeOwner(0x2);
		TABLE = new AttributeOwner(0x3);
		XML_1_00 = new AttributeOwner(0x4);
		HTML_3_20 = new AttributeOwner(0x5);
		HTML_4_01 = new AttributeOwner(0x6);
		OEB_1_00 = new AttributeOwner(0x7);
		RTF_1_05 = new AttributeOwner(0x8);
		CSS_1_00 = new AttributeOwner(0x9);
		CSS_2_00 = new AttributeOwner(0xA);
		USERPROPERTIES = new AttributeOwner(0xB);
	}

	private AttributeOwner(int value) {
		super(value);
	}
	
	private static java.lang.String __xordecode(int xorkey, char[] data) {
		int count = data.length;

		for(int x=0; count>x; x++) {
			final char temp = data[x];

			final int key;
			switch(x % 7) {
				case 0: key =  0x86; break;
				case 1: key =  0x06; break;
				case 2: key =  0xee; break;
				case 3: key =  0xca; break;
				case 4: key =  0x9c; break;
				case 5: key =  0x3b; break;
				default: key = 0x09; break;
			}

			data[x] = (char)((int)(temp) ^ xorkey ^ key);
		}

		return new java.lang.String(data).intern();
	}

	private static char[] __tochars(java.lang.String s) {
		char[] data = s.toCharArray();
		if (data.length < 2) {
			data[0] ^= 0x09;
		}
		return data;
	}
	
	// Decodes the name table from length-prefixed chunks.
	private static java.lang.String[] __xordecode() {
		final java.lang.String FIXED = "";

		java.lang.String[] temp = new java.lang.String[0xC];
		int current = -1;

		int length = FIXED.length();

		int index = 0;
		char chunksize = '\u0006';
		int position = -1;
		int next = 0;
		while (length > 0) {
			final int begin = position + 1;
			final java.lang.String decoded = __xordecode(0x1f, __tochars(FIXED.substring(begin, begin + chunksize)));
			next = index + 1;
			temp[index] = decoded;
			position = chunksize + begin;

			if(position >= length) break;
			chunksize = FIXED.charAt(position);
			index = next;
		}


		length = FIXED.length();

		chunksize = '\n';
		while (length > 0) {
			current++;
			final java.lang.String decoded = __xordecode(0x4f, __tochars(FIXED.substring(current, current + chunksize)));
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
		return (obj instanceof AttributeOwner && ((AttributeOwner)obj).getValue() == getValue());
	}

	@Override
	public java.lang.String getName() {
		switch (getValue()) {
		case 0x0:
			return names[0x0];
		case 0x1:
			return names[0x8];
		case 0x2:
			return names[0xa];
		case 0x3:
			return names[0x3];
		case 0x4:
			return names[0xb];
		case 0x5:
			return names[0x6];
		case 0x6:
			return names[0x7];
		case 0x7:
			return names[0x1];
		case 0x8:
			return names[0x4];
		case 0x9:
			return names[0x5];
		case 0xa:
			return names[0x2];
		case 0xb:
			return names[0x9];
		}
		return java.lang.String.valueOf(getValue());
	}

	@Override
	public java.lang.String toString() {
		return getName();
	}

}
