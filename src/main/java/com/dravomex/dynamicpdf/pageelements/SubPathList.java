/*
 * Keeps an ordered, index-addressed list of SubPath objects and draws them into a PageWriter. add
 * returns the new path's index, and getSubPath and setSubPath address paths by that index. Index
 * errors from the backing ArrayList are rethrown as GeneratorException, with errorPrefix placed
 * before the original exception's text.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;
import java.util.Iterator;

public class SubPathList {
    


   /**
    * Built once when the class loads and prepended to the message of each GeneratorException
    * thrown here.
    */
   private static final java.lang.String errorPrefix = decrypt(77, toChars(""));
    
    private ArrayList paths = new ArrayList();

    /**
     * Rewrites the array in place, XOR-ing each character with a mask chosen by its position
     * modulo 7 and with key, then returns the result as an interned string.
     */
    private static String decrypt(int key, char [] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int mask;
            switch (i % 7) {
	            case 0:
	                mask = 159;
	                break;

	            case 1:
	                mask = 69;
	                break;

	            case 2:
	                mask = 180;
	                break;

	            case 3:
	                mask = 119;
	                break;

	            case 4:
	                mask = 201;
	                break;

	            case 5:
	                mask = 62;
	                break;

	            default:
	                mask = 92;
	                break;
            }
            chars[i] = (char) (c ^ mask ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * A single-character input has that character XOR-ed with 92 before it is returned; longer or
     * empty input is returned as a plain char array.
     */
    private static char [] toChars(String text) {
        char [] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 92);
        }
        return chars;
    }

    /**
     * Draws paths in the order they were added, so later paths are painted over earlier ones.
     */
    void drawPaths(PageWriter writer) {
        SubPath p;
        boolean logicalStructureEnabled = TaggablePageElement.isTaggingEnabled() ;
        for (int i = 0; i < paths.size(); i++) {
            try {
	            p = (SubPath)paths.get(i);
            } catch (IndexOutOfBoundsException e) {
                throw new GeneratorException((new StringBuffer(errorPrefix)).append(e).toString());
            }
			p.draw(writer);
            if (logicalStructureEnabled) {
                break;
            }
        }
    }

	/**
	 * Returns the index of the appended path, e.g. the third add returns 2, which is the index
	 * getSubPath and setSubPath accept.
	 */
	public int add(SubPath path) {
	    paths.add(path);
	    return paths.size() - 1;
	}

	public Iterator getEnumerator() {
        return paths.iterator();
	}

	public SubPath getSubPath(int pathIndex) {
        try {
            return (SubPath)paths.get(pathIndex);
        } catch (IndexOutOfBoundsException e) {
            throw new GeneratorException((new StringBuffer(errorPrefix)).append(e).toString());
        }
	}

	/**
	 * Replaces an existing path only; an index outside 0 to size() - 1 raises GeneratorException
	 * instead of appending.
	 */
	public void setSubPath(int index, SubPath subPath) {
	    try
	    {
	        paths.set(index, subPath);
	    }
	    catch (IndexOutOfBoundsException e)
	    {
	        throw new GeneratorException((new StringBuffer(errorPrefix)).append(e).toString());
	    }
	}

    public int size() {
        return paths.size();
    }

}
