package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.Grayscale;

/**
 * The style formatted text is drawn with: its font, paragraph and line parts, bold, italic,
 * underline and text rise. The markup of the text changes copies of it as it is read.
 */
public class FormattedTextAreaStyle
{
	public FontStyle font;
	public ParagraphStyle paragraph;
	public LineStyle2 line;
	public boolean bold = false;
	public boolean italic = false;
	public boolean underline = false;
	public float textRise = 0;
	private boolean embedded;

	/**
	 * Creates a style in the given font family and size.
	 * 
	 * @param fontFace the font family.
	 * @param fontSize the font size in points.
	 * @param isEmbedded whether the fonts of the family are embedded.
	 */
	public FormattedTextAreaStyle(FontFamily fontFace, float fontSize, boolean isEmbedded)
	{
		this.font = new FontStyle(fontFace == null ? FontFamily.getHelvetica() : fontFace, fontSize, Grayscale.getBlack());
		this.paragraph = new ParagraphStyle();
		this.line = new LineStyle2();
		this.embedded = isEmbedded;
	}

	/**
	 * Creates a copy of a style; its parts are copied too, so changing them leaves the source as
	 * it is.
	 */
	public FormattedTextAreaStyle(FormattedTextAreaStyle source)
	{
		this.font = new FontStyle(source.font);
		this.paragraph = new ParagraphStyle(source.paragraph);
		this.line = new LineStyle2(source.line);
		this.bold = source.bold;
		this.italic = source.italic;
		this.underline = source.underline;
		this.textRise = source.textRise;
		this.embedded = source.embedded;
	}

	/**
	 * Gets the font of the family for the style's bold and italic settings.
	 */
	public Font getFont()
	{
		Font result;
		if (this.bold && this.italic)
			result = this.font.face.getBoldItalic();
		else if (this.bold)
			result = this.font.face.getBold();
		else if (this.italic)
			result = this.font.face.getItalic();
		else
			result = this.font.face.getRegular();
		return result == null ? this.font.face.getRegular() : result;
	}
}
