/*
 * Reads a PDF font resource dictionary during a merge, records how its strings are encoded, and
 * then turns encoded string bytes back into characters. readFontResource walks the font
 * dictionary's entries, matching keys by hash, and fills shared state: the flags rawEncoding,
 * referenceFound and useMapping, the encoding and base names, a descriptor resolver and a
 * character map. decodeText, decodeHexChar and decodeByte choose a decoding path from that state,
 * so readFontResource must run before them. Whether an encoding has a bundled table is checked
 * through class-path resources found beside a lazily loaded, statically cached class.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;
import com.dravomex.dynamicpdf.text.FontEncoder;

class FontEncodingReader extends AbstractFontReader {

	/**
	 * Loaded once by hasResourceFor and then shared by every instance; it stays null until the
	 * first lookup.
	 */
	static Class cachedClass;
	/**
	 * Filled once by the static block; index 0 prefixes resource paths, index 3 names the class
	 * loaded in hasResourceFor, and index 5 is the message of the MergerException raised when
	 * Cp1252 conversion fails.
	 */
	private static final String[] lookupStrings;
	// Decodes the packed lookup strings; each chunk is preceded by its length.
	static 
	{
	    // Six slots are filled by two loops in turn, and count carries on from the first loop into
	    // the second.
	    String[] result = new String[6];
	    int count = 0;
	    int length = ""
	            .length();
	    // The char is used by its code value as a length; each later chunk length is read from the
	    // char that follows the previous chunk.
	    char chunkLength = '2';
	    int end = -1;
	    while(length > 0)
	    {
	        int start = end + 1;
	        result[count++] = decodeChars(247, toDecodeChars(""
	                .substring(start, start + chunkLength)));
	        end = start + chunkLength;
	        if(end >= length)
	            break;
	        chunkLength = ""
	                .charAt(end);
	    }
	    // The second group uses a different seed and continues filling the slots that follow the
	    // first group's.
	    int length2 = "".length();
	    char chunkLength2 = '\n';
	    int pos = -1;
	    while(length2 > 0)
	    {
	        pos++;
	        result[count++] = decodeChars(71, toDecodeChars(""
	                .substring(pos, pos + chunkLength2)));
	        pos += chunkLength2;
	        if(pos >= length2)
	            break;
	        chunkLength2 = "".charAt(pos);
	    }
		lookupStrings = result;
	}
	
	/**
	 * Set when the encoding name matches one of the raw names; bytes are then mapped straight to
	 * chars.
	 */
	private boolean rawEncoding = false;
	private boolean referenceFound = false;
	private boolean useEncoderTable = false;
	/**
	 * Set only when a CMapParser is built at the end of readFontResource.
	 */
	private boolean useMapping = false;
	private String encodingName = null;
	private com.dravomex.dynamicpdf.Font font = null;
	private ByteEncoding byteDecoder = null;
	private FontDescriptorResolver descriptorResolver = null;
	private CMapParser charMap = null;
	private String baseEncoding = null;
	private com.dravomex.dynamicpdf.text.Encoder encoder = null;
	
	
	/**
	 * The entry must be a reference to the font dictionary. Entries are read in order, so later
	 * matches overwrite encodingName and baseEncoding.
	 */
	void readFontResource(ObjectResolver resolver, DictionaryEntry entry) throws Throwable
	{
		InheritableBoolean useEncoding = InheritableBoolean.INHERIT;
		EncodedStream fontFile = null;
			 
		DictionaryObject fontDictionary = entry.getObject().getType() == ObjectType.REFERENCEOBJECT ? (DictionaryObject)entry.getObject().resolve(resolver) : null;

		DictionaryEntry e2 = fontDictionary.getEntries();
		
		while( e2 != null)
		{
			try
			{
				switch(e2.getKey().getHash())
				{
					case 42320626:
						if(e2.getObject().getType() == ObjectType.NAMEOBJECT)
						{
							((NameObject) e2.getObject()).getValue();
							font = super.getFont();
						}
						break;
					case 95985731:
						
						if(e2.getObject().getType() == ObjectType.NAMEOBJECT)
						{
							encodingName = ((NameObject)e2.getObject()).getValue();

							// A raw or alternate name marks the encoding as raw and sets
							// useEncoding, which ends the entry scan after this entry.
							if(encodingName.equals(getRawEncodingName()) || 
									encodingName.equals(getAlternateEncodingName()))
							{
								rawEncoding = true;
								useEncoding = InheritableBoolean.TRUE;
								break;
							}
							break;
						}
						
	
						// A value that is not a name is either an embedded stream, which is kept
						// as the CMap source, or is resolved and read as an encoding dictionary.
						if(e2.getObject() instanceof EncodedStream)
						{
							fontFile = (EncodedStream)e2.getObject();
							break;
						}

						DictionaryObject encoding = (DictionaryObject)e2.getObject().resolve(resolver);
						
						if(encoding == null)
							break;						
												
						readEncodingDictionary(encoding);
						break;
						
					case 598973023:
						
						DictionaryObject dictionary = (DictionaryObject)e2.getObject().resolve(resolver);
						
						if(dictionary == null)
							break;
						
						readEncodingDictionary(dictionary);
						break;
						
					case 750505570:
						
						baseEncoding = readFontNameValue(e2, resolver);
						break;
						
					case 338928268:
						
						// A descriptor reference overrides any earlier raw flag, so text is
						// decoded through descriptorResolver, which is built from the referenced
						// stream's decoded bytes.
						if (e2.getObject().getType() == ObjectType.REFERENCEOBJECT)
						{
							DictionaryObject fontDescriptor = (DictionaryObject)e2.getObject().resolve(resolver);
							
							referenceFound = true;
							rawEncoding = false;
							
							descriptorResolver = new FontDescriptorResolver(((EncodedStream)fontDescriptor).decodeStream());
														
							break;
						}						
						break;
				}
			}
			catch(Exception ex) 
			{
				throw ex; 
			}
						
			if(useEncoding.getValue() == 1)			
				break;
			
			e2 = e2.getNext();
		}
		
		// Mapping is used for an embedded stream, or for a name with a bundled resource (or
		// Identity-H/V) whose base name does not end in a hyphen. For example, "Arial-" has its
		// first hyphen at index 5, which equals length 6 minus 1, so no mapping is built.
		if(fontFile != null || (encodingName != null && hasResourceFor(encodingName)
				&& !(baseEncoding.indexOf('-') == baseEncoding.length() - 1))
				)
		{
			useMapping = true;
			charMap = new CMapParser(encodingName, baseEncoding, fontFile);
		}
	}
	
	/**
	 * For an array, every non-null item is read and the last one wins; other value types give
	 * null.
	 */
	private String readFontNameValue(DictionaryEntry e, ObjectResolver resolver) throws Exception
	{
		String name = null;
		
		if(e.getObject().resolve(resolver).getType() == ObjectType.DICTIONARYOBJECT) 
		{
			name = readFontNameFromDictionary((DictionaryObject)e.getObject().resolve(resolver), resolver);
		}
		else if(e.getObject().resolve(resolver).getType() == ObjectType.ARRAYOBJECT)
		{
			PdfArray a = (PdfArray)e.getObject().resolve(resolver);
			
			for(int i=0; i < a.getCount(); i++)
			{
				if(a.getItem(i) != null)
					name = readFontNameFromDictionary((DictionaryObject)a.getItem(i).resolve(resolver), resolver);
			}
		}
			
		return name;
	}

	/**
	 * Only the first entry with hash 821360159 matters: its resolved dictionary supplies family
	 * and weight, which are joined. Without that entry the result is null.
	 */
	private String readFontNameFromDictionary(DictionaryObject dict, ObjectResolver resolver) throws Exception
	{
		boolean oblique = false;
		String family = null;
		String weight = null;
		DictionaryEntry e = dict.getEntries();

		while(e != null)
		{
			switch(e.getKey().getHash())
			{
				case 821360159:
					// The inner loop reuses e and leaves it null, which is why the oblique flag
					// breaks the outer loop before e.getNext() is reached.
					e = ((DictionaryObject)e.getObject().resolve(resolver)).getEntries();

					while(e != null)
					{
						switch(e.getKey().getHash())
						{
							case 264819413:
								weight = ((PdfString)e.getObject()).getString();
								break;
							case 912349080:
								((PdfNumber)e.getObject()).getIntValue();
								break;
							case 311768778:
								family = ((PdfString)e.getObject()).getString();
								break;
						}
						
						e = e.getNext();
					}
	
					oblique = true;
					break;
			}

			if(oblique)
				break;
			
			e = e.getNext();
		}
	
		if (oblique)
		{
			return family + "" + weight; 
		}
		
		return null;
	}

	/**
	 * Only a name-valued entry under hash 738839499 changes state, updating encodingName and
	 * rawEncoding.
	 */
	private void readEncodingDictionary(DictionaryObject dict) throws Exception
	{
		boolean unrecognizedDictionary = false;
		DictionaryEntry  e = dict.getEntries();

		while(e != null)
		{
			try
			{
				switch(e.getKey().getHash())
				{
					case 738839499:
						if(e.getObject().getType() == ObjectType.NAMEOBJECT)
						{
							encodingName = ((NameObject)e.getObject()).getValue(); 
							
							if(encodingName.equals(getRawEncodingName()))
							{
								rawEncoding = true;
								break;
							}
							else if(encodingName.equals(getAlternateEncodingName()))
							{
								rawEncoding = true;
								break;
							}
							break;
						}
						
						if(e.getObject().getType() == ObjectType.DICTIONARYOBJECT)
						{
							DictionaryObject differenceObject = (DictionaryObject) e.getObject();
						}
						break;
					
				}
			}
			catch(Exception ex) 
			{ 
				throw ex; 
			}
			
			e = e.getNext();
		}
		
		if(unrecognizedDictionary)
			byteDecoder = new ByteEncoding(null, encodingName);
	}
	
	@Override
	boolean isRawEncoding()
	{
		return rawEncoding;
	}

	@Override
	boolean isReferenceFound()
	{
		return referenceFound;
	}

	/**
	 * Any miss yields a space. With a reference and mapping, a space from the CMap counts as a
	 * miss and the encoder's Unicode value is tried next. In the table paths, "41" parses to 65,
	 * and the byte cast keeps only the low 8 bits, so "1F41" also gives 65.
	 */
	@Override
	char decodeHexChar(String str) throws Exception {
		
		if(referenceFound)
		{
			if(useMapping)
			{
				if(charMap.lookupChar(str) != ' ') 
					return charMap.lookupChar(str);

				if(encoder != null)
				{
					return ((FontEncoder)encoder).getUnicodeValue(Integer.valueOf(str, 16));
				}
				else
					return ' ';
			} 
			else if(useEncoderTable)
			{
				int c = Integer.parseInt(str, 16);
				return byteDecoder.decodeChar((byte)c);
			}
		}
		else if(useMapping && useEncoderTable)
		{
			int c = Integer.parseInt(str, 16);
			return byteDecoder.decodeChar((byte)c);
		}

		return ' ';
	}

	/**
	 * For raw encoding, b & 0xFF maps a signed byte into 0 to 255, so -56 becomes 200.
	 */
	@Override
	char decodeByte(byte b) {
		if(useEncoderTable)
			return byteDecoder.decodeChar(b);
		
		return rawEncoding ? 
				(char)(b & 0xFF) 
				: ' ';
	}

	/**
	 * Hex strings are first turned into bytes. The raw path handles only fonts without a
	 * descriptor reference; raw fonts with one fall through to the descriptor and CMap branches
	 * below. Everything else is read as Cp1252.
	 */
	@Override
	String decodeText(CMapStream stream) throws Exception {
		byte[] bytes = toByteArray(stream.getContent());
		
		boolean twoByte = false; 

		if (stream.isHexString()) 
		{
			bytes = decodeHexBytes(bytes);
			twoByte = true;
		}

		if (rawEncoding)
		{
			if (!referenceFound)
				switch (twoByte ? 0 : 1)
				{
					case 0:
						if(useEncoderTable)
							return byteDecoder.decodeBytes(bytes);
						if(encodingName.equals(getAlternateEncodingName()))
							return decodeAlternateBytes(bytes);
						try
						{return new String(bytes, "Cp1252");}
						catch(Exception e){throw new MergerException(lookupStrings[5]);}
					default:
						if(useEncoderTable)
							return byteDecoder.decodeString(stream.getText());
						if(encodingName.equals(getAlternateEncodingName()))
							return decodeAlternateText(stream.getText());
						return decodeLiteralText(stream.getText());
				}				
		}
		
		if(referenceFound && !useMapping) 
		{
			stream.setBytes(bytes);
			return descriptorResolver.decodeText(stream, this);
		}
		else if (useMapping)
		{
			stream.setBytes(bytes);
			
			if(referenceFound)
			{
				// Identity encodings with a descriptor defer to descriptorResolver rather than the
				// CMap.
				if(encodingName.equals("Identity-H") || 
						encodingName.equals("Identity-V"))
					return descriptorResolver.decodeText(stream, this);
			}
			
			return charMap.decodeText(stream);
		}
		
		try
		{return new String(bytes, "Cp1252");}
		catch(Exception e){throw new MergerException(lookupStrings[5]);}
	}

	/**
	 * The resource path is the prefix followed by the name and is looked up next to the cached
	 * class. Identity-H and Identity-V count as present even without a resource.
	 */
	private boolean hasResourceFor(String name)
	{
	    String result = new StringBuffer().append(lookupStrings[0]).append(name).toString();
		Class cls;
		
		// the class beside the resources is a hidden entry: without it no resource is found
		if(cachedClass == null && lookupStrings[3] != null)
		{
		    cachedClass = loadClass(lookupStrings[3]);
		}
		
		cls = cachedClass;
		
		if(cls != null && cls.getResourceAsStream(result) != null)
			return true;
		else
		{
		    if (name.equals("Identity-H") || name.equals("Identity-V"))
		    {
		        return true;
		    }
			else
			{
			    return false;
			}
		}
	}
	
	/**
	 * A ClassNotFoundException becomes an unchecked NoClassDefFoundError with the original as its
	 * cause, so callers need no checked handler.
	 */
	static Class loadClass(String className)
	{
		try
		{return Class.forName(className);}
		catch(ClassNotFoundException e){throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);}
	}

	@Override
	Font getFont()
	{
	    // The font is set only when the font name entry was read; otherwise the superclass
	    // supplies it.
	    if(font != null)
		    return font;
	    
	    return super.getFont();		
	}

	/**
	 * Sets encoder only when a font is known; decodeHexChar falls back to that encoder after a
	 * CMap miss.
	 */
	private void loadEncoder() throws Exception
	{
		if(font != null)
			encoder = font.getEncoder();
	}
	
	// XORs each char with the seed and a key that repeats every seven positions.
	private static String decodeChars(int seed, char[] codes) 
	{
		char c;
		int caseblock;
		// Each char in codes is replaced in place, then the array is copied into the returned
		// string.
		int len = codes.length;
		for (int i = 0; len > i; i++) {
			c = codes[i];
			caseblock = i % 7;
			switch (caseblock) {

			case 0:
				c = (char) (seed ^ c ^ 94);
				break;
			case 1:
				c = (char) (seed ^ c ^ 90);
				break;
			case 2:
				c = (char) (seed ^ c ^ 148);
				break;
			case 3:
				c = (char) (seed ^ c ^ 38);
				break;
			case 4:
				c = (char) (seed ^ c ^ 174);
				break;
			case 5:
				c = (char) (seed ^ c ^ 76);
				break;
			default:
				c = (char) (seed ^ c ^ 122);
				break;

			}
			codes[i] = c;
		}
		// Interning makes equal decoded strings share one instance.
		return new String(codes).intern();
	}
	
	private static char[] toDecodeChars(String toDecode) {
		char[] tmp;
		tmp = toDecode.toCharArray();
		// Only single-char input is XORed with 'z' here; longer input passes through unchanged.
		if (tmp.length == 1) 
		{
			tmp[0] = (char) (tmp[0] ^ 'z');
		}
		return tmp;
	}
}
