package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

public final class DataLabelAlign extends Enums {
   public static final int VAR_LEFT = 1;
   public static final int VAR_CENTER = 2;
   public static final int VAR_RIGHT = 3;
   public static final int VAR_JUSTIFY = 4;
   public static final int VAR_AUTO = 5;
   public static final DataLabelAlign LEFT;
   public static final DataLabelAlign CENTER;
   public static final DataLabelAlign RIGHT;
   public static final DataLabelAlign JUSTIFY;
   public static final DataLabelAlign AUTO;
   private static final String[] names;

   private DataLabelAlign(int value) {
      super(value);
   }

   private static String decryptString(int key, char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         char current = chars[i];
         int mask;
         switch(i % 7) {
         case 0:
            mask = 181;
            break;
         case 1:
            mask = 46;
            break;
         case 2:
            mask = 126;
            break;
         case 3:
            mask = 47;
            break;
         case 4:
            mask = 223;
            break;
         case 5:
            mask = 25;
            break;
         default:
            mask = 130;
         }

         chars[i] = (char)(mask ^ key ^ current);
      }

      return (new String(chars)).intern();
   }

   // Decodes the name table from length-prefixed chunks
   static {
      int position = -1;
      String[] decoded = new String[5];
      int count = 0;
      int length = "".length();
      char chunkLength = '\u0006';
      int start = -1;
      int next = 0;
      while(length > 0) {
         int from = start + 1;
         String name = decryptString(246, toXorChars("".substring(from, from + chunkLength)));
         next = count + 1;
         decoded[count] = name;
         start = chunkLength + from;
         if(start >= length) {
            break;
         }

         chunkLength = "".charAt(start);
         count = next;
      }

      int secondLength = "".length();
      char secondChunkLength = '\u0005';
      while(secondLength > 0) {
         ++position;
         String name = decryptString(179, toXorChars("".substring(position, position + secondChunkLength)));
         int after = next + 1;
         decoded[next] = name;
         position += secondChunkLength;
         if(position >= secondLength) {
            break;
         }

         secondChunkLength = "".charAt(position);
         next = after;
      }

      names = decoded;
      LEFT = new DataLabelAlign(1);
      CENTER = new DataLabelAlign(2);
      RIGHT = new DataLabelAlign(3);
      JUSTIFY = new DataLabelAlign(4);
      AUTO = new DataLabelAlign(5);
   }

   @Override
   public boolean equals(Object other) {
      return !(other instanceof DataLabelAlign)?false:((DataLabelAlign)other).getValue() == this.getValue();
   }

   @Override
   public String getName() {
      switch(this.getValue()) {
      case 1:
         return names[2];
      case 2:
         return names[0];
      case 3:
         return names[3];
      case 4:
         return names[4];
      case 5:
         return names[1];
      default:
         return String.valueOf(this.getValue());
      }
   }

   @Override
   public String toString() {
      return this.getName();
   }

   private static char[] toXorChars(String text) {
      char[] chars;
      if(text.toCharArray().length == 1) {
         (chars = text.toCharArray())[0] = (char)('\u0082' ^ chars[0]);
         text = new String(chars);
      }

      return text.toCharArray();
   }
}
