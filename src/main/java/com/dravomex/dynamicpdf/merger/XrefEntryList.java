/*
 * Collects CompressedObjectHolder entries and then gives each one an end position taken from the
 * sorted offsets. add appends holders to a growing array. assignOffsets sorts them once by offset,
 * then walks them from highest to lowest alongside a caller-supplied offsets array. So the list
 * must be complete before assignOffsets runs.
 */
package com.dravomex.dynamicpdf.merger;

class XrefEntryList
{
    /**
     * Only the first size slots hold entries.
     */
    private CompressedObjectHolder[] items;
    private int size = 0;
    /**
     * Length used the next time the array grows; it starts at 8 and only setCapacity can raise it.
     */
    private int capacity = 8;

    XrefEntryList()
    {
        items = new CompressedObjectHolder[capacity];
    }

    /**
     * Recursive quicksort of the inclusive range i..j, ascending by getOffset, using the middle
     * element's offset as the pivot; a range of one or zero elements returns at once.
     */
    private void sortRange(CompressedObjectHolder[] objectHolder, int i, int j)
    {
        //uses a quick sort algorithm

        boolean ms = PdfObject.isMultiStep();

        if (j > i)
        {
            int mid = objectHolder[(i + j) / 2].getOffset();
            int z1 = i;
            int z2 = j;
            while (z1 <= z2)
            {
                while (((objectHolder[z1].getOffset()) < (mid)) && (z1 < j))
                {
                    z1++;
                    if (!ms) break;
                }
                while (((objectHolder[z2].getOffset()) > (mid)) && (z2 > i))
                {
                    z2--;
                    if (!ms) break;
                }
                if (z1 <= z2)
                {
                    CompressedObjectHolder temp = objectHolder[z1];
                    objectHolder[z1++] = objectHolder[z2];
                    objectHolder[z2--] = temp;
                    if (!ms) break;
                }
            }
            if (i < z2)
                sortRange(objectHolder, i, z2);
            if (z1 < j)
                sortRange(objectHolder, z1, j);
        }
    }

    /**
     * A value smaller than or equal to the current capacity is ignored.
     */
    void setCapacity(final int capacity)
    {
        if (capacity > this.capacity)
            this.capacity = capacity;
    }

    /**
     * Null holders are dropped, so size counts only real entries.
     */
    void add(CompressedObjectHolder o)
    {
        if (o != null)
        {
            if (size == items.length)
            {
                CompressedObjectHolder[] temp = new CompressedObjectHolder[capacity];
                System.arraycopy(items, 0, temp, 0, items.length);
                items = temp;
            }

            items[size++] = o;
        }
    }

    void assignOffsets(int[] offsets, int xrefOffset)
    {
        // With an empty list the call is sortRange(items, 0, -1), which does nothing.
        sortRange(items, 0, size - 1);  //just need to sort once

        boolean os = PdfObject.isSingleStep();

        int arrayPos = offsets.length - 1;
        int currentOffset = offsets[arrayPos];
        // objLength bounds the holder being processed; xrefOffset is the bound for the highest
        // one.
        int objLength = xrefOffset;

        for (int i = size - 1; i >= 0; i--)
        {
            int newOffset, newObjLength;

            //the object does not lie before the current entry: it ends where the following object starts
            if (items[i].getOffset() > currentOffset || currentOffset > objLength || arrayPos < 0)
            {
                newOffset = currentOffset;
                newObjLength = objLength;
            }
            else
            {
                // An offsets entry lies between this holder and the one above it, so that entry
                // becomes this holder's end, and the next lower entry becomes the new candidate.
                newObjLength = currentOffset;
                newOffset = --arrayPos >= 0 ? offsets[arrayPos] : currentOffset;    //get the next xref entry (if not at the end)
            }

            // The value stored is an end position, not a difference. Example: holders at 100 and
            // 300, offsets [200], xrefOffset 500. The holder at 300 gets 500, and the holder at
            // 100 gets 200.
            items[i].setStreamLength(newObjLength);
            // This holder's start bounds the next lower holder.
            objLength = items[i].getOffset();       //save this one to be used when doing the next one
            if (os) break;
            currentOffset = newOffset;
        }
    }
}
