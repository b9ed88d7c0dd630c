package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Contains the logic needed to create a UPCVersionE barcode object with a 5 digit supplement.
 */
public class UpcVersionESup5 extends UpcVersionE{

	private static final String errorMessage = decodeText(124, toPaddedChars(""));

	private String supplementalValue;

    /**
	 * Creates a new instance of a UpcVersionE barcode object with a 5 digit supplement.
	 * @param strValue the string value of the bar code
	 */
	public UpcVersionESup5(String strValue, float vXPos, float vXDimension) 
    {
		this(strValue, vXPos, vXDimension, 1f);
    }
   /**
	 * Creates a new instance of a UpcVersionE barcode object with a 5 digit supplement.
	 * @param strValue the string value of the bar code
	 */
	public UpcVersionESup5(String strValue, float vXPos, float vXDimension, float vHeight) 
    {
		this(strValue.substring(0, strValue.length() - 5), 
    		strValue.substring(strValue.length() - 5), 
    		vXPos,
            vXDimension,
            vHeight
    		);
    }
	/**
	 * Creates a new instance of a UpcVersionE barcode object with a 5 digit supplement.
	 * @param strValue the string value of the bar code
	 * @param cSupplementalValue the string value of the supplemental information
	 */
	public UpcVersionESup5(String strValue, String cSupplementalValue, 
        float vXPos, float vXDimension) 
    {
        this(strValue, cSupplementalValue, vXPos, vXDimension, 1f);
    }

    /**
	 * Creates a new instance of a UpcVersionE barcode object with a 5 digit supplement.
	 * @param strValue the string value of the bar code
	 * @param cSupplementalValue the string value of the supplemental information
	 */
	public UpcVersionESup5(String strValue, String cSupplementalValue, 
        float vXPos, float vXDimension, float vHeight) 
    {
        super(strValue,vXPos,vXDimension,vHeight);
        supplementalValue = cSupplementalValue;
    
    }

    private static String decodeText(int key, char[] textCharArray)
    {
        int arrLength = textCharArray.length;
        for (int i = 0; arrLength > i; i++)
        {
            char oldChar = textCharArray[i];
            int keyChar;
            switch (i % 7)
            {
                case 0:
                    keyChar = 46;
                    break;
                case 1:
                    keyChar = 112;
                    break;
                case 2:
                    keyChar = 15;
                    break;
                case 3:
                    keyChar = 229;
                    break;
                case 4:
                    keyChar = 143;
                    break;
                case 5:
                    keyChar = 21;
                    break;
                default:
                    keyChar = 120;
                    break;
            }
            textCharArray[i] = (char)(keyChar ^ key ^ oldChar);
        }
        return new String(textCharArray).intern();
    }

    private static char[] toPaddedChars(String text)
    {
        char[] textCharArray = text.toCharArray();
        if (textCharArray.length == 1)
        {
            textCharArray[0] ^= 0x78;
        }
        return textCharArray;
    }
    
	/**
	 * @see com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionE#drawBarCode
	 */
    @Override
    protected void drawBarCode (PageWriter oPageWriter)
    {
        char[] o_arr_oValue;
    	try {
			if (supplementalValue.length() != 5) {
				throw new InvalidValueBarCodeException(errorMessage);
			} else {
				o_arr_oValue = supplementalValue.toCharArray();
			}
		} catch (InvalidValueBarCodeException e2) {
			throw e2;
		}
				
		super.drawBarCode(oPageWriter);
		super.drawBarImage(oPageWriter, o_arr_oValue, this.getX() + this.getXDimension() * 70.0f);
		super.drawDigitText(oPageWriter, o_arr_oValue, this.getX() + this.getXDimension() * 82.0f);

					
    }
 	/**
	 * Get the width of the symbol
	 */
    @Override
    public float getSymbolWidth()
    {
        return this.getXDimension() * 117.0f;
    }
 	/**
	 * Gets the supplemental value
	 * @return The supplemental value 
	 */
	public String getSupplementalValue() 
    {
		return supplementalValue;
    }
   /**
	 * Sets the supplemental value
	 * @param supplementalValue the supplemental value
	 */
	public void setSupplementalValue(String supplementalValue) 
    {
		this.supplementalValue = supplementalValue;
	}
}
