/*
 * Turns encoded PDF text into characters by way of CMap mapping tables. Construction runs load,
 * which reads a CMap resource or the embedded stream unless the name is Identity-H or Identity-V.
 * It parses any CMap that one refers to before the main one. It then parses notdef, codespace and
 * two kinds of mapping blocks into notdefRanges, codespaceRanges and codeToCid. parseSection then
 * reads a second resource whose name is built from the extra text, and its blocks fill cidCodes.
 * decodeText splits stream bytes or hex digits into codes using the ranges, maps them through
 * codeToCid and then cidCodes, and emits one char per code.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.TagHolder;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Instances hold per-CMap tables that are filled once in the constructor and only read by
 * decodeText and lookupChar afterwards, so those two methods see whatever the constructor's parse
 * left behind.
 */
class CMapParser
{
  /**
   * Loaded on first need through classForName(strings[15]) and then reused by every instance; each
   * resource in load and parseSection is opened with getResourceAsStream on this class.
   */
  static Class resourceClass;
  /**
   * Filled once by the static initializer; entries serve as section markers, resource path
   * prefixes and suffixes, charset names for readers, and exception messages, always looked up by
   * fixed index.
   */
  private static final String[] strings;

  /**
   * Allocated with 65536 slots by parseCodeMap or parseBfRange the first time either runs,
   * independent of codeToCid.
   */
  private long[]  bfCodes;
  /**
   * Indexed by code (0..65535 once allocated by parseBfChar or parseCidRange). A stored 0 is
   * treated by cidOf the same as no entry, so a mapping to 0 cannot be expressed.
   */
  private long[]  cidCodes = null;

  /**
   * Maps Long source codes to Integer targets, filled by parseCodeMap and parseBfRange.
   * Hashtable.put replaces an existing key, so blocks parsed later win; load parses a referenced
   * CMap before the main one for this reason.
   */
  private Hashtable codeToCid = new Hashtable();

  /**
   * Trimmed lines from the notdef section of the parseSection resource; only appended to, never
   * read back in this class.
   */
  private ArrayList extraLines;
  private String name = null;
  /**
   * Trimmed "<start> <end>" lines consulted by matchesCodespace to find how many bytes a code
   * spans; null until parseCodespace runs, and decodeBytes and toCodes skip the codespace check
   * while it is null.
   */
  private ArrayList codespaceRanges;
  /**
   * Trimmed notdef lines read by matchesRange and minCodeLength, which iterate it directly; it
   * must have been created by parseNotdef before any non-Identity text is decoded.
   */
  private ArrayList notdefRanges;

  static {
    // Builds the 27-entry table from two encoded literals: each pass cuts a chunk whose length
    // comes from the character just after the previous chunk, runs it through toChars and decode
    // with a per-literal key, and stores it in the next free slot.
    int index2 = -1;
    String[] decoded = new String[27];
    int count = 0;
    int length = "".length();
    char size = '\f';
    int index = -1;
    int next = 0;
    while (length > 0) {
      int begin = index + 1;
      String value = decode(144, toChars("".substring(begin, begin + size)));
      next = count + 1;
      decoded[count] = value;
      index = size + begin;
      if (index >= length) {
        break;
      }
      size = "".charAt(index);
      count = next;
    }
    // The second literal's chunks continue at the slot after the last one the first loop filled,
    // so together both loops fill the table contiguously.
    int length2 = "".length();
    char size2 = '\n';
    while (length2 > 0) {
      index2++;
      String value = decode(79, toChars("".substring(index2, index2 + size2)));
      int after = next + 1;
      decoded[next] = value;
      index2 += size2;
      if (index2 >= length2) {
        break;
      }
      size2 = "".charAt(index2);
      next = after;
    }
    strings = decoded;
  }

  /**
   * The name is stored before load because load and later decodeText test it to detect the
   * predefined identity encodings.
   */
  CMapParser(String name, String extraText, EncodedStream embeddedCMap)
    throws Throwable
  {
    this.name = name;
    load(extraText, embeddedCMap);
  }

  /* ------------------------------------------------------------------
     Returns the minimum code length from the notdef ranges.
     Default: 4
  */
  private int minCodeLength()
  {
    // When PdfDocument.getLoopGuard() returns non-null, this loop and the same check in every
    // other loop of the class stop after their first pass.
    String guard = PdfDocument.getLoopGuard();
    // Each notdef line's end value gives the code width in bytes as its hex length over two, e.g.
    // "<0000> <00ff> ..." gives 4/2 = 2; the smallest width found wins, and 4 is returned when the
    // list is empty.
    int min_length = 4;
    for (int i = 0;i < notdefRanges.size();i++) {
      String tmp = notdefRanges.get(i).toString();
      String[] tokens = tmp.split(" ");
      extractAngled(tokens[0]);
      String end = extractAngled(tokens[1]);
      if (end.length()/2 < min_length) {
        min_length = end.length()/2;
      }
      if (guard != null) break;
    }
    return min_length;
  }

  /* ------------------------------------------------------------------
     Returns CID code for a code, or Long.MIN_VALUE when there is none.
  */
  private long cidOf(int a)
    throws Exception
  {
    // Codes index cidCodes directly, so once the table exists the argument must lie in 0..65535 or
    // the array access throws; while the table is null every code reports no mapping.
    try {
      long result =
              (cidCodes == null || cidCodes[a] == 0) ? Long.MIN_VALUE : cidCodes[a];

      return result;
    } catch (GeneratorException ex) {
      throw rethrow(ex);
    }
  }

  // Reverses the obfuscation of the string table entries.
  private static String decode(int key, char[] chars)
  {
    // Each char is XORed with the key and with a mask chosen by its position modulo 7, so applying
    // the same key twice gives back the input; the result is interned so equal entries share one
    // instance.
    int length = chars.length;
    for (int i = 0; length > i; i++) {
      char ch = chars[i];
      int mask;
      switch (i % 7) {
        case 0:
          mask = 191;
          break;
        case 1:
          mask = 120;
          break;
        case 2:
          mask = 14;
          break;
        case 3:
          mask = 244;
          break;
        case 4:
          mask = 178;
          break;
        case 5:
          mask = 81;
          break;
        default:
          mask = 75;
          break;
      }
      chars[i] = (char) (mask ^ key ^ ch);
    }
    return new String(chars).intern();
  }

  /* ------------------------------------------------------------------
     Decodes a stream whose codes are written as 4 hex characters each.
  */
  private String decodeCodes(CMapStream cmapStream)
    throws Exception
  {
    // The data are read as ASCII hex text, four characters per code: the bytes "0041" form "0041",
    // parsed as 0x41 = 65, which is then looked up through cidOf. A length that is not a multiple
    // of four makes bytesToString read past the end.
    StringBuffer sb = new StringBuffer();
    int size = cmapStream.getData().length * 2;
    byte[] tmpBuffer = new byte[size];
    byte[] cmapData = cmapStream.getData();
    String guard = PdfDocument.getLoopGuard();
    for (int a = 0;a < cmapData.length;a += 4) {
      String tmp = bytesToString(cmapData, a, 4);
      int code = Integer.valueOf(tmp, 16).intValue();
      try {
        // A code with no cidCodes entry yields a space so the output keeps one char per four-digit
        // group.
        if (cidOf(code) != Long.MIN_VALUE) {
          sb.append((char) (int) cidOf(code));
        } else {
          sb.append(' ');
        }
      } catch (GeneratorException ex) {
        throw rethrow(ex);
      }
      if (guard != null) break;
    }
    return sb.toString();
  }

  /* ------------------------------------------------------------------
     Returns the text for the passed in code list.
  */
  private String toText(ArrayList codes)
    throws Exception
  {
    StringBuffer strBuff = new StringBuffer();
    String guard = PdfDocument.getLoopGuard();
    // Each element is the Integer that codeToCid gave for a source code, and it is looked up a
    // second time in cidCodes, so the text passes through both tables before the cast to char
    // keeps the low 16 bits.
    for (int i = 0;i < codes.size();i++) {
      try {
        if (cidOf(((Integer) codes.get(i)).intValue()) !=
              Integer.MIN_VALUE) {
          strBuff.append((char) (int) cidOf(((Integer) codes.get(i)).intValue()));
        }
      } catch (GeneratorException ex) {
        throw rethrow(ex);
      }
      if (guard != null) break;
    }
    return strBuff.toString();
  }

  /* ------------------------------------------------------------------
     Takes a byte array and converts part of its values to a string.
  */
  private String bytesToString(byte[] x, int pos, int size)
  {
    String guard = PdfDocument.getLoopGuard();
    char[] buff = new char[size];
    for (int i = pos, j = 0;i < pos + size;i++, j++) {
      buff[j] = (char) x[i];
      if (guard != null) break;
    }
    return new String(buff);
  }

  /* ------------------------------------------------------------------
     Decodes raw bytes using the notdef and codespace ranges.
  */
  private ArrayList decodeBytes(byte[] cmapData)
          throws Exception
  {
    // Bytes are buffered one at a time with mark as the buffered count; after each byte the buffer
    // is tested against notdef ranges of exactly that width. A match flushes the joined code, and
    // after four unmatched bytes the codespace ranges decide the width.
    ArrayList codes = new ArrayList();
    ArrayList tmpStrings = new ArrayList();
    String guard = PdfDocument.getLoopGuard();
    StringBuffer sb = new StringBuffer();
    int mark = 1;
    for (int i = 0;i < cmapData.length;i++) {
      // The hex text of each byte is stored without zero padding, so 0x0A becomes "a" and the
      // joined code is built from these unpadded pieces.
      String tmp = Integer.toHexString(cmapData[i] & 0xff);
      tmpStrings.add(tmp);
      if (matchesRange(tmpStrings, mark)) {
        String tmpCode = "";
        for (int j = 0;j < tmpStrings.size();j++) {
          tmpCode += tmpStrings.get(j);
          if (guard != null) break;
        }
        try {
          // A joined code found in codeToCid is added as its mapped Integer; resetting tmpStrings
          // and mark afterwards starts the next code at the following byte.
          if (codeToCid.get(Long.valueOf(tmpCode, 16)) != null) {
            codes.add(codeToCid.get(Long.valueOf(tmpCode, 16)));
          } else {
            for (int k = 0;k < tmpStrings.size();k++) {
              if (codeToCid.get(Long.valueOf(tmpCode, 16)) != null) {
                codes.add(codeToCid.get(Long.valueOf((String) tmpStrings.get(k),
                        16)));
              }
              if (guard != null) break;
            }
          }
        } catch (GeneratorException ex) {
          throw rethrow(ex);
        }
        tmpStrings = new ArrayList();
        mark = 1;
        if (guard != null) mark++;
      } else {
        mark++;
      }
      // Reaching five means four bytes matched no notdef range; mark is set back to four so the
      // holder is created with the buffered count before the codespace check.
      if (mark == 5) {
        mark--;
        int value = -1;
        if (codespaceRanges != null) {
          TagHolder th = new TagHolder(mark);
          matchesCodespace(tmpStrings, th);
          value = th.value;
          if (guard != null) value = -1;
        }
        String tmpCode = "";
        // The width picks how many buffered entries form the code: width 2 takes the first two of
        // four, width 3 the first three, width 4 all four; any other width leaves tmpCode empty
        // and nothing is added.
        switch (value) {
          case 2:
            for (int j = 0;j < tmpStrings.size() - 2;j++) {
              tmpCode += tmpStrings.get(j);
              if (guard != null) break;
            }
            break;
          case 3:
            for (int j = 0;j < tmpStrings.size() - 1;j++) {
              tmpCode += tmpStrings.get(j);
              if (guard != null) break;
            }
            break;
          case 4:
            for (int j = 0;j < tmpStrings.size();j++) {
              tmpCode += tmpStrings.get(j);
              if (guard != null) break;
            }
            break;
        }
        try {
          if (tmpCode != "") {
            codes.add(codeToCid.get(Long.valueOf(tmpCode, 16)));
          }
        } catch (GeneratorException ex) {
          throw rethrow(ex);
        }
        tmpStrings = new ArrayList();
        // i then moves forward by the matched width, or by one extra byte when no codespace range
        // matched.
        if (value != 0) {
          i -= 0 - value;
        } else {
          i++;
        }
        mark = 1;
      }
      if (guard != null) break;
    }
    return codes;
  }

  private void parseCodeMap(int start, int end, String cmapText)
    throws Exception
  {
    // Entries start twelve characters past the block's begin marker and run up to one character
    // before its end marker, e.g. start 100 and end 200 give the text from 112 to 199.
    int index2 = start + 12;
    int end1 = end - index2;
    String data = cmapText.substring(index2, index2 + end1 -1);
    String guard = PdfDocument.getLoopGuard();

    String[] lines = data.trim().split("\n");

    try {
      // This block only allocates bfCodes; the parsed entries go into codeToCid.
      if (bfCodes == null) bfCodes = new long[256 * 256];
    } catch (GeneratorException ex) {
      throw rethrow(ex);
    }

    for (int i = 0;i < lines.length;i++) {

      lines[i] = lines[i].trim();
      String tmp = lines[i];
      String[] values = tmp.split(" ");

      // Lines with fewer than two space-separated tokens, such as blank lines, are skipped.
      if (values.length >= 2) {
        // The source code drops its first and last characters, so "<1f>" gives "1f", which
        // parseHex turns into 31.
        String srcHex = values[0].substring(1, values[0].length() - 1);
        long srcCode = parseHex(srcHex);
        int trgCode = 0;

        if (values[1].startsWith("")) {
          String charCode = extractAngled(values[1]);
          // Targets of up to four hex digits are read as one hex number; longer ones are converted
          // group by group and joined as decimal text, e.g. "00410042" gives "65" + "66", so the
          // stored value is 6566.
          if (charCode.length() < 5) {
            trgCode = Integer.parseInt(charCode, 16);
          } else {
            String charStr = Integer.valueOf(charCode.substring(0, 4),
                    16).toString();
            int tmpCode = Integer.valueOf(charCode.substring(4, 8),
                    16).intValue();

            charStr += tmpCode;
            // Only a third group that ends the string at twelve digits is appended; digits beyond
            // twelve are ignored.
            if (charCode.length() > 8 &&
                    charCode.length() < 13) {

              tmpCode = Integer.valueOf(charCode.substring(8, 12),
                      16).intValue();
              charStr += tmpCode;
            }

            trgCode = Integer.valueOf(charStr).intValue();

          }
        } else if (values[1].startsWith("") ||
                values[1].startsWith("")) {
          ByteEncoding bEnc = new ByteEncoding();
          if (values[1].startsWith("")) {
            trgCode = bEnc.decodeValue(values[1].substring(1,
                    values[1].lastIndexOf("") - 1));

            if (guard != null) {
              trgCode = bEnc.decodeValue(values[1].substring(1));
            }
          } else {
            trgCode = bEnc.decodeValue(values[1].substring(1));
          }
          // ByteEncoding.decodeValue reports -1 when it has no value, and that is stored as 0.
          if (trgCode == -1) {
            trgCode = 0;
          }

        } else {
          trgCode = Integer.parseInt(values[1]);

        }
        // Storing into codeToCid replaces any earlier entry for the same source code.
        Long bfCode = new Long(srcCode);
        Integer code = new Integer(trgCode);
        codeToCid.put(bfCode, code);

      }

      if (guard != null) break;
    }
  }

  private void parseCMap(String content)
    throws Exception
  {
    // Notdef and codespace use only the first begin and first end marker in the content, while the
    // mapping blocks after them are parsed for every occurrence.
    int beginNotdef = content.indexOf(CMapParser.strings[21]);
    int endNotdef = content.indexOf(CMapParser.strings[17]);
    if (beginNotdef != -1 &&
            endNotdef != -1) {
      try {
        parseNotdef(content, beginNotdef, endNotdef);
      } catch (GeneratorException ex) {
        throw rethrow(ex);
      }
    }

    int beginCodespace = content.indexOf(CMapParser.strings[26]);
    int endCodespace = content.indexOf(CMapParser.strings[10]);
    if (beginCodespace != -1 &&
            endCodespace != -1) {
      try {
        parseCodespace(content, beginCodespace, endCodespace);
      } catch (GeneratorException ex) {
        throw rethrow(ex);
      }
    }

    // Both indices start at -1 and each pass searches from one past the previous hit, pairing
    // begin and end markers in order: blocks at 100..300 and 500..700 are parsed as (100,300) and
    // then (500,700), and the loop ends when no further begin marker exists.
    int begin_range = -1, end_range = -1;
    for (; ; ) {
      begin_range = content.indexOf(CMapParser.strings[6],
              ++begin_range);

      end_range = content.indexOf(CMapParser.strings[7],
              ++end_range);
      if (begin_range != -1 &&
              end_range != -1) {
        try {
          parseBfRange(begin_range, end_range, content);
        } catch (GeneratorException ex) {
          throw rethrow(ex);
        }

      }
      if (begin_range == -1) {
        break;
      }

    }
    // Same pairing scan as above, but for the other mapping block kind, handled by parseCodeMap
    // after all range blocks.
    int begin_map = -1, end_map = -1;
    for (; ; ) {
      begin_map = content.indexOf(CMapParser.strings[0],
              ++begin_map);

      end_map = content.indexOf(CMapParser.strings[2],
              ++end_map);
      if (begin_map != -1 &&
              end_map != -1) {
        try {
          parseCodeMap(begin_map, end_map, content);
        } catch (GeneratorException ex) {
          throw rethrow(ex);

        }

      }
      if (begin_map == -1) {
        break;
      }

    }
  }

  private void parseNotdef(String content, int start, int end)
    throws Exception
  {
    // The section text starts nineteen characters past the begin marker and ends one character
    // before the end marker; the list is created once and appended to, so several calls accumulate
    // lines.
    int begin = start + 19;
    int notdefEnd = end;
    String tmpData = content.substring(begin,
            begin + notdefEnd - begin - 1);
    String guard = PdfDocument.getLoopGuard();
    tmpData = tmpData.trim();
    String[] split = tmpData.split("\n");

    try {
      if (notdefRanges == null) {
        notdefRanges = new ArrayList();
      }
    } catch (GeneratorException ex) {
      throw rethrow(ex);
    }

    for (int i = 0;i < split.length;i++) {
      notdefRanges.add(split[i].trim());

      if (guard != null) break;
    }
  }

  private void load(String extraText, EncodedStream embeddedCMap)
    throws Throwable
  {
    String dataString = null;
    String guard = PdfDocument.getLoopGuard();
    boolean predefined;
    try {
      // A null name fails here and the exception is passed on through rethrow.
      predefined = name.equals("Identity-H") ||
              name.equals("Identity-V");
    } catch (Exception ex) {
      throw rethrow(ex);
    }
    // The identity encodings need no CMap text, so only parseSection runs for them.
    if (!predefined) {
      // The resource path is the prefix strings[14] followed by the CMap name.
      String fullName = CMapParser.strings[14] +
              name;

      if (CMapParser.resourceClass ==
              null) {
        CMapParser.resourceClass =
                classForName(CMapParser.strings[15]);
      }

      InputStream cmapInput = CMapParser.
              resourceClass.
              getResourceAsStream(fullName);

      String contents;
      // Without an embedded stream the resource is read in 1024-char chunks with charset
      // strings[1]; a read failure becomes a GeneratorException. An exception thrown from the
      // finally block replaces any thrown in the try.
      if (embeddedCMap == null) {
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        Reader reader = null;
        try {
          reader = new BufferedReader(new InputStreamReader(cmapInput,
                  CMapParser.strings[1]));
          int n;
          while((n = reader.read(buffer)) != -1) {
            writer.write(buffer,
                    0, n);
            if (guard != null) break;
          }
        } catch (Exception exc) {
          throw new GeneratorException(
                  CMapParser.strings[13]);
        } finally {

          try {
            cmapInput.
                    close();
          } catch (
                  Exception ex) {
            throw new GeneratorException(CMapParser.strings[18]);
          }
        }
        contents = writer.toString();
      } else {
        // An embedded stream is decoded first and its bytes turned into text with charset
        // strings[19]; an unsupported charset becomes a MergerException.
        byte[] data = embeddedCMap.decodeStream();
        try {
          contents = new String(data,
                  CMapParser.strings[19]);

        } catch (Exception cex) {
          throw new MergerException(CMapParser.strings[4]);
        }
      }
      // The referenced CMap's name is cut from the first line ending with strings[16], dropping
      // that line's first character and the character just before its first space.
      if (contents.indexOf(CMapParser.strings[16]) != -1) {

        // the CMap refers to another CMap (usecmap), which is parsed first
        String[] lines = contents.split("\n");
        String useName = null;
        for (int i = 0;i < lines.length;i++) {
          if (lines[i].endsWith(CMapParser.strings[16])) {
            useName = lines[i].substring(1,
                    lines[i].indexOf(" ") - 1).
                    trim();
            break;
          }
        }
        fullName = CMapParser.strings[14] + useName;

        if (CMapParser.resourceClass == null) {
          CMapParser.resourceClass = classForName(CMapParser.strings[15]);
        }

        InputStream useInput = CMapParser.resourceClass.getResourceAsStream(fullName);
        if (useInput != null) {
          Writer writer = new StringWriter();
          char[] buffer = new char[1024];
          Reader reader = null;
          try {
            reader = new BufferedReader(new InputStreamReader(useInput,
                    CMapParser.strings[1]));
            int n;
            while((n = reader.read(buffer)) != -1) {
              writer.write(buffer,
                      0, n);
              if (guard != null) break;
            }
          } catch (Exception exc) {
            throw new GeneratorException(CMapParser.strings[13]);

          } finally {
            try {
              useInput.
                      close();
            } catch (Exception ex) {
              throw new GeneratorException(CMapParser.strings[18]);

            }
          }
          dataString = writer.toString();
        }
        // The referenced CMap is parsed before the main one, so the main CMap's codeToCid entries
        // replace any it shares.
        parseCMap(dataString);
      }

      parseCMap(contents);
    }
    // Runs for every name, identity or not, and is the only source of cidCodes entries.
    parseSection(extraText);
  }

  private boolean matchesRange(ArrayList codes, int len)
    throws Exception
  {
    String guard = PdfDocument.getLoopGuard();
    // The first notdef line whose width and byte ranges fit the buffered bytes gives true; false
    // is returned when no line fits.
    for (int i = 0;i < notdefRanges.size();i++) {
      String tmp = notdefRanges.get(i).toString();
      String[] values_beta = tmp.split(" ");
      String[] values;
      // Splitting on single spaces leaves empty tokens where spaces repeat; these are skipped so
      // that start and end land in the first two slots.
      if (values_beta.length > 2) {
        values = new String[2];
        for (int k = 0, j = 0;j < values_beta.length;j++) {
          try {
            if (!values_beta[j].equals("")) {
              values[k++] = values_beta[j];
            }
          } catch (GeneratorException ex) {
            throw rethrow(ex);
          }
          if (guard != null) break;
        }
      } else {
        values = values_beta;
      }
      String start = extractAngled(values[0]);
      String end = extractAngled(values[1]);
      // len is the number of buffered bytes, and a range is only considered when its end has
      // exactly 2 * len hex digits.
      switch (len) {
        case 1:
          if (end.length() == 2) {
            int code0 = Integer.valueOf((String) codes.get(0), 16).intValue();
            try {
              if (code0 >= Integer.valueOf(start, 16).intValue() &&
                      code0 <= Integer.valueOf(end, 16).intValue()) {
                return true;
              }
            } catch (GeneratorException ex) {
              throw rethrow(ex);
            }
          }
          break;

        // Each byte is checked against the matching byte of start and end separately: with range
        // <8140> <9ffc>, the bytes 0x88 0x9f pass because 0x81 <= 0x88 <= 0x9f and 0x40 <= 0x9f <=
        // 0xfc.
        case 2:
          if (end.length() == 4) {
            String stra = start.substring(0, 2);
            String strb = start.substring(2, 4);
            String stre = end.substring(0, 2);
            String strf = end.substring(2, 4);
            int code0 = Integer.valueOf((String) codes.get(0), 16).intValue();
            int code1 = Integer.valueOf((String) codes.get(1), 16).intValue();
            try {
              if (code0 >= Integer.valueOf(stra, 16).intValue() &&
                      code0 <= Integer.valueOf(stre, 16).intValue() &&
                      code1 >= Integer.valueOf(strb, 16).intValue() &&
                      code1 <= Integer.valueOf(strf, 16).intValue()) {
                return true;
              }
            } catch (GeneratorException ex) {
              throw rethrow(ex);
            }
          }
          break;

        case 3:
          if (end.length() == 6) {
            String stra = start.substring(0, 2);
            String strb = start.substring(2, 4);
            String strc = start.substring(4, 6);
            String stre = end.substring(0, 2);
            String strf = end.substring(2, 4);
            String strg = end.substring(4, 6);
            int code0 = Integer.valueOf((String) codes.get(0), 16).intValue();
            int code1 = Integer.valueOf((String) codes.get(1), 16).intValue();
            int code2 = Integer.valueOf((String) codes.get(2), 16).intValue();
            try {
              if (code0 >= Integer.valueOf(stra, 16).intValue() &&
                      code0 <= Integer.valueOf(stre, 16).intValue() &&
                      code1 >= Integer.valueOf(strb, 16).intValue() &&
                      code1 <= Integer.valueOf(strf, 16).intValue() &&
                      code2 >= Integer.valueOf(strc, 16).intValue() &&
                      code2 <= Integer.valueOf(strg, 16).intValue()) {
                return true;
              }
            } catch (GeneratorException ex) {
              throw rethrow(ex);
            }
          }
          break;

        // For four-byte ranges only the first three buffered bytes are read.
        case 4:
          if (end.length() == 8) {
            String stra = start.substring(0, 2);
            String strb = start.substring(2, 4);
            String strc = start.substring(4, 6);
            String strd = start.substring(6, 8);
            String stre = end.substring(0, 2);
            String strf = end.substring(2, 4);
            String strg = end.substring(4, 6);
            String strh = end.substring(6, 8);
            int code0 = Integer.valueOf((String) codes.get(0), 16).intValue();
            int code1 = Integer.valueOf((String) codes.get(1), 16).intValue();
            int code2 = Integer.valueOf((String) codes.get(2), 16).intValue();
            try {
              if (code0 >= Integer.valueOf(stra, 16).intValue() &&
                      code0 <= Integer.valueOf(stre, 16).intValue() &&
                      code1 >= Integer.valueOf(strb, 16).intValue() &&
                      code1 <= Integer.valueOf(strf, 16).intValue() &&
                      code2 >= Integer.valueOf(strc, 16).intValue() &&
                      code2 <= Integer.valueOf(strg, 16).intValue() &&
                      code2 >= Integer.valueOf(strd, 16).intValue() &&
                      code2 <= Integer.valueOf(strh, 16).intValue()) {
                return true;
              }
            } catch (GeneratorException ex) {
              throw rethrow(ex);
            }
          }
          break;
      }

      if (guard != null) break;
    }
    return false;
  }

  /* ------------------------------------------------------------------
     Returns whether the code falls within a code space range of the CMap;
     the matched byte count is stored in the holder (0 when none matched).
  */
  private boolean matchesCodespace(ArrayList codes, TagHolder context)
          throws Exception {
    String guard = PdfDocument.getLoopGuard();
    // Ranges are tried in list order and the first that fits wins; the width taken from the start
    // value's hex length (2, 4, 6, 8 digits) is written to the holder as 1 to 4 bytes. The
    // caller's list must hold at least that many bytes.
    for (int i = 0; i < codespaceRanges.size(); i++) {
      String[] values = codespaceRanges.get(i).toString().split(" ");
      String start = extractAngled(values[0]);
      String end = extractAngled(values[1]);
      switch (start.length()) {
        case 2:
          try {
            // A one-byte range compares the first buffered byte only, e.g. <00> <80> accepts 0x41
            // and stores 1.
            int code = Integer.valueOf((String) codes.get(0), 16).intValue();
            if (code >= Integer.valueOf(start, 16).intValue() &&
                    code <= Integer.valueOf(end, 16).intValue()) {
              context.value = 1;
              return true;
            }
          } catch (GeneratorException gex) {
            throw rethrow(gex);
          }
          break;
        // Two-byte ranges compare each byte separately against the matching byte of start and end,
        // like matchesRange.
        case 4:
          try {
            String stra = start.substring(0, 2);
            String strb = start.substring(2, 4);
            String stre = end.substring(0, 2);
            String strf = end.substring(2, 4);
            int code0 = Integer.valueOf((String) codes.get(0), 16).intValue();
            int code1 = Integer.valueOf((String) codes.get(1), 16).intValue();
            if (code0 >= Integer.valueOf(stra, 16).intValue() &&
                    code0 <= Integer.valueOf(stre, 16).intValue() &&
                    code1 >= Integer.valueOf(strb, 16).intValue() &&
                    code1 <= Integer.valueOf(strf, 16).intValue()) {
              context.value = 2;
              return true;
            }
          } catch (GeneratorException gex) {
            throw rethrow(gex);
          }
          break;
        case 6:
          try {
            String stra = start.substring(0, 2);
            String strb = start.substring(2, 4);
            String strc = start.substring(4, 6);

            String stre = end.substring(0, 2);
            String strf = end.substring(2, 4);
            String strg = end.substring(4, 6);
            int code0 = Integer.valueOf((String) codes.get(0), 16).intValue();
            int code1 = Integer.valueOf((String) codes.get(1), 16).intValue();
            int code2 = Integer.valueOf((String) codes.get(2), 16).intValue();
            if (code0 >= Integer.valueOf(stra, 16).intValue() &&
                    code0 <= Integer.valueOf(stre, 16).intValue() &&
                    code1 >= Integer.valueOf(strb, 16).intValue() &&
                    code1 <= Integer.valueOf(strf, 16).intValue() &&
                    code2 >= Integer.valueOf(strc, 16).intValue() &&
                    code2 <= Integer.valueOf(strg, 16).intValue()) {
              context.value = 3;
              return true;
            }
          } catch (GeneratorException gex) {
            throw rethrow(gex);
          }
          break;
        // Four-byte ranges read only the first three buffered bytes, and here every bound is
        // exclusive.
        case 8:
          try {
            String stra = start.substring(0, 2);
            String strb = start.substring(2, 4);
            String strc = start.substring(4, 6);
            String strd = start.substring(6, 8);

            String stre = end.substring(0, 2);
            String strf = end.substring(2, 4);
            String strg = end.substring(4, 6);
            String strh = end.substring(6, 8);
            int code0 = Integer.valueOf((String) codes.get(0), 16).intValue();
            int code1 = Integer.valueOf((String) codes.get(1), 16).intValue();
            int code2 = Integer.valueOf((String) codes.get(2), 16).intValue();
            if (code0 > Integer.valueOf(stra, 16).intValue() &&
                    code0 < Integer.valueOf(stre, 16).intValue() &&
                    code1 > Integer.valueOf(strb, 16).intValue() &&
                    code1 < Integer.valueOf(strf, 16).intValue() &&
                    code2 > Integer.valueOf(strc, 16).intValue() &&
                    code2 < Integer.valueOf(strg, 16).intValue() &&
                    code2 > Integer.valueOf(strd, 16).intValue() &&
                    code2 < Integer.valueOf(strh, 16).intValue()) {
              context.value = 4;
              return true;
            }
          } catch (GeneratorException gex) {
            throw rethrow(gex);
          }
          break;
      }
      if (guard != null) break;
    }
    // Zero marks "no range fitted" for callers; toCodes then falls back to minCodeLength.
    context.value = 0;
    return false;
  }

  private String[] grow(String[] input, int newSize) {
    // The new array has room for twice newSize, and input is copied to its front, so input.length
    // must not exceed 2 * newSize or arraycopy throws.
    String[] extrac = new String[newSize * 2];
    System.arraycopy(input, 0, extrac, 0, input.length);
    return extrac;
  }

  /**
   * Returns its argument unchanged so a catch block can write "throw rethrow(ex)" and keep the
   * original exception.
   */
  private static Exception rethrow(Exception ex) {
    return ex;
  }

  /* ------------------------------------------------------------------
     Decodes a stream of two-byte codes.
  */
  private String decodeWide(CMapStream cmapStream)
    throws Exception
  {
    // Each pair of bytes is joined as hex text into one code, e.g. 0x12 0x34 gives "12" + "34" =
    // 0x1234 = 4660, which goes through cidOf. The second byte is read at a + 1, so an odd-length
    // buffer fails on its last byte.
    StringBuffer sb = new StringBuffer();
    String guard = PdfDocument.getLoopGuard();
    byte[] cmapData = cmapStream.getData();
    for (int a = 0;a < cmapData.length;a += 2) {
      String tmp = Integer.toHexString(cmapData[a]);
      tmp += Integer.toHexString(cmapData[a + 1]);
      try {
        if (cidOf(Integer.valueOf(tmp, 16).intValue()) !=
                Integer.MIN_VALUE) {
          sb.append((char) (int) cidOf(Integer.valueOf(tmp, 16).intValue()));
        } else {
          sb.append(' ');
        }
      } catch (GeneratorException ex) {
        throw rethrow(ex);
      }
      if (guard != null) break;
    }
    return sb.toString();
  }

  private void parseBfRange(int start, int end, String contents)
    throws Exception
  {
    String guard = PdfDocument.getLoopGuard();
    try {
      if (this.bfCodes == null) {
        this.bfCodes = new long[256 * 256];
      }
    } catch (GeneratorException ex) {
      throw rethrow(ex);
    }

    // Entries start thirteen characters past the begin marker and end one before the end marker;
    // if splitting on '\n' yields a single line, the text is split on '\r' instead.
    int begin = start + 13;
    int subsize = end - begin - 1;
    String tmp = contents.substring(begin, begin + subsize).trim();
    tmp = tmp.trim();
    String[] lines = tmp.split("\n");

    if (lines == null ||
            lines.length == 1) {
      lines = tmp.split("\r");
    }

    ByteEncoding bEnc = null;
    for (int i = 0;i < lines.length;i++) {
      // Every occurrence of strings[5] is replaced by a space before the line is split into
      // elements.
      while (lines[i].indexOf(CMapParser.strings[5]) != -1) {
        lines[i] = lines[i].replaceAll(CMapParser.strings[5],
                " ");

        if (guard != null) break;
      }

      String[] elements;
      // The line is split on spaces only when it is exactly one space; every other line goes
      // through the delimiter split below.
      if (lines[i].matches(" ")) {
        elements = lines[i].split(" ");

      } else {
        // no separating spaces: split the line at its delimiters
        elements = new String[3];
        String hsub = lines[i].trim();
        String fc = hsub.substring(0, 1);
        char delim = ' ';
        if (fc.equals("")) {
          delim = ')';
        } else if (fc.equals("")) {
          delim = '>';
        }

        // The first element runs through the first delimiter, the second through the next one, and
        // the third is the rest, e.g. with '>' the line "<00><ff><0020>" gives "<00>", "<ff>" and
        // "<0020>".
        elements[0] = hsub.substring(0,
                hsub.indexOf(delim) + 1);
        elements[1] = hsub.substring(hsub.indexOf(
                delim) + 1,
                hsub.indexOf(delim, hsub.indexOf(delim) + 1) + 1);
        elements[2] = hsub.substring(hsub.indexOf(
                delim,
                hsub.indexOf(delim) + 1) + 1);
      }

      if (elements.length > 1) {
        for (int j = 0;j < elements.length;j++) {
          elements[j] = elements[j].trim();
          if (guard != null) break;
        }
        String strFrom = extractAngled(elements[0]);
        String strTo = extractAngled(elements[1]);
        // Both bounds are hex and inclusive, so <20> <22> covers the three codes 0x20, 0x21, 0x22.
        long intFrom = Long.parseLong(strFrom, 16);
        long intTo = Long.parseLong(strTo, 16);
        elements[2] = elements[2].trim();
        if (elements[2].startsWith("")) {
          String[] codeArray = extractBracketed(elements[2]);
          for (long code = intFrom;code <= intTo;code++) {
            int singleBfCode;
            // Array targets longer than ten or six characters combine several hex groups whose
            // decimal forms are concatenated, as in parseCodeMap; shorter entries read a single
            // group.
            if (codeArray[(int) code].length() > 10) {
              Integer.valueOf(codeArray[(int) code].substring(1, 4), 16);
              singleBfCode = Integer.valueOf(Integer.toString(i) +
                      Integer.valueOf(codeArray[(int) code].substring(
                      5, 4), 16).toString() + Integer.valueOf(
                      codeArray[(int) code].substring(
                      9, 4),
                      16).toString()).
                      intValue();

            } else if (codeArray[(int) code].length() > 6) {

              singleBfCode = Integer.parseInt(Integer.valueOf(codeArray[
                      (int) code].
                      substring(1, 4), 16).
                      toString() +
                      Integer.valueOf(
                      codeArray[(int) code].substring(
                      5, 4), 16).toString());
              if (guard != null) singleBfCode =
                      Integer.valueOf(codeArray[(int) code].substring(
                      1,
                      4),
                      16).intValue();
            } else {
              singleBfCode = Integer.valueOf(codeArray[(int) code].
                      substring(
                      1, 4), 16).
                      intValue();
            }

            Long bfCode = new Long(code);
            Integer cidCode = new Integer(singleBfCode);
            codeToCid.put(bfCode, cidCode);
            if (guard != null) break;
          }
        }
        else if (elements[2].startsWith("")) {
          // Consecutive source codes get consecutive targets: <10> <12> <0041> stores 0x10 to
          // 0x41, 0x11 to 0x42 and 0x12 to 0x43.
          int cid = Integer.parseInt(extractAngled(
                  elements[2]),
                  16);
          for (long code = intFrom;code <= intTo;code++) {
            Long bfCode = new Long(code);
            Integer cidCode = new Integer(cid);
            codeToCid.put(bfCode, cidCode);
            cid = cidCode.intValue() + 1;
            if (guard != null) break;
          }
        }
        else if (elements[2].startsWith("") || elements[2].startsWith(
                "")) {
          // One ByteEncoding is created lazily and shared by all lines of this block.
          if (bEnc == null) {
            bEnc = new ByteEncoding();
          }
          int cid;
          if (elements[2].startsWith("")) {
            cid = bEnc.decodeValue(elements[2].substring(1));
          } else {
            cid = bEnc.decodeValue(elements[2].substring(1,
                  elements[2].lastIndexOf("") - 1));
          }
          // Every code in the range gets the same decoded value, with the -1 failure stored as 0.
          if (cid == -1) {

            cid = 0;
          }
          for (long code = intFrom;code <= intTo;code++) {
            Long bfCode = new Long(code);
            Integer cidCode = new Integer(cid);
            codeToCid.put(bfCode, cidCode);
            if (guard != null) break;
          }
        } else {
          // A decimal target also counts up: <20> <22> 100 stores 100, 101 and 102.
          int cid = Integer.parseInt(elements[2]);
          for (long b_code = intFrom;b_code <= intTo;b_code++) {
            Long bfCode = new Long(b_code);
            if (codeToCid.containsKey(bfCode)) {
              codeToCid.remove(bfCode);
            }

            Integer cidCode = new Integer(cid);
            codeToCid.put(bfCode, cidCode);
            cid = cidCode.intValue() + 1;
            if (guard != null) break;
          }
        }
      }
      if (guard != null) return;
    }
  }

  private void parseSection(String content)
    throws Throwable
  {
    String guard = PdfDocument.getLoopGuard();
    StringBuffer strBuf = new StringBuffer();
    strBuf.append(content);
    // The resource name is the extra text plus the suffix strings[23], looked up under the prefix
    // strings[8].
    strBuf.append(CMapParser.strings[23]);
    String resourceName = strBuf.toString();

    // the tables are resources beside a class whose name is a hidden entry: without it none is read
    if (CMapParser.strings[15] != null && !content.endsWith(CMapParser.strings[22])) {

      String fname = CMapParser.strings[8] + resourceName;
      if (CMapParser.resourceClass ==
              null) {
        CMapParser.resourceClass =
                classForName(CMapParser.strings[15]);
      }

      InputStream cid_in = CMapParser.
              resourceClass.
              getResourceAsStream(fname);
      Writer writer = null;
      if (cid_in != null) {
        writer = new StringWriter();
        char[] buffer = new char[1024];
        Reader reader = null;
        try {
          reader = new BufferedReader(new InputStreamReader(cid_in,
                  CMapParser.strings[1]));
          int n;
          while((n = reader.read(buffer)) != -1) {
            writer.write(buffer,
                    0, n);
            if (guard != null) break;
          }
        } catch (Exception exc) {
          throw new GeneratorException(
                  CMapParser.strings[13]);
        } finally {
          try {
            cid_in.close();
          } catch (Exception ex) {
            throw new GeneratorException(CMapParser.strings[18]);
          }

        }
      }
      // The writer is only created when the resource was found, so the resource has to exist for
      // this read to succeed.
      String content2 = writer.toString();
      int beginNotdef = content2.indexOf(CMapParser.strings[21]);
      int endNotdef = content2.indexOf(CMapParser.strings[17]);
      if (beginNotdef != -1 &&
              endNotdef != -1) {

        // These notdef lines go to extraLines, not notdefRanges, so they play no part in
        // matchesRange or minCodeLength.
        if (extraLines == null) {
          extraLines = new ArrayList();
        }
        int begin = beginNotdef + 19;
        String notdefText = content2.substring(begin,
                begin + endNotdef - begin - 1);
        notdefText = notdefText.trim();
        String[] elements = notdefText.split("\n");
        for (int j = 0;j < elements.length;j++) {
          extraLines.add(elements[j]);
          if (guard != null) break;
        }
      }

      // Range blocks are paired and parsed in order like in parseCMap; each parseCidRange call
      // fills cidCodes.
      int begin_range = -1;
      int end_range = -1;
      do {
        begin_range = content2.indexOf(CMapParser.strings[24],
                ++begin_range);
        end_range = content2.indexOf(CMapParser.strings[12],
                ++end_range);
        if (begin_range != -1 &&
                end_range != -1) {
          try {
            parseCidRange(begin_range, end_range, content2);
          } catch (Exception ex) {
            throw rethrow(ex);
          }
        }
      } while (begin_range !=
              -1);
      // The remaining block kind is paired the same way and handed to parseBfChar; for a code both
      // kinds set, the value written last stays.
      int begin_map = -1;
      int end_map = -1;
      do {
        begin_map = content2.indexOf(CMapParser.strings[20],
                ++begin_map);
        end_map = content2.indexOf(CMapParser.strings[9],
                ++end_map);
        if (begin_map != -1 &&
                end_map != -1) {
          try {
            parseBfChar(begin_map, end_map, content2);
          } catch (Exception ex) {
            throw rethrow(ex);
          }
        }
      } while (begin_map !=
              -1);

    }
  }

  private void parseCodespace(String extra_text,
                              int codespace_start,
                              int codespace_end)
    throws Exception
  {
    String guard = PdfDocument.getLoopGuard();
    try {
      if (codespaceRanges == null) {
        codespaceRanges = new ArrayList();
      }
    } catch (GeneratorException ex) {
      throw rethrow(ex);
    }
    // Lines start sixteen characters past the begin marker and end one before the end marker; the
    // list is created once, so repeated calls append.
    int beginning_codespace = codespace_start + 16;
    int ending_codespace = codespace_end;
    String section = extra_text.substring(beginning_codespace,
            beginning_codespace + ending_codespace - beginning_codespace -
            1);

    section = section.trim();

    String[] csLines = section.split("\n");
    for (int i = 0;i < csLines.length;i++) {
      codespaceRanges.add(csLines[i].trim());

      if (guard != null) break;
    }
  }

  /* ------------------------------------------------------------------
     Takes a hex string and creates a list of CMap codes.
  */
  private ArrayList toCodes(String file_data)
    throws Exception
  {
    ArrayList codes = new ArrayList();
    String guard = PdfDocument.getLoopGuard();
    ArrayList tmpStrings = new ArrayList();
    int mark = 1;
    // The hex text is read two characters (one byte) at a time; an odd length makes charAt(i + 1)
    // fail on the last digit.
    for (int i = 0;i < file_data.length();) {
      char[] d =
              {
               file_data.charAt(i), file_data.charAt(i + 1)};
      String tmp_line = new String(d);
      String tmp = new String(tmp_line);
      tmpStrings.add(tmp);
      tmp.toString();
      // As in decodeBytes, the buffered bytes are tested against notdef ranges of the buffered
      // width, and a match adds the codeToCid value of the joined code.
      if (matchesRange(tmpStrings, mark)) {
        String tmpCode = "";
        for (int j = 0;j < tmpStrings.size();j++) {
          tmpCode += tmpStrings.get(j);
          if (guard != null) break;
        }
        try {
          if (tmpCode != "") {
            codes.add(codeToCid.get(Long.valueOf(tmpCode, 16)));
          }
        } catch (GeneratorException ex) {
          throw rethrow(ex);
        }
        tmpStrings = new ArrayList();
        mark = 1;
        if (guard != null) mark++;
      } else {
        mark++;
      }
      if (mark == 5) {
        int mark2 = mark - 1;
        int value = -1;
        if (codespaceRanges != null) {
          TagHolder th = new TagHolder(mark2);

          matchesCodespace(tmpStrings, th);
          value = th.value;
          if (guard != null) value = -1;
        }
        // When no codespace range fits, the narrowest notdef width from minCodeLength is used
        // instead.
        if (value == 0) {
          value = minCodeLength();
        }
        String tmpCode = "";
        switch (value) {
          case 2:
            for (int j = 0;j < tmpStrings.size() - 2;j++) {
              tmpCode += tmpStrings.get(j);
              if (guard != null) break;
            }
            break;
          case 3:
            for (int j = 0;j < tmpStrings.size() - 1;j++) {
              tmpCode += tmpStrings.get(j);
              if (guard != null) break;
            }
            break;
          case 4:
            for (int j = 0;j < tmpStrings.size();j++) {
              tmpCode += tmpStrings.get(j);
              if (guard != null) break;
            }
            break;
        }
        try {
          if (tmpCode != "") {
            codes.add(codeToCid.get(Long.valueOf(tmpCode, 16)));
          }
        } catch (GeneratorException ex) {
          throw rethrow(ex);
        }
        tmpStrings = new ArrayList();
        // i is moved back so bytes not used by the code are read again. With four bytes at offsets
        // 0, 2, 4, 6 and width 2, i goes from 6 to 6 - (4 - 2) * 2 = 2, then the step below makes
        // it 4, the third byte. Width 4 moves back nothing.
        if (value != 0) {
          i -= ((mark - 1) - (value)) * 2;

          mark = 1;
        } else {
          i -= ((mark - 1) - 1) * 2;
          mark = 1;
        }
      }
      // The step of two sits outside the match test, so every pass consumes one byte whether or
      // not a code was finished.
      i += 2;
      if (guard != null) break;
    }
    return codes;
  }

  private void parseBfChar(int beginning_bfchar, int ending_bfchar,
                           String extra_text)
    throws Exception
  {
    // Entries start eleven characters past the begin marker and end one before the end marker.
    int beginBFCHAR = beginning_bfchar + 11;
    int endBFCHAR = ending_bfchar;
    int subsize = endBFCHAR - beginBFCHAR - 1;

    String guard = PdfDocument.getLoopGuard();
    String section = extra_text.substring(beginBFCHAR,
            beginBFCHAR + subsize);
    section = section.trim();
    String tmp = section;

    String[] bfCharLines = section.split("\n");

    try {
      if (cidCodes == null) {
        cidCodes = new long[256 * 256];
      }
    } catch (GeneratorException ex) {
      throw rethrow(ex);
    }
    for (int i = 0;i < bfCharLines.length;i++) {
      bfCharLines[i] = bfCharLines[i].trim();
      tmp = bfCharLines[i];
      String[] values_beta = tmp.split(" ");
      String[] values = new String[values_beta.length];
      int j = 0;
      // Empty tokens from repeated spaces are dropped, so "<01>  <02>" gives values "<01>",
      // "<02>", null; values keeps the length of the raw split.
      for (int k = 0;k < values_beta.length;k++) {
        try {
          if (!values_beta[k].equals("")) {
            values[j++] = values_beta[k];
          }
        } catch (GeneratorException ex) {
          throw rethrow(ex);
        }
        if (guard != null) break;
      }
      grow(values, j);
      if (values.length >= 2) {
        // The first token loses its first and last character and is read as hex, e.g. "<0041>"
        // gives index 0x41; it must stay below 65536 to fit cidCodes.
        int len = values[0].length() - 2;
        String cidStr = values[0].substring(1, len + 1);
        int cid = Integer.valueOf(cidStr,
                16).intValue();
        long cidCode = 0;
        if (values[1].startsWith("")) {
          String charCode = extractAngled(values[1]);
          // Up to four hex digits are read as one number; longer targets join the decimal forms of
          // their four-digit groups, e.g. "00410042" gives 6566.
          if (charCode.length() < 5) {
            cidCode = Integer.parseInt(charCode, 16);
          } else {
            String charStr = Integer.valueOf(charCode.substring(0, 4),
                    16).toString();
            charStr += Integer.valueOf(charCode.substring(4, 8),
                    16).toString();
            if (charCode.length() > 8 &&
                    charCode.length() < 13) {

              charStr += Integer.valueOf(charCode.substring(8, 12),
                      16).toString();
            }

            cidCode = Long.parseLong(charStr);

          }
        } else if (values[1].startsWith("") ||
                values[1].startsWith("")) {
          ByteEncoding bEnc = new ByteEncoding();
          if (values[1].startsWith("")) {
            cidCode = bEnc.decodeValue(values[1].substring(1, values[1].
                    lastIndexOf("") -
                    1));
            if (guard != null) cidCode = bEnc.decodeValue(values[1].substring(
                    1));
          } else {
            cidCode = bEnc.decodeValue(values[1].substring(1));
          }
        } else {
          cidCode = Integer.parseInt(values[1]);
        }

        // A later line for the same index replaces the earlier value.
        cidCodes[cid] = cidCode;
      }
      if (guard != null) return;
    }

  }

  private void parseCidRange(int beginning_cidrange,
                             int ending_cidrange, String extra_text)
    throws Exception
  {
    String guard = PdfDocument.getLoopGuard();
    try {
      if (cidCodes == null) {
        cidCodes = new long[256 * 256];
      }
    } catch (GeneratorException ex) {
      throw rethrow(ex);
    }

    // Entries start twelve characters past the begin marker and end one before the end marker; a
    // single '\n'-separated line is split on '\r' instead.
    int beginning_cid2 = beginning_cidrange + 12;
    int ending_cid2 = ending_cidrange;
    int subsize = ending_cid2 - beginning_cid2 - 1;
    String section = extra_text.substring(beginning_cid2,
            beginning_cid2 + subsize);
    section = section.trim();

    String[] cidLines = section.split("\n");

    if (cidLines == null ||
            cidLines.length == 1) {
      cidLines = section.split("\r");
    }
    ByteEncoding bEnc = null;
    for (int i = 0;i < cidLines.length;i++) {
      String[] elements = null;
      if (cidLines[i].indexOf(" ") >= 0) {
        elements = cidLines[i].split(" ");
      } else {
        // no separating spaces: split the line at its delimiters
        elements = new String[3];
        String hsub = cidLines[i].trim();
        String fc = hsub.substring(0, 1);
        char delim = ' ';
        if (fc.equals("")) {
          delim = ')';
        } else if (fc.equals("")) {
          delim = '>';
        }

        elements[0] = hsub.substring(0,
                hsub.indexOf(delim) + 1);
        elements[1] = hsub.substring(hsub.indexOf(
                delim) + 1,
                hsub.indexOf(delim, hsub.indexOf(delim) + 1) + 1 -
                (hsub.indexOf(delim) + 1));
        elements[2] = hsub.substring(hsub.indexOf(
                delim,
                hsub.indexOf(delim) + 1) + 1);
      }

      if (elements.length > 1) {
        for (int j = 0;j < elements.length;j++) {
          elements[j] = elements[j].trim();
          if (guard != null) break;
        }
        String strFrom = extractAngled(elements[0]);
        String strTo = extractAngled(elements[1]);
        // Bounds are inclusive hex and index cidCodes directly, so both must stay below 65536.
        int intFrom = Integer.valueOf(strFrom, 16).intValue();
        int intTo = Integer.valueOf(strTo, 16).intValue();
        elements[2] = elements[2].trim();
        if (elements[2].startsWith("")) {
          String[] codeArray = extractBracketed(elements[2]);
          for (int code = intFrom;code <= intTo;code++) {
            long singleCidCode;
            if (codeArray[code].length() > 10) {
              singleCidCode = Integer.valueOf(Integer.valueOf(codeArray[code].
                      substring(1, 4),
                      16).toString() +
                      Integer.valueOf(codeArray[code].substring(5, 4),
                      16).toString() +
                      Integer.valueOf(codeArray[code].substring(9, 4),
                      16).toString()).
                      longValue();
            } else if (codeArray[code].length() > 6) {

              singleCidCode = Long.valueOf(Integer.valueOf(codeArray[code].substring(
                      1, 4),
                      16).toString() +
                      Integer.valueOf(codeArray[code].substring(5, 4),
                      16).toString()).
                      longValue();
              if (guard != null) singleCidCode = Long.parseLong(codeArray[code].
                      substring(1, 4),
                      16);
            } else {
              singleCidCode = Long.parseLong(codeArray[code].substring(1, 4),
                      16);
            }
            cidCodes[code] = singleCidCode;
            if (guard != null) break;
          }
        }
        else if (elements[2].startsWith("")) {
          // Values count up across the range: <41> <43> <0061> sets entries 0x41, 0x42, 0x43 to
          // 0x61, 0x62, 0x63.
          long cidCode = Long.parseLong(extractAngled(elements[2]).
                                        toString(), 16);

          for (int code = intFrom;code <= intTo;code++) {
            cidCodes[code] = cidCode;
            cidCode = (cidCode + 1);
            if (guard != null) break;
          }
        } else if (elements[2].startsWith("") || elements[2].startsWith(
                "")) {
          if (bEnc == null) {
            bEnc = new ByteEncoding();
          }
          long cidCode = 0;
          if (elements[2].startsWith("")) {
            cidCode = bEnc.decodeValue(elements[2].substring(1));
          } else {
            cidCode = bEnc.decodeValue(elements[2].substring(1,
                  elements[2].
                  lastIndexOf("") -
                  1));
          }
          // Every code in the range receives the same decoded value; unlike parseBfRange, a -1
          // from decodeValue is stored as it is.
          for (int code = intFrom;code <= intTo;code++) {
            cidCodes[code] = cidCode;
            if (guard != null) break;
          }
        } else {
          // A decimal start value counts up as well: <20> <7e> 1 sets entry 0x20 to 1 and entry
          // 0x7e to 95.
          long cidCode = Integer.parseInt(elements[2]);
          for (long code = intFrom;code <= intTo;code =
               code +
                1) {
            cidCodes[(int) code] = cidCode;
            cidCode++;
            if (guard != null) break;
          }
        }
      }
      if (guard != null) break;
    }
  }

  private long parseHex(String hexString)
  {
    // Upper-casing lets lower-case digits match the table; each character adds its position in
    // strings[11] after the running value is multiplied by 16, and a character missing from the
    // table adds -1.
    String hexDigits = CMapParser.strings[11];
    String guard = PdfDocument.getLoopGuard();
    hexString = hexString.toUpperCase();
    long value = 0;
    for (int i = 0;i < hexString.length();i++) {
      value *= 16;
      value += hexDigits.indexOf(hexString.charAt(i));
      if (guard != null) break;
    }
    return value;
  }

  /**
   * A missing class is reported as NoClassDefFoundError carrying the ClassNotFoundException as its
   * cause.
   */
  static Class classForName(String forName)
          throws Throwable
  {
    try {
      return Class.forName(forName);
    } catch (ClassNotFoundException classNotFoundEx) {
      throw (NoClassDefFoundError) new NoClassDefFoundError() .
              initCause(classNotFoundEx);
    }
  }

  private static char[] toChars(String s)
  {
    // Only a one-character chunk is changed, by XOR with 0x4b, before it goes to decode; longer
    // chunks pass through as they are.
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x4b;
    }
    return chars;
  }

  /* ------------------------------------------------------------------
     Decodes the text of a stream using the CMap.
  */
  String decodeText(CMapStream cmapStream)
          throws Exception
  {
    try {
      // The identity encodings skip the range tables: binary data is read as two-byte codes and
      // text data as four hex digits per code, both looked up only in cidCodes.
      if (name.equals("Identity-H") ||
              name.equals("Identity-V")) {
        if (cmapStream.isBinary())
          return decodeWide(cmapStream);
        return decodeCodes(cmapStream);
      }
    } catch (GeneratorException ex) {
      throw rethrow(ex);
    }
    // Other CMaps first split the raw bytes or hex text into codes with the notdef and codespace
    // ranges, and toText then maps each code through cidCodes.
    return cmapStream.isBinary() ? toText(decodeBytes(cmapStream.getData()))
                             : toText(toCodes(cmapStream.getHexString()));
  }

  /* ------------------------------------------------------------------
     Returns the character for a hex code, or a space when there is none.
   */
  char lookupChar(String incoming)
          throws Exception
  {
    char result;
    // The hex text is parsed as one code, e.g. "0041" gives 65, and checked against cidCodes
    // through cidOf.
    int code = Integer.parseInt(incoming, 16);

    try {
      result = cidOf(code) != Integer.MIN_VALUE ?
               (char) (int) cidOf(code) : ' ';
    }

    catch (GeneratorException ex) {
      throw rethrow(ex);
    }
    return result;
  }

  /* ------------------------------------------------------------------
     Returns the text between the angle brackets.
  */
  String extractAngled(String in)
  {
    String str;
    // Uses the first '<' and the first '>', so "<0041>" gives "0041"; without a '<' the text
    // starts at index 0, and without a '>' substring throws.
    int first = in.indexOf('<');
    int last = in.indexOf('>');
    str = in.substring(first + 1, last);

    return str;
  }

  /* ------------------------------------------------------------------
     Returns the trimmed text between the square brackets as a one element array.
  */
  String[] extractBracketed(String in)
  {
    String[] strArray;
    // Uses the first '[' and the first ']', so "[<0041> <0042>]" gives the single element "<0041>
    // <0042>".
    int first = in.indexOf('[');
    int last = in.indexOf(']');
    String str = in.substring(first + 1, last);
    strArray = new String[1];
    strArray[0] =
            str.trim();

    return strArray;
  }
}
