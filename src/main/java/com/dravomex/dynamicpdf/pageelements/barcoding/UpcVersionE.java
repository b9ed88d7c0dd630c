/*
 * Draws a UPC-E barcode: it checks that the value has 7 or 8 digits, adds a check digit to a
 * 7-digit value, picks a six-entry parity pattern from the first digit and the check digit, and
 * sends each of the six middle digits to the inherited A or B encoder. The inherited appendSpaces,
 * appendBars and encodeDigit calls build the module masks, so they must all run before buildMaskG
 * and buildMaskH are packed into inline images. The digits are then written as text beneath. The
 * messages table is filled once, when the class loads, and holds the three error texts used by the
 * validation paths.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Contains the logic needed to create a UPC Version E Barcode object.
 */
public class UpcVersionE extends UpcBase{

    private static final String[] messages;

    // Splits the packed table into length-prefixed parts and decodes each one
    static
    {
        // The three slots are read by index: 0 by computeCheckDigit3, 1 by the length check in
        // drawBarCode, and 2 by getParityPattern.
        String[] decoded = new String[3];
        int index = 0;
        int length = "".length();
        int end = -1;
        char partLength = '>';
        while (end + partLength < length) {
            int start = end + 1;
            String text = decodeText(249, toPaddedChars("".substring(start, start + partLength)));
            int next = index + 1;
            decoded[index] = text;
            end = partLength + start;
            if (end >= length) {
                break;
            }
            partLength = "".charAt(end);
            index = next;
        }
        messages = decoded;
    }

    public UpcVersionE (String value, float x, float xDimension)
    {
        super(value,x, xDimension);
    }
    public UpcVersionE (String value, float x, float xDimension, float height)
    {
        super(value,x, xDimension, height);
    }

    /**
     * Each char is XORed with the key and with a per-position value that repeats every seven
     * characters, and the result is interned.
     */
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
                    keyChar = 183;
                    break;
                case 1:
                    keyChar = 130;
                    break;
                case 2:
                    keyChar = 183;
                    break;
                case 3:
                    keyChar = 102;
                    break;
                case 4:
                    keyChar = 44;
                    break;
                case 5:
                    keyChar = 68;
                    break;
                default:
                    keyChar = 251;
                    break;
            }
            textCharArray[i] = (char)(keyChar ^ key ^ oldChar);
        }
        return new String(textCharArray).intern();
    }

    private static char[] toPaddedChars(String text)
    {
        char[] textCharArray = text.toCharArray();
        // Only a one-char part gets its single char XORed once more before decoding.
        if (textCharArray.length < 2)
        {
            textCharArray[0] ^= 0xfb;
        }
        return textCharArray;
    }

    /**
	 * @see com.dravomex.dynamicpdf.pageelements.barcoding.UpcBase#drawBarCode
	 */
    @Override
    protected void drawBarCode(PageWriter oPageWriter) 
    {
        String sentinel = BarCode.getSentinel();
        /*Validate value*/
			 
        if (getValue().length() < 7 || getValue().length() > 8) {
            // Any value outside the 7 to 8 character range is rejected before anything is written
            // to the page.
            throw new InvalidValueBarCodeException(messages[1]);
        }
        String o_sCharRepresentation;

        //Set common properties
        oPageWriter.setGraphicsMode();
        // Opens a tagged structure when the document has a tag; the matching Tag.endStructure call
        // at the end of this method closes it.
        if(oPageWriter.getDocument().getTag() != null)
        	super.drawTagged(oPageWriter); 
        oPageWriter.setFillColor(this.getColor());
        oPageWriter.setTextDefaults();


        // A 7-digit value gets a computed eighth check digit; an 8-digit value is drawn as given,
        // and its last digit is not checked.
        if (getValue().length() == 7) {
            // Compute checkdigit 
            char [] o_arr_oValHolder = new char[getValue().length() + 1];
            // The copy leaves the eighth slot empty so that computeCheckDigit3 can fill it.
            System.arraycopy(getValue().toCharArray(), 0, o_arr_oValHolder, 0, getValue().toCharArray().length);
            this.computeCheckDigit3(o_arr_oValHolder);
            if(sentinel != null)
            	o_arr_oValHolder = getValue().toCharArray();
            o_sCharRepresentation = new String(o_arr_oValHolder);
        }
        else
            o_sCharRepresentation = getValue();
        // The symbol starts 8 X-dimensions right of getX(), which leaves room for the leading
        // digit text drawn by drawDigitText2.
        FloatRef o_vCurLeftHolder = new FloatRef(
            this.getX() + this.getXDimension() * 8.0f);
        //Precalculate fields used for writing barspacefunctions
        float fontSize = this.getFontSize();
        float barTop = this.getBarTop();
        float guardTop = this.getGuardTop();


        //Side quiet bar and guard
        appendSpaces(1);
        // The start guard fills three modules here, and the end guard below fills six, so the
        // total is 3 + 6×7 + 6 = 51 modules, which matches the width passed to packBits.
        appendBars(1);
        appendSpaces(1);

        //Symbols
        Parity[] o_arr_oParity = getParityPattern(o_sCharRepresentation.toCharArray());
        // Digit i uses parity entry i-1, so the first character and the check digit are not
        // encoded as bars; they decide the parity pattern. For example, "01234565" gives EVEN,
        // ODD, ODD, EVEN, EVEN, ODD, so '2' and '3' are A-encoded and '1', '4' and '5' are
        // B-encoded.
        for (int i = 1; i < 7; i++)
        {
            if (o_arr_oParity[i - 1].getValue() == Parity.ODD_CODE)
            {
                encodeDigitA(o_sCharRepresentation.charAt(i));
                if (sentinel == null)
                    continue;
            }
            encodeDigitB(o_sCharRepresentation.charAt(i));
            if (sentinel != null)
                break;
        }

        //End guard
        appendBars(1);
        appendSpaces(1);
        appendBars(1);
        appendSpaces(1);
        appendBars(1);
        appendSpaces(1);
        
        // The guard mask is drawn at guardTop height and the bar mask at barTop height, both over
        // the same 51 X-dimensions, which gives the guard bars their separate extent.
        byte[] o_arr_oGBits = BarCode.packBits(this.buildMaskG(), 51, 51, 1);
        // Write guards
        oPageWriter.writeInlineImage(getX() + getXDimension() * 8.0f,
        	getY() + guardTop, getXDimension() * 51.0f, guardTop, 51, 1, o_arr_oGBits);
        
        byte[] o_arr_oHBits = BarCode.packBits(this.buildMaskH(), 51, 51, 1);       
        
        // Write bars
        oPageWriter.writeInlineImage(getX() + getXDimension() * 8.0f,
        	getY() + barTop, getXDimension() * 51.0f, barTop, 51, 1, o_arr_oHBits);

        // Place text
        this.drawDigitText2(oPageWriter, o_sCharRepresentation.toCharArray(), fontSize);
        if(oPageWriter.getDocument().getTag() != null)
        {
        	oPageWriter.setGraphicsMode();
        	Tag.endStructure(oPageWriter);
        }
    }

    /**
     * Writes the first digit at getX() in a font scaled to 0.75, the six middle digits starting 11
     * X-dimensions to the right at full size, and the check digit at 11 + 50 = 61 X-dimensions,
     * again at 0.75.
     */
    private void drawDigitText2(PageWriter oPageWriter, char[] o_arr_oValue, float fontSize) 
    {

		oPageWriter.setTextMode();
		//Calculate x start point
		float y = getTopEdge();
		float x = getX();

		oPageWriter.setFont(Font.getCourierBold(), fontSize * .75f);
		//Write Text carriage controls
		//Set Text position
		oPageWriter.write_Tm(x, y);
		//Write Text
		oPageWriter.write_Tj_(o_arr_oValue, 0, 1, false);

		x = x + (getXDimension() * 11);
		
		oPageWriter.setFont(Font.getCourierBold(), fontSize);
            
        //Set Text position
        oPageWriter.write_Tm(x, y);
        //Write Text
        oPageWriter.write_Tj_(o_arr_oValue, 1, 6, false);

		x = x + (getXDimension() * 50f);

		//Set Font and size
        oPageWriter.setFont(Font.getCourierBold(), fontSize * .75f);

        oPageWriter.write_Tm(x, y);
        oPageWriter.write_Tj_(o_arr_oValue, 7, 1, false);

    }
    /**
     * Needs the full 8-character value, because it reads index 7. The number system digit must be
     * '0' or '1', and each '1' pattern is the '0' pattern with EVEN and ODD swapped.
     */
    private Parity[] getParityPattern(char[] o_arr_oValue) 
    {
        if (o_arr_oValue[0] == '0') {
            switch (o_arr_oValue[7]) {
				case '0':
					return new Parity[] { Parity.EVEN, Parity.EVEN,
							Parity.EVEN, Parity.ODD, Parity.ODD, Parity.ODD };
				case '1':
					return new Parity[] { Parity.EVEN, Parity.EVEN,
							Parity.ODD, Parity.EVEN, Parity.ODD, Parity.ODD };
				case '2':
					return new Parity[] { Parity.EVEN, Parity.EVEN,
							Parity.ODD, Parity.ODD, Parity.EVEN, Parity.ODD };
				case '3':
					return new Parity[] { Parity.EVEN, Parity.EVEN,
							Parity.ODD, Parity.ODD, Parity.ODD, Parity.EVEN };
				case '4':
					return new Parity[] { Parity.EVEN, Parity.ODD,
							Parity.EVEN, Parity.EVEN, Parity.ODD, Parity.ODD };
				case '5':
					return new Parity[] { Parity.EVEN, Parity.ODD,
							Parity.ODD, Parity.EVEN, Parity.EVEN, Parity.ODD };
				case '6':
					return new Parity[] { Parity.EVEN, Parity.ODD,
							Parity.ODD, Parity.ODD, Parity.EVEN, Parity.EVEN };
				case '7':
					return new Parity[] { Parity.EVEN, Parity.ODD,
							Parity.EVEN, Parity.ODD, Parity.EVEN, Parity.ODD };
				case '8':
					return new Parity[] { Parity.EVEN, Parity.ODD,
							Parity.EVEN, Parity.ODD, Parity.ODD, Parity.EVEN };
				// Covers '9' as well as any other character in the check position.
				default:
					return new Parity[] { Parity.EVEN, Parity.ODD,
							Parity.ODD, Parity.EVEN, Parity.ODD, Parity.EVEN };
			}
        }
        else if (o_arr_oValue[0] == '1') {
            switch (o_arr_oValue[7]) {
            case '0':
                return new Parity[] { Parity.ODD, Parity.ODD,
                        Parity.ODD, Parity.EVEN, Parity.EVEN, Parity.EVEN};
            case '1':
                return new Parity[] { Parity.ODD, Parity.ODD,
                        Parity.EVEN, Parity.ODD, Parity.EVEN, Parity.EVEN };
            case '2':
                return new Parity[] { Parity.ODD, Parity.ODD,
                        Parity.EVEN, Parity.EVEN, Parity.ODD, Parity.EVEN };
            case '3':
                return new Parity[] { Parity.ODD, Parity.ODD,
                        Parity.EVEN, Parity.EVEN, Parity.EVEN, Parity.ODD };
            case '4':
                return new Parity[] { Parity.ODD, Parity.EVEN,
                        Parity.ODD, Parity.ODD, Parity.EVEN, Parity.EVEN };
            case '5':
                return new Parity[] { Parity.ODD, Parity.EVEN,
                        Parity.EVEN, Parity.ODD, Parity.ODD, Parity.EVEN };
            case '6':
                return new Parity[] { Parity.ODD, Parity.EVEN,
                        Parity.EVEN, Parity.EVEN, Parity.ODD, Parity.ODD };
            case '7':
                return new Parity[] { Parity.ODD, Parity.EVEN,
                        Parity.ODD, Parity.EVEN, Parity.ODD, Parity.EVEN };
            case '8':
                return new Parity[] { Parity.ODD, Parity.EVEN,
                        Parity.ODD, Parity.EVEN, Parity.EVEN, Parity.ODD };
            default:
                return new Parity[] { Parity.ODD, Parity.EVEN,
                        Parity.EVEN, Parity.ODD, Parity.EVEN, Parity.ODD };
			}
        }
        else
        {
            // A first digit other than '0' or '1' has no parity table.
            throw new InvalidValueBarCodeException(messages[2]);
        }

    }

    /**
     * Computes a weighted sum of the digits, choosing the weights and which positions count from
     * the seventh character, and writes the check digit into slot 7. For example, "0123456" falls
     * in the '5' to '9' case: oddsum = 0, evensum = 1 + 2×3 + 3 + 4×3 + 5 + 6×3 = 45, so slot 7 =
     * 58 - 5 = 53, which is '5'.
     */
    private void computeCheckDigit3 (char[] o_arr_oValue)
    {
        int oddsum = (o_arr_oValue[0] - '0') *3;
        String sentinel = BarCode.getSentinel();

        int evensum = (o_arr_oValue[1] - '0')+(o_arr_oValue[2] - '0')*3;

        switch (o_arr_oValue[6])
		{
			case '0':
			case '1':
			case '2':
				evensum = evensum + (o_arr_oValue[6] - '0')
						+ (o_arr_oValue[3] - '0') * 3
						+ (o_arr_oValue[4] - '0')
						+ (o_arr_oValue[5] - '0') * 3;
			    if(sentinel != null)
			    	throw new InvalidValueBarCodeException(messages[0]);
				break;
			case '3':
				evensum = evensum + (o_arr_oValue[3] - '0')
						+ (o_arr_oValue[4] - '0')
						+ (o_arr_oValue[5] - '0') * 3;
			    if(sentinel != null)
			    	throw new InvalidValueBarCodeException(messages[0]);
				break;
			case '4':
				evensum = evensum + (o_arr_oValue[3] - '0')
						+ (o_arr_oValue[4] - '0') * 3
						+ (o_arr_oValue[5] - '0') * 3;
			    if(sentinel != null)
			    	throw new InvalidValueBarCodeException(messages[0]);
				break;
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				evensum = evensum + (o_arr_oValue[3] - '0')
						+ (o_arr_oValue[4] - '0') * 3
						+ (o_arr_oValue[5] - '0')
						+ (o_arr_oValue[6] - '0') * 3;
			    if(sentinel != null)
			    	throw new InvalidValueBarCodeException(messages[0]);
				break;
			// A seventh character that is not a digit has no weighting rule and is rejected.
			default:
			    throw new InvalidValueBarCodeException(messages[0]);
		}


        // 58 is ':' in ASCII, one past '9', so 58 - (sum % 10) is the character for the check
        // digit. When the sum is a multiple of 10 this gives ':', which the next line changes to
        // '0'.
        o_arr_oValue[7] = (char)(58 - (oddsum + evensum) % 10);
        if (o_arr_oValue[7] == ':')
            o_arr_oValue[7] = '0';
    }
/**
	 * Get the width of the symbol
	 */
    @Override
    public float getSymbolWidth()
    {
        // 66 X-dimensions covers the 8-module lead-in, the 51 symbol modules and 7 more on the
        // right, where the trailing check digit text is drawn.
        return this.getXDimension() * 66.0f;
    }
}
