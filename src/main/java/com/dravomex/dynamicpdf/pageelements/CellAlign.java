package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

/**
 * An enumeration of cell horizontal alignment values.
 * Access these enumerations using the static properties.
 */
public class CellAlign extends Enums
{
    private CellAlign(int value) { super(value); }

    /** Cell content is left-aligned. */
    public static final CellAlign LEFT = new CellAlign(1);
    /** Cell content is centered. */
    public static final CellAlign CENTER = new CellAlign(2);
    /** Cell content is right-aligned. */
    public static final CellAlign RIGHT = new CellAlign(3);
    /** Cell content is justified. */
    public static final CellAlign JUSTIFY = new CellAlign(4);
    /** Cell content is fully justified. */
    public static final CellAlign FULLJUSTIFY = new CellAlign(5);
    /** The object inherits the default cell horizontal alignment from the container. */
    public static final CellAlign INHERIT = new CellAlign(0);
    /** Cell content is left-aligned. */
    public static final int VAR_LEFT = 1;
    /** Cell content is centered. */
    public static final int VAR_CENTER = 2;
    /** Cell content is right-aligned. */
    public static final int VAR_RIGHT = 3;
    /** Cell content is justified. */
    public static final int VAR_JUSTIFY = 4;
    /** Cell content is fully justified. */
    public static final int VAR_FULLJUSTIFY = 5;
    /** The object inherits the default cell horizontal alignment from the container. */
    public static final int VAR_INHERIT = 0;
    
    /**
     * Gets the name of the enum.
     * @return A String value.
     */
    @Override
    public String getName()
    {
        switch (getValue())
        {
            case VAR_LEFT: return names[4];
            case VAR_CENTER: return names[0];
            case VAR_RIGHT: return names[1];
            case VAR_JUSTIFY: return names[5];
            case VAR_FULLJUSTIFY: return names[3];
            case VAR_INHERIT: return names[2]; 
            default: return String.valueOf(getValue());
        }
    }
    /**
     * Gets a text representation of the enum.
     * @return A String value containing the text representation.
     */
    @Override
    public String toString()
    {
        return getName();
    }

    @Override
    public boolean equals(Object value)
    {
        return ((value instanceof CellAlign) && (((CellAlign)value).getValue() == getValue()));
    }
    
    private static final String[] names;
    static 
    {
        String[] tempNames = new String[6];
        int tempIndex = 0;
        int len;
        char segmentLength;
        int pos;
        int start;
        
        // Each segment is preceded by a character holding its length
        len = "".length();
        segmentLength = '\u0006';
        pos = -1;
        while (len > 0)
        {
        	start = pos + 1;
        	tempNames[tempIndex++] = decode(0xef, toKeyedChars("".substring(start, start + segmentLength)));
        	pos = segmentLength + start;
        	if (pos >= len)
        		break;
        	segmentLength = "".charAt(pos);
        }
        
        len = "".length();
        segmentLength = '\u0004';
        pos = -1;
        while (len > 0)
        {
        	pos++;
        	tempNames[tempIndex++] = decode(0xcd, toKeyedChars("".substring(pos, pos + segmentLength)));
        	pos += segmentLength;
        	if (pos >= len)
        		break;
        	segmentLength = "".charAt(pos);
        }
        names = tempNames; 	
    }    
    private static char[] toKeyedChars(String str)
    {
    	char[] charArray = str.toCharArray();
        if (charArray.length < 2)
        	charArray[0] ^= 0x6d;
        return charArray;
    }

    private static String decode(int key, char[] chars) {
        int i = 0;
        int length = chars.length;
        while (length > i) {
        	char c = chars[i];
        	int y = 0;
        	switch (i % 7) 
        	{
	        	case 0:
	        		y = 0xeb;
	            break;
	        	case 1:
	        		y = 0xe;
	            break;
	        	case 2:
	        		y = 0x1a;
	                break;
	        	case 3:
	        		y = 0x25;
	                break;
	        	case 4:
	        		y = 0x63;
	                break;
	        	case 5:
	        		y = 0xe5;
	                break;
	            default:
	                y = 0x6d;
	                break;
        	}
        	chars[i] = (char)(c ^ key ^ y);
        	i++;
        }
        return new String(chars).intern();
    }
}
