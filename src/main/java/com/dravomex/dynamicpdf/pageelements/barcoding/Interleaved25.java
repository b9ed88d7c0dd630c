package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

/**
 * Represents a Interleaved 2 of 5 bar code.
 *
 */
public class Interleaved25 extends TextBarCode
{
	private static final String errorMessage = decode(141, toCharKey(""));
    private BitSet bars;
    private int barIndex = 0;
    // 2 of 5 patterns of the digits 0 to 9: five elements in every other bit from 0x100 down, a 1 bit is wide
    private static int[] patterns = new int[]{0x014, 0x101, 0x041, 0x140, 0x011, 0x110, 0x050, 0x005, 0x104, 0x044};
    private boolean first = true;
    private float lastPosition = 0;
    private float barRun = 0;

    /**
     * Creates a new Interleaved25 object.
     *
     * @param value The value is the data that is encoded in the barcode.
     * @param x The X-coordinate (in points).
     * @param y The Y-coordinate (in points).
     * @param height The height (in points).
     */
    public Interleaved25(String value, float x, float y, float height)
    {
        this(value, x, y, height, 1);
    }

    /**
     * Creates a new Interleaved25 object.
     *
     * @param value The value is the data that is encoded in the barcode.
     * @param x The X-coordinate (in points).
     * @param y The Y-coordinate (in points).
     * @param height The height (in points).
     * @param xDimension The x-dimension in points.
     */
    public Interleaved25(String value, float x, float y, float height,
            float xDimension)
    {
        super(value, x, y, height, xDimension);
    }

    /**
     * Creates a new Interleaved25 object.
     *
     * @param value The value is the data that is encoded in the barcode.
     * @param x The X-coordinate (in points).
     * @param y The Y-coordinate (in points).
     * @param height The height (in points).
     * @param textFont The font that the text is drawn with.
     * @param textSize The size of the text as a float.
     */
    public Interleaved25(String value, float x, float y, float height,
            Font textFont, float textSize)
    {
        super(value, x, y, height, 1, true, textFont, textSize);
    }

    /**
     * Creates a new Interleaved25 object.
     *
     * @param value The value is the data that is encoded in the barcode.
     * @param x The X-coordinate (in points).
     * @param y The Y-coordinate (in points).
     * @param height The height (in points).
     * @param showText Whether text should be displayed below the bar code.
     */
    public Interleaved25(String value, float x, float y, float height,
            boolean showText)
    {
        this(value, x, y, height, 1, showText);
    }

    /**
     * Creates a new Interleaved25 object.
     *
     * @param value The value is the data that is encoded in the barcode.
     * @param x The X-coordinate (in points).
     * @param y The Y-coordinate (in points).
     * @param height The height (in points).
     * @param xDimension The x-dimension in points.
     * @param showText Whether text should be displayed below the bar code.
     */
    public Interleaved25(String value, float x, float y, float height,
            float xDimension, boolean showText)
    {
        super(value, x, y, height, xDimension, showText);
    }

    /**
     * Creates a new Interleaved25 object.
     *
     * @param value The value is the data that is encoded in the barcode.
     * @param x The X-coordinate (in points).
     * @param y The Y-coordinate (in points).
     * @param height The height (in points).
     * @param xDimension The x-dimension in points.
     * @param textFont The font that the text is drawn with.
     * @param textSize The size of the text as a float.
     */
    public Interleaved25(String value, float x, float y, float height,
            float xDimension, Font textFont, float textSize)
    {
        super(value, x, y, height, xDimension, true, textFont, textSize);
    }
    
    private void addNarrowSpace(FloatRef lastPl)
    {
        lastPl.value += this.getXDimension();
        barRun = 1f;
    }
    private void addWideSpace(FloatRef lastPl)
    {
        lastPl.value += (3 * this.getXDimension());
        barRun = 3f;
    }
    private static String decode(int salt, char[] key)
    {
        int len = key.length;
        for (int i = 0; len > i; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 13;
                    break;
                case 2:
                    mask = 196;
                    break;
                case 3:
                    mask = 238;
                    break;
                case 4:
                    mask = 235;
                    break;
                case 5:
                    mask = 63;
                    break;
                default:
                    mask = 253;
                    break;
            }
            key[i] = (char) (mask ^ salt ^ key[i]);
        }
        return (new String(key)).intern();
    }
   private void writeDigitPair(FloatRef lastPl, byte digit1, byte digit2)
    {
	   String a=BarCode.getSentinel();
        if ((digit1 >= 0) && (digit2 >= 0) && (digit1 <= 9) && (digit2 <= 9))
        {
            int reference = (patterns[digit1] * 2) + patterns[digit2];

            // Reads the pattern two bits at a time from the highest bit down.
            for (int j = 0x200; j > 1; j /= 4)
            {
                if ((reference & j) == j)
                {
                    this.writeWideBar(lastPl);
                    if (a != null)
                        this.writeNarrowBar(lastPl);
                }
                else
                {
                    this.writeNarrowBar(lastPl);
                }

                if ((reference & (j / 2)) == j / 2)
                {
                    this.addWideSpace(lastPl);
                    if (a != null)
                        this.addNarrowSpace(lastPl);
                }
                else
                {
                    this.addNarrowSpace(lastPl);
                }
                if(a!=null)break;
            }
        }
        else
        {
	       try
            {
                throw new InvalidValueBarCodeException(
                        Interleaved25.errorMessage);
            }
            catch (InvalidValueBarCodeException ex27)
            {
                throw passThrough(ex27);
            }
        }
    }
   
   
    private static InvalidValueBarCodeException passThrough(InvalidValueBarCodeException ivbce){return ivbce;}
    private void drawText(PageWriter writer, char[] chars, float width)
    {
        writer.setTextMode();
        writer.setTextDefaults();
        writer.setFont(this.getFont(), this.getFontSize());
        String a=BarCode.getSentinel();
        writer.setFillColor(this.getTextColor());

        try
        {
            switch (this.getTextAlign().getValue())
            {
                case 1:
                    writer.write_Tm(this.getX() + ((width
                            - this.getFont().getTextWidth(chars,
                                    this.getFontSize())) / 2),
                            this.getY() + this.getHeight());
                if(a==null)break;
                case 0:
                    writer.write_Tm(this.getX(),
                            this.getY() + this.getHeight());
                if(a==null)break;
                default:
                    writer.write_Tm(this.getX() + width
                            - this.getFont().getTextWidth(chars,
                                    this.getFontSize()),
                            this.getY() + this.getHeight());
            }

        }
        catch (InvalidValueBarCodeException ex82)
        {
            throw passThrough(ex82);
        }
        writer.write_Tj_(chars, false);
    }

    private void writeNarrowBar(FloatRef lastPl)
    {
        String a=BarCode.getSentinel();
        try
        {
            if (this.first)
            {
                this.bars.set(this.barIndex, false);
                this.barIndex++;
                lastPl.value = lastPl.value + this.getXDimension();
                this.lastPosition = lastPl.value;
                this.first = false;
                if(a!=null)return;
            }
        }
        catch (InvalidValueBarCodeException ex11_0)
        {
            throw passThrough(ex11_0);
        }

        if (lastPl.value != this.lastPosition)
        {
            for (int j = 0; j < this.barRun; j++)
            {
                this.bars.set(this.barIndex, true);
                this.barIndex++;
                if(a!=null)break;
            }
            this.bars.set(this.barIndex, false);
            this.barIndex++;
            lastPl.value += this.getXDimension();
            this.lastPosition = lastPl.value;
        }
    }

    private void writeWideBar(FloatRef lastPl)
    {
    	String a=BarCode.getSentinel();
        if (this.first)
        {
            for (int j = 0; j < 3; j++)
            {
                this.bars.set(this.barIndex, false);
                this.barIndex++;
                if(a!=null)break;
            }
            lastPl.value += (this.getXDimension() * 3);
            this.lastPosition = lastPl.value;
            this.first = false;
        }
        else if (lastPl.value == this.lastPosition)
        {
            return;
        }
        else
        {
            for (int j = 0; j < this.barRun; j++)
            {
                this.bars.set(this.barIndex, true);
                this.barIndex++;
                if(a!=null)break;
            }


            for (int j = 0; j < 3; j++)
            {
                this.bars.set(this.barIndex, false);
                this.barIndex++;
                if(a!=null)break;
            }
            lastPl.value += (this.getXDimension() * 3);
            this.lastPosition = lastPl.value;
        }
    }

    private static char[] toCharKey(String key) 
    {
        char[] carr = key.toCharArray();
        if (carr.length == 1)
            carr[0] ^= 253;
        return carr;
   }    
    /**
     * Draws the element.
     *
     * @param writer The writer used to output content to the document.
     */
    protected void drawBarCode(PageWriter writer)
    {
    	String a=BarCode.getSentinel();
        char[] barValues = null;
        float length = 0;
        FloatRef w = null;
        float adjustedHeight = 0;
        int length1 = 0;
        byte[] bits = null;

        try
        {
            writer.setGraphicsMode();

            if ((writer.getDocument().getTag() != null))
               super.drawTagged(writer);
        }
        catch (InvalidValueBarCodeException ex12)
        {
            throw passThrough(ex12);
        }
        try
        {
            writer.setFillColor(this.getColor());
            length1 = this.getValue().length();

            if (length1 % 2 == 0) // Even value length
            {
                barValues = this.getValue().toCharArray();
                if(a!=null)
                {
	                barValues = new char[length1 + 1];
	                barValues[0] = '0';
	                System.arraycopy(this.getValue().toCharArray(), 0,
	                        barValues, 1, length1);
	            }
            }
            else
            {
                barValues = new char[length1 + 1];
                barValues[0] = '0';
                System.arraycopy(this.getValue().toCharArray(), 0, barValues,
                        1, length1);
            }

            w = new FloatRef(this.getX());

            adjustedHeight = this.getHeight();
            if (this.getShowText())
               adjustedHeight -= this.getFontSize();

            this.bars = new BitSet(((int) this.getSymbolWidth()) * ((int) adjustedHeight));
            this.first = true;
            this.barIndex = 0;
            length = this.getSymbolWidth();

            this.writeNarrowBar(w);
            this.addNarrowSpace(w);
            this.writeNarrowBar(w);
            this.addNarrowSpace(w);
            for (int i = 0; i < barValues.length; i+=2)
            {
                this.writeDigitPair(w, (byte) (barValues[i] - 48),
                        (byte) (barValues[i + 1] - 48));
                if(a!=null)break;
            }

            this.writeWideBar(w);
            this.addNarrowSpace(w);
            this.writeNarrowBar(w);

            bits = BarCode.packBits(this.bars, this.barIndex, this.barIndex, 1);
            writer.writeInlineImage(this.getX(), (this.getY() + adjustedHeight), length, adjustedHeight,
                    this.barIndex, 1, bits);

            if (this.getShowText())
              this.drawText(writer, barValues, w.value - this.getX());
        }
        catch (InvalidValueBarCodeException ex151)
        {
            throw passThrough(ex151);
        }
        try
        {
            if (writer.getDocument().getTag() != null)
            {
                writer.setGraphicsMode();
                this.getTag();
                Tag.endStructure(writer);
            }
        }
        catch (InvalidValueBarCodeException ex14)
        {
            throw passThrough(ex14);
        }
    }

    /**
     * Gets the width of the whole bar code symbol.
     *
     * @return The width of the whole bar code symbol.
     */
    public float getSymbolWidth()
    {
        return ((getValue().length() + 1) / 2 * 6 * 3 + 9) * getXDimension();
    }
}
