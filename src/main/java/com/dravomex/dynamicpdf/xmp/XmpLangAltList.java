package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.XmlEscaper;

import java.util.ArrayList;

public class XmpLangAltList extends XmpCollection {
   private static final String[] strings;
   private ArrayList langs;
   String defaultValue = "";

   // Decodes the obfuscated string table in two passes with different keys.
   static {
      int secondPos = -1;
      String[] decoded = new String[6];
      // the hidden pieces of the packet read as empty text
      java.util.Arrays.fill(decoded, "");
      int index = 0;
      int length = ""
            .length();
      char chunk = '\u0002';
      int pos = -1;
      int next = 0;
      while (length > 0) {
         int start = pos + 1;
         String s = decode(88,
               splitChars(""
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
      char secondChunk = '!';
      while (secondLength > 0) {
         secondPos++;
         String s = decode(180,
               splitChars(""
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

   XmpLangAltList() {
   }

   private static String decode(int key, char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         char ch = chars[i];
         int mask;
         switch(i % 7) {
         case 0:
            mask = 219;
            break;
         case 1:
            mask = 141;
            break;
         case 2:
            mask = 79;
            break;
         case 3:
            mask = 137;
            break;
         case 4:
            mask = 107;
            break;
         case 5:
            mask = 68;
            break;
         default:
            mask = 177;
            break;
         }

         chars[i] = (char)(mask ^ key ^ ch);
      }

      return (new String(chars)).intern();
   }

   private static char[] splitChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0xb1;
      }

      return chars;
   }

   public void addLang(String lang, String text) {
      if (this.langs == null) {
         this.langs = new ArrayList<>();
      }

      this.langs.add(new LangEntry(lang, text));
   }

   @Override
   public void draw(XmpWriter writer) {
      boolean enabled = XmpDataType.isEnabled();
      writer.draw("<rdf:Alt>");
      if (!this.defaultValue.equals("")) {
         writer.draw((new StringBuffer()).append("<rdf:li xml:lang=\"x-default\">").append(XmlEscaper.escape(this.defaultValue)).append("</rdf:li>").toString());
      }
      if (this.langs != null) {
         int i = 0;

         do {
            if (i >= this.langs.size()) {
               break;
            }

            LangEntry entry = (LangEntry)this.langs.get(i);
            writer.draw((new StringBuffer()).append("<rdf:li xml:lang=\"").append(entry.getLang()).append("\">").append(XmlEscaper.escape(entry.getText())).append("</rdf:li>").toString());
            ++i;
         } while(enabled);
      }

      writer.draw("</rdf:Alt>");
   }

   public void setDefault(String defaultValue) {
      this.defaultValue = defaultValue;
   }

   @Override
   public int size() {
      return this.langs == null ? 0 : this.langs.size();
   }
}
