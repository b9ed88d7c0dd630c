/*
 * Represents an indirect reference token ("N G R") read from shared PDF bytes. The constructor
 * reads the object number, skips to the closing 'R' and records where the token ends after any
 * whitespace; the generation number is not kept. resolve, writeTo, draw and the getters all look
 * the number up in the owning document's cross-reference table.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class PdfReference extends PdfObject
{
	private int start = 0;
	private int end = 0;
	private int objectNumber = 0;
	/**
	 * Set by the first successful resolve and reused after that; the other lookups do not use it.
	 */
	private PdfObjectHolder cachedObject = null;
	private PdfDocument document = null;

	public PdfReference(PdfDocument document, byte[] data, int start)
	{
		super(data);
		boolean b = PdfObject.continueFlag();
			this.document = document;
			this.start = start; 

			while (isNumber(start))
			{
				// Digits accumulate in base ten, so "12 0 R" gives 1 and then 12.
				objectNumber = (objectNumber * 10) + (toUnsigned3(getData()[start]) - 48);
				start++;
				if (!b)
					break;
			}

				// Skip ahead to the 'R' that closes the reference.
				while (getData()[start] != 82) 
				{
					start++;
					if (!b)
						break;
				}
		// end points past the 'R' and any whitespace after it.
		end = skipWhiteSpace(start + 1); 
	}

	private int toUnsigned3(byte dataByte)
	{
		int value = dataByte;
		if (value < 0)
			value += 256;
		return value;
	}

	@Override
	public int getStart()
	{
		return start;
	}

	@Override
	public PdfObject resolve(ObjectResolver contextObject)
	{
			if (cachedObject == null)
			{
				cachedObject = document.getXref().getIndirectObject(objectNumber);
				// A missing object is not cached, so a later call looks it up again.
				if (cachedObject == null)
					return null;
			}
		return cachedObject.getObject(contextObject);
	}

	/**
	 * Writes the target object's body, or a PDF null when the number is not in the table.
	 */
	public void writeTo(DocumentWriter writer)
	{
		boolean b = PdfObject.continueFlag();
			PdfObjectHolder holder = document.getXref().getIndirectObject(objectNumber);
			if (holder == null)
			{
				writer.writeNull();
				if (b)
					return;
			}
				holder.writeObject(writer);
	}

	@Override
	public int getEnd()
	{
		return end;
	}

	@Override
	public ObjectType getType()
	{
		return ObjectType.REFERENCEOBJECT;
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		boolean b = PdfObject.breakFlag();
			PdfObjectHolder holder = document.getXref().getIndirectObject(objectNumber);
			if (holder == null)
			{
				writer.writeNull();
				if (!b)
					return;
			}
				// Writes the reference form through the holder, not the object body.
				holder.drawReference(writer);
	}

	/**
	 * Looks the target up on each call without touching cachedObject; getTarget and getOwner
	 * return the same holder.
	 */
	public PdfObjectHolder getIndirectObject2()
	{
		return document.getXref().getIndirectObject(objectNumber);
	}

	public PdfDocument getDocument()
	{
		return document;
	}
	
	public int getObjectNumber()
	{
		return objectNumber;
	}

	public PdfObjectHolder getTarget()
	{
		return getIndirectObject2();
	}

	public PdfObjectHolder getOwner()
	{
		return getIndirectObject2();
	}
}
