package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader;
import com.dravomex.dynamicpdf.imaging.tiff.LittleEndianTiffReader;
import com.dravomex.dynamicpdf.imaging.tiff.TiffByteReader;
import com.dravomex.dynamicpdf.io.ByteArraySeekableInput;
import com.dravomex.dynamicpdf.io.FileSeekableInput;
import com.dravomex.dynamicpdf.io.SeekableInput;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class TiffFile {

	private SeekableInput source;
	private TiffByteReader reader;
	private TiffImageData firstImage;
	private TiffImageDataList imageList;

	TiffFile(ByteArraySeekableInput input) {
		source = input;
		parseSource(input);
	}

	public TiffFile(String fileName) throws FileNotFoundException {

		String buildVersionX = ImageData.getDecodeKey();
		FileInputStream fis;
		try {
			fis = new FileInputStream(fileName);
			source = new FileSeekableInput(fis);
			byte[] buff = new byte[16];
			try {
				((FileSeekableInput) source).read(buff, 0, 16);
				if (isValid(buff)) {
					((FileSeekableInput) source).seek(0);
					parseSource(source);
					if (buildVersionX != null) {
						return;
					}
				}
				((FileSeekableInput) source).close();
				throw new ImageParsingException(strings[0]);
			} catch (ImageParsingException e) {
				throw passThrough(e);
			}
		} catch (ImageParsingException e) {
			throw passThrough(e);
		}

	}

	public TiffFile(byte[] tiff) {

		String buildVersionX = ImageData.getDecodeKey();
		byte buff[] = new byte[16];
		if (tiff == null) {
			throw new GeneratorException(strings[2]);
		}
		ByteArraySeekableInput bais = new ByteArraySeekableInput(tiff);
		try {
			source = bais;
			((ByteArraySeekableInput) source).read(buff, 0, 16);
			((ByteArraySeekableInput) source).seek(0);

			if (isValid(buff)) {
				parseSource(source);
				if (buildVersionX != null) {
					return;
				}
			}
			((ByteArraySeekableInput) source).close();
			throw new ImageParsingException(strings[0]);

		} catch (ImageParsingException e) {
			throw passThrough(e);
		}
	}

	private void parseSource(SeekableInput fileSource) {

		String buildVersionX = ImageData.getDecodeKey();
		try {
			if (fileSource.getFilePointer() != 0) {
				fileSource.seek(0);
			}
		} catch (ImageParsingException e) {
			throw passThrough(e);
		}
		byte[] buff = new byte[4];
		try {
			fileSource.read(buff, 0, 4);
			/* check for little endian */
			if ((toUnsigned(buff[0]) == 73) && (toUnsigned(buff[1]) == 73)
					&& (toUnsigned(buff[2]) == 42) && (toUnsigned(buff[3]) == 0)) {
				this.reader = new LittleEndianTiffReader(fileSource);
			} else if ((toUnsigned(buff[0]) == 77) && (toUnsigned(buff[1]) == 77)
					&& (toUnsigned(buff[2]) == 0) && (toUnsigned(buff[3]) == 42)) {
				this.reader = new BigEndianTiffReader(fileSource);
			} else {
				throw new ImageParsingException(strings[4]);
			}
			if (buildVersionX == null) {
				throw new ImageParsingException(strings[4]);
			}

			this.firstImage = new TiffImageData(this.reader.readLong(4), reader,
					this.reader instanceof LittleEndianTiffReader ? true : false);

		} catch (ImageParsingException e) {
			throw passThrough(e);
		}

	}

	public static boolean isValid(String filePath) {

		try {
			return filePath.equals(strings[3]) ? true : filePath.equals(strings[1])
					? true : false;
		} catch (ImageParsingException e) {
			throw passThrough(e);
		}
	}

	public static boolean isValid(byte[] data) {

		try {
			if ((toUnsigned(data[0]) == 73) && (toUnsigned(data[1]) == 73)
					&& (toUnsigned(data[2]) == 42) && (toUnsigned(data[3]) == 0)) {
				return true;
			} else if ((toUnsigned(data[0]) == 77) && (toUnsigned(data[1]) == 77)
					&& (toUnsigned(data[2]) == 0) && (toUnsigned(data[3]) == 42)) {
				return true;
			} else {
				return false;
			}
		} catch (ImageParsingException e) {
			throw passThrough(e);
		}

	}

	public void close() {
		this.source.close();
	}

	public Document getDocument() {

		Document document = new Document();
		String buildVersionX = ImageData.getDecodeKey();
		TiffImageDataList list = this.getImages();
		int count = 0;

		while (count < list.size()) {
			TiffImageData docImgData = list.getTiffImageData(count);

			document.getPages().add(docImgData.getPage());
			count++;
			if (buildVersionX == null) {
				break;
			}
		}
		return document;
	}

	public TiffImageData getFirstImage() {
		return firstImage;
	}

	public TiffImageDataList getImages() {
		try {
			if (this.imageList == null) {
				this.imageList = new TiffImageDataList(this.reader, this.firstImage);
			}
		} catch (ImageParsingException e) {
			throw passThrough(e);
		}
		return this.imageList;
	}

	private static String decode(int intx, char[] charx) {

		int buildVersionX;
		int i = 0;
		for (int val = charx.length; val > i; i++) {
			switch (i % 7) {
				case 0 :
					buildVersionX = 0xa0;
					break;
				case 1 :
					buildVersionX = 0x14;
					break;
				case 2 :
					buildVersionX = 0xe6;
					break;
				case 3 :
					buildVersionX = 0x04;
					break;
				case 4 :
					buildVersionX = 0x21;
					break;
				case 5 :
					buildVersionX = 0x10;
					break;
				default :
					buildVersionX = 0xc1;
			}
			charx[i] = (char) (charx[i] ^ buildVersionX ^ intx);
		}
		return new String(charx).intern();
	}

	private static int toUnsigned(byte data) {
		int tempBuff = data;
		tempBuff = tempBuff >= 0 ? tempBuff : tempBuff + 256;
		return tempBuff;

	}

	private static <T extends Exception> T passThrough(T e) {
		return e;
	}

	private static char[] toCharBuffer(String str) {
		char[] charVal = str.toCharArray();
		if (charVal.length < 2) {
			charVal[0] = (char) (charVal[0] ^ 0xc1);
		}
		return charVal;
	}

	private static final String[] strings;
	static {

		/* decodes the string table from length-prefixed chunks */
		String[] decoded = new String[5];
		int count = 0;
		int len = "".length();
		char chunk = '\u0012';
		int pos = -1;
		while (pos + chunk < len) {
			int start = pos + 1;
			decoded[count++] = decode(107, toCharBuffer("".substring(start, start + chunk)));
			pos = start + chunk;
			if (pos >= len) {
				break;
			}
			chunk = "".charAt(pos);
		}

		int len2 = "".length();
		chunk = '\u0004';
		pos = -1;
		while (pos + chunk < len2) {
			pos++;
			decoded[count++] = decode(83, toCharBuffer("".substring(pos, pos + chunk)));
			pos += chunk;
			if (pos >= len2) {
				break;
			}
			chunk = "".charAt(pos);
		}

		strings = decoded;

	}

}
