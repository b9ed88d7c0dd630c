/*
 * Turns a Button into the push button field the form writes. Flags, tool tip, mapping name,
 * behaviour and label are copied into the field when it is built, while colours, border, font and
 * rotation are read from the Button each time they are asked for. drawDictionary writes the field
 * and then, for a field with no children, the widget entries, highlight mode, action and
 * appearance streams. prepareField instead paints the normal appearance straight onto a page.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.ButtonField;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.ButtonAppearanceWriter;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The field and widget annotation a Button writes: a pushbutton with its captions, highlight
 * mode, action and appearances.
 */
public class ButtonWidget extends ButtonField
{
	/**
	 * The Pushbutton field flag (bit 17) of the PDF specification.
	 */
	private static final int pushbuttonFlag = 0x10000;
	/**
	 * State codes handed to ButtonAppearanceWriter to pick what it draws: the normal one feeds N
	 * and prepareField, the other two feed D and R.
	 */
	private static final int normalState = 11;
	private static final int downState = 22;
	private static final int rolloverState = 33;

	private Button button;
	private FormField parentField = null;
	private WidgetAnnotation annotation;

	ButtonWidget(String name, Button button)
	{
		// The pushbutton bit is ORed onto whatever flags the Button computes, so it is set even
		// when computeFlags leaves it out.
		super(name, button.computeFlags() | pushbuttonFlag);
		this.button = button;
		if (button.getToolTip() != null)
			super.setAlternateName(button.getToolTip());
		if (button.getMappingName() != null)
			super.setMappingName(button.getMappingName());
		super.setBehavior(button.getBehavior());
		super.toCharsForDecode(button.getLabel());
	}

	ButtonWidget(String name, Button button, float width, float height, float top, float left,
			float right, float bottom, int pageIndex)
	{
		this(name, button);
		this.annotation = new WidgetAnnotation(button, width, height, top, left, right, bottom, pageIndex);
	}

	/**
	 * Makes a field of the same name the parent of this widget, when a second button of that
	 * name is drawn.
	 */
	FormField convertToParent(FormFieldList fields)
	{
		// The parent is built once; later calls return the same parent rather than adding another
		// one to the list.
		if (this.parentField == null)
		{
			this.parentField = new ButtonWidget(getName(), this.button);
			fields.add(this.parentField);
			reset();
			// The parent, made with the short constructor, has no annotation of its own, so the
			// widget entries stay with this child.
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
	 * Draws the button onto the page, for a flattened form.
	 */
	void prepareField(PageWriter pw)
	{
		// Draws only the normal state and uses the document writer's shared compressor, whereas
		// drawDictionary takes its compressor from the writer it is given.
		this.annotation.drawOnPage(pw, new ButtonAppearanceWriter(this, this.annotation.getWidth(),
				this.annotation.getHeight(), normalState, pw.getDocumentWriter(), pw.getDocumentWriter().getSharedCompressor()));
	}

	@Override
	protected void drawDictionary(DocumentWriter writer)
	{
		super.drawDictionary(writer);
		// A field with children only groups its widgets, so the widget entries, H, action and
		// appearances are written by each child.
		if (!hasChildFields())
		{
			// Down and rollover captions exist only for a PushBehavior; any other behaviour passes
			// null for both and gets only an N appearance.
			PushBehavior push = getBehavior() instanceof PushBehavior ? (PushBehavior) getBehavior() : null;
			this.annotation.writeEntries(writer, this, this.button.getLabel(), push == null ? null : push.getDownLabel(),
					push == null ? null : push.getRolloverLabel(), getFont(), getFontSize());
			if (getBehavior() != null)
			{
				writer.writeName((byte) 'H');
				writer.writeName(getBehavior().getHighlightMode());
			}
			if (this.button.getAction() != null)
				this.button.getAction().draw(writer);
			// When the form asks viewers to build appearances, no AP dictionary is written at all.
			if (!getForm().needsAppearances())
			{
				writer.writeName(text_AP);
				writer.writeDictionaryOpen();
				writer.writeName((byte) 'N');
				WidgetAnnotation.writeStream(writer, new ButtonAppearanceWriter(this, this.annotation.getWidth(),
						this.annotation.getHeight(), normalState, writer, writer.getCompressor()));
				if (push != null)
				{
					writer.writeName((byte) 'D');
					WidgetAnnotation.writeStream(writer, new ButtonAppearanceWriter(this, this.annotation.getWidth(),
							this.annotation.getHeight(), downState, writer, writer.getCompressor()));
					writer.writeName((byte) 'R');
					WidgetAnnotation.writeStream(writer, new ButtonAppearanceWriter(this, this.annotation.getWidth(),
							this.annotation.getHeight(), rolloverState, writer, writer.getCompressor()));
				}
				writer.writeDictionaryClose();
			}
			this.annotation.writeStructureReference(writer, this);
		}
	}

	/**
	 * Each appearance getter reads the Button at call time, so a change made to it after the
	 * widget is built still reaches the output.
	 */
	@Override
	public RgbColor getBackgroundColor()
	{
		return this.button.getBackgroundColor();
	}

	@Override
	public DeviceColor getBorderColor()
	{
		return this.button.getBorderColor();
	}

	@Override
	public BorderStyle getBorderStyle()
	{
		return this.button.getBorderStyle();
	}

	@Override
	public DeviceColor getTextColor()
	{
		return this.button.getTextColor();
	}

	@Override
	public Font getFont()
	{
		return this.button.getFont();
	}

	@Override
	public float getFontSize()
	{
		return this.button.getFontSize();
	}

	@Override
	public int getRotate()
	{
		return this.button.getRotate();
	}
}
