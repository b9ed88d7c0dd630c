/*
 * Defines a bullet font whose four glyphs sit at character codes 97 to 100, each drawn by a small
 * content stream in a 1000-unit glyph space and each 500 units wide. draw writes seven PDF objects
 * in a fixed order: the font dictionary, an encoding dictionary whose array starts at code 97, a
 * dictionary mapping the four charProc names to references, and one stream per glyph.
 * getRequiredPdfObjects returns the same count. Adding or removing an object in draw therefore
 * means changing both. All other metric getters return fixed numbers, and getAscent and getDescent
 * simply delegate to getAscender and getDescender.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The CeTeBullets class represents the bullets font.
 *
 * <p>Inherits from: Font</p>
 *
 * <p>See also: Font</p>
 *
 * <p>Java Source File Name: CeTeBullets.java</p>
 **/
public class CeTeBullets extends Font {
    /**
     * Computed once at class load by decode with key 149 and returned unchanged by getName.
     */
    private final static String fontName = decode(149, toChars(""));
    private static byte baseFont[] = {84, 121, 112, 101, 51};
    private static byte fontMatrix[] = {70, 111, 110, 116, 77, 97, 116, 114, 105, 120};
    private static byte descriptorName[] = {67, 104, 97, 114, 80, 114, 111, 99, 115};
    private static byte differences[] = {68, 105, 102, 102, 101, 114, 101, 110, 99, 101, 115};
    /**
     * The four one-byte glyph names. They appear in the same order in the encoding array and as
     * keys of the glyph dictionary, and that dictionary pairs them with references 1 to 4 in turn.
     */
    private static byte charProc1[] = {97};
    private static byte charProc2[] = {98};
    private static byte charProc3[] = {99};
    private static byte charProc4[] = {100};
    /**
     * One encoder shared by every instance, passed to the Font constructor.
     */
    private static LetterRangeEncoder baseEncoder = new LetterRangeEncoder();
    // The glyph procedures, in glyph space (1000 units to the text size): a is a ring, b a disc,
    // d a square; no bullet style draws c.
    private static final String discPath = "250 450 m 333 450 400 383 400 300 c 400 217 333 150 250 150 c 167 150 100 217 100 300 c 100 383 167 450 250 450 c ";
    /**
     * d1 gives a width of 500 and a bounding box of 100 150 400 450. discPath traces a circle of
     * radius 150 around (250, 300) in four Bezier arcs. A second circle of radius 100 around the
     * same centre follows, and the even-odd fill f* leaves the inner circle unpainted.
     */
    private static byte streamData1[] = ("500 0 100 150 400 450 d1 " + discPath
        + "250 400 m 305 400 350 355 350 300 c 350 245 305 200 250 200 c 195 200 150 245 150 300 c 150 355 195 400 250 400 c f*").getBytes();
    /**
     * The same radius-150 circle closed with the nonzero fill f, so the whole area is painted.
     */
    private static byte streamData2[] = ("500 0 100 150 400 450 d1 " + discPath + "f").getBytes();
    /**
     * Produces a stream whose Length is 0.
     */
    private static byte streamData3[] = {};
    /**
     * The square runs from (125, 175) to (375, 425), 250 units a side. It is centred on (250, 300)
     * like the circles, and its d1 box matches its edges exactly.
     */
    private static byte streamData4[] = "500 0 125 175 375 425 d1 125 175 250 250 re f".getBytes();

    public CeTeBullets() {
        super(baseEncoder);
    }

    @Override
    public short getAscent() {
        return getAscender();
    }

    @Override
    public short getDescent() {
        return getDescender();
    }

    @Override
    public short getStrikeoutPosition() {
        return 102;
    }

    @Override
    public short getStrikeoutThickness() {
        return 250;
    }

    @Override
    public short getUnderlinePosition() {
        return 0;
    }

    @Override
    public short getUnderlineThickness() {
        return 0;
    }

    @Override
    public int getRequiredPdfObjects() {
        // Must equal the number of writeBeginObject and writeEndObject pairs in draw, which is
        // seven.
        return 7;
    }

    @Override
    public String getName() {
        return fontName;
    }

    @Override
    public LineBreaker getLineBreaker() {
        return LineBreaker.getLatin();
    }

    @Override
    public short getAscender() {
        return 800;
    }

    @Override
    public short getDescender() {
        return 50;
    }

    @Override
    public short getLineGap() {
        return 0;
    }

    @Override
    public int getGlyphWidth(char c) {
        // Only 'a' to 'd' (97 to 100) have a glyph. For example, 'b' measures 500, while '`' (96)
        // and 'e' (101) measure 0, consistent with the FirstChar, LastChar and Widths values that
        // draw writes.
        return c < 'a' || c > 'd' ? 0 : 500;
    }

    @Override
    public void draw(DocumentWriter writer) {
        // First object: the font dictionary.
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(text_Type);
        writer.writeName(text_Font);
        writer.writeName(text_SubType);
        writer.writeName(baseFont);
        // The box is 0 0 500 600.
        writer.writeName(text_FontBBox);
        writer.writeArrayOpen();
        writer.writeNumber0();
        writer.writeNumber0();
        writer.writeNumber(500);
        Resource[] rs = Encoder.getResources();
        writer.writeNumber(600);
        writer.writeArrayClose();
        // 0.001 on the diagonal scales 1000 glyph units to one text-space unit, so a 500-unit
        // glyph advances half the font size.
        writer.writeName(fontMatrix);
        writer.writeArrayOpen();
        writer.writeNumberColor(0.001F);
        writer.writeNumber0();
        writer.writeNumber0();
        writer.writeNumberColor(0.001F);
        writer.writeNumber0();
        writer.writeNumber0();
        writer.writeArrayClose();
        writer.writeName(text_Encoding);
        writer.writeReference(
            writer.getObjectNumber(1));
        writer.writeName(descriptorName);
        writer.writeReference(
            writer.getObjectNumber(2));
        // FirstChar 97 and LastChar 100 cover 100 - 97 + 1 = 4 codes, so the Widths array below
        // must hold exactly four entries.
        writer.writeName(text_FirstChar);
        writer.writeNumber(97);
        writer.writeName(text_LastChar);
        writer.writeNumber(100);
        writer.writeName(text_Widths);
        writer.writeArrayOpen();
        writer.writeNumber(500);
        writer.writeNumber(500);
        writer.writeNumber(500);
        writer.writeNumber(500);
        writer.writeArrayClose();
        writer.writeDictionaryClose();
        writer.writeEndObject();
        // Second object: the encoding.
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(text_Type);
        writer.writeName(text_Encoding);
        writer.writeName(differences);
        writer.writeArrayOpen();
        // The leading number sets the code for the first name, so charProc1 to charProc4 map to
        // codes 97, 98, 99 and 100.
        writer.writeNumber(97);
        writer.writeName(charProc1);
        writer.writeName(charProc2);
        writer.writeName(charProc3);
        writer.writeName(charProc4);
        writer.writeArrayClose();
        writer.writeDictionaryClose();
        writer.writeEndObject();
        // Third object: each glyph name paired with a reference from writer.getObjectNumber.
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(charProc1);
        writer.writeReference(
            writer.getObjectNumber(1));
        writer.writeName(charProc2);
        writer.writeReference(
            writer.getObjectNumber(2));
        writer.writeName(charProc3);
        writer.writeReference(
            writer.getObjectNumber(3));
        writer.writeName(charProc4);
        writer.writeReference(
            writer.getObjectNumber(4));
        writer.writeDictionaryClose();
        writer.writeEndObject();
        // Each glyph stream announces its byte count through notifyObject under the Length key
        // before writeStream writes the bytes.
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(text_Length);
        writer.notifyObject(streamData1.length);
        writer.writeDictionaryClose();
        writer.writeStream(streamData1, 0, streamData1.length);
        writer.writeEndObject();
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(text_Length);
        writer.notifyObject(streamData2.length);
        writer.writeDictionaryClose();
        writer.writeStream(streamData2, 0, streamData2.length);
        writer.writeEndObject();
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(text_Length);
        writer.notifyObject(streamData3.length);
        writer.writeDictionaryClose();
        writer.writeStream(streamData3, 0, streamData3.length);
        writer.writeEndObject();
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(text_Length);
        writer.notifyObject(streamData4.length);
        writer.writeDictionaryClose();
        writer.writeStream(streamData4, 0, streamData4.length);
        writer.writeEndObject();
        if (rs == null) {
            Resource.setNames(new String[3]);
        }
    }

    // Xors each char with the key and a repeating table of seven values.
    private static String decode(int initialKey, char[] currentChars) {
        // currentKey never changes, so every char is xored with initialKey and with the table
        // value chosen by i % 7.
        int currentKey = initialKey;
        for (int i = 0, max = currentChars.length; (max > i); i++) {
            char currentChar = currentChars[i];
            int key = currentKey;
            int keyToXorNext = 0;
            // The index wraps every seven chars, so chars 0 and 7 both use 0x24.
            switch (i % 7) {
            case 0:
                keyToXorNext = 0x24;
                break;
            case 1:
                keyToXorNext = 0xea;
                break;
            case 2:
                keyToXorNext = 0xcd;
                break;
            case 3:
                keyToXorNext = 0xfc;
                break;
            case 4:
                keyToXorNext = 0x26;
                break;
            case 5:
                keyToXorNext = 0x92;
                break;
            default:
                keyToXorNext = 0x66;
                break;
            }
            // Xor is its own inverse, so running the same key and table over the output again
            // restores the input.
            char decrypted = (char) (currentChar ^ key ^ keyToXorNext);
            currentChars[i] = decrypted;
        }
        String tempString = new String(currentChars);
        // intern returns the pooled instance, so equal results are the same String object.
        return tempString.intern();
    }

    // A single-character string gets its first char masked once more.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-char array is masked; any other length, including zero, is returned as it is.
        if (chars.length == 1) {
            chars[0] ^= 0x66;
        }
        return chars;
    }


}
