package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a pushbutton in a form.
 */
public class Button extends FormElement
{
    private static final String[] texts;

    private Font font = Font.getHelveticaBold();
    private float fontSize = 0;
    private String label = null;
    private Action action = null;
    private int flags = 0;
    private Behavior behavior = Behavior.INVERT;

    /**
     * Initializes a new instance of the Button class.
     *
     * @param name   The name of the button's form field.
     * @param x      The x-coordinate of the lower-left corner of the button widget
     *               annotation on the page in points.
     * @param y      The y-coordinate of the lower-left corner of the button widget
     *               annotation on the page in points.
     * @param width  The width of the button on the PDF page in points.
     * @param height The height of the button on the PDF page in points.
     */
    public Button(String name, float x, float y, float width, float height)
    {
        super(name, x, y, width, height);
        super.setBackgroundColor(RgbColor.getLightGrey());
    }

    private ButtonWidget createAnnotation(String fieldName, PageWriter pageWriter)
    {
        Resource[] resources = FormElement.getResources();
        float pdfX = pageWriter.getDimensions().convertX(getX());
        float pdfY = pageWriter.getDimensions().convertY(getY());

        float edgeX;
        float edgeY;
        float scaledWidth;
        float scaledHeight;

        // the rotated layout is only used while the resource list is present
        if ((getRotate() % 360 == 90 || getRotate() % 360 == 270) && resources != null)
        {
            edgeX = pageWriter.getDimensions().convertX(getX() + getHeight());
            edgeY = pageWriter.getDimensions().convertY(getY() + getWidth());
            scaledWidth = getWidth() * pageWriter.getDimensions().getVerticalScale();
            scaledHeight = getHeight() * pageWriter.getDimensions().getHorizontalScale();
        }
        else
        {
            edgeX = pageWriter.getDimensions().convertX(getX() + getWidth());
            edgeY = pageWriter.getDimensions().convertY(getY() + getHeight());
            scaledWidth = getWidth() * pageWriter.getDimensions().getHorizontalScale();
            scaledHeight = getHeight() * pageWriter.getDimensions().getVerticalScale();
        }

        return new ButtonWidget(fieldName, this, scaledWidth, scaledHeight, pdfY, pdfX, edgeX, edgeY, pageWriter.getPageNumber());
    }

    /**
     * Prepares the form field of this pushbutton, merging it with an existing
     * pushbutton field of the same name.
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
        ButtonWidget widget = this.createAnnotation(fieldName, pageWriter);
        FormField existingField = fieldList.getFormField(fieldName);
        if (existingField != null)
        {
            if (existingField instanceof ButtonWidget)
            {
                if (!existingField.hasChildFields())
                {
                    fieldList.remove(existingField);
                    ButtonWidget newParent = (ButtonWidget) existingField;
                    newParent = (ButtonWidget) newParent.convertToParent(fieldList);
                    newParent.setFlags(this.flags);
                    newParent.setToolTip(this.getToolTip());
                    widget.setName("");
                    widget.prepareField(pageWriter);
                    if (resources != null)
                    {
                        return;
                    }
                }

                ButtonWidget existingParent = (ButtonWidget) existingField;
                existingParent.setFlags(this.flags);
                existingParent.setToolTip(this.getToolTip());
                widget.setName("");
                widget.prepareField(pageWriter);
                if (resources != null)
                {
                    return;
                }
            }

            throw new GeneratorException(texts[1]);
        }
        else
        {
            widget.prepareField(pageWriter);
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
        ButtonWidget widget = this.createAnnotation(fieldName, pageWriter);
        FormField existingField = fieldList.getFormField(fieldName);
        register:
        {
            if (existingField != null)
            {
                if (existingField instanceof ButtonWidget)
                {
                    if (!existingField.hasChildFields())
                    {
                        fieldList.remove(existingField);
                        ButtonWidget newParent = (ButtonWidget) existingField;
                        newParent = (ButtonWidget) newParent.convertToParent(fieldList);
                        newParent.setFlags(this.computeFlags());
                        newParent.setToolTip(this.getToolTip());
                        widget.setName("");
                        newParent.getChildFields().add(widget);
                        if (resources != null)
                        {
                            break register;
                        }
                    }

                    ButtonWidget existingParent = (ButtonWidget) existingField;
                    existingParent.setFlags(this.computeFlags());
                    existingParent.setToolTip(this.getToolTip());
                    widget.setName("");
                    existingParent.getChildFields().add(widget);
                    if (resources != null)
                    {
                        break register;
                    }
                }

                throw new GeneratorException(texts[1]);
            }

            fieldList.add(widget);
        }

        widget.setFormFieldOutput(this.getFormFieldOutput());
        pageWriter.getAnnotations().add(widget);
        this.writeTag(pageWriter, widget);
        widget.setStructureElement((StructureElement) this.getTag());
    }

    public Action getAction()
    {
        return this.action;
    }

    public Behavior getBehavior()
    {
        return this.behavior;
    }

    public Font getFont()
    {
        return this.font;
    }

    public float getFontSize()
    {
        return this.fontSize;
    }

    public String getLabel()
    {
        return this.label;
    }

    int computeFlags()
    {
        if (this.flags == 0 && this.isReadOnly())
        {
            this.flags |= 1;
        }

        return this.flags;
    }

    public void setAction(Action action)
    {
        this.action = action;
    }

    public void setBehavior(Behavior behavior)
    {
        this.behavior = behavior;
    }

    public void setFont(Font font)
    {
        if (font != null)
        {
            this.font = font;
        }
    }

    public void setFontSize(float fontSize)
    {
        if (fontSize > 0)
        {
            this.fontSize = fontSize;
        }
    }

    public void setLabel(String label)
    {
        this.label = label;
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
                    mask = 79;
                    break;
                case 1:
                    mask = 245;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 58;
                    break;
                case 4:
                    mask = 155;
                    break;
                case 5:
                    mask = 227;
                    break;
                default:
                    mask = 153;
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
            chars[0] ^= 0x99;
        }

        return chars;
    }

    static
    {
        String[] decoded = new String[2];
        int index = 0;
        int length = ""
                .length();
        int start = -1;
        char chunkLength = '\u0002';

        // each chunk is prefixed by its length
        while (length > 0)
        {
            int offset = start + 1;
            String text = decodeText(215,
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
