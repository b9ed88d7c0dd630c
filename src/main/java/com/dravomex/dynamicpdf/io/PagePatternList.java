/*
 * Names each pattern a page uses and writes the page's pattern resource dictionary. add writes a
 * numbered name into the page content and stores new patterns by uid in first-use order; writeTo
 * later opens the dictionary and drawEntries writes one name and object reference per stored
 * pattern. Because both methods derive numbers from list position plus startingNameNumber, that
 * offset has to be set before any add and not changed until writeTo has run.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Class used to store all patterns being used by a particular page.
 */
public class PagePatternList
{
    /**
     * Prepended to the NullPointerException text when add converts the failure into a
     * GeneratorException.
     */
    private static final String errorPrefix = decode(19, toChars(""));
    
    /**
     * Written to the page content by add right before the pattern's number.
     */
    private static final byte[] prefixBytes = { 0x2f, 0x50 };
    /**
     * Dictionary key emitted by writeTo ahead of the pattern entries.
     */
    private static final byte[] emptyName   = { 80, 97, 116, 116, 101, 114, 110 };
    
    /**
     * Patterns in first-use order; index i corresponds to name number i + startingNameNumber. Null
     * until the first add, meaning the page has no patterns.
     */
    private ArrayList resources = null;
    /**
     * Uid (Long) to assigned name number (Integer), used to reuse a number when the same pattern
     * is added again.
     */
    private Hashtable indexByUid = null;
    private int startingNameNumber = 0;

    PagePatternList()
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
                    mask = 192;
                    break;
                case 1:
                    mask = 238;
                    break;
                case 2:
                    mask = 24;
                    break;
                case 3:
                    mask = 154;
                    break;
                case 4:
                    mask = 72;
                    break;
                case 5:
                    mask = 235;
                    break;
                default:
                    mask = 236;
                    break;
            }
            // The character is XORed with both the key and a mask that depends on its position
            // modulo 7, then the finished string is interned.
            chars[i] = (char)(mask ^ key ^ ch);
        }
        return new String(chars).intern();
    }//decode

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length == 1)
        {
            chars[0] ^= 0xec;
        }
        return chars;
    }//toChars
    
    /**
     * Skipped entirely when nothing was added, so no empty pattern dictionary appears.
     */
    void writeTo(DocumentWriter writer)
    {
        if(resources != null)
        {
            writer.writeName(PagePatternList.emptyName);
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
        
        // Written on every call, before checking whether the pattern already has a name.
        writer.write(PagePatternList.prefixBytes);
        // getUid runs outside the try, so a null resource surfaces as an ordinary
        // NullPointerException.
        uid = new Long(resource.getUid());
        try
        {
            // An existing uid reuses its number; with a null resource cache the method then
            // returns, leaving the list unchanged.
            if(indexByUid.containsKey(uid))
            {
                index = (Integer)indexByUid.get(uid);
                writer.write(index.intValue());
                if(abort == null) return;
            }

            resources.add(resource);
            // Example: startingNameNumber 5 and two patterns already stored gives this third
            // pattern the number 7.
            int newIndex = resources.size() - 1 + startingNameNumber;
            indexByUid.put(uid, new Integer(newIndex));
            writer.write(newIndex);
        }catch(NullPointerException npe){
            throw new GeneratorException(errorPrefix + npe);
        }
    }//add
    
    /**
     * Precondition: add has run at least once, otherwise resources is null; writeTo guards this.
     * Names are rebuilt from startingNameNumber in list order to match what add wrote.
     */
    public void drawEntries(DocumentWriter writer)
    {
        Resource[] abort = DocumentWriter.getResourceCache();
        int index = startingNameNumber;
        for(int i = 0; i < resources.size(); i++)
        {
            Resource resource = (Resource)resources.get(i);
            writer.writeName((byte)'P', index);
            // Each name is paired with an indirect reference to the pattern object.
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
        // Numbers written by add use the offset current at that moment, so changing it after adds
        // makes the dictionary names disagree with the content.
        this.startingNameNumber = startingNumber;
    }//setStartingNameNumber

    public int size()
    {
        // Reports 0 while no pattern has been added, because the list is created lazily.
        return resources == null ? 0 : resources.size();
    }

}//PagePatternList
