package com.dravomex.dynamicpdf.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import org.junit.Test;

import com.dravomex.dynamicpdf.io.ByteArraySeekableInput;

/** The tables of font files, read from small tables laid out as the font formats define them. */
public class FontTablesTest {
    /** A table directory holding one record, for the table at the start of the file. */
    private static byte[] record(byte[] table) {
        return ByteBuffer.allocate(16).putInt(12, table.length).array();
    }

    @Test
    public void formatFourSegmentsWithGlyphArraysAddTheirDelta() {
        // one Windows Unicode subtable: 'A'..'B' through its glyph array {1, 2} with delta 5, then the 0xFFFF segment
        ByteBuffer cmap = ByteBuffer.allocate(48).putShort(2, (short) 1).putShort(4, (short) 3).putShort(6, (short) 1)
                .putInt(8, 12).position(12);
        for (int value : new int[] {4, 36, 0, 4, 4, 1, 0, 'B', 0xFFFF, 0, 'A', 0xFFFF, 5, 1, 4, 0, 1, 2})
            cmap.putShort((short) value);
        CmapTable table = new CmapTable(8, new ByteArraySeekableInput(cmap.array()), record(cmap.array()), 0);
        assertEquals(6, table.getCharToGlyph()['A']);
        assertEquals(7, table.getCharToGlyph()['B']);
    }

    @Test
    public void aUsedCompositeBehindAnEmptyGlyphMarksItsComponents() {
        // glyph 0 simple, glyph 1 empty, glyph 2 a composite of glyph 3 at glyph 1's offset, glyph 3 simple
        ByteBuffer glyf = ByteBuffer.allocate(40).putShort(12, (short) -1).putShort(24, (short) 3);
        GlyfTable2 table = new GlyfTable2(new int[] {0, 12, 12, 28, 40}, new char[0],
                new ByteArraySeekableInput(glyf.array()), record(glyf.array()), 0);
        boolean[] used = {true, false, true, false};
        table.setCompositeGlyphUsage(used);
        assertTrue(used[3]);
    }

    /** An OS/2 table of version 4 for 1000 units per em: weight 400, Windows ascent 900 and descent 250. */
    private static Os2Table os2() {
        byte[] os2 = ByteBuffer.allocate(96).putShort(0, (short) 4).putShort(4, (short) 400).putShort(74, (short) 900)
                .putShort(76, (short) 250).array();
        return new Os2Table(new ByteArraySeekableInput(os2), record(os2), 0, 1000);
    }

    @Test
    public void theOs2TableGivesItsVersion() {
        assertEquals(4, os2().getVersion());
    }

    @Test
    public void theOs2TableGivesItsWeightAndWindowsMetrics() {
        Os2Table os2 = os2();
        assertEquals(400, os2.getWeightClass());
        // FontProgram.getWinAscent and getWinDescent give these two
        assertEquals(900, os2.getScaledWidth());
        assertEquals(250, os2.getScaledHeight());
    }

    /** The clear text of a Type 1 font file, its encrypted part and the zeros that end it. */
    private static Type1HeaderParser type1Header() throws Exception {
        String zeros = String.format("%064d\n", 0).repeat(8);
        return new Type1HeaderParser(null, ("%!PS-AdobeFont-1.0: Test 001\n/FontName /Test def\n"
                + "/FontBBox {-10 -20 300 400} readonly def\ncurrentfile eexec\r\n" + "A".repeat(100) + "\n" + zeros
                + "cleartomark\n").getBytes("US-ASCII"));
    }

    @Test
    public void aType1HeaderGivesItsFontName() throws Exception {
        assertEquals("Test", type1Header().getFontName());
    }

    @Test
    public void aType1HeaderGivesItsBoundingBoxInOrder() throws Exception {
        Type1HeaderParser header = type1Header();
        assertArrayEquals(new int[] {-10, -20, 300, 400}, new int[] {header.getBboxLeft(), header.getBboxBottom(),
                header.getBboxRight(), header.getBboxTop()});
    }

    @Test
    public void aFontBufferWritesOnlyWhatWasWrittenToIt() {
        ContentBuffer buffer = new ContentBuffer(new boolean[1]);
        buffer.writeBytes(new byte[] {1, 2, 3});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        buffer.writeTo(out);
        assertArrayEquals(new byte[] {1, 2, 3}, out.toByteArray());
    }
}
