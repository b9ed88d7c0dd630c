package com.dravomex.dynamicpdf.text;

import java.util.Hashtable;

/**
 * The HelveticaBoldOblique class represents the Helvetica-BoldOblique core font.
 *
 * <p>Its metrics are those of the font's AFM file; the line gap brings the line
 * height to the height of the font's bounding box.</p>
 **/
public class HelveticaBoldOblique extends HelveticaBold {

    private static Hashtable uidCache = new Hashtable();

    public HelveticaBoldOblique(SingleByteEncoder encoder) {
        super(encoder, uidCache, "Helvetica-BoldOblique");
    }
}
