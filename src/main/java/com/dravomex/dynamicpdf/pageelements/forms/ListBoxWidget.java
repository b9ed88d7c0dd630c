/*
 * Turns a ListBox into the list box field the form writes. Flags, tool tip and mapping name are
 * copied when it is built, while items, selection, colours and font are read from the ListBox
 * whenever they are needed. drawDictionary writes the item array and the selected values for a
 * field that does not inherit its name, then the widget entries and appearance for a field with no
 * children. The value methods read and change the selection on that same ChoiceItemList, so a
 * selection set here is what drawDictionary later writes.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.ListBoxField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.ListBoxFieldRenderer;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.PdfDocument2;

/**
 * The field and widget annotation a ListBox writes: its items, the selected ones and its
 * appearance.
 */
public class ListBoxWidget extends ListBoxField
{
	private static final byte[] optKey = {79, 112, 116};

	private ListBox listBox;
	private FormField parentField = null;
	private WidgetAnnotation annotation;

	ListBoxWidget(String name, ListBox listBox)
	{
		// No combo flag is added, which is what keeps this choice field a list box.
		super(name, listBox.computeFlags());
		this.listBox = listBox;
		if (listBox.getToolTip() != null)
			super.setAlternateName(listBox.getToolTip());
		if (listBox.getMappingName() != null)
			super.setMappingName(listBox.getMappingName());
	}

	ListBoxWidget(String name, ListBox listBox, float width, float height, float top, float left,
			float right, float bottom, int pageIndex)
	{
		this(name, listBox);
		this.annotation = new WidgetAnnotation(listBox, width, height, top, left, right, bottom, pageIndex);
	}

	/**
	 * An item's exported value: its export value when one is set, otherwise its shown name.
	 */
	private static String valueOf(ChoiceItem item)
	{
		return item.getExportValue() != null ? item.getExportValue() : item.getItemName();
	}

	/**
	 * Makes a field of the same name the parent of this widget, when a second list box of that
	 * name is drawn.
	 */
	FormField createParentField(FormFieldList fields)
	{
		// Built once; later calls hand back the same parent instead of adding another one to the
		// list.
		if (this.parentField == null)
		{
			this.parentField = new ListBoxWidget(getName(), this.listBox);
			fields.add(this.parentField);
			reset();
			this.parentField.getChildFields().add(this);
		}
		return this.parentField;
	}

	/**
	 * Takes over the flags and the tool tip of another list box of the same name.
	 */
	void applyListBox(ListBox other)
	{
		// The other list box's flags replace these outright, while its tool tip is taken only
		// while this field has none.
		setFlag(other.computeFlags());
		if (other.getToolTip() != null && getAlternateName().length() == 0)
			setAlternateName(other.getToolTip());
	}

	/**
	 * Draws the list box onto the page, for a flattened form.
	 */
	@Override
	public void writePageContent(PageWriter pw)
	{
		this.annotation.drawOnPage(pw, new ListBoxFieldRenderer(this, this.annotation.getWidth(),
				this.annotation.getHeight(), pw.getDocumentWriter(), (PdfDocument2) null));
	}

	@Override
	protected void drawDictionary(DocumentWriter writer)
	{
		super.drawDictionary(writer);
		if (!inheritsName())
		{
			ChoiceItemList items = this.listBox.getItems();
			writer.writeName(optKey);
			writer.writeArrayOpen();
			for (int i = 0; i < items.size(); i++)
			{
				ChoiceItem item = items.getChoiceItem(i);
				// An item with an export value is written as a pair, export value then shown name;
				// an item without one is written as its name alone.
				if (item.getExportValue() != null)
				{
					writer.writeArrayOpen();
					writer.writeText(item.getExportValue());
					writer.writeText(item.getItemName());
					writer.writeArrayClose();
				}
				else
				{
					writer.writeText(item.getItemName());
				}
			}
			writer.writeArrayClose();
			ChoiceItem[] selected = items.getSelectedItems();
			// One selection gives a single text, several give an array, and none writes no V.
			// Example: with A (export a) and B both selected, V is written as [(a) (B)].
			if (selected.length == 1)
			{
				writer.writeName((byte) 'V');
				writer.writeText(valueOf(selected[0]));
			}
			else if (selected.length > 1)
			{
				writer.writeName((byte) 'V');
				writer.writeArrayOpen();
				for (int i = 0; i < selected.length; i++)
					writer.writeText(valueOf(selected[i]));
				writer.writeArrayClose();
			}
		}
		if (!hasChildFields())
		{
			this.annotation.writeEntries(writer, this, null, getFont(), getFontSize());
			if (!getForm().needsAppearances())
				WidgetAnnotation.writeAppearance(writer, new ListBoxFieldRenderer(this, this.annotation.getWidth(),
						this.annotation.getHeight(), writer, (PdfDocument2) null));
			this.annotation.writeStructureReference(writer, this);
		}
	}

	/**
	 * Gets the texts of all the items, in their order.
	 */
	@Override
	public String[] getValues()
	{
		ChoiceItemList items = this.listBox.getItems();
		String[] values = new String[items.size()];
		for (int i = 0; i < values.length; i++)
			values[i] = items.getChoiceItem(i).getItemName();
		return values;
	}

	/**
	 * Selects the items whose value or text is given, and no others.
	 */
	@Override
	public void setValues(String[] values)
	{
		ChoiceItemList items = this.listBox.getItems();
		for (int i = 0; i < items.size(); i++)
		{
			ChoiceItem item = items.getChoiceItem(i);
			boolean selected = false;
			// A null array leaves every item unselected. Example: with items A (export a), B and
			// C, the values {"a", "C"} select A and C and clear B.
			for (int j = 0; values != null && j < values.length; j++)
				selected |= valueOf(item).equals(values[j]) || item.getItemName().equals(values[j]);
			item.setSelected(selected);
		}
	}

	@Override
	public int indexOfValue(String value)
	{
		ChoiceItemList items = this.listBox.getItems();
		for (int i = 0; i < items.size(); i++)
		{
			ChoiceItem item = items.getChoiceItem(i);
			// The first item whose name or exported value matches wins, so an earlier item's name
			// shadows a later item's export value.
			if (item.getItemName().equals(value) || valueOf(item).equals(value))
				return i;
		}
		return -1;
	}

	/**
	 * Gets the text of the selected item; with several selected, their texts one after another.
	 */
	@Override
	public String getValue()
	{
		ChoiceItem[] selected = this.listBox.getItems().getSelectedItems();
		if (selected.length == 0)
			return null;
		// Shown names, not export values, are joined by commas: A and B selected give "A,B", while
		// drawDictionary writes their exported values.
		StringBuffer value = new StringBuffer(selected[0].getItemName());
		for (int i = 1; i < selected.length; i++)
			value.append(',').append(selected[i].getItemName());
		return value.toString();
	}

	/**
	 * The appearance getters read the ListBox at call time.
	 */
	@Override
	public RgbColor getBackgroundColor()
	{
		return this.listBox.getBackgroundColor();
	}

	@Override
	public DeviceColor getBorderColor()
	{
		return this.listBox.getBorderColor();
	}

	@Override
	public BorderStyle getBorderStyle()
	{
		return this.listBox.getBorderStyle();
	}

	@Override
	public DeviceColor getTextColor()
	{
		return this.listBox.getTextColor();
	}

	@Override
	public Font getFont()
	{
		return this.listBox.getFont();
	}

	@Override
	public float getFontSize()
	{
		return this.listBox.getFontSize();
	}

	@Override
	public int getRotate()
	{
		return this.listBox.getRotate();
	}
}
