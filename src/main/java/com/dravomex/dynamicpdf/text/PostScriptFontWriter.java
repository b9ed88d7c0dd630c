package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The {@link PostScriptFontWriter} class writes a font dictionary for a post
 * script OpenType font into a PDF document.
 */
public class PostScriptFontWriter extends FontProgram {

    private static final String[] lookupStrings;
    private CffFontParser subsetTable = null;
    private byte[] fontFileBytes = createRandomTag();

    // Decodes the packed lookup strings; each part is preceded by its length.
    static {
        String[] decoded = new String[2];
        int index = 0;
        int length = "".length();
        int end = -1;
        char partLength = '\u0005';
        while (length > 0) {
            int start = end + 1;
            decoded[index++] = decodeString(72, toXorChars("".substring(start, start + partLength)));
            end = partLength + start;
            if (end >= length) break;
            partLength = "".charAt(end);
        }
        lookupStrings = decoded;
    }

    private static char[] toXorChars(String character) {
        char[] xorChars = character.toCharArray();
        if (xorChars.length < 2) xorChars[0] ^= 0xaa;
        return xorChars;
    }

    private static String decodeString(int key, char[] data) {
        int length = data.length;
        for (int i = 0; i < length; ++i) {
            char current = data[i];
            switch (i % 7) {
                case 0:
                    current ^= 0xC7;
                    break;
                case 1:
                    current ^= 0xE4;
                    break;
                case 2:
                    current ^= 0x54;
                    break;
                case 3:
                    current ^= 0xA1;
                    break;
                case 4:
                    current ^= 0x5B;
                    break;
                case 5:
                    current ^= 0x10;
                    break;
                default:
                    current ^= 0xAA;
                    break;
            }
            current ^= key;
            data[i] = current;
        }

        return (new String(data)).intern();
    }

    /**
     * Sets the CFF subset table.
     *
     * @param subsetTable Post Script Font.
     */
    void setSubsetTable(CffFontParser subsetTable) {
        this.subsetTable = subsetTable;
    }

    /**
     * Writes the Post Script font dictionary for the specified
     * <em>docWriter</em> and <em>ttfont</em>.
     *
     * @param docWriter The PDF document writer.
     * @param ttfont      The instance of the {@link OpenTypeFont} class.
     */
    @Override
    public void draw(DocumentWriter docWriter, OpenTypeFont ttfont) {
        this.writeFontDictionary(docWriter, this.fontFileBytes);
        ToUnicodeCMap postToUniCMap = new
                ToUnicodeCMap(docWriter.setFontSubsetter(ttfont).getGlyphsUsed(),
                getCmapTable().getGlyphToChar());

        postToUniCMap.writeCMapStream(docWriter);
        this.writeWidths(docWriter, this.fontFileBytes);
        this.writeFontDescriptor(docWriter, this.fontFileBytes);
        if (this.isKerningEnabled()) {
            ContentBuffer contentBuf =
                    new ContentBuffer(docWriter.getFontSubsetter().getGlyphsUsed());
            this.subsetTable.writeFont(contentBuf, isPositioningEnabled());
            contentBuf.writeObject(docWriter);
            docWriter.writeBeginObject();
            docWriter.writeDictionaryOpen();
            docWriter.writeName(Font.keyLength());
            docWriter.writeReference(docWriter.getObjectNumber(1));
            docWriter.writeName(Font.keyFilter());
            docWriter.writeName(Font.valueFlateDecode());
            docWriter.writeDictionaryClose();
            byte[] fontContent =
                    this.buildGlyphBitmap(docWriter);
            int fontContentLength = fontContent.length;
            int objectNumber =
                    docWriter.writeStreamWithCompression(fontContent, fontContentLength);
            docWriter.writeEndObject();
            docWriter.writeBeginObject();
            docWriter.notifyObject(objectNumber);
            docWriter.writeEndObject();
        }
    }

    /**
     *
     * @return
     * The font file bytes.
     */
    @Override
    public byte[] toBytes() {
        return this.fontFileBytes;
    }

    /**
     *
     * @return
     * The outline type.
     */
    @Override
    public OutLineType getOutlineType() {
        return OutLineType.POST_SCRIPT_OUTLINE;
    }

    /**
     *
     * @return
     * The subset table.
     */
    CffFontParser getSubsetTable() {
        return subsetTable;
    }

    /**
     * Writes the font dictionary for the specified <em>docWriter</em>.
     *
     * @param docWriter The PDF Document Writer.
     * @param content   The content bytes.
     */
    private void writeFontDictionary(
            DocumentWriter docWriter,
            byte[] content) {
        docWriter.writeBeginObject();
        docWriter.writeDictionaryOpen();
        docWriter.writeName(Font.keyType());
        docWriter.writeName(Font.keySubtype());
        docWriter.writeName(Font.keyBaseFont());
        docWriter.writeName(Font.keyEncoding());
        Resource[] resources = FontProgram.getResources();
        docWriter.writeName(Font.keyFontFile());
        if (this.isKerningEnabled() && this.isPositioningEnabled()) {
            docWriter.writeName(content, this.getNameTable().getFontName());
            if (resources == null) docWriter.writeName(this.getNameTable().getFontName());
        } else {
            docWriter.writeName(this.getNameTable().getFontName());
        }
        docWriter.writeName(Font.keyToUnicode());
        docWriter.writeName(scratchA);
        docWriter.writeName(scratchB);
        docWriter.writeReference
                (docWriter.getObjectNumber(1));
        docWriter.writeName(Font.keyDescendantFonts());
        docWriter.writeArrayOpen();
        docWriter.writeReference
                (docWriter.getObjectNumber(3));
        docWriter.writeArrayClose();
        docWriter.writeDictionaryClose();
        docWriter.writeEndObject();
    }

    /**
     * Writes the widths of the Post Script font for the specified
     * <em>docWriter</em>.
     *
     * @param docWriter The PDF Document Writer.
     * @param content   The font file.
     */
    private void writeWidths(DocumentWriter docWriter, byte[] content) {
        docWriter.writeBeginObject();
        docWriter.writeDictionaryOpen();
        docWriter.writeName(Font.keyType());
        docWriter.writeName(Font.keySubtype());
        docWriter.writeName(Font.keyBaseFont());
        Resource[] resources = FontProgram.getResources();
        docWriter.writeName(Font.valueType0());
        docWriter.writeName(Font.keyFontFile());
        if (this.isKerningEnabled() && this.isPositioningEnabled()) {
            docWriter.writeName(content, this.getNameTable().getFontName());
            if (resources == null) docWriter.writeName(this.getNameTable().getFontName());
        } else {
            docWriter.writeName(this.getNameTable().getFontName());
        }
        docWriter.writeName(Font.keyCidSystemInfo());
        docWriter.writeDictionaryOpen();
        docWriter.writeName(Font.keyRegistry());
        docWriter.writeText("Adobe");
        docWriter.writeName(Font.keyOrdering());
        docWriter.writeText("Identity");
        docWriter.writeName(Font.keySupplement());
        docWriter.writeNumber0();
        docWriter.writeDictionaryClose();
        docWriter.writeName(Font.fontDescriptor());
        docWriter.writeReference
                (docWriter.getObjectNumber(1));
        docWriter.writeName(Font.keyDefaultWidth());
        docWriter.writeNumber(1000);
        docWriter.writeName((byte) 87);
        docWriter.writeArrayOpen();
        int k = 0x0;
        for (int maxG =
             this.getMaxpTable().getNumGlyphs();
             k < maxG; ) {
            if (docWriter.getFontSubsetter().getGlyphsUsed()[k] == false
                    || this.getHmtxTable().getAdvanceWidths()[k] == 1000) {
                ++k;
                if (resources == null) break;
                continue;
            }
            docWriter.writeNumber(k);
            docWriter.writeArrayOpen();
            docWriter.writeNumber
                    (this.getHmtxTable().getAdvanceWidths()[k]);
            ++k;
            while (k < this.getMaxpTable().getNumGlyphs()
                    && docWriter.getFontSubsetter().getGlyphsUsed()[k]) {
                docWriter.writeNumber
                        (this.getHmtxTable().getAdvanceWidths()[k++]);
                if (resources == null) break;
            }
            docWriter.writeArrayClose();
            ++k;
            if (resources == null) break;
        }
        docWriter.writeArrayClose();
        docWriter.writeDictionaryClose();
        docWriter.writeEndObject();
    }

    /**
     * Writes the font descriptor of the Post Script font file.
     *
     * @param docWriter The PDF document writer.
     * @param content   The byte[] object.
     */
    private void writeFontDescriptor(
            DocumentWriter docWriter,
            byte[] content) {
        docWriter.writeBeginObject();
        docWriter.writeDictionaryOpen();
        Resource[] resources = FontProgram.getResources();
        docWriter.writeName(Font.keyType());
        docWriter.writeName(Font.fontDescriptor());
        docWriter.writeName(Font.keyFlags());
        docWriter.writeNumber(32);
        docWriter.writeName(Font.keyFontFile2());
        if (this.isKerningEnabled() && this.isPositioningEnabled()) {
            docWriter.writeName(content, this.getNameTable().getFontName());
            if (resources == null) docWriter.writeName(this.getNameTable().getFontName());
        } else {
            docWriter.writeName(this.getNameTable().getFontName());
        }
        docWriter.writeName(Font.keyFontBBox());
        docWriter.writeArrayOpen();
        docWriter.writeNumber
                (this.getHeadTable().getXMin());
        docWriter.writeNumber
                (this.getHeadTable().getYMin());
        docWriter.writeNumber
                (this.getHeadTable().getXMax());
        docWriter.writeNumber
                (this.getHeadTable().getYMax());
        docWriter.writeArrayClose();
        docWriter.writeName(Font.keyItalicAngle());
        docWriter.writeNumber
                (this.getPostTable().getItalicAngle());
        docWriter.writeName(Font.keyAscent());
        docWriter.writeNumber(this.getAscender());
        docWriter.writeName(Font.keyDescent());
        docWriter.writeNumber(this.getDescender());
        docWriter.writeName(Font.keyCapHeight());
        docWriter.writeNumber(this.getCapHeight());
        docWriter.writeName(Font.keyStemV());
        docWriter.writeNumber0();
        if (this.isKerningEnabled()) {
            docWriter.writeName(scratchD);
            docWriter.writeReference
                    (docWriter.getObjectNumber(1));
        }
        docWriter.writeName(Font.keyCidSet());
        docWriter.writeReference
                (docWriter.getObjectNumber(3));
        docWriter.writeDictionaryClose();
        docWriter.writeEndObject();
    }
}
