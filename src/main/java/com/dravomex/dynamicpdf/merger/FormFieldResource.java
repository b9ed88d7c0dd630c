/*
 * Wraps an imported form field so it can be written into the output document or added as a field
 * of a target form list. write adds the field to the output document's own form field list at
 * index 0 and writes a reference to what comes back. createResource adds it to a caller-given list
 * at a caller-given index and then sets visibility. getSource returns the object itself, so code
 * holding the merged-object base reaches the form entry directly.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;

public class FormFieldResource extends MergedObject implements PdfFormEntry {
    /**
     * The imported field; its field dictionary is also handed to the base class by the
     * constructor.
     */
    private PdfFormField formField;

    FormFieldResource(PdfFormField formField)
    {
        super(formField.getFieldDict());
        this.formField = formField;
    }

    @Override
    public void write(DocumentWriter out)
    {
        out.writeReference(formField.addFormField(out.getDocument().getForm().getFields(),
                        out.getDocument(), 0));
    }

    @Override
    PdfFormEntry getSource()
    {
        return this;
    }

    @Override
    public Resource createResource(Document document, FormFieldList fieldList, boolean visible, boolean flag, int index, boolean hidden)
    {
        FormField result = formField.addFormField(fieldList, document, index);

        formField.setVisible(visible);

        // The added field stays visible only when hidden is true and its PdfFormField has an
        // index; for example, hidden=false always hides it.
        if (!hidden || !result.getPdfFormField().hasIndex()) {
            result.setVisible(false);
        }

        // When visible is false this returns null, even though the field was already added to
        // fieldList above.
        return visible ? result : null;
    }

    public PdfFormField getFormField()
    {
        return formField;
    }

    @Override
    public int getOriginalObjectNumber() {
        // The field's page index is what gets reported as the object number.
        return formField.getPageIndex();
    }
}
