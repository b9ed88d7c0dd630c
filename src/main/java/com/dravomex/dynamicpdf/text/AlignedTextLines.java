/*
 * Breaks a character array into lines that fit a box width and writes those lines as PDF text
 * operators, aligned left, centred, right or justified. Widths are kept in thousandths of the font
 * size, with pair kerning subtracted. Layout runs through calculateLines, which alternates
 * skipWhitespace and scanWord over the text; addLine, addParagraphLine and completeLines turn the
 * running counters into TextLine entries, and the drawing methods read those entries back through
 * getLines(). The kernValues array is built once by computeKerning before layout and is shared by
 * the measuring code, the TJ writers and any overflow object made by getOverflow. Many loops and
 * alternative branches are gated on the array returned by Encoder.isErrorTraceOn(): a non-null
 * result lets a loop run to its end and takes the first of two alternative writes.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.TextRenderingMode;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Subclass of TextLineList whose layout state is a set of integer counters in font units. The
 * fields from committedWidth down to lineCharCount describe the line being built; initializeLines,
 * addLine and addParagraphLine reset them.
 */
public class AlignedTextLines extends TextLineList
{

   /**
    * Kerning switch passed to the base constructor by the source-array constructor; being static,
    * it holds one value for every instance.
    */
   private static boolean kerningEnabled2 = true;

   /**
    * Width of the characters already accepted onto the current line, kerning included, in the same
    * units as maxWidth; scanWord compares it against availableWidth.
    */
   private int committedWidth;
   /**
    * Budget for the current line. It is maxWidth, or maxWidth minus indentWidth when the line
    * opens a paragraph, as set by initializeLines and addParagraphLine.
    */
   private int availableWidth;
   private boolean paragraphStart;
   /**
    * Holds one entry per adjacent character pair of the text array, so its length is the text
    * length minus one. Entry i holds the kerning between characters i and i+1, read in reverse
    * order for right-to-left text. It is null until computeKerning runs, and null again after
    * setTextArray.
    */
   private short[] kernValues;
   private int spaceGlyphWidth;
   private int ideographicSpaceWidth;
   /**
    * Whitespace consumed since the last word and not yet committed. scanWord adds it to the line
    * only if the next word still fits; otherwise it is dropped at the break.
    */
   private int pendingSpaceCount = 0;
   private int pendingSpaceWidth = 0;
   /**
    * Characters and width of the word that scanWord is currently measuring; cleared at the end of
    * every scanWord call.
    */
   private int wordCharCount = 0;
   private int wordWidth = 0;
   /**
    * Number of characters committed to the current line, stored with committedWidth in the
    * TextLine when the line is closed.
    */
   private int committedCharCount = 0;
   /**
    * Paragraph indent and box width converted to font units by initializeLines. For example, width
    * 200 at font size 10 gives maxWidth 20000.
    */
   private int indentWidth;
   private int maxWidth;
   /**
    * Index of the next character of the text array to read; layout is finished once it passes
    * getEnd().
    */
   private int cursor = 0;
   /**
    * Index where the current line begins. getOverflow and getOverflowText restart from here when
    * the last laid-out line is still open.
    */
   private int lineStart = 0;
   /**
    * Vertical offset of the current line from the box top. It grows by one leading per wrapped
    * line, and by leading plus paragraph spacing after a line break; calculateLines mode 1
    * compares it to the height.
    */
   private float lineY;
   /**
    * Count of spaces, tabs and 0x3000 characters consumed on the current line. addLine stores it
    * minus the trailing pending whitespace.
    */
   private int lineCharCount = 0;
   /**
    * Set by completeLines once the final line has been added, so a second call adds no further
    * line.
    */
   private boolean complete;
   /**
    * Copied from the caller by draw, drawStyledLines and computeKerning. It selects the backward
    * walk in the TJ writers and the reversed pair order in computeKerning.
    */
   private boolean rightToLeft = false;
   
   /**
    * Used by getOverflow to continue layout at virtualStart of baseLines' text in a new box of the
    * given size. paragraphStart tells whether that first line gets the paragraph indent.
    */
   private AlignedTextLines(int virtualStart, float width, float height, boolean paragraphStart, TextLineList baseLines)
   {
      super(virtualStart, width, height, paragraphStart, baseLines);
   }
   
   /**
    * Builds on baseLines through the base constructor; kernValues starts null here, so
    * calculateLines computes it on first use.
    */
   AlignedTextLines(TextLineList baseLines)
   {
      super(baseLines);
   }

   /**
    * Lays out source from sourceOffset in a box of the given width and height, with the given font
    * and size, using the static kerning switch.
    */
   AlignedTextLines(char[] source, int sourceOffset, int virtualStart, float width, float height, Font font, float fontSize)
   {
      super(source, sourceOffset, virtualStart, width, height, font, fontSize, kerningEnabled2);
   }

   /**
    * Writes lines lineIndex onward, left-aligned, for the tagged path. With no paragraph indent,
    * or when indented is set (the callers pass the right-to-left flag there), every line starts at
    * xOffset; otherwise writeLeftIndented places paragraph-start lines at the indent. A structure
    * element is opened on the first line and on each new paragraph, and closed at each hard
    * return.
    */
   private void writeLeftAligned(OperatorWriter writer, float xOffset, float yOffset, int lineIndex, int lineCount, boolean indented, StructureElement element, AttributeTypeList attributeTypes, AttributeClassList attributeClasses)
   {
      Resource[] resources = Encoder.isErrorTraceOn();
      // Sets the text leading to the same getLeading() step that y is advanced by below.
      writer.setLeading(this.getLeading());
      if (this.getParagraphIndent() == 0 || indented)
      {
         // The first baseline is getBaseLine() from yOffset, and each later line adds the leading,
         // so lines sit at y, y+leading, y+2*leading and so on.
         float y = yOffset + this.getBaseLine();
         for (int i = lineIndex; i < lineIndex + lineCount; i += 1)
         {
            writer.write_Tm(xOffset, y);
            // Empty lines still get their Tm, so the position keeps advancing, but no TJ array is
            // written for them.
            if (this.getLines()[i].getLength() > 0)
            {
               // A structure element is started at the first written line even when it falls
               // mid-paragraph, so a paragraph split across boxes is tagged in each box.
               if (this.isTagged() && (this.getLines()[i].getNewParagraph() || i == lineIndex))
               {
                  writeTaggedLine(this, writer, xOffset, y, i, element, attributeTypes, attributeClasses, false);
               }
               this.writeLineTextTrimmed(writer, i);
            }
            y += this.getLeading();
            if (this.getLines()[i].getHardReturn())
            {
               if (this.isTagged())
               {
                  Tag.endStructure((PageWriter)writer);
               }

               // The gap after a hard return is added to y before the next line's Tm, so
               // paragraphs are separated by leading plus paragraph spacing.
               y += this.getParagraphSpacing();
               if (this.getParagraphSpacing() != 0 && i < this.getLines().length)
               {
                  writer.write_Tm(xOffset, y);
               }
            }
            if (resources == null)
            {
               break;
            }
         }
         // Closes the structure left open when the block ends without a hard return; blocks ending
         // on a hard return were already closed inside the loop.
         if (this.isTagged() && !this.getLines()[lineCount - 1].getHardReturn())
         {
            Tag.endStructure((PageWriter)writer);
         }
      }
      else
      {
         this.writeLeftIndented(writer, xOffset, yOffset, lineIndex, lineCount, indented, element, attributeTypes, attributeClasses);
      }
   }

   /**
    * Writes justified lines with tagging. Lines without spaces are stretched with character
    * spacing; lines with spaces get extra kerning after each space through writeLineTextAdjusted.
    * When lastOfParagraph is false, a line ending in a hard return keeps its natural spacing; when
    * it is true, such a line is stretched too.
    */
   private void writeJustified(OperatorWriter writer, float xOffset, float yOffset, int lineIndex, int lineCount, boolean indented, boolean lastOfParagraph, StructureElement element, AttributeTypeList attributeTypes, AttributeClassList attributeClasses)
   {
      Resource[] resources = Encoder.isErrorTraceOn();
      float y = yOffset + this.getBaseLine();
      if (this.isTagged())
      {
         writeTaggedLine(this, writer, xOffset, y, lineIndex, element, attributeTypes, attributeClasses, false);
      }
      for (int i = lineIndex; i < lineIndex + lineCount; i += 1)
      {
         text:
         {
            if (this.getLines()[i].getLength() > 0)
            {
               spacing:
               {
                  // Character spacing applies only to lines with no spaces, and, unless
                  // lastOfParagraph is set, only to lines that do not end their paragraph.
                  if (this.getLines()[i].getSpaceCount() == 0 && (!(this.getLines()[i].getHardReturn()) || (this.getLines()[i].getHardReturn() && lastOfParagraph)))
                  {
                     // The length-above-1 test guards the division by getLength() - 1 below; a
                     // one-character line falls through to zero spacing.
                     if ((i < lineCount - 1 || lastOfParagraph || (i == lineCount - 1 && !(this.getLines()[i].getHardReturn()) && !(lastOfParagraph))) && this.getLines()[i].getLength() > 1)
                     {
                        if (this.getLines()[i].getNewParagraph())
                        {
                           // Spreads the leftover width over the gaps between characters, after
                           // taking the indent off the first line of a paragraph. For example,
                           // width 200, indent 20, line width 170 and 11 characters give
                           // (200-170-20)/10 = 1 unit per gap.
                           writer.setCharacterSpacing((this.getWidth() - this.getLines()[i].getWidth(this.getFontSize()) - this.getParagraphIndent()) / (this.getLines()[i].getLength() - 1));
                           if (resources != null)
                           {
                              break spacing;
                           }
                        }
                        writer.setCharacterSpacing((this.getWidth() - this.getLines()[i].getWidth(this.getFontSize())) / (this.getLines()[i].getLength() - 1));
                        if (resources != null)
                        {
                           break spacing;
                        }
                     }
                     // Resets spacing so that a stretch set for the previous line does not carry
                     // over to this one.
                     writer.setCharacterSpacing(0);
                     if (resources == null)
                     {
                        writer.setCharacterSpacing(0);
                     }
                  }
                  else
                  {
                     writer.setCharacterSpacing(0);
                  }
               }
               position:
               {
                  // Chooses the start x for a paragraph-start line. Right-to-left hard-return
                  // lines are pushed against the right edge less the indent, left-to-right lines
                  // start at the indent, and right-to-left lines longer than one character start
                  // at xOffset.
                  if (this.getLines()[i].getNewParagraph())
                  {
                     if (this.isTagged() && i != lineIndex)
                     {
                        writeTaggedLine(this, writer, xOffset, y, i, element, attributeTypes, attributeClasses, false);
                     }
                     if (indented && !(lastOfParagraph) && this.getLines()[i].getHardReturn())
                     {
                        // Right-aligns the line inside width minus indent. For example, width 200,
                        // indent 20 and line width 100 give x = 80 + xOffset.
                        writer.write_Tm(this.getWidth() - this.getParagraphIndent() - this.getLines()[i].getWidth(this.getFontSize()) + xOffset, y);
                        if (resources != null)
                        {
                           break position;
                        }
                     }
                     if (!indented)
                     {
                        writer.write_Tm(this.getParagraphIndent() + xOffset, y);
                        if (resources != null)
                        {
                           break position;
                        }
                     }
                     if (indented && this.getLines()[i].getLength() > 1)
                     {
                        writer.write_Tm(xOffset, y);
                        if (resources != null)
                        {
                           break position;
                        }
                     }
                     writer.write_Tm(this.getWidth() - this.getParagraphIndent() - this.getLines()[i].getWidth(this.getFontSize()) + xOffset, y);
                     if (resources != null)
                     {
                        break position;
                     }
                  }
                  // A right-to-left line that ends its paragraph unstretched is placed flush
                  // right; every other non-paragraph-start line starts at xOffset.
                  if (indented && !(lastOfParagraph) && this.getLines()[i].getHardReturn())
                  {
                     writer.write_Tm(this.getWidth() - this.getLines()[i].getWidth(this.getFontSize()) + xOffset, y);
                     if (resources == null)
                     {
                        writer.write_Tm(xOffset, y);
                     }
                  }
                  else
                  {
                     writer.write_Tm(xOffset, y);
                  }
               }
               // Lines with no spaces, and hard-return lines when lastOfParagraph is false, are
               // written with no space adjustment; any stretch they get came from character
               // spacing above.
               if (this.getLines()[i].getSpaceCount() == 0)
               {
                  this.writeLineTextAdjusted(writer, i, 0);
                  if (resources != null)
                  {
                     break text;
                  }
               }
               if (this.getLines()[i].getHardReturn() && !(lastOfParagraph))
               {
                  this.writeLineTextAdjusted(writer, i, 0);
                  if (resources != null)
                  {
                     break text;
                  }
               }
               if (this.getLines()[i].getNewParagraph())
               {
                  // Divides the leftover width among the spaces. For example, width 200, indent
                  // 20, line width 168 and 4 spaces give 3 per space, which writeLineTextAdjusted
                  // turns into a TJ value of -300 at font size 10.
                  this.writeLineTextAdjusted(writer, i, (this.getWidth() - this.getParagraphIndent() - this.getLines()[i].getWidth(this.getFontSize())) / this.getLines()[i].getSpaceCount());
                  if (resources != null)
                  {
                     break text;
                  }
               }
               this.writeLineTextAdjusted(writer, i, (this.getWidth() - this.getLines()[i].getWidth(this.getFontSize())) / this.getLines()[i].getSpaceCount());
            }
         }
         y += this.getLeading();
         if (this.getLines()[i].getHardReturn())
         {
            if (this.isTagged())
            {
               Tag.endStructure((PageWriter)writer);
            }
            y += this.getParagraphSpacing();
         }
         if (resources == null)
         {
            break;
         }
      }
      // Leaves character spacing at zero for any text written after this block.
      writer.setCharacterSpacing(0);
      if (this.isTagged() && !this.getLines()[lineCount - 1].getHardReturn())
      {
         Tag.endStructure((PageWriter)writer);
      }
   }

   /**
    * Writes one line as a TJ array. Characters are grouped into runs, and a run is closed and
    * followed by a kerning number wherever the pair kerning to the next character is non-zero.
    * Left-to-right lines are walked forward over pairs (i, i+1); right-to-left lines are walked
    * backward, and each run is written from its lowest index.
    */
   private void writeLineText(OperatorWriter writer, int lineIndex)
   {
      Resource[] resources = Encoder.isErrorTraceOn();
      writer.write_TJ_Open();
      int length;
      int start;
      scan:
      {
         if (!(this.rightToLeft))
         {
            int textEnd = this.getLines()[lineIndex].getStart() + this.getLines()[lineIndex].getLength();
            start = -1;
            length = 0;
            // The loop stops before the last character because there is no pair after it; that
            // character is counted by the length increment after the loop. For example, "AVa" with
            // kerning only between A and V writes "A", the kerning number, then "Va".
            for (int i = this.getLines()[lineIndex].getStart(); i < textEnd - 1; i += 1)
            {
               short kernValue = this.kernValues[i];
               if (start == -1)
               {
                  start = i;
               }
               length += 1;
               if (kernValue != 0)
               {
                  if (length > 0)
                  {
                     writer.write_TJ_Text(this.getTextArray(), start, length, this.rightToLeft);
                     start = -1;
                     length = 0;
                  }
                  if (this.getTextArray()[i] == ' ')
                  {
                     writer.write_TJ_SpaceLength(kernValue);
                     if (resources == null)
                     {
                        writer.write_TJ_SpaceLength(kernValue);
                     }
                  }
                  else
                  {
                     writer.write_TJ_SpaceLength(kernValue);
                  }
               }
               if (resources == null)
               {
                  break;
               }
            }
            length += 1;
            if (start != -1)
            {
               break scan;
            }
            // When the last character starts a new run (because the pair before it was kerned, or
            // the line has one character), that run is the character alone.
            start = textEnd - 1;
            if (resources != null)
            {
               break scan;
            }
         }
         else
         {
            start = -1;
            length = 0;
         }
         // Backward walk for right-to-left text. A run grows toward lower indices, so start marks
         // its highest index and the write begins at start - (length - 1); kernValues[i - 1] is
         // the pair (i-1, i).
         for (int i = this.getLines()[lineIndex].getStart() + this.getLines()[lineIndex].getLength() - 1; i >= this.getLines()[lineIndex].getStart() + 1; i -= 1)
         {
            short kernValue = this.kernValues[i - 1];
            if (start == -1)
            {
               start = i;
            }
            length += 1;
            if (kernValue != 0)
            {
               if (length > 0)
               {
                  writer.write_TJ_Text(this.getTextArray(), start - (length - 1), length, this.rightToLeft);
                  start = -1;
                  length = 0;
               }
               writer.write_TJ_SpaceLength(kernValue);
            }
            if (resources == null)
            {
               break;
            }
         }
         // Counts the line's first character, which the loop stops short of. If the last run was
         // just flushed, that character alone forms the final run.
         length += 1;
         if (start == -1)
         {
            start = this.getLines()[lineIndex].getStart();
         }
      }
      if (length > 0)
      {
         if (this.rightToLeft)
         {
            // Converts the run's highest index into its lowest for the right-to-left case. For
            // example, start 5 with length 3 writes indices 3 to 5.
            start -= length - 1;
         }
         writer.write_TJ_Text(this.getTextArray(), start, length, this.rightToLeft);
      }
      writer.write_TJ_Close();
   }

   /**
    * Uses the same run-and-kerning walk as writeLineText, but the pair after each space also
    * carries spaceKern, which widens spaces for justification. The untagged justified writer calls
    * it.
    */
   private void writeLineTextSpaced(OperatorWriter writer, int lineIndex, float spaceAdjustment)
   {
      int length = 0;
      Resource[] resources = Encoder.isErrorTraceOn();
      int start = -1;
      // Converts the extra space width from text units to TJ thousandths, negative because a
      // negative TJ number moves the next glyph right. For example, 2.5 at font size 10 gives
      // -250.
      int spaceKern = (int)(-spaceAdjustment * 1000 / this.getFontSize());
      writer.write_TJ_Open();
      scan:
      {
         if (!(this.rightToLeft))
         {
            int textEnd = this.getLines()[lineIndex].getStart() + this.getLines()[lineIndex].getLength();
            for (int i = this.getLines()[lineIndex].getStart(); i < textEnd - 1; i += 1)
            {
               int kernValue = this.kernValues[i];
               // Adding spaceKern to a pair that starts at a space makes that pair non-zero, so
               // every space ends a run and is followed by its widening number.
               if (this.getTextArray()[i] == ' ')
               {
                  kernValue += spaceKern;
               }
               if (start == -1)
               {
                  start = i;
               }
               length += 1;
               if (kernValue != 0)
               {
                  if (length > 0)
                  {
                     writer.write_TJ_Text(this.getTextArray(), start, length, this.rightToLeft);
                     start = -1;
                     length = 0;
                  }
                  writer.write_TJ_SpaceLength(kernValue);
               }
               if (resources == null)
               {
                  break;
               }
            }
            length += 1;
            if (start != -1)
            {
               break scan;
            }
            start = textEnd - 1;
            if (resources != null)
            {
               break scan;
            }
         }
         int i = this.getLines()[lineIndex].getStart() + this.getLines()[lineIndex].getLength() - 1;
         while (i >= this.getLines()[lineIndex].getStart() + 1)
         {
            int kernValue = this.kernValues[i - 1];
            // In the backward walk, the space tested is the higher-index character i of the pair
            // (i-1, i).
            if (this.getTextArray()[i] == ' ')
            {
               kernValue += spaceKern;
            }
            if (start == -1)
            {
               start = i;
            }
            length += 1;
            if (kernValue != 0)
            {
               if (length > 0)
               {
                  writer.write_TJ_Text(this.getTextArray(), start - (length - 1), length, this.rightToLeft);
                  start = -1;
                  length = 0;
               }
               writer.write_TJ_SpaceLength(kernValue);
            }
            i -= 1;
            if (resources == null)
            {
               break;
            }
         }
         length += 1;
         if (start == -1)
         {
            start = this.getLines()[lineIndex].getStart();
         }
      }
      if (length > 0)
      {
         writer.write_TJ_Text(this.getTextArray(), this.rightToLeft ? start - (length - 1) : start, length, this.rightToLeft);
      }
      writer.write_TJ_Close();
   }

   /**
    * Returns true only for the listed characters. scanWord checks the character before a CJK-range
    * character against this set, so an opening mark is not split from what follows it.
    */
   private boolean isOpeningPunctuation(char c)
   {
      boolean rVal = true;
      switch (c)
      {
         case '$':
         case '¥':
         case '£':
         case '(':
         case '[':
         case '{':
         case 8216:
         case 8219:
         case 8220:
         case 8223:
         case 8364:
         case 8470:
         case 12296:
         case 12298:
         case 12300:
         case 12302:
         case 12304:
         case 12308:
         case 12310:
         case 12312:
         case 12314:
         case 12317:
         case 65284:
         case 65288:
         case 65308:
         case 65339:
         case 65375:
         case 65378:
         case 65505:
         case 65509:
         case 65510:
            break;
         default:
            rVal = false;
      }
      return rVal;
   }

   /**
    * Left-aligned tagged writer for boxes with a paragraph indent. The first line and each later
    * paragraph-start line are moved right by the indent, and a later paragraph start gets
    * paragraph spacing added before it. Each paragraph start after the first closes the open
    * structure and opens a new one.
    */
   private void writeLeftIndented(OperatorWriter writer, float xOffset, float yOffset, int lineIndex, int lineCount, boolean indented, StructureElement element, AttributeTypeList attributeTypes, AttributeClassList attributeClasses)
   {
      Resource[] resources = Encoder.isErrorTraceOn();
      float y = yOffset + this.getBaseLine();
      if (this.isTagged())
      {
         writeTaggedLine(this, writer, xOffset, y, lineIndex, element, attributeTypes, attributeClasses, false);
      }
      // The first line is indented only when it begins a paragraph; a block that resumes
      // mid-paragraph starts at xOffset.
      if (this.getLines()[lineIndex].getNewParagraph())
      {
         writer.write_Tm(this.getParagraphIndent() + xOffset, y);
         if (resources == null)
         {
            writer.write_Tm(xOffset, y);
         }
      }
      else
      {
         writer.write_Tm(xOffset, y);
      }
      for (int i = lineIndex; i < lineIndex + lineCount; i += 1)
      {
         if (i != lineIndex)
         {
            if (this.getLines()[i].getNewParagraph())
            {
               // Paragraph spacing is added before the paragraph-start line here, not after the
               // hard return as in writeLeftAligned, so at the loop end y advances by leading
               // only.
               y += this.getParagraphSpacing();
               if (this.isTagged())
               {
                  Tag.endStructure((PageWriter)writer);
                  writeTaggedLine(this, writer, xOffset, y, i, element, attributeTypes, attributeClasses, false);
               }
               writer.write_Tm(this.getParagraphIndent() + xOffset, y);
               if (resources == null)
               {
                  writer.write_Tm(xOffset, y);
               }
            }
            else
            {
               writer.write_Tm(xOffset, y);
            }
         }
         if (this.getLines()[i].getLength() > 0)
         {
            this.writeLineTextTrimmed(writer, i);
         }
         y += this.getLeading();
         if (resources == null)
         {
            break;
         }
      }
      if (this.isTagged())
      {
         Tag.endStructure((PageWriter)writer);
      }
   }

   /**
    * Untagged counterpart of writeJustified, with the same spacing and position rules. It writes
    * through writeLineTextSpaced, which does not take in a following space, and emits no structure
    * operators.
    */
   private void writeJustifiedBody(OperatorWriter writer, float xOffset, float yOffset, int lineIndex, int lineCount, boolean indented, boolean lastOfParagraph)
   {
      float y = yOffset + this.getBaseLine();
      Resource[] resources = Encoder.isErrorTraceOn();
      for (int i = lineIndex; i < lineIndex + lineCount; i += 1)
      {
         text:
         {
            if (this.getLines()[i].getLength() > 0)
            {
               spacing:
               {
                  if (this.getLines()[i].getSpaceCount() == 0 && (!(this.getLines()[i].getHardReturn()) || (this.getLines()[i].getHardReturn() && lastOfParagraph)))
                  {
                     if ((i < lineCount - 1 || lastOfParagraph || (i == lineCount - 1 && !(this.getLines()[i].getHardReturn()) && !(lastOfParagraph))) && this.getLines()[i].getLength() > 1)
                     {
                        if (this.getLines()[i].getNewParagraph())
                        {
                           writer.setCharacterSpacing((this.getWidth() - this.getLines()[i].getWidth(this.getFontSize()) - this.getParagraphIndent()) / (this.getLines()[i].getLength() - 1));
                           if (resources != null)
                           {
                              break spacing;
                           }
                        }
                        writer.setCharacterSpacing((this.getWidth() - this.getLines()[i].getWidth(this.getFontSize())) / (this.getLines()[i].getLength() - 1));
                        if (resources != null)
                        {
                           break spacing;
                        }
                     }
                     writer.setCharacterSpacing(0);
                     if (resources == null)
                     {
                        writer.setCharacterSpacing(0);
                     }
                  }
                  else
                  {
                     writer.setCharacterSpacing(0);
                  }
               }
               position:
               {
                  if (this.getLines()[i].getNewParagraph())
                  {
                     if (indented && !(lastOfParagraph) && this.getLines()[i].getHardReturn())
                     {
                        writer.write_Tm(this.getWidth() - this.getParagraphIndent() - this.getLines()[i].getWidth(this.getFontSize()) + xOffset, y);
                        if (resources != null)
                        {
                           break position;
                        }
                     }
                     if (!indented)
                     {
                        writer.write_Tm(this.getParagraphIndent() + xOffset, y);
                        if (resources != null)
                        {
                           break position;
                        }
                     }
                     if (indented && this.getLines()[i].getLength() > 1)
                     {
                        writer.write_Tm(xOffset, y);
                        if (resources != null)
                        {
                           break position;
                        }
                     }
                     writer.write_Tm(this.getWidth() - this.getParagraphIndent() - this.getLines()[i].getWidth(this.getFontSize()) + xOffset, y);
                     if (resources != null)
                     {
                        break position;
                     }
                  }
                  if (indented && !(lastOfParagraph) && this.getLines()[i].getHardReturn())
                  {
                     writer.write_Tm(this.getWidth() - this.getLines()[i].getWidth(this.getFontSize()) + xOffset, y);
                     if (resources == null)
                     {
                        writer.write_Tm(xOffset, y);
                     }
                  }
                  else
                  {
                     writer.write_Tm(xOffset, y);
                  }
               }
               if (this.getLines()[i].getSpaceCount() == 0)
               {
                  this.writeLineTextSpaced(writer, i, 0);
                  if (resources != null)
                  {
                     break text;
                  }
               }
               if (this.getLines()[i].getHardReturn() && !(lastOfParagraph))
               {
                  this.writeLineTextSpaced(writer, i, 0);
                  if (resources != null)
                  {
                     break text;
                  }
               }
               if (this.getLines()[i].getNewParagraph())
               {
                  this.writeLineTextSpaced(writer, i, (this.getWidth() - this.getParagraphIndent() - this.getLines()[i].getWidth(this.getFontSize())) / this.getLines()[i].getSpaceCount());
                  if (resources != null)
                  {
                     break text;
                  }
               }
               this.writeLineTextSpaced(writer, i, (this.getWidth() - this.getLines()[i].getWidth(this.getFontSize())) / this.getLines()[i].getSpaceCount());
            }
         }
         y += this.getLeading();
         if (this.getLines()[i].getHardReturn())
         {
            // Paragraph spacing is counted after a hard-return line, the same gap addParagraphLine
            // adds to lineY during layout.
            y += this.getParagraphSpacing();
         }
         if (resources == null)
         {
            break;
         }
      }
      writer.setCharacterSpacing(0);
   }

   // Like writeLineText, but the span also takes in a space that directly follows the line.
   private void writeLineTextTrimmed(OperatorWriter writer, int lineIndex)
   {
      Resource[] resources = Encoder.isErrorTraceOn();
      writer.write_TJ_Open();
      int start;
      int length;
      scan:
      {
         if (!(this.rightToLeft))
         {
            int textEnd = this.getLines()[lineIndex].getStart() + this.getLines()[lineIndex].getLength();
            // The space right after the line lies outside the line's length, so it is appended to
            // the last run here. The length check keeps the lookahead inside the array when the
            // line ends the text.
            if (this.getTextArray().length > textEnd && this.getTextArray()[textEnd] == ' ')
            {
               textEnd += 1;
            }
            start = -1;
            length = 0;
            for (int i = this.getLines()[lineIndex].getStart(); i < textEnd - 1; i += 1)
            {
               short kernValue = this.kernValues[i];
               if (start == -1)
               {
                  start = i;
               }
               length += 1;
               if (kernValue != 0)
               {
                  if (length > 0)
                  {
                     writer.write_TJ_Text(this.getTextArray(), start, length, this.rightToLeft);
                     start = -1;
                     length = 0;
                  }
                  if (this.getTextArray()[i] == ' ')
                  {
                     writer.write_TJ_SpaceLength(kernValue);
                     if (resources == null)
                     {
                        writer.write_TJ_SpaceLength(kernValue);
                     }
                  }
                  else
                  {
                     writer.write_TJ_SpaceLength(kernValue);
                  }
               }
               if (resources == null)
               {
                  break;
               }
            }
            length += 1;
            if (start != -1)
            {
               break scan;
            }
            start = textEnd - 1;
            if (resources != null)
            {
               break scan;
            }
         }
         else
         {
            start = -1;
            length = 0;
         }
         int i = this.getLines()[lineIndex].getStart() + this.getLines()[lineIndex].getLength() - 1;
         if (this.getTextArray().length > i && this.getTextArray()[i] == ' ')
         {
            i += 1;
         }
         while (i >= this.getLines()[lineIndex].getStart() + 1)
         {
            short kernValue = this.kernValues[i - 1];
            if (start == -1)
            {
               start = i;
            }
            length += 1;
            if (kernValue != 0)
            {
               if (length > 0)
               {
                  writer.write_TJ_Text(this.getTextArray(), start - (length - 1), length, this.rightToLeft);
                  start = -1;
                  length = 0;
               }
               writer.write_TJ_SpaceLength(kernValue);
            }
            i -= 1;
            if (resources == null)
            {
               break;
            }
         }
         length += 1;
         if (start == -1)
         {
            start = this.getLines()[lineIndex].getStart();
         }
      }
      if (length > 0)
      {
         if (this.rightToLeft)
         {
            start -= length - 1;
         }
         writer.write_TJ_Text(this.getTextArray(), start, length, this.rightToLeft);
      }
      writer.write_TJ_Close();
   }

   /**
    * Combines the trailing-space take-in of writeLineTextTrimmed with the space widening of
    * writeLineTextSpaced; writeJustified uses it for lines that contain spaces.
    */
   private void writeLineTextAdjusted(OperatorWriter writer, int lineIndex, float spaceAdjustment)
   {
      Resource[] resources = Encoder.isErrorTraceOn();
      int spaceKern = (int)(-spaceAdjustment * 1000 / this.getFontSize());
      writer.write_TJ_Open();
      int start;
      int length;
      scan:
      {
         if (!(this.rightToLeft))
         {
            int textEnd = this.getLines()[lineIndex].getStart() + this.getLines()[lineIndex].getLength();
            if (this.getTextArray().length > textEnd && this.getTextArray()[textEnd] == ' ')
            {
               textEnd += 1;
            }
            length = 0;
            start = -1;
            for (int i = this.getLines()[lineIndex].getStart(); i < textEnd - 1; i += 1)
            {
               int kernValue = this.kernValues[i];
               if (this.getTextArray()[i] == ' ')
               {
                  kernValue += spaceKern;
               }
               if (start == -1)
               {
                  start = i;
               }
               length += 1;
               if (kernValue != 0)
               {
                  if (length > 0)
                  {
                     writer.write_TJ_Text(this.getTextArray(), start, length, this.rightToLeft);
                     start = -1;
                     length = 0;
                  }
                  writer.write_TJ_SpaceLength(kernValue);
               }
               if (resources == null)
               {
                  break;
               }
            }
            length += 1;
            if (start != -1)
            {
               break scan;
            }
            start = textEnd - 1;
            if (resources != null)
            {
               break scan;
            }
         }
         else
         {
            start = -1;
            length = 0;
         }
         int i = this.getLines()[lineIndex].getStart() + this.getLines()[lineIndex].getLength() - 1;
         if (this.getTextArray().length > i && this.getTextArray()[i] == ' ')
         {
            i += 1;
         }
         while (i >= this.getLines()[lineIndex].getStart() + 1)
         {
            int kernValue = this.kernValues[i - 1];
            if (this.getTextArray()[i] == ' ')
            {
               kernValue += spaceKern;
            }
            if (start == -1)
            {
               start = i;
            }
            length += 1;
            if (kernValue != 0)
            {
               if (length > 0)
               {
                  writer.write_TJ_Text(this.getTextArray(), start - (length - 1), length, this.rightToLeft);
                  start = -1;
                  length = 0;
               }
               writer.write_TJ_SpaceLength(kernValue);
            }
            i -= 1;
            if (resources == null)
            {
               break;
            }
         }
         length += 1;
         if (start == -1)
         {
            start = this.getLines()[lineIndex].getStart();
         }
      }
      if (length > 0)
      {
         writer.write_TJ_Text(this.getTextArray(), this.rightToLeft ? start - (length - 1) : start, length, this.rightToLeft);
      }
      writer.write_TJ_Close();
   }

   /**
    * Returns true only for the listed characters. scanWord ends a word right after such a
    * character, and after a CJK-range character it keeps the word going when one of these follows,
    * so the mark is not pushed to the next line alone.
    */
   private boolean isClosingPunctuation(char c)
   {
      boolean rVal = true;
      switch (c)
      {
         case '!':
         case '%':
         case ')':
         case ',':
         case '-':
         case '.':
         case ':':
         case ';':
         case '?':
         case ']':
         case '}':
         case '\u00a2':
         case '\u00b0':
         case '\u2014':
         case '\u2019':
         case '\u201a':
         case '\u201d':
         case '\u201e':
         case '\u2024':
         case '\u2025':
         case '\u2026':
         case '\u2030':
         case '\u2031':
         case '\u2032':
         case '\u2033':
         case '\u3001':
         case '\u3002':
         case '\u3009':
         case '\u300b':
         case '\u300d':
         case '\u300f':
         case '\u3011':
         case '\u3015':
         case '\u3017':
         case '\u3019':
         case '\u301b':
         case '\u301e':
         case '\u301f':
         case '\u30fb':
         case '\uff01':
         case '\uff05':
         case '\uff09':
         case '\uff0c':
         case '\uff0d':
         case '\uff0e':
         case '\uff1e':
         case '\uff1f':
         case '\uff3d':
         case '\uff5d':
         case '\uff60':
         case '\uff61':
         case '\uff63':
         case '\uff64':
         case '\uff65':
         case '\uffe0':
            break;
         default:
            rVal = false;
      }
      return rVal;
   }

   /**
    * Tagged centred writer: each line starts at (width - lineWidth)/2 from xOffset. A
    * paragraph-start line is centred in the width to the right of the indent, or to the left of it
    * for right-to-left text. For example, width 200, line width 100 and indent 20 give 60 for a
    * left-to-right paragraph start, 40 for right-to-left and 50 otherwise.
    */
   private void writeCenteredWithElement(OperatorWriter writer, float xOffset, float yOffset, int lineIndex, int lineCount, boolean indented, StructureElement element, AttributeTypeList attributeTypes, AttributeClassList attributeClasses)
   {
      Resource[] resources = Encoder.isErrorTraceOn();
      float y = yOffset + this.getBaseLine();
      if (this.isTagged())
      {
         writeTaggedLine(this, writer, xOffset, y, lineIndex, element, attributeTypes, attributeClasses, false);
      }
      for (int i = lineIndex; i < lineIndex + lineCount; i += 1)
      {
         position:
         {
            if (this.getLines()[i].getNewParagraph())
            {
               if (this.isTagged() && i != lineIndex)
               {
                  writeTaggedLine(this, writer, xOffset, y, i, element, attributeTypes, attributeClasses, false);
               }
               if (indented)
               {
                  writer.write_Tm((-this.getParagraphIndent() + this.getWidth() - this.getLines()[i].getWidth(this.getFontSize())) / 2 + xOffset, y);
                  if (resources != null)
                  {
                     break position;
                  }
               }
               writer.write_Tm((this.getParagraphIndent() + this.getWidth() - this.getLines()[i].getWidth(this.getFontSize())) / 2 + xOffset, y);
               if (resources == null)
               {
                  writer.write_Tm((this.getWidth() - this.getLines()[i].getWidth(this.getFontSize())) / 2 + xOffset, y);
               }
            }
            else
            {
               writer.write_Tm((this.getWidth() - this.getLines()[i].getWidth(this.getFontSize())) / 2 + xOffset, y);
            }
         }
         if (this.getLines()[i].getLength() > 0)
         {
            this.writeLineTextTrimmed(writer, i);
         }
         y += this.getLeading();
         if (this.getLines()[i].getHardReturn())
         {
            if (this.isTagged())
            {
               Tag.endStructure((PageWriter)writer);
            }
            y += this.getParagraphSpacing();
         }
         if (resources == null)
         {
            break;
         }
      }
      if (this.isTagged() && !this.getLines()[lineCount - 1].getHardReturn())
      {
         Tag.endStructure((PageWriter)writer);
      }
   }

   /**
    * True for the two inclusive ranges 0x2E80 to 0xD7AF and 0xF900 to 0xFAFF; for example 0x4E00
    * is inside and 0xE000 is not. scanWord ends a word after such a character, so lines can break
    * between two of them.
    */
   private boolean isCjkCharacter(char c)
   {
      boolean rVal = false;
      if (c >= 0x2e80)
      {
         if (c <= 0xd7af)
         {
            rVal = true;
         }
         else if (c >= 0xf900 && c <= 0xfaff)
         {
            rVal = true;
         }
      }
      return rVal;
   }

   /**
    * Tagged right-aligned writer: x is width + xOffset - lineWidth, for example 50 for width 200
    * and line width 150. Only right-to-left paragraph-start lines are shifted left by the indent;
    * left-to-right lines ignore it.
    */
   private void writeRightAlignedWithElement(OperatorWriter writer, float xOffset, float yOffset, int lineIndex, int lineCount, boolean indented, StructureElement element, AttributeTypeList attributeTypes, AttributeClassList attributeClasses)
   {
      Resource[] resources = Encoder.isErrorTraceOn();
      float y = yOffset + this.getBaseLine();
      if (this.isTagged())
      {
         writeTaggedLine(this, writer, xOffset, y, lineIndex, element, attributeTypes, attributeClasses, false);
      }
      for (int i = lineIndex; i < lineIndex + lineCount; i += 1)
      {
         if (this.getLines()[i].getNewParagraph())
         {
            if (this.isTagged() && i != lineIndex)
            {
               writeTaggedLine(this, writer, xOffset, y, i, element, attributeTypes, attributeClasses, false);
            }
         }
         if (indented && this.getLines()[i].getNewParagraph())
         {
            writer.write_Tm(xOffset - this.getParagraphIndent() + this.getWidth() - this.getLines()[i].getWidth(this.getFontSize()), y);
            if (resources == null)
            {
               writer.write_Tm(this.getWidth() + xOffset - this.getLines()[i].getWidth(this.getFontSize()), y);
            }
         }
         else
         {
            writer.write_Tm(this.getWidth() + xOffset - this.getLines()[i].getWidth(this.getFontSize()), y);
         }
         if (this.getLines()[i].getLength() > 0)
         {
            this.writeLineTextTrimmed(writer, i);
         }
         y += this.getLeading();
         if (this.getLines()[i].getHardReturn())
         {
            if (this.isTagged())
            {
               Tag.endStructure((PageWriter)writer);
            }
            y += this.getParagraphSpacing();
         }
         if (resources == null)
         {
            break;
         }
      }
      if (this.isTagged() && !this.getLines()[lineCount - 1].getHardReturn())
      {
         Tag.endStructure((PageWriter)writer);
      }
   }

   /**
    * Untagged counterpart of writeLeftAligned. It writes through writeLineText, so a following
    * space is not drawn, and hands indented boxes to writeLeftIndentedLines.
    */
   private void writeLeftLines(OperatorWriter writer, float xOffset, float yOffset, int lineIndex, int lineCount, boolean indented)
   {
      Resource[] resources = Encoder.isErrorTraceOn();
      writer.setLeading(this.getLeading());
      if (this.getParagraphIndent() == 0 || indented)
      {
         float y = yOffset + this.getBaseLine();
         for (int i = lineIndex; i < lineIndex + lineCount; i += 1)
         {
            writer.write_Tm(xOffset, y);
            if (this.getLines()[i].getLength() > 0)
            {
               this.writeLineText(writer, i);
            }
            y += this.getLeading();
            if (this.getLines()[i].getHardReturn())
            {
               y += this.getParagraphSpacing();
               if (this.getParagraphSpacing() != 0 && i < this.getLines().length)
               {
                  writer.write_Tm(xOffset, y);
               }
            }
            if (resources == null)
            {
               break;
            }
         }
      }
      else
      {
         this.writeLeftIndentedLines(writer, xOffset, yOffset, lineIndex, lineCount, indented);
      }
   }

   /**
    * Untagged counterpart of writeLeftIndented. Paragraph-start lines are moved right by the
    * indent, and paragraph spacing is added before every such line after the first.
    */
   private void writeLeftIndentedLines(OperatorWriter writer, float xOffset, float yOffset, int lineIndex, int lineCount, boolean indented)
   {
      Resource[] resources = Encoder.isErrorTraceOn();
      float y = yOffset + this.getBaseLine();
      if (this.getLines()[lineIndex].getNewParagraph())
      {
         writer.write_Tm(this.getParagraphIndent() + xOffset, y);
         if (resources == null)
         {
            writer.write_Tm(xOffset, y);
         }
      }
      else
      {
         writer.write_Tm(xOffset, y);
      }
      for (int i = lineIndex; i < lineIndex + lineCount; i += 1)
      {
         if (i != lineIndex)
         {
            if (this.getLines()[i].getNewParagraph())
            {
               y += this.getParagraphSpacing();
               writer.write_Tm(this.getParagraphIndent() + xOffset, y);
               if (resources == null)
               {
                  writer.write_Tm(xOffset, y);
               }
            }
            else
            {
               writer.write_Tm(xOffset, y);
            }
         }
         if (this.getLines()[i].getLength() > 0)
         {
            this.writeLineText(writer, i);
         }
         y += this.getLeading();
         if (resources == null)
         {
            break;
         }
      }
   }

   /**
    * Untagged counterpart of writeCenteredWithElement, using the same centring rule and writing
    * through writeLineText.
    */
   private void writeCenteredLines(OperatorWriter writer, float xOffset, float yOffset, int lineIndex, int lineCount, boolean indented)
   {
      float y = yOffset + this.getBaseLine();
      Resource[] resources = Encoder.isErrorTraceOn();
      for (int i = lineIndex; i < lineIndex + lineCount; i += 1)
      {
         position:
         {
            if (this.getLines()[i].getNewParagraph())
            {
               if (indented)
               {
                  writer.write_Tm((-this.getParagraphIndent() + this.getWidth() - this.getLines()[i].getWidth(this.getFontSize())) / 2 + xOffset, y);
                  if (resources != null)
                  {
                     break position;
                  }
               }
               writer.write_Tm((this.getParagraphIndent() + this.getWidth() - this.getLines()[i].getWidth(this.getFontSize())) / 2 + xOffset, y);
               if (resources == null)
               {
                  writer.write_Tm((this.getWidth() - this.getLines()[i].getWidth(this.getFontSize())) / 2 + xOffset, y);
               }
            }
            else
            {
               writer.write_Tm((this.getWidth() - this.getLines()[i].getWidth(this.getFontSize())) / 2 + xOffset, y);
            }
         }
         if (this.getLines()[i].getLength() > 0)
         {
            this.writeLineText(writer, i);
         }
         y += this.getLeading();
         if (this.getLines()[i].getHardReturn())
         {
            y += this.getParagraphSpacing();
         }
         if (resources == null)
         {
            break;
         }
      }
   }

   /**
    * Untagged counterpart of writeRightAlignedWithElement: lines are flush right, with
    * right-to-left paragraph starts moved left by the indent.
    */
   private void writeRightAlignedLines(OperatorWriter writer, float xOffset, float yOffset, int lineIndex, int lineCount, boolean indented)
   {
      float y = yOffset + this.getBaseLine();
      Resource[] resources = Encoder.isErrorTraceOn();
      for (int i = lineIndex; i < lineIndex + lineCount; i += 1)
      {
         if (indented && this.getLines()[i].getNewParagraph())
         {
            writer.write_Tm(xOffset - this.getParagraphIndent() + this.getWidth() - this.getLines()[i].getWidth(this.getFontSize()), y);
            if (resources == null)
            {
               writer.write_Tm(this.getWidth() + xOffset - this.getLines()[i].getWidth(this.getFontSize()), y);
            }
         }
         else
         {
            writer.write_Tm(this.getWidth() + xOffset - this.getLines()[i].getWidth(this.getFontSize()), y);
         }
         if (this.getLines()[i].getLength() > 0)
         {
            this.writeLineText(writer, i);
         }
         y += this.getLeading();
         if (this.getLines()[i].getHardReturn())
         {
            y += this.getParagraphSpacing();
         }
         if (resources == null)
         {
            break;
         }
      }
   }

   /**
    * Ends layout. It commits the last word and whitespace, adds the final line once, makes sure at
    * least one line exists, and marks the last line as a hard return. calculateLines calls it when
    * the cursor has passed getEnd().
    */
   private void completeLines()
   {
      this.committedCharCount += this.wordCharCount + this.pendingSpaceCount;
      this.committedWidth += this.wordWidth + this.pendingSpaceWidth;
      this.pendingSpaceCount = 0;
      this.pendingSpaceWidth = 0;
      if (!this.complete)
      {
         this.addLine();
         // Guards the getTextLine(getLineCount() - 1) call below against an empty list by adding
         // an empty paragraph-start line.
         if (this.getLineCount() == 0)
         {
            this.add(new TextLine(0, 0, 0, 0.0f, 0, true, false, false));
         }
         // Marking the last line as a hard return makes the draw writers close its paragraph
         // structure and add paragraph spacing after it.
         this.getTextLine(this.getLineCount() - 1).setHardReturn(true);
         this.complete = true;
      }
   }

   // Consumes the whitespace before the next word; a line feed right after a carriage return ends no extra line.
   private void skipWhitespace()
   {
      Resource[] resources = Encoder.isErrorTraceOn();
      char thisChar = this.getTextArray()[this.cursor++];
      boolean newParagraph = false;
      while (thisChar <= ' ' || thisChar == 12288)
      {
         handled:
         {
            spaceHandled:
            {
               otherControl:
               {
                  carriageReturn:
                  {
                     lineFeed:
                     {
                        switch (thisChar)
                        {
                           // A tab is measured with the width of a space.
                           case '\t':
                           case ' ':
                              this.lineCharCount += 1;
                              this.pendingSpaceCount += 1;
                              this.pendingSpaceWidth += this.spaceGlyphWidth;
                              if (resources == null)
                              {
                                 break;
                              }
                              break spaceHandled;
                           case '\n':
                              break lineFeed;
                           case '\r':
                              break carriageReturn;
                           case '\u3000':
                              break;
                           default:
                              break otherControl;
                        }
                        // A 0x3000 character counts as one whitespace character, with its own
                        // cached width.
                        this.lineCharCount += 1;
                        this.pendingSpaceCount += 1;
                        this.pendingSpaceWidth += this.ideographicSpaceWidth;
                        if (resources != null)
                        {
                           break spaceHandled;
                        }
                        newParagraph = false;
                     }
                     if (!(newParagraph))
                     {
                        this.addParagraphLine();
                        if (resources != null)
                        {
                           break spaceHandled;
                        }
                        newParagraph = false;
                     }
                     // After a carriage return, addParagraphLine has set lineStart to the line
                     // feed's index, so lineStart is moved one past it to keep the line feed out
                     // of the next line.
                     this.lineStart += 1;
                     if (resources != null)
                     {
                        break handled;
                     }
                  }
                  // A carriage return closes the line as a paragraph end and sets newParagraph, so
                  // a line feed right after it is absorbed.
                  this.addParagraphLine();
                  newParagraph = true;
                  if (resources != null)
                  {
                     break handled;
                  }
               }
               // Other control characters are skipped with no width and no line break.
               newParagraph = false;
               break handled;
            }
            newParagraph = false;
         }
         // When the next index is getEnd(), the loop stops; after the decrement below the cursor
         // is left on that character, so scanWord reads it next.
         if (this.cursor == this.getEnd())
         {
            this.cursor += 1;
            if (resources != null)
            {
               break;
            }
         }
         // The cursor passes getEnd() only when the character just handled was at getEnd();
         // returning without the decrement leaves the text fully consumed.
         if (this.cursor > this.getEnd())
         {
            return;
         }
         thisChar = this.getTextArray()[this.cursor++];
         if (resources == null)
         {
            return;
         }
      }
      // Steps back off the non-whitespace character that ended the loop, so scanWord starts on it.
      this.cursor -= 1;
   }

   /**
    * Closes the current line at a line break. It commits the pending word and whitespace, adds a
    * hard-return line, and opens the next line at the cursor (just past the break) as a paragraph
    * start with the indent taken off its budget.
    */
   private void addParagraphLine()
   {
      this.committedCharCount += this.wordCharCount + this.pendingSpaceCount;
      this.committedWidth += this.wordWidth + this.pendingSpaceWidth;
      this.add(new TextLine(this.lineStart, this.committedCharCount, this.committedWidth, this.lineY, this.lineCharCount, this.paragraphStart, true, false));
      this.lineStart = this.cursor;
      this.lineCharCount = 0;
      this.pendingSpaceCount = 0;
      this.pendingSpaceWidth = 0;
      this.committedCharCount = 0;
      this.committedWidth = 0;
      this.availableWidth = this.maxWidth - this.indentWidth;
      // The next line sits one leading plus the paragraph spacing lower, the same gap the writers
      // add after a hard return.
      this.lineY += this.getLeading() + this.getParagraphSpacing();
      this.paragraphStart = true;
   }

   /**
    * Closes the current line at a soft wrap and leaves the word being scanned for the next line.
    * lineStart is moved back by wordCharCount so that word begins the new line, and trailing
    * pending whitespace is left out of the stored count. The next line gets the full width and one
    * leading step.
    */
   private void addLine()
   {
      this.add(new TextLine(this.lineStart, this.committedCharCount, this.committedWidth, this.lineY, this.lineCharCount - this.pendingSpaceCount, this.paragraphStart, false, false));
      this.lineStart = this.cursor - this.wordCharCount;
      this.lineCharCount = 0;
      this.pendingSpaceCount = 0;
      this.pendingSpaceWidth = 0;
      this.committedCharCount = 0;
      this.committedWidth = 0;
      this.availableWidth = this.maxWidth;
      this.lineY += this.getLeading();
      this.paragraphStart = false;
   }

   /**
    * Measures the next word from the cursor and fits it on the current line or the next. Each
    * glyph's width is reduced by its kerning with the neighbouring character, except at the start
    * of a line. A word too wide for the budget is split at the glyph that overflows. The word ends
    * at whitespace, after closing punctuation, or after a CJK-range character.
    */
   private void scanWord()
   {
      Resource[] resources = Encoder.isErrorTraceOn();
      if (this.cursor > this.getEnd())
      {
         return;
      }
      char ch = this.getTextArray()[this.cursor];
      while (ch > ' ' && ch != 12288)
      {
         int glyphWidth;
         measured:
         {
            if (!(this.rightToLeft))
            {
               // No kerning is subtracted for the first character of a line, since its pair
               // partner sits on the previous line.
               if (this.cursor - this.lineStart > 0 && this.cursor < this.getTextArray().length)
               {
                  glyphWidth = this.getFont().getGlyphWidth(ch) - this.kernValues[this.cursor - 1];
                  if (resources != null)
                  {
                     break measured;
                  }
               }
               glyphWidth = this.getFont().getGlyphWidth(ch);
               if (resources != null)
               {
                  break measured;
               }
            }
            // For right-to-left text the glyph is kerned against the following character, whose
            // pair is stored at the same index; the bound keeps the index inside kernValues.
            if (this.cursor < this.getTextArray().length - 1)
            {
               glyphWidth = this.getFont().getGlyphWidth(ch) - this.kernValues[this.cursor];
               if (resources == null)
               {
                  glyphWidth = this.getFont().getGlyphWidth(ch);
               }
            }
            else
            {
               glyphWidth = this.getFont().getGlyphWidth(ch);
            }
         }
         // Handles a word wider than the budget. The part measured so far is committed as line
         // content (after flushing any committed text with addLine), and scanning continues with
         // the rest as a new word. For example, with a budget of 5000 and glyphs of 600, the ninth
         // glyph makes 5400, so eight glyphs stay together.
         if (this.wordCharCount != 0 && this.wordWidth + glyphWidth > this.availableWidth)
         {
            if (this.committedCharCount != 0)
            {
               this.addLine();
            }
            this.committedCharCount = this.wordCharCount;
            this.committedWidth = this.wordWidth;
            this.wordCharCount = 0;
            this.wordWidth = 0;
         }
         this.cursor += 1;
         this.wordCharCount += 1;
         this.wordWidth += glyphWidth;
         // Closing punctuation ends the word after it, so it stays with the characters before it
         // and a break can follow it.
         if (this.cursor > this.getEnd() || this.isClosingPunctuation(ch))
         {
            break;
         }
         // A CJK-range character ends its word unless the character before it is opening
         // punctuation or the next one is closing punctuation. The cursor == 1 case has no earlier
         // character to check.
         if (this.isCjkCharacter(ch))
         {
            if (this.cursor == 1 && !this.isClosingPunctuation(this.getTextArray()[this.cursor]))
            {
               break;
            }
            if (this.cursor > 1 && !this.isOpeningPunctuation(this.getTextArray()[this.cursor - 2]) && !this.isClosingPunctuation(this.getTextArray()[this.cursor]))
            {
               break;
            }
         }
         ch = this.getTextArray()[this.cursor];
         if (resources == null)
         {
            break;
         }
      }
      trailingKern:
      {
         // When the word is followed by whitespace other than a line break, the kerning between
         // its last character and that whitespace is taken off the word's width.
         if (ch <= ' ' || ch == 12288)
         {
            if (!(this.rightToLeft))
            {
               if (ch == '\n' || ch == '\r' || (this.cursor - this.lineStart <= 0 || this.cursor >= this.getTextArray().length))
               {
                  break trailingKern;
               }
               this.wordWidth -= this.kernValues[this.cursor - 1];
               if (resources != null)
               {
                  break trailingKern;
               }
            }
            if (this.cursor < this.getTextArray().length - 1)
            {
               this.wordWidth -= this.kernValues[this.cursor];
            }
         }
      }
      fit:
      {
         // Accepts the word with its preceding whitespace if the total fits. Otherwise it closes
         // the line (when the line holds anything) and starts the next one with the word alone,
         // dropping the whitespace. For example, budget 18000, committed 15000, spaces 250 and
         // word 3000 give 18250, so the word moves down.
         if (this.wordWidth + this.pendingSpaceWidth + this.committedWidth <= this.availableWidth)
         {
            this.committedCharCount += this.wordCharCount + this.pendingSpaceCount;
            this.committedWidth += this.wordWidth + this.pendingSpaceWidth;
            if (resources != null)
            {
               break fit;
            }
         }
         if (this.committedCharCount > 0)
         {
            this.addLine();
         }
         this.committedCharCount = this.wordCharCount;
         this.committedWidth = this.wordWidth;
      }
      // The word and whitespace counters are cleared for the next call in both cases.
      this.pendingSpaceCount = 0;
      this.wordCharCount = 0;
      this.wordWidth = 0;
      this.pendingSpaceWidth = 0;
   }

   /**
    * Returns the width of a laid-out line in text units: the font's advance width of its
    * characters minus the kerning of the pairs inside the line, scaled from thousandths. For
    * example, an advance of 50 at size 12 with pair kerning summing to 100 gives 50 - 1.2 = 48.8.
    */
   @Override
   public float getLineWidth(int lineIndex)
   {
      int lineLength = this.getLines()[lineIndex].getLength();
      int sourceOffset = this.getLines()[lineIndex].getStart();
      Resource[] resources = Encoder.isErrorTraceOn();
      char[] text = new char[lineLength];
      float lineWidth;
      lineWidth = this.getFont().getTextWidth(this.getTextArray(), sourceOffset, lineLength, this.getFontSize());
      int textEnd = sourceOffset + lineLength;
      float totalKerning = 0;
      // Sums only pairs whose both characters lie inside the line, so the kerning into the next
      // line is not counted.
      while (sourceOffset < textEnd - 1)
      {
         totalKerning += this.kernValues[sourceOffset];
         sourceOffset += 1;
         if (resources == null)
         {
            break;
         }
      }
      lineWidth -= totalKerning * this.getFontSize() / 1000;
      return lineWidth;
   }

   /**
    * Draws lines lineIndex through lineIndex + lineCount - 1 without structure tags. The render
    * mode follows the colours: fill with a visible stroke gives FILL_AND_STROKE, stroke only gives
    * STROKE, fill only gives FILL, and neither gives INVISIBLE. Alignment values 1 to 5 select
    * left, centred, right, justified with paragraph ends unstretched, and justified with them
    * stretched; other values write no text.
    */
   @Override
   public void drawStyledLines(OperatorWriter writer, float xOffset, float yOffset, TextAlign alignment,
      Color fillColor, Color strokeColor, float strokeWidth, boolean drawTopLine, int lineIndex, int lineCount, boolean rightToLeft, boolean drawBottomLine)
   {
      this.rightToLeft = rightToLeft;
      Resource[] resources = Encoder.isErrorTraceOn();
      this.setLines(false);
      renderMode:
      {
         // A stroke counts only with a colour and a positive width, and the line width is set for
         // both stroking modes.
         if (strokeColor != null && strokeWidth > 0)
         {
            if (fillColor != null)
            {
               writer.setTextRenderingMode(TextRenderingMode.FILL_AND_STROKE);
               writer.setStrokeColor(strokeColor);
               writer.setFillColor(fillColor);
               if (resources == null)
               {
                  writer.setTextRenderingMode(TextRenderingMode.STROKE);
                  writer.setStrokeColor(strokeColor);
               }
            }
            else
            {
               writer.setTextRenderingMode(TextRenderingMode.STROKE);
               writer.setStrokeColor(strokeColor);
            }
            writer.setLineWidth(strokeWidth);
            if (resources != null)
            {
               break renderMode;
            }
         }
         if (fillColor != null)
         {
            writer.setTextRenderingMode(TextRenderingMode.FILL);
            writer.setFillColor(fillColor);
            if (resources == null)
            {
               writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
            }
         }
         else
         {
            writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
         }
      }
      // Text mode and font are set after the colours and before any Tm or TJ from the line
      // writers.
      writer.setTextMode();
      writer.setFont(this.getFont(), this.getFontSize());
      switch (alignment.getValue())
      {
         case 1:
            // rightToLeft is passed in the indented position; the writers use it to move or drop
            // the paragraph indent for right-to-left text.
            this.writeLeftLines(writer, xOffset, yOffset, lineIndex, lineCount, rightToLeft);
            if (resources != null)
            {
               break;
            }
         case 2:
            this.writeCenteredLines(writer, xOffset, yOffset, lineIndex, lineCount, rightToLeft);
            if (resources != null)
            {
               break;
            }
         case 3:
            this.writeRightAlignedLines(writer, xOffset, yOffset, lineIndex, lineCount, rightToLeft);
            if (resources != null)
            {
               break;
            }
         case 4:
            this.writeJustifiedBody(writer, xOffset, yOffset, lineIndex, lineCount, rightToLeft, false);
            if (resources != null)
            {
               break;
            }
         case 5:
            this.writeJustifiedBody(writer, xOffset, yOffset, lineIndex, lineCount, rightToLeft, true);
            break;
         default:
            break;
      }
      // Rules are drawn only when there is a fill or a visible stroke.
      if (drawTopLine && (fillColor != null || strokeWidth > 0 && strokeColor != null))
      {
         this.setRuleColors(writer, fillColor, strokeColor, strokeWidth);
         // The top rule uses the font's top-line thickness at the current size and
         // getTopBaseLine(yOffset) for its position; the bottom rule below mirrors it with the
         // bottom values.
         this.drawLines(writer, xOffset, this.getTopBaseLine(yOffset), alignment, fillColor, lineIndex, lineCount, rightToLeft, this.getFont().getTopLineThickness(this.getFontSize()), strokeColor, true, strokeWidth);
      }
      if (drawBottomLine && (fillColor != null || strokeWidth > 0 && strokeColor != null))
      {
         this.setRuleColors(writer, fillColor, strokeColor, strokeWidth);
         this.drawLines(writer, xOffset, this.getBottomBaseLine(yOffset), alignment, fillColor, lineIndex, lineCount, rightToLeft, this.getFont().getBottomLineThickness(this.getFontSize()), strokeColor, false, strokeWidth);
      }
   }

   /**
    * Tagged counterpart of drawStyledLines, with the same render mode and alignment dispatch. The
    * line writers open and close structure elements from element, and rules are drawn through
    * drawArtifactLines.
    */
   public void draw(OperatorWriter writer, float xOffset, float yOffset, TextAlign alignment,
                 Color fillColor, Color strokeColor, float strokeWidth, boolean drawTopLine, int lineIndex, int lineCount, boolean rightToLeft, boolean drawBottomLine,
                 StructureElement element, AttributeTypeList attributeTypes, AttributeClassList attributeClasses)
   {
      this.rightToLeft = rightToLeft;
      Resource[] resources = Encoder.isErrorTraceOn();
      renderMode:
      {
         if (strokeColor != null && strokeWidth > 0)
         {
            if (fillColor != null)
            {
               writer.setTextRenderingMode(TextRenderingMode.FILL_AND_STROKE);
               writer.setStrokeColor(strokeColor);
               writer.setFillColor(fillColor);
               if (resources == null)
               {
                  writer.setTextRenderingMode(TextRenderingMode.STROKE);
                  writer.setStrokeColor(strokeColor);
               }
            }
            else
            {
               writer.setTextRenderingMode(TextRenderingMode.STROKE);
               writer.setStrokeColor(strokeColor);
            }
            writer.setLineWidth(strokeWidth);
            if (resources != null)
            {
               break renderMode;
            }
         }
         if (fillColor != null)
         {
            writer.setTextRenderingMode(TextRenderingMode.FILL);
            writer.setFillColor(fillColor);
            if (resources == null)
            {
               writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
            }
         }
         else
         {
            writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
         }
      }
      writer.setTextMode();
      writer.setFont(this.getFont(), this.getFontSize());
      switch (alignment.getValue())
      {
         case 1:
            this.writeLeftAligned(writer, xOffset, yOffset, lineIndex, lineCount, rightToLeft, element, attributeTypes, attributeClasses);
            if (resources != null)
            {
               break;
            }
         case 2:
            this.writeCenteredWithElement(writer, xOffset, yOffset, lineIndex, lineCount, rightToLeft, element, attributeTypes, attributeClasses);
            if (resources != null)
            {
               break;
            }
         case 3:
            this.writeRightAlignedWithElement(writer, xOffset, yOffset, lineIndex, lineCount, rightToLeft, element, attributeTypes, attributeClasses);
            if (resources != null)
            {
               break;
            }
         case 4:
            this.writeJustified(writer, xOffset, yOffset, lineIndex, lineCount, rightToLeft, false, element, attributeTypes, attributeClasses);
            if (resources != null)
            {
               break;
            }
         case 5:
            this.writeJustified(writer, xOffset, yOffset, lineIndex, lineCount, rightToLeft, true, element, attributeTypes, attributeClasses);
            break;
         default:
            break;
      }
      // Records whether a rule was drawn; only when none was is the text object closed here with
      // finishText and write_ET.
      boolean hasStyle = false;
      if (drawTopLine && (fillColor != null || strokeWidth > 0 && strokeColor != null))
      {
         this.drawArtifactLines(writer, xOffset, this.getTopBaseLine(yOffset), alignment, fillColor, lineIndex, lineCount, rightToLeft, this.getFont().getTopLineThickness(this.getFontSize()), strokeColor, true, strokeWidth);
         hasStyle = true;
      }
      if (drawBottomLine && (fillColor != null || strokeWidth > 0 && strokeColor != null))
      {
         this.drawArtifactLines(writer, xOffset, this.getBottomBaseLine(yOffset), alignment, fillColor, lineIndex, lineCount, rightToLeft, this.getFont().getBottomLineThickness(this.getFontSize()), strokeColor, false, strokeWidth);
         hasStyle = true;
      }
      if (!hasStyle)
      {
         writer.finishText();
         writer.write_ET();
      }
   }

   public void draw(OperatorWriter writer, float xOffset, float yOffset, TextAlign alignment,
      Color fillColor, Color strokeColor, float strokeWidth, boolean drawTopLine, boolean rightToLeft, boolean drawBottomLine)
   {
      this.drawStyledLines(writer, xOffset, yOffset, alignment, fillColor, strokeColor, strokeWidth, drawTopLine, 0, this.getVisibleLineCount(), rightToLeft, drawBottomLine);
   }

   @Override
   public void drawTaggedLines(OperatorWriter writer, float xOffset, float yOffset, TextAlign alignment,
                    Color fillColor, Color strokeColor, float strokeWidth, boolean drawTopLine,
                    boolean rightToLeft, boolean drawBottomLine, StructureElement element, AttributeTypeList attributeTypes,
                    AttributeClassList attributeClasses)
   {
      this.draw(writer, xOffset, yOffset, alignment, fillColor, strokeColor, strokeWidth, drawTopLine, 0, this.getVisibleLineCount(), rightToLeft, drawBottomLine, element, attributeTypes, attributeClasses);
   }

   /**
    * Builds kernValues for the whole text on first use and returns it wrapped with the text and
    * direction. A left-to-right entry i is the font's kerning for (text[i], text[i+1]); a
    * right-to-left entry i is for (text[i+1], text[i]), the order in which those characters are
    * read. Once built, the array is returned unchanged on later calls until setTextArray clears
    * it.
    */
   public KerningValues computeKerning(boolean rightToLeft)
   {
      Resource[] resources = Encoder.isErrorTraceOn();
      this.rightToLeft = rightToLeft;
      kerning:
      {
         if (this.kernValues == null)
         {
            // n characters have n - 1 adjacent pairs, so a one-character text gives an empty
            // array.
            this.kernValues = new short[this.getTextArray().length - 1];
            if (rightToLeft)
            {
               for (int i = this.getTextArray().length - 2; i >= 0; i -= 1)
               {
                  this.kernValues[i] = (short)getFont().getKernValue(this.getTextArray()[i + 1], this.getTextArray()[i]);
                  if (resources == null)
                  {
                     break;
                  }
               }
               if (resources != null)
               {
                  break kerning;
               }
            }
            for (int i = 1; i < this.getTextArray().length; i += 1)
            {
               this.kernValues[i - 1] = (short)getFont().getKernValue(this.getTextArray()[i - 1], this.getTextArray()[i]);
               if (resources == null)
               {
                  break;
               }
            }
         }
      }
      return new KerningValues(this.getTextArray(), this.kernValues, rightToLeft);
   }

   // Mode 0 lays out one more line, mode 1 the lines that fit the height, mode 2 all remaining text.
   @Override
   protected boolean calculateLines(Alignment alignment)
   {
      Resource[] resources = Encoder.isErrorTraceOn();
      // scanWord reads kernValues, so the array is built before the first word is measured.
      if (this.kernValues == null)
      {
         this.computeKerning(this.rightToLeft);
      }
      nextLine:
      {
         switch (alignment.getValue())
         {
            case 0:
               break nextLine;
            case 1:
            {
               // Stops once lineY passes height minus one leading, so each started line still fits
               // its leading inside the box. With no lines yet the loop runs anyway, so at least
               // one line is produced. For example, with height 50 and leading 12, lines start at
               // lineY 0, 12, 24 and 36, and lineY 48 ends the loop.
               float maxHeight = this.getHeight() - this.getLeading();
               while (this.cursor <= this.getEnd() && (this.lineY <= maxHeight || this.getLineCount() == 0))
               {
                  this.skipWhitespace();
                  this.scanWord();
                  if (resources == null)
                  {
                     break;
                  }
               }
               // completeLines runs only when the whole text was consumed; otherwise the result
               // stays false and the remaining text is overflow.
               if (this.cursor > this.getEnd())
               {
                  this.completeLines();
                  if (resources == null)
                  {
                     break;
                  }
               }
               return this.complete;
            }
            case 2:
               break;
            default:
               return this.complete;
         }
         // Lays out the rest of the text with no height limit, then closes it with completeLines.
         while (this.cursor <= this.getEnd())
         {
            this.skipWhitespace();
            this.scanWord();
            if (resources == null)
            {
               break;
            }
         }
         this.completeLines();
         if (resources != null)
         {
            return this.complete;
         }
      }
      // Allows one line more than exist now: the loop ends as soon as addLine or addParagraphLine
      // adds a line, or the text runs out.
      int lineLimit = this.getLineCount() + 1;
      while (this.cursor <= this.getEnd() && this.getLineCount() < lineLimit)
      {
         this.skipWhitespace();
         this.scanWord();
         if (resources == null)
         {
            break;
         }
      }
      if (this.cursor > this.getEnd())
      {
         this.completeLines();
      }
      return this.complete;
   }

   /**
    * Returns a new AlignedTextLines holding the text that did not fit, laid out in a box of the
    * given width and height, or null when nothing is left. If every laid-out line is visible, the
    * overflow starts at lineStart with the current paragraph flag; otherwise it starts at the
    * first invisible line. The kerning array is handed over, so calculateLines on the new object
    * does not rebuild it.
    */
   @Override
   public TextLineList getOverflow(float width, float height)
   {
      AlignedTextLines rVal = null;
      this.setLines(false);
      if (this.getLineCount() == this.getVisibleLineCount())
      {
         if (this.cursor > this.getEnd())
         {
            rVal = null;
         }
         else
         {
            // lineStart is where the unfinished line began, the first character not yet stored in
            // any line.
            rVal = new AlignedTextLines(this.lineStart, width, height, this.paragraphStart, this);
            rVal.kernValues = this.kernValues;
         }
      }
      else
      {
         rVal = new AlignedTextLines(this.getTextLine(this.getVisibleLineCount()).getStart(), width, height, this.getTextLine(this.getVisibleLineCount()).getNewParagraph(), this);
         rVal.kernValues = this.kernValues;
      }
      return rVal;
   }

   /**
    * Uses the same split point as getOverflow and returns the text as a string running to getEnd()
    * inclusive. For example, start 40 and end 99 give 60 characters. It is empty when layout is
    * complete and every line is visible.
    */
   @Override
   public String getOverflowText()
   {
      String rVal = "";
      this.setLines(false);
      if (this.getLineCount() == this.getVisibleLineCount())
      {
         if (this.complete)
         {
            rVal = "";
         }
         else
         {
            rVal = new String(this.getTextArray(), this.lineStart, this.getEnd() - this.lineStart + 1);
         }
      }
      else
      {
         rVal = new String(this.getTextArray(), this.getTextLine(this.getVisibleLineCount()).getStart(), this.getEnd() - this.getTextLine(this.getVisibleLineCount()).getStart() + 1);
      }
      return rVal;
   }

   @Override
   protected char[] getTextArray()
   {
      return super.getTextArray();
   }

   /**
    * True when some laid-out lines fall outside the visible count, or text remains at or after the
    * cursor.
    */
   @Override
   public boolean hasOverflow()
   {
      boolean rVal = false;
      this.setLines(false);
      if (this.getLineCount() != this.getVisibleLineCount() || this.cursor <= this.getEnd())
      {
         rVal = true;
      }
      return rVal;
   }

   /**
    * Resets the layout counters to start at getStart() and converts the box width and indent to
    * font units. For example, width 200 and indent 20 at size 10 give maxWidth 20000 and
    * indentWidth 2000, so a paragraph's first line may hold 18000.
    */
   @Override
   protected void initializeLines(boolean paragraphStart)
   {
      this.paragraphStart = paragraphStart;
      Resource[] resources = Encoder.isErrorTraceOn();
      this.lineStart = this.getStart();
      this.cursor = this.getStart();
      float f1000 = 1000.0f / this.getFontSize();
      this.maxWidth = (int)(f1000 * this.getWidth());
      this.indentWidth = (int)(f1000 * this.getParagraphIndent());
      // The space and 0x3000 widths are cached here for skipWhitespace, which adds them per
      // whitespace character.
      this.spaceGlyphWidth = this.getFont().getGlyphWidth(' ');
      this.ideographicSpaceWidth = this.getFont().getGlyphWidth((char)0x3000);
      this.committedWidth = 0;
      this.lineY = 0;
      if (paragraphStart)
      {
         this.availableWidth = this.maxWidth - this.indentWidth;
         if (resources == null)
         {
            this.availableWidth = this.maxWidth;
         }
      }
      else
      {
         this.availableWidth = this.maxWidth;
      }
      this.complete = false;
      this.lineCharCount = 0;
      this.pendingSpaceCount = 0;
      this.pendingSpaceWidth = 0;
      this.wordCharCount = 0;
      this.wordWidth = 0;
      this.committedCharCount = 0;
   }

   /**
    * New text invalidates the kerning pairs, so they are cleared for computeKerning to rebuild at
    * the next calculateLines.
    */
   @Override
   protected void setTextArray(char[] source)
   {
      super.setTextArray(source);
      this.kernValues = null;
   }
}
