package com.dravomex.dynamicpdf;

/**
 * Encodes bytes as a DER OCTET STRING.
 */
class OctetStringEncoder {

	OctetStringEncoder() {
	}

	/**
	 * Encodes the bytes as a DER OCTET STRING (tag 0x04).
	 */
	byte[] encode(byte[] data) {
		return new Asn1Codec().encodeTlv((byte) 0x04, data);
	}
}
