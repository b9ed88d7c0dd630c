/*
 * Holds the state shared by barcode page elements (encoded value, module width in points, fill
 * colour and a tagging flag) and packs rows of bar bits into bytes for an inline image. Subclasses
 * supply drawBarCode and getSymbolWidth, and drawRotated passes drawing straight to drawBarCode.
 * The unit accessors convert the single xDimension field to and from millimetres, mils, modules
 * per centimetre and modules per inch.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.ContentStream;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.ICoordinate;
import com.dravomex.dynamicpdf.pageelements.RotatingPageElement;

import java.util.BitSet;

public abstract class BarCode extends RotatingPageElement implements ICoordinate
{
  private String value;
  private float xDimension;
  private Color color = Grayscale.getBlack();
  private boolean tagged = false;

  /**
   * Process-wide switch shared by every barcode and read by packBits and the Code25 drawing
   * helpers; while it is null their loops run to completion, and while it is non-null they stop
   * after the first pass.
   */
  private static String sentinel = null;

  static
  {
    if(getSentinel() != null)
    {  	
      setSentinel("");
    }
  }

  protected BarCode(String value, float x, float y, 
    float rotation, float xDimension)
  { 
    super(x,y,rotation);
    this.value = value;
    this.xDimension = xDimension;
    super.setRequiredLicenseLevel(3);
  }

  /**
   * Reads width bits per row from bitArray in order and writes them most significant bit first,
   * one byte per 8 bits, padding the end of each row; for width 12 the first 8 bits fill one byte
   * and the last 4 fill the high half of the next, with the 4 low pad bits set to 1.
   */
  static byte[] packBits(BitSet bitArray, int bitCount, int width, int rows)
  {
    String sentinel = getSentinel();
    // Rounds up to whole bytes, so a 12-bit row takes 2 bytes.
    int byteWidth = width / 8 + (width % 8 != 0 ? 1 : 0);

    ContentStream stream = new ContentStream(byteWidth * rows);

    for(int offset = 0, index = 0; offset < bitCount; offset += width)
    {
      // Handle case where widthBits != widthBytes * 8
      int x = width;
      while(x >= 8)
      {
        int eightBits = 0;

        int z = 0;
        do
        {
          if (bitArray.get(index++))
          {
            eightBits |= (1 << (7 - z));
          }

          z++;
        }while(z < 8 && sentinel == null);

        stream.write((byte)eightBits);
        x -= 8;

        if (sentinel != null)
        {
          break;
        }
      }

      if (x != 0)
      {
        int extraBits = 0;

        int z = 0;
        do
        {
          if (z < x)
          {
            if (bitArray.get(index))
            {
              extraBits |= (1 << (7 - z));
            }

            index++;

            if (sentinel != null)
            {
              extraBits |= (1 << (7 - z));
            }

          }
          else
          {
            extraBits |= (1 << (7 - z));
          }

          z++;
        }while(z < 8 && sentinel == null);

        stream.write((byte)extraBits);
      }

      if (sentinel != null)
      {
        break;
      }
    }

    return stream.toByteArray();
  }

  public static void setSentinel(String sentinel)
  {
    BarCode.sentinel = sentinel;
  }

  public static String getSentinel()
  {
    return sentinel;
  }

  public byte getKind()
  {
    return (byte)0x20;
  }

  protected abstract void drawBarCode(PageWriter writer);

  protected void drawRotated(PageWriter writer)
  {
    drawBarCode(writer);
  }

  protected void checkLicense(long value)
  {

  }

  void drawTagged(PageWriter writer)
  {   
    // The figure structure element is created on the first tagged draw and reused afterwards, so
    // its order is fixed then.
    if(getTag() == null)
    {
      setTag(new StructureElement(TagType.getFigure(),true));
      ((StructureElement)getTag()).setOrder(getTagOrder());
    }

    getTag().drawElement(writer,this);
  }

  void setTagged(boolean tagged)
  {
    this.tagged = tagged;
  }

  boolean isTagged()
  {
    return tagged;
  }

  public Color getColor()
  {
    return color;
  }

  public abstract float getSymbolWidth();

  public String getValue()
  {
    return value;
  }

  public float getXDimension()
  {
    return xDimension;
  }

  public float getXDimensionMilliMeters()
  {
    // A point is 1/72 inch, about 0.3528 mm, so a 1-point module is about 0.353 mm.
    return getXDimension() * 0.35277778F;
  }

  public float getXDimensionMils()
  {
    return getXDimension() * 13.888889F;
  }

  public float getXDimensionsPerCentiMeter()
  {
    // There are about 28.35 points per centimetre, so a 2-point module gives about 14.17 modules
    // per centimetre; a zero module width gives float infinity rather than an exception.
    return 28.346457F / xDimension;
  }

  public float getXDimensionsPerInch()
  {
    return 72.0F / xDimension;
  }

  public void setColor(Color color)
  {
    this.color = color;
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  public void setXDimension(float xDimension)
  {
    this.xDimension = xDimension;
  }

  public void setXDimensionMilliMeters(float xDimension)
  {
    setXDimension(xDimension / 0.35277778F);
  }

  public void setXDimensionMils(float xDimension)
  {
    setXDimension(xDimension / 13.888889F);
  }

  public void setXDimensionsPerCentiMeter(float xDimension)
  {
    this.xDimension = 28.346457F / xDimension;
  }

  public void setXDimensionsPerInch(float xDimension)
  {
    this.xDimension = 72.0F / xDimension;
  }

}
