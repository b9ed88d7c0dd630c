package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.GeneratorException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Lays out the objects of a linearized file (ISO 32000-1, annex F) and writes them. After
 * the header come the linearization dictionary, the first-page cross-reference table and
 * trailer, the catalog with its form and what it shares with a later page, the primary hint
 * stream, the objects of the first page, the other pages with their objects, the objects they
 * share and the remaining objects, and last the main cross-reference table. The objects
 * are numbered in that order, the main part from 1 and the first part after it, as the two
 * cross-reference tables need it.
 */
class DocumentLayout
{
	// A position in the file, and the length of what stands there.
	static final class Span
	{
		private int offset;
		private int length;

		Span(int offset, int length)
		{
			this.offset = offset;
			this.length = length;
		}

		int getOffset()
		{
			return offset;
		}

		// The length, second of the two numbers of the /H entry.
		int getEndOffset()
		{
			return length;
		}

		int getCount()
		{
			return offset;
		}

		int getSize()
		{
			return offset;
		}
	}

	private static final int SHARED = 2147483544;
	// The position of the objects that go with the catalog, before the hint stream.
	static final int CATALOG = -1;
	private PdfStreamWriter writer;
	private ContentBlock[] objects;
	private int mainCount;
	private int catalogCount = 1;
	private int firstCount;
	private int firstIndex;
	private int sharedCount;
	private int linearizationNumber;
	private int hintNumber;
	private int contentLength = 0;
	private PageTree linearization;
	private byte[] firstXref;
	private byte[] hint;
	private byte[] mainXref;
	private int firstPageEnd;
	private Span hintSpan;
	private Span firstXrefSpan;
	private Span mainEntries;
	private int fileLength;
	private int mainXrefOffset;

	DocumentLayout(PdfStreamWriter writer, ContentBlock[] sorted)
	{
		this.writer = writer;
		ContentBlock catalog = writer.getFirstEntry();
		ArrayList main = new ArrayList();
		ArrayList first = new ArrayList();
		first.add(catalog);
		for (int i = 0; i < sorted.length; i++)
		{
			if (sorted[i] == null || sorted[i] == catalog)
			{
				continue;
			}
			if (sorted[i].getPosition() == Integer.MAX_VALUE || sorted[i].getPosition() == CATALOG)
			{
				first.add(sorted[i]);
				catalogCount += sorted[i].getPosition() == CATALOG ? 1 : 0;
			}
			else
			{
				main.add(sorted[i]);
			}
		}
		mainCount = main.size();
		firstCount = first.size();
		objects = new ContentBlock[mainCount + firstCount];
		main.toArray(objects);
		for (int i = 0; i < firstCount; i++)
		{
			objects[mainCount + i] = (ContentBlock) first.get(i);
		}

		// the shared objects follow the pages in the main part
		firstIndex = -1;
		for (int i = 0; i < mainCount; i++)
		{
			if (objects[i].getPosition() == SHARED)
			{
				if (firstIndex < 0)
				{
					firstIndex = i;
				}
				sharedCount++;
			}
		}
		if (firstIndex < 0)
		{
			firstIndex = Math.min(mainCount, objects.length - 1);
		}

		for (int i = 0; i < mainCount; i++)
		{
			objects[i].readFrom(writer, i + 1);
		}
		linearizationNumber = mainCount + 1;
		for (int i = 0; i < firstCount; i++)
		{
			objects[mainCount + i].readFrom(writer, mainCount + 2 + i);
		}
		hintNumber = mainCount + firstCount + 2;
		for (int i = 0; i < objects.length; i++)
		{
			objects[i].attachTo(writer);
			contentLength += objects[i].computeSize();
		}

		linearization = new PageTree(this, linearizationNumber);
		int offset = headerLength() + linearization.getLength();
		firstXrefSpan = new Span(offset, 0);
		firstXref = writeFirstXref(new int[firstCount + 2], 0);
		offset += firstXref.length;
		for (int i = mainCount; i < mainCount + catalogCount; i++)
		{
			objects[i].setDepth(offset);
			offset += objects[i].getSize();
		}

		// The hint stream, after the catalog, tells the offsets of the objects after it as if
		// it were not there (annex F): build it on the layout without it, then lay out again.
		int hintLength = 0;
		hint = null;
		while (true)
		{
			int o = offset + hintLength;
			for (int i = mainCount + catalogCount; i < objects.length; i++)
			{
				objects[i].setDepth(o);
				o += objects[i].getSize();
			}
			firstPageEnd = o;
			int pagesEnd = o;
			for (int i = 0; i < mainCount; i++)
			{
				objects[i].setDepth(o);
				o += objects[i].getSize();
				if (objects[i].getPosition() < SHARED)
				{
					pagesEnd = o;
				}
			}
			if (hint == null)
			{
				PdfStreamObject hintObject = new PdfStreamObject(this, hintNumber);
				hintObject.build(pagesEnd);
				hint = encrypt(render(hintObject));
			}
			if (hint.length == hintLength)
			{
				hintSpan = new Span(offset, hintLength);
				XrefTable table = new XrefTable(this);
				table.setOffset(o);
				mainXrefOffset = o;
				mainEntries = new Span(table.getEndOffset(), 0);
				mainXref = render(table);
				fileLength = o + mainXref.length;
				break;
			}
			hintLength = hint.length;
		}

		int[] offsets = new int[firstCount + 2];
		offsets[0] = headerLength();
		for (int i = 0; i < firstCount; i++)
		{
			offsets[i + 1] = objects[mainCount + i].getDepth();
		}
		offsets[firstCount + 1] = offset;
		firstXref = writeFirstXref(offsets, mainXrefOffset);
	}

	private static byte[] render(PdfStreamObject part)
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		part.writeTo(stream);
		return stream.toByteArray();
	}

	// Where the writer encrypts the streams, the hint stream's data is encrypted too.
	private byte[] encrypt(byte[] object)
	{
		Encrypter encrypter = writer.getEncrypter();
		if (encrypter == null || !(writer instanceof EncryptingBufferedWriter))
		{
			return object;
		}
		String text = new String(object, StandardCharsets.ISO_8859_1);
		int start = text.indexOf(">>stream\n") + 9;
		int end = text.lastIndexOf("\nendstream");
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		encrypter.reset(hintNumber);
		encrypter.encrypt(data, object, start, end - start);
		String head = text.substring(0, start).replaceFirst("/Length \\d+", "/Length " + data.size());
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write(head.getBytes(StandardCharsets.ISO_8859_1), 0, head.length());
		stream.write(data.toByteArray(), 0, data.size());
		stream.write(object, end, object.length - end);
		return stream.toByteArray();
	}

	private static byte[] render(XrefTable part)
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		part.writeTo(stream);
		return stream.toByteArray();
	}

	private int headerLength()
	{
		switch (getDocument().getPdfVersion().getValue())
		{
		case 17:
			return DocumentWriter.text_pdf_1_7_header.length;
		case 16:
			return DocumentWriter.text_pdf_1_6_header.length;
		case 15:
			return DocumentWriter.text_pdf_1_5_header.length;
		case 13:
			return DocumentWriter.text_pdf_1_3_header.length;
		default:
			return DocumentWriter.text_pdf_1_4_header.length;
		}
	}

	private static String padded(int value)
	{
		String digits = Integer.toString(value);
		while (digits.length() < 10)
		{
			digits = "0" + digits;
		}
		return digits;
	}

	private static void appendReference(StringBuffer text, String key, ContentBlock block)
	{
		if (block != null)
		{
			text.append('/').append(key).append(' ').append(block.getIndex()).append(" 0 R");
		}
	}

	/**
	 * Writes the first-page cross-reference table, for the linearization dictionary, the
	 * first part and the hint stream, and its trailer; its length does not depend on the
	 * offsets, which are written in ten digits.
	 */
	private byte[] writeFirstXref(int[] offsets, int mainXrefOffset)
	{
		StringBuffer text = new StringBuffer();
		text.append("xref\n").append(linearizationNumber).append(' ').append(offsets.length).append('\n');
		for (int i = 0; i < offsets.length; i++)
		{
			text.append(padded(offsets[i])).append(" 00000 n \n");
		}
		text.append("trailer\n<</Size ").append(hintNumber + 1);
		appendReference(text, "Root", writer.getFirstEntry());
		appendReference(text, "Info", writer.getCurrentEntry());
		appendReference(text, "Encrypt", writer.getLastEntry());
		text.append("/ID[");
		byte[] id = getIdNumber();
		for (int n = 0; n < 2; n++)
		{
			text.append('<');
			for (int i = 0; i < id.length; i++)
			{
				text.append(Character.forDigit((id[i] >> 4) & 0xF, 16)).append(Character.forDigit(id[i] & 0xF, 16));
			}
			text.append('>');
		}
		text.append("]/Prev ").append(padded(mainXrefOffset)).append(">>\nstartxref\n0\n%%EOF\n");
		byte[] bytes = new byte[text.length()];
		for (int i = 0; i < bytes.length; i++)
		{
			bytes[i] = (byte) text.charAt(i);
		}
		return bytes;
	}

	void writeTo(OutputStream output)
	{
		try
		{
			linearization.writeTo(output);
			output.write(firstXref);
			for (int i = mainCount; i < mainCount + catalogCount; i++)
			{
				objects[i].writeOut(output);
			}
			output.write(hint);
			for (int i = mainCount + catalogCount; i < objects.length; i++)
			{
				objects[i].writeOut(output);
			}
			for (int i = 0; i < mainCount; i++)
			{
				objects[i].writeOut(output);
			}
			output.write(mainXref);
		}
		catch (IOException e)
		{
			throw new GeneratorException(e.getMessage());
		}
	}

	// The layout's view of the writer, whose document it lays out.
	DocumentLayout getEncryption()
	{
		return this;
	}

	Document getDocument()
	{
		return writer.getDocument();
	}

	// The pages of the document, one entry each.
	XrefSection getXrefSection()
	{
		return writer.getSegments();
	}

	/**
	 * Gets a bound of the length of the file, which the linearization dictionary reserves
	 * room for before the offsets are known.
	 */
	int getPagesNumber()
	{
		return 2 * (contentLength + 40 * (objects.length + 4)) + 1024;
	}

	// The document information, for the generic hint table.
	XrefEntry getHeaderInfo()
	{
		return new XrefEntry(writer.getCurrentEntry());
	}

	byte[] getIdNumber()
	{
		return writer.getIdBytes();
	}

	// /L: the length of the file.
	int getTrailerOffset()
	{
		return fileLength;
	}

	// /E: the end of the first page.
	int getXrefOffset()
	{
		return firstPageEnd;
	}

	// /T: the offset of the line end before the first entry of the main table.
	Span getTrailerBlock()
	{
		return mainEntries;
	}

	// /H: the offset and length of the primary hint stream.
	Span getXrefTable()
	{
		return hintSpan;
	}

	// The first-page cross-reference table, which the last startxref points to.
	Span getFileWriter()
	{
		return firstXrefSpan;
	}

	ContentBlock getObject(int index)
	{
		return objects[index];
	}

	int getObjectCount()
	{
		return objects.length;
	}

	// The number of objects of the main part, which the main table lists.
	int getFirstGroupEnd()
	{
		return mainCount;
	}

	// Where the objects of the first page begin, after the catalog and its objects.
	int getSecondGroupEnd()
	{
		return mainCount + catalogCount;
	}

	int getTailCount()
	{
		return firstCount;
	}

	// Where the shared objects begin, and how many there are.
	int getFirstIndex()
	{
		return firstIndex;
	}

	int getFirstGroupSize()
	{
		return sharedCount;
	}
}
