/*
 * Supplies the Helvetica-Bold core font's metrics to CoreLatinFont: one width for each char of
 * latinChars, in their order, plus fixed underline, cap height and x height. The public
 * constructor passes this class's own uid cache and the name Helvetica-Bold. The package
 * constructor lets HelveticaBoldOblique reuse the same widths and metrics under its own cache and
 * name.
 */
package com.dravomex.dynamicpdf.text;

import java.util.Hashtable;

/**
 * The HelveticaBold class represents the Helvetica-Bold core font.
 *
 * <p>Its metrics are those of the font's AFM file; the line gap brings the line
 * height to the height of the font's bounding box.</p>
 **/
public class HelveticaBold extends CoreLatinFont {

    // The widths of the glyphs of latinChars, in their order.
    private static final short[] glyphWidths = {
        278, 333, 474, 556, 556, 889, 722, 238, 333, 333, 389, 584, 278, 333, 278, 278, 556, 556,
        556, 556, 556, 556, 556, 556, 556, 556, 333, 333, 584, 584, 584, 611, 975, 722, 722, 722,
        722, 667, 611, 778, 722, 278, 556, 722, 611, 833, 722, 778, 667, 778, 722, 667, 611, 722,
        667, 944, 667, 667, 611, 333, 278, 333, 584, 556, 333, 556, 611, 556, 611, 556, 333, 611,
        611, 278, 278, 556, 278, 889, 611, 611, 611, 611, 389, 556, 333, 611, 556, 778, 556, 556,
        500, 389, 280, 389, 584, 278, 333, 556, 556, 556, 556, 280, 556, 333, 737, 370, 556, 584,
        333, 737, 333, 400, 584, 333, 333, 333, 611, 556, 278, 333, 333, 365, 556, 834, 834, 834,
        611, 722, 722, 722, 722, 722, 722, 1000, 722, 667, 667, 667, 667, 278, 278, 278, 278, 722,
        722, 778, 778, 778, 778, 778, 584, 778, 722, 722, 722, 722, 667, 667, 611, 556, 556, 556,
        556, 556, 556, 889, 556, 556, 556, 556, 556, 278, 278, 278, 278, 611, 611, 611, 611, 611,
        611, 611, 584, 611, 611, 611, 611, 611, 556, 611, 556, 722, 556, 722, 556, 722, 556, 722,
        556, 722, 556, 722, 743, 722, 611, 667, 556, 667, 556, 667, 556, 667, 556, 778, 611, 778,
        611, 278, 278, 278, 278, 278, 278, 722, 556, 611, 278, 611, 278, 611, 400, 611, 278, 722,
        611, 722, 611, 722, 611, 778, 611, 778, 611, 1000, 944, 722, 389, 722, 389, 722, 389, 667,
        556, 667, 556, 667, 556, 611, 333, 611, 389, 722, 611, 722, 611, 722, 611, 722, 611, 667,
        611, 500, 611, 500, 611, 500, 556, 667, 556, 333, 333, 333, 333, 333, 333, 333, 333, 556,
        1000, 278, 278, 278, 500, 500, 500, 556, 556, 350, 1000, 1000, 333, 333, 167, 556, 1000,
        494, 612, 600, 584, 549, 549, 549, 549, 494, 250, 611, 611
    };

    /**
     * HelveticaBoldOblique declares its own static cache and passes it in, so the two faces never
     * share this one.
     */
    private static Hashtable uidCache = new Hashtable();

    public HelveticaBold(SingleByteEncoder encoder) {
        this(encoder, uidCache, "Helvetica-Bold");
    }

    // The oblique face has the same metrics under its own name.
    HelveticaBold(SingleByteEncoder encoder, Hashtable uidCache, String name) {
        // The cache and encoder go to uidFor, whose result the superclass receives. Of the three
        // values, 718 and -207 match Helvetica, and 265 takes the place of Helvetica's 231.
        super(latinChars, glyphWidths, encoder, uidFor(uidCache, encoder), name,
            (short) 718, (short) -207, (short) 265);
    }

    @Override
    public short getUnderlinePosition() {
        // Same underline position and thickness as Helvetica.
        return -100;
    }

    @Override
    public short getUnderlineThickness() {
        return 50;
    }

    /**
     * Cap height 718 equals the first of the three values given to the superclass.
     */
    @Override
    public short getCapHeight() {
        return 718;
    }

    @Override
    public short getXHeight() {
        // The only metric override that differs from Helvetica, whose x height is 523.
        return 532;
    }
}
