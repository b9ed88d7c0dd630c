/*
 * Represents an embedded file taken from an existing file-specification dictionary and fills the
 * EmbeddedFile fields from it. The constructor walks the dictionary at once: one key gives the
 * file name, one gives the description, and another leads to loadDictionary. loadDictionary
 * recurses through nested and referenced dictionaries, re-deflates a stream's decoded bytes as the
 * file data and parses a modification date. The resolver passed in is kept to follow references.
 * When the object is written, the source dictionary is referenced directly.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.EncodedStream;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfReference;
import com.dravomex.dynamicpdf.merger.PdfString;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.zip.Deflater;

class EmbeddedFileEntry extends EmbeddedFile {
   /**
    * Resolver used to follow PdfReference values in loadDictionary and for any reload from
    * fileName or getDescription.
    */
   private ObjectResolver params = null;
   /**
    * SimpleDateFormat pattern, set once by the static initializer.
    */
   private static final String dateFormat;
   /**
    * Source dictionary. While it is non-null, drawReference writes it in place of the base class
    * output.
    */
   private DictionaryObject fileSpec2;
   /**
    * Set only after loadParams has walked a non-null dictionary; fileName and getDescription load
    * again while it is false.
    */
   private boolean loaded = false;

   EmbeddedFileEntry(PdfText document, DictionaryObject fileSpec, ObjectResolver resolver) throws ParseException {
      super(document);
      this.fileSpec2 = fileSpec;
      this.params = resolver;
      this.loadParams(resolver);
   }

   private void loadParams(ObjectResolver resolver) throws ParseException {
      String state = Enums.getSharedState();
      if (this.fileSpec2 != null) {
         DictionaryEntry entry = this.fileSpec2.getEntries();

         while(entry != null) {
            next: {
               description: {
                  // Key 326 falls out of the switch to the dictionary check below, 1350 sets the
                  // file name, 1203427 jumps to the description code, and any other key is
                  // ignored.
                  switch(entry.getKey().getId()) {
                  case 326:
                     break;
                  case 1350: {
                     PdfString name = (PdfString)entry.getValue();
                     if (name != null) {
                        super.setFileName(name.getString());
                        if (state != null) {
                           break;
                        }
                     }
                     break next;
                  }
                  case 1203427:
                     break description;
                  default:
                     break next;
                  }

                  // Under key 326, only a dictionary value is followed; anything else is skipped.
                  if (entry.getValue().getType() != ObjectType.DICTIONARYOBJECT) {
                     break next;
                  }

                  this.loadDictionary((DictionaryObject)entry.getValue());
                  if (state == null) {
                     break next;
                  }
               }

               // Reached for key 1203427; a null value leaves the description unset.
               PdfString text = (PdfString)entry.getValue();
               if (text != null) {
                  super.setDescription(text.getString());
               }
            }

            entry = entry.getNext();
            if (state != null) {
               break;
            }
         }

         this.loaded = true;
      }

   }

   private void loadDictionary(DictionaryObject dictionary) throws ParseException {
      String state = Enums.getSharedState();

      // A stream's decoded bytes are compressed again with compress2 before being stored as the
      // file data.
      if (dictionary.isStream()) {
         super.setData(compress2(((EncodedStream)dictionary).decodeStream(), 0, ((EncodedStream)dictionary).decodeStream().length));
      }

      DictionaryEntry entry = dictionary.getEntries();

      while(entry != null) {
         next: {
            nested: {
               // Key 6 resolves a reference and recurses, 230575108 holds the date, 277293150
               // recurses into an inline dictionary, and other keys are skipped.
               switch(entry.getKey().getId()) {
               case 6:
                  break;
               case 230575108: {
                  String date = ((PdfString)entry.getValue()).getString();
                  DateFormat format = new SimpleDateFormat(dateFormat);

                  try {
                     // Two characters are cut from each end before parsing, so a 20-character
                     // string has characters 2 through 17 parsed. On a ParseException the stack
                     // trace is printed and the date is left unset.
                     super.setModifiedDate(format.parse(date.substring(2, date.length() - 2)));
                     break next;
                  } catch (ParseException e) {
                     e.printStackTrace();
                     if (state != null) {
                        break;
                     }
                     break next;
                  }
               }
               case 277293150:
                  break nested;
               default:
                  break next;
               }

               if (!(entry.getValue() instanceof PdfReference)) {
                  break next;
               }

               // Recursing here lets data and dates be found at any depth of nested or referenced
               // dictionaries.
               this.loadDictionary((DictionaryObject)entry.getValue().resolve(this.params));
               if (state == null) {
                  break next;
               }
            }

            if (entry.getValue() instanceof DictionaryObject) {
               this.loadDictionary((DictionaryObject)entry.getValue());
            }
         }

         entry = entry.getNext();
         if (state != null) {
            break;
         }
      }

   }

   /**
    * XORs each character with the key and with a mask picked by its index modulo 7, then interns
    * the resulting string.
    */
   private static String decode(int key, char[] chars) {
      int index = 0;
      int length = chars.length;

      while(length > index) {
         char c = chars[index];
         int mask;
         switch(index % 7) {
         case 0:
            mask = 7;
            break;
         case 1:
            mask = 207;
            break;
         case 2:
            mask = 114;
            break;
         case 3:
            mask = 137;
            break;
         case 4:
            mask = 41;
            break;
         case 5:
            mask = 76;
            break;
         default:
            mask = 237;
         }

         chars[index] = (char)(mask ^ key ^ c);
         ++index;
      }

      return (new String(chars)).intern();
   }

   private static ParseException wrap(ParseException e) {
      return e;
   }

   /**
    * Deflates data from offset for length bytes in a single deflate call into a buffer of length *
    * 1.002 + 12 bytes (1014 for 1000 input bytes). It then copies out only the bytes actually
    * written.
    */
   private static byte[] compress2(byte[] data, int offset, int length) {
      Deflater deflater = new Deflater();
      deflater.setInput(data, offset, length);
      deflater.finish();
      byte[] buffer = new byte[(int)((float)length * 1.002F + 12.0F)];
      int compressedLength = deflater.deflate(buffer);
      byte[] result = new byte[compressedLength];
      System.arraycopy(buffer, 0, result, 0, compressedLength);
      return result;
   }

   /**
    * A one-character string has its character XORed with 237; longer strings come back as their
    * plain characters.
    */
   private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 237);
      }

      return chars;
   }

   @Override
   public void drawReference(DocumentWriter writer) {
      String state = Enums.getSharedState();
      if (this.fileSpec2 != null) {
         writer.writeReferenceUnique(new MergedObjectResource(this.fileSpec2));
         if (state == null) {
            return;
         }
      }

      super.drawReference(writer);
   }

   @Override
   public String fileName() throws ParseException {
      // After construction loaded is already true unless the dictionary was null, and in that case
      // this load does nothing.
      if (!this.loaded) {
         this.loadParams(this.params);
      }

      return super.fileName();
   }

   @Override
   public String getDescription() throws ParseException {
      if (!this.loaded) {
         this.loadParams(this.params);
      }

      return super.getDescription();
   }

   static {
      dateFormat = decode(108, toXorChars(""));
   }
}
