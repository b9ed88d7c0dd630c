package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

/**
 * An algorithm identifier: a DER SEQUENCE of an object identifier and NULL parameters.
 */
class NamedSequence {

	private String name;

	NamedSequence() {
	}

	/**
	 * Creates the identifier of an algorithm.
	 * 
	 * @param name
	 *            the object identifier of the algorithm, in dotted form.
	 */
	NamedSequence(String name) {
		this.name = name;
	}

	/**
	 * Gets the object identifier, in dotted form.
	 */
	String getName() {
		return this.name;
	}

	/**
	 * Encodes the identifier: SEQUENCE { OBJECT IDENTIFIER, NULL }.
	 */
	byte[] encode() {
		byte[] oid = new KeyCodec().encodeOid(this.name);
		byte[] content = new byte[oid.length + 2];
		System.arraycopy(oid, 0, content, 0, oid.length);
		content[oid.length] = 0x05;
		content[oid.length + 1] = 0x00;
		return HashEncoder.encode(content);
	}

	/**
	 * Reads the object identifier that opens the content of the sequence.
	 */
	void read(InputStream in) throws IOException {
		int tag = in.read();
		int length = Asn1Codec.readLength(in);
		byte[] data = new byte[length];
		int read = 0;
		while (read < length) {
			int count = in.read(data, read, length - read);
			if (count < 0) {
				break;
			}
			read += count;
		}
		if (tag == 0x06) {
			this.name = decodeOid(data);
		}
	}

	// The dotted form of the content of an OBJECT IDENTIFIER.
	private static String decodeOid(byte[] data) {
		StringBuffer buffer = new StringBuffer();
		buffer.append((data[0] & 0xFF) / 40).append('.').append((data[0] & 0xFF) % 40);
		long value = 0;
		for (int i = 1; i < data.length; i++) {
			value = (value << 7) | (data[i] & 0x7F);
			if ((data[i] & 0x80) == 0) {
				buffer.append('.').append(value);
				value = 0;
			}
		}
		return buffer.toString();
	}
}
