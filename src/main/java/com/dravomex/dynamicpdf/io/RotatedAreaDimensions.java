/*
 * Wraps another AreaDimensions so that content drawn in this area is transformed relative to it.
 * Scale, origin, parent and offsets are all delegated to the wrapped area. Output is bracketed:
 * writeBeforeContent saves graphics state and applies a translation and then a matrix, and
 * writeAfterContent restores it. Direct coordinate conversion through toPdfX or toPdfY always
 * throws, so callers must go through the wrapped area instead.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.GeneratorException;

class RotatedAreaDimensions extends AreaDimensions
{
	/**
	 * Holds the two exception messages thrown by toPdfX and toPdfY.
	 */
	private static final String MESSAGES[];
	private AreaDimensions inner;
	private float m_a;
	private float m_b;
	private float m_c;
	private float m_d;

	// Decodes an encoded string constant.
	private static String decode(int key, char[] chars)
	{
		int length = chars.length;
		for(int index= 0;length > index;index++)
		{
			char value = chars[index];
			value ^= key;
			switch (index % 7)
			{
				case 0:
				value ^= 155;
				break;

				case 1:
				value ^= 184;
				break;

				case 2:
				value ^= 210;
				break;

				case 3:
				value ^= 252;
				break;

				case 4:
				value ^= 76;
				break;

				case 5:
				value ^= 107;
				break;

				default:
				value ^= 2;
				break;

			}
			chars[index] = value;
		}
		return (new String(chars)).intern();
	}
	private static char[] toKeyChars(String text)
	{
		char[] chars = text.toCharArray();
		if(chars.length == 1)
		{
			chars[0] = (char)(chars[0] ^ 2);
		}
		return chars;
	}
	// Splits the packed constant into length-prefixed segments and decodes each one.
	static
	{
		// The packed constant holds segments, each preceded by a char giving its length. The first
		// length is the char '8', which is 56. A segment of length L at start s ends at s+L, where
		// the next length char sits, so the next segment starts one past it.
		String[] messages = new String[2];
		int index = 0;
		int length = "".length();
		int end = -1;
		char segmentLength = '8';
		while(length > 0)
		{
			int start = end + 1;
			String message = decode(
			184,
			toKeyChars("".substring(start, start + segmentLength)));
			int next = index + 1;
			messages[index] = message;
			end = segmentLength + start;
			if(end >= length)
			{
				break;
			}
			segmentLength = "".charAt(end);
			index = next;
		}
		MESSAGES = messages;
	}

	@Override
	public float toPdfX(float x)
	{
		// This area has no direct x conversion, so every call fails.
		throw new GeneratorException(MESSAGES[0]);
	}

	@Override
	public float getLeftOffset(AreaDimensions page, float left, float top)
	{
		return getParent().getLeftOffset(page,left,top);
	}

	@Override
	public float getTopOffset(AreaDimensions page, float left, float top)
	{
		return getParent().getTopOffset(page,left,top);
	}

	RotatedAreaDimensions(AreaDimensions inner, float height, float width, float rotateAngle)
	{
		super(new Dimensions(-height,0.0f,0.0f,width));
		this.inner = inner;
		// The angle is negated and turned into radians. Example: 90 degrees gives -π/2, so a≈0,
		// b=-1, c=1, d≈0, a rotation the opposite way from the given angle.
		double radians = -rotateAngle * (3.1415926535897932384626433832795/180);
		m_a = (float)Math.cos(radians);
		m_b = (float)Math.sin(radians);
		m_c = -m_b;
		m_d = m_a;
	}

	@Override
	public AreaDimensions getParent()
	{
		return inner;
	}

	// A rotation does not scale: the scale is that of the area it turns.
	@Override
	public float getScaleX()
	{
		return inner.getScaleX();
	}

	@Override
	public float getScaleY()
	{
		return inner.getScaleY();
	}

	@Override
	public void writeBeforeContent(OperatorWriter writer)
	{
		// The save must come first so the matching restore in writeAfterContent undoes both cm
		// operators below.
		writer.write_q_(true);
		// Moves the origin to the edge corner expressed in the wrapped area's PDF coordinates; the
		// matrix that follows therefore turns about that point.
		writer.write_cm(
		inner.getPdfX(-getEdge().getLeft()),
		inner.getPdfY( getEdge().getBottom()));
		writer.write_cm(this.m_a, this.m_b, this.m_c, this.m_d);
	}

	@Override
	public void writeAfterContent(OperatorWriter writer)
	{
		// Restores the state saved by writeBeforeContent; the two calls must stay paired around
		// the content.
		writer.write_Q(true);
	}

	@Override
	public float getOriginX()
	{
		return inner.getOriginX();
	}

	@Override
	public float getOriginY()
	{
		return inner.getOriginY();
	}

	@Override
	public float toPdfY(float y)
	{
		throw new GeneratorException(MESSAGES[1]);
	}

	RotatedAreaDimensions(AreaDimensions inner, float width, float height, float pageXOffset, float pageYOffset, float pageWidth, float pageHeight)
	{
		super(new Dimensions(-width,0.0f,0.0f,height));
		this.inner = inner;
		// The four values are stored as the matrix fields as they are, and writeBeforeContent
		// emits them unchanged as the four-number cm.
		this.m_a = pageXOffset;
		this.m_b = pageYOffset;
		this.m_c = pageWidth;
		this.m_d = pageHeight;
	}

}
