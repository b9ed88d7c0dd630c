/*
 * Buffers the PDF form of a Document in memory as one content block per object, then has the
 * object table lay those blocks out and writes the result to the output stream in one pass. draw()
 * fixes the order: header, page tree, pages, leading and trailing document objects, resources, the
 * encryption dictionary, then layout and output. The low-level write methods append bytes to a
 * growing buffer, and writeBeginObject/writeEndObject bracket each object. Buffered ranges,
 * external byte segments, compressed data and references to other blocks become children of
 * currentEntry. State such as position, segmentStart, buffer, currentEntry, objectNumber,
 * objectFlags and needsSeparator is shared across all the write methods, so a child-adding call
 * needs an object to be open.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.EmptyDocumentException;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PageList;
import com.dravomex.dynamicpdf.Security;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.HashSet;
import java.util.zip.Deflater;

import org.xml.sax.SAXException;

/**
 * This class implements a DocumentWriter that outputs a stream of data.
 */
public class PdfStreamWriter extends DocumentWriter {

  /**
   * Size of the first buffer; baseOffset also starts at this value.
   */
  private static final int INITIAL_BUFFER_SIZE = 4096;

  private static final int CHUNK_SIZE = 4096;

  /**
   * Error texts and the prefix of the file identifier, filled once by the static block; slots 0,
   * 2, 3, 4 and 5 feed exceptions.
   */
  private static final String[] MESSAGES;

  // decodes the packed message table
  static {
    // Two passes fill the six slots in order; the second pass starts at the slot after the last
    // one the first pass filled.
    String[] messages = new String[6];
    int count = 0;
    int packedLength = ""
        .length();
    // The first chunk's length is given here; after that, the character right after each chunk
    // gives the length of the next one.
    char chunkLength = '\u0014';
    int end = -1;
    int next = 0;
    while (packedLength > 0) {
      int start = end + 1;
      String message = unscramble(244,
          toXorChars(""
              .substring(start, start + chunkLength)));
      next = count + 1;
      messages[count] = message;
      end = chunkLength + start;
      if (end >= packedLength) {
        break;
      }
      chunkLength = ""
          .charAt(end);
      count = next;
    }
    int secondLength = ""
        .length();
    char secondChunkLength = '\u001f';
    int index = -1;
    while (secondLength > 0) {
      index++;
      String message = unscramble(75,
          toXorChars(""
              .substring(index, index + secondChunkLength)));
      int following = next + 1;
      messages[next] = message;
      index += secondChunkLength;
      if (index >= secondLength) {
        break;
      }
      secondChunkLength = ""
          .charAt(index);
      next = following;
    }
    MESSAGES = messages;
  }

  /**
   * One entry per page, added in writePages from the last object the page closed.
   */
  private XrefSection segments = null;

  /**
   * Number of the object that writeBeginObject opens next; writeEndObject advances it by one.
   */
  private int objectNumber = 0;

  /**
   * Object number of page 1; pages take consecutive numbers from here, which getPageObject relies
   * on.
   */
  private int firstPageObject;

  private PageResourceList resources;

  private Encrypter encrypter;

  /**
   * Set after a token that needs a space before a following number, keyword or reference;
   * writeSeparator consumes it.
   */
  boolean needsSeparator = false;

  /**
   * Block of the object open between writeBeginObject and writeEndObject, otherwise null; every
   * call that adds a child dereferences it.
   */
  ContentBlock currentEntry = null;

  private ContentBlock previousEntry = null;

  /**
   * Value stamped as the position of each block begun; draw switches it between phases so the
   * layout can tell the groups apart.
   */
  private int objectFlags = 0x80000000;

  /**
   * Level given to each new block; stream writers then OR in 0x80 on the open block.
   */
  private byte objectMarker = 0;

  // the file identifier: the security handlers read 16 bytes of it
  private String idString = (MESSAGES[1] == null ? "" : MESSAGES[1])
      + String.format("%016d", System.currentTimeMillis());

  /**
   * Bytes of idString in the platform charset; draw passes them to security.getEncrypter.
   */
  private byte[] idBytes = idString.getBytes();

  /**
   * Buffers retired by ensureCapacity, with chunkLengths holding how many bytes each held; both
   * arrays grow threefold (3, 9, 27...) when full.
   */
  private byte[][] chunks = new byte[3][];

  private int[] chunkLengths = new int[3];

  private int chunkCount = 0;

  /**
   * Current write buffer. RawRange children point into it by offset, so ensureCapacity swaps in a
   * new array instead of overwriting it.
   */
  byte[] buffer = new byte[INITIAL_BUFFER_SIZE];

  /**
   * Size of the next buffer; it rises by 4096 on each swap, e.g. 8192, then 12288.
   */
  private int bufferCapacity = INITIAL_BUFFER_SIZE * 2;

  /**
   * Bytes attached as stream segments rather than written to the buffer; getOffset adds them to
   * baseOffset.
   */
  int streamBytes = 0;

  int position;

  /**
   * Start of buffer bytes not yet attached to currentEntry as a RawRange.
   */
  int segmentStart;

  /**
   * Grows by each new buffer's length in ensureCapacity.
   */
  private int baseOffset = INITIAL_BUFFER_SIZE;

  private OutputStream output;

  Security security;

  private BlockRegistry objectTable;

  /**
   * @param pdfOutputStream stream that receives the PDF
   * @param document document to write
   */
  public PdfStreamWriter(OutputStream pdfOutputStream, Document document) {
    super(document);

    this.output = pdfOutputStream;
    this.security = document.getSecurity();

    // The registry is sized from the page count.
    objectTable = new BlockRegistry(getDocument().getPages().size());
  }

  private void writeEscapedString(String value) {

    // Escaping at most doubles a character, so two bytes per character always suffice.
    ensureCapacity(value.length() * 2);

    for (int i = 0; i < value.length(); i++) {
      // The cast keeps only the low 8 bits of each character.
      byte c = (byte) value.charAt(i);

      switch (c) {
        case '(':
        case ')':
        case '\\':
          // Parentheses and backslash get a backslash before them, so "a(b" becomes a\(b.
          buffer[position++] = '\\';
          buffer[position++] = c;
          break;
        case '\r':
          buffer[position++] = '\\';
          buffer[position++] = 'r';
          break;
        default:
          buffer[position++] = c;
          break;
      }
    }
  }

  /**
   * Copies the low byte of each character, with no escaping.
   */
  private void writeRawString(String value) {
    ensureCapacity(value.length());

    for (int i = 0; i < value.length(); i++) {
      buffer[position++] = (byte) value.charAt(i);
    }
  }

  private byte[] toBytes(String value) {
    byte[] bytes = new byte[value.length()];

    for (int i = 0; i < bytes.length; i++) {
      bytes[i] = (byte) value.charAt(i);
    }

    return bytes;
  }

  private static char[] toXorChars(String value) {
    char[] xorChars = value.toCharArray();

    // A single-character chunk gets one more XOR before unscramble.
    if (xorChars.length == 1) {
      xorChars[0] ^= 238;
    }

    return xorChars;
  }

  /**
   * XORs each character with a constant chosen by its index modulo 7 and with the mask, in place,
   * and returns the interned result.
   */
  private static String unscramble(int mask, char[] value) {
    char[] buffer = value;
    int length = buffer.length;
    for (int i = 0; length > i; ++i) {
      char currentChar = buffer[i];
      switch (i % 7) {
        case 0:
          buffer[i] = (char) (currentChar ^ 215 ^ mask);
          break;
        case 2:
          buffer[i] = (char) (currentChar ^ 71 ^ mask);
          break;
        case 1:
          buffer[i] = (char) (currentChar ^ 153 ^ mask);
          break;
        case 5:
          buffer[i] = (char) (currentChar ^ 34 ^ mask);
          break;
        case 3:
          buffer[i] = (char) (currentChar ^ 133 ^ mask);
          break;
        case 4:
          buffer[i] = (char) (currentChar ^ 144 ^ mask);
          break;
        default:
          buffer[i] = (char) (currentChar ^ 238 ^ mask);
          break;
      }
    }

    return new String(buffer).intern();
  }

  /**
   * Draws each page with objectNumber assigned to it first, stores the last object the page closed
   * in segments, and stamps the page's block with a sort position.
   */
  private void writePages(int extentObjectNumber)
      throws IOException, ParseException, SAXException {
    int max = getDocument().getPages().size();
    segments = new XrefSection(max);

    // With sections, the printed page number restarts at each section's starting number; otherwise
    // it just counts up from 1.
    boolean sectionLedgerActive = getDocument().getSections().countSections() != 0;

    int nextObject = firstPageObject;

    // page tree node of the current page; advances every 16 pages
    int parentNode = getDocument().getPages().size() > 16 ? 2 : 1;

    int pri = Integer.MIN_VALUE;

    int sourcePage = 1;

    for (int page = 0; page < getDocument().getPages().size(); page++) {

      if (sectionLedgerActive) {
        if (advanceSection(page)) {
          sourcePage = getCurrentSection().getStartingPageNumber();
        }
      }

      int pageNumber = page + 1;
      getDocument().getPages().getPage(page).setObjectNumber(objectNumber);
      getDocument().getPages().getPage(page).drawPage(this, parentNode,
          pageNumber, sourcePage);
      segments.addEntry(previousEntry);

      // Page 1 gets Integer.MAX_VALUE; later pages get Integer.MIN_VALUE, MIN_VALUE+1 and so on,
      // which keeps them in page order.
      if (pageNumber == 1) {
        int index = nextObject++;
        ContentBlock block = objectTable.get(index);
        block.setPosition(Integer.MAX_VALUE);
      } else {
        int id = nextObject++;
        ContentBlock block = objectTable.get(id);
        block.setPosition(pri);

        pri++;
      }

      // Closes the page's resource usage before the next page draws.
      resources.finalizePage();

      sourcePage++;

      if (pageNumber % 16 == 0) {
        parentNode++;
      }
    }

  }

  /**
   * For each resource entry, the start is the block depth plus the digit count of the block index
   * plus 18, and the end is the start plus the entry length plus 10.
   */
  private void fixLengths() {

    ResourceEntry[] entries = getResourceEntries();

    for (int i = 0; i < entries.length; i++) {
      ContentBlock block = objectTable.get(entries[i].getObjectNumber());

      int num = block.getDepth();

      // Example: depth 1000 and index 42 give a start of 1000 + 2 + 18 = 1020; a length of 500
      // then gives an end of 1530.
      num += Integer.toString(block.getIndex()).length();

      num += 18;

      entries[i].setStart(num);

      num += entries[i].getLength() + 10;

      entries[i].setEnd(num);

    }

  }

  /**
   * Write space.
   */
  private void writeSpace() {
    ensureCapacity(1);
    buffer[position++] = ' ';
  }

  /**
   * Write newline.
   */
  private void writeNewline() {
    ensureCapacity(1);
    buffer[position++] = '\n';
  }

  /**
   * Write separator.
   */
  private void writeSeparator() {
    if (needsSeparator) {
      writeSpace();
    }
  }

  private void writeEncryptionDict()
      throws IOException, ParseException, SAXException {

    // Without security no encryption object is written and objectNumber is left as it is.
    if (security != null) {
      setPageIndex(objectNumber);
      writeBeginObject();
      security.draw(this, encrypter);
      writeEndObject();
    }
  }

  // The first of the objects written after the pages: the document information.
  int getLastEntryIndex() {
    return getLastObjectNumber();
  }

  /**
   * Block whose number getLastObjectNumber holds, i.e. the first object written after the pages.
   */
  ContentBlock getCurrentEntry() {
    return objectTable.get(getLastEntryIndex());
  }

  ContentBlock getFirstEntry() {
    return objectTable.get(0);
  }

  ContentBlock getLastEntry() {
    int index = this.getPageIndex2();
    // A negative page index yields null instead of a registry lookup.
    return index < 0 ? null : objectTable
        .get(getPageIndex2());
  }

  byte[] getIdBytes() {
    return idBytes;
  }

  XrefSection getSegments() {
    return segments;
  }

  /**
   * Gets the object table.
   * @return the object table
   */
  public BlockRegistry getObjectTable() {
    return objectTable;
  }

  /**
   * Write single byte.
   * @param value byte
   */
  @Override
  public void writeByte(byte value) {
    ensureCapacity(1);
    buffer[position++] = value;
  }

  /**
   * Writes a stream length, adjusted for AES padding where needed.
   * @param reference length
   */
  @Override
  public void notifyObject(int reference) {
    // With AES and getAllowAccessibility2 false, the written length is rounded up to a multiple of
    // 16 and one more 16-byte block is added. For example, 100 gives 100 + 16 + 16 - 4 = 128, and
    // 96 gives 128 as well.
    if (security != null
        && security.getEncryptionMode() == EncryptionMethod.AES) {
      if (security.getAllowAccessibility2()) {
        writeNumber(reference);
      } else {
        writeNumber(reference + 16 + 16 - reference % 16);
      }
    } else {
      writeNumber(reference);
    }
  }

  /**
   * Write stream data.
   * @param data The Content Stream
   */
  @Override
  public void writeDocumentObject(ContentStream data) {
    // Marks the block as carrying stream data and flushes pending buffer bytes first, so the
    // content stream follows them in order.
    currentEntry.setLevel((byte) (currentEntry.getLevel() | 0x80));
    streamBytes += data.length();
    addRawSegment();
    currentEntry.getChildren().add(new WrappedSection(data));
  }

  /**
   * Write string.
   * @param value string
   */
  @Override
  public void writeString(String value) {
    ensureCapacity(1);
    buffer[position++] = '(';
    writeEscapedString(value);
    ensureCapacity(1);
    buffer[position++] = ')';
    needsSeparator = true;
  }

  /**
   * Write byte array.
   * @param bytes byte array
   */
  @Override
  public void writeBytes(byte[] bytes) {
    // Two bytes per input byte cover escaping; the extra two cover the parentheses.
    ensureCapacity(bytes.length * 2 + 2);
    buffer[position++] = '(';
    for (int i = 0; i < bytes.length; i++) {
      writeEscapedByte(bytes[i]);
    }
    buffer[position++] = ')';
    needsSeparator = true;

  }

  /**
   * Write bytes from the start of the array.
   * @param value byte array
   * @param offset number of bytes
   */
  @Override
  public void writeBytesOffset(byte[] value, int offset) {

    // The second argument is used as a length counted from index 0.
    writeBytesRange(value, 0, offset);

  }

  /**
   * Write bytes with range.
   * @param value byte array
   * @param offset offset
   * @param length length
   */
  @Override
  public void writeBytesRange(byte[] value, int offset, int length) {
    currentEntry.setLevel((byte) (currentEntry.getLevel() | 0x80));
    streamBytes += length;
    addRawSegment();

    currentEntry.getChildren().add(
        new ByteSegment(value, offset, length));

  }

  /**
   * Write bytes encoded.
   * @param data byte array
   * @param escape boolean
   */
  @Override
  public void writeBytesEncoded(byte[] data, boolean escape) {
    // Each data byte becomes an escaped zero byte and an escaped data byte, up to four output
    // bytes; the +4 covers the parentheses and the 0xfe 0xff marker.
    ensureCapacity(data.length * 4 + 4);
    buffer[position++] = '(';
    buffer[position++] = (byte) 0xfe;
    buffer[position++] = (byte) 0xff;

    for (int i = 0; i < data.length; i++) {
      writeEscapedByte((byte) 0);
      writeEscapedByte(data[i]);
    }

    buffer[position++] = ')';
    needsSeparator = false;
  }

  /**
   * Add raw segment.
   */
  public void addRawSegment() {
    // Does nothing when no bytes were written since the last flush; otherwise it hands the pending
    // range to currentEntry and restarts the range at position.
    if (segmentStart != position) {
      currentEntry.getChildren().add(
          new RawRange(buffer, segmentStart,
              position - segmentStart));

      segmentStart = position;

    }
  }

  /**
   * Reserves no space; callers reserve two bytes per input byte before looping.
   */
  void writeEscapedByte(byte c) {

    switch (c) {
      case '(':
      case ')':
      case '\\':
        buffer[position++] = '\\';
        buffer[position++] = c;
        break;
      case '\b':
        buffer[position++] = '\\';
        buffer[position++] = 'b';
        break;
      case '\t':
        buffer[position++] = '\\';
        buffer[position++] = 't';
        break;
      case '\n':
        buffer[position++] = '\\';
        buffer[position++] = 'n';
        break;
      case '\r':
        buffer[position++] = '\\';
        buffer[position++] = 'r';
        break;
      case '\f':
        buffer[position++] = '\\';
        buffer[position++] = 'f';
        break;
      default:
        buffer[position++] = c;
        break;
    }
  }

  /**
   * Write bytes raw.
   * @param value byte array
   * @param offset number of bytes
   */
  @Override
  public void writeBytesRaw(byte[] value, int offset) {
    // The second argument is used as a length counted from index 0.
    writeBytesRangeRaw(value, 0, offset);
  }

  /**
   * Write bytes range raw.
   * @param value byte array
   * @param offset offset
   * @param length length
   */
  @Override
  public void writeBytesRangeRaw(byte[] value, int offset, int length) {
    currentEntry.setLevel((byte) (currentEntry.getLevel() | 0x80));
    // The counted size includes 16 bytes plus padding to a 16-byte boundary; for example, a length
    // of 20 counts 20 + 16 + 12 = 48.
    streamBytes += length + 16 + (16 - length % 16);
    addRawSegment();

    currentEntry.getChildren().add(
        new EncryptedBytes(value, offset, length));

  }

  /**
   * No capacity check; the caller must reserve the byte.
   */
  void writeByteRaw(byte b) {
    buffer[position++] = b;
  }

  public void setMarker(byte marker) {
    this.objectMarker = marker;
  }

  /**
   * Draw this writer.
   * @throws GeneratorException for error generating PDF
   */
  @Override
  public void draw() throws IOException, ParseException, SAXException {
    // Encryption requires license level 3 and builds the encrypter from idBytes before anything is
    // written.
    if (security != null) {
      getDocument().requireLicense(3);
      this.encrypter = security.getEncrypter(idBytes);
    }

    PageList pages = getDocument().getPages();
    // Page objects follow the page tree nodes; with 3 nodes, page 1 is object 4.
    int oid = pages.countPageTreeNodes() + 1;
    this.firstPageObject = oid;
    for (int i = 0; i < pages.size(); i++) {
      if (pages.getPage(i).getRegistration() != null) {
        // Only pages with a registration are registered, each under its own object number.
        registerPage(pages.getPage(i), firstPageObject + i);
      }
    }

    try {
      // Versions other than 13-17 fall back to the 1.4 header.
      switch ((getDocument().getPdfVersion().getValue())) {
        case 17:
          output.write(text_pdf_1_7_header, 0,
              text_pdf_1_7_header.length);

          break;
        case 16:
          output.write(text_pdf_1_6_header, 0,
              text_pdf_1_6_header.length);

          break;
        case 15:
          output.write(text_pdf_1_5_header, 0,
              text_pdf_1_5_header.length);

          break;
        case 14:
          output.write(text_pdf_1_4_header, 0,
              text_pdf_1_4_header.length);

          break;
        case 13:
          output.write(text_pdf_1_3_header, 0,
              text_pdf_1_3_header.length);

          break;
        default:
          output.write(text_pdf_1_4_header, 0,
              text_pdf_1_4_header.length);

          break;
      }
    } catch (IOException e) {
      // Write failures surface as a GeneratorException that carries the cause's text.
      throw new GeneratorException(MESSAGES[2] + e);
    }

    // The first resource object comes after the pages plus one more number; with page 1 at object
    // 4 and 10 pages it is 15.
    int mediaObjectBase = firstPageObject
        + getDocument().getPages().size() + 1;

    // An optimization setting swaps in the deduplicating list, which also needs license level 3.
    if (getDocument().getOptimization() != null) {
      getDocument().requireLicense(3);
      resources = new DeduplicatingResourceList(mediaObjectBase,
          getDocument().getPages().size());
    } else {
      resources = new PageResourceList(mediaObjectBase, getDocument()
          .getPages().size());
    }

    // position recorded on the objects begun next (see writeBeginObject); the catalog,
    // object 0, is written once the pages have added their form fields
    objectFlags = 2147483645;
    objectNumber = 1;

    pages.drawPageTree(this, firstPageObject, mediaObjectBase - 2);

    objectFlags = 2147483645;

    writePages(mediaObjectBase);

    // Saves the first number after the pages, then draws the leading objects from object 0, then
    // resumes numbering at the saved value.
    setLastObjectNumber(objectNumber);
    objectNumber = 0;
    getDocument().drawLeadingObjects(this);
    objectNumber = getLastObjectNumber();

    objectFlags = 2147483646;
    getDocument().drawTrailingObjects(this);

    writeResources(resources);

    objectFlags = 2147483645;
    resources.draw(this);
    // Resources are drawn after the trailing objects, and segments is completed only after that.
    segments.complete();

    // the objects of the form (an entry the document opens with) go with the catalog, and
    // of its other objects those of one page but the first; not the page tree and the pages
    HashSet visited = new HashSet();
    // Objects 1 up to mediaObjectBase - 2 (page tree nodes and pages) are marked visited so that
    // place skips them.
    for (int i = 1; i < mediaObjectBase - 1; i++) {
      visited.add(objectTable.get(i));
    }
    // The form's object is found through the resource uid table; if it is there, it and the
    // objects reachable from it are placed with the catalog.
    Object form = resources.getUidTable().get(new Long(getDocument().getForm().getUid()));
    if (form != null) {
      ContentBlock formEntry = objectTable.get(((Integer) form).intValue());
      formEntry.setPosition(DocumentLayout.CATALOG);
      visited.add(formEntry);
      formEntry.getChildren().place(DocumentLayout.CATALOG, visited, true);
    }
    // The catalog's own children are placed after the form's, with the form's blocks already
    // marked visited.
    getFirstEntry().getChildren().place(DocumentLayout.CATALOG, visited, false);

    objectFlags = 2147483646;

    writeEncryptionDict();

    // fixLengths runs after the layout is built and before it is written out.
    DocumentLayout layout = objectTable.toSorted(this);

    if (getResourceEntries() != null && getResourceEntries().length > 0) {
      fixLengths();
    }

    layout.writeTo(output);
  }

  /**
   * Gets object number.
   * @return object number.
   */
  @Override
  public int getObjectNumber() {
    return objectNumber;
  }

  /**
   * Gets object number.
   * @param offset offset
   * @return object number
   */
  @Override
  public int getObjectNumber(int offset) {
    return objectNumber + offset;
  }

  /**
   * Gets page object.
   * @param pageIndex page index
   * @return page object
   */
  @Override
  public int getPageObject(int pageIndex) {
    // Page indexes are 1-based; with page 1 at object 4, page 3 maps to object 6.
    if (pageIndex > 0 && pageIndex <= getDocument().getPages().size()) {
      return this.firstPageObject + pageIndex - 1;
    } else {
      // An out-of-range index on an empty document raises EmptyDocumentException; on a non-empty
      // one it raises GeneratorException.
      if (getDocument().getPages().size() > 0)
        throw new GeneratorException(MESSAGES[0]);
      else
        throw new EmptyDocumentException(
            MESSAGES[3]);
    }
  }

  /**
   * Gets resources.
   * @return resources
   */
  @Override
  public DocumentResourceList getResources() {
    return resources;
  }

  /**
   * Returns 1.
   * @return 1
   */
  @Override
  public int getPosition() {
    return 1;
  }

  /**
   * Gets length.
   * @return The Content Length.
   */
  @Override
  public int getLength() {
    // Counts the bytes in the current buffer plus those already in output, which must then be a
    // ByteArrayOutputStream.
    return position
        + ((output != null) ? ((ByteArrayOutputStream) output).size() : 0);
  }

  void ensureCapacity(int lowCap) {

    // Does nothing while the request fits in the current buffer.
    if (position + lowCap > buffer.length) {

      // Pending bytes go to the open block before the buffer is retired, so they keep pointing
      // into the old array.
      if (currentEntry != null) {
        addRawSegment();
      }

      if (chunkCount == chunks.length) {
        byte[][] newChunks = new byte[chunks.length * 3][];
        int[] newLengths = new int[chunks.length * 3];
        System.arraycopy(chunks, 0, newChunks, 0, chunks.length);
        System.arraycopy(chunkLengths, 0, newLengths, 0, chunkLengths.length);

        chunks = newChunks;
        chunkLengths = newLengths;
      }
      chunks[chunkCount] = buffer;
      chunkLengths[chunkCount++] = position;
      // A request larger than bufferCapacity gets a buffer of exactly that size; for example,
      // 10000 with a capacity of 8192 allocates 10000 bytes.
      if (bufferCapacity < lowCap) {

        buffer = new byte[lowCap];
      } else {
        buffer = new byte[bufferCapacity];
      }

      segmentStart = 0;
      position = 0;

      baseOffset += buffer.length;
      bufferCapacity += 4096;
    }
  }

  /**
   * Picks a starting divisor from the size of the value, then emits digits from the most
   * significant one, skipping leading zeros. For example, 42 starts at 10 and writes 4 then 2; a
   * value of 0 writes no digit.
   */
  void writeDecimal(int value) {
    int i = 10;

    ensureCapacity(10);

    if (value < 10) {
      i = 1;
    } else if (value < 100) {
      i = 10;
    } else if (value < 1000) {
      i = 100;
    } else if (value < 10000) {
      i = 1000;
    } else if (value < 1000000) {
      i = 100000;
    } else {
      i = 1000000000;
    }

    boolean significant = false;
    byte remainder;
    while (i >= 1) {
      remainder = (byte) (value / i);
      if (significant || remainder > 0) {
        buffer[position++] = (byte) (remainder + 48);
        significant = true;
      }
      value -= remainder * i;
      i /= 10;
    }
  }

  /**
   * Sets object flags.
   * @param value object flags
   */
  public void setObjectFlags(int value) {
    objectFlags = value;
  }

  /**
   * Writes the keyword true.
   */
  @Override
  public void finishPending() {
    // Writes the keyword with no separator before it and without setting needsSeparator.
    ensureCapacity(4);
    buffer[position++] = 't';
    buffer[position++] = 'r';
    buffer[position++] = 'u';
    buffer[position++] = 'e';

  }

  int getPosition2() {
    return position;
  }

  byte[] getBuffer() {
    return buffer;
  }

  /**
   * Write byte array.
   * @param bytes byte array
   */
  @Override
  public void write(byte[] bytes) {
    ensureCapacity(bytes.length);
    System.arraycopy(bytes, 0, buffer, position, bytes.length);
    position += bytes.length;
  }

  /**
   * Write byte array.
   * @param bytes byte array
   * @param length length
   */
  @Override
  public void write(byte[] bytes, int length) {

    ensureCapacity(length);
    System.arraycopy(bytes, 0, buffer, position, length);
    position += length;
  }

  /**
   * Write byte array.
   * @param bytes byte array
   * @param offset offset
   * @param length length
   */
  @Override
  public void write(byte[] bytes, int offset, int length) {

    ensureCapacity(length);
    System.arraycopy(bytes, offset, buffer, position, length);
    position += length;
  }

  /**
   * Write array close.
   */
  @Override
  public void writeArrayClose() {
    ensureCapacity(1);
    buffer[position++] = ']';
    needsSeparator = false;
  }

  /**
   * Write array open.
   */
  @Override
  public void writeArrayOpen() {
    ensureCapacity(1);
    buffer[position++] = '[';
    needsSeparator = false;
  }

  /**
   * Write begin object.
   * @return The object number
   */
  @Override
  public int writeBeginObject() {
    // getOrCreate is used because an earlier reference may already have created this object's
    // block.
    currentEntry = objectTable.getOrCreate(objectNumber);
    currentEntry.setPosition(objectFlags);
    currentEntry.setLevel(objectMarker);
    needsSeparator = false;
    return objectNumber;
  }

  /**
   * Write boolean.
   * @param value boolean
   */
  @Override
  public void writeBoolean(boolean value) {
    writeSeparator();

    if (value) {
      ensureCapacity(4);
      // The keyword is copied from the shared text_true bytes.
      System.arraycopy(text_true, 0, buffer, position, text_true.length);
      position += 4;

    } else {
      ensureCapacity(5);
      System.arraycopy(text_false, 0, buffer, position, text_false.length);

      position += 5;
    }

    needsSeparator = true;
  }

  /**
   * Write dictionary close.
   */
  @Override
  public void writeDictionaryClose() {
    ensureCapacity(2);
    buffer[position++] = '>';
    buffer[position++] = '>';
    needsSeparator = false;
  }

  /**
   * Write dictionary open.
   */
  @Override
  public void writeDictionaryOpen() {
    ensureCapacity(2);
    buffer[position++] = '<';
    buffer[position++] = '<';
    needsSeparator = false;
  }

  /**
   * Write end object.
   */
  @Override
  public void writeEndObject() {
    addRawSegment();
    previousEntry = currentEntry;
    currentEntry = null;
    objectNumber++;
  }

  /**
   * Write name.
   * @param value name
   */
  @Override
  public void writeName(byte value) {
    ensureCapacity(2);
    buffer[position++] = '/';
    buffer[position++] = value;
    needsSeparator = true;
  }

  /**
   * Write name.
   * @param letters name letters
   * @param number name number
   */
  @Override
  public void writeName(byte letters, int number) {

    // Twelve bytes covers '/', the letter and up to eight digits.
    ensureCapacity(12);

    buffer[position++] = '/';

    buffer[position++] = letters;

    // Numbers of 100000000 or more throw; for example, 'F' with 12 writes /F12, and with 0 writes
    // /F0.
    if (number < 100000000) {
      int i = 10000000;
      byte rem;
      boolean sig = false;

      while (i >= 1) {
        rem = (byte) (number / i);
        if (sig || rem > 0) {
          buffer[position++] = (byte) (rem + 48);
          sig = true;
        }
        number -= rem * i;
        i /= 10;
      }

      if (!sig) {
        buffer[position++] = '0';
      }

    } else {
      throw new GeneratorException(MESSAGES[4]);
    }

    needsSeparator = true;
  }

  /**
   * Write name.
   * @param value name
   */
  @Override
  public void writeName(String value) {
    ensureCapacity(1);
    buffer[position++] = '/';
    writeRawString(value);
    needsSeparator = true;
  }

  /**
   * Write name.
   * @param value name
   */
  @Override
  public void writeName(byte[] value) {
    ensureCapacity(1);
    buffer[position++] = '/';
    write(value);
    needsSeparator = true;
  }

  /**
   * Write name.
   * @param value name
   * @param offset offset
   * @param length length
   */
  @Override
  public void writeName(byte[] value, int offset, int length) {
    // Writes the bytes exactly as given; no '/' is added.
    write(value, offset, length);
    needsSeparator = true;
  }

  /**
   * Write name.
   * @param letters name
   * @param number name suffix
   */
  @Override
  public void writeName(byte[] letters, String number) {
    ensureCapacity(1);
    buffer[position++] = '/';
    write(letters);
    writeRawString(number);
    needsSeparator = true;
  }

  /**
   * Write null.
   */
  @Override
  public void writeNull() {
    writeSeparator();

    ensureCapacity(4);

    System.arraycopy(text_null, 0, buffer, position, text_null.length);
    position += 4;
    needsSeparator = true;
  }

  /**
   * Write number.
   * @param value number
   */
  @Override
  public void writeNumber(float value) {
    // Scales by 100 and truncates toward zero, so at most two decimals are kept. Values of
    // 10000000 or more in magnitude throw.
    writeSeparator();

    ensureCapacity(10);
    int number = (int) (value * 100);
    int i;
    if (number < 0) {
      number = -number;
      buffer[position++] = '-';

    }
    boolean sig = false;
    if (number < 10) {
      // keeps the zero of the tenths place
      i = 10;
    } else if (number < 100) {
      i = 10;
    } else if (number < 1000) {
      i = 100;
    } else if (number < 10000) {
      i = 1000;
    } else if (number < 100000) {
      i = 10000;
    } else if (number < 1000000) {
      i = 100000;
    } else if (number < 10000000) {
      i = 1000000;
    } else if (number < 100000000) {
      i = 10000000;
    } else if (number < 1000000000) {
      i = 100000000;

    } else {
      throw new GeneratorException(MESSAGES[5]);
    }

    byte rem;
    // The integer part is written while the divisor is at least 100; for example, 12.345 becomes
    // 1234, giving the digits 1 and 2 with 34 left over.
    while (i >= 100) {
      rem = (byte) (number / i);
      if (sig || rem > 0) {
        buffer[position++] = (byte) (rem + 48);
        sig = true;
      }
      number -= rem * i;
      i /= 10;
    }

    // The leftover hundredths become a fraction with trailing zeros dropped: 34 gives .34, 50
    // gives .5, and 0.05 gives .05. A whole number such as 3.0 gets no point.
    if (number > 0) {
      buffer[position++] = '.';
    }
    while (number > 0) {
      rem = (byte) (number / i);
      buffer[position++] = (byte) (rem + 48);
      number -= rem * i;
      i /= 10;
      sig = true;
    }

    // A value that truncates to zero, such as 0.004 or -0.004, writes a single 0 with no sign.
    if (!sig) {
      buffer[position++] = '0';
    }

    needsSeparator = true;
  }

  /**
   * Write number.
   * @param value number
   */
  @Override
  public void writeNumber(int value) {
    writeSeparator();

    ensureCapacity(11);

    // Example: -305 writes '-', starts at divisor 100, and gives 305; 0 writes nothing in the loop
    // and falls back to '0'.
    int i = 10;
    if (value < 0) {
      value = -value;
      buffer[position++] = '-';
    }

    if (value < 10) {
      i = 1;
    } else if (value < 100) {
      i = 10;
    } else if (value < 1000) {
      i = 100;
    } else if (value < 10000) {
      i = 1000;
    } else if (value < 1000000) {
      i = 100000;
    } else {
      i = 1000000000;
    }
    boolean sig = false;
    byte rem;
    while (i >= 1) {
      rem = (byte) (value / i);
      if (sig || rem > 0) {
        buffer[position++] = (byte) (rem + 48);
        sig = true;
      }
      value -= rem * i;
      i /= 10;
    }

    if (!sig) {
      buffer[position++] = '0';
    }

    needsSeparator = true;
  }

  /**
   * Write number.
   * @param value number
   */
  @Override
  public void writeNumber(short value) {
    writeSeparator();
    ensureCapacity(11);

    // Widening to int before negating lets -32768 come out correctly.
    int value2;
    int i = 10;
    if (value < 0) {
      value2 = -value;
      buffer[position++] = '-';
    } else {
      value2 = value;
    }

    if (value2 < 10) {
      i = 1;
    } else if (value2 < 100) {
      i = 10;
    } else if (value2 < 1000) {
      i = 100;
    } else if (value2 < 10000) {
      i = 1000;
    } else {
      i = 10000;
    }
    boolean sig = false;
    byte rem;
    while (i >= 1) {
      rem = (byte) (value2 / i);
      if (sig || rem > 0) {
        buffer[position++] = (byte) (rem + 48);
        sig = true;
      }
      value2 -= rem * i;
      i /= 10;
    }

    if (!sig) {
      buffer[position++] = '0';
    }

    needsSeparator = true;
  }

  /**
   * Write number.
   * @param bytes number
   * @param offset offset
   * @param length length
   */
  @Override
  public void writeNumber(byte[] bytes, int offset, int length) {
    writeSeparator();
    write(bytes, offset, length);
    needsSeparator = true;
  }

  /**
   * Write number 0.
   */
  @Override
  public void writeNumber0() {
    writeSeparator();
    ensureCapacity(1);

    buffer[position++] = '0';
    needsSeparator = true;
  }

  /**
   * Write number 1.
   */
  @Override
  public void writeNumber1() {
    writeSeparator();
    ensureCapacity(1);

    buffer[position++] = '1';
    needsSeparator = true;

  }

  /**
   * Write Number Color.
   * @param value float value
   */
  @Override
  public void writeNumberColor(float value) {

    writeSeparator();
    // Scales by 10000 and clamps: zero or less writes 0, 1 or more writes 1, and anything else is
    // written as a point followed by up to four digits.
    int number = (int) (value * 10000);

    ensureCapacity(5);

    if (number <= 0) {

      buffer[position++] = '0';
      needsSeparator = true;
      return;
    }
    if (number >= 10000) {
      buffer[position++] = '1';
      needsSeparator = true;
      return;
    }

    buffer[position++] = '.';

    int i = 1000;
    byte rem;

    boolean sig = false;

    // Trailing zeros stop the loop; for example, 0.5 gives .5 and 0.0625 gives .0625.
    while (number > 0) {
      rem = (byte) (number / i);
      buffer[position++] = (byte) (rem + 48);
      number -= rem * i;
      i /= 10;
      sig = true;
    }

    if (!sig) {
      position--;
      buffer[position++] = '0';
    }

    needsSeparator = true;
  }

  /**
   * Write number -1.
   */
  @Override
  public void writeNumberNeg1() {
    writeSeparator();
    ensureCapacity(2);

    buffer[position++] = '-';
    buffer[position++] = '1';
    needsSeparator = true;
  }

  /**
   * Write reference.
   * @param reference object reference
   */
  @Override
  public void writeReference(int reference) {
    writeSeparator();
    // Rather than writing text to the buffer, this attaches a BlockRef child, creating the target
    // block if that object has not been begun yet.
    addRawSegment();
    currentEntry.getChildren().add(
        new BlockRef(objectTable.getOrCreate(reference)));

    needsSeparator = true;
  }

  /**
   * Write reference.
   * @param reference object reference
   */
  @Override
  public void writeReferenceShallow(int reference) {
    writeSeparator();
    addRawSegment();
    // Same as writeReference, but the child is added through addShallow.
    currentEntry.getChildren().addShallow(
        new BlockRef(objectTable.getOrCreate(reference)));

    needsSeparator = true;
  }

  /**
   * Write stream.
   * @param value stream
   * @param offset number of bytes
   */
  @Override
  public void writeStream(byte[] value, int offset) {
    writeStream(value, 0, offset);
  }

  /**
   * Write stream.
   * @param value stream
   * @param offset offset
   * @param length length
   */
  @Override
  public void writeStream(byte[] value, int offset, int length) {
    currentEntry.setLevel((byte) (currentEntry.getLevel() | 0x80));

    streamBytes += length;
    addRawSegment();
    currentEntry.getChildren().add(
        new ByteSegment(value, offset, length));
  }

  /**
   * Compresses the given bytes into the stream of the current object.
   * @param value the data to compress.
   * @param offset the number of bytes of <code>value</code> to compress.
   * @return the compressed length
   */
  @Override
  public int writeStreamWithCompression(byte[] value, int offset) {
    currentEntry.setLevel((byte) (currentEntry.getLevel() | 0x80));
    addRawSegment();
    // Output room is the input size times 1.002 plus 12; 1000 input bytes reserve 1014.
    int bound = (int) (offset * 1.002F + 12F);

    ensureCapacity(bound);

    Deflater deflater = new Deflater();
    deflater.setInput(value, 0, offset);
    deflater.finish();

    // Deflates straight into the buffer at position, so no copy is needed.
    int length = deflater.deflate(buffer, position, bound);

    currentEntry.getChildren().add(
        new ByteSegment(buffer, position, length));

    position += length;

    // Moving segmentStart past the compressed bytes keeps addRawSegment from attaching them a
    // second time.
    segmentStart = position;
    streamBytes += length;
    return length;

  }

  /**
   * Write text.
   * @param value text
   */
  @Override
  public void writeText(String value) {

    // Four bytes per character cover two escaped UTF-16 bytes each; the +4 covers the marker and
    // the parentheses.
    ensureCapacity(value.length() * 4 + 4);
    boolean needsHeader = false;
    buffer[position++] = '(';
    int startOfValue = position;

    for (int i = 0; i < value.length(); i++) {
      byte encoding = encodeChar(value.charAt(i));
      // If any character has no single-byte code (encodeChar returns 0), the single-byte attempt
      // is abandoned.
      if (encoding == 0) {
        needsHeader = true;
        break;
      }

      writeEscapedByte(encoding);
    }

    if (needsHeader) {
      // Rewinds to just after '(' and rewrites the whole string as UTF-16BE, behind a 0xfe 0xff
      // marker.
      position = startOfValue;

      buffer[position++] = (byte) 0xfe;
      buffer[position++] = (byte) 0xff;

      for (int i = 0; i < value.length(); i++) {
        writeEscapedByte((byte) (value.charAt(i) >> 8));
        writeEscapedByte((byte) (value.charAt(i)));
      }

    }

    buffer[position++] = ')';
    needsSeparator = false;
  }

  /**
   * Write text.
   * @param value text
   */
  @Override
  public void writeText(byte[] value) {
    ensureCapacity(value.length * 2 + 2);

    buffer[position++] = '(';

    for (int i = 0; i < value.length; i++) {
      writeEscapedByte(value[i]);
    }

    buffer[position++] = ')';

    needsSeparator = false;
  }

  /**
   * Write text raw without encryption.
   * @param value text
   * @param offset offset
   * @param length length
   */
  @Override
  public void writeTextRawWithoutEncryption(byte[] value, int offset,
      int length) {
    write(value, offset, length);
    needsSeparator = false;
  }

  /**
   * Write text without encryption.
   * @param value text value
   */
  @Override
  public void writeTextWithoutEncryption(byte[] value) {

    // Two bytes per input byte cover escaping; the extra two cover the parentheses.
    ensureCapacity(value.length * 2 + 2);

    buffer[position++] = '(';

    for (int i = 0; i < value.length; i++) {
      writeEscapedByte(value[i]);
    }

    buffer[position++] = ')';

    needsSeparator = false;
  }

  /**
   * Sum of all buffer sizes allocated so far plus the bytes attached as stream segments.
   */
  int getOffset() {
    return baseOffset + streamBytes;
  }

  Encrypter getEncrypter() {
    return encrypter;
  }
}
