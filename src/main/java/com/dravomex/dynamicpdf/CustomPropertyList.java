/*
 * Collects custom document-information properties as string key/value pairs and writes them into
 * XMP metadata. add fills a HashMap that it creates on first use. writeXmp then writes one pdfx
 * element per entry inside a single description block, so add must be called before writeXmp. When
 * the class loads, initDecodedStrings builds a static string table using toKeyChars and decrypt.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.xmp.XmpWriter;

import java.util.HashMap;
import java.util.Set;

public class CustomPropertyList {
	private static final String[] decodedStrings = initDecodedStrings();
	/**
	 * Created by the first add; a later add with the same key replaces the earlier value.
	 */
	private HashMap properties;

	CustomPropertyList() {
	}

	private static char[] toKeyChars(String key) {
		char[] keyData = key.toCharArray();
		if (keyData.length < 2) {
			keyData[0] ^= 'Ø';
		}
		return keyData;
	}

	/**
	 * Each char is XORed with the seed and with one of seven fixed values chosen by its position
	 * modulo 7, so position 8 uses the same value as position 1; the array is changed in place and
	 * the result is interned.
	 */
	private static String decrypt(int seed, char[] textChars) {
		for (int i = 0, length = textChars.length; i < length; i++) {
			char textChar = textChars[i];
			int keyChar;
			switch (i % 7) {
				case 0:
					keyChar = 130;
					break;
				case 1:
					keyChar = 44;
					break;
				case 2:
					keyChar = 225;
					break;
				case 3:
					keyChar = 183;
					break;
				case 4:
					keyChar = 221;
					break;
				case 5:
					keyChar = 81;
					break;
				default:
					keyChar = 216;
					break;
			}
			textChars[i] = (char) (seed ^ keyChar ^ textChar);
		}
		return new String(textChars).intern();
	}

	// Each chunk's length is stored in the character that precedes the next chunk.
	private static String[] initDecodedStrings() {
		// The first pass starts with a chunk length of 4 and seed 180, and the second with 8 and
		// seed 122; both passes fill the same array in order through stringIndex.
		String[] decodedStrings = new String[5];
		int stringIndex = 0;
		String chunk = "";
		int chunkLimit = chunk.length();
		int chunkLength = 4;
		int position = -1;
		while (chunkLimit > 0) {
			int chunkStart = position + 1;
			decodedStrings[stringIndex++] = decrypt(180, toKeyChars(chunk.substring(chunkStart, chunkStart + chunkLength)));
			position = chunkStart + chunkLength;
			if (position >= chunkLimit) {
				break;
			}
			chunkLength = chunk.charAt(position);
		}

		chunk = "";
		chunkLimit = chunk.length();
		chunkLength = 8;
		position = -1;
		while (chunkLimit > 0) {
			position++;
			decodedStrings[stringIndex++] = decrypt(122, toKeyChars(chunk.substring(position, position + chunkLength)));
			position += chunkLength;
			if (position >= chunkLimit) {
				break;
			}
			chunkLength = chunk.charAt(position);
		}

		return decodedStrings;
	}

	HashMap getProperties() {
		return this.properties;
	}

	/**
	 * Wraps all entries in one description block for the pdfx namespace; elements follow HashMap
	 * iteration order, not insertion order.
	 */
	public void writeXmp(XmpWriter xmpWriter) {
		// the custom properties of the document information, in the PDF extension schema
		xmpWriter.beginDescription("http://ns.adobe.com/pdfx/1.3/", "pdfx", " ");
		String sharedState = Enums.getSharedState();
		for (String key : (Set<String>) this.properties.keySet()) {
			String value = (String) this.properties.get(key);

			// Each entry becomes an element named by the key with the value as text, e.g. key Dept
			// and value Sales give <pdfx:Dept>Sales</pdfx:Dept>; key and value are appended
			// exactly as stored.
			StringBuffer buffer = new StringBuffer();
			xmpWriter.draw(buffer.append("<pdfx:").append(key).append(">").append(value).append(
					"</pdfx:").append(key).append(">").toString());
			if (sharedState != null) {
				break;
			}
		}
		xmpWriter.endDescription();
	}

	public void add(String key, String value) {
		if (this.properties == null) {
			this.properties = new HashMap();
		}

		this.properties.put(key, value);
	}
}
