package com.dravomex.dynamicpdf.io;

/**
 * The entry of one page in the page offset hint table of a linearized file: the number of
 * objects of the page, its length and its references to shared objects. For the document
 * information, the entry of the generic hint table: its object number, offset and length.
 */
class XrefEntry
{
	private ContentBlock block;
	private boolean measured = false;
	private int objectCount = 0;
	private int sharedReferences = 0;
	private int nextOffset = 0;

	XrefEntry(ContentBlock block)
	{
		this.block = block;
	}

	ContentBlock getBlock()
	{
		return block;
	}

	// The first page's shared objects are in its own section: it counts no references.
	void measureFirst()
	{
		if (!measured)
		{
			measured = true;
			objectCount = block.countChildren();
		}
	}

	void measure()
	{
		if (!measured)
		{
			measured = true;
			objectCount = block.countChildren();
			sharedReferences = block.getChildren().sumReferenceSizes();
		}
	}

	// The number of objects of the page.
	int getStart()
	{
		return objectCount;
	}

	void setEnd(int objectCount)
	{
		this.objectCount = objectCount;
	}

	// Sets the offset the page ends at: that of the object after its own.
	void setStart(int nextOffset)
	{
		this.nextOffset = nextOffset;
	}

	// The length of the page, from its page object to the offset it ends at.
	int getEnd()
	{
		return nextOffset - block.getDepth();
	}

	// The number of references to shared objects.
	int getGeneration()
	{
		return sharedReferences;
	}

	void writeRef(PdfStreamWriter2 writer, int width, XrefSubsection sharedObjects)
	{
		block.getChildren().writeObjects(writer, width, sharedObjects);
	}

	void writeBody(PdfStreamWriter2 writer)
	{
		block.getChildren().writeReferences(writer);
	}

	// Places the objects the first page uses in its section.
	void reset()
	{
		block.getChildren().finishObjects();
	}

	// Places the objects the page uses with it, at its position.
	void setNumber(int position)
	{
		block.getChildren().setOffsets(position);
	}

	int getFirstValue()
	{
		return block.getIndex();
	}

	int getSecondValue()
	{
		return block.getDepth();
	}

	int getThirdValue()
	{
		return block.getSize();
	}
}
