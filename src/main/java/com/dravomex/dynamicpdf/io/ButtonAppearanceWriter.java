/*
 * Writes the PDF content stream for a push button's appearance in one of three states chosen by
 * drawState, and drawContents dispatches to the normal, down or rollover drawing. The normal and
 * rollover states draw their frame with drawFrame, while the down state draws its own frame with a
 * fill over the whole box. Each then writes a centred label with drawText. Every frame ends by
 * saving the graphics state and clipping to the area inside the border, and drawText writes the
 * matching Q, so a frame must come before its label. Width and height come from the base class and
 * bound every rectangle.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.forms.ButtonField;
import com.dravomex.dynamicpdf.merger.forms.PdfFormFieldEntry;
import com.dravomex.dynamicpdf.pageelements.forms.PushBehavior;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

public class ButtonAppearanceWriter extends FormFieldAppearanceWriter
{
	/**
	 * The same field the base class holds, kept with its ButtonField type for the label, behaviour
	 * and border calls.
	 */
	private ButtonField buttonField;
	/**
	 * Selects the appearance drawContents writes: 11, 22 or 33; any other value writes nothing.
	 */
	private int drawState;

	public ButtonAppearanceWriter(ButtonField field,
		float documentFontSize, float returnCode,
		int drawState, DocumentWriter documentWriter,
		DeflateBuffer deflateBuffer)
	{
		super(field, documentFontSize, returnCode,
			documentWriter, deflateBuffer);

		this.buttonField = field;
		this.drawState = drawState;
	}

	private void drawNormalState()
	{
		drawFrame();

		if (buttonField.getValue2() != null)
		{
			drawText(buttonField.getValue2().toCharArray());
		}
	}


	private void drawDownState()
	{
		final int[] decodeKeys = FormFieldAppearanceWriter.getDecodeKeys();
		
		// Without a border style the frame and clip are computed for a border width of 1.
		float borderWidth;
		if (buttonField.getBorderStyle() != null)
		{
			borderWidth = buttonField.getBorderStyle().getBorderWidth();
		}
		else
		{
			borderWidth = 1.0F;
		}

		fill:
		{
			if (buttonField.getBackgroundColor() != null)
			{
				buttonField.getBackgroundColor().drawFill(this);
				if (decodeKeys != null)
				{
					break fill;
				}
			}

			write_g_(new Grayscale(1.0F));
		}

		// The fill covers the whole 0,0,width,height box, so the border strokes that follow lie on
		// top of it.
		write_re(0, 0,  width, height);
		write_f();
		
		if (buttonField.getBorderColor() != null)
		{
			buttonField.getBorderColor().drawStroke(this);
		}

		if (buttonField.getBorderStyle() != null)
		{
			drawBorderStyle(buttonField.getBorderStyle());

			// 'U': underline
			if (buttonField.getBorderStyle().getType() == 85)
			{
				write_s_();

				if (decodeKeys == null)
				{
					write_re(borderWidth / 2, 
						borderWidth - borderWidth / 2, 
						width - borderWidth,
						height - borderWidth);

					write_s_();
				}
			}
			else
			{
				// Insetting by half the border width keeps a stroke of that width inside the box:
				// with width 2 on a 100 by 20 button the rectangle is 1,1,98,18, and the stroke
				// spans 0 to 100 and 0 to 20.
				write_re(borderWidth / 2, 
					borderWidth - borderWidth / 2, 
					width - borderWidth,
					height - borderWidth);

				write_s_();
			}
		}

		// The state saved here is restored by the Q at the end of drawText, which also ends the
		// clip set up below.
		write_q_();

		// The clip lies inside the full border width, for example 1,1,98,18 for width 1 on a 100
		// by 20 button, so the label cannot paint over the border.
		write_re(borderWidth, borderWidth,
			width - borderWidth * 2.0F,
			height - borderWidth * 2.0F);

		write_W();
		write_n();

		// The two-argument cm, used for translation as in RotatedDimensions, shifts the down label
		// by 1 in x and -1 in y from where the normal state places it.
		write_cm(1, -1);

		// The cast needs the button's behaviour to be a PushBehavior, which supplies the down and
		// rollover labels; any other behaviour throws ClassCastException.
		String downLabel = ((PushBehavior)buttonField.getBehavior()).getDownLabel();

		if (downLabel != null)
		{
			drawText(downLabel.toCharArray());

			if (decodeKeys != null)
			{
				return;
			}
		}

		if (buttonField.getValue2() != null)
		{
			drawText(buttonField.getValue2().toCharArray());
		}
	}

	private void drawRolloverState()
	{
		drawFrame();

		drawText(((PushBehavior)buttonField.getBehavior())
			.getRolloverLabel().toCharArray());

	}

	private void drawFrame()
	{
   		final int[] decodeKeys = FormFieldAppearanceWriter.getDecodeKeys();
   
		float borderWidth;
		if (buttonField.getBorderStyle() != null)
		{
			borderWidth = buttonField.getBorderStyle().getBorderWidth();
		}
		else
		{
			borderWidth = 1.0F;
		}

		// Unlike drawDownState, this frame paints the background only when a colour is set, and
		// otherwise leaves the box unpainted.
		if (getField().getBackgroundColor() != null)
		{
			getField().getBackgroundColor().drawFill(this);

			write_re(0,0,width, height);
			write_f();
		}

		if (getField().getBorderColor() != null)
		{
			getField().getBorderColor().drawStroke(this);
		}

		if (getField().getBorderStyle() != null)
		{
			drawBorderStyle(getField().getBorderStyle());

			// 'U': underline
			if (getField().getBorderStyle().getType() == 85)
			{
				write_s_();

				if (decodeKeys == null)
				{
					write_re(borderWidth / 2,
						borderWidth - borderWidth / 2,
						width - borderWidth,
						height - borderWidth);

					write_s_();
				}
			}
			else
			{
				write_re(borderWidth / 2,
					borderWidth - borderWidth / 2,
					width - borderWidth,
					height - borderWidth);

				write_s_();
			}
		}
	
		write_q_();

		// Same inner clip as in drawDownState, closed by the Q that drawText writes.
		write_re(borderWidth,
			borderWidth, width - borderWidth * 2.0F,
			height - borderWidth * 2.0F);

		write_W();
		write_n();
	}

	/**
	 * Picks an automatic font size by measuring the label's width and default leading at trial
	 * sizes against the available width and height, and the result is at least 4.
	 */
	private float fitFontSize(char[] chars, Font font,
		float textWidth, float height)
	{
    	final int[] decodeKeys = FormFieldAppearanceWriter.getDecodeKeys();
		
		// 'B': beveled, 'I': inset
		if (buttonField.getBorderStyle() != null
			&& (buttonField.getBorderStyle().getType() == 66
				|| buttonField.getBorderStyle().getType() == 73))
		{
			// For beveled and inset borders the space shrinks by twice the border width on each
			// axis, or by 2 when that width is 0: width 2 turns 100 by 20 into 96 by 16.
			float buffer = getBorderWidth2()
				== 0 ? 1 : getBorderWidth2();

			textWidth = textWidth - (buffer * 2.0F);
			height = height - (buffer * 2.0F);
		}
		
		float fontSize;
		float limit;

		boolean increment;
	
		if ((font instanceof OpenTypeFont 
				&& ((OpenTypeFont) font).getFontData().getMetrics().useFullHeight())
			|| font instanceof PdfFormFieldEntry)
		{
			fontSize = 1.0F;
			limit = 5.0F;
			increment = true;
		}
		else
		{
			// Only the height differs between the two branches: fonts other than full-height
			// OpenType fonts and PdfFormFieldEntry are fitted against three quarters of it, so 20
			// becomes 15.
			height = height * 0.75F;
			fontSize = 1.0F;
			limit = 5.0F;
			increment = true;
		}

		// Grow the size while the text fits, then narrow the step down.
		while (increment && fontSize < 1600.0F)
		{
			float currentTextWidth
				= font.getTextWidth(chars, fontSize);

			float currentTextHeight
				= font.getDefaultLeading(fontSize);

			// A size fails as soon as either the width or the leading reaches its limit, and
			// equality counts as not fitting.
			if (!(currentTextWidth < textWidth)
				|| !(currentTextHeight < height))
			{
				// Once the step has shrunk to 0.01 or less, the size stops growing.
				if (limit <= 0.01F)
				{
					fontSize -= limit;
					increment = false;

					if (decodeKeys != null)
					{
						increment = false;
						continue;
					}
				}

				// After an overshoot the size moves back by the current step and the step halves:
				// a miss at 6 with step 5 returns to 1 with step 2.5.
				fontSize -= limit;
				limit = limit / 2.0F;

				if (decodeKeys != null)
				{
					continue;
				}
			}

			fontSize += limit;

			if (decodeKeys == null)
			{
				break;
			}
		}

		// A result below 4 is raised to 4, so 2.5 becomes 4.
		return fontSize < 4
				? 4
				: fontSize;
	}

	/**
	 * Writes one text object with the label centred across the width, then the Q that closes the
	 * state saved by the frame.
	 */
	private void drawText(char[] chars)
	{
		float hY = height;
		float hX = width;

		float textHeight = height - 4;

		Font font = buttonField.getFont();

		float fontSize = buttonField.getFontSize();

		float borderWidth = 1;

		if (super.getBorderWidth2() != 0)
		{
			borderWidth = super.getBorderWidth2();
		}

		// A field font size of 0 or less selects an automatic size, fitted to the box minus twice
		// getBorderWidth2 on each axis.
		if (fontSize <= 0)
		{
			fontSize = fitFontSize(chars, font, 
				width - getBorderWidth2() * 2,
				height - getBorderWidth2() * 2);
		}

		setHasFonts(true);
		setCurrentFont(font);

		write_BT();
		write_Tf(font, fontSize);	
		getField().getTextColor().drawFill(this);

		// Horizontal centring: on a 100 wide button, a label 40 wide starts at 30.
		float offsetX = hX / 2.0F - font.getTextWidth(chars,
			fontSize)/2.0F;

		// The baseline sits at half of the height minus 4, plus the font's descender at this size:
		// for height 24 that is 10 plus the descender.
		float offsetH = font.getDescender(fontSize)
			+ textHeight / 2.0F;

		write_Td_(offsetX, offsetH);
		write_Tj_(chars, false);
		write_ET();
		write_Q();
	}

	public void drawContents()
	{
    	final int[] decodeKeys = FormFieldAppearanceWriter.getDecodeKeys();
    
		// Nothing is written unless the field is a ButtonField.
		if (super.getField() instanceof ButtonField)
		{ 
			rollover:
			{
				// Case 22 leaves only the switch and reaches drawDownState, while case 33 leaves
				// the labelled block and goes straight to drawRolloverState.
				switch (drawState)
				{
					case 11:
						drawNormalState();

						if (decodeKeys == null) 
							break;
						return;
					case 22:
						break;
					case 33:
						break rollover;
					default:
						// Ignore other values.
						return;
				}

				drawDownState();

				if (decodeKeys != null)
				{
					return;
				}
			}

			drawRolloverState();
		}
	}
}
