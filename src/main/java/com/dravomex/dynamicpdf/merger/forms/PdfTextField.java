/*
 * Models a text form field read from a PDF field dictionary, adding its maximum length and the
 * text-field flag queries. Each flag getter defers to the parent field when this field has no
 * flags number, and otherwise tests one bit of its own flags. The maximum length is likewise
 * inherited from a text-field parent, and createFormField produces the TextFieldWidget used in the
 * output document.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfNumber;
import com.dravomex.dynamicpdf.merger.PdfString;

public class PdfTextField extends PdfFormField
{
    /**
     * Resolved maximum-length number, or null when the dictionary has no entry with that key hash.
     */
    private PdfNumber maxLength;

    PdfTextField(ObjectResolver resolver, PdfForm form, int fieldNum, PdfFormField parent, DictionaryObject dict)
    {
        super(resolver, form, fieldNum, parent, dict);
        maxLength = null;
        DictionaryEntry childEntry = dict.getEntries();
        while (childEntry != null)
        {
            switch (childEntry.key().getHash())
            {
                case 226984715:
                {
                    // Resolved first, so an indirect number is accepted; a value that does not
                    // resolve to a PdfNumber fails the cast.
                    maxLength = (PdfNumber)childEntry.getValue().resolve(resolver);
                }
                break;
            }
            childEntry = childEntry.getNext();
        }
    }
    
    PdfNumber getMaxLength()
    {
        return maxLength;
    }
    
    @Override
    public FormField createFormField(int pageNum)
    {
        return new TextFieldWidget(this, pageNum);
    }
    
    void loadDefaultFont(DictionaryObject dict){
        // Does nothing when there is no dictionary or a font is already set, which also stops the
        // recursion once a font is found.
        if (dict == null || super.getFont() != null)
        {
            return;
        }
        DictionaryEntry childEntry = dict.getEntries();
        
        while(childEntry != null){
            switch(childEntry.key().getHash()){
                case 14:
                case 308085382:{
                    // Entries with these two key hashes lead to nested dictionaries, which are
                    // searched with this same method.
                    loadDefaultFont((DictionaryObject)childEntry.getValue().resolve(this.getDocumentContext()));
                }
                break;
                case 1768372:{
                    if (super.getFont() == null){
                        DictionaryEntry tempEntry = ((DictionaryObject)childEntry.getValue().resolve(this.getDocumentContext())).getEntries();
                        while(tempEntry != null){
                            // Every referenced font is set in turn and registered with the form
                            // under its key, so when there are several fonts the last one stays
                            // set. Non-reference entries are skipped.
                            if (tempEntry.getValue().getType() == ObjectType.REFERENCEOBJECT){
                                PdfFormFieldEntry fontEntry = new PdfFormFieldEntry(tempEntry.getValue(), this.getDocumentContext());
                                //here is our default font.
                                super.setFont(fontEntry);
                                this.getForm().addFont(tempEntry.key().getText(), fontEntry);
                            }
                            tempEntry = tempEntry.getNext();
                        }
                    }
                }
                break;
            }
            childEntry = childEntry.getNext();
        }
    }    
    @Override
    public boolean getComb()
    {
        boolean temp = false;
        // Inherits from the parent when getFlagsNumber is null, ending at false with no parent;
        // otherwise bit 0x1000000 of this field's own flags decides.
        if (super.getFlagsNumber() == null)
        {
            if (super.getParent() != null)
            {
                temp = super.getParent().getComb();
            }
        }
        else
        {
            if ((super.getFieldFlags() & 0x1000000) == 0x1000000){
                temp = true;
            }
        }
        return temp;       
    }

    /// <summary>
    /// Gets a value indicating what the field shows when there is no input.
    /// </summary>
    @Override
    public String getDefaultValue()
    {
        // An absent value gives a single space. A present value must be a PdfString, since no
        // array form is handled here.
        return (super.getAltRectObject() == null) ? " " : ((PdfString)super.getAltRectObject()).getString();
    }
    @Override
    public boolean getDoNotScroll()
    {
        // Same inheritance rule as getComb, testing bit 0x800000.
        boolean temp = false;
        if (super.getFlagsNumber() == null)
        {
            if (super.getParent() != null)
            {
                temp = super.getParent().getDoNotScroll();
            }
        }
        else
        {
            if ((super.getFieldFlags() & 0x800000) == 0x800000)
            {
                temp = true;
            }
        }
        return temp;
    }

    @Override
    public boolean getDoNotSpellCheck()
    {
        // Same inheritance rule as getComb, testing bit 0x400000.
        boolean temp = false;
        if (super.getFlagsNumber() == null)
        {
            if (super.getParent() != null)
            {
                temp = super.getParent().getDoNotSpellCheck();
            }
        }
        else
        {
            if ((super.getFieldFlags() & 0x400000) == 0x400000)
            {
                temp = true;
            }
        }
        return temp;
    }

    @Override
    public boolean getFileSelect()
    {
        // Same inheritance rule as getComb, testing bit 0x100000.
        boolean temp = false;
        if (super.getFlagsNumber() == null)
        {
            if (super.getParent() != null)
            {
                temp = super.getParent().getFileSelect();
            }
        }
        else
        {
            if ((super.getFieldFlags() & 0x100000) == 0x100000)
            {
                temp = true;
            }
        }
        return temp;
    }

    @Override
    public com.dravomex.dynamicpdf.Font getFont()
    {
        return super.getFont();
    }

    /// <summary>
    /// Gets the maximum length.
    /// </summary>
    public int getMaximumLength()
    {
        // Without its own entry, the length comes from a PdfTextField parent, recursively; a
        // parent of another type, or no parent, gives -1. Example: a child without the entry under
        // a parent with 10 returns 10.
        if (maxLength == null)
        {
            if (getParent() instanceof PdfTextField) {
                return ((PdfTextField)getParent()).getMaximumLength();
            }
            return -1;
        }
        else
        {
            return maxLength.getIntValue();
        }
    }
    /// <summary>
    /// Gets a value indicating whether the field contains multiline text.
    /// </summary>
    @Override
    public boolean getMultiline()
    {
        // Same inheritance rule as getComb, testing bit 0x1000.
        boolean temp = false;
        if (super.getFlagsNumber() == null)
        {
            if (super.getParent() != null)
            {
                temp = super.getParent().getMultiline();
            }
        }
        else
        {
            if ((super.getFieldFlags() & 0x1000) == 0x1000)
            {
                temp = true;
            }
        }
        return temp;
    }

    @Override
    public boolean getPassword()
    {
        // Same inheritance rule as getComb, testing bit 0x2000.
        boolean temp = false;
        if (super.getFlagsNumber() == null)
        {
            if (super.getParent() != null)
            {
                temp = super.getParent().getPassword();
            }
        }
        else
        {
            if ((super.getFieldFlags() & 0x2000) == 0x2000)
            {
                temp = true;
            }
        }
        return temp;
    }

    /// <summary>
    /// Gets a value indicating whether the field stores RTF data.
    /// </summary>
    @Override
    public boolean getRichText()
    {
        // Same inheritance rule as getComb, testing bit 0x2000000.
        boolean temp = false;
        if (super.getFlagsNumber() == null)
        {
            if (super.getParent() != null)
            {
                temp = super.getParent().getRichText();
            }
        }
        else
        {
            if ((super.getFieldFlags() & 0x2000000) == 0x2000000)
            {
                temp = true;
            }
        }
        return temp;
    }
    
    /// <summary>
    /// Gets the text value.
    /// </summary>
    public String getText()
    {
        // Gives an empty string when there is no value object; otherwise the value must be a
        // PdfString.
        return (super.getRectObject() == null) ? "" : ((PdfString)super.getRectObject()).getString();
    }
    
    /// <summary>
    /// Gets the field value.
    /// </summary>
    @Override
    public String getValue()
    {
        // Same as getText, so an absent value gives "" here while getDefaultValue gives " ".
        return this.getText();
    }

}
