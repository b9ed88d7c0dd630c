package com.dravomex.dynamicpdf.pageelements;

/**
 * A piece of a word of a FormattedTextArea in one style: length characters of the text from
 * start, followed by spaceCount spaces. A run at the end of a line is marked as a break; its
 * trailing spaces then take no room and are not drawn.
 */
class TextRun
{
	private final FormattedTextArea area;
	private FormattedTextAreaStyle style;
	private int start;
	private int length;
	private float width;
	private int spaceCount;
	private float spaceWidth;
	private boolean lineBreak = false;

	TextRun(FormattedTextArea area, FormattedTextAreaStyle style, int start, int length, float width, int spaceCount, float spaceWidth)
	{
		this.area = area;
		this.style = style;
		this.start = start;
		this.length = length;
		this.width = width;
		this.spaceCount = spaceCount;
		this.spaceWidth = spaceWidth;
	}

	FormattedTextAreaStyle getStyle()
	{
		return this.style;
	}

	int getStart()
	{
		return this.start;
	}

	/**
	 * The characters to draw: the run's own, and its spaces unless it ends the line.
	 */
	int getLength()
	{
		return this.lineBreak ? this.length : this.length + this.spaceCount;
	}

	/**
	 * The room the run takes on its line.
	 */
	float getWidth()
	{
		return this.lineBreak ? this.width : this.width + this.spaceWidth;
	}

	int getSpaceCount()
	{
		return this.lineBreak ? 0 : this.spaceCount;
	}

	float getTrailingSpaceWidth()
	{
		return this.spaceWidth;
	}

	/**
	 * The characters other than spaces; a run with none does not end a line by itself.
	 */
	int getBreakCount()
	{
		return this.length;
	}

	void setBreak(boolean lineBreak)
	{
		this.lineBreak = lineBreak;
	}
}
