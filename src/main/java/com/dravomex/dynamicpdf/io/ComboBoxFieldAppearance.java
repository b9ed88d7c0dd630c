package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.forms.ComboBoxField;
import com.dravomex.dynamicpdf.merger.PdfDocument2;
import com.dravomex.dynamicpdf.merger.forms.FontNotFoundException;
import com.dravomex.dynamicpdf.pageelements.forms.OpenTypeFontElement;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

/**
 * Writes the combo box field's appearance.
 */
public class ComboBoxFieldAppearance extends FormFieldAppearanceWriter {

	/**
	 * Exception font not found message.
	 */
	private static final String fontNotFoundMessage;

	/**
	 * Holds a reference to the ComboBoxField object that this class writes.
	 */
	private ComboBoxField comboBoxField;

	/**
	 * Text drawn when the ComboBoxField has no default value.
	 */
	private String text = "";

	/**
	 * Initializes a new instance of the ComboBoxFieldAppearance class.
	 * 
	 * @param field
	 *            The ComboBoxField object that this class writes.
	 * @param width
	 *            The width of the combo box.
	 * @param height
	 *            The height of the combo box.
	 * @param writer
	 *            The DocumentWriter in which this combo box resides.
	 */
	public ComboBoxFieldAppearance(ComboBoxField field, float width,
			float height, DocumentWriter writer, PdfDocument2 parserContext) {
		super(field, width, height, writer, parserContext);
		this.comboBoxField = field;
	}

	/**
	 * Writes the combo box's value.
	 * 
	 * @throws FontNotFoundException
	 */
	private void drawValue() {
		int inset = 2;
		Font font = this.comboBoxField.getFont();
		
		final int[] keys = getDecodeKeys();
		float d = this.comboBoxField.getFontSize();
		DeviceColor dc = getField().getTextColor();

		if (this.comboBoxField.getBorderStyle() != null
				&& this.comboBoxField.getBorderStyle().getBorderWidth() != 0)
			inset = this.comboBoxField.getBorderStyle().getBorderWidth();

		this.setHasFonts(true);

		boolean fontResolved = false;
		if (font != null) {
			this.setFonts(this.resolveFonts(font));
			fontResolved = keys != null;
		}

		if (!fontResolved) {
			// fall back to the form's substitute font, or fail
			if (this.getField().getUseSubstituteFont()) {
				if (this.getField().getUseSubstituteFont()
						&& this.getDocument().getForm().getSubstituteFont() == null)
					throw new FontNotFoundException(fontNotFoundMessage);
				font = this.getDocument().getForm().getSubstituteFont();
				this.setCurrentFont(font);
			} else {
				throw new FontNotFoundException(fontNotFoundMessage);
			}
		}

		if (this.getFonts() != null) {
			if (this.getFonts()[1] != null) {
				font = this.getFonts()[1];
			} else if (this.getFonts()[0] != null) {
				font = this.getFonts()[0];
			} else {
				font = this.comboBoxField.getFont();
			}
		}

		float num3 = 1;
		if (this.comboBoxField.getBorderStyle() != null) {
			if (this.comboBoxField.getBorderStyle().getBorderWidth() == 0)
				num3 = 1;
			else
				num3 = this.comboBoxField.getBorderStyle().getBorderWidth();
		}

		String[] ddlItems = this.comboBoxField.getOptions();
		String text = this.findLongestItem(ddlItems);

		if (d <= 0) {
			d = this.computeFontSize(text.toCharArray(), font,
					width - (num3 * 2),
					height - (num3 * 2));
		}

		float num1 = font.getDefaultLeading(d);
		this.write_BMC();
		this.write_q_();
		this.write_re((float) inset, (float) inset, width
				- (inset * 2), height - (inset * 2));
		this.write_W();
		this.write_n();
		this.write_BT();
		this.write_Tf(font, d);
		dc.drawFill(this);
		this.write_Td_(2, ((height - num1) / 2));

		// Draw the default item if one is set, otherwise the stored text

		boolean drawn = false;
		if (this.comboBoxField.getDefault().compareTo("") != 0) {
			try {
				this.write_Tj_(ddlItems[Integer.parseInt(this.comboBoxField
						.getDefault())].toCharArray(), false);
				drawn = true;
			} catch (NumberFormatException ex) {
				// has the user specified a literal value?
				this.write_Tj_(this.comboBoxField.getDefault().toCharArray(),
						false);
				drawn = keys != null;
			}
		}
		if (!drawn) {
			this.write_Tj_(this.text.toCharArray(), false);
		}
		this.write_ET();
		this.write_Q();
		this.write_EMC();
	}

	/**
	 * Calculates the font size to be used in drawing the combo box's contents.
	 * 
	 * @param characters
	 *            The characters to draw in the combo box.
	 * @param font
	 *            The font to be used in drawing the text.
	 * @param width
	 *            The width of the combo box.
	 * @param height
	 *            The height of the combo box.
	 * @return The font size to use to draw in the combo box.
	 */
	private float computeFontSize(char[] characters, Font font, float width,
			float height) {
		int[] keys = getDecodeKeys();
		float x = 1;
		float increment = 5;
		boolean flag = true;
		float padding = 0;

		// 66 and 73 are the beveled ('B') and inset ('I') border styles
		if (this.comboBoxField.getBorderStyle() != null
				&& (this.comboBoxField.getBorderStyle().getType() == 66 || this.comboBoxField
						.getBorderStyle().getType() == 73)) {
			padding = this.getBorderWidth2() == 0 ? 1 : this.getBorderWidth2();
			width = width - (padding * 2);
			height = height - (padding * 2);
		}

		// Loop until the text fits into the specified width and height.
		while (flag && x < 1600) {
			// Get the maximum width of text for the current font size.
			float textWidth = font.getTextWidth(characters, x);
			float textHeight = font.getDefaultLeading(x);

			if (!(textWidth < width) || !(textHeight < height)) {
				if (increment <= .01f) {
					x = x - increment;
					flag = false;
					if (keys != null)
						continue;
				}

				x = x - increment;
				increment = increment / 2;
				if (keys != null)
					continue;
			}

			// Increase the font size.
			x = x + increment;
			if (keys == null)
				break;
		}

		// Return the font size to be used for drawing an autofitting combo box.
		return x < 4 ? 4 : x;
	}


	/**
	 * Compares the elements in an array of strings and returns the longest
	 * string value.
	 * 
	 * @param ddlItems
	 * @return returns the longest string in an array
	 */
	private String findLongestItem(String[] ddlItems) {
		int num1 = 0;
		final int[] keys = getDecodeKeys();
		String str = "";
		int i = 0;

		while (num1 < ddlItems.length) {
			if (i < ddlItems[num1].length()) {
				i = ddlItems[num1].length();
				str = ddlItems[num1];
			}
			num1++;
			if (keys != null)
				;
			else
				break;
		}
		return str;
	}

	
	private static RuntimeException rethrow(final RuntimeException x) {
		return x;
	}

	private static String decryptString(final int key, final char[] chars) {
		for (int i = 0, l = chars.length; l > i; ++i) {

			final char ch = chars[i];

			final int x;

			switch (i % 7) {

			case 0:
				x = 172;
				break;
			case 1:
				x = 243;
				break;
			case 2:
				x = 212;
				break;
			case 3:
				x = 32;
				break;
			case 4:
				x = 243;
				break;
			case 5:
				x = 110;
				break;
			default:
				x = 158;
				break;

			}

			chars[i] = (char) (x ^ key ^ ch);
		}
		final String s = new String(chars);
		return s.intern();
	}

	static {
		fontNotFoundMessage = decryptString(237,
				toXorChars(""));
	}

	private static char[] toXorChars(final String s) {
		final char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 158;
		return chars;
	}

	/**
	 * Returns the fonts used to draw the value; the first entry is the font
	 * cached with the form, the second the original OpenType font.
	 */
	private Font[] resolveFonts(final Font font1) {
		final Font[] fonts = new Font[2];
		Font font2 = null;

		final int[] keys = getDecodeKeys();

		try {

			if (font1 instanceof OpenTypeFont) {

				final OpenTypeFont font5 = (OpenTypeFont) font1;


				if (!font5.getFontData().getDescriptor().isFormCompatible()) {
					final OpenTypeFontElement fontElement = new OpenTypeFontElement(
							(OpenTypeFont) font1, LineBreaker.getDefault());


					if (this.getDocument().getForm().getCache()
							.findFont(fontElement) == null) {

						this.getDocument().getForm().getCache()
								.addFont(fontElement);

						if (keys != null)
							font2 = fontElement;

						else {

							font2 = this.getDocument().getForm().getCache()
									.findFont(fontElement);

						}
					} else {

						font2 = this.getDocument().getForm().getCache()
								.findFont(fontElement);

					}

					this.getDocument().getForm().getCache().addFont(font2);

					fonts[0] = font2;

				}

				fonts[1] = font1;

			} else {
				fonts[0] = font1;
			}

			return fonts;

		} catch (final RuntimeException ex) {

			throw rethrow(ex);
		}

	}
	
	/**
	 * Gets the drawn text.
	 */

	public String getText() {
		return this.text;
	}
	
	/**
	 * Sets the drawn text and returns it.
	 */

	public String setText(String value) {

		this.text = value;

		return this.text;

	}

	/**
	 * Draws the combo box's background, border and value.
	 * 
	 * @throws FontNotFoundException
	 */
	public void drawContents() {

		int[] keys = getDecodeKeys();

		float num1;

		try {

			if (getField().getBackgroundColor() != null) {
				getField().getBackgroundColor().drawFill(this);
				write_re(0F, 0F,
						width, height);
				write_f();

			}

		} catch (final FontNotFoundException ex) {

			throw rethrow(ex);

		}
		try {

			if (getField().getBorderColor() != null) {

				getField().getBorderColor().drawStroke(this);

			}

		} catch (final FontNotFoundException ex) {

			throw rethrow(ex);

		}

		try {

			if (getField().getBorderStyle() != null) {

				this.drawBorderStyle(getField().getBorderStyle());

				boolean stroked = false;

				// 85 is the underline ('U') border style
				if (getField().getBorderStyle().getType() == 85) {

					this.write_s_();

					stroked = keys != null;

				}

				if (!stroked) {

					if (this.comboBoxField.getBorderStyle() != null)
						num1 = this.comboBoxField.getBorderStyle().getBorderWidth();
					else
						num1 = 1;

					this.write_re(num1 / 2, num1 - num1 / 2, width
							- num1, height - num1);

					this.write_s_();

				}

			}

			if (this.comboBoxField.getDefault() != null) {

				this.drawValue();

			}

		} catch (final FontNotFoundException ex) {

			throw rethrow(ex);

		}

	}
}
