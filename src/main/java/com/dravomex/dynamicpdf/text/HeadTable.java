package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.SeekableInput;

public class HeadTable extends FontTable
{
	private short unitsPerEm;
	private short boundingBoxTop;
	private short boundingBoxLeft;
	private short boundingBoxRight;
	private boolean longIndexOffsets = true;
	private short boundingBoxBottom;

	/**
	 * Constructs a HeadTable 
	 *
	 * @param input A SeekableInput
	 * @param data A byte[]
	 * @param offset An int
	 */
	HeadTable(SeekableInput input, byte[] data, int offset)
	{
		super(input, data, offset);
		
		final boolean singlePass = com.dravomex.dynamicpdf.text.ContentStream.isSinglePass();
		
		// Get the units per em
		/*
		 * The units per em and all bounding boxes need to calculate this
		 * value.
		 */
		unitsPerEm = (short) readUnsignedShort(18);

		// Read the minimum x value.  Round this one down.
		boundingBoxLeft =
			(short) (((readFixed(36) * 1000f)
				- (unitsPerEm / 2))
				/ unitsPerEm);

		// Read the minimum y value. Round this one down.
		boundingBoxBottom =
			(short) (((readFixed(38) * 1000f)
				- (unitsPerEm / 2))
				/ unitsPerEm);

		// Read the maximum x value. Round this one up.
		boundingBoxRight =
			(short) (((readFixed(40) * 1000f) + (unitsPerEm / 2)) / unitsPerEm);

		// Read the maximum y value. Round this one up.
		boundingBoxTop =
			(short) (((readFixed(42) * 1000f) + (unitsPerEm / 2)) / unitsPerEm);

		if (readUnsignedShort(50) == 0)
		{
			longIndexOffsets = false;
		}
		
		if (singlePass)
		{
			Resource.setNames(new String[5]);
		}
	}

	public void draw(ContentStream contentStream)
	{
		// Get the table size aligned to four bytes
		contentStream.padToFourBytes();

		/*
		 * Write the entry into the directory
		 */
		contentStream.writeEntryAtPosition(0, super.getBytes().length);

		/*
		 * Write the head entry
		 */
		contentStream.writeBytes(super.getBytes());
	}
		
	public short getYMin()
	{
		return boundingBoxBottom;
	}

	public short getXMin()
	{
		return boundingBoxLeft;
	}

	public short getXMax()
	{
		return boundingBoxRight;
	}

	public short getYMax()
	{
		return boundingBoxTop;
	}

	public boolean hasLongOffsets()
	{
		return longIndexOffsets;
	}

	public short getUnitsPerEm()
	{
		return unitsPerEm;
	}

	/**
	 * Copies the table into the font stream as its entry 0.
	 */
	void writeTable(FontStreamWriter writer)
	{
		writer.pad();
		writer.writeEntryOffset(0, super.getBytes().length);
		writer.append(super.getBytes());
	}
}
