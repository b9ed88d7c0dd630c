package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
<b>AttributeType</b> is the base class of the attribute types held by an <b>AttributeTypeList</b>.
*/
public abstract class AttributeType {

	private static final java.lang.String writeErrorMessage = __xordecode(0xb9, __tochars(""));
	
	private static java.lang.String __xordecode(int xorkey, char[] data) {
		int count = data.length;

		for(int x=0; count>x; x++) {
			final char temp = data[x];

			final int key;
			switch(x % 7) {
				case 0: key =  0x25; break;
				case 1: key =  0x0d; break;
				case 2: key =  0x11; break;
				case 3: key =  0xda; break;
				case 4: key =  0x5b; break;
				case 5: key =  0x94; break;
				default: key = 0x63; break;
			}

			data[x] = (char)((int)(temp) ^ xorkey ^ key);
		}

		return new java.lang.String(data).intern();
	}

	private static char[] __tochars(java.lang.String s) {
		char[] data = s.toCharArray();
		if (data.length == 1) {
			data[0] ^= 0x63;
		}
		return data;
	}

	/**
	@return Value returns a value that determines the index of the attribute.
	*/
	public abstract int getIndex();

	/**
	@return Value returns an owner enumeration that represents the owner of the attribute.
	*/
	public abstract AttributeOwner getOwner();

	/**
	The base implementation always throws a GeneratorException.
	@param dw The DocumentWriter object that the attribute is being written to.
	*/
	public void write(DocumentWriter dw) {
		throw new GeneratorException(writeErrorMessage);
	}

}
