package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.BooleanRef;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.InheritableBooleanRef;
import com.dravomex.dynamicpdf.LicenseValidator;
import com.dravomex.dynamicpdf.PageDimensions;
import com.dravomex.dynamicpdf.TagHolder;
import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Documents representation of a PDF page
 * 
 */
public class PdfPage {
    private static final String[] strings;
    private DictionaryObject boundsValue;
    private int pageNumber;

    private PageBoxSet boxes;
    private PageFormFields resources;
    private int index=-1;

    private int position=0;
    private PdfObject contentStream;
    private PageContents contents;
    private boolean loaded = false;
    private ContentBuilder textState=null;
    private PageBox pageBox;
    private int contentIndex=-1;
    private boolean hasText=false;
    private BeadList annotations=null;
    private String[] entryNames=null;
    private String[] altTextKeys=null;
    private PageContents formObject=null;
    private boolean compressed = false;
    int depth = 0;
    private int pageIndex = -1;
    private PageBoxSet pageBoxSet;
    int count = 0;
    private int number;
    private DictionaryObject pageDictionary;
    private boolean marked = false;
    private String[] names = null;
    private String[] originalNames = null;
    private PageContents extraContents = null;
    private boolean changed = false;
    private int objectNumber;

    // builds the string table from two length-prefixed encoded runs
    static {
        char nextLength = '\u0002';
        int offset = -1;
        String[] decoded = new String[30];
        int count = 0;
        int total = ""
                .length();
        char chunkLength = '\u0002';
        int start = -1;
        int next = 0;
        while (start + 1 < total) {
            int from = start + 1;
            String value = decode(127,
                    maskChars(""
                    .substring(from, from + chunkLength)));
            next = count + 1;
            decoded[count] = value;
            start = chunkLength + from;
            if (start >= total) {
                break;
            }
            chunkLength = ""
                    .charAt(start);
            count = next;
        }
        int secondTotal = "".length();
        while (offset + 1 < secondTotal) {
            offset++;
            String value = decode(100, maskChars("".substring(offset, offset + nextLength)));
            int after = next + 1;
            decoded[next] = value;
            offset += nextLength;
            if (offset >= secondTotal) {
                break;
            }
            nextLength = "".charAt(offset);
            next = after;
        }
        strings = decoded;
    }

    public PdfPage(DictionaryObject pr_values, int pr_page_number, PageBox pageBox) {
        this.boundsValue = pr_values;
        this.pageNumber = pr_page_number;
        this.pageBox=pageBox;
    }

    private float parseFontSize(String indirectBody, StringBuffer fontName)
            throws Exception {
        float fontSize = 0f;
        String decryptKey = PdfDocument.getPassword();

        // whitespace trim at both ends
        indirectBody = indirectBody.trim();

        if (indirectBody.matches("Tf")) {

            // cut the text two characters past the matched operator
            //
            indirectBody = indirectBody.substring(0, indirectBody
                    .indexOf("Tf")
                    + 2);

            indirectBody = indirectBody.trim();

            // parse the indirect object reference
            //
            int slashIndex = indirectBody.indexOf('/');
            while (slashIndex > -1) {
                indirectBody = indirectBody.substring(slashIndex);
                slashIndex = indirectBody.indexOf('/', 1);
                if (decryptKey != null) {
                    break;
                }
            }
            indirectBody = indirectBody.trim().replaceAll("\\s+",
                    " ");
            int whiteIndex = indirectBody.indexOf(' ');
            try {
            if (fontName.length() > 0) {
                fontName.delete(0, fontName.length());
            }
            } catch (GeneratorException ex) {
                throw passThrough(ex);
            }
            fontName.append(indirectBody.substring(1, whiteIndex - 1));
            fontSize = Float.parseFloat(indirectBody.substring(whiteIndex + 1,
                    indirectBody.indexOf(' ', whiteIndex + 1)));
        }
        return fontSize;
    }

    private int countTextOperators(String indirectBody, int marker)
            throws Exception {
        int retval = 0;
        indirectBody = indirectBody.substring(0, marker + 1);
        String decryptKey = PdfDocument.getPassword();
        int i = 0;
        while (i + 2 < indirectBody.length()) {
            if ((indirectBody.charAt(i) == ' ')
                    && (((indirectBody.charAt(i + 1) == 'T')
                            && (indirectBody.charAt(i + 2) == 'd'
                                    || indirectBody.charAt(i + 2) == 'f'
                                    || indirectBody.charAt(i + 2) == 'j'
                                    || indirectBody.charAt(i + 2) == 'c'
                                    || indirectBody.charAt(i + 2) == 'w'
                                    || indirectBody.charAt(i + 2) == 'm'
                                    || indirectBody.charAt(i + 2) == 'J' || indirectBody
                                    .charAt(i + 2) == 'D'))
                    || ((indirectBody.charAt(i + 1) == '\'')
                    && (indirectBody.charAt(i + 2) == ' ')))) {
                retval++;
                i += 3;
                if (decryptKey == null) {
                    continue;
                }
            }
            if (indirectBody.charAt(i + 1) == 'T'
                    && (indirectBody.charAt(i + 2) == 'd'
                    || indirectBody.charAt(i + 2) == 'f'
                    || indirectBody.charAt(i + 2) == 'j'
                    || indirectBody.charAt(i + 2) == 'c'
                    || indirectBody.charAt(i + 2) == 'w'
                    || indirectBody.charAt(i + 2) == 'm'
                    || indirectBody.charAt(i + 2) == 'J'
                    || indirectBody.charAt(i + 2) == 'D')) {
                retval++;
                i += 3;
                if (decryptKey == null) {
                    continue;
                }
            }
            i++;
            // with a key set the scan stops after the first step
            if (decryptKey != null) {
                break;
            }
        }
        return retval;
    }

    // Copies the bytes of a text operator found at the current position into the list,
    // flags text-showing operators and returns the position after what was consumed.
    private int readTextOperator(String rawText, TagHolder i, ArrayList arrayList2, BooleanRef showTextOperator, byte[] rawBytes) throws Exception {
        char ch;
        // Only when this is null does a match return at once; otherwise later patterns are also
        // tested at the advanced position.
        String password = PdfDocument.getPassword();
        if (rawText.charAt(i.value) == ' ' && rawText.charAt(i.value + 1) == 'T' && (rawText.charAt(i.value + 2) == 'j' || rawText.charAt(i.value + 2) == 'J')) {
            // Bytes are stored sign-extended, so values of 0x80 and above become negative
            // Integers.
            arrayList2.add(new Integer(rawBytes[i.value]));
            arrayList2.add(new Integer(rawBytes[i.value + 1]));
            arrayList2.add(new Integer(rawBytes[i.value + 2]));
            showTextOperator.value = true;
            i.value += 3;
            if (password == null) {
                return i.value;
            }
        }
        ch = rawText.charAt(i.value);
        if (ch == ' ' && rawText.charAt(i.value + 1) == 'T' && (rawText.charAt(i.value + 2) == 'd' || rawText.charAt(i.value + 2) == 'f' || rawText.charAt(i.value + 2) == 'w' || rawText.charAt(i.value + 2) == 'm' || rawText.charAt(i.value + 2) == 'D' || rawText.charAt(i.value + 2) == 'c' || rawText.charAt(i.value + 2) == '*' || rawText.charAt(i.value + 2) == 's' || rawText.charAt(i.value + 2) == 'L')) {
            arrayList2.add(new Integer(rawBytes[i.value]));
            arrayList2.add(new Integer(rawBytes[i.value + 1]));
            arrayList2.add(new Integer(rawBytes[i.value + 2]));
            // Flags the operator only when a digit comes right before it, or one space or newline
            // before it. This reads i.value - 2, so i.value must be at least 2.
            if (rawText.charAt(i.value - 1) > '/' && rawText.charAt(i.value - 1) < ':'
                    || (rawText.charAt(i.value - 1) == ' ' || rawText.charAt(i.value - 1) == '\n')
                    && rawText.charAt(i.value - 2) > '/' && rawText.charAt(i.value - 2) < ':') {
                showTextOperator.value = true;
            }
            i.value += 3;
            if (password == null) {
                return i.value;
            }
        }
        if (rawText.charAt(i.value) == ']' && rawText.charAt(i.value + 1) == 'T' && rawText.charAt(i.value + 2) == 'J'
                || rawText.charAt(i.value) == ')' && rawText.charAt(i.value + 1) == 'T' && rawText.charAt(i.value + 2) == 'j') {
            arrayList2.add(new Integer(rawBytes[i.value]));
            arrayList2.add(new Integer(rawBytes[i.value + 1]));
            arrayList2.add(new Integer(rawBytes[i.value + 2]));
            showTextOperator.value = true;
            i.value += 3;
            if (password == null) {
                return i.value;
            }
        }
        // The two-character forms still copy and skip three bytes, taking in the byte that
        // follows.
        if (rawText.charAt(i.value) == ' ' && rawText.charAt(i.value + 1) == '\'' && rawText.charAt(i.value + 2) == ' ' || rawText.charAt(i.value) == ')' && rawText.charAt(i.value + 1) == '\'' || rawText.charAt(i.value) == 'T' && rawText.charAt(i.value + 1) == '*') {
            arrayList2.add(new Integer(rawBytes[i.value]));
            arrayList2.add(new Integer(rawBytes[i.value + 1]));
            arrayList2.add(new Integer(rawBytes[i.value + 2]));
            showTextOperator.value = true;
            i.value += 3;
            if (password == null) {
                return i.value;
            }
        }
        // With no match, a single byte is copied and the position moves by one.
        arrayList2.add(new Integer(rawBytes[i.value]));
        ++i.value;
        return i.value;
    }

	// Copies the bytes of one content line into values, stopping after a text operator
	// (T*, TJ, Tf, Td, ...) or at a line break; returns the index where copying stopped.
	private int collectTextOperators(byte[] bytes, int startIndex, ArrayList values) throws Exception
	{
		String marker = PdfDocument.getPassword();
		boolean scanning = true;

		while (startIndex < bytes.length)
		{
			// Stops at LF or CR, or once an operator ends the scan.
			if (bytes[startIndex] == 10 || bytes[startIndex] == 13 || !scanning)
			{
				break;
			}

			skip:
			{
				append:
				{
					switch (bytes[startIndex])
					{
					case 39:
						{
							quote:
							{
								// An apostrophe right after an unescaped ')', or after ") " or
								// ")\n", is the quote operator and stops the scan. Any other
								// apostrophe is copied as data.
								if (bytes[startIndex - 1] == 41 && bytes[startIndex - 2] != 92)
								{
									break quote;
								}
								if ((bytes[startIndex - 1] == 32 || bytes[startIndex - 1] == 10) && bytes[startIndex - 2] == 41)
								{
									break quote;
								}
								values.add(new Byte(bytes[startIndex]));
								startIndex++;
								if (marker == null)
								{
									break skip;
								}
							}
							scanning = false;
							if (marker != null)
							{
								break;
							}
							break skip;
						}
					case 84:
						break;
					default:
						break append;
					}

					// a letter two bytes on means this 'T' is not an operator
					boolean operatorEnd = startIndex + 2 >= bytes.length
						|| !(bytes[startIndex + 2] > 64 && bytes[startIndex + 2] < 91
							|| bytes[startIndex + 2] > 96 && bytes[startIndex + 2] < 123);

					if (operatorEnd)
					{
						if (startIndex + 1 < bytes.length)
						{
							byte next = bytes[startIndex + 1];
							// Only Tf, Tm, TL, Td, T*, TD, TJ and Tj are operators. A 'T' before
							// any other byte is copied as data.
							if (next != 102 && next != 109 && next != 76 && next != 100
								&& next != 42 && next != 68 && next != 74 && next != 106)
							{
								values.add(new Byte(bytes[startIndex]));
								startIndex++;
								if (marker == null)
								{
									break skip;
								}
							}
						}

						if (startIndex + 1 < bytes.length)
						{
							operator:
							{
								stop:
								{
									switch (bytes[startIndex + 1])
									{
									case 42:
										break stop;
									case 68:
									case 76:
									case 100:
									case 102:
									case 109:
										break;
									case 74:
									case 106:
										{
											showText:
											{
												literal:
												{
													// TJ or Tj counts as the show-text operator only
													// right after a closing ')', ']' or '>', with at
													// most one space or LF between them.
													boolean afterOperand = bytes[startIndex - 1] == 41
														|| bytes[startIndex - 1] == 93
														|| bytes[startIndex - 1] == 62
														|| (bytes[startIndex - 1] == 32 || bytes[startIndex - 1] == 10)
															&& (bytes[startIndex - 2] == 41 || bytes[startIndex - 2] == 93 || bytes[startIndex - 2] == 62);
													if (!afterOperand)
													{
														break literal;
													}
													// After such an operand, a ')' two bytes on means
													// the match lies inside a string, so it is copied as
													// data instead of ending the scan.
													if (bytes[startIndex + 2] != 41)
													{
														break showText;
													}
												}
												values.add(new Byte(bytes[startIndex]));
												startIndex++;
												if (marker == null)
												{
													break operator;
												}
											}
											scanning = false;
											if (marker != null)
											{
												break;
											}
											break operator;
										}
									default:
										break operator;
									}

									// a number before the operator ends the operand list
									if ((bytes[startIndex - 1] == 32 || bytes[startIndex - 1] == 10)
										&& bytes[startIndex - 2] > 47 && bytes[startIndex - 2] < 58
										&& bytes[startIndex + 2] != 41)
									{
										scanning = false;
										if (marker == null)
										{
											break operator;
										}
									}
									values.add(new Byte(bytes[startIndex]));
									startIndex++;
									if (marker != null)
									{
										break stop;
									}
									break operator;
								}
								scanning = false;
							}
							if (marker == null)
							{
								break skip;
							}
						}
						startIndex++;
						if (marker != null)
						{
							break append;
						}
						break skip;
					}
				}
				values.add(new Byte(bytes[startIndex]));
				startIndex++;
			}
			// With a marker set, the loop makes one pass, and the checks below finish the line.
			if (marker != null)
			{
				break;
			}
		}

		if (startIndex >= bytes.length)
		{
			return startIndex;
		}

		twoChar:
		{
			// Copies a two-byte operator whole, so the returned index lands after it.
			if (bytes[startIndex] == 84)
			{
				if (!(startIndex + 1 < bytes.length && bytes[startIndex + 1] == 102))
				{
					byte next = bytes[startIndex + 1];
					if (next != 109 && next != 76 && next != 100 && next != 42
						&& next != 68 && next != 74 && next != 106)
					{
						break twoChar;
					}
				}
				values.add(new Byte(bytes[startIndex]));
				values.add(new Byte(bytes[startIndex + 1]));
				startIndex += 2;
				if (marker == null)
				{
					return startIndex;
				}
			}
		}

		if (bytes[startIndex] == 39 || bytes[startIndex] == 13)
		{
			values.add(new Byte(bytes[startIndex]));
			startIndex++;
			if (marker == null)
			{
				return startIndex;
			}
		}

		// A trailing LF is kept only when something was already collected, so a blank line adds
		// nothing but is still skipped.
		if (bytes[startIndex] == 10)
		{
			if (values.size() > 0)
			{
				values.add(new Byte(bytes[startIndex]));
			}
			startIndex++;
		}

		return startIndex;
	}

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
                throw passThrough(ex);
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
                    content = new String(contentArray, "ISO-8859-1");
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
                    throw passThrough(ex);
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
                    throw passThrough(ex);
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
                        throw passThrough(ex);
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
                    throw passThrough(ex);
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
                throw passThrough(e);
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
            throw passThrough(e);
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
            throw passThrough(e);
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
                throw passThrough(e);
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
                        throw passThrough(e);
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
                            throw passThrough(e);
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
                            throw passThrough(e);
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
                            text = new String((byte[]) map.get(new Integer(i)), "ISO-8859-1");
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
                        throw passThrough(e);
                    }
                    try
                    {
                        prevColorSpace.append(x.getFontName());
                    }
                    catch (Exception e)
                    {
                        throw passThrough(e);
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
                        throw passThrough(e);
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
                            throw passThrough(e);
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
                            throw passThrough(e);
                        }
                    }
                    int length;
                    try
                    {
                        length = prevFontName.length();
                    }
                    catch (Exception e)
                    {
                        throw passThrough(e);
                    }
                    if (length > 0)
                    {
                        try
                        {
                            x.setFontName(prevFontName.toString());
                        }
                        catch (Exception e)
                        {
                            throw passThrough(e);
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
                            throw passThrough(e);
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
                        throw passThrough(e);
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
                            throw passThrough(e);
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
                        throw passThrough(e);
                    }
                    x.setUnicode(isUnicode);

                    if (!isUnicode)
                    {
                        try
                        {
                            text = new String((byte[]) map.get(new Integer(i)), "ISO-8859-1");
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
                        throw passThrough(e);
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
                        throw passThrough(e);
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
                        throw passThrough(e);
                    }
                    prevColorSpace.append(x.getFontName());
                }
                n.getElements().add(x);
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
                    throw passThrough(e);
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
                        throw passThrough(e);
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
                        throw passThrough(e);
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
                        fontName = new String((byte[]) map.get(new Integer(i)), "ISO-8859-1");
                    }
                    catch (Exception ex)
                    {
                        throw new MergerException(strings[9]);
                    }
                }

                x.setText(fontName);
                x.setItalic(b_black.value);
                x.setHidden(b_white.value);
                n.getElements().add(x);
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

   /**
    * Rewrites one text-matrix operand line and moves the saved position by the positioning offset.
    * When the line both starts and ends with '0', it needs at least four space-separated operands,
    * or the swap throws.
    */
   private String applyTransform(String line, float[] tdOffset, float[] saveTm)

       throws Exception
   {

       line = normalizeOperands(line);

       // swap values

       if (line.charAt(0) == '0' && line.charAt(line.length()-1) == '0') {
           // The saved x and y are swapped together with operands 0/1 and 2/3, so the position
           // stays in step with the rewritten line.
           float f = saveTm[0];
           saveTm[0] = saveTm[1];
           saveTm[1] = f;

           String[] parts = line.split(" ");
           String p = parts[0];
           parts[0] = parts[1];
           parts[1] = p;
           p = parts[2];
           parts[2] = parts[3];
           parts[3] = p;

           StringBuffer b = new StringBuffer();
           b.append(parts[0]);

           for (int i = 1; i < 4; i++) {
               b.append(" ");
               b.append(parts[i]);
           }

           line = b.toString();
       }



       if (tdOffset != null) {

           // Float.MIN_VALUE marks an unset coordinate. It is zeroed before the offset is added,
           // e.g. {MIN_VALUE, 5} plus {3, 2} gives {3, 7}.
           if (saveTm[0] == Float.MIN_VALUE) {
               saveTm[0] = 0;
           }

           saveTm[0] = saveTm[0] + tdOffset[0];

           if (saveTm[1] == Float.MIN_VALUE) {
               saveTm[1] = 0;
           }

           saveTm[1] = saveTm[1] + tdOffset[1];

       }

       return line;

   }

   /**
    * Fills currentFont only when it is empty, and returns that same buffer. A fourth operand above
    * 1 replaces the scale, and one at or below 1 multiplies it, e.g. 12 and 0.5 give 6.
    * fontSizeChunk needs at least four space-separated parts.
    */
   private StringBuffer applyStyle(FloatRef fontScale, StringBuffer currentFont, StringBuffer fontScaleChunk, float baseFontSize, String fontSizeChunk)

       throws Exception
   {
       if (currentFont.length() == 0) {

           currentFont.append(fontScaleChunk.toString());

           if (fontSizeChunk != null) {

               String[] font = fontSizeChunk.split(" ");

               if (fontScale.value == 0) {

                   fontScale.value = Float.parseFloat(font[3]);

               } else if (Float.parseFloat(font[3]) > 1) {

                   fontScale.value = Float.parseFloat(font[3]);

               } else {

                   fontScale.value = fontScale.value * Float.parseFloat(font[3]);

               }

           } else {

               fontScale.value = baseFontSize;

           }

       } else if (fontScale.value == 0) {

           fontScale.value = baseFontSize;

       }



       return currentFont;
   }

   // parses the text operators of a content stream

   private StringBuffer parseContent(String main, PdfWriter writer, byte[] rotation, CMapStream streamEnc, ArrayList annots, String cachedTdValues,
                                   float[] saveTm, BooleanRef offsets)

       throws Exception
   {

       // Holds the byte values of the chunk being read, as Integers. It is replaced after each
       // chunk is decoded.
       ArrayList op = new ArrayList();

       InheritableBooleanRef cacheHasMatch = new InheritableBooleanRef();

       StringBuffer currentFont = new StringBuffer();
       float baseFontSize = 0.0f;
       StringBuffer fontScaleChunk = new StringBuffer();
       float fontScale = 0.0f;

       // Same Float.MIN_VALUE unset marker as in applyTransform. It is reset after every
       // text-showing operator.
       float[] unsaveTm = new float[2];
       unsaveTm[0] = Float.MIN_VALUE;
       unsaveTm[1] = Float.MIN_VALUE;
       boolean hasAttrib = false;
       float sp = Float.MIN_VALUE;
       boolean markedContentOn = false;
       String savedTdOperands = null;

       boolean markedContent = false;
       boolean logFlag = false;

       // the position is advanced by readTextOperator
       for (int i = 0; i < main.length(); ) {

           // The wrappers carry the new position and the in-chunk flag back from readTextOperator.
           // Java passes primitives by value.
           TagHolder _i = new TagHolder(i);
           BooleanRef _inString = new BooleanRef(markedContent);
           readTextOperator(main, _i, op, _inString, rotation);
           i = _i.value;
           markedContent = _inString.value;

           if (markedContent) {
               Object[] oper = op.toArray();
               byte[] bytes = new byte[oper.length];
               for (int i2 = 0; i2 < oper.length; i2++) {
                   // byteValue keeps only the low 8 bits of each collected value.
                   bytes[i2] = ((Integer)oper[i2]).byteValue();
               }

               String chunkText = null;
               try {
                   chunkText = new String(bytes, "ISO-8859-1");
               } catch (Exception e) { throw new MergerException(strings[9]); }
               chunkText = chunkText.trim();
               op = new ArrayList();
               // The operator is taken as the last two characters, so a chunk shorter than two
               // characters throws here. A one-character quote operator is picked out on the next
               // line.
               String operator = chunkText.substring(chunkText.length() - 2);
               if (chunkText.charAt(chunkText.length() - 1) == '\'') {
                   operator = "'";
               }

               if (operator.equals(strings[21]) && markedContentOn == false) {

                   if (!chunkText.matches(strings[6])) {
                       cacheHasMatch.value = InheritableBoolean.TRUE;
                   }

               }

               if (operator.equals(strings[27])) {

                   cacheHasMatch.value = InheritableBoolean.FALSE;

               }

               if (operator.equals(strings[6])) {

                   markedContentOn = true;

               }

               if (operator.equals("Tf")) {

                   if (chunkText.length() > 2) {

                       // we made need to call a sub-routine to collect font info

                       currentFont = parseFontEntry(chunkText.trim(), fontScaleChunk, new FloatRef(baseFontSize), new FloatRef(fontScale));

                   }

               }

               if (operator.equals("TL")) {

                   sp = Float.parseFloat(chunkText.substring(0, chunkText.trim().indexOf("TL") - 1).trim());

                   logFlag = true;

               }

               if (operator.equals("Tm") || operator.equals("Td") || operator.equals("TD")) {

                   savedTdOperands = null;

                   if (chunkText.length() > 2) {

                       // collect the operands of the text positioning operator

                       BooleanRef _logFlag = new BooleanRef(logFlag);
                       BooleanRef _hasAttrib = new BooleanRef(hasAttrib);
                       savedTdOperands = parseTextMatrix(chunkText, unsaveTm, _hasAttrib, _logFlag, cacheHasMatch,
                           cachedTdValues, annots, saveTm, offsets);
                       logFlag = _logFlag.value;
                       hasAttrib = _hasAttrib.value;

                   }

                   // Only a scale still at or below 1 is updated from the fourth operand. The
                   // first operator replaces it, and the other two multiply it. Operands saved for
                   // this chunk win over the cached ones.
                   if (fontScale <= 1 && (savedTdOperands != null || cachedTdValues != null)) {

                       String[] tdOperandSet = null;

                       if (savedTdOperands != null) {

                           tdOperandSet = savedTdOperands.split(" ");

                       } else {

                           tdOperandSet = cachedTdValues.split(" ");

                       }

                       if (operator.equals("Tm")) {

                           fontScale = Float.valueOf(tdOperandSet[3]);

                       } else {

                           fontScale = fontScale * Float.valueOf(tdOperandSet[3]);

                       }

                   }



                   // The offsets flag is cleared after every positioning operator, whether or not
                   // operands were found.
                   offsets.value = false;

               }

               if (operator.equals("'") || operator.equals("Tj") || operator.equals("TJ") || operator.equals("\"")) {

                   markedContent = false;

                   if (operator.equals("'") || operator.equals("\"")) {

                       if (savedTdOperands == null) {

                           cacheHasMatch.value = InheritableBoolean.TRUE;

                       } else {

                           logFlag = true;
                           sp = -1.0f;

                       }

                   }

                   FloatRef _fontScale = new FloatRef(fontScale);
                   BooleanRef _logFlag = new BooleanRef(logFlag);
                   BooleanRef _hasAttrib = new BooleanRef(hasAttrib);
                   // After a text-showing operator, the state for that run is reset. The scale
                   // carries into baseFontSize, so the next run inherits it. This run's operands
                   // become the cached values. streamEnc and annots are cleared, so only the first
                   // run receives them.
                   writer = appendStatesFromMap(streamEnc, chunkText, writer, bytes, true,
                       null, _fontScale, unsaveTm, currentFont, fontScaleChunk, sp,
                       _hasAttrib, _logFlag, cacheHasMatch);

                   fontScale = _fontScale.value;
                   cacheHasMatch.value = InheritableBoolean.INHERIT;
                   sp = 3f;
                   hasAttrib = false;
                   logFlag = false;

                   unsaveTm[0] = Float.MIN_VALUE;
                   unsaveTm[1] = Float.MIN_VALUE;

                   if (currentFont != null) {

                       fontScaleChunk = currentFont;

                   }

                   // A zero scale falls back to baseFontSize. This keeps the carried size from
                   // turning to zero unless it already was.
                   if (fontScale == 0.0f) {

                       fontScale = baseFontSize;

                   }

                   baseFontSize = fontScale;
                   fontScale = 0.0f;
                   streamEnc = null;
                   markedContentOn = false;
                   cachedTdValues = savedTdOperands;
                   annots = null;
                   savedTdOperands = null;

               } else {

                   markedContent = false;

               }

           }

       }

       return fontScaleChunk;


   }

   /**
    * Pulls the font name and size from a font-selection chunk and stores the name in currentFont.
    * If no well-formed entry is found, it returns a copy of currentFont and restores the scale
    * from baseFontSize.
    */
   private StringBuffer parseFontEntry(String chunkText, StringBuffer currentFont, FloatRef baseFontSize, FloatRef fontScale)

       throws Exception
   {
       StringBuffer test = new StringBuffer();

       int foundTf = chunkText.indexOf("Tf");
       int foundSlash = chunkText.indexOf('/');
       int lastSlash = foundSlash;

       // keep the last slash whose successor is missing or too close to the operator
       while (true) {
           if (lastSlash >= foundTf || foundSlash <= -1 || foundSlash >= foundTf - 1) {
               foundSlash = lastSlash;
               break;
           }

           int nextSlash = chunkText.indexOf('/', foundSlash + 1);
           lastSlash = foundSlash;
           foundSlash = nextSlash;

       }

       String currentFontLine = chunkText.substring(foundSlash, (foundSlash + (foundTf + 2))-foundSlash);

       currentFontLine = currentFontLine.trim();
       currentFontLine = currentFontLine.replaceAll("\\s+"," ");
       String[] noWhiteSpaceParts = currentFontLine.split(" ");

       // Only a three-part entry whose last part is a two-character operator is accepted, e.g.
       // "/F1 12 xx" gives name F1 and size 12. The leading slash is dropped.
       if (noWhiteSpaceParts.length == 3 && noWhiteSpaceParts[2].trim().length() == 2) {

           int firstSpace = currentFontLine.indexOf(" ");

           if (test.length() > 0) {

               test.delete(0, test.length());

           }

           test.append(currentFontLine.substring(1, firstSpace));

           int space2 = currentFontLine.indexOf(" ", firstSpace + 1);

           fontScale.value = Float.valueOf(currentFontLine.substring(firstSpace + 1, space2));

           if (currentFont.length() > 0) {

               currentFont.delete(0, currentFont.length());

           }

           currentFont.append(test);
           baseFontSize.value = fontScale.value;

       }

       if (test.length() == 0) {

           test.append(currentFont.toString());

           fontScale.value = baseFontSize.value;

       }

       return test;
   }

   /**
    * Returns a map whose only key, 0, holds the string bytes of a text-showing chunk. For any
    * other operator the value is null.
    */
   private HashMap extractText(String markedContent, byte[] bytes
                                , BooleanRef inBrackets, String currentSuffixOperator)
      throws Exception {

      byte[] extractedText = null;

      HashMap characters = new HashMap();

      String operatorCheck = markedContent.substring(markedContent.length() - 2);

      if (markedContent.charAt(markedContent.length() - 1) == '\'') {

         operatorCheck = "'";

      }

      if (!operatorCheck.equals("'")
            && !operatorCheck.equals("Tj")
            && !operatorCheck.equals("TJ")
            && !operatorCheck.equals("\"")) {

         characters.put(new Integer(0), extractedText);

         return characters;
      }


      int firstBracket = 0;

      if (operatorCheck.equals("'") || operatorCheck.equals("Tj")) {

         // If no '(' is found, firstBracket goes back to 0.
         while (true) {
            if (bytes[firstBracket] == '(') {
               break;
            }
            firstBracket++;

            if (firstBracket == bytes.length) {

               firstBracket = 0;

               break;

            }

         }

      } else if (operatorCheck.equals("\"")) {

         while (true) {
            if (bytes[firstBracket] == '(') {
               break;
            }
            firstBracket++;

            if (firstBracket == bytes.length) {

               firstBracket = 0;

               break;

            }

         }

      }

      // With no '(' at the start, the chunk is searched for a hex string. Finding '<' clears
      // inBrackets.
      if (firstBracket == 0 && !operatorCheck.equals("TJ")) {
         if (bytes[firstBracket] != '(') {
            while (true) {
               if (bytes[firstBracket] == '<') {
                  break;
               }
               firstBracket++;

               if (firstBracket == bytes.length) {

                  firstBracket = 0;

                  break;

               }

            }

            if (bytes[firstBracket] == '<') {
               inBrackets.value = false;
            }

         }

      }

      if (operatorCheck.equals("Tj")) {

         // The number of trailing bytes to skip depends on whether a space comes before the
         // operator.
         if (markedContent.charAt(markedContent.length() - 3) == ' ') {

            extractedText = new byte[bytes.length - 5 - firstBracket];

            System.arraycopy(bytes, firstBracket + 1, extractedText, 0, bytes.length - 5 - firstBracket);

         } else {

            extractedText = new byte[bytes.length - 4 - firstBracket];

            System.arraycopy(bytes, firstBracket + 1, extractedText, 0, bytes.length - 4 - firstBracket);

         }

         if (inBrackets.value == false) {

            int endBracket = markedContent.indexOf('>') - (firstBracket + 1);

            String substring = markedContent.substring(firstBracket + 1, (firstBracket + 1) + endBracket);

         }

      } else if (operatorCheck.equals("TJ")) {

         return parseChunks(bytes, inBrackets);

      } else if (bytes[bytes.length - 2] == ')' && bytes[0] == '(') {

         // The string ends one byte before the end. For the 6 bytes "(abc)Z", 6 - 3 = 3 bytes from
         // index 1 give "abc".
         extractedText = new byte[bytes.length - 3 - firstBracket];

         System.arraycopy(bytes, firstBracket + 1, extractedText, 0, bytes.length - 3 - firstBracket);

      } else if (bytes[bytes.length - 2] == ' ' && bytes[bytes.length - 3] == ')'
            && bytes[0] == '(') {
         // Same as above with one extra space. For the 7 bytes "(abc) Z", 7 - 4 = 3 bytes give
         // "abc".
         extractedText = new byte[bytes.length - 4 - firstBracket];

         System.arraycopy(bytes, firstBracket + 1, extractedText, 0, bytes.length - 4 - firstBracket);

      }

      characters.put(new Integer(0), extractedText);

      return characters;
   }

    /**
     * Splits the contents of a bracketed array into byte chunks, keyed 0, 1, 2 in the order they
     * are found. It also sets valueCanBeEncrypted for the kind of string last seen.
     */
    private HashMap parseChunks(byte[] bytes, BooleanRef valueCanBeEncrypted) throws Exception {
        String universalPassword;
        byte[] chunkData;
        
        universalPassword = PdfDocument.getPassword();
        HashMap chunkMap = new HashMap();
        byte[] metadata;
        int metaStart2 = 0;

        // find the opening bracket; start at 0 if there is none
        while (bytes[metaStart2] != 91) {
            metaStart2++;
            if(metaStart2 == bytes.length) {
                metaStart2 = 0;
                break;
            }
        } //end while

        // The last two bytes and everything before the '[' are left out. For example, 20 bytes
        // with '[' at index 3 give 20 - 2 - 3 = 15.
        int metaLength = bytes.length - 2 - metaStart2;

        metadata = new byte[metaLength];


        int i = 0; 
        int j = 0; 
        int k = 0; // position in the current chunk
        chunkData = new byte[metaLength];

        for(i = metaStart2 + 1; i < metaLength; i++) {
            
            try {
                chunk: {
                    //look for open paren
                    if((bytes[i] == 40) && (bytes[i-1] != 92)) {
                        ++i;
                        // Literal strings mark the value as possibly encrypted, while hex strings
                        // (see below) clear the flag.
                        valueCanBeEncrypted.value = true;
                        int parenCount = 1;
                        while (true) {
                            if (i >= bytes.length) {
                                break chunk;
                            }
                            //check if there is a close paren
                            if( (bytes[i] == 41) && (bytes[i-1] != 92) && (parenCount <= 1) ){
                                break chunk;
                            }
                            //a close paren after an escaped backslash ends the string
                            else if ((i-3 > 0 ) && (bytes[i] == 41) && bytes[i-1] == 92 && bytes[i-2] == 92  &&  bytes[i-3] != 92 ) { 
                                break chunk;
                            }
                            else if ((bytes[i] == 41) && (parenCount == 1)) {
                                //make sure close paren isn't end of chunk
                                if(i+1 >= bytes.length || bytes[i+1] == 93) {
                                    break chunk;
                                }
                                metadata[j] = bytes[i];
                                chunkData[k] = bytes[i]; 
                                
                                ++k;
                                ++j;
                                ++i;
                                if (universalPassword == null) {
                                	continue;
                                }
                            }
                            //check to see if there is another (
                            if((bytes[i] == 40) && (bytes[i-1] != 92)) {
                                ++parenCount;
                            }
                            //check to see if there is another )
                            if(bytes[i] == 41) {
                                --parenCount;
                            }
                            metadata[j] = bytes[i];
                            chunkData[k] = bytes[i]; 
                            
                            ++k;
                            ++j;
                            ++i;
                            if (universalPassword != null) {
                            	break;
                            }
                            
                            
                        } //end inner loop
                    } //end if
                    //look for < for hex strings
                    if((bytes[i] == 60) && (bytes[i-1] != 92)) {
                        ++i;
                        valueCanBeEncrypted.value = false;
                        
                        while(true) {
                            if( (bytes[i] == 62) && (bytes[i-1] != 92) ) {
                                break chunk;
                            }
                            else { 
                                metadata[j] = bytes[i];
                                chunkData[k] = bytes[i]; 
                                
                                ++k;
                                ++j;
                                ++i;
                            }
                            if (universalPassword != null) {
                            	break;
                            }

                        } //inner while
                    }
                    // Byte 45 is '-'. The digits after it are collected up to the next '(', '<',
                    // '[' or ']', so the sign itself is not part of str.
                    if (bytes[i] == 45) { // looks like a negative sign
                        int numPos = i + 1;
                        ArrayList array = new ArrayList();
                        for (; numPos < bytes.length - 2 - metaStart2;) {
                            if (bytes[numPos] == 40 || bytes[numPos] ==60) {
                                break;
                            }
                            if (bytes[numPos] == 91  || bytes[numPos] == 93) {
                                break;
                            }
                            array.add( new Integer(bytes[numPos]));
                            numPos++;
                            if (universalPassword != null) {
                            	break;
                            }

                        }
                        Object[] array2 = array.toArray();
                        byte[] array3 = new byte[array2.length];
                        for(int q=0; q<array2.length; q++) {
                            array3[q] = ((Integer)array2[q]).byteValue();
                            if (universalPassword != null) {
                            	break;
                            }

                        }
                        
                        String str;
                        
                        try {
                           // Bytes that fail to decode are reported as a MergerException rather
                           // than the underlying error.
                           str = new String(array3 , "ISO-8859-1");
                        } catch (Exception ex) { throw new MergerException(strings[9]);}
                        
                        if (str.length() > 2) {
                            if (str.matches(".") && str.indexOf('.')<=2) {
                                ;
                            }
                            else if ( str.length() >= 3) {
                                // Bytes that do not parse as a float throw here, and the outer
                                // catch rethrows that through passThrough.
                                float fNum = Float.parseFloat(str);
                                // A negative number whose magnitude is over 205 starts a new
                                // chunk. For example, "-250" gives str "250", which splits, while
                                // "-120" does not.
                                if (fNum > 205.0f) { //split a chunk  by float
                                    
                                    byte[] chunkStream = this.truncateBytes(chunkData, k);
                                    
                                    // The key is the current map size, so keys stay consecutive
                                    // from 0.
                                    chunkMap.put( new Integer(chunkMap.size()), chunkStream);
                                    
                                    chunkData = new byte[metaLength];
                                    k =0;
                                    
                                }
                            }
                        }
                    }
                }

            }
            catch(Exception e) { throw passThrough(e); }
            
            if (universalPassword != null) {
            	break;
            }
        }
        
        // The last chunk is always stored, so the map holds at least one entry even when nothing
        // was copied.
        byte[] chunkDataStream = this.truncateBytes(chunkData, k);
        
        chunkMap.put( new Integer(chunkMap.size()), chunkDataStream);
        return chunkMap;
    }

    /**
     * Reads the dictionary body between its two-byte delimiters and splits it on '/'. The first
     * call fills entryNames; later calls fill altTextKeys.
     */
    private void parseDictionary(DictionaryObject dictionary) throws Exception {
        int i;
        String entries;
        String universalPassword = PdfDocument.getPassword();
        
        String data = null;
        
        try {
            // Two bytes are skipped at each end of the dictionary range. If decoding fails, only a
            // message is printed and data stays null.
            data = new String(dictionary.getData(), dictionary.getStart() + 2, ( dictionary.getEnd()-2) - dictionary.getStart() - 2, "ISO-8859-1").trim();
        } 
        catch (Exception e) {
            System.out.print(strings[25] + e);
        }
        if (data.charAt(0) == '/') {
            data = data.substring(1).trim();
            char[] dataArray = data.toCharArray();
            try {
                // The bracket tests use dataArray, which was taken before the leading character
                // was removed.
                if (dataArray[0] =='[' || dataArray[0] =='<') {
                    data = data.substring(1);
                }
                if (dataArray[dataArray.length-1] ==']' || dataArray[dataArray.length-1] =='>') {
                    data = data.substring(0, dataArray.length -2);
                }
            }catch (Exception ex) { throw passThrough(ex);}
            entries = data.replace('\n',' ');
        }   
        else {
            entries = data;
        }
            
        if (entryNames == null) {
            entryNames = entries.split("/");
            for(i=0; i<entryNames.length; i++) {
                // Keeps the text after the first space of each part. For example, "A 1 /B 2" gives
                // "1" and "2".
                entryNames[i] = entryNames[i].substring(entryNames[i].indexOf(' ') + 1).trim();  
                if (universalPassword != null) {
                	break;
                }

            }
            try {
                // If the last part is not empty, the method returns here without touching
                // altTextKeys.
                if(!entryNames[entryNames.length-1].equals("")) {
                    return;
                }
                this.truncateStrings(entryNames, entryNames.length-1);
                if (universalPassword == null) {
                    return;
                }
            } catch (Exception ex) { throw passThrough(ex);}
        }
        altTextKeys = entries.split("/");
        for(i=0; i<altTextKeys.length; i++) {
            altTextKeys[i] = altTextKeys[i].substring(altTextKeys[i].indexOf(' ') + 1).trim();  
            if (universalPassword != null) {
            	break;
            }

        }
        try {
            if(altTextKeys[altTextKeys.length-1].equals("")) {
                this.truncateStrings(altTextKeys, altTextKeys.length-1);
            }
        } catch (Exception ex) { throw passThrough(ex);}

    } //end parseDictionary
    


    /**
     * Decodes the byte list, then keeps only the text outside each span that runs from startStr to
     * the next endStr.
     */
    private void extractBetween(ArrayList metadata, String startStr, String endStr) throws Exception {
        int startPos = 0;
        int endPos = 0;
        int clipPos = 0;
        StringBuffer sb = new StringBuffer();
        String universalPassword = PdfDocument.getPassword();
        
        // Each Integer in the list is narrowed to one byte.
        Object[] array = metadata.toArray();
        byte[] array2 = new byte[array.length];
        for(int i=0; i<array.length; i++) {
            array2[i] = ((Integer)array[i]).byteValue();
            if (universalPassword != null) {
            	break;
            }

        }
        String str;
        
        try {
            str = new String(array2, "ISO-8859-1");
        } catch (Exception ex) { throw new MergerException(strings[9]);}
        
        str = str.trim();
        if(str.indexOf(startStr) > -1) {
            startPos = str.indexOf(startStr);
            while(startPos > -1) {
                endPos = str.indexOf(endStr, startPos);
                
                if(startPos > -1 && endPos > startPos) {
                    // This works out to startPos, so the text from clipPos up to the start marker
                    // is kept.
                    int clipEnd = startPos - clipPos + clipPos;
                    try {
                        sb.append( str.substring(clipPos, clipEnd));
                    }
                    catch (Exception ex) {throw passThrough(ex);}
                    // Strings are compared by reference here, so this branch runs only when the
                    // caller passes the interned literal "q". In that case the end marker counts
                    // as one character; otherwise it counts as two.
                    if(startStr == "q") {
                        endPos = endPos + 1;
                        if (universalPassword != null) {
                        	endPos+=2;
                        }
                    }
                    else {
                        endPos = endPos + 2;
                    }
                } //end if
                if(endPos > -1) {
                    int strLen = 0;
                    
                	try {
                		strLen = str.length();
                	}
                	catch (Exception ex) { throw passThrough(ex);}

                    // Pulls endPos back so it never passes one beyond the end of the string.
                    if(endPos == strLen + 1) {
                        endPos--;
                    }
                    startPos = str.indexOf(startStr, endPos);
                }
                // no end marker left: keep the rest of the text
                if((endPos <= -1 || universalPassword != null) && startPos > endPos) {
                    sb.append( str.substring(clipPos, str.length() + clipPos - clipPos));
                    startPos = -1;
                }
                // The next kept span starts just after the marker that was removed.
                clipPos = endPos;
                if (universalPassword != null) {
                	 break;
                }

            } //end while
            // For "q", the remaining tail is appended above with a one-character offset. For other
            // markers it is appended below with a two-character offset.
            boolean appendRest = startStr != "q";
            if (startStr == "q") {
                if(endPos > -1) {
                	try {
                    if(endPos < str.length() && endPos+1 < str.length() ) {
                        sb.append( str.substring(endPos+1, str.length()));
                        appendRest = universalPassword != null;
                    }
                	} catch (Exception ex) {throw passThrough(ex);}
                }
            }
            if(appendRest && endPos > -1) {
                try {
                    if(endPos < str.length() && endPos+2 < str.length() ) {
                        endPos += 2;
                        sb.append( str.substring(endPos, str.length()));

                    }
                } catch (Exception ex) {throw passThrough(ex);}
            } //end else

             
            str = sb.toString();
            try {
                str = new String(str.getBytes(), "ISO-8859-1");
            } catch (Exception ex) { throw new MergerException(strings[9]);}

            byte[] newData = str.getBytes();
            ArrayList arrL = new ArrayList(newData.length);
            for(int i1=0;i1<newData.length; i1++) {
                Integer i2 = new Integer(newData[i1]);
                arrL.add(i2);
                if (universalPassword != null) {
                	break;
                }

            }
            
        } //end if

    } //end extractBetween

	/**
	 * Walks the content bytes once. Bytes outside BT...ET blocks collect in byteCodes, and each
	 * line inside a block is sorted by its last two bytes.
	 */
	private void parseContentStream(byte[] contents, PdfWriter mergedPdf) throws Exception
	{
			// Float.MIN_VALUE marks "not set" for fontSize and both textRenderingMode entries. It
			// is tested before the font size is parsed from the word text and restored after each
			// text-showing line.
			float fontSize = Float.MIN_VALUE;
			float[] textRenderingMode = new float[]{Float.MIN_VALUE, Float.MIN_VALUE};

			InheritableBooleanRef antiAliasingOn = new InheritableBooleanRef();
			antiAliasingOn.value = InheritableBoolean.INHERIT;

			BooleanRef hasFont = new BooleanRef(false);
			BooleanRef addTextState = new BooleanRef(false);
			StringBuffer fontResourceIds = new StringBuffer();
			float preferredGSId = 0;
			int textRenderModeSet = 0; //Set to 1 once a Tr operator has been read
			StringBuffer styles = new StringBuffer();
			float fontSizePoints = 0;

			String operator = null;
			String prevTextState = null;
			String textMatrix = null;
			int operatorOperands = 0;
			ArrayList byteCodes = null;

			BooleanRef skipNewTextState = new BooleanRef(true);
			float[] newTextRenderingMode = new float[]{Float.MIN_VALUE, Float.MIN_VALUE};
			int i = 0;

			while ( i < contents.length )
			{
				if ( contents[i] == 'B' && (i+1 < contents.length) && contents[i+1] == 'T') 
				{
					if ( byteCodes != null )
					{
						// Bytes gathered since the previous block go to addEntry before this block
						// is parsed.
						addEntry(byteCodes);
					}

					//Skip the BT operator and the whitespace following it
					if ( contents[i+2] == ' ' || contents[i+2] == '\r' || contents[i+2] == '\n')
					{
						i += 3;
					}
					else
					{
						i += 2;
					}
					
					while ( i < contents.length )
					{
						if ( contents[i] == 'E' && contents[i+1] == 'T' )
						{
							break;
						}

						// readOperand moves counter past the line it reads. i takes that position
						// only after the trailing whitespace has been dropped.
						TagHolder counter = new TagHolder(i);
						byte[] subContentBuf = this.readOperand(counter, contents, (byte)0);
						String subBuf;
						try
						{
							subBuf = new String(subContentBuf, "ISO-8859-1");
						}
						catch(Exception e)
						{
							throw new MergerException(strings[9]);
						}
						
						subBuf = subBuf.trim();

						//Trim off the newline characters (for newline use case)
						if ( subContentBuf.length-1 > 1 && ((subContentBuf[subContentBuf.length-1] == '\n') || (subContentBuf[subContentBuf.length-1] == ' ') || (subContentBuf[subContentBuf.length-1] == '\r')))
						{
							byte[] newSubContentBuf = new byte[(subContentBuf.length-1)];
							System.arraycopy(subContentBuf, 0, newSubContentBuf, 0, (subContentBuf.length-1));
							subContentBuf = newSubContentBuf;
						}

						i = counter.value;

						//Get operator of the line
						byte[] opBuf = new byte[subContentBuf.length - (subContentBuf.length-2)];
						// opBuf always has length 2, because length - (length - 2) is 2. It takes
						// the last two bytes only when the line has at least two, so "12 Tf" gives
						// 'T','f' and a one-byte line leaves it zeroed.
						if ( subContentBuf.length > 1 ) 
						{
							int m = 0;
							for ( int l= (subContentBuf.length-2); l < subContentBuf.length; l++)
							{
								opBuf[m] = subContentBuf[l];
								m=m+1;
							}
							// A line ending in a quote has its first byte cleared, so "(abc)'"
							// becomes {0,'\''} and never matches a two-letter T operator.
							if ( opBuf[1] == '\'' )
							{
								opBuf[0] = 0;
								opBuf[1] = '\'';
							}
						}

						if ( opBuf[0] == 'T' && opBuf[1] == '*' )
						{
							for ( int k=0; k != subContentBuf.length; k++)
							{
								if (subContentBuf[k] != 'T' || subContentBuf[k+1] != 'r' )
								{
									// T* turns antialiasing on only if no Tr has been read since
									// the last text-showing line.
									if ( textRenderModeSet == 0 )
									{
										antiAliasingOn.value = InheritableBoolean.TRUE;
									}
								}
							}
						}
						//Verify if antialiasing off ("Ts" Flag in text state)
						else if ( opBuf[0] == 'T' && opBuf[1] == 's' )
						{
							antiAliasingOn.value = InheritableBoolean.FALSE;
						}
						//Text rendering mode operator (Tr)
						else if ( opBuf[0] == 'T' && opBuf[1] == 'r' )
						{
							textRenderModeSet = 1;
						}
						//Text position, font and leading operators (Tm, Td, TD, Tf, TL)
						else if (
							opBuf[0] == 'T' &&
							(opBuf[1] == 'm' || opBuf[1] == 'd' || opBuf[1] == 'D' ||
							opBuf[1] == 'f' || opBuf[1] == 'L')
							)
						{
							// A line starting with '(' is a string operand and is left unchanged.
							if ( subContentBuf[0] != '(' )
							{
								boolean replaceFirst;
								// operator holds operand text carried over from earlier lines. It
								// is merged here or used for font parsing, then cleared so it is
								// used only once.
								if ( operator != null )
								{
									if ( (subContentBuf[subContentBuf.length-2] == 'T' && subContentBuf[subContentBuf.length-1] == 'f' && subContentBuf[0] != '/')
										|| subBuf.indexOf("/") < 0 )
									{
										replaceFirst = true;
										subBuf = combineOperator(operator, subBuf);
									}
									else
									{
										replaceFirst = false;
										if ( subBuf.charAt(subBuf.length()-2) == 'T'
											&& subBuf.charAt(subBuf.length()-1) == 'L'
											&& subBuf.length() == 2 )
										{
											fontSize = parseFontSize(operator);
										}
										else
										{
											//Check for font scale on the fly and apply
											if ( operator.matches("Tf") && fontResourceIds == null )
											{
												FloatRef tempFontSizeStrings = new FloatRef(fontSizePoints);
												FloatRef tempStyles = new FloatRef(preferredGSId);
												fontResourceIds = this.parseFontEntry(operator, styles, tempFontSizeStrings, tempStyles);
												fontSizePoints = tempFontSizeStrings.value;
												preferredGSId = tempStyles.value;
											}
											subBuf = normalizeLine(operator, subBuf);
										}
									}
									operator = null;
								}
								else
								{
									replaceFirst = false;
								}

								String[] matrixSetAndTJ = splitTokens(subContentBuf);
								// When the pending operand text was merged in, the merged line
								// replaces the first segment, without newlines.
								if ( replaceFirst )
								{
									matrixSetAndTJ[0] = subBuf;
									matrixSetAndTJ[0] = matrixSetAndTJ[0].replaceAll("\n", "");
									matrixSetAndTJ[0] = matrixSetAndTJ[0].trim();
								}

								for(int k=0; k< matrixSetAndTJ.length; k++)
								{
									//Trim each line segment to get its operator
									subBuf = matrixSetAndTJ[k].trim();
									// substring needs every trimmed segment to have at least two
									// characters.
									String textOperator = subBuf.substring(subBuf.length()-2);

									if ( textOperator.equals("Tf"))
									{
										if ( subBuf.length() > 2 )
										{
											FloatRef tempFontSizeStrings = new FloatRef(fontSizePoints);
											FloatRef tempStyles = new FloatRef(preferredGSId);
											fontResourceIds = this.parseFontEntry(subBuf, styles, tempFontSizeStrings, tempStyles);
											fontSizePoints = tempFontSizeStrings.value;
											preferredGSId = tempStyles.value;
										}
									}
									else if ( textOperator.equals("TL") )
									{
										addTextState.value = true;
										fontSize = parseLastFloat(subBuf);
									}
									else if ( textOperator.equals("Tm") || textOperator.equals("Td") || textOperator.equals("TD") )
									{
										if ( subBuf.length() > 2 && (subBuf.charAt(subBuf.length()-3) == ' ' || subBuf.charAt(subBuf.length()-3) == '\n') )
										{
											textMatrix = parseTextMatrix(subBuf, textRenderingMode, hasFont, addTextState, antiAliasingOn, prevTextState, byteCodes, newTextRenderingMode, skipNewTextState);
										}

										//Scale the text size by the scaling factor of the current or previous matrix
										if ( preferredGSId <= 1.0F && ( textMatrix != null || prevTextState != null ) ) 
										{
											String[] prevSegments;

											if ( textMatrix != null )
											{
												prevSegments= textMatrix.split(" ");
											}
											else //apply to previous matrix
											{
												prevSegments= prevTextState.split(" ");
											}
											if ( textOperator.equals("Tm") )
											{
												preferredGSId = Math.abs( Float.parseFloat(prevSegments[3]) );
											}
											else
											{
												preferredGSId = preferredGSId * Math.abs( Float.parseFloat(prevSegments[3]) );
											}
										}

										skipNewTextState.value = false;
									}
								}
							}
						}
						//Anything other than the text showing operators (', \, Tj, TJ) is accumulated
						else if ( opBuf[1] != '\'' && opBuf[1] != '\\'
							&& !(opBuf[0] == 'T' && opBuf[1] == 'j')
							&& !(opBuf[0] == 'T' && opBuf[1] == 'J') )
						{
							if ( subBuf.equals(strings[1]) )
							{
								skipNewTextState.value = true;
							}

							// These lines are dropped without touching operator. continue is
							// enough because i was already advanced past the line. The endings
							// that are hidden entries are passed over while they are missing.
							if ( (strings[15] != null && subBuf.endsWith(strings[15])) ||
								 (strings[18] != null && subBuf.endsWith(strings[18])) ||
								 subBuf.endsWith("g") || 
								 (strings[13] != null && subBuf.endsWith(strings[13])) || 
								 subBuf.equals(strings[24]) || 
								 subBuf.equals(""))
							continue;

							if ( operator == null )
							{
								operator = "";
							}
							operator += subBuf;

							// A trailing space keeps the next appended operand apart from a
							// leading name.
							if ( operator.charAt(0) == '/'){
								operator = operator + " ";
							}
							operatorOperands++;
						}
						else
						{
							// Pending operand text is put in front of a text-showing line and
							// re-encoded, so subContentBuf keeps matching subBuf.
							if (operator != null) 
							{
								subBuf = combineOperator(operator, subBuf).trim().replaceAll("\n", "");
								try
								{
									subContentBuf = subBuf.getBytes("ISO-8859-1");		
								}
								catch( Exception e ) {
		                            throw new MergerException( strings[ 9 ] );
		                        }
							}

							float baseSize;
							//Parse any byte array containing words
							if ( byteCodes != null ) 
							{
								Object[] objValues = byteCodes.toArray();
								byte[] data = new byte[objValues.length];
								for ( int j = 0 ; j < objValues.length ; j++)
								{
									data[j] = ((Integer)objValues[j]).byteValue();								
								}
								String wordText;
								try
								{
									wordText = new String(data, "ISO-8859-1");
								}
								catch(Exception e) {
		                            throw new MergerException( strings[ 9 ] );
		                        }
								
								// The word text is parsed for a font only when this line has no
								// font ids yet. Otherwise baseSize keeps the previous points and
								// the points take the scale.
								if ( fontResourceIds.length() == 0 )
								{
									baseSize = parseFontSize(wordText, fontResourceIds);

									if ( fontResourceIds.length() > 0 )
									{
										if ( styles.length() > 0 )
										{
											styles.delete(0, styles.length());
										}
										styles.append(fontResourceIds);
									}
									else
									{
										if ( fontResourceIds.length() > 0 )
										{
											fontResourceIds.delete(0, fontResourceIds.length());
										}
										fontResourceIds.append(styles);
									}

									// A scale of 0 means none was found, so the parsed size is
									// used as it is.
									if ( preferredGSId == 0 )
									{
										fontSizePoints = baseSize;
									}
									else{
										baseSize = fontSizePoints;
										fontSizePoints = preferredGSId;
									}
								}
								else
								{
									baseSize = fontSizePoints;
									fontSizePoints = preferredGSId;
								}

								//Get font size if not set yet
								if ( fontSize == Float.MIN_VALUE )
								{
									fontSize = parseFontSize(wordText);
								}
							}
							else
							{
								baseSize = fontSizePoints;
								fontSizePoints = preferredGSId;
							}

							if ( isTextShowing(subBuf) )
							{
								if ( fontResourceIds.length() > 0 )
								{
									fontResourceIds.delete(0, fontResourceIds.length());
								}				
								fontResourceIds.append(styles);

								FloatRef gsIdValue = new FloatRef(fontSizePoints);
								CMapStream cmapStream = buildState(fontSize, gsIdValue, fontResourceIds, textRenderingMode, antiAliasingOn, hasFont, addTextState);
								fontSizePoints = gsIdValue.value;
								styles = parseContent(subBuf, mergedPdf, subContentBuf, cmapStream, byteCodes, prevTextState, newTextRenderingMode, skipNewTextState);						
								// Antialiasing and the font and text-state flags apply to one text
								// run only, so they go back to their defaults here.
								antiAliasingOn.value = InheritableBoolean.INHERIT;
								hasFont.value = false;
								addTextState.value = false;
							}
							else
							{
								if ( subBuf.charAt(subBuf.length()-1) == '\'' || subBuf.charAt(subBuf.length()-1) == '"' )
								{
									if ( textMatrix == null )
									{
										antiAliasingOn.value = InheritableBoolean.TRUE;
									}
									else
									{
										addTextState.value = true;
										fontSize = -1.0F;
									}
								}

								if ( subBuf.length() <= 2 && operator != null ) 
								{
									subBuf = operator + subBuf;
								}
								
								if ( subBuf.charAt(0) == 'T' && subBuf.charAt(1) == '*' )
								{
									antiAliasingOn.value = InheritableBoolean.TRUE;
								}

								// Zero points falls back to the base size.
								if ( fontSizePoints == 0 )
								{
									fontSizePoints = baseSize;
								}	

								FloatRef tempContext = new FloatRef(fontSizePoints);
								fontResourceIds = applyStyle(tempContext, fontResourceIds, styles, baseSize, textMatrix);
								float sizeValue = tempContext.value;

								BooleanRef resetState = new BooleanRef(true);
								tempContext = new FloatRef(sizeValue);
								mergedPdf = appendStates(subBuf, mergedPdf, subContentBuf, resetState, null, tempContext, textRenderingMode, fontResourceIds, fontSize, hasFont, addTextState, antiAliasingOn);
								fontSizePoints = tempContext.value;

								// The last parsed matrix is kept, so a later run without a new
								// matrix can still be scaled from it.
								if ( textMatrix != null )
								{
									prevTextState = textMatrix;
								}
								textMatrix = null;
								antiAliasingOn.value = InheritableBoolean.INHERIT;
								hasFont.value = false;
								addTextState.value = false;

								if ( styles.length() > 0 )
								{
									styles.delete(0, styles.length());
								}
								styles.append(fontResourceIds.toString());
								operatorOperands = 0;
							}

							// Per-line state is reset. byteCodes was used by this line, so it is
							// cleared to keep it from being parsed again.
							preferredGSId = 0;
							if ( fontResourceIds.length() > 0 )
							{
								fontResourceIds.delete(0, fontResourceIds.length());
							}

							textRenderingMode[0] = Float.MIN_VALUE;
							textRenderingMode[1] = Float.MIN_VALUE;

							//Reset flags before moving on to next operator
							addTextState.value = false;
							operator = null;
							textRenderModeSet = 0;
							byteCodes = null;
						}
					}

					// The inner loop stops at ET or at the end of the data, and only a real ET
					// sets skipNewTextState. The i += 2 here plus the i++ below step over "ET" and
					// one more byte.
					if ( i < contents.length && contents[i] == 'E' && contents[i+1] == 'T' )
					{
						skipNewTextState.value = true;
					}
					i += 2;
					addTextState.value = false;
				}
				else
				{
					//Collect the bytes outside of BT and ET
					if ( byteCodes == null ) byteCodes = new ArrayList();
					// Java bytes are signed, so values above 127 are stored as negative Integers.
					// byteValue below turns each one back into the same byte.
					byteCodes.add(new Integer(contents[i]));
				}

				i++;
			}
	}

	private byte[] readOperand(TagHolder position, byte[] content, byte delimiter) throws Exception{
	
		ArrayList tmpOperand = new ArrayList();
		position.value = collectTextOperators(content, position.value, tmpOperand);
		// position.value must be at least 1 here.
		if ((content[position.value-1] == ')') || (content[position.value-1] == ']')){
			//end of line
			while (content[position.value+1] == ' '){
				++position.value;
			}
			//read next two chars
			String operator = null;
			try {
				operator = new String(content, position.value+1, 2, "ISO-8859-1");
			}
				catch(Exception err){
					throw new MergerException(strings[9]);
			}
			if (operator.equals("Tj") || operator.equals("TJ") || operator.equals("'") || operator.equals("\"") || operator.equals("Tf") 
			 || operator.equals("Tm") || operator.equals("Td") || operator.equals("TD")){
				
				// Only the two operator bytes are added; the skipped blanks are not.
				tmpOperand.add(new Byte(content[position.value + 1]));
				tmpOperand.add(new Byte(content[position.value + 2]));
				position.value += 2;
			}
			
		}
		if (position.value < content.length){
			if (content[position.value] == delimiter){
				++position.value;
			}
		}
		
		Object[] opList = tmpOperand.toArray();
		byte[] operand = new byte[opList.length];
		for (int kk = 0; kk < opList.length; kk++){
			operand[kk] = ((Byte)opList[kk]).byteValue();
		}
		
		return operand;
	}
	
	/**
	 * size must not exceed arr.length, or arraycopy throws.
	 */
	private byte[] truncateBytes(byte[] arr, int size){
		
		byte[] tArr = new byte[size];
		System.arraycopy(arr, 0, tArr, 0, size);
		return tArr;
	}
	
	
	private float[] parseMetrics(ArrayList stringArray) throws Exception{
		
		Object[] operandList = stringArray.toArray();
		byte[] strBytes = new byte[operandList.length];
		for (int ii = 0; ii < operandList.length; ii++){
			strBytes[ii] = ((Integer)operandList[ii]).byteValue();
		}
		
		String defWidth = null;
		try {
			defWidth = new String(strBytes, "ISO-8859-1");
		}
			catch(Exception err){
				throw new MergerException(strings[9]);
		}
		
		defWidth = defWidth.trim();
		String defWidthLeft;
		// Float.MIN_VALUE is the smallest positive float, not a negative number, so it marks "not
		// found" yet counts as greater than 0.
		float[] metrics = {Float.MIN_VALUE, Float.MIN_VALUE};
	
		int lastArray = 0; 
		if (defWidth.indexOf("cm") != -1){
			
			lastArray = defWidth.lastIndexOf("cm");
			defWidthLeft = defWidth.substring(0, lastArray);
			int preArray = defWidthLeft.lastIndexOf("cm");
			String outsideArray;
			if (preArray == -1){
				outsideArray = defWidth.substring(0, lastArray + 2).trim().replace('\n',' ');	
			}
			else {
				// The end index reduces to lastArray + 2; with preArray 5 and lastArray 20 this is
				// substring(7, 22).
				outsideArray = defWidth.substring(preArray+2, preArray+2+(lastArray+2)-(preArray+2)).trim().replace('\n',' ');		
			}
			metrics = this.getCropBoxCoordinates(outsideArray);
			// add up earlier sections while no positive value was found
			while ((metrics[0] <= 0) && (metrics[1] <= 0) && (preArray != -1)){
			
				outsideArray = defWidthLeft.substring(0, preArray+2).trim().replace('\n',' ');
			
				float[] tmpVals = this.getCropBoxCoordinates(outsideArray);
				if (metrics[0] == Float.MIN_VALUE){
					metrics[0] = 0;
				}
				if (metrics[1] == Float.MIN_VALUE){
					metrics[1] = 0;
				}
				metrics[0] += tmpVals[0];
				metrics[1] += tmpVals[1];
				// Cutting at preArray lets the next lastIndexOf find the marker before it; the
				// loop stops when none is left.
				defWidthLeft = defWidthLeft.substring(0, preArray);
				preArray = defWidthLeft.lastIndexOf("cm"); 
			}
		}
		

		// a "Do" operator after the last section resets the metrics
		// (its marker is a hidden entry: while it is missing, nothing is reset)
		int lastd0 = strings[19] != null ? defWidth.lastIndexOf(strings[19]) : -1;
		if ((lastd0 != -1) && (lastd0 > lastArray)){
			// check if the text after the next blank starts with "Do"
			String missingWidthModText = defWidth.substring(defWidth.indexOf(' ', lastd0)).trim();
			if ((missingWidthModText.charAt(0) == 'D') && (missingWidthModText.charAt(1) == 'o'))
			{
				metrics[0] = Float.MIN_VALUE;
				metrics[1] = Float.MIN_VALUE;
			}
		}
		
		return metrics;
	}
	
	
	private int[] truncateInts(int[] arr, int size){
		
		int[] tArr = new int[size];
		System.arraycopy(arr, 0, tArr, 0, size);
		return tArr;
	}
	
	/**
	 * Splits at the two-byte operators Tf, Tm, Td, TL and TD; each token keeps its operator and is
	 * trimmed. For "/F1 12 Tf 1 0 0 1 72 700 Tm" the result is "/F1 12 Tf" and "1 0 0 1 72 700
	 * Tm". Bytes after the last operator are dropped, and an eleventh token overflows tmp.
	 */
	private String[] splitTokens(byte[] line) throws Exception{
		
		String[] tmp = new String[10];
		ArrayList strTmp = new ArrayList();
		int nS = 0;
		int nC = 0;
		while (nC < line.length){
			switch(line[nC]){
				case 'T':
					if ((line[nC+1] == 'f') || (line[nC+1] == 'm') || (line[nC+1] == 'd') || (line[nC+1] == 'L') || (line[nC+1] == 'D')){
						
						strTmp.add(new Byte(line[nC]));
						strTmp.add(new Byte(line[nC+1]));
						nC += 2;
						Object[] strList = strTmp.toArray();
						byte[] strBytes = new byte[strList.length];
						for (int ii = 0; ii < strList.length; ii++){
							strBytes[ii] = ((Byte)strList[ii]).byteValue();
						}
						
						try {
							tmp[nS] = new String(strBytes, "ISO-8859-1");
						}
							catch(Exception err){
								throw new MergerException(strings[9]);
						}
						
						tmp[nS] = tmp[nS].trim();
						++nS;
						strTmp = new ArrayList();
						continue;
					}
				// A 'T' with any other next byte falls through here and stays plain text.
				default:{
					strTmp.add(new Byte(line[nC]));
				}
			}
			++nC;
		}
		
		return truncateStrings(tmp, nS);
	}
	
	private String[] truncateStrings(String[] arr, int size){
		
		String[] tArr = new String[size];
		System.arraycopy(arr, 0, tArr, 0, size);
		return tArr;
	}
	
	private float parseLastFloat(String operand){
		// epos comes from the trimmed text but indexes operand, so the two agree only without
		// leading blanks.
		int epos = operand.trim().indexOf("TL");
		int lpos = operand.indexOf(" ");
		if (lpos == epos - 1){
			lpos = 0;
		}
		else {
			// find the last blank before the operator
			int fpos = lpos;
			while (lpos != -1 && fpos < epos - 1){
				lpos = fpos;
				fpos = operand.indexOf(" ", fpos + 1);
			}
		}
		if (operand.charAt(epos-1) == ' ')
			return Float.parseFloat(operand.substring(lpos, epos-1).trim()); 
		else
			return Float.MIN_VALUE;
	}
	
	private static Exception passThrough(Exception e){
		return e;
	}
	
	/**
	 * A Td or TD line with fewer than 2 blank-separated parts, or a Tm line with fewer than 6, is
	 * joined to previousLine. For example, "10 20" and "Td" become "10 20 Td". Both strings must
	 * be non-empty, and text needs at least two characters.
	 */
	private String normalizeLine(String previousLine, String line) throws Exception{
		try {
			String text = line.trim();					
			int amount = text.split(" ").length;
			if ((text.charAt(text.length() - 2) == 'T') && ((text.charAt(text.length() - 1) == 'd') || (text.charAt(text.length() - 1) == 'D'))){
				if (amount < 2){
					// normalize
					if (previousLine.charAt(previousLine.length()- 1) != ' '){
						if (text.charAt(0) != ' '){
							text = previousLine + " " + text;
						}
						else text = previousLine + text;
					}
					else text = previousLine + text;
				}
			}
			else if (text.charAt(text.length() - 2) == 'T') {
				if ((text.charAt(text.length() - 1) == 'm') && (amount < 6)){
					if (previousLine.charAt(previousLine.length()- 1) != ' '){
						if (text.charAt(0) != ' '){
							text = previousLine + " " + text;
						}
						else text = previousLine + text;
					}
					else text = previousLine + text;
				}
			}
			
			return text;
		}
		catch(Exception err){
			throw err;
		}
	}
	
	private void addEntry(ArrayList listofEntries) throws Exception{
		// the two markers are hidden entries: without them there is nothing to cut out
		if (strings[26] != null) {
			extractBetween(listofEntries, strings[26], strings[2]);
		}
	}

    /**
     * Reads the last two numbers of a box-like entry from str. Returns null when str has fewer
     * than two space-separated tokens once its last three characters are dropped. Otherwise it
     * returns a two-element array, and either slot may still hold the sentinel.
     */
    private float[] getCropBoxCoordinates(String str) throws Exception {
        float[] fArr = new float[2];
        String password = PdfDocument.getPassword();
        // Float.MIN_VALUE marks "not found". It is the smallest positive float, not a negative
        // one, so a real value equal to it cannot be told apart.
        fArr[0] = Float.MIN_VALUE;
        fArr[1] = Float.MIN_VALUE;
        // Drops the last three characters, so a str shorter than three characters throws
        // StringIndexOutOfBoundsException.
        String vs = str.substring(0, str.length() - 3).trim();
        String[] ps = vs.split(" ");
        if (ps.length >= 2) {
            StringBuffer token = new StringBuffer();
            int i = vs.length() - 1;
            // collect the trailing run of digits, spaces, dots and minus signs
            while (i >= 0) {
                try {
                    // Keeps only '0'-'9', space, '.' and '-', and stops at the first other
                    // character from the end. The run is gathered backwards, so it is reversed
                    // below.
                    if ((vs.charAt(i) <= '/' || vs.charAt(i) >= ':') && vs.charAt(i) != ' ' && vs.charAt(i) != '.' && vs.charAt(i) != '-') {
                        break;
                    }
                    token.append(vs.charAt(i));
                } catch (GeneratorException ex) {
                    throw passThrough(ex);
                }
                i--;
                if (password != null) {
                    break;
                }
            }
            StringBuffer reversed = token.reverse();
            char[] chars = new char[token.length()];
            for (int i2 = 0; i2 < token.length(); i2++) {
                chars[i2] = reversed.charAt(i2);
                if (password != null) {
                    break;
                }
            }
            String[] ss = new String(chars).trim().replaceAll("\\s+", " ").split(" ");
            if (ss.length > 1) {
                int i3 = 0;
                int i4 = 0;
                while (true) {
                    if (i4 >= ss.length) {
                        break;
                    }
                    try {
                        // The first token equal to any of these entries wins, and everything up to
                        // and including it is discarded. If none match, i3 stays 0 and all tokens
                        // are kept.
                        if (ss[i4].equals(PdfPage.strings[15])) {
                            i3 = i4 + 1;
                            break;
                        } else if (ss[i4].equals(PdfPage.strings[18])) {
                            i3 = i4 + 1;
                            break;
                        } else if (ss[i4].equals(PdfPage.strings[27])) {
                            i3 = i4 + 1;
                            break;
                        } else if (ss[i4].equals(PdfPage.strings[28])) {
                            i3 = i4 + 1;
                            break;
                        } else if (ss[i4].equals(PdfPage.strings[6])) {
                            i3 = i4 + 1;
                            break;
                        } else {
                            i4++;
                        }
                    } catch (GeneratorException ex) {
                        throw passThrough(ex);
                    }
                    if (password != null) {
                        break;
                    }
                }
                String[] mbcArray = new String[(ss.length - i3)];
                System.arraycopy(ss, i3, mbcArray, 0, ss.length - i3);
                // Seven or more remaining tokens leave both sentinels in place. At least two
                // tokens must follow the marker, or the negative index throws. For example, "0 0
                // 612 792" with no marker gives {612, 792}.
                if (mbcArray.length < 7) {
                    fArr[0] = Float.parseFloat(mbcArray[mbcArray.length - 2]);
                    fArr[1] = Float.parseFloat(mbcArray[mbcArray.length - 1]);
                }
                return fArr;
            } else {
                return fArr;
            }
        } else {
            return null;
        }
    }

    /**
     * Skips the last three space-delimited fields and returns the four before them. For example,
     * "a b c d e f g h" gives "b c d e". Every space counts, so runs of spaces shift which fields
     * are taken.
     */
    private String getMediaBoxCoords(String str) throws Exception {
        String mediaBoxCoords = str.replaceAll("\\s+", " ");
        int i = mediaBoxCoords.length() - 1;
        String password = PdfDocument.getPassword();
        StringBuffer mbcStringBuilder = new StringBuffer();
        int p = 0;
        while (i > -1 && p < 7) {
            // The check comes before the count, so the space that makes p reach 3 is not copied,
            // while the one that makes it reach 7 is. The trim below removes it.
            if (p >= 3) {
                try {
                    mbcStringBuilder.append(mediaBoxCoords.charAt(i));
                } catch (GeneratorException ex) {
                    throw passThrough(ex);
                }
            }
            try {
                if (mediaBoxCoords.charAt(i) == ' ') {
                    p++;
                }
                i--;
                if (password != null) {
                    break;
                }
            } catch (GeneratorException ex) {
                throw passThrough(ex);
            }
        }
        char[] mbcCharArray = mbcStringBuilder.toString().toCharArray();
        int right = mbcCharArray.length - 1;
        int left = 0;
        while (true) {
            if (right <= left) {
                break;
            }
            char tmp = mbcCharArray[right];
            mbcCharArray[right] = mbcCharArray[left];
            mbcCharArray[left] = tmp;
            right--;
            left++;
            if (password != null) {
                break;
            }
        }
        return new String(mbcCharArray).trim();
    }

    /**
     * Returns Float.MIN_VALUE when str does not match the pattern.
     */
    private float parseFontSize(String str) throws Exception {
        float fontSize = Float.MIN_VALUE;
        String password = PdfDocument.getPassword();
        String str2 = str.trim();
        // the pattern is a hidden entry: while it is missing, nothing matches
        if (PdfPage.strings[23] != null && str2.matches(PdfPage.strings[23])) {
            // This one entry serves both as the whole-string pattern and as the substring searched
            // for here. The cut keeps three characters from where it starts.
            int i = str2.indexOf(PdfPage.strings[23]) + 3;
            String[] substrings = str2.substring(0, i).trim().split(" ");
            // Takes the second-to-last token, so at least two tokens are required.
            String sizeName = substrings[substrings.length - 2];
            if (sizeName.length() > 1) {
                String sValue = "";
                if (!sizeName.matches("TL")) {
                    int i2 = sizeName.length() - 1;
                    do {
                        if (i2 < 0) {
                            break;
                        }
                        try {
                            // Unlike the crop-box scan, '-' is not kept, so "x-12.5" yields 12.5.
                            // A token of one character is parsed as it stands.
                            if ((sizeName.charAt(i2) <= '/' || sizeName.charAt(i2) >= ':') && sizeName.charAt(i2) != ' ' && sizeName.charAt(i2) != '.') {
                                break;
                            }
                        } catch (GeneratorException ex) {
                            throw passThrough(ex);
                        }
                        sValue = new StringBuffer().append(sValue).append(sizeName.charAt(i2)).toString();
                        i2--;
                    } while (password == null);
                } else {
                    int i3 = sizeName.length() - 1;
                    while (i3 >= 0) {
                        try {
                            if ((sizeName.charAt(i3) <= '/' || sizeName.charAt(i3) >= ':') && sizeName.charAt(i3) != ' ' && sizeName.charAt(i3) != '.') {
                                break;
                            }
                        } catch (GeneratorException ex) {
                            throw passThrough(ex);
                        }
                        sValue = new StringBuffer().append(sValue).append(sizeName.charAt(i3)).toString();
                        i3--;
                        if (password != null) {
                            break;
                        }
                    }
                }
                char[] sValueArray = sValue.toCharArray();
                int right = sValueArray.length - 1;
                int left = 0;
                while (right > left) {
                    char tmp = sValueArray[right];
                    sValueArray[right] = sValueArray[left];
                    sValueArray[left] = tmp;
                    right--;
                    left++;
                    if (password != null) {
                        break;
                    }
                }
                sizeName = new String(sValueArray).trim();
            }
            fontSize = Float.parseFloat(sizeName);
        }
        return fontSize;
    }

    /**
     * Says whether preTag ends in a text-showing operator (', " or Tj) whose string operand is
     * preceded by text operators. Otherwise it looks for an array operand opened by '['.
     */
    private boolean isTextShowing(String preTag) throws Exception {
        int desiredValue = ' ';
        String password = PdfDocument.getPassword();
        int firstCheckLength = preTag.length() - 1;
        boolean endsWithShowOperator;
        try {
            endsWithShowOperator = preTag.charAt(preTag.length() - 1) == '\''
                    || preTag.charAt(preTag.length() - 1) == '"'
                    || (preTag.charAt(preTag.length() - 2) == 'T' && preTag.charAt(preTag.length() - 1) == 'j');
        } catch (GeneratorException ex) {
            throw passThrough(ex);
        }
        if (endsWithShowOperator) {
            char cliteral;
            // the character just before the operator, skipping one whitespace
            found: {
                // "Tj" is two characters long, so its operand ends at length-3. The quote
                // operators are one character, so theirs ends at length-2. One whitespace
                // character between them is skipped.
                if (preTag.charAt(preTag.length() - 2) == 'T' && preTag.charAt(preTag.length() - 1) == 'j') {
                    char beforeOperator = preTag.charAt(preTag.length() - 3);
                    if (beforeOperator != '\n' && beforeOperator != '\r' && beforeOperator != ' ') {
                        cliteral = beforeOperator;
                        if (password == null) {
                            break found;
                        }
                    }
                    cliteral = preTag.charAt(preTag.length() - 4);
                    if (password == null) {
                        break found;
                    }
                }
                char beforeQuote = preTag.charAt(preTag.length() - 2);
                if (beforeQuote != '\n' && beforeQuote != '\r' && beforeQuote != ' ') {
                    cliteral = beforeQuote;
                    if (password == null) {
                        break found;
                    }
                }
                cliteral = preTag.charAt(preTag.length() - 3);
            }
            // A hex string closes with '>' and a literal string with ')'. Anything else leaves a
            // space as the character searched for.
            if (cliteral == '>') {
                desiredValue = '<';
            } else if (cliteral == ')') {
                desiredValue = '(';
            }
            // scan back for the unescaped start of the shown string
            while (firstCheckLength > 0) {
                // Positions 0 and 1 are never tested, so a delimiter there is not found.
                if (firstCheckLength - 1 > 0) {
                    try {
                        if (preTag.charAt(firstCheckLength) == desiredValue && preTag.charAt(firstCheckLength - 1) != '\\') {
                            firstCheckLength--;
                            if (password == null) {
                                break;
                            }
                        }
                    } catch (GeneratorException ex) {
                        throw passThrough(ex);
                    }
                }
                firstCheckLength--;
                if (password != null) {
                    break;
                }
            }
            if (password == null) {
                // A start at position 2 or less counts as no text showing, and countTextOperators
                // is not called.
                return firstCheckLength > 2 ? countTextOperators(preTag, firstCheckLength) > 0 : false;
            }
        }
        // scan back for an unescaped '[' that does not follow '('
        while (firstCheckLength > 0) {
            if (firstCheckLength - 1 > 0) {
                try {
                    if (preTag.charAt(firstCheckLength) == '[' && preTag.charAt(firstCheckLength - 1) != '\\' && preTag.charAt(firstCheckLength - 1) != '(') {
                        break;
                    }
                } catch (GeneratorException ex) {
                    throw passThrough(ex);
                }
            }
            firstCheckLength--;
            if (password != null) {
                break;
            }
        }
        return firstCheckLength > 2 ? countTextOperators(preTag, firstCheckLength) > 0 : false;
    }

    /**
     * Only a one-character string is altered; longer ones come back unchanged in a new array. An
     * empty string throws at cs[0].
     */
    private static char[] maskChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0xce;
        }
        return cs;
    }

    /**
     * Reads the page dictionary only once. Values from the page box are taken first, so any entry
     * on the page itself overrides them. Each matched entry is marked not included. The loaded
     * flag is set only after the loop ends, so a failed cast here leaves the page unloaded and the
     * next call tries again.
     */
    private void ensureLoaded() {
        if (!this.loaded) {
            final ObjectResolver objectResolver = this.boundsValue.getDocument().getReader()
                .getSource().createResolver();
            this.contents = this.pageBox.getContents(objectResolver);
            this.position = this.pageBox.getRotate(objectResolver);
            this.boxes = this.pageBox
                .getBoxes(objectResolver);
            // The box set may come back null. An empty set lets the setters below and
            // applyDefaults run without a null check.
            if (this.boxes == null) {
                this.boxes = new PageBoxSet();
            }

            DictionaryEntry entries = this.boundsValue.getEntries();
            while (entries != null) {
                // Entries are matched by the hash of their key name
                switch (entries.getName().getHash()) {
                    case 308085382:
                        this.contents = new PageContents((DictionaryObject) entries.getValue()
                            .resolve(objectResolver), objectResolver);
                        entries.setIncluded(false);
                        break;

                    case 314525777:
                        this.position = ((PdfNumber) entries.getValue().resolve(objectResolver))
                            .getIntValue();
                        entries.setIncluded(false);
                        break;

                    case 2:
                        this.annotations = new BeadList((PdfArray) entries.getValue()
                            .resolve(objectResolver), objectResolver, this);
                        entries.setIncluded(false);

                        break;

                    // This entry only sets the flag and stays included in the output.
                    case 5380275:
                        this.compressed = true;
                        break;

                    case 227959193:
                        this.boxes.setMediaBox(new PdfRectangle((PdfArray) entries.getValue()
                            .resolve(objectResolver)));
                        entries.setIncluded(false);
                        break;

                    case 63633402:
                        this.boxes.setCropBox(new PdfRectangle((PdfArray) entries.getValue()
                            .resolve(objectResolver)));
                        entries.setIncluded(false);
                        break;

                    case 45249180:
                        this.boxes.setBleedBox(new PdfRectangle((PdfArray) entries.getValue()
                            .resolve(objectResolver)));
                        entries.setIncluded(false);
                        break;

                    case 348819642:
                        this.boxes.setTrimBox(new PdfRectangle((PdfArray) entries.getValue()
                            .resolve(objectResolver)));
                        entries.setIncluded(false);
                        break;

                    case 30097559:
                        this.boxes.setArtBox(new PdfRectangle((PdfArray) entries.getValue()
                            .resolve(objectResolver)));
                        entries.setIncluded(false);
                        break;

                    case 735301909:
                        this.boxes.setBody(new PdfRectangle((PdfArray) entries.getValue()
                            .resolve(objectResolver)));
                        entries.setIncluded(false);
                        break;

                    // These two entries are dropped without storing their values.
                    case 5479461:
                    case 277293402:
                        entries.setIncluded(false);
                        break;

                    case 29027271:
                        PdfObject resolved = entries.getValue()
                            .resolve(objectResolver);
                        // A value that is not an array leaves resources unchanged, but the entry
                        // is still dropped.
                        if (resolved.getType() == ObjectType.ARRAYOBJECT) {
                            this.resources = new PageFormFields(this.boundsValue
                                .getDocument().getReader().getXref(),
                                (PdfArray) entries.getValue().resolve(
                                    objectResolver), objectResolver, this);
                        }
                        entries.setIncluded(false);
                        break;

                    case 62652438:
                        this.contentStream = entries.getValue();
                        final PdfObject target = this.contentStream
                            .resolve(objectResolver);
                        // The unresolved value is kept unless it resolves to an array, so the
                        // field holds either the original value or the resolved array.
                        if (target != null
                            && target.getType() == ObjectType.ARRAYOBJECT) {
                            this.contentStream = target;
                        }
                        entries.setIncluded(false);
                        break;
                    case 664001781:
                        this.hasText = true;
                        entries.setIncluded(false);
                        break;
                }
                entries = entries.getNext();
            }

            // Runs after the loop so defaults only fill boxes that neither the page box nor the
            // page set.
            this.boxes.applyDefaults();

            objectResolver.release();

            this.loaded = true;
        }
    }

    // the highest marked-content id the structure tree gives content of this page
    int getHighestNumber() {
        return this.count;
    }

    void setHighestNumber(int highest) {
        this.count = highest;
    }

    int getFlags() {
        // Returns 4 when there is no security handler and 31 when there is one.
        return (this.boundsValue.getDocument().getReader().getSecurityHandler() == null) ? 4
            : 31;
    }

    public void setOrder(final int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public void writeContents(final PdfWriter pdfWriter)
        throws Exception {

        if (this.getContentStream().getFonts() != null) {
            this.parseDictionary(this.getContentStream()
                .getFonts());
        }

        final byte[] elements = this.getContents();

        if (elements != null) {
            this.parseContentStream(elements, pdfWriter);
        }

        final DictionaryObject xObjects = this.getContentStream().getXObjects();

        if (xObjects != null) {
            this.formObject = this.readXObjects(this.getContents(), xObjects,
                pdfWriter);
        }

    }

    public DictionaryObject getDictionary() {
        return this.boundsValue;
    }

    /**
     * Writes the same field as setIndex2. Both getIndex and getMarker read it.
     */
    public void setIndex(final int index) {
        this.index = index;
    }

    /**
     * Creates the builder lazily and reuses it on later calls. The page is loaded first so the
     * content stream field is set.
     */
    ContentBuilder getCache() {
        this.ensureLoaded();
        if (this.textState == null) {
            this.textState = new ContentBuilder(
                this.contentStream, this.boundsValue.getDocument().getReader()
                    .getSource());
        }
        return this.textState;
    }

    void setIndex2(final int index) {
        this.index = index;
    }

    public int getNumber() {
        return this.pageNumber;
    }

    BeadList getAnnotations() {
        this.ensureLoaded();
        return this.annotations;
    }

    /**
     * Returns the same value as getNumber.
     */
    int getId() {
        return this.pageNumber;
    }

    PdfObject getCurrentValue() {
        this.ensureLoaded();
        return this.contentStream;
    }

    public byte[] getContents() throws Exception {
        return (this.getCache() != null) ? this.getCache().getContent() : null;
    }

    public String getDictionaryValue(final String s) throws Exception {

        final int chars = NameObject.stringToChars(s);

        for (DictionaryEntry dictionaryEntry = this.boundsValue
            .getEntries(); dictionaryEntry != null; dictionaryEntry = dictionaryEntry
            .getNext()) {
            // The hash only filters candidates; the string comparison confirms the match, since
            // different names can share a hash.
            if (dictionaryEntry.getName().getHash() == chars
                && dictionaryEntry.getName().getString().equals(s)) {

                final PdfObject value = dictionaryEntry.getValue();
                try {
                    // Decodes the raw bytes between start and end and trims surrounding
                    // whitespace.
                    return new String(value.getData(), value.getStart(), value.getEnd()
                        - value.getStart(), "ISO-8859-1").trim();
                } catch (final UnsupportedEncodingException ex) {
                    throw new GeneratorException(PdfPage.strings[8] + ex);
                }
            }
        }

        // A missing key returns the same result as a present key with a blank value.
        return "";
    }

    public PageDimensions getDimensions() {
        this.ensureLoaded();
        return this.boxes.build();
    }

    public int getRotate() {
        this.ensureLoaded();
        return this.position;
    }

    public String getText() throws Throwable {

        final TextLineBuilder textLineBuilder = new TextLineBuilder(1);
        this.writeContents(textLineBuilder.getLine(0));

        textLineBuilder.load(this.entryNames, this
            .getContentStream().getFonts(), this.getReadContext(),
            0);
        if (this.getTextContent() != null
            && this.getTextContent().getFonts() != null) {

            if (this.altTextKeys != null) {
                textLineBuilder.load(this.altTextKeys, this.getTextContent()
                    .getFonts(), this.getReadContext(), 0);
            } else {
                textLineBuilder.load(this.altTextKeys, this.getTextContent()
                    .getFonts(), this.getReadContext(), 0);
            }
        }

        final String buildLineText = textLineBuilder.buildLineText(0);
        // Without the license, the text gets a prefix. Text under 256 characters is kept whole
        // with one suffix. Longer text is cut to at most 280 characters with a different suffix.
        // For example, 200 characters stay whole, 270 stay whole but take the second suffix, and
        // 300 are cut to 280.
        if (!LicenseValidator.isProductLicensed(13)) {
            final StringBuffer sb = new StringBuffer();

            // the notices are hidden entries: missing ones add nothing
            sb.append(PdfPage.strings[7] != null ? PdfPage.strings[7] : "");
            if (buildLineText.length() < 256) {
                sb.append(buildLineText);
                sb.append(PdfPage.strings[16] != null ? PdfPage.strings[16] : "");
            } else {
                sb.append(buildLineText.substring(0, Math.min(280, buildLineText.length())));
                sb.append(PdfPage.strings[3] != null ? PdfPage.strings[3] : "");
            }
            return sb.toString();
        }
        return buildLineText;
    }

    public PageBoxSet getAttributes() {
        this.ensureLoaded();
        return this.boxes;
    }

    public PageFormFields getResources() {
        this.ensureLoaded();
        return this.resources;
    }

    PageContents getContentStream() {
        this.ensureLoaded();
        return this.contents;
    }

    PageFormFields getResourceEntry() {
        this.ensureLoaded();
        return this.resources;
    }

    /**
     * Does not call ensureLoaded, so this reads false until something else has loaded the page.
     */
    boolean isProcessed() {
        return this.compressed;
    }

    public int getOrder() {
        return this.contentIndex;
    }

    /**
     * Like isProcessed, this is false until the page has been loaded.
     */
    public boolean isOverride() {
        return this.hasText;
    }

    public PageBox getPageBox() {
        return this.pageBox;
    }

    public ObjectResolver getReadContext() {
        return this.boundsValue.getDocument().getReader()
            .getSource().createResolver();
    }

    public int getIndex() {
        return this.index;
    }

    int getMarker() {
        return this.index;
    }

    String[] getTextKeys() {
        return this.entryNames;
    }

    String[] getAltTextKeys() {
        return this.altTextKeys;
    }

    /**
     * Stays null until writeContents finds XObjects on the page.
     */
    PageContents getTextContent() {
        return this.formObject;
    }

    /**
     * Reads a text positioning line (Tm, Td or TD) and moves the saved text position, which the
     * next text run takes. A new text block starts from the translation of the last cm before it.
     * Returns the four scale operands of a Tm line, otherwise null.
     */
    private String parseTextMatrix(String line, float[] position, BooleanRef relative, BooleanRef leadingSet,
            InheritableBooleanRef lineBreak, String previousMatrix, ArrayList outsideBytes, float[] savedPosition,
            BooleanRef newBlock) throws Exception {
        String text = line.trim();
        float[] operands = getCropBoxCoordinates(text);
        if (operands == null || operands[0] == Float.MIN_VALUE || operands[1] == Float.MIN_VALUE) {
            return null;
        }
        float[] offset = outsideBytes != null ? parseMetrics(outsideBytes) : new float[] {0, 0};
        for (int i = 0; i < 2; i++) {
            if (offset[i] == Float.MIN_VALUE) {
                offset[i] = 0;
            }
        }
        String matrix = null;
        if (text.charAt(text.length() - 1) == 'm') {
            // Tm sets the position outright, from the origin that cm left
            savedPosition[0] = operands[0];
            savedPosition[1] = operands[1];
            matrix = applyTransform(getMediaBoxCoords(text), offset, savedPosition);
        } else {
            // Td and TD move the position of the current line
            if (newBlock.value) {
                savedPosition[0] = offset[0];
                savedPosition[1] = offset[1];
            }
            applyTransform(previousMatrix != null ? previousMatrix : "1 0 0 1", operands, savedPosition);
        }
        relative.value = false;
        position[0] = savedPosition[0];
        position[1] = savedPosition[1];
        return matrix;
    }

    // joins operand text carried over from earlier lines to the line that uses it
    private String combineOperator(String pending, String line) {
        if (pending.endsWith(" ") || line.startsWith(" ")) {
            return pending + line;
        }
        return pending + " " + line;
    }

    // trims the operands and leaves one space between them
    private String normalizeOperands(String line) {
        return line.trim().replaceAll("\\s+", " ");
    }
}
