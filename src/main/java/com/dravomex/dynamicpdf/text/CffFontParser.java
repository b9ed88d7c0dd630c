/*
 * Parses a CFF font program out of a SeekableInput and writes it back out, either as parsed or
 * rebuilt as a CID-keyed font. The constructor reads a base offset and an end bound, then
 * parseFont checks the header, reads four indexes, and decodes the first dict entry into offsets.
 * Those offsets drive the later steps: charset, FDSelect, FDArray, per-font private blocks and
 * their indexes. Each step reads counts or offsets set by an earlier one, so the order in
 * parseFont matters. writeFont reads the filled-in fields and either passes them to CffFontWriter
 * or copies them out raw, while a static string table supplies the exception messages.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.TagHolder;
import com.dravomex.dynamicpdf.io.SeekableInput;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Instances are fully parsed by the constructor, and writeFont can then be called on the stored
 * parts.
 */
class CffFontParser {
  /**
   * Exception message table; the code reads slots 0, 2, 3 and 5 when building GeneratorException
   * texts.
   */
  private static final String[] strings;
  /**
   * Header bytes written first by the non-CID path of writeFont; getEmptyBytes returns this same
   * array, not a copy.
   */
  private static byte[] emptyBytes;

  // string table decoded at class load
  static {
    // Both loops append to one seven-slot array; each piece is a run of chars whose length is the
    // char just before it, the first length coming from the initial size value, and each pass uses
    // its own key.
    String[] decoded = new String[7];
    int count = 0;
    int length = "".length();
    char size = '\u0019';
    int start = -1;
    while (length > 0) {
      int from = start + 1;
      decoded[count++] = CffFontParser.decodeChars(247,
          CffFontParser.toXorArray("".substring(from, from + size)));
      start = from + size;
      if (start >= length) {
        break;
      }
      size = "".charAt(start);
    }
    int secondLength = "".length();
    char secondSize = ')';
    int secondStart = -1;
    while (secondLength > 0) {
      int from = secondStart + 1;
      decoded[count++] = CffFontParser.decodeChars(248,
          CffFontParser.toXorArray("".substring(from, from + secondSize)));
      secondStart = from + secondSize;
      if (secondStart >= secondLength) {
        break;
      }
      secondSize = "".charAt(secondStart);
    }
    strings = decoded;
    // parseFont accepts exactly this shape: first byte 1, second byte 0, third byte taken as the
    // header size to skip; the fourth is the CFF header's offset-size field.
    emptyBytes = new byte[]{1, 0, 4, 4};
  }

  /**
   * Start of the CFF data in the source; every seek adds it, so all stored offsets are relative to
   * it.
   */
  private int baseOffset;
  /**
   * charsetOffset holds operator 17's operand (where localSubrIndex is read), dataStart operator
   * 16's, dataEnd operator 15's (where parseCharset seeks).
   */
  private int charsetOffset;
  private int dataStart;
  private int dataEnd;
  private int fdArrayOffset;
  private int fdSelectOffset;
  /**
   * Upper limit checkRange enforces on start plus size of every block copied into memory.
   */
  private int endOffset;
  private RangeIndex charset;
  private CmapSubtable fdSelect;
  /**
   * Second index after the header; only its first entry is decoded, as dict operators, by
   * loadCharStrings and buildCharStrings.
   */
  private PackedIndex charStringIndex;
  private PackedIndex localSubrIndex;
  private PackedIndex globalSubrIndex;
  /**
   * Raw bytes of each block named by operator 18: one per FDArray entry in CID fonts, a single
   * slot otherwise; loadPrivateDicts scans them for operator 19.
   */
  private byte[][] subrs;
  /**
   * Length one holds operator 18's operands from a non-CID top entry; loadLocalSubrs replaces both
   * arrays with one slot per FDArray entry when cid is set.
   */
  private int[] subrOffsets = new int[1];
  private int[] subrSizes = new int[1];
  private boolean cid = false;
  private String name;
  private byte[] privateData = null;
  /**
   * Filled from operator 5's four operands in loadCharStrings.
   */
  int[] fontBBox = new int[4];
  private PackedIndex nameIndex;
  private PackedIndex stringIndex;
  private PackedIndex fdArrayIndex;
  private PackedIndex[] privateDicts;
  private final int customOpBase = 391;

  /**
   * Both ints are big-endian, so bytes 00 00 10 00 give 4096; the top byte is not masked, so a set
   * high bit makes the value negative. Parsing runs inside the constructor, so a parser either
   * exists fully parsed or the constructor has thrown.
   */
  CffFontParser(SeekableInput source, byte[] data, int offset) {
    // two big-endian ints at offset + 8
    int position = offset + 8;
    this.baseOffset = data[position] << 24
        | (data[position + 1] & 255) << 16
        | (data[position + 2] & 255) << 8
        | data[position + 3] & 255;
    this.endOffset = data[position + 4] << 24
        | (data[position + 5] & 255) << 16
        | (data[position + 6] & 255) << 8
        | data[position + 7] & 255;
    this.parseFont(source);
  }

  /**
   * Builds a one-entry index with one-byte offsets whose only entry is 11 bytes: two five-byte
   * zero operands and operator 18. The offsets written are 1 before the entry and stream.size() +
   * 1 = 12 after it, counted from one.
   */
  private PackedIndex buildStringIndex(IndexBuilder builder) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    PackedIndex packedIndex = new PackedIndex();
    packedIndex.setCount(1);
    packedIndex.setWidth((byte) 1);
    packedIndex.setValues(new byte[2]);
    packedIndex.writeValue(0, stream.size() + 1);
    this.writeIntOperand(0, stream);
    this.writeIntOperand(0, stream);
    stream.write(18);
    packedIndex.writeValue(packedIndex.getCount(), stream.size() + 1);
    packedIndex.setTable(stream.toByteArray());
    return packedIndex;
  }

  /**
   * XORs each char with the key and with one of seven masks picked by index mod 7, editing the
   * array in place, and returns the interned string.
   */
  private static String decodeChars(int key, char[] chars) {
    int length = chars.length;
    int index = 0;
    while (length > index) {
      char current = chars[index];
      int mask;
      switch (index % 7) {
        case 0: {
          mask = 5;
          break;
        }
        case 1: {
          mask = 187;
          break;
        }
        case 2: {
          mask = 203;
          break;
        }
        case 3: {
          mask = 223;
          break;
        }
        case 4: {
          mask = 143;
          break;
        }
        case 5: {
          mask = 159;
          break;
        }
        default: {
          mask = 90;
          break;
        }
      }
      chars[index] = (char) (mask ^ key ^ current);
      ++index;
    }
    return new String(chars).intern();
  }

  /**
   * Walks the second index's table from 0 up to readValue(1); each decodeCharString call consumes
   * one operator and its operands and leaves the holder after it. Two-byte operators arrive
   * combined, so 12 30 is 3102, 12 36 is 3108 and 12 37 is 3109. Operator 18 yields size then
   * offset; other operators are ignored.
   */
  private void loadCharStrings() throws Exception {
    int position = 0;
    int end = this.charStringIndex.readValue(1);
    Resource[] resources = FontProgram.getResources();
    CharStringStack stack = new CharStringStack();
    while (position < end) {
      TagHolder holder = new TagHolder(position);
      CffFontParser.decodeCharString(holder, this.charStringIndex.getTable(), stack);
      position = holder.value;
      switch (stack.getOperator()) {
        case 5:
          this.fontBBox[0] = stack.getValues()[0];
          this.fontBBox[1] = stack.getValues()[1];
          this.fontBBox[2] = stack.getValues()[2];
          this.fontBBox[3] = stack.getValues()[3];
          if (resources != null) break;
        case 15:
          this.dataEnd = stack.getValues()[0];
          if (resources != null) break;
        case 16:
          this.dataStart = stack.getValues()[0];
          if (resources != null) break;
        case 17:
          this.charsetOffset = stack.getValues()[0];
          if (resources != null) break;
        case 18:
          this.subrSizes[0] = stack.getValues()[0];
          this.subrOffsets[0] = stack.getValues()[1];
          if (resources != null) break;
        case 3102:
          this.cid = true;
          if (resources != null) break;
        case 3108:
          this.fdArrayOffset = stack.getValues()[0];
          if (resources != null) break;
        case 3109:
          this.fdSelectOffset = stack.getValues()[0];
          break;
        default:
          break;
      }
      if (resources == null) {
        return;
      }
    }
  }

  /**
   * Always five bytes: prefix 29 and the value big-endian; write(int) keeps only the low eight
   * bits, so 392 becomes 1D 00 00 01 88.
   */
  private void writeIntOperand(int value, ByteArrayOutputStream stream) {
    stream.write(29);
    stream.write(value >> 24);
    stream.write(value >> 16);
    stream.write(value >> 8);
    stream.write(value);
  }

  /**
   * Pushes operands onto the cleared stack from holder.value until a byte of 21 or less sets the
   * operator, leaving holder.value just past it so the caller resumes there. Stack depth is stored
   * as a byte and read unsigned.
   */
  static void decodeCharString(TagHolder holder, byte[] data,
      CharStringStack stack) throws Exception {
    Resource[] resources = FontProgram.getResources();
    stack.clear();
    while (stack.getOperator() < 0) {
      int operand;
      int lead = data[holder.value++] & 255;
      // Prefix 29: four-byte signed big-endian integer.
      if (lead == 29) {
        operand = (data[holder.value++] & 255) << 24
            | (data[holder.value++] & 255) << 16
            | (data[holder.value++] & 255) << 8
            | data[holder.value++] & 255;
        stack.getValues()[stack.getDepth() & 255] = operand;
        stack.setDepth((byte) ((stack.getDepth() & 255) + 1));
        if (resources != null) continue;
      }
      // Prefix 28: two bytes combined without sign extension, so FF FF gives 65535.
      if (lead == 28) {
        operand = (data[holder.value++] & 255) << 8
            | data[holder.value++] & 255;
        stack.getValues()[stack.getDepth() & 255] = operand;
        stack.setDepth((byte) ((stack.getDepth() & 255) + 1));
        if (resources != null) continue;
      }
      // One-byte form: 139 gives 0, 32 gives -107, 246 gives 107.
      if (lead >= 32 && lead <= 246) {
        operand = lead - 139;
        stack.getValues()[stack.getDepth() & 255] = operand;
        stack.setDepth((byte) ((stack.getDepth() & 255) + 1));
        if (resources != null) continue;
      }
      // Two-byte positive form: 247 then 0 gives 108; 250 then 255 gives 3 * 256 + 255 + 108 =
      // 1131.
      if (lead >= 247 && lead <= 250) {
        operand = (data[holder.value++] & 255) + (lead - 247) * 256 + 108;
        stack.getValues()[stack.getDepth() & 255] = operand;
        stack.setDepth((byte) ((stack.getDepth() & 255) + 1));
        if (resources != null) continue;
      }
      // Two-byte negative form: 251 then 0 gives -108; 254 then 255 gives -1131.
      if (lead >= 251 && lead <= 254) {
        operand = -(lead - 251) * 256 - (data[holder.value++] & 255) - 108;
        stack.getValues()[stack.getDepth() & 255] = operand;
        stack.setDepth((byte) ((stack.getDepth() & 255) + 1));
        if (resources != null) continue;
      }
      if (lead == 30) {
        // real number: skip its nibbles up to the end marker and push a placeholder
        boolean done = false;
        while (!done) {
          int nibbles = data[holder.value++] & 255;
          // The high nibble's result is discarded; only a terminating low nibble ends the loop.
          CffFontParser.isOperatorByte(nibbles >> 4 & 15);
          done = CffFontParser.isOperatorByte(nibbles & 15);
          if (resources == null) break;
        }
        // Any operator taking a real operand therefore sees -1.
        stack.getValues()[stack.getDepth() & 255] = -1;
        stack.setDepth((byte) ((stack.getDepth() & 255) + 1));
        if (resources != null) continue;
      }
      // Bytes 22 to 27, 31 and 255 match no branch and are passed over.
      if (lead <= 21) {
        if (lead != 12) {
          stack.setOperator(lead);
          if (resources != null) continue;
        }
        // Escape 12 combines with the next byte, so 12 30 gives 12 << 8 | 30 = 3102.
        stack.setOperator(lead << 8 | data[holder.value++] & 255);
      }
      if (resources == null) break;
    }
  }

  /**
   * Any Throwable, checked or not, leaves through rethrow unwrapped.
   */
  private void parseFont(SeekableInput source) {
    try {
      source.seek(this.baseOffset);
      // The first two bytes must be 1 and 0; anything else throws strings[5].
      if (source.read() == 1) {
        if (source.read() != 0) throw new GeneratorException(strings[5]);
      } else {
        throw new GeneratorException(strings[5]);
      }
      // The third header byte is the header size, so seeking past it reaches the first index.
      source.seek(this.baseOffset + source.read());
      // The four indexes are built one after another with no seek between them.
      this.nameIndex = new PackedIndex(source);
      this.charStringIndex = new PackedIndex(source);
      this.stringIndex = new PackedIndex(source);
      this.globalSubrIndex = new PackedIndex(source);
      // Only a non-empty second index is decoded; the offsets it sets gate every step below.
      if (this.charStringIndex.getCount() > 0) {
        try {
          this.name = new String(this.nameIndex.getTable(),
              this.nameIndex.readValue(0),
              this.nameIndex.readValue(1), "US-ASCII").toString();
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
          throw new GeneratorException(strings[2] + unsupportedEncodingException);
        }
        this.loadCharStrings();
      }
      // localSubrIndex must exist before parseCharset and parseFdSelect, which take the glyph
      // count from its getCount().
      if (this.charsetOffset > 0) {
        source.seek(this.baseOffset + this.charsetOffset);
        this.localSubrIndex = new PackedIndex(source);
      }
      // checkRange rejects a negative span or one reaching past endOffset before the bytes are
      // copied as-is.
      if (this.dataStart > 0 && this.dataEnd > 0) {
        this.checkRange(this.dataStart, this.dataEnd - this.dataStart);
        source.seek(this.baseOffset + this.dataStart);
        this.privateData = new byte[this.dataEnd - this.dataStart];
        source.read(this.privateData, 0, this.privateData.length);
      }
      if (this.dataEnd > 0) {
        this.parseCharset(source);
      }
      // FDSelect and FDArray are read only after operator 12 30 was seen.
      if (this.cid) {
        if (this.fdSelectOffset > 0) {
          this.parseFdSelect(source);
        }
        if (this.fdArrayOffset > 0) {
          source.seek(this.baseOffset + this.fdArrayOffset);
          this.fdArrayIndex = new PackedIndex(source);
        }
      }
      // loadLocalSubrs must come first, since loadPrivateDicts walks the subrs and subrOffsets it
      // fills.
      this.loadLocalSubrs(source);
      this.loadPrivateDicts(source);
    } catch (Throwable throwable) {
      throw CffFontParser.rethrow(throwable);
    }
  }

  /**
   * Writes one operand and a one-byte operator. Values under 391 are written unchanged. For 393,
   * entry 393 - 391 = 2 of the font's string index is copied into builder and the operand becomes
   * builder.getCount() + 391, so 395 when the count is 4.
   */
  private void writeCharStringOp(IndexBuilder builder,
      ByteArrayOutputStream stream, int op, byte operator)
      throws Exception {
    Resource[] resources = FontProgram.getResources();
    // SIDs from 391 on refer to the font's own string index
    if (op >= 391) {
      op -= 391;
      this.writeIntOperand(builder.getCount() + 391, stream);
      stream.write(operator & 255);
      builder.writeBytes(this.stringIndex.getTable(), this.stringIndex
          .readValue(op), this.stringIndex.readValue(op + 1)
              - this.stringIndex.readValue(op));
      if (resources != null) return;
    }
    this.writeIntOperand(op, stream);
    stream.write(operator & 255);
  }

  /**
   * Same renumbering as writeCharStringOp, but followed by a two-byte operator: escape byte, then
   * operator byte.
   */
  private void writeTwoByteOp(IndexBuilder builder,
      ByteArrayOutputStream stream, int op, byte escape, byte operator)
      throws Exception {
    Resource[] resources = FontProgram.getResources();
    if (op >= 391) {
      op -= 391;
      this.writeIntOperand(builder.getCount() + 391, stream);
      stream.write(escape & 255);
      stream.write(operator & 255);
      builder.writeBytes(this.stringIndex.getTable(), this.stringIndex
          .readValue(op), this.stringIndex.readValue(op + 1)
              - this.stringIndex.readValue(op));
      if (resources != null) return;
    }
    this.writeIntOperand(op, stream);
    stream.write(escape & 255);
    stream.write(operator & 255);
  }

  /**
   * Fed nibbles 0 to 15; returns true only for 13 and 15, while digits and 10, 11, 12 and 14 give
   * false.
   */
  private static boolean isOperatorByte(int nibble) {
    boolean result = false;
    switch (nibble) {
      case 10:
      case 11:
      case 12:
      case 14: {
        break;
      }
      case 15: {
        result = true;
        break;
      }
      default: {
        if (nibble >= 0 && nibble <= 9) {
          break;
        }
        result = true;
        break;
      }
    }
    return result;
  }

  /**
   * Only a one-char string has its char XORed with 90; longer strings come back as plain char
   * arrays.
   */
  private static char[] toXorArray(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 90);
    }
    return chars;
  }

  /**
   * Builds a one-entry index for a CID-keyed top entry. It adds Adobe and Identity to builder,
   * writes ROS as 391, 392, 0, and writes FDArray and FDSelect with operand 0. It then re-encodes
   * each operator from the parsed entry.
   */
  private PackedIndex buildCharStrings(IndexBuilder builder)
      throws Exception {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    Resource[] resources = FontProgram.getResources();
    String[] table = strings;
    builder.writeString("Adobe");
    builder.writeString("Identity");
    // ROS followed by FDArray and FDSelect operators with zero operands
    this.writeIntOperand(391, stream);
    this.writeIntOperand(392, stream);
    this.writeIntOperand(0, stream);
    stream.write(12);
    stream.write(30);
    this.writeIntOperand(0, stream);
    stream.write(12);
    stream.write(36);
    this.writeIntOperand(0, stream);
    stream.write(12);
    stream.write(37);
    int end = this.charStringIndex.readValue(1);
    CharStringStack stack = new CharStringStack();
    int position = 0;
    while (position < end) {
      TagHolder holder = new TagHolder(position);
      CffFontParser.decodeCharString(holder, this.charStringIndex
          .getTable(), stack);
      int next = holder.value;
      // Operator 16 and the listed 12-prefixed operators are dropped, removing any parsed 12 30,
      // 12 36 and 12 37 so the ones written above are the only ones.
      switch (stack.getOperator()) {
        case 16:
        case 3093:
        case 3102:
        case 3103:
        case 3104:
        case 3105:
        case 3106:
        case 3107:
        case 3108:
        case 3109:
        case 3110:
          if (resources != null) break;
        // Operators 0 to 4 and 12 0 pass through writeCharStringOp or writeTwoByteOp, so string
        // operands are renumbered into builder.
        case 2:
          this.writeCharStringOp(builder, stream, stack.getValues()[0],
              (byte) 2);
          if (resources != null) break;
        case 3:
          this.writeCharStringOp(builder, stream, stack.getValues()[0],
              (byte) 3);
          if (resources != null) break;
        case 4:
          this.writeCharStringOp(builder, stream, stack.getValues()[0],
              (byte) 4);
          if (resources != null) break;
        case 3072:
          this.writeTwoByteOp(builder, stream, stack.getValues()[0],
              (byte) 12, (byte) 0);
          if (resources != null) break;
        case 1:
          this.writeCharStringOp(builder, stream, stack.getValues()[0],
              (byte) 1);
          if (resources != null) break;
        case 0:
          this.writeCharStringOp(builder, stream, stack.getValues()[0],
              (byte) 0);
          if (resources != null) break;
        default:
          // Any other operator is copied byte for byte from position to next.
          stream.write(this.charStringIndex.getTable(), position, next - position);
      }
      if (resources == null) break;
      position = next;
    }
    PackedIndex packedIndex = new PackedIndex();
    // Offset width follows the entry size: a 300-byte stream gets width 2, a values array of (1 +
    // 1) * 2 = 4 bytes, and offsets 1 and 301.
    widths: {
      packedIndex.setCount(1);
      if (stream.size() < 255) {
        packedIndex.setWidth((byte) 1);
        if (resources != null) break widths;
      }
      if (stream.size() < 65535) {
        packedIndex.setWidth((byte) 2);
        if (resources != null) break widths;
      }
      if (stream.size() < 1048575) {
        packedIndex.setWidth((byte) 3);
        if (resources != null) break widths;
      }
      packedIndex.setCount(4);
    }
    packedIndex.setValues(new byte[(packedIndex.getCount() + 1)
        * (packedIndex.getWidth() & 255)]);
    packedIndex.writeValue(0, 1);
    packedIndex.writeValue(1, stream.size() + 1);
    packedIndex.setTable(stream.toByteArray());
    return packedIndex;
  }

  /**
   * For each non-null block in subrs, decodes operators to its end. Operator 19's operand is
   * relative to that block's own start, so a block at 2000 with operand 45 seeks to baseOffset +
   * 2045 and reads an index there.
   */
  private void loadPrivateDicts(SeekableInput source) throws Exception {
    this.privateDicts = new PackedIndex[this.subrs.length];
    Resource[] resources = FontProgram.getResources();
    CharStringStack stack = new CharStringStack();
    int fd = 0;
    while (fd < this.subrs.length) {
      if (this.subrs[fd] != null) {
        int length = this.subrs[fd].length;
        TagHolder holder = new TagHolder(0);
        int position = 0;
        while (position < length) {
          CffFontParser.decodeCharString(holder, this.subrs[fd], stack);
          position = holder.value;
          switch (stack.getOperator()) {
            case 19:
              source.seek(this.baseOffset + this.subrOffsets[fd]
                  + stack.getValues()[0]);
              this.privateDicts[fd] = new PackedIndex(source);
              break;
            default:
              break;
          }
          if (resources == null) break;
        }
      }
      fd++;
      if (resources == null) return;
    }
  }

  /**
   * For CID fonts, decodes each FDArray entry between readValue(fd) and readValue(fd + 1), and on
   * operator 18 takes size then offset and reads that many bytes into subrs[fd]. Otherwise it uses
   * slot 0 from the top entry, and only when both size and offset are positive.
   */
  private void loadLocalSubrs(SeekableInput source) throws Exception {
    int fd = 0;
    Resource[] resources = FontProgram.getResources();
    if (this.cid) {
      this.subrs = new byte[this.fdArrayIndex.getCount()][];
      this.subrOffsets = new int[this.fdArrayIndex.getCount()];
      this.subrSizes = new int[this.fdArrayIndex.getCount()];
      CharStringStack stack = new CharStringStack();
      while (fd < this.fdArrayIndex.getCount()) {
        int position = this.fdArrayIndex.readValue(fd);
        int end = this.fdArrayIndex.readValue(fd + 1);
        TagHolder holder = new TagHolder(position);
        while (position < end) {
          CffFontParser.decodeCharString(holder, this.fdArrayIndex
              .getTable(), stack);
          position = holder.value;
          switch (stack.getOperator()) {
            case 18:
              this.subrOffsets[fd] = stack.getValues()[1];
              this.subrSizes[fd] = stack.getValues()[0];
              this.checkRange(this.subrOffsets[fd], this.subrSizes[fd]);
              this.subrs[fd] = new byte[this.subrSizes[fd]];
              source.seek(this.baseOffset + this.subrOffsets[fd]);
              source.read(this.subrs[fd], 0, this.subrSizes[fd]);
              break;
            default:
              break;
          }
          if (resources == null) break;
        }
        fd++;
        if (resources == null) break;
      }
      if (resources != null) return;
    }
    if (this.subrSizes[0] <= 0) return;
    if (this.subrOffsets[0] <= 0) return;
    this.checkRange(this.subrOffsets[0], this.subrSizes[0]);
    this.subrs = new byte[1][];
    this.subrs[0] = new byte[this.subrSizes[0]];
    source.seek(this.baseOffset + this.subrOffsets[0]);
    source.read(this.subrs[0], 0, this.subrSizes[0]);
  }

  static byte[] getEmptyBytes() {
    return emptyBytes;
  }

  /**
   * Adds as long: start 2147483640 plus size 100 would wrap negative as an int, but as a long it
   * is 2147483740, exceeds endOffset, and throws.
   */
  private void checkRange(int start, int size) {
    if (start < 0 || size < 0 || (long) start + size > this.endOffset) {
      throw new GeneratorException(strings[5]);
    }
  }

  /**
   * Format 0 stores one font-dict byte per glyph, with the glyph count from localSubrIndex. Format
   * 3 reads a 16-bit range count into startOffset, then per range a 16-bit first glyph and one
   * font-dict byte, then a 16-bit sentinel into endOffset. Any other format throws strings[3].
   */
  private void parseFdSelect(SeekableInput source) throws Exception {
    int range = 0;
    source.seek(this.baseOffset + this.fdSelectOffset);
    byte format = (byte) source.read();
    Resource[] resources = FontProgram.getResources();
    this.fdSelect = new CmapSubtable(format);
    switch (format) {
      case 0: {
        this.fdSelect.setData(new byte[this.localSubrIndex.getCount()]);
        int glyph = 0;
        while (glyph < this.localSubrIndex.getCount()) {
          this.fdSelect.getData()[glyph] = (byte) source.read();
          glyph++;
          if (resources == null) break;
        }
        if (resources != null) return;
      }
      case 3: {
        this.fdSelect.setStartOffset(source.read() << 8 | source.read());
        this.fdSelect.setEntries(new FontDictEntry[this
            .fdSelect.getStartOffset()]);
        while (range < this.fdSelect.getStartOffset()) {
          this.fdSelect.getEntries()[range] = new FontDictEntry(source
              .read()
              << 8 | source.read(), (byte) source.read());
          range++;
          if (resources == null) break;
        }
        this.fdSelect.setEndOffset(source.read() << 8 | source.read());
        if (resources != null) return;
      }
      default: {
        throw new GeneratorException(strings[3]);
      }
    }
  }

  /**
   * remaining starts at glyph count minus one because glyph 0 is not listed; each range covers
   * count + 1 glyphs. With 10 glyphs, remaining is 9; a range with count 4 leaves 4, and one with
   * count 3 leaves 0 and stops.
   */
  private void parseCharset(SeekableInput source) {
    source.seek(this.baseOffset + this.dataEnd);
    byte format = (byte) source.read();
    Resource[] resources = FontProgram.getResources();
    int remaining = this.localSubrIndex.getCount() - 1;
    this.charset = new RangeIndex(format);
    invalid: {
      wordRanges: {
        formats: switch (format) {
          case 0:
            // Format 0 lists one 16-bit value per glyph after glyph 0; remaining is reused as the
            // loop counter, so glyph steps by one.
            this.charset.setValues(new int[this.localSubrIndex.getCount() - 1]);
            for (int glyph = 0; glyph < this.charset.getValues().length; glyph = remaining) {
              int[] values = this.charset.getValues();
              remaining = glyph + 1;
              values[glyph] = source.read() << 8 | source.read();
              if (resources == null) break formats;
            }
            return;
          case 1:
            break;
          case 2:
            break wordRanges;
          default:
            break invalid;
        }
        do {
          // Also stops once the range count reaches the glyph count, which bounds the loop
          // whatever the counts read.
          if (remaining <= 0 || this.charset.getRangeCount() >= this.localSubrIndex.getCount()) {
            return;
          }
          int first = source.read() << 8 | source.read();
          int count = source.read();
          this.charset.addRange(new CharsetRange(first, count));
          remaining -= count + 1;
        } while (resources != null);
      }
      do {
        if (remaining <= 0 || this.charset.getRangeCount() >= this.localSubrIndex.getCount()) {
          return;
        }
        int first = source.read() << 8 | source.read();
        // Format 2 is read like format 1 except the count is 16 bits.
        int count = source.read() << 8 | source.read();
        this.charset.addRange(new CharsetRange(first, count));
        remaining -= count + 1;
      } while (resources != null);
    }
    // Reached only for formats other than 0, 1 and 2.
    throw new GeneratorException(strings[0]);
  }

  /**
   * Three outputs: a CID request on a CID font hands the parsed parts to CffFontWriter; a CID
   * request on a non-CID font builds a new top entry, string index and single font dict; otherwise
   * the parsed parts are written raw.
   */
  void writeFont(ContentBuffer output, boolean isCID) {
    try {
      Resource[] resources = FontProgram.getResources();
      if (isCID) {
        if (this.cid) {
          new CffFontWriter(output, this.nameIndex, this.charStringIndex, this.stringIndex,
              this.globalSubrIndex, this.charset,
              this.fdSelect, this.localSubrIndex, this.fdArrayIndex,
              this.subrs, this.privateDicts).write();
          if (resources != null) return;
        }
        // builder is sized from the string index's entry count (values length over offset width)
        // and its table length.
        IndexBuilder builder = new IndexBuilder(this.stringIndex
            .getValues().length / this.stringIndex.getWidth(),
            this.stringIndex.getTable().length);
        // This call must come before builder.build(), since it adds Adobe, Identity and every
        // copied string.
        PackedIndex charStrings = this.buildCharStrings(builder);
        PackedIndex stringIndex = this.buildStringIndex(builder);
        PackedIndex globalSubrIndex = this.globalSubrIndex;
        RangeIndex charset = this.charset;
        // A format-10 CmapSubtable is passed instead of the parsed fdSelect.
        CmapSubtable fdSelect = new CmapSubtable((byte) 10);
        PackedIndex localSubrIndex = this.localSubrIndex;
        // The one-entry index from buildStringIndex goes where the CID path passes fdArrayIndex,
        // and builder.build() goes where the string index goes.
        CffFontWriter writer = new CffFontWriter(output, this.nameIndex, charStrings,
            builder.build(), globalSubrIndex, charset,
            fdSelect, localSubrIndex, stringIndex,
            this.subrs, this.privateDicts);
        writer.write();
        if (resources != null) return;
      }
      // The raw path writes the header bytes, then the parts in the order parseFont read them.
      output.writeBytes(emptyBytes);
      this.nameIndex.write(output);
      this.charStringIndex.write(output);
      this.stringIndex.write(output);
      this.globalSubrIndex.write(output);
      if (this.privateData != null) {
        output.writeBytes(this.privateData);
      }
      this.charset.writeTo(output);
      if (this.fdSelect != null) {
        this.fdSelect.write(output);
      }
      this.localSubrIndex.write(output);
      if (this.fdArrayIndex != null) {
        this.fdArrayIndex.write(output);
      }
      // Each subrs block is written one byte at a time.
      int length = this.subrs.length;
      int fd = 0;
      while (fd < length) {
        int position = 0;
        while (position < this.subrs[fd].length) {
          output.writeByte(this.subrs[fd][position]);
          position++;
          if (resources == null) break;
        }
        fd++;
        if (resources == null) break;
      }
      // Null slots, blocks that had no operator 19, are skipped.
      int dict = 0;
      do {
        if (dict >= this.privateDicts.length) return;
        if (this.privateDicts[dict] != null) {
          this.privateDicts[dict].write(output);
        }
        dict++;
      } while (resources != null);
    } catch (Throwable throwable) {
      throw CffFontParser.rethrow(throwable);
    }
  }

  /**
   * True once the top entry contained operator 12 30.
   */
  boolean isCid() {
    return this.cid;
  }

  /**
   * The unchecked cast lets any Throwable, checked ones included, be thrown unwrapped and
   * undeclared. The RuntimeException return type lets callers write throw rethrow(t); the method
   * itself never returns normally.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T) throwable;
  }
}
