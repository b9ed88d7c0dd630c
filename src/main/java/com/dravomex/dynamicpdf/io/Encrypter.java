/*
 * RC4 encryption of PDF data with a per-object key. reset derives the key from the document id
 * bytes and an object number through MD5 and reruns the key schedule. encrypt then produces
 * keystream bytes one at a time, or streams a byte range through a 512-byte buffer to an
 * OutputStream. The RC4 indexes and state live in fields, so encrypt calls after one reset
 * continue a single keystream, and reset must run first because initState creates rc4State.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encrypter {

   /**
    * Messages built by decodeString at class load; the first is the prefix of the error thrown
    * when MD5 is unavailable.
    */
   private static final String[] decodedStrings = new String[] {
        (decodeString(81, toCharBuffer("")))
      , (decodeString(81, toCharBuffer("")))
   };
   
   byte[] ownerKey = null;
   byte[] userKey = null;
   byte[] documentId = null;
   int permissions = 0;
   /**
    * Object number the current encryptionKey was derived for; reset skips the digest when asked
    * for the same number again.
    */
   int currentKeyNumber = 0;
   int keyByte = 0;
   /**
    * RC4 working values kept between calls, so the keystream continues across encrypt invocations.
    */
   int rc4Temp = 0;
   int rc4I = 0;
   int rc4J = 0;

   //Encrypt Buffer
   byte[] buffer = new byte[512];

   byte[] encryptionKey;
   
   public Encrypter(byte[] ownerKey, byte[] userKey, byte[] documentID, int permissions) {
      this.ownerKey = ownerKey;
      this.userKey = userKey;
      this.documentId = documentID;
      this.permissions = permissions;

      // Key length is the id length plus five, capped at 16: a 5-byte id gives 10, and an id of 11
      // bytes or more gives 16.
      int keyLength = documentID.length + 5;
      if (keyLength > 16) {
         keyLength = 16;
      }

      this.encryptionKey = new byte[keyLength];

   }
   
   /**
    * Rebuilds each char in place by XOR with decodeKey and a value chosen by its position modulo
    * 7, then returns the interned result.
    */
   private static String decodeString(int decodeKey, char[] charArr) {
      int length = charArr.length;
      int switchBase = 0;
      int scopeBase = 0;
      int arrSize = 7;
      while (length > scopeBase) {
         switch (scopeBase % arrSize) {
            case 0:
               switchBase = 14;
               break;
            case 1:
               switchBase = 23;
               break;
            case 2:
               switchBase = 15;
               break;
            case 3:
               switchBase = 162;
               break;
            case 4:
               switchBase = 125;
               break;
            case 5:
               switchBase = 125;
               break;
            default:
               switchBase = 60;
               break;
         }
         int workingKey = decodeKey;
         charArr[scopeBase] = (char) (switchBase ^ workingKey ^ (int) charArr[scopeBase]);
         scopeBase++;
      }
      return new String(charArr).intern();
   }

   /**
    * A single-char input is XORed with a constant before decoding; longer strings pass through
    * unchanged.
    */
   private static char[] toCharBuffer(String s) {
      char[] cArr = s.toCharArray();
      if (cArr.length == 1) {
         cArr[0] = (char) ((int) cArr[0] ^ 60);
      }
      return cArr;
   }

   private static GeneratorException rethrow(GeneratorException ex) {
      return ex;
   }

   // RC4 key scheduling with the current encryption key.
   private void initState() {
      this.keyByte = 0;
      
      Resource[] tempCache = DocumentWriter.getResourceCache();
      this.rc4Temp = 0;
      this.rc4I = 0;
      this.rc4J = 0;
      this.rc4State = new int[256];
      for (int i = 0; i < 256; i++) {
         this.rc4State[i] = i;
         if (tempCache != null) {
            break;
         }
      }

      int j = 0;
      // j accumulates state and key bytes mod 256, and the key index wraps to 0 at the end of
      // encryptionKey; each step swaps two state entries.
      for (int i = 0, key = 0; i < 256; i++) {
         int rc4Temp = this.rc4State[i];
         j = (j + rc4Temp + this.encryptionKey[key] & 255);
         this.rc4State[i] = this.rc4State[j];
         this.rc4State[j] = rc4Temp;
         key++;
         if (key >= this.encryptionKey.length) {
            key = 0;
         }
         if (tempCache != null) {
            break;
         }
      }
   }

   int[] rc4State;
   void writeChunks(OutputStream documentDigest, byte[][] bytes, int chunkLength, int edLength, int offset, int length) {
      
   }

   void writeChunksIndexed(OutputStream documentDigest, byte[][] bytes, int chunkLength, int edLength, int offset, int length, int[] counts) {
      
   }

   public EncryptionMethod getMode() {
      return EncryptionMethod.NONE;
   }

   public void draw(DocumentWriter writer) {

      writer.writeName((byte) 79);
      writer.writeTextWithoutEncryption(this.ownerKey);

      writer.writeName((byte) 85);
      writer.writeTextWithoutEncryption(this.userKey);

      writer.writeName((byte) 80);
      writer.writeNumber(this.permissions);

   }

   /**
    * One RC4 output step: it advances i and j, swaps their entries, and XORs data with the state
    * byte at their sum mod 256.
    */
   public byte encrypt(byte data) {
      this.rc4I = (this.rc4I + 1) & 255;
      this.keyByte = this.rc4State[this.rc4I];
      this.rc4J = (this.rc4J + this.keyByte) & 255;

      this.rc4Temp = this.rc4State[this.rc4J];
      this.rc4State[this.rc4I] = this.rc4Temp;
      this.rc4State[this.rc4J] = this.keyByte;

      return (byte)(data ^ this.rc4State[(this.rc4Temp + this.keyByte) & 255]);
   }

   /**
    * While the resource cache is null, encrypts index bytes starting at bytes[bufferOffset] and
    * writes them in chunks of up to 512 bytes, flushing the remainder at the end. For 1200 input
    * bytes the writes are 512, 512 and 176. An IOException becomes a GeneratorException carrying
    * its message.
    */
   public void encrypt(OutputStream documentDigest, byte[] bytes, int bufferOffset, int index) {
      int bufferLength = 0;
      int oldIndex = index;

      Resource[] tempCache = DocumentWriter.getResourceCache();      
      while (oldIndex > 0) {
         if (this.buffer.length == bufferLength) {
            try {
               documentDigest.write(this.buffer, 0, bufferLength);
            } catch (IOException e) {
               throw new GeneratorException(e.getMessage());
         	}
            bufferLength = 0;
         }

         this.rc4I = (this.rc4I + 1) & 255;
         this.keyByte = this.rc4State[this.rc4I];
         this.rc4J = (this.rc4J + this.keyByte) & 255;

         this.rc4Temp = this.rc4State[this.rc4J];
         this.rc4State[this.rc4I] = this.rc4Temp;
         this.rc4State[this.rc4J] = this.keyByte;

         this.buffer[bufferLength++] = (byte)(bytes[bufferOffset++] ^ this.rc4State[(this.rc4Temp + this.keyByte) & 255]);
         oldIndex--;
         
         if (tempCache != null) {
            break;
         }
      }

      try {
         documentDigest.write(this.buffer, 0, bufferLength);
      } catch (IOException e) {
         throw new GeneratorException(e.getMessage());
    	}
      
   }
   
   public byte[] encrypt(byte[] data) {
    
      return null;

   }
    
   /**
    * Derives the key for object number textOffset as the first encryptionKey.length bytes of MD5
    * over the document id, then three bytes of the number, then two zero bytes. The RC4 state
    * restarts on every call, even when the key is unchanged.
    */
   public void reset(int textOffset) {
      MessageDigest digest = null;
      
      Resource[] tempCache = DocumentWriter.getResourceCache();

      if (this.currentKeyNumber != textOffset) {

         try {
             
            digest = MessageDigest.getInstance("MD5");
         } catch (NoSuchAlgorithmException ex) {
            throw new GeneratorException(
               decodedStrings[0] + ex
            );
         }
   
         this.currentKeyNumber = textOffset;
   
         byte[] objectBuffer = new byte[documentId.length + 5];
         System.arraycopy(this.documentId, 0, objectBuffer, 0, documentId.length);

         byte[] bytes = new byte[4];
         // Fills bytes least significant first, so bytes[0] holds bits 0-7 and bytes[3] bits
         // 24-31; copying the first three keeps the low 24 bits.
         for (int b = 24, i = 3; i >= 0; i--, b -= 8) {
            bytes[i] = (byte)((textOffset >> b) & 255);
            if (tempCache != null) {
               break;
            }
         }
   
         System.arraycopy(bytes, 0, objectBuffer, documentId.length, 3);
   
         digest.update(objectBuffer);
   
         System.arraycopy(digest.digest(), 0, this.encryptionKey, 0, this.encryptionKey.length);
      }
      this.initState();
   }
}
