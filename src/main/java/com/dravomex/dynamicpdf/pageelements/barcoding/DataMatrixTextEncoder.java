package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.ContentStream;

class DataMatrixTextEncoder extends CodewordEncoder
{
    private static String shift2Set;
    private static String basicSet;
    private static String shift3Set;

    static
    {
        String encStr = "";
        String[] strings = new String[3];
        int length = encStr.length();
        int idx = -1;
        char len = '\u001b';
        int pos = 0;

        // Each entry is preceded by its length
        while (idx + len < length)
        {
            int start = idx + 1;
            strings[pos++] = xorDecode(178, toCharArray(encStr.substring(start, start + len)));
            idx = len + start;
            if (idx >= length)
            {
                break;
            }
            len = encStr.charAt(idx);
        }

        shift2Set = strings[0];
        basicSet = strings[1];
        shift3Set = strings[2];
    }

    DataMatrixTextEncoder(int offset, boolean isSquare, boolean isFixedSize,
            DataMatrixEncodingType mode, boolean latchAllowed)
    {
        super(offset, mode, isFixedSize, isSquare, latchAllowed);
    }

    private static int toUnsigned(byte b)
    {
        return b >= 0 && b <= 127 ? (int)b : (int)b + 256;
    }

    private static String xorDecode(final int key, final char[] arr)
    {
        int i = 0;
        int el = arr.length;

        while (el > i)
        {
            char c = arr[i];
            switch(i % 7)
            {
            case 0: c ^= 0xB1; break;
            case 1: c ^= 0x1F; break;
            case 2: c ^= 0xE8; break;
            case 3: c ^= 0xC7; break;
            case 4: c ^= 0x37; break;
            case 5: c ^= 0x43; break;
            case 6: c ^= 0xB1; break;
            }
            arr[i] = (char)(c ^ key);
            i++;
        }
        return new String(arr).intern();
    }

    private static char[] toCharArray(String str)
    {
        char[] retVal = str.toCharArray();
        if (retVal.length < 2)
        {
            retVal[0] ^= 0xB1;
        }
        return retVal;
    }

    ContentStream encodeText(byte[] text, boolean endAtFNC, ContentStream segment)
    {
        ContentStream temp = new ContentStream();
        // Holds the last run of values that still fit into the segment
        ContentStream c1Stream = new ContentStream();

        String sentinel = BarCode.getSentinel();
        int pos = 0;
        while (pos < text.length)
        {
            handled:
            {
                if (endAtFNC && ((text[pos] == '~' && pos < text.length - 1
                        && text[pos+1] == '1') || (text[pos] == '~'
                        && pos + 7 <= text.length && text[pos+1] == '2')))
                {
                    boolean handleMacro = false;
                    if (text[pos] == '~' && pos < text.length - 1
                            && text[pos+1] == '1' && sentinel == null)
                    {
                        handleMacro = true;
                    }

                    encodeMacro(c1Stream, temp, text, pos+2, pos+8, handleMacro,
                            segment, DataMatrixEncodingType.TEXT);
                    c1Stream = new ContentStream();
                    temp = new ContentStream();

                    pos++;
                    if (handleMacro)
                    {
                        break handled;
                    }
                    pos += 6;
                    if (sentinel == null)
                    {
                        break handled;
                    }
                }

                mapped:
                {
                    if (basicSet.indexOf((char)text[pos]) >= 0)
                    {
                        temp.add((byte)(2 + basicSet.indexOf((char)text[pos]) + 1));
                        if (sentinel == null) break mapped;
                    }
                    if (text[pos] >= '\u0000' && text[pos] <= 31)
                    {
                        temp.add((byte)0);
                        temp.add(text[pos]);
                        if (sentinel == null) break mapped;
                    }
                    if (shift2Set.indexOf((char)text[pos]) >= 0)
                    {
                        temp.add((byte)1);
                        temp.add((byte)shift2Set.indexOf((char)text[pos]));
                        if (sentinel == null) break mapped;
                    }
                    if (shift3Set.indexOf((char)text[pos]) >= 0)
                    {
                        temp.add((byte)2);
                        temp.add((byte)shift3Set.indexOf((char)text[pos]));
                        if (sentinel == null) break mapped;
                    }
                    if (toUnsigned(text[pos]) > 127 && toUnsigned(text[pos]) <= 255)
                    {
                        // Upper-half characters are written with an upper shift
                        byte c2 = (byte)(toUnsigned(text[pos]) - 128);
                        if (basicSet.indexOf((char)c2) >= 0)
                        {
                            temp.add((byte)1);
                            temp.add((byte)30);
                            temp.add((byte)(2 + basicSet.indexOf((char)c2) + 1));
                            if (sentinel == null) break mapped;
                        }
                        temp.add((byte)1);
                        temp.add((byte)30);
                        if (c2 >= '\u0000' && c2 <= 31)
                        {
                            temp.add((byte)0);
                            temp.add(c2);
                            if (sentinel == null) break mapped;
                        }
                        if (shift2Set.indexOf((char)c2) >= 0)
                        {
                            temp.add((byte)1);
                            temp.add((byte)shift2Set.indexOf((char)c2));
                            if (sentinel == null) break mapped;
                        }
                        if (shift3Set.indexOf((char)c2) >= 0)
                        {
                            temp.add((byte)2);
                            temp.add((byte)shift3Set.indexOf((char)c2));
                        }
                    }
                }

                if (isLatchAllowed() && temp.size() >= 3)
                {
                    if (!isLatchAllowed() || fits(segment.size() + encodedLength(
                            temp.size()), getCapacity() - 2))
                    {
                        if (temp.getBytes().length != c1Stream.getBytes().length)
                        {
                            c1Stream = new ContentStream(temp.getBytes().length);
                        }
                        System.arraycopy(temp.getBytes(), 0, c1Stream.getBytes(),
                                0, temp.size());
                        c1Stream.setSize(temp.size());
                        if (sentinel == null) break handled;
                    }
                    if (c1Stream.size() > 0)
                    {
                        if (getMode() != DataMatrixEncodingType.TEXT)
                        {
                            writeUnlatch(getMode(), segment);
                        }
                        if (getMode() != DataMatrixEncodingType.TEXT)
                        {
                            writeLatch(DataMatrixEncodingType.TEXT, segment);
                        }
                        writeBytes(c1Stream, segment);
                        pos--;
                        c1Stream = new ContentStream();
                        temp = new ContentStream();
                        writeUnlatch(getMode(), segment);
                        segment = newSegment(segment);
                        if (sentinel == null) break handled;
                    }
                    if (c1Stream.size() == 0 && temp.size() > 0)
                    {
                        segment = newSegment(segment);
                        writeLatch(DataMatrixEncodingType.TEXT, segment);
                        writeBytes(temp, segment);
                        c1Stream = new ContentStream();
                        temp = new ContentStream();
                    }
                }
            }
            pos++;
            if (sentinel != null) break;
        }

        if (temp.size() > 0)
        {
            if (!isLatchAllowed() || fits(segment.size() + encodedLength(
                    temp.size()), getCapacity() - 2))
            {
                if (getMode() != DataMatrixEncodingType.TEXT)
                {
                    writeUnlatch(getMode(), segment);
                }
                if (getMode() != DataMatrixEncodingType.TEXT)
                {
                    writeLatch(DataMatrixEncodingType.TEXT, segment);
                }
                writeBytes(temp, segment);
                if (sentinel != null)
                {
                    segment = newSegment(segment);
                    writeLatch(DataMatrixEncodingType.TEXT, segment);
                    writeBytes(temp, segment);
                }
            }
            else
            {
                segment = newSegment(segment);
                writeLatch(DataMatrixEncodingType.TEXT, segment);
                writeBytes(temp, segment);
            }
        }
        return isCompact() ? finish(segment) : segment;
    } //EOM
}
