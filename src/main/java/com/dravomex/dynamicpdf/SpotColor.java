/*
 * Represents a tint of a spot ink. For page output it selects the ink's color space and then
 * writes this color with the scn or SCN operator, while toRgbColor approximates it by scaling the
 * ink's CMYK alternate by the tint.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;

public class SpotColor extends Color {

  private float tint;
  private SpotColorInk ink;

  public SpotColor(float tint, SpotColorInk ink) {
    this.tint = tint;
    this.ink = ink;
  }

  /**
   * Tint is clamped to [0,1] first. For example, alternate (0.2, 0.4, 0.6, 0.8) at tint 0.5 gives
   * CMYK (0.1, 0.2, 0.3, 0.4), and tint 1.7 gives the full alternate.
   */
  @Override
  public RgbColor toRgbColor() {
    float cyan = ink.getAlternateColor().getC();
    float magenta = ink.getAlternateColor().getM();
    float yellow = ink.getAlternateColor().getY();
    float black = ink.getAlternateColor().getK();
    float tintValue = tint;
    if (tintValue <= 0)
      tintValue = 0;
    if (tintValue >= 1)
      tintValue = 1;
    cyan = cyan * tintValue;
    magenta = magenta * tintValue;
    yellow = yellow * tintValue;
    black = black * tintValue;
    return new CmykColor(cyan, magenta, yellow, black).toRgbColor();
  }

  @Override
  public void drawFill(PageWriter pageWriter) {
    // The color space must be set before scn, because the operator's operands are read in the
    // current fill color space.
    pageWriter.setFillColorSpace(ink);
    pageWriter.write_scn_(this);
  }

  @Override
  public void drawStroke(PageWriter pageWriter) {
    pageWriter.setStrokeColorSpace(ink);
    pageWriter.write_SCN(this);
  }

  public boolean equals(Object o) {
    // Matches on tint, ink name (compared with ==) and equal alternate colors.
    return (o instanceof SpotColor) && tint == ((SpotColor) o).tint && ink.getName() == ((SpotColor) o).ink.getName() && ink.getAlternateColor().equals(((SpotColor) o).ink.getAlternateColor());
  }

  @Override
  public ColorSpace getColorSpace() {
    return ink;
  }

  public float getTint() {
    return tint;
  }

  public int hashCode() {
    return (new Float(tint)).hashCode() ^ ink.hashCode();
  }
}
