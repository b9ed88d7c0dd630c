package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.util.ArrayList;
import java.util.Hashtable;

/*
* Class used to store all of the properties being used by a particular page.
*/

public class PagePropertiesList
{
    private static final String errorPrefix = decode(115, toChars(""));
    
    private static final byte[] prefixBytes = { 0x2f, 0x4d };
    private static final byte[] emptyName   = { 80, 114, 111, 112, 101, 114, 116, 105, 101, 115 };
    
    private ArrayList resources = null;
    private Hashtable indexByUid = null;
    private int startingNameNumber = 0;

    PagePropertiesList()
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
                    mask = 180;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 214;
                    break;
                case 3:
                    mask = 57;
                    break;
                case 4:
                    mask = 245;
                    break;
                case 5:
                    mask = 147;
                    break;
                default:
                    mask = 28;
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
            chars[0] ^= 0x1c;
        }
        return chars;
    }//toChars

    // Writes the named dictionary of properties used by the page, if any.
    void writeTo(DocumentWriter writer)
    {
        if(resources != null)
        {
            writer.writeName(PagePropertiesList.emptyName);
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
        
        writer.write(PagePropertiesList.prefixBytes);
        uid = new Long(resource.getUid());
        try
        {
            // First, check the name index dictionary. If a name already exists 
            // for the property, use it.
            if(indexByUid.containsKey(uid))
            {
                index = (Integer)indexByUid.get(uid);
                writer.write(index.intValue());
                if(abort == null) return;
            }

            // If a name doesn't exist for the property, create it. First 
            // Create a new name by adding a new property to the arraylist. 
            // The index of the new property serves as its name. The new 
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
            writer.writeName((byte)'M', index);
            writer.writeReference(resource);
            index++;
            if(abort != null) break;
        }
    }//drawEntries
    
    /**
     * Sets the value of startingNumber. The names are drawn from the 
     * index of the resource in the resources ArrayList, plus the 
     * starting number.
     */
    public void setStartingNameNumber(int startingNumber)
    {
        this.startingNameNumber = startingNumber;
    }//setStartingNameNumber

    public int size()
    {
        return resources == null ? 0 : resources.size();
    }//size
       
}//PagePropertiesList
