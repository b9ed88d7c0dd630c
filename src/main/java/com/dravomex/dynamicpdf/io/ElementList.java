package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Set;

/**
 * The pieces of an object as the linearizing writer lays them out: its bytes, its streams
 * and its references to other objects. References added as shallow are written but not
 * followed when the objects a page needs are gathered.
 */
class ElementList
{
	private ArrayList parts = new ArrayList();
	private ArrayList references = new ArrayList();

	void add(Part part)
	{
		parts.add(part);
		if (part instanceof BlockRef)
		{
			references.add(part);
		}
	}

	void addShallow(BlockRef reference)
	{
		parts.add(reference);
	}

	private ContentBlock referenced(int i)
	{
		return ((BlockRef) references.get(i)).getBlock();
	}

	// Gives the pieces that are encrypted the writer's encrypter and the object's number.
	void applyEncryption(PdfStreamWriter writer, int objectNumber)
	{
		for (int i = 0; i < parts.size(); i++)
		{
			if (parts.get(i) instanceof Encryptable)
			{
				((Encryptable) parts.get(i)).setEncrypter(writer, objectNumber);
			}
		}
	}

	void writeTo(OutputStream stream)
	{
		for (int i = 0; i < parts.size(); i++)
		{
			((Part) parts.get(i)).writeTo(stream);
		}
	}

	int totalLength()
	{
		int length = 0;
		for (int i = 0; i < parts.size(); i++)
		{
			length += ((Part) parts.get(i)).getLength();
		}
		return length;
	}

	/**
	 * Counts the objects placed with the page at the position given that the references
	 * lead to, each once.
	 */
	int countEntries(int position)
	{
		int count = 0;
		for (int i = 0; i < references.size(); i++)
		{
			ContentBlock block = referenced(i);
			if (block.getPosition() == position)
			{
				count += block.countChildren();
			}
		}
		return count;
	}

	// Counts the references to shared objects the references lead to.
	int sumReferenceSizes()
	{
		int count = 0;
		for (int i = 0; i < references.size(); i++)
		{
			count += referenced(i).countSlots();
		}
		return count;
	}

	// Counts the objects holding a stream that the references lead to.
	int countLargeEntries()
	{
		int count = 0;
		for (int i = 0; i < references.size(); i++)
		{
			ContentBlock block = referenced(i);
			if ((block.getLevel() & 0x80) != 0)
			{
				count++;
			}
			count += block.countBranches();
		}
		return count;
	}

	// Places the objects the references lead to with the page at the position given.
	void setOffsets(int position)
	{
		for (int i = 0; i < references.size(); i++)
		{
			referenced(i).relocate(position);
		}
	}

	// Places the objects the references lead to in the first page's section.
	void finishObjects()
	{
		for (int i = 0; i < references.size(); i++)
		{
			referenced(i).invalidate();
		}
	}

	/**
	 * Places the objects all references lead to, shallow ones too, at the position given:
	 * every one, or only those no other page shares. The objects visited are added to those
	 * given, which are left where they are.
	 */
	void place(int position, Set visited, boolean every)
	{
		for (int i = 0; i < parts.size(); i++)
		{
			ContentBlock block = parts.get(i) instanceof BlockRef ? ((BlockRef) parts.get(i)).getBlock() : null;
			if (block != null && visited.add(block))
			{
				if (every || block.getPosition() < 2147483544)
				{
					block.setPosition(position);
				}
				block.getChildren().place(position, visited, every);
			}
		}
	}

	// Writes the numerators of the shared objects the references lead to.
	void writeReferences(PdfStreamWriter2 writer)
	{
		for (int i = 0; i < references.size(); i++)
		{
			referenced(i).writeBody(writer);
		}
	}

	// Writes the identifiers of the shared objects the references lead to.
	void writeObjects(PdfStreamWriter2 writer, int width, XrefSubsection sharedObjects)
	{
		for (int i = 0; i < references.size(); i++)
		{
			referenced(i).writeRef(writer, width, sharedObjects);
		}
	}
}
