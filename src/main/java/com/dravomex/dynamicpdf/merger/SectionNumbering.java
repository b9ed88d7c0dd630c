/*
 * Holds one numbering range read from a page-label entry. The start index comes from the given
 * number. Dictionary keys are matched by hash code to set the numbering style, the prefix and the
 * start page, which default to none, an empty string and 1. createSection and applySettings both
 * add a caller-supplied offset to the start page.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.Section;

class SectionNumbering {
   private NumberingStyle numberingStyle = NumberingStyle.NONE;
   private String prefix = "";
   private int startPage = 1;
   private int startIndex;

   SectionNumbering(PdfNumber pageNumber, DictionaryObject numberingDictionary) {
      boolean looping = PdfObject.isLooping();
      this.startIndex = pageNumber.getIntValue();
      DictionaryEntry p = numberingDictionary.getEntries();

      // Walks the entries as a linked list through getNext. A key whose hash matches no case
      // leaves the defaults unchanged.
      while(p != null) {
         switch (p.getKey().getHash()) {
            case 19:
               this.numberingStyle = this.parseNumberingStyle((NameObject)p.getValue());
               if (looping) {
                  break;
               }
            case 16:
               this.prefix = ((PdfString)p.getValue()).getString();
               if (looping) {
                  break;
               }
            case 1268:
               this.startPage = ((PdfNumber)p.getValue()).getIntValue();
         }

         p = p.getNext();
         if (!looping) {
            break;
         }
      }

   }

   /**
    * Any hash not listed maps to NONE instead of failing.
    */
   private NumberingStyle parseNumberingStyle(NameObject numericStyleName) {
      switch (numericStyleName.getHash()) {
         case 1:
            return NumberingStyle.ALPHABETIC_UPPERCASE;
         case 4:
            return NumberingStyle.NUMERIC;
         case 18:
            return NumberingStyle.ROMAN_UPPERCASE;
         case 33:
            return NumberingStyle.ALPHABETIC_LOWERCASE;
         case 50:
            return NumberingStyle.ROMAN_LOWERCASE;
         default:
            return NumberingStyle.NONE;
      }
   }

   int getStartIndex() {
      return this.startIndex;
   }

   /**
    * The section's first number is startPage plus offset; for example, startPage 1 and offset 4
    * start the section at 5.
    */
   Section createSection(int pageIndex, int offset) {
      return new Section(pageIndex, this.numberingStyle, this.prefix, this.startPage + offset);
   }

   /**
    * Overwrites an existing section's style, prefix and first number with the values createSection
    * would give it.
    */
   void applySettings(Section section, int offset) {
      section.setNumberingStyle(this.numberingStyle);
      section.setPrefix(this.prefix);
      section.setStartingPageNumber(this.startPage + offset);
   }
}
