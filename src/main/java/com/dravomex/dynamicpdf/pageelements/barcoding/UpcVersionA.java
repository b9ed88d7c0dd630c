/*
 * Draws a UPC-A symbol into a PDF page. drawBarCode first checks that the value has 11 or 12
 * digits and fills in the check digit when only 11 are given. It then builds a 95-module pattern
 * through the base class's space, bar and digit-encoding calls, writes that pattern twice as
 * one-row inline images, and prints the readable digits with drawDigits. When the document carries
 * a tag, all of this is wrapped in a tagged structure.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

public class UpcVersionA extends UpcBase {
   /**
    * Message for the exception thrown when the value length is neither 11 nor 12.
    */
   private static final String invalidValueMessage = decodeString(53, toPaddedCharArray(""));

   // Decodes an XOR-scrambled string constant.
   private static String decodeString(int seed, char[] chars) {
      for(int remaining = chars.length; remaining > 0; --remaining) {
         int index = remaining - 1;
         char current = chars[index];
         int key;
         switch (index % 7) {
            case 0:
               key = 242;
               break;
            case 1:
               key = 27;
               break;
            case 2:
               key = 34;
               break;
            case 3:
               key = 165;
               break;
            case 4:
               key = 24;
               break;
            case 5:
               key = 38;
               break;
            default:
               key = 226;
         }

         int mask = key;
         key = current;
         current = (char)(mask ^ seed ^ key);
         chars[index] = current;
      }

      return (new String(chars)).intern();
   }

   public UpcVersionA(String upcValue, float leftEdge, float xDimension) {
      super(upcValue, leftEdge, xDimension);
   }

   public UpcVersionA(String upcValue, float leftEdge, float xDimension, float barHeightMultiple) {
      super(upcValue, leftEdge, xDimension, barHeightMultiple);
   }

   // Writes the UPC-A check digit after the data digits.
   private void computeCheckDigit(char[] digits) {
      int checkSum = 0;
      String sentinel = BarCode.getSentinel();

      int i = 0;
      while (i < digits.length - 1) {
         // Digits at even indexes weigh 3 and those at odd indexes weigh 1; the loop stops before
         // the last slot, which receives the result.
         if (i % 2 == 0) {
            checkSum += (digits[i] - 48) * 3;
            if (sentinel != null) {
               checkSum += digits[i] - 48;
            }
         } else {
            checkSum += digits[i] - 48;
         }

         ++i;
         if (sentinel != null) {
            break;
         }
      }

      try {
         // 58 is the code of ':', one past '9', so subtracting the remainder gives the character
         // for 10 minus the remainder, and a remainder of 0 gives ':', which becomes '0'. For
         // 03600029145 the sum is 3*14 + 16 = 58, the remainder is 8 and the check digit is '2'.
         digits[i] = (char)(58 - checkSum % 10);
         if (digits[i] == ':') {
            digits[i] = '0';
         }

      } catch (InvalidValueBarCodeException e) {
         throw propagate(e);
      }
   }

   // Returns the exception unchanged so that it can be rethrown.
   private static InvalidValueBarCodeException propagate(InvalidValueBarCodeException e) {
      return e;
   }

   /**
    * Writes Courier Bold text at the top edge in four runs, at offsets from x of 0, 18, 57 and 105
    * modules: digit 0, digits 1 to 5, digits 6 to 10 and digit 11. The first and last runs use
    * 0.75 times the font size. Offsets are cumulative, so changing one shifts every later run, and
    * the array must hold 12 characters.
    */
   private void drawDigits(PageWriter pageWriter, char[] digits, float fontSize) {
      pageWriter.setTextMode();
      float yPos = this.getTopEdge();
      float xPos = this.getX();
      pageWriter.setFont(Font.getCourierBold(), fontSize * 0.75F);
      pageWriter.write_Tm(xPos, yPos);
      pageWriter.write_Tj_(digits, 0, 1, false);
      xPos += this.getXDimension() * 18.0F;
      pageWriter.setFont(Font.getCourierBold(), fontSize);
      pageWriter.write_Tm(xPos, yPos);
      pageWriter.write_Tj_(digits, 1, 5, false);
      xPos += this.getXDimension() * 39.0F;
      pageWriter.write_Tm(xPos, yPos);
      pageWriter.write_Tj_(digits, 6, 5, false);
      xPos += this.getXDimension() * 48.0F;
      pageWriter.setFont(Font.getCourierBold(), fontSize * 0.75F);
      pageWriter.write_Tm(xPos, yPos);
      pageWriter.write_Tj_(digits, 11, 1, false);
   }

   /**
    * Each catch stores the exception and leaves the labelled block, so the final throw runs only
    * on failure, while a complete draw returns early.
    */
   @Override
   protected void drawBarCode(PageWriter pageWriter) {
      String sentinel = BarCode.getSentinel();

      InvalidValueBarCodeException failure;
      drawing: {
         try {
            // The length is checked before any drawing state is set, so a bad value writes nothing
            // to the page.
            if (this.getValue().length() < 11 || this.getValue().length() > 12) {
               throw new InvalidValueBarCodeException(invalidValueMessage);
            }

            pageWriter.setGraphicsMode();
            // The structure opened here is closed by Tag.endStructure after the text, under the
            // same tag check.
            if (pageWriter.getDocument().getTag() != null) {
               super.drawTagged(pageWriter);
            }

            pageWriter.setFillColor(this.getColor());
            pageWriter.setTextDefaults();
         } catch (InvalidValueBarCodeException e) {
            failure = propagate(e);
            break drawing;
         }

         char[] digits;
         try {
            // An 11-digit value goes into a 12-slot array whose last slot computeCheckDigit fills;
            // a 12-digit value is used as given.
            if (this.getValue().length() == 11) {
               digits = new char[this.getValue().length() + 1];
               System.arraycopy(this.getValue().toCharArray(), 0, digits, 0, this.getValue().toCharArray().length);
               this.computeCheckDigit(digits);
               if (sentinel != null) {
                  digits = this.getValue().toCharArray();
               }
            } else {
               digits = this.getValue().toCharArray();
            }
         } catch (InvalidValueBarCodeException e) {
            failure = propagate(e);
            break drawing;
         }

         new FloatRef(this.getX() + this.getXDimension() * 8.0F);
         float fontSize = this.getFontSize();
         this.getBarTop();
         this.getGuardTop();
         this.appendSpaces(1);
         this.appendBars(1);
         this.appendSpaces(1);
         // Digit 0 and indexes 1 to 5 form the left half with encodeDigitA; indexes 6 to 11 form
         // the right half with encodeDigitC.
         this.encodeDigitA(digits[0]);

         for(int i = 1; i < 6; ++i) {
            this.encodeDigitA(digits[i]);
            if (sentinel != null) {
               break;
            }
         }

         this.appendBars(1);
         this.appendSpaces(1);
         this.appendBars(1);
         this.appendSpaces(1);
         this.appendBars(1);

         for(int i = 6; i < 11; ++i) {
            this.encodeDigitC(digits[i]);
            if (sentinel != null) {
               break;
            }
         }

         this.encodeDigitC(digits[11]);
         this.appendSpaces(1);
         this.appendBars(1);
         this.appendSpaces(1);
         // The pattern is packed into a 95-module image placed 8 modules after x: first buildMaskE
         // at guard height, then buildMaskF at bar height.
         byte[] guardFileData = BarCode.packBits(this.buildMaskE(), 95, 95, 1);
         pageWriter.writeInlineImage(this.getX() + this.getXDimension() * 8.0F, this.getY() + this.getGuardTop(), this.getXDimension() * 95.0F, this.getGuardTop(), 95, 1, guardFileData);
         guardFileData = BarCode.packBits(this.buildMaskF(), 95, 95, 1);

         try {
            pageWriter.writeInlineImage(this.getX() + this.getXDimension() * 8.0F, this.getY() + this.getBarTop(), this.getXDimension() * 95.0F, this.getBarTop(), 95, 1, guardFileData);
            this.drawDigits(pageWriter, digits, fontSize);
            if (pageWriter.getDocument().getTag() != null) {
               pageWriter.setGraphicsMode();
               Tag.endStructure(pageWriter);
            }

            return;
         } catch (InvalidValueBarCodeException e) {
            failure = propagate(e);
         }
      }

      throw failure;
   }

   @Override
   public float getSymbolWidth() {
      // The 95-module symbol starts 8 modules after x, and 7 more modules follow it, giving 110.
      return this.getXDimension() * 110.0F;
   }

   private static char[] toPaddedCharArray(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         int first = chars[0];
         int flipped = first ^ 226;
         chars[0] = (char)flipped;
      }

      return chars;
   }
}
