/*
 * Defines certifying-permission constants as Enums subclasses that wrap int codes 1 to 3. Equality
 * compares only the wrapped code, so separately built instances match the shared constants.
 * getName maps each known code to an entry of the statically built names table and falls back to
 * the decimal code for anything else; toString returns that name.
 */
package com.dravomex.dynamicpdf;

public final class CertifyingPermission extends Enums {
	public final static int VAR_NOCHANGESALLOWED = 1;
	public final static int VAR_ALLOWFORMFILLING = 2;
	public final static int VAR_ALLOWFORMFILLINGANDANNOTATION = 3;
	
        private static final String[] names;
	private static String decrypt(int key, char[] p) {
    int m = 7;
    int mm = p.length;
    for (int i = 0; i < mm; i++)  {
      char c = p[i];
      char k = (c);
      switch (i % m) {
          case 1: k ^= ((char) 198);            break;
          case 2: k ^= ((char) 67);            break;
          case 3: k ^= ((char) 111);            break;
          case 4: k ^= ((char) 10);            break;
          case 5: k ^= ((char) 109);            break;
          case 0: k ^= ((char) 112);            break;
          default: k ^= ((char) 206);
      }
      k ^= key;
      p[i] = (k);
    }
    String r = new String(p);
    return r.intern();
  }
  static {
          // the packed string holds length-prefixed chunks
          String[] decoded = new String[3];
          int index = 0;
          int length = "".length();
          int pos = -1;
          char chunkLength = '\u0010';
          while (length > 0) {
              int start = pos + 1;
              decoded[index++] = decrypt(98, toChars("".substring(start, start + chunkLength)));
              pos = start + chunkLength;
              if (pos >= length) {
                  break;
              }
              chunkLength = "".charAt(pos);
          }
          names = decoded;
  }
	
		private static char[] toChars(String s){
			char[] r = s.toCharArray();
			if (r.length < 2){
				r[0] ^= 206;
			}
			return r;
		}
	/**
	 * Public, so callers can wrap any int; codes outside 1 to 3 are accepted, and getName then
	 * reports the number itself.
	 */
	public CertifyingPermission(int value) {
		super(value);
	}
	
	public static final CertifyingPermission NOCHANGESALLOWED = new CertifyingPermission(VAR_NOCHANGESALLOWED);
	public static final CertifyingPermission ALLOWFORMFILLING = new CertifyingPermission(VAR_ALLOWFORMFILLING);
	public static final CertifyingPermission ALLOWFORMFILLINGANDANNOTATION = new CertifyingPermission(VAR_ALLOWFORMFILLINGANDANNOTATION);
	
	@Override
	public boolean equals(Object obj) {
		// new CertifyingPermission(2) equals ALLOWFORMFILLING, because only getValue() is
		// compared.
		return obj instanceof CertifyingPermission && ((CertifyingPermission)obj).getValue() == this.getValue();
	}
	
	@Override
	public String getName() {
		// The table order differs from the code order: code 1 reads entry 2, code 2 reads entry 0,
		// and code 3 reads entry 1.
		switch (this.getValue()) {
			case VAR_NOCHANGESALLOWED:
				return names[2];
			case VAR_ALLOWFORMFILLING:
				return names[0];
			case VAR_ALLOWFORMFILLINGANDANNOTATION:
				return names[1];
			default:
				// For example, an instance built with 7 is named "7".
				return String.valueOf(this.getValue());
		}
	}
	
	@Override
	public String toString() {
		return this.getName();
	}
}
