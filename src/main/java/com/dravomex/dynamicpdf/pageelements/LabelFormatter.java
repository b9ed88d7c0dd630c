package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.NumberingFormatter;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.Section;
import com.dravomex.dynamicpdf.TagHolder;

import java.util.ArrayList;

/**
 * Parses the pattern of a page numbering label and formats it with
 * page numbers.
 */
class LabelFormatter {

  private final PageNumberingLabel label;

  private ArrayList parts;

  // Transient data
  private int bufferLength;
  private boolean usesSectionNumbering;
  private int pageRefCount;
  private NumberingFormatter numberer;
  private char[] pattern;
  private char[] buffer;

  /**
   * Splits the pattern into parts. Each part is the literal text before a token plus the field the
   * token stands for. Tokens are "%%CP%%", "%%TP%%", "%%SP%%", "%%ST%%" and their "(x)" forms, and
   * "%%PR%%".
   */
  LabelFormatter(PageNumberingLabel label, char[] pattern) {
    this.label = label;
    this.parts = new ArrayList();
    this.bufferLength = 0;
    this.usesSectionNumbering = false;
    this.pageRefCount = 0;
    this.numberer = null;

    // Parse the pattern for references
    this.pattern = pattern;
    int start = 0;
    boolean tagged = com.dravomex.dynamicpdf.pageelements.TaggablePageElement.isTaggingDisabled();
    // Starts at 1 because every test also reads pattern[pos - 1].
    int pos = 1;
    while (pos < pattern.length) {
      token: {
        if (pattern[pos] == '%' && pattern[pos - 1] == '%') {
          // For "%%%", the literal keeps the first '%', the next part starts at the third, and the
          // middle one is dropped.
          if (pos + 1 < pattern.length && pattern[pos + 1] == '%') {
            // Escape sequence - three %'s in succession
            this.parts.add(new LabelPart(start, pos - start));
            start = ++pos;
            
            if (tagged) {
              break token;
            }
          }

          // New parts
          if (pos + 4 < pattern.length && pattern[pos + 1] == 'C' && pattern[pos + 2] == 'P') {
            // Look for "%%CP%%" - current page with numeric formatting
            if (pattern[pos + 3] == '%' && pattern[pos + 4] == '%') {
              // pos is on the second '%', so pos - start - 1 ends the literal before the token.
              // Example: "Page %%CP%%" gives start 0, pos 6, the literal "Page " of length 5, and
              // pos 11 after the skip.
              this.parts.add(new LabelPart(start, pos - start - 1, NumberingType.NUMERIC, FieldKind.CURRENT_PAGE));
              pos += 5;
              start = pos;
              
              if (tagged) {
                break token;
              }
            }

            // Look for explicit formatting: "%%CP(x)%%", where "x" is a formatting character
            if (pattern[pos + 3] != '(' || pattern[pos + 5] != ')' || pattern[pos + 6] != '%' || pattern[pos + 7] != '%') {
              break token;
            }
            // x is the character inside the parentheses. It is passed as the part's numbering
            // spec.
            char spec = pattern[pos + 4];
            this.parts.add(new LabelPart(start, pos - start - 1, spec, FieldKind.CURRENT_PAGE));
            // Reserve space for roman and alphabetic numbers
            this.reserveChars(spec);
            // "%%CP(x)%%" is 9 characters. The 8 skipped here plus the first '%' already behind
            // pos cover it.
            pos += 8;
            start = pos;
            
            if (tagged) {
              break token;
            }
          }

          if (pos + 4 < pattern.length && pattern[pos + 1] == 'T' && pattern[pos + 2] == 'P') {
            // Look for "%%TP%%" - total pages
            if (pattern[pos + 3] == '%' && pattern[pos + 4] == '%') {
              this.parts.add(new LabelPart(start, pos - start - 1, NumberingType.NUMERIC, FieldKind.TOTAL_PAGES));
              pos += 5;
              start = pos;
              
              if (tagged) {
                break token;
              }
            }

            // Look for explicit formatting: "%%TP(x)%%", where "x" is a formatting character
            if (pattern[pos + 3] != '(' || pattern[pos + 5] != ')' || pattern[pos + 6] != '%' || pattern[pos + 7] != '%') {
              break token;
            }
            char spec = pattern[pos + 4];
            this.parts.add(new LabelPart(start, pos - start - 1, spec, FieldKind.TOTAL_PAGES));
            reserveChars(spec);
            pos += 8;
            start = pos;
            
            if (tagged) {
              break token;
            }
          }

          if (pos + 4 < pattern.length && pattern[pos + 2] == 'P' && pattern[pos + 1] == 'S') {
            // Look for "%%SP%%" - section page
            if (pattern[pos + 3] == '%' && pattern[pos + 4] == '%') {
              this.parts.add(new LabelPart(start, pos - start - 1, NumberingType.NONE, FieldKind.SECTION_PAGE));
              pos += 5;
              start = pos;
              
              if (tagged) {
                break token;
              }
            }

            // Look for explicit formatting: "%%SP(x)%%", where "x" is a formatting character
            if (pattern[pos + 3] != '(' || pattern[pos + 5] != ')' || pattern[pos + 6] != '%' || pattern[pos + 7] != '%') {
              break token;
            }
            char spec = pattern[pos + 4];
            this.parts.add(new LabelPart(start, pos - start - 1, spec, FieldKind.SECTION_PAGE));
            reserveChars(spec);
            pos += 8;
            start = pos;
            
            if (tagged) {
              break token;
            }
          }

          if (pos + 4 < pattern.length && pattern[pos + 2] == 'T' && pattern[pos + 1] == 'S') {
            // Look for "%%ST%%" - section total pages
            if (pattern[pos + 3] == '%' && pattern[pos + 4] == '%') {
              this.parts.add(new LabelPart(start, pos - start - 1, NumberingType.NONE, FieldKind.SECTION_TOTAL_PAGES));
              pos += 5;
              // Only the "%%ST" forms set this flag; "%%SP" forms do not.
              this.usesSectionNumbering = true;
              start = pos;
              
              if (tagged) {
                break token;
              }
            }

            // Look for explicit formatting: "%%ST(x)%%", where "x" is a formatting character
            if (pattern[pos + 3] != '(' || pattern[pos + 5] != ')' || pattern[pos + 6] != '%' || pattern[pos + 7] != '%') {
              break token;
            }
            char spec = pattern[pos + 4];
            this.parts.add(new LabelPart(start, pos - start - 1, spec, FieldKind.SECTION_TOTAL_PAGES));
            reserveChars(spec);
            pos += 8;
            this.usesSectionNumbering = true;
            start = pos;
            
            if (tagged) {
              break token;
            }
          }

          // Look for "%%PR%%" - page reference
          if (pos + 4 >= pattern.length || pattern[pos + 1] != 'P' || pattern[pos + 2] != 'R' || pattern[pos + 3] != '%' || pattern[pos + 4] != '%') {
            break token;
          }
          // Full page reference
          this.parts.add(new LabelPart(start, pos - start - 1, NumberingType.NONE, FieldKind.PAGE_REFERENCE));
          pos += 5;
          // Counted so that format can reserve room for one section prefix per reference.
          this.pageRefCount++;
          start = pos;
        }
      }
      ++pos;
      if (!tagged) {
        break;
      }
    }

    // Save the final part as text
    if (start < pattern.length)
      this.parts.add(new LabelPart(start, pos - start));

    // Initialize fields used by format method
    this.bufferLength += pattern.length;
    // The tokens are counted in pattern.length, so each number has at least its token's length in
    // room, plus whatever reserveChars added.
    this.buffer = new char[this.bufferLength];
  }

  private NumberingType toNumberingType(NumberingStyle style) {
    // Map the section's numbering style to a numbering type
    NumberingType result;
    // Any unlisted style maps to NUMERIC.
    switch (style.getValue()) {
      case 1:
        result = NumberingType.ALPHABETIC_LOWER_CASE;
        break;
      case 2:
        result = NumberingType.ALPHABETIC_UPPER_CASE;
        break;
      case 3:
        result = NumberingType.ROMAN_LOWER_CASE;
        break;
      case 4:
        result = NumberingType.ROMAN_UPPER_CASE;
        break;
      default:
        result = NumberingType.NUMERIC;
    }
    return result;
  }

  /**
   * Adds extra buffer room for alphabetic ('A', 'a') and roman ('i', 'I') specs, whose output can
   * be longer than the token.
   */
  private void reserveChars(char spec) {
    boolean tagged = com.dravomex.dynamicpdf.pageelements.TaggablePageElement.isTaggingEnabled();
    switch (spec) {
      case 'A':
        // Make room for alphabetic numbers
        this.bufferLength += 2;
        if (!tagged) {
          return;
        }
      case 'a':
        // Make room for alphabetic numbers
        this.bufferLength += 2;
        if (!tagged) {
          return;
        }
      case 'i':
        // Make room for roman numerals
        this.bufferLength += 6;
        if (!tagged) {
          return;
        }
        this.bufferLength += 6;
        break;
      case 'I':
        // Make room for roman numerals
        this.bufferLength += 6;
        break;
    }
  }

  /**
   * Static access to the UsesSectionNumbering property of a formatter.
   */
  static boolean usesSectionNumberingOf(LabelFormatter formatter) {
    return formatter.usesSectionNumbering;
  }

  /**
   * A getter for the UsesSectionNumbering property.
   */
  boolean usesSectionNumbering() {
    return this.usesSectionNumbering;
  }

  /**
   * Creates the formatted label text for the given page numbers, using
   * the total pages as the section's total pages.
   */
  char[] format(Section section, TagHolder holder, int currentPage, int totalPages, int currentSectionPage) {
    // The section total falls back to the document total.
    return this.format(section, holder, currentPage, totalPages, currentSectionPage, totalPages);
  }

  /**
   * Creates the formatted label text for the given page numbers. The
   * number of characters used is stored in the holder.
   */
  char[] format(Section section, TagHolder holder, int currentPage, int totalPages, int currentSectionPage, int totalSectionPages) {
    boolean tagged = com.dravomex.dynamicpdf.pageelements.TaggablePageElement.isTaggingEnabled();
    if (section != null) {
      // Each page reference is replaced by the section prefix
      this.bufferLength += section.getPrefix().length() * this.pageRefCount;
    }

    // The buffer is sized before formatting; any number that does not fit is handled by the growth
    // step below.
    char[] buffer = new char[this.bufferLength];
    int size = 0;

    int idx = 0;
    int count = this.parts.size();
    while (idx < count) {
      LabelPart part = (LabelPart)this.parts.get(idx);
      // Append the pattern information
      System.arraycopy(this.pattern, part.start, buffer, size, part.length);
      size += part.length;
      char[] temp;
      // Handle numbering types
      switch (part.kind.getValue()) {
        case 0: {
          this.numberer = new NumberingFormatter(part.numbering);
          // Append the resulting page numbers
          temp = this.numberer.getNumber(currentPage);
          break;
        }
        case 1: {
          this.numberer = new NumberingFormatter(part.numbering);
          // Append the resulting page numbers
          temp = this.numberer.getNumber(totalPages);
          break;
        }
        case 2: {
          NumberingType format;
          format = part.numbering;
          if (format.getValue() == 7) {
            if (section == null) {
              // Just use numeric
              format = NumberingType.NUMERIC;
              if (tagged) {
                format = this.toNumberingType(section.getNumberingStyle());
              }
            }
            else {
              format = this.toNumberingType(section.getNumberingStyle());
            }
          }
          this.numberer = new NumberingFormatter(format);

          // Retrieve relative section page reference
          temp = this.numberer.getNumber(currentSectionPage);
          break;
        }
        case 3: {
          NumberingType format;
          format = part.numbering;
          if (format.getValue() == 7) {
            if (section == null) {
              // Just use numeric
              format = NumberingType.NUMERIC;
              if (tagged) {
                format = this.toNumberingType(section.getNumberingStyle());
              }
            }
            else {
              format = this.toNumberingType(section.getNumberingStyle());
            }
          }
          this.numberer = new NumberingFormatter(format);

          // Retrieve relative section page reference
          temp = this.numberer.getNumber(totalSectionPages);
          break;
        }
        // A page reference needs a non-null section, since its prefix is read here.
        case 4: {
          // Just append prefix - no number is required
          char[] prefix = section.getPrefix().toCharArray();
          System.arraycopy(prefix, 0, buffer, size, prefix.length);
          size += prefix.length;
          temp = null;
          break;
        }
        default:
          temp = null;
      }
      if (temp != null) {
        // Grows the buffer to exactly the needed size. bufferLength is updated so later calls
        // start at that size.
        if (size + temp.length > buffer.length) {
          char[] newBuffer = new char[size + temp.length];
          System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
          this.bufferLength = newBuffer.length;
          buffer = newBuffer;
        }
        System.arraycopy(temp, 0, buffer, size, temp.length);
        size += temp.length;
      }

      // Try the next part
      ++idx;
      if (tagged) {
        break;
      }
    }

    // Pass number of characters and data
    holder.value = size;
    // Only the first holder.value characters are filled; callers must not use buffer.length as the
    // text length.
    return buffer;
  }
}
