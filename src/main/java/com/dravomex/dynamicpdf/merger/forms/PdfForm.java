/*
 * Reads the document-level form dictionary of a source PDF and carries its settings into an output
 * document. The constructor walks the dictionary once, keeping the XFA object, default resources,
 * field list, signature flags, need-appearances flag, calculation order and default appearance.
 * Fonts from the default resources are read into fontMap on the first getFontByName call, and
 * field classes add their own default fonts through addFont. applyToDocument then copies the
 * flags, the calculation order and, optionally, the XFA data onto the target document's form.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.SignatureFlags;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.FormData;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfBoolean;
import com.dravomex.dynamicpdf.merger.PdfDocument;
import com.dravomex.dynamicpdf.merger.PdfNumber;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfReference;
import com.dravomex.dynamicpdf.merger.PdfString;
import com.dravomex.dynamicpdf.merger.TypedResource;

import java.util.Hashtable;

public class PdfForm
{
    private PdfFormFieldList fields;
    private Resource resource = null;
    private PdfString defaultAppearance = null;
    private PdfArray calculationOrder = null;
    private boolean needAppearances = false;
    private SignatureFlags signatureFlags = SignatureFlags.NONE;
    /**
     * Raw XFA value, kept unresolved and passed to setXfaData only when applyToDocument is asked
     * to apply XFA.
     */
    private PdfObject xfaRef = null;
    private PdfArray annots = null;
    /**
     * Set once loadFontsFromDictionary has run, whether or not it found any fonts, so the scan
     * happens at most once.
     */
    private boolean fontsLoaded = false;
    /**
     * Maps a font name to a font entry. It is filled by addFont and by the font scan, and the scan
     * does not replace a name that is already present.
     */
    private Hashtable fontMap = new Hashtable();
    private ObjectResolver resolver = null;
    private PdfNumber sigFlagsObject = null;
    private PdfDocument document;
    /// <summary>
    /// Creates a new instance of PdfForm.
    /// </summary>
    /// <param name="resolver">The object resolver.</param>
    /// <param name="dict">The form dictionary.</param>
    public PdfForm(ObjectResolver resolver, DictionaryObject dict)
    {
        document = dict.getDocument().getDocument();
        DictionaryEntry entry = dict.getEntries();
        
        while (entry != null)
        {
            switch (entry.key().getHash())
            {
                case 98689:
                {
                    xfaRef = entry.getValue();
                }
                break;
                
                case 274:{
                    // A direct dictionary is wrapped in a TypedResource, and a reference is looked
                    // up through its document's cross-reference table. A value of any other type
                    // leaves resource null.
                    if (entry.getValue().getType() == ObjectType.DICTIONARYOBJECT)
                    {
                        resource = new TypedResource(entry.getValue());
                    }
                    else if (entry.getValue().getType() == ObjectType.REFERENCEOBJECT){
                        PdfReference rf = (PdfReference)entry.getValue();
                        resource = rf.getDocument().getXref().getIndirectObject(rf).getResource();
                    }
                }
                break;
                
                case 111565591:
                {
                    // The field array is resolved first and built into the top-level field list
                    // with no parent. Without this entry, fields stays null and getFields returns
                    // null.
                    fields = new PdfFormFieldList(resolver, this, null, (PdfArray)entry.getValue().resolve(resolver));
                }
                break;
                
                case 17:
                {
                    // Cast without resolving, so the value must be a direct number. It is only
                    // stored here and read back through getSigFlagsObject.
                    sigFlagsObject = (PdfNumber)entry.getValue();
                }
                break;
                
                case 329541727:
                {
                    // Only 0, 1 and 2 map to a flag; any other number leaves signatureFlags at
                    // NONE.
                    switch (((PdfNumber)entry.getValue()).getIntValue())
                    {
                        case 0:
                        {
                            signatureFlags = SignatureFlags.NONE;
                        }
                        break;
                        case 1:
                        {
                            signatureFlags = SignatureFlags.SIGNATURE_EXISTS;
                        }
                        break;
                        case 2:
                        {
                            signatureFlags = SignatureFlags.APPEND_ONLY;
                        }
                        break;
                    }
                }
                break;
                
                case 535705600:
                {
                    needAppearances = ((PdfBoolean)entry.getValue()).getValue();
                }
                break;
                
                case 207:
                {
                    calculationOrder = (PdfArray)entry.getValue().resolve(resolver);
                }
                break;
                
                case 257:
                {
                    defaultAppearance = (PdfString)entry.getValue().resolve(resolver);
                }
                break;
            }
            entry = entry.getNext();
           
        }
        // The resolver is stored for the later font scan; the constructor itself works with the
        // parameter.
        this.resolver = resolver;
    }
    
    /**
     * Linear search that returns the first field of the document's form whose source PdfFormField
     * reports the given page index, or null if none does.
     */
    private FormField findFormField(int pageIndex, Document document)
    {
        
        FormFieldList mergeFields = document.getForm().getFields();
        
        for (int i = 0; i < mergeFields.size(); i++)
        {
            if (mergeFields.getFormField(i).getPdfFormField().getPageIndex() == pageIndex)
            {
                return mergeFields.getFormField(i);
            }
        }
        return null;
    }
    private void loadFontsFromDictionary(ObjectResolver resolver){
        // Only a TypedResource whose content is a dictionary is scanned; for any other resource no
        // fonts are read.
        if (resource != null && resource instanceof TypedResource)
        {
            PdfObject obj = ((TypedResource)resource).getContent();       
            if (obj instanceof DictionaryObject){
                DictionaryEntry tempEntry = ((DictionaryObject)obj).getEntries();
                while(tempEntry != null){
                    if (tempEntry.key().getHash() == 1768372){
                        obj = tempEntry.getValue();
                        if (obj.getType() == ObjectType.REFERENCEOBJECT){
                            obj = obj.resolve(resolver);
                        }
                        // If the font value is not a dictionary after resolving, it is passed over
                        // and the outer scan goes on. Once a dictionary is read, the inner loop
                        // leaves tempEntry null and break ends the outer loop.
                        if (obj != null && obj.getType() == ObjectType.DICTIONARYOBJECT){
                            tempEntry = ((DictionaryObject)obj).getEntries();
                            
                            while(tempEntry != null){
                                // Only indirect font values are taken. A key with no '+' after its
                                // first character is used as the name, so "F1" stays "F1"; a key
                                // like "AB+Font" takes the font object's name instead, or an empty
                                // name if there is no font object.
                                if (tempEntry.getValue().getType() == ObjectType.REFERENCEOBJECT){
                                    PdfFormFieldEntry fontEntry = new PdfFormFieldEntry(tempEntry.getValue(), resolver);
                                    String fName = "";
                                    if (tempEntry.key().getText().indexOf('+') <= 0){
                                        fName = tempEntry.key().getText();
                                    }
                                    else{
                                        if (fontEntry.getFontObject() != null){
                                            fName = fontEntry.getFontObject().getName();
                                        }
                                    }
                                    if (!fontMap.containsKey(fName)){
                                        fontMap.put(fName, fontEntry);
                                    }
                                }                           
                                tempEntry = tempEntry.getNext();
                            }
                            break;
                        }
                    }                
                    tempEntry = tempEntry.getNext();
                }
            }
        }
        fontsLoaded = true;
        
    }
    /// <summary>
    /// Gets the font by name from the Document Level Default Resources Dictionary.
    /// </summary>
    /// <param name="fontName">Name of the font.</param>
    Font getFontByName(String fontName)
    {
        // Triggers the one-time scan. Fonts added earlier by addFont win over dictionary fonts of
        // the same name, because the scan does not replace existing keys. Unknown names give null.
        if (!fontsLoaded){
            loadFontsFromDictionary(resolver);
        }
        if (fontMap != null && fontMap.containsKey(fontName)){
            return (Font)fontMap.get(fontName);
        }
        return null;        
        
    }
    /// <summary>
    /// Gets the calculation order.
    /// </summary>        
    public PdfArray getCalculationOrder2()
    {
        return this.calculationOrder;
    }
    
    /// <summary>
    /// Applies the form to a document.
    /// </summary>
    /// <param name="theDocument">The document.</param>
    /// <param name="formData">The form data.</param>
    /// <param name="applyXfa">if set to <c>true</c> [apply XFA].</param>
    public void applyToDocument(Document theDocument, FormData formData, boolean applyXfa)
    {
        // needAppearances only ever turns the target flag on; a false value leaves the target as
        // it is.
        if (this.needAppearances)
        {
            theDocument.getOrCreateForm().setNeedsAppearances(true);
        }
        theDocument.getOrCreateForm().getSignatureFlags().or(this.signatureFlags.getValue());
        // Without form data the calculation order is not copied at all.
        if (formData != null)
        {
            // Add the form fields to calculation order.
            if (this.calculationOrder != null)
            {
                // Each item is cast to PdfReference, and its object number is used to find the
                // output field, first in formData and then through findFormField. Items with no
                // field found are skipped, so the target keeps the source order with those items
                // left out.
                for (int i = 0; i < this.calculationOrder.getCount(); i++)
                {
                    FormField formField = formData.getField(
                    ((PdfReference)this.calculationOrder.getItem(i)).getObjectNumber());
                    if (formField == null){
                        formField = findFormField(((PdfReference)this.calculationOrder.getItem(i)).getObjectNumber(), theDocument);
                    }
                    if (formField != null){
                        theDocument.getForm().getCalculationOrder().add(formField);
                    }
                }
            }
        }
        if (applyXfa)
        {
            theDocument.getForm().setXfaData(this.xfaRef);
        }
    }
    
    void addFont(String key, Font font){
        // Overwrites any entry under the same key, unlike the scan in loadFontsFromDictionary.
        fontMap.put(key, font);
    }
    public Resource getResource(){
        return resource;
    }
    public PdfString getDefaultAppearance(){
        return defaultAppearance;
    }
    PdfNumber getSigFlagsObject(){
        return sigFlagsObject;
    }

    public PdfFormFieldList getFields() {
        return fields;
    }
}
