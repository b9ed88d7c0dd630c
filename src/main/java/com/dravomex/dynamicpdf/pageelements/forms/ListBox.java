/*
 * Turns a list box element into a PDF form field widget on a page. Both prepare and draw split the
 * dotted name, take the last segment as the field name and look it up in the document's field list
 * for the parent path. A matching ListBoxWidget becomes, or already is, a parent whose settings
 * are overwritten from this list box, and the new widget joins it as an unnamed child; a match of
 * any other type raises GeneratorException. prepare only writes page content for the widget,
 * whereas draw also registers it as an annotation and tags it.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a list box form element.
 */
public class ListBox extends ChoiceField {
    /**
     * Read by computeFlags; a change made after flags becomes nonzero is not reflected.
     */
    private boolean multiselect = false;
    /**
     * Cached result of computeFlags; zero means it has not been computed yet or no option is set.
     */
    private int flags = 0;
    private static final String[] names;

    /**
     * Initializes a new instance of a ListBox
     *
     * @param name   Name of the list box.
     * @param x      X position in points of the list box.
     * @param y      Y position in points of the list box.
     * @param width  Length along the x-axis of the list box.
     * @param height Length along the y-axis of the list box.
     */
    public ListBox(String name, float x, float y, float width, float height) {
        super(name, x, y, width, height);
    }

    /**
     * Builds the widget rectangle. pdfX and pdfY come from the page dimensions for the element's
     * own point, while x1 and y1 convert the opposite corner through the writer's dimensions.
     */
    private ListBoxWidget createWidget(String name, PageWriter pw) {
        Resource[] temp = FormElement.getResources();
        float pdfY = pw.getPage().getDimensions().getPdfY(this.getY());
        float pdfX = pw.getPage().getDimensions().getPdfX(this.getX());
        float x1;
        float y1;
        float width;
        float height;

        // At 90 or 270 degrees the box turns sideways, so the corner offsets swap width and height
        // and each size is scaled by the other axis: width 100 with scaleY 2 gives 200. The check
        // uses % 360, so 450 counts as 90, but -90 stays -90 and takes the unrotated branch.
        if ((this.getRotate() % 360) == 90 || (this.getRotate() % 360) == 270) {
            x1 = pw.getDimensions().toPdfX((this.getX() + this.getHeight()));
            y1 = pw.getDimensions().toPdfY((this.getY() + this.getWidth()));
            width = this.getWidth() * pw.getDimensions().getScaleY();
            height = this.getHeight() * pw.getDimensions().getScaleX();

            // When getResources() returns null, the sideways values are replaced by the unrotated
            // geometry.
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

        return new ListBoxWidget(name, this, width, height, pdfY, pdfX, x1, y1, pw.getPageNumber());
    }

    // Decodes one entry of the encoded name table.
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 103;
                    break;
                case 1:
                    mask = 54;
                    break;
                case 2:
                    mask = 213;
                    break;
                case 3:
                    mask = 164;
                    break;
                case 4:
                    mask = 179;
                    break;
                case 5:
                    mask = 58;
                    break;
                default:
                    mask = 20;
                    break;
            }
            chars[i] = (char) (mask ^ key ^ c);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    @Override
    public void prepare(PageWriter pw) {

        // A name like "a.b.c" yields field name "c", and getFormFieldList receives the whole array
        // with count 2 for the parent path; a name with no dot gives count 0.
        String[] tempName = this.getName().split("\\.");
        String name = tempName[tempName.length - 1];
        FormFieldList list = pw.getDocument().getFormFieldList(tempName, (tempName.length - 1));
        ListBoxWidget widget = this.createWidget(name, pw);
        Resource[] temp = FormElement.getResources();
        FormField qux = list.getFormField(name);

        // An existing field with the same local name decides whether this widget is merged into a
        // group rather than written as a standalone field.
        if (qux != null) {
            if (qux instanceof ListBoxWidget) {
                // A childless ListBoxWidget is a lone field, so it is removed and replaced by a
                // parent created from it, and both widgets can share one name.
                if (!qux.hasChildFields()) {
                    list.remove(qux);
                    ListBoxWidget x = (ListBoxWidget) ((ListBoxWidget) qux).createParentField(list);
                    x.applyListBox(this);
                    // The child is written with an empty name; the field name stays on the parent.
                    widget.setName("");
                    widget.writePageContent(pw);
                    if (temp != null) { return; }
                }

                ((ListBoxWidget) qux).applyListBox(this);
                widget.setName("");
                widget.writePageContent(pw);
                if (temp != null) { return; }

            }
            // Reached when the existing field is not a ListBoxWidget, or when getResources() is
            // null after a merge.
            throw new GeneratorException(names[2]);
        }
        widget.writePageContent(pw);
        return;
    }

    @Override
    public void draw(PageWriter pw) {
        String[] tempName = this.getName().split("\\.");
        Resource[] temp = FormElement.getResources();
        String name = tempName[tempName.length - 1];
        FormFieldList list = pw.getDocument().getFormFieldList(tempName, (tempName.length - 1));
        ListBoxWidget widget = this.createWidget(name, pw);
        FormField qux = list.getFormField(name);

        // The labeled block lets each merge path skip list.add(widget) with break, so a child
        // widget is never also added as a top-level field.
        attach: {
            if (qux != null) {
                if (qux instanceof ListBoxWidget) {
                    if (!qux.hasChildFields()) {
                        list.remove(qux);
                        ListBoxWidget x = (ListBoxWidget) ((ListBoxWidget) qux).createParentField(list);
                        x.applyListBox(this);
                        widget.setName("");
                        // Unlike prepare, draw attaches the widget to the new parent's child list.
                        x.getChildFields().add(widget);
                        if (temp != null) { break attach; }
                    }

                    ((ListBoxWidget) qux).applyListBox(this);
                    widget.setName("");
                    qux.getChildFields().add(widget);
                    if (temp != null) { break attach; }

                }
                throw new GeneratorException(names[2]);
            }

            list.add(widget);
        }

        // These steps run for both standalone and child widgets.
        widget.setFormFieldOutput(this.getFormFieldOutput());
        pw.getAnnotations().add(widget);
        // setStructureElement runs after writeTag, so it reads the tag as it stands once writeTag
        // has run.
        this.writeTag(pw, widget);
        widget.setStructureElement((StructureElement) this.getTag());
    }

    /**
     * Bits are combined with XOR starting from zero and each is set at most once, so this acts as
     * OR: multiselect plus read-only gives 0x200001. The values match the PDF field flags
     * MultiSelect, NoExport and ReadOnly. If no option is set, the result stays 0 and is
     * recomputed on every call.
     */
    int computeFlags() {
        if (flags == 0) {
            if (multiselect) {
                flags ^= 0x200000;
            }
            if (this.isNoExport()) {
                flags ^= 0x4;
            }

            if (this.isReadOnly()) {
                flags ^= 0x1;
            }
        }
        return flags;
    }

    /**
     * Gets a value indicating whether the list box allows multiple selections.
     */
    public boolean isMultiselect() {
        return multiselect;
    }

    /**
     * Sets a value indicating whether the list box allows multiple selections.
     */
    public void setMultiselect(boolean value) {
        multiselect = value;
    }

    static {
        // Uses the same length-prefixed chunk scheme, with a first length of 2 and key 113, and
        // fills uva from index 0. names[2] is the message that prepare and draw pass to
        // GeneratorException.
        String[] uva = new String[3];
        int x = 0;
        int length = "".length();
        int a = -1;
        char c = 2;

        while (length > 0) {
            int start = a + 1;
            String s = decode(113, toChars("".substring(start, start + c)));
            int next = x + 1;
            uva[x] = s;
            a = c + start;
            if (a >= length) {
                break;
            }
            c = "".charAt(a);
            x = next;
        }

        names = uva;
    }
}
