package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies the length of the mailer ID.
 *
 */
public final class MailerIDLength extends Enums
{
	private final static String[] names = new String[2];
    /**
     * Specifies a six digit mailer ID.
     */
	public final static int VAR_LENGTH6 = 0;

    /**
     * Specifies a nine digit mailer ID.
     */
	public final static int VAR_LENGTH9 = 1;

    /**
     * Specifies a six digit mailer ID.
     */
    public final static MailerIDLength LENGTH6 = new MailerIDLength(
            VAR_LENGTH6);

    /**
     * Specifies a nine digit mailer ID.
     */
    public final static MailerIDLength LENGTH9 = new MailerIDLength(
            VAR_LENGTH9);

   static {
	    // Each entry is preceded by its length, except the first one.
	    String t = "";
	    char c = 7;
	    int i = 0;
	    int z = 0;
	    while (i + c <= t.length())
	    {
	        names[z++] = decode(35, toCharKey(t.substring(i, i + c)));
	        i += c;
	        if (i >= t.length())
	            break;
	        c = t.charAt(i++);
	    }
	}

    /**
     * Initializes a new instance of the MailerIDLength class.
     *
     * @param value The enum value.
     */
    private MailerIDLength(int value)
    {
        super(value);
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
	                mask = 248;
	                break;
	            case 1:
	                mask = 215;
	                break;
	            case 2:
	                mask = 182;
	                break;
	            case 3:
	                mask = 84;
	                break;
	            case 4:
	                mask = 234;
	                break;
	            case 5:
	                mask = 10;
	                break;
	            default:
	                mask = 155;
	                break;
	        }
	        key[i] = (char) (mask ^ salt ^ key[i]);
	    }
	    return (new String(key)).intern();
	}

	private static char[] toCharKey(String key) 
    {
        char[] carr = key.toCharArray();
        if (carr.length < 2)
            carr[0] ^= 155;
        return carr;
   }  
    
    /**
     * Overrides the equal operator.
     *
     * @param o The object that is compared.
     * @return A value, true if the object is the correct type and objects are the same; otherwise, false.
     */
    public boolean equals(Object o)
    {
        boolean shouldComply = o instanceof MailerIDLength;
        if (shouldComply)
        {
                int compliance = ((MailerIDLength) o).getValue();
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
        String n = "";

        switch (super.getValue())
        {
            case MailerIDLength.VAR_LENGTH6:
                n = names[0];
                break;
            case MailerIDLength.VAR_LENGTH9:
                n = names[1];
                break;
            default:
                n =  String.valueOf(super.getValue());
        }
        return n;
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
