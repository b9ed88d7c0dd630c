package com.dravomex.dynamicpdf.xmp;

/**
 * The base class of the XMP schemas that the metadata of a document holds.
 */
public abstract class XmpSchema
{
	/**
	 * Draws the properties of the schema.
	 * @param writer The writer of the XMP packet.
	 */
	protected abstract void draw(XmpWriter writer);

	/**
	 * Gets whether the schema is the PDF/A identification schema.
	 */
	public boolean isPdfASchema()
	{
		return false;
	}

	/**
	 * Gets whether the schema is an extension schema: one defined outside this package.
	 */
	public boolean isExtension()
	{
		return getClass().getPackage() != XmpSchema.class.getPackage();
	}
}
