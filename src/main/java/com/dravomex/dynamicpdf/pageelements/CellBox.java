package com.dravomex.dynamicpdf.pageelements;

/**
 * One piece of a split text cell: the lines from startLine, lineCount of them, which begin
 * yOffset below the top of the cell's whole text.
 */
class CellBox
{
    private int startLine;
    private int lineCount;
    private float yOffset;

    CellBox(int startLine, int lineCount, float yOffset)
    {
        this.startLine = startLine;
        this.lineCount = lineCount;
        this.yOffset = yOffset;
    }

    int getStartLine()
    {
        return this.startLine;
    }

    int getLineCount()
    {
        return this.lineCount;
    }

    void setLineCount(int lineCount)
    {
        this.lineCount = lineCount;
    }

    float getYOffset()
    {
        return this.yOffset;
    }
}
