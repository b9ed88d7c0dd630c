package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

/**
    Specifies the options for blending mode.
*/
public final class BlendMode extends Enums {
    private static final String[] labels;
    
    static {
        int pos = -1;
    	int length = ("").length();
        char c = '\t';
        int index = 0;
        String[] labelsArray = new String[12];
        while (length > 0) {
            int startIndex = pos + 1;
            labelsArray[index++] = decodeString(241, toCharsPadded(("").substring(startIndex, startIndex + c)));
            pos = startIndex + c;
            if (pos >= length) {
                break;
            }
            c = ("").charAt(pos);
        }
        
        pos = -1;
        length = ("").length();
        c = '\u0007';
        
        while (length > 0) {
            pos += 1;
            labelsArray[index++] = decodeString(237, toCharsPadded(("").substring(pos, pos + c)));
            pos += c;
            if (pos >= length) {
                break;
            }
            c = ("").charAt(pos);
        }

        labels = labelsArray;        
    }

    private BlendMode(int var) {
        super(var);
    }

    public final static int VAR_NORMAL = 0x0;
    public final static int VAR_MULTIPLY = 0x1;
    public final static int VAR_SCREEN = 0x2;
    public final static int VAR_OVERLAY = 0x3;
    public final static int VAR_DARKEN = 0x4;
    public final static int VAR_LIGHTEN = 0x5;
    public final static int VAR_COLORDODGE = 0x6;
    public final static int VAR_COLORBURN = 0x7;
    public final static int VAR_HARDLIGHT = 0x8;
    public final static int VAR_SOFTLIGHT = 0x9;
    public final static int VAR_DIFFERENCE = 0xa;
    public final static int VAR_EXCLUSION = 0xb;

    private static char[] toCharsPadded(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0xfd;
        }

        return charArray;
    }

    private static String decodeString(int key, char[] charArray) {
    
        for (int index = 0, length = charArray.length; length > index; ++index) {
            char currentChar = charArray[index];
            int maskKey = 0;
            switch(index % 7) {
            
                case 0: {
                    maskKey = 50;
                    break;
                }
                
                case 1: {
                    maskKey = 166;
                    break;
                }
                
                case 2: {
                    maskKey = 40;
                    break;
                }
                
                case 3: {
                    maskKey = 158;
                    break;
                }
                
                case 4: {
                    maskKey = 139;
                    break;
                }
                
                case 5: {
                    maskKey = 106;
                    break;
                }
                
                default: {
                    maskKey = 253;
                    break;
                }
                
            }

            currentChar ^= maskKey;
            currentChar ^= key;
            charArray[index] = currentChar;
        }

        return new String(charArray).intern();
    }

    /**
        Gets a reference to a <code>BlendMode</code> object with a value of
        <code>0</code>.
    */
    public static final BlendMode NORMAL = new BlendMode(VAR_NORMAL);

    /**
        Gets a reference to a <code>BlendMode</code> object with a value of
        <code>1</code>.
    */
    public static final BlendMode MULTIPLY = new BlendMode(VAR_MULTIPLY);

    /**
        Gets a reference to a <code>BlendMode</code> object with a value of
        <code>2</code>.
    */
    public static final BlendMode SCREEN = new BlendMode(VAR_SCREEN);

    /**
        Gets a reference to a <code>BlendMode</code> object with a value of
        <code>3</code>.
    */
    public static final BlendMode OVERLAY = new BlendMode(VAR_OVERLAY);

    /**
        Gets a reference to a <code>BlendMode</code> object with a value of
        <code>4</code>.
    */
    public static final BlendMode DARKEN = new BlendMode(VAR_DARKEN);

    /**
        Gets a reference to a <code>BlendMode</code> object with a value of
        <code>5</code>.
    */
    public static final BlendMode LIGHTEN = new BlendMode(VAR_LIGHTEN);
	
	/**
        Gets a reference to a <code>BlendMode</code> object with a value of
        <code>6</code>.
    */
    public static final BlendMode COLORDODGE = new BlendMode(VAR_COLORDODGE);
	
	/**
        Gets a reference to a <code>BlendMode</code> object with a value of
        <code>7</code>.
    */
    public static final BlendMode COLORBURN = new BlendMode(VAR_COLORBURN);
	
	/**
        Gets a reference to a <code>BlendMode</code> object with a value of
        <code>8</code>.
    */
    public static final BlendMode HARDLIGHT = new BlendMode(VAR_HARDLIGHT);
	
	/**
        Gets a reference to a <code>BlendMode</code> object with a value of
        <code>9</code>.
    */
    public static final BlendMode SOFTLIGHT = new BlendMode(VAR_SOFTLIGHT);
	
	/**
        Gets a reference to a <code>BlendMode</code> object with a value of
        <code>10</code>.
    */
    public static final BlendMode DIFFERENCE = new BlendMode(VAR_DIFFERENCE);
	
	/**
        Gets a reference to a <code>BlendMode</code> object with a value of
        <code>11</code>.
    */
    public static final BlendMode EXCLUSION = new BlendMode(VAR_EXCLUSION);

    /**
        Indicates whether this instance and a specified object are equal.
        @param obj An object to compare with this instance.
        @return True if the object represents the same value; otherwise, false.
    */
    @Override
    public boolean equals(Object obj) {
        boolean equals = false;
        if (obj instanceof BlendMode) {
            equals = ((BlendMode) obj).getValue() == getValue();
        }

        return equals;
    }

    /**
        Gets the name of the current enumeration object.
    */
    @Override
    public String getName() {
        switch(getValue()) {
        
            case VAR_NORMAL: {
                return labels[4];
            }
            
            case VAR_MULTIPLY: {
                return labels[1];
            }
            case VAR_SCREEN: {
                return labels[8];
            }
            case VAR_OVERLAY: {
                return labels[5];
            }
            case VAR_DARKEN: {
                return labels[9];
            }
            case VAR_LIGHTEN: {
                return labels[10];
            }
            case VAR_COLORDODGE: {
                return labels[7];
            }
            case VAR_COLORBURN: {
                return labels[6];
            }
            case VAR_HARDLIGHT: {
                return labels[2];
            }
            case VAR_SOFTLIGHT: {
                return labels[3];
            }
            case VAR_DIFFERENCE: {
                return labels[11];
            }
            case VAR_EXCLUSION: {
                return labels[0];
            }
            default: {
	            return String.valueOf(getValue());
            }
        }
    }

    /**
        Returns a string representation of this object.
        @return String that represents this object.
    */
    @Override
    public String toString() {
        return this.getName();
    }
}
