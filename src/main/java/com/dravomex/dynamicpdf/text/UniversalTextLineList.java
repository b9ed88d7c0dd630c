/*
 * Breaks text into lines using the font's glyph widths, measured in thousandths of the font size.
 * calculateLines alternates processWhitespace and processWord from pos until a stop rule for the
 * chosen mode is met. Whitespace adds pending trailing spaces or ends a paragraph on CR or LF. A
 * word either joins the current line or moves to a new one, and is split when it alone is too
 * wide. Lines are emitted by pushLine (soft wrap), startNewParagraphLine (hard return) and
 * finishParagraph (last line), all sharing the current-line fields; the overflow methods then
 * build the text left after the visible lines.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;

public class UniversalTextLineList extends TextLineList
{
    private static boolean defaultJustify = true;
    /**
     * Index of the next char to read; it passes getEnd() (the last index, inclusive) once the text
     * is used up.
     */
    private int pos = 0;
    /**
     * Full line width in thousandths of the font size; initializeLines computes it.
     */
    private int maxLineWidth;
    /**
     * Width available to the current line: maxLineWidth, less the indent on the first line of a
     * paragraph.
     */
    private int lineWidthLimit;
    private int lineCharCount = 0;
    /**
     * Spaces read since the last word, kept pending until a word commits them or the line ends.
     */
    private int trailingSpaceCount = 0;
    private int trailingSpaceWidth = 0;
    /**
     * Glyph count and width of the word being scanned, not yet placed on a line.
     */
    private int wordGlyphCount = 0;
    private int wordWidth = 0;
    private int indentWidth;
    private int lineStart = 0;
    private int spaceWidth;
    private int ideographicSpaceWidth;
    /**
     * Despite its name, the number of chars already placed on the current line.
     */
    private int xOffset = 0;
    /**
     * Despite its name, the width already placed on the current line, in the same units as
     * maxLineWidth.
     */
    private int yOffset;
    /**
     * Vertical position of the current line, advanced by the leading (plus paragraph spacing after
     * a hard return).
     */
    private float lineY;
    private boolean newParagraph;
    /**
     * Set once the final line has been emitted, so finishParagraph adds it only once.
     */
    private boolean finished;

    private UniversalTextLineList( int startChar, float width, float height, boolean newParagraph, TextLineList source)
    {
        super(startChar, width, height, newParagraph, source);
    }

    UniversalTextLineList( TextLineList source)
    {
        super(source);
    }

    public UniversalTextLineList( char[] chars, int start, int len, float width, float height, Font font, float fontSize)
    {
        super(chars, start, len, width, height, font, fontSize, defaultJustify);
    }

    public UniversalTextLineList( char[] chars,
                                  int start,
                                  int len,
                                  float width,
                                  float height,
                                  Font font,
                                  float fontSize,
                                  float fontWidth)
    {
        super(chars, start, len, width, height, font, fontSize, defaultJustify, fontWidth);
    }

    /**
     * Chars that bind to the char after them: a CJK char right after one of these does not end a
     * word.
     */
    private boolean isOpeningPunctuation( char ch)
    {
        boolean result = false;

        switch(ch)
        {
            case '(':
            case '{':
            case '[':
            case '$':
            case '\u00A3':
            case '\u00A5':
            case '\u2018':
            case '\u201C':
            case '\u201B':
            case '\u201F':
            case '\u20AC':
            case '\u2116':
            case '\uFF04':
            case '\u3008':
            case '\uFFE1':
            case '\uFFE5':
            case '\uFFE6':
            case '\uFF62':
            case '\uFF5F':
            case '\u301D':
            case '\u301A':
            case '\u3018':
            case '\u3016':
            case '\u3014':
            case '\u3010':
            case '\u300E':
            case '\u300C':
            case '\uFF1C':
            case '\u300A':
            case '\uFF08':
            case '\uFF3B':
                result=true;
        }
        return result;
    }

    /**
     * Chars after which a line may break; a CJK char followed by one of these keeps it on the same
     * line.
     */
    private boolean isClosingPunctuation( char ch)
    {
        boolean result = false;

        switch(ch)
        {
            case '\u00B0':
            case '\u2026':
            case '\u3001':
            case '\u3002':
            case '\u30FB':
            case '\uFF0E':
            case '\uFF0C':
            case '\uFF1F':
            case '\uFF01':
            case '!':
            case '%':
            case ',':
            case '.':
            case ':':
            case ';':
            case '?':
            case '\u00A2':
            case '\uFF05':
            case '\uFF61':
            case '\uFFE0':
            case '\uFF60':
            case '\uFF63':
            case '\uFF65':
            case '\u2030':
            case '\u2031':
            case '-':
            case '\u2014':
            case '\uFF0D':
            case '\uFF64':
            case '\u2033':
            case '\u2019':
            case '\u201A':
            case '\u201D':
            case '\u2032':
            case '\u201E':
            case '\u3015':
            case '\u3017':
            case '\u3019':
            case '\u301B':
            case '\u301E':
            case '\u301F':
            case '\u3009':
            case '\u300B':
            case '\u300F':
            case '\u300D':
            case '\uFF1E':
            case '\u3011':
            case '\u2024':
            case '\u2025':
            case '\uFF5D':
            case '\uFF3D':
            case '\uFF09':
            case ')':
            case ']':
            case '}':
                result=true;
        }

        return result;
    }

    /**
     * True for U+2E80 to U+D7AF and U+F900 to U+FAFF, the ranges where each char may form its own
     * breakable unit.
     */
    private boolean isCjk(char ch)
    {
        boolean result = false;

        if(ch >= 0x2e80)
        {
            if(ch <= 0xd7af)
                result = true;
            else if(ch >= 0xf900 && ch <= 0xfaff)
                result = true;
        }

        return result;
    }

    /**
     * Commits the pending word and spaces, then emits the last line once; if the text produced no
     * lines, an empty line is added so there is a line to flag as the hard return.
     */
    private void finishParagraph()
    {
        xOffset += wordGlyphCount + trailingSpaceCount;
        yOffset += wordWidth + trailingSpaceWidth;
        trailingSpaceCount = 0;
        trailingSpaceWidth = 0;

        if(!finished)
        {
            pushLine();

            if(super.getLineCount() == 0)
                super.add(new TextLine(0, 0, 0, 0.0F, 0, true, false, false));

            super.getTextLine(super.getLineCount() - 1).setHardReturn(true);
            finished = true;
        }
    }

    /**
     * Reads a run of chars at or below space, plus the ideographic space, from pos; spaces and
     * tabs add pending width, CR and LF end the line as a paragraph break, and other control chars
     * are skipped with no width.
     */
    private void processWhitespace()
    {
        boolean afterReturn = false;
        Resource[] resources = Encoder.getResources();
        char currentChar = getTextArray()[pos++];

        while(currentChar <= ' ' || currentChar == '\u3000')
        {
            switch(currentChar)
            {
                case ' ':
                case '\t':
                    lineCharCount++;
                    trailingSpaceCount++;
                    trailingSpaceWidth += spaceWidth;
                    afterReturn = false;
                    break;
                case '\r':
                    startNewParagraphLine();
                    afterReturn = true;
                    break;
                // The ideographic space uses the font's own width for that char, not the normal
                // space width.
                case '\u3000':
                    lineCharCount++;
                    trailingSpaceCount++;
                    trailingSpaceWidth += ideographicSpaceWidth;
                    afterReturn = false;
                    break;
                case '\n':
                    // a line feed right after a carriage return only moves the line start past itself
                    if(afterReturn)
                        ++lineStart;
                    else
                        startNewParagraphLine();
                    break;
                default:
                    afterReturn = false;
                    break;
            }

            if(pos == super.getEnd())
            {
                ++pos;
                if(resources != null)
                    break;
            }

            // Past the end, it returns without stepping back, so pos stays beyond getEnd() and
            // callers treat the text as used up.
            if(pos > super.getEnd())
                return;

            currentChar = getTextArray()[pos++];

            if(resources == null)
                return;
        }

        // Steps back so pos points at the char that ended the run, which processWord reads next.
        --pos;
    }

    /**
     * Hard return: unlike pushLine, the emitted count keeps trailing spaces, and the next line
     * starts at pos, just after the return char, with the indent and paragraph spacing applied.
     */
    private void startNewParagraphLine()
    {
        xOffset += wordGlyphCount + trailingSpaceCount;
        yOffset += wordWidth + trailingSpaceWidth;
        super.add(new TextLine(lineStart, xOffset, yOffset, lineY, lineCharCount, newParagraph, true, false));
        lineStart = pos;
        lineCharCount = 0;
        trailingSpaceCount = 0;
        trailingSpaceWidth = 0;
        xOffset = 0;
        yOffset = 0;
        lineWidthLimit = maxLineWidth - indentWidth;
        lineY += getLeading() + getParagraphSpacing();
        newParagraph = true;
    }

    /**
     * Soft wrap: the emitted line excludes trailing spaces, and the next line starts at the first
     * char of the word being scanned (pos - wordGlyphCount), so that word moves down whole.
     */
    private void pushLine()
    {
        super.add(new TextLine(lineStart, xOffset, yOffset, lineY, lineCharCount - trailingSpaceCount, newParagraph, false, false));
        lineStart = pos - wordGlyphCount;
        lineCharCount = 0;
        trailingSpaceCount = 0;
        trailingSpaceWidth = 0;
        xOffset = 0;
        yOffset = 0;
        lineWidthLimit = maxLineWidth;
        lineY += getLeading();
        newParagraph = false;
    }

    private void processWord()
    {
        int glyphWidth;
        Resource[] resources = Encoder.getResources();

        if(pos <= super.getEnd())
        {
            char currentChar = getTextArray()[pos];

            do
            {
                if(currentChar <= ' ' || currentChar == '\u3000')
                    break;

                glyphWidth = getFont().getGlyphWidth(currentChar);

                // Splits a word too wide for the line. With limit 1000 and glyphs 300 wide, glyphs
                // 1–3 reach 900 and the 4th would make 1200, so those three are placed and
                // scanning goes on from the 4th.
                if(wordGlyphCount != 0 && wordWidth + glyphWidth > lineWidthLimit)
                {
                    if(xOffset != 0)
                        pushLine();

                    xOffset = wordGlyphCount;
                    yOffset = wordWidth;
                    wordGlyphCount = 0;
                    wordWidth = 0;
                }
                pos++;
                wordGlyphCount++;
                wordWidth += glyphWidth;

                // CJK characters may break after themselves unless punctuation binds them to a neighbour
                if((pos > super.getEnd()) || isClosingPunctuation(currentChar)
                                         || (isCjk(currentChar) && ((pos == 1 && !isClosingPunctuation(super.getTextArray()[pos]))
                                                                   || (pos > 1 && !isOpeningPunctuation(super.getTextArray()[pos - 2])
                                                                              && !isClosingPunctuation(super.getTextArray()[pos ])))))
                    break;

                currentChar = getTextArray()[pos];

                if(resources == null)
                    break;
            }
            while(true);

            // Continuing that example, glyphs 4–5 give 600, and 600 + 900 exceeds 1000, so the
            // line of three chars is pushed and the new line starts with the two-char remainder.
            if(wordWidth + trailingSpaceWidth + yOffset <= lineWidthLimit)
            {
                xOffset += wordGlyphCount + trailingSpaceCount;
                yOffset += wordWidth + trailingSpaceWidth;
            }
            else
            {
                // On an empty line the word stays even if it is too wide, since moving it would
                // not help.
                if(xOffset > 0)
                    pushLine();

                xOffset = wordGlyphCount;
                yOffset = wordWidth;
            }

            trailingSpaceCount = 0;
            wordGlyphCount = 0;
            wordWidth = 0;
            trailingSpaceWidth = 0;
        }
    }

    @Override
    protected boolean calculateLines(Alignment newLineControl)
    {
        Resource[] resources = Encoder.getResources();
        int stopLineCount;

        // VALUE_0 adds at least one line, VALUE_1 fills lines until lineY passes the height less
        // one leading, and VALUE_2 reads all the text; only VALUE_2 always calls finishParagraph.
        switch(newLineControl.getValue())
        {
            case Alignment.VALUE_0 :
                // The check runs only between whitespace and word steps, and one long word can
                // push several lines, so more than one line may be added.
                stopLineCount = super.getLineCount() + 1;
                do
                {
                    if(pos > super.getEnd() || super.getLineCount() >= stopLineCount)
                        break;
                    processWhitespace();
                    processWord();

                    if(resources == null)
                        break;
                }
                while(true);

                if(pos > super.getEnd())
                    finishParagraph();
                break;
            case Alignment.VALUE_1 :
                float maxY = getHeight() - getLeading();
                do
                {
                    if(pos > super.getEnd())
                        break;

                    // The line-count test lets at least one line through even when the height is
                    // smaller than one leading.
                    if(lineY > maxY && super.getLineCount() != 0)
                        break;

                    processWhitespace();
                    processWord();

                    if(resources == null)
                        break;
                }
                while(true);

                if(pos > super.getEnd())
                    finishParagraph();
                break;
            case Alignment.VALUE_2 :
                do
                {
                    if(pos > super.getEnd())
                        break;
                    processWhitespace();
                    processWord();

                    if(resources == null)
                        break;
                }
                while(true);
                finishParagraph();
                break;
        }
        return finished;
    }

    @Override
    public TextLineList getOverflow(float width, float height)
    {
        super.setLines(false);
        // If every line is visible, the overflow is the unfinished line from lineStart, or null
        // once all text is read; otherwise it starts at the first hidden line and keeps that
        // line's paragraph flag.
        return  super.getLineCount() == super.getVisibleLineCount() ?
                ( pos > super.getEnd() ? null : new UniversalTextLineList(lineStart, width, height, newParagraph, this) ) :
                ( new UniversalTextLineList(super.getTextLine(super.getVisibleLineCount()).getStart(), width, height, super.getTextLine(super.getVisibleLineCount()).getNewParagraph(), this));
    }

    @Override
    public String getOverflowText()
    {
        super.setLines(false);

        // Same split as getOverflow: an empty string when all lines are visible and the last line
        // is done, otherwise the text from the first unshown char up to getEnd() inclusive.
        return super.getLineCount() == super.getVisibleLineCount() ?
              (finished ? new String() : new String(super.getTextArray(), lineStart, super.getEnd() - lineStart + 1)) :
               new String(super.getTextArray(), super.getTextLine(super.getVisibleLineCount()).getStart(), super.getEnd() - super.getTextLine(super.getVisibleLineCount()).getStart() + 1);
    }

    @Override
    public boolean hasOverflow()
    {
        super.setLines(false);
        // Overflow means hidden lines or text not yet read.
        return (super.getLineCount() != super.getVisibleLineCount() || pos <= super.getEnd());
    }

    @Override
    protected void initializeLines( boolean newParagraph)
    {
        this.newParagraph = newParagraph;
        lineStart = super.getStart();
        Resource[] resources = Encoder.getResources();
        pos = super.getStart();
        // Converts points into glyph-width units: width 200 at font size 10 gives a multiplier of
        // 100 and a maxLineWidth of 20000.
        float multiplier = 1000 / getFontSize();
        maxLineWidth = (int)(super.getWidth() * multiplier);
        indentWidth = (int)(getParagraphIndent() * multiplier);
        spaceWidth = getFont().getGlyphWidth(' ');
        ideographicSpaceWidth = getFont().getGlyphWidth('\u3000');
        yOffset = 0;
        lineY = 0;
        
        // Only a list that starts a new paragraph indents its first line.
        if(newParagraph)
        {
            lineWidthLimit = maxLineWidth - indentWidth;

            if ( resources == null )
                lineWidthLimit = maxLineWidth;
        }
        else
            lineWidthLimit = maxLineWidth;
          finished = false;
          lineCharCount = 0;
          trailingSpaceCount = 0;
          trailingSpaceWidth = 0;
          wordGlyphCount = 0;
          wordWidth = 0;
          xOffset = 0;
    }
}
