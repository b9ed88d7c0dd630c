/*
 * Reads one object straight from the source file's bytes, using a start offset and a byte count
 * that setStreamLength derives from an end position. getParsedObject and loadPdfObject branch on
 * whether the document has a security handler. Without one, they read streamLength bytes from six
 * past the offset and parse from just after the first byte 106, past whitespace and comments. With
 * one, they read four extra bytes from two past the offset, take the number before the first byte
 * 111 as the generation, and parse through an ObjectDecryptor.
 */
package com.dravomex.dynamicpdf.merger;

class CompressedObjectHolder extends PdfObjectHolder {
	/**
	 * Byte count to read, or -1 until setStreamLength runs; loadPdfObject reads nothing while it
	 * is not positive.
	 */
	private int streamLength;
	private int offset;
	
	CompressedObjectHolder(int objectNumber, PdfDocument document, int offset) {
		super(objectNumber, document);
		this.streamLength = -1;
		this.offset = offset;
	}
	
	/**
	 * Widens a signed byte to the range 0..255 (for example -1 becomes 255), so the comparisons
	 * against 32 and 48 treat high bytes as large values rather than negative ones.
	 */
	private int toUnsignedByte(byte value) {
		int result = value;
		return result < 0 ? result + 256 : result;
	}
	
	/**
	 * Returns the first index at or after 1 whose byte is 111; when single-step is on, the search
	 * stops after one increment.
	 */
	private int findStreamStart(byte[] bytes) {
		boolean singleStep = PdfObject.isSingleStep();
		int index = 1;
		while (bytes[index] != 111) {
			++index;
			if (singleStep) {
				break;
			}
		}
		
		return index;
	}
	
	/**
	 * Moves left from position - 1 past bytes below 48, then builds a decimal number from the
	 * digit bytes it finds, reading right to left.
	 */
	private int readNumberBackward(byte[] bytes, int position) {
		boolean singleStep = PdfObject.isSingleStep();
		int index = position - 1;
		while (this.toUnsignedByte(bytes[index]) < 48) {
			--index;
			if (singleStep) {
				break;
			}
		}

		// A lone 0 digit, at index 0 or after a byte of 32 or less, gives 0 directly.
		if (bytes[index] != 48 || index != 0 && this.toUnsignedByte(bytes[index - 1]) > 32) {
			int value = 0;
			int factor = 1;

			// Each digit is weighted by a factor that grows tenfold per step; for the bytes 25 the
			// sum is 5*1 + 2*10 = 25.
			for (; index >= 0 && this.toUnsignedByte(bytes[index]) > 48; --index) {
				value += (this.toUnsignedByte(bytes[index]) - 48) * factor;
				factor *= 10;
				if (singleStep) {
					return value;
				}
			}

			return value;
		}
		
		return 0;
	}
	
	/**
	 * Finds the first byte 106 from index 0 and returns the position just past it, after skipping
	 * whitespace and comments; parsing starts there.
	 */
	private int findStreamDataStart(byte[] bytes) {
		boolean looping = PdfObject.isLooping();
		int index = 0;
		while (bytes[index] != 106) {
			++index;
			if (!looping) {
				break;
			}
		}
		
		++index;
		return this.skipWhitespaceAndComments(bytes, index);
	}
	
	/**
	 * Skips bytes of 32 or less. On a comment byte (37) it runs to the next line feed or carriage
	 * return (10 or 13) and recurses, so runs of comment lines mixed with whitespace are all
	 * skipped.
	 */
	private int skipWhitespaceAndComments(byte[] bytes, int position) {
		boolean looping = PdfObject.isLooping();
		while (this.toUnsignedByte(bytes[position]) <= 32) {
			++position;
			if (!looping) {
				break;
			}
		}
		
		if (bytes[position] == 37) {
			int end = position + 1;
			while (bytes[end] != 10 && bytes[end] != 13) {
				++end;
				if (!looping) {
					break;
				}
			}
			
			position = this.skipWhitespaceAndComments(bytes, end);
			return position;
		}

		return position;
	}
	
	/**
	 * Works like findStreamDataStart, but the search for byte 106 starts at the given position
	 * rather than at 0.
	 */
	private int findStreamDataStartFrom(byte[] bytes, int position) {
		boolean singleStep = PdfObject.isSingleStep();
		while (bytes[position] != 106) {
			++position;
			if (singleStep) {
				break;
			}
		}
		
		return this.skipWhitespaceAndComments(bytes, position + 1);
	}
	
	/**
	 * The superclass call loads through this class's loadPdfObject and caches the result. The byte
	 * reading below runs only when that yields null, and whatever it builds is returned without
	 * being cached.
	 */
	@Override
	EncodedStream getParsedObject(ObjectResolver resolver) {
		RandomAccessReader reader = resolver.getReader();
		EncodedStream stream = super.getParsedObject(resolver);
		if (stream == null) {
			if (this.getDocument().getSecurityHandler() == null) {
				reader.seek(this.offset + 6);
				if (this.streamLength > 0) {
					byte[] bytes = new byte[this.streamLength];
					reader.read(bytes, 0, this.streamLength);
					DictionaryObject dictionary = new DictionaryObject(new PdfDocument2(this.getDocument()), bytes, this.findStreamDataStart(bytes));
					stream = new EncodedStream(dictionary, resolver);
				}
			} else {
				// The encrypted read starts nearer the offset and takes four more bytes, so
				// findStreamStart and readNumberBackward scan within this buffer.
				reader.seek(this.offset + 2);
				byte[] bytes = new byte[this.streamLength + 4];
				reader.read(bytes, 0, bytes.length);
				int generation = this.readNumberBackward(bytes, this.findStreamStart(bytes));
				ObjectDecryptor decryptor = new ObjectDecryptor(this.getDocument(), this.getObjectNumber(), generation);
				DictionaryObject dictionary = new DictionaryObject(decryptor, bytes, this.findStreamDataStart(bytes));
				stream = new EncodedStream(dictionary, resolver);
			}
		}
		
		return stream;
	}
	
	/**
	 * The offset must already be set, because setOffset does not recompute this; with offset 100
	 * and end 150, streamLength is 150 - 100 - 5 = 45.
	 */
	void setStreamLength(int end) {
		this.streamLength = end - this.offset - 5;
	}

	void setOffset(int offset) {
		this.offset = offset;
	}
	
	int getOffset() {
		return this.offset;
	}
	
	int getStreamLength() {
		return this.streamLength;
	}

	/**
	 * Returns null when nothing is read: when unencrypted with offset 0 or a non-positive length,
	 * or when encrypted with a non-positive length. A parsed dictionary that is a stream is
	 * wrapped in an EncodedStream; any other type is returned as parsed.
	 */
	@Override
	public PdfObject loadPdfObject(ObjectResolver resolver) {
		RandomAccessReader reader = resolver.getReader();
		PdfObject object = null;
		if (this.getDocument().getSecurityHandler() == null) {
			if (this.offset != 0 && this.streamLength > 0) {
				reader.seek(this.offset + 6);
				byte[] bytes = new byte[this.streamLength];
				reader.read(bytes, 0, this.streamLength);
				object = PdfObject.parseObject(new PdfDocument2(this.getDocument()), bytes, this.findStreamDataStart(bytes));
				if (object.getType() == ObjectType.DICTIONARYOBJECT && ((DictionaryObject)object).isStream()) {
					object = new EncodedStream((DictionaryObject)object, resolver);
				}
			}
		} else if (this.streamLength > 0) {
			reader.seek(this.offset + 2);
			byte[] bytes = new byte[this.streamLength + 4];
			reader.read(bytes, 0, bytes.length);
			int streamStart = this.findStreamStart(bytes);
			int generation = this.readNumberBackward(bytes, streamStart);
			ObjectDecryptor decryptor = new ObjectDecryptor(this.getDocument(), this.getObjectNumber(), generation);
			// Here the search for byte 106 starts at the index of byte 111, whereas the encrypted
			// branch of getParsedObject searches from 0.
			object = PdfObject.parseObject(decryptor, bytes, this.findStreamDataStartFrom(bytes, streamStart));
			if (object.getType() == ObjectType.DICTIONARYOBJECT && ((DictionaryObject)object).isStream()) {
				object = new EncodedStream((DictionaryObject)object, resolver);
			}
		}

		return object;
	}

}
