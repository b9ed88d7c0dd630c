package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.BooleanRef;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.InheritableRef;
import com.dravomex.dynamicpdf.TagHolder;
import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;
import java.util.ArrayList;
import java.util.HashMap;

public class PdfPage {

   private static final String[] strings;

   private PageContents contents;
   private PageBoxSet contents2;
   private PageFormFields resources;
   private int position = 0;
   private ContentBuilder textState = null;
   private DictionaryObject boundsValue;
   private int pageNumber;


   /**
    * Rewrites one text-matrix operand line and moves the saved position by the positioning offset.
    * When the line both starts and ends with '0', it needs at least four space-separated operands,
    * or the swap throws.
    */
   private String applyTransform(String line, float[] tdOffset, float[] saveTm)

       throws Exception
   {

       line = normalizeOperands(line);

       // swap values

       if (line.charAt(0) == '0' && line.charAt(line.length()-1) == '0') {
           // The saved x and y are swapped together with operands 0/1 and 2/3, so the position
           // stays in step with the rewritten line.
           float f = saveTm[0];
           saveTm[0] = saveTm[1];
           saveTm[1] = f;

           String[] parts = line.split(" ");
           String p = parts[0];
           parts[0] = parts[1];
           parts[1] = p;
           p = parts[2];
           parts[2] = parts[3];
           parts[3] = p;

           StringBuffer b = new StringBuffer();
           b.append(parts[0]);

           for (int i = 1; i < 4; i++) {
               b.append(" ");
               b.append(parts[i]);
           }

           line = b.toString();
       }



       if (tdOffset != null) {

           // Float.MIN_VALUE marks an unset coordinate. It is zeroed before the offset is added,
           // e.g. {MIN_VALUE, 5} plus {3, 2} gives {3, 7}.
           if (saveTm[0] == Float.MIN_VALUE) {
               saveTm[0] = 0;
           }

           saveTm[0] = saveTm[0] + tdOffset[0];

           if (saveTm[1] == Float.MIN_VALUE) {
               saveTm[1] = 0;
           }

           saveTm[1] = saveTm[1] + tdOffset[1];

       }

       return line;

   }

   /**
    * Fills currentFont only when it is empty, and returns that same buffer. A fourth operand above
    * 1 replaces the scale, and one at or below 1 multiplies it, e.g. 12 and 0.5 give 6.
    * fontSizeChunk needs at least four space-separated parts.
    */
   private StringBuffer applyStyle(FloatRef fontScale, StringBuffer currentFont, StringBuffer fontScaleChunk, float baseFontSize, String fontSizeChunk)

       throws Exception
   {
       if (currentFont.length() == 0) {

           currentFont.append(fontScaleChunk.toString());

           if (fontSizeChunk != null) {

               String[] font = fontSizeChunk.split(" ");

               if (fontScale.value == 0) {

                   fontScale.value = Float.parseFloat(font[3]);

               } else if (Float.parseFloat(font[3]) > 1) {

                   fontScale.value = Float.parseFloat(font[3]);

               } else {

                   fontScale.value = fontScale.value * Float.parseFloat(font[3]);

               }

           } else {

               fontScale.value = baseFontSize;

           }

       } else if (fontScale.value == 0) {

           fontScale.value = baseFontSize;

       }



       return currentFont;
   }

   // parses the text operators of a content stream

   private StringBuffer parseContent(String main, PdfWriter writer, byte[] rotation, CMapStream streamEnc, ArrayList annots, String cachedTdValues,
                                   float[] saveTm, BooleanRef offsets)

       throws Exception
   {

       // Holds the byte values of the chunk being read, as Integers. It is replaced after each
       // chunk is decoded.
       ArrayList op = new ArrayList();

       InheritableRef cacheHasMatch = new InheritableRef();

       StringBuffer currentFont = new StringBuffer();
       float baseFontSize = 0.0f;
       StringBuffer fontScaleChunk = new StringBuffer();
       float fontScale = 0.0f;

       // Same Float.MIN_VALUE unset marker as in applyTransform. It is reset after every
       // text-showing operator.
       float[] unsaveTm = new float[2];
       unsaveTm[0] = Float.MIN_VALUE;
       unsaveTm[1] = Float.MIN_VALUE;
       boolean hasAttrib = false;
       float sp = Float.MIN_VALUE;
       boolean markedContentOn = false;
       String savedTdOperands = null;

       boolean markedContent = false;
       boolean logFlag = false;

       // the position is advanced by readTextOperator
       for (int i = 0; i < main.length(); ) {

           // The wrappers carry the new position and the in-chunk flag back from readTextOperator.
           // Java passes primitives by value.
           TagHolder _i = new TagHolder(i);
           BooleanRef _inString = new BooleanRef(markedContent);
           readTextOperator(main, _i, op, _inString, rotation);
           i = _i.value;
           markedContent = _inString.value;

           if (markedContent) {
               Object[] oper = op.toArray();
               byte[] bytes = new byte[oper.length];
               for (int i2 = 0; i2 < oper.length; i2++) {
                   // byteValue keeps only the low 8 bits of each collected value.
                   bytes[i2] = ((Integer)oper[i2]).byteValue();
               }

               String chunkText = null;
               try {
                   chunkText = new String(bytes, strings[12]);
               } catch (Exception e) { throw new MergerException(strings[9]); }
               chunkText = chunkText.trim();
               op = new ArrayList();
               // The operator is taken as the last two characters, so a chunk shorter than two
               // characters throws here. A one-character quote operator is picked out on the next
               // line.
               String operator = chunkText.substring(chunkText.length() - 2);
               if (chunkText.charAt(chunkText.length() - 1) == '\'') {
                   operator = "'";
               }

               if (operator.equals(strings[21]) && markedContentOn == false) {

                   if (!chunkText.matches(strings[6])) {
                       cacheHasMatch.value = InheritableBoolean.TRUE;
                   }

               }

               if (operator.equals(strings[27])) {

                   cacheHasMatch.value = InheritableBoolean.FALSE;

               }

               if (operator.equals(strings[6])) {

                   markedContentOn = true;

               }

               if (operator.equals(strings[0])) {

                   if (chunkText.length() > 2) {

                       // we made need to call a sub-routine to collect font info

                       currentFont = parseFontEntry(chunkText.trim(), fontScaleChunk, new FloatRef(baseFontSize), new FloatRef(fontScale));

                   }

               }

               if (operator.equals(strings[29])) {

                   sp = Float.parseFloat(chunkText.substring(0, chunkText.trim().indexOf(strings[29]) - 1).trim());

                   logFlag = true;

               }

               if (operator.equals(strings[14]) || operator.equals(strings[20]) || operator.equals(strings[10])) {

                   savedTdOperands = null;

                   if (chunkText.length() > 2) {

                       // collect the operands of the text positioning operator

                       BooleanRef _logFlag = new BooleanRef(logFlag);
                       BooleanRef _hasAttrib = new BooleanRef(hasAttrib);
                       savedTdOperands = resolveTextOperands(chunkText, unsaveTm, _hasAttrib, _logFlag, cacheHasMatch,
                           cachedTdValues, annots, saveTm, offsets);
                       logFlag = _logFlag.value;
                       hasAttrib = _hasAttrib.value;

                   }

                   // Only a scale still at or below 1 is updated from the fourth operand. The
                   // first operator replaces it, and the other two multiply it. Operands saved for
                   // this chunk win over the cached ones.
                   if (fontScale <= 1 && (savedTdOperands != null || cachedTdValues != null)) {

                       String[] tdOperandSet = null;

                       if (savedTdOperands != null) {

                           tdOperandSet = savedTdOperands.split(" ");

                       } else {

                           tdOperandSet = cachedTdValues.split(" ");

                       }

                       if (operator.equals(strings[14])) {

                           fontScale = Float.valueOf(tdOperandSet[3]);

                       } else {

                           fontScale = fontScale * Float.valueOf(tdOperandSet[3]);

                       }

                   }



                   // The offsets flag is cleared after every positioning operator, whether or not
                   // operands were found.
                   offsets.value = false;

               }

               if (operator.equals("'") || operator.equals(strings[22]) || operator.equals(strings[5]) || operator.equals("\"")) {

                   markedContent = false;

                   if (operator.equals("'") || operator.equals("\"")) {

                       if (savedTdOperands == null) {

                           cacheHasMatch.value = InheritableBoolean.TRUE;

                       } else {

                           logFlag = true;
                           sp = -1.0f;

                       }

                   }

                   FloatRef _fontScale = new FloatRef(fontScale);
                   BooleanRef _logFlag = new BooleanRef(logFlag);
                   BooleanRef _hasAttrib = new BooleanRef(hasAttrib);
                   // After a text-showing operator, the state for that run is reset. The scale
                   // carries into baseFontSize, so the next run inherits it. This run's operands
                   // become the cached values. streamEnc and annots are cleared, so only the first
                   // run receives them.
                   writer = appendStatesFromMap(streamEnc, chunkText, writer, bytes, true,
                       null, _fontScale, unsaveTm, currentFont, fontScaleChunk, sp,
                       _hasAttrib, _logFlag, cacheHasMatch);

                   fontScale = _fontScale.value;
                   cacheHasMatch.value = InheritableBoolean.INHERIT;
                   sp = 3f;
                   hasAttrib = false;
                   logFlag = false;

                   unsaveTm[0] = Float.MIN_VALUE;
                   unsaveTm[1] = Float.MIN_VALUE;

                   if (currentFont != null) {

                       fontScaleChunk = currentFont;

                   }

                   // A zero scale falls back to baseFontSize. This keeps the carried size from
                   // turning to zero unless it already was.
                   if (fontScale == 0.0f) {

                       fontScale = baseFontSize;

                   }

                   baseFontSize = fontScale;
                   fontScale = 0.0f;
                   streamEnc = null;
                   markedContentOn = false;
                   cachedTdValues = savedTdOperands;
                   annots = null;
                   savedTdOperands = null;

               } else {

                   markedContent = false;

               }

           }

       }

       return fontScaleChunk;


   }

   /**
    * Pulls the font name and size from a font-selection chunk and stores the name in currentFont.
    * If no well-formed entry is found, it returns a copy of currentFont and restores the scale
    * from baseFontSize.
    */
   private StringBuffer parseFontEntry(String chunkText, StringBuffer currentFont, FloatRef baseFontSize, FloatRef fontScale)

       throws Exception
   {
       StringBuffer test = new StringBuffer();

       int foundTf = chunkText.indexOf(strings[0]);
       int foundSlash = chunkText.indexOf('/');
       int lastSlash = foundSlash;

       // keep the last slash whose successor is missing or too close to the operator
       while (true) {
           if (lastSlash >= foundTf || foundSlash <= -1 || foundSlash >= foundTf - 1) {
               foundSlash = lastSlash;
               break;
           }

           int nextSlash = chunkText.indexOf('/', foundSlash + 1);
           lastSlash = foundSlash;
           foundSlash = nextSlash;

       }

       String currentFontLine = chunkText.substring(foundSlash, (foundSlash + (foundTf + 2))-foundSlash);

       currentFontLine = currentFontLine.trim();
       currentFontLine = currentFontLine.replaceAll(strings[17]," ");
       String[] noWhiteSpaceParts = currentFontLine.split(" ");

       // Only a three-part entry whose last part is a two-character operator is accepted, e.g.
       // "/F1 12 xx" gives name F1 and size 12. The leading slash is dropped.
       if (noWhiteSpaceParts.length == 3 && noWhiteSpaceParts[2].trim().length() == 2) {

           int firstSpace = currentFontLine.indexOf(" ");

           if (test.length() > 0) {

               test.delete(0, test.length());

           }

           test.append(currentFontLine.substring(1, firstSpace));

           int space2 = currentFontLine.indexOf(" ", firstSpace + 1);

           fontScale.value = Float.valueOf(currentFontLine.substring(firstSpace + 1, space2));

           if (currentFont.length() > 0) {

               currentFont.delete(0, currentFont.length());

           }

           currentFont.append(test);
           baseFontSize.value = fontScale.value;

       }

       if (test.length() == 0) {

           test.append(currentFont.toString());

           fontScale.value = baseFontSize.value;

       }

       return test;
   }

   /**
    * Returns a map whose only key, 0, holds the string bytes of a text-showing chunk. For any
    * other operator the value is null.
    */
   private HashMap extractText(String markedContent, byte[] bytes
                                , BooleanRef inBrackets, String currentSuffixOperator)
      throws Exception {

      byte[] extractedText = null;

      HashMap characters = new HashMap();

      String operatorCheck = markedContent.substring(markedContent.length() - 2);

      if (markedContent.charAt(markedContent.length() - 1) == '\'') {

         operatorCheck = "'";

      }

      if (!operatorCheck.equals("'")
            && !operatorCheck.equals(strings[22])
            && !operatorCheck.equals(strings[5])
            && !operatorCheck.equals("\"")) {

         characters.put(new Integer(0), extractedText);

         return characters;
      }


      int firstBracket = 0;

      if (operatorCheck.equals("'") || operatorCheck.equals(strings[22])) {

         // If no '(' is found, firstBracket goes back to 0.
         while (true) {
            if (bytes[firstBracket] == '(') {
               break;
            }
            firstBracket++;

            if (firstBracket == bytes.length) {

               firstBracket = 0;

               break;

            }

         }

      } else if (operatorCheck.equals("\"")) {

         while (true) {
            if (bytes[firstBracket] == '(') {
               break;
            }
            firstBracket++;

            if (firstBracket == bytes.length) {

               firstBracket = 0;

               break;

            }

         }

      }

      // With no '(' at the start, the chunk is searched for a hex string. Finding '<' clears
      // inBrackets.
      if (firstBracket == 0 && !operatorCheck.equals(strings[5])) {
         if (bytes[firstBracket] != '(') {
            while (true) {
               if (bytes[firstBracket] == '<') {
                  break;
               }
               firstBracket++;

               if (firstBracket == bytes.length) {

                  firstBracket = 0;

                  break;

               }

            }

            if (bytes[firstBracket] == '<') {
               inBrackets.value = false;
            }

         }

      }

      if (operatorCheck.equals(strings[22])) {

         // The number of trailing bytes to skip depends on whether a space comes before the
         // operator.
         if (markedContent.charAt(markedContent.length() - 3) == ' ') {

            extractedText = new byte[bytes.length - 5 - firstBracket];

            System.arraycopy(bytes, firstBracket + 1, extractedText, 0, bytes.length - 5 - firstBracket);

         } else {

            extractedText = new byte[bytes.length - 4 - firstBracket];

            System.arraycopy(bytes, firstBracket + 1, extractedText, 0, bytes.length - 4 - firstBracket);

         }

         if (inBrackets.value == false) {

            int endBracket = markedContent.indexOf('>') - (firstBracket + 1);

            String substring = markedContent.substring(firstBracket + 1, (firstBracket + 1) + endBracket);

         }

      } else if (operatorCheck.equals(strings[5])) {

         return parseChunks(bytes, inBrackets);

      } else if (bytes[bytes.length - 2] == ')' && bytes[0] == '(') {

         // The string ends one byte before the end. For the 6 bytes "(abc)Z", 6 - 3 = 3 bytes from
         // index 1 give "abc".
         extractedText = new byte[bytes.length - 3 - firstBracket];

         System.arraycopy(bytes, firstBracket + 1, extractedText, 0, bytes.length - 3 - firstBracket);

      } else if (bytes[bytes.length - 2] == ' ' && bytes[bytes.length - 3] == ')'
            && bytes[0] == '(') {
         // Same as above with one extra space. For the 7 bytes "(abc) Z", 7 - 4 = 3 bytes give
         // "abc".
         extractedText = new byte[bytes.length - 4 - firstBracket];

         System.arraycopy(bytes, firstBracket + 1, extractedText, 0, bytes.length - 4 - firstBracket);

      }

      characters.put(new Integer(0), extractedText);

      return characters;
   }


}
