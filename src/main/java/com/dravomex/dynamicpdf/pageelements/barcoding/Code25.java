/*
 * Renders a digits-only barcode as a one-row inline image. drawBarCode resets the bit buffer,
 * emits a leading guard, five wide or narrow elements per digit, and a trailing guard, then packs
 * the bits with BarCode.packBits and stretches the row over the symbol width and bar height. A
 * narrow element is a set bit plus three clear bits and advances startX by 4 modules, while a wide
 * element is a set bit plus one clear bit and advances it by 2. The bits, bitIndex, first and
 * threshold fields carry this state between helper calls, so a draw must start in drawBarCode.
 * drawText optionally writes the value as text, aligned to the symbol width.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

public class Code25 extends TextBarCode
{
  /**
   * Message for a non-digit character, built once at class load.
   */
  private static final String errorMessage = decodeLookup(189, toKeyChars(""));

  private BitSet bits;
  private int bitIndex = 0;
  private boolean first = true;
  private float threshold = 0;

  public Code25(String value, float x, float y, float rotation)
  {
    // Constructors without an x-dimension use 1 point per module.
    super(value,x,y,rotation,1);
  }

  public Code25(String value, float x, float y, float rotation, boolean showText)
  {
    super(value,x,y,rotation,1,showText);
  }


  public Code25(String value, float x, float y, 
                float rotation, Font font, float fontSize)
  {
    super(value,x,y,rotation,1,true,
          font,fontSize);
  }


  public Code25(String value, float x, float y, float
                rotation, float xDimension)
  {
    super(value,x,y,rotation,xDimension);
  }

  public Code25(String value, float x, float y, float
      rotation, float xDimension, boolean showText)
  {
    super(value,x,y,rotation,xDimension,showText);
  }
  
  public Code25(String value, float x, float y, float
                 rotation, float xDimension, Font font, float fontSize)
  {
    super(value,x,y,rotation,xDimension,true,
          font,fontSize);
  }

  private static String decodeLookup(int mask, char[] array)
  {
    int endVar = array.length;

    for(int i = 0; endVar > i; i++)
    {
      char x = array[i];

      int[] keys = {0x4C,0xF9,0x33,0xBC,0x69,0x65,0xDC};

      array[i] = (char)(keys[i % 7] ^ mask ^ x);
    }

    return new String(array).intern();
  }

  private void encodeChar(char value, FloatRef startX)
  {
    String sentinel = BarCode.getSentinel();

    try
    {
      // Taking the char modulo 256 means a character such as U+0130 is encoded as '0'. Every digit
      // has three wide and two narrow elements, so each digit is 14 bits and 14 modules.
      switch(value % 256)
      {
      case '0':
        addWideBar(startX);
        addWideBar(startX);
        addNarrowBar(startX);
        addNarrowBar(startX);
        addWideBar(startX);
        if(sentinel == null)
        {
          break;
        }
      case '1':
        addNarrowBar(startX);
        addWideBar(startX);
        addWideBar(startX);
        addWideBar(startX);
        addNarrowBar(startX);
        if(sentinel == null)
        {
          break;
        }
      case '2':
        addWideBar(startX);
        addNarrowBar(startX);
        addWideBar(startX);
        addWideBar(startX);
        addNarrowBar(startX);
        if(sentinel == null)
        {
          break;
        }
      case '3':
        addNarrowBar(startX);
        addNarrowBar(startX);
        addWideBar(startX);
        addWideBar(startX);
        addWideBar(startX);
        if(sentinel == null)
        {
          break;
        }
      case '4':
        addWideBar(startX);
        addWideBar(startX);
        addNarrowBar(startX);
        addWideBar(startX);
        addNarrowBar(startX);
        if(sentinel == null)
        {
          break;
        }
      case '5':
        addNarrowBar(startX);
        addWideBar(startX);
        addNarrowBar(startX);
        addWideBar(startX);
        addWideBar(startX);
        if(sentinel == null)
        {
          break;
        }
      case '6':
        addWideBar(startX);
        addNarrowBar(startX);
        addNarrowBar(startX);
        addWideBar(startX);
        addWideBar(startX);
        if(sentinel == null)
        {
          break;
        }
      case '7':
        addWideBar(startX);
        addWideBar(startX);
        addWideBar(startX);
        addNarrowBar(startX);
        addNarrowBar(startX);
        if(sentinel == null)
        {
          break;
        }
      case '8':
        addNarrowBar(startX);
        addWideBar(startX);
        addWideBar(startX);
        addNarrowBar(startX);
        addWideBar(startX);
        if(sentinel == null)
        {
          break;
        }
      case '9':
        addWideBar(startX);
        addNarrowBar(startX);
        addWideBar(startX);
        addNarrowBar(startX);
        addWideBar(startX);
        if(sentinel == null)
        {
          break;
        }
      default:
        throw new InvalidValueBarCodeException(errorMessage);
      }
    }
    catch(InvalidValueBarCodeException e)
    {
      throw wrapException(e);
    }
  }

  private void addNarrowBar(FloatRef startX)
  {
    String sentinel = BarCode.getSentinel();
    try
    {

      // The very first element of a symbol writes only clear bits: three bits here, yet startX
      // still advances four modules.
      if(first)
      {
        for(int i = 0; i < 3; i++)
        {
          bits.set(bitIndex++,false);

          if(sentinel != null)
          {
            break;
          }
        }

        // That extra module is why drawBarCode subtracts one x-dimension from the final startX
        // before passing the width to drawText.
        startX.value += getXDimension() * 4;
        threshold = startX.value + 1;
        first = false;

        if(sentinel == null)
        {
          return;
        }
      }

      if(startX.value == threshold)
      {
        return;
      }

      bits.set(bitIndex++,true);

      for(int i = 0; i < 3; i++)
      {
        bits.set(bitIndex++,false);

        if(sentinel != null)
        {
          break;
        }
      }

      startX.value += getXDimension() * 4;
      threshold = startX.value + 1;
    }
    catch(InvalidValueBarCodeException e)
    {
      throw wrapException(e);
    }
  }

  private static char[] toKeyChars(String sValue)
  {
    char[] x = sValue.toCharArray();

    if (x.length == 1)
    {
      x[0] ^= 0xDC;
    }

    return x;
  }

  private static InvalidValueBarCodeException wrapException(
                  InvalidValueBarCodeException e)
  {
    return e;
  }

  private void addWideBar(FloatRef startX)
  {
    String sentinel = BarCode.getSentinel();

    try
    {
      // As the opening element, a wide element writes one clear bit and no set bit.
      if(first)
      {
        bits.set(bitIndex++,false);
        startX.value += getXDimension() * 2;
        threshold = startX.value + 1;
        first = false;
        if(sentinel == null)
        {
          return;
        }
      }

      if(startX.value == threshold)
      {
        return;
      }

      bits.set(bitIndex++,true);
      bits.set(bitIndex++,false);

      startX.value += getXDimension() * 2;
      threshold = startX.value + 1;
    }
    catch(InvalidValueBarCodeException e)
    {
      throw wrapException(e);
    }
  }

  protected void drawBarCode(PageWriter writer)
  {
    String sentinel = BarCode.getSentinel();
    float y;
    FloatRef startX;
    int width, height;
    byte[] imageData;
    
    try
    {
      writer.setGraphicsMode();

      if(writer.getDocument().getTag() != null)
      {
        super.drawTagged(writer);
      }
    }
    catch(InvalidValueBarCodeException e)
    {
      throw wrapException(e);
    }

    writer.setFillColor(getColor());

    y = getHeight();
    startX = new FloatRef(getX());

    if(getShowText())
    {
      // With height 50 and font size 10, the bars are 40 high.
      y -= getFontSize();
    }

    // The size is only an initial capacity, since BitSet grows as higher bits are set.
    bits = new BitSet((int)getSymbolWidth() * (int)y);
    bitIndex = 0;
    // These must be reset so that a second draw starts at bit 0 and gives its opening element the
    // first-element handling again.
    first = true;

    getSymbolWidth();

    // ADD LEADING GUARD BARS
    addNarrowBar(startX);
    addNarrowBar(startX);
    addWideBar(startX);

    // DRAW CHARACTERS
    int i = 0;
    while(i < getValue().length())
    {
      encodeChar(getValue().charAt(i),startX);
      i++;

      if(sentinel != null)
      {
        break;
      }
    }

    // ADD TRAILING GUARD BARS
    addNarrowBar(startX);
    addWideBar(startX);
    addNarrowBar(startX);

    // For value "12" there are 9 + 28 + 10 = 47 bits, which packs into 6 bytes with one pad bit,
    // and getSymbolWidth reports 47 modules.
    imageData = BarCode.packBits(bits,bitIndex,bitIndex,1);
    
    try
    {
      width = bitIndex;
      height = 1;
      // The image is bitIndex pixels wide and 1 high but is drawn getSymbolWidth by y, so each bit
      // spans one x-dimension.
      writer.writeInlineImage(getX(),getY() + y,getSymbolWidth(),y,width,
                       height,imageData);

      if(getShowText())
      {
        // startX ended (14n + 20) modules past getX(), so this passes (14n + 19) x-dimensions,
        // which equals getSymbolWidth().
        drawText(writer, startX.value - getXDimension() - getX());
      }
    }
    catch(InvalidValueBarCodeException e)
    {
      throw wrapException(e);
    }
    
    try
    {
      // This closes the structure opened by drawTagged at the start, under the same document-tag
      // condition.
      if(writer.getDocument().getTag() != null)
      {
        writer.setGraphicsMode();
        Tag.endStructure(writer);
      }
    }
    catch(InvalidValueBarCodeException e)
    {
      throw wrapException(e);
    }
  }
  
  private void drawText(PageWriter writer, float symbolWidth)
  {
    char[] letters = super.getValue().toCharArray();
    writer.setTextMode();
    writer.setTextDefaults();
    String sentinel = BarCode.getSentinel();

    writer.setFont(getFont(),getFontSize());
    writer.setFillColor(getTextColor());

    try
    {
      // Code 1 centres the text, so a symbol width of 47 with text width 20 starts 13.5 points in.
      // Code 0 starts at getX(), and any other value right-aligns the text to the symbol width.
      switch(getTextAlign().getValue())
      {
      case 1:
        writer.write_Tm(getX() + ((symbolWidth - 
                        getFont().getTextWidth(letters, 
                        getFontSize())) / 2),getY() + getHeight());

        if(sentinel == null)
        {
          break;
        }
      case 0:
        writer.write_Tm(getX(),getY() + getHeight());

        if(sentinel == null)
        {
          break;
        }
      default:
        writer.write_Tm(getX() + symbolWidth - getFont().
                        getTextWidth(letters, getFontSize()),getY() + 
                        getHeight());
      }
    }
    catch(InvalidValueBarCodeException e)
    {
      throw wrapException(e);
    }  

    writer.write_Tj_(letters,false);
  }

  public float getSymbolWidth()
  {
    // 14 modules per digit plus 19 for the guards, so "12" with a 1-point module is 47 points
    // wide.
    return (getValue().length() * 14 + 19) * getXDimension();
  }
}
