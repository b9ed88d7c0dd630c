package com.dravomex.dynamicpdf;

public class Checked extends Enums {
	public final static int VAR_ON = 0;
	public final static int VAR_OFF = 1;
	public final static int VAR_NEUTRAL = 2;
	
        private static final String[] names;
	private static String decrypt(int key, char[] p) {
    int m = 7;
    int mm = p.length;
    for (int i = 0; i < mm; i++)  {
      char c = p[i];
      char k = (c);
      switch (i % m) {
          case 1: k ^= ((char) 67);            break;
          case 2: k ^= ((char) 233);            break;
          case 3: k ^= ((char) 240);            break;
          case 4: k ^= ((char) 94);            break;
          case 5: k ^= ((char) 92);            break;
          case 0: k ^= ((char) 113);            break;
          default: k ^= ((char) 184);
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
          int length = "".length();
          char chunkLength = '\u0002';
          int pos = -1;
          int index = 0;
          while (length > 0) {
              int start = pos + 1;
              decoded[index++] = decrypt(243, toChars("".substring(start, start + chunkLength)));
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
				r[0] ^= 184;
			}
			return r;
		}
	private Checked(int value) {
		super(value);
	}
	
	public final static Checked ON = new Checked(VAR_ON);
	public final static Checked OFF = new Checked(VAR_OFF);
	public final static Checked NEUTRAL = new Checked(VAR_NEUTRAL);
	
	@Override
	public boolean equals(Object obj) {
		return obj instanceof Checked && ((Checked)obj).getValue() == this.getValue();
	}
	
	@Override
	public String getName() {
		switch (this.getValue()) {
			case VAR_ON:
				return names[0];
			case VAR_OFF:
				return names[1];
			case VAR_NEUTRAL:
				return names[2];
			default:
				return String.valueOf(this.getValue());
		}
	}
	
	@Override
	public String toString() {
		return this.getName();
	}
}
