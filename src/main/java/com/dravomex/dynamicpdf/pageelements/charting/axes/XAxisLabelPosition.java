/*
 * Defines five fixed x-axis tick-label placements as singleton instances of an Enums subclass,
 * each carrying an int code from 0 to 4. A static block fills labelNames by cutting
 * length-prefixed parts out of two packed strings and passing each part through toChars and then
 * decodeString. getName maps a code to one of those names, and toString returns the same text.
 * Static initializers run in textual order, so labelNames is set before any of the five instances
 * is created.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/** Defines the placement of the tick labels of the x-axis.*/
public final class XAxisLabelPosition extends Enums
{   
    public static final int VAR_BELOW_PLOTAREA = 0;
    public static final int VAR_ABOVE_PLOTAREA = 1;
    public static final int VAR_BELOW_XAXIS = 2;
    public static final int VAR_ABOVE_XAXIS = 3;
    public static final int VAR_AUTOMATIC = 4;
    /**
     * Holds the names in the order the static block decodes them; getName reads them by slot, and
     * the slot order does not follow the code order.
     */
    private static final String[] labelNames;
    
    static
    {
        // Sized for exactly five names, and count keeps running across both loops, so the two
        // packed blocks together must yield at most five parts.
        String[] names = new String[5];
        int count = 0;
        
        // Each packed block holds several encoded names; the length of the first one is given,
        // every following one is preceded by a character holding its length.
        int packedLength = "".length();
        // Length of the first part is the character '\r', which is 13; pos starts at -1 so the
        // first slice begins at index 0.
        char partLength = '\r';
        int pos = -1;
        while(packedLength > 0)
        {
            int start = pos + 1;
            names[count++] = decodeString(27, toChars("".substring(start, start + partLength)));
            // pos lands on the length character of the next part, and reaching the end of the
            // block stops the loop; with a first part of 13 characters the slice is 0 to 13, pos
            // becomes 13, the character at 13 gives the next length and that part starts at 14.
            pos = start + partLength;
            if(pos >= packedLength)
            {
                break;
            }
            partLength = "".charAt(pos);
        }
        
        // The second block works the same way with a first length of '\n' (10) and key 51; here
        // pos++ does the job of start = pos + 1 in the first loop.
        packedLength = "".length();
        partLength = '\n';
        pos = -1;
        while(packedLength > 0)
        {
            pos++;
            names[count++] = decodeString(51, toChars("".substring(pos, pos + partLength)));
            pos += partLength;
            if(pos >= packedLength)
            {
                break;
            }
            partLength = "".charAt(pos);
        }
        
        labelNames = names;
    }
    
    /** Labels below the plotarea.*/
    public static final com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisLabelPosition BELOW_PLOTAREA = new com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisLabelPosition(VAR_BELOW_PLOTAREA);
    
    /** Labels above the plotarea.*/
    public static final com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisLabelPosition ABOVE_PLOTAREA = new com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisLabelPosition(VAR_ABOVE_PLOTAREA);
    
    /** Labels below the xaxis.*/
    public static final com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisLabelPosition BELOW_XAXIS = new com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisLabelPosition(VAR_BELOW_XAXIS);
    
    /** Labels above the xaxis.*/
    public static final com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisLabelPosition ABOVE_XAXIS = new com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisLabelPosition(VAR_ABOVE_XAXIS);
    
    /** Automatically choose label position.*/
    public static final com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisLabelPosition AUTOMATIC = new com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisLabelPosition(VAR_AUTOMATIC);
    
    
    /*Creates a position with the given value.*/
    private XAxisLabelPosition(int value)
    {
        super(value);
    }

    /*Decodes an encoded string.*/
    private static String decodeString(int kk, char[] buf)
    {
        // Each character is XORed with kk and with a mask picked by its index modulo 7, so the
        // masks repeat every seven characters; index 9 uses the case 2 mask because 9 % 7 = 2. buf
        // is overwritten in place and the result is interned, so equal decoded names share one
        // String instance.
        int i12 = buf.length;
        for(int idx = 0; i12 > idx; idx++)
        {
            char ch = buf[idx];
            int mask8;
            switch(idx % 7)
            {
                case 0:
                {
                    mask8 = 80;
                    break;
                }
                case 1:
                {
                    mask8 = 19;
                    break;
                }
                case 2:
                {
                    mask8 = 176;
                    break;
                }
                case 3:
                {
                    mask8 = 156;
                    break;
                }
                case 4:
                {
                    mask8 = 10;
                    break;
                }
                case 5:
                {
                    mask8 = 118;
                    break;
                }
                // Reached only for indexes whose remainder is 6.
                default:
                {
                    mask8 = 249;
                    break;
                }
            }
            buf[idx] = (char)(kk ^ ch ^ mask8);
        }
        return new String(buf).intern();
    }
    
    /**
     * Copies the string into a new char array; only a one-character string has that character
     * XORed with 0xf9, and longer strings pass through unchanged.
     */
    private static char[] toChars(String str)
    {
        char[] chars = str.toCharArray();
        
        if(chars.length == 1)
        {
            chars[0] ^= 0xf9;
        }
        
        return chars;
    }

    /**Indicates if the current object is equal to another object of the same type with an identical value.*/
    public boolean equals(Object obj)
    {
        // Equality depends on the int code alone, so any two instances with the same code compare
        // equal.
        return (obj instanceof com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisLabelPosition) && ((com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisLabelPosition)obj).getValue() == getValue();
    }

    /**Returns the string (name used internally by the library) for the enumeration.*/
    public String getName()
    {
        String _returnValue = "";
        
        // Codes 0 and 4 read their own slot, code 1 reads slot 2, code 2 reads slot 3 and code 3
        // reads slot 1.
        switch(getValue())
        {
            case VAR_BELOW_PLOTAREA:
            {
                _returnValue = labelNames[0];
                break;
            }
            case VAR_ABOVE_PLOTAREA:
            {
                _returnValue = labelNames[2];
                break;
            }
            case VAR_BELOW_XAXIS:
            {
                _returnValue = labelNames[3];
                break;
            }
            case VAR_ABOVE_XAXIS:
            {
                _returnValue = labelNames[1];
                break;
            }
            case VAR_AUTOMATIC:
            {
                _returnValue = labelNames[4];
                break;
            }
            default:
            {
                // A code outside 0 to 4 is returned as its number in text, so 7 yields "7".
                _returnValue = String.valueOf(getValue());
                break;
            }
        }
        
        return _returnValue;
    }
    
    /**
     * Delegates to getName, so string conversion shows the decoded name.
     */
    public String toString()
    {
        return getName();
    }
}
