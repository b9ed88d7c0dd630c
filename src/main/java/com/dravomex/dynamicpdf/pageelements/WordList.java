package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps a list of the words of a line in FormattedTextArea typesetting.
 */
class WordList {

  private final FormattedTextArea textArea;

  private ArrayList words;

  private WordList(FormattedTextArea textArea) {
    this.textArea = textArea;
    this.words = new ArrayList();
  }

  WordList(FormattedTextArea textArea, ConstructorMarker dummy) {
    this(textArea);
  }

  /**
   * Retrieve a TextWord with a specified index.
   */
  public TextWord getWord(int index) {
    // An index outside 0..getSize()-1 throws from ArrayList.
    return (TextWord)this.words.get(index);
  }

  /**
   * An iterator of the TextWords in the WordList.
   */
  public Iterator wordIterator() {
    return this.words.iterator();
  }

  /**
   * Add a word to the list.
   */
  public void add(TextWord word) {
    // Add word to the list
    this.words.add(word);
  }

  /**
   * Trim spaces at the end of the line for the wordlist.
   */
  public void trimTrailingSpaces() {
    // Walks backward from the last word and stops at the first word whose runs hold a break. An
    // empty list is left as is.
    boolean tagged = com.dravomex.dynamicpdf.pageelements.TaggablePageElement.isTaggingEnabled();
    if (this.words.size() > 0) {
      // Get index of the last word
      int lastIndex = this.words.size() - 1;

      // Work our way backwards
      while (lastIndex >= 0) {
        TextWord word = (TextWord)this.words.get(lastIndex);

        // Stop at the last word that has a break
        if (word.getRuns().markLastBreak() == true) {
          return;
        }
        --lastIndex;
        if (tagged) {
          continue;
        }
      }
    }
  }

  /**
   * The number of TextWords in the list.
   */
  public int getSize() {
    return this.words.size();
  }
}
