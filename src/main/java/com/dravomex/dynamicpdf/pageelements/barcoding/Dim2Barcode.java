package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The base of the two-dimensional bar codes: a symbol of rows and columns drawn from its top left.
 *
 */
public abstract class Dim2Barcode extends BarCode
{
  protected Dim2Barcode(float x, float y)
  {
    super(null, x, y, 0, 1);
  }

  public abstract float getSymbolHeight();

  public abstract void drawSymbol(PageWriter writer);

  @Override
  protected void drawBarCode(PageWriter writer)
  {
    drawSymbol(writer);
  }
}
