/*
 * Holds one entry of a PDF list: its text, wrapped into lines when the object is built, and an
 * optional set of nested sub-lists. Every style and bullet setting is read once from the parent
 * list properties in the constructor; after that, only this item's own setters change them. Layout
 * across pages runs in two passes over a shared ObjectStack. computeBreaks pushes, for each page,
 * the line at which the item continues, and render and getRequiredHeight read the same stack to
 * draw or measure only that page's part. The stack's front position, compared with its length,
 * picks the case: at length-1 the item starts from line zero, at length-2 an Integer resume line
 * is popped, and lower positions go to the sub-lists.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.ObjectStack;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Implements IListProperties so that the sub-lists created by getSubLists can read their settings
 * from this item, the same way this item read its own from its parent.
 */
public class ListItem
  implements IListProperties
{
  /**
   * The tag fields and their orders are set only through setters. render uses the list item tag
   * and the body tag for structure output, and only stores and returns the others.
   */
  private Tag tag;
  private Tag bulletTag;
  private Tag bodyTag;
  private Tag listItemTag;
  private int listItemTagOrder;
  private Tag currentTag;
  /**
   * Stack left by the last computeBreaks call: the page stack passed in, or the sub-lists' stack
   * when they were paginated. getRemainder returns it.
   */
  private ObjectStack remainder;
  private boolean underline;
  private float textOutlineWidth = 1.0F;
  /**
   * Wrapped text of the item. It is built in the constructor, and every later change to text,
   * font, font size, width, leading or paragraph indent is forwarded to it.
   */
  private TextLineList textLines = null;
  /**
   * Null until getSubLists is first called; hasSubLists reports whether that has happened.
   */
  private SubListList subLists = null;
  private String bulletPrefix = "";
  private String bulletSuffix = "";
  private int tagOrder = 0;
  private int bulletTagOrder = 0;
  private int bodyTagOrder = 0;
  
  /**
   * Only stored and returned by setExpanded and isExpanded.
   */
  private boolean expanded = false;
  /**
   * Starts as the constructor offset and is changed by setStartY. Pagination compares it with the
   * remaining height, and it is passed to the sub-lists as their current height before they draw.
   */
  private float startY = 0.0F;
  /**
   * Filled by getRequiredHeight, which resets it to zero on every call: the text lines measured
   * plus the sub-list item count.
   */
  private int lineCount = 0;
  private IListProperties parent;
  /**
   * Offset given at construction. It is also passed to the text layout and to newly created
   * sub-lists.
   */
  private float baseOffset;
  private com.dravomex.dynamicpdf.Align bulletAlign;
  private com.dravomex.dynamicpdf.Font font;
  private float fontSize;
  private float leading;
  private float leftIndent;
  private float paragraphIndent;
  private float rightIndent;
  private com.dravomex.dynamicpdf.TextAlign textAlign;
  private com.dravomex.dynamicpdf.Color textColor;
  private com.dravomex.dynamicpdf.Color textOutlineColor;
  private boolean strikeThrough;
  private int level;
  private boolean rightToLeft;
  private float listItemTopMargine;
  private float listItemBottomMargine;
  private float bulletSize;
  private float bulletAreaWidth;
  private com.dravomex.dynamicpdf.NumberingStyle bulletType;
  /**
   * Inner text width: the width given to the constructor or to setWidth, minus both indents.
   */
  private float width;
  
  /**
   * Copies each parent setting, then wraps the text at the inner width. Example: width 300 with
   * left indent 20 and right indent 10 wraps at 270. The parent, its font and the text are all
   * dereferenced here, so none of them may be null.
   */
  ListItem(float width, float offsetY, IListProperties parent, String text)
  {
    this.parent = parent;
    

    this.baseOffset = offsetY;
    this.startY = offsetY;
    

    this.bulletAlign = parent.getBulletAlign();
    this.font = parent.getFont();
    this.fontSize = parent.getFontSize();
    this.leading = parent.getLeading();
    this.leftIndent = parent.getLeftIndent();
    this.paragraphIndent = parent.getParagraphIndent();
    this.rightIndent = parent.getRightIndent();
    this.textAlign = parent.getTextAlign();
    this.textColor = parent.getTextColor();
    this.textOutlineColor = parent.getTextOutlineColor();
    this.textOutlineWidth = parent.getTextOutlineWidth();
    this.strikeThrough = parent.getStrikeThrough();
    this.level = parent.getLevel();
    this.rightToLeft = parent.getRightToLeft();
    this.listItemTopMargine = parent.getListItemTopMargine();
    this.listItemBottomMargine = parent.getListItemBottomMargine();
    this.bulletSize = parent.getBulletSize();
    this.bulletAreaWidth = parent.getBulletAreaWidth();
    this.bulletPrefix = parent.getBulletPrefix();
    this.bulletSuffix = parent.getBulletSuffix();
    this.bulletType = parent.getBulletType();
    
    this.width = (width - this.rightIndent - this.leftIndent);
    this.textLines = this.font.getTextLines(text.toCharArray(), this.width, this.baseOffset, this.fontSize);
    // Leading and paragraph indent go to the line list only after wrapping, using the values just
    // copied from the parent.
    this.textLines.setLeading(this.leading);
    this.textLines.setParagraphIndent(this.paragraphIndent);
  }
  
  float getBaseOffset()
  {
    return this.baseOffset;
  }
  
  // Draws the text and sub-lists, resuming from the position held in the stack if one is given, and returns the new y position.
  float render(PageWriter writer, float x, float y, float offsetY, ObjectStack items)
  {
    // The body attribute lists and classes stay null unless the body tag resolves them below. They
    // are passed to every tagged draw call that follows.
    AttributeTypeList bodyAttributeLists = null;
    boolean disableTagger = TaggablePageElement.isTaggingDisabled();
    AttributeClassList bodyAttributeClasses = null;
    boolean isTagged = false;
    // Structure attributes are written only when the document has a tag and the list item tag is
    // structural. The StructureElement casts depend on that check. The element count is raised and
    // the lines are refreshed before isTagged is read for the body tag.
    if ((writer.getDocument().getTag() != null) && (getListItemTag().isStructural()))
    {
      ((StructureElement)getListItemTag()).writeAttributes(writer, this, x + this.leftIndent, y, writer.getDocument().getStructureTree(), true, false);
      writer.getDocumentWriter().setElementCount(writer.getDocumentWriter().getElementCount() + 1);
      this.textLines.refresh();
      if (this.textLines.isTagged())
      {
        ((StructureElement)getBodyTag()).writeAttributes(writer, this, x + this.leftIndent, y, writer.getDocument().getStructureTree(), false, false);
        bodyAttributeLists = ((StructureElement)getBodyTag()).resolveAttributeLists();
        bodyAttributeClasses = ((StructureElement)getBodyTag()).resolveClasses();
      }
    }
    // A non-null stack means pagination has already run. Its front position, compared with its
    // length, decides which part of the item this page shows.
    if (items != null)
    {
      // Front at length-1: the item begins on this page and is drawn from line zero.
      if (items.getFront() == items.length() - 1)
      {
        // The full height is the text plus both margins. Example: text needing 36 with top margin
        // 3 and bottom margin 2 requires 41; with 50 left it fits and 9 remain.
        float requiredHeight = this.textLines.getRequiredHeight(0) + this.listItemBottomMargine + this.listItemTopMargine;
        fullItem:
        {
          // The comparison is strict, so an item needing exactly the remaining height takes the
          // split path below.
          if (requiredHeight < offsetY)
          {
            float numberOffsetY = y + this.listItemTopMargine;
            drawText:
            {
              // With a document tag, lines are drawn through drawTaggedStyledLines with the body
              // tag and its resolved attributes. drawListItem runs first when the lines are
              // untagged or the body tag is not structural, and isTagged records that for the
              // closing step.
              if (writer.getDocument().getTag() != null)
              {
                if ((!this.textLines.isTagged()) || (!getBodyTag().isStructural()))
                {
                  getBodyTag().drawListItem(writer, this, this.leftIndent + x, numberOffsetY);
                  this.textLines.drawTaggedStyledLines(writer, x + this.leftIndent, numberOffsetY, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, this.textLines.size(), this.rightToLeft, this.strikeThrough, (StructureElement)getBodyTag(), bodyAttributeLists, bodyAttributeClasses, true);
                  isTagged = true;
                  if (disableTagger) {
                    break drawText;
                  }
                }
                this.textLines.drawTaggedStyledLines(writer, x + this.leftIndent, numberOffsetY, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, this.textLines.size(), this.rightToLeft, this.strikeThrough, (StructureElement)getBodyTag(), bodyAttributeLists, bodyAttributeClasses, true);
                if (disableTagger) {
                  break drawText;
                }
              }
              this.textLines.drawStyledLines(writer, x + this.leftIndent, numberOffsetY, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, this.textLines.size(), this.rightToLeft, this.strikeThrough);
            }
            // Closes the open structure when drawListItem ran, or when the document is tagged, the
            // lines are untagged, and neither strike-through nor underline is set.
            if ((isTagged) || ((writer.getDocument().getTag() != null) && (!this.textLines.isTagged()) && (!getStrikeThrough()) && (!getUnderline())))
            {
              Tag.endStructure(writer);
            }
            // The top margin added for the text start is taken back out, so y moves exactly one
            // requiredHeight down. With y 100 and the numbers above, y becomes 141.
            offsetY -= requiredHeight;
            y = numberOffsetY + requiredHeight - this.listItemTopMargine;
            if (this.subLists == null) {
              break fullItem;
            }
            // Sub-lists measure from this item's start, draw below its text, and return their own
            // end y, which becomes this item's result.
            this.subLists.setCurrentHeight(this.startY);
            y = this.subLists.drawSubLists(writer, x, y, offsetY, items);
            if (disableTagger) {
              break fullItem;
            }
          }
          // Split path: only the top margin is used up before counting how many lines fit in the
          // height that is left.
          y += this.listItemTopMargine;
          offsetY -= this.listItemTopMargine;
          int visibleLineCount = this.textLines.getLineCount(0, offsetY);
          // When every line fits by height alone, the last line is held back so the item still
          // splits. This matches the index computeBreaks pushes. Example: 4 lines that all fit
          // gives 3 drawn.
          if (visibleLineCount == this.textLines.size()) {
            visibleLineCount--;
          }
          drawText:
          {
            if (writer.getDocument().getTag() != null)
            {
              if ((!this.textLines.isTagged()) || (!getBodyTag().isStructural()))
              {
                getBodyTag().drawListItem(writer, this, this.leftIndent + x, y);
                this.textLines.drawTaggedStyledLines(writer, x + this.leftIndent, y, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, visibleLineCount, this.rightToLeft, this.strikeThrough, (StructureElement)getBodyTag(), bodyAttributeLists, bodyAttributeClasses, true);
                isTagged = true;
                if (disableTagger) {
                  break drawText;
                }
              }
              this.textLines.drawTaggedStyledLines(writer, x + this.leftIndent, y, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, this.textLines.size(), this.rightToLeft, this.strikeThrough, (StructureElement)getBodyTag(), bodyAttributeLists, bodyAttributeClasses, true);
              if (disableTagger) {
                break drawText;
              }
            }
            this.textLines.drawStyledLines(writer, x + this.leftIndent, y, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, visibleLineCount, this.rightToLeft, this.strikeThrough);
          }
          if ((isTagged) || ((writer.getDocument().getTag() != null) && (!this.textLines.isTagged()) && (!getStrikeThrough()) && (!getUnderline())))
          {
            Tag.endStructure(writer);
          }
        }
        if (disableTagger) {
          return y;
        }
      }
      // Front at length-2: the top entry is the line this item resumes at, and a null entry counts
      // as line zero.
      if (items.length() - 2 == items.getFront())
      {
        Integer stackItem = (Integer)items.pop();
        int itemLine;
        if (stackItem != null) {
          itemLine = stackItem.intValue();
        } else {
          itemLine = 0;
        }
        continuedItem:
        {
          // A resume line of zero means the whole item was moved to this page. It is drawn as from
          // its start, top margin included.
          if (itemLine == 0)
          {
            float requiredHeight = this.textLines.getRequiredHeight(itemLine) + getListItemBottomMargine() + getListItemTopMargine();
            // Besides a strict fit, an item is also drawn when its start equals its base offset
            // and the resume line is its last line, even without enough room.
            if ((requiredHeight < offsetY) || ((this.baseOffset == getStartY()) && (itemLine == this.textLines.size() - 1)))
            {
              float numberOffsetY = y + this.listItemTopMargine;
              drawText:
              {
                if (writer.getDocument().getTag() != null)
                {
                  if ((!this.textLines.isTagged()) || (!getBodyTag().isStructural()))
                  {
                    getBodyTag().drawListItem(writer, this, this.leftIndent + x, numberOffsetY);
                    this.textLines.drawTaggedStyledLines(writer, x + this.leftIndent, numberOffsetY, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, this.textLines.size(), this.rightToLeft, this.strikeThrough, (StructureElement)getBodyTag(), bodyAttributeLists, bodyAttributeClasses, true);
                    isTagged = true;
                    if (disableTagger) {
                      break drawText;
                    }
                  }
                  this.textLines.drawTaggedStyledLines(writer, x + this.leftIndent, numberOffsetY, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, this.textLines.size(), this.rightToLeft, this.strikeThrough, (StructureElement)getBodyTag(), bodyAttributeLists, bodyAttributeClasses, true);
                  if (disableTagger) {
                    break drawText;
                  }
                }
                this.textLines.drawStyledLines(writer, x + this.leftIndent, numberOffsetY, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, this.textLines.size(), this.rightToLeft, this.strikeThrough);
              }
              if ((isTagged) || ((writer.getDocument().getTag() != null) && (!this.textLines.isTagged()) && (!getStrikeThrough()) && (!getUnderline())))
              {
                Tag.endStructure(writer);
              }
              offsetY -= requiredHeight;
              y = numberOffsetY + requiredHeight - this.listItemTopMargine;
              if ((this.subLists == null) || (this.subLists.size() <= 0)) {
                break continuedItem;
              }
              this.subLists.setCurrentHeight(this.startY);
              y = this.subLists.drawSubLists(writer, x, y, offsetY, items);
              if (disableTagger) {
                break continuedItem;
              }
            }
            y += this.listItemTopMargine;
            offsetY -= this.listItemTopMargine;
            int visibleLineCount = this.textLines.getLineCount(0, offsetY);
            if (visibleLineCount == this.textLines.size()) {
              visibleLineCount--;
            }
            drawText:
            {
              if (writer.getDocument().getTag() != null)
              {
                if ((!this.textLines.isTagged()) || (!getBodyTag().isStructural()))
                {
                  getBodyTag().drawListItem(writer, this, this.leftIndent + x, y);
                  this.textLines.drawTaggedStyledLines(writer, x + this.leftIndent, y, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, visibleLineCount, this.rightToLeft, this.strikeThrough, (StructureElement)getBodyTag(), bodyAttributeLists, bodyAttributeClasses, true);
                  isTagged = true;
                  if (disableTagger) {
                    break drawText;
                  }
                }
                this.textLines.drawTaggedStyledLines(writer, x + this.leftIndent, y, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, this.textLines.size(), this.rightToLeft, this.strikeThrough, (StructureElement)getBodyTag(), bodyAttributeLists, bodyAttributeClasses, true);
                if (disableTagger) {
                  break drawText;
                }
              }
              this.textLines.drawStyledLines(writer, x + this.leftIndent, y, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, visibleLineCount, this.rightToLeft, this.strikeThrough);
            }
            if ((isTagged) || ((writer.getDocument().getTag() != null) && (!this.textLines.isTagged()) && (!getStrikeThrough()) && (!getUnderline())))
            {
              Tag.endStructure(writer);
            }
            if (disableTagger) {
              break continuedItem;
            }
          }
          float requiredHeight = this.textLines.getRequiredHeight(itemLine) + this.listItemBottomMargine;
          // Also drawn when the remaining height equals startY and only the last line is left.
          if ((requiredHeight < offsetY) || ((this.startY == offsetY) && (itemLine == this.textLines.size() - 1)))
          {
            drawText:
            {
              if (writer.getDocument().getTag() != null)
              {
                if ((!this.textLines.isTagged()) || (!getBodyTag().isStructural()))
                {
                  getBodyTag().drawListItem(writer, this, this.leftIndent + x, y);
                  this.textLines.drawTaggedStyledLines(writer, x + this.leftIndent, y, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, itemLine, this.textLines.size(), this.rightToLeft, this.strikeThrough, (StructureElement)getBodyTag(), bodyAttributeLists, bodyAttributeClasses, true);
                  isTagged = true;
                  if (disableTagger) {
                    break drawText;
                  }
                }
                this.textLines.drawTaggedStyledLines(writer, x + this.leftIndent, y, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, this.textLines.size(), this.rightToLeft, this.strikeThrough, (StructureElement)getBodyTag(), bodyAttributeLists, bodyAttributeClasses, true);
                if (disableTagger) {
                  break drawText;
                }
              }
              // The untagged draw starts at itemLine and draws the size minus itemLine lines that
              // remain.
              this.textLines.drawStyledLines(writer, x + this.leftIndent, y, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, itemLine, this.textLines.size() - itemLine, this.rightToLeft, this.strikeThrough);
            }
            if ((isTagged) || ((writer.getDocument().getTag() != null) && (!this.textLines.isTagged()) && (!getStrikeThrough()) && (!getUnderline())))
            {
              Tag.endStructure(writer);
            }
            offsetY -= requiredHeight;
            // Unlike the line-zero path, no top margin was added here, so y simply moves down by
            // the height.
            y += requiredHeight;
            if ((this.subLists == null) || (this.subLists.size() <= 0)) {
              break continuedItem;
            }
            this.subLists.setCurrentHeight(this.startY);
            y = this.subLists.drawSubLists(writer, x, y, offsetY, items);
            if (disableTagger) {
              break continuedItem;
            }
          }
          // Counting starts at itemLine, so the hold-back test compares itemLine plus the count
          // with size. Example: resuming at 5 with 3 fitting out of 8 lines draws 2.
          int visibleLineCount = this.textLines.getLineCount(itemLine, offsetY);
          if (visibleLineCount + itemLine == this.textLines.size()) {
            visibleLineCount--;
          }
          drawText:
          {
            if (writer.getDocument().getTag() != null)
            {
              if ((!this.textLines.isTagged()) || (!getBodyTag().isStructural()))
              {
                getBodyTag().drawListItem(writer, this, this.leftIndent + x, y);
                this.textLines.drawTaggedStyledLines(writer, x + this.leftIndent, y, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, itemLine, visibleLineCount, this.rightToLeft, this.strikeThrough, (StructureElement)getBodyTag(), bodyAttributeLists, bodyAttributeClasses, true);
                isTagged = true;
                if (disableTagger) {
                  break drawText;
                }
              }
              this.textLines.drawTaggedStyledLines(writer, x + this.leftIndent, y, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, this.textLines.size(), this.rightToLeft, this.strikeThrough, (StructureElement)getBodyTag(), bodyAttributeLists, bodyAttributeClasses, true);
              if (disableTagger) {
                break drawText;
              }
            }
            this.textLines.drawStyledLines(writer, x + this.leftIndent, y, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, itemLine, visibleLineCount, this.rightToLeft, this.strikeThrough);
          }
          if ((isTagged) || ((writer.getDocument().getTag() != null) && (!this.textLines.isTagged()) && (!getStrikeThrough()) && (!getUnderline())))
          {
            Tag.endStructure(writer);
          }
        }
        if (disableTagger) {
          return y;
        }
      }
      // A front below length-2 means this item's own text finished on an earlier page and only its
      // sub-lists continue. That needs subLists to exist.
      if (items.getFront() >= items.length() - 2) {
        return y;
      }
      this.subLists.setCurrentHeight(this.startY);
      y = this.subLists.drawSubLists(writer, x, y, offsetY, items);
      if (disableTagger) {
        return y;
      }
    }
    // Null stack: first layout of the item. Besides a strict fit, a single-line item is drawn when
    // startY equals the remaining height.
    float requiredHeight = this.textLines.getRequiredHeight(0) + this.listItemBottomMargine + this.listItemTopMargine;
    if ((requiredHeight < offsetY) || ((this.startY == offsetY) && (this.textLines.size() == 1)))
    {
      float numberOffsetY = y + this.listItemTopMargine;
      drawText:
      {
        if (writer.getDocument().getTag() != null)
        {
          if ((!this.textLines.isTagged()) || (!getBodyTag().isStructural()))
          {
            getBodyTag().drawListItem(writer, this, this.leftIndent + x, numberOffsetY);
            this.textLines.drawTaggedStyledLines(writer, x + this.leftIndent, numberOffsetY, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, this.textLines.size(), this.rightToLeft, this.strikeThrough, (StructureElement)getBodyTag(), bodyAttributeLists, bodyAttributeClasses, true);
            isTagged = true;
            if (disableTagger) {
              break drawText;
            }
          }
          this.textLines.drawTaggedStyledLines(writer, x + this.leftIndent, numberOffsetY, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, this.textLines.size(), this.rightToLeft, this.strikeThrough, (StructureElement)getBodyTag(), bodyAttributeLists, bodyAttributeClasses, true);
          if (disableTagger) {
            break drawText;
          }
        }
        this.textLines.drawStyledLines(writer, x + this.leftIndent, numberOffsetY, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, this.textLines.size(), this.rightToLeft, this.strikeThrough);
      }
      if ((isTagged) || ((writer.getDocument().getTag() != null) && (!this.textLines.isTagged()) && (!getStrikeThrough()) && (!getUnderline())))
      {
        Tag.endStructure(writer);
      }
      offsetY -= requiredHeight;
      y = numberOffsetY + requiredHeight - this.listItemTopMargine;
      // With no sub-lists the result is the y below the text, one requiredHeight past the starting
      // y.
      if ((this.subLists == null) || (this.subLists.size() <= 0)) {
        return y;
      }
      this.subLists.setCurrentHeight(this.startY);
      y = this.subLists.drawSubLists(writer, x, y, offsetY, items);
      if (disableTagger) {
        return y;
      }
    }
    y += this.listItemTopMargine;
    offsetY -= this.listItemTopMargine;
    
    // Same hold-back rule as the paged paths: if all lines fit, the last one is left for the next
    // page.
    int visibleLineCount = this.textLines.getLineCount(0, offsetY);
    if (visibleLineCount == this.textLines.size()) {
      visibleLineCount--;
    }
    drawText:
    {
      if (writer.getDocument().getTag() != null)
      {
        if ((!this.textLines.isTagged()) || (!getBodyTag().isStructural()))
        {
          getBodyTag().drawListItem(writer, this, this.leftIndent + x, y);
          this.textLines.drawTaggedStyledLines(writer, x + this.leftIndent, y, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, visibleLineCount, this.rightToLeft, this.strikeThrough, (StructureElement)getBodyTag(), bodyAttributeLists, bodyAttributeClasses, true);
          isTagged = true;
          if (disableTagger) {
            break drawText;
          }
        }
        this.textLines.drawTaggedStyledLines(writer, x + this.leftIndent, y, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, this.textLines.size(), this.rightToLeft, this.strikeThrough, (StructureElement)getBodyTag(), bodyAttributeLists, bodyAttributeClasses, true);
        if (disableTagger) {
          break drawText;
        }
      }
      this.textLines.drawStyledLines(writer, x + this.leftIndent, y, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, visibleLineCount, this.rightToLeft, this.strikeThrough);
    }
    if ((isTagged) || ((writer.getDocument().getTag() != null) && (!this.textLines.isTagged()) && (!getStrikeThrough()) && (!getUnderline())))
    {
      Tag.endStructure(writer);
    }
    return y;
  }
  
  /**
   * Takes the outer width and stores and applies the inner width, using the indents current at the
   * time of the call. Example: 300 with indents 20 and 10 gives 270.
   */
  void setWidth(float width)
  {
    this.width = (width - this.rightIndent - this.leftIndent);
    this.textLines.setWidth(width - this.rightIndent - this.leftIndent);
  }
  
  void setLevel(int level)
  {
    this.level = level;
  }
  
  public void setCurrentTag(Tag tag)
  {
    this.currentTag = tag;
  }
  
  // Pushes onto the page stack the line at which this item continues when it does not fit in the given height.
  void computeBreaks(ObjectStack items, ObjectStack pageStack, float offsetY)
  {
    // The page stack is kept as the remainder unless the sub-lists paginate; in that case their
    // stack replaces it at the end.
    this.remainder = pageStack;
    boolean disableTagger = TaggablePageElement.isTaggingEnabled();
    boolean subListPaged = false;
    
    paged:
    {
      if (items != null)
      {
        if (items.getFront() == items.length() - 1)
        {
          // If not even the first line plus the top margin fits, or for a one-line item the first
          // line plus both margins, 0 is pushed and the whole item moves on. Example: leading 12,
          // top margin 3 and 14 left with several lines gives 15 > 14, so 0 is pushed.
          float requiredHeight = this.textLines.getRequiredHeight(0) + this.listItemBottomMargine + this.listItemTopMargine;
          if (((getTextLineCount() > 1) && (getLeading() + this.listItemTopMargine > offsetY)) || ((getTextLineCount() == 1) && (getLeading() + this.listItemTopMargine + this.listItemBottomMargine > offsetY)))
          {
            pageStack.push(new Integer(0));
            return;
          }
          firstPart:
          {
            // The whole item fits: its height is used up, and the sub-lists paginate in what
            // remains.
            if (requiredHeight < offsetY)
            {
              offsetY -= requiredHeight;
              if (this.subLists == null) {
                break firstPart;
              }
              this.subLists.paginate(items, pageStack, offsetY);
              subListPaged = true;
              if (!disableTagger) {
                break firstPart;
              }
            }
            // Otherwise the number of lines that fit below the top margin is pushed, held back by
            // one when all of them fit. render then resumes at that index.
            offsetY -= this.listItemTopMargine;
            int fittedLineCount = this.textLines.getLineCount(0, offsetY);
            if (fittedLineCount == this.textLines.size()) {
              fittedLineCount--;
            }
            pageStack.push(new Integer(fittedLineCount));
          }
          if (!disableTagger) {
            break paged;
          }
        }
        if (items.length() - 2 == items.getFront())
        {
          // The entry must be a non-null Integer here, because intValue is called on it directly.
          int itemLine = ((Integer)items.pop()).intValue();
          continuedItem:
          {
            if (itemLine == 0)
            {
              // Resume line zero: the same fit test as for a fresh item, but 0 is pushed only when
              // the page stack is already longer than the item stack.
              if ((((getTextLineCount() > 1) && (getLeading() + this.listItemTopMargine > offsetY)) || ((getTextLineCount() == 1) && (getLeading() + this.listItemTopMargine + this.listItemBottomMargine > offsetY))) && (pageStack.length() > items.length()))
              {
                pageStack.push(new Integer(0));
                return;
              }
              float requiredHeight = this.textLines.getRequiredHeight(itemLine) + getListItemBottomMargine() + getListItemTopMargine();
              // Accepted without a strict fit when startY equals the remaining height and the item
              // has one line or the resume line is its last.
              if ((requiredHeight < offsetY) || ((this.startY == offsetY) && ((this.textLines.size() == 1) || (itemLine == this.textLines.size() - 1))))
              {
                offsetY -= requiredHeight;
                if (this.subLists == null) {
                  break continuedItem;
                }
                this.subLists.paginate(items, pageStack, offsetY);
                subListPaged = true;
                if (!disableTagger) {
                  break continuedItem;
                }
              }
              offsetY -= this.listItemTopMargine;
              int fittedLineCount = this.textLines.getLineCount(0, offsetY);
              if (fittedLineCount == this.textLines.size()) {
                fittedLineCount--;
              }
              pageStack.push(new Integer(fittedLineCount));
              if (!disableTagger) {
                break continuedItem;
              }
            }
            // Resuming from a later line: if one line of leading does not fit and startY exceeds
            // the remaining height, the same line index is pushed again so the item resumes there
            // on the next page.
            if ((getLeading() > offsetY) && (this.startY > offsetY))
            {
              pageStack.push(new Integer(itemLine));
              return;
            }
            float requiredHeight = this.textLines.getRequiredHeight(itemLine) + this.listItemBottomMargine;
            if ((requiredHeight < offsetY) || ((this.startY == offsetY) && ((this.textLines.size() == 1) || (itemLine == this.textLines.size() - 1))))
            {
              offsetY -= requiredHeight;
              if (this.subLists == null) {
                break continuedItem;
              }
              this.subLists.paginate(items, pageStack, offsetY);
              subListPaged = true;
              if (!disableTagger) {
                break continuedItem;
              }
            }
            // The pushed value is an absolute line index. Example: resuming at 5 with 3 more lines
            // fitting out of 10 pushes 8; if those 3 were the last of 8 lines, one is held back
            // and 7 is pushed.
            int fittedLineCount = this.textLines.getLineCount(itemLine, offsetY);
            if (fittedLineCount + itemLine == this.textLines.size()) {
              fittedLineCount--;
            }
            pageStack.push(new Integer(fittedLineCount + itemLine));
          }
          if (!disableTagger) {
            break paged;
          }
        }
        // A front below length-2 means only the sub-lists continue. They paginate, and their stack
        // becomes the working page stack.
        if (items.getFront() >= items.length() - 2) {
          break paged;
        }
        this.subLists.paginate(items, pageStack, offsetY);
        subListPaged = true;
        pageStack = this.subLists.getStack();
        if (!disableTagger) {
          break paged;
        }
      }
      // First pagination of this item. A one-line item moves whole when its line plus both margins
      // exceeds the space. A longer item moves whole when its first line plus the top margin
      // exceeds the space and startY is greater than the remaining height.
      if (((getTextLineCount() == 1) && (this.textLines.getLeading() + this.listItemTopMargine + this.listItemBottomMargine > offsetY)) || ((getTextLineCount() > 1) && (this.textLines.getLeading() + this.listItemTopMargine > offsetY) && (this.startY > offsetY)))
      {
        pageStack.push(new Integer(0));
        return;
      }
      float requiredHeight = this.textLines.getRequiredHeight(0) + this.listItemBottomMargine + this.listItemTopMargine;
      // A one-line item is also accepted without room when the page stack holds a single entry.
      if ((requiredHeight < offsetY) || ((pageStack.length() == 1) && (this.textLines.size() == 1)))
      {
        offsetY -= requiredHeight;
        if (this.subLists == null) {
          break paged;
        }
        this.subLists.paginate(items, pageStack, offsetY);
        subListPaged = true;
        if (!disableTagger) {
          break paged;
        }
      }
      // Here the top margin is subtracted inside the call instead of from offsetY itself.
      int fittedLineCount = this.textLines.getLineCount(0, offsetY - this.listItemTopMargine);
      if (fittedLineCount == this.textLines.size()) {
        fittedLineCount--;
      }
      pageStack.push(new Integer(fittedLineCount));
    }
    // Replaces the remainder with the sub-lists' stack whenever any branch above paginated them.
    if ((this.subLists != null) && (subListPaged)) {
      this.remainder = this.subLists.getStack();
    }
  }
  
  public void setExpanded(boolean value)
  {
    this.expanded = value;
  }
  
  /**
   * Height of all the text lines from line zero, without margins or sub-lists.
   */
  public float getTextHeight()
  {
    return this.textLines.getRequiredHeight(0);
  }
  
  /**
   * Only the text line list receives the new height; baseOffset keeps its value.
   */
  void setHeight(float height)
  {
    this.baseOffset = this.baseOffset;
    this.textLines.setHeight(height);
  }
  
  int getTextLineCount()
  {
    return this.textLines.size();
  }
  
  void setStartY(float startY)
  {
    this.startY = startY;
  }
  
  /**
   * True once getSubLists has been called, even if nothing was added to the container it created.
   */
  boolean hasSubLists()
  {
    return this.subLists != null;
  }
  
  float getStartY()
  {
    return this.startY;
  }
  
  ObjectStack getRemainder()
  {
    return this.remainder;
  }
  
  /**
   * Meaningful only after getRequiredHeight, which recomputes this value on each call.
   */
  public int getLineCount()
  {
    return this.lineCount;
  }
  
  public Tag getBodyTag()
  {
    return this.bodyTag;
  }
  
  public int getBodyTagOrder()
  {
    return this.bodyTagOrder;
  }
  
  public Align getBulletAlign()
  {
    return this.bulletAlign;
  }
  
  public float getBulletAreaWidth()
  {
    return this.bulletAreaWidth;
  }
  
  public String getBulletPrefix()
  {
    return this.bulletPrefix;
  }
  
  public float getBulletSize()
  {
    return this.bulletSize;
  }
  
  public String getBulletSuffix()
  {
    return this.bulletSuffix;
  }
  
  public Tag getBulletTag()
  {
    return this.bulletTag;
  }
  
  public int getBulletTagOrder()
  {
    return this.bulletTagOrder;
  }
  
  public NumberingStyle getBulletType()
  {
    return this.bulletType;
  }
  
  public Font getFont()
  {
    return this.font;
  }
  
  public float getFontSize()
  {
    return this.fontSize;
  }
  
  public float getLeading()
  {
    return this.leading;
  }
  
  public float getLeftIndent()
  {
    return this.leftIndent;
  }
  
  public int getLevel()
  {
    return this.level;
  }
  
  public float getListItemBottomMargine()
  {
    return this.listItemBottomMargine;
  }
  
  public Tag getListItemTag()
  {
    return this.listItemTag;
  }
  
  public int getListItemTagOrder()
  {
    return this.listItemTagOrder;
  }
  
  public float getListItemTopMargine()
  {
    return this.listItemTopMargine;
  }
  
  public float getParagraphIndent()
  {
    return this.paragraphIndent;
  }
  
  /**
   * Measures the part of the item that the stack selects, using the same front tests as render and
   * computeBreaks, and refills lineCount along the way. A null stack measures the whole item: text
   * from line zero, both margins and any sub-lists. Popping the resume line changes the stack, so
   * pass a stack that is meant to be consumed.
   */
  public float getRequiredHeight(ObjectStack line)
  {
    int itemLine = 0;
    this.lineCount = 0;
    boolean disableTagger = TaggablePageElement.isTaggingDisabled();
    
    float requiredHeight = 0.0F;
    if (line != null)
    {
      if (line.length() - 2 == line.getFront())
      {
        Integer stackItem = (Integer)line.pop();
        if (stackItem != null) {
          itemLine = stackItem.intValue();
        }
        // Resumed after line zero: only lines from itemLine on and the bottom margin count.
        // Example: 6 lines resumed at 2 adds 4 to lineCount.
        if (itemLine > 0)
        {
          requiredHeight += this.textLines.getRequiredHeight(itemLine) + getListItemBottomMargine();
          this.lineCount += this.textLines.size() - itemLine;
          if (!disableTagger)
          {
            requiredHeight = requiredHeight + this.textLines.getRequiredHeight(itemLine) + getListItemBottomMargine() + getListItemTopMargine();
          }
        }
        else
        {
          // Resume line zero counts the whole text with both margins, as for a fresh item.
          requiredHeight += this.textLines.getRequiredHeight(itemLine) + getListItemBottomMargine() + getListItemTopMargine();
          this.lineCount += this.textLines.size() - itemLine;
        }
        if ((this.subLists != null) && (this.subLists.size() > 0))
        {
          requiredHeight += this.subLists.measureHeight(line);
          this.lineCount += this.subLists.getItemCount();
        }
        if (disableTagger) {
          return requiredHeight;
        }
      }
      // Only the sub-lists remain, so their height replaces the running total instead of adding to
      // it.
      if (line.getFront() < line.length() - 2)
      {
        requiredHeight = this.subLists.measureHeight(line);
        this.lineCount += this.subLists.getItemCount();
        if (disableTagger) {
          return requiredHeight;
        }
      }
      // From here on, only a front at length-1 goes on to measure the full item; any other
      // position returns the total so far.
      if (line.getFront() != line.length() - 1) {
        return requiredHeight;
      }
      requiredHeight = requiredHeight + this.textLines.getRequiredHeight(itemLine) + getListItemBottomMargine() + getListItemTopMargine();
      this.lineCount += this.textLines.size() - itemLine;
      if ((this.subLists == null) || (this.subLists.size() <= 0)) {
        return requiredHeight;
      }
      requiredHeight += this.subLists.measureHeight(line);
      this.lineCount += this.subLists.getItemCount();
      if (disableTagger) {
        return requiredHeight;
      }
    }
    // Whole item from line zero; itemLine is still 0 when the stack is null.
    requiredHeight = requiredHeight + this.textLines.getRequiredHeight(itemLine) + getListItemBottomMargine() + getListItemTopMargine();
    this.lineCount += this.textLines.size() - itemLine;
    if ((this.subLists != null) && (this.subLists.size() > 0))
    {
      requiredHeight += this.subLists.measureHeight(line);
      this.lineCount += this.subLists.getItemCount();
    }
    return requiredHeight;
  }
  
  public float getRightIndent()
  {
    return this.rightIndent;
  }
  
  public boolean getRightToLeft()
  {
    return this.rightToLeft;
  }
  
  public boolean getStrikeThrough()
  {
    return this.strikeThrough;
  }
  
  /**
   * Creates the sub-list container on the first call and returns the same one afterwards. Its
   * width adds back the indent on the trailing side. Left-to-right: inner width 270 plus right
   * indent 10 gives 280. Right-to-left adds the left indent instead.
   */
  public SubListList getSubLists()
  {
    SubListList subLists;
    if (this.subLists == null) {
      if (this.rightToLeft)
      {
        subLists = new SubListList(this.width + this.leftIndent, this.baseOffset, this, this.rightToLeft);
        this.subLists = subLists;
      }
      else
      {
        subLists = new SubListList(this.width + this.rightIndent, this.baseOffset, this, this.rightToLeft);
        this.subLists = subLists;
      }
    } else {
      subLists = this.subLists;
    }
    return subLists;
  }
  
  public Tag getTag()
  {
    return this.tag;
  }
  
  public int getTagOrder()
  {
    return this.tagOrder;
  }
  
  /**
   * The text is read back from the line list, so it reflects the latest setText call.
   */
  public String getText()
  {
    return this.textLines.getText();
  }
  
  public TextAlign getTextAlign()
  {
    return this.textAlign;
  }
  
  public Color getTextColor()
  {
    return this.textColor;
  }
  
  public Color getTextOutlineColor()
  {
    return this.textOutlineColor;
  }
  
  public float getTextOutlineWidth()
  {
    return this.textOutlineWidth;
  }
  
  public boolean getUnderline()
  {
    return this.underline;
  }
  
  public float getWidth()
  {
    return this.width;
  }
  
  public Tag getCurrentTag()
  {
    return this.currentTag;
  }
  
  public boolean isExpanded()
  {
    return this.expanded;
  }
  
  public TextLineList getTextLines()
  {
    return this.textLines;
  }
  
  public IListProperties getParent()
  {
    return this.parent;
  }
  
  public void setBodyTag(Tag bodyTag)
  {
    this.bodyTag = bodyTag;
  }
  
  public void setBodyTagOrder(int bodyTagOrder)
  {
    this.bodyTagOrder = bodyTagOrder;
  }
  
  public void setBulletAlign(Align bulletAlign)
  {
    this.bulletAlign = bulletAlign;
  }
  
  public void setBulletAreaWidth(float bulletAreaWidth)
  {
    this.bulletAreaWidth = bulletAreaWidth;
  }
  
  public void setBulletSize(float bulletSize)
  {
    this.bulletSize = bulletSize;
  }
  
  public void setBulletTag(Tag bulletTag)
  {
    this.bulletTag = bulletTag;
  }
  
  public void setBulletTagOrder(int bulletTagOrder)
  {
    this.bulletTagOrder = bulletTagOrder;
  }
  
  /**
   * Only the line list and the stored font change. Leading keeps its earlier value, unlike
   * setFontSize.
   */
  public void setFont(Font font)
  {
    this.textLines.setFont(font);
    this.font = font;
  }
  
  /**
   * Resets leading to the current font's default for the new size, overwriting any setLeading
   * value. Set the font first, and call setLeading afterwards if a custom leading is wanted.
   */
  public void setFontSize(float fontSize)
  {
    this.fontSize = fontSize;
    this.textLines.setFontSize(fontSize);
    this.textLines.setLeading(this.font.getDefaultLeading(fontSize));
    this.leading = this.font.getDefaultLeading(fontSize);
  }
  
  /**
   * Kept in step with the line list; the computeBreaks fit tests read this stored value through
   * getLeading.
   */
  public void setLeading(float leading)
  {
    this.leading = leading;
    this.textLines.setLeading(leading);
  }
  
  /**
   * Changes the wrapping width by the change in indent. Example: going from 20 to 30 narrows the
   * lines by 10. The stored width that getWidth returns is not changed here.
   */
  public void setLeftIndent(float leftIndent)
  {
    boolean disableTagger = TaggablePageElement.isTaggingDisabled();
    
    float indentDifference = leftIndent - this.leftIndent;
    if (indentDifference < 0.0F)
    {
      indentDifference *= -1.0F;
      this.textLines.setWidth(this.textLines.getWidth() + indentDifference);
      if (!disableTagger) {
        this.textLines.setWidth(this.textLines.getWidth() - indentDifference);
      }
    }
    else
    {
      this.textLines.setWidth(this.textLines.getWidth() - indentDifference);
    }
    this.leftIndent = leftIndent;
  }
  
  public void setListItemTag(Tag listItemTag)
  {
    this.listItemTag = listItemTag;
  }
  
  public void setListItemTagOrder(int listItemTagOrder)
  {
    this.listItemTagOrder = listItemTagOrder;
  }
  
  /**
   * Stored and forwarded to the line list, which applies it when laying out the text.
   */
  public void setParagraphIndent(float paragraphIndent)
  {
    this.paragraphIndent = paragraphIndent;
    this.textLines.setParagraphIndent(paragraphIndent);
  }
  
  /**
   * Applies the right-side indent change to the wrapping width. Example: an increase from 10 to 15
   * narrows the lines by 5.
   */
  public void setRightIndent(float rightIndent)
  {
    boolean disableTagger = TaggablePageElement.isTaggingEnabled();
    
    float indentDifference = rightIndent - this.rightIndent;
    if (indentDifference < 0.0F)
    {
      indentDifference *= -1.0F;
      this.textLines.setWidth(this.textLines.getWidth() + indentDifference);
      if (disableTagger) {
        this.textLines.setWidth(this.textLines.getWidth() - indentDifference);
      }
    }
    else
    {
      this.textLines.setWidth(this.textLines.getWidth() - indentDifference);
    }
    this.rightIndent = rightIndent;
  }
  
  public void setRightToLeft(boolean rightToLeft)
  {
    this.rightToLeft = rightToLeft;
  }
  
  /**
   * Besides reaching every draw call, this flag takes part in render's decision to close the
   * structure for untagged lines.
   */
  public void setStrikethrough(boolean strikeThrough)
  {
    this.strikeThrough = strikeThrough;
  }
  
  public void setTag(Tag tag)
  {
    this.tag = tag;
  }
  
  public void setTagOrder(int tagOrder)
  {
    this.tagOrder = tagOrder;
  }
  
  /**
   * Hands the new text to the existing line list; no other field here changes.
   */
  public void setText(String text)
  {
    this.textLines.setText(text);
  }
  
  public void setTextAlign(TextAlign textAlign)
  {
    this.textAlign = textAlign;
  }
  
  public void setTextColor(Color textColor)
  {
    this.textColor = textColor;
  }
  
  public void setTextOutlineColor(Color textOutlineColor)
  {
    this.textOutlineColor = textOutlineColor;
  }
  
  public void setTextOutlineWidth(float textOutlineWidth)
  {
    this.textOutlineWidth = textOutlineWidth;
  }
  
  /**
   * Underline reaches every draw call and, together with strike-through, render's test for closing
   * the structure.
   */
  public void setUnderline(boolean underline)
  {
    this.underline = underline;
  }
}
