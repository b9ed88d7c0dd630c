/*
 * Draws a POSTNET bar code as a one-bit inline image. drawBarCode strips spaces from the value,
 * can append a mod-10 check digit, and then builds the shared bit set. A frame of three cleared
 * bits goes at each end, with 15 bits for each digit in between. writeBarImage then puts a column
 * of set bits between elements and transposes the result into a three-row image whose drawn width
 * comes from getSymbolWidth. The fields bits, bitIndex and charCount carry state from one step to
 * the next, so bitIndex must be reset and charCount set before encoding and writing.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

/**
 * The Postnet class creates a POSTNET bar code in a document. 
 * A check digit can be appended to the encoded digits.
 * 
 */
public class Postnet extends BarCode
{
    /**
     * Holds the exception messages used below: index 0 prefixes the text of an encoding failure
     * and index 1 is the message for an invalid character.
     */
    private static final String[] strings=new String[3];

    static
    {
        int index=0;
        int length="".length();
        char ch='\u0014';
        for(int z=-1;z+ch<length;)
        {
            strings[index++]=decodeString(132,decodeChars("".substring(++z,z+ch)));
            z=z+ch;
            if(z>=length)
                break;
            ch="".charAt(z);
        }
    }

    /**
     * Each char is XORed with the key argument and with a constant chosen by the char's position
     * modulo 7, and the resulting string is interned.
     */
    private static String decodeString(int keys, char[] encStr){
        int lenEnc = encStr.length;
        for(int x = 0; x < lenEnc; x++ ){
            int k, j;
            k = encStr[x];
            switch(x%7){
                case 0:
                    j=207; break;
                case 1:
                    j=93; break;
                case 2:
                    j=70; break;
                case 3:
                    j=173; break;
                case 4:
                    j=208; break;
                case 5:
                    j=40; break;
                default:
                    j=5;
            }
            encStr[x] = (char)(k ^ keys ^ j);
        }
        return new String(encStr).intern();
    }

    private static char[] decodeChars(String encString){
        char[] decrypted = encString.toCharArray();
        if(decrypted.length < 2)
            decrypted[0] ^= 5;
        return decrypted;
    }
    /**
     * Holds three bits per bar element or gap, written in order from index 0; the size given is
     * only the initial capacity, because BitSet grows as bits are set.
     */
    private BitSet bits = new BitSet(9*4*31);
    /**
     * Next free position in bits; writeBarImage also advances it while it adds separator columns.
     */
    private int bitIndex = 0;

    /**
     * Number of characters encoded, including any appended check digit; writeBarImage uses it to
     * size image rows.
     */
    private int charCount = 0;

    /**
     * Defaults to AUTO, which getSymbolWidth treats as appending a digit only for values of 5, 9
     * or 11 characters.
     */
    private Calculate appendCheckDigit = Calculate.AUTO;

    /**
     * Initializes a new instance of the Postnet class.
     */
    public Postnet(String value, float x, float y)
    {
        super(value, x, y, 9.0f, 3.2727273f);
    }

    protected void drawBarCode(PageWriter writer)
    {
        String sentinel = BarCode.getSentinel();
        writer.setGraphicsMode();
        // Structure is opened here and closed after the image is written, so this check and the
        // final one must stay paired.
        if (writer.getDocument().getTag() != null)
            super.drawTagged(writer);
        writer.setFillColor(getColor());
        // Encode the bar code
        byte[] ch;
        // Spaces are removed here, but other characters are not checked until encodeChar throws on
        // any non-digit.
        String tempStr = getValue().replaceAll(" ", "").replaceAll("", "");
        switch (getAppendCheckDigit().getValue())
        {
            // Value 0 always appends a check digit, whatever the length.
            case 0:
                // The array is one byte longer than the digits, and computeCheckDigit fills that
                // last slot.
                byte[] bytes = new byte[tempStr.length() +1];
                try
                {

                    byte[] tempBytes = tempStr.getBytes("US-ASCII");
                    System.arraycopy(tempBytes, 0, bytes, 0, tempBytes.length);
                }
                catch (java.io.UnsupportedEncodingException uee)
                {
                    throw new GeneratorException(strings[0] + uee);
                }
                computeCheckDigit(bytes);
                ch = bytes;
                break;
            case 2:
                // The check digit is only added to values of 5, 9 or 11 characters.
                if (tempStr.length() == 5 || tempStr.length() == 9 || tempStr.length() == 11)
                {
                    byte[] bytes1 = new byte[tempStr.length() + 1];
                    try
                    {
                        byte[] tempBytes = tempStr.getBytes("US-ASCII");
                        System.arraycopy(tempBytes, 0, bytes1, 0, tempBytes.length);
                    }
                    catch (java.io.UnsupportedEncodingException uee)
                    {
                        throw new GeneratorException(strings[0] + uee);
                    }
                    computeCheckDigit(bytes1);
                    ch = bytes1;
                }
                else
                {
                    // For other lengths the digits are encoded unchanged, with no check digit.
                    try
                    {
                        ch = tempStr.getBytes("US-ASCII");
                    }
                    catch (java.io.UnsupportedEncodingException uee)
                    {
                        throw new GeneratorException(strings[0] + uee);
                    }
                }
                break;
            // Any other setting encodes the digits exactly as given.
            default:
                try
                {
                    ch = tempStr.getBytes("US-ASCII");
                }
                catch (java.io.UnsupportedEncodingException uee)
                {
                    throw new GeneratorException(strings[0] + uee);
                }
        }
        FloatRef startPos = new FloatRef(getX());
        // Reset is required because a previous draw left bitIndex advanced; every position from 0
        // is rewritten, so old bits past the new end are never read.
        bitIndex = 0;
        // charCount must equal the number of bytes encoded, because writeBarImage derives the row
        // width from it rather than from bitIndex.
        charCount = ch.length;
        // The leading and trailing three-bit spaces frame the digits, giving 3 + 15n + 3 bits for
        // n characters.
        appendSpace();

        for (int i = 0; i < ch.length; i++)
        {
            encodeChar(ch[i]);
            if (sentinel != null)
                break;
        }

        appendSpace();
        writeBarImage(bits, writer);
        if (writer.getDocument().getTag() != null)
            Tag.endStructure(writer);
    }

    public Calculate getAppendCheckDigit()
    {
        return appendCheckDigit;
    }

    /**
     * Computes len*5+2 elements times the X dimension, minus a fraction of it; for example, a
     * 5-digit value under AUTO gives len 6 and (6*5+2)*X - 0.56X = 31.44X.
     */
    public float getSymbolWidth()
    {
        // Length of bar code in characters.
        int len = getValue().length();
        if (getAppendCheckDigit().getValue() == Calculate.VAR_YES)
            len++;
        if (getAppendCheckDigit().getValue() == Calculate.VAR_AUTO)
        {
            if (getValue().length() == 5 || getValue().length() == 9 || getValue().length() == 11)
                len++;
        }
        return (len * 5 + 2) * getXDimension() - getXDimension() * 0.56f; // 0.56 = 7 / 12.5
    }

    public void setAppendCheckDigit(Calculate value)
    {
        appendCheckDigit = value;
    }

    // Appends three cleared bits.
    private void appendSpace()
    {
        String sentinel = BarCode.getSentinel();
        for (int i = 0; i < 3; i++)
        {
            bits.set(bitIndex, false);
            bitIndex++;
            if (sentinel != null)
                break;
        }
    }
    // Appends two set bits followed by one cleared bit.
    private void appendBar()
    {
        String sentinel = BarCode.getSentinel();
        for (int i = 0; i < 2; i++)
        {
            bits.set(bitIndex, true);
            bitIndex++;
            if (sentinel != null)
                break;
        }
        for (int i = 0; i < 1; i++)
        {
            bits.set(bitIndex, false);
            bitIndex++;
            if (sentinel != null)
                break;
        }

    }
    /**
     * Each three-bit group in bits is one element, and this method turns each group into a
     * vertical column. It first copies the groups with an all-set group between each pair, then
     * transposes the groups into three rows. A space column ends up cleared in all rows, a bar
     * column is set in the first two rows and cleared in the last, and separator columns are fully
     * set.
     */
    private void writeBarImage(BitSet bits, PageWriter writer)
    {
        int width = 3;
        float imgWidth = getSymbolWidth();
        // For six characters, (6*5+2)*2-1 = 63 columns: 32 element columns and 31 separators.
        int bitRowWidth = (charCount * 5 + 2) * 2 - 1;
        String sentinel = BarCode.getSentinel();
        BitSet barImgBits = new BitSet(bitIndex * 2 - 3);
        BitSet barImgBitsTmp = new BitSet(bitIndex * 2 - 3);
        // Number of three-bit groups; for six characters, 96 bits / 3 = 32.
        int height = bitIndex / 3;
        int barImgHeight = height * 2 - 1;
        int barImgBitIdx = 0;
        int srcIdx = 0;
        // Even rows copy the next source group and odd rows insert a separator, so after the loop
        // bitIndex = 3 * bitRowWidth; for six characters, 96 + 93 = 189.
        for (int h = 0; h < barImgHeight; h++)
        {
            if (h % 2 == 0)
            {
                for (int i = 0; i < width; i++)
                {
                    barImgBitsTmp.set(barImgBitIdx, bits.get(srcIdx));
                    srcIdx++;
                    barImgBitIdx++;
                    if (sentinel != null)
                        break;
                }
            }
            // Odd rows are filled with set bits, each one also extending bitIndex.
            if (h % 2 != 0 || sentinel != null)
            {
                for (int i= 0; i < width; i++)
                {
                    barImgBitsTmp.set(barImgBitIdx, true);
                    barImgBitIdx++;
                    bitIndex++;
                    if (sentinel != null)
                        break;
                }
            }
            if (sentinel != null)
                break;
        }

        // bitIndex / bitRowWidth is 3 here, so row j collects bit j of every group (indexes j,
        // j+3, j+6, ...) to make a three-row image.
        barImgBitIdx = 0;
        for (int j = 0; j < bitIndex / bitRowWidth; j++)
        {
            for (int w = 0, bitsIdx = j; w < bitRowWidth; w++, bitsIdx += bitIndex/bitRowWidth)
            {
                barImgBits.set(barImgBitIdx, barImgBitsTmp.get(bitsIdx));
                barImgBitIdx++;
                if (sentinel != null)
                    break;
            }
            if (sentinel != null)
                break;
        }

        // Equals bitRowWidth, the number of columns in each image row; 63 in the six-character
        // example.
        int byteWidth = bitIndex / 3;
        int bpc = width;

        byte[] data = BarCode.packBits(barImgBits, bitIndex, byteWidth, bpc);

        float left = getX();
        float bottom = getY();
        float top = bottom + getHeight();

        writer.writeInlineImage(left, top, imgWidth, getHeight(), byteWidth, bpc, data);
    }
    /**
     * Sums the digit values of every byte except the last and stores (10 - sum mod 10) as an ASCII
     * digit in the last slot; for "12345", the sum 15 gives 10 - 5 = 5, so '5' is stored.
     */
    private void computeCheckDigit(byte []bytes)
    {
        int sum = 0;
        String sentinel = BarCode.getSentinel();
        int i = 0;
        while (i < bytes.length - 1)
        {
            sum += bytes[i] - 48;
            i++;
            if (sentinel != null)
                break;
        }
        // When the sum is a multiple of 10 the result is 10, which is the character ':' after '9',
        // so it is turned into '0'; for example, a sum of 20 gives '0'.
        bytes[i] = (byte) ((10 - (sum % 10)) + 48);
        if (bytes[i] == ':')
            bytes[i] = '0';
    }

    /**
     * Each digit writes five elements, exactly three bars and two spaces, so every digit adds 15
     * bits and the width math in writeBarImage holds.
     */
    private void encodeChar(byte ch)
    {
        // A set sentinel makes each case fall through to the next one.
        String sentinel = BarCode.getSentinel();
        switch (ch)
        {
            case '0':
                appendSpace();
                appendSpace();
                appendBar();
                appendBar();
                appendBar();
                if (sentinel == null)
                    return;
            case '1':
                appendBar();
                appendBar();
                appendBar();
                appendSpace();
                appendSpace();
                if (sentinel == null)
                    return;
            case '2':
                appendBar();
                appendBar();
                appendSpace();
                appendBar();
                appendSpace();
                if (sentinel == null)
                    return;
            case '3':
                appendBar();
                appendBar();
                appendSpace();
                appendSpace();
                appendBar();
                if (sentinel == null)
                    return;
            case '4':
                appendBar();
                appendSpace();
                appendBar();
                appendBar();
                appendSpace();
                if (sentinel == null)
                    return;
            case '5':
                appendBar();
                appendSpace();
                appendBar();
                appendSpace();
                appendBar();
                if (sentinel == null)
                    return;
            case '6':
                appendBar();
                appendSpace();
                appendSpace();
                appendBar();
                appendBar();
                if (sentinel == null)
                    return;
            case '7':
                appendSpace();
                appendBar();
                appendBar();
                appendBar();
                appendSpace();
                if (sentinel == null)
                    return;
            case '8':
                appendSpace();
                appendBar();
                appendBar();
                appendSpace();
                appendBar();
                if (sentinel == null)
                    return;
            case '9':
                appendSpace();
                appendBar();
                appendSpace();
                appendBar();
                appendBar();
                if (sentinel == null)
                    return;
            // Any byte that is not an ASCII digit, including one left over from a non-digit value,
            // stops the drawing with an exception.
            default:
                throw new InvalidValueBarCodeException(strings[1]);
        }
    }
}
