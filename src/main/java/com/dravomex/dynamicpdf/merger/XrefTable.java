package com.dravomex.dynamicpdf.merger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class XrefTable {
   private com.dravomex.dynamicpdf.merger.PdfDocument document;
   private PdfObjectHolder[] objects = null;
   private XrefEntryList xrefIndex = new XrefEntryList();
   private int currentByte = 0;
   private int xrefOffset = 0;
   private PdfObject rootObject = null;
   private PdfReference trailerRef = null;
   private PdfObject infoRef = null;
   private PdfObject pagesRef = null;
   private int maxObjectNumber = 0;
   private int depth = 0;
   private int minGen = 2147483647;
   private ArrayList offsets = new ArrayList();
   private HashSet activeXrefOffsets = new HashSet();
   private static final String[] messages;

   // Decodes the packed message table; every part after the first is preceded by its length.
   static {
      String[] decoded = new String[3];
      int index = 0;
      int length = "".length();
      int start = -1;
      char partLength = '\u0005';
      while (length > 0) {
         int begin = start + 1;
         String s = decode(180, toXorChars("".substring(begin, begin + partLength)));
         int next = index + 1;
         decoded[index] = s;
         start = partLength + begin;
         if (start >= length) {
            break;
         }
         partLength = "".charAt(start);
         index = next;
      }
      messages = decoded;
   }

   public XrefTable(com.dravomex.dynamicpdf.merger.PdfDocument doc) {
      this.document = doc;
   }

   private int toUnsigned(byte b) {
      return b < 0 ? b + 256 : b;
   }

   private int readStartXrefOffset(RandomAccessReader raf) throws Exception {
      boolean singleStep = PdfObject.isSingleStep();
      int defaultSearchSize = 1024;
      if (1024 > raf.length()) {
         defaultSearchSize = raf.length();
      }

      raf.seek(raf.length() - defaultSearchSize);
      byte[] fileBytes = new byte[defaultSearchSize];
      raf.read(fileBytes, 0, defaultSearchSize);

      // Search backwards for the "%%EOF" marker.
      int i = defaultSearchSize - 1;
      do {
         if (this.toUnsigned(fileBytes[i - 4]) == 37
            && this.toUnsigned(fileBytes[i - 3]) == 37
            && this.toUnsigned(fileBytes[i - 2]) == 69
            && this.toUnsigned(fileBytes[i - 1]) == 79
            && this.toUnsigned(fileBytes[i]) == 70) {
            break;
         }
         if (i <= 10) {
            break;
         }
         --i;
      } while (!singleStep);

      if (i == 10) {
         throw new MergerException(messages[2]);
      }

      // Search backwards from there for the "startxref" keyword.
      i -= 4;
      do {
         if (this.toUnsigned(fileBytes[i - 8]) == 115
            && this.toUnsigned(fileBytes[i - 7]) == 116
            && this.toUnsigned(fileBytes[i - 6]) == 97
            && this.toUnsigned(fileBytes[i - 5]) == 114
            && this.toUnsigned(fileBytes[i - 4]) == 116
            && this.toUnsigned(fileBytes[i - 3]) == 120
            && this.toUnsigned(fileBytes[i - 2]) == 114
            && this.toUnsigned(fileBytes[i - 1]) == 101
            && this.toUnsigned(fileBytes[i]) == 102) {
            break;
         }
         if (i <= 10) {
            break;
         }
         --i;
      } while (!singleStep);

      if (i == 10) {
         throw new MergerException(messages[2]);
      }

      // Skip the whitespace after the keyword, then read the offset digits.
      ++i;
      while (this.toUnsigned(fileBytes[i]) <= 32) {
         ++i;
         if (singleStep) {
            break;
         }
      }

      this.xrefOffset = raf.getFilePointer() - defaultSearchSize + i;

      int objOffset = i;
      while (this.toUnsigned(fileBytes[objOffset]) >= 48 && this.toUnsigned(fileBytes[objOffset]) <= 57) {
         ++objOffset;
         if (singleStep) {
            break;
         }
      }

      int startOffset = 0;

      try {
         startOffset = Integer.parseInt(new String(fileBytes, i, objOffset - i, "US-ASCII"));
      } catch (Exception e) {
         e.printStackTrace(System.err);
      }

      this.offsets.add(new Integer(startOffset));
      return startOffset;
   }

   private static String decode(int hash, char[] charArray) {
      for(int i = 0; charArray.length > i; ++i) {
         char c = charArray[i];
         int key = i % 7;
         switch (key) {
            case 0:
               c = (char)(c ^ 157);
               break;
            case 1:
               c = (char)(c ^ 236);
               break;
            case 2:
               c = (char)(c ^ 215);
               break;
            case 3:
               c = (char)(c ^ 47);
               break;
            case 4:
               c = (char)(c ^ 25);
               break;
            case 5:
               c = (char)(c ^ '!');
               break;
            default:
               c = (char)(c ^ 'O');
         }

         c = (char)(c ^ hash);
         charArray[i] = c;
      }

      return (new String(charArray)).intern();
   }

   private void readXrefAt(PdfDocument2 doc, RandomAccessReader raf, int xrefOffset) throws Exception {
      // A section that is reached again while it is still being read would be read forever.
      Integer key = new Integer(xrefOffset);
      if (!this.activeXrefOffsets.add(key)) {
         throw new MergerException(messages[1]);
      }

      try {
         raf.seek(xrefOffset);
         boolean singleStep = PdfObject.isSingleStep();
         this.currentByte = raf.read();
         this.skipWhitespace(raf);
         // A leading digit means a cross-reference stream object rather than an "xref" table.
         if (this.currentByte >= 48 && this.currentByte <= 57) {
            this.readHybridSection(raf, doc);
            if (!singleStep) {
               return;
            }
         }

         this.readXrefSection(raf, doc);
      } finally {
         this.activeXrefOffsets.remove(key);
      }
   }

   private static char[] toXorChars(String s) {
      char[] ch = s.toCharArray();
      if (ch.length == 1) {
         ch[0] = (char)(ch[0] ^ 'O');
      }

      return ch;
   }

   private void skipWhitespace(RandomAccessReader raf) throws Exception {
      boolean singleStep = PdfObject.isSingleStep();
      while (this.currentByte > 0 && this.currentByte <= 32) {
         this.currentByte = raf.read();
         if (singleStep) {
            break;
         }
      }

   }

   public int getObjectCount() {
      return this.objects.length;
   }

   void ensureCapacity(int objectNumber) throws Exception {
      boolean singleStep = PdfObject.isSingleStep();
      if (this.objects == null) {
         this.objects = new PdfObjectHolder[objectNumber + 1];
         this.xrefIndex.setCapacity(this.objects.length);
         if (!singleStep) {
            return;
         }
      }

      if (objectNumber >= this.objects.length) {
         PdfObjectHolder[] temp = new PdfObjectHolder[objectNumber + 1];
         System.arraycopy(this.objects, 0, temp, 0, this.objects.length);
         this.objects = temp;
         this.xrefIndex.setCapacity(temp.length);
      }

   }

   public void setIndirectObject(int index, PdfObjectHolder objectHolder) {
      this.objects[index] = objectHolder;
   }

   void readXrefSection(RandomAccessReader raf, PdfDocument2 doc) throws Exception {
      int i = 0;
      ++this.depth;
      XrefSectionParser xref = new XrefSectionParser(this);
      boolean singleStep = PdfObject.isSingleStep();
      int xrefOffset = xref.parse(raf, doc);
      if (xref.getMaxObjectNumber() > this.maxObjectNumber) {
         this.maxObjectNumber = xref.getMaxObjectNumber();
      }

      if (this.minGen > xref.getMinGen()) {
         this.minGen = xref.getMinGen();
      }

      if (xref.getXrefOffset() > 0) {
         this.readXrefAt(doc, raf, xref.getXrefOffset());
      }

      if (xrefOffset > 0) {
         // Guard against previous-xref chains that loop back on themselves.
         if (this.offsets.size() % 5 == 0) {
            short offsetOccurenceCount = 0;

            while(i < this.offsets.size()) {
               if (this.offsets.get(i).hashCode() == xrefOffset) {
                  ++offsetOccurenceCount;
               }

               ++i;
               if (singleStep) {
                  break;
               }
            }

            if (offsetOccurenceCount > 2) {
               throw new MergerException(messages[1]);
            }
         }

         this.offsets.add(new Integer(xrefOffset));
         this.readXrefAt(doc, raf, xrefOffset);
      }

   }

   public void load(ObjectResolver ir) throws Exception {
      RandomAccessReader raf = ir.getReader();
      boolean looping = PdfObject.isLooping();
      int xrefOffset = this.readStartXrefOffset(raf);
      PdfDocument2 doc = new PdfDocument2(this.document);
      this.readXrefAt(doc, raf, xrefOffset);
      if (this.offsets.size() > 1) {
         Collections.sort(this.offsets);
      }

      Object[] offsetObjects = this.offsets.toArray();
      int[] offsetInts = new int[this.offsets.size()];
      int i = 0;

      while(i < this.offsets.size()) {
         offsetInts[i] = (Integer)offsetObjects[i];
         ++i;
         if (!looping) {
            break;
         }
      }

      this.xrefIndex.assignOffsets(offsetInts, this.xrefOffset);
      if (this.rootObject != null && this.rootObject.getType() != ObjectType.NULLOBJECT) {
         PdfArray idArray = (PdfArray)this.pagesRef.resolve(ir);
         DictionaryObject encryptDict = (DictionaryObject)this.rootObject.resolve(ir);
         this.document.setSecurityHandler(EncryptionHandler.open(encryptDict, this.document.getPath(), (PdfString)idArray.getItem(0), ir));
      }

   }

   void setTrailer(PdfReference trailerRef) throws Exception {
      if (this.trailerRef == null) {
         this.trailerRef = trailerRef;
      }

   }

   void setObjectIfAbsent(IndirectObjectHolder objectHolder, int objectNumber) throws Exception {
      if (this.objects[objectNumber] == null) {
         this.objects[objectNumber] = objectHolder;
      }

   }

   void registerObject(CompressedObjectHolder compressedHolder, int objectNumber) throws Exception {
      if (this.objects[objectNumber] == null) {
         this.objects[objectNumber] = compressedHolder;
         this.xrefIndex.add(compressedHolder);
      }

   }

   void setRootObject(PdfObject object) throws Exception {
      if (this.rootObject == null) {
         this.rootObject = object;
      }

   }

   public PdfReference getTrailer() {
      return this.trailerRef;
   }

   // the catalog: the trailer's Root reference
   public PdfReference getRoot() {
      return this.trailerRef;
   }

   void setMaxObjectNumber(int maxObjectNumber) {
      this.maxObjectNumber = maxObjectNumber;
   }

   void readHybridSection(RandomAccessReader raf, PdfDocument2 doc) throws Exception {
      XrefStreamParser hybridParser = new XrefStreamParser(this);
      int prevXrefOffset = hybridParser.parseXrefStream(raf, doc);
      if (hybridParser.getXrefSize() > 0) {
         this.readXrefAt(doc, raf, hybridParser.getXrefSize());
      }

      if (prevXrefOffset > 0) {
         this.readXrefAt(doc, raf, prevXrefOffset);
      }

   }

   void setInfo(PdfObject object) throws Exception {
      if (this.infoRef == null) {
         this.infoRef = object;
      }

   }

   public PdfObject getInfo() {
      return this.infoRef;
   }

   void setPages(PdfObject object) throws Exception {
      if (this.pagesRef == null) {
         this.pagesRef = object;
      }

   }

   public com.dravomex.dynamicpdf.merger.PdfDocument getDocument() {
      return this.document;
   }

   public int getMaxObjectNumber() {
      return this.maxObjectNumber;
   }

   public int getDepth() {
      return this.depth;
   }

   public int getMinGen() {
      return this.minGen;
   }

   public PdfObjectHolder getIndirectObject(int objectNumber) {
      return objectNumber >= this.objects.length ? null : this.objects[objectNumber];
   }

   public PdfObjectHolder getIndirectObject(PdfReference reference) {
      int objectNumber = reference.getObjectNumber();
      return objectNumber < 0 || objectNumber >= this.objects.length ? null : this.objects[objectNumber];
   }
}
