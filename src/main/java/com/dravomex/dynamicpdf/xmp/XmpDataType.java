package com.dravomex.dynamicpdf.xmp;

/**
 * Base class for all XMP data types.
 */
public abstract class XmpDataType
{

	private static boolean enabled;

	static
	{
		if (isDisabled())
			setEnabled(true);
	}

	/**
	 * Sets the enabled flag checked by the drawing code.
	 * @param enable The new value of the flag.
	 */
	public static void setEnabled(boolean enable)
	{
		enabled = enable;
	}

	public static boolean isEnabled()
	{
		return enabled;
	}

	public static boolean isDisabled()
	{
		return isEnabled() == false;
	}

	/**
	* Draw the XMP object.
	* @param writer The writer object used to write the XMP schema objects.
	*/
	public abstract void draw(XmpWriter writer);

}
