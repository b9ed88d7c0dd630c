package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.FontSubsetter;

/**
 * A font whose embedded program keeps only the glyphs that the document uses.
 */
public interface IFontSubsettable
{
    /**
     * Returns a new subsetter that records the glyphs used.
     */
    FontSubsetter getFontSubsetter();
}
