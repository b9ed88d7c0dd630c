package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.LineLeadingType;

/**
 * The line part of a formatted text style: the leading and how it is applied.
 */
public class LineStyle2
{
	public float leading = 0;
	public LineLeadingType leadingType = LineLeadingType.AUTO;

	LineStyle2()
	{
	}

	LineStyle2(LineStyle2 source)
	{
		this.leading = source.leading;
		this.leadingType = source.leadingType;
	}
}
