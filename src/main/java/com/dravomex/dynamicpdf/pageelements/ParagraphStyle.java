package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.TextAlign;

/**
 * The paragraph part of a formatted text style: alignment, indents, spacing before and after,
 * and how lines and white space are treated.
 */
public class ParagraphStyle
{
	public TextAlign align = TextAlign.LEFT;
	public float indent = 0;
	public float leftIndent = 0;
	public float rightIndent = 0;
	public float spacingBefore = 0;
	public float spacingAfter = 0;
	public boolean allowOrphanLines = true;
	public boolean preserveWhiteSpace = false;

	ParagraphStyle()
	{
	}

	ParagraphStyle(ParagraphStyle source)
	{
		this.align = source.align;
		this.indent = source.indent;
		this.leftIndent = source.leftIndent;
		this.rightIndent = source.rightIndent;
		this.spacingBefore = source.spacingBefore;
		this.spacingAfter = source.spacingAfter;
		this.allowOrphanLines = source.allowOrphanLines;
		this.preserveWhiteSpace = source.preserveWhiteSpace;
	}
}
