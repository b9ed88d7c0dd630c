/*
 * Defines the exception for a bar code value that cannot be encoded, carrying either the caller's
 * message or a default message built once at class load by passing a key through toCharKey and
 * then decode.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * Represents an invalid bar code value.
 *
 */
public class InvalidValueBarCodeException extends BarCodeException
{
	/**
	 * Built once at class load, so every no-argument instance shares this one interned string.
	 */
	private final static String defaultMessage= decode(82, toCharKey(""));

    /**
     * Creates a new InvalidValueBarCodeException.
     */
    public InvalidValueBarCodeException()
    {
        super(InvalidValueBarCodeException.defaultMessage);
    }

    /**
     * Creates a new InvalidValueBarCodeException with a message.
     *
     * @param message A message describing the exception.
     */
    public InvalidValueBarCodeException(String message)
    {
        super(message);
    }
    
    /**
     * Flips a character with 179 only when the key is exactly one character long.
     */
    private static char[] toCharKey(String key) {
        char[] carr = key.toCharArray();
        if (carr.length == 1)
            carr[0] ^= 179;
        return carr;
     }
    
    
    
    /**
     * Overwrites the key array in place, XORing each character with the salt and a mask that
     * repeats every seven positions.
     */
    private static String decode(int salt, char[] key) {
        for (int i = 0; key.length > i; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 237;
                    break;
                case 1:
                    mask = 247;
                    break;
                case 2:
                    mask = 242;
                    break;
                case 3:
                    mask = 67;
                    break;
                case 4:
                    mask = 179;
                    break;
                case 5:
                    mask = 78;
                    break;
                default:
                    mask = 179;
                    break;
            }
            key[i] = (char) (mask ^ salt ^ key[i]);
        }
        return (new String(key)).intern();
    }
}
