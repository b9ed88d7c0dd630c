/*
 * Builds the list of form fields from a PDF array of field references, keeping them both in array
 * order and by name. Each reference's indirect object creates the field, and dotted names are
 * resolved by descending through child field lists.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfReference;

import java.util.ArrayList;
import java.util.Hashtable;

public class PdfFormFieldList
{
    private ArrayList formFields;
    private Hashtable fieldsByName;
    PdfFormFieldList(ObjectResolver resolver, PdfForm form, PdfFormField parent, PdfArray fields)
    {
        formFields = new ArrayList();
        fieldsByName = new Hashtable();
        // Items that are not references, such as direct dictionaries, are skipped.
        for (int i = 0; i < fields.getCount(); i++)
        {
            if (fields.getItem(i).getType() == ObjectType.REFERENCEOBJECT)
            {
                PdfReference fldReference = (PdfReference)fields.getItem(i);
                // References to objects already made into fields are skipped. An unresolved reference
                // passes here, but addField then ignores it.
                if (fldReference.getIndirectObject2() == null || !fldReference.getIndirectObject2().isDirty())
                {
                    this.addField(resolver, form, parent, fldReference);
                }
            }
        }
        
    }
    
    private void addField(ObjectResolver resolver, PdfForm form, PdfFormField parent, PdfReference fldReference)
    {
        if (fldReference.getIndirectObject2() != null)
        {
            PdfFormField formField;
            formField = fldReference.getIndirectObject2().createChildFormField(fldReference, form, parent, resolver);
            formFields.add(formField);
            if (formField.getNameObject() != null)
            {
                // Only named fields are indexed by name. A later field with the same name replaces
                // the earlier one in the name map, while both stay in the ordered list.
                fieldsByName.put(formField.getNameObject().getString(), formField);
            }
        }
    }
    public PdfFormField getPdfFormField(int index)
    {
        return (PdfFormField)formFields.get(index);
    }
    public PdfFormField getPdfFormField(String name)
    {
        // Splits at the first dot and recurses into the parent's child list: "a.b.c" finds "a"
        // here, then asks its children for "b.c". Returns null when the first part is not found.
        int index = name.indexOf('.');
        if (index < 0)
        {
            return (PdfFormField)fieldsByName.get(name);
        }
        else
        {
            PdfFormField parentField = (PdfFormField)fieldsByName.get(name.substring(0, index));
            if (parentField == null)
            {
                return null;
            }
            PdfFormFieldList child = parentField.getChildFields();
            return child.getPdfFormField(name.substring(index + 1));
        }
    }
    public int size()
    {
        return formFields.size();
    }
}
