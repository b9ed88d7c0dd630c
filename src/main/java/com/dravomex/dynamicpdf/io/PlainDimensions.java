/*
 * Describes a drawing area of the given width and height at the origin that applies no
 * transformation. Nothing is written around its content, both scales are 1, x passes through
 * unchanged and the AreaDimensions base class converts y. toPdfX and toPdfY delegate to getPdfX
 * and getPdfY. Asking for a parent throws, since this area has no enclosing one.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.GeneratorException;

class PlainDimensions extends AreaDimensions
{
	private static final String errorMessage = decode(46, toChars(""));
	
	public PlainDimensions(float width, float height)
	{
		// The corners are (0,0) and (width,height), in the same two-corner form that
		// RotatedDimensions builds as x, y, x + width, y + height.
		super(new Dimensions(0, 0, width, height));
	}

	private static String decode(int key, char[] chars)
	{
		int length = chars.length;
		for (int n = 0; length > n; n++)
		{
			char c = chars[n];
			int mask;
			switch (n % 7)
			{
				case 0:
					mask = 193;
					break;
				case 1:
					mask = 143;
					break;
				case 2:
					mask = 39;
					break;
				case 3:
					mask = 121;
					break;
				case 4:
					mask = 9;
					break;
				case 5:
					mask = 194;
					break;
				default:
					mask = 182;
					break;
			}
			chars[n] = (char) (mask ^ key ^ c);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0xb6;
		}
		return chars;
	}
	
	@Override
	public void writeBeforeContent(final OperatorWriter writer)
	{
		// Nothing to do.
	}

	@Override
	public void writeAfterContent(final OperatorWriter writer)
	{
		// Nothing to do.
	}

	// Appearance space: x from the left edge, y down from the top edge, as on a page.
	@Override
	public float getPdfX(float x)
	{
		return x;
	}

	@Override
	public float getPdfY(float y)
	{
		return super.getPdfY(y);
	}

	@Override
	public float getScaleX()
	{
		return 1;
	}

	@Override
	public float getScaleY()
	{
		return 1;
	}
	
	@Override
	public float toPdfX(float x)
	{
		return getPdfX(x);
	}
	
	@Override
	public float toPdfY(float y)
	{
		return getPdfY(y);
	}

	/**
	 * There is no enclosing area, so this throws a GeneratorException carrying errorMessage.
	 */
	@Override
	public AreaDimensions getParent()
	{
		throw new GeneratorException(errorMessage);
	}
}
