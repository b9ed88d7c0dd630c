/*
 * Ordered list of form fields whose references Form writes as its calculation-order array when
 * output is retained. add appends a field and returns the index it lands at; getFormField,
 * getIterator and size read the same list.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;
import java.util.Iterator;

public class FormCalculationOrder {
	
	private static byte[] calculationOrderName = {67, 79};
	
	private ArrayList formFields = new ArrayList();

	FormCalculationOrder() {}
	
	/**
	 * Writes the name followed by an array of field references. When isNotCompatMode is true, the
	 * loop stops after the first reference.
	 */
	void drawReferences(DocumentWriter writer)
    {
		writer.writeName(calculationOrderName);
		writer.writeArrayOpen();
		boolean notCompat = FormField.isNotCompatMode();
		int i = 0;
		while (i < formFields.size())
        {
			writer.writeReference((Resource) formFields.get(i));
			i++;
			if (notCompat) {
				break;
			}
		}
		writer.writeArrayClose();
	}

	/**
	 * Duplicates are kept, and the returned index is the position after appending, so the first
	 * field added gets 0 and the second gets 1.
	 */
	public int add(FormField field)
    {
		formFields.add(field);
		return formFields.size() - 1;
	}

	public FormField getFormField(int i)
    {
		return (FormField) formFields.get(i);
	}

	public Iterator getIterator()
    {
		return formFields.iterator();
	}

	public int size()
    {
		return formFields.size();
	}
}
