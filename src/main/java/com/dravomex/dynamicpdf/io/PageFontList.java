/*
 * Gives each font used on a page a numbered name and later writes the page's font resource
 * dictionary. add writes the name into the page content and records new fonts in insertion order,
 * keyed by uid, so a font seen again reuses its number. writeTo then emits the dictionary, whose
 * entries drawEntries pairs with each font's reference. Numbers come from list position plus
 * startingNameNumber, so that offset must be fixed before the first add and kept until the
 * dictionary is written.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.text.OpenTypeFont;
import com.dravomex.dynamicpdf.text.Type1Font;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Class used to store all fonts being used by a particular page.
 */
public class PageFontList
{
    /**
     * Text put before the NullPointerException's description when add rethrows it as a
     * GeneratorException.
     */
    private static final String errorPrefix = decode(33, toChars(""));
    
    /**
     * Bytes written to the page content by add just ahead of each font's number.
     */
    private static final byte[] prefixBytes = { 0x2f, 0x46 };
    /**
     * Key written by writeTo immediately before the font dictionary opens.
     */
    private static final byte[] emptyName = { 70, 111, 110, 116 };
    
    /**
     * Fonts in the order they were first named; position i holds the font numbered i +
     * startingNameNumber. Stays null until the first add, which writeTo and size treat as having
     * no fonts.
     */
    private ArrayList resources = null;
    /**
     * Maps a font uid (Long) to its assigned number (Integer), so resources with equal uids share
     * one name.
     */
    private Hashtable indexByUid = null;
    private int startingNameNumber = 0;

    PageFontList()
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
                    mask = 239;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 154;
                    break;
                case 3:
                    mask = 164;
                    break;
                case 4:
                    mask = 247;
                    break;
                case 5:
                    mask = 57;
                    break;
                default:
                    mask = 15;
                    break;
            }
            // Each char is XORed with the key and with one of seven masks chosen by position
            // modulo 7, so position 7 reuses the mask of position 0; the result is interned.
            chars[i] = (char)(mask ^ key ^ ch);
        }
        return new String(chars).intern();
    }//decode

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length == 1)
        {
            chars[0] ^= 0xf;
        }
        return chars;
    }//toChars

    /**
     * Writes nothing when add was never called, so a page without fonts gets no font dictionary at
     * all.
     */
    void writeTo(DocumentWriter writer)
    {
        if(resources != null)
        {
            writer.writeName(PageFontList.emptyName);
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
            
        // OpenType and Type 1 font resources call requireLicense(1) on the page writer on every
        // add, including repeat uses of a font already named.
        if(    resource instanceof OpenTypeFont
            || resource instanceof Type1Font
            || resource instanceof OpenTypeFont)
        {
            writer.requireLicense(1);
        }

        // The prefix is written before the uid check, so every call puts a name reference into the
        // content whether or not the font is new.
        writer.write(PageFontList.prefixBytes);
        // A null resource fails here, outside the try, as a plain NullPointerException rather than
        // a GeneratorException.
        uid = new Long(resource.getUid());
        try
        {
            // A known uid writes its stored number; when the resource cache is null the method
            // stops here without growing the list.
            if(indexByUid.containsKey(uid))
            {
                index = (Integer)indexByUid.get(uid);
                writer.write(index.intValue());
                if(abort == null) return;
            }

            resources.add(resource);
            // Numbers follow list position: with startingNameNumber 3, the first font gets 3 and
            // the second 4.
            int newIndex = resources.size() - 1 + startingNameNumber;
            indexByUid.put(uid, new Integer(newIndex));
            writer.write(newIndex);
        }catch(NullPointerException npe){
            throw new GeneratorException(errorPrefix + npe);
        }
    }//add
    
    /**
     * Needs at least one earlier add, since resources is null otherwise; writeTo checks this.
     * Counting up from startingNameNumber in list order gives each entry the same number add wrote
     * into the content.
     */
    public void drawEntries(DocumentWriter writer)
    {
        Resource[] abort = DocumentWriter.getResourceCache();
        int index = startingNameNumber;
        
        for(int i = 0; i < resources.size(); i++)
        {
            Resource resource = (Resource)resources.get(i);
            try
            {
                writer.writeName((byte)'F', index);
                // Only resources whose type value is 112 get a reference after their name; for any
                // other type no value is written here.
                if(resource.getResourceType().getValue() == 112)
                    ((Font)resource).drawReference(writer);
            }catch(NullPointerException ne){
                throw ne;
            }
            index++;
            if(abort != null) break;
        }//for
    }//drawEntries

    /**
     * Set this before the first add: numbers already written by add keep the old offset, while
     * drawEntries uses whatever value is current.
     */
    public void setStartingNameNumber(int startingNumber)
    {
        this.startingNameNumber = startingNumber;
    }//setStartingNameNumber

    public int size()
    {
        // Returns 0 before the first add instead of failing on the null list.
        return resources == null ? 0 : resources.size();
    }//size
    
}//PageFontList
