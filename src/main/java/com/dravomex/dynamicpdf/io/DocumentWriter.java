/*
 * Base class for the objects that turn a Document into PDF bytes. createWriter picks a concrete
 * subclass from the requested format and the document's security, and that subclass implements the
 * abstract token writers (names, numbers, references, streams, objects) that the helpers here
 * call. Each writer tracks the current section while pages are laid out, maps registered pages to
 * object numbers, caches one font subsetter per subsettable font, and hands out deflate buffers at
 * the document's compression level. The static resource cache is shared by every writer in the
 * process and is also read by Encrypter.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.HighSecurity;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PdfFormat;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.Section;
import com.dravomex.dynamicpdf.StandardSecurity;
import com.dravomex.dynamicpdf.cryptography.Aes128Security;
import com.dravomex.dynamicpdf.cryptography.Aes256Security;
import com.dravomex.dynamicpdf.cryptography.RC4128Security;
import com.dravomex.dynamicpdf.cryptography.RC440Security;
import com.dravomex.dynamicpdf.merger.PageFormFields;
import com.dravomex.dynamicpdf.merger.PdfPage;
import com.dravomex.dynamicpdf.text.IFontSubsettable;
import com.dravomex.dynamicpdf.xmp.PdfASchema;
import com.dravomex.dynamicpdf.xmp.PdfAStandard;
import com.dravomex.dynamicpdf.xmp.XmpSchema;

import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.xml.sax.SAXException;

/**
* Base class for document writers that traverse the 
* document model and write bytes to an output stream.
*/
public abstract class DocumentWriter
{

   /**
    * The document being written; its compression level, sections, pages and security drive the
    * other members.
    */
   private Document document;
   /**
    * Created in the constructor, so getCompressor never returns null, unlike contentBuffer and
    * sharedCompressor, which are created on first request.
    */
   private DeflateBuffer defaultCompressor;
   private DeflateBuffer contentBuffer;
   private FontSubsetter fontSubsetter = null;
   /**
    * Maps each IFontSubsettable to the FontSubsetter it returned; filled by setFontSubsetter and
    * never cleared here.
    */
   private Hashtable subsetterCache = null;
   /**
    * Section chosen by advanceSection; stays null until its first call, and getCurrentPageNumber
    * then treats the whole document as one section.
    */
   private Section currentSection = null;
   /**
    * Index in the document's section list of the next section advanceSection may switch to; starts
    * at 1 because the first call takes section 0 directly.
    */
   private int nextSectionIndex = 1;
   private BlockWriter dictionaryStore = null;
   /**
    * Page key to Integer object number, created by the first registerPage call; null means no page
    * has been registered yet.
    */
   private Hashtable pageObjectNumbers = null;
   /**
    * The -1 defaults here and below mark values not yet set through their setters.
    */
   private int lastObjectNumber = -1;
   private int objectNumber;
   private int pageIndex = -1;
   private int streamLength = -1;
   private PageFormFields mergeSource = null;
   private int pageNumberOffset = -1;
   private ResourceEntry[] resourceEntries = null;
   private int flagValue = 0;
   private int elementCount = 0;
   private OutputStream outputStream;
   private DeflateBuffer sharedCompressor = null;
   
   static {
      // Runs at class initialization; the static field has no initializer of its own, so this null
      // stays until setResourceCache is called.
      setResourceCache((Resource[])null);
   }

   
   /**
    * Header byte sequences for the versions named in the fields; the five arrays differ only in
    * the one byte at index 7.
    */
   protected static byte[] text_pdf_1_3_header = new byte[] { 37, 80, 68, 70, 45, 49, 46, 51, 10, 37, -30, -29, -49, -45, 10 };
   protected static byte[] text_pdf_1_4_header = new byte[] { 37, 80, 68, 70, 45, 49, 46, 52, 10, 37, -30, -29, -49, -45, 10 };
   protected static byte[] text_pdf_1_5_header = new byte[] { 37, 80, 68, 70, 45, 49, 46, 53, 10, 37, -30, -29, -49, -45, 10 };
   protected static byte[] text_pdf_1_6_header = new byte[] { 37, 80, 68, 70, 45, 49, 46, 54, 10, 37, -30, -29, -49, -45, 10 };
   protected static byte[] text_pdf_1_7_header = new byte[] { 37, 80, 68, 70, 45, 49, 46, 55, 10, 37, -30, -29, -49, -45, 10 };
   /**
    * Byte forms of the literals named by each field, so writers can emit them without converting
    * strings.
    */
   protected static byte[] text_true = new byte[] { 116, 114, 117, 101 };
   protected static byte[] text_false = new byte[] { 102, 97, 108, 115, 101 };
   protected static byte[] text_null = new byte[] { 110, 117, 108, 108 };
   protected static byte[] text__00000_n_ = new byte[] { 32, 48, 48, 48, 48, 48, 32, 110, 32, 10 };
   
   /**
    * Empty arrays shared by all writers; idKey is the only non-empty array in this group.
    */
   static byte[] emptyBytesA = new byte[] {};
   static byte[] emptyBytesB = new byte[] {};
   static byte[] emptyBytesC = new byte[] {};
   static byte[] emptyBytesD = new byte[] {};
   static byte[] emptyBytesE = new byte[] {};
   static byte[] emptyBytesF = new byte[] {};
   static byte[] emptyBytesG = new byte[] {};
   static byte[] emptyBytesH = new byte[] {};
   static byte[] emptyBytesI = new byte[] {};
   static byte[] idKey = new byte[] {
      (byte)0x49, (byte)0x44
   };
   static byte[] emptyBytesK = new byte[] {};
   static byte[] emptyBytesL = new byte[] {};
   static byte[] emptyBytesM = new byte[] {};
   static byte[] emptyBytesN = new byte[] {};
   static byte[] emptyBytesO = new byte[] {};
   
   /**
    * Shared by all writers through the static accessors.
    */
   private static Resource[] resourceCache;

   // Maps characters above U+00FF to their single-byte code; unmapped characters give 0.
   private byte charToCp1252(char ch) {
      switch (ch) {
         case 305: {
            return (byte)-102;
         } case 321: {
            return (byte)-107;
         } case 322: {
            return (byte)-101;
         } case 338: {
            return (byte)-106;
         } case 339: {
            return (byte)-100;
         } case 352: {
            return (byte)-105;
         } case 353: {
            return (byte)-99;
         } case 376: {
            return (byte)-104;
         } case 381: {
            return (byte)-103;
         } case 382: {
            return (byte)-98;
         } case 402: {
            return (byte)-122;
         } case 710: {
            return (byte)26;
         } case 711: {
            return (byte)25;
         } case 728: {
            return (byte)24;
         } case 729: {
            return (byte)27;
         } case 730: {
            return (byte)30;
         } case 731: {
            return (byte)29;
         } case 732: {
            return (byte)31;
         } case 733: {
            return (byte)28;
         } case 8211: {
            return (byte)-123;
         } case 8212: {
            return (byte)-124;
         } case 8216: {
            return (byte)-113;
         } case 8217: {
            return (byte)-112;
         } case 8218: {
            return (byte)-111;
         } case 8220: {
            return (byte)-115;
         } case 8221: {
            return (byte)-114;
         } case 8222: {
            return (byte)-116;
         } case 8224: {
            return (byte)-127;
         } case 8225: {
            return (byte)-126;
         } case 8226: {
            return (byte)-128;
         } case 8230: {
            return (byte)-125;
         } case 8240: {
            return (byte)-117;
         } case 8249: {
            return (byte)-120;
         } case 8250: {
            return (byte)-119;
         } case 8260: {
            return (byte)-121;
         } case 8364: {
            return (byte)-96;
         } case 8482: {
            return (byte)-110;
         } case 8722: {
            return (byte)-118;
         } case 64257: {
            return (byte)-109;
         } case 64258: {
            return (byte)-108;
         }
      }
      
      // Any code point without a case ends here, including values below U+0100 if passed in
      // directly.
      return (byte)0;
   }

   /**
    * Initializes a new instance of the {@link DocumentWriter} class using specified document.
    * @exclude
    */
   public DocumentWriter(Document document) {
      // A null document fails here, since the compression level is read at once to build the
      // default compressor.
      this.document = document;
      defaultCompressor = new DeflateBuffer(document.getCompressionLevel());
   }
   
   public static void setResourceCache(Resource[] resourceCache) {
      DocumentWriter.resourceCache = resourceCache;
   }
   
   /**
    * Most code points below 256 pass through unchanged; 24 to 31, 160 and 173 give 0, and anything
    * from 256 up goes through charToCp1252. For example 'A' (65) gives 65, 0xAD gives 0, and
    * 0x20AC is looked up in the table.
    */
   public byte encodeChar(char ch) {
      byte b = (byte)0;

      if (ch < 24) {
         b = (byte)ch;
      } else if (ch < ' ') {
      } else if (ch < 160) {
         b = (byte)ch;
      } else if (ch < 161) {
      } else if (ch < 173) {
         b = (byte)ch;
      } else if (ch < 174) {
      } else if (ch < 256) {
         b = (byte)ch;
      } else {
         b = this.charToCp1252(ch);
      }
      return b;
  }
  

   public DeflateBuffer getCompressor() {
      return defaultCompressor;
   }
      
   /**
    * Linearized output is chosen by encryption mode and other formats by the concrete security
    * class; in the AES branches, usesPlainWriter() being true selects the unencrypted writer of
    * that family.
    */
   public static DocumentWriter createWriter(OutputStream outputStream, Document document, PdfFormat pdfFormat) {
      if (pdfFormat == PdfFormat.LINEARIZED) {
         // getSecurity() is checked for null before its mode is read, so an unsecured document
         // falls through to PdfStreamWriter.
         if (document.getSecurity() != null && document.getSecurity().getEncryptionMode() == EncryptionMethod.RC4) {
            return new EncryptingBufferedWriter(outputStream, document);
         } else if (document.getSecurity() != null && document.getSecurity().getEncryptionMode() == EncryptionMethod.AES) {
            if (!document.getSecurity().usesPlainWriter()) {
               return new EncryptingBufferedWriter(outputStream, document);
            } else {
               return new PdfStreamWriter(outputStream, document);
            }   
         } else {
            return new PdfStreamWriter(outputStream, document);
         }
      } else {
         // instanceof is false for a null security object, so a document without security reaches
         // PdfWriter, and usesPlainWriter is called only after a class check has passed.
         if (document.getSecurity() instanceof HighSecurity || document.getSecurity() instanceof StandardSecurity 
             || document.getSecurity() instanceof RC4128Security || document.getSecurity() instanceof RC440Security) {
            return new EncryptingStreamWriter(outputStream, document, EncryptionMethod.RC4);
         } else if (document.getSecurity() instanceof Aes128Security || document.getSecurity() instanceof Aes256Security) {
            if (!document.getSecurity().usesPlainWriter()) {
               return new EncryptingStreamWriter(outputStream, document, EncryptionMethod.AES);
            } else {
               return new PdfWriter(outputStream, document);
            }
         } else {
            return new PdfWriter(outputStream, document);
         }
      }
   }

   public static Resource[] getResourceCache() {
      return resourceCache;
   }

   public abstract void writeByte(byte b);
      
   /**
    * Does nothing here; subclasses can override it.
    */
   public void notifyObject(int objectNumber) {

   }

   /**
    * The first registration for a page key wins: later calls with an equal key leave the stored
    * number unchanged. The first call creates the map and stores its page before the general
    * check.
    */
   protected void registerPage(Page page, int pageNumber) {
      
      if (pageObjectNumbers == null) {
         pageObjectNumbers = new Hashtable();
         pageObjectNumbers.put(page.getPageKey(), new Integer(pageNumber));
         if (DocumentWriter.getResourceCache() == null) {
            return;
         }
      }
            
      if (pageObjectNumbers.containsKey(page.getPageKey()) == false) {
         pageObjectNumbers.put(page.getPageKey(), new Integer(pageNumber));
      }
   
   }
   
   /**
    * For a tagged document or one with a structure tree, prepares the tree and marks it PDF/A-1a
    * compliant if an XMP PDF/A schema names PDF_A_1a_2005. It then lets the resource list assign
    * object numbers through this writer. Untagged documents with no tree get no numbering here.
    */
   public void writeResources(DocumentResourceList rscList) {
      Resource[] tempCache = DocumentWriter.getResourceCache();

      if ( (document.getTag() != null) || (document.getStructureTree() != null) ) {

         document.getStructureTree().prepare();

         if (document.getXmpMetadata() != null) {
            ArrayList schemaList = document.getXmpMetadata().getSchemas();
            if (schemaList != null) {
               for (int i = 0; i < schemaList.size(); i++) {
                  if (((XmpSchema)schemaList.get(i)).isPdfASchema()) {
                     // The cast to PdfASchema relies on isPdfASchema() having returned true for
                     // this entry.
                     if (((PdfASchema)schemaList.get(i)).getPdfAStandard() == PdfAStandard.PDF_A_1a_2005) {
                        document.getStructureTree().setPdfA1aCompliant(true);
                     }
                  }
                  if (tempCache != null) {
                     break;
                  }
               }
            }
         }
         
         if ( (document.getTag() != null) || (document.getStructureTree() != null) ) {
            rscList.assignNumbers(this);
         }
         
         
      }

   }

   public abstract void writeDocumentObject(ContentStream o);
   
   /**
    * Writes an indirect reference to the page's registered object number, or null when no page map
    * exists or the page is not in it. The lookup key is the PdfPage itself, while registerPage
    * stores under Page.getPageKey().
    */
   public void writePageReference(PdfPage page) {
      Resource[] tempCache = DocumentWriter.getResourceCache();

      if (pageObjectNumbers == null) {
         this.writeNull();
      } else {
         Integer pageIndex2 = (Integer)pageObjectNumbers.get(page);
         if (pageIndex2 != null) {
            this.writeReferenceShallow(pageIndex2.intValue());
            if (tempCache == null) {
               return;
            }
         }
         this.writeNull();
      }
   }
      
   public void setMergeSource(PageFormFields sourceDocument) {
      mergeSource = sourceDocument;
   }
   
   /**
    * Does nothing here; these byte writers produce output only where a subclass overrides them.
    */
   public void writeString(String value) {

   }

   public void writeBytes(byte[] bytes) {

   }

   public void writeBytesOffset(byte[] bytes, int offset) {

   }

   public void writeBytesRange(byte[] bytes, int offset, int length) {

   }
   
   public void writeBytesRaw(byte[] bytes, int offset) {

   }

   public void writeBytesRangeRaw(byte[] bytes, int offset, int length) {

   }

   public abstract void writeBytesEncoded(byte[] bytes, boolean filter);

   /**
    * Parses the stored value's string form, or returns -1 for an unregistered page; the map must
    * already exist, since it is read without a null check.
    */
   public int getPageObjectNumber(PdfPage page) {
      Object checkNull = pageObjectNumbers.get(page);
      if (checkNull != null) {
         return Integer.parseInt(checkNull.toString());
      }
      return -1;
   }

   // A buffer of its own for content that is compressed apart from the others.
   public DeflateBuffer createCompressor() {
      // Each call returns a new buffer, unlike getSharedCompressor and getContentBuffer, which
      // keep one instance per writer.
      return new DeflateBuffer(document.getCompressionLevel());
   }

   public DeflateBuffer getSharedCompressor() {
      if (sharedCompressor == null) {
         sharedCompressor = new DeflateBuffer(document.getCompressionLevel());
      }

      return sharedCompressor;
   }
      
   public void setPageNumberOffset(int offset) {
      pageNumberOffset = offset;
   }
   
   public DeflateBuffer getContentBuffer() {
      if (contentBuffer == null) {
         contentBuffer = new DeflateBuffer(document.getCompressionLevel());
      }
      return contentBuffer;
   }
   
   /**
    * Moves currentSection forward when the page at pageIndex2 starts a new section, returning true
    * on a switch. The first call always takes section 0 and returns true, and a current section
    * whose getTotalPages() is -1 is never left. Example: sections start at page indexes 0 and 3,
    * and the first reports a page total; calls for 0, 1, 2, 3 return true, false, false, true, and
    * the last one switches to the second section.
    */
   protected boolean advanceSection(int pageIndex2) {

      if (currentSection == null) {
         currentSection = document.getSections().get(0);
         return true;
      }

      if (currentSection.getTotalPages() == -1) {
         return false;
      }

      if (document.getSections().get(nextSectionIndex).getPageIndex() <= pageIndex2) {
         currentSection = document.getSections().get(nextSectionIndex++);
         return true;
      }

      return false;
   }

   /**
    * Clears only the current subsetter; subsetterCache keeps its entries, so setFontSubsetter
    * later returns the same instances.
    */
   public void clearFontSubsetter() {
      fontSubsetter = null;
   }
   
   public BlockWriter getDictionaryStore() {
      if (dictionaryStore == null) {
         dictionaryStore = new BlockWriter();
      }
      return dictionaryStore;
   }
   
   public void setStreamLength(int streamLength) {
      this.streamLength = streamLength;
   }
   
   public abstract void draw() throws IOException, ParseException, SAXException;
   
   public PageFormFields getMergeSource() {
      return mergeSource;
   }

   protected void setLastObjectNumber(int lastObjectNumber) {
      this.lastObjectNumber = lastObjectNumber;
   }
   
   public int getPageNumberOffset() {
      return pageNumberOffset;
   }
   
   protected void setPageIndex(int pageIndex) {
      this.pageIndex = pageIndex;
   }
   
   /**
    * Returns the last page number of the current section, counting from its starting page number.
    * Without a section it is the document's page count; for an open-ended section (total -1) the
    * pages from its index to the end are counted. Example: 10 pages and a section at index 4
    * starting at number 1 give 10 - 4 + 1 - 1 = 6; a closed section of 5 pages starting at 3 gives
    * 7.
    */
   public int getCurrentPageNumber() {
      if (currentSection == null) {
         return document.getPages().size();
      }

      if (currentSection.getTotalPages() == -1) {
         return document.getPages().size() - currentSection.getPageIndex() + currentSection.getStartingPageNumber() - 1;
      }

      return currentSection.getTotalPages() + currentSection.getStartingPageNumber() - 1;
   }
   
   /**
    * Replaces any earlier array with one of the given length and, while the resource cache is
    * null, fills every slot with a new ResourceEntry.
    */
   public void allocateResourceEntries(int length) {
      resourceEntries = new ResourceEntry[length];
      Resource[] tempCache = DocumentWriter.getResourceCache();
      for (int i = 0; i < length; i++) {
         resourceEntries[i] = new ResourceEntry();
         if (tempCache != null) {
            break;
         }
      }
   }

   public Section getCurrentSection() {
      return currentSection;
   }
   
   public Document getDocument() {
      return document;
   }
  
   public FontSubsetter getFontSubsetter() {
      return fontSubsetter;
   }
   
   public abstract int getObjectNumber();
   
   public abstract int getObjectNumber(int index);
   
   public abstract int getPageObject(int index);
   
   public abstract DocumentResourceList getResources();
      
   public void flushPending() {
      
   }
   
   public void setFlagValue(int flagValue) {
      this.flagValue = flagValue;
   }
   
   public abstract int getPosition();
   
   public abstract int getLength();
         
   public int getStreamLength() {
      return streamLength;
   }
   
   public int getLastObjectNumber() {
      return lastObjectNumber;
   }
   
   protected int getPageIndex2() {
      return pageIndex;
   }
    
   public ResourceEntry[] getResourceEntries() {
      return resourceEntries;
   }
   
   public void finishPending() {
      
   }
   
   // The number of structure elements the tagged text has written.
   public int getElementCount() {
      return elementCount;
   }

   public void setElementCount(int elementCount) {
      this.elementCount = elementCount;
   }

   public int getFlagValue() {
      return flagValue;
   }
   
   /**
    * Makes the subsetter for this subsettable current and returns it. The first call for a
    * subsettable asks it for a subsetter and caches the result, so later calls reuse that
    * instance. Keys are matched by Hashtable equality, and a null subsetter from getFontSubsetter
    * would make put throw.
    */
   public FontSubsetter setFontSubsetter(IFontSubsettable subsettable) {
      if (subsetterCache == null) {
         subsetterCache = new Hashtable();
      }
      
      fontSubsetter = (FontSubsetter)subsetterCache.get(subsettable);
      if (fontSubsetter == null) {
         fontSubsetter = subsettable.getFontSubsetter();
         subsetterCache.put(subsettable, fontSubsetter);
      }
      
      return fontSubsetter;
   }
   
   /**
    * Abstract primitives that each concrete writer implements; the helpers in this class build
    * their output from them.
    */
   public abstract void write(byte[] buffer);

   public abstract void write(byte[] buffer, int offset);

   public abstract void write(byte[] buffer, int offset, int length);

   public abstract void writeArrayClose();

   public abstract void writeArrayOpen();

   public abstract int writeBeginObject();

   public abstract void writeBoolean(boolean value);

   public abstract void writeDictionaryClose();

   public abstract void writeDictionaryOpen();

   public abstract void writeEndObject();

   public abstract void writeName(byte value);

   public abstract void writeName(byte value, int valueEnc);

   public abstract void writeName(String value);

   public abstract void writeName(byte[] value);

   public abstract void writeName(byte[] bytes, int offset, int length);

   public abstract void writeName(byte[] value, String valueEnc);

   public abstract void writeNull();

   public abstract void writeNumber(float value);

   public abstract void writeNumber(int value);

   public abstract void writeNumber(short value);

   public abstract void writeNumber(byte[] value, int integerLength, int decimalLength);

   public abstract void writeNumber0();

   public abstract void writeNumber1();

   public abstract void writeNumberColor(float value);

   public abstract void writeNumberNeg1();

   public abstract void writeReference(int id);
   
   /**
    * Registers the resource with this writer's resource list and writes a reference to the number
    * the list returns.
    */
   public void writeReference(Resource resource) {
      writeReference(getResources().add(resource));
   }

   public abstract void writeReferenceShallow(int id);
   
   public void writeReferenceShallow(Resource resource) {
      writeReferenceShallow(getResources().add(resource));
   }
   
   /**
    * Same as writeReference(Resource), but it registers through addUnique.
    */
   public void writeReferenceUnique(Resource resource) {
      writeReference(getResources().addUnique(resource));
   }

   public abstract void writeStream(byte[] bytes, int length);

   public abstract void writeStream(byte[] bytes, int offset, int length);

   public abstract int writeStreamWithCompression(byte[] bytes, int streamEnd);

   public abstract void writeText(String value);

   public abstract void writeText(byte[] value);

   public abstract void writeTextRawWithoutEncryption(byte[] value, int escapePrior, int escapeFrom);

   public abstract void writeTextWithoutEncryption(byte[] value);

}
