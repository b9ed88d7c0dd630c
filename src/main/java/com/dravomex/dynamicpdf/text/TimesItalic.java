/*
 * Supplies the Times-Italic core font's metrics to CoreLatinFont: a width for each char of
 * latinChars, the three vertical metrics given to the constructor, and fixed underline, cap and
 * x-height values. All of them are in thousandths of the font size, the AFM unit, so a value v at
 * size s comes to v * s / 1000 points.
 */
package com.dravomex.dynamicpdf.text;

import java.util.Hashtable;

/**
 * The TimesItalic class represents the Times-Italic core font.
 *
 * <p>Its metrics are those of the font's AFM file; the line gap brings the line
 * height to the height of the font's bounding box.</p>
 **/
public class TimesItalic extends CoreLatinFont {

    // The widths of the glyphs of latinChars, in their order.
    private static final short[] glyphWidths = {
        250, 333, 420, 500, 500, 833, 778, 214, 333, 333, 500, 675, 250, 333, 250, 278, 500, 500,
        500, 500, 500, 500, 500, 500, 500, 500, 333, 333, 675, 675, 675, 500, 920, 611, 611, 667,
        722, 611, 611, 722, 722, 333, 444, 667, 556, 833, 667, 722, 611, 722, 611, 500, 556, 722,
        611, 833, 611, 556, 556, 389, 278, 389, 422, 500, 333, 500, 500, 444, 500, 444, 278, 500,
        500, 278, 278, 444, 278, 722, 500, 500, 500, 500, 389, 389, 278, 500, 444, 667, 444, 444,
        389, 400, 275, 400, 541, 250, 389, 500, 500, 500, 500, 275, 500, 333, 760, 276, 500, 675,
        333, 760, 333, 400, 675, 300, 300, 333, 500, 523, 250, 333, 300, 310, 500, 750, 750, 750,
        500, 611, 611, 611, 611, 611, 611, 889, 667, 611, 611, 611, 611, 333, 333, 333, 333, 722,
        667, 722, 722, 722, 722, 722, 675, 722, 722, 722, 722, 722, 556, 611, 500, 500, 500, 500,
        500, 500, 500, 667, 444, 444, 444, 444, 444, 278, 278, 278, 278, 500, 500, 500, 500, 500,
        500, 500, 675, 500, 500, 500, 500, 500, 444, 500, 444, 611, 500, 611, 500, 611, 500, 667,
        444, 667, 444, 722, 544, 722, 500, 611, 444, 611, 444, 611, 444, 611, 444, 722, 500, 722,
        500, 333, 278, 333, 278, 333, 278, 667, 444, 556, 278, 556, 278, 611, 300, 556, 278, 667,
        500, 667, 500, 667, 500, 722, 500, 722, 500, 944, 667, 611, 389, 611, 389, 611, 389, 500,
        389, 500, 389, 500, 389, 556, 278, 556, 300, 722, 500, 722, 500, 722, 500, 722, 500, 556,
        556, 389, 556, 389, 556, 389, 500, 500, 389, 333, 333, 333, 333, 333, 333, 333, 333, 500,
        889, 333, 333, 333, 556, 556, 556, 500, 500, 350, 889, 1000, 333, 333, 167, 500, 980, 476,
        612, 600, 675, 453, 549, 549, 549, 471, 250, 500, 500
    };

    /**
     * Because it is static, every TimesItalic shares this table, while each Times class keeps its
     * own. It is a synchronized Hashtable given to uidFor along with the encoder when the
     * constructor runs.
     */
    private static Hashtable uidCache = new Hashtable();

    public TimesItalic(SingleByteEncoder encoder) {
        // The widths follow latinChars position by position, so the two arrays must keep the same
        // order and length. "Times-Italic" is the base font name from PDF's standard 14 fonts.
        super(latinChars, glyphWidths, encoder, uidFor(uidCache, encoder), "Times-Italic",
            (short) 683, (short) -217, (short) 200);
    }

    @Override
    public short getUnderlinePosition() {
        // The underline sits 100 units below the baseline, so at 20 points it is drawn 2 points
        // down.
        return -100;
    }

    @Override
    public short getUnderlineThickness() {
        return 50;
    }

    @Override
    public short getCapHeight() {
        return 653;
    }

    @Override
    public short getXHeight() {
        // At a size of 20 points, lowercase letters without ascenders stand 8.82 points tall.
        return 441;
    }
}
