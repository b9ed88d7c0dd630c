/*
 * Reads one TIFF image file directory: a 16-bit entry count followed by 12-byte entries, each
 * holding a tag, a field type, a 32-bit count and a 4-byte value-or-offset slot. The constructor
 * loads every entry into one byte array and places a cursor (current index and tag) on the first
 * entry. moveTo and moveBackTo move that cursor, and the read methods decode the entry under it,
 * either from its inline slot or from the file at the offset stored there. If tags are not in
 * ascending order, a tag-to-index table replaces the linear walk. getNextSubFile follows the link
 * stored after the last entry.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import java.util.Hashtable;

public class TiffDirectory {
  private int offset;
  private TiffByteReader reader;
  private int entryCount;
  private int subfileType;
  /**
   * Raw directory entries; entry i starts at byte i*12, with the field type at +2, the count at +4
   * and the value or offset at +8.
   */
  private byte[] entryData;
  private int currentIndex;
  private int currentTag;
  /**
   * Stays null while the tags ascend, so moveTo and moveBackTo can scan linearly.
   */
  private Hashtable tagIndex;

  public TiffDirectory(TiffByteReader newReader, int offsetToUse) {
    int statusFlag = TiffDecoder.getStatusFlag();
    this.entryData = null;
    this.tagIndex = null;
    this.offset = offsetToUse;
    this.reader = newReader;
    // The entry count comes first and the entries follow 2 bytes later, so 10 entries occupy 120
    // bytes starting at offset+2.
    this.entryCount = newReader.readShortAt(offsetToUse);
    this.entryData = newReader.readBytesAt(offsetToUse + 2, this.entryCount * 12);
    // The cursor must be on entry 0 before verifyAscendingTags, because that method starts
    // comparing from currentTag.
    this.resetToFirstEntry();
    this.verifyAscendingTags();
    // Tag 254 (NewSubfileType) is the lowest tag read here, so the forward-only walk can still
    // reach it; if it is absent the subfile type is 0.
    if(this.moveTo(254)) {
      this.subfileType = this.readLong();
      if(statusFlag != 0) {
        return;
      }
    }

    this.subfileType = 0;
  }

  private void resetToFirstEntry() {
    this.currentIndex = 0;
    this.currentTag = this.reader.readShortFrom(this.entryData, 0);
  }

  /**
   * A forward scan can stop at the first tag at or above its target only if the tags ascend, so
   * the first decrease switches the directory to hashtable lookup.
   */
  void verifyAscendingTags() {
    int previousTag = this.currentTag;
    int altFlag = TiffDecoder.getAltFlag();

    for(int index = 1; index < this.entryCount; ++index) {
      int tag = this.reader.readShortFrom(this.entryData, index * 12);
      if(tag < previousTag) {
        this.buildTagIndex();
        break;
      }

      if(altFlag != 0) {
        break;
      }

      previousTag = tag;
    }

  }

  void readBytes(int offsetToRead, byte[] destination, int sourceStart, int bytesToRead) {
    this.reader.readBytesInto(offsetToRead, destination, sourceStart, bytesToRead);
  }

  /**
   * Used only after buildTagIndex; returns false and leaves the cursor in place when the tag is
   * not present.
   */
  boolean seekIndexedTag(int tagToMoveTo) {
    Integer tagFoundIndex = (Integer)this.tagIndex.get(new Integer(tagToMoveTo));
    if(tagFoundIndex == null) {
      return false;
    } else {
      this.currentIndex = tagFoundIndex.intValue();
      this.currentTag = tagToMoveTo;
      return true;
    }
  }

  void buildTagIndex() {
    this.tagIndex = new Hashtable(this.entryCount);
    int statusFlag = TiffDecoder.getStatusFlag();

    for (int index = 0; index < this.entryCount; ++index) {
      int tag = this.reader.readShortFrom(this.entryData, index * 12);
      // Hashtable.put replaces an earlier value, so for a duplicated tag the later entry's index
      // is kept.
      this.tagIndex.put(new Integer(tag), new Integer(index));
      if(statusFlag == 0) {
        break;
      }
    }
  }

  int getCurrentTag() {
    return this.currentTag;
  }

  int getSubfileType() {
    return this.subfileType;
  }

  int getCurrentFieldType() {
    return this.reader.readShortFrom(this.entryData, this.currentIndex * 12 + 2);
  }

  int getCurrentCount() {
    return this.reader.readIntFrom(this.entryData, this.currentIndex * 12 + 4);
  }

  /**
   * Rejects negative counts and counts whose byte size would overflow an int; for example, with
   * elementSize 4 any count above 536870911 throws.
   */
  private static int checkedCount(int count, int elementSize) {
    if(count < 0 || count > Integer.MAX_VALUE / elementSize) {
      throw new ImageParsingException("Invalid TIFF tag count.");
    }
    return count;
  }

  public TiffDirectory getNextSubFile() {
    // The 4-byte next-directory offset sits right after the last entry. A zero or negative offset,
    // or a directory there with no entries, ends the chain with null.
    int directoryOffset = this.reader.readLong(this.offset + 2 + this.entryCount * 12);
    return directoryOffset > 0 && this.reader.readShortAt(directoryOffset) > 0?new TiffDirectory(this.reader, directoryOffset):null;
  }

  int[] readIntValues() {
    // Field type 3 is SHORT in TIFF; any other type is read as 32-bit values.
    return this.getCurrentFieldType() == 3?this.readShortArray():this.readLongArray();
  }

  // Converts the 16-bit TIFF color map (all reds, then greens, then blues)
  // into interleaved 8-bit RGB using the high byte of each entry.
  byte[] readByteValues() {
    int index = 0;
    int count = checkedCount(this.getCurrentCount(), 2);
    if(count % 3 != 0) {
      throw new ImageParsingException("Invalid TIFF tag count.");
    }
    // count holds 3N 16-bit entries, so greens start at byte 2N and blues at 4N; for 768 entries
    // greenPtr is 512 and bluePtr is 1024.
    int greenPtr = count / 3 * 2;
    int statusFlag = TiffDecoder.getStatusFlag();
    int bluePtr = greenPtr * 2;
    int redPtr;
    // Little-endian entries store the high byte second, so each pointer moves forward one byte.
    if(this.reader instanceof LittleEndianTiffReader) {
      redPtr = 1;
      ++greenPtr;
      ++bluePtr;
    } else {
      redPtr = 0;
    }

    byte[] colorMap = new byte[count];
    byte[] rawColors = this.reader.readBytesAt(this.readLong(), count * 2);

    while(index < count) {
      colorMap[index++] = rawColors[redPtr];
      colorMap[index++] = rawColors[greenPtr];
      colorMap[index++] = rawColors[bluePtr];
      redPtr += 2;
      greenPtr += 2;
      bluePtr += 2;
      if(statusFlag == 0) {
        break;
      }
    }

    return colorMap;
  }

  int[] readLongArray() {
    int index = 0;
    int count = checkedCount(this.getCurrentCount(), 4);
    int altFlag = TiffDecoder.getAltFlag();
    int[] intArray = new int[count];
    // A single 32-bit value fits in the entry's own 4-byte slot; longer arrays are read from the
    // offset that slot holds.
    if(count == 1) {
      intArray[0] = this.readLong();
      if(altFlag == 0) {
        return intArray;
      }
    }

    byte[] intArrayData = this.reader.readBytesAt(this.readLong(), count * 4);

    while(index < count) {
      intArray[index] = this.reader.readIntFrom(intArrayData, index * 4);
      ++index;
      if (altFlag != 0) {
        break;
      }
    }

    return intArray;
  }

  boolean isLittleEndian() {
    return this.reader instanceof LittleEndianTiffReader;
  }

  int getSourceNameLength() {
    return this.reader.getSourceName().length();
  }

  /**
   * Walks backward while the current tag is above the target and reports whether it landed exactly
   * on it.
   */
  public boolean moveBackTo(int tagToMoveTo) {
    int statusFlag = TiffDecoder.getStatusFlag();

    if (this.tagIndex == null) {
      while (this.currentTag > tagToMoveTo && this.currentIndex > 0) {
        --this.currentIndex;
        this.currentTag = this.reader.readShortFrom(this.entryData, this.currentIndex * 12);
        if (statusFlag == 0) {
          break;
        }
      }

      return this.currentTag == tagToMoveTo;
    } else {
      return this.seekIndexedTag(tagToMoveTo);
    }
  }

  /**
   * Only advances from the current position and stops at the last entry, so callers without an
   * index must ask for tags in ascending order.
   */
  public boolean moveTo(int tagToMoveTo) {
    int statusFlag = TiffDecoder.getStatusFlag();
    if(this.tagIndex == null) {
      while(this.currentTag < tagToMoveTo && this.currentIndex < this.entryCount - 1) {
        ++this.currentIndex;
        this.currentTag = this.reader.readShortFrom(this.entryData, this.currentIndex * 12);
        if(statusFlag == 0) {
          break;
        }
      }

      return this.currentTag == tagToMoveTo;
    } else {
      return this.seekIndexedTag(tagToMoveTo);
    }
  }

  public int readLong() {
    return this.reader.readIntFrom(this.entryData, this.currentIndex * 12 + 8);
  }

  public float readRational() {
    float value = 0.0F;
    byte[] rationalData = new byte[8];
    // The slot holds the file offset of two 32-bit integers, the numerator then the denominator;
    // 300/1 gives 300.0, and a zero denominator gives 0 instead of dividing.
    this.readBytes(this.readLong(), rationalData, 0, 8);
    int denominator = this.reader.readIntFrom(rationalData, 4);
    if(denominator != 0) {
      int numerator = this.reader.readIntFrom(rationalData, 0);
      if(numerator != 0) {
        value = (float)numerator / (float)denominator;
      }
    }

    return value;
  }

  public int readShort() {
    return this.reader.readShortFrom(this.entryData, this.currentIndex * 12 + 8);
  }

  public int[] readShortArray() {
    int index = 0;
    int count = checkedCount(this.getCurrentCount(), 2);
    int statusFlag = TiffDecoder.getStatusFlag();
    int[] intArray = new int[count];
    // Up to two shorts fit inline in the 4-byte slot, at entry bytes 8 and 10; larger arrays are
    // read from the offset.
    if(count <= 2) {
      intArray[0] = this.readShort();
      if(count != 2) {
        return intArray;
      }

      intArray[1] = this.reader.readShortFrom(this.entryData, this.currentIndex * 12 + 10);
      if(statusFlag != 0) {
        return intArray;
      }
    }

    byte[] intData = this.reader.readBytesAt(this.readLong(), count * 2);

    while(index < count) {
      intArray[index] = this.reader.readShortFrom(intData, index * 2);
      ++index;
      if(statusFlag == 0) {
        break;
      }
    }

    return intArray;
  }

  public int readShortOrLong() {
    return this.getCurrentFieldType() == 3?this.readShort():this.readLong();
  }
}
