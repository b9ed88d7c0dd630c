/*
 * Draws a UPC-A symbol followed by a two-digit supplement. The supplement comes either as its own
 * argument or from the last two characters of a longer value. drawBarCode checks its length before
 * the main symbol is drawn, so a bad supplement writes nothing. It then draws the main symbol
 * through UpcVersionA and places the supplement's bars and text to its right. setSupplementalValue
 * replaces the supplement without checking it; it is checked only on the next draw.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

public class UpcVersionASup2 extends UpcVersionA {
   /**
    * Message for the exception thrown when the supplement is not exactly two characters.
    */
   private static final String invalidLengthMessage = decodeSup2String(217, toSup2PaddedCharArray(""));
   private String supplementalValue;

   // Decodes an XOR-scrambled string constant.
   private static String decodeSup2String(int seed, char[] chars) {
      for(int remaining = chars.length; remaining > 0; --remaining) {
         int index = remaining - 1;
         char current = chars[index];
         int key;
         switch (index % 7) {
            case 0:
               key = 153;
               break;
            case 1:
               key = 230;
               break;
            case 2:
               key = 54;
               break;
            case 3:
               key = 57;
               break;
            case 4:
               key = 152;
               break;
            case 5:
               key = 89;
               break;
            default:
               key = 126;
         }

         int mask = key;
         key = current;
         current = (char)(mask ^ seed ^ key);
         chars[index] = current;
      }

      return (new String(chars)).intern();
   }

   public UpcVersionASup2(String upcValue, float leftEdge, float xDimension) {
      this(upcValue, leftEdge, xDimension, 1.0F);
   }

   public UpcVersionASup2(String upcValue, float leftEdge, float xDimension, float barHeightMultiple) {
      // Splits off the last two characters, so 03600029145212 becomes 036000291452 and 12. A value
      // shorter than two characters makes substring throw StringIndexOutOfBoundsException.
      this(upcValue.substring(0, upcValue.length() - 2), upcValue.substring(upcValue.length() - 2), leftEdge, xDimension, barHeightMultiple);
   }

   public UpcVersionASup2(String upcValue, String supplementalValue, float leftEdge, float xDimension) {
      this(upcValue, supplementalValue, leftEdge, xDimension, 1.0F);
   }

   public UpcVersionASup2(String upcValue, String supplementalValue, float leftEdge, float xDimension, float barHeightMultiple) {
      super(upcValue, leftEdge, xDimension, barHeightMultiple);
      this.supplementalValue = supplementalValue;
   }

   // Returns the exception unchanged so that it can be rethrown.
   private static InvalidValueBarCodeException propagateSup2(InvalidValueBarCodeException e) {
      return e;
   }

   @Override
   protected void drawBarCode(PageWriter pageWriter) {
      char[] digits;
      try {
         // A null supplement fails here with NullPointerException instead of the length exception.
         if (this.supplementalValue.length() != 2) {
            throw new InvalidValueBarCodeException(invalidLengthMessage);
         }

         digits = this.supplementalValue.toCharArray();
      } catch (InvalidValueBarCodeException e) {
         throw propagateSup2(e);
      }

      super.drawBarCode(pageWriter);
      // The main symbol ends at 103 modules (8 plus 95), so the supplement image starts 10 modules
      // later, at 113, and its text at 120.
      super.drawSupplementImage(pageWriter, digits, this.getX() + this.getXDimension() * 113.0F);
      super.drawSupplementText(pageWriter, digits, this.getX() + this.getXDimension() * 120.0F);
   }

   @Override
   public float getSymbolWidth() {
      // The supplement area reaches 30 modules past the main symbol's 103, giving 133.
      return this.getXDimension() * 133.0F;
   }

   public String getSupplementalValue() {
      return this.supplementalValue;
   }

   public void setSupplementalValue(String supplementalValue) {
      this.supplementalValue = supplementalValue;
   }

   private static char[] toSup2PaddedCharArray(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         int first = chars[0];
         int flipped = first ^ 126;
         chars[0] = (char)flipped;
      }

      return chars;
   }
}
