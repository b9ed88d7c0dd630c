package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Security;
import com.dravomex.dynamicpdf.TagHolder;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.LzwDecoder;

import java.util.ArrayList;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * EncodedStream a class used to represent a encoded (usually flate or LZW
 * encoded, sometimes encrypted using a crypt filter) stream in a PDF Document.
 */
public class EncodedStream extends DictionaryObject {
   private int dataStart;
   private int dataEnd;
   private boolean flateEncoded;
   private boolean ascii85Encoded;
   private boolean hexEncoded;
   private static byte[] streamName = {76, 101, 110, 103, 116, 104};
   private boolean cryptFilterFlag = false;
   private boolean dictTypeMatched = false;
   private DictionaryEntry currentEntry;
   private int dataLength;
   private int colors;
   private int bitsPerComponent;
   private boolean filterNamePresent = false;

   private static final String[] lookupStrings;

   static {
      // The lookup strings are stored as length-prefixed, XOR-encoded segments.
      String[] decoded = new String[5];
      int index = 0;
      int firstLength = "".length();
      char segmentLength = '\u0004';
      int position = -1;
      int nextIndex = 0;

      while (firstLength > 0) {
         int start = position + 1;
         String value = decodeString12(76, prepareChars("".substring(start, start + segmentLength).toCharArray()));
         nextIndex = index + 1;
         decoded[index] = value;
         position = segmentLength + start;

         if (position >= firstLength) {
            break;
         }

         segmentLength = "".charAt(position);
         index = nextIndex;
      }

      int secondLength = "".length();
      char secondSegmentLength = '3';
      int secondPosition = -1;

      while (secondLength > 0) {
         secondPosition++;
         String value = decodeString12(183,
               prepareChars("".substring(secondPosition, secondPosition + secondSegmentLength).toCharArray()));
         int following = nextIndex + 1;
         decoded[nextIndex] = value;
         secondPosition += secondSegmentLength;

         if (secondPosition >= secondLength) {
            break;
         }

         secondSegmentLength = "".charAt(secondPosition);
         nextIndex = following;
      }

      lookupStrings = decoded;
   }

   /**
    * Constructor that creates a new instance of Encoded Stream from an
    * existing dictionary object.
    */
   EncodedStream(DictionaryObject objPdf, ObjectResolver objectResolver) {
      super(objPdf);

      try {
         boolean loop = isSingleStep();
         filterNamePresent = false;

         // Loop through the entries in the dictionary.
         for (DictionaryEntry currentEntry = objPdf.getEntries(); currentEntry != null; currentEntry = currentEntry
               .getNext()) {
            // Look for the length entry and make a note of it.
            switch (currentEntry.getKey().getHash()) {
            case 211216860:
               this.currentEntry = currentEntry;
               dataLength = ((PdfNumber) currentEntry.getValue().resolve(objectResolver)).getIntValue();
               currentEntry.setIncluded(false);
               break;
            case 332800284:
               String filterName = ((NameObject) currentEntry.getValue()).getValue();

               if (filterName.equals(lookupStrings[2])) {
                  cryptFilterFlag = true;
               } else if (filterName.equals(lookupStrings[0])) {
                  filterNamePresent = true;
               }

               break;
            case 396774696:
               colors = ((PdfNumber) currentEntry.getValue()).getIntValue();
               break;

            case 144087516:

               // BITS PER COMPONENT
               bitsPerComponent = ((PdfNumber) currentEntry.getValue()).getIntValue();
               break;
            default:
               break;
            }

            if (loop) {
               break;
            }
         }

         // The next few lines find the end of the stream's dictionary object,
         // and then skip past the CRLF or CR or newline and hit the data.
         int dictEnd = objPdf.getEnd() + 5;

         while (getData()[dictEnd] != '\n' && getData()[dictEnd] != '\r') {
            dictEnd++;

            if (loop) {
               break;
            }
         }

         dictEnd++;

         if (getData()[dictEnd] == '\n' && getData()[dictEnd - 1] == '\r') {
            dictEnd++;
         }

         this.dataStart = dictEnd;

         // Locate the end of the stream data using the length entry.
         dictEnd = dictEnd + dataLength;

         if (dictEnd >= getData().length) {
            dictEnd = findEndOfStream();
         }

         // Advance to the 'm' that ends the endstream keyword.
         while (dictEnd < getData().length && getData()[dictEnd] != 'm') {
            dictEnd++;

            if (loop) {
               break;
            }
         }

         dictEnd++;

         if (dictEnd >= getData().length) {
            this.dataEnd = getData().length;
         } else {
            this.dataEnd = skipTrailingWhiteSpace(dictEnd);
         }

         // Handle encrypted stream data. Decrypt it in place.
         if (getDocument().isEncrypted()) {
            if (getDocument().getSecurityHandler() != null
                  && !getDocument().getSecurityHandler().isAesMode()) {
               if (getDocument().getSecurityHandler().getEncryptMetadata()
                     || objPdf.getDictType().equals(lookupStrings[4])) {
                  this.dataLength = getDocument().decrypt(getData(), this.dataStart, this.dataLength);
               }
            } else if (objPdf.getArraySubtype() != null) {
               if (objPdf.getArraySubtype()
                     .equals(getDocument().getSecurityHandler().getCryptFilter())) {
                  this.dataLength = getDocument().decrypt(getData(), this.dataStart, this.dataLength);
               }
            }
         }

         if (objPdf.getDictType() == null || !objPdf.getDictType().equals(lookupStrings[4])) {
            return;
         }

         dictTypeMatched = true;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Constructor that creates a new instance of an encoded stream from an
    * existing encoded stream. The encoded stream data is reused.
    */
   EncodedStream(EncodedStream encodedStreamSource) {
      super(encodedStreamSource);
      this.filterNamePresent = false;
      this.dataStart = encodedStreamSource.dataStart;
      this.dataLength = encodedStreamSource.dataLength;
      this.dataEnd = encodedStreamSource.dataEnd;
   }

   private void readFilters(PdfObject objFilter) throws Exception {
      boolean loop = PdfObject.isLooping();

      // If the filter is an array then use the hash code of each name to set
      // which decode filters are used.
      if (objFilter.getType() == ObjectType.ARRAYOBJECT) {
         for (int i = 0; i < ((PdfArray) objFilter).getCount(); i++) {
            switch (((NameObject) ((PdfArray) objFilter).getItem(i)).getHash()) {
            case 35923684:
               flateEncoded = true;
               break;
            case 216500224:
               hexEncoded = true;
               break;
            case 966427151:
               ascii85Encoded = true;
               break;
            }

            if (!loop) {
               break;
            }
         }
      } else {
         // The filter is a single name so use NameObject.getHash()
         // to set the decode filters
         NameObject filter = (NameObject) objFilter;
         flateEncoded = (filter.getHash() == 35923684);
         ascii85Encoded = (filter.getHash() == 966427151);
         hexEncoded = (filter.getHash() == 216500224);
      }
   }

   /**
    * Writes a full or partial ASCII85 group to the array.
    *
    * @param newArray
    *           The new array to write to.
    * @param arrayIndex
    *           The new array index.
    * @param intWord
    *           The word to split.
    * @param intPartialOffset
    *           The number of bytes in the word.
    */
   private void writeAscii85Value(byte[] newArray, TagHolder arrayIndex, int intWord, int intPartialOffset)
         throws Exception {
      if (intPartialOffset == 1) {
         intWord += 614125;
      }

      if (intPartialOffset == 2) {
         intWord += 7225;
      }

      if (intPartialOffset == 3) {
         intWord += 85;
      }

      newArray[arrayIndex.value++] = (byte) ((intWord & 0xFF000000) >> 24);

      if (intPartialOffset != 1) {
         newArray[arrayIndex.value++] = (byte) ((intWord & 0x00FF0000) >> 16);
         if (intPartialOffset != 2) {
            newArray[arrayIndex.value++] = (byte) ((intWord & 0x0000FF00) >> 8);
            if (intPartialOffset != 3) {
               newArray[arrayIndex.value++] = (byte) (intWord & 0x000000FF);
            }
         }
      }
   }

   private void writeZeroGroup(byte[] newArray, TagHolder intCurrentByte, TagHolder arrayIndex) {
      newArray[arrayIndex.value++] = 0;
      newArray[arrayIndex.value++] = 0;
      newArray[arrayIndex.value++] = 0;
      newArray[arrayIndex.value++] = 0;
      intCurrentByte.value++;
      intCurrentByte.value = skipWhitespace(intCurrentByte.value);
   }

   private boolean decodeAscii85Group(byte[] newArray, TagHolder intCurrentByte, TagHolder arrayIndex) throws Exception {
      int intWord = (unsignedByte(getData()[intCurrentByte.value++]) - 33) * 52200625;
      intCurrentByte.value = skipWhitespace(intCurrentByte.value);

      intWord += (unsignedByte(getData()[intCurrentByte.value++]) - 33) * 614125;
      intCurrentByte.value = skipWhitespace(intCurrentByte.value);

      if (getData()[intCurrentByte.value] == '~') {
         writeAscii85Value(newArray, arrayIndex, intWord, 1);
         intCurrentByte.value = skipWhitespace(intCurrentByte.value);
         return false;
      }

      intWord += (unsignedByte(getData()[intCurrentByte.value++]) - 33) * 7225;
      intCurrentByte.value = skipWhitespace(intCurrentByte.value);

      if (getData()[intCurrentByte.value] == '~') {
         writeAscii85Value(newArray, arrayIndex, intWord, 2);
         intCurrentByte.value = skipWhitespace(intCurrentByte.value);
         return false;
      }

      intWord += (unsignedByte(getData()[intCurrentByte.value++]) - 33) * 85;
      intCurrentByte.value = skipWhitespace(intCurrentByte.value);

      if (getData()[intCurrentByte.value] == '~') {
         writeAscii85Value(newArray, arrayIndex, intWord, 3);
         intCurrentByte.value = skipWhitespace(intCurrentByte.value);
         return false;
      }

      intWord += (unsignedByte(getData()[intCurrentByte.value++]) - 33);

      writeAscii85Value(newArray, arrayIndex, intWord, 4);
      intCurrentByte.value = skipWhitespace(intCurrentByte.value);
      return true;
   }

   /**
    * Decodes a string with a key (XOR cipher).
    *
    * @param key
    *           The key to use for the XOR cipher.
    * @param toDecode
    *           The char array to decode.
    *
    * @return A string containing the translated data.
    */
   private static String decodeString12(final int key, final char[] toDecode) {
      char c;
      final int length = toDecode.length;

      for (int i = 0; length > i; i++) {
         c = toDecode[i];

         switch (i % 7) {
         case 1: {
            c = (char) (233 ^ key ^ c);
            break;
         }
         case 0: {
            c = (char) (87 ^ key ^ c);
            break;
         }
         case 2: {
            c = (char) (153 ^ key ^ c);
            break;
         }
         case 3: {
            c = (char) (75 ^ key ^ c);
            break;
         }
         case 4: {
            c = (char) (220 ^ key ^ c);
            break;
         }
         case 5: {
            c = (char) (59 ^ key ^ c);
            break;
         }
         default: {
            c = (char) (48 ^ key ^ c);
            break;
         }
         }

         toDecode[i] = c;
      }

      final String returnString = new String(toDecode).intern();

      return returnString;
   }

   /**
    * Prepares a char array for decoding. Arrays of two or more characters are
    * returned unchanged; for a single-character array the first character is
    * XORed with 0x30.
    *
    * @param toPrepare
    *           The input array to prepare.
    *
    * @return The prepared array.
    */
   private static char[] prepareChars(final char[] toPrepare) {
      final int arrayLength = toPrepare.length;

      if (arrayLength < 2) {
         toPrepare[0] = (char) (toPrepare[0] ^ 0x30);
      }

      return toPrepare;
   }

   private int unsignedByte(byte intByte) {
      int value = intByte;

      if (value < 0) {
         value += 256;
      }

      return value;
   }

   private int skipWhitespace(int intCurrentByte) {
      boolean loop = isSingleStep();

      while (unsignedByte(getData()[intCurrentByte]) <= 32) {
         intCurrentByte++;

         if (loop) {
            break;
         }
      }

      return intCurrentByte;
   }

   private int findEndOfStream() {
      try {
         boolean loop = PdfObject.isLooping();

         for (int streamEnd = getData().length - 1; streamEnd > dataStart; streamEnd--) {
            // Search backwards for the "endstream" keyword, then step over an
            // optional new line character before it.
            if (getData()[streamEnd] == 'm' && getData()[streamEnd - 1] == 'a' && getData()[streamEnd - 2] == 'e'
                  && getData()[streamEnd - 3] == 'r' && getData()[streamEnd - 4] == 't' && getData()[streamEnd - 5] == 's'
                  && getData()[streamEnd - 6] == 'd' && getData()[streamEnd - 7] == 'n' && getData()[streamEnd - 8] == 'e') {
               streamEnd = streamEnd - 8;

               if (super.getData()[streamEnd - 1] == '\n') {
                  streamEnd--;
               }

               dataLength = streamEnd - dataStart;
               currentEntry.setIncluded(false);
               currentEntry = null;

               return streamEnd;
            }

            if (!loop) {
               break;
            }
         }

         throw new MergerException(lookupStrings[3] + dataLength + lookupStrings[1]);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Gets the start offset of the stream data. First checks to see if the data
    * start offset has been set, a value of -1 means that it isn't set. It then
    * searches the object data for the stream tag.
    *
    * @return The index of the first byte of the stream data. A value less than
    *         0 indicates that the stream data could not be found.
    */
   private int findStreamStart() throws Exception {
      boolean loop = isSingleStep();

      if (dataStart == -1) {
         int intStreamStartPosition = getEnd();

         if (getData()[intStreamStartPosition] == 's') {
            // Add the length of the stream tag and then check for the end of
            // line characters.
            intStreamStartPosition += 5;

            if (getData().length < dataLength + intStreamStartPosition + 9
                  || getData()[intStreamStartPosition] != 'm') {
               // If the end of the stream occurs before the full data length
               // then just return.
               return -1;
            }

            while (getData()[intStreamStartPosition] != '\n') {
               intStreamStartPosition++;

               if (loop) {
                  break;
               }
            }

            intStreamStartPosition++;
            dataStart = intStreamStartPosition;
         } else {
            return -1;
         }
      }

      return dataStart;
   }

   /**
    * This is a hack method to deal with undefined filters. Basically it will
    * remove the "stream" and "endstream" strings along with any CR, LF or space
    * chars and return the remainder of the stream as a byte array.
    *
    * @return The data of the stream after having removed the keywords etc..
    */
   private byte[] extractPayload() throws Exception {
      byte[] arrayDataPrecleaned = getData();

      int intStartIndex = 0;

      boolean loop = isSingleStep();

      for (int loopIndex = 0; loopIndex < arrayDataPrecleaned.length; loopIndex++) {
         if (arrayDataPrecleaned[loopIndex] == 's' && arrayDataPrecleaned[loopIndex + 1] == 't'
               && arrayDataPrecleaned[loopIndex + 2] == 'r' && arrayDataPrecleaned[loopIndex + 3] == 'e'
               && arrayDataPrecleaned[loopIndex + 4] == 'a' && arrayDataPrecleaned[loopIndex + 5] == 'm') {
            intStartIndex = loopIndex + 6;
            break;
         }

         if (loop) {
            break;
         }
      }

      while (arrayDataPrecleaned[intStartIndex] == '\r' || arrayDataPrecleaned[intStartIndex] == '\n'
            || arrayDataPrecleaned[intStartIndex] == ' ') {
         intStartIndex++;

         if (loop) {
            break;
         }
      }

      int intEndIndex = 0;

      for (int loopIndex = arrayDataPrecleaned.length - 1; loopIndex > 0; loopIndex--) {
         if (arrayDataPrecleaned[loopIndex] == 'm' && arrayDataPrecleaned[loopIndex - 1] == 'a'
               && arrayDataPrecleaned[loopIndex - 2] == 'e' && arrayDataPrecleaned[loopIndex - 3] == 'r'
               && arrayDataPrecleaned[loopIndex - 4] == 't' && arrayDataPrecleaned[loopIndex - 5] == 's'
               && arrayDataPrecleaned[loopIndex - 6] == 'd' && arrayDataPrecleaned[loopIndex - 7] == 'n'
               && arrayDataPrecleaned[loopIndex - 8] == 'e') {
            intEndIndex = loopIndex - 8;
            break;
         }

         if (loop) {
            break;
         }
      }

      while (arrayDataPrecleaned[intEndIndex - 1] == '\r' || arrayDataPrecleaned[intEndIndex - 1] == '\n'
            || arrayDataPrecleaned[intEndIndex - 1] == ' ') {
         intEndIndex--;

         if (loop) {
            break;
         }
      }

      int intDataLength = intEndIndex - intStartIndex;

      byte[] arrayData = new byte[intDataLength];
      System.arraycopy(arrayDataPrecleaned, intStartIndex, arrayData, 0, intDataLength);

      return arrayData;
   }

   /**
    * Overrides the base method to return the end of the stream object data.
    *
    * @return The end of the stream object data.
    */
   @Override
   public int getEnd() {
      return dataEnd;
   }

   /**
    * This method is used to decode the ASCII 85 data that was used in some PDF
    * document to avoid having null and control characters embedded in the
    * stream.
    *
    * @param intASCII85StartChar
    *           The start offset of the stream data.
    *
    * @return Returns the binary data without the ASCII 85 encoding.
    */
   byte[] decodeAscii85(int intASCII85StartChar) throws Exception {
      // Initialize an array to hold the converted data: a z gives four bytes.
      byte[] newArray = new byte[4 * dataLength + 4];
      boolean loop = PdfObject.isLooping();

      TagHolder intCurrentByte = new TagHolder(skipWhitespace(intASCII85StartChar));

      TagHolder arrayIndex = new TagHolder(0);

      // Loop thru the data until the end of the stream indicator is reached.
      while (getData()[intCurrentByte.value] != '~') {
         if (getData()[intCurrentByte.value] == 'z') {
            writeZeroGroup(newArray, intCurrentByte, arrayIndex);

            if (loop) {
               continue;
            }
         }

         if (!decodeAscii85Group(newArray, intCurrentByte, arrayIndex)) {
            break;
         }
      }

      // Copy the converted data to a new array of the correct length and
      // return it.
      byte[] returnArray = new byte[arrayIndex.value];
      System.arraycopy(newArray, 0, returnArray, 0, arrayIndex.value);

      return returnArray;
   }

   /**
    * This method overrides the base class PdfObject method <i>draw</i>; it
    * actually uses the <i>drawEntries</i> method to do the work of copying the
    * dictionary entries of the object to the output PDF document.
    *
    * @param objWriter
    *           The DocumentWriter that is used to write the document.
    */
   @Override
   public void draw(DocumentWriter objWriter) {
      try {
         if (!isEnabled()) {
            return;
         }

         objWriter.writeDictionaryOpen();

         // Write out the dictionary entries.
         drawEntries(objWriter);

         objWriter.writeName(streamName);
         objWriter.notifyObject(dataLength);
         objWriter.writeDictionaryClose();

         if (dictTypeMatched) {
            Security objSecurity;

            objSecurity = objWriter.getDocument().getSecurity();

            if (objSecurity == null || objWriter.getDocument().getSecurity().getAllowFillInForms()) {
               objWriter.writeStream(getData(), dataStart, dataLength);
            } else {
               objWriter.writeBytesRange(getData(), dataStart, dataLength);
            }

            return;
         }

         objWriter.writeStream(getData(), dataStart, dataLength);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Decode the stream and return the new data array after decoding it.
    *
    * @return A new byte array that contains the decoded information.
    */
   public byte[] decodeStream() {
      try {
         flateEncoded = false;
         ascii85Encoded = false;
         hexEncoded = false;
         boolean loop = isSingleStep();

         // Find the filter entry and read in all the filters then by
         // reading this information we know what type of decoding we must do.
         for (DictionaryEntry currentEntry = this.getEntries(); currentEntry != null; currentEntry = currentEntry
               .getNext()) {
            switch (currentEntry.getKey().getHash()) {
            case 111594775:
               readFilters(currentEntry.getValue());
               break;
            default:
               break;
            }

            if (loop) {
               break;
            }
         }

         this.dataStart = findStreamStart();

         if (dataLength == 0) {
            return new byte[0];
         }

         byte[] arrayData = null;

         // If the stream is ASCII85 encoded then decode it, after the conversion
         // the data is assigned to a new array for output.
         if (ascii85Encoded) {
            arrayData = decodeAscii85(dataStart);

            if (!flateEncoded && !hexEncoded) {
               return arrayData;
            }
         }

         if (flateEncoded) {
            byte[] flatedByteArray = new byte[dataLength * 4];

            // Initialize the inflater
            Inflater objInflater = new Inflater();

            // Set the input string to the inflater
            if (ascii85Encoded) {
               objInflater.setInput(arrayData, 0, arrayData.length);
               if (loop) {
                  objInflater.setInput(getData(), dataStart, dataLength);
               }
            } else {
               objInflater.setInput(getData(), dataStart, dataLength);
            }

            // Inflate the data
            int iLength;
            try {
               iLength = objInflater.inflate(flatedByteArray);
            } catch (DataFormatException e) {
               e.printStackTrace(System.err);
               iLength = 0;
            }

            // If the length of the returned data is equal to the size of the
            // buffer then there is more data in the stream. So this loop gets
            // all of the data until iLength is less than the array size.
            if (iLength == flatedByteArray.length) {
               ArrayList alStreamEntry = new ArrayList(4);

               do {
                  alStreamEntry.add(flatedByteArray);

                  flatedByteArray = new byte[flatedByteArray.length];

                  try {
                     iLength = objInflater.inflate(flatedByteArray);
                  } catch (DataFormatException e) {
                     e.printStackTrace(System.err);
                     iLength = 0;
                  }
               } while (iLength >= flatedByteArray.length);

               // Create the data array that is the correct size for the number of
               // buffers plus any data left in the current buffer.
               arrayData = new byte[flatedByteArray.length * alStreamEntry.size() + iLength];

               // Copy all of the data from the array list into the output array.
               int i = 0;
               do {
                  System.arraycopy((byte[]) alStreamEntry.get(i), 0, arrayData, flatedByteArray.length * i,
                        flatedByteArray.length);
                  i++;

                  if (loop) {
                     break;
                  }
               } while (i < alStreamEntry.size());
               System.arraycopy(flatedByteArray, 0, arrayData, i * flatedByteArray.length, iLength);
            } else {
               // Resize the array so that it is only as long as the decoded data.
               arrayData = new byte[iLength];
               System.arraycopy(flatedByteArray, 0, arrayData, 0, iLength);
            }
         }

         // LZW decoding works on the output of the other filters, or on the
         // raw stream payload when there are no other filters.
         if (hexEncoded) {
            byte[] arrayFilteredData;

            if (flateEncoded || ascii85Encoded) {
               arrayFilteredData = arrayData;
            } else {
               arrayFilteredData = extractPayload();
            }

            // Create a decoder using the encoded data as the input data.
            LzwDecoder objDecoder = new LzwDecoder(arrayFilteredData, arrayFilteredData.length * 4);

            // Apply the decoding and then copy the output to a new array.
            arrayData = new byte[objDecoder.getLength()];
            System.arraycopy(objDecoder.getData(), 0, arrayData, 0, objDecoder.getLength());

            if (!loop) {
               return arrayData;
            }
         }

         // A stream that is neither flate nor ASCII85 encoded is copied as it
         // is found in the document.
         if (!flateEncoded & !ascii85Encoded) {
            arrayData = new byte[dataLength];
            System.arraycopy(getData(), dataStart, arrayData, 0, dataLength);
         }

         return arrayData;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public boolean isEnabled() {
      return isDrawable();
   }

   public boolean isEmpty() {
      return dataLength <= 0;
   }

   public boolean isDecodable() {
      return flateEncoded;
   }

   public boolean isCompressed() {
      return ascii85Encoded;
   }

   public boolean isEncoded() {
      return hexEncoded;
   }

   public boolean isFiltered() {
      return filterNamePresent;
   }

   public boolean isFlateEncoded() {
      return flateEncoded;
   }

   public boolean isAscii85Encoded() {
      return ascii85Encoded;
   }

   public boolean isHexEncoded() {
      return hexEncoded;
   }

   public boolean hasCryptFilter() {
      return cryptFilterFlag;
   }

   public boolean hasFilterName() {
      return filterNamePresent;
   }

   public int getColors() {
      return colors;
   }

   public int getBitsPerComponent() {
      return bitsPerComponent;
   }

   public void writeStream(DocumentWriter objWriter) {
      objWriter.writeName(streamName);
      objWriter.writeNumber(dataLength + 16 + (16 - (dataLength % 16)));
      objWriter.writeDictionaryClose();

      objWriter.writeBytesRangeRaw(getData(), dataStart, dataLength);
   }

   /**
    * Rethrows the given throwable unchanged without declaring it.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
