/*
 * Parses a cross-reference stream object into the shared XrefTable. parseXrefStream copies the
 * file from the dictionary onward into data and walks the dictionary entries, using pos as a
 * cursor that all methods share. It then moves pos to the first stream byte, and
 * createStreamReader picks a decoder by filter and predictor and runs it against the table.
 * Dictionary values land in fields that both the decoder choice and the return value depend on.
 * They keep their defaults of -1, null or 1 when their keys are absent.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;

class XrefStreamParser
{
    /**
     * Receives both the dictionary values and the decoded entries.
     */
    private XrefTable handler;
    private int firstObjectNum = -1;
    private int prevOffset = -1;
    private PdfArray index = null;
    private PdfArray widths = null;
    private NameObject streamObject = null;
    private int streamLength = -1;
    private int predictor = 1;
    private int pos;
    private byte[] data;
    private int objectCount = -1;
    private int xrefSize = -1;

    XrefStreamParser(XrefTable handler)
    {
        this.handler = handler;
    }

    /**
     * Keys are matched by the hash of their name, and unmatched keys are skipped. A value of an
     * unexpected type causes a ClassCastException at its cast.
     */
    private void parseStreamEntries(PdfDocument2 doc) throws Exception
    {
        boolean os = PdfObject.isSingleStep();

        while (data[pos] != '>')
        {
            DictionaryEntry e = new DictionaryEntry(doc, data, pos);
            switch (e.getName().getHash())  //just the important things, matched by the hash of the key
            {
                case 4914164:
                    handler.setTrailer((PdfReference) e.getValue());
                    if (!os) break;
                case 2550191:
                    handler.setInfo(e.getValue());
                    if (!os) break;
                case 96088205:
                    handler.setRootObject(e.getValue());
                    if (!os) break;
                case 580:
                    handler.setPages(e.getValue());
                    if (!os) break;
                case 4401526:
                    prevOffset = ((PdfNumber) e.getValue()).getIntValue();
                    if (!os) break;
                case 5152421:
                    firstObjectNum = ((PdfNumber) e.getValue()).getIntValue();
                    if (!os) break;
                case 163203448:
                    index = (PdfArray) e.getValue();
                    if (!os) break;
                case 23:
                    widths = (PdfArray) e.getValue();
                    if (!os) break;
                case 111594775:
                    streamObject = (NameObject) e.getValue();
                    if (!os) break;
                case 211216860:
                    streamLength = ((PdfNumber) e.getValue()).getIntValue();
                    if (!os) break;
                case 567551866:
                    readStreamHeader((DictionaryObject) e.getValue());
                    if (!os) break;
                case 407524542:
                    xrefSize = ((PdfNumber) e.getValue()).getIntValue();
            }
            // The end of each value is where the next key starts.
            pos = e.getValue().getEnd();
            if (os) break;
        }
    }

    /**
     * Walks the linked entries of the parameter dictionary; predictor stays 1 when its key is
     * absent.
     */
    private void readStreamHeader(DictionaryObject parms)
    {
        boolean os = PdfObject.isSingleStep();

        DictionaryEntry e = parms.getEntries();
        while (e != null)
        {
            switch (e.getName().getHash())
            {
                case 62834398:
                    objectCount = ((PdfNumber) e.getValue()).getIntValue();
                    if (!os) break;
                case 272962267:    //predictor
                    predictor = ((PdfNumber) e.getValue()).getIntValue();
            }
            e = e.getNext();
            if (os) break;
        }
    }

    private static String decodeString(int mask, char[] chars)
    {
        for (int i = 0, j = chars.length; j > i; i++)
        {
            char c = chars[i];
            int k;
            switch (i % 7)
            {
                case 0:
                    k = 233;
                    break;
                case 1:
                    k = 49;
                    break;
                case 2:
                    k = 157;
                    break;
                case 3:
                    k = 172;
                    break;
                case 4:
                    k = 229;
                    break;
                case 5:
                    k = 235;
                    break;
                default:
                    k = 232;
            }
            chars[i] = (char) (k ^ mask ^ c);
        }
        return (new String(chars)).intern();
    }

    private static char[] toCharArray(String s)
    {
        char[] c = s.toCharArray();
        if (c.length == 1)
            c[0] = (char) ((int) c[0] ^ 232);
        return c;
    }

    private void createStreamReader(PdfDocument2 doc_) throws Exception
    {
        // Without a filter the data is read raw. With the flate filter, predictor 10 or more
        // selects the PNG decoder, 2 selects the sub decoder and 1 selects plain inflation. Any
        // other filter, or predictor values such as 0 or 3 to 9, leaves this null.
        XrefStreamDecoder inflater = null;

        if (streamObject == null)
            inflater = new RawXrefDecoder(data, pos, streamLength, firstObjectNum, index, widths);
        else if (streamObject.getHash() == 35923684)    //flate compression
        {
            if (predictor >= 10)    //PNG predictor
                inflater = new PngPredictorDecoder(data, pos, streamLength, firstObjectNum, index, widths);
            if (predictor == 2)
                inflater = new SubFilterDecoder(data, pos, streamLength, firstObjectNum, index, widths);
            if (predictor == 1)
                inflater = new FlateXrefStreamDecoder(data, pos, streamLength, firstObjectNum, index, widths);
        }

        if (inflater == null)
        {
            throw new MergerException(errorMessage);
        }

        inflater.readEntries(handler);
    }

    int parseXrefStream(RandomAccessReader reader, PdfDocument2 doc) throws Exception
    {
        //read the header details of the object stream (like length, type, etc.)

        boolean ms = PdfObject.isMultiStep();
        // The scan stops at '<', at a zero byte or at the end of input. Stepping back one byte
        // makes data[0] the first '<' of the dictionary.
        reader.skip(6);
        int b;
        while ((b = reader.read()) != '<' && b > 0)
            ;   //skip to the start of the dictionary
        reader.seek(reader.getFilePointer() - 1);

        // File position of data[0], used later to turn pos back into a file offset.
        int filePointer = reader.getFilePointer();

        data = new byte[reader.length() - reader.getFilePointer()];
        reader.read(data, 0, data.length);

        pos = 2;            //already read '<<'
        skipSpaceAndComments();
        parseStreamEntries(doc);

        //skip to stream marker
        pos += 2;

        skipSpaceAndComments();
        // Skips five bytes, then advances to the first CR or LF.
        pos += 5;
        while (data[pos] != 10 && data[pos] != 13)
        {
            pos++;
            if (!ms)
            {
                Resource.setNames(new String[5]);
                break;
            }
        }
        // Steps past the line end, and past LF as well when the pair is CR LF, so pos lands on the
        // first stream byte.
        if (data[++pos] == 10 && data[pos - 1] == 13)
            pos++;

        // If the stream runs past the buffer, exactly streamLength bytes are reread from file
        // offset filePointer+pos, and pos restarts at 0. A file too short to hold them throws.
        if (streamLength > data.length - pos)    //the stream goes past the buffer, so read just the stream
        {
            if (streamLength > reader.length() - filePointer - pos)
            {
                throw new MergerException(errorMessage);
            }
            data = new byte[streamLength];
            reader.seek(pos + filePointer);
            reader.read(data, 0, data.length);
            pos = 0;
        }

        createStreamReader(doc);
        // -1 if the dictionary had no key for this field.
        return prevOffset;
    }

    /**
     * Skips whitespace and '%' comments; the recursion handles runs of comment lines.
     */
    protected void skipSpaceAndComments()
    {
        boolean ms = PdfObject.isMultiStep();
        while (isWhitespace())
        {
            pos++;
            if (!ms) break;
        }
        if (data[pos] == '%')
        {
            pos++;
            while (data[pos] != 10 && data[pos] != 13)
            {
                pos++;
                if (!ms) break;
            }
            skipSpaceAndComments();
        }
    }

    /**
     * The six byte values that PDF treats as whitespace.
     */
    protected boolean isWhitespace()
    {
        switch (data[pos])
        {
            case 0:     //null
            case 9:     //Tab
            case 10:    //LF
            case 12:    //FF
            case 13:    //CR
            case 32:    //Space
                return true;
            default:
                return false;
        }
    }

    /**
     * PDF delimiter bytes, including '%'.
     */
    protected boolean isDelimiter()
    {
        switch (data[pos])
        {
            case 40:    //(
            case 41:    //)
            case 60:    //<
            case 62:    //>
            case 91:    //[
            case 93:    //]
            case 123:   //{
            case 125:   //}
            case 47:    //Solidus
            case 37:    //Percent
                return true;
            default:
                return false;
        }
    }

    /**
     * -1 unless the stream dictionary held its key.
     */
    int getXrefSize()
    {
        return xrefSize;
    }

    private static final String errorMessage =
            decodeString(182, toCharArray(""));
}
