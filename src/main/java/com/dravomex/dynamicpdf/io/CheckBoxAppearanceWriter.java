/*
 * Writes the PDF content stream for a check box appearance chosen by drawState, and drawContents
 * dispatches to an off frame or an on frame, in some states followed by the symbol. The off frame
 * paints the background only when a colour is set, while the on frame fills the whole box with a
 * darker colour. Both frames stroke a rectangle inset by half the border width. drawSymbol saves
 * the graphics state, clips to the inside of the border and, for symbols other than CROSS, writes
 * one glyph of the field's font, centred and auto sized by computeSymbolSize when no size is set;
 * its final part strokes a cross of two diagonals. The glyph and the dash reset are written as raw
 * operator bytes into space reserved in the content buffer.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.forms.CheckBoxField;
import com.dravomex.dynamicpdf.pageelements.forms.Symbol;

public class CheckBoxAppearanceWriter extends FormFieldAppearanceWriter
{
	/**
	 * The same field the base class holds, typed as CheckBoxField for the border style and symbol
	 * calls.
	 */
	private CheckBoxField checkBox;
	/**
	 * Selects what drawContents writes, from 1 to 4; any other value writes nothing.
	 */
	private int drawState;

	public CheckBoxAppearanceWriter(CheckBoxField checkBox,
		float documentFontSize, float returnCode, int drawState,
		DocumentWriter writer, DeflateBuffer deflateBuffer)
	{
		super(checkBox, documentFontSize, returnCode, 
			writer, deflateBuffer);

		this.checkBox = checkBox;
		this.drawState = drawState;
	}

	private void drawOffState()
	{
		drawOffFrame();

		if (getField() instanceof CheckBoxField)
		{
			drawSymbol((CheckBoxField)getField());
		}
	}

	private void drawOffFrame()
	{
		int[] decodeKeys = FormFieldAppearanceWriter.getDecodeKeys();
		
		if (getField().getBackgroundColor() != null)
		{
			getField().getBackgroundColor().drawFill(this);

			write_re(0, 0, width, height);
			write_f();
		}

		if (getField().getBorderStyle() != null)
		{
			drawBorderStyle(getField().getBorderStyle());
		}

		if (getField().getBorderColor() != null)
		{
			getField().getBorderColor().drawStroke(this);
		}

		// 'U': underline
		if (getField().getBorderStyle() != null
			&& getField().getBorderStyle().getType() == 85)
		{
			write_s_();

			if (decodeKeys != null)
			{
				return;
			}
		}

		float borderWidth;

		if (checkBox.getBorderStyle() != null)
		{
			borderWidth = checkBox.getBorderStyle().
				getBorderWidth();
		}
		else
		{
			borderWidth = 1.0F;
		}

		// The half-width inset keeps a stroke of the border width inside the box: width 2 on a 14
		// by 14 box gives 1,1,12,12.
		write_re(borderWidth / 2,
			borderWidth - borderWidth / 2,
			width - borderWidth,
			height - borderWidth);

		write_s_();
	}

	private void drawOnState()
	{
		drawOnFrame();
		
		if (getField() instanceof CheckBoxField)
		{
			drawSymbol((CheckBoxField)getField());
		}
	}

	private void drawOnFrame()
	{
		final int[] decodeKeys = FormFieldAppearanceWriter.getDecodeKeys();
		
		fill:
		{
			if (getField().getBackgroundColor() != null)
			{
				// The on frame darkens the background by 0.25 in each component, so white 1,1,1
				// becomes 0.75,0.75,0.75.
				setFillColor(
					getField().getBackgroundColor().getR()
					- 0.25F,
					getField().getBackgroundColor().getG()
					- 0.25F,
					getField().getBackgroundColor().getB()
					- 0.25F);

				if (decodeKeys != null)
				{
					break fill;
				}
			}

			write_g_(new Grayscale(0.749023F));
		}

		// The darker fill covers the whole box before the border strokes are drawn on top of it.
		write_re(0, 0, width, height);
		write_f();

		if (getField().getBorderStyle() != null)
		{
			drawBorderStyle(getField().getBorderStyle());
		}

		if (getField().getBorderColor() != null)
		{
			getField().getBorderColor().drawStroke(this);
		}

		// 'U': underline
		if (getField().getBorderStyle() != null
			&& getField().getBorderStyle().getType() == 85)
		{
			write_s_();

			if (decodeKeys != null)
			{
				return;
			}
		}

		float borderWidth;

		if (checkBox.getBorderStyle() != null)
		{
			borderWidth = checkBox.getBorderStyle().
				getBorderWidth();
		}
		else
		{
			borderWidth = 1.0F;
		}
	
		write_re(borderWidth / 2,
			borderWidth - borderWidth / 2,
			width - borderWidth,
			height - borderWidth);

		write_s_();
	}

	private void writeDashPattern()
	{
		// The seven reserved bytes match the seven written, "[] 0 d" plus a newline, so writing
		// more needs a larger reservation.
		ContentBuffer contentStreamBuffer = getContentBuffer().reserve(

		7);

		// Reset the dash pattern to a solid line. 
		contentStreamBuffer.writeByte((byte)'[');
		contentStreamBuffer.writeByte((byte)']');
		contentStreamBuffer.writeByte((byte)' ');
		contentStreamBuffer.writeByte((byte)'0');
		contentStreamBuffer.writeByte((byte)' ');
		contentStreamBuffer.writeByte((byte)'d');
		contentStreamBuffer.writeByte((byte)'\n');
	}

	/**
	 * Returns the font size at which glyph c is as wide as the room left after a border margin,
	 * taking the glyph width in thousandths of the size. On a 20 by 20 box with border width 1 and
	 * no bevel, the room is 0.85 times 20 minus 3, which is 14, so a glyph 700 wide gives a size
	 * of about 20.
	 */
	private float computeSymbolSize(char c, Font font)
	{
		int[] decodeKeys = FormFieldAppearanceWriter.getDecodeKeys();
		
		// The margin is three border widths, and beveled and inset borders enlarge it.
		float result = super.getBorderWidth2() * 3;

		// 'B': beveled, 'I': inset
		if (checkBox.getBorderStyle() != null
			&& (checkBox.getBorderStyle().getType() == 66
				|| checkBox.getBorderStyle().getType() == 73))
		{
			if (getBorderWidth2() > 1)
			{
				result = super.getBorderWidth2() * 7;

				if (decodeKeys == null)
				{
					result = result * 2.0F;
				}
			}
            else
            {
                result = result * 2.0F;
            }
		}

		// Boxes that are neither square nor wider than tall use 0.97 of the width, square ones use
		// 0.85 of it, and boxes wider than tall are measured from the height instead.
		float scaledWidth = width * 0.97F - result;

		if (width == height)
		{
			scaledWidth = width * 0.85F - result;
		}

		if (c == '4')
		{
			// For character '4' on a box no wider than tall, the width-based room is used
			// directly.
			if (!(width > height))
			{
				return scaledWidth * 1000.001F / font.getGlyphWidth(c);
			}

			scaledWidth = height * 0.85F - result;

			if (decodeKeys != null)
			{
				return scaledWidth * 1000.001F / font.getGlyphWidth(c);
			}
		}
	
		if (width > height)
		{
			scaledWidth = height * 0.81F - result;
		}

		return scaledWidth * 1000.001F / font.getGlyphWidth(c);
	}

	/**
	 * Both exits write Q, which balances the q written first; that q saves the state before the
	 * clip to the inside of the border.
	 */
	private void drawSymbol(CheckBoxField checkBox)
	{
		float cX = 0;
		float cY;

		float hX = width;

		int[] decodeKeys = FormFieldAppearanceWriter.getDecodeKeys();

		float textHeight = height - 4;

		float borderWidth;

		if (this.checkBox.getBorderStyle() != null)
		{
			borderWidth = this.checkBox.getBorderStyle().getBorderWidth();
		}
		else
		{
			borderWidth = 1.0F;
		}

		write_q_();
		write_re(borderWidth, borderWidth, width - borderWidth * 2.0F,
			height - borderWidth * 2.0F);

		write_W();
		write_n();

		if (checkBox.getSymbol() != Symbol.CROSS)
		{
			// Without a text colour, the glyph is filled black.
			setFillColor(checkBox.getTextColor() != null
				? checkBox.getTextColor() : Grayscale.getBlack());

			// Draw the symbol using the field's font.
			// If no font size is set, auto size the symbol.
			Font font = checkBox.getFont();

			int glyphId = checkBox.getSymbol().getValue();

			float fontSize;

			if (checkBox.getFontSize() == 0.0F)
			{
				fontSize = computeSymbolSize((char)glyphId,
					checkBox.getFont());

				if (decodeKeys == null)
				{
					fontSize = checkBox.getFontSize();
				}
			}
			else
			{
				fontSize = checkBox.getFontSize();
			}

			setHasFonts(true);
			setCurrentFont(checkBox.getFont());

			write_BT();
			write_Tf(checkBox.getFont(), fontSize);

            // Horizontal centring: a glyph 8 wide in a 20 wide box starts at 6.
            float symbolX = (hX
                - font.getTextWidth(new char[] { (char)glyphId },
                    fontSize)) / 2.0F;

			short ascender = font.getAscender();

			// adj is the midpoint of the font's ascender and descender, in thousandths of the
			// size, so the glyph's vertical middle lands on the box's: size 20 with ascender 800
			// and descender -200 gives 6, and the glyph is placed at height/2 - 6.
			float adj = fontSize / 1000.0F
				* ((font.getDescender() + ascender) / 2);
			write_Td_(symbolX, height / 2.0F - adj);

			writeCharacter(glyphId);
			write_ET();
			
			if (decodeKeys != null)
			{
				write_Q();
				return;
			}
		}
		
		// 'B': beveled, 'I': inset
		if (super.getField().getBorderStyle() != null
			&& (super.getField().getBorderStyle().getType() == 66
				|| super.getField().getBorderStyle().getType() == 73))
		{
			// For beveled and inset borders, the cross keeps twice the border width clear of each
			// edge.
			borderWidth = borderWidth * 2.0F;
		}

		if (this.width > height)
		{
			float offset = Math.abs(this.width - height) / 2.0F;

			if (decodeKeys != null)
			{
				cX = offset;
				cY = 0.0F;
			}
			else
			{
				cY = Math.abs(height - this.width) / 2.0F;
			}
		}
		else
		{
			// On a box taller than wide, cY centres a square whose side is the width: 20 wide and
			// 30 tall gives a cY of 5.
			cY = Math.abs(height - this.width) / 2.0F;
		}

		// The cross ends one unit inside the border on each side: with border 1, a 20 by 30 box
		// and cY 5, it runs from 2,7 to 18,23 and from 18,7 to 2,23.
		float leftX = cX + borderWidth + 1;
		
		float rightX = this.width 
			- (borderWidth + 1) - cX;

		float leftY = cY + borderWidth + 1;

		float rightY = height 
			- (borderWidth + 1) - cY;

		// The cross is stroked at width 1, and the operator is skipped when getBorderWidth2 is 1.
		if (super.getBorderWidth2() != 1)
		{
			write_w_(1);
		}

		// 'D': dashed
		if (super.getField().getBorderStyle() != null
			&& super.getField().getBorderStyle().getType() == 68)
		{ 
			writeDashPattern();
		}

		// draw the X
		write_m_(leftX, leftY);
		write_l_(rightX, rightY);
		write_m_(rightX, leftY);
		write_l_(leftX, rightY);
		write_s_();
		write_Q();
	}

	/**
	 * The byte cast keeps only the low 8 bits of glyphIndex, which goes between parentheses
	 * followed by Tj; the reservation of 7 matches the bytes written.
	 */
	private void writeCharacter(int glyphIndex)
	{		
        ContentBuffer contentStreamBuffer
			= getContentBuffer().reserve(7);

		// Write the character as a Tj text operator.
        contentStreamBuffer.writeByte((byte)'(');
        contentStreamBuffer.writeByte((byte)glyphIndex);
        contentStreamBuffer.writeByte((byte)')');
        contentStreamBuffer.writeByte((byte)' ');
		contentStreamBuffer.writeByte((byte)'T');
        contentStreamBuffer.writeByte((byte)'j');
        contentStreamBuffer.writeByte((byte)'\n');
	}


	public void drawContents()
	{
		int[] decodeKeys = FormFieldAppearanceWriter.getDecodeKeys();

		onState:
		{
			// State 1 draws the off frame and the symbol, 2 leaves only the switch and reaches
			// drawOffFrame, 3 leaves the labelled block and reaches drawOnState, and 4 writes the
			// on frame alone.
			switch (drawState)
			{
				case 1:
					drawOffState();

					if (decodeKeys == null)
						break;
					return;
				case 2:
					break;
				case 3:
					break onState;
				case 4:
					drawOnFrame();
					return;
				default:
					//Ignore other values.
					return;
			}

			drawOffFrame();

			if (decodeKeys != null)
			{
				return;
			}
		}

		drawOnState();

		if (decodeKeys != null)
		{
			return;
		}

		drawOnFrame();
	}
}
