/*
 * Renders the appearance stream of a list box form field: drawContents paints the background and
 * border, then, when the field has values, drawValue writes the visible items as clipped text and
 * highlights the selected ones. drawValue picks a font through resolveFonts or the form's
 * substitute font. When no size is set, it sizes that font with fitFontSize so the longest item
 * from longestLine fits, then works out how many rows fit. Operators go out through the
 * FormFieldAppearanceWriter helpers in an order that keeps the q/Q, BT/ET and BMC/EMC pairs
 * nested.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.ListBoxField;
import com.dravomex.dynamicpdf.merger.PdfDocument2;
import com.dravomex.dynamicpdf.merger.forms.FontNotFoundException;
import com.dravomex.dynamicpdf.pageelements.forms.OpenTypeFontElement;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

public class ListBoxFieldRenderer extends FormFieldAppearanceWriter {

    /**
     * Exception texts for drawValue: entry 0 when no font can be chosen, entry 1 when several
     * values are selected on a field that is not multi-select; filled once by the static block
     * below.
     */
    private static final String[] messages;

    /**
     * Typed reference to the same field handed to the superclass, used for the list-specific
     * getters such as getValues, indexOfValue and getFlags.
     */
    private ListBoxField listBox;

    static {
        // Decodes the message table.
        String[] decoded = new String[2];
        int index = 0;
        int dataLength = "".length();
        int start = -1;
        char partLength = '&';
        while (dataLength > 0) {
            int offset = start + 1;
            String text = decode(155, toChars("".substring(offset, offset + partLength)));
            int next = index + 1;
            decoded[index] = text;
            start = partLength + offset;
            if (start >= dataLength) {
                break;
            }
            partLength = "".charAt(start);
            index = next;
        }
        messages = decoded;
    }

    public ListBoxFieldRenderer(ListBoxField listBoxField, float width, float height, 
                                DocumentWriter writer, PdfDocument2 formDictionary) {
        super(listBoxField, width, height, writer, formDictionary);
        this.listBox = listBoxField;
    }

    // Draws into the content buffer given (AppearanceXObject).
    ListBoxFieldRenderer(ListBoxField listBoxField, float width, float height,
                         DocumentWriter writer, DeflateBuffer buffer) {
        super(listBoxField, width, height, writer, buffer);
        this.listBox = listBoxField;
    }

    private void drawValue()
    {
        // Draws the visible items and highlights the selected ones.

        float fontSizTF = this.listBox.getFontSize();
        Font fontToSet = this.listBox.getFont();
        DeviceColor fontColor = this.getField().getTextColor();

        float borderWidth = this.width;
        float borderHeight = this.height;
        
        float borderMargin;
        if (this.listBox.getBorderStyle() != null)
        {
            // The margin is twice the border width, so a 1-point border gives a margin of 2; with
            // no border style a margin of 2 is assumed.
            borderMargin = 2 * this.listBox.getBorderStyle().getBorderWidth();
        }
        else
        {
            borderMargin = 2;
        }

        String[] strItems = this.listBox.getValues();
        String largestLine = this.longestLine(strItems);

        if (fontToSet != null)
        {
            this.setFonts(this.resolveFonts(fontToSet));
        }
        else
        {
            // With no field font, drawing needs substitution enabled and a substitute font on the
            // form, otherwise FontNotFoundException stops the rendering.
            if (!this.getField().getUseSubstituteFont() ||
                (this.getField().getUseSubstituteFont() && this.getDocument().getForm().getSubstituteFont() == null))
            {
                throw new FontNotFoundException(ListBoxFieldRenderer.messages[0]);
            }
            else
            {
                fontToSet = this.getDocument().getForm().getSubstituteFont();
                this.setCurrentFont(fontToSet);
            }
        }
        
        if (this.getFonts() != null)
        {
            // The original OpenType font in slot 1 wins over the form font in slot 0, so metrics
            // and widths come from the OpenType data when it exists.
            if (this.getFonts()[1] != null)
            {
                fontToSet = this.getFonts()[1];
            }
            else
            {
                fontToSet = (this.getFonts()[0] != null) ? this.getFonts()[0] : this.listBox.getFont();
            }
        }

        if (fontSizTF <= 0)
        {
            // Auto size only: the longest item must fit the inner width minus the margin on both
            // sides, and fitFontSize clamps the result to 4..12.
            fontSizTF = this.fitFontSize(largestLine.toCharArray(), fontToSet, 
                                         borderWidth - 2 * borderMargin);
        }

        // Line height comes from 1000-unit metrics, e.g. ascent 718, descent -207 and size 10 give
        // (925 * 10) / 1000 = 9.25.
        float charCHeight = ((fontToSet.ascent() - fontToSet.descent()) * fontSizTF) / 1000;

        // Rows that fit, rounded: height 50 and margin 2 give 48 / 9.25 = 5.19, so 5 rows; at zero
        // rows nothing at all is drawn.
        int rectHeightInNumberOfLines = Math.round((borderHeight-borderMargin) / charCHeight);
        if (rectHeightInNumberOfLines > 0)
        {

            this.setHasFonts(true);
            this.setCurrentFont(fontToSet);

            // The re, W, n sequence clips everything that follows to the area inside the border,
            // and the q saved here is restored by the Q near the end.
            this.write_BMC();
            this.write_q_();
            this.write_re(borderMargin / 2, borderMargin - borderMargin / 2,
                          borderWidth - borderMargin, borderHeight - borderMargin);
            this.write_W();
            this.write_n();

            float yValue = (borderHeight - charCHeight);

            int nLinesToDraw = 0;
            // Draws at most as many items as there are rows, e.g. 10 items in 5 rows gives 5.
            if (strItems.length > rectHeightInNumberOfLines)
            {
                nLinesToDraw = rectHeightInNumberOfLines;
            }
            else
            {
                nLinesToDraw = strItems.length;
            }

            int firstElementInRect = 0;

            if (this.listBox.getValue() != null)
            {
                // the selected texts, as ListBoxWidget.getValue joins them
                String[] selectedValues = this.listBox.getValue().split(",");

                // 2097152 is the multi-select field flag
                if (selectedValues.length <= 1 || this.listBox.getFlags().getValue() == 2097152)
                {
                    for (int i = 0; i < selectedValues.length; i++)
                    {
                        int idx = this.listBox.indexOfValue(selectedValues[i]);
                        if (idx != -1)
                        {
                            // Only the first selected value can scroll the list, and only when it
                            // would fall past the last visible row. With 10 items and 5 rows,
                            // index 9 or index 4 gives a first item of 10 - 5 = 5, and index 6
                            // gives 10 - 6 = 4.
                            if (i <= 0 && idx + 1 >= rectHeightInNumberOfLines)
                            {
                                if (strItems.length == idx + 1)
                                {
                                    firstElementInRect = strItems.length - rectHeightInNumberOfLines;
                                }
                                else if (idx+1 == rectHeightInNumberOfLines)
                                {
                                    firstElementInRect = strItems.length - (idx + 1);
                                }
                                else
                                {
                                    firstElementInRect = strItems.length - idx;
                                }
                            }
                            // Converts the item index into a row offset from the first drawn item,
                            // e.g. 9 - 5 = 4.
                            idx = idx - firstElementInRect;

                            if (idx <= rectHeightInNumberOfLines)
                            {
                                // The highlight band sits idx line heights above drawBorderOffset,
                                // e.g. row 2 at 9.25 gives 18.5 plus the offset.
                                float hightlightRectangleYValue = (idx) * charCHeight + drawBorderOffset();
                                this.write_rg_(new RgbColor(0.698044f, 0.705887f, 0.749023f));

                                // border style types 66 ('B') and 73 ('I')
                                if (this.listBox.getBorderStyle() != null &&
                                    (this.listBox.getBorderStyle().getType() == 66 ||
                                     this.listBox.getBorderStyle().getType() == 73))
                                {
                                    // Beveled and inset borders (types 66 and 73) take a full
                                    // margin on each side, so the band is inset further and
                                    // narrower than for other styles.
                                    this.write_re(borderMargin,
                                                  hightlightRectangleYValue + borderMargin / 2,
                                                  borderWidth - 2 * borderMargin, charCHeight);
                                }
                                else
                                {
                                    this.write_re(borderMargin / 2, hightlightRectangleYValue,
                                                  borderWidth - borderMargin, charCHeight);
                                }
                                this.write_f();
                            }
                        }
                    }
                }
                else
                {
                    throw new GeneratorException(ListBoxFieldRenderer.messages[1]);
                }
            }
            float xOffset = borderMargin;
            // Baseline of the first row: top minus one line height, raised by the descent (which
            // is negative), e.g. 50 - 9.25 + 2.07 = 42.82, less the border offset.
            yValue = yValue - fontToSet.descent() * fontSizTF / 1000 - drawBorderOffset();
            if (this.listBox.getBorderStyle() != null &&
                (this.listBox.getBorderStyle().getType() == 66 ||
                 this.listBox.getBorderStyle().getType() == 73))
            {
                xOffset += borderMargin;
                yValue = yValue - borderMargin / 2;
            }
            // Only this first text object sets the font and fill color; text state carries over
            // later BT/ET pairs, so the later objects just move and show text.
            this.write_BT();
            this.write_Tf(fontToSet, fontSizTF);
            fontColor.drawFill(this);
            this.write_Td_(xOffset, yValue);
            this.write_Tj_(strItems[firstElementInRect].toCharArray(), false);
            this.write_ET();

            int nCount = 1;
            // Each new BT resets the text matrix, so every Td uses the absolute yValue, which
            // drops by one line height per row. The loop ends at nLinesToDraw or at the last item,
            // whichever comes first.
            while (nCount < nLinesToDraw && firstElementInRect < strItems.length - 1)
            {
                yValue = yValue - charCHeight;
                this.write_BT();
                this.write_Td_(xOffset, yValue);
                firstElementInRect++;
                this.write_Tj_(strItems[firstElementInRect].toCharArray(), false);
                this.write_ET();
                nCount++;
            }
            this.write_Q();
            this.write_EMC();
        }
    }
    
    /**
     * Finds the font size at which the characters just fill boxWidth. It grows by 5 from size 1
     * and, on overshoot, steps back and halves the step, e.g. 1, 6, 11 too wide, back to 6, then
     * 8.5.
     */
    private float fitFontSize(char[] characters, Font font, float boxWidth) 
    {
        float fontSize;
        float increment;
        float tempWidth;
        boolean loop;
	      
        fontSize = 1;
        increment = 5;
        loop = true;
        tempWidth = boxWidth;

        if (this.listBox.getBorderStyle() != null &&
            (this.listBox.getBorderStyle().getType() == 66 ||
             this.listBox.getBorderStyle().getType() == 73))
        {
            if (this.listBox.getBorderStyle().getBorderWidth() == 0)
            {
                // Beveled and inset borders take four border widths from the width, counting a
                // zero width as 1.
                tempWidth -= 2 * 2 * 1.0f;
            }
            else
            {
                tempWidth -= 2 * 2 * this.listBox.getBorderStyle().getBorderWidth();
            }
        }

        // The search stops after a step back once the step is 0.01 or less, or when the size
        // reaches 1600, as for empty or zero-width text.
        while (loop && fontSize < 1600)
        {
            float textWidth = font.getTextWidth(characters, fontSize);
            if (textWidth >= tempWidth)
            {
                if (increment > 0.01f)
                {
                    fontSize = fontSize - increment;
                    increment /= 2;
                }
                else
                {
                    fontSize = fontSize - increment;
                    loop = false;
                }
            }
            else
            {
                fontSize = fontSize + increment;
            }
        }

        // The result is clamped to 4..12 points, so very long items still get 4 and short ones
        // never exceed 12.
        if (fontSize < 4)
        {
            fontSize = 4;
        }
        if (fontSize > 12)
        {
            fontSize = 12;
        }

        return fontSize;
    }
    
    /**
     * Picks the item with the most chars, keeping the first on ties; an empty array gives "" and a
     * null element throws.
     */
    private String longestLine(String[] list) 
    {
        int len = 0;
        String text = "";
        for (int i = 0; i < list.length; i++)
        {
            if (len < list[i].length())
            {
                len = list[i].length();
                text = list[i];
            }
        }

        return text;
    }

    /**
     * XORs each char with the seed and a key chosen by its position modulo 7, working in place,
     * and returns the interned result.
     */
    private static String decode(int seed, char[] chars)
    {
        int length = chars.length;
        for (int pos = 0; length > pos; pos++)
        {
            char ch = chars[pos];
            int key;
            switch (pos % 7)
            {
                case 0:
                    key = 250;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 226;
                    break;
                case 4:
                    key = 153;
                    break;
                case 5:
                    key = 166;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[pos] = (char) (key ^ seed ^ ch);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length == 1)
        {
            // Single-char input gets an extra XOR with 0x4f before decode.
            chars[0] ^= 0x4f;
        }
        return chars;
    }

    // Returns the font to register with the form in [0] and the original OpenType font in [1].
    private Font[] resolveFonts(Font font)
    {
        Font[] fonts = new Font[2];
        // Only non-standard OpenType fonts get a form font, shared through the form cache, so
        // fields reusing one font find the same cached element; other OpenType fonts leave slot 0
        // null.
        if (font instanceof OpenTypeFont)
        {
            if (!((OpenTypeFont) font).getFontData().getInfo().isStandard())
            {
                OpenTypeFontElement element = new OpenTypeFontElement((OpenTypeFont) font,
                        LineBreaker.getDefault());
                Font formFont;
                if (this.getDocument().getForm().getCache().findFont(element) == null)
                {
                    this.getDocument().getForm().getCache().addFont(element);
                    formFont = element;
                }
                else
                {
                    formFont = this.getDocument().getForm().getCache().findFont(element);
                }
                this.getDocument().getForm().getCache().addFont(formFont);
                fonts[0] = formFont;
            }
            fonts[1] = font;
            return fonts;
        }
        // Fonts that are not OpenType go only in slot 0, and slot 1 stays null.
        fonts[0] = font;
        return fonts;
    }
    
    public void drawContents() 
    {
        // The background fill covers the whole field box before anything else, so the border and
        // text paint over it.
        if (this.getField().getBackgroundColor() != null)
        {
            this.getField().getBackgroundColor().drawFill(this);
            this.write_re(0, 0, this.width, this.height);
            this.write_f();
        }

        boolean isUnderlineStyleBorderWriten = false;

        if (this.getField().getBorderColor() != null)
        {
            this.getField().getBorderColor().drawStroke(this);
        }

        // Without a border style a 1-point line is assumed for the rectangle insets below.
        float lineWidth = (this.listBox.getBorderStyle() != null) ?
            this.listBox.getBorderStyle().getBorderWidth() : 1;
       
        if (this.getField().getBorderStyle() != null)
        {
            this.drawBorderStyle(this.getField().getBorderStyle());
            // 85 ('U') is the underline border type
            if (this.getField().getBorderStyle().getType() == 85)
            {
                this.write_s_();
                isUnderlineStyleBorderWriten = true;
            }
            else
            {
                // Insetting by half the line width keeps the stroke inside the box, e.g. width 2
                // gives re(1, 1, width - 2, height - 2).
                this.write_re(lineWidth / 2, lineWidth - lineWidth / 2,
                              this.width - lineWidth, this.height - lineWidth);
                this.write_s_();
            }
        }

        // Items are drawn after the border, so an empty list still gets its background and border.
        if (this.listBox.getValueCount() > 0)
        {
            this.drawValue();
        }
        // Non-underline styles get the rectangle path again after the items, and the s that
        // follows strokes it, so the border shows above the highlight bands; the s is emitted even
        // without a border style.
        if (this.getField().getBorderStyle() != null && !isUnderlineStyleBorderWriten)
        {
            this.write_re(lineWidth / (float) 2, lineWidth - lineWidth / (float) 2,
                          this.width - lineWidth, this.height - lineWidth);
        }
        this.write_s_();
    }
}
