/*
 * Serves as the shared base for image resources that are written into a PDF as XObjects, and
 * chooses the concrete image type for a file name or a byte array. The file-name factory tries
 * each format's extension test in a fixed order. If none matches, it reads the whole file and
 * passes the bytes to the byte-array factory, which checks the first 16 bytes against each
 * format's signature. Subclasses supply pixel size and scale, and the base turns these into point
 * size and DPI, draws the image through a content-stream transform, or wraps it in a page of its
 * own.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.io.ByteArraySeekableInput;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.pageelements.BackgroundImage;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class ImageData extends Resource
{
	private static String decodeKey = "";

	static
	{
		setDecodeKey("");
	}

	/**
	 * Set once when the class loads and thrown by getImage(byte[]) when it is given null data.
	 */
	private static final String nullDataMessage = GetMessage();

	private static String GetMessage()
	{
		return decode(121, toKeyChars(""));
	}

	/**
	 * Off by default, and subclasses read it through getInterpolate when writing their image
	 * dictionary.
	 */
	private boolean interpolate = false;

	static byte[] interpolateKey = {73, 110, 116, 101, 114, 112, 111, 108, 97, 116, 101}; // Interpolate

	static byte[] widthKey = {87, 105, 100, 116, 104}; // Name of image width

	static byte[] heightKey = {72, 101, 105, 103, 104, 116}; // Name of image height

	static byte[] bitsPerComponentKey = {66, 105, 116, 115, 80, 101, 114, 67, 111, 109, 112, 111, 110, 101, 110, 116}; // Name of bits per component key

	static byte[] colorSpaceKey = {67, 111, 108, 111, 114, 83, 112, 97, 99, 101}; // Name of a color space key

	static byte[] filterKey = {68, 101, 118, 105, 99, 101, 71, 114, 97, 121}; // DeviceGray: written as a color space

	static byte[] deviceRgbName = {68, 101, 118, 105, 99, 101, 82, 71, 66}; // Name of DeviceRGB

	static byte[] maskKey = {77, 97, 115, 107}; // Name of mask value

	static byte[] indexedName = {73, 110, 100, 101, 120, 101, 100}; // Name of indexed color space

	static byte[] objectKey = {68, 101, 99, 111, 100, 101, 80, 97, 114, 109, 115}; // DecodeParms

	static byte[] lengthKey = {68, 101, 118, 105, 99, 101, 67, 77, 89, 75}; // DeviceCMYK: written as a color space

	protected ImageData()
	{
	}
	
	private static String decode(int o, char[] c)
	{
		final int l = c.length;
		for (int i = 0; l > i; i++)
		{
			short k = 0;

			switch (i % 7)
			{
				case 0:
					k = 90;
					break;
				case 1:
					k = 235;
					break;
				case 2:
					k = 35;
					break;
				case 3:
					k = 18;
					break;
				case 4:
					k = 165;
					break;
				case 5:
					k = 140;
					break;
				default:
					k = 129;
					break;
			}

			int ch = c[i];
			k ^= o ^ ch;
			c[i] = (char)k;
		}
		return new String(c).intern();
	}
	
	private static char[] toKeyChars(String s)
	{
		final char[] chars = s.toCharArray();

		if (chars.length == 1)
			chars[0] ^= 129;

		return chars;
	}

	/**
	 * The key is static, so setting it changes the value for every ImageData; the static
	 * initializer has already set it once at class load.
	 */
	public static void setDecodeKey(String key)
	{
		decodeKey = key;
	}

	/**
	 * The first format whose extension test matches wins, so the order of the checks decides which
	 * parser runs.
	 */
	public static ImageData getImage(String fileName) throws FileNotFoundException
	{
		// With no dot, lastIndexOf returns -1, so the whole lowercased name is used as the
		// extension.
		String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
		try
		{
			if (PngImageData.isValid(extension))
			{
				return new PngImageData(fileName);
			}
		}
		catch (FileNotFoundException e)
		{
			throw e;
		}

		try
		{
			if (JpegImageData.isValid(extension))
			{
				return new JpegImageData(fileName);
			}
		}
		catch (FileNotFoundException e)
		{
			throw e;
		}

		try
		{
			if (GifImageData.isValid(extension))
			{
				return new GifImageData(fileName);
			}
		}
		catch (FileNotFoundException e)
		{
			throw e;
		}

		try
		{
			if (TiffFile.isValid(extension))
			{
				return new TiffFile(fileName).getFirstImage();
			}
		}
		catch (FileNotFoundException e)
		{
			throw e;
		}

		try
		{
			if (Jpeg2000ImageData.isValid(extension))
			{
				return new Jpeg2000ImageData(fileName);
			}
		}
		catch (FileNotFoundException e)
		{
			throw e;
		}
		// no extension matched: tell the format from the file's signature
		try (FileInputStream input = new FileInputStream(fileName))
		{
			// Reads the entire file into memory so that signature detection sees the same bytes a
			// parser would; other I/O failures are wrapped as GeneratorException.
			return getImage(input.readAllBytes());
		}
		catch (FileNotFoundException e)
		{
			throw e;
		}
		catch (IOException e)
		{
			throw new GeneratorException(e.toString());
		}
	}

	public static ImageData getImage(byte[] imageData)
	{
		byte[] file_Sig = new byte[16];

		if (imageData == null)
			try
			{
				throw new GeneratorException(nullDataMessage);
			}
			catch (GeneratorException e)
			{
				throw e;
			}

		ByteArraySeekableInput input = new ByteArraySeekableInput(imageData);
		try
		{
			input.read(file_Sig, 0, 16);
			// Rewinds after the signature read so the chosen parser starts from the first byte of
			// the image.
			input.seek(0);

			if (PngImageData.isValid(file_Sig))
				return new PngImageData(input);
		}
		catch (GeneratorException e)
		{
			throw e;
		}

		try
		{
			if (JpegImageData.isValid(file_Sig))
				return new JpegImageData(input);
		}
		catch (GeneratorException e)
		{
			throw e;
		}

		try
		{
			if (GifImageData.isValid(file_Sig))
				return new GifImageData(input);
		}
		catch (GeneratorException e)
		{
			throw e;
		}

		try
		{
			if (TiffFile.isValid(file_Sig))
				return new TiffFile(input).getFirstImage();
		}
		catch (GeneratorException e)
		{
			throw e;
		}

		try
		{
			if (Jpeg2000ImageData.isValid(file_Sig))
				return new Jpeg2000ImageData(input);
		}
		catch (GeneratorException e)
		{
			throw e;
		}
		// No signature matched, so callers must handle a null result.
		return null;
	}

	public static String getDecodeKey()
	{
		return decodeKey;
	}

	public void draw(OperatorWriter oWriter, float leftX, float bottomY, float destWidth, float destHeight)
	{
		// q saves the graphics state, cm maps the image's unit square onto the destination
		// rectangle, Do paints it, and Q restores the state so the transform does not affect later
		// drawing.
		oWriter.setGraphicsMode();

		oWriter.write_q_(false);
		oWriter.write_cm(destWidth, 0, 0, destHeight, leftX, bottomY);

		oWriter.write_Do(this);

		oWriter.write_Q(false);
	}
	
	public abstract int getHeight();
	
	/**
	 * Scale is points per pixel, so a scale of 0.24 gives 72 / 0.24 = 300 DPI.
	 */
	public float getHorizontalDpi()
	{
		return 72.0F / getScaleX();
	}

	public boolean getInterpolate()
	{
		return interpolate;
	}

	public Page getPage()
	{
		// Creates a page exactly the image's point size with zero margin, so the background image
		// fills it.
		Page page = new Page(getPointWidth(), getPointHeight(), 0);
		page.getElements().add(new BackgroundImage(this));
		return page;
	}

	public Page getPage(float margin)
	{
		// The margin is added on both sides; for example, a 240-point-wide image with a margin of
		// 10 gives a page 260 points wide.
		Page page = new Page(getPointWidth() + (margin * 2), getPointHeight() + (margin * 2), margin);
		BackgroundImage image = new BackgroundImage(this);
		// Makes the background image honour the page margin instead of covering the whole page.
		image.setUseMargins(true);
		page.getElements().add(image);
		return page;
	}

	public float getPointHeight()
	{
		// Pixel height times points per pixel; for example, 1000 pixels at a scale of 0.24 gives
		// 240 points.
		return getHeight() * getScaleY();
	}

	public float getPointWidth()
	{
		return getWidth() * getScaleX();
	}

	@Override
	public ResourceType getResourceType()
	{
		return ResourceType.XOBJECT;
	}
	
	public abstract float getScaleX();
	
	public abstract float getScaleY();
	
	public float getVerticalDpi()
	{
		return 72.0F / getScaleY();
	}
	
	public abstract int getWidth();

	/**
	 * Returns null by default; subclasses that hold compressed stream bytes override this method.
	 */
	public byte[] getCompressedData()
	{
		return null;
	}
	
	public void setInterpolate(boolean interpolate)
	{
		this.interpolate = interpolate;
	}
}
