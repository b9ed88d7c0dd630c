package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncryptionMethod;

public class CryptFilterResource extends Resource {

	private DictionaryObject dictionary;
	private static final String[] keys;
	private static byte[] filterArrayName = new byte[] {67, 114, 121, 112, 116};
	private static byte[] filterParamsKey = new byte[] {68, 101, 99, 111, 100, 101, 80, 97, 114, 109, 115};
	private static byte[] paramsKey = new byte[] {78, 97, 109, 101};
	private static byte[] paramsValue = new byte[] {73, 100, 101, 110, 116, 105, 116, 121};

	// Decodes the key names from the packed string table.
	static {
		String[] decoded = new String[2];
		int index = 0;
		int length = "".length();
		int position = -1;
		char chunkLength = '\u0005';
		while (length > 0) {
			int start = position + 1;
			String value = decodeString(241, toChars("".substring(start, start + chunkLength)));
			int nextIndex = index + 1;
			decoded[index] = value;
			position = chunkLength + start;
			if (position >= length) {
				break;
			}
			chunkLength = "".charAt(position);
			index = nextIndex;
		}
		keys = decoded;
	}

	public CryptFilterResource(DictionaryObject dictionary, DocumentWriter writer) {
		super();
		this.dictionary = dictionary;
		DictionaryEntry entry = this.dictionary.getEntries();
		while (entry != null) {
			switch (entry.getKey().getHash()) {
				case 111594775: {
					if (entry.getValue().getType() == ObjectType.ARRAYOBJECT) {
						PdfArray array = (PdfArray) entry.getValue();
						for (int i = 0; i < array.getCount(); i++) {
							if (((NameObject) array.getItem(i)).getValue().equals(keys[0])) {
								array.getItem(i).setDrawable(false);
							}
						}
					}
					if (entry.getValue().getType() == ObjectType.NAMEOBJECT) {
						if (((NameObject) entry.getValue()).getValue().equals(keys[0])) {
							entry.getValue().setDrawable(false);
						}
					}
				}
				break;
				case 211216860: {
					if (writer.getDocument().getSecurity() != null && writer.getDocument().getSecurity().getEncryptionMode() == EncryptionMethod.AES && writer.getDocument().getSecurity().isCryptFilterUsed() && writer.getDocument().getSecurity().isCryptFilterUsed()) {
						entry.setIncluded(false);
					}
				}
				break;
				case 567551866: {
					if (entry.getValue().getType() == ObjectType.ARRAYOBJECT) {
						PdfArray array = (PdfArray) entry.getValue();
						for (int i = 0; i < array.getCount(); i++) {
							if (array.getItem(i).getType() == ObjectType.DICTIONARYOBJECT) {
								DictionaryEntry entry2 = ((DictionaryObject) array.getItem(i)).getEntries();
								while (entry2 != null) {
									if (entry2.getKey().getValue().equals(keys[1])) {
										array.getItem(i).setDrawable(false);
									}
									entry2 = entry2.getNext();
								}
							}
						}
					}
				}
				break;
			}
			entry = entry.getNext();
		}
	}
	
	private static String decodeString(int obfuscatedByte, char[] data) {
		int length = data.length;
		for (int i = 0; i < length; i++) {
			data[i] = (char) (data[i] ^ obfuscatedByte ^ keyByte(i));
		}
	
		return new String(data).intern();
	}
	
	
	private static char[] toChars(String string) {
		char[] data = string.toCharArray();
		if (data.length == 1){
			data[0] ^= 209;
		}
		return data;
	}
	
	private static int keyByte(int index) {
		switch (index % 7) {
			case 0: return 68;
			case 1: return 79;
			case 2: return 202;
			case 3: return 5;
			case 4: return 143;
			case 5: return 247;
		}
		return 209;
	}
	@Override
	public void draw(DocumentWriter writer) {
		if (writer.getDocument().getSecurity() != null && writer.getDocument().getSecurity().getEncryptionMode() == EncryptionMethod.AES && writer.getDocument().getSecurity().isCryptFilterUsed()) {
			writer.writeBeginObject();
			writer.writeDictionaryOpen();
			DictionaryEntry entry = dictionary.getEntries();
			while (entry != null) {
				entry.draw(writer);
				entry = entry.getNext();
			}
			writer.writeName(text_Filter);
			writer.writeArrayOpen();
			writer.writeName(filterArrayName);
			writer.writeName(text_FlateDecode);
			writer.writeArrayClose();
			writer.writeName(filterParamsKey);
			writer.writeArrayOpen();
			writer.writeDictionaryOpen();
			writer.writeName(paramsKey);
			writer.writeName(paramsValue);
			writer.writeDictionaryClose();
			writer.writeNull();
			writer.writeArrayClose();
			if (dictionary.isStream()) {
				((EncodedStream) dictionary).writeStream(writer);
			} else {
				writer.writeDictionaryClose();
			}
			writer.writeEndObject();
		} else {
			writer.writeBeginObject();
			dictionary.draw(writer);
			writer.writeEndObject();
		}
	}

	@Override
	public int getRequiredPdfObjects(){
		return 1;
	}
}
