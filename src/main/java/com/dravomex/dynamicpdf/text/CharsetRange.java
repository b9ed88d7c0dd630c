package com.dravomex.dynamicpdf.text;

/**
 * A range of a CFF charset of format 1 or 2: its first string id and the
 * number of ids that follow it.
 */
class CharsetRange
{
    private int first;
    private int remaining;

    CharsetRange( int first, int remaining )
    {
        this.first = first;
        this.remaining = remaining;
    }

    int getFirst()
    {
        return first;
    }

    int getRemaining()
    {
        return remaining;
    }
}
