/*
 * Decides how the text bytes of a PDF font map to characters, then decodes strings and single
 * bytes with that choice. readFontEntries walks the font dictionary, records the subtype and
 * encoding name, passes encoding dictionaries to readEncoding (which turns a Differences array
 * into a ByteEncoding), or builds a FontDescriptorResolver from a referenced stream. The fields it
 * sets are the only state that decodeString and decodeByte read, so it must run before any
 * decoding. Several names used in comparisons and an error message come from lookupStrings, which
 * the static initializer fills.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;

import java.util.Hashtable;

class EncodingFontReader extends AbstractFontReader
{
	/**
	 * True once a named encoding matched the primary or secondary name, or a Differences array was
	 * read; cleared again when a referenced descriptor stream is found.
	 */
	private boolean encodingSet = false;
	/**
	 * When true, decodeString hands every string to fontProgram instead of decoding it here.
	 */
	private boolean referenced = false;
	private ByteEncoding differences = null;	
	private FontDescriptorResolver fontProgram = null;
	private boolean hasDifferences = false;
	private String encodingName = null;
	private Font font = null;
    /**
     * Set only together with encodingName being lookupStrings[2] or lookupStrings[0], which is the
     * pair decodeString checks before using it.
     */
    private SymbolGlyphMap standardEncoding = null;
    private static final String[] lookupStrings;
    
	EncodingFontReader()
	{
	}
	
	/**
	 * Walks an encoding dictionary's entries, keyed by name hash, and collects any Differences
	 * codes into a table that becomes this.differences. When a document password is set, the flag
	 * makes the first case fall into the Differences case and the loop stops after one entry.
	 */
	private void readEncoding(DictionaryObject writer, ObjectResolver resolver) throws Exception
	{
		DictionaryEntry currentEntry = writer.getEntries();
		boolean sharpened = PdfDocument.getPassword() != null;
		Hashtable differencesHash = null;
		
		while(currentEntry != null)			
		{
		    try
		    {
			switch(currentEntry.getKey().getHash())			
			{
			    case 738839499:
				if(currentEntry.getValue().getType() == ObjectType.NAMEOBJECT)
				{
				    this.encodingName = ((NameObject)currentEntry.getValue()).getName();
				    // A name outside the two accepted encodings is still kept in encodingName but
				    // leaves encodingSet unchanged.
				    if(!this.encodingName.equals(getPrimaryEncoding()) &&
					    !this.encodingName.equals(getSecondaryEncoding()))
				    {
					break;
				    }
				    this.encodingSet = true;
				    if(!sharpened)
				    {
					break;
				    }
				}
				DictionaryObject dictWriter = 
					(DictionaryObject)currentEntry.getValue().resolve(resolver);
				if(!sharpened)
				{
				    break;
				}
				// when sharpened, the entry is also read as a Differences array
			    //Differences
			    case 909148531:
				if(differencesHash == null)
				{
				    differencesHash = new Hashtable();
				}
				PdfArray array = (PdfArray) currentEntry.getValue().resolve(resolver);
				this.hasDifferences = true;
				int index = 0;
				// Each number sets the code for the name after it, and each later name takes the
				// next code: [32 /space /exclam 40 /paren] gives 32 space, 33 exclam, 40 paren. A
				// number must be followed by a name, or the cast fails.
				for(int i = 0; i < array.getCount();)
				{
				    if(array.getItem(i).getType() == ObjectType.NUMBEROBJECT)
				    {
					differencesHash.put(
					    new Integer(((PdfNumber)array.getItem(i)).getIntValue()), 
						((NameObject)array.getItem(i + 1)).getName());
					index = ((PdfNumber)array.getItem(i)).getIntValue();
					i += 2;
					if(!sharpened)
					{
					    continue;
					}
				    }
				    differencesHash.put(
					new Integer(index + 1),
					((NameObject)array.getItem(i)).getName());
				    index++;
				    i++;
				    if(sharpened)
				    {
					break;
				    }    
				}
				this.encodingSet = true;
				break;
			}	    
			currentEntry = currentEntry.getNext();			    
			if(sharpened)
			{
			    break;
			}
		    }
		    catch(MergerException e)
		    {
			throw wrapException(e);
		    }
		}
		if(differencesHash != null)
		{
		    try
		    {
			// encodingName may still be null here if the dictionary held no name entry.
			this.differences = new ByteEncoding(differencesHash, this.encodingName);    			
		    }	
		    catch(MergerException e)
		    {
			throw wrapException(e);
		    }			
		}
	}

    // the string table is stored as length-prefixed chunks, each decoded with its own key
    static
    {
	// Fills six slots in order: chunks from the first table are decoded with key 102, then chunks
	// from the second with key 17. Each chunk's length is the char read just after the previous
	// chunk ends.
	int index = -1;
	String[] strings = new String[6];
	int k = 0;
	int length = ""
		.length();
	char chunkLength = '\u0014';
	int end = -1;
	int next = 0;
	while (length > 0)
	{
	    int start = end + 1;
	    String value = decode(102,
		    toChars(""
		    .substring(start, start + chunkLength)));
	    next = k + 1;
	    strings[k] = value;
	    end = chunkLength + start;
	    if (end >= length)
	    {
		break;
	    }
	    chunkLength = ""
		    .charAt(end);
	    k = next;
	}
	int secondLength = ""
		.length();
	char secondChunkLength = '\f';
	while (secondLength > 0)
	{
	    index++;
	    String value = decode(17,
		    toChars(""
		    .substring(index, index + secondChunkLength)));
	    int following = next + 1;
	    strings[next] = value;
	    index += secondChunkLength;
	    if (index >= secondLength)
	    {
		break;
	    }
	    secondChunkLength = ""
		    .charAt(index);
	    next = following;
	}
	lookupStrings = strings;
    }

    /**
     * XORs each char in place with the key and a mask picked by its position mod 7; position 8,
     * for example, gives remainder 1 and mask 144. The result is interned.
     */
    private static String decode(int key, char[] chars)
    {
	int length = chars.length;
	for (int j = 0; length > j; j++)
	{
	    char c = chars[j];
	    int mask;
	    switch (j % 7)
	    {
	    case 0: 
	        mask = 131;
	        break;
	    case 1: 
	        mask = 144;
	        break;
	    case 2: 
	        mask = 210;
	        break;
	    case 3: 
	        mask = 64;
	        break;
	    case 4: 
	        mask = 56;
	        break;
	    case 5: 
	        mask = 112;
	        break;
	    default: 
	        mask = 193;
	        break;
	    }
	    chars[j] = ((char)(mask ^ key ^ c));
	}
	return new String(chars).intern();
    }

    private static char[] toChars(String text)
    {
	// A one-char chunk is XORed with 0xC1 before decoding; longer chunks pass through unchanged.
	char[] chars = text.toCharArray();
	if (chars.length == 1)
	{
	    chars[0] ^= 0xC1;
	}
	return chars;
    }

    /**
     * Does nothing; readFontEntries calls it before caching the font.
     */
    private void reset() {}

	@Override
	char decodeByte(byte b)
	{
		try
		{
			try
			{
				// Differences take priority; otherwise, with a named encoding, the byte's unsigned
				// value is the char code (byte -3 gives 253), and with neither, every byte decodes
				// as a space.
				if(this.hasDifferences)
			    {
					return this.differences.decodeChar(b);
			    }
				else if(this.encodingSet)
				{
					return (char) (b & 0xFF);
				}
			}
			catch (MergerException ex)
			{
				throw wrapException(ex);
			}
			return ' ';
		}
		catch (Throwable thrown)
		{
			throw rethrowUnchecked(thrown);
		}
	}
	
	@Override
	String decodeString(CMapStream stream)
	{
		try
		{
		// Mode 0 is a hex string already converted to raw bytes; mode 1 is a literal string,
		// decoded from the stream's text rather than from those bytes.
		int mode = 0;
		byte[] decodedBytes = getBytes(stream.getContent());
		if(stream.isHexString())
		{
            decodedBytes = decodeHexBytes(decodedBytes);
		}
		else
		{
		    mode = 1;
		}
		try
		{
			// Each path in this block returns or throws, so control never reaches the referenced
			// or standard-map branches below.
			if(this.encodingSet && !this.referenced)
			{				
				switch(mode)
				{
				    case 0:				    
					if(hasDifferences)
					{
					    try
					    {
						return this.differences.decodeBytes(decodedBytes);
					    }
					    catch (Exception ex)
					    {
						throw wrapException(ex);
					    }
			            }	
					else
					{
					    try
					    {
						if(this.encodingName.equals(getSecondaryEncoding()))
						{
						    return decodeEncodedBytes(decodedBytes);
						}
					    }
					    catch (Exception ex)
					    {
						throw wrapException(ex);
					    }						
				    try
					{
					    // Reached with hex input when there are no Differences and the secondary
					    // encoding is not in use.
					    return new String(decodedBytes, "Cp1252");
					}
					catch(Exception e)
					{
					    throw new MergerException(lookupStrings[5]);
					}
					}
				    default:
					try
					{
					    if(hasDifferences)
					    {
						return this.differences.decodeText(stream.getText());
					    }
					}
					catch (Exception ex)
					{
					    throw wrapException(ex);
					}
					try
					{
					    if(this.encodingName.equals(getSecondaryEncoding()))
					    {
						return decodeEncodedText(stream.getText());
					    }
					    else
					    {
						return decodeText(stream.getText());
					    }
					}
					catch (Exception ex)
					{
					    throw wrapException(ex);
					}
				}	    
			}
			if(this.referenced)
			{
			    try
			    {
				// The font program decodes from the stream itself, so the hex-decoded bytes are
				// stored back into it first.
				stream.setBytes(decodedBytes);
				return this.fontProgram.decode(stream, this);
			    }
			    catch (Exception ex)
			    {
				throw wrapException(ex);
			    }
			}		
			
			// Only fonts with neither an encoding nor a referenced descriptor reach this point;
			// the subtype checks in readFontEntries set the name and the map.
			if (this.encodingName != null && (this.encodingName
			    .equals(lookupStrings[2]) ||
			    this.encodingName.equals(lookupStrings[0])))
			{
			    return this.standardEncoding.decodeBytes(
				decodedBytes);
			}
			else
			{
			    try
			    {
				return new String(decodedBytes, "Cp1252");
			    }
			    catch(Exception e)
			    {
				throw new MergerException(lookupStrings[5]);
			    }
			}										
		}			
		catch (Exception ex)
		{
			try
			{
			    throw wrapException(ex);
			}
			catch (Exception ex2)
			{
			    throw wrapException(ex2);
			}			
		}	
		}
		catch (Throwable thrown)
		{
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * Expects firstEntry's value to be a reference to the font dictionary, whose entries are then
	 * matched by name hash. A primary or secondary encoding name sets exiting, which ends the walk
	 * after that entry; as in readEncoding, a set password makes cases fall into the next one.
	 */
	void readFontEntries(ObjectResolver resolver, DictionaryEntry firstEntry)
			throws Exception
	{
		String subType = null;
		DictionaryEntry currentEntry = null;
		boolean sharpened = PdfDocument.getPassword() != null;
		boolean exiting = false;

		DictionaryObject fontWriter = null;
		if (firstEntry.getValue().getType() == ObjectType.REFERENCEOBJECT)
		{
			fontWriter = (DictionaryObject) firstEntry.getValue().resolve(resolver);
		}
		currentEntry = fontWriter.getEntries();

		while (currentEntry != null)
		{
		    try
		    {
			switch(currentEntry.getKey().getHash())
			{
			    case 42320626:
				if(currentEntry.getValue().getType() != 
				    ObjectType.NAMEOBJECT)
				{
				    break;
				}
				subType = ((NameObject)currentEntry
					.getValue()).getName();
				reset();
				// Caches the base font so that later getFont calls return it.
				this.font = super.getFont();
				if (!sharpened)
				{
				    break;
			    }
				// when sharpened, the following cases run as well
			    case 95985731:
				if(currentEntry.getValue().getType() == ObjectType.NAMEOBJECT)
				{
				    this.encodingName = 
					((NameObject)currentEntry.getValue()).getName();
				    if(!this.encodingName.equals(getPrimaryEncoding()) &&
					!this.encodingName.equals(getSecondaryEncoding()))
				    {
					break;
				    }
				    this.encodingSet = true;
				    exiting = true;
				    if(!sharpened)
				    {
					break;
				    }
				}
				// An encoding that is not a name is resolved to a dictionary and read as one.
				DictionaryObject dictWriter = (DictionaryObject) currentEntry.getValue().resolve(resolver);
				if(dictWriter == null)
				{
				    break;
				}
				readEncoding(dictWriter, resolver);
				if(!sharpened)
				{
				    break;
				}
			    case 598973023:
				DictionaryObject encodingWriter = (DictionaryObject) currentEntry.getValue().resolve(resolver);
				if(encodingWriter == null)
				{
				    break;
				}
				readEncoding(encodingWriter, resolver);
				if(!sharpened)
				{
				    break;
				}
			    case 338928268:
				if(currentEntry.getValue().getType() == ObjectType.REFERENCEOBJECT)
				{
				    DictionaryObject descriptorWriter = (DictionaryObject) currentEntry.getValue().resolve(resolver);
				    // A referenced descriptor overrides any encoding already read, because
				    // encodingSet is cleared.
				    this.referenced = true;
				    this.encodingSet = false;
				    this.fontProgram = new FontDescriptorResolver(
						((EncodedStream) descriptorWriter).decodeStream());
				}
				break;
			}
				if(exiting)
				{
					break;
				}
				currentEntry = currentEntry.getNext();
				if(sharpened)
				{
					break;
				}
		    }
		    catch(MergerException me)
		    {
			throw wrapException(me);
		    }
		}

		try
		{
			// Fallback for fonts that did not state an encoding: the subtype chooses which
			// standard glyph map and name to use.
			if (!this.encodingSet && !this.referenced)
			{
			    if(subType.equals(lookupStrings[1]))
			    {
					this.encodingName = lookupStrings[2];
					this.standardEncoding = new SymbolGlyphMap(subType);
					if(!sharpened)
					{
					    return;
					}	
			    }
			    if(subType.equals(lookupStrings[3]))
			    {
				this.encodingName = lookupStrings[0];
				this.standardEncoding = new SymbolGlyphMap(subType);
			    }
			}
		}
		catch(MergerException me)
		{
		    throw wrapException(me);
		}	
	}
	
	@Override
	boolean getEncodingSet()
	{
			return this.encodingSet;
	}
	
	@Override
	boolean getReferenced()
	{
			return this.referenced;
	}
	
	@Override
	Font getFont()
	{
		try
		{
			try
			{
				// Returns the font cached by readFontEntries, if any, or else the base font.
				if(this.font != null)
				{
					return this.font;
				}
			}
			catch(MergerException me)
			{
			    throw wrapException(me);
			}		
			return super.getFont();
		}
		catch (Throwable thrown)
		{
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * Returns the exception unchanged.
	 */
	private static Exception wrapException(Exception ex)
	{
	    return ex;
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
	{
	    // The cast to T lets a checked throwable pass as unchecked; the statement always throws,
	    // and the return type only lets callers write throw before the call.
	    throw (T) thrown;
	}
}
