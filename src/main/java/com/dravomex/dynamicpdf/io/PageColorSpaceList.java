package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.util.ArrayList;
import java.util.Hashtable;

/*
* Class to track the color spaces that are required by a page. Each color 
* space added is given a name that is written into a resource dictionary 
* for the page.
*/

public class PageColorSpaceList
{
    private ArrayList resources = null;
    private Hashtable indexByUid = null;
    private int startingNameNumber = 0;

    PageColorSpaceList()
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
                    mask = 227;
                    break;
                case 1:
                    mask = 234;
                    break;
                case 2:
                    mask = 178;
                    break;
                case 3:
                    mask = 119;
                    break;
                case 4:
                    mask = 48;
                    break;
                case 5:
                    mask = 85;
                    break;
                default:
                    mask = 35;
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
            chars[0] ^= 0x23;
        }
        return chars;
    }//toChars

    // Writes the named dictionary of color spaces used by the page, if any.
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
        
        writer.write(PageColorSpaceList.prefixBytes);   
        uid = new Long(resource.getUid());
        try
        {
            // First, check the name index dictionary. If a name already exists 
            // for the color space, use it.
            if(indexByUid.containsKey(uid))
            {
                index = (Integer)indexByUid.get(uid);
                writer.write(index.intValue());
                if(abort == null) return;
            }

            // If a name doesn't exist for the color space, create it. First 
            // Create a new name by adding a new color space to the arraylist. 
            // The index of the new color space serves as its name. The new 
            // name is also added to the index dictionary.
            resources.add(resource);
            int newIndex = resources.size() - 1 + startingNameNumber;
            indexByUid.put(uid, new Integer(newIndex));
            writer.write(newIndex);
        }catch(NullPointerException npe){
            throw new GeneratorException(errorPrefix + npe);
        }
    }//add

    public void drawEntries(DocumentWriter writer)
    {
        Resource[] abort = DocumentWriter.getResourceCache();
        int index = startingNameNumber;
        for(int i = 0; i < resources.size(); i++)
        {
            Resource resource = (Resource)resources.get(i);
            writer.writeName((byte)'C', index);
            writer.writeReference(resource);
            index++;
            if(abort != null) break;
        }
    }//drawEntries
    
    public void setStartingNameNumber(int startingNumber)
    {
        this.startingNameNumber = startingNumber;
    }//setStartingNameNumber

    public int size()
    {
        return resources == null ? 0 : resources.size();
    }//size
    
    // Constants
    private final static String errorPrefix = decode(145, toChars(""));
    private final static byte[] prefixBytes = { 0x2f, 0x43 };
    private final static byte[] emptyName   = { 67, 111, 108, 111, 114, 83, 112, 97, 99, 101 };

}//PageColorSpaceList
