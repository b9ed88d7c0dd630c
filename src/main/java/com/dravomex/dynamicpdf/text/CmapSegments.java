/*
 * Splits a block of glyph data into per-glyph records and writes that block back out, either whole
 * or only the glyphs in use. The constructor takes a start offset per glyph index, gives indices
 * with equal offsets one shared record, and sets each record's end to the start of the next
 * distinct record. It also keeps a stack of indices whose records are composite. markUsed uses
 * that stack to spread usage from composite glyphs to their parts; writeTo then reads the used
 * flags and offsets from the writer to copy only those glyphs.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.SeekableInput;

import java.util.Hashtable;

class CmapSegments extends CmapReader 
{
    /**
     * Number of valid entries at the front of indexStack.
     */
    private int stackSize = 0;
    /**
     * Start offset into getData() for a glyph index; equal neighbouring values mean the earlier
     * glyph has no bytes.
     */
    private int[] codePoints;
    private char[] chars;
    /**
     * Record per glyph index; indices that share an offset point at the same record object.
     */
    private CompositeGlyph[] glyphs;
    /**
     * Indices whose records are composite; starts at half the glyph count and is grown by
     * pushIndex.
     */
    private char[] indexStack;


    CmapSegments( int[] codePoints, char[] chars, SeekableInput input, byte[] inputBuffer, int start)
    {
    	super(input, inputBuffer, start);
        this.codePoints = codePoints;
        this.chars = chars;
        this.glyphs = new CompositeGlyph[codePoints.length];

        this.indexStack = new char[codePoints.length / 2];

        Resource[] resources = FontProgram.getResources();
        // Maps an offset to the first record made for it, so a repeated offset reuses that record
        // instead of making a new one.
        Hashtable codeToGlyph = new Hashtable(codePoints.length);
        // Distinct records in the order they were made; only the first count slots are filled.
        CompositeGlyph[] glyphArray = new CompositeGlyph[codePoints.length];
        CompositeGlyph glyph; 
        int count = 0;
        int i=0;

        do
        {
            // Stops at the first offset at or past the end of the data, so later indices keep null
            // records.
            if(i >= codePoints.length || codePoints[i] >= getData().length)
                break;

            if(codeToGlyph.containsKey(new Integer(codePoints[i])))
            {
                glyph = (CompositeGlyph)(codeToGlyph.get(new Integer(codePoints[i])));
                glyphs[i] = glyph;
            }
            else
            {
                glyph = new CompositeGlyph(this, (char)i, codePoints[i]);
                glyphs[i] = glyph;
                codeToGlyph.put(new Integer(codePoints[i]), glyph);
                glyphArray[count++] = glyph;
            }

            if(glyphs[i].isComposite())
                pushIndex((char)i);
            ++i;

            if(resources == null)
                break;
        }
        while(true);

        // A record ends where the next distinct record starts: offsets 0, 12, 12, 40 over 60 bytes
        // give records 0–12, 12–40 and 40–60, with indices 1 and 2 sharing the middle one.
        for(i=0; i<count - 1; i++)
        {
            glyph = glyphArray[i];
            glyph.setRelativeOffset(glyphArray[i+1].getOffset());
            if(resources == null)
                break;
        }

        // The last distinct record runs to the end of the data.
        glyph = glyphArray[count - 1];
        glyph.setRelativeOffset(getData().length);
    }

    private void pushIndex(char i)
    {
        // When full, the array doubles (4 slots become 8) and the old entries are copied to its
        // front.
        if(stackSize >= indexStack.length)
        {
            char[] cArray = new char[indexStack.length * 2];
            System.arraycopy(indexStack, 0, cArray, 0, indexStack.length);
            indexStack = cArray;
        }
        indexStack[stackSize] = i;
        stackSize++;
    }


    void writeTo(FontStreamWriter writer, boolean isMultiPass)
    {
        Resource[] resources = FontProgram.getResources();

        if(isMultiPass)
        {
            // Glyph 0 is marked used so it is written even if no text refers to it.
            writer.getUsedGlyphs()[0] = true;
            // Padding comes before startPosition is taken, so the glyph locations below are
            // measured from the padded start.
            writer.pad();
            int startPosition = writer.getSize();

            Hashtable glyphToLocation = new Hashtable();
            int i=0;
            CompositeGlyph glyph;
            do
            {
                if(i >= writer.getUsedGlyphs().length)
                    break;

                // A glyph whose offset equals the next one has no bytes, so it gets no data and no
                // location here.
                if(writer.getUsedGlyphs()[i] && codePoints[i] != codePoints[i+1])
                {
                    glyph = glyphs[i];
                    // A record shared by several indices is copied once; the later indices get the
                    // location already written.
                    if(glyphToLocation.containsKey(glyph))
                    {
                        writer.getOffsets()[i] = ((Integer)(glyphToLocation.get(glyph))).intValue();
                    }
                    else
                    {
                        // Locations are relative to the start of the glyph data, not to the start
                        // of the stream.
                        int n = writer.getSize() - startPosition;
                        writer.getOffsets()[i] = n;
                        glyphToLocation.put(glyph, new Integer(n));
                        writer.appendRange(getData(), glyph.getOffset(), glyph.getRelativeOffset());
                    }
                }
                ++i;

                if(resources == null)
                    break;
            }
            while(true);

            // setMode stores the total glyph data size, which getMode returns below.
            int glyphSize = writer.getSize() - startPosition;
            writer.setMode(glyphSize);

            // the last location marks the end of the glyph data
            if(writer.getOffsets()[writer.getOffsets().length - 1] < 0)
                writer.getOffsets()[writer.getOffsets().length - 1] = writer.getMode();

            // Records the table entry with the position and size of the data written above.
            writer.writeEntry(7, startPosition, writer.getMode());

            // The multi-pass path ends here; the lines below copy the whole block unchanged in the
            // single-pass case.
            if(resources != null)
                return;
        }
        writer.pad();
        writer.writeEntryOffset(7, getData().length);
        writer.append(getData());
    }

    void markUsed(boolean[] usedGlyphs)
    {
        Resource[] resources = FontProgram.getResources();
        int i=0;
        do
        {
            if(i >= stackSize)
                break;

            // A composite passes usage on to its parts only if its own code is already marked
            // used.
            if(usedGlyphs[glyphs[indexStack[i]].getCharCode()])
                glyphs[indexStack[i]].markUsed(usedGlyphs);
            ++i;

            if(resources == null)
                break;
        }
        while(true);
    }

    CompositeGlyph[] getGlyphs()
    {
        return glyphs;
    }
}
