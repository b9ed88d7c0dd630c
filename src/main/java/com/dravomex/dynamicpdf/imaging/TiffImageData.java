/*
 * Builds one TIFF page from a directory by reading its size, sample layout, compression,
 * photometric value and resolution when it is constructed. The decoder for the pixel data is
 * picked by the compression value, but only on the first draw call. The decoder then writes the
 * image, and getCompressedData reads from it. Later pages are built lazily through getNextImage
 * from the directory's next subfile, and each one is cached once it is built.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.imaging.tiff.TiffByteReader;
import com.dravomex.dynamicpdf.imaging.tiff.TiffCcittDecoder;
import com.dravomex.dynamicpdf.imaging.tiff.TiffDecoder;
import com.dravomex.dynamicpdf.imaging.tiff.TiffDirectory;
import com.dravomex.dynamicpdf.imaging.tiff.TiffImageObject;
import com.dravomex.dynamicpdf.imaging.tiff.TiffJpegDecoder;
import com.dravomex.dynamicpdf.imaging.tiff.TiffLzwDecoder;
import com.dravomex.dynamicpdf.imaging.tiff.TiffT4Decoder;
import com.dravomex.dynamicpdf.imaging.tiff.TiffT6Decoder;
import com.dravomex.dynamicpdf.imaging.tiff.TiffUncompressedDecoder;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;

/**
 * This class represents Tiff image data.
 *
 */
public class TiffImageData extends ImageData
{
	/**
	 * Holds null until getNextImage finds a next subfile; nextLoaded records that the lookup ran,
	 * even when nothing was found.
	 */
	private TiffImageData nextImage = null;
	private boolean nextLoaded = false;
	/**
	 * Set only after createDecoder returns, so a failed decoder creation is tried again on the
	 * next draw.
	 */
	private boolean decoded = false;
	/**
	 * These defaults apply when the directory lacks the matching tag: one sample per pixel,
	 * compression 1, and a scale of 1.
	 */
	private int samplesPerPixel = 1;
	private int width;
	private int height;
	private int[] bitsPerSample;
	private int compression = 1;
	/**
	 * Returned by getRequiredPdfObjects; it changes only through setRequiredPdfObjects.
	 */
	private int requiredPdfObjects = 1;
	private float scaleX = 1;
	private float scaleY = 1;
	private int photometric;
	private TiffDecoder decoder;
	private boolean multiPage = false;
	private TiffDirectory directory;
	private final static String[] strings;

	static {
		String[] decodedStrings = new String[5];
		int count = 0;

		// First block: chunks decoded with key 220
		int length = "".length();
		char chunkLength = '\u0017';
		int index = -1;
		while (index + chunkLength < length)
		{
			int start = index + 1;
			decodedStrings[count++] = decode(220, toChars("".substring(start, start + chunkLength)));
			index = start + chunkLength;
			if (index >= length)
			{
				break;
			}
			chunkLength = "".charAt(index);
		}

		// Second block: chunks decoded with key 243
		int secondLength = "".length();
		char secondChunkLength = ':';
		int position = -1;
		while (position + secondChunkLength < secondLength)
		{
			position++;
			decodedStrings[count++] = decode(243, toChars("".substring(position, position + secondChunkLength)));
			position += secondChunkLength;
			if (position >= secondLength)
			{
				break;
			}
			secondChunkLength = "".charAt(position);
		}
		strings = decodedStrings;
	}

	/**
	 * XORs each character with the key and with a mask chosen by its index modulo 7, writing the
	 * result back in place, and returns the interned string.
	 */
	static private String decode(int key, char[] chars)
	{
		int length = chars.length;
		for (int i = 0; length > i; i++)
		{
			char c = chars[i];
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 198;
					break;
				case 1:
					mask = 217;
					break;
				case 2:
					mask = 21;
					break;
				case 3:
					mask = 180;
					break;
				case 4:
					mask = 131;
					break;
				case 5:
					mask = 87;
					break;
				default:
					mask = 86;
					break;
			}
			chars[i] = (char)(mask ^ key ^ c);
		}
		return new String(chars).intern();
	}

	static private char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x56;
		}
		return chars;
	}

	/**
	 * Each tag is read only if moveTo finds it, so a missing tag leaves the field at its default.
	 * Width, height and samples per pixel accept either short or long values.
	 */
	public TiffImageData(TiffDirectory directory)
	{
		String flag = ImageData.getDecodeKey();
		this.directory = directory;

		try
		{
			if (directory.moveTo(256))
			{
				this.width = directory.readShortOrLong();
			}
		}
		catch( ImageParsingException e )
		{
			throw wrapException(e);
		}
		
		try
		{
			if (directory.moveTo(257))
			{
				this.height = directory.readShortOrLong();
			}
		}
		catch( ImageParsingException e )
		{
			throw wrapException(e);
		}

		try
		{
			if (directory.moveTo(258))
			{
				this.bitsPerSample = directory.readShortArray();
			}
		}
		catch( ImageParsingException e )
		{
			throw wrapException(e);
		}

		try
		{
			if (directory.moveTo(259))
			{
				this.compression = directory.readShort();
			}
		}
		catch( ImageParsingException e )
		{
			throw wrapException(e);
		}

		try
		{
			if (directory.moveTo(262))
			{
				this.photometric = directory.readShort();
			}
		}
		catch( ImageParsingException e )
		{
			throw wrapException(e);
		}

		try
		{
			if (directory.moveTo(277))
			{
				this.samplesPerPixel = directory.readShortOrLong();
			}
		}
		catch( ImageParsingException e )
		{
			throw wrapException(e);
		}

		// With no bits-per-sample tag, each of samplesPerPixel samples gets 1 bit.
		if (bitsPerSample == null)
		{
			this.bitsPerSample = new int[this.samplesPerPixel];
			for(int i = 0; i < this.samplesPerPixel; i++)
			{
				bitsPerSample[i] = 1;
				if (flag == null)
				{
					break;
				}
			}
		}

		// Resolution defaults to 0 and the unit value to 1. Under the default unit, the switch
		// below leaves both scales at 1.
		float xPPI = 0;
		if (directory.moveTo(282))
		{
			xPPI = directory.readRational();
		}
		float yPPI = 0;
		if (directory.moveTo(283))
		{
			yPPI = directory.readRational();
		}
		int units = 1;
		if (directory.moveTo(296))
		{
			units = directory.readShort();
		}
		try {
			directory.moveBackTo(262);

			switch (units)
			{
				case 2:
					// Inches: 72 divided by pixels per inch, so 300 ppi gives 0.24 points per
					// pixel. A missing or zero resolution uses 0.24.
					if ((xPPI > 0) || flag == null)
					{
						scaleX = 72f / xPPI;
					}
					else
					{
						scaleX = 0.24f;
					}

					if ((yPPI > 0) || flag == null)
					{
						scaleY = 72f / yPPI;
					}
					else
					{
						scaleY = 0.24f;
					}

					if (flag != null)
					{
						break;
					}
					// without the flag, falls through to the centimeter case
				case 3:
					if ((xPPI > 0) || flag == null)
					{
						// Centimetres: 28.346457 points per centimetre divided by pixels per
						// centimetre, so 118.11 ppcm gives about 0.24.
						scaleX = 28.346457f / xPPI;
					}
					else
					{
						scaleX = 0.24f;
					}

					if ((yPPI > 0) || flag == null)
					{
						scaleY = 28.346457f / yPPI;
					}
					else
					{
						scaleY = 0.24f;
					}
					
					break;

				default:
					break;
			}
		}
		catch (ImageParsingException e) {
			throw wrapException(e);
		}

		try {
			// When Resource has no key, one of the static strings becomes the shared value that
			// ImageData.getDecodeKey returns.
			if (Resource.getKey() == null)
			{
				ImageData.setDecodeKey(strings[1]);
			}
		}
		catch (ImageParsingException e) {
			throw wrapException(e);
		}
	}
		
	/**
	 * Builds the directory from the stream in the given byte order, then records whether the
	 * source holds multiple pages.
	 */
	public TiffImageData(int byteOrder, TiffByteReader stream, boolean multiPage)
	{
		this(new TiffDirectory(stream, byteOrder));
		this.multiPage = multiPage;
	}

	private void ensureDecoded()
	{
		try
		{
			if (!this.decoded)
			{
				createDecoder();
				this.decoded = true;
			}
		}
		catch( ImageParsingException e )
		{
			throw wrapException(e);
		}
	}

	/**
	 * Returns the exception unchanged, so each catch block rethrows the original exception.
	 */
	private static ImageParsingException wrapException(ImageParsingException e) {
		return e;
	}

	private void createDecoder()
	{
		String flag = ImageData.getDecodeKey();
		try
		{
			// Compression 1 and 2 to 6 and 32773 each map to a decoder built from this page and
			// its directory. Values 7 and 8 throw their own messages, and any other value throws a
			// message that includes the value.
			switch (this.compression)
			{
				case 1:
					this.decoder = new TiffUncompressedDecoder(this, this.directory);
					if (flag != null) return;
				case 2:
				{
					try
					{
						this.decoder = new TiffCcittDecoder(this, this.directory);
						if (flag != null) return;
					}
					catch( ImageParsingException e )
					{
						throw wrapException(e);
					}
				}
				case 3:
					this.decoder = new TiffT4Decoder(this, this.directory);
					if (flag != null) return;
				case 4:
					this.decoder = new TiffT6Decoder(this, this.directory);
					if (flag != null) return;
				case 5:
					this.decoder = new TiffLzwDecoder(this, this.directory);
					if (flag != null) return;
				case 6:
					this.decoder = new TiffJpegDecoder(this, this.directory);
					if (flag != null) return;
				case 7:
				{
					throw new ImageParsingException(strings[4]);
				}
				case 8:
				{
					throw new ImageParsingException(strings[3]);
				}
				case 32773:
					this.decoder = new TiffImageObject(this, this.directory);
					if (flag != null) return;
				default:
				{
					throw new ImageParsingException(strings[0] + compression + strings[2]);
				}

			}
		}
		catch (ImageParsingException e) {
			throw wrapException(e);
		}
	}

	public void setRequiredPdfObjects(int requiredPdfObjects) {
		this.requiredPdfObjects = requiredPdfObjects;
	}
		
	/**
	 * Method from superclass
	 * @param writer DocumentWriter
	 */
	@Override
	public void draw(DocumentWriter writer)
	{
		ensureDecoded();
		this.decoder.draw(writer);
	}

	/**
	 * Method from superclass
	 * @param writer OperatorWriter
	 * @param xPosition float
	 * @param yPosition float
	 * @param width float
	 * @param height float
	 */
	@Override
	public void draw(OperatorWriter writer, float xPosition, float yPosition, float width, float height)
	{
		ensureDecoded();
		super.draw(writer, xPosition, yPosition, width, height);
	}

	/**
	 * Method from superclass
	 * @return int
	 */
	@Override
	public int getHeight()
	{
		return this.height;
	}

	/**
	 * Method from superclass
	 * @return int
	 */
	@Override
	public int getRequiredPdfObjects()
	{
		return this.requiredPdfObjects;
	}

	/**
	 * Method from superclass
	 * @return float
	 */
	@Override
	public float getScaleX()
	{
		return this.scaleX;
	}

	/**
	 * Method from superclass
	 * @return float
	 */
	@Override
	public float getScaleY()
	{
		return this.scaleY;
	}

	/**
	 * Method from superclass
	 * @return int
	 */
	@Override
	public int getWidth()
	{
		return this.width;
	}

	/**
	 * Method from superclass
	 * @return byte[]
	 */
	@Override
	public byte[] getCompressedData()
	{
		// Reads from the decoder that ensureDecoded creates during the first draw call.
		return this.decoder.getData();
	}

	
	public int getSamplesPerPixel()
	{
		return this.samplesPerPixel;
	}

	public int[] getBitsPerSample()
	{
		return this.bitsPerSample;
	}

	public int getPhotometric()
	{
		return this.photometric;
	}

	public boolean isMultiPage() {
		return multiPage;
	}

	/**
	 * If Tiff object has more than one page, this method returns TiffImageData representing next
	 * page otherwise, it returns null
	 * @return TiffImageData
	 */
	public TiffImageData getNextImage()
	{
		if (!this.nextLoaded)
		{
			// The next page comes from the directory's next subfile; a null result means this is
			// the last page.
			TiffDirectory nextDirectory = directory.getNextSubFile();

			if ((nextDirectory != null))
			{
				try {
					nextImage = new TiffImageData(nextDirectory);
				}
				catch( ImageParsingException e) {
					throw wrapException(e);
				}
			}

			// Marks the lookup as done even when no next page exists, so the directory is not
			// searched again. If construction throws, the flag stays false.
			this.nextLoaded = true;
		}
		return nextImage;
	}
}
