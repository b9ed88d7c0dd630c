/*
 * Lays out a character array of mixed styles into lines through a FormattedTextParser and writes
 * those lines to a PDF page, either as plain text-show operations or, when the document carries a
 * tag, inside structure elements and spans that are sized with per-element attributes. Layout is
 * lazy: text, width and style setters clear linesValid, and refreshLines rebuilds the parser
 * before drawing, getRequiredHeight or hasOverflowText need it. An overflow area shares its
 * parent's parser and chars and starts at the first line the parent could not show, so it refuses
 * changes to text, width and style. Drawing walks lines, then words, then runs, merging runs that
 * are contiguous in chars into one text operation and collecting underline segments that are
 * stroked in graphics mode afterwards.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.AttributeClass;
import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.StandardTagType;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.FontFamilyList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The FormattedTextArea class enables you to add text that consists of a mixture of fonts to a page.
 */

public class FormattedTextArea extends RotatingPageElement implements IArea, ICoordinate, ITextContainer {

    /**
     * Error texts for GeneratorException: index 0 is used by setWidth, 1 by setTextData, 2 by
     * getText and getTextChars, and 3 by setStyle. The static initializer fills the array once.
     */
    private static final String[] MESSAGES;
    String text;
    private boolean fontApplied = false;
    /**
     * Index in the parser of the first line this area shows. It is 0 for an original area and the
     * parent's start plus the parent's line count for an overflow area. refreshLines resets it to
     * 0.
     */
    private int startLine = 0;
    /**
     * Number of lines from startLine that fit in the current height. setHeight recomputes it
     * whenever a layout exists.
     */
    private int lineCount = 0;
    private float requiredHeight = 0f;
    /**
     * Parser-space y of the top of startLine. It is subtracted from every line's y offset so that
     * the first shown line sits at the top of this area. Example: a first line with y offset 130
     * and ascender 10 gives yOffset 120, so that line is drawn at y 10, its ascender below the
     * top.
     */
    private float yOffset = 0f;
    /**
     * False after any change that affects layout. refreshLines then rebuilds the parser.
     */
    private boolean linesValid = false;
    /**
     * True for areas built from a parent's overflow. Those areas share the parent's chars and
     * parser, so the text, width and style setters throw.
     */
    private boolean fromOverflow = false;
    private FontFamilyList fontFaces = new FontFamilyList();
    /**
     * The line layout. An overflow area shares it with its parent and only changes its own
     * startLine window.
     */
    private FormattedTextParser lines = null;
    /**
     * Tagged mode only: the line index up to which span heights have been accounted for.
     * drawTextRun compares it with the current line to size the next span and to decide whether
     * the span continues a line.
     */
    private int drawnLineCount = 0;
    /**
     * x where the current span began on its line. drawTextRun uses it when a span continues on the
     * line already counted.
     */
    private float lineStartX = 0f;
    /**
     * Absolute baseline y of the last measured run. The next span's top is placed one leading
     * above it. Zero means no run has been measured yet.
     */
    private float pendingY = 0f;
    private boolean spanOpen = false;
    /**
     * Offset in chars of the first character of the open span. drawTextRun measures from here.
     */
    private int spanStart = 0;
    /**
     * Number of chars written into the open span since the last drawTextRun, which resets it to 0.
     */
    private int textRunLength = 0;
    /**
     * Text rise and text-matrix x last sent to the writer. Tagged drawing compares them with the
     * state it needs, to emit a new Tm or open a new span only on change.
     */
    private float currentTextRise = 0;
    private float currentTextX = 0;
    private VAlign vAlign = VAlign.TOP;
    private boolean hasHardReturn = false;
    /**
     * Set in drawTagged in more than one phase: first for the whole layout, then per paragraph.
     * Inside the draw loop it is also set to true to stop the paragraph element from being
     * reopened on later lines.
     */
    private boolean hasUnderlineOrRise = false;
    /**
     * The span currently receiving text in tagged mode. openSpan replaces it and drawTextRun gives
     * it its bounding box.
     */
    private StructureElement textSpan = null;
    /**
     * Forces openSpan to open a new span even when underline and rise are unchanged, for example
     * at the start of a paragraph.
     */
    private boolean startNewRun = true;
    /**
     * tagOpen means a paragraph-level element is open and must be closed at paragraph end. hasTag
     * means a non-structural tag wraps the whole area, so no spans or paragraph elements are made.
     */
    private boolean tagOpen = false;
    private boolean hasTag = false;
    private boolean underlineActive = false;
    private float width;
    /**
     * Characters being laid out. Runs address them by start offset and length. They are shared
     * with overflow areas.
     */
    private char[] chars;
    /**
     * Copy of style taken at the last layout. refreshLines compares it with style using equals, so
     * a style changed in place also triggers a rebuild.
     */
    private FormattedTextAreaStyle cachedStyle;
    private FormattedTextAreaStyle style;
    private String textString;

    static {
        // Splits the packed text into chunks and decodes each chunk into one message slot. The
        // first chunk's length is the char literal, and each following chunk's length is the char
        // stored just after the previous chunk.
        String[] strings = new String[4];
        int count = 0;
        int length = ""
                .length();
        char chunkLength = ':';
        int position = -1;
        while (length > 0) {
            // start skips the length char at position. After the chunk, position points at the
            // next length char, or past the end, which ends the loop.
            int start = position + 1;
            strings[count++] = decode(185,
                    toCharArrayFixed(""
                    .substring(start, start + chunkLength)));
            position = chunkLength + start;
            if (position >= length) {
                break;
            }
            chunkLength = ""
                    .charAt(position);
        }
        // A second packed text fills the remaining slots in the same way, decoded with a different
        // seed.
        int secondLength = ""
                .length();
        char secondChunkLength = '6';
        int secondPosition = -1;
        while (secondLength > 0) {
            // Moves past the length char, like start = position + 1 in the first loop.
            secondPosition++;
            strings[count++] = decode(117,
                    toCharArrayFixed(""
                    .substring(secondPosition, secondPosition + secondChunkLength)));
            secondPosition += secondChunkLength;
            if (secondPosition >= secondLength) {
                break;
            }
            secondChunkLength = ""
                    .charAt(secondPosition);
        }
        MESSAGES = strings;
    }

    /**
     * Builds a continuation of area at the parent's x and y 0 with the given height. It starts at
     * the first line the parent did not show and reuses the parent's parser and chars.
     * getLine(startLine) is read here, so the parent must have lines beyond its own window. Unlike
     * the private overload, it keeps the default vertical alignment and a zero drawnLineCount.
     */
    public FormattedTextArea(FormattedTextArea area, float height) {
        super(area.getX(), 0, height);

        this.fromOverflow = true;
        this.fontFaces = area.getFontFaces();
        this.width = area.getWidth();
        this.startLine = area.getStartLineIndex() + area.getLineCount();
        this.lines = area.getLines();
        this.chars = area.chars;
        // getHeight already returns the height passed to super, so the count covers the lines of
        // this continuation that fit.
        this.lineCount = lines.getLineCount(getHeight(), startLine);
        this.requiredHeight = lines.getRequiredHeight(startLine);
        this.yOffset =
            area.getLines().getLine(startLine).getYOffset()
                - area.getLines().getLine(startLine).getAscender();

        // Marking the shared layout valid, with cachedStyle equal to style, keeps refreshLines
        // from reparsing. A reparse would reset startLine to 0 and show the parent's first lines
        // again.
        this.linesValid = true;
        this.cachedStyle = this.style = area.getStyle();
    }

    /**
     * Continuation used by getOverflowFormattedTextArea at an explicit position. It also copies
     * the parent's vertical alignment.
     */
    private FormattedTextArea(FormattedTextArea area, float x, float y, float height) {
        super(x, y, height);
        this.fromOverflow = true;
        this.fontFaces = area.getFontFaces();
        this.width = area.getWidth();
        this.startLine = area.getStartLineIndex() + area.getLineCount();
        this.lines = area.getLines();
        this.chars = area.chars;
        this.lineCount = lines.getLineCount(getHeight(), startLine);
        this.requiredHeight = lines.getRequiredHeight(startLine);
        this.yOffset =
            area.getLines().getLine(startLine).getYOffset()
                - area.getLines().getLine(startLine).getAscender();

        this.linesValid = true;
        this.cachedStyle = this.style = area.getStyle();
        // Starting drawnLineCount at startLine lets drawTextRun see the first span of this area
        // (drawnLineCount equal to getStartLineIndex) and place it at the area top.
        this.drawnLineCount = startLine;
        this.vAlign = area.getVAlign();
    }

    /**
     * Creates a new instance of FormattedTextArea.
     *
     * @param x The x-coordinate of the formatted text area.
     * @param y The y-coordinate of the formatted text area.
     * @param width The width of the formatted text area.
     * @param height The height of the formatted text area.
     *
     * @param fontFace The font face.
     * @param fontSize The size of the font in points.
     * @param isEmbedded Passed to the {@link FormattedTextAreaStyle} constructor.
     *
     * @param text The text.
     */

    public FormattedTextArea(String text, float x, float y, float width, float height, FontFamily fontFace, float fontSize,
        boolean isEmbedded) {

        this(text.toCharArray(), x, y, width, height,
            new FormattedTextAreaStyle(fontFace, fontSize,
                isEmbedded));
        // The delegated constructor already stored the text. This line stores the original String
        // again.
        textString = text;
    }

    /**
     * Creates a new instance of FormattedTextArea.
     *
     * @param x The x-coordinate of the formatted text area.
     * @param y The y-coordinate of the formatted text area.
     * @param width The width of the formatted text area.
     * @param height The height of the formatted text area.
     *
     * @param style The style of the formatted text area.
     *
     * @param text Text displayed in the formatted text area.
     */

    public FormattedTextArea(String text, float x, float y, float width, float height, FormattedTextAreaStyle style) {
        this(text.toCharArray(), x, y, width, height, style);
        textString = text;
    }

    /**
     * Constructs a FormattedTextArea object with the specified x, y coordinates,
     *          width, height, font family, font size, and flag.
     * @param x The x-coordinate of the page element(s) on the page that you want to position.
     * @param y The y-coordinate of the page element(s) on the page that you want to position.
     * @param width The width of the formatted text area.
     * @param height The height of the formatted text area.
     * @param fontFace The font family.
     * @param fontSize The size of the font in points.
     * @param isEmbedded Passed to the {@link FormattedTextAreaStyle} constructor.
     * @param text The text displayed in the formatted text area.
     */
    public FormattedTextArea(char[] text, float x, float y, float width, float height, FontFamily fontFace, float fontSize,
        boolean isEmbedded) {

        this(text, x, y, width, height,
            new FormattedTextAreaStyle(fontFace, fontSize,
                isEmbedded));
        textString = String.valueOf(text);
    }

    /**
     * Constructs a FormattedTextArea object with the specified x, y coordinates,
     *          width, height, and style.
     * @param text The text displayed in the formatted text area.
     * @param x The x-coordinate of the page element(s) on the page that you want to position.
     * @param y The y-coordinate of the page element(s) on the page that you want to position.
     * @param width The width of the formatted text area.
     * @param height The height of the formatted text area.
     * @param style The {@link FormattedTextAreaStyle FormattedTextAreaStyle} object.
     */
    public FormattedTextArea(char[] text, float x, float y, float width, float height, FormattedTextAreaStyle style) {

        // No layout is built here. linesValid starts false, so the first refreshLines parses, and
        // the || there never reaches the still-null cachedStyle.
        super(x, y, height);
        textString = String.valueOf(text);
        chars = text;
        this.width = width;
        this.style = style;
    }

    /**
     * XORs each char in place with seed and with a key that cycles every 7 positions, then returns
     * the interned String. Applying it twice with the same seed restores the input.
     */
    private static String decode(int seed, char[] data) {
        int length = data.length;
        for (int i = 0; length > i; i++) {
            int key = 0;
            switch (i % 7) {
                case 0:
                    key = 188;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 183;
                    break;
                case 4:
                    key = 14;
                    break;
                case 5:
                    key = 174;
                    break;
                default:
                    key = 4;
                    break;
            }
            data[i] = (char) (seed ^ data[i] ^ key);
        }

        return new String(data).intern();
    }

    /**
     * A one-char array gets its first char XORed with 4 before decoding.
     */
    private static char[] toCharArrayFixed(String s) {
        char[] data = s.toCharArray();
        if (data.length < 2) {
            data[0] ^= 4;
        }
        return data;
    }

    // Number of lines from the given line up to and including the end of its paragraph.
    private int getParagraphLineCount(int first) {
        for (int index = first; index < lineCount + startLine; index++) {
            TextLine line = lines.getLine(index);
            if (line.getHardReturn() || line.getEndParagraph()) {
                return index - first + 1;
            }
        }
        return lineCount + startLine - first + 1;
    }

    /**
     * Tagged mode: finishes the accounting for the current span. It computes the span's box (x,
     * top y, height as whole leadings, width of its chars capped at the area width), passes it to
     * textSpan.applyTextStyle, then advances pendingY and drawnLineCount. textRunLength is reset
     * whether or not a span exists.
     */
    private void drawTextRun(int lineIndex, FormattedTextAreaStyle runStyle, PageWriter writer, float lineY, int start,
        int length) {
        if (textSpan != null) {
            boolean continued = false;
            int nextLine = lineIndex + 1;
            float x;

            // A line other than the one last counted starts at the area's left edge. Otherwise the
            // span continues the counted line, starts at lineStartX, and covers one extra line.
            if (nextLine != 0 && nextLine != drawnLineCount) {
                x = getX();
            } else {
                nextLine++;
                continued = true;
                x = lineStartX;
            }

            Font font = runStyle.getFont();
            float leading = font.getDefaultLeading(runStyle.font.size);
            float y;
            // The first span of the area is placed at the area top plus the vertical-alignment
            // offset. Later spans are placed one leading above the current baseline, or above the
            // previous run's baseline once one has been measured.
            if (pendingY == 0 && drawnLineCount == getStartLineIndex()) {
                y =
                    getY() + lines.getVAlignOffset(vAlign, super.getHeight(),
                        startLine, lineCount);
            } else if (pendingY == 0 && drawnLineCount != 0) {
                y = lineY - leading;
            } else {
                y = pendingY - leading;
            }

            // Height is a whole number of leadings. Example: leading 12, lineIndex 2 and
            // drawnLineCount 1 give nextLine 3 and height 12 × (3 − 1) = 24. When drawnLineCount
            // is 0, one leading less is counted.
            float height;
            if (drawnLineCount == 0) {
                height = leading * (nextLine - drawnLineCount - 1);
            } else {
                height = leading * (nextLine - drawnLineCount);
            }

            // Copies only the span's chars, from spanStart for textRunLength, so the font can
            // measure their width at the run's size.
            char subChars[] = new char[length];
            System.arraycopy(chars, start, subChars, 0, length);
            float textWidth = font.getTextWidth(subChars, runStyle.font.size);
            if (textWidth > getWidth()) {
                textWidth = getWidth();
            }

            textSpan.applyTextStyle(runStyle, this, writer, height, x, y, textWidth);
            pendingY = lineY;
            // A continued span leaves drawnLineCount on the line it shares, undoing the extra
            // increment above.
            if (continued) {
                drawnLineCount = nextLine - 1;
            } else {
                drawnLineCount = nextLine;
            }
        }
        textRunLength = 0;
    }

    /**
     * Attaches copies of the resolved attribute objects and classes to element, so elements never
     * share mutable attribute instances. Each class name gets the numeric suffix so every element
     * has distinct class names: class C with suffix 5 becomes C5. A null list is skipped.
     */
    private void applyAttributes(StructureElement element, AttributeTypeList attributeTypes,
        AttributeClassList attributeClasses, int suffix) {
        if (attributeTypes != null) {
            for (int i = 0; i < attributeTypes.size(); i++) {
                AttributeObject attributeObject =
                    ((AttributeObject)
                        attributeTypes.getAttributeType(i)).copy();

                element.getAttributeLists().add(attributeObject);
            }
        }

        if (attributeClasses != null) {
            for (int i = 0; i < attributeClasses.size(); i++) {
                AttributeClass attributeClass =
                    attributeClasses.getAttributeClass(i)
                        .copy();
                attributeClass.setName(attributeClass.getName() + suffix);
                element.getClasses().add(attributeClass);
            }
        }
    }

    @Override
    protected void checkLicense(long l) {
    }

    /**
     * Package-level text change. It is refused on overflow areas because they share chars and
     * layout with their parent.
     */
    void setTextData(String s) {
        if (fromOverflow) {
            throw new GeneratorException(MESSAGES[1]);
        }
        linesValid = false;
        textString = s;
        chars = s.toCharArray();
    }

    /**
     * Computes the start x of a line and moves the text matrix there. The start is the area x plus
     * the left indent, plus the first-line indent on a new paragraph. Alignment value 2 (center)
     * adds half the free width, and 3 (right) adds all of it. Example: maximum width 200, line
     * width 150, centered adds 25. The x is returned through x and kept in currentTextX.
     */
    private void alignLine(PageWriter writer, TextLine line, float y,
        FloatRef x) {
        x.value = super.getX() + line.getStyle().paragraph.leftIndent;
        if (line.getNewParagraph()) {
            x.value += line.getStyle().paragraph.indent;
        }
        switch (line.getStyle().paragraph.align.getValue()) {
            case 2:
                // centered
                x.value += (line.getMaximumWidth() - line.getWidth()) / 2;
                break;
            case 3:
                // right aligned
                x.value += line.getMaximumWidth() - line.getWidth();
                break;
        }
        // Character spacing is per line, as the parser computed it, and is reset to 0 after
        // drawing.
        writer.setCharacterSpacing(line.getCharacterSpacing());
        writer.write_Tm(x.value, y);
        currentTextX = x.value;
    }

    /**
     * Untagged mode: strokes each segment as a butt-capped solid line at the area y plus baseline
     * plus the segment's offset. baseline is the line's y within the area. The writer switches to
     * graphics mode and back, because paths cannot be drawn in text mode.
     */
    private void drawUnderlines(PageWriter writer, ArrayList underlines, float baseline) {
        writer.setGraphicsMode();
        UnderlineSegment segment;
        writer.setLineCap(LineCap.BUTT);
        writer.setLineStyle(LineStyle.getSolid());
        for (int i = 0; i <= underlines.size() - 1; i++) {
            segment = (UnderlineSegment)
                underlines.get(i);
            writer.setStrokeColor(segment.color);
            writer.setLineWidth(segment.lineWidth);
            writer.write_m_(segment.startX, super.getY() + baseline + segment.offset);
            writer.write_l_(segment.endX, super.getY() + baseline + segment.offset);
            writer.write_S();
        }
        if (writer.getDocument().getTag() != null) {
            spanOpen = true;
        }

        writer.setTextMode();
    }

    /**
     * Tagged mode: ends the current marked content and wraps the strokes in an artifact, so
     * underlines stay out of the structure tree. It draws this line's segments and every carried
     * segment, each at its own stored baseline. Text mode is restored afterwards.
     */
    private void drawUnderlinesWithCarry(PageWriter writer, ArrayList underlines, float baseline,
        ArrayList pendingUnderlines) {
        int i = 0;
        writer.endMarkedContent();
        UnderlineSegment segment;
        writer.setGraphicsMode();
        Artifact.writeBeginArtifact(writer);
        writer.setLineCap(LineCap.BUTT);
        writer.setLineStyle(LineStyle.getSolid());
        for (i = 0; i <= underlines.size() - 1; i++) {
            segment = (UnderlineSegment)
                underlines.get(i);
            writer.setStrokeColor(segment.color);
            writer.setLineWidth(segment.lineWidth);
            writer.write_m_(segment.startX, segment.baseline + super.getY() + segment.offset);
            writer.write_l_(segment.endX, segment.baseline + super.getY() + segment.offset);
            writer.write_S();
        }

        if (pendingUnderlines != null) {
            for (i = 0; i <= pendingUnderlines.size() - 1; i++) {
                segment = (UnderlineSegment)
                    pendingUnderlines.get(i);
                writer.setStrokeColor(segment.color);
                writer.setLineWidth(segment.lineWidth);
                writer.write_m_(segment.startX, segment.baseline + super.getY() + segment.offset);
                writer.write_l_(segment.endX, segment.baseline + super.getY() + segment.offset);
                writer.write_S();
            }
        }
        writer.endMarkedContent();
        writer.setTextMode();
    }

    // Underline state of the first run of the first word that has runs.
    private boolean lineIsUnderlined(TextLine line) {
        Iterator words = line.getWords().wordIterator();
        TextRun run;
        TextWord word;

        while (words.hasNext()) {
            word = (TextWord)
                words.next();
            Iterator runs = word.getRuns().runIterator();
            if (runs.hasNext()) {
                run = (TextRun)
                    runs.next();
                return run.getStyle().underline;
            }
        }

        return false;
    }

    /**
     * Sends fill color, font, size and text rise before every text operation, so merged runs
     * always start with their own style.
     */
    private void applyTextStyle(PageWriter writer, FormattedTextAreaStyle runStyle) {
        if (!fontApplied) {
            fontApplied = true;
        }

        writer.setFillColor(runStyle.font.color);

        writer.setFont(runStyle.getFont(), runStyle.font.size);
        writer.setTextRise(runStyle.textRise);
    }

    /**
     * A zero length writes nothing. Nonzero word spacing, as on justified lines, goes through
     * write_TJ, which takes the spacing. Otherwise write_Tj_ is used.
     */
    private void writeText(PageWriter writer, FormattedTextAreaStyle runStyle, int offset, int length, float wordSpacing) {
        if (length > 0) {
            applyTextStyle(writer, runStyle);
            if (wordSpacing != 0) {
                writer.write_TJ(chars, offset, length, wordSpacing, false);
                return;
            }

            writer.write_Tj_(chars, offset, length, false);
        }
    }

    /**
     * Tagged counterpart of writeText. It first lets openSpan start a span if the style change
     * needs one, then writes tagged text and adds length to textRunLength so drawTextRun can
     * measure the span from spanStart.
     */
    private void writeRun(PageWriter writer, FormattedTextAreaStyle runStyle, int offset, int length, float wordSpacing,
        StructureElement paragraph, AttributeClassList attributeClasses,
        AttributeTypeList attributeTypes, StructureElement tag, int lineIndex, float lineY) {
        if (length > 0) {
            openSpan(writer, runStyle, paragraph, attributeClasses, attributeTypes, tag, lineIndex, lineY, offset, length);
            if (wordSpacing != 0) {
                writer.writeTaggedTJ(chars, offset, length, wordSpacing, false);
                textRunLength = textRunLength + length;
                return;
            }

            writer.writeTaggedTj(chars, offset, length, false);
            textRunLength = textRunLength + length;
        }

    }

    /**
     * A new Span is opened when underline or rise differs from the tracked state or startNewRun is
     * set, but never under a non-structural area tag (hasTag). Any open span is first measured
     * with the previous underline and rise and then closed. The writer's flag value is increased
     * for each element to suffix its class names. Fill, font and rise are always sent afterwards.
     */
    private void openSpan(PageWriter writer, FormattedTextAreaStyle runStyle, StructureElement paragraph,
        AttributeClassList attributeClasses, AttributeTypeList attributeTypes,
        StructureElement tag, int lineIndex, float lineY, int offset, int length) {
        if (!fontApplied) {
            fontApplied = true;
        }

        if ((underlineActive != runStyle.underline)
            || (startNewRun)
            || (currentTextRise != runStyle.textRise)) {
            if (!hasTag) {
                if (spanOpen) {
                    // runStyle already describes the incoming run, so the closing span is measured
                    // with a copy that carries the old underline and rise.
                    FormattedTextAreaStyle previousStyle = new FormattedTextAreaStyle(runStyle);
                    previousStyle.underline = underlineActive;
                    previousStyle.textRise = currentTextRise;
                    drawTextRun(lineIndex, previousStyle, writer, lineY, spanStart, textRunLength);
                    Tag.endStructure(writer);
                }

                textSpan = new StructureElement(TagType.getSpan(), true);
                DocumentWriter documentWriter = writer.getDocumentWriter();
                documentWriter.setFlagValue(documentWriter.getFlagValue() + 1);
                applyAttributes(textSpan,
                    attributeTypes, attributeClasses, documentWriter
                        .getFlagValue());

                // The new span starts where the text matrix last was.
                lineStartX = currentTextX;

                // A span is a child of the open paragraph element if there is one, else of the
                // area's tag. It inherits that parent's default-attribute setting.
                if (paragraph == null) {
                    textSpan.setParent(tag);
                    textSpan.setIncludeDefaultAttributes(tag.getIncludeDefaultAttributes());
                } else {
                    textSpan.setParent(paragraph);
                    textSpan.setIncludeDefaultAttributes(paragraph.getIncludeDefaultAttributes());
                }

                textSpan.drawElement(writer, null);
                spanStart = offset;
                spanOpen = true;
                startNewRun = false;
            }
        }

        writer.setFillColor(runStyle.font.color);
        writer.setFont(runStyle.getFont(), runStyle.font.size);
        writer.setTextRise(runStyle.textRise);

    }

    /**
     * Draws the shown lines without structure. The first line is always drawn; a later line stops
     * the loop once its y passes the area height. Runs whose chars follow each other are merged
     * into one text operation, and underline segments are collected per line and stroked after its
     * text.
     */
    @Override
    protected void drawRotated(PageWriter writer) {
        // Tagged documents need structure elements around text, so they take the separate path.
        if (writer.getDocument().getTag() != null) {
            drawTagged(writer);
            return;
        }

        refreshLines();
        writer.setTextMode();
        FormattedTextAreaStyle runStyle = style;
        float vAlignOffset = lines.getVAlignOffset(vAlign, super.getHeight(), startLine, lineCount);
        // Placeholder, so the segment variable is never null. A real segment replaces it when a
        // run turns underlined.
        UnderlineSegment segment = new UnderlineSegment(this, 0, 0, 0,
            Grayscale.getBlack());
        boolean underlining = false;

        for (int i = startLine; i < lineCount + startLine; i++) {
            TextLine line = lines.getLine(i);
            // y is measured down from the area top. Example: line offset 130, yOffset 120 and
            // vAlignOffset 0 put the baseline at 10.
            float y = line.getYOffset() - this.yOffset + vAlignOffset;
            if ((i != startLine) && (y > getHeight())) {
                break;
            }
            if (line.getWords().getSize() > 0) {
                line.calculatePlacement();
                int offset = 0;
                int n = 0;
                FloatRef lineX = new FloatRef(0f);
                alignLine(writer, line, getY() + y, lineX);
                float x = lineX.value;
                ArrayList underlines = null;

                Iterator words = line.getWords().wordIterator();
                while (words.hasNext()) {
                    TextWord word = (TextWord)
                        words.next();
                    Iterator runs = word.getRuns().runIterator();
                    TextRun previous = null;
                    while (runs.hasNext()) {
                        TextRun run = (TextRun)
                            runs.next();
                        // Underline
                        if (underlining != run.getStyle().underline) {
                            // We are going from underlined to not or vice versa.
                            if (run.getStyle().underline) {
                                // Going to underlined.
                                if (underlines == null) {
                                    underlines = new ArrayList();
                                }
                                segment =
                                    new UnderlineSegment(this, x, .1f * run.getStyle().font.size,
                                        .05f * run.getStyle().font.size,
                                        run.getStyle().font.color);
                            } else {
                                // An underline ending inside a word stops before the previous
                                // run's trailing spaces. At a word's first run (previous null), it
                                // ends at the current x.
                                if (previous == null) {
                                    segment.endX = x;
                                } else {
                                    segment.endX = x - previous.getTrailingSpaceWidth();
                                }
                                underlines.add(segment);
                            }
                            underlining = run.getStyle().underline;
                        }

                        // Writing text.
                        if (offset + n == run.getStart()) {
                            // This is the same style, then just grow the length.
                            n += run.getLength();
                        } else {
                            writeText(writer, runStyle, offset, n, line.getWordSpacing());
                            offset = run.getStart();
                            n = run.getLength();
                            runStyle = run.getStyle();
                        }
                        // Accumulate word width.
                        x = x + run.getWidth();
                        if (line.getStyle().paragraph.align == TextAlign.JUSTIFY) {
                            x +=
                                (run.getLength() * line.getCharacterSpacing())
                                    + (run.getSpaceCount() * line.getWordSpacing());
                        }
                        previous = run;
                    }
                }
                // An underline still open at line end is closed there, so segments never span
                // lines in untagged drawing.
                if (underlining) {
                    segment.endX = x;
                    underlines.add(segment);
                    underlining = false;
                }
                // Write remaining text.
                writeText(writer, runStyle, offset, n, line.getWordSpacing());
                if (underlines != null) {
                    drawUnderlines(writer, underlines, y);
                }
            }
        }
        // Character spacing and rise are writer state that would otherwise leak into later page
        // elements.
        writer.setCharacterSpacing(0);
        writer.setTextRise(0);
    }

    /**
     * Gets the type code for the FormattedTextArea class.
     *
     * @return The type code for the FormattedTextArea class.
     */
    @Override
    public byte getKind() {
        return 67;
    }

    /**
     * Reflects the value drawTagged left in the field, so it is only meaningful after a tagged
     * draw.
     */
    public boolean hasUnderline() {
        return hasUnderlineOrRise;
    }

    /**
     * Draws the text inside structure elements. It chooses how the area is tagged, optionally
     * opens one element per paragraph, opens spans where underline or rise changes, keeps the text
     * matrix in step when runs are repositioned, and gives each element a measured box. Underlines
     * are stroked as artifacts, and those of lines followed by an underlined line are carried
     * forward.
     */
    private void drawTagged(PageWriter writer) {
        refreshLines();
        writer.setTextMode();
        AttributeTypeList attributeTypes = null;
        AttributeClassList attributeClasses = null;
        StructureElement tag = null;

        // Hard returns and underlined or raised text need their own structure elements.
        for (int i = 0; i < lines.size(); i++) {
            TextLine line = lines.getLine(i);
            if (i < lines.size() - 1) {
                if (line.getHardReturn() || line.getEndParagraph()) {
                    hasHardReturn = true;
                }
            }

            if (!hasUnderlineOrRise) {
                for (Iterator words = line.getWords()
                    .wordIterator(); words.hasNext(); ) {
                    TextWord word = (TextWord) words.next();
                    for (Iterator runs = word
                        .getRuns()
                        .runIterator(); runs.hasNext(); ) {
                        TextRun run = (TextRun) runs.next();
                        if ((0 != run.getStyle().textRise)
                            || (run.getStyle().underline)) {
                            hasUnderlineOrRise = true;
                            break;
                        }
                    }
                }
            }
        }

        // A single-line layout never gets per-paragraph elements.
        if (lines.size() == 1) {
            hasHardReturn = false;
        }

        // With no tag, a new paragraph element is used. A structural tag is reused with its order,
        // and its attributes are written and resolved only when child elements will need copies.
        // Any other tag is drawn around the whole area, and hasTag then suppresses all spans and
        // paragraph elements.
        if (getTag() == null) {
            tag = new StructureElement(TagType.getParagraph(), true);
        } else if (getTag().isStructural()) {
            tag = (StructureElement)
                getTag();
            tag.setOrder(getTagOrder());
            if (hasHardReturn || hasUnderlineOrRise) {
                tag
                    .writeElementAttributes(writer,
                        this,
                        writer.getDocument().getStructureTree());
                attributeTypes = tag.resolveAttributeLists();
                attributeClasses = tag.resolveClasses();
            }
        } else {
            getTag().drawElement(writer, this);
            hasTag = true;
        }

        // With neither hard returns nor underline or rise, the whole area is marked directly with
        // tag. With hard returns, tagStart is a child element of the same tag type, opened once
        // per paragraph.
        StructureElement tagStart;
        if (hasTag) {
            tagStart = null;
        } else if (!hasHardReturn && !hasUnderlineOrRise) {
            tag.drawElement(writer, this);
            tagOpen = true;
            startNewRun = false;
            tagStart = null;
        } else {
            if (hasHardReturn) {
                tagStart = new StructureElement((StandardTagType) tag.getTagType(), true);
                tagStart.setParent(tag);
            } else {
                tagStart = null;
            }
            if (!hasUnderlineOrRise) {
                startNewRun = false;
            }
        }
        // Cleared so the next scan can judge only the first paragraph of the shown lines.
        hasUnderlineOrRise = false;

        FormattedTextAreaStyle runStyle = style;
        float vAlignOffset = lines.getVAlignOffset(vAlign, super.getHeight(), startLine, lineCount);
        ArrayList pendingUnderlines = null;
        UnderlineSegment segment = new UnderlineSegment(this, 0, 0, 0,
            Grayscale.getBlack());

        // Checks only each word's first run, via getRun(0), through the first paragraph end. It
        // decides whether that paragraph is marked by spans or by one paragraph element.
        if (!hasTag) {
            for (int i = startLine; i < lineCount + startLine; i++) {
                TextLine line = lines.getLine(i);
                for (Iterator words = line.getWords()
                    .wordIterator(); words.hasNext(); ) {
                    TextWord word = (TextWord) words.next();
                    if ((0 != word.getRuns().getRun(0).getStyle().textRise)
                        || (word
                        .getRuns()
                        .getRun(0)
                        .getStyle().underline)) {
                        hasUnderlineOrRise = true;
                        break;
                    }
                }
                if (line.getHardReturn() || line.getEndParagraph()) {
                    break;
                }
            }
        }

        float underlineX = 0;
        float y = 0;
        boolean underlining = false;
        float riseX = 0;

        for (int i = startLine; i < lineCount + startLine; i++) {
            TextLine line = lines.getLine(i);
            // Same area-relative baseline as in drawRotated. Absolute positions add getY().
            y = line.getYOffset() - this.yOffset + vAlignOffset;
            if ((i != startLine) && (y > getHeight())) {
                break;
            }
            if (line.getWords().getSize() > 0) {
                line.calculatePlacement();
                FloatRef lineX = new FloatRef(0f);
                alignLine(writer, line, getY() + y, lineX);
                float x = lineX.value;
                // A paragraph without underline or rise is marked by one paragraph element opened
                // at its first line. Setting hasUnderlineOrRise to true afterwards stops the
                // element from being reopened on the paragraph's later lines. The flag is reset at
                // paragraph end.
                if (!hasUnderlineOrRise && (tagStart != null) && !hasTag) {
                    DocumentWriter documentWriter = writer.getDocumentWriter();
                    documentWriter.setFlagValue(documentWriter.getFlagValue() + 1);
                    tagStart.drawElement(writer, null);
                    applyAttributes(tagStart, attributeTypes,
                        attributeClasses, documentWriter
                            .getFlagValue());
                    // drawnLineCount is set to the paragraph's line count, with at least 1, before
                    // the element is sized.
                    int paragraphLines = getParagraphLineCount(i);
                    if (paragraphLines < 1) {
                        paragraphLines = 1;
                    }
                    drawnLineCount = paragraphLines;
                    float top;
                    if (i == 0) {
                        top = getY();
                    } else {
                        top = y;
                    }
                    // The paragraph element's box spans the text height of its lines and the full
                    // area width.
                    tagStart
                        .applyTextStyle(runStyle, this,
                            writer,
                            lines
                                .getTextHeight(i, paragraphLines), x,
                            top,
                            getWidth());
                    tagOpen = true;
                    hasUnderlineOrRise = true;
                    startNewRun = false;
                }
                ArrayList underlines = null;

                int offset = 0;
                int n = 0;

                for (Iterator words = line.getWords()
                    .wordIterator(); words.hasNext(); ) {
                    TextWord word = (TextWord) words.next();
                    Iterator runs = word.getRuns().runIterator();
                    TextRun previous = null;
                    while (runs.hasNext()) {
                        TextRun run = (TextRun) runs.next();

                        // Underline
                        if (underlining != run.getStyle().underline) {
                            // We are going from underlined to not or vice versa.
                            if (run.getStyle().underline) {
                                if (underlines == null) {
                                    underlines = new ArrayList();
                                }
                                // Going to underlined.
                                segment =
                                    new UnderlineSegment(this, x, .1f * run.getStyle().font.size,
                                        .05f * run.getStyle().font.size,
                                        run.getStyle().font.color);
                                segment.baseline = y;
                                underlineX = x;
                            } else {
                                if (previous == null) {
                                    segment.endX = x;
                                } else {
                                    segment.endX = x - previous.getTrailingSpaceWidth();
                                }
                                underlines.add(segment);
                            }
                            underlining = run.getStyle().underline;
                        }

                        // Writing text.
                        if (offset + n == run.getStart()) {
                            // This is the same style, then just grow the length.
                            n += run.getLength();
                        } else {
                            // Before pending underlined or raised text is flushed, the text matrix
                            // returns to where that text began: riseX for raised text, including
                            // text that is also underlined, and underlineX for text that is only
                            // underlined. Tm is skipped when the matrix is already there.
                            if (n > 0) {
                                if ((runStyle.underline)
                                    || (runStyle.textRise != 0)) {
                                    if ((runStyle.underline)
                                        && (runStyle.textRise != 0)) {
                                        writer.write_Tm(riseX, getY() + y);
                                    } else if ((runStyle.underline)
                                        && (underlineX != currentTextX)) {
                                        writer.write_Tm(underlineX, getY() + y);
                                        currentTextX = underlineX;
                                    } else if ((runStyle.textRise != 0)
                                        && (riseX != currentTextX)) {
                                        writer.write_Tm(riseX, getY() + y);
                                        currentTextX = riseX;
                                    }
                                }
                            }
                            // The absolute baseline is passed so drawTextRun can place the span.
                            writeRun(writer, runStyle, offset, n, line.getWordSpacing(),
                                tagStart, attributeClasses, attributeTypes, tag,
                                i, y + getY());
                            // Underlines of a run just written are stroked at once, outside its
                            // marked content. The pen then moves back to x, because the text after
                            // it continues from there, and the list is cleared so the segments are
                            // not stroked again.
                            if ((runStyle.underline)
                                && (underlines != null)
                                && (underlines.size() > 0)) {
                                drawUnderlinesWithCarry(writer, underlines, y, pendingUnderlines);
                                if (currentTextX != x) {
                                    writer.write_Tm(x, getY() + y);
                                    currentTextX = x;
                                }
                                underlines.clear();
                            }

                            // Tracked underline and rise follow what was actually written, so
                            // openSpan can detect the next change.
                            if (n > 0) {
                                if ((underlineActive != runStyle.underline)) {
                                    // We are going from underlined to not or vice versa.
                                    underlineActive = runStyle.underline;
                                }
                                if (runStyle.underline) {
                                    underlineX = x;
                                }
                            }
                            if (((currentTextRise != runStyle.textRise)
                                && (n > 0))) {
                                currentTextRise = runStyle.textRise;
                                if (currentTextX != x) {
                                    writer.write_Tm(x, getY() + y);
                                    currentTextX = x;
                                }
                            }

                            offset = run.getStart();
                            n = run.getLength();
                            runStyle = run.getStyle();

                            // riseX and, for text both underlined and raised, underlineX mark
                            // where the new pending text starts, for the repositioning before its
                            // flush.
                            riseX = x;
                            if ((runStyle.underline)
                                && (runStyle.textRise != 0)) {
                                underlineX = x;
                            }
                        }
                        // Accumulate word width.
                        x = x + run.getWidth();
                        if (line.getStyle().paragraph.align == TextAlign.JUSTIFY) {
                            x +=
                                (run.getLength() * line.getCharacterSpacing())
                                    + (run.getSpaceCount() * line.getWordSpacing());
                        }
                        previous = run;
                    }
                }
                if (underlining) {
                    segment.endX = x;
                    underlines.add(segment);
                    underlining = false;
                }

                // The final pending text of an underlined line is written from where its underline
                // began.
                if ((runStyle.underline) && (n > 0)) {
                    if (currentTextX != underlineX) {
                        writer.write_Tm(underlineX, getY() + y);
                        currentTextX = underlineX;
                    }
                }

                writeRun(writer, runStyle, offset, n, line.getWordSpacing(), tagStart, attributeClasses,
                    attributeTypes, tag, i, y + getY());

                if (n > 0) {
                    if ((underlineActive != runStyle.underline)) {
                        underlineActive = runStyle.underline;
                    }
                    if ((currentTextRise != runStyle.textRise)) {
                        currentTextRise = runStyle.textRise;
                    }
                }

                // Underlines continuing on the next line are carried over and drawn with it.
                if (i + 1 < lines.size() && underlines != null) {
                    if (lineIsUnderlined(lines.getLine(i + 1))) {
                        if (pendingUnderlines == null) {
                            pendingUnderlines = new ArrayList();
                        }
                        for (Iterator elements = underlines.iterator();
                             elements
                                 .hasNext(); ) {
                            pendingUnderlines.add(elements.next());
                        }
                    }
                } else if (underlines != null) {
                    if (underlines.size() > 0) {
                        drawUnderlinesWithCarry(writer, underlines, y, pendingUnderlines);
                    }
                }
            }

            // At a paragraph end, the open paragraph element is measured and closed. If more shown
            // lines follow, the open span is closed too, and a fresh paragraph element is prepared
            // for the next paragraph.
            if (line.getEndParagraph()
                || line.getHardReturn()) {
                if (!hasTag) {
                    if (tagOpen) {
                        drawTextRun(i, runStyle, writer, y + getY(), spanStart, textRunLength);
                        Tag.endStructure(writer);
                        tagOpen = false;
                    }

                    if ((i + 1 < lineCount + startLine)) {
                        if (spanOpen) {
                            drawTextRun(i, runStyle, writer, y + getY(), spanStart, textRunLength);
                            Tag.endStructure(writer);
                            spanOpen = false;
                        }
                        tagStart = new StructureElement((StandardTagType) tag.getTagType(), true);
                        lineStartX = currentTextX;
                        tagStart.setParent(tag);

                        startNewRun = true;
                        hasUnderlineOrRise = false;
                        // Rescans the next paragraph's first runs of each word to choose
                        // span-based marking (underline or rise present) or one paragraph element.
                        for (int next = i + 1; next < lineCount + startLine; next++) {
                            TextLine nextLine = lines.getLine(next);
                            for (Iterator words = nextLine.getWords()
                                .wordIterator(); words.hasNext(); ) {
                                TextWord word = (TextWord) words.next();
                                if ((0 != word.getRuns().getRun(0).getStyle().textRise)
                                    || (word
                                    .getRuns()
                                    .getRun(0)
                                    .getStyle().underline)) {
                                    hasUnderlineOrRise = true;
                                    break;
                                }
                            }
                            if (nextLine.getHardReturn()
                                || nextLine.getEndParagraph()) {
                                break;
                            }
                        }
                        // For a plain next paragraph, the tracked underline and rise are cleared
                        // if the last style used them, and startNewRun is cleared, so the per-line
                        // block opens the paragraph element instead of spans.
                        if (!hasUnderlineOrRise) {
                            if ((runStyle.underline)
                                || (runStyle.textRise > 0)) {
                                underlineActive = false;
                                currentTextRise = 0;
                            }
                            startNewRun = false;
                        }
                    }
                }
            }
        }

        writer.setCharacterSpacing(0);
        // Closes whatever span or paragraph element is still open after the last line, measuring
        // the span first.
        if ((spanOpen || tagOpen) && !hasTag) {
            if (textSpan != null) {
                drawTextRun(startLine + lineCount, runStyle, writer, y + getY(),
                    spanStart,
                    textRunLength);
            }
            Tag.endStructure(writer);
        }

        if (hasTag) {
            Tag.endStructure(writer);
        }

        writer.setTextRise(0);
    }

    /**
     * Changes only how many lines of the existing layout fit. No reparse is needed, so overflow
     * areas may also be resized.
     */
    @Override
    public void setHeight(float height) {
        super.setHeight(height);

        if (linesValid) {
            lineCount = lines.getLineCount(getHeight(), startLine);
        }
    }

    /**
     * Refused on overflow areas, like getText.
     */
    String getTextChars() {
        if (fromOverflow) {
            throw new GeneratorException(MESSAGES[2]);
        }
        return new String(chars);
    }

    public void setText(String s) {
        linesValid = false;
        textString = s;
        chars = s.toCharArray();
    }

    @Override
    public void setText(char[] text) {
        linesValid = false;
        textString = String.valueOf(text);
        chars = text;
    }

    public FontFamilyList getFontFaces() {
        return fontFaces;
    }

    public VAlign getVAlign() {
        return vAlign;
    }

    public boolean isHardReturn() {
        return hasHardReturn;
    }

    protected float getYOffset() {
        return yOffset;
    }

    /**
     * Refreshes first so the value matches the current text, width and style. For an overflow
     * area, it is the height needed from its startLine on.
     */
    public float getRequiredHeight() {
        refreshLines();
        return requiredHeight;
    }

    @Override
    public float getHeight() {
        return super.getHeight();
    }

    public FormattedTextAreaStyle getStyle() {
        return style;
    }

    /**
     * Sets the formatted text area style.
     *
     * @param style The style to be applied to the formatted text area.
     */
    public void setStyle(FormattedTextAreaStyle style) {
        if (fromOverflow) {
            throw new GeneratorException(MESSAGES[3]);
        }
        linesValid = false;
        this.style = style;
    }

    /**
     * Sets the vertical alignment.
     *
     * @param align The vertical alignment.
     */
    public void setVAlign(VAlign align) {
        vAlign = align;
    }

    /**
     * Sets the width of the formatted text area.
     *
     * @param width The width of the formatted text area.
     */
    @Override
    public void setWidth(float width) {
        if (fromOverflow) {
            throw new GeneratorException(MESSAGES[0]);
        }
        linesValid = false;
        this.width = width;
    }

    /**
     * Returns the text in the formatted text area.
     *
     * @return The text in the formatted text area.
     */
    public String getText() {
        // Overflow areas hold no text of their own and refuse the call.
        if (fromOverflow) {
            throw new GeneratorException(MESSAGES[2]);
        }
        return textString;
    }

    /**
     * Returns the width of the formatted text area.
     *
     * @return The width of the formatted text area.
     */
    @Override
    public float getWidth() {
        return width;
    }

    /**
     * Returns a formatted text area containing text that did not fit
     *          into the formatted text area.
     *
     * @return A formatted text area containing text that did not fit
     * into the formatted text area.
     */
    public FormattedTextArea getOverflowFormattedTextArea() {
        // The continuation takes this area's own position and height.
        return getOverflowFormattedTextArea(super.getX(), super.getY(),
            getHeight());
    }

    /**
     * Returns a formatted text area containing text that did not fit
     *          into the formatted text area.
     *
     * @param x The x-coordinate of the formatted text area.
     * @param y The y-coordinate of the formatted text area.
     *
     * @return A formatted text area containing text that did not fit
     * into the formatted text area.
     */
    public FormattedTextArea getOverflowFormattedTextArea(float x, float y) {
        return getOverflowFormattedTextArea(x, y, getHeight());
    }

    /**
     * Returns a formatted text area containing text that did not fit
     *          into the formatted text area.
     *
     * @param x The x-coordinate of the formatted text area.
     * @param y The y-coordinate of the formatted text area.
     * @param height The height of the formatted text area.
     *
     * @return A formatted text area containing text that did not fit
     * into the formatted text area, or null if all text fit.
     */
    public FormattedTextArea getOverflowFormattedTextArea(float x, float y,
        float height) {
        // Returns null when all lines fit. The tag and its order are copied so the continuation
        // joins the same structure.
        FormattedTextArea area = null;
        if (hasOverflowText()) {
            area = new FormattedTextArea(this, x, y, height);
            area.setTag(getTag());
            area.setTagOrder(getTagOrder());
        }
        return area;
    }

    /**
     * Determines if any of the text in the formatted text area
     *          was out of bounds of the area.
     *
     * @return Boolean indicating if any of the text in the formatted
     *          text area was out of bounds (<b>true</b>) of the area, or not (<b>false</b>).
     */
    public boolean hasOverflowText() {
        // Example: a 10-line layout with startLine 0 and lineCount 6 leaves 4 unseen lines, so the
        // result is true.
        refreshLines();
        return (startLine + lineCount < lines.size());
    }

    // Rebuilds the line layout when the text, width or style has changed.
    private void refreshLines() {
        if ((!linesValid || !cachedStyle
            .equals(style))) {
            cachedStyle = new FormattedTextAreaStyle(style);
            lines = new FormattedTextParser(this, this, chars, 0);
            startLine = 0;
            yOffset = 0;
            lineCount = lines.getLineCount(getHeight(), 0);
            requiredHeight = lines.getRequiredHeight(0);
            linesValid = true;
        }
    }

    protected FormattedTextParser getLines() {
        return lines;
    }

    protected int getLineCount() {
        return lineCount;
    }

    /**
     * Picks the latest line at which the shown lines may be split. It checks the second-to-last
     * shown line for a paragraph end or allowed orphans, then up to two earlier lines for a
     * paragraph end. Example with startLine 0 and lineCount 5: it tries 3, then 2 and 1, and
     * otherwise returns 2. One shown line or fewer returns startLine.
     */
    protected int getMaxSplitPointLine() {
        if (lineCount <= 1) {
            return startLine;
        }
        int maxIndex = startLine + lineCount - 2;

        if (lines.getLine(maxIndex).getEndParagraph()
            || lines.getLine(maxIndex)
            .getStyle().paragraph
            .allowOrphanLines) {
            return maxIndex + startLine;
        }
        maxIndex--;
        if (lines.getLine(maxIndex).getEndParagraph()) {
            return maxIndex + startLine;
        }
        maxIndex--;
        if (lines.getLine(maxIndex).getEndParagraph()) {
            return maxIndex + startLine;
        }
        return maxIndex + 1;
    }

    /**
     * Picks the earliest allowed split line. It returns startLine when orphans are allowed, the
     * first line ends a paragraph, or only one line shows. Otherwise it keeps the first lines
     * together up to a paragraph end: two lines or an end on the second line gives startLine + 1,
     * three lines or an end on the third gives startLine + 2, and anything longer gives startLine
     * + 1.
     */
    protected int getMinSplitPointLine() {
        if (lines.getLine(startLine)
            .getStyle().paragraph
            .allowOrphanLines
            || lines.getLine(startLine)
            .getEndParagraph()
            || lineCount <= 1) {
            return startLine;
        }
        if (lineCount == 2
            || lines.getLine(startLine + 1)
            .getEndParagraph()) {
            return startLine + 1;
        }
        if (lineCount == 3
            || lines.getLine(startLine + 2)
            .getEndParagraph()) {
            return startLine + 2;
        }
        return startLine + 1;
    }

    /**
     * f is a page y. The height from the area top to f gives the number of lines that fit, with no
     * minimum applied. Example: startLine 4 and 3 fitting lines give 6.
     */
    protected int getSplitPointLine(float f) {
        return startLine + lines.getLineCountNoMin(f - getY(),
            startLine) - 1;
    }

    protected int getStartLineIndex() {
        return startLine;
    }

    public float getFirstLineOffset() {
        return TextLine.leadingOf(lines.getLine(0));
    }
}
