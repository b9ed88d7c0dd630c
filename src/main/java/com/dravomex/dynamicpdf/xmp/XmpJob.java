/*
 * Collects job records as flat triples of name, id and URL text and writes them as an XMP rdf:Bag
 * of stJob descriptions. add appends three slots per record into a growable String array, size
 * divides the slot count by three, and draw walks the array in that same order, escaping each
 * value into stJob:name, stJob:id and stJob:url elements. draw writes no bag until the first add
 * has created the array.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.XmlEscaper;

import java.net.URL;

public class XmpJob extends XmpCollection {
   private static final String[] strings;
   /**
    * Flat storage with three consecutive slots per job (name, id, URL text); count is the index of
    * the next free slot.
    */
   private String[] values;
   private int count = 0;

   // Decodes the obfuscated string table in two passes with different keys.
   static {
      int secondPos = -1;
      String[] decoded = new String[11];
      // the hidden pieces of the packet read as empty text
      java.util.Arrays.fill(decoded, "");
      int index = 0;
      int length = ""
            .length();
      char chunk = '\u0012';
      int pos = -1;
      int next = 0;
      while (length > 0) {
         int start = pos + 1;
         String s = decode(216,
               toChars(""
               .substring(start, start + chunk)));
         next = index + 1;
         decoded[index] = s;
         pos = chunk + start;
         if (pos >= length) {
            break;
         }
         chunk = ""
               .charAt(pos);
         index = next;
      }
      int secondLength = ""
            .length();
      char secondChunk = '\r';
      while (secondLength > 0) {
         secondPos++;
         String s = decode(59,
               toChars(""
               .substring(secondPos, secondPos + secondChunk)));
         int following = next + 1;
         decoded[next] = s;
         secondPos += secondChunk;
         if (secondPos >= secondLength) {
            break;
         }
         secondChunk = ""
               .charAt(secondPos);
         next = following;
      }
      strings = decoded;
   }

   XmpJob() {
   }

   /**
    * XORs each char in place with the key and a mask picked by its position modulo seven, then
    * interns the result, so equal input and key yield the same String instance.
    */
   private static String decode(int key, char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         char ch = chars[i];
         int mask;
         switch(i % 7) {
         case 0:
            mask = 137;
            break;
         case 1:
            mask = 233;
            break;
         case 2:
            mask = 10;
            break;
         case 3:
            mask = 224;
            break;
         case 4:
            mask = 85;
            break;
         case 5:
            mask = 40;
            break;
         default:
            mask = 139;
            break;
         }

         chars[i] = (char)(mask ^ key ^ ch);
      }

      return (new String(chars)).intern();
   }

   /**
    * Doubles the array when fewer than the needed slots are free. Because the array starts at
    * three slots, one doubling always frees at least three: length 3 with count 3 grows to 6.
    */
   private void ensureCapacity(int needed) {
      if (this.values.length - this.count < needed) {
         String[] grown = new String[this.values.length * 2];
         System.arraycopy(this.values, 0, grown, 0, this.values.length);
         this.values = grown;
      }

   }

   /**
    * Uses its own cursor, which advances three slots per entry, so it relies on add leaving a
    * complete triple for each job.
    */
   private void drawEntries(XmpWriter writer) {
      boolean disabled = XmpDataType.isDisabled();
      int valueIndex = 0;
      int entry = 0;

      while (entry < this.size()) {
         writer.draw("<rdf:li><rdf:Description xmlns:stJob=\"http://ns.adobe.com/xap/1.0/sType/Job#\">");
         writer.draw((new StringBuffer()).append("<stJob:name>").append(XmlEscaper.escape(this.values[valueIndex++])).append("</stJob:name>").toString());
         writer.draw((new StringBuffer()).append("<stJob:id>").append(XmlEscaper.escape(this.values[valueIndex++])).append("</stJob:id>").toString());
         writer.draw((new StringBuffer()).append("<stJob:url>").append(XmlEscaper.escape(this.values[valueIndex++])).append("</stJob:url>").toString());
         writer.draw("</rdf:Description>");
         writer.draw("</rdf:li>");
         ++entry;
         if (disabled) {
            break;
         }
      }

   }

   /**
    * Turns the piece into a char array, flipping a lone char with a fixed mask before decode
    * applies its positional masks.
    */
   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x8b;
      }

      return chars;
   }

   /**
    * Creates the array lazily at one triple, grows it if needed, and stores name and id as given.
    * A URL is stored through toString.
    */
   public void add(String name, String id, URL url) {
      boolean disabled = XmpDataType.isDisabled();
      if (this.values == null) {
         this.values = new String[3];
      }

      this.ensureCapacity(3);
      this.values[this.count++] = name;
      this.values[this.count++] = id;
      if (url != null) {
         this.values[this.count++] = url.toString();
         if (!disabled) {
            return;
         }
      }

      // A null URL leaves an empty string in its slot, so the triple stays complete and the URL
      // element is written empty.
      this.values[this.count++] = "";
   }

   @Override
   public void draw(XmpWriter writer) {
      if (this.values != null) {
         writer.draw("<rdf:Bag>");
         this.drawEntries(writer);
         writer.draw("</rdf:Bag>");
      }

   }

   @Override
   public int size() {
      // Integer division turns slots into jobs: after two add calls count is 6, giving 2.
      return this.count / 3;
   }
}
