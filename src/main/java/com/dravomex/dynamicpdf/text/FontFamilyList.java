package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.FontFamily;

import java.util.HashMap;

/**
 * The font families that a formatted text can name beside the core ones,
 * looked up by name.
 */
public class FontFamilyList
{
    private HashMap families = new HashMap();

    public FontFamilyList()
    {
    }

    /**
     * Adds a font family under its name.
     */
    public void add( FontFamily family )
    {
        families.put( family.getName().toLowerCase(), family );
    }

    /**
     * Returns the font family of the given name, or null when the list holds none.
     */
    public FontFamily getFontFamily( String name )
    {
        return (FontFamily)families.get( name.toLowerCase() );
    }
}
