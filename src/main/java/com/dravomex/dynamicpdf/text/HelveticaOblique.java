package com.dravomex.dynamicpdf.text;

import java.util.Hashtable;

/**
 * The HelveticaOblique class represents the Helvetica-Oblique core font.
 *
 * <p>Its metrics are those of the font's AFM file; the line gap brings the line
 * height to the height of the font's bounding box.</p>
 **/
public class HelveticaOblique extends Helvetica {

    private static Hashtable uidCache = new Hashtable();

    public HelveticaOblique(SingleByteEncoder encoder) {
        super(encoder, uidCache, "Helvetica-Oblique");
    }
}
