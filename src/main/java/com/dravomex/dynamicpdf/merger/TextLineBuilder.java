package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;

import java.util.Hashtable;

class TextLineBuilder
{
	private PdfWriter[] lines = null;
	private String[] keys = null;
	private Hashtable fontsByKey = new Hashtable();
	private Hashtable fontKeys  = new Hashtable();
	private int index = 0;
	
	private static final String names[];
	
	// string table decoded at class load
	static
	{
		int pos = -1;
		String[] values = new String[5];
		int count = 0;
		int length = "".length();
		char chunkLength = '\u0005';
		int start = -1;
		int next = 0;
		while (length > 0)
		{
			int from = start + 1;
			String value = decodeString(143, toKeyChars("".substring(from, from + chunkLength)));
			next = count + 1;
			values[count] = value;
			start = chunkLength + from;
			if (start >= length)
			{	break;	}
			chunkLength = "".charAt(start);
			count = next;
		}
		int secondLength = "".length();
		char secondChunkLength = '\u0007';
		while (secondLength > 0)
		{
			pos++;
			String value = decodeString(207, toKeyChars("".substring(pos, pos + secondChunkLength)));
			int after = next + 1;
			values[next] = value;
			pos += secondChunkLength;
			if (pos >= secondLength)
			{	break;	}
			secondChunkLength = "".charAt(pos);
			next = after;
		}
		names = values;
	}
	

	TextLineBuilder(int lineCount)
	{
		lines = new PdfWriter[lineCount];
		for (int i = 0; i < lineCount; i++)
		{
			lines[i] = new PdfWriter();
		}
	}
	 
	private float adjustPosition(float cursorPosX, float previousCursorPosX, float previousFontLeading, CMapStream cMapStream)
	{
		if (cMapStream.hasOffset())
		{
			if (cMapStream.getOffset() != Float.MIN_VALUE)
			{
				if (cursorPosX > 0 && cMapStream.getOffset() == -1)
				{
					if (cursorPosX == Float.MIN_VALUE)
					{	return cursorPosX;		}
					else
					{	cursorPosX = cursorPosX - previousFontLeading;	}			
				}
				else
				{
					if (cursorPosX == Float.MIN_VALUE)
					{	return cursorPosX;		}
					else
					{	cursorPosX = cursorPosX - cMapStream.getOffset();	}
				}
			}
			else if (cursorPosX < 0)
			{
				if (cursorPosX == Float.MIN_VALUE)
				{	return cursorPosX;		}
				else
				{	cursorPosX = cursorPosX - previousFontLeading;	}
			}
			else 
			{
				if (cursorPosX == Float.MIN_VALUE)
				{	return cursorPosX;		}
				else
				{	cursorPosX = cursorPosX + previousFontLeading;	}
			}				
		}
		if (cMapStream.isRelative())
		{
			if (cMapStream.getPosition() != Float.MIN_VALUE)
			{				
				cursorPosX = previousCursorPosX + cursorPosX;				
			}	
			else
			{	cursorPosX = previousCursorPosX;	}
		}
		return cursorPosX;
	}
		
	private static String decodeString(int code, char[] chars)
	{
		char[] keyChars = chars;
		for (int i = 0, len = keyChars.length; len > i; i++)
		{			
			int mask;
			switch(i % 7)
			{
			case 0:
				mask = 240;
				break;
			case 1:
				mask = 112;
				break;
			case 2:
				mask = 50;
				break;
			case 3:
				mask = 15;
				break;
			case 4:
				mask = 33;
				break;
			case 5:
				mask = 149;
				break;
			default:
				mask = 210;
				break;
			}
			keyChars[i] ^= mask ^ code;
		}
		 String temp1 = new String(chars);
		 return temp1.intern();
	}
	
	private void appendSeparator(float cursorPosX, String textJunk, float previousCursorPosX, float previousAscender, float previousDescender, CMapStream cMapStream, String prefix, StringBuffer buf)
	{
		float prevAscenderVal = (((AbstractFontReader)fontsByKey.get(fontKeys.get(prefix))).getFont().getAscender(cMapStream.getFontSize() > 1 ? cMapStream.getFontSize() : 12));
		float prevDescenderVal = (((AbstractFontReader)fontsByKey.get(fontKeys.get(prefix))).getFont().getDescender(cMapStream.getFontSize() > 1 ? cMapStream.getFontSize() : 12));
		float upperBorderline = (prevAscenderVal * (float)0.45) + cursorPosX;

		if (cursorPosX == 0 || ((int)cursorPosX == (int)previousCursorPosX))
		{
			if (buf.length() == 0 || buf.charAt(buf.length() - 1) == ' ')
			{	return;	}
			else
			{	buf.append(' ');	return;	}					
		}
		else if (buf.length() != 0)
		{
			if (prevAscenderVal > previousAscender && (int)(previousCursorPosX + prevDescenderVal) <= Math.round(upperBorderline) && ((upperBorderline - (previousCursorPosX + prevDescenderVal)) <= prevAscenderVal))
			{
				if (buf.charAt(buf.length() - 1) == ' ')
				{	return;	}
				else
				{	buf.append(' ');	return;	}
			}						 
			else if (previousCursorPosX < cursorPosX &&	((int)(previousCursorPosX + previousAscender) >= (int)cursorPosX) && ((int)(cursorPosX + prevDescenderVal) <= ((int)(previousCursorPosX + previousAscender))))
			{
				if (buf.charAt(buf.length() - 1) == ' ')
				{	return;	}
				else
				{	buf.append(' ');	return;	}
			}
			else if (previousCursorPosX > cursorPosX && (((int)(previousCursorPosX + previousDescender/2) <= (int)cursorPosX) || (((int)(cursorPosX + (prevAscenderVal/2)) >= ((int)previousCursorPosX)))))
			{
				if (buf.charAt(buf.length() - 1) == ' ')
				{	return;	}
				else
				{	buf.append(' ');	return;	}
			}
			else  if (!textJunk.equals("") || (textJunk.equals(" ") && cMapStream.getContent() != null))
			{
				buf.append("\n");
			}
		}		
	}
	
	private void registerFonts(
		DictionaryObject dictionaryObject,
		ObjectResolver objectResolver,
		String[] streamKeys) throws Throwable					
	{
		DictionaryEntry dictionaryEntry = dictionaryObject.getEntries();		
				
		String fontKey = null;
			
		int z = 0;

		while(dictionaryEntry != null)
		{
			DictionaryObject fontDictionary = null;
			if (dictionaryEntry.getValue().getType() == ObjectType.REFERENCEOBJECT)
			{
				fontDictionary = (DictionaryObject) dictionaryEntry.getValue().resolve(objectResolver);
				fontKey = streamKeys[z];									
				z++;
			}				
			if (fontDictionary != null)
			{				
				if (!fontsByKey.containsKey(fontKey))
				{				
					String resourceType = null;
					DictionaryEntry internalDictionary = fontDictionary.getEntries();
					while(internalDictionary != null)
					{
						switch(internalDictionary.getKey().getId())
						{
						// entry whose name value selects the reader
						case 332800284:
							resourceType = ((NameObject)(internalDictionary.getValue())).getValue();
							break;
						}
						internalDictionary = internalDictionary.getNext();
						if (resourceType != null)
						{	break;	}					
					}
						
					if (resourceType.equals("Type1") || resourceType.equals("MMType1"))
					{
						EncodingFontReader encodingFontReader = new EncodingFontReader();
						encodingFontReader.readFontEntries(
								objectResolver, 
								dictionaryEntry);
						fontsByKey.put(fontKey, encodingFontReader);
					}					
					else if (resourceType.equals("Type0"))
					{	
						FontEncodingReader fontEncodingReader = new FontEncodingReader();
						fontEncodingReader.readFontResource(
								objectResolver, 
								dictionaryEntry);
						fontsByKey.put(fontKey, fontEncodingReader);	
					}
					else if (resourceType.equals("TrueType"))
					{						
						FontResourceReader fontResourceReader = new FontResourceReader();										
						fontResourceReader.loadResources(objectResolver, dictionaryEntry);	
						fontsByKey.put(fontKey, fontResourceReader);
					}
					else if (resourceType.equals("Type3"))
					{
						SimpleFontReader simpleFontReader = new SimpleFontReader();
						simpleFontReader.readEncodingDifferences(
								objectResolver, 
								dictionaryEntry);
						fontsByKey.put(fontKey, simpleFontReader);
					}						 			
				}

				if (!fontKeys.containsKey(dictionaryEntry.getKey().getName() + "" + String.valueOf(index)))
				{
					fontKeys.put(dictionaryEntry.getKey().getName() + "" + String.valueOf(index), fontKey);
				}
			}
			dictionaryEntry = dictionaryEntry.getNext();	
		}
	 }

	private static char[] toKeyChars(String text)
	{
		char[] chars = text.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0xd2;
		}
		return chars;
	}

	String buildLineText(int lineIndex) throws Exception
	{
		float previousCursorPosX = 0;
		float previousAscender = 0;
		float previousDescender = 0;
		StringBuffer buf = new StringBuffer();
		
		for (int i = 0; i < lines[lineIndex].getElements().size(); i++)
		{
			CMapStream cMapStream = (CMapStream)(lines[lineIndex].getElements().get(i));
			float cursorPosX = cMapStream.getPosition();			
			 
			float prevFontLeading = 0;
			float fontAscender = 0;
			float fontDescender = 0;
			String textJunk = null;									
			String prefix = cMapStream.getFontName() + "" + String.valueOf(lineIndex);
						
			if (fontKeys.get(prefix) != null)			
			{
				float fontSize = cMapStream.getFontSize() > 1 ? cMapStream.getFontSize() : 12;
				if (fontsByKey.get(fontKeys.get(prefix)) != null)
				{
					Font font = ((AbstractFontReader)fontsByKey.get(fontKeys.get(prefix))).getFont();
					fontAscender = font.getAscender(fontSize);
					fontDescender = font.getDescender(fontSize);
					prevFontLeading = font.getDefaultLeading(fontSize);		
					textJunk = ((AbstractFontReader)fontsByKey.get(fontKeys.get(prefix))).getText(cMapStream);
				}
			}			
		 
			cursorPosX = adjustPosition(cursorPosX, previousCursorPosX, prevFontLeading, cMapStream);
						
			if(cMapStream.getLineBreak() != InheritableBoolean.INHERIT)
			{
				if( cMapStream.getLineBreak() == InheritableBoolean.TRUE)
				{
					cursorPosX = previousCursorPosX - prevFontLeading;
					buf.append("\n");
				}
				else
				{
					buf.append(' ');
				}   
			}
			else if (i > 0)
			{
				if(cursorPosX == Float.MIN_VALUE || previousCursorPosX == cursorPosX)
				{
					buf.append(' ');					
				}
				else
				{
					if (fontKeys.get(prefix) !=null && fontsByKey.get(fontKeys.get(prefix)) != null)
					{
						appendSeparator(cursorPosX, textJunk, previousCursorPosX, previousAscender, previousDescender, cMapStream, prefix, buf);
					}
				}										
			}
			if (fontKeys.get(prefix) != null && fontsByKey.get(fontKeys.get(prefix)) != null)
			{
				buf.append(textJunk);
				if (!textJunk.equals(""))
				{				
					if (cursorPosX != Float.MIN_VALUE && cursorPosX != 0)
					{	previousCursorPosX = cursorPosX;	}
					previousDescender = fontDescender;
					previousAscender = fontAscender;	
				} 
			}		
		}
		return buf.toString();
	}

	void load(
			String[] identifiers,
			DictionaryObject resources,
			ObjectResolver objectResolver,
			int idx) throws Throwable {
				
		if (resources != null)
		{
			index = idx;
			registerFonts(resources, objectResolver, identifiers);	
		}
		keys = identifiers;
	}
	
	PdfWriter getLine(int lineIndex)
	{ 
		return lines[lineIndex]; 
	}

}
