package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.ComboBoxField;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.ComboBoxFieldAppearance;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.PdfDocument2;

/**
 * The field and widget annotation a ComboBox writes: its choices, its value and its
 * appearance.
 */
public class ComboBoxWidget extends ComboBoxField
{
	private static final byte[] optKey = {79, 112, 116};
	/**
	 * The Combo field flag (bit 18) of the PDF specification: a choice field without it is a list
	 * box.
	 */
	private static final int comboFlag = 0x20000;

	private ComboBox comboBox;
	private FormField parentField = null;
	private WidgetAnnotation annotation;

	ComboBoxWidget(String name, ComboBox comboBox)
	{
		super(name, comboBox.computeFlags() | comboFlag);
		this.comboBox = comboBox;
		if (comboBox.getToolTip() != null)
			super.setAlternateName(comboBox.getToolTip());
		if (comboBox.getMappingName() != null)
			super.setMappingName(comboBox.getMappingName());
		// the index of the selected item among the options, as the appearance draws it
		ChoiceItem[] selected = comboBox.getItems().getSelectedItems();
		super.setDefault(selected.length == 0 ? "" : String.valueOf(comboBox.getItems().indexOf(selected[0])));
	}

	ComboBoxWidget(String name, ComboBox comboBox, float width, float height, float top, float left,
			float right, float bottom, int pageIndex)
	{
		this(name, comboBox);
		this.annotation = new WidgetAnnotation(comboBox, width, height, top, left, right, bottom, pageIndex);
	}

	// The value of the first selected item, or an empty text when none is selected.
	private String getSelectedValue()
	{
		ChoiceItem[] selected = this.comboBox.getItems().getSelectedItems();
		if (selected.length == 0)
			return "";
		return selected[0].getExportValue() != null ? selected[0].getExportValue() : selected[0].getItemName();
	}

	/**
	 * Makes a field of the same name the parent of this widget, when a second combo box of that
	 * name is drawn.
	 */
	FormField createParent(FormFieldList fields)
	{
		if (this.parentField == null)
		{
			this.parentField = new ComboBoxWidget(getName(), this.comboBox);
			fields.add(this.parentField);
			reset();
			this.parentField.getChildFields().add(this);
		}
		return this.parentField;
	}

	/**
	 * Takes over the flags and the tool tip of another combo box of the same name.
	 */
	void merge(ComboBox other)
	{
		setFlag(other.computeFlags());
		if (other.getToolTip() != null && getAlternateName().length() == 0)
			setAlternateName(other.getToolTip());
	}

	/**
	 * Draws the combo box onto the page, for a flattened form.
	 */
	void prepare(PageWriter pw)
	{
		this.annotation.drawOnPage(pw, new ComboBoxFieldAppearance(this, this.annotation.getWidth(),
				this.annotation.getHeight(), pw.getDocumentWriter(), (PdfDocument2) null));
	}

	@Override
	protected void drawDictionary(DocumentWriter writer)
	{
		super.drawDictionary(writer);
		if (!inheritsName())
		{
			writer.writeName(optKey);
			writer.writeArrayOpen();
			ChoiceItemList items = this.comboBox.getItems();
			for (int i = 0; i < items.size(); i++)
			{
				ChoiceItem item = items.getChoiceItem(i);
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
			String value = getSelectedValue();
			if (value.length() > 0)
			{
				writer.writeName((byte) 'V');
				writer.writeText(value);
				writer.writeName(text_DV);
				writer.writeText(value);
			}
		}
		if (!hasChildFields())
		{
			this.annotation.writeEntries(writer, this, null, getFont(), getFontSize());
			if (!getForm().needsAppearances())
				WidgetAnnotation.writeAppearance(writer, new ComboBoxFieldAppearance(this, this.annotation.getWidth(),
						this.annotation.getHeight(), writer, (PdfDocument2) null));
			this.annotation.writeStructureReference(writer, this);
		}
	}

	@Override
	public String[] getOptions()
	{
		ChoiceItemList items = this.comboBox.getItems();
		String[] options = new String[items.size()];
		for (int i = 0; i < options.length; i++)
			options[i] = items.getChoiceItem(i).getItemName();
		return options;
	}

	@Override
	public RgbColor getBackgroundColor()
	{
		return this.comboBox.getBackgroundColor();
	}

	@Override
	public DeviceColor getBorderColor()
	{
		return this.comboBox.getBorderColor();
	}

	@Override
	public BorderStyle getBorderStyle()
	{
		return this.comboBox.getBorderStyle();
	}

	@Override
	public DeviceColor getTextColor()
	{
		return this.comboBox.getTextColor();
	}

	@Override
	public Font getFont()
	{
		return this.comboBox.getFont();
	}

	@Override
	public float getFontSize()
	{
		return this.comboBox.getFontSize();
	}

	@Override
	public int getRotate()
	{
		return this.comboBox.getRotate();
	}
}
