/*
 * Converts object identifiers between dotted text and ASN.1 OBJECT IDENTIFIER bytes. encodeOid
 * packs the first two arcs into one byte as first*40+second and writes each later arc in base 128,
 * using the shared position cursor. It then wraps the content with tag 0x06. decodeOid reverses
 * this on the raw content bytes, which come without a tag or length.
 */
package com.dravomex.dynamicpdf;

class KeyCodec {
	private byte[] encoded;
	private int position;
	/**
	 * Writes val big-endian in 7-bit groups starting at position, setting the high bit on every
	 * group but the last. It covers values below 2^28 in at most four bytes; for example, 840
	 * becomes 86 48.
	 */
	private void writeBase128(byte[] buffer, long val) {
			if (val >= (1 << 7L)) {
				if (val >= (1 << 14L)) {
					if (val >= (1 << 21L)) {
						buffer[position] = (byte) (val >> 21 | 0x80);
						position++;
					}
					buffer[position] = (byte) (val >> 14 | 0x80);
					position++;
				}
				buffer[position] = (byte) (val >> 7 | 0x80);
				position++;
			}
			buffer[position] = (byte) (val & 0x7F);
			position++;
	}
	private static char[] toDecodeChars(String keyString) {
		char[] encryptChars=keyString.toCharArray();
		if(encryptChars.length==1){
			encryptChars[0] ^= 0x63;
		}
		return encryptChars;
	}
	// Base decryption method
	private static String decryptString(int DELTA, char[] strChars) {
		int len=strChars.length;
		for (int i = 0; len>i; i++) {
			char cur = strChars[i];
			int modulo = i % 7;
			if (modulo == 0) {
				cur ^= 0xC4;
			}
			else if (modulo == 1) {
				cur ^= 0xAC;
			}
			else if (modulo == 2) {
				cur ^= 0x60;
			}
			else if (modulo == 3) {
				cur ^= 0xE9;
			}
			else if (modulo == 4) {
				cur ^= 0x30;
			}
			else if (modulo == 5) {
				cur ^= 0xC6;
			}
			else {
				cur ^= 0x63;
			}
			strChars[i] = (char) (DELTA ^ cur);
		}
		return new String(strChars).intern();
	}
	private static final String separator = decryptString(52, toDecodeChars(""));

	/**
	Converts the encoded string data into a string oid.
	@param data - the string data.
	@returns The oid value.
	*/
	String decodeOid(byte[] data) {
				int i;
		// Data needs at least one byte, because the first byte carries both leading arcs: 42
		// yields 1.2, since 42/40=1 and 42%40=2.
		StringBuffer sbBuffer = new StringBuffer();

		// chop off the leading byte.
		sbBuffer.append((data[0] / 40));
		sbBuffer.append('.');
		sbBuffer.append((data[0] % 40));
		long val = 0;

		String[] sg=SignatureBlock.getStrings();

		for (i = 1; i != data.length; i++) {
					byte b = data[i];

					if (val < (1 << 19L)) {
						// Each byte adds 7 bits, and a byte with the high bit clear ends the arc
						// and resets val, so 86 48 yields 6*128+72 = 840.
						val = (val * 128L) + (b & 0x7F);
						if ((b & 0x80) == 0) {
							sbBuffer.append('.');
							sbBuffer.append(val);
							val = 0;
						}
					}
					if (sg != null) {
						break;
					}
		}
		return sbBuffer.toString();
	}
	/**
	Converts the oid value into a byte encoded value.
	@param oid - the oid value.
	@returns The encoded value.
	*/
	byte[]      encodeOid(String oid) {
		int         a;
		int         b;
		byte[]      buffer = new byte[15];
		String[]    strs;
		int[]       vals;

		strs = oid.split("\\.");
		vals = new int[strs.length];

		// get the integer values from the string



		String[] sg = SignatureBlock.getStrings();

		for (a = 0; a < strs.length; a++) {
					// Each dot-separated part must parse as an int, or parseInt throws
					// NumberFormatException.
					vals[a] = Integer.parseInt(strs[a]);
					if (sg != null) {
						break;
					}
		}
		// At least two arcs are required; 1.2 gives 42, and the cast to byte below keeps only the
		// low 8 bits.
		a = (vals[0] * 40) + vals[1];

		// writeBase128 advances this field, so it must restart at zero for every oid.
		position = 0;

		for (b = 2; b < vals.length; b++) {
					writeBase128(buffer, vals[b]);
					if (sg != null) {
						break;
					}
		}
		// The content is the combined first byte followed by the position bytes written, so
		// 1.2.840 gives 2A 86 48.
		byte[] valBuffer = new byte[position + 1];
		valBuffer[0] = (byte) a;
		System.arraycopy(buffer, 0, valBuffer, 1, position);
		encoded = (new Asn1Codec()).encodeTlv((byte) 0x06, valBuffer);
		return encoded;
	}
	/**
	KeyCodec Constructor.
	*/
	public KeyCodec() {
		super();
	}
}
