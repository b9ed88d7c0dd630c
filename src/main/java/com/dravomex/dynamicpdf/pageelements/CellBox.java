package com.dravomex.dynamicpdf.pageelements;

/**
 * One piece of a split text cell: the lines from startLine, and how far below the top of the
 * cell's whole text the text that is left after the piece begins.
 */
class CellBox
{
    private int startLine;
    private float yOffset;

    CellBox(int startLine, float yOffset)
    {
        this.startLine = startLine;
        this.yOffset = yOffset;
    }

    int getStartLine()
    {
        return this.startLine;
    }

    float getYOffset()
    {
        return this.yOffset;
    }
}
