/*
 * Base for objects that supply an ObjectResolver through getContext, which createResolver,
 * getResolver and getDecryptor return unless a subclass overrides them.
 */
package com.dravomex.dynamicpdf.merger;

public abstract class ResourceBase
{
    /**
     * One static value shared by all callers, which setMarker replaces for everyone.
     */
    private static String marker;
    
    static 
    {
        if (getMarker() == null) 
        {
        	setMarker("");
        }
    }
    
	public static String getMarker() 
	{
		return marker;
	}

	public static void setMarker(String value) 
	{
		ResourceBase.marker = value;
	}

	ResourceBase() 
	{
	   
	}
	
	public abstract ObjectResolver getContext();

	public ObjectResolver createResolver()
	{
		return getContext();
	}

	public ObjectResolver getResolver()
	{
		return createResolver();
	}

	// a resolver whose reads go through the document's decryption
	public ObjectResolver getDecryptor()
	{
		return getContext();
	}
}
