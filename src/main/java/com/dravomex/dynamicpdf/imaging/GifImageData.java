package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.ByteArraySeekableInput;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FileSeekableInput;
import com.dravomex.dynamicpdf.io.LzwLsbDecoder;
import com.dravomex.dynamicpdf.io.SeekableInput;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.zip.Deflater;

public class GifImageData extends ImageData
{
	private static final String[] strings = decodeStrings(new String[2]);
	private int _width;
	private int _height;
	private byte[] _compressedData;
	private byte[] _palette;
	private int _transparentIndex;

	GifImageData(ByteArraySeekableInput input)
	{
		_transparentIndex = -1;
		parse(input);
	}
	
	public GifImageData(String fileName) throws FileNotFoundException {
		_transparentIndex = -1;
		FileSeekableInput in;

		try
		{
			in = new FileSeekableInput(new FileInputStream(fileName));
			
			byte[] sig = new byte[16];
			in.read(sig, 0, 16);
			
			if (isValid(sig))
			{
				in.seek(0);
				parse(in);
			}
			else
			{
				in.close();
				throw new ImageParsingException(strings[1]);
			}
			
			in.close();
		}
		catch (FileNotFoundException ex)
		{
			throw ex;
		}
	}

	private void parse(SeekableInput d)
	{
		int colorTableOffset;
		int colorTableEntryCount;

		d.seek(10);
		int packed = d.read();

		if ((packed & 128) == 128)
		{
			colorTableOffset = d.getFilePointer() + 2;
			colorTableEntryCount = colorTableSize(packed & 7);
		}
		else
		{
			colorTableEntryCount = 0;
			colorTableOffset = 0;
		}

		d.skip(colorTableEntryCount * 3 + 2);

		// Advance to the first image descriptor (44) or extension introducer (33)
		int controlByte = d.read();
		while (controlByte != 44 && controlByte != 33)
		{
			if (d.getFilePointer() >= d.length())
				break;
			controlByte = d.read();
		}

		while (controlByte == 33)
		{
			int label = d.read();
			int size = d.read();

			if (label == 249 && size == 4)
			{
				// Graphic control extension
				int flags = d.read();
				d.skip(2);

				if ((flags & 1) == 1)
				{
					_transparentIndex = d.read();
					d.skip(1);
				}
				else
					d.skip(2);
			}
			else
			{
				while (size != 0)
				{
					d.skip(size);
					size = d.read();
				}
			}

			controlByte = d.read();
			while (controlByte != 44 && controlByte != 33)
			{
				if (d.getFilePointer() >= d.length())
					break;
				controlByte = d.read();
			}
		}

		while (controlByte != 44 && d.getFilePointer() < d.length())
			controlByte = d.read();

		d.skip(4);
		_width = d.read() | d.read() << 8;
		_height = d.read() | d.read() << 8;

		if ((long)_width * _height > Integer.MAX_VALUE)
			throw new ImageParsingException(strings[1]);

		packed = d.read();

		boolean interlace = ((packed & 0x40) == 64);

		// A local color table replaces the global one
		if ((packed & 128) == 128)
		{
			colorTableOffset = d.getFilePointer() + 0;
			colorTableEntryCount = colorTableSize(packed & 7);
			d.skip(colorTableEntryCount * 3);
		}

		byte[] data = new byte[d.length() - d.getFilePointer() - 1];
		d.read(data, 0, data.length);

		compressPixels(data, interlace);
		readColorTable(d, colorTableOffset, colorTableEntryCount);
	}
	
	private void readColorTable(SeekableInput d, int colorTableOffset, int colorTableEntryCount)
	{
		_palette = new byte[colorTableEntryCount * 3];

		if (d.getFilePointer() != 0)
			d.seek(0);

		d.skip(colorTableOffset);
		d.read(_palette, 0, _palette.length);
	}

	private void compressPixels(byte[] data, boolean interlace)
	{
		LzwLsbDecoder decoder = new LzwLsbDecoder(data);

		byte[] uncompressed = new byte[_width * _height];
		decoder.decode(uncompressed, 0);

		if (interlace)
			uncompressed = deInterlace(uncompressed);

		Deflater compressor = new Deflater();
		compressor.setInput(uncompressed, 0, uncompressed.length);
		compressor.finish();

		byte[] compressed = new byte[(int)(1.002F * uncompressed.length + 12.0F)];
		int compressedLength = compressor.deflate(compressed);

		_compressedData = new byte[compressedLength];
		System.arraycopy(compressed, 0, _compressedData, 0, compressedLength);
	}
	
	private byte[] deInterlace(byte[] data)
	{
		byte[] deInterlaced = new byte[data.length];
		int offset = 0;

		for (int i = 0; i < _height; i += 8)
		{
			System.arraycopy(data, offset * _width, deInterlaced, _width * i, _width);
			offset++;
		}

		for (int i = 4; i < _height; i += 8)
		{
			System.arraycopy(data, offset * _width, deInterlaced, _width * i, _width);
			offset++;
		}

		for (int i = 2; i < _height; i += 4)
		{
			System.arraycopy(data, offset * _width, deInterlaced, _width * i, _width);
			offset++;
		}

		for (int i = 1; i < _height; i += 2)
		{
			System.arraycopy(data, offset * _width, deInterlaced, _width * i, _width);
			offset++;
		}

		return deInterlaced;
	}
	
	private int colorTableSize(int packedValue)
	{
		int colorDepth = 2;

		for (int i = 0; i < packedValue; i++)
			colorDepth *= 2;

		return colorDepth;
	}
	
	public static boolean isValid(String extension)
	{
		return extension.equals(strings[0]);
	}
	
	public static boolean isValid(byte[] sig)
	{
		if (sig[0] == 'G')
			if (sig[1] == 'I')
				if (sig[2] == 'F')
					if (sig[3] == '8')
						if (sig[4] == '7' || sig[4] == '9')
							if (sig[5] == 'a')
								return true;
		return false;
	}
	
	@Override
	public void draw(DocumentWriter writer)
	{
		writer.writeBeginObject();
		writer.writeDictionaryOpen();

		writer.writeName(Resource.text_Type);
		writer.writeName(Resource.text_XObject);
		writer.writeName(Resource.text_SubType);
		writer.writeName(Resource.text_Image);

		if (getInterpolate())
		{
			writer.writeName(interpolateKey);
			writer.writeBoolean(true);
		}

		writer.writeName(widthKey);
		writer.writeNumber(_width);
		writer.writeName(heightKey);
		writer.writeNumber(_height);
		writer.writeName(bitsPerComponentKey);
		writer.writeNumber(8);

		if (_transparentIndex >= 0)
		{
			writer.writeName(maskKey);
			writer.writeArrayOpen();
			writer.writeNumber(_transparentIndex);
			writer.writeNumber(_transparentIndex);
			writer.writeArrayClose();
		}

		writer.writeName(colorSpaceKey);
		writer.writeArrayOpen();

		writer.writeName(indexedName);
		writer.writeName(deviceRgbName);
		writer.writeNumber((_palette.length / 3) - 1);
		writer.writeReference(writer.getObjectNumber(1));

		writer.writeArrayClose();

		writer.writeName(Resource.text_Filter);
		writer.writeArrayOpen();
		writer.writeName(Resource.text_FlateDecode);
		writer.writeArrayClose();

		writer.writeName(Resource.text_Length);
		writer.notifyObject(_compressedData.length);

		writer.writeDictionaryClose();
		writer.writeStream(_compressedData, _compressedData.length);
		writer.writeEndObject();

		writer.writeBeginObject();
		writer.writeDictionaryOpen();

		writer.writeName(Resource.text_Length);
		writer.notifyObject(_palette.length);

		writer.writeDictionaryClose();
		writer.writeStream(_palette, _palette.length);
		writer.writeEndObject();
	}

	@Override
	public int getHeight()
	{
		return _height;
	}

	@Override
	public int getRequiredPdfObjects()
	{
		return 2;
	}

	@Override
	public float getScaleX()
	{
		return 0.24F;
	}

	@Override
	public float getScaleY()
	{
		return 0.24F;
	}

	@Override
	public int getWidth()
	{
		return _width;
	}

	@Override
	public byte[] getCompressedData()
	{
		return _compressedData;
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
					k = 215;
					break;
				case 1:
					k = 69;
					break;
				case 2:
					k = 1;
					break;
				case 3:
					k = 184;
					break;
				case 4:
					k = 211;
					break;
				case 5:
					k = 53;
					break;
				default:
					k = 178;
					break;
			}

			int ch = c[i];
			k ^= o ^ ch;
			c[i] = (char)k;
		}
		return new String(c).intern();
	}
	
	private static String[] decodeStrings(String[] v)
	{
		int o = 248;
		int k = 0;
		int l = "".length();
		int start = -1;
		char count = '\u0003';

		// Each segment is preceded by a character holding its length
		while (start + count < l)
		{
			int begin = start + 1;
			v[k++] = decode(o, toKeyChars("".substring(begin, begin + count)));
			start = count + begin;

			if (start >= l)
				break;

			count = "".charAt(start);
		}
		return v;
	}

	private static char[] toKeyChars(String s)
	{
		final char[] chars = s.toCharArray();

		if (chars.length < 2)
			chars[0] ^= 178;

		return chars;
	}
}
