/*
 * Parses colour text into CmykColor, RgbColor or Grayscale values. The is* methods test the whole
 * character array against a colour-space word, ignoring case. The parse* methods scan the same
 * array from the start and read each run of digits and '.' with readNumber as the next channel.
 * readNumber leaves its stop index in the shared position field, and the parse loop then steps
 * past it, so the two must stay in step. Channels are clamped to at most 1, and too many numbers
 * yield that colour space's black. The scanning described assumes Enums.getSharedState() returns
 * null; a non-null value makes the loops end after their first pass.
 */
package com.dravomex.dynamicpdf;

class ColorParser {
   /**
    * Colour text being examined. isCmyk, isRgb, isGray and every parse* method read this field,
    * while readNumber reads whatever array it is passed.
    */
   private char[] chars;
   /**
    * Parse cursor. Each parse* method resets it to 0, and readNumber stores where it stopped so
    * the caller's loop resumes from there.
    */
   private int position;

   ColorParser(char[] chars) {
      this.chars = chars;
      this.position = 0;
   }

   /**
    * Reads an unsigned decimal starting at position. For "0.25", the leading '0' is skipped and
    * '.' moves the index to '2'; value then becomes 25 and divisor 100, so the method returns
    * 0.25. Digits before and after the point all go into one int, and the divisor scales them
    * down. The final index is written to this.position: the first character after the number, or
    * the array's last index when the number runs to the end.
    */
   float readNumber(char[] chars, int position) {
      String state = Enums.getSharedState();
      int value = 0;

      // Leading zeros are skipped, but the last character is never skipped, so a lone "0" or a
      // trailing "00" is still read as a digit.
      while(chars[position] == '0' && position < chars.length - 1) {
         ++position;
         if (state != null) {
            break;
         }
      }

      while(this.isDigit(chars[position])) {
         value = value * 10 + chars[position] - 48;
         // Stopping on the last index keeps the next chars[position] read in bounds; the point
         // check below then sees that final digit.
         if (position >= chars.length - 1) {
            break;
         }

         ++position;
         if (state != null) {
            break;
         }
      }

      // Fraction digits extend the same integer, so "1.5" gives value 15 and divisor 10.
      if (chars[position] == '.') {
         // A '.' at the very end stays where it is; the digit loop then sees '.' again, and "3."
         // returns 3 divided by 1.
         if (position < chars.length - 1) {
            ++position;
         }

         int divisor = 1;

         while(this.isDigit(chars[position])) {
            value = value * 10 + chars[position] - 48;
            divisor *= 10;
            if (position >= chars.length - 1) {
               break;
            }

            ++position;
            if (state != null) {
               break;
            }
         }

         this.position = position;
         return (float)value / (float)divisor;
      } else {
         this.position = position;
         return (float)value;
      }
   }

   /**
    * Returns true only when every character matches, in order and ignoring case, the next letter
    * of "cmyk". "CMYK", prefixes such as "cm" and an empty array all pass, while "cmyk(" or "mc"
    * fail at the first character that does not fit. The matched count enforces the order, and the
    * index == 0 test lets 'c' start a match only at the front.
    */
   boolean isCmyk() {
      String state = Enums.getSharedState();
      int matched = 0;
      int index = 0;

      while(true) {
         if (index <= this.chars.length - 1) {
            next: {
               if ((this.chars[index] == 'c' || this.chars[index] == 'C') && index == 0) {
                  ++matched;
                  if (state == null) {
                     break next;
                  }
               }

               if ((this.chars[index] == 'm' || this.chars[index] == 'M') && matched == 1) {
                  ++matched;
                  if (state == null) {
                     break next;
                  }
               }

               if ((this.chars[index] == 'y' || this.chars[index] == 'Y') && matched == 2) {
                  ++matched;
                  if (state == null) {
                     break next;
                  }
               }

               if ((this.chars[index] == 'k' || this.chars[index] == 'K') && matched == 3) {
                  ++matched;
                  if (state == null) {
                     break next;
                  }
               }

               // Reached when a character fits none of the expected letters, including any
               // character after a full match.
               return false;
            }

            ++index;
            if (state == null) {
               continue;
            }
         }

         return true;
      }
   }

   boolean isDigit(char c) {
      return c >= '0' && c <= '9';
   }

   /**
    * Same test as isCmyk, but for the letters of "rgb": true for "RGB", for a prefix of it, or for
    * an empty array.
    */
   boolean isRgb() {
      String state = Enums.getSharedState();
      int matched = 0;
      int index = 0;

      while(true) {
         if (index <= this.chars.length - 1) {
            next: {
               if ((this.chars[index] == 'r' || this.chars[index] == 'R') && index == 0) {
                  ++matched;
                  if (state == null) {
                     break next;
                  }
               }

               if ((this.chars[index] == 'g' || this.chars[index] == 'G') && matched == 1) {
                  ++matched;
                  if (state == null) {
                     break next;
                  }
               }

               if ((this.chars[index] == 'b' || this.chars[index] == 'B') && matched == 2) {
                  ++matched;
                  if (state == null) {
                     break next;
                  }
               }

               return false;
            }

            ++index;
            if (state == null) {
               continue;
            }
         }

         return true;
      }
   }

   /**
    * Same test for "gray". 'g' may match only at index 0, so "gg" fails on its second character.
    */
   boolean isGray() {
      String state = Enums.getSharedState();
      int matched = 0;
      int index = 0;

      while(true) {
         if (index <= this.chars.length - 1) {
            next: {
               if ((this.chars[index] == 'g' || this.chars[index] == 'G') && index == 0) {
                  ++matched;
                  if (state == null) {
                     break next;
                  }
               }

               if ((this.chars[index] == 'r' || this.chars[index] == 'R') && matched == 1) {
                  ++matched;
                  if (state == null) {
                     break next;
                  }
               }

               if ((this.chars[index] == 'a' || this.chars[index] == 'A') && matched == 2) {
                  ++matched;
                  if (state == null) {
                     break next;
                  }
               }

               if ((this.chars[index] == 'y' || this.chars[index] == 'Y') && matched == 3) {
                  ++matched;
                  if (state == null) {
                     break next;
                  }
               }

               return false;
            }

            ++index;
            if (state == null) {
               continue;
            }
         }

         return true;
      }
   }

   /**
    * Assigns the first four numbers found to cyan, magenta, yellow and black, in that order. For
    * "cmyk(0.2,0.5,1.5,-0.3)", 0.2 and 0.5 are kept, 1.5 is clamped to 1, and -0.3 is read only to
    * skip it, giving (0.2, 0.5, 1, 0). A fifth number brings count to 4 and returns
    * CmykColor.getBlack().
    */
   Color parseCmyk() {
      int count = 0;
      String state = Enums.getSharedState();
      this.position = 0;
      float black = 0.0F;
      float yellow = 0.0F;
      float magenta = 0.0F;
      float cyan = 0.0F;

      while(this.position <= this.chars.length - 1) {
         next: {
            // A number begins at a digit or '.', and the character before it is checked for a
            // sign, so each number is expected to have at least one character in front of it.
            if (this.isDigit(this.chars[this.position]) || this.chars[this.position] == '.') {
               if (count == 0) {
                  cyanRead: {
                     if (this.chars[this.position - 1] == '-') {
                        // Negative values are skipped and clamped to zero.
                        this.readNumber(this.chars, this.position);
                        if (state == null) {
                           cyan = 0.0F;
                           break cyanRead;
                        }
                     }

                     // readNumber leaves position on the number's last character or the one after
                     // it, and the ++position at the loop end steps past that. As a result, a
                     // number is counted once rather than once per digit.
                     cyan = this.readNumber(this.chars, this.position);
                     if (cyan > 1.0F) {
                        cyan = 1.0F;
                     }
                  }

                  ++count;
                  if (state == null) {
                     break next;
                  }
               }

               if (count == 1) {
                  magentaRead: {
                     if (this.chars[this.position - 1] == '-') {
                        this.readNumber(this.chars, this.position);
                        if (state == null) {
                           magenta = 0.0F;
                           break magentaRead;
                        }
                     }

                     magenta = this.readNumber(this.chars, this.position);
                     if (magenta > 1.0F) {
                        magenta = 1.0F;
                     }
                  }

                  ++count;
                  if (state == null) {
                     break next;
                  }
               }

               if (count == 2) {
                  yellowRead: {
                     if (this.chars[this.position - 1] == '-') {
                        this.readNumber(this.chars, this.position);
                        if (state == null) {
                           yellow = 0.0F;
                           break yellowRead;
                        }
                     }

                     yellow = this.readNumber(this.chars, this.position);
                     if (yellow > 1.0F) {
                        yellow = 1.0F;
                     }
                  }

                  ++count;
                  if (state == null) {
                     break next;
                  }
               }

               // Only a fourth number gets past this check; any further number falls back to
               // black.
               if (count != 3) {
                  return CmykColor.getBlack();
               }

               blackRead: {
                  if (this.chars[this.position - 1] == '-') {
                     this.readNumber(this.chars, this.position);
                     if (state == null) {
                        black = 0.0F;
                        break blackRead;
                     }
                  }

                  black = this.readNumber(this.chars, this.position);
                  if (black > 1.0F) {
                     black = 1.0F;
                  }
               }

               ++count;
               if (state != null) {
                  return CmykColor.getBlack();
               }
            }
         }

         ++this.position;
         if (state != null) {
            break;
         }
      }

      // With fewer than four numbers the missing channels stay 0, so "cmyk(0.5)" gives (0.5, 0, 0,
      // 0).
      return new CmykColor(cyan, magenta, yellow, black);
   }

   /**
    * Same scheme as parseCmyk, but with three channels. "rgb(2,0.5,-1)" gives (1, 0.5, 0), and a
    * fourth number returns RgbColor.getBlack().
    */
   Color parseRgb() {
      int count = 0;
      String state = Enums.getSharedState();
      this.position = 0;
      float blue = 0.0F;
      float green = 0.0F;
      float red = 0.0F;

      while(this.position <= this.chars.length - 1) {
         next: {
            if (this.isDigit(this.chars[this.position]) || this.chars[this.position] == '.') {
               if (count == 0) {
                  redRead: {
                     if (this.chars[this.position - 1] == '-') {
                        // Negative values are skipped and clamped to zero.
                        this.readNumber(this.chars, this.position);
                        if (state == null) {
                           red = 0.0F;
                           break redRead;
                        }
                     }

                     red = this.readNumber(this.chars, this.position);
                     if (red > 1.0F) {
                        red = 1.0F;
                     }
                  }

                  ++count;
                  if (state == null) {
                     break next;
                  }
               }

               if (count == 1) {
                  greenRead: {
                     if (this.chars[this.position - 1] == '-') {
                        this.readNumber(this.chars, this.position);
                        if (state == null) {
                           green = 0.0F;
                           break greenRead;
                        }
                     }

                     green = this.readNumber(this.chars, this.position);
                     if (green > 1.0F) {
                        green = 1.0F;
                     }
                  }

                  ++count;
                  if (state == null) {
                     break next;
                  }
               }

               if (count != 2) {
                  return RgbColor.getBlack();
               }

               blueRead: {
                  if (this.chars[this.position - 1] == '-') {
                     this.readNumber(this.chars, this.position);
                     if (state == null) {
                        blue = 0.0F;
                        break blueRead;
                     }
                  }

                  blue = this.readNumber(this.chars, this.position);
                  if (blue > 1.0F) {
                     blue = 1.0F;
                  }
               }

               ++count;
               if (state != null) {
                  return RgbColor.getBlack();
               }
            }
         }

         ++this.position;
         if (state != null) {
            break;
         }
      }

      return new RgbColor(red, green, blue);
   }

   /**
    * Reads a single value, clamped to at most 1. Any digit or '.' found after that value has been
    * counted returns Grayscale.getBlack(), and text with no number gives Grayscale(0).
    */
   Color parseGray() {
      int count = 0;
      String state = Enums.getSharedState();
      this.position = 0;
      float gray = 0.0F;

      while(true) {
         if (this.position <= this.chars.length - 1) {
            if (this.isDigit(this.chars[this.position]) || this.chars[this.position] == '.') {
               if (count == 0) {
                  if (this.chars[this.position - 1] == '-' && state == null) {
                     gray = 0.0F;
                  } else {
                     gray = this.readNumber(this.chars, this.position);
                     if (gray > 1.0F) {
                        gray = 1.0F;
                     }

                     ++count;
                     if (state != null) {
                        return Grayscale.getBlack();
                     }
                  }
               } else {
                  return Grayscale.getBlack();
               }
            }

            // The cursor moves one character per pass; after a readNumber call it continues from
            // where the number ended.
            ++this.position;
            if (state == null) {
               continue;
            }
         }

         return new Grayscale(gray);
      }
   }
}
