/*
 * Gives each image or form resource on a page a sequential name number, writes that name into the
 * page's content stream, and later writes the dictionary that maps each name number to the
 * resource's object reference. Resources are kept in an ArrayList in the order they were first
 * seen, and a Hashtable maps each resource UID to the number it was given. Both registerResource
 * and add fill this shared state, and draw and drawEntries read it back in list order. Numbers are
 * fixed when they are handed out, so setStartingNameNumber has to be called before the first
 * resource is added.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.util.ArrayList;
import java.util.Hashtable;

public class PageXObjectList
{
    /**
     * Bytes written before each resource number in the content stream, so the operand reads as a
     * name plus a number.
     */
    private static byte[] xObjectNamePrefix = new byte[] {47, 88};
    /**
     * Key name written before the nested dictionary that draw emits.
     */
    private static byte[] dictionaryName = new byte[] {88, 79, 98, 106, 101, 99, 116};
    
	/**
	 * Created only on first registration, together with indexByUid. Until then size() reports 0
	 * and draw writes nothing.
	 */
	private ArrayList resources = null;
	/**
	 * Maps a Long UID to the Integer name number given to that resource.
	 */
	private Hashtable indexByUid = null;
	/**
	 * Offset added to each list position, so these numbers can follow on from names already used
	 * elsewhere.
	 */
	private int startingNameNumber = 0;
	
	/**
	 * Returns a resource's name number without writing anything. The number is its list position
	 * plus startingNameNumber: with an offset of 5, the first new UID gets 5 and the second gets
	 * 6. A UID that is already indexed normally gets back its stored number.
	 */
	int registerResource(Resource resource)
	{
        Resource[] Resources = DocumentWriter.getResourceCache();

        if(this.resources == null)  
		{
			this.resources = new ArrayList();
			this.indexByUid = new Hashtable();
		}
		
		int result;
		// The UID is boxed so it can be used as a Hashtable key. Equal UIDs give equal keys, so
		// the same resource seen twice is matched.
		Long key = new Long(resource.getUid());

        try
        {
		if (indexByUid.containsKey(key) != true || Resources != null)
        {
		this.resources.add(resource);
        result = this.resources.size() - 1 + startingNameNumber;
        indexByUid.put(key, new Integer(result));
        }
		else
			result = ((Integer)this.indexByUid.get(key)).intValue();
        }
        catch (NullPointerException ex)
        {
            // Hashtable rejects null keys and values, and a null resource fails on getUid. Both
            // are rethrown as the library's GeneratorException with the shared message prefix.
            throw new GeneratorException(errorPrefix + ex);
        }
			
		return result;
	}

	/**
	 * Works like registerResource, except that the prefix bytes and then the chosen number go
	 * straight into the operator stream. This puts the resource's name in the content at the spot
	 * where it is used.
	 */
	public void add(Resource resource, OperatorWriter operatorWriter)
	{

        Resource[] Resources = DocumentWriter.getResourceCache();

        if(this.resources == null)
        {
            this.resources = new ArrayList();
            this.indexByUid = new Hashtable();
        }

		// The prefix is written before the lookup, so every call emits it, whether the number it
		// gets is new or reused.
		operatorWriter.write(xObjectNamePrefix);

        Long key = new Long(resource.getUid());

        try
        {
            if (indexByUid.containsKey(key) == true)
            {
                // For a UID seen before, its stored number is written and no second list entry is
                // made.
                operatorWriter.write(((Integer)this.indexByUid.get(key)).intValue());
                if (Resources == null)
                    return;
            }

		    this.resources.add(resource);
            int number = this.resources.size() - 1 + startingNameNumber;
            indexByUid.put(key, new Integer(number));
		    operatorWriter.write(number);
        }
        catch (NullPointerException ex)
        {
            throw new GeneratorException(errorPrefix + ex);
        }
	}
	
	/**
	 * Emits the name followed by a dictionary of entries. When nothing was ever added, it writes
	 * nothing at all, not even an empty dictionary.
	 */
	public void draw(DocumentWriter document)
	{
        if(this.resources != null)
        {
	        document.writeName(dictionaryName);
	        document.writeDictionaryOpen();
	        this.drawEntries(document);
	        document.writeDictionaryClose();
        }
	}
	
	/**
	 * Walks the list in insertion order while number counts up from startingNameNumber. Each
	 * written name therefore matches the number add or registerResource gave that resource. Needs
	 * resources to be non-null, which draw checks before calling this.
	 */
	public void drawEntries(DocumentWriter document)
	{
        int number = this.startingNameNumber;
        Resource[] Resources = DocumentWriter.getResourceCache();
		
		for(int i = 0; i < this.resources.size(); i++, number++)
		{
			Resource resourceItem = (Resource)this.resources.get(i);
	        document.writeName((byte)88, number);
			document.writeReference(resourceItem);

            if (Resources != null)
                break;
        }
	}
	
	public void setStartingNameNumber(int value)
	{
		this.startingNameNumber = value;
	}
	
	/**
	 * Counts list entries, which is the number of distinct registrations, not the number of add
	 * calls.
	 */
	public int size()
	{
		return this.resources == null ? 0 : this.resources.size();
	}

    // Decodes an encoded string constant with the given key
    private static String decode(int key, char[] chars)
    {
        // XORs each char with the key and with one of seven masks chosen by index mod 7, then
        // interns the result.
        for (int index = 0; index < chars.length; index++)
        {
            int mask;
            switch (index % 7)
            {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 142;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 33;
                    break;
                case 5:
                    mask = 169;
                    break;
                default:
                    mask = 26;
                    break;
            }
            chars[index] = (char)(mask ^ key ^ chars[index]);
        }
        return new String(chars).intern();
    }

    /**
     * A string of one char gets one more XOR before decoding. Other lengths pass through
     * unchanged.
     */
    private static char[] toChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x1a;
        return chars;
    }

    /**
     * Computed once at class load. Prefixed to the messages of exceptions thrown here.
     */
    private static final String errorPrefix = decode(142, toChars(""));
}
