/*
 * Validates 100-character license keys and records what they grant in shared static state that
 * later drives watermark text and tokens. addLicense picks a checker from the key's edition letter
 * and bumps one of four counters; each checker parses a version, verifies a signature over the
 * first 14 characters, and then ORs product bits into licensedValue through applyLicenseType. Only
 * checkStandard also requires today's date to fall inside the window that checkValidityWindow
 * derives from the key. The static initializer must run first, since it fills the strings table,
 * the base calendar and the three-byte header that the other methods read.
 */
package com.dravomex.dynamicpdf;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class LicenseValidator {
   /**
    * XORs each character with a mask that repeats every seven positions and then with passInt,
    * writing the results back into the caller's array because resChar is the same array, and
    * interns the resulting string.
    */
   private static String decryptString(int passInt, char[] passChar) {
      char[] resChar = passChar;
      int i = passChar.length;

      for (int j = 0; i > j; ++j) {
         char chTemp = resChar[j];
         int mask = 0;
         switch (j % 7) {
            case 0:
               mask = 0x6D;
               break;
            case 1:
               mask = 0xBD;
               break;
            case 2:
               mask = 0x6A;
               break;
            case 3:
               mask = 0x93;
               break;
            case 4:
               mask = 0x7F;
               break;
            case 5:
               mask = 0x59;
               break;
            default:
               mask = 0x71;
         }

         chTemp = (char) (chTemp ^ mask);
         chTemp = (char) (chTemp ^ passInt);
         resChar[j] = chTemp;
      }

      return new String(resChar).intern();
   }

   /**
    * Only a one-character value gets the extra 0x71 XOR on its single character; longer values are
    * returned unchanged.
    */
   private static char[] toXorChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char) (chars[0] ^ 0x71);
      }

      return chars;
   }

   private static final String[] strings;
   private static int buildMode;
   /**
    * Bitmask of licensed products; bits from every accepted key are ORed together, so licenses
    * accumulate and are never cleared here.
    */
   private static int licensedValue = 0;
   /**
    * The four counters record how many keys of each edition letter were submitted, whether or not
    * they validated.
    */
   private static int countOne = 0;
   private static int countTwo = 0;
   private static int countThree = 0;
   private static int countFour = 0;
   private static Calendar expiryDate;
   private static byte[] header;
   // XOR mask applied to the watermark token
   private static byte[] mask = new byte[]{};

   public static int getBuildMode() {
      return buildMode;
   }

   public static void setBuildMode(int buildMode_) {
      buildMode = buildMode_;
   }

   /**
    * The first three characters select a family and character 6 selects the bits; for example, a
    * key in the strings[11] family with 'P' ORs 13, setting bits 1, 4 and 8.
    */
   private static boolean applyLicenseType(String data) throws Exception {
      boolean licenseValid = true;
      String licenseType = data.substring(0, 3);
      if (licenseType.equals(strings[4])) {
         if (data.charAt(6) == 'P') {
            licensedValue = licensedValue | 1;
         } else if (data.charAt(6) == 'E') {
            licensedValue = licensedValue | 3;
         } else {
            licenseValid = false;
         }
      } else if (licenseType.equals(strings[11])) {
         if (data.charAt(6) == 'S') {
            licensedValue = licensedValue | 4;
         } else if (data.charAt(6) == 'P') {
            licensedValue = licensedValue | 13;
         } else if (data.charAt(6) == 'E') {
            licensedValue = licensedValue | 31;
         } else {
            licenseValid = false;
         }
      } else {
         licenseValid = false;
      }

      return licenseValid;
   }

   // Checks that today lies within the validity period encoded in the license bytes
   private static boolean checkValidityWindow(byte[] base) throws Exception {
      // Takes the low four bits of bytes 8 to 13 and packs them into a 24-bit value, most
      // significant first.
      int add = ((base[8] % 16 << 4 | base[9] % 16) << 4 | base[10] % 16) << 4 | base[11] % 16;
      add = add << 4 | base[12] % 16;
      add = add << 4 | base[13] % 16;
      // Field 5 is Calendar.DATE; for example, add = 1000 moves the start forward 1000 / 457 = 2
      // days and the end a further 1000 % 457 = 86 days. expiryDate is shared and advanced in
      // place, so each call starts from where the previous one left it.
      expiryDate.add(5, add / 457);
      GregorianCalendar future = (GregorianCalendar) expiryDate.clone();
      expiryDate.add(5, add % 457);
      GregorianCalendar today = new GregorianCalendar();
      // Both bounds are strict, so today must be after the start and before the end.
      return future.before(today) && today.before(expiryDate);
   }

   public static boolean addLicense(String data) throws Exception {
      boolean licenseValid = true;
      data = data.trim();
      // The length check applies after trimming, so surrounding whitespace is tolerated.
      if (data.length() != 100) {
         throw new GeneratorException(strings[12]);
      } else {
         char x = data.charAt(5);
         // Character 5 must be 'J', otherwise the result is false without any exception; character
         // 7 then chooses the checker, and 'D' and 'M' share the same one.
         if (x == 'J') {
            switch (data.charAt(7)) {
               case 'D':
                  // The counter is incremented before validation, so rejected keys still count.
                  ++countThree;
                  licenseValid = checkVariantC(data);
                  break;
               case 'E':
                  ++countOne;
                  licenseValid = checkStandard(data);
                  break;
               case 'M':
                  ++countFour;
                  licenseValid = checkVariantC(data);
                  break;
               case 'S':
                  ++countTwo;
                  licenseValid = checkVariantB(data);
                  break;
               default:
                  throw new GeneratorException(strings[12]);
            }
         } else {
            licenseValid = false;
         }

         return licenseValid;
      }
   }

   private static boolean checkStandard(String data) throws Exception {
      boolean licenseValid = false;
      data.substring(0, 3);
      byte[] array;
      byte[] signature;

      try {
         // Characters 3 and 4 hold a two-digit version, and anything below 80 is rejected quietly;
         // for example, "79" gives 7 and returns false, while "80" gives 8 and continues.
         int version = Integer.valueOf(data.substring(3, 5));
         int div10 = version / 10;
         if ((float) div10 < 8.0F) {
            return licenseValid;
         }
         // The signed message is the first 14 characters encoded with the charset named in
         // strings[1], and the signature is characters 14 to 99 plus the strings[10] suffix,
         // Base64-decoded.
         array = data.substring(0, 14).getBytes(strings[1]);
         signature = Base64.decode(data.substring(14, 100) + strings[10]);
      } catch (Exception e) {
         // Any parse or decode failure is reported as a GeneratorException.
         throw new GeneratorException(strings[0]);
      }

      if (SignatureVerifier.getPrimaryKey().verify(array, signature)) {
         // The date window is checked before the type, so an expired key never adds bits.
         licenseValid = checkValidityWindow(array);
         if (licenseValid) {
            licenseValid = applyLicenseType(data);
         }
      }

      return licenseValid;
   }

   private static boolean checkVariantB(String data) throws Exception {
      boolean licenseValid = false;
      data.substring(0, 3);
      byte[] array;
      byte[] signature;

      try {
         int version = Integer.valueOf(data.substring(3, 5));
         int div10 = version / 10;
         if ((float) div10 < 8.0F) {
            return licenseValid;
         }
         array = data.substring(0, 14).getBytes(strings[1]);
         signature = Base64.decode(data.substring(14, 100) + strings[10]);
      } catch (Exception e) {
         throw new GeneratorException(strings[6]);
      }

      // Same parsing as checkStandard but verified with the secondary key and without a date
      // window.
      if (SignatureVerifier.getSecondaryKey().verify(array, signature)) {
         licenseValid = applyLicenseType(data);
      }

      return licenseValid;
   }

   private static boolean checkVariantC(String data) throws Exception {
      boolean licenseValid = false;
      data.substring(0, 3);
      byte[] array;
      byte[] signature;

      try {
         int version = Integer.valueOf(data.substring(3, 5));
         int div10 = version / 10;
         if ((float) div10 < 8.0F) {
            return licenseValid;
         }
         array = data.substring(0, 14).getBytes(strings[1]);
         signature = Base64.decode(data.substring(14, 100) + strings[10]);
      } catch (Exception e) {
         throw new GeneratorException(strings[5]);
      }

      // Verified with the alternate key; there is no date window.
      if (SignatureVerifier.getAltKey().verify(array, signature)) {
         licenseValid = applyLicenseType(data);
      }

      return licenseValid;
   }

   public static int getLincensedValue() {
      return licensedValue;
   }

   public static String getWatermarkCodesText(int pageNumber) {
      StringBuffer textCodes = new StringBuffer();
      int mode = getPlatformCode();
      // Builds the page number, then licensedValue, then each non-zero counter with its separator,
      // then the product major and minor version.
      textCodes.append("").append(pageNumber).append("").append(licensedValue);
      if (countOne > 0) {
         textCodes.append(strings[8] == null ? "" : strings[8]).append(countOne);
      }

      if (countTwo > 0) {
         textCodes.append(strings[9] == null ? "" : strings[9]).append(countTwo);
      }

      if (countThree > 0) {
         textCodes.append(strings[2] == null ? "" : strings[2]).append(countThree);
      }

      if (countFour > 0) {
         textCodes.append(strings[3] == null ? "" : strings[3]).append(countFour);
      }

      textCodes.append(strings[7] == null ? "" : strings[7]).append(Document.getProductMajor()).append("").append(Document.getProductMinor());

      String text = textCodes.append("").toString();
      if (Resource.getNames() == null) {
         // getPlatformCode gives 52 when buildMode is 0 and 0 otherwise, so buildMode becomes 53
         // or 1 here.
         setBuildMode(mode + 1);
      }

      return text;
   }

   public static int getPlatformCode() {
      return getBuildMode() == 0 ? 52 : 0;
   }

   public static boolean isProductLicensed(int productCode) throws Exception {
      // True only when every bit of productCode is set; for example, licensedValue 13 with code 4
      // gives true, and with code 2 gives false.
      return (licensedValue & productCode) == productCode || (LicenseValidator.licensedValue & productCode) == productCode;
   }

   public static String getWatermarkData(int pagesToshow) {
      // Total number of keys submitted, across all four editions.
      int pageLimit45 = countOne + countTwo + countThree + countFour;
      int mode = getBuildMode();
      byte[] token = new byte[12];
      // Token layout is the three header bytes, one count byte, licensedValue in bytes 4 to 7, and
      // pagesToshow in bytes 8 to 11, both big-endian.
      System.arraycopy(header, 0, token, 0, header.length);
      // Counts above 254 are stored as 0xFF, except in mode 0, where the names are replaced and
      // the count is truncated to its low byte.
      if (pageLimit45 > 254) {
         token[3] = -1;
         if (mode == 0) {
            Resource.setNames(new String[4]);
            token[3] = (byte) pageLimit45;
         }
      } else {
         token[3] = (byte) pageLimit45;
      }

      token[4] = (byte) (licensedValue >> 24 & 255);
      token[5] = (byte) (licensedValue >> 16 & 255);
      token[6] = (byte) (licensedValue >> 8 & 255);
      token[7] = (byte) (licensedValue & 255);
      token[8] = (byte) (pagesToshow >> 24 & 255);
      token[9] = (byte) (pagesToshow >> 16 & 255);
      token[10] = (byte) (pagesToshow >> 8 & 255);
      token[11] = (byte) (pagesToshow & 255);

      // The loop is bounded by both lengths; in mode 0 it stops after the first byte.
      for (int x = 0; x < token.length && x < mask.length; ++x) {
         token[x] ^= mask[x];
         if (mode == 0) {
            break;
         }
      }

      String base64 = Base64.encode(token);
      // Replacing '+' and '/' keeps the Base64 text free of those two characters.
      base64 = base64.replace('+', '(');
      base64 = base64.replace('/', ')');
      return base64;
   }

   private LicenseValidator() {
   }

   static {
      int i = -1;
      String[] table = new String[13];
      // buildMode starts at 5, which is non-zero, so getPlatformCode returns 0 until it is
      // changed.
      setBuildMode(5);
      int len = "".length();

      // Decode the string table; each chunk's length is the character preceding it
      char mask = 37;
      int start = -1;
      int index = 0;
      int next = 0;
      while (len > 0) {
         int from = start + 1;
         // Chunks from the first source are decoded with key 209 and fill table from index 0; the
         // second loop continues at the next free index with key 113.
         String temp = decryptString(209, toXorChars("".substring(from, from + mask)));
         next = index + 1;
         table[index] = temp;
         start = mask + from;
         if (start >= len) {
            break;
         }
         mask = "".charAt(start);
         index = next;
      }

      int len_1 = "".length();
      char mask_1 = 3;
      while (len_1 > 0) {
         ++i;
         String temp = decryptString(113, toXorChars("".substring(i, i + mask_1)));
         int after = next + 1;
         table[next] = temp;
         i += mask_1;
         if (i >= len_1) {
            break;
         }
         mask_1 = "".charAt(i);
         next = after;
      }

      strings = table;
      // The fixed calendar is the base date that checkValidityWindow offsets.
      expiryDate = new GregorianCalendar(2000, 0, 1, 0, 0, 0);
      header = new byte[3];
      // Bit 6 is set on the first header byte and only the low six bits of major and minor are
      // kept; for example, major 10 gives 64 | 10 = 74.
      header[0] = (byte) (64 | Document.getProductMajor() & 63);
      header[1] = (byte) (Document.getProductMinor() & 63);
      header[2] = Document.getProductPatch();
   }
}
