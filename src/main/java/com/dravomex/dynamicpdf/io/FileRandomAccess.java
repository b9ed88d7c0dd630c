/*
 * Reads a file opened read-only through RandomAccessFile, exposed as a SeekableInput. Each read,
 * seek and size call goes straight to the file, and positions and lengths are narrowed to int. An
 * IOException is printed to standard error and turned into a return of 0 (or no effect, for seek
 * and close) instead of being thrown. Only a missing file in the constructor raises an exception,
 * a GeneratorException with a fixed message.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Provides read methods to access a file.
 */
public class FileRandomAccess extends SeekableInput {

   private RandomAccessFile file = null;
   
   /**
    * Built once by decodeString when the class loads.
    */
   private static final String openErrorMessage = (decodeString(187, toCharBuffer("")));
   
   public FileRandomAccess(String fileName) {

      try {
         file = new RandomAccessFile(
            fileName, 
            "r"
          );
      } catch (FileNotFoundException e) {
         throw new GeneratorException(openErrorMessage);
      }
   }
   
   /**
    * XORs each char in place with decodeKey and a value picked by its position modulo 7, then
    * returns the interned string.
    */
   private static String decodeString(int decodeKey, char[] charArr) {
      int length = charArr.length;
      int switchBase = 0;
      int scopeBase = 0;
      int arrSize = 7;
      while (length > scopeBase) {
         switch (scopeBase % arrSize) {
            case 0:
               switchBase = 137;
               break;
            case 1:
               switchBase = 94;
               break;
            case 2:
               switchBase = 186;
               break;
            case 3:
               switchBase = 233;
               break;
            case 4:
               switchBase = 84;
               break;
            case 5:
               switchBase = 126;
               break;
            default:
               switchBase = 103;
               break;
         }
         int workingKey = decodeKey;
         charArr[scopeBase] = (char) (switchBase ^ workingKey ^ (int) charArr[scopeBase]);
         scopeBase++;
      }
      return new String(charArr).intern();
   }

   private static char[] toCharBuffer(String s) {
      char[] cArr = s.toCharArray();
      if (cArr.length == 1) {
         cArr[0] = (char) ((int) cArr[0] ^ 103);
      }
      return cArr;
   }
   
   @Override
   public void close() {
      
      try {
         file.close();
      } catch (IOException e) {
         e.printStackTrace(System.err);
      }
      
   }
   
   @Override
   public int getFilePointer() {

      try {
         // The cast keeps only the low 32 bits of the long offset; length() narrows the same way.
         return (int)file.getFilePointer();
      } catch (IOException e) {
         e.printStackTrace(System.err);
         return 0;
      }

   }

   @Override
   public int length() {

      try {
         return (int)file.length();
      } catch (IOException e) {
         e.printStackTrace(System.err);
         return 0;

      }

   }

   @Override
   public int read() {
      
      try {
         // Returns the byte as 0 to 255, or -1 at end of file; an I/O error also yields 0, the
         // same as a zero byte.
         return file.read();
      } catch (IOException e) {
         e.printStackTrace(System.err);
         return 0;
      }

   }
   
   @Override
   public int read(byte[] bytes, int offset, int length) {
      
      try {
         // Returns the count read, or -1 at end of file, as RandomAccessFile reports it.
         return file.read(bytes, offset, length);
      } catch (IOException e) {
         e.printStackTrace(System.err);
         return 0;
      }
      
   }

   @Override
   public void seek(int position) {

      try {
         file.seek(position);
      } catch (IOException e) {
         e.printStackTrace(System.err);
      }

   }
   
   @Override
   public int skip(int skip) {
      
      try {
         // skipBytes may skip fewer bytes than requested near the end of the file, and the actual
         // count is returned.
         return file.skipBytes(skip);
      } catch (IOException e) {
         e.printStackTrace(System.err);
         return 0;
      }

   }

}
