package com.dravomex.dynamicpdf;

/**
 * Encodes DER content as a SEQUENCE.
 */
class HashEncoder {

	HashEncoder() {
	}

	/**
	 * Wraps encoded values into a DER SEQUENCE (tag 0x30).
	 */
	static byte[] encode(byte[] content) {
		return new Asn1Codec().encodeTlv((byte) 0x30, content);
	}
}
