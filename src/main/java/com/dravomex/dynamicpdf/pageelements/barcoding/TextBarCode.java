/*
 * Holds the text settings shared by linear bar codes that can print their value: whether the text
 * shows, its font, size, colour and alignment. Each constructor passes the value and geometry to
 * BarCode and then sets only the text settings it takes. The remaining fields keep their defaults:
 * shown, Helvetica, size 12, black and centred.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;

/**
 * The base of the linear bar codes that can show their value as text above the bars.
 *
 */
public abstract class TextBarCode extends BarCode
{
  private boolean showText = true;
  private Font font = Font.getHelvetica();
  private float fontSize = 12;
  /**
   * No constructor sets the colour or alignment, so they stay black and centred.
   */
  private Color textColor = Grayscale.getBlack();
  private Align textAlign = Align.CENTER;

  protected TextBarCode(String value, float x, float y, float height, float xDimension)
  {
    super(value, x, y, height, xDimension);
  }

  protected TextBarCode(String value, float x, float y, float height, float xDimension, boolean showText)
  {
    super(value, x, y, height, xDimension);
    this.showText = showText;
  }

  /**
   * The font and size are stored as given, without null or range checks.
   */
  protected TextBarCode(String value, float x, float y, float height, float xDimension, boolean showText,
    Font font, float fontSize)
  {
    super(value, x, y, height, xDimension);
    this.showText = showText;
    this.font = font;
    this.fontSize = fontSize;
  }

  public boolean getShowText()
  {
    return showText;
  }

  public Font getFont()
  {
    return font;
  }

  public float getFontSize()
  {
    return fontSize;
  }

  public Color getTextColor()
  {
    return textColor;
  }

  public Align getTextAlign()
  {
    return textAlign;
  }
}
