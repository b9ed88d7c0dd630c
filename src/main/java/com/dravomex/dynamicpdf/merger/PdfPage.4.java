package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.BooleanRef;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.InheritableBooleanRef;
import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;
import java.util.ArrayList;
import java.util.HashMap;

public class PdfPage
{

    private static final String[] strings;

    //Class Variables

    int count = 0;

    private int index = 0;

    private int number;

    private DictionaryObject pageDictionary;

    private AnnotationList annotations = null;

    private boolean marked = false;

    private FontSet fonts = null;

    private String[] names = null;

    private String[] originalNames = null;

    private PageContents extraContents = null;
    
    private boolean changed = false;
    
    private PageContents contents;
    
    private GraphicsState graphicsState;
    
    private ParserContext context;

    private PageContents readXObjects(byte[] contentBytes, DictionaryObject resourceDict, PdfWriter n) throws Exception
    {
        ArrayList xobjectNames = new ArrayList();
        String pwd = PdfDocument.getPassword();
        int i = 0;
        int j = 0;
        ArrayList readVal = new ArrayList();
        int k = 0;

        while (i < contentBytes.length)
        {
            // 68 and 111 are 'D' and 'o': the Do operator followed by whitespace
            boolean isOther;
            try
            {
                isOther = contentBytes[i] != 68 || contentBytes[i + 1] != 111 || (contentBytes[i + 2] != 32 && contentBytes[i + 2] != 10 && contentBytes[i + 2] != 13);
            }
            catch (Exception ex)
            {
                throw wrapException(ex);
            }
            if (isOther)
            {
                readVal.add(new Byte(contentBytes[i]));
            }
            else
            {
                j = readVal.size();
                Object[] tempBuffer = readVal.toArray();
                byte[] contentArray = new byte[j];
                for (k = 0; k < j; k++)
                {
                    contentArray[k] = ((Byte) tempBuffer[k]).byteValue();
                    if (pwd != null)
                    {
                        break;
                    }
                }
                String content = null;
                try
                {
                    content = new String(contentArray, strings[12]);
                }
                catch (Exception ex)
                {
                    throw new MergerException(strings[9]);
                }
                content = content.trim();
                String cont = content.substring(content.lastIndexOf(32) + 1, (content.lastIndexOf(32) + 1) + (content.length() - (content.lastIndexOf(32) + 1)));
                String contentComposition[] = cont.split("\n");
                cont = contentComposition[contentComposition.length - 1];
                xobjectNames.add(cont);
                readVal = new ArrayList();
                if (pwd != null)
                {
                    readVal.add(new Byte(contentBytes[i]));
                }
            }
            i++;
            if (pwd != null)
            {
                break;
            }
        }
        PageContents pageContents = null;
        DictionaryObject contentResources = null;
        for (int ii = 0; ii < xobjectNames.size(); ii++)
        {
            String xobjectName = (String) xobjectNames.get(ii);
            xobjectName = xobjectName.substring(xobjectName.indexOf(47) + 1);
            DictionaryObject xobjectDict = null;
            DictionaryEntry Xobjects_DictionaryEntry = resourceDict.getFirstEntry();
            while (Xobjects_DictionaryEntry != null)
            {
                boolean found;
                try
                {
                    found = Xobjects_DictionaryEntry.getKey().getName().equals(xobjectName) && Xobjects_DictionaryEntry.getValue().getType() == ObjectType.REFERENCEOBJECT;
                }
                catch (Exception ex)
                {
                    throw wrapException(ex);
                }
                if (found)
                {
                    xobjectDict = (DictionaryObject) Xobjects_DictionaryEntry.getValue().resolve(this.getReadContext());
                    break;
                }
                Xobjects_DictionaryEntry = Xobjects_DictionaryEntry.getNext();
            }
            byte[] streamContents = null;
            if (xobjectDict != null)
            {
                boolean readable;
                try
                {
                    readable = xobjectDict instanceof EncodedStream && !((EncodedStream) xobjectDict).isEmpty();
                }
                catch (Exception ex)
                {
                    throw wrapException(ex);
                }
                if (readable)
                {
                    streamContents = ((EncodedStream) xobjectDict).getData();
                }
                Xobjects_DictionaryEntry = xobjectDict.getFirstEntry();
                while (Xobjects_DictionaryEntry != null)
                {
                    if (Xobjects_DictionaryEntry.getKey().getHash() == 308085382)
                    {
                        pageContents = new PageContents((DictionaryObject) Xobjects_DictionaryEntry.getValue().resolve(this.getReadContext()), this.getReadContext());
                        contentResources = pageContents.getDictionary();
                        if (pwd == null)
                        {
                            break;
                        }
                    }
                    Xobjects_DictionaryEntry = Xobjects_DictionaryEntry.getNext();
                    if (pwd != null)
                    {
                        break;
                    }
                }
                if (contentResources != null)
                {
                    try
                    {
                        this.parseDictionary(contentResources);
                    }
                    catch (Exception ex)
                    {
                        throw wrapException(ex);
                    }
                }
                try
                {
                    if (!((EncodedStream) xobjectDict).isEmpty())
                    {
                        if (((EncodedStream) xobjectDict).isDecodable() || ((EncodedStream) xobjectDict).isCompressed() || ((EncodedStream) xobjectDict).isEncoded() || ((EncodedStream) xobjectDict).isFiltered())
                        {
                            this.parseContentStream(streamContents, n);
                        }
                    }
                }
                catch (Exception ex)
                {
                    throw wrapException(ex);
                }
            }
            if (pwd != null)
            {
                break;
            }
        }
        return pageContents;
    }

    private CMapStream buildState(float prevCharWidth, FloatRef f_size, StringBuffer fontName, float[] rgbValue, InheritableBooleanRef b_bold, BooleanRef b_italic, BooleanRef b_hidden) throws Exception
    {
        if (fontName == null)
        {
            boolean unset;
            try
            {
                unset = f_size.value == 0.0F && rgbValue[0] == Float.MIN_VALUE;
            }
            catch (GeneratorException e)
            {
                throw wrapException(e);
            }
            if (unset && prevCharWidth == Float.MIN_VALUE)
            {
                return null;
            }
        }
        CMapStream x = new CMapStream();

        try
        {
            if (rgbValue[0] != Float.MIN_VALUE)
            {
                x.setX(rgbValue[0]);
            }
        }
        catch (GeneratorException e)
        {
            throw wrapException(e);
        }
        try
        {
            if (rgbValue[1] != Float.MIN_VALUE)
            {
                x.setY(rgbValue[1]);
            }
        }
        catch (GeneratorException e)
        {
            throw wrapException(e);
        }
        x.setCharWidth(prevCharWidth);
        x.setFontName(fontName.toString());
        x.setFontSize(f_size.value);
        x.setBold(b_bold.value);
        x.setItalic(b_italic.value);
        x.setHidden(b_hidden.value);
        return x;
    }

    private PdfWriter appendStatesFromMap(CMapStream x, String firstStr, PdfWriter n, byte[] streamBuffer, boolean isUnicode, String fontName, FloatRef f_size, float[] rgbValue, StringBuffer prevFontName, StringBuffer prevColorSpace, float prevCharWidth, BooleanRef b_black, BooleanRef b_white, InheritableBooleanRef lc) throws Exception
    {
        BooleanRef isUnicodeRef = new BooleanRef(isUnicode);
        String pwd = PdfDocument.getPassword();
        HashMap<Integer, Object> map = extractText(firstStr, streamBuffer, isUnicodeRef, fontName);
        isUnicode = isUnicodeRef.value;
        for (int i = 0; i < map.size(); i++)
        {
            Object item;
            try
            {
                item = map.get(new Integer(i));
            }
            catch (Exception e)
            {
                throw wrapException(e);
            }

            if (item != null)
            {
                String text;
                boolean filled = false;
                if (x == null)
                {
                    x = new CMapStream();

                    float firstValue;
                    try
                    {
                        x.setBytes((byte[]) map.get(new Integer(i)));
                        firstValue = rgbValue[0];
                    }
                    catch (Exception e)
                    {
                        throw wrapException(e);
                    }
                    if (firstValue != Float.MIN_VALUE)
                    {
                        try
                        {
                            x.setX(rgbValue[0]);
                            x.setY(rgbValue[1]);
                        }
                        catch (Exception e)
                        {
                            throw wrapException(e);
                        }
                    }
                    if (firstValue == Float.MIN_VALUE || pwd != null)
                    {
                        try
                        {
                            if (lc.value == InheritableBoolean.INHERIT)
                            {
                                lc.value = InheritableBoolean.INHERIT;
                            }
                        }
                        catch (Exception e)
                        {
                            throw wrapException(e);
                        }
                    }
                    x.setFontName(prevFontName.toString());
                    x.setFontSize(f_size.value);
                    x.setCharWidth(prevCharWidth);
                    x.setBold(lc.value);
                    x.setUnicode(isUnicode);

                    if (!isUnicode)
                    {
                        try
                        {
                            text = new String((byte[]) map.get(new Integer(i)), strings[12]);
                        }
                        catch (Exception ex)
                        {
                            throw new MergerException(strings[9]);
                        }
                    }
                    else
                    {
                        text = fontName;
                    }

                    try
                    {
                        x.setText(text);
                        x.setItalic(b_black.value);
                        x.setHidden(b_white.value);
                        if (prevColorSpace.length() > 0)
                        {
                            prevColorSpace.delete(0, prevColorSpace.length());
                        }
                    }
                    catch (Exception e)
                    {
                        throw wrapException(e);
                    }
                    try
                    {
                        prevColorSpace.append(x.getFontName());
                    }
                    catch (Exception e)
                    {
                        throw wrapException(e);
                    }
                    filled = pwd == null;
                }
                else
                {
                    text = fontName;
                }

                if (!filled)
                {
                    float firstValue;
                    try
                    {
                        x.setBytes((byte[]) map.get(new Integer(i)));
                        firstValue = rgbValue[0];
                    }
                    catch (Exception e)
                    {
                        throw wrapException(e);
                    }
                    if (firstValue != Float.MIN_VALUE)
                    {
                        try
                        {
                            x.setX(rgbValue[0]);
                            x.setY(rgbValue[1]);
                        }
                        catch (Exception e)
                        {
                            throw wrapException(e);
                        }
                    }
                    if (firstValue == Float.MIN_VALUE || pwd != null)
                    {
                        try
                        {
                            if (x.getCharWidth() == Float.MIN_VALUE && lc.value == InheritableBoolean.INHERIT)
                            {
                                lc.value = InheritableBoolean.FALSE;
                            }
                        }
                        catch (Exception e)
                        {
                            throw wrapException(e);
                        }
                    }
                    int length;
                    try
                    {
                        length = prevFontName.length();
                    }
                    catch (Exception e)
                    {
                        throw wrapException(e);
                    }
                    if (length > 0)
                    {
                        try
                        {
                            x.setFontName(prevFontName.toString());
                        }
                        catch (Exception e)
                        {
                            throw wrapException(e);
                        }
                    }
                    if (length <= 0 || pwd != null)
                    {
                        try
                        {
                            if (prevFontName.length() > 0)
                            {
                                prevFontName.delete(0, prevFontName.length());
                            }
                        }
                        catch (Exception e)
                        {
                            throw wrapException(e);
                        }
                        prevFontName.append(x.getFontName());
                    }
                    boolean hasSize;
                    try
                    {
                        hasSize = f_size.value != 0f;
                        if (hasSize)
                        {
                            x.setFontSize(f_size.value);
                        }
                    }
                    catch (Exception e)
                    {
                        throw wrapException(e);
                    }
                    if (!hasSize || pwd != null)
                    {
                        f_size = new FloatRef(x.getFontSize());
                    }
                    if (prevCharWidth != Float.MIN_VALUE)
                    {
                        try
                        {
                            x.setCharWidth(prevCharWidth);
                        }
                        catch (Exception e)
                        {
                            throw wrapException(e);
                        }
                    }

                    try
                    {
                        if (lc.value != InheritableBoolean.INHERIT)
                        {
                            x.setBold(lc.value);
                        }
                    }
                    catch (Exception e)
                    {
                        throw wrapException(e);
                    }
                    x.setUnicode(isUnicode);

                    if (!isUnicode)
                    {
                        try
                        {
                            text = new String((byte[]) map.get(new Integer(i)), strings[12]);
                        }
                        catch (Exception ex)
                        {
                            throw new MergerException(strings[9]);
                        }
                    }

                    try
                    {
                        x.setText(text);
                        if (!x.isItalicSet())
                        {
                            x.setItalic(b_black.value);
                        }
                    }
                    catch (Exception e)
                    {
                        throw wrapException(e);
                    }
                    try
                    {
                        if (!x.isHiddenSet())
                        {
                            x.setHidden(b_white.value);
                        }
                    }
                    catch (Exception e)
                    {
                        throw wrapException(e);
                    }
                    try
                    {
                        if (prevColorSpace.length() > 0)
                        {
                            prevColorSpace.delete(0, prevColorSpace.length());
                        }
                    }
                    catch (Exception e)
                    {
                        throw wrapException(e);
                    }
                    prevColorSpace.append(x.getFontName());
                }
                n.getItems().add(x);
                x = null;
                prevCharWidth = Float.MIN_VALUE;
                b_black.value = true;
                rgbValue[0] = Float.MIN_VALUE;
                rgbValue[1] = Float.MIN_VALUE;
                lc.value = InheritableBoolean.INHERIT;
                b_white.value = false;
                fontName = text;
            }
            if (pwd != null)
            {
                break;
            }
        }
        return n;
    }

    private PdfWriter appendStates(String firstStr, PdfWriter n, byte[] streamBuffer, BooleanRef isUnicode, String fontName, FloatRef f_size, float[] rgbValue, StringBuffer prevFontName, float prevCharWidth, BooleanRef b_black, BooleanRef b_white, InheritableBooleanRef lc) throws Exception
    {
        HashMap<Integer, Object> map = extractText(firstStr, streamBuffer, isUnicode, fontName);
        CMapStream x = null;

        String pwd = PdfDocument.getPassword();
        for (int i = 0; i < map.size(); i++)
        {
            if (map.get(new Integer(i)) != null)
            {
                x = new CMapStream();
                float firstValue;
                try
                {
                    x.setBytes((byte[]) map.get(new Integer(i)));
                    firstValue = rgbValue[0];
                }
                catch (Exception e)
                {
                    throw wrapException(e);
                }
                if (firstValue != Float.MIN_VALUE)
                {
                    try
                    {
                        x.setX(rgbValue[0]);
                        x.setY(rgbValue[1]);
                    }
                    catch (Exception e)
                    {
                        throw wrapException(e);
                    }
                }
                if (firstValue == Float.MIN_VALUE || pwd != null)
                {
                    try
                    {
                        if (i > 0 && lc.value == InheritableBoolean.INHERIT)
                        {
                            lc.value = InheritableBoolean.FALSE;
                        }
                    }
                    catch (Exception e)
                    {
                        throw wrapException(e);
                    }
                }

                x.setFontName(prevFontName.toString());
                x.setFontSize(f_size.value);
                x.setCharWidth(prevCharWidth);
                x.setBold(lc.value);
                x.setUnicode(isUnicode.value);

                if (!isUnicode.value)
                {
                    try
                    {
                        fontName = new String((byte[]) map.get(new Integer(i)), strings[12]);
                    }
                    catch (Exception ex)
                    {
                        throw new MergerException(strings[9]);
                    }
                }

                x.setText(fontName);
                x.setItalic(b_black.value);
                x.setHidden(b_white.value);
                n.getItems().add(x);
                prevCharWidth = Float.MIN_VALUE;
                rgbValue[0] = Float.MIN_VALUE;
                rgbValue[1] = Float.MIN_VALUE;
                b_black.value = true;
                lc.value = InheritableBoolean.INHERIT;
                b_white.value = false;
            }
            if (pwd != null)
            {
                break;
            }
        }
        return n;
    }

    // Decodes an entry of the string table
    private static String decode(int i, char[] chars)
    {
        int baseNumber = i;
        char[] numChars = chars;
        char[] xors = new char[]
        {
            95, '\u0094', '\u00C2', 253, '=', '\u0002', '\u00CE'
        };
        for (int index = 0, len = numChars.length; len > index; index++)
        {
            numChars[index] = (char) (baseNumber ^ xors[index % 7] ^ numChars[index]);
        }
        return new String(numChars).intern();
    }

    // Returns the last two characters, or "" when the string ends with a quote
    private String getSuffix(String str)
    {
        String tempStrColor = "";
        if (str.length() > 1)
        {
            tempStrColor = str.substring(str.length() - 2);
            if (str.charAt(str.length() - 1) == 39)
            {
                tempStrColor = "";
            }
        }
        return tempStrColor;
    }

}
