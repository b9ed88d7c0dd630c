package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

/**
 * The Code39 class represents a Code 3 of 9 bar code.
 */

public class Code39 extends TextBarCode
{

    private int bitIndex = 0;
    private boolean first = true;
    private float lastPosition = 0;
    private BitSet bars;
    private float elementWidth = 0;

    // Code 39 patterns of the characters 32 (space) to 90 ('Z'), 0 where none: nine elements, bar first, a 1 bit is wide
    private static int[] encodingTable = {
        0x0C4, 0x000, 0x000, 0x000, 0x0A8, 0x02A, 0x000, 0x000, 0x000, 0x000, 0x094, 0x08A,
        0x000, 0x085, 0x184, 0x0A2, 0x034, 0x121, 0x061, 0x160, 0x031, 0x130, 0x070, 0x025,
        0x124, 0x064, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x109, 0x049, 0x148,
        0x019, 0x118, 0x058, 0x00D, 0x10C, 0x04C, 0x01C, 0x103, 0x043, 0x142, 0x013, 0x112,
        0x052, 0x007, 0x106, 0x046, 0x016, 0x181, 0x0C1, 0x1C0, 0x091, 0x190, 0x0D0
    };

    private static final String invalidValueMessage = decipherString(0x14, toCharsForDecrypt(""));

    /**
     * Constructor to create new instance of <code>Code 3 of 9</code> bar code object.
     * @param value Represents a string used to generate bar code which is composed of characters in a range of 0 - 9, A - Z, a - z and special characters.
     * @param x Represents the distance between the left edge of the page element and left edge of the page.
     * @param y Represents the distance between the bottom edge of the page element and the bottom edge of the page.
     * @param height Represents the height of the stripes of the bar code font on the page.
     * @param width Represents the bar code density or, in other words, the bar code dimensions.
     * @param font Represents the text font used with the bar code.
     * @param fontSize Represents the size of text font used with the bar code.
     */

    public Code39(String value, float x, float y, float height, float width, Font font, float fontSize)
    {
        super(value, x, y, height, width, true, font, fontSize);
    }

    /**
     * Constructor to create new instance of <code>Code 3 of 9</code> bar code object.
     * @param value Represents a string used to generate bar code which is composed of characters in a range of 0 - 9, A - Z, a - z and special characters.
     * @param x Represents the distance between the left edge of the page element and left edge of the page.
     * @param y Represents the distance between the bottom edge of the page element and the bottom edge of the page.
     * @param height Represents the height of the stripes of the bar code font on the page.
     * @param width Represents bar code dimensions
     */

    public Code39(String value, float x, float y, float height, float width)
    {
        super(value, x, y, height, width);
    }

    /**
     * Constructor to create new instance of <code>Code 3 of 9</code> bar code object.
     * @param value Represents a string used to generate bar code which is composed of characters in a range of 0 - 9, A - Z, a - z and special characters.
     * @param x Represents the distance between the left edge of the page element and left edge of the page.
     * @param y Represents the distance between the bottom edge of the page element and the bottom edge of the page.
     * @param height Represents the height of the stripes of the bar code font on the page.
     * @param width Represents the bar code density or, in other words, the bar code dimensions.
     * @param showText Determines if the value of <b>Value</b> will show with the bar code.
     */

    public Code39(String value, float x, float y, float height, float width, boolean showText)
    {
        super(value, x, y, height, width, showText);
    }

    /**
     * Constructor to create new instance of <code>Code 3 of 9</code> bar code object with width set to default.
     * @param value Represents a string used to generate bar code which is composed of characters in a range of 0 - 9, A - Z, a - z and special characters.
     * @param x Represents the distance between the left edge of the page element and left edge of the page.
     * @param y Represents the distance between the bottom edge of the page element and the bottom edge of the page.
     * @param height Represents the height of the stripes of the bar code font on the page.
     * @param font Represents the text font used with the bar code.
     * @param fontSize Represents the size of text font used with the bar code.
     */

    public Code39(String value, float x, float y, float height, Font font, float fontSize)
    {
        super(value, x, y, height, 1, true, font, fontSize);
    }

    /**
     * Constructor to create new instance of <code>Code 3 of 9</code> bar code object with width set to default.
     * @param value Represents a string used to generate bar code which is composed of characters in a range of 0 - 9, A - Z, a - z and special characters.
     * @param x Represents the distance between the left edge of the page element and left edge of the page.
     * @param y Represents the distance between the bottom edge of the page element and the bottom edge of the page.
     * @param height Represents the height of the stripes of the bar code font on the page.
     */

    public Code39(String value, float x, float y, float height)
    {
        super(value, x, y, height, 1);
    }

    /**
     * Constructor to create new instance of <code>Code 3 of 9</code> bar code object with width set to default.
     * @param value Represents a string used to generate bar code which is composed of characters in a range of 0 - 9, A - Z, a - z and special characters.
     * @param x Represents the distance between the left edge of the page element and left edge of the page.
     * @param y Represents the distance between the bottom edge of the page element and the bottom edge of the page.
     * @param height Represents the height of the stripes of the bar code font on the page.
     * @param showText Determines if the value of <b>Value</b> will show with the bar code.
     */

    public Code39(String value, float x, float y, float height, boolean showText)
    {
        super(value, x, y, height, 1, showText);
    }

    private static String decipherString(int key, char[] target)
    {
        int byteKey;
        int targetLeftIndex = 0;
        int targetLength = target.length;
        while (targetLength > targetLeftIndex)
        {
            char targetByte = target[targetLeftIndex];
            if (targetLeftIndex % 7 == 0)
            {
                byteKey = 69;
            }
            else
            if (targetLeftIndex % 7 == 1)
            {
                byteKey = 208;
            }
            else
            if (targetLeftIndex % 7 == 2)
            {
                byteKey = 179;
            }
            else
            if (targetLeftIndex % 7 == 3)
            {
                byteKey = 208;
            }
            else
            if (targetLeftIndex % 7 == 4)
            {
                byteKey = 158;
            }
            else
            if (targetLeftIndex % 7 == 5)
            {
                byteKey = 218;
            }
            else
            {
                byteKey = 217;
            }
            targetByte ^= byteKey ^ key;
            target[targetLeftIndex] = targetByte;
            targetLeftIndex += 1;
        }
        return (new String(target)).intern();
    }

    // Encodes one character as alternating bar and space elements; the bits of the
    // table entry are read from 0x100 downwards, bars and spaces taking turns.
    private void encodeCharacter(byte character, FloatRef pos)
    {
        int j;
        String sentinel = BarCode.getSentinel();
        byte b = (97 <= character && character <= 122) ? (byte)(character - 32) : character;
        if (32 <= b && b <= 90)
        {
            int code = encodingTable[b - 32];
            if (code == 0)
            {
                throw wrapException(new InvalidValueBarCodeException(invalidValueMessage));
            }

            for (int n = 0x0100; ; )
            {
                int result = code & n;
                if (result == n)
                {
                    drawBarAndSpace(pos);
                    if (sentinel != null) {
                        addElement(pos);
                    }

                }
                else
                {
                    addElement(pos);
                }
                if (n == 1)
                {
                    break;
                }

                int num2 = n / 2;
                j = code & num2;
                if (j == num2)
                {
                    addWideSpace(pos);
                    if (sentinel != null) {
                        addNarrowSpace(pos);
                    }

                }
                else
                {
                    addNarrowSpace(pos);
                }
                n = num2 / 2;
                if (sentinel != null)
                {
                    break;
                }
            }
            addNarrowSpace(pos);
        }
        else
        {
            throw wrapException(new InvalidValueBarCodeException(invalidValueMessage));
        }
    }

    private void addWideSpace(FloatRef pos)
    {
        pos.value += 3 * getXDimension();
        elementWidth = 3;
    }

    private void drawText(PageWriter writer, char[] value, float barcodeWidth)
    {
        writer.setTextMode();
        writer.setTextDefaults();
        String sentinel = BarCode.getSentinel();
        writer.setFont(getFont(), getFontSize());
        writer.setFillColor(getTextColor());
        switch (getTextAlign().getValue())
        {
            case 1: // center
                writer.write_Tm(getX() + (barcodeWidth - getFont().getTextWidth(value, getFontSize())) / 2, getY() + getHeight());
                if (sentinel == null)
                {
                    break;
                }

            case 0: // left
                writer.write_Tm(getX(), getY() + getHeight());
                if (sentinel == null)
                {
                    break;
                }

            default: // right
                writer.write_Tm(getX() + barcodeWidth - getFont().getTextWidth(value, getFontSize()), getY() + getHeight());
                break;

        }
        writer.write_Tj_(value, false);
    }

    private static char[] toCharsForDecrypt(String source)
    {
        char[] target = source.toCharArray();
        if (target.length == 1)
        {
            target[0] ^= 0xD9;
        }
        return target;
    }

    private static InvalidValueBarCodeException wrapException(InvalidValueBarCodeException ex)
    {
        return ex;
    }

    private void drawBarAndSpace(FloatRef pos)
    {
        String sentinel = BarCode.getSentinel();
        if (first)
        {
            for (int i = 0; i < 3; i++)
            {
                bars.set(bitIndex, false);
                bitIndex += 1;
                if (sentinel != null)
                {
                    break;
                }

            }
            pos.value += 3 * getXDimension();
            lastPosition = pos.value;
            first = false;
            if (sentinel == null)
            {
                return;
            }

        }
        if (pos.value == lastPosition)
        {
            return;
        }

        for (int i = 0; i < elementWidth; i++)
        {
            bars.set(bitIndex, true);
            bitIndex += 1;
            if (sentinel != null)
            {
                break;
            }

        }
        for (int i = 0; i < 3; i++)
        {
            bars.set(bitIndex, false);
            bitIndex += 1;
            if (sentinel != null)
            {
                break;
            }

        }
        pos.value += 3 * getXDimension();
        lastPosition = pos.value;
    }

    private void addNarrowSpace(FloatRef pos)
    {
        pos.value += getXDimension();
        elementWidth = 1;
    }

    private void addElement(FloatRef pos)
    {
        int i;
        String sentinel = BarCode.getSentinel();
        if (first)
        {
            bars.set(bitIndex, false);
            bitIndex += 1;
            pos.value += getXDimension();
            lastPosition = pos.value;
            first = false;
            if (sentinel == null)
            {
                return;
            }

        }
        if (pos.value == lastPosition)
        {
            return;
        }

        for (i = 0; i < elementWidth; i++)
        {
            bars.set(bitIndex, true);
            bitIndex += 1;
            if (sentinel != null)
            {
                break;
            }

        }
        bars.set(bitIndex, false);
        bitIndex += 1;
        pos.value += getXDimension();
        lastPosition = pos.value;
    }

    @Override
    protected void drawBarCode(PageWriter writer)
    {
        String sentinel = BarCode.getSentinel();
        writer.setGraphicsMode();
        if (writer.getDocument().getTag() != null)
        {
            super.drawTagged(writer);
        }

        writer.setFillColor(getColor());
        char[] data = super.getValue().toCharArray();
        float barcodeHeight = getHeight();
        FloatRef pos = (new FloatRef(getX()));
        if (getShowText())
        {
            barcodeHeight -= getFontSize();
        }
        bars = (new BitSet(((int)getSymbolWidth()) * (int)barcodeHeight));
        first = true;
        bitIndex = 0;
        getSymbolWidth();
        if (data[0] != '*')
        {
            encodeCharacter((byte)'*', pos);
        }
        for (int i = 0; i < data.length; i++)
        {
            encodeCharacter((byte)data[i], pos);
            if (sentinel != null)
            {
                break;
            }

        }
        if (data[data.length - 1] != '*')
        {
            encodeCharacter((byte)'*', pos);
        }
        byte[] imageData = BarCode.packBits(bars, bitIndex, bitIndex, 1);
        writer.writeInlineImage(getX(), getY() + barcodeHeight, getSymbolWidth(), barcodeHeight, bitIndex, 1, imageData);
        if (getShowText())
        {
            drawText(writer, data, (pos.value - getXDimension()) - getX());
        }

        if (writer.getDocument().getTag() != null)
        {
            writer.setGraphicsMode();
            Tag.endStructure(writer);
        }

    }

    /**
     * Gets the width of the bar code symbol. (Overrides <code>TextBarCode.getSymbolWidth()</code>)
     * @return Width of the bar code symbol.
     */

    @Override
    public float getSymbolWidth()
    {
        int length = getValue().length();
        if (getValue().charAt(0) != '*') {
            length++;
        }

        if (getValue().charAt(getValue().length() - 1) != '*') {
            length++;
        }

        length = length * 16;
        return (length * getXDimension()) - getXDimension();
    }
}
