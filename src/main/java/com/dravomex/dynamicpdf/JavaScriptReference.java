/*
 * Supplies document-level JavaScript from an existing names dictionary and loads the script text
 * only when it is asked for. loadJavaScript finds the entry with key id 659 and accepts a string,
 * a reference that resolves to one, or a stream. A stream is decoded with the charset named in
 * strings[0] after an FE FF mark, or as PdfDocEncoding otherwise. While the dictionary is kept,
 * drawReference writes it as is; setJavaScript drops it so the base class output is used. Checked
 * exceptions escape through sneakyThrow.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.EncodedStream;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfDocEncoding;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfString;

import java.io.UnsupportedEncodingException;

class JavaScriptReference extends DocumentJavaScript {
   /**
    * Two-entry table filled by the static initializer. Entry 0 is the charset name for marked
    * stream text, and entry 1 prefixes the error message when that charset is unsupported.
    */
   private static final String[] strings;
   /**
    * Source names dictionary. It becomes null once a script is set directly or when the stored
    * value is neither a string nor a stream.
    */
   private DictionaryObject namesDictionary;

   // Unpacks the length-prefixed string table.
   static {
      String[] table = new String[2];
      int index = 0;
      int length = "".length();
      int end = -1;
      char chunkLength = '\u0012';

      // Each chunk is decoded on its own. A chunk's length is the character just after the
      // previous chunk, and unpacking stops once a chunk ends at or beyond the table's length.
      while (length > 0) {
         int start = end + 1;
         String value = decode(56, toXorChars("".substring(start, start + chunkLength)));
         int nextIndex = index + 1;
         table[index] = value;
         end = chunkLength + start;
         if (end >= length) {
            break;
         }

         chunkLength = "".charAt(end);
         index = nextIndex;
      }

      strings = table;
   }

   JavaScriptReference(PdfText document, DictionaryObject namesDictionary) {
      super(document);
      this.namesDictionary = namesDictionary;
   }

   /**
    * XORs each character with the key and with a mask chosen by its index modulo 7, then interns
    * the result.
    */
   private static String decode(int key, char[] chars) {
      int index = 0;
      int length = chars.length;

      while(length > index) {
         char c = chars[index];
         int mask;
         switch(index % 7) {
         case 0:
            mask = 103;
            break;
         case 1:
            mask = 181;
            break;
         case 2:
            mask = 199;
            break;
         case 3:
            mask = 249;
            break;
         case 4:
            mask = 87;
            break;
         case 5:
            mask = 217;
            break;
         default:
            mask = 77;
         }

         chars[index] = (char)(mask ^ key ^ c);
         ++index;
      }

      return (new String(chars)).intern();
   }

   /**
    * A single character is XORed with 77; longer strings come back unchanged.
    */
   private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 77);
      }

      return chars;
   }

   private static Exception wrap(Exception e) {
      return e;
   }

   /**
    * The last entry with key id 659 wins. Such an entry must exist, because value is dereferenced
    * without a null check.
    */
   private void loadJavaScript() throws Exception {
      String state = Enums.getSharedState();
      DictionaryEntry entry = this.namesDictionary.getEntries();
      PdfObject value = null;

      while(entry != null) {
         if (entry.getKey().getId() == 659) {
            value = entry.getValue();
         }

         entry = entry.getNext();
         if (state != null) {
            break;
         }
      }

      if (value.getType() == ObjectType.STRINGOBJECT) {
         super.setJavaScript(((PdfString)value).getString());
         return;
      }

      // A reference is resolved with a resolver created from the document's parser, which is
      // released right after; the result is then tested again as a string.
      if (value.getType() == ObjectType.REFERENCEOBJECT) {
         ObjectResolver resolver = this.namesDictionary.getDocument().getReader().getParser().createResolver();
         value = value.resolve(resolver);
         resolver.release();
      }

      if (value.getType() == ObjectType.STRINGOBJECT) {
         super.setJavaScript(((PdfString)value).getString());
         return;
      }

      if (value instanceof EncodedStream) {
         byte[] bytes = ((EncodedStream)value).decodeStream();

         unicode: {
            String script;
            try {
               if (bytes.length <= 1) {
                  break unicode;
               }

               // A leading FE FF byte order mark marks Unicode text.
               if (bytes[0] != -2) {
                  break unicode;
               }

               if (bytes[1] != -1) {
                  break unicode;
               }

               // The two mark bytes are left out of the text; an unsupported charset name is
               // turned into a GeneratorException.
               script = new String(bytes, 2, bytes.length - 2, strings[0]);
            } catch (UnsupportedEncodingException e) {
               throw new GeneratorException(new StringBuffer().append(strings[1]).append(e).toString());
            }

            super.setJavaScript(script);
            return;
         }

         // Without the mark, including streams of one byte or less, the bytes are decoded as
         // PdfDocEncoding.
         super.setJavaScript(PdfDocEncoding.decodeBytes(bytes));
      } else {
         // Any other value type gives an empty script and detaches the dictionary, so later calls
         // skip loading.
         super.setJavaScript("");
         this.namesDictionary = null;
      }

   }

   @Override
   public void drawReference(DocumentWriter writer) {
      try {
         String state = Enums.getSharedState();

         try {
            if (this.namesDictionary != null) {
               writer.writeReferenceUnique(new MergedObjectResource(this.namesDictionary));
               if (state == null) {
                  return;
               }
            }

            super.drawReference(writer);
         } catch (GeneratorException e) {
            throw wrap(e);
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public String getJavaScript() {
      try {
         try {
            if (this.namesDictionary != null) {
               this.loadJavaScript();
            }
         } catch (GeneratorException e) {
            throw wrap(e);
         }

         return super.getJavaScript();
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public void setJavaScript(String script) {
      super.setJavaScript(script);
      this.namesDictionary = null;
   }

   // Rethrows checked exceptions from methods that cannot declare them.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
