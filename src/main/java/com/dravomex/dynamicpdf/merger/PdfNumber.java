/*
 * Wraps a numeric token inside shared PDF byte data and records where it starts and ends without
 * converting it. The constructor scans an optional sign, the integer digits and an optional
 * fractional part. The value is parsed on the first getIntValue or getFloatValue call and is then
 * cached behind the parsed flag. draw copies the original bytes back out, so the output keeps the
 * source text.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class PdfNumber extends PdfObject
{
	private boolean hasDecimal = false;
	private boolean parsed = false;
	private float floatValue = 0;
	private int intValue = 0;
	/**
	 * start is where the sign or first digit sits, and end stops after the last digit;
	 * endWithWhitespace also covers trailing whitespace and is what getEnd reports.
	 */
	private int start;
	private int end;
	private int endWithWhitespace;

	PdfNumber(byte[] byteData, int startOffset)
	{
		super(byteData);
		this.start = startOffset;
		// 43 and 45 are the ASCII codes for '+' and '-'.
		if (byteData[startOffset] == 43 || byteData[startOffset] == 45)
			startOffset++;
		// With two signs, start moves onto the second one, so for "-+5" parsing begins at '+' and
		// reads positive 5.
		if (byteData[startOffset] == 43 || byteData[startOffset] == 45)
		{
			startOffset++;
			start++; 
		}
		startOffset = skipNumbers(startOffset);
		if (startOffset < byteData.length)
		{
			// 46 is '.', which marks the token as decimal even when no digits follow it.
			if (byteData[startOffset] == 46)
			{
				hasDecimal = true;
				startOffset++;
				startOffset = skipNumbers(startOffset);
			}
		}
		end = startOffset;
		endWithWhitespace = skipTrailingWhiteSpace(end);
	}

	private float parseFloat(int startOffset)
	{
		int chars = 0;
		boolean b = PdfObject.breakFlag();
		// Leading '0' bytes (48) are skipped so they do not count toward the nine-digit limit.
		while (getData()[startOffset] == 48) 
		{
			startOffset++;
			if (b)
				break;
		}
		int value = 0;
			while (isNumber(startOffset))
			{
				value = (value * 10) + (toUnsigned2(getData()[startOffset]) - 48);
				chars++;
				startOffset++;
				if (b)
					break;
			}
		if (getData()[startOffset] == 46) 
		{
			// Each fraction digit scales the divisor: "12.5" gives value 125 and divisor 10, so
			// 12.5. The nine-digit cap keeps value below 1,000,000,000, inside int range.
			int offset = startOffset + 1;
			int divisor = 1;
				// At most nine digits in total are taken into account.
				while (offset < getData().length && isNumber(offset) && chars < 9)
				{
					value = (value * 10) + (toUnsigned2(getData()[offset]) - 48);
					divisor *= 10;
					chars++;
					offset++;
					if (b)
						break;
				}
			return (float) value / divisor;
		}
		return value;
	}

	private int parseInt(int startOffset)
	{
		boolean b = PdfObject.continueFlag();
		int value = 0;
				while (startOffset < getData().length && getData()[startOffset] == 48)
				{
					startOffset++;
					if (!b)
						break;
				}
			while (startOffset < getData().length && isNumber(startOffset))
			{
				value = (value * 10) + (toUnsigned2(getData()[startOffset]) - 48);
				startOffset++;
				if (!b)
					break;
			}
		return value;
	}

	/**
	 * Widens a byte to 0..255 so that bytes above 127 do not turn negative.
	 */
	private int toUnsigned2(byte dataByte)
	{
		int value = dataByte;
		if (value < 0)
			value += 256;
		return value;
	}

	private void parseValue()
	{
		boolean b = PdfObject.continueFlag();
			if (hasDecimal)
			{
				// The first byte picks the sign, and parsing then starts after it.
				switch (getData()[start])
				{
				case 45:
					floatValue = -parseFloat(start + 1);
					break;
				case 43:
					floatValue = parseFloat(start + 1);
					break;
				default:
					floatValue = parseFloat(start);
					break;
				}
				if (b)
				{
					parsed = true;
					return;
				}
			}
				switch (getData()[start])
				{
				case 45:
					intValue = -parseInt(start + 1);
					break;
				case 43:
					intValue = parseInt(start + 1);
					break;
				default:
					intValue = parseInt(start);
					break;
				}
		parsed = true;
	}

	@Override
	public int getStart()
	{
		return start;
	}

	@Override
	public int getEnd()
	{
		return endWithWhitespace;
	}

	@Override
	public ObjectType getType()
	{
		return ObjectType.NUMBEROBJECT;
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		if (isDrawable())
		{
			// Writes only start to end, leaving trailing whitespace out.
			writer.writeNumber(getData(), start, end - start);
		}
	}

	public int getIntValue()
	{
		if (!parsed)
		{
			parseValue();
		}
		// The cast truncates toward zero, so "-2.7" returns -2.
		return hasDecimal ? (int) floatValue : intValue;
	}

	public float getFloatValue()
	{
		if (!parsed)
		{
			parseValue();
		}
		return hasDecimal ? floatValue : intValue;
	}

	public int intValue()
	{
		return getIntValue();
	}

	public float floatValue()
	{
		return getFloatValue();
	}
}
