package com.dravomex.dynamicpdf.text;

/**
 * One line of a TextLineList: where it starts in the text, how many chars it
 * takes, how wide it is and where it stands.
 */
class TextLine
{
    private int start;
    private int length;
    private int width;
    private float yOffset;
    private int spaceCount;
    private boolean newParagraph;
    private boolean hardReturn;
    private boolean endParagraph;

    /**
     * @param start the index of the line's first char in the text.
     * @param length the number of chars in the line.
     * @param width the width of the line in thousandths of the font size.
     * @param yOffset the offset of the line from the top of the list.
     * @param spaceCount the number of spaces inside the line.
     * @param newParagraph whether the line starts a paragraph.
     * @param hardReturn whether the line ends with a line break of the text.
     * @param endParagraph whether the line ends a paragraph.
     */
    TextLine( int start, int length, int width, float yOffset, int spaceCount, boolean newParagraph,
              boolean hardReturn, boolean endParagraph )
    {
        this.start = start;
        this.length = length;
        this.width = width;
        this.yOffset = yOffset;
        this.spaceCount = spaceCount;
        this.newParagraph = newParagraph;
        this.hardReturn = hardReturn;
        this.endParagraph = endParagraph;
    }

    int getStart()
    {
        return start;
    }

    int getLength()
    {
        return length;
    }

    /**
     * Returns the width of the line at the given font size.
     */
    float getWidth( float fontSize )
    {
        return width * fontSize / 1000F;
    }

    float getYOffset()
    {
        return yOffset;
    }

    int getSpaceCount()
    {
        return spaceCount;
    }

    boolean getNewParagraph()
    {
        return newParagraph;
    }

    boolean getHardReturn()
    {
        return hardReturn;
    }

    void setHardReturn( boolean hardReturn )
    {
        this.hardReturn = hardReturn;
    }
}
