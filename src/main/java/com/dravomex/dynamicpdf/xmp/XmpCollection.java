package com.dravomex.dynamicpdf.xmp;

/**
 * The base class of the XMP collections: arrays and lists of values.
 */
public abstract class XmpCollection extends XmpDataType
{
	/**
	 * Gets the number of values in the collection.
	 */
	public abstract int size();
}
