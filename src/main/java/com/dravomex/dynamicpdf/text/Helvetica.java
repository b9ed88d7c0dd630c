package com.dravomex.dynamicpdf.text;

import java.util.Hashtable;

/**
 * The Helvetica class represents the Helvetica core font.
 *
 * <p>Its metrics are those of the font's AFM file; the line gap brings the line
 * height to the height of the font's bounding box.</p>
 **/
public class Helvetica extends CoreLatinFont {

    // The widths of the glyphs of latinChars, in their order.
    private static final short[] glyphWidths = {
        278, 278, 355, 556, 556, 889, 667, 191, 333, 333, 389, 584, 278, 333, 278, 278, 556, 556,
        556, 556, 556, 556, 556, 556, 556, 556, 278, 278, 584, 584, 584, 556, 1015, 667, 667, 722,
        722, 667, 611, 778, 722, 278, 500, 667, 556, 833, 722, 778, 667, 778, 722, 667, 611, 722,
        667, 944, 667, 667, 611, 278, 278, 278, 469, 556, 333, 556, 556, 500, 556, 556, 278, 556,
        556, 222, 222, 500, 222, 833, 556, 556, 556, 556, 333, 500, 278, 556, 500, 722, 500, 500,
        500, 334, 260, 334, 584, 278, 333, 556, 556, 556, 556, 260, 556, 333, 737, 370, 556, 584,
        333, 737, 333, 400, 584, 333, 333, 333, 556, 537, 278, 333, 333, 365, 556, 834, 834, 834,
        611, 667, 667, 667, 667, 667, 667, 1000, 722, 667, 667, 667, 667, 278, 278, 278, 278, 722,
        722, 778, 778, 778, 778, 778, 584, 778, 722, 722, 722, 722, 667, 667, 611, 556, 556, 556,
        556, 556, 556, 889, 500, 556, 556, 556, 556, 278, 278, 278, 278, 556, 556, 556, 556, 556,
        556, 556, 584, 611, 556, 556, 556, 556, 500, 556, 500, 667, 556, 667, 556, 667, 556, 722,
        500, 722, 500, 722, 643, 722, 556, 667, 556, 667, 556, 667, 556, 667, 556, 778, 556, 778,
        556, 278, 278, 278, 222, 278, 278, 667, 500, 556, 222, 556, 222, 556, 299, 556, 222, 722,
        556, 722, 556, 722, 556, 778, 556, 778, 556, 1000, 944, 722, 333, 722, 333, 722, 333, 667,
        500, 667, 500, 667, 500, 611, 278, 611, 317, 722, 556, 722, 556, 722, 556, 722, 556, 667,
        611, 500, 611, 500, 611, 500, 556, 667, 500, 333, 333, 333, 333, 333, 333, 333, 333, 556,
        1000, 222, 222, 222, 333, 333, 333, 556, 556, 350, 1000, 1000, 333, 333, 167, 556, 1000,
        476, 612, 600, 584, 453, 549, 549, 549, 471, 250, 500, 500
    };

    private static Hashtable uidCache = new Hashtable();

    public Helvetica(SingleByteEncoder encoder) {
        this(encoder, uidCache, "Helvetica");
    }

    // The oblique face has the same metrics under its own name.
    Helvetica(SingleByteEncoder encoder, Hashtable uidCache, String name) {
        super(latinChars, glyphWidths, encoder, uidFor(uidCache, encoder), name,
            (short) 718, (short) -207, (short) 231);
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
        return 718;
    }

    @Override
    public short getXHeight() {
        return 523;
    }
}
