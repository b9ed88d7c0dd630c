package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;

import java.util.Iterator;

/**
 * A word of a FormattedTextArea: the runs it is made of, each in its own style, and the
 * metrics the line it is set on takes from it.
 */
class TextWord
{
	private final FormattedTextArea area;
	private FormattedTextAreaStyle style;
	private RunList runs;

	TextWord(FormattedTextArea area, FormattedTextAreaStyle style)
	{
		this.area = area;
		this.style = style;
		this.runs = new RunList(area, null);
	}

	void addRun(TextRun run)
	{
		this.runs.add(run);
	}

	RunList getRuns()
	{
		return this.runs;
	}

	int getRunCount()
	{
		return this.runs.getSize();
	}

	FormattedTextAreaStyle getStyle()
	{
		return this.style;
	}

	// A word that has no runs yet takes the style the markup sets before its first character.
	void applyStyle(FormattedTextAreaStyle style)
	{
		this.style = style;
	}

	/**
	 * The width of the word without the spaces after its last run.
	 */
	float getWidth()
	{
		float width = 0;
		Iterator iterator = this.runs.runIterator();
		while (iterator.hasNext())
		{
			TextRun run = (TextRun) iterator.next();
			width += run.getWidth();
		}
		return width - getTrailingWidth();
	}

	/**
	 * The width of the spaces after the word's last run.
	 */
	float getTrailingWidth()
	{
		if (this.runs.getSize() == 0)
			return 0;
		TextRun last = this.runs.getRun(this.runs.getSize() - 1);
		// A run that ends its line has no room for its spaces.
		return last.getSpaceCount() > 0 ? last.getTrailingSpaceWidth() : 0;
	}

	// The metrics come from the styles of the runs, or from the word's style while it has none.
	private int styleCount()
	{
		return Math.max(1, this.runs.getSize());
	}

	private FormattedTextAreaStyle styleAt(int index)
	{
		return this.runs.getSize() == 0 ? this.style : this.runs.getRun(index).getStyle();
	}

	float getLeading()
	{
		float value = 0;
		for (int i = 0; i < styleCount(); i++)
		{
			FormattedTextAreaStyle runStyle = styleAt(i);
			value = Math.max(value, runStyle.getFont().getDefaultLeading(runStyle.font.size));
		}
		return value;
	}

	float getAscender()
	{
		float value = 0;
		for (int i = 0; i < styleCount(); i++)
		{
			FormattedTextAreaStyle runStyle = styleAt(i);
			Font font = runStyle.getFont();
			// A raised run needs room above the line for its rise.
			value = Math.max(value, font.getAscender(runStyle.font.size) + Math.max(0, runStyle.textRise));
		}
		return value;
	}

	float getDescender()
	{
		float value = 0;
		for (int i = 0; i < styleCount(); i++)
		{
			FormattedTextAreaStyle runStyle = styleAt(i);
			Font font = runStyle.getFont();
			// A lowered run needs room below the line for its drop.
			value = Math.max(value, -font.getDescender(runStyle.font.size) + Math.max(0, -runStyle.textRise));
		}
		return value;
	}

	float getLineGap()
	{
		float value = 0;
		for (int i = 0; i < styleCount(); i++)
		{
			FormattedTextAreaStyle runStyle = styleAt(i);
			value = Math.max(value, runStyle.getFont().getLineGap(runStyle.font.size));
		}
		return value;
	}
}
