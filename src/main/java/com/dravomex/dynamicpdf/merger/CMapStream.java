package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;

import java.io.UnsupportedEncodingException;

/**
 * One run of text read from a content stream: the bytes of its string operand, the font it is
 * shown in and where it is placed. The font readers turn the bytes into text.
 */
class CMapStream
{
	private byte[] bytes = null;
	private String text = null;
	private String fontName = null;
	private float fontSize = 0;
	private float x = Float.MIN_VALUE;
	private float y = Float.MIN_VALUE;
	private float charWidth = Float.MIN_VALUE;
	private InheritableBoolean lineBreak = InheritableBoolean.INHERIT;
	private boolean literal = true;
	private boolean relative = false;
	private boolean relativeSet = false;
	private boolean offset = false;
	private boolean offsetSet = false;

	void setBytes(byte[] bytes)
	{	this.bytes = bytes;	}

	byte[] getContent()
	{	return bytes;	}

	byte[] getData()
	{	return bytes;	}

	byte[] getRawData()
	{	return bytes;	}

	byte[] getBytes()
	{	return bytes;	}

	// the digits of a hex string operand
	String getHexString()
	{
		try
		{	return bytes == null ? "" : new String(bytes, "ISO-8859-1");	}
		catch (UnsupportedEncodingException e)
		{	throw new MergerException(e.toString());	}
	}

	void setText(String text)
	{	this.text = text;	}

	// the page sets the text of hex runs only: a literal run's text is its bytes as they stand
	String getText()
	{	return text != null ? text : getHexString();	}

	String getRawText()
	{	return getText();	}

	// a literal string operand, as opposed to a hex string
	void setUnicode(boolean literal)
	{	this.literal = literal;	}

	boolean isBinary()
	{	return literal;	}

	boolean isHex()
	{	return !literal;	}

	boolean isHexString()
	{	return !literal;	}

	void setFontName(String fontName)
	{	this.fontName = fontName;	}

	String getFontName()
	{	return fontName;	}

	void setFontSize(float fontSize)
	{	this.fontSize = fontSize;	}

	float getFontSize()
	{	return fontSize;	}

	void setX(float x)
	{	this.x = x;	}

	float getX()
	{	return x;	}

	void setY(float y)
	{	this.y = y;	}

	// the vertical position the lines are told apart by
	float getPosition()
	{	return y;	}

	// the leading set for the run; -1 when a quote operator moved to the next line
	void setCharWidth(float charWidth)
	{	this.charWidth = charWidth;	}

	float getCharWidth()
	{	return charWidth;	}

	float getOffset()
	{	return charWidth;	}

	void setBold(InheritableBoolean lineBreak)
	{	this.lineBreak = lineBreak;	}

	InheritableBoolean getLineBreak()
	{	return lineBreak;	}

	// the position is relative to the run before
	void setItalic(boolean relative)
	{
		this.relative = relative;
		this.relativeSet = true;
	}

	boolean isItalicSet()
	{	return relativeSet;	}

	boolean isRelative()
	{	return relative;	}

	// the run moved by the leading
	void setHidden(boolean offset)
	{
		this.offset = offset;
		this.offsetSet = true;
	}

	boolean isHiddenSet()
	{	return offsetSet;	}

	boolean hasOffset()
	{	return offset;	}
}
