/*
 * Turns a RadioButton into a radio button field whose widget has an on state named after the
 * button's export value and an off state named offName. checkedButton holds the button of the
 * group that is on by default. The parent made by createParentField starts with that button when
 * its source button is default checked, and setCheckedButton can change it. drawDictionary writes
 * V and DV from that button, then gives each widget without children both state appearances and an
 * AS entry chosen by isDefaultOn.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.RadioButtonField;
import com.dravomex.dynamicpdf.io.CheckBoxAppearance;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The field and widget annotation a RadioButton writes: the value of its group and the on and
 * off appearances of the button.
 */
public class RadioButtonWidget extends RadioButtonField
{
	private static final byte[] offName = {79, 102, 102};
	/**
	 * The on-state name the PDF specification recommends, for a button with no export value.
	 */
	private static final String onName = "Yes";

	private RadioButton radioButton;
	/**
	 * The group's default-on button; while it is null, no V or DV is written.
	 */
	private RadioButton checkedButton = null;
	private FormField parentField = null;
	private WidgetAnnotation annotation;

	RadioButtonWidget(String name, RadioButton radioButton)
	{
		super(name, radioButton.computeFlags());
		this.radioButton = radioButton;
		if (radioButton.getToolTip() != null)
			super.setAlternateName(radioButton.getToolTip());
		if (radioButton.getMappingName() != null)
			super.setMappingName(radioButton.getMappingName());
		// Only a default-checked button seeds the field's value; otherwise the value stays null
		// until setCheckedButton is called.
		if (radioButton.isDefaultChecked())
			this.checkedButton = radioButton;
	}

	RadioButtonWidget(String name, RadioButton radioButton, float width, float height, float top, float left,
			float right, float bottom, int pageIndex)
	{
		this(name, radioButton);
		this.annotation = new WidgetAnnotation(radioButton, width, height, top, left, right, bottom, pageIndex);
	}

	private static String stateName(RadioButton button)
	{
		// Buttons without an export value all share the on state name Yes.
		return button.getExportValue() != null ? button.getExportValue() : onName;
	}

	/**
	 * Makes a field of the same name the parent of this widget: the group of the buttons.
	 */
	FormField createParentField(FormFieldList fields)
	{
		if (this.parentField == null)
		{
			// Built once from this widget's button; later calls return the same parent, whose
			// checkedButton is that button if it was default checked.
			this.parentField = new RadioButtonWidget(getName(), this.radioButton);
			fields.add(this.parentField);
			reset();
			this.parentField.getChildFields().add(this);
		}
		return this.parentField;
	}

	void setFlags(int flags)
	{
		setFlag(flags);
	}

	void setToolTip(String toolTip)
	{
		if (toolTip != null)
			setAlternateName(toolTip);
	}

	/**
	 * Makes the given button the one of the group that is on by default.
	 */
	void setCheckedButton(RadioButton button)
	{
		this.checkedButton = button;
	}

	// Whether this button is the one of its group that is on by default.
	private boolean isDefaultOn()
	{
		// A child that inherits its name defers to its group: it is on only if the group's checked
		// button has the same state name and the child is itself default checked. Example: when
		// the group's checked button exports B, a child exporting A is off even if it is default
		// checked.
		if (getParent() instanceof RadioButtonWidget && inheritsName())
		{
			RadioButton checked = ((RadioButtonWidget) getParent()).checkedButton;
			return checked != null && stateName(checked).equals(stateName(this.radioButton))
					&& this.radioButton.isDefaultChecked();
		}
		return this.radioButton.isDefaultChecked();
	}

	/**
	 * Draws the button onto the page, for a flattened form.
	 */
	@Override
	public void writePageContent(PageWriter pw)
	{
		// Picks appearance state 1 for a default-checked button and 2 otherwise, going by the
		// button's own flag rather than by the group.
		this.annotation.drawOnPage(pw, new CheckBoxAppearance(this, this.annotation.getWidth(),
				this.annotation.getHeight(), this.radioButton.isDefaultChecked() ? 1 : 2, pw.getDocumentWriter(),
				pw.getDocumentWriter().getSharedCompressor()));
	}

	@Override
	protected void drawDictionary(DocumentWriter writer)
	{
		super.drawDictionary(writer);
		if (!inheritsName() && this.checkedButton != null)
		{
			writer.writeName((byte) 'V');
			writer.writeName(stateName(this.checkedButton));
			writer.writeName(text_DV);
			writer.writeName(stateName(this.checkedButton));
		}
		if (!hasChildFields())
		{
			// The caption is the symbol's value taken as a single character.
			String caption = String.valueOf((char) getSymbol().getValue());
			this.annotation.writeEntries(writer, this, caption, getFont(), getFontSize());
			if (!getForm().needsAppearances())
			{
				// N and D each map the on state name to one stream and offName to another: states
				// 1 and 2 go under N, and 3 and 4 under D.
				String state = stateName(this.radioButton);
				writer.writeName(text_AP);
				writer.writeDictionaryOpen();
				writer.writeName((byte) 'N');
				writer.writeDictionaryOpen();
				writer.writeName(state);
				WidgetAnnotation.writeStream(writer, new CheckBoxAppearance(this, this.annotation.getWidth(),
						this.annotation.getHeight(), 1, writer, writer.getCompressor()));
				writer.writeName(offName);
				WidgetAnnotation.writeStream(writer, new CheckBoxAppearance(this, this.annotation.getWidth(),
						this.annotation.getHeight(), 2, writer, writer.getCompressor()));
				writer.writeDictionaryClose();
				writer.writeName((byte) 'D');
				writer.writeDictionaryOpen();
				writer.writeName(state);
				WidgetAnnotation.writeStream(writer, new CheckBoxAppearance(this, this.annotation.getWidth(),
						this.annotation.getHeight(), 3, writer, writer.getCompressor()));
				writer.writeName(offName);
				WidgetAnnotation.writeStream(writer, new CheckBoxAppearance(this, this.annotation.getWidth(),
						this.annotation.getHeight(), 4, writer, writer.getCompressor()));
				writer.writeDictionaryClose();
				writer.writeDictionaryClose();
			}
			// AS is written even when no appearance dictionary is, and it names either the on
			// state or offName.
			writer.writeName(text_AS);
			if (isDefaultOn())
				writer.writeName(stateName(this.radioButton));
			else
				writer.writeName(offName);
			this.annotation.writeStructureReference(writer, this);
		}
	}

	@Override
	public Symbol getSymbol()
	{
		return this.radioButton.getSymbol();
	}

	@Override
	public RgbColor getBackgroundColor()
	{
		return this.radioButton.getBackgroundColor();
	}

	@Override
	public DeviceColor getBorderColor()
	{
		return this.radioButton.getBorderColor();
	}

	@Override
	public BorderStyle getBorderStyle()
	{
		return this.radioButton.getBorderStyle();
	}

	@Override
	public DeviceColor getTextColor()
	{
		return this.radioButton.getTextColor();
	}

	@Override
	public Font getFont()
	{
		// The symbol font, not a text font, is returned as the field's font, so the widget entries
		// are written with it.
		return this.radioButton.getSymbolFont();
	}

	@Override
	public float getFontSize()
	{
		return this.radioButton.getFontSize();
	}

	@Override
	public int getRotate()
	{
		return this.radioButton.getRotate();
	}
}
