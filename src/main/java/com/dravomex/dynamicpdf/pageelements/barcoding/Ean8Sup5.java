package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Generates an EAN-8 bar code with a five digit supplement.
 *
 */
public class Ean8Sup5 extends Ean8
{
	private static final String errorMessage = decode(178, toCharKey(""));
    private String supplementalValue;

    /**
     * Creates a new instance of an EAN-8 bar code with a five digit supplement.
     *
     * @param value The value including the five digit supplemental code at its end.
     * @param x The X-coordinate.
     * @param y The Y-coordinate.
     */
    public Ean8Sup5(String value, float x, float y)
    {
    	this(value, x, y, 1);
    }

    /**
     * Creates a new instance of an EAN-8 bar code with a five digit supplement.
     *
     * @param value The value including the five digit supplemental code at its end.
     * @param x The X-coordinate.
     * @param y The Y-coordinate.
     * @param xDimension The x-dimension.
     */
    public Ean8Sup5(String value, float x, float y, float xDimension)
    {
    	this(
    			value.substring(0, value.length() - 5),
    			value.substring(value.length() - 5),
    			x,
    			y,
    			xDimension
    	);
    }

    /**
     * Creates a new instance of an EAN-8 bar code with a five digit supplement.
     *
     * @param value The value of the bar code.
     * @param supplementalValue The five digit supplemental code.
     * @param x The X-coordinate.
     * @param y The Y-coordinate.
     */
    public Ean8Sup5(String value, String supplementalValue, float x, float y)
    {
    	this(value, supplementalValue, x, y, 1);
    }

    /**
     * Creates a new instance of an EAN-8 bar code with a five digit supplement.
     *
     * @param value The value of the bar code.
     * @param supplementalValue The five digit supplemental code.
     * @param x The X-coordinate.
     * @param y The Y-coordinate.
     * @param xDimension The x-dimension.
     */
    public Ean8Sup5(String value, String supplementalValue, float x, float y, float xDimension)
    {
        super(value, x, y, xDimension);
        this.supplementalValue = supplementalValue;
    }
    
	private static String decode(int salt, char[] key) {
        int len = key.length;
        for (int i = 0; len > i; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 179;
                    break;
                case 1:
                    mask = 142;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 136;
                    break;
                case 4:
                    mask = 18;
                    break;
                case 5:
                    mask = 15;
                    break;
                default:
                    mask = 246;
                    break;
            }
            key[i] = (char) (mask ^ salt ^ key[i]);
        }
        return (new String(key)).intern();
    }

    
	private static InvalidValueBarCodeException passThrough(InvalidValueBarCodeException ivbce)
    {
        return ivbce;
    }

	private static char[] toCharKey(String key)
	{
		char[] carr = key.toCharArray();
		if (carr.length == 1)
			carr[0] ^= 246;
		return carr;
	}
    /**
     * Draws the element.
     *
     * @param writer The writer used to output content to the document.
     */
    protected void drawBarCode(PageWriter writer)
    {
       try
        {
            if (this.supplementalValue.length() != 5)
            {
                throw new InvalidValueBarCodeException(Ean8Sup5.errorMessage);
            }

        }
        catch (InvalidValueBarCodeException ex9_0)
        {
            throw passThrough(ex9_0);
        }

        char[] supplementalInfo = this.supplementalValue.toCharArray();
        super.drawBarCode(writer);
        super.drawBarImage(writer, supplementalInfo, this.getX() + (this.getXDimension() * 77));
        super.drawDigitText(writer, supplementalInfo, this.getX() + (this.getXDimension() * 89));
    }

    /**
     * Gets the value of the supplemental value that represents the five digit supplemental code.
     *
     * @return The value of the supplemental value that represents the five digit supplemental code.
     */
    public String getSupplementalValue()
    {
        return this.supplementalValue;
    }

    /**
     * Gets the width of the whole bar code symbol including quiet zone, and the supplemental five digit value.
     *
     * @return The width of the whole bar code symbol including quiet zone, and the supplemental five digit value.
     */
    public float getSymbolWidth()
    {
        return this.getXDimension() * 124;
    }

    /**
     * Sets the value of the supplemental value that represents the five digit supplemental code.
     *
     * @param value  The value of the supplemental value that represents the five digit supplemental code.
     */
    public void setSupplementalValue(String value)
    {
        this.supplementalValue = value;
    }
}
