package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.ContentBuffer;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FontSubsetter;

/**
 * This class is responsible for taking
 * a text string and converting it to  a
 * byte array which is encoded
 * appropriately for the font
 * it is used on.
 *
 */
public abstract class Encoder
{
    private static CentralEuropeEncoder centralEuropeEncoder = null;
    private static Latin1Encoder latin1Encoder = null;
    private static SingleByteEncoder turkishEncoder = null;
    private static SingleByteEncoder balticEncoder = null;
    private static SingleByteEncoder latin2Encoder = null;
    private static SingleByteEncoder latin9Encoder = null;
    private static Resource[] resources = new Resource[2];
    private static SingleByteEncoder defaultEncoder = null;
    private static Encoder unicodeEncoder = null;
 
 
    static byte[] empty = new byte[]{};
    
    /**
	 * Returns the number of bytes used for each character.
	 */

	public abstract int getBytesPerChar();

    /**
     * Encodes the specified characters using the
     * subsetter of the font that will render them
     * and writes the encoded bytes to the buffer.
     */
	public void writeEncoded( ContentBuffer contentBuffer, FontSubsetter subseter,
								char[] charArray, 
								int offset, 
								int length,
								boolean preserve0x20 )
	{

		byte[] bytes = encode( subseter, charArray, offset, length, preserve0x20 );
		contentBuffer.writeEscapedString( bytes );
		
	}
	
	
    public abstract byte[] encode(com.dravomex.dynamicpdf.io.FontSubsetter subseter,char[] charArray, 
										int offset,
										int length,
										boolean preserve0x20 );

    
    private boolean spaceIs0x20;
    protected Encoder( boolean preserve0x20 )
    {
    	this.spaceIs0x20 = preserve0x20;
    }
    
    /**
     * Gets the default encoder
     */
    public static Encoder getDefault()
    {
    	if ( defaultEncoder == null )
    	{
    		defaultEncoder = new DefaultEncoder();
    	}
    	
        return defaultEncoder;
    }
    
 /**
     * Sets the resources for the class.
     * @param newResources The resources to set.
     */
    public static void setResources( Resource[] newResources)
    {
        Encoder.resources = newResources;
    }
    /**
     * Gets the resources.
     * @return Returns the resources.
     */
    public static Resource[] getResources()
    {
        return resources;
    }

    static Resource[] isErrorTraceOn()
    {
        return resources;
    }
    
    public static SingleByteEncoder getBaltic()
    {
        if ( balticEncoder == null )
        {
            balticEncoder = new BalticEncoder();
        }
        return balticEncoder;
    }
    
  
        
    
 /**
     * Gets an instance of the Central Europe
     * character encoder.
     */
    public static SingleByteEncoder getCentralEurope()
    {
        if ( centralEuropeEncoder == null )
        {
            centralEuropeEncoder = new CentralEuropeEncoder();
        }
        return centralEuropeEncoder;
    }

    
    /**
     * Gets an instance of the Latin-1
     * character encoder.
     */
    public static SingleByteEncoder getLatin1()
    {
        if ( latin1Encoder == null )
        {
            latin1Encoder = new Latin1Encoder();
        }
        return latin1Encoder;
    }
    
      /**
     * Gets an instance of the Latin-2
     * character encoder.
     */
    public static SingleByteEncoder getLatin2()
    {
        if ( latin2Encoder == null )
        {
            latin2Encoder = new Latin2Encoder();
        }
        return latin2Encoder;
    }
    /**
     * Gets an instance of the Latin-9
     * character encoder.
     */
    public static SingleByteEncoder getLatin9()
    {
        if ( latin9Encoder == null )
        {
            latin9Encoder = new Latin9Encoder();
        }
        return latin9Encoder;
    }
    
    
    /**
     * Gets an instance of the Turkish
     * character encoder.
     */
    public static SingleByteEncoder getTurkish()
    {
        if ( turkishEncoder == null )
        {
            turkishEncoder = new TurkishEncoder();
        }
        return turkishEncoder;
    }
   
     /**
     * Gets an instance of the Unicode
     * Encoder.
     */
    public static Encoder getUnicode()
    {
        if ( unicodeEncoder == null )
        {
            unicodeEncoder = new UnicodeEncoder();
        }
        return unicodeEncoder;
    }
  
    /**
	 * Draws the encoding definition for the font
	 * @param doc
	 */
	public void drawEncoding( DocumentWriter doc ) {

	}

    public boolean getSpaceIs0x20()
    {
    	return spaceIs0x20;
        
    }
}
