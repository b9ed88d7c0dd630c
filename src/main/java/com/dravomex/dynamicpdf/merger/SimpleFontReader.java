package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;

import java.util.Hashtable;

/**
 * Reader for simple Fonts
 */
class SimpleFontReader extends AbstractFontReader {

	private static final String[] lookupStrings;

	// builds the string table from its encoded chunks
	static {
		char secondChunkLength = '\u000e';
		int secondPos = -1;
		String[] strings = new String[6];
		int count = 0;
		int firstLength = "".length();
		char chunkLength = '\u000e';
		int pos = -1;
		int next = 0;
		while (firstLength > 0) {
			int start = pos + 1;
			String s = decode(57, toChars("".substring(start, start + chunkLength)));
			next = count + 1;
			strings[count] = s;
			pos = chunkLength + start;
			if (pos >= firstLength) {
				break;
			}
			chunkLength = "".charAt(pos);
			count = next;
		}
		int secondLength = "".length();
		while (secondLength > 0) {
			secondPos++;
			String s = decode(91, toChars("".substring(secondPos, secondPos + secondChunkLength)));
			int following = next + 1;
			strings[next] = s;
			secondPos += secondChunkLength;
			if (secondPos >= secondLength) {
				break;
			}
			secondChunkLength = "".charAt(secondPos);
			next = following;
		}
		lookupStrings = strings;
	}

	/**
	 * true if the Font is simple
	 */
	private boolean simpleFont=false;
	/**
	 * true if the Font references another Font
	 */
	private boolean hasFontReference=false;
	/**
	 * Font taken from the base reader
	 */
	private Font font=null;
	private String fontName=null;
	/**
	 * code to Char map
	 */
	private ByteEncoding encodingTable=null;
	/**
	 * Font Program
	 */
	private FontDescriptorResolver fontProgram=null;
	/**
	 * true if the encoding has a differences array
	 */
	private boolean hasDifferences=false;

	/**
	 * Reads the encoding name and the differences array from an encoding dictionary
	 * @param encoding encoding dictionary
	 * @param resolver a resolver
	*/
	private void readFontResources(DictionaryObject encoding,ObjectResolver resolver) throws Exception {
		DictionaryEntry entry=encoding.getFirstEntry();
		// alters the control flow when not null
		String marker=PdfDocument.getLoopGuard();
		Hashtable encodingValues=null;
		while(entry!=null) {
			switch(entry.getKey().getHash()) {
				case 738839499:
					if(entry.getValue().getType()==ObjectType.NAMEOBJECT) {
						fontName = ((NameObject)entry.getValue()).getName();
						if(!(fontName.equals(getStandardEncodingName())
						||fontName.equals(getAlternateEncodingName()))) {
							break;
						}
						simpleFont=true;
						if(marker==null) {
							break;
						}
					}
					if(entry.getValue().getType()!=ObjectType.DICTIONARYOBJECT) {
						break;
					}
					final DictionaryObject dict2 = (DictionaryObject)entry.getValue();
					if(marker==null) {
						break;
					}
					// fall through
				case 909148531: {
					if(encodingValues==null) {
						encodingValues=new Hashtable();
					}
					PdfArray differences=
					(PdfArray)entry.getValue().resolve(resolver);

					hasDifferences=true;
					int startIndex = 0;
					int i=0;
					while(i<differences.size()) {
						if(differences.get(i).getType()==ObjectType.NUMBEROBJECT) {
							encodingValues.put(new Integer(((PdfNumber)differences.get(i)).intValue()),
							((NameObject)differences.get(i + 1)).getName());
							startIndex = ((PdfNumber)differences.get(i)).intValue();
							i += 2;
							if(marker==null) {
								continue;
							}
						}
						encodingValues.put(new Integer(startIndex + 1),((NameObject)differences.get(i)).getName());

						startIndex ++;
						i ++;
						if(marker!=null) {
							break;
						}
					}
					simpleFont=true;
					break;
				}
				default:
					break;
			}
			entry=entry.getNext();
			if(marker!=null) {
				break;
			}
		}

		if(encodingValues!=null) {
			encodingTable=new ByteEncoding(encodingValues,fontName);
		}

	}

	private static String decode(int key, char[] chars) {
		int length = chars.length;
		for (int index = 0; length > index; index++) {
			char current = chars[index];
			int mask;
			switch (index % 7) {
				case 0:
					mask = 199;
					break;
				case 1:
					mask = 66;
					break;
				case 2:
					mask = 71;
					break;
				case 3:
					mask = 231;
					break;
				case 4:
					mask = 70;
					break;
				case 5:
					mask = 157;
					break;
				default:
					mask = 19;
					break;
			}
			chars[index] = (char) (mask ^ key ^ current);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x13;
		}
		return chars;
	}

	/**
	 * Maps the Byte to a Char
	 * @param value Byte
	 * @return char
	 */
	@Override
	char mapByte(byte value) {
		if(hasDifferences) {
			return encodingTable.toChar(value);
		}
		return (simpleFont)?(char)(value & 0xFF):' ';
	}
	/**
	 * Decode the String
	 * @param input CMapStream
	 * @return String
	 */
	@Override
	String decodeText(CMapStream input) {
		byte[] buffer=toBytes(input.getRawData());
		String retVal;
		int flag = 1;
		if(input.isHex()) {
			buffer=hexToBytes(buffer);
			flag=0;
		}
		if(simpleFont&&!hasFontReference) {
			if(hasDifferences) {
				if(flag==0) {
					return encodingTable.decodeBytes(buffer);
				}
				return encodingTable.decodeContent(input.getContent());
			}
		} else if(hasFontReference) {
			input.setBytes(buffer);
			return fontProgram.resolveText(input, this);
		}

		switch(flag) {
			case 0:
				if(fontName!=null&&fontName.equals(getAlternateEncodingName())) {
					retVal=bytesToString(buffer);
					break;
				}
				try {
					retVal=new String(buffer, "Cp1252");
				} catch(Exception ex2) {
					throw new MergerException(lookupStrings[0]);
				}
				break;
			default:
				if(fontName!=null&&fontName.equals(getAlternateEncodingName())) {
					retVal=decodeAlternateContent(input.getContent());
					break;
				}
				retVal=contentToString(input.getContent());
				break;
		}
		return retVal;
	}
	/**
	 * Reads the font dictionary referenced by the given entry
	 * @param resolver a resolver
	 * @param entries entry holding the font reference
	 */
	void readEncodingDifferences(ObjectResolver resolver,DictionaryEntry entries) throws Exception {
		// alters the control flow when not null
		String marker=PdfDocument.getLoopGuard();
		final DictionaryObject dictionary;
		if((entries.getValue().getType()==ObjectType.REFERENCEOBJECT)) {
			dictionary=((DictionaryObject)entries.getValue()
			.resolve(resolver));
		} else {
			dictionary=null;
		}
		DictionaryEntry entry=dictionary.getFirstEntry();
		String typeName=null;
		int found=0;

		while(entry!=null) {
			switch(entry.getKey().getHash()) {
				case 42320626:
					if(entry.getValue().getType()!=ObjectType.NAMEOBJECT) {
						break;
					}
					typeName=((NameObject)entry.getValue()).getName();
					font=super.getFont();
					if(marker==null) {
						break;
					}
					// fall through
				case 95985731:
					if(entry.getValue().getType()==ObjectType.NAMEOBJECT) {
						fontName=((NameObject)entry.getValue()).getName();
						if(!(fontName.equals(getStandardEncodingName())
							||fontName.equals(getAlternateEncodingName()))) {
							break;
						}
						simpleFont=true;
						found=1;
						if(marker==null) {
							break;
						}
					}
					final DictionaryObject encoding=(DictionaryObject)entry.getValue().resolve(resolver);
					if(encoding==null) {
						break;
					}
					readFontResources(encoding, resolver);
					if(marker==null) {
						break;
					}
					// fall through
				case 598973023:
					final DictionaryObject resources=(DictionaryObject)entry.getValue().resolve(resolver);
					if(resources==null) {
						break;
					}
					readFontResources(resources, resolver);
					if(marker==null) {
						break;
					}
					// fall through
				case 338928268:
					if(entry.getValue().getType()==ObjectType.REFERENCEOBJECT) {
						final DictionaryObject stream=(DictionaryObject)entry.getValue().resolve(resolver);
						hasFontReference=true;
						simpleFont=false;
						fontProgram=new FontDescriptorResolver((
						(EncodedStream)stream).decodeStream());
					}
					break;
				default:
					break;
			}
			if(found!=0) {
				break;
			}
			entry=entry.getNext();
			if(marker!=null) {
				break;
			}
		}

		if((simpleFont
			||hasFontReference)) {
			return;
		}
		if(typeName.equals(lookupStrings[2])) {
			fontName=lookupStrings[4];
		}
		if(typeName.equals(lookupStrings[5])) {
			fontName=lookupStrings[1];
		}
	}
	/**
	 * @return boolean true if the Font is simple
	 */
	@Override
	boolean isSimpleFont() {
		return simpleFont;
	}
	/**
	 * @return boolean
	 */
	@Override
	boolean hasFontRef() {
		return hasFontReference;
	}
	/**
	 * @return Font
	 */
	@Override
	Font getFont() {
		return(font!=null)?font:super.getFont();
	}
}
