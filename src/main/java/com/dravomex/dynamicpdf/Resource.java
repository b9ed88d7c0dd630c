/*
 * Gives each resource object a numeric uid, a form-field output mode and default answers about its
 * kind, and holds shared PDF name tokens as byte arrays. Subclasses implement draw against a
 * DocumentWriter and can override the default hooks. The uid comes from a static counter advanced
 * by newUid, so ids rise by one per call.
 */
package com.dravomex.dynamicpdf;

public abstract class Resource
{

	/**
	 * Takes the next value from newUid; the second constructor lets a caller supply any uid
	 * directly.
	 */
	protected Resource()
	{
		this(com.dravomex.dynamicpdf.Resource.newUid());
	}

	protected Resource(long uid)
	{
		m_uid=uid;
		return;
	}

	/**
	 * Replaces the single shared names array for all Resource objects; setKeys and setCompatArgs
	 * write the same field, and getNames and getKey both read it.
	 */
	public static void setNames(String[] names)
	{
		com.dravomex.dynamicpdf.Resource.names = names;
		return;
	}

	/**
	 * Returns the shared array itself, so writing into it changes the bytes that every caller
	 * sees.
	 */
	public static byte[] getFilter()
	{
		return com.dravomex.dynamicpdf.Resource.text_Filter;
	}

	protected static final byte[] text_Filter = "Filter".getBytes();

	public static byte[] getFlateDecode()
	{
		return com.dravomex.dynamicpdf.Resource.text_FlateDecode;
	}

	protected static final byte[] text_FlateDecode = "FlateDecode".getBytes();

	public static byte[] getFont2()
	{
		return com.dravomex.dynamicpdf.Resource.text_Font;
	}

	protected static final byte[] text_Font = "Font".getBytes();

	protected static final byte[] text_Form = "Form".getBytes();

	protected static final byte[] text_Image = "Image".getBytes();

	public static byte[] getLength()
	{
		return com.dravomex.dynamicpdf.Resource.text_Length;
	}

	protected static final byte[] text_Length = "Length".getBytes();

	private static String[] names = new String[1];

	public static String[] getNames()
	{
		return com.dravomex.dynamicpdf.Resource.names;
	}

	public static String[] getKey()
	{
		return getNames();
	}

	public static void setKeys(String[] keys)
	{
		setNames(keys);
	}

	public static void setCompatArgs(String[] args)
	{
		setNames(args);
	}

	public static byte[] getSubType()
	{
		return com.dravomex.dynamicpdf.Resource.text_SubType;
	}

	protected static final byte[] text_SubType = "Subtype".getBytes();

	public static byte[] getType()
	{
		return com.dravomex.dynamicpdf.Resource.text_Type;
	}

	protected static final byte[] text_Type = "Type".getBytes();

	protected static final byte[] text_XObject = "XObject".getBytes();

	private static long uidCounter = 0;

	/**
	 * Pre-increments and then returns the counter, so the first id is 1. If the counter passes
	 * Long.MAX_VALUE it wraps negative and is reset to 0, so that call returns 0 and the next call
	 * returns 1.
	 */
	public static long newUid()
	{
		++com.dravomex.dynamicpdf.Resource.uidCounter;
		if (com.dravomex.dynamicpdf.Resource.uidCounter < 0)
			com.dravomex.dynamicpdf.Resource.uidCounter = 0;
		return com.dravomex.dynamicpdf.Resource.uidCounter;
	}

	public abstract void draw(com.dravomex.dynamicpdf.io.DocumentWriter dw)
		throws java.text.ParseException, org.xml.sax.SAXException;

	/**
	 * Defaults for subclasses: index -1, one required PDF object, type DEFAULT, not cacheable and
	 * not transparent, and setIndex ignores its argument.
	 */
	public int getDefaultIndex()
	{
		return -1;
	}

	public com.dravomex.dynamicpdf.forms.FormFieldOutput getFormFieldOutput()
	{
		return m_formFieldOutput;
	}

	/**
	 * Starts as INHERIT until setFormFieldOutput replaces it.
	 */
	private com.dravomex.dynamicpdf.forms.FormFieldOutput m_formFieldOutput = com.dravomex.dynamicpdf.forms.FormFieldOutput.INHERIT;

	public int getRequiredPdfObjects()
	{
		return 1;
	}

	public com.dravomex.dynamicpdf.ResourceType getResourceType()
	{
		return com.dravomex.dynamicpdf.ResourceType.DEFAULT;
	}

	public long getUid()
	{
		return m_uid;
	}

	private long m_uid;

	public boolean isCacheable()
	{
		return false;
	}

	public boolean isTransparent()
	{
		return false;
	}

	public void setFormFieldOutput(com.dravomex.dynamicpdf.forms.FormFieldOutput fieldOutput)
	{
		m_formFieldOutput = fieldOutput;
		return;
	}

	public void setIndex(int index)
	{
		return;
	}

}
