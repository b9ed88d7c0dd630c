package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * 	The MsiBarcodeCheckDigitMode enumeration provides the check digit calculation method to use if any
 * 
 */
public final class MsiBarcodeCheckDigitMode extends Enums
{
    /**
     * Indicates no check digit calculation.
     */
    public static final int VAR_NONE = 0;
    /**
     * Indicates MOD 10 check digit calculation.
     */
    public static final int VAR_MOD10 = 1;
    /**
     * Indicates MOD 11 check digit calculation.
     */
    public static final int VAR_MOD11 = 2;
    /**
     * Indicates MOD 1010 check digit calculation.
     */
    public static final int VAR_MOD1010 = 3;
    /**
     * Indicates MOD 1110 check digit calculation.
     */
    public static final int VAR_MOD1110 = 4;

    private static final String[] names=new String[5];

    static
    {
        int index=0;
        int length="".length();
        char ch='\u0005';
        for(int z=-1;z+ch<length;)
        {
            names[index++]=decodeString(239,decodeChars("".substring(++z,z+ch)));
            z=z+ch;
            if(z>=length)
                break;
            ch="".charAt(z);
        }
        length="".length();
        ch='\u0007';
        for(int z=-1;z+ch<length;)
        {
            names[index++]=decodeString(183,decodeChars("".substring(++z,z+ch)));
            z=z+ch;
            if(z>=length)
                break;
            ch="".charAt(z);
        }
    }

    private static String decodeString(int keys, char[] encStr){
        int lenEnc = encStr.length;
        for(int x = 0; x < lenEnc; x++ ){
            int k, j;
            k = encStr[x];
            switch(x%7){
                case 0:
                    j=198; break;
                case 1:
                    j=163; break;
                case 2:
                    j=146; break;
                case 3:
                    j=204; break;
                case 4:
                    j=103; break;
                case 5:
                    j=97; break;
                default:
                    j=23;
            }
            encStr[x] = (char)(k ^ keys ^ j);
        }
        return new String(encStr).intern();
    }

    private static char[] decodeChars(String encString){
        char[] decrypted = encString.toCharArray();
        if(decrypted.length < 2)
            decrypted[0] ^= 23;
        return decrypted;
    }
    /**
     * 	Indicates no check digit calculation.
     */
    public static final MsiBarcodeCheckDigitMode NONE = new MsiBarcodeCheckDigitMode(VAR_NONE);
    /**
     * 	Indicates MOD 10 check digit calculation.
     */
    public static final MsiBarcodeCheckDigitMode MOD10 = new MsiBarcodeCheckDigitMode(VAR_MOD10);
    /**
     * 	Indicates MOD 11 check digit calculation.
     */
    public static final MsiBarcodeCheckDigitMode MOD11 = new MsiBarcodeCheckDigitMode(VAR_MOD11);
    /**
     * 	Indicates MOD 1010 check digit calculation.
     */
    public static final MsiBarcodeCheckDigitMode MOD1010 = new MsiBarcodeCheckDigitMode(VAR_MOD1010);
    /**
     * 	Indicates MOD 1110 check digit calculation.
     */
    public static final MsiBarcodeCheckDigitMode MOD1110 = new MsiBarcodeCheckDigitMode(VAR_MOD1110);

    private MsiBarcodeCheckDigitMode(int value)
    {
        super(value);
    }

    public boolean equals(Object obj)
    {
        return obj instanceof MsiBarcodeCheckDigitMode && ((MsiBarcodeCheckDigitMode)obj).getValue() == this.getValue();
    }

    public String getName()
    {
        String var_name;
        switch (this.getValue())
        {
            case VAR_NONE:
                var_name = names[4];
                break;
            case VAR_MOD10:
                var_name = names[0];
                break;
            case VAR_MOD11:
                var_name = names[2];
                break;
            case VAR_MOD1010:
                var_name = names[1];
                break;
            case VAR_MOD1110:
                var_name = names[3];
                break;
            default:
                var_name = String.valueOf(getValue());
        }
        return var_name;
    }

    public String toString()
    {
        return getName();
    }
}
