package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeOwner;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.AlignedTextLines;
import com.dravomex.dynamicpdf.text.KerningValues;
import com.dravomex.dynamicpdf.text.TextLineList;

public class TextArea extends RotatingPageElement implements IArea, ICoordinate
{
	private TextLineList textLines;
	private TextAlign align;
	private Color textColor;
	private Color textOutlineColor;
	private VAlign vAlign = VAlign.TOP;
	private boolean underline = false;
	private float textOutlineWidth = 1;
	private boolean autoLeadingFlag = true;
	private boolean rightToLeft = false;
	private boolean kerningEnabled = false;
	private boolean strikethrough = false;

	private static final String errorMessage = TextArea.decodeString(86, toPaddedChars(""));
	private static Font defaultFont = Font.getHelvetica();
	private static Color defaultColor = Grayscale.getBlack();
	private static final TextAlign defaultAlign = TextAlign.LEFT;
	private static final float defaultFontSize = 12;

	TextArea(final TextArea area, final float x, final float y, final float width, final float height, final TextLineList textLines) {
		super(x, y, height);
		this.textLines = textLines;
		this.align = area.align;
		this.textColor = area.textColor;
		this.vAlign = area.vAlign;
		this.setAngle(area.getAngle());
		this.autoLeadingFlag = area.autoLeadingFlag;
		this.rightToLeft = area.rightToLeft;
		this.underline = area.underline;
		this.kerningEnabled = area.kerningEnabled;
		this.textLines.setkerningEnabled(area.textLines.getkerningEnabled());
	}
	public TextArea(final String text, final float x, final float y, final float width, final float height) {
		this(text, x, y, width, height, TextArea.defaultFont, TextArea.defaultFontSize, TextArea.defaultAlign, TextArea.defaultColor);
	}
	/**
	 * Initializes a new instance of the TextArea class.
	 * 
	 * @param text The text to be drawn.
	 * @param x The x-coordinate of the top left corner of the element.
	 * @param y The y-coordinate of the top left corner of the element.
	 * @param width The width of the text area.
	 * @param height The height of the text area.
	 * @param font The font.
	 */
	public TextArea(final String text, final float x, final float y, final float width, final float height, final Font font) {
		this(text, x, y, width, height, font, TextArea.defaultFontSize, TextArea.defaultAlign, TextArea.defaultColor);
	}
	/**
	 * Initializes a new instance of the TextArea class.
	 * 
	 * @param text The text to be drawn.
	 * @param x The x-coordinate of the top left corner of the element.
	 * @param y The y-coordinate of the top left corner of the element.
	 * @param width The width of the text area.
	 * @param height The height of the text area.
	 * @param font The font.
	 * @param fontSize The font size.
	 */
	public TextArea(final String text, final float x, final float y, final float width, final float height, final Font font, final float fontSize) {
		this(text, x, y, width, height, font, fontSize, TextArea.defaultAlign, TextArea.defaultColor);
	}
	/**
	 * Initializes a new instance of the TextArea class.
	 * 
	 * @param text The text to be drawn.
	 * @param x The x-coordinate of the top left corner of the element.
	 * @param y The y-coordinate of the top left corner of the element.
	 * @param width The width of the text area.
	 * @param height The height of the text area.
	 * @param font The font.
	 * @param fontSize The font size.
	 * @param textColor The text color.
	 */
	public TextArea(final String text, final float x, final float y, final float width, final float height, final Font font, final float fontSize, final Color textColor) {
		this(text, x, y, width, height, font, fontSize, TextArea.defaultAlign, textColor);
	}
	/**
	 * Initializes a new instance of the TextArea class.
	 * 
	 * @param text The text to be drawn.
	 * @param x The x-coordinate of the top left corner of the element.
	 * @param y The y-coordinate of the top left corner of the element.
	 * @param width The width of the text area.
	 * @param height The height of the text area.
	 * @param font The font.
	 * @param fontSize The font size.
	 * @param align The horizontal alignment of the text area.
	 */
	public TextArea(final String text, final float x, final float y, final float width, final float height, final Font font, final float fontSize, final TextAlign align) {
		this(text, x, y, width, height, font, fontSize, align, TextArea.defaultColor);
	}
	/**
	 * Initializes a new instance of the TextArea class.
	 * 
	 * @param text The text to be drawn.
	 * @param x The x-coordinate of the top left corner of the element.
	 * @param y The y-coordinate of the top left corner of the element.
	 * @param width The width of the text area.
	 * @param height The height of the text area.
	 * @param font The font.
	 * @param fontSize The font size.
	 * @param align The horizontal alignment of the text area.
	 * @param textColor The text color.
	 */
	public TextArea(final String text, final float x, final float y, final float width, final float height, final Font font, final float fontSize, final TextAlign align, final Color textColor) {
		super(x, y, height);
		this.textLines = font.getTextLines(text.toCharArray(), width, height, fontSize);
		this.align = align;
		this.setTextColor(textColor);
	}
	/**
	 * Initializes a new instance of the TextArea class.
	 * 
	 * @param text The text to be drawn.
	 * @param x The x-coordinate of the top left corner of the element.
	 * @param y The y-coordinate of the top left corner of the element.
	 * @param width The width of the text area.
	 * @param height The height of the text area.
	 * @param font The font.
	 * @param fontSize The font size.
	 * @param align The horizontal alignment of the text area.
	 */
	public TextArea(final char text[], final float x, final float y, final float width, final float height, final Font font, final float fontSize, final TextAlign align) {
		this(text, x, y, width, height, font, fontSize, align, TextArea.defaultColor);
	}
	/**
	 * Initializes a new instance of the TextArea class.
	 * 
	 * @param text The text to be drawn.
	 * @param x The x-coordinate of the top left corner of the element.
	 * @param y The y-coordinate of the top left corner of the element.
	 * @param width The width of the text area.
	 * @param height The height of the text area.
	 * @param font The font.
	 * @param fontSize The font size.
	 * @param align The horizontal alignment of the text area.
	 * @param textColor The text color.
	 */
	public TextArea(final char text[], final float x, final float y, final float width, final float height, Font font, final float fontSize, TextAlign align, Color textColor) {
		super(x, y, height);
		if (font == null)
			font = TextArea.defaultFont;
        if (align == null)
        	align = TextArea.defaultAlign;
        if (textColor == null)
        	textColor = TextArea.defaultColor;
        this.textLines = font.getTextLines(text, width, height, fontSize);
        this.align = align;
        this.setTextColor(textColor);
	}
	private static String decodeString(final int key, final char inStrArray[]) {
	        final int j = inStrArray.length;
	        int i = 0;
	        final char outStrArray[] = inStrArray;
	        do {
		        if (j <= i) {
		        	final String outStrImmutable = new String(outStrArray);
		            return outStrImmutable.intern();
		        }
		        char c = inStrArray[i];
		        switch(i % 7) {
		                case 0:
		                        c ^= 0x79;
		                        break;
		                case 1:
		                        c ^= 0xd6;
		                        break;
		                case 2:
		                        c ^= 0xa8;
		                        break;
		                case 3:
		                        c ^= 0xa8;
		                        break;
		                case 4:
		                        c ^= 0x9a;
		                        break;
		                case 5:
		                        c ^= 0xcb;
		                        break;
		                default:
		                        c ^= 0x8d;
		        }
		        outStrArray[i] = (char)(key ^ c);
		        i++;
	        } while(true);
    }
 
	private void drawTagged(final PageWriter writer) {
	AttributeTypeList attributeTypes = null;
    final boolean disable = TaggablePageElement.isTaggingDisabled();
	StructureElement structureElement = null;
	AttributeClassList attributeClasses = null;
	// set when the element is drawn through its own (or a temporary) tag
	boolean drawWithTag = false;
	try {		
		if (this.textLines.isTagged()) {
			if (this.getTag() == null) {
				structureElement = new StructureElement(TagType.getParagraph(), true);
				final AttributeObject layoutDictionary = new AttributeObject(AttributeOwner.LAYOUT);
				layoutDictionary.loadAttributes(writer, this);
				structureElement.getAttributeLists().add(layoutDictionary);
				if (this.underline) {
					attributeTypes = structureElement.resolveAttributeLists();
				}
				structureElement.setOrder(this.getTagOrder());
				if (writer.getStructureElement() != null) {
					structureElement.setParent(writer.getStructureElement());
				}
			}
			else {
				if (this.getTag().isStructural()) {
					structureElement = (StructureElement)this.getTag();
					structureElement.writeElementAttributes(writer, this, writer.getDocument().getAttributeContext());
					attributeTypes = structureElement.resolveAttributeLists();
					attributeClasses = structureElement.resolveClasses();
					if (writer.getStructureElement() != null) {
						structureElement.setParent(writer.getStructureElement());
					}
				}
				else {
					this.getTag().drawElement(writer, this);
					this.textLines.setTagged(false);
					drawWithTag = !disable;
				}
			}
		}
		else {
			drawWithTag = true;
		}
		if (drawWithTag) {
			boolean drawOwnTag = true;
			if (this.getTag() == null) {
				final StructureElement tempTag = new StructureElement(TagType.getParagraph(), true);
				tempTag.setOrder(this.getTagOrder());			
				tempTag.drawElement(writer, this);
				drawOwnTag = !disable;
			}
			if (drawOwnTag) {
				this.getTag().drawElement(writer, this);
			}
		}
	}
	catch (final GeneratorException ex) {
		throw asException(ex);
	}
	try {
	switch (this.vAlign.getValue()) {
	case 1:
	this.textLines.drawTaggedLines(writer, super.getX(), super.getY(),
			this.align, this.textColor, this.textOutlineColor, this.textOutlineWidth,
	this.underline, this.rightToLeft, this.strikethrough, structureElement, attributeTypes, attributeClasses);
	if (disable) break;
	case 2:
			final float y1 = super.getY() + super.getHeight() / 2 - this.textLines.getTextHeight() / 2;
				this.textLines.drawTaggedLines(writer, super.getX(), y1,
				this.align, this.textColor, this.textOutlineColor, this.textOutlineWidth,
			    this.underline, this.rightToLeft, this.strikethrough, structureElement, attributeTypes, attributeClasses);
			if (disable) break;
	case 3:
			final float y2 = super.getY() + super.getHeight() - this.textLines.getTextHeight();
			this.textLines.drawTaggedLines(writer, super.getX(), y2,
					this.align, this.textColor, this.textOutlineColor, this.textOutlineWidth,
			    this.underline, this.rightToLeft, this.strikethrough, structureElement, attributeTypes, attributeClasses);

		}
	}
	catch (final GeneratorException ex) {
		throw asException(ex);
	}
	try {
	if (this.textLines.isTagged() || this.underline) {
		return;
	}
		Tag.endStructure(writer);
}
	catch (final GeneratorException ex) {
               throw asException(ex);
		}
	}
	
	
	private static char[] toPaddedChars(final String string) {

		final char chars[] = string.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x8d;
		}
		return chars;
	}
	private static  GeneratorException asException(final GeneratorException ex) {
		return ex;
	}
	
	@Override
	public byte getKind() {
            return 65;
	}

	@Override
	protected void checkLicense(final long serial) {
	}
	

	@Override
	protected void drawRotated(final PageWriter pageWriter) {
    	final boolean enabled = TaggablePageElement.isTaggingEnabled();
		try {
		if (pageWriter.getDocument().getTag() != null) {
			pageWriter.setTextMode();
			this.textLines.refresh();
			this.drawTagged(pageWriter);
			return;
		}
		}
		catch (final GeneratorException ex) {
			throw asException(ex);
		}
		try {
		switch (this.vAlign.getValue()) {
		case 1:
			this.textLines.draw(pageWriter, super.getX(), super.getY(), this.align,
			    this.textColor, this.textOutlineColor, this.textOutlineWidth,
			    this.underline, this.rightToLeft, this.strikethrough);
			if (!enabled) break;
		case 2:
			final float y1 = super.getY() + super.getHeight() / 2 - this.textLines.getTextHeight() / 2;
			this.textLines.draw(pageWriter, super.getX(), y1, this.align,
			    this.textColor, this.textOutlineColor, this.textOutlineWidth,
			    this.underline, this.rightToLeft, this.strikethrough);
			if (!enabled) break;
		case 3:
			final float y2 = super.getY() + super.getHeight() - this.textLines.getTextHeight();
			this.textLines.draw(pageWriter, super.getX(), y2, this.align,
			    this.textColor, this.textOutlineColor, this.textOutlineWidth,
			    this.underline, this.rightToLeft, this.strikethrough);
			
			break;
		}
		}
		catch (final GeneratorException ex) {
            throw asException(ex);
		}							
	}
	public TextLineList getTextLines2() {
		return this.textLines;
	}
	public TextAlign getAlign() {
		return this.align;
	}

	public boolean getAutoLeading() {
		return this.textLines.getAutoLeading();
	}

	public boolean getCleanParagraphBreaks() {
		return this.textLines.getCleanParagraphBreaks();
	}

	public Font getFont() {
		return this.textLines.getFont();
	}
	public float getFontSize() {
		return this.textLines.getFontSize();
	}
	@Override
	public float getHeight() {
		return super.getHeight();
	}

	public boolean getKerningEnabled() {
		return this.kerningEnabled;
	}
	
	public KerningValues getKerningValues() {
		try {
			if (!this.kerningEnabled) {
				throw new GeneratorException(errorMessage);
			}
		}
		catch (final GeneratorException ex) {
			throw asException(ex);
		}
		this.textLines.setkerningEnabled(true);
		return ((AlignedTextLines)this.textLines).computeKerning(this.rightToLeft);

	}

	public float getLeading() {
		return this.textLines.getLeading();
	}

	public float getLineTextWidth(final int index) {
		this.textLines.refresh();
		return this.textLines.getLineWidth(index);
	}
	
	public String getOverflowText() {
		return this.textLines.getOverflowText();
	}

	public TextArea getOverflowTextArea() {
		return getOverflowTextArea(super.getX(), super.getY(), this.getWidth(), this.getHeight());
	}

	public TextArea getOverflowTextArea(float x, float y) {
		return getOverflowTextArea(x, y, this.getWidth(), this.getHeight());
	}

	public TextArea getOverflowTextArea(float x, float y, float width, float height) {
		final TextLineList overflowLines = this.textLines.getOverflow(width, height);
		final TextArea overflowArea;

		if (overflowLines == null) {
			overflowArea = null;
		} else {
			overflowArea = new TextArea(this, x, y, width, height, overflowLines);
			overflowArea.setTag(this.getTag());
			overflowArea.setTagOrder(this.getTagOrder());
		}
		return overflowArea;
	}

	public float getParagraphIndent() {
		return this.textLines.getParagraphIndent();
	}

	public float getParagraphSpacing() {
		return this.textLines.getParagraphSpacing();
	}
	
	public float getRequiredHeight() {
		return this.textLines.getRequiredHeight(0);
	}

	public boolean getRightToLeft() {
		return this.rightToLeft;			
	}
	
	public boolean getStrikethrough() {
		return this.strikethrough;
	}
	
	public String getText() {
		return this.textLines.getText();
	}

	public Color getTextColor() {
		return this.textColor;
	}

	public float getTextHeight() {
		return this.textLines.getTextHeight();
	}
	
	public Color getTextOutlineColor() {
		return this.textOutlineColor;
	}
	public float getTextOutlineWidth() {
		return this.textOutlineWidth;
	}

	public boolean getUnderline() {
		return this.underline;
	}

	public VAlign getVAlign() {
		return this.vAlign;
	}

	public int getVisibleLineCount() {
		this.textLines.refresh();
		return this.textLines.getVisibleLineCount();
	}

	@Override
	public float getWidth() {
		return this.textLines.getWidth();
	}
	public boolean hasOverflowText() {
		return this.textLines.hasOverflow();
	}

	public void setAlign(final TextAlign align) {
		this.align = align;
	}

	public void setAutoLeading(final boolean autoLeading) {
		this.textLines.setAutoLeading(autoLeading);
	}

	public void setCleanParagraphBreaks(final boolean cleanParagraphBreaks) {
		this.textLines.setCleanParagraphBreaks(cleanParagraphBreaks);
	}

	public void setFont(final Font font) {
		this.textLines.setFont(font);
	}
	public void setFontSize(final float fontSize) {
		this.textLines.setFontSize(fontSize);
	}
	@Override
	public void setHeight(final float height) {
		super.setHeight(height);
		this.textLines.setHeight(height);
	}
	public void setKerningEnabled(final boolean enabled) {
        final boolean disable = TaggablePageElement.isTaggingDisabled();
		try {
			if (this.kerningEnabled != enabled) {
				if (enabled) {
					this.textLines = this.getFont().getKernedTextLines(this.textLines);
					if (disable) {
						this.kerningEnabled = enabled;
						return;
					}
				}
				this.textLines = this.getFont().getTextLines(this.textLines);
				this.kerningEnabled = enabled;
			}
		}
		catch (final GeneratorException ex) {
               throw asException(ex);
		}
	}
	

	public void setLeading(final float leading) {
		this.textLines.setLeading(leading);
	}

	public void setParagraphIndent(final float indent) {
		this.textLines.setParagraphIndent(indent);
	}

	public void setParagraphSpacing(final float spacing) {
		this.textLines.setParagraphSpacing(spacing);
	}

	public void setRightToLeft(final boolean rightToLeft) {
		this.rightToLeft = rightToLeft;
	}
	public void setStrikethrough(final boolean strikethrough) {
		this.strikethrough = strikethrough;
	}
	public void setText(final String text) {
		this.textLines.setText(text);
	}

	public void setTextColor(final Color textColor) {
		this.textColor = textColor;
	}
	public void setTextOutlineColor(final Color textOutlineColor) {
		this.textOutlineColor = textOutlineColor;
	}
	public void setTextOutlineWidth(final float textOutlineWidth) {
		this.textOutlineWidth = textOutlineWidth;
	}
	public void setUnderline(final boolean underline) {
		this.underline = underline;
	}
	public void setVAlign(final VAlign vAlign) {
		this.vAlign = vAlign;
	}
	@Override
	public void setWidth(final float width) {
		this.textLines.setWidth(width);
	}

}
