package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class PdfArray extends PdfObject
{
	private PdfObject[] items;
	private PdfDocument2 parser;
	private int start;
	private int end;
	private int count;
	private int bracketOffset;
	private int closeIndex;
	
	PdfArray(PdfDocument2 parser, byte[] data, int position)
	{
		super(data);
		
		this.items = new PdfObject[4];
		boolean cll = PdfObject.isSingleStep();
		
		this.parser = parser;
		this.start = position;
		position++;
		position = skipWhiteSpace(position);
		this.bracketOffset = position - start;
		
		while (data[position] != ']')
		{
			position = parseItem(position);
			if(cll)
			{
				break;
			}
							
								
		}
		this.closeIndex = position;
		position++;
		this.end = skipTrailingWhiteSpace(position);
	}
	protected PdfArray(PdfArray array)
	{
		super(array.getData());
		
		this.parser = array.parser;
		this.start = array.start;
		this.end = array.end;
		this.bracketOffset = array.bracketOffset;
		this.closeIndex = array.closeIndex;
		this.items = array.items;
		this.count = array.count;
	}

	private int parseItem(int position)
	{	
		if(count==items.length)
		{
			
			PdfObject[] olditems = items;
			items = new PdfObject[items.length*4];
			System.arraycopy(olditems, 0, items, 0, olditems.length);			
		}
		
		PdfObject item =  PdfObject.parseObject(parser,getData(),position);
		items[count++] =item;
		
		return(item.getEnd());
		
	}
	
	@Override
	public int getStart()
	{
	    return(start);
	}
	
	public PdfObject getItem(int position)
	{
		return(items[position]);
	}
	
	@Override
	public int getEnd()
	{
	    return(end);
	}
	
	@Override
	public ObjectType getType()
	{
		return(ObjectType.ARRAYOBJECT);
	}
	
	
	@Override
	public void draw(DocumentWriter writer)
	{
		if (!isDrawable())
		{
			return;
		}
		writer.writeArrayOpen();
		drawItems(writer);
		writer.writeArrayClose();
	}	
	
	public void drawItems(DocumentWriter writer)
	{
		
		boolean cll = PdfObject.isLooping();
		for (int i =0;i<count;i++)
		{
			items[i].draw(writer);
			if(!cll)
			{
				break;
			}
		}		
	}

	/**
	 * return a reference to an array where the non null items will be placed.
	 * The caller should be aware the the length of the array can be greater
	 * than the count of the number of items. The number of items can be
	 * retrieved with a call to getCount().
	 */
	public PdfObject[] getitems()
	{
		
		return(items);
	}
	
	/**
	 * Returns the number of items in this array.
	 */
	
	public int getCount()
	{
		
		return(count);
	}
	
	/**
	 * This method returns the underlying array of items.
	 */
	public PdfObject[] getItemArray()
	{
		return(items);
	}

	public PdfObject get(int position)
	{
		return getItem(position);
	}

	public int size()
	{
		return getCount();
	}
}
