/*
 * Writes a source dictionary to the output as one indirect object, keeping only a fixed set of its
 * entries. The constructor scans the entries once and records them by key hash, and draw then
 * writes them in a fixed order.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class DictionaryResource extends Resource {
	
	private static byte[] typeValue = {66, 101, 97, 100};
	private DictionaryObject dictionary;
	
	private PdfObjectHolder owner = null;
    private PdfReference nameEntry = null;
    private PdfReference titleEntry = null;
    private PdfReference valueEntry = null;
    private PdfReference parentEntry = null;

    private PdfArray rectArray = null;
	

	boolean hasType = false;

    /**
     * Each matched value is cast directly, so a value of another type throws ClassCastException;
     * if a key repeats, the last one wins.
     */
    public DictionaryResource(ObjectResolver handler, DictionaryObject dictionary, PdfObjectHolder portalListener) {
        this.dictionary = dictionary;
        owner = portalListener;
        DictionaryEntry entry = dictionary.getEntries();
        while (entry != null) {
        	switch (entry.getKey().getHash()) {
        		case 5479461: hasType = true; break;
        		case 14: nameEntry = (PdfReference) entry.getValue(); break;
        		case 22: valueEntry = (PdfReference) entry.getValue(); break;
				case 16: parentEntry = (PdfReference) entry.getValue(); break;
				case 20: titleEntry = (PdfReference) entry.getValue(); break;
				case 18: rectArray = (PdfArray) entry.getValue(); break;
			}
            entry = entry.getNext();
        }
    }

	@Override
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		// Only the key's presence is kept; the value written is the fixed typeValue, not the
		// source's value.
		if (hasType) {
			writer.writeName(text_Type);
			writer.writeName(typeValue);
		}
		// Name, parent, rect and value are used with no null check, so the source must supply all
		// four; title is the only optional entry.
		writer.writeName((byte)0x4E);
		nameEntry.writeTo(writer);
		writer.writeName((byte)0x50);
		parentEntry.writeTo(writer);
		writer.writeName((byte)0x52);
		rectArray.draw(writer);
		if (titleEntry != null) {
			writer.writeName((byte)0x54);
			titleEntry.writeTo(writer);
		}
		writer.writeName((byte)0x56);
        valueEntry.writeTo(writer);
		
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}

	DictionaryObject getDictionary() {
		return dictionary;
	}

	PdfObjectHolder getOwner() {
		return owner;
	}
}
