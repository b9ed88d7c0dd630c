package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.SeekableInput;

import java.util.Random;

/**
 * The base class that manages the embedded font.
 */
public abstract class FontProgram {

   /**
    * @hidden
    */
   private static Resource[] resourceTable;

   /**
    * @hidden
    */
   private static final String EXCEPTION_STRING;

   /**
    * @hidden
    */
   private static Random random;

   /**
    * @hidden
    */
   static byte[] scratchA;

   /**
    * @hidden
    */
   static byte[] scratchB;

   /**
    * @hidden
    */
   static byte[] scratchC;

   /**
    * @hidden
    */
   static byte[] scratchD;

   /**
    * @hidden
    */
   private short ascenderValue;

   /**
    * @hidden
    */
   private short descendValue;

   /**
    * @hidden
    */
   private short lineGapValue;

   /**
    * @hidden
    */
   private int capHeightValue;

   /**
    * @hidden
    */
   private NameTable2 nameTableValue;

   /**
    * @hidden
    */
   private PostTable postTableValue;

   /**
    * @hidden
    */
   private CmapTable cmapTableValue;

   /**
    * @hidden
    */
   private WidthTable hmtxTableValue;

   /**
    * @hidden
    */
   private HeadTable headTableValue;

   /**
    * @hidden
    */
   private HheaTable hheaTableValue;

   /**
    * @hidden
    */
   private MaxpTable maxpTableValue;

   /**
    * @hidden
    */
   private SubtableList kernTableValue;

   /**
    * @hidden
    */
   private Os2Table os2TableValue;

   /**
    * @hidden
    */
   private byte[] fontDataValue;

   /**
    * Flag indicating whether kerning is enabled.
    */
   private boolean kerningEnabledValue = true;

   /**
    * Flag indicating whether text positioning is enabled.
    */
   private boolean positioningEnabledValue = true;

   static {
      setResources(new Resource[2]);
      EXCEPTION_STRING = decodeString(189, toCharArrayXor(""));
      random = new Random();
      scratchA = new byte[] {73, 100, 101, 110, 116, 105, 116, 121, 45, 72};
      scratchB = new byte[] {84, 111, 85, 110, 105, 99, 111, 100, 101};
      scratchC = new byte[] {70, 111, 110, 116, 70, 105, 108, 101, 50};
      scratchD = new byte[] {70, 111, 110, 116, 70, 105, 108, 101, 51};
   }

   /**
    * Class constructor
    */
   FontProgram() {
   }

   /**
    * @hidden
    */
   private int randomCode(int min, int max) {
      int code = random.nextInt(max);
      if (code < 65) {
         code = code % (max - min) + 65;
      }
      return code;
   }

   /**
    * Binary-searches the pairs of the given subtable for one whose first
    * glyph matches the key.
    */
   private int binarySearch(CmapHeader header, int key) {
      Resource[] resources = getResources();
      int lo = 0;
      int hi = header.getSubtables().length - 1;
      while (lo <= hi) {
         int mid = (lo + hi) / 2;
         if (header.getSubtables()[mid].getLeft() < key) {
            lo = mid + 1;
         } else if (header.getSubtables()[mid].getLeft() > key) {
            hi = mid - 1;
         } else {
            return mid;
         }
         if (resources == null) {
            return -1;
         }
      }
      return -1;
   }

   /**
    * The method retrieves four bytes from the byte array starting at the given
    * offset. It then interprets them in little-endian order to build a single
    * integer value. Specifically, the first byte read is taken as the least
    * significant byte of the 32-bit int, the second byte is taken as the next
    * most significant byte, and so on. This method effectively converts a
    * sequence of four bytes into a single 32-bit integer, where the first byte
    * in the sequence represents the least significant bits and the last byte
    * represents the most significant bits of the resulting integer.
    *
    * @param data A byte array from which the integer will be composed.
    * @param offset An index indicating where in {@code data} to start reading
    * bytes.
    *
    * @return The integer value constructed from the bytes in the array, in
    * little-endian order.
    */
   private static int readIntLE(byte[] data, int offset) {
      int value = 0;
      Resource[] resources = getResources();
      for (int i = 0, shift = 0; i < 4; i++, shift += 8) {
         value |= (data[offset++] & 0xFF) << shift;
         if (resources == null) {
            break;
         }
      }
      return value;
   }

   /**
    * Creates a new FontProgram instance by loading the bytes from the
    * SeekableInput into the Font instance.
    *
    * @param parm The input stream that has the font data.
    *
    * @return An instance of FontProgram with the data assigned to the correct
    * properties.
    */
   public static FontProgram load(SeekableInput parm) {
      int i = 0;
      FontProgram fontProgram;
      byte[] fontBytes = new byte[parm.length()];
      parm.read(fontBytes, 0, parm.length());
      parm.seek(4);
      int tableCount = parm.read() << 8 | parm.read();
      byte[] tableDirectory = new byte[tableCount * 16];
      Resource[] resources = getResources();
      parm.seek(12);

      parm.read(tableDirectory, 0, tableDirectory.length);
      HeadTable headTable = null;
      MaxpTable maxpTable = null;
      CvtTable cvtTable = null;
      PrepTable prepTable = null;
      FpgmTable fpgmTable = null;
      NameTable2 nameTable = null;
      int postOffset = -1;
      int cffOffset = -1;
      int kernOffset = -1;
      int glyfOffset = -1;
      int locaOffset = -1;
      int cmapOffset = -1;
      int hmtxOffset = -1;
      int pcltOffset = -1;
      int hheaOffset = -1;
      int os2TableOffset = -1;

      for (i = 0; i < tableDirectory.length; i += 16) {
         // Table tags are read as little-endian integers.
         switch (readIntLE(tableDirectory, i)) {
            case 1684104552: // "head"
               headTable = new HeadTable(parm, tableDirectory, i);
               if (resources != null) {
                  break;
               }
               Resource.setNames(new String[4]);
            case 1634035816: // "hhea"
               hheaOffset = i;
               if (resources != null) {
                  break;
               }
            case 1633906540: // "loca"
               locaOffset = i;
               if (resources != null) {
                  break;
               }
            case 1886937453: // "maxp"
               maxpTable = new MaxpTable(parm, tableDirectory, i);
               if (resources != null) {
                  break;
               }
            case 544503395: // "cvt "
               cvtTable = new CvtTable(parm, tableDirectory, i);
               if (resources != null) {
                  break;
               }
            case 1885696624: // "prep"
               prepTable = new PrepTable(parm, tableDirectory, i);
               if (resources != null) {
                  break;
               }
            case 1719233639: // "glyf"
               glyfOffset = i;
               if (resources != null) {
                  break;
               }
            case 2020896104: // "hmtx"
               hmtxOffset = i;
               if (resources != null) {
                  break;
               }
            case 1835495526: // "fpgm"
               fpgmTable = new FpgmTable(parm, tableDirectory, i);
               if (resources != null) {
                  break;
               }
            case 1701667182: // "name"
               nameTable = new NameTable2(parm, tableDirectory, i);
               if (resources != null) {
                  break;
               }
            case 1953722224: // "post"
               postOffset = i;
               if (resources != null) {
                  break;
               }
            case 1414284112: // "PCLT"
               pcltOffset = i;
               if (resources != null) {
                  break;
               }
            case 1885433187: // "cmap"
               cmapOffset = i;
               if (resources != null) {
                  break;
               }
            case 1852990827: // "kern"
               kernOffset = i;
               if (resources != null) {
                  break;
               }
            case 541476419: // "CFF "
               cffOffset = i;
               if (resources != null) {
                  break;
               }
            case 841962319: // "OS/2"
               os2TableOffset = i;
               break;
         }
         if (resources == null) {
            break;
         }
      }

      Os2Table os2Table =
         os2TableOffset != -1 ?
            new Os2Table(parm, tableDirectory, os2TableOffset,
               headTable.getUnitsPerEm()) : null;
      PostTable postTable =
         postOffset != -1 ?
            new PostTable(parm, tableDirectory, postOffset,
               headTable.getUnitsPerEm()) : null;

      if (glyfOffset != -1) {
         fontProgram = new TrueTypeFontWriter();
      } else {
         if (cffOffset == -1) {
            throw new GeneratorException(EXCEPTION_STRING);
         } else {
            fontProgram = new PostScriptFontWriter();
         }
      }
      fontProgram.headTableValue = headTable;
      fontProgram.maxpTableValue = maxpTable;
      fontProgram.nameTableValue = nameTable;
      fontProgram.postTableValue = postTable;
      fontProgram.os2TableValue = os2Table;
      fontProgram.fontDataValue = fontBytes;
      fontProgram.hheaTableValue =
         new HheaTable(fontProgram.headTableValue.getUnitsPerEm(), parm,
            tableDirectory, hheaOffset);

      if (pcltOffset >= 0) {
         Os2Metrics os2Metrics =
            new Os2Metrics(fontProgram.headTableValue.getUnitsPerEm(), parm,
               tableDirectory, pcltOffset);
         fontProgram.capHeightValue = os2Metrics.getCapHeight();
      } else {
         fontProgram.capHeightValue =
            (short) (fontProgram.hheaTableValue.getAscender() * 0.73f);
      }

      fontProgram.hmtxTableValue =
         new WidthTable(fontProgram.maxpTableValue.getNumGlyphs(),
            fontProgram.headTableValue.getUnitsPerEm(),
            fontProgram.hheaTableValue.getNumberOfHMetrics(),
            parm, tableDirectory, hmtxOffset);
      fontProgram.cmapTableValue =
         new CmapTable(fontProgram.maxpTableValue.getNumGlyphs(), parm,
            tableDirectory, cmapOffset);

      if (fontProgram.getOutlineType().getValue() == OutLineType.VAR_TRUE_TYPE_OUTLINE) {
         TrueTypeFontWriter trueTypeWriter = (TrueTypeFontWriter) fontProgram;
         trueTypeWriter.setPages(cvtTable);
         trueTypeWriter.setPostTable2(prepTable);
         trueTypeWriter.setNameTable2(fpgmTable);

         if (fontProgram.headTableValue.hasLongOffsets()) {
            trueTypeWriter.setGlyphTable(
               new LongOffsetTable(fontProgram.maxpTableValue.getNumGlyphs() + 1,
                  parm, tableDirectory, locaOffset));
         } else {
            trueTypeWriter.setGlyphTable(
               new ShortOffsetTable(fontProgram.maxpTableValue.getNumGlyphs() + 1,
                                    parm, tableDirectory, locaOffset));
         }
         trueTypeWriter.setCffTable(
            new CmapSegments(trueTypeWriter.getGlyphTable().getLocations(),
                             fontProgram.cmapTableValue.getGlyphToChar(), parm,
                             tableDirectory, glyfOffset));
      } else if (fontProgram.getOutlineType().getValue() == OutLineType.VAR_POST_SCRIPT_OUTLINE) {
         ((PostScriptFontWriter) fontProgram).setSubsetTable(
            new CffFontParser(parm, tableDirectory, cffOffset));
      }

      fontProgram.ascenderValue = fontProgram.hheaTableValue.getAscender();
      fontProgram.descendValue = fontProgram.hheaTableValue.getDescender();
      fontProgram.lineGapValue = fontProgram.hheaTableValue.getLineGap();

      if (fontProgram.ascenderValue == 0 && fontProgram.descendValue == 0) {
         fontProgram.ascenderValue = 900;
         fontProgram.descendValue = -220;
         if (fontProgram.capHeightValue == 0) {
            fontProgram.capHeightValue = 657;
         }
      }

      if (kernOffset >= 0) {
         fontProgram.kernTableValue =
            new SubtableList(parm, tableDirectory, kernOffset,
               fontProgram.headTableValue.getUnitsPerEm());
      }

      return fontProgram;
   }

   /**
    * Decodes an obfuscated string.
    */
   private static String decodeString(int n, char[] buf) {
      int len = buf.length;
      for (int x = 0; len > x; x++) {
         int[] keys = new int[] {
            121, 182, 65, 159, 135,
            205, 206 };
         int key = keys[x % 7];
         buf[x] = (char) (key ^ n ^ buf[x]);
      }
      return new String(buf).intern();
   }

   private static char[] toCharArrayXor(String str) {
      char[] output = str.toCharArray();
      if (output.length == 1) {
         output[0] ^= 206;
      }
      return output;
   }

   private static GeneratorException rethrow(GeneratorException throwable) {
      return throwable;
   }

   /**
    * Sets the shared resources.
    */
   public static void setResources(Resource[] r) {
      resourceTable = r;
   }

   /**
    * Returns the shared resources.
    */
   public static Resource[] getResources() {
      return resourceTable;
   }

   /**
    * Returns the amount that the next character's position should be modified
    * based on whether this character and the next character should be kerned.
    *
    * @param ch A char that specifies a character.
    *
    * @param nextCh A char that specifies the next character that is part of
    * the word or sentence that the character specified in {@code ch} belongs
    * to.
    */
   public float getKerning(char ch, char nextCh) {
      int p = -1;
      Resource[] resources = getResources();
      try {
         if (this.kernTableValue != null
                     && this.kernTableValue.getEntries() != null
                     && this.kernTableValue.getEntries().length > 0) {
            CmapHeader kernList = null;
            int first = this.cmapTableValue.getCharToGlyph()[ch];
            int second = this.cmapTableValue.getCharToGlyph()[nextCh];
            int searchIndex = -1;
            int index = 0;
            while (index < this.kernTableValue.getEntries().length) {
               kernList = this.kernTableValue.getEntries()[index];
               if (kernList.getSubtables()[
                   kernList.getSubtables().length - 1].getLeft() >= first) {
                  searchIndex = index;
                  if (resources != null) {
                     break;
                  }
               }
               index++;
               if (resources == null) {
                  break;
               }
            }
            if (searchIndex == -1) {
               return 0.0f;
            }
            index = this.binarySearch(kernList, first);
            if (index == -1) {
               return 0.0f;
            }
            int rightValue = kernList.getSubtables()[index].getRight();
            p = rightValue < second ? 1 : p;
            while (kernList.getSubtables()[index].getLeft() == first) {
               if (kernList.getSubtables()[index].getRight() == second) {
                  return kernList.getSubtables()[index].getValue();
               }
               index += p;
               if (index < 0 || index >= kernList.getSubtables().length) {
                  return 0.0f;
               }
            }
            return 0.0f;
         } else {
            return 0.0f;
         }
      } catch (GeneratorException e) {
         throw rethrow(e);
      }
   }

   /**
    * Sets a reference to a CmapTable.
    *
    * @param cmapTable A reference to a CmapTable that will be used for scaling
    * for this font.
    */
   void setCmapTable(CmapTable cmapTable) {
      this.cmapTableValue = cmapTable;
   }

   /**
    * Enable or disable kerning.
    *
    * @param kerning Whether to enable kerning.
    */
   public void setKerningEnabled(boolean kerning) {
      this.kerningEnabledValue = kerning;
   }

   /**
    * Generates a random subset tag of six letters followed by a "+".
    */
   byte[] generateSubsetTag() {
      new Random();
      byte[] output = new byte[7];
      int x = 0;
      Resource[] resources = getResources();
      while (x < 6) {
         output[x] = (byte) this.randomCode(65, 90);
         x++;
         if (resources == null) {
            break;
         }
      }
      output[6] = (byte) 43;
      return output;
   }

   /**
    * Builds a bitmap of the glyphs marked as used by the writer's font
    * subsetter. Each bit corresponds to a glyph in the original font, the
    * most significant bit of the first byte being glyph 0. Glyph 0 is always
    * marked when the bitmap has more than one byte.
    *
    * @param parm The DocumentWriter to which the font subsetter is attached.
    *
    * @return A byte array where each bit represents the usage status of a
    * corresponding glyph in the original font.
    */
   byte[] buildGlyphBitmap(DocumentWriter parm) {
      int x = 0;
      Resource[] resources = getResources();
      boolean[] glyphsUsed = parm.getFontSubsetter().getGlyphsUsed();
      byte[] bytesArray = new byte[(glyphsUsed.length / 8) +
                                    ((glyphsUsed.length % 8 > 0) ? 1 : 0)];
      try {
         if (bytesArray.length > 1) {
            bytesArray[0] = (byte) 128;
         }
      } catch (GeneratorException ex) {
         throw rethrow(ex);
      }
      x = 1;
      while (x < glyphsUsed.length) {
         if (glyphsUsed[x]) {
            int byte_ = x / 8;
            bytesArray[byte_] |= 128 >> (x % 8);
         }
         x++;
         if (resources == null) {
            break;
         }
      }
      return bytesArray;
   }

   /**
    * Returns the OS/2 table for the font.
    */
   public Os2Table getOs2Table() {
      return this.os2TableValue;
   }

   /**
    * Enable or disable 2D text positioning.
    */
   public void setPositioningEnabled(boolean positioningEnabled) {
      this.positioningEnabledValue = positioningEnabled;
   }

   /**
    * Return whether kerning is enabled.
    */
   public boolean isKerningEnabled() {
      return this.kerningEnabledValue;
   }

   /**
    * Return whether text positioning is enabled.
    */
   public boolean isPositioningEnabled() {
      return this.positioningEnabledValue;
   }

   public abstract void draw(DocumentWriter writer, OpenTypeFont document);

   /**
    * Gets the Ascender distance for the font.
    */
   public short getAscender() {
      return this.ascenderValue;
   }

   /**
    * Returns the Descender distance for the font.
    */
   public short getDescender() {
      return this.descendValue;
   }

   /**
    * Returns the Windows Ascent distance for the font.
    */
   public short getWinAscent() {
      return this.os2TableValue.getScaledWidth();
   }

   /**
    * Returns the font's cap height, taken from the font's PCLT table when
    * present and otherwise estimated as 73% of the ascender.
    */
   public int getCapHeight() {
      return this.capHeightValue;
   }

   /**
    * Returns the font's x height from its OS/2 table, 0 when the font does
    * not give it.
    */
   public short getXHeight() {
      return this.os2TableValue != null ? this.os2TableValue.getXHeight() : 0;
   }

   /**
    * Returns the font's hhea table.
    */
   public HheaTable getHheaTable() {
      return this.hheaTableValue;
   }

   /**
    * Returns the position of the underline baseline relative to the baseline of
    * the text, in text space units.
    */
   public short getUnderlinePosition() {
      return this.postTableValue.getUnderlinePosition();
   }

   /**
    * Returns the underline thickness for strikeout and underline.
    */
   public short getUnderlineThickness() {
      return this.postTableValue.getUnderlineThickness();
   }

   /**
    * Returns the Windows Descent distance for the font.
    */

   public short getWinDescent() {
      return this.os2TableValue
             .getScaledHeight();
   }

   /**
    * Returns the font's line gap.
    */
   public short getLineGap() {
      return this.lineGapValue;
   }

   /**
    * Returns the font's name table.
    */
   public NameTable2 getNameTable() {
      return this.nameTableValue;
   }

   /**
    * Returns the font's post table.
    */
   public PostTable getPostTable() {
      return this.postTableValue;
   }

   /**
    * Returns the font's cmap table.
    */
   public CmapTable getCmapTable() {
      return this.cmapTableValue;
   }

   /**
    * Returns the font's hmtx table.
    */
   public WidthTable getHmtxTable() {
      return this.hmtxTableValue;
   }

   /**
    * Returns the font's head table.
    */
   public HeadTable getHeadTable() {
      return this.headTableValue;
   }

   /**
    * Returns the font's maxp table.
    */
   public MaxpTable getMaxpTable() {
      return this.maxpTableValue;
   }

   /**
    * Returns the font's kerning table.
    */
   public SubtableList getKernTable() {
      return this.kernTableValue;
   }

   /**
    * Returns the font's cmap table, whose glyph codes forms read.
    */
   public CmapTable getCharacterMap() {
      return this.cmapTableValue;
   }

   /**
    * Returns the font's hmtx table, whose glyph widths forms read.
    */
   public WidthTable getWidthTable() {
      return this.hmtxTableValue;
   }

   /**
    * Returns the font's head table, whose bounding box forms read.
    */
   public HeadTable getHeader() {
      return this.headTableValue;
   }

   /**
    * Returns the bytes of the font file, embedded whole by form fields.
    */
   public byte[] getFontBytes() {
      return this.fontDataValue;
   }

   /**
    * Returns this font program, whose flags tell how form fields use the font.
    */
   public FontProgram getDescriptor() {
      return this;
   }

   public FontProgram getMetrics() {
      return this;
   }

   public FontProgram getInfo() {
      return this;
   }

   public FontProgram getFontInfo() {
      return this;
   }

   /**
    * Returns whether the font's OS/2 table names a Chinese, Japanese or Korean
    * code page: such a font is used by form fields as it is, with its two-byte
    * codes, and is not drawn as a simple font of WinAnsiEncoding.
    */
   public boolean isEmbedded() {
      return this.os2TableValue != null && this.os2TableValue.isEmbedRestricted();
   }

   public boolean isStandard() {
      return isEmbedded();
   }

   public boolean isFormCompatible() {
      return isEmbedded();
   }

   public boolean useFullHeight() {
      return isEmbedded();
   }

   /**
    * Returns the OpenType font's file data.
    */
   public byte[] getFontData() {
      return this.fontDataValue;
   }

   /**
    * Returns the OpenType file data as a byte array.
    */
   public abstract byte[] toBytes();

   /**
    * Generates a 6 letter tag followed by a "+".
    */
   byte[] createRandomTag() {
      byte[] output = new byte[7];
      int pos = 0;
      Resource[] resources = getResources();
      do {
         output[pos] = (byte) this.randomCode(65, 90);
         pos = pos + 1;
         if (resources == null) {
            break;
         }
      } while (pos < 6);
      output[6] = 43;
      return output;
   }

   /**
    * Sets the font's head table value.
    */
   public void setHeadTable(HeadTable headTable) {
      this.headTableValue = headTable;
   }

   /**
    * Sets the font's hhea table value.
    */
   public void setHheaTable(HheaTable hheaTable) {
      this.hheaTableValue = hheaTable;
   }

   /**
    * Sets the font's hmtx table value.
    */
   public void setHmtxTable(WidthTable hmtxTable) {
      this.hmtxTableValue = hmtxTable;
   }

   /**
    * Sets the font's kern table value.
    */
   public void setKernTable(SubtableList kernTable) {
      this.kernTableValue = kernTable;
   }

   /**
    * Sets the font's maxp table value.
    */
   public void setMaxpTable(MaxpTable maxpTable) {
      this.maxpTableValue = maxpTable;
   }

   /**
    * Sets the font's name table value.
    */
   public void setNameTable(NameTable2 nameTable) {
      this.nameTableValue = nameTable;
   }

   /**
    * Sets the font's post table value.
    */
   public void setPostTable(PostTable postTable) {
      this.postTableValue = postTable;
   }

   /**
    * Returns the Outline type for this font.
    */
   public abstract OutLineType getOutlineType();
}
