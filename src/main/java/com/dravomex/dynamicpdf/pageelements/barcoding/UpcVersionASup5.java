/*
 * Draws a UPC-A symbol followed by a five-digit supplement. The supplement comes either as its own
 * argument or from the last five characters of a longer value. drawBarCode checks its length
 * before the main symbol is drawn, so a bad supplement writes nothing. It then draws the main
 * symbol through UpcVersionA and places the supplement's bar image and text to its right.
 * setSupplementalValue replaces the supplement without checking it; it is checked only on the next
 * draw.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

public class UpcVersionASup5 extends UpcVersionA {
   /**
    * Message for the exception thrown when the supplement is not exactly five characters.
    */
   private static final String invalidLengthMessage = decodeSup5String(48, toSup5PaddedCharArray(""));
   private String supplementalValue;

   // Decodes an XOR-scrambled string constant.
   private static String decodeSup5String(int seed, char[] chars) {
      for(int remaining = chars.length; remaining > 0; --remaining) {
         int index = remaining - 1;
         char current = chars[index];
         int key;
         switch (index % 7) {
            case 0:
               key = 78;
               break;
            case 1:
               key = 73;
               break;
            case 2:
               key = 157;
               break;
            case 3:
               key = 43;
               break;
            case 4:
               key = 52;
               break;
            case 5:
               key = 109;
               break;
            default:
               key = 14;
         }

         int mask = key;
         key = current;
         current = (char)(mask ^ seed ^ key);
         chars[index] = current;
      }

      return (new String(chars)).intern();
   }

   public UpcVersionASup5(String upcValue, float leftEdge, float xDimension) {
      this(upcValue, leftEdge, xDimension, 1.0F);
   }

   public UpcVersionASup5(String upcValue, float leftEdge, float xDimension, float barHeightMultiple) {
      // Splits off the last five characters, so 03600029145212345 becomes 036000291452 and 12345.
      // A value shorter than five characters makes substring throw
      // StringIndexOutOfBoundsException.
      this(upcValue.substring(0, upcValue.length() - 5), upcValue.substring(upcValue.length() - 5), leftEdge, xDimension, barHeightMultiple);
   }

   public UpcVersionASup5(String upcValue, String supplementalValue, float leftEdge, float xDimension) {
      this(upcValue, supplementalValue, leftEdge, xDimension, 1.0F);
   }

   public UpcVersionASup5(String upcValue, String supplementalValue, float leftEdge, float xDimension, float barHeightMultiple) {
      super(upcValue, leftEdge, xDimension, barHeightMultiple);
      this.supplementalValue = supplementalValue;
   }

   // Returns the exception unchanged so that it can be rethrown.
   private static InvalidValueBarCodeException propagateSup5(InvalidValueBarCodeException e) {
      return e;
   }

   @Override
   protected void drawBarCode(PageWriter pageWriter) {
      char[] digits;
      try {
         // A null supplement fails here with NullPointerException instead of the length exception.
         if (this.supplementalValue.length() != 5) {
            throw new InvalidValueBarCodeException(invalidLengthMessage);
         }

         digits = this.supplementalValue.toCharArray();
      } catch (InvalidValueBarCodeException e) {
         throw propagateSup5(e);
      }

      super.drawBarCode(pageWriter);
      // The main symbol ends at 103 modules, so the supplement image starts 10 modules later, at
      // 113, and its text at 125.
      super.drawBarImage(pageWriter, digits, this.getX() + this.getXDimension() * 113.0F);
      super.drawDigitText(pageWriter, digits, this.getX() + this.getXDimension() * 125.0F);
   }

   @Override
   public float getSymbolWidth() {
      // The five-digit supplement reaches 57 modules past the main symbol's 103, giving 160.
      return this.getXDimension() * 160.0F;
   }

   public String getSupplementalValue() {
      return this.supplementalValue;
   }

   public void setSupplementalValue(String supplementalValue) {
      this.supplementalValue = supplementalValue;
   }

   private static char[] toSup5PaddedCharArray(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         int first = chars[0];
         int flipped = first ^ 14;
         chars[0] = (char)flipped;
      }

      return chars;
   }
}
