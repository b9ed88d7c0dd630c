package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Section;
import com.dravomex.dynamicpdf.SectionList;
import com.dravomex.dynamicpdf.TagHolder;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A label whose text is a pattern with page numbering tokens ("%%CP%%", "%%TP%%", "%%SP%%",
 * "%%ST%%", "%%PR%%" and their "(x)" forms); each page it is drawn on shows the numbers of that page.
 */
public class PageNumberingLabel extends Label
{
	private final LabelFormatter formatter;

	public PageNumberingLabel(final String text, final float x, final float y, final float width, final float height, final Font font, final float fontSize)
	{
		this(text, x, y, width, height, font, fontSize, TextAlign.LEFT);
	}

	public PageNumberingLabel(final String text, final float x, final float y, final float width, final float height, final Font font, final float fontSize, final TextAlign align)
	{
		super(text, x, y, width, height, font, fontSize, align);
		this.formatter = new LabelFormatter(this, text.toCharArray());
	}

	public PageNumberingLabel(final String text, final float x, final float y, final float width, final float height, final Font font, final float fontSize, final TextAlign align, final Color textColor)
	{
		super(text, x, y, width, height, font, fontSize, align, textColor);
		this.formatter = new LabelFormatter(this, text.toCharArray());
	}

	@Override
	public void draw(final PageWriter pageWriter)
	{
		final Document document = pageWriter.getDocument();
		final int pageNumber = pageWriter.getPageNumber();
		final int totalPages = document.getPages().size();
		final Section section = sectionOf(document.getSections(), pageNumber - 1);
		// The last page number of the current section (the document's last page without sections).
		final int sectionTotal = pageWriter.getDocumentWriter().getCurrentPageNumber();
		final TagHolder length = new TagHolder(0);
		final char[] text = this.formatter.format(section, length, pageNumber, totalPages, pageWriter.getSectionPageNumber(), sectionTotal);
		this.setText(new String(text, 0, length.value));
		super.draw(pageWriter);
	}

	/** Returns the last section that begins at or before the page index, or null. */
	private static Section sectionOf(final SectionList sections, final int pageIndex)
	{
		Section found = null;
		if (sections == null)
			return null;
		for (int i = 0; i < sections.getSectionCount(); i++) {
			final Section section = sections.getSection(i);
			if (section.getPageIndex() <= pageIndex)
				found = section;
		}
		return found;
	}
}
