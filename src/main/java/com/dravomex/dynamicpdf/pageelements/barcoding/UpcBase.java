/*
 * Draws a five-digit or two-digit bar pattern into a PDF page as an inline image, and writes the
 * digits as Courier Bold text. Each draw method first resets the shared cursor _position to 0. It
 * then fills the shared BitSet _bits through the append helpers and the digit encoders, packs the
 * built bits for PageWriter, and resets the cursor again. A parity value taken from the data
 * decides which of two encodings each digit uses: a weighted check digit for five digits, and the
 * two-digit value modulo 4 for two. Vertical placement comes from getters that multiply fixed
 * fractions of a base unit of 12 × X-dimension. The mask builders read the same _bits and
 * _position.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

/**
 * Serves as the base class for the UpcCode classes.
 */
public abstract class UpcBase extends BarCode
{
    /**
     * Holds three exception messages filled by the static initializer. Index 0 is thrown by
     * encodeDigitD and encodeDigitE, index 1 by encodeDigitA, B and C, and index 2 by the length
     * check in drawBarImage.
     */
    private static final String[] RES_STRINGS;
    /**
     * Holds the module pattern being built, one bit per module: appendBars sets bits and the space
     * helpers clear them. The set is shared by every draw and is never cleared as a whole, so each
     * build must write every index it later packs.
     */
    private BitSet _bits = new BitSet(100);
    /**
     * Index of the next module to write, which is also the running module count. Both draw methods
     * set it to 0 before and after building, and the mask builders use it as their length.
     */
    private int _position = 0;
    
    // Decodes the exception messages used by this class.
    static
    {
        // Splits the encoded resource into segments, each preceded by a length character, except
        // the first, whose length is the fixed char '#'. Each segment goes through getChars and
        // then getString with key 102, and the results fill strings in order.
        String[] strings = new String[3];
        int index = 0;
        int length = "".length();
        int end = -1;
        char count = '#';
        while(end + count < length)
        {
            int start = end + 1;
            String decoded = getString(102, getChars("".substring(start, start + count)));
            int next = index + 1;
            strings[index] = decoded;
            // The character at end is the next segment's length, so the next segment starts one
            // past it.
            end = count + start;
            if(end >= length)
            {
                // Stops once the current segment reaches the end of the input, because no length
                // character follows it.
                break;
            }
            
            count = "".charAt(end);
            index = next;
        }
        
        RES_STRINGS = strings;
    }
    
    /**
     * Initializes a new instance of the UpcBase class.
     * @param text The text to encode as an bar code.
     * @param x The x-coordinate of the barcode.
     * @param y The y-coordinate of the barcode.
     */
    protected UpcBase(String text, float x, float y)
    {
        // Passes 72 and 1, the same values setScale(1) assigns to height and X-dimension.
        super(text, x, y, 72f, 1f);
    }

    /**
     * Initializes a new instance of the UpcBase class.
     * @param text The text to encode as an bar code.
     * @param x The x-coordinate of the barcode.
     * @param y The y-coordinate of the barcode.
     * @param xDimension The width of the narrow bar element in the barcode.
     */
    protected UpcBase(String text, float x, float y, float xDimension)
    {
        // Scales both values by xDimension, so xDimension 2 passes 144 and 2, matching
        // setScale(2).
        super(text, x, y, 72f * xDimension, 1f * xDimension);
    }

    /**
     * Computes the parity selector for the five-digit pattern: positions 1, 3 and 5 are weighted
     * by 3, positions 2 and 4 by 9, and the sum is taken modulo 10. Each character becomes a value
     * by subtracting 48, which maps '0'–'9' to 0–9. Example "12345": 3+18+9+36+15 = 81, which
     * gives 1. A non-digit gives an unrelated value, possibly negative because Java's % keeps the
     * sign; whichever branch drawBarImage then takes, the encoder rejects that character.
     */
    private int getCheckDigit(char[] data)
    {
        return (
            (((((3 * (data[0] - 48))
                + 0) 
                + (9 * (data[1] - 48))) 
                + (3 * (data[2] - 48))) 
                + (9 * (data[3] - 48))) 
                + (3 * (data[4] - 48))) 
                % 10;
    }
    
    // Decodes a string by XOR-ing each character with the key and a rotating mask.
    private static String getString(int ki, char[] a)
    {
        for(int i = 0, l = a.length; i < l; i++)
        {
            // The per-position key cycles through seven values by i % 7, and each character is
            // XORed with both this key and ki.
            int mod = i % 7;
            int k = 0;
            switch(mod)
            {
                case 0:
                    k = 220;
                    break;
                
                case 1:
                
                    k = 238;
                    break;
                
                case 2:
                
                    k = 92;
                    break;
                
                case 3:
                
                    k = 251;
                    break;
                
                case 4:
                
                    k = 76;
                    break;
                
                case 5:
                
                    k = 163;
                    break;
                
                default:
                
                    k = 25;
                    break;
                
            }
            
            // Overwrites the array in place, so the caller's array ends up holding the decoded
            // characters.
            a[i] = (char)(ki ^ a[i] ^ k);
        }
        
        // Interned, so equal decoded messages share one instance.
        return new String(a).intern();
    }
    
    private static char[] getChars(String s)
    {
        // toCharArray returns a fresh array, so the in-place XOR in getString never touches the
        // source string.
        char[] a = s.toCharArray();
        if(a.length < 2)
        {
            // Only a one-character segment gets this extra XOR with 25; longer segments pass
            // through unchanged.
            a[0] = (char)(a[0] ^ 25);
        }
        
        return a;
    }
    
    // Returns the exception unchanged so that it can be rethrown.
    private static InvalidValueBarCodeException unwrapException(InvalidValueBarCodeException e)
    {
        // Each encoder's catch block routes its exception through here and rethrows it, so callers
        // see the same exception the default branch created.
        return e;
    }
    
    /**
     * Appends seven modules for one digit as a bar run, a space run, a bar run and a space run,
     * with lengths totalling 7; for example '0' gives 3+2+1+1. The patterns match encodeDigitD
     * digit for digit, and encodeDigitC writes the bitwise complement of each one. A character
     * outside '0'–'9' throws message 1 before anything is appended.
     */
    void encodeDigitA(char c)
    {
        try
        {
            switch(c)
            {
                case '0':
                
                    appendBars(3);
                    appendSpaces(2);
                    appendBars(1);
                    appendSpaces(1);
                
                    break;
                
                case '1':
                
                    appendBars(2);
                    appendSpaces(2);
                    appendBars(2);
                    appendSpaces(1);
                
                    break;
                
                case '2':
                
                    appendBars(2);
                    appendSpaces(1);
                    appendBars(2);
                    appendSpaces(2);
                
                    break;
                
                case '3':
                
                    appendBars(1);
                    appendSpaces(4);
                    appendBars(1);
                    appendSpaces(1);
                
                    break;
                
                case '4':
                
                    appendBars(1);
                    appendSpaces(1);
                    appendBars(3);
                    appendSpaces(2);
                
                    break;
                
                case '5':
                
                    appendBars(1);
                    appendSpaces(2);
                    appendBars(3);
                    appendSpaces(1);
                
                    break;
                
                case '6':
                
                    appendBars(1);
                    appendSpaces(1);
                    appendBars(1);
                    appendSpaces(4);
                
                    break;
                
                case '7':
                
                    appendBars(1);
                    appendSpaces(3);
                    appendBars(1);
                    appendSpaces(2);
                
                    break;
                
                case '8':
                
                    appendBars(1);
                    appendSpaces(2);
                    appendBars(1);
                    appendSpaces(3);
                
                    break;
                
                case '9':
                
                    appendBars(3);
                    appendSpaces(1);
                    appendBars(1);
                    appendSpaces(2);
                
                    break;
                
                default:
                
                    throw new InvalidValueBarCodeException(RES_STRINGS[1] );
                
            }
            
        }
        catch(InvalidValueBarCodeException e)
        {
            {
                throw unwrapException(e);
            }
        }
    }
    
    /**
     * Clears count bits starting at _position and advances the cursor. Clearing matters because
     * _bits is reused and may still hold set bits from an earlier draw. A count of 0 or less
     * appends nothing, and the method behaves the same as appendSpacesTail.
     */
    void appendSpaces(int count)
    {
        for (int i = 0; i < count; i++)
        {
            _bits.set(_position, false);
            _position++;
        }
    }
    
    /**
     * Builds and draws the 47-module pattern for exactly five digits. It starts with a 4-module
     * start sequence (space, bar, two spaces), followed by each digit's 7 modules with a 2-module
     * bar-and-space separator between digits: 4 + 5×7 + 4×2 = 47. The check digit picks which
     * digits use encodeDigitD and which use encodeDigitE.
     */
    void drawBarImage(PageWriter writer, char[] data, float x)
    {
        // The length is checked first so that the fixed reads of data[0] to data[4] and the fixed
        // 47-module image size below hold.
        if(data.length != 5)
        {
            throw new InvalidValueBarCodeException(RES_STRINGS[2] );
        }
        
        writer.setGraphicsMode();
        // Restarts the cursor so the pattern begins at bit 0, whatever a previous draw left
        // behind.
        _position = 0;
        FloatRef xpos = new FloatRef(x);
        float digitBaseline = getDigitBaseline();
        float barBottom = getBarBottom();
        appendSpacesTail(1);
        appendBars(1);
        appendSpacesTail(2);
        // Every branch uses encodeDigitE for exactly two digits and encodeDigitD for the other
        // three. Example "12345" has check value 1, giving E, D, E, D, D. Value 9, and any value
        // outside 0–8, falls to default: D, D, E, D, E.
        switch(getCheckDigit(data))
        {
            case 0:
            
                encodeDigitE(data[0]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitE(data[1]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitD(data[2]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitD(data[3]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitD(data[4]);
            
                break;
            
            case 1:
            
                encodeDigitE(data[0]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitD(data[1]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitE(data[2]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitD(data[3]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitD(data[4]);
            
                break;
            
            case 2:
            
                encodeDigitE(data[0]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitD(data[1]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitD(data[2]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitE(data[3]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitD(data[4]);
            
                break;
            
            case 3:
            
                encodeDigitE(data[0]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitD(data[1]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitD(data[2]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitD(data[3]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitE(data[4]);
            
                break;
            
            case 4:
            
                encodeDigitD(data[0]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitE(data[1]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitE(data[2]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitD(data[3]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitD(data[4]);
            
                break;
            
            case 5:
            
                encodeDigitD(data[0]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitD(data[1]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitE(data[2]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitE(data[3]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitD(data[4]);
            
                break;
            
            case 6:
            
                encodeDigitD(data[0]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitD(data[1]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitD(data[2]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitE(data[3]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitE(data[4]);
            
                break;
            
            case 7:
            
                encodeDigitD(data[0]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitE(data[1]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitD(data[2]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitE(data[3]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitD(data[4]);
            
                break;
            
            case 8:
            
                encodeDigitD(data[0]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitE(data[1]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitD(data[2]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitD(data[3]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitE(data[4]);
            
                break;
            
            default:
            
                encodeDigitD(data[0]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitD(data[1]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitE(data[2]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitD(data[3]);
                appendBars(1);
                appendSpacesTail(1);
                encodeDigitE(data[4]);
            
                break;
            
        }
        
        // Packs exactly 47 modules. This count must match the pattern built above, or stale bits
        // from _bits would be drawn or built modules dropped.
        byte[] imageData = BarCode.packBits(_bits, 47, 47, 1);
        // With X-dimension 1, height 72 and y 0, the digit baseline is 8.64 and the bar bottom is
        // 54.72. The image is therefore placed at 63.36 with height 54.72 and width 47.
        float imagePositionY = digitBaseline + getBarBottom();
        float imageWidth = 47 * getXDimension();
        float imageHeight = barBottom;
        writer.writeInlineImage(xpos.value, imagePositionY, imageWidth, imageHeight, 47, 1, imageData);
        // Resets the cursor after drawing, so a later mask builder sees _position 0 until the next
        // build.
        _position = 0;
    }
    
    /**
     * Sets count bits starting at _position and advances the cursor; a count of 0 or less appends
     * nothing.
     */
    void appendBars(int count)
    {
        for (int i = 0; i < count; i++)
        {
            _bits.set(_position, true);
            _position++;
        }
    }
    
    /**
     * Writes data[0] to data[4] as text starting at x on the text baseline, in Courier Bold sized
     * 12 × X-dimension. It does no length check of its own.
     */
    void drawDigitText(PageWriter writer, char[] data, float x)
    {
        writer.setTextMode();
        writer.setFont(Font.getCourierBold(), getFontSize());
        writer.write_Tm(x, getTextBaseline());
        writer.write_Tj_(data, 0, 5, false);
    }
    
    /**
     * Uses the same run layout as encodeDigitA with a different set of runs; for example '0' gives
     * 1+1+2+3. These patterns match encodeDigitE digit for digit. Non-digits are rejected with
     * message 1.
     */
    void encodeDigitB(char c)
    {
        try
        {
            switch(c)
            {
                case '0':
                
                    appendBars(1);
                    appendSpaces(1);
                    appendBars(2);
                    appendSpaces(3);
                
                    break;
                
                case '1':
                
                    appendBars(1);
                    appendSpaces(2);
                    appendBars(2);
                    appendSpaces(2);
                
                    break;
                
                case '2':
                
                    appendBars(2);
                    appendSpaces(2);
                    appendBars(1);
                    appendSpaces(2);
                
                    break;
                
                case '3':
                
                    appendBars(1);
                    appendSpaces(1);
                    appendBars(4);
                    appendSpaces(1);
                
                    break;
                
                case '4':
                
                    appendBars(2);
                    appendSpaces(3);
                    appendBars(1);
                    appendSpaces(1);
                
                    break;
                
                case '5':
                
                    appendBars(1);
                    appendSpaces(3);
                    appendBars(2);
                    appendSpaces(1);
                
                    break;
                
                case '6':
                
                    appendBars(4);
                    appendSpaces(1);
                    appendBars(1);
                    appendSpaces(1);
                
                    break;
                
                case '7':
                
                    appendBars(2);
                    appendSpaces(1);
                    appendBars(3);
                    appendSpaces(1);
                
                    break;
                
                case '8':
                
                    appendBars(3);
                    appendSpaces(1);
                    appendBars(2);
                    appendSpaces(1);
                
                    break;
                
                case '9':
                
                    appendBars(2);
                    appendSpaces(1);
                    appendBars(1);
                    appendSpaces(3);
                
                    break;
                
                default:
                
                    throw new InvalidValueBarCodeException(RES_STRINGS[1] );
                
            }
            
        }
        catch(InvalidValueBarCodeException e)
        {
            {
                throw unwrapException(e);
            }
        }
    }
    
    /**
     * Starts each digit with a space run instead of a bar run, producing the bitwise complement of
     * encodeDigitA's pattern for the same digit: '0' here is 0001101, against 1110010 from
     * encodeDigitA. Non-digits are rejected with message 1.
     */
    void encodeDigitC(char c)
    {
        try
        {
            switch(c)
            {
                case '0':
                
                    appendSpaces(3);
                    appendBars(2);
                    appendSpaces(1);
                    appendBars(1);
                
                    break;
                
                case '1':
                
                    appendSpaces(2);
                    appendBars(2);
                    appendSpaces(2);
                    appendBars(1);
                
                    break;
                
                case '2':
                
                    appendSpaces(2);
                    appendBars(1);
                    appendSpaces(2);
                    appendBars(2);
                
                    break;
                
                case '3':
                
                    appendSpaces(1);
                    appendBars(4);
                    appendSpaces(1);
                    appendBars(1);
                
                    break;
                
                case '4':
                
                    appendSpaces(1);
                    appendBars(1);
                    appendSpaces(3);
                    appendBars(2);
                
                    break;
                
                case '5':
                
                    appendSpaces(1);
                    appendBars(2);
                    appendSpaces(3);
                    appendBars(1);
                
                    break;
                
                case '6':
                
                    appendSpaces(1);
                    appendBars(1);
                    appendSpaces(1);
                    appendBars(4);
                
                    break;
                
                case '7':
                
                    appendSpaces(1);
                    appendBars(3);
                    appendSpaces(1);
                    appendBars(2);
                
                    break;
                
                case '8':
                
                    appendSpaces(1);
                    appendBars(2);
                    appendSpaces(1);
                    appendBars(3);
                
                    break;
                
                case '9':
                
                    appendSpaces(3);
                    appendBars(1);
                    appendSpaces(1);
                    appendBars(2);
                
                    break;
                
                default:
                
                    throw new InvalidValueBarCodeException(RES_STRINGS[1] );
                
            }
            
        }
        catch(InvalidValueBarCodeException e)
        {
            {
                throw unwrapException(e);
            }
        }
    }
    
    /**
     * Behaves the same as appendSpaces; the draw methods and encodeDigitD and encodeDigitE use
     * this one for every space run.
     */
    void appendSpacesTail(int count)
    {
        for (int i = 0; i < count; i++)
        {
            _bits.set(_position, false);
            _position++;
        }
    }
    
    /**
     * Builds and draws the two-digit pattern: the same 4-module start sequence, two 7-module
     * digits and one 2-module separator, 20 modules in all. Unlike drawBarImage, it does not check
     * the length of data, and it sizes the image from _position rather than from a constant.
     */
    void drawSupplementImage(PageWriter writer, char[] data, float x)
    {
        writer.setGraphicsMode();
        _position = 0;
        FloatRef xpos = new FloatRef(x);
        float digitBaseline = getDigitBaseline();
        float barBottom = getBarBottom();
        try
        {
            appendSpacesTail(1);
            appendBars(1);
            appendSpacesTail(2);
            // Takes the parity from the two-digit value modulo 4. "37" gives 37 % 4 = 1, so D then
            // E; 0 gives D D, 2 gives E D, and 3 gives E E. Whatever branch a non-digit reaches,
            // its encoder throws.
            switch((10 * (data[0] - 48) + (data[1] - 48)) % 4)
            {
                case 0:
                
                    encodeDigitD(data[0]);
                    appendBars(1);
                    appendSpacesTail(1);
                    encodeDigitD(data[1]);
                
                    break;
                
                case 1:
                
                    encodeDigitD(data[0]);
                    appendBars(1);
                    appendSpacesTail(1);
                    encodeDigitE(data[1]);
                
                    break;
                
                case 2:
                
                    encodeDigitE(data[0]);
                    appendBars(1);
                    appendSpacesTail(1);
                    encodeDigitD(data[1]);
                
                    break;
                
                default:
                
                    encodeDigitE(data[0]);
                    appendBars(1);
                    appendSpacesTail(1);
                    encodeDigitE(data[1]);
                
                    break;
                
            }
            
        }
        catch(InvalidValueBarCodeException e)
        {
            {
                throw unwrapException(e);
            }
        }
        
        // Packs exactly _position bits, which is 20 after a successful build, so the width is 20 ×
        // X-dimension.
        byte[] imageData = BarCode.packBits(_bits, _position, _position, 1);
        // Uses the local barBottom, which has the same value drawBarImage gets from its second
        // getBarBottom call.
        float imagePositionY = digitBaseline + barBottom;
        float imageWidth = _position * getXDimension();
        float imageHeight = barBottom;
        writer.writeInlineImage(xpos.value, imagePositionY, imageWidth, imageHeight, _position, 1, imageData);
        _position = 0;
    }
    
    /**
     * Uses the same patterns as encodeDigitA, but writes spaces through appendSpacesTail and
     * rejects non-digits with message 0. Both draw methods in this class call only encodeDigitD
     * and encodeDigitE.
     */
    void encodeDigitD(char c)
    {
        try
        {
            switch(c)
            {
                case '0':
                
                    appendBars(3);
                    appendSpacesTail(2);
                    appendBars(1);
                    appendSpacesTail(1);
                
                    break;
                
                case '1':
                
                    appendBars(2);
                    appendSpacesTail(2);
                    appendBars(2);
                    appendSpacesTail(1);
                
                    break;
                
                case '2':
                
                    appendBars(2);
                    appendSpacesTail(1);
                    appendBars(2);
                    appendSpacesTail(2);
                
                    break;
                
                case '3':
                
                    appendBars(1);
                    appendSpacesTail(4);
                    appendBars(1);
                    appendSpacesTail(1);
                
                    break;
                
                case '4':
                
                    appendBars(1);
                    appendSpacesTail(1);
                    appendBars(3);
                    appendSpacesTail(2);
                
                    break;
                
                case '5':
                
                    appendBars(1);
                    appendSpacesTail(2);
                    appendBars(3);
                    appendSpacesTail(1);
                
                    break;
                
                case '6':
                
                    appendBars(1);
                    appendSpacesTail(1);
                    appendBars(1);
                    appendSpacesTail(4);
                
                    break;
                
                case '7':
                
                    appendBars(1);
                    appendSpacesTail(3);
                    appendBars(1);
                    appendSpacesTail(2);
                
                    break;
                
                case '8':
                
                    appendBars(1);
                    appendSpacesTail(2);
                    appendBars(1);
                    appendSpacesTail(3);
                
                    break;
                
                case '9':
                
                    appendBars(3);
                    appendSpacesTail(1);
                    appendBars(1);
                    appendSpacesTail(2);
                
                    break;
                
                default:
                
                    throw new InvalidValueBarCodeException(RES_STRINGS[0] );
                
            }
            
        }
        catch(InvalidValueBarCodeException e)
        {
            {
                throw unwrapException(e);
            }
        }
    }
    
    /**
     * Two-character version of drawDigitText, with the same font, size and baseline; it reads
     * data[0] and data[1].
     */
    void drawSupplementText(PageWriter writer, char[] data, float x)
    {
        writer.setTextMode();
        writer.setFont(Font.getCourierBold(), getFontSize());
        writer.write_Tm(x, getTextBaseline());
        writer.write_Tj_(data, 0, 2, false);
    }
    
    /**
     * Uses the same patterns as encodeDigitB; for example '6' gives 4+1+1+1 modules. Non-digits
     * are rejected with message 0.
     */
    void encodeDigitE(char c)
    {
        try
        {
            switch(c)
            {
                case '0':
                
                    appendBars(1);
                    appendSpacesTail(1);
                    appendBars(2);
                    appendSpacesTail(3);
                
                    break;
                
                case '1':
                
                    appendBars(1);
                    appendSpacesTail(2);
                    appendBars(2);
                    appendSpacesTail(2);
                
                    break;
                
                case '2':
                
                    appendBars(2);
                    appendSpacesTail(2);
                    appendBars(1);
                    appendSpacesTail(2);
                
                    break;
                
                case '3':
                
                    appendBars(1);
                    appendSpacesTail(1);
                    appendBars(4);
                    appendSpacesTail(1);
                
                    break;
                
                case '4':
                
                    appendBars(2);
                    appendSpacesTail(3);
                    appendBars(1);
                    appendSpacesTail(1);
                
                    break;
                
                case '5':
                
                    appendBars(1);
                    appendSpacesTail(3);
                    appendBars(2);
                    appendSpacesTail(1);
                
                    break;
                
                case '6':
                
                    appendBars(4);
                    appendSpacesTail(1);
                    appendBars(1);
                    appendSpacesTail(1);
                
                    break;
                
                case '7':
                
                    appendBars(2);
                    appendSpacesTail(1);
                    appendBars(3);
                    appendSpacesTail(1);
                
                    break;
                
                case '8':
                
                    appendBars(3);
                    appendSpacesTail(1);
                    appendBars(2);
                    appendSpacesTail(1);
                
                    break;
                
                case '9':
                
                    appendBars(2);
                    appendSpacesTail(1);
                    appendBars(1);
                    appendSpacesTail(3);
                
                    break;
                
                default:
                
                    throw new InvalidValueBarCodeException(RES_STRINGS[0] );
                
            }
            
        }
        catch(InvalidValueBarCodeException e)
        {
            {
                throw unwrapException(e);
            }
        }
    }
    
    float getFontSize()
    {
        // The base unit is 12 × X-dimension: size 12 at scale 1 and 24 at scale 2.
        return 12f * getXDimension();
    }
    
    float getTopEdge()
    {
        // Gives y plus height, for example 100 + 72 = 172 at scale 1.
        return getY() + getHeight();
    }
    
    float getTextBaseline()
    {
        // Places the text 0.64 base units above y, which is 7.68 at scale 1.
        return getY() + (getXDimension() * 12f) * 0.64f;
    }
    
    float getGuardHeight()
    {
        // Returns 0.75 base units, 9 at scale 1; it is a length, not offset by y or by height.
        return getXDimension() * 12f * 0.75f;
    }
    
    float getBarTop()
    {
        // Measured down from the height rather than from y: at scale 1 it is 72 − 8.64 = 63.36.
        return getHeight() - (getXDimension() * 12f) * 0.72f;
    }
    
    float getGuardTop()
    {
        // Drops only half as far as getBarTop: 72 − 4.32 = 67.68 at scale 1, which is 4.32 above
        // the bar top.
        return getHeight() - (getXDimension() * 12f) * 0.36f;
    }
    
    float getBarBottom()
    {
        // Sits another 0.72 base units below getBarTop: 63.36 − 8.64 = 54.72 at scale 1.
        // drawBarImage uses this value as the image height and also adds it to the digit baseline.
        return getBarTop() - (getXDimension() * 12f) * 0.72f;
    }
    
    float getDigitBaseline()
    {
        // Places the digits at y + 0.72 base units, 8.64 at scale 1, which is 0.96 above
        // getTextBaseline.
        return getY() + (getXDimension() * 12f) * 0.72f;
    }
    
    BitSet buildMaskA()
    {
        // The BitSet constructor argument is only an initial size; the loop decides the contents.
        // Indices at or past _position are never written, and with _position 0 the result is
        // empty.
        BitSet maskBits = new BitSet(_position);
        for(int i = 0; i < _position; i++)
        {
            // Only these six modules copy _bits; every other module below _position is forced set.
            if(i == 0 || i == 2 || i == 46 || i == 48 || i == 92 || i == 94)
            {
                maskBits.set(i, _bits.get(i));
            }
            else
            {
                maskBits.set(i, true);
            }
            
        }
        
        return maskBits;
    }
    
    BitSet buildMaskB()
    {
        BitSet maskBits = new BitSet(_position);
        for(int i = 0; i < _position; i++)
        {
            // Reverses buildMaskA's selection: the six listed modules are forced set and all
            // others copy _bits.
            if(i == 0 || i == 2 || i == 46 || i == 48 || i == 92 || i == 94)
            {
                maskBits.set(i, true);
            }
            else
            {
                maskBits.set(i, _bits.get(i));
            }
            
        }
        
        return maskBits;
    }
    
    BitSet buildMaskC()
    {
        BitSet maskBits = new BitSet(_position);
        for(int i = 0; i < _position; i++)
        {
            // Uses the same scheme as buildMaskA with indices 0, 2, 32, 34, 64 and 66: those copy
            // _bits and the rest are forced set.
            if(i == 0 || i == 2 || i == 32 || i == 34 || i == 64 || 
                i == 66)
            {
                maskBits.set(i, _bits.get(i));
            }
            else
            {
                maskBits.set(i, true);
            }
            
        }
        
        return maskBits;
    }
    
    /**
     * Defines the scale (height and X-dimension) of the barcode.
     * @param scale The scale multiplier.
     */
    public void setScale(float scale)
    {
        // Height and X-dimension change together, so scale 1.5 gives height 108 and X-dimension
        // 1.5. Every getter offset from y then scales by the same factor.
        setHeight(72f * scale);
        setXDimension(scale);
    }
    
    BitSet buildMaskD()
    {
        BitSet maskBits = new BitSet(_position);
        for(int i = 0; i < _position; i++)
        {
            // Reverses buildMaskC's selection: the six listed modules are forced set and the rest
            // copy _bits.
            if(i == 0 || i == 2 || i == 32 || i == 34 || i == 64 || 
                i == 66)
            {
                maskBits.set(i, true);
            }
            else
            {
                maskBits.set(i, _bits.get(i));
            }
            
        }
        
        return maskBits;
    }
    
    BitSet buildMaskE()
    {
        // Copies modules 0–9, 45–49 and 85 up to _position from _bits, and forces 10–44 and 50–84
        // set. The first four ranges ignore _position, so they are written even when _position is
        // smaller, including 0.
        BitSet maskBits = new BitSet(_position * 47);
        for(int i = 0; i < 10; i++)
        {
            maskBits.set(i, _bits.get(i));
        }
        
        for(int i = 10; i < 45; i++)
        {
            maskBits.set(i, true);
        }
        
        for(int i = 45; i < 50; i++)
        {
            maskBits.set(i, _bits.get(i));
        }
        
        for(int i = 50; i < 85; i++)
        {
            maskBits.set(i, true);
        }
        
        for(int i = 85; i < _position; i++)
        {
            maskBits.set(i, _bits.get(i));
        }
        
        return maskBits;
    }
    
    BitSet buildMaskF()
    {
        // Reverses buildMaskE's selection: forces 0–9, 45–49 and 85 up to _position set, and
        // copies 10–44 and 50–84, again regardless of _position for the fixed ranges.
        BitSet maskBits = new BitSet(_position * 47);
        for(int i = 0; i < 10; i++)
        {
            maskBits.set(i, true);
        }
        
        for(int i = 10; i < 45; i++)
        {
            maskBits.set(i, _bits.get(i));
        }
        
        for(int i = 45; i < 50; i++)
        {
            maskBits.set(i, true);
        }
        
        for(int i = 50; i < 85; i++)
        {
            maskBits.set(i, _bits.get(i));
        }
        
        for(int i = 85; i < _position; i++)
        {
            maskBits.set(i, true);
        }
        
        return maskBits;
    }
    
    BitSet buildMaskG()
    {
        // Copies _bits at indices 0, 2, 46, 48 and 50 and forces every other module below
        // _position set; the constructor argument is only a size hint.
        BitSet maskBits = new BitSet(_position * 47);
        for(int i = 0; i < _position; i++)
        {
            if(i == 0 || i == 2 || i == 46 || i == 48 || i == 50)
            {
                maskBits.set(i, _bits.get(i));
            }
            else
            {
                maskBits.set(i, true);
            }
            
        }
        
        return maskBits;
    }
    
    BitSet buildMaskH()
    {
        BitSet maskBits = new BitSet(_position * 47);
        for(int i = 0; i < _position; i++)
        {
            // Reverses buildMaskG's selection: the five listed modules are forced set and all
            // others copy _bits.
            if(i == 0 || i == 2 || i == 46 || i == 48 || i == 50)
            {
                maskBits.set(i, true);
            }
            else
            {
                maskBits.set(i, _bits.get(i));
            }
            
        }
        
        return maskBits;
    }
}
