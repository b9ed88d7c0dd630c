/*
 * Builds the PDF appearance stream for a text form field. drawContents paints the background, the
 * border and, for comb fields, the cell dividers, then hands over to drawText, which lays out the
 * field's text inside a clipped marked-content block. drawText first settles the font: the field's
 * own font, the form's substitute font, or a cached replacement picked by resolveFonts. It then
 * follows the password, comb, single-line or multi-line path according to the field flag bits. A
 * stored font size of zero or less is replaced by a size probed against the box by
 * computeAutoFontSize, searchFontSize or fitCombFontSize.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.forms.TextField;
import com.dravomex.dynamicpdf.merger.PdfDocument2;
import com.dravomex.dynamicpdf.merger.forms.FontNotFoundException;
import com.dravomex.dynamicpdf.merger.forms.PdfFormFieldEntry;
import com.dravomex.dynamicpdf.pageelements.forms.OpenTypeFontElement;
import com.dravomex.dynamicpdf.text.CoreLatinFont;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;
import com.dravomex.dynamicpdf.text.PostScriptFontWriter;
import com.dravomex.dynamicpdf.text.TextLineList;
import com.dravomex.dynamicpdf.text.TrueTypeFontWriter;

/**
 * Every position written here is relative to the lower-left corner of the widget box, whose size
 * is the inherited width and height. The background rectangle at 0,0 shows this.
 */
public class TextFieldAppearance extends FormFieldAppearanceWriter {
    /**
     * Message used by both FontNotFoundException cases in drawText. It is produced once, at class
     * load, by running toKeyChars and decodeString7 over a key, so its text does not appear in
     * this source.
     */
    private static final String exceptionMessage = (decodeString7(45, toKeyChars("")));
    /**
     * The same object given to the superclass, kept with its TextField type so that getFlags,
     * getMaximumLength, getFieldAlign and getText can be called without casting getField().
     */
    private TextField field;

    /**
     * Width and height are the box size in points. The document and pRes are passed on unchanged
     * to the superclass.
     */
    public TextFieldAppearance(TextField field, float width, float height, DocumentWriter document, PdfDocument2 pRes) {
        super(field, width, height, document, pRes);
        this.field = field;
    }

    /**
     * Draws the lines between comb cells as one path and strokes it once at the end, so the stroke
     * colour and any dash pattern set by drawContents apply to the whole path. With width 100 and
     * maximum length 5 the cells are 20 wide, and lines fall at x = 20, 40, 60 and 80: four lines
     * for five cells.
     */
    private void drawCombDividers() {
        float combWidth = getCombWidth();
        int[] decodeKeys = FormFieldAppearanceWriter.getDecodeKeys();
        float x = combWidth;
        int numDividers = field.getMaximumLength() - 1;
        // Lines run from y = 1 up to half a border width below the top, so they stop inside the
        // top border stroke. With height 20 and border 2 the top end is 19.
        float y = height - (super.getBorderWidth2() / 2.0f);
        int i = 0;
        while (i < numDividers) {
            write_m_(x, 1.0f);
            write_l_(x, y);
            x += combWidth;
            i++;
            // The loop goes past the first divider only while getDecodeKeys returned a non-null
            // array.
            if (decodeKeys == null) {
                break;
            }
        }
        write_s_();
    }

    /**
     * Cell width for comb fields: the field width shared evenly over the maximum length. A maximum
     * length of zero makes this float division give infinity rather than throw, so comb drawing
     * expects a positive maximum length.
     */
    private float getCombWidth() {
        return width / ((float) field.getMaximumLength());
    }

    /**
     * The order of steps matters. Fonts are resolved first because the chosen font feeds every
     * size and width calculation. The clip is set inside q so the text cannot paint over the
     * border. A layout path writes the BT/ET text, and the labelled block always ends at Q and EMC
     * so that the graphics state and marked content stay balanced.
     */
    private void drawText() {
        Font font = field.getFont();
        int[] decodeKeys = FormFieldAppearanceWriter.getDecodeKeys();
        // A size of zero or less means auto size, and each layout path below replaces it with a
        // computed size before drawing.
        float fontSize = field.getFontSize();
        DeviceColor textColor;
        if (super.getField().getTextColor() != null) {
            textColor = super.getField().getTextColor();
        } else {
            textColor = Grayscale.getBlack();
        }
        // Inner box with the border removed from both sides: 100 by 20 with border 2 gives 96 by
        // 16. The multi-line path reassigns textWidth later.
        float textWidth = width - getBorderWidth2() * 2;
        float textHeight = height - getBorderWidth2() * 2;
        // Padding is based on a border of at least 1, so text in a borderless field still sits off
        // the edge. Because this is an int, a zero border still gives 1.
        int predictedBorderWidth = getBorderWidth2() == 0 ? 1 : getBorderWidth2();
        float leftX;
        boolean checkMultiline;
        // Starting left padding by alignment value. Values 0 and 1 start two paddings in, while
        // value 2 (drawn right-aligned below) and any other value start at 0. With border 1 and
        // value 0, leftX is 2.
        switch (field.getFieldAlign().getValue()) {
            case 0:
            case 1:
                leftX = predictedBorderWidth * 2;
                checkMultiline = decodeKeys == null;
                break;
            case 2:
                leftX = 0.0f;
                checkMultiline = true;
                break;
            default:
                leftX = 0.0f;
                checkMultiline = false;
                break;
        }
        if (checkMultiline && getBorderWidth2() != 0 && (field.getMinimumLength() & 0x1000) != 4096) {
            leftX = predictedBorderWidth * 2;
        }
        // beveled ('B') and inset ('I') borders need twice the padding
        if (field.getBorderStyle() != null
                && (field.getBorderStyle().getType() == 66 || field.getBorderStyle().getType() == 73)) {
            leftX *= 2.0f;
        }
        // Starts at the full box height. getBaselineOffset halves it to centre one line, and the
        // multi-line path overwrites it with its own bottom margin.
        float bottomY = height;
        setHasFonts(true);
        // Without a field font, a substitute is used only if the field allows it and the form
        // defines one. Otherwise FontNotFoundException is thrown before BMC or q is written, so no
        // unbalanced operators are left in the stream.
        if (font == null) {
            if (!super.getField().getUseSubstituteFont()) {
                throw new FontNotFoundException(exceptionMessage);
            }
            if (super.getField().getUseSubstituteFont() && super.getDocument().getForm().getSubstituteFont() == null) {
                throw new FontNotFoundException(exceptionMessage);
            }
            font = super.getDocument().getForm().getSubstituteFont();
            super.setCurrentFont(font);
            if (decodeKeys == null) {
                setFonts(resolveFonts(font));
            }
        } else {
            setFonts(resolveFonts(font));
        }
        // Slot 1 from resolveFonts is the preferred drawing font and slot 0 the fallback. If both
        // are null the field's own font is used again; that font can also be null, and only the
        // single-line path replaces a null font with Helvetica.
        if (super.getFonts() != null) {
            if (super.getFonts()[1] != null) {
                font = super.getFonts()[1];
            } else if (super.getFonts()[0] != null) {
                font = super.getFonts()[0];
            } else {
                font = field.getFont();
            }
        }
        // Opens marked content and saves the graphics state. The matching Q and EMC come after the
        // labelled block, so any early exit below must use break content rather than return.
        write_BMC();
        write_q_();
        // Clip rectangle inset by the padding on every side: a 100 by 20 box with border 0 or 1
        // gives 1, 1, 98, 18. W followed by n makes it the clip without painting it.
        write_re(predictedBorderWidth, predictedBorderWidth, width - predictedBorderWidth * 2, height - predictedBorderWidth * 2);
        write_W();
        write_n();
        // getText is non-null here because drawContents calls this method only in that case.
        // toCharArray returns a new array, so the password path can overwrite it without changing
        // the field's text.
        char[] text = field.getText().toCharArray();
        // The field flag bits choose the layout path: 0x2000 password, 0x1000000 comb and 0x1000
        // multi-line, as in the PDF text-field flags.
        int value = field.getFlags().getValue();
        // When decode keys are present, each path ends with break content, so only the first
        // matching path draws. The Q and EMC after the block run in every case.
        content:
        {
            // password field: every character is shown as '*'
            if ((value & 0x2000) == 8192) {
                int i = 0;
                while (i < text.length) {
                    text[i] = '*';
                    i++;
                    if (decodeKeys == null) {
                        break;
                    }
                }
                float borderWidth = getBorderWidth2() == 0 ? 1.0f : getBorderWidth2();
                // Auto size fits the starred text in the box minus a margin of one border width
                // (at least 1) on each side.
                if (fontSize <= 0.0f) {
                    fontSize = computeAutoFontSize(text, font, width - 2.0f * borderWidth, height - borderWidth * 2.0f, false);
                }
                // bottomY becomes the baseline that centres the font's ascent-to-descent span in
                // the box; getBaselineOffset shows a worked value.
                bottomY = getBaselineOffset(bottomY, font, fontSize);
                // Centring adds half the slack to leftX, where slack is inner width minus text
                // width minus two paddings. With textWidth 98, text 40 and padding 1 the slack is
                // 56, so a centred leftX of 2 becomes 30.
                switch (field.getFieldAlign().getValue()) {
                    case 1:
                        leftX += (textWidth - font.getTextWidth(text, fontSize) - predictedBorderWidth * 2) / 2.0f;
                        break;
                    case 2:
                        // Right alignment adds the whole slack, so with the same numbers and a
                        // starting leftX of 0 the text starts at 56.
                        leftX += textWidth - font.getTextWidth(text, fontSize) - predictedBorderWidth * 2;
                        if (decodeKeys == null) {
                            leftX += (textWidth - font.getTextWidth(text, fontSize) - predictedBorderWidth * 2) / 2.0f;
                        }
                        break;
                    default:
                        break;
                }
                write_BT();
                setFont(font, fontSize);
                setFillColor(textColor);
                // This Td is the first move after BT, so it positions the text from the origin of
                // the box.
                write_Td_(leftX, bottomY);
                write_Tj_(text, false);
                write_ET();
                if (decodeKeys != null) {
                    break content;
                }
            }
            // comb field: one character per cell
            if ((0x1000000 & value) == 16777216) {
                // Each comb character is drawn with its own Tj, so it can be centred in its cell
                // using its own glyph width.
                int count = text.length;
                float combWidth = getCombWidth();
                // previousHalf starts at minus half a cell. The first Td, offsetX + combWidth -
                // glyphHalf + previousHalf, therefore comes to half a cell minus half the glyph,
                // which centres the first glyph in its cell.
                float previousHalf = -combWidth / 2.0f;
                // Auto size is computed for a single cell: the cell width minus two borders, with
                // an empty character array so that the text entered does not drive the size.
                if (fontSize <= 0.0f) {
                    if ((font instanceof OpenTypeFont && ((OpenTypeFont) font).getFontWriter().getFontInfo().isEmbedded())
                            || font.isFormFieldFont()) {
                        fontSize = computeAutoFontSize(new char[]{}, font, combWidth - getBorderWidth2() * 2, height - getBorderWidth2() * 2, true);
                        if (decodeKeys == null) {
                            fontSize = computeAutoFontSize(new char[]{}, font, combWidth - getBorderWidth2() * 2, height, true);
                        }
                    } else {
                        fontSize = computeAutoFontSize(new char[]{}, font, combWidth - getBorderWidth2() * 2, height, true);
                    }
                }
                bottomY = getBaselineOffset(bottomY, font, fontSize);
                // skipCells counts the empty cells before the text. Right alignment uses maximum
                // length minus text length, so 5 cells and 3 characters skip 2.
                int skipCells = 0;
                boolean centered = false;
                boolean resetX = false;
                switch (field.getFieldAlign().getValue()) {
                    case 1:
                        centered = true;
                        break;
                    case 2:
                        leftX = textWidth - font.getTextWidth(text, fontSize) - predictedBorderWidth * 2 + leftX;
                        skipCells = field.getMaximumLength() - count;
                        centered = decodeKeys == null;
                        break;
                    default:
                        resetX = true;
                        break;
                }
                if (centered) {
                    leftX += (textWidth - font.getTextWidth(text, fontSize) - predictedBorderWidth * 2) / 2.0f;
                    // Centring lines up the text's middle character with the middle cell. With 5
                    // cells and 3 characters, middleCell is 2, textMiddle is 1 and 1 cell is
                    // skipped, so cells 1 to 3 are used. When both counts are even the text middle
                    // moves one to the left: 6 cells and 2 characters give 2, 0 and a skip of 2,
                    // leaving two empty cells on each side.
                    int middleCell = (field.getMaximumLength() - 1) / 2;
                    int textMiddle = count / 2;
                    if (field.getMaximumLength() % 2 == 0 && count % 2 == 0) {
                        textMiddle--;
                    }
                    skipCells = middleCell - textMiddle;
                    resetX = decodeKeys == null;
                }
                if (resetX) {
                    leftX = 0.0f;
                }
                // offsetX gathers one cell width per skipped cell and is added only to the first
                // Td.
                float offsetX = 0.0f;
                while (skipCells > 0) {
                    offsetX += combWidth;
                    skipCells--;
                    if (decodeKeys == null) {
                        break;
                    }
                }
                write_BT();
                setFont(font, fontSize);
                setFillColor(textColor);
                int i = 0;
                while (i < count) {
                    char[] glyph = {text[i]};
                    // Td moves relative to the previous glyph, so each step is one cell
                    leftX = offsetX + combWidth - font.getGlyphWidth(text[i]) * fontSize / 1000.0f / 2.0f + previousHalf;
                    write_Td_(leftX, bottomY);
                    write_Tj_(glyph, false);
                    // Keeping this glyph's half width lets the next Td first step back to the
                    // previous cell's centre. With cells of 20 and glyph widths 8 then 6, the
                    // first Td is 0 + 20 - 4 - 10 = 6 and the next is 20 - 3 + 4 = 21, so the
                    // glyph centres fall at 10 and 30.
                    previousHalf = font.getGlyphWidth(text[i]) * fontSize / 1000.0f / 2.0f;
                    // Every Td after the first is relative to the one before, so the vertical
                    // offset and the skip offset are cleared once the first glyph is placed.
                    bottomY = 0.0f;
                    offsetX = 0.0f;
                    i++;
                    if (decodeKeys == null) {
                        break;
                    }
                }
                write_ET();
                if (decodeKeys != null) {
                    break content;
                }
            }
            float x;
            // single-line field
            if ((value & 0x1000) != 4096) {
                // The font can be null here when resolveFonts left no usable slot and the field
                // has no font; Helvetica is then used.
                if (font == null) {
                    font = Font.getHelvetica();
                }
                float borderWidth = getBorderWidth2() == 0 ? 1.0f : getBorderWidth2();
                if (fontSize <= 0.0f) {
                    fontSize = computeAutoFontSize(text, font, width - 2.0f * borderWidth, height - borderWidth * 2.0f, false);
                }
                bottomY = getBaselineOffset(bottomY, font, fontSize);
                switch (field.getFieldAlign().getValue()) {
                    case 1:
                        // Centring takes the midpoint of leftX and the slack: leftX 2 and slack 56
                        // give x = 29.
                        x = (leftX + (textWidth - font.getTextWidth(text, fontSize) - predictedBorderWidth * 2)) / 2.0f;
                        break;
                    case 2: {
                        float start;
                        // For beveled and inset borders the right-aligned start is measured from 0
                        // instead of from the leftX that was doubled earlier.
                        if (field.getBorderStyle() != null
                                && (field.getBorderStyle().getType() == 66 || field.getBorderStyle().getType() == 73)) {
                            start = 0.0f;
                        } else {
                            start = leftX;
                        }
                        x = start + (textWidth - font.getTextWidth(text, fontSize) - predictedBorderWidth * 2);
                        if (decodeKeys == null) {
                            x = (x + (textWidth - font.getTextWidth(text, fontSize) - predictedBorderWidth * 2)) / 2.0f;
                        }
                        break;
                    }
                    default:
                        x = leftX;
                        break;
                }
                // Text wider than the box would give an x below the padding. Clamping to leftX
                // keeps the start of the text visible, and the clip cuts off the end.
                if (x < leftX) {
                    x = leftX;
                }
                write_BT();
                setFont(font, fontSize);
                setFillColor(textColor);
                write_Td_(x, bottomY);
                write_Tj_(text, false);
                write_ET();
                if (decodeKeys != null) {
                    break content;
                }
            } else {
                // Multi-line fields skip the single-line block, and x keeps leftX for the centred
                // and left draws below.
                x = leftX;
            }
            // multi-line field
            float borderWidth = getBorderWidth2() == 0 ? 1.0f : getBorderWidth2();
            if (fontSize <= 0.0f) {
                // fitCombFontSize is the auto sizer for wrapped text. It is given the whole box
                // and receives the border width as a separate argument.
                fontSize = fitCombFontSize(text, font, width, height, borderWidth);
            }
            FloatRef ascent = new FloatRef(0.0f);
            FloatRef descent = new FloatRef(0.0f);
            loadFontMetrics(ascent, descent, font);
            // Height of one line in points: ascent minus descent, scaled by size / 1000. With
            // ascent 718 and descent -207 at size 10 this is 9.25.
            float lineHeight = ((ascent.value - descent.value) * fontSize) / 1000.0f;
            // The inset starts at two border widths; only Core Latin fonts with beveled or inset
            // borders widen it below.
            float inset = 2.0f * borderWidth;
            TextLineList list;
            // For Core Latin fonts, bottomY lifts the lowest baseline by the depth of the
            // descender plus a border margin. Border 1, descent -207 and size 10 give 2 + 2.07 =
            // 4.07.
            if (font instanceof CoreLatinFont) {
                if (field.getBorderStyle() != null
                        && (field.getBorderStyle().getType() == 66 || field.getBorderStyle().getType() == 73)) {
                    // The switch on the truncated border width chooses a wider inset for widths 1
                    // to 3; any other width keeps two border widths.
                    switch ((int) borderWidth) {
                        case 1:
                            inset = 4.0f * borderWidth;
                            if (decodeKeys != null) {
                                break;
                            }
                            // fall through
                        case 2:
                            inset = 8.0f * borderWidth;
                            if (decodeKeys != null) {
                                break;
                            }
                            // fall through
                        case 3:
                            inset = 6.0f * borderWidth;
                            break;
                        default:
                            break;
                    }
                    textWidth = width - inset;
                    bottomY = 4.0f * borderWidth - descent.value * fontSize / 1000.0f;
                    if (decodeKeys == null) {
                        textWidth = width - 4.0f * borderWidth;
                        bottomY = 2.0f * borderWidth - descent.value * fontSize / 1000.0f;
                    }
                } else {
                    textWidth = width - 4.0f * borderWidth;
                    bottomY = 2.0f * borderWidth - descent.value * fontSize / 1000.0f;
                }
                list = font.getTextLinesWithLeading(text, textWidth, textHeight, fontSize, lineHeight);
            } else if ((font instanceof OpenTypeFont) && (((OpenTypeFont) font).getFontWriter() instanceof PostScriptFontWriter)) {
                boolean positioned = false;
                if (field.getBorderStyle() != null
                        && (field.getBorderStyle().getType() == 66 || field.getBorderStyle().getType() == 73)) {
                    switch ((int) borderWidth) {
                        case 1:
                            textWidth = width - 5.0f * borderWidth;
                            bottomY = 2.0f * borderWidth + font.getDefaultLeading(fontSize) / 2.0f;
                            if (decodeKeys != null) {
                                break;
                            }
                            // fall through
                        case 2:
                            textWidth = width - 6.0f * borderWidth;
                            bottomY = 2.0f * borderWidth + borderWidth + font.getDefaultLeading(fontSize) / 2.0f;
                            if (decodeKeys != null) {
                                break;
                            }
                            // fall through
                        case 3:
                            textWidth = width - 6.0f * borderWidth - borderWidth / 2.0f;
                            bottomY = 2.0f * borderWidth + borderWidth + font.getDefaultLeading(fontSize) / 2.0f;
                            break;
                        default:
                            break;
                    }
                    positioned = decodeKeys != null;
                }
                if (!positioned) {
                    // When decode keys are present, sizes of 6 and above take 2.75 border widths
                    // off the width; smaller sizes take 2.
                    if (fontSize >= 6.0f) {
                        textWidth = width - 2.75f * borderWidth;
                        if (decodeKeys == null) {
                            textWidth = width - 2.0f * borderWidth;
                        }
                    } else {
                        textWidth = width - 2.0f * borderWidth;
                    }
                    bottomY = 2.0f * borderWidth + font.getDefaultLeading(fontSize) / 2.0f;
                }
                list = font.getTextLinesWithLeading(text, textWidth, textHeight, fontSize, lineHeight);
                // If the first line would rise past the top margin, bottomY is pulled down to
                // textHeight minus the leading so the line stays inside the box.
                if (list.getLeading() + bottomY > textHeight - 2.0f * borderWidth && bottomY > textHeight - list.getLeading()) {
                    bottomY = textHeight - list.getLeading();
                }
            } else {
                // For any other font, the non-beveled bottomY is half a border width times the
                // border width: 0.5 for a 1-point border and 2 for a 2-point border.
                if (field.getBorderStyle() != null
                        && (field.getBorderStyle().getType() == 66 || field.getBorderStyle().getType() == 73)) {
                    switch ((int) borderWidth) {
                        case 1:
                            textWidth = width - 5.0f * borderWidth;
                            if (decodeKeys != null) {
                                break;
                            }
                            // fall through
                        case 2:
                            textWidth = width - 8.0f * borderWidth;
                            if (decodeKeys != null) {
                                break;
                            }
                            // fall through
                        case 3:
                            textWidth = width - 6.0f * borderWidth - borderWidth / 2.0f;
                            break;
                        default:
                            break;
                    }
                    if (borderWidth == 1.0f) {
                        bottomY = 2.0f * borderWidth;
                    } else {
                        bottomY = 3.0f * borderWidth;
                    }
                    if (decodeKeys == null) {
                        textWidth = width - 2.0f * borderWidth;
                        bottomY = borderWidth / 2.0f * borderWidth;
                    }
                } else {
                    textWidth = width - 2.0f * borderWidth;
                    bottomY = borderWidth / 2.0f * borderWidth;
                }
                // The leading is the default leading plus half the gap between it and the
                // ascent-to-descent height, whichever of the two is larger. A default of 12 and a
                // height of 11.5 give 12.25.
                float fontHeight = ((ascent.value - descent.value) * fontSize) / 1000.0f;
                float defaultLeading = font.getDefaultLeading(fontSize);
                list = font.getTextLinesWithLeading(text, textWidth, textHeight, fontSize,
                        defaultLeading
                                + (fontHeight > defaultLeading ? (fontHeight - defaultLeading) / 2.0f : (defaultLeading - fontHeight) / 2.0f));
                // When that bottom margin leaves no room for a line, it drops to one border width.
                if (bottomY > textHeight - list.getLeading()) {
                    bottomY = borderWidth;
                }
            }
            // Alignment 2 centres the narrower textWidth inside the box and draws right-aligned;
            // with decode keys present, that is the only draw. Alignment 1 draws centred from the
            // x set earlier, and the default case draws left-aligned.
            switch (field.getFieldAlign().getValue()) {
                case 2:
                    x = (width - textWidth) / 2.0f;
                    list.draw(this, x, bottomY, TextAlign.RIGHT, textColor, null, 0.0f, false, false, false);
                    if (decodeKeys != null) {
                        break content;
                    }
                    // fall through
                case 1:
                    list.draw(this, x, bottomY, TextAlign.CENTER, textColor, null, 0.0f, false, false, false);
                    if (decodeKeys != null) {
                        break content;
                    }
                    break;
                default:
                    break;
            }
            list.draw(this, x, bottomY, TextAlign.LEFT, textColor, null, 0.0f, false, false, false);
        }
        write_Q();
        write_EMC();
    }

    /**
     * Full glyph height in points at the given size, from the font's ascent and descent given in
     * thousandths of the size. searchFontSize compares it with the box height.
     */
    private float getTextHeight(float fontSize, Font font) {
        FloatRef ascent = new FloatRef(0.0f);
        FloatRef descent = new FloatRef(0.0f);
        loadFontMetrics(ascent, descent, font);
        return (ascent.value - descent.value) * (fontSize / 1000.0f);
    }

    /**
     * Returns the baseline that centres the ascent-to-descent span in a box of the given height:
     * half the height minus the span's midpoint scaled to the size. Ascent 718, descent -207, size
     * 12 and height 20 give 10 - 3.066 = 6.934.
     */
    private float getBaselineOffset(float height, Font font, float fontSize) {
        FloatRef ascent = new FloatRef(0.0f);
        FloatRef descent = new FloatRef(0.0f);
        loadFontMetrics(ascent, descent, font);
        return height / 2.0f - ((ascent.value + descent.value) / 2.0f) * (fontSize / 1000.0f);
    }

    /**
     * Despite its name, this sizes multi-line text. It shrinks the box by margins that depend on
     * the font type and border, then searches for the largest size whose wrapped lines do not
     * overflow, and clamps the result to 4 to 12 points. predictedBorderWidth is the border width
     * of at least 1 passed in by drawText.
     */
    private float fitCombFontSize(char[] text, Font font, float width, float height, float predictedBorderWidth) {
        int[] decodeKeys = FormFieldAppearanceWriter.getDecodeKeys();
        sizing:
        {
            // For Core Latin fonts, beveled and inset borders take extra margins by truncated
            // border width, then two more border widths and 8% off the height. Other borders take
            // four border widths off the width and 10% off the height.
            if (font instanceof CoreLatinFont) {
                if (field.getBorderStyle() != null
                        && (field.getBorderStyle().getType() == 66 || field.getBorderStyle().getType() == 73)) {
                    switch ((int) predictedBorderWidth) {
                        case 1:
                            height -= 2.0f * predictedBorderWidth;
                            width -= 4.0f * predictedBorderWidth;
                            if (decodeKeys != null) {
                                break;
                            }
                            // fall through
                        case 2:
                            height -= 4.0f * predictedBorderWidth;
                            width -= 6.0f * predictedBorderWidth;
                            if (decodeKeys != null) {
                                break;
                            }
                            // fall through
                        case 3:
                            height -= 5.0f * predictedBorderWidth;
                            width = (width - (5.0f * predictedBorderWidth)) - predictedBorderWidth;
                            break;
                        default:
                            break;
                    }
                    width -= 2.0f * predictedBorderWidth;
                    height = (height - 2.0f * predictedBorderWidth) * 0.92f;
                    if (decodeKeys != null) {
                        break sizing;
                    }
                }
                width -= 4.0f * predictedBorderWidth;
                height = (height - (2.0f * predictedBorderWidth)) * 0.9f;
                if (decodeKeys != null) {
                    break sizing;
                }
            }
            // For OpenType fonts written by TrueTypeFontWriter: beveled and inset margins first,
            // then two border widths off each dimension, then 15% off the height of a tall box or
            // 8% otherwise.
            if ((font instanceof OpenTypeFont) && (((OpenTypeFont) font).getFontWriter() instanceof TrueTypeFontWriter)) {
                if (field.getBorderStyle() != null
                        && (field.getBorderStyle().getType() == 66 || field.getBorderStyle().getType() == 73)) {
                    switch ((int) predictedBorderWidth) {
                        case 1:
                            height -= predictedBorderWidth;
                            width -= 4.0f * predictedBorderWidth;
                            if (decodeKeys != null) {
                                break;
                            }
                            // fall through
                        case 2:
                            height -= 2.0f * predictedBorderWidth;
                            width -= 6.0f * predictedBorderWidth;
                            if (decodeKeys != null) {
                                break;
                            }
                            // fall through
                        case 3:
                            width = (width - (6.0f * predictedBorderWidth)) - predictedBorderWidth;
                            height -= 3.0f * predictedBorderWidth;
                            break;
                        default:
                            break;
                    }
                }
                width -= 2.0f * predictedBorderWidth;
                height -= 2.0f * predictedBorderWidth;
                if (height > width) {
                    height *= 0.85f;
                    if (decodeKeys != null) {
                        break sizing;
                    }
                }
                height *= 0.92f;
                if (decodeKeys != null) {
                    break sizing;
                }
            }
            // For the remaining fonts, beveled and inset borders lose margins by border width and
            // then 15% of the height.
            if (field.getBorderStyle() != null
                    && (field.getBorderStyle().getType() == 66 || field.getBorderStyle().getType() == 73)) {
                switch ((int) predictedBorderWidth) {
                    case 1:
                        height -= 2.0f * predictedBorderWidth;
                        width -= 6.0f * predictedBorderWidth;
                        if (decodeKeys != null) {
                            break;
                        }
                        // fall through
                    case 2:
                        height -= 6.0f * predictedBorderWidth;
                        width -= 6.0f * predictedBorderWidth;
                        if (decodeKeys != null) {
                            break;
                        }
                        // fall through
                    case 3:
                        height -= 5.0f * predictedBorderWidth;
                        width -= 7.0f * predictedBorderWidth;
                        break;
                    default:
                        break;
                }
                height *= 0.85f;
                if (decodeKeys != null) {
                    break sizing;
                }
            }
            // shrink the usable height depending on the field's aspect ratio
            ratio:
            {
                // With decode keys present only the first true test applies, so wider boxes keep a
                // smaller share of their height. A 200 by 15 box passes 10 × 15 < 200 and keeps
                // half its height, 7.5. A 60 by 20 box first matches 2 × 20 < 60 and keeps 81%, or
                // 16.2.
                if (height > width) {
                    height -= 0.175f * height;
                    if (decodeKeys != null) {
                        break ratio;
                    }
                }
                if (height == width) {
                    height *= 0.9f;
                    if (decodeKeys != null) {
                        break ratio;
                    }
                }
                if (10.0f * height < width) {
                    height *= 0.5f;
                    if (decodeKeys != null) {
                        break ratio;
                    }
                }
                if (9.0f * height < width) {
                    height *= 0.55f;
                    if (decodeKeys != null) {
                        break ratio;
                    }
                }
                if (6.0f * height < width) {
                    height *= 0.83f;
                    if (decodeKeys != null) {
                        break ratio;
                    }
                }
                if (4.0f * height < width) {
                    height *= 0.78f;
                    if (decodeKeys != null) {
                        break ratio;
                    }
                }
                if (3.0f * height < width) {
                    height *= 0.8f;
                    if (decodeKeys != null) {
                        break ratio;
                    }
                }
                if (2.0f * height < width) {
                    height *= 0.81f;
                    if (decodeKeys != null) {
                        break ratio;
                    }
                }
                if (height <= width / 2.0f) {
                    height *= 0.71f;
                    if (decodeKeys == null) {
                        height *= 0.82f;
                    }
                } else {
                    height *= 0.82f;
                }
            }
            // Reached only for fonts and borders that no earlier break sizing handled.
            width -= 2.5f * predictedBorderWidth;
        }
        // Size search where increment is the trial size and precision the step. Steps of 5 climb
        // until the wrapped text overflows; the size then steps back and the step halves, closing
        // in on the last size that fits. For example, 1, 6, 11 and 16 are tried, 16 overflows, the
        // size drops to 11 with a step of 2.5, and 13.5 is tried next. The search ends when a step
        // of 0.01 or less overflows, or at 1600.
        float increment = 1.0f;
        float precision = 5.0f;
        FloatRef ascent = new FloatRef(0.0f);
        FloatRef descent = new FloatRef(0.0f);
        loadFontMetrics(ascent, descent, font);
        float unitLineHeight = ((ascent.value - descent.value) * 1.0f) / 1000.0f;
        boolean widthFit = true;
        while (widthFit && increment < 1600.0f) {
            // The line height follows the trial size, so line spacing scales with the font while
            // wrapping is measured.
            float lineHeight = ((ascent.value - descent.value) * increment) / 1000.0f;
            TextLineList textLines;
            if ((font instanceof OpenTypeFont) && (((OpenTypeFont) font).getFontWriter() instanceof TrueTypeFontWriter)) {
                textLines = font.getTextLines(text, width, height, increment);
                if (decodeKeys == null) {
                    textLines = font.getTextLinesWithLeading(text, width, height, increment, lineHeight);
                }
            } else {
                textLines = font.getTextLinesWithLeading(text, width, height, increment, lineHeight);
            }
            if (textLines.hasOverflow()) {
                if (precision <= 0.01f) {
                    increment -= precision;
                    widthFit = false;
                    if (decodeKeys != null) {
                        widthFit = false;
                        continue;
                    }
                }
                increment -= precision;
                precision /= 2.0f;
                if (decodeKeys != null) {
                    continue;
                }
            }
            increment += precision;
            if (decodeKeys == null) {
                break;
            }
        }
        // The result is clamped to between 4 and 12 points, so even a very large box gets wrapped
        // text of at most 12 points.
        if (increment < 4.0f) {
            increment = 4.0f;
            if (decodeKeys != null) {
                return increment;
            }
        }
        if (increment > 12.0f) {
            increment = 12.0f;
        }
        return increment;
    }

    /**
     * Auto size for one line of text or one comb cell. Beveled and inset borders remove one border
     * width from each side, and non-comb widths lose 1 to 3% depending on the border. Fonts that
     * are neither embedded OpenType nor form-field fonts lose 15% of the height and, with decode
     * keys present, are sized by default leading; the rest go to searchFontSize, which measures
     * the ascent-to-descent height.
     */
    private float computeAutoFontSize(char[] text, Font font, float width, float height, boolean isComb) {
        float h = height;
        float w = width;
        int[] decodeKeys = FormFieldAppearanceWriter.getDecodeKeys();
        float precision = 5.0f;
        if (field.getBorderStyle() != null
                && (field.getBorderStyle().getType() == 66 || field.getBorderStyle().getType() == 73)) {
            float borderWidth = getBorderWidth2() == 0 ? 1.0f : getBorderWidth2();
            h -= borderWidth * 2.0f;
            w -= 2.0f * borderWidth;
        }
        if (!isComb) {
            // getBorderWidth2 is an int here. Widths 1, 2 and 3 trim 1%, 2% and 3%, and any other
            // value trims 1%; a 100-wide box with border 2 keeps 98.
            switch (getBorderWidth2())
            {
                case 1:
                    w *= 0.99f;
                    break;
                case 2:
                    w *= 0.98f;
                    break;
                case 3:
                    w *= 0.97f;
                    break;
                default:
                    w *= 0.99f;
                    break;
            }
        }
        if (!(font instanceof OpenTypeFont && ((OpenTypeFont) font).getFontWriter().getFontInfo().isEmbedded())
                && !font.isFormFieldFont()) {
            h *= 0.85f;
            if (decodeKeys != null) {
                float increment = 1.0f;
                boolean widthFit = true;
                // This is the same step-and-halve search as in fitCombFontSize, but the test is
                // that both the text width and the default leading are strictly below the box. The
                // result has a floor of 4 and no upper cap.
                while (widthFit && increment < 1600.0f) {
                    float textWidth = font.getTextWidth(text, increment);
                    float leading = font.getDefaultLeading(increment);
                    if (!(textWidth < w) || !(leading < h)) {
                        if (precision <= 0.01f) {
                            increment -= precision;
                            widthFit = false;
                            if (decodeKeys != null) {
                                widthFit = false;
                                continue;
                            }
                        }
                        increment -= precision;
                        precision /= 2.0f;
                        if (decodeKeys != null) {
                            continue;
                        }
                    }
                    increment += precision;
                    if (decodeKeys == null) {
                        break;
                    }
                }
                if (increment < 4.0f) {
                    increment = 4.0f;
                }
                return increment;
            }
        }
        return searchFontSize(text, font, w, h, false);
    }

    /**
     * Copies the font's ascent and descent into the out parameters. The height formulas elsewhere
     * subtract descent, which relies on it being negative as in PDF font metrics.
     */
    private void loadFontMetrics(FloatRef ascent, FloatRef descent, Font font) {
        ascent.value = font.getAscent();
        descent.value = font.getDescent();
    }

    /**
     * Step-and-halve search for the largest size at which the text is narrower than width and its
     * ascent-to-descent height is lower than height; both tests are strict. Results below 4 are
     * raised to 4, and the only upper bound is the 1600 loop limit.
     */
    private float searchFontSize(char[] text, Font font, float width, float height, boolean isComb) {
        float minimumSize = 4.0f;
        boolean widthFit = true;
        float increment = 1.0f;
        int[] decodeKeys = FormFieldAppearanceWriter.getDecodeKeys();
        float precision = 5.0f;
        while (widthFit && increment < 1600.0f) {
            float textWidth = font.getTextWidth(text, increment);
            float heightFit = getTextHeight(increment, font);
            if (!(textWidth < width) || !(heightFit < height)) {
                if (precision <= 0.01f) {
                    increment -= precision;
                    widthFit = false;
                    if (decodeKeys != null) {
                        widthFit = false;
                        continue;
                    }
                }
                increment -= precision;
                precision /= 2.0f;
                if (decodeKeys != null) {
                    continue;
                }
            }
            increment += precision;
            if (decodeKeys == null) {
                break;
            }
        }
        return !(increment < 4.0f) ? increment : minimumSize;
    }

    /**
     * Builds a string from the key characters by XORing each one with a value chosen by its
     * position modulo 7 and with key1. The result is written back into the same array, then turned
     * into a string and interned.
     */
    private static String decodeString7(int key1, char[] input) {
        int inputLength = input.length;
        int i = 0;
        while (inputLength > i) {
            char c = input[i];
            int i2;
            switch (i % 7) {
                case 0:
                    i2 = 227;
                    break;
                case 1:
                    i2 = 203;
                    break;
                case 2:
                    i2 = 167;
                    break;
                case 3:
                    i2 = 129;
                    break;
                case 4:
                    i2 = 120;
                    break;
                case 5:
                    i2 = 148;
                    break;
                default:
                    i2 = 244;
                    break;
            }
            input[i] = (char) ((c ^ i2) ^ key1);
            i++;
        }
        return new String(input).intern();
    }

    /**
     * A one-character key is XORed with a fixed value; keys of any other length come back as their
     * characters unchanged.
     */
    private static char[] toKeyChars(String key) {
        char[] charKeys = key.toCharArray();
        if (charKeys.length == 1) {
            charKeys[0] = (char) (charKeys[0] ^ 244);
        }
        return charKeys;
    }

    /**
     * Returns two slots: slot 1 is the font drawText prefers and slot 0 the fallback. A
     * non-embedded OpenType font is wrapped in an OpenTypeFontElement registered in the form's
     * font cache; the cached entry goes to slot 0 and the font itself to slot 1. A form-field font
     * with a replacement has that replacement cached and put in slot 1, with the original in slot
     * 0 only when keepsOriginalFont is true. Other fonts go to slot 0, and a null font returns two
     * nulls.
     */
    private Font[] resolveFonts(Font font) {
        Font[] fonts = new Font[2];
        int[] decodeKeys = FormFieldAppearanceWriter.getDecodeKeys();
        if (font != null) {
            if (font instanceof OpenTypeFont) {
                if (!((OpenTypeFont) font).getFontWriter().getFontInfo().isEmbedded()) {
                    OpenTypeFontElement element = new OpenTypeFontElement((OpenTypeFont) font, LineBreaker.getDefault());
                    Font registered;
                    // Adding only when findFont returns null keeps the same element from being
                    // registered twice, and later lookups get back the entry that was registered
                    // first.
                    if (getDocument().getForm().getCache().findFont(element) == null) {
                        getDocument().getForm().getCache().addFont(element);
                        if (decodeKeys != null) {
                            registered = element;
                        } else {
                            registered = getDocument().getForm().getCache().findFont(element);
                        }
                    } else {
                        registered = getDocument().getForm().getCache().findFont(element);
                    }
                    fonts[0] = registered;
                }
                fonts[1] = font;
                return fonts;
            }
            if (font.isFormFieldFont()) {
                // isFormFieldFont is taken to mean the font is a PdfFormFieldEntry; for any other
                // class the cast throws ClassCastException.
                PdfFormFieldEntry entry = (PdfFormFieldEntry) font;
                if (entry.getReplacementFont() != null) {
                    Font embedFont = entry.getReplacementFont();
                    if (entry.keepsOriginalFont()) {
                        fonts[0] = font;
                    }
                    if (getDocument().getForm().getCache().findFont(embedFont) == null) {
                        getDocument().getForm().getCache().addFont(embedFont);
                        if (decodeKeys == null) {
                            embedFont = getDocument().getForm().getCache().findFont(embedFont);
                        }
                    } else {
                        embedFont = getDocument().getForm().getCache().findFont(embedFont);
                    }
                    fonts[1] = embedFont;
                    return fonts;
                }
                fonts[0] = font;
                return fonts;
            }
            fonts[0] = font;
            return fonts;
        }
        return fonts;
    }

    /**
     * Paints in order: background first so the border and text go over it, then the border, then
     * comb dividers in the border's stroke colour and dash, then the text. Each step runs only
     * when its colour, style or text is set.
     */
    public void drawContents() {
        int[] decodeKeys = FormFieldAppearanceWriter.getDecodeKeys();
        if (getField().getBackgroundColor() != null) {
            // drawFill sets the fill colour, and the full-box rectangle is then filled with f.
            getField().getBackgroundColor().drawFill(this);
            write_re(0.0f, 0.0f, width, height);
            write_f();
        }
        if (getField().getBorderColor() != null) {
            // The border colour becomes the stroke colour even without a style, and it stays in
            // effect for the comb dividers.
            getField().getBorderColor().drawStroke(this);
        }
        // The border is stroked only when both a style and a colour are set.
        if (getField().getBorderStyle() != null && getField().getBorderColor() != null) {
            drawBorderStyle(getField().getBorderStyle());
            int type = getField().getBorderStyle().getType();
            // Type 85 is 'U', the underline style, and its path from drawBorderStyle is stroked at
            // once.
            if (type == 85) {
                write_s_();
            }
            if (type != 85 || decodeKeys == null) {
                // The rectangle is inset by half the border width so the stroke, which is centred
                // on the path, lies wholly inside the box. Border 2 on a 100 by 20 box gives 1, 1,
                // 98, 18.
                write_re(getBorderWidth2() / 2.0f, getBorderWidth2() - getBorderWidth2() / 2.0f, width - getBorderWidth2(), height - getBorderWidth2());
                write_s_();
            }
            // comb fields with solid ('S') or dashed ('D') borders get cell dividers
            if ((field.getFlags().getValue() & 0x1000000) == 16777216
                    && (getField().getBorderStyle().getType() == 83 || getField().getBorderStyle().getType() == 68)) {
                if (getField().getBorderStyle().getType() == 68) {
                    // Dashed borders set a dash pattern before the dividers are drawn, so the
                    // dividers are dashed as well.
                    write_d(3, 0);
                }
                drawCombDividers();
            }
        }
        // drawText reads getText without a null check, so this guard means a field with no text
        // gets only its background and border.
        if (field.getText() != null) {
            drawText();
        }
    }
}
