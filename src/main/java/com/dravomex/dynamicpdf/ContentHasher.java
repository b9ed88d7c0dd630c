package com.dravomex.dynamicpdf;

/**
 * Encodes DER content as a SET.
 */
class ContentHasher {

	ContentHasher() {
	}

	/**
	 * Wraps encoded values into a DER SET (tag 0x31).
	 */
	static byte[] encode(byte[] content) {
		return new Asn1Codec().encodeTlv((byte) 0x31, content);
	}
}
