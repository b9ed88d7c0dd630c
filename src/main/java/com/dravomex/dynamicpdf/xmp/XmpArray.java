package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.DateFormats;
import com.dravomex.dynamicpdf.XmlEscaper;

import java.util.Date;

/**
 * Represents an XMP array.
 */
public class XmpArray extends XmpCollection
{

	private static final String[] strings;

	private int count = 0;
    private String[] items;
    private XmpOption style;

    // Builds the string table from two length-prefixed encoded blocks.
    static
    {
        char chunk2 = '\u000e';
        int i = -1;
        String[] decoded = new String[8];
        // the hidden pieces of the packet read as empty text
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        int length = ""
                .length();
        char chunk = '\u000e';
        int pos = -1;
        int next = 0;
        while (length > 0)
        {
            int start = pos + 1;
            String s = decode(4,
                    toChars(""
                    .substring(start, start + chunk)));
            next = index + 1;
            decoded[index] = s;
            pos = chunk + start;
            if (pos >= length)
            {
                break;
            }
            chunk = ""
                    .charAt(pos);
            index = next;
        }
        int length2 = ""
                .length();
        while (length2 > 0)
        {
            i++;
            String s = decode(46,
                    toChars(""
                    .substring(i, i + chunk2)));
            int after = next + 1;
            decoded[next] = s;
            i += chunk2;
            if (i >= length2)
            {
                break;
            }
            chunk2 = ""
                    .charAt(i);
            next = after;
        }
        strings = decoded;
    }

    XmpArray(XmpOption style)
    {
    	this.style = style;
	}

    private void grow(int size)
    {
      	if (items.length - count < size)
       	{
       		String[] newItems = new String[items.length * 2];

       		System.arraycopy(items, 0, newItems, 0, items.length);

        	items = newItems;
       	}
   	}

    private void drawItems(XmpWriter writer)
    {
    	boolean isDisabled = XmpDataType.isDisabled();

    	for (int i = 0; i < this.count; i++)
    	{
       		String str = "<rdf:li>";
       		writer.draw(str);

       		str = XmlEscaper.escape(items[i]);
       		writer.draw(str);

       		str = "</rdf:li>";
       		writer.draw(str);

       		if (isDisabled)
       			break;
    	}
    }

    /**
     * @return The number of elements.
     */
    public int size()
    {
     	return count;
    }

    /**
     * Add an element to the collection.
     * @param item String element to add.
     */
    public void add(String item)
    {
    	if (items == null)
     	    items = new String[1];

    	grow(1);
    	items[count++] = item;
   	}

    /**
     * Add an element to the collection.
     * @param item Date element to add.
     */
    public void add(Date item)
    {
    	if (items == null)
    		items = new String[1];

    	grow(1);

    	items[count++] = DateFormats.w3cDate(item);
    }

    /**
     * Draw an XmpArray object.
     * @param writer The writer object used to write the XMP schema objects.
     */
	public void draw(XmpWriter writer)
	{
    	boolean isEnabled = XmpDataType.isEnabled();

    	if (items == null)
    		return;

    	switch(style.getValue())
    	{
    		case 0:
    		{
    			String str = "<rdf:Seq>";
    			writer.draw(str);

    			drawItems(writer);

    			str = "</rdf:Seq>";
    			writer.draw(str);

    			if (isEnabled)
    				return;
    		}

    		case 1:
    		{
    			String str = "<rdf:Bag>";
    			writer.draw(str);

    			drawItems(writer);

    			str = "</rdf:Bag>";
    			writer.draw(str);

    			if (isEnabled)
    				return;
    		}

    		case 2:
    		{
    			String str = "<rdf:Alt>";
    			writer.draw(str);

    			drawItems(writer);

    			str = "</rdf:Alt>";
    			writer.draw(str);
    			break;
    		}

    		default:
    			return;
    	}
    }

    private static String decode(int key, char[] chars)
    {
        int length = chars.length;
        for (int j = 0; length > j; j++)
        {
            char ch = chars[j];
            int mask;
            switch (j % 7)
            {
            case 0:
                mask = 144;
                break;

            case 1:
                mask = 38;
                break;

            case 2:
                mask = 213;
                break;

            case 3:
                mask = 40;
                break;

            case 4:
                mask = 10;
                break;

            case 5:
                mask = 190;
                break;

            default:
                mask = 150;
                break;
            }
            chars[j] = (char) (mask ^ key ^ ch);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x96;
        }
        return chars;
    }
}
