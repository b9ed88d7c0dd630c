package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The {@link TrueTypeFontWriter} class writes a font dictionary for a true
 * type font into a PDF document.
 */
public class TrueTypeFontWriter extends FontProgram {

    private static final String[] lookupStrings;
    private static byte[] emptyBytes;
    private byte[] fontFileBytes = createRandomTag();
    private OffsetTable glyphTable;
    private CvtTable pages;
    private FpgmTable nameTable2;
    private PrepTable postTable2;
    private CmapSegments cffTable;

    // Decodes the packed lookup strings; each part is preceded by its length.
    static {
        String[] decoded = new String[2];
        int index = 0;
        int length = "".length();
        int end = -1;
        char partLength = '\u0005';
        while (length > 0) {
            int start = end + 1;
            decoded[index++] = decodeString(127, toXorChars("".substring(start, start + partLength)));
            end = partLength + start;
            if (end >= length) break;
            partLength = "".charAt(end);
        }
        lookupStrings = decoded;
        emptyBytes = new byte[]{73, 100, 101, 110, 116, 105, 116, 121};
    }

    private static char[] toXorChars(String character) {
        char[] xorChars = character.toCharArray();
        if (xorChars.length < 2) xorChars[0] ^= 0xfc;
        return xorChars;
    }

    private static String decodeString(int key, char[] data) {
        int length = data.length;
        for (int i = 0; i < length; ++i) {
            char current = data[i];
            switch (i % 7) {
                case 0:
                    current ^= 0x22;
                    break;
                case 1:
                    current ^= 0xDC;
                    break;
                case 2:
                    current ^= 0xAD;
                    break;
                case 3:
                    current ^= 0xED;
                    break;
                case 4:
                    current ^= 0x6B;
                    break;
                case 5:
                    current ^= 0x25;
                    break;
                default:
                    current ^= 0xFC;
                    break;
            }
            current ^= key;
            data[i] = current;
        }
        return (new String(data)).intern();
    }

    /**
     * Initializes a new instance of the {@link TrueTypeFontWriter} class with
     * the default values.
     */
    TrueTypeFontWriter() {
    }

    /**
     * Sets the {@link CvtTable}.
     *
     * @param pages Pages.
     */
    void setPages(CvtTable pages) {
        this.pages = pages;
    }

    /**
     * Sets the {@link FpgmTable}.
     *
     * @param nameTable The nameTable2 to set.
     */
    void setNameTable2(FpgmTable nameTable) {
        this.nameTable2 = nameTable;
    }

    /**
     * Sets the {@link CmapSegments} glyph table.
     *
     * @param cffTable The cffTable to set.
     */
    void setCffTable(CmapSegments cffTable) {
        this.cffTable = cffTable;
    }

    /**
     * Sets the {@link OffsetTable} of the glyph locations.
     *
     * @param glyphTable The glyphTable to set.
     */
    void setGlyphTable(OffsetTable glyphTable) {
        this.glyphTable = glyphTable;
    }

    /**
     * Sets the {@link PrepTable}.
     *
     * @param postTable The postTable to set.
     */
    void setPostTable2(PrepTable postTable) {
        this.postTable2 = postTable;
    }

    /**
     * Writes the True type font dictionary for the specified
     * <em>docWriter</em> and <em>ttfont</em>.
     *
     * @param docWriter The PDF document writer.
     * @param ttfont    The instance of the {@link OpenTypeFont} class.
     */
    @Override
    public void draw(DocumentWriter docWriter, OpenTypeFont ttfont) {
        this.writeFontDictionary(docWriter, this.fontFileBytes);
        ToUnicodeCMap toUnicodeCMap = new
                ToUnicodeCMap(docWriter.setFontSubsetter(ttfont).getGlyphsUsed(),
                getCmapTable().getGlyphToChar());
        toUnicodeCMap.writeCMapStream(docWriter);
        this.writeWidths(docWriter, this.fontFileBytes);
        this.writeFontDescriptor(docWriter, this.fontFileBytes);
        if (this.isKerningEnabled()) {
            FontStreamWriter contentBuf =
                    new FontStreamWriter(docWriter.getFontSubsetter().getGlyphsUsed());
            this.getHeadTable().writeTable(contentBuf);
            this.getHheaTable().writeTable(contentBuf);
            this.getHmtxTable().writeTable(contentBuf);
            if (this.pages != null) this.pages.writeTable(contentBuf);
            if (this.nameTable2 != null) this.nameTable2.writeTable(contentBuf);
            this.getMaxpTable().writeTable(contentBuf);
            if (this.postTable2 != null) this.postTable2.writeTable(contentBuf);
            this.cffTable.markUsed(docWriter.getFontSubsetter().getGlyphsUsed());
            this.cffTable.writeTo(contentBuf, this.isPositioningEnabled());
            this.glyphTable.writeLocations(contentBuf, this.isPositioningEnabled());
            contentBuf.writeTo(docWriter);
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
     * The outline type.
     */
    @Override
    public OutLineType getOutlineType() {
        return OutLineType.TRUE_TYPE_OUTLINE;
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
     * The {@link CvtTable}.
     */
    CvtTable getPages() {
        return this.pages;
    }

    /**
     *
     * @return
     * The {@link FpgmTable}.
     */
    FpgmTable getNameTable2() {
        return this.nameTable2;
    }

    /**
     *
     * @return
     * The {@link PrepTable}.
     */
    PrepTable getPostTable2() {
        return this.postTable2;
    }

    /**
     *
     * @return
     * The {@link CmapSegments} glyph table.
     */
    CmapSegments getCffTable() {
        return this.cffTable;
    }

    /**
     *
     * @return
     * The glyph table.
     */
    OffsetTable getGlyphTable() {
        return this.glyphTable;
    }

    /**
     * Writes the font dictionary for the specified <em>docWriter</em>.
     *
     * @param docWriter The PDF Document Writer.
     * @param content   The font file bytes.
     */
    private void writeFontDictionary(
            DocumentWriter docWriter,
            byte[] content) {
        docWriter.writeBeginObject();
        Resource[] resources = FontProgram.getResources();
        docWriter.writeDictionaryOpen();
        docWriter.writeName(Font.keyType());
        docWriter.writeName(Font.keySubtype());
        docWriter.writeName(Font.keyBaseFont());
        docWriter.writeName(Font.keyEncoding());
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
        docWriter.writeReference(docWriter.getObjectNumber(1));
        docWriter.writeName(Font.keyDescendantFonts());
        docWriter.writeArrayOpen();
        docWriter.writeReference(docWriter.getObjectNumber(3));
        docWriter.writeArrayClose();
        docWriter.writeDictionaryClose();
        docWriter.writeEndObject();
    }

    /**
     * Writes the widths of the true type font for the specified
     * <em>docWriter</em>.
     *
     * @param docWriter The PDF Document Writer.
     * @param content   The byte array.
     */
    private void writeWidths(
            DocumentWriter docWriter,
            byte[] content) {

        docWriter.writeBeginObject();
        docWriter.writeDictionaryOpen();
        Resource[] resources = FontProgram.getResources();
        docWriter.writeName(Font.keyType());
        docWriter.writeName(Font.keySubtype());
        docWriter.writeName(Font.keyBaseFont());
        docWriter.writeName(Font.valueCidFontType2());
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
        docWriter.writeReference(docWriter.getObjectNumber(1));
        docWriter.writeName(Font.keyDefaultWidth());
        docWriter.writeNumber(1000);
        docWriter.writeName((byte) 87);
        docWriter.writeArrayOpen();
        int k = 0;
        for (int maxG = this.getMaxpTable().getNumGlyphs(); k < maxG; ) {
            if (docWriter.getFontSubsetter().getGlyphsUsed()[k] == false
                    || this.getHmtxTable().getAdvanceWidths()[k] == 1000) {
                ++k;
                if (resources == null) break;
                continue;
            }
            docWriter.writeNumber(k);
            docWriter.writeArrayOpen();
            docWriter.writeNumber(this.getHmtxTable().getAdvanceWidths()[k]);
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
        if (this.isKerningEnabled()) {
            docWriter.writeName(Font.keyCidToGidMap());
            docWriter.writeName(emptyBytes);
        }
        docWriter.writeDictionaryClose();
        docWriter.writeEndObject();
    }

    /**
     * Writes the font descriptor of the True type.
     *
     * @param docWriter The PDF document writer.
     * @param content   The font file.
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
        docWriter.writeNumber(this.getHeadTable().getXMin());
        docWriter.writeNumber(this.getHeadTable().getYMin());
        docWriter.writeNumber(this.getHeadTable().getXMax());
        docWriter.writeNumber(this.getHeadTable().getYMax());
        docWriter.writeArrayClose();
        docWriter.writeName(Font.keyItalicAngle());
        docWriter.writeNumber(this.getPostTable().getItalicAngle());
        docWriter.writeName(Font.keyAscent());
        docWriter.writeNumber(this.getAscender());
        docWriter.writeName(Font.keyDescent());
        docWriter.writeNumber(this.getDescender());
        docWriter.writeName(Font.keyCapHeight());
        docWriter.writeNumber(this.getCapHeight());
        docWriter.writeName(Font.keyStemV());
        docWriter.writeNumber0();
        if (this.isKerningEnabled()) {
            docWriter.writeName(scratchC);
            docWriter.writeReference(docWriter.getObjectNumber(1));
            docWriter.writeName(Font.keyCidSet());
            docWriter.writeReference(docWriter.getObjectNumber(3));
        }
        docWriter.writeDictionaryClose();
        docWriter.writeEndObject();
    }
}
