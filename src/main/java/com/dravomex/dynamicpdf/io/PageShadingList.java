/*
 * Tracks the shadings a page draws, giving each a numbered name and writing the page's shading
 * resource dictionary. add writes the name into the content stream and keeps new shadings in
 * insertion order, indexed by uid so a repeated shading reuses its number. writeTo wraps
 * drawEntries, which lists each name with a reference to its shading. Numbering is list position
 * plus startingNameNumber, so that offset belongs before the first add.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Class used to store all shadings being used by a particular page.
 */
public class PageShadingList
{
    /**
     * Text placed before the NullPointerException's description in the GeneratorException thrown
     * by add.
     */
    private static final String errorPrefix = decode(188, toChars(""));
    
    /**
     * Bytes add writes into the page content before a shading's number.
     */
    private static final byte[] prefixBytes = { 0x2f, 0x53 };
    /**
     * Key writeTo writes before opening the shading dictionary.
     */
    private static final byte[] emptyName = { 83, 104, 97, 100, 105, 110, 103 };
    
    /**
     * Shadings in insertion order; entry i carries name number i + startingNameNumber. Null until
     * the first add.
     */
    private ArrayList resources = null;
    /**
     * Uid (Long) to name number (Integer), so a shading added twice keeps one name.
     */
    private Hashtable indexByUid = null;
    private int startingNameNumber = 0;

    PageShadingList()
    {
    }

    // Decodes a masked string constant.
    private static String decode(int key, char[] chars)
    {
        int length = chars.length;
        for(int i = 0; length > i; i++)
        {
            char ch = chars[i];
            int mask;
            switch(i % 7)
            {
                case 0:
                    mask = 14;
                    break;
                case 1:
                    mask = 251;
                    break;
                case 2:
                    mask = 215;
                    break;
                case 3:
                    mask = 144;
                    break;
                case 4:
                    mask = 25;
                    break;
                case 5:
                    mask = 248;
                    break;
                default:
                    mask = 248;
                    break;
            }
            // Each char is XORed with the key and a position-based mask cycling every seven chars;
            // positions 5 and 6 share the same mask value.
            chars[i] = (char)(mask ^ key ^ ch);
        }
        return new String(chars).intern();
    }//decode

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length == 1)
        {
            chars[0] ^= 0xf8;
        }
        return chars;
    }//toChars

    /**
     * Emits nothing if add was never called, so pages without shadings have no shading dictionary.
     */
    void writeTo(DocumentWriter writer)
    {
        if(resources != null)
        {
            writer.writeName(PageShadingList.emptyName);
            writer.writeDictionaryOpen();
            this.drawEntries(writer);
            writer.writeDictionaryClose();
        }
    }//writeTo
    
    public void add(Resource resource, PageWriter writer)
    {
        Integer index;
        Long uid;
        Resource[] abort = DocumentWriter.getResourceCache();

        if(resources == null)
        {
            resources = new ArrayList();
            indexByUid = new Hashtable();
        }
        
        // Every call writes the prefix, whether the shading is new or already named.
        writer.write(PageShadingList.prefixBytes);   
        uid = new Long(resource.getUid());
        try
        {
            // A uid already present writes its stored number and, when the resource cache is null,
            // returns before adding.
            if(indexByUid.containsKey(uid))
            {
                index = (Integer)indexByUid.get(uid);
                writer.write(index.intValue());
                if(abort == null) return;
            }

            resources.add(resource);
            // With startingNameNumber 0 the first shading is numbered 0, the next 1, and so on.
            int newIndex = resources.size() - 1 + startingNameNumber;
            indexByUid.put(uid, new Integer(newIndex));
            writer.write(newIndex);
        }catch(NullPointerException npe){
            throw new GeneratorException(errorPrefix + npe);
        }
    }//add

    /**
     * Only valid after at least one add, since resources starts null; writeTo ensures this.
     * Starting at startingNameNumber and counting in list order reproduces the numbers add
     * assigned.
     */
    public void drawEntries(DocumentWriter writer)
    {
        Resource[] abort = DocumentWriter.getResourceCache();
        int index = startingNameNumber;
        
        for(int i = 0; i < resources.size(); i++)
        {
            Resource resource = (Resource)resources.get(i);
            // Each name is followed by an indirect reference to its shading object.
            writer.writeName((byte)'S', index);
            writer.writeReference(resource);
            index++;
            if(abort != null) break;
        }
    }//drawEntries
    
    public void setStartingNameNumber(int startingNumber)
    {
        // Must be fixed before the first add, because add bakes the current offset into the
        // content while drawEntries reads it later.
        this.startingNameNumber = startingNumber;
    }//setStartingNameNumber

    public int size()
    {
        // Gives 0 before any shading is added rather than touching the null list.
        return resources == null ? 0 : resources.size();
    }//size
    
}//PageShadingList
