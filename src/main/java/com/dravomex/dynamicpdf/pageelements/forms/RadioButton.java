package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a radio button form element.
 */
public class RadioButton extends FormElement {
    private boolean required = false;
    private boolean noExport = false;
    private boolean defaultChecked = false;
    private boolean radiosInUnison = false;
    private String exportValue = RadioButton.names[2];
    private int flags = 0;
    private Symbol symbol = Symbol.CIRCLE;
    private static final String[] names;

    /**
     * Initializes a new instance of a RadioButton
     *
     * @param name   Name of the radio button.
     * @param x      X position in points of the radio button.
     * @param y      Y position in points of the radio button.
     * @param width  Length along the x-axis of the radio button.
     * @param height Length along the y-axis of the radio button.
     */
    public RadioButton(String name, float x, float y, float width, float height) {
        super(name, x, y, width, height);
    }

    private RadioButtonWidget createWidget(String name, PageWriter pw) {
        Resource[] temp = FormElement.getResources();
        float pdfY = pw.getDimensions().getPdfY(this.getY());
        float pdfX = pw.getDimensions().getPdfX(this.getX());
        float x1;
        float y1;
        float width;
        float height;

        if ((this.getRotate() % 360) == 90 || (this.getRotate() % 360) == 270) {
            x1 = pw.getDimensions().toPdfX((this.getX() + this.getHeight()));
            y1 = pw.getDimensions().toPdfY((this.getY() + this.getWidth()));
            width = this.getWidth() * pw.getDimensions().getScaleY();
            height = this.getHeight() * pw.getDimensions().getScaleX();

            if (temp == null) {
                x1 = pw.getDimensions().toPdfX((this.getX() + this.getWidth()));
                y1 = pw.getDimensions().toPdfY((this.getY() + this.getHeight()));
                width = this.getWidth() * pw.getDimensions().getScaleX();
                height = this.getHeight() * pw.getDimensions().getScaleY();
            }
        } else {
            x1 = pw.getDimensions().toPdfX((this.getX() + this.getWidth()));
            y1 = pw.getDimensions().toPdfY((this.getY() + this.getHeight()));
            width = this.getWidth() * pw.getDimensions().getScaleX();
            height = this.getHeight() * pw.getDimensions().getScaleY();
        }

        return new RadioButtonWidget(name, this, width, height, pdfY, pdfX, x1, y1, pw.getPageNumber());
    }

    // Decodes one entry of the encoded name table.
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 205;
                    break;
                case 1:
                    mask = 7;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 32;
                    break;
                case 4:
                    mask = 255;
                    break;
                case 5:
                    mask = 157;
                    break;
                default:
                    mask = 141;
                    break;
            }
            chars[i] = (char) (mask ^ key ^ c);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x8d;
        }
        return chars;
    }

    @Override
    public void prepare(PageWriter pw) {

        String[] tempName = this.getName().split("\\.");
        String name = tempName[tempName.length - 1];
        FormFieldList list = pw.getDocument().getFormFieldList(tempName, (tempName.length - 1));
        Resource[] temp = FormElement.getResources();
        RadioButtonWidget widget = this.createWidget(name, pw);
        FormField qux = list.getFormField(name);

        if (qux != null) {

            if (qux instanceof RadioButtonWidget) {
                if (!qux.hasChildFields()) {
                    list.remove(qux);
                    RadioButtonWidget x = (RadioButtonWidget) ((RadioButtonWidget) qux).createParentField(list);
                    x.setFlags(flags);
                    x.setToolTip(this.getToolTip());
                    if (defaultChecked) {
                        x.setCheckedButton(this);
                    }

                    widget.setName("");
                    widget.writePageContent(pw);
                    if (temp != null) { return; }
                }

                ((RadioButtonWidget) qux).setFlags(flags);
                ((RadioButtonWidget) qux).setToolTip(this.getToolTip());
                if (defaultChecked) {
                    ((RadioButtonWidget) qux).setCheckedButton(this);
                }

                widget.setName("");
                widget.writePageContent(pw);
                if (temp != null) { return; }
            }
            throw new GeneratorException(names[1]);
        }
        widget.writePageContent(pw);
        return;
    }

    @Override
    public void draw(PageWriter pw) {
        Resource[] temp = FormElement.getResources();
        String[] tempName = this.getName().split("\\.");
        String name = tempName[tempName.length - 1];
        FormFieldList list = pw.getDocument().getFormFieldList(tempName, (tempName.length - 1));
        RadioButtonWidget widget = this.createWidget(name, pw);
        FormField qux = list.getFormField(name);

        attach: {
            if (qux != null) {

                if (qux instanceof RadioButtonWidget) {
                    if (!qux.hasChildFields()) {
                        list.remove(qux);
                        RadioButtonWidget x = (RadioButtonWidget) ((RadioButtonWidget) qux).createParentField(list);
                        x.setFlags(this.computeFlags());
                        x.setToolTip(this.getToolTip());

                        if (defaultChecked) {
                            x.setCheckedButton(this);
                        }

                        widget.setName("");
                        x.getChildFields().add(widget);
                        if (temp != null) { break attach; }
                    }

                    ((RadioButtonWidget) qux).setFlags(this.computeFlags());
                    ((RadioButtonWidget) qux).setToolTip(this.getToolTip());

                    if (defaultChecked) {
                        ((RadioButtonWidget) qux).setCheckedButton(this);
                    }

                    widget.setName("");
                    qux.getChildFields().add(widget);
                    if (temp != null) { break attach; }
                }

                throw new GeneratorException(names[1]);
            }

            list.add(widget);
        }
        widget.setFormFieldOutput(this.getFormFieldOutput());
        pw.getAnnotations().add(widget);
        this.writeTag(pw, widget);
        widget.setStructureElement((StructureElement) this.getTag());
    }

    /**
     * Gets the export value of a selected radio button.
     */
    public String getExportValue() {
        return exportValue;
    }

    /**
     * Gets the symbol associated with the radio button.
     */
    public Symbol getSymbol() {
        return symbol;
    }

    int computeFlags() {
        if (flags == 0) {
            flags = 0xC000;
            if (required) {
                flags = 0xC002;
            }

            if (noExport) {
                flags ^= 0x4;
            }

            if (radiosInUnison) {
                flags ^= 0x2000000;
            }

            if (this.isReadOnly()) {
                flags ^= 0x1;
            }
        }
        return flags;
    }

    Font getSymbolFont() {
        return Font.getZapfDingbats();
    }

    /**
     * Gets a value indicating whether the radio button defaults to the checked
     * state.
     */
    public boolean isDefaultChecked() {
        return defaultChecked;
    }

    /**
     * Gets a value indicating whether the radio button is excluded from export.
     */
    public boolean isNoExport() {
        return noExport;
    }

    /**
     * Gets a value indicating whether all radio buttons with a same name will
     * toggle together.
     */
    public boolean isRadiosInUnison() {
        return radiosInUnison;
    }

    /**
     * Gets a value indicating whether the radio button must have a selected
     * value before the form can be submitted.
     */
    public boolean isRequired() {
        return required;
    }

    float getFontSize() {
        return 0f;
    }

    /**
     * Sets a value indicating whether the radio button defaults to the checked
     * state.
     */
    public void setDefaultChecked(boolean value) {
        defaultChecked = value;
    }

    /**
     * Sets a string that defines the selected state for a radio button.
     */
    public void setExportValue(String value) {
        exportValue = value;
    }

    /**
     * Sets a value indicating whether the radio button is excluded from export.
     */
    public void setNoExport(boolean value) {
        noExport = value;
    }

    /**
     * Sets a value indicating all radio buttons with a same name will toggle
     * together.
     */
    public void setRadiosInUnison(boolean value) {
        radiosInUnison = value;
    }

    /**
     * Sets a value indicating whether the radio button must have a selected
     * value before the form can be submitted.
     */
    public void setRequired(boolean value) {
        this.required = value;
    }

    /**
     * Sets the symbol associated with the radio button.
     */
    public void setSymbol(Symbol value) {
        symbol = value;
    }


    static {
        int seq = -1;
        String[] uva = new String[4];
        int x = 0;
        int n = "".length();
        char c = 2;
        int a = -1;
        int next = x;

        while (n > 0) {
            int start = a + 1;
            String s = decode(110, toChars("".substring(start, start + c)));
            next = x + 1;
            uva[x] = s;
            a = c + start;
            if (a >= n) {
                break;
            }
            c = "".charAt(a);
            x = next;
        }

        int n2 = "".length();
        char c2 = 3;

        while (n2 > 0) {
            seq++;
            String s = decode(245, toChars("".substring(seq, seq + c2)));
            int following = next + 1;
            uva[next] = s;
            seq += c2;
            if (seq >= n2) {
                break;
            }
            c2 = "".charAt(seq);
            next = following;
        }

        names = uva;
    }
}
