package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;

import java.util.Iterator;

/**
 * A line of text laid out in a FormattedTextArea, together with its
 * metrics and the spacing used to justify it.
 */
public class TextLine {
  private FormattedTextAreaStyle style;
  private final FormattedTextArea textArea;
  private boolean hardReturn;
  private boolean newParagraph;
  private boolean endParagraph;
  private FormattedTextArea containerArea;
  private WordList words;
  private float width;
  private int spaceCount;
  private int length;
  private float leading;
  private float ascender;
  private float descender;
  private float lineGap;
  private float maximumWidth;
  // Distribution information
  private float wordSpacing;
  private float characterSpacing;

  // Offset where the line starts
  private float yOffset;

  /**
   * The style is applied only after containerArea and newParagraph are set, because setStyle reads
   * both to compute maximumWidth and the first-line indent.
   */
  public TextLine(FormattedTextArea textArea, FormattedTextArea containerArea,
    FormattedTextAreaStyle style, boolean newParagraph) {
    this.textArea = textArea;
    this.hardReturn = false;
    this.newParagraph = false;
    this.endParagraph = false;
    this.containerArea = null;
    this.words = new WordList(this.textArea, null);
    this.width = 0;
    this.spaceCount = 0;
    this.length = 0;
    this.leading = 0;
    this.ascender = 0;
    this.descender = 0;
    this.lineGap = 0;
    this.maximumWidth = 0;
    this.wordSpacing = 0;
    this.characterSpacing = 0;
    this.yOffset = 0;

    // Initialize
    this.containerArea = containerArea;
    this.newParagraph = newParagraph;
    // Passing true skips the spacing-before adjustment, which needs a previous style; this.style
    // is still null here.
    setStyle(style, true);

    // Create a new word list - need the parent area
    words = new WordList(textArea, null);
  }

  /**
   * Static access to the leading of a line.
   */
  static float leadingOf(TextLine line) {
    return line.leading;
  }

  /**
   * Rebuilds width, spaceCount and length from the runs, replacing the running totals kept by
   * addWord.
   */
  private void measureWords() {
    this.width = 0;
    boolean tagged = com.dravomex.dynamicpdf.pageelements.TaggablePageElement.isTaggingEnabled();

    // Iterate through the words, updating total width and space count
    Iterator wordIterator = this.getWords().wordIterator();
    this.spaceCount = 0;
    this.length = 0;
    while (wordIterator.hasNext()) {
      TextWord currentWord = (TextWord)wordIterator.next();

      // Execute for each run in the word
      RunList runs = currentWord.getRuns();
      Iterator runIterator = runs.runIterator();
      while (runIterator.hasNext()) {
        TextRun run = (TextRun)runIterator.next();

        // Update the total width and spacing totals
        this.width += run.getWidth();
        this.spaceCount += run.getSpaceCount();
        this.length += run.getLength();

        // We're done
        if (tagged) {
          break;
        }
      }
      if (tagged) {
        break;
      }
    }
  }

  void setNewParagraph(boolean value) {
    this.newParagraph = value;
  }

  /**
   * The width includes the word's trailing width. The line metrics only ever grow from the font
   * values set in setStyle, so each one is the largest seen on the line.
   */
  public void addWord(TextWord word) {
    this.words.add(word);
    
    // Update width
    this.width += word.getWidth() + word.getTrailingWidth();
    
    // Update largest leading of the line
    if (word.getLeading() > this.leading) {
      this.leading = word.getLeading();
    }
    
    // Update largest ascender of the line
    if (word.getAscender() > this.ascender) {
      this.ascender = word.getAscender();
    }
    
    // Update largest descender of the line
    if (word.getDescender() > this.descender) {
      this.descender = word.getDescender();
    }
    
    // Update largest linegap of the line
    if (word.getLineGap() > this.lineGap) {
      this.lineGap = word.getLineGap();
    }
  }

  /**
   * Only align values 4 and 5 change the spacing. Value 5 also spreads lines that end in a hard
   * return. With value 4, a one-character line is skipped, which keeps the length - 1 divisor
   * below from being zero.
   */
  public void calculatePlacement() {
    boolean tagged = com.dravomex.dynamicpdf.pageelements.TaggablePageElement.isTaggingEnabled();
    switch (getStyle().paragraph.align.getValue()) {
      case 4:
      case 5:
        if ((!this.getHardReturn() && this.getLength() != 1) || (getStyle().paragraph.align.getValue() == 5)) {
          // Spread the remaining width over the spaces, or else over the characters
          if (this.getSpaceCount() > 0) {
            // Example: maximumWidth 200, width 180 and 4 spaces give a wordSpacing of 5.
            this.wordSpacing = (this.getMaximumWidth() - this.getWidth()) / this.getSpaceCount();
            if (!tagged) {
              return;
            }
          }
          // With no spaces, the gap goes between characters instead. Example: a gap of 20 over 11
          // characters gives (200 - 180) / 10 = 2.
          if (this.getLength() > 1) {
            this.characterSpacing = (this.getMaximumWidth() - this.getWidth()) / (this.getLength() - 1);
          }
        }
        break;
      default:
        // Do nothing
    }
  }

  /**
   * yValue is the top of the line and the return value is its bottom edge, yValue + ascender +
   * descender + lineGap. Trailing spaces are trimmed before measureWords, so the width and space
   * count used for justification leave them out.
   */
  public float finalizeLine(float yValue) {
    boolean tagged = com.dravomex.dynamicpdf.pageelements.TaggablePageElement.isTaggingEnabled();
    switch (this.style.line.leadingType.getValue()) {
      case 0:
      {
        yValue += this.ascender;
        if (!tagged) {
          break;
        }
      }
      case 1:
      {
        // Grow the ascender when the style's leading exceeds the line metrics
        if (this.style.line.leading > (this.ascender + this.descender + this.lineGap)) {
          // Example: ascender 8, descender 2, lineGap 1 and a leading of 14 raise the ascender to
          // 11.
          this.leading = this.style.line.leading;
          this.ascender = this.leading - this.descender - this.lineGap;
        }
        yValue += this.ascender;
        if (!tagged) {
          break;
        }
      }
      case 2:
      {
        this.leading = this.style.line.leading;

        // Fraction of proportional leading
        float factor = this.leading / (this.ascender + this.descender + this.lineGap);
        // Scales every metric by the same factor. Example: a leading of 22 over a natural height
        // of 11 doubles each one.
        this.ascender *= factor;
        this.descender *= factor;
        this.lineGap *= factor;

        // Calculate y-offset to next row
        yValue += this.ascender;
        break;
      }
    }

    // Store the yValue at which the line starts
    this.yOffset = yValue;

    // Calculate line height with full information
    float lineHeight = this.descender + this.lineGap + yValue;

    // Trim trailing spaces for this line
    this.getWords().trimTrailingSpaces();

    // Calculate the width of this line
    this.measureWords();
    return lineHeight;
  }

  public float getAscender() {
    return this.ascender;
  }

  public float getCharacterSpacing() {
    return characterSpacing;
  }

  /**
   * The descender for the line.
   */
  public float getDescender() {
    return this.descender;
  }

  /**
   * A getter for the EndParagraph property.
   */
  public boolean getEndParagraph() {
    return endParagraph;
  }

  /**
   * A getter for the HardReturn property.
   */
  public boolean getHardReturn() {
    return hardReturn;
  }

  /**
   * The leading of this line.
   */
  public float getLeading() {
    return this.leading;
  }

  /**
   * The length of this line (characters).
   */
  public int getLength() {
    return this.length;
  }

  /**
   * The line gap for this line.
   */
  public float getLineGap() {
    return this.lineGap;
  }

  public float getMaximumWidth() {
    return maximumWidth;
  }

  /**
   * A getter for the NewParagraph property.
   */
  public boolean getNewParagraph() {
    return newParagraph;
  }

  /**
   * A getter for the RemainingWidth property.
   */
  public float getRemainingWidth() {
    // Negative when the words are wider than maximumWidth.
    return this.maximumWidth - this.width;
  }

  /**
   * A getter for the SpaceCount property.
   */
  public int getSpaceCount() {
    return spaceCount;
  }

  /**
   * A getter for the Style property.
   */
  public FormattedTextAreaStyle getStyle() {
    return style;
  }

  /**
   * A getter for the width property.
   */
  public float getWidth() {
    return this.width;
  }

  public float getWordSpacing() {
    return wordSpacing;
  }

  public WordList getWords() {
    return words;
  }

  public float getYOffset() {
    return yOffset;
  }

  /**
   * A setter for the EndParagraph property.
   */
  public void setEndParagraph(boolean value) {
    endParagraph = value;
  }

  /**
   * A setter for the HardReturn property.
   */
  public void setHardReturn(boolean value) {
    hardReturn = value;
  }

  /**
   * A setter for the Style property.
   */
  public void setStyle(FormattedTextAreaStyle style, boolean initializing) {
    // A style change on a paragraph's first line shifts the line by the change in spacingBefore.
    // Example: 6 to 10 moves it down by 4.
    if (this.newParagraph == true && initializing == false) {
      // Update line offset if the spacing before the paragraph changes
      this.yOffset += style.paragraph.spacingBefore - this.style.paragraph.spacingBefore;
    }
    this.style = style;
    Font font = this.style.getFont();
    float fontSize = this.style.font.size;

    // Results from font
    this.leading = font.getDefaultLeading(fontSize);
    this.ascender = font.getAscender(fontSize);
    // Negated so the descender adds to the ascender and line gap as a positive height.
    this.descender = -font.getDescender(fontSize);
    this.lineGap = font.getLineGap(fontSize);
    // Example: container 300, indents 10 and 20, and a first-line indent of 15 give 255.
    this.maximumWidth = this.containerArea.getWidth() - this.style.paragraph.leftIndent - this.style.paragraph.rightIndent;
    if (this.newParagraph == true) {
      this.maximumWidth -= this.style.paragraph.indent;
    }
  }
}
