/*
 * Supplies the Times-Bold core font's metrics to CoreLatinFont: a width for each char of
 * latinChars, the three vertical metrics given to the constructor, and fixed underline, cap and
 * x-height values. All of them are in thousandths of the font size, the unit of AFM metrics, so a
 * value v at size s spans v * s / 1000 points.
 */
package com.dravomex.dynamicpdf.text;

import java.util.Hashtable;

/**
 * The TimesBold class represents the Times-Bold core font.
 *
 * <p>Its metrics are those of the font's AFM file; the line gap brings the line
 * height to the height of the font's bounding box.</p>
 **/
public class TimesBold extends CoreLatinFont {

    // The widths of the glyphs of latinChars, in their order.
    private static final short[] glyphWidths = {
        250, 333, 555, 500, 500, 1000, 833, 278, 333, 333, 500, 570, 250, 333, 250, 278, 500, 500,
        500, 500, 500, 500, 500, 500, 500, 500, 333, 333, 570, 570, 570, 500, 930, 722, 667, 722,
        722, 667, 611, 778, 778, 389, 500, 778, 667, 944, 722, 778, 611, 778, 722, 556, 667, 722,
        722, 1000, 722, 722, 667, 333, 278, 333, 581, 500, 333, 500, 556, 444, 556, 444, 333, 500,
        556, 278, 333, 556, 278, 833, 556, 500, 556, 556, 444, 389, 333, 556, 500, 722, 500, 500,
        444, 394, 220, 394, 520, 250, 333, 500, 500, 500, 500, 220, 500, 333, 747, 300, 500, 570,
        333, 747, 333, 400, 570, 300, 300, 333, 556, 540, 250, 333, 300, 330, 500, 750, 750, 750,
        500, 722, 722, 722, 722, 722, 722, 1000, 722, 667, 667, 667, 667, 389, 389, 389, 389, 722,
        722, 778, 778, 778, 778, 778, 570, 778, 722, 722, 722, 722, 722, 611, 556, 500, 500, 500,
        500, 500, 500, 722, 444, 444, 444, 444, 444, 278, 278, 278, 278, 500, 556, 500, 500, 500,
        500, 500, 570, 500, 556, 556, 556, 556, 500, 556, 500, 722, 500, 722, 500, 722, 500, 722,
        444, 722, 444, 722, 672, 722, 556, 667, 444, 667, 444, 667, 444, 667, 444, 778, 500, 778,
        500, 389, 278, 389, 278, 389, 278, 778, 556, 667, 278, 667, 278, 667, 394, 667, 278, 722,
        556, 722, 556, 722, 556, 778, 500, 778, 500, 1000, 722, 722, 444, 722, 444, 722, 444, 556,
        389, 556, 389, 556, 389, 667, 333, 667, 416, 722, 556, 722, 556, 722, 556, 722, 556, 722,
        667, 444, 667, 444, 667, 444, 500, 556, 389, 333, 333, 333, 333, 333, 333, 333, 333, 500,
        1000, 333, 333, 333, 500, 500, 500, 500, 500, 350, 1000, 1000, 333, 333, 167, 500, 1000,
        494, 612, 600, 570, 549, 549, 549, 549, 494, 250, 556, 556
    };

    /**
     * Because it is static, every TimesBold shares this table, while each Times class keeps one of
     * its own. It is a synchronized Hashtable that the constructor hands to uidFor along with the
     * encoder.
     */
    private static Hashtable uidCache = new Hashtable();

    public TimesBold(SingleByteEncoder encoder) {
        // The widths match latinChars by position, so the two arrays must keep the same order and
        // length. The name "Times-Bold" is the base font name that PDF's standard 14 fonts use.
        super(latinChars, glyphWidths, encoder, uidFor(uidCache, encoder), "Times-Bold",
            (short) 683, (short) -217, (short) 253);
    }

    @Override
    public short getUnderlinePosition() {
        // The underline sits 100 units below the baseline, so at 12 points it is drawn 1.2 points
        // down.
        return -100;
    }

    @Override
    public short getUnderlineThickness() {
        return 50;
    }

    @Override
    public short getCapHeight() {
        // At a size of 10 points, capitals rise 6.76 points above the baseline.
        return 676;
    }

    @Override
    public short getXHeight() {
        return 461;
    }
}
