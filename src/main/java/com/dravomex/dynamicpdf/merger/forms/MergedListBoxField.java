package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTreeRoot;
import com.dravomex.dynamicpdf.forms.ListBoxField;
import com.dravomex.dynamicpdf.io.AppearanceXObject;
import com.dravomex.dynamicpdf.io.Compressor;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.MergerException;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.EncodedStream;
import com.dravomex.dynamicpdf.merger.PdfString;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;
import com.dravomex.dynamicpdf.pageelements.forms.ChoiceItemList;

/**
 * This class is provided for a User interface list box component.
 */
public class MergedListBoxField extends ListBoxField 
{
	private PdfChoiceField field;
    private boolean valueSet = false;
    private OptionItem[] selections = null;
    private String defaultValue = "";
    private ChoiceItemList choiceItems = null;
    private byte[] appearanceStream = null;
    private int pageNumber;
    /// <summary>
    /// Constructor Method. 
    /// </summary>
    public MergedListBoxField(PdfChoiceField listBox, int originalPageNumber)
    {           
        super(listBox.getName(), listBox.getFlags().getValue());
        super.setAnnotation(listBox.isInheritedFlag());
          
        field = listBox;
        pageNumber = originalPageNumber;
        if (field.getTooltipObject() != null)
            super.setAlternateName(field.getTooltipObject().getString());
        if (field.getDefaultValueObject() != null)
            super.setMappingName(field.getDefaultValueObject().getString());
    }
    private void writeAppearance(DocumentWriter writer)
    {
        float height;
        float width;
        // dimensions are swapped depending on the field rotation
        if ((getRotate() % 360) == 90 || (getRotate() % 360) == 270)
        {
            height = field.getHeight();
            width = field.getWidth();
        }
        else
        {
            height = field.getWidth();
            width = field.getHeight();
        }
        
        writer.writeName(text_AP);
        writer.writeDictionaryOpen();
        writer.writeName(text_N);
        AppearanceXObject appearance = 
            new AppearanceXObject(this, height, width, writer, writer.createCompressor());
        appearance.drawContents();
        appearance.finish();
        writer.writeReference(writer.getResources().add(appearance));
        
        writer.writeDictionaryClose();
    }
    private void drawPageAppearance(PageWriter textWriter, int i)
    {
        float height;
        float width;
        if ((getRotate() % 360) == 90 || (getRotate() % 360) == 270)
        {
            height = field.getHeight();
            width = field.getWidth();
        }
        else
        {
            height = field.getWidth();
            width = field.getHeight();
        }
        AppearanceXObject appearance = 
            new AppearanceXObject(this, height, width, textWriter.getDocumentWriter(), textWriter.getDocumentWriter().getSharedCompressor());
        appearance.drawContents();
        appearance.loadFormFields((EncodedStream)null);
        appearance.finish();

        textWriter.write_q_();
        textWriter.write_cm(1, 0, 0, 1, field.getRectangle().getLeft().getFloatValue(), textWriter.getDimensions().translateY(field.getY(textWriter.getDocument().getPages().getPage(i - 1)) + field.getHeight()));
        textWriter.write_Do(appearance);
        textWriter.write_Q();
    }
    /// <summary>
    /// Builds the choice items list
    /// </summary>
    private void buildChoiceItems()
    {
        PdfArray items;
        if (field.getOptions() != null)
            items = field.getOptions();
        else if (inheritsValue())
            items = ((PdfChoiceField)this.getParent().getPdfFormField()).getOptions();
        else
            items = null;
        choiceItems = new ChoiceItemList();
        if (items == null)
            return;
        for (int i = 0; i < items.getCount(); i++)
        {
            if (items.getItem(i).getType() == ObjectType.STRINGOBJECT)
                choiceItems.add(((PdfString)items.getItem(i)).getString());
            else if (items.getItem(i).getType() == ObjectType.ARRAYOBJECT)
            {
                PdfArray item = (PdfArray)items.getItem(i);
                PdfString name = ((PdfString)item.getItem(0));
                PdfString exportValue = ((PdfString)item.getItem(1));
                choiceItems.add(exportValue.getString(), name.getString());
            }
        }
    }
    @Override
    public int indexOfValue(String value)
    {
        if (choiceItems == null)
            buildChoiceItems();
        return choiceItems.indexOf(choiceItems.getChoiceItem(value));
    }
    @Override
    public void writePageContentAt(PageWriter textWriter, int i)
    {   
        if (field.isDisplayable())
        {
            if (!valueSet)
            {
                DictionaryObject apdict;
                apdict = field.getAppearanceDict();
                if (apdict != null)
                {
                    EncodedStream streamDict = field.getNormalAppearanceStream();
                    if (streamDict != null)
                    {
                        appearanceStream = streamDict.decodeStream();
                    }
                    if (appearanceStream != null)
                    {
                        float height;
                        float width;
                        if ((getRotate() % 360) == 90 || (getRotate() % 360) == 270)
                        {
                            height = field.getHeight();
                            width = field.getWidth();
                        }
                        else
                        {
                            height = field.getWidth();
                            width = field.getHeight();
                        }
                        AppearanceXObject apxo;
                        Compressor compressor = textWriter.getDocumentWriter().getSharedCompressor();
                        apxo = new AppearanceXObject(this, height, width, textWriter.getDocumentWriter(), compressor);
                        // reuse the existing appearance stream data
                        compressor.reserve(appearanceStream.length).writeBytes(appearanceStream);
                        apxo.loadFormFields(streamDict);
                        apxo.finish();

                        textWriter.write_q_();
                        textWriter.write_cm(1, 0, 0, 1, field.getRectangle().getLeft().getFloatValue(), textWriter.getDimensions().translateY(field.getY(textWriter.getDocument().getPages().getPage(i - 1)) + field.getHeight()));

                        textWriter.write_Do(apxo);

                        textWriter.write_Q();
                    }
                }
            }
            else
            {
                drawPageAppearance(textWriter, i);
            }
        }
    }
    @Override
    protected void drawDictionary(DocumentWriter textWriter)
    {
        StructureTreeRoot structTreeRoot = textWriter.getDocument().getTagContext();
        if (field.hasIndex() && structTreeRoot != null)
        {
            StructureElement element;
            element = structTreeRoot.findElementForPageIndexed(field.getFieldDict().getDocument().getDocument().getPage(field.getOriginalPageNumber()), field.getParentIndex(), field.getPageIndex());
            if (element != null)
            {
                if (super.getAnnotation() && field.isVisible())
                {
                    super.setStructureElement(element);
                    element.applyResource(this, field.getOriginalPageNumber() - 1);
                    structTreeRoot.addElement(element);
                }
            }
        }
        field.write(textWriter);
        super.drawDictionary(textWriter);
        if (!inheritsValue())
        {
            // the value is written when selections were set, or else when the original field has one
            if ((valueSet && selections.length > 0) || (!valueSet && field.getRectObject() != null))
            {
                textWriter.writeName((byte)'V');
                if (valueSet)
                {
                    textWriter.writeArrayOpen();
                    for (int i = 0; i < selections.length; i++)
                    {
                        if (selections[i] != null)
                            selections[i].getPdfString().draw(textWriter);
                    }
                    textWriter.writeArrayClose();
                    textWriter.writeName((byte)'I');
                    textWriter.writeArrayOpen();

                    for (int i = 0; i < selections.length; i++)
                    {
                        if (selections[i] != null)
                            textWriter.writeNumber(selections[i].getIndex());
                    }
                    textWriter.writeArrayClose();
                }
                else
                {
                    field.getRectObject().draw(textWriter);
                    if (field.getDefaultItem() != null)
                    {
                        field.getDefaultItem().getKey().draw(textWriter);
                        field.getDefaultItem().getValue().draw(textWriter);
                    }
                }
            }
        }
        if (field.getAppearanceStyleDict() != null)
        {
            textWriter.writeName(text_MK);
            field.getAppearanceStyleDict().draw(textWriter);
        }
        if (field.getBorderDict() != null)
        {
            textWriter.writeName(text_BS);
            field.getBorderDict().draw(textWriter);
        }
        if ((valueSet && !hasChildFields()) || inheritsValue())
        {
            if (getFont() == null)
            {
                if (getUseSubstituteFont() && (!getUseSubstituteFont() || textWriter.getDocument().getForm().getSubstituteFont() != null))
                {
                    setFont(textWriter.getDocument().getForm().getSubstituteFont());
                }
                else
                    throw new FontNotFoundException(messages[1]);
            }
            getForm().drawDefaultAppearance(textWriter, getFont(), getFontSize(), getTextColor());
            writeAppearance(textWriter);
        }
        else
        {
            if (field.getAppearanceDict() != null)
            {
                getForm().drawAppearanceContent(textWriter, field.getDefaultAppearance());
                textWriter.writeName(text_AP);
                field.getAppearanceDict().draw(textWriter);
            }
            else if (field.getOwnDefaultAppearance() != null)
            {
                getForm().drawAppearanceContent(textWriter, field.getDefaultAppearance());
            }
        }
        if (field.getStyleNumber() != null)
        {
            textWriter.writeName(text_AS);
            field.getAppearanceDict().draw(textWriter);
        }
        getForm().drawDefaultResources(textWriter, field.getResources());
        if (pageNumber > 0)
        {
            textWriter.writeName((byte)'P');
            textWriter.writeReferenceShallow(textWriter.getPageObject(pageNumber));
        }
        if (getStructureElement() != null && getDefaultIndex() != -1)
        {
            getStructureElement().writeReference(textWriter, getDefaultIndex());
        }
        if (Resource.getNames() == null)
            PdfFormField.setKey(messages[0]);
    }  
    /// <summary>
    /// Gets background color of the field.
    /// </summary>
    @Override
    public RgbColor getBackgroundColor()
    {
        return field.getBackgroundColor();
    }
    /// <summary>
    /// Specifies the border color of the field when initially drawing.
    /// </summary>
    @Override
    public DeviceColor getBorderColor()
    {
        return field.getBorderColor();
    }
    /// <summary>
    /// Gets the border style of the field.
    /// </summary>
    @Override
    public BorderStyle getBorderStyle()
    {
        return field.getBorderStyle();
    }
    /// <summary>
    /// Gets the default text for the form field.
    /// </summary>
    @Override
    public String getDefault()
    {
            
        if (defaultValue == null || defaultValue == "")
        {
                PdfObject obj;
                obj = field.getAltRectObject().resolve(field.getDocumentContext());
                if (obj.getType() == ObjectType.STRINGOBJECT)
                    defaultValue = ((PdfString)obj).getString();
                else if (obj.getType() == ObjectType.ARRAYOBJECT)
                {
                    PdfArray arr = (PdfArray)obj;
                    for (int i = 0; i < arr.getCount(); i++)
                    {
                        if (i > 0)
                            defaultValue = defaultValue + "";
                        defaultValue = defaultValue + ((PdfString)arr.getItem(i)).getString();
                    }
                }
            
        }
        return defaultValue;
    }
    /// <summary>
    /// Specifies the font used.
    /// </summary>
    @Override
    public Font getFont()
    {
            
        if (super.getFont() != null)
            return super.getFont();
        else
            return field.getFont();
    }

    /// <summary>
    /// Gets the font size of the letters.
    /// </summary>
    @Override
    public float getFontSize()
    {
        if (super.getFontSize() > -1)
            return super.getFontSize();
        else
            return field.getFontSize();
    }

    /// <summary>
    /// Gets rotate of the form.
    /// </summary>
    @Override
    public int getRotate()
    {
        return field.getRotate();
    }
    /// <summary>
    /// Gets textColor of the field.
    /// </summary>
    @Override
    public DeviceColor getTextColor()
    {
        return field.getTextColor();
    }
    /// <summary>
    /// Gets the value selected for the field.
    /// </summary>
    @Override
    public String getValue()
    {
            
        if (inheritsValue())
            return getParent().getValue();
        else if (valueSet)
        {
            String returnValue = "";
            for (int i = 0; i < selections.length; i++)
            {
                if (selections[i] == null)
                {
                    break;
                }
                if (i > 0)
                    returnValue = returnValue + "";
                if (choiceItems.getChoiceItem(selections[i].getIndex()).getExportValue() != null && choiceItems.getChoiceItem(selections[i].getIndex()).getExportValue().equals(selections[i].getPdfString().getString()))
                    returnValue = returnValue + choiceItems.getChoiceItem(selections[i].getIndex()).getItemName();
                else
                    returnValue = returnValue + selections[i].getPdfString().getString();
            }
            return returnValue;
        }
        else
        {
            return field.getValue();
        }
    }
    @Override
    public PdfFormField getPdfFormField()
    {
        return field;
    }
    /// <summary>
    /// Gets the names of the items in the choice list.
    /// </summary>
    @Override
    public String[] getValues()
    {
            
        if (choiceItems == null)
            buildChoiceItems();
        String[] returnString = new String[choiceItems.size()];
        for (int i = 0; i < choiceItems.size(); i++)
        {
            returnString[i] = choiceItems.getChoiceItem(i).getItemName();
        }
        return returnString;
    }
    /// <summary>
    /// Sets the value for the field.
    /// </summary>
    @Override
    public void setValue(String value)
    {
            
        if (inheritsValue())
        {
            getParent().setValue(value);
        }
        else
        {
            String[] fieldOptions = new String[1];
            if (choiceItems == null)
                buildChoiceItems();
            if (choiceItems.getChoiceItem(value) != null && choiceItems.getChoiceItem(value).getExportValue() != null)
                fieldOptions[0] = choiceItems.getChoiceItem(value).getExportValue();
            else
                fieldOptions[0] = value;
            selections = field.findOptions(fieldOptions);
            valueSet = true;
            getForm().requireLicense(13);
            getForm().setXfaOverridden(true);
        }
    }
    /// <summary>
    /// Assigns the value to the field.
    /// </summary>
    @Override
    public void setValues(String[] value)
    {
            
        if (inheritsValue())
        {
            if (getParent() instanceof ListBoxField)
                ((ListBoxField)getParent()).setValues(value);
        }
        else
        {
            // only a multi-select list box accepts more than one value
            if (getFlags().getValue() != 0x200000 && value.length > 1)
                throw new MergerException(messages[2]);
            if (choiceItems == null)
                buildChoiceItems();

            String[] fieldOptions = new String[value.length];

            for (int i = 0; i < value.length; i++)
            {
                if (choiceItems.getChoiceItem(value[i]) != null && choiceItems.getChoiceItem(value[i]).getExportValue() != null)
                    fieldOptions[i] = choiceItems.getChoiceItem(value[i]).getExportValue();
                else
                    fieldOptions[i] = value[i];
            }
            selections = field.findOptions(fieldOptions);
            valueSet = true;
            getForm().setXfaOverridden(true);
        }
            
    }
    /// <summary>
    /// Gets the number of items in the choice list.
    /// </summary>
    @Override
    public int getValueCount()
    {
        if (choiceItems == null)
            buildChoiceItems();
        return choiceItems.size();
    }
    
    private static final String[] messages;

    private static char[] toXorChars(String s) {
        
        char[] result = s.toCharArray();
        if (result.length == 1) result[0] ^= '\u00dc';
        return result;
    }
    private static String decode(int key, char[] cryptic) {
        
        int len = cryptic.length;
        for (int index = 0; index < len; index++) {
            int cst = key;
            switch (index % 7) {
    
                case 0: {
                    cst ^= 224;
                }
                    break;
                case 1: {
                    cst ^= 95;
                }
                    break;
                case 2: {
                    cst ^= 211;
                }
                    break;
                case 3: {
                    cst ^= 144;
                }
                    break;
                case 4: {
                    cst ^= 31;
                }
                    break;
                case 5: {
                    cst ^= 148;
                }
                    break;
                case 6: {
                    cst ^= 220;
                }
                    break;
            }
            cryptic[index] = (char) (cst ^ cryptic[index]);
        }
        return new String(cryptic).intern();
    }
    static {
        String[] decoded = new String[3];
        int count = 0;
        int length = "".length();
        int start = -1;
        char chunkLength = '\u0005';
        // each chunk is preceded by its length character
        while (length > 0) {
            int offset = start + 1;
            decoded[count++] = decode(78, toXorChars("".substring(offset, offset + chunkLength)));
            start = chunkLength + offset;
            if (start >= length) {
                break;
            }
            chunkLength = "".charAt(start);
        }
        messages = decoded;
    }

}
