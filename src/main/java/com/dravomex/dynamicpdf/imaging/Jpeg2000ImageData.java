/*
 * Loads JPEG 2000 bytes, either a JP2 container or a bare codestream, from a file or an in-memory
 * input, and keeps them whole. The file constructor checks the first 16 bytes with isValid(byte[])
 * before reading everything. Both constructors then call parseHeader, which fills width and height
 * and, for bare codestreams only, colorSpace and bitsPerComponent. draw later writes these fields
 * into a single PDF image object whose stream is the unchanged bytes.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.io.ByteArraySeekableInput;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FileSeekableInput;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class Jpeg2000ImageData extends ImageData {

	private static final String[] labels;
	private static byte[] noFilter;
	
	 /**
	  * XORs each char in place with shift and a key taken from a seven-value cycle by index modulo
	  * 7, then returns the interned string made from the altered array.
	  */
	 private static String decodeString(final int shift, final char[] chars) {
	        final int length = chars.length;
	        for (int i = 0; i < length; ++i) {
	            int key = 0;
	            switch (i % 7) {
	                case 0: {
	                    key = 8;
	                    break;
	                }
	                case 1: {
	                    key = 206;
	                    break;
	                }
	                case 2: {
	                    key = 42;
	                    break;
	                }
	                case 3: {
	                    key = 62;
	                    break;
	                }
	                case 4: {
	                    key = 249;
	                    break;
	                }
	                case 5: {
	                    key = 106;
	                    break;
	                }
	                default: {
	                    key = 192;
	                    break;
	                }
	            }
	            chars[i] = (char)(shift ^ key ^ chars[i]);
	        }
	        return new String(chars).intern();
	    }
	    
	    /**
	     * A one-char string has its char XORed with 0xc0; longer strings are returned as plain
	     * char arrays.
	     */
	    private static char[] toKeyChars(final String dynamics) {
	        final char[] cs = dynamics.toCharArray();
	        if (cs.length < 2) {
	            cs[0] ^= 0xc0;
	        }
	        return cs;
	    }
	    
		/**
		 * Fills the two labels slots, whose first entry is the invalid-file message and whose
		 * second is the accepted MIME type, and sets noFilter, the filter name draw writes.
		 */
		static
		{
			String[] Jpeg2000ImageDatastr = new String[2];
			int index = 0;
			int length = "".length();
			int end = -1;
			char partLength = '\u0017';
			// each encoded entry after the first is preceded by its length
			while (end + partLength < length) {
				int start = end + 1;
				String label = decodeString(255, toKeyChars("".substring(start, start + partLength)));
				int next = index + 1;
				Jpeg2000ImageDatastr[index] = label;
				end = partLength + start;
				if (end >= length) {
					break;
				}
				partLength = "".charAt(end);
				index = next;
			}
			labels = Jpeg2000ImageDatastr;
			
			noFilter = new byte[]{74, 80, 88, 68, 101, 99, 111, 100, 101};
		} 

	private int width;
	private int height;
	/**
	 * Stays -1 for JP2 input, which makes draw leave out the bit depth and colour space.
	 */
	private int bitsPerComponent = -1;
	private int colorSpace = -1;
	private int requiredPdfObjects = 1;
	/**
	 * The whole file; parseHeader reads from it and draw writes it out as the stream.
	 */
	private byte[] data;

	/**
	 * Copies the entire input into data before parsing, so the input is not needed afterwards.
	 */
	Jpeg2000ImageData(ByteArraySeekableInput byteArraySeekableInput) {
		data = new byte[byteArraySeekableInput.length()];
		byteArraySeekableInput.read(data, 0, byteArraySeekableInput.length());
		parseHeader();
	}

	/**
	 * On a header that fails isValid, the input is closed and an ImageParsingException carrying
	 * labels[0] is thrown.
	 */
	public Jpeg2000ImageData(String fileName) throws FileNotFoundException {
		String key = ImageData.getDecodeKey();
		try {
			FileSeekableInput input = new FileSeekableInput(new FileInputStream(fileName));
			byte[] header = new byte[16];
			input.read(header, 0, header.length);

			if (isValid(header)) {
				// Rewinds so that data also holds the 16 header bytes already read.
				input.seek(0);
				data = new byte[input.length()];
				input.read(data, 0, input.length());
				input.close();
				parseHeader();
				if(!(key == null))return;
			}
			input.close();
			throw new ImageParsingException(labels[0]);
		}
		catch (FileNotFoundException e) {
			throw passThrough(e);
		}
	}

	/**
	 * Maps a signed byte to 0..255, for example -1 to 255.
	 */
	private static int toUnsigned(byte i) {
		if (i < 0) {
			return 256 + i;
		}
		return i;
	}

	/**
	 * Big-endian; for example bytes 00 00 01 00 give 256. The caller must keep pos+3 inside data,
	 * and values of 0x80000000 or more come out negative.
	 */
	private int readInt(int pos) {
		return (toUnsigned(data[pos++]) << 24) |
				(toUnsigned(data[pos++]) << 16) |
				(toUnsigned(data[pos++]) << 8) |
				toUnsigned(data[pos++]);
	}

	/**
	 * Exact, case-sensitive match against labels[1].
	 */
	public static boolean isValid(String imageMimeType) {
		return imageMimeType.equals(labels[1]); 
	}

	/**
	 * Accepts a JP2 signature box (length 12, type 'jP', CR LF 0x87 LF) or a bare codestream that
	 * opens with the SOC marker FF4F followed by SIZ FF51. The array needs at least 12 bytes for
	 * the first test to finish.
	 */
	public static boolean isValid(byte[] bytes) {

		if (
				toUnsigned(bytes[0]) == 0 && toUnsigned(bytes[1]) == 0
						&& toUnsigned(bytes[2]) == 0 && toUnsigned(bytes[3]) == 12
						&& toUnsigned(bytes[4]) == 'j' && toUnsigned(bytes[5]) == 'P'
						&& (toUnsigned(bytes[6]) == 0x1A || toUnsigned(bytes[6]) == 0x20)
						&& (toUnsigned(bytes[7]) == 0x1A || toUnsigned(bytes[7]) == 0x20)
						&& toUnsigned(bytes[8]) == 0x0D && toUnsigned(bytes[9]) == 0x0A
						&& toUnsigned(bytes[10]) == 0x87 && toUnsigned(bytes[11]) == 0x0A) {
			return true;
		}

		if (
				toUnsigned(bytes[0]) == 0xFF && toUnsigned(bytes[1]) == 0x4F
						&& toUnsigned(bytes[2]) == 0xFF && toUnsigned(bytes[3]) == 0x51
						&& toUnsigned(bytes[6]) == 0x00 && toUnsigned(bytes[7]) == 0x00) {
			return true;
		}

		return false;
	}

	/**
	 * A first byte of zero is taken to mean JP2; anything else is tried as a bare codestream.
	 */
	private void parseHeader() {
		String key = ImageData.getDecodeKey();
		// JP2 very simple header parsing

		int pos = 0;
		int len;

		if (toUnsigned(data[pos]) == 0) // assume JP2
		{
			// Boxes are walked from offset 12, just past the signature box, using each box's
			// four-byte length, until a 'jp2c' box is found. The walk also stops on a length below
			// 8 or one running past the end.
			pos = 12;
			while (pos < data.length - 8) {
				if (toUnsigned(data[pos + 4]) == 'j'
						&& toUnsigned(data[pos + 5]) == 'p'
						&& toUnsigned(data[pos + 6]) == '2'
						&& toUnsigned(data[pos + 7]) == 'c') {
					break;
				}
				len = readInt(pos);
				if (len < 8 || len > data.length - pos) {
					break;
				}
				pos += len;
				if(key == null)break;
			}
			// Skips the 8-byte box header. For example, a jp2c box at offset 40 puts SOC at 48 and
			// the width at 56.
			pos += 8;
			if (pos <= data.length - 16
					&& toUnsigned(data[pos]) == 0xff
					&& toUnsigned(data[pos + 1]) == 0x4f
					&& toUnsigned(data[pos + 2]) == 0xff
					&& toUnsigned(data[pos + 3]) == 0x51) {
				pos += 8;
				width = readInt(pos);
				pos += 4;
				height = readInt(pos);
				pos += 4;
			}
		} else if (data.length >= 43
				&& toUnsigned(data[pos]) == 0xff
				&& toUnsigned(data[pos + 1]) == 0x4f
				&& toUnsigned(data[pos + 2]) == 0xff
				&& toUnsigned(data[pos + 3]) == 0x51) {
			// The offsets are relative to SOC: width at 8, height at 12, then a 24-byte skip to
			// 40. colorSpace takes the two bytes at 40 and 41, which the standard calls Csiz, the
			// component count. The byte at 42 plus one becomes bitsPerComponent, so 7 gives 8.
			// This reaches byte 42, hence the 43-byte minimum.
			pos += 8;
			width = readInt(pos);
			pos += 4;
			height = readInt(pos);
			pos += 4;
			pos += 24;
			colorSpace = (toUnsigned(data[pos++]) << 8) | toUnsigned(data[pos++]);
			bitsPerComponent = toUnsigned(data[pos++]) + 1;
		}

	}

	/**
	 * Writes an image XObject dictionary with an optional Interpolate entry, then Width and
	 * Height. Bit depth and colour space are added only when bitsPerComponent was parsed.
	 */
	@Override
	public void draw(DocumentWriter writer) {
		String key = ImageData.getDecodeKey();
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(ImageData.text_Type);
		writer.writeName(ImageData.text_XObject);
		writer.writeName(ImageData.text_SubType);
		writer.writeName(ImageData.text_Image);
		if (getInterpolate()) {
			writer.writeName(ImageData.interpolateKey);
			writer.writeBoolean(true);
		}
		writer.writeName(ImageData.widthKey);
		writer.writeNumber(width);
		writer.writeName(ImageData.heightKey);
		writer.writeNumber(height);
		if (bitsPerComponent > 0) {
			writer.writeName(ImageData.bitsPerComponentKey);
			writer.writeNumber(bitsPerComponent);
			switch (colorSpace) {
			case 1:
				writer.writeName(ImageData.colorSpaceKey);
				writer.writeName(ImageData.filterKey);
				if(!(key == null))break;
			case 4:
				writer.writeName(ImageData.colorSpaceKey);
				writer.writeName(ImageData.lengthKey);
				if(!(key == null))break;
			default:
				writer.writeName(ImageData.colorSpaceKey);
				writer.writeName(ImageData.deviceRgbName);
			}
		}
		// The filter array names noFilter, and data goes out undecoded, so decoding is left to the
		// PDF reader.
		writer.writeName(ImageData.text_Filter);
		writer.writeArrayOpen();
		writer.writeName(noFilter);
		writer.writeArrayClose();
		writer.writeName(ImageData.text_Length);
		writer.notifyObject(data.length);
		writer.writeDictionaryClose();
		writer.writeStream(data, data.length);
		writer.writeEndObject();
	}
	/**
	 * Returns its argument unchanged, so the constructor's catch rethrows the same exception.
	 */
	private static <T extends Throwable> T passThrough(T t) {
		return t;
	}
	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public int getRequiredPdfObjects() {
		return requiredPdfObjects;
	}

	@Override
	public float getScaleX() {
		// Fixed at 0.24 on both axes, whatever the image contains.
		return 0.24F;
	}

	@Override
	public float getScaleY() {
		return 0.24F;
	}

	@Override
	public int getWidth() {
		return width;
	}
}
