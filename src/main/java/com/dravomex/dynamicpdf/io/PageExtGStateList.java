package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Class used to store all extended graphics states being used by a particular page.
 */
public class PageExtGStateList
{
    private static final String errorPrefix = decode(42, toChars(""));
    
    private static final byte[] prefixBytes = { 0x2f, 0x47 };
    private static final byte[] emptyName   = { 69, 120, 116, 71, 83, 116, 97, 116, 101 };
    
    private ArrayList resources = null;
    private Hashtable indexByUid = null;
    private int startingNameNumber = 0;

    PageExtGStateList()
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
                    mask = 72;
                    break;
                case 1:
                    mask = 130;
                    break;
                case 2:
                    mask = 197;
                    break;
                case 3:
                    mask = 133;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 83;
                    break;
            }
            chars[i] = (char)(mask ^ key ^ ch);
        }
        return new String(chars).intern();
    }//decode

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length == 1)
        {
            chars[0] ^= 0x53;
        }
        return chars;
    }//toChars

    /**
     * Writes the named dictionary of extended graphics states used by 
     * the page, if any.
     * @param writer the DocumentWriter used to encode this object
     */
    void writeTo(DocumentWriter writer)
    {
        if(resources != null)
        {
            writer.writeName(emptyName);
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
        
        writer.write(PageExtGStateList.prefixBytes);
        uid = new Long(resource.getUid());
        try
        {
            if(indexByUid.containsKey(uid))
            {
                index = (Integer)indexByUid.get(uid);
                writer.write(index.intValue());
                if(abort == null) return;
            }

            resources.add(resource);
            int newIndex = resources.size() - 1 + startingNameNumber;
            indexByUid.put(uid, new Integer(newIndex));
            writer.write(newIndex);
        }catch(NullPointerException npe){
            throw new GeneratorException(errorPrefix + npe);
        }
    }//add
    
    /**
     * Writes a name and reference for each extended graphics state
     * @param writer the DocumentWriter used to encode this object
     */
    public void drawEntries(DocumentWriter writer)
    {
        Resource[] abort = DocumentWriter.getResourceCache();
        int index = startingNameNumber;
        
        for(int i = 0; i < resources.size(); i++)
        {
            Resource resource = (Resource)resources.get(i);
            writer.writeName((byte)'G', index);
            writer.writeReference(resource);
            index++;
            
            if(abort != null) break;
        }//for
    }//drawEntries
    
    /**
     * Sets the value of startingNumber. The names are drawn from the 
     * index of the resource in the resources ArrayList, plus the 
     * starting number.
     * 
     * @param startingNameNumber the number to start enumerating from
     */
    public void setStartingNameNumber(int startingNameNumber)
    {
        this.startingNameNumber = startingNameNumber;
    }//setStartingNameNumber

    /**
     * Returns the number of extended graphics state resources
     * currently in the list.
     * 
     * @return the number of ext graphics states
     */
    public int size()
    {
        return resources == null ? 0 : resources.size();
    }

}//PageExtGStateList
