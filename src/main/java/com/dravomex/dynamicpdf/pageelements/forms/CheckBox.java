package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a check box in a form.
 */
public class CheckBox extends FormElement
{
    private static final String[] texts;
    private float fontSize = 0.0F;
    private boolean noExport = false;
    private boolean defaultChecked = false;
    private String exportValue;
    private Symbol symbol;
    private int flags;

    public CheckBox(String name, float x, float y, float width, float height)
    {
        super(name, x, y, width, height);
        this.exportValue = texts[1];
        this.symbol = Symbol.CHECK;
        this.flags = 0;
    }

    private CheckBoxWidget createAnnotation(String fieldName,
                                            PageWriter pageWriter)
    {
        Resource[] resources = FormElement.getResources();
        float pdfY = pageWriter.getDimensions().getPdfY(this.getY());
        float pdfX = pageWriter.getDimensions().getPdfX(this.getX());
        float edgeX;
        float edgeY;
        float scaledWidth;
        float scaledHeight;
        // the rotated layout is only used while the resource list is present
        if ((this.getRotate() % 360 == 90 || this.getRotate() % 360 == 270) && resources != null)
        {
            edgeX = pageWriter.getDimensions().convertX(this.getX() + this.getHeight());
            edgeY = pageWriter.getDimensions().convertY(this.getY() + this.getWidth());
            scaledWidth = this.getWidth() * pageWriter.getDimensions().getVerticalScale();
            scaledHeight = this.getHeight() * pageWriter.getDimensions().getHorizontalScale();
        }
        else
        {
            edgeX = pageWriter.getDimensions().convertX(this.getX() + this.getWidth());
            edgeY = pageWriter.getDimensions().convertY(this.getY() + this.getHeight());
            scaledWidth = this.getWidth() * pageWriter.getDimensions().getHorizontalScale();
            scaledHeight = this.getHeight() * pageWriter.getDimensions().getVerticalScale();
        }

        return new CheckBoxWidget(fieldName, this, scaledWidth, scaledHeight, pdfY, pdfX, edgeX, edgeY,
                pageWriter.getPageNumber());
    }

    /**
     * Duplicates an existing check box or prepares a newly created one on the page.
     *
     * @param pageWriter Format information for the page containing this object.
     */
    @Override
    public void prepare(PageWriter pageWriter)
    {
        String[] nameParts = getName().split("\\.");
        Resource[] resources = FormElement.getResources();
        String fieldName = nameParts[nameParts.length - 1];
        FormFieldList fieldList = pageWriter.getDocument().getFormFieldList(nameParts, nameParts.length
                - 1);
        CheckBoxWidget widget = this.createAnnotation(fieldName, pageWriter);
        FormField existingField = fieldList.getFormField(fieldName);
        if (existingField != null)
        {
            if (existingField instanceof CheckBoxWidget)
            {
                if (!existingField.hasChildFields())
                {
                    fieldList.remove(existingField);
                    CheckBoxWidget newParent = (CheckBoxWidget) existingField;
                    newParent = (CheckBoxWidget) newParent.ensureParentField(fieldList);
                    newParent.applyFlag(this.flags);
                    newParent.setAlternateNameIfPresent(this.getToolTip());
                    if (this.defaultChecked)
                    {
                        newParent.setCheckBox(this);
                    }

                    widget.setName("");
                    widget.writePageContent(pageWriter);
                    if (resources != null)
                    {
                        return;
                    }
                }

                CheckBoxWidget existingParent = (CheckBoxWidget) existingField;
                existingParent.applyFlag(this.flags);
                existingParent.setAlternateNameIfPresent(this.getToolTip());
                if (this.defaultChecked)
                {
                    existingParent.setCheckBox(this);
                }

                widget.setName("");
                widget.writePageContent(pageWriter);
                if (resources != null)
                {
                    return;
                }
            }

            throw new GeneratorException(texts[2]);
        }
        else
        {
            widget.writePageContent(pageWriter);
        }
    }

    /**
     * Draws this object on the specified page.
     *
     * @param pageWriter The page on which to draw.
     */
    public void draw(PageWriter pageWriter)
    {
        String[] nameParts = getName().split("\\.");
        String fieldName = nameParts[nameParts.length - 1];
        Resource[] resources = FormElement.getResources();
        FormFieldList fieldList = pageWriter.getDocument().getFormFieldList(nameParts, nameParts.length
                - 1);
        CheckBoxWidget widget = this.createAnnotation(fieldName, pageWriter);
        FormField existingField = fieldList.getFormField(fieldName);
        register:
        {
            if (existingField != null)
            {
                if (existingField instanceof CheckBoxWidget)
                {
                    if (!existingField.hasChildFields())
                    {
                        fieldList.remove(existingField);
                        CheckBoxWidget newParent = (CheckBoxWidget) existingField;
                        newParent = (CheckBoxWidget) newParent.ensureParentField(fieldList);
                        newParent.applyFlag(this.computeFlags());
                        newParent.setAlternateNameIfPresent(this.getToolTip());
                        if (this.defaultChecked)
                        {
                            newParent.setCheckBox(this);
                        }

                        widget.setName("");
                        newParent.getChildFields().add(widget);
                        if (resources != null)
                        {
                            break register;
                        }
                    }

                    CheckBoxWidget existingParent = (CheckBoxWidget) existingField;
                    existingParent.applyFlag(this.computeFlags());
                    existingParent.setAlternateNameIfPresent(this.getToolTip());
                    if (this.defaultChecked)
                    {
                        existingParent.setCheckBox(this);
                    }

                    widget.setName("");
                    existingParent.getChildFields().add(widget);
                    if (resources != null)
                    {
                        break register;
                    }
                }

                throw new GeneratorException(texts[2]);
            }

            fieldList.add(widget);
        }

        widget.setFormFieldOutput(this.getFormFieldOutput());
        pageWriter.getAnnotations().add(widget);
        this.writeTag(pageWriter, widget);
        widget.setStructureElement((StructureElement) this.getTag());
    }

    public String getExportValue()
    {
        // The default export value is hidden text; without it the on state takes the name the PDF
        // specification recommends for check boxes.
        return this.exportValue == null ? "Yes" : this.exportValue;
    }

    public Font getFont()
    {
        return Font.getZapfDingbats();
    }

    public float getFontSize()
    {
        return this.fontSize;
    }

    public Symbol getSymbol()
    {
        return this.symbol;
    }

    int computeFlags()
    {
        if (this.flags == 0)
        {
            if (this.noExport)
            {
                this.flags ^= 4;
            }

            if (this.isReadOnly())
            {
                this.flags ^= 1;
            }
        }

        return this.flags;
    }

    /**
     * Returns the default state of this object.
     *
     * @return Whether this check box is checked by default.
     */
    public boolean isDefaultChecked()
    {
        return this.defaultChecked;
    }

    /**
     * Determines whether this check box participates in form processing.
     *
     * @return Whether this object is excluded when the form data is processed.
     */
    public boolean isNoExport()
    {
        return this.noExport;
    }

    /**
     * Sets the default state for this object.
     *
     * @param defaultChecked Whether this check box is checked by default.
     */
    public void setDefaultChecked(boolean defaultChecked)
    {
        this.defaultChecked = defaultChecked;
    }

    /**
     * Sets the value of this object when it's in the <b>on</b> state.
     *
     * @param exportValue Name of the value.
     */
    public void setExportValue(String exportValue)
    {
        this.exportValue = exportValue;
    }

    public void setFontSize(float fontSize)
    {
        if (fontSize >= 0.0F)
        {
            this.fontSize = fontSize;
        }
    }

    /**
     * Determines whether this check box participates in form processing.
     *
     * @param noExport Whether this object is excluded when the form data is processed.
     */
    public void setNoExport(boolean noExport)
    {
        this.noExport = noExport;
    }

    public void setSymbol(Symbol symbol)
    {
        this.symbol = symbol;
    }

    private static String decodeText(int key, char[] chars)
    {
        int length = chars.length;

        for (int position = 0; length > position; ++position)
        {
            char current = chars[position];
            int mask;
            switch (position % 7)
            {
                case 0:
                    mask = 32;
                    break;
                case 1:
                    mask = 132;
                    break;
                case 2:
                    mask = 223;
                    break;
                case 3:
                    mask = 188;
                    break;
                case 4:
                    mask = 43;
                    break;
                case 5:
                    mask = 147;
                    break;
                default:
                    mask = 214;
            }

            chars[position] = (char)(mask ^ key ^ current);
        }

        return (new String(chars)).intern();
    }

    private static char[] toChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0xd6;
        }

        return chars;
    }

    static
    {
        String[] decoded = new String[3];
        int index = 0;
        int length = ""
                .length();
        int start = -1;
        char chunkLength = '\u0002';

        // each chunk is prefixed by its length
        while (length > 0)
        {
            int offset = start + 1;
            String text = decodeText(29,
                    toChars(""
                    .substring(offset, offset + chunkLength)));
            decoded[index++] = text;
            start = chunkLength + offset;
            if (start >= length)
            {
                break;
            }

            chunkLength = ""
                    .charAt(start);
        }

        texts = decoded;
    }
}
