/*
 * Models a choice form field read from an existing PDF field dictionary, keeping its options array
 * and its default-item entry, and answers the queries a merged choice field needs. The constructor
 * scans the field dictionary once. Option lookups then either scan the options array directly or
 * use a string-keyed map that buildOptionMap fills the first time it is needed and keeps
 * afterwards. Flag getters fall back to the parent field when this field has no flags number of
 * its own. createFormField turns the parsed field into a combo box or a list box output field,
 * chosen by one flag bit.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfString;

import java.util.Hashtable;

public class PdfChoiceField extends PdfFormField
{
    /**
     * Options as resolved from the field dictionary, or null when the dictionary has no entry with
     * that key hash. Each item is either a string or an array whose first element is the string
     * used for matching.
     */
    private PdfArray options;
    /**
     * Maps each option's matching string to its OptionItem. It stays null until buildOptionMap
     * runs, and once it is non-null findOptions and findOptionValue use it instead of scanning the
     * array.
     */
    private Hashtable optionsByValue;
    /**
     * The dictionary entry whose key hash is 9, kept as the entry itself rather than as a resolved
     * value.
     */
    private DictionaryEntry defaultItem;
    PdfChoiceField(ObjectResolver resolver, PdfForm form, int fieldNum, PdfFormField parent, DictionaryObject dict)
    {
        super(resolver, form, fieldNum, parent, dict);
        options = null;
        optionsByValue = null;
        defaultItem = null;
        DictionaryEntry childEntry = dict.getEntries();
        
        // Walks the linked entries once, matching keys by hash; any other key is ignored here.
        while(childEntry != null){
        switch(childEntry.key().getHash()){
            case 64564:{
                // The value is resolved through the resolver first, so an indirect reference to an
                // array is accepted; a value that does not resolve to a PdfArray fails the cast.
                options = (PdfArray)childEntry.getValue().resolve(resolver);
            }
            break;
            case 9:{
                defaultItem = childEntry;
                // Besides being kept in defaultItem, the entry is marked with setIncluded(false).
                defaultItem.setIncluded(false);
            }
            break;
        }
        childEntry = childEntry.getNext();
        }
        
    }
    
    private void loadDefaultFont(DictionaryObject dict){
        if (dict != null && super.getFont() == null)
        {
            DictionaryEntry childEntry = dict.getEntries();
            
            while(childEntry != null){
                switch(childEntry.key().getHash()){
                    case 14:
                    case 308085382:{
                        loadDefaultFont((DictionaryObject)childEntry.getValue().resolve(getDocumentContext()));
                    }
                    break;
                    case 1768372:{
                        if (super.getFont() == null){
                            
                            DictionaryEntry tempEntry = ((DictionaryObject)childEntry.getValue().resolve(getDocumentContext())).getEntries();
                            while(tempEntry != null){
                                if (tempEntry.getValue().getType() == ObjectType.REFERENCEOBJECT){
                                    PdfFormFieldEntry fontEntry = new PdfFormFieldEntry(tempEntry.getValue(), getDocumentContext());
                                    //here is our default font.
                                    super.setFont(fontEntry);
                                    getForm().addFont(tempEntry.key().getText(), fontEntry);
                                    // only the first referenced font is used
                                    break;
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
        if (super.getFont()== null)
        {
            super.setFont( Font.getHelvetica());
        }
    }
    
    /**
     * Plain lookup in optionsByValue with no null check on the map, so the map must already exist;
     * findOptionValue calls this only when it does.
     */
    private OptionItem toDecodeChars(String string)
    {
        Object outval;
        outval = optionsByValue.get(string);
        return (outval == null) ? null : (OptionItem)outval;
    }
    
    void buildOptionMap()
    {
        // Runs at most once: after the first call the existing map is kept and later calls return
        // at once.
        if (optionsByValue == null)
        {
            optionsByValue = new Hashtable();
            OptionItem item;
            if (options != null)
            {
                // Each OptionItem records i, its position in the options array. Items that are
                // neither strings nor arrays are skipped but still counted, and a repeated string
                // leaves the last one in the map. Example: options ["A", ["b", "B"]] maps "A" to
                // index 0 and "b" to index 1.
                for (int i = 0; i < options.getCount(); i++)
                {
                    if (options.getItem(i).getType() == ObjectType.STRINGOBJECT)
                    {
                        item = new OptionItem(i, (PdfString)options.getItem(i));
                        optionsByValue.put(item.getPdfString().getString(),  item);
                    }
                    if (options.getItem(i).getType() == ObjectType.ARRAYOBJECT)
                    {
                        PdfArray tempArray = (PdfArray)options.getItem(i);
                        item = new OptionItem(i, (PdfString)tempArray.getItem(0));
                        optionsByValue.put(item.getPdfString().getString(),  item);
                    }
                }
            }
        }
    }
    /// <summary>
    /// Gets the options array.
    /// </summary>
    PdfArray getOptions()
    {
        return options;
    }

    /// <summary>
    /// The default item.
    /// </summary>
    DictionaryEntry getDefaultItem()
    {
        return defaultItem;
    }
    
    /// <summary>
    /// Creates the merged form field.
    /// </summary>
    @Override
    public FormField createFormField(int pageIndex)
    {
        // Tests the same bit as getCombo, but reads it from getFlags() directly with no parent
        // fallback. Set gives a ComboBoxField2 and clear gives a MergedListBoxField, both built
        // from this field and pageIndex.
        if ((getFlags().getValue() & 0x20000) == 0x20000)
        {
            return new ComboBoxField2(this, pageIndex);
        }
        else
        {
            return new MergedListBoxField(this, pageIndex);
        }
    }
    
    /// <summary>
    /// Finds the option(s).
    /// </summary>
    /// <param name="items">The items.</param>
    OptionItem[] findOptions(String[] items)
    {
        // With two or more names, or when the map already exists, lookups go through the map,
        // which is built here if needed. A single name against an unbuilt map is searched linearly
        // below instead, so one lookup does not pay for building the map. An empty items array
        // with no map skips both branches and returns an empty array.
        if (items.length >= 2 || optionsByValue != null)
        {
            buildOptionMap();
            
            OptionItem[] tempArray = new OptionItem[items.length];
            int foundItemCount = 0;
            // Matches are stored from the front of tempArray in the order of items, and names with
            // no matching option are passed over.
            for (int i = 0; i < items.length; ++i)
            {
                Object outval;
                outval = optionsByValue.get(items[i]);
                if (outval != null)
                {
                    tempArray[foundItemCount++] = (OptionItem)outval;
                }
            }
            // If nothing matched, an empty array is returned instead.
            return (foundItemCount == 0) ? new OptionItem[0] : tempArray;
        }
        else if (items.length == 1 && options != null)
        {
            // Returns at the first option matching items[0]. A plain string option is compared
            // directly and an array option by its first element, and the new OptionItem carries
            // the option's index i.
            for (int i = 0; i < options.getCount(); i++)
            {
                if (options.getItem(i).getType() == ObjectType.STRINGOBJECT)
                {
                    if (((PdfString)options.getItem(i)).getString().equals(items[0]))
                    {
                        OptionItem tmpItem = new OptionItem(i, (PdfString)options.getItem(i));
                        OptionItem[] tempArray = new OptionItem[] {tmpItem};
                        return tempArray;
                    }
                }
                else if (options.getItem(i).getType() == ObjectType.ARRAYOBJECT)
                {
                    PdfArray tempArray = (PdfArray)options.getItem(i);
                    if (((PdfString)tempArray.getItem(0)).getString().equals(items[0]))
                    {
                        OptionItem tmpItem = new OptionItem(i, (PdfString)tempArray.getItem(0));
                        OptionItem[] arrayList = new OptionItem[] {tmpItem};
                        return arrayList;
                    }
                }
            }
        }
        
        return new OptionItem[0];
    }
    
    /// <summary>
    /// Finds the option value.
    /// </summary>
    /// <param name="vList">The value to look up.</param>
    PdfString findOptionValue(String vList)
    {
        // Returns null when there are no options or nothing matches. The map is used only if an
        // earlier call built it. Otherwise the array is scanned in order, the first match wins,
        // and an array option yields its first element rather than the array.
        if (options != null)
        {
            if (optionsByValue != null)
            {
                OptionItem outval = toDecodeChars(vList);
                return (outval == null)? null : outval.getPdfString();
            }
            else
            {
                for (int i = 0; i < options.getCount(); i++)
                {
                    if (options.getItem(i).getType() == ObjectType.STRINGOBJECT)
                    {
                        if (((PdfString)options.getItem(i)).getString().equals(vList))
                        {
                            return (PdfString)options.getItem(i);
                        }
                    }
                    else if (options.getItem(i).getType() == ObjectType.ARRAYOBJECT)
                    {
                        PdfArray tempArray = (PdfArray)options.getItem(i);
                        if (((PdfString)tempArray.getItem(0)).getString().equals(vList))
                        {
                            return (PdfString)tempArray.getItem(0);
                        }
                    }
                }
            }
        }
        return null;
    }
    
    /// <summary>
    /// Gets a value indicating whether the field is a combo box.
    /// </summary>
    @Override
    public boolean getCombo()
    {
        // When getFlagsNumber is null, the answer comes from the parent, which applies the same
        // rule in turn, ending at false for a field with no parent. Otherwise only bit 0x20000 of
        // this field's own getFieldFlags decides, so a field's own flags override any parent's.
        // The flag getters below follow this pattern, each with its own bit.
        boolean temp = false;
        if (super.getFlagsNumber() == null)
        {
            if (super.getParent() != null)
            {
                temp = super.getParent().getCombo();
            }
        }
        else
        {
            if ((super.getFieldFlags() & 0x20000) == 0x20000)
            {
                temp = true;
            }
        }
        return temp;
    }
    
    /// <summary>
    /// Gets a value indicating whether to commit when the selected value changes.
    /// </summary>
    @Override
    public boolean getCommitOnSelChange()
    {
        boolean temp = false;
        if (super.getFlagsNumber() == null)
        {
            if (super.getParent() != null)
            {
                temp = super.getParent().getCommitOnSelChange();
            }
        }
        else
        {
            // Same inheritance rule as getCombo, testing bit 0x4000000.
            if ((super.getFieldFlags() & 0x4000000) == 0x4000000)
            {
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
        // A null getAltRectObject falls back to the superclass value, and a single PdfString gives
        // its text. Anything else is cast to PdfArray and its string items are joined with commas
        // after the single space that seeds resultString, so [A, B] yields " A,B".
        if (super.getAltRectObject() == null)
        {
            return super.getDefaultValue();
        }
        else if (super.getAltRectObject() instanceof PdfString)
        {
            return ((PdfString)super.getAltRectObject()).getString();
        }
        else
        {
            PdfArray valueArray = (PdfArray)super.getAltRectObject();
            String resultString = " ";
            for (int i = 0; i < valueArray.getCount(); i++)
            {
                if (i > 0)
                {
                    resultString = resultString + ",";
                }
                resultString = resultString + ((PdfString)valueArray.getItem(i)).getString();
            }
            return resultString;
        }
    }
    
    /// <summary>
    /// Gets an array of default values when there is no input.
    /// </summary>
    public String[] getDefaultValues()
    {
        String[] defaultValue;
        // Array form of getDefaultValue: an absent value gives one " " element, a string gives one
        // element, and an array gives one element per item. Each item is cast to PdfString without
        // resolving.
        if (super.getAltRectObject() == null)
        {
            defaultValue = new String[]{" "};
        }
        else if (super.getAltRectObject() instanceof PdfString)
        {
            defaultValue = new String[]{((PdfString)super.getAltRectObject()).getString()};
        }
        else
        {
            PdfArray ptArray = (PdfArray)super.getAltRectObject();
            defaultValue = new String[ptArray.getCount()];
            for (int i = 0; i < defaultValue.length; i++)
            {
                defaultValue[i] = ((PdfString)ptArray.getItem(i)).getString();
            }
        }
        return defaultValue;
    }
    
    /// <summary>
    /// Prevents spell checking.
    /// </summary>
    @Override
    public boolean getDoNotSpellCheck()
    {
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
            // Same inheritance rule as getCombo, testing bit 0x400000.
            if ((super.getFieldFlags() & 0x400000) == 0x400000)
            {
                temp = true;
            }
        }
        return temp;
    }
    
    /// <summary>
    /// Gets a value indicating whether the user can edit the combo box.
    /// </summary>
    @Override
    public boolean getEdit()
    {
        boolean temp = false;
        if (super.getFlagsNumber() == null)
        {
            if (super.getParent() != null)
            {
                temp = super.getParent().getEdit();
            }
        }
        else
        {
            // Same inheritance rule as getCombo, testing bit 0x40000.
            if ((super.getFieldFlags() & 0x40000) == 0x40000)
            {
                temp = true;
            }
        }
        return temp;
    }
    
    /// <summary>
    /// Gets the font.
    /// </summary>
    @Override
    public com.dravomex.dynamicpdf.Font getFont()
    {
        return super.getFont();
    }
    /// <summary>
    /// Gets a value indicating whether the user can select multiple items.
    /// </summary>
    @Override
    public boolean getMultiSelect()
    {
        boolean temp = false;
        if (super.getFlagsNumber() == null)
        {
            if (super.getParent() != null)
            {
                temp = super.getParent().getMultiSelect();
            }
        }
        else
        {
            // Same inheritance rule as getCombo, testing bit 0x200000.
            if ((super.getFieldFlags() & 0x200000) == 0x200000)
            {
                temp = true;
            }
        }
        return temp;
    }
    
    /// <summary>
    /// Gets a value indicating whether items are sorted.
    /// </summary>
    @Override
    public boolean getSort()
    {
        boolean temp = false;
        if (super.getFlagsNumber() == null)
        {
            if (super.getParent() != null)
            {
                temp =  super.getParent().getSort();
            }
        }
        else
        {
            // Same inheritance rule as getCombo, testing bit 0x80000.
            if ((super.getFieldFlags() & 0x80000) == 0x80000)
            {
                temp =  true;
            }
        }
        return temp;
    }
    
    /// <summary>
    /// Gets a string value of the selected item
    /// </summary>
    @Override
    public String getValue()
    {
        // Same shape as getDefaultValue but reads getRectObject and joins with no leading space.
        // [A, B] gives "A,B", and a one-item array gives just that item.
        if (super.getRectObject() == null)
        {
            return super.getValue();
        }
        else if (super.getRectObject() instanceof PdfString)
        {
            return ((PdfString)super.getRectObject()).getString();
        }
        else
        {
            PdfArray valueArray = (PdfArray)super.getRectObject();
            String resultString = "";
            for (int i = 0; i < valueArray.getCount(); i++)
            {
                if (i > 0)
                {
                    resultString = resultString + ",";
                }
                resultString = resultString + ((PdfString)valueArray.getItem(i)).getString();
            }
            return resultString;
        }
        
    }
    /// <summary>
    /// Gets an array of selected items.
    /// </summary>
    public String[] getValues()
    {
        String[] selectedValue;
        // An absent value gives one empty string rather than an empty array; an array gives its
        // items in order, each cast to PdfString.
        if (super.getRectObject() == null)
        {
            selectedValue = new String[]{""};
        }
        else if (super.getRectObject() instanceof PdfString)
        {
            selectedValue = new String[]{((PdfString)super.getRectObject()).getString()};
        }
        else
        {
            PdfArray ptArray = (PdfArray)super.getRectObject();
            selectedValue = new String[ptArray.getCount()];
            for (int i = 0; i < selectedValue.length; i++)
            {
                selectedValue[i] = ((PdfString)ptArray.getItem(i)).getString();
            }
        }
        return selectedValue;
    }
}
