/*
 * Places and draws a single chart data label. The text is measured with the label's font and split
 * into wrapped lines, then positioned around an anchor point using padding, position and rotation
 * angle, and drawn through a PageWriter. drawLabel offsets the label along a direction derived
 * from the angle, while drawLabelAt offsets it along the axes according to its outside, centered,
 * inside and location flags. Both draw methods share the font, fontSize, color, width, padding,
 * angle, position and wrapText fields, call resolveTextAlign, and wrap each draw in
 * setDimensionsSimpleRotate and resetDimensions. applyChartDefaults fills unset color, font and
 * size from a Chart, and it needs to run before drawing when no font was set, because both draw
 * methods call methods on font directly.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Solid foundation for data labels of XY based charts.
 * 
 */
public abstract class XYDataLabel {
	
	

	

	// A raw, developer-defined suffix
	private String suffix = "";

	// A raw, developer-defined prefix
	private String prefix = "";

	// As set (if any) by the developer
	private String separator = ",";

	// the desired position (AUTO by default)
	private DataLabelPosition position = DataLabelPosition.AUTO;
	
	
	

	/**
	 * The alignment of the data label text.
	 */
	private DataLabelAlign align = DataLabelAlign.AUTO;

	/**
	 * The color of the label text. Leave null for auto-color.
	 */
	private Color color;

	/**
	 * The font size for the label text. Leave at 0 for auto-size.
	 */
	private float fontSize;

	/**
	 * The font value for the label text. Leave null for auto-font.
	 */
	private Font font;

	/**
	 * Distance of the label from its anchor point.
	 */
	private float padding = 10;

	/**
	 * The angle at which the text should be drawn.
	 */
	private float angle = 0;

	/**
	 * Gets or sets if the data label text should wrap to multiple lines.
	 */
	private boolean wrapText = true;

	/**
	 * Gets or sets the maximum width of the text before it wraps. Defaults to
	 * 0, which means the width is measured from the text.
	 */
	private float width = 0;

	/**
	 * Resolves the text alignment, falling back to one derived from the label
	 * position.
	 */
	private TextAlign resolveTextAlign(final DataLabelPosition position) {
		
		// The switch compares the int value of the DataLabelAlign field with the
		// DataLabelAlignment constants, so AUTO (0) and any value outside 0 to 5 fall to the
		// default LEFT.
		switch (align.getValue()) {
			case DataLabelAlignment.LEFT:
				return TextAlign.LEFT;
			case DataLabelAlignment.RIGHT:
				return TextAlign.RIGHT;
			case DataLabelAlignment.JUSTIFY:
				return TextAlign.JUSTIFY;
			case DataLabelAlignment.CENTER:
				return TextAlign.CENTER;
			// POSITION_AUTO derives alignment from where the label sits. Centered, above and below
			// labels center their lines, a label left of the anchor aligns right so its text ends
			// toward the point, and a label right of it aligns left.
			case DataLabelAlignment.POSITION_AUTO:
				if (position == DataLabelPosition.CENTER
						|| position == DataLabelPosition.ABOVE
						|| position == DataLabelPosition.BELOW) {
					return TextAlign.CENTER;
				} else if (position == DataLabelPosition.LEFT) {
					return TextAlign.RIGHT;
				} else if (position == DataLabelPosition.RIGHT) {
					return TextAlign.LEFT;
				} else {
					return TextAlign.LEFT;
				}
			default:
				return TextAlign.LEFT;
		}
	}
	
	

	/**
	 * Measures the text, normalizes the angle and resolves an AUTO position from it. It then moves
	 * the anchor by padding along an offset angle and pulls it back by half the text size before
	 * drawing; a CENTER position skips the offset and centers the lines on the anchor.
	 */
	public void drawLabel(PageWriter writer, float x, float y, String text) {
		
		// This flag steers nearly every branch below. When it is true, each stage stops after its
		// first matching case; when it is false, the stages fall through into later cases and
		// adjust the values again.
		boolean isPDF = PlotAreaElement.isActive();

		char[] textAsCharArray = text.toCharArray();

		// A width of 0 means the text is measured, while a positive width is used as given as the
		// wrap width. When the flag is false, the measured value is replaced by the field's 0
		// again.
		float measuredTextWidth = width;
		if (width == 0)
		{
			measuredTextWidth = font.getTextWidth(textAsCharArray, fontSize);
			if (!isPDF)
			{
				measuredTextWidth = width;
			}
		}

		/*
		 * Generate the text lines and measure the width/height.
		 */
		TextLineList textLines = font.getTextLines(textAsCharArray, measuredTextWidth, fontSize);

		// If we won't wrap, then we limit the height to one line
		if (!wrapText)
		{
			// Without wrapping, the list keeps only the height of its first line, so vertical
			// centering uses one line height.
			textLines.setHeight(textLines.getTextHeight(1));
		}

		// Our final height include ALL lines
		float measuredHeight = textLines.getTextHeight();

		// Distance of the label from the anchor point
		float distActual = padding;

		DataLabelPosition differentResolvedPos;

		float resolvedAngle = angle;
		// Brings the angle into 0 to 360. For example, -450 becomes -90 by the remainder and then
		// 270 by adding 360, and 725 becomes 5.
		if (resolvedAngle < -360.0F || resolvedAngle > 360.0F)
		{
			resolvedAngle = resolvedAngle % 360;
		}
		if (resolvedAngle < 0.0F)
		{
			resolvedAngle += 360.0F;
		}

		differentResolvedPos = position;

		/*
		 * If we are auto-positioning, then move the label based on the angle.
		 */
		autoPosition:
		if (position == DataLabelPosition.AUTO)
		{
			// AUTO maps the angle to a side: 0 gives ABOVE, (0, 90] or (270, 360] gives RIGHT, and
			// (90, 270] gives LEFT with the angle turned by 180, so 120 becomes 300 and 200
			// becomes 20.
			if (resolvedAngle == 0.0F)
			{
				differentResolvedPos = DataLabelPosition.ABOVE;

				if (isPDF)
				{
					break autoPosition;
				}

			}

			// The first clause tests the raw angle field against 90, not the normalized value; for
			// example, -30 normalizes to 330 and is matched by the second clause instead.
			if (resolvedAngle > 0.0F && angle <= 90.0F || resolvedAngle > 270.0F && resolvedAngle <= 360.0F)
			{
				differentResolvedPos = DataLabelPosition.RIGHT;

				if (isPDF)
				{
					break autoPosition;
				}
			}

			if (resolvedAngle > 90.0F && resolvedAngle <= 180.0F)
			{
				differentResolvedPos = DataLabelPosition.LEFT;
				resolvedAngle += 180.0F;

				if (isPDF)
				{
					break autoPosition;
				}
			}

			if (resolvedAngle > 180.0F && resolvedAngle <= 270.0F)
			{
				differentResolvedPos = DataLabelPosition.LEFT;
				resolvedAngle -= 180.0F;
			}
		}

		drawn:
		{
			/*
			 * If a position other than CENTER was passed, then compute our location.
			 */
			if (position != DataLabelPosition.CENTER)
			{
				float offsetAngle;

				offsetResolved:
				{
					quarterTurn:
					{
						// Adds a turn to the angle, keyed by the position's int value, to get the
						// direction in which padding moves the anchor. With the flag set, value 0
						// adds 180, value 2 adds 270, value 3 adds 90 and any other value adds
						// nothing; without it, value 0 adds 270 and value 2 adds 540.
						switch (differentResolvedPos.getValue())
						{
							case 0:
								offsetAngle = resolvedAngle;
								break;

							case 2:
								offsetAngle = 270.0F + resolvedAngle;
								if (!isPDF)
								{
									break;
								}
								break offsetResolved;

							case 3:
								offsetAngle = resolvedAngle;
								break quarterTurn;

							default:
								offsetAngle = resolvedAngle;
								break offsetResolved;
						}

						offsetAngle += 180.0F;
						if (isPDF)
						{
							break offsetResolved;
						}
					}

					offsetAngle += 90.0F;
				}

				// Moves the anchor by padding along the offset angle; for example, value 3 at
				// angle 0 with padding 10 gives offset 90, so (x, y) becomes (x, y + 10).
				double newX = x + distActual * Math.cos(offsetAngle * (Math.PI / 180.0));

				double newY = y + distActual * Math.sin(offsetAngle * (Math.PI / 180.0));

				// Now we produce the actual location for the Label
				float theta2 = offsetAngle + 90.0F;
				double differenceX = 0.0F;
				double differenceY = 0.0F;

				// Pulls the point back along the direction a quarter turn past the offset. The
				// distance is half the text width for ABOVE or BELOW and half the text height for
				// LEFT or RIGHT, which centers the label across the offset direction.
				if (differentResolvedPos == DataLabelPosition.ABOVE || differentResolvedPos == DataLabelPosition.BELOW)
				{
					differenceX = Math.cos(theta2 * Math.PI / 180.0) * measuredTextWidth / 2.0;

					differenceY = Math.sin(theta2 * Math.PI / 180.0) * measuredTextWidth / 2.0;
				}

				if (differentResolvedPos == DataLabelPosition.LEFT || differentResolvedPos == DataLabelPosition.RIGHT)
				{
					differenceX = Math.cos(theta2 * Math.PI / 180.0) * measuredHeight / 2.0;

					differenceY = Math.sin(theta2 * Math.PI / 180.0) * measuredHeight / 2.0;

				}

				newX -= differenceX;
				newY -= differenceY;

				x = (float) newX;
				y = (float) newY;

				// AUTO labels rotate by the normalized and possibly flipped angle, while explicit
				// positions rotate by the raw angle field. Without the flag, AUTO sets the
				// rotation a second time with the raw angle.
				if (position == DataLabelPosition.AUTO)
				{
					writer.setDimensionsSimpleRotate(x, y, resolvedAngle);

					if (!isPDF)
					{
						writer.setDimensionsSimpleRotate(x, y, angle);
					}
				}
				else
				{
					writer.setDimensionsSimpleRotate(x, y, angle);
				}

				shifted:
				{
					shiftLeft:
					{
						// Moves the drawing origin by the text size. Value 0 shifts left by the
						// width and down by the height, value 2 down by the height, value 3 left
						// by the width, and other values stay put. Without the flag the later
						// shifts also run, so value 2 then moves down twice and left twice.
						switch (differentResolvedPos.getValue())
						{
							case 0:
								break;

							case 2:
								y -= measuredHeight;
								if (!isPDF)
								{
									break;
								}
								break shifted;

							case 3:
								break shiftLeft;

							default:
								break shifted;
						}

						x -= measuredTextWidth;
						y -= measuredHeight;
						if (isPDF)
						{
							break shifted;
						}
					}

					x -= measuredTextWidth;
				}

				// Alignment comes from the resolved position here, so an AUTO label uses the side
				// chosen from its angle.
				textLines.draw(writer, x, y, this.resolveTextAlign(differentResolvedPos), color, null, 0.0F,
						false, false, false);
				writer.resetDimensions();
				// With the flag set, this exits before the centered draw. Without it, the label is
				// drawn a second time, centered on the shifted point.
				if (isPDF)
				{
					break drawn;
				}
			}

			/*
			 * Draw the text centered on the point.
			 */
			writer.setDimensionsSimpleRotate(x, y, resolvedAngle);

			// Centers the block on the point; for example, width 40 and height 12 at (100, 200)
			// start the lines at (80, 194).
			textLines.draw(writer, x - measuredTextWidth / 2, y - measuredHeight / 2, this.resolveTextAlign(position),
					color, null, 0.0F, false, false, false);

			writer.resetDimensions();
		}

		// Only when Resource.getNames() returns null is the suppressed state set, to the inverse
		// of the flag read at the start.
		if (Resource.getNames() == null)
		{
			PlotAreaElement.setSuppressed(!isPDF);
		}
	}
	
	

	/**
	 * Data label drawing method.
	 * 
	 * @param writer
	 *            writer to draw the label onto
	 * @param x
	 *            x location of the label anchor
	 * @param y
	 *            y location of the label anchor
	 * @param text
	 *            text of the label to draw
	 * @param outside
	 *            whether the padding offsets the label along x instead of y.
	 * @param centered
	 *            whether an AUTO position resolves to CENTER.
	 * @param inside
	 *            whether the padding is added to y instead of subtracted.
	 * @param location
	 *            the label location; MIDDLE centers the label vertically.
	 */
	public void drawLabelAt(PageWriter writer, float x, float y, String text, boolean outside, boolean centered,
			boolean inside, DataLabelLocation location) {
		
		// Draws text beside an axis-aligned anchor. It measures the text and normalizes the angle
		// as drawLabel does, resolves AUTO from the flags and the angle, and then a labeled switch
		// picks the block that sets the rotation origin and the text's lower-left corner.
		boolean isPDF = PlotAreaElement.isActive();

		char[] textAsCharArray = text.toCharArray();

		float measuredTextWidth = width;
	

		if (width == 0)
		{
			measuredTextWidth = font.getTextWidth(textAsCharArray, fontSize);
			if (!isPDF)
			{
				measuredTextWidth = width;
			}
		}

		TextLineList textLines = font.getTextLines(textAsCharArray, measuredTextWidth, fontSize);

		if (!wrapText)
		{
			textLines.setHeight(textLines.getTextHeight(1));
		}

		float measuredHeight = textLines.getTextHeight();

		float originalAngle = angle;
		float resolvedAngle = originalAngle;

		DataLabelPosition differentResolvedPos = position;

		if (resolvedAngle < -360.0F || resolvedAngle > 360.0F)
		{
			resolvedAngle = resolvedAngle % 360;
		}
		if (resolvedAngle < 0.0F)
		{
			resolvedAngle += 360.0F;
		}
		autoPosition:
		if (position == DataLabelPosition.AUTO)
		{
			// A centered label takes priority over the angle, and at angle 0 an outside label
			// picks RIGHT, otherwise ABOVE. Without the flag the tests fall through, so later
			// assignments replace earlier ones; at angle 0 the ABOVE assignment overwrites RIGHT.
			if (centered)
			{
				differentResolvedPos = DataLabelPosition.CENTER;
				if (isPDF)
				{
					break autoPosition;
				}
			}

			if (resolvedAngle == 0.0F)
			{
				if (outside)
				{
					differentResolvedPos = DataLabelPosition.RIGHT;
					if (isPDF)
					{
						break autoPosition;
					}
				}
				differentResolvedPos = DataLabelPosition.ABOVE;
				if (isPDF)
				{
					break autoPosition;
				}
			}

			if (resolvedAngle > 0.0F && originalAngle <= 90.0F || resolvedAngle > 270.0F && resolvedAngle <= 360.0F)
			{
				differentResolvedPos = DataLabelPosition.RIGHT;
				if (isPDF)
				{
					break autoPosition;
				}
			}

			if (resolvedAngle > 90.0F && resolvedAngle <= 180.0F)
			{
				differentResolvedPos = DataLabelPosition.LEFT;
				resolvedAngle += 180.0F;
				if (isPDF)
				{
					break autoPosition;
				}
			}

			if (resolvedAngle > 180.0F && resolvedAngle <= 270.0F)
			{
				differentResolvedPos = DataLabelPosition.LEFT;
				resolvedAngle -= 180.0F;
			}
		}

		float labelY;

		positioned:
		{
			anyOther:
			{
				valueOne:
				{
					valueZero:
					{
						// The labeled blocks act as jump targets. Value 0 goes to the block that
						// ends the text at the origin, value 1 to the block that starts it there,
						// value 2 draws inline and returns, value 3 continues right after the
						// switch, and other values center the text on the anchor.
						switch (differentResolvedPos.getValue())
						{
							case 0:
								labelY = y;
								break valueZero;

							case 1:
								labelY = y;
								break valueOne;

							case 2:
								// For an anchor at (100, 200) with width 40, height 12 and padding
								// 10, outside gives origin (110, 200) and text at (90, 188).
								// Otherwise the text starts at x 80, with y 194 for MIDDLE, 210
								// for inside and 178 by default.
								if (outside)
								{
									float shiftedX = padding + x;
									writer.setDimensionsSimpleRotate(shiftedX, y, resolvedAngle);
									x = shiftedX - measuredTextWidth / 2.0F;
									labelY = y - measuredHeight;
									if (isPDF)
									{
										textLines.draw(writer, x, labelY, this.resolveTextAlign(position), color, null,
												0.0F, false, false, false);
										writer.resetDimensions();
										return;
									}
								}
								else
								{
									labelY = y;
								}
								writer.setDimensionsSimpleRotate(x, labelY, resolvedAngle);
								x -= measuredTextWidth / 2.0F;
								if (location == DataLabelLocation.MIDDLE)
								{
									labelY -= measuredHeight / 2.0F;
									if (isPDF)
									{
										textLines.draw(writer, x, labelY, this.resolveTextAlign(position), color, null,
												0.0F, false, false, false);
										writer.resetDimensions();
										return;
									}
								}
								if (inside)
								{
									labelY += padding;
									if (isPDF)
									{
										textLines.draw(writer, x, labelY, this.resolveTextAlign(position), color, null,
												0.0F, false, false, false);
										writer.resetDimensions();
										return;
									}
								}
								labelY = labelY - padding - measuredHeight;
								if (!isPDF)
								{
									break;
								}
								textLines.draw(writer, x, labelY, this.resolveTextAlign(position), color, null, 0.0F,
										false, false, false);
								writer.resetDimensions();
								return;

							case 3:
								labelY = y;
								break;

							default:
								labelY = y;
								break anyOther;
						}

						// Value 3, and value 2 without the flag, center the text horizontally on
						// the origin. Outside moves the origin right by padding and keeps labelY
						// at y; otherwise labelY becomes y minus padding.
						if (outside)
						{
							float shiftedX = x + padding;
							writer.setDimensionsSimpleRotate(shiftedX, labelY, resolvedAngle);
							x = shiftedX - measuredTextWidth / 2.0F;
							if (isPDF)
							{
								break positioned;
							}
						}
						labelY = y - padding;
						writer.setDimensionsSimpleRotate(x, labelY, resolvedAngle);
						x -= measuredTextWidth / 2.0F;
						if (isPDF)
						{
							break positioned;
						}
					}

					// For value 0, the text's right edge ends at the origin and the text is
					// vertically centered on it. Outside puts the origin padding to the right of
					// x; otherwise the origin uses y minus padding.
					if (outside)
					{
						float shiftedX = x + padding;
						writer.setDimensionsSimpleRotate(shiftedX, labelY, resolvedAngle);
						x = shiftedX - measuredTextWidth;
						labelY -= measuredHeight / 2.0F;
						if (isPDF)
						{
							break positioned;
						}
					}
					float shiftedY = y - padding;
					writer.setDimensionsSimpleRotate(x, shiftedY, resolvedAngle);
					x -= measuredTextWidth;
					labelY = shiftedY - measuredHeight / 2.0F;
					if (isPDF)
					{
						break positioned;
					}
				}

				// For value 1, the text begins at the origin instead of ending there and is
				// vertically centered. Outside adds padding to x; otherwise y minus padding is
				// used.
				if (outside)
				{
					x += padding;
					writer.setDimensionsSimpleRotate(x, labelY, resolvedAngle);
					labelY -= measuredHeight / 2.0F;
					if (isPDF)
					{
						break positioned;
					}
				}
				float shiftedY = y - padding;
				writer.setDimensionsSimpleRotate(x, shiftedY, resolvedAngle);
				labelY = shiftedY - measuredHeight / 2.0F;
				if (isPDF)
				{
					break positioned;
				}
			}

			// Other values center the block on the anchor; without the flag, an outside label
			// applies the half-size shift twice.
			if (outside)
			{
				writer.setDimensionsSimpleRotate(x, labelY, resolvedAngle);
				labelY -= measuredHeight / 2.0F;
				x -= measuredTextWidth / 2.0F;
				if (!isPDF)
				{
					writer.setDimensionsSimpleRotate(x, labelY, resolvedAngle);
					labelY -= measuredHeight / 2.0F;
					x -= measuredTextWidth / 2.0F;
				}
			}
			else
			{
				writer.setDimensionsSimpleRotate(x, labelY, resolvedAngle);
				labelY -= measuredHeight / 2.0F;
				x -= measuredTextWidth / 2.0F;
			}
		}

		// Unlike drawLabel, the alignment comes from the configured position, so AUTO goes through
		// resolveTextAlign's own rules and not the side chosen above.
		textLines.draw(writer, x, labelY, this.resolveTextAlign(position), color, null, 0.0F, false, false, false);

		writer.resetDimensions();
	}
	

	/**
	 * Fills only unset values from the chart: a null color or font, or a font size of zero or
	 * less. Values already set on the label are kept.
	 */
	public void applyChartDefaults(Chart xyChart) {
		if (color == null)
		{
			color = xyChart.getTextColor();
		}

		if (font == null)
		{
			font = xyChart.getFont();
		}

		if (fontSize <= 0.0F)
		{
			fontSize = xyChart.getFontSize();
		}
	}



	public DataLabelAlign getAlign() {
		return align;
	}

	public float getAngle() {
		return angle;
	}

	public Color getColor() {
		return color;
	}

	public Font getFont() {
		return font;
	}

	public float getFontSize() {
		return fontSize;
	}

	public float getPadding() {
		return padding;
	}

	public DataLabelPosition getPosition() {
		return position;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getSeparator() {
		return separator;
	}
	
	/**
	 * Reads the same separator field as getSeparator.
	 */
	public String getSeperator() {
		return separator;
	}

	public String getSuffix() {
		return suffix;
	}

	public float getWidth() {
		return width;
	}

	public boolean getWrapText() {
		return wrapText;
	}
	
	

	public void setAlign(DataLabelAlign align) {
		this.align = align;
	}

	/**
	 * Any angle is accepted and stored as given; both draw methods normalize it into 0 to 360 when
	 * drawing.
	 */
	public void setAngle(float angle) {
		this.angle = angle;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * Both draw methods read padding as the distance between the anchor and the label.
	 */
	public void setPadding(float padding) {
		this.padding = padding;
	}

	public void setPosition(DataLabelPosition position) {
		this.position = position;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	/**
	 * Writes the same separator field as setSeparator.
	 */
	public void setSeperator(String separator) {
		this.separator = separator;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	/**
	 * A width of 0 makes both draw methods measure the text width from the font.
	 */
	public void setWidth(float width) {
		this.width = width;
	}

	public void setWrapText(boolean wrapText) {
		this.wrapText = wrapText;
	}
	
}
