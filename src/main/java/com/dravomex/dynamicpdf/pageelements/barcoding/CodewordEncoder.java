package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.ContentStream;

/**
 * The base of the Data Matrix encoders (ISO/IEC 16022): writes the latches between the encodation
 * schemes, packs C40/Text/X12 values three to two codewords, and keeps the finished segments of a
 * symbol whose data capacity is counted from the given offset.
 */
abstract class CodewordEncoder
{
    private int offset;
    private DataMatrixEncodingType mode;
    private boolean fixedSize;
    private boolean square;
    private boolean latchAllowed;
    private ContentStream segments = new ContentStream();

    CodewordEncoder(int offset, DataMatrixEncodingType mode, boolean fixedSize, boolean square,
            boolean latchAllowed)
    {
        this.offset = offset;
        this.mode = mode;
        this.fixedSize = fixedSize;
        this.square = square;
        this.latchAllowed = latchAllowed;
    }

    DataMatrixEncodingType getMode()
    {
        return mode;
    }

    boolean isLatchAllowed()
    {
        return latchAllowed;
    }

    // Data codewords left: those of the largest square (144 x 144) or rectangular (16 x 48) symbol
    // after the offset; a fixed size symbol keeps two of them for the latch and unlatch around a run
    int getCapacity()
    {
        int capacity = (square ? 1558 : 49) - offset;
        return fixedSize ? capacity - 2 : capacity;
    }

    boolean fits(int size, int capacity)
    {
        return size <= capacity;
    }

    // Codewords taken by C40/Text/X12 values: three values to two codewords
    int encodedLength(int values)
    {
        return (values + 2) / 3 * 2;
    }

    // Segments written before the current one wait to be joined by finish
    boolean isCompact()
    {
        return segments.size() > 0;
    }

    void writeLatch(DataMatrixEncodingType type, ContentStream segment)
    {
        switch (type.getValue())
        {
            case DataMatrixEncodingType.VAR_C40:
                segment.add((byte)230);
                break;
            case DataMatrixEncodingType.VAR_BASE256:
                segment.add((byte)231);
                break;
            case DataMatrixEncodingType.VAR_ANSIX12:
                segment.add((byte)238);
                break;
            case DataMatrixEncodingType.VAR_TEXT:
                segment.add((byte)239);
                break;
            case DataMatrixEncodingType.VAR_EDIFACT:
                segment.add((byte)240);
                break;
            default:
                break;
        }
        mode = type;
    }

    // Returns from C40/Text/X12 to ASCII encodation
    void writeUnlatch(DataMatrixEncodingType type, ContentStream segment)
    {
        switch (type.getValue())
        {
            case DataMatrixEncodingType.VAR_C40:
            case DataMatrixEncodingType.VAR_TEXT:
            case DataMatrixEncodingType.VAR_ANSIX12:
                segment.add((byte)254);
                mode = DataMatrixEncodingType.ASCII;
                break;
            default:
                break;
        }
    }

    // Packs the values three at a time into 1600 * v1 + 40 * v2 + v3 + 1, written high byte first;
    // a last incomplete triple is filled with Shift 1 values
    void writeBytes(ContentStream values, ContentStream segment)
    {
        byte[] v = values.getBytes();
        for (int i = 0; i < values.size(); i += 3)
        {
            int v1 = v[i] & 0xFF;
            int v2 = i + 1 < values.size() ? v[i + 1] & 0xFF : 0;
            int v3 = i + 2 < values.size() ? v[i + 2] & 0xFF : 0;
            int packed = 1600 * v1 + 40 * v2 + v3 + 1;
            segment.add((byte)(packed >> 8));
            segment.add((byte)packed);
        }
    }

    // Keeps the finished segment and starts a new one
    ContentStream newSegment(ContentStream segment)
    {
        byte[] b = segment.getBytes();
        for (int i = 0; i < segment.size(); i++)
        {
            segments.add(b[i]);
        }
        return new ContentStream();
    }

    // Joins the kept segments and the last one
    ContentStream finish(ContentStream segment)
    {
        ContentStream result = newSegment(segment);
        byte[] b = segments.getBytes();
        for (int i = 0; i < segments.size(); i++)
        {
            result.add(b[i]);
        }
        segments = new ContentStream();
        return result;
    }

    // Writes the values gathered so far, then at "~1" an FNC1 (232), or at "~2" a structured append
    // (233) with the three bytes given as hexadecimal pairs in text[from, to)
    void encodeMacro(ContentStream fitting, ContentStream pending, byte[] text, int from, int to,
            boolean fnc1, ContentStream segment, DataMatrixEncodingType type)
    {
        ContentStream values = pending.size() > 0 ? pending : fitting;
        if (values.size() > 0)
        {
            if (mode != type)
            {
                writeLatch(type, segment);
            }
            writeBytes(values, segment);
        }
        writeUnlatch(mode, segment);
        if (fnc1)
        {
            segment.add((byte)232);
            return;
        }
        segment.add((byte)233);
        for (int i = from; i + 1 < to && i + 1 < text.length; i += 2)
        {
            segment.add((byte)Integer.parseInt(new String(text, i, 2), 16));
        }
    }
}
