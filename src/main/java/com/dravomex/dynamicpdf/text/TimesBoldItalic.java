/*
 * Supplies the Times-BoldItalic core font's metrics to CoreLatinFont: a width for each char of
 * latinChars, the three vertical metrics given to the constructor, and fixed underline, cap and
 * x-height values. All of them are in thousandths of the font size, as AFM metrics are, so a value
 * v at size s measures v * s / 1000 points.
 */
package com.dravomex.dynamicpdf.text;

import java.util.Hashtable;

/**
 * The TimesBoldItalic class represents the Times-BoldItalic core font.
 *
 * <p>Its metrics are those of the font's AFM file; the line gap brings the line
 * height to the height of the font's bounding box.</p>
 **/
public class TimesBoldItalic extends CoreLatinFont {

    // The widths of the glyphs of latinChars, in their order.
    private static final short[] glyphWidths = {
        250, 389, 555, 500, 500, 833, 778, 278, 333, 333, 500, 570, 250, 333, 250, 278, 500, 500,
        500, 500, 500, 500, 500, 500, 500, 500, 333, 333, 570, 570, 570, 500, 832, 667, 667, 667,
        722, 667, 667, 722, 778, 389, 500, 667, 611, 889, 722, 722, 611, 722, 667, 556, 611, 722,
        667, 889, 667, 611, 611, 333, 278, 333, 570, 500, 333, 500, 500, 444, 500, 444, 333, 500,
        556, 278, 278, 500, 278, 778, 556, 500, 500, 500, 389, 389, 278, 556, 444, 667, 500, 444,
        389, 348, 220, 348, 570, 250, 389, 500, 500, 500, 500, 220, 500, 333, 747, 266, 500, 606,
        333, 747, 333, 400, 570, 300, 300, 333, 576, 500, 250, 333, 300, 300, 500, 750, 750, 750,
        500, 667, 667, 667, 667, 667, 667, 944, 667, 667, 667, 667, 667, 389, 389, 389, 389, 722,
        722, 722, 722, 722, 722, 722, 570, 722, 722, 722, 722, 722, 611, 611, 500, 500, 500, 500,
        500, 500, 500, 722, 444, 444, 444, 444, 444, 278, 278, 278, 278, 500, 556, 500, 500, 500,
        500, 500, 570, 500, 556, 556, 556, 556, 444, 500, 444, 667, 500, 667, 500, 667, 500, 667,
        444, 667, 444, 722, 608, 722, 500, 667, 444, 667, 444, 667, 444, 667, 444, 722, 500, 722,
        500, 389, 278, 389, 278, 389, 278, 667, 500, 611, 278, 611, 278, 611, 382, 611, 278, 722,
        556, 722, 556, 722, 556, 722, 500, 722, 500, 944, 722, 667, 389, 667, 389, 667, 389, 556,
        389, 556, 389, 556, 389, 611, 278, 611, 366, 722, 556, 722, 556, 722, 556, 722, 556, 611,
        611, 389, 611, 389, 611, 389, 500, 556, 389, 333, 333, 333, 333, 333, 333, 333, 333, 500,
        1000, 333, 333, 333, 500, 500, 500, 500, 500, 350, 1000, 1000, 333, 333, 167, 500, 1000,
        494, 612, 600, 606, 549, 549, 549, 549, 494, 250, 556, 556
    };

    /**
     * Because it is static, every TimesBoldItalic shares this table, separate from the tables of
     * the other Times classes. It is a synchronized Hashtable passed to uidFor together with the
     * encoder each time a font is built.
     */
    private static Hashtable uidCache = new Hashtable();

    public TimesBoldItalic(SingleByteEncoder encoder) {
        // The widths pair with latinChars index by index, so the two arrays must keep one order
        // and length. "Times-BoldItalic" is the base font name from PDF's standard 14 fonts.
        super(latinChars, glyphWidths, encoder, uidFor(uidCache, encoder), "Times-BoldItalic",
            (short) 683, (short) -217, (short) 239);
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
        // At a size of 10 points, capitals rise 6.69 points above the baseline.
        return 669;
    }

    @Override
    public short getXHeight() {
        return 462;
    }
}
