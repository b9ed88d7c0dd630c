/*
 * Builds the standard PDF encryption setup for 128-bit RC4, revision 3, from a user password, an
 * owner password and a set of permission flags. getEncrypter drives the work: it packs the
 * permissions into an integer, makes the O entry from both passwords, derives the file key from
 * the padded user password, the O entry, the permissions and the document ID, and then makes the U
 * entry from that key. One MD5 instance is passed through all three steps. Each digest() call
 * resets it, so one step leaves nothing behind for the next. draw writes the matching encryption
 * dictionary.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.Encrypter;
import com.dravomex.dynamicpdf.io.EncryptionMethod;
import com.dravomex.dynamicpdf.io.Rc4Cipher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HighSecurity extends Security {

  public HighSecurity() {}

  public HighSecurity(String userPassword) {
    super(userPassword);
  }

  public HighSecurity(String userPassword, String ownerPassword) {
    super(userPassword, ownerPassword);
  }

  /**
   * Makes the O entry. It hashes the owner password bytes to get an RC4 key. It then encrypts the
   * padded user password once with that key and 19 more times with the key XORed by 1 through 19.
   * The array returned is the padded user password array that was handed to crypt.
   */
  private byte[] buildOwnerEntry(MessageDigest md) {
    byte[] output = new byte[16];
    byte[] key = binPassword(getOwnerPassword());
    String state = Enums.getSharedState();

    // The first digest is hashed again 50 times, and the first 16 bytes of the final MD5 digest
    // become the RC4 key.
    md.update(key);
    byte[] digest = md.digest();
    for (int i = 0; 50 > i; i++) {
      md.update(digest);
      digest = md.digest();
      if (state != null) {
        break;
      }
    }

    System.arraycopy(digest, 0, output, 0, 16);

    byte[] userPassword = binPassword(getUserPassword());
    rc4Cipher.crypt(userPassword, output);
    // Each pass uses a fresh XORed copy of the key, so output stays the base key for every round.
    // For example, round 3 uses output with every byte XORed by 3.
    for (int i = 1; 20 > i; i++) {
      byte[] xor = xorBytes(output, (byte) i);
      rc4Cipher.crypt(userPassword, xor);
      if (state != null) {
        break;
      }
    }
    return userPassword;
  }

  /**
   * Makes the U entry from the file key. It hashes the 32-byte filler and the document ID, then
   * encrypts that digest with encKey and with 19 XORed variants of encKey.
   */
  private byte[] buildUserEntry(MessageDigest md, byte[] docId, byte[] encKey) {
    byte[] output = new byte[32];
    byte[] input = new byte[48];
    byte[] filler = getFiller();
    String state = Enums.getSharedState();
    // The buffer is 48 bytes: filler at 0 to 31 and the document ID at 32. The filler must fit in
    // 32 bytes and the ID in 16, or arraycopy throws.
    System.arraycopy(filler, 0, input, 0, filler.length);
    System.arraycopy(docId, 0, input, 32, docId.length);
    md.update(input);
    byte[] digest = md.digest();

    rc4Cipher.crypt(digest, encKey);

    for (int i = 1; 20 > i; i++) {
      byte[] xor = xorBytes(encKey, (byte) i);
      rc4Cipher.crypt(digest, xor);
      if (state != null) {
        break;
      }
    }

    // The 32-byte U entry is the 16 encrypted digest bytes followed by the first 16 filler bytes
    // as padding.
    System.arraycopy(digest, 0, output, 0, 16);
    System.arraycopy(filler, 0, output, 16, 16);

    return output;
  }

  /**
   * Derives the 16-byte file key. It hashes an 84-byte block of the padded user password, the O
   * entry, the permissions and the document ID, then rehashes it 50 times.
   */
  private byte[] computeEncryptionKey(MessageDigest md, byte[] docId, byte[] oEntry, int perms) {
    byte[] output = new byte[16];
    String state = Enums.getSharedState();
    byte[] input = new byte[84];
    byte[] userPassword = binPassword(getUserPassword());
    // The block layout is password at 0, O entry at 32, permissions at 64 and ID at 68. The
    // password and O arrays need at least 32 bytes and docId at least 16.
    System.arraycopy(userPassword, 0, input, 0, 32);
    System.arraycopy(oEntry, 0, input, 32, 32);
    byte[] permBits = new byte[4];
    // The permissions are packed low byte first. For example, perms -4 (0xFFFFFFFC) gives the
    // bytes FC FF FF FF.
    for (int i = 3, bitShift = 24; 0 <= i; bitShift -= 8, i--) {
      permBits[i] = (byte) ((perms >> bitShift) & 0xff);
      if (state != null) {
        break;
      }
    }
    System.arraycopy(permBits, 0, input, 64, 4);

    System.arraycopy(docId, 0, input, 68, 16);

    md.update(input);
    byte[] digest = md.digest();

    for (int i = 0; 50 > i; i++) {
      md.update(digest);
      digest = md.digest();
      if (state != null) {
        break;
      }
    }

    // The 16 bytes copied here match the 128-bit Length written by draw.
    System.arraycopy(digest, 0, output, 0, 16);
    return output;
  }

  /**
   * Returns a new array with every byte XORed by val, so src is left unchanged. For example, 0x10
   * with val 1 becomes 0x11.
   */
  private byte[] xorBytes(byte[] src, byte val) {
    byte[] output = new byte[src.length];
    String state = Enums.getSharedState();
    System.arraycopy(src, 0, output, 0, src.length);
    for (int i = 0; src.length > i; i++) {
      output[i] ^= val;
      if (state != null) {
        break;
      }
    }
    return output;
  }

  private int getPermissionFlags() {
    // The flags start with every bit set except bits 0 and 1 (0xFFFFFFFC). Each denied right
    // clears one bit. For example, denying only printing gives -4 & ~4 = -8 (0xFFFFFFF8).
    int perms = ~3;
    try {
      if (!getAllowPrint()) {
        perms &= ~4;
      }
      if (!getAllowEdit()) {
        perms &= ~8;
      }

      if (!getAllowCopy()) {
        perms &= ~0x10;
      }

      if (!getAllowUpdateAnnotsAndFields()) {
        perms &= ~0x20;
      }

      if (!getAllowFormFilling()) {
        perms &= ~(1 << 8);
      }

      if (!getAllowAccessibility()) {
        perms &= ~(1 << 9);
      }

      if (!getAllowDocumentAssembly()) {
        perms &= ~(1 << 10);
      }

      if (!getAllowHighResolutionPrinting()) {
        perms &= ~(1 << 11);
      }

    } catch (GeneratorException ge) {
      // unwrap returns the same instance, so the caller sees the original exception.
      throw unwrap(ge);
    }

    return perms;
  }

  @Override
  public void draw(DocumentWriter dw, Encrypter e) {

    // Writes Filter Standard, R 3, V 2 and Length 128 (0x80).
    dw.writeDictionaryOpen();
    dw.writeName(text_Filter);
    dw.writeName(text_Standard);
    dw.writeName((byte) 'R');
    dw.writeNumber(0x03);
    dw.writeName((byte) 'V');
    dw.writeNumber(0x02);
    dw.writeName(text_Length);
    dw.writeNumber(0x80);
    // The Encrypter adds its own entries inside this dictionary, before it closes.
    e.draw(dw);

    dw.writeDictionaryClose();
  }

  @Override
  public Encrypter getEncrypter(byte[] docId) {
    // The O entry must exist before the key, and the key before the U entry, because each step
    // takes the previous result as input.
    int perms = getPermissionFlags();
    MessageDigest md;
    try {
      md = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      // Without an MD5 provider, no key can be derived, so the failure is raised as a
      // GeneratorException with str[0] as the prefix.
      throw new GeneratorException(str[0] + e);
    }

    byte[] o = buildOwnerEntry(md);
    byte[] encKey = computeEncryptionKey(md, docId, o, perms);
    byte[] u = buildUserEntry(md, docId, encKey);
    return new Encrypter(o, u, encKey, perms);
  }

  private static GeneratorException unwrap(GeneratorException ge) {
    return ge;
  }

  private static final String[] str;

  private static Rc4Cipher rc4Cipher;

  static {
    String[] tempStr = new String[2];
    int index = 0;
    int length = "".length();
    int end = -1;
    char count = ' ';
    while (length > 0) {
      int start = end + 1;
      String value = decryptString(133, stringToChars("".substring(start, start + count)));
      int nextIndex = index + 1;
      tempStr[index] = value;
      end = count + start;
      if (end >= length) {
        break;
      }
      count = "".charAt(end);
      index = nextIndex;
    }
    str = tempStr;
    rc4Cipher = new Rc4Cipher();
  }

  private static String decryptString(int key, char[] s) {
    final int size = s.length;
    for (int i = 0; size > i; i++) {
      char c = s[i];
      int offset;
      switch (i % 7) {
        case 0:
          offset = 0x9F;
          break;
        case 1:
          offset = 0xDC;
          break;
        case 2:
          offset = 0x34;
          break;
        case 3:
          offset = 0xF5;
          break;
        case 4:
          offset = 0x9A;
          break;
        case 5:
          offset = 0xE3;
          break;
        default:
          offset = 0x5A;
          break;
      }
      s[i] = (char) (c ^ key ^ offset);
    }
    return new String(s).intern();
  }

  private static char[] stringToChars(String input) {
    char[] output = input.toCharArray();
    if (2 > output.length) {
      output[0] = (char) (output[0] ^ 0x5a);
    }
    return output;
  }

  public void setAllowAccessibility(boolean allowContentExtraction) {
    super.setAllowAnnotations(allowContentExtraction);
  }

  public void setAllowDocumentAssembly(boolean allowAssembly) {
    super.setAllowAssembly(allowAssembly);
  }

  public void setAllowFormFilling(boolean allowFilling) {
    super.setEncryptMetadata2(allowFilling);
  }

  public void setAllowHighResolutionPrinting(boolean allowHiResPrinting) {
    super.setAllowModification(allowHiResPrinting);
  }


  /**
   * getPermissionFlags reads this getter, and false clears bit 9 (value 512).
   */
  public boolean getAllowAccessibility() {
    return super.getAllowAssembly();
  }

  /**
   * false clears bit 10 (value 1024) in getPermissionFlags.
   */
  public boolean getAllowDocumentAssembly() {
    return super.getAllowAssembly2();
  }


  /**
   * false clears bit 8 (value 256) in getPermissionFlags.
   */
  public boolean getAllowFormFilling() {
    return super.getEncryptMetadata2();
  }


  /**
   * false clears bit 11 (value 2048) in getPermissionFlags.
   */
  public boolean getAllowHighResolutionPrinting() {
    return super.getAllowModification();
  }

  @Override
  public EncryptionMethod getEncryptionMode() {
    return EncryptionMethod.RC4;
  }

  @Override
  public PdfVersion getPdfVersion() {
    // Revision 3 with 128-bit RC4 needs at least PDF 1.4.
    return PdfVersion.v1_4;
  }
}
