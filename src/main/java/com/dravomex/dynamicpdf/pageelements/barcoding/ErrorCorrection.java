package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies different error correction options.
 *
 */
public final class ErrorCorrection extends Enums
{
	private final static String[] names = new String[10];
    /**
     * Error correction level 0.
     */
	private final static int levelValue0 = 0;
    /**
     * Error correction level 1.
     */
	private final static int levelValue1 = 1;
    /**
     * Error correction level 2.
     */
	private final static int levelValue2 = 2;
    /**
     * Error correction level 3.
     */
	private final static int levelValue3 = 3;
    /**
     * Error correction level 4.
     */
	private final static int levelValue4 = 4;
    /**
     * Error correction level 5.
     */
	private final static int levelValue5 = 5;
    /**
     * Error correction level 6.
     */
	private final static int levelValue6 = 6;
     /**
     * Error correction level 7.
     */
	private final static int levelValue7 = 7;
    /**
     * Error correction level 8.
     */
	private final static int levelValue8 = 8;
    /**
     * Automatic error correction level.
     */
	private final static int levelValue9 = 9;

    /**
     * Error correction level 0.
     */
    public final static ErrorCorrection LEVEL0 = new ErrorCorrection(levelValue0);
    /**
     * Error correction level 1.
     */
    public final static ErrorCorrection LEVEL1 = new ErrorCorrection(levelValue1);
    /**
     * Error correction level 2.
     */
    public final static ErrorCorrection LEVEL2 = new ErrorCorrection(levelValue2);
    /**
     * Error correction level 3.
     */
    public final static ErrorCorrection LEVEL3 = new ErrorCorrection(levelValue3);
    /**
     * Error correction level 4.
     */
    public final static ErrorCorrection LEVEL4 = new ErrorCorrection(levelValue4);
    /**
     * Error correction level 5.
     */
    public final static ErrorCorrection LEVEL5 = new ErrorCorrection(levelValue5);
    /**
     * Error correction level 6.
     */
    public final static ErrorCorrection LEVEL6 = new ErrorCorrection(levelValue6);
    /**
     * Error correction level 7.
     */
    public final static ErrorCorrection LEVEL7 = new ErrorCorrection(levelValue7);
    /**
     * Error correction level 8.
     */
    public final static ErrorCorrection LEVEL8 = new ErrorCorrection(levelValue8);
    /**
     * Set to auto.
     */
    public final static ErrorCorrection AUTO = new ErrorCorrection(
            levelValue9);
	static {
	    // Each entry is preceded by its length, except the first one.
	    String t = "";
	    char c = 6;
	    int i = 0;
	    int z = 0;
	    while (i + c <= t.length())
	    {
	        names[z++] = decode(66, toCharKey(t.substring(i, i + c)));
	        i += c;
	        if (i >= t.length())
	            break;
	        c = t.charAt(i++);
	    }
	    t = "";
	    c = 6;
	    i = 0;
	    while (i + c <= t.length())
	    {
	        names[z++] = decode(11, toCharKey(t.substring(i, i + c)));
	        i += c;
	        if (i >= t.length())
	            break;
	        c = t.charAt(i++);
	    }
	}
    /**
     * Initializes a new instance of the ErrorCorrection class.
     *
     * @param value The enum value.
     */
    ErrorCorrection(int value)
    {
        super(value);
    }
    
  
 private static char[] toCharKey(String key) 
 {
     char[] carr = key.toCharArray();
     if (carr.length < 2)
         carr[0] ^= 62;
     return carr;
}    

 private static String decode(int salt, char[] key)
 {
     int len = key.length;
     for (int i = 0; len > i; i++)
     {
         int mask;
         switch (i % 7)
         {
             case 0:
                 mask = 32;
                 break;
             case 1:
                 mask = 245;
                 break;
             case 2:
                 mask = 127;
                 break;
             case 3:
                 mask = 214;
                 break;
             case 4:
                 mask = 187;
                 break;
             case 5:
                 mask = 55;
                 break;
             default:
                 mask = 62;
                 break;
         }
         key[i] = (char) (mask ^ salt ^ key[i]);
     }
     return (new String(key)).intern();
 }

 /**
     * Overrides the equal operator.
     *
     * @param o The object that is compared.
     * @return A value, true if the object is the correct type and objects are the same; otherwise, false.
     */
    public boolean equals(Object o)
    {
        boolean shouldComply = o instanceof ErrorCorrection;
        if (shouldComply)
        {
                int compliance = ((ErrorCorrection) o).getValue();
                shouldComply = compliance == this.getValue();
        }
        return shouldComply;
    }

    /**
     * Gets the built-in enumeration value as a string.
     *
     * @return The value of the constant as a string.
     */
    public String getName()
    {
      String s="";

        switch (super.getValue())
        {
            case levelValue0:
                s = ErrorCorrection.names[6];
                break;
            case levelValue1:
                s = ErrorCorrection.names[7];
                break;
            case levelValue2:
                s = ErrorCorrection.names[0];
                break;
            case levelValue3:
                s = ErrorCorrection.names[9];
                break;
            case levelValue4:
                s = ErrorCorrection.names[3];
                break;
            case levelValue5:
                s = ErrorCorrection.names[4];
                break;
            case levelValue6:
                s = ErrorCorrection.names[1];
                break;
            case levelValue7:
                s = ErrorCorrection.names[8];
                break;
            case levelValue8:
                s = ErrorCorrection.names[5];
                break;
            case levelValue9:
                s = ErrorCorrection.names[2];
                break;
            default:
                s = String.valueOf(super.getValue());
        }
        return s;
    }

    /**
     * Returns the string value of the enum.
     *
     * @return A string representation of the enum.
     *
     */
    public String toString()
    {
        return this.getName();
    }
   
}
