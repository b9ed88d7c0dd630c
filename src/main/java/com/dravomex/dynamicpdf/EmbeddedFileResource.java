/*
 * Writes an embedded file into the PDF output as two consecutive indirect objects: a file
 * specification dictionary, then the stream that holds the file's bytes. draw passes the writer to
 * writeFileSpec. That method writes the specification, points its embedded-file entry at the
 * second reserved object number, and then calls writeEmbeddedStream for the stream. The stream's
 * filter entries and its length and size values change when the output document uses AES
 * encryption with a crypt filter. Static byte arrays hold the name keys, and a static block fills
 * dateStrings through decodeString.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncryptionMethod;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class EmbeddedFileResource extends Resource {
	// Date format pattern, time zone id and prefix used for the modification date
	private static final String[] dateStrings = new String[3];
	static {
		String encoded = "";
		int encodedLength = encoded.length();
		int index = 0;
		int chunkLength = 17;
		int position = -1;
		int next = 0;
		// Each pass decodes one chunk, starting with a length of 17; the char just after a chunk
		// gives the next chunk's length, and position moves past that char so it is not decoded.
		while (next < encodedLength) {
			char[] chunk = toXorChars(encoded.substring(position + 1, position + 1 + chunkLength));
			next = position + 1 + chunkLength;
			dateStrings[index++] = decodeString(0x8C, chunk);
			position = next;
			if (next < encodedLength) {
				chunkLength = encoded.charAt(position);
			}
		}
	}

	static byte[] emptyName;
	static byte[] fileKey;
	static byte[] embeddedFileKey;
	static byte[] fileSystemKey;
	static byte[] fileSpecTypeName = new byte[] { 70, 105, 108, 101, 115, 112, 101, 99 };
	static byte[] descriptionKey = new byte[] { 68, 101, 115, 99 };
	private static byte[] paramsKey;
	private static byte[] cryptFilterName;
	private static byte[] decodeParmsKey;
	private static byte[] cryptParamKey;
	private static byte[] cryptParamValue;
	private static byte[] modDateKey;
	private static byte[] unusedKey;
	private static byte[] sizeKey;
	private static byte[] unicodeFileKey;
	/**
	 * Supplies the names, description, modification date and data written by this resource.
	 */
	private EmbeddedFile file;

	static {
		emptyName = new byte[] {};
		fileKey = new byte[] { 0x46 };
		embeddedFileKey = new byte[] { 0x45, 0x46 };
		fileSystemKey = new byte[] { 0x46, 0x53 };
		paramsKey = new byte[] { 80, 97, 114, 97, 109, 115 };
		cryptFilterName = new byte[] { 67, 114, 121, 112, 116 };
		decodeParmsKey = new byte[] { 68, 101, 99, 111, 100, 101, 80, 97, 114, 109, 115 };
		cryptParamKey = new byte[] { 78, 97, 109, 101 };
		cryptParamValue = new byte[] { 83, 116, 100, 67, 70 };
		modDateKey = new byte[] { 77, 111, 100, 68, 97, 116, 101 };
		unusedKey = new byte[] {};
		sizeKey = new byte[] { 83, 105, 122, 101 };
		unicodeFileKey = new byte[] { 0x55, 0x46 };
	}

	/**
	 * XORs each char in place with the key and with a mask picked by index % 7 from seven fixed
	 * values, so positions 0 and 7 share a mask; the resulting string is interned.
	 */
	private static String decodeString(int key, char[] chars) {
		int length = chars.length;
		for (int index = 0; length > index; index++) {
			char mask;
			switch (index % 7) {
			case 0:
				mask = 64;
				break;
			case 1:
				mask = 36;
				break;
			case 2:
				mask = 35;
				break;
			case 3:
				mask = 160;
				break;
			case 4:
				mask = 164;
				break;
			case 5:
				mask = 26;
				break;
			default:
				mask = 181;
			}
			chars[index] = (char) (mask ^ key ^ chars[index]);

		}

		return new String(chars).intern();
	}

	EmbeddedFileResource(EmbeddedFile fileIn) {
		this.file = fileIn;
	}

	@Override
	public void draw(DocumentWriter writerIn) throws ParseException {
		writeFileSpec(writerIn);
	}

	/**
	 * One object for the file specification and one for the stream written after it, which
	 * writeFileSpec reaches as getObjectNumber(1).
	 */
	@Override
	public int getRequiredPdfObjects() {
		return 2;
	}

	/**
	 * Only a one-character value is altered, by XOR with 0xB5; longer values come back as their
	 * plain chars.
	 */
	private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (0xB5 ^ chars[0]);
		}
		return chars;
	}

	/**
	 * Writes the stream dictionary and then the data; the caller must open and close the enclosing
	 * object, since this method does neither.
	 */
	private void writeEmbeddedStream(DocumentWriter writeStream) {
		writeStream.writeDictionaryOpen();
		// When shared state is set, the AES branches below also emit what the non-AES branches
		// would.
		final boolean hasSharedState = Enums.getSharedState() != null;
		writeStream.writeName(text_Length);
		// The length counts encrypted bytes: 20 data bytes give 20 + 16 + 12 = 48, and 32 bytes
		// get a whole extra block, 32 + 16 + 16 = 64.
		if (writeStream.getDocument().getSecurity() != null
				&& writeStream.getDocument().getSecurity().getEncryptionMode() == EncryptionMethod.AES
				&& writeStream.getDocument().getSecurity().isCryptFilterUsed()) {
			// 16-byte IV plus the data padded to whole 16-byte blocks
			writeStream.writeNumber(this.file.getData().length + 16
					+ (16 - this.file.getData().length % 16));
			if (hasSharedState)
				writeStream.notifyObject(this.file.getData().length);
		} else {
			// Without AES crypt filtering, the length is handed to notifyObject instead of being
			// written as a number here.
			writeStream.notifyObject(this.file.getData().length);
		}
		if (writeStream.getDocument().getSecurity() != null
				&& writeStream.getDocument().getSecurity().getEncryptionMode() == EncryptionMethod.AES
				&& writeStream.getDocument().getSecurity().isCryptFilterUsed()) {
			// The filter and decodeParmsKey arrays pair up by position: the crypt filter name goes
			// with a dictionary naming its parameters, and FlateDecode goes with null.
			writeStream.writeName(text_Filter);
			writeStream.writeArrayOpen();
			writeStream.writeName(cryptFilterName);
			writeStream.writeName(text_FlateDecode);
			writeStream.writeArrayClose();
			writeStream.writeName(decodeParmsKey);
			writeStream.writeArrayOpen();
			writeStream.writeDictionaryOpen();
			writeStream.writeName(cryptParamKey);
			writeStream.writeName(cryptParamValue);
			writeStream.writeDictionaryClose();
			writeStream.writeNull();
			writeStream.writeArrayClose();
			if (hasSharedState) {
				writeStream.writeName(text_Filter);
				writeStream.writeName(text_FlateDecode);
			}
		} else {
			writeStream.writeName(text_Filter);
			writeStream.writeName(text_FlateDecode);
		}
		writeStream.writeName(paramsKey);
		writeStream.writeDictionaryOpen();
		// The date is optional; when present, it is formatted in UTC as text with a D: prefix,
		// year through seconds, and a trailing Z.
		if (this.file.getModifiedDate() != null) {
			writeStream.writeName(modDateKey);
			final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			writeStream.writeText("D:" + dateFormat.format(
					this.file.getModifiedDate()));
		}
		// Size follows the same rule as the stream length above, so both values agree.
		writeStream.writeName(sizeKey);
		if (writeStream.getDocument().getSecurity() != null
				&& writeStream.getDocument().getSecurity().getEncryptionMode() == EncryptionMethod.AES
				&& writeStream.getDocument().getSecurity().isCryptFilterUsed()) {
			writeStream.writeNumber(this.file.getData().length + 16
					+ (16 - this.file.getData().length % 16));
			if (hasSharedState)
				writeStream.notifyObject(this.file.getData().length);
		} else {
			writeStream.notifyObject(this.file.getData().length);
		}
		// The first close ends the params dictionary and the second ends the stream dictionary, so
		// the data follows a finished dictionary.
		writeStream.writeDictionaryClose();
		writeStream.writeDictionaryClose();
		if (writeStream.getDocument().getSecurity() != null
				&& writeStream.getDocument().getSecurity().getEncryptionMode() == EncryptionMethod.AES
				&& writeStream.getDocument().getSecurity().isCryptFilterUsed()) {
			// With AES crypt filtering, the data goes out through writeBytesRaw and the method
			// stops here unless shared state is set.
			writeStream.writeBytesRaw(this.file.getData(), this.file.getData().length);
			if (!hasSharedState)
				return;
		}
		writeStream.writeStream(this.file.getData(), this.file.getData().length);
	}

	/**
	 * Both objects are written back to back so that they take the two object numbers counted by
	 * getRequiredPdfObjects.
	 */
	private void writeFileSpec(DocumentWriter writeFileSpecIn) throws ParseException {
		writeFileSpecIn.writeBeginObject();
		writeFileSpecIn.writeDictionaryOpen();
		writeFileSpecIn.writeName(unicodeFileKey);
			// The name is written twice: fileName() under unicodeFileKey and getFileBytes() under
			// fileKey.
			writeFileSpecIn.writeText(this.file.fileName());
		writeFileSpecIn.writeName(fileKey);
			writeFileSpecIn.writeText(this.file.getFileBytes());
		writeFileSpecIn.writeName(embeddedFileKey);
		writeFileSpecIn.writeDictionaryOpen();
		writeFileSpecIn.writeName(fileKey);
		// Refers ahead to the stream object, which is only written after this dictionary closes.
		writeFileSpecIn.writeReference(writeFileSpecIn.getObjectNumber(1));
		writeFileSpecIn.writeDictionaryClose();
		writeFileSpecIn.writeName(descriptionKey);
			writeFileSpecIn.writeText(this.file.getDescription());
		writeFileSpecIn.writeName(text_Type);
		writeFileSpecIn.writeName(fileSpecTypeName);
		writeFileSpecIn.writeDictionaryClose();
		writeFileSpecIn.writeEndObject();
		writeFileSpecIn.writeBeginObject();
		writeEmbeddedStream(writeFileSpecIn);
		writeFileSpecIn.writeEndObject();
	}
}
