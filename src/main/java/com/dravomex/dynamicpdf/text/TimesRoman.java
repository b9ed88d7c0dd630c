/*
 * Supplies the Times-Roman core font's metrics to CoreLatinFont: a width for each char of
 * latinChars, the three vertical metrics given to the constructor, and fixed underline, cap and
 * x-height values. All of them are in thousandths of the font size, as in AFM files, so a value v
 * at size s is v * s / 1000 points.
 */
package com.dravomex.dynamicpdf.text;

import java.util.Hashtable;

/**
 * The TimesRoman class represents the Times-Roman core font.
 *
 * <p>Its metrics are those of the font's AFM file; the line gap brings the line
 * height to the height of the font's bounding box.</p>
 **/
public class TimesRoman extends CoreLatinFont {

    // The widths of the glyphs of latinChars, in their order.
    private static final short[] glyphWidths = {
        250, 333, 408, 500, 500, 833, 778, 180, 333, 333, 500, 564, 250, 333, 250, 278, 500, 500,
        500, 500, 500, 500, 500, 500, 500, 500, 278, 278, 564, 564, 564, 444, 921, 722, 667, 667,
        722, 611, 556, 722, 722, 333, 389, 722, 611, 889, 722, 722, 556, 722, 667, 556, 611, 722,
        722, 944, 722, 722, 611, 333, 278, 333, 469, 500, 333, 444, 500, 444, 500, 444, 333, 500,
        500, 278, 278, 500, 278, 778, 500, 500, 500, 500, 333, 389, 278, 500, 500, 722, 500, 500,
        444, 480, 200, 480, 541, 250, 333, 500, 500, 500, 500, 200, 500, 333, 760, 276, 500, 564,
        333, 760, 333, 400, 564, 300, 300, 333, 500, 453, 250, 333, 300, 310, 500, 750, 750, 750,
        444, 722, 722, 722, 722, 722, 722, 889, 667, 611, 611, 611, 611, 333, 333, 333, 333, 722,
        722, 722, 722, 722, 722, 722, 564, 722, 722, 722, 722, 722, 722, 556, 500, 444, 444, 444,
        444, 444, 444, 667, 444, 444, 444, 444, 444, 278, 278, 278, 278, 500, 500, 500, 500, 500,
        500, 500, 564, 500, 500, 500, 500, 500, 500, 500, 500, 722, 444, 722, 444, 722, 444, 667,
        444, 667, 444, 722, 588, 722, 500, 611, 444, 611, 444, 611, 444, 611, 444, 722, 500, 722,
        500, 333, 278, 333, 278, 333, 278, 722, 500, 611, 278, 611, 278, 611, 344, 611, 278, 722,
        500, 722, 500, 722, 500, 722, 500, 722, 500, 889, 722, 667, 333, 667, 333, 667, 333, 556,
        389, 556, 389, 556, 389, 611, 278, 611, 326, 722, 500, 722, 500, 722, 500, 722, 500, 722,
        611, 444, 611, 444, 611, 444, 500, 556, 389, 333, 333, 333, 333, 333, 333, 333, 333, 500,
        1000, 333, 333, 333, 444, 444, 444, 500, 500, 350, 1000, 1000, 333, 333, 167, 500, 980, 476,
        612, 600, 564, 453, 549, 549, 549, 471, 250, 556, 556
    };

    /**
     * Because it is static, every TimesRoman shares this table, separate from those of the other
     * Times classes. It is a synchronized Hashtable passed to uidFor with the encoder on each
     * construction.
     */
    private static Hashtable uidCache = new Hashtable();

    public TimesRoman(SingleByteEncoder encoder) {
        // The widths line up with latinChars by index, so the two arrays must keep one order and
        // length. "Times-Roman" is the base font name from PDF's standard 14 fonts.
        super(latinChars, glyphWidths, encoder, uidFor(uidCache, encoder), "Times-Roman",
            (short) 683, (short) -217, (short) 216);
    }

    @Override
    public short getUnderlinePosition() {
        return -100;
    }

    @Override
    public short getUnderlineThickness() {
        return 50;
    }

    @Override
    public short getCapHeight() {
        // At a size of 12 points, capitals rise 7.944 points above the baseline.
        return 662;
    }

    @Override
    public short getXHeight() {
        return 450;
    }
}
