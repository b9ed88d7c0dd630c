package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

public final class FieldFlags extends Enums {
   public static final int VAR_HIDDEN = 2;
   public static final int VAR_INVISIBLE = 1;
   public static final int VAR_NONE = 0;
   public static final int VAR_NO_ROTATE = 16;
   public static final int VAR_NO_VIEW = 32;
   public static final int VAR_NO_ZOOM = 8;
   public static final int VAR_PRINT = 4;
   public static final int VAR_READ_ONLY = 64;
   private static final String[] names;
   public static final FieldFlags NONE;
   public static final FieldFlags INVISIBLE;
   public static final FieldFlags HIDDEN;
   public static final FieldFlags PRINT;
   public static final FieldFlags NO_ZOOM;
   public static final FieldFlags NO_ROTATE;
   public static final FieldFlags NO_VIEW;
   public static final FieldFlags READ_ONLY;

   // Decodes the name table from its length-prefixed encoded parts.
   static {
      int offset2 = -1;
      String[] decoded = new String[8];
      int length = "".length();
      int count = 0;
      char partLength = '\u0004';
      int offset = -1;
      int next = count;
      while (length > 0) {
         int start = offset + 1;
         String s = decode(142, toChars("".substring(start, start + partLength)));
         next = count + 1;
         decoded[count] = s;
         offset = partLength + start;
         if (offset >= length) {
            break;
         }
         partLength = "".charAt(offset);
         count = next;
      }
      int length2 = "".length();
      char partLength2 = '\u0006';
      while (length2 > 0) {
         offset2++;
         String s = decode(226, toChars("".substring(offset2, offset2 + partLength2)));
         int following = next + 1;
         decoded[next] = s;
         offset2 += partLength2;
         if (offset2 >= length2) {
            break;
         }
         partLength2 = "".charAt(offset2);
         next = following;
      }
      names = decoded;
      NONE = new FieldFlags(0);
      INVISIBLE = new FieldFlags(1);
      HIDDEN = new FieldFlags(2);
      PRINT = new FieldFlags(4);
      NO_ZOOM = new FieldFlags(8);
      NO_ROTATE = new FieldFlags(16);
      NO_VIEW = new FieldFlags(32);
      READ_ONLY = new FieldFlags(64);
   }

   public FieldFlags(int value) {
      super(value);
   }

   private static String decode(int key, char[] chars) {
      int length = chars.length;
      for (int index = 0; length > index; index++) {
         char ch = chars[index];
         int mask;
         switch (index % 7) {
            case 0:
               mask = 149;
               break;
            case 1:
               mask = 230;
               break;
            case 2:
               mask = 164;
               break;
            case 3:
               mask = 15;
               break;
            case 4:
               mask = 49;
               break;
            case 5:
               mask = 236;
               break;
            default:
               mask = 4;
               break;
         }
         chars[index] = (char) (mask ^ key ^ ch);
      }
      return new String(chars).intern();
   }

   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 4;
      }
      return chars;
   }

   @Override
   public boolean equals(Object other) {
      return other instanceof FieldFlags && ((FieldFlags)other).getValue() == this.getValue();
   }

   @Override
   public String getName() {
      String name;
      switch(this.getValue()) {
      case 0:
         name = names[0];
         break;
      case 1:
         name = names[2];
         break;
      case 2:
         name = names[1];
         break;
      case 4:
         name = names[4];
         break;
      case 8:
         name = names[7];
         break;
      case 16:
         name = names[3];
         break;
      case 32:
         name = names[6];
         break;
      case 64:
         name = names[5];
         break;
      default:
         name = String.valueOf(this.getValue());
         break;
      }

      return name;
   }

   @Override
   public String toString() {
      return this.getName();
   }
}
