package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps a list of text runs for a TextWord in FormattedTextArea 
 * typesetting.
 */
class RunList {
  private final FormattedTextArea textArea;
  private ArrayList runs;

  private RunList(FormattedTextArea textArea) {
    this.textArea = textArea;
    this.runs = new ArrayList();
  }

  RunList(FormattedTextArea textArea, ConstructorMarker dummy) {
    this(textArea);
  }

  /**
   * Retrieve a TextRun from the RunList based upon a specified index.
   */
  public TextRun getRun(int index) {
    return (TextRun)this.runs.get(index);
  }

  /**
   * An iterator of the TextRuns in the RunList.
   */
  public Iterator runIterator() {
    return this.runs.iterator();
  }

  /**
   * Adds a TextRun to the RunList.
   */
  public void add(TextRun value) {
    this.runs.add(value);
  }

  /**
   * Mark the last break in the RunList.
   * 
   * @return true if a run with a break was found
   */
  public boolean markLastBreak() {
    // Walks the runs from last to first and flags each visited run as a break, including the one
    // that ends the walk. Returns false for an empty list or when no visited run has a break
    // count.
    boolean tagged = com.dravomex.dynamicpdf.pageelements.TaggablePageElement.isTaggingDisabled();
    if (this.runs.size() > 0) {
      int idxRun = this.runs.size() - 1;
      while (idxRun >= 0) {
        TextRun run = (TextRun)this.runs.get(idxRun);

        // Mark this run as a break
        run.setBreak(true);

        // This run is the last breakable one
        if (((TextRun)this.runs.get(idxRun)).getBreakCount() > 0) {
          return true;
        }
        --idxRun;
        if (!tagged) {
          break;
        }
      }
    }
    return false;
  }

  /**
   * The number of TextRuns in the RunList.
   */
  public int getSize() {
    return this.runs.size();
  }
}
