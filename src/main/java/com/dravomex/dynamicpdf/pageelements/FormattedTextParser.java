package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.LineLeadingType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

public class FormattedTextParser
{
	private final FormattedTextArea area;
	private boolean atLineStart;
	private Stack fontStack;
	private Stack paragraphStack;
	private Stack lineStack;
	private Stack superscriptStack;
	private Stack subscriptStack;
	private int pos;
	private FormattedTextArea source;
	private FormattedTextAreaStyle style;
	private char[] text;
	private ArrayList lines;
	private Font font;
	private TextLine currentLine;
	private TextWord currentWord;
	private boolean startsParagraph;
	private boolean fontStale;
	private boolean lastWasNbsp;
	private int wordStart;
	private int segmentChars;
	private float segmentWidth;
	private int wordLength;
	private float wordWidth;
	private int spaceCount;
	private float spaceWidth;
	private float totalHeight;
	float extraHeight;
	private TextLine lastLine;
	private static final String[] keywords;

	public FormattedTextParser(FormattedTextArea area,
			FormattedTextArea source, char[] text, int pos)
	{
		atLineStart = true;
		fontStack = new Stack();
		paragraphStack = new Stack();
		lineStack = new Stack();
		superscriptStack = null;
		subscriptStack = null;
		this.pos = 0;
		this.source = null;
		style = null;
		this.text = null;
		lines = new ArrayList();
		font = null;
		currentLine = null;
		currentWord = null;
		startsParagraph = true;
		fontStale = true;
		lastWasNbsp = false;
		wordStart = 0;
		segmentChars = 0;
		segmentWidth = 0;
		wordLength = 0;
		wordWidth = 0;
		spaceCount = 0;
		spaceWidth = 0;
		totalHeight = 0;
		extraHeight = (float)0;
		lastLine = null;

		this.area = area;

		this.source = source;
		this.text = text;
		this.pos = pos;
		style = new FormattedTextAreaStyle(source.getStyle());
		currentWord = new TextWord(area, style);
		addLine(false, true);

		parse();
	}

	private float charWidth()
	{
		if (fontStale)
		{
			font = style.getFont();
			fontStale = false;
		}
		char ch = text[pos];
		return font.getGlyphWidth(ch) * style.font.size / 1000f;
	}

	private int hashChars(int st, int len)
	{
		boolean dbg = TaggablePageElement.isTaggingEnabled();
		int shift = 0, hash = 0;

		int i = 0;
		while (i < len)
		{
			shift = (shift << 5) | (text[st + i] % 32);
			if (i % 6 == 5)
			{
				hash ^= shift;
				shift = 0;
			}
			i++;
			if (dbg)
				break;
		}

		if (i % 6 != 0)
			hash ^= shift;

		return hash;
	}

	private static String decodeString(int key, char[] value)
	{
		int len = value.length;
		for (int i = 0; len > i; i++)
		{
			char ch = value[i];
			switch (i % 7)
			{
			case 0:
			{
				ch ^= 112;
				break;
			}
			case 1:
			{
				ch ^= 176;
				break;
			}
			case 2:
			{
				ch ^= 59;
				break;
			}
			case 3:
			{
				ch ^= 62;
				break;
			}
			case 4:
			{
				ch ^= 228;
				break;
			}
			case 5:
			{
				ch ^= 108;
				break;
			}
			default:
			{
				ch ^= 205;
				break;
			}
			}
			ch ^= key;
			value[i] = ch;
		}
		return new String(value).intern();
	}

	private static char[] stringToChars(String pValue)
	{
		char[] charArray = pValue.toCharArray();
		if (charArray.length < 2)
			charArray[0] = (char) (charArray[0] ^ 205);
		return charArray;
	}

	private void breakLine(boolean forceAll)
	{
		commitSegmentToWord();
		commitWordToLine();
		addLine(true, forceAll);
		wordStart = pos + 1;
	}

	private boolean isAttrBreak(byte ch)
	{
		if (ch == '>' || ch == ' ' || ch == '=')
			return true;
		return false;
	}

	private void applyTag(boolean end)
	{
		boolean dbg = TaggablePageElement.isTaggingDisabled();
		if (pos + 1 < text.length)
		{
			// tag names are matched by the hash of their characters
			switch (readTagName())
			{
			case 9:
				setItalic(!end);
				if (dbg)
					return;
			case 2:
				setBold(!end);
				if (dbg)
					return;
			case 21:
				setUnderline(!end);
				if (dbg)
					return;
			case 16:
				handleParagraph(end);
				if (dbg)
					return;
			case 82:
				if (end)
					return;
				if (currentLine.getWords().getSize() == 0 && wordLength == 0)
					currentLine.setNewParagraph(false);
				breakLine(false);
				lastLine = currentLine;
				if (dbg)
					return;
			case 402885:
				handleLine(end);
				if (dbg)
					return;
			case 212436:
				handleFont(end);
				if (dbg)
					return;
			case 173:
				setItalic(!end);
				if (dbg)
					return;
			case 659111367:
				setBold(!end);
				if (dbg)
					return;
			case 20144:
				handleSuperscript(end);
				if (dbg)
					return;
			case 20130:
				handleSubscript(end);
				break;
			default:
				break;
			}
		}
	}

	private boolean isFollowedByNewline()
	{
		boolean dbg = TaggablePageElement.isTaggingEnabled();
		int pntr = pos;
		while (pntr < text.length && text[pntr] != '>')
		{
			++pntr;
			if (dbg)
				break;
		}
		++pntr;
		while (pntr < text.length && text[pntr] <= ' ')
		{
			if (text[pntr++] == '\n')
				return true;
		}
		return false;
	}

	private void skipAttributeValue()
	{
		boolean dbg = TaggablePageElement.isTaggingEnabled();
		boolean quote = false;
		boolean apos = false;
		if (pos + 2 < text.length && text[pos] == '=')
		{
			++pos;
			if (text[pos] == '"')
			{
				++pos;
				quote = true;
			}
			if ((!quote || dbg) && text[pos] == '\'')
			{
				++pos;
				apos = true;
			}
			if (quote)
			{
				while (pos < text.length)
				{
					if (text[pos] == '"')
						return;
					++pos;
					if (dbg)
						break;
				}
			}
			if (apos)
			{
				while (pos < text.length)
				{
					if (text[pos] == '\'')
						return;
					++pos;
					if (dbg)
						break;
				}
			}
			while (pos < text.length)
			{
				if (text[pos] == ' ' || text[pos] == '/' || text[pos] == '>')
					return;
				++pos;
				if (dbg)
					break;
			}
		}
	}

	private void handleParagraph(boolean end)
	{
		boolean dbg = TaggablePageElement.isTaggingDisabled();
		boolean hadParWithoutLine;

		if (end)
		{
			style = new FormattedTextAreaStyle(style);

			if (paragraphStack.size() > 1)
			{
				paragraphStack.pop();
			}
			if (paragraphStack.size() > 0)
			{
				style.paragraph = (ParagraphStyle) paragraphStack.peek();
			}
			commitWordToLine();
			if (style.paragraph.preserveWhiteSpace
					&& (!style.paragraph.preserveWhiteSpace || isFollowedByNewline()))
				return;
			currentWord.applyStyle(style);
			breakLine(true);
			if (dbg)
				return;
		}

		check:
		{
			if (lastLine == currentLine)
			{
				if (lines.size() > 1
						&& ((TextLine) lines.get(lines.size() - 2)).getWords()
								.getSize() == 0
						&& currentLine.getWords().getSize() == 0
						&& wordLength == 0)
				{
					currentLine.setNewParagraph(true);
					if (dbg)
					{
						hadParWithoutLine = false;
						break check;
					}
				}

				if (lines.size() > 1
						&& ((TextLine) lines.get(lines.size() - 2)).getWords()
								.getSize() > 0
						&& currentLine.getWords().getSize() == 0
						&& wordLength == 0)
				{
					((TextLine) lines.get(lines.size() - 2)).setEndParagraph(true);
					totalHeight += ((TextLine) lines.get(lines.size() - 2))
							.getStyle().paragraph.spacingAfter;
					currentLine.setNewParagraph(true);
					if (dbg)
					{
						hadParWithoutLine = false;
						break check;
					}
				}

				if (lines.size() > 1
						&& ((TextLine) lines.get(lines.size() - 2)).getWords()
								.getSize() == 0
						&& (currentLine.getWords().getSize() > 0 || wordLength > 0))
				{
					currentLine.setNewParagraph(true);
				}
				hadParWithoutLine = true;
			}
			else
			{
				hadParWithoutLine = false;
			}
		}

		if (paragraphStack.size() == 0)
			paragraphStack.push(style.paragraph);

		style = new FormattedTextAreaStyle(style);
		while (!atTagEnd())
		{
			switch (readAttributeName())
			{
			case 690099417:
				setSpacingBefore();
				if (dbg)
					continue;
			case 689167772:
				setSpacingAfter();
				if (dbg)
					continue;
			case 316806612:
				setIndent();
				if (dbg)
					continue;
			case 407979258:
				setLeftIndent();
				if (dbg)
					continue;
			case 611432285:
				setRightIndent();
				if (dbg)
					continue;
			case 1451246:
				setAlignment();
				if (dbg)
					continue;
			case 667321232:
				setAllowOrphanLines();
				if (dbg)
					continue;
			case 104950243:
				setPreserveWhiteSpace();
				if (dbg)
					continue;
			default:
				break;
			}
			skipAttributeValue();
			if (!dbg)
				break;
		}

		if (text[pos - 1] != '/')
		{
			paragraphStack.push(style.paragraph);
			if ((currentLine.getWords().getSize() < 1) && segmentChars == 0
					&& wordLength <= 0)
				currentLine.setStyle(style, size() == 1);

			if (wordLength <= 0 && currentLine.getWords().getSize() <= 0 && !hadParWithoutLine
					|| style.paragraph.preserveWhiteSpace
							&& (!style.paragraph.preserveWhiteSpace || isFollowedByNewline()))
				return;
			if (wordLength == 0 && currentLine.getWords().getSize() > 0)
				currentWord.applyStyle(style);
			breakLine(true);
			if (dbg)
				return;
		}
		style.paragraph = (ParagraphStyle) paragraphStack.peek();
		if (!style.paragraph.preserveWhiteSpace
				|| style.paragraph.preserveWhiteSpace && !isFollowedByNewline())
			breakLine(true);
	}

	private void handleFont(boolean end)
	{
		boolean dbg = TaggablePageElement.isTaggingDisabled();
		if (end)
		{
			style = new FormattedTextAreaStyle(style);
			if (fontStack.size() > 1)
			{
				style.font = (FontStyle) fontStack.pop();
			}
			if (fontStack.size() > 0)
			{
				style.font = (FontStyle) fontStack.peek();
				fontStale = true;
				if (dbg)
					return;
			}
			else
			{
				return;
			}
		}

		if (fontStack.size() == 0)
			fontStack.push(style.font);

		style = new FormattedTextAreaStyle(style);
		while (!atTagEnd())
		{
			switch (readAttributeName())
			{
			case 197733:
				setFontFace();
				if (dbg)
					continue;
			case 632645:
				setFontSize();
				if (dbg)
					continue;
			case 552902102:
				setFontSizeExact();
				if (dbg)
					continue;
			case 3650034:
				setFontColor();
				if (dbg)
					continue;
			default:
				break;
			}
			skipAttributeValue();
			if (!dbg)
				break;
		}

		if (text[pos - 1] != '/')
		{
			fontStack.push(style.font);
			if (!dbg)
			{
				style.font = (FontStyle) fontStack.peek();
			}
		}
		else
		{
			style.font = (FontStyle) fontStack.peek();
		}
	}

	private boolean atTagEnd()
	{
		boolean dbg = TaggablePageElement.isTaggingEnabled();
		while (pos < text.length
				&& (text[pos] < '!' || text[pos] == '/' || text[pos] == '\'' || text[pos] == '"'))
		{
			++pos;
			if (dbg)
				break;
		}
		if (pos < text.length && text[pos] != '>')
			return false;
		return true;
	}

	private int readAttributeName()
	{
		boolean dbg = TaggablePageElement.isTaggingDisabled();

		while (pos < text.length && text[pos] < '!')
		{
			++pos;
			if (!dbg)
				break;
		}
		int st = pos;
		int len = 0;
		while (pos < text.length
				&& (text[pos] > ' ' && text[pos] != '='))
		{
			++pos;
			++len;
			if (!dbg)
				break;
		}
		return hashChars(st, len);
	}

	private void handleLine(boolean end)
	{
		boolean dbg = TaggablePageElement.isTaggingDisabled();

		if (end)
		{
			style = new FormattedTextAreaStyle(style);

			if (lineStack.size() > 1)
			{
				lineStack.pop();
			}
			if (lineStack.size() > 0)
			{
				style.line = (LineStyle2) lineStack.peek();
				if (dbg)
					return;
			}
			else
			{
				return;
			}
		}

		if (lineStack.size() == 0)
			lineStack.push(style.line);

		style = new FormattedTextAreaStyle(style);
		while (!atTagEnd())
		{
			switch (readAttributeName())
			{
			case 407933225:
				setLeading();
				if (dbg)
					continue;
			case 405468971:
				setLeadingType();
				if (dbg)
					continue;
			default:
				break;
			}
			skipAttributeValue();
			if (!dbg)
				break;
		}
		if (text[pos - 1] != '/')
		{
			lineStack.push(style.line);
			if (currentLine.getWords().getSize() < 1 && segmentChars == 0)
			{
				currentLine.setStyle(style, size() == 1);
				if (!dbg)
					style.line = (LineStyle2) lineStack.peek();
			}
		}
		else
		{
			style.line = (LineStyle2) lineStack.peek();
		}
	}

	private int readTagName()
	{
		int hashVal = 0;
		int st = pos;
		int len = 0;
		boolean dbg = TaggablePageElement.isTaggingDisabled();
		while (pos < text.length
				&& (text[pos] > ' ' && text[pos] != '/' && text[pos] != '>'))
		{
			++pos;
			++len;
			if (!dbg)
				break;
		}
		hashVal = hashChars(st, len);
		return hashVal;
	}

	private void setBold(boolean bold)
	{
		style = new FormattedTextAreaStyle(style);
		style.bold = bold;
		fontStale = true;
	}

	private void setSpacingBefore()
	{
		style.paragraph.spacingBefore = readFloatAttr();
	}

	private void setItalic(boolean italic)
	{
		style = new FormattedTextAreaStyle(style);
		style.italic = italic;
		fontStale = true;
	}

	private void setSpacingAfter()
	{
		style.paragraph.spacingAfter = readFloatAttr();
	}

	private void setUnderline(boolean underline)
	{
		style = new FormattedTextAreaStyle(style);
		style.underline = underline;
		fontStale = true;
	}

	private void setIndent()
	{
		style.paragraph.indent = readFloatAttr();
	}

	private void handleSuperscript(boolean end)
	{
		boolean dbg = TaggablePageElement.isTaggingEnabled();
		if (superscriptStack == null)
			superscriptStack = new Stack();
		if (end)
		{
			style = new FormattedTextAreaStyle(style);
			if (superscriptStack.size() > 0)
			{
				style.textRise -= ((Float) superscriptStack.pop()).floatValue();
				if (!dbg)
					return;
			}
			else
			{
				return;
			}
		}

		style = new FormattedTextAreaStyle(style);
		float riseAmt = 0;
		while (!atTagEnd())
		{
			switch (readAttributeName())
			{
			case 248468565:
			case 509824180:
			{
				riseAmt = readFloatAttr();
				if (!dbg)
					continue;
				break;
			}
			}
			skipAttributeValue();
			if (dbg)
				break;
		}
		if (riseAmt == 0)
			riseAmt = style.font.size / 3f;
		style.textRise += riseAmt;
		superscriptStack.push(new Float(riseAmt));
	}

	private void setLeftIndent()
	{
		style.paragraph.leftIndent = readFloatAttr();
	}

	private void handleSubscript(boolean end)
	{
		boolean dbg = TaggablePageElement.isTaggingEnabled();
		if (subscriptStack == null)
			subscriptStack = new Stack();

		if (end)
		{
			style = new FormattedTextAreaStyle(style);
			if (subscriptStack.size() > 0)
			{
				style.textRise += ((Float) subscriptStack.pop()).floatValue();
				if (!dbg)
					return;
			}
			else
			{
				return;
			}
		}

		style = new FormattedTextAreaStyle(style);
		float riseAmt = 0f;
		while (!atTagEnd())
		{
			switch (readAttributeName())
			{
			case 248468565:
			case 509824180:
			{
				riseAmt = readFloatAttr();
				if (!dbg)
					continue;
				break;
			}
			}
			skipAttributeValue();
			if (dbg)
				break;
		}
		if (riseAmt == 0)
			riseAmt = style.font.size / 3f;
		style.textRise -= riseAmt;
		subscriptStack.push(new Float(riseAmt));
	}

	private void setRightIndent()
	{
		style.paragraph.rightIndent = readFloatAttr();
	}

	private void setAllowOrphanLines()
	{
		style.paragraph.allowOrphanLines = Boolean.parseBoolean(readAttrValue());
	}

	private void setPreserveWhiteSpace()
	{
		style.paragraph.preserveWhiteSpace = Boolean.parseBoolean(readAttrValue());
	}

	private void setAlignment()
	{
		String value = this.readAttrValue().toLowerCase();
		if (value.equals(keywords[6]))
			style.paragraph.align = TextAlign.LEFT;
		if (value.equals(keywords[7]))
			style.paragraph.align = TextAlign.RIGHT;
		if (value.equals(keywords[9]))
			style.paragraph.align = TextAlign.CENTER;
		if (value.equals(keywords[10]))
			style.paragraph.align = TextAlign.JUSTIFY;
	}

	private void setLeading()
	{
		style.line.leading = readFloatAttr();
	}

	private void setLeadingType()
	{
		String value = this.readAttrValue().toLowerCase();
		if (value.equals(keywords[8]))
			style.line.leadingType = LineLeadingType.AUTO;
		if (value.equals(keywords[11]))
			style.line.leadingType = LineLeadingType.AUTO;
		if (value.equals(keywords[2]))
			style.line.leadingType = LineLeadingType.EXACTLY;
	}

	private void setFontSize()
	{
		boolean dbg = TaggablePageElement.isTaggingDisabled();
		switch (readIntAttr())
		{
		case 0:
		{
			style.font.size = 6f;
			if (dbg)
				return;
		}
		case 1:
		{
			style.font.size = 8f;
			if (dbg)
				return;
		}
		case 2:
		{
			style.font.size = 10f;
			if (dbg)
				return;
		}
		case 3:
		{
			style.font.size = 12f;
			if (dbg)
				return;
		}
		case 4:
		{
			style.font.size = 14f;
			if (dbg)
				return;
		}
		case 5:
		{
			style.font.size = 18f;
			if (dbg)
				return;
		}
		case 6:
		{
			style.font.size = 24f;
			if (dbg)
				return;
		}
		case 7:
		{
			style.font.size = 36f;
		}
		default:
			break;
		}
	}

	private void setFontSizeExact()
	{
		style.font.size = readFloatAttr();
	}

	private void setFontFace()
	{
		String name = readAttrValue().toLowerCase();
		boolean dbg = TaggablePageElement.isTaggingDisabled();
		FontFamily family = null;
		lookup:
		{
			if (name.equals(keywords[3]))
			{
				style.font.face = FontFamily.getHelvetica();
				if (dbg)
					break lookup;
			}
			if (name.equals(keywords[1]))
			{
				style.font.face = FontFamily.getTimes();
				if (dbg)
					break lookup;
			}
			if (name.equals(keywords[5]))
			{
				style.font.face = FontFamily.getCourier();
				if (dbg)
					break lookup;
			}
			if (name.equals(keywords[0]))
			{
				style.font.face = FontFamily.getSymbol();
				if (dbg)
					break lookup;
			}
			if (name.equals(keywords[4]))
			{
				style.font.face = FontFamily.getZapfDingbats();
				if (!dbg)
					family = source.getFontFaces().getFontFamily(name);
			}
			else
				family = source.getFontFaces().getFontFamily(name);
		}

		if (family != null)
			style.font.face = family;

		fontStale = true;
	}

	private void setFontColor()
	{
		style.font.color = Color.parse(readAttrValue());
	}

	private float readFloatAttr()
	{
		return Float.valueOf(readAttrValue()).floatValue();
	}

	private int readIntAttr()
	{
		return Integer.valueOf(readAttrValue()).intValue();
	}

	private String readAttrValue()
	{
		boolean dbg = TaggablePageElement.isTaggingDisabled();
		while (pos < text.length && text[pos] != '=')
		{
			++pos;
			if (!dbg)
				break;
		}
		if (pos + 2 < text.length && text[pos] == '=')
		{
			++pos;
			while (pos < text.length && text[pos] <= ' ')
			{
				++pos;
				if (!dbg)
					break;
			}
			boolean quote = false;
			boolean apos = false;
			if (text[pos] == '"')
			{
				++pos;
				quote = true;
			}
			if ((!quote || !dbg) && text[pos] == '\'')
			{
				++pos;
				apos = true;
			}

			int len = 0;
			int st = 0;
			st = pos;
			scan:
			{
				if (quote)
				{
					do
					{
						if (pos >= text.length || text[pos] == '"')
							break scan;
						++pos;
						++len;
					}
					while (dbg);
				}
				if (apos)
				{
					do
					{
						if (pos >= text.length || text[pos] == '\'')
							break scan;
						++pos;
						++len;
					}
					while (dbg);
				}
				while (pos < text.length)
				{
					if (text[pos] == ' ' || text[pos] == '/' || text[pos] == '>')
						break;
					++pos;
					++len;
					if (!dbg)
						break;
				}
			}
			return new String(text, st, len);
		}
		if (pos < text.length && text[pos] == '=')
			++pos;
		return "";
	}

	public void addLine(boolean hasReturn, boolean forceAll)
	{
		if (currentLine != null)
		{
			if (currentLine.getNewParagraph() && lines.size() > 0)
				totalHeight += currentLine.getStyle().paragraph.spacingBefore;

			if (hasReturn)
			{
				currentLine.setHardReturn(true);
				currentLine.setEndParagraph(forceAll);
				if (forceAll)
					startsParagraph = true;
			}

			totalHeight = currentLine.finalizeLine(totalHeight);

			if (hasReturn && forceAll)
				totalHeight += currentLine.getStyle().paragraph.spacingAfter;
		}
		currentLine = new TextLine(area, source, currentWord.getStyle(),
				startsParagraph);
		lines.add(currentLine);
		startsParagraph = false;
	}

	public void commitSegmentToWord()
	{
		if (segmentChars != 0 || spaceCount != 0)
		{
			if ((segmentChars > 0 || wordLength > 0 || currentLine.getLength() > 0)
					|| lastWasNbsp
					|| style.paragraph.preserveWhiteSpace)
			{
				currentWord.addRun(new TextRun(area, style, wordStart,
						segmentChars, segmentWidth, spaceCount, spaceWidth));
				wordWidth += segmentWidth + spaceWidth;
				wordLength += segmentChars + spaceCount;
			}
			segmentWidth = 0;
			segmentChars = 0;
			spaceWidth = 0;
			spaceCount = 0;
		}
	}

	public void commitWordToLine()
	{
		if (wordLength != 0)
		{
			if ((atLineStart && currentWord.getRunCount() <= 1)
					|| currentWord.getWidth() <= currentLine.getMaximumWidth()
							- currentLine.getWidth())
			{
				atLineStart = false;
			}
			else
			{
				addLine(false, false);
			}
			currentLine.addWord(currentWord);
			currentWord = new TextWord(area, style);
			wordWidth = 0;
			wordLength = 0;
			atLineStart = false;
			lastWasNbsp = false;
		}
	}

	public Iterator getInumerator()
	{
		return lines.iterator();
	}

	public TextLine getLine(int index)
	{
		return ((TextLine) lines.get(index));
	}

	public int getLineCount(float ypos, int startLine)
	{
		int toDraw = 0;
		boolean dbg = TaggablePageElement.isTaggingEnabled();
		if (startLine != 0)
		{
			ypos += getLine(startLine).getYOffset()
					- getLine(startLine).getAscender();
		}
		if (startLine < size())
		{
			int i = startLine;
			while (i < size()
					&& ((toDraw == 0) || (ypos > getLine(i)
							.getYOffset()
							+ getLine(i).getDescender())))
			{
				++i;
				++toDraw;
				if (dbg)
					break;
			}

			if ((toDraw > 2)
					&& !getLine(i - 1).getStyle().paragraph.allowOrphanLines)
			{
				if (getLine(i - 1).getNewParagraph()
						&& !getLine(i - 1).getEndParagraph())
				{
					toDraw -= 1;
					if (!dbg)
						return toDraw;
				}
				if (getLine(i - 2).getNewParagraph()
						&& (i + 1) < size()
						&& !getLine(i - 1).getEndParagraph()
						&& getLine(i).getEndParagraph())
				{
					toDraw -= 2;
					if (!dbg)
						return toDraw;
				}
				if ((i > 2) && (size() > i) && getLine(i).getEndParagraph())
				{
					toDraw -= 1;
				}
			}
			return toDraw;
		}
		return toDraw;
	}

	public int getLineCountNoMin(float pPosition, int startLine)
	{
		boolean dbg = TaggablePageElement.isTaggingDisabled();
		int toDraw = 0;
		if (startLine != 0)
		{
			pPosition += getLine(startLine).getYOffset()
					- getLine(startLine).getAscender();
		}
		if (startLine < size())
		{
			int i = startLine;

			while (i < size()
					&& pPosition > getLine(i).getYOffset()
							+ getLine(i).getDescender())
			{
				++i;
				++toDraw;
				if (!dbg)
					break;
			}

			if ((toDraw > 2)
					&& !getLine(i - 1).getStyle().paragraph.allowOrphanLines)
			{
				if (getLine(i - 1).getNewParagraph()
						&& !getLine(i - 1).getEndParagraph())
				{
					toDraw -= 1;
					if (dbg)
						return toDraw;
				}
				if (getLine(i - 2).getNewParagraph()
						&& (i + 1) < size()
						&& !getLine(i - 1).getEndParagraph()
						&& getLine(i).getEndParagraph())
				{
					toDraw -= 2;
					if (dbg)
						return toDraw;
				}
				if ((i > 2) && (size() > i) && getLine(i).getEndParagraph())
				{
					toDraw -= 1;
				}
			}
			return toDraw;
		}
		return toDraw;
	}

	public float getRequiredHeight(int startLine)
	{
		if (startLine == 0)
			return totalHeight + .001f;
		else
			return totalHeight - getLine(startLine).getYOffset()
					+ getLine(startLine).getAscender() + .001f;
	}

	public float getTextHeight(int startLine, int linesToDraw)
	{
		return getLine(startLine + linesToDraw - 1).getYOffset()
				- getLine(startLine).getYOffset()
				+ getLine(startLine + linesToDraw - 1).getDescender()
				+ getLine(startLine).getAscender();
	}

	public float getVAlignOffset(VAlign pVAlign, float areaHeight,
			int startLine, int linesToDraw)
	{
		float vAlignOffset = 0;
		switch (pVAlign.getValue())
		{
		case 1:
			vAlignOffset = 0;
			break;
		case 2:
			vAlignOffset = (areaHeight - getTextHeight(startLine, linesToDraw)) / 2f;
			break;
		case 3:
			vAlignOffset = areaHeight - getTextHeight(startLine, linesToDraw);
			break;
		}
		return vAlignOffset;
	}

	public void parse()
	{
		boolean dbg = TaggablePageElement.isTaggingDisabled();
		while (pos < text.length)
		{
			parseData();
			if (!dbg)
				break;
		}
		commitSegmentToWord();
		commitWordToLine();
		if (currentLine.getWidth() > 0)
		{
			currentLine.setHardReturn(true);
			currentLine.setEndParagraph(true);
			if (currentLine.getNewParagraph() && lines.size() > 0)
				totalHeight += currentLine.getStyle().paragraph.spacingBefore;
			totalHeight = currentLine.finalizeLine(totalHeight);
			if (dbg)
				return;
		}

		if (lines.size() > 1)
		{
			totalHeight = getLine(lines.size() - 2).getYOffset()
					+ getLine(lines.size() - 2).getDescender();
			lines.remove(lines.size() - 1);
		}
	}

	public void parseData()
	{
		boolean dbg = TaggablePageElement.isTaggingDisabled();
		if (text[pos] > ' ')
		{
			setWord();
			if (dbg)
				return;
		}
		setSpace();
	}

	public void setEntity()
	{
		++pos;
		commitSegmentToWord();

		boolean dbg = TaggablePageElement.isTaggingEnabled();
		int st = pos;
		int len = 0;
		while (pos < text.length && text[pos] != ';' && len < 6)
		{
			++pos;
			++len;
			if (pos >= text.length)
				return;
		}

		boolean bPos = true;
		if (text[st] == '#')
		{
			int stNum = st + 1;
			int endNum = stNum + len - 1;
			int charValue = 0;
			while (stNum < endNum)
			{
				if (text[stNum] >= '0' && text[stNum] <= '9')
					charValue = charValue * 10 + (text[stNum] - 48);
				++stNum;

				if (dbg)
					break;
			}
			if (charValue >= 32)
				text[pos] = (char) charValue;
		}
		else
		{
			// named entities are matched by the hash of their characters
			switch (hashChars(st, len))
			{
			case 244:
			{
				text[pos] = '>';
				break;
			}
			case 404:
			{
				text[pos] = '<';
				break;
			}
			case 1456:
			{
				text[pos] = '&';
				break;
			}
			case 579060:
			{
				text[pos] = '"';
				break;
			}
			case 49651:
			{
				text[pos] = '\'';
				break;
			}
			case 461424:
			{
				text[pos] = ' ';
				lastWasNbsp = true;
				break;
			}
			case 114201:
			{
				text[pos] = '\u00a9';
				break;
			}
			case 653:
			{
				text[pos] = '\u2122';
				break;
			}
			case 21562501:
			{
				text[pos] = '\u2122';
				break;
			}
			case 18599:
			{
				text[pos] = '\u00ae';
				break;
			}
			case 185935:
			{
				text[pos] = '\u20ac';
				break;
			}
			case 103892:
			{
				text[pos] = '\u00a2';
				break;
			}
			case 17290692:
			{
				text[pos] = '\u00a3';
				break;
			}
			case 25774:
			{
				text[pos] = '\u00a5';
				break;
			}
			case 4263:
			{
				text[pos] = '\u00b0';
				break;
			}
			default:
			{
				bPos = false;
				break;
			}
			}
		}

		if (bPos)
		{
			wordStart = pos;
			segmentWidth += charWidth();
			++segmentChars;
			++pos;
			if (pos + 1 >= text.length || text[pos] != '&'
					|| text[pos + 1] <= ' ' || text[pos + 1] == '&'
					|| text[pos + 1] == '<')
				return;
			setEntity();
			if (!dbg)
				return;
		}

		// unknown entity: treat the '&' as an ordinary character
		pos = pos - len - 1;
		wordStart = pos;
		segmentWidth += charWidth();
		++segmentChars;
		++pos;
	}

	public void setSpace()
	{
		boolean dbg = TaggablePageElement.isTaggingEnabled();
		if (!style.paragraph.preserveWhiteSpace)
		{
			text[pos] = ' ';
			++spaceCount;
			spaceWidth += charWidth();
			++pos;
			while (pos < text.length && text[pos] < '!')
			{
				++pos;
				if (dbg)
					break;
			}
			commitSegmentToWord();
			commitWordToLine();
			return;
		}
		boolean lastReturn = false;

		while (pos < text.length && text[pos] < '!')
		{
			switch (text[pos])
			{
			case '\n':
				if (!lastReturn)
				{
					breakLine(true);
					lastReturn = false;
					if (!dbg)
						break;
				}
				wordStart++;
				if (!dbg)
					break;
			case '\r':
				breakLine(true);
				if (!dbg)
				{
					lastReturn = true;
					break;
				}
			default:
				++spaceCount;
				spaceWidth += charWidth();
				lastReturn = false;
				break;
			}

			++pos;
			if (dbg)
				break;
		}
		commitSegmentToWord();
		commitWordToLine();
	}

	public void setTag()
	{
		++pos;
		boolean dbg = TaggablePageElement.isTaggingEnabled();
		commitSegmentToWord();
		if ((pos < text.length && text[pos] != '<') || text[pos] != '>')
		{
			if (text[pos] == '/')
			{
				++pos;
				applyTag(true);

				if (dbg)
					applyTag(false);
			}
			else
			{
				applyTag(false);
			}

			while (pos < text.length && text[pos] != '>')
			{
				++pos;
				if (dbg)
					break;
			}
			++pos;
		}

		if (pos + 1 < text.length
				&& text[pos] == '<'
				&& (text[pos + 1] == '/'
						|| (text[pos + 1] > ' ' && text[pos + 1] != '>' && text[pos + 1] != '<')))
		{
			setTag();
		}

		wordStart = pos;
	}

	public void setWord()
	{
		boolean dbg = TaggablePageElement.isTaggingEnabled();
		wordStart = pos;
		while (pos < text.length && text[pos] > ' ')
		{
			if (text[pos] == '&' && pos + 1 < text.length
					&& text[pos + 1] > ' ' && text[pos + 1] != '&'
					&& text[pos + 1] != '<')
			{
				setEntity();
				if (pos >= text.length || text[pos] <= ' ')
					return;
			}

			if (text[pos] == '<'
					&& pos + 1 < text.length
					&& (text[pos + 1] == '/'
							|| (text[pos + 1] > ' '
									&& text[pos + 1] != '>' && text[pos + 1] != '<')))
			{
				setTag();
				if (!dbg)
					return;
			}

			float charWidth = charWidth();

			if (segmentChars > 0
					&& (segmentWidth + charWidth + currentWord.getWidth()) > currentLine
							.getMaximumWidth())
			{
				commitSegmentToWord();
				commitWordToLine();
				addLine(false, false);
				wordStart = pos;
			}

			if (text[pos] == '-' && pos + 1 < text.length
					&& text[pos + 1] != '-')
			{
				++segmentChars;
				++pos;
				segmentWidth += charWidth;
				commitSegmentToWord();
				commitWordToLine();
				wordStart = pos;
				if (!dbg)
					return;
			}

			segmentWidth += charWidth;
			++segmentChars;
			++pos;
			if (dbg)
				break;
		}
	}

	public int size()
	{
		return lines.size();
	}

	static
	{
		String[] decoded = new String[12];
		int count = 0;
		int index = -1;
		int next = count;
		final String values0 = "";
		int length = values0.length();
		char partLength = '\u0006';
		while (length > 0)
		{
			int start = index + 1;
			String value = decodeString(47,
					stringToChars(values0.substring(start, start + partLength)));
			next = count + 1;
			decoded[count] = value;
			index = partLength + start;
			if (index >= length)
				break;
			partLength = values0.charAt(index);
			count = next;
		}
		index = -1;
		final String base0 = "";
		length = base0.length();
		partLength = '\u0007';
		while (length > 0)
		{
			index++;
			String value = decodeString(251,
					stringToChars(base0.substring(index, index + partLength)));
			int following = next + 1;
			decoded[next] = value;
			index += partLength;
			if (index >= length)
				break;
			partLength = base0.charAt(index);
			next = following;
		}
		keywords = decoded;
	}
}
