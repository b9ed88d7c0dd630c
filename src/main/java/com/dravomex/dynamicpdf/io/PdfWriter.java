/*
 * Serializes a Document as PDF syntax into a byte buffer that is flushed to the output stream, and
 * records the byte offset of every object for the cross-reference table. draw() fixes the order:
 * encrypter setup, page registration, header, choice of resource list, page tree, pages, leading
 * and trailing objects, resources, the optional encryption dictionary, and finally the xref table
 * and trailer. All writes share buffer, bufferCount and flushedBytes, whose sum is the current
 * absolute offset. needsSeparator decides whether the next token needs a leading space. Object
 * numbers are zero-based in objectNumber and written plus one.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.EmptyDocumentException;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PageList;
import com.dravomex.dynamicpdf.Security;

import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.zip.Deflater;

import org.xml.sax.SAXException;

/**
 * This class implements a DocumentWriter that writes the objects of a document one after
 * the other to the output, followed by their cross-reference table and the trailer.
 * Object numbers are counted from 0 inside the writer and written from 1.
 */
public class PdfWriter extends DocumentWriter
{
	/**
	 * Initial buffer size; ensureCapacity swaps in a larger array only when a single write needs
	 * more than the whole buffer.
	 */
	private static final int BUFFER_SIZE = 16384;

	// "stream" and its line end; the line end and "endstream".
	static final byte[] header = { 115, 116, 114, 101, 97, 109, 10 };
	static final byte[] trailer = { 10, 101, 110, 100, 115, 116, 114, 101, 97, 109 };
	private static final byte[] objectStart = { 32, 48, 32, 111, 98, 106, 10 };
	private static final byte[] objectEnd = { 10, 101, 110, 100, 111, 98, 106, 10 };
	private static final byte[] referenceEnd = { 32, 48, 32, 82 };
	private static final byte[] xrefStart = { 120, 114, 101, 102, 10, 48, 32 };
	private static final byte[] freeHead = { 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 32, 54, 53, 53, 51, 53, 32,
		102, 32, 10 };
	private static final byte[] trailerStart = { 116, 114, 97, 105, 108, 101, 114, 10 };
	private static final byte[] sizeKey = { 83, 105, 122, 101 };
	private static final byte[] rootKey = { 82, 111, 111, 116 };
	private static final byte[] encryptKey = { 69, 110, 99, 114, 121, 112, 116 };
	private static final byte[] infoKey = { 73, 110, 102, 111 };
	private static final byte[] startXref = { 115, 116, 97, 114, 116, 120, 114, 101, 102, 10 };
	private static final byte[] endOfFile = { 37, 37, 69, 79, 70, 10 };

	OutputStream output;
	Security security;
	Encrypter encrypter = null;
	byte[] buffer = new byte[BUFFER_SIZE];
	/**
	 * Bytes pending in buffer; flushedBytes + bufferCount is the absolute output offset used for
	 * object offsets, startxref and getLength.
	 */
	int bufferCount = 0;
	int flushedBytes = 0;
	/**
	 * Set true after tokens that would run into the next one (numbers, names, booleans, null,
	 * references) and false after self-delimiting tokens such as brackets, parentheses and
	 * dictionary marks.
	 */
	boolean needsSeparator = false;
	/**
	 * One-based number of the object most recently begun, used as the key to reset the encrypter
	 * before an encrypted stream.
	 */
	int objectNumber2 = 0;
	private int objectNumber = 0;
	/**
	 * Indexed by zero-based object number; an entry left at 0 means the object was never begun,
	 * and the xref writes a free entry for it.
	 */
	private int[] offsets = new int[256];
	private int highestObject = -1;
	private int encryptionObject = -1;
	/**
	 * Zero-based object number of the first page; page i (zero-based) takes firstPageObject + i.
	 */
	private int firstPageObject;
	private PageResourceList resources;
	// the file identifier: 16 bytes, as the security handlers read it
	private byte[] idBytes = String.format("%016d", System.currentTimeMillis()).getBytes();

	public PdfWriter(OutputStream output, Document document)
	{
		super(document);
		this.output = output;
		this.security = document.getSecurity();
	}

	/**
	 * Callers that index buffer directly must reserve every byte first. If pending plus requested
	 * bytes overflow, the buffer is flushed; if the request alone is still larger, a new array of
	 * exactly that length replaces it, and nothing is lost because it was just flushed. Example:
	 * 16000 pending, request 1000 → flush only; request 20000 → flush and a new 20000-byte array.
	 */
	void ensureCapacity(int length)
	{
		if (bufferCount + length > buffer.length)
		{
			flush();
			if (length > buffer.length)
			{
				buffer = new byte[length];
			}
		}
	}

	/**
	 * An IOException is rethrown as an unchecked GeneratorException carrying its message.
	 * flushedBytes advances only after a successful write.
	 */
	void flush()
	{
		try
		{
			output.write(buffer, 0, bufferCount);
		}
		catch (IOException e)
		{
			throw new GeneratorException(e.getMessage());
		}
		flushedBytes += bufferCount;
		bufferCount = 0;
	}

	private void writeSeparator()
	{
		if (needsSeparator)
		{
			ensureCapacity(1);
			buffer[bufferCount++] = ' ';
		}
	}

	private void writeRaw(byte[] bytes)
	{
		ensureCapacity(bytes.length);
		System.arraycopy(bytes, 0, buffer, bufferCount, bytes.length);
		bufferCount += bytes.length;
	}

	// Writes the digits of a non-negative number.
	private void writeDigits(int value)
	{
		ensureCapacity(11);
		String digits = Integer.toString(value);
		for (int i = 0; i < digits.length(); i++)
		{
			buffer[bufferCount++] = (byte) digits.charAt(i);
		}
	}

	/**
	 * Parentheses and backslash get a backslash prefix and a carriage return becomes \r. Every
	 * other byte, newline included, passes through unchanged, so at most two bytes are written.
	 */
	void writeEscapedChar(byte c)
	{
		ensureCapacity(2);
		switch (c)
		{
		case '(':
		case ')':
		case '\\':
			buffer[bufferCount++] = '\\';
			buffer[bufferCount++] = c;
			break;
		case '\r':
			buffer[bufferCount++] = '\\';
			buffer[bufferCount++] = 'r';
			break;
		default:
			buffer[bufferCount++] = c;
			break;
		}
	}

	/**
	 * Only versions 17, 16, 15 and 13 have their own header; 14 and any other value fall back to
	 * the 1.4 header.
	 */
	private void writeHeader()
	{
		byte[] versionHeader;
		switch (getDocument().getPdfVersion().getValue())
		{
		case 17:
			versionHeader = text_pdf_1_7_header;
			break;
		case 16:
			versionHeader = text_pdf_1_6_header;
			break;
		case 15:
			versionHeader = text_pdf_1_5_header;
			break;
		case 13:
			versionHeader = text_pdf_1_3_header;
			break;
		default:
			versionHeader = text_pdf_1_4_header;
			break;
		}
		writeRaw(versionHeader);
	}

	private void writePages() throws IOException, ParseException, SAXException
	{
		PageList pages = getDocument().getPages();
		boolean sections = getDocument().getSections().countSections() != 0;
		// page tree node of the current page; advances every 16 pages
		int parentNode = pages.size() > 16 ? 2 : 1;
		int sourcePage = 1;
		for (int page = 0; page < pages.size(); page++)
		{
			// When a new section starts, sourcePage restarts at that section's starting page
			// number; otherwise it counts up by one per page.
			if (sections && advanceSection(page))
			{
				sourcePage = getCurrentSection().getStartingPageNumber();
			}
			int pageNumber = page + 1;
			// Each page is told the current object number before it draws itself, and finalizePage
			// closes that page's resources before the next one starts.
			pages.getPage(page).setObjectNumber(objectNumber);
			pages.getPage(page).drawPage(this, parentNode, pageNumber, sourcePage);
			resources.finalizePage();
			sourcePage++;
			if (pageNumber % 16 == 0)
			{
				parentNode++;
			}
		}
	}

	private void writeXrefAndTrailer()
	{
		// Captured before any xref bytes are written, so startxref points at the table's start.
		int xrefOffset = flushedBytes + bufferCount;
		// Plus one because object numbers are written one higher, and plus one more for the free
		// head entry. Example: highestObject 9 → objects 1–10, size 11.
		int size = highestObject + 2;
		writeRaw(xrefStart);
		writeDigits(size);
		writeNewline();
		writeRaw(freeHead);
		for (int i = 0; i <= highestObject; i++)
		{
			// Reserves room for the padding zeros written straight into buffer; the writeRaw calls
			// reserve their own bytes. Example: offset 1234 → six zeros, then 1234.
			ensureCapacity(20);
			if (i < offsets.length && offsets[i] > 0)
			{
				String offset = Integer.toString(offsets[i]);
				for (int j = offset.length(); j < 10; j++)
				{
					buffer[bufferCount++] = '0';
				}
				writeRaw(offset.getBytes());
				writeRaw(text__00000_n_);
			}
			else
			{
				writeRaw(freeHead);
			}
		}
		writeRaw(trailerStart);
		// Cleared so nothing left over from the xref entries puts a space before the trailer
		// dictionary.
		needsSeparator = false;
		writeDictionaryOpen();
		writeName(sizeKey);
		writeNumber(size);
		writeName(rootKey);
		// The root is zero-based object 0, written as 1.
		writeReference(0);
		// the document information is the first object written after the pages
		int info = getLastObjectNumber();
		// /Info is written only if the object at the stored last object number was actually begun.
		if (info >= 0 && info < offsets.length && offsets[info] > 0)
		{
			writeName(infoKey);
			writeReference(info);
		}
		if (encryptionObject >= 0)
		{
			writeName(encryptKey);
			writeReference(encryptionObject);
		}
		writeName(idKey);
		writeArrayOpen();
		// Both file identifier entries hold the same bytes and bypass encryption.
		writeTextWithoutEncryption(idBytes);
		writeTextWithoutEncryption(idBytes);
		writeArrayClose();
		writeDictionaryClose();
		writeNewline();
		writeRaw(startXref);
		writeDigits(xrefOffset);
		writeNewline();
		writeRaw(endOfFile);
	}

	private void writeNewline()
	{
		ensureCapacity(1);
		buffer[bufferCount++] = '\n';
	}

	@Override
	public void draw() throws IOException, ParseException, SAXException
	{
		if (security != null)
		{
			getDocument().requireLicense(3);
			// The encrypter is built from idBytes before any object is written, so it exists for
			// every later stream write.
			encrypter = security.getEncrypter(idBytes);
		}

		PageList pages = getDocument().getPages();
		// The catalog is object 0 and the page tree nodes follow it, so pages begin right after
		// the nodes. Example: 3 nodes → first page is zero-based 4, written 5.
		firstPageObject = pages.countPageTreeNodes() + 1;
		for (int i = 0; i < pages.size(); i++)
		{
			if (pages.getPage(i).getRegistration() != null)
			{
				// Registered pages learn their object number before any page is drawn.
				registerPage(pages.getPage(i), firstPageObject + i);
			}
		}

		writeHeader();

		// Example: firstPageObject 2 and 5 pages → mediaObjectBase 8, and mediaObjectBase - 2 = 6
		// is the last page's object.
		int mediaObjectBase = firstPageObject + pages.size() + 1;
		if (getDocument().getOptimization() != null)
		{
			getDocument().requireLicense(3);
			resources = new DeduplicatingResourceList(mediaObjectBase, pages.size());
		}
		else
		{
			resources = new PageResourceList(mediaObjectBase, pages.size());
		}

		// the catalog, object 1, is written once the pages have added their form fields
		objectNumber = 1;
		pages.drawPageTree(this, firstPageObject, mediaObjectBase - 2);
		writePages();
		// After the pages, objectNumber is the next free number. It is stored, reset to 0 so the
		// leading objects (the catalog) take object 0, then restored so trailing objects continue
		// after the pages. The trailer's /Info check reads the stored number.
		setLastObjectNumber(objectNumber);
		objectNumber = 0;
		getDocument().drawLeadingObjects(this);
		objectNumber = getLastObjectNumber();
		getDocument().drawTrailingObjects(this);
		writeResources(resources);
		resources.draw(this);

		if (security != null)
		{
			setPageIndex(objectNumber);
			// setPageIndex receives the same number that writeBeginObject then assigns to the
			// encryption dictionary.
			encryptionObject = writeBeginObject();
			security.draw(this, encrypter);
			writeEndObject();
		}

		writeXrefAndTrailer();
		// writeXrefAndTrailer leaves its bytes buffered; this flush puts them in the output.
		flush();
	}

	// Writes the value of a stream's /Length entry.
	@Override
	public void notifyObject(int length)
	{
		// Written immediately because the stream's length is known before its dictionary closes.
		writeNumber(length);
	}

	@Override
	public void writeByte(byte value)
	{
		ensureCapacity(1);
		buffer[bufferCount++] = value;
	}

	@Override
	public void writeDocumentObject(ContentStream content)
	{
		writeRaw(header);
		// Flushed before the content stream writes straight to the output, keeping byte order
		// intact. flushedBytes is then advanced by content.length() so later offsets stay correct.
		flush();
		content.write(output);
		flushedBytes += content.length();
		writeRaw(trailer);
	}

	@Override
	public void writeString(String value)
	{
		writeSeparator();
		ensureCapacity(1);
		buffer[bufferCount++] = '(';
		for (int i = 0; i < value.length(); i++)
		{
			writeEscapedChar((byte) value.charAt(i));
		}
		ensureCapacity(1);
		buffer[bufferCount++] = ')';
		needsSeparator = false;
	}

	@Override
	public void writeBytes(byte[] bytes)
	{
		// Reserves the worst case of two bytes per input byte plus both parentheses, covering the
		// direct writes of '(' and ')'.
		ensureCapacity(bytes.length * 2 + 2);
		buffer[bufferCount++] = '(';
		for (int i = 0; i < bytes.length; i++)
		{
			writeEscapedChar(bytes[i]);
		}
		buffer[bufferCount++] = ')';
		needsSeparator = false;
	}

	@Override
	public void writeBytesOffset(byte[] bytes, int length)
	{
		writeBytesRange(bytes, 0, length);
	}

	// Writes a stream that is not encrypted (as writeStream does without encryption).
	@Override
	public void writeBytesRange(byte[] bytes, int offset, int length)
	{
		writeRaw(header);
		write(bytes, offset, length);
		writeRaw(trailer);
	}

	@Override
	public void writeBytesRaw(byte[] bytes, int length)
	{
		writeBytesRangeRaw(bytes, 0, length);
	}

	// Writes a stream that is encrypted whatever the writer (an attachment's, through its crypt filter).
	@Override
	public void writeBytesRangeRaw(byte[] bytes, int offset, int length)
	{
		if (encrypter == null)
		{
			writeBytesRange(bytes, offset, length);
			return;
		}
		writeRaw(header);
		flush();
		encrypter.reset(objectNumber2);
		encrypter.encrypt(output, bytes, offset, length);
		// Encrypted bytes bypass the buffer, so flushedBytes is advanced by the length computed
		// here. For AES that is length + 16 + padding to a multiple of 16 (20 → 20 + 16 + 12 =
		// 48); otherwise it is the plain length.
		flushedBytes += encrypter.getMode() == EncryptionMethod.AES ? length + 16 + (16 - length % 16) : length;
		writeRaw(trailer);
	}

	@Override
	public void writeBytesEncoded(byte[] data, boolean escape)
	{
		// Four bytes per input byte plus four covers the opening, the two-byte mark, the closing
		// and two escaped bytes per character. Each byte is written as a zero high byte followed
		// by the byte itself.
		ensureCapacity(data.length * 4 + 4);
		buffer[bufferCount++] = '(';
		buffer[bufferCount++] = (byte) 0xfe;
		buffer[bufferCount++] = (byte) 0xff;
		for (int i = 0; i < data.length; i++)
		{
			writeEscapedChar((byte) 0);
			writeEscapedChar(data[i]);
		}
		buffer[bufferCount++] = ')';
		needsSeparator = false;
	}

	@Override
	public int getObjectNumber()
	{
		return objectNumber;
	}

	@Override
	public int getObjectNumber(int offset)
	{
		return objectNumber + offset;
	}

	@Override
	public int getPageObject(int pageIndex)
	{
		// pageIndex is one-based. Out of range throws GeneratorException if the document has pages
		// and EmptyDocumentException if it has none, with the index as the message.
		if (pageIndex > 0 && pageIndex <= getDocument().getPages().size())
		{
			return firstPageObject + pageIndex - 1;
		}
		if (getDocument().getPages().size() > 0)
		{
			throw new GeneratorException(Integer.toString(pageIndex));
		}
		throw new EmptyDocumentException(Integer.toString(pageIndex));
	}

	@Override
	public DocumentResourceList getResources()
	{
		return resources;
	}

	// The catalog's /Pages entry: the root of the page tree is the object after the catalog.
	@Override
	public int getPosition()
	{
		return 1;
	}

	@Override
	public int getLength()
	{
		return flushedBytes + bufferCount;
	}

	@Override
	public void write(byte[] bytes)
	{
		writeRaw(bytes);
	}

	@Override
	public void write(byte[] bytes, int length)
	{
		write(bytes, 0, length);
	}

	@Override
	public void write(byte[] bytes, int offset, int length)
	{
		ensureCapacity(length);
		System.arraycopy(bytes, offset, buffer, bufferCount, length);
		bufferCount += length;
	}

	@Override
	public void writeArrayClose()
	{
		ensureCapacity(1);
		buffer[bufferCount++] = ']';
		needsSeparator = false;
	}

	@Override
	public void writeArrayOpen()
	{
		ensureCapacity(1);
		buffer[bufferCount++] = '[';
		needsSeparator = false;
	}

	@Override
	public int writeBeginObject()
	{
		// The table grows to the larger of objectNumber + 1 and double its size. The offset is
		// recorded before the object's number is written, so the xref entry points at the object's
		// first byte.
		if (objectNumber >= offsets.length)
		{
			int[] grown = new int[Math.max(objectNumber + 1, offsets.length * 2)];
			System.arraycopy(offsets, 0, grown, 0, offsets.length);
			offsets = grown;
		}
		offsets[objectNumber] = flushedBytes + bufferCount;
		if (objectNumber > highestObject)
		{
			highestObject = objectNumber;
		}
		objectNumber2 = objectNumber + 1;
		writeDigits(objectNumber + 1);
		writeRaw(objectStart);
		needsSeparator = false;
		return objectNumber;
	}

	@Override
	public void writeBoolean(boolean value)
	{
		writeSeparator();
		writeRaw(value ? text_true : text_false);
		needsSeparator = true;
	}

	@Override
	public void writeDictionaryClose()
	{
		ensureCapacity(2);
		buffer[bufferCount++] = '>';
		buffer[bufferCount++] = '>';
		needsSeparator = false;
	}

	@Override
	public void writeDictionaryOpen()
	{
		ensureCapacity(2);
		buffer[bufferCount++] = '<';
		buffer[bufferCount++] = '<';
		needsSeparator = false;
	}

	@Override
	public void writeEndObject()
	{
		writeRaw(objectEnd);
		needsSeparator = false;
		// Advances to the next object, so the next writeBeginObject takes the following number.
		objectNumber++;
	}

	@Override
	public void writeName(byte value)
	{
		ensureCapacity(2);
		buffer[bufferCount++] = '/';
		buffer[bufferCount++] = value;
		needsSeparator = true;
	}

	@Override
	public void writeName(byte letter, int number)
	{
		ensureCapacity(2);
		buffer[bufferCount++] = '/';
		buffer[bufferCount++] = letter;
		writeDigits(number);
		needsSeparator = true;
	}

	@Override
	public void writeName(String value)
	{
		ensureCapacity(1);
		buffer[bufferCount++] = '/';
		writeRaw(value.getBytes());
		needsSeparator = true;
	}

	@Override
	public void writeName(byte[] value)
	{
		ensureCapacity(1);
		buffer[bufferCount++] = '/';
		writeRaw(value);
		needsSeparator = true;
	}

	@Override
	public void writeName(byte[] value, int offset, int length)
	{
		// Unlike the other writeName overloads, this one writes the bytes as given and adds no
		// slash.
		write(value, offset, length);
		needsSeparator = true;
	}

	@Override
	public void writeName(byte[] letters, String number)
	{
		ensureCapacity(1);
		buffer[bufferCount++] = '/';
		writeRaw(letters);
		writeRaw(number.getBytes());
		needsSeparator = true;
	}

	@Override
	public void writeNull()
	{
		writeSeparator();
		writeRaw(text_null);
		needsSeparator = true;
	}

	@Override
	public void writeNumber(float value)
	{
		writeSeparator();
		// Rounds to hundredths and drops trailing fraction zeros. Examples: 12.5 → 1250 → "12.5";
		// 3.007 → 301 → "3.01"; -0.25 → "-0.25"; 2.0 → "2"; -0.004 → "0".
		int hundredths = Math.round(value * 100.0F);
		StringBuffer text = new StringBuffer();
		if (hundredths < 0)
		{
			text.append('-');
			hundredths = -hundredths;
		}
		text.append(hundredths / 100);
		int fraction = hundredths % 100;
		if (fraction != 0)
		{
			text.append('.');
			text.append((char) ('0' + fraction / 10));
			if (fraction % 10 != 0)
			{
				text.append((char) ('0' + fraction % 10));
			}
		}
		writeRaw(text.toString().getBytes());
		needsSeparator = true;
	}

	@Override
	public void writeNumber(int value)
	{
		writeSeparator();
		writeRaw(Integer.toString(value).getBytes());
		needsSeparator = true;
	}

	@Override
	public void writeNumber(short value)
	{
		writeNumber((int) value);
	}

	@Override
	public void writeNumber(byte[] bytes, int offset, int length)
	{
		writeSeparator();
		write(bytes, offset, length);
		needsSeparator = true;
	}

	@Override
	public void writeNumber0()
	{
		writeNumber(0);
	}

	@Override
	public void writeNumber1()
	{
		writeNumber(1);
	}

	@Override
	public void writeNumberColor(float value)
	{
		writeSeparator();
		// Truncates to ten-thousandths and clamps to 0 and 1. Adding 10000 and dropping the
		// leading digit keeps leading zeros; trailing zeros are then trimmed. Example: 0.25 → 2500
		// → "12500" → "2500" → ".25".
		int number = (int) (value * 10000);
		if (number <= 0)
		{
			writeRaw(new byte[] { '0' });
		}
		else if (number >= 10000)
		{
			writeRaw(new byte[] { '1' });
		}
		else
		{
			String digits = Integer.toString(number + 10000).substring(1);
			int end = digits.length();
			while (digits.charAt(end - 1) == '0')
			{
				end--;
			}
			writeRaw(('.' + digits.substring(0, end)).getBytes());
		}
		needsSeparator = true;
	}

	@Override
	public void writeNumberNeg1()
	{
		writeNumber(-1);
	}

	@Override
	public void writeReference(int id)
	{
		writeSeparator();
		// The zero-based id is written plus one, followed by referenceEnd.
		writeDigits(id + 1);
		writeRaw(referenceEnd);
		needsSeparator = true;
	}

	@Override
	public void writeReferenceShallow(int id)
	{
		writeReference(id);
	}

	@Override
	public void writeStream(byte[] bytes, int length)
	{
		writeStream(bytes, 0, length);
	}

	@Override
	public void writeStream(byte[] bytes, int offset, int length)
	{
		writeRaw(header);
		write(bytes, offset, length);
		writeRaw(trailer);
	}

	@Override
	public int writeStreamWithCompression(byte[] bytes, int length)
	{
		Deflater deflater = new Deflater(getDocument().getCompressionLevel());
		deflater.setInput(bytes, 0, length);
		deflater.finish();
		// Starts with room for length * 1.002 + 12 bytes (1000 → 1014) and doubles whenever the
		// array fills before the deflater finishes. end() releases the deflater's native memory.
		byte[] compressed = new byte[(int) (length * 1.002F + 12)];
		int compressedLength = 0;
		while (!deflater.finished())
		{
			if (compressedLength == compressed.length)
			{
				byte[] grown = new byte[compressed.length * 2];
				System.arraycopy(compressed, 0, grown, 0, compressedLength);
				compressed = grown;
			}
			compressedLength += deflater.deflate(compressed, compressedLength, compressed.length - compressedLength);
		}
		deflater.end();
		writeStream(compressed, 0, compressedLength);
		return compressedLength;
	}

	@Override
	public void writeText(String value)
	{
		// First tries one byte per character through encodeChar. A result of 0 means the character
		// cannot be encoded: the buffer rewinds to just after '(' and the whole string is
		// rewritten as a FE FF mark followed by high and low bytes per character. Four bytes per
		// character covers two escaped bytes.
		ensureCapacity(value.length() * 4 + 4);
		int start = bufferCount;
		buffer[bufferCount++] = '(';
		boolean unicode = false;
		for (int i = 0; i < value.length(); i++)
		{
			byte encoded = encodeChar(value.charAt(i));
			if (encoded == 0)
			{
				unicode = true;
				break;
			}
			writeEscapedChar(encoded);
		}
		if (unicode)
		{
			bufferCount = start + 1;
			buffer[bufferCount++] = (byte) 0xfe;
			buffer[bufferCount++] = (byte) 0xff;
			for (int i = 0; i < value.length(); i++)
			{
				writeEscapedChar((byte) (value.charAt(i) >> 8));
				writeEscapedChar((byte) value.charAt(i));
			}
		}
		ensureCapacity(1);
		buffer[bufferCount++] = ')';
		needsSeparator = false;
	}

	@Override
	public void writeText(byte[] value)
	{
		ensureCapacity(value.length * 2 + 2);
		buffer[bufferCount++] = '(';
		for (int i = 0; i < value.length; i++)
		{
			writeEscapedChar(value[i]);
		}
		buffer[bufferCount++] = ')';
		needsSeparator = false;
	}

	@Override
	public void writeTextRawWithoutEncryption(byte[] value, int offset, int length)
	{
		// Copies the bytes verbatim, with no parentheses and no escaping.
		write(value, offset, length);
		needsSeparator = false;
	}

	@Override
	public void writeTextWithoutEncryption(byte[] value)
	{
		ensureCapacity(value.length * 2 + 2);
		buffer[bufferCount++] = '(';
		for (int i = 0; i < value.length; i++)
		{
			writeEscapedChar(value[i]);
		}
		buffer[bufferCount++] = ')';
		needsSeparator = false;
	}
}
